/*
 * Positions a new node, or a group of nodes, on the map next to an existing central node so that
 * the group avoids other placed nodes and, where it can, existing links. The public placeNodeGroup
 * stores the map, the group, the group's bounding rectangle and the central node in static fields,
 * and every helper reads them, so the helpers give meaningful results only after that call has set
 * them. If the central node has placed neighbours, it measures each neighbour's clockwise angle
 * around the centre and sorts the neighbours by it. It then works out the angular gap after each
 * one, walks outward along each gap's bisector until the group fits, and picks the closest fit,
 * preferring fits that cross no links. With no placed neighbours it probes outward along the four
 * axes instead, and in both cases it shifts the whole group as one unit and then recalculates its
 * link end points.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class GRadialPlacer {

    /**
     * Map whose nodes and links are tested for collisions and link crossings; set on each call to
     * the public placeNodeGroup.
     */
    protected static GMap m_currentMap = null;

    /**
     * The nodes being moved; they are skipped by the collision and link-overlap checks and all
     * shifted by one common offset.
     */
    protected static Vector m_nodeGroupToBePlaced = null;
    /**
     * Bounding rectangle of the whole group taken before anything moves; its size is the footprint
     * of each candidate position and its centre is the reference point for the final shift.
     */
    protected static BoundRect m_nodeGroupToBePlacedBoundRect = null;

    /**
     * Central node whose centre is the origin of every radial, angle and axis search.
     */
    protected static GNode m_nodeToConnectTo = null;

    /**
     * Working record for one placed neighbour: its offset from the central node, its angle, the
     * gap to the next neighbour clockwise, and the best candidate placement found in that gap.
     */
    protected static class NodeDetails {
        // Angle is measured clockwise from North
        // and calculated using if-else structure in
        // calculateAngles(...) method

        public NodeDetails() {
        }

        /**
         * x and y are the neighbour's centre minus the central node's centre, as computed in
         * calculateAngles.
         */
        public NodeDetails(GNode n, float x, float y) {
            dx = x;
            dy = y;
            node = n;
        }

        /**
         * Debug text listing every computed field of this record.
         */
        public String toString() {
            return node.getName() + " dx: " + dx + " dy: " + dy + " rotation: " + clockwiseRotationFromNorth + " clockwise gap: "
                    + clockwiseInterRadialGap + " closest possible new:" + closestPossibleDistanceForNewNode + " closest possible centre: "
                    + closestPossibleCentreForNewNode + " rotation of added node: " + rotationAdjacentAddedAt + " overlapped links: "
                    + overlappedLinks;
        }

        public GNode node;
        public float dx, dy;
        /**
         * Lies in [0, 360); 0 points along positive y and 90 along positive x, which is how
         * calculateAngles and calculateCentrePoint both treat it.
         */
        public float clockwiseRotationFromNorth;
        /**
         * Degrees from this radial to the next radial clockwise; for the last neighbour it wraps
         * past 360 to the first, so the gaps of one call always sum to 360.
         */
        public float clockwiseInterRadialGap;

        // These fields store the closest possible distance from the centre of the
        // central node where a new node could be placed in the gap after the radial
        // represented by the NodeDetails object, and the centre point of that placement.
        public float closestPossibleDistanceForNewNode;
        public Point2D closestPossibleCentreForNewNode;

        // The number of links that will be overlapped by
        // the group of nodes being placed, from being inserted to this
        // place.
        public int overlappedLinks;

        // Stores the rotation from the north position on the node where the
        // new group of nodes will be placed, from this radial gap.
        public float rotationAdjacentAddedAt;
    }

    /**
     * Wraps the single node in a one-element group so that single and group placements share one
     * path.
     */
    public static void placeNode(GNode nodeToConnectTo, GNode newNodeGraphicalObject, GMap currentMap) {

        Vector group = new Vector();
        group.add(newNodeGraphicalObject);

        placeNodeGroup(nodeToConnectTo, group, currentMap);

    }

    /**
     * Order matters here: the statics must be set before any helper runs, and the group's bounding
     * rectangle must be taken before any node is moved, because the final shift is measured from
     * its centre.
     */
    public static void placeNodeGroup(GNode nodeToConnectTo, Vector nodeGroupToBePlaced, GMap currentMap) {

        m_currentMap = currentMap;

        m_nodeGroupToBePlaced = nodeGroupToBePlaced;
        m_nodeGroupToBePlacedBoundRect = GMap.getBoundRectOfNodes(m_nodeGroupToBePlaced);

        m_nodeToConnectTo = nodeToConnectTo;

        Vector nodesAlreadyConnected = getConnectedNodes();

        getNodeDistances(nodesAlreadyConnected);

        Hashtable nodeDetails = getNodeAngles(nodesAlreadyConnected);

        NodeDetails optimalNode;

        // Empty when the central node has no placed neighbour apart from itself, so there is no
        // radial to bisect and the axis search is used instead.
        if (nodeDetails.size() > 0) {
            optimalNode = determineOptimalInterRadialGap(nodeDetails);

            placeNodeGroup(optimalNode.closestPossibleCentreForNewNode);
        } else {
            attachToUnconnectedNode();
        }

        // Need to update positions of links connected to node group to be placed
        updatePositionsOfLinksConnectedToGroupOfNodesToBePlaced();

    }

    /**
     * Shifts every group node by the same offset, so the group keeps its internal layout. Example:
     * group rectangle centred at (10, 10) and target (100, 40) gives an offset of (90, 30), so a
     * member at (5, 12) moves to (95, 42).
     */
    private static void placeNodeGroup(Point2D groupCentre) {

        float xOffset = groupCentre.x - m_nodeGroupToBePlacedBoundRect.getCenterX();
        float yOffset = groupCentre.y - m_nodeGroupToBePlacedBoundRect.getCenterY();

        Point2D currentNodeCentre = new Point2D();

        for (Iterator iNodes = m_nodeGroupToBePlaced.iterator(); iNodes.hasNext();) {
            GNode nodeToMove = (GNode) iNodes.next();
            nodeToMove.getCenter(currentNodeCentre);
            nodeToMove.placeCenter(currentNodeCentre.x + xOffset, currentNodeCentre.y + yOffset);
            // Once marked placed, these nodes count as obstacles in later placements after they
            // stop being part of the group being placed.
            nodeToMove.setPlaced(true);
        }
    }

    /**
     * Must run after the move, because link end points depend on node centres; without it, links
     * drawn to the group would still end at the old positions.
     */
    protected static void updatePositionsOfLinksConnectedToGroupOfNodesToBePlaced() {

        GNode node;
        GConnLink link;

        for (Iterator iNodes = m_nodeGroupToBePlaced.iterator(); iNodes.hasNext();) {
            node = (GNode) iNodes.next();

            for (int i = 0; i < node.getNumLinks(); i++) {
                link = node.getLink(i);
                link.calcPoints(); // calculate the points on the ends of the links based on the node centres
            }
        }
    }

    /**
     * Collects the distinct placed neighbours of the central node. A link whose other end has the
     * central node's own view item id is skipped, a neighbour joined by two links is added once,
     * and unplaced neighbours are left out because they have no real position to define a radial.
     */
    protected static Vector getConnectedNodes() {

        Vector nodesAlreadyConnected = new Vector();
        GConnLink thisLink = null;
        GNode otherEndNode = null;

        for (int i = 0; i < m_nodeToConnectTo.getNumLinks(); i++) {

            thisLink = m_nodeToConnectTo.getLink(i);
            otherEndNode = thisLink.getOtherNode(m_nodeToConnectTo);

            if (otherEndNode.getViewItemID().getId() == m_nodeToConnectTo.getViewItemID().getId()) {
                ;
            } else if (!nodesAlreadyConnected.contains(otherEndNode) && otherEndNode.getPlaced()) {
                nodesAlreadyConnected.addElement(otherEndNode);
            }
        }
        return nodesAlreadyConnected;
    }

    /**
     * Works in two passes. First, for each gap it finds the nearest fitting centre on the gap's
     * bisector and records that centre's distance and link crossings. Then it picks the winning
     * gap from those records.
     */
    protected static NodeDetails determineOptimalInterRadialGap(Hashtable nodeDetails) {
        // Scroll through and determine optimal radial gap to insert new node group

        Enumeration nodeEnumeration = nodeDetails.elements();

        BoundRect centralNodeBoundRect = m_nodeToConnectTo.getBoundRect();
        float centralNodeDiagonalLength = getDiagonalLength(centralNodeBoundRect);
        float nodeToPlaceDiagonalLength = getDiagonalLength(m_nodeGroupToBePlacedBoundRect);

        NodeDetails nodeUnderConsideration;

        while (nodeEnumeration.hasMoreElements()) {

            nodeUnderConsideration = (NodeDetails) nodeEnumeration.nextElement();

            // Drop node in the gap on a line half way between the rotations of the two adjacent nodes
            float angleOfPotentialNewRadial = (nodeUnderConsideration.clockwiseRotationFromNorth + (0.5F * nodeUnderConsideration.clockwiseInterRadialGap));

            // Happens when the gap crosses north, for example a last radial at 350 with a 40
            // degree gap gives 370, which becomes 10.
            if (angleOfPotentialNewRadial > 360) {
                angleOfPotentialNewRadial = angleOfPotentialNewRadial - 360;
            }

            boolean potentialCentreForNewNodeFound = false;
            // The first try sits one central-node diagonal from the centre, and each retry steps
            // out by one group diagonal. Example: diagonals of 50 and 30 try distances 50, 80, 110
            // and so on.
            float distanceAlongRadial = 1.0F * centralNodeDiagonalLength;
            Point2D potentialCentrePoint = calculateCentrePoint(distanceAlongRadial, angleOfPotentialNewRadial, m_nodeToConnectTo);
            BoundRect imaginaryRect;

            while (!potentialCentreForNewNodeFound) {

                // Check whether the boundary box around the new node would overlap an existing node
                imaginaryRect = getBoundRectWithCentre(potentialCentrePoint, m_nodeGroupToBePlacedBoundRect, 1.0F);

                if (overlapsExistingMapItem(imaginaryRect)) {
                    distanceAlongRadial = distanceAlongRadial + nodeToPlaceDiagonalLength;

                    potentialCentrePoint = calculateCentrePoint(distanceAlongRadial, angleOfPotentialNewRadial, m_nodeToConnectTo);

                    // See if this node placement works...
                } else { // doesn't overlap, so is acceptable
                    nodeUnderConsideration.closestPossibleCentreForNewNode = potentialCentrePoint;
                    Point2D centralNodeCentre = new Point2D();
                    m_nodeToConnectTo.getCenter(centralNodeCentre);
                    nodeUnderConsideration.closestPossibleDistanceForNewNode = getPointSeparation(potentialCentrePoint, centralNodeCentre);
                    nodeUnderConsideration.rotationAdjacentAddedAt = angleOfPotentialNewRadial;

                    // Link crossings are counted only for the accepted position, not for rejected
                    // ones.
                    nodeUnderConsideration.overlappedLinks = countLinksOverlapped(imaginaryRect);

                    potentialCentreForNewNodeFound = true;
                }
            }
        }

        Collection nodesInHashtable = nodeDetails.values();
        Iterator i = nodesInHashtable.iterator();

        boolean started = false;
        boolean foundFirstNodeWithoutLinkOverlaps = false;
        // Distances are cut to whole units before comparing, so candidates within the same unit
        // tie, and the wider gap then wins.
        int closestPossible = 0;
        int compromisedClosestPossible = 0;
        int closestPossibleDistanceFromThisNode;

        // Two basic sorting models are actually being used here.
        // One only considers radial gaps that will not overlap any links;
        // it is used when some, but not all, gaps would overlap links.
        // The other ignores link overlaps and is used when either none
        // or all of the potential radial gaps would overlap links.

        NodeDetails bestNode = null; // will store the best option regardless of link overlaps
        NodeDetails compromisedBestNode = null; // will store the best option that does not overlap links

        // Both flags start true and each record clears one of them, so at the end at most one can
        // still be true, and both are false only for a mix of crossing and non-crossing
        // candidates.
        boolean allPossiblesOverlapLinks = true;
        boolean noPossiblesOverlapLinks = true;

        while (i.hasNext()) {
            NodeDetails thisNode = (NodeDetails) i.next();

            closestPossibleDistanceFromThisNode = (int) thisNode.closestPossibleDistanceForNewNode;

            if (thisNode.overlappedLinks != 0) {
                noPossiblesOverlapLinks = false;
            } else {
                allPossiblesOverlapLinks = false;
            }

            // The first record seeds bestNode, and also compromisedBestNode if it crosses no
            // links.
            if (!started) {
                closestPossible = closestPossibleDistanceFromThisNode;
                bestNode = thisNode;
                if (thisNode.overlappedLinks == 0) {
                    compromisedClosestPossible = closestPossibleDistanceFromThisNode;
                    compromisedBestNode = thisNode;
                    foundFirstNodeWithoutLinkOverlaps = true;
                }
                started = true;
            } else {
                if (closestPossibleDistanceFromThisNode < closestPossible) {
                    closestPossible = closestPossibleDistanceFromThisNode;
                    bestNode = thisNode;
                } else if (closestPossibleDistanceFromThisNode == closestPossible) {
                    // A tie goes to the wider gap; with equal gaps the record met first in
                    // Hashtable iteration order stays.
                    if (thisNode.clockwiseInterRadialGap > bestNode.clockwiseInterRadialGap) {
                        bestNode = thisNode;
                    }
                }

                if (thisNode.overlappedLinks == 0) {

                    if (!foundFirstNodeWithoutLinkOverlaps) {
                        foundFirstNodeWithoutLinkOverlaps = true;
                        compromisedClosestPossible = closestPossibleDistanceFromThisNode;
                        compromisedBestNode = thisNode;
                    } else {
                        if (closestPossibleDistanceFromThisNode < compromisedClosestPossible) {
                            compromisedClosestPossible = closestPossibleDistanceFromThisNode;
                            compromisedBestNode = thisNode;
                        } else if (closestPossibleDistanceFromThisNode == compromisedClosestPossible) {
                            if (thisNode.clockwiseInterRadialGap > compromisedBestNode.clockwiseInterRadialGap) {
                                compromisedBestNode = thisNode;
                            }
                        }

                    }

                }
            }
        }

        // When only some candidates cross links, compromisedBestNode is set and wins even if it
        // lies farther out than bestNode.
        if (noPossiblesOverlapLinks || allPossiblesOverlapLinks) {
            return bestNode;
        } else {
            return compromisedBestNode;
        }

    } // end method determineOptimalInterRadialGap

    /**
     * Fallback for a central node with no placed neighbours: probes outward along four axis
     * directions in fixed steps and places the group at the nearest free spot found.
     */
    protected static void attachToUnconnectedNode() {
        // Search along each axis from the node to connect to for the nearest free position

        Point2D centreOfNodeToConnectTo = new Point2D();
        m_nodeToConnectTo.getCenter(centreOfNodeToConnectTo);

        // nodes and other interfaces are inside a square of length 
        // at least equal to the diagonal.  Therefore a good increment
        // for shifting is twice the length of the diagonal.
        float axisShiftIncrement = 2 * getDiagonalLength(m_nodeToConnectTo.getBoundRect());
        float distanceShifted;

        float nearestPlacementNorth = 0;
        float nearestPlacementEast = 0;
        float nearestPlacementSouth = 0;
        float nearestPlacementWest = 0;

        Point2D nearestCentreNorth = new Point2D();
        Point2D nearestCentreEast = new Point2D();
        Point2D nearestCentreSouth = new Point2D();
        Point2D nearestCentreWest = new Point2D();

        BoundRect potentialPlacementRect = new BoundRect();

        boolean suitablePlacementFound;

        Point2D potentialCentrePoint = new Point2D();

        // look north
        suitablePlacementFound = false;
        distanceShifted = 0;
        potentialCentrePoint.x = centreOfNodeToConnectTo.x;
        // North here means decreasing y; the first candidate sits one step away from the centre.
        potentialCentrePoint.y = centreOfNodeToConnectTo.y - axisShiftIncrement;

        while (suitablePlacementFound != true) {
            // After n tries the candidate lies n steps from the centre, so distanceShifted holds n
            // times the step.
            distanceShifted = distanceShifted + axisShiftIncrement;

            potentialPlacementRect = getBoundRectWithCentre(potentialCentrePoint, m_nodeGroupToBePlacedBoundRect, 1.0F);

            if (overlapsExistingMapItem(potentialPlacementRect)) {
                potentialCentrePoint.y = potentialCentrePoint.y - axisShiftIncrement;
            } else {
                suitablePlacementFound = true;
                nearestPlacementNorth = distanceShifted;
                nearestCentreNorth = new Point2D(potentialCentrePoint.x, potentialCentrePoint.y);
            }
        }

        // look east
        potentialCentrePoint.x = centreOfNodeToConnectTo.x + axisShiftIncrement;
        potentialCentrePoint.y = centreOfNodeToConnectTo.y;

        suitablePlacementFound = false;
        distanceShifted = 0;

        while (suitablePlacementFound != true) {
            distanceShifted = distanceShifted + axisShiftIncrement;

            potentialPlacementRect = getBoundRectWithCentre(potentialCentrePoint, m_nodeGroupToBePlacedBoundRect, 1.0F);

            if (overlapsExistingMapItem(potentialPlacementRect)) {
                potentialCentrePoint.x = potentialCentrePoint.x + axisShiftIncrement;
            } else {
                suitablePlacementFound = true;
                nearestPlacementEast = distanceShifted;
                nearestCentreEast = new Point2D(potentialCentrePoint.x, potentialCentrePoint.y);
            }
        }

        // look south
        potentialCentrePoint.x = centreOfNodeToConnectTo.x;
        // South means increasing y.
        potentialCentrePoint.y = centreOfNodeToConnectTo.y + axisShiftIncrement;

        suitablePlacementFound = false;
        distanceShifted = 0;

        while (suitablePlacementFound != true) {
            distanceShifted = distanceShifted + axisShiftIncrement;

            potentialPlacementRect = getBoundRectWithCentre(potentialCentrePoint, m_nodeGroupToBePlacedBoundRect, 1.0F);

            if (overlapsExistingMapItem(potentialPlacementRect)) {
                potentialCentrePoint.y = potentialCentrePoint.y + axisShiftIncrement;
            } else {
                suitablePlacementFound = true;
                nearestPlacementSouth = distanceShifted;
                nearestCentreSouth = new Point2D(potentialCentrePoint.x, potentialCentrePoint.y);
            }
        }

        // look west
        potentialCentrePoint.x = centreOfNodeToConnectTo.x - axisShiftIncrement;
        potentialCentrePoint.y = centreOfNodeToConnectTo.y;

        suitablePlacementFound = false;
        distanceShifted = 0;

        while (suitablePlacementFound != true) {
            distanceShifted = distanceShifted + axisShiftIncrement;

            potentialPlacementRect = getBoundRectWithCentre(potentialCentrePoint, m_nodeGroupToBePlacedBoundRect, 1.0F);

            if (overlapsExistingMapItem(potentialPlacementRect)) {
                potentialCentrePoint.x = potentialCentrePoint.x - axisShiftIncrement;
            } else {
                suitablePlacementFound = true;
                nearestPlacementWest = distanceShifted;
                nearestCentreWest = new Point2D(potentialCentrePoint.x, potentialCentrePoint.y);
            }
        }

        // Pick the nearest of nodes found in each direction
        float closestPossiblePlacement = nearestPlacementNorth;
        Point2D centrePointChosen = nearestCentreNorth;

        // The comparisons are strict, so ties keep the earlier direction in the order north, east,
        // south, west. Example: north 200, east 100, south 100, west 300 picks east.
        if (nearestPlacementNorth > nearestPlacementEast) {
            closestPossiblePlacement = nearestPlacementEast;
            centrePointChosen = nearestCentreEast;
        }

        if (nearestPlacementSouth < closestPossiblePlacement) {
            closestPossiblePlacement = nearestPlacementSouth;
            centrePointChosen = nearestCentreSouth;
        }

        if (nearestPlacementWest < closestPossiblePlacement) {
            centrePointChosen = nearestCentreWest;
        }

        placeNodeGroup(centrePointChosen);

    } // end of attachToUnconnectedNode method

    /**
     * Counts map links that have both ends placed, are not attached to any group node, and cross
     * the given rectangle.
     */
    protected static int countLinksOverlapped(BoundRect rect) {

        int overlappedLinks = 0;

        GConnLink thisLink;
        int linksOnMap = m_currentMap.getNumLinks();

        for (int i = 0; i < linksOnMap; i++) {

            thisLink = m_currentMap.getLink(i);

            // an artefact of the design is that a new node is placed as a child
            // of one of the nodes already connected and the link is "opened using the
            // menu".  Thus the link does not exist until after the node has been placed.
            // However, the node is visible.  This test is included so that
            // a new link connected to the node already on the map is not counted
            // as an overlap when a second node is opened from the same
            // existing node.

            if (isLinkConnectedToAnyOfTheGroupOfNodesToBePlaced(thisLink)) {
                //  continue on with next link
            } else if (thisLink.getNode1().getPlaced() && thisLink.getNode2().getPlaced()) {
                // Check for overlap
                if (rect.intersectsLine(thisLink.getPoint1().x, thisLink.getPoint1().y, thisLink.getPoint2().x, thisLink.getPoint2().y)) {
                    overlappedLinks++;
                }
            }

        }

        return overlappedLinks;
    }

    /**
     * Compares each end of the link with equals against every group member and returns on the
     * first match.
     */
    private static boolean isLinkConnectedToAnyOfTheGroupOfNodesToBePlaced(GConnLink link) {

        Iterator iNodes = m_nodeGroupToBePlaced.iterator();
        while (iNodes.hasNext()) {
            GNode node = (GNode) iNodes.next();

            if (link.getNode1().equals(node)) {
                return true;
            }
            if (link.getNode2().equals(node)) {
                return true;
            }
            // if the link is not joined to the node in question try the next
        }

        return false;
    }

    /**
     * Returns true at the first placed node outside the group whose rectangle intersects br. Group
     * members are skipped so the group does not collide with its own current position.
     */
    protected static boolean overlapsExistingMapItem(BoundRect br) {

        boolean retval = false;
        GNode thisNode;
        int numberOfNodes = m_currentMap.getNumNodes();

        for (int i = 0; i < numberOfNodes; i++) {
            thisNode = m_currentMap.getNode(i);

            if (!thisNode.getPlaced()) {
                // do nothing
            } else if (m_nodeGroupToBePlaced.contains(thisNode)) {
                // do nothing
            } else if (thisNode.getBoundRect().intersects(br)) {
                retval = true;
                break;
            }

        }

        return retval;

    }

    /**
     * Example: a 40 by 20 rectangle, centre (100, 50) and multiplier 1 give corners (80, 40) and
     * (120, 60).
     */
    protected static BoundRect getBoundRectWithCentre(Point2D centre, BoundRect originalBoundRect, float multiplier) {

        // Form a boundary box around the position to be considered
        float xmin = centre.x - (originalBoundRect.width() / 2.0F) * multiplier;
        float xmax = centre.x + (originalBoundRect.width() / 2.0F) * multiplier;
        float ymin = centre.y - (originalBoundRect.height() / 2.0F) * multiplier;
        float ymax = centre.y + (originalBoundRect.height() / 2.0F) * multiplier;
        return new BoundRect(xmin, ymin, xmax, ymax);

    }

    /**
     * Turns the clockwise-from-north angle into a standard angle of 90 minus the given angle, then
     * offsets from the central node's centre. Example: angle 90, distance 100 and centre (10, 20)
     * give (110, 20).
     */
    protected static Point2D calculateCentrePoint(float distanceAlongRadial, float angleOfRadial, GNode nodeToConnectTo) {

        float x, y;

        float theta = (float) java.lang.Math.toRadians(90 - angleOfRadial);

        x = distanceAlongRadial * (float) Math.cos(theta);
        y = distanceAlongRadial * (float) Math.sin(theta);

        Point2D centralNodeCentre = new Point2D();
        nodeToConnectTo.getCenter(centralNodeCentre);
        x = x + centralNodeCentre.x;
        y = y + centralNodeCentre.y;

        return new Point2D(x, y);
    }

    /**
     * The sort must come before the gap calculation, which assumes ascending angles. Records are
     * keyed by view item id, so neighbours sharing an id overwrite each other and leave fewer gaps
     * to choose from.
     */
    protected static Hashtable getNodeAngles(Vector nodesAlreadyConnected) {
        Hashtable htable = new Hashtable();

        Point2D centralNodeCentre = new Point2D();
        m_nodeToConnectTo.getCenter(centralNodeCentre);

        Vector allAttachedNodes = calculateAngles(nodesAlreadyConnected);

        sortByClockwiseRotationFromNorth(allAttachedNodes);

        calculateInterRadialGaps(allAttachedNodes);

        NodeDetails thisNode;

        for (int i = 0; i < allAttachedNodes.size(); i++) {
            thisNode = (NodeDetails) allAttachedNodes.elementAt(i);
            htable.put(new Integer(thisNode.node.getViewItemID().getId()), thisNode);
        }

        return htable;
    }

    /**
     * Precondition: the vector is sorted by ascending angle. Example: angles 30, 120 and 300 give
     * gaps 90, 180 and 90; a single neighbour gets a 360 degree gap.
     */
    protected static void calculateInterRadialGaps(Vector attachedNodes) {
        float gapDegrees;

        for (int i = 0; i < attachedNodes.size(); i++) {
            // looping through the attachedNodes vector
            NodeDetails thisNode = (NodeDetails) attachedNodes.elementAt(i);
            NodeDetails nextNode = null;

            if (i < attachedNodes.size() - 1) { // true until finds last
                nextNode = (NodeDetails) attachedNodes.elementAt(i + 1);
                gapDegrees = nextNode.clockwiseRotationFromNorth - thisNode.clockwiseRotationFromNorth;
            } else { // this is the last node, so wrap around to the first
                nextNode = (NodeDetails) attachedNodes.elementAt(0);
                gapDegrees = 360 - thisNode.clockwiseRotationFromNorth + nextNode.clockwiseRotationFromNorth;
            }
            thisNode.clockwiseInterRadialGap = gapDegrees;
        }
    }

    /**
     * Picks the arctangent form for each sign quadrant of the offset. Example: an offset of (1,
     * -1) gives 45 plus 90, which is 135. An offset of (0, -1) divides by zero in double, giving
     * negative infinity, an arctangent of -90 and an angle of 180. Coincident centres get 0.
     */
    protected static Vector calculateAngles(Vector nodesAlreadyConnected) {

        NodeDetails createdNodeDetails;
        float dx;
        float dy;
        GNode thisNode;

        Vector nodes = new Vector();

        Point2D thisNodeCentre;
        Point2D centralNodeCentre = new Point2D();
        m_nodeToConnectTo.getCenter(centralNodeCentre);

        for (int i = 0; i < nodesAlreadyConnected.size(); i++) {
            thisNode = (GNode) nodesAlreadyConnected.elementAt(i);
            thisNodeCentre = new Point2D();
            thisNode.getCenter(thisNodeCentre);

            dx = thisNodeCentre.x - centralNodeCentre.x;
            dy = thisNodeCentre.y - centralNodeCentre.y;

            createdNodeDetails = new NodeDetails(thisNode, dx, dy);

            if (dx >= 0 && dy >= 0) {
                if (dx == 0 && dy == 0) {
                    createdNodeDetails.clockwiseRotationFromNorth = 0;
                } else {
                    createdNodeDetails.clockwiseRotationFromNorth = (float) (java.lang.Math.toDegrees(java.lang.Math.atan((double) dx / dy)));
                }
            } else if (dx >= 0 && dy < 0) {
                createdNodeDetails.clockwiseRotationFromNorth = (float) (java.lang.Math.toDegrees(java.lang.Math.atan((double) dy / dx)) * -1) + 90;
            } else if (dx < 0 && dy < 0) {
                createdNodeDetails.clockwiseRotationFromNorth = 270 - (float) (java.lang.Math.toDegrees(java.lang.Math.atan((double) dy / dx)));
            } else if (dx < 0 && dy >= 0) {
                createdNodeDetails.clockwiseRotationFromNorth = 360 - (float) (java.lang.Math.toDegrees(java.lang.Math.atan((double) dx / dy)) * -1);
            }

            nodes.addElement(createdNodeDetails);
        }
        return nodes;

    }

    /**
     * Exchange sort: it compares each slot with every later slot and swaps them with remove and
     * insert pairs, which leaves the size unchanged, so the outer slot ends up holding the
     * smallest remaining angle.
     */
    protected static void sortByClockwiseRotationFromNorth(Vector nodes) {
        // sorts into ascending clockwise rotation from north

        NodeDetails outerNodeDetails;
        NodeDetails innerNodeDetails;

        for (int outer = 0; outer < nodes.size(); outer++) {
            for (int inner = outer + 1; inner < nodes.size(); inner++) {
                outerNodeDetails = (NodeDetails) nodes.elementAt(outer);
                innerNodeDetails = (NodeDetails) nodes.elementAt(inner);

                if (outerNodeDetails.clockwiseRotationFromNorth > innerNodeDetails.clockwiseRotationFromNorth) {
                    nodes.removeElementAt(inner);
                    nodes.insertElementAt(outerNodeDetails, inner);
                    nodes.removeElementAt(outer);
                    nodes.insertElementAt(innerNodeDetails, outer);
                }
            }
        }
    }

    /**
     * Maps each neighbour's view item id to its straight-line distance from the central node.
     */
    protected static Hashtable getNodeDistances(Vector nodesAlreadyConnected) {

        Hashtable htable = new Hashtable();

        GNode thisNode;

        for (int i = 0; i < nodesAlreadyConnected.size(); i++) {
            thisNode = (GNode) nodesAlreadyConnected.elementAt(i);
            htable.put(new Integer(thisNode.getViewItemID().getId()), new Float(getNodeSeparation(thisNode, m_nodeToConnectTo)));

        }

        return htable;
    }

    /**
     * Euclidean distance between the two node centres, using absolute coordinate differences.
     */
    protected static float getNodeSeparation(GNode node1, GNode node2) {
        float dx, dy;
        Point2D node1Centre = new Point2D();
        Point2D node2Centre = new Point2D();

        node1.getCenter(node1Centre);
        node2.getCenter(node2Centre);

        if (node1Centre.x > node2Centre.x) {
            dx = node1Centre.x - node2Centre.x;
        } else {
            dx = node2Centre.x - node1Centre.x;
        }

        if (node1Centre.y > node2Centre.y) {
            dy = node1Centre.y - node2Centre.y;
        } else {
            dy = node2Centre.y - node1Centre.y;
        }

        return (float) java.lang.Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Example: a 30 by 40 rectangle has a diagonal of 50.
     */
    protected static float getDiagonalLength(BoundRect b) {

        float distance = (float) java.lang.Math.sqrt((b.width() * b.width()) + (b.height() * b.height()));

        return distance;
    }

    /**
     * Straight-line distance between two points; it records how far a chosen candidate centre lies
     * from the central node.
     */
    protected static float getPointSeparation(Point2D p1, Point2D p2) {
        float dx, dy;

        if (p1.x > p1.x) {
            dx = p1.x - p2.x;
        } else {
            dx = p2.x - p1.x;
        }

        if (p1.y > p2.y) {
            dy = p1.y - p2.y;
        } else {
            dy = p2.y - p1.y;
        }

        return (float) java.lang.Math.sqrt((dx * dx) + (dy * dy));
    }
}
