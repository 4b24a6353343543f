/*
 * Holds one wizard choice: its title, description, integer identifier and selected flag, plus an
 * optional extra-component source and hyperlink document. The four-argument constructor sets the
 * core fields, and the others chain to it before adding the user object or document. A panel reads
 * these values and writes the user's selection back through setSelected.
 */
package com.calvavex.wsd.tns.shelf.gui.wizard.action;

import com.calvavex.wsd.tns.shelf.gui.textFields.HyperlinkDocumentIfc;

public class WizardOption {

	private boolean m_selected;
	private String m_title;
	private String m_descr;
	private int m_enum;
	private WizardOptionObjectIfc m_userObject;

	private HyperlinkDocumentIfc m_hyperlinkDoc;

	public WizardOption(String name, String descr, int nameEnum,
			boolean selected, WizardOptionObjectIfc userObject) {
		this(name, descr, nameEnum, selected);
		m_userObject = userObject;
	}

	public WizardOption(String name, String descr, int nameEnum,
			boolean selected, WizardOptionObjectIfc userObject,
			HyperlinkDocumentIfc docIfc) {
		this(name, descr, nameEnum, selected);
		m_userObject = userObject;
		m_hyperlinkDoc = docIfc;
	}

	public WizardOption(String name, String descr, int nameEnum,
			boolean selected) {
		m_title = name;
		m_descr = descr;
		m_selected = selected;
		m_enum = nameEnum;
	}

	public WizardOption(String name, String descr, int nameEnum) {
		// Options built without a flag start unselected.
		this(name, descr, nameEnum, false);
	}

	public void setSelected(boolean selected) {
		m_selected = selected;
	}

	public boolean isSelected() {
		return m_selected;
	}

	public int getEnum() {
		return m_enum;
	}

	public String getName() {
		return m_title;
	}

	public String getDescr() {
		return m_descr;
	}

	public WizardOptionObjectIfc getUserObject() {
		return m_userObject;
	}

	public HyperlinkDocumentIfc getHyperlinkDocument() {
		return m_hyperlinkDoc;
	}

	/**
	 * True only when the six-argument constructor was given a non-null document; the three-, four-
	 * and five-argument constructors leave it null.
	 */
	public boolean hasHyperlinks() {
		return m_hyperlinkDoc != null;
	}

}
