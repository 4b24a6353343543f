package com.calvavex.wsd.tns.shelf.logging;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.registry.RegistryKey;
import com.calvavex.wsd.tns.util.systeminfo.SIRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * LoggingConfigurator is a singleton class employed to
 * initialise the logging framework.
 *
 */
public class LoggingConfigurator
{
    // Private constants used to specify which type of properties file to read in
    private static final int USER_PROPERTIES = 1;
    /**
     * Only the exact, case-sensitive text "true" counts; a missing key, "TRUE" or "yes" all leave
     * logging off.
     */
    private static final int CONFIG_PROPERTIES = 2;

    private static final String PROPS_FILE = "logging.properties";
    private static final String CONFIG_FILE = "logging_config.properties";
    private static final String LOGGING_ON = "Logging_On";

    // Singleton instance
    private static LoggingConfigurator s_this = new LoggingConfigurator();

    private Properties m_userLoggingProperties = new Properties();
    private Properties m_developerLoggingProperties = new Properties();

    /**
     * Gets the singleton instance of this class.
     * @return Returns the LoggingConfigurator singleton instance.
     */
    public static LoggingConfigurator getInstance()
    {
        // The instance is built during class initialisation, so every caller shares the same two
        // Properties objects.
        return s_this;
    }
    /** 
     * This method is employed to set up the logging framework for the
     * application.  It determines whether logging is currently switched
     * on or off for the application. Note that logging can be switched
     * on or off directly by the user by manually editing the logging
     * properties file.  If logging is on, then the developer properties
     * file is effectively read for the logging initialisation, and logging
     * set up begins.
     */
     public void initialiseLogging()
    {
        boolean loggingOn = false;
        Level severity;
        
        // Establish where logging properties files are from registry.
        // It is assumed that the "Home" value will contain the install directory.
        // We add "\diagnostic" to this path to create the location of the properties file.
        if (getLoggingProperties(USER_PROPERTIES) && getLoggingProperties(CONFIG_PROPERTIES) )
        {
            // Reached only when the user file was loaded; the && means the developer file is not
            // read otherwise, and it may still have been absent, leaving
            // m_developerLoggingProperties empty.
            loggingOn = m_userLoggingProperties.getProperty(LOGGING_ON, "false").equals("true");

            if ( loggingOn )
            {
                // Initialise the log4J subsystem
		      fixFileLocations(m_developerLoggingProperties);
                // Appender file paths are adjusted before log4j reads the properties.
                PropertyConfigurator.configure(m_developerLoggingProperties);
            }
        }

        // Covers three cases: no user file, an I/O error while reading either file, or Logging_On
        // not set to "true".
        if ( !loggingOn)
        {
            // Logging is switched off, so shut the logging subsystem down
            LogManager.shutdown();
        }
        else
        {
            // Defaults to FATAL when the key is absent; log4j's Level.toLevel maps an unrecognised
            // name to DEBUG.
            severity = Level.toLevel(m_userLoggingProperties.getProperty("Logging_Severity", "FATAL"));

            // Change the logging level to what may have been set by the user
            LogManager.getRootLogger().setLevel(severity);
            
            // display warning dialog if requested
            boolean useWarningDialog = m_userLoggingProperties.getProperty("Show_Dialog", "false").equals("true");
            if (useWarningDialog)
            {
                // true means the user answered yes to disabling logging.
                boolean shutdownLogging = displayWarningMessage();

                if (shutdownLogging == true)
                {
                    // Shutdown ends logging for this run; switchLoggingOff then saves
                    // Logging_On=false so later starts stay off too.
                    LogManager.shutdown();
                    switchLoggingOff();
                }
                else
                {
                    Logger l = Logger.getLogger(LoggingConfigurator.class);
                    // Reached only when the dialog was shown and the user chose to keep logging.
                    if (l.isEnabledFor(Level.DEBUG))
                    {
                        l.log(Level.DEBUG, "Logging on at level: " + severity);
                    }
                }    
            }
        }
    }


    /**
     * Relative appender file paths are resolved against the current working directory.
     * If the parent directory of such a file does not exist, only the bare
     * file name is kept.
     */
    private void fixFileLocations(Properties props) 
    {
	    // Relative file names are opened against the working directory, so existence is tested
	    // there too.
	    String homeDir = System.getProperty("user.dir");



	    Iterator it = props.entrySet().iterator();
	    while(it.hasNext())
	    {
		    Map.Entry me = (Map.Entry)it.next();
		    String key = (String)me.getKey();
		    // Only keys of the form log4j.appender.<name>.File hold appender paths. Example: with
		    // user.dir C:\app, "logs\app.log" becomes "app.log" when C:\app\logs does not exist.
		    if (key.startsWith("log4j.appender.") && key.endsWith(".File"))
		    {
			    // check that the parent directory for this file exists
			    // otherwise, strip away the parent directory and use just the file name 
			    // on its own as this will be relative to the runtime directory
                File f = new File((String)me.getValue());
                if (!f.isAbsolute())
                    f = new File(homeDir, (String)me.getValue());
                if (f.getParentFile() != null && (! f.getParentFile().exists()))
			    {
				    // Setting the value through the entry updates the Properties in place; no key
				    // is added or removed, so the iteration carries on.
				    me.setValue(f.getName());
			    }
		    }
	    }
    }

