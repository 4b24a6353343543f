package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindLinkByDuplexModeRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;

import java.util.MissingResourceException;

import javax.swing.JComboBox;

/**
 * Panel that finds links by full or half duplex. Results show name, type, speed and duplex
 * columns, and the duplex column is searched.
 */
public class FindLinkByDuplexModePanel extends FindByPanelWithSingleComboBox
{
	/**
	 * Shared by every instance. It is built on the first getColumns call and reused after that.
	 */
	private static NodeTableColumn[]		s_columns		= null;
	/**
	 * Held per instance, so each panel builds its own two items the first time its combo box is
	 * populated. Later calls reuse them.
	 */
	private DuplexModeComboBoxItem[]		s_duplexModes	= null;

	/**
	 * returns a String that provides a descriptive name for the find by method.
	 * 
	 * @return a String naming the find by method.
	 */
	public String toString()
	{
		try
		{
			return (getResourceHandler().getString("IDS_LABEL_FINDBY_DuplexMode")); //$NON-NLS-1$
		} catch (MissingResourceException mrex)
		{
			return ("Duplex mode"); //$NON-NLS-1$
		}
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
		if (s_duplexModes == null)
		{
			// Array order is combo order. Full duplex is added first, so it is the item a new
			// combo box selects.
			s_duplexModes = new DuplexModeComboBoxItem[2];
			// full duplex is mode 1, half duplex is mode 0.
			s_duplexModes[0] = new DuplexModeComboBoxItem(
					getResourceHandler().getString("IDS_DUPLEX_MODE_FULL"), 1); //$NON-NLS-1$
			s_duplexModes[1] = new DuplexModeComboBoxItem(
					getResourceHandler().getString("IDS_DUPLEX_MODE_HALF"), 0); //$NON-NLS-1$
		}

		for(int i = 0; i < s_duplexModes.length; i++)
		{
			comboBox.addItem(s_duplexModes[i]);
		}
	}// end of (JComboBox, ServerSession)

	/**
	 * returns the columns which need to be shown in the NodeTable to display the results of the find operation.
	 * 
	 * @return the columns which should be shown in the NodeTable.
	 */
	public NodeTableColumn[] getColumns()
	{
		if (s_columns == null)
			s_columns = getNameTypeSpeedDuplexColumns();
		return (s_columns);
	}// end of ()

	/**
	 * returns the column in the NodeTable that should be searched for the result of the find operation.
	 * 
	 * @return the column in the NodeTable to search for the result.
	 */
	public int getSearchResultsColumn()
	{
		// the duplex mode column.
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
		// The cast holds because populateComboBox adds only DuplexModeComboBoxItem objects. The
		// request gets the int mode (1 or 0), not the label.
		return (new FindLinkByDuplexModeRequest(((DuplexModeComboBoxItem) getComboBox().getSelectedItem())
				.getDuplexMode()));
	}// end of ()

	/**
	 * a class to associate a duplex mode with a displayable name.
	 */
	private class DuplexModeComboBoxItem
	{
		/**
		 * The combo box shows this name through toString. Only m_duplexMode is sent in the
		 * request.
		 */
		private String	m_name;
		private int		m_duplexMode;

		/**
		 * creates a DuplexModeComboBoxItem using the specified name and duplexMode
		 * 
		 * @param name
		 *            the name that the DuplexModeComboBoxItem should display
		 * @param duplexMode
		 *            the duplexMode associated with the DuplexModeComboBoxItem
		 */
		public DuplexModeComboBoxItem(String name, int duplexMode)
		{
			m_name = name;
			m_duplexMode = duplexMode;
		}// end of (String, int)

		/**
		 * Get the duplex mode which this DuplexModeComboBoxItem represents.
		 * 
		 * @return the duplex mode represented by this DuplexModeComboBoxItem.
		 */
		public int getDuplexMode()
		{
			return (m_duplexMode);
		}// end of ()

		/**
		 * gets a string to show when this DuplexModeComboBoxItem is displayed in a combo box.
		 * 
		 * @return the string to display in the combo box.
		 */
		public String toString()
		{
			return (m_name);
		}// end of ()
	}// end of class DuplexModeComboBoxItem
}// end of class FindLinkByDuplexModePanel
