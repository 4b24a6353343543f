package com.calvavex.wsd.tns.client.map.bvc.menus;

/**
 * This class represents prorderinggroup node in client definition files
 */
public class PrOrderingNode implements MenuNodeInterface
{
	/**
	 * Precedence value
	 */
	private Integer m_precedence;

	/**
	 * Create a PrOrdering node with the given precedence
	 * @param precedence the precedence of this prordering group
	 */
	public PrOrderingNode(int precedence)
	{
		m_precedence = new Integer(precedence);
	}

	/**
	 * Returns the type (PRORDERINGGROUP) of the node
	 * @return an integer identifying the type
	 */
	public int getType() { return DefinitionTypes.PRORDERINGGROUP; }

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
		return new StringBuffer().append("PrOrderingGroup    ").append(m_precedence).toString();
	}

	/**
	 * Tests whether the prorderinggroup node is the same as the passed in object
	 * @return true if the nodes have the same precedence
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof PrOrderingNode)
		{
			PrOrderingNode prOrderingNode = (PrOrderingNode) obj;
			// Two groups are equal when their precedences are equal. The tree therefore holds at
			// most one group of each precedence under a parent, and one child list for all groups
			// with that precedence.
			return m_precedence.equals(prOrderingNode.m_precedence);
		}
		else
		{
			return super.equals(obj);
		}
	}

	/**
	 * Returns a hashcode for this node in a tree or hashtable
	 * @return the hashcode
	 */
	public int hashCode()
	{
		// Consistent with equals: equal precedences give equal hash codes.
		if(m_precedence != null)
		{
			return m_precedence.hashCode();
		}
		else
		{
			return super.hashCode();
		}
	}
}
