package com.calvavex.wsd.tns.server.device.objects.control;

import com.calvavex.wsd.tns.middleware.health.HealthItemDetails;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.config.settings.MOVolatileSettings;
import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.device.objects.MOFactoryListenerIfc;
import com.calvavex.wsd.tns.server.device.objects.MORefreshRateController;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredEndstation;
import com.calvavex.wsd.tns.server.device.objects.MonitoredItemIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectManager;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectSinkMux;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectTopology;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.health.datarep.ConnectionData;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.idserver.IDItemDetails;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForTopLevel;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;
import com.calvavex.wsd.tns.util.events.server.EventStatusNotifier;
import com.calvavex.wsd.tns.util.exception.TaskResult;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Controls the monitored objects.
 *
 */
public class MOController implements MOFactoryListenerIfc
{
	private static Logger s_logger = Logger.getLogger(MOController.class);

	// operation bits
	public static final int OP_RECREATE = 0x0001;
	public static final int OP_CREATE = 0x0002;
	public static final int OP_DESTROY = 0x0004;
	public static final int OP_ENABLE = 0x0008;
	public static final int OP_USERENABLE = 0x0010;
	private static final int OP_DISABLE_IFNECESSARY = 0x0020;
	public static final int OP_DISABLE = 0x0040;
	private static final int OP_STOPMONITORING = 0x0080;
	public static final int OP_SETREFRESHRATE = 0x0100;
	public static final int OP_ENABLE_DEPENDENT_OBJECTS = 0x0200;
	public static final int OP_DISABLE_DEPENDENT_OBJECTS = 0x0400;
	public static final int OP_RECREATE_NEIGHBOUR_DEVICES = 0x0800;
	private static final int OP_ENABLE_DEPENDENT_LINKS = 0x1000;
	private static final int OP_ENABLE_DEPENDENT_CORE_DEVICES = 0x2000;
	private static final int OP_ENABLE_DEPENDENT_ENDSTATIONS = 0x4000;
	private static final int OP_SET_LAST_COLOUR_GREEN = 0x8000;

	private static final String[] OP_NAMES = new String[] { 
			"recreate", 
			"create",
			"destroy",
			"enable",
			"user enable",
			"disable if ness",
			"disable",
			"stop",
			"set refresh",
			"enable dep obj",
			"disable dep obj",
			"recreate neighbors",
			"enable dep links",
			"enable dep core",
			"enable dep e/s",
			"set green"
	};

	// states for MOControlState.m_state
	private static final int S_COMPLETE = 1;					// ready for work from command, or work has finished
	private static final int S_WAITING_FOR_DEVICE = 2;			// waiting for a device this object depends on to finish its work
	private static final int S_WAITING_ASYNC = 3;				// waiting for the factory to create the monitored object
	private static final int S_PENDING_MOM_Q = 4;				// waiting in MOM queue to do some work
	private static final int S_PENDING_MONITORING_Q = 5;		// waiting in monitoring queue to do some work
	private static final int S_WORKING = 6;						// actually in doWork for this object
	private static final int S_RELEASED = 7;					// terminal state. object no longer used

	// states for MOControlState.m_userMonitoringState
	private static final int UMS_DISABLED = 1;
	private static final int UMS_ENABLING = 2;
	private static final int UMS_ENABLED = 3;

	private static final int AM_DEVICES = 0x0001;
	private static final int AM_LINKS = 0x0002;
	private static final int AM_EXISTING = 0x0004;
	private static final int AM_ENABLED = 0x0008;
	private static final int AM_CORE = 0x0010;
	private static final int AM_SEARCH = 0x0020;	

	// some common types
	private static final int A_DEVICES = AM_DEVICES;
	private static final int A_LINKS = AM_LINKS;
	private static final int A_CORELINKS = AM_CORE|A_LINKS;
	private static final int A_EXISTINGLINKS = A_LINKS|AM_EXISTING;
	private static final int A_ALL = AM_DEVICES|AM_LINKS;
	private static final int A_ALLEXISTING = A_ALL|AM_EXISTING;
	private static final int A_ALLEXISTINGSEARCH = A_ALLEXISTING|AM_SEARCH;

	// manipulators must be accessed synchronized on this
	private HashMap m_manipulators = new HashMap();	

	// whenever something needs doing, it gets placed in one of these queues.
	// these lists must be synch'd on this
	private LinkedList m_pendingMomQStates = new LinkedList();
	private LinkedList m_pendingMonitoringQStates = new LinkedList();

	// number of MO operations that started that haven't completed. this is only accessed within synchronized(m_unfinishedCountLock)
	private Object m_unfinishedCountLock = new Object();
	private int m_unfinishedCount = 0;

	// true if there is a CMCommand queued to process the queue states. these flags are only written to within synchronized(this)
	private boolean m_momWorkQueued = false;
	private boolean m_monitoringWorkQueued = false;

	// things we need to get at
	private MonitoredObjectManager m_manager;
	private MonitoredObjectTopology m_topology;
	private CMCommandQueue m_momQueue;
	private CMCommandQueue m_monitoringQueue;
	private CMCommandQueue m_statusQueue;
	private MonitoredObjectSinkMux m_moSink;
	private MORefreshRateController m_rates = MORefreshRateController.getInstance();

	public MOController(MonitoredObjectManager mom) {
		m_manager = mom;
		m_topology = mom.getMOtopology();
		m_momQueue = mom.getMonitoringQueue();
		m_monitoringQueue = SDToolkit.getMonitoringQueue();
		m_statusQueue = new CMCommandQueue("MonitoredObjectManager_StatusUpdates");
		m_moSink = new MonitoredObjectSinkMux(CFComponentFactory.getComponentFactory(), null, null);
	}

	/**
	 * Each id is handled separately through the single-id overload, so types that are not acted on
	 * are skipped one by one.
	 */
	public void doOperation(Vector ids, int opMask, int refreshRate, Listener l) {
		for (int i=0; i<ids.size(); i++) {
			doOperation((DRItemID) ids.get(i), opMask, refreshRate, l);
		}
	}

	public void doOperation(DRItemID[] ids, int opMask, int refreshRate, Listener l) {
		for (int i=0; i<ids.length; i++) {
			doOperation(ids[i], opMask, refreshRate, l);
		}
	}

	public void doOperation(DRItemID id, int opMask, int refreshRate, Listener l) {
		// only do enable/disable monitoring for nodes, links and VPNs
		if (id.getType() != 1 && id.getType() != 2 && id.getType() != 9) {
			return;
		}

		// Counted before queueing so that waitForCompletion also waits for operations that are
		// still queued and not yet requested.
		incrementUnfinishedCount();

		// the guts of requestOperations also needs to operate on the MO queue, so
		// to avoid locking problems queue it now
		new CMCommand(m_momQueue) {
			// Runs on the MOM queue and takes the controller lock there, because requestOperations
			// may add to the pending queues, which need the same lock.
			public void runCommand() {
				synchronized(MOController.this) {
					MOControlState state = MOController.this.getState(id, true);
					state.requestOperations(opMask, refreshRate, l);
				}
				MOController.this.decrementUnfinishedCount();
			}
		}.execute();
	}

	/**
	 * Requests a stop on every state, waits until all outstanding work has drained, then drops
	 * every state and resets the monitored object count.
	 */
	public void stopAndClear() {
		// disable all objects. needs to call stopMonitoring so that health
		// status is updated. (however, this only affecs the health client, the
		// server will still have the old health status stuff!)
		// (NB, no problems with synch, because the states wont try to do any work
		// until they get woken.)
		synchronized(this) {
			for (Iterator i = m_manipulators.values().iterator(); i.hasNext(); ) {
				MOControlState state = (MOControlState) i.next();
				state.requestStopMonitoring();
			}
			// Closed inside the lock so no new creation can begin after the stop requests are in
			// place.
			m_manager.getFactory().closeFactory();
		}
		
		// Must run without holding the controller lock: the queued commands being waited for need
		// that lock to finish, so waiting while holding it would never return.
		waitForCompletion();

		// clear all devices etc.
		synchronized(this) {
			// The count is reset here rather than decremented per state, because
			// setUserMonitoringState skips counting while OP_STOPMONITORING is pending.
			m_rates.resetMonitoredObjectCount();
			m_manipulators.clear();
		}
	}

