package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindMapItemByCommentRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableCommentColumn;

import java.util.MissingResourceException;

/**
 * the panel class that allows finding map items by their comments.
 */
public class FindMapItemByCommentPanel extends FindByPanelWithSingleTextField
{
	/**
	 * the NodeTableColumns that are displayed for this find by method.
	 */
	private static NodeTableColumn[]	s_columns	= null;

	/**
	 * returns a String that provides a descriptive name for the find by method.
	 * 
	 * @return a String naming the find by method.
	 */
	public String toString()
	{
		try
		{
			return (getResourceHandler().getString("IDS_LABEL_FINDBY_Comment")); //$NON-NLS-1$
		}// end of try
		catch (MissingResourceException mrex)
		{
			return ("Comment"); //$NON-NLS-1$
		}// end of catch
	}// end of ()

	/**
	 * returns the columns which need to be shown in the NodeTable to display the results of the find operation.
	 * 
	 * @return the columns which should be shown in the NodeTable.
	 */
	public NodeTableColumn[] getColumns()
	{
		// The comment column follows name, type and address, so it sits at index 3, which
		// getSearchResultsColumn returns.
		if (s_columns == null)
			s_columns = getNameTypeAddressValueColumns(NodeTableCommentColumn.getInstance());
		return (s_columns);
	}// end of ()

	/**
	 * returns the column in the NodeTable that should be searched for the result of the find operation.
	 * 
	 * @return the column in the NodeTable to search for the result.
	 */
	public int getSearchResultsColumn()
	{
		// the comment value column.
		return (3);
	}// end of ()

	/**
	 * returns a FindRequest derived class that corresponds to the text typed in the text field.
	 * 
	 * @return the FindRequest derived class to use to perform the find.
	 */
	public FindRequest getRequest()
	{
		// Returns null until the text field exists.
		if (getTextField() == null)
			return (null);
		// The text is passed exactly as typed. It may be empty or contain only spaces, since it is
		// not trimmed or checked here.
		FindRequest request = new FindMapItemByCommentRequest(getTextField().getText());
		return (request);
	}
}// end of class FindMapItemByCommentPanel
