/*
 * Field identifiers that the switch compound readers pass to their base constructors, plus the
 * limits they use when decoding trunk records.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

/** 
 * @class SADConsts
 * This interface defines some consts used in the Switches.
 */ 
public interface SADConsts
{	
        public static final int PORT_INFO                       = 30;   
        public static final int VLAN_INFO_V1_AGENT              = 31;   
        public static final int UNIT_CASCADE_STATE              = 32;   
	public static final int VLAN_INFO                       = 35;
	public static final int PORT_TRUNK_INFO			= 37;
	public static final int MODULE_INFO			= 40;

        public static final int PORT_VLAN_IDS                   = 42;


	public static final int MAX_PORT_VLAN_NO		= 32;   
	/**
	 * Bounds the trunk port lookup: port n tests bit n-1 of the 32-bit membership word.
	 */
	public static final int MAX_PORT_TRUNK_NO		= 32;   
	/**
	 * Caps how many trunk records are read, whatever the port count.
	 */
	public static final int MAX_PORT_TRUNK_UNIT		= 2;   
}
