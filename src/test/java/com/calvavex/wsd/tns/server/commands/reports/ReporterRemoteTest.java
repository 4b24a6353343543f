package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.dobjutil.DObjUtils;
import com.calvavex.wsd.tns.server.framework.controller.CRExternalControllerIf;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerAdapter;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;

import java.util.Date;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The reports of a discovery in remote mode: the server's reporter hands the report descriptor to
 * the client's handler, and the generated report comes back to it, across RMI.
 */
public class ReporterRemoteTest extends ReportHandlerAdapter
{
	private ReportDescriptor m_descriptor;
	private GeneratedReport m_generated;

	public synchronized void reportRetrieved(ReportDescriptor rd, String id)
	{
		m_descriptor = rd;
		notifyAll();
	}

	public synchronized void reportGenerated(GeneratedReport gr, ReportURL html, String text, String csv)
	{
		m_generated = gr;
		notifyAll();
	}

	@Test
	public void theDiscoveryReportReachesTheClientAndComesBackGenerated() throws Exception
	{
		// the server side, as RMITestServer starts it, and the client side, as DiscoClient asks for
		// the reports once the discovery is merged
		CRExternalControllerIf controller = DiscoveryClient.startRemoteServer();
		ReportGeneratorIfc reporter = (ReportGeneratorIfc) controller.getServerCmdObj(
			"com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand");
		DObjUtils.exportRemoteObject(this);
		synchronized (this)
		{
			reporter.getReport(ReportGeneratorIfc.DISCO_ID, this);
			long end = System.currentTimeMillis() + 60000;
			while (m_descriptor == null && System.currentTimeMillis() < end)
				wait(500);
			assertNotNull(m_descriptor);
			assertTrue(m_descriptor.getTables().length > 0);

			reporter.generateReport(ReportGeneratorIfc.DISCO_ID, null, 0, true, new Date(), this);
			while (m_generated == null && System.currentTimeMillis() < end)
				wait(500);
		}
		assertEquals(ReportGeneratorIfc.DISCO_ID, m_generated.getReportDescriptor().getId());
	}
}
