package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.commands.EventSettingsCommand;
import com.calvavex.wsd.tns.client.map.commands.StressCommand;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.client.view.layer2map.Layer2MapView;
import com.calvavex.wsd.tns.client.view.map.MapView;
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
 * so the update goes on to the commands after them (Ping, Traceroute, Properties). The commands that
 * the menus build read the selection of the map shown, a device.
 */
public class MonitoringCommandsWithoutHealthClientTest
{
	/** The frame of an open map, showing a layer 2 map with a device selected. */
	public static class Frame extends BVCFrame
	{
		MapView m_view;
		NetworkViewDirector m_director;

		Frame()
		{
			super(null, null);
		}

		public MapView getActiveView()
		{
			return m_view;
		}

		public NetworkViewDirector getActiveViewDirector()
		{
			return m_director;
		}
	}

	@Test
	public void monitoringCommandsAreDisabledWithoutAHealthClient() throws Exception
	{
		assertNull(HealthClientManager.getInstance());
		// the frame of an open map, made without its window as the tests run headless
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Unsafe allocator = (Unsafe) unsafe.get(null);
		Frame frame = (Frame) allocator.allocateInstance(Frame.class);
		frame.buildAtlas("lab", "lab.map");
		Vector selection = new Vector();
		selection.addElement(new TreeNodeData("router1", new DRNodeID(1)));
		frame.m_view = (MapView) allocator.allocateInstance(Layer2MapView.class);
		frame.m_director = (NetworkViewDirector) allocator.allocateInstance(MapViewDirector.class);
		Field shown = NetworkViewDirector.class.getDeclaredField("m_selection");
		shown.setAccessible(true);
		shown.set(frame.m_director, new SelectionInfo(selection));

		// as the menus build them
		new StartMonitoringCommand(null, frame);
		new StopMonitoringCommand(null, frame);
		new EventsDeviceWhatsWrongCommand(null, frame);
		// and those checked for the selection shown, Event Settings also in the device's pop-up
		final ClientCommand[] shownSelection = { new MonitoredStateCommand(null, frame), new StressCommand(null, frame),
			new com.calvavex.wsd.tns.client.map.commands.AdvancedStressCommand(null, frame),
			new EventsCommand(null, frame), new EventSettingsCommand(null, frame) };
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
				for (int i = 0; i < shownSelection.length; i++)
				{
					shownSelection[i].checkState();
					assertFalse(shownSelection[i].getClass().getName(), shownSelection[i].isEnabled());
				}
			}
		});
	}
}
