/*
 * Resolves and caches the directory paths of the installation for the configurator. The base and
 * data paths come straight from the superclass. Most other directories are located once by
 * FileFind.findFileName on a relative name and kept in a static field, so later calls return the
 * stored value. The backup archive path can instead come from a resource setting. backupFilename
 * joins the archive path, a header's IP address and its operation time into an XML file name.
 * getTemplateDirPath supplies the folder that NameTranslator reads relative translation file names
 * from.
 */
package com.calvavex.wsd.tnsext.server.configurator.util;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/* *==========================================================================
 *  Title:           Pathnames
 * 
 *  Description:     Top of backup file system structure
 *
 *==========================================================================
 */

public class Pathnames extends com.calvavex.wsd.tnsext.shelf.util.Pathnames
{
   /*
    * Logging
    */
   private static Logger s_logger = Logger.getLogger(
         loadClass( "com.calvavex.wsd.tnsext.server.configurator.util.Pathnames" ).getName());

   /*
    * Data Members
    */
   protected static String TNSBasePath = null;
   /**
    * These path caches start null, and each getter below fills only its own field on first use; if
    * a lookup returns null, the field stays null and the next call looks again.
    */
   protected static String TNSDataPath = null;
   protected static String BackupDataPath = null;
   protected static String TemplatePath = null;
   protected static String ModulesPath = null;
   protected static String DTDsPath = null;
   protected static String BulkConfigPath = null;
   protected static String BackupArchivePath = null;
   protected static String LostBackupPath = null;
   protected static String MIBsDirPath = null;
   protected static String PluginsDirPath = null;
   /**
    * Replaced wholesale by setDriveLabelMask; the default holds the letters from c through z.
    */
   protected static String drivelabelMask = "cdefghijklmnopqrstuvwxyz";

   
   /*
    * Constants
    */
   private static String TNSBASE_WIN32 = "\\Program Files\\3Com\\Tns";
   private static String TNSBASE_UNIX = "/opt/COMSns";
   /**
    * These relative names are what FileFind.findFileName is asked to locate; FEATURES_DIRNAME is
    * joined with the platform separator instead of a fixed '/'.
    */
   private static String DEVBACKUP_DIRNAME = "devconfig";
   private static String DTDS_DIRNAME = "devconfig/dtds";
   private static String AGENTS_DIRNAME = "devconfig/agents";
   private static String MODULES_DIRNAME = "devconfig/modules";
   private static String BULKCONFIG_DIRNAME = "devconfig/bulkconfig";
   private static String FEATURES_DIRNAME = 
               DEVBACKUP_DIRNAME + File.separator + "features";
   private static String ARCHIVE_DIRNAME = "backups";
   /**
    * A resource value starting with this prefix is treated as a directory name to locate, not as a
    * literal path.
    */
   private static String ARCHIVE_PREFIX = "%CLASSPATH%\\";
   /**
    * Keys looked up in the resource handler that is obtained under this class's full name.
    */
   private static String ARCHIVE_KEYNAME = "BACKUP_ARCHIVE_PATH";
   private static String ARCHIVE_LOST_KEYNAME = "LOST_BACKUPS_DIR";
   private static String MIBS_DIRNAME = "devconfig/mibs";
   private static String PLUGINS_DIRNAME = "devconfig/plugins";
   private static String XML_SUFFIX = ".xml";

   /**
    *  getTNSBasePath
    *
    *  @return absolute pathname to 3NS base installation directory
    */
   public static synchronized String getTNSBasePath()
   {
	   // Delegates to the superclass; synchronized here on this subclass's Class object.
	   return com.calvavex.wsd.tnsext.shelf.util.Pathnames.get3NSBasePath();
   }
   
   /**
    *  getTNSDataDirPath
    *
    *  @return absolute pathname to TNS Data directory
    */
   public static String getTNSDataDirPath()
   {
	   // Delegates to the superclass with no caching of its own.
	   return com.calvavex.wsd.tnsext.shelf.util.Pathnames.get3NSDataDirPath();
   }

   /**
    *  getBackupDataDirPath
    */
   public static String getBackupDataDirPath()
   {
      if ( BackupDataPath == null )
      {
         // Located by the relative name "devconfig", logged at debug level and then cached.
         BackupDataPath = FileFind.findFileName( DEVBACKUP_DIRNAME );
         if ( s_logger.isEnabledFor( Level.DEBUG ) )
            s_logger.log( Level.DEBUG,
                  new StringBuffer()
                     .append( "Pathames.getBackupDataDirPath = " )
                     .append( BackupDataPath )
                     .toString() );
      }
      return( BackupDataPath );
   
   }									// getBackupDataDirPath( )
   
