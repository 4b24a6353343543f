/*
 * Renders one WizardOption as a panel: a check box or radio button with the option's name in a top
 * row, a read-only description, and optionally the option's extra component. The button and the
 * WizardOption are kept in step in two ways. itemStateChanged copies each button change into the
 * option and passes it to the listener, and setSelected sets both directly. A list panel can join
 * radio-style buttons to a shared ButtonGroup through addToButtonGroup.
 */
package com.calvavex.wsd.tns.shelf.gui.wizard.action;

import com.calvavex.wsd.tns.shelf.gui.textFields.HyperlinkTextPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

public class WizardOptionPanel extends JPanel implements ItemListener {

	public static final int RADIO_STYLE = 1;
	public static final int CHECKBOX_STYLE = 2;

	private JPanel m_northPanel;
	private WizardOption m_option;

	private JToggleButton m_button;

	private JTextComponent m_descr;
	private JComponent m_extra;

	private int m_style;

	private WizardOptionListener m_listener;

	public WizardOptionPanel(WizardOption o, int style,
			WizardOptionListener listener) {
		setLayout(new BorderLayout());
		m_listener = listener;

		// Any style value other than CHECKBOX_STYLE gives a radio button.
		if (style == CHECKBOX_STYLE)
			m_button = new JCheckBox(o.getName());
		else
			m_button = new JRadioButton(o.getName());

		// Set before this panel registers as item listener, so the initial state is not reported
		// to the listener.
		m_button.setSelected(o.isSelected());
		m_button.addItemListener(this);

		m_northPanel = new JPanel();
		// The user object, when there is one, takes its own width on the right, and the button the
		// rest of the row.
		m_northPanel.setLayout(new BorderLayout());
		m_northPanel.add(m_button);

		// On this branch the user object is never added and m_extra stays null, so setEnabled
		// skips it.
		if (o.hasHyperlinks()) {
			HyperlinkTextPane hyperlinkPane = new HyperlinkTextPane(
					o.getDescr(), o.getHyperlinkDocument());
			m_descr = hyperlinkPane;
			add(hyperlinkPane, BorderLayout.CENTER);
		} else {
			JTextArea descr = new JTextArea(o.getDescr(), 2, 25);
			m_descr = descr;
			descr.setWrapStyleWord(true);
			descr.setLineWrap(true);
			descr.setOpaque(false);
			descr.setEditable(false);
			descr.setFont(m_button.getFont());
			if (o.getUserObject() != null) {
				m_extra = o.getUserObject().getJComponent();
				// A scroll pane, such as the one from WizardOptionCheckboxList, fills the centre
				// and pushes the description south. Any other component sits right-aligned at the
				// east of the top row.
				if (o.getUserObject().objectAvailable()
						&& o.getUserObject().getJComponent() instanceof JScrollPane) {
					add(descr, BorderLayout.SOUTH);
					add(o.getUserObject().getJComponent(), BorderLayout.CENTER);
				} else {
					// Add another small panel to add an object such as
					// a combo box to the top of this panel with button and text
					JPanel tempPanel = new JPanel();
					FlowLayout fl = new FlowLayout();
					fl.setAlignment(FlowLayout.RIGHT);

					tempPanel.setLayout(fl);
					tempPanel.add(o.getUserObject().getJComponent());
					m_northPanel.add(tempPanel, BorderLayout.EAST);
					add(descr, BorderLayout.CENTER);
				}
			} else {
				add(descr, BorderLayout.CENTER);
			}
		}
		add(m_northPanel, BorderLayout.NORTH);

		m_option = o;
	}

	public void setSelected(boolean b) {
		m_button.setSelected(b);
		// Also set here because no item event fires when the button already has state b.
		m_option.setSelected(b);
	}

	public boolean isSelected() {
		return m_button.isSelected();
	}

	public void addToButtonGroup(ButtonGroup bg) {
		bg.add(m_button);
	}

	/**
	 * Swing fires this for clicks and for programmatic changes. When a ButtonGroup deselects
	 * another radio button, that option's panel also reports a deselection.
	 */
	public void itemStateChanged(ItemEvent e) {
		boolean bSelected = (e.getStateChange() == ItemEvent.SELECTED);
		m_option.setSelected(bSelected);

		if (m_listener != null) {
			m_listener.wizardOptionChanged(m_option, bSelected);
		}
	}

	@Override
	public void setEnabled(boolean b) {
		// Does not call the JPanel version, so only these child components change state.
		m_button.setEnabled(b);
		m_descr.setEnabled(b);
		if (m_extra != null)
			m_extra.setEnabled(b);
	}

} // End WizardOptionPanel
