/*
 * Keeps a cache of each asked-for item's neighbourhood, found by a breadth-first walk over links,
 * VPNs and map items that stops at monitored items, and tells registered listeners when the
 * topology opens, closes or a cached neighbourhood changes. Open, close, batch start and end, and
 * monitoring enabled or disabled events are each wrapped in a CMCommand on one queue. Each command
 * updates state while holding this object's monitor and, except for changeStarted, then calls
 * flushChanges. flushChanges is the one place that reports open or closed and, while open,
 * rechecks every cached entry and fires topologyChanged. Callers read results through
 * getNeighbourObjects and through lookup helpers for link ends, VPN ends, names, types and
 * addresses.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.idserver.IDItemDetails;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Calculates and caches the neighbours of monitored objects, i.e. the
 * monitored and not-monitored items that can be reached from an item
 * without passing through other monitored items.
 * <p>
 * It listens for monitoring enabled/disabled events and, when the cached
 * neighbours of an item change, notifies its listeners of a topology change.
 * </p>
 */
public class MonitoredObjectTopology implements MonitoredObjectSink {
    private static Logger s_logger = Logger.getLogger(MonitoredObjectTopology.class);
    
    private static final DRItemID[] EmptyArray = new DRItemID[]{};
    
    /**
     * Taken once from SDToolkit when the object is built and used by every database lookup here.
     */
    private DBDatabaseAccessInterface s_db = SDToolkit.getDB();
    private MonitoredObjectManager	m_mom;
    private Vector					m_listeners	= new Vector();
    /**
     * Maps an item id to its cached Neighbours. It is null while closed and replaced by an empty
     * map on each open, so readers must check m_isOpen first.
     */
    private HashMap m_neighbours = null;
    /**
     * True between changeStarted and changeFinished. While it is set, flushChanges returns at
     * once, so a batch of events is rechecked only once, when the batch ends.
     */
    private boolean m_inTransition = false;
    /**
     * Volatile because isOpen() reads it without the object lock. It changes only in flushChanges,
     * right before the matching open or closed event is fired.
     */
    private volatile boolean m_reportedOpen = false;
    private boolean m_isOpen = false;
    /**
     * Set on open and close to force a full recheck or a state report. While it is set, single
     * enable and disable events are dropped because the full recheck covers them.
     */
    private boolean m_allChange = false;
	/**
	 * The three pending sets stay null until a flush after an open creates them. The do-methods
	 * return before touching them while m_allChange is set or the open is not yet reported.
	 */
	private HashSet m_startedObjects = null;
	private HashSet m_stoppedObjects = null;
	private HashSet m_recreatedObjects = null;
	private CMCommandQueue m_queue = null;
	/**
	 * Raised by topologyClosed before its command is queued, so a recheck already running on the
	 * queue can stop early. It has its own lock so the closing thread does not wait for the object
	 * monitor held during that recheck.
	 */
	private boolean m_isClosing = false;
	private Object m_isClosingLock = new Object();
	
	/**
	 * Constructor.
	 * <p>
	 * @param mom
	 * </p>
	 */
	MonitoredObjectTopology(MonitoredObjectManager mom) {
	
		m_mom = mom;
		// All state changes are processed in order on this command queue.
		m_queue = new CMCommandQueue("MonitoredObjectTopology");
        
		// Registers under the same "MO Sink" name that MonitoredObjectSinkMux passes to its
		// superclass.
		CFComponentFactory.getComponentFactory().registerSink(this, "MO Sink", null);
	}
	
	/**
     * Start notifying this listener of events.
     */
    public void addListener(MonitoredObjectTopologyListener l) {
    	
    	synchronized(m_listeners) {
            m_listeners.add(l);
    	}
    }

	/**
     * Stop notifying this listener of events.
     */
    public void removeListener(MonitoredObjectTopologyListener l) {
    	
		synchronized(m_listeners) {
    		m_listeners.remove(l);
		}
    }

    /**
     * 
     * @return	Has the topology been reported as open to the listeners?
     */
    public boolean isOpen() {
    	
    	return m_reportedOpen;
    }

