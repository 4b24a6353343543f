package com.calvavex.wsd.tns.server.device.sizing;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The RMON interface of VLAN 1, which an end station's host table on the default VLAN is read
 * under, told from the RMON interfaces of other VLANs.
 */
public class InterfaceInfoTest {

	@Test
	public void onlyTheRmonInterfaceOfVlan1IsVlan1() {
		assertTrue(new InterfaceInfo(101, "RMON VLAN 1", 1, 0).isVLAN1());
		assertFalse(new InterfaceInfo(110, "RMON VLAN 10", 1, 0).isVLAN1());
		assertFalse(new InterfaceInfo(112, "RMON VLAN 12", 1, 0).isVLAN1());
	}
}
