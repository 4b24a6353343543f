package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;

/**************************************************************************
 *
 * This class references an item in the data repository by its database
 * number and its item type (0 port, 1 node, 2 link, 3 submap, 4 unit,
 * 5 cloud, 6 subnet, 7 multinet, 8 VLAN, 9 VPN). Two IDs are equal when
 * both numbers are, whatever their class, so a plain DRItemID finds the
 * item stored under its DRNodeID, DRPortID ... in maps and the database.
 *
 *************************************************************************/
public class DRItemID implements Serializable, DRComparable {

	static final long serialVersionUID = 1942836602135470519L;

	/**
	 * The database number of the item.
	 */
	protected int m_id;

	/**
	 * The item type; each subclass passes its own fixed value.
	 */
	protected int m_type;

	/**********************************************************************
	 *
	 * Constructor taking the database number and the item type.
	 *
	 *********************************************************************/
	public DRItemID(int id, int type) {
		m_id = id;
		m_type = type;
	}

	/**********************************************************************
	 *
	 * Converts an ID of the PDD package, keeping its number and type.
	 *
	 *********************************************************************/
	public DRItemID(com.calvavex.pdd.util.datarep.DRItemID pddItemID) {
		this(pddItemID.m_id, pddItemID.m_type);
	}

	/**
	 * Returns the database number of the item.
	 */
	public int getID() {
		return m_id;
	}

	/**
	 * Returns the item type.
	 */
	public int getType() {
		return m_type;
	}

	/**
	 * Returns the ID as "type:number", the form DRItemIDFactory.fromIDString reads back.
	 */
	public String toIDString() {
		return m_type + ":" + m_id;
	}

	public String toString() {
		return toIDString();
	}

	/**
	 * Equal when the other object is a DRItemID of the same type and number.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof DRItemID))
			return false;
		DRItemID other = (DRItemID)obj;
		return (m_id == other.m_id) && (m_type == other.m_type);
	}

	public int hashCode() {
		return (m_id * 31) + m_type;
	}

	/**
	 * Orders by type, then by number. Comparing with anything that is not a
	 * DRItemID throws ClassCastException.
	 */
	public int compareTo(Object obj) {
		DRItemID other = (DRItemID)obj;
		if (m_type != other.m_type)
			return (m_type < other.m_type) ? -1 : 1;
		if (m_id != other.m_id)
			return (m_id < other.m_id) ? -1 : 1;
		return 0;
	}
}
