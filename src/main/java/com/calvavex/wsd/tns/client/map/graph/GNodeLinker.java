package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.client.view.identifier.ViewSubNetID;
import com.calvavex.wsd.tns.client.view.identifier.ViewUpMapID;

import java.util.Vector;

/**
 * Turns a raw link between nodes on different maps into map links, submap symbols and follow-link
 * symbols.
 */
public class GNodeLinker {

	/**
	 * create a link from device1 to device2. Every link created will be from a
	 * device to another device and not a device to a submap.
	 * 
	 * @param link The link to be created
	 * @param device1 Starting node
	 * @param device2 Ending node
	 * @return true if the link was created
	 */
	public static boolean createLink(final GConnLink link, final GDevice device1, final GDevice device2) {
		// A link on a single map is always accepted. Across maps, a pair where neither device can
		// reach the other is treated as an intersubmap link.
		if (device1.onSameMap(device2)) {
			device1.getParentMap().addLink2(link);
		} else {
			if (isIntersubmapLink(device1, device2)) {
				return createIntersubmapLink(link, device1, device2);
			} else {
				return createSubmapLink(link, device1, device2);
			}
		}

		return true;
	}

	/**
	 * create a link from a device, "device", to a submap, "submap".
	 * 
	 * The link is valid only if both are on the same map and that map is the top level map
	 * 
	 * @param link
	 *   GConnLink
	 * @param device 
	 *   Starting node
	 * @param submap
	 *   Ending node
	 * @return true if the link was created
	 */
	public static boolean createLink(final GConnLink link, final GDevice device, final GSubMap submap) {

		if (device.onSameMap(submap)) {

			GMap linkMap = device.getParentMap();

			// Only insert the link when the device is on the top level map.
			if (linkMap.equals(device.getTopLevelMap())) {
				// The link must be in the map before replaceLink can swap it for the GConnMap.
				linkMap.addLink2(link);

				GConnMap connmap = new GConnMap(device, submap, link);
				linkMap.replaceLink(link, connmap);
				device.replaceLink(link, connmap);

				submap.addLink(connmap);
				return true;
			}
		}

		return false;
	}

	/**
	 * Finds a subnet node within the search Map. The subnet found is the subnet
	 * whose network (map) is on the path from the targetNode to the root.
	 * 
	 * @param searchMap
	 *   We search for the nodes in this network.
	 * @param targetNode
	 *   what we are trying to link to..a router (or other type of device)
	 *   that contains a mask value. We can't link to network here..a
	 *   network by itself has no mask.
	 * @return the subnet found, or null
	 */
	private static GBTSubnet findSubnet(final GMap searchMap, final GNode targetNode) {

		GNode currNode;
		GBTSubnet candidateSubnet;
		GMap currMap;
		Vector pathToRoot = targetNode.findPathToRoot();

		// Returns the first matching subnet in node order, so that order decides ties.
		for (int i = 0; i < searchMap.getNumNodes(); i++) {
			currNode = searchMap.getNode(i);
			if (currNode instanceof GBTSubnet) {
				candidateSubnet = (GBTSubnet) currNode;
				currMap = candidateSubnet.getMap();
				if (pathToRoot.contains(currMap)) {
					return candidateSubnet;
				}
			}
		}

		return null;
	}

	private static GMap findISMCommonParent(final Vector node1Path, final Vector node2Path) {
		GMap common = null;

		// Walks both root paths from their last element toward the devices in step, comparing maps
		// by database id. The common map is the first shared map under which the two paths resolve
		// to different objects. Returns null if none is found.
		int node1Index = node1Path.size() - 1;
		int node2Index = node2Path.size() - 1;
		GMap currNode1Map = (GMap) node1Path.elementAt(node1Index--);
		GMap currNode2Map = (GMap) node2Path.elementAt(node2Index--);
		while (node1Index >= 0 || node2Index >= 0) {
			GMap targetMap1 = (GMap) node1Path.elementAt(node1Index--);
			GMap targetMap2 = (GMap) node2Path.elementAt(node2Index--);
			if (currNode1Map.getDatabaseItemID().equals(currNode2Map.getDatabaseItemID())) {
				GNetObject targetObj1 = currNode1Map.find(targetMap1.getDatabaseItemID());
				if (targetObj1 != null) {
					GNetObject targetObj2 = currNode1Map.find(targetMap2.getDatabaseItemID());
					if (targetObj2 != null) {
						if (!targetObj1.getDatabaseItemID().equals(targetObj2.getDatabaseItemID())) {
							common = currNode1Map;
							break;
						}
					}
				}
			}
			currNode1Map = targetMap1;
			currNode2Map = targetMap2;
		}

		return common;
	}

