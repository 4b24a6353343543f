/*
 * Copies selected values from Windows INI files into the "Environment" section of the "bt"
 * application properties and writes them to disk. The resource "iniFileKeys" holds
 * whitespace-separated entry names, and each entry's resource value gives four '!'-separated
 * fields: property name, INI file, section and key. Each field set is read through NativeWinUtils
 * and stored in memory, and updateSystemProperties saves once after all entries are processed.
 */
package com.calvavex.wsd.tns.util.systeminfo;

import com.calvavex.wsd.tns.shelf.winutils.NativeWinUtils;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * This class is responsible for converting ini file information into
 * java readable properties.
 */
public class SIIniToProperty
{
    private static final Logger      s_logger =
        Logger.getLogger(SIIniToProperty.class.getName());
    private static final ResourceHandler      s_rb     =
        ResourceHandler.getResourceHandler(SIIniToProperty.class.getName());

    /**
     * Passed to SIAppInfo.getAppInfo, which resolves it to the real file path through its own
     * resource bundle.
     */
    private static final String PROP_FILENAME = "bt";
    private static final String INI_FILE_KEYS = "iniFileKeys";
    private static final String SECTION_ENVIRONMENT = "Environment";

    /**
     * The SIAppInfo instance is cached and shared per file name, so values set here also reach
     * other holders of "bt" and are written by any later save.
     */
    private SIAppInfo           m_props      =
        SIAppInfo.getAppInfo(PROP_FILENAME);
    /**
     * Entries with any other field count are logged and skipped.
     */
    private static final int NUMBER_OF_FIELDS = 4;

    /**
     * Not constructible from outside; updateSystemProperties is the only entry point.
     */
    private SIIniToProperty()
    {
    }

    /**
     * Reading finishes before the single save, and the save runs even when no entry was read.
     */
    public static void updateSystemProperties()
    {
        SIIniToProperty siIniToProperty = new SIIniToProperty();
        siIniToProperty.getIniFileInformation();
        siIniToProperty.saveValues( );
    }

    private void getIniFileInformation()
    {
        String iniFileKeys = null;
        try
        {
            iniFileKeys = s_rb.getString(INI_FILE_KEYS);
        }
        catch( MissingResourceException e)
        {
            s_logger.log
                (Priority.ERROR,
                 "Could not find "+ INI_FILE_KEYS +
                 " in " +  SIIniToProperty.class.getName());
            // Without the key list nothing is changed, though updateSystemProperties still calls
            // save.
            return;
        }

        // Default delimiters, so entry names may be separated by spaces, tabs or newlines.
        StringTokenizer st = new StringTokenizer(iniFileKeys);
        String iniFileKey = null;
        String iniFileInformation = null;
        while (st.hasMoreTokens())
        {
            iniFileKey = st.nextToken();
            // For each initializationFileKey, get the information
            // This is the key's name, its' file name, its' section
            // and the key inside that section
            try
            {
                iniFileInformation = s_rb.getString(iniFileKey);
            }
            catch( MissingResourceException e)
            {
                s_logger.log
                    (Priority.ERROR,
                     "Could not find "+ iniFileKey +
                     " in " +  SIIniToProperty.class.getName());
            }

            if (iniFileInformation != null)
            {
                // If this was a real comma delimited file, then
                // StringTokenizer's ctor with a multi-character delimiter
                // would be more than useful.  But it isn't.
                // so we have these and then we will parse out the fields.
                StringTokenizer fields = new StringTokenizer(iniFileInformation, "!");
                int tokenCount = fields.countTokens();
                // For example, "javaHome ! app.ini ! Paths ! JavaDir" gives four trimmed tokens.
                // Consecutive '!' produce no empty token, so a blank field shifts the rest and
                // changes the count.
                if (tokenCount == NUMBER_OF_FIELDS) {
                    String propertyKeyName    = null;
                    String iniFileName        = null;
                    String sectionName        = null;
                    String keyName            = null;

                    for (int i = 0; i < tokenCount; i++) {
                        String token = fields.nextToken().trim();
                        switch(i) {
                            case 0:
                                propertyKeyName = token;
                                break;
                            case 1:
                                iniFileName     = token;
                                break;
                            case 2:
                                sectionName     = token;
                                break;
                            case 3:
                                keyName         = token;
                                break;
                            default:
                                break;
                        }
                    }
                    String value = NativeWinUtils.getIniFileValue(
                        sectionName,
                        keyName,
                        iniFileName);
                    // Only a non-null value with a non-empty property name is stored; a field of
                    // only spaces trims to "" and is dropped.
                    if (value != null
                        && (propertyKeyName != null
                            && propertyKeyName.length() > 0))
                    {
                        // Stored in memory only; it reaches disk through saveValues.
                        m_props.setProperty(
                            SECTION_ENVIRONMENT,
                            propertyKeyName,
                            value);
                    }
                }
                else
                {
                    s_logger.log
                        (Priority.ERROR,
                         "Could not parse ini file informatino " +
                         iniFileInformation + " in " +
                         SIIniToProperty.class.getName() +
                         ". Wrong number of fields. field count = " +
                         tokenCount);
                }
            }
        }
    }

    private void saveValues()
    {
        // Writes the file through SIAppInfo.save, which supplies the file's header comment.
        m_props.save();
    }
}
