package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

/**
  * This class extends the CLIInputCorruptException class and is effectively identical in functionality
  * except for specific information regarding the nature of the error which is helpful to the calling
  * code.  In this case it is used to indicate a missing table header in EOSCLIParser.
  */
public class CLIParserMissingHeaderException
	extends CLIInputCorruptException
{
	/**
	 * Constructor. Pass up to the parent.
	 *
	 * @param message the message to include in the exception.
	 */
	CLIParserMissingHeaderException(String message)
	{
		// parseTable passes the header text that was missing from the heading line, so the message
		// names the column.
		super(message);
	}
}
