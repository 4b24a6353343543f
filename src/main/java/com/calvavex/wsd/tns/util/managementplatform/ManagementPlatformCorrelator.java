/*
 * Turns events from a BaseApi_EventsSource into management-platform traps. allowEventToBePublished
 * classifies each event by keywords in its description and picks a specific trap number that was
 * loaded from a resource bundle when the class loaded. It then hands the event, with A3COM_OID, to
 * a ManagementPlatformEventForwarder. Subclasses supply that forwarder through
 * createEventForwarder, which the constructor calls, so the forwarder exists before any event
 * arrives.
 */
package com.calvavex.wsd.tns.util.managementplatform;

import com.calvavex.wsd.tns.baseapiprivate.events.BaseApi_EventsSource;
import com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;

public abstract class ManagementPlatformCorrelator extends MapItemSpecificCorrelator
{

    /**
     * OID sent, as a DRDotDecString, with every forwarded event; the array is public and not
     * final, so a change made elsewhere alters all later traps.
     */
    public static long[] A3COM_OID = { 1, 3, 6, 1, 4, 1, 43, 100 };

    /**
     * Specific trap numbers, filled in by the static block below; GENERIC is used when no
     * kind-and-outcome pair matches.
     */
    public static int GENERIC_SPECIFIC_TRAP_TYPE;

    public static int BACKUP_SUCCESS_SPECIFIC_TRAP_TYPE;

    public static int BACKUP_FAILURE_SPECIFIC_TRAP_TYPE;

    public static int RESTORE_SUCCESS_SPECIFIC_TRAP_TYPE;

    public static int RESTORE_FAILURE_SPECIFIC_TRAP_TYPE;

    public static int SETUP_SUCCESS_SPECIFIC_TRAP_TYPE;

    public static int SETUP_FAILURE_SPECIFIC_TRAP_TYPE;

    public static int AGENT_UPDATE_SUCCESS_SPECIFIC_TRAP_TYPE;

    public static int AGENT_UPDATE_FAILURE_SPECIFIC_TRAP_TYPE;