	public synchronized Vector getMonitoredObjects() {
		Vector monitoredObjects = new Vector(m_manipulators.size());
		for (Iterator i = m_manipulators.values().iterator(); i.hasNext(); ) {
			MOControlState state = (MOControlState) i.next();
			if (state.m_mo != null) {
				monitoredObjects.add(state.m_mo);
			}
		}
		return monitoredObjects;
	}

	public synchronized Vector getMonitoredObjects(Vector itemIDList) {
		Vector monitoredObjects = new Vector(itemIDList.size());
		for (Iterator i = itemIDList.iterator(); i.hasNext(); ) {
			MOControlState state = (MOControlState) m_manipulators.get(i.next());
			if (state != null && state.m_mo != null) {
				monitoredObjects.add(state.m_mo);
			}
		}
		return monitoredObjects;
	}

	public synchronized MonitoredObjectIfc getMo(DRItemID id) {
		MOControlState state = getState(id, false);
		return (state != null) ? state.m_mo : null;
	}

	public synchronized MonitorIfc[] getAllMonitors(boolean includeEnabledMonitors, boolean includeDisabledMonitors) {
		return getAllMonitors(includeEnabledMonitors, includeDisabledMonitors, true);
	}

	public synchronized MonitorIfc[] getAllMonitors(boolean includeEnabledMonitors, boolean includeDisabledMonitors, boolean excludeDisabledObjects) {
		Vector monitors = new Vector();
		for (Iterator iterator = m_manipulators.values().iterator(); iterator.hasNext(); ) {
			MOControlState state = (MOControlState) iterator.next();
			if (state.m_mo != null && (!excludeDisabledObjects || state.m_mo.isEnabled()) && state.m_mo instanceof MonitoredObjectIfc) {
				getAllMonitors(includeEnabledMonitors, includeDisabledMonitors, state.m_mo, monitors);
			}
		}
		return (MonitorIfc[]) monitors.toArray(new MonitorIfc[monitors.size()]);
	}
	
	public synchronized MonitorIfc[] getAllMonitors(Vector itemIDList, boolean includeEnabledMonitors, boolean includeDisabledMonitors, boolean excludeDisabledObjects) {
		Vector monitors = new Vector();
		for (Iterator itemIter = itemIDList.iterator(); itemIter.hasNext(); ) {
			MOControlState state = (MOControlState) m_manipulators.get(itemIter.next());
			if (state != null && state.m_mo != null && (!excludeDisabledObjects || state.m_mo.isEnabled()) && state.m_mo instanceof MonitoredObjectIfc) {
				getAllMonitors(includeEnabledMonitors, includeDisabledMonitors, state.m_mo, monitors);
			}
		}
		return (MonitorIfc[]) monitors.toArray(new MonitorIfc[monitors.size()]);		
	}	

	/**
	 * Walks the health object tree depth first. Monitors are treated as leaves; any other child is
	 * descended into. A null child array ends that branch.
	 */
	private void getAllMonitors(boolean includeEnabledMonitors, boolean includeDisabledMonitors, BaseHealthObjectIfc monitoredObject, Vector monitors) {
		BaseHealthObjectIfc[] children = monitoredObject.getChildren();
		if (children == null) {
			return;
		}
		for (int i=0; i<children.length; i++) {
			if (children[i] instanceof MonitorIfc) {
				MonitorIfc monitor = (MonitorIfc) children[i];
				if (monitor.isEnabled()) {
					if (includeEnabledMonitors) monitors.addElement(monitor);
				} else {
					if (includeDisabledMonitors) monitors.addElement(monitor);
				}
			} else {
				getAllMonitors(includeEnabledMonitors, includeDisabledMonitors, children[i], monitors);
			}
		}	
	}

	public synchronized MonitorIfc[] getAllDisabledMonitors() {
		return getAllDisabledMonitors(true);
	}
	
	public synchronized MonitorIfc[] getAllDisabledMonitors(boolean excludeDisabledObjects) {
		return getAllMonitors(false, true, excludeDisabledObjects);
	}
	
	public synchronized MonitorIfc[] getAllDisabledMonitors(Vector itemIDList, boolean excludeDisabledObjects) {
		return getAllMonitors(itemIDList, false, true, excludeDisabledObjects);
	}

	public synchronized boolean haveVolatileSettingsChanged() {
		for (Iterator e = m_manipulators.values().iterator(); e.hasNext(); ) {
			MOControlState state = (MOControlState) e.next();
			if (	state.m_mo != null &&
					state.m_mo.getVolatileSettings().isChanged()) {
				return true;
			}
		}
		return false;
	}

	public synchronized void clearVolatileSettingsChanges() {
		for (Iterator e = m_manipulators.values().iterator(); e.hasNext(); ) {
			MOControlState state = (MOControlState) e.next();
			if (state.m_mo == null) continue;
			state.m_mo.getVolatileSettings().clearChanges();
		}
	}

	public synchronized Vector getDependants(MonitoredObjectIfc mo) {
		Vector v = new Vector();
		for (Iterator e = m_manipulators.values().iterator(); e.hasNext(); ) {
			MOControlState state = (MOControlState) e.next();
			if (state.m_mo == null) continue;
			if (state.m_mo.isDependentOn(mo)) {
				v.addElement(state.m_mo);
			}
		}
		return v;
	}

	public synchronized void monitoredObjectCreated(MonitoredObjectIfc mo, Object contextData, DRItemID id, TaskResult result) {
		MOControlState state = getState(id, result.isSuccessful());
		if (state != null) {
			state.monitoredObjectCreated(mo, result);
		}
	}

	/**
	 * Saves, per item, the current operations that can be replayed later. States with none of
	 * these bits in m_operations are not saved; this includes every completed state, since
	 * doFinish only completes once m_operations is zero.
	 */
	public synchronized Serializable getSerializableState() {
		HashMap hm = new HashMap();
		int opmask = OP_DESTROY|OP_ENABLE|OP_USERENABLE|OP_DISABLE_IFNECESSARY|OP_DISABLE
				|OP_ENABLE_DEPENDENT_OBJECTS|OP_DISABLE_DEPENDENT_OBJECTS|OP_ENABLE_DEPENDENT_LINKS
				|OP_ENABLE_DEPENDENT_CORE_DEVICES|OP_ENABLE_DEPENDENT_ENDSTATIONS;
		for (Iterator e = m_manipulators.values().iterator(); e.hasNext(); ) {
			MOControlState state = (MOControlState) e.next();
			if ((state.m_operations & opmask) == 0) {
				continue;
			}
			// OP_CREATE is always added so that replaying the mask builds the monitored object
			// before enabling it. Example: a saved OP_ENABLE (0x0008) is stored as 0x000A.
			int ops = (state.m_operations & opmask) | OP_CREATE;
			// This adds OP_USERENABLE for any state whose user monitoring is enabling or enabled,
			// so the user enable is replayed on restore.
			if ((opmask & OP_ENABLE) != 0 && state.m_userMonitoringState != UMS_DISABLED) {
				ops |= OP_USERENABLE;
			}
			hm.put(state.m_id, new Integer(ops));
		}
		return hm;
	}

	/**
	 * Replays a map made by getSerializableState. Items that are no longer in the topology, or
	 * that have no mask, are skipped. Each replay is queued with no refresh rate and no listener.
	 */
	public synchronized void setSerializableState(Serializable s) {
		if (s == null) return;
		HashMap hashMap = (HashMap) s;
		for (Iterator e = hashMap.keySet().iterator(); e.hasNext();) {
			DRItemID id = (DRItemID) e.next();
			Integer ops = (Integer) hashMap.get(id);
			if (m_topology.doesItemExist(id) && ops != null) {
				doOperation(id, ops.intValue(), -1, null);
			}
		}
	}

