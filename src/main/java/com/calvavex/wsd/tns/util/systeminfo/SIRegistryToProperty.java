/*
 * Builds the "Environment" section of the bt application properties from system properties and
 * registry values, then saves it. createFile fills one hashtable in a fixed order: system
 * properties, the generic registry map, the browser and PDF open commands, then the registry map
 * for the detected Windows family. saveValues then writes every entry at once. A later put for the
 * same property key replaces an earlier one, so OS-specific rows override generic ones. The key
 * maps and names are read from the SIRegistry resource bundle when the class loads.
 */
package com.calvavex.wsd.tns.util.systeminfo;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.shelf.registry.Registry;
import com.calvavex.wsd.tns.shelf.registry.RegistryKey;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Save values from the registry into a bt.properties file.
 *
 */
public class SIRegistryToProperty
{
    private static Logger s_logger = Logger.getLogger(SIRegistryToProperty.class.getName());

    /**
     * Resource handler for information about registry values.
     */
    private final static ResourceHandler s_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/util/systeminfo/SIRegistry");

    /**
     * Static fields initialise in textual order, so s_logger and s_rb must stay declared above
     * these lookups. A missing or empty value is logged as an error but is still assigned.
     */
    private final static String OS_NAME = staticGetSimpleProp("OS_NAME");
    private final static String WINXP = staticGetSimpleProp("WINXP");
    private final static String WIN2K = staticGetSimpleProp("WIN2K");
    private final static String WINNT = staticGetSimpleProp("WINNT");
    private final static String WIN95 = staticGetSimpleProp("WIN95");
    private final static String WIN98 = staticGetSimpleProp("WIN98");
    private final static String WINME= staticGetSimpleProp("WINME");

    public final static String BROWSER_PROP = "WebBrowser";
    public final static String PDF_READER_PROP = "PDFReader";
    private final static String REG_HTML_CLASS = staticGetSimpleProp("regHtmlClass");
    private final static String REG_PDF_CLASS = staticGetSimpleProp("regPDFClass");
    private final static String REG_OPEN_APP = staticGetSimpleProp("regOpenApp");

    /**
     * Resource names for the registry roots; getRegValues compares each row's root column with
     * these to pick the matching Registry constant.
     */
    private final static String CLASSES_ROOT = staticGetSimpleProp("CLASSES_ROOT");
    private final static String CURRENT_CONFIG = staticGetSimpleProp("CURRENT_CONFIG");
    private final static String CURRENT_USER = staticGetSimpleProp("CURRENT_USER");
    private final static String DYN_DATA = staticGetSimpleProp("DYN_DATA");
    private final static String LOCAL_MACHINE = staticGetSimpleProp("LOCAL_MACHINE");
    private final static String PERFORMANCE_DATA = staticGetSimpleProp("PERFORMANCE_DATA");
    private final static String USERS = staticGetSimpleProp("USERS");

    /**
     * Column indexes of a registry map row. Column 4 is a suffix appended to the value. Column 5
     * is "*" to take the whole value, or a 1-based whitespace token index.
     */
    private final static int PROP_KEY = 0;
    private final static int REG_ROOT_KEY = 1;
    private final static int REG_SUB_KEY = 2;
    private final static int REG_VALUE_NAME = 3;
    private final static int REG_ADD_DATA = 4;
    private final static int REG_TOKEN_INDEX = 5;

    /**
     * Columns of a system property row; column 0 is still PROP_KEY, as in registry rows.
     */
    private final static int SYS_PROP_KEY = 1;
    private final static int SYS_ADD_DATA = 2;

    /**
     * Each map is an array of rows built by staticGetComplexProp, one row per item named in the
     * resource list.
     */
    private final static String[][] genericKeyMap = staticGetComplexProp("genericKeyMap");
    private final static String[][] winNtKeyMap = staticGetComplexProp("winNtKeyMap");
    private final static String[][] win95KeyMap = staticGetComplexProp("win95KeyMap");
    private final static String[][] sysPropKeyMap = staticGetComplexProp("sysPropKeyMap");

    private final static String PROP_FILENAME = "bt";
    private final static String PROP_SECTION = "Environment";

    /**
     * Maps property key to string value until saveValues copies it into m_props.
     */
    private Hashtable m_values ;
    private SIAppInfo m_props;

    private SIRegistryToProperty()
    {
        m_values = new Hashtable();
        m_props = SIAppInfo.getAppInfo(PROP_FILENAME);
    }

