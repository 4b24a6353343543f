package com.calvavex.wsd.tns.server.framework.datarep.selection;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a utility to store node, units and ports in a tree.
 * This collection is similar to the Selection object, but has an API 
 * that makes is a little easier to use for this data model.
 * 
 */
public class NodePortSelection {

	private Selection m_selection;
	
	/**
	 * Default constructor
	 */
	public NodePortSelection() {
		m_selection = new Selection();
	}
	
	/**
	 * Constructor with Selection object
	 * @param selection
	 */
	public NodePortSelection(Selection selection) {
		m_selection = selection;
	}
	
	/**
	 * Return the Selection tree
	 * @return
	 */
	public Selection getSelection() {
		return m_selection;
	}
	
	
	//
	// Retrieval Methods
	// Item types: 0 = port, 1 = node, 4 = unit
	//
	
	/**
	 * Return list of all node items in the list
	 * @return
	 */
	public NodeItem[] getNodeItems() {
		// The cast assumes every item of type 1 is a NodeItem.
		List list = m_selection.getItemsByType(1);
		return (NodeItem[])list.toArray(new NodeItem[list.size()]);
	}

	/**
	 * Return the list of all node IDs in the list
	 * @return
	 */
	public DRNodeID[] getNodes() {
		NodeItem[] items = getNodeItems();
		// Items with a null ID are skipped, for example after a failed makeMapDependent.
		List nodes = new ArrayList();
		for (int i=0; i<items.length; i++) {
			DRNodeID node = (DRNodeID)items[i].getItemID();
			if (node != null) {
				nodes.add(node);
			}
		}
		
		return (DRNodeID[])nodes.toArray(new DRNodeID[nodes.size()]);
	}
	
	/**
	 * Return all unit items
	 * @return
	 */
	public UnitItem[] getUnitItems() {
		UnitItem[] unitItems = null;
		List list = m_selection.getItemsByType(4);
		// Unlike getNodeItems, this returns null rather than an empty array when the selection
		// gives no list.
		if (list != null) {
			unitItems = (UnitItem[]) list.toArray(new UnitItem[list.size()]);
		}
		
		return unitItems;
	}
	
	/**
	 * Return all child unit items of a provided node
	 * @param nodeItem
	 * @return
	 */
	public UnitItem[] getUnitItems(NodeItem nodeItem) {
		UnitItem[] unitItems = null;
		List list = m_selection.getChildItemsByType(nodeItem, 4, true);
		if (list != null) {
			unitItems = (UnitItem[])list.toArray(new UnitItem[list.size()]);
		}
		return unitItems;
	}
	
	/**
	 * Return the list of all unit IDs in the list
	 * @return
	 */
	public DRUnitID[] getUnits(DRNodeID node) {
		NodeItem nodeItem = findItem(node);
		List units = new ArrayList();
		if (nodeItem != null) {
			UnitItem[] items = getUnitItems(nodeItem);
			for (int i=0; i<items.length; i++) {
				DRUnitID unit = (DRUnitID)items[i].getItemID();
				if (unit != null) {
					units.add(unit);
				}
			}
		}
		
		return (DRUnitID[])units.toArray(new DRUnitID[units.size()]);
	}
	
	/**
	 * Return all port items
	 * @return
	 */
	public PortItem[] getPortItems() {
		PortItem[] portItems = null;
		List list = m_selection.getItemsByType(0);
		if (list != null) {
			portItems = (PortItem[]) list.toArray(new PortItem[list.size()]);
		}
		
		return portItems;
	}

	/**
	 * Return all child port items of a provided unit
	 * @param unitItem
	 * @return
	 */
	public PortItem[] getPortItems(UnitItem unitItem) {
		PortItem[] portItems = null;
		List list = m_selection.getChildItemsByType(unitItem, 0, true);
		if (list != null) {
			portItems = (PortItem[])list.toArray(new PortItem[list.size()]);
		}
		return portItems;
	}
	
	/**
	 * Return the list of all port IDs in the list
	 * @return
	 */
	public DRPortID[] getPorts(DRUnitID unit) {
		UnitItem unitItem = findItem(unit);
		List ports = new ArrayList();
		if (unitItem != null) {
			PortItem[] items = getPortItems(unitItem);
			for (int i=0; i<items.length; i++) {
				DRPortID port = (DRPortID)items[i].getItemID();
				if (port != null) {
					ports.add(port);
				}
			}
		}
		
		return (DRPortID[])ports.toArray(new DRPortID[ports.size()]);
	}
	
