package com.calvavex.wsd.tns.server.nodemodel;

import java.util.Enumeration;

/**
 * This class represents an aggregate element (a container that is built
 * via a set of standard elements).
 *
 * 
 */

public abstract class NMAggregateElement extends NMElement
{
	// hashtable containing standard elements for the parent container
	protected NMElemInterfaceMap m_parentStdElemIfMap = null;
	/**
	 * The key used to look up sub-elements in the parent's standard element map.
	 */
	protected String m_ifName;

/**
 * NMAggregateElement constructor.
 *
 * @param ifName - name of the interface this element will fetch
 */
public NMAggregateElement(String ifName)
{
	super();

	// save the interface name
	m_ifName = ifName;
}
/**
 * isDefault method.
 *
 * @return boolean - true if the aggregate element is configured in a default manner
 */
public boolean isDefault()
{
	// True as soon as any sub-interface is default. Returns false when there are none.
	for (Enumeration enumIf = getSubIfs();
			enumIf.hasMoreElements();)
	{
		NMInterface subIf = (NMInterface)enumIf.nextElement();
		if (subIf.isDefault())
		return true;
	}

	// return false for no default standard elements
	return false;
}
/**
 * hasSubElements method.
 *
 * @return boolean - true if there are any subelements that implements this interface
 */
public boolean hasSubElements()
{
	// Fetching the enumeration also caches the parent's map on first use.
	return getSubIfs().hasMoreElements();
}

/**
 * getSubIf method returns the subInterface for this context.
 *
 * @param context - valid MapType (such as *, node, family)
 */
protected NMInterface getSubIf(String context)
{
	// get the the standard elements map only if it is hasn't been retrieved before.
	if (m_parentStdElemIfMap == null)
	{
		// retrieve the standard elements map (a cached value) and then save
		m_parentStdElemIfMap = m_parentContainer.getStdElementMap();
	}

	// return element implementing the interface
	return m_parentStdElemIfMap.getElement(m_ifName, context);
}

/**
 * getSubIfs method returns the subInterfaces
 */
protected Enumeration getSubIfs()
{
	// get the the standard elements map only if it is hasn't been retrieved before.
	if (m_parentStdElemIfMap == null)
	{
		// retrieve the standard elements map (a cached value) and then save
		m_parentStdElemIfMap = m_parentContainer.getStdElementMap();
	}

	// return Enum of elements implementing the interface
	return m_parentStdElemIfMap.getElements(m_ifName);
}
}
