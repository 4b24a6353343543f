package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

/**
  * This class extends the CLIInputCorruptException class and is effectively identical in functionality
  * except for specific information regarding the nature of the error which is helpful to the calling
  * code.  In this case it is used to indicate that a line parsed by EOSCLIParser is not a setting.
  */
public class CLIParserNotASettingException
	extends CLIInputCorruptException
{
	/**
	 * Constructor. Just pass on details.
	 *
	 * @param problem some information about the failure.
	 */
	CLIParserNotASettingException(String problem)
	{
		// parseSingleSetting passes the whole buffer line it tried to read, so the message shows
		// the offending text.
		super(problem);
	}
}
