package com.calvavex.wsd.tns.client.dialogs.selection.port;

import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSelectionDeviceNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhysicalID;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.tree.MutableTreeNode;

/**
 * A tree node used to represent a device for
 * port selection. A device node contains port groups and
 * units and their child nodes.
 *
 */
       
public class PortSelectionDeviceNode extends DeviceSelectionDeviceNode
{
	/**
	 * Property name used to get/set the device port summary
	 */

    protected static final String DEVICE_PORT_SUMMARY_PROPERTY = "portSelection.devicePortSummary";

	/**
	 * Property value used to indicate that all ports are selected
	 */

    protected final static String ALL_PORTS = "all";
   
	/**
	 * Property value used to indicate that no ports are selected
	 */

    protected final static String NO_PORTS = "none";

	/**
	 * Property value used to indicate that various ports are selected
	 */

    protected final static String VARIOUS_PORTS = "various";

    /**
     * The number of ports on the device
     */
    
    protected int m_portCount;

	/**
	 * The selection for the dialog
	 */

    protected Selection m_selection;
  
	/**
	 * Flag that indicates if the cached details are valid
	 */

    protected boolean m_bIsDetailValid;
    
    //
    // Get handle to the ResourceBundle containing texts and input fields
    //

    private ResourceBundle m_rb;

	/**
     * Create a tree node
     *
     * @param info map item info for the node represented
     * @param selection the selection for the dialog
     * @param selItem selection item for the node
     * @param physicalId info about the device
     * @param portCount the number of ports on the device
     * @param isHardwareSupported flag that indicates if the device
     *                            type hardware is supported by the device
     * @param isSoftwareSupported flag that indicates if the device
     *                            type software is supported by the device
     * @param nodeFactory factory to be used to create child nodes
     */
    
    public PortSelectionDeviceNode(DRNodeInfo info, Selection selection,
    		SelectionItem selItem, DRPhysicalID physicalId, int portCount, 
    		boolean isHardwareSupported, boolean isSoftwareSupported,
			PortSelectionNodeFactory nodeFactory)
    {  
        super(info, selItem, physicalId, isHardwareSupported, isSoftwareSupported, nodeFactory);
        
        // Counted before the device's units were released; it is not recomputed when children are
        // explored.
        m_portCount = portCount;
        m_selection = selection;
        m_bIsDetailValid = false;
        
        m_rb = ResourceHandler.getBundle("com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionDialog");
    }

	/**
     * Get number of ports on device
     * @return the number of ports on the device
     */
    
    public int getPortCount()
    { 
        return m_portCount;
    }
    
	/**
     * Get port summary for this node
     * @return the port summary text
     */
    
    public String getDetails()
    { 	
        String retVal = super.getDetails();
        
        // The port summary is shown only when the base class has no details of its own, signalled
        // by an empty string.
        if (retVal.length()==0) {
        	
        	// Reset property if details are invalid

        	if (!m_bIsDetailValid) {
        		// The summary is recomputed once after each invalidateDetails call and otherwise
        		// read from the selection item's cached data.
        		updatePortSummary();
        		m_bIsDetailValid = true;
        	}
        	
            // Get the cached details

        	String summary = (String) m_item.getData(DEVICE_PORT_SUMMARY_PROPERTY);

        	// A missing summary, or NO_PORTS, falls through to the "no ports selected" text.
        	if (summary!=null && summary.equals(ALL_PORTS)) {
        		retVal = m_rb.getString("IDS_DeviceNode_AllPortsSelected");     
        	} else if (summary!=null && summary.equals(VARIOUS_PORTS)) {
        		retVal = m_rb.getString("IDS_DeviceNode_VariousPortsSelected");     
        	} else {
        		retVal = m_rb.getString("IDS_DeviceNode_NoPortsSelected");
        	}
		}
			
		return retVal;
    }

	/**
     * Invalidate the details
     */

	public void invalidateDetails()
	{
		// Call after the selection changes so the next getDetails recomputes the port summary.
		m_bIsDetailValid = false;
	}

    /**
     * Update the cached port summary property
     */

    protected void updatePortSummary()
    {
    	// Initialize the node summary property based on the summary of the children

        SelectionItem selItem = getSelectionItem();
        // Without a selection item no summary is stored, and getDetails shows the "no ports
        // selected" text.
        if (selItem != null)
        {
            int availablePorts = getPortCount();
            
            // Counts the selected child items of type 0 under this device.
            int selectedPorts = m_selection.getChildItemsByType(selItem,
                    0, true).size();

            // Example: 8 ports with 8 selected gives ALL_PORTS, 3 selected gives VARIOUS_PORTS,
            // none gives NO_PORTS. The availablePorts guard makes a device with no countable ports
            // report NO_PORTS rather than ALL_PORTS.
            if (availablePorts > 0 && selectedPorts == availablePorts)
            {
                selItem.addData(DEVICE_PORT_SUMMARY_PROPERTY, ALL_PORTS);
            }
            else if (selectedPorts == 0)
            {
                selItem.addData(DEVICE_PORT_SUMMARY_PROPERTY, NO_PORTS);
            }
            else 
            {
                selItem.addData(DEVICE_PORT_SUMMARY_PROPERTY, VARIOUS_PORTS);
            }           
        }
    }


	/**
     * Override ExplorableNode to create children from both units and port aggregations
     */
    
    protected void createChildren()
    {
        // The cast selects the device overload of getChildren, which returns both unit and
        // aggregation nodes; the factory must be a PortSelectionNodeFactory.
        List children = ((PortSelectionNodeFactory)m_nodeFactory).getChildren(this);
        
        Iterator it = children.iterator();
        
        while (it.hasNext()) {
            add((MutableTreeNode)it.next());
        }   
    }
}
