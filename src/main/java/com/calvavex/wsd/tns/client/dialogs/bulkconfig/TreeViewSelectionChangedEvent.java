package com.calvavex.wsd.tns.client.dialogs.bulkconfig;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.FeatureTemplatePaneSummary;

/**
 * The <code>TreeViewSelectionChangedEvent</code> encapsulates information
 * about a change in selection made with a <code>ConfigurationTreeView</code>.
 *
 */
public class TreeViewSelectionChangedEvent
{
	/**
	 * Both fields are set only in the constructor and have no setters, so an event does not change
	 * after creation.
	 */
	private FeatureTemplatePaneSummary m_oldSelection;
	private FeatureTemplatePaneSummary m_newSelection;

	/**
	 * Create a new <code>TreeViewSelectionChangedEvent</code> detailing the
	 * old and new selections made on the tree view.
	 * <br>
	 * The method assumes that <code>newSelection</code> is not <code>null</code>.
	 *
	 * @param oldSelection The old selection. A <code>null</code> value indicates
	 * 					that there was no previous selection.
	 * @param newSelection The new selection.
	 */
	public TreeViewSelectionChangedEvent(
		FeatureTemplatePaneSummary oldSelection,
		FeatureTemplatePaneSummary newSelection)
	{
		// ConfigurationTreeView passes null here for its first leaf selection, because its current
		// selection starts unset.
		m_oldSelection = oldSelection;
		m_newSelection = newSelection;
	}

	/**
	 * Get the previous selection represented by this event.
	 *
	 * @return The previous selection if there was one, otherwise
	 * 			<code>null</code>.
	 */
	public FeatureTemplatePaneSummary getOldSelection()
	{
		return m_oldSelection;
	}

	/**
	 * Get the new selection represented by this selection event.
	 *
	 * @return The new selection.
	 */
	public FeatureTemplatePaneSummary getNewSelection()
	{
		return m_newSelection;
	}
}
