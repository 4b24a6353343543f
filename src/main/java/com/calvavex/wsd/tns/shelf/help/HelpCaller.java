package com.calvavex.wsd.tns.shelf.help;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class abstracts the use of help.
 *
 */

public class HelpCaller
{
	private static Logger s_logger = Logger.getLogger(HelpCaller.class.getName());

	/**
	 * System.loadLibrary maps this name to the platform library file, e.g. WinHelpCaller.dll on
	 * Windows.
	 */
	private static final String HELP_DLL = "WinHelpCaller";

	/**
	 * Loads the WinHelpCaller.DLL library
	 */
	static
	{
		// This runs once, when the class is first initialised. The native methods below can only
		// be called once this library is loaded.
		try
		{
			System.loadLibrary(HELP_DLL);
		}
		catch (Exception e) {
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "HelpCaller - could not load help dll '"+HELP_DLL+"'");
		}
		catch (UnsatisfiedLinkError e) {
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "HelpCaller - could not load help dll '"+HELP_DLL+"'");
		}
	}

	/**
	 * Calls the winhelp.exe application to execute the help file
	 * at a specific topic associated with the specified helpID param.
	 * @param helpID Topic id to use in the help file
	 * @param helpFileName The (fully qualified) name of the help file to open.
	 *	e.g. fredblar.hlp
	 *	x:\documents\fredblar.hlp
	 */
	private static native void callWinHelp(int helpID, String helpFileName);

	/**
	 * Calls the winhelp.exe application to execute the help file
	 * along with a search finder.
	 * @param helpFileName The (fully qualified) name of the help file to open.
	 */
	private static native void callWinHelpFinder(String helpFileName);

	/**
	 * Calls the winhelp.exe application to execute the help file
	 * along with a contents index.
	 * @param helpFileName The (fully qualified) name of the help file to open.
	 */
	private static native void callWinHelpIndex(String helpFileName);

	/**
	 * Calls the native winhelp application (in the DLL) to load
	 * the help file (fully qualified) at the specified topic id.
	 */
	public static void callHelp(int helpID, String helpFileName)
	{
		// Exceptions from the native call are logged at DEBUG only. The caller is never told
		// whether help opened.
		try
		{
			// Call the winhelp topic from the 'main' help file...
			callWinHelp(helpID, helpFileName);
		}
		catch(Exception e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "HelpCaller - could not callWinHelp for helpID "+helpID+" in file '"+helpFileName+"'", e);
		}
		catch(UnsatisfiedLinkError e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "HelpCaller - could not callWinHelp for helpID "+helpID+" in file '"+helpFileName+"'", e);
		}
	}
	/**
	 * Calls the native winhelp application (in the DLL) to load
	 * the help file (fully qualified) along with a search finder
	 * dialog box.
	 */
	public static void callHelpFinder(String helpFileName)
	{
		// As in callHelp, a failure here is only logged.
		try
		{
			// Call the winhelp topic from the 'main' help file...
			callWinHelpFinder(helpFileName);
		}
		catch(Exception e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "HelpCaller - could not call WinHelp finder in file '"+helpFileName+"'", e);
		}
		catch(UnsatisfiedLinkError e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "HelpCaller - could not call WinHelp finder in file '"+helpFileName+"'", e);
		}
	}
	/**
	 * Calls the native winhelp application (in the DLL) to load
	 * the help file (fully qualified) along with the help file
	 * index tab selected.
	 */
	public static void callHelpIndex(String helpFileName)
	{
		// As in callHelp, a failure here is only logged.
		try
		{
			// Call the winhelp topic from the 'main' help file...
			callWinHelpIndex(helpFileName);
		}
		catch(Exception e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "HelpCaller - could not call WinHelp index in file '"+helpFileName+"'", e);
		}
		catch(UnsatisfiedLinkError e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "HelpCaller - could not call WinHelp index in file '"+helpFileName+"'", e);
		}
	}
	/**
	 * Testing ...
	 */
	public static void main(String[] args)
	{
	// Logging is configured first so that the DEBUG messages from a failed call are emitted.
	LoggingConfigurator.getInstance().initialiseLogging();
		callHelpIndex("com/calvavex/wsd/tns/help/btsdhelp.hlp");
	}
}
