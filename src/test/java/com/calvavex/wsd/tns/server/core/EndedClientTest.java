package com.calvavex.wsd.tns.server.core;

import com.calvavex.wsd.tns.server.commands.database.DatabaseItemNotifierInterface;
import com.calvavex.wsd.tns.server.commands.database.MapItemDBInfoChangeEvent;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBInterface;
import com.calvavex.wsd.tns.server.commands.development.DevelopmentInterface;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.commands.options.InitOptionsChangeMonitoringInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsChangeEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsVPNTunnelsHandler;
import com.calvavex.wsd.tns.server.dobjutil.DObjUtils;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReportListener;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerAdapter;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Remote mode, the server in a process of its own: a client whose Reports dialog and map had
 * registered their listeners with the server is killed; the next client's report is generated and
 * comes back to it all the same, its own listener is told of it, and a change of the map or of the
 * options reaches it.
 */
public class EndedClientTest extends ReportHandlerAdapter implements GeneratedReportListener, ServerEventHandler
{
	private static final String REPORTER = "com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand";
	private static final String NOTIFIER = "com.calvavex.wsd.tns.server.commands.database.DatabaseItemNotifierSrvCommand";
	private static ServerSession s_session;
	private GeneratedReport m_generated;
	private GeneratedReport m_added;
	private ServerEvent m_event;

	/** The client that ends: registers its listeners, as the Reports dialog, the map and the window do, and waits to be killed. */
	public static void main(String[] args) throws Exception
	{
		ServerSession session = DiscoveryClient.connect();
		EndedClientTest client = new EndedClientTest();
		((ReportGeneratorIfc) session.getServerCmdObj(REPORTER)).addGenerateListener(client);
		((DatabaseItemNotifierInterface) session.getServerCmdObj(NOTIFIER)).addEventHandler(client);
		((InitOptionsChangeMonitoringInterface) session.getServerCmdObj(InitOptionsChangeMonitoringInterface.IMPL_NAME)).registerChangeEventHandler(client);
		System.out.println("registered");
		Thread.sleep(600000);
	}

	@BeforeClass
	public static void killAClientWhoseListenersAreRegistered() throws Exception
	{
		s_session = DiscoveryClient.startServerProcess();
		EndedClientTest created = new EndedClientTest();
		((DatabaseNewDBInterface) s_session.getServerCmdObj(
			"com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBSrvCommand")).newDatabase(File.createTempFile("endedclient", ".map").getPath(), created);
		assertNotNull("a new map", created.await());
		Process ended = new ProcessBuilder(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.library.path=" + System.getProperty("java.library.path"), "-Djava.awt.headless=true",
			"-cp", System.getProperty("java.class.path"), EndedClientTest.class.getName() }).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(ended.getInputStream()));
		String line;
		do
			line = out.readLine();
		while (line != null && !line.equals("registered"));
		assertNotNull("the other client registered its listeners", line);
		ended.destroyForcibly().waitFor();
	}

	@Test
	public void theNextClientsReportIsGeneratedAndItsListenerTold() throws Exception
	{
		// this client opens the Reports dialog and generates a report, as a remote client does
		ReportGeneratorIfc reporter = (ReportGeneratorIfc) s_session.getServerCmdObj(REPORTER);
		DObjUtils.exportRemoteObject(this);
		reporter.addGenerateListener(this);
		synchronized (this)
		{
			reporter.generateReport("backupaudit", new Vector[] { null, null }, ReportGeneratorIfc.HTML, true, new Date(), this);
			long end = System.currentTimeMillis() + 60000;
			while ((m_generated == null || m_added == null) && System.currentTimeMillis() < end)
				wait(500);
		}
		assertNotNull("the report comes back", m_generated);
		assertNotNull("the listener is told", m_added);
	}

	@Test
	public void aChangeOfTheMapReachesTheNextClientsMap() throws Exception
	{
		// this client's map listens, and the map changes as Development > Mask Map changes it
		((DatabaseItemNotifierInterface) s_session.getServerCmdObj(NOTIFIER)).addEventHandler(this);
		((DevelopmentInterface) s_session.getServerCmdObj(
			"com.calvavex.wsd.tns.server.commands.development.DevelopmentSrvCommand")).maskMap(new EndedClientTest());
		assertTrue(await() instanceof MapItemDBInfoChangeEvent);
	}

	@Test
	public void aChangeOfTheOptionsReachesTheNextClient() throws Exception
	{
		// this client's window listens, and the VPN tunnel options are set again as Tools > Options sets them
		((InitOptionsChangeMonitoringInterface) s_session.getServerCmdObj(InitOptionsChangeMonitoringInterface.IMPL_NAME)).registerChangeEventHandler(this);
		OptionsInterface options = (OptionsInterface) s_session.getServerCmdObj(OptionsInterface.IMPL_NAME);
		options.getOptions(OptionsVPNTunnelsHandler.IMPL_NAME, this);
		options.setOptions(((OptionsEvent) await()).m_oh, this);
		assertTrue(await() instanceof OptionsChangeEvent);
	}

	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_event = e;
		notifyAll();
	}

	/** Takes the server's event, waiting a minute at most. */
	private synchronized ServerEvent await() throws InterruptedException
	{
		long end = System.currentTimeMillis() + 60000;
		while (m_event == null && System.currentTimeMillis() < end)
			wait(500);
		ServerEvent taken = m_event;
		m_event = null;
		return taken;
	}

	public synchronized void reportGenerated(GeneratedReport gr, ReportURL html, String text, String csv)
	{
		m_generated = gr;
		notifyAll();
	}

	public synchronized void generatedReportAdded(GeneratedReport report)
	{
		m_added = report;
		notifyAll();
	}

	public void generatedReportRemoved(GeneratedReport report)
	{
	}

	public void discoveryReportAdded(File file)
	{
	}

	public void discoveryReportRemoved(File file)
	{
	}
}
