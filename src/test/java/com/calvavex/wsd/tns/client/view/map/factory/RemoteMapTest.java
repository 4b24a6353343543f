package com.calvavex.wsd.tns.client.view.map.factory;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.tree.SelectionTreeModel;
import com.calvavex.wsd.tns.client.map.client.BTClient;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.status.ItemStatusSource;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.client.view.maptree.MapTreeView;
import com.calvavex.wsd.tns.client.view.maptree.TreeNodeData;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseOpenDBInterface;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.commands.map.SubmapDBUiInfo;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Remote mode: the server runs in a process of its own (RMITestServer, as README starts it), and
 * this process is the client, with no map database of its own. A saved map with a subnet opens in
 * the client's map and tree views, the map's positions save back to the server, and a selected
 * device is checked and shown in Properties from the server's database, with no server part
 * started in the client's process.
 */
public class RemoteMapTest
{
	private static String s_subnetName;
	private static ServerSession s_session;
	private static DRNodeID s_switch;

	/** Takes the server's reply to the map opening. */
	static class OpenHandler implements ServerEventHandler
	{
		private ServerEvent m_event;

		public synchronized void handleServerEvent(ServerEvent e)
		{
			m_event = e;
			notifyAll();
		}

		synchronized ServerEvent await() throws InterruptedException
		{
			long end = System.currentTimeMillis() + 60000;
			while (m_event == null && System.currentTimeMillis() < end)
				wait(500);
			return m_event;
		}
	}

	@BeforeClass
	public static void openASavedMapFromTheServer() throws Exception
	{
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		App.Instance(Toolkit.getDefaultToolkit());

		// a map with the submap of a subnet, as a discovery leaves it, saved to a file; written
		// with a database of its own, so the client's stays unopened
		File file = File.createTempFile("remotemap", ".map");
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory()
			.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", true);
		assertTrue(db.newDatabase(file.getPath()));
		s_subnetName = addSubnetSubmap(db, DiscoveryClient.subnet("127.0.0.0", "127.0.0.1", "127.0.0.6"));
		// and one that a discovery found, beside it
		DRSubnetInfo found = DiscoveryClient.subnet("127.0.0.8", "127.0.0.9", "127.0.0.14");
		found.setDiscovered(true);
		addSubnetSubmap(db, found);
		// a switch of a family that Traffic Prioritization configures, as discovery finds it
		DRNodeInfo node = new DRNodeInfo();
		node.setName("switch3");
		node.setSysObjectID("1.3.6.1.4.1.43.10.27.4.1.2.4");
		DRIpAddressInfo ip = new DRIpAddressInfo();
		ip.setIpAddress(DiscoveryClient.ip("127.0.0.5"));
		node.addIpInfo(ip);
		s_switch = (DRNodeID) db.createMapItem(node);
		assertTrue(db.saveDatabase());

		// the client, as BTClient -server 127.0.0.1 connects and AtlasCommand opens a map
		ServerSession session = s_session = DiscoveryClient.startServerProcess();
		OpenHandler opened = new OpenHandler();
		((DatabaseOpenDBInterface) session.getServerCmdObj(
			"com.calvavex.wsd.tns.server.commands.database.control.DatabaseOpenDBSrvCommand")).openDatabase(file.getPath(), opened);
		ServerEvent ev = opened.await();
		assertTrue(ev != null);
		GraphicalMapFactory.createServerRequesters(session);
		GraphicalLayer2MapFactory.createServerRequesters(session);
		GraphicalNodeFactory.createServerRequesters(session);
		GraphicalLinkFactory.createServerRequesters(session);
	}

