package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import devices.DeviceAgent;

import java.util.Vector;

import org.junit.Test;

import static com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient.ip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The switch VLAN report as Reports runs it on a discovered map: its descriptor is listed, and its
 * client fills one table a VLAN of the switch stand-in, a row a member port with the far end of
 * its link.
 */
public class SwitchVLANReportClientTest
{
	/** Port number, far end and tagging of the rows of one VLAN's table. */
	private static String rows(DBDatabaseAccessInterface db, Vector table, DRNodeID router, DRNodeID station)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < table.size(); i++)
		{
			LinkWithVLANInfo row = (LinkWithVLANInfo) table.elementAt(i);
			Object far = row.getConnection2().getMapItemID();
			sb.append(db.getPort(row.getConnection1().getPortID()).getPortNum())
				.append(far == null ? "-" : far.equals(router) ? "router" : far.equals(station) ? "station" : "?")
				.append(row.m_vlans[0][0].isTagged() == 0 ? " " : "t ");
		}
		return sb.toString();
	}

	@Test
	public void listsTheSwitchVLANsWithTheirPortsAndLinks() throws Exception
	{
		DiscoveryClient.startServer();
		DeviceAgent.start("127.0.0.2", 161, "stubs/devices/router.oids");
		DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		DeviceAgent.start("127.0.0.4", 161, "stubs/devices/endstation1.oids");
		DBDatabaseAccessInterface db = DiscoveryClient.newMap("switchvlan");
		DiscoveryClient client = new DiscoveryClient();
		client.discover("127.0.0.0", "127.0.0.2", "127.0.0.4");
		assertNotNull("topology finished", client.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION));
		client.merge();
		assertNotNull("merge finished", client.waitFor(DiscoTopoEvent.WHOLE_OPERATION));

		ReportDataHandler reports = ReportDataHandler.getInstance();
		ReportDescriptor rd = reports.getReportById("switchvlan");
		assertFalse(rd.isHidden(null));
		assertTrue(reports.isReportEnabled(rd.getId()));

		// no selection: every switch of the map; the Default VLAN over ports 1 to 3 (the router on
		// port 1, the end station on port 2), VLAN 2 over port 4, all untagged
		SwitchVLANReportClient vlans = (SwitchVLANReportClient) rd.getClientIfc();
		Vector[] tables = vlans.getTableData(rd.getId(), rd.getTables(), null);
		RepeatContext context = new RepeatContext();
		context.setInstanceNumber("root", 0);
		assertEquals(1, vlans.getRepeatCount("root", context));
		assertEquals(2, tables.length);
		DRNodeID router = db.getNodeID(ip("127.0.0.2"));
		DRNodeID station = db.getNodeID(ip("127.0.0.4"));
		assertEquals("1router 2station 3- ", rows(db, tables[0], router, station));
		assertEquals("4- ", rows(db, tables[1], router, station));
		context.setInstanceNumber("vlaninfo", 1);
		assertEquals("VLAN 2", vlans.getArguments("vlan", context, -1)[0]);
		assertNull(((LinkWithVLANInfo) tables[1].elementAt(0)).m_vlans[1]);
	}
}