    /**
     * Is this device monitored?
     */
    public boolean isMonitored(DRItemID id) {

    	return m_mom.isMonitoring(id);
    }
    
    /**
     * @param id	The id for which neighbours are to be found.
     * @return		All monitored and not-monitored items in the immediate
     * 				vicinity which can be reached without passing through 
     * 				monitored items (other than the starting item).
     */
    public synchronized Neighbours getNeighbourObjects(DRItemID id) {
    	
    	// While closed the cache is null, so an empty result is returned and nothing is cached.
    	if (!m_isOpen) return new Neighbours();
    	Neighbours ret = (Neighbours)m_neighbours.get(id);
    	// Only items asked for here enter the cache, and later flushes recheck only cached items.
    	if (ret == null) {
    		ret = new Neighbours(computeNeighbours(id));
    		m_neighbours.put(id, ret);
    	}
    	return ret;
    }

    /**
     * @param id the DRItemID
     * @return the ends of a link or vpn, the links attached to a map item,
     *   or an empty array otherwise
     */
    public DRItemID[] getImmediateNeighbours(DRItemID id) {
        if (id instanceof DRLinkID) {
            DRLinkInfo link = s_db.getLink((DRLinkID)id);
            if (link != null) {
            	DRItemID end1 = link.getConnection1().getMapItemID();
            	DRItemID end2 = link.getConnection2().getMapItemID();
            	return new DRItemID[]{end1, end2};
            }
        } else if (id instanceof DRVPNID) {
            DRVPNInfo vpn = s_db.getVPN((DRVPNID)id);
            if (vpn != null) {
            	return new DRNodeID[]{vpn.getNode1ID(), vpn.getNode2ID()};
            }
        } else if (id instanceof DRMapItemID) {
        	return findAllLinksToDevice(id);
        }
        // Unknown kinds, and links or VPNs missing from the database, all give an empty array.
        return new DRLinkID[]{};
    }

    /**
     * Marks the start of a batch of changes. Changes are not flushed
     * until changeFinished() is called.
     */
    void changeStarted() {
    	
    	CMCommand cmd = new CMCommand(m_queue) {
    		public void runCommand() {
    			synchronized(MonitoredObjectTopology.this) {
			    	if (!m_inTransition) {
			    		m_inTransition = true;
			    	}
    			}
    		}
    	};
    	cmd.execute();
    }

    /**
     * Opposite to changeStarted(), in combination with it.
     */
    void changeFinished() {
    	
    	CMCommand cmd = new CMCommand(m_queue) {
    		public void runCommand() {
    	    synchronized(MonitoredObjectTopology.this) {
    			if (m_inTransition) {
    				m_inTransition = false;
    			}
    	    }
  				// Called outside the synchronized block above, but doFlushChanges takes the same
  				// monitor again, so flushChanges always runs under the object lock.
  				doFlushChanges();
    		}
    	};
    	cmd.execute();
    }
    
    private synchronized void doFlushChanges() {
    	flushChanges();
    }
    
    /**
     * Called when the topology is opened.
     */
    void topologyOpened() {
    	
    	CMCommand cmd = new CMCommand(m_queue) {
    		public void runCommand() {
     	    	doTopologyOpened();
    		}
    	};
    	cmd.execute();
    }

    private synchronized void doTopologyOpened() {
    	
    	// Repeated opens are ignored. If the open has not yet been reported, flushChanges fires
    	// topologyOpened and creates fresh pending sets.
    	if (!m_isOpen) {
	    	m_isOpen = true;
	    	m_neighbours = new HashMap();
	    	m_allChange = true;
	    	m_startedObjects = null;
	    	m_stoppedObjects = null;
	    	m_recreatedObjects = null;
	    	flushChanges();
    	}
    }
    
    /**
     * Called when the topology is closed.
     */
    void topologyClosed() {
    	
    	// Set before queuing so that a recheck in progress sees it at once; it is cleared only
    	// after the close has been applied on the queue.
    	setIsClosing(true);

    	CMCommand cmd = new CMCommand(m_queue) {
    		public void runCommand() {
    			doTopologyClosed();
    			setIsClosing(false);
    		}
    	};
    	cmd.execute();
    }

