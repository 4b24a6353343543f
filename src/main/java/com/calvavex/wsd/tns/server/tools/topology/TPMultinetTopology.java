package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccess;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkStates;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreePortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;
import com.calvavex.wsd.tns.util.userlog.ULUserLogInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
  *     A class to build a subnetwork map once all the node models are
  *  available. Some stage processing is done in helper classes.
 */
public class TPMultinetTopology implements NMNodeModelFactoryEventInterface {

    private static Logger s_logger = Logger.getLogger(TPMultinetTopology.class.getName());

   	/**
	 *     The multinet being processed.
	 */
	
    private DRMultinetInfo m_thisMultinet;

	/**
	 *     Current state of processing.
	 */
	
    private int m_stage;

	/**
	 *     Time when last stage finished.
	 */
	
	private long m_lastStageTime;
			
	/**
	 *     A lookup of port connection objects keyed on device ID. Only
	 *  populated with objects for devices with > 1 port that connects
	 *  to something.
	 */
	
    private Hashtable m_nodeIDToPortConnList;
    
    /**
      *     A list of models. Used to get all the bridge information 
      *  and is used for connections when there are not enough ports
      *  discoverd. These are models where the contained node model 
      * info object is managed.
     */
     
  	private Hashtable m_nodeIDToModel;
  	
    /**
      *     A list of models. Used to get all the router information 
     */
     
  	private Hashtable m_nodeIDToNonTopModel;
  	
    /**
      *     A list of mac address to node ID mappings. Used to lookup
      *  End stations to routers and for finding IP addresses.
     */
     
  	private Hashtable m_macToNodeID;
      	
    /**
      *     Nodes that are unresolved at the moment.
     */
     
  	private Hashtable m_unresolvedESList;
     
	/**
	 *     List of nodes discovered on device MAC addresses.
	 */
	
	private Vector m_exclusiveNodeList;
	
    /**
      *     A list of subnet to node id mappings. 
     */
     
  	private Hashtable m_nodeIDtoSubnet;
  	
	/**
	 *     Access to the component factory, node models and network.
	 */
	
    private CFComponentFactory 			m_cf;
	private NMNodeModelFactoryInterface m_modelFactory;
	private NWNetworkAccessInterface    m_nw;
    private DRNodeID                    m_mgmtStn;
	private Vector                      m_interestingESs;
    
	/**
	 *     An ordered list of node ID's.
	 */
	
	private DRSortedList m_nodeList;
    	
	/**
	 *     Subset of routers.
	 */

	private DRSortedList m_routerList;
    
	/**
	 *     Position in the nodelist.
	 */
	 
	private int m_listPos;
	
	/**
	 *     Special port connection object for embedded MAC nodes.
	 */

	static final TPPortConnInfo NOT_CONNECTED = new TPPortConnInfo(null,null);
	
	/**
	 *     Metrics for tuning.
	 */
	 
	static int MAX_PARALLEL;
	static int MAX_PENDING_MODELS;
	
	/**
	 *     Gives access to get node models etc.
	 */
	
	private CMCommandQueue m_queue;
	
	/**
	 *     Progress sink and Tool which we are working for.
	 */
	
	private TPTopologyTool m_topologyTool;
	private DBDatabaseAccessInterface m_database;
	private TPProgressSinkMux m_progressSink;
	
	/**
	 *     Constants.
	 */
	 
    private static final int MAX_STAGE = 6;
    
    /**
     * Values must stay consecutive from 1 to MAX_STAGE. stageComplete moves on by incrementing
     * m_stage, and any value above MAX_STAGE means the tree is built.
     */
    private static final int NODE_MODEL_STAGE           = 1;
    private static final int SPANNING_TREE_STAGE        = 2;
    private static final int ENDSTATION_PORTS_STAGE     = 3;
    private static final int CORE_RESOLUTION_STAGE      = 4;
    private static final int REMOTE_POLL_STAGE          = 5;
    private static final int MULTI_ES_STAGE             = 6;
	
	private static final String ALLOW_REMOTE_POLL = "allow_remote_poll";

	/**
	 *     Helper objects to complete tasks.
	 */
	
	private TPStageOne m_endstationPortLocator;
	private TPSpanningTreePortLocator m_spanningTreePortLocator;
	private TPMacLocator m_macLocator;
	private TPRemotePoller m_remPoller;
			
     
    /**
      *     Vector of DR Link Info objects representing the topology.
     */
     
  	private Vector m_links;
  	
	/**
	 *     List of subnets on this multinet.
	 */
	
    private Vector m_subnetList;
    
	/**
	 *     Is all the topology resolution cancelled.
	 */
	
    private boolean m_bCancelled;
    
	/**
	 *     When getting node models keep track.
	 */
	
	private int m_numPending;
	
	/**
	 *     Inform the user if we run into node limit.
	 */
	 
	private boolean m_bNodeLimitEvent;
	
 	/**
 	  *    List of snmp unsupported devices names
 	  */
     
    private Vector m_unsupportedSnmpDevs;
    
     /**
       *     Extended device names
      */
      
     private Hashtable m_debugNames;

	/**
	 *     Resource handler for access to string stable.
	 */
	
    private ResourceHandler m_resourceBundle;
    
	/**
	 *     Spanning tree port information.
	 */
	
	private NMSpanningTreePortInfo[] m_spanningTreeBlockingPorts;
	private NMSpanningTreePortInfo[] m_spanningTreeForwardingPorts;
	private Hashtable m_spanningTreeForwardingPortLookup;
	
    /**
      *     Subnets added in the remote poll stage.
     */
     
  	private Hashtable m_remotePollSubnets;

    /**
      *     Constructor.
     */
     
