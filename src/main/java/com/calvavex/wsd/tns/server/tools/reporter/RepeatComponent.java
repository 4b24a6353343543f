package com.calvavex.wsd.tns.server.tools.reporter;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A report component that repeats its child components once per repeat instance.
 */
public class RepeatComponent extends ReportComponent {
	protected ReportComponent[]		m_baseComponents;
	private ReportComponent[]		m_components;

	/**
	 * Constructor. Collects the child components of the node, skipping tables.
	 * @param node The repeat node
	 */
	public RepeatComponent(Element node) {
		super(node);

		NodeList nl = node.getChildNodes();
		Vector v = new Vector();
		for (int i=0; i<nl.getLength(); i++) {
			ReportComponent rc = DRTools.getReportComponent(nl.item(i));
			// Tables are never repeated. Other children are repeated in document order.
			if (rc != null && !(rc instanceof ReportTableComponent)) {
				v.addElement(rc);
			}
		}

		m_baseComponents = new ReportComponent[v.size()];
		v.copyInto(m_baseComponents);
	}

	/**
	 * Copy constructor.
	 * @param comp The component to copy
	 */
	public RepeatComponent(RepeatComponent comp) {
		super(comp);
		// This is a shallow copy of the array. The base components are shared, which works because
		// getString clones each one before changing it.
		m_baseComponents = comp.m_baseComponents.clone();
	}

	/**
	 * Gets the string that represents the component
	 * @param form the format for the string
	 * @return the string
	 */
	public String getString(int form, ReportEnvironment env) {
		StringBuffer sb = new StringBuffer();
		// A count of zero gives an empty string and an empty m_components.
		int count = env.getClient().getRepeatCount(m_id, m_context);
		// For example, 3 base components with a count of 4 give 12 entries.
		m_components = new ReportComponent[m_baseComponents.length * count];
		int index = 0;
		for (int n=0; n<count; n++) {
			for (int i=0; i<m_baseComponents.length; i++) {
				m_components[index] = (ReportComponent)m_baseComponents[i].clone();
				// The clone shares the base component's context, so it must get its own copy here
				// before setIndex. The copy keeps the indices of enclosing repeat blocks.
				m_components[index].m_context = new RepeatContext(m_context);
				m_components[index].setIndex(m_id, n);
				sb.append(m_components[index].getString(form, env));
				index++;
			}
		}

		return sb.toString();
	}

	/**
	 * Get xml representation of object.
	 * @param document	The document to use to create elements
	 * @return The xml representation
	 */
	public Element[] toXML(Document document) {
		Vector v = new Vector();
		// m_components is set only by getString, so getString must run first. Output reflects the
		// last call.
		for (int i=0; i<m_components.length; i++) {
			Element[] ret = m_components[i].toXML(document);
			for (int n=0; n<ret.length; n++) {
				v.add(ret[n]);
			}
		}
		Element[] all = new Element[v.size()];
		v.copyInto(all);
		return all;
	}

	/**
	 * Return a copy of this component
	 */
	public Object clone() {
		return new RepeatComponent(this);
	}

}