	@Test
	public void theMapAndTreeViewsShowTheSubnetAsTheServerNamedIt() throws Exception
	{
		GMap map = new GMap();
		GraphicalMapFactory.createGraphicalMapFromDatabase(map, null, null);
		GMap subnet = (GMap) map.getAllChildSubmaps().get(0);
		assertEquals(s_subnetName, subnet.getName());

		MapTreeView tree = new MapTreeView(s_session, null, new ItemStatusSource() {
			public HashMap getItemStatus(Hashtable identifyingData)
			{
				return new HashMap();
			}
		});
		tree.populateView();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) findTree(tree.getViewComponent()).getModel().getRoot();
		TreeNodeData node = (TreeNodeData) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject();
		assertEquals(s_subnetName, node.getName());
		assertTrue(node.isUndiscoveredSubmap());
	}

	@Test
	public void theTreeReadsUndiscoveredStatesWhileTheMapSavesItsPositionsAndTheServerQueueGoesOn() throws Exception
	{
		final GMap map = new GMap();
		GraphicalMapFactory.createGraphicalMapFromDatabase(map, null, null);
		final MapTreeView tree = new MapTreeView(s_session, null, new ItemStatusSource() {
			public HashMap getItemStatus(Hashtable identifyingData)
			{
				return new HashMap();
			}
		});
		final Vector wrong = new Vector();
		// the tree is filled while the map saves, as after a discovery's merge; a request that
		// mixes with the other thread's ends the server's queue, and no later request is answered
		Thread[] threads = new Thread[] { new Thread() {
			public void run()
			{
				for (int i = 0; i < 40; i++)
				{
					tree.populateView();
					DefaultMutableTreeNode root = (DefaultMutableTreeNode) findTree(tree.getViewComponent()).getModel().getRoot();
					if (!((TreeNodeData) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject()).isUndiscoveredSubmap()
						|| ((TreeNodeData) ((DefaultMutableTreeNode) root.getChildAt(1)).getUserObject()).isUndiscoveredSubmap())
						wrong.add(Integer.toString(i));
				}
			}
		}, new Thread() {
			public void run()
			{
				for (int i = 0; i < 40; i++)
					GraphicalMapFactory.saveGraphicalMapPositions(map);
			}
		} };
		for (int i = 0; i < threads.length; i++)
			threads[i].start();
		for (int i = 0; i < threads.length; i++)
		{
			threads[i].join(120000);
			assertFalse("a request is never answered", threads[i].isAlive());
		}
		assertTrue(wrong.toString(), wrong.isEmpty());
	}

	@Test
	public void theMapPositionsSaveToTheServerAsUiData() throws Exception
	{
		GMap map = new GMap();
		GraphicalMapFactory.createGraphicalMapFromDatabase(map, null, null);
		assertTrue(GraphicalMapFactory.saveGraphicalMapPositions(map));
		// the second save reads back the UI data that the first stored
		assertTrue(GraphicalMapFactory.saveGraphicalMapPositions(map));
		DRSubmapID base = (DRSubmapID) map.getDatabaseItemID();
		assertTrue(GraphicalMapFactory.s_databaseRequester.getMapItem(base).getUiData() instanceof SubmapDBUiInfo);
	}

	@Test
	public void aSelectedDeviceIsCheckedAndShownInPropertiesFromTheServersDatabase() throws Exception
	{
		Vector selection = new Vector();
		selection.add(new TreeNodeData("switch3", s_switch));
		assertTrue(new SelectionInfo(selection).contains3ComIPDevice(s_session));
		assertEquals("switch3", new SelectionTreeModel(s_switch, s_session).getRoot().toString());
	}

	@Test
	public void theSelectionCheckStartsNoServerPartInTheClientsProcess() throws Exception
	{
		Vector selection = new Vector();
		selection.add(new TreeNodeData("switch3", s_switch));
		assertTrue(new SelectionInfo(selection).contains3ComIPDevice(s_session));
		List serverParts = Arrays.asList(new String[] { "Monitoring Queue", "MonitoredObjectManager", "Trap Manager Main",
			"BT Scheduler Queue", "EventPersister Thread" });
		Iterator threads = Thread.getAllStackTraces().keySet().iterator();
		while (threads.hasNext())
		{
			String name = ((Thread) threads.next()).getName();
			assertFalse(name, serverParts.contains(name));
		}
	}

	@Test
	public void theRemoteClientsStartEnablesTheAdvancedPackagesFeaturesAsALocalClientsStartDoes() throws Exception
	{
		BaseApi_FeatureInventoryInterface features = BaseApi_FeatureInventoryFactory.getInventory();
		assertFalse(features.getFeature(1).isEnabled());
		try {
			BTClient.main(new String[] { "-server", "127.0.0.1" });
		}
		catch (HeadlessException e) {
			// the tests have no display for the main frame, which opens after the client's start-up
		}
		// scalability (the Monitoring tab, the retries box) and VLANs on, VPN off, as in a local client
		assertTrue(features.getFeature(0).isEnabled());
		assertTrue(features.getFeature(1).isEnabled());
		assertFalse(features.getFeature(7).isEnabled());
	}

	private static String addSubnetSubmap(DBDatabaseAccessInterface db, DRSubnetInfo subnet)
	{
		DRMultinetInfo multinet = new DRMultinetInfo();
		multinet.addSubnet(subnet);
		multinet.createDefaultName();
		DRSubmapInfo submap = new DRSubmapInfo();
		submap.setMapItems(new Vector());
		submap.setUiMapItems(new Vector());
		submap.setName(multinet.getName());
		submap.setMultinet(db.createMultinet(multinet));
		assertTrue(db.addSubnetToMultinet(db.createSubnet(subnet), submap.getMultinet()));
		assertTrue(db.addMapItemToSubmap(db.createMapItem(submap), db.getBaseSubmapID()));
		return multinet.getName();
	}

	private static JTree findTree(Container container)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof JTree)
				return (JTree) children[i];
			if (children[i] instanceof Container && findTree((Container) children[i]) != null)
				return findTree((Container) children[i]);
		}
		return null;
	}
}
