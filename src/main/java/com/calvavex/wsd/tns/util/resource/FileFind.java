package com.calvavex.wsd.tns.util.resource;

import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.util.debugger.DGDebugger;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* Fileutil methods.  the data type used to provide a "Path" view
* is the FILE object.
* The other alternative, more "portable", is to return the
* string representing the Path of file found.
*/
public class FileFind
{	
	/**
	 * Classpath entries in their original order, filled once by init(); the first entry that holds
	 * the file wins.
	 */
	private static String m_paths[] 	= null;	// paths from classpath
	private static boolean m_bInitDone = false;	// true after init() called.	
	
	// maps file name to found path
	private static Hashtable m_hCache = null;
	private static String m_classpath = "unset";
	private static final boolean DEBUG_MODE = false;	
	
  public static synchronized ImageIcon getImageIcon(String fileName){
	  return getImageIcon(fileName,false);
  }
  
  /**
   * useCache and cache are ignored, and the call always goes to getImageIcon(fileName).
   */
  public static synchronized ImageIcon getImageIcon(String fileName, boolean useCache, boolean cache)
  {
	  DGDebugger.log("getImageIcon",3,"This method is deprecated and the usecache and cache fields are ignored.  Use 'getImageIcon(fileName)' instead");
	  return (getImageIcon(fileName));
  }



//_________________________________________________________
	public static synchronized File findFile(String fileName)
//__________________________________________________________
	{
		return( findFile(fileName,false,false) );
	}
	
//_________________________________________________________
	public static synchronized String findFileName(String fileName)
//__________________________________________________________
	{
		// No cache is read or written, so every call searches the classpath again.
		return( findFileName(fileName,false,false) );
	}	

	private static void ReportFileName(String method, String line)
	{
		System.out.println("FilePath: '" + method + " - " + line + "'");
	}

  // search the system classpath entries for the filename specified.
  // RETURNS the name found
	public static synchronized String findFileName(String fileName, boolean useCache, boolean cacheResult)
	{
		File f = null;
		String s = null;
		String tmpName;	
		boolean cachedResult = false;

		// Must run first, because m_paths and m_hCache stay null until init() runs.
		init();
		// remove leading slash char if it is there.  we want a RELATIVE dir to start
		if (fileName.charAt(0) == '/') {
			fileName = fileName.substring(1);
		}
		// check the cache
		tmpName = (fileName.replace('/', File.separatorChar));
		if (useCache) {
			Object v = m_hCache.get(tmpName);
			if (v != null) {
				cachedResult = true;
				// get the String value from the cache
				s = (String)v;
			}
		}
		// if not using the cache, or not cached, look in the path
		if (!cachedResult) {
			for(int x=0; x < m_paths.length; x++) {
				// Each classpath entry is treated as a directory. A jar entry is a file, so files
				// inside jars are never found by this method.
				f = new File(m_paths[x], tmpName);
				if (f.exists()) {
					s = f.getPath();
					if (cacheResult) {
						m_hCache.put(tmpName, s);
					}
					break;
				}
			}
		}
		// Misses are logged and never cached, so the next call searches again.
		if (s == null) {
			Debug.log("FileFind",2, "Can't find the file: '"+tmpName+"'");
			reportClasspaths();
		}
		return(s);
	} 
	
	public static InputStream findInputStream(String fileName){
		return findInputStream(fileName,false);
	}
    /**
     * public static InputStream findInputStream(String fileName)
	 *
	 * This method will find the file in the classpath this class has visibility to
	 * and open an input stream for reading that file.
	 * THIS PROVIDES needed access to open a file in the jar.
    */
	public static InputStream findInputStream(String fileName,boolean reportFailure)
	{
		//means in jar.  return a stream for it.
		init();
		InputStream i = null;
		
		//take out extra slashes.  java trips up on them
		boolean found = true;
		// Collapses each "//" to "/" until none remain; e.g. "a///b" becomes "a//b" and then
		// "a/b".
		while (found && fileName != null){
			int in = fileName.indexOf("//");
			found = in != -1;
			if (found){
				fileName = fileName.substring(0,in) + fileName.substring(in+1);
			}
		}
		
		//attempt to get the file as a resource
		if (fileName != null){
			// Looked up through FileFind's own class (String.class only sees its own module since
			// Java 9). A leading '/' resolves the name from the classpath root, otherwise it is
			// resolved relative to this package.
			i = FileFind.class.getResourceAsStream(fileName);
			//didn't find it - we build relative names
			// when accessing jar entries and this includes the '/'
			// we have to make a 'best guess' thing here.  if the file doesn't have
			// a '/' in front of it, add one and try again. RECURSIVE of course.
			if ((i == null)&&(fileName.charAt(0) != '/'))
			{
                // The retry starts with '/', so it recurses at most once and never reports failure
                // itself.
                i = findInputStream("/" + fileName);
			}
		}
		else{
			DGDebugger.log("findInputStream",2,"parameter 'fileName' is null!");
		}
		
		if ((i == null) && reportFailure)
			DGDebugger.log("findInputStream",3,"Can't find file '" + fileName + "'");
		
		return(i);
	}
	
