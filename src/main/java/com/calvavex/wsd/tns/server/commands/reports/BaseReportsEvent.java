package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

/**
 * This is the core event for Reports.
 *
 * The combination of the type and the result will determine
 * how to properly handle this event.
 *
 * Abstract base class, all sub Reports events should derive off this.
 * No explicit events per say.
 */
public abstract class BaseReportsEvent extends ServerEvent
{
    //
    // Define the type of event
    // we're dealing with.
    //

    /** The get filename list Event */
    public static final int GET_FILENAME = 0;

    /** The get report description Event */
    public static final int GET_DESCS = 1;

    //client interface gets the generated report data
    public static final int CLIENTIFC_GET_REPORT_DATA = 2;

    /** The type of event we're now dealing with. */
    protected int m_type;
    /**
     * Nothing here sets it, so it stays null unless a subclass assigns it.
     */
    protected String m_error;

    /**
     * BaseReportsEvent.
     *
     * Base Reports event constructor. All Sub Reports events should
     * pass this one via super()
     *
     * @param result the ServerCmdResult statuses.
     * @param type the type of Reports event we're dealing with.
     */
    public BaseReportsEvent(ServerCmdResult result, int type)
    {
        super(result);
        // The type is fixed at construction; there is no setter.
        m_type = type;
    }

    /**
     * getType.
     *
     * Return the type of Reports Event
     * we are dealing with.
     *
     * @return int the type.
     */
    public int getType()
    {
        return m_type;
    }

    /**
     * getError.
     *
     * Return the error message.
     *
     * @return String the error.
     */
    public String getError()
    {
        return (m_error);
    }

} /* end class BaseReportsEvent */