    private synchronized void doTopologyClosed() {
    	
    	// Clearing the cache and the pending sets here makes later enable and disable commands
    	// return early until the next open is reported.
    	if (m_isOpen) {
      	m_isOpen = false;
      	m_neighbours = null;
      	m_allChange = true;
      	m_startedObjects = null;
      	m_stoppedObjects = null;
      	m_recreatedObjects = null;
      	flushChanges();
    	}
    }
    
   	/**
   	 * This is the point where events are being listened to.
   	 */
    public void monitoringEnabled(final MonitoredObjectIfc mo) {
    	
    	CMCommand cmd = new CMCommand(m_queue) {
    		public void runCommand() {
    	    	doMonitoringEnabled(mo.getID());
    		}
    	};
    	cmd.execute();
    }
    
    /**
     * Records that monitoring was enabled for the item and flushes
     * the changes.
     */
    private synchronized void doMonitoringEnabled(DRItemID id) {
    	
    	// Guards the pending sets, which are null until the open has been reported and which are
    	// only safe to use once no full recheck is pending.
    	if (m_allChange || !m_reportedOpen) return;
    	// Example: within a batch, disable then enable of item X leaves X only in
    	// m_recreatedObjects, so listeners receive it as recreated.
    	if (m_stoppedObjects.contains(id)) {
    		// A disable is already queued up for this object, so this
    		// enable means the object has been recreated.
    		m_stoppedObjects.remove(id);
    		m_recreatedObjects.add(id);
    	} else {
    		m_startedObjects.add(id);
    	}
    	flushChanges();
    }

    /**
   	 * This is the point where events are being listened to.
     */
    public void monitoringDisabled(final MonitoredObjectIfc mo) {
    	
    	CMCommand cmd = new CMCommand(m_queue) {
    		public void runCommand() {
    	    	doMonitoringDisabled(mo.getID());
    		}
    	};
    	cmd.execute();
    }
    
    private synchronized void doMonitoringDisabled(DRItemID id) {
    	
    	if (m_allChange || !m_reportedOpen) return;
    	// Within a batch, enable then disable of X cancels out, leaving X in neither set.
    	if (m_startedObjects.contains(id)) {
    		// Started and stopped again before being flushed.
    		m_startedObjects.remove(id);
    	} else {
    		m_stoppedObjects.add(id);
    	}
    	flushChanges();
    }
    
    private void flushChanges() {

    	// Inside a batch nothing is flushed; changeFinished calls this again once the batch ends.
    	if (m_inTransition) return;
    	if (m_isOpen && m_reportedOpen) {
    		// Any pending change triggers a recheck of all cached items, not only those near the
    		// changed item.
    		if (m_allChange || m_startedObjects.size() > 0 || m_stoppedObjects.size() > 0 || m_recreatedObjects.size() > 0) {
    			// Recheck the neighbours of every cached item.
    			m_allChange = false;
    			// The started and stopped sets are replaced before the recheck, but
    			// m_recreatedObjects only after it, because flushNeighbourChanges reads it to
    			// build the event.
    			m_startedObjects = new HashSet();
    			m_stoppedObjects = new HashSet();
	    		flushNeighbourChanges(m_neighbours.keySet());
    			m_recreatedObjects = new HashSet();
    		}
    	} else {
    		// When the reported state lags behind m_isOpen, flip m_reportedOpen and fire a single
    		// open or closed event; if both already agree, nothing is fired.
    		if (m_isOpen && !m_reportedOpen) {
    			m_reportedOpen = m_isOpen;
    			fireTopologyOpened();
    		} else if (!m_isOpen && m_reportedOpen) {
    			m_reportedOpen = m_isOpen;
    			fireTopologyClosed();
    		}
			m_allChange = false;
			// Pending sets are created only while open; when closed they stay null.
			if (m_isOpen) {
				m_startedObjects = new HashSet();
				m_stoppedObjects = new HashSet();
				m_recreatedObjects = new HashSet();
			}
    	}
    }
    
