/*
 * Declares the lookups that give the tag state a VLAN port takes when none was chosen: one for a
 * single port of a node and one for a port aggregation of a node.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.vlanport;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;

public interface DefaultVlanTagGuide {
    public VlanTagAttribute getDefaultVlanTagState(DRNodeID nodeId,
                                                   DRPortID portId);
    public VlanTagAttribute getDefaultVlanTagState(DRNodeID nodeId,
                                                   DRPortAggregationInfo pag);
}
