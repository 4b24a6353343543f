/*
 * Shows the two terminating nodes of a VPN in one cell through a localized MessageFormat pattern,
 * with the node 1 side first. Separate shared search and non-search instances are kept. getValue
 * chooses between matched search text and plain node names according to that setting and to what
 * the row holds.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;

public class NodeTableVPNTerminatorsColumn extends NodeTableColumn
{
    private static String               s_columnName;
    private static String               s_vpnTerminatorsFormat;

    /**
     * Slot 0 is the search instance and slot 1 the non-search one.
     */
    private static NodeTableVPNTerminatorsColumn[] s_instance = new NodeTableVPNTerminatorsColumn[2];  /* one copy for searchColumn, one for non-search column */

    static
    {
        ResourceHandler rh = ResourceHandler.getResourceHandler( "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource" );

        s_columnName = rh.getString( "IDS_TITLE_FINDNODEDLG_TableVPNTerminators" );
        s_vpnTerminatorsFormat = rh.getString( "IDS_LABEL_VPNTerminators" );
    }

    private NodeTableVPNTerminatorsColumn( boolean isSearchColumn )
    {
        super( s_columnName, isSearchColumn );
    }

    public static NodeTableVPNTerminatorsColumn getSearchInstance()
    {
        if ( s_instance[ 0 ] == null )
        {
            s_instance[ 0 ] = new NodeTableVPNTerminatorsColumn( true );
        }

        return s_instance[ 0 ];
    }

    public static NodeTableVPNTerminatorsColumn getNonSearchInstance()
    {
        if ( s_instance[ 1 ] == null )
        {
            s_instance[ 1 ] = new NodeTableVPNTerminatorsColumn( false );
        }

        return s_instance[ 1 ];
    }

    public String getValue( NodeTableModel.VPNRow row )
    {
        String[] param = new String[ 2 ];
        // A known matching node lets its matched text replace that node's name. When it equals
        // node 1's ID it fills the first parameter, and otherwise it fills the second.
        if (isSearchColumn() && row.getMatchingNodeID() != null)
        {
            if ( row.getMatchingNodeID().equals(row.getVpnInfo().getNode1ID()) )
            {
                param[ 0 ] = row.getMatchingText();
                param[ 1 ] = row.getNode2().getName();
            }
            else
            {
                param[ 0 ] = row.getNode1().getName();
                param[ 1 ] = row.getMatchingText();
            }
        } else if (isSearchColumn() && row.getMatchingText() != null && row.getOtherEndMatchingText() != null)
        {
            // With no matching node but text for both ends, the two texts are shown in their
            // stored order. If either text is missing, or this is not a search column, both node
            // names are used instead.
            param[ 0 ] = row.getMatchingText();
            param[ 1 ] = row.getOtherEndMatchingText();
        } else
        {
            param[ 0 ] = row.getNode1().getName();
            param[ 1 ] = row.getNode2().getName();
        }

        return MessageFormat.format( s_vpnTerminatorsFormat, param );
    }
}
