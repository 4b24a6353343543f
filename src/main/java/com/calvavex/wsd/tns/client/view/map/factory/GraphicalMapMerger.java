package com.calvavex.wsd.tns.client.view.map.factory;

import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.graph.GRadialPlacer;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * GraphicalMapMerger
 * Places any unplaced nodes of a map and its lower level submaps.
 */
public class GraphicalMapMerger {
    /**
     * Logging fields */
    private static Logger s_logger = Logger.getLogger(GraphicalMapMerger.class.getName());
    
    
    /**************************************************************************
     * createMergedMap
     * This method is called on the parent map and places any unplaced
     * GNode objects on the map.
     * @param parentMap
     **************************************************************************/
    public static void createMergedMap(GMap parentMap){
        /* Place the floaters and unconnected clusters first */
        placeUnplacedUnconnectedSingleNodes(parentMap);
        // The unconnected passes run before the connected ones. Groups with no tie to any placed
        // node are moved whole first, and only then are nodes placed relative to placed
        // neighbours.
        placeUnplacedUnconnectedClusters(parentMap);
        
        // Single nodes whose neighbours are all placed go to the radial placer here. A node with
        // any unplaced neighbour is left for the cluster pass below.
        placeUnplacedConnectedSingleNodes(parentMap);
        placeUnplacedConnectedClusters(parentMap);
    }
    
    /**************************************************************************
     * printUnplacedNodes
     * @param map
     **************************************************************************/
    private static void printUnplacedNodes(GMap map){
        /* Only do this if the map has been discovered, or else won't find
         * the main unplaced nodes on this map */
        if(GraphicalMapFactory.isMapUndiscovered(map)){
            return;
        }
        for(int i=0; i<map.getNumNodes(); i++){
            GNode node = map.getNode(i);
            if(!node.getPlaced()){
                // Logs at DEBUG only; with DEBUG disabled this walk produces no output but still
                // recurses.
                if(s_logger.isEnabledFor(Level.DEBUG)){
                    s_logger.log(Level.DEBUG, node.getName() + " not placed on map " + map.getName() + " " + node.getBoundRect());
                }
            }
            if(node instanceof GSubMap){
                /* Relevant submaps should have been replaced by their actual maps */
                GMap submapMap = ((GSubMap)node).getMap();
                /* If this submap is actually in a lower level then the one 
                 * we are placing nodes on, then recurse down to that level */
                if(map.isHigherLevelThan(submapMap)){
                    printUnplacedNodes(submapMap);
                }
            }
        } 
    }
    
    /**************************************************************************
     * placeUnplacedUnconnectedSingleNodes
     * This method places isolated unplaced nodes - those with no connection to 
     * anything - they are capable of being placed on a line on the bottom
     * map. 
     * @param map
     **************************************************************************/
    private static void placeUnplacedUnconnectedSingleNodes(GMap map){
        /* Only do this if the map has been discovered, or else won't find
         * the main unplaced nodes on this map */
        if(GraphicalMapFactory.isMapUndiscovered(map)){
            // The check is made for each map the recursion reaches, so an undiscovered submap is
            // skipped together with everything below it.
            return;
        }
        
        Vector floaters = new Vector();
        for(int i=0; i<map.getNumNodes(); i++){
            GNode node = map.getNode(i);
            if(!node.getPlaced()){
                if(isFloater(node)){
                    floaters.add(node);
                }
            }
            // Submaps are descended into whether or not the submap node itself is placed.
            if(node instanceof GSubMap){
                /* Relevant submaps should have been replaced by their actual maps */
                GMap submapMap = ((GSubMap)node).getMap();
                /* If this submap is actually in a lower level then the one 
                 * we are placing nodes on, then recurse down to that level */
                if(map.isHigherLevelThan(submapMap)){
                    // Lower levels are handled during the loop, so their floaters are placed
                    // before this map's floaters. This map's floaters are collected across the
                    // whole loop and placed in one call.
                    placeUnplacedUnconnectedSingleNodes(submapMap);
                }
            }            
        }
        
        /* Only bother placing floaters if we actually have any to place. */
        if(floaters.size() != 0){
            map.placeFloaters(floaters);
        }
    } 
    
    /**************************************************************************
     * isFloater
     * @param node
     * @return
     **************************************************************************/
    private static boolean isFloater(GNode node){
        /* A floater is isolated and not connected to anything */
        return node.getNumNodes()==0;
    }
    
