package com.calvavex.wsd.tns.shelf.help;

import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Controls and executes calls to help.
 *
 */

public class HelpUtility extends AbstractHelpUtil
{
	private static Logger s_logger = Logger.getLogger(HelpUtility.class.getName());

	/**
	 * A fallback id of -1 is passed into the launch URL unchanged when no topic matches.
	 */
	public static final int DEFAULT_FALLBACK_ID = -1;

	private static final String TOPIC_FILENAME_EXTN = ".properties";
	private static final String TOPIC_HH_EXTN = ".hh";
	private static final String HTML_HELP_FILE_EXTN = ".htm";

	private HelpCompilerIfc m_helpCompiler = null;
	/**
	 * These defaults are shared by all instances and must be set through initDefaultHelpSystem
	 * before the no-argument constructor runs. Otherwise the lookup is for "null.htm".
	 */
	private static String s_defaultHelpLocation;
	private static String s_defaultTopicsLocation;
	private String m_topicFilename = "";
	private String m_htmlHelpFilename = "";
	
	private String[] m_tempHelpFiles;
	
	public HelpUtility( String helpLocation, String topicsLocation )
	{
		init(helpLocation, topicsLocation);
	}

	/**
	 * Default HelpUtility constructor - uses the default locations set by
	 * initDefaultHelpSystem.
	 */
	public HelpUtility()
	{
		init(s_defaultHelpLocation, s_defaultTopicsLocation);

	}
	
	private void init(String helpLocation, String topicsLocation)
	{
		// The topics file is resolved only when the .htm file is found. Otherwise both file names
		// stay "".
		File file = FileFind.findFile(helpLocation + HTML_HELP_FILE_EXTN);
		// The topics file is only looked up once the html help file is found
		String topicPath = "";
		if( file != null )
		{
			m_htmlHelpFilename =file.getAbsolutePath();
			file = FileFind.findFile(topicsLocation + TOPIC_HH_EXTN);
			if( file != null )
			{
				String fullTopicFile = file.getAbsolutePath();
				// The .hh extension is swapped for .properties. For example, "C:\help\topics.hh"
				// becomes "C:\help\topics.properties", the compiled file that lookups read.
				int index = fullTopicFile.lastIndexOf(".");
				topicPath = fullTopicFile.substring(0,index);
					m_topicFilename = topicPath + TOPIC_FILENAME_EXTN;
			}
		}
		else
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR,"Could not find help file: " + helpLocation+HTML_HELP_FILE_EXTN);
		}
		// The compiler is created even when no files were found.
		m_helpCompiler = new RobohelpCompiler();
		//Delete this file on exiting (after opening window)
		m_tempHelpFiles = new String[1];
		// This stores the unresolved location, not the absolute path. FileFind resolves it again
		// when deleting.
		m_tempHelpFiles[0] = topicsLocation + TOPIC_FILENAME_EXTN;
	}

	/**
	 * Defines the default location to find help located relative to the CLASSPATH.
	 */
	public static void initDefaultHelpSystem( String helpLocation, String topicsLocation)
	{
		s_defaultHelpLocation = helpLocation;
		s_defaultTopicsLocation = topicsLocation;
	}

		/**
		* Return a string representation of the temporary help files
		* that can be deleted.
		*/
		public String[] getTempFiles()
		{
			return m_tempHelpFiles;
		}
	/**
	 * Display help for a given context.
	 * 
	 * @param packageName Name of the package that the context for help is located in.
	 *	e.g. "/com/calvavex/wsd/tns/btsd"
	 * @param topicName Name of the topic to call help for.
	 *	e.g. "amended_bulk_data"
	 * @param fallbackID An ID of topic to display in case the 'helper' context isn't
	 *	found in the hashtable.
	 */
	public void callHelp(String packageName, String topicName, int fallbackID)
	{
		// Only callHelp schedules the temp files for deletion. The finder, index and contents
		// calls leave them in place.
		super.callHelp(packageName, topicName, m_topicFilename, fallbackID, m_helpCompiler, m_htmlHelpFilename);
		//Now ready to delete
		deleteTempHelpFiles();
	}
	/**
	 * Display the help search finder.
	 */
	public void callHelpFinder()
	{
		super.callHelpFinder(m_htmlHelpFilename);
	}
	/**
	 * Display the entire help index.
	 */
	public void callHelpIndex()
	{
		super.callHelpIndex(m_htmlHelpFilename);
	}
	/**
	 * Display the entire help contents.
	 */
	public void callHelpContents()
	{
		super.callHelpContents(m_htmlHelpFilename);
	}
	/**
	 * Delete the temporary help files now that they are not required.
	 */
	protected void deleteTempHelpFiles()
	{
	// Try 3 times ...
		int count = 0;
		boolean loggingInfo = s_logger.isEnabledFor(Level.INFO);

		// Each file gets up to 3 lookups. After each miss the wait is 1+count*count seconds: 1 s,
		// 2 s, then 5 s.
		for (int i = 0; i < m_tempHelpFiles.length; i++)
		{
			count = 0;
			// Any exception ends the attempts for this file silently, and the loop moves on to the
			// next file.
			try
			{
				while(count < 3)
				{
					File f = FileFind.findFile(m_tempHelpFiles[i]);
					if (f != null)
					{
						if (loggingInfo)
							s_logger.log(Level.INFO,"Found file: "+ m_tempHelpFiles[i]);
		
	
						// deleteOnExit defers removal to JVM exit, so the file stays on disk for
						// the rest of this run.
						f.deleteOnExit();
	
						break;
					}
					else
						if (loggingInfo)
							s_logger.log(Level.INFO,"Could not find file: "+ m_tempHelpFiles[i]+". Waiting "+(count*count+1)+" seconds...");
	
					Thread.currentThread().sleep( (1+count*count)*1000 );
					count++;
				}			
			}
			catch(InterruptedException e) {}
			catch(Exception e) {}	
		}
	}
}
