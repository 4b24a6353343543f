package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

/**
 * An interface that indicates a QoS element that is uniquely
 * identified by a number field.
 *
 */
interface WsdQosNumberedElement
{
	/**
	 * Bean setter for element key field. This is to support a match
	 * across profiles: matches elements that have different element
	 * key fields - these elements correspond and can be synchronised.
	 *
	 * @param	number				element key
	 */
	void	setNumber( int number );


	/**
	 * Bean getter for element key field. See setNumber(). Elements that
	 * match have different values for this key field.
	 *
	 * @return 						element key
	 */
	int		getNumber();

}
