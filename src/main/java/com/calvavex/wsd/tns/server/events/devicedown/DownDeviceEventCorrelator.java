package com.calvavex.wsd.tns.server.events.devicedown;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectTopology;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectTopologyListener;
import com.calvavex.wsd.tns.server.device.traplogger.DeviceTrapEventSource;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.events.LinkEventTools;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.datarep.StringID;
import com.calvavex.wsd.tns.server.health.datarep.WildCardID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.AvailabilityMonitorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AvailabilityMonitorOneShotListener;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.LinkAvailabilityMonitorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.events.server.EventProcessor;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An event processor which correlates down device and link events.
 */
public class DownDeviceEventCorrelator implements EventProcessor, MonitoredObjectTopologyListener, AvailabilityMonitorOneShotListener {

    /**
     * The logger for this class.
     */
    private static Logger s_logger = Logger.getLogger(DownDeviceEventCorrelator.class);

    /**
     * The id of the ping monitor
     */
    private final static StringID PING_MONITOR_NAME = new StringID("IP Ping Service");

    /**
     * The name of the item which is used to store the frozen sets.
     */
    private static final String BLOB_NAME = "com.calvavex.wsd.tns.server.events.devicedown.DownDeviceEventCorrelator/frozensets";

    /**
     * My sets of down devices.
     */
    private Vector m_downDeviceSets;
    
    /**
     * My frozen sets of down devices.
     */
    private Vector m_frozenDownDeviceSets;

    /**
     * My sets of released, frozen down devices.
     */
    private Vector m_releasedFrozenDownDeviceSets;
    
    /**
     * Logged down events which arrived before the topology opened
     */
    private LinkedList m_earlyEventsToBeProcessed;
    
    /**
     * Collection of device sets which have changed their state, requiring me to make a
     * decision again...
     */
    private HashSet m_setsNeedingChecked;
    
    /**
     * Items whose status needs checked.
     */
    private HashSet m_itemsNeedingStatusChecks;
    
    /**
     * Items which need informed that they were bad.
     */
    private HashSet m_itemsNeedingToldTheyAreBad;
    
    /**
     * Collection of ItemStatusRecords needing processed.
     */
    private LinkedList m_itemStatusRecordsNeedingProcessed;
    
    /**
     * Items being checked for status.
     */
    private HashSet m_itemsBeingChecked;
    
    /**
     * Collection of event keys, to allow me to allow resolved events which correspond to events from me.
     */
    private HashSet m_resolvedEvents;
    
    /**
     * The topology.
     */
    private MonitoredObjectTopology m_topo;
    
    /**
     * Flag to indicate if the topology is open.
     */
    private boolean m_active;
    
    /**
     * Flag to indicate if this DDEC is enabled or not
     */
    private boolean m_enabled = true;
    
    /**
     * Default constructor.
     */
    public DownDeviceEventCorrelator() 
    {
        //Make containers
        m_downDeviceSets = new Vector();
        m_frozenDownDeviceSets = new Vector();
        m_releasedFrozenDownDeviceSets = new Vector();
        m_earlyEventsToBeProcessed = new LinkedList();
        m_setsNeedingChecked = new HashSet(8);
        m_itemsNeedingStatusChecks = new HashSet();
        m_itemsNeedingToldTheyAreBad = new HashSet();
        m_resolvedEvents = new HashSet();
        m_itemStatusRecordsNeedingProcessed = new LinkedList();
        m_itemsBeingChecked = new HashSet();
        
        //Add myself as a topo listener
        m_topo = SDToolkit.getMOtopology();
        
        m_topo.addListener(this);
        m_active = m_topo.isOpen();
        
        depersist();
        if (s_logger.isEnabledFor(Level.DEBUG))
        {
            s_logger.log(Level.DEBUG, "new DownDeviceEventCorrelator: " + m_active);
        }
    }
    
    /**
     * Determine if this DDEC is enabled or not
     * @return the enabled state
     */
    public boolean isEnabled()
    {
        return m_enabled;
    }

