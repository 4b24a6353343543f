package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import java.awt.Container;

/**
 * <b>Purpose:</b> a minimal interface to allow AddServersPanel and AddServerDlg
 * to communicate without being coupled.
 * <p>
 * 
 */
interface AddServersContainer {
	/**
	 * @return a resource from the keyed resource bundle.
	 */
	String getResourceString(String key);

	/**
	 * Populates a table model with a predefined selection of entries
	 * 
	 * @param model
	 *            the table model to be populated
	 */
	void fillTableModel(ServersTableModel model);

	/**
	 * @return the container to which the filler component is added
	 */
	Container getContainer();
}
