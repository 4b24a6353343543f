/*
 * Groups down items whose events are correlated and tracks them until one member reports good.
 * Each of the three constructors fills the member set, the suppressed events and the logged
 * events, then registers with the correlator through addSet. The first publishes new critical
 * events, one per blamed object or one for the whole network. The second adopts an existing event,
 * widens its affected items and logs it. The third asks the correlator about each member. The
 * correlator then feeds status records in; a good record resolves the set, and once no suppressed
 * or original event remains, the set moves itself to the correlator's released sets.
 */
package com.calvavex.wsd.tns.server.events.devicedown;

import com.calvavex.wsd.tns.middleware.events.DeviceDownEventSource;
import com.calvavex.wsd.tns.server.events.CorrelationStringUtil;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.tools.voice.VoicePathMembershipTool;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

class FrozenDownDeviceSet
{
    private static Logger                   s_logger           = Logger.getLogger(FrozenDownDeviceSet.class);

    private static final String             BUNDLE_NAME        = "com/calvavex/wsd/tns/server/events/devicedown/DownDevice";
    private static ResourceBundle           s_bundle;

    /**
     * Loads the bundle once per class; it backs the whole-network name and type and the
     * effectOnNbx string.
     */
    static
    {
        TaskResult result = new TaskResult();
        s_bundle = ResourceHandler.getResourceHandler(BUNDLE_NAME, result);
    }

    /**
     * Receives addSet, removeSet, addReleasedSet and the per-item requests; this set never changes
     * it after init.
     */
    private DownDeviceEventCorrelator        m_correlator;

    /**
     * DRItemID members, copied from the caller's set in init; processNewMemberRecord can add more,
     * and getMembers hands out this same instance.
     */
    private Set                             m_members;

    /**
     * Existing event this set is logged under; it is cleared when its item reports good, and
     * release waits for it to be null.
     */
    private Event                           m_loggedOriginalEvent;
    /**
     * Events this set published itself; it is null after the second constructor until
     * notifyCorrelatedEventOutstanding creates it.
     */
    private Set                             m_loggedNewEvents;

    /**
     * Holds Event objects, not SuppressedEvent wrappers, so records can be matched by getEvent().
     */
    private Set                             m_suppressedEvents;

    /**
     * Once true, resolve does nothing more and bad or new records are no longer absorbed.
     */
    private boolean                         m_resolved = false;