    static
    {
        try
        {
            // The fields are set in order, so a value that fails to parse ends the block early and
            // that field and every later one keep the int default of zero; a missing key does the
            // same after printing the stack trace.
            ResourceHandler resourceHandler = ResourceHandler.getResourceHandler( "com.calvavex.wsd.tns.util.managementplatform.ManagementPlatform" );
            GENERIC_SPECIFIC_TRAP_TYPE = Integer.parseInt( resourceHandler.getString( "GENERIC_SPECIFIC_TRAP_TYPE" ) );
            BACKUP_SUCCESS_SPECIFIC_TRAP_TYPE = Integer.parseInt( resourceHandler.getString( "BACKUP_SUCCESS_SPECIFIC_TRAP_TYPE" ) );
            BACKUP_FAILURE_SPECIFIC_TRAP_TYPE = Integer.parseInt( resourceHandler.getString( "BACKUP_FAILURE_SPECIFIC_TRAP_TYPE" ) );
            RESTORE_SUCCESS_SPECIFIC_TRAP_TYPE = Integer.parseInt( resourceHandler.getString( "RESTORE_SUCCESS_SPECIFIC_TRAP_TYPE" ) );
            RESTORE_FAILURE_SPECIFIC_TRAP_TYPE = Integer.parseInt( resourceHandler.getString( "RESTORE_FAILURE_SPECIFIC_TRAP_TYPE" ) );
            SETUP_SUCCESS_SPECIFIC_TRAP_TYPE = Integer.parseInt( resourceHandler.getString( "SETUP_SUCCESS_SPECIFIC_TRAP_TYPE" ) );
            SETUP_FAILURE_SPECIFIC_TRAP_TYPE = Integer.parseInt( resourceHandler.getString( "SETUP_FAILURE_SPECIFIC_TRAP_TYPE" ) );
            AGENT_UPDATE_SUCCESS_SPECIFIC_TRAP_TYPE = Integer.parseInt( resourceHandler.getString( "AGENT_UPDATE_SUCCESS_SPECIFIC_TRAP_TYPE" ) );
            AGENT_UPDATE_FAILURE_SPECIFIC_TRAP_TYPE = Integer.parseInt( resourceHandler.getString( "AGENT_UPDATE_FAILURE_SPECIFIC_TRAP_TYPE" ) );
        }
        catch ( NumberFormatException e )
        {
        }
        catch ( MissingResourceException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * These keywords are matched against the lowercased description, so they must stay lowercase
     * to match at all.
     */
    private static String SUCCESS = "success";

    private static String FAILURE = "failure";

    private static String BACKUP = "backup";

    private static String RESTORE = "restore";

    private static String SETUP = "setup";

    private static String AGENT_UPDATE = "agent update";

    /**
     * Must be non-null by the time allowEventToBePublished runs, since that method uses it
     * directly.
     */
    protected ManagementPlatformEventForwarder m_eventForwarder;

    protected boolean m_connectionEstablished = false;

    /**
     * Runs from the superclass constructor, before the subclass's own field initializers, so it
     * must not depend on values those initializers set.
     */
    protected abstract void createEventForwarder();

    public ManagementPlatformCorrelator()
    {
        createEventForwarder();
    }

    protected void finalize() throws Throwable
    {
        if ( m_eventForwarder != null )
            m_eventForwarder.closeEventConnection();
    }

    /**
     * Returns no handler, just as getMapItemForEvent returns no map items for any event.
     */
    protected MapItemSpecificCorrelator.MapItemHandler createMapItemHandler( DRItemID mapItemID, Event event )
    {
        return null;
    }

    public int getSequenceNumber()
    {
        return SEQUENCE_MANAGEMENT_PLATFORM_CORRELATOR;
    }

    public int getEventProcessorType()
    {
        return EVENT_PROCESSOR_TYPE_OTHER;
    }

    protected DRItemID[] getMapItemForEvent( Event event )
    {
        return null;
    }

    /**
     * Returns true only when the event came from a BaseApi_EventsSource, the forwarder supports
     * sending, the connection opened, and both forwarding and closing succeeded.
     */
    public boolean allowEventToBePublished( Event event, EventProcessingHints hints )
    {
        boolean success = false;

        if ( event != null && event.getSource() instanceof BaseApi_EventsSource )
        {
            String eventDescription = event.getDescription().toLowerCase();
            boolean successEvent = false;
            boolean failureEvent = false;
            boolean backupEvent = false;
            boolean restoreEvent = false;
            boolean setupEvent = false;
            boolean agentUpdateEvent = false;

            // Outcome and kind are each chosen by first match: success wins over failure, and
            // backup wins over restore, setup and agent update. For example, "Restore failure
            // after backup" sets failureEvent and backupEvent, which gives
            // BACKUP_FAILURE_SPECIFIC_TRAP_TYPE.
            if ( eventDescription.indexOf( SUCCESS ) != -1 )
                successEvent = true;
            else if ( eventDescription.indexOf( FAILURE ) != -1 )
                failureEvent = true;

            if ( eventDescription.indexOf( BACKUP ) != -1 )
                backupEvent = true;
            else if ( eventDescription.indexOf( RESTORE ) != -1 )
                restoreEvent = true;
            else if ( eventDescription.indexOf( SETUP ) != -1 )
                setupEvent = true;
            else if ( eventDescription.indexOf( AGENT_UPDATE ) != -1 )
                agentUpdateEvent = true;

            DRDotDecString dotDecString = new DRDotDecString( A3COM_OID );
            // A description with a kind but no outcome keeps the generic number; for example,
            // "Setup started" sets setupEvent but neither outcome flag.
            int specificTrapType = GENERIC_SPECIFIC_TRAP_TYPE;

            if ( backupEvent && successEvent )
                specificTrapType = BACKUP_SUCCESS_SPECIFIC_TRAP_TYPE;
            else if ( backupEvent && failureEvent )
                specificTrapType = BACKUP_FAILURE_SPECIFIC_TRAP_TYPE;
            else if ( restoreEvent && successEvent )
                specificTrapType = RESTORE_SUCCESS_SPECIFIC_TRAP_TYPE;
            else if ( restoreEvent && failureEvent )
                specificTrapType = RESTORE_FAILURE_SPECIFIC_TRAP_TYPE;
            else if ( setupEvent && successEvent )
                specificTrapType = SETUP_SUCCESS_SPECIFIC_TRAP_TYPE;
            else if ( setupEvent && failureEvent )
                specificTrapType = SETUP_FAILURE_SPECIFIC_TRAP_TYPE;
            else if ( agentUpdateEvent && successEvent )
                specificTrapType = AGENT_UPDATE_SUCCESS_SPECIFIC_TRAP_TYPE;
            else if ( agentUpdateEvent && failureEvent )
                specificTrapType = AGENT_UPDATE_FAILURE_SPECIFIC_TRAP_TYPE;

            // Each event gets its own connection, and an event is forwarded only if the connection
            // opened; an opened connection is always closed.
            if ( dotDecString != null && m_eventForwarder.isEventSendSupported() )
            {
                success = m_eventForwarder.initEventConnection();
                // The non-short-circuit & makes closeEventConnection run even when forwardEvent
                // returns false, and the result is true only if both return true.
                if ( success )
                    success = m_eventForwarder.forwardEvent( dotDecString, specificTrapType, event ) & m_eventForwarder.closeEventConnection();
            }
        }
        return success;
    }

}
