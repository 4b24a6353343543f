package com.calvavex.wsd.tnsext.client.wizardcommon;

import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsTypeInterface;

/** Event information.
 */
public class WCEventsInfo implements BaseApi_EventsTypeInterface
{
	/**
	 * No type ID is derived from the description.
	 */
	public String getTypeID(String desc)
	{
		return null;
	}

	/**
	 * @see com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsTypeInterface#getExplanation(java.lang.String, java.lang.String[])
	 */
	public String getExplanation(String desc, String[] data)
	{
		// just return the passed explanation
		return data[0];
	}
}
