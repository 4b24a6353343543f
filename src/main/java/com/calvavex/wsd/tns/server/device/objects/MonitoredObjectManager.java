package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.middleware.SDConstantsIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectListenerIfc;
import com.calvavex.wsd.tns.middleware.health.HealthClientIfc;
import com.calvavex.wsd.tns.middleware.health.HealthServerIfc;
import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.middleware.health.HealthStatesIfc;
import com.calvavex.wsd.tns.middleware.health.HealthTolerance;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.middleware.health.ItemsMonitorableIfc;
import com.calvavex.wsd.tns.middleware.health.MonitoringCommandListenerIfc;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.config.settings.MOVolatileSettings;
import com.calvavex.wsd.tns.server.device.config.settings.MonitorVolatileSettings;
import com.calvavex.wsd.tns.server.device.config.settings.VolatileSettings;
import com.calvavex.wsd.tns.server.device.objects.cache.EventDataAppender;
import com.calvavex.wsd.tns.server.device.objects.cache.MonitoredObjectDataCache;
import com.calvavex.wsd.tns.server.device.objects.control.MOController;
import com.calvavex.wsd.tns.server.device.traplogger.DeviceTrapEventLogger;
import com.calvavex.wsd.tns.server.events.IgnoredEventSuppressor;
import com.calvavex.wsd.tns.server.events.IgnoredMonitorEvent;
import com.calvavex.wsd.tns.server.events.MasterCorrelatorFactory;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.OutstandingMonitorEventCache;
import com.calvavex.wsd.tns.server.idserver.IDItemDetails;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForTopLevel;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;
import com.calvavex.wsd.tns.server.tools.logging.RRDLogger;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tns.util.events.middleware.EventService;
import com.calvavex.wsd.tns.util.events.server.EventServiceImpl;
import com.calvavex.wsd.tns.util.exception.TaskResult;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <tt>MonitoredObjectManager</tt> serves as an abstraction for the <tt>MonitoredObject</tt>
 * world to the rest of the world.  It exposes methods for enabling and disabling monitoring
 * of devices and connections, uses the <tt>MOController</tt> to create and manage monitored
 * objects and controls activation of the outstanding monitor event cache.
 */
public class MonitoredObjectManager implements HealthServerIfc, HealthStatesIfc, SDConstantsIfc, HealthSourceStateIfc 
{

	// ************************************* FIELDS ***********************************************

	private static Logger s_logger = Logger.getLogger(MonitoredObjectManager.class.getName());
	
	private static final String MOCONTROLLER_BLOB_NAME = 
			"com.calvavex.wsd.tns.server.device.objects.MonitoredObjectManager/MoLauncherStateV1";
	private static final String DEFAULT_THRESHOLD_BLOB_NAME = 
			"com.calvavex.wsd.tns.server.device.objects.MonitoredObjectManager/DefaultThreshold";
	private static final String DISABLED_MONITORS_NAME = 
			"com.calvavex.wsd.tns.server.device.objects.MonitoredObjectManager/DisabledMonitor";
	
	/**  The actual mechanism for achieving the MonitoredObjectManager's end */
	private MOController m_moController;
	/** The <tt>MonitoredObjectFactory<tt>, which creates the <tt>MonitoredObjects</tt> */
	private MonitoredObjectFactory m_moFactory;
	/** 
	 * Contains the set of monitored events that are currently outstanding.
	 * 
	 * @see com.calvavex.wsd.tns.server.health.objects.OutstandingMonitorEventCache
	 */
	private OutstandingMonitorEventCache m_moEventCache;
	private MonitoredObjectTopology m_moTopology;
	
	/** The queue on which all management commands are run. */
	private CMCommandQueue m_queue;
	
	/** The registered health clients. */
	private Vector m_vClients; 
	private EventService m_eventServer;
	/**
	 * Net count of activateEventCache calls, guarded by m_moEventCache.
	 */
	private int m_eventCacheActivations = 0;
	/**
	 * Guarded by m_moEventCache. True while the startup state holds one activation.
	 */
	private boolean m_startupUnderway = false; 

	private MOLauncher m_launcher;
	
	/**
	 * Node IDs sorted by descending score, filled only by scoreCurrentDevices when the scalability
	 * feature is enabled. A node missing from the list has indexOf -1, which is below any
	 * non-negative count, so automatic mode treats it as fully monitored.
	 */
	private Vector m_devicesInOrderOfImportance;
	
	private HashMap m_commands = new HashMap(); //MOCommand -> Vector of unhandled objs
	
	private boolean m_automaticMode;
	private int m_coreDevicePollRate;
	private int m_nonCoreDevicePollRate;
	private MonitoringType m_monitoringType;
	private int m_numDevicesToFullyMonitor;
	
	private DBDatabaseAccessInterface m_database;
	
	/**
	 * Used as a set: each globally disabled monitor's PersistentID maps to itself. Every change
	 * writes the whole table back to the database.
	 */
	private Hashtable m_disabledMonitors;

	// ************************************* Constructors *****************************************
	
	public MonitoredObjectManager()
	{
		// Must be set before initializeDisabledMonitorsTable, which reads from it.
		m_database = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().
				getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",false);
		initializeDisabledMonitorsTable();
		m_moFactory = new MonitoredObjectFactory();
		m_moEventCache = new OutstandingMonitorEventCache();
		// Must exist before the event cache is first activated below, because activation calls
		// changeStarted on it.
		m_moTopology = new MonitoredObjectTopology(this);
		MonitoredObjectDataCache.getInstance();
		
		m_queue = new CMCommandQueue("MonitoredObjectManager");
		
		m_devicesInOrderOfImportance = new Vector();
		
		m_moController = new MOController(this);
		
		m_vClients = new Vector();

		RRDLogger.getInstance();	//	create a reference now so it gets created now
		
    	DeviceTrapEventLogger.init();

    	// initialize the node model change sink
    	NodeModelChangeSink.getInstance();
    	// initialize the network change sink

    	NetworkChangeSink.getInstance();
		
		m_launcher = new MOLauncher(this);
		//Start the thread - it waits for commands to be added.
		m_launcher.start();
		
		m_launcher.setPriority(Thread.MIN_PRIORITY);

		m_eventServer = EventServiceImpl.instance();
		
		//Start with startup flagged as underway.
		eventCacheStartupUnderway(true);
		
		// Check whether the scalability feature is enabled
		BaseApi_FeatureInventoryInterface inventory = 
				BaseApi_FeatureInventoryFactory.getInventory();
		BaseApi_FeatureInterface scalabilityFeature = 
				inventory.getFeature(0);
		
		// These fields are the baseline that monitoringModeChanged compares the current top-level
		// values against.
		if (!scalabilityFeature.isEnabled())
		{
			// Feature is off. 
			m_automaticMode = false;
			m_monitoringType = MonitoringType.FULL_MONITORING;
			// use -1 for polling rate to indicate the use of default setting
			m_coreDevicePollRate = -1;
			m_nonCoreDevicePollRate = -1;
			// Fully monitor up to 500 devices
			m_numDevicesToFullyMonitor = 500;
		}
		else
		{
			// Feature is on. Retrieve value.
			InheritedMonitoringValueForTopLevel topLevelVal = 
					(InheritedMonitoringValueForTopLevel)MonitoringTypeFactory.getInstance().
							getTopLevelMonitoringType();
			m_automaticMode = topLevelVal.isUsingAutomaticMode();
			m_coreDevicePollRate = topLevelVal.getCoreDevicesPollRate();
			m_nonCoreDevicePollRate = topLevelVal.getNonCoreDevicesPollRate();
			m_monitoringType = topLevelVal.getMonitoringType();
			m_numDevicesToFullyMonitor = topLevelVal.getNumDevicesToFullyMonitor();
		}
	}


	private void initializeDisabledMonitorsTable()
	{
		// Null when no table has been stored yet; an empty table means no monitor is disabled
		// globally.
		m_disabledMonitors = (Hashtable)m_database.getNamedBlob(DISABLED_MONITORS_NAME);
		if (m_disabledMonitors == null)
		{
			m_disabledMonitors = new Hashtable();
		}
	}

	// ************************************* Accessors ********************************************

	/** 
	 * Returns the <tt>CMCommandQueue</tt> on which monitored object callbacks are run.
	 * 
	 * @see com.calvavex.wsd.tns.server.framework.command.CMCommandQueue
	 */
	public CMCommandQueue getMonitoringQueue() 
	{
		return m_queue;
	}

	
	/** 
	 * Returns the <tt>MonitoredObjectFactory</tt> managed by the MonitoredObject Manager. 
	 * The factory is created in the MOM constructor and opened when a map is opened or created.
	 */
	public MonitoredObjectFactory getFactory() 
	{
		return m_moFactory;
	}
	
	/**
	 * @return The cache of outstanding monitor events.
	 */
	public OutstandingMonitorEventCache getOutstandingMonitorEventCache()
	{
		return m_moEventCache;
	}

	
	public MonitoredObjectTopology getMOtopology()
	{
		return m_moTopology;
	}
	
	// ************************************* HealthServerIfc Implementation **********************

	/**
	 * Register subscribing clients so we can inform them of various changes.
	 * 
	 * @see com.calvavex.wsd.tns.middleware.health.HealthClientIfc
	 */
	public void registerClient(HealthClientIfc client) 
	{
		// A client registered twice is kept twice and told of shutdown twice; deregisterClient
		// removes one copy.
		m_vClients.addElement(client);
	}

	
	/**
	 * Deregister a client.
	 * 
	 * @see com.calvavex.wsd.tns.middleware.health.HealthClientIfc
	 */
	public void deregisterClient(HealthClientIfc health) 
	{
		m_vClients.removeElement(health);
	}

	/**
	 * 
	 * @return the first added client
	 */
	public HealthClientIfc getClient()
	{
		// Null when no client is registered.
		if(m_vClients.size() > 0)
		{
			return (HealthClientIfc)m_vClients.firstElement();
		}
		return null;
	}
	
	
	/**
	 * Broadcast the Shutdown command
	 */
	public synchronized void serverShutdown() 
	{
		HealthClientIfc client = null;
		Enumeration e = m_vClients.elements();
		while(e.hasMoreElements()) 
		{			
			client = (HealthClientIfc)e.nextElement();
			client.serverShutdown();
		}
	}

	
	/** 
	 * Activates or deactivates the event cache.  Activations are counted so that only the
	 * first activation and the matching last deactivation take effect.
	 * <p>
	 * @see OutstandingMonitorEventCache
	 */
	public void activateEventCache(boolean activate)
	{	
		synchronized (m_moEventCache)
		{
			// Only the 0 to 1 step activates the cache and starts a topology change, and only the
			// 1 to 0 step finishes both. Calls must pair up; closeMap and the launcher always call
			// activate and then deactivate.
			if (activate)
			{
				// Was already on.
				if (m_eventCacheActivations++ != 0)
				{
					return;
				}
				
				m_moTopology.changeStarted();
				m_moEventCache.activate();
					
			}
			else
			{
				
				if (--m_eventCacheActivations != 0)
				{	
					return;
				}
				
				m_moTopology.changeFinished();
				m_moEventCache.deactivate();
				
			}
		}
	}
	
	private void clearEventCache()
	{
		synchronized (m_moEventCache)
		{	
			m_moEventCache.clearWithoutResolving();
		}
		
	}
	
