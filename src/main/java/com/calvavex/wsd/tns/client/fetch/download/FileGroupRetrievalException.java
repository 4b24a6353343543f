package com.calvavex.wsd.tns.client.fetch.download;

/**
 * This exception class is thrown when the retrieval of the
 * available file groups fails.
 */
public class FileGroupRetrievalException extends Exception 
{
	/**
	 * Values returned by getErrorCode. FileGroupRetrieverImpl passes AUTHENTICATION_REQUESTED to
	 * authenticationRequired instead of retrievalFailed.
	 */
	public static final int NO_UPDATE_DIRECTORY_FOUND = 1;
	public static final int FILE_ACCESS_ERROR = 2;
	public static final int NO_INTERNET_CONNECTION = 3;
	public static final int BAD_UPDATE_CLASS = 4;
	public static final int AUTHENTICATION_REQUESTED = 5;
	public static final int AUTHENTICATION_CANCELLED = 6;

	private int m_errorCode;

	/**
	* File group retrieval exception constructor
	* @param errorCode the error code that identifies exception cause
	* @param msg the exception message
	*/
	public FileGroupRetrievalException(int errorCode, String msg)
	{
		super(msg); 
		m_errorCode = errorCode;
	}

	/**
	* File group retrieval exception constructor
	* @param errorCode the error code that identifies exception cause
	*/
	public FileGroupRetrievalException(int errorCode) 
	{
		// No message is passed, so getMessage() returns null.
		m_errorCode = errorCode;
	} 

	/**
	* Gets the error code that identifies the exception cause.
	* @return an integer identifying the error
	*/
	public int getErrorCode() 
	{ 
		return m_errorCode; 
	}
}
