/*
 * Raises a warning event when a node limit is exceeded, resolves such events later, and stores
 * enough data to rebuild the event's explanation. generateEvent records the limit, source, context
 * and explainer, then publishes an Event with a NodeLimitProcessor as its processing hints.
 * packParameters writes those fields, including the class names of the context and explainer.
 * unpackParameters reads them back in the same order and recreates both objects by reflection.
 * Logged events are collected in a list shared by all instances, which resetEvent empties and
 * resolves, while getClientHealthExplainer turns the restored fields into explain text.
 */
package com.calvavex.wsd.tns.server.events.nodelimit;

import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource;
import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientRecurringExplainerPanelIfc;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemIDFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventService;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Wrapper class for generating an event when a limit is exceeded.
 *
 */
public class NodeLimitEventGenerator extends MonitoredObjectEventSource
{
    private static Logger s_logger = Logger.getLogger (NodeLimitEventGenerator.class);

    /**
     * Display name of the node that hit the limit, or the network label when generateEvent gets no
     * node; also used as the explain panel title.
     */
    private String             m_sourceName;
    private int                m_limit;
    /**
     * Event-specific data; only its class name is serialised, so unpackParameters can recreate it
     * only if it has a public no-argument constructor.
     */
    private EventContext       m_context;
    private EventContextExplainerIfc m_explainer;

    /**
     * Shared by every instance, so resetEvent resolves node-limit events logged through any
     * generator. Each event is listed once, and resetEvent removes the events it handles.
     */
    private static Vector              s_events = new Vector (1);

    /**
     * Left null when the NodeLimit resources cannot be found; generateEvent reads its labels and
     * description from here.
     */
    private ResourceHandler m_rb;


    /**
     * Constructs an instance of this class
     *
     */
    public NodeLimitEventGenerator ()
    {
        super ();

        try
        {
            m_rb = ResourceHandler.getResourceHandler ("com/calvavex/wsd/tns/server/events/nodelimit/NodeLimit");
        }
        catch (MissingResourceException e)
        {
            m_rb = null;
            if (s_logger.isEnabledFor (Level.DEBUG))
                s_logger.log (Level.DEBUG, "No resources for NodeLimitEventGenerator", e);
        }

    } // NodeLimitEventGenerator

    //-------------------------------------------------------------------------------------

    public void generateEvent (int nodeLimit, DRNodeInfo source, EventContext context, EventContextExplainerIfc explainer)
    {
        // The fields are set before publishing because packParameters and NodeLimitExplainer read
        // them back.
        m_limit     = nodeLimit;
        m_context   = context;
        m_explainer = explainer;

        DRItemID sourceId;
        // No node means the limit applies to the whole network: the network label becomes the
        // source name, and both the item ID and the processor's IP address are null.
        if (source == null)
        {
            m_sourceName = m_rb.getString ("IDS_Network");
            sourceId     = null;
        }
        else
        {
            sourceId     = source.getId();
            m_sourceName = source.getName();
        }

        // The network label is the first argument whether or not a node is given; only the item ID
        // changes with the source.
        super.construct (m_rb.getString ("IDS_Network"), "", sourceId, false, null);

        Event e = new Event (m_rb.getString ("nodelimit.descr"), Severity.WARNING, this, false);
        // The hints carry the node's first IP address, at index 0, or null for a network-wide
        // event.
        EventServerToolkit.getEventService().publishEvent (e, new NodeLimitProcessor (source == null ? null : source.getIpAddressAt (0)));
    }

    //-------------------------------------------------------------------------------------

    public void eventLogged (Event e)
    {
        // contains compares with equals, so an event equal to one already listed is skipped.
        if (!s_events.contains (e))
            s_events.add (e);
    }

    //-------------------------------------------------------------------------------------

    public HealthObjectID getEventThresholdsHealthObject ()
    {
        // No threshold health object is tied to node-limit events.
        return null;
    }

    //-------------------------------------------------------------------------------------

    public DRItemID getAttachAlertsObject ()
    {
        return null;
    }

    //-------------------------------------------------------------------------------------

    public void notifyEventOutstanding()
    {
        // The same event may reach both eventLogged and this method; it is listed only once.
        eventLogged (getEvent());
    }

    //-------------------------------------------------------------------------------------

    /**
     * Resolves every recorded event of this type that is not yet resolved.
     *
     */
    public void resetEvent ()
    {
        // One timestamp is taken up front so every event resolved by this call gets the same
        // resolved time.
        Date         resolveTime    = new Date();
        Event        e;

        EventService service = EventServerToolkit.getEventService();

        Object[]     events;
        // The list is copied and cleared under its lock, then resolved outside it; events logged
        // while this loop runs stay listed for the next reset.
        synchronized (s_events)
        {
            events = s_events.toArray();
            s_events.clear();
        }

        for (int i = 0; i < events.length; i++)
        {
            e = (Event) events[i];

            // Events already resolved are dropped from the list without a second resolveEvent
            // call.
            if (!e.isResolved())
            {
                e.setResolvedTime (resolveTime);
                service.resolveEvent (e);
            }
        }

    } // resetEvent

    //-------------------------------------------------------------------------------------

