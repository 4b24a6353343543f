/*
 * Builds a VPN search by tunnel end-point IP address from the inherited IP address field. The
 * option is labelled from resources with no fallback, and results appear in four columns that are
 * built once and shared statically.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindVPNByEndPointIPAddressRequest;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableNameColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableProtocolColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableVPNEndPointIPAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableVPNTerminatorsColumn;

public class FindVPNByEndPointIPAddressPanel extends FindMapItemByIPAddressPanel
{	
	public FindRequest getRequest()
	{
		return new FindVPNByEndPointIPAddressRequest(getIPAddressFieldValue().toString());
	}
	
	
	private static NodeTableColumn[] s_columns;
	public NodeTableColumn[] getColumns(){
		if (s_columns == null){
			s_columns = new NodeTableColumn[4];
			s_columns[0] = NodeTableNameColumn.getNonSearchInstance();
			s_columns[1] = NodeTableVPNTerminatorsColumn.getNonSearchInstance();
			s_columns[2] = NodeTableProtocolColumn.getInstance();
			// Unlike the name and terminator columns here, the end-point column is taken as its
			// search instance. getSearchResultsColumn returns its index, 3, so the two must change
			// together.
			s_columns[3] = NodeTableVPNEndPointIPAddressColumn.getSearchInstance();
		}
		return s_columns;
	}
	
	public int getSearchResultsColumn()
	{
		return 3;
	}
	
	public String toString() {
		return FindByPanel.getResourceHandler().getString("IDS_LABEL_FINDBY_EndpointIPAddress");
	}
}
