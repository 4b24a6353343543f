package com.calvavex.wsd.tns.server.tools.prioritisation.database;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceAnalysis;
import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationTNSInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The persistent database of configuration data for the Prioritisation Tool.
 *
 * This class is a singleton.  Only one instance may exist at any one time.
 *
 * The class provides accessor methods for all of the static database information.
 *
 * The database is loaded using getDatabase().  This loads the previous data, if
 * it exists, or creates a new default data.  Any changes may be saved to storage
 * using storeDatabase().
 */
public class ExtendedPrioritisationDatabase implements Serializable
{
	private static Logger s_logger = Logger.getLogger(ExtendedPrioritisationDatabase.class.getName());
	
	//-- Simple implementational constants ----------------------------------

	static final long serialVersionUID = 1443516764478938602L;

	private static final boolean CREATE_STREAMING_MEDIA_APPLICATIONS = false;


	//-- Static class items ------------------------------------------------

	private static final String BLOB_NAME = "com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationDatabase";

	// The *one* reference to the database
	private static ExtendedPrioritisationDatabase m_database = null;


	//-- Internal database elements ----------------------------------------
	//   First grouping of elements, storable.

	/** A list of the queue characteristics (Vector of QueueCharacteristics object). */
	private Vector m_queueCharacteristics = new Vector();

	/** A list of the applications (Vector of ApplicationInfo object). */
	private Vector m_applicationInfoList = new Vector();

	/** A list of servers (typically servers which mandate certain traffic is prioritised). */
	private Vector m_serverInfoList = new Vector();
	
	/** The set of identifiers of nodes in the *prioritisation map* */
	private HashSet m_prioritisationNodeIDSet = new HashSet();
	
	/** 
	 * The device classes that may be used as part of the traffic load equation.  These items will be stored.
	 * Actual class references that the ExtendedPrioritisationNodeInfo instances utilise.
	 * (Hashtable of class name -> DeviceAnalysisClassReference) 
	 */
	private Hashtable m_deviceAnalysisClasses = new Hashtable();
	
	/** The devices which are exhibiting each device analysis class.
	 * (Hashtable of class name -> ExtendedPrioritisationNodeInfo[])
	 */ 
	private Hashtable m_deviceAnalysisDevices = new Hashtable();
	
	/** 
	 * Long term storage for classes' (serialisable) data.
	 * (Hashtable of class name -> data)
	 */ 
	private Hashtable m_deviceAnalysisData = new Hashtable();
	
	// The older database this one was upgraded from, if any.
	private transient PrioritisationDatabase m_oldDB;
	
	
	//-- Internal working elements -----------------------------------------
	//   These are modified during the course of an application run, 
	//   but are not stored with the prioritisation data.

	/** 
	 * Transient storage of classes' updated information.
	 * (Hashtable of class name -> DeviceAnalysisClassReference)
	 */ 
	private transient Hashtable m_transientDeviceAnalysisClasses = new Hashtable();
	
	/** 
	 * Transient storage of classes' updated devices-exhibiting lists.
	 * (Hashtable of class name -> ExtendedPrioritisationNodeInfo[])
	 */ 
	private transient Hashtable m_transientDeviceAnalysisDevices = new Hashtable();
	
	/** 
	 * Transient storage of classes' updated (serialisable) data.
	 * (Hashtable of class name -> data)
	 */ 
	private transient Hashtable m_transientDeviceAnalysisData = new Hashtable();
	
	/** 
	 * Transient storage for classes' selected lists.
	 * (Hashtable of class name -> ExtendedPrioritisationNodeInfo[])
	 */ 
	private transient Hashtable m_selectedDeviceAnalysisDevices = new Hashtable();


	//-- Database initialisation and creation ------------------------------
	
	private ExtendedPrioritisationDatabase()
	{
		// Set the *one* reference.
		m_database = this;

		// Initialise the database.
		initialiseDatabase();
	}

