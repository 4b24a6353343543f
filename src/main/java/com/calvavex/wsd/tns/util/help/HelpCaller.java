/*
 * Opens a help file through native code, either at a topic id, at its finder or at its index. A
 * static initializer loads the native library when the class is first used. Each public entry
 * point first resolves the file path with getAbsFileName and then calls its native method.
 * Exceptions and link errors are logged instead of reaching the caller.
 */
package com.calvavex.wsd.tns.util.help;

import com.calvavex.wsd.tns.util.debugger.DGDebugger;
import com.calvavex.wsd.tns.util.resource.FileFind;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

public class HelpCaller
{

   /**
    * Base library name; System.mapLibraryName adds the platform prefix and suffix, for example a
    * .dll suffix on Windows.
    */
   private static final String HELP_DLL = "WinHelpCaller";

   static {   
      // Loads the library from the bin folder under the base directory that SISystemInfo reports.
      // Both exceptions and UnsatisfiedLinkError are logged, so the class still loads and the
      // native calls fail later inside their own catches.
      try
      {
         String btstDir = SISystemInfo.getSystemInfo().getBottletopBaseDir();
         String dllDir = btstDir + "\\bin\\";
         
         String libName = dllDir+System.mapLibraryName(HELP_DLL);
         System.load(libName);
          
      }
      catch (Exception e)
      {
         DGDebugger.log(null,2,"HelpCaller - could not load help dll '"+HELP_DLL+"'");
      }
      catch (UnsatisfiedLinkError e)
      {
         DGDebugger.log(null,2,"HelpCaller - could not load help dll '"+HELP_DLL+"'");
      }
   }

   public static void main(String args[]) {
     callHelpIndex("com/calvavex/wsd/tns/help/btsdhelp.hlp");
   }
   
   /**
    * native void callWinHelp
    *
    * @param helpID 
    * @param filename 
    */
   private native static void callWinHelp(int helpID, String filename);

   /**
    * Opens the help file at the given topic id.
    *
    * @param helpID 
    * @param filename 
    */
   public static void callHelp(int helpID, String filename)
   {  
      String actualFileName =  getAbsFileName(filename);
      try
      {
         callWinHelp(helpID, actualFileName);   
      }
      catch (Exception e) {
         DGDebugger.log(null,2,"HelpCaller - could not callWinHelp for helpID "+helpID+" in file '"+actualFileName+"'");
             
      }   
      catch (UnsatisfiedLinkError e) {
         // UnsatisfiedLinkError is an Error, not an Exception, so it needs this separate catch; it
         // is reached when the static loader did not load the library.
         DGDebugger.log(null,2,"HelpCaller - could not callWinHelp for helpID "+helpID+" in file '"+actualFileName+"'");
      }
        
   }

   /**
    * Looks up filename plus ".hlp" with FileFind and, if it is found, drops the last four
    * characters to return the full path without the extension. For example, a found path
    * /h/guide.hlp gives /h/guide. When nothing is found, the name is logged and returned
    * unchanged.
    */
   private static String getAbsFileName(String filename) {
     String file = FileFind.findFileName(filename + ".hlp");
     String command = null;

     if (file != null) {
       command = file.substring(0, file.length() - 4);
     }
     else {
       DGDebugger.log(null, 2,
                      "callHelp - couldn't find file '" + filename + "'");
       command = filename;
     }


     return command;
   }
   
   private native static void callWinHelpFinder(String filename);
   private native static void callWinHelpIndex(String filename);
   
   public static void callHelpFinder(String filename) {
     String actualFileName = getAbsFileName(filename);
     try {

       callWinHelpFinder(actualFileName);
     }
     catch (Exception e) {
       DGDebugger.log(null, 2,
                      "HelpCaller - could not call WinHelp finder in file '" +
                      actualFileName + "'");

     }
     catch (UnsatisfiedLinkError e) {
       DGDebugger.log(null, 2,
                      "HelpCaller - could not call WinHelp finder in file '" +
                      actualFileName + "'");
     }

   }
   
 public static void callHelpIndex(String filename) {
     String actualFileName = getAbsFileName(filename);
     try {

       callWinHelpIndex(actualFileName);
     }
     catch (Exception e) {
       DGDebugger.log("callHelpIndex", 2,
                      "HelpCaller - could not call WinHelp index in file '" +
                      actualFileName + "'");

     }
     catch (UnsatisfiedLinkError e) {
       DGDebugger.log("callHelpIndex", 2,
                      "HelpCaller - could not call WinHelp index in file '" +
                      actualFileName + "'");
     }


    }
     
   
}
