/*
 * Names the IEEE 802.1Q bridge MIB attributes for current VLAN state, static VLAN configuration
 * and per-port settings, along with the integer enumeration values the code writes to them.
 */
package com.calvavex.wsd.tns.server.models.vlan.dot1Q;

public interface Dot1QConsts {
	/***************************
		Dot1qVlanCurrentEntry
	***************************/
	public static final String	VLAN_CURRENT_EGRESS_PORTS = "dot1qVlanCurrentEgressPorts";
	public static final String VLAN_CURRENT_UNTAGGED_PORTS = "dot1qVlanCurrentUntaggedPorts";
	public static final String	VLAN_CURRENT_STATUS = "dot1qVlanStatus";

	
	/*************************
		Dot1qVlanStaticEntry
	**************************/
	public static final String VLAN_STATIC_NAME = "dot1qVlanStaticName";
	public static final String VLAN_STATIC_EGRESS_PORTS = "dot1qVlanStaticEgressPorts";
	public static final String VLAN_STATIC_FORBIDDEN_EGRESS_PORTS = "dot1qVlanForbiddenEgressPorts";
	public static final String VLAN_STATIC_UNTAGGED_PORTS = "dot1qVlanStaticUntaggedPorts";
	public static final String VLAN_STATIC_ROW_STATUS = "dot1qVlanStaticRowStatus";

	/******************
		Dot1qPortVlanEntry
	******************/
	public static final String PORT_VLAN_ID = "dot1qPvid";
	public static final String PORT_ACCEPTABLE_FRAME_TYPES = "dot1qPortAcceptableFrameTypes";
	
	/*************
		Enumerations
	*************/
	
	/* Dot1qPortAcceptableFrameTypes */
	public static final int PORT_ACCEPTABLE_FRAME_TYPES_ADMIT_ALL = 1;
	public static final int PORT_ACCEPTABLE_FRAME_TYPES_ADMIT_ONLY_VLAN_TAGGED = 2;

	/* Dot1qVlanStaticRowStatus */
	public static final int ROW_STATUS_ACTIVE = 1;
	public static final int ROW_STATUS_CREATE_AND_GO = 4;
	public static final int ROW_STATUS_CREATE_AND_WAIT = 5;

}
