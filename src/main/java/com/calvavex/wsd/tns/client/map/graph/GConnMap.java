package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.IHashtable;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectStatus;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Color;
import java.awt.Graphics;
import java.text.MessageFormat;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

// This represents a connection between two objects on one map
// The connection is to one of the icons on the map, and
// it is to a connection on a submap.
// Or, it is a connection on the map and connects to a submap
// Or, it is a connection between two submaps
// The actual object represents the true connection. It contains interfaces and
// connection type. This GConnMap is just one end of the connection
public class GConnMap extends GConnLink
{
	private static Logger s_logger = Logger.getLogger(GConnMap.class.getName());
    // The two nodes at the end of the connection
    GNode node1 = null;
    GNode node2 = null;
    // The actual link that is represented by this connection
    GConnLink actualLink = null;

    // We currently aggregate links if there are multiple links
    // going from a submap to the parent map or the actual node
    protected Vector m_aggregateConnMaps = new Vector();

    // keep track if we've already called calcPoints()
    protected boolean m_forceCalcPoints = true;

    public GConnMap()
    {
        super();
    }

    // Constructs a GConnMap using the object that represents the link
    // The nodes are determined from the link
    public GConnMap(GConnLink objconn)
    {
        // actualLink must be set before deriveStatus() and checkInitialVisibility(), which both
        // read it. The nodes must be set before checkInitialVisibility(), which tests their types.
        super(objconn);
        actualLink = objconn;
        node1 = objconn.getNode1();
        node2 = objconn.getNode2();
        deriveStatus();
        checkInitialVisibility();
    }

    // Creates a connection between two nodes and associates the connection
    // with an actual object
    public GConnMap(GNode n1, GNode n2, GConnLink objconn)
    {
        super(objconn);
        node1 = n1;
        node2 = n2;
        actualLink = objconn;
        deriveStatus();
        checkInitialVisibility();
    }

    // Construct a copy of this GConnMap
    public GConnMap(GConnMap conn)
    {
        // Only the base state is copied. node1, node2 and actualLink stay null and the aggregate
        // list starts empty until connect() resolves them from the copy tables.
        super(conn);
    }

    protected void checkInitialVisibility()
    {
        // Connections to an up-map keep their own visibility. All others start with the visibility
        // of the actual link, which must be non-null here.
        if( ! isUpmapConnMap())
        {
            // Make sure the GConnMap is initially the same visibility as the actual link
            setVisible(actualLink.isVisible());
        }
    }

    protected boolean isUpmapConnMap()
    {
        boolean retVal = false;

        // A null end is not a GUpMap, so a connection with unset nodes counts as not an up-map
        // connection.
        if( (node1 instanceof GUpMap) || (node2 instanceof GUpMap) )
        {
            retVal = true;
        }

        return retVal;
    }

    // Assume that this is the copy and that the obj is the
    // original GConnMap.
    // obj: an original GConnMap that is being copied
    // nodeHash: a table of all the objects on the map
    // connHash: a table of all the GConnLinks that have been copied
    public void connect(GConnLink obj, IHashtable nodeHash, IHashtable connHash)
    {
        // obj must be a GConnMap or the cast throws. An id missing from a table leaves the
        // matching field null, and a null actualLink makes the status methods fall back to this
        // object's own state.
        GConnMap o_connmap = (GConnMap) obj;
        // Locate the new nodes at each end of the map connection using the
        // GNodeID from the old link
        node1 = (GNode) nodeHash.get(o_connmap.node1.getViewItemID().getId());
        node2 = (GNode) nodeHash.get(o_connmap.node2.getViewItemID().getId());
        // The actual link must already have been copied into connHash, so links are connected
        // before the conn maps that refer to them.
        actualLink = (GConnLink) connHash.get(o_connmap.actualLink.getViewItemID().getId());
        // Status is derived only after actualLink is resolved, because deriveStatus() reads it.
        deriveStatus();
    }

    public void setPlaced(boolean p) { placed = p; }
    public boolean getPlaced() { return placed; }

    // Status access methods are forwarded to the actual link when there is one
    public ObjectStatus getAssignedStatus()
    {
        if (actualLink != null) {
            return actualLink.getAssignedStatus();
        } else {
            return super.getAssignedStatus();
        }
    }

    public Color getStatusColor()
    {
        if (actualLink != null) {
            return actualLink.getStatusColor();
        } else {
            return super.getStatusColor();
        }
    }


