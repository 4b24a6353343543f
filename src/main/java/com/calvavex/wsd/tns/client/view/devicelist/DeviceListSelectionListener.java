package com.calvavex.wsd.tns.client.view.devicelist;

import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  DeviceListSelectionListener is used to update the NetworkViews and components that
 *  have registered for a SelectionEvent in the DeviceListView.
 *
 * 
 */
class DeviceListSelectionListener 
	implements ListSelectionListener
{

	/**
	 * The device list that this selction listener applies to
	 */
	private DeviceListView m_deviceListView;

	/**
	 * Creates a selection listener for the DeviceList
	 *
	 * @param deviceListView the device list being listened for
	 */
	public DeviceListSelectionListener(DeviceListView deviceListView)
	{
		m_deviceListView = deviceListView;
	}

	/**
	 * Listen for a Value Changed
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// While the selection is still adjusting,  do nothing till it has changed
		// in its entirety
		if (! e.getValueIsAdjusting()){			
			// Only handle selection events if the current FocusedView is the DeviceListView
			if (m_deviceListView.getCurrentlyFocusedView() == m_deviceListView){
	            // Fires only after the selection has settled and only while the device list has
	            // focus, so selection changes made when another view is focused are not sent out
	            // from here.
	            Vector selection = m_deviceListView.getSelection();
	            m_deviceListView.getNetworkViewNotifier().fireSelectionChanged(m_deviceListView, selection);
			}
		}
	}
}
