package com.calvavex.wsd.tns.util.conversion;

import com.calvavex.wsd.tns.util.regexp.REStringEx;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Converts objects of renamed classes into instances of their current classes. Vectors and
 * Hashtables are rebuilt entry by entry, Boolean, Double, Integer and String are kept as they are,
 * and any other object is passed to its new class's constructor. Results are cached per old object
 * until clearObjectCache.
 */
public class CVConversion {

   /******************************************************************
    *                  Private Member variables
    ******************************************************************/

   /** 
   * Table used to translate old component and map entities
   * to equivalent ones today. The first column of the entry stores
   * a regular expression matching the name of the class representing
   * previously serialized objects. The second column stores the
   * replacement that converts the name to one that is used by the
   * class loader now.
   */
   private final static String [][] s_oldToNewLut = {
      {"com\\.calvavex\\.pdd\\.util\\.datarep\\.", "com.calvavex.wsd.tns.server.framework.datarep."},
      // Common classes 
      {"com\\.calvavex\\.pdd\\.bt\\.server\\.commands\\.LinkDBUiInfo", 
            "com.calvavex.wsd.tns.server.commands.map.LinkDBUiInfo"},
      {"com\\.calvavex\\.pdd\\.bt\\.server\\.commands\\.NodeDBUiInfo", 
            "com.calvavex.wsd.tns.server.commands.map.NodeDBUiInfo"},
      {"com\\.calvavex\\.pdd\\.bt\\.server\\.commands\\.SubmapDBUiInfo", 
            "com.calvavex.wsd.tns.server.commands.map.SubmapDBUiInfo"},
      // java2d is client side component
      {"com\\.calvavex\\.pdd\\.bt\\.client\\.java2d\\.", "com.calvavex.wsd.tns.util.java2d."},
      {"com\\.calvavex\\.pdd\\.bt\\.client\\.graph\\.", "com.calvavex.wsd.tns.client.map.graph."},
      // Device configuration related classes
      {"com\\.calvavex\\.pdd\\.sd\\.device\\.server\\.config\\.settings\\.", 
          "com.calvavex.wsd.tns.server.device.config.settings."},
      {"com\\.calvavex\\.pdd\\.sd\\.datarep\\.", 
          "com.calvavex.wsd.tns.server.health.datarep."},
      {"com\\.calvavex\\.pdd\\.sd\\.events\\.middleware\\.", 
          "com.calvavex.wsd.tns.middleware.events."},
      // mappreference client side component
      {"com\\.calvavex\\.pdd\\.bt\\.client\\.psmsg\\.MapPreferences", 
          "com.calvavex.wsd.tns.client.map.psmsg.MapPreferences"}
   };

   /** singleton object of the converter */
   private static final CVConversion s_converter = new CVConversion();

   /** 
    * The names of non-Java classes in the classpath resolved thru translation.
   */
   private Hashtable m_classNameLut = new Hashtable();

   /**  
   * Stores classes resolved previously, keyed by their old class name.
   */
   private Hashtable m_classLut = new Hashtable();

   /**
   * Stores the old objects that have been converted already to new ones.
   */
   private CVHashtable m_convertedObjects = new CVHashtable();

   /******************************************************************
    *               getNewObject(Object obj)
    * This is the main method that used for converting old objects
    * to new ones incrementally.
    ******************************************************************/

   private Object getNewObject(Object o)
   {
      Object retval = null;

      if(o != null)  {

         // Lookup is by identity, so an object reached twice in the graph yields the same
         // converted object both times.
         retval = m_convertedObjects.get(o);
         if(retval == null) {
            String name = o.getClass().getName();
            // These are exact class-name checks. Subclasses of Vector or Hashtable, and other
            // wrappers such as Long, fall through to getNewTnsObject.
            if(name.equals("java.util.Vector")) {
               retval = getNewVector((Vector)o);
            }
            // Hashtables are also converted.
            else if(name.equals("java.util.Hashtable")) {
               retval = getNewHashtable((Hashtable)o);
            }
            // Retain the primitive type wrapper classes as is.
            else if(name.equals("java.lang.Boolean") ||
                  name.equals("java.lang.Double") ||
                  name.equals("java.lang.Integer") ||
                  name.equals("java.lang.String")) {

                  retval = o;
            }
            else {
               retval = getNewTnsObject(o);
            }

            // A null result is not cached, so a failed conversion is tried again the next time the
            // same object is met.
            if(retval != null) {
               m_convertedObjects.put(o, retval);
            }   

         }

      }

      return retval; 
  }
   
   public static Object getNewInstance(Object obj) {
      return  s_converter.getNewObject(obj);
   }

   private CVConversion() {
   }

   /**
   * Resolves and loads the new class for the class passed in
   * as the paramater, using the cache of previously loaded classes.
   * Returns a null object if no new class can be found.
   */
      
     
   private Class getNewClass(Class oldClass) {
     
      Class newClass = null;

      String oldClassName = oldClass.getName();

      // Only successful loads are cached. A name whose class cannot be found returns null and is
      // resolved again on the next call.
      newClass = (Class) m_classLut.get(oldClassName);

      if(newClass == null) {
         String newClassName = getNewClassName(oldClassName);
         if(newClassName != null) {   
            try {  
               newClass = Class.forName(newClassName);
               m_classLut.put(oldClassName, newClass);
            }
            catch(java.lang.ClassNotFoundException e) { }
         }
      }
         
     return newClass;
   }

