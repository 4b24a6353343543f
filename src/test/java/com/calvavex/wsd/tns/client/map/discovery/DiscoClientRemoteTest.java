package com.calvavex.wsd.tns.client.map.discovery;

import com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBInterface;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;

import devices.DeviceAgent;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A discovery from a remote client: the server runs in a process of its own, where the discovery
 * log and the database are. The discovery's reports are filled there and come back generated, and
 * once the discovery is updated the server answers the client's next request.
 */
public class DiscoClientRemoteTest extends DiscoveryProgressAdapter
	implements ServerEventHandler, GeneratedReportHandlerIfc
{
	private ServerEvent m_newMap;
	private DiscoveryResults m_results;
	private String m_text;

	public boolean shouldMerge()
	{
		return true;
	}

	public boolean nodeLimitReached(int limit, int currentMapNodes)
	{
		return false;
	}

	public synchronized void mergeCompleted(DiscoveryResults results)
	{
		m_results = results;
		notifyAll();
	}

	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_newMap = e;
		notifyAll();
	}

	public synchronized void textGenerated(GeneratedReport report, String text)
	{
		m_text = text;
		notifyAll();
	}

	public void generatedReportsRetrieved(Vector reportList) {}
	public void htmlGenerated(GeneratedReport report, ReportURL url) {}
	public void csvGenerated(GeneratedReport report, String file) {}

	/** Waits for a reply, up to the end of the five minutes the test allows for a hang. */
	private void await(long end) throws InterruptedException
	{
		wait(Math.max(1, Math.min(500, end - System.currentTimeMillis())));
	}

	@Test
	public void aRemoteDiscoveryEndsWithTheServersReportsAndLeavesTheServerFree() throws Exception
	{
		String dir = "stubs/devices/";
		DeviceAgent.start("127.0.0.2", 161, dir + "router.oids");
		DeviceAgent.start("127.0.0.9", 161, dir + "router.oids");
		DeviceAgent.start("127.0.0.3", 161, dir + "switch.oids");
		DeviceAgent.start("127.0.0.4", 161, dir + "endstation1.oids");
		DeviceAgent.start("127.0.0.10", 161, dir + "endstation2.oids");
		DeviceAgent.start("127.0.0.11", 161, dir + "switch2.oids");
		ServerSession session = DiscoveryClient.startServerProcess();

		// a new map, then the discovery wizard's discovery of the two subnets, merged as its
		// progress dialog asks
		DiscoClient client = DiscoClient.getInstance(session);
		client.setDiscoveryDataListener(new DiscoveryDataListener()
		{
			public void discoveryDataAvailable() {}
			public void discoveryDataUnavailable() {}
			public void nodeLimitReached(int max, int reason) {}
		});
		client.setDiscoveryProgressListener(this);
		Vector subnets = new Vector();
		subnets.addElement(DiscoveryClient.subnet("127.0.0.0", "127.0.0.1", "127.0.0.6"));
		subnets.addElement(DiscoveryClient.subnet("127.0.0.8", "127.0.0.9", "127.0.0.14"));
		DiscoveryParameters pars = new DiscoveryParameters(subnets);
		pars.m_monitor = true;
		long end = System.currentTimeMillis() + 300000;
		synchronized (this)
		{
			((DatabaseNewDBInterface) session.getServerCmdObj(DatabaseNewDBInterface.IMPL_NAME))
				.newDatabase(File.createTempFile("remotedisco", "").getPath(), this);
			while (m_newMap == null && System.currentTimeMillis() < end)
				await(end);
			client.startDiscovery(pars);
			while (m_results == null && System.currentTimeMillis() < end)
				await(end);
		}
		assertNotNull("the discovery's reports came back", m_results);
		assertNotNull(m_results.m_misconfigsReport);

		// the summary's end: the discovery is updated, and the server's reporter answers
		client.update();
		ReportGeneratorIfc reporter = (ReportGeneratorIfc) session.getServerCmdObj(
			"com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand");
		synchronized (this)
		{
			reporter.getTextReport(m_results.m_discoReport, this);
			while (m_text == null && System.currentTimeMillis() < end)
				await(end);
		}
		// the devices of the server's discovery log that could not be placed
		assertNotNull("the server answers", m_text);
		assertTrue(m_text, m_text.indexOf("127.0.0.14") >= 0);
	}
}
