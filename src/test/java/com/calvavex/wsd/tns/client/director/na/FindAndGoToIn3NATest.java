package com.calvavex.wsd.tns.client.director.na;

import com.calvavex.wsd.tns.client.commands.PropertiesCommand;
import com.calvavex.wsd.tns.client.commands.map.GotoMapitemCommand;
import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.FrameTitleSupplier;
import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.client.view.data.ViewDeviceInfo;
import com.calvavex.wsd.tns.client.view.data.ViewGroupInfo;
import com.calvavex.wsd.tns.client.view.devicelist.DeviceListView;
import com.calvavex.wsd.tns.client.view.devicelist.LocalDeviceInformation;
import com.calvavex.wsd.tns.client.view.identifier.ViewDeviceID;
import com.calvavex.wsd.tns.client.view.identifier.ViewGroupID;
import com.calvavex.wsd.tns.client.view.model.ViewModel;
import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.Test;

import sun.misc.Unsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Find in 3NA, on a map of switch1 and router1 in the group of all devices: a click on switch1's
 * result row selects the device list's own item for it, so that Properties is enabled for it, and a
 * double-click (Go To) shows it selected in the device list, from the top group as from its own,
 * also once the group was shown before (its rows then come sorted by name) and sorted by a column.
 */
public class FindAndGoToIn3NATest
{
	static
	{
		System.setProperty("coms.variant", "3NA");
	}

	/** The frame of an open map, made without its window as the tests run headless. */
	public static class Frame extends BVCFrame
	{
		ServerSession m_session;
		NetworkViewDirector m_director;

		Frame()
		{
			super(null, null);
		}

		public ServerSession getServer()
		{
			return m_session;
		}

		public NetworkViewDirector getActiveViewDirector()
		{
			return m_director;
		}

		public void addFrameTitleSupplier(FrameTitleSupplier supplier)
		{
		}

		/** The command whose state is checked below stands for the frame's commands. */
		public void updateCommandState()
		{
		}
	}

	/** A session whose server commands answer nothing: the map is put in the model below. */
	public static class Session extends ServerSession
	{
		Session()
		{
			super("", 0, -1);
		}

		/** The interfaces of the server command named, as the server's command is created by name. */
		public ServerCmdInterface getServerCmdObj(String name)
		{
			try
			{
				return (ServerCmdInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
						Class.forName(name).getInterfaces(), new InvocationHandler()
				{
					public Object invoke(Object proxy, Method method, Object[] args)
					{
						return null;
					}
				});
			}
			catch (ClassNotFoundException e)
			{
				throw new IllegalArgumentException(name);
			}
		}
	}