    public TPMultinetTopology(DRMultinetInfo         thisMultinet,
                              TPTopologyTool         caller,
                              CMCommandQueue         queue,
                              DBDatabaseAccessInterface database,
                              TPProgressSinkMux      progressSink) {
    	
		/**
		 *     The multinet we are processing for.
		 */
		
    	m_thisMultinet = thisMultinet;
    	
    	/**
    	 * Parent TopologyTool component which created us.
    	 */

        m_topologyTool = caller;

		/**
		 *     Command queue to get node models etc.
		 */

        m_queue = queue;
        
        /**
          *     Database access we will work through.
         */

        m_database = database;
        
        /**
          *     progress sink to tell soneone what is happening.
         */

        m_progressSink = progressSink;
        
        /**
          *     List of node models discovered.
         */
         
        m_nodeIDToModel = new Hashtable();

     
        /**
          *     List of non-node models discovered.
         */
         
        m_nodeIDToNonTopModel = new Hashtable();
     
        /**
          *     List of port connections on devices.
         */
         
        m_nodeIDToPortConnList = new Hashtable();

        /**
          *     List of unresolved ES's.
         */
         
        m_unresolvedESList = new Hashtable();
         
        /**
          *     List of mac address to node ID mappings. Used to lookup
          *  End stations to routers. And for finding IP addresses.
         */
         
      	m_macToNodeID = new Hashtable();
      	
        /**
          *     List of nodeID to subnet mappings.
         */
         
      	m_nodeIDtoSubnet = new Hashtable();
         
        /**
          *    List of snmp unsupported devices names
         */
         
        m_unsupportedSnmpDevs = new Vector();
        
        /**
          *    Not cancelled yet.
         */
         
        m_bCancelled = false;
        

		/**
		 *     No node limit events yet.
		 */
		 
        m_bNodeLimitEvent = false;

	    /**
	      *     Start with no links.
	      */
	     
	    m_links = new Vector();
        	
        m_exclusiveNodeList = new Vector();

		/**
		 *     Componet Factory access.
		 */
		
        m_cf = CFComponentFactory.getComponentFactory();
		m_modelFactory = (NMNodeModelFactoryInterface)
							m_cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory",false);
							
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    	m_nw = (NWNetworkAccessInterface)
	    		cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess",false);

		/**
		 *     Get the resource handler for language strings.
		 */
		
		try {
			// If the bundle is missing, m_resourceBundle stays null and getErrString returns an
			// empty string.
			m_resourceBundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.topology.TopologyErrs");
		} catch (MissingResourceException e) {}

		/**
		 *     Get metrics for tuning.
		 */

		MAX_PENDING_MODELS = getDefaultMetric("max_pending_models",5);
		// Both limits are static, so every new instance re-reads them and the latest values apply
		// to all instances. Defaults are 5 and 10.
		MAX_PARALLEL	   = getDefaultMetric("max_element_reqs",10);
    }
        
	/**
	 *     Cancel everything.
	 */
	 
	void cancel() {
		
		// The flag is set first, so callbacks arriving during or after cancelling return at once
		// in handleGetNodeModelEvent and checkState. A cancelled run never reaches
		// multinetComplete through checkState.
		m_bCancelled = true;
		
		if (m_modelFactory != null) {
			m_modelFactory.cancelAll(this);
		}

		/**
		 *     Cancel our stage objects if our models are about.
		 */
        
        if (m_nodeIDToModel.size() > 0) {
			
	        // Only models in m_nodeIDToModel are told to cancel helper requests, and only helpers
	        // already created are passed.
	        Enumeration enumeration = m_nodeIDToModel.elements();
	        while (enumeration.hasMoreElements()) {
	            NMModel model = (NMModel) enumeration.nextElement();
				if (m_endstationPortLocator != null) {
					model.cancelAll(m_endstationPortLocator);
				}
				if (m_spanningTreePortLocator != null) {
					model.cancelAll(m_spanningTreePortLocator);
				}
				if (m_macLocator != null) {
					model.cancelAll(m_macLocator);
				}
				if (m_remPoller != null) {
					model.cancelAll(m_remPoller);
				}
	        }
        }    
	}

	/**
	 *     @return Is everything cancelled?
	 */
	 
	boolean getIsCancelled() {
		return m_bCancelled; 
	}
	
    public void doTopology() {
    	
		/**
		 *     Inform the user we are working for the specified multinet.
		 */
		
		ULUserLog.startSection(ULUserLogInterface.ID_TOPOLOGY,m_thisMultinet.getName());
    	
        m_nodeList = new DRSortedList();
        m_routerList = new DRSortedList();

    	/**
    	 *     Get all the stuff we work on in the multinet.
    	 */
    	 
    	Vector subnets = m_database.getSubnetsOnMultinet((DRMultinetID)m_thisMultinet.getId());

    	/**
    	 *     Create a combined list of the devices on the multinet.
    	 */
    	
        m_subnetList = new Vector();
    	NWLocalInfo localInfo = m_nw.getLocalInfo();
	
        for (int i = 0 ; i < subnets.size() ; i++) {
        	
        	DRSubnetInfo subnetInfo = (DRSubnetInfo)subnets.elementAt(i);
        	m_subnetList.addElement(subnetInfo);

        	Vector nodes = m_database.getNodesOnSubnet((DRSubnetID)subnetInfo.getId());
        	if (nodes != null) {
        		
		        for (int j = 0 ; j < nodes.size() ; j++) {
		            DRNodeInfo nodeInfo = (DRNodeInfo)nodes.elementAt(j);
		            // A node listed on several subnets keeps the last subnet seen.
		            m_nodeIDtoSubnet.put(nodeInfo.getId(),subnetInfo.getId());
        			/**
	        		 *     Get the management station. If multinet discovered this will be 
	        		 *  the discovery node.
        			 */
        			 
					if (localInfo != null && localInfo.getIpAddress() != null && m_mgmtStn == null) {
						
						for (int k = 0 ; k < nodeInfo.getNumIpAddrs() ; k++) {
							
							if (nodeInfo.getIpAddressAt(k).equals(localInfo.getIpAddress()) ) {
								
								m_mgmtStn = (DRNodeID)nodeInfo.getId();
							}
						}
					}			        
		            // Nodes without management info never get a node model request and start on
		            // the unresolved list. Only managed nodes enter m_nodeList.
		            if ( nodeInfo.getMgmtInfo() == null ) {
		                
		                /**
		                  *     For any embedded mac devices place them on the unresolved list.
		                 */

                        m_unresolvedESList.put(nodeInfo.getId(),NOT_CONNECTED);

                        /**
                          *     Stor mac addresses.
                         */

                        addMacs(nodeInfo);        
		            }
		    		else
		    		{
						m_nodeList.addElement(nodeInfo.getId());
                        // Nodes with capability bit 3 (value 8) set are also kept in the router
                        // list.
                        if ((nodeInfo.getCapabilities() & (1<<3)) != 0) {
                        	m_routerList.addElement(nodeInfo.getId());
                        }
		    		}
		        }
			}        	
        }
        
         
        /**
         *     Start off with node model processing.
         */
        
        m_listPos = 0;    

		/**
		 *     Check that this multinet is discovered.
		 */
		
		if (m_thisMultinet.isDiscovered()) {
        
	        m_stage = NODE_MODEL_STAGE;	
	    	m_numPending = 0;
	        // The first batch of node model requests starts through checkState, which calls
	        // handleGetNodeModelEvent with null.
	        checkState();
	        
		} else {
		
			/**
			 *     Do the simple resloution for undiscovered networks, and we are done.
			 */
			
			doTopologyUndiscovered(); 
	
			/**
			 *     Logically complete.
			 */
			
			ULUserLog.stopSection(); 
			// Undiscovered multinets complete before doTopology returns. Discovered ones complete
			// later, from checkState, when the last stage ends.
			m_topologyTool.multinetComplete(this);
		}
	}

	/**
	 *     Doing a simple resolution on an undiscovered multinet.
	 */
	 
	void doTopologyUndiscovered() {
		

	} 		

	/**
	 *     Get a port for an ip address.
	 */
	 