    /**
     * m_neighbours.put only replaces values of keys already present, so updating entries while
     * iterating the key set does not disturb the iteration.
     */
    private void flushNeighbourChanges(Set devicesToCheck) {
    	
    	HashSet changedDevices = new HashSet();
    	boolean fireChanges = true;
    	Iterator i = devicesToCheck.iterator();
    	while (i.hasNext()) {
    		// If a close is requested mid-walk, stop and fire nothing. Entries already updated
    		// remain, but the close then clears the whole cache.
    		if (isClosing()) { 
    			fireChanges = false;
    			break;
    		}
    		DRItemID device = (DRItemID)i.next();
    		Neighbours oldNeighbours = (Neighbours)m_neighbours.get(device);
    		if (oldNeighbours == null) continue;
    		NeighboursSet newNeighbours = computeNeighbours(device);
    		if (!neighboursAreTheSame(oldNeighbours, newNeighbours)) {
	    		changedDevices.add(device);
	    		m_neighbours.put(device, new Neighbours(newNeighbours));
    		}
    	}
    	// An event is sent if any neighbourhood changed or any item was recreated, even when no
    	// neighbourhood changed.
    	if ((changedDevices.size() != 0 || (m_recreatedObjects != null && m_recreatedObjects.size() != 0)) && fireChanges) {
    		// Notify anyone listening of changes.
    		fireTopologyChange(toArray(changedDevices), toArray(m_recreatedObjects));
    	}
    }
    
