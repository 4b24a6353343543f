package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

/**
  * This class extends the CLIInputCorruptException class and is effectively identical in functionality
  * except for specific information regarding the nature of the error which is helpful to the calling
  * code.  In this case it is used to indicate a missing section in EOSCLIParser.
  */
public class CLIParserNoSectionException
	extends CLIInputCorruptException
{
	/**
	 * Constructor. Just pass on details.
	 */
	CLIParserNoSectionException()
	{
		// Fixed message. parseSection throws it when no lines remained to scan from the current
		// position.
		super("Missing section.");
	}
}
