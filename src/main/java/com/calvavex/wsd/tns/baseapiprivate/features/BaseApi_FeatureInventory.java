package com.calvavex.wsd.tns.baseapiprivate.features;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureModuleIfc;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is responsible for providing each part of the server
 * access to the base API, which this class is a part of.
 * That is it provides access to current features, and sets up the
 * list of features.
 */
public class BaseApi_FeatureInventory implements BaseApi_FeatureInventoryInterface
{
	// -----------------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------------

	/** class file extension */
	private static final String CLASS_EXTENSION = ".class";
	
	/** resource bundle to read feature module packages from */
	private static final String RESOURCE_BUNDLE = "com/calvavex/wsd/tns/baseapiprivate/features/BaseApi_Features";

	// -----------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------
	
	/** the list of installed features */
	private List m_features = new ArrayList(1);

	/** the log4j logger */
	private static Logger s_logger = Logger.getLogger(BaseApi_FeatureInventory.class.getName());
	
	/** mapping between features and which FeatureModules exist for them */
	private HashMap		m_featureModules = new HashMap();
	
	// -----------------------------------------------------------------------
	// Initialization
	// -----------------------------------------------------------------------
	
	/**
	 * Constructs a new instance of this class
	 */
	public BaseApi_FeatureInventory()
	{
		// Features must exist before modules load, because associateFeatureModuleWithFeature drops
		// any module entry whose feature index getFeature cannot find.
		addFeatures();
		
		loadFeatureModules();
	}
	
	/**
	 * Adds the features to the ready list
	 */
	private void addFeatures()
	{
		// Indices must run from 0 upward with no gaps. List.add(index) throws when the index is
		// above the current size, so a skipped index makes that feature and every later one fail.
		// The index is also the feature number that modules return from getFeatures.
		addFeature(0, "scalability");
		addFeature(1, "VLANs");
		addFeature(2, "scheduled discovery");
		addFeature(3, "network login");
		addFeature(4, "Export to Visio");
		addFeature(5, "WAN and ifIndex support");
		addFeature(6, "RRDTool logging");
		addFeature(7, "VPN");
		addFeature(8, "advanced trap");
		addFeature(9, "graphs");
		addFeature(10, "password protection");
		addFeature(11, "background images");
	}
	
