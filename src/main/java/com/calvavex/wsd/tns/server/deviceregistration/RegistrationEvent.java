/*
 * Carries the outcome of a registration run: the entries that succeeded, the errors, and a result
 * code that stays at -1 until setResult is called.
 */
package com.calvavex.wsd.tns.server.deviceregistration;

import java.util.Vector;

public class RegistrationEvent implements java.io.Serializable
{
	private Vector m_successList;
	private Vector m_errorList;
	
	private int m_result;
	
	public RegistrationEvent()
	{
		m_successList = new Vector();
		m_errorList = new Vector();
		
		m_result = -1;
	}
	
	public void addToSuccessList(RegistrationData data)
	{
		m_successList.add(data);
	}
	
	public void addToErrorList(DeviceRegistrationError error)
	{
		m_errorList.add(error);
	}
	
	/**
	 * Both getters return the internal Vectors, so additions made through them change the event
	 * itself.
	 */
	public Vector getErrorList()
	{
		return m_errorList;
	}
	
	public Vector getSuccessList()
	{
		return m_successList;
	}
	
	public int getResult()
	{
		return m_result;
	}
	
	/**
	 * Returns the stored value, so a caller can set the code and use it in one expression.
	 */
	public int setResult(int res)
	{
		return m_result = res;
	}

	
}
