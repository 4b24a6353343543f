package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * NodeTable Protocol column.
 *
 */
public class NodeTableProtocolColumn extends NodeTableColumn
{
    private static String s_columnName;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NodeTableProtocolColumn s_instance = null;

    /**
     * Initialize resources.
     */
    static
    {
        ResourceHandler rh =
            ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");

        s_columnName = rh.getString("IDS_TITLE_FINDNODEDLG_TableProtocol");
    }

    /**
     * Private constructor.
     */
    private NodeTableProtocolColumn()
    {
        // The static block has already set s_columnName. False makes this a non-search column.
        super(s_columnName, false);
    }

    /**
     * Returns the singleton instance of the class.
     */
    public static NodeTableProtocolColumn getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new NodeTableProtocolColumn();
        }
        return s_instance;
    }

    /**
     * Retrieves the value for this column.
     *
     * @param   row the row for which the value is being requested
     * @return  the value for this column from the specified row
     */
    public String getValue(NodeTableModel.VPNRow row)
    {
        // This class gives a value for VPN rows only. The protocol text is built by DataStringizer
        // from the row's VPN info.
        return DataStringizer.getProtocolForVPN(row.getVpnInfo());
    }
}
