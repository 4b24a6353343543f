/*
 * Starts a registration receiver and a server in its own process once for the class, then drives
 * two server commands through the ServerSession. The class is its own ServerEventHandler:
 * handleServerEvent stores the latest event and await takes it. Each call that passes this must
 * therefore be followed by exactly one await, or an earlier event could be taken for a later one.
 * The import test instead polls fields of ImportDevicesCommand, which the server fills through
 * setImporterClient.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.importdevices.ImportDevicesProgressDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBInterface;
import com.calvavex.wsd.tns.server.commands.deviceimporter.DeviceImportInterface;
import com.calvavex.wsd.tns.server.commands.deviceimporter.ImportStatusInfo;
import com.calvavex.wsd.tns.server.commands.deviceregistration.DeviceRegistrationEvent;
import com.calvavex.wsd.tns.server.commands.deviceregistration.DeviceRegistrationInterface;
import com.calvavex.wsd.tns.server.commands.deviceregistration.RegisteredDevicesEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.deviceregistration.RegistrationData;
import com.calvavex.wsd.tns.server.deviceregistration.RegistrationEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;
import com.calvavex.wsd.tns.shelf.utils.CSVParserLineInfo;

import deviceregistration.RegistrationServer;
import devices.DeviceAgent;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import sun.misc.Unsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Remote mode, the server in a process of its own: the answers of File > Import Devices and of
 * Tools > Register Devices cross back to the client. The import's status comes back to the import
 * command, which fills its report; the devices a discovery found are registered, each step coming
 * back with its result, and the registration server stand-in writes the registration.
 */
public class ImportAndRegisterDevicesRemoteTest implements ServerEventHandler
{
	/**
	 * This is shared by both tests and returned by Frame.getServer.
	 */
	private static ServerSession s_session;
	/**
	 * The receiver writes its registration files here; they are read at 610.
	 */
	private static File s_registrations;
	/**
	 * A single slot: an event arriving before await takes the previous one overwrites it.
	 */
	private ServerEvent m_event;

	/** The frame of the remote client, made without its window as the tests run headless. */
	public static class Frame extends BVCFrame
	{
		/**
		 * The tests make this frame with allocateInstance, which runs no constructor, so
		 * BVCFrame's fields keep their defaults.
		 */
		Frame()
		{
			super(null, null);
		}

		/**
		 * A command built on this frame gets s_session as its server.
		 */
		public ServerSession getServer()
		{
			return s_session;
		}
	}

	/**
	 * Runs once before both tests. The receiver is started and its URL property set before the
	 * server process starts.
	 */
	@BeforeClass
	public static void startTheServerAndTheRegistrationServer() throws Exception
	{
		s_registrations = Files.createTempDirectory("registrations").toFile();
		// Port 0 lets the receiver pick a free port, which getPort then reports.
		RegistrationServer registration = new RegistrationServer("127.0.0.1", 0, s_registrations);
		System.setProperty("com.calvavex.wsd.tns.server.deviceregistration.url",
			"http://127.0.0.1:" + registration.getPort() + "/deviceregistration");
		s_session = DiscoveryClient.startServerProcess();
	}

	@Test
	public void anImportEndsWithItsReport() throws Exception
	{
		File csv = File.createTempFile("import", ".csv");
		FileWriter out = new FileWriter(csv);
		out.write("127.0.0.2, 255.255.255.248, router1, public, private\n127.0.0.3, 255.255.255.248, switch1, public, private\n"
			+ ", 255.0.0.0, nameless, public, private\n");
		out.close();
		Field field = Unsafe.class.getDeclaredField("theUnsafe");
		field.setAccessible(true);
		Unsafe allocator = (Unsafe) field.get(null);
		ImportDevicesCommand command = new ImportDevicesCommand(null, (Frame) allocator.allocateInstance(Frame.class));
		// The dialog is allocated without a constructor, so the command has a dialog object
		// without a window.
		command.m_progressDialog = (ImportDevicesProgressDlg) allocator.allocateInstance(ImportDevicesProgressDlg.class);

		// as the command starts the import, once the file is chosen
		DeviceImportInterface importer = (DeviceImportInterface) s_session.getServerCmdObj(
			"com.calvavex.wsd.tns.server.commands.deviceimporter.DeviceImportSrvCommand");
		// The callbacks reach the command only if it is registered before importFromFile.
		importer.setImporterClient(command);
		importer.importFromFile(csv.getPath());
		// The report arrives asynchronously, so this polls every half second for a minute; a null
		// report after that fails at 556.
		long end = System.currentTimeMillis() + 60000;
		while (command.m_report == null && System.currentTimeMillis() < end)
			Thread.sleep(500);
		assertNotNull("the import's report", command.m_report);
		assertEquals(2, command.m_numDevs);
		assertEquals(1, command.m_problems);
		assertNotNull(command.m_importList.getDevice(DiscoveryClient.ip("127.0.0.3")));
		assertEquals(3, ((CSVParserLineInfo) command.m_importStatus.getErrors(ImportStatusInfo.CSV_MISSING_IP_ADDR).get(0)).getLineNum());
	}

