package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

/**
 * This class indicates that a known error has been found in the CLI output. 
 */
public class CLIParserKnownErrorFoundException
	extends Exception
{
	/**
	 * The error code associated with the error.
	 */
	int m_error;

	/**
	 * Constructor. Store the error number recieved from the know errors list.
	 *
	 * @param errorNumber the error that has been found.
	 */
	CLIParserKnownErrorFoundException(int errorNumber)
	{
		// Carries no message. The number is the index of the first entry in the errors list that
		// matched, so callers map it back using that list.
		m_error = errorNumber;
	}

	/**
	 * Return the stored error.
	 *
	 * @return the error set on creation.
	 */
	public int getError()
	{
		return m_error;
	}
}
