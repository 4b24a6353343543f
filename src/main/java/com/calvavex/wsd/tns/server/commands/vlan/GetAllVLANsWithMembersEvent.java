/*
 * Result event listing VLANs with their display names, member item IDs and Dot1Q IDs, plus a flag
 * from AvailableVLANInfo telling how much VLAN data exists. Entries are appended in call order and
 * no sorting happens here.
 */
package com.calvavex.wsd.tns.server.commands.vlan;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.util.ArrayList;

public class GetAllVLANsWithMembersEvent extends ServerEvent implements
		AvailableVLANInfo {

	private ArrayList m_vlansWithMembers;
	private int m_vlanInfoAvailable = NO_VLAN_INFORMATION;

	GetAllVLANsWithMembersEvent(ServerCmdResult retval) {
		super(retval);
		m_vlansWithMembers = new ArrayList();
	}

	GetAllVLANsWithMembersEvent() {
		this(new ServerCmdResult(ServerCmdResult.SUCCESS));
	}

	public void addVlanMember(String vlanDisplayName, DRItemID[] vlanMembers,
			DRDot1QVLANID id) {
		VLANMembers members = new VLANMembers(vlanDisplayName, vlanMembers, id);
		m_vlansWithMembers.add(members);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getVlansWithMembers() {
		return m_vlansWithMembers;
	}

	public void setVlansWithMembers(ArrayList vlans) {
		// Replaces the whole list, discarding any entries added earlier through addVlanMember.
		m_vlansWithMembers = vlans;
	}

	public void setVlanInfoAvailable(int setto) {
		m_vlanInfoAvailable = setto;
	}

	public int getVlanInfoAvailable() {
		return (m_vlanInfoAvailable);
	}
}
