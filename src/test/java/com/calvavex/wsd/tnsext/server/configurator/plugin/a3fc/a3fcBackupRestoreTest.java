package com.calvavex.wsd.tnsext.server.configurator.plugin.a3fc;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRDevice;

import devices.DeviceAgent;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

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
import static org.junit.Assert.fail;

/**
 * Backing up the configuration of a discovered switch stand-in by TFTP, as its agent template's
 * plug-in does.
 */
public class a3fcBackupRestoreTest
{
	/**
	 * A status poll that times out ends the backup with an error, and the device's SNMP retries
	 * and its TFTP server are set back as after a finished transfer.
	 */
	@Test
	public void aPollThatTimesOutSetsTheRetriesAndTheTftpServerBack() throws Exception
	{
		DiscoveryClient.startServer();
		DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		DiscoveryClient.newMap("a3fc");
		DiscoveryClient client = new DiscoveryClient();
		client.discover("127.0.0.0", "127.0.0.3", "127.0.0.3");
		client.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION);
		client.merge();
		client.waitFor(DiscoTopoEvent.WHOLE_OPERATION);
		int retries = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue("127.0.0.3").getSnmpRetries();

		a3fcBackupRestore plugin = new a3fcBackupRestore()
		{
			private int m_gets = 0;

			// The first get reads the device's TFTP server and file name, the second is the
			// first status poll.
			protected boolean get(BaseApi_NWRequestInterface req) throws AgentPluginException
			{
				if (++m_gets == 2)
					throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_TIMEOUT, "timeout");
				return super.get(req);
			}
		};
		Hashtable config = new Hashtable();
		config.put("format", "CLI");
		plugin.initialize(config);
		File dir = Files.createTempDirectory("backups").toFile();
		try
		{
			plugin.doGet(new BRDevice("127.0.0.3", null, "label", "comments", "public", "private", "", "", -1, -1,
				"3C16980", "2.10", new File(dir, "127-0-0-3_backup.xml").getPath(), null));
			fail("the backup went on after the poll timed out");
		}
		catch (AgentPluginException e)
		{
		}

		assertEquals(retries, RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue("127.0.0.3").getSnmpRetries());
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		snmp.listen();
		PDU pdu = new PDU();
		pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.43.999.9.1.0")));
		CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.3/161"), new OctetString("public"));
		target.setTimeout(3000);
		assertEquals("0.0.0.0", snmp.get(pdu, target).getResponse().get(0).getVariable().toString());
	}
}
