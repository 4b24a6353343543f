/*
 * Enables layer-4 web-cache redirection between a switch and a cache, or only changes the cache's
 * proxy mode, as a chain of asynchronous requests and callbacks. Each step asks the node model
 * factory or a node-model interface for something, passing this object as the callback and m_q as
 * the queue, and the matching handle method then issues the next step. The enable path reads the
 * switch's redirect status for the cache's first IP address, sets the redirect row status, then
 * fetches the cache's node model. From there it checks and corrects the caching mode, verifies it
 * and sets the restart value. The shared fields carry state between callbacks, and every outcome
 * reaches the client as a Layer4EnableEvent built by generateEvent.
 */
package com.calvavex.wsd.tns.server.commands.layer4Redirection;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRLayer4Info;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMLayer4RedirectEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMLayer4RedirectEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMLayer4RedirectInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMWebcacheEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMWebcacheEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMWebcacheInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * @see com.calvavex.wsd.tns.server.commands.layer4Redirection.Layer4EnableInterface
 */
public class Layer4EnableSrvCommand extends ServerCommand implements Layer4EnableInterface, NMLayer4RedirectEventInterface, NMWebcacheEventInterface,NMNodeModelFactoryEventInterface {
	
	/**
	 * Resolves the Class object through classForName on first use and caches it in the static
	 * layer4EnableSrvCommandClass field; the logger is named after that class.
	 */
	private static Logger s_logger =       Logger.getLogger((Layer4EnableSrvCommand.layer4EnableSrvCommandClass == null ? (Layer4EnableSrvCommand.layer4EnableSrvCommandClass = classForName("com.calvavex.wsd.tns.server.commands.layer4Redirection.Layer4EnableSrvCommand")) : Layer4EnableSrvCommand.layer4EnableSrvCommandClass).getName());
    private Layer4EnableEvent m_l4Event;
	private String m_layer4EnableStatus;
    private DRNodeID m_switchID;
	private DRNodeID m_cacheID;
	private NMModel m_nodeModel;
	private NMLayer4RedirectInterface m_layer4Element;
	private NMWebcacheInterface m_webcacheElement;
	private DRIpAddress m_cacheIP;
	private DBDatabaseAccessInterface m_db;
	private NMNodeModelFactoryInterface m_nmf;	
	private CMCommandQueue m_q;	
	/**
	 * Routing flag read by handleGetNodeModelEvent: true while the requested node model is the
	 * switch's, so its layer-4 interface is taken; false when it is the cache's, so its webcache
	 * interface is taken.
	 */
	private boolean m_expectLayer4Element = false;
	/**
	 * True only for a doChangeCacheMode run; it picks the success message, and it skips
	 * startL4Monitor so the switch's stored layer-4 info is left untouched.
	 */
	private boolean m_justCacheMode = false;
	/**
	 * Counts re-reads of the caching mode while verifying a mode change. A non-2 reading at counts
	 * 0, 1 and 2 triggers another read, and the next non-2 reading reports failure, so at most
	 * four reads follow a set.
	 */
	private int m_readCounter = 0;
	/**
	 * True for the first caching-mode read of a run; that read decides whether a mode change is
	 * needed, and every later read with it false is treated as verification.
	 */
	private boolean checkNotInline = true;

	/**
	 * Set by enableLayer4 and later used by startL4Monitor as the cache table key;
	 * handleGetNodeModelEvent declares a local of the same name that does not touch this field.
	 */
	private String cacheIP = "";
	/**
	 * Recorded by enableLayer4; startL4Monitor adds a cache table entry and uses up a free entry
	 * only when this is false, meaning the row was newly created.
	 */
	private boolean m_entryExists = false;

    
    /**
     * Constructor that creates the command queue and initialises reference to the database.
     */
    public Layer4EnableSrvCommand() {
    	// One queue per command instance; every node-model request made by this command is posted
    	// on it.
    	m_q = new CMCommandQueue("BT - Layer4EnableSrvCommand Queue");	
    	CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    	// Without a component factory, m_db and m_nmf stay null.
    	if (cf != null){
    		m_db = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",false);
    		m_nmf = (NMNodeModelFactoryInterface)cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory",false);
    	}
    }

