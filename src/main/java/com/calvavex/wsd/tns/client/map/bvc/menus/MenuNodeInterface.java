package com.calvavex.wsd.tns.client.map.bvc.menus;

/**
 * Keeps common interface for the all node classes
 */
public interface MenuNodeInterface
{
	/**
	 * Returns the type of the node
	 * @return an integer identifying the type
	 */
	int getType();

	/**
	 * Return the precedence of the current node specified in the 
	 * definition file
	 * @return precedence
	 */
	int getPrecedence();

	/**
	 * Returns a string representation of this reference
	 * @return a string describing the node
	 */
	String toString();
}
