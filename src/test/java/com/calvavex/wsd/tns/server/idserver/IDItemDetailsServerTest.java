package com.calvavex.wsd.tns.server.idserver;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.database.DBUtils;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.awt.Toolkit;
import java.io.File;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Selecting a device that Add Device put on the map, before it has an address: the item details
 * server answers with the device as an element, and the server's system queue, where the node
 * models are built, goes on running.
 */
public class IDItemDetailsServerTest implements IDItemDetailsServerEventInterface
{
	private IDGetItemDetailsEvent m_event;

	public synchronized void handleGetItemDetailsEvent(IDGetItemDetailsEvent e)
	{
		m_event = e;
		notifyAll();
	}

	@Test
	public void handAddedDeviceWithoutAddressGetsItsDetails() throws Exception
	{
		App.Instance(Toolkit.getDefaultToolkit());
		CRController.getController().startup();
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
			cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		db.newDatabase(File.createTempFile("map", "").getPath());
		DTDeviceTypesInterface dt = (DTDeviceTypesInterface)
			cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
		// What Add Device does with a 3Com Hub10 (FMS v1.4) dropped on the map
		DRNodeID hub = DBUtils.rawDBAddDeviceDetails(db, dt, "hub", "1.3.6.1.4.1.43.1.8.5.1.40", "public", "private", true);
		db.addMapItemToSubmap(hub, db.getBaseSubmapID());

		IDItemDetailsServerInterface details = (IDItemDetailsServerInterface) cf.getComponent(IDItemDetailsServerInterface.NAME, false);
		details.getItemDetails(this, null, new CMCommandQueue("test answers"), hub);
		IDItemDetailsInterface hubDetails = waitForDetails().getItemDetails();
		assertEquals("hub", hubDetails.getItemName());
		// an element: no node model without an address to manage it at
		assertEquals(IDItemDetailsInterface.UNMANAGED_DEVICE, hubDetails.getItemType());
	}

	/** Selecting a VPN whose first tunnel end has no node: its details name it from the other end. */
	@Test
	public void vpnWithOneEndMissingGetsItsDetails() throws Exception
	{
		App.Instance(Toolkit.getDefaultToolkit());
		CRController.getController().startup();
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
			cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		db.newDatabase(File.createTempFile("map", "").getPath());
		DTDeviceTypesInterface dt = (DTDeviceTypesInterface)
			cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
		DRVPNInfo vpn = new DRVPNInfo();
		vpn.setNode2ID(DBUtils.rawDBAddDeviceDetails(db, dt, "hub", "1.3.6.1.4.1.43.1.8.5.1.40", "public", "private", true));
		DRVPNID vpnId = db.createVPN(vpn);

		IDItemDetailsServerInterface details = (IDItemDetailsServerInterface) cf.getComponent(IDItemDetailsServerInterface.NAME, false);
		details.getItemDetails(this, null, new CMCommandQueue("test answers"), vpnId);
		assertEquals("hub to Unknown", waitForDetails().getItemDetails().getItemName());
	}

	/** Waits up to a minute (a bound for a hang) for the answer to the request just made. */
	private synchronized IDGetItemDetailsEvent waitForDetails() throws InterruptedException
	{
		for (int i = 0; i < 600 && m_event == null; i++)
		{
			wait(100);
		}
		IDGetItemDetailsEvent e = m_event;
		m_event = null;
		assertNotNull("no item details", e);
		return e;
	}
}
