/*
 * Extends NMConfigurationEvent, handing the client and command queue straight to its constructor,
 * and adds one value: the index of the compound component on which an IP interface was created.
 * That index starts at -1 and only the three-argument constructor replaces it.
 */
package com.calvavex.wsd.tns.server.nodemodel.ipinterface;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;

public class NMIPInterfaceConfigurationEvent extends NMConfigurationEvent
{
    //==========================================================================================
    //                                         Private Members
    //==========================================================================================
    private int m_compoundComponentIndex = -1;


    //==========================================================================================
    //                                         Public Methods
    //==========================================================================================
    public NMIPInterfaceConfigurationEvent(NMConfigurationEventInterface client,
                                           CMCommandQueue                queue)
    {
        super(client, queue);
    }

    public NMIPInterfaceConfigurationEvent(int                           compoundComponentIndex,
                                           NMConfigurationEventInterface client,
                                           CMCommandQueue                queue)
    {
        super(client, queue);
        m_compoundComponentIndex = compoundComponentIndex;
    }

    /**
     * Returns -1 when the event was built with the two-argument constructor, since only the other
     * constructor overwrites the field's initial value.
     */
    public int getCompoundComponentOnWhichIPInterfaceWasCreated()
    {
        return m_compoundComponentIndex;
    }
}
