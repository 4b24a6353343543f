package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * NodeTable System Contact column.
 *
 */
public class NodeTableSysContactColumn extends NodeTableColumn
{
    private static String s_columnName;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NodeTableSysContactColumn s_instance = null;

    /**
     * Initialize resources.
     */
    static
    {
        ResourceHandler rh =
            ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");

        s_columnName = rh.getString("IDS_TITLE_FINDNODEDLG_TableSysContact");
    }

    /**
     * Private constructor.
     */
    private NodeTableSysContactColumn()
    {
        // The static block has already set s_columnName. False makes this a non-search column.
        super(s_columnName, false);
    }

    /**
     * Returns the singleton instance of the class.
     */
    public static NodeTableSysContactColumn getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new NodeTableSysContactColumn();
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
        DRMgmtInfo mgmtInfo = row.getNodeInfo().getMgmtInfo();
        // Nodes may lack management info. Such rows show null instead of failing.
        if (mgmtInfo != null)
        {
            return mgmtInfo.getSysContact();
        }
        return null;
    }
}
