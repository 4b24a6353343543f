/*
 * Shows a read-only description in the centre of a BorderLayout panel. With no hyperlink document
 * it uses a wrapped, transparent plain text area; with one, it uses a HyperlinkTextPane built from
 * the same text.
 */
package com.calvavex.wsd.tns.shelf.gui.wizard.action;

import com.calvavex.wsd.tns.shelf.gui.textFields.HyperlinkDocumentIfc;
import com.calvavex.wsd.tns.shelf.gui.textFields.HyperlinkTextPane;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class WizardIntroPanel extends JPanel {

	private JTextComponent m_descr;

	public WizardIntroPanel(String descr) {
		this(descr, null);
	}

	public WizardIntroPanel(String descr, HyperlinkDocumentIfc docIfc) {
		setLayout(new BorderLayout());
		if (docIfc == null) {
			m_descr = new JTextArea(descr, 12, 25);
			((JTextArea) m_descr).setWrapStyleWord(true);
			((JTextArea) m_descr).setLineWrap(true);
			m_descr.setOpaque(false);
			m_descr.setEditable(false);
			// Uses the font a new JLabel gets from the look and feel, so the description matches
			// label text.
			m_descr.setFont(new JLabel().getFont());
		} else {
			m_descr = new HyperlinkTextPane(descr, docIfc);
		}

		add(m_descr, BorderLayout.CENTER);
	}

}
