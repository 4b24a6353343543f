package com.calvavex.wsd.tns.client.map.common;

import com.calvavex.wsd.tns.server.framework.controller.ClientAppInterface;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class to hold stuff for both applet version and application version.
 */

public class App
{
	private static Logger s_logger = Logger.getLogger(App.class.getName());

	static final String BT_BASEDIR_LOC = "/com/calvavex/wsd/tns";
	static final String CLIENTDIR_NAME = "client/map";
	public static final int DEFAULT_FONT_SIZE = 12;
	public static final String DEFAULT_FONT_NAME = "sansserif";
	private static final Font s_defaultFont = new Font(DEFAULT_FONT_NAME, Font.PLAIN, DEFAULT_FONT_SIZE);


	//------------------------------------------------------------------------------
	// Fields
	//------------------------------------------------------------------------------
	/** Instance of applet, if running in applet mode. null if running in application mode. */
	protected Applet theApplet = null;
	/** Toolkit instance, for display purposes. */
	protected Toolkit theToolkit = null;
	/** Flag indicating whether we're running in applet or app mode. */

	protected boolean isApplet = true;
	/** Base URL. */
	protected URL appBase = null;
	/** The base directory for the java files, accessible via the file:// URL. */
	protected String fileUrlBase = null;
	/** This machine's host name. */
	protected String myServer = null;
	/** Default server name ... default is the server from which the applet was launched. */
	protected String defaultServer = null;
	/** Server port. */
	protected int serverPort = 0;
	/** Server timeout. */
	protected int serverTimeout = 30;
	/** The default browser configured for this VM. */
	protected String defaultBrowser = null;
	/** Vector of open frames. */
	protected Vector openFrames = null;

	/** Name of initial map to display. */
	protected String m_initialMapName = null;

	/** The interface used to communicate with the client application. */
	protected ClientAppInterface m_clientAppIf = null;

	/** Flag indicating whether to use or not the Warning, Failure and Critical alarm counts **/
	protected boolean m_useWFC = true;

	/** Singleton instance. */
	private static App instance = null;

	/** Flag indicating whether remote client-side operation is enabled. */
	private static Boolean m_bRemoteClientOperation = null;

	/** Flag indicating whether remote server-side operation is enabled. */
	private static Boolean m_bRemoteServerOperation = null;

	//------------------------------------------------------------------------------
	// Public methods
	//------------------------------------------------------------------------------

	public static App Instance(Applet app)
	{
		// The first call creates the instance; until DestroyInstance, later calls return it
		// unchanged and their argument is ignored.
		if (instance == null)
			instance = new App(app);
		return instance;
	}
	public static App Instance(Toolkit kit)
	{
		if (instance == null)
			instance = new App(kit);
		return instance;
	}

	/**
	 * Returns null until one of the Instance methods has run, or after DestroyInstance.
	 */
	public static App GetInstance() {
		return instance;
	}

	public static void DestroyInstance() {
		instance = null;
	}

	/**
	 * Get the base directory as a local file path.
	 */
	public String getBaseDirectory()
	{
		String dirName = fileUrlBase;
		String sep = System.getProperty("file.separator");
		if (sep.compareTo("\\") == 0)
		{
			// WIN 32 ...
			dirName = dirName.replace('/', '\\');
			dirName = dirName.substring(8);
		}
		else
		{
			dirName = dirName.substring(7);
		}

		return dirName;
	}

	/**
	 * Get the base directory URL string.
	 */
	public String getFileUrlBase()
	{
		return fileUrlBase;
	}

