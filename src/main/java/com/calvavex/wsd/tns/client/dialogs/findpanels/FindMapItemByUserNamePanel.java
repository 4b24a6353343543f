/*
 * Supplies the panel that finds map items by user name. getRequest wraps the text field's contents
 * in a user-name find request. getColumns lays results out with the user name first, then type, IP
 * address and MAC address. canDoFind leaves the decision to the inherited feature check and passes
 * it a localized feature name. The column array is built once and shared through a static field.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindMapItemByUserNameRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableIPAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableMACAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableTypeColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableUserNameColumn;

import java.awt.Component;
import java.util.MissingResourceException;

import javax.swing.JTextField;

/**
 * Panel to find map items based upon their user name.
 */
public class FindMapItemByUserNamePanel extends FindByPanelWithSingleTextField {

    public FindMapItemByUserNamePanel() {
    }
    
    public String toString() {
        try {
            return FindByPanel.getResourceHandler()
                              .getString("IDS_LABEL_FINDBY_UserName");
        } catch ( MissingResourceException mrex ) {
            return "User name";
        }
    }
    
    public NodeTableColumn[] getColumns() {
        if (s_columns == null) {
            // Slot 0 holds the user-name column, the one getSearchResultsColumn points at; the two
            // address columns use getNonSearchInstance rather than getInstance.
            s_columns = new NodeTableColumn[4];
            s_columns[0] = NodeTableUserNameColumn.getInstance();
            s_columns[1] = NodeTableTypeColumn.getInstance();
            s_columns[2] = NodeTableIPAddressColumn.getNonSearchInstance();
            s_columns[3] = NodeTableMACAddressColumn.getNonSearchInstance();
        }
        return s_columns;
    }

    public int getSearchResultsColumn() {
        // Index 0, the user-name column, whereas the panels built with
        // getNameTypeAddressValueColumns return 3.
        return 0;
    }
    
    public FindRequest getRequest() {
        final JTextField textField = getTextField();
        if ( textField == null ) return null;

        FindMapItemByUserNameRequest request = 
                new FindMapItemByUserNameRequest( textField.getText() );
        
        return request;
    }

    /**
     * Looks up a display name for the feature, falling back to fixed English text, then returns
     * whatever canDoFindBasedUponFeature decides for the arguments 3 and false; errorDialogParent
     * is passed through unchanged.
     */
    public boolean canDoFind(Component errorDialogParent) {
        String s;
        try {
            s = FindByPanel.getResourceHandler().
                            getString("IDS_LOGIN_NAME_FEATURE");
        } catch ( MissingResourceException mrex ) {
            s = "User name feature";
        }
        
        return canDoFindBasedUponFeature(
                3,
                s,
                false,
                errorDialogParent);
    }
    
    /**
     * Shared by all instances and filled on the first getColumns call.
     */
    private static NodeTableColumn[] s_columns = null;
    
}
