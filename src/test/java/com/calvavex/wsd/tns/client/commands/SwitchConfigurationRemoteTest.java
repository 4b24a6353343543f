/*
 * Runs client-side switch configuration code against a server started in its own process, with one
 * static session shared by every test. The @BeforeClass step creates a new map on that server and
 * blocks until it answers. Server replies arrive through handleServerEvent, which parks each one
 * in a single field that await takes out again, so each request needs its own await before the
 * next request is sent. Frames and directors are allocated without running constructors, and
 * private fields and methods are reached by reflection.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.SwitchTrapDestinationsPane;
import com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.SwitchTrustedIPPane;
import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.client.BTClient;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.client.view.maptree.TreeNodeData;
import com.calvavex.wsd.tns.server.commands.database.DatabaseCreateMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBInterface;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.commands.selection.SelectionEvent;
import com.calvavex.wsd.tns.server.commands.selection.SelectionInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IPAddressAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchTrapDestinationsFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchTrustedIPFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;

import java.awt.HeadlessException;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import sun.misc.Unsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Remote mode, the server in a process of its own: Tools > Configure Switches shows its Trap
 * Destinations and Trusted IP panes with this station's address from the server (and the
 * community as the table shows it); Configure Switch Ports gathers switch1 from the server's map,
 * and the selection reaches the server with its device; the client's own process knows the MAC
 * vendor names that switch1's Addresses tab shows.
 */
public class SwitchConfigurationRemoteTest implements ServerEventHandler
{
	/**
	 * Set once before any test runs; every server command object in this class is fetched through
	 * it.
	 */
	private static ServerSession s_session;
	/**
	 * Single slot for the latest server reply. handleServerEvent writes it and await clears it,
	 * both under this object's monitor, so a second reply that arrives before await runs
	 * overwrites the first.
	 */
	private ServerEvent m_event;

	@BeforeClass
	public static void startTheServer() throws Exception
	{
		// Starts the server as a separate process and returns the session the tests reach it
		// through.
		s_session = DiscoveryClient.startServerProcess();
		// The method is static, so a throwaway instance acts as the event handler; its await reads
		// only its own m_event.
		SwitchConfigurationRemoteTest created = new SwitchConfigurationRemoteTest();
		((DatabaseNewDBInterface) s_session.getServerCmdObj(
			"com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBSrvCommand")).newDatabase(File.createTempFile("switchconfig", ".map").getPath(), created);
		// await returns null after a minute with no reply, so a server that never answers fails
		// here with this message.
		assertNotNull("a new map", created.await());
	}

	@Test
	public void theTrapDestinationsPaneListsThisStation()
	{
		SwitchTrapDestinationsPane pane = new SwitchTrapDestinationsPane(null, s_session);
		SwitchTrapDestinationsFTemplate template = (SwitchTrapDestinationsFTemplate) pane.getFeatureTemplates()[0];
		assertEquals(1, template.getTrapDestTable().getRowCount());
		assertNotNull(((IPAddressAttribute) template.getTrapDestTable().getRow(0).get(SwitchTrapDestinationsFTemplate.ADDRESS)).getValue());
		// as its table shows the community
		assertEquals("public", template.getTrapDestTable().getRow(0).get(SwitchTrapDestinationsFTemplate.COMMUNITY).toString());
	}

	@Test
	public void theTrustedIPPaneListsThisStation() throws Exception
	{
		SwitchTrustedIPPane pane = new SwitchTrustedIPPane(null, s_session);
		SwitchTrustedIPFTemplate template = (SwitchTrustedIPFTemplate) pane.getFeatureTemplates()[0];
		// The trusted host row may arrive after the pane is built, so the row count is polled
		// every 200 ms for up to a minute.
		long end = System.currentTimeMillis() + 60000;
		while (template.getTrustedHosts().getRowCount() == 0 && System.currentTimeMillis() < end)
			Thread.sleep(200);
		assertEquals(1, template.getTrustedHosts().getRowCount());
		assertNotNull(((IPAddressAttribute) template.getTrustedHosts().getRow(0).get(SwitchTrustedIPFTemplate.IP_ADDRESS)).getValue());
	}

