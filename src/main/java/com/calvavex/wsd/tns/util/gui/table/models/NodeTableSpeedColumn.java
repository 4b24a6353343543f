package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * NodeTable Speed column.
 *
 */
public class NodeTableSpeedColumn extends NodeTableColumn
    implements NodeTableLinkColumn
{
    private static String s_columnName;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NodeTableSpeedColumn s_instance = null;

    /**
     * Initialize resources.
     */
    static
    {
        ResourceHandler rh =
            ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");

        s_columnName = rh.getString("IDS_TITLE_FINDNODEDLG_TableSpeed");
    }

    /**
     * Private constructor.
     */
    private NodeTableSpeedColumn()
    {
        super(s_columnName, false);
    }

    /**
     * Returns the singleton instance of the class.
     */
    public static NodeTableSpeedColumn getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new NodeTableSpeedColumn();
        }
        return s_instance;
    }

    /**
     * Retrieves the value for this column.
     *
     * @param   row the row for which the value is being requested
     * @return  the value for this column from the specified row
     */
    public String getValue(NodeTableModel.LinkRow row)
    {
        // The helper receives this column as a NodeTableLinkColumn together with the row.
        return NodeTableLinkHelper.getValue(this, row);
    }

    /**
     * Retrieves the value for this column, given the port arrays
     * on each end of the link.
     *
     * @param portsOnConnection1 - the array of ports on one end of the link
     * @param portsOnConnection2 - the array of ports on the other end of
     *                             the link
     *
     * @return  the value of the row as a string, based upon
     *          the port arrays on each end of the link/link aggregation
     */
    public String getValue(
        DRPortInfo[] portsOnConnection1,
        DRPortInfo[] portsOnConnection2)
    {
        // Speed text for one port or an aggregation; either end array is passed as given.
        return
            DataStringizer.getSpeedForLinkAggregation(
                portsOnConnection1, portsOnConnection2);
    }

    /**
     * Compares the link speed of the two rows.
     */
    public int compareRows(NodeTableModel.Row row1, NodeTableModel.Row row2)
    {
        // row type 2 is a link row
        if (row1.getId().getType() == 2)
        {
            // Link rows sort before all other rows. Two links compare by numeric speed, ascending,
            // not by the displayed text.
            if (row2.getId().getType() == 2)
            {
                long diff =
                    getSpeed((NodeTableModel.LinkRow)row1)
                        - getSpeed((NodeTableModel.LinkRow)row2);
                // The long difference is reduced to its sign instead of being cast to int, because
                // a difference such as 10000000000 does not fit in an int.
                return (diff == 0)
                    ? 0
                    : (diff > 0)
                      ? 1 : -1;
            }
            else
            {
                return -1;
            }
        }
        else if (row2.getId().getType() == 2)
        {
            return 1;
        }
        else
        {
            // Only when neither row is a link does the base column's ordering apply.
            return super.compareRows(row1, row2);
        }
    }

    /**
     * Gets the link speed for the two devices of a link row.
     */
    private long getSpeed(NodeTableModel.LinkRow linkRow)
    {
        // Each end's aggregation or single port becomes a port array. The numeric speed then comes
        // from DRPortInfo, so sorting does not depend on the formatted string.
        DRPortInfo[] portsOnConnection1 =
            NodeTableLinkHelper.getPortArray(
                linkRow.getPortAggregationOnConnection1(),
                linkRow.getPortOnConnection1());

        DRPortInfo[] portsOnConnection2 =
            NodeTableLinkHelper.getPortArray(
                linkRow.getPortAggregationOnConnection2(),
                linkRow.getPortOnConnection2());

        return DRPortInfo.getSpeedForLinkAggregation(
            portsOnConnection1, portsOnConnection2);
    }

}