    /**
     * blamedObjectsAndEvents maps each blamed DRItemID to its SuppressedEvent; suppressedEvents
     * holds SuppressedEvent entries.
     */
    FrozenDownDeviceSet(DownDeviceEventCorrelator correlator,
            Map                 blamedObjectsAndEvents,
            Set                 members,
            boolean             isWholeNetwork,
            Set                 suppressedEvents)
    {
        init (correlator, members);
        m_suppressedEvents = new HashSet();

        // Alert-firing devices from all suppressed events are merged into one set, so a device
        // named by two events appears once in the hints.
        Set alertItems = new HashSet ();
        Iterator it = suppressedEvents.iterator();
        while (it.hasNext())
        {
            SuppressedEvent e = (SuppressedEvent) it.next();
            m_suppressedEvents.add(e.getEvent());
            DRItemID  []    thisEventAlertItems = e.getHints().getAlertFiringDevices();
            for (int i = 0; i < thisEventAlertItems.length; ++i)
            {
                alertItems.add(thisEventAlertItems[i]);
            }
        }

        // Links are left out of the reported list when any non-link member exists: members {link
        // L, device A} report only A, while {L1, L2} report both links.
        Set                 reportedItems = new HashSet ();
        Iterator            memberIterator = m_members.iterator();
        while (memberIterator.hasNext())
        {
            DRItemID           item = (DRItemID) memberIterator.next();
            if (!(item instanceof DRLinkID))
                reportedItems.add(item);
        }
        if (reportedItems.isEmpty())
        {
            //no devices on these links -- report them as if they were devices
            Iterator allMemberIterator = m_members.iterator();
            while (allMemberIterator.hasNext())
            {
                DRItemID           item = (DRItemID) allMemberIterator.next();
                reportedItems.add(item);
            }
        }

        m_loggedOriginalEvent = null;
        m_loggedNewEvents = new HashSet ();
        // With two blamed objects, two events are published, each with its own source and explain
        // text but the same alert devices.
        if (!isWholeNetwork)
        {
            //the blamed objects are actually the root causes -- many blamed objects
            //mean multiple event logged
            m_loggedNewEvents = new HashSet ();
            Iterator i = blamedObjectsAndEvents.keySet().iterator();
            while (i.hasNext())
            {
                DRItemID           blamedObject = (DRItemID) i.next();
                SuppressedEvent     blamedEvent = (SuppressedEvent) blamedObjectsAndEvents.get(blamedObject);

                ComplexString       descr = new ComplexString (BUNDLE_NAME, "eventDescr.part", (Object []) null);
                DeviceDownEventSource  es =
                    createSource (blamedObject, blamedEvent, reportedItems);
                DownDevicesEventProcessingHints    hints =
                    createHints (blamedObject, setToArray(alertItems), descr);
                Event               event = new Event (descr.toString(), Severity.CRITICAL, es, false);

                // Each event is kept in m_loggedNewEvents so resolve can later resolve it with the
                // same correlator.
                EventServerToolkit.getEventService().publishEvent(event, hints, correlator);

                m_loggedNewEvents.add(event);
            }
        }
        else
        {
            //a single event is logged for the whole network
            m_loggedNewEvents = new HashSet ();
            ComplexString           descr = new ComplexString (BUNDLE_NAME, "eventDescr.whole", (Object []) null);
            // A null blamed object makes createSource use the whole-network name and type, a null
            // goto item and the "wholedown" text.
            DeviceDownEventSource      es =
                createSource (null, null, reportedItems);
            DownDevicesEventProcessingHints    hints =
                createHints (null, setToArray(alertItems), descr);
            Event                   event = new Event (descr.toString(), Severity.CRITICAL, es, false);

            EventServerToolkit.getEventService().publishEvent(event, hints, correlator);
            m_loggedNewEvents.add(event);
        }

        // Registration comes last, after all events are published and the fields are set.
        m_correlator.addSet(this);
    }

    FrozenDownDeviceSet(DownDeviceEventCorrelator correlator,
            SuppressedEvent     eventToLog,
            Set                 members,
            Set                 suppressedEvents)
    {
        init (correlator, members);
        // eventToLog may be null, leaving no original event; the set can then release as soon as
        // its suppressed events are gone.
        m_loggedOriginalEvent = (eventToLog == null) ? null : eventToLog.getEvent();

        if (m_loggedOriginalEvent != null)
        {
            // Each member not already in the collection returned by getAffectedItems is added to
            // it, so the adopted event names the whole set.
            Collection      affected =
                m_loggedOriginalEvent.getSource().getAffectedItems();

            Iterator        i = members.iterator();
            while (i.hasNext())
            {
                Object          member = i.next();
                if (!affected.contains(member))
                {
                    affected.add(member);
                }
            }
        }

        // With no new events, isLoggedEvent answers false and resolve resolves nothing until
        // notifyCorrelatedEventOutstanding adds one.
        m_loggedNewEvents = null;

        m_suppressedEvents = new HashSet ();
        Iterator i = suppressedEvents.iterator();
        while (i.hasNext())
        {
            SuppressedEvent e = (SuppressedEvent) i.next();
            m_suppressedEvents.add(e.getEvent());
        }
        // Logging happens after the affected items were extended, so the logged event already
        // carries every member.
        if (eventToLog != null)
            eventToLog.log();
        m_correlator.addSet(this);
    }

