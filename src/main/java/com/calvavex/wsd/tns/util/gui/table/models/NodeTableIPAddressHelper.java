/*
 * Collects and compares IP addresses for node and submap rows on behalf of the address columns. A
 * node row contributes one address, chosen by the search text when the column is a search column.
 * A submap row contributes its subnet address or the addresses of every subnet in its multinet.
 * Row comparison and display text are both built from these lists.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

class NodeTableIPAddressHelper
{
	static boolean hasIPAddresses(NodeTableModel.Row row, boolean searchColumn)
	{
		if (getIPAddressesOfRow(row, searchColumn) != null)
			return true;
		else
			return false;
	}

	static java.util.Vector getIPAddressesOfRow(NodeTableModel.Row row, boolean searchColumn)
	{
		// Node rows yield a one-element vector and submap rows their whole list. An empty result
		// or any other row kind gives null, so callers only need to test for null.
		if (row instanceof NodeTableModel.NodeRow)
		{
			DRIpAddress ipAddress = getIPAddressOfNode((NodeTableModel.NodeRow)row, searchColumn);
			if (ipAddress != null)
			{
				java.util.Vector ipAddresses = new java.util.Vector(1);
				ipAddresses.add(ipAddress);

				return ipAddresses;
			}
		}
		else if (row instanceof NodeTableModel.SubmapRow)
		{
			java.util.Vector ipAddresses = getIPAddressesOfSubmap((NodeTableModel.SubmapRow)row);
			if (ipAddresses.size() > 0)
			{
				return ipAddresses;
			}
		}

		return null;
	}


	static DRIpAddress getIPAddressOfNode( NodeTableModel.NodeRow row, boolean searchColumn )
	{
		// Matching compares the search text with each address's string form, ignoring case. If
		// nothing matches, or the column is not a search column, the node's first address is
		// returned.
		if (searchColumn && (row.getMatchingText() != null))
		{
			// have to figure out what IP address matched
			java.util.Vector ipAddresses = row.getNodeInfo().getIpAddresses();
			for (java.util.Iterator iterator = ipAddresses.iterator(); iterator.hasNext();)
			{
				DRIpAddress ipAddress = ((DRIpAddressInfo)iterator.next()).getIpAddress();
				String ipAddressString = ipAddress.toString();

				if (row.getMatchingText().equalsIgnoreCase(ipAddressString))
				{
					return ipAddress;
				}
			}
		}

		// just set the IP to the first IP address of the node
		return row.getNodeInfo().getIpAddressAt(0);
	}

	static java.util.Vector getIPAddressesOfSubmap(NodeTableModel.SubmapRow row)
	{
		java.util.Vector ipAddresses = new java.util.Vector();

		// A subnet takes precedence over a multinet, and with neither the vector is empty but
		// never null.
		if (row.getSubnetInfo() == null)
		{
			if (row.getMultinetInfo() != null)
			{
				java.util.Vector subnets = row.getMultinetInfo().getSubnets();
				for (java.util.Iterator iterator = subnets.iterator(); iterator.hasNext();)
				{
					DRSubnetInfo subnetInfo = (DRSubnetInfo)iterator.next();
					ipAddresses.add(subnetInfo.getIpAddress());
				}
			}
		}
		else
		{
			ipAddresses.add(row.getSubnetInfo().getIpAddress());
		}
		
		return ipAddresses;
	}

	static int compareRows(NodeTableModel.Row row1, NodeTableModel.Row row2, boolean searchColumn)
	{
		java.util.Vector row1IPAddresses = getIPAddressesOfRow(row1, searchColumn);
		java.util.Vector row2IPAddresses = getIPAddressesOfRow(row2, searchColumn);

		DRIpAddress row1FirstIPAddress = null;
		DRIpAddress row2FirstIPAddress = null;

		if ((row1IPAddresses != null) && (row1IPAddresses.size() > 0))
		{
			row1FirstIPAddress = (DRIpAddress)row1IPAddresses.elementAt(0);
		}

		if ((row2IPAddresses != null) && (row2IPAddresses.size() > 0))
		{
			row2FirstIPAddress = (DRIpAddress)row2IPAddresses.elementAt(0);
		}

		// Rows without an address sort before rows with one, and two such rows tie; otherwise, the
		// first addresses decide through DRIpAddress.compareTo.
		if (row1FirstIPAddress == null)
		{
			if (row2FirstIPAddress == null)
			{
				return 0;
			}
			else
			{
				return -1;
			}
		}
		else if (row2FirstIPAddress == null)
		{
			return 1;
		}
		else
		{
			return row1FirstIPAddress.compareTo(row2FirstIPAddress);
		}
	}

	static String getStringForIpAddresses(java.util.Vector ipAddresses)
	{
		if (ipAddresses != null && ipAddresses.size() > 0)
		{
			StringBuffer value = new StringBuffer();
			for (int i=0; i<ipAddresses.size(); i++)
			{
				// Addresses are joined with '/', so three addresses a, b and c give "a/b/c", and a
				// null or empty vector gives null.
				if (i > 0)
				{
					value.append('/');
				}

				value.append(ipAddresses.get(i).toString());
			}

			return value.toString();
		}
		else
		{
			return null;
		}
	}
}
