/*
 * Supplies the panel that finds NBX items by user name. getRequest wraps the text field's contents
 * in an NBX user-name request. getColumns places an NBX-specific user-name column first, followed
 * by type, IP address and MAC address. Unlike FindMapItemByUserNamePanel, it does not override
 * canDoFind, so the user-name feature check is not applied here.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindNBXByUserNameRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableIPAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableMACAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableNBXUserNameColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableTypeColumn;

import java.util.MissingResourceException;

import javax.swing.JTextField;

public class FindNBXByUserNamePanel extends FindByPanelWithSingleTextField {

    public FindNBXByUserNamePanel() {
    }
    
    public String toString() {
        try {
            return FindByPanel.getResourceHandler()
                              .getString("IDS_LABEL_FINDBY_UserName");
        } catch ( MissingResourceException mrex ) {
            // Fixed English label used when the resource key is missing.
            return "User name";
        }
    }
    
    public NodeTableColumn[] getColumns() {
        if (s_columns == null) {
            // Slot 0 is the NBX user-name column that getSearchResultsColumn points at; both
            // address columns use getNonSearchInstance.
            s_columns = new NodeTableColumn[4];
            s_columns[0] = NodeTableNBXUserNameColumn.getInstance();
            s_columns[1] = NodeTableTypeColumn.getInstance();
            s_columns[2] = NodeTableIPAddressColumn.getNonSearchInstance();
            s_columns[3] = NodeTableMACAddressColumn.getNonSearchInstance();
        }
        return s_columns;
    }

    public int getSearchResultsColumn() {
        // Index 0, the leading user-name column, whereas the panels built with
        // getNameTypeAddressValueColumns return 3.
        return 0;
    }
    
    public FindRequest getRequest() {
        final JTextField textField = getTextField();
        // Returns null while the base class has no text field.
        if ( textField == null ) return null;

        FindNBXByUserNameRequest request = 
                new FindNBXByUserNameRequest( textField.getText() );
        
        return request;
    }

    /**
     * Shared by all instances and filled on the first getColumns call.
     */
    private static NodeTableColumn[] s_columns = null;
    
}
