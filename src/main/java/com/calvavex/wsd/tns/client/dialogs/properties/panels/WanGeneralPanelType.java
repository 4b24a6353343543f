/*
 * A type-safe pair of constants naming the two WAN general panel kinds, told apart by a private
 * integer.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

public class WanGeneralPanelType 
{
	public static final WanGeneralPanelType WAN_PORT_GENERAL = new WanGeneralPanelType(1);
	public static final WanGeneralPanelType WAN_LINK_GENERAL = new WanGeneralPanelType(2);

    private int m_value;

	private WanGeneralPanelType(int value)
	{
		m_value = value;
	}
	
	/**
	 * Two instances are equal when their private integer values match.
	 */
	public boolean equals(Object obj)
    {
        if((obj instanceof WanGeneralPanelType) && 
                ((WanGeneralPanelType)obj).m_value == m_value)
        {
            return true;
        }
        else
            return false;
    }
}
