/*
 * Pairs a dot1Q VLAN ID with a VLAN name for display and sorting. The display text is built once
 * from both parts and cached, and equality and hashing both go through that text. Ordering is by
 * numeric ID first, then by name.
 */
package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;

public class VLANDescriptor implements Comparable, java.io.Serializable {
	private DRDot1QVLANID m_vlanID;
	private DRVLANName m_vlanName;
	private String m_displayString;

	public VLANDescriptor(DRDot1QVLANID id, DRVLANName name) {
		m_vlanID = id;
		m_vlanName = name;
	}

	public String toString() {
		// Built on first call and reused, so later calls give the same text.
		if (m_displayString == null) {
			m_displayString = DRVLAN.getNameWithID(m_vlanName, m_vlanID);
		}
		return m_displayString;
	}

	public DRDot1QVLANID getDot1QVLANID() {
		return m_vlanID;
	}

	public DRVLANName getVLANName() {
		return m_vlanName;
	}

	public boolean equals(Object o) {
		return o != null && this.toString().equals(o.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Throws ClassCastException if given anything other than a VLANDescriptor.
		VLANDescriptor vlanDescr = (VLANDescriptor) o;

		// first need to compare the ID's
		if (m_vlanID.intValue() < vlanDescr.m_vlanID.intValue()) {
			return -1;
		}
		if (m_vlanID.intValue() > vlanDescr.m_vlanID.intValue()) {
			return 1;
		}

		// now compare the names (this may be -ve).
		return m_vlanName.toString().compareTo(vlanDescr.getVLANName().toString());
	}
}
