package com.calvavex.wsd.tns.baseapiprivate.startup;

import com.calvavex.wsd.tns.baseapipublic.startup.BaseApi_StartupInterface;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.factory.VariantClass;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//============================================================================
/**
*   BaseApi_ExtendedPackageLoader is a class loader that loads concrete
*   classes that extend the BaseApi, as specified by .startup property files.
*   
*/
//============================================================================
public class BaseApi_ExtendedPackageLoader {
    //========================================================================
    //    < Constants >
    //========================================================================
    private static Logger s_logger               =  Logger.getLogger(BaseApi_ExtendedPackageLoader.class.getName());
    

    /**
     * Only directory entries ending in this suffix are treated as startup files. The test is
     * String.endsWith, so it is case-sensitive.
     */
    private final static String STARTUP_EXT      = ".startup";
    /**
     * This path is relative and is resolved through FileFind. The trailing slash matters because
     * bare file names are appended to it when each startup file is opened.
     */
    private final static String STARTUP_DIR      = "com/calvavex/wsd/tns/baseapipublic/startup/";
    //========================================================================
    //    < Construction >
    //========================================================================
    private BaseApi_ExtendedPackageLoader() {
    }
    
    //========================================================================
    //    < Public Methods >
    //========================================================================

    /**
    *    We will be loading classes here, so we need to catch all exceptions.
    */
    public static void loadExternalClasses() {
        // This counts only extensions whose startup() returned without throwing. Classes that
        // failed to load or instantiate are not counted.
        int success = 0;        // successful loads

        // An absent directory yields an empty Vector, not null, so the loop simply runs zero
        // times.
        Vector startupFiles = getStartupFileList(STARTUP_DIR);

        // Iterate over all startup files
        for (int i = 0, numFiles = startupFiles.size(); i < numFiles; i++) {
            String startupFile = (String) startupFiles.elementAt(i);
            // The same relative prefix used to find the directory is used here, so FileFind
            // resolves each file the same way it resolved the directory.
            Vector startupClasses = getStartupClasses(STARTUP_DIR + startupFile);
            
            // Iterate over the class names within each file
            for (int j = 0, numClasses = startupClasses.size(); j < numClasses; j++) {
                String startupClass = (String) startupClasses.elementAt(j);
                // Null means the class could not be loaded, instantiated or cast. That failure is
                // already logged, so the entry is skipped.
                BaseApi_StartupInterface startupObj = createStartupObj(startupClass);
                if (startupObj != null) {
                    // Each object gets its own catch, so one failing extension does not stop the
                    // rest. Errors are not Exceptions and still propagate.
                    try {
                        // Dummy callback handler, no callback data
                        startupObj.startup(new StartupCBHandler(), null);
                        
                        success++;
                    } catch (Exception e) {
                        // An extension shouldn't throw an exception from startup()

                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "init: Exception thrown while starting " + startupClass + "\n" + e.getLocalizedMessage() + "\n", e);
                        }
                    }
                }
            }
        }
        
        // One summary line is logged after all files are processed.
        if (s_logger.isEnabledFor(Level.INFO)) {
            s_logger.log(Level.INFO, "Successfully started " + success + " extended package interface(s)");
        }

    }
    //========================================================================
    //    < Private Methods >
    //========================================================================
    
    //---------------------------------------------------------------------
    /**
    *   Returns a list of all the startup files in the dir specified
    *   by relativeDir.  This method will find only files appearing directly
    *   within the specified directory, not within any of its sub-dirs.
    *   
    *   @param  relativeDir the directory to search
    *   @return a Vector of startup file names (not full paths)
    */
    private static Vector getStartupFileList(String relativeDir) {
        Vector startupFiles = new Vector();
        
        // Null means the directory could not be located, and the method then returns an empty
        // list.
        String dirPath = FileFind.findFileName(relativeDir);
        if (dirPath != null) {
            File startupDir = new File(dirPath);
            if (startupDir.isDirectory()) {
                // File.list gives no ordering guarantee, so the order in which extensions start is
                // not fixed here.
                String[] dirEntries = startupDir.list();
                for (int i = 0; i < dirEntries.length; i++ ) {
                    String currEntry = dirEntries[i];
                    if (currEntry.endsWith(STARTUP_EXT)) {
                        File startupFile = new File(startupDir, currEntry);
                        // This excludes subdirectories whose names end in the suffix, so the
                        // search never recurses.
                        if (startupFile.isFile()) {
                            // Add file to list
                            startupFiles.addElement(startupFile.getName());
                        }
                    }
                }
            }
        }
        return startupFiles;
    }

    
    //---------------------------------------------------------------------
    /**
    *   Returns a list of concrete, fully-qualified class name(s)
    *   from the startup file indicated.   
    *   (i.e., we expect a line with a properly-formed package and class name
    *   with known extension)   
    *
    *   
    *   @param	startupFile the name of the file to get class names from
    *   @return a Vector of class names derived from the file
    */
    private static Vector getStartupClasses(String startupFile) {
        // A null stream is logged as a read error below and yields an empty list.
        InputStream stream = FileFind.findInputStream(startupFile);
        Vector names = new Vector();
        if (stream != null) {
            InputStreamReader reader = new InputStreamReader(stream);
            LineNumberReader lr = new LineNumberReader(reader);
        
            // Read each line and discard any lines that are null,
            // or blank, or start with #.
            try {
            String s;
                while ((s = lr.readLine()) != null) {
                    // Lines are trimmed before the tests, so indented "#" lines and
                    // whitespace-only lines are skipped. Duplicate names are kept, so a class
                    // listed twice is started twice.
                    s = s.trim();
                    if (s.length() > 0 && !s.startsWith("#")) {
                        names.addElement(s);
                    }
                }
            } catch (IOException e) {
                // Names read before the failure are still returned.
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "getStartupClasses: Error reading file " + startupFile + ".", e);
                }
            } finally {
                try {
                    lr.close();
                } catch (IOException e) {
                    // Nothing more can be done if closing fails.
                }
            }
        } else {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "getStartupClasses: Error reading file " + startupFile + ".");
            }
        }
        return names;
    }


    //---------------------------------------------------------------------
    /**
    *   Creates an object for the indicated startup class.
    *   
    *   @param  className - name of the startup class to create
    *   @return a BaseApi_StartupInterface object, or null if an object
    *           could not be created. 
    */
    private static BaseApi_StartupInterface createStartupObj(String className) {
        Class startupClass = null;
        BaseApi_StartupInterface startupObj = null;
        
        // Load the startup class
        try {
            // A failed load leaves startupClass null, so the instantiation step below is skipped.
            startupClass = VariantClass.forName(className);
        } catch (ClassNotFoundException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "createStartupObj: Unable to load class " + className + ".", e);
            }
        } catch (ExceptionInInitializerError e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "createStartupObj: Unable to load class " + className + ".", e);
            }
        }
        
        // Instantiate the class
        if (startupClass != null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor. The cast fails
                // with ClassCastException, caught below, when the class does not implement
                // BaseApi_StartupInterface.
                startupObj = (BaseApi_StartupInterface) startupClass.newInstance();
            } catch (InstantiationException e) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "createStartupObj: Instantiation exception for " + className + ".", e);
                }
            } catch (IllegalAccessException e) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "createStartupObj: Illegal access exception for " + className + ".", e);
                }
            } catch (ClassCastException e) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "createStartupObj: Startup class does not implement BaseApi_StartupInterface " + className + ".", e);
                }
            } catch (RuntimeException e) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "createStartupObj: Instantiation exception for " + className + ".", e);
                }
            }
        }
        
        // The result is null on any of the logged failures above.
        return startupObj;
    }


}
