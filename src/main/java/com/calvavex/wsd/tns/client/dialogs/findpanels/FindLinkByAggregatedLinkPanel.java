/*
 * Defines a find panel with no input fields that searches for aggregated links. getRequest builds
 * a new parameterless request on each call. Results use the shared name, type, speed and duplex
 * columns, with column 0 as the search results column.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindLinkByAggregatedLinkRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;

import java.util.MissingResourceException;

public class FindLinkByAggregatedLinkPanel extends FindByPanelWithNoFields
{

    public NodeTableColumn[] getColumns()
    {
        return getNameTypeSpeedDuplexColumns();
    }

    public String toString()
    {
        try
        {
            return getResourceHandler().getString("IDS_LABEL_FINDBY_AggregatedLink");
        }
        catch (MissingResourceException mrex)
        {
            return "Aggregated link";
        }
    }

    public int getSearchResultsColumn()
    {
        return 0;
    }

    public FindRequest getRequest()
    {
        return new FindLinkByAggregatedLinkRequest();
    }
}
