package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

/**
 * An interface that indicates an element that has correspondences
 * across profiles; namely, profiles and classifiers.
 *
 */
public interface WsdQosMatchableElement
	extends WsdQosNumberedElement
{
	/**
	 * Sets the alternate element. May be null.
	 *
	 * @param	ele			The alternate (match) element.
	 */
	void					setMatch( WsdQosMatchableElement ele );

	/**
	 * Gets the alternate element. May be null.
	 *
	 * @return				The alternate (match) element.
	 */
	WsdQosMatchableElement	getMatch();

	/**
	 * Performs a match across profiles: matches elements that have
	 * different element number fields - these elements correspond and
	 * can be synchronised.
	 *
	 * @param	ele			The element to perform the match with.
	 */
	boolean					matches( WsdQosMatchableElement ele );

	/**
	 * Hash function based on match fields. Matched objects will always
	 * have the same hash code for this function. Non-matched objects
	 * will usually have different hash codes.
	 *
	 * @return				The match hash code.
	 */
	int						matchHashCode();
}
