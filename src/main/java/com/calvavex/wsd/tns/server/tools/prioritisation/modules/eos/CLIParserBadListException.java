package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

/**
  * This class extends the CLIInputCorruptException class and is effectively identical in functionality
  * except for specific information regarding the nature of the error which is helpful to the calling
  * code.  In this case it is used to indicate poor formatting of a list parsed by EOSCLIParser.
  */
public class CLIParserBadListException
	extends CLIInputCorruptException
{
	/**
	 * Fixed message. parseList throws it for a title without "Users:" and for a stray "Name"
	 * inside item data.
	 */
	public CLIParserBadListException()
	{
		// Call the super class constructor with an explanatory message
		super("Incorrectly formatted list.");
	}
}
