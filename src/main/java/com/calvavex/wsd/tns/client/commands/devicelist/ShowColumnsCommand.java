/*
 * Runs the Show Columns dialog for the device list. execute queues threadCallback on the client
 * command queue, and that callback posts the dialog work to the Swing event thread. There it saves
 * the current column preferences, shows the dialog, and compares the dialog's preferences with the
 * saved ones. Only a difference tells the active view's device list that its columns changed.
 */
package com.calvavex.wsd.tns.client.commands.devicelist;

import com.calvavex.wsd.tns.client.dialogs.devicelistshowcolumns.DeviceListShowColumnsDlg;
import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.director.na.NA_ViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.view.devicelist.DeviceListPreferences;
import com.calvavex.wsd.tns.client.view.devicelist.DeviceListPreferencesPropertiesReader;
import com.calvavex.wsd.tns.client.view.devicelist.DeviceListView;

import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * command to use the Device List Show Columns dialog.
 * 
 */
public class ShowColumnsCommand extends ClientCommand implements
		ClientCommandCallbackIf {
	/**
	 * Constructor
	 */
	public ShowColumnsCommand(BVCFactory creator, BVCFrame parentFrame) {
		super(creator, parentFrame, ACTIVE_VIEW_COMMAND);
	}

	/**
	 * Fire off the dialog in a separate thread.
	 */
	public void execute(Point atLocation) {
		// execute returns at once and does no dialog work itself.
		callbackInThread(getClientCmdQ(), this);
	}

	public void threadCallback() {
		// Swing components must be built and shown on the event dispatch thread, so the queue
		// thread only posts this runnable.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Read before the dialog opens, so it holds the old preferences for the comparison
				// below.
				DeviceListPreferences deviceListPreferences = DeviceListPreferencesPropertiesReader
						.getDeviceListPreferences();
				DeviceListShowColumnsDlg deviceListShowColumnsDlg = new DeviceListShowColumnsDlg(
						m_parentFrame, m_parentFrame);
				deviceListShowColumnsDlg.show();
				// refresh the device list only if the column preferences changed
				if (!deviceListShowColumnsDlg.getPrefences().equals(
						deviceListPreferences)) {
					NetworkViewDirector activeViewDirector = m_parentFrame
							.getActiveViewDirector();
					// Only an NA_ViewDirector gives access to a device list view; with any other
					// director nothing is refreshed.
					if (activeViewDirector instanceof NA_ViewDirector) {
						NA_ViewDirector viewDirector = (NA_ViewDirector) activeViewDirector;
						DeviceListView deviceListView = viewDirector
								.getDeviceListView();
						if (deviceListView != null) {
							deviceListView.columnsChanged();
						}
					}
				}
			}
		});
	}
}
