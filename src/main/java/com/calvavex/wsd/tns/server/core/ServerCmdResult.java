/*
 * Serializable outcome of a server command: an integer code, SUCCESS or FAIL, plus a message that
 * defaults to empty; opSuccessful compares the code with SUCCESS.
 */
package com.calvavex.wsd.tns.server.core;

public class ServerCmdResult implements java.io.Serializable
{

    public static final int SUCCESS = 0;
    public static final int FAIL = 1;

    /**
     * Shared instances handed out by getSuccessResult and getFailureResult, so every caller gets
     * the same object, each with an empty message.
     */
    private static ServerCmdResult s_successResult = new ServerCmdResult(SUCCESS);
    private static ServerCmdResult s_failureResult = new ServerCmdResult(FAIL);

    protected  int m_resultCode;

    protected String m_msg;
	
	public ServerCmdResult(int resultCode,String Msg)
	{
		m_resultCode=resultCode;
		m_msg=Msg;
	
	}
	
	public ServerCmdResult(int resultCode)
	{	
		m_resultCode = resultCode;
		m_msg = "";

	}
	
	public int getResultCode()
	{
		return m_resultCode;
	
	}
	
	public String getMsg()
	{
		return m_msg;

	}

	public boolean opSuccessful()
	{
		if (m_resultCode == SUCCESS)
			return true;

		return false;
	}

	public static ServerCmdResult getSuccessResult()
	{
		return s_successResult;
	}

	public static ServerCmdResult getFailureResult()
	{	
		return s_failureResult;
	}
}
