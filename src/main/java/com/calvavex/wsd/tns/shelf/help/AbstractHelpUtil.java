package com.calvavex.wsd.tns.shelf.help;

import com.calvavex.wsd.tns.util.web.URLHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Provides generic methods for interfacing with Web help functionality.
 *
 * 
 */

public abstract class AbstractHelpUtil
{
	private static final String  HTML_ID_EXTENSION = "#<id=";
	private static final String  HTML_SUFFIX = ">>wnd=NewWindow>>java=true";
	private static final String  HTML_INDEX_CMD_EXTENSION = "#<cmd=idx";
	private static final String  HTML_SEARCH_CMD_EXTENSION = "#<cmd=fts";
	private static final String  HTML_CONTENTS_CMD_EXTENSION = "#<cmd=toc";
	
	private static Logger s_logger = Logger.getLogger(AbstractHelpUtil.class.getName());

	// Topics are loaded lazily on the first lookup
	private Properties m_topics = null;

	/**
	 * Default constructor.
	 */
	public AbstractHelpUtil()
	{
	}
	/**
	 * Initialise the topics HashTable with the help file contents location.
	 */
	private Properties InitTopics( String topicFileName )
	{
		// The topics are loaded at most once per instance. Later calls return the same table even
		// if the file changes or failed to load.
		if (m_topics == null)
		{
			// The table is assigned before loading. A failed load then leaves an empty table, so
			// lookups return the fallback instead of retrying.
			m_topics = new Properties();
			File topicFile = new File(topicFileName);
			FileInputStream topicStream = null;
			try
			{
				// Attempt to load the topic file. If it has problems (file not
				// found for example) the topics stay empty.
				topicStream = new FileInputStream (topicFile);
				m_topics.load (topicStream);
			}
			catch( IOException ioe )
			{
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "Could not load the Help Topics File '"+topicFileName+"'", ioe);
			}
			finally
			{
				if (topicStream != null)
				{
					try
					{
						topicStream.close();
					}
					catch( IOException closeEx )
					{
						if (s_logger.isEnabledFor(Level.DEBUG))
							s_logger.log(Level.DEBUG, "Could not close the Help Topics File '"+topicFileName+"'", closeEx);
					}
				}
			}
		}
		return m_topics;
	}
	/**
	 * Display help for a given context.
	 * 
	 * @param packageName Name of the package that the context for help is located in.
	 *	e.g. "/com/calvavex/wsd/tns/btsd"
	 * @param topicName Name of the topic to call help for.
	 *	e.g. "amended_bulk_data"
	 * @param topicFileName The name of the file that has the topic ids and names in it.
	 *	e.g. "x:\java\com\coms\wsd\tns\shelf\help\robohelp.hh"
	 * @param fallbackID An ID of topic to display in case the 'helper' context isn't
	 *	found in the hashtable.
	 *
	 */
	protected void callHelp(String packageName, String topicName,
							String topicFileName,
							int fallbackID, HelpCompilerIfc helpCompiler,
							String htmlHelpFilename)
	{
		// Get the id from the topic name
		int helpID = lookupHelpID(packageName, topicName, topicFileName,
								  fallbackID, helpCompiler);

		// Only the numeric id goes into the URL; the topic name is used just to find it.
		String launchURL = new String(htmlHelpFilename + HTML_ID_EXTENSION + helpID + HTML_SUFFIX);

		// Launch it ... on the web ...
		URLHandler.displayURL(launchURL);
	}
	/**
	 * Display the help search finder.
	 */
	protected void callHelpFinder(String htmlHelpFilename)
	{
		String launchURL = new String(htmlHelpFilename + HTML_SEARCH_CMD_EXTENSION + HTML_SUFFIX);
		// Launch it ... on the web ...
		URLHandler.displayURL(launchURL);
	}
	/**
	 * Display the entire help index.
	 */
	protected void callHelpIndex(String htmlHelpFilename)
	{
		String launchURL = new String(htmlHelpFilename + HTML_INDEX_CMD_EXTENSION + HTML_SUFFIX);

		// Launch it ... on the web ...
		URLHandler.displayURL(launchURL);
	}
	/**
	 * Display the entire help contents.
	 */
	protected void callHelpContents(String htmlHelpFilename)
	{
		String launchURL = new String(htmlHelpFilename + HTML_CONTENTS_CMD_EXTENSION + HTML_SUFFIX);
		// Launch it ... on the web ...
		URLHandler.displayURL(launchURL);
	}
	/**
	 * Returns the ID of the topic that matches the specified
	 * package and name.
	 * 
	 * @param packageName The name of the package that the context for help is
	 *	located in.
	 * @param topicName The name of the topic to call help for.
	 * @param topicFileName Name of text file containing the topic ids and names in it.
	 *	e.g. "x:\java\com\coms\wsd\tns\shelf\help\robohelp.hh"
	 * @param fallbackID An ID of topic to return incase the 'packageName' and 'topicName'
	 *	aren't found in the hashtable.
	 * @param helpCompiler An object that contains methods for compiling the specified
	 *	topicFileName (if required).
	 *
	 * @return ID (integer) as specified in the topic file ...
	 */
	protected int lookupHelpID(String packageName, String topicName, String topicFileName,
								int fallbackID, HelpCompilerIfc helpCompiler)
	{
		// The key is built from the package and topic, e.g. "/com/calvavex/wsd/tns/btsd" and
		// "amended_bulk_data" give "com_calvavex_wsd_tns_btsd_amended_bulk_data". packageName must not
		// be empty. fallbackID is returned when the key is absent.
		int helpID = fallbackID;
		// The out-of-date check and compile happen only before the first load. After that, the
		// cached topics are used for the life of the instance.
		if( m_topics == null)
		{
			boolean ok = true;
			// A null compiler skips compilation and uses whatever topics file exists. A failed
			// compile is only logged, and any older topics file is still loaded.
			if ((helpCompiler != null) && helpCompiler.isOutOfDate(topicFileName))
			{
				if (!helpCompiler.compileFile(topicFileName))
				{
					if (s_logger.isEnabledFor(Level.DEBUG))
						s_logger.log(Level.DEBUG, "Couldn't compile the help topics file '"+topicFileName+"'");
				}
			}
			// This runs after the compile step so that a freshly written file is the one read.
			InitTopics(topicFileName);
		}
		// Remove leading slash from package name
		if (packageName.charAt(0) == '/')
			packageName = packageName.substring(1);
		// Construct the topic key from the package name
		String topicKey = new StringBuffer().append(packageName.replace('/', '_')).append('_').
							append(topicName).toString();
		// Lookup the topic key in the topic hashtable.
		String helpStr = m_topics.getProperty(topicKey);
		Integer helpInt = null;
		if( helpStr != null)
		{
			try
			{
				helpInt = new Integer(helpStr);
			}
			catch (NumberFormatException e) {
					// A value that is not a decimal integer also yields fallbackID.
					helpInt = new Integer(fallbackID);
			}
			helpID = helpInt.intValue();
		}
		return helpID;
	}
}
