package com.calvavex.wsd.tns.client.map.graph;

import org.junit.Test;

import static org.junit.Assert.assertSame;

/**
 * Copying a map, as a new topology view does: nodes and links are copied, then each link is tied to
 * the copied nodes.
 */
public class GMapTest
{
	@Test
	public void aCopiedMapTiesItsDeviceToNetworkLinkToTheCopiedDeviceAndNetwork()
	{
		GMap map = new GMap("map");
		GBTDevice device = new GBTDevice("device");
		device.getViewItemID().setId(1);
		GNetShared net = new GNetShared("net", 6, 100);
		net.getViewItemID().setId(2);
		GBTConnP2N link = new GBTConnP2N("link", 6, 100);
		link.getViewItemID().setId(3);
		link.setIf(new GConnInterface(device, link));
		link.setNet(net);
		map.addNode(device);
		map.addNode(net);
		map.addLink(link);

		GMap copy = (GMap) map.copy();

		GConnP2N copiedLink = (GConnP2N) copy.getLink(0);
		assertSame(copy.getNode(0), copiedLink.getDevice());
		assertSame(copy.getNode(1), copiedLink.getNet());
	}
}