	DRPortID getPortForIP(DRNodeInfo nodeInfo, DRIpAddressInfo ipInfo) {
		
		DRPortID portId = null;
		
		Vector units = nodeInfo.getUnits();
		
		if (units == null) {
			return null;
		}
		
		for (int i = 0 ; i < units.size() ; i++) {
	    
			/**
			 *     Get the unit.
			 */
			
			DRUnitID unitId = (DRUnitID)((DRUnitInfo)units.elementAt(i)).getId();
			DRUnitInfo unitInfo = m_database.getUnit(unitId);
			if (unitInfo != null) {
				
				/**
				 *     Filter by compound component index when set.
				 */
				
				if (ipInfo.getCompoundComponentIndex() != -1 &&
					unitInfo.getCompoundComponentIndex() != ipInfo.getCompoundComponentIndex())  {
						
					continue;
				}
				Vector ports = m_database.getPortsOnUnit(unitId);
				if (ports != null) {
				
					for (int j = 0; j < ports.size(); j++) {
					    
						portId = (DRPortID) ports.elementAt(j);
						DRPortInfo portInfo = m_database.getPort(portId);
	
						// The first port whose interface index matches the address's interface
						// wins. The result is null if no unit or port matches.
						if (portInfo.getIfIndex() == ipInfo.getIf()) {
							return portId;
						}
					}
				}
			}
		}
		
		return null;
	}
    
	/**
	 *     Indicate to the listener that the stage is complete, and move to the next stage.
	 */
	 
	void stageComplete() {
		
		/**
		 *     Indicate that we have finished this stage.
		 */
		 
		m_progressSink.percentComplete(m_thisMultinet, 100, m_stage, MAX_STAGE);
		// Stages run in the numeric order of the stage constants. Incrementing past MULTI_ES_STAGE
		// falls to the default case, which builds the tree and reports completion.
		m_stage ++;
		checkState();
	}
	
	/**
	 *     Get subnets added in the remote poll stage.
	 */
	 
	Hashtable getRemotePollSubnets() {
		return m_remotePollSubnets; 
	}
	
	/**
	 *     Add a subnet found in the remote poll stage.
	 */
	 
	void addRemotePollSubnet(DRSubnetID subnetID) {

		// The table is created lazily. Once non-null, it forces the remote poll stage even when
		// the metric disallows it. Key and value are the same, so a repeated subnet is stored
		// once.
		if (m_remotePollSubnets == null) {
			m_remotePollSubnets = new Hashtable();
		}
		m_remotePollSubnets.put(subnetID,subnetID);
	}
	
    /**
      * Check the current processing state, and move
      * onto the next stage if appropriate.
     */
     
    private void checkState() 
    {

		/**
		 *     Doesn't work if cancelled.
		 */
		
		if (m_bCancelled == true) {
			return;
		}
		
		long currentTime;
		long timeSinceLastStage;
		
    	switch (m_stage) {
        	
        	case NODE_MODEL_STAGE:
        	    
				ULUserLog.debugLog(1,"\r\nSTARTING NODE MODEL STAGE...");
				
				currentTime = System.currentTimeMillis();
				m_lastStageTime = currentTime;	    

		        handleGetNodeModelEvent(null);  
                
	        break;
		    
		    /**
		      * At this stage we are coming from node model and 
		      * are interested in the spanning tree information.
             */

		    case SPANNING_TREE_STAGE:

				currentTime = System.currentTimeMillis();    	    
				timeSinceLastStage = currentTime - m_lastStageTime;
				m_lastStageTime = currentTime;	    
				
				ULUserLog.debugLog(1,
								   "NODE MODEL STAGE COMPLETE. Time: " + timeSinceLastStage + " milliseconds\r\n");
            	
				ULUserLog.debugLog(1,
								   "\r\nSTARTING SPANNING TREE STAGE...");
				
		        m_spanningTreePortLocator = new TPSpanningTreePortLocator(this, 
		                m_progressSink, 
		                m_stage,
		                MAX_STAGE);
		
		        m_spanningTreePortLocator.doStage();

            break;

			/**
			 *     Get end station ports using combined algorithms.
			 */
            
            case ENDSTATION_PORTS_STAGE:
            	
				currentTime = System.currentTimeMillis();    	    
				timeSinceLastStage = currentTime - m_lastStageTime;
				m_lastStageTime = currentTime;	    
				
				ULUserLog.debugLog(1,
								   "SPANNING TREE STAGE COMPLETE. Time: " + timeSinceLastStage + " milliseconds\r\n");
				ULUserLog.debugLog(1,
								   "\r\nSTARTING END STATION STAGE...");
				
		        m_endstationPortLocator = new TPStageOne(this, 
		                m_progressSink, 
		                m_stage,
		                MAX_STAGE);
		
		        m_endstationPortLocator.doStage();
		        
            break;
             
			/**
			 *     Get connections between nodes discovered in the end station stage.
			 */
            
            case CORE_RESOLUTION_STAGE:
            	
				currentTime = System.currentTimeMillis();    	    
				timeSinceLastStage = currentTime - m_lastStageTime;
				m_lastStageTime = currentTime;	    
				
				ULUserLog.debugLog(1,
								   "END STATION STAGE COMPLETE. Time: " + timeSinceLastStage + " milliseconds\r\n");
				ULUserLog.debugLog(1,
								   "\r\nSTARTING CORE RESOLUTION STAGE...");
				
            	/**
            	 *     Get a list of all nodes to work with (combined through PortConnList and interestingESs).
            	 */
            	 
            	DRSortedList devList = new DRSortedList();
		        Enumeration enumeration = m_nodeIDToPortConnList.elements();
        		while (enumeration.hasMoreElements()) {
        		    TPPortConnList portConnList = (TPPortConnList) enumeration.nextElement();
			        devList.addElement(portConnList.getNodeID());
        		}
        		// m_interestingESs is only set at the end of the node model stage, so this stage
        		// depends on that having run.
        		for (int i = 0 ; i < m_interestingESs.size() ; i++) {
        			devList.addElement((DRNodeID)m_interestingESs.elementAt(i));
        		}
				
				/**
				 *     Pass it to the mac locator class.
				 */
						        
		        m_macLocator = new TPMacLocator(this, 
		                m_progressSink, 
		                devList,
		                m_stage,
		                MAX_STAGE);
		
		        m_macLocator.doStage();
		        
            break;
             
			/**
			 *     If allowed to, do a remote poll.
			 */
			
            case REMOTE_POLL_STAGE:
            	
				currentTime = System.currentTimeMillis();    	    
				timeSinceLastStage = currentTime - m_lastStageTime;
				m_lastStageTime = currentTime;	    
				
				String allowRemotePoll = "";
				try {
					ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.topology.TopologyMetrics");        
					allowRemotePoll = rb.getString(ALLOW_REMOTE_POLL);        
				} catch (MissingResourceException e) {}
				// The stage is skipped only when the metric is not "true" (case ignored) and no
				// subnet was added through addRemotePollSubnet. A missing TopologyMetrics bundle
				// or key leaves the empty string, which counts as not allowed.
				if (!allowRemotePoll.equalsIgnoreCase("true") && m_remotePollSubnets == null) {
					ULUserLog.debugLog(1,
								   "\r\nSKIPPING FINAL REMOTE POLL STAGE... ");
					ULUserLog.debugLog(1,
								   "WAS COMPLETED AS PART OF END STATION STAGE ( because TopologyMetrics.properties, 'allow_broadcast_pings = true' )");
					// Skipping moves straight into the multi end station stage without
					// stageComplete, so no 100 percent progress is reported for this stage. The
					// stage timer was already reset above, so the next logged time covers only the
					// skip.
					m_stage++;
					checkState();
					break;
				}
						
				ULUserLog.debugLog(1,
								   "CORE RESOLUTION STAGE COMPLETE. Time: " + timeSinceLastStage + " milliseconds\r\n");
				ULUserLog.debugLog(1,
								   "\r\nSTARTING REMOTE POLL STAGE...");
				
		        m_remPoller = new TPRemotePoller(this, 
		                m_progressSink, 
		                m_stage,
		                MAX_STAGE);
		
		        m_remPoller.start();
		        
            break;
            

			/**
			 *     Make sure we get stuff on all ESs in all remote subnets.
			 */
            
            case MULTI_ES_STAGE:
            	
				currentTime = System.currentTimeMillis();    	    
				timeSinceLastStage = currentTime - m_lastStageTime;
				m_lastStageTime = currentTime;	    
				
				ULUserLog.debugLog(1,
								   "REMOTE POLL STAGE COMPLETE. Time: " + timeSinceLastStage + " milliseconds\r\n");
				ULUserLog.debugLog(1,
								   "\r\nSTARTING MULTI END STATION STAGE...");
				
		        DRSortedList esList = new DRSortedList();
		        // The list includes embedded MAC nodes, failed node models and nodes from
		        // createUnmanagedNode, since all of them were put on the unresolved list.
		        enumeration = m_unresolvedESList.keys();
        		while (enumeration.hasMoreElements()) {
			        esList.addElement((DRNodeID)enumeration.nextElement());
        		}

        		m_macLocator = new TPMacLocator(this, 
		                m_progressSink, 
		                esList,
		                m_stage,
		                MAX_STAGE);
		
		        m_macLocator.doStage();
		        
            break;
            
        	default:
            {
				/**
				 *     Done with the simple algorithms, lets work on the hard stuff.
				 */

				currentTime = System.currentTimeMillis();    	    
				timeSinceLastStage = currentTime - m_lastStageTime;
				m_lastStageTime = currentTime;	    

				ULUserLog.debugLog(1,
								   "MULTI END STATION STAGE COMPLETE. Time: " + timeSinceLastStage + " milliseconds\r\n");

            	createTree();

				/**
				 *     All done. Inform the user that we have a complete 
				 *  sub net on this multinet.
				 */
				 
				ULUserLog.stopSection(); 
				m_topologyTool.multinetComplete(this); 
        	}
        }
    }

