/*
 * Mouse listener for the device list table that acts when a button is released. A release outside
 * every row clears the table selection. A double click with exactly one selected item tells the
 * network view notifier to navigate to that item; if the item is a LocalDeviceInformation, the
 * device management command, fetched from the view director and cached, runs at the click point. A
 * right-button release with a non-empty selection fires a context menu for the selection, first
 * swapping it for the row under the pointer when that row is not selected.
 */
package com.calvavex.wsd.tns.client.view.devicelist;

import com.calvavex.wsd.tns.client.commands.LaunchDeviceManagementCommand;
import com.calvavex.wsd.tns.client.view.ViewItem;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;

class TableClickHandler extends MouseAdapter
{

    public TableClickHandler(DeviceListView deviceListView, JTable table, TableModelInterface tableModelInterface)
    {
        m_deviceListView = deviceListView;
        m_table = table;
        m_tableModel = tableModelInterface;
    }

    public void mouseReleased(MouseEvent mouseEvent)
    {
        // rowAtPoint gives -1 when the point is below or outside all rows.
        int row = m_table.rowAtPoint(mouseEvent.getPoint());
        if(row != -1)
        {
            // modifier bit 4 is the right mouse button
            boolean rightButton = (mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;
            Vector selectionList = m_deviceListView.getSelection();
            // Tested before the right button, so a right double click with one selected item
            // navigates and shows no menu.
            if(mouseEvent.getClickCount() == 2 && selectionList.size() == 1)
            {
                ViewItem viewItem = (ViewItem)selectionList.elementAt(0);
                m_deviceListView.getNetworkViewNotifier().fireNavigateToItem(null, viewItem.getViewItemID());
                // The lookup repeats on each double click until the director returns a command.
                if(m_launchDeviceManagementCommand == null)
                    m_launchDeviceManagementCommand = (LaunchDeviceManagementCommand)m_deviceListView.getNetworkViewDirector().getCommand("LAUNCHDEVICEMANAGEMENTCOMMAND");
                if(viewItem instanceof LocalDeviceInformation )
                {
                    if(m_launchDeviceManagementCommand != null) {
                        m_launchDeviceManagementCommand.execute(mouseEvent.getPoint());
                    }
                }
            } else
            if(selectionList.size() > 0 && rightButton)
            {
                if(!m_table.isRowSelected(row))
                {
                    selectionList.clear();
                    // An unmapped row adds null to the list sent with the menu.
                    ViewItem rowItem = m_tableModel.getViewItemForRow(row);
                    selectionList.add(rowItem);
                }
                m_deviceListView.getNetworkViewNotifier().fireMenuForItem(selectionList, mouseEvent);
            }
        } else
        {
            m_table.getSelectionModel().clearSelection();
        }
    }

    private DeviceListView m_deviceListView;
    private JTable m_table;
    private TableModelInterface m_tableModel;
    private LaunchDeviceManagementCommand m_launchDeviceManagementCommand;
}
