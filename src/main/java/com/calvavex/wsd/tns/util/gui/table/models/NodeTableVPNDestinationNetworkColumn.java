/*
 * Supplies the VPN destination-network column for VPN rows, as one shared instance created on
 * first request. Its heading is loaded from the resource bundle when the class loads.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class NodeTableVPNDestinationNetworkColumn extends NodeTableColumn
{
    private static String               s_columnName;
    private static NodeTableVPNDestinationNetworkColumn s_instance = null;

    static
    {
        ResourceHandler rh = ResourceHandler.getResourceHandler( "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource" );

        s_columnName = rh.getString("IDS_TITLE_FINDNODEDLG_DestinationNetwork");
    }

    private NodeTableVPNDestinationNetworkColumn()
    {
        super( s_columnName, false /* doesn't contain text to match when first displayed */);
    }

    public static NodeTableVPNDestinationNetworkColumn getInstance()
    {
        if ( s_instance == null )
        {
            s_instance = new NodeTableVPNDestinationNetworkColumn();
        }

        return s_instance;
    }

    public String getValue( NodeTableModel.VPNRow row )
    {
        // Shows the row's matching text as it is, the same value the route column shows, and a
        // null matching text is returned unchanged.
        return row.getMatchingText();
    }
}
