package com.calvavex.wsd.tns.client.device.commands;

import com.calvavex.wsd.tns.client.view.devicelist.LocalDeviceInformation;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * In 3NA the selection holds the device list's and group tree's items, not map objects; the
 * command state checks read them by their database items as they read map objects.
 */
public class SDCommandToolkitTest
{
	@Test
	public void aDeviceSelectedInTheDeviceListIsADevice()
	{
		LocalDeviceInformation device = new LocalDeviceInformation();
		device.setDatabaseItemID(new DRNodeID(1));
		Vector selection = new Vector();
		selection.add(device);

		assertTrue(SDCommandToolkit.isSelectionDeviceOrLink(selection));
		assertTrue(SDCommandToolkit.isSelectionOK(selection, new SDCommandToolkit.CheckSelection()
		{
			public boolean ok(DRItemID item)
			{
				return item instanceof DRNodeID;
			}
		}));
	}
}
