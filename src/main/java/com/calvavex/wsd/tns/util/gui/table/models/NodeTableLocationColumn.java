/*
 * Supplies one shared, non-search table column whose cell value for a node row is the user
 * location from the node's phone info. The column title is read from the model resource bundle in
 * the static block, which runs before any instance can be built.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class NodeTableLocationColumn extends NodeTableColumn
{

    private static NodeTableLocationColumn s_instance = null;

    private static String s_columnName;

    static
    {
        ResourceHandler modelResources = ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/util/gui/table/models/" +
                "NodeTableModelResource"
                                                          );
        s_columnName = modelResources.
                getString("IDS_TITLE_FINDNODEDLG_TableLocation");

    }

    // singleton pattern

    private NodeTableLocationColumn()
    {
        super(s_columnName, false);
    }


    public static NodeTableLocationColumn getInstance()
    {
        if (null == s_instance)
        {
            s_instance = new NodeTableLocationColumn();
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
            return dni.getPhoneInfo().getUserLocation();
        }
        else
        {
            return null;
        }
    }

}
