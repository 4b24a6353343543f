/*
 * Defines a fixed set of five interface operational states, each pairing an integer code with a
 * lowercase label. fromInt maps a code to its shared constant, equals compares codes only, and
 * toString returns the label.
 */
package com.calvavex.wsd.tns.server.device.sizing;

public class InterfaceOperationalStatus {

    public static final InterfaceOperationalStatus UP = new InterfaceOperationalStatus(1, "up");
    public static final InterfaceOperationalStatus DOWN = new InterfaceOperationalStatus(2, "down");
    public static final InterfaceOperationalStatus TESTING = new InterfaceOperationalStatus(3, "testing");
    public static final InterfaceOperationalStatus UNKNOWN = new InterfaceOperationalStatus(4, "unknown");
    public static final InterfaceOperationalStatus DORMANT = new InterfaceOperationalStatus(5, "dormant");

    /**
     * fromInt searches only this array, so a new constant must also be listed here.
     */
    private static final InterfaceOperationalStatus[] s_values = {UP,
								  DOWN,
								  TESTING,
								  UNKNOWN,
								  DORMANT};

    private int m_value = -1;
    private String m_descr;

    private InterfaceOperationalStatus(int val,
				       String descr) {
	m_value = val;
	m_descr = descr;
    }

    /**
     * Returns the InterfaceOperationalStatus that corresponds to the given int,
     * or null if no corresponding InterfaceOperationalStatus exists.
     */
    public static InterfaceOperationalStatus fromInt(int val) {
	for (int i = 0; i < s_values.length; i++) {
	    if (s_values[i].m_value == val)
		return s_values[i];
	}
	// Any code outside 1 to 5, for example 0 or 6, yields null, so callers must handle null.
	return null;
    }

    /**
     * Two instances are equal when their codes match; because the constructor is private, only the
     * five constants exist.
     */
    public boolean equals(Object obj) {
	if (!(obj instanceof InterfaceOperationalStatus))
	    return false;

	InterfaceOperationalStatus status = (InterfaceOperationalStatus) obj;
	return (m_value == status.m_value);
    }

    public String toString() {
	return m_descr;
    }

}
