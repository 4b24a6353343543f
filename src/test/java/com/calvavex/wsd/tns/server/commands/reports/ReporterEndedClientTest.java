package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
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

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * Remote mode, the server in a process of its own: a client whose Reports dialog registered its
 * listener with the server's reporter is killed; the next client's report is generated and comes
 * back to it all the same, and its own listener is told of it.
 */
public class ReporterEndedClientTest extends ReportHandlerAdapter implements GeneratedReportListener
{
	private static final String REPORTER = "com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand";
	private GeneratedReport m_generated;
	private GeneratedReport m_added;

	/** The client that ends: registers its listener, as the Reports dialog does, and waits to be killed. */
	public static void main(String[] args) throws Exception
	{
		((ReportGeneratorIfc) DiscoveryClient.connect().getServerCmdObj(REPORTER)).addGenerateListener(new ReporterEndedClientTest());
		System.out.println("registered");
		Thread.sleep(600000);
	}

	@Test
	public void theNextClientsReportIsGeneratedAndItsListenerToldAfterAClientWithAListenerWasKilled() throws Exception
	{
		ReportGeneratorIfc reporter = (ReportGeneratorIfc) DiscoveryClient.startServerProcess().getServerCmdObj(REPORTER);
		Process ended = new ProcessBuilder(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.library.path=" + System.getProperty("java.library.path"), "-Djava.awt.headless=true",
			"-cp", System.getProperty("java.class.path"), getClass().getName() }).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(ended.getInputStream()));
		String line;
		do
			line = out.readLine();
		while (line != null && !line.equals("registered"));
		assertNotNull("the other client registered its listener", line);
		ended.destroyForcibly().waitFor();

		// this client opens the Reports dialog and generates a report, as a remote client does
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
