package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindLinkByVLANIDRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.commands.options.OptionsVlanHandler;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableVLANColumn;

/**
 * panel class to find links on a particular VLAN.
 */
public class FindLinkByVLANPanel extends FindByVLANPanel
{
	/**
	 * Shared by every instance. It is built once, on first use.
	 */
	private static NodeTableColumn[]	s_columns	= null;

	/**
	 * returns the columns which need to be shown in the NodeTable to display the results of the find operation.
	 * 
	 * @return the columns which should be shown in the NodeTable.
	 */
	public NodeTableColumn[] getColumns()
	{
		// The VLAN column is added as the fourth column, index 3, which getSearchResultsColumn
		// returns.
		if (s_columns == null)
			s_columns = getNameTypeSpeedValueColumns(NodeTableVLANColumn.getInstance());
		return (s_columns);
	}// end of ()

	/**
	 * returns the column in the NodeTable that should be searched for the result of the find operation.
	 * 
	 * @return the column in the NodeTable to search for the result.
	 */
	public int getSearchResultsColumn()
	{
		// the VLAN column.
		return (3);
	}// end of ()

	/**
	 * creates the request that will find links on a VLAN.
	 * 
	 * @param vlanName
	 *            the VLAN name to search for.
	 * @param vlanID
	 *            the VLANID to search for.
	 * @param vlanDBID
	 *            the VLANDBID to search for.
	 * @param vlanFilterOptions
	 *            the OptionsVlanHandler that describes the rest of the find by criteria.
	 * @return the FindRequest derived object that describes the request.
	 */
	protected FindRequest getFindByVLANIDRequest(String vlanName, DRDot1QVLANID vlanID, DRVLANID vlanDBID,
			OptionsVlanHandler vlanFilterOptions)
	{
		// The VLAN name, both IDs and the filter options are passed through unchanged. This
		// override only picks the link request type.
		return (new FindLinkByVLANIDRequest(vlanName, vlanID, vlanDBID, vlanFilterOptions));
	}// end of (String, DRDot1QVLANID, DRVLANID, OptionsVlanHandler)

}// end of class FindLinkByVLANPanel