	private ExtendedPrioritisationDatabase(PrioritisationDatabase old)
	{
		// this() sets m_database to this instance and fills in the default queues and
		// applications. The default application list is then replaced below by the old database's
		// list; the default queues are kept.
		this();

		m_oldDB = old;
		
		// Prioritising servers & applications -- we only want the priority band.
		
		Vector apps = old.getApplicationInfoList();
		// The Iterator is used so that remove() can drop entries during the walk; removing through
		// the Vector itself would make the loop throw ConcurrentModificationException.
		Iterator appsi = apps.iterator();
		while (appsi.hasNext())
		{
			ApplicationInfo app = (ApplicationInfo)(appsi.next());
			
			// Don't upgrade FTP.
			Vector classifiers = app.getClassifiers();
			boolean isftp = false;
			for (int i = 0; i < classifiers.size(); ++i)
			{
				ApplicationClassifier ac = (ApplicationClassifier)(classifiers.get(i));
				// An application is dropped only if a classifier matches protocol 0 with exactly
				// 20 to 21; a classifier spanning 20 to 22 does not match.
				if ((ac.getProtocol() == 0) && 
					(ac.getMinPort() == 20) && 
					(ac.getMaxPort() == 21))
				{
					isftp = true;
					break;
				}
			}
			
			if (isftp)
			{
				appsi.remove();
				continue;
			}
			
			// Prioritise any previously prioritised apps, and make them uneditable.
			if (app.isPrioritised()) app.setPriorityLevel(PriorityLevelIfc.PRIORITISED);
			app.setEditable(false);
		}
		
		setApplicationInfoList(apps);
		
		setupStreamingMediaApplications();
		
		Vector srvs = old.getServerInfoList();
		Iterator srvsi = srvs.iterator();
		while (srvsi.hasNext())
		{
			ServerInfo srv = (ServerInfo)(srvsi.next());
			// Servers get the same level mapping as applications, but their editable flag is left
			// unchanged.
			if (srv.isPrioritised()) srv.setPriorityLevel(PriorityLevelIfc.PRIORITISED);
		}
		
		setServerInfoList(srvs);
	}


	//-- Database access ---------------------------------------------------

	/**
	 * Returns the QueueCharacteristics specified by type.  The value is retrieved from the list.
	 *
	 * @param			type		the type of the set of characteristics (see QueueCharacteristics)
	 * @return			the characteristics
	 * @exception		QueueCharacteristicsNotFoundException specified queue type could not be found
	 */
	public synchronized QueueCharacteristics getQueueCharacteristics(int type) throws QueueCharacteristicsNotFoundException
	{
		// This is a linear scan where the first entry with a matching type wins; an unknown type
		// throws.
		for(int i=0; i<m_queueCharacteristics.size(); i++)
			if(((QueueCharacteristics)m_queueCharacteristics.elementAt(i)).getType() == type)
				return (QueueCharacteristics)m_queueCharacteristics.elementAt(i);

		throw new QueueCharacteristicsNotFoundException(type);
	}

	
	/**
	 * Gets a queue characteristic by priority level.  A level of -1 gives
	 * the drop queue, a level of 1 gives the passed in prioritisedQueue,
	 * and any other level gives null.
	 * 
	 * @param			priorityLevel			the priority level
	 * @param			prioritisedQueue		the queue returned for
	 * 											a prioritised level.
	 * @return			the required queue characteristics.
	 */
	public QueueCharacteristics getQueueCharacteristics(int priorityLevel, QueueCharacteristics prioritisedQueue)
	{
		QueueCharacteristics queue = null;
		
		// Only -1 and 1 map to a queue; 0 and every other level give null.
		switch (priorityLevel)
		{
			case -1:
				try
				{
					// Type 8 is the drop queue added by initialiseDatabase. If it is absent, the
					// result is null rather than an exception.
					queue = getQueueCharacteristics(QueueCharacteristics.DROP);
				}
				catch (QueueCharacteristicsNotFoundException qcnfex)
				{
					queue = null;
				}
				
				break;
				
			case 1:
				queue = prioritisedQueue;
				break;
				
			default:
				queue = null;
				break;
		}
		
		return (queue);
	}

	/**
	 * Sets the list of applications.
	 *
	 * @param			applicationInfoList			list of ApplicationInfo objects.
	 */
	public synchronized void setApplicationInfoList(Vector applicationInfoList)
	{
		// The caller's Vector becomes the live list itself and is later re-sorted in place by
		// getApplicationInfoList.
		m_applicationInfoList = applicationInfoList;
	}

	/**
	 * Gets the list of applications.
	 *
	 * @return			list of ApplicationInfo objects.
	 */
	public synchronized Vector getApplicationInfoList()
	{
		//We always want to return the list in alphabetical order
		//No one else should actually be calling setApplicationInfoList, anyway.
		//This allows all tables in the prioritisation tool to be alphabetical, and is
		//completely transparent
		Collections.sort(m_applicationInfoList, new ApplicationInfoComparator());
		return m_applicationInfoList;
	}

