package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

/**
 * An enumeration of port VLAN membership types, used to detect when port
 * VLAN membership differs between the link ends of a link.
 */
public class PortVLANMembershipType {

    /**
     * The private constructor limits instances to the three constants below, so membership types
     * are compared with ==.
     */
    private PortVLANMembershipType()
    {}

    public static PortVLANMembershipType TAGGED_MEMBER = new PortVLANMembershipType(),
                                         UNTAGGED_MEMBER = new PortVLANMembershipType(),
                                         NOT_A_MEMBER = new PortVLANMembershipType();
}
