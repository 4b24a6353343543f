package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

/**
 * An interface for elements that are classified with a name and
 * an owner in the QoS MIB.
 *
 */
interface WsdQosNamedElement
{
	/**
	 * Set the object name. As this is QOS MIB configuration, the length and
	 * content of the name are completely up to the user.
	 *
	 * @param	name		The object name.
	 */
	void	setName( String name );

	/**
	 * Get the object name.
	 *
	 * @return 				The object name.
	 */
	String	getName();

	/**
	 * Set the object owner. As this is QOS MIB configuration, the length and
	 * content of the owner are completely up to the user.
	 *
	 * @param	owner		The object owner.
	 */
	void	setOwner( String owner );

	/**
	 * Get the object owner.
	 *
	 * @return 				The object owner.
	 */
	String	getOwner();

}