	/**
	 * Sets the list of servers.
	 *
	 * @param			serverInfoList			list of ServerInfo objects.
	 */
	public synchronized void setServerInfoList(Vector serverInfoList)
	{
		m_serverInfoList = serverInfoList;
	}

	/**
	 * Gets the list of servers.
	 *
	 * @return			list of ServerInfo objects.
	 */
	public synchronized Vector getServerInfoList()
	{
		// This returns the live Vector, unsorted.
		return m_serverInfoList;
	}
	
	/**
	 * Subnets are not held by this database; always returns null.
	 */
	public synchronized Vector getSubnetInfoList() { return null; }
	
	/*-- Default device analysis class 'support' -------------------------------------*/ 
	
	public void setSelectedClassDevices(String name, ExtendedPrioritisationNodeInfo[] nodes)
	{
		// Hashtable rejects a null name or array. These selections are transient and are never
		// stored.
		m_selectedDeviceAnalysisDevices.remove(name);
		m_selectedDeviceAnalysisDevices.put(name, nodes);
	}
	
	public void clearSelectedClassDevices()
	{
		m_selectedDeviceAnalysisDevices.clear();
	}
	
	public ExtendedPrioritisationNodeInfo[] getSelectedClassDevices(String name)
	{
		return (ExtendedPrioritisationNodeInfo[]) m_selectedDeviceAnalysisDevices.get(name);
	}
	
	
	/**
	 * Adds a device analysis class reference to the database.  Adds to working store.
	 * 
	 * @param cls	the device analysis class.
	 */
	public synchronized void addDeviceAnalysisClass(DeviceAnalysis cls)
	{
		// Entries are keyed by module name, so adding the same name again replaces the earlier
		// reference. Nothing is persisted until storeTransientMembers.
		DeviceAnalysisClassReference reference = new DeviceAnalysisClassReference(cls.getModuleName(), cls.getVersion());
		m_transientDeviceAnalysisClasses.put(cls.getModuleName(), reference);
	}
	
	/**
	 * Gets a class reference from the analysis classes from the working store.
	 * 
	 * @param name		the name of the class.
	 * @return			the class reference (null if not present).
	 */
	public synchronized DeviceAnalysisClassReference getDeviceAnalysisClass(String name)
	{
		return (DeviceAnalysisClassReference) m_transientDeviceAnalysisClasses.get(name);
	}
	