	/**
	 *     Consume all the information about our objects, and build a tree repesenting 
	 *  the layour.
	 */
	 
	private void createTree() {

 		/**
 		  *     Build an array of node ID's, and pick as root the node that
         *  saw the largest number of devices.
  		 */
     
		DRNodeID rootDev = null;
     	int numSeenDevs = 0;
     	int numSeenDevPorts = 0;
     	
     	// The array is sized to the map and filled in enumeration order.
     	DRNodeID[] nodeArray = new DRNodeID[m_nodeIDToPortConnList.size()];
	 	Enumeration enumeration = m_nodeIDToPortConnList.elements();
     	int num = 0;
		while (enumeration.hasMoreElements()) {
		    TPPortConnList portConnList = (TPPortConnList) enumeration.nextElement();
	     	nodeArray[num] = portConnList.getNodeID();
	     	// A node replaces the current root only if it beats it on both counts: devices seen
	     	// and ports those devices were seen on. A node seeing 7 devices on 2 ports does not
	     	// replace one seeing 5 devices on 3 ports.
	     	if (portConnList.getSeenDevs().size() > numSeenDevs) {
 				int numPorts = portConnList.getNumPortsSeenDevs();
				if (numPorts > numSeenDevPorts) {
					rootDev = nodeArray[num];
		 			numSeenDevs = portConnList.getSeenDevs().size();
		 			numSeenDevPorts = numPorts;
		 		} 
	     	} 	     	 
	     	num ++;
     	}
     	
     	/**
     	 *     Create a tree containing the multinet topology.
     	 */
     	 
     	TPNetworkTree netTree = new TPNetworkTree(m_nodeIDToPortConnList,nodeArray,this);
     	
     	// With no qualifying root, the first node from the Hashtable enumeration is used, so the
     	// choice can differ between runs. With no port connection lists at all, the method returns
     	// before links are built. m_links then stays as it was and exclusive nodes are not merged.
     	if (rootDev == null) {
     		ULUserLog.debugLog(3,"No seen devices");
     		if (nodeArray.length == 0) {
     			return;
     		}
     		rootDev = nodeArray[0];
     	}
     	
     	ULUserLog.debugLog(2,"Root device = " + getDebugName(rootDev));
     	netTree.buildTree(rootDev,m_interestingESs);
     	netTree.addResolvedESs();
     	netTree.addUnresolvedESs();
     	
     	/**
     	 *     Convert all our connections to a vector of database link info items.
     	 */
     	 
     	m_links = netTree.createLinks();
     	
     	/**
     	 *     Merge in exclusive node list tracable to devices.
     	 */
    	
     	mergeExclusiveNodes();
	}
	