	@Test
	public void theDiscoveredDevicesAreRegistered() throws Exception
	{
		// The agents answer at the two addresses that the discovery at 573 covers.
		DeviceAgent.start("127.0.0.2", 161, "stubs/devices/router.oids");
		DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		// a new map, and a discovery of the two devices as the discovery wizard starts it
		((DatabaseNewDBInterface) s_session.getServerCmdObj(DatabaseNewDBInterface.IMPL_NAME))
			.newDatabase(File.createTempFile("remoteregistration", "").getPath(), this);
		assertNotNull(await());
		DiscoveryClient discovery = new DiscoveryClient(s_session);
		discovery.discover("127.0.0.0", "127.0.0.2", "127.0.0.3");
		// Waits for the topology before merge and for the summary before update, as the wizard
		// orders them.
		assertNotNull("topology finished", discovery.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION));
		discovery.merge();
		assertNotNull("reports", discovery.waitFor(DiscoTopoEvent.SUMMARY));
		discovery.update();

		// the wizard's steps: the new devices listed, the contact details, Finish and the sending
		DeviceRegistrationInterface registration = (DeviceRegistrationInterface) s_session.getServerCmdObj(DeviceRegistrationInterface.NAME);
		registration.addNewDevicesToDeviceRegistrationList(null, true, this);
		assertNotNull(await());
		registration.getDevicesThatHaveNotBeenRegistered(this);
		// The info is a Vector of RegistrationData, one for each discovered agent.
		Vector devices = (Vector) ((RegisteredDevicesEvent) await()).getInfo();
		assertEquals(2, devices.size());
		for (int i = 0; i < devices.size(); i++)
			((RegistrationData) devices.elementAt(i)).setRegisterNow(true);
		DRContactInformation contact = new DRContactInformation();
		contact.setUserFirstName("Ann");
		contact.setUserLastName("Smith");
		contact.setUserCompany("Lab");
		contact.setUserEmail("ann@example.com");
		contact.setUserPhoneCountry("44");
		contact.setUserPhoneArea("1234");
		contact.setUserPhoneNumber("567890");
		contact.setUserAddress("1 Main Street");
		contact.setUserTown("Springfield");
		contact.setUserState("Kent");
		contact.setUserZipCode("AB1 2CD");
		registration.setContactInformation(contact, this);
		assertNotNull(await());
		registration.updateDeviceRegistrationList(devices, this);
		assertNotNull(await());
		registration.connectTo3ComServer(this);
		// Each sending step must report a result of 1.
		assertEquals(1, result(await()));
		registration.sendRegistrationData(this);
		assertEquals(1, result(await()));
		registration.getResponseFromServer(this);
		assertEquals(1, result(await()));
		String form = new String(Files.readAllBytes(new File(s_registrations, "registration-1.txt").toPath()));
		// The form is the failure message, so a mismatch shows the whole file.
		assertTrue(form, form.indexOf("3C=3C16980\n") >= 0);
	}

	private static int result(ServerEvent e)
	{
		// If await timed out, e is null and this throws NullPointerException; any other event type
		// throws ClassCastException.
		return ((RegistrationEvent) ((DeviceRegistrationEvent) e).getInfo()).getResult();
	}

	/**
	 * Runs on the server's event thread; notifyAll wakes an await blocked in wait.
	 */
	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_event = e;
		notifyAll();
	}

	/** Takes the server's event, waiting a minute at most. */
	private synchronized ServerEvent await() throws InterruptedException
	{
		// wait(500) rechecks the slot and the deadline, so a missed notify costs at most half a
		// second.
		long end = System.currentTimeMillis() + 60000;
		while (m_event == null && System.currentTimeMillis() < end)
			wait(500);
		ServerEvent taken = m_event;
		// Clearing the slot makes the next await wait for a new event; a timeout returns null.
		m_event = null;
		return taken;
	}
}