    /**
     * Set the enabled state, ensuring that the active sets are correctly resolved
     * if the enabled state goes disabled
     * @param enable the enabled state
     */
    public void setEnabled(boolean enable)
    {
        // Only a change from enabled to disabled resolves the correlated frozen sets. While
        // disabled, all allow methods pass every event through.
        if (!enable && m_enabled)
        {
            //If this state went enabled -> disabled, need to resolve all the current active sets
            FrozenDownDeviceSet memberSet = null;
            FrozenDownDeviceSet set;
            for (int i = 0; (memberSet == null) && (i < m_frozenDownDeviceSets.size()); i++)
            {
                set = (FrozenDownDeviceSet) m_frozenDownDeviceSets.get(i);
                if (set.isCorrelatedSet()) {
                    set.resolve();
                }
            }
        }
        m_enabled = enable;
    }
    
    public int getEventProcessorType() {
        return EVENT_PROCESSOR_TYPE_CORRELATED;
    }

    public boolean isEventProcessorValid() {
        return true;
    }

    /**
     * Allow event channel modifications.
     * <p>
     * Called before a given event is logged. This allows a linked processor to
     * resolve, suppress changes to an event. Note that more than one processor
     * may have been passed this event.
     * 
     * @param event 
     *            The log event.
     * @param hints 
     *            The event processing hints
     * @return Returns true if the update should occur, false if it should be
     *         filtered.
     */
    public boolean allowEventToBePublished(Event event, EventProcessingHints hints) {
        if (!isEnabled())
        {
            return true;
        }
        //if this event is one I should care about...
        DRItemID d = getDownObjectEventId(event);
        if (d == null) {
            return true;
        }
        
        //if the topo isn't open, I need to suppress this one.
        if (!m_active) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "Event received before topology open");
            }
            m_earlyEventsToBeProcessed.add(new SuppressedEvent(event, hints));
            return false;
        }
        
        //Get the blame device
        DRItemID causalItem = getEventCausalObject(event);
        
        //make an ItemStatusRecord from the event details
        ItemStatusRecord record = new ItemStatusRecord(d, causalItem, event.isResolved(), event, hints);
        
        m_itemStatusRecordsNeedingProcessed.add(record);
        
        //do the processing
        doProcessing();
        
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "NEWEVENT DeviceDownCorrelator: "+ getItemName(d)+ ", " + event.getDescription() +
                                      ", blame " + getItemName(causalItem) +
                                      " " + (record.allowEventOperation() ? "allowed" : "suppressed"));
        }
        
        return record.allowEventOperation();
    }
    
    
    public boolean allowEventToBeUpdated(Event event) {        
        // Only resolutions are correlated; any other update passes unchanged.
        if (!event.isResolved()) {
            return true;
        }
        
        if (!isEnabled())
        {
            return true;
        }
        
        DRItemID d = getDownObjectEventId(event);
        if (d == null) {
            return true;
        }
        
        //if the topo isn't open, I need to suppress the resolution of this one, as I suppressed it
        if (!m_active) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "Event updated before topology open");
            }
            Iterator i = m_earlyEventsToBeProcessed.iterator();
            SuppressedEvent e;
            while (i.hasNext()) {
                e = (SuppressedEvent) i.next();
                if (e.getEvent() == event) {
                    return false;
                }
            }
            return true;
        }
        
        //check for this event being one I should allow
        Object key = getKey(event);
        // A resolution whose key has already been handled passes without going through the sets
        // again.
        if (m_resolvedEvents.contains(key)) {
            return true;
        }
        
        //add me to processing records.
        ItemStatusRecord record = new ItemStatusRecord(d, null, true, event, null);
        m_itemStatusRecordsNeedingProcessed.add(record);

        doProcessing();
        
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "MODIFYEVENT: "+ getItemName(d)+ ", " + event.getDescription() +
                    " " + (record.allowEventOperation() ? "allowed" : "suppressed"));
        }
        
        // The key is stored only after processing, so this resolution was itself judged by the
        // sets.
        m_resolvedEvents.add(key);
        
        return record.allowEventOperation();
    }
    
    
    public boolean allowEventToBeReplaced(Event oldEvent, Event newEvent, EventProcessingHints hints) {
        return true;
    }
    
    /**
     * Get an events down object DRDeviceID, or null if not a monitor event or of the wrong format.
     * @param e the event
     * @return the drdeviceid
     */
    static DRItemID getDownObjectEventId (Event e) {
        EventSource src = e.getSource();
        if (src == null) {
            return null;
        }
        
        if (src instanceof MonitorEventSource) {
            if (e.getSeverity() != Severity.EVENT) {
                return null;
            }
            MonitorEventSource mesrc = (MonitorEventSource) src;
            
            HealthObjectID hoid = mesrc.getHoid();
            if (hoid == null) {
                if (s_logger.isEnabledFor(Level.DEBUG))
                {
                    s_logger.log(Level.DEBUG, "MONITOR EVENT MISSING HOID: " + e.getDescription());
                }
                return null;
            }
            if (hoid.getUnitID() != null && !(hoid.getUnitID() instanceof WildCardID)) {
                return null;
            }
            if (hoid.getMonitorID() instanceof StringID) {
                PersistentID monitorId = hoid.getMonitorID();
                if (monitorId.equals(PING_MONITOR_NAME)) {
                    if (mesrc.getEventTypeKey().equals("eventDescr.timeout")) {
                        return hoid.getDeviceID();
                    }
                } else {
                    if (mesrc.getMonitor() instanceof LinkAvailabilityMonitorIfc) {
                        return hoid.getDeviceID();
                    } 
                }
            }
        } else if (src instanceof DeviceTrapEventSource) {
            DeviceTrapEventSource trap = (DeviceTrapEventSource) src;
            
            // Prefix matching lets any notification name that starts with these values count.
            if (trap.getNotifName().startsWith(LinkEventTools.LINK_DOWN) || 
                trap.getNotifName().startsWith(LinkEventTools.LINK_UP)) {
                DRItemID id = trap.getZoomItem();
                if (id instanceof DRLinkID && willLinkBeConfirmed((DRLinkID) id)) {
                    return id;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Get an events causal object DRDeviceID, or null if not a monitor event or of the wrong format, or if this link down event isn't suspicious.
     * @param e the event
     * @return the drdeviceid
     */
    static DRItemID getEventCausalObject (Event e) {
        EventSource src = e.getSource();
        if (src == null) {
            return null;
        }
        
        AvailabilityMonitorIfc monitor = null;
        if (src instanceof MonitorEventSource) {
            MonitorEventSource mesrc = (MonitorEventSource) src;
            MonitorIfc mon = mesrc.getMonitor();
            if (mon != null && mon instanceof AvailabilityMonitorIfc) {
                monitor = (AvailabilityMonitorIfc) mon;
            }
        } else if (src instanceof DeviceTrapEventSource) {
            DeviceTrapEventSource trap = (DeviceTrapEventSource) src;
            
            if (trap.getNotifName().startsWith(LinkEventTools.LINK_DOWN)) {
                DRItemID id = trap.getEventItem();
                if (id instanceof DRLinkID) {
                    MonitoredObjectIfc mo = EventServerToolkit.getMonitoredObject(id);
                    if (mo != null) {
                        monitor = (AvailabilityMonitorIfc) mo.getMonitor(AvailabilityMonitorIfc.class);
                    }
                }
            }
        }
        
        if (monitor != null) {
            return monitor.getItemWhichBadAvailabilityCouldBeCausedBy();
        } else {
            return null;
        }
    }
    
    /**
     * Tell me to release my resources, I'm going away.
     */
    public void release() {
        //Free my topology listener resource
        m_topo.removeListener(this);
        
        DRItemID id;
        while (m_itemsBeingChecked.size() > 0) {
            id = (DRItemID) m_itemsBeingChecked.iterator().next();
            removeDeviceListener(id);
        }
 
        m_active = false;
        m_resolvedEvents.clear();
    }

    /**
     * The stored blob is a list holding one member set per frozen set; released sets are not
     * stored.
     */
    public void persist() {
        LinkedList frozenSets = new LinkedList();
        FrozenDownDeviceSet set;
        for (int i= 0; i < m_frozenDownDeviceSets.size(); i++) {
            set = (FrozenDownDeviceSet) m_frozenDownDeviceSets.get(i);
            frozenSets.add(set.getMembers());
        }
        SDToolkit.getDB().setNamedBlob(BLOB_NAME, frozenSets);
    }

    /**
     * If nothing has been stored, no frozen sets are restored. Each stored member set is rebuilt
     * as a frozen set owned by this correlator.
     */
    private void depersist () {
        List frozenSets = (List) SDToolkit.getDB().getNamedBlob(BLOB_NAME);
        
        if (frozenSets == null) {
            return;
        }
        
        Set set;
        for (Iterator i = frozenSets.iterator(); i.hasNext(); ) {
            set = (Set) i.next();
            new FrozenDownDeviceSet(this, set);
        }
    }

    public void allOutstandingEventsNotified() {
        //Don't need anything here
    }
    

    /**
     * The event is passed to the first frozen set holding its item. Keys of resolved events are
     * recorded so that a later resolution of the same event passes allowEventToBeUpdated. The
     * method always returns true.
     */
    public boolean allowNotifyEventOutstanding(Event event) {
        //if notifying about this event, and I have a frozen device set containing its item, tell that set about it
        DRItemID d = getDownObjectEventId(event);
        if (d != null) {
            FrozenDownDeviceSet set;
            for (int i = 0; i < m_frozenDownDeviceSets.size(); i++) {
                set = (FrozenDownDeviceSet) m_frozenDownDeviceSets.get(i);
                if (set.isMember(d)) {
                    set.notifyOriginalEventOutstanding(event);
                    break;
                }
            }
            if (event.isResolved()) {
                Object key = getKey(event);
                m_resolvedEvents.add(key);
            }
        }
        
        return true;
    }
    
    
    /**
     * Frozen sets are searched before released ones. The result is a copy of the members, or null
     * if no set logged the event.
     */
    public Set getDeviceSet(Event e) {
        Set deviceSet = null;
        
        FrozenDownDeviceSet set;
        for (Iterator frozenSetIter = m_frozenDownDeviceSets.iterator(); frozenSetIter.hasNext(); ){
            set = (FrozenDownDeviceSet) frozenSetIter.next();
            if (set.isLoggedEvent(e)) {
                deviceSet = new HashSet(set.getMembers());
                break;
            }
        }
        
        if (deviceSet == null) {
            for (Iterator releasedFrozenSetIter = m_releasedFrozenDownDeviceSets.iterator(); releasedFrozenSetIter.hasNext(); ){
                set = (FrozenDownDeviceSet) releasedFrozenSetIter.next();
                if (set.isLoggedEvent(e)) {
                    deviceSet = new HashSet(set.getMembers());
                    break;
                }
            }
        }
        
        return deviceSet;

    }

    public void notifyEventOutstanding(Event e, DRItemID aMember) {
        boolean foundSet = false;
        
        //for each frozen set, if that set contains that object,
        for (int i = 0; !foundSet && i < m_frozenDownDeviceSets.size(); i++) {
            FrozenDownDeviceSet set = (FrozenDownDeviceSet) m_frozenDownDeviceSets.get(i);
            if (set.isMember(aMember)) {
                set.notifyCorrelatedEventOutstanding(e);
                
                //one set is enough.
                foundSet = true;
            }
        }
        //if this item wasn't in one of my frozen sets, it must have been one which has been released, and reformed. In this case,
        //i need to resolve this event immediately, as otherwise, I'll do the same thing again
        if (!foundSet) {
            e.setResolvedTime(new Date());
            EventServerToolkit.getEventService().resolveEvent(e, this);
        }
        
        doProcessing();
    }
    
    public void resetEvent(Event e) {
        
        FrozenDownDeviceSet memberSet = null;
        FrozenDownDeviceSet set;
        for (int i = 0; (memberSet == null) && (i < m_frozenDownDeviceSets.size()); i++) {
            set = (FrozenDownDeviceSet) m_frozenDownDeviceSets.get(i);
            if (set.isLoggedEvent(e)) {
                set.resolve();
            }
        }
    }

    public int getSequenceNumber() {
        return SEQUENCE_DOWN_DEVICE_CORRELATOR;
    }

    void doProcessing() {
        //if we're not active, don't do anything
        if (!m_active) {
            return;
        }
        
        boolean nothingPending = false;
        
        // Each pass handles one piece of work and then starts again from the top, so new work
        // queued by that piece runs before anything of lower rank. The ranks are, in order:
        // replayed early events, item status records, items to be told they were bad, then status
        // checks. The loop ends only when all four are empty.
        while (!nothingPending) {
            if (!m_earlyEventsToBeProcessed.isEmpty()) {
                SuppressedEvent e;
                // The pending list is swapped for a fresh one before replay. Each replayed event
                // goes back through allowEventToBePublished, which calls doProcessing again; that
                // nested call then sees an empty early list and does not replay the same events
                // twice.
                LinkedList earlyEventsToBeProcessed = m_earlyEventsToBeProcessed;
                m_earlyEventsToBeProcessed = new LinkedList();

                while (!earlyEventsToBeProcessed.isEmpty()) {
                    e = (SuppressedEvent) earlyEventsToBeProcessed.removeFirst();
                    // These events were suppressed when first seen. One that is now allowed has to
                    // be published explicitly, with this correlator named as the processor.
                    if (allowEventToBePublished(e.getEvent(), e.getHints())) {
                        EventServerToolkit.getEventService().publishEvent(e.getEvent(), e.getHints(), this);
                    }
                }
            }
            else if (!m_itemStatusRecordsNeedingProcessed.isEmpty()) {
                ItemStatusRecord record = (ItemStatusRecord) m_itemStatusRecordsNeedingProcessed.removeFirst();
                processRecord(record);
            }
            else if (!m_itemsNeedingToldTheyAreBad.isEmpty()) {
                DRItemID id = (DRItemID) m_itemsNeedingToldTheyAreBad.iterator().next();
                m_itemsNeedingToldTheyAreBad.remove(id);
                
                tellItemItWasBad(id);
            }
            else if (!m_itemsNeedingStatusChecks.isEmpty()) {
                DRItemID id = (DRItemID) m_itemsNeedingStatusChecks.iterator().next();
                m_itemsNeedingStatusChecks.remove(id);
                
                checkItemStatus(id);
            } else {
                nothingPending = true;
            }
        }
        
        //If there are sets needing checked/updated, check them later on the event processor thread
        if (!m_setsNeedingChecked.isEmpty()) {
            EventServerToolkit.getEventService().runOnEventProcessorThread(new Runnable() {
                public void run() {
                    doStatusChecks();
                    doProcessing();
                }
            });
        }
    }
    
    /**
     * Run the down set checks which need run from doProcessing.
     */
    void doStatusChecks() {
        DownDeviceSet set;
        while (!m_setsNeedingChecked.isEmpty()) {
            set = (DownDeviceSet) m_setsNeedingChecked.iterator().next();
            m_setsNeedingChecked.remove(set);
            set.doStatusCheck();
        }
    }
    
    /**
     * The order of the checks below matters. Membership of an active down set wins and ends
     * processing. Otherwise frozen sets see the record first, through the item or through its
     * blame item, and only records untouched by frozen sets may join or form a down set.
     */
    private void processRecord(ItemStatusRecord record) {
        //Is this item part of an existing set?
        // check down sets and frozen down sets if so, send event to the proper set
        DRItemID item = record.getItem();
        DRItemID causalItem = record.getCausalItem();
        
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("processRecord for item " + getItemName(item) + " status" + (record.isGood() ? " GOOD " : " BAD "));
        }
        
        // This record supersedes any queued status check for the same item and any listener still
        // waiting on its monitor.
        m_itemsNeedingStatusChecks.remove(item);

        if (m_itemsBeingChecked.contains(item)) {
            removeDeviceListener(item);
        }
        
        for (int i = 0; i < m_downDeviceSets.size(); i++) {
            DownDeviceSet set = (DownDeviceSet) m_downDeviceSets.get(i);
            if (set.isMember(item)) {
                if (s_logger.isDebugEnabled()) {
                    s_logger.debug(" - Member of existing set");
                }
                set.processExistingMemberRecord(record);
                return;
            }
        }

        //Check for the item or its blame being in a frozen set
        boolean tryAndJoinSets = !record.isGood();
        for (int i = 0; i < m_frozenDownDeviceSets.size(); i++) {
            FrozenDownDeviceSet set = (FrozenDownDeviceSet) m_frozenDownDeviceSets.get(i);
            if (set.isMember(item)) {
                if (s_logger.isDebugEnabled()) {
                    s_logger.debug("- Member of frozen set");
                }
                tryAndJoinSets = false;
                set.processExistingMemberRecord(record);
                break;
            }
        }

        // This runs even when the item itself was found in a frozen set, so one record can reach
        // two frozen sets. A null causal item is simply passed to isMember.
        for (int i = 0; i < m_frozenDownDeviceSets.size(); i++) {
            FrozenDownDeviceSet set = (FrozenDownDeviceSet) m_frozenDownDeviceSets.get(i);
            if (set.isMember(causalItem)) {
                if (s_logger.isDebugEnabled()) {
                    s_logger.debug("- Causal member of frozen set");
                }
                tryAndJoinSets = false;
                set.processNewMemberRecord(record);
                break;
            }
        }

        List neighbourSets = new LinkedList();
        DownDeviceSet set;
        for (int i = 0; i < m_downDeviceSets.size(); i++) {
            set = (DownDeviceSet) m_downDeviceSets.get(i);
            if (set.isNeighbour(item)) {
                neighbourSets.add(set);
            }
        }
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("- Try and join sets " + tryAndJoinSets + ", neigbours " + neighbourSets.size());
        }
        if (tryAndJoinSets) {
            // With exactly one neighbouring down set, the record joins it. With none or several, a
            // new DownDeviceSet is built from the record and the whole neighbour list.
            if (neighbourSets.size() == 1) {
                DownDeviceSet dds = (DownDeviceSet) neighbourSets.get(0);
                dds.processNewMemberRecord(record);
            } else {
                new DownDeviceSet(this, record, neighbourSets);
            }
        } else {
            for (Iterator it = neighbourSets.iterator(); it.hasNext(); ) {
                set = (DownDeviceSet) it.next();
                set.processNeighbourRecord(record);
            }
            
            //if that last good record was from a link up trap, it's device might be in a monitor initiated frozen set.
            if (isLinkUp(record)) {
                DRItemID id = record.getEvent().getSource().getEventItem();
                for (int i = 0; i < m_frozenDownDeviceSets.size(); i++) {
                    FrozenDownDeviceSet frozenSet = (FrozenDownDeviceSet) m_frozenDownDeviceSets.get(i);
                    if (frozenSet.isMember(id)) {
                        //if it's in a frozen set, then i should suppress its linkup event, no matter what.
                        record.setAllowEventOperation(false);
                        return;
                    }
                }
            }
        }
    }
    
    
    private void checkItemStatus(DRItemID neighbour) {
        //If im already checking this one, don't bother
        if (m_itemsBeingChecked.contains(neighbour)) {
            return;
        }
        addItemAvailabilityListener(neighbour);
    }
    
    /**
     * Tell a Device that it was bad.
     * @param device the device to be informed.
     */
    private void tellItemItWasBad(DRItemID device) {
        AvailabilityMonitorIfc monitor = getMonitor(device);
        if (monitor != null) {
            monitor.informPreviousStateWasBad();
        }
    }

    
    /**
     * Add an availability check listener for an item.
     * @param item the item id.
     */
    private void addItemAvailabilityListener(DRItemID item) {
        AvailabilityMonitorIfc monitor = getMonitor(item);
        
        m_itemsBeingChecked.add(item);

        if (monitor != null) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "Listening to " + getItemName(item));
            }
            monitor.addAvailabilityListener(this);
        } else {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, getItemName(item) + " couldn't find monitor");
            }
            availabilityStoppedPolling(item, false);
        }
    }
    
    /**
     * Remove an availability listener from an object.
     * @param device the device, an item handled by the topology.
     */
    private void removeDeviceListener(DRItemID device) {
        m_itemsBeingChecked.remove(device);
        AvailabilityMonitorIfc monitor = getMonitor(device);
        if (monitor != null) {
            monitor.removeAvailabilityListener(this);
        }
    }

    
    /**
     * Poll-generated records carry no event, so only a good record built from a trap counts.
     */
    private boolean isLinkUp(ItemStatusRecord record) {
        return record.isGood() && record.getEvent() != null && record.getEvent().getSource() instanceof DeviceTrapEventSource;
    }
    /**
     * A device has provided a record to me.
     * @param item the item
     * @param isAvailable the availability
     * @param isAvailableAfterSuppression the availability after suppression
     */
    public void availabilityPollReceived(final DRItemID item, final boolean isAvailable, final boolean isAvailableAfterSuppression)
    {
        /**
         * If we have changed state and we have been suppressed from alerting,
         * we need to recheck our state once we have been polled after we stopped being
         * suppressed.
         */
        EventServerToolkit.getEventService().runOnEventProcessorThread(new Runnable() {
            public void run() {
                if (isAvailableAfterSuppression == isAvailable)
                {
                    m_itemsBeingChecked.remove(item);
                    m_itemStatusRecordsNeedingProcessed.add(new ItemStatusRecord(item, null, isAvailable, null, null));
                }
                else
                {
                    addItemAvailabilityListener(item);
                }

                doProcessing();
            }
        });

    }
    
    /**
     * My active device availability polling has stopped.
     * @param item the item I was polling
     * @param isAvailable the availability
     */
    public void availabilityStoppedPolling(final DRItemID item, final boolean isAvailable) {
        EventServerToolkit.getEventService().runOnEventProcessorThread(new Runnable() {
            public void run() {
                m_itemsBeingChecked.remove(item);
                if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log(Level.DEBUG, getItemName(item) + (isAvailable ? " receivednp GOOD" : " receivednp BAD"));
                }
                m_itemStatusRecordsNeedingProcessed.add(new ItemStatusRecord(item, null, isAvailable, null, null));

                doProcessing();
            }
        });
    }
    
    
    
    /**
     * Get a monitor for this drdeviceid
     * @param obj the drdeviceid
     * @return the monitor, or null if it isn't known or not relevant
     */
    private AvailabilityMonitorIfc getMonitor(DRItemID obj) {
        // Only map items and links have availability monitors here; any other id gives null.
        if (obj instanceof DRMapItemID || obj instanceof DRLinkID) {
            ClientHealthObjectIfc deviceCho = SDToolkit.getMOM().getClientHealthObjectFromItemId(obj);
            if (deviceCho != null && deviceCho instanceof MonitoredObjectIfc) {
                MonitoredObjectIfc deviceIfc = (MonitoredObjectIfc) deviceCho;
                return (AvailabilityMonitorIfc) deviceIfc.getMonitor(AvailabilityMonitorIfc.class);
            }
        }
        return null;
    }

    /**
     * A topology change has occurred, multiple objects can change state
     * @param neighbourChangeObjects the neighbour objects.
     * @param monitoringRestartedObjects objects whose monitoring was restarted; listeners on them are rebound.
     */
    public void topologyChanged(final DRItemID[] neighbourChangeObjects, final DRItemID[] monitoringRestartedObjects) {
        /**
         * Our topology changed. Rebind listeners on restarted objects, and break apart
         * sets containing objects whose neighbours changed.
         */
        EventServerToolkit.getEventService().runOnEventProcessorThread(new Runnable() {
            public void run() {
                if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log(Level.DEBUG, "Topology changed");
                }
                
                // Only restarted items that are currently being checked are touched. Their
                // listener is moved to the current monitor, or the item is reported unavailable if
                // it is no longer monitored.
                DownDeviceSet set;
                for (int i = 0; i < monitoringRestartedObjects.length; i++) {
                    if (m_itemsBeingChecked.contains(monitoringRestartedObjects[i])) {
                        //recreate this item's monitor listener.
                        removeDeviceListener(monitoringRestartedObjects[i]);
                        if (m_topo.isMonitored(monitoringRestartedObjects[i])) {
                            addItemAvailabilityListener(monitoringRestartedObjects[i]);
                        } else {
                            availabilityStoppedPolling(monitoringRestartedObjects[i], false);
                        }
                    }
                }

                // Sets are collected first and broken up afterwards, so the index walk over
                // m_downDeviceSets is not disturbed if breaking a set changes that list.
                Vector setsNeedingChanged = new Vector();
                
                for (int i = 0; i < m_downDeviceSets.size(); i++) {
                    set = (DownDeviceSet) m_downDeviceSets.get(i);
                    for (int j = 0; j < neighbourChangeObjects.length; j++) {
                        if (set.isMember(neighbourChangeObjects[j])) {
                            setsNeedingChanged.add(set);
                            break;
                        }
                    }
                }

                for (int i = 0; i < setsNeedingChanged.size(); i++) {
                    set = (DownDeviceSet) setsNeedingChanged.get(i);
                    set.blowApartSet();
                }

                doProcessing();
            }
        });
    }

    /**
     * The topology I use has been closed.
     */
    public void topologyClosed() {
        /**
         * Our topology went away. This tells us to release back and forget about all that we know.
         */
        EventServerToolkit.getEventService().runOnEventProcessorThread(new Runnable() {
            public void run() {
                if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log(Level.DEBUG, "Topology closed");
                }
                m_active = false;
                // release also removes this correlator as a topology listener, so after a close it
                // no longer hears topology events.
                release();
            }
        });
    }
    
    /**
     * The topology I use has been opened.
     */
    public void topologyOpened() {
        EventServerToolkit.getEventService().runOnEventProcessorThread(new Runnable() {
            public void run() {
                if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log(Level.DEBUG, "Topology opened");
                }
                // Setting the flag and processing at once replays the events held while the
                // topology was closed.
                m_active = true;
                doProcessing();
            }
        });
    }

    
    
    //**********   start of 'operations on me' methods.
    void requestSetCheck(DownDeviceSet dds) {
        m_setsNeedingChecked.add(dds);
    }
    
    void requestRecordForItem(DRItemID n) {
        m_itemsNeedingStatusChecks.add(n);
    }
    
    void requestTellDeviceItIsBad(DRItemID n) {
        m_itemsNeedingToldTheyAreBad.add(n);
    }
    
    void addItemStatusRecord(ItemStatusRecord record) {
        m_itemStatusRecordsNeedingProcessed.add(record);
    }
    
    /**
     * A new down set is queued for a status check straight away.
     */
    void addSet(DownDeviceSet set) {
        m_downDeviceSets.add(set);
        m_setsNeedingChecked.add(set);
    }

    void removeSet(DownDeviceSet set) {
        // A pending check is dropped along with the set.
        m_downDeviceSets.remove(set);
        m_setsNeedingChecked.remove(set);
    }

    void addSet(FrozenDownDeviceSet set) {
        m_frozenDownDeviceSets.add(set);
    }
    
    void removeSet(FrozenDownDeviceSet set) {
        m_frozenDownDeviceSets.remove(set);
    }
    
    void addReleasedSet(FrozenDownDeviceSet set) {
        m_releasedFrozenDownDeviceSets.add(set);
    }
    
    /**
     * An event with an ID set is keyed by that ID. Otherwise the key is its time, a colon and its
     * source signature string. An Integer key never equals a String key, so the same event keyed
     * before and after it gets an ID gives two different keys.
     */
    private Object getKey(Event event) {
        return event.isIDset() ? new Integer(event.getID()) : event.getTime() + ":" + event.getSource().getEventSignatureString();
    }

    private static boolean willLinkBeConfirmed(DRLinkID id) {
        //if it's unmonitored or disabled, it can't be confirmed
        MonitoredObjectIfc mo = EventServerToolkit.getMonitoredObject(id);
        // Both the monitored object and its availability monitor must exist and be enabled.
        if (mo == null || !mo.isEnabled()) {
            return false;
        }
        MonitorIfc mon = mo.getMonitor(AvailabilityMonitorIfc.class);
        return (mon != null && mon.isEnabled());
    }

    static String getItemName(DRItemID id) {
        // Any lookup failure gives "<?>", so building a log message never throws. A link is named
        // by its two endpoint names joined with " to ".
        try {
            DBDatabaseAccessInterface db = SDToolkit.getDB();
            
            if (id == null) {
                return "<none>";
            } else if (id instanceof DRMapItemID) {
                return db.getMapItem((DRMapItemID) id).getDisplayName();
            } else if (id instanceof DRLinkID) {
                DRLinkInfo li = db.getLink((DRLinkID) id);
                return getItemName(li.getConnection1().getMapItemID()) + " to " + getItemName(li.getConnection2().getMapItemID());
            } else if (id instanceof DRVPNID) {
                return DRTools.getVPNDescription((DRVPNID) id);
            } else {
                return "<?>";
            }
        } catch (Exception e) {
            return "<?>";
        }
    }

}
