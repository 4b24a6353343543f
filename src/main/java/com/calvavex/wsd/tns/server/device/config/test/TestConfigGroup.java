/*
 * Holds an id and an ordered list of configuration instructions in memory; addInstruction appends
 * to the list and getInstructions enumerates it in insertion order.
 */
package com.calvavex.wsd.tns.server.device.config.test;

import com.calvavex.wsd.tns.util.parse.ConfigGroupIfc;
import com.calvavex.wsd.tns.util.parse.ConfigInstruction;

import java.util.Enumeration;
import java.util.Vector;

public class TestConfigGroup implements ConfigGroupIfc
{
    private String m_id;
    /**
     * Vector accepts nulls and duplicates, so each added instruction is kept as given.
     */
    private Vector m_vInstructions;
    
    public String getID()
    {
        return m_id;
    }
    public TestConfigGroup(String id)
    {
        super();
        m_id = id;
        m_vInstructions = new Vector();
    }
    /**
     * @see com.calvavex.wsd.tns.util.parse.ConfigGroupIfc#getInstructions()
     */
    public Enumeration getInstructions()
    {
        return m_vInstructions.elements();
    }
    public void addInstruction(ConfigInstruction i)
    {
        m_vInstructions.addElement(i);
    }
}
