package com.calvavex.wsd.tns.client.dialogs.findpanels;

/**
 * A list of events for a default find-by control panel.
 *
 */
public interface DefaultFindByControlPanelClient {

	/**
	 * A find was triggered from within a find-by panel (ENTER key).
	 *
	 * @param findByPanel the current find-by panel
	 */
	public void handleFindTriggeredFromPanel( FindByPanel findByPanel );

	/**
	 * The Find By Panel Group changed.  Eg. it was property based and as been changed to Network Address based.
	 *
	 * @param oldFindByPanelGroup the previously selected group
	 * @param newFindByPanelGroup the newly selected group
	 */
	public void handleChangeInPanelGroupSelection(
			FindByPanelGroup oldFindByPanelGroup,
			FindByPanelGroup newFindByPanelGroup
	);


	/**
	 * The Find By Panel changed.  Eg. it was say Node Property based and as been
	 * changed to Network Address based.
	 *
	 * @param oldFindByPanel the previously selected panel
	 * @param newFindByPanel the newly selected panel
	 */
	public void handleChangeInPanelSelection(
			FindByPanel oldFindByPanel,
			FindByPanel newFindByPanel
	);
}