	/**
	 * Clears all working class references and class device lists.
	 */
	public synchronized void clearDeviceAnalysisClasses()
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "######## DB clearing class data.");
		}
		// Class data and selected lists are left untouched.
		m_transientDeviceAnalysisClasses.clear();
		m_transientDeviceAnalysisDevices.clear();
	}
	
	/**
	 * Sets the devices that are classified as being of this class.
	 * 
	 * @param name		the class name.
	 * @param nodes		the device set.
	 */
	public synchronized void setClassDevices(String name, ExtendedPrioritisationNodeInfo[] nodes)
	{
		// Hashtable rejects a null name or array. addDeviceAnalysisClass must already have run for
		// this name; otherwise dacr is null and null is what each node records.
		m_transientDeviceAnalysisDevices.put(name, nodes);
		DeviceAnalysisClassReference dacr = 
			(DeviceAnalysisClassReference) m_transientDeviceAnalysisClasses.get(name);
		
		if (nodes != null && nodes.length > 0)
		{
			for (int i = 0; i < nodes.length; ++i)
			{
				nodes[i].addDeviceAnalysisClass(dacr);
			}
		}
	}
	
	/**
	 * Gets the devices associated with this class.
	 * 
	 * @param name		the name of the class.
	 * @return			the device array.
	 */
	public synchronized ExtendedPrioritisationNodeInfo[] getClassDevices(String name)
	{
		return (ExtendedPrioritisationNodeInfo[]) m_transientDeviceAnalysisDevices.get(name);
	}
	
	/**
	 * Sets data for this class.
	 * 
	 * @param name		the name of the class.
	 * @param data		the data to be stored.
	 */
	public synchronized void setClassData(String name, Object data)
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "######## DB storing data for " + name + ".");
		}
		// Hashtable rejects null data.
		m_transientDeviceAnalysisData.put(name, data);
	}
	
	/**
	 * Gets the data for this class.
	 * 
	 * @param name		the name of the class.
	 * @return			the data (null if never set).
	 */
	public synchronized Object getClassData(String name)
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "######## DB retrieving data for " + name + ".");
		}
		return m_transientDeviceAnalysisData.get(name);
	}
	 

	//-- Database/blob operations ------------------------------------------
	
	/**
	 * Returns true if the database file exists.  On a fresh installation of
	 * the prioritisation tool, it will not.
	 * 
	 * @return		if the database file exists.
	 */
	public static boolean databaseFileExists()
	{
		// Check if the database exists.
		DBDatabaseAccessInterface tnsDB = (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",false);
		// Any blob under the name counts, whatever its type.
		return (tnsDB.getNamedBlob(BLOB_NAME) != null);
	}

	/**
	 * Retrieves the database.  If the database does not exist, creates a
	 * default set of parameters.
	 * 
	 * @return			the database
	 */
	public static synchronized ExtendedPrioritisationDatabase getDatabase()
	{
		// The first call loads or creates the database, and later calls return the same instance
		// until invalidateDatabase.
		if(m_database == null)
			m_database = loadDatabase();

		return m_database;
	}

	/** 
	 * Called only by getDatabase().  Makes the determination as to which
	 * kind of database class is appropriate and calls the correct CTORs.
	 */
	private static ExtendedPrioritisationDatabase loadDatabase()
	{
		// Check if the database exists.
		DBDatabaseAccessInterface tnsDB = (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",false);

		Object blob = tnsDB.getNamedBlob(BLOB_NAME);

		// The current class is checked first, then the older PrioritisationDatabase, which is
		// upgraded. A missing blob (null) or any other type gives fresh defaults.
		if(blob instanceof ExtendedPrioritisationDatabase)
		{
			// A deserialised instance never runs a constructor, so m_database is set by
			// getDatabase rather than here. Its m_oldDB is null because the field is transient.
			ExtendedPrioritisationDatabase db = (ExtendedPrioritisationDatabase)blob;
			db.setupStreamingMediaApplications();
			return db;
		}
		else if(blob instanceof PrioritisationDatabase)
		{
			return new ExtendedPrioritisationDatabase((PrioritisationDatabase)blob);
		}
		else
			return new ExtendedPrioritisationDatabase();
	}
	
	/**
	 * Makes it so that database objects are re-created.
	 */
	public static void invalidateDatabase()
	{
		// The next getDatabase reloads from storage. References already handed out still point at
		// the old instance.
		m_database = null;
	}
	
	/**
	 * 
	 * @return		the scarecrow database.
	 */
	public PrioritisationDatabase getScarecrowDatabase()
	{
		// This is non-null only on an instance built by upgrading in this run; the field is
		// transient and is not saved.
		return m_oldDB;
	}

	/**
	 * Saves the database to storage.
	 */
	public void storeDatabase()
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "******** Storing Worzel database...");
			if(m_database == null)
				s_logger.log(Level.DEBUG, "(Database is null.)");
			else
				s_logger.log(Level.DEBUG, "(Database is not null.) ");
		}
		// The static m_database is what gets written, not this; after invalidateDatabase the two
		// may differ. Nothing is written for a sample map.
		DBDatabaseAccessInterface tnsDB = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",false);

		if(!tnsDB.isSampleMap())
			tnsDB.setNamedBlob(BLOB_NAME, m_database, true);
	}
	
	/**
	 * Stores the item IDs loaded from the *prioritisation map*.  Called once those elements have loaded.
	 */
	public void storeMapItemIds()
	{
		// This is the snapshot hasMapChanged compares against, and it is stored with the database.
		m_prioritisationNodeIDSet = new HashSet(PrioritisationTNSInterface.getInterface().getDeviceIds());
	}
	
	/**
	 * Saves the side-data stored out in transients.
	 */
	public void storeTransientMembers()
	{
		// These are shallow clones: node arrays and data objects are shared with the working
		// tables. Working changes are only persisted if this runs before storeDatabase, and
		// selected lists are never copied.
		m_deviceAnalysisClasses = (Hashtable) m_transientDeviceAnalysisClasses.clone();
		m_deviceAnalysisDevices = (Hashtable) m_transientDeviceAnalysisDevices.clone();
		m_deviceAnalysisData = (Hashtable) m_transientDeviceAnalysisData.clone();
	}
	
	/**
	 * This will return false if the same nodes are present (ignoring any
	 * differences in properties).  If different nodes are found, it returns true.
	 * 
	 * @return		if the map has changed.
	 */
	public boolean hasMapChanged()
	{
		// Simple equivalence check.
		boolean result = false;
		// Equal sizes plus every stored ID being present means the sets are equal. For example,
		// stored {1,2} and current {2,3} are the same size, but 1 is missing, so the result is
		// true.
		HashSet currentItemIdSet = new HashSet(PrioritisationTNSInterface.getInterface().getDeviceIds());
		
		if (m_prioritisationNodeIDSet == null) 
			result = true;
		else if (currentItemIdSet.size() != m_prioritisationNodeIDSet.size())
			result = true;
		else
		{
			Iterator items = m_prioritisationNodeIDSet.iterator();
			while(items.hasNext())
			{
				if (!currentItemIdSet.contains(items.next()))
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	// Restores the working copies of the stored device analysis data.
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException 
	{
		// Deserialisation runs no field initialisers, so the transient tables are null until set
		// here. The persisted tables are cloned back into the working copies, and the selected
		// lists always start empty.
		in.defaultReadObject();
		
		// Grab the transient items.
		if (m_deviceAnalysisClasses != null)
			m_transientDeviceAnalysisClasses = (Hashtable) m_deviceAnalysisClasses.clone();
		if (m_deviceAnalysisDevices != null)
			m_transientDeviceAnalysisDevices = (Hashtable) m_deviceAnalysisDevices.clone();
		if (m_deviceAnalysisData != null)
			m_transientDeviceAnalysisData = (Hashtable) m_deviceAnalysisData.clone();
		m_selectedDeviceAnalysisDevices = new Hashtable();
	}


	//-- Initialisation items ----------------------------------------------

	/**
	 * Initialises the database to defaults.
	 *
	 */
	private void initialiseDatabase()
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "######## Initialising database.");
		}

		// Initialise all of the data to known values.

		// Retrieve all of the static string information.
		ResourceHandler bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationDatabase");

		// Initialise the queue characteristics.
		m_queueCharacteristics.add(new QueueCharacteristics(bundle.getString("SL_NetworkControl"), 0, 48, 7));
		// Type numbers 0 to 8 are the keys getQueueCharacteristics(type) searches. NBX uses 1, the
		// default applications use 5, and the drop queue uses 8.
		m_queueCharacteristics.add(new QueueCharacteristics(bundle.getString("SL_NBX"), 1, 46, 6));
		m_queueCharacteristics.add(new QueueCharacteristics(bundle.getString("SL_Voice"), 2, 46, 6));
		m_queueCharacteristics.add(new QueueCharacteristics(bundle.getString("SL_Video"), 3, 24, 5));
		m_queueCharacteristics.add(new QueueCharacteristics(bundle.getString("SL_ControlledLoad"), 4, 16, 3));
		m_queueCharacteristics.add(new QueueCharacteristics(bundle.getString("SL_Critical"), 5, 16, 3));
		m_queueCharacteristics.add(new QueueCharacteristics(bundle.getString("SL_BestEffort"), 6, 0, 0));
		m_queueCharacteristics.add(new QueueCharacteristics(bundle.getString("SL_Background"), 7, 0, 0));
		m_queueCharacteristics.add(new QueueCharacteristics(bundle.getString("SL_Drop"), 8, -1, -1));

		// Initialise the applications.
		try
		{
			setupStreamingMediaApplications();

			Vector nbxClassifier = new Vector();
			nbxClassifier.add(new ApplicationClassifier(3, 34920));
			nbxClassifier.add(new ApplicationClassifier(3, 2054));
			nbxClassifier.add(new ApplicationClassifier(4, 46));
			nbxClassifier.add(new ApplicationClassifier(1, 2093));
			// A failed type lookup ends the default list at that point; later applications are not
			// added.
			m_applicationInfoList.add(new ApplicationInfo(bundle.getString("App_NBX"), nbxClassifier, PriorityLevelIfc.PRIORITISED, false, false, getQueueCharacteristics(QueueCharacteristics.NBX)));

			m_applicationInfoList.add(new ApplicationInfo(bundle.getString("App_telnet"), new ApplicationClassifier(0, 23), PriorityLevelIfc.NOT_PRIORITISED, false, true, getQueueCharacteristics(QueueCharacteristics.CRITICAL)));
			m_applicationInfoList.add(new ApplicationInfo(bundle.getString("App_SNMP"), new ApplicationClassifier(1, 161, 162), PriorityLevelIfc.PRIORITISED, false, true, getQueueCharacteristics(QueueCharacteristics.CRITICAL)));
			m_applicationInfoList.add(new ApplicationInfo(bundle.getString("App_SMTP"), new ApplicationClassifier(0, 25), PriorityLevelIfc.NOT_PRIORITISED, false, true, getQueueCharacteristics(QueueCharacteristics.CRITICAL)));
			m_applicationInfoList.add(new ApplicationInfo(bundle.getString("App_POP3"), new ApplicationClassifier(0, 110), PriorityLevelIfc.NOT_PRIORITISED, false, true, getQueueCharacteristics(QueueCharacteristics.CRITICAL)));
			m_applicationInfoList.add(new ApplicationInfo(bundle.getString("App_IMAP"), new ApplicationClassifier(0, 143), PriorityLevelIfc.NOT_PRIORITISED, false, true, getQueueCharacteristics(QueueCharacteristics.CRITICAL)));
			m_applicationInfoList.add(new ApplicationInfo(bundle.getString("App_NNTP"), new ApplicationClassifier(0, 119), PriorityLevelIfc.NOT_PRIORITISED, false, true, getQueueCharacteristics(QueueCharacteristics.CRITICAL)));
			m_applicationInfoList.add(new ApplicationInfo(bundle.getString("App_Notes"), new ApplicationClassifier(0, 1352), PriorityLevelIfc.NOT_PRIORITISED, false, true, getQueueCharacteristics(QueueCharacteristics.CRITICAL)));
			m_applicationInfoList.add(new ApplicationInfo(bundle.getString("App_HTTP"), new ApplicationClassifier(0, 80), PriorityLevelIfc.NOT_PRIORITISED, false, true, getQueueCharacteristics(QueueCharacteristics.CRITICAL)));

			// Oracle requires two classifiers.
			Vector oracleClassifier = new Vector();
			oracleClassifier.add(new ApplicationClassifier(0, 1521));
			oracleClassifier.add(new ApplicationClassifier(0, 2481, 2484));
			m_applicationInfoList.add(new ApplicationInfo(bundle.getString("App_Oracle"), oracleClassifier, PriorityLevelIfc.NOT_PRIORITISED, false, true, getQueueCharacteristics(QueueCharacteristics.CRITICAL)));
            
            m_applicationInfoList.add(new ApplicationInfo(bundle.getString("App_SQLServer"), new ApplicationClassifier(0, 1433), PriorityLevelIfc.NOT_PRIORITISED, false, true, getQueueCharacteristics(QueueCharacteristics.CRITICAL)));

			// PcAnywhere requires four classifiers.
			Vector pcanywhereClassifier = new Vector();
			pcanywhereClassifier.add(new ApplicationClassifier(0, 65301));
			pcanywhereClassifier.add(new ApplicationClassifier(0, 5631));
			pcanywhereClassifier.add(new ApplicationClassifier(1, 22));
			pcanywhereClassifier.add(new ApplicationClassifier(1, 5632));
			m_applicationInfoList.add(new ApplicationInfo(bundle.getString("App_PCAnywhere"), pcanywhereClassifier, PriorityLevelIfc.NOT_PRIORITISED, false, true, getQueueCharacteristics(QueueCharacteristics.CRITICAL)));
		}
		catch(QueueCharacteristicsNotFoundException e)
		{
			// Programmer error -- we've used invalid types here.
		}
	}

	private void setupStreamingMediaApplications()
	{
	}


	//-- Display items -----------------------------------------------------

	/**
	 * Returns a string representation.  Primarily useful for debugging.
	 */
	public String toString()
	{
		String retString = "";

		if( null == m_applicationInfoList )
		{
			retString += "Null application list.\n";
		}
		else if( 0 != m_applicationInfoList.size() )
		{
			retString += "Applications:\n";
			for( int i = 0 ; i < m_applicationInfoList.size() ; i++ )
			{
				retString += ( (ApplicationInfo)(m_applicationInfoList.elementAt(i))).toString() +"\n";
			}
		}
		else
		{
			retString += "No applications.\n";
		}

		return retString;
	}
	
	/** Sort for application info names */
	private class ApplicationInfoComparator implements Comparator
	{
		public int compare(Object app1, Object app2)
		{
			return ((ApplicationInfo)app1).getName().compareTo(((ApplicationInfo)app2).getName());
		}

		public boolean equals(Object app1, Object app2)
		{
			return ((ApplicationInfo)app1).getName().equals(((ApplicationInfo)app2).getName());
		}
	}
}
