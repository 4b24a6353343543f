package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * This interface should be implemented by columns that contain data
 * in NodeTableModel.LinkRow rows.
 */
public interface NodeTableLinkColumn
{
	/**
	 * Returns the cell text for a link, built from the ports on each of its two ends.
	 */
	public String getValue(DRPortInfo[] portsOnConnection1, DRPortInfo[] portsOnConnection2);
}
