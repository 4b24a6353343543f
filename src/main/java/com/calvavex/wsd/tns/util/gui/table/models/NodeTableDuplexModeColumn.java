/*
 * Supplies the duplex-mode column for link rows from a single lazily created instance, while other
 * row kinds get the base class's null. A link row's text comes from the link helper, which is
 * handed this column. The port-array method turns the ports on both connections into text through
 * DataStringizer.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class NodeTableDuplexModeColumn extends NodeTableColumn implements NodeTableLinkColumn
{
	private static String s_columnName;
	private static NodeTableDuplexModeColumn s_instance = null;

	static
	{
		ResourceHandler resources = ResourceHandler.getResourceHandler(
				"com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");
		s_columnName = resources.getString("IDS_TITLE_FINDNODEDLG_TableDuplexMode");
	}


	private NodeTableDuplexModeColumn()
	{
		super(s_columnName, false);
	}

	public static NodeTableDuplexModeColumn getInstance()
	{
		if (s_instance == null)
			s_instance = new NodeTableDuplexModeColumn();

		return s_instance;
	}

	public String getValue( NodeTableModel.LinkRow row )
	{
		return NodeTableLinkHelper.getValue(this, row);
	}

	public String getValue(DRPortInfo[] portsOnConnection1, DRPortInfo[] portsOnConnection2)
	{
		return DataStringizer.getDuplexModeForLinkAggregation(portsOnConnection1, portsOnConnection2);
	}
}
