package com.calvavex.wsd.tns.client.map.bvc.menus;

/**
 * Represents a node in a reference list of the client definition file 
 */
public class ReferenceNode implements MenuNodeInterface
{
	private int m_type;
	private String m_ref;
	private int m_precedence;

	/**
	 * Creates a reference list node of the given type
	 * @param elemType one of MENUREF etc (from DefinitionTypes) indicating the type of reference node to be created
	 * @param reference the menuid or toolbarid (whatever it is a type of
	 * @param precedence the position in the list this node should appear
	 */
	public ReferenceNode(int elemType, String reference, int precedence)
	{
		m_type = elemType;
		m_ref = reference;
		m_precedence = precedence;
	}


	/**
	 * Returns the type of the reference
	 * @return an integer identifying the type
	 */
	public int getType() { return m_type; }

	/**
	 * Returns the reference reference, which is the menuid or the toolbar id that this node represents 
	 * @return menu id or toolbar id
	 */
	public String getReference() { return m_ref; }

	/**
	 * Return the precedence of the current node specified in the 
	 * definition file
	 * @return precedence
	 */
	public int getPrecedence() { return m_precedence; }

	/**
	 * Returns the hashcode of the string indicating the menuid or toolbarid
	 */
	public int hashCode()
	{
		// Identity in the tree is the reference string alone, and equals and hashCode ignore type
		// and precedence. A later node with the same id under the same parent is rejected by
		// insertNode.
		return m_ref.hashCode();
	}

	/**
	 * Tests whether the given reference node is the same as this one
	 * @return true if both have the same reference
	 */
	public boolean equals(Object o)
	{
		try
		{
			String eqVal = ((ReferenceNode) o).getReference();
			return m_ref.equals(eqVal);
		}
		catch(ClassCastException e)
		{
			// Any object that is not a ReferenceNode is unequal.
			return false;
		}
	}

	/**
	 * Returns a string representation of this reference
	 * @return a string describing the node
	 */
	public String toString()
	{
		// For example, reference SUBMENU1 with precedence 10 prints as "SUBMENU1    10".
		return new StringBuffer().append(m_ref).append("    ").append(m_precedence).toString();
	}
}
