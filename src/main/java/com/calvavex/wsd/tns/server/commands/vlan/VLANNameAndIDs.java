/*
 * Serializable, comparable record of a VLAN's name, Dot1Q ID and database ID, created only within
 * this package; the natural order is Dot1Q ID, then name, then database ID.
 */
package com.calvavex.wsd.tns.server.commands.vlan;

import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;

public class VLANNameAndIDs implements Comparable, java.io.Serializable {

	private String m_name;
	private DRDot1QVLANID m_vlanID;
	private DRVLANID m_dbID;

	VLANNameAndIDs(String name, DRDot1QVLANID vlanID, DRVLANID dbID) {
		m_name = name;
		m_vlanID = vlanID;
		m_dbID = dbID;
	}

	public String getName() {
		return m_name;
	}

	public DRDot1QVLANID getVLANID() {
		return m_vlanID;
	}

	public DRVLANID getDBID() {
		return m_dbID;
	}

	public int compareTo(Object o) {
		if (!(o instanceof VLANNameAndIDs)) {
			// Any argument that is not a VLANNameAndIDs returns -1, so this object orders before
			// it.
			return (-1);
		}
		VLANNameAndIDs arg = (VLANNameAndIDs) o;
		// Returns raw differences rather than -1/0/1: Dot1Q IDs 20 and 10 give 10.
		int retval = m_vlanID.intValue() - arg.m_vlanID.intValue();
		if (retval == 0) {
			retval = m_name.compareTo(arg.m_name);
			if (retval == 0) {
				retval = m_dbID.getID() - arg.m_dbID.getID();
			}
		}
		return (retval);
	}

}
