package com.calvavex.wsd.tns.server.framework.devicetypes.oidconverter;

import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.network.NWObjectID;

/**
 * List node over DTDeviceTypeInfo. The links are transient, so serializing a node does not pull in
 * its neighbours.
 */
public class OCDeviceTypeInfo extends DTDeviceTypeInfo
{
	transient OCDeviceTypeInfo m_next = null;
	transient OCDeviceTypeInfo m_last = null;

	/** Constructor. Creates an unlinked node. */
	public OCDeviceTypeInfo()
	{
		super();
	}

	/** Constructor. Creates an unlinked node for 'objectID'. */
	public OCDeviceTypeInfo(NWObjectID objectID)
	{
		super(objectID);
	}

	public OCDeviceTypeInfo getNext()
	{
		return m_next;
	}

	public OCDeviceTypeInfo getLast()
	{
		return m_last;
	}

	public void setNext(OCDeviceTypeInfo info)
	{
		m_next = info;
	}

	public void setLast(OCDeviceTypeInfo info)
	{
		m_last = info;
	}

	/**
	 * Returns a String representation of this node, followed by
	 * the ObjectIDs of the previous and next nodes.
	 */
	public String toString()
	{
		String s = super.toString();

		if (m_last != null)
			s = s + " Previous Node : " + m_last.getObjectID();
		else
			s = s + " Previous Node : null";

		if (m_next != null)
			s = s + "  Next Node : " + m_next.getObjectID();
		else
			s = s + "  Next Node : null";

		return s;
	}

	public String toStringSmall()
	{
		String s = "";
		s = s + "ObjectID = \"" + m_objectID + "\" : ";
		s = s + "IconName = \"" + m_iconName + "\" : ";
		s = s + "TemplateIconName = \"" + m_templateIconName + "\" : ";
		s = s + "Type = \"" + m_type + "\".";
		return s;
	}

	/** Returns a new DTDeviceTypeInfo object initialised from this node. **/
	public DTDeviceTypeInfo getBasicInfo()
	{
		// fileDump stores this copy, so the written table holds plain DTDeviceTypeInfo objects
		// without list links.
		DTDeviceTypeInfo info = new DTDeviceTypeInfo(m_objectID);
		info.initialiseFromSource(this);
		return info;
	}
}