    FrozenDownDeviceSet(DownDeviceEventCorrelator correlator,
            Set                 members)
    {
        // No events are published or suppressed here; each member is driven directly through the
        // correlator.
        init (correlator, members);

        Iterator i = members.iterator();
        while (i.hasNext())
        {
            DRItemID           member = (DRItemID) i.next();

            //since we aren't operating on the usual call and response cycle, we need
            //to drill down a little here
            m_correlator.requestRecordForItem(member);
            m_correlator.requestTellDeviceItIsBad(member);
        }

        m_loggedOriginalEvent = null;
        m_loggedNewEvents = new HashSet ();
        m_suppressedEvents = new HashSet ();
        m_correlator.addSet(this);
    }

    private void init(DownDeviceEventCorrelator correlator, Set members)
    {
        m_correlator = correlator;
        m_members = new HashSet (members);
    }

    void notifyOriginalEventOutstanding(Event e)
    {
        // Replaces any earlier original event; release is held until a good record carrying this
        // same event clears it.
        m_loggedOriginalEvent = e;
    }

    void notifyCorrelatedEventOutstanding(Event e)
    {
        // Created on demand because the second constructor leaves the set null.
        if (m_loggedNewEvents == null)
            m_loggedNewEvents = new HashSet ();
        m_loggedNewEvents.add(e);
    }

    /**
     * @return whether the specified parameter is an event that is logged with this frozen DD sets
     */
    public boolean isLoggedEvent( Event event )
    {
        // Only published events count; equality uses Event.equals, and the original event is never
        // matched here.
        boolean isAssociated = false;

        if ( m_loggedNewEvents != null )
        {
            for ( Iterator evIter = m_loggedNewEvents.iterator(); evIter.hasNext(); )
            {
                Event   loggedEvent = (Event) evIter.next();

                if ( loggedEvent.equals( event ))
                {
                    isAssociated = true;
                    break;
                }
            }
        }

        return isAssociated;
    }

    void processExistingMemberRecord(ItemStatusRecord record)
    {
        // Example: suppressed {E1, E2} and no original; a good record with E1 resolves the set and
        // leaves {E2}, and a later good record with E2 empties it and triggers release.
        if (record.isGood())
        {
            //this member is good!  Resolve, and release the set once nothing is left outstanding.
            if (record.getEvent() != null)
            {
                // A suppressed event is matched by equality and its record is stopped from acting
                // on it, while the original event is matched only by identity.
                if (m_suppressedEvents.contains(record.getEvent()))
                {
                    record.setAllowEventOperation(false);
                    m_suppressedEvents.remove(record.getEvent());
                }
                else if (record.getEvent() == m_loggedOriginalEvent)
                    m_loggedOriginalEvent = null;
            }
            // Any good member resolves the whole set, whether or not its event belonged to it.
            resolve();
            if (m_suppressedEvents.size() == 0
                    && m_loggedOriginalEvent == null)
                release();
        }
        else if (!m_resolved && record.getEvent() != null)
        {
            //we still have a problem.  Add the new event to the set,
            // and DON'T let it try to log itself
            m_suppressedEvents.add(record.getEvent());
            // A bad record is absorbed only before resolution; afterwards its event is left to act
            // on its own.
            record.setAllowEventOperation(false);
        }
    }

    void processNewMemberRecord(ItemStatusRecord record)
    {
        // A new item joins only while unresolved and only if it already carries an event.
        if (!m_resolved && record.getEvent() != null)
        {
            //we've joined a new correlation sub-set
            m_members.add(record.getItem());
            m_suppressedEvents.add(record.getEvent());
            record.setAllowEventOperation(false);
        }
    }

    boolean isMember(DRItemID n)
    {
        return m_members.contains(n);
    }

    Set getMembers()
    {
        return m_members;
    }

