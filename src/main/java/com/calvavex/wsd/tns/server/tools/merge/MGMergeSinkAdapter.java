/*
 * Implements every MGMergeSink callback with an empty body, so a subclass can override only the
 * notifications it needs and the rest are ignored.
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
 * Empty implementation of MGMergeSink; every callback does nothing.
 *
 */
public class MGMergeSinkAdapter implements MGMergeSink {


	/**
	 * A subclass that needs to know when merging ends, and the boolean passed with it, must
	 * override this method.
	 */
	public void mergeFinished(boolean complete) {
	}


	public void nodeAdded(DRNodeInfo node) {
	}


	public void nodeMoved(DRNodeID node, Vector vFrom, Vector vTo) {
	}


	public void nodeRemoved(DRNodeInfo node) {
	}


	public void nodeChanged(MGNodePropertyChange change) {
	}


	public void layer4NodeChanged(MGLayer4PropertyChange change) {
	}


	public void webcacheNodeChanged(MGWebcachePropertyChange change) {
	}


	public void cloudAdded(DRCloudID cloud) {
	}


	public void cloudRemoved(DRCloudInfo cloud) {
	}


	public void subnetAdded(DRSubnetInfo subnet) {
	}


	public void subnetRemoved(DRSubnetInfo subnet) {
	}


	public void subnetMoved(DRSubnetInfo subnet, DRMultinetID from, DRMultinetID to) {
	}


	public void vlanAdded(DRNodeInfo node, MGVLANMergeInfo vlan) {
	}


	public void vlanRemoved(DRNodeInfo node, MGVLANMergeInfo vlan) {
	}


	public void vlanChanged(DRNodeInfo node, MGVLANMergeInfo vlan, MGVLANMergeInfo vlan2) {
	}


	public void vpnAdded(DRNodeInfo node, DRNodeInfo node2, DRVPNInfo vpn) {
	}


	public void vpnRemoved(DRNodeInfo node, DRNodeInfo node2, DRVPNInfo vpn) {
	}


	public void vpnValidated(DRNodeInfo node, DRNodeInfo node2, MGVPNPropertyChange vpnPropertyChanges) {
	}


	/**
	 * The change is discarded without its flags being read, so a subclass must override this to
	 * see which link properties differed.
	 */
	public void linkChanged(MGLinkPropertyChange change) {
	}


	/**
	 * An MGLinkMergeInfo built from a null link has null ends, so a subclass overriding these link
	 * callbacks can check isValid before using them.
	 */
	public void linkAdded(MGLinkMergeInfo link) {
	}


	public void linkValidated(MGLinkMergeInfo link) {
	}


	public void linkInvalidated(MGLinkMergeInfo link) {
	}


	public void linkRemoved(MGLinkMergeInfo link) {
	}


	/**
	 * These parameter names differ from the interface's end, node and link, but Java binds
	 * arguments by position, so oldOne receives the interface's end argument.
	 */
	public void portsChanged(MGItemAndPorts oldOne, MGItemAndPorts oldTwo, MGItemAndPorts newOne) {
	}
}