    /**
     * Shows a dialog warning the user that logging is on and asking whether
     * to disable it.
     * @return true if the user chose to disable logging.
     */
    private boolean displayWarningMessage()
    {
        String message;
        
        try
        { 
            // if unable to find resource bundle catch the exception
            // and show standard message.
            ResourceBundle bundle = ResourceBundle.getBundle("com.calvavex.wsd.tns.shelf.logging.loggingText");
            // A missing bundle and a missing key both throw MissingResourceException and fall back
            // to the built-in text.
            message = bundle.getString("loggingOnWarningMessage");       
        }    
        catch(MissingResourceException e)
        {
            message = "Diagnostic logging is currently enabled. Do you wish to disable logging?";
        }
        
        // option type 0 (yes/no), message type 2; a result of 0 means "yes"
        int userChoice = OptionPane.showConfirmDialog(null, message, OptionPane.YES_NO_OPTION, OptionPane.WARNING_MESSAGE);

        // 0 is the "yes" answer.
        return (userChoice==OptionPane.YES_OPTION);
    }

    /**
     * Modifies the relevant user property, then saves properties back to disk
     */
    private void switchLoggingOff()
    {
        m_userLoggingProperties.setProperty(LOGGING_ON, "false");
        
        File f = getUserPropertiesFile();

        // Only an existing file is rewritten; with no install directory or no file, the change
        // lasts for this run only. store() writes every user property back, and any comments in
        // the file are not kept.
        if ( (f != null) && f.exists() )
        {
            try
            {
                OutputStream output = new FileOutputStream(f);
                m_userLoggingProperties.store(output, null);
                output.close(); 
            }
            catch(IOException ioe)
            { }   
        }
    }
    
    /**
     * Checks the location of the properties files and loads an input stream with
     * the appropriate data if file is found that could be read.
     */
    private boolean getLoggingProperties(int propertiesType)
    {
        boolean retval = true;
        InputStream propertiesInputStream = null;

        try 
        {
	        if ( propertiesType == USER_PROPERTIES )
	        {
                // Attempt to get user-editable diagnostics properties                 
	            propertiesInputStream = getDiagnosticsFileStream(PROPS_FILE, "");

                // A missing user file makes initialisation fail, leaving logging off.
                if (propertiesInputStream != null)
                    m_userLoggingProperties.load(propertiesInputStream);
                else
                    retval = false;                
	        }
            else if ( propertiesType == CONFIG_PROPERTIES )
            {
                // Attempt to get developer file
                propertiesInputStream = getDeveloperProperties();
                // A missing developer file still returns true, so log4j is then configured from
                // empty properties.
                if (propertiesInputStream != null)
                    m_developerLoggingProperties.load(propertiesInputStream);                
            }

            if (propertiesInputStream != null)
                propertiesInputStream.close();
        } 
        catch (IOException ioe) 
        { 
            // Any read or close error reports failure for either file type.
            retval = false;
        }
        
        return retval;
    }

    /**
     * If a user-edited configuration file exists in the "diagnostic" directory of the
     * application install directory, then this file is sought first.  If not found, then 
     * the default properties file supplied with the build of the executable is returned.
     */
    private InputStream getDeveloperProperties()
    {
        return getDiagnosticsFileStream(CONFIG_FILE, "/com/calvavex/wsd/tns/shelf/logging");
    }

    /**
     * Uses installation registry entry to get installation directory and 
     * return corresponding "diagnostic" directory name.  Then returns the
     * user-editable properties file stored in this directory.
     * 
     * @return	The User Properties File that should be used.
     */
    private File getUserPropertiesFile()
    {
	    File retval = null;
	    String installDir	= getInstallDir();
	    if (installDir != null)
	    {
            // Example: a Home value of C:\Prog gives C:\Prog\diagnostic\logging.properties.
            retval =  new File(installDir + File.separator + 
                "diagnostic", PROPS_FILE);		
	    }
	    return retval;
    }

    /**
     * 
     * @param name The name of the file to get.
     * @param backupDirToAdd What sub-directory of the class-path to add when searching.
     * @return The input stream for the file.
     */
    private InputStream getDiagnosticsFileStream(String name, String backupDirToAdd)
    {
        // Configure developer edited diagnostic properties files stored in installed 
        // application "diagnostic" directory.
        InputStream is = null;

	String installDir = getInstallDir();
        if (installDir != null)
        {
          // Same directory as getUserPropertiesFile, so the user file read at start-up is the one
          // switchLoggingOff rewrites.
          File f = new File(installDir + File.separator + "diagnostic", name);
          if (f.exists())
          {
            try 
            {
                is = new FileInputStream(f);
            }
            catch (FileNotFoundException fnfe) { }
            }
        }

        // Used when there is no install directory or no file, or it could not be opened. The
        // leading '/' makes the lookup absolute: "" gives /logging.properties at the class-path
        // root, the developer path gives
        // /com/calvavex/wsd/tns/shelf/logging/logging_config.properties. The result may still be null.
        if (is == null)
                {
            // Default to properties files included in CLASSPATH
            name = backupDirToAdd + '/' + name;
            is = LoggingConfigurator.class.getResourceAsStream(name);
        }

        return is;
    }

	private String getInstallDir()
	{
		String retval = null;
		try 
		{
			RegistryKey subKey = SIRegistry.getCurrentVersionKey();	
			Object registryValue = subKey.getValue("Home");
	        // A missing "Home" value makes toString() throw NullPointerException, which is caught
	        // like any registry failure, so callers get null.
	        retval = registryValue.toString();
		} 
		catch (Exception e) { }
		return retval;
	}

}//LoggingConfigurator
