package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SysOidColumn extends NodeColumn
{
	/**
	 * The string used as the leading part of the sysObjectID for dummy nodes.
	 */
	public static final String DUMMY_SYSOID_PREFIX = "0.";

	public SysOidColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public SysOidColumn(SysOidColumn col)
	{
		super(col.getAttributes());
	}

	public String getName()
	{
		return getString("IDS_sysOID");
	}

	/**
	 * Always returns one VALUE. A null sysObjectID, or one starting with the dummy prefix, shows
	 * N/A. An empty string is shown as is.
	 */
	public Element[] getNodeValue(DRNodeInfo node, Document document)
	{
		Element cell = document.createElement("VALUE");
		String sysOid = node.getSysObjectID();

		// Dummy nodes have "0." as the leading part of the sysOID.
		if ((sysOid == null) || (sysOid.startsWith(DUMMY_SYSOID_PREFIX)))
			sysOid = getString("IDS_NA");

		DRTools.setText(cell, sysOid);
		return new Element[] { cell };
	}

	public Object clone()
	{
		return new SysOidColumn(this);
	}

	public void reset()
	{
	}
}
