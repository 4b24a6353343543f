package com.calvavex.wsd.tns.server.models.topology.fdb;

import static org.junit.Assert.*;

import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.network.NWRequest;

/**
 * The stage two topology of a switch with VLANs, which finds each MAC's port through the dot1q
 * forwarding databases named in the initial request.
 */
public class NMStage2Dot1QFdbTopologyTest
{
	/**
	 * A VLAN row without an FDB id is passed over: a MAC of that VLAN is left out of the request,
	 * and the MAC is still found on its port in the FDB of the next row.
	 */
	@Test(timeout = 60000)
	public void vlanRowWithoutFdbIdIsPassedOver()
	{
		NMStage2Dot1QFdbTopology topology = new NMStage2Dot1QFdbTopology();
		topology.m_req = new NWRequest("default", new DRNodeInfo());
		topology.m_req.addAttribute("dot1qVlanFdbId", 0, "0.1", null, 0);
		topology.m_req.addAttribute("dot1qVlanFdbId", 0, "0.2", "5", 0);
		topology.m_req.addAttribute("dot1dBasePortIfIndex", 0, "3", "7", 0);
		DRMacAddress mac = new DRMacAddress();
		mac.setValue(new byte[] { 0, 1, 2, 3, 4, 5 });
		DRSortedList macList = new DRSortedList();
		macList.addElement(mac);

		topology.createStage2TopologyReq(macList, new Integer(1));

		NWRequest fdbReq = new NWRequest("default", new DRNodeInfo());
		fdbReq.addAttribute("dot1qTpFdbPort", 0, "5.0.1.2.3.4.5", "3", 0);
		DRPortInfo port = new DRPortInfo();
		port.setIfIndex(7);
		DRPortMacInfo[] portMacs = { new DRPortMacInfo(port) };
		topology.populatePortMacInfoArray(portMacs, mac, fdbReq, new DRPortInfo[] { port });
		assertEquals(1, portMacs[0].getMacAddresses().size());
	}
}
