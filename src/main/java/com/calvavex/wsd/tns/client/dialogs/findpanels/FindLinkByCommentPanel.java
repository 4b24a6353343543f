/*
 * Defines a find panel that searches links by the comment typed into its single text field.
 * getRequest passes the raw text to FindLinkByCommentRequest, and results are shown in name, type,
 * speed and comment columns.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindLinkByCommentRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableCommentColumn;

import java.util.MissingResourceException;

public class FindLinkByCommentPanel extends FindByPanelWithSingleTextField
{
    /**
     * Static, so the column array is built on the first getColumns call and shared by every
     * instance of this panel.
     */
    private static NodeTableColumn[] s_columns = null;

    public String toString()
    {
        try
        {
            return getResourceHandler().getString("IDS_LABEL_FINDBY_Comment");
        }
        catch (MissingResourceException mrex)
        {
            return "Comment";
        }
    }

    public NodeTableColumn[] getColumns()
    {
        if (s_columns == null)
        {
            s_columns = getNameTypeSpeedValueColumns(NodeTableCommentColumn.getInstance());
        }
        return s_columns;
    }

    public int getSearchResultsColumn()
    {
        // Index 3 is the fourth entry of the array returned by getNameTypeSpeedValueColumns.
        return 3;
    }

    public FindRequest getRequest()
    {
        if (getTextField() == null)
        {
            return null;
        }
        
        return new FindLinkByCommentRequest(getTextField().getText());
    }
}
