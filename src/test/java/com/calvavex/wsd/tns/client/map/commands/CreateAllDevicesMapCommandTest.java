package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.development.DevelopmentInterface;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;

import java.awt.Toolkit;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The development command "Create All Devices Map" is answered on the server's system queue. The
 * atlas update that follows asks that same queue for the map, so it must run on the client
 * command queue, or the server waits on itself; the devices it made are then on the map.
 */
public class CreateAllDevicesMapCommandTest
{
	@BeforeClass
	public static void setUpApp()
	{
		App.Instance(Toolkit.getDefaultToolkit());
		CRController.getController().startup();
	}

	@Test
	public void theUpdateAfterTheAnswerRunsOnTheClientQueue() throws Exception
	{
		final Thread[] ran = new Thread[1];
		// the confirmation and atlas update need a main window; only the thread they run on is kept
		CreateAllDevicesMapCommand cmd = new CreateAllDevicesMapCommand(null, null)
		{
			public void threadCallback()
			{
				synchronized (ran)
				{
					ran[0] = Thread.currentThread();
					ran.notifyAll();
				}
			}
		};
		cmd.setAutoSetCursor(false);
		// a new map, as the program opens before the command
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory
			.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		assertTrue(db.newDatabase(File.createTempFile("alldevices", "").getPath()));
		DevelopmentInterface di = (DevelopmentInterface) CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.development.DevelopmentSrvCommand");
		synchronized (ran)
		{
			di.createAllDevicesMap(cmd);
			long end = System.currentTimeMillis() + 60000;
			while (ran[0] == null && System.currentTimeMillis() < end)
				ran.wait(1000);
		}
		assertSame(ClientCommand.getClientCmdQ(), ran[0]);
		// the devices are on the top-level map, where the map view shows them
		assertTrue(db.getAllNodeInfos().size() > 0);
		assertEquals(db.getAllNodeInfos().size(), db.getMapItemsOnSubmap(db.getBaseSubmapID()).size());
	}
}
