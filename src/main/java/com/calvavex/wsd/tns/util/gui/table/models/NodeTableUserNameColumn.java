package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * NodeTable User Name column.
 *
 */
public class NodeTableUserNameColumn extends NodeTableColumn
{
    private static String s_columnName;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NodeTableUserNameColumn s_instance = null;

    /**
     * Initialize resources.
     */
    static
    {
        ResourceHandler rh =
            ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");

        s_columnName = rh.getString("IDS_TITLE_FINDNODEDLG_TableUserName");
    }

    /**
     * Private constructor.
     */
    private NodeTableUserNameColumn()
    {
        // The static block has already set s_columnName. False makes this a non-search column.
        super(s_columnName, false);
    }

    /**
     * Returns the singleton instance of the class.
     */
    public static NodeTableUserNameColumn getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new NodeTableUserNameColumn();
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
        DRNodeInfo deviceInfo = row.getNodeInfo();
        // Only nodes with network login info have a session user name. All other rows show null.
        if (row.getNodeInfo().getNetworkLoginInfo() != null)
        {
            return deviceInfo.getNetworkLoginInfo().getSessionUserName();
        }
        return null;
    }
}
