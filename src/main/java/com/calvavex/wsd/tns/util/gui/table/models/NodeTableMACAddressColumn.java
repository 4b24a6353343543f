/*
 * Provides a MAC address table column in two shared variants, search and non-search, each created
 * lazily on first request and both using the same resource-bundle title. Value lookup and sorting
 * both go through NodeTableMACAddressHelper with the variant's search flag, so the address shown
 * in a cell is the same one the rows are sorted by.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class NodeTableMACAddressColumn extends NodeTableColumn
{
    /**
     * Slot 0 holds the search variant and slot 1 the non-search variant; each getter fills only
     * its own slot.
     */
    private static NodeTableMACAddressColumn[] s_instance = new NodeTableMACAddressColumn[2];


    private static String s_columnName;

    static
    {
        ResourceHandler modelResources =
                ResourceHandler.getResourceHandler(
                        "com/calvavex/wsd/tns/util/gui/table/models/" +
                        "NodeTableModelResource"
                );
        s_columnName = modelResources.getString("IDS_TITLE_FINDNODEDLG_TableMACAddress");

    }

    // singleton pattern


    private NodeTableMACAddressColumn(boolean searchColumn)
    {
        super(s_columnName, searchColumn);
    }

    public static NodeTableMACAddressColumn getSearchInstance()
    {
        if (null == s_instance[0])
        {
            s_instance[0] = new NodeTableMACAddressColumn(true);
        }
        return s_instance[0];
    }

    public static NodeTableMACAddressColumn getNonSearchInstance()
    {
        if (null == s_instance[1])
        {
            s_instance[1] = new NodeTableMACAddressColumn(false);
        }
        return s_instance[1];
    }


    public String getValue(NodeTableModel.NodeRow row)
    {
        DRMacAddress m = NodeTableMACAddressHelper.getMacAddress(row, isSearchColumn());
        // A row with no chosen address yields null, shown by the model as its not-applicable text.
        if (null != m)
        {
            return m.toString();
        }
        else
        {
            return null;
        }
    }


    public int compareRows(NodeTableModel.Row row1, NodeTableModel.Row row2){
        return NodeTableMACAddressHelper.compareRows(row1, row2, isSearchColumn());
    }
}
