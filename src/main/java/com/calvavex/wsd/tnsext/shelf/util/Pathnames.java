package com.calvavex.wsd.tnsext.shelf.util;

import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemInterface;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Centralised method for returning the pathnames
 * for various important 3NS files and directories.. 
 *
 */
public class Pathnames 
{
	// Logger Settings ---------------------------------------
	private static Logger s_logger = Logger.getLogger(Pathnames.class.getName());
	//--------------------------------------------------------

	/**
     * 3NS base path
     */
	protected static String s_3NSBasePath = null;
	
	/**
     * 3NS data path
     */
	protected static String s_3NSDataPath = null;
	
	/**
     * 3NS drive where it is installed
     */
	protected static String s_3NSDriveLabel = null;
	
	/**
	 * 3NS TFTP boot directory
	 */
	protected static String s_TFTPBinPath = null;
	
	/**
	 * Locking object
	 */
	protected static Object s_lock = new Object();
	
	/**
	 * Debug flag, set via setDebug.
	 */
	protected static boolean s_debug = false;
	
	/**
	 * Name of the base data directory
	 */
	protected static String DATA_DIRNAME = "data";

	private static final String TFTPBOOT_DIR = "TftpBoot";
    
	/**
	 * Returns the pathname where the 3NS product is installed.
	 * 
	 */
	public static String get3NSBasePath()
	{	
	    // Lazy init under s_lock. Each getter checks once before and once after locking, so the
	    // value is looked up at most once until reset.
	    String path = s_3NSBasePath;
	    if ( path == null )
	    {
	        synchronized( s_lock )
	        {
	            if ( s_3NSBasePath == null )
	            {
	                BaseApi_SystemInterface system = BaseApi_SystemFactory.getSystemInterface();
	                if ( system == null && s_logger.isEnabledFor(Level.DEBUG) )
	                {
	                    s_logger.log(Level.DEBUG, "Pathnames.get3NSBasePath() -- " +
	                    		"no BaseAPI");
	                }
	                // The value comes from the BaseApi install directory, so the system interface
	                // has to be available before the first call.
	                s_3NSBasePath = ( system == null ) ? null : system.getInstallDir();
	                
	    	        if (s_logger.isEnabledFor(Level.DEBUG))
	    			{
	    	        	s_logger.log(Level.DEBUG, "Pathames.get3NSBasePath() = " + s_3NSBasePath);
	    	        	s_logger.log(Level.DEBUG, "Test: BaseApi_SystemInterface.getAppVersion() = " + 
	    	        			( system == null ? null : system.getAppVersion() ));
	    			}
	            }
	            path = s_3NSBasePath;
	        }
	    }
        return path;
	}
	
	/**
	 * Returns the pathname where the data directory (for backups) is/should be
	 */
	public static String get3NSDataDirPath()
	{
	    String path = s_3NSDataPath;
	    if ( path == null )
	    {
	        synchronized( s_lock )
	        {
	            if ( s_3NSDataPath == null )
	            {
	                // For example "C:\3NS" becomes "C:\3NS\data".
	                s_3NSDataPath = get3NSBasePath() 
	                				+ File.separator + DATA_DIRNAME;
	    	        if (s_logger.isEnabledFor(Level.DEBUG))
	    			{
	    	        	s_logger.log(Level.DEBUG, "Pathames.get3NSDataDirPath() = " + 
	    	        			s_3NSDataPath);
	    			}
	            }
	            path = s_3NSDataPath;
	        }
	    }
		return path;
	}
	
	/**
	 * Returns the drive on which 3NS is installed: The 2 chars 
	 * returned by this method will be C: or D: or E: eg 
	 * 
	 */
	public static String get3NSInstallDrive()
	{
	    String label = s_3NSDriveLabel;
	    if ( label == null )
	    {
	        synchronized ( s_lock )
	        {
	            if ( s_3NSDriveLabel == null )
	            {
	                s_3NSDriveLabel = get3NSBasePath();
	    	        // A null base path leaves the label null, so the next call tries again.
	    	        if ( s_3NSDriveLabel != null 
	    	        	&& s_3NSDriveLabel.length() != 0 )
	    			{
	    	        	// Takes the first two characters, for example "C:\3NS" gives "C:".
	    	        	s_3NSDriveLabel = s_3NSDriveLabel.substring(0,2);
	    	    		if (s_logger.isEnabledFor(Level.DEBUG))
	    	    		{
	    	    			s_logger.log(Level.DEBUG, "Pathames.get3NSInstallDrive() = " + 
	    	    					s_3NSDriveLabel);
	    				}
	    			}
	    	        else
	    	        {
	    	    		if (s_logger.isEnabledFor(Level.DEBUG))
	    	    		{
	    	    			s_logger.log(Level.DEBUG, "Pathames.get3NSInstallDrive() " +
	    	    					"ERRROR: no drive label.");
	    				}
	    	        }
	    	    }
	            label = s_3NSDriveLabel;
	        } // synch
	    }
	    return label;
	}
	
	/**
	 * Returns the location where TFTP folders are located
	 */
	public synchronized static String getTFTPBinPath()
	{
	    if (s_TFTPBinPath == null)
	    {
	        s_TFTPBinPath = (new File(get3NSBasePath(), TFTPBOOT_DIR)).getAbsolutePath();
	    }       
	    return s_TFTPBinPath;
	}
	
	/**
	 * Reset class variables to default values (ie null) so the
	 * paths are looked up again on the next call.
	 * 
	 */
	public synchronized static void reset()
	{
		// Done under s_lock. The next getter call queries BaseApi again.
		synchronized( s_lock )
		{
			s_3NSBasePath = null;
			s_3NSDataPath = null;
			s_3NSDriveLabel = null;
			s_TFTPBinPath = null;
		}
	}
	
	/**
	 * Sets the debug flag.
	 * 
	 * @param enabled
	 */
	public static void setDebug(boolean enabled)
	{
	    s_debug = enabled;
	}
}
