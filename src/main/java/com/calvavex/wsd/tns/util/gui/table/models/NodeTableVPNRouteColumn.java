/*
 * Supplies the VPN route column as one shared instance created on first request, with its heading
 * read once from the resource bundle when the class loads.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class NodeTableVPNRouteColumn extends NodeTableColumn
{
    private static String               s_columnName;
    private static NodeTableVPNRouteColumn s_instance = null;

    static
    {
        ResourceHandler rh = ResourceHandler.getResourceHandler( "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource" );

        s_columnName = rh.getString("IDS_TITLE_FINDNODEDLG_TableRoute");
    }

    private NodeTableVPNRouteColumn()
    {
        super( s_columnName, false /* doesn't contain text to match when first displayed */);
    }

    public static NodeTableVPNRouteColumn getInstance()
    {
        if ( s_instance == null )
        {
            s_instance = new NodeTableVPNRouteColumn();
        }

        return s_instance;
    }

    public String getValue( NodeTableModel.VPNRow row )
    {
        // Displays the row's matching text unchanged, which is the same value the
        // destination-network column shows, and null stays null.
        return row.getMatchingText();
    }
}
