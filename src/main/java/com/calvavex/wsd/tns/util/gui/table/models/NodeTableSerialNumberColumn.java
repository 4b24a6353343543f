package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * NodeTable Serial Number column.
 *
 */
public class NodeTableSerialNumberColumn extends NodeTableColumn
{
    private static String s_columnName;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NodeTableSerialNumberColumn s_instance = null;

    /**
     * Initialize resources.
     */
    static
    {
        ResourceHandler rh =
            ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");

        s_columnName = rh.getString("IDS_TITLE_FINDNODEDLG_TableSerialNumber");
    }

    /**
     * Private constructor.
     */
    private NodeTableSerialNumberColumn()
    {
        // The static block has already set s_columnName. False makes this a non-search column.
        super(s_columnName, false);
    }

    /**
     * Returns the singleton instance of the class.
     */
    public static NodeTableSerialNumberColumn getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new NodeTableSerialNumberColumn();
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
        DRUnitInfo unitInfo = row.getUnitInfo();
        if (unitInfo == null)
        {
            // if there is no unit info, return the basic info for nodes that
            // do not have unit information
            return row.getNodeInfo().getSerialNumber();
        }
        // With unit info present, this returns the stack unit serial number, not the node's serial
        // number. The node's number is used only without unit info.
        return unitInfo.getStackUnitSerialNumber();
    }
}
