package com.calvavex.wsd.tns.server.models.sizing.util;

import static org.junit.Assert.*;

import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

/**
 * The 3Com VLAN rows of a sizing response, as the switch sizings hand them over, turned into the
 * node's VLANs and their port membership.
 */
public class Proprietary3ComVLANSizingTest
{
	/**
	 * Two VLAN interfaces that carry one global VLAN ID give one VLAN, with the ports stacked
	 * under either interface and each protocol once.
	 */
	@Test
	public void vlanUnderTwoInterfacesIsListedOnceWithAllItsPorts()
	{
		NWRequest req = new NWRequest("default", new DRNodeInfo());
		String[] vlanIfIndices = { "1001", "1002" };
		for (int i = 0; i < vlanIfIndices.length; i++)
		{
			req.addAttribute("a3ComVlanIfDescr", 0, vlanIfIndices[i], "Sales", 0);
			req.addAttribute("a3ComVlanIfGlobalIdentifier", 0, vlanIfIndices[i], "5", 0);
			req.addAttribute("a3ComVlanIfType", 0, vlanIfIndices[i], "vlanIPXProtocol", 0);
			req.addAttribute("ifStackStatus", 0, vlanIfIndices[i] + "." + (i + 1), "active", 0);
		}
		DRPortInfo[] ports = { new DRPortInfo(), new DRPortInfo() };
		ports[0].setIfIndex(1);
		ports[1].setIfIndex(2);

		NMVLANInfo[] vlans = Proprietary3ComVLANSizing.extractVLANInfoFromResponse(req, new DRNodeInfo(), ports);

		assertEquals(1, vlans.length);
		assertEquals(5, vlans[0].getId());
		assertEquals(2, vlans[0].getUntaggedMemberPorts().length);
		assertEquals(5, ports[0].getPortVLANId());
		assertEquals(5, ports[1].getPortVLANId());
		assertEquals(1, vlans[0].getProtocolInfo().length);
	}
}
