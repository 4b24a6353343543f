/*
 * Names of the MIB attributes and enumerated values that the VLAN model code reads and writes for
 * VLAN interface, encapsulation and interface stack rows, so the literal strings live in one
 * place.
 */
package com.calvavex.wsd.tns.server.models.vlan.a3comvlan;

public interface a3ComVLANConsts {
	/* mib attrs */
	public static final String IF_DESCR 							= "ifDescr";
	public static final String NEXT_VIRTUAL_IFINDEX 				= "a3ComNextAvailableVirtIfIndex"; // next non-used ifIndex

	public static final String VLAN_IFGLOBALID 						= "a3ComVlanIfGlobalIdentifier";
	public static final String VLAN_IFDESCR 						= "a3ComVlanIfDescr";
	public static final String VLAN_IFTYPE 							= "a3ComVlanIfType";
	public static final String VLAN_IFSTATUS 						= "a3ComVlanIfStatus";
	public static final String VLAN_GLOBALMAP 						= "a3ComVlanGlobalMappingIfIndex";
	public static final String IFSTACK_STATUS 						= "ifStackStatus";

	/**
	 * Attributes of the encapsulation row, kept apart from the VLAN interface row attributes
	 * above.
	 */
	public static final String ENCAPS_IFTYPE 						= "a3ComVlanEncapsIfType";
	public static final String ENCAPS_IFTAG 						= "a3ComVlanEncapsIfTag";
	public static final String ENCAPS_IFSTATUS 						= "a3ComVlanEncapsIfStatus";

	public static final String VLAN_IPPROTOCOL 						= "vlanIPProtocol";

	/* mib values */
	public static final String ENCAPS_TAG_802DOT1Q 					= "vlanEncaps8021q";
	public static final String ENCAPS_TAG_VLT 						= "vlanEncaps3ComProprietaryVLT";

	/**
	 * Row status values given as symbolic names, unlike the integer row statuses in Dot1QConsts.
	 */
	public static final String STATUS_ACTIVE 						= "active";
	public static final String STATUS_CREATE_AND_WAIT 				= "createAndWait";
	public static final String STATUS_CREATE_AND_GO 				= "createAndGo";
	public static final String STATUS_DESTROY 						= "destroy";
}