	/**
	 * Return the parent of the provided port item
	 * The parent will be a unit item
	 * @param port
	 * @return
	 */
	public UnitItem getParent(PortItem port) {
		// The cast assumes the port was inserted under a unit, as addPort does.
		return (UnitItem)m_selection.getParent(port);
	}
	
	/**
	 * Return the parent of the provided port item
	 * The parent will be a unit ID. Null is returned
	 * if the port or it's parent if not found.
	 * @param port
	 * @return
	 */
	public DRUnitID getParent(DRPortID port) {
		DRUnitID id = null;
		PortItem portItem = findItem(port);
		if (portItem != null) {
			UnitItem unitItem = getParent(portItem);
			if (unitItem != null) {
				id = (DRUnitID)unitItem.getItemID();
			}
		}
		
		return id;
	}
	
	
	/**
	 * Return the parent of the provided unit item
	 * The parent will be a node item
	 * @param unit
	 * @return
	 */
	public NodeItem getParent(UnitItem unit) {
		return (NodeItem)m_selection.getParent(unit);
	}
	
	/**
	 * Return the parent of the provided unit item
	 * The parent will be a node ID. Null is returned
	 * if the unit or it's parent if not found.
	 * @param unit
	 * @return
	 */
	public DRNodeID getParent(DRUnitID unit) {
		DRNodeID id = null;
		UnitItem unitItem = findItem(unit);
		if (unitItem != null) {
			NodeItem nodeItem = getParent(unitItem);
			if (nodeItem != null) {
				id = (DRNodeID)nodeItem.getItemID();
			}
		}
		
		return id;
	}
	

	
	//
	// Insertion Methods
	//
	
	/**
	 * Insert and return a new NodeItem in the list
	 * If the node already exists, this method returns 
	 * the existing item
	 * @param nodeID
	 * @return NodeItem object
	 */
	public NodeItem addNode(DRNodeID nodeID) {
		NodeItem item = findItem(nodeID);
		if (item == null) {
			item = new NodeItem(nodeID);
			// Nodes are inserted at the top level with no parent.
			m_selection.insertItem(item);
		}
		
		return item;
	}
	
	/**
	 * Insert and return a UnitItem in the tree.
	 * Requires that the parent node item already exists in
	 * the tree. Null is returned if the insertion was 
	 * unsuccessful or for some other error.
	 * @param unitID
	 * @param nodeID
	 * @return UnitItem object
	 */
	public UnitItem addUnit(DRNodeID nodeID, DRUnitID unitID) {
		// Unlike addNode, this does not look for an existing unit first. Whether a duplicate is
		// refused depends on what insertItem returns.
		UnitItem retVal = null;
		
		// Node item for parent
		NodeItem nodeItem = findItem(nodeID);
		if (nodeItem != null) {
			UnitItem unitItem = new UnitItem(unitID);
			if (m_selection.insertItem(nodeItem, unitItem)) {
				retVal = unitItem;
			}
		}
	
		return retVal;
	}
	
	/**
	 * Insert and return a PortItem in the tree.
	 * Requires that the parent unit item already exisit in
	 * the tree. Null is returned if the insertion was 
	 * unsuccessful or for some other error.
	 * @param unitID
	 * @param portID
	 * @return PortItem object
	 */
	public PortItem addPort(DRUnitID unitID, DRPortID portID) {
		PortItem retVal = null;
		
		// Unit item for parent
		UnitItem unitItem = findItem(unitID);
		if (unitItem != null) {
			PortItem portItem = new PortItem(portID);
			if (m_selection.insertItem(unitItem, portItem)) {
				retVal = portItem;
			}
		}
		
		return retVal;
	}

	/**
	 * Insert and return a PortItem in the tree.
	 * Converience method that will ensure the parent nodes 
	 * exist before inserting the port. Null is returned 
	 * if the insertion was unsuccessful or for some other error.
	 * @param nodeID
	 * @param unitID
	 * @param portID
	 * @return PortItem object
	 */
	public PortItem addPort(DRNodeID nodeID, DRUnitID unitID, DRPortID portID) {
		
		// Node item for parent
		NodeItem nodeItem = findItem(nodeID);
		// The order matters: node first, then unit, then port, because addUnit needs the node item
		// and addPort needs the unit item.
		if (nodeItem == null) {
			nodeItem = addNode(nodeID);
		}

		// Unit item for parent
		UnitItem unitItem = findItem(unitID);
		// A unit already present is reused as it stands, even if it sits under a different node
		// than nodeID.
		if (unitItem == null) {
			unitItem = addUnit(nodeID, unitID);
		}
		
		// The unit is looked up again here. If addUnit failed, this returns null.
		return addPort(unitID, portID);
	}
	
	
	//
	// Removal Methods
	//


