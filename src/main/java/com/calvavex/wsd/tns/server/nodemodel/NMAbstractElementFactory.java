package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is the base class for elements factories.
 * 
 * 
 */

public abstract class NMAbstractElementFactory extends Observable
{
	// defines the default base name for this class
	private static Logger s_logger = Logger.getLogger(NMAbstractElementFactory.class.getName());

	// define the directories to for model and elements files
	protected String m_modelsRelativeDir;

	// parser used for the inventory file
	protected NMInventoryParser m_invFile;

	// the base dir of the elements within this module.  the type of key is NMContext, value is String
	protected Hashtable m_elementBaseDirInfo;

	// current factory state
	protected int m_factoryState;

	// define some constants
	static final String MODEL_CLASSNAME_BASE = "com.calvavex.wsd.tns.server.models";
	/**
	 * The directory name is repeated as the file name, so dir "aggregates" reads
	 * <models>/aggregates/aggregates.eiv.
	 */
	static final String EIV_EXT = ".eiv";
	protected static final char SEP_CHAR = '/';

	// define the return codes for factory processing
	public static final int NO_ERROR = 1;
	/**
	 * Return codes start at 1, so 0 is never a valid factory state.
	 */
	public static final int ERR_TIMEOUT = 2;
	public static final int ERR_INVALID_NODE_INFO = 3;
	public static final int ERR_NOT_SUPPORTED = 4;
	public static final int ERR_LOADING_CLASS = 5;

/**
 * NMAbstractElementFactory constructor.
 *
 * @param factoryDirName - directory name of the model
 * @param defaultFileName - the default file name to be parsed
 * @exception FileNotFoundException - exception thrown if file is not found
 * @exception IOException - exception to indicate IO errors
 * @exception NMInvSyntaxException - exception to indicate syntax parsing errors
 */
public NMAbstractElementFactory(String factoryDirName, String defaultFileName) throws FileNotFoundException, IOException, NMInvSyntaxException
{
	// Runs the default constructor first so m_modelsRelativeDir is set before the path below is
	// built.
	this();

	// if the file name is specified, else no parser needs to be created.
	if (defaultFileName != null)
	{
		// generate the file path for the inventory file
		StringBuffer fileToParse = new StringBuffer(47);	// setting initial length to 47 (arbitrary)
		// Builds the path <models>/<factoryDirName>/<defaultFileName>.
		fileToParse.append(m_modelsRelativeDir).append(SEP_CHAR);

		fileToParse.append(factoryDirName).append(SEP_CHAR);
		fileToParse.append(defaultFileName);

		// get the parser for the path 
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		NMNodeModelFactoryInterface nmf = (NMNodeModelFactoryInterface) cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
		m_invFile = nmf.getInventoryParser(fileToParse.toString());
	}
	else
	{
		// check logger level to check if logging is required.
		if (s_logger.isEnabledFor(Level.ERROR))
		{
			// With no file, m_invFile stays null. Construction still succeeds and only an error is
			// logged.
			s_logger.log(Level.ERROR, "NMAbstractElementFactory: No default file to parse in folder: " + factoryDirName);
		}
	}
}
/**
 * NMAbstractElementFactory default constructor.
 */
public NMAbstractElementFactory()
{
	// create SystemInfo singletone to get the relative path to models
	SISystemInfo systemInfo = SISystemInfo.getSystemInfo();
	// setting the model dir and elements dir
	m_modelsRelativeDir = systemInfo.getRelativePathToModelsDir();

	// create element map
	m_elementBaseDirInfo = new Hashtable();

	// setting factory state to no error
	m_factoryState = NMAbstractElementFactory.NO_ERROR;
}
/**
 * getElements method.  Calls the getElements() method of the factory to render a model.
 *
 * @param nodeInfo - information (details) about the node
 * @param bNwAccessEnabled - true if it can access the network
 */
public abstract void getElements (DBDatabaseAccessInterface db, DRNodeInfo nodeInfo, boolean bNwAccessEnabled); 
/**
 * processElementDir method.  Processes the directory it is given.
 *
 * NOTE.  Does not check for potential threading problem, since this is a package access method.
 *
 * @param elementDirName - directory name where the elements reside
 * @param context - context for the element
 * @return Vector - containing elements in the directory specified
 */
protected Vector processElementDir(String elementDirName, NMContext context)
{
	// A null directory returns null rather than an empty Vector, so callers must handle both.
	if (elementDirName != null)
	{
		return processBaseElementDir(elementDirName, context);
	}
	else
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "processElementDir: null Directory Name specified");
		}
	}

	return null;
}
/**
 * processBaseElementDir method.
 *
 * NOTE.  Does not check for potential threading problem, since this is a private method.
 *
 * @param elementDirName - directory name where the elements reside 
 * @param context - key under which the element base dir is stored
 * @return Vector - containing elements for elements in the directory specified.
 */
