/*
 * Keeps one port in a selection tree and moves it between a port ID bound to one map and an
 * abstract ID that does not depend on the map. makeMapIndependent queries the map database and
 * stores the abstract ID, description, unit index and port number. makeMapDependent later resolves
 * that abstract ID against a possibly different map: it finds the node through NodeItem, then the
 * port by its index within that node's units.
 */
package com.calvavex.wsd.tns.server.framework.datarep.selection;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PortItem extends SelectionItem {

	static final long serialVersionUID = -2978686663317068390L;
	
	/** Logger **/
	private static Logger s_logger = Logger.getLogger(PortItem.class);
	
	/** Separator between parts of abstract ID */
	public static final char SEPARATOR = ' ';
	
	/** Member data **/
	private String m_unitIndex = null;
	/**
	 * Stays -1 until makeMapIndependent finds the port in the map, and is set to -1 there if the
	 * port is missing.
	 */
	private int m_portNum = -1;
	
	/**
	 * Default constructor
	 * 
	 * @param portID
	 */
	public PortItem(DRPortID portID) {
		super(portID);
	}
	

	/**
	 * Does nothing when there is no item ID, so earlier abstract data survives; each helper below
	 * repeats the map lookup of the port.
	 */
	public void makeMapIndependent(MapDatabaseInterface map){
		if(m_itemID != null){
			m_abstractID = createAbstractID(map, ((DRPortID)m_itemID));
			m_description = createPortDescription(map, ((DRPortID)m_itemID));
			m_unitIndex = getUnitIndex(map, ((DRPortID)m_itemID));
			m_portNum = getPortNumber(map, ((DRPortID)m_itemID));
		}
	}
	
	/**
	 * Replaces the item ID even on failure, leaving it null when the abstract ID no longer
	 * resolves in this map.
	 */
	public boolean makeMapDependent(MapDatabaseInterface map){
		m_itemID = findPortFromAbstractID(map, m_abstractID);
		return m_itemID != null;
	}
	
	
	public String getUnitIndex() {
		return m_unitIndex;
	}
	
	public int getPortNum() {
		return m_portNum;
	}
	
	public static String createAbstractID(MapDatabaseInterface map, DRPortID portID) {
		StringBuffer abstractIDBuff = new StringBuffer();
		DRPortInfo info = map.getPort(portID);
		
		if (info != null) {
			DRNodeID parentID = map.getNodeOfPort(portID);
			String nodeAbstrID = NodeItem.createAbstractID(map, parentID);
			String portIndex = info.getIndex();
			// Joins the node part and the port part with a space, so node abstract ID "A" and port
			// index "7" give "A 7"; an unknown port yields an empty string.
			abstractIDBuff.append(nodeAbstrID).append(SEPARATOR).append(portIndex);
		} else if (s_logger.isEnabledFor(Level.DEBUG)) {
			String msg = "Could not find the node id ({0}) in the database.";
			msg = MessageFormat.format(msg, portID);
			s_logger.log(Level.DEBUG, msg);
		}

		return abstractIDBuff.toString();
	}
	
	public static String createPortDescription(MapDatabaseInterface map, DRPortID portID) {
		String portDescription = null;
		DRPortInfo info = map.getPort(portID);
		if (info != null) {
			// All three description flags are off; an unknown port gives null.
			portDescription = info.getPortDescription(false, false, false);
		} else if (s_logger.isEnabledFor(Level.DEBUG)) {
			String msg = "Could not find the port id ({0}) in the database.";
			msg = MessageFormat.format(msg, portID);
			s_logger.log(Level.DEBUG, msg);
		}
		return portDescription;
	}
	
	private String getUnitIndex(MapDatabaseInterface map, DRPortID portID) {
		String unitIndex = null;
		DRPortInfo info = map.getPort(portID);
		if (info != null) {
			unitIndex = info.getUnitIndex();
		}
		return unitIndex;
	}

	private int getPortNumber(MapDatabaseInterface map, DRPortID portID) {
		int portNum = -1;
		DRPortInfo info = map.getPort(portID);
		if (info != null) {
			portNum = info.getPortNum();
		}
		return portNum;
	}
	
	public static DRPortID findPortFromAbstractID(MapDatabaseInterface map, String abstractID) {
		DRPortID portID = null;
		
		// Split the abstract ID into the node abstract ID and the port index
		String abstrNode = null;
		String portIndex = null;
		try {
			// A single space separates the node part from the port index; tokens after the second
			// are ignored, and a missing second token throws NoSuchElementException, which is
			// caught below.
			StringTokenizer tok = new StringTokenizer(abstractID, String.valueOf(SEPARATOR));
			abstrNode = tok.nextToken();
			portIndex = tok.nextToken();

			// Get the node portion of the abstract ID
			DRNodeID nodeID = NodeItem.findNodeFromAbstractID(map, abstrNode);
			if (nodeID != null) {
				DRNodeInfo nodeInfo = map.getFullNodeInfo(nodeID);
				Vector units = nodeInfo.getUnits();
				if (units != null) {
					Iterator unitIt = units.iterator();
					while (unitIt.hasNext()) {
						// Get the port vector from the unit
						DRUnitInfo unit = (DRUnitInfo)unitIt.next();
						Vector ports = unit.getPorts();
						if (ports != null) {
							// Find the port whose index matches the one in the abstract ID
							Iterator portIt = ports.iterator();
							DRPortInfo port = null;
							while (portIt.hasNext()) {
								port = (DRPortInfo)portIt.next();
								String index = port.getIndex();
								// Units and then ports are scanned in vector order, and the first
								// port whose index equals the stored one wins; ports with no index
								// never match.
								if (index != null && index.equals(portIndex)) {							
									portID = (DRPortID)port.getId();
									break;
								}
							}		
							// Leaves the unit loop once a port is found, because the inner break
							// only leaves the port loop.
							if (portID != null) {
								break;
							}
						}
					}
				}
			}
		} catch (NoSuchElementException e) {
			// A malformed abstract ID is logged, and the method returns null rather than throwing.
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.error("Port index not found in abstract ID: " + abstractID, e);
			}
		}		
		return portID;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer output = new StringBuffer("PortItem (\"");
		output.append(m_description).append("\", \"");  //$NON-NLS-1$ //$NON-NLS-2$
		output.append(m_abstractID).append("\")");  //$NON-NLS-1$
		return output.toString();
		
	}
	
}
