package com.calvavex.wsd.tns.client.tools.rmon;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.MessageFormat;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The RMON tools as the RMON menu starts them: the device types the build makes say which types
 * support each RMON group and how, and the launcher's command line for a device starts the RMON
 * program found on the PATH with that device and group.
 */
public class RMONLaunchTest
{
	@Test
	public void theSwitchTypeSupportsRMONAndItsCommandLineStartsTheViewerForIt() throws Exception
	{
		DRNodeInfo node = new DRNodeInfo();
		DRIpAddress address = new DRIpAddress();
		address.setValue("127.0.0.3");
		DRIpAddressInfo ip = new DRIpAddressInfo();
		ip.setIpAddress(address);
		node.addIpInfo(ip);
		DRMgmtInfo mgmt = new DRMgmtInfo();
		mgmt.setSnmpWrite("private");
		node.setMgmtInfo(mgmt);

		DTDeviceTypes types = new DTDeviceTypes();
		RMONCapableDevice sw = new RMONCapableDevice(node, types.getDeviceType("1.3.6.1.4.1.43.10.27.4.1.2.2"));
		assertEquals(2, sw.getSupportLevelForRMONGroup(RMONCommandInterface.RMON_STATISTICS_GROUP));
		assertEquals(1, sw.getSupportLevelForRMONGroup(RMONCommandInterface.RMON_MATRIX_GROUP));
		assertFalse(new RMONCapableDevice(node, types.getDeviceType("1.3.6.1.4.1.43.1.4.13")).supportsAnyRMONGroup());

		// the arguments RMONLauncher formats: address, name, community, interface, HC RMON, port, group, retries, timeout
		RMONCommandLineParameters p = sw.getCommandLineParameters();
		Object[] args = { p.getIpAddressString(), p.getDeviceName(), p.getWriteCommunity(),
			new Integer(p.getInterfaceNumber()), new Boolean(p.supportsHCRMON()), new Integer(4000),
			new Integer(RMONCommandInterface.RMON_HISTORY_GROUP), new Integer(3), new Integer(3000) };
		String line = MessageFormat.format(ResourceHandler.getResourceHandler(
			"com.calvavex.wsd.tns.client.tools.rmon.RMONLauncher").getString("IDS_CMDLINE_1"), args);
		Process viewer = Runtime.getRuntime().exec(line);
		String shown = new BufferedReader(new InputStreamReader(viewer.getInputStream())).readLine();
		// with a display it stays open in its window
		viewer.destroy();
		assertEquals("RMONView: device 127.0.0.3, interface -1, RMON group 2 (History)", shown);
	}
}
