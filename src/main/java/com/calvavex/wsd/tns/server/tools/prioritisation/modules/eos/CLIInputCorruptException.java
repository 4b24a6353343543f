package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

/**
 * This class controls the capture for the parser to identify fault in the CLI input.
 * It is used when the parser identifies that the CLI output being processed is badly formatted,
 * and that we cant continue to process it.
 */
public class CLIInputCorruptException
	extends Exception
{
	/**
	 * Constructor. Does nothing except call the super class.
	 *
	 * @param errorMsg the message that this exception can contain.
	 */
	CLIInputCorruptException(String errorMsg)
	{
		// Package-private, so only classes in this package can create this exception or its
		// subclasses.
		super(errorMsg);
	}
}
