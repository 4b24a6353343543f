/*
 * Declares the VLAN table column as one shared, lazily created instance whose heading comes from
 * the resource bundle at class load. It defines no getValue of its own, so how its cells are
 * filled is left entirely to NodeTableMatchingTextColumn.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class NodeTableVLANColumn extends NodeTableMatchingTextColumn
{
    private static String               s_columnName;
    private static NodeTableVLANColumn s_instance = null;

    static
    {
        ResourceHandler rh = ResourceHandler.getResourceHandler( "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource" );

        s_columnName = rh.getString( "IDS_TITLE_FINDNODEDLG_TableVLAN" );
    }

    private NodeTableVLANColumn()
    {
        super( s_columnName );
    }

    public static NodeTableVLANColumn getInstance()
    {
        if ( s_instance == null )
        {
            s_instance = new NodeTableVLANColumn();
        }

        return s_instance;
    }
}
