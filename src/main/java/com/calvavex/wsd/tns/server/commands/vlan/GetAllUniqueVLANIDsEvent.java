package com.calvavex.wsd.tns.server.commands.vlan;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetAllUniqueVLANIDsEvent extends ServerEvent {

	/**
	 * Map of VLANDescriptors where the key is the VLAN ID and the value is a
	 * List of VLANDescriptors where the list contains VLANDescriptors that all
	 * use the same VLAN ID but different VLAN names.
	 */
	Map m_vlanIDToVLANDescriptorMap;

	GetAllUniqueVLANIDsEvent(ServerCmdResult retval) {
		super(retval);
	}

	GetAllUniqueVLANIDsEvent() {
		this(new ServerCmdResult(ServerCmdResult.SUCCESS));
	}

	void setVLANIDToVLANDecriptorMap(Map vlanIDToVLANDecriptorMap) {
		m_vlanIDToVLANDescriptorMap = vlanIDToVLANDecriptorMap;
	}

	/**
	 * Returns a fresh list of the keys, safe for the caller to change; the map must be set first.
	 */
	public List getAllUniqueVLANIDs() {
		List retval = new ArrayList();
		retval.addAll(m_vlanIDToVLANDescriptorMap.keySet());
		return retval;
	}

	/**
	 * Returns null for an ID not in the map; a stored value that is not an ArrayList makes the
	 * cast throw.
	 */
	public List getVLANsUsingID(DRDot1QVLANID vlanID) {
		return (ArrayList) m_vlanIDToVLANDescriptorMap.get(vlanID);
	}
}
