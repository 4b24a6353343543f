package com.calvavex.wsd.tns.client.view.devicelist;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for the cells of the device list tables. Values are shown as text; the focus border is
 * drawn only while the device list view is the focused network view, as the tree view does.
 */
public class ObjectCellRenderer extends DefaultTableCellRenderer
{
    /** the view whose tables are rendered */
    protected DeviceListView m_deviceListView;

    public ObjectCellRenderer(DeviceListView deviceListView)
    {
        m_deviceListView = deviceListView;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        boolean viewHasFocus = m_deviceListView.getCurrentlyFocusedView() instanceof DeviceListView && hasFocus;
        return super.getTableCellRendererComponent(table, value, isSelected, viewHasFocus, row, column);
    }
}
