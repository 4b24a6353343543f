package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateSummary;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The ConfigurationInventory is responsible
 * for managing a directory of Configurations.
 *
 * It should be accessed through the component factory
 * like this:
 * <code>
 *    // just how its done
 *    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
 *
 *    // get it, its like getting a File object
 *    ConfigurationTemplateInventoryInterface cti = (ConfigurationTemplateInventoryInterface) cf.referenceComponent(
 *      ConfigurationTemplateInventoryInterface.class, ConfigurationTemplateInventoryInterface.NAME, this );
 *
 *    // use it here
 *    ...
 *
 *    // when done, just release it here
 *    cf.dereferenceComponent( ConfigurationTemplateInventoryInterface.NAME, this );
 * </code>
 *
 * The actual Configuration files are kept in a directory called
 * "configurations"; the inventory cache is stored with-in this
 * directory in a file called "configuration.cache".
 *
 * Configuration files should be Serialized files of class
 * "ConfigurationTemplate".
 *
 */

public class ConfigurationTemplateInventory implements ConfigurationTemplateInventoryInterface
{
  // logging info
  private static Logger  s_logger = Logger.getLogger(ConfigurationTemplateInventory.class.getName());

  // Configuration cache file
  private static final String TEMPLATE_DIR = "/configurations/";
  /**
   * The cache file shares the directory with the templates, but its name does not end in the
   * template extension, so getTemplateFiles never lists it as a template.
   */
  private static final String TEMPLATE_CACHE = "configuration.cache";
  /**
   * getTemplateFiles matches this as a bare suffix with no dot, so any plain file whose name ends
   * in these three letters is treated as a template.
   */
  private static final String TEMPLATE_FILE_EXT = "cfg";
  /**
   * On rebuild the name is the text before the first delimiter, so a saved name that contains one
   * comes back shorter: "a.b.<tag>.cfg" is inventoried as "a".
   */
  private static final String TEMPLATE_FILENAME_DELIMITER = ".";

  // for getting the appropriate file extension
  private ResourceBundle m_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/tools/bulkconfig/inventory");

  // ref count
  public CFRef m_ref = new CFRef();

  // the cache
  private ConfigurationTemplateInventoryCache m_cache;


  /**
   * Constructor.
   */
  public ConfigurationTemplateInventory()
  {
    // build the inventory cache
    buildCache();
  }


  /**
   * Return a list of available saved bulk configurations.
   *
   * @param type the type of configurations to return
   * @return an array of configuration summaries
   */
  public ConfigurationTemplateSummary[] getSavedConfigurations(ConfigurationTemplateType type)
  {
    ConfigurationTemplateSummary[] summaryList;
    ConfigurationTemplateID id;

    // get all the ids that match the given type
    ConfigurationTemplateID[] ids = m_cache.getConfigurationIDs(type);

    // construct the summary list from the cache entries
    summaryList = new ConfigurationTemplateSummary[ids.length];
    // Summaries follow the order of the type's id list, which is insertion order. An unknown type
    // gives an empty array.
    for (int i = 0; i < ids.length; i++)
    {
      id = ids[i];
      ConfigurationTemplateInventoryCacheEntry entry =  m_cache.getEntry(id);
      String name = entry.getName();

      summaryList[i] = new ConfigurationTemplateSummary (id, name);
    }

    return summaryList;
  }


  /**
   * Return the actual template for the given id.
   *
   * @param id the id of the configuration file to load
   * @return the loaded configuration template, null if error
   */
  public ConfigurationTemplate getConfiguration(ConfigurationTemplateID id)
  {
    ConfigurationTemplate configuration = null;

    // get an entry for the given id
    ConfigurationTemplateInventoryCacheEntry entry = m_cache.getEntry(id);
    // An unknown id returns null, and so does a file that is missing or cannot be read as a
    // template.
    if (entry != null)
    {
      File f = entry.getFile();
      configuration = loadConfiguration(f);
    }

    return configuration;
  }


