package com.calvavex.wsd.tns.util.systeminfo;

import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* Generic class to create properties objects.
* The object is set up to have a file-path relative to the classpath
* as input in the constructor. Then, the object makes sure all properties
* saved in the properties object are saved to file.
*/
public class SIProperties {
   
   // Logging functionality
   private static Logger s_logger = Logger.getLogger(SIProperties.class.getName());
   
   // Private Instance variables
   private String m_filePath;
   private Properties m_props;
   
   /**
    * Constructor for general properties object
    *
    * @param filePath Relative file path to properties file. Relative means relative
    * to classpath.
    */
   public SIProperties(String filePath)
   {
      // Convert path separator to forward slash - 
      // Standard Java path separator
      m_filePath = filePath.replace( '\\', '/' );
      
      // Create properties and load values from file
      m_props = new Properties();
      // A load failure is only logged; the object stays usable with an empty property set.
      BufferedInputStream bis = null;
      try 
	  {
         bis = new BufferedInputStream( FileFind.findInputStream( m_filePath ) );
         m_props.load( bis );
      }
      catch (Exception e) 
	  {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR,"Failed to load "+m_filePath+" properties file.",e);
      }
      finally
      {
         if (bis != null)
         {
            try { bis.close(); } catch (IOException e) { }
         }
      }
   }
   
   
   /**
    * Returns value corresponding to specified key in properties hashtable
    *
    * @param key Identifier for desired property
    *
    * @return Property value
    */
   public synchronized String getProperty(String key) 
   {
      // Returns null when the key is absent.
      return m_props.getProperty(key);
   }
   
   
   /**
    * Writes the contents of the props hashtable to the file indicated by the
    * filePath indicated in the constructor.
    *
    * @param header Header comment to begin properties file
    */
   public synchronized void save(String header) 
   {
      try
      {
         // Writes only when FileFind locates the file; if it returns null, nothing is written and
         // nothing is logged.
         File f = FileFind.findFile(m_filePath);
         if (f != null)
         {
            BufferedOutputStream bos = new BufferedOutputStream(
               new FileOutputStream(f));
            try
            {
               m_props.save(bos, header);         
               bos.flush();
            }
            finally
            {
               bos.close();
            }
         }
      }
      catch (IOException e)
	  {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR,"Can't write "+m_filePath+" properties file - ", e);
      }
   }
   
   
   /**
    * Saves property to hashtable. Note: This does not update the properties
    * file.
    *
    * @param propName Name of property
    * @param prop Value to be stored
    */
   public synchronized void setProperty(String propName, String prop)
   {
      // Properties is a Hashtable, so a null name or value throws NullPointerException.
      m_props.put(propName, prop);
   }
}
