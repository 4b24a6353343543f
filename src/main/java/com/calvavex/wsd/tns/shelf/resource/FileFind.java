package com.calvavex.wsd.tns.shelf.resource;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Searches the classpath to find a given file.
 */
public class FileFind
{
	private static Logger s_logger = Logger.getLogger(FileFind.class.getName());

	private static String[] m_paths;
	private static boolean	m_bInitDone = false;
	// command cache used for findfile()
	private static Hashtable m_hCache;

	private static String m_classpath = "unset";

	private static final boolean DEBUG_MODE = false;

	/**
	 * Builds the classpath entry list and the file-name cache once; later changes to
	 * java.class.path are not seen. Synchronized so concurrent first calls build them only once.
	 */
	private synchronized static void init()
	{ 
		if (!m_bInitDone)
		{
			// build array of paths in java.class.path
			m_classpath = System.getProperty("java.class.path");

			// StringTokenizer yields no empty token between consecutive separators, so an empty
			// classpath entry is dropped rather than kept as "".
			StringTokenizer t = new StringTokenizer(m_classpath, File.pathSeparator );
			int nTokens = t.countTokens();

			m_paths = new String[nTokens];

			for (int i=0; i < nTokens; i++)
			{
				m_paths[i] = t.nextToken();
			}

			reportClasspaths();
			
			// used for findfile()
			m_hCache = new Hashtable();
			m_bInitDone = true;
		}
	}

