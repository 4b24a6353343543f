package com.calvavex.wsd.tns.server.commands.properties;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

/**
 * The PropertiesEvent is a core event for handling
 * Properties Commands.
 *
 * @see PropertiesSrvCommand
 */

public class PropertiesEvent extends ServerEvent
{

    //
    // The combination of the type and the result will determine
    // how to properly handle this event.
    //

    /** The units that correspond to MAC addrs. */
    private String[] m_unitIndex;

    /** The type of event we are currently dealing with. */
    private int m_type;

    /**
     * PropertiesEvent.
     *
     * Used when we are dealing exclusively with extracting
     * the list of unit numbers.
     *
     * @param unitIndices the Unit numbers.
     * @param result the ServerCmdResult to extract status info from.
     */
    public PropertiesEvent(String[] unitIndices, ServerCmdResult result)
    {
        // The type is always GET_UNIT_INDEX here, so handlers know that getUnitIndex carries the
        // resolved unit numbers.
        super(result);
        m_unitIndex = unitIndices;
        m_type = PropertiesSrvCommand.GET_UNIT_INDEX;
    }

    /**
     * PropertiesEvent.
     *
     * Used when we are only dealing with the status
     * of an event completion.
     *
     * @param type the type of PropertiesEvent we are creating.
     * @param result ServerCmdResult whatever it may be.
     */
    public PropertiesEvent(int type, ServerCmdResult result)
    {
        super(result);
        // m_unitIndex stays null with this constructor, so getUnitIndex returns null unless
        // setUnitIndex is called afterwards.
        m_type = type;
    }

    /**
     * setUnitIndex
     *
     * Set the units indices.
     *
     * @param unitIndex the indices.
     */
    public void setUnitIndex(String[] unitIndex)
    {
        m_unitIndex = unitIndex;
    }

    /**
     * getUnitIndex
     *
     * Get the units indices.
     *
     * @return String[] the indices.
     */
    public String[] getUnitIndex()
    {
        // Returns the stored array itself, not a copy, so the caller and this event share its
        // contents.
        return m_unitIndex;
    }

    /**
     * getType
     *
     * Get the type of PropertiesEvent we are currently dealing with.
     *
     * @return int the above-mentioned type.
     */
    public int getType()
    {
        return m_type;
    }
}
