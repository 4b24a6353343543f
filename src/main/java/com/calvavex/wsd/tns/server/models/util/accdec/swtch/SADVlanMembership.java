/*
 * Keeps a VLAN's interface index and its port membership as an int bitmask, with bit 0 as port 1,
 * plus a cached count of set bits. Subclasses fix how many bits are scanned and how many members
 * are allowed. The mask and the count are written together by calcNumPorts.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

public abstract class SADVlanMembership
{
	// ----------------------------------------------------------------------------------------------
	// ---- Data Members
	// ----------------------------------------------------------------------------------------------
	private int m_ifIndex;
	protected int m_portMembership;
	private int m_numPorts;
	
	// ----------------------------------------------------------------------------------------------
	// ---- Accessors
	// ----------------------------------------------------------------------------------------------
	public int getIfIndex() { return m_ifIndex; }
	public int getPortMembership() { return m_portMembership; }
    public int getNumPorts() { return m_numPorts; }

    /**
     * Maps a zero-based index among the set bits to a one-based port number, or returns -1 when
     * the index is out of range. For example, mask 0b1010 gives port 2 for index 0 and port 4 for
     * index 1.
     */
    public int getPortNumber(int portIndex)
    {
    	int retVal = -1;
    	if ((portIndex >= 0) && (portIndex < getNumPorts()))
    	{
    		int mask = 0x00000001;
    		char ports_ct = 0;
    		for (int i = 0; i < getMaxPortNumber(); i++)
    		{
    			// The counter advances only on set bits, because && skips the increment when the
    			// bit is clear.
    			if (((mask & m_portMembership) != 0) && (ports_ct++ == portIndex))
    			{
    				retVal = i + 1;
    				break;
    			}
    			mask <<= 1;
    		}
    	}
    	return retVal;
    }

	// ----------------------------------------------------------------------------------------------
	// ---- Methods
	// ----------------------------------------------------------------------------------------------
    protected abstract int getMaxPortNumber();
    protected abstract int getMaxPortMembers();
    
	// ----------------------------------------------------------------------------------------------
	// ---- Mutators
	// ----------------------------------------------------------------------------------------------
    public void setIfIndex(int ifIndex) { m_ifIndex = ifIndex; }
    public void setPortMembership(int portMembership) { calcNumPorts(portMembership); }

	/**
	 * Counts set bits only within the low getMaxPortNumber bits, so higher bits are stored but not
	 * counted.
	 */
	protected void calcNumPorts(int portMembership)
	{
		char noPorts = 0;
		int mask = 0x00000001;
		for (int i = 0; i < getMaxPortNumber(); i++)
		{
			if ((mask & portMembership) != 0)
				noPorts++;
			mask <<= 1;
		}

		// When the count exceeds getMaxPortMembers, neither the mask nor the count changes, and
		// the call has no effect.
		if (noPorts <= getMaxPortMembers())
		{
			m_numPorts = noPorts;
			m_portMembership = portMembership;
		}
	}
}
