package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.dobjutil.DObjUtils;
import com.calvavex.wsd.tns.server.framework.controller.CRExternalControllerIf;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Edit > Find in remote mode: the client's find request crosses RMI to the server's find command,
 * and the matches come back to the client's handler.
 */
public class FindNodeRemoteTest implements ServerEventHandler
{
	private Vector m_events = new Vector();

	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_events.add(e);
		notifyAll();
	}

	@Test
	public void aFindRequestReachesTheRemoteServerAndItsMatchComesBack() throws Exception
	{
		// the server side, as RMITestServer starts it, and the client side, as a ServerSession
		// with -server reaches it
		CRExternalControllerIf controller = DiscoveryClient.startRemoteServer();
		DBDatabaseAccessInterface db = DiscoveryClient.database();
		assertTrue(db.newDatabase(File.createTempFile("remotefind", "").getPath()));
		DRNodeInfo node = new DRNodeInfo();
		node.setCustomName("router1");
		db.createMapItem(node);
		FindNodeInterface find = (FindNodeInterface) controller.getServerCmdObj(FindNodeInterface.IMPL_NAME);
		DObjUtils.exportRemoteObject(this);
		synchronized (this)
		{
			find.findMatchingItems(new FindMapItemByNameRequest("rout*"), this);
			long end = System.currentTimeMillis() + 60000;
			while (m_events.size() < 2 && System.currentTimeMillis() < end)
				wait(500);
		}
		FindNodeEvent match = (FindNodeEvent) m_events.get(0);
		assertEquals(FindNodeEvent.NODE, match.getType());
		assertEquals("router1", match.getNodeinfo().getName());
		assertEquals(FindNodeEvent.END, ((FindNodeEvent) m_events.get(1)).getType());
	}
}
