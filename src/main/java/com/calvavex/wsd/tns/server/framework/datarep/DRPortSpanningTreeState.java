package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * This class wraps up the spanning tree 
 * states of a port on a device,
 * making it a strongly typed enum class 
 * to be used with int enum values.
 */
public class DRPortSpanningTreeState {
    /**
     * Static state constants
     */
    public static final DRPortSpanningTreeState DISABLED = new DRPortSpanningTreeState(1, "disabled");
    public static final DRPortSpanningTreeState BLOCKING = new DRPortSpanningTreeState(2, "blocking");
    public static final DRPortSpanningTreeState LISTENING = new DRPortSpanningTreeState(3, "listening");
    public static final DRPortSpanningTreeState LEARNING = new DRPortSpanningTreeState(4, "learning");
    public static final DRPortSpanningTreeState FORWARDING = new DRPortSpanningTreeState(5, "forwarding");
    /**
     * Any new state must also be added to s_values, or fromInt will never return it.
     */
    public static final DRPortSpanningTreeState BROKEN = new DRPortSpanningTreeState(6, "broken"); 

    // This array is used by the fromInt method
    private static final DRPortSpanningTreeState[] s_values = {
        DISABLED, 
        BLOCKING, 
        LISTENING, 
        LEARNING, 
        FORWARDING,
        BROKEN };

    /**
     * The integer value of this STP port state.
     */
    private int m_value = -1;

    /**
     * Description string of this state.
     */
    private String m_descr;

    /**
     * Constructor to construct the member variables of this class.
     */
    private DRPortSpanningTreeState(int val, String descr) {
        m_value = val;
        m_descr = descr;
    }

    /**
     * Forms a port spaning tree state out of an int.
     * @param val The integer value.
     * @return The DRPortSpanningTreeState.
     */
    public static DRPortSpanningTreeState fromInt(int val) {
        // Linear search over s_values, matching on the integer code.
        for (int i = 0; i < s_values.length; i++) {
            if (s_values[i].m_value == val) {
                return s_values[i];
            }
        }

        // Codes with no match, e.g. 0 or 7, map to DISABLED rather than null, so callers can't
        // tell them from a real disabled state.
        return DISABLED;
    }

    /**
     * Retrives an integer value out of the object.
     * @return Integer value.
     */
    public int toInt() {
        return m_value;
    }

    /**
     * Overrides the general equals method.
     * @param obj The other object.
     * @return true if the values are equal.
     */
    public boolean equals(Object obj) {
        if (obj == null){
	  return false;
	}

	if (!(obj instanceof DRPortSpanningTreeState)) {
	  return false;
	}

	DRPortSpanningTreeState status = (DRPortSpanningTreeState) obj;
	// Equality is by integer code only; the description string is ignored.
	return (m_value == status.m_value);
    }

    /**
     * Overrides the general toString method.
     * @return The description.
     */
    public String toString() {
        return m_descr;
    }
}