    public int getAssignedStatusValue(int conditionCategory)
    {
        if (actualLink != null) {
            return actualLink.getAssignedStatusValue(conditionCategory);
        } else {
            return super.getAssignedStatusValue(conditionCategory);
        }
    }

    public void setDerivedStatus(int st)
    {
        super.setDerivedStatus(st);
        if (actualLink != null) {
            actualLink.setDerivedStatus(st);
        }
    }

    public void propogateStatus(int conditionCategory,int status)
    {
        super.propogateStatus(conditionCategory, status);
        if (actualLink != null) {
            actualLink.propogateStatus(conditionCategory, status);
        }
    }

    public void setAssignedStatus(ObjectStatus st)
    {
        // The aggregates get only the colour that results from the new status; their own assigned
        // status is left unchanged.
        super.setAssignedStatus(st);
        if (actualLink != null) {
            actualLink.setAssignedStatus(st);
        }

        // if this is an aggregate GConnMap,
        // then update all other aggregate connmaps with
        // the current status
        if (isAggregateConnMap() == true) {
            for (int i=0;i<m_aggregateConnMaps.size();i++) {
                GConnMap link = (GConnMap)m_aggregateConnMaps.elementAt(i);
                link.setStatusColor(getStatusColor());
            }
        }
    }

    public void setStatusCategory(int conditionCategory)
    {
        super.setStatusCategory(conditionCategory);
        if (actualLink != null) {
            actualLink.setStatusCategory(conditionCategory);
        }
    }

    public int deriveStatus()
    {
        // The derived value is stored here and is also pushed back into the actual link through
        // setDerivedStatus().
        if (actualLink != null) {
            derivedStatus = actualLink.deriveStatus();
            setDerivedStatus( derivedStatus );
            return derivedStatus;
        }

        // Without an actual link this returns 0 and leaves derivedStatus as it was.
        return 0;
    }

