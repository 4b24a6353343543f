/*
 * Lets the user search map items by sysContact value with the inherited single text field. Its
 * result columns come from getNameTypeAddressValueColumns, given a sysContact column, and the
 * typed text goes unchanged into a FindMapItemBySysContactRequest.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindMapItemBySysContactRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableSysContactColumn;

import java.util.MissingResourceException;

public class FindMapItemBySysContactPanel extends FindByPanelWithSingleTextField
{
    /**
     * Static and built once on the first getColumns call, then shared by every instance.
     */
    private static NodeTableColumn [] s_columns = null;

    public String toString()
    {
        try
        {
            return getResourceHandler().getString ( "IDS_LABEL_FINDBY_SysContact" );
        }
        catch ( MissingResourceException mrex )
        {
        }

        return "sysContact";
    }

    public NodeTableColumn [] getColumns()
    {
        if ( s_columns == null )
        {
            s_columns = getNameTypeAddressValueColumns (
                            NodeTableSysContactColumn.getInstance() );
        }

        return s_columns;
    }

    /**
     * Return the search result column 
     */
    public int getSearchResultsColumn()
    {
        // The same index 3 is used by the product number, serial number and software version
        // panels, which share the column helper.
        return 3;
    }


    /**
     * Return the request to send to server to find nodes that meet the criteria
     */
    public FindRequest getRequest()
    {
        // Returns null while the inherited text field is absent. Otherwise empty text still
        // produces a request.
        if ( getTextField () == null ) return null;

        FindRequest    request =
            new FindMapItemBySysContactRequest ( getTextField().getText () );

        return request;
    }

}
