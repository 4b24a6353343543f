package com.calvavex.wsd.tns.util.resource;

import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.factory.AbstractFactory;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class supports extended ResourceBundle functionality for when a resource bundles
 * contain an ExtendsProperties key which identifies other resource bundles which should
 * also be searched for the keys formerly sought in the single bundle.
 *
 */
public class ResourceHandler extends ResourceBundle
{
    private static Logger s_logger = Logger.getLogger(ResourceHandler.class.getName());
    /**
     * In each bundle, the value of this key names the next bundle to search.
     */
    private static final String EXTENDS_KEY = "ExtendsProperties";
    private static Locale s_locale = Locale.getDefault();
    /**
     * Groups are held through WeakReference so they can be collected once no caller holds them.
     * Every access synchronizes on this map.
     */
    private static HashMap s_bundles = new HashMap();
    
    // extension to resource bundles for handling client application variants
    private String m_ext;
    private String[] m_possibleExts;

    private String m_name;
    private ResourceBundle m_bundle;
    
   
    /**
     * The two overloads differ only in the flag passed to AbstractFactory and in whether the
     * caller's TaskResult is used.
     */
    public static ResourceHandler getResourceHandler(String name){
        return AbstractFactory.getResourceHandler(name, false, new TaskResult());
    }
    
    
    public static ResourceHandler getResourceHandler(String name, TaskResult result){
        return AbstractFactory.getResourceHandler(name, true, result);
    }
    
    


    /**
     * Without extended handling, ResourceBundle.getBundle throws MissingResourceException for an
     * absent bundle. With it, load failures go into result and are not thrown.
     */
    public ResourceHandler(String name, String variantExtension, String[] possibleVariants, boolean extendedPropertyHandling, TaskResult result)
    {
        m_name = name;
        m_ext = variantExtension;
        m_possibleExts = possibleVariants;
        if (!extendedPropertyHandling) {
            m_bundle = ResourceBundle.getBundle(m_name);
        } else {
            m_bundle = getExtendedBundle(m_name, result);
        }
    }

    protected ResourceHandler()
    {
    }


    /**
     * This method looks for nested extensions of resource bundles such that one
     * can look at a sequence of resource bundles, moving up in order to find
     * a resource.
     *
     * First look for bundle foo.specialized, then foo.more.general, then foo.even.more.general
     * as many levels as needed.  Bundles may not repeat (otherwise we'd have an infinite loop)
     * and must exist using ResourceBundle.getBundle routine following the hierarchy
     * of extended properties relationships.
     *
     * Dots in className are converted to "/" as package separator.
     * @param className
     * @return ResourceBundle for className
     */
    private ResourceBundle getExtendedBundle(String className, TaskResult result)
    {
        ResourceBundle bundleGroup = null;
        ResourceBundle bundle = null;
        String bundleName;
        
        // Dotted names become slash paths, e.g. "app.Messages" becomes "app/Messages". The cache
        // uses this form as its key.
        bundleName = className.replace('.', '/');
        
        synchronized (s_bundles){
            WeakReference wr = (WeakReference)s_bundles.get(bundleName);
            // An entry whose group has been collected is removed, and the group is rebuilt below.
            if (wr != null){
                ResourceBundle ret = (ResourceBundle)wr.get();
                if (ret != null){
                    return ret;
                }else{
                    s_bundles.remove(bundleName);
                }
            }

            Hashtable hBundles = new Hashtable();
            Vector vBundles = new Vector();
            boolean finished = false;

            // The chain ends at a bundle with no ExtendsProperties, at a name already present in
            // hBundles, or at a bundle that fails to load. Example: if A extends B and B extends
            // A, the group is [A, B].
            while (!finished) {
                bundleName = bundleName.replace('.', '/');
                finished = true;
                try {
                    // s_locale is read once, from the default locale at class load, and is used
                    // for every bundle in the chain.
                    bundle = ResourceBundle.getBundle(bundleName, s_locale);
                    hBundles.put(bundleName, bundle);
                    vBundles.addElement(bundle);

                    String extendsBundle = (String)ResourceFormatter.getObjectOrNull(bundle, EXTENDS_KEY, true);

                    if (extendsBundle != null) {
                        if (hBundles.get(extendsBundle.replace('.', '/')) == null) {
                            bundleName = extendsBundle;
                            finished = false;
                        }
                    }
                } catch (MissingResourceException e) {
                    // The failure is recorded and ends the chain. Bundles loaded so far still form
                    // the group, which may be empty.
                    result.addException(e);
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Missing Resource Bundle - " + bundleName, e);
                    }
                } catch (Exception e) {
                    result.addException(e);
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Unexpected error '" + e + "' trying to load bundle '" + bundleName + "'", e);
                    }
                }
            }
            // The requested bundle comes first, then each bundle it extends in turn.
            bundleGroup = new ResourceBundleGroup(vBundles);
            // cache under the requested name, which is what the lookup above uses
            s_bundles.put(className.replace('.', '/'), new WeakReference(bundleGroup));
            
