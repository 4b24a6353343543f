package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.io.File;

/**
 * 	Listener interface for the clients to listen to the various requests
 * 	Filed against the Historical Logging system
 * 
 */
public interface HistoricalLoggingListener {

	/**
	 * 	Method that gets called when external client has requested
	 * 	to make a CSV export of the supplied item ID and its respective data	
	 * 
	 * @param itemID	- the DRItemID object identifying the requested item
	 *  
	 * @return - File object pointing to the named CSV file (or info file). May return null
	 * if no file was created (such as when the specified item is not historically logged, etc.)
	 */
	public File exportToCSVRequested(DRItemID itemID);
}