   /**
   * Resolves the name of the class
   * represented as oldClassName into the name by which the class is named
   * in the classpath. The new name is stored in the object m_classNameLut
   * so that repeated requests for name resolution are avoided. Null is
   * returned if the old name is NOT found using the class name
   * translation mappings. This use information from the s_oldToNewLut
   * to translate oldClassName.
   */

   private String getNewClassName(String oldClassName) {

      String newClassName = null;

      newClassName = (String) m_classNameLut.get(oldClassName);

      if(newClassName == null) {
        
         // Rules are tried in table order and the first one that changes the name wins, so a
         // specific rule must come before a broader rule with the same prefix. Example:
         // "com.calvavex.pdd.util.datarep.X" becomes "com.calvavex.wsd.tns.server.framework.datarep.X".
         for(int index = 0; index < s_oldToNewLut.length; index++) {
            // Built from the original name for each rule, so every rule is tried against the
            // unchanged name.
            REStringEx oldName = new REStringEx(oldClassName);
            newClassName = oldName.substitute(s_oldToNewLut[index][0], s_oldToNewLut[index][1]);

            if(newClassName != null) {
               // A result equal to the input means the rule did not match. A name that matches no
               // rule returns null and is not cached.
               if(newClassName.equals(oldClassName)) {
                  newClassName = null;
               } else {
                  m_classNameLut.put(oldClassName, newClassName);
                  break;
               }
            }
         }
      }
      return newClassName;  
   }  

   /**
   * Returns a reference to a newly made object whose content is similar
   * to the content of the original object passed in as parameter.
   * It is expected of this routine that all classes referenced
   * in Serializable store within are converted to valid classes
   * in the classpath and further more all the entries in 
   * the Hashtable are non-null objects.
   */
      
   private Hashtable getNewHashtable(Hashtable originalHashtable) {

      Hashtable newHashtable;

      int size = originalHashtable.size();
      // Keeps the initial capacity at least 1 for an empty table.
      newHashtable = new Hashtable(size > 0 ? size : 1);
   
      for(Enumeration keys = originalHashtable.keys(); keys.hasMoreElements(); ) {
         Object key = keys.nextElement();
         Object entry = originalHashtable.get(key);
         // Hashtable.put throws NullPointerException if the converted key or value is null, so
         // every entry must convert.
         newHashtable.put(getNewObject(key), getNewObject(entry));   
      } 

      return newHashtable;
   }
    
   /**
   * Given the old/obsolete name of a class this method returns the corresponding
   * canonical name which can be used by the class loader. If a
   * corresponding name by which the class can be loaded by cannot
   * be found, then null is returned. This method refers to the s_oldToNewLut,
   * static member of this class.
   */
      
   public static String getNewNameOfClass(String oldClassName) {
      return s_converter.getNewClassName(oldClassName);
   }

      
   /**
   * Converts the old TNS object to new one thru reflection.
   * If the conversion fails, null is returned.
   */

   private Object getNewTnsObject(Object originalObject) {
      
      Class oldClass = null;
      Class newClass = null;
      Object newObject = null;

      oldClass = originalObject.getClass();
      newClass = getNewClass(oldClass);

      if(newClass != null) {
         // The new class needs a public constructor taking exactly the old class as its only
         // parameter, since getConstructor finds only public ones.
         Class [] argSet = new Class [1];
         argSet[0] = oldClass;
         
         try {
            Constructor constructor = newClass.getConstructor(argSet);
            
            Object[] argList = new Object[1];
            argList[0] = originalObject;
            
            try {
               // Any failure, including an exception thrown by the constructor itself, leaves
               // newObject null.
               newObject = constructor.newInstance(argList);
            }
            catch(InstantiationException ie) {
            }
            catch(IllegalAccessException ie) {
            }
            catch(IllegalArgumentException ie) {
            }
            catch(InvocationTargetException ie) {
            }
         }
         catch(NoSuchMethodException e) {
         }

      } 
     
      return newObject;        
      
   }

   /**
   * Clears the data structures that hold copies of
   * previously converted objects.
   */
   public static void clearObjectCache() {
      // Only the object cache is cleared. Resolved class names and classes stay cached. Until this
      // runs, every converted old object stays reachable from this table.
      s_converter.m_convertedObjects.clear();
   }
   
   /**
   * Returns a reference to a newly made
   * vector whose content is similar
   * to the content of the original.
   */
   private Vector getNewVector(Vector originalVector) {

      Vector newVector = new Vector(originalVector.size());
      
      for(Enumeration keys = originalVector.elements(); keys.hasMoreElements(); ) {
         // Order is kept. An element that cannot be converted becomes a null entry instead of
         // being dropped.
         newVector.addElement(getNewObject(keys.nextElement()));
      } 

      return newVector;
   }
}
