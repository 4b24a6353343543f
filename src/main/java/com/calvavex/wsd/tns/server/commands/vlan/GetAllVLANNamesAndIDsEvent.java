/*
 * Collects VLAN names with their Dot1Q and database IDs for a client, together with a flag telling
 * how much VLAN data exists and the filter options used. Package code adds entries, can check for
 * a repeated Dot1Q ID with vlanIDAlreadyAdded, sorts with sortVLANs and sets the flag. Clients
 * then read a copied array.
 */
package com.calvavex.wsd.tns.server.commands.vlan;

import com.calvavex.wsd.tns.server.commands.options.OptionsVlanHandler;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class GetAllVLANNamesAndIDsEvent extends ServerEvent implements
		AvailableVLANInfo {

	private ArrayList m_vlans = new ArrayList();

	/**
	 * Holds one of the AvailableVLANInfo constants; stays NO_VLAN_INFORMATION until
	 * setVlanInfoAvailable is called.
	 */
	private int m_vlanInfoAvailable = NO_VLAN_INFORMATION;

	private OptionsVlanHandler m_vlanFilterOptions = null;

	GetAllVLANNamesAndIDsEvent(ServerCmdResult retval, OptionsVlanHandler options) {
		super(retval);
		m_vlanFilterOptions = options;
	}

	GetAllVLANNamesAndIDsEvent(OptionsVlanHandler options) {
		this(new ServerCmdResult(ServerCmdResult.SUCCESS), options);
	}

	public VLANNameAndIDs[] getVLANNamesAndIDs() {
		// Copies into a fresh array; the backward loop still fills index i from element i, so the
		// order matches the list.
		VLANNameAndIDs[] retval = new VLANNameAndIDs[m_vlans.size()];
		for (int i = m_vlans.size() - 1; i >= 0; i--) {
			retval[i] = (VLANNameAndIDs) m_vlans.get(i);
		}
		return retval;
	}

	void addVLANNameAndIDs(String name, DRDot1QVLANID dot1qID, DRVLANID dbID) {
		m_vlans.add(new VLANNameAndIDs(name, dot1qID, dbID));
	}

	void sortVLANs() {
		// Orders by VLANNameAndIDs.compareTo: Dot1Q ID, then name, then database ID.
		Collections.sort(m_vlans);
	}

	public int getVlanInfoAvailable() {
		return (m_vlanInfoAvailable);
	}

	void setVlanInfoAvailable(int setto) {
		m_vlanInfoAvailable = setto;
	}

	public OptionsVlanHandler getVlanFilterOptions() {
		return (m_vlanFilterOptions);
	}

	public boolean vlanIDAlreadyAdded(DRDot1QVLANID id) {
		boolean retval = false;
		// Linear scan matching only the Dot1Q ID; names and database IDs are ignored.
		Iterator iter = m_vlans.iterator();
		while (iter.hasNext()) {
			VLANNameAndIDs vlan = (VLANNameAndIDs) iter.next();
			if (vlan.getVLANID().equals(id)) {
				retval = true;
				break;
			}
		}
		return (retval);
	}

}
