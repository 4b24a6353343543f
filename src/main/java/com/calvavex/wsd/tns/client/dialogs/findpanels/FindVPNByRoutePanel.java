/*
 * Builds a VPN search by route from the inherited IP address field. The entered value is validated
 * with the route request's own check, and a warning appears on failure. Results are laid out in
 * four statically shared columns, with the route in column 3.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindVPNByRouteRequest;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableNameColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableProtocolColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableVPNRouteColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableVPNTerminatorsColumn;

import javax.swing.JOptionPane;

public class FindVPNByRoutePanel extends FindMapItemByIPAddressPanel
{	
	public FindRequest getRequest(){
		return new FindVPNByRouteRequest(getIPAddressFieldValue().toString());
	}
	
	
	private static NodeTableColumn[] s_columns;
	public NodeTableColumn[] getColumns(){
		if (s_columns == null){
			s_columns = new NodeTableColumn[4];
			s_columns[0] = NodeTableNameColumn.getNonSearchInstance();
			s_columns[1] = NodeTableVPNTerminatorsColumn.getNonSearchInstance();
			s_columns[2] = NodeTableProtocolColumn.getInstance();
			s_columns[3] = NodeTableVPNRouteColumn.getInstance();
		}
		return s_columns;
	}


	public int getSearchResultsColumn()
	{
		// Must stay equal to the route column's index in getColumns.
		return 3;
	}
	
	/**
	 * Shows the warning dialog over m_panel before returning false. getRequest reads the same
	 * field value, so a value that passes here is the one the route request receives.
	 */
	public boolean canValidRequestBeGenerated() {
		boolean isValid = FindVPNByRouteRequest.isSearchValid(getIPAddressFieldValue().toString());
		if (!isValid) {
			OptionPane.showMessageDialog(m_panel,
						FindByPanel.getResourceHandler().getString("IDS_INVALID_WILDCARD"),
						JOptionPane.WARNING_MESSAGE);
			}
		return isValid;
	}
	
	public String toString() {
		return FindByPanel.getResourceHandler().getString("IDS_LABEL_FINDBY_Route");
	}
}
