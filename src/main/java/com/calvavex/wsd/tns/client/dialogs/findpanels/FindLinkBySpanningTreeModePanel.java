package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindLinkBySpanningTreeModeMode;
import com.calvavex.wsd.tns.server.commands.findnode.FindLinkBySpanningTreeModeRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableSpanningTreeModeColumn;

import java.util.MissingResourceException;

import javax.swing.JComboBox;

/**
 * the panel class to find links with particular spanning tree modes.
 */
public class FindLinkBySpanningTreeModePanel
		extends FindByPanelWithSingleComboBox
{
	/**
	 * Shared by every instance. It is built once, on first use.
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
			return (getResourceHandler().getString("IDS_LABEL_FINDBY_SpanningTreeMode")); //$NON-NLS-1$
		}// end of try
		catch (MissingResourceException mrex)
		{
			return ("Spanning tree mode"); //$NON-NLS-1$
		}// end of catch
	}// end of ()

	/**
	 * populates the combo box with appropriate combo box items.
	 * 
	 * @param comboBox
	 *            the combo box to populate.
	 * @param server
	 *            the ServerSession to populate from.
	 */
	protected void populateComboBox(JComboBox comboBox, ServerSession server)
	{
		// The mode objects themselves are the combo items and are shown through their own
		// toString. Forwarding is added first, so it is the default selection.
		comboBox.addItem(FindLinkBySpanningTreeModeMode.FORWARDING);
		comboBox.addItem(FindLinkBySpanningTreeModeMode.BLOCKED);
		comboBox.addItem(FindLinkBySpanningTreeModeMode.DISABLED);
	}// end of (JComboBox, ServerSession)

	/**
	 * returns the columns which need to be shown in the NodeTable to display the results of the find operation.
	 * 
	 * @return the columns which should be shown in the NodeTable.
	 */
	public NodeTableColumn[] getColumns()
	{
		// The spanning tree mode column is added as the fourth column, index 3, which
		// getSearchResultsColumn returns.
		if (s_columns == null)
			s_columns = getNameTypeSpeedValueColumns(NodeTableSpanningTreeModeColumn.getInstance());
		return (s_columns);
	}// end of ()

	/**
	 * returns the column in the NodeTable that should be searched for the result of the find operation.
	 * 
	 * @return the column in the NodeTable to search for the result.
	 */
	public int getSearchResultsColumn()
	{
		// the spanning tree mode column.
		return (3);
	}// end of ()

	/**
	 * returns a FindRequest derived class that corresponds to the item selected in the combo box.
	 * 
	 * @return the FindRequest derived class to use to perform the find.
	 */
	public FindRequest getRequest()
	{
		// Returns null until the combo box exists.
		if (getComboBox() == null)
			return (null);

		// The cast holds because populateComboBox adds only FindLinkBySpanningTreeModeMode values.
		return new FindLinkBySpanningTreeModeRequest((FindLinkBySpanningTreeModeMode) getComboBox().getSelectedItem());
	}// end of ()
}// end of class FindLinkBySpanningTreeModePanel
