package com.calvavex.wsd.tns.server.nodemodel.vlan;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMInterface;

/**
 * Node-model interface for creating VLANs, editing port membership and reporting membership
 * limits.
 */
public interface NMVLANConfigurationInterface extends NMInterface
{
    /**
     * Matches this interface's fully qualified name, the string form used for lookups such as the
     * one in getSizingIf.
     */
    final static String NAME = "com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationInterface";


    /**
     * Creates a VLAN.
     *
     * @param l_createVLAN   Data for creating the VLAN.
     */
    public void createVLAN(NMCreateVLANData l_createVLAN, boolean b_overrideFlag, NMConfigurationEventInterface b_configEventOriginator, CMCommandQueue b_commandQueue);

    /**
     * Edits the ports that are members of the VLANs that the Node supports.
     *
     * @param l_vlansList The edits to be made to the VLANs.
     */
    public void editVLANs(NMEditVLANsData l_vlansList, NMConfigurationEventInterface b_configEventOriginator, CMCommandQueue b_commandQueue);

    /**
     * Returns true if ports can have no untagged VLAN membership.
     * @return True if ports can have no untagged VLAN membership.
     */
    public boolean canPortsHaveNoUntaggedVLANMembership();

    /**
     * Returns true if the node can have a VLAN without a single port that is a member.
     * @return True if the node can have VLAN without having a single port that is a member.
     */
    public boolean canVLANBeCreatedWithNoPortMembership();
}
