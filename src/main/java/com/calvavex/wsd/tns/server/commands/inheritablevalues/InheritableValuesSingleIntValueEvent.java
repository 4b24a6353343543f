/*
 * Server event that carries one int value alongside the ServerCmdResult it reports; unlike
 * InheritableValuesEvent, its value can be replaced after construction through setvalue.
 */
package com.calvavex.wsd.tns.server.commands.inheritablevalues;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

public class InheritableValuesSingleIntValueEvent extends ServerEvent
{
    private int m_value;

    public InheritableValuesSingleIntValueEvent (int value,
        ServerCmdResult cmdResult)
    {
        super (cmdResult);
        m_value = value;
    }

    public void setvalue (int value)
    {
        m_value = value;
    }

    public int getValue()
    {
        return m_value;
    }
}
