package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import com.calvavex.wsd.tns.server.models.util.accdec.ADPortInfo;

/** 
 * @class SADPortInfo
 * This class represents an SADPortInfo Object.
 */ 
public class SADPortInfo extends ADPortInfo
{
	/** The Interface Index */
	private int m_ifIndex;    
	/** The Port Speed */
	private short m_speed;    

	/** Get the if index.
	 * @return int <{m_ifIndex}>
	 */
	public int getIfIndex()
	{ return m_ifIndex; }

	/** Get the port speed.
	 * @return short <{m_speed}>
	 */
	public short getSpeed()
	{ return m_speed; }

	/** Set the interface index.
	 * @param ifIndex 
	 */
	public void setIfIndex(int ifIndex)
	{ m_ifIndex = ifIndex; }

	/** Set the port speed.
	 * @param speed 
	 */
	public void setSpeed(short speed)
	{ m_speed = speed; }

}
