package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * NodeTable Software Version column.
 *
 */
public class NodeTableSoftwareVersionColumn extends NodeTableColumn
{
    private static String s_columnName;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NodeTableSoftwareVersionColumn s_instance = null;

    /**
     * Initialize resources.
     */
    static
    {
        ResourceHandler rh =
            ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");

        s_columnName = rh.getString("IDS_TITLE_FINDNODEDLG_TableSoftwareVersionNumber");
    }

    /**
     * Private constructor.
     */
    private NodeTableSoftwareVersionColumn()
    {
        // The static block has already set s_columnName. False makes this a non-search column.
        super(s_columnName, false);
    }

    /**
     * Returns the singleton instance of the class.
     */
    public static NodeTableSoftwareVersionColumn getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new NodeTableSoftwareVersionColumn();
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
        // Unlike the part and serial number columns, there is no fallback to node info here. A row
        // without unit info shows null.
        if (unitInfo == null)
        {
            // unit information is unavailable
            return null;
        }
        return unitInfo.getAgentVersion();
    }
}
