package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.event.KeyListener;

import javax.swing.JPanel;

/**
 * Simple routines useful to very simple panels.  Generally, the intention is
 * to derive from said panels.
 * 
 */
public abstract class FindByPanelWithNoFields extends FindByPanel{

	/* (non-Javadoc)
	 * @see com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanel#getValueDescription()
	 */
	public String getValueDescription() {
		// Null makes DefaultFindByControlPanel show an empty description label.
		return null;
	}

	/**
	 * This find-by requires no interaction.  You just press the Find button.
	 */
	protected JPanel constructPanel(ServerSession server, KeyListener keyListener) {

		// The empty panel never receives the key listener, so ENTER cannot trigger a find from it.
		return new JPanel();
	}

	/* (non-Javadoc)
	 * @see com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanel#resetPanel()
	 */
	public void resetPanel() {
		// no panel state to reset
	}
}
