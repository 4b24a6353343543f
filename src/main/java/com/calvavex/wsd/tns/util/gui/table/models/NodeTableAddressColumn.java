/*
 * Supplies the Address column of the node table, showing an IP address where one exists and a MAC
 * address otherwise. One non-search instance is created lazily by getInstance. Its values and sort
 * order both come from the IP and MAC helper classes.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class NodeTableAddressColumn extends NodeTableColumn
{
	private static String s_columnName;
	private static NodeTableAddressColumn s_instance = null;

	static
	{
		ResourceHandler resources = ResourceHandler.getResourceHandler(
				"com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");
		// The static block runs before any instance exists, so the constructor always finds the
		// title already loaded.
		s_columnName = resources.getString("IDS_TITLE_FINDNODEDLG_TableAddress");
	}

	private NodeTableAddressColumn()
	{
		super(s_columnName, false);
	}

	public static NodeTableAddressColumn getInstance()
	{
		if (s_instance == null)
			s_instance = new NodeTableAddressColumn();

		return s_instance;
	}

	public String getValue( NodeTableModel.NodeRow row )
	{
		// Because this is not a search column, the helper gives the node's first IP address, and
		// the MAC address is used only when that is null.
		DRIpAddress ipAddress = NodeTableIPAddressHelper.getIPAddressOfNode(row, isSearchColumn());
		if (ipAddress != null)
		{
			return ipAddress.toString();
		}

		DRMacAddress macAddress = NodeTableMACAddressHelper.getMacAddress(row, isSearchColumn());
		if ( macAddress != null )
		{
			return macAddress.toString();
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
		// IP order decides first; only rows that tie on it, including two rows with no IP address,
		// are then ordered by MAC address.
		int result = NodeTableIPAddressHelper.compareRows(row1, row2, isSearchColumn());
		if ( result != 0 )
		{
			return result;
		}

		return NodeTableMACAddressHelper.compareRows(row1, row2, isSearchColumn());
	}
}
