package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.maptree.TreeNodeData;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

import sun.misc.Unsafe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * A client without a health client (-lite, remote) builds the monitoring commands and checks their
 * state for a device selected on an open map, as the menus, the pull-right menus and the frame's
 * command-state update after each selection do: the commands stay disabled instead of throwing,
 * so the update goes on to the commands after them (Ping, Traceroute, Properties).
 */
public class MonitoringCommandsWithoutHealthClientTest
{
	@Test
	public void monitoringCommandsAreDisabledWithoutAHealthClient() throws Exception
	{
		assertNull(HealthClientManager.getInstance());
		// the frame of an open map, made without its window as the tests run headless
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		BVCFrame frame = (BVCFrame) ((Unsafe) unsafe.get(null)).allocateInstance(BVCFrame.class);
		frame.buildAtlas("lab", "lab.map");
		Vector selection = new Vector();
		selection.addElement(new TreeNodeData("router1", new DRNodeID(1)));

		// as the menus build them
		new StartMonitoringCommand(null, frame);
		new StopMonitoringCommand(null, frame);
		new EventsDeviceWhatsWrongCommand(null, frame);
		// as the pull-right menus build them, for the selection
		final ClientCommand[] commands = { new EventsDeviceCommand(null, frame, selection),
			new StartMonitoringCommand(null, frame, selection), new AlertsAttachCommand(null, frame, selection) };
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < commands.length; i++)
				{
					assertFalse(commands[i].checkState());
					assertFalse(commands[i].isEnabled());
				}
			}
		});
	}
}