            return bundleGroup;
        }
    }


    /** 
     * Returns the Object for the key, using the variant key if it is found 
     */
    protected Object handleGetObject(String key)
    {
        // With m_ext "ca." and key "title", "ca.title" is tried before "title". A null m_ext makes
        // the prefix the text "null".
        String variantKey = new String(m_ext + key);  // append "variant" specifier
        Object ret;

        try {
            ret = m_bundle.getObject(variantKey);
        } catch (MissingResourceException e) {
            // no variant found, try base key
            ret = m_bundle.getObject(key);
        }

        return ret;
    }

    /**
     * Returns an Enumeration for the keys from this ResourceBundle, with the
     * exclusion of keys that are associated with another client application
     * variant.
     */
    public Enumeration getKeys()
    {
        // Skips every key that starts with any possible variant prefix, so only base keys are
        // listed. m_possibleExts must be non-null. When m_bundle is a ResourceBundleGroup, the
        // result is empty because the group reports no keys.
        return new Enumeration() {
            Enumeration m_enum = m_bundle.getKeys();
            // This initializer must follow m_enum, which it reads. Looking one element ahead lets
            // hasMoreElements just test m_next.
            String m_next = locateNextElement();

            public boolean hasMoreElements() {
                return m_next != null;
            }

            public Object nextElement() {
                String ret = m_next;
                m_next = locateNextElement();
                return ret;
            }

            String locateNextElement() {
                String ret = null;
                while (m_enum.hasMoreElements() && ret == null) {
                    String next = (String)m_enum.nextElement();

                    // look for any existing element in the list that is not one
                    // of the possible variant extensions
                    boolean bOK = true;
                    for (int i = 0; i < m_possibleExts.length; i++) {
                        if (next.startsWith(m_possibleExts[i])) {
                            bOK = false;
                            break;
                        }
                    }
                    if (bOK) {
                        ret = next;
                    }
                }
                return ret;
            }
        };
    }
    
    
    /** 
     * Return true if the key exists in the bundle. 
     */
    public boolean exists(String key) {
        boolean ret = false;
        try {
            // Any exception, not only a missing key, makes the result false.
            getObject(key);
            ret = true;
        } catch (Exception e) {}
        
        return ret;
    }
    
   
    public String get(String key, Object param)
    {
        return ResourceFormatter.get(this, key, param);
    }
    
    
    public String get(String key, Object param0, Object param1)
    {
        return ResourceFormatter.get(this, key, param0, param1);
    }
        
    
    public String get(String key, Object param0, Object param1, Object param2)
    {
        return ResourceFormatter.get(this, key, param0, param1, param2);
    }

    
    public String get(String key, Object[] params)
    {
        return ResourceFormatter.get(this, key, params);
    }
    
    
    public int getInteger(String key)
    {
        return ResourceFormatter.getInteger(this, key);
    }
    

    public Object getObjectOrNull(String key, boolean quiet)
    {
        return ResourceFormatter.getObjectOrNull(this, key, quiet);
    }
    

    public String getStringOrNull(String key, boolean quiet)
    {
        return ResourceFormatter.getStringOrNull(this, key, quiet);
    }
    
    
    public ImageIcon getImage(String resourceKey) 
    {
        return ResourceFormatter.getImage(this, resourceKey);
    }
    
    
    public String getFormattedString(String key, String params)
    {
        return ResourceFormatter.getFormattedString(this, key, params);
    }
    

    /**
     * The bundle argument is not used. Lookup always goes through this handler.
     */
    public String getFormattedString(ResourceBundle bundle, String key, String paramString, String delim)
    {
        return ResourceFormatter.getFormattedString(this, key, paramString, delim);
    }
    
    
    // This method is used when we expect that the property names are keyed with the
    // string '<prefix>s' which defines how many other string values are associated.
    // These values will look like "<prefix>.1", "<prefix>.2", ..., "<prefix>.n"
    
    public String[] getMultiStringArray(String prefix)
        throws MissingResourceException, NumberFormatException
   {
       // Example: prefix "color" with "colors=2" reads "color.1" and "color.2". A count of 0 gives
       // an empty array, and a missing numbered entry throws MissingResourceException.
       int count = Integer.parseInt(this.getString(prefix + "s"));
       String[] strings = new String[count];
       
       // Put 'count' strings in string[]
       String prefixdot = prefix + ".";
       for (int i = 1; i <= count; i++){
           strings[i-1] = this.getString(prefixdot + i);
       }
      
       return strings;
   }


    
    // This method is used when we are looking for a value (a single String) in the resource,
    // but this value may contain multiple sub-String separated by some delim.  For example, this
    // may occur with error codes from thrown exceptions, where the error code looks something
    // like "mycode|warning1|exception0", and this type of String will be parsed into separate
    // "substrings" as a String[].

   public String[] getSingleStringArray(String key, String delim)
       throws MissingResourceException
   {
       // Every character of delim separates, and empty tokens are dropped.
       // "mycode|warning1|exception0" with "|" gives three elements.
       return stringTokenizerToArray(new StringTokenizer(this.getString(key), delim));
   }
    
   
   // a default delimeter used to break a single string value into an array as needed.
   
   public String[] getSingleStringArray(String key)
       throws MissingResourceException
   {
       // Splits on StringTokenizer's default whitespace: space, tab, newline, carriage return and
       // form feed.
       return stringTokenizerToArray(new StringTokenizer(this.getString(key)));
   }
   

   private String[] stringTokenizerToArray(StringTokenizer tokens)
   {
       // countTokens is read before any token is consumed, so the array fits exactly.
       String[] strings = new String[tokens.countTokens()];
       int i = 0;
       
       while (tokens.hasMoreTokens()){
           strings[i] = tokens.nextToken();
           i++;
       }    
       return strings;
   }
   
   
}
