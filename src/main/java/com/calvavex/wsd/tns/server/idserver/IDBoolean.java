package com.calvavex.wsd.tns.server.idserver;

// This class works a boolean by reference
public class IDBoolean {
    /**
     * Mutable so a callee can hand a boolean back through a parameter, as p_bOverride does.
     */
    private boolean m_value;

    public IDBoolean() {
	this(false);
    }

    public IDBoolean(boolean value) {
	m_value = value;
    }

    public boolean getValue() {
	return m_value;
    }

    public void setValue(boolean value) {
	m_value = value;
    }
}
