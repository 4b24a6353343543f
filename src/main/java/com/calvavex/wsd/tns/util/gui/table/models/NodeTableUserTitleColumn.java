/*
 * Supplies the table column that shows a node's phone user title, as one shared instance created
 * on the first getInstance call and reused after that. Its heading is read from the table-model
 * resource bundle when the class loads.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class NodeTableUserTitleColumn extends NodeTableColumn
{
    private static String               s_columnName;
    private static NodeTableUserTitleColumn    s_instance = null;

    static
    {
        ResourceHandler rh = ResourceHandler.getResourceHandler( "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource" );

        s_columnName = rh.getString( "IDS_TITLE_FINDNODEDLG_TableUserTitle");
    }

    private NodeTableUserTitleColumn()
    {
        super( s_columnName, false /* doesn't contain text to match when first displayed */);
    }

    public static NodeTableUserTitleColumn getInstance()
    {
        if ( s_instance == null )
        {
            s_instance = new NodeTableUserTitleColumn();
        }

        return s_instance;
    }

    public String getValue( NodeTableModel.NodeRow row )
    {
        DRNodeInfo nodeInfo = row.getNodeInfo();

        // Yields null when the node has no phone info, so rows for such nodes show no title.
        if ( nodeInfo.getPhoneInfo( ) != null )
            return nodeInfo.getPhoneInfo().getUserTitle();

        return null;
    }
}