   /**
    *  getTemplateDirPath
    */
   public static String getTemplateDirPath()
   {
      if ( TemplatePath == null )
      {
         // This is the agents folder, "devconfig/agents", not a folder named after templates.
         TemplatePath = FileFind.findFileName( AGENTS_DIRNAME );
         if ( s_logger.isEnabledFor( Level.DEBUG ) )
            s_logger.log( Level.DEBUG,
                  new StringBuffer()
                     .append( "Pathames.getTemplateDirPath = " )
                     .append( TemplatePath )
                     .toString() );
      }
      return( TemplatePath );
   
   }							// getTemplateDirPath( )
   
   /**
    *  getModulesDirPath
    */
   public static String getModulesDirPath()
   {
      if ( ModulesPath == null )
      {
         ModulesPath = FileFind.findFileName( MODULES_DIRNAME );
         if ( s_logger.isEnabledFor( Level.DEBUG ) )
            s_logger.log( Level.DEBUG,
                  new StringBuffer()
                     .append( "Pathnames.getModulesDirPath = " )
                     .append( ModulesPath )
                     .toString() );
      }
      return( ModulesPath );
   
   }							// getModulesDirPath( )
   
   /**
    *  getFeaturesDirPath
    */
   public static String getFeaturesDirPath()
   {
       // Returns the relative constant as is, with no lookup and no caching, e.g. "devconfig" +
       // separator + "features".
       return( FEATURES_DIRNAME );
   
   }							// getFeaturesDirPath( )
   
   
   /**
    *  getBulkConfigDirPath
    */
   public static String getBulkConfigDirPath()
   {
      if ( BulkConfigPath == null )
      {
         BulkConfigPath = FileFind.findFileName( BULKCONFIG_DIRNAME );
         if ( s_logger.isEnabledFor( Level.DEBUG ) )
            s_logger.log( Level.DEBUG,
                  new StringBuffer()
                     .append( "Pathames.getBulkConfigDirPath = " )
                     .append( BulkConfigPath )
                     .toString() );
      }
      return( BulkConfigPath );
      
   }						// getBulkConfigDirPath( )

   /**
    *  getBackupArchivePath
    */
   public static String getBackupArchivePath()
   {
	   if ( BackupArchivePath == null )
      {
		   // Default directory name, used when the resource lookup throws or names a prefixed
		   // directory.
		   String dirname = ARCHIVE_DIRNAME;
		   try
		   {
	         BaseApi_ResourceHandlerInterface rb =
               BaseApi_ResourceHandlerFactory.getResourceHandler(
                     "com.calvavex.wsd.tnsext.server.configurator.util.Pathnames" );
	         // The value decides between two routes: "%CLASSPATH%\archive" yields dirname
	         // "archive", which is located below, while any other value is stored as the path
	         // directly.
	         String s = rb.getString( ARCHIVE_KEYNAME );
	         if (s.startsWith(ARCHIVE_PREFIX))
	         {
	         	dirname = s.substring(ARCHIVE_PREFIX.length(), s.length());
	         }
	         else
	         {
	         	// Taking this route skips the FileFind lookup below, because the field is no
	         	// longer null.
	         	BackupArchivePath = s;
	         }
		   }
		   catch (Exception e)
         {
		   
		   }
		   
		   // Reached when the prefix was present or the resource lookup failed, so the chosen
		   // dirname is located.
		   if (BackupArchivePath == null)
               BackupArchivePath = FileFind.findFileName( dirname );
      }
      return( BackupArchivePath );
      
   }						// getBackupArchivePath( )

   /**
    *  getLostBackupsPath
    */
   public static String getLostBackupsPath()
   {
	   if (LostBackupPath == null)
	   {
		   // Starts from the archive path, so the lost-backups directory sits under the archive,
		   // e.g. archive "/x/backups" and value "lost" give "/x/backups/lost".
		   LostBackupPath = getBackupArchivePath();
		   
		   try
		   {
	         BaseApi_ResourceHandlerInterface rb =
               BaseApi_ResourceHandlerFactory.getResourceHandler(
                     "com.calvavex.wsd.tnsext.server.configurator.util.Pathnames" );
	         // If the handler or this key throws, the catch below leaves LostBackupPath equal to
	         // the archive path itself.
	         String dir = rb.getString(ARCHIVE_LOST_KEYNAME);
	         LostBackupPath = new StringBuffer()
								         .append(LostBackupPath)
								         .append(File.separator)
								         .append(dir)
								         .toString();
		   }
			catch (Exception e) {}
      }
      
	   return( LostBackupPath );

   }						// getLostBackupsPath( )

   /**
    *  getMIBsDirPath - directory for MIBs
    */
   public static String getMIBsDirPath()
   {
      if ( MIBsDirPath == null )
      {
	      MIBsDirPath = FileFind.findFileName( MIBS_DIRNAME );
         if ( s_logger.isEnabledFor( Level.DEBUG ) )
            s_logger.log( Level.DEBUG,
                  new StringBuffer()
                     .append( "Pathames.getMIBsDirPath = " )
                     .append( MIBsDirPath )
                     .toString() );
      }
      return( MIBsDirPath );

   }						// getMIBsDirPath( )

