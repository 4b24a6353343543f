package com.calvavex.wsd.tns.util.resource;

import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * ResourceFormatter allows for "get" methods on Resource Bundles.
 */
public class ResourceFormatter
{
    /**
     * Default separator for getFormattedString. StringTokenizer treats every character of a
     * delimiter string as a separator on its own.
     */
    private static String DELIMITER = "$";

    private static Logger s_logger = Logger.getLogger(ResourceFormatter.class.getName());

    private ResourceFormatter()
    {
        //no instances
    }
    
    
    /**
     * Return a String constant representing a delimiter used to create parameter lists in some
     * messages in resource bundles. 
     *
     * @return  a String which is the delimter used.
     */
    public static String getDelimiter()
    {
        return DELIMITER;
    }
    
    
    
    

    /**
     * Return a value from a resource bundle.
     * @param bundle    ResourceBundle to look in
     * @param key       key for the resource desired
     * @return          String contained in the resource bundle, or the key
     *                  itself if not found
     */
    public static String get(ResourceBundle bundle, String key)
    {
        return get(bundle, key, (Object[]) null);
    }

    
    /**
     * Return a formatted message from the given ResourceBundle bundle string.
     * @param bundle    ResourceBundle to look in
     * @param key       String key for find values in bundle.
     * @param param     containing the value one will use to substitude for a single "{0}" in the message.
     * @return  the formatted message.   Returns the message key if it could not
     * find the messsage.
     */
    public static String get(ResourceBundle bundle, String key, Object param)
    {
        // A null param still builds a one-element array, so formatting runs and {0} becomes
        // "null".
        Object[] params = new Object[]{ param };
        return get(bundle, key, params);
    }

    
    /**
     * Return a formatted message from the given ResourceBundle bundle string.
     * @param bundle    ResourceBundle to look in
     * @param key       String key for find values in bundle.
     * @param param0     containing the value one will use to substitude for a single "{0}" in the message.
     * @param param1     containing the value one will use to substitude for another "{1}" in the message.
     * @return  the formatted message.   Returns the message key if it could not
     * find the messsage.
     */
    public static String get(ResourceBundle bundle, String key, Object param0, Object param1)
    {
        Object[] params = new Object[]{ param0, param1 };
        return get(bundle, key, params);
    }

    
    /**
     * Return a formatted message from the given ResourceBundle bundle string.
     * @param bundle    ResourceBundle to look in
     * @param key       String key for find values in bundle.
     * @param param0     containing the value one will use to substitude for a single "{0}" in the message.
     * @param param1     containing the value one will use to substitude for another "{1}" in the message.
     * @param param2    containing value to substitue for a {2} in the message.
     * @return  the formatted message.   Returns the message key if it could not
     * find the messsage.
     */
    public static String get(ResourceBundle bundle, String key, Object param0, Object param1, Object param2)
    {
        Object[] params = new Object[]{ param0, param1, param2 };
        return get(bundle, key, params);
    }