	/**
	 * While the startup state is true it holds one activation of the event cache. Calling with the
	 * current value does nothing, so repeated true calls never stack activations. It is set true
	 * by the constructor, openMap, newMap and shutDownMonitoring. It is cleared by
	 * enableMonitoring when no tracked command remains, or after the last tracked launcher command
	 * completes.
	 */
	private void eventCacheStartupUnderway(boolean underway)
	{
		synchronized (m_moEventCache)
		{
			// If this is a change of state...
			if (m_startupUnderway != underway)
			{
				activateEventCache(underway);
				m_startupUnderway = underway;
			}
		}
	}

	// **************************** Item related
	
	public String getItemName(DRItemID id)
	{
		return IDItemDetails.getName(id);
	}

	public void getItemsThatCanBeMonitored(DRItemID[] items, ItemsMonitorableIfc cbk)
	{
		m_moFactory.getItemsThatCanBeMonitored(items, cbk);
	}
	
	public void canAnyItemsBeMonitored(DRItemID[] item, ItemsMonitorableIfc cbk)
	{
		m_moFactory.canAnyItemsBeMonitored(item, cbk);
	}

	
	// ********************** Object Creation ***********
	
	/**
	 * Enables monitoring for a device/connection and its components using the links flag 0.
	 * <p>
	 * NOTE:  This method just kicks off the monitoring of the item. It does NOT guarantee that
	 * the item will be monitored after the call to the method.
	 * 
	 * @param id The ID of the device/connection to be monitored.
	 * @return Always true.
	 */
	public boolean enableMonitoring(DRItemID id)
	{
		return enableMonitoring(id, 0);
	}
	
	
	/**
	 * Enables monitoring for a device/connection and its components.
	 * <p>
	 * NOTE:  This method just kicks off the monitoring of the item. It does NOT guarantee that
	 * the item will be monitored after the call to the method.
	 * <p>
	 * @param id The ID of the device/connection to be monitored.
	 * @param pathsToLinksFlag Unless 2, monitoring of paths is started as well.
	 * @return Always true.
	 */
	public boolean enableMonitoring(DRItemID id, int pathsToLinksFlag)
	{
		// 272 is 0x110, and adding 0x200 gives 784, the value the multi-item overload queues. Flag
		// 0 from the one-argument overload therefore also yields 784.
		int ops = 272;

		if (pathsToLinksFlag != 2)
		{		
			ops |= 0x200;
		}
		
		m_moController.doOperation(id, ops, -1, null);
		
		// Direct operations are not tracked in m_commands, so if no launcher command is pending
		// the startup state ends here. The locks are taken in the order m_commands, then
		// m_moEventCache.
		synchronized(m_commands)
		{
			if(m_commands.size() == 0)
			{
				eventCacheStartupUnderway(false);
			}
		}
		return true;
	}//enableMonitoring
	
	
	// ** Vector versions
	
	/**
	 * Enables monitoring for device components.
	 * <p>
	 * NOTE:  This method just kicks off the monitoring of the item. It does NOT guarantee that
	 * the item will be monitored after the call to the method.
	 * <p>
	 * @param ids The devices to monitor.
	 * 
	 * @return Always true.
	 */
	public boolean enableMonitoring(Vector ids, MonitoringCommandListenerIfc listener)
	{
		// For several items queue the work on the launcher rather than
		// passing it straight to the MOController.
		if (ids.size() == 1)
		{
			// A single item goes straight to the MOController and the listener is never called for
			// it. An empty vector does nothing.
			return enableMonitoring((DRItemID)ids.get(0));
		}
		else if (ids.size() > 1)
		{
			// Equal to 272 | 0x200, matching the single-item path with any flag other than 2.
			int ops = 784;
			m_launcher.addCommand(ids, ops, -1, listener);
		}
		return true;
	}

	/**
	 * Enables monitoring for the items, queuing the work on the launcher when there is more
	 * than one item.
	 * 
	 * @return Always true.
	 */
	public boolean enableMonitoring(Vector objs, int monitorLinks, MonitoringCommandListenerIfc listener)
	{
		if (objs.size() == 1)
		{
			// A single item bypasses the launcher and the listener. An empty vector does nothing.
			return enableMonitoring((DRItemID)objs.get(0), monitorLinks);
		}
		else if (objs.size() > 1)
		{
			int ops = 272;

			if (monitorLinks != 2)
			{		
				ops |= 0x200;
			}
			m_launcher.addCommand(objs, ops, -1, listener);
		}
		return true;
	}

	public void disableMonitoring(DRItemID id, int disableLinksFlag)
	{
		// 1088 is 0x440. It has a 0x40 bit, which updateMapStatusColours reacts to, but no 0x18
		// bit, so disabling is never tracked in m_commands and never holds the startup state.
		int ops = 1088;
		m_moController.doOperation(id, ops, -1, 
				null);
	}
	
	
	public void disableMonitoring(DRItemID id)
	{
		int ops = 1088;
		m_moController.doOperation(id, ops, -1, 
				null);
	}


	public void disableMonitoring(Vector itemIDs, int disableLinksFlag)
	{
		if (itemIDs.size() == 1)
		{
			disableMonitoring((DRItemID)itemIDs.get(0), disableLinksFlag);
		}
		else if (itemIDs.size() > 1)
		{
			int ops = 1088;
			m_launcher.addCommand(itemIDs, ops, -1, null);
		}
	}	

	/**
	 * This method is used to disable monitoring for a Vector of device/connections 
	 * and their components.
	 * Failure to pass a non-null listener is not illegal here, it may mean that the calling
	 * code has no need to know when work has been finished on the commands.
	 * <p>
	 * @param itemIDs The IDs of the devices/connections.
	 * @param disableLinksFlag The links flag.
	 * @param listener The object to flag startup and completion of the command to.
	 */
	public void disableMonitoring(Vector itemIDs, int disableLinksFlag,
			MonitoringCommandListenerIfc listener)
	{
		if (itemIDs.size() == 1)
		{
			disableMonitoring((DRItemID)itemIDs.get(0), disableLinksFlag);
		}
		else if (itemIDs.size() > 1)
		{
			int ops = 1088;
			m_launcher.addCommand(itemIDs, ops, -1,
					listener);
		}
	}
	
	
	/**
	 * @return true if any of the elements in the Vector is a node
	 */
	public boolean checkForLinks(Vector vIDs)
	{
		boolean anyDevices = false;
		
		DRItemID id = null;

		Enumeration e = vIDs.elements();
		while (e.hasMoreElements())
		{
			id = (DRItemID)e.nextElement();
			
			if (IDItemDetails.isNode(id))
			{
				anyDevices = true;
				
				break;
			}
		}

		return anyDevices;
	}
	
