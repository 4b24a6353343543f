package com.calvavex.wsd.tns.client.dialogs.selection.port;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

/**
 * A tree node used to represent a port aggregation
 * for port selection.
 *
 */
       
public class PortSelectionAggregateLinkNode extends SelectionTreeNode
{
    /**
     * Null when none of the aggregated ports is connected to a map item; getName then shows only
     * the aggregation description.
     */
    protected DRMapItemInfo m_connectedItemInfo;

    protected PortSelectionNodeFactory m_nodeFactory;

	//
    // Get handle to the ResourceBundle containing texts
    //

    private ResourceHandler m_rb;

	/**
     * Create a tree node
     * @param info port group information
     * @param connectedItemInfo info about the item connected to the port group
     * @param nodeFactory to be used from child node creation
     */
    
    public PortSelectionAggregateLinkNode(DRPortAggregationInfo info, DRMapItemInfo connectedItemInfo, PortSelectionNodeFactory nodeFactory)
    {  
        super(info, null);
        m_connectedItemInfo = connectedItemInfo;
        m_nodeFactory = nodeFactory;
        m_rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionDialog");
    }

	/**
     * Get map info about the connected device and port
     *
     * @return a reference to the map info about
     *         the connected item, or null if unconnected
     */

    public DRMapItemInfo getConectedItem()
    {
    	return m_connectedItemInfo;
    }

	/**
     * Get the node name
     * @param info selection tree node info object
     * @return node name
     */
    
    protected String getName(DRItemInfo info)
    {
        String aggregationDescr = ((DRPortAggregationInfo)info).getDescription();

        // Create a full description
        // This is the aggregation description, followed by a description of the connection
        
        StringBuffer fullDescr = new StringBuffer(aggregationDescr);

        if (m_connectedItemInfo!=null) {
        	String connectionName = m_connectedItemInfo.getDisplayName();
        	// The name becomes "description: connection text", where the connection text is the
        	// resource string filled with the connected item's display name.
        	String connectionDescr = m_rb.get("IDS_PortNode_Connection", connectionName);
        	fullDescr.append(": ");
        	fullDescr.append(connectionDescr);
        }
        return fullDescr.toString();
    }
    
	/**
	 * Check if aggregations allow children
	 * 
	 * @return false
	 */

    public boolean getAllowsChildren() 
    {     
        return false;
    }

	/**
	 * Check if the node is a leaf
	 * 
	 * @return true if the node is a aggregation on an unsupported device
     * 		   or on a supported device that has been explored and
     * 		   contains no ports; otherwise false
     * 		   
	 */

    public boolean isLeaf() 
    {
		// The parent must be a PortSelectionDeviceNode, or the cast fails. Aggregations on
		// unsupported devices are always leaves; on supported devices they show as expandable
		// until explored and found empty.
		if (((PortSelectionDeviceNode)getParent()).isSupported()) {
    	    return isExplored() && getChildCount()==0;
		}
    	return true;
    }

	/**
     * Explore the next level of children
     */
    
    public void explore() 
    {  
        // Children are built only while the node is unexplored, so repeated expansion does not add
        // them a second time.
        if (!isExplored()) {
        	super.explore();
            createChildren();
        }
    }
    
	/**
     * Create child nodes for an aggregation
     */
    
    protected void createChildren()
    {
        // The static type of this selects the factory's aggregation overload.
        List children = m_nodeFactory.getChildren(this);
        
        Iterator it = children.iterator();
        
        while (it.hasNext()) {
            add((MutableTreeNode)it.next());
        }
    }

	/**
     * Compare two tree nodes. Port aggregation nodes are sorted
     * by their ID's
     * 
     * @param o object to compare with this one
     *
     * @return zero if equal, negative if
     *         this one is less, positive if larger than other
     */

    public int compareTo(Object o)
    {
    	// Units are always sorted before other node types
		 
		if (o instanceof PortSelectionUnitNode) {
			// Returning positive for any unit node puts units before aggregations.
			return 1;
		}
		        
		// We know the node is a aggregation node, compare trunk id's
	 		
		DRPortAggregationInfo myAgg = (DRPortAggregationInfo)m_info;
		// Any non-unit node compared here must hold a DRPortAggregationInfo, or the cast fails.
		DRPortAggregationInfo otherAgg = (DRPortAggregationInfo)((SelectionTreeNode)o).getItemInfo();
					
		// The sign of the difference orders by trunk id, e.g. trunk 3 against trunk 7 gives -4, so
		// trunk 3 comes first.
		return myAgg.getTrunkId() - otherAgg.getTrunkId();
    }
}