    public String getEventSignatureString()
    {
        return "NODELIMIT";
    }

    //-------------------------------------------------------------------------------------

    public String getEventType()
    {
        // Kept equal to the signature string, so both report "NODELIMIT".
        return getEventSignatureString();
    }

    //-------------------------------------------------------------------------------------

    public ClientHealthExplainerIfc getClientHealthExplainer()
    {
        // NodeLimitExplainer captures m_limit, m_sourceName, m_context and the event item once, in
        // its constructor, so the text reflects the fields as they stand after this call.
        unpackExplainParams();

        return new NodeLimitExplainer (m_explainer);
    }

    //-------------------------------------------------------------------------------------

    protected void packParameters (EventDataStringizer eds)
    {
        // Field order is the stored format: source name, limit, explainer class, context class,
        // then the context's own data; unpackParameters must read in exactly this order.
        eds.addString (m_sourceName);

        eds.addInteger (m_limit);

        // Only the class name is stored, so the explainer is rebuilt through its no-argument
        // constructor and carries no state of its own across the round trip.
        eds.addString (m_explainer.getClass().getName());

        eds.addString (m_context.getClass().getName());
        // The context writes its data after its class name, so unpackParameters can create the
        // context before reading that data.
        m_context.packParameters (eds);
    }

    //-------------------------------------------------------------------------------------

    /**
     * (Re)constructs the data for this type of event.
     *
     * @param   eds             full event data
     *
     */
    protected void unpackParameters (EventDataStringizer eds, int dataVersion)
    {
        // Version 1 data starts with an extra item ID string that sets the event item here; other
        // versions begin directly with the source name. With dataVersion 1, the first getString
        // returns the ID string and the second returns the source name.
        if (dataVersion == 1)
            setEventItems (DRItemIDFactory.fromIDString (eds.getString()), null);

        m_sourceName = eds.getString();

        m_limit = eds.getInteger();

        // A class that cannot be instantiated leaves m_explainer null; a class that is not an
        // EventContextExplainerIfc makes the cast throw ClassCastException.
        m_explainer = (EventContextExplainerIfc) getInstance (eds.getString());

        buildContext (eds.getString());
        // When no context is rebuilt, the context's own data is left unread in eds.
        if (m_context != null)
            m_context.unpackParameters (eds, dataVersion);

    } // unpackParameters

    //-------------------------------------------------------------------------------------

    private void buildContext (String name)
    {
        // Null when the class cannot be loaded or none of its public constructors succeeds with no
        // arguments.
        Object obj = getInstance (name);
        if (obj == null)
        {
            if (s_logger.isEnabledFor (Level.DEBUG))
            {
                s_logger.log (Level.DEBUG, "NodeLimitEventGenerator: Could not regenerate context data!");
                s_logger.log (Level.DEBUG, name);
            }
        }

        // A loaded class that does not implement EventContext makes this cast throw
        // ClassCastException; null passes through unchanged.
        m_context = (EventContext) obj;

    } // buildContext

    //-------------------------------------------------------------------------------------

    private Object getInstance (String className)
    {
        // Loads the named class and returns an instance from the first public constructor that
        // succeeds with no arguments, or null.
        Object        ret   = null;
        Constructor[] cons  = null;

        try
        {
            // Any failure to load the class, including a null or unknown name, is logged at DEBUG
            // only and ends in a null result.
            cons = Class.forName (className).getConstructors();
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor (Level.DEBUG))
                s_logger.log (Level.DEBUG, "NodeLimitEventGenerator: Error constructing class " + className, e);
        }

        if (cons == null)
            return null;

        for (int i = 0; i < cons.length; i++)
        {
            try
            {
                // A no-argument newInstance fails on constructors that take parameters; those are
                // skipped, and the loop stops at the first success.
                ret = cons[i].newInstance();
            }
            catch (Exception e)
            {
                continue;
            }

            break;
        }

        return ret;

    } // getInstance

    //-------------------------------------------------------------------------------------

    protected class NodeLimitExplainer implements ClientHealthExplainerIfc
    {
        /**
         * Computed once when the explainer is built, so later changes to the generator's fields do
         * not alter it.
         */
        private ComplexString  m_explain;

        //-------------------------------------------------------------------------------------

        public NodeLimitExplainer (EventContextExplainerIfc explainer)
        {
            // Passes the generator's current limit, event item, source name and context to the
            // pluggable explainer.
            m_explain = new ComplexString (explainer.getExplainText(m_limit, getEventItem(), m_sourceName, m_context));
        }

        //-------------------------------------------------------------------------------------

        public String getExplainPanelTitle()
        {
            // The title is the node's name, or the network label for a network-wide event.
            return m_sourceName;
        }

        //-------------------------------------------------------------------------------------

        public ComplexString getExplainText()
        {
            return m_explain;
        }

        //-------------------------------------------------------------------------------------

        public ClientRecurringExplainerPanelIfc getRecurringPanel()
        {
            // No recurring or data panels are offered for node-limit events.
            return null;
        }

        //-------------------------------------------------------------------------------------

        public ClientDataExplainerPanelIfc getDataPanel()
        {
            return null;
        }

    } // NodeLimitExplainer


} // NodeLimitEventGenerator
