package com.calvavex.wsd.tns.server.tools.prioritisation;

/**
 * This interface is to be implemented by any classes that can be prioritised.
 */
public interface PriorityLevelIfc {
	//
	//  Static Constants
	//
	public static final int DROP = -1;
	/**
	 * Only -1, 0 and 1 are defined, and setPriorityLevel is meant to take one of them.
	 */
	public static final int NOT_PRIORITISED = 0;
	public static final int PRIORITISED = 1;
	
	/**
	 * Sets the priority.
	 *
	 * @param priority One of the constants above.
	 */
	void setPriorityLevel (int priority);
	
	/**
	 * Gets the priority.
	 */
	int getPriorityLevel ();
}
