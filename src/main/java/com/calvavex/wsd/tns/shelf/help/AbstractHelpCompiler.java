package com.calvavex.wsd.tns.shelf.help;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Provides some generic methods for Help Compilers.
 *
 */

public abstract class AbstractHelpCompiler  implements HelpCompilerIfc
{
	private static Logger s_logger = Logger.getLogger(AbstractHelpCompiler.class.getName());

	/**
	 * Constructor
	 */
	public  AbstractHelpCompiler()
	{
	}

	/**
	 * Writes the hashtable containing the topic ids and names to the specified
	 * file (in properties file format ...), one line per entry.
	 * e.g.
	 *	<key>=<value>
	 * 
	 * @param targetName Name of the file to write the topic details to.
	 * @param hTopics Hashtable containing all topic names and ids in the source file.
	 * @return True if everything goes successfully, false otherwise.
	 */
	protected boolean writeFile(String targetName, Hashtable hTopics)
	{
		// ok starts true and is cleared by any failure to open, write or close. Failures are
		// logged at DEBUG only, and no IOException reaches the caller.
		boolean ok = true;
		BufferedWriter targetBuf = null;
		try
		{
			FileWriter targetWriter = new FileWriter(targetName);
			targetBuf = new BufferedWriter(targetWriter);
		}
		catch (IOException e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "IOException trying to open output file '"+targetName+"'", e);

			ok = false;
		}
		if (ok)
		{
			String strID = null;
			String strTopic = null;
			// Hashtable keys come out in no fixed order, so the file's line order varies. A
			// properties reader looks entries up by key and does not depend on it.
			Enumeration eTopics = hTopics.keys();
			while (eTopics.hasMoreElements())
			{
				strID = (String)eTopics.nextElement();
				strTopic = (String)hTopics.get(strID);
				try
				{
					targetBuf.write(strID+"="+strTopic);	// e.g. "GET_STARTED"="HOME_BTSD_CONFIG"
					targetBuf.newLine();
				}
				catch (IOException e)
				{
					if (s_logger.isEnabledFor(Level.DEBUG))
						s_logger.log(Level.DEBUG, "IOException trying to write to targetBuf", e);

					ok = false;
					// Stops at the first failed write and leaves the remaining entries unwritten.
					// The close below still runs.
					break;
				}
			}
		}
		try
		{
			targetBuf.close();
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "Error trying to close streams", e);
			ok = false;
		}
		return ok;
	}

	/**
	 * Decides whether one file is newer than the other.
	 * 
	 * @param targetFile Name of the target file.
	 * @param depFile Name of the file that targetFile is dependent upon.
	 * @return True if targetFile is newer than depFile.
	 */
	protected boolean isNewerThan(String targetFile, String depFile)
	{
		File fileOne = new File(targetFile);
		File fileTwo = new File(depFile);
		// lastModified returns 0 for a missing file. So a missing target is never newer, and any
		// existing target is newer than a missing dependency. Equal times count as not newer.
		return (fileOne.lastModified() > fileTwo.lastModified());
	}
}
