/*
 * Supplies the Comment column of the node table from a single lazily created instance. It reads
 * the user comment held in the info object of node, submap, cloud and link rows. Other row kinds
 * fall back to the base class's null, and sorting uses the base case-insensitive comparison with
 * null cells first.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class NodeTableCommentColumn extends NodeTableColumn
{
	private static String s_columnName;
	private static NodeTableCommentColumn s_instance = null;

	static
	{
		ResourceHandler resources = ResourceHandler.getResourceHandler(
				"com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");
		s_columnName = resources.getString("IDS_TITLE_FINDNODEDLG_TableComment");
	}


	private NodeTableCommentColumn()
	{
		super(s_columnName, false);
	}

	public static NodeTableCommentColumn getInstance()
	{
		if (s_instance == null)
			s_instance = new NodeTableCommentColumn();

		return s_instance;
	}


	public String getValue( NodeTableModel.NodeRow row )
	{
		return row.getNodeInfo().getUserComment();
	}

	public String getValue( NodeTableModel.SubmapRow row )
	{
		return row.getSubmapInfo().getUserComment();
	}

	public String getValue( NodeTableModel.CloudRow row )
	{
		return row.getCloudInfo().getUserComment();
	}

	public String getValue( NodeTableModel.LinkRow row )
	{
		return row.getLinkInfo().getUserComment();
	}
}