	@Test
	public void findSelectsTheDeviceAndGoToShowsItInTheDeviceList() throws Exception
	{
		Frame frame = (Frame) unsafe().allocateInstance(Frame.class);
		frame.m_session = (Session) unsafe().allocateInstance(Session.class);
		NA_ViewDirector director = new NA_ViewDirector(frame);
		frame.m_director = director;
		DeviceListView list = director.getDeviceListView();

		// the model of the map, as the database fills it: Device Groups > All 3Com Devices > switch1
		DRNodeID switch1 = new DRNodeID(7);
		ViewDeviceID device = new ViewDeviceID();
		device.setId(ViewItemID.getIncrementedViewItemIndex());
		ViewDeviceInfo deviceInfo = new ViewDeviceInfo(device);
		deviceInfo.setDatabaseId(switch1);
		DRNodeID router1 = new DRNodeID(8);
		ViewDeviceID router = new ViewDeviceID();
		router.setId(ViewItemID.getIncrementedViewItemIndex());
		ViewDeviceInfo routerInfo = new ViewDeviceInfo(router);
		routerInfo.setDatabaseId(router1);
		ViewGroupInfo allDevices = group(ViewModel.GROUP_ALL_3COM_DEVICES, 1, device);
		allDevices.getItems().add(router);
		ViewGroupInfo deviceGroups = group(ViewModel.GROUP_DEVICE_GROUPS, 0, allDevices.getId());
		ViewModel model = list.getViewModel();
		table(model, "m_mapItemIDToViewItemID").put(switch1, device);
		table(model, "m_deviceItemIDToDeviceInfoMap").put(device, deviceInfo);
		table(model, "m_mapItemIDToViewItemID").put(router1, router);
		table(model, "m_deviceItemIDToDeviceInfoMap").put(router, routerInfo);
		table(model, "m_groupNameToViewGroupIDMap").put(ViewModel.GROUP_ALL_3COM_DEVICES, allDevices.getId());
		table(model, "m_groupNameToViewGroupIDMap").put(ViewModel.GROUP_DEVICE_GROUPS, deviceGroups.getId());
		table(model, "m_groupItemIDToGroupInfoMap").put(allDevices.getId(), allDevices);
		table(model, "m_groupItemIDToGroupInfoMap").put(deviceGroups.getId(), deviceGroups);
		// the tree is built, and then shows the top group in the device list too
		Method populated = ViewModel.class.getDeclaredMethod("fireModelPopulated");
		populated.setAccessible(true);
		populated.invoke(model);
		// the device's details, as the device list fetches them from the database
		LocalDeviceInformation details = new LocalDeviceInformation();
		details.setDeviceName("switch1");
		table(list, "m_viewItemIDToLocalDeviceInformationMap").put(device, details);
		LocalDeviceInformation routerDetails = new LocalDeviceInformation();
		routerDetails.setDeviceName("router1");
		table(list, "m_viewItemIDToLocalDeviceInformationMap").put(router, routerDetails);
		// a bound for a hang, on a busy machine
		for (int i = 0; i < 3000 && list.getCurrentlySelectedGroup() == null; i++)
		{
			Thread.sleep(20);
		}
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		assertSame(deviceGroups.getId(), list.getCurrentlySelectedGroup());

		// a click on switch1's row in Find
		Vector found = new Vector();
		found.add(switch1);
		director.fireDatabaseSelectionChanged(this, found);
		assertSame(details, director.getSelectionList().get(0));
		PropertiesCommand properties = new PropertiesCommand(null, frame);
		assertTrue(properties.checkState());
		assertEquals(found, properties.getTargetDatabaseItems());

		// a double-click on it: the device list shows the group of all devices, with switch1 selected
		GotoMapitemCommand goTo = new GotoMapitemCommand(null, frame);
		goTo.setItemID(switch1);
		goTo.execute(null);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		assertSame(allDevices.getId(), list.getCurrentlySelectedGroup());
		assertSame(details, list.getSelection().get(0));

		// and again, now that the group is shown
		list.getDeviceListTable().clearSelection();
		goTo.execute(null);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		assertSame(details, list.getSelection().get(0));

		// the top group, the group of all devices, the top group and all devices again chosen in the
		// tree: the group's rows are sorted by name, router1 first, the first time it is chosen, and
		// come in that order, kept, the next time
		Object[] tree = {deviceGroups.getId(), allDevices.getId(), deviceGroups.getId(), allDevices.getId()};
		for (int i = 0; i < tree.length; i++)
		{
			list.navigateToItem(tree[i]);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		}
		assertSame(routerDetails, list.getDeviceListSorterModel().getViewItemForRow(0));
		goTo.execute(null);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		assertEquals(1, list.getSelection().size());
		assertSame(details, list.getSelection().get(0));

		// Go To from the top group, to the group shown before
		list.navigateToItem(deviceGroups.getId());
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		goTo.execute(null);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		assertSame(allDevices.getId(), list.getCurrentlySelectedGroup());
		assertSame(details, list.getSelection().get(0));

		// a click on the Name heading sorts by name the other way, switch1 first; Go To router1
		final JTableHeader heading = list.getDeviceListTable().getTableHeader();
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			heading.setSize(heading.getPreferredSize().width, 20);
			heading.dispatchEvent(new MouseEvent(heading, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false));
			heading.dispatchEvent(new MouseEvent(heading, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false));
		} });
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		assertSame(details, list.getDeviceListSorterModel().getViewItemForRow(0));
		goTo.setItemID(router1);
		goTo.execute(null);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		assertEquals(1, list.getSelection().size());
		assertSame(routerDetails, list.getSelection().get(0));
	}

	private static ViewGroupInfo group(String name, int type, ViewItemID item)
	{
		ViewGroupID id = new ViewGroupID();
		id.setId(ViewItemID.getIncrementedViewItemIndex());
		id.setGroupType(type);
		ViewGroupInfo info = new ViewGroupInfo(id);
		info.setGroupName(name);
		info.getItems().add(item);
		return info;
	}

	private static Map table(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (Map) field.get(owner);
	}

	private static Unsafe unsafe() throws Exception
	{
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		return (Unsafe) unsafe.get(null);
	}
}