  /**
   * Save the given configuration to a file with the given name.
   *
   * @param name the name to save the template as
   * @param configuration the configuration template to save
   * @return the ConfigurationTemplateID of the saved template, null if error
   */
  public ConfigurationTemplateID saveConfiguration(String name, ConfigurationTemplate configuration)
  {
    // The configuration must not be null. Its type selects both the name lookup and the file name.
    ConfigurationTemplateType type = configuration.getType();
    ConfigurationTemplateID id;

    // get the id for the config type and name
    id = m_cache.getConfigurationID(type, name);
    // Names are matched case-insensitively within a type, so saving "Lab" over an existing "lab"
    // rewrites that file and keeps the old id and name.
    if (id != null)
    {
      // configuration already exists, reuse file
      ConfigurationTemplateInventoryCacheEntry entry = m_cache.getEntry(id);
      File f = entry.getFile();

      // On a failed write the old cache entry stays, and only the returned id becomes null.
      if (!saveConfiguration(f, configuration))
        id = null;
    }

    else
    {
      // new configuration, create new file
      File f = getDefaultTemplateFile(type, name);
      // The file is null when the directory is not found or the name would resolve outside it. In
      // that case the method returns null.
      if (f != null)
      {
        // make sure file does not already exist
        // (shouldnt get this far if it did since we should have
        // found the id in the cache)
        if (! f.exists() && saveConfiguration(f, configuration))
        {
          // add to cache
          ConfigurationTemplateInventoryCacheEntry entry = new ConfigurationTemplateInventoryCacheEntry(type, name, f);
          // Each new entry gets a fresh id and marks the cache dirty. It reaches disk only through
          // zeroRef, shutdown or the next buildCache.
          id = m_cache.addEntry(entry);
        }
      }
    }

    return id;
  }


  /**
   * Delete the configuration associated with the given id
   *
   * @param id the id of the configuration file to delete
   * @return true if successful
   */
  public boolean deleteConfiguration(ConfigurationTemplateID id)
  {
    boolean bDeleted = false;

    // get the entry for the given id
    ConfigurationTemplateInventoryCacheEntry entry = m_cache.getEntry(id);
    if (entry != null)
    {
      // remove it from the file system
      File f = entry.getFile();
      // The cache entry is removed only after the file is gone, so a failed delete leaves the
      // configuration listed.
      if (f != null)
      {
        try
        {
          bDeleted = f.delete();
        }
        catch(SecurityException e)
        {
          if (s_logger.isEnabledFor(Level.ERROR))
          {
            s_logger.log(Level.ERROR, "Unable to delete configuration file"+f.getName(), e);
          }
        }
      }

      // remove it from the cache
      if (bDeleted)
      {
        m_cache.removeEntry(id);
      }
    }

    return bDeleted;
  }


  /**
   * Build the configuration inventory cache.
   */
  private void buildCache()
  {
    // Without the configurations directory nothing is built and m_cache stays null.
    File templateDir = FileFind.findFile(TEMPLATE_DIR);
    if (templateDir != null && templateDir.isDirectory())
    {
      // load the cache file
      File cacheFile = new File(templateDir, TEMPLATE_CACHE);

      // build a list of all template files
      File[] templates = getTemplateFiles(templateDir);

      // put all templates in the list (we'll take them out when they are found in the cache)
      ArrayList uncachedTemplates = new ArrayList(Arrays.asList(templates));

      // The directory listing is taken first so that each cached entry can claim its file.
      // Whatever is left over gets loaded below.
      if (cacheFile.exists())
      {
        // load the existing cache
        m_cache = loadCache(cacheFile);
        if (m_cache != null)
        {
          // make sure that the template files haven't been deleted
          ConfigurationTemplateID[] ids = m_cache.getConfigurationIDs();
          // The ids come back as a snapshot array, so removing entries inside this loop is
          // allowed.
          for (int i=0; i < ids.length; i++)
          {
            // get the current cache entry
            ConfigurationTemplateID id = ids[i];
            ConfigurationTemplateInventoryCacheEntry entry = m_cache.getEntry(id);
            // File.remove matching uses File.equals, which compares path strings. A cached path
            // written in a different form from new File(templateDir, name) is dropped here and
            // re-added later under a new id.
            File f = entry.getFile();

            // remove the file from list of templates to load, if it is not there remove the cache entry
            if (! uncachedTemplates.remove(f))
            {
              // the file has been deleted from the directory, remove the entry from the cache
              m_cache.removeEntry(id);
            }
          }
        }

        // corrupt cache file
        else
        {
          // The cache file could not be read. Every template then counts as uncached and receives
          // a new id.
          m_cache = new ConfigurationTemplateInventoryCache();
        }
      }

      // no cache file found
      else
      {
        m_cache = new ConfigurationTemplateInventoryCache();
      }


      // add remaining uncached templates to the cache
      for (int i=0; i < uncachedTemplates.size(); i++)
      {
        // load the file
        File f = (File)uncachedTemplates.get(i);
        // Files that fail to deserialize stay on disk but out of the cache, and they are retried
        // on every build.
        ConfigurationTemplate t = loadConfiguration(f);
        if (t != null)
        {
          // get the name of the configuration
          String filename = f.getName();

          // find the filename indexes
          int nameIndex = filename.lastIndexOf(File.separator) + 1;
          int nameDelimiter = filename.indexOf(TEMPLATE_FILENAME_DELIMITER);

          // if the filename has no delimiter, use the whole filename as the name
          nameDelimiter = (nameDelimiter != -1) ? nameDelimiter : filename.length();

          String name = filename.substring(nameIndex, nameDelimiter);

          // get the configuration type from the template
          ConfigurationTemplateType type = t.getType();

          // add the configuration to the cache
          ConfigurationTemplateInventoryCacheEntry entry = new ConfigurationTemplateInventoryCacheEntry(type, name, f);
          m_cache.addEntry(entry);
        }
      }

      // cache is now up to date, write it out if it was modified
      if (m_cache.isDirty())
      {
        // Any add or remove sets the dirty flag. Writing the cache clears it again.
        saveCache(cacheFile, m_cache);
      }
    }
  }


