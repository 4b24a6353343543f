package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapiprivate.menus.BaseApi_ClientCommandAdapter;
import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandInterface;
import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.client.view.layer2map.Layer2MapView;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.view.maptree.TreeNodeData;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tnsext.client.agentupdate.AUImportClientCommand;
import com.calvavex.wsd.tnsext.client.agentupdate.AUWizardClientCommand;
import com.calvavex.wsd.tnsext.client.backupwizard.BWClientCommand;
import com.calvavex.wsd.tnsext.client.restorewizard.RWClientCommand;
import com.calvavex.wsd.tnsext.client.setupwizard.SWClientCommand;

import java.awt.Toolkit;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

import sun.misc.Unsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The advanced package's commands (NM_AdvancedPackage.menu), wrapped as the menu compiler wraps an
 * external command, for a device selected on an open map: a local client offers them, a remote
 * client, whose process holds no map of the server's, neither in the Tools menu nor in the device's
 * pop-up. Tools > Traffic Prioritization the same, on a map with nothing selected.
 */
public class AdvancedPackageCommandsInRemoteClientTest
{
	@Test
	public void advancedPackageCommandsAreDisabledInARemoteClient() throws Exception
	{
		// the frame of an open map with switch1 selected, made without its window as the tests run headless
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Unsafe allocator = (Unsafe) unsafe.get(null);
		final MonitoringCommandsWithoutHealthClientTest.Frame frame =
			(MonitoringCommandsWithoutHealthClientTest.Frame) allocator.allocateInstance(MonitoringCommandsWithoutHealthClientTest.Frame.class);
		frame.buildAtlas("lab", "lab.map");
		// as openAtlas names it
		Field open = BVCFrame.class.getDeclaredField("openAtlasName");
		open.setAccessible(true);
		open.set(frame, "lab");
		// Tools > Traffic Prioritization, with nothing selected as the map has no view director yet
		final PrioritisationWizardCommand prioritisation = new PrioritisationWizardCommand(null, frame);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				App.Instance(Toolkit.getDefaultToolkit()).setServerInfo("", 0, -1);
				assertTrue(prioritisation.checkState());
				App.GetInstance().setServerInfo("127.0.0.1", 0, 30);
				assertFalse(prioritisation.checkState());
			}
		});
		final Vector selection = new Vector();
		selection.addElement(new TreeNodeData("switch1", new DRNodeID(1)));
		frame.m_view = (MapView) allocator.allocateInstance(Layer2MapView.class);
		frame.m_director = (NetworkViewDirector) allocator.allocateInstance(MapViewDirector.class);
		// the selection, and the same expanded, as for a device selected
		String[] shown = { "m_selection", "m_expandedSelection" };
		for (int i = 0; i < shown.length; i++)
		{
			Field field = NetworkViewDirector.class.getDeclaredField(shown[i]);
			field.setAccessible(true);
			field.set(frame.m_director, new SelectionInfo(selection));
		}

		final BaseApi_ClientCommandInterface[] commands = { new AUWizardClientCommand(), new AUImportClientCommand(),
			new BWClientCommand(), new RWClientCommand(), new SWClientCommand() };
		// on the event thread, as the menus check their commands
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < commands.length; i++)
				{
					BaseApi_ClientCommandAdapter adapter = new BaseApi_ClientCommandAdapter(null, frame, commands[i]);
					String name = commands[i].getClass().getName();
					// a client with its server in the same process, as BTClient starts it without -server
					App.Instance(Toolkit.getDefaultToolkit()).setServerInfo("", 0, -1);
					assertTrue(name, adapter.checkState());
					// BTClient -server 127.0.0.1
					App.GetInstance().setServerInfo("127.0.0.1", 0, 30);
					assertFalse(name, adapter.checkState());
					assertFalse(name, adapter.isEnabled());
					if (i != 1)
					{
						// the device pop-up, of all but Import Agent Software: inactive participation
						assertEquals(name, 3, adapter.participateInPullRight(selection, true));
					}
				}
			}
		});
	}
}
