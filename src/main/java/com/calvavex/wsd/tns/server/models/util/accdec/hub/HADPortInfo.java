/*
 * Adds a short media type to the base port record, 0 until set; portMediaType reads it from entry
 * port-1.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub;

import com.calvavex.wsd.tns.server.models.util.accdec.ADPortInfo;

public class HADPortInfo extends ADPortInfo
{
	private short m_mediaType;

	public HADPortInfo() 
	{
		super();
		m_mediaType = 0;
	}

	public short getMediaType()
	{
		return m_mediaType;
	}

	public void setMediaType(short mediaType)
	{
		m_mediaType = mediaType;
	}
}
