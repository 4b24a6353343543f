package com.calvavex.wsd.tns.client.dialogs.selection.port;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;

/**
 * A tree node representing a port in the port groups section of the
 * port selection tree. 
 *
 */
       
public class PortSelectionAggregatedPortNode extends PortSelectionPortNode
{
	/**
	 * Flag used to indicate if the node is in chassis
	 */

	protected boolean m_bIsSlotOrModule;

    /**
    * Constructor
    * @param portInfo info about the node
    * @param selection the selection for the dialog
    * @param portAggregationInfo info about the port aggregation
    * @param connectedItemInfo info about the item connected to the port
    * @param isSlotOrModule flag indicating if the node is
    *                       in a slot or in a module
    */

    public PortSelectionAggregatedPortNode(DRPortInfo portInfo, Selection selection,
    		DRPortAggregationInfo portAggregationInfo,
    		DRMapItemInfo connectedItemInfo, 
			boolean isSlotOrModule)
    {
    	super(portInfo, selection, portAggregationInfo, connectedItemInfo);
    	// Passed to getPortDescription as its first flag when the node name is built.
    	m_bIsSlotOrModule = isSlotOrModule;
    }

	/**
     * Get the node name
     * @param info selection tree node info object
     * @return node name
     */

	protected String getName(DRItemInfo info)
	{
		return ((DRPortInfo)info).getPortDescription(m_bIsSlotOrModule, false, false);
	}


	/**
	 * Compare two tree nodes.  Port nodes are sorted by their
	 * position in the device.
	 * 
	 * @param o object to compare with this one
	 *
	 * @return zero if equal, negative if
	 *         this one is less, positive if larger than other
	 */

	public int compareTo(Object o)
	{
		int retVal = 0;

		DRPortInfo myPort = (DRPortInfo) m_info;
		// The other node must also hold a DRPortInfo, or the cast fails.
		DRPortInfo otherPort = (DRPortInfo) ((SelectionTreeNode) o).getItemInfo();

		// Orders by unit first and port number second: unit 1 port 5 against unit 2 port 1 gives
		// -1; unit 3 port 2 against unit 3 port 7 gives -5.
		retVal = myPort.getUnitNum() - otherPort.getUnitNum();

		if (retVal == 0)	// Same unit
		{
			// compare port numbers

			retVal = myPort.getPortNum() - otherPort.getPortNum();
		}

		return retVal;
	}


}
