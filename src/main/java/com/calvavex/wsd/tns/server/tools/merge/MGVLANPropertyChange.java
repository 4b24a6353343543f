package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A calculator for VLAN configuration changes.
 */
public class MGVLANPropertyChange extends MGPropertyChange {
	private DRNodeInfo m_node;

	private Vector m_oldVlans;

	private Vector m_newVlans;

	private Vector m_oldUnits;

	private Vector m_newUnits;

	private Hashtable m_ports;

	private DBDatabaseAccessInterface m_db;

	/**
	 * Constructor.
	 * 
	 * @param oldNode
	 *            the node in the old database
	 * @param newNode
	 *            the node in the new database
	 * @param oldUnits
	 *            the units found in the old database for that node. Those are required in case the VLAN configuration for this node changed.
	 * @param newUnits
	 *            the units found in the new database for that node. Those are required in case the VLAN configuration for this node changed.
	 * @param oldPorts
	 *            The ports for the old node
	 * @param newDb
	 *            The database to find the ports in for the new node
	 */
	public MGVLANPropertyChange(DRNodeInfo oldNode, DRNodeInfo newNode, Vector oldUnits, Vector newUnits, Hashtable oldPorts, DBDatabaseAccessInterface newDb) {
		super();

		// Changes are reported against the new node, while old-side port details come from the old
		// port table.
		m_node = newNode;
		m_oldUnits = oldUnits;
		m_newUnits = newUnits;
		m_ports = oldPorts;
		m_db = newDb;

		m_oldVlans = oldNode.getConfiguredVLANs();
		if (m_oldVlans == null) {
			m_oldVlans = new Vector(0);
		}
		if (newNode.getConfiguredVLANs() == null) {
			m_newVlans = new Vector(0);
		} else {
			// The new list is cloned because fireChanges removes matched entries from it. The
			// node's own vector is left intact. The old list is only read, so it is not copied.
			m_newVlans = (Vector) newNode.getConfiguredVLANs().clone();
		}
	}

	/**
	 * Fires event notifications for VLAN configuration changes to the MGMergeSinkMux.
	 * 
	 * @param sink
	 *            the sink to send event notifications to
	 */
	public void fireChanges(MGMergeSinkMux sink) {
		// Each old VLAN is matched against the remaining new ones, and a matched new entry is
		// removed, so whatever is left afterwards was added. Because this consumes m_newVlans,
		// call fireChanges only once per instance.
		for (int i = 0; i < m_oldVlans.size(); i++) {
			DRVLANConfiguration oldVlan = (DRVLANConfiguration) m_oldVlans.get(i);

			boolean found = false;

			for (int j = 0; j < m_newVlans.size(); j++) {
				if (vlanMatches(oldVlan, (DRVLANConfiguration) m_newVlans.get(j))) {
					DRVLANConfiguration newVlan = (DRVLANConfiguration) m_newVlans.get(j);

					if (!oldVlan.isPortConfigurationEqual(newVlan)) {
						// The old side is built from the old port table and the new side from the
						// new database.
						sink.vlanChanged(m_node, new MGVLANMergeInfo(oldVlan, m_ports, m_oldUnits), new MGVLANMergeInfo(newVlan, m_db, m_newUnits));
					}
					m_newVlans.remove(j);
					found = true;
					break;
				}
			}

			if (!found) {
				sink.vlanRemoved(m_node, new MGVLANMergeInfo(oldVlan, m_ports, m_oldUnits));
			}
		}

		for (int i = 0; i < m_newVlans.size(); i++) {
			sink.vlanAdded(m_node, new MGVLANMergeInfo((DRVLANConfiguration) m_newVlans.get(i), m_db, m_newUnits));
		}
	}

	private boolean vlanMatches(DRVLANConfiguration oldVlan, DRVLANConfiguration newVlan) {
		boolean ret = false;

		if (oldVlan.getId() == newVlan.getId()) {
			// Reference equality here also covers the case where both units are null.
			if (oldVlan.getUnit() == newVlan.getUnit()) {
				ret = true;
			} else if ((oldVlan.getUnit() == null) || (newVlan.getUnit() == null)) {

				// if only one unit is null, both units cannot be the same
				ret = false;

			} else {

				// compare real units
				DRUnitInfo oldUnit = getUnit(oldVlan.getUnit(), m_oldUnits);
				DRUnitInfo newUnit = getUnit(newVlan.getUnit(), m_newUnits);

				if ((oldUnit == null) || (newUnit == null)) {
					// A non-null unit ID that cannot be resolved is logged, together with both
					// unit lists, before the VLAN is treated as unmatched.
					Logger l = Logger.getLogger(this.getClass());
					if (l.isEnabledFor(Level.ERROR)) {
						l.error("Could not match VLAN unit, details follow");
						l.error("  Old unit ID " + oldVlan.getUnit().toIDString() + ", found == " + (oldUnit != null));
						l.error("  New unit ID " + newVlan.getUnit().toIDString() + ", found == " + (newUnit != null));

						dumpUnits(l, m_oldUnits);
						dumpUnits(l, m_newUnits);
					}
				}

				// Resolved units are compared by index rather than by ID, so a unit whose ID
				// differs between the two lists still matches. If either side is unresolved, the
				// VLAN is reported as removed and added.
				ret = (oldUnit != null) && (newUnit != null) && (oldUnit.getIndex() == newUnit.getIndex());
			}
		}

		return ret;
	}

	/**
	 * Returns the first unit with an equal ID, or null if none matches.
	 */
	private DRUnitInfo getUnit(DRUnitID unitId, Vector units) {
		for (int i = 0; i < units.size(); i++) {
			if (((DRUnitInfo) units.get(i)).getId().equals(unitId)) {
				return (DRUnitInfo) units.get(i);
			}
		}

		return null;
	}

	private void dumpUnits(Logger l, Vector units) {
		for (int i = 0; i < units.size(); i++) {
			DRUnitInfo u = (DRUnitInfo) units.get(i);
			l.error("Unit " + i + ": index = " + u.getIndex() + ", id = " + u.getId().toIDString() + ", type = " + u.getUnitDescription());
		}
	}
}