    /**
     * A row whose root name matches none of the known roots is skipped and stores nothing. A
     * missing subkey or value stores "", so the key is still written to the file.
     */
    private void getRegValues(String[][] keyMap)
    {
        for(int i = 0;i < keyMap.length; i++)
        {
            String regName = keyMap[i][REG_ROOT_KEY];
            RegistryKey rootKey = null ;
            if (regName.equals(CLASSES_ROOT))
            {
                rootKey = Registry.CLASSES_ROOT;
            }
            else if (regName.equals(CURRENT_CONFIG))
            {
                rootKey = Registry.CURRENT_CONFIG;
            }
            else if (regName.equals(CURRENT_USER))
            {
                rootKey = Registry.CURRENT_USER;
            }
            else if (regName.equals(DYN_DATA))
            {
                rootKey = Registry.DYN_DATA;
            }
            else if (regName.equals(LOCAL_MACHINE))
            {
                rootKey = Registry.LOCAL_MACHINE;
            }
            else if (regName.equals(PERFORMANCE_DATA))
            {
                rootKey = Registry.PERFORMANCE_DATA;
            }
            else if (regName.equals(USERS))
            {
                rootKey = Registry.USERS;
            }

            if(rootKey != null)
            {
                String subKeyName = keyMap[i][REG_SUB_KEY];
                RegistryKey regKey = rootKey.createSubKey(subKeyName);
                if( regKey != null){
                    String valueName = keyMap[i][REG_VALUE_NAME];
                    Object objValue = regKey.getValue(valueName);
                    if ( objValue != null )
                    {
                        String value="";
                        String tokenIndex=keyMap[i][REG_TOKEN_INDEX];

                        // Example: the value "5.1 Build 2600" with index 3 gives "2600". If the
                        // index exceeds the token count, the value stays "". A non-numeric index
                        // makes Integer.valueOf throw NumberFormatException.
                        if (!tokenIndex.equals("*"))
                        {
                            // take the whitespace separated token at the 1-based index
                            StringTokenizer st = new StringTokenizer(objValue.toString());
                            int j=1;
                            while(st.hasMoreTokens())
                            {
                                String token = st.nextToken();
                                if (j==Integer.valueOf(tokenIndex).intValue() )
                                {
                                    value= token;
                                    break;
                                }
                                j++;
                            }
                        }
                        else
                        {
                            value=objValue.toString();
                        }
                        // The suffix is appended even when the token lookup produced "".
                        String additional_data = keyMap[i][REG_ADD_DATA];
                        value=value + additional_data;
                        m_values.put(keyMap[i][PROP_KEY], value);
                    }
                    else
                    {
                        m_values.put(keyMap[i][PROP_KEY],"");
                    }
                }
                else
                {
                    m_values.put(keyMap[i][PROP_KEY],"");
                }
            }
        }
    }

    /**
     * A missing system property stores "" rather than leaving the key out.
     */
    private void getSysValues(String[][] keyMap)
    {
        for(int i =0;i< keyMap.length;i++)
        {
            String sysKeyName = keyMap[i][SYS_PROP_KEY];
            String value = System.getProperty(sysKeyName);
            if(value != null)
            {
                value=value + keyMap[i][SYS_ADD_DATA];
                m_values.put(keyMap[i][PROP_KEY],value);
            }
            else
            {
                m_values.put(keyMap[i][PROP_KEY],"");
            }
        }
    }

    /**
     * Entries are written in hashtable order, which is unspecified, and the file is saved once
     * after all of them.
     */
    private void saveValues(){
        Enumeration enumKeys = m_values.keys();
        while(enumKeys.hasMoreElements())
        {
            String key = (String)enumKeys.nextElement();
            String value = (String)m_values.get(key);
            m_props.setProperty(PROP_SECTION,key,value);
        }
        m_props.save();
    }

    /**
     * The call order sets precedence, because each later map can overwrite keys written earlier.
     * saveValues runs even when the OS is unknown or unnamed, so the generic values are still
     * saved.
     */
    public static void createFile()
    {
        SIRegistryToProperty regToProp = new SIRegistryToProperty();
        regToProp.getSysValues(sysPropKeyMap);
        regToProp.getRegValues(genericKeyMap);
        regToProp.getBrowser();
        regToProp.getPDFReader();

        // OS_NAME holds the name of the system property to read, as loaded from the resources.
        String osName=System.getProperty(OS_NAME);

        if (osName != null)
        {
            if (osName.equals(WINNT) || osName.equals(WIN2K) || osName.equals(WINXP))
            {
                regToProp.getRegValues(winNtKeyMap);
            }
            else if (osName.equals(WIN95) || osName.equals(WIN98) || osName.equals(WINME))
            {
                regToProp.getRegValues(win95KeyMap);
            }
            else{
                s_logger.log(Level.ERROR,"Failed to recognise " + osName + " operating system.");
            }
        }
        else{
            s_logger.log(Level.ERROR,"Couldn't get name of operating system.");
        }

        regToProp.saveValues();
    }

