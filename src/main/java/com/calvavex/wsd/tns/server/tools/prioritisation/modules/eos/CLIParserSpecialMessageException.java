package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

/**
  * This class is thrown from EOSCLIParser if a specified special message is detected in the source.
  * The message number is passed as an integer argument.
  *
  */
public class CLIParserSpecialMessageException
	extends Exception
{
	/**
	 * The stored code.
	 */
	int m_code;

	/**
	 * Constructor. Store the value for later recall.
	 *
	 * @param messageNumber the special message number.
	 */
	CLIParserSpecialMessageException(int messageNumber)
	{
		// No message text. The code is the index of the first matching entry in the specmsg list
		// given to the parser constructor.
		m_code = messageNumber;
	}

	/**
	 * Get the special message code.
	 *
	 * @return the code that was generated.
	 */
	public int getCode()
	{
		return m_code;
	}
}
