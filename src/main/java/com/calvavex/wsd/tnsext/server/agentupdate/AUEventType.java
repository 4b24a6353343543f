package com.calvavex.wsd.tnsext.server.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsTypeInterface;

/**
 * AUEventType provides information for an event.
 *
 */


public class AUEventType implements BaseApi_EventsTypeInterface
{
	// No type ID is provided.
	public String getTypeID(String description)
	{
		// Null for every description, so callers must handle a missing type ID.
		return(null);
	}



	// No explanation is provided.
	public String getExplanation(String errDescription, String[] data)
	{
		return(null);
	}
}
