package com.calvavex.wsd.tns.server.commands.reports;

/**
 * 	Interface for the Historical Logging component for external client to attach
 * 	itself to it and listen to the various events.  
 */
public interface HistoricalLoggingInterface {

	/**
	 * 	Method used to set the listener to be notified in case of various events.
	 * 
	 *  @param listener - instance of the listener. May be null
	 */
	public void setListener(HistoricalLoggingListener listener);
}
