package com.calvavex.wsd.tns.util.events.server;

/**
 * This exception should be thrown in case the Event Persister cannot recover
 * from an exception when attempting to persist an event.
 */
public class EventPersisterException extends Exception {

	public static final int EVENT_DOES_NOT_EXIST = 1;
	public static final int OTHER = 2;

	/**
	 * The type defaults to OTHER. Only the int constructor can set EVENT_DOES_NOT_EXIST, and it
	 * leaves the message null.
	 */
	private int m_type = OTHER;

	public EventPersisterException()
	{
	}

	public EventPersisterException(String i_descrtiption)
	{
		super(i_descrtiption);
	}

	public EventPersisterException(int i_type)
	{
		m_type = i_type;
	}

	public int getType()
	{
		return m_type;
	}
}