	/**
	 * Delete the node represented by the provided node ID
	 * Returns true if successful
	 * @param node
	 * @return
	 */
	public boolean remove(DRNodeID node) {
		// Removal passes a new item built from the ID, so it relies on the same ID-based matching
		// as findItem.
		return m_selection.removeItem(new NodeItem(node));
	}

	/**
	 * Delete the unit represented by the provided unit ID
	 * Returns true if successful
	 * @param unit
	 * @return
	 */
	public boolean remove(DRUnitID unit) {
		return m_selection.removeItem(new UnitItem(unit));
	}
	
	/**
	 * Delete the port represented by the provided port ID
	 * Returns true if successful
	 * @param port
	 * @return
	 */
	public boolean remove(DRPortID port) {
		return m_selection.removeItem(new PortItem(port));
	}

	/**
	 * Remove component item from tree
	 * @param item
	 * @return
	 */
	public boolean remove(SelectionItem item) {
		return m_selection.removeItem(item);
	}
	
	/**
	 * Remove component items from tree
	 * @param items
	 * @return
	 */
	public boolean remove(SelectionItem[] items) {
		return m_selection.removeItems(items);
	}
	
	//
	// Search Methods
	//
	
	/**
	 * Return the node item in tree that is represented by provided node ID
	 * @param nodeID
	 * @return
	 */
	public NodeItem findItem(DRNodeID nodeID) {
		// The search passes a freshly built NodeItem, so Selection has to match items by ID rather
		// than by object identity, or nothing would ever be found.
		return (NodeItem)m_selection.findItem(new NodeItem(nodeID));
	}
	
	/**
	 * Return the unit item in tree that is represented by provided unit ID
	 * @param unitID
	 * @return
	 */
	public UnitItem findItem(DRUnitID unitID) {
		return (UnitItem)m_selection.findItem(new UnitItem(unitID));
	}

	/**
	 * Return the port item in tree that is represented by provided port ID
	 * @param portID
	 * @return
	 */
	public PortItem findItem(DRPortID portID) {
		return (PortItem)m_selection.findItem(new PortItem(portID));
	}
	
	/**
	 * Return <true> if node item is in tree
	 * @param nodeID
	 * @return
	 */
	public boolean contains(DRNodeID nodeID) {
		return m_selection.containsItem(new NodeItem(nodeID));
	}
	
	/**
	 * Return <true> if unit item is in tree
	 * @param unitID
	 * @return
	 */
	public boolean contains(DRUnitID unitID) {
		return m_selection.containsItem(new UnitItem(unitID));
	}

	/**
	 * Return <true> if port item is in tree
	 * @param portID
	 * @return
	 */
	public boolean contains(DRPortID portID) {
		return m_selection.containsItem(new PortItem(portID));
	}
	
	/**
	 * Returns true if any ports in the aggregation path are already present in the tree
	 * @param aggregation
	 * @return
	 */
	public boolean contains(DRPortAggregationInfo aggregation) {
		boolean retVal = false;
		
		DRPortInfo[] ports = aggregation.getPorts();
		// The loop does not stop at the first match. The result is true if any port is present,
		// and false for an aggregation with no ports.
		for (int i=0; i<ports.length; i++) {
			DRPortInfo port = ports[i];
			if (contains((DRPortID)port.getId())) {
				retVal = true;
			}
		}
		
		return retVal;
	}
	

	//
	// Misc. methods
	//
		
	/**
	 * Return <true> if tree is map dependent, meanin it's component
	 * objects will most likely be invalid if the map changes
	 * @return
	 */
	public boolean isMapDependent() {
		return m_selection.isMapDependent();
	}
	
	/**
	 * Return all items in list that are not found in the map
	 * @return
	 */
	public SelectionItem[] getMissingItems() {
		return m_selection.getMissingItems();
	}
	
	/**
	 * Convert all items in the tree to be map independent, so that
	 * they are valid in other maps
	 * @param map
	 */
	public void makeMapIndependent(MapDatabaseInterface map) {
		m_selection.makeMapIndependent(map);
	}
	
	/**
	 * Convert all items in the tree to be map dependent, so that
	 * they are valid in the provided map
	 * @param map
	 */
	public void makeMapDependent(MapDatabaseInterface map) {
		// Items whose lookup fails are left with a null ID. The ID-based getters then skip them.
		m_selection.makeMapDependent(map);
	}	

}
