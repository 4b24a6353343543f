package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.commands.database.control.DatabaseCloseDBInterface;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBInterface;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseOpenDBInterface;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseSaveDBInterface;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.middleware.events.SimpleProcessingHints;
import com.calvavex.wsd.tns.middleware.events.TrapRegistrationStatusEventSource;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsRetryTimeoutHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.events.EventAlertGenerator;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.server.EventServiceListener;

import devices.DeviceAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;
import org.snmp4j.Snmp;

import static com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient.ip;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A server without a health client (-lite, the remote client's server) monitors the device that
 * switch1's Monitoring tab turns on and stops it when the tab turns it off, with its monitoring
 * threads running on, and the next discovery merges and ends as the first did. A Retries and
 * Timeouts change of the Options dialog restarts switch1's monitoring and the options queue goes on
 * to the next option set, and a warning of switch1 is published with no alert fired. The map's new,
 * save, close and open commands start and stop the processing of its events, which are saved beside
 * the map, and a map saved while switch1 is down opens again with switch1 down.
 */
public class MonitoringWithoutHealthClientTest
{
	@Test
	public void theMonitoringTabsChoiceIsMonitoredAndTheNextDiscoveryEnds() throws Exception
	{
		DiscoveryClient.startServer();
		Snmp agent = DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		// a new map as the client makes it, through the server's command
		File map = File.createTempFile("monitoring", ".map");
		final Vector done = new Vector();
		ServerEventHandler handler = new ServerEventHandler()
		{
			public void handleServerEvent(ServerEvent event)
			{
				done.addElement(event);
			}
		};
		((DatabaseNewDBInterface) command("DatabaseNewDBSrvCommand")).newDatabase(map.getPath(), handler);
		waitFor(done, 1);
		assertTrue("events processed", threadNames().contains("EventService Thread"));
		DBDatabaseAccessInterface db = DiscoveryClient.database();
		discoverSwitch1();
		DRNodeID sw = db.getNodeID(ip("127.0.0.3"));
		assertNotNull(sw);
		assertNull(SDToolkit.getHealthClient());

		// Automatic monitoring, then No monitoring, as the tab's OK sends them
		InheritableValuesInterface values = (InheritableValuesInterface) CRController.getController()
			.getServerCmdObj(InheritableValuesInterface.IMPL_NAME);
		values.changeDeviceMonitoringState(sw, true);
		assertTrue("monitored", waitForMonitoring(sw, true));

		// the Retries and Timeouts tab's OK, then the answer to the next option set of the same OK
		OptionsInterface options = (OptionsInterface) CRController.getController().getServerCmdObj(OptionsInterface.IMPL_NAME);
		options.setOptions(new OptionsRetryTimeoutHandler(), null);
		final Vector answers = new Vector();
		options.setOptionsConfirmed(new OptionsRetryTimeoutHandler(), new ServerEventHandler()
		{
			public void handleServerEvent(ServerEvent event)
			{
				answers.addElement(event);
			}
		});
		for (int i = 0; i < 120 && answers.isEmpty(); i++)
			Thread.sleep(500);
		assertTrue("options queue went on", !answers.isEmpty());
		assertTrue("monitored again", waitForMonitoring(sw, true));
		// a warning of switch1, as the server raises it when switch1's trap registration fails
		TrapRegistrationStatusEventSource source = new TrapRegistrationStatusEventSource();
		source.construct(sw, "switch1", "Switch", 1, 0);
		Event warning = new Event(source.getEventDescription(), Severity.WARNING, source, false);
		assertTrue(new EventAlertGenerator().allowEventToBePublished(warning, new SimpleProcessingHints(null)));
		values.changeDeviceMonitoringState(sw, false);
		assertTrue("not monitored", waitForMonitoring(sw, false));

		assertTrue(threadNames().containsAll(Arrays.asList(new String[] { "MonitoredObjectFactory", "MonitoredObjectManager" })));
		discoverSwitch1();

		// Save Map As, Close Map and Open Map
		File saved = new File(map.getPath() + ".map");
		((DatabaseSaveDBInterface) command("DatabaseSaveDBSrvCommand")).saveDatabaseAs(saved.getPath(), handler);
		waitFor(done, 2);
		String name = saved.getName().substring(0, saved.getName().length() - 4);
		assertTrue("events saved", new File(saved.getParent(), name + " Events.edb").exists());
		((DatabaseCloseDBInterface) command("DatabaseCloseDBSrvCommand")).closeDatabase(handler);
		waitFor(done, 3);
		assertTrue("events no longer processed", !threadNames().contains("EventService Thread"));
		((DatabaseOpenDBInterface) command("DatabaseOpenDBSrvCommand")).openDatabase(saved.getPath(), handler);
		waitFor(done, 4);
		for (int i = 0; i < 120 && !threadNames().contains("EventService Thread"); i++)
			Thread.sleep(500);
		assertTrue("events processed again", threadNames().contains("EventService Thread"));

		// switch1 monitored and not answering when the map is saved: the map reopens with its
		// outstanding event, and the open ends
		values.changeDeviceMonitoringState(sw, true);
		assertTrue("monitored", waitForMonitoring(sw, true));
		final Vector down = new Vector();
		final Vector resolved = new Vector();
		SDToolkit.getMOM().getEventServer().addServiceListener(new EventServiceListener()
		{
			public void informEventAdded(Event event)
			{
				down.addElement(event);
			}
			public void informEventResolved(Event event)
			{
				resolved.addElement(new Integer(event.getID()));
			}
			public void informEventModified(Event newEvent, Event oldEvent) {}
			public void informEventReplaced(Event oldEvent, Event newEvent) {}
			public void informEventAnnotated(int eventID, String annotation) {}
			public void informEventVisibilityChanged(int eventID, int visibility) {}
		});
		agent.close();
		assertTrue("switch1's event", waitFor(down));
		((DatabaseSaveDBInterface) command("DatabaseSaveDBSrvCommand")).saveDatabase(handler);
		waitFor(done, 5);
		((DatabaseCloseDBInterface) command("DatabaseCloseDBSrvCommand")).closeDatabase(handler);
		waitFor(done, 6);
		((DatabaseOpenDBInterface) command("DatabaseOpenDBSrvCommand")).openDatabase(saved.getPath(), handler);
		waitFor(done, 7);

		// its restarted monitor takes the outstanding event back: switch1 is down at once and
		// stays so, its event unresolved, while it does not answer
		assertTrue("monitored again", waitForMonitoring(sw, true));
		Event event = (Event) down.get(0);
		MonitorEventSource monitor = (MonitorEventSource) event.getSource();
		HealthEventGenerator generator = monitor.getMonitor().findEventGenerator(monitor.getHegIdentifier());
		for (int i = 0; i < 240 && generator.isReportedGood(); i++)
			Thread.sleep(500);
		assertTrue("switch1 down", !generator.isReportedGood());
		assertTrue("its event outstanding", !resolved.contains(new Integer(event.getID())));
	}

	private static Object command(String name) throws Exception
	{
		return CRController.getController().getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.control." + name);
	}

	/** Waits until the commands have answered this many times. */
	private static void waitFor(Vector answers, int count) throws Exception
	{
		for (int i = 0; i < 120 && answers.size() < count; i++)
			Thread.sleep(500);
		assertTrue("command answered", answers.size() >= count);
	}

	private static Set threadNames()
	{
		Set threads = new HashSet();
		Iterator all = Thread.getAllStackTraces().keySet().iterator();
		while (all.hasNext())
			threads.add(((Thread) all.next()).getName());
		return threads;
	}

	/** Discovers switch1 into the map and ends the discovery as the wizard does after its summary. */
	private static void discoverSwitch1() throws Exception
	{
		DiscoveryClient client = new DiscoveryClient();
		client.discover("127.0.0.0", "127.0.0.3", "127.0.0.3");
		assertNotNull("topology finished", client.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION));
		client.merge();
		assertNotNull("merge finished", client.waitFor(DiscoTopoEvent.WHOLE_OPERATION));
		assertNotNull("reports", client.waitFor(DiscoTopoEvent.SUMMARY));
		client.update();
	}

	/** Whether an event comes within two minutes. */
	private static boolean waitFor(Vector events) throws Exception
	{
		for (int i = 0; i < 240 && events.isEmpty(); i++)
			Thread.sleep(500);
		return !events.isEmpty();
	}

	/** Whether the device's monitored object comes to be enabled (or disabled) within a minute. */
	private static boolean waitForMonitoring(DRNodeID id, boolean enabled) throws Exception
	{
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end)
		{
			MonitoredObjectIfc mo = SDToolkit.getMOM().getMonitoredObject(id);
			if (SDToolkit.getMOM().isMonitoringEnabled(id) == enabled && mo != null && mo.isEnabled() == enabled)
				return true;
			Thread.sleep(500);
		}
		return false;
	}
}
