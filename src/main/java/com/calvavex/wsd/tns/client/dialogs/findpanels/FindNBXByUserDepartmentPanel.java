/*
 * Supplies the panel that finds NBX devices by user department. The text field's contents go
 * unchanged into an NBX department request. getColumns builds the result columns once into a
 * static array shared by all instances, and getSearchResultsColumn names index 3 of that array.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindNBXByUserDepartmentRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableUserDepartmentColumn;

import java.util.MissingResourceException;

import javax.swing.JTextField;

public class FindNBXByUserDepartmentPanel extends FindByPanelWithSingleTextField
{
    /**
     * Null until the first getColumns call fills it.
     */
    private static NodeTableColumn[] s_columns = null;

    public String toString() {
        try {
            return FindByPanel.getResourceHandler()
                              .getString("IDS_LABEL_FINDBY_UserDepartment");
        } catch ( MissingResourceException mrex ) {
            // Fixed English label used when the resource key is missing.
            return "User department";
        }
    }    
    
    public NodeTableColumn[] getColumns() {
        if (s_columns == null) {
            s_columns = getNameTypeAddressValueColumns(
                    NodeTableUserDepartmentColumn.getInstance() );
        }

        return s_columns;
    }
    
    public int getSearchResultsColumn() {
        return 3;
    }
    
    public FindRequest getRequest() {
		final JTextField textField = getTextField();
		// Returns null while the base class has no text field, so callers must handle a missing
		// request.
		if ( textField == null ) return null;

		FindNBXByUserDepartmentRequest request = new FindNBXByUserDepartmentRequest( textField.getText() );
        
        return request;
    }
}