	private static void reportClasspaths()
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "System Classpath = '"+m_classpath+"'");
			s_logger.log(Level.DEBUG, "Classpaths - count = "+m_paths.length);
			for (int p=0; p < m_paths.length; p++)
			{
				s_logger.log(Level.DEBUG,"FileFind: path ["+p+"] = '"+m_paths[p]+"'");
			}
		}
	}

	/**
	 * Find a file on the classpath and return an open input stream for that file
	 * Useful for finding property-files
	 *
	 * A filename is passed to the basic java method getResourceAsStream of
	 * Class.  The filename should start with the "/"
	 * character. If the filename does not have this "/" prefix, then the
	 * search is started at the package of this class.  E,g. For a file called
	 * "prop/myfile", it will use the location "com/calvavex/wsd/tns/shelf/resource/prop/myfile" as
	 * the search spot. If nothing is found there, the search is retried
	 * with a "/" prefix.
	 */
	public static InputStream findInputStream(String fileName)
	{
		return findInputStream(fileName,false);
	}


	/**
	 * Loads an image found on the classpath as getURL finds it, or returns null if there is none.
	 */
	public static ImageIcon getImageIcon(String fileName)
	{
		URL url = getURL(fileName);
		return (url == null) ? null : new ImageIcon(url);
	}

	/** 
	 * Same behaviour as findInputStream except has option to report when file is not found.
	 * No debug statements are output when file is not found when reportNotFound == false.
	 */
	public static InputStream findInputStream(String fileName, boolean reportNotFound)
	{
		init();

		InputStream in = null;

		// remove double slashes if any
		boolean found = true;
		int index;
		// Each pass removes one slash from the first "//", so "a///b" becomes "a//b" and then
		// "a/b".
		while (found && fileName != null)
		{
			index = fileName.indexOf("//");
			found = (index != -1);	
			if (found)
			{
				if (s_logger.isEnabledFor(Level.DEBUG))
				{
					s_logger.log(Level.DEBUG, "trimming '"+fileName+"'");
				}
				// trim the // to /
				fileName = fileName.substring(0,index) + 
					   fileName.substring(index+1);
				if (s_logger.isEnabledFor(Level.DEBUG))
				{
					s_logger.log(Level.DEBUG, "trimmed to '"+fileName+"'");
				}
			}
		}

		// Looked up through FileFind's own class (String.class only sees its own module since Java 9),
		// so a name without a leading '/' resolves relative to this package.
		if (fileName != null)
		{
			in = FileFind.class.getResourceAsStream(fileName);

			// Retry once as an absolute name; the recursive call starts with '/', so it cannot
			// retry again.
			if (in == null && fileName.charAt(0) != '/')
			{
				in = findInputStream("/"+fileName, false);
				if ( in != null && s_logger.isEnabledFor(Level.DEBUG))
				{
					s_logger.log(
						Level.DEBUG,"findInputStream: The filename '" + fileName +
						"' should have a prefix '/' character");
				}
			}
		}
		else
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "findInputStream: parameter 'fileName' is null!");
			}
		}

		// The recursive retry passes false, so a miss is reported here at most once.
		if (reportNotFound && in == null && s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "findInputStream: Can't find file '" + fileName + "'");
		}

		return in;
	}



	/*
	 * Attempt to find a URL for a file.  The file can be found
	 * either on the classpath, or in a directory or jar file.
	 *
	 * To find a file on the classpath, use a leading "/"
	 * E.g.  getURL( "/mystuff/calculon/database.gif" ) will find
	 * "mystuff/calculon/database.gif" on the classpath (where "/mystuff" is
	 * the package path from the classpath)
	 * If the filename does not have this "/" prefix, then the
	 * search is started at the package of this class.  E,g. For a file called
	 * "prop/myfile", it will use the location "com/calvavex/wsd/tns/shelf/resource/prop/myfile" as
	 * the search spot. If nothing is found there, the search is retried
	 * with a "/" prefix.
	 */
	public synchronized static URL getURL(String fileName)
	{

		// Same lookup and retry rule as findInputStream, but a name found only with the added '/'
		// is logged at ERROR rather than DEBUG. The recursive call re-enters this method's lock,
		// which Java monitors allow.
		init();

		URL url = null;

		if (fileName == null)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
			{

				s_logger.log(Level.DEBUG, "getURL: fileName passed in is NULL!");
			}
		}
		else
		{
			url = FileFind.class.getResource(fileName);
		}

		// fileName is tested for null before charAt, so a null name falls through to the null-url
		// log.
		if ( url == null && fileName != null && fileName.charAt(0) != '/')
		{
			url = getURL("/"+fileName);
			if (url != null && s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,
					"getURL: The filename '" + fileName +
					"' should have a prefix '/' character"
				);
			}
		}
		if (url == null && s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "getURL: url from filename '" +
				fileName + "' is null");
		}

		return url;
	}


	/**
	 * Find a file on the classpath
	 *
	 * filePath here represents a 'relative' path eg "/com/calvavex/iag/offline/files/blah.ini"
	 * findFile checks for the existence of the file as an absolute path of each
	 * classpath entry concatinated with the relative 'filepath'
	 *	eg com/calvavex/iag/offline/files/blah.ini would be added to each class path in turn to try filenames like:
	 *	c:\winnt\java\classes\com\coms\iag\offline\files\blah.ini
	 *
	 * The result is a File instance for the first match, or null if none was found.
	 */
	public synchronized static File findFile(String fileName, boolean useCache, boolean cache)
	{
		// Returns null rather than throwing when nothing matches; findFileName sets the rules for
		// null and empty names.
		File file = null;

		// find the filename first
		String fullFileName = findFileName(fileName, useCache, cache);

		// was a file found?
		if (fullFileName != null)
		{
			file = new File(fullFileName);
		}
		else
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "findFile - cannot find file '"+fileName+"'");
			}
		}
		return file;
	}


	/**
	 * Overloaded version, which defaults to caching off.
	 */
	public synchronized static File findFile(String fileName)
	{
		return findFile(fileName, false, false);
	}


	/**
	 * Overloaded version, which defaults to caching off.
	 */
	public synchronized static String findFileName(String fileName)
	{
		return findFileName(fileName, false, false);
	}


	/**
	 * Tries very hard to find a file - will only return the first instance.
	 * If you require all possibilities, call findFileNames.
	 */
	public synchronized static String findFileName(String fileName, boolean useCache, boolean cache)
	{
		boolean found = false;
		File file;
		String fullName = null;
		init();

		// fileName must be non-null and non-empty, because charAt(0) is read before any check.
		// Only one leading '/' is stripped.
		if (fileName.charAt(0)=='/')
		{
			fileName = fileName.substring(1);
		}

		// replace all URL slashes by File path separator
		fileName = fileName.replace('/',File.separatorChar);

		// attempt to get it from the cache
		if ( useCache )
		{
			// The key is the name after slash conversion, so "/a/b" and "a/b" share an entry. A
			// cached path is returned without checking that the file still exists.
			Object o = m_hCache.get(fileName);
			if (o != null)
			{
				found = true;
				fullName = (String)o;
			}
		}

		if (!found)
		{
			// look on supplied path item
			for (int path=0; path < m_paths.length; path++)
			{
				if (s_logger.isEnabledFor(Level.DEBUG))
				{
					s_logger.log(Level.DEBUG,"Try path: "+path);
				}

				// Entries are tried in classpath order and the first hit wins. Only directory
				// entries can match: a name under a jar file path does not exist on disk.
				file = new File (m_paths[path], fileName);

				if (found = file.exists())
				{
					// get the OS dependant fully decorated name
					fullName = file.getAbsolutePath();

					// useCache governs reads and cache governs writes independently, so a caller
					// can store a result without reading the cache, or read without storing.
					if ( cache )
					{
						// cache it !
						m_hCache.put(fileName,fullName);
					}
					break;
				}
			}
		}

		if (fullName == null)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "Can't find the file: '"+fileName+"'");
			}

			reportClasspaths();
		}

		return fullName;
	}


	public synchronized static String[] findFileNames(String fileName)
	{
		boolean found = false;
		File file;
		init();
		// One slot per classpath entry, filled from the front; unused trailing slots stay null, so
		// callers must stop at the first null.
		String fullNames[] = new String[m_paths.length];
		int index = 0;
		String fullName = null;

		if (fileName.charAt(0)=='/')
		{
			fileName = fileName.substring(1);
		}

		// replace all URL slashes by File path separator
		fileName = fileName.replace('/',File.separatorChar);

		// look on supplied path item
		for (int path=0; path < m_paths.length; path++)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG,"Try path: "+m_paths[path]);
			}

			file = new File (m_paths[path], fileName);

			if (found = file.exists())
			{
				if (s_logger.isEnabledFor(Level.DEBUG))
				{
					s_logger.log(Level.DEBUG,"found in path: "+m_paths[path]);
				}

				// get the OS dependant fully decorated name
				fullName = file.getAbsolutePath();
				fullNames[index] = fullName;
				index++;
			}
		}

		// Slot 0 is filled first, so null there means no entry matched.
		if (fullNames[0] == null)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "Can't find the file: '"+fileName+"'");
			}

			reportClasspaths();
		}

		return fullNames;

	}

	/**
	 * Make a relative file name path from a "package" name and a resource name.
	 * The resource name can be a simple filename or a sub-path also.
	 *
	 * If package is "mystuff.calculon" and the resource is "database.gif" then
	 * the result is "mystuff/calculon/database.gif".
	 */
	public static String makePath(String packageName, String fileName)
	{

		// Uses File.separatorChar, so on Windows "mystuff.calculon" and "database.gif" give
		// "mystuff\calculon\database.gif"; the result is a file-system path, not a resource name.
		String s = packageName.replace('.', File.separatorChar);

		return s + File.separatorChar + fileName;
	}

	/**
	 * CLI runner
	 */
	public static void main(String args[])
	{
		// setup logging
		LoggingConfigurator.getInstance().initialiseLogging();

		if ( args.length > 0 && args[0] != null )
		{
			// The returned names are discarded; matches show only through DEBUG logging.
			findFileNames( args[0] );
		}
		else
		{
			// Usage goes to the DEBUG level, so it is hidden unless DEBUG is enabled.
			s_logger.log( Level.DEBUG, "usage is :\n     java ...FileFind {file to find}");
		}
	}
}
