package com.calvavex.wsd.tns.client.view.devicelist;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Renderer for the group table of the device list view: each row is a group, shown by name with
 * the folder icon of the look and feel.
 */
public class DeviceListTableCellRenderer extends ObjectCellRenderer
{
    public DeviceListTableCellRenderer(DeviceListView deviceListView)
    {
        super(deviceListView);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        label.setIcon(UIManager.getIcon("Tree.closedIcon"));
        return label;
    }
}
