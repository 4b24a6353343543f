/*
 * Formats both endpoint IP addresses of a VPN into one cell through a localized MessageFormat
 * pattern. Two shared instances exist, one built as a search column and one not, and getValue
 * picks its source by that setting. Search columns use the row's matched texts, and the others use
 * the VPN's stored endpoint addresses.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;

public class NodeTableVPNEndPointIPAddressColumn extends NodeTableColumn
{
    private static String                       s_columnName;
    private static String                       s_vpnEndPointFormat;
    private static String                       s_unknownIP;

    /**
     * Index 0 holds the search instance and index 1 the non-search instance, and each is created
     * on its first request.
     */
    private static NodeTableVPNEndPointIPAddressColumn[] s_instance = new NodeTableVPNEndPointIPAddressColumn[2];  /* one copy for searchColumn, one for non-search column */

    static
    {
        ResourceHandler rh = ResourceHandler.getResourceHandler( "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource" );

        s_columnName = rh.getString( "IDS_TITLE_FINDNODEDLG_TableVPNEndPointIPAddress" );
        s_vpnEndPointFormat = rh.getString( "IDS_LABEL_VPNEndPointIPAddress" );
        s_unknownIP = rh.getString( "IDS_VPN_Unknown" );
    }

    private NodeTableVPNEndPointIPAddressColumn( boolean isSearchColumn )
    {
        super( s_columnName, isSearchColumn );
    }

    public static NodeTableVPNEndPointIPAddressColumn getSearchInstance()
    {
        if ( s_instance[ 0 ] == null )
        {
            s_instance[ 0 ] = new NodeTableVPNEndPointIPAddressColumn( true );
        }

        return s_instance[ 0 ];
    }

    public static NodeTableVPNEndPointIPAddressColumn getNonSearchInstance()
    {
        if ( s_instance[ 1 ] == null )
        {
            s_instance[ 1 ] = new NodeTableVPNEndPointIPAddressColumn( false );
        }

        return s_instance[ 1 ];
    }

    public String getValue( NodeTableModel.VPNRow row )
    {
        String[] param = new String[ 2 ];

        // In a search column the matched text goes in the slot of the node it matched. A matching
        // node ID equal to node 1's ID by == puts it first, and anything else puts it second, with
        // the other end's text in the remaining slot.
        if ( isSearchColumn() && row.getMatchingNodeID() == row.getVpnInfo().getNode1ID() )
        {

            param[ 0 ] = row.getMatchingText();
            param[ 1 ] = row.getOtherEndMatchingText();
        }
        else if ( isSearchColumn() )
        {
            param[ 1 ] = row.getMatchingText();
            param[ 0 ] = row.getOtherEndMatchingText();
        }
        else
        {
            // Each missing address becomes the localized unknown text, so a present first address
            // and a null second one give that address's text followed by the unknown text.
            DRIpAddress[] ipAddresses = row.getVpnInfo().getEndPointIPAddresses();

            param[ 0 ] = ( ipAddresses[ 0 ] != null ) ? ipAddresses[ 0 ].toString() : s_unknownIP;
            param[ 1 ] = ( ipAddresses[ 1 ] != null ) ? ipAddresses[ 1 ].toString() : s_unknownIP;
        }

        return MessageFormat.format( s_vpnEndPointFormat, param );
    }
}
