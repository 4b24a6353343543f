package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * NodeTable System Object ID column.
 *
 */
public class NodeTableSysObjectIDColumn extends NodeTableColumn
{
    private static String s_columnName;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NodeTableSysObjectIDColumn s_instance = null;

    /**
     * Initialize resources.
     */
    static
    {
        ResourceHandler rh =
            ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");

        s_columnName =
            rh.getString("IDS_TITLE_FINDNODEDLG_TableSysObjectID");
    }

    /**
     * Private constructor.
     */
    private NodeTableSysObjectIDColumn()
    {
        // The static block has already set s_columnName. False makes this a non-search column.
        super(s_columnName, false);
    }

    /**
     * Returns the singleton instance of the class.
     */
    public static NodeTableSysObjectIDColumn getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new NodeTableSysObjectIDColumn();
        }
        return s_instance;
    }

    /**
     * Retrieves the value for this column.
     *
     * @param   row the row for which the value is being requested
     * @return  the value for this column from the specified row
     */
    public String getValue(NodeTableModel.NodeRow row)
    {
        // Returned as stored on the node info, with no unit-info fallback or formatting.
        return row.getNodeInfo().getSysObjectID();
    }
}
