package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindLinkByResilientLinkRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;

import java.util.MissingResourceException;

/**
 * the panel class to find links which are resilient.
 */
public class FindLinkByResilientLinkPanel extends FindByPanelWithNoFields
{
	/**
	 * returns the columns which need to be shown in the NodeTable to display the results of the find operation.
	 * 
	 * @return the columns which should be shown in the NodeTable.
	 */
	public NodeTableColumn[] getColumns()
	{
		// Unlike the other link panels, this builds a new column array on every call rather than
		// caching it.
		return (getNameTypeSpeedDuplexColumns());
	}// end of ()

	/**
	 * returns a String that provides a descriptive name for the find by method.
	 * 
	 * @return a String naming the find by method.
	 */
	public String toString()
	{
		try
		{
			return (getResourceHandler().getString("IDS_LABEL_FINDBY_ResilientLink")); //$NON-NLS-1$
		}// end of try
		catch (MissingResourceException mrex)
		{
			return ("Resilient link"); //$NON-NLS-1$
		}// end of catch
	}// end of ()

	/**
	 * returns the column in the NodeTable that should be searched for the result of the find operation.
	 * 
	 * @return the column in the NodeTable to search for the result.
	 */
	public int getSearchResultsColumn()
	{
		// the name column.
		return (0);
	}// end of ()

	/**
	 * returns a FindRequest object that is suitable for representing the panels's request: Note: the returned
	 * FindRequest is NOT registered with a ServerSession.
	 * 
	 * @return the FindRequest to use to perform the find.
	 */
	public FindRequest getRequest()
	{
		// The panel takes no input, so this never returns null. Each call returns a new request.
		return (new FindLinkByResilientLinkRequest());
	}// end of ()
}// end of class FindLinkByResilientLinkPanel
