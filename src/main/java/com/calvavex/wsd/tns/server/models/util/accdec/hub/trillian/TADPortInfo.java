/*
 * Holds one port's decoded fields, adding the repeater and port interface indexes to those of
 * HADPortInfo; TADPortInfoCompound.getPortInfo fills them through the setters below.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.trillian;

import com.calvavex.wsd.tns.server.models.util.accdec.hub.HADPortInfo;

public class TADPortInfo extends HADPortInfo
{
    private int m_rptrIfIndex;
    private int m_portIfIndex;

    public int getRptrIfIndex()
    {
	return m_rptrIfIndex;
    }

    public int getPortIfIndex()
    {
	return m_portIfIndex;
    }

    public void setRptrIfIndex(int rptrIfIndex)
    {
	m_rptrIfIndex = rptrIfIndex;
    }

    public void setPortIfIndex(int portIfIndex)
    {
	m_portIfIndex = portIfIndex;
    }
}
