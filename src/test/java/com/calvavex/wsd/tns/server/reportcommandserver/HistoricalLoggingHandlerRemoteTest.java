package com.calvavex.wsd.tns.server.reportcommandserver;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.commands.reports.HistoricalLoggingInterface;
import com.calvavex.wsd.tns.server.commands.reports.HistoricalLoggingListener;
import com.calvavex.wsd.tns.server.commands.reports.HistoricalLoggingSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.io.File;
import java.net.ConnectException;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Remote mode, the server in a process of its own: a history page's "Export this data to a CSV
 * file" link is answered by the server's report command server, which asks the remote client's
 * listener where to save, as BTClient sets it; the client here cancels.
 */
public class HistoricalLoggingHandlerRemoteTest implements HistoricalLoggingListener
{
	private DRItemID m_asked;

	@Test
	public void theServerAsksTheRemoteClientWhereToSave() throws Exception
	{
		ServerSession session = DiscoveryClient.startServerProcess();
		((HistoricalLoggingInterface) session.getServerCmdObj(HistoricalLoggingSrvCommand.class.getName())).setListener(this);
		DRNodeID item = new DRNodeID(7);
		URL link = new URL(HistoricalLoggingHandler.formCSVRequest(item, 1000, 87400, "1", 0));
		String page = null;
		// the server's report command server may still be opening its socket
		for (int i = 0; page == null; i++)
		{
			try {
				page = new Scanner(link.openStream(), "ISO-8859-1").useDelimiter("\\A").next();
			}
			catch (ConnectException e) {
				if (i == 100)
					throw e;
				Thread.sleep(100);
			}
		}
		assertEquals(item, m_asked);
		assertTrue(page, page.indexOf("The export was cancelled.") > 0);
	}

	public File exportToCSVRequested(DRItemID itemID)
	{
		m_asked = itemID;
		return null;
	}
}