    private void getBrowser()
    {
        // Stored under a fixed key; an empty string means no open command was found.
        m_values.put(BROWSER_PROP, getOpenCommand(REG_HTML_CLASS) );
    }
    private void getPDFReader()
    {
        m_values.put(PDF_READER_PROP, getOpenCommand( REG_PDF_CLASS ) );
    }

    /**
     * The class key's default value is a class name. It is substituted into the REG_OPEN_APP
     * pattern to form a second key, whose default value is the open command. The result is turned
     * into a MessageFormat pattern with {0} as the file argument.
     */
    private String getOpenCommand(String subKey)
    {
        String openCmd = "";
        RegistryKey rootKey = Registry.LOCAL_MACHINE;
        Object regClass = rootKey.createSubKey(subKey).getValue("");
        if (regClass != null)
        {
            // Put the class name into the key which tells the open command
            String key2 = MessageFormat.format( REG_OPEN_APP, new String[]{regClass.toString()} );
            regClass = rootKey.createSubKey(key2).getValue("");
            if (regClass != null)
            {
                openCmd = regClass.toString().trim();
            }
        }

        if ( openCmd.length() > 0 )
        {
            StringBuffer sb = new StringBuffer(openCmd);
            int ind;
            // Only the first "%1" is replaced, or failing that the first "%*". Example: "app.exe"
            // "%1" becomes "app.exe" "{0}". A command with neither, such as app.exe, becomes
            // app.exe "{0}".
            if ( (ind=openCmd.indexOf("%1") ) != -1 )
                sb.replace( ind, ind+2, "{0}" );
            else if ( (ind=openCmd.indexOf("%*")) != -1 )
                sb.replace( ind, ind+2, "{0}" );
            else
            {
                sb.append(" ");
                sb.append('"');
                sb.append("{0}");
                sb.append('"');
            }

            openCmd = sb.toString();
        }

        // Returns "" when either registry lookup gave nothing, and that result has no placeholder.
        return openCmd;
    }

    /**
     * Returns a <b>simple</b> property for the given key.
     */
    protected static String staticGetSimpleProp(String key)
    {
        // Returns the value even when it is null or empty; the failure is only logged.
        String s = s_rb.getString(key);

        if ( (s == null) || s.equals("") )
            s_logger.log(Level.ERROR,"Failed to get property for SIRegistryToProperty value \"" + key + "\"");
        return s;
    }

    /**
     * The resource value is a whitespace-separated list of item names. Example: "a b" yields two
     * rows, built from the resources "a" and "b".
     */
    protected static String[][] staticGetComplexProp(String key)
    {
        String[][] retVal = null;
        String list = s_rb.getString(key);

        if ( (list == null) || list.equals("") )
            s_logger.log(Level.DEBUG,"Failed to get complex property for SIRegistryToProperty value \"" + key + "\"");

        //pull out all of the attributes from the list
        StringTokenizer st = new StringTokenizer(list);
        Vector tokens = new Vector();
        while(st.hasMoreTokens())
        {
            tokens.addElement(st.nextToken());
        }
        retVal = new String[tokens.size()][];

        //iterate through the list of attributes and build a list of propoerties for each one
        for ( int i = 0; i < tokens.size(); i++)
        {
            String item = ( (String)tokens.elementAt(i) ).trim();


            String itemTokens = s_rb.getString(item);

            // StringTokenizer skips empty tokens, so "x!!y" gives two fields, not three. Every
            // column must therefore be non-empty, or the later columns shift left.
            StringTokenizer st2 = new StringTokenizer(itemTokens,"!");

            // Rows always have six slots. Trailing fields absent from the resource stay null, and
            // a seventh field would throw ArrayIndexOutOfBoundsException.
            String s[] = new String[6];
            int j = 0;
            while(st2.hasMoreTokens())
            {
                s[j] = st2.nextToken().trim();
                j++;
            }
            retVal[i]=s;
        }
        return retVal;
    }

    public static void main(String[] args)
    {
        // Logging is configured first so that messages logged while the file is built use that
        // configuration.
        LoggingConfigurator.getInstance().initialiseLogging();
        createFile();
    }
}
