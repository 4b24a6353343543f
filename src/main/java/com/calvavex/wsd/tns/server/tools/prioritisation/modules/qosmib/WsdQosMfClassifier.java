package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

import java.util.List;

/**
 * An interface that indicates a class that operates as an MF classifier.
 *
 */
public interface WsdQosMfClassifier
{
	/**
	 * Performs a match across profiles.
	 *
	 * @param	compare		The element to perform the match with.
	 */
	boolean					matches( WsdQosMfClassifier compare );

	/**
	 * Hash function based on match fields. Matched objects will always
	 * have the same hash code for this function. Non-matched objects
	 * will usually have different hash codes.
	 *
	 * @return				The match hash code.
	 */
	int						matchHashCode();

	/**
	 * Provides a summary description of the classifier required.
	 *
	 * @return					The classifier description.
	 */
	List					getSummaryDescription();

}
