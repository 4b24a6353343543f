/*
 * Supplies one shared, non-search table column whose cell value for a node row is the user name
 * from the node's phone info. The title comes from the model resource bundle and is loaded once in
 * the static block.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class NodeTableNBXUserNameColumn extends NodeTableColumn
{

    private static NodeTableNBXUserNameColumn s_instance = null;

    private static String s_columnName;

    static
    {
        ResourceHandler modelResources = ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/util/gui/table/models/" +
                "NodeTableModelResource"
                                                                            );
        s_columnName = modelResources.
                getString("IDS_TITLE_FINDNODEDLG_TableUserName");

    }

    // singleton pattern

    private NodeTableNBXUserNameColumn()
    {
        // The false flag marks this as a non-search column.
        super(s_columnName, false);
    }


    public static NodeTableNBXUserNameColumn getInstance()
    {
        if (null == s_instance)
        {
            s_instance = new NodeTableNBXUserNameColumn();
        }
        return s_instance;
    }


    public String getValue(NodeTableModel.NodeRow row)
    {
        DRNodeInfo dni = row.getNodeInfo();
        // A node without phone info gives null, which NodeTableModel.getValueAt replaces with its
        // not-applicable text.
        if (dni.getPhoneInfo() != null)
        {
            return dni.getPhoneInfo().getUserName();
        }
        else
        {
            return null;
        }
    }

}
