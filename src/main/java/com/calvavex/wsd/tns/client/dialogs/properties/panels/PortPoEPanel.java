/*
 * Fills the PoE tab for one port. getInfoFromDB keeps the port, and shouldShowPoETab checks
 * whether it supports PoE. updatePoEFrame writes the port's mode, profile, state, and average,
 * peak and current power into the inherited fields, while the error frame is left unchanged.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import org.apache.log4j.Logger;

public class PortPoEPanel extends PoEPanel
{
	private static Logger s_logger = Logger.getLogger(PortPoEPanel.class);

	DRPortInfo m_port;
	
	public PortPoEPanel(PropertiesDialog parent)
	{
		super(parent);
	}

	protected void getInfoFromDB(DRItemInfo[] items)
	{
		// Any input other than exactly one DRPortInfo keeps the previously stored port.
		if(items != null && items.length == 1 && items[0] instanceof DRPortInfo)
		{
			m_port = (DRPortInfo)items[0];
		}
	}
	
	protected void updatePoEFrame()
	{
		String powerMode;
		
		powerMode = DataStringizer.getPOEMode(m_port);
		m_powerModeField.setText(powerMode);
		String profileName = DataStringizer.getPOEProfileName(m_port);
		m_profileNameField.setText(profileName);
		String state = DataStringizer.getPOEState(m_port);
		m_stateField.setText(state);
		// The power helpers take an array of ports, so the single port is wrapped in a one-element
		// array for each call.
		String average = DataStringizer.getPOEAveragePower(new DRPortInfo[]{m_port});
		m_averagePowerField.setText(average);
		String peak = DataStringizer.getPOEPeakPower(new DRPortInfo[]{m_port});
		m_peakPowerField.setText(peak);
		String current = DataStringizer.getPOECurrentPower(new DRPortInfo[]{m_port});
		m_currentPowerField.setText(current);
	}
	
	protected void updateErrorFrame()
	{
	}
	
	protected boolean shouldShowPoETab()
	{
		// Stays false until a port has been stored, so the tab is hidden before any data arrives.
		if( m_port != null)
		{
			return DataStringizer.supportsPOE(m_port);
		}
		return false;
	}
	
	protected boolean canShowDetailedInfo()
	{
		return true;
	}
	
	public String getHelpID()
	{
		return getLocalString("IDS_HLP_TOPIC_PoEPort");
	}

}