	public synchronized boolean isMonitoring(DRItemID id) {
	    MOControlState mos = getState(id, false);
	    return mos != null && mos.m_mo != null && mos.m_mo.getEnabledConfig() == MonitoredObjectIfc.AUTO;
	}
	
	public synchronized boolean isMonitoringEnabled(DRItemID id) {
	    MOControlState mos = getState(id, false);
	    return mos != null && mos.isMonitoringEnabled();
	}

	/**
	 * Blocks until every started operation has reached doFinish or doDestroy. An interrupt ends
	 * the wait early without any error being reported.
	 */
	private void waitForCompletion() {
		synchronized(m_unfinishedCountLock) {
			try {
				while (m_unfinishedCount > 0) {
					m_unfinishedCountLock.wait();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Creating a state for a link or VPN also creates the states of the devices at its ends,
	 * through the MOControlState constructor.
	 */
	private synchronized MOControlState getState(DRItemID id, boolean createIfRequired) {
		MOControlState state = (MOControlState) m_manipulators.get(id);
		if (state == null && createIfRequired) {
			state = new MOControlState(id);
			m_manipulators.put(id, state);
		}
		return state;
	}

	/**
	 * Reapplies the default rate only to objects that already use the default rate; objects with
	 * an explicit rate keep it. The caller must hold the controller lock.
	 */
	private void applyNewPollSettings() {
		for (Iterator e = m_manipulators.values().iterator(); e.hasNext(); ) {
			MOControlState state = (MOControlState) e.next();
			if (state.m_mo == null) continue;

			if (state.m_mo.isDefaultRefreshRate()) {
				state.m_mo.setDefaultRefreshRate();
			}
		}
	}

	private void incrementUnfinishedCount() {
		synchronized(m_unfinishedCountLock) {
			m_unfinishedCount++;
		}
	}

	private void decrementUnfinishedCount() {
		synchronized(m_unfinishedCountLock) {
			// Wakes waitForCompletion only when the last outstanding operation finishes.
			if (--m_unfinishedCount == 0) {
				m_unfinishedCountLock.notifyAll();
			}
		}
	}

	/**
	 * Appends the state and posts at most one drain command per queue. The flag stays set until
	 * the drain command finds the queue empty.
	 */
	private synchronized void addToPendingQueue(final MOControlState state, boolean monitoringQueue) {
		if (monitoringQueue) {
			m_pendingMonitoringQStates.addLast(state);
			if (!m_monitoringWorkQueued) {
				m_monitoringWorkQueued = true;
				new CMCommand(m_monitoringQueue) {
					public void runCommand() {
						MOController.this.doMonitoringQueueWork();
					}
				}.execute();
			}
		} else {
			m_pendingMomQStates.addLast(state);
			if (!m_momWorkQueued) {
				m_momWorkQueued = true;
				new CMCommand(m_momQueue) {
					public void runCommand() {
						MOController.this.doMomQueueWork();
					}
				}.execute();
			}
		}
	}

	/**
	 * Drains the MOM pending list, taking and releasing the lock once for each entry.
	 */
	private void doMomQueueWork() {
		for (;;) {
			synchronized(this) {
				MOControlState state = null;
				if (m_pendingMomQStates.size() != 0) {
					state = (MOControlState) m_pendingMomQStates.removeFirst();
					// Entries can be stale. A state may already have moved to the other queue,
					// been released, or be waiting, in which case its entry is skipped.
					if (state.m_state != S_PENDING_MOM_Q) continue;
					state.m_state = S_WORKING;
				} else {
					// The flag is cleared under the same lock as the empty check. An adder that
					// takes the lock after this sees false and posts a new drain command.
					m_momWorkQueued = false;			// hmm. as we release and reacquire the sync lock, I think
					return;								// this may be necessary, eg. if another thread adds to
														// q and sees queued=true while in the next bit of code.
				}

				state.doWork(false);
			}
		}
	}

	public void doMonitoringQueueWork() {
		while (!processMonitoringQueue()) {
		}
	}

    /**
     * Handles one entry per call, so the lock is released between entries. Returns true only once
     * the list is empty and the flag has been cleared.
     */
    private synchronized boolean processMonitoringQueue() {
        boolean finished = false;
        MOControlState state = null;
        if (m_pendingMonitoringQStates.size() == 0) {
            m_monitoringWorkQueued = false;
            finished = true;
        } else {
            state = (MOControlState) m_pendingMonitoringQStates.removeFirst();
            if (state.m_state == S_PENDING_MONITORING_Q) {
                state.m_state = S_WORKING;
                state.doWork(true);
            }
        }
        return finished;
    }

	/**
	 * Used only to build log text. Any exception, or a VPN that cannot be found, gives "<?>".
	 * Links and VPNs are named by recursing on their end items.
	 */
	static String getItemName(DRItemID id) {
		try {
			if (id == null) {
				return "<none>";
			} else if (id instanceof DRMapItemID) {
				return SDToolkit.getDB().getMapItem((DRMapItemID) id).getDisplayName();
			} else if (id instanceof DRLinkID) {
				DRLinkInfo li = SDToolkit.getDB().getLink((DRLinkID) id);
				return getItemName(li.getConnection1().getMapItemID())+" to "+getItemName(li.getConnection2().getMapItemID());
			} else if (id instanceof DRVPNID) {
				DRVPNInfo vpnInfo = SDToolkit.getDB().getVPN((DRVPNID)id);
				if(vpnInfo == null) return "<?>";
				return getItemName(vpnInfo.getNode1ID())+"to"+getItemName(vpnInfo.getNode2ID());
			}
		} catch (Exception e) {}
		return "<?>";
	}

	/**
	 * Get a human-readable description of the operations to be performed on a particular item.
	 *
	 * @param sb string buffer to put description into
	 * @param id item that the operations correspond to (used for logging name purposes)
	 * @param ops bitmask of operations
	 * @return true if any operations were found
	 */
	public static boolean getOperationsDescription(StringBuffer sb, DRItemID id, int ops) {
		boolean opFound = false;

		sb.append(getItemName(id)).append(':');

		// The bit at position i is named by OP_NAMES[i], so OP_NAMES must stay in the same order
		// as the OP_ bit values. Example: ops 0x0003 gives "name:recreate,create".
		for (int i=0; i<OP_NAMES.length; i++) {
			if ((ops & (1 << i)) != 0) {
				if (opFound) {
					sb.append(',');
				}
				opFound = true;
				sb.append(OP_NAMES[i]);
			}
		}

		return opFound;
	}

	/**
	 * Per-item state machine. All fields are read and written only while the controller lock is
	 * held. New requests go into the m_next fields and are merged into the current fields at the
	 * start of doWork.
	 */
	public class MOControlState {
		private DRItemID m_id;
		private MonitoredObjectIfc m_mo = null;			// null if no monitored object has been created
		private int m_state = S_COMPLETE;
		private int m_userMonitoringState = UMS_DISABLED;

		// current operations
		private int m_operations = 0;
		/**
		 * -1 means no rate was requested. 0 means look up the configured rate (see
		 * doSetRefreshRate).
		 */
		private int m_refreshRate = -1;
		private Vector m_listeners = null;				// list of Controller.Listener's

		// next operations 
		private int m_nextOperations = 0;
		private int m_nextRefreshRate = -1;
		private Vector m_nextListeners = null;

		// stuff we depend on, and stuff that depends on us
		private Vector m_deviceStatesThisDependsOn = null;
		private Vector m_linkStatesDependentOnThis = null;

		// caches. only up to date for nodes, links and VPNs
		private DRItemID[] m_adjacentLinks = null;
		private DRItemID[] m_adjacentVPNs = null;
		private DRItemID[] m_adjacentDevices = null;

		/**
		 * Fills the adjacency caches from the topology. Links and VPNs then register with each end
		 * device in both directions, so a device can wake its dependent links and release can
		 * unlink both sides.
		 */
		MOControlState(DRItemID id) {
			m_id = id;

			if (m_id instanceof DRLinkID) {
				m_adjacentDevices = m_topology.getEndsOfLink(m_id);
			}

			if (m_id instanceof DRNodeID) {
				m_adjacentLinks = m_topology.findAllLinksToDevice(m_id);
				m_adjacentVPNs = m_topology.findAllVPNsToDevice(m_id);
			}
			
			if (m_id instanceof DRVPNID) {
				m_adjacentDevices = m_topology.getEndsOfVpn(m_id);
			}

			if (m_id instanceof DRLinkID||m_id instanceof DRVPNID) {
				DRItemID[] ends = getAdjacentObjects(A_DEVICES);
				for (int i=0; ends!=null&&i<ends.length; i++) {
					MOControlState deviceState = MOController.this.getState(ends[i], true);
					
					if (deviceState.m_linkStatesDependentOnThis == null) {
						deviceState.m_linkStatesDependentOnThis = new Vector(2);
					}
					deviceState.m_linkStatesDependentOnThis.add(this);
					
					if (m_deviceStatesThisDependsOn == null) {
						m_deviceStatesThisDependsOn = new Vector(2);
					}
					m_deviceStatesThisDependsOn.add(deviceState);
				}
			}
		}

		/**
		 * Undoes the registrations made in the constructor and removes this state from the
		 * controller map.
		 */
		private void release() {
			if (m_deviceStatesThisDependsOn != null) {
				for (int i=0; i<m_deviceStatesThisDependsOn.size(); i++) {
					MOControlState state = (MOControlState) m_deviceStatesThisDependsOn.get(i);
					state.m_linkStatesDependentOnThis.remove(this);
					if (state.m_linkStatesDependentOnThis.size() == 0) {
						state.m_linkStatesDependentOnThis = null;
					}
				}
				m_deviceStatesThisDependsOn = null;
			}

			if (m_linkStatesDependentOnThis != null) {
				for (int i=0; i<m_linkStatesDependentOnThis.size(); i++) {
					MOControlState state = (MOControlState) m_linkStatesDependentOnThis.get(i);
					state.m_deviceStatesThisDependsOn.remove(this);
					if (state.m_deviceStatesThisDependsOn.size() == 0) {
						state.m_deviceStatesThisDependsOn = null;
					}
					// A link blocked on this device would otherwise stay waiting forever, since
					// this device will never complete again.
					if (state.m_state == S_WAITING_FOR_DEVICE) {
						state.m_state = S_WORKING;
						state.requestDoWork(false);
					}
				}
				m_linkStatesDependentOnThis = null;
			}
			
			m_manipulators.remove(m_id);
		}

		/**
		 * Request stuff to be done to the monitored object.
		 *
		 * This is the main guy used by outside classes to cause work to be done.
		 */
		void requestOperations(int opMask, int refreshRate, Listener l) {
			// add operations. supply refresh rate to set, if appropriate
			m_nextOperations |= opMask;
			// The rate is taken only with OP_SETREFRESHRATE; otherwise any earlier requested rate
			// is kept.
			if ((opMask & OP_SETREFRESHRATE) != 0) {
				m_nextRefreshRate = refreshRate;
			}
			if (l != null) {
				if (m_nextListeners == null) {
					m_nextListeners = new Vector(2);
				}
				// A listener added twice before the work starts is called only once.
				if (!m_nextListeners.contains(l)) {
					m_nextListeners.add(l);
				}
			}
			// queue work for this object
			requestDoWork(false);
		}

		/**
		 * Drops every queued request and leaves only OP_STOPMONITORING. OP_STOPMONITORING is set
		 * before the state change, so the monitored object count is not touched.
		 */
		void requestStopMonitoring() {
			// stop the monitoring service, and set current operations in case we are
			// in limbo waiting for a device to come back.
			m_nextOperations = 0;
			m_operations = OP_STOPMONITORING;
			setUserMonitoringState(UMS_DISABLED);
			requestDoWork(false);
		}

		boolean isMonitoringEnabled() {
		    // A pending or current disable overrides any enable, whether that enable is recorded
		    // or still pending.
		    boolean enabled = m_userMonitoringState == UMS_ENABLED || (m_operations & (OP_ENABLE|OP_USERENABLE)) != 0 || (m_nextOperations & (OP_ENABLE|OP_USERENABLE)) != 0;
		    boolean disabled = (m_operations & OP_DISABLE) != 0 || (m_nextOperations & OP_DISABLE) != 0;
		    return enabled && !disabled; 
		}

		private boolean contains(DRItemID[] idList, DRItemID id) {
			if (idList == null) {
				return false;
			}
			for (int i=0; i<idList.length; i++) {
				if (idList[i].equals(id)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Get a list of all adjacent objects.
		 *
		 */
		private DRItemID[] getAdjacentObjects(int type) {
			// With AM_SEARCH, every known state is scanned for one whose caches list this id,
			// instead of reading this state's own caches. The result is never null; it may be
			// empty.
			Vector ret = new Vector();

			if ((type & AM_SEARCH) != 0) {
				for (Iterator e = m_manipulators.values().iterator(); e.hasNext(); ) {
					MOControlState state = (MOControlState) e.next();
					if (contains(state.m_adjacentDevices, m_id)||contains(state.m_adjacentLinks, m_id)|| contains(state.m_adjacentVPNs, m_id)) {
						ret.add(state.m_id);
					}
				}
			} else {
				// get adjacent devices
				if (	(type & AM_DEVICES) != 0 &&
						(m_id instanceof DRLinkID||m_id instanceof DRVPNID)) {
					DRItemID[] devices = m_adjacentDevices;
					for (int i=0; i<devices.length; i++) {
						MOControlState state = MOController.this.getState(devices[i], false);
	
						// ignore this device under certain conditions
						if (	(((type & AM_EXISTING) != 0) && state == null) ||														// device has to exist
								(((type & AM_ENABLED) != 0) && (state.m_mo == null || state.m_mo.isEnabled() == false)) ||				// device has to be enabled
								!(devices[i] instanceof DRNodeID)||
								ret.contains(devices[i])) {
							continue;
						}
	
						ret.add(devices[i]);
					}
				}
	
				// get adjacent links/VPNs
				if (	(type & AM_LINKS) != 0 &&
						m_id instanceof DRNodeID) {
					DRItemID[] linkIds = m_adjacentLinks;
					for (int i=0; i<linkIds.length; i++) {
						DRItemID checkId = linkIds[i];
						boolean addLink = true;
	
						// check that we want core links
						if (	addLink == true &&
								(linkIds[i] instanceof DRLinkID) &&
								(type & AM_CORE) != 0 &&
								m_mo != null) {
							// With AM_CORE, a link that the device lists as non-core is dropped.
							// Links that the device does not list are kept.
							Vector vLinks = ((MonitoredDeviceIfc)m_mo).getLinks();
							Enumeration e = vLinks.elements();
							while (addLink && e.hasMoreElements()) {
								ConnectionData linkData = (ConnectionData) e.nextElement();
								if (linkData.getID().equals(checkId)) {
									addLink = linkData.isCore();
								}
							}
						}
	
						// check that it already exists
						if (	addLink == true &&
								((type & AM_EXISTING) != 0)) {
							MOControlState state = MOController.this.getState(checkId, false);
							if (state == null) addLink = false;
	
							// check that it is enabled
							if (	addLink == true &&
									((type & AM_ENABLED) != 0) &&
									(state.m_mo == null || state.m_mo.isEnabled() == false)) {
								addLink = false;
							}
						}
	
						if (addLink) {
							ret.add(checkId);
						}
					}
					
					DRItemID[] vpnIds = m_adjacentVPNs;
					for (int i=0; i<vpnIds.length; i++) {
						DRItemID checkId = vpnIds[i];
						boolean addVPN = true;
	
						// VPNs are always treated as core
						if (	addVPN == true &&
								(vpnIds[i] instanceof DRVPNID) &&
								m_mo != null) {
							Vector vVPNs = ((MonitoredDeviceIfc)m_mo).getVPNs();
							Enumeration e = vVPNs.elements();
							while (addVPN && e.hasMoreElements()) {
								ConnectionData vpnData = (ConnectionData) e.nextElement();
								if (vpnData.getID().equals(checkId)) {
									addVPN = true;
								}
							}
						}
	
						// check that it already exists
						if (	addVPN == true &&
								((type & AM_EXISTING) != 0)) {
							MOControlState state = MOController.this.getState(checkId, false);
							if (state == null) addVPN = false;
	
							// check that it is enabled
							if (	addVPN == true &&
									((type & AM_ENABLED) != 0) &&
									(state.m_mo == null || state.m_mo.isEnabled() == false)) {
								addVPN = false;
							}
						}
	
						if (addVPN) {
							ret.add(checkId);
						}
					}					
				}
			}

			DRItemID[] reta = new DRItemID[ret.size()];
			ret.copyInto(reta);

			return reta;
		}

		private void doOperationOnAdjacent(int type, int opMask, int refreshSpeed, boolean blockIfWaitingForDevice) {
			// queue operation on requested objects.
			MOController.this.doOperation(getAdjacentObjects(type), opMask, refreshSpeed, null);

			// block if waiting for objects that we depend on.
			if (blockIfWaitingForDevice) {
				blockIfWaitingForDevice();
			}
		}

		/**
		 * Wake up any links that are waiting for this device.
		 */
		private void wakeDependentLinks() {
			if (m_linkStatesDependentOnThis == null) {
				return;
			}

			for (int i=0; i<m_linkStatesDependentOnThis.size(); i++) {
				MOControlState state = (MOControlState) m_linkStatesDependentOnThis.get(i);
				if (state.m_state == S_WAITING_FOR_DEVICE) {
					state.m_state = S_WORKING;
					state.requestDoWork(false);
				}
			}
		}

		/**
		 * Request that work be done.
		 *
		 * Queues this state on the requested queue if it is complete or working,
		 * counting it as unfinished when it starts from complete.
		 */
		private void requestDoWork(boolean onMonitoringQueue) {
			// Each busy period is counted once, when it leaves S_COMPLETE. Requeueing from
			// S_WORKING does not count it again, and doFinish or doDestroy balances the count.
			if (m_state == S_COMPLETE) {
				if (s_logger.isDebugEnabled()) {
					s_logger.debug("requestDoWork on "+getItemName(m_id)+", count "+m_unfinishedCount);
				}
				incrementUnfinishedCount();
			}

			// A state that is already pending stays in its queue; the new bits wait in
			// m_nextOperations. Waiting states are requeued by whoever wakes them.
			if (m_state == S_COMPLETE || m_state == S_WORKING) {
				addToPendingQueue(this, onMonitoringQueue);
				if (onMonitoringQueue) {
					m_state = S_PENDING_MONITORING_Q;
				} else {
					m_state = S_PENDING_MOM_Q;
				}
			}
		}

		/**
		 * Do the given operation if m_state == S_WORKING.
		 *
		 * Pulls the operation off the m_operations list and sets it to complete.
		 *
		 * If the monitoring queue status isn't what is required, it sets the status of the object to
		 * pending on the correct queue and returns false.
		 *
		 * @return true if the operation has started
		 */
		private boolean startOperation(boolean onMonitoringQueue, boolean needToBeOnMonitoringQueue, int opMask) {
			// Once a step has moved the state out of S_WORKING (requeued, waiting, or released),
			// every later step in the same doWork pass returns false here. The remaining bits are
			// then handled on the next pass.
			if (m_state != S_WORKING) {
				return false;
			}
			
			if ((m_operations & opMask) == 0) {
				return false;
			}
			
			// Requeues on the required queue and leaves the bit set, so that the operation runs
			// from that queue on a later pass.
			if (onMonitoringQueue != needToBeOnMonitoringQueue) {
				requestDoWork(needToBeOnMonitoringQueue);
				return false;
			}

			// The bit is cleared before the operation runs, so the operation may set it again to
			// run once more.
			m_operations &= ~opMask;
			return true;
		}

		private boolean startOperation(int opMask) {
			if (m_state != S_WORKING) {
				return false;
			}
			
			if ((m_operations & opMask) == 0) {
				return false;
			}
			
			m_operations &= ~(opMask);					// reset op mask
			return true;
		}

		private boolean startOperation() {
			if (m_state != S_WORKING) {
				return false;
			}
			return true;
		}

		private boolean startOperation(boolean onMonitoringQueue, boolean needToBeOnMonitoringQueue) {
			if (m_state != S_WORKING) {
				return false;
			}
			
			if (onMonitoringQueue != needToBeOnMonitoringQueue) {
				requestDoWork(needToBeOnMonitoringQueue);
				return false;
			}
			
			return true;
		}

		/**
		 * Do the work required to enable or disable monitoring.
		 *
		 * Called while processing one of the pending queues, with the controller locked.
		 * Operations that must run on the other queue re-queue this state.
		 *
		 * @see #requestOperations
		 * @see #requestStopMonitoring
		 */
		void doWork(boolean onMonitoringQueue) {
			if (s_logger.isDebugEnabled()) {
				StringBuffer sb = new StringBuffer();
				if (getOperationsDescription(sb, m_id, m_operations)) {
					s_logger.debug(sb);
				}
			}

			// add all "extra" operations to set
			m_operations |= m_nextOperations;
			m_nextOperations = 0;

			// use requested refresh rate
			if (m_nextRefreshRate != -1) {
				m_refreshRate = m_nextRefreshRate;
			}
			m_nextRefreshRate = -1;

			// gather callbacks
			if (m_nextListeners != null) {
				if (m_listeners != null) {
					// Listeners from several requests are merged, and all of them are called
					// together by the next callListeners.
					m_listeners.addAll(m_nextListeners);
				} else {
					m_listeners = m_nextListeners;
				}
			}
			m_nextListeners = null;

			if (startOperation(OP_USERENABLE)) doUserEnable();

			if (startOperation(OP_ENABLE_DEPENDENT_OBJECTS)) doEnableDependentObjects();
			
			// A link or VPN stops here until its end devices are complete; wakeDependentLinks or
			// release sets it working again.
			blockIfWaitingForDevice();

			if (startOperation(OP_ENABLE_DEPENDENT_CORE_DEVICES)) doEnableDependentCoreDevices();
			
			if (startOperation(onMonitoringQueue, true, OP_DESTROY)) doDestroy();
			if (startOperation(onMonitoringQueue, true, OP_STOPMONITORING)) doStopMonitoring();
			if (startOperation(onMonitoringQueue, true, OP_RECREATE_NEIGHBOUR_DEVICES)) doOperationOnAdjacent(A_ALLEXISTING, OP_RECREATE, -1, true);
			if (startOperation(onMonitoringQueue, true, OP_RECREATE)) doRecreate();
			// doCreate leaves the state in S_WAITING_ASYNC, which pauses the rest of this pass
			// until monitoredObjectCreated requeues it on the monitoring queue.
			if (startOperation(onMonitoringQueue, false, OP_CREATE)) doCreate();
			if (startOperation(onMonitoringQueue, true, OP_SET_LAST_COLOUR_GREEN)) doSetLastColourGreen();

			if (startOperation(OP_ENABLE_DEPENDENT_ENDSTATIONS)) doEnableDependentEndstations();
			
			if (startOperation(onMonitoringQueue, true, OP_DISABLE_IFNECESSARY)) doDisableIfNecessary();

			// This step has no bit of its own; it runs when both bits are present and clears both.
			if (startOperation() && (m_operations & OP_ENABLE) != 0 && (m_operations & OP_DISABLE) != 0) doCombineEnableAndDisable();

			if (startOperation(OP_ENABLE_DEPENDENT_LINKS)) doEnableDependentLinks();

			if (startOperation(onMonitoringQueue, true, OP_SETREFRESHRATE)) doSetRefreshRate();
			if (startOperation(onMonitoringQueue, true, OP_ENABLE)) doEnable();
			if (startOperation(onMonitoringQueue, true, OP_DISABLE)) doDisable();
			if (startOperation(OP_DISABLE_DEPENDENT_OBJECTS)) doDisableDependentObjects();
			if (startOperation(onMonitoringQueue, true, OP_STOPMONITORING)) doStopMonitoring();
			// doFinish must run on the MOM queue, so a pass that ends on the monitoring queue is
			// requeued once more before it completes.
			if (startOperation(onMonitoringQueue, false)) doFinish();
		}

		/**
		 * Called once the monitored object is created.
		 *
		 * @see MOFactoryListenerIfc#monitoredObjectCreated
		 */
		private void monitoredObjectCreated(MonitoredObjectIfc mo, TaskResult result) {
			// record whether we were successful or not
			if (result.isSuccessful()) {
				m_mo = mo;

				// A new object gets rate 0 unless a rate was requested, so doSetRefreshRate
				// applies the configured rate for the item.
				if ((m_operations & OP_SETREFRESHRATE) == 0) {
					m_operations |= OP_SETREFRESHRATE;
					m_refreshRate = 0;
				}
			} else if (result.getFailureID() != MonitoredObjectIfc.FAILURE_CLOSED) {
				setMonitoringDisabledInVolatileSettings();
			}

			// if we are waiting, notify now
			if (m_state == S_WAITING_ASYNC) {
				m_state = S_WORKING;
				requestDoWork(true);
				// supply a new MO object to the health client controller, if there is one
				if (SDToolkit.getHealthClient() != null) {
					SDToolkit.getHealthClient().itemServerObjectChanged(m_id, mo);
				}

				// failed to create, so drop the pending operations that need the object
				if (!result.isSuccessful()) {
					// These operations need an object, so they are dropped when creation fails;
					// the remaining operations still run.
					m_operations &= ~(OP_ENABLE|OP_DISABLE|OP_SETREFRESHRATE|OP_ENABLE_DEPENDENT_OBJECTS|OP_DISABLE_DEPENDENT_OBJECTS|OP_SET_LAST_COLOUR_GREEN);

					// if we were enabled, then undo this
					if (m_userMonitoringState != UMS_DISABLED) {
						if (SDToolkit.getHealthClient() != null) {
							SDToolkit.getHealthClient().itemMonitoringFailure(m_id, result);
						}
						setUserMonitoringState(UMS_DISABLED);
					}

					SDToolkit.getHealthMux().notifyStatusChange(m_id, -1);
				}
			}

			callListeners(result);
		}

		/**
		 * Mark the volatile settings for this device as not monitored.
		 *
		 * This is only called when we *fail* to enable monitoring. So no need to execute a
		 * monitoringStopped.
		 */
		private void setMonitoringDisabledInVolatileSettings() {
			MOVolatileSettings vs = (MOVolatileSettings) SDToolkit.getDB().getBlob(m_id);
			if (vs != null && vs.getInteger("MONITORING_ENABLED") == 2) {
				vs.setMonitoringEnabled(0);
			}
		}

		/**
		 * If any device that this object depends on has not completed its work,
		 * move this object into the waiting for device state. The device wakes it
		 * once it has finished.
		 *
		 * This only has an effect if m_state == S_WORKING and
		 * m_deviceStatesThisDependsOn != null.
		 */
		private void blockIfWaitingForDevice() {
			// Only one dependency needs to be incomplete for the state to block.
			if (m_state == S_WORKING && m_deviceStatesThisDependsOn != null) {
				for (int i=0; i<m_deviceStatesThisDependsOn.size(); i++) {
					MOControlState state = (MOControlState) m_deviceStatesThisDependsOn.get(i);
					if (state.m_state != S_COMPLETE) {
						m_state = S_WAITING_FOR_DEVICE;
					}
				}
				return;
			}
		}

		private void doUserEnable() {
			if (m_userMonitoringState == UMS_DISABLED) {
				// Without an object yet, the green state is set by OP_SET_LAST_COLOUR_GREEN after
				// creation.
				if (m_mo != null && m_mo instanceof MonitoredItemIfc) {
					((MonitoredItemIfc)m_mo).setLastHealthState(0);
				} else {
					// set the last health state once the monitored object has been created
					m_operations |= OP_SET_LAST_COLOUR_GREEN;
				}
				setUserMonitoringState(UMS_ENABLING);
			} else if (m_userMonitoringState == UMS_ENABLED) {
				// An already enabled item goes back to enabling, so doEnable reports it to the
				// health client again as newly enabled.
				setUserMonitoringState(UMS_ENABLING);
			}

			// create and enable the monitored object
			m_operations |= OP_CREATE|OP_ENABLE;
		}

		private void doEnableDependentObjects() {
			// queue the dependent enables and create the devices at the ends of a link or VPN
			m_operations |= OP_ENABLE_DEPENDENT_LINKS|OP_ENABLE_DEPENDENT_CORE_DEVICES|OP_ENABLE_DEPENDENT_ENDSTATIONS;
			doOperationOnAdjacent(A_DEVICES, OP_CREATE, -1, false);
		}
		
		private void doEnableDependentCoreDevices() {
			// If we enabled a link...
			if (m_id.getType() == 2) {
				// Get the devices that this link depends on.
				DRItemID[] devices = getAdjacentObjects(A_DEVICES);

				// Is one of them an enabled, fully monitored managed device?
				boolean gotProbe = false;
				for (int i =0; i<devices.length; i++) {
					// getState with true creates states for end devices that have none yet.
					MOControlState state = MOController.this.getState(devices[i], true);
					if (state.m_mo instanceof ManagedDeviceIfc
							&& state.m_mo.isEnabled()
							&& state.m_mo.isFullyMonitored()) {
						gotProbe = true;
					}
				}

				// If not, create and enable the devices
				if (!gotProbe) {
					for (int i=0; i<devices.length; i++) {
						MOControlState state = MOController.this.getState(devices[i], true);
						state.requestOperations(OP_CREATE|OP_ENABLE, -1, null);
					}
				}
			}
			
			// If we enabled a VPN...
			if (m_id.getType() == 9) {
				// Get the devices that this VPN depends on.
				DRItemID[] devices = getAdjacentObjects(A_DEVICES);

				// Is one of them an enabled, fully monitored managed device that knows this VPN?
				boolean gotProbe = false;
				for (int i =0; i<devices.length; i++) {
					MOControlState state = MOController.this.getState(devices[i], true);
					if (state.m_mo instanceof ManagedDeviceIfc
							&& state.m_mo.isEnabled()
							&& state.m_mo.isFullyMonitored()) {
						Vector vpns = ((ManagedDeviceIfc)state.m_mo).getVPNs();
						if (vpns != null) {
							for (int vCount=0; vCount<vpns.size(); vCount++) {
								ConnectionData cd = (ConnectionData)vpns.elementAt(vCount);
								if (cd.getID()
										.equals(m_id)) {
									gotProbe = true;
									break;
								}
							}
						}						
					}
				}

				// If not, create and enable the devices
				if (!gotProbe) {
					for (int i=0; i<devices.length; i++) {
						MOControlState state = MOController.this.getState(devices[i], true);
						state.requestOperations(OP_CREATE|OP_ENABLE, -1, null);
					}
				}
			}
		}
		

		/**
		 * Operations referencing new dependent endstations that need to be enabled when a new core link is enabled. 
		 */
		private void doEnableDependentEndstations() {
			if (m_id instanceof DRLinkID||m_id instanceof DRVPNID) {
				DRItemID[] devices = getAdjacentObjects(A_DEVICES);

				for (int i=0; i<devices.length; i++) {
					MOControlState state = MOController.this.getState(devices[i], true);

					if (state.isNonCoreEndstation()) {
						state.requestOperations(OP_CREATE|OP_ENABLE, -1, null);
					}
				}
			}
		}

		/**
		 * Destroy the monitored object corresponding to this device.
		 */
		private void doDestroy() {
			// Unlike doFinish, this ends the state for good: the state is released and removed
			// from the map, and the unfinished count is decremented here because doFinish will
			// never run.
			if (m_mo != null) {
				if (SDToolkit.getHealthClient() != null) {
					SDToolkit.getHealthClient().monitoringStopped(m_mo);
				}
				m_mo.disableMonitoring();
				m_moSink.monitoringDisabled(m_mo);
				if (m_mo instanceof BaseMonitoredConnectionIfc) {
					((BaseMonitoredConnectionIfc)m_mo).disconnectLink();
				}
			}
			if (s_logger.isDebugEnabled()) {
				s_logger.debug("doDestroy on "+getItemName(m_id)+", count "+m_unfinishedCount);
			}
			// Queued before release, so that neighbours reachable through the shared caches
			// re-check themselves against this item's removal.
			doOperationOnAdjacent(A_ALLEXISTINGSEARCH, OP_DISABLE_IFNECESSARY|OP_RECREATE, -1, true);
			m_mo = null;
			// Set before callListeners so that listeners of still-pending requests are also
			// answered.
			m_state = S_RELEASED;
			setUserMonitoringState(UMS_DISABLED);
			callListeners(new TaskResult(false));
			decrementUnfinishedCount();
			release();
		}

		/**
		 * Destroy everything about the device, and recreate it.
		 */
		private void doRecreate() {
			// The caches are refreshed first, because the topology may have changed since the
			// state was created.
			if (m_id instanceof DRLinkID) {
				m_adjacentDevices = m_topology.getEndsOfLink(m_id);
			}

			if (m_id instanceof DRNodeID) {
				m_adjacentLinks = m_topology.findAllLinksToDevice(m_id);
				m_adjacentVPNs = m_topology.findAllVPNsToDevice(m_id);
			}
			
			if (m_id instanceof DRVPNID) {
				m_adjacentDevices = m_topology.getEndsOfVpn(m_id);
			}

			if (m_mo != null) {
				// object already exists, so request that it be created again, and enabled if it was enabled
				m_operations |= OP_CREATE;
				if (m_mo.isEnabled() && (m_operations & OP_DISABLE) == 0) {
					m_operations |= OP_ENABLE;

					// ensure that the new object is set to use the correct rate
					if ((m_operations & OP_SETREFRESHRATE) == 0) {
						m_operations |= OP_SETREFRESHRATE;
					}

					// The enable, and the rate if none was requested, are queued so the new object
					// takes over the old one's monitoring.
					m_mo.stopMonitoring(MonitoredObjectIfc.SHUTDOWN_TEMPORARY);
				} else {
					m_mo.disableMonitoring();
				}
				m_moSink.monitoringDisabled(m_mo);
				m_mo = null;
				// Existing links hold the old device object, so they are recreated too.
				doOperationOnAdjacent(A_EXISTINGLINKS, OP_RECREATE, -1, true);
			}
		}

		/**
		 * Create a monitored object for this device.
		 */
		private void doCreate() {
			if (m_mo == null) {
				Vector ids = new Vector(1);
				ids.add(m_id);
				m_manager.getFactory().createMonitoredObjects(ids, MOController.this, m_momQueue, null);
				m_state = S_WAITING_ASYNC;
			} else {
				callListeners(new TaskResult());
			}
		}

		private void doSetLastColourGreen() {
			if (m_mo != null && m_mo instanceof MonitoredItemIfc) {
				((MonitoredItemIfc)m_mo).setLastHealthState(0);
			}
		}

		/**
		 * Form of disable, usually executed for things that depend on what we
		 * are about to disable.
		 */
		private void doDisableIfNecessary() {
			if (m_id instanceof DRLinkID) {
				// disable the link if no enabled managed device is at either end
				boolean gotEnabledManagedDevice = false;
				if (m_deviceStatesThisDependsOn != null) {
					for (int i=0; i<m_deviceStatesThisDependsOn.size(); i++) {
						MOControlState state = (MOControlState) m_deviceStatesThisDependsOn.get(i);
						if (state.m_mo != null && state.m_mo.isEnabled() && !(state.m_mo instanceof MonitoredEndstation)) {
							gotEnabledManagedDevice = true;
						}
					}
				}
	
				// A link stays enabled only while an enabled non-endstation device at one of its
				// ends is present.
				if (gotEnabledManagedDevice == false) {
					m_operations |= OP_DISABLE|OP_DISABLE_DEPENDENT_OBJECTS;
				}
			} else if (m_id instanceof DRVPNID) {				// Disable VPN when no enabled connected device knows it
				boolean gotEnabledManagedDevice = false;
				if (m_deviceStatesThisDependsOn != null) {
					for (int i=0; i<m_deviceStatesThisDependsOn.size(); i++) {
						MOControlState state = (MOControlState) m_deviceStatesThisDependsOn.get(i);
						if (state.m_mo != null && state.m_mo.isEnabled() && state.m_mo instanceof MonitoredDeviceIfc) {
							Vector vpns = ((MonitoredDeviceIfc)state.m_mo).getVPNs();
							if(vpns != null) {
								for (int vCount=0; vCount<vpns.size(); vCount++) {
									ConnectionData cd = (ConnectionData)vpns.elementAt(vCount);
									if(cd.getID()
											.equals(m_id)) {
										gotEnabledManagedDevice = true;
										break;
									}
								}
							}						
						}
					}
				}
	
				// A VPN stays enabled only while an enabled device at one of its ends lists this
				// VPN.
				if (gotEnabledManagedDevice == false) {
					m_operations |= OP_DISABLE|OP_DISABLE_DEPENDENT_OBJECTS;
				}				
			}
		}

		/**
		 * Combine enable and disable into just a disable, to clear up any
		 * ordering problems.
		 */
		private void doCombineEnableAndDisable() {
			// When enable and disable are both pending, neither runs. The item ends up disabled
			// for the user, without its object being disabled here.
			SDToolkit.getHealthMux().notifyStatusChange(m_id, -1);
			m_operations &= ~(OP_ENABLE|OP_DISABLE);
			if (m_mo != null && SDToolkit.getHealthClient() != null) {
				SDToolkit.getHealthClient().monitoringStopped(m_mo);
			}
			setUserMonitoringState(UMS_DISABLED);
		}

		/**
		 * Operations referencing new dependent links.
		 */
		private void doEnableDependentLinks() {
			// only for managed devices, not for links or VPNs
			if (!(m_id instanceof DRLinkID)&& !(m_id instanceof DRVPNID) && m_mo instanceof ManagedDeviceIfc) {
				doOperationOnAdjacent(A_CORELINKS, OP_CREATE|OP_ENABLE, -1, true);
			}
		}

		/**
		 * Enable monitoring of a particular object (assuming that there is a monitored object corresponding to this device).
		 */
		private void doEnable() {
			if (m_mo != null) {
				// Sinks and adjacent links are notified only when the object goes from disabled to
				// enabled.
				boolean wasEnabled = m_mo.isEnabled(); 

				if (m_userMonitoringState == UMS_DISABLED && m_mo instanceof MonitoredItemIfc) {
					((MonitoredItemIfc)m_mo).setLastHealthState(0);
				}

				m_mo.enableMonitoring();
				if (wasEnabled == false) {
					m_moSink.monitoringEnabled(m_mo);
					if (m_mo instanceof ManagedDeviceIfc) {
						// Links of a managed device are recreated so they pick up the newly
						// enabled device.
						doOperationOnAdjacent(A_EXISTINGLINKS, OP_RECREATE, -1, false);
					}
				}

				// comms health stuff, for the health client if there is one
				if (m_userMonitoringState == UMS_ENABLING) {
					if (SDToolkit.getHealthClient() != null) {
						SDToolkit.getHealthClient().monitoringEnabled(m_id, m_mo, new HealthItemDetails(IDItemDetails.getName(m_id)), new TaskResult());
					}
					SDToolkit.getHealthMux().notifyStatusChange(m_id, 0);
				} else if (SDToolkit.getHealthClient() != null) {
					SDToolkit.getHealthClient().itemServerObjectChanged(m_id, m_mo);
				}
				setUserMonitoringState(UMS_ENABLED);

				launchStatusAssertion();
			}
		} 
		
		private void launchStatusAssertion()
		{
			final DRItemID id = m_id;

			// Runs on its own status queue, outside the controller lock.
			new CMCommand(m_statusQueue){				
				public void runCommand() {
					EventStatusNotifier.getInstance().assertStatus(id);
				}
			}.execute();
		}

		/**
		 * Disable monitoring of a particular object (assuming there is a monitored object corresponding to this device).
		 */
		private void doDisable() {
			if (m_mo != null) {
				if (m_mo.isEnabled()) {
					m_mo.disableMonitoring();
					m_moSink.monitoringDisabled(m_mo);
					// Adjacent links re-check whether they still have an enabled managed end.
					doOperationOnAdjacent(A_LINKS, OP_DISABLE_IFNECESSARY|OP_RECREATE, -1, false);
				}
				SDToolkit.getHealthMux().notifyStatusChange(m_id, -1);
				if (SDToolkit.getHealthClient() != null) {
					SDToolkit.getHealthClient().monitoringStopped(m_mo);
				}
			}
			setUserMonitoringState(UMS_DISABLED);
		}

		/**
		 * Request disable-if-necessary on the links and VPNs of a disabled node.
		 */
		private void doDisableDependentObjects() {
			if (	!(m_id instanceof DRLinkID)&&!(m_id instanceof DRVPNID) &&
					m_mo instanceof MonitoredDeviceIfc &&
					!(m_mo instanceof MonitoredEndstation)) {
				Vector vLinks = ((MonitoredDeviceIfc)m_mo).getLinks();
				Enumeration e = vLinks.elements();
				while (e.hasMoreElements()) {
					ConnectionData linkData = (ConnectionData) e.nextElement();
					MOControlState state = MOController.this.getState(linkData.getID(), false);
					if (state == null) continue;
					state.requestOperations(OP_DISABLE_IFNECESSARY, -1, null);
				}
				
				//Disabling VPNs  of the respective node  
				Vector vpns = ((MonitoredDeviceIfc)m_mo).getVPNs(); 
				Enumeration e1 = vpns.elements();
				while(e1.hasMoreElements()) {
					ConnectionData linkData = (ConnectionData) e1.nextElement();
					MOControlState state = MOController.this.getState(linkData.getID(), false);
					if (state == null) continue;
					state.requestOperations(OP_DISABLE_IFNECESSARY, -1, null);
				}
			}
			// May leave the state waiting if a device it depends on is still working.
			blockIfWaitingForDevice();
		}

		private boolean isNonCoreEndstation() {
			return m_mo instanceof MonitoredEndstation && !(m_mo.isCoreDevice());
		}	
		/**
		 * Stop monitoring this object.
		 */
		private void doStopMonitoring() {
			if (m_mo != null) {
				m_mo.stopMonitoring(MonitoredObjectIfc.SHUTDOWN);

				// health state has to be cleared, in the health client if there is one
				if (SDToolkit.getHealthClient() != null) {
					SDToolkit.getHealthClient().monitoringStopped(m_mo);
				}
				setUserMonitoringState(UMS_DISABLED);
			}
			// Clears every remaining operation, so the rest of this pass goes straight to
			// doFinish.
			m_operations = 0;
		}

		/**
		 * Set the refresh rate used to monitor this object.
		 */
		private void doSetRefreshRate() {
			if (m_mo != null) {
				// 0 and -1 both mean no explicit rate was requested, and the configured rate is
				// used instead.
				if (m_refreshRate != 0 && m_refreshRate != -1) {
					m_mo.setRefreshRate(m_refreshRate);
				} else {
					int refreshRate = getDeviceRefreshRate(m_id);
					if (refreshRate == -1) {
						m_mo.setDefaultRefreshRate();
					} else {
						m_mo.setRefreshRate(refreshRate);
					}
				}
			}
		}
		
		private int getDeviceRefreshRate(DRItemID id) {
			// Only nodes have a configured rate, and only outside automatic mode; every other case
			// returns -1, which means the default rate.
			if(id instanceof DRNodeID) {				
				DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
				
				InheritedMonitoringValueForTopLevel topLevelMonitoringValue = ((InheritedMonitoringValueForTopLevel)MonitoringTypeFactory.getInstance().getTopLevelMonitoringType()); 
								
				if(!topLevelMonitoringValue.isUsingAutomaticMode()) {
					InheritedMonitoringValue monitoringValue = MonitoringTypeFactory.getInstance().getDeviceMonitoringType((DRNodeID)id, true); 
					if(monitoringValue instanceof InheritedMonitoringValueForDevices) {
						return ((InheritedMonitoringValueForDevices)monitoringValue).getPollRate(); 
					} else if(monitoringValue instanceof InheritedMonitoringValueForSubnets) {
						if(db.isCoreNode((DRNodeID)id)) {
							return ((InheritedMonitoringValueForSubnets)monitoringValue).getCoreDevicesPollRate();
						} else return ((InheritedMonitoringValueForSubnets)monitoringValue).getNonCoreDevicesPollRate(); 						
					} else if(monitoringValue instanceof InheritedMonitoringValueForTopLevel)
						return -1;					
				}
			}
			return -1; 
		}
						
		/**
		 * Change the monitoring state.
		 *
		 * Keeps the monitored object count used for the poll settings up to date.
		 */
		private void setUserMonitoringState(int state) {
			// The count changes only on a move into or out of disabled, only for nodes, and not
			// while a stop is pending. Moving from enabling to enabled does not count twice.
			if (	state != m_userMonitoringState && 		// state changed
					(m_operations & OP_STOPMONITORING) == 0 &&	// not to be disabled imminently
					!(m_id instanceof DRLinkID)&&!(m_id instanceof DRVPNID)) { 								// links dont count in reference counts
				if (state == UMS_DISABLED) {
					if (m_rates.decreaseMonitoredObjectCount()) {
						if (MOController.s_logger.isEnabledFor(Level.DEBUG)){
							MOController.s_logger.log(Level.DEBUG, "Object count decreased past threshold");
						}
						applyNewPollSettings();
					}
				} else {
					if (	m_userMonitoringState == UMS_DISABLED &&
							m_rates.increaseMonitoredObjectCount()) {
						if (MOController.s_logger.isEnabledFor(Level.DEBUG)){
							MOController.s_logger.log(Level.DEBUG, "Object count increased past threshold");
						}
						applyNewPollSettings();
					}
				}
			}
			m_userMonitoringState = state;
		}

		private void callListeners(TaskResult result) {
			// Each listener is called once per completion, and the list is then dropped.
			if (m_listeners != null) {
				for (int i=0; i<m_listeners.size(); i++) {
					Listener l = (Listener) m_listeners.get(i);
					l.moControllerOperationComplete(m_id, result);
				}
				m_listeners = null;
			}

			// A released state gets no further pass, so listeners of requests that were still
			// waiting are answered here.
			if (m_state == S_RELEASED && m_nextListeners != null) {
				for (int i=0; i<m_nextListeners.size(); i++) {
					Listener l = (Listener) m_nextListeners.get(i);
					l.moControllerOperationComplete(m_id, result);
				}
				m_nextListeners = null;
			}
		}

		/**
		 * All type-specific operations completed, so mark the
		 * MOControlState as complete.
		 */
		private void doFinish() {
			callListeners(new TaskResult(m_mo != null));
			// New work arrived during this pass. The state stays working and is requeued without
			// changing the unfinished count.
			if (m_nextOperations != 0 || m_operations != 0) {
				requestDoWork(false);
			} else {
				m_state = S_COMPLETE;
				wakeDependentLinks();
				if (s_logger.isDebugEnabled()) {
					s_logger.debug("doFinish on "+getItemName(m_id)+", count "+m_unfinishedCount);
				}
				decrementUnfinishedCount();
			}
		}

	}

	public interface Listener {
		void moControllerOperationComplete(DRItemID id, TaskResult result);
	}

}