	private void mergeExclusiveNodes() {
		
		/**
		 *     Replace links with connections to the given tracable mac node.
		 */
		 
		for (int i = 0 ; i < m_exclusiveNodeList.size() ; i++) {
			
			TPExclusiveNodeInfo exclusiveInfo = (TPExclusiveNodeInfo)m_exclusiveNodeList.elementAt(i);
			
			/**
			 *     Find a connection.
			 */
			
        	for (int j = 0 ; j < m_links.size() ; j++) {
        		
        	    DRLinkInfo linkInfo = (DRLinkInfo)m_links.elementAt(j);
				
				// Links with no first connection are skipped.
				if (linkInfo.getConnection1() == null) {
					continue;
				}
				/**
				 *     Check end one first.
				 */		

	            for (int k = 0 ; k < 2 ; k++) {
	            
		            DRMapItemID itemID = null;
		            if (k == 0) {
		            	itemID = linkInfo.getConnection1().getMapItemID();
		            } else {
		            	itemID = linkInfo.getConnection2().getMapItemID();
		            }
		            
		            if (itemID instanceof DRNodeID) {
		            	
		            	DRNodeID nodeID = (DRNodeID) itemID;
						if (nodeID.equals(exclusiveInfo.getNewNodeID()) == true) {
						
						    DRConnectionInfo connInfo = new DRConnectionInfo();
						    connInfo.setMapItemID(exclusiveInfo.getOriginatingNodeID());
						    if (exclusiveInfo.getPortMacInfo() != null &&
						    	exclusiveInfo.getPortMacInfo().getPortInfo() != null &&
						    	exclusiveInfo.getPortMacInfo().getPortInfo().getId() != null) {
						    		
						    	connInfo.setPortID((DRPortID)exclusiveInfo.getPortMacInfo().getPortInfo().getId());
						    	// Only the end naming the new node is redirected to the
						    	// originating device's port. The link is then saved and its other
						    	// end is not checked.
						    	if (k == 0) {
						    		linkInfo.setConnection1(connInfo);
						    	} else {
						    		linkInfo.setConnection2(connInfo);
						    	}
							} else {
								// Without a port ID this end is left alone and the other end is
								// tried.
								continue;
							}
							m_database.setLinkDetails(linkInfo);
							break;
						} 
					} 
	            }
			}
			
			/**
			 *     Merge the mac info from the exclusive node into the originator.
			 */
			
			DRNodeInfo newNodeInfo = m_database.getNodeInfo(exclusiveInfo.getNewNodeID());
			DRNodeInfo originalNodeInfo = m_database.getNodeInfo(exclusiveInfo.getOriginatingNodeID());
			
			Vector macAddresses = newNodeInfo.getMacAddresses();
			Vector originalMACs = originalNodeInfo.getMacAddresses();
			// MACs missing from the original node's vector are appended. The new node is then
			// deleted and the original saved.
			for (int l = 0 ; l < macAddresses.size() ; l++) {
				Object mac = macAddresses.get(l);
				if (!originalMACs.contains(mac)) {
					originalMACs.add(mac);
				}
			}
			/**
			 *     Delete the expendable node.
			 */

			m_database.deleteItem(exclusiveInfo.getNewNodeID());
			// Update properties of the orignal node
			m_database.setMapItem(originalNodeInfo);
		}
	}
	
			
    /**
     * Called with null to start the node model stage, then once per returned model. Each call tops
     * the pending requests back up.
     */
    public void handleGetNodeModelEvent(NMGetNodeModelEvent event) 
    {
		if (m_bCancelled == true) {
			return;
		}
        if (event != null) 
        {
	    	/**
	    	  *     Decrement pending count to start more requests.
	    	 */

			m_numPending --;

			/**
			  *     Indicate what percentage is complete.
			 */
			 
			int percent = ((m_listPos-m_numPending)*100)/m_nodeList.size();
			m_progressSink.percentComplete(m_thisMultinet, percent, m_stage, MAX_STAGE);
        	
        	/**
        	 *     One of our list has been processed.
        	 */
        	 
            NMModel model = event.getNodeModel();
            DRNodeInfo nodeInfo = model.getNodeInfo();
            DRNodeID nodeID = (DRNodeID)nodeInfo.getId();
            
            /**
             *     Get port lists for bridge devices.
             */
            
            if (event.getNodeModelState() == NMModel.NO_ERROR &&
                model.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface",null,false) != null &&
                model.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface",null,false) != null) {
                
                // Only devices with a port list go into m_nodeIDToModel. That map is what cancel,
                // createDebugNames and getNMMap see.
                if (createPortList(model) == true) {
	                m_nodeIDToModel.put(nodeID,model);	
	            } else {
	            	
	                /**
	                  *     Add device to ES list so we still try to find connections to it.
	                 */

	                m_unresolvedESList.put(nodeID,NOT_CONNECTED);
                    m_unsupportedSnmpDevs.addElement(nodeInfo.getName());
	            }
	        } else {
	        
				/**
				 *     Add non processed node models to a list because we may need the information later.
				 */
	             
	            int state = event.getNodeModelState();
	            // A model in state 1 that lacks either topology interface is still kept for
	            // getNonTopModel. Like every other failure, it also becomes an unresolved end
	            // station.
	            if (state == NMModel.NO_ERROR) {
	            	m_nodeIDToNonTopModel.put(nodeID,model);
	            } else if (state == NMModel.ERR_NOT_SUPPORTED) {
					// no log
				} else if (state == NMModel.ERR_INVALID_CONFIG) {	            	
	            	userLog(ULUserLogInterface.ID_INVALID_CONFIG,nodeInfo);
    			} else {

	    			/**
	    			 *     Log that agent is not responding.
	    			 */
	    			 
	                userLog(ULUserLogInterface.ID_MODEL_ERROR,nodeInfo);
    			}
    			
				/**
				 *     Any node model failures create unresolved ES's. (Cant have a router without a model.)
				 */

				m_unresolvedESList.put(nodeID,NOT_CONNECTED);
                m_unsupportedSnmpDevs.addElement(nodeInfo.getName());
	        }

	        // Every returned node has its MACs mapped to it, whatever its model state.
	        addMacs(nodeInfo);            
        }

		/**
		 *     Check that there are more to do, and start off some more.
		 */
		 
		if (m_listPos < m_nodeList.size()) {
			// At most MAX_PENDING_MODELS requests are outstanding at once. Each returned model
			// frees one slot, so the node list is worked through in a sliding window (5 by
			// default).
			while (m_numPending < MAX_PENDING_MODELS && m_listPos < m_nodeList.size()) {
				DRNodeID nodeID = (DRNodeID)m_nodeList.elementAt(m_listPos);
				DRNodeInfo nodeInfo = (DRNodeInfo)m_database.getMapItem(nodeID);    	        	
		        m_modelFactory.getNodeModel(this, 
		                                    null, 
		                                    m_queue, 
		                                    m_database, 
		                                    nodeInfo, 
		                                    false);    
		        m_numPending ++;   
		        m_listPos ++;        
			}
		}
		
		/**
		 *     If no more are pending then check state.
		 */
		 
		if (m_numPending == 0) {

			createDebugNames();

			/**
			 *     Create a list of interesting ES's.
			 */
			 
			m_interestingESs = new Vector();
			for (int i = 0 ; i < m_routerList.size() ; i ++) {
				DRNodeID routerID = (DRNodeID)m_routerList.elementAt(i);
				// Routers without a topology model are added as interesting end stations. These
				// are passed into the core resolution stage alongside the port connection devices.
				if (m_nodeIDToModel.get(routerID) == null) {
					m_interestingESs.addElement(routerID);
				}
			}
			
			/**
			 *     Add the management station if it is not a router.
			 */
			 
			if (m_mgmtStn != null) {
				if (m_routerList.getElement(m_mgmtStn) == null) {
					// The management station goes first in the list, ahead of the routers.
					m_interestingESs.insertElementAt(m_mgmtStn,0);
				}
			}
						
			stageComplete();
		}
    }
    
    /**
      *     Create port lists.
      *     Add embedded MAC nodes for exclusive MACs. Keep a list of 
      *  these. The exclusive MACs are the ones that are present only 
      * on one port, and there is only one MAC on the port.
     */

