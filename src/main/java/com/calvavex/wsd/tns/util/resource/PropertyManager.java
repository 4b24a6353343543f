/*
 * Loads properties files located by FileFind, keeps each loaded Properties object in a static
 * cache keyed by the name it was requested under, and answers string, integer and boolean lookups
 * from that cache. getProperty calls getPropertyFile, which returns the cached object or reads the
 * file once and caches it. The typed getters parse what getProperty returns. A file that cannot be
 * found or loaded is reported as null by the getters rather than as an exception.
 */
package com.calvavex.wsd.tns.util.resource;

import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.resource.exception.PropertyManagerException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This class is used to manage Properties files. It will cache them to decrease expensive file IO.
 */
public class PropertyManager
{
    /**
     * Shared by every caller; keys are file names exactly as passed, so two spellings of one file
     * are cached separately.
     */
    private static Hashtable m_hPropFiles = new Hashtable();


    /**
     * Replaces any earlier entry for the same name, and later lookups return this object without
     * touching the file.
     */
    public static void cachePropertyFile(String name, Properties propFile)
    {
        m_hPropFiles.put(name, propFile);
    }

    /**
     * After removal the next getPropertyFile call reads the file again.
     */
    public static void uncachePropertyFile(String name) throws PropertyManagerException
    {
        m_hPropFiles.remove(name);
    }
    
    public synchronized static String getProperty(String propFileName, String propName)
    {
        String answer = null;
        
        // A missing or unreadable file is swallowed here, so null means either no file or no such
        // key.
        try {
            Properties propFile = getPropertyFile(propFileName);
            answer = propFile.getProperty(propName);
        }catch (PropertyManagerException e){
        }

        return answer;
    }

    public synchronized static Integer getInteger(String propFileName, String propName)
    {
        Integer i = null;
        String str = getProperty(propFileName, propName);
        if (str != null) {
            // Text such as "12a" throws NumberFormatException, which reaches the caller.
            i = new Integer(str);
        }
        return i;
    }

    public synchronized static Boolean getBoolean(String propFileName, String propName)
    {
        Boolean b = null;
        String str = getProperty(propFileName, propName);
        if (str != null) {
            // Only "true", in any case, gives TRUE; "yes" gives FALSE, not null.
            b = new Boolean(str);
        }
        return b;
    }

    public static synchronized Properties getPropertyFile(String propFileName) throws PropertyManagerException
    {
        Properties propFile = null;
        Object o = m_hPropFiles.get(propFileName);
        if (o != null){
            propFile = (Properties)o;
        }else{
            InputStream propFileStream = FileFind.findInputStream(propFileName);
            if (propFileStream == null){
                throw new PropertyManagerException("Can't find the filename '" + propFileName + "' anywhere in the path");
            }else{
                propFile = new Properties();
                try {
                    propFile.load(propFileStream);
                    // Cached only after a successful load, so a failed load is retried on the next
                    // call.
                    cachePropertyFile(propFileName, propFile);
                }catch (IOException e){
                    throw new PropertyManagerException("Can't load the property file '" + propFileName + "'");
                }finally{
                    // The stream is closed whether loading succeeded or failed.
                    try {
                        propFileStream.close();
                    }catch (IOException e){
                    }
                }
            }
        }
        return propFile;
    }
}
