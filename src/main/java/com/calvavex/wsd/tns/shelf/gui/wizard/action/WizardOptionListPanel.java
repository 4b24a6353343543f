package com.calvavex.wsd.tns.shelf.gui.wizard.action;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Displays a list of options.
 * 
 */
public class WizardOptionListPanel extends JPanel {

	private int m_listCount;
	private ButtonGroup m_bg;
	private WizardOptionPanel m_buttons[];
	private WizardOptionList m_list;

	/**
	 * Constructs a panel from the specified list.
	 */
	public WizardOptionListPanel(WizardOptionList list) {
		this(list, null);
	}

	/**
	 * Constructs a panel from the specified list.
	 */
	public WizardOptionListPanel(WizardOptionList list,
			WizardOptionListener listener) {
		// The count is fixed here, so options added to the list later get no button.
		m_listCount = list.getListLength();

		// One column with one row per option and 10-pixel gaps.
		setLayout(new GridLayout(0, 1, 10, 10));
		m_bg = new ButtonGroup();

		m_buttons = new WizardOptionPanel[m_listCount];

		buildOptionPanel(list, listener);

		m_list = list;
	}// end constructor

	/**
	 * Worker method: called by constructor to build layout.
	 */
	private void buildOptionPanel(WizardOptionList list,
			WizardOptionListener listener) {
		for (int x = 0; x < m_listCount; x++) {

			if (list.getStyle() == WizardOptionList.CHECKBOX_STYLE)
				m_buttons[x] = new WizardOptionPanel(list.getOption(x),
						WizardOptionPanel.CHECKBOX_STYLE, listener);
			else {
				m_buttons[x] = new WizardOptionPanel(list.getOption(x),
						WizardOptionPanel.RADIO_STYLE, listener);
				// Only radio buttons join the group, which keeps at most one selected. Checkboxes
				// toggle independently.
				m_buttons[x].addToButtonGroup(m_bg);
			}

			add(m_buttons[x]);
		}
	}// End method

	/**
	 * option is a list position. This updates both the button and the option's state.
	 */
	public void setSelected(int option, boolean select) {
		m_buttons[option].setSelected(select);
	}// End method

	public void setEnabled(boolean b) {
		// Covers only the buttons built at construction.
		for (int x = 0; x < m_listCount; x++) {
			m_buttons[x].setEnabled(b);
		}
	}
}
