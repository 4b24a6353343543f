package com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tnsext.server.configurator.entity.AgentTemplate;
import com.calvavex.wsd.tnsext.server.configurator.operation.AbstractOperation;
import com.calvavex.wsd.tnsext.server.configurator.operation.ThreadManager;
import com.calvavex.wsd.tnsext.server.configurator.util.BRHeader;
import com.calvavex.wsd.tnsext.server.configurator.util.BackupRetriever;

import devices.DeviceAgent;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.w3c.dom.Attr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Back Up Configurations and Restore Configurations as their progress dialogs run them on a discovered
 * switch stand-in: a backup request through BRRequestProcessor saves its configuration (by TFTP, as the
 * Switch 3300 agent template's plug-in directs) beside the backup file; after a change on the
 * device, a restore request from that backup sets the configuration back.
 */
public class BRRequestProcessorTest
{
	private static final OID SYS_CONTACT = new OID("1.3.6.1.2.1.1.4.0");

	@Test
	public void backupThenRestoreSetsTheSavedConfigurationBack() throws Exception
	{
		DiscoveryClient.startServer();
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
	 * An operation that fails with an unchecked exception hands its thread back, so the next
	 * operation of the same manager still runs.
	 */
	@Test
	public void aFailedOperationLeavesItsThreadToTheNext() throws Exception
	{
		ThreadManager.createThreadManager("ONE", 1);
		ThreadManager tm = ThreadManager.getThreadManager("ONE");
		final CountDownLatch ran = new CountDownLatch(1);
		tm.executeOperation(new AbstractOperation(0)
		{
			public void execute() { throw new IllegalStateException("plugin fault"); }
			public Object getData() { return null; }
		});
		tm.executeOperation(new AbstractOperation(0)
		{
			public void execute() { ran.countDown(); }
			public Object getData() { return null; }
		});
		assertTrue(ran.await(60, TimeUnit.SECONDS));
	}

	/**
	 * Renumbering unit 1 to 2 in a backup of a stack of ten or more units changes MGMT.1 alone,
	 * not MGMT.12.
	 */
	@Test
	public void reindexingUnitOneLeavesUnitTwelve() throws Exception
	{
		Hashtable changes = new Hashtable();
		changes.put(new Integer(1), new Integer(2));
		Attr attr = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createAttribute("abstractIndex");
		attr.setValue("MGMT.12");
		new AgentTemplate().reindexAttribute(attr, "MGMT", ".", "", changes);
		assertEquals("MGMT.12", attr.getValue());
		attr.setValue("MGMT.1");
		new AgentTemplate().reindexAttribute(attr, "MGMT", ".", "", changes);
		assertEquals("MGMT.2", attr.getValue());
	}

	/**
	 * Discovers the switch into a new map, as the wizards find it there.
	 */
	private static void discover() throws Exception
	{
		DiscoveryClient.newMap("backup");
		DiscoveryClient client = new DiscoveryClient();
		client.discover("127.0.0.0", "127.0.0.3", "127.0.0.3");
		client.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION);
		client.merge();
		client.waitFor(DiscoTopoEvent.WHOLE_OPERATION);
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
