package com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryTypeFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;
import com.calvavex.wsd.tnsext.server.configurator.util.BRHeader;
import com.calvavex.wsd.tnsext.server.configurator.util.BackupRetriever;

import devices.DeviceAgent;

import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Back Up Configurations and Restore Configurations as their progress dialogs run them on a discovered
 * switch stand-in: a backup request through BRRequestProcessor saves its configuration (by TFTP, as the
 * Switch 3300 agent template's plug-in directs) beside the backup file; after a change on the
 * device, a restore request from that backup sets the configuration back.
 */
public class BRRequestProcessorTest implements ServerEventHandler
{
	private Vector m_events = new Vector();

	private static final OID SYS_CONTACT = new OID("1.3.6.1.2.1.1.4.0");

	@Test
	public void backupThenRestoreSetsTheSavedConfigurationBack() throws Exception
	{
		App.Instance(Toolkit.getDefaultToolkit());
		CRController.getController().startup();
		DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		discover();
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		snmp.listen();
		String saved = get(snmp, SYS_CONTACT);

		File dir = Files.createTempDirectory("backups").toFile();
		BRHeader header = new BRHeader();
		header.setOptime(new Date());
		header.setBackupFile(new File(dir, "127-0-0-3_backup.xml").getPath());
		Vector errors = new Vector();
		BRDevice device = device(header);
		process(new BRRequest(list(device), 1), errors);
		assertEquals("[]", errors.toString());
		assertTrue(new File(header.getBackupFile()).isFile());
		assertTrue(new BackupRetriever().moveAuxiliaryFiles(header, device.getTempAuxiliaryFiles()));
		assertTrue(new String(Files.readAllBytes(new File(dir, "127-0-0-3_backup.unit1").toPath())).contains(saved));

		set(snmp, SYS_CONTACT, "someone else");
		process(new BRRequest(list(device(header)), 0), errors);
		assertEquals("[]", errors.toString());
		assertEquals(saved, get(snmp, SYS_CONTACT));
	}

	/**
	 * Discovers the switch into a new map, as the wizards find it there.
	 */
	private synchronized void discover() throws Exception
	{
		DRSubnetInfo subnet = new DRSubnetInfo();
		subnet.setIpAddress(ip("127.0.0.0"));
		subnet.setSubnetMask(ip("255.255.255.248"));
		subnet.addDiscoRange(new DRIpRange(ip("127.0.0.3"), ip("127.0.0.3")));
		Vector subnets = new Vector();
		subnets.addElement(subnet);
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory()
			.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		assertTrue(db.newDatabase(File.createTempFile("backup", "").getPath()));
		DiscoTopoInterface cmd = (DiscoTopoInterface)CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoSrvCommand");
		cmd.setDiscoveryClient(this);
		cmd.start(true, false, false, 0, null, subnets, null, true, null, false,
			new String[] {"public"}, new String[] {"private"}, false, null, null,
			(InheritedDiscoveryValues)DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(subnet),
			(InheritedMonitoringValueForSubnets)MonitoringTypeFactory.getInstance().getSubnetMonitoringType(subnet));
		waitFor(1);
		cmd.merge();
		waitFor(3);
	}

	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_events.addElement(e);
		notifyAll();
	}

	/**
	 * Waits up to five minutes (a bound for a hang) for the end of that discovery operation.
	 */
	private synchronized void waitFor(int operation) throws Exception
	{
		long end = System.currentTimeMillis() + 300000;
		while (System.currentTimeMillis() < end)
		{
			for (int i = 0; i < m_events.size(); i++)
			{
				DiscoTopoEvent e = (DiscoTopoEvent)m_events.elementAt(i);
				if (e.getOperation() == operation && e.getOperStatus() == 6)
					return;
			}
			wait(500);
		}
	}

	private static DRIpAddress ip(String text)
	{
		DRIpAddress address = new DRIpAddress();
		address.setValue(text);
		return address;
	}

	private static BRDevice device(BRHeader header)
	{
		return new BRDevice("127.0.0.3", null, "label", "comments", "public", "private", "", "", -1, -1,
			"3C16980", "2.10", header.getBackupFile(), header);
	}

	private static LinkedList list(Object item)
	{
		LinkedList list = new LinkedList();
		list.add(item);
		return list;
	}

	/**
	 * Processes the request as the core does, collecting the device and backup file errors.
	 */
	private static void process(BRRequest request, final Vector errors)
	{
		request.addRequestListener((BRListener)Proxy.newProxyInstance(BRListener.class.getClassLoader(),
			new Class[] { BRListener.class }, new InvocationHandler()
			{
				public Object invoke(Object proxy, Method method, Object[] args)
				{
					if (method.getName().endsWith("Error"))
						errors.add(((BRError)args[1]).getErrorDescr());
					return null;
				}
			}));
		new BRRequestProcessor().processRequest(request);
	}

	private static String get(Snmp snmp, OID oid) throws Exception
	{
		PDU pdu = new PDU();
		pdu.add(new VariableBinding(oid));
		return snmp.get(pdu, target("public")).getResponse().get(0).getVariable().toString();
	}

	private static void set(Snmp snmp, OID oid, String value) throws Exception
	{
		PDU pdu = new PDU();
		pdu.setType(PDU.SET);
		pdu.add(new VariableBinding(oid, new OctetString(value)));
		snmp.set(pdu, target("private"));
	}

	private static CommunityTarget target(String community)
	{
		CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.3/161"), new OctetString(community));
		target.setRetries(1);
		target.setTimeout(3000);
		return target;
	}
}
