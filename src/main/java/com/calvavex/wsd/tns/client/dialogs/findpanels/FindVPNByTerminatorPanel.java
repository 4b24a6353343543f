/*
 * Offers a VPN search by the device where a tunnel terminates: the text field value becomes a
 * terminator request. Both the option label and the value description come from resources with
 * fixed fallbacks. Results use three statically shared columns.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindVPNByTerminatorRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableNameColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableProtocolColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableVPNTerminatorsColumn;

import java.util.MissingResourceException;

public class FindVPNByTerminatorPanel extends FindByPanelWithSingleTextField
{
	private static NodeTableColumn[] s_columns=null;
	
	
	public String toString()
	{
		try {
			return FindByPanel.getResourceHandler().getString("IDS_LABEL_FINDBY_TerminatesAtDevice");
		}
		catch(MissingResourceException mrex) {
			return "Terminates at device";	
		}			
	}
	public String getValueDescription()
	{
		try {
			return FindByPanel.getResourceHandler().getString("IDS_LABEL_FINDBY_TerminatesAtDeviceDescription");
		}
		catch(MissingResourceException mrex) {
			return "Device name";	
		}			
	}
	
	public NodeTableColumn[] getColumns()
	{
		if (s_columns == null){
			s_columns = new NodeTableColumn[3];
			s_columns[0] = NodeTableNameColumn.getNonSearchInstance();
			// The terminators column is the search instance here, which matches index 1 from
			// getSearchResultsColumn.
			s_columns[1] = NodeTableVPNTerminatorsColumn.getSearchInstance();
			s_columns[2] = NodeTableProtocolColumn.getInstance();
		}
		return s_columns;
	}

	public int getSearchResultsColumn()
	{
		return 1;
	}
	
	public FindRequest getRequest()
	{
		// Returns null when no text field exists yet, so callers must handle a null request.
		if (this.getTextField() == null)
			return null;
		return new FindVPNByTerminatorRequest(getTextField().getText());
	}
}
