package com.calvavex.wsd.tns.server.commands.vlan;

/**
 * Values for getVlanInfoAvailable; the VLAN events start at NO_VLAN_INFORMATION until set.
 */
public interface AvailableVLANInfo {
    /**
     * value signifying that there is no VLAN information
     */
    static final int NO_VLAN_INFORMATION = 0;

    /**
     * value signifying that only the default VLAN data is available
     */
    static final int ONLY_DEFAULT_VLAN = 1;

    /**
     * value signifying that more than the default VLAN is available
     */
    static final int VLANS_CONFIGURED = 2;
}
