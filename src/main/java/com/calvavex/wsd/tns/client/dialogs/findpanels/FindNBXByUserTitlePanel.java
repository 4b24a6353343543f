/*
 * Supplies a find option for user titles: the text in the inherited single text field becomes a
 * user-title request. The label is read from resources, with a fixed fallback. The result columns
 * are built on the first call and then shared by every instance of the panel.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindNBXByUserTitleRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableUserTitleColumn;

import java.util.MissingResourceException;

public class FindNBXByUserTitlePanel extends FindByPanelWithSingleTextField
{
	private static NodeTableColumn[] s_columns=null;
	
	public String toString() {
		try {
			return FindByPanel.getResourceHandler().getString("IDS_LABEL_FINDBY_UserTitle");
		}
		catch(MissingResourceException mrex) {
			return "User title";	
		}			
	}
	
	public NodeTableColumn[] getColumns(){
		if (s_columns == null){
			s_columns = this.getNameTypeAddressValueColumns(NodeTableUserTitleColumn.getInstance());
		}
		return s_columns;
	}


	public int getSearchResultsColumn()
	{
		return 3;
	}	
	public FindRequest getRequest()
	{
		// Returns null when no text field exists yet, so callers must handle a null request.
		if (this.getTextField() == null)
			return null;
		return new FindNBXByUserTitleRequest(getTextField().getText());
	}

}