    /**************************************************************************
     * placeUnplacedUnconnectedClusters
     * This method finds clusters of unplaced unconnected nodes on the map,
     * these clusters can be moved around and placed successfully.
     * @param map
     **************************************************************************/
    private static void placeUnplacedUnconnectedClusters(GMap map){
        /* Only do this if the map has been discovered, or else won't find
         * the main unplaced nodes on this map */
        if(GraphicalMapFactory.isMapUndiscovered(map)){
            return;
        }
        Vector allClusterNodes = new Vector();
        for(int i=0; i<map.getNumNodes(); i++){
            GNode node = map.getNode(i);
            // Nodes already placed as part of an earlier cluster on this map are skipped, so each
            // cluster is placed only once even though the loop visits every member.
            if(!allClusterNodes.contains(node)){
                if(!node.getPlaced()){
                    /* Floaters have no links on the map and are placed
                     * separately */
                    if(!isFloater(node)){
                        Vector clusterNodes = new Vector();
                        // The caller has already checked that the start node is unplaced; only
                        // neighbours are tested for being placed. A null parent means no neighbour
                        // is skipped.
                        getUnplacedUnconnectedCluster(node, null, clusterNodes);
                        // Empty means the cluster reaches a placed node. Its nodes are not added
                        // to allClusterNodes, so each of them starts the same walk again, fails
                        // again and is left for the connected passes.
                        if(clusterNodes.size() != 0){
                            placeUnplacedUnconnectedCluster(map, clusterNodes);
                            allClusterNodes.addAll(clusterNodes);
                        }
                    }
                }
            }
            if(node instanceof GSubMap){
                /* Relevant submaps should have been replaced by their actual maps */
                GMap submapMap = ((GSubMap)node).getMap();
                /* If this submap is actually in a lower level then the one 
                 * we are placing nodes on, then recurse down to that level */
                if(map.isHigherLevelThan(submapMap)){
                    placeUnplacedUnconnectedClusters(submapMap);
                }
            }
        } 
    }
    
    /**************************************************************************
     * getUnplacedUnconnectedCluster
     * compile a vector of unplaced nodes in the cluster that 
     * originates from currentNode. For this case there is nothing
     * preventing the whole cluster from being moved so we do not care about
     * the links connecting to placed nodes.
     * @param currentNode
     * @param parentNode
     * @param nodesInCluster - return value, emptied if the cluster
     *                         touches a placed node
     **************************************************************************/
    private static void getUnplacedUnconnectedCluster(GNode currentNode, 
            GNode parentNode, 
            Vector nodesInCluster){
        /* If this node has already been checked, ignore it.
         * Add this node to the vector of nodes which can be moved
         * and iterate around its neighbours */
        
        if(nodesInCluster.contains(currentNode)){
            // Stops cycles. A neighbour equal to currentNode is already in the vector, so it also
            // returns here.
            return;
        }
        nodesInCluster.add(currentNode);
        for(int i=0; i<currentNode.getNumNodes(); i++){
            GNode neighbourNode = currentNode.getNode(i);
            // Only the node we came from is skipped. Longer cycles reach a node a second time and
            // are stopped by the contains check at the top. Neighbours come from getNode(i) here,
            // not from links as in getUnplacedConnectedCluster.
            if(parentNode == null || 
               !parentNode.equals(neighbourNode)){
                // One placed neighbour anywhere disqualifies the whole cluster. The vector is
                // cleared, and the empty vector is the failure signal that the callers up the
                // recursion and placeUnplacedUnconnectedClusters act on.
                if(neighbourNode.getPlaced() == true){
                    /* Clear the unplaced nodes and stop checking now this cluster is wrong */
                    nodesInCluster.clear();
                    return;
                }
                getUnplacedUnconnectedCluster(neighbourNode, currentNode, nodesInCluster);
                /* Lazy check for if there was a placed node somewhere in this
                 * cluster */
                if(nodesInCluster.size() == 0){
                    // An empty vector after the recursive call means a deeper node met a placed
                    // neighbour. Returning here stops the remaining neighbours from refilling the
                    // emptied vector and producing a partial cluster.
                    return;
                }
            }
        }
    }
    
