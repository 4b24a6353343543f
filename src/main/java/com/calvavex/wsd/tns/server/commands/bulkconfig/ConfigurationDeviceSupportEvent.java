/*
 * Success event that reports, for a set of requested node IDs, which ones are supported in
 * software and which in hardware. The three sets are kept by reference, not copied. Both queries
 * reject any node ID that was not in the requested set.
 */
package com.calvavex.wsd.tns.server.commands.bulkconfig;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.util.Set;

public class ConfigurationDeviceSupportEvent extends ServerEvent
{
    /**
     * Guards both queries: a node ID absent here is an error, not a false answer.
     */
    private Set m_requestedIDs;
    private Set m_softwareSupportedIDs;
    private Set m_hardwareSupportedIDs;

    public ConfigurationDeviceSupportEvent(Set requestedIDs,
                                           Set softwareSupportedIDs,
                                           Set hardwareSupportedIDs)
    {
        // Always reports success; unsupported nodes show up only through the sets, not through the
        // result code.
        super(new ServerCmdResult(ServerCmdResult.SUCCESS));
        m_requestedIDs = requestedIDs;
        m_hardwareSupportedIDs = hardwareSupportedIDs;
        m_softwareSupportedIDs = softwareSupportedIDs;
    }

    public boolean isSoftwareSupported(DRNodeID nodeID)
    {
        if(!m_requestedIDs.contains(nodeID))
            throw new IllegalArgumentException("Node ID was not in client request: " + nodeID);

        return m_softwareSupportedIDs.contains(nodeID);
    }

    public boolean isHardwareSupported(DRNodeID nodeID)
    {
        if(!m_requestedIDs.contains(nodeID))
            throw new IllegalArgumentException("Node ID was not in client request: " + nodeID);

        return m_hardwareSupportedIDs.contains(nodeID);
    }
}
