package com.calvavex.wsd.tns.shelf.winutils;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Static wrappers for Windows calls implemented in the native library named by DLL_NAME.
 */
public class NativeWinUtils
{
   private static Logger s_logger = Logger.getLogger(NativeWinUtils.class.getName());
   public static final String DLL_NAME = "NativeWinUtils";

   /**
    * A load failure is logged only at debug level and never rethrown, so the class still
    * initializes; the native methods then throw UnsatisfiedLinkError when called.
    */
   static
   {
      try
      {
         System.loadLibrary(DLL_NAME);
      }
      catch (Throwable e)
      {
         if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "Unable to load NativeWinUtils library", e);
      }
   }

   /**
    * Invokes the ShellExecute windows API on the designated file passing
    * arguments as specified.
    *
    * @param   filename The name of the file to be executed
    * @param   arguments The arguments to be passed
    */
   public static native boolean ShellExecute(String filename, String arguments);

   /**
    * Reads a value from an INI file.
    *
    * @param   applicationName the section name
    * @param   keyName the key within the section
    * @param   fileName the INI file
    * @return  String with the requested value
    */
   public static native String getIniFileValue(
      String applicationName, String keyName, String fileName);

   /**
    * Gets the process id of the current process.
    *
    * @return  The process id for this process
    */
   public static native int GetCurrentProcessId();

   public static native long GetFreeDiskSpace(String driveLetter);

   /**
    * Creates a native window.
    */
   public static native void createWindow(String id, String exitEvent, boolean debug);
}