	public void createdMonitoredObject(DRItemID id, MonitoredObjectIfc mo)
	{
		m_moController.monitoredObjectCreated(mo, null, id, new TaskResult());
	}
	
	
	/**
	 * Provides access to the <tt>MonitoredObjectIfc</tt> held by the MOController for the 
	 * specified <tt>DRItemID</tt>.
	 * 
	 * @param id The ID of the item whose associated <tt>MonitoredObject</tt> we want to retrieve.
	 * 
	 * @return Can be null.
	 */
	public MonitoredObjectIfc getMonitoredObject(DRItemID id)
	{
		return m_moController.getMo(id);
	}
	
	
	/** 
	 * Asks the MOController to create the <tt>MonitoredObjectIfc</tt> for the item and
	 * notifies the listener on the monitoring queue.
	 * 
	 * @param id The ID of the item for which we want to retrieve the associated 
	 * <tt>MonitoredObjectIfc</tt>.
	 * @param listener The object notified on creation/failure to create objects.
	 * 
	 * @return Will always return true.
	 * 
	 * @see MOFactoryListenerIfc
	 */
	public boolean getMonitoredObject(DRItemID id, MOFactoryListenerIfc listener)
	{
		return getMonitoredObject(id, null, m_queue, listener);
	}
	
	
	private Vector createMonitoredObjects(Vector itemIDList)
	{
		// The count is local to this call, because isMonitorPresent, the only caller, is
		// synchronized on this manager, and wait() below releases that lock while the controller
		// works, so another caller may run meanwhile.
		final int[] responseCount = new int[1];
		MOController.Listener l = new MOController.Listener()
		{
			public void moControllerOperationComplete(DRItemID id, TaskResult result)
			{
				// Synchronizes on the manager so the increment and notifyAll pair with the wait
				// below.
				synchronized (MonitoredObjectManager.this)
				{
					responseCount[0]++;
					MonitoredObjectManager.this.notifyAll();
				}
			}
		};

		synchronized (MonitoredObjectManager.this)
		{
			// Create object and all my children
			m_moController.doOperation(itemIDList, 2, -1, l);
			
			// Relies on one completion per item; fewer calls leave this thread waiting. An
			// interrupt ends the wait early, and whatever objects exist by then are returned.
			try
			{
				while (responseCount[0] < itemIDList.size()) wait();
			}
			catch (InterruptedException e)
			{
				if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR)) Logger.getLogger(getClass()).log(Level.ERROR, e);
			}
		}
		
		return m_moController.getMonitoredObjects(itemIDList);
	}
	

	
	/** 
	 * Asks the MOController to create the <tt>MonitoredObject</tt>s associated with the
	 * <tt>DRItemID</tt>s passed in.  The listener is notified on the monitoring queue for
	 * each completed item.
	 * 
	 * @param objectIDs A vector of <tt>DRItemIDs</tt>.
	 * @param listener The object notified on creation/failure to create objects.
	 * 
	 * @return Will always return true.
	 */
	public boolean getMonitoredObject(Vector objectIDs, MOFactoryListenerIfc listener)
	{
		MOController.Listener l = new MOController.Listener()
		{
			public void moControllerOperationComplete(final DRItemID id, final TaskResult result)
			{
				// The listener is called on a different call stack
				new CMCommand(m_queue)
				{
					public void runCommand()
					{
						// The object is looked up when the command runs on the queue, not when the
						// controller reports.
						listener.monitoredObjectCreated(m_moController.getMo(id), null, id, result);
					}
				}.execute();
			}
		};
		
		m_moController.doOperation(objectIDs, 2, -1, 
				l);
		
		return true;
	}
	

	/**
	 * <P>This method is not intended for use by client software.
	 *
	 * @see MOFactoryListenerIfc
	 */
	public boolean getMonitoredObject(final DRItemID id, final Object contextData, 
			final CMCommandQueue queue, final MOFactoryListenerIfc listener)
	{
		MOController.Listener l = new MOController.Listener()
		{
			public void moControllerOperationComplete(final DRItemID rid, final TaskResult result)
			{
				// The listener is called on a different call stack
				new CMCommand(queue)
				{
					public void runCommand()
					{
						listener.monitoredObjectCreated(m_moController.getMo(rid), 
								contextData, rid, result);
					}
				}.execute();
			}
		};

		m_moController.doOperation(id, 2, -1, l);
		
		return true;
	}
	
	
	
	// ****************************** ClientHealthObjectIfc related *******************
	
	public DRItemID getItemIdFromClientHealthObject(ClientHealthObjectIfc cho)
	{
		BaseHealthObjectIfc bho = cho.getParentItem();

		if (bho instanceof MonitoredObjectIfc)
		{
			return ((MonitoredObjectIfc)bho).getID();
		}
		return null;
	}
	
	
	/**
	 * Gets a <tt>ClientHealthObjectIfc</tt> that corresponds to the <tt>DRItemID</tt> passed 
	 * in via a direct call to the MOController.  This method does not create a 
	 * <tt>MonitoredObjectIfc</tt> for the item.
	 * 
	 * @param id The item ID for which we want to retrieve the associated ClientHealthObjectIfc
	 * 
	 * @return Can be null.
	 */
	public ClientHealthObjectIfc getClientHealthObjectFromItemId(DRItemID id)
	{
		return m_moController.getMo(id);
	}
	
	public boolean isMonitoring(DRItemID id) 
	{
	    return m_moController.isMonitoring(id);
	}
	
	
	/**
	 * As its name suggests, this method is used to determine if monitoring for this
	 * object is enabled.  
	 */
	public boolean isMonitoringEnabled(DRItemID id) 
	{
	    return m_moController.isMonitoringEnabled(id);
	}
	
	/** 
	 * Gets the <tt>HealthValue</tt>s associated with the <tt>ClientHealthObjectIfc</tt>s 
	 * passed in.  Each <tt>ClientHealthObjectIfc</tt> can be null, in which case a healthy
	 * value is returned for it.
	 * <p>
	 * @param healthObjects The set of health objects for which the caller wants to retrieve
	 * the associated health.
	 * @param tolerance The tolerance passed to each health object.
	 * @return Always length healthObjects.length.
	 */
	public HealthValue[] getHealths(ClientHealthObjectIfc[] healthObjects, 
			HealthTolerance tolerance)
	{
		HealthValue[] values = new HealthValue[healthObjects.length];
		for (int i=0; i<values.length; i++)
		{
			ClientHealthObjectIfc cho = healthObjects[i];
			// The CHO can be null if an MO isn't created yet.
			if (cho != null)
			{
				values[i] = cho.getHealth(tolerance);
			}
			else
			{
				// Null entries get a fixed value instead of a lookup, so the result always has one
				// value per input slot.
				values[i] = new HealthValue(0, false);
			}
		}
		return values;
	}


	/**
	 * Sets the polling rate for a device/connection.
	 * 
	 * @param cho The health object for which we want to set the polling rate.
	 * @param rate The polling rate.
	 */
	public void setRefreshRate(ClientHealthObjectIfc cho, int rate)
	{
		// setToDefaultRefreshRate sends 0 through here.
		m_moController.doOperation(cho.getID(), 256, rate, null);
	}
	

	/**
	 * Sets the polling rate to the default for a device/connection.
	 *
	 * @param cho The health object for which we want to set the polling rate to the default.
	 */
	public void setToDefaultRefreshRate(ClientHealthObjectIfc cho)
	{
		setRefreshRate(cho, 0);
	}
		
	
	/**
	 * Asks the MOController to create the <tt>MonitoredObjectIfc</tt> for the item and
	 * notifies the listener on the monitoring queue when the operation completes.
	 * 
	 * @param id The ID of the item for which we want to retrieve the associated 
	 * <tt>ClientHealthObjectIfc</tt>.
	 * @param listener The listener to notify on completion.
	 * @return Always returns true.
	 */
	public boolean getClientHealthObject(final DRItemID id, 
			final ClientHealthObjectListenerIfc listener)
	{
		
		MOController.Listener l = new MOController.Listener()
		{
			public void moControllerOperationComplete(final DRItemID rid, final TaskResult result)
			{
				new CMCommand(m_queue)
				{
					public void runCommand()
					{
						listener.clientHealthObjectAvailable(rid, m_moController.getMo(rid), result);
					}
				}.execute();
			}
		};
		
		m_moController.doOperation(id, 2, -1, l);
		
		
		return true;
	}//getClientHealthObject

	
	//	****** MAPS
	
	public void openMap(String path, String name, boolean isDemo)
	{
		// Restore the trap event log
		DeviceTrapEventLogger.restore();
		
		// Holds the event cache active until the monitoring restarted by completedOpenMap has been
		// processed.
		eventCacheStartupUnderway(true);
		
		m_moTopology.topologyOpened();

		// Reopen the MO factory
		m_moFactory.openFactory();
		
		if (m_eventServer != null)
		{
			m_eventServer.openDatabase(path, name);
		}
	}
	
	
	public void newMap()
	{
		eventCacheStartupUnderway(true);
		
		m_moTopology.topologyOpened();
		// Reopen the MO factory
		m_moFactory.openFactory();
		
		if (m_eventServer != null)
		{
			m_eventServer.newDatabase();
		}
	}
	

	/**
	 * Called when the opening of a map has completed.  Restarts monitoring on the items that
	 * had monitoring enabled.
	 */
	public void completedOpenMap(MonitoringCommandListenerIfc listener)
	{
		// Re-read after the map's data is in place, replacing the table read earlier.
		initializeDisabledMonitorsTable();
		// Held while the event server hands the map's outstanding events to their monitors
		// through the event cache, however soon the restart below ends the startup.
		activateEventCache(true);
		openMapStartMonitoring(listener);
		
		if (m_eventServer != null)
		{
			// Tell the event server that we've opened the database.
			m_eventServer.completedOpenDatabase();
		}
		activateEventCache(false);
	}
	
	
	/**
	 * Called when a new (new map event) has completed.  
	 */
	public void completedNewMap()
	{
		initializeDisabledMonitorsTable();
		
		if (m_eventServer != null)
		{
			m_eventServer.completedNewDatabase();
		}
	}
	
	
	/**
	 * Returns 0 when nothing needs saving, 1 when the configuration needs saving and
	 * 2 when only new events need saving.
	 */
	public int checkChangeStatus()
	{
		// 1 takes precedence: new events alone give 2 only when neither the settings nor the
		// events have changed.
		int state = 0;
			
		if (m_moController.haveVolatileSettingsChanged())
		{
			// something is calling for us to save the config.
			state = 1;
		}

		if ((state == 0) && (getEventServer().haveEventsChanged()))
		{
			// an event is calling for us to save the config.
			state = 1;
		}

		if ((state == 0) && (getEventServer().hasNewEvents()))
		{
			// just events
			state = 2;
		}
			
		return state;
	}		

	/** 
	 * Closes the manager and stops monitored object listeners.
	 */
	public synchronized void closeMap()
	{
		
		// Activated around the stop and clear so the count pairs with the deactivate below.
		// clearEventCache empties the cache without resolving anything while it is active.
		activateEventCache(true);

		// Stop the launcher
		m_launcher.stopAndClear();
		
		// Stop the MOController
		m_moController.stopAndClear();

		clearEventCache();

		activateEventCache(false);

		if (m_eventServer != null)
		{
			m_eventServer.closeDatabase();
		}
		
		m_moTopology.topologyClosed();
		
		EventDataAppender.getInstance().resetAppender();
		
		MonitoredObjectDataCache.getInstance().clearCache();
	}
		
	public boolean saveMap(String path, String name)
	{
		boolean savedOk = true;
		
		// Attach any objects pending attachment
		EventDataAppender.getInstance().attachAll();
		
		m_moController.clearVolatileSettingsChanges();
		
		// Save the event server's database
		if (m_eventServer != null)
		{
			savedOk = m_eventServer.saveDatabase(path, name);

		}
		// persist the state of the launcher
		SDToolkit.getDB().setNamedBlob(MOCONTROLLER_BLOB_NAME, m_launcher.getSerializableState());
		
		DeviceTrapEventLogger.persist();
		
		return savedOk;
	}

	
	public void clientShutdown()
	{
	}
	
	/**
	 * Called when the monitoring mode on a node or nodes in the topology has changed.
	 * <p>
	 * If automatic mode or the number of devices to fully monitor has changed, devices whose
	 * monitoring type has changed are recreated and, if monitoring is enabled on them,
	 * restarted.  Otherwise, if other top level settings have changed, the given nodes are
	 * recreated and restarted.
	 * 
	 * @param nodesOnWhichMonitoringHasChanged Can be null.
	 */
	public void monitoringModeChanged(final DRNodeID[] nodesOnWhichMonitoringHasChanged)
	{
		// Attach any objects pending attachment
		EventDataAppender.getInstance().attachAll();
		final Vector devicesOnWhichMonitoringIsToBeRestarted = new Vector();
		// Make a list of devices that need to be deleted and re-created.  
		// This is because their full/partial monitoring mode has changed.
		final Vector devicesToBeRecreated = new Vector();
		
		
		InheritedMonitoringValueForTopLevel topLevelVal = (InheritedMonitoringValueForTopLevel)
				MonitoringTypeFactory.getInstance().getTopLevelMonitoringType();
		
		boolean automaticMode = topLevelVal.isUsingAutomaticMode();
		boolean numberOfDevicesToMonitorChanged = false;
		// Old and new modes are computed from the same importance list. Here, only a change in
		// automatic mode or in the count can move a device between full and response monitoring.
		if (m_numDevicesToFullyMonitor != topLevelVal.getNumDevicesToFullyMonitor())
		{
			numberOfDevicesToMonitorChanged = true;
		}
		
		
		if ((automaticMode != m_automaticMode) || numberOfDevicesToMonitorChanged)
		{
			// Only devices whose monitoring type changes are affected.
			for (int i=0; i<m_devicesInOrderOfImportance.size(); i++)
			{
				DRNodeID nodeID = (DRNodeID)m_devicesInOrderOfImportance.get(i);
				MonitoringType oldMonitoringMode = 
					getOldDeviceMonitoringType(nodeID, m_automaticMode, m_numDevicesToFullyMonitor);
				MonitoringType newMonitoringMode = getDeviceMonitoringType(nodeID);
				// Only devices that already have an object are recreated. A device with monitoring
				// enabled is restarted even if it has no object yet.
				if ((getMonitoredObject(nodeID) != null) && !oldMonitoringMode.equals(newMonitoringMode))
				{
					devicesToBeRecreated.add(nodeID);
				}
				if(isMonitoringEnabled(nodeID))
				{
					if (!oldMonitoringMode.equals(newMonitoringMode))
					{				
						devicesOnWhichMonitoringIsToBeRestarted.add(nodeID);
					}
				}
			}
			// Run them both together in one go, deleting and re-creating devices which
			// have moved to a different monitoring mode as part of the same operation.
			effectModeChanged(devicesToBeRecreated, devicesOnWhichMonitoringIsToBeRestarted);
		}
		else if (automaticMode == m_automaticMode && hasSomethingOtherThanSnmpTrapRegChanged(topLevelVal))
		{
			// Automatic mode hasn't changed but other top level settings have,
			// so restart the nodes on which monitoring has changed.
			monitoringModeChanged(nodesOnWhichMonitoringHasChanged, false);
		} // No changes.

		// Store the new values straight away because the processing of commands above is
		// asynchronous.
		m_automaticMode = automaticMode;
		m_coreDevicePollRate = topLevelVal.getCoreDevicesPollRate();
		m_nonCoreDevicePollRate = topLevelVal.getNonCoreDevicesPollRate();
		m_numDevicesToFullyMonitor = topLevelVal.getNumDevicesToFullyMonitor();
		m_monitoringType = topLevelVal.getMonitoringType();
		
	}

	/**
	 * Returns true if the poll rates, the monitoring type or the number of devices to fully
	 * monitor differ from the stored values.
	 */
	private boolean hasSomethingOtherThanSnmpTrapRegChanged(InheritedMonitoringValueForTopLevel topLevelVal)
	{
		// In monitoringModeChanged a count change is handled by the first branch, so it never
		// reaches this check there.
		return ((m_coreDevicePollRate != topLevelVal.getCoreDevicesPollRate()) ||
			(m_nonCoreDevicePollRate != topLevelVal.getNonCoreDevicesPollRate()) ||
			!(m_monitoringType.equals(topLevelVal.getMonitoringType())) ||
			(m_numDevicesToFullyMonitor != topLevelVal.getNumDevicesToFullyMonitor()));
	}
	
	/**
	 * @param nodesOnWhichMonitoringHasChanged Can be null, in which case nothing is done.
	 * @param startMonitoringOnAllItems true means that monitoring should be started on 
	 * items which aren't currently being monitored.
	 */
	public void monitoringModeChanged(final DRNodeID[] nodesOnWhichMonitoringHasChanged, 
			boolean startMonitoringOnAllItems)
	{
		// Attach any objects pending attachment
		EventDataAppender.getInstance().attachAll();
		if (nodesOnWhichMonitoringHasChanged != null)
		{
			final Vector devicesOnWhichMonitoringIsToBeRestarted = new Vector();
			// Make a list of devices that need to be deleted and re-created.  
			final Vector devicesToBeRecreated = new Vector();
			
			// With startMonitoringOnAllItems false, a node whose monitoring is disabled is only
			// recreated, not started.
			for (int i=0; i<nodesOnWhichMonitoringHasChanged.length; i++)
			{
				DRNodeID nodeID = nodesOnWhichMonitoringHasChanged[i];
				if (getMonitoredObject(nodeID) != null)
				{
					devicesToBeRecreated.add(nodeID);
				}
				if(isMonitoringEnabled(nodeID))
				{
					devicesOnWhichMonitoringIsToBeRestarted.add(nodeID);
				}
				else if (startMonitoringOnAllItems) // Start monitoring on an item not currently monitored
				{
					devicesOnWhichMonitoringIsToBeRestarted.add(nodeID);					
				}
			}
			// Run them both together in one go, deleting and re-creating devices
			// as part of the same operation.
			effectModeChanged(devicesToBeRecreated, devicesOnWhichMonitoringIsToBeRestarted);
		}
	}
	
	/** 
	 * Called when retry/timeout parameters on a node or nodes have changed.
	 * @param nodesAffected DRNode ids of the nodes whose parameters have 
	 * changed.  Can be null.
	 */
	public void retryTimeoutValuesChanged(final DRNodeID[] nodesAffected)
	{
		if (nodesAffected != null)
		{
			final Vector devicesOnWhichMonitoringIsToBeRestarted = new Vector();
			// Make a list of devices that need to be deleted and re-created.  
			final Vector devicesToBeRecreated = new Vector();
			for (int i=0; i<nodesAffected.length; i++)
			{
				DRNodeID nodeID = nodesAffected[i];
				MonitoredObjectIfc mo = getMonitoredObject(nodeID);
				if (mo != null)
				{
					devicesToBeRecreated.add(nodeID);
				}
				// Only fully monitored devices with monitoring enabled are restarted; the rest are
				// just recreated.
				if(isMonitoringEnabled(nodeID) && (mo != null) && mo.isFullyMonitored())
				{
					devicesOnWhichMonitoringIsToBeRestarted.add(nodeID);
				}
			}
			// Run them both together in one go, deleting and re-creating devices
			// as part of the same operation.
			effectModeChanged(devicesToBeRecreated, devicesOnWhichMonitoringIsToBeRestarted);
		}
	}
	
	/**
	 * Queue on the launcher the recreation/restart commands derived from a mode change
	 */
	private void effectModeChanged(final Vector devicesToBeRecreated, 
		final Vector devicesOnWhichMonitoringIsToBeRestarted)
	{
		// Without a health client (-lite, the remote client's server) the commands are queued alone.
		if (HealthClientManager.getInstance() != null)
			HealthClientManager.getInstance().setIgnoreItemMonitoringFailure(true);
		
		// Queued before the restart command. The launcher runs commands in arrival order, so
		// recreation is handed to the controller first. 257 has no 0x18 bit, so only the restart
		// command (784) is tracked in m_commands. An empty recreation list is still queued and
		// passes through the launcher with nothing to send.
		m_launcher.addCommand(devicesToBeRecreated, 257, 
				-1, null);

		if (devicesOnWhichMonitoringIsToBeRestarted.size() > 0)
		{
			m_launcher.addCommand(devicesOnWhichMonitoringIsToBeRestarted, 
					784, 
					-1, null);
		}

	}
	
	public synchronized void discoveryStarting()
	{
		shutDownMonitoring();
	}

	
	public synchronized void mergeStarting()
	{
		shutDownMonitoring();
	}

	
	private void shutDownMonitoring()
	{
		// Saved before stopAndClear empties the queue, so pending and part-done commands survive
		// and are restored by restartMonitoring.
		SDToolkit.getDB().setNamedBlob(MOCONTROLLER_BLOB_NAME, m_launcher.getSerializableState());
		
		eventCacheStartupUnderway(true);
		
		m_moTopology.topologyClosed();
		
		//1. Stop the launcher
		m_launcher.stopAndClear();
		
		//2. Stop the MOController
		m_moController.stopAndClear();
	}
	
	
	/**
	 * Called when discovery completes.  Monitoring is restarted only if requested.
	 * 
	 * @param startMonitoring If true starts monitoring when this method is called.
	 */
	public void postDiscoveryRestartMonitoring(boolean startMonitoring)
	{
		BaseApi_FeatureInventoryInterface inventory = 
				BaseApi_FeatureInventoryFactory.getInventory();
		BaseApi_FeatureInterface scalabilityFeature = 
				inventory.getFeature(0);
		// Scoring runs before monitoring restarts so that automatic mode ranks devices against the
		// current topology.
		if (scalabilityFeature.isEnabled())
		{	
			// Order devices by importance
			scoreCurrentDevices();
		}
		// Reopen the MO factory
		m_moFactory.openFactory();
		
		if (startMonitoring) 
		{			
			restartMonitoring(null);
		}
		
		m_moTopology.topologyOpened();
	}
	
	
	public void openMapStartMonitoring(MonitoringCommandListenerIfc listener)
	{
		BaseApi_FeatureInventoryInterface inventory = 
				BaseApi_FeatureInventoryFactory.getInventory();
		BaseApi_FeatureInterface scalabilityFeature = 
				inventory.getFeature(0);
		if (scalabilityFeature.isEnabled())
		{	
			// Order devices by importance
			scoreCurrentDevices();
		}
		// Reopen the MO factory
		m_moFactory.openFactory();
		
		restartMonitoring(listener);
	}
	
	private void restartMonitoring(MonitoringCommandListenerIfc listener)
	{
		Vector vIDs = SDToolkit.getDB().getSDMonitorableIDs();
		Vector vMonitoring = new Vector();
		
		Enumeration e = vIDs.elements();
		while (e.hasMoreElements())
		{
			DRItemID id = (DRItemID)e.nextElement();
						
			VolatileSettings vs = (VolatileSettings)SDToolkit.getDB().getBlob(id);

			// Items without stored settings are skipped.
			if (vs != null)
			{
				if (vs.getInteger("MONITORING_ENABLED") == 2)
				{
					vMonitoring.add(id);
				}
			}
		}
		// Flag 2 gives ops 272, without the 0x200 bit. A single item goes straight to the
		// controller, and an empty list queues nothing.
		enableMonitoring(vMonitoring, 2, listener);
		
		Serializable state = 
			SDToolkit.getDB().getNamedBlob(MOCONTROLLER_BLOB_NAME);
		// Restored after the restart command is queued, so saved commands run after it. Each goes
		// back through addCommand and, if tracked, holds the startup state again. Restored
		// commands have no listener.
		m_launcher.setSerializableState(state);
	}
	
	
	/** 
	 * Returns true if a device is to be fully monitored.
	 * In automatic mode, only the configured number of most important devices are fully
	 * monitored.  Otherwise the device's inherited monitoring type decides.
	 */
	public boolean isDeviceToBeFullyMonitored(DRNodeID nodeID)
	{
		boolean toBeFullyMonitored = true;
		
		InheritedMonitoringValueForTopLevel topLevelMonitoringValue =
				(InheritedMonitoringValueForTopLevel) MonitoringTypeFactory.getInstance().
						getTopLevelMonitoringType();
		if (topLevelMonitoringValue.isUsingAutomaticMode())
		{
			int numDevsToFullyMonitor = topLevelMonitoringValue.getNumDevicesToFullyMonitor();
			// With 500 devices to fully monitor, indices 0–499 are full and 500 onward are not. A
			// node missing from the list (index -1) counts as full.
			toBeFullyMonitored = (m_devicesInOrderOfImportance.indexOf(nodeID) < numDevsToFullyMonitor);
		}
		else
		{
			// Use the current monitoring pattern for the device.
			InheritedMonitoringValue deviceMonitoringValue = 
					MonitoringTypeFactory.getInstance().getDeviceMonitoringType(nodeID, true);
			// Any other monitoring type leaves the default of true.
			if (deviceMonitoringValue.getMonitoringType().equals(MonitoringType.FULL_MONITORING))
			{
				toBeFullyMonitored = true;
			}
			else if (deviceMonitoringValue.getMonitoringType().equals(MonitoringType.
					RESPONSE_MONITORING))
			{
				toBeFullyMonitored = false;
			}
			else if (deviceMonitoringValue.getMonitoringType().equals(MonitoringType.
					SNMP_TRAP_ONLY_MONITORING))
			{
				toBeFullyMonitored = false;
			}
		}
		
		return toBeFullyMonitored;
	}
	
	/**
	 * Used for determining the monitoring type to use for a device.
	 * <p>
	 * In automatic mode the most important devices up to the number to fully monitor get
	 * full monitoring and the rest response monitoring.  Otherwise the device's inherited
	 * monitoring type is used.
	 */
	public MonitoringType getDeviceMonitoringType(DRNodeID nodeID)
	{		
		InheritedMonitoringValueForTopLevel topLevelMonitoringValue =
				(InheritedMonitoringValueForTopLevel) MonitoringTypeFactory.getInstance().
						getTopLevelMonitoringType();
		if (topLevelMonitoringValue.isUsingAutomaticMode())
		{
			int numDevsToFullyMonitor = topLevelMonitoringValue.getNumDevicesToFullyMonitor();
			// Same cut-off as isDeviceToBeFullyMonitored: an index below the count, including -1
			// for an unscored node, gives full monitoring.
			if (m_devicesInOrderOfImportance.indexOf(nodeID) < numDevsToFullyMonitor)
			{
				return MonitoringType.FULL_MONITORING;
			}
			else
			{
				return MonitoringType.RESPONSE_MONITORING;
			}
		}
		else
		{
			return MonitoringTypeFactory.getInstance().getDeviceMonitoringType(nodeID, true).
				getMonitoringType();
		}
	}
	
	
	/**
	 * Same rule as getDeviceMonitoringType but using the stored automatic flag and count, giving
	 * the type a device had before the change.
	 */
	private MonitoringType getOldDeviceMonitoringType(DRNodeID nodeID, boolean oldIsAutomatic, int oldNumDevs)
	{
		if (oldIsAutomatic)
		{
			if (m_devicesInOrderOfImportance.indexOf(nodeID) < oldNumDevs)
			{
				return MonitoringType.FULL_MONITORING;
			}
			else
			{
				return MonitoringType.RESPONSE_MONITORING;
			}
		}
		else
		{
			return MonitoringTypeFactory.getInstance().getDeviceMonitoringType(nodeID, true).
				getMonitoringType();
		}
	}
	
	
	// Score existing devices 
	private void scoreCurrentDevices()
	{
		final DeviceScorer deviceScorer = new DeviceScorer();
		
		m_devicesInOrderOfImportance.clear();
		Vector vIDs = SDToolkit.getDB().getSDMonitorableIDs();
		DRItemID id;
		DRNodeID nodeID;
		ArrayList idsAndScores = new ArrayList(vIDs.size());
		int score;
		for (int i=0; i<vIDs.size(); i++)
		{
			id = (DRItemID)vIDs.get(i);
			// Only IDs of type 1 are scored, and they are cast to DRNodeID.
			if (id.getType() == 1)
			{
				nodeID = (DRNodeID)id;
				score = deviceScorer.getDeviceScore(nodeID);
				idsAndScores.add(new NodeIdAndScore(nodeID, score));
			}
		}
		// Higher score first. Equal scores fall back to the links score, fetched lazily and cached
		// on the entry so each node is asked at most once. Entries equal on both keys keep their
		// order, since Collections.sort is stable.
		Comparator comparator = new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				NodeIdAndScore s1 = (NodeIdAndScore)o1;
				NodeIdAndScore s2 = (NodeIdAndScore)o2;
				if (s1.getDeviceScore() > s2.getDeviceScore())
				{
					return -1;
				}
				else if (s1.getDeviceScore() == s2.getDeviceScore())
				{
					if (!s1.gotLinkScore())
					{
						s1.setLinkScore(deviceScorer.getDeviceLinksScore(s1.getNodeID()));
					}
					if (!s2.gotLinkScore())
					{
						s2.setLinkScore(deviceScorer.getDeviceLinksScore(s2.getNodeID()));
					}
					if (s1.getLinkScore() > s2.getLinkScore())
					{
						return -1;
					}
					else if (s1.getLinkScore() == s2.getLinkScore())
					{
						return 0;
					}
					else
					{
						return 1;
					}
				}
				else
				{
					return 1;
				}
			}
		};
		
		// Sort this in order from highest score downwards
		// So we start to monitor the most important first
		Collections.sort(idsAndScores, comparator);
		m_devicesInOrderOfImportance.ensureCapacity(idsAndScores.size());
		for (int i=0; i<idsAndScores.size(); i++)
		{
			m_devicesInOrderOfImportance.add(((NodeIdAndScore)idsAndScores.get(i)).m_id);
		}
	}	
	
	
	/** 
	 * <P><b>This method isn't intended for use by Client software</b>
	 * 
	 * Returns the dependants of the monitored object as known by the MOController.
	 * 
	 * @param mo The monitored object.
	 */
	public Vector getDependants(MonitoredObjectIfc mo)
	{
		return m_moController.getDependants(mo);
	}


	/** 
	 * Called when the link structure between two devices changes.
	 * 
	 * @param link The link whose structure has changed.
	 */
	public void linkStructureChanged(BaseMonitoredConnectionIfc link)
	{
		connectionStructureChanged(link.getID());
	}
	

	/**
	 * Passes the connection to the MOController as a changed connection.
	 * 
	 * @param connectionID The ID of the connection.
	 */
	private void connectionStructureChanged(DRItemID connectionID)
	{
		m_moController.doOperation(connectionID, 
				2304, -1, null);
	}

	/** 
	 * Called when an item is added to the topology.  Added links are passed on as changed
	 * connections.
	 */
	public void drItemAdded(DRItemID itemId)
	{
		// Only links are passed on; other added items are left alone here.
		if (itemId instanceof DRLinkID)
		{
			connectionStructureChanged(itemId);
		}
	}
	
	
	/** 
	 * Called when an item is deleted from the topology.
	 */
	public void drItemDeleted(DRItemID itemId)
	{
		m_moController.doOperation(itemId, 4, -1, 
				null);
	}

	/** 
	 * Called when the details of an item change.  Links and VPNs are passed on as changed
	 * connections; other items are handed to the MOController.
	 * 
	 * @see com.calvavex.wsd.tns.server.framework.datarep.DRTopologyChangeListenerIfc
	 * #drItemDetailsChanged(DRItemID)
	 */
	public void drItemDetailsChanged(DRItemID id)
	{	
		if ((id instanceof DRLinkID) ||
			(id instanceof DRVPNID))
		{
			connectionStructureChanged(id);
		}
		else
		{
			// 257 is the same operation that effectModeChanged queues to recreate devices.
			m_moController.doOperation(id, 
				257, 
				-1, null);
		}
	}	


	public EventService getEventServer()
	{
		return m_eventServer;
	}
	
	//****************************** Monitor related
	
	/**
	 * returns a list of monitors currently disabled for all monitored objects.
	 */
	public MonitorIfc[] getAllDisabledMonitors()
	{
		return m_moController.getAllDisabledMonitors();
	}

	
	/**
	 * Returns overriding threshold if one exists, otherwise returns null
	 */
	public Double getOverridingThreshold(PersistentID monitorID)
	{
		Double threshold = null;
		
		// Null when no table has been stored or the monitor has no entry.
		Serializable blob = 
				m_database.getNamedBlob(DEFAULT_THRESHOLD_BLOB_NAME);
		if (blob != null)
		{
			Hashtable thresholdTable = (Hashtable)blob;
			threshold = (Double)thresholdTable.get(monitorID);
		}
		
		return threshold;
	}
	
	/**
	 * Changes threshold for a given monitor.
	 * 
	 * @param monitor
	 * @param threshold
	 */
	public synchronized void updateMonitorThreshold(ClientHealthObjectIfc monitor, 
			double threshold)
	{
		// Update monitor in database
		
		Hashtable thresholdTable;
		// The whole table is read, changed and written back. This method is synchronized, so two
		// updates cannot drop each other's entry.
		Serializable blob = m_database.getNamedBlob(DEFAULT_THRESHOLD_BLOB_NAME);
		if (blob != null)
		{
			thresholdTable = (Hashtable)blob;
		}
		else
		{
			thresholdTable = new Hashtable();
		}
		
		thresholdTable.put(((MonitorIfc)monitor).getPersistentID(), new Double(threshold));
		m_database.setNamedBlob(DEFAULT_THRESHOLD_BLOB_NAME, thresholdTable);

		// Update existing monitored objects
		
		Vector monitoredObjects = m_moController.getMonitoredObjects();
		// With applyToAll the threshold value is not passed to live monitors; they call
		// updateDefaultThreshold once the table above has been written.
		updateThreshold(monitoredObjects, monitor, threshold, true);
		
		// Update stored volatile settings
		
		Hashtable blobs = m_database.getBlobs(DRItemID.class);
		
		// Every blob stored under a DRItemID key is cast to MOVolatileSettings.
		Iterator blobIter = blobs.values().iterator();
		while (blobIter.hasNext())
		{
			MOVolatileSettings volatileSettings = (MOVolatileSettings)blobIter.next();
			updateThreshold(volatileSettings, monitor, threshold, true);
		}
	}
	
	/**
	 * Changes threshold for a given monitor.
	 * 
	 * @param itemIDList List of items to apply this monitor to
	 * @param monitor
	 * @param threshold
	 */
	public synchronized void updateMonitorThreshold(Vector itemIDList, ClientHealthObjectIfc monitor,
			double threshold)
	{
		// Update existing monitored objects
		
		Vector monitoredObjects = m_moController.getMonitoredObjects(itemIDList);
		
		updateThreshold(monitoredObjects, monitor, threshold, false);
		
		// Update stored volatile settings
		
		Iterator itemIter = itemIDList.iterator();
		while (itemIter.hasNext())
		{
			DRItemID itemID = (DRItemID)itemIter.next();
			MOVolatileSettings volatileSettings = (MOVolatileSettings)m_database.getBlob(itemID);
			if (volatileSettings != null)
			{
				updateThreshold(volatileSettings, monitor, threshold, false);
			}
		}
	}
	
	private void updateThreshold(MOVolatileSettings volatileSettings, ClientHealthObjectIfc monitor, 
			double threshold, boolean applyToAll)
	{
		Hashtable children = volatileSettings.getChildren();
		Iterator childKeyIter = children.keySet().iterator();
		while (childKeyIter.hasNext())
		{
			HealthObjectID childID = (HealthObjectID)childKeyIter.next();
			if (childID.getMonitorID().equals(((MonitorIfc)monitor).getPersistentID()))
			{
				((MonitorVolatileSettings)children.get(childID)).setThreshold(threshold);
				int thresholdConfiguration = applyToAll ? 
						0 : 
						2;
				((MonitorVolatileSettings)children.get(childID)).
						setThresholdConfiguration(thresholdConfiguration);
			}
		}
		
		// Nested child settings are updated recursively, so monitors at every depth get the same
		// change.
		Collection childValues = volatileSettings.getChildren().values();
		Iterator childValIter = childValues.iterator();
		while (childValIter.hasNext()) 
		{
			Object childValue = childValIter.next();
			if (childValue instanceof MOVolatileSettings)
			{
				updateThreshold((MOVolatileSettings)childValue, monitor, threshold, applyToAll);
			}
		}
	}
	
	private void updateThreshold(Vector monitoredObjects, ClientHealthObjectIfc monitor, 
			double threshold, boolean applyToAll)
	{	
		Iterator monIter = monitoredObjects.iterator();
		while (monIter.hasNext())
		{
			MonitoredObjectIfc monitoredObject = (MonitoredObjectIfc)monIter.next();
			
			Vector monitors = getMonitors(monitoredObject);
			if (monitors != null)
			{
				Iterator monitorIter = monitors.iterator();
				while (monitorIter.hasNext())
				{
					MonitorIfc currentMonitor = (MonitorIfc)monitorIter.next();
					if (((MonitorIfc)monitor).getPersistentID().equals(
							currentMonitor.getPersistentID()))
					{
						if (applyToAll)
						{
							currentMonitor.updateDefaultThreshold();
						}
						else
						{
							currentMonitor.setCustomThreshold(threshold);
						}
					}
				}
			}
		}
	}
	
	public synchronized void informMonitorsEventEnabled(IgnoredMonitorEvent ignoredEvent, 
			Boolean isIgnored)
	{
		Iterator monitoredObjectIter = m_moController.getMonitoredObjects().iterator();
		while (monitoredObjectIter.hasNext())
		{
			MonitoredObjectIfc monitoredObject = (MonitoredObjectIfc)monitoredObjectIter.next();
			
			informMonitorEventEnabled(monitoredObject, ignoredEvent, isIgnored);
		}
	}
	
	
	public synchronized void informMonitorsEventEnabled(Vector monitors, 
			IgnoredMonitorEvent ignoredEvent, Boolean isEnabled)
	{
		Iterator monitorIter = monitors.iterator();
		while (monitorIter.hasNext())
		{
			MonitorIfc monitor = (MonitorIfc)monitorIter.next();
			monitor.eventEnabled(ignoredEvent, isEnabled);
		}
	}
	
	
	public synchronized void informItemMonitorsEventEnabled(Vector itemIDList, 
			IgnoredMonitorEvent ignoredEvent, Boolean isEnabled)
	{
		Vector monitoredObjects = m_moController.getMonitoredObjects(itemIDList);
		
		Iterator monitoredObjectIter = monitoredObjects.iterator();
		while (monitoredObjectIter.hasNext())
		{
			MonitoredObjectIfc monitoredObject = (MonitoredObjectIfc)monitoredObjectIter.next();
			
			informMonitorEventEnabled(monitoredObject, ignoredEvent, isEnabled);
		}
	}
	
	
	private void informMonitorEventEnabled(MonitoredObjectIfc monitoredObject,
			IgnoredMonitorEvent ignoredEvent, Boolean isEnable)
	{
		Vector monitors = getMonitors(monitoredObject);
		if (monitors != null)
		{
			Iterator monitorIter = monitors.iterator();
			while (monitorIter.hasNext())
			{
				MonitorIfc currentMonitor = (MonitorIfc)monitorIter.next();
				if (currentMonitor.getPersistentID().equals(ignoredEvent.getMonitorID()))
				{
					currentMonitor.eventEnabled(ignoredEvent, isEnable);
				}
			}
		}
	}

	
	/**
	 * Every input item starts as FALSE, so the table has one entry per distinct item. Items with
	 * neither a live object nor stored settings have objects created synchronously, which blocks
	 * this call until the controller has answered for each.
	 */
	public synchronized Hashtable isMonitorPresent(Vector itemIDList, PersistentID monitorID)
	{	
		// create result table from itemID List
		Hashtable resultTable = new Hashtable(itemIDList.size());
		Iterator itemIter = itemIDList.iterator();
		while (itemIter.hasNext())
		{
			resultTable.put(itemIter.next(), Boolean.FALSE);
		}
		
		// List of item IDs for which no monitored objects exist - these will have to be created
		// so they can be checked later
		Vector noMonitoredObjectIDList = new Vector();
		
		// Check existing monitored objects
		itemIter = itemIDList.iterator();
		while (itemIter.hasNext())
		{
			boolean objectFound = false;
			
			DRItemID currentItemID = (DRItemID)itemIter.next();
			
			MonitoredObjectIfc monitoredObject = getMonitoredObject(currentItemID);
			if (monitoredObject != null) 
			{
				objectFound = true;
				
				Vector monitors = getMonitors(monitoredObject);
				if (monitors != null)
				{
					Iterator monitorIter = monitors.iterator();
					while (monitorIter.hasNext())
					{
						MonitorIfc currentMonitor = (MonitorIfc)monitorIter.next();
						if (currentMonitor.getPersistentID().equals(monitorID))
						{
							resultTable.put(currentItemID, Boolean.TRUE);
						}
					}
				}
			}
			else
			{
				// no monitored object present, check the volatile settings
				MOVolatileSettings volatileSettings = (MOVolatileSettings)m_database.
						getBlob(currentItemID);
				if (volatileSettings != null)
				{
					objectFound = true;
				}
				
				if (volatileSettings != null)
				{
					isMonitorPresent(monitorID, currentItemID, volatileSettings, resultTable);
				}
			}
			
			if (!objectFound)
			{
				// Needs a monitored object to be created
				noMonitoredObjectIDList.add(currentItemID);
			}
		}
		
		if (noMonitoredObjectIDList.size() > 0)
		{
			// create objects for all items which currently have no monitored objects
			Vector monitoredObjectList = createMonitoredObjects(noMonitoredObjectIDList);
			HashMap monitoredObjectMap = new HashMap(itemIDList.size());
			
			Iterator monObjIter = monitoredObjectList.iterator();
			while (monObjIter.hasNext()) 
			{
				MonitoredObjectIfc monitoredObject = (MonitoredObjectIfc)monObjIter.next();
				monitoredObjectMap.put(monitoredObject.getID(), monitoredObject);
			}
			
			// check it as if it had existed before
			monObjIter = monitoredObjectList.iterator();
			while (monObjIter.hasNext()) 
			{
				MonitoredObjectIfc monitoredObject = (MonitoredObjectIfc)monObjIter.next();
				
				Vector monitors = getMonitors(monitoredObject);
				if (monitors != null)
				{
					Iterator monitorIter = monitors.iterator();
					while (monitorIter.hasNext())
					{
						MonitorIfc currentMonitor = (MonitorIfc)monitorIter.next();
						if (currentMonitor.getPersistentID().equals(monitorID))
						{
							resultTable.put(monitoredObject.getID(), Boolean.TRUE);
						}
					}
				}
			} 
			return resultTable;
		}
		
		return resultTable;
	}

	
	private void isMonitorPresent(PersistentID monitorID, DRItemID currentItemID, 
			MOVolatileSettings volatileSettings, Hashtable resultTable)
	{
		Hashtable children = volatileSettings.getChildren();
		
		Iterator childKeyIter = children.keySet().iterator();
		while (childKeyIter.hasNext())
		{
			HealthObjectID childID = (HealthObjectID)childKeyIter.next();
			if (childID.getMonitorID().equals(monitorID)) 
			{
				resultTable.put(currentItemID, Boolean.TRUE);
				// Stops scanning this level at the first match, but nested settings are still
				// searched.
				break;
			}
		}

		Collection childValue = volatileSettings.getChildren().values();
		Iterator childValIter = childValue.iterator();
		while (childValIter.hasNext())
		{
			Object childValueItem = childValIter.next();
			if(childValueItem instanceof MOVolatileSettings)
			{
				isMonitorPresent(monitorID, currentItemID, (MOVolatileSettings)childValueItem, resultTable);
			}
		}
	}
	
	
	public synchronized void enableMonitor(ClientHealthObjectIfc monitor, boolean enableAll)
	{
		if (enableAll)
		{
			PersistentID monitorID = ((MonitorIfc)monitor).getPersistentID();

			enableEventsForMonitor(monitorID);
			
			enableMonitor(monitorID);
		}
		else
		{
			enableMonitorForSingleItem(monitor);
		}
	}
	
	private void enableMonitorForSingleItem(ClientHealthObjectIfc monitor)
	{
		markMonitorAsEnabledGlobally(monitor);
		
		// re-enable the monitoring for the current items
		monitor.enableMonitoring();
		
		// enable all suppressed events for this item
		IgnoredEventSuppressor suppressor = MasterCorrelatorFactory.getInstance().
				getIgnoredEventSuppressor();
		suppressor.enableEventsForThisMonitor((MonitorIfc)monitor);
	}
	
	
	public synchronized Vector getHealthIDsForWhichMonitorIsDisabled(PersistentID monitorID)
	{		
		Vector healthIDs = new Vector();
		
		getHealthIDsForWhichMonitorIsDisabledFromControlledMonitors(monitorID, healthIDs);
		
		getHealthIDsForWhichMonitorIsDisabledFromVolatileSettings(monitorID, healthIDs);
		
		return healthIDs;
	}
	
	
	private void getHealthIDsForWhichMonitorIsDisabledFromControlledMonitors(PersistentID monitorID,
			Vector healthIDs)
	{	
		MonitorIfc[] monitors = m_moController.getAllMonitors(false, true, false);
		for (int i=0; i<monitors.length; i++)
		{
			if (monitors[i].getPersistentID().equals(monitorID))
			{
				HealthObjectID healthID = monitors[i].getHealthObjectID();
				if(!healthIDs.contains(healthID))
				{
					healthIDs.add(healthID);
				}
			}
		}
	}
	
	
	private void getHealthIDsForWhichMonitorIsDisabledFromVolatileSettings(PersistentID monitorID,
			Vector healthIDs)
	{
		Hashtable blobTable = m_database.getBlobs(DRItemID.class);
		
		Iterator iterator = blobTable.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)iterator.next();
					
			getHealthIDsForWhichMonitorIsDisabledFromVolatileSettings(
					(MOVolatileSettings)entry.getValue(), (DRItemID)entry.getKey(), monitorID, 
					healthIDs);
		}
	}
	
	
	private void getHealthIDsForWhichMonitorIsDisabledFromVolatileSettings(
			MOVolatileSettings volatileSettings, DRItemID itemID, PersistentID monitorID, 
			Vector healthIDs)
	{
		Hashtable children = volatileSettings.getChildren();
		
		Iterator iterator = children.entrySet().iterator();
		while (iterator.hasNext()) 
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			
			HealthObjectID childID = (HealthObjectID)entry.getKey();
			if (childID.getMonitorID().equals(monitorID))
			{
				MonitorVolatileSettings content = (MonitorVolatileSettings)entry.getValue();
				if (content.getInteger("MONITORING_ENABLED") == 
						0)
				{
					healthIDs.add(childID);
					// Only the first disabled match at each settings level is added; nested levels
					// add their own.
					break;
				}
			}
		}

		Collection childValues = children.values();
		Iterator childValIter = childValues.iterator();
		while (childValIter.hasNext()) 
		{
			Object childValue = childValIter.next();
			if (childValue instanceof MOVolatileSettings)
			{
				getHealthIDsForWhichMonitorIsDisabledFromVolatileSettings(
						(MOVolatileSettings)childValue, itemID, monitorID, healthIDs);
			}
		}
	}
	
	
	public synchronized void disableMonitor(ClientHealthObjectIfc monitor)
	{
		// The monitor is recorded and persisted globally first, then its events are disabled, then
		// live monitors and stored settings are switched off.
		markMonitorAsDisabledGlobally(monitor);
		
		MonitorIfc monitorIfc = (MonitorIfc)monitor;
		monitorIfc.globallyDisableEventsForThisMonitor();

		// Disable the monitor in controlled monitors and volatile settings
		
		enableDisableMonitor(false, monitorIfc.getPersistentID());
	}
	
	
	private void markMonitorAsDisabledGlobally(ClientHealthObjectIfc monitor)
	{
		PersistentID monitorID = ((MonitorIfc)monitor).getPersistentID();
		m_disabledMonitors.put(monitorID, monitorID);
		m_database.setNamedBlob(DISABLED_MONITORS_NAME, m_disabledMonitors);
	}
	
	
	public boolean isMonitorDisabledGlobally(ClientHealthObjectIfc monitor)
	{
		return m_disabledMonitors.get(((MonitorIfc)monitor).getPersistentID()) != null;
	}
	
	
	public synchronized boolean isMonitorDisabled(PersistentID monitorID)
	{
		boolean isMonitorDisabled = false;
		
		// Live monitors are checked first. Stored settings are scanned only when none of those is
		// disabled, stopping at the first hit.
		MonitorIfc[] disabledMonitors = m_moController.getAllDisabledMonitors(false);
		isMonitorDisabled = isMonitorDisabled(disabledMonitors, monitorID);
		
		if (!isMonitorDisabled)
		{
			Hashtable blobTable = m_database.getBlobs(DRItemID.class);
			
			Iterator blobIter = blobTable.values().iterator();
			while (blobIter.hasNext())
			{
				MOVolatileSettings volatileSettings = (MOVolatileSettings)blobIter.next();
				isMonitorDisabled = isMonitorDisabled(volatileSettings, monitorID);
				
				if (isMonitorDisabled)
				{
					break;
				}
			}
		}
		
		return isMonitorDisabled;
	}

	
	public synchronized boolean isMonitorDisabled(Vector itemIDList, PersistentID monitorID)
	{
		boolean isMonitorDisabled = false;
		
		MonitorIfc[] disabledMonitors = m_moController.getAllDisabledMonitors(itemIDList, false);
		isMonitorDisabled = isMonitorDisabled(disabledMonitors, monitorID);
		
		if (!isMonitorDisabled)
		{
			Iterator itemIter = itemIDList.iterator();
			while (itemIter.hasNext())
			{
				DRItemID itemID = (DRItemID)itemIter.next();
				MOVolatileSettings volatileSettings = (MOVolatileSettings)m_database.getBlob(itemID);
				isMonitorDisabled = (volatileSettings != null) && 
						isMonitorDisabled(volatileSettings, monitorID);
				
				if (isMonitorDisabled)
				{
					break;
				}
			}
		}
		
		return isMonitorDisabled;
	}
	
	
	private boolean isMonitorDisabled(MonitorIfc[] disabledMonitors, PersistentID monitorID)
	{
		boolean monitorDisabled = false;
		
		for (int i=0; i<disabledMonitors.length; i++)
		{
			if (disabledMonitors[i].getPersistentID().equals(monitorID)) 
			{
				monitorDisabled = true;
				break;
			}
		}
		
		return monitorDisabled;
	}
	
	
	private boolean isMonitorDisabled(MOVolatileSettings volatileSettings, PersistentID monitorID)
	{
		Hashtable children = volatileSettings.getChildren();
		
		boolean monitorDisabled = false;
		Iterator childKeyIter = children.keySet().iterator();
		while (childKeyIter.hasNext()) 
		{
			HealthObjectID childID = (HealthObjectID)childKeyIter.next();
			if (childID.getMonitorID().equals(monitorID))
			{
				MonitorVolatileSettings content = (MonitorVolatileSettings)children.get(childID);
				if (content.getInteger("MONITORING_ENABLED") == 
						0)
				{
					monitorDisabled = true;
					break;
				}
			}
		}
		
		if (!monitorDisabled)
		{
			Collection childValues = children.values();
			Iterator childValIter = childValues.iterator();
			while (childValIter.hasNext())
			{
				Object childValue = childValIter.next();
				if (childValue instanceof MOVolatileSettings)
				{
					monitorDisabled = isMonitorDisabled((MOVolatileSettings)childValue, monitorID);
					if (monitorDisabled)
					{
						break;
					}
				}
			}
		}
		
		return monitorDisabled;
	}
	
	
	public synchronized void enableMonitor(Vector itemIDList, PersistentID monitorID)
	{	
		// Clears the global disabled mark even though only the listed items are enabled.
		markMonitorAsEnabledGlobally(monitorID);

		enableDisableControlledMonitors(true, itemIDList, monitorID);
		
		Iterator itemIter = itemIDList.iterator();
		while (itemIter.hasNext())
		{
			DRItemID itemID = (DRItemID)itemIter.next();
			MOVolatileSettings volatileSettings = (MOVolatileSettings)m_database.getBlob(itemID);

			if (volatileSettings != null)
			{
				enableDisableMonitor(true, volatileSettings, monitorID);
			}
		}
	}	

	
	public synchronized void enableMonitor(PersistentID monitorID)
	{	
		markMonitorAsEnabledGlobally(monitorID);

		enableDisableMonitor(true, monitorID);
	}		
	
	
	public void enableEventsForMonitor(PersistentID monitorID)
	{
		// The events that it suppressed must be reinstated
		IgnoredEventSuppressor suppressor = MasterCorrelatorFactory.getInstance().
				getIgnoredEventSuppressor();
		suppressor.unignoreAllEventsForMonitorSource(monitorID);
	}
	
	
	private void enableDisableMonitor(boolean enable, PersistentID monitorID)
	{
		enableDisableControlledMonitors(enable, null, monitorID);
		
		Hashtable blobTable = m_database.getBlobs(DRItemID.class);
		
		Iterator blobIter = blobTable.values().iterator();
		while (blobIter.hasNext())
		{
			MOVolatileSettings volatileSettings = (MOVolatileSettings)blobIter.next();
			enableDisableMonitor(enable, volatileSettings, monitorID);
		}
	}

	
	public synchronized void markMonitorAsEnabledGlobally(ClientHealthObjectIfc monitor)
	{
		markMonitorAsEnabledGlobally(((MonitorIfc)monitor).getPersistentID());
	}
	
	
	private void markMonitorAsEnabledGlobally(PersistentID monitorID)
	{
		// The table is written back only when an entry was actually removed.
		if (m_disabledMonitors.remove(monitorID) != null)
		{
			m_database.setNamedBlob(DISABLED_MONITORS_NAME, m_disabledMonitors);
		}
	}	
	
	
	private void enableDisableMonitor(boolean enable, MOVolatileSettings volatileSettings, 
			PersistentID monitorID)
	{
		Hashtable children = volatileSettings.getChildren();
		
		int enableMode = enable ? 2 : 
				0;
				
		Iterator childKeyIter = children.keySet().iterator();
		while (childKeyIter.hasNext())
		{
			HealthObjectID childID = (HealthObjectID)childKeyIter.next();
			if (childID.getMonitorID().equals(monitorID))
			{
				MonitorVolatileSettings content = (MonitorVolatileSettings)children.get(childID);
				content.setEnabled(enableMode);
			}
		}
		
		Collection childValues = children.values();
		Iterator childValIter = childValues.iterator();
		while (childValIter.hasNext())
		{
			Object childValue = childValIter.next();
			if (childValue instanceof MOVolatileSettings)
			{
				enableDisableMonitor(enable, (MOVolatileSettings)childValue, monitorID);
			}
		}
	}	
	
	
	private void enableDisableControlledMonitors(boolean enable, Vector itemIDList, 
			PersistentID monitorID)
	{
		MonitorIfc[] monitors; 
		if (itemIDList == null)
		{
			monitors = m_moController.getAllMonitors(!enable, enable, false);
		}
		else
		{
			monitors = m_moController.getAllMonitors(itemIDList, !enable, enable, false);
		}
		
		for (int i=0; i<monitors.length; i++)
		{
			if (monitors[i].getPersistentID().equals(monitorID))
			{
				if (enable)
				{
					monitors[i].enableMonitoring();
				}
				else
				{
					monitors[i].disableMonitoring();
				}
			}
		}
	}
	
	
	private Vector getMonitors(MonitoredObjectIfc monitoredObject)
	{
		Vector monitorList = new Vector();
		
		// Check for units
		if (monitoredObject instanceof MonitoredStackIfc)
		{
			// A stack contributes the port monitors of every unit, and a lone unit contributes
			// those of its own ports.
			MonitoredStackIfc stack = (MonitoredStackIfc)monitoredObject;
			MonitoredUnitIfc[] units = stack.getUnits();
			for (int i=0; i<units.length; i++)
			{
				MonitoredUnitIfc unit = units[i];
				getUnitMonitors(unit, monitorList);
			}
		}
		else if (monitoredObject instanceof MonitoredUnit)
		{
			MonitoredUnit monitoredUnit = (MonitoredUnit)monitoredObject;
			getUnitMonitors(monitoredUnit, monitorList);
		}
		
		// Add monitors from this monitoredObject
		
		MonitorIfc[] monitors = monitoredObject.getMonitors();
		// An object without monitors of its own still returns the port monitors collected above;
		// the result is never null.
		if (monitors != null)
		{
			for (int i=0; i<monitors.length; i++)
			{
				monitorList.add(monitors[i]);
			}
		}
		else
		{
			return monitorList;
		}
		
		return monitorList;
	}
	
	
	private void getUnitMonitors(MonitoredUnitIfc unit, Vector monitorList)
	{		
		// Add monitors for all ports in this unit
		Vector ports = unit.getPorts();
		Iterator portIter = ports.iterator();
		while (portIter.hasNext()) 
		{
			MonitoredPortIfc port = (MonitoredPortIfc)portIter.next();
			// Get monitors from this port
			MonitorIfc[] monitors = port.getMonitors();
			for (int monIndex=0; monIndex<monitors.length; monIndex++)
			{
				monitorList.add(monitors[monIndex]);
			}
		}
	}

	private void commandAdded(MOCommand command)
	{
		// Track enabling commands until all of their items have completed
		if ((command.m_ops & 0x18) != 0)
		{
			// Empty commands are never tracked, because no completion could ever remove them from
			// m_commands.
			if ((command.m_objs != null) && (command.m_objs.size() > 0))
			{
				synchronized(m_commands)
				{
					// MOCommand does not override equals or hashCode, so the map is keyed by the
					// command object itself. MOControllerOperationListener hands the same object
					// back to commandCompleted. The copy lets items be removed without touching
					// m_objs.
					m_commands.put(command, new Vector(command.m_objs));
				}
			}
		}
	}

	private void commandCompleted(MOCommand command, DRItemID id)
	{
		synchronized(m_commands)
		{
			Vector v = (Vector)m_commands.get(command);
			if(v != null)
			{
				// Vector.remove drops one matching element, so an item listed twice needs two
				// completions.
				v.remove(id);
				if(v.size() == 0)
				{
					if (s_logger.isDebugEnabled())
					{
						s_logger.debug("Completed command for " + command.hashCode());
					}
					m_commands.remove(command);
					// The startup state is cleared on the monitoring queue, not while the
					// m_commands lock is held.
					if(m_commands.size() == 0)
					{
						// All tracked commands have completed
						new CMCommand(SDToolkit.getMonitoringQueue())
						{
							public void runCommand()
							{
								eventCacheStartupUnderway(false);
							}
						}.execute();
					}
				}
			}
		}
	}	
	
	
	/**
	 * The listener set up in MonitoredObjectManager to call back on when the launcher completes
	 * an MOController command.
	 */
	public class MOControllerOperationListener implements MOController.Listener
	{
		private Vector m_itemsBeingOperatedOn;
		
		private MOCommand m_command;
		
		public MOControllerOperationListener(MOCommand command, Vector itemsBeingOperatedOn)
		{
			m_command = command;
			m_itemsBeingOperatedOn = (Vector)itemsBeingOperatedOn.clone();
		}
			
		public void moControllerOperationComplete(DRItemID rid, TaskResult result)
		{
			// Each listener has its own clone of its batch, so completions for one batch never
			// shorten another batch's list.
			m_itemsBeingOperatedOn.remove(rid);
			if (m_itemsBeingOperatedOn.size() == 0)
			{
				// Wake the launcher, which waits on itself between batches.
				synchronized (m_launcher)
				{
					try
					{
						// wait releases the launcher's monitor for up to 100 ms before notifyAll
						// wakes the launcher.
						m_launcher.wait(100);
						
					} catch (InterruptedException e)
					{
					}
					m_launcher.notifyAll();
				}
			}
			
			// Called for every item, not just the last one in the batch, so m_commands counts down
			// item by item.
			commandCompleted(m_command, rid);
		}
	}
	
	/**
	 * Object wrapper of user command to send to MOController lists of DRItemIDs to operate
	 * on.
	 */
	static class MOCommand implements Serializable
	{
		/**
		 * Saved launcher state holds serialized MOCommand objects. This value and the class name
		 * must stay as they are, or stored state can no longer be read.
		 */
		static final long serialVersionUID = -29733484149630644L;
		
		/** The list of items to which the operations apply */
		public Vector m_objs;
		/** The operations to perform on the objects */
		public int m_ops;
		/** The refresh rate for the operation */
		public int m_refreshRate;
		// The listener is not serialized.
		public transient MonitoringCommandListenerIfc m_listener;
		
		protected MOCommand(Vector objs, int ops, int refreshRate,
				MonitoringCommandListenerIfc listener)
		{
			// Shallow copy of the list of items
			m_objs = (Vector)objs.clone();
			m_ops = ops;
			m_refreshRate = refreshRate;
			m_listener = listener;
		}

		private void writeObject(ObjectOutputStream out) throws IOException
		{
			// Default serialization writes the items, ops and rate; the transient listener is left
			// out.
			out.defaultWriteObject();
		}

		// implement private readObject() method
		private void readObject(ObjectInputStream in) 
			throws IOException, ClassNotFoundException
		{
			// The listener will be null after deserialization
			in.defaultReadObject();
		}
	}//MOCommand

	/**
	 * Runs queued MOCommands one at a time in arrival order, sending each command's items to the
	 * MOController in batches of MAX_COMMANDS. m_commandVector guards the queue,
	 * m_currentCommandLock the command in progress, and the thread's own monitor the wait between
	 * batches.
	 */
	public static class MOLauncher extends Thread
	{
		// Number of items handed to the MOController in one batch
		private static final int MAX_COMMANDS = 10;
		
		/**
		 * Vector of 'MOCommand's.
		 */
		private Vector m_commandVector;

		/** The command currently being processed. */
		private MOCommand m_currentCommand;
		private Object m_currentCommandLock;

		
		// We serialize the current command too
		private MOCommand m_remaining;
		/**
		 * Where nested, the locks are taken in the order m_currentCommandLock, then
		 * m_remainingLock.
		 */
		private Object m_remainingLock;
		
		private final MonitoredObjectManager manager;
		
		public MOLauncher(MonitoredObjectManager manager)
		{
			super(BaseThreadGroup.getInstance(), "MOLauncher");
			this.manager = manager;
			m_commandVector = new Vector();
			m_currentCommand = null;
			m_currentCommandLock = new Object();
			m_remaining = null;
			m_remainingLock = new Object();
		}


		/** 
		 * Add the action specified by the combination of parameters to the queue of actions
		 * to be processed.
		 * @param objs The list of objects on which we want to perform an operation.
		 * @param ops What we want to do with the objects.
		 * @param refreshRate
		 * @param listener Notified of the progress of the command.  May be null.
		 */
		public void addCommand(Vector objs, int ops, int refreshRate,
				MonitoringCommandListenerIfc listener)
		{
			addCommand(new MOCommand(objs, ops, refreshRate, listener));
		}
		
		
		private void addCommand(MOCommand command)
		{
			synchronized(m_commandVector)
			{
				if (s_logger.isDebugEnabled() && (command.m_objs != null) 
						&& (command.m_objs.size() > 0))
				{
					StringBuffer sb = new StringBuffer();
					sb.append("addCommand(").append(command.hashCode()).append(") size ").
		    	    		append(command.m_objs.size()).append(" - ");
					MOController.getOperationsDescription(sb, null, command.m_ops);
					s_logger.debug(sb);
				}

				// Tracked in m_commands before it can be taken from the queue, so a completion
				// never arrives for an untracked command.
				manager.commandAdded(command);
				m_commandVector.addElement(command);
				m_commandVector.notifyAll();
			}
		}

		public void stopAndClear()
		{
			// Blocks while a batch is being sent, because processCurrentCommand holds this lock
			// through the batch wait (up to 20 s).
			synchronized (m_currentCommandLock)
			{				
				m_currentCommand = null;
			}
			
			synchronized(m_commandVector)
			{
				m_commandVector.clear();
				synchronized(manager.m_commands)
				{
					manager.m_commands.clear();
				}
			}
			//Notify the lock object that we are done.
			synchronized(this)
			{
				// Wakes the launcher if it is waiting between batches.
				notifyAll();
			}
		}

	
		public Serializable getSerializableState()
		{
			Vector commandVector = null;
			
			synchronized (m_commandVector)
			{
				// Cloned under the queue lock. The part-done command is put first so it runs first
				// when restored, and only its unsent items remain in m_remaining.
				commandVector = (Vector) m_commandVector.clone();
			}
			synchronized (m_remainingLock) 
			{
				if(m_remaining != null)
				{
					commandVector.insertElementAt(m_remaining, 0);
					if (s_logger.isEnabledFor(Level.DEBUG))
					{
						s_logger.log(Level.DEBUG, "Current command: " + 
								"serialized " + m_remaining.m_objs.size() + " operations");
					}
				}
			}
			return commandVector;
		}
	
	
		public void setSerializableState(Serializable s)
		{
			MOCommand command;
			Vector commandVector = (Vector) s;
			if(commandVector != null)
			{
				while(!commandVector.isEmpty())
				{
					command = (MOCommand) commandVector.elementAt(0);
					commandVector.removeElementAt(0);
					if (s_logger.isEnabledFor(Level.DEBUG))
					{
						s_logger.log(Level.DEBUG, "Deserialize - " + 
								"Size of current command is " + command.m_objs.size() + 
								", " + commandVector.size() +
								" commands to go in vector");
					}
					// Empty commands are dropped rather than queued again.
					if((command.m_objs != null) && (command.m_objs.size() > 0))
					{
						// Goes through addCommand so restored commands are tracked again; their
						// listener is null after deserialization.
						manager.m_launcher.addCommand(command);
					}
				}
			}
		}

		
		private void updateMapStatusColours()
		{
			// Ops with a 0x18 bit (272, 784) report status 0 for nodes and links, and ops with a
			// 0x44 bit (1088) report -1. 257 matches neither and reports nothing.
			if (m_currentCommand == null) return;
			
			// if monitoring is about to be enabled, go through list of items and notify health mux of status change.
			if ((m_currentCommand.m_ops & 0x18) != 0)
			{
				for(int i=0; i<m_currentCommand.m_objs.size(); i++)
				{
					DRItemID id = (DRItemID)m_currentCommand.m_objs.get(i);
				    if (id instanceof DRNodeID || id instanceof DRLinkID)
				    {
				       SDToolkit.getHealthMux().notifyStatusChange(id, 0, true);
				    }
				}
			}
			else if((m_currentCommand.m_ops & 0x44) != 0)
			{
				for(int i=0; i<m_currentCommand.m_objs.size(); i++)
				{
					DRItemID id = (DRItemID)m_currentCommand.m_objs.get(i);
				    if (id instanceof DRNodeID || id instanceof DRLinkID)
				    {
				       SDToolkit.getHealthMux().notifyStatusChange(id, -1, true);
				    }

				}
			}
		}
	
		// Hands the items of the current command to the MOController in batches
		private void processCurrentCommand(MonitoringCommandListenerIfc listener)
		{
			boolean isEmpty = true;
			boolean moreToGo;
			int firstIndex;
			int numCmd;
			
			synchronized(m_currentCommandLock)
			{
				if (m_currentCommand != null)
				{
					isEmpty = m_currentCommand.m_objs.isEmpty();
				}

				moreToGo = true;
				firstIndex = 0;
				numCmd = 0;
			}
			
			while(moreToGo && !isEmpty)
			{

				// Batch k (counting from 1) starts at index (k-1)*10. With 25 items the batches
				// are 0–9 (progress 10), 10–19 (progress 20) and 20–24 (progress 25, last). With
				// exactly 20 items the second batch already takes the rest, because 20 < 20 is
				// false.
				firstIndex = firstIndex + 1;
				int i = (firstIndex - 1) * MAX_COMMANDS;
				Vector newVect = new Vector();
				synchronized(m_currentCommandLock) 
				{	
					if (m_currentCommand != null)
					{
						//if there aren't more than MAX_COMMANDS left then handle all
						if ((firstIndex * MAX_COMMANDS) < m_currentCommand.m_objs.size())
						{
							numCmd = firstIndex * MAX_COMMANDS;
							for (int j = 0; j < MAX_COMMANDS; j++)
							{
								newVect.add(m_currentCommand.m_objs.elementAt(i+j));
							}
						}
						else
						{
							numCmd = m_currentCommand.m_objs.size();
							moreToGo = false;
							for(int j = i; j < m_currentCommand.m_objs.size(); j++)
							{
								newVect.add(m_currentCommand.m_objs.elementAt(j));
							}
						}
						
						if (!newVect.isEmpty())
						{
							// Called with m_currentCommandLock held. stopAndClear therefore cannot
							// clear the command until this batch's wait has ended.
							giveCommandsToMoController(numCmd, newVect, listener);

							
							// m_remaining holds its own copy of the item list. Removing one head
							// element per item sent leaves only the items not yet sent, and that
							// is what getSerializableState saves.
							for(int j=0; j < newVect.size(); j++)
							{
								synchronized (m_remainingLock)
								{
									if(m_remaining != null)
									{
										m_remaining.m_objs.remove(0);
									}
								}
							}
						}
					}
					// The command is discarded when it has been cleared.
					isEmpty = (m_currentCommand == null);
				}
			}
		}

		private void giveCommandsToMoController(int numCmd, Vector newVect, MonitoringCommandListenerIfc listener)
		{
			int delay;
			MOController.Listener controllerListener;
			
			// Only ops with a 0x18 bit get a completion listener and the long wait. 272 (0x110)
			// and 784 (0x310) have one; 1088 (0x440) and 257 (0x101) do not, and their batches
			// just pause 100 ms.
			if ((m_currentCommand.m_ops & 0x18) != 0)
			{
				// Up to 20 s per batch. MOControllerOperationListener wakes the launcher early
				// once every item in the batch has reported back.
				delay = 20000;
				controllerListener = manager.new MOControllerOperationListener(m_currentCommand, 
						newVect);
			}
			else
			{
				delay = 100;
				controllerListener = null;
			}
			
			if (listener != null)
			{
				// numCmd counts the items sent so far, including this batch, against the total for
				// the command.
				listener.MonitoringCommandProgress(numCmd, m_currentCommand.m_objs.size());
			}

			// Perform the command on the list of devices.
			manager.m_moController.doOperation(newVect, m_currentCommand.m_ops, 
					m_currentCommand.m_refreshRate, controllerListener);
			
			synchronized(this)
			{					
				// The wait is on the launcher itself, the same monitor that stopAndClear and
				// MOControllerOperationListener notify.
				try
				{
					// Wait until the MOController has processed these items
					// or the delay has expired.
					wait(delay);
				} 
				catch (InterruptedException e)
				{
				}
			}
		}
	
	
		/**
		 * Will be non-null during the processing of the current command only.
		 */
		private void setCurrentCommand(MOCommand command)
		{
			synchronized (m_currentCommandLock)
			{
				m_currentCommand = command;
			}
		}
		
		private MOCommand getCurrentCommand()
		{
			MOCommand command = null;

			synchronized (m_currentCommandLock)
			{
				command = m_currentCommand;
			}
			return command;
		}
	
		/**
		 * Takes the queued commands one at a time and hands their items to the MOController
		 * in batches of 10, then waits for new commands.
		 */
		public void run()
		{			
			while (true)
			{	
				setCurrentCommand(null);

				synchronized(m_commandVector)
				{
					if(!m_commandVector.isEmpty()) 
					{
						setCurrentCommand((MOCommand)m_commandVector.remove(0));
					}
				}
				
				while(getCurrentCommand() != null)
				{
					MonitoringCommandListenerIfc listener = null;
					synchronized (m_currentCommandLock)
					{
						if (m_currentCommand != null)
						{
							// keep a copy of the command for serialization
							synchronized (m_remainingLock)
							{
								// A separate copy, since MOCommand clones the list.
								// processCurrentCommand trims it as batches are sent, and it is
								// what getSerializableState saves.
								m_remaining = new MOCommand(m_currentCommand.m_objs, 
										m_currentCommand.m_ops, m_currentCommand.m_refreshRate,
										m_currentCommand.m_listener);
							}
							
							// Update the map status colours before the operation starts.
							updateMapStatusColours();
							
							// Notify our callback that work is about to be started
							listener = m_currentCommand.m_listener;
							if (listener != null)
							{
								listener.MonitoringCommandStarted();
							}
						}
					}
					
					// Break up the MOCommand of x items to MO Controller in bunches of 10.
					manager.activateEventCache(true);
					
					// The event cache is held active for the whole command, paired with the
					// deactivate after it.
					processCurrentCommand(listener);

					manager.activateEventCache(false);

	    			// Notify our callback that work is complete
	    			if (listener != null) 
	    			{
	    				listener.MonitoringCommandCompleted();
	    			}

					synchronized(m_remainingLock) 
					{	
						// Cleared only when the command has finished, so a save taken mid-command
						// still has the remaining items.
						m_remaining = null;
					}
					//Take the next command or finish
					synchronized(m_commandVector)
					{
						if(!m_commandVector.isEmpty()) 
						{
							setCurrentCommand((MOCommand)m_commandVector.remove(0));
						}
						else
						{
							//Cancel this so we can wait on the vector to have data enqueued
							setCurrentCommand(null);	
						}
					}

				}

				//Wait here until notified
				synchronized(m_commandVector)
				{	
					try 
					{
						if (s_logger.isEnabledFor(Level.DEBUG))
						{
							s_logger.log(Level.DEBUG, "Waiting for a new command to come in");
						}
						// The notifyAll in addCommand ends this wait; the loop then takes the next
						// command.
						if (m_commandVector.isEmpty())
						{
							m_commandVector.wait();
						}
					} 
					catch (InterruptedException e)
					{
					}
				}
			}
		}
	}
}
