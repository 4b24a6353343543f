/*
 * These tests fill the agent-update database under a fresh home folder that replaces user.home for
 * the whole class. The first test syncs a device list twice, then imports a rules file whose agent
 * file sits in the TFTP folder, and checks the stored checksum and the RunsOn row linking that
 * agent to the device. The second adds a device and an agent directly and checks how the presence
 * flag and a later checksum change show in the supported-agent list.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.versionlookup;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDeviceTypeData;
import com.calvavex.wsd.tnsext.shelf.util.Pathnames;

/**
 * Filling the agent-update database (the ODBC data source AgentUpdate, kept under a test home):
 * devices from a device list, added once and then updated; agents from a rules file, with the
 * checksum of the agent file in the TFTP folder and the devices each runs on.
 */
public class PopulateDBTest {

	private static String s_home;

	@BeforeClass
	public static void useTestHome() throws Exception {
		// The real home is kept so restoreHome can put it back after every test has run.
		s_home = System.getProperty("user.home");
		// createTempFile only supplies a unique name; deleting the file and making a folder of
		// that name gives an empty test home.
		File home = File.createTempFile("agentdb", "");
		home.delete();
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
	}

	@AfterClass
	public static void restoreHome() {
		System.setProperty("user.home", s_home);
	}

	private static File write(String name, String text) throws Exception {
		File f = new File(System.getProperty("user.home"), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/**
	 * The trailing assertFalse makes each query fail if more than one row matches, so a duplicate
	 * device or agent row is caught.
	 */
	private static String query(String sql, String value) throws Exception {
		PreparedStatement st = DBUtility.getInstance().getConnection().prepareStatement(sql);
		st.setString(1, value);
		ResultSet rs = st.executeQuery();
		String s = rs.next() ? rs.getString(1) : null;
		assertFalse(rs.next());
		st.close();
		return s;
	}

	/**
	 * Each call overwrites the same devices.xml, so a second call replaces the first list.
	 */
	private static File deviceList(String description) throws Exception {
		return write("devices.xml", "<?xml version=\"1.0\"?>\n<DeviceList><PartRecord><PartNo>3C99001</PartNo>"
			+ "<SysOID>1.3.6.1.4.1.43.10.27.4.1.2.2</SysOID><Description>" + description + "</Description>"
			+ "<NeedBackup>true</NeedBackup></PartRecord></DeviceList>\n");
	}

	@Test
	public void syncsDevicesAndAddsAgentsFromTheRulesFile() throws Exception {
		PopulateDB.syncDBWithDeviceFile(deviceList("Switch"));
		// The second sync carries a new description for the same part number; the single-row query
		// below shows the row was updated, not added again.
		PopulateDB.syncDBWithDeviceFile(deviceList("Switch 3300"));
		assertEquals("Switch 3300", query("SELECT Description FROM DeviceData WHERE [_3CPartNumber] = ?", "3C99001"));

		File bin = new File(Pathnames.getTFTPBinPath());
		// The folder is deleted afterwards only if this test created it, so an existing TFTP
		// folder is left in place.
		boolean made = bin.mkdirs();
		File agent = new File(bin, "s99001_test.bin");
		FileWriter w = new FileWriter(agent);
		w.write("abc");
		w.close();
		File rules = write("AgentList.xml", "<?xml version=\"1.0\"?>\n<AgentList><PartRecord>"
			+ "<ServerFileDetails><FileName>s99001_test.bin</FileName><FileSize>3</FileSize></ServerFileDetails>"
			+ "<PartNo>3C99001</PartNo><Version>2.10</Version><Features>Agent</Features><TimeEst>5</TimeEst>"
			+ "<MemMin>4</MemMin></PartRecord></AgentList>\n");
		try {
			// The agent file must exist while the rules file is imported, since its checksum is
			// recorded then; the finally block removes it afterwards.
			new PopulateDB().populateAgentData(rules.getPath());
		} finally {
			agent.delete();
			if (made)
				bin.delete();
		}
		assertTrue(AUVersionLookup.getInstance().doesAgentExist("s99001_test.bin"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72",
			query("SELECT Checksum FROM AgentData WHERE FileName = ?", "s99001_test.bin"));
		assertEquals("3C99001", query("SELECT d.[_3CPartNumber] FROM RunsOn r, AgentData a, DeviceData d"
			+ " WHERE r.AgentDataID = a.AgentDataID AND r.DeviceDataID = d.DeviceDataID AND a.FileName = ?",
			"s99001_test.bin"));
	}

	@Test
	public void listsAgentsByPresenceWithTheirLatestChecksum() throws Exception {
		AUDeviceTypeData device = new AUDeviceTypeData();
		device.set3CPartNumber("3C99003");
		PopulateDB.addDevice(device);
		AUAgentData agent = new AUAgentData();
		agent.setFileName("s99003_test.bin");
		agent.setVersion("1.00");
		agent.setChecksum("0cc175b9c0f1b6a831c399e269772661");
		Vector parts = new Vector();
		parts.addElement("3C99003");
		AUVersionLookup lookup = AUVersionLookup.getInstance();
		assertTrue(lookup.addAgent(agent, parts));

		// No file s99003_test.bin was ever written, and with true the list is empty, while false
		// still lists the recorded agent.
		assertEquals(0, lookup.getSupportedAgents("3C99003", true).size());
		assertEquals(1, lookup.getSupportedAgents("3C99003", false).size());
		lookup.setChecksum("s99003_test.bin", "92eb5ffee6ae2fec3ad71c777531578f");
		assertEquals("92eb5ffee6ae2fec3ad71c777531578f",
			((AUAgentData) lookup.getSupportedAgents("3C99003", false).get(0)).getChecksum());
	}
}