	private static int getMapIndex(final Vector nodePath, final GMap targetMap) {
		// Returns -1 when the map is not on the path; maps are matched by database id.
		int retIndex = -1;
		GMap currMap = null;
		for (int i = 0; i < nodePath.size(); i++) {
			currMap = (GMap) nodePath.elementAt(i);
			if (currMap.getDatabaseItemID().equals(targetMap.getDatabaseItemID())) {
				retIndex = i;
				break;
			}
		}

		return retIndex;
	}

	private static boolean createSubmapLink(final GConnLink link, final GDevice device1, final GDevice device2) {
		return createSubmapLink(link, device1, device2, true);
	}

	public static boolean createSubmapLink(final GConnLink link, final GDevice device1, final GDevice device2,
			final boolean drawBothEnds) {
		Vector d1d2Path = device1.findPath(device2);
		Vector d2d1Path = device2.findPath(device1);
		GDevice submapLinkNode;
		GDevice upmapLinkNode;
		Vector workingPathList;

		// Exactly one of the two devices must have a path to the other. If both do or neither
		// does, nothing changes and false is returned.
		if ((d1d2Path == null) && (d2d1Path != null)) {
			submapLinkNode = device1;
			upmapLinkNode = device2;
			workingPathList = d2d1Path;
		} else if ((d2d1Path == null) && (d1d2Path != null)) {
			submapLinkNode = device2;
			upmapLinkNode = device1;
			workingPathList = d1d2Path;
		} else {
			return false;
		}

		GMap submapLinkNodeMap = submapLinkNode.getParentMap();
		submapLinkNodeMap.addLink2(link);

		// The last element of the path must resolve to a GSubMap within the other device's own map
		// only.
		GMap targetMap = (GMap) workingPathList.elementAt(workingPathList.size() - 1);

		GSubMap targetSubmap = (GSubMap) submapLinkNodeMap.findCurrentMapOnly(targetMap.getDatabaseItemID());
		if (targetSubmap != null) {
			GConnMap submapLinkNodeConnmap = new GConnMap(submapLinkNode, targetSubmap, link);
			submapLinkNodeMap.replaceLink(link, submapLinkNodeConnmap);
			submapLinkNode.replaceLink(link, submapLinkNodeConnmap);
			targetSubmap.addLink(submapLinkNodeConnmap);
		} else {
			return false;
		}

		// When the far end is not drawn, the raw link is dropped from the upmap node instead.
		if ((!submapLinkNode.isOnUndiscoveredSubmap()) && drawBothEnds)
			createLinkToFollowLinkSymbol(upmapLinkNode, submapLinkNode, link);
		else // throw link away
			upmapLinkNode.removeLink(link);

		return true;
	}

	private static boolean createIntersubmapLink(final GConnLink link, final GDevice device1, final GDevice device2) {
		return createIntersubmapLink(link, device1, device2, true);
	}

	private static boolean createIntersubmapLink(final GConnLink link, final GDevice device1, final GDevice device2,
			final boolean drawBothEnds) {
		boolean retVal = true;

		/*
		 * If either node is on an undiscovered sub-map, drop the link from
		 * both nodes.
		 */
		if (device2.isOnUndiscoveredSubmap() || device1.isOnUndiscoveredSubmap()) {
			device1.removeLink(link);
			device2.removeLink(link);
			return false;
		}

		Vector dev1Path = device1.findPathToRoot();
		Vector dev2Path = device2.findPathToRoot();
		GMap submapsMap = findISMCommonParent(dev1Path, dev2Path);
		GConnMap intersubmapLink = null;

		// When the common map is its own parent map, no submap-to-submap link is made and only
		// follow-link symbols are created.
		if (!submapsMap.equals(submapsMap.getParentMap())) {
			int dev1ParentIndex = getMapIndex(dev1Path, submapsMap);
			int dev2ParentIndex = getMapIndex(dev2Path, submapsMap);
			// Index - 1 is the map one step toward the device from the common map, that is, each
			// device's submap directly inside it.
			GMap device1TargetSubmap = (GMap) dev1Path.elementAt(dev1ParentIndex - 1);
			GMap device2TargetSubmap = (GMap) dev2Path.elementAt(dev2ParentIndex - 1);

			submapsMap.addLink2(link);
			GSubMap targetSubmap1;
			GSubMap targetSubmap2;
			GNetObject targetObj1 = submapsMap.findCurrentMapOnly(device1TargetSubmap.getDatabaseItemID());
			GNetObject targetObj2 = submapsMap.findCurrentMapOnly(device2TargetSubmap.getDatabaseItemID());

			// fall back to a search beyond the current map
			if (targetObj1 == null)
				targetObj1 = submapsMap.find(device1TargetSubmap.getDatabaseItemID());
			if (targetObj2 == null)
				targetObj2 = submapsMap.find(device2TargetSubmap.getDatabaseItemID());

			if ((targetObj1 != null) && (targetObj2 != null)) {
				targetSubmap1 = (GSubMap) targetObj1;
				targetSubmap2 = (GSubMap) targetObj2;

				intersubmapLink = new GConnMap(targetSubmap1, targetSubmap2, link);
				submapsMap.replaceLink(link, intersubmapLink);
				targetSubmap1.addLink(intersubmapLink);
				targetSubmap2.addLink(intersubmapLink);
			} else {
				device1.removeLink(link);
				device2.removeLink(link);
				return false;
			}

		}

		retVal = createLinkToFollowLinkSymbol(device1, device2, link);

		if (drawBothEnds) 
		{
			// &= does not short-circuit, so the second follow-link symbol is still created if the
			// first one failed.
			retVal &= createLinkToFollowLinkSymbol(device2, device1, link);
		} 
		else // throw link away
			device2.removeLink(link);
		return retVal;
	}

