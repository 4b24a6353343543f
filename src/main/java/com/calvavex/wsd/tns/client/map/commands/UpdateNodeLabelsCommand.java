/*
 * Renames every node on the active map view according to the stored label-type preference, then
 * pushes the new names to the monitored objects and health items behind those nodes. execute hands
 * the work to a callback thread, so updateAllLabels runs away from the caller. The node IDs go to
 * the database command through getMapItems, and the reply comes back through handleServerEvent.
 * The command polls until the reply is stored, applies the label type, saves the infos with
 * setMapItemsConfirmed, and polls again for confirmation. It then renames each graph node and its
 * device or links. The fields set by handleServerEvent are written on another thread while
 * updateAllLabels reads them.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;
import com.calvavex.wsd.tns.middleware.health.HealthItemDetails;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.map.MapUtils;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredLinkIfc;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectManager;
import com.calvavex.wsd.tns.server.device.objects.MonitoredPortIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.idserver.IDItemDetails;

import java.awt.Point;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class UpdateNodeLabelsCommand extends ClientCommand 
                                  implements ServerEventHandler, ClientCommandCallbackIf{
    /**
     * Graph nodes of the active view captured by updateAllLabels; the final loop walks this same
     * vector, so it renames the same nodes that were sent to the database.
     */
    private Vector m_gnodeVector;
    /**
     * Volatile because handleServerEvent sets it on another thread while updateAllLabels polls it;
     * null means the getMapItems reply has not arrived.
     */
    private volatile Vector m_nodeInfoVector;
    /**
     * Maps each DRNodeInfo's ID to the info after the label type has been applied, so the final
     * loop can find a graph node's info by its DRMapItemID.
     */
    private Hashtable m_IDToNodeInfoHash;
    /**
     * Set by handleServerEvent for any event that is neither an OptionsEvent nor a
     * DatabaseGetMapItemsEvent; updateAllLabels takes that as confirmation of
     * setMapItemsConfirmed.
     */
    volatile boolean m_bSetDetails = false;
    /**
     * Filled from an OptionsEvent in handleServerEvent; getOptions polls it when asked to wait.
     */
    private OptionsGeneralHandler m_oh;
    
    /**
     * Looks the ID up in the monitored-object manager from SDToolkit; callers treat a null result
     * as "not in the cache".
     */
    private MonitoredObjectIfc findMOInCache(DRItemID id)
    {
    		MonitoredObjectManager mom = SDToolkit.getMOM();
	    	return mom.getMonitoredObject(id);
    }
    
    /**
     * One link found by getConnectedNodes: id and portID hold the map item and port on the far end
     * from the start node, and linkInfo holds the link record. The constructor gets a null id,
     * which getConnectedNodes fills in only when the start node is one of the ends.
     */
    private class ConnectionInfo{
       ConnectionInfo(DRItemID id, DRLinkInfo linkInfo){
           this.id = id;
           this.linkInfo = linkInfo;
        }
        DRPortID portID;
        DRItemID id;
        DRLinkInfo linkInfo;
        
    }
    
    /**
     * Runs the label update in the callback thread.
     */
    public void threadCallback()
    {
        // Update the labels
        updateAllLabels();
        return;
    }
    
    /**
     * Obligatory execute method.
     */
    public void execute(Point p)
    {
        // update the labels - do it in a new thread
        callbackInThread(getClientCmdQ(), this);
        return;
    }

        
    /**
     * Registers as an OPEN_DOCUMENT_COMMAND through ClientCommand. The ID hash is created here so
     * that updateAllLabels can fill it.
     */
    public UpdateNodeLabelsCommand(BVCFactory factory, BVCFrame cmdReceiver)
    {
        super(factory, cmdReceiver, OPEN_DOCUMENT_COMMAND);

        m_IDToNodeInfoHash = new Hashtable();
    }

      
    /**
     * Renames one link with the name IDItemDetails returns for the link's ID. If the link is in
     * the monitored-object cache, it is renamed there along with its health details. Otherwise,
     * the name is set as the link name on the device port given by connectionInfo.portID, if the
     * device has that port.
     */
    private void checkLink(ConnectionInfo connectionInfo, ManagedDeviceIfc moManagedElement)
    {
        String name = null;
        BaseMonitoredLinkIfc link = null;
        
        DRItemID linkID = connectionInfo.linkInfo.getId();
        name = IDItemDetails.getName(linkID);
        link = (BaseMonitoredLinkIfc) findMOInCache(linkID);
        if (link != null){
            setLinkName(link, name);
            return;
        }
        
        MonitoredPortIfc destPort = moManagedElement.getPort(connectionInfo.portID);
        if (destPort != null){
            destPort.setLinkName(name);
        }
    }



    /**
     * Requests the general options handler from the options server command, with this object as
     * the event handler; the handler arrives later as an OptionsEvent.
     */
    protected void getOptions(boolean waitForReturn)
    {
        ServerSession parent = m_parentFrame.getServer();
        
         try {
            OptionsInterface oi = (OptionsInterface) parent.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
            oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler", (ServerEventHandler)this);
        }
         catch (Exception ex) {
         	ServerSession.processException(this, 2, "launchDVCommand.init (Remote Exception): Unable to get option handler.",ex);
        }
         
        // Without waiting, m_oh may still be null when this returns.
        if (!waitForReturn) return;
        
        try{       
            // Polls every 10 ms until handleServerEvent stores the handler; any exception while
            // sleeping ends the wait early.
            while (m_oh == null){
                Thread.sleep(10);
            }
        }
        catch (Exception ex) {
            return;
        }
        
        return;
    }

    
     /**
      * Keeps the map item name and the health-details name of the link equal, then tells the
      * health client that the details for the link's ID have changed.
      */
     private void setLinkName(BaseMonitoredLinkIfc link, String name)
    {

        link.setMapItemName(name);

        HealthItemDetails healthDetails = link.getHealthItemDetails();
        healthDetails.setName(name);
        DRItemID itemID = link.getID();
        SDToolkit.getHealthClient().itemDetailsChanged(itemID, healthDetails);

    }
    
    
    /**
     * Update the names of all visible labels
     */
    public void updateAllLabels()
    {
        // Collects the database item ID of each view node, in view order, as the request for
        // getMapItems.
        Vector vec = new Vector();
        
        MapView view = m_parentFrame.getActiveView();
        // With no active view, nothing is renamed and no server call is made.
        if (view == null)
            return;
        
        m_gnodeVector = view.getAllNodes();
        
        for (int i = 0; i < m_gnodeVector.size(); i++) {
            GNode gno = (GNode)m_gnodeVector.elementAt(i);
            Object obj = gno.getDatabaseItemID();
            
            vec.addElement(obj);
        }

        ServerSession parent = m_parentFrame.getServer();
        
        // Get the map items from the database so that we can set the node labels
        try {
            DatabaseInterface oi = (DatabaseInterface) parent.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
            // The reply comes back asynchronously as a DatabaseGetMapItemsEvent, which sets
            // m_nodeInfoVector.
            oi.getMapItems(vec, (ServerEventHandler)this);
            
        }        
        catch (Exception ex) {
            ServerSession.processException(this, 2, "BVCFrame.labelsChanged(): Unable to get DatabaseInterface",ex);
            return;
        }
        
        // Blocks this callback thread, checking every 10 ms; interruptions are ignored and the
        // wait goes on.
        while (m_nodeInfoVector == null){
            try{          
                Thread.sleep(10);
            }
            catch (Exception ex) {
                // keep waiting
            }
        }
  
        
        //  Now, loop through all the map items and set their node labels.
        int labelType = 0; //set the default to label type 0 in case we can't get the actual label type
        
        // Retrieve the label type from the database
        Object obj = MapUtils.getDBPreferenceInfo();
        // The label type stays 0 unless the stored preference object is a MapPreferences, so a
        // null or other object keeps the default.
        if (obj instanceof MapPreferences)
        {
            MapPreferences mprefs = (MapPreferences)obj;
            labelType = mprefs.getLabelType();
        }
        
        for (int i = 0; i < m_nodeInfoVector.size(); i++) {
            DRNodeInfo info = (DRNodeInfo)m_nodeInfoVector.elementAt(i);
            // Applies the chosen label type to the info before indexing it by ID; the final loop
            // later reads getDisplayName from these same objects.
            info.setName(labelType);
            m_IDToNodeInfoHash.put(info.getId(),info);
        }

         
        try {
            DatabaseInterface oi = (DatabaseInterface) parent.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
            // Writes the updated infos back. The next event that is not an options or map-items
            // event sets m_bSetDetails, which the loop below waits for.
            oi.setMapItemsConfirmed(m_nodeInfoVector, (ServerEventHandler)this);
            
        }
        catch (Exception ex) {
            ServerSession.processException(this, 2, "BVCFrame.labelsChanged(): Unable to get DatabaseInterface",ex);
            return;
        }
        
        while (!m_bSetDetails){
            try{          
                Thread.sleep(10);
            }
            catch (Exception ex) {
                // keep waiting
            }
        }
        
        // Casts each node's database item ID to DRMapItemID and uses it as the hash key, so each
        // view node is expected to have a matching info in the reply.
        for (int i = 0; i < m_gnodeVector.size(); i++) {
            GNetObject obj2 = (GNode)m_gnodeVector.elementAt(i);   
            DRMapItemID moni = (DRMapItemID)obj2.getDatabaseItemID();
            
            String name = ((DRNodeInfo)m_IDToNodeInfoHash.get(moni)).getDisplayName();

            obj2.setName(name);
            
            // Pushes the same display name to the monitored object, or to the links behind the
            // item.
            updateMO(moni, name);
 
        }
        
         
        // The map tree view takes the new names from the database change.
        // The view is redrawn last, after the names are updated.
        view.redraw();
        
    }
    
    /**
     * If the ID is in the monitored-object cache, it is handled as a device. The device is
     * renamed, each dependant link gets its own name from IDItemDetails, each other dependant
     * takes the device's name, and the health client refreshes everything. If the ID is not in the
     * cache, it is handled as a link, and the links that touch it are renamed through updateLinks.
     */
    private void updateMO(DRItemID moni, String name)
    {
        MonitoredObjectIfc mio = findMOInCache(moni);
        
        String linkName = null;
        BaseMonitoredLinkIfc link = null;
       
        if (mio != null){
            //device
            setName(mio, name);
            
            Vector deps = SDToolkit.getMOM().getDependants(mio);
            Enumeration depEnum = deps.elements();
            while (depEnum.hasMoreElements()){
                MonitoredObjectIfc mioInside = (MonitoredObjectIfc)depEnum.nextElement();
                if (mioInside instanceof BaseMonitoredLinkIfc){
                    //link connected to device
                    linkName = IDItemDetails.getName(mioInside.getID());
                    link = (BaseMonitoredLinkIfc) mioInside;
                    setLinkName(link, linkName);
                }
                else {
                    setName(mioInside, name);
                }
            }
            
            SDToolkit.getHealthClient().updateAll();
            return;
        }
        

        // must be link
        updateLinks(moni);
    }
    
    /**
     * Sets the same name in three places: the object's node info, its health details, and a change
     * notice to the health client for its ID.
     */
    private void setName(MonitoredObjectIfc mio, String name)
    {
        mio.getNodeInfo().setName(name);
        HealthItemDetails healthDetails = mio.getHealthItemDetails();
        healthDetails.setName(name);
        SDToolkit.getHealthClient().itemDetailsChanged(mio.getID(), healthDetails);
    }
    
    /**
     * For each connection that getConnectedNodes finds, looks up the device on the far end. Only a
     * device that is in the monitored-object cache gets its link renamed through checkLink.
     */
    private void updateLinks(DRItemID drid)
    {
        Vector connectedNodes = getConnectedNodes(drid);
        
        MonitoredObjectManager mom = SDToolkit.getMOM();
        ManagedDeviceIfc moManagedElement = null;
        ConnectionInfo temp = null;

        Enumeration sEnum = connectedNodes.elements();
        while (sEnum.hasMoreElements()){
            temp = (ConnectionInfo) sEnum.nextElement();
            moManagedElement = (ManagedDeviceIfc)mom.getMonitoredObject(temp.id);
            if (moManagedElement != null){
                checkLink(temp, moManagedElement);
           }
                
        }
        return;
    }
   
    /**
     * Scans every link known to the DBDatabaseAccess component and returns a ConnectionInfo for
     * each link with startNode at one end. The result is empty when the component factory, the
     * component or the link list is null. For example, a link A–B queried with B yields the
     * ConnectionInfo with id A and A's port.
     */
    private Vector getConnectedNodes(DRItemID startNode)
    {
    		Vector v = new Vector();
    		DBDatabaseAccessInterface dbdai = null;
    		
    		CFComponentFactory cf = SDToolkit.getCF();
    		if(cf != null)
    		{
    			dbdai = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    		}
    		
    		if(dbdai != null)
    		{
    			List linkList = dbdai.getLinks();
    		
    			if(linkList != null)
    			{
    				DRItemID linkID = null;
    				DRLinkInfo linkInfo = null;
    				ConnectionInfo temp = null;
    				// This two-slot array is reused for every link; both slots are overwritten
    				// before each use.
    				DRConnectionInfo [] conns = new DRConnectionInfo[2];


    				Enumeration cEnum = Collections.enumeration(linkList);
    				while(cEnum.hasMoreElements())
    				{
    					linkID = (DRLinkID)cEnum.nextElement();
    					linkInfo = dbdai.getLink((DRLinkID)linkID);
    				
    					if(linkInfo != null)
    					{
    						//setup link info
    						temp = new ConnectionInfo(null, linkInfo);
        			
    						conns[0] = linkInfo.getConnection1();
    						conns[1] = linkInfo.getConnection2();
        	
    						//check which side is this node
    						if((conns[0].getMapItemID()).equals(startNode))
    						{
    							temp.id = conns[1].getMapItemID();
    							temp.portID = conns[1].getPortID();
    						}
    						else if((conns[1].getMapItemID()).equals(startNode))
    						{
    							temp.id = conns[0].getMapItemID();
    							temp.portID = conns[0].getPortID();
    						}
    						// Links that do not touch startNode keep a null id, and far ends
    						// without a port are also dropped.
    						if(temp.id != null && temp.portID != null)
    						{
    							v.addElement(temp);
    						}
    					}				
    				}		
    			}
    		}
    		return v;
    }

    /**
     * Routes each reply by type. An options event sets m_oh and a map-items reply sets
     * m_nodeInfoVector. Any other event is counted as completion of setMapItemsConfirmed.
     */
    public void handleServerEvent(ServerEvent event)
    {
        if (event instanceof OptionsEvent){
            m_oh = (OptionsGeneralHandler)((OptionsEvent)event).m_oh;
        }
        else if(event instanceof DatabaseGetMapItemsEvent){
            DatabaseGetMapItemsEvent    dgmie = (DatabaseGetMapItemsEvent)event;
            m_nodeInfoVector = dgmie.getInfos();
        }
        else 
            m_bSetDetails = true;
    }

}
