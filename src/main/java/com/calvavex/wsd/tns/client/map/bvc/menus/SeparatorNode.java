package com.calvavex.wsd.tns.client.map.bvc.menus;

/**
 * This class represents a separator object in the client definition files
 */
public class SeparatorNode implements MenuNodeInterface
{
	/**
	 * Precedence of this separator
	 */
	private int m_precedence;

	/**
	 * Creates a separator with the given precedence
	 * @param precedence the precedence of this group
	 */
	public SeparatorNode(int precedence)
	{
		// Separators keep identity equality, so each instance is a distinct tree node. Two
		// separators with the same precedence can sit under one parent.
		m_precedence = precedence;
	}

	/**
	 * Returns the type of the node
	 * @return an integer identifying the type
	 */
	public int getType() { return DefinitionTypes.SEPARATOR; }

	/**
	 * Return the precedence of the current node specified in the 
	 * definition file
	 * @return precedence
	 */
	public int getPrecedence() { return m_precedence; }

	/**
	 * Returns a string representation of this reference
	 * @return a string describing the node
	 */
	public String toString()
	{
		return new StringBuffer().append("Separator    ").append(m_precedence).toString();
	}
}