    /**
     * @see com.calvavex.wsd.tns.server.commands.layer4Redirection.Layer4EnableInterface#doEnableLayer4Redirection(DRNodeID, DRNodeID, com.calvavex.wsd.tns.server.core.ServerEventHandler)
     */
	public ServerCmdResult doEnableLayer4Redirection(DRNodeID switchID,DRNodeID cacheID, ServerEventHandler cbObj) throws ServerException {
		// Stores the targets and callback for the callbacks to use. The returned SUCCESS only
		// means the chain was started; the real outcome arrives later through generateEvent.
		m_switchID=switchID;
		m_cacheID=cacheID;	
    	m_cbObj = cbObj;	
		m_justCacheMode=false;
    	execute();
    	// Starts the chain by requesting the switch's node model.
    	getDeviceNodeModel();
    	return new ServerCmdResult(ServerCmdResult.SUCCESS,null);
	}
	    
    /**
     * @see com.calvavex.wsd.tns.server.commands.layer4Redirection.Layer4EnableInterface#doChangeCacheMode(DRNodeID, DRNodeID, com.calvavex.wsd.tns.server.core.ServerEventHandler, int)
     */
    public ServerCmdResult doChangeCacheMode(DRNodeID switchID, DRNodeID cacheID, ServerEventHandler cbObj, int cacheMode) throws ServerException {
    	m_switchID = switchID;
    	m_cacheID = cacheID;	
    	m_cbObj = cbObj;
    	// Cache-only mode: the switch steps are skipped, and only the webcache mode check and
    	// change run.
    	m_justCacheMode = true;	
    	execute();
    	// Cleared before the request so the node-model callback takes the webcache interface from
    	// the cache's model.
    	m_expectLayer4Element = false;
    	m_nmf.getNodeModel(this, null, m_q, m_db, m_db.getNodeInfo(m_cacheID), false);
        return new ServerCmdResult(ServerCmdResult.SUCCESS,null);
    }		
    
    /**
     * Enables Layer4Redirection.
     * Sets the row status of the redirection cache entry for the cache.
     * @param entryExists boolean
     */
    private void enableLayer4(boolean entryExists){
		// Uses the cache node's first IP address. A status was already read for an existing row,
		// so it is set to ACTIVE; otherwise a new row is requested with CREATE_AND_GO. If the
		// cache node info is null, no request is sent and no event is raised.
		DRNodeInfo ni = m_db.getNodeInfo(m_cacheID);
		if(ni!=null){
			DRIpAddress ip = ni.getIpAddressAt(0); 
			this.cacheIP = ip.toString();
			m_entryExists = entryExists;
			if(entryExists){
				m_layer4Element.setLayer4RedirectCacheRowStatus(ACTIVE, cacheIP, this, null, m_q);
			} else{
				m_layer4Element.setLayer4RedirectCacheRowStatus(CREATE_AND_GO, cacheIP, this, null, m_q);
			}
		}    	
    }

    private void getDeviceNodeModel(){
    	// Must be set before the request so the callback treats the returned model as the
    	// switch's.
    	m_expectLayer4Element = true;
    	m_nmf.getNodeModel(this, null, m_q, m_db, m_db.getNodeInfo(m_switchID), false);
    }
        