  // log the system classpath.
  private static void reportClasspaths(){
	  Debug.log("FileFind",2,"System Classpath = '" + m_classpath + "'");
   }
	
	
	
	/**
	 * Opens a window showing the icon; closing the window exits the JVM.
	 */
	public static void testImage(String s)
	{
	        //Create a basic JFrame.
	        JFrame frame = new JFrame("SwingSet");
	        frame.addWindowListener(new WindowAdapter()
	        {
	          public void windowClosing(WindowEvent e)
	          {
	            System.exit(0);
	          }
	        });
	        frame.getContentPane().setLayout(new BorderLayout());

    	    ImageIcon i = getImageIcon(s);
	        Container p = new JPanel(new BorderLayout());
        	p.add(new JLabel(i),BorderLayout.CENTER);

	        frame.getContentPane().add(p, BorderLayout.CENTER);

	        //Display the window.
	        frame.validate();
	        frame.setVisible(true);
	}
	
	public static void main(String args[])
	{
        String fullName = FileFind.findFileName("com/calvavex/wsd/tns/server/models/defaults/defaults.eiv");
        System.out.println("fullName = " + fullName);
	}
	/**
	 * Uses the same resource lookup as findInputStream but returns a URL, and does not collapse
	 * "//".
	 */
	public static synchronized URL getURL(String fileName, boolean reportFailure){
		init();
		URL url = null;
		
		if (fileName == null){
			if (reportFailure)
			{
				DGDebugger.log("getURL",2, "fileName passed in is NULL!");
			}
		}
		else{
			url = FileFind.class.getResource(fileName);
		}
		
		//if couldn't get file as a resource, retry with a leading '/'
		if ((url == null) && (fileName != null) && ((fileName.charAt(0)) != '/'))
		{
			//didn't find it - we build relative names
			// when accessing jar entries and this includes the '/'
			// we have to make a 'best guess' thing here.  if the file doesn't have
			// a '/' in front of it, add one and try again. RECURSIVE of course.
			url = getURL("/" + fileName, false);
		}
		if ((reportFailure) && (url == null)){
			DGDebugger.log("getURL",2, "url from filename '" + fileName + "' is null" );
		}
		return(url);
	}
	
	//_____________________________________________
	private static synchronized void init() {
//_____________________________________________
	  if (!m_bInitDone) {
		// The classpath is read only once, so later changes to java.class.path are not seen.
		m_classpath = System.getProperty("java.class.path");
		StringTokenizer st = new StringTokenizer(m_classpath, File.pathSeparator);
		// The token count sizes the array exactly, so every slot gets filled.
		int sz = st.countTokens();
		m_paths = new String[sz];
		  
		  //copy the paths
		int x=0;
		while(st.hasMoreTokens()) {
		String s = st.nextToken();
		m_paths[x++] = s;
		}
		  
		//tell the user about them
		reportClasspaths();
		//make cache
		m_hCache = new Hashtable();
		// Set last, after m_paths and m_hCache both exist.
		m_bInitDone = true;
	  }
	}
	
	
	/* makePath(String filename, String path)
		Builds path to file by turning the dotted name into directories
	*/
	public static String makePath(String filename, String path)
	{
		// Example: makePath("com.a", "x.txt") gives "com/a/x.txt" on Unix and "com\\a\\x.txt" on
		// Windows.
		String dirname;
	
		// filename tend to line up with package names.
		dirname = (filename.replace('.', File.separatorChar));
        // build the filename
        filename = dirname + File.separatorChar + path;
        // return value
        return(filename);
    }
	
/**
* Same as findFileName, but returns a File (or null if not found).
*/
public static synchronized File findFile(String fileName, boolean useCache, boolean cacheResult){
		File file = null;

		String path = findFileName(fileName,useCache,cacheResult);
		if (path != null){
			// Stays null when findFileName found nothing.
			file = new File(path);	
		}
		
		return file;
	}


//___________________________________________________________  
  public static synchronized ImageIcon getImageIcon(String fileName, boolean showError)
//___________________________________________________________
  {
    ImageIcon i = null;
    // Resolved through getURL, so icons inside jars are found, unlike with findFileName.
    URL u = getURL(fileName, showError);
	if (u!=null){
		try{
	 		// Any exception is logged and leaves i null.
	 		i = new ImageIcon(u);
		}
		catch(Exception e){
			DGDebugger.log("getImageIcon",2,"Error " + e + " trying to create image icon");
		}
	}
    if ((showError) && (i == null))
      DGDebugger.log("getImageIcon",2,"ImageIcon from filename '" + fileName + "' is null");
    return(i);
  }
	
}
