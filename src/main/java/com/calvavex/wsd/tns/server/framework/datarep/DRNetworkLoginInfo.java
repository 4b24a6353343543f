/*
 * Holds the user name of one network login session as a cloneable, serializable value, and
 * compares two instances by that name alone.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DRNetworkLoginInfo implements DRCloneable, Serializable
{
	static final long serialVersionUID = 6356614380135811014L;
	private String m_sessionUserName;

	public DRNetworkLoginInfo()
	{
		// The no-argument form starts with an empty name rather than null, so equals can compare a
		// default instance without failing.
		m_sessionUserName = new String();
	}

	public DRNetworkLoginInfo(String sessionUserName)
	{
		m_sessionUserName = sessionUserName;
	}

	public DRNetworkLoginInfo(DRNetworkLoginInfo oldNetworkLoginInfo)
	{
		m_sessionUserName = oldNetworkLoginInfo.m_sessionUserName;
	}

	/**
	 * Clone goes through the copy constructor. That constructor shares the name reference, which
	 * is enough because a String cannot change.
	 */
	public Object clone()
	{
		return new DRNetworkLoginInfo(this);
	}

	public String getSessionUserName()
	{
		return m_sessionUserName;
	}

	public void setSessionUserName(String sessionUserName)
	{
		m_sessionUserName = sessionUserName;
	}

	public boolean equals(Object obj)
	{
		// Any exception inside the try gives false. A different type throws ClassCastException. A
		// null argument, or a null name on this side, throws NullPointerException. So an instance
		// whose name was set to null never equals anything.
		try
		{
			DRNetworkLoginInfo nli = (DRNetworkLoginInfo)obj;
			return m_sessionUserName.equals(nli.m_sessionUserName);
		}

		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Both hooks only call the default mechanism and add no extra data to the stream.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
	}
}
