/*
 * Result event that stores the queried ports and their untagged VLAN descriptors together; both
 * arrays are kept by reference from one setter call.
 */
package com.calvavex.wsd.tns.server.commands.vlan;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

public class GetCurrentUntaggedVLANOfPortEvent extends ServerEvent {

	private DRPortID[] m_ports;
	private VLANDescriptor[] m_untaggedVLANs;

	GetCurrentUntaggedVLANOfPortEvent(ServerCmdResult retval) {
		super(retval);
	}

	GetCurrentUntaggedVLANOfPortEvent() {
		this(new ServerCmdResult(ServerCmdResult.SUCCESS));
	}

	void setUntaggedVLANOfPort(DRPortID[] ports, VLANDescriptor[] untaggedVLANs) {
		m_ports = ports;
		m_untaggedVLANs = untaggedVLANs;
	}

	public VLANDescriptor[] getUntaggedVLANOfPort() {
		// Returns null until setUntaggedVLANOfPort has been called.
		return m_untaggedVLANs;
	}
}
