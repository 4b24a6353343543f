/*
 * Fills a fresh map with 321 devices, each with its own logged-in user. It then runs the
 * publication conversion and checks that every device still has a login and that no two devices
 * share a session user name. The server runs in this process, and the test waits for map creation
 * to be confirmed through handleServerEvent before touching the database.
 */
package com.calvavex.wsd.tns.client.commands.development;

import com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBSrvCommand;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNetworkLoginInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Convert Map for Publication on an open map: every user logged in on a device gets a made-up
 * name of their own, even when there are more users than first and last name pairs.
 */
public class ConvertDBForPublicationCommandTest implements ServerEventHandler
{
	/**
	 * Set by handleServerEvent when the server confirms the new map; the test waits on it under
	 * this object's monitor.
	 */
	private ServerEvent m_event;

	/**
	 * The wait below has no bound of its own, so this timeout stops the test if the map is never
	 * created.
	 */
	@Test(timeout = 120000)
	public void moreUsersThanNamePairsStillGetNamesOfTheirOwn() throws Exception
	{
		DiscoveryClient.startServer();
		File file = File.createTempFile("map", ".map");
		new DatabaseNewDBSrvCommand().newDatabase(file.getPath(), this);
		synchronized (this)
		{
			while (m_event == null)
			{
				wait();
			}
		}
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
			CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		// 16 first names times 20 last names give 320 names without a title.
		for (int i = 0; i < 321; i++)
		{
			// One node more than the 320 plain names, so at least one user needs a name beyond
			// those pairs.
			DRNodeInfo node = new DRNodeInfo();
			node.setName("pc" + i);
			node.setNetworkLoginInfo(new DRNetworkLoginInfo("user" + i));
			db.addMapItemToSubmap(db.createMapItem(node), db.getBaseSubmapID());
		}

		new ConvertDBForPublicationCommand(null, null).CMRun();

		HashSet names = new HashSet();
		Vector nodes = db.getAllNodeInfos();
		for (Iterator i = nodes.iterator(); i.hasNext(); )
		{
			DRNetworkLoginInfo login = ((DRNodeInfo)i.next()).getNetworkLoginInfo();
			assertNotNull(login);
			names.add(login.getSessionUserName());
		}
		assertEquals(321, nodes.size());
		// 321 distinct session user names means no two users were given the same made-up name.
		assertEquals(321, names.size());
		file.delete();
	}

	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_event = e;
		notifyAll();
	}
}
