/*
 * Supplies the extension-number column, which is filled only for node rows whose node info carries
 * phone information. All other rows, and nodes without that information, show null, which the base
 * comparison sorts first. One instance is created lazily and then reused.
 */
package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class NodeTableExtensionNumberColumn extends NodeTableColumn
{
	private static String s_columnName;
	private static NodeTableExtensionNumberColumn s_instance = null;

	static
	{
		ResourceHandler resources = ResourceHandler.getResourceHandler(
				"com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");
		s_columnName = resources.getString("IDS_TITLE_FINDNODEDLG_TableExtensionNumber");
	}

	private NodeTableExtensionNumberColumn()
	{
		super(s_columnName, false);
	}

	public static NodeTableExtensionNumberColumn getInstance()
	{
		if ( s_instance == null )
			s_instance = new NodeTableExtensionNumberColumn();

		return s_instance;
	}

	public String getValue( NodeTableModel.NodeRow row )
	{
		DRNodeInfo nodeInfo = row.getNodeInfo();
		if ( nodeInfo.getPhoneInfo() != null )
		{
			return nodeInfo.getPhoneInfo().getExtNum();
		}

		return null;
	}
}
