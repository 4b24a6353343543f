package com.calvavex.wsd.tns.server.nodemodel.ipinterface;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIPRoutingInterfacesCapability;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMInterface;

/**
 * Node-model interface for creating IP interfaces and reporting how many routing interfaces a node
 * supports.
 */
public interface NMIPInterfaceConfigurationInterface extends NMInterface
{
    /**
     * Matches this interface's fully qualified name, the string form used for lookups such as the
     * one in getSizingIf.
     */
    final static String NAME = "com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationInterface";


    /**
     * Creates a VLAN for an IP Interface.
     *
     * @param createIPInterfaceData   Data required to configure vlan and ip interface.
     */
    public void createIPInterface(NMCreateIPInterfaceData        createIPInterfaceData,
                                  NMConfigurationEventInterface configEventOriginator,
                                  CMCommandQueue                commandQueue);

    /**
     * Returns capability of the node with respect to supporting multiple IP Routing Interfaces.
     * @return The Multiple IP Routing Interfaces Capability of the node.
     */
    public DRIPRoutingInterfacesCapability getIPRoutingInterfacesCapability();
}
