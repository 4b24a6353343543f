package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

import org.junit.Test;

import static org.junit.Assert.assertSame;

/**
 * The sets of a multilink tree as TPNetworkTree builds them: a port's tree device is found through
 * any set, after the device has moved from the root set into a child set.
 */
public class TPDeviceSetTest
{
	private static TPTreeDev device(int node, int port, TPDeviceSet rootSet, boolean root)
	{
		DRPortInfo info = new DRPortInfo();
		info.setId(new DRPortID(port));
		return new TPTreeDev(new TPPortConnList(new DRNodeID(node), new DRPortInfo[] {info}, null), rootSet, root);
	}

	@Test
	public void portsFindTheirTreeDevice()
	{
		TPDeviceSet rootSet = new TPDeviceSet(null, null, null, 0);
		TPTreeDev rootDev = device(1, 11, rootSet, true);
		TPTreeDev dev = device(2, 21, rootSet, false);
		rootSet.setRootDev(rootDev);
		rootSet.addDevice(dev);
		TPDeviceSet childSet = new TPDeviceSet(rootDev.getConnList().getConnInfo(new DRPortID(11)), rootDev, rootSet, 0);
		childSet.addDevice(dev);

		assertSame(rootDev, childSet.getTreeDev(new DRPortID(11)));
		assertSame(dev, rootSet.getTreeDev(new DRPortID(21)));
	}
}
