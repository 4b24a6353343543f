/*
 * Type-safe enumeration of the port filters. Each constant wraps a fixed string that toString
 * returns and fromString maps back to the same instance, so a choice can be stored as text and
 * restored later. The private constructor limits the instances to the seven constants.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.port;

public class PortSelectionType {
	
	public static final PortSelectionType ALL_PORTS = new PortSelectionType("AllPorts");
	public static final PortSelectionType CONNECTED_PORTS = new PortSelectionType("ConnectedPorts");
	public static final PortSelectionType UNCONNECTED_PORTS = new PortSelectionType("UnconnnectedPorts");
	public static final PortSelectionType ENDSTATION_PORTS = new PortSelectionType("EndstationPorts");
	public static final PortSelectionType CORE_PORTS = new PortSelectionType("CorePorts");
	public static final PortSelectionType ENABLED_PORTS = new PortSelectionType("EnabledPorts");
	public static final PortSelectionType DISABLED_PORTS = new PortSelectionType("DisabledPorts");
	
	/**
	 * fromString searches only this array, so any new constant must be added here too.
	 */
	private static final PortSelectionType[] ENUM_LIST = new PortSelectionType[] {
		ALL_PORTS,
		CONNECTED_PORTS,
		UNCONNECTED_PORTS,
		ENDSTATION_PORTS,
		CORE_PORTS,
		ENABLED_PORTS,
		DISABLED_PORTS
	};
	
	private String m_enumValue;
	/**
	 * Exactly one instance exists per value, so callers may compare types with equals or with ==.
	 */
	private PortSelectionType(String enumValue) {
		m_enumValue = enumValue;
	}

	/**
	 * Compares the wrapped strings with ==, which matches for these constants because each one is
	 * built from a string literal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof PortSelectionType)
			return ((PortSelectionType)obj).m_enumValue == m_enumValue;
			
		return false;
	}
	
	public String toString() {
		return m_enumValue;
	}
	
	/**
	 * The match is exact and case-sensitive. An unknown value throws IllegalArgumentException, and
	 * a null argument throws NullPointerException from enumValue.equals.
	 */
	public static PortSelectionType fromString(String enumValue) {
		for (int i = 0; i < ENUM_LIST.length; i++)
			if (enumValue.equals(ENUM_LIST[i].m_enumValue))
				return ENUM_LIST[i];
		
		throw new IllegalArgumentException("Bad port selection type");
	}
}