    private static DRItemID[] toArray(Set s) {
    	
    	// Fills the array in the set's iteration order, which HashSet leaves unspecified, so
    	// callers must not rely on element order.
    	DRItemID[] ret = new DRItemID[s.size()];
		Iterator it = s.iterator();
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (DRItemID)it.next();
		}
		return ret;
    }
    
    private boolean neighboursAreTheSame(Neighbours a, NeighboursSet b) {
    	
    	return arrayEqualsSet(a.getMonitored(), b.getMonitored()) && 
    		    arrayEqualsSet(a.getNotMonitored(), b.getNotMonitored());
    }
    
    private boolean arrayEqualsSet(DRItemID[] a, Set b) {
    	
    	// Arrays built by toArray from a set, and EmptyArray, hold no duplicates, so equal length
    	// plus every element being contained proves both hold the same items.
    	if (a.length != b.size()) return false;
    	for (int i = 0; i < a.length; i++) {
    		if (!b.contains(a[i])) return false;
    	}
    	return true;
    }
    
	/**
     * Walks the topology breadth-first from the given item.
	 * @param id The id at which neighbours are being checked.
	 * @return The monitored items reached, and the not-monitored items
	 * passed through (including the starting item).
	 */
    private NeighboursSet computeNeighbours(DRItemID id) {
    	// Monitored items other than the starting item are recorded but
    	// not explored any further.
    	HashSet monitored = new HashSet();
    	HashSet notMonitored = new HashSet();
    	LinkedList objectsToExplore = new LinkedList();
    	HashSet explored = new HashSet();
    	objectsToExplore.add(id);
    	// Marking the start as explored keeps links that lead back to it from being queued again.
    	explored.add(id);
    	while (!objectsToExplore.isEmpty()) {
    		DRItemID item = (DRItemID)objectsToExplore.removeFirst();
    		explored.add(item);
    		// The starting item is always walked and listed as not monitored, even if it is
    		// monitored itself. Example: map item N linked by link L to monitored map item M gives
    		// monitored {M} and notMonitored {N, L}.
    		if (!item.equals(id) && isMonitored(item)) {
    			monitored.add(item);
    		} else {
    			notMonitored.add(item);
	    		if (item instanceof DRLinkID) {
	    			DRLinkInfo link = s_db.getLink((DRLinkID)item);
	    			// A link or VPN missing from the database adds no further items but stays in
	    			// notMonitored.
	    			if (link == null) continue;
	    			DRItemID end1 = link.getConnection1().getMapItemID();
	    			DRItemID end2 = link.getConnection2().getMapItemID();
	    			if (!explored.contains(end1)) objectsToExplore.add(end1);
	    			if (!explored.contains(end2)) objectsToExplore.add(end2);
	    		} else if (item instanceof DRVPNID) {
	    			DRVPNInfo vpn = s_db.getVPN((DRVPNID)item);
	    			if (vpn == null) continue;
	    			if (!explored.contains(vpn.getNode1ID())) objectsToExplore.add(vpn.getNode1ID());
	    			if (!explored.contains(vpn.getNode2ID())) objectsToExplore.add(vpn.getNode2ID());
	    		} else if (item instanceof DRMapItemID) {
	    			// Follow every link attached to this map item.
	    			DRLinkID[] links = findAllLinksToDevice(item);
			        for (int i = 0; i < links.length; i++) {
			        	if (!explored.contains(links[i])) {
			        		objectsToExplore.add(links[i]);
			        	}
			        }
	    		}
    		}
    	}
    	return new NeighboursSet(monitored, notMonitored);
    }

	public DRLinkID[] findAllLinksToDevice(DRItemID mapItemId) {
		// Assumes a map item id; any other kind fails the cast with ClassCastException.
		Vector linkIds = s_db.getLinksToDevice((DRMapItemID)mapItemId);
        return (DRLinkID[]) linkIds.toArray(new DRLinkID[linkIds.size()]);
	}

	public DRVPNID[] findAllVPNsToDevice(DRItemID mapItemId) {
        Collection vpnInfos = s_db.getVPNsConfiguredOnNode((DRNodeID)mapItemId);
        // A null collection from the database gives an empty array rather than null.
        DRVPNID[] retVal = null;
        if (vpnInfos != null) {
            Iterator i = vpnInfos.iterator();
            retVal = new DRVPNID[vpnInfos.size()];
            int pos = 0;
            while (i.hasNext()) {
                retVal[pos] = (DRVPNID)((DRVPNInfo)i.next()).getId();
                pos++;
            }
            return retVal;            
        }
        retVal = new DRVPNID[0];
        return retVal;
	}

	public DRItemID[] getEndsOfLink(DRItemID item) {
		DRItemID[] ret = new DRItemID[2];
    	DRLinkInfo link = s_db.getLink((DRLinkID)item);
    	// A missing link gives an empty array, so callers must check the length before reading
    	// both ends; getEndsOfVpn follows the same rule.
    	if (link == null) return new DRItemID[]{};
    	ret[0] = link.getConnection1().getMapItemID();
    	ret[1] = link.getConnection2().getMapItemID();
    	return ret;
	}


	public DRItemID[] getEndsOfVpn(DRItemID item) {
		DRItemID[] ret = new DRItemID[2];
    	DRVPNInfo vpn = s_db.getVPN((DRVPNID)item);
    	if (vpn == null) return new DRItemID[]{};
    	ret[0] = vpn.getNode1ID();
    	ret[1] = vpn.getNode2ID();
    	return ret;
	}

	public DRIpAddress getIpAddress(DRItemID item) {
		DRIpAddress ret = null;
		// The client health object supplies the address when one exists; otherwise null is
		// returned.
		ClientHealthObjectIfc cho = SDToolkit.getMOM().
													getClientHealthObjectFromItemId(item);
		if (cho != null) {
			ret = getChoIpAddress(cho);
		}
		return ret;
	}

	public String getItemName(DRItemID id) {
		ClientHealthObjectIfc cho = SDToolkit.getMOM().
											getClientHealthObjectFromItemId(id);
		if (cho != null) {
			return cho.getItemName();
		}
		// Falls back to IDItemDetails for items without a health object.
		return IDItemDetails.getName(id);
	}

	public String getItemType(DRItemID id) {
		ClientHealthObjectIfc cho = SDToolkit.getMOM().
											getClientHealthObjectFromItemId(id);
		if (cho != null) {
			return cho.getItemType();
		}
		else if (id instanceof DRNodeID) {
			DRNodeInfo node = (DRNodeInfo)s_db.getMapItem((DRNodeID)id);
            return SDToolkit.getDeviceType(node);
        } 
		else if (id instanceof com.calvavex.wsd.tns.server.framework.datarep.DRLinkID){
        	return "Link";
		}
		else if (id instanceof DRCloudID){
			return "Ethernet Cloud";
		}
		return "?";
	}
	
	public DRIpAddress getChoIpAddress(ClientHealthObjectIfc cho) {
		// Assumes the health object also implements HealthObjectIfc, and uses only the first
		// listed address.
		HealthObjectIfc hoi = (HealthObjectIfc) cho;

		java.util.Vector v = hoi.getNodeInfo().getIpAddresses();
		if (v != null && v.size() > 0)
			return ((DRIpAddressInfo)v.firstElement()).getIpAddress();
		else {
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG,"No IP address for node "+hoi.getNodeInfo().getDisplayName());
		}
		return null;
	}

	public boolean doesItemExist(DRItemID item) {
		// Only map items and links are checked; VPNs and other kinds report false.
		if (item instanceof DRMapItemID) {
			return (s_db.getMapItem((DRMapItemID)item) != null);
		}
		if (item instanceof DRLinkID) {
			return (s_db.getLink((DRLinkID)item) != null);
		}
		return false;
	}

    /**
	 * Sends a topology change to all registered listeners.
	 * <p>
	 * @param neighbourChangeObjects
	 * @param recreatedObjects
	 * </p>
	 */
    private void fireTopologyChange(DRItemID[] neighbourChangeObjects, DRItemID[] recreatedObjects) {
    	
    	// Listeners are called while holding the list lock, which addListener and removeListener
    	// also take, so the list cannot change mid-loop; a listener that blocks also delays those
    	// calls.
    	synchronized(m_listeners) {
			for (int i = 0; i < m_listeners.size(); i++) {
				MonitoredObjectTopologyListener l =
							(MonitoredObjectTopologyListener)m_listeners.get(i);
				l.topologyChanged(neighbourChangeObjects, recreatedObjects);
			}
    	}
    }

    private void fireTopologyOpened() {
    	
    	synchronized(m_listeners) {
			for (int i = 0; i < m_listeners.size(); i++) {
				MonitoredObjectTopologyListener l =
							(MonitoredObjectTopologyListener)m_listeners.get(i);
				l.topologyOpened();
			}
    	}
    }

    private void fireTopologyClosed() {

    	synchronized(m_listeners) {
			for (int i = 0; i < m_listeners.size(); i++) {
				MonitoredObjectTopologyListener l =
							(MonitoredObjectTopologyListener)m_listeners.get(i);
				l.topologyClosed();
			}
    	}
    }

    private boolean isClosing() {
    	
    	synchronized(m_isClosingLock) {
    		return m_isClosing;
    	}
    }

    private void setIsClosing(boolean isClosing) {
    	
    	synchronized(m_isClosingLock) {
    		m_isClosing = isClosing;
    	}
    }

    /**
     * Holds the sets from one walk; they are compared against a cached Neighbours entry before
     * being turned into one.
     */
    private static class NeighboursSet {
    	
    	Set m_monitored;
    	Set m_notMonitored;
    	
    	public NeighboursSet(Set monitored, Set notMonitored) {
    		m_monitored = monitored;
    		m_notMonitored = notMonitored;
    	}
    	
    	public Set getMonitored() {
    		return m_monitored;
    	}
    	
    	public Set getNotMonitored() {
    		return m_notMonitored;
    	}
    }
    
    /**
     * Array form of a walk result, kept in the cache and returned to callers. The getters return
     * the stored arrays themselves, and the no-argument form shares EmptyArray.
     */
    public static class Neighbours {
    	
    	private DRItemID[] m_monitored;
    	private DRItemID[] m_notMonitored;
    	
    	public Neighbours(NeighboursSet sets) {
    		m_monitored = toArray(sets.getMonitored());
    		m_notMonitored = toArray(sets.getNotMonitored());
    	}

    	public Neighbours() {
    		m_monitored = EmptyArray;
    		m_notMonitored = EmptyArray;
    	}

    	public DRItemID[] getMonitored() {
    		return m_monitored;
    	}
    	
    	public DRItemID[] getNotMonitored() {
    		return m_notMonitored;
    	}
    }
}