    boolean isCorrelatedSet()
    {
        // True while any suppressed event is still held, whatever the logged events are.
        return m_suppressedEvents.size() > 0;
    }

    public void resolve()
    {
        // Runs once; each published event gets the current time as its resolved time before the
        // event service resolves it.
        if (!m_resolved)
        {
            //resolve the correlated event if it exists, reset ALL
            //child objs.  Call this whenever ANY item is good.

            if (m_loggedNewEvents != null)
            {
                Iterator i = m_loggedNewEvents.iterator();
                while (i.hasNext())
                {
                    Event           e = (Event) i.next();
                    e.setResolvedTime(new Date(  ));
                    if ( s_logger.isDebugEnabled() )
                        s_logger.debug("Resolving correlated event "+e.getDescription());

                    EventServerToolkit.getEventService().resolveEvent(e, m_correlator);
                }
            }
            resetEventGenerators();
            m_resolved = true;
        }
    }

    private void resetEventGenerators()
    {
        //iterate over a copy of the suppressed events
        HashSet suppressedEvents = new HashSet (m_suppressedEvents);
        Iterator i = suppressedEvents.iterator();
        while (i.hasNext())
        {
            Event e = (Event) i.next();
            // Every suppressed source is reset, then the original event's source, so all of them
            // can raise fresh events later.
            EventSource src = e.getSource();
            src.resetEvent();
        }

        if (m_loggedOriginalEvent != null)
        {
            EventSource src = m_loggedOriginalEvent.getSource();
            src.resetEvent();
        }
    }

    private void release()
    {
        if ( s_logger.isEnabledFor(Level.DEBUG) )
            s_logger.log ( Level.DEBUG, "release" );
        // The set leaves the active list before joining the released list.
        m_correlator.removeSet(this);
        m_correlator.addReleasedSet(this);
    }

    private DeviceDownEventSource createSource(DRItemID  blamedDevice,
            SuppressedEvent blamedEvent,
            Set             reportedObjects)
    {
        // The source lists all current members as affected and uses the blamed item itself as its
        // goto item.
        DeviceDownEventSource      src = new DeviceDownEventSource ();
        Event                   event = (blamedEvent == null)
        ? null : blamedEvent.getEvent();
        src.construct(getItemName(blamedDevice),
                getItemType(blamedDevice),
                getGotoItem(blamedDevice),
                m_members,
                getExplainText(blamedDevice, event, reportedObjects));
        return src;
    }

    private DownDevicesEventProcessingHints createHints(DRItemID    blamedDevice,
            DRItemID []             alertDevices,
            ComplexString           description)
    {
        // The IP address is null for the whole-network case because getIpAddr returns null for a
        // null id.
        return new DownDevicesEventProcessingHints(description,
                alertDevices,
                getIpAddr(blamedDevice));
    }

    private String getItemName(DRItemID id)
    {
        if (id == null)
            return ResourceFormatter.get(s_bundle, "wholeNetworkName");
        return SDToolkit.getMOtopology().getItemName(id);
    }

    private String getItemType(DRItemID id)
    {
        if (id == null)
            return ResourceFormatter.get(s_bundle, "wholeNetworkType");
        return SDToolkit.getMOtopology().getItemType(id);
    }

    private DRIpAddress getIpAddr(DRItemID id)
    {
        if (id != null)
            return SDToolkit.getMOtopology().getIpAddress(id);
        return null;
    }

    private DRItemID getGotoItem(DRItemID blamedItem)
    {
        return blamedItem;
    }