	@Test
	public void configureSwitchPortsGathersTheSelectedSwitch() throws Exception
	{
		DRNodeInfo switch1 = new DRNodeInfo();
		switch1.setCustomName("switch1");
		((DatabaseInterface) s_session.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand")).createMapItem(switch1, this);
		// The server answers createMapItem with an event that carries the new item's ID.
		DRNodeID id = (DRNodeID) ((DatabaseCreateMapItemEvent) await()).getMapItemID();
		// the frame of the map with switch1 selected, made without its window as the tests run headless
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		// allocateInstance builds objects without running any constructor, so their fields keep
		// default values and the session and director must be set by hand.
		Unsafe allocator = (Unsafe) unsafe.get(null);
		MonitoringCommandsWithoutHealthClientTest.Frame frame =
			(MonitoringCommandsWithoutHealthClientTest.Frame) allocator.allocateInstance(MonitoringCommandsWithoutHealthClientTest.Frame.class);
		frame.setServer(s_session);
		frame.m_director = (NetworkViewDirector) allocator.allocateInstance(MapViewDirector.class);
		Vector selected = new Vector();
		selected.addElement(new TreeNodeData("switch1", id));
		// Filled by reflection with one tree node holding switch1's ID, as if switch1 were
		// selected on the map.
		Field expanded = NetworkViewDirector.class.getDeclaredField("m_expandedSelection");
		expanded.setAccessible(true);
		expanded.set(frame.m_director, new SelectionInfo(selected));

		SwitchPortConfigurationClientCommand command = new SwitchPortConfigurationClientCommand(null, frame);
		// populateSelection is private and takes no arguments; its result, m_selection, is read
		// back by reflection too.
		Method populate = SwitchPortConfigurationClientCommand.class.getDeclaredMethod("populateSelection", new Class[0]);
		populate.setAccessible(true);
		populate.invoke(command, new Object[0]);
		Field gathered = SwitchPortConfigurationClientCommand.class.getDeclaredField("m_selection");
		gathered.setAccessible(true);
		SelectionItem[] items = ((NodePortSelection) gathered.get(command)).getSelection().getAllItems();
		// Exactly one gathered item, and it carries the ID the server gave switch1.
		assertEquals(1, items.length);
		assertEquals(id, items[0].getItemID());
	}

	@Test
	public void theSelectedSwitchReachesTheServer() throws Exception
	{
		// switch1 selected, as Configure Switch Ports collects it, made map independent by the server as it saves a selection
		NodePortSelection selection = new NodePortSelection();
		// The ID is built locally; the round trip checks that it comes back unchanged with a
		// description added.
		selection.addNode(new DRNodeID(7));
		((SelectionInterface) s_session.getServerCmdObj("com.calvavex.wsd.tns.server.commands.selection.SelectionSrvCommand"))
			.makeMapIndependent(selection.getSelection(), this);
		SelectionItem[] items = ((SelectionEvent) await()).getSelection().getAllItems();
		assertEquals(1, items.length);
		assertEquals(new DRNodeID(7), items[0].getItemID());
		assertNotNull("made map independent with the server's map", items[0].getDescription());
	}

	@Test
	public void aRemoteClientShowsMacVendorNames()
	{
		// the start of a client with -server 127.0.0.1, up to its window, which these headless tests have not
		try
		{
			// Runs client start-up in this process. When it reaches its window, the headless
			// environment throws HeadlessException, which is swallowed because only the set-up
			// before the window matters here.
			BTClient.main(new String[] { "-server", "127.0.0.1" });
		}
		catch (HeadlessException e)
		{
		}
		DRMacAddress mac = new DRMacAddress();
		mac.setValue(new byte[] { 0, 1, 2, 3, 4, 5 });
		assertEquals("3Com-03-04-05", mac.toVendorString());
	}

	/**
	 * Called when a server reply arrives; notifyAll wakes an await blocked on this object.
	 */
	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_event = e;
		notifyAll();
	}

	/** Takes the server's event, waiting a minute at most. */
	private synchronized ServerEvent await() throws InterruptedException
	{
		// Waits in 500 ms steps until a reply is stored or 60 seconds pass, checking the field
		// again after each wake-up.
		long end = System.currentTimeMillis() + 60000;
		while (m_event == null && System.currentTimeMillis() < end)
			wait(500);
		ServerEvent taken = m_event;
		// Clearing the slot makes the next await wait for a fresh reply instead of returning this
		// one again; on timeout the method returns null.
		m_event = null;
		return taken;
	}
}
