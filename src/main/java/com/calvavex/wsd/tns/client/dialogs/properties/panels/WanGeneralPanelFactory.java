/*
 * Keeps one shared factory that hands out new WAN general panels of a requested kind. getInstance
 * creates the factory on first use and later overwrites its dialog and properties interface. Every
 * panel built afterwards is therefore bound to the values passed to the most recent getInstance
 * call.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;

import java.util.logging.Logger;

public class WanGeneralPanelFactory 
{
	protected static Logger s_logger = Logger.getLogger(
			WanGeneralPanelFactory.class.getName());
	
	
    private static WanGeneralPanelFactory s_instance = null;
    
    private com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface m_cpi;
    private com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog m_parent;
    
    public static WanGeneralPanelFactory getInstance(PropertiesDialog parent, CustomPropertiesInterface cpi)
    {
        if(s_instance==null)
            s_instance=new WanGeneralPanelFactory(parent, cpi);
        else
        {
            s_instance.m_cpi = cpi;
            s_instance.m_parent = parent;
        }
        
        return s_instance;
    }
    
    private WanGeneralPanelFactory(PropertiesDialog parent, CustomPropertiesInterface cpi)
    {
        m_cpi = cpi;
        m_parent = parent;
        
    }
    
    /**
     * Builds a new panel on each call by comparing panelType with the two constants; any other
     * type returns null.
     */
    public WanGeneralPanel getPanel(WanGeneralPanelType panelType)
    {
        if(panelType.equals(WanGeneralPanelType.WAN_LINK_GENERAL))
            return new WanLinkGeneralPanel(m_parent,m_cpi);
        else if(panelType.equals(WanGeneralPanelType.WAN_PORT_GENERAL))
            return new WanPortGeneralPanel(m_parent,m_cpi);
        
        return null;
    }

}
