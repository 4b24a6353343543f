/*
 * Lets the user search map items by name using the single text field supplied by
 * FindByPanelWithSingleTextField. getRequest sends the field's text as it stands in a
 * FindMapItemByNameRequest, and the results table marks the name column as the searched one.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindMapItemByNameRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableIPAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableMACAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableNameColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableTypeColumn;

import java.util.MissingResourceException;

public class FindMapItemByNamePanel extends FindByPanelWithSingleTextField
{
    /**
     * Static, so all instances share one array, built on the first getColumns call.
     */
    private static NodeTableColumn [] s_columns = null;

    public String toString()
    {
        try
        {
            return getResourceHandler().getString ( "IDS_LABEL_FINDBY_Name" );
        }
        catch ( MissingResourceException mrex )
        {
        }

        return "Name";
    }

    /**
     * The name column is the only search instance. It sits at index 0, matching
     * getSearchResultsColumn.
     */
    public NodeTableColumn [] getColumns()
    {
        if ( s_columns == null )
        {
            s_columns = new NodeTableColumn[4];
            s_columns[0] = NodeTableNameColumn.getSearchInstance ();
            s_columns[1] = NodeTableTypeColumn.getInstance();
            s_columns[2] = NodeTableIPAddressColumn.getNonSearchInstance ();
            s_columns[3] = NodeTableMACAddressColumn.getNonSearchInstance ();
        }

        return s_columns;
    }

    /**
     * Return the search result column 
     */
    public int getSearchResultsColumn()
    {
        return 0;
    }


    /**
     * Return the request to send to server to find nodes that meet the criteria
     */
    public FindRequest getRequest()
    {
        // While the inherited text field does not exist, there is nothing to search on, so null is
        // returned. Otherwise the text is passed without trimming, so empty text still produces a
        // request.
        if ( getTextField () == null ) return null;

        return new FindMapItemByNameRequest ( getTextField().getText () );
    }

}