    public String getDescription()
    {

        // getParentMap() must be non-null. The subnet wording applies only when the parent map's
        // parent equals the parent map itself and either end is a GBTSubnet.
        if( getParentMap().getParentMap().equals(getParentMap())
                    &&  (getNode1() instanceof GBTSubnet || 
                            getNode2() instanceof GBTSubnet))
        {
            String description = ViewItem.getLocalString("IDS_LINK_DESCRIPTION");
            Object[] params = {getNode1().getDescription(),getNode2().getDescription()};
            return MessageFormat.format(description,params);
        }
        
        
        if (actualLink != null) {
            return actualLink.getDescription();
        } else {
            // there is no actual link
            if(s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "No actual link for GConnMap "+this.getName());
            }
            // An empty string, not null, is returned, so callers can concatenate it.
            return "";
        }
    }

    public GNode getNode1()
    {
        return node1;
    }
    
    public GNode getNode2()
    {
        return node2;
    }
    
    public void setNode1(GNode node)
    {
        node1 = node;
    }
    
    public void setNode2(GNode node)
    {
        node2 = node;
    }

    public GConnLink getActualLink()
    {
        return actualLink;
    }
    
    public void setActualLink(GConnLink link)
    {
        actualLink = link;
    }

    // Assign a NetId to this object and it's components
    public void assignNetId(int netID)
    {
        setNetId(netID);
        // assign if not already set
        if (node1.getNetId() == 0) {
            node1.assignNetId(netID);
        }
        if (node2.getNetId() == 0) {
            node2.assignNetId(netID);
        }
        actualLink.assignNetId(netID);
    }

    // Create a copy of the current "visual" object
    // A new NetId is not assigned to the object
    // The copy of the single object is returned
    public GNetObject copy()
    {
        // The copy has no nodes or link until connect() is called on it.
        return new GConnMap(this);
    }


    public String toString()
    {
        return new String("GConnMap: " + node1.toString() + " " + node2.toString());
    }

    public Color statusToColor(int derivedstatus)
    {
        // if this is an aggregate GconnMap, then take the higher of
        // all the severity values
        if (isAggregateConnMap() == true && getAssignedStatus() != null) {
            GConnMap currAggMap = null;
            for (int i=0;i<m_aggregateConnMaps.size();i++) {
                currAggMap = (GConnMap)m_aggregateConnMaps.elementAt(i);
                int currAggStatusVal = currAggMap.getAssignedStatus().getCurrentStatusValue();
                if (currAggStatusVal > derivedstatus) {
                    derivedstatus = currAggStatusVal;
                }
            }
        }

        if (actualLink != null) {
            return actualLink.statusToColor(derivedstatus);
        } else {
            return super.statusToColor(derivedstatus);
        }
    }

    public com.calvavex.wsd.tns.server.framework.datarep.DRItemID getDatabaseItemID()
    {
        // Requires a non-null actual link.
        return actualLink.getDatabaseItemID();
    }

    public String getToolTipText(Point2D mousePt)
    {
        String tooltipText = null;
        GNode node1 = getNode1();
        GNode node2 = getNode2();

        GSubMap submapObj = null;
        GNode otherNode = null;

        boolean multiLinksToSmap = false;

        if (node1 instanceof GSubMap) {
            submapObj = (GSubMap)node1;
            otherNode = node2;
        } else if (node2 instanceof GSubMap) {
            submapObj = (GSubMap)node2;
            otherNode = node1;
        }

        // This link's own conn map is found in the submap's links too. A count of 2 therefore
        // means at least one other conn map reaches the same database item, and the loop stops
        // there. An end with no database item never counts.
        if (submapObj != null) {
            int numConnmaps = 0;
            GConnMap currConnmap = null;
            GConnLink currLink = null;
            GNode candidateOtherNode = null;

            Object otherNodeData = otherNode.getDatabaseItemID();
            Object candidateNodeData = null;

            for (int i=0;i<submapObj.getNumLinks();i++) {
                currLink = submapObj.getLink(i);

                if (currLink instanceof GConnMap) {
                    currConnmap = (GConnMap)currLink;

                    candidateOtherNode = currConnmap.getOtherNode(submapObj);

                    candidateNodeData = candidateOtherNode.getDatabaseItemID();

                    // If the other node and candidate node both point
                    // to the same object in the database, then we have
                    // multiple connections from the same submap object
                    // to the other node.
                    if (otherNodeData != null &&
                            candidateNodeData != null) {
                        if (candidateNodeData.equals(otherNodeData)) {
                            numConnmaps++;
                            if (numConnmaps == 2) {
                                multiLinksToSmap = true;
                                break;
                            }
                        }
                    }
                }
            }


        }

        if (multiLinksToSmap == true) {
            tooltipText = getMultiLinkedSubmapToolTipText(mousePt);
        } else {
            tooltipText = getConnMapToolTipText(mousePt);
        }

        return tooltipText;
    }

    protected String getMultiLinkedSubmapToolTipText(Point2D mousePt)
    {
        String retName = "";

        GNode node1 = getNode1();
        GNode node2 = getNode2();


        // The points are clipped to each icon's outline, so the mouse distance is measured to
        // where the line meets the icon. On a tie node2 becomes the tip node.
        Point2D ptNode1 = new Point2D();
        Point2D ptNode2 = new Point2D();

        node1.getCenter(ptNode1);
        node2.getCenter(ptNode2);

        node1.clipLine(ptNode1,ptNode2);
        node2.clipLine(ptNode2,ptNode1);

        float node1Dist = GBTConnP2P.calcDist(mousePt,ptNode1);
        float node2Dist = GBTConnP2P.calcDist(mousePt,ptNode2);

        GNode tipNode = (node1Dist < node2Dist)
                                        ? node1
                                        : node2;

        GNode otherNode = (node1Dist < node2Dist)
                                        ? node2
                                        : node1;

        // The wording depends on whether the end nearer the mouse is the submap.
        if (tipNode instanceof GSubMap) {
            retName = new StringBuffer().
                            append("Multiple nodes in ").
                            append(tipNode.getName()).
                            append(" connecting to ").
                            append(otherNode.getName()).toString();
        } else {
            retName = new StringBuffer().
                            append(tipNode.getName()).
                            append(" connecting to multiple nodes in ").
                            append(otherNode.getName()).toString();
        }

        return retName;
    }

    public String getConnMapToolTipText(Point2D mousePt)
    {
        String retName = "";

        GNode node1 = getNode1();
        GNode node2 = getNode2();


        Point2D ptNode1 = new Point2D();
        Point2D ptNode2 = new Point2D();

        node1.getCenter(ptNode1);
        node2.getCenter(ptNode2);

        node1.clipLine(ptNode1,ptNode2);
        node2.clipLine(ptNode2,ptNode1);

        float node1Dist = GBTConnP2P.calcDist(mousePt,ptNode1);
        float node2Dist = GBTConnP2P.calcDist(mousePt,ptNode2);

        GNode tipNode = (node1Dist < node2Dist)
                                        ? node1
                                        : node2;

        GNode otherNode = (node1Dist < node2Dist)
                                        ? node2
                                        : node1;

        GConnInterface devIf = null;
        String detailedInfo = "";
        GConnLink realLink = actualLink;

        if (actualLink instanceof GBTConnP2P) {
            GBTConnP2P btRealLink = (GBTConnP2P)realLink;

            GConnInterface if1 = btRealLink.getIf1();
            GConnInterface if2 = btRealLink.getIf2();

            Object tipUserData = tipNode.getDatabaseItemID();
            Object otherUserData = otherNode.getDatabaseItemID();

            Object ud1 = if1.getDevice().getDatabaseItemID();
            Object ud2 = if2.getDevice().getDatabaseItemID();

            // An interface whose device matches the tip node is used directly.
            if (tipUserData != null) {
                // see if if1 or if2 points to the node
                if (ud1 != null && ud1.equals(tipUserData)) {
                    devIf = if1;
                } else if (ud2 != null && ud2.equals(tipUserData)) {
                    devIf = if2;
                }
            }

            // if the interfaces weren't on the selected node, then
            // maybe they're on the other node
            if (devIf == null && otherUserData != null) {
                // see if if1 or if2 points to the other node
                if (ud1 != null && ud1.equals(otherUserData)) {
                    // This branch matched the other node, so the opposite interface is the one on
                    // the tip side. For example, ud1 equal to otherUserData selects if2.
                    devIf = if2;
                } else if (ud2 != null && ud2.equals(otherUserData)) {
                    devIf = if1;
                }
            }
            if (devIf != null) {
                detailedInfo = devIf.getToolTipText();
            }

            // This falls back to the tip node's name when no interface text was found. The
            // interface tool tip must not be null.
            if (detailedInfo.length() == 0) {
                detailedInfo = tipNode.getName();
            }

            // Only physical links get the "Link: " prefix.
            if (btRealLink.isPhysicalLink() == true) {
                retName = new StringBuffer().append("Link: ").append(detailedInfo).toString();
            } else {
                retName = detailedInfo;
            }
        } else if (actualLink instanceof GBTConnP2N) {
            GBTConnP2N p2n = (GBTConnP2N)actualLink;

            com.calvavex.wsd.tns.server.framework.datarep.DRItemID tipNodeID = tipNode.getDatabaseItemID();

            // type 3: the tip node is a network
            if (tipNodeID != null &&
                    tipNodeID.getType() == 3) {
                detailedInfo = p2n.getNetToolTipText();
            } else {
                devIf = p2n.getIf();

                if (devIf != null) {
                    detailedInfo = devIf.getToolTipText();
                }
            }

            if (detailedInfo.length() == 0) {
                detailedInfo = tipNode.getName();
            }

            retName = detailedInfo;
        }

        // An actual link of any other type yields an empty string.
        return retName;
    }

    // We aggregate this link if there are other links
    // that go to parent. The node that is common to all the
    // links is passed in as arg1. The other links are passed in arg2
    public void setIsAggregateConnMap(GNode commonNode,Vector connMapList)
    {
        // Each other conn map in the list is appended when its non-common end refers to the same
        // database item as this one's non-common end. Earlier entries are kept, and an end with no
        // database item never matches.
        GConnMap currConnMap = null;
        GNode candidateOtherNode = null;

        // The node that is not the common node for this link
        GNode targetOtherNode = this.getOtherNode(commonNode);

        Object targetNodeData = targetOtherNode.getDatabaseItemID();
        Object candidateNodeData = null;

        for (int i=0;i<connMapList.size();i++) {
            currConnMap = (GConnMap)connMapList.elementAt(i);

            // don't check self
            if (currConnMap.equals(this) == false) {
                boolean hasCommonNode = false;

                // find non-common node for candidate link
                candidateOtherNode = currConnMap.getOtherNode(commonNode);

                candidateNodeData = candidateOtherNode.getDatabaseItemID();

                // If the other node and candidate node both point
                // to the same object in the database, then we have
                // multiple connections from the same submap object
                // to the other node.
                if (targetNodeData != null &&
                        candidateNodeData != null) {
                    hasCommonNode = candidateNodeData.equals(targetNodeData);
                    if (hasCommonNode == true) {
                        m_aggregateConnMaps.addElement(currConnMap);
                    }
                }
            }
        }
    }

    public boolean isAggregateConnMap()
    {
        // A link is an aggregate once at least one matching conn map has been recorded.
        return m_aggregateConnMaps.size() > 0;
    }

    public void updateAggregateConnMaps()
    {
        GConnMap currAggConnmap = null;
        // Entries whose parent map is null are collected first and removed afterwards, so removal
        // does not shift the index loop.
        Vector delList = new Vector();

        for (int i=0;i<m_aggregateConnMaps.size();i++) {
            currAggConnmap = (GConnMap)m_aggregateConnMaps.elementAt(i);

            if (currAggConnmap.getParentMap() == null) {
                delList.addElement(currAggConnmap);
            }
        }

        for (int k=0;k<delList.size();k++) {
            m_aggregateConnMaps.removeElement(delList.elementAt(k));
        }
    }

    public Vector getAggregatedConnMaps()
    {
        // This returns the list held by this object, so changes to it change the aggregation.
        return m_aggregateConnMaps;
    }

    public void drawAnnotations(Graphics g, GraphTransform trans,
            GNode node1, GNode node2, Object ifInfo1,
            Object ifInfo2, Point2D p1, Point2D p2,
            double theta, Point2D orient)
            throws GPlacementException
    {
        // Aggregate conn maps draw no annotations.
        if (isAggregateConnMap() == false) {
            if (actualLink instanceof GConnP2P) {
                GConnInterface if1 = ((GConnP2P) actualLink).getIf1();
                GConnInterface if2 = ((GConnP2P) actualLink).getIf2();
                // see if the node we're coming from is actually node2 (and not node1)
                boolean contCheck = true;
                boolean swapIfs = false;
                Object if1DeviceData = if1.getDevice().getDatabaseItemID();
                Object if2DeviceData = if2.getDevice().getDatabaseItemID();
                Object node1Data = node1.getDatabaseItemID();
                Object node2Data = node2.getDatabaseItemID();
                // if1 is tested first. if2 is checked only when if1's device matched neither node,
                // because both interfaces may sit on the same device.
                if (if1DeviceData != null) {
                    // could be the same device, need to check both
                    // that's why the if-then-else is here
                    if (node1Data != null && if1DeviceData.equals(node1Data)) {
                        contCheck = false;
                    } else if (node2Data != null && if1DeviceData.equals(node2Data)) {
                        // interfaces are reversed relative to the nodes
                        swapIfs = true;
                        contCheck = false;
                    }
                }
                if (contCheck == true) {
                    if (if2DeviceData != null) {
                        // could be the same device, need to check both
                        // that's why the if-then-else is here
                        if (node2Data != null && if2DeviceData.equals(node2Data)) {
                            contCheck = false;
                        } else if (node1Data != null && if2DeviceData.equals(node1Data)) {
                            // interfaces are reversed relative to the nodes
                            swapIfs = true;
                            contCheck = false;
                        }
                    }
                }

                // for a link to an up-map node, recalculate the points
                // and appropriate data once
                if ( (getNode1() instanceof GUpMap ||
                        getNode2() instanceof GUpMap) &&
                        m_forceCalcPoints == true) {
                    calcPoints();

                    theta = determineLinkTheta();
                    p1 = this.p1;
                    p2 = this.p2;

                    m_forceCalcPoints = false;
                }

                // The interface arguments are replaced only for GConnP2P links; other link types
                // receive the caller's values.
                ifInfo1 = (swapIfs == true) ? if2 : if1;
                ifInfo2 = (swapIfs == true) ? if1 : if2;

            }
            // A non-aggregate conn map must have a non-null actual link.
            actualLink.drawAnnotations(g, trans, node1, node2,
                    ifInfo1, ifInfo2, p1, p2, theta, orient);
        }
    }

    // Method for determining whether this conn map links one node to 
    // any child nodes
    public boolean isLinkToNodeOneLevelDown(GNode startNode)
    {
        boolean retVal = false;
        
        // Get the node at the other side of this connection
        GNode dstNode = getActualLink().getOtherNode(startNode);
        
        // Ask the other node what the path to the start node is
        // If the path is just one hop then it must be a child
        Vector path = dstNode.findPath(startNode);
        if( path != null && path.size() == 1 )
        {
            retVal = true;
        }
        
        return retVal;        
    }
    
    static Class class$(String className) {
        try {
            // A class that cannot be found surfaces as NoClassDefFoundError carrying the original
            // message.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
