package com.calvavex.wsd.tns.server.commands.inheritablevalues;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritableValue;

/**
 *
 * public class InheritableValuesEvent
 *
 * This class defines the event that carries an inheritable value
 * returned by the server.
 *
 */
public class InheritableValuesEvent extends ServerEvent
{
    /**
     * The constructor stores the value as passed without a null check, so getInheritableValue()
     * may return null.
     */
    private InheritableValue m_inheritableValue;

    public InheritableValuesEvent (InheritableValue inheritableValue, ServerCmdResult cmdResult)
    {
        super (cmdResult);
        m_inheritableValue = inheritableValue;
    }

    public InheritableValue getInheritableValue()
    {
        return m_inheritableValue;
    }
}
