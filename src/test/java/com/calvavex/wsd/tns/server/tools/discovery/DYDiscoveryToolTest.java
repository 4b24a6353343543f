package com.calvavex.wsd.tns.server.tools.discovery;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

/**
 * A routed discovery of a given subnet, as a single device's discovery runs it with the known
 * routers: the subnet list that the progress sinks see holds the routers on that subnet only.
 */
public class DYDiscoveryToolTest {

	/**
	 * Written only by the sink; if subnetDiscoveryStarting is never called it stays null and the
	 * assertion throws.
	 */
	private DYSubnetList m_subnetList;

	@Test
	public void onlyRoutersOnTheDiscoveredSubnetAreAddedToIt() {
		// All other callbacks are empty because only the queue passed at the start of subnet
		// discovery matters here.
		CFComponentFactory.getComponentFactory().registerSink(new DYDiscoveryProgressSink() {
			public void subnetDiscoveryStarting(CFSinkMultiplexer caller, DRSubnetInfo subnetInfo,
					DYSubnetList subnetQueue) {
				m_subnetList = subnetQueue;
			}
			public void subnetDiscoverySubnetAdded(CFSinkMultiplexer caller, int numSubnetsAdded) {}
			public void subnetDiscoveryFinished(CFSinkMultiplexer caller, DRSubnetInfo subnetInfo,
					boolean bCancelled) {}
			public void discoveredNode(CFSinkMultiplexer caller, DRSubnetInfo subnetInfo,
					DRNodeInfo nodeInfo, String nodeName) {}
			public void stageProgressStatus(CFSinkMultiplexer caller, DRSubnetInfo subnetInfo,
					String stageName, int numCompleted, int numTotal, int stageNum, int totalStages) {}
			public void sizingProgressStatus(CFSinkMultiplexer caller, String name, int numCompleted,
					int numTotal) {}
			public void discoveryComplete(CFSinkMultiplexer caller, int result) {}
			public void discoNodeLimit(CFSinkMultiplexer caller, int node_limit, int node_count) {}
		}, "DYDiscoveryProgressSink");

		DRSubnetInfo subnet = new DRSubnetInfo();
		subnet.setIpAddress(ip("127.0.0.0"));
		subnet.setSubnetMask(ip("255.255.255.248"));
		Vector subnets = new Vector();
		subnets.addElement(subnet);
		// the first router is on the subnet, the second on the next one only
		Vector routers = new Vector();
		routers.addElement(router("127.0.0.2"));
		routers.addElement(router("127.0.0.9"));

		// no stages, so no device is asked
		new DYDiscoveryTool().doDiscoveryCallback(null, false, subnets, new String[] { "public" },
			new String[] { "private" }, false, "", "", new Vector(), null, routers);
		assertEquals(1, m_subnetList.getAllSubnets().size());
	}

	private static DRIpAddress ip(String text) {
		DRIpAddress address = new DRIpAddress();
		address.setValue(text);
		return address;
	}

	private static DRNodeInfo router(String address) {
		DRIpAddressInfo info = new DRIpAddressInfo();
		info.setIpAddress(ip(address));
		info.setDeviceNetMask(ip("255.255.255.248"));
		Vector addresses = new Vector();
		addresses.addElement(info);
		DRNodeInfo router = new DRNodeInfo();
		router.setIpAddresses(addresses);
		return router;
	}
}
