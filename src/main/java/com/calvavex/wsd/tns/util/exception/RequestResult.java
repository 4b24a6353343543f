package com.calvavex.wsd.tns.util.exception;

/**
 * This class can be returned to indicate the result of some long-running request
 */
public class RequestResult
{
	/**
	 * This is the set of result codes. setResult does not check against them.
	 */
	public static interface Constants
	{
		public static final int FOUND = 0;
		public static final int NOT_FOUND = 1;
		public static final int NOT_AVAILABLE = 2;
	}

	private int m_result;

	/**
	 * Empty Constructor
	 */
	public RequestResult()
	{
		// A result made with no argument reports FOUND.
		this( Constants.FOUND );
	}

	/**
	 * Constructor
	 */
	public RequestResult( int result )
	{
		m_result = result;
	}

	public void setResult( int result )
	{
		m_result = result;
	}

	public int getResult()
	{
		return m_result;
	}
}
