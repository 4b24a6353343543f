/*
 * Represents one port as a childless node in a selection tree, labelled with a status text built
 * from the port, its aggregation info and the item it connects to. The node is keyed by a PortItem
 * made from the port's ID, and getSelectionItem passes that key to the shared Selection's findItem
 * and returns what it finds. compareTo sets the order of sibling ports.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.port;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.selection.PortItem;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;
import com.calvavex.wsd.tns.util.data.DataStringizer;

public class PortSelectionPortNode extends SelectionTreeNode {

	protected Selection m_selection;
	protected DRMapItemInfo m_connectedItemInfo;
	protected DRPortAggregationInfo m_aggregationInfo;
	
	public PortSelectionPortNode(DRPortInfo portInfo, Selection selection, DRPortAggregationInfo aggInfo, DRMapItemInfo connectedItemInfo) {
		// The PortItem key comes from the port's ID, so portInfo.getId() must return a DRPortID or
		// this cast throws ClassCastException.
		super(portInfo, new PortItem((DRPortID)portInfo.getId()));
		m_selection = selection;
		m_connectedItemInfo = connectedItemInfo;
		m_aggregationInfo = aggInfo;
	}
	
	public SelectionItem getSelectionItem() {
		return m_selection.findItem(super.getSelectionItem());
	}
	
	public DRMapItemInfo getConectedItem() {
		return m_connectedItemInfo;
	}
	
	public DRPortAggregationInfo getAggregationInfo() {
		return m_aggregationInfo;
	}
	
	protected String getName(DRItemInfo info) {
		// The label depends on the aggregation and connection info given to the constructor, not
		// only on the port itself.
		return DataStringizer.getPortStatusDescription((DRPortInfo)info, m_aggregationInfo, m_connectedItemInfo);
	}

	public boolean getAllowsChildren() {
		return false;
	}
	
	/**
	 * Ports that both have valid numbers sort by port number, and ports that both lack one sort by
	 * interface index; when only one has a number, that port sorts first. For example, ports 3 and
	 * 7 give -4, so 3 comes first. obj must be a SelectionTreeNode that holds a DRPortInfo.
	 */
	public int compareTo(Object obj) {
		int retVal = 0;
		
		DRPortInfo myPort = (DRPortInfo)m_info;
		DRPortInfo otherPort = (DRPortInfo)((SelectionTreeNode)obj).getItemInfo();
		
		if (myPort.isValidPortNum() && otherPort.isValidPortNum()) {
			// port numbers exist on both
			retVal = myPort.getPortNum() - otherPort.getPortNum();
		}
		else if (!myPort.isValidPortNum() && !otherPort.isValidPortNum()) {
			// port numbers don't exist on either
			retVal = myPort.getIfIndex() - otherPort.getIfIndex();
		}
		else
			retVal = myPort.isValidPortNum()? -1 : 1;

		return retVal;
	}
}
