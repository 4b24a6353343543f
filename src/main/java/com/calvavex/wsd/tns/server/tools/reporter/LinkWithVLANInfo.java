package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.networkrules.VLANConfiguredOnPort;

/**
 * This is just a DRLinkInfo object that also includes VLANs that it is a part of.
 * 
 */
public class LinkWithVLANInfo extends DRLinkInfo
{
	public VLANConfiguredOnPort[][] m_vlans;
	
	public LinkWithVLANInfo(DRLinkInfo link, DRVLANConfiguration vlan1, DRVLANConfiguration vlan2)
	{
		this(link, vlan1, vlan2, false);
	}

	public LinkWithVLANInfo(DRLinkInfo link, DRVLANConfiguration vlan1, DRVLANConfiguration vlan2, boolean swap)
	{
		super(link);

		// The ends are swapped before the VLAN data is built, so m_vlans[0] always matches
		// connection 1 as it stands after the swap.
		if (swap)
		{
			DRConnectionInfo tmp = getConnection1();
			setConnection1(getConnection2());
			setConnection2(tmp);
		}

		// Index 0 is for connection 1 and index 1 for connection 2. An entry is null when that end
		// has no port.
		m_vlans = new VLANConfiguredOnPort[2][];
		// vlan1 is used without a null check, so it must be non-null whenever connection 1 has a
		// port. Only vlan2 may be null.
		if (getConnection1().getPortID() == null)
		{
			m_vlans[0] = null;
		}
		else
		{
			m_vlans[0] = new VLANConfiguredOnPort[1];
			m_vlans[0][0] = new VLANConfiguredOnPort(vlan1.getId(), vlan1.getName(), getTaggedState(getConnection1()
					.getPortID(), vlan1));
		}

		if (getConnection2().getPortID() == null || vlan2 == null)
		{
			m_vlans[1] = null;
		}
		else
		{
			m_vlans[1] = new VLANConfiguredOnPort[1];
			m_vlans[1][0] = new VLANConfiguredOnPort(vlan2.getId(), vlan2.getName(), getTaggedState(getConnection2()
					.getPortID(), vlan2));
		}
	}
	
	//////////////////////////
	// Helper
	/////////////////////////
	
	/** Returns 0 for an untagged member port, 1 for a tagged member port and 2 if the port is not a member. */
	private int getTaggedState(DRPortID port, DRVLANConfiguration vlan)
	{
		int state;
		if (vlan.isMemberPort(port))
		{
			state = vlan.isPortUntagged(port) ? 0 : 1;
		}
		else
		{
			state = 2;
		}

		return state;
	}

}
