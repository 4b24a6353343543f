package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

/**
 * Not part of the CLIInputCorruptException family. The message is the value that was missing from
 * the lookup table.
 */
public class CLIParserValueNotInDictionaryException
	extends Exception
{
	/**
	 * Constructor. Pass the value on to the parent.
	 *
	 * @param data the information associated with the problem.
	 */
	CLIParserValueNotInDictionaryException(String data)
	{
		super(data);
	}
}
