package com.calvavex.wsd.tns.server.framework.datarep.selection;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhysicalID;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Selection item for a whole node. Its abstract ID is the string form of the node's physical ID,
 * so the item can be found again in another map.
 */
public class NodeItem extends SelectionItem {

	static final long serialVersionUID = -7641050864466704517L;
	
	/** Logger **/
	private static Logger s_logger = Logger.getLogger(NodeItem.class);

	/**
	 * Default constructor
	 * 
	 * @param drNodeID
	 */
	public NodeItem(DRNodeID drNodeID){
		super(drNodeID);
	}
	
	/**
	 * This method returns the physical ID of the item.
	 * 
	 * @return A PhysicalID object. Null is returned if there is no known abstract ID for this item.
	 */
	public DRPhysicalID getPhysicalID() {
		// Null only when m_abstractID is null. An empty abstract ID still yields a DRPhysicalID
		// object.
		DRPhysicalID physId = null;
		
		if (m_abstractID != null) {
			physId = new DRPhysicalID();
			physId.setValue(m_abstractID);
		} 
		
		return physId;
	}
	
	/**
	 * With no item ID, the abstract ID and description keep their previous values.
	 */
	public void makeMapIndependent(MapDatabaseInterface map){
		if(m_itemID != null){
			m_abstractID = createAbstractID(map, ((DRNodeID)m_itemID));
			m_description = createDescription(map, ((DRNodeID)m_itemID), false);
		}
	}
	
	public boolean makeMapDependent(MapDatabaseInterface map){
		// The item ID is overwritten even when the lookup fails, so a failed call leaves this item
		// with a null ID.
		m_itemID = findNodeFromAbstractID(map, m_abstractID);
		return m_itemID != null;
	}
	
	/**
	 * This method creates an abstract ID for the DRNodeInfo object.
	 * @param nodeID
	 * @return A string representing the abstract ID
	 */
	public static String createAbstractID(MapDatabaseInterface map, DRNodeID nodeID){
		DRPhysicalID physId = null;
		DRNodeInfo info = map.getFullNodeInfo(nodeID);
		
		if (info != null) {
			physId = info.getPhysicalID();
		} else if (s_logger.isEnabledFor(Level.DEBUG)) {
			String msg = "Could not find the node ID ({0}) in the database.";
			msg = MessageFormat.format(msg, nodeID);
			s_logger.log(Level.DEBUG, msg);
		}

		// An unknown node or a missing physical ID gives an empty string, never null.
		return physId != null ? physId.toString() : ""; //$NON-NLS-1$
	}
	
	/**
	 * This method creates a description of the node. The description is the display name
	 * of the device, optionally followed by the system description and the first IP address
	 * in parentheses.
	 * @param nodeID
	 * @param extendedInfo Use extended information
	 * @return A string representing a description
	 */
	public static String createDescription(MapDatabaseInterface map, DRNodeID nodeID, boolean extendedInfo) {
		// An unknown node gives an empty description.
		StringBuffer descriptionBuff = new StringBuffer();
		DRNodeInfo info = map.getFullNodeInfo(nodeID);
		
		if (info != null) {
			descriptionBuff.append(info.getDisplayName());
			if (extendedInfo) {
				DRMgmtInfo mgmtInfo = info.getMgmtInfo();
				Vector ipAddresses = info.getIpAddresses();
				boolean bracketOpen = mgmtInfo != null;
				
				if (mgmtInfo != null) {
					descriptionBuff.append(" (").append(info.getMgmtInfo().getSysDesc()); //$NON-NLS-1$
				} 
	
				// Only the first IP address is used.
				if (ipAddresses != null && ipAddresses.size() > 0) {
					descriptionBuff.append(bracketOpen ? ", " : " (").append(info.getIpAddressAt(0)); //$NON-NLS-1$ //$NON-NLS-2$
					bracketOpen = true;
				} 
				
				if (bracketOpen) {
					descriptionBuff.append(")"); //$NON-NLS-1$
				}
			}
		} else if (s_logger.isEnabledFor(Level.DEBUG)) {
			String msg = "Could not find the node ID ({0}) in the database.";
			msg = MessageFormat.format(msg, nodeID);
			s_logger.log(Level.DEBUG, msg);
		}
		
		return descriptionBuff.toString();
	}
	
	/**
	 * Finds the node whose MAC addresses all appear in the abstract ID.
	 * @param abstractID
	 * @return The node ID, or null if a MAC is missing or the MACs belong to different nodes
	 */
	public static DRNodeID findNodeFromAbstractID(MapDatabaseInterface map, String abstractID) {
		DRNodeID nodeID = null;
		DRNodeID lastID = null;
		DRPhysicalID physId = new DRPhysicalID();
		physId.setValue(abstractID);
		Iterator it = physId.getMacAddresses().iterator();
		
		// Every MAC must resolve to the same node. If a MAC resolves nowhere, or resolves to a
		// different node than the one before it, the result is null. With no MACs the loop never
		// runs and null is returned.
		while (it.hasNext()) {
			DRMacAddress drMac = (DRMacAddress)it.next();
			// Comparing each result with the previous one is enough, because the first mismatch
			// ends the loop.
			lastID = nodeID;
			nodeID = map.getNodeID(drMac);
			
			if (nodeID == null) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					String msg = "This device (or at least one of it's MACs:{0}) could not be found in the current database.";
					msg = MessageFormat.format(msg, drMac.toString());
					s_logger.log(Level.DEBUG, msg);
				}

				nodeID = null;
				break;
			} else if ((lastID != null) && !nodeID.equals(lastID)) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					String msg = "This switch as a whole, is no longer in the datase. The MAC addreses were found to be in seperate devices ({0}, {1}).";
					msg = MessageFormat.format(msg, nodeID, lastID);
					s_logger.log(Level.DEBUG, msg);
				}
				
				nodeID = null;
				break;
			} 
		}

		return nodeID;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer output = new StringBuffer("NodeItem (\"");
		output.append(m_description).append("\", \""); //$NON-NLS-1$ //$NON-NLS-2$
		output.append(m_abstractID).append("\")");  //$NON-NLS-1$
		return output.toString();
	}
	
}
