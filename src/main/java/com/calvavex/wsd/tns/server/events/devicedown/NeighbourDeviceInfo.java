package com.calvavex.wsd.tns.server.events.devicedown;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

class NeighbourDeviceInfo
{
	private boolean m_confirmedAsUp;
	private boolean m_confirmedAsDown;
	
	
	NeighbourDeviceInfo()
	{
		// Both flags start false. Each can be set independently, and neither is ever cleared.
		m_confirmedAsUp = m_confirmedAsDown = false;
	}
	
	void setConfirmedAsUp()
	{
		m_confirmedAsUp = true;
	}
	
	void setConfirmedAsDown()
	{
		m_confirmedAsDown = true;
	}
	
	boolean isConfirmedAsUp() { return m_confirmedAsUp; }
	boolean isConfirmedAsDown() { return m_confirmedAsDown; }
	boolean isConfirmed() { return (m_confirmedAsUp || m_confirmedAsDown); }


	/** A little convenience method that creates a consistent ItemStatusRecord
	 *  based on the state of this neighbour
	 ***/
	ItemStatusRecord makeItemStatusRecord (DRItemID item)
	{		
		// An unconfirmed or down neighbour yields a failure record, with no causal item, event or
		// hints.
		return new ItemStatusRecord(item, null, isConfirmedAsUp(), null, null);
	}
}
