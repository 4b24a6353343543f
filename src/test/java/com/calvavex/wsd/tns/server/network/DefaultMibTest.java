package com.calvavex.wsd.tns.server.network;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The MIB trees the build ships, loaded from the class path as the program loads them: each
 * standard module the code asks names of resolves, with the tables, types and named values the
 * requests need.
 */
public class DefaultMibTest {

	private static NWMibTree load(String path, String name) {
		NWMibList list = new NWMibList();
		assertTrue(path, list.loadMib(NWMibList.class.getResourceAsStream(path), name));
		return list.getMibTree(name);
	}

	@Test
	public void defaultMibResolvesANameOfEachStandardModule() {
		NWMibTree tree = load("/com/calvavex/wsd/tns/server/network/mibs/default.pcm", "default");
		String[] names = { "sysDescr", "ifInOctets", "ifHCInOctets", "dot1dBaseType", "dot1dTrafficClass",
			"dot1qVlanStatus", "dot3MauType10BaseT", "ifMauTypeListBits", "dot3StatsDuplexStatus",
			"etherStatsOctets", "probeSoftwareRev", "etherStatsHighCapacityOverflowPkts",
			"entPhysicalClass", "rptrPortAdminStatus", "ipCidrRouteNextHop", "rs232PortInSpeed",
			"tunnelIfLocalAddress", "fddimibMACIfIndex", "radiusAuthServerAddress",
			"radiusAccServerAddress", "snmpTrapCommunity" };
		for (int i = 0; i < names.length; i++)
			assertNotNull(names[i], tree.getNode(names[i]));

		NWMibNode port = tree.getNode("dot1dTpFdbPort");
		assertEquals("1.3.6.1.2.1.17.4.3.1.2", port.getOID().toString());
		assertEquals(NWMibNode.NODE_TYPE_TABLE_ENTRY, port.getParent().getNodeType());
		assertEquals("dot1dTpFdbAddress", port.getParent().getIndexes()[0].toString());
		assertEquals(NWLeafType.INTEGER, port.getLeafType().getWellKnownID());
		assertEquals(2, tree.getNode("dot1qVlanStatus").getLeafType().getEnumList().getEnum("permanent").getValue());
		assertEquals(NWMibNode.ACCESS_READ | NWMibNode.ACCESS_WRITE, tree.getNode("dot1qVlanStaticName").getAccess());
		// a row that AUGMENTS another has that row's index; 64-bit counters have a type
		assertEquals("etherStatsIndex",
			tree.getNode("etherStatsHighCapacityOverflowPkts").getParent().getIndexes()[0].toString());
		assertEquals(NWLeafType.UINT, tree.getNode("ifHCInOctets").getLeafType().getWellKnownID());

		NWMibTree agentUpdate = load("/com/calvavex/wsd/tnsext/server/agentupdate/deviceplugin/mibs/agentupdate.pcm",
			"agentupdate");
		assertNotNull(agentUpdate.getNode("probeDownloadTFTPServer"));
	}
}
