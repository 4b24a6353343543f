/*
 * Registers discovered devices end to end through the registration command. The test starts the
 * in-process server, two SNMP agents and a registration server that writes into a temporary
 * folder, and points the program at that server through a system property. It discovers and merges
 * the two devices into a new map, then lists the unregistered devices, sets contact details and
 * updates the list. The connect, send and response steps follow. Each command answers
 * asynchronously, and DiscoveryClient.next takes its event before the next call is made.
 */
package com.calvavex.wsd.tns.server.commands.deviceregistration;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.deviceregistration.RegistrationData;
import com.calvavex.wsd.tns.server.deviceregistration.RegistrationEvent;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;

import deviceregistration.RegistrationServer;
import devices.DeviceAgent;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Device registration as the Register Devices wizard runs it through DeviceRegistrationSrvCommand:
 * the discovered devices with a part number are listed, the contact details are set, and the
 * registration is posted to the registration server stand-in the test starts, which writes it.
 */
public class DeviceRegistrationSrvCommandTest
{
	@Test
	public void registersTheDiscoveredRouterAndSwitchWithThePartNumbersOfTheirModels() throws Exception
	{
		DiscoveryClient.startServer();
		DeviceAgent.start("127.0.0.2", 161, "stubs/devices/router.oids");
		DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		File folder = Files.createTempDirectory("registrations").toFile();
		// Port 0 lets the server pick a free port, and getPort supplies the real one for the URL
		// set on the next line before any registration step runs.
		RegistrationServer server = new RegistrationServer("127.0.0.1", 0, folder);
		System.setProperty("com.calvavex.wsd.tns.server.deviceregistration.url",
			"http://127.0.0.1:" + server.getPort() + "/deviceregistration");

		// a discovery of the two devices into a new map
		DiscoveryClient.newMap("registration");
		DiscoveryClient client = new DiscoveryClient();
		client.discover("127.0.0.0", "127.0.0.2", "127.0.0.3");
		// Topology must finish before merge is called, and only the merge puts the devices into
		// the map that the registration command lists.
		assertNotNull("topology finished", client.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION));
		client.merge();
		assertNotNull("reports", client.waitFor(DiscoTopoEvent.SUMMARY));

		DeviceRegistrationInterface cmd = (DeviceRegistrationInterface) CRController.getController()
			.getServerCmdObj(DeviceRegistrationInterface.NAME);
		cmd.addNewDevicesToDeviceRegistrationList(null, true, client);
		client.next(RegisteredDevicesEvent.class);
		cmd.getDevicesThatHaveNotBeenRegistered(client);
		Vector devices = (Vector) ((RegisteredDevicesEvent) client.next(RegisteredDevicesEvent.class)).getInfo();
		// Two devices are expected, the router and the switch, since only those agents were
		// started.
		assertEquals(2, devices.size());
		DRContactInformation contact = new DRContactInformation();
		contact.setUserFirstName("Ann");
		contact.setUserLastName("Smith");
		contact.setUserCompany("Lab & Co");
		contact.setUserEmail("ann@example.com");
		contact.setUserPhoneCountry("44");
		contact.setUserPhoneArea("1234");
		contact.setUserPhoneNumber("567890");
		contact.setUserAddress("1 Main Street");
		contact.setUserTown("Springfield");
		contact.setUserState("Kent");
		contact.setUserZipCode("AB1 2CD");
		contact.setUserCountry("United Kingdom");
		for (int i = 0; i < devices.size(); i++)
			((RegistrationData) devices.elementAt(i)).setRegisterNow(true);
		cmd.setContactInformation(contact, client);
		client.next(ContactInformationEvent.class);
		cmd.updateDeviceRegistrationList(devices, client);
		client.next(RegisteredDevicesEvent.class);

		// connect, send, and the server's answer "OK: File written"
		cmd.connectTo3ComServer(client);
		assertEquals(1, ((RegistrationEvent) ((DeviceRegistrationEvent) client.next(DeviceRegistrationEvent.class)).getInfo()).getResult());
		cmd.sendRegistrationData(client);
		assertEquals(1, ((RegistrationEvent) ((DeviceRegistrationEvent) client.next(DeviceRegistrationEvent.class)).getInfo()).getResult());
		cmd.getResponseFromServer(client);
		assertEquals(1, ((RegistrationEvent) ((DeviceRegistrationEvent) client.next(DeviceRegistrationEvent.class)).getInfo()).getResult());

		String form = new String(Files.readAllBytes(new File(folder, "registration-1.txt").toPath()));
		// Each check includes the trailing newline, so it matches a whole key=value line rather
		// than a prefix of a longer value.
		assertTrue(form, form.indexOf("userCompany=Lab & Co\n") >= 0);
		assertTrue(form, form.indexOf("3C=3C12345\n") >= 0);
		assertTrue(form, form.indexOf("3C=3C16980\n") >= 0);
		server.stop();
	}
}
