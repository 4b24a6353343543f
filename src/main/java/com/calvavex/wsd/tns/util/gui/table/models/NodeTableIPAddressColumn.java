/*
 * Supplies the IP-address column in two flavours. The search instance shows the address that
 * matched the search text, and the non-search instance shows the node's first address. Submap rows
 * show all their subnet addresses joined by slashes, and sorting compares only the first address
 * of each row through the helper.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class NodeTableIPAddressColumn extends NodeTableColumn
{
	private static String s_columnName;
	/**
	 * Slot 0 holds the search instance and slot 1 the non-search instance; each is created on
	 * first request and reused after that.
	 */
	private static NodeTableIPAddressColumn[] s_instance =
				new NodeTableIPAddressColumn[2];

	static
	{
		ResourceHandler resources = ResourceHandler.getResourceHandler(
				"com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");
		s_columnName = resources.getString("IDS_TITLE_FINDNODEDLG_TableIPAddress");
	}


	private NodeTableIPAddressColumn(boolean searchColumn)
	{
		super(s_columnName, searchColumn);
	}

	public static NodeTableIPAddressColumn getSearchInstance()
	{
		if (s_instance[SEARCH_INSTANCE] == null)
			s_instance[SEARCH_INSTANCE] = new NodeTableIPAddressColumn(true);

		return s_instance[SEARCH_INSTANCE];
	}

	public static NodeTableIPAddressColumn getNonSearchInstance()
	{
		if (s_instance[NON_SEARCH_INSTANCE] == null)
			s_instance[NON_SEARCH_INSTANCE] = new NodeTableIPAddressColumn(false);

		return s_instance[NON_SEARCH_INSTANCE];
	}


	public String getValue( NodeTableModel.NodeRow row )
	{
		DRIpAddress ipAddress = NodeTableIPAddressHelper.getIPAddressOfNode(row, isSearchColumn());
		if (ipAddress != null)
		{
			return ipAddress.toString();
		}

		return null;
	}

	public String getValue( NodeTableModel.SubmapRow row )
	{
		java.util.Vector ipAddresses = NodeTableIPAddressHelper.getIPAddressesOfSubmap(row);
		return NodeTableIPAddressHelper.getStringForIpAddresses(ipAddresses);
	}

	public int compareRows( NodeTableModel.Row row1, NodeTableModel.Row row2 )
	{
		return NodeTableIPAddressHelper.compareRows(row1, row2, isSearchColumn());
	}
}
