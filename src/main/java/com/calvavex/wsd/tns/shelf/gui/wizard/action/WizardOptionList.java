package com.calvavex.wsd.tns.shelf.gui.wizard.action;

import java.util.Vector;

/**
 * A list of WizardOption objects
 * 
 * 
 */
public class WizardOptionList {

	/**
	 * These values match the WizardOptionPanel constants of the same names.
	 */
	public static final int RADIO_STYLE = 1;

	public static final int CHECKBOX_STYLE = 2;

	private int m_style;

	private Vector m_list = new Vector();

	/**
	 * Constructing a list of options by style.
	 * 
	 * @param style
	 *            RADIO_STYLE or CHECKBOX_STYLE
	 */
	public WizardOptionList(int style) {
		// Any value other than CHECKBOX_STYLE, including 0, falls back to RADIO_STYLE.
		if (style != CHECKBOX_STYLE)
			m_style = RADIO_STYLE;
		else
			m_style = CHECKBOX_STYLE;
	}

	/**
	 * Add an option to the list.
	 * 
	 * @param o
	 *            WizardOption object
	 */
	public void addOption(WizardOption o) {
		// Duplicates are not checked. The order of adding sets both the display order and the
		// index used by getOption.
		m_list.addElement(o);
	}// End addOption

	/**
	 * Get an option from the list.
	 * 
	 * @param index
	 *            index
	 * @return Wizard Option object.
	 */
	public WizardOption getOption(int index) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
		return (WizardOption) m_list.elementAt(index);
	}// End getOption method

	/**
	 * Return a list of selected options.
	 * 
	 * @return WizardOption[] list of options, or null if none is selected
	 */
	public WizardOption[] getSelectedOptions() {

		Vector selection = new Vector();

		for (int x = 0; x < m_list.size(); x++) {
			WizardOption o = (WizardOption) m_list.elementAt(x);
			if (o.isSelected())
				selection.addElement(o);
		}

		int selectionCount = selection.size();

		// Returns null, not an empty array, so callers must check. For example, with three options
		// where the first and third are selected, those two come back in list order.
		if (selectionCount == 0)
			return null;
		else {
			WizardOption[] returnList = new WizardOption[selection.size()];
			selection.copyInto(returnList);

			return returnList;
		}
	}// End getSelectedOptions

	/**
	 * Get the list size.
	 * 
	 * @return int list size
	 */
	public int getListLength() {
		return m_list.size();
	}// End getListLength

	/**
	 * Get the style.
	 * 
	 * @return int style
	 */
	public int getStyle() {
		return m_style;
	}

}
