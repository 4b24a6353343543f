package com.calvavex.wsd.tnsext.server.agentupdate;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryTypeFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;
import com.calvavex.wsd.tnsext.client.agentupdate.AUUpdateDeviceInfo;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.AUVersionLookup;
import com.calvavex.wsd.tnsext.shelf.util.Pathnames;

import devices.DeviceAgent;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Agent update as the wizard's progress dialog runs it: the switch stand-in, discovered into the
 * map at agent version 2.10, is given an imported agent file through AUSupervisor. The device plug-in
 * that the device list names sets the download on the switch, the switch fetches the file from the
 * program's TFTP server and restarts with the version the file stands for, and the plug-in sees it.
 */
public class AUSupervisorTest implements ServerEventHandler, AUEventListenerInterface
{
	private Vector m_events = new Vector();
	private Vector m_updateEvents = new Vector();
	private static String s_home;

	@BeforeClass
	public static void startSwitch() throws Exception
	{
		// a new agent update database, under a home of the test's own
		s_home = System.getProperty("user.home");
		File home = File.createTempFile("agentupdate", "");
		home.delete();
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
		App.Instance(Toolkit.getDefaultToolkit());
		CRController.getController().startup();
		DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
	}

	@AfterClass
	public static void restoreHome()
	{
		System.setProperty("user.home", s_home);
	}

	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_events.addElement(e);
		notifyAll();
	}

	public synchronized void actionAUEvent(AUEvent e)
	{
		m_updateEvents.addElement(new Integer(e.getId()));
		notifyAll();
	}

	/** Waits up to five minutes (a bound for a hang, on a busy machine) for the discovery event. */
	private synchronized boolean waitForDiscovery(int operation, int status) throws Exception
	{
		long end = System.currentTimeMillis() + 300000;
		while (System.currentTimeMillis() < end)
		{
			for (int i = 0; i < m_events.size(); i++)
			{
				DiscoTopoEvent e = (DiscoTopoEvent) m_events.elementAt(i);
				if (e.getOperation() == operation && e.getOperStatus() == status)
				{
					return true;
				}
			}
			wait(500);
		}
		return false;
	}

	/** Waits up to ten minutes for the end of the device's update (event 401). */
	private synchronized boolean waitForUpdate() throws Exception
	{
		long end = System.currentTimeMillis() + 600000;
		while (!m_updateEvents.contains(new Integer(401)) && System.currentTimeMillis() < end)
		{
			wait(500);
		}
		return m_updateEvents.contains(new Integer(401));
	}

	private static DRIpAddress ip(String text)
	{
		DRIpAddress address = new DRIpAddress();
		address.setValue(text);
		return address;
	}

	@Test
	public void updatesTheSwitchToTheImportedAgentByTftp() throws Exception
	{
		DRSubnetInfo subnet = new DRSubnetInfo();
		subnet.setIpAddress(ip("127.0.0.0"));
		subnet.setSubnetMask(ip("255.255.255.248"));
		subnet.addDiscoRange(new DRIpRange(ip("127.0.0.3"), ip("127.0.0.3")));
		Vector subnets = new Vector();
		subnets.addElement(subnet);
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory
			.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		assertTrue(db.newDatabase(File.createTempFile("agentupdate", "").getPath()));
		DiscoTopoInterface cmd = (DiscoTopoInterface) CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoSrvCommand");
		cmd.setDiscoveryClient(this);
		cmd.start(true, false, false, 0, null, subnets, null, true, null, false,
			new String[] {"public"}, new String[] {"private"}, false, null, null,
			(InheritedDiscoveryValues) DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(subnet),
			(InheritedMonitoringValueForSubnets) MonitoringTypeFactory.getInstance().getSubnetMonitoringType(subnet));
		assertTrue("topology finished", waitForDiscovery(1, 6));
		cmd.merge();
		assertTrue("merge finished", waitForDiscovery(3, 6));
		BaseApi_DBDeviceInterface device = BaseApi_DBFactory.getDatabaseAccess()
			.getDeviceInfo(new BaseApi_DRItemID(db.getNodeID(ip("127.0.0.3"))));
		assertNotNull(device);

		// The agent file is imported: recognised by its name, copied to the TFTP folder, recorded.
		File bin = new File(Pathnames.getTFTPBinPath());
		boolean made = bin.mkdirs();
		File file = new File(System.getProperty("user.home"), "s3300_2_70.bin");
		FileWriter w = new FileWriter(file);
		w.write("agent 2.70 for the Switch 3300");
		w.close();
		AUSupervisor supervisor = new AUSupervisor();
		AUAgentData agent = new AUAgentData();
		List partNumbers = AUVersionLookup.getInstance().get3CNumbers(device);
		assertEquals(Arrays.asList(new String[] {"3C16980"}), partNumbers);
		try
		{
			assertEquals(0, supervisor.recognizeAgent(file.getName(), file.getParent(), partNumbers, agent));
			assertEquals("2.70", agent.getVersion());

			Vector devices = new Vector();
			devices.addElement(new AUUpdateDeviceInfo(device, partNumbers, true, new AUAgentData[] {agent}));
			supervisor.setProgressListener(this);
			assertTrue(supervisor.doUpdate(devices));
			assertTrue("update finished", waitForUpdate());
		}
		finally
		{
			new File(bin, file.getName()).delete();
			if (made)
				bin.delete();
		}
		// 100: updated to the new version, which the switch reports once it has loaded the file.
		assertTrue(m_updateEvents.toString(), m_updateEvents.contains(new Integer(100)));
	}
}
