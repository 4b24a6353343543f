/*
 * Wraps a CheckboxList so that a wizard option can show it as its extra component, and getList
 * gives callers the list itself.
 */
package com.calvavex.wsd.tns.shelf.gui.wizard.action;

import com.calvavex.wsd.tns.shelf.gui.checkboxList.CheckboxList;

import javax.swing.JComponent;

public class WizardOptionCheckboxList implements WizardOptionObjectIfc {

	private CheckboxList m_list;

	public WizardOptionCheckboxList(String[] listBoxElements,
			boolean[] selected, int visibleRowCount) {
		m_list = new CheckboxList(listBoxElements, selected, visibleRowCount);
	}

	@Override
	public JComponent getJComponent() {
		// Returns the list's scroll pane, which an option panel places in its centre with the
		// description below.
		return m_list.getScrollPane();
	}

	@Override
	public boolean objectAvailable() {

		return ((m_list == null) ? false : true);

	} // End method

	public CheckboxList getList() {
		return m_list;
	} // End method

}
