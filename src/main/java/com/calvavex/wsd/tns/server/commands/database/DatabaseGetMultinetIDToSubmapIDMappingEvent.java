/*
 * Delivers a raw HashMap under the literal event code 46; its key and value types are fixed only
 * by the producer.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.HashMap;

public class DatabaseGetMultinetIDToSubmapIDMappingEvent extends DatabaseEvent
{
	private HashMap m_mappings;
	
	/**
	 * This constructor takes the result first and the data second, the reverse of the other events
	 * here.
	 */
	public DatabaseGetMultinetIDToSubmapIDMappingEvent(ServerCmdResult result, HashMap mappings)
	{
		super(46, result);
		
		m_mappings = mappings;
	}
	
	public HashMap getMapping()
	{
		return m_mappings;
	}
	
}
