/*
 * Holds a mutable progress stage label and an integer value, and each constructor fills whichever
 * part is omitted with its own default.
 */
package com.calvavex.wsd.tns.client.map.gui;

public class StatusProgressModel {

    private String m_stage;
    private int m_value;
    
    public StatusProgressModel()
    {
        this("",0);
    }

    public StatusProgressModel(String stage, int value)
    {
        m_stage = stage;
        m_value = value;
    }
    
    public StatusProgressModel(String stage)
    {
        m_stage = stage;
        // A stage-only model gets -1 as its value, whereas the no-argument form gets 0.
        m_value = -1;
    }
    
    public StatusProgressModel(int value)
    {
    	// The stage stays null here, unlike the empty string set by the no-argument constructor.
    	m_stage = null;
    	m_value = value;
    }
    
    public String getStage()
    {
        return m_stage;
    }
    
    public void setStage(String stage)
    {
        m_stage = stage;
    }
    
    public int getValue()
    {
        return m_value;
    }
    
    public void setValue(int value)
    {
        m_value = value;
    }
}