    /**
     * Return a formatted message from the given ResourceBundle bundle string.
     * @param bundle    ResourceBundle to drill into
     * @param key       key into the resource bundle
     * @param params    a list of objects to substitute for {N} in the message
     * @return  the formatted message.  Returns the message key if it could not
     * find the messsage.
     */
    public static String get(ResourceBundle bundle, String key, Object[] params)
    {
        // The lookup is quiet, so a missing key is not logged. A value that is not a String makes
        // this cast throw ClassCastException.
        String s = (String)getObjectOrNull(bundle, key, true);
        if (s == null) {
            // A missing key is returned as-is and never formatted.
            s = key;
        } else if (params != null){
            try {
                // If formatting throws, the error is logged and the unformatted pattern is
                // returned.
                s = MessageFormat.format(s, params);
            }catch (IllegalArgumentException e){
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "FormatError - Cannot format resource '" + s +
                            "' with objects " + params, e);
                }
            }catch (Exception e){
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Unknown Error formatting resource '" + s +
                            "' with objects '" + params + "'", e);
                }
            }
        }
        return s;
    }


    /**
     * Return an integer parameter from a resource bundle.
     * Looks in the bundle for name specified by key.  If found, it returns
     * that int, or 0 if not found.
     *
     * @param   bundle  ResourceBundle to look in.
     * @param   key     key to look for integer in bundle
     * @return  integer found, or 0 if not found.
     */
    public static int getInteger(ResourceBundle bundle, String key)
    {
        String intString = get(bundle, key, (Object[]) null);
        int answer = 0;

        // A missing key is detected by get returning the key itself, so a stored value equal to
        // its own key also yields 0. A non-numeric value throws NumberFormatException.
        if (intString.equals(key)) {
            answer = 0;
        } else {
            answer = (new Integer(intString)).intValue();
        }

        return answer;
    }


    /**
     * Return an object from a ResourceBundle, if it exists.
     *
     * @param   bundle  ResourceBundle to look in
     * @param   key     as for bundle.get()
     * @param quiet if true we won't log missing resource or error
     * @return  an Object for key or null if not found.
     */
    public static Object getObjectOrNull(ResourceBundle bundle, String key, boolean quiet)
    {
        Object o = null;

        try {
            // A null bundle or a null key also ends in a caught exception and a null result.
            o = bundle.getObject(key);
        } catch (MissingResourceException e) {
            if (!quiet && s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Missing Resource - Can't find resource '" + key +
                        "' in bundle '" + bundle + "'", e);
            }
		} catch (Exception e) {
            if (!quiet && s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "ResourceHandler.get - Unexpected exception thrown looking " +
                        "for resource '" + key + " in bundle '" + bundle + "'", e);
            }
        }

        return o;
    }


    /**
     * Return an object from a ResourceBundle, if it exists.
     *
     * @param   bundle  ResourceBundle to look in
     * @param   key     as for bundle.get()
     * @param quiet if true we won't log missing resource or error
     * @return  an String for key or null if not found.
     */
    public static String getStringOrNull(ResourceBundle bundle, String key, boolean quiet)
    {
        // A value that is not a String throws ClassCastException here.
        return (String)getObjectOrNull(bundle, key, quiet);
    }


    /**
     * Given a ResourceBundle, look up an ImageIcon file name using a key.  Then find the
     * associated file using FileFind based on the name retrieved from the Resource Bundle.
     *
     * @param bundle    a ResourceBundle to look in 
     * @param key       a String key to resource desired
     * @return  an ImageIcon if found, null otherwise.
     */
    public static ImageIcon getImage(ResourceBundle bundle, String key)
    {
        // When the key is missing, the key text itself is used as the file name.
        return getImageIcon(get(bundle, key));
    }


    
    /**
     * Return a formatted message with arguments formatted in a Resource Bundle String where the
     * arguments should replace previous parameters, and are separated by the DELIMITER.
     *
     * This method will tokenize the paramString using the
     * String delimiter.
     * @param bundle    The ResourceBundle in which to lookup the resource
     * @param key       the key for the resource
     * @param paramString  a String containing argument substitutions to be supplied ordered from {0} to {N} with '$' separations.
     * @return  formatted text for resource,
     * with arguments replacing '{0}' to '{N}'
     */
    public static String getFormattedString(ResourceBundle bundle, String key, String paramString)
    {
        return getFormattedString(bundle, key, paramString, getDelimiter());
    }

    
    /**
     * getFormattedString used when the params are in a delimited list of values.
     *
     * This method will tokenize the paramString using the
     * delim String delimiter.
     * @param bundle    The ResourceBundle in which to lookup the resource
     * @param key       the key for the resource
     * @param paramString  a String containing argument substitutions to be supplied ordered from {0} to {N} with delim separations.
     * @param delim a String like "$" or "," to delimit the paramString.
     * @return  formatted text for resource,
     * with arguments replacing '{0}' to '{N}'
     */
    public static String getFormattedString(ResourceBundle bundle, String key, String paramString, String delim)
    {
        // Example: "a$b$c" with "$" gives {"a","b","c"}. Empty tokens are dropped, so "a$$c" gives
        // {"a","c"} and "c" fills {1}. An empty paramString gives a zero-length array, which still
        // runs formatting.
        if (paramString != null && delim != null){
            StringTokenizer toke = new StringTokenizer(paramString, delim);
            String[] params = new String[toke.countTokens()];
            
            for (int t = 0; t < params.length; t++){
                params[t] = toke.nextToken();
            } 
            return get(bundle, key, params);
        }else{
            return get(bundle, key, (Object[]) null);
        }
    }
    
 



    /**
     * Given a fileName, create an ImageIcon from the URL associated with the file.
     * This is threadsafe.
     *
     * @param fileName - the String file name of a image file
     * @return an ImageIcon based on the fileName, or null if not found.
     */
    private synchronized static ImageIcon getImageIcon(String fileName)
    {
        // Returns null when no URL is found or when ImageIcon construction throws. Both cases are
        // logged only at DEBUG.
        ImageIcon ic = null;
        URL url = FileFind.getURL(fileName);

        if (url != null) {
            try {
                ic = new ImageIcon(url);
            } catch (Exception e) {
                if (s_logger.isEnabledFor(Level.DEBUG)){
                    s_logger.log(Level.DEBUG, "getImageIcon: Error " + e + " trying to create image icon");
                }
            }
        }

        if ((ic == null) && s_logger.isEnabledFor(Level.DEBUG)){
            s_logger.log(Level.DEBUG, "getImageIcon: ImageIcon from filename '" + fileName
                    + "' is null");
        }

        return ic;
    }


    
}
