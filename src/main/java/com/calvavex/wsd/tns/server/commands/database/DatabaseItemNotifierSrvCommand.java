/*
 * Turns database item-change callbacks into map change records and delivers them in batches to
 * registered server event handlers. Each sink callback wraps its arguments in a
 * MapItemDetailsChange with a change code, appends it to the static s_pendingChanges list and
 * calls execute(). runCommand then sends every pending change to each handler in s_handlerList as
 * one MapItemDBInfoChangeEvent, and empties the list. This class registers itself as the item
 * change sink only inside addEventHandler, on the first call. Both lists and the registration flag
 * are static, so every instance shares them.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.client.map.graph.GDeviceImageDetails;
import com.calvavex.wsd.tns.client.map.psmsg.LinkInfoChangeDetails;
import com.calvavex.wsd.tns.client.map.psmsg.MapItemDetailsChange;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.client.map.psmsg.SysOidChangeDetails;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkInterface;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkMux;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * Collects database item changes and forwards them to the registered server event handlers.
 *
 */
public class DatabaseItemNotifierSrvCommand extends ServerCommand implements DatabaseItemNotifierInterface,
        DBItemChangeSinkInterface {
    private static Logger s_logger = Logger.getLogger(DatabaseItemNotifierSrvCommand.class.getName());

    /**
     * Static, so the sink is registered once for the class rather than once per instance; later
     * addEventHandler calls only append to the handler list. It is set inside the command, after
     * registerSink returns.
     */
    private static boolean s_sinkRegistered = false;
    /**
     * Changes queued by the sink callbacks and not yet delivered. Every callback that produces a
     * change adds to it, and each runCommand that finds it non-empty empties it.
     */
    private static Vector s_pendingChanges = new Vector();
    /**
     * Handlers that receive each batch. A handler added twice receives every batch twice, because
     * Vector keeps duplicates and remove deletes only the first occurrence.
     */
    private static Vector s_handlerList = new Vector();

    @Override
    public ServerCmdResult addEventHandler(final ServerEventHandler cbObj) throws ServerException {
		// The handler is added, and the one-time sink registration is done, in the runCommand of a
		// CMCommand bound to m_queue. The result returned below is SUCCESS whatever that command
		// does.
		CMCommand cmd = new CMCommand (m_queue){
			public void runCommand () {
		        s_handlerList.add(cbObj);
		        if (s_sinkRegistered == false) {
		            CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		            // Registers this instance under the name "DB Item Change Sink" on the
		            // controller's system queue, so the database can call the
		            // DBItemChangeSinkInterface methods below.
		            cf.registerSink(DatabaseItemNotifierSrvCommand.this, "DB Item Change Sink", CRController
		                    .getController().getSystemQueue());
		            DatabaseItemNotifierSrvCommand.s_sinkRegistered = true;
		        }
			}
		};
		cmd.execute();
		return(new ServerCmdResult(ServerCmdResult.SUCCESS));
    }

    @Override
    public ServerCmdResult removeEventHandler(final ServerEventHandler cbObj) throws ServerException {
		// Removing a handler that was never added leaves the list unchanged. The sink stays
		// registered even when the list becomes empty; runCommand then clears each batch without
		// sending it to anyone.
		CMCommand cmd = new CMCommand (m_queue){
			public void runCommand () {
		        s_handlerList.remove(cbObj);
			}
		};
		cmd.execute();
		return(new ServerCmdResult(ServerCmdResult.SUCCESS));
    }

    public void mapChanged(DBItemChangeSinkMux mux) {
        try {
        	// True when the database reports that either layer 3 or layer 2 positions were
        	// altered. The flag travels as the payload of a MAP_CHANGED record that carries no
        	// item.
        	Boolean graphicalMergeRequired = new Boolean (isGraphicalMergeRequired());
            MapItemDetailsChange change = new MapItemDetailsChange(null,
                    MapItemDetailsChange.MAP_CHANGED, graphicalMergeRequired);
            s_pendingChanges.add(change);
            execute();
        } catch (Exception e) {
        	// Any exception, including one from the component lookup, is logged and dropped so the
        	// sink caller is not interrupted. When it is thrown before the add, nothing is queued.
        	if (s_logger.isEnabledFor (Level.ERROR))
        		s_logger.log (Level.ERROR, "DatabaseItemNotifierSrvCommand.mapChanged(): unable to update file.", e);
        }
    }
	/**
	 * Looks up the database access component afresh on each call and ORs its two positioning
	 * flags. For example, layer 3 unchanged and layer 2 altered gives true.
	 */
	private boolean isGraphicalMergeRequired () {
		boolean graphicalMergeRequired = false;
		CFComponentFactory cFact = CFComponentFactory.getComponentFactory ();
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) cFact
				.getComponent ("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		boolean layer3PositionsAltered = db.layer3PositioningAltered ();
		boolean layer2PositionsAltered = db.layer2PositioningAltered ();
		if ((layer3PositionsAltered) || (layer2PositionsAltered))  { graphicalMergeRequired = true; }
		return graphicalMergeRequired;
	}

	@Override
	public void singleNodeResized (DBItemChangeSinkMux mux, DRNodeInfo nodeInfo,
		Vector submapsNodeIsPresentIn) {
		MapItemDetailsChange changeEvent;
		// Change code 13 is passed as a literal; the record carries the resized node and the
		// submaps that contain it.
		changeEvent = new MapItemDetailsChange (nodeInfo,
			13, submapsNodeIsPresentIn);
		s_pendingChanges.add (changeEvent);
		execute (); 
	}	
	
    public void itemsRemoved(DBItemChangeSinkMux mux, Vector itemIDList) {
        MapItemDetailsChange changeEvent;
        // The whole ID list becomes one change record, not one record per item.
        changeEvent = new MapItemDetailsChange(itemIDList, MapItemDetailsChange.ITEM_REMOVED, null);
        s_pendingChanges.add(changeEvent);
        execute();
    }

    public void linkAdded(DBItemChangeSinkMux mux, DRLinkInfo link) {
        try {
            MapItemDetailsChange change = new MapItemDetailsChange(link, MapItemDetailsChange.LINK_ADDED, null);
            s_pendingChanges.add(change);
            execute();
        } catch (Exception e) {
        	if (s_logger.isEnabledFor (Level.ERROR))
        		s_logger.log (Level.ERROR, "DatabaseItemNotifierSrvCommand.linkAdded(): ", e);
        }
    }

    public void linkChanged(DBItemChangeSinkMux mux, DRLinkInfo linkInfo, DRMapItemInfo mapItemInfo1,
            DRPortInfo portInfo1, DRMapItemInfo mapItemInfo2, DRPortInfo portInfo2) {
        LinkInfoChangeDetails linkChangeInfo = new LinkInfoChangeDetails(linkInfo, mapItemInfo1, portInfo1,
                mapItemInfo2, portInfo2);
        // The record is keyed by the link's ID. The full link info, plus both ends' map items and
        // ports, travel in the LinkInfoChangeDetails payload.
        MapItemDetailsChange changeEvent = new MapItemDetailsChange(linkInfo.getId(),
                MapItemDetailsChange.LINKINFO_CHANGE, linkChangeInfo);
        s_pendingChanges.add(changeEvent);
        execute();
    }

    public void mapItemNameChanged(DBItemChangeSinkMux mux, Vector mapItemInfoList) {
        // Builds one NODENAME_CHANGE record per item, but execute() runs once after the loop, so
        // three renamed items reach handlers as three entries in a single batch event. An empty
        // list queues nothing.
        for (int i = 0; i < mapItemInfoList.size(); i++) {
            DRMapItemInfo currMapItemInfo = (DRMapItemInfo) mapItemInfoList.elementAt(i);
            MapItemDetailsChange changeInfo = new MapItemDetailsChange(currMapItemInfo.getId(),
                    MapItemDetailsChange.NODENAME_CHANGE, currMapItemInfo.getName());
            s_pendingChanges.addElement(changeInfo);
        }
        execute();
    }

    public void mapItemDisplayNameChanged(DBItemChangeSinkMux mux, DRMapItemInfo itemInfo) {
        boolean update = false;
        // Nothing is queued or executed when the database preferences are not MapPreferences.
        MapPreferences prefs = getMapPreferences();
        if (prefs != null) {
            // The item's name is overwritten with the value derived from the preferences' label
            // type before its display name is read for the record.
            itemInfo.setName(DRMapItemInfo.getDBLabelType(prefs.getLabelType()));
            update = true;
        }
        if (update) {
            MapItemDetailsChange changeInfo = new MapItemDetailsChange(itemInfo.getId(),
                    MapItemDetailsChange.DISPLAYNAME_CHANGE, itemInfo.getDisplayName());
            s_pendingChanges.addElement(changeInfo);
            execute();
        }
    }

    public void nodeSysOidChanged(DBItemChangeSinkMux mux, Vector nodeinfos) {
        for (int i = 0; i < nodeinfos.size(); i++) {
            DRNodeInfo currNodeInfo = (DRNodeInfo) nodeinfos.elementAt(i);
            DRMgmtInfo mgmtInfo = currNodeInfo.getMgmtInfo();
            // Nodes without management info are skipped, as are nodes whose sysObjectID has no
            // known device type, for which getImageDetails returns null.
            if (mgmtInfo != null) {
                // The GUI type comes from the node's family and capabilities, independently of the
                // sysObjectID. The image file name, title and title position come from the device
                // type.
                int guiGenericType = ObjectTypes.getTypeFromDeviceFamily(currNodeInfo.getFamily(), currNodeInfo
                        .getCapabilities());
                GDeviceImageDetails imageDetails = getImageDetails(currNodeInfo.getSysObjectID());
                if (imageDetails == null) continue;
                SysOidChangeDetails oidChangeInfo = new SysOidChangeDetails(guiGenericType, imageDetails
                        .getImageFileName(), imageDetails.getImageTitle(), imageDetails.getImageTitlePosition());
                MapItemDetailsChange changeInfo = new MapItemDetailsChange(currNodeInfo.getId(),
                        MapItemDetailsChange.NODESYSOID_CHANGE, oidChangeInfo);
                s_pendingChanges.addElement(changeInfo);
            }
        }
        // Called even when every node was skipped; runCommand then sends nothing unless other
        // changes are pending.
        execute();
    }

    /**
     * Community string and IP address changes produce no change record.
     */
    public void nodeCommStrChanged(DBItemChangeSinkMux mux, DRNodeID nid) {
    }

    public void nodeIPAddressChanged(DBItemChangeSinkMux mux, DRNodeID nid, DRIpAddress oldIPAddress,
            DRIpAddress newIPAddress) {
    }

    public void wirelessClientCountChanged(DBItemChangeSinkMux mux, DRNodeID nodeID, int wirelessClientCount) {
        // The count is boxed because the record's payload is an object.
        Integer wclientCount = new Integer(wirelessClientCount);
        MapItemDetailsChange changeInfo = new MapItemDetailsChange(nodeID, MapItemDetailsChange.WIRELESS_CLIENT_COUNT_CHANGE,
                wclientCount);
        s_pendingChanges.addElement(changeInfo);
        execute();
    }

    public void mapItemRemovedFromSubmap(DBItemChangeSinkMux mux, DRItemInfo itemInfo, DRSubmapID submapID) {
        MapItemDetailsChange changeEvent;
        // Submap add and remove records carry the item info as the subject and the affected submap
        // ID as the payload.
        changeEvent = new MapItemDetailsChange(itemInfo, MapItemDetailsChange.MAP_ITEM_REMOVED_FROM_SUBMAP, submapID);
        s_pendingChanges.add(changeEvent);
        execute();
    }

    public void mapItemAddedToSubmap(DBItemChangeSinkMux mux, DRItemInfo itemInfo, DRSubmapID submapID) {
        MapItemDetailsChange changeEvent;
        changeEvent = new MapItemDetailsChange(itemInfo, MapItemDetailsChange.MAP_ITEM_ADDED_TO_SUBMAP, submapID);
        s_pendingChanges.add(changeEvent);
        execute();
    }

    public void cloudFamilyChanged(DBItemChangeSinkMux dbItemChangeSinkMux, DRCloudID cloudID, DRIfTypeFamily newCloudFamily) {
    	MapItemDetailsChange changeEvent;
		
		// The record is keyed by the cloud's ID, with the new interface type family as payload.
		changeEvent = new MapItemDetailsChange(cloudID, MapItemDetailsChange.CLOUD_FAMILY_CHANGED, 
			newCloudFamily);
		s_pendingChanges.add(changeEvent);
		execute();
	}
    
	/**	
	 * @see com.calvavex.wsd.tns.server.database.DBItemChangeSinkInterface#linkPortsChanged(DBItemChangeSinkMux, DRLinkID)
	 */
	public void linkPortsChanged(DBItemChangeSinkMux mux, DRLinkID linkID) {
	}
	
    public void vpnAdded(DBItemChangeSinkMux dbItemChangeSinkMux, DRVPNInfo vpn) {
        try {
            // VPN records carry the VPN info and no payload. Failures are logged, not thrown back
            // to the sink caller.
            MapItemDetailsChange change = new MapItemDetailsChange(vpn, MapItemDetailsChange.VPN_ADDED, null);
            s_pendingChanges.add(change);
            execute();
        } catch (Exception e) {
            if (s_logger.isEnabledFor (Level.ERROR))
                s_logger.log (Level.ERROR, "DatabaseItemNotifierSrvCommand.vpnAdded: ", e);
        }
    }

    public void vpnChanged(DBItemChangeSinkMux dbItemChangeSinkMux, DRVPNInfo vpn) {
        try {
            MapItemDetailsChange change = new MapItemDetailsChange(vpn, MapItemDetailsChange.VPN_CHANGED, null);
            s_pendingChanges.add(change);
            execute();
        } catch (Exception e) {
            if (s_logger.isEnabledFor (Level.ERROR))
                s_logger.log (Level.ERROR, "DatabaseItemNotifierSrvCommand.vpnChanged: ", e);
        }
    }

    public void mapItemVisibilityChanged(DBItemChangeSinkMux dbItemChangeSinkMux, DRMapItemInfo mapItem,
            Vector submapIds) {
        try {
            // The payload is the vector of submap IDs passed in by the database.
            MapItemDetailsChange change = new MapItemDetailsChange(mapItem, MapItemDetailsChange.MAP_ITEM_VISIBILITY_CHANGED,
                    submapIds);
            s_pendingChanges.add(change);
            execute();
        } catch (Exception e) {
            if (s_logger.isEnabledFor (Level.ERROR))
                s_logger.log (Level.ERROR, "DatabaseItemNotifierSrvCommand.mapItemVisibilityChanged: ", e);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.core.ServerCommand#runCommand()
     */
    public synchronized void runCommand() {
    	// With nothing pending, no event is built and no handler is called. This is the case, for
    	// instance, when an earlier run already sent the changes queued by several execute()
    	// calls.
    	if (s_pendingChanges.size() != 0){
    	    // A clone is sent because the shared list is emptied right after delivery. The clone
    	    // copies only the references, so handlers see the same MapItemDetailsChange objects.
    	    MapItemDBInfoChangeEvent changeEv = new MapItemDBInfoChangeEvent(
	            (Vector) s_pendingChanges.clone(),
	            new ServerCmdResult(ServerCmdResult.SUCCESS));
	        
	        // A handler that fails (of a client that has ended) does not stop delivery to the
	        // handlers after it.
	        Iterator handlerIter = s_handlerList.iterator();
	        while (handlerIter.hasNext() == true) {
	            ServerEventHandler currentHandler = (ServerEventHandler) handlerIter.next();
	            try {
	                currentHandler.handleServerEvent(changeEv);
	            } catch (Exception e) {
	                if (s_logger.isEnabledFor (Level.ERROR))
	                    s_logger.log (Level.ERROR, "DatabaseItemNotifierSrvCommand.runCommand (Remote Exception): Failed to send server event to client.", e);
	            }
	        }
	        // Cleared only after every handler has been tried, so each handler receives the same
	        // batch.
	        s_pendingChanges.removeAllElements();
	    }
    }

    private MapPreferences getMapPreferences() {

        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) cf.getComponent(
                "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        // Returns null when the preferences are absent or of another type, since instanceof is
        // false for null.
        if (db.getPreferences() instanceof MapPreferences == true) { return ((MapPreferences) db.getPreferences()); }
        return null;
    }

    /**
     * @param sysOid -
     *            the sysOid
     * @return the image details of the device type, or null if it is unknown
     */
    private static GDeviceImageDetails getImageDetails(String sysOid) {

        GDeviceImageDetails retImageDetails = null;
        DTDeviceTypesInterface dt = DatabaseItemNotifierSrvCommand.getCurrDT();

        // Returns null when the device types component is not available or the sysOid is unknown;
        // nodeSysOidChanged treats null as a node to skip.
        if (dt != null) {
            DTDeviceTypeInfo dtInfo = dt.getDeviceType(sysOid);
            if (dtInfo != null) {
                String deviceImage = dtInfo.getTemplateIconName();
                // ".gif" is appended only when a template icon name exists, so "switch" becomes
                // "switch.gif" and a null name stays null inside the details.
                if (deviceImage != null) deviceImage += ".gif";
                retImageDetails = new GDeviceImageDetails(deviceImage, dtInfo.getIconText(), dtInfo.getIconTextPosition());
            }
        }

        return retImageDetails;
    }

    private static DTDeviceTypesInterface getCurrDT() {

        DTDeviceTypesInterface dtInterface = null;

        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        dtInterface = (DTDeviceTypesInterface) cf.getComponent(
                "com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
        return dtInterface;
    }

}
