package com.calvavex.wsd.tns.client.map.bvc;

import java.util.Vector;

/**
 * A StatusChangeEvent.
 */
public class StatusChangeEvent extends AtlasChangeEvent
{
	/**
	 * The items whose status has changed.
	 */
	protected Vector changedStatus;

	/**
	 * Constructor for the StatusChangeEvent.
	 */
	public StatusChangeEvent(String eventStyle, String message,
		int statusType, Vector issue) {
		super(eventStyle, message, statusType);
		// Kept as passed, not copied; getStatus returns this same Vector, so changes on either
		// side are shared.
		changedStatus = issue;
	}

	/**
	 * Returns the vector of changed status items for this event.
	 */
	@SuppressWarnings("rawtypes")
	public Vector getStatus() {
		return changedStatus;
	}
	
}
