/*
 * Names the SNMP attributes and value strings for Huawei VLAN configuration: static VLAN rows in
 * hwdot1qVlanTable, and per-port VLAN type and VLAN lists in hwifvlanTable.
 */
package com.calvavex.wsd.tns.server.models.vlan.huawei;

/**
 * This class contains the SNMP attributes needed for huawai VLANs.
 */
public interface ProprietaryHuaweiVLANConsts
{
	// Static VLAN SNMP attributes (hwdot1qVlanTable)
	public static final String VLAN_STATIC_NAME = "hwdot1qVlanName";
	public static final String VLAN_STATIC_PORTS = "hwdot1qVlanPorts";
	public static final String VLAN_ROW_STATUS = "hwdot1qVlanRowStatus";
	/**
	 * Standard SNMP RowStatus value that creates the row and makes it active in a single set.
	 */
	public static final String VLAN_ROW_STATUS_CREATE_AND_GO = "createAndGo";

	// Dot1q attributes
	public static final String DOT1Q_PVID = "dot1qPvid";

	// VLAN attributes (hwifvlanTable)
	public static final String PORT_VLAN_TYPE = "hwifVLANType";
	/**
	 * The three values that the port VLAN type attribute can take.
	 */
	public static final String PORT_VLAN_TYPE_ACCESS = "access";
	public static final String PORT_VLAN_TYPE_TRUNK = "vLANTrunk";
	public static final String PORT_VLAN_TYPE_HYBRID = "hybrid";
	
	/**
	 * Trunk allow list split into a low and a high attribute.
	 */
	public static final String TRUNK_LOW_VLANS = "hwifVLANTrunkAllowListLow";
	public static final String TRUNK_HIGH_VLANS = "hwifVLANTrunkAllowListHigh";
	
	/**
	 * Hybrid ports keep separate tagged and untagged lists, each split into low and high parts
	 * like the trunk list.
	 */
	public static final String HYBRID_TAGGED_LOW_VLANS = "hwifHybridTaggedVlanListLow";
	public static final String HYBRID_TAGGED_HIGH_VLANS = "hwifHybridTaggedVlanListHigh";
	
	public static final String HYBRID_UNTAGGED_LOW_VLANS = "hwifHybridUnTaggedVlanListLow";
	public static final String HYBRID_UNTAGGED_HIGH_VLANS = "hwifHybridUnTaggedVlanListHigh";
	
	// Reserved vlan generator prefix.
	public static final String RESERVED_VLAN_PREFIX = "VLAN ";
}
