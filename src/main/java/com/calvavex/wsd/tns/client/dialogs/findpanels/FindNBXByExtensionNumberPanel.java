/*
 * Supplies the panel that finds NBX devices by extension number. The inherited single text field
 * holds the search text, and getRequest wraps it unchanged in an extension-number request.
 * getColumns and getSearchResultsColumn describe the result table. Unlike the NBX panels that
 * extend a map-item panel and add an NBX filter, this one builds an NBX-specific request type
 * directly.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindNBXByExtensionNumberRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableExtensionNumberColumn;

import java.util.MissingResourceException;

import javax.swing.JTextField;

/**
 * Find panel to find NBX devices based upon the NBX "extension number".
 */
public class FindNBXByExtensionNumberPanel extends FindByPanelWithSingleTextField
{
    /**
     * Null until the first getColumns call; later calls and other instances reuse the same array.
     */
    private static NodeTableColumn[] s_columns = null;

    public String toString() {
        try {
            return FindByPanel.getResourceHandler()
                              .getString("IDS_LABEL_FINDBY_ExtensionNumber");
        } catch ( MissingResourceException mrex ) {
            // Fixed English label used when the resource key is missing.
            return "Extension number";
        }
    }    
    
    public NodeTableColumn[] getColumns() {
        if (s_columns == null) {
            s_columns = getNameTypeAddressValueColumns(
                    NodeTableExtensionNumberColumn.getInstance() );
        }

        return s_columns;
    }
    
    public int getSearchResultsColumn() {
        // Index 3 within the array that getColumns returns.
        return 3;
    }
    
    public FindRequest getRequest() {
		final JTextField textField = getTextField();
		// Returns no request while the base class has no text field, so callers must handle null.
		if ( textField == null ) return null;

		FindNBXByExtensionNumberRequest request = new FindNBXByExtensionNumberRequest(textField.getText());
        
        return request;
    }
}
