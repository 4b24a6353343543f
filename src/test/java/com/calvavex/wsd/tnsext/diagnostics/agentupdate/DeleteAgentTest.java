package com.calvavex.wsd.tnsext.diagnostics.agentupdate;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.AUVersionLookup;

/**
 * The agent-update database tool (data source AgentUpdate under a test home): "list" reports the
 * agents, any other argument removes that agent file.
 */
public class DeleteAgentTest {

	private static String s_home;

	@BeforeClass
	public static void useTestHome() throws Exception {
		s_home = System.getProperty("user.home");
		File home = File.createTempFile("agentdb", "");
		home.delete();
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
	}

	@AfterClass
	public static void restoreHome() {
		System.setProperty("user.home", s_home);
	}

	@Test
	public void listsAndRemovesAnAgent() throws Exception {
		AUAgentData agent = new AUAgentData();
		agent.setFileName("s99002_test.bin");
		agent.setVersion("1.00");
		agent.setChecksum("0cc175b9c0f1b6a831c399e269772661");
		Vector parts = new Vector();
		parts.addElement("3C99002");
		assertTrue(AUVersionLookup.getInstance().addAgent(agent, parts));

		File report = new File("agentUpdateDatabaseReport.html");
		new DeleteAgent("list");
		StringBuffer text = new StringBuffer();
		BufferedReader in = new BufferedReader(new FileReader(report));
		String line;
		while ((line = in.readLine()) != null)
			text.append(line);
		in.close();
		report.delete();
		assertTrue(text.indexOf("s99002_test.bin") > 0);

		new DeleteAgent("s99002_test.bin");
		assertFalse(AUVersionLookup.getInstance().doesAgentExist("s99002_test.bin"));
	}
}
