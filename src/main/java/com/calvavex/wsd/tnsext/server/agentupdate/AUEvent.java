package com.calvavex.wsd.tnsext.server.agentupdate;

import java.util.Date;

/**
 * This is the super class for all classes that wish to be event objects
 *
 */


public class AUEvent
{
	protected String m_message;
	protected int m_id;

	public void setMessage(String message) { m_message = message; }

	public String getMessage() { return m_message; }

	public void setId(int id) { m_id = id; }

	public int getId() { return m_id; }
	
    public void setTime(Date time) { m_time = time; }

    public Date getTime() { return m_time; }

	/**
	 * Stamped when the event is created; setTime replaces it.
	 */
	private Date   m_time = new Date();
	/**
	 * The payload is untyped, so listeners cast it themselves.
	 */
	protected Object m_object;
	public void setObject(Object object) { m_object = object; }

	public Object getObject() { return m_object; }
}