    /**************************************************************************
     * placeUnplacedUnconnectedCluster
     * @param map
     * @param clusterNodes
     **************************************************************************/
    private static void placeUnplacedUnconnectedCluster(GMap map, Vector clusterNodes){
        // The guard keeps the name loop and string building off the normal path when DEBUG is
        // disabled.
        if(s_logger.isEnabledFor(Level.DEBUG)){
            s_logger.log(Level.DEBUG, "Placing unconnected cluster on map " + map.getName());
            Iterator iNodes = clusterNodes.iterator();
            while(iNodes.hasNext()){
                GNode node = (GNode)iNodes.next();
                s_logger.log(Level.DEBUG, node.getName());
            }
        }
        map.placeClusterOfUnplacedNodes(clusterNodes);
    }
    
    
    /**************************************************************************
     * placeUnplacedConnectedSingleNodes
     * This method places individual nodes that are connected to placed nodes.
     * @param map
     **************************************************************************/
    private static void placeUnplacedConnectedSingleNodes(GMap map){
        /* Only do this if the map has been discovered, or else won't find
         * the main unplaced nodes on this map */
        if(GraphicalMapFactory.isMapUndiscovered(map)){
            return;
        }
        
        for(int i=0; i<map.getNumNodes(); i++){
            GNode node = map.getNode(i);
            if(!node.getPlaced()){
                /* Only place the node if it connects to placed nodes
                 * but not to unplaced ones */
                if(!isNodeConnectedToAnyUnplacedNodes(node)){
                    /* Now try to get the first connected node that is placed */
                    GNode unplacedNode = node;
                    GNode placedNode = getFirstConnectedPlacedNode(unplacedNode);
                    // Null when no neighbour is placed, for example a node with no neighbours.
                    // Such a node is left as it is by this pass.
                    if(placedNode != null){
                        placeUnplacedNode(unplacedNode, placedNode, map);
                    }
                }
            }
            if(node instanceof GSubMap){
                /* Relevant submaps should have been replaced by their actual maps */
                GMap submapMap = ((GSubMap)node).getMap();
                /* If this submap is actually in a lower level then the one 
                 * we are placing nodes on, then recurse down to that level */
                if(map.isHigherLevelThan(submapMap)){
                    placeUnplacedConnectedSingleNodes(submapMap);
                }
            }
        }
    } 
    
    /**************************************************************************
     * isNodeConnectedToAnyUnplacedNodes
     * This method checks all connecting links on node to see if any
     * are connected to other unplaced nodes.
     * @param node
     * @return
     **************************************************************************/
    private static boolean isNodeConnectedToAnyUnplacedNodes(GNode node){
        // Stays false for a node with no neighbours, so a caller sees no unplaced connection for
        // it.
        boolean isConnectedToAnyUnplacedNodes = false;
        for(int i=0; i<node.getNumNodes(); i++){
            GNode neighbourNode = node.getNode(i);
            /* Skip the node itself, a node can be connected to itself */
            if(!neighbourNode.equals(node)){
                if(!neighbourNode.getPlaced()){
                    isConnectedToAnyUnplacedNodes = true;
                    break;
                }
            }
        }
        return isConnectedToAnyUnplacedNodes;
    }
    
    /**************************************************************************
     * getFirstConnectedPlacedNode
     * This method checks all the connecting links on node to see if any
     * are connected to placed nodes and if so returns the node. If there
     * is more than one placed node the only guarantee you have is that
     * it would be one of them.
     * @param node
     * @return
     **************************************************************************/
    private static GNode getFirstConnectedPlacedNode(GNode node){
        GNode connectedPlacedNode = null;
        for(int i=0; i<node.getNumNodes(); i++){
            // The lowest-index placed neighbour wins, so the choice depends on neighbour order.
            if(node.getNode(i).getPlaced()){
                connectedPlacedNode = node.getNode(i);
                break;
            }
        }
        return connectedPlacedNode;
    }
    
    /**************************************************************************
     * placeUnplacedNode
     * @param unplacedNode
     * @param placedNode
     * @param map
     **************************************************************************/
    private static void placeUnplacedNode(GNode unplacedNode, GNode placedNode, GMap map){

        if(s_logger.isEnabledFor(Level.DEBUG)){
            s_logger.log(Level.DEBUG, "Placing " + unplacedNode.getName() + " around " + placedNode.getName() + " on map " + map.getName());
        }
        GRadialPlacer.placeNode(placedNode, unplacedNode, map);
    }
    
