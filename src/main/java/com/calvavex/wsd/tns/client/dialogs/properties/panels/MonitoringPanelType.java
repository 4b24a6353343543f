package com.calvavex.wsd.tns.client.dialogs.properties.panels;

/**
 * Enum-like class for defining the different ways in which monitoring can
 * be configured in TNS.
 */
public class MonitoringPanelType 
{
	public static final MonitoringPanelType DEVICE = new MonitoringPanelType(1);
	public static final MonitoringPanelType SUBNET = new MonitoringPanelType(2);
	public static final MonitoringPanelType LINK = new MonitoringPanelType(3);
	
	private MonitoringPanelType( int value ) { m_value = value; }
	
	/**
	 * Compares by the int value. The constructor is private, so only the three constants exist.
	 */
	public boolean equals(Object obj)
	{
		if (( obj instanceof MonitoringPanelType ) && 
			((MonitoringPanelType)obj).m_value == m_value )
		{
			return true;
		}
		return false;
	}

	private int m_value;
	
}
