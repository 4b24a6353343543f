package com.calvavex.wsd.tns.server.commands.deviceregistration;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.deviceregistration.RegistrationData;
import com.calvavex.wsd.tns.server.deviceregistration.RegistrationEvent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryTypeFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;

import deviceregistration.RegistrationServer;
import devices.DeviceAgent;

import java.awt.Toolkit;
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
public class DeviceRegistrationSrvCommandTest implements ServerEventHandler
{
	private Vector m_events = new Vector();

	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_events.addElement(e);
		notifyAll();
	}

	/**
	 * Takes the first event of that class, or a discovery event of that operation and status, waiting
	 * up to five minutes (a bound for a hang, on a busy machine).
	 */
	private synchronized ServerEvent next(Class type, int operation, int status) throws Exception
	{
		long end = System.currentTimeMillis() + 300000;
		while (System.currentTimeMillis() < end)
		{
			for (int i = 0; i < m_events.size(); i++)
			{
				ServerEvent e = (ServerEvent) m_events.elementAt(i);
				if (type.isInstance(e) && (!(e instanceof DiscoTopoEvent)
					|| ((DiscoTopoEvent) e).getOperation() == operation && ((DiscoTopoEvent) e).getOperStatus() == status))
				{
					m_events.removeElementAt(i);
					return e;
				}
			}
			wait(500);
		}
		return null;
	}

	private ServerEvent next(Class type) throws Exception
	{
		return next(type, 0, 0);
	}

	private static DRIpAddress ip(String text)
	{
		DRIpAddress address = new DRIpAddress();
		address.setValue(text);
		return address;
	}

	@Test
	public void registersTheDiscoveredRouterAndSwitchWithThePartNumbersOfTheirModels() throws Exception
	{
		App.Instance(Toolkit.getDefaultToolkit());
		CRController.getController().startup();
		DeviceAgent.start("127.0.0.2", 161, "stubs/devices/router.oids");
		DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		File folder = Files.createTempDirectory("registrations").toFile();
		RegistrationServer server = new RegistrationServer("127.0.0.1", 0, folder);
		System.setProperty("com.calvavex.wsd.tns.server.deviceregistration.url",
			"http://127.0.0.1:" + server.getPort() + "/deviceregistration");

		// a discovery of the two devices into a new map
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory
			.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		assertTrue(db.newDatabase(File.createTempFile("registration", "").getPath()));
		DRSubnetInfo subnet = new DRSubnetInfo();
		subnet.setIpAddress(ip("127.0.0.0"));
		subnet.setSubnetMask(ip("255.255.255.248"));
		subnet.addDiscoRange(new DRIpRange(ip("127.0.0.2"), ip("127.0.0.3")));
		Vector subnets = new Vector();
		subnets.addElement(subnet);
		DiscoTopoInterface disco = (DiscoTopoInterface) CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoSrvCommand");
		disco.setDiscoveryClient(this);
		disco.start(true, false, false, 0, null, subnets, null, true, null, false,
			new String[] {"public"}, new String[] {"private"}, false, null, null,
			(InheritedDiscoveryValues) DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(subnet),
			(InheritedMonitoringValueForSubnets) MonitoringTypeFactory.getInstance().getSubnetMonitoringType(subnet));
		assertNotNull("topology finished", next(DiscoTopoEvent.class, 1, 6));
		disco.merge();
		assertNotNull("reports", next(DiscoTopoEvent.class, 4, 6));

		DeviceRegistrationInterface cmd = (DeviceRegistrationInterface) CRController.getController()
			.getServerCmdObj(DeviceRegistrationInterface.NAME);
		cmd.addNewDevicesToDeviceRegistrationList(null, true, this);
		next(RegisteredDevicesEvent.class);
		cmd.getDevicesThatHaveNotBeenRegistered(this);
		Vector devices = (Vector) ((RegisteredDevicesEvent) next(RegisteredDevicesEvent.class)).getInfo();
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
		cmd.setContactInformation(contact, this);
		next(ContactInformationEvent.class);
		cmd.updateDeviceRegistrationList(devices, this);
		next(RegisteredDevicesEvent.class);

		// connect, send, and the server's answer "OK: File written"
		cmd.connectTo3ComServer(this);
		assertEquals(1, ((RegistrationEvent) ((DeviceRegistrationEvent) next(DeviceRegistrationEvent.class)).getInfo()).getResult());
		cmd.sendRegistrationData(this);
		assertEquals(1, ((RegistrationEvent) ((DeviceRegistrationEvent) next(DeviceRegistrationEvent.class)).getInfo()).getResult());
		cmd.getResponseFromServer(this);
		assertEquals(1, ((RegistrationEvent) ((DeviceRegistrationEvent) next(DeviceRegistrationEvent.class)).getInfo()).getResult());

		String form = new String(Files.readAllBytes(new File(folder, "registration-1.txt").toPath()));
		assertTrue(form, form.indexOf("userCompany=Lab & Co\n") >= 0);
		assertTrue(form, form.indexOf("3C=3C12345\n") >= 0);
		assertTrue(form, form.indexOf("3C=3C16980\n") >= 0);
		server.stop();
	}
}