    /**
     * When event is recieved from NM Layer4Redirection interface.
     * @param event NMLayer4RedirectEvent
     */
    public void handleLayer4RedirectEvent(NMLayer4RedirectEvent event){
    	// The STATE_CACHE_REDIRECT_STATUS_GET result decides whether to configure. NO_VAL means no
    	// row exists for this cache: a new row is created only when the free entry count is
    	// positive. A disabled row is re-activated. Every other status ends the run with a message
    	// to the client.
    	switch(event.getState()){
    	
    		case NMLayer4RedirectEvent.STATE_CACHE_REDIRECT_STATUS_GET:
    			
    			if(event.getCacheRedirectStatus() == NO_VAL){
    				
    				// Free-entry count 0 means the table is full, and NO_VAL means it could not be
    				// read; negative counts other than NO_VAL match no branch and raise no event.
    				if(event.getFreeCacheEntries() > 0){    					
    					enableLayer4(false);    					
    				} 
    				
    				else if(event.getFreeCacheEntries() == 0 ){
    					generateEvent("Unable to redirect web traffic to this Webcache.  There are no free redirection table entries available.  Click the back button to return to the Misconfigurations and Optimizations Report.");
    				}
    				
    				else if(event.getFreeCacheEntries() == NO_VAL){
    					generateEvent("Unable to configure Webcache redirection.  There was a problem communicating with the device.  Click the back button to return to the Misconfigurations and Optimizations report.");
    				}
    				
    			}
    			
    			else if(event.getCacheRedirectStatus() == REDIRECT_STATUS_DISABLED){    				
    				enableLayer4(true);
    			}
    			
    			else if(event.getCacheRedirectStatus() == REDIRECT_STATUS_REDIRECTING){
    				generateEvent("The device is already redirecting web traffic to this Webcache. Click the back button to return to the Misconfigurations and Optimizations Report.");
    			 }
    			
    			else if(event.getCacheRedirectStatus() == REDIRECT_STATUS_ENABLED_NO_HEALTH_CHECKER){
    				generateEvent("Web traffic redirection is already configured to this Webcache but there are no health checks being performed on the Webcache.");
    			}
    			
    			else if(event.getCacheRedirectStatus() == REDIRECT_STATUS_ENABLED_HEALTH_CHECKING){
    				generateEvent("The device is already redirecting web traffic to this Webcache. Click the back button to return to the Misconfigurations and Optimizations Report.");
    			}
    			
    			else if(event.getCacheRedirectStatus() == REDIRECT_STATUS_ENABLED_HEALTH_CHECK_OK_NOT_REDIRECTING){
    				generateEvent("Web traffic redirection is already configured to this Webcache, the health check is working but redirection is not being performed. Please consult your Webcache userguide.  This may be due to the Webcache being attached to a port that is a member of an aggregated link or a resilient pair.");
    			}
    			
    			else if(event.getCacheRedirectStatus() == REDIRECT_STATUS_ENABLED_HEALTH_CHECK_FAILED){
    				generateEvent("Web traffic redirection is already configured to this Webcache but there is a problem with the Webcache.  The health check has failed and redirection is not being performed. Please consult your Webcache user guide.");
    			}    			

    			else{
    				generateEvent("Unable to configure Webcache redirection.  There was a problem communicating with the device.  Click the back button to return to the Misconfigurations and Optimizations report.");
    			}
    			
    			break;
    			
    		case NMLayer4RedirectEvent.STATE_CACHE_REDIRECT_STATUS_SET:
    		
    			// A successful row-status set moves the chain to the cache: the flag is cleared so
    			// the next node model is handled as a webcache.
    			if(event.getResult() != NMLayer4RedirectEvent.RESULT_ERROR){
    				m_expectLayer4Element = false;
    				m_nmf.getNodeModel(this, null, m_q, m_db, m_db.getNodeInfo(m_cacheID), false);
    				
    			} else{
    				generateEvent("Unable to configure Webcache redirection.  A problem occurred on the device. Click the back button to return to the Misconfigurations and Optimizations report.");
    			}
    			
    		break;
    		
    	}
    	
    }
        
