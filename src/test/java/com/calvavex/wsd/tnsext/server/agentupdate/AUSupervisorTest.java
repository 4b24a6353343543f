package com.calvavex.wsd.tnsext.server.agentupdate;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.util.systeminfo.SIRegistryToProperty;
import com.calvavex.wsd.tnsext.client.agentupdate.AUUpdateDeviceInfo;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.AUVersionLookup;
import com.calvavex.wsd.tnsext.shelf.util.Pathnames;

import devices.DeviceAgent;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient.ip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Agent update as the wizard's progress dialog runs it: the switch stand-in, discovered into the
 * map at agent version 2.10, is given an imported agent file through AUSupervisor. The device plug-in
 * that the device list names sets the download on the switch, the switch fetches the file from the
 * program's TFTP server and restarts with the version the file stands for, and the plug-in sees it.
 */
public class AUSupervisorTest implements AUEventListenerInterface
{
	private Vector m_updateEvents = new Vector();
	private static String s_home;
	private static String s_dir;

	@BeforeClass
	public static void startSwitch() throws Exception
	{
		// a new agent update database, under a home of the test's own, which is also the install
		// folder (Environment.Home, the working directory at the server's start) with its TftpBoot
		s_home = System.getProperty("user.home");
		s_dir = System.getProperty("user.dir");
		File home = File.createTempFile("agentupdate", "");
		home.delete();
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
		System.setProperty("user.dir", home.getPath());
		DiscoveryClient.startServer();
		DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
	}

	@AfterClass
	public static void restoreHome()
	{
		System.setProperty("user.home", s_home);
		System.setProperty("user.dir", s_dir);
		// the settings on the class path name the install folder again, as the program's start writes it
		SIRegistryToProperty.createFile();
	}

	public synchronized void actionAUEvent(AUEvent e)
	{
		m_updateEvents.addElement(new Integer(e.getId()));
		notifyAll();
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

	@Test
	public void updatesTheSwitchToTheImportedAgentByTftp() throws Exception
	{
		DBDatabaseAccessInterface db = DiscoveryClient.newMap("agentupdate");
		DiscoveryClient client = new DiscoveryClient();
		client.discover("127.0.0.0", "127.0.0.3", "127.0.0.3");
		assertNotNull("topology finished", client.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION));
		client.merge();
		assertNotNull("merge finished", client.waitFor(DiscoTopoEvent.WHOLE_OPERATION));
		BaseApi_DBDeviceInterface device = BaseApi_DBFactory.getDatabaseAccess()
			.getDeviceInfo(new BaseApi_DRItemID(db.getNodeID(ip("127.0.0.3"))));
		assertNotNull(device);

		// The agent file is imported: recognised by its name, copied to the TFTP folder, recorded.
		new File(Pathnames.getTFTPBinPath()).mkdirs();
		File file = new File(System.getProperty("user.home"), "s3300_2_70.bin");
		FileWriter w = new FileWriter(file);
		w.write("agent 2.70 for the Switch 3300");
		w.close();
		AUSupervisor supervisor = new AUSupervisor();
		AUAgentData agent = new AUAgentData();
		List partNumbers = AUVersionLookup.getInstance().get3CNumbers(device);
		assertEquals(Arrays.asList(new String[] {"3C16980"}), partNumbers);
		assertEquals(0, supervisor.recognizeAgent(file.getName(), file.getParent(), partNumbers, agent));
		assertEquals("2.70", agent.getVersion());

		// A file that no plug-in knows is taken by the rules file of the same name beside it.
		w = new FileWriter(new File(file.getParent(), "custom.img"));
		w.write("custom agent");
		w.close();
		w = new FileWriter(new File(file.getParent(), "custom.xml"));
		w.write("<?xml version=\"1.0\"?>\n<AgentList><PartRecord><ServerFileDetails><FileName>custom.img</FileName>"
			+ "</ServerFileDetails><PartNo>3C16980</PartNo><Version>2.80</Version><TimeEst>5</TimeEst></PartRecord></AgentList>\n");
		w.close();
		AUAgentData custom = new AUAgentData();
		assertEquals(0, supervisor.recognizeAgent("custom.img", file.getParent(), partNumbers, custom));
		assertEquals("2.80", custom.getVersion());

		Vector devices = new Vector();
		devices.addElement(new AUUpdateDeviceInfo(device, partNumbers, true, new AUAgentData[] {agent}));
		supervisor.setProgressListener(this);
		assertTrue(supervisor.doUpdate(devices));
		assertTrue("update finished", waitForUpdate());
		// 100: updated to the new version, which the switch reports once it has loaded the file.
		assertTrue(m_updateEvents.toString(), m_updateEvents.contains(new Integer(100)));

		// A second run on the same supervisor starts again at the first device, here one that has
		// since left the map and is skipped (328); an empty list finishes at once.
		m_updateEvents.removeAllElements();
		((AUUpdateDeviceInfo) devices.elementAt(0)).setDeleted();
		assertTrue(supervisor.doUpdate(devices));
		assertTrue(m_updateEvents.toString(), m_updateEvents.contains(new Integer(328)));
		assertTrue(supervisor.doUpdate(new Vector()));
	}
}
