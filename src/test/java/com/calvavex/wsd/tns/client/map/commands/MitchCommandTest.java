/*
 * Starts the application and its server controller, has the device types server command answer
 * MitchCommand directly, then waits for the command to finish writing mitch.txt. The test checks
 * the file against the device types the component factory holds: the line count must equal the
 * type count, and each type's line must be present. The file is deleted before the run and after
 * it is read.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The development command "Test Command" (MitchCommand) asks the device types server command for
 * every device type and, on its answer, writes one line a type to mitch.txt.
 */
public class MitchCommandTest
{
	@BeforeClass
	public static void setUpApp()
	{
		App.Instance(Toolkit.getDefaultToolkit());
		CRController.getController().startup();
	}

	@Test
	public void writesEveryDeviceTypeToTheFile() throws Exception
	{
		File file = new File("mitch.txt");
		// Any mitch.txt left from an earlier run would otherwise be read as this run's output.
		file.delete();
		MitchCommand cmd = new MitchCommand(null, null);
		// the request of MitchCommand.threadCallback, answered to the command itself
		DeviceTypesInterface dev = (DeviceTypesInterface) CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesSrvCommand");
		dev.getAllDTs(cmd);
		// The loop polls every 100 ms for up to 60 seconds, so the command's done flag, not the
		// sleep, ends the wait; the assertion after it fails on a timeout.
		long end = System.currentTimeMillis() + 60000;
		while (!cmd.m_bIsDone && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue(cmd.m_bIsDone);

		Vector lines = new Vector();
		BufferedReader in = new BufferedReader(new FileReader(file));
		for (String line = in.readLine(); line != null; line = in.readLine())
			lines.addElement(line);
		in.close();
		file.delete();

		DTDeviceTypesInterface types = (DTDeviceTypesInterface) CFComponentFactory.getComponentFactory()
			.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
		// A non-empty type list keeps the count and line checks from passing on an empty file.
		assertTrue(types.getAllIndexes().size() > 0);
		assertEquals(types.getAllIndexes().size(), lines.size());
		for (Enumeration e = types.getAllIndexes().elements(); e.hasMoreElements();)
		{
			DTDeviceTypeInfo dt = (DTDeviceTypeInfo) e.nextElement();
			// The expected line is the object id, then the description and the SNMP write
			// community in double quotes; for example, id 7, "Hub" and "private" give
			// 7,"Hub","private".
			assertTrue(lines.contains(dt.getObjectID() + ",\"" + dt.getDescription() + "\",\"" + dt.getSnmpWriteCommunity() + "\""));
		}
	}
}