    /**
     * When event is received from NM Webcache interface.
     * @param event NMWebcacheEvent
     */
    public void handleWebcacheEvent(NMWebcacheEvent event){
        // The webcache steps run in this order: CACHE_MODE_GET, optionally CACHE_MODE_SET and
        // verification reads, then RESTART_TRAFFIC_SERVER_GET and RESTART_TRAFFIC_SERVER_SET.
        switch (event.getState()) {
        
        	case NMWebcacheEvent.STATE_UNKNOWN:
        		generateEvent("Unable to determine the current configuration of the Webcache.  There was a problem communicating with the device.  Click the back button to return to the Misconfigurations and Optimizations report.");
        	break;
        
	        case NMWebcacheEvent.STATE_RESTART_TRAFFIC_SERVER_GET:
	        	if(event.getResult() != NMWebcacheEvent.RESULT_ERROR){
	
					// A value of 1 is answered by writing 2, which leads to
					// RESTART_TRAFFIC_SERVER_SET. A value of 2 ends the run with the power-cycle
					// message, and any other value ends the chain without an event.
					if(event.getRestartTrafficServer() == 1){
						
						m_webcacheElement.setRestartTrafficServer(2, this, null, m_q);
						
					} else if (event.getRestartTrafficServer() == 2){
						generateEvent("Webcache Redirection will not take place until the Webcache has been power cycled.  Click the back button to return to the Misconfigurations and Optimizations report.");
					}
					
	        	} else {
	        		generateEvent("Unable to determine the current configuration of the Webcache.  Webcache Redirection will not take place until the Webcache has been power cycled.  Click the back button to return to the Misconfigurations and Optimizations report. ");
	        	}

        	break;	 
        	
        	case NMWebcacheEvent.STATE_RESTART_TRAFFIC_SERVER_SET:
        		if(event.getResult() != NMWebcacheEvent.RESULT_ERROR){
        			// For the enable path, the switch's stored layer-4 info is updated before
        			// success is reported; cache-only runs report the mode change instead.
        			if(m_justCacheMode){
        				generateEvent("The Webcache proxy mode was successfully changed to 'transparent mode'. It will take around 20 seconds for the changes to take effect. Click the back button to return to the Misconfigurations and Optimizations report.");
        			}else{
        				startL4Monitor();
        				generateEvent("Webcache Redirection was successfully configured. It will take around 20 seconds for the changes to take effect. Click the back button to return to the Misconfigurations and Optimizations report.");
        			}
        		} else{
        			generateEvent("There was an error whilst attempting to update the configuration of the Webcache.  Webcache Redirection will not take place until the Webcache has been power cycled.  Click the back button to return to the Misconfigurations and Optimizations report");
        		}        		
        	break;	        
        	
            case NMWebcacheEvent.STATE_CACHE_MODE_GET:
                if (event.getResult() != NMWebcacheEvent.RESULT_ERROR) {
                	// On the first read, mode 1 is changed to 2 and verified later. Mode 2 means
                	// nothing needs to change, so success is reported at once without touching the
                	// restart value. Other modes raise no event.
                	if (checkNotInline){	//Checking we are not in inline proxy mode
                		if(event.getCacheMode() == 1) {
                			//We are in inline proxy mode - needs changing to transparent mode.
                			m_webcacheElement.setCachingMode(2, this, null, m_q);	
                		} else if (event.getCacheMode() == 2) {
                			if(m_justCacheMode){
                				generateEvent("The Webcache proxy mode was successfully changed to 'transparent mode'. It will take around 20 seconds for the changes to take effect. Click the back button to return to the Misconfigurations and Optimizations report.");
                			} else{
                				startL4Monitor();
                				generateEvent("Webcache Redirection was successfully configured. It will take around 20 seconds for the changes to take effect. Click the back button to return to the Misconfigurations and Optimizations report.");
                			} 
                		}
                		// Cleared after the first read, so any read that follows a set goes to the
                		// verification branch.
                		checkNotInline = false;
                	} else {//Check state of cache and re-run if not successful
                		// A verified mode 2 moves on to the restart value, and the retry counter
                		// is reset for later runs.
                		if (event.getCacheMode() == 2){                        
                            m_webcacheElement.getRestartTrafficServer(this, null, m_q);
                            m_readCounter = 0;
                        } else {
                            if (m_readCounter < 3){
                                m_readCounter++;
                                m_webcacheElement.getCachingMode(this,null,m_q); 
                            } else {
                                generateEvent("Unable to verify that the Webcache proxy mode was changed.  Click the back button to return to the Misconfigurations and Optimizations report. ");
                                m_readCounter = 0;
                            }
                        }                		
                	}
                } else {
                	generateEvent("Unable to verify that the Webcache proxy mode was changed.  Click the back button to return to the Misconfigurations and Optimizations report. ");
                }                
                break;
            case NMWebcacheEvent.STATE_CACHE_MODE_SET:   				
                if (event.getResult() != NMWebcacheEvent.RESULT_ERROR){
                	// The set result alone is not taken as proof; the mode is read back and
                	// checked in the verification branch.
                	m_webcacheElement.getCachingMode(this, null, m_q);
                } else{
                	generateEvent("There was an error whilst changing the Webcache proxy mode. Click the back button to return to the Misconfigurations and Optimizations report. ");
                }
                break;
        }
    }
    