private Vector processBaseElementDir(String elementDirName, NMContext context)
{
	// construct the dir for the models and elements directory
	Vector elementList = new Vector();
	StringBuffer modelDirPath = new StringBuffer(m_modelsRelativeDir);

	// contruct the directory path
	modelDirPath.append(SEP_CHAR);

	// setting the module
	modelDirPath.append(elementDirName);
	
	// Records the base dir under this context. A repeated context replaces the earlier path.
	m_elementBaseDirInfo.put(context, modelDirPath.toString());

	NMElementInventoryParser parserObj = null;

	// buffer for internal element directory file name
	StringBuffer invFilePath = new StringBuffer(47).append(modelDirPath);

	// construct the invantory file
	invFilePath.append(SEP_CHAR).append(elementDirName).append(EIV_EXT);

	// Any failure reading the .eiv file is logged and leaves parserObj null. The method then
	// returns an empty list instead of throwing.
	try
	{
		// get the parser to process the eiv file
		parserObj = NMElementInventoryParser.getParser(invFilePath.toString());
	}
	catch (Exception e)
	{
		if (s_logger.isEnabledFor(Level.ERROR))
		{
			s_logger.log(Level.ERROR, "processInternalElementDir: Error Reading " + invFilePath + ".", e);
		}
	}

	// parse the file only if it can find one
	if (parserObj != null)
	{
		// get the enumeration and process one at a time
		for (Enumeration enumIf = parserObj.getEntries(); enumIf.hasMoreElements();)
		{
			// get the next class name
			String className = (String) enumIf.nextElement();

			// instantiate the elements and load it to the table
			NMElement currElement = loadBaseElement(null, className);

			// add it to the table only if it is instantiated sucessfully
			if (currElement != null)
			{
				// set the context of the base element
				setElemContext(currElement, modelDirPath.toString());

				// add it to the vector - base elements can not be aggregates
				elementList.addElement(currElement);
			}
		}
		// Both paths return the same Vector. It is empty when there is no parser or no entry could
		// be loaded.
		return elementList;
	}
	return elementList;
}

 /**
 * getElementBaseDirInfo method.
 *
 * @return Hashtable - base dir for all the models
 */
public Hashtable getElementBaseDirInfo()
{
	return m_elementBaseDirInfo;
}
/**
 * invokeDefNotificationProtocol method.  Notifies observable about empty element list if no elements are being sent
 * from the factory.
 *
 * @param elementList - list of elements that need to be sent to observer
 */
protected void invokeDefNotificationProtocol(Vector elementList)
{
	// send the updated elements to observer only if the list is not empty
	if (elementList != null && elementList.size() != 0)
	{
		// setChanged is needed before each notifyObservers, which clears the flag; without it,
		// observers are skipped.
		setChanged();
		notifyObservers(elementList);
	}

	// send a null from the aggregate factories since observable will have no elements
	setChanged();
	// A trailing null is always sent. Observers get two notifications when elements exist and one
	// when none do.
	notifyObservers(null);
}
/**
 * loadBaseElement method.  Return a base element whose class name is specified in the method.
 *
 * @param dirName - directory where the class resides
 * @param className - name of the element class
 * @return NMElement object - base element whose class name is specified
 */
private NMElement loadBaseElement(String dirName, String className)
{
	// A null dirName means className is used as the full name, and processBaseElementDir always
	// passes null. Otherwise dirName "x" with class "Y" gives
	// "com.calvavex.wsd.tns.server.models.x.Y".
	String fullClassName = "";

	// create the full class name by concatenating package name if dirName is not null.
	// package name is used only for base elements, since aggregate elements can come from any directory
	if (dirName != null)
	{
		fullClassName = MODEL_CLASSNAME_BASE + "." + dirName + "." + className;
	}
	else
	{
		fullClassName = className;
	}

	// class objects
	Class elementClass = null;
	Object instanceObj = null;
	NMElement elementObj = null;

	try
	{
		// Class.forName also runs the class's static initializers.
		elementClass = Class.forName(fullClassName);
	}
	catch (ClassNotFoundException e)
	{
		// check logger level to check if logging is required.
		if (s_logger.isEnabledFor(Level.ERROR))
		{
			s_logger.log(Level.ERROR, "loadBaseElement: Unable to load class " + fullClassName + ".", e);
		}
		return null;
	}

	// if the class is an interface, then return
	if (elementClass.isInterface())
	{
		// check logger level to check if logging is required.
		if (s_logger.isEnabledFor(Level.WARN))
		{
			s_logger.log(Level.WARN, "loadBaseElement: " + fullClassName + " is an interface, not a class, and will not be loaded.");
		}
		return null;
	}

	// create a new instance of the class
	try
	{
		// Needs an accessible no-argument constructor. Abstract classes and constructor failures
		// land here, are logged, and yield null.
		instanceObj = elementClass.newInstance();
	}
	catch (Exception e)
	{
		// check logger level to check if logging is required.
		if (s_logger.isEnabledFor(Level.ERROR))
		{
			s_logger.log(Level.ERROR, "loadBaseElement: Unable to instantiate object of class " + fullClassName + ".", e);
		}
		return null;
	}

	try
	{
		// A class not extending NMElement fails this cast and is treated like any other load
		// failure.
		elementObj = (NMElement) instanceObj;
	}
	catch (ClassCastException e)
	{
		// check logger level to check if logging is required.
		if (s_logger.isEnabledFor(Level.ERROR))
		{
			s_logger.log(Level.ERROR, "loadBaseElement: class " + fullClassName + "is not derived from NMElement.", e);
		}

		return null;
	}

	return elementObj;
}

/**
 * setElemContext method.  sets the context of the element obj.
 *
 * @param elementObj - base element whose class name is specified
 */
protected void setElemContext (NMElement elementObj, String modelDirPath)
{
	// Every base element gets a fresh "*" context, whatever context key was passed to
	// processElementDir.
	NMContext newContext = new NMContext("*");

	// setting the context for this element
	elementObj.setContext(newContext, modelDirPath);
}
/**
 * getFactoryState method.
 *
 * NOTE.  Does not check for potential threading problem, since this is called from only one thread in single threaded
 *		environment.
 *
 * @return factoryState (ERROR or NO_ERROR)
 */
public int getFactoryState()
{
	// Set to NO_ERROR in the constructor; nothing in this class changes it afterwards.
	return m_factoryState;
}

}
