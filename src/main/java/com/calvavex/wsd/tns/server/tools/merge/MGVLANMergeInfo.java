package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Convenience class to store VLAN information together with DRPortInfo data.
 */
public class MGVLANMergeInfo {
	/** The actual VLAN. */
	public DRVLANConfiguration m_vlan;

	/* The unit for this VLAN. */
	public DRUnitInfo m_unit;

	/** The tagged ports in the VLAN. */
	public DRPortInfo[] m_tagged;

	/** The untagged ports in the VLAN. */
	public DRPortInfo[] m_untagged;

	/**
	 * Constructor. <br>
	 * 
	 * @param vlan
	 *            The actual VLAN.
	 * @param db
	 *            The database to retrieve additional information from
	 * @param units
	 *            The units to look up the VLAN's unit in.
	 */
	public MGVLANMergeInfo(DRVLANConfiguration vlan, DBDatabaseAccessInterface db, Vector units) {
		// init must run first because it assigns m_vlan, which the port lookups below read.
		init(vlan, units);

		DRPortID[] tmp = m_vlan.getUntaggedMemberPorts();
		m_untagged = new DRPortInfo[tmp.length];

		for(int i = 0; i < tmp.length; i++) {
			m_untagged[i] = db.getPort(tmp[i]);
		}

		DRPortID[] allmembers = m_vlan.getMemberPorts();
		// The tagged array is sized as all members minus untagged ones, for example 5 members with
		// 2 untagged gives 3 slots. This holds only if every untagged port is also a member and
		// isPortUntagged agrees with getUntaggedMemberPorts.
		m_tagged = new DRPortInfo[allmembers.length - m_untagged.length];

		int counter = 0;

		for(int i = 0; i < allmembers.length; i++) {
			if( !m_vlan.isPortUntagged(allmembers[i]) ) {
				m_tagged[counter++] = db.getPort(allmembers[i]);
			}
		}
	}

	/**
	 * Constructor. <br>
	 * 
	 * @param vlan
	 *            The actual VLAN.
	 * @param ports
	 *            A hashtable mapping DRPortID to DRPortInfo.
	 * @param units
	 *            The units to look up the VLAN's unit in.
	 */
	public MGVLANMergeInfo(DRVLANConfiguration vlan, Hashtable ports, Vector units) {
		init(vlan, units);

		DRPortID[] tmp = m_vlan.getUntaggedMemberPorts();
		m_untagged = new DRPortInfo[tmp.length];

		for(int i = 0; i < tmp.length; i++) {
			// A port ID missing from the table leaves a null entry, since Hashtable.get returns
			// null for absent keys.
			m_untagged[i] = (DRPortInfo) ports.get(tmp[i]);
		}

		DRPortID[] allmembers = m_vlan.getMemberPorts();
		m_tagged = new DRPortInfo[allmembers.length - m_untagged.length];

		int counter = 0;

		for(int i = 0; i < allmembers.length; i++) {
			if( !m_vlan.isPortUntagged(allmembers[i]) ) {
				m_tagged[counter++] = (DRPortInfo) ports.get(allmembers[i]);
			}
		}
	}

	private void init(DRVLANConfiguration vlan, Vector units) {
		m_vlan = vlan;

		// m_unit stays null when the VLAN has no unit, no unit list is given, or no unit ID
		// matches. Otherwise the first matching unit wins.
		if( vlan.getUnit() == null || units == null ) {
			return;
		}

		DRUnitID uid = vlan.getUnit();

		for(int i = 0; i < units.size(); i++) {
			DRUnitInfo unit = (DRUnitInfo) units.get(i);
			if( unit.getId().equals(uid) ) {
				m_unit = unit;
				break;
			}
		}

	}
}