    private ComplexString getExplainText(DRItemID blamedDevice,
            Event blamedEvent,
            Set   reportedObjects)
    {
        // Items are chained in iteration order: for A, B and C the text is itemLink1(A) +
        // itemLink(B) + itemLink(C), so only the first entry uses the itemLink1 format.
        ComplexString           devicesString = new ComplexString ("");
        boolean     first = true;
        Iterator i = reportedObjects.iterator();
        while (i.hasNext())
        {
            DRItemID           item = (DRItemID) i.next();
            ComplexString       itemLink =
                new ComplexString (BUNDLE_NAME,
                        first ? "itemLink1" : "itemLink",
                                new Object [] {item.toIDString(), getItemName(item)}
            );
            first = false;
            devicesString = ComplexString.combine(devicesString, itemLink);
        }

        ComplexString           eventBit = null;
        // Event detail is added only when the blamed event's source has a client health explainer;
        // its text is converted to the device-down wording.
        if (blamedEvent != null && blamedEvent.getSource().getClientHealthExplainer() != null)
        {
            eventBit = blamedEvent.getSource().getClientHealthExplainer().getExplainText();
            eventBit = CorrelationStringUtil.convertToDeviceDownEventDescription(eventBit);
        }
        String                  appName =
            SISystemInfo.getSystemInfo().getFullAppName();

        VoicePathMembershipTool vpmt = VoicePathMembershipTool.getInstance();
        // Passed as 1 or 0 so the message format can choose its voice wording from a number.
        int                     effectOnVoice =
            vpmt.isAnyItemOnVoiceNetwork(reportedObjects) ? 1 : 0;

        String                  nbxString =
            s_bundle.getString("effectOnNbx");

        ComplexString           ret;
        // Choice order: null gives the whole-network text, a link gives linkdown or linkdown.e, a
        // cloud gives clouddown (event detail unused), and anything else gives devicedown or
        // devicedown.e; in the ".e" variants the event detail takes the third parameter and the
        // application name is dropped.
        if (blamedDevice == null)
        {
            //our explain text indicates the entire network is down!
            Object [] params = { devicesString, appName, Integer.valueOf(effectOnVoice), nbxString };
            ret = new ComplexString (BUNDLE_NAME,
                    "wholedown",
                    params);
        }
        else if (blamedDevice instanceof DRLinkID)
        {
            if (eventBit == null)
            {
                //our explain text indicates a blamed link is down (only for links)
                Object [] params = { getItemName(blamedDevice), devicesString, Integer.valueOf(effectOnVoice), nbxString, appName };
                ret = new ComplexString (BUNDLE_NAME,
                        "linkdown",
                        params);
            }
            else
            {
                //our explain text indicates a blamed link is down (only for links)
                Object [] params = { getItemName(blamedDevice), devicesString, eventBit, Integer.valueOf(effectOnVoice), nbxString };
                ret = new ComplexString (BUNDLE_NAME,
                        "linkdown.e",
                        params);
            }
        }
        else if ( blamedDevice instanceof DRCloudID )
        {
            // our explain text indicates cloud is down
            Object [] params = { getItemName(blamedDevice), devicesString, appName, Integer.valueOf(effectOnVoice), nbxString };
            ret = new ComplexString ( BUNDLE_NAME, "clouddown", params );
        }
        else if (eventBit == null)
        {
            //our explain text indicates a single blamed device is down
            Object [] params = { getItemName(blamedDevice), devicesString, Integer.valueOf(effectOnVoice), nbxString, appName };
            ret = new ComplexString (BUNDLE_NAME,
                    "devicedown",
                    params);
        }
        else
        {
            //our explain text indicates a single blamed device is down
            Object [] params = { getItemName(blamedDevice), devicesString, eventBit, Integer.valueOf(effectOnVoice), nbxString };
            ret = new ComplexString (BUNDLE_NAME,
                    "devicedown.e",
                    params);

        }
        return ret;
    }

    private DRItemID[] setToArray(Set s)
    {
        // The array has exactly size() slots and follows the set's iteration order, which a
        // HashSet does not fix.
        DRItemID []         ret = new DRItemID [s.size()];
        int                 index = 0;
        Iterator i = s.iterator();
        while (i.hasNext())
        {
            ret[index++] = (DRItemID) i.next();
        }
        return ret;
    }
}
