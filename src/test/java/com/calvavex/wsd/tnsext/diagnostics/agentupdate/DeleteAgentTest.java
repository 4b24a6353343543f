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
 * agents, any other argument removes that agent file. The list runs as README's command, in a
 * process of its own while this one, as the program does, holds the data source open.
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

		File dir = new File(System.getProperty("user.home"));
		Process p = new ProcessBuilder(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Duser.home=" + dir.getPath(), "-Djava.library.path=" + System.getProperty("java.library.path"),
			"-cp", System.getProperty("java.class.path"), DeleteAgent.class.getName(), "list" })
			.directory(dir).inheritIO().start();
		assertEquals(0, p.waitFor());
		File report = new File(dir, "agentUpdateDatabaseReport.html");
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
