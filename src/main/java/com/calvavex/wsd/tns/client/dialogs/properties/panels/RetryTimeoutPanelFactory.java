/*
 * Keeps a single shared factory whose dialog and properties interface are replaced by each
 * getInstance call; getPanel passes the current pair to RetryTimeoutPanel.getPanel, which picks
 * the panel subclass.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;

import org.apache.log4j.Logger;

/**
 * Factory class called to retrieve retry timeout panels (either for device or subnet) 
 *
 */
public class RetryTimeoutPanelFactory
{
    protected static Logger s_logger = Logger.getLogger(com.calvavex.wsd.tns.client.dialogs.properties.panels.MonitoringPanelFactory.class.getName());
	private static RetryTimeoutPanelFactory s_instance=null;
	private CustomPropertiesInterface m_cpi;
	private PropertiesDialog m_parent;
	
	/** 
	 * @param parent
	 * @param cpi
	 */
	public static RetryTimeoutPanelFactory getInstance(PropertiesDialog parent, CustomPropertiesInterface cpi) 
	{
		if(s_instance==null) 
		{
			s_instance=new RetryTimeoutPanelFactory(parent, cpi);
		} 
		else 
		{
			// Reusing the instance means the newest caller's dialog and interface win, so later
			// getPanel calls build panels for that dialog, not the first one.
			s_instance.m_cpi=cpi;
			s_instance.m_parent=parent;
		}
		
		return s_instance;
	}
	
	/** 
	 * @param parent
	 * @param cpi
	 */
	private RetryTimeoutPanelFactory(PropertiesDialog parent, CustomPropertiesInterface cpi) 
	{
		m_cpi=cpi;
		m_parent=parent;
	}
	
	/** 
	 * @param panelType
	 * @return RetryTimeoutPanel
	 */
	public RetryTimeoutPanel getPanel(RetryTimeoutPanelType panelType) 
	{	
		RetryTimeoutPanel panel; 
		// Returns null when the panel type is neither DEVICE nor SUBNET and the scalability
		// feature is enabled.
		panel = RetryTimeoutPanel.getPanel(panelType,m_parent,m_cpi);
		return panel;
	}
}