    private void startL4Monitor() {
		// Reads the switch's stored layer-4 info, changes it, writes it back with setLayer4Info
		// and setMapItem, then tells the health MOM the item changed. If there is no layer-4 info,
		// nothing is updated. For a newly created row, the cache IP is added with the values 6 and
		// 1, and the free entry count drops by one, for example 5 becomes 4.
		DRLayer4Info l4Info = m_db.getNodeInfo(m_switchID).getLayer4Info();
		if (l4Info != null) {
			if (!m_entryExists) {
				l4Info.addCacheTableEntry(cacheIP,6,1);		
				l4Info.setFreeCacheEntries(l4Info.getFreeCacheEntries() - 1);	
			}
			l4Info.setL4RedirectionEnabled(true);
			m_db.getNodeInfo(m_switchID).setLayer4Info(l4Info);
			m_db.setMapItem(m_db.getNodeInfo(m_switchID));		
			SDToolkit.getMOM().drItemDetailsChanged(m_switchID);
		}
    }
    
    /**
     * When a node model is instantiated - set the layer4 interface.
     * @param event NMGetNodeModelEvent
     */
    public void handleGetNodeModelEvent(NMGetNodeModelEvent event) {
    	// A null node model ends the chain silently. Otherwise m_expectLayer4Element picks which
    	// interface to take from the model.
    	m_nodeModel = event.getNodeModel();         
    	if (m_nodeModel != null){
    		if(m_expectLayer4Element){
    			m_layer4Element = (NMLayer4RedirectInterface)m_nodeModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMLayer4RedirectInterface",null,false);
    			if(m_layer4Element != null){    			
    				String cacheIP = "";
    				DRNodeInfo ni = m_db.getNodeInfo(m_cacheID);
    				if(ni!=null){
    					DRIpAddress ip = ni.getIpAddressAt(0); 
    					cacheIP = ip.toString();
    					// Requests the redirect status for the cache's first IP address; the reply
    					// arrives as STATE_CACHE_REDIRECT_STATUS_GET in handleLayer4RedirectEvent.
    					m_layer4Element.getLayer4RedirectStatus(cacheIP, this, null, m_q);	    			
    				} else {
    					generateEvent(Layer4EnableEvent.INTERNAL_ERROR);
    				}
    			} else {
    				generateEvent(Layer4EnableEvent.INTERNAL_ERROR);
    			}
    		} else{
	            // The webcache interface is requested with instance "1"; without it the run ends
	            // with INTERNAL_ERROR.
	            m_webcacheElement = (NMWebcacheInterface)m_nodeModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMWebcacheInterface","1",false);	                    
	            if (m_webcacheElement == null) {
	            	generateEvent(Layer4EnableEvent.INTERNAL_ERROR);
	            	return;
	            }
	            m_webcacheElement.getCachingMode(this,null,m_q);
	            // Reset for each new cache run so that the coming mode reply is handled as the
	            // initial check.
	            checkNotInline = true;
    		}
	    }
    }
    
    /**
     * General method for generating server events.
     * @param status
     */
    private void generateEvent(String status){
    	// The result is always SUCCESS; the status text alone tells the client whether the step
    	// worked or failed.
    	Layer4EnableEvent event = new Layer4EnableEvent(status, new ServerCmdResult(ServerCmdResult.SUCCESS));
        try {
            // m_cbObj is the handler stored by doEnableLayer4Redirection or doChangeCacheMode. An
            // exception it throws is logged at ERROR level and not passed on, so the callback
            // chain is not interrupted.
            m_cbObj.handleServerEvent(event);
        } catch (Exception e) {
            if(s_logger.isEnabledFor(Level.ERROR)){
                s_logger.log(Level.ERROR,"Failed to send server event to client. - ", e);
            }
        }
    }   
    
    static Class classForName(String className) {
        Class clazz;

        try {
            // Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the static
            // logger initialiser needs no try block.
            clazz = Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

        return clazz;
    }

    /**
     * Holds the Class object once the logger initialiser has resolved it; it is null until then.
     */
    static Class layer4EnableSrvCommandClass;

}