	/**
	 * If unable to add the feature, dump an error here - all will have
	 * error messages by using this method
	 *
	 * @param index The index to add it at
	 * @param name The name of the feature (for error messages)
	 */
	private void addFeature (int index, String name)
	{
		// A failed add is only logged, and construction carries on with a shorter list.
		if (!addFeature(index, new BaseApi_Feature()))
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log
				(
					Level.ERROR,
					new StringBuffer()
						.append("The ")
						.append(name)
						.append(" feature was not added to the Base API feature list.")
						.toString()
				);
			}
		}
	}
	
	/**
	 * Adds the feature to the list.<br>
	 * Assumes the index is the index of the item's number in the list.
	 *
	 * @return true on success, otherwise false.
	 */
	private boolean addFeature (int index, BaseApi_FeatureInterface feature)
	{
		// bounds check
		try
		{
			// Adding at an index that is already used shifts the later features up by one. For
			// example, a second add at index 3 moves "network login" to index 4.
			m_features.add(index, feature);
			return true;
		}
		catch (IndexOutOfBoundsException e)
		{
			// ignore
		}
		
		// failed
		return false;
	}
    
	// -----------------------------------------------------------------------
	// Public methods
	// -----------------------------------------------------------------------

	/**
	 * Tries to retrieve the specified feature.
	 *
	 * @return The feature, or null if not found.
	 */
	public BaseApi_FeatureInterface getFeature (int index)
	{
		// A negative index is not caught here, so get throws IndexOutOfBoundsException instead of
		// returning null.
		if (index < m_features.size())
			return (BaseApi_FeatureInterface)m_features.get(index);
		else
			return null;
	}
    
	/**
	 * Returns the list of features.
	 */
	public List getFeatures()
	{
		// This returns the live internal list, not a copy, so callers' changes alter the
		// inventory.
		return m_features;
	}
	
	// -----------------------------------------------------------------------
	// Private methods
	// -----------------------------------------------------------------------
    
	private void loadFeatureModules()
	{
		// source could be a collection
		Set featureModulePackages = getFeatureModulePackages();
		
		Iterator iterator = featureModulePackages.iterator();
		
		while (iterator.hasNext() == true)
		{
			String nextPackage = (String)iterator.next();
			
			// This turns a package name into a relative directory, e.g. "a.b.c" becomes "a/b/c" on
			// Unix.
			String relativePath = nextPackage.replace('.', File.separatorChar);
			
			// we want to find all of the files in these package directories
			String[] pathList = FileFind.findFileNames(relativePath);
			
			// keep track of which ones we've already scanned
			// the same package may show up multiple times in the classpath
			HashSet processedDirectories = new HashSet();
			
			// Loop through the list of directories.
			// When we hit the first null value, kick out of the loop.
			for (int i = 0; (i < pathList.length) && (pathList[i] != null); i++)
			{
				File directory = new File(pathList[i]);
				String directoryPath = directory.getAbsolutePath();
				
				// Comparing absolute paths means one directory reached through two classpath
				// entries is scanned only once. The set is rebuilt for each package.
				if (processedDirectories.add(directoryPath) == true)
				{
					// found files, create classes from them
					loadFeatureModulesFromDirectory(nextPackage, directory);
				}
			}
		}
	}
	
	/**
	 * We need to access each feature module defined in the java packages
	 * contained in the specified resource bundle.
	 */
	private Set getFeatureModulePackages()
	{
		// A set drops package names that the bundle lists more than once.
		HashSet featureModulePackages = new HashSet();
		
		// each feature set has a set of resources
		ResourceHandler resources = ResourceHandler.getResourceHandler(RESOURCE_BUNDLE);
		
		// we have a bunch of packages containing our feature modules
		String[] packages = resources.getMultiStringArray("package");
		
		for (int i = 0; i < packages.length; i++)
			featureModulePackages.add(packages[i]);
		
		return featureModulePackages;
	}
	
	private void loadFeatureModulesFromDirectory (String packageName, File directory)
	{
		// grab the file names in the directory
		String[] files = directory.list(new ClassFileFilter());
		
		// build the package prepend path
		String pathPrepend = new StringBuffer().append(packageName).append('.').toString();
		
		int length = files.length;
		for (int i = 0; i < length; i++)
		{
			// add the path to the current file - we get the
			// fully-qualified path this way
			loadFeatureModule(new StringBuffer().append(pathPrepend).append(files[i]).toString());
		}
	}
	
	private void loadFeatureModule (String fileName)
	{
		try
		{
			// get rid of the extension
			// we need the full path - we have it
			Class potentialFeatureModule = Class.forName(fileName.substring(0, fileName.lastIndexOf('.')));
			if (isFeatureModule(potentialFeatureModule) == true)
			{
				// The class needs an accessible no-argument constructor. Otherwise the exception
				// is caught below and the class is skipped without any log entry.
				BaseApi_FeatureModuleIfc featureModule = (BaseApi_FeatureModuleIfc)potentialFeatureModule.newInstance();
				storeFeatureModule(featureModule);
			}
		}
		catch (ClassNotFoundException cnfex)
		{
			// it's ok to be missing classes
		}
		catch (InstantiationException e)
		{
			// ignore this
		}
		catch (IllegalAccessException e)
		{
			// ignore this
		}
	}//end private void loadFeatureModule(String)
	
	/**
	 * Only directly declared interfaces are checked. A class that gets BaseApi_FeatureModuleIfc
	 * from a superclass or a sub-interface is not treated as a module.
	 */
	private boolean isFeatureModule(Class potentialFeatureModule)
	{
		// we can't create instances of interfaces
		if (potentialFeatureModule.isInterface() == false)
		{
			// it's not an interface, but is it a feature module - does it implement the right interface
			Class[] interfaces = potentialFeatureModule.getInterfaces();
			
			for (int i = 0; i < interfaces.length; i++)
			{
				if (interfaces[i].equals(BaseApi_FeatureModuleIfc.class))
					return true;
			}//end for (int i = 0; i < interfaces.length; i++)
		}//end if (potentialFeatureModule.isInterface()...
		
		// nope
		return false;
	}//end private boolean isFeatureModule(Class)
	
	private void storeFeatureModule(BaseApi_FeatureModuleIfc featureModule)
	{
		// One module may serve several features, and the same instance is stored under each of
		// them.
		int[] features = featureModule.getFeatures();
		
		for (int i = 0; i < features.length; i++)
		{
			associateFeatureModuleWithFeature(featureModule, features[i]);
		}//end for (int i = 0; i < features.length; i++)
	}//end private void storeFeatureModule(BaseApi_FeatureModuleIfc)
	
	private void associateFeatureModuleWithFeature (BaseApi_FeatureModuleIfc featureModule, int index)
	{
		// Feature numbers outside the inventory are ignored without any log entry.
		if (getFeature(index) != null)
		{
			Integer key = new Integer(index);
			Collection featureModulesForFeature = (Collection)m_featureModules.get(key);
			
			if (featureModulesForFeature == null)
			{
				featureModulesForFeature = new Vector();
				m_featureModules.put(key, featureModulesForFeature);
			}
			
			featureModulesForFeature.add(featureModule);
			
			if (s_logger.isEnabledFor(Level.DEBUG) == true)
				s_logger.log(Level.DEBUG, new StringBuffer().append("Associated feature module '").append(featureModule.getClass().getName()).append("' with feature ").append(index).toString());
		}//end if (existing feature)
	}//end private void associateFeatureModuleWithFeature(BaseApi_FeatureModuleIfc, int)
	
	public Collection getModulesAssociatedWithFeature (int index)
	{
		// This returns null, not an empty collection, for a feature with no modules. Otherwise it
		// returns the live internal collection.
		return (Collection)m_featureModules.get(new Integer(index));
	}

	// -----------------------------------------------------------------------
	// Private inner classes
	// -----------------------------------------------------------------------

	private class ClassFileFilter implements FilenameFilter 
	{
		public boolean accept(File dir, String name)
		{
			// The match is case-sensitive, so files ending in ".CLASS" are not loaded.
			return name.endsWith(".class");
		}
	}//end private class ClassFileFilter
}
