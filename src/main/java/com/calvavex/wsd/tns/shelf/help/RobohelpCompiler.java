package com.calvavex.wsd.tns.shelf.help;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class for parsing a help file and writing its contents to another,
 * simplified help file.
 *
 */

public class RobohelpCompiler extends AbstractHelpCompiler implements HelpCompilerIfc
{
	private static Logger s_logger = Logger.getLogger(RobohelpCompiler.class.getName());

	/**
	 * This is the extension, without the dot, of the mapping file each destination is compiled
	 * from. It is static and shared by every instance.
	 */
	public static String SUFFIX = "hh";

	/**
	 * Reads the robohelp 'mapping file' filename and parses it, then
	 * writes its contents to destFilename. 
	 * Note: Robohelp mapping file is sourceFileName, except suffix replaced with "SUFFIX".
	 * 
	 * @param destFileName Name of the file to write the properties to (e.g. fred.properties
	 *	would read robohelp mapping fred.hh in).
	 *
	 * @return True if successfully compiled, false otherwise.
	 */
	public boolean compileFile(String destFileName)
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "Compiling up help properties file '"+destFileName+"'");
		boolean success = false;

		// For example, "fred.properties" is compiled from "fred.hh". destFileName must contain a
		// dot.
		int dotIndex = destFileName.lastIndexOf(".");
		String filenameSuffix = destFileName.substring(dotIndex);

		String sourceFileName = new StringBuffer().append(destFileName.substring(0, dotIndex+1)).append(SUFFIX).toString();
	
		// Couldn't find the mapping file ...
		if (sourceFileName == null)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "Couldn't find source file '"+sourceFileName+"'");

		}
		else
		{
			// Read the source file in and write it out to destFilename
			// in properties file format.
			success = compileFile(sourceFileName, destFileName);
		}
		return success;
	}
	/**
	 * Reads the robohelp 'mapping file' sourceFileName and parses it, then
	 * writes its contents to destFilename. 
	 * 
	 * @param sourceFileName Name of the help mapping file to read the topic
	 *	names and ids in from (i.e. according to Robohelp).
	 * @param destFileName Name of the file to write the properties to (e.g. fred.properties).
	 *
	 * @return True if successfully compiled, false otherwise.
	 */
	public boolean compileFile(String sourceFileName, String destFileName)
	{
		// Returns false on a missing source, a read error or a close error. In those cases the
		// destination file is not touched.
		boolean ok = true;
		BufferedReader sourceBuf = null;
		BufferedWriter targetBuf = null;

		Hashtable hTopics = new Hashtable();	// Hashtable to hold topic ids and names.

		try
		{
			FileReader sourceReader = new FileReader(sourceFileName);
			sourceBuf = new BufferedReader(sourceReader);
		}
		catch (FileNotFoundException e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "Couldn't find source file '"+sourceFileName+
								"' needed to compile help topic file '"+destFileName+"'", e);
			ok = false;
		}

		if (ok)
		{
			String inLine = null;

			// Read in the lines from the robohelp 'mapping file' until eof ...
			do
			{
				try
				{
					inLine = sourceBuf.readLine();
				}
				catch (IOException e)
				{
					if (s_logger.isEnabledFor(Level.DEBUG))
						s_logger.log(Level.DEBUG, "IOException trying to read line", e);
					ok = false;
				}
				if (inLine != null)
				{
					// StringTokenizer splits on whitespace. The first token is dropped, and the
					// second and third become topic and id: "X GET_STARTED 1234" yields
					// GET_STARTED=1234. Blank lines and lines with any other token count are
					// ignored.
					StringTokenizer tokenizer = new StringTokenizer(inLine);

					// Only lines with exactly three tokens hold a mapping ...
					if (tokenizer.countTokens() == 3)
					{
						String strTopic = null;
						String strID = null;
						String strSection = null;
		
						// Section names in any form are irrelevant in this usage - skip over them ...
						strSection = tokenizer.nextToken();
						strTopic = tokenizer.nextToken();
						strID = tokenizer.nextToken();
						
						// A repeated topic name overwrites the earlier entry, so the last line
						// wins.
						hTopics.put(strTopic, strID);
					}
				}
			} while (inLine!=null); // until end of file
		}
		try
		{
			sourceBuf.close();
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "Error trying to close streams", e);
			ok = false;
		}

		// The destination is written only if the whole source was read and closed without error.
		if (ok)
		{
			// Write the hashtable of topic ids and names to the target file.
			ok = writeFile(destFileName, hTopics);
		}
		return ok;
	}

	/**
	 * Returns whether the specified help file information is out of date, based
	 * on whether it is newer than the Robohelp mapping file it is derived from.
	 * 
	 * @param targetFileName Name of file for which help information is required.
	 *
	 * @return True if the target file isn't newer than the help source file, false
	 *	otherwise.
	 */
	public boolean isOutOfDate(String targetFileName)
	{
		// A missing or unreadable target always counts as out of date, so it gets compiled.
		boolean outOfDate = true;
		File f = new File(targetFileName);
		if (f.canRead())
		{
			// Derive the source file name by replacing the suffix with SUFFIX
			int dotIndex = targetFileName.lastIndexOf(".");
			String sourceFileName = new StringBuffer().append(targetFileName.substring(0, dotIndex+1)).append(SUFFIX).toString();

			// Equal timestamps count as out of date. A missing source has lastModified 0, so an
			// existing target is then never out of date.
			outOfDate = !isNewerThan(targetFileName, sourceFileName);
		}
		return outOfDate;
	}
}