	/**
	 * Draw a link that will follow an up map from one node to the parent of
	 * another node. The "follow link" cannot be drawn if the node that is to be
	 * replaced with the "follow link symbol" is on an undiscovered submap.
	 * 
	 * @param nodeToConnectToFollowLink
	 * @param nodeToBeReplacedWithFollowLink
	 * @param origLink
	 * @return true if the follow link was created
	 */
	public static boolean createLinkToFollowLinkSymbol(final GNode nodeToConnectToFollowLink,
			final GNode nodeToBeReplacedWithFollowLink, final GConnLink origLink) {
		if (nodeToBeReplacedWithFollowLink.isOnUndiscoveredSubmap()) {
			nodeToConnectToFollowLink.removeLink(origLink);
			return false;
		}

		GMap currentMap = nodeToConnectToFollowLink.getParentMap();
		// An existing up-map symbol for that node is reused, so several links share one symbol. A
		// new one takes the next view index and the connecting node's level.
		GUpMap followLink = currentMap.findGup(nodeToBeReplacedWithFollowLink);

		if (followLink == null) {
			followLink = GUpMapFactory.createUpMap();
			ViewItemID viewItemID = new ViewUpMapID();
			viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
			followLink.setViewItemID(viewItemID);
			currentMap.addNode(followLink);
			followLink.setLevel(nodeToConnectToFollowLink.getLevel());
		}

		GConnMap linkToFollowLink = new GConnMap(nodeToConnectToFollowLink, followLink, origLink);
		currentMap.addLink(linkToFollowLink);
		nodeToConnectToFollowLink.replaceLink(origLink, linkToFollowLink);
		followLink.addLink(linkToFollowLink);

		return true;
	}

	/**
	 * Create a new subnet node from the subnet in the top level map that
	 * holds the target node.
	 * 
	 * @param targetNode
	 *   GNode we are linking to. It should contain a mask value
	 * @return GBTSubnet
	 */
	private static GBTSubnet createSubnet(final GNode targetNode) {
		GMap topMap = targetNode.getTopLevelMap();
		GBTSubnet candidateSubnet = findSubnet(topMap, targetNode);

		return new GBTSubnet(candidateSubnet);

	}

	/**
	 * Create a link from a router to a subnet specified.
	 * 
	 * @param routerNode
	 *   This is a router node, and we are creating a link from it.
	 * @param origLink
	 *   This is the link we need to replace
	 * @return true if the link was created
	 */
	public static boolean createLinkFromRouterToDifferentSubnet(final GNode routerNode, final GConnLink origLink) {
		GNode remoteNode;
		GBTSubnet subnetNode;
		GConnMap linkToSubnet;

		GMap currentMap = routerNode.getParentMap();
		remoteNode = origLink.getOtherNode(routerNode);

		if (remoteNode.isOnUndiscoveredSubmap()) {
			routerNode.removeLink(origLink);
			remoteNode.removeLink(origLink);
			return false;
		}

		// A subnet node already in the router's map is reused. Otherwise one is copied from the
		// top-level map and given a new view index.
		subnetNode = findSubnet(currentMap, remoteNode);

		if (subnetNode == null) {
			subnetNode = createSubnet(remoteNode);

			ViewItemID viewItemID = new ViewSubNetID();
			viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
			subnetNode.setViewItemID(viewItemID);
			currentMap.addNode(subnetNode);
		}

		linkToSubnet = new GConnMap(routerNode, subnetNode, origLink);
		currentMap.addLink(linkToSubnet);
		routerNode.replaceLink(origLink, linkToSubnet);

		subnetNode.addLink(linkToSubnet);

		// The remote end drops the original link; only the router keeps a connection, now to the
		// subnet.
		remoteNode.removeLink(origLink);

		return true;
	}

	private static boolean isIntersubmapLink(final GNode device1, final GNode device2) {
		return ((!device1.doesPathExistToNode(device2)) && (!device2.doesPathExistToNode(device1)));
	}
}
