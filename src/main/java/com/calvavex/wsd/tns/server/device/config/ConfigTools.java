package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.config.commands.ConfigCommandIfc;
import com.calvavex.wsd.tns.util.parse.ConfigInstruction;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
Helper methods used when parsing configuration instructions.<p>
@see ConfigObject
*/
public final class ConfigTools implements ConfigConstants
{
	private static Logger s_logger = Logger.getLogger(ConfigTools.class.getName());

	/**
	Given a string containing a number of parameters separated by colons, this
	method will break the string into an array at each of those characters.
	@param params A string containing the parameters separated by
			colons.
	@return An array with one element for each of the values in
			the string.
	*/
	public static String[] parseParameters(String params)
	{
		// StringTokenizer skips empty tokens. For example, "a::b:" gives {"a","b"}, and an empty
		// string gives a zero-length array.
		StringTokenizer toke = new StringTokenizer(params,":");
		// countTokens() before the loop sizes the array to fit the tokens exactly.
		String args[] = new String[toke.countTokens()];
		int index = 0;
		while (toke.hasMoreTokens())
		{
			args[index++] = toke.nextToken();
		}
		return args;
	}

	/**
	Pick a command out of a hashtable by name, given as a string in an
	instruction
	@param instr The instruction containing the name of the command
	@param table The table of commands
	@return 	A pointer to the command, if found.  If not found,
				null will be returned.
	*/
	public static ConfigCommandIfc findCommand(ConfigInstruction instr, Hashtable table)
	{
		ConfigCommandIfc cmd = null;
		// The lookup key is the instruction's command name. A value in the table that is not a
		// ConfigCommandIfc fails the cast below.
		Object o = table.get(instr.getCommand());
		if (o != null)
		{
			cmd = (ConfigCommandIfc)o;
		}
		return cmd;
	}

	/**
	Used to report a configuration command that was unrecognized.<p>
	The report is written via the log4j logger when the DEBUG level
	is enabled.
	@param instr The instruction that contains the bad command.
	*/
	public static void reportUnknownCommand(ConfigInstruction instr)
	{
		// The check avoids building message strings when DEBUG is off.
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG
				, "Bad Config Instruction - " + instr);

			s_logger.log(Level.DEBUG
				,"  Command '" + instr.getCommand() + "' not recognised");
		}
	}

	/**
	Used to report a configuration instruction whose syntax was not
	recognized.<p>
	The report is written via the log4j logger when the DEBUG level
	is enabled.
	@param instr The instruction that could not be parsed properly by the
			configuration tool.
	*/
	public static void reportBadSyntax(ConfigInstruction instr)
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG
				, "Bad Syntax in Instruction - " + instr);

			s_logger.log(Level.DEBUG
				, "  Parameters = " + Arrays.toString(parseParameters(instr.getValue())));
		}
	}

	/**
	Logs a printable list of the commands contained in a Vector at the
	DEBUG level.
	@param vCommands A list of configuration commands to print.
	*/
	public static void reportCommands(Vector vCommands)
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			// The whole list goes into one log entry, with one tab-indented line per command.
			String s = "\n---COMMANDS---\n";
			for (int c=0; c<vCommands.size(); c++)
			{
				s += "\t" + vCommands.elementAt(c) + "\n";
			}
			s_logger.log(Level.DEBUG
				, s);
		}
	}
}
