/*
 * Declares the callbacks that report merge results, one per kind of difference found between an
 * old and a new topology: nodes, subnets, clouds, VLANs, VPNs and links being added, removed,
 * moved, changed or validated, plus a final mergeFinished call. Change objects passed in carry bit
 * flags for the properties that differed, so an implementation can test the flags instead of
 * comparing the two items again.
 */
package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Vector;

/**
    * Interface MGMergeSink This interface provides a callback mechanism back to
    * the merge engine.
    */
public interface MGMergeSink
{
    /**
        * Constant MERGE_SINK
        */
    public final static String MERGE_SINK = "Merge Sink";
    void nodeChanged(MGNodePropertyChange nodeChange);
    /**
     * The LAYER4_REDIR_STATUS and LAYER4_FREE_CACHE_ENTRIES flags are both set when only one of
     * the two nodes has layer 4 information.
     */
    void layer4NodeChanged(MGLayer4PropertyChange nodeChange);
    void webcacheNodeChanged(MGWebcachePropertyChange nodeChange);
    /**
     * The SPEED, DUPLEX, RESILIENCE and TRUNKING flags are computed only when both ends of both
     * links have ports; otherwise none is set.
     */
    void linkChanged(MGLinkPropertyChange linkChange);
    void nodeAdded(DRNodeInfo node);
    void nodeRemoved(DRNodeInfo node);
    void nodeMoved(DRNodeID nodeId, Vector oldSubnetIds, Vector newSubnetIds);
    void subnetAdded(DRSubnetInfo subnet);
    void subnetRemoved(DRSubnetInfo subnet);
    void cloudAdded(DRCloudID cloud);
    void cloudRemoved(DRCloudInfo cloud);
    void mergeFinished(boolean valid);
    void subnetMoved(DRSubnetInfo subnet, DRMultinetID from, DRMultinetID to);
    void vlanAdded(DRNodeInfo node, MGVLANMergeInfo vlan);
    void vlanRemoved(DRNodeInfo node, MGVLANMergeInfo vlan);
    void vlanChanged(DRNodeInfo node, MGVLANMergeInfo vlan, MGVLANMergeInfo vlan2);
    void vpnAdded(DRNodeInfo node, DRNodeInfo node2, DRVPNInfo vpn);
    void vpnRemoved(DRNodeInfo node, DRNodeInfo node2, DRVPNInfo vpn);
    void vpnValidated(DRNodeInfo node, DRNodeInfo node2, MGVPNPropertyChange vpnPropertyChanges);
    void linkAdded(MGLinkMergeInfo link);
    void linkRemoved(MGLinkMergeInfo link);
    void linkValidated(MGLinkMergeInfo link);
    void linkInvalidated(MGLinkMergeInfo link);
    void portsChanged(MGItemAndPorts end, MGItemAndPorts node, MGItemAndPorts link);
}
