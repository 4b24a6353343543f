/*
 * Names of SNMP MIB objects used as attribute names when building requests, plus the values
 * written to them. createAndGo is the standard SNMP RowStatus value that creates a table row and
 * makes it active in a single set.
 */
package com.calvavex.wsd.tns.server.models.ipinterface.huawei;

public interface ProprietaryHuaweiIpInterfaceConsts {
    static final String VLAN_IP_ADDRESS      = "hwdot1qVlanIpAddress";
    static final String VLAN_IP_MASK         = "hwdot1qVlanIpAddressMask";
    static final String VLAN_IP_ROW_STATUS   = "hwInterfaceRowStatus";

    static final String IP_ADDR_IF_INDEX     = "ipAdEntIfIndex";

    static final String VLAN_INTERFACE_IP_MASK       = "hwVlanInterfaceIpMask";
    static final String VLAN_INTERFACE_TYPE          = "hwVlanInterfaceIpType";
    static final String VLAN_INTERFACE_TYPE_SUB      = "sub";
    static final String VLAN_INTERFACE_ROW_STATUS    = "hwVlanInterfaceIpRowStatus";

    static final String ROW_STATUS_CREATE_AND_GO     = "createAndGo";
}