    private boolean createPortList(NMModel model) {

        DRNodeInfo nodeInfo = model.getNodeInfo();
        NMSizingInterface sizingIf = (NMSizingInterface)model.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface",null);
 
        int isAgentVersionSupported = sizingIf.isAgentVersionSupported();
        // Agent version results 0 and -1 each log their own event; any other value logs nothing.
        if (isAgentVersionSupported == 0) {
            userLog(ULUserLogInterface.ID_UNSUPPORTED_AGENT,nodeInfo,sizingIf,isAgentVersionSupported);
        }
        else if (isAgentVersionSupported == -1) {
            userLog(ULUserLogInterface.ID_UNKNOWN_AGENT,nodeInfo,sizingIf,isAgentVersionSupported);
        }

        /**
          *     Log multisegment usage.
         */
         
        if (sizingIf.isMultiSegmentInUse() == 1) {
	        userLog(ULUserLogInterface.ID_MULTI_SEGMENTS,nodeInfo);
        }
        else if (sizingIf.isMultiSegmentInUse() == -1) {
	        userLog(ULUserLogInterface.ID_UNKNOWN_SEGMENTS,nodeInfo);
        }
   
    	/**
    	 *     Check for link state of readable mapper objects. This will produce a lot 
    	 *  of irrelavent entries for objects with many port up/downs but its a start.
    	 */
		DRPortInfo[] portInfo = sizingIf.getAllPortsInfo();
		if (portInfo != null) {
			for (int i = 0 ; i < portInfo.length ; i ++) {
				// Link state 2 is logged once per device, at the first port that has it, not once
				// per port.
				if (portInfo[i].getLinkState() == DRLinkStates.UNKNOWN_PORT_SELF_TEST_FAILED) {
		            userLog(ULUserLogInterface.ID_PORTS_FAILED_SELF_TEST,nodeInfo);
		            break;
				}
			}
		}
        
        NMStage1TopologyInterface topIf = (NMStage1TopologyInterface)model.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface",null,false);
		DRPortInfo[] ports = topIf.getConnectedPorts();
        DRNodeID nodeID = (DRNodeID)model.getNodeInfo().getId();
        boolean bOK = true;
        // A null connected port list is the only case that returns false, and the caller then
        // treats the device as an unresolved end station. Exclusive MAC handling below still runs
        // either way.
        if (ports != null) {
	        TPPortConnList portConnList = new TPPortConnList(nodeID,ports,this);
        	m_nodeIDToPortConnList.put(nodeID,portConnList);
        } else {
        	userLog(ULUserLogInterface.ID_INVALID_PORTS,nodeInfo);
        	bOK = false;
    	    if (s_logger.isEnabledFor(Level.ERROR)) {
    	        s_logger.log(Level.ERROR, "Null port list for: " + nodeInfo.getName());
    	    }
        }

		/**
		 *     See if the device is on our multinet, will want to tracable 
		 *  further up
		 */

		boolean onMultinet = false;
		Vector subnets = m_database.getSubnetsOnMultinet((DRMultinetID)m_thisMultinet.getId());
		for (int i = 0 ; i < subnets.size() ; i++) {
			DRSubnetInfo subnetInfo = (DRSubnetInfo)subnets.elementAt(i);
			// Only the device's first IP address is checked. Exclusive MACs become nodes only for
			// devices on this multinet.
			if (subnetInfo.isOnSubnet(nodeInfo.getIpAddressAt(0)) == true) {
				onMultinet = true;
				break;
			}
		}        

		/**
		 *     Add any tracable macs as nodes.
		 */
		 
		Vector v = topIf.getTopologyExclusiveMACs();
		DRMacAddressInfo nodeMacInfo = null;
		Hashtable removedMacInfos = new Hashtable();
		
		/**
		 *     Add exclusive node information to exclusive node 'list'.
		 *     Remove said mac address, so I can find nodes in Core resolution stage.
		 *     and build relationship with exclusive node.
		 */
		
		if ((v != null && v.size() > 0) && onMultinet == true) {
			for (int i = 0 ; i < v.size() ; i ++) {
				
				DRPortMacInfo portMacInfo = (DRPortMacInfo) v.elementAt(i);
				DRSortedList macs = portMacInfo.getMacAddresses();
				
				// Only ports with exactly one MAC are turned into nodes; ports carrying several
				// MACs are ignored here.
				if (macs.size() == 1) {
				
					DRMacAddress macAddress = (DRMacAddress) macs.elementAt(0);
					
					// Work on a copy of the device mac list, then set it back on the device.
	    			if ( nodeInfo.getMacAddresses() != null ) {								
						// The device's MAC list is cloned, the exclusive MAC is dropped from the
						// copy, and the copy is set back. Only the first matching entry is
						// removed.
						Vector v1 = (Vector)nodeInfo.getMacAddresses().clone();
						for (int j = 0; j < v1.size(); j++) {
							nodeMacInfo = (DRMacAddressInfo)v1.elementAt(j);
							if (macAddress.equals(nodeMacInfo.getMacAddress()) == true) {
								removedMacInfos.put(macAddress,nodeMacInfo);
								v1.removeElementAt(j);
								break;
							} 
						}
	
						/**
						 *     Remove the mac from the device.
						 */
						 
						nodeInfo.setMacAddresses(v1);
					}
					// Dropping the MAC from the lookup stops it resolving to this device.
					// createUnmanagedNode below maps it to the new node.
					m_macToNodeID.remove(macAddress);
				}
			}
			// The device is saved once, after all exclusive MACs are removed and before any new
			// node is created from them.
			m_database.setMapItem(nodeInfo);
			
			// add unmanaged nodes for the exclusive macs
			for (int i = 0; i < v.size(); i++) {
				
				DRPortMacInfo portMacInfo = (DRPortMacInfo) v.elementAt(i);
				DRSortedList macs         = portMacInfo.getMacAddresses();
				
				if (macs.size() == 1) {
					DRMacAddress macAddress = (DRMacAddress)macs.elementAt(0);
					DRNodeID newNodeID = createUnmanagedNode(macAddress,(DRSubnetID)m_nodeIDtoSubnet.get(nodeID));
					DRNodeInfo newNodeInfo = getNodeInfo(newNodeID);
					/**
					  * Take on management node's Interface Index and ComponetIndex
					 */
					DRMacAddressInfo origMacInfo = (DRMacAddressInfo)removedMacInfos.get(macAddress);
					if (origMacInfo != null) {
					 	((DRMacAddressInfo)newNodeInfo.getMacAddresses().elementAt(0)).setIf(origMacInfo.getIf());
					 	((DRMacAddressInfo)newNodeInfo.getMacAddresses().elementAt(0)).setCompoundComponentIndex(
					                                                          origMacInfo.getCompoundComponentIndex());
					}
					m_database.setMapItem(newNodeInfo);	
					/**
					 *     Add to exclusive to originating node mapping list, unless
					 *  the new node is the originating node itself.
					 */
					if (newNodeID.equals(nodeID) == false) {
						TPExclusiveNodeInfo exclusiveMACInfo = new TPExclusiveNodeInfo(nodeID,newNodeID,portMacInfo);
						m_exclusiveNodeList.add(exclusiveMACInfo);
					}
				}
			}
		}
		return bOK;
    }         

