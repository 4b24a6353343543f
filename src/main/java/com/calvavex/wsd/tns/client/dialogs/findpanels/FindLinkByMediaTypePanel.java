package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindLinkByMediaTypeRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;

import java.util.Collections;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Panel to allow finding links by their media type.
 */
public class FindLinkByMediaTypePanel extends FindByPanelWithSingleComboBox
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
			return (getResourceHandler().getString("IDS_LABEL_FINDBY_MediaType")); //$NON-NLS-1$
		} catch (MissingResourceException mrex)
		{
			return ("Media type"); //$NON-NLS-1$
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
		Vector known = DRIfTypeFamily.getKnownFamilies(false);
		// also offer the family of the unknown interface type.
		known.add(DRIfTypeFamily.getFamilyForIfType(-1));
		// Each family is wrapped so the combo box shows its name and can be sorted by it.
		Vector families = new Vector();
		Iterator iterator = known.iterator();
		while(iterator.hasNext())
		{
			families.add(new MediaTypeComboItem((DRIfTypeFamily) iterator.next()));
		}
		// Sorts by display name with String.compareTo, which is case-sensitive (uppercase before
		// lowercase). The unknown family added above is placed by its name, not kept last.
		Collections.sort(families);
		iterator = families.iterator();
		while(iterator.hasNext())
		{
			// After sorting, the alphabetically first family is the default selection.
			comboBox.addItem(iterator.next());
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
		// the type column.
		return (1);
	}// end of ()

	/**
	 * returns a FindRequest derived class that corresponds to the item selected in the combo box.
	 * 
	 * @return the FindRequest derived class to use to perform the find.
	 */
	public FindRequest getRequest()
	{
		if (getComboBox() == null)
			return (null);
		// The request carries the DRIfTypeFamily object itself, not its display name. Returns null
		// until the combo box exists.
		return (new FindLinkByMediaTypeRequest(((MediaTypeComboItem) getComboBox().getSelectedItem()).getMediaType()));
	}// end of ()

	/**
	 * a class to associate a media type with a displayable name.
	 */
	private class MediaTypeComboItem
			implements Comparable
	{
		private DRIfTypeFamily	m_mediaType;

		/**
		 * creates a MediaTypeComboItem using the specified media type
		 * 
		 * @param mediaTypeFamily
		 *            the media type associated with the MediaTypeComboItem
		 */
		public MediaTypeComboItem(DRIfTypeFamily mediaTypeFamily)
		{
			m_mediaType = mediaTypeFamily;
		}// end of (DRIfTypeFamily)

		/**
		 * Get the media type which this MediaTypeComboItem represents.
		 * 
		 * @return the media type represented by this MediaTypeComboItem.
		 */
		public DRIfTypeFamily getMediaType()
		{
			return (m_mediaType);
		}// end of ()

		/**
		 * gets a string to show when this MediaTypeComboItem is displayed in a combo box.
		 * 
		 * @return the string to display in the combo box.
		 */
		public String toString()
		{
			// This name is both the combo label and the sort key used by compareTo.
			return (m_mediaType.getName());
		}// end of ()

		/**
		 * compares this item to another item by name for sorting purposes.
		 * 
		 * @param object
		 *            an Object to compare with this MediaTypeComboItem.
		 * @return an int indicating the relative sort order of the two items.
		 */
		public int compareTo(Object object)
		{
			// Only other MediaTypeComboItems are ordered by name. Any other object compares as
			// equal.
			if (object instanceof MediaTypeComboItem)
				return (toString().compareTo(object.toString()));
			else
				return (0);
		}// end of (Object)

	}// end of class MediaTypeComboItem
}// end of class FindLinkByMediaTypePanel