	/**
	 * Get the URL base which should be used during this session
	 */
	public URL getAppBase()
	{
		URL retValue = null;
		try
		{
			String base = null;
			if(isApplet)
			{
				URL mainURL = theApplet.getDocumentBase();
				base = mainURL.toString();
				int index = base.lastIndexOf("/html");
				if (index < 0)
					index = base.lastIndexOf('/');
				base = base.substring(0, index+1);
			}
			else
			{
				String workDir = System.getProperty("user.dir");
				if(workDir.charAt(0) == '/') // Linux
					workDir = workDir.substring(1);
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "App::getAppBase(), workDir = " + workDir);
				String sep = System.getProperty("file.separator");
				base = "file:///" + workDir + sep + ".." + sep;
				if (sep.compareTo("\\") == 0)
					base = base.replace('\\','/');
			}

			retValue = new URL(base);
		}
		catch(Exception e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, e.toString(), e);
		}
		// Null if the URL could not be built; the exception is only logged.
		return retValue;
	}


	/**
		Open the named resource file and return an InputStream.
	*/
	public InputStream openFile(String fileName)
	{
		InputStream in = null;
		try
		{
			// Applet mode reads through fileUrlBase, while application mode ignores it and loads
			// from the classpath under BT_BASEDIR_LOC.
			if (isApplet)
			{
				URL fileURL = new URL(fileUrlBase + fileName);
				in = fileURL.openStream();
			}
			else
			{
				String resourceLoc = BT_BASEDIR_LOC + "/" + fileName;
				in = App.class.getResourceAsStream(resourceLoc);
			}
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "Exception occurred trying to open file " + fileName + ": ", e);
		}

		// Null when opening failed or the classpath resource does not exist; the caller owns and
		// must close the stream.
		return in;
	}

	/**
		Open the named resource file and return a BufferedReader.
	*/
	public BufferedReader openTextFile(String fileName)
	{
		BufferedReader reader = null;
		try
		{
			InputStream in;

			if (isApplet)
			{
				// Applet mode resolves against appBase, not fileUrlBase as openFile does.
				String temp = appBase.toString() + fileName;
				URL fileURL = new URL(temp);
				in = fileURL.openStream();
			}
			else
			{
				String sep = System.getProperty("file.separator");
				String temp;
				// Stripping 7 characters keeps the leading "/" of a Unix path, while 8 drops it so
				// a Windows path starts at the drive letter.
				if (sep.compareTo("/") == 0)
				{
					// Linux ...
					// get rid of "file://" ...
					temp = fileUrlBase.substring(7, fileUrlBase.length());
				}
				else
				{
					// WIN 32 ...
					// get rid of "file:///" ...
					temp = fileUrlBase.substring(8, fileUrlBase.length());
				}

				in = new FileInputStream(temp + fileName);
			}

			reader = new BufferedReader(new InputStreamReader(in));
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "Exception occurred trying to open file " + fileName + ": ", e);
		}

		return reader;
	}

	/**
	  Beep.
	 */
	  public void beep()
	  {
		// theToolkit is only set by the application constructor, so applets never beep.
		if(!isApplet)
			theToolkit.beep();
	  }

	/**
	   Get the name of the default server for this client.
	  */
	 public String getDefaultServer()
	 {
		return defaultServer;
	 }
	/**
	   Get the server port to which this client will try to connect.
	  */
	 public int getServerPort()
	 {
		return serverPort;
	 }
	/**
	   Get the server timeout.
	  */
	 public int getServerTimeout()
	 {
		return serverTimeout;
	 }

	 /**
	   Set server info.
	  */
	 public void setServerInfo(String server, int port, int timeout)
	 {
		// Only an empty name turns remote client operation off; any other value, including null,
		// turns it on. The flag is static, so it is shared by every instance.
		if ("".equals(server)) {
			defaultServer = "";
			m_bRemoteClientOperation = new Boolean(false);
		} else {
			defaultServer = server;
			m_bRemoteClientOperation = new Boolean(true);
		}

		serverPort = port;
		serverTimeout = timeout;
	 }

	/** Quit the current session. */
	public void quit()
	{
		// In applet mode nothing happens, since the browser owns the VM.
		if(!isApplet)
		{
			if (s_logger.isEnabledFor(Level.INFO))
				s_logger.log(Level.INFO, "App.quit: Calling System.exit(0).");
			System.exit(0);
		}
	}

	/**
	  Get isApplet flag value.
	 */
	public boolean isApplet()
	{
		return isApplet;
	}

	/**
	  Display the given URL ...
	 */
	public boolean displayURL(URL url, String title)
	{
		boolean success = false;
		if(isApplet)
		{
			AppletContext appletContext = theApplet.getAppletContext();
			if(appletContext != null)
			{
				appletContext.showDocument(url, title);
				success = true;
			}
		}
		else
		{
			// The browser comes from the DefBrowser system property; if it is unset, exec throws
			// and false is returned.
			String [] launchBrowserCommand = new String [2];
			launchBrowserCommand[0] = defaultBrowser;
			launchBrowserCommand[1] = url.toString();

			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "launching browser " + launchBrowserCommand[0] + " to display " + launchBrowserCommand[1]);
	        try {
				Process newProcess = Runtime.getRuntime().exec(launchBrowserCommand);
				// True means only that the browser process started, not that the page was shown.
				if(newProcess != null)
					success = true;
	        }
			catch(Exception e)
			{
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "Exeception occurred trying to launch browser: ", e);
			}
		}
		return success;
	}

	/**
	  Launch the online help system.
	 */
	public boolean launchHelp(String helpTag)
	{
	        return false;
	}

	/**
	  Return the Font object to use for the app.
	 */
	public Font getDefaultFont()
	{
		return s_defaultFont;
	}

	/**
	 * Set fonts for UIManager's UI defaults Dictionary.
	 */
	private void setDefaultFonts()
	{
		UIDefaults defaults = UIManager.getDefaults();
        Enumeration en = defaults.keys();
		while (en.hasMoreElements())
		{
			Object key = en.nextElement();
			Object val = defaults.get(key);
			if (val instanceof FontUIResource)
			{
				FontUIResource fontUI = (FontUIResource) val;
				// Each font keeps its style but gets the default name and size.
				FontUIResource standardFontResource = new FontUIResource(DEFAULT_FONT_NAME, fontUI.getStyle(), DEFAULT_FONT_SIZE);
				defaults.put(key, standardFontResource);
			}
		}
	}

	/**
	 * Called from Frame objects to inform the App instance that the frame
	 * has been opened.
	 */
	public void frameOpened(Frame frame)
	{
		openFrames.addElement(frame);
	}

	/**
	 * Called from Frame objects to inform the App instance that the frame
	 * has been closed.
	 */
	public void frameClosed(Frame frame)
	{
		// Closing the last registered frame ends an application session through quit.
		openFrames.removeElement(frame);
		if (openFrames.size() == 0)
			quit();
	}

	/**
	 * Call dispose() on all the registered frames, then remove all frames from
	 * the openFrames vector.
	 */
	public void closeAllFrames()
	{
		Enumeration e = openFrames.elements();
		while (e.hasMoreElements())
		{
			Frame nextFrame = (Frame) e.nextElement();

			nextFrame.dispose();
		}
		// Frames are disposed first and the list is cleared afterwards, and quit is not called
		// here.
		openFrames.removeAllElements();
	}

	/**
	 * Enable/disable all open frames.  If a frame has a menubar, enable/disable
	 * all the menus in each menubar.
	 */
	public void enableAllFrames(boolean enable)
	{
		Enumeration e = openFrames.elements();
		while (e.hasMoreElements())
		{
			Frame nextFrame = (Frame) e.nextElement();

			nextFrame.setEnabled(enable);

			MenuBar mbar = nextFrame.getMenuBar();
			if (mbar != null) {
				int numMenus = mbar.getMenuCount();
				for (int i = 0; i < numMenus; i++) {
					Menu nextMenu = mbar.getMenu(i);
					// Menus are enabled separately, since disabling the frame alone does not
					// change its AWT menu bar.
					if (nextMenu != null)
						nextMenu.setEnabled(enable);
				}
			}
		}
	}

	//------------------------------------------------------------------------------
	// Protected methods
	//------------------------------------------------------------------------------
	/** Constructor for Applet. */
	protected App(Applet app)
	{
		theApplet = app;
		isApplet = true;
		appBase = getAppBase();

		String temp = getAppBase().toString();
		temp = "file:///" + temp.substring(7, temp.length());
		fileUrlBase = temp;

		openFrames = new Vector();

		// set Swing look-and-feel ...
		try
		{
		  	UIManager.setLookAndFeel(new WindowsLookAndFeel());
		}
		catch(Exception e) {}//No exc. if unable to set.

		// get the local host's name ...
		try
		{
			InetAddress localAddr = InetAddress.getLocalHost();
			myServer = localAddr.getHostName();
		}
		catch (UnknownHostException e)
		{
			myServer = "127.0.0.1";
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "Error: unable to get local host name.", e);
		}

		// set the default server info ...
		setServerInfo(appBase.getHost(), 0, 30);
	}

	/** Constructor for Application. */
	protected App(Toolkit kit)
	{
		theToolkit = kit;
		isApplet = false;
		appBase = getAppBase();

		String temp = getAppBase().toString();
		temp = "file:///" + temp.substring(6, temp.length());
		fileUrlBase = temp;

		defaultBrowser = System.getProperty("DefBrowser");

		openFrames = new Vector();

		// set Swing look-and-feel ...
		try
		{
		  	// setDefaultFonts must follow this call, because setting a look-and-feel replaces the
		  	// UI defaults. If the look-and-feel fails, the font step is skipped too.
		  	UIManager.setLookAndFeel(new WindowsLookAndFeel());

			// set fonts for the Swing look-and-feel ...
			setDefaultFonts();
		}
		catch(Exception e) {}//No exc. if unable to set.

		// get the local host's name ...
		try
		{
			InetAddress localAddr = InetAddress.getLocalHost();
			myServer = localAddr.getHostName();
		}
		catch (UnknownHostException e)
		{
			myServer = "127.0.0.1";
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "Error: unable to get local host name.", e);
		}

		// set the default server info ...
		setServerInfo(myServer, 0, 30);
	}

	/**
	 * Establish if this app is set with the Remote OP.
	 * @return true if this app is set with remote operation
	 */
	public boolean remoteClientOpEnabled()
	{
		// Only valid once a constructor has called setServerInfo; before that the flag is null.
		return m_bRemoteClientOperation.booleanValue();
	}

	/**
	 * Establish if this app is set with the Remote OP.
	 * @return true if this app is set with remote operation
	 */
	public boolean remoteServerOpEnabled()
	{
		// The property is read once and cached statically, so later changes to it are ignored.
		if (m_bRemoteServerOperation == null)
		{
			//---------------------------------------------------------------------------------
			// Set m_bRemoteServerOperation from the system properties if not set yet
			//---------------------------------------------------------------------------------
		    String remoteOpProp = System.getProperty("com.calvavex.wsd.tns.server.remoteOperation");
		    boolean finalVal = false;

			// Only the exact, case-sensitive value "TRUE" enables remote server operation.
			if (remoteOpProp != null && remoteOpProp.equals("TRUE"))
		   		finalVal = true;

			m_bRemoteServerOperation = new Boolean(finalVal);
		}

		return m_bRemoteServerOperation.booleanValue();
	}

	/**
	 * Sets the name of the initial map to be displayed at startup.
	 */
	public void setInitialMapName(String mapName)
	{
		m_initialMapName = mapName;
	}

	/**
	 * Gets the name of the initial map to be displayed at startup.
	 */
	public String getInitialMapName()
	{
		return m_initialMapName;
	}

	/**
	 * Gets the interface of the application that uses the map client.
	 */
	public ClientAppInterface getClientAppIf()
	{
		return m_clientAppIf;
	}

	/**
	 * Sets the interface of the application that uses the map client.
	 */
	public void setClientAppIf(ClientAppInterface clientAppIf)
	{
		m_clientAppIf = clientAppIf;
	}


	/**
	 * Sets whether use or not the Warning, Failure and Critical alarm counters
	 */
	public void setUseWFC(boolean useWFC)
	{
		m_useWFC = useWFC;
	}
	/**
	 * Gets whether use or not the Warning, Failure and Critical alarm counters
	 */
	public boolean getUseWFC()
	{
		return m_useWFC;
	}


	/**
	   Get a resource string by passing in the resource
	   bundle and the key value.<br>

	   Returns an empty String if the key is missing.
	</p>

	@param callingObj     The owning object.

	@param resources      The ResourceBundle which contains a key/value
	                      pair that corresponds to the 'key' parameter.

	@param key            The key value to be used for the resource
	                      lookup.

	@param showErrs       If true, a missing key is logged as an error.

	@return the resource String taken from the ResourceBundle passed in,
	        using the key passed in; empty if the key is missing.
	*/
	public static String getResourceString(Object callingObj, ResourceBundle resources, String key, boolean showErrs)
	{
		String retString = "";

		try
		{
			// A missing key yields "", but other failures such as a null key are not caught here.
			retString = resources.getString(key);
		}
		catch(MissingResourceException e)
		{
			if (showErrs && s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "App.getResourceString: Unable to get value for key " + key + "(missing resource exception).", e);
		}

		return retString;
	}


}