	/**
	 *     Does the passed IP address fall in a subnet of this multinet.
	 */
	 
	boolean isOnMultinet(DRIpAddress ipAddr) {
	    boolean bRet = false;
		for (int i = 0 ; i < m_subnetList.size() ; i++) {
			if (((DRSubnetInfo)m_subnetList.elementAt(i)).isOnSubnet(ipAddr) == true) {
				bRet = true;
				break;
			}
		}
		return bRet; 
	}
		
    private void addMacs(DRNodeInfo nodeInfo) 
    {
    	
        /**
          *     Map each mac of the node to its node ID.
        */
        
        for (int i = 0 ; i < nodeInfo.getNumMacAddrs() ; i++) {
            DRMacAddress mac = nodeInfo.getMacAddressAt(i);
            m_macToNodeID.put(mac,nodeInfo.getId());
    	}
    }

    private void createDebugNames()
    {        
		ULUserLog.debugLog(1,"Debug names:");

        m_debugNames = new Hashtable();
        Enumeration enumeration = m_nodeIDToModel.elements();
        int num = 0;
        while (enumeration.hasMoreElements()) 
        {
            NMModel model = (NMModel) enumeration.nextElement();
            DRNodeID nodeID = (DRNodeID)model.getNodeInfo().getId();

        	// Names run A to Z, then AA to AZ, BA and so on: model 26 is "AA", 27 is "AB", 52 is
        	// "BA". Two letters cover 702 models. Order follows Hashtable enumeration, so letters
        	// can differ between runs.
        	int left = num/26;
        	int right = num % 26;
        	String name = new String();
        	if (left > 0) {
        		name = name + (char)('A' + (byte)(left-1));
        	}
        	name = name + (char)('A' + (byte)right);
        	m_debugNames.put(nodeID,name);
        	
        	String output = new String(name + " == " + getNodeName(nodeID));
			ULUserLog.debugLog(3,output);
        	
        	num ++;
        }

		ULUserLog.debugLog(1,"\r\nRouters:");
		
		int count = 0;
        for (int i = 0 ; i < getRouterList().size() ; i++) 
        {
            DRNodeID nodeID = (DRNodeID) getRouterList().elementAt(i);
            String name;

            name = getDebugName(nodeID);
            // Routers already named as topology models keep their letter. The rest get R1, R2 and
            // so on, in router list order.
            if (name == null) {
            	count++;
            	name = new String("R");
            	name = name + count;
            	m_debugNames.put(nodeID,name);
            }

        	String output = new String(name + " == " + getNodeName(nodeID));
			ULUserLog.debugLog(3,output);
        }

		if (m_mgmtStn != null) {
	        // The management station is named MGMT even if it already had a letter or an R name.
	        String name = new String("MGMT");
            m_debugNames.put(m_mgmtStn,name);
        	String output = new String(name + " == " + getNodeName(m_mgmtStn));
			ULUserLog.debugLog(3,output);
		}
    }
    
    /**
     *     Add a MAC node to the database.
     */
     
    DRNodeID createUnmanagedNode(DRMacAddress mac, DRSubnetID subnetID) {
    	
        /**
         *     See if there is a node ID in the database for this MAC address.
         *  Otherwise add this mac address to database and make it our new node ID.
        */
        
        
        DRNodeID nodeID = m_database.getNodeID(mac);
        DRNodeInfo nodeInfo;
        // An existing database node for this MAC is reused. Only a new node gets family 6 and the
        // MAC text as its name.
        if (nodeID == null) {
            nodeInfo = new DRNodeInfo();            
        	DRMacAddressInfo macInfo = new DRMacAddressInfo();
        	macInfo.setMacAddress(mac);
        	nodeInfo.addMacInfo(macInfo);
        	nodeInfo.setFamily(6);

			if (nodeInfo.getDisplayName() == null) {
				nodeInfo.setName(mac.toString());
			}

            nodeID = (DRNodeID)m_database.createMapItem(nodeInfo);
            nodeInfo.setId(nodeID);
    
    		/**
    		 *     Check for node limit problems. 
    		 */
    		 
    		if (m_bNodeLimitEvent == false) {
    			if (m_database.getNumNodes(1) > DBDatabaseAccess.getNodeLimit(1)) {
					m_progressSink.topoNodeLimit(DBDatabaseAccess.getNodeLimit(1));
		        	m_bNodeLimitEvent = true;
    			} else if (m_database.getNumNodes(2) > DBDatabaseAccess.getNodeLimit(2)) {
    				m_progressSink.topoNodeLimit(DBDatabaseAccess.getNodeLimit(2));
		        	m_bNodeLimitEvent = true;
    			}
    		} 
        } else {
        	// Adding the existing node to subnet
        	nodeInfo = (DRNodeInfo)m_database.getMapItem(nodeID);
        }
        
		/**
		 *     Add the node to the node ID to subnet list.
		 */
		
		m_database.addNodeToSubnet(nodeID,subnetID);
		m_nodeIDtoSubnet.put(nodeID,subnetID);

        /**
          *     Add to unresolved ES list and record its MAC addresses.
         */

        m_unresolvedESList.put(nodeID,NOT_CONNECTED);
        addMacs(nodeInfo);        

        return nodeID; 
    }

    String getDebugName(DRNodeID nodeID)
    {
        // m_debugNames is only created in createDebugNames at the end of the node model stage, so
        // this must not be called before then.
        return (String) m_debugNames.get(nodeID);
    }
    
    DRSubnetID getSubnet(DRNodeID nodeID)
    {
        return (DRSubnetID) m_nodeIDtoSubnet.get(nodeID);
    }

    CMCommandQueue getQueue()
    {
        return m_queue;
    }

    DBDatabaseAccessInterface getDB()
    {
        return m_database;
    }

    Hashtable getNMMap()
    {
        return m_nodeIDToModel;
    }

    NMModel getNonTopModel(DRNodeID nodeID)
    {
        return (NMModel) m_nodeIDToNonTopModel.get(nodeID);
    }

    Hashtable getMacMap()
    {
        return m_macToNodeID;
    }

    Hashtable getPortConnListMap()
    {
        return m_nodeIDToPortConnList;
    }

    Hashtable getESList()
    {
        return m_unresolvedESList;
    }

    DRMultinetInfo getMultinetInfo()
    {
        return m_thisMultinet;
    }

    Vector getLinks()
    {
        return m_links;
    }
    
	DRSortedList getRouterList() {
		return m_routerList;
	}
	
	Vector getInterestingESs() {
	    return m_interestingESs; 
	}
	
