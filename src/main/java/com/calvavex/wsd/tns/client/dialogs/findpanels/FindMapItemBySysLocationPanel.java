/*
 * Supplies the find-dialog panel that searches map items by sysLocation text. The inherited single
 * text field holds the search string, and getRequest wraps it in a server find request. getColumns
 * and getSearchResultsColumn describe how matches are laid out in the results table. The column
 * array is built once and then shared by every instance through a static field.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindMapItemBySysLocationRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableSysLocationColumn;

import java.util.MissingResourceException;

import javax.swing.JTextField;

public class FindMapItemBySysLocationPanel extends FindByPanelWithSingleTextField {

    /**
     * Stays null until the first getColumns call fills it; after that, all instances return the
     * same array.
     */
    private static NodeTableColumn[] s_columns = null;

    public FindMapItemBySysLocationPanel() {
    }

    public String toString() {
        try {
            return FindByPanel.getResourceHandler().getString("IDS_LABEL_FINDBY_SysLocation");
        } catch (MissingResourceException mrex) {
            // Fixed English label used when the resource bundle lacks the key.
            return "sysLocation";
        }
    }

    public NodeTableColumn[] getColumns() {
        if (s_columns == null) {
            s_columns = getNameTypeAddressValueColumns(
                    NodeTableSysLocationColumn.getInstance() );
        }

        return s_columns;
    }

    public int getSearchResultsColumn() {
        // Index 3 within the array that getColumns returns.
        return 3;
    }

    public FindRequest getRequest() {
        final JTextField textField = getTextField();
        // With no text field yet there is nothing to search for, so callers must accept a null
        // request.
        if ( textField == null ) return null;

        FindMapItemBySysLocationRequest request = new FindMapItemBySysLocationRequest(textField.getText());
        
        return request;
    }
}
