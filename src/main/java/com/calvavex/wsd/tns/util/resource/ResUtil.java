package com.calvavex.wsd.tns.util.resource;

import com.calvavex.wsd.tns.util.debugger.DGDebugger;
import com.calvavex.wsd.tns.util.exception.TaskResult;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * This class is used to get <code>Strings</code> from <code>ResourceBundles</code>.
 *<BR>
 * Parameters are inserted into the resource text with <code>MessageFormat.format</code>.
 */
public class ResUtil{

  private static final String EXTENDS_KEY = "ExtendsProperties";
  private static Locale s_locale = Locale.getDefault();

  /**
   * Returns the resource object for a saved specified group and key, or "null"
   * if unable to get this object.
   */

  private static Object getObjectOrNull(ResourceBundle bundle, String key){
    // Not quiet, so missing keys are logged.
    return getObjectOrNull(bundle, key, false); // otherwise, print out messages.
  }

  /**
   * Returns the resource object for a saved specified group and key, or "null"
   * if unable to get this object.
   */

  public static Object getObjectOrNull(ResourceBundle bundle, String key,
		  boolean quietException){

		Object obj; // return object

		try {
			// A null bundle throws NullPointerException here, which is caught below and yields
			// null.
			obj = bundle.getObject(key);
		}
		catch (MissingResourceException e) {
			obj = null;
			if(!quietException) DGDebugger.log(
            "ResUtil", 2,
            "Missing Resource - Can't find resource '"+key+
                "' in bundle '"+bundle+"'");
		}
		catch (Exception e) {
			obj =  null;
			if(!quietException) DGDebugger.log(
            "ResUtil", 2,
            "ResUtil.get - Unexpected exception thrown looking for resource '"+
            key+" in bundle '"+bundle+"'");
		}
		return obj;
  }

  /**
   * Returns a string value corresponding to the key in the specified <code>ResourceBundle</code>.
   * @return String - the corresponding value in the resource bundle.
   */
  public static String get(ResourceBundle bundle, String key) {
    return get(bundle, key, (Object[]) null);
  }

  /**
   * Returns a string value corresponding to the key in the specified <code>ResourceBundle</code>.
   *
   * @return String - the corresponding value in the resource bundle.
   */
  public static String get(ResourceBundle bundle, String key, String parameters){
    return getFormattedString(bundle, key, parameters, getDelimiter());
  }

  /**
   * Returns a string value corresponding to the key in the specified <code>ResourceBundle</code>.
   *
   * @return String - the corresponding value in the resource bundle.
   */
  public static String get(ResourceBundle bundle, String key, Object p1){
    return get(bundle, key, new Object[]{p1});
  }

  /**
   * Returns a string value corresponding to the key in the specified <code>ResourceBundle</code>.
   *
   * @return String - the corresponding value in the resource bundle.
   */
  public static String get(ResourceBundle bundle, String key,
                           Object p1, Object p2){
    return get(bundle, key, new Object[]{p1, p2});
  }

  /**
   * Returns a string value corresponding to the key in the specified <code>ResourceBundle</code>.
   *
   * @return String - the corresponding value in the resource bundle.
   */
  public static String getFormattedString(ResourceBundle bundle, String key,
                                          String parameters, String tokenizer){
    // Empty tokens are skipped: "a$$b" gives {"a","b"}, so {1} is "b". A null parameters string
    // throws NullPointerException.
    StringTokenizer token = new StringTokenizer(parameters, tokenizer);
    int size = token.countTokens();
    String[] params = new String[size];
    for (int i=0; i<params.length; i++) {
      params[i] = token.nextToken();
    }

    return get(bundle, key, params);
  }

  /**
   * Returns a string value corresponding to the key in the specified <code>ResourceBundle</code>.
   *
   * @return String - the corresponding value in the resource bundle.
   */
  public static String get(ResourceBundle bundle, String key,
                           Object p1, Object p2, Object p3){
    return get(bundle, key, new Object[]{p1, p2, p3});
  }

  /**
   * Returns the resource string for the key formatted with the given parameters,
   * or the key itself if no resource is found.
   */

   public static String get(ResourceBundle bundle, String key,
                                   Object[] params){
    // A missing key is not logged here; the key itself is returned below. A value that is not a
    // String throws ClassCastException, since the cast is outside any try.
    String pre = (String) getObjectOrNull(bundle, key, true);

    String result;

    if(pre == null){
      result = key;
    }else if(params != null){
      try{
        // could throw an IllegalArgumentException
        result = MessageFormat.format(pre, params);
      }catch(IllegalArgumentException e){
        DGDebugger.log("ResUtil", 2,
                       "FormatError - Cannot format resource '"+
                           pre+"' with objects " + params );

        result = pre;
      }catch(Exception e){
          DGDebugger.log("ResUtil", 2,
                         "Unknown Error formatting resource '"+pre+
                         "' with objects '"+params+"'");
          result = pre;
      }
    }else{ // no objects
      result = pre;
    }
    return result;
  }

 /**
  * <font color="#FF0000">This method is no longer supported</font>.
  */
  public static String get(String key, Object p1){

    System.out.println("ERROR: ResUtil: The method get(String, Object) "+
                       "is no longer supported.");
    return "";
  }

