package com.calvavex.wsd.tns.server.tools.reporter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A class that represents a component of a report.
 * This component may be a string, such as raw text, a repeat block,
 * outage handler display, general object handler display, etc.
 */
public abstract class ReportComponent implements java.io.Serializable {
	protected String		m_id;
	protected RepeatContext	m_context;
	protected String		m_bookmark;

	/**
	 * Constructor.
	 * The element is any node whose id we want to capture.
	 * @param node The node to get id from
	 */
	public ReportComponent(Element node) {
		if (node==null) {
			// A null node gives an empty id and no bookmark.
			m_id = "";
		} else {
			// An absent id attribute yields an empty string under DOM rules.
			m_id = node.getAttribute("id");
			if (node.hasAttribute("bookmark")) {
				m_bookmark = node.getAttribute("bookmark");
			}
		}
		m_context = new RepeatContext();
	}

	/**
	 * Copy constructor. Shares the repeat context of the given component.
	 * @param comp The component to copy
	 */
	public ReportComponent(ReportComponent comp) {
		m_id = comp.m_id;
		// The context is shared, not copied, so setIndex on the copy also changes the original
		// unless the context is replaced first.
		m_context = comp.m_context;
		m_bookmark = comp.m_bookmark;
	}

	/**
	 * Sets the index for the given repeat block (id) to index.
	 */
	public void setIndex(String id, int index) {
		// This changes a context that may be shared with copies of this component.
		m_context.setInstanceNumber(id, index);
	}

	/**
	 * Gets the string that represents the component
	 * @param form the format for the string
	 * @return the string
	 */
	public abstract String getString(int form, ReportEnvironment env);

	/**
	 * Get xml representation of object.
	 * @param document	The document to use to create elements
	 * @return The xml representation
	 */
	public abstract Element[] toXML(Document document);

	/**
	 * Return a copy of this component
	 */
	public abstract Object clone();
}
