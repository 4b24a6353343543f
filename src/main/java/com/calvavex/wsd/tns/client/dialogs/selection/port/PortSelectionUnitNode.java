/*
 * A unit node in the port tree that, unlike the device-selection unit it extends, can hold
 * children. Its port children are created once, through the shared node factory, the first time
 * explore runs. Its parent must be a PortSelectionDeviceNode, because isLeaf casts getParent() to
 * that type.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.port;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;
import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSelectionUnitNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

public class PortSelectionUnitNode extends DeviceSelectionUnitNode {

	protected PortSelectionNodeFactory m_nodeFactory;
	
	public PortSelectionUnitNode(DRUnitInfo unitInfo, boolean isSlotOrModule, PortSelectionNodeFactory nodeFactory) {
		super(unitInfo, isSlotOrModule);
		m_nodeFactory = nodeFactory;
	}

	public boolean getAllowsChildren() {
		return true;
	}
	
	public boolean isLeaf() {
		// if the containing device is not supported, then a unit
		// is a leaf. we can tell if it is supported by looking
		// at our parent (a DeviceNode)
		if (((PortSelectionDeviceNode)getParent()).isSupported())
			return isExplored() && getChildCount() == 0;
		
		return true;
	}
	
	public void explore() {
		// This guard ensures a second explore call does not add the factory's children again.
		if (!isExplored()) {
			super.explore();			
			createChildren();
		}
	}
	
	protected void createChildren() {
		List children = m_nodeFactory.getChildren(this);
		// Every element the factory returns must be a MutableTreeNode.
		for (Iterator it = children.iterator(); it.hasNext(); )
			add((MutableTreeNode)it.next()); 
	}
	
	/**
	 * Aggregate link nodes always sort after units. Units sort by unit number, for example unit 2
	 * against unit 5 gives -3. Otherwise obj must hold a DRUnitInfo.
	 */
	public int compareTo(Object obj) {
		if (obj instanceof PortSelectionAggregateLinkNode)
			return -1;
				
		DRUnitInfo myUnit = (DRUnitInfo)m_info;
		DRUnitInfo otherUnit = (DRUnitInfo)((SelectionTreeNode)obj).getItemInfo();
		
		return myUnit.getUnitNum() - otherUnit.getUnitNum();
	}
}
