package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.io.File;

/**
 * 	Server command implementation for providing the Inteface to the Historical
 * 	Logging system.
 * 
 */
public class HistoricalLoggingSrvCommand extends ServerCommand implements
		ServerCmdInterface, HistoricalLoggingInterface {
		
	/**
	 * Static, so setListener on any instance replaces the listener for all instances, and
	 * getExportToCSVFile needs no instance.
	 */
	private static HistoricalLoggingListener s_listener = null;
	
	/**
	 * 	@see com.calvavex.wsd.tns.server.commands.reports.HistoricalLoggingInterface#setListener(HistoricalLoggingListener)
	 */
	public void setListener(com.calvavex.wsd.tns.server.commands.reports.HistoricalLoggingListener listener) 
	{
		s_listener = listener;
	}
	
	/**
	 * 	Utility method for getting a CSV file matching a given DRItemID
	 * 	@return File - perhaps null to indicate nothing available (yet)
	 */
	public static File getExportToCSVFile(DRItemID id) 
	{
	    // Before a listener is set, or after it is reset to null, no export is possible and null
	    // is returned.
	    if (s_listener == null) 
	    {
	        return null;
	    }
	    return s_listener.exportToCSVRequested(id);
	} 
}
