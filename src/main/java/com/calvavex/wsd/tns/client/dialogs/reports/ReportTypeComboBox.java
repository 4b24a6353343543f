package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.server.tools.reporter.ReportType;

import javax.swing.JComboBox;

/**
 * Class that will create a combo box for which report to select
 */
public class ReportTypeComboBox extends JComboBox
{
    /**
     * Creates a new <code>ReportTypeComboBox</code>.
     */
    public ReportTypeComboBox()
    {
        // Items are inserted in getColumnTypes() order. getType() relies on combo index i matching
        // that array's index i.
        int[] types = ReportType.getColumnTypes();
        for (int i = 0; i < types.length; i++)
            insertItemAt(ReportType.tableTypeToString(types[i]), i);
    }

    /**
     * Sets the selected type.
     * @param type the report type to select.
     */
    public void setType(int type)
    {
        // If the type's string is not among the items, a non-editable combo leaves the selection
        // unchanged.
        setSelectedItem(ReportType.tableTypeToString(type));
    }

    /**
     * Gets the selected type.
     * @return the selected report type, or -1 if nothing is selected.
     */
    public int getType()
    {
        if (getSelectedIndex() >= 0)
            return ReportType.getColumnTypes()[getSelectedIndex()];
        return -1;
    }
}