   /**
    *  getDTDsDirPath
    */
   public static String getDTDsDirPath()
   {
      if ( DTDsPath == null )
      {
         DTDsPath = FileFind.findFileName( DTDS_DIRNAME );
         if ( s_logger.isEnabledFor( Level.DEBUG ) )
            s_logger.log( Level.DEBUG,
                  new StringBuffer()
                     .append( "Pathames.getDTDsDirPath = " )
                     .append( DTDsPath )
                     .toString() );
      }
      return( DTDsPath );
      
   }						// getDTDsDirPath( )

   /**
    *  getPluginsDirPath - directory for plugins
    */
   public static String getPluginsDirPath()
   {
      if ( PluginsDirPath == null )
      {
         PluginsDirPath = FileFind.findFileName( PLUGINS_DIRNAME );
         if ( s_logger.isEnabledFor( Level.DEBUG ) )
            s_logger.log( Level.DEBUG,
                  new StringBuffer()
                     .append( "Pathames.getPluginsDirPath = " )
                     .append( PluginsDirPath )
                     .toString() );
      }
      return( PluginsDirPath );

   }				// getPluginsDirPath( )
   
   /**
    *  backupFilename                        "<archive>/<IP>_<time>.xml"
    *
    *  @param hdr	                           BRHeader object
    *  @return                              backup pathname, or null if no IP
    *
    *  @exception   IllegalArgumentException  if hdr is null
    */
   public static String backupFilename( BRHeader hdr )
      throws IllegalArgumentException
   {
   	if (hdr == null)
   		throw new IllegalArgumentException( "no BRHeader" );

   	// A header with no IP returns before the archive path is looked up.
   	if (hdr.getIP() == null)
   		return null;
   		
      String Result = new StringBuffer()
         .append( getBackupArchivePath() )
         .append( File.separator )
         .toString();
         
      String address = null;
      // Each '.' in the IP becomes '-', so a four-part dotted address turns into four parts joined
      // by hyphens, followed by '_'.
      StringBuffer buffer = new StringBuffer( hdr.getIP() );
      for ( int i=0; i<buffer.length(); i++ )
      	if ( buffer.charAt(i) == '.' )
      		buffer.setCharAt(i, '-');
      address = buffer.toString(); 
      if ( address == null )
      	address = "";
      else
         address = address.concat("_");
      
	  	// build time name
		 Date opTime = hdr.getOptime();
		 // A header with no operation time is stamped with the current time.
		 if ( opTime == null )
			opTime = new Date();

      // The default time zone applies, so the stamp shows local time fields.
      Calendar calendar = new GregorianCalendar();
      calendar.setTime( opTime );

      int year        = calendar.get( Calendar.YEAR );
		int month       = calendar.get( Calendar.MONTH ) + 1; // zero based
      int day         = calendar.get( Calendar.DAY_OF_MONTH );
      int hour        = calendar.get( Calendar.HOUR_OF_DAY );
      int minute      = calendar.get( Calendar.MINUTE );
      int second      = calendar.get( Calendar.SECOND );
      int millisecond = calendar.get( Calendar.MILLISECOND );

      // The stamp is the year, then two-digit month, day, hour, minute and second, then the millisecond.
      // The millisecond takes 2 or 3 digits, e.g. 7 gives "07" and 123 gives "123".
      StringBuffer timeStamp = new StringBuffer( Integer.toString( year ) );
      appendToTimeStamp( timeStamp, month );
      appendToTimeStamp( timeStamp, day );
      appendToTimeStamp( timeStamp, hour );
      appendToTimeStamp( timeStamp, minute );
      appendToTimeStamp( timeStamp, second );
      appendToTimeStamp( timeStamp, millisecond );
      
      // The result has the form archive path + separator + address + "_" + stamp + ".xml".
      Result = new StringBuffer()
         .append( Result )
         .append( address )
	 		.append( timeStamp )
         .append( XML_SUFFIX )
         .toString();
      
      return( Result );
      
   }									// backupFilename( )
   
   /**
    * Pads only values below 10 to two digits, e.g. 5 gives "05"; values of 10 or more are appended
    * whole.
    */
   protected static void appendToTimeStamp( StringBuffer timeStamp, int value )
   {
      if ( value < 10 )
         timeStamp.append( "0" );
         
      timeStamp.append( Integer.toString( value ) );
   }

   /**
    *  setDriveLabelMask           overrides default CD,EF.. family
    *
    */
   public static void setDriveLabelMask( String mask )
   {
      // Stored as given, with no check for null or content.
      drivelabelMask = mask;
   }


	/*
	 *  Load a class by name, rethrowing a missing class as NoClassDefFoundError
	 */
	static Class loadClass( String className )
	{
		// Lets the static logger initializers name their class by string; the checked exception
		// becomes an error, because a field initializer cannot throw a checked exception.
		try
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}	// loadClass

}  // class Pathnames
