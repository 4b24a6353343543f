package com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore;

/**
 * This class is used as the return type for a backup or restore which failed.
 * Various error codes are available, eg, BRError.ERR_TIMEOUT, and the actual
 * error description can be read from the internal variable errorDescr which has
 * both getter and setter methods.
 */
public class BRError
{
	/**
	 * Codes start at 1, so zero is not a named code. The constructor and setErrorCode accept any
	 * int without checking it against these values.
	 */
	public static final int ERR_TIMEOUT = 1;
	public static final int ERR_GENERAL = 2;
	public static final int ERR_FILE_CREATION = 3;
	public static final int ERR_TFTP_PORT_FAIL = 4;
	
	public BRError(int errorCode, String errorDescr)
	{
		m_errorCode = errorCode;
		m_errorDescr = errorDescr;
	}

	/**
	 * Returns the error number for this BRError object
	 * @return int
	 */
	public int getErrorCode()
	{
		return m_errorCode;
	}

	/**
	 * Sets the error number code for this BRError object
	 * @param err
	 */
	public void setErrorCode(int err)
	{
		m_errorCode = err;
	}

	/**
	 * Returns the error description for this BRError object
	 * @return String
	 */
	public String getErrorDescr()
	{
		return m_errorDescr;
	}

	/**
	 * Sets the error description for this BRError object
	 * @param descr
	 */
	public void setErrorDescr(String descr)
	{
		m_errorDescr = descr;
	}

	private int m_errorCode;
	private String m_errorDescr;
}