 /**
  * <font color="#FF0000">This method is no longer supported</font>.
  */
  public static String get(String key, Object p1, Object p2){

    System.out.println("ERROR: ResUtil: The method get(String, Object, Object) "+
                       "is no longer supported.");
    return "";
  }

  /**
  * <font color="#FF0000">This method is no longer supported</font>.
  */
  public static String get(String key, Object p1, Object p2, Object p3){

    System.out.println("ERROR: ResUtil: The method get(String, Object, Object, Object) "+
                       "is no longer supported.");
    return "";
  }

  /**
  *
  * <font color="#FF0000">This method is no longer supported</font>.
  */
  public static String get(String key, Object[] params){

    System.out.println("ERROR: ResUtil: The method get(String, Object[]) "+
                       "is no longer supported.");
    return "";
  }

  /**
  *
  * <font color="#FF0000">This method is no longer supported</font>.
  */
  public static String get(String key){

    System.out.println("ERROR: ResUtil: The method get(String) "+
                       "is no longer supported.");
    return "";
  }


  /**
   * @return the string used between parameters in a resource.
   */
  public static String getDelimiter(){
    return "$";
  }

  /**
   * Returns the resource String for a saved specified group and key, or 
   * "null"<br>
   * if unable to get this resource.
   */

  public static String getStringOrNull(ResourceBundle bundle,
		  String key, boolean quietException){

		return (String) getObjectOrNull(bundle, key, quietException);
  }


  /**
   * Gets a image icon associated with a key in a specified <code>ResourceBundle</code>.
   */
  public static ImageIcon getImage(ResourceBundle bundle, String key){
		// When the key is missing, the key itself is passed on as the name.
		return FileFind.getImageIcon( get(bundle, key) );
  }

  /**
   * Retrieves an integer corresponding to a key.
   * @param bundle <code>ResourceBundle</code> from which to retrieve the object
   * @param key from which to retrieve the object
   *
   * @return The integer corresponding to the key in the specified
   * <code>ResourceBundle</code>.
   */
  public static int getInteger(ResourceBundle bundle, String key){

    String str = get(bundle, key, (Object[]) null);
    int result;
    // A missing key comes back as the key itself and maps to 0; a value equal to its own key also
    // gives 0. Non-numeric text throws NumberFormatException.
    if(str.equals(key)){
      result =  0;
    }else{
      result = (new Integer(str)).intValue();
    }
    return result;
  }

 /**
  *
  * <font color="#FF0000">This method is no longer supported</font>.
  */
  public static ImageIcon getImage(String imageName){

    System.out.println("ERROR: ResUtil: The method getImage(String) "+
                       "is no longer supported.");
    return null;
  }

 /**
  * <font color="#FF0000">This method is no longer supported</font>.
  */
  public static void register(String baseName){

    System.out.println("ERROR: ResUtil: The method register(String) "+
                       "is no longer supported.");
  }

  /**
   * Returns a ResourceBundle specified by the configuration file name.
   *
   * Load the first configuration file located in the classpath, under the
   * specified baseName.  Once the file is located, see if there are any
   * extended properties specified.  Each extended property file is loaded
   * in turn until no new one is named.
   *
   * Load errors are added to the given TaskResult.
   */

  public static ResourceBundle getBundle(String baseName, TaskResult tr){

	  ResourceBundle retBundle = null;

    Hashtable bundlesFound = new Hashtable();
    Vector bundleV = new Vector();

    boolean keepSearching = true;

    // The loop ends because each pass either stores a new name in bundlesFound or leaves
    // keepSearching false. A chain A -> B -> A stops after B. A failed load also stops the chain,
    // keeping the bundles already found.
    while(keepSearching) {

      keepSearching = false;
      // Slashed names are also the keys of bundlesFound, so the cycle check below compares like
      // with like: "a.b" and "a/b" count as the same bundle.
      baseName = baseName.replace('.', '/');

      try {
        retBundle = ResourceBundle.getBundle(baseName, s_locale);
  
        bundlesFound.put(baseName, retBundle);
        bundleV.addElement(retBundle);
  
        // Looked up quietly because most bundles do not name a parent.
        String extendsProps = (String)(getObjectOrNull(retBundle,
                                                         EXTENDS_KEY,
                                                         true));
  
        if (extendsProps != null
            && bundlesFound.get(extendsProps.replace('.', '/')) == null) {
          baseName = extendsProps;
          keepSearching = true;
        }
  
      }
      catch (MissingResourceException e) {
        tr.addException(e);
        DGDebugger.log(
            "ResUtil", 2,
            "Missing Resource Bundle - "+ baseName);
      } catch (Exception e) {
        tr.addException(e);
        DGDebugger.log(
            "ResUtil", 2,
            "Unexpected error '"+e+"' trying to load bundle '"+baseName+"'");
      }
    } // end while keepSearching

    // Bundles are added in load order: the named file first, then each file it extends. The group
    // lets the first bundle win, so a file overrides the keys of the files it extends. A group is
    // returned even when nothing loaded.
    return new ResourceBundleGroup(bundleV);

  }

  
  /**
   * Falls back to the key so callers never get null.
   */
  public static Object getObject(ResourceBundle bundle, String key) {
    Object result = getObjectOrNull(bundle, key);
    if (result == null) {
      result = key;
    }
    return result;
  }
  
}