    /**
      *     @return blocked bridge ports found in the spanning tree stage.
     */

    NMSpanningTreePortInfo[] getSpanningTreeBlockingPorts() {
        return m_spanningTreeBlockingPorts; 
    }
    
    /**
      *     @return forwarding bridge ports found in the spanning tree stage.
     */

    NMSpanningTreePortInfo[] getSpanningTreeForwardingPorts() {
        return m_spanningTreeForwardingPorts; 
    }

    /**
      *     @return lookup for ports found in the spanning tree stage.
      */

    Hashtable getSpanningTreeForwardingPortLookup() {
        return m_spanningTreeForwardingPortLookup; 
    }
    
    /**
      *     @return the station defined to be the mgmt one.
      */

    DRNodeID getMgmtStn() {
        return m_mgmtStn; 
    }

    DRNodeInfo getNodeInfo(DRNodeID nodeID) {
		return (DRNodeInfo) m_database.getMapItem(nodeID);
    }
    
    String getNodeName (DRNodeID nodeID)
    {
        DRNodeInfo nodeInfo = (DRNodeInfo) m_database.getMapItem(nodeID);
        return nodeInfo.getName();
    }
    
    String getPortName(DRPortID portID) {
    
    	DRPortInfo portInfo = m_database.getPort(portID);
    	return portInfo.getIndex();
    }
	
	/**
	 *     List of all addresses and network maskes for all subnets within the multinet
	 */
	 
	Vector getSubnetAddresses() {
		
		Vector subnetAddressList = new Vector();
		for (int i = 0 ; i < m_subnetList.size() ; i ++ ) {
			DRSubnetInfo subnetInfo = (DRSubnetInfo) m_subnetList.elementAt(i);
			DRIpAddress subnetAddress = subnetInfo.getIpAddress();
			subnetAddressList.addElement(subnetAddress);
		}
	
		return subnetAddressList;
	}
    
	/**
	  *   Get a multiliung string for the current language.
	 */

	String getErrString(String keyName) {
		
		String ret = null;

    	if (m_resourceBundle != null) {        
			ret = m_resourceBundle.getString(keyName);        
    	} 

    	// This method never returns null.
    	if (ret == null) {        
    		ret = new String ("");        
    	}
	
		return ret;		
	}

	/**
	 *     Get a metric value.
	 */
	 
	int getDefaultMetric(String keyName,int defVal) {
	
		String strVal = null;

		try {
			ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.topology.TopologyMetrics");    
			strVal = rb.getString(keyName);        
	    } catch (MissingResourceException e) {}
	
		if (strVal != null) {
			
			try {
				// The value is trimmed before parsing, so " 8 " gives 8. A missing or non-numeric
				// value keeps defVal.
				strVal = strVal.trim();
				defVal = Integer.parseInt(strVal);
			} catch (NumberFormatException e) {
			}   
		}
			
	    return defVal;
	}

	/**
	 *     Get a metric value.
	 */
	 
	String getDefaultString(String keyName,String defVal) {
	
		String strVal = null;

		try {
			ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.topology.TopologyMetrics");    
			strVal = rb.getString(keyName);        
	    } catch (MissingResourceException e) {}
	
		// Unlike getDefaultMetric, the value is returned untrimmed.
		if (strVal != null) {
			defVal = strVal;	    
		}
			
	    return defVal;
	}

	/**
	 *     Log a user level event based on device name.
	 */
	 
	void userLog(int ID,DRNodeInfo nodeInfo) {

		String name = nodeInfo.getName();
		DRIpAddress ip = null;
		DRMacAddress mac = null;

		// Only the first IP and first MAC are logged, and each is null when the node has none.
		if (nodeInfo.getNumIpAddrs() > 0) {
			ip = nodeInfo.getIpAddressAt(0);
		}

		if (nodeInfo.getNumMacAddrs() > 0) {
			mac = nodeInfo.getMacAddressAt(0);
		}
			
		ULDevInfo devInfo = new ULDevInfo(name,ip,mac);
		Vector devList = new Vector();
		devList.addElement(devInfo);
		ULUserLog.userLog(ID,devList);
	}
	
	/**
	 *     Log a user level event based on device name.
	 */
	 
	void userLog(int ID,DRNodeInfo nodeInfo,NMSizingInterface sizingIf,int filter) {
	
		Vector unitInfos = new Vector();		 
		Vector supportedVersions = new Vector(); // this sets supported versions of the mib variable for the device
		sizingIf.getAgentVersionDetails(filter,unitInfos,supportedVersions);
		
		// Without unit details, the plain device event is logged instead.
		if (unitInfos.size() > 0) {
			String   name = nodeInfo.getName();
			DRIpAddress ip   = null;
			if (nodeInfo.getNumIpAddrs() > 0) {
				ip = nodeInfo.getIpAddressAt(0);
			}

			DTDeviceTypesInterface dt = (DTDeviceTypesInterface) m_cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",false); 
			String s = dt.getDeviceType(nodeInfo.getSysObjectID()).getName();
			// An empty device type name is replaced by the IDS_Unknown metric, or by "Unknown".
			if (s.length() == 0) {
				s = getDefaultString("IDS_Unknown","Unknown");
			}
			
			ULDevInfo devInfo = new ULDevInfo(name,s,ip,unitInfos,supportedVersions);
			Vector devList = new Vector();
			devList.addElement(devInfo);
			ULUserLog.userLog(ID,devList);
		} else {
			userLog(ID,nodeInfo);
		}
	}
	
	/**
	 *     Set newly found blocked ports for our multinet.
	 */
	 
	void setSpanningTreeBlockedPorts(NMSpanningTreePortInfo[] blockedPorts) {
		
		m_spanningTreeBlockingPorts = blockedPorts;
		if (blockedPorts == null) {
			return;
		}
		for (int i = 0 ; i < blockedPorts.length ; i++) {
			
			// Each blocked port's node must have a port connection list. The port is removed from
			// that list, so the lists later passed to TPNetworkTree no longer hold it.
			TPPortConnList ports = (TPPortConnList) m_nodeIDToPortConnList.get(blockedPorts[i].getNode());
			ports.removePort((DRPortID)blockedPorts[i].getPort().getId());
		}
	}

	/**
	 *     Set newly found forwarding ports for our multinet.
	 */
	 
	void setSpanningTreeForwardingPorts(NMSpanningTreePortInfo[] forwardingPorts) {
		
		// The lookup is reset on every call, so after a null argument it is empty rather than
		// null. Ports sharing a designated bridge and port key replace earlier ones.
		m_spanningTreeForwardingPortLookup = new Hashtable();
		m_spanningTreeForwardingPorts = forwardingPorts;
		if (forwardingPorts == null) {
			return;
		}
		for (int i = 0 ; i < forwardingPorts.length ; i++) {
			 m_spanningTreeForwardingPortLookup.put(forwardingPorts[i].getDesignatedBridgeAndPortKey(),forwardingPorts[i]);
		}
	}
}