    /**************************************************************************
     * placeUnplacedConnectedClusters
     * This method finds clusters of unplaced nodes connected to the map
     * @param map
     **************************************************************************/
    private static void placeUnplacedConnectedClusters(GMap map){
        /* Only do this if the map has been discovered, or else won't find
         * the main unplaced nodes on this map */
        if(GraphicalMapFactory.isMapUndiscovered(map)){
            return;
        }
        Vector allClusterNodes = new Vector();
        for(int i=0; i<map.getNumNodes(); i++){
            GNode node = map.getNode(i);
            if(!allClusterNodes.contains(node)){
                if(!node.getPlaced()){
                    if(!isFloater(node)){
                        /* Get the vector of unplaced nodes and the links to 
                         * the already placed nodes */
                        Vector nodesInCluster = new Vector();
                        Vector linksToPlacedNodes = new Vector();
                        // This walk follows links and never clears the vector. The start node is
                        // always kept, so nodesInCluster holds at least one node afterwards.
                        getUnplacedConnectedCluster(node, null, nodesInCluster, linksToPlacedNodes);
                        if(nodesInCluster.size() != 0){
                            placeUnplacedConnectedCluster(map, nodesInCluster, linksToPlacedNodes);
                            allClusterNodes.addAll(nodesInCluster);
                        }                        
                    }
                }
            }
            if(node instanceof GSubMap){
                /* Relevant submaps should have been replaced by their actual maps */
                GMap submapMap = ((GSubMap)node).getMap();
                /* If this submap is actually in a lower level then the one 
                 * we are placing nodes on, then recurse down to that level */
                if(map.isHigherLevelThan(submapMap)){
                    placeUnplacedConnectedClusters(submapMap);
                }
            }
        }
    }
    
    /**************************************************************************
     * getUnplacedConnectedCluster
     * compile a vector of unplaced nodes and a vector of connection links to
     * placed nodes in the cluster that originates from currentNode.
     * @param currentNode
     * @param parentNode
     * @param nodesInCluster - return vector, unplaced nodes
     * @param linksToPlacedNodes - return vector, links to placed nodes
     **************************************************************************/
    private static void getUnplacedConnectedCluster(GNode currentNode, 
            GNode parentNode, 
            Vector nodesInCluster,
            Vector linksToPlacedNodes){
        /* If this node has already been checked, ignore it.
         * Add this node to the vector of nodes which can be moved
         * and iterate around its neighbours */
        
        if(nodesInCluster.contains(currentNode)){
            return;
        }
        nodesInCluster.add(currentNode);
        
        /* For this node iterate over all links */
        for(int i=0; i<currentNode.getNumLinks(); i++){
            GConnLink linkToNeighbour = currentNode.getLink(i);
            GNode neighbourNode = linkToNeighbour.getOtherNode(currentNode);
            // Each cluster node is visited once, so each of its links to a placed node is recorded
            // once. Two links to the same placed node give two entries. All links back to the
            // parent are skipped, parallel ones included.
            if(parentNode == null || 
               !parentNode.equals(neighbourNode)){
                if(neighbourNode.getPlaced() == false){
                    getUnplacedConnectedCluster(neighbourNode, currentNode, nodesInCluster,
                                                   linksToPlacedNodes);
                }else{
                    /* Add this link to the vector of links to placed nodes */
                    linksToPlacedNodes.add(linkToNeighbour);
                }
            }
        }
    }
    
    /**************************************************************************
     * placeUnplacedConnectedCluster
     * @param map
     * @param clusterNodes
     * @param linksToPlacedNodes
     **************************************************************************/
    private static void placeUnplacedConnectedCluster(GMap map, Vector clusterNodes, Vector linksToPlacedNodes){
        if(s_logger.isEnabledFor(Level.DEBUG)){
            s_logger.log(Level.DEBUG, "Placing connected cluster on map " + map.getName());
            Iterator iNodes = clusterNodes.iterator();
            while(iNodes.hasNext()){
                GNode node = (GNode)iNodes.next();
                s_logger.log(Level.DEBUG, node.getName());
            }
            s_logger.log(Level.DEBUG, "Links to placed nodes ");
            Iterator iLinks = linksToPlacedNodes.iterator();
            while(iLinks.hasNext()){
                GConnLink link = (GConnLink)iLinks.next();
                s_logger.log(Level.DEBUG, link.getNode1() + "<->" + link.getNode2());
            }
        }
        // The links are the cluster's only ties to already placed nodes. The vector may be empty
        // if nothing in the cluster touches a placed node.
        map.placeClusterOfUnplacedNodes(clusterNodes, linksToPlacedNodes);
    }
}
