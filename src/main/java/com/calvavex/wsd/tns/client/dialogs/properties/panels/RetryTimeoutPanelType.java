package com.calvavex.wsd.tns.client.dialogs.properties.panels;

/**
 * Enumeration type used to determine the type of retry timeout panel required
 */
public class RetryTimeoutPanelType
{
	
	/**
	 * Equality depends only on this value. The private constructor limits instances to DEVICE and
	 * SUBNET.
	 */
	private int m_value;
	
	public static final RetryTimeoutPanelType DEVICE = new RetryTimeoutPanelType(1);
	public static final RetryTimeoutPanelType SUBNET = new RetryTimeoutPanelType(2);

    private RetryTimeoutPanelType(int value)
	{
		m_value = value;
	}
	
	public boolean equals(Object obj)
	{
		if (obj instanceof RetryTimeoutPanelType && 
			((RetryTimeoutPanelType)obj).m_value == m_value)
		{
			return true;
		}
		else
		{
		    return false;
        }
	}
}
