package com.calvavex.wsd.tns.util.events.client;

/**
 * Define a listener for an EventTableModel
 */
public interface EventTableModelListener {
	/**
	 * Handle a table update error
	 */
	public void tableUpdateError(String text);
}