  /**
   * Return array of configuration template files from the configurations directory.
   *
   * @param templateDir the directory to look in for the config files
   * @return an array of configuration template files, zero length is none found
   */
  private File[] getTemplateFiles(File templateDir)
  {
    ArrayList templateFiles= new ArrayList ();

    if (templateDir != null && templateDir.isDirectory())
    {
      // get a list of the contents of the directory
      String[] dirEntries = templateDir.list();

      // gather all files that end with cfg
      for (int i = 0; i < dirEntries.length; i++)
      {
        // make sure it ends with the right extension
        String currEntry = dirEntries[i];
        if (currEntry.endsWith(TEMPLATE_FILE_EXT))
        {
          // add templates to the list
          File f = new File(templateDir, currEntry);
          // Directories whose names end in the extension are skipped.
          if (f.isFile())
          {
            templateFiles.add(f);
          }
        }
      }
    }

    // The array is empty, never null, when nothing matches.
    return (File[])templateFiles.toArray(new File[templateFiles.size()]);
  }


  /**
   * Return the default name for the file associated with the
   * given configuration type.
   *
   * @param type the type of the configuration to name
   * @param name the name of the configuration
   * @return the default file to save the configuration in
   */
  private File getDefaultTemplateFile(ConfigurationTemplateType type, String name)
  {
    File file = null;

    File templateDir = FileFind.findFile(TEMPLATE_DIR);

    // A tag missing from the inventory bundle makes getString throw MissingResourceException
    // instead of returning null.
    if (templateDir != null && templateDir.isDirectory())
    {
      // the file name is name.<type>.cfg
      file = new File(templateDir, name+TEMPLATE_FILENAME_DELIMITER+m_rb.getString(type.getResourceTag())+TEMPLATE_FILENAME_DELIMITER+TEMPLATE_FILE_EXT);

      // the file must stay within the configurations directory
      try
      {
        // The check compares canonical paths, so a name such as "../x" that climbs out of the
        // directory is refused.
        String dirPath = templateDir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator))
        {
          // The trailing separator keeps a sibling such as "/configurations2/x" from passing the
          // prefix test against "/configurations".
          dirPath = dirPath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(dirPath))
        {
          if (s_logger.isEnabledFor(Level.ERROR))
          {
            s_logger.log(Level.ERROR, "Invalid configuration name: "+name);
          }
          file = null;
        }
      }
      catch(IOException e)
      {
        if (s_logger.isEnabledFor(Level.ERROR))
        {
          s_logger.log(Level.ERROR, "Error resolving configuration file for: "+name, e);
        }
        file = null;
      }
    }

    return file;
  }


  /**
   * Load a configuration template from the given file.
   *
   * @param file the file to load
   * @return the configuration template from the given file, null if a problem occurs
   */
  private ConfigurationTemplate loadConfiguration(File file)
  {
    ConfigurationTemplate configuration = null;
    // The method returns null for a null or missing file and for any read, class or cast failure.
    // Each failure is logged.
    if (file != null && file.exists())
    {
      try
      {
        // read the configuration object from a file
        FileInputStream istream = new FileInputStream(file);
        try
        {
          ObjectInputStream objectIn=new ObjectInputStream(istream);
          Object o = objectIn.readObject();

          configuration = (ConfigurationTemplate)o;

          objectIn.close();
        }
        finally
        {
          istream.close();
        }
      }
      catch(IOException e)
      {
        if (s_logger.isEnabledFor(Level.ERROR))
        {
          s_logger.log(Level.ERROR, "Error reading configuration template: "+file.getName(), e);
        }
      }
      catch(ClassNotFoundException e)
      {
        if (s_logger.isEnabledFor(Level.ERROR))
        {
          s_logger.log(Level.ERROR,"Error reading configuration template: "+file.getName(), e);
        }
      }
      catch(ClassCastException e)
      {
        if (s_logger.isEnabledFor(Level.ERROR))
        {
          s_logger.log(Level.ERROR, "Error reading configuration template: "+file.getName(), e);
        }
      }
    }

    return configuration;
  }


  /**
   * Save a configuration template to the given file.
   *
   * @param file the file in which to save the template
   * @param configuration the configuration template to save
   * @return true if saved successfully
   */
  private boolean saveConfiguration(File file, ConfigurationTemplate configuration)
  {
    boolean bSuccess = false;

    try
    {
      // createNewFile runs only when the file is absent. The non-append stream then truncates any
      // existing contents.
      if (file.exists() || file.createNewFile())
      {
        // save the configuration object to a file
        FileOutputStream ostream = new FileOutputStream(file,false);
        try
        {
          ObjectOutputStream objectOut=new ObjectOutputStream(ostream);
          objectOut.writeObject(configuration);

          objectOut.close();
        }
        finally
        {
          ostream.close();
        }

        bSuccess = true;
      }
    }
    catch(IOException e)
    {
      if (s_logger.isEnabledFor(Level.ERROR))
      {
        s_logger.log(Level.ERROR, "Error writing configuration template: "+file.getName(), e);
      }
    }

    return bSuccess;
  }


  /**
   * Load a configuration template cache from the given file.
   *
   * @param file the file to load
   * @return the configuration template cache from the given file, null if a problem occurs
   */
  private ConfigurationTemplateInventoryCache loadCache(File file)
  {
    ConfigurationTemplateInventoryCache cache = null;
    if (file != null && file.exists())
    {
      try
      {
        // read the cache object from a file
        FileInputStream istream = new FileInputStream(file);
        try
        {
          ObjectInputStream objectIn=new ObjectInputStream(istream);
          Object o = objectIn.readObject();
          // A cache file holding some other serialized type surfaces as a ClassCastException, which
          // is caught below.
          cache = (ConfigurationTemplateInventoryCache)o;

          objectIn.close();
        }
        finally
        {
          istream.close();
        }
      }
      catch(IOException e)
      {
        if (s_logger.isEnabledFor(Level.ERROR))
        {
          s_logger.log(Level.ERROR, "Error reading configuration template cache: "+file.getName(), e);
        }
      }
      catch(ClassNotFoundException e)
      {
        if (s_logger.isEnabledFor(Level.ERROR))
        {
          s_logger.log(Level.ERROR, "Error reading configuration template cache: "+file.getName(), e);
        }
      }
      catch(ClassCastException e)
      {
        if (s_logger.isEnabledFor(Level.ERROR))
        {
          s_logger.log(Level.ERROR, "Error reading configuration template cache: "+file.getName(), e);
        }
      }
    }

    return cache;
  }


  /**
   * Save a configuration template cache to the given file.
   *
   * @param file the file in which to save the cache
   * @param cache the configuration template cache to save
   * @return true if saved successfully
   */
  private boolean saveCache(File file, ConfigurationTemplateInventoryCache cache)
  {
    boolean bSuccess = false;

    try
    {
      if (file.exists() || file.createNewFile())
      {
        // save the cache object to a file
        FileOutputStream ostream = new FileOutputStream(file,false);
        try
        {
          ObjectOutputStream objectOut=new ObjectOutputStream(ostream);
          objectOut.writeObject(cache);

          objectOut.close();
        }
        finally
        {
          ostream.close();
        }

        bSuccess = true;
      }
    }
    catch(IOException e)
    {
      if (s_logger.isEnabledFor(Level.ERROR))
      {
        s_logger.log(Level.ERROR, "Error writing configuration template cache: "+file.getName(), e);
      }
    }

    return bSuccess;
  }


  /**
   * Return the wrapper for this component.
   *
   * @return the component wrapper to hand out
   */
  public CFComponent getComponent()
  {
    // Every call hands out a new wrapper, and all of them share this component's m_ref count.
    return new ConfigurationTemplateInventoryWrapper( m_ref, this );
  }


  /**
   * Zero references, destroy this component.
   */
  public void zeroRef()
  {
    // if there are un-saved changes, write out the modified cache
    if (m_cache.isDirty())
    {
      // The directory is looked up again rather than stored. If it has vanished, the dirty cache
      // is not written.
      File templateDir = FileFind.findFile(TEMPLATE_DIR);
      if (templateDir != null && templateDir.isDirectory())
      {
        // save file
        File f = new File(templateDir, TEMPLATE_CACHE);
        saveCache(f, m_cache);
      }
    }

    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    // This runs after the save so that the cache is written before the factory lets go of the
    // component.
    cf.dereferenceComponent( NAME, this );
    return;
  }

  /**
   * Shutdown the component.
   */
  public void shutdown()
  {
    // if there are un-saved changes, write out the modified cache
    if (m_cache.isDirty())
    {
      // This is the same save as zeroRef, but without dereferencing the component.
      File templateDir = FileFind.findFile(TEMPLATE_DIR);
      if (templateDir != null && templateDir.isDirectory())
      {
        // save file
        File f = new File(templateDir, TEMPLATE_CACHE);
        saveCache(f, m_cache);
      }
    }
  }
}
