/*
 * Base for client commands that change settings affecting the current map view. It adds a redraw
 * flag that is true after either constructor and that callers can change through setRedraw; the
 * flag is protected so subclasses can read it.
 */
package com.calvavex.wsd.tns.client.map.bvc;

/**
 * Base class for all preference commands that set information that
 * effects the current map view.
 */
public abstract class PreferenceCommand
    extends ClientCommand
{
    protected    boolean  m_bRedraw = true;
    
    public PreferenceCommand (
        BVCFactory factory, BVCFrame parentFrame, int cmdType)
    {
        super (factory, parentFrame, cmdType);
        m_bRedraw = true;
    }
    
    public PreferenceCommand ( BVCFactory factory,
                               BVCFrame parentFrame, 
                               int cmdType, 
                               boolean displayResErrs )
        {
            super ( factory, parentFrame, cmdType, displayResErrs );
            m_bRedraw = true;
        }
    
    public void setRedraw( boolean bRedraw )
    {
       // Only stores the flag; no redraw is triggered here.
       m_bRedraw = bRedraw; 
    }

}
