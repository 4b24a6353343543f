/*
 * Models one drawable link between two graph nodes. It keeps the two endpoints in graph
 * coordinates: calcPoints fills them from the node centers and trims them with each node's
 * clipLine; applyTransform and calcBounds keep the shared bounding rectangle in step with them.
 * Painting runs paint, then erase, then scaleLine, and finally the drawAnnotations hook; a
 * GPlacementException from scaleLine passes back out through erase and paint. Other members decide
 * from the end-node types whether the link propagates, and they find parallel links between the
 * same two nodes. The overlap flags are written on this link and also on each parallel link that
 * is found.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.IHashtable;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Abstract base for links whose two ends are supplied by subclasses through getNode1 and getNode2;
 * all geometry, hit testing and painting here work from those two nodes and the endpoints p1 and
 * p2.
 */
public abstract class GConnLink extends GConn
{
    /**
     * Holds the Class object that is loaded lazily and used only to name the logger below.
     */
    static Class gConnLinkClass;

    /**
     * Logger for the clipping trace in scaleLine; its name is the fully qualified class name,
     * resolved through loadClass the first time.
     */
    private static Logger s_logger = Logger.getLogger(gConnLinkClass == null ?
        (gConnLinkClass = loadClass("com.calvavex.wsd.tns.client.map.graph.GConnLink"))
        .getName() :
        gConnLinkClass.getName());

    /**
     * Start point of the drawn segment in graph coordinates, on node1's side once calcPoints has
     * run.
     */
    Point2D p1 = new Point2D();
    /**
     * End point of the drawn segment in graph coordinates, on node2's side once calcPoints has
     * run.
     */
    Point2D p2 = new Point2D();

    /**
     * Sentinel for scaleLine's widthScaleFactor meaning keep the plain line width; any other value
     * multiplies both the screen width and the graph width.
     */
    protected static final float NO_SCALE = -1;
    /**
     * Upper limit for a transformed integer screen coordinate; a thin line with an endpoint past
     * this is first clipped to the device bounds, and if it is still past it scaleLine throws.
     */
    static final int MAX_COORDINATE_VALUE = 32000;
    static final int MIN_COORDINATE_VALUE = -32000;

    /**
     * Set once checkIsOverlapping has scanned for parallel links, so later calls return the stored
     * answer without scanning again.
     */
    protected boolean m_bCachedOverlapping = false;
    /**
     * True when another link joins the same two nodes; it may also be set from a sibling link's
     * scan, without that scan touching this link's cached flag.
     */
    protected boolean m_bIsOverlapping = false;

    public GConnLink()
    {
    }

    /**
     * Copies the coordinates into this link's own Point2D objects, so the new link does not share
     * endpoint objects with the source.
     */
    public GConnLink( GConnLink link )
    {
        super( link );
        p1.x = link.p1.x;
        p1.y = link.p1.y;
        p2.x = link.p2.x;
        p2.y = link.p2.y;
    }

    public GConnLink( String name, int mediaType, long mediaSpeed )
    {
        super( name, mediaType, mediaSpeed );
    }

    public GConnLink( int mediaType, long mediaSpeed )
    {
        super( mediaType, mediaSpeed );
    }

    /**
     * Joins this link to a remote link; the two IHashtable arguments are passed in by the caller
     * for each iteration, and their use is left to subclasses.
     */
    public abstract void connect(
        GConnLink remoteLink,
        IHashtable linksCrossedThisIteration1,
        IHashtable linksCrossedThisIteration2 );

    public Point2D getPoint1()
    {
        return p1;
    }

    /**
     * Stores the given reference, not a copy, so later in-place writes by calcPoints or
     * applyTransform change the caller's object too.
     */
    public void setPoint1( Point2D p1 )
    {
        this.p1 = p1;
    }

    public Point2D getPoint2()
    {
        return p2;
    }

    /**
     * Stores the given reference, not a copy; the same sharing as setPoint1 applies.
     */
    public void setPoint2( Point2D p2 )
    {
        this.p2 = p2;
    }

    /**
     * Matches by identity, not equals: returns node2 for node1 and node1 for node2, or null when
     * the node is neither end. For a link whose two ends are the same node, node2 is returned.
     */
    public GNode getOtherNode( GNode node )
    {
        GNode node1 = getNode1();
        GNode node2 = getNode2();

        if( node == node1 )
            return node2;
        else if( node == node2 )
            return node1;
        else
            return null;
    }

    public abstract GNode getNode1();
    public abstract GNode getNode2();

    // Recursively assign net id
    public void assignNetId( int id )
    {
        // The link takes the id first, so a node that walks back over this link already sees it
        // numbered.
        setNetId( id );

        GNode node = getNode1();
        // A net id of 0 is treated as unassigned; only such ends receive the id, which keeps the
        // walk from entering nodes that are already numbered.
        if( node.getNetId() == 0 )
            node.assignNetId( id );

        node = getNode2();
        if( node.getNetId() == 0 )
            node.assignNetId( id );
    }

    public void calcPoints()
    {
        GNode node1 = getNode1();
        GNode node2 = getNode2();

        // Both endpoints start at the node centers and are then overwritten in place.
        node1.getCenter( p1 );
        node2.getCenter( p2 );

        // Order matters: node1 trims p1 toward node2's center, then node2 trims p2 toward the
        // already trimmed p1. Bounds are computed only after both trims, so they cover the segment
        // that is actually drawn.
        node1.clipLine( p1, p2 );
        node2.clipLine( p2, p1 );

        calcBounds();
        placed = true;

        // Direction from p1 to p2, handed to node2 as its placement angle; for example p1=(0,0)
        // and p2=(0,10) give atan2(10,0) = pi/2.
        double dx, dy, theta;
        dx = p2.x - p1.x;
        dy = p2.y - p1.y;
        theta = Math.atan2( dy, dx );
        node2.setPlaceAngle( theta );
    }

    public void applyTransform( com.calvavex.wsd.tns.client.map.graph.GraphTransform trans )
    {
        // Maps both endpoints in place through the transform; bounds must then be recomputed,
        // because the shared boundRect still holds the old extent.
        trans.transform( p1, p1 );
        trans.transform( p2, p2 );
        calcBounds();
    }

    public void paint( java.awt.Graphics g,
                       com.calvavex.wsd.tns.client.map.graph.GraphTransform trans) throws GPlacementException
    {
        // If either end node is in paint mode 2, nothing is drawn and the drawn flag is left
        // untouched.
        if ( (getNode1().getPaintMode() == 2) ||
             (getNode2().getPaintMode() == 2) )
            return;

        drawn = true;
        // Color priority: selected beats dimmed, and dimmed beats the status color. The color is
        // set before erase because erase and scaleLine draw with whatever color the Graphics
        // holds.
        if( selected )
        {
            g.setColor( SelectedFillColor );
        }
        else
        {
            if( dimmed )
                g.setColor( DimColor );
            else
                g.setColor( getStatusColor() );
        }

        erase( g, trans );
    }

    /**
     * The result is the negation of the four private tests below. It is true only when no end is a
     * GBTSubnet and none of the router, follow-link, top-level cloud/device or router-only cloud
     * cases matches.
     */
    public boolean shouldPropogate()
    {
        boolean propagate = true;

        // Links to a subnet never propagate.
        if ( (getNode1() instanceof com.calvavex.wsd.tns.client.map.graph.GBTSubnet) ||
             (getNode2() instanceof com.calvavex.wsd.tns.client.map.graph.GBTSubnet) )
            propagate = false;
        else
        {
            // Propagate only if none of the excluded link kinds apply.
            if( !(isLinkConnectingTwoRouters()) &&
                !(isLinkConnectingCloudOrRouterToFollowLink()) &&
                !(isLinkConnectingCloudAndDeviceThatArePresentAtTheTopLevel()) &&
                !(isLinkConnectingCloudToRouterWhereCloudHasNoConnectionsToNonRouters()) )
            {
                propagate = true;
            }
            else
            {
                propagate = false;
            }
        }

        return propagate;
    }

    /**
     * Unlike checkIsOverlapping, this counts only parallel links that are visible, so a link whose
     * only twins are hidden gives false.
     */
    public boolean isOverlapping()
    {
        boolean overlapDisplayed = false;

        if( checkIsOverlapping() )
        {
            GNode node1 = getNode1();
            GNode node2 = getNode2();

            // Check for overlapping links.
            GConnLink link;
            // Only node1's link list is scanned; a parallel link is one other than this whose far
            // end from node1 is node2.
            for( int i = 0; i < node1.getNumLinks(); i++ )
            {
                link = node1.getLink( i );
                if( link != this && link.getOtherNode( node1 ) == node2 )
                {
                    if(link.isVisible())
                    {
                        overlapDisplayed = true;
                        break;
                    }

                }
            }
        }

        return( overlapDisplayed );
    }

    /**
     * Returns a new list each call, empty when there is no parallel link or none of them is
     * visible; the same node1-side scan is used as in isOverlapping.
     */
    public List getOverlappingLinks()
    {
        List displayedOverlappingLinks = new ArrayList();

        if( checkIsOverlapping() )
        {
            GNode node1 = getNode1();
            GNode node2 = getNode2();

            // Check for overlapping links.
            GConnLink link;
            for( int i = 0; i < node1.getNumLinks(); i++ )
            {
                link = node1.getLink( i );
                if( link != this && link.getOtherNode( node1 ) == node2 )
                {
                    if(link.isVisible())
                    {
                        displayedOverlappingLinks.add( link );
                    }
                }
            }
        }

        return( displayedOverlappingLinks );
    }

    /**
     * Runs the parallel-link scan once per link while m_bCachedOverlapping stays set, and marks
     * both this link and each match as overlapping. Invisible links count here.
     */
    protected boolean checkIsOverlapping()
    {
        if( !(m_bCachedOverlapping) )
        {
            GNode node1 = getNode1();
            GNode node2 = getNode2();

            // Check for overlapping links.
            GConnLink link;
            for( int i = 0; i < node1.getNumLinks(); i++ )
            {
                link = node1.getLink( i );
                if( link != this && link.getOtherNode( node1 ) == node2 )
                {
                    // Marking the sibling saves it a positive result, but its cache flag is not
                    // set, so its own first call still scans.
                    link.m_bIsOverlapping = true;
                    m_bIsOverlapping = true;
                }
            }
            m_bCachedOverlapping = true;
        }

        return( m_bIsOverlapping );
    }

    /**
     * True only for a link between a GBTCloud and a routing GBTDevice when every GBTDevice linked
     * to that cloud is routing. Neighbors that are not GBTDevice are ignored, and the router on
     * this link counts as one routing neighbor.
     */
    private boolean isLinkConnectingCloudToRouterWhereCloudHasNoConnectionsToNonRouters()
    {
        com.calvavex.wsd.tns.client.map.graph.GBTCloud cloud = null;
        // node1 is tried as the cloud first; the mirrored test below is reached only when that
        // fails.
        if( ((getNode1() instanceof com.calvavex.wsd.tns.client.map.graph.GBTCloud) &&
             (getNode2() instanceof com.calvavex.wsd.tns.client.map.graph.GBTDevice) &&
             ((com.calvavex.wsd.tns.client.map.graph.GDevice)getNode2()).isRouting()) )
        {
            cloud = (com.calvavex.wsd.tns.client.map.graph.GBTCloud) getNode1();
        }
        else if( ((getNode2() instanceof com.calvavex.wsd.tns.client.map.graph.GBTCloud) &&
                  (getNode1() instanceof com.calvavex.wsd.tns.client.map.graph.GBTDevice) &&
                  ((com.calvavex.wsd.tns.client.map.graph.GDevice)getNode1()).isRouting()) )
        {
            cloud = (com.calvavex.wsd.tns.client.map.graph.GBTCloud) getNode2();
        }

        if( cloud != null )
        {
            // Any single non-routing device neighbor is enough to return false; the loop direction
            // does not change the result.
            for(int i = (cloud.getNumLinks()-1); i >= 0; i-- )
            {
                GNode otherSideOfLink = cloud.getLink(i).getOtherNode(cloud);
                if( (otherSideOfLink instanceof com.calvavex.wsd.tns.client.map.graph.GBTDevice) &&
                    !( ((com.calvavex.wsd.tns.client.map.graph.GBTDevice)otherSideOfLink).isRouting() ) )
                    return false;
            }
            return true;
        }
        else
            return false;
    }

    /**
     * True only when both ends are GBTDevice instances and both report isRouting.
     */
    private boolean isLinkConnectingTwoRouters()
    {
        return( (getNode1() instanceof com.calvavex.wsd.tns.client.map.graph.GBTDevice) &&
                (getNode2() instanceof com.calvavex.wsd.tns.client.map.graph.GBTDevice) &&
                ((com.calvavex.wsd.tns.client.map.graph.GDevice)getNode1()).isRouting() &&
                ((com.calvavex.wsd.tns.client.map.graph.GDevice)getNode2()).isRouting() );
    }

    private boolean isLinkConnectingCloudOrRouterToFollowLink()
    {
        GNode nodeOnOtherEndOfFollowLink = null;
        boolean isConnectingFollowLinkToCloudOrRouter = false;

        // When node1 is a follow link, the other end examined is node2; otherwise node2 is tried
        // as the follow link.
        if( getNode1() instanceof com.calvavex.wsd.tns.client.map.graph.GBTFollowLink )
        {
            nodeOnOtherEndOfFollowLink = getNode2();
        }
        else if( getNode2() instanceof com.calvavex.wsd.tns.client.map.graph.GBTFollowLink )
        {
            nodeOnOtherEndOfFollowLink = getNode1();
        }

        // If neither end is a GBTFollowLink the examined node stays null, and both instanceof
        // tests give false, so the method returns false.
        isConnectingFollowLinkToCloudOrRouter = ( (nodeOnOtherEndOfFollowLink instanceof com.calvavex.wsd.tns.client.map.graph.GBTCloud) ||
                                                  ((nodeOnOtherEndOfFollowLink instanceof com.calvavex.wsd.tns.client.map.graph.GBTDevice) && ((com.calvavex.wsd.tns.client.map.graph.GBTDevice)nodeOnOtherEndOfFollowLink).isRouting() ) );
        return isConnectingFollowLinkToCloudOrRouter;
    }

    /**
     * True only when one end is a GBTCloud and the other a GBTDevice, the cloud has a top-level
     * map, and both database item ids are found by findCurrentMapOnly on that map.
     */
    private boolean isLinkConnectingCloudAndDeviceThatArePresentAtTheTopLevel()
    {
        // Check whether this link joins a cloud and a device that are both
        // present on the top level map.
        boolean linkConnectsCloudAndDeviceAtTopLevel = false;

        com.calvavex.wsd.tns.client.map.graph.GBTCloud cloud = null;
        com.calvavex.wsd.tns.client.map.graph.GBTDevice device = null;

        if( (getNode1() instanceof com.calvavex.wsd.tns.client.map.graph.GBTCloud) && (getNode2() instanceof com.calvavex.wsd.tns.client.map.graph.GBTDevice) )
        {
            cloud = (com.calvavex.wsd.tns.client.map.graph.GBTCloud)getNode1();
            device = (com.calvavex.wsd.tns.client.map.graph.GBTDevice)getNode2();
        }
        else if( (getNode2() instanceof com.calvavex.wsd.tns.client.map.graph.GBTCloud) && (getNode1() instanceof com.calvavex.wsd.tns.client.map.graph.GBTDevice) )
        {
            cloud = (com.calvavex.wsd.tns.client.map.graph.GBTCloud)getNode2();
            device = (com.calvavex.wsd.tns.client.map.graph.GBTDevice)getNode1();
        }

        if( cloud != null )
        {
            // The map is taken from the cloud only; the device is looked up in that same map.
            com.calvavex.wsd.tns.client.map.graph.GMap topLevelMap = cloud.getTopLevelMap();
            if( (topLevelMap != null ) &&
                ( topLevelMap.findCurrentMapOnly( cloud.getDatabaseItemID() ) != null ) &&
                ( topLevelMap.findCurrentMapOnly( device.getDatabaseItemID() ) != null ) )
            {
                linkConnectsCloudAndDeviceAtTopLevel = true;
            }
        }

        return linkConnectsCloudAndDeviceAtTopLevel;
    }

    /**
     * Does the actual drawing for paint, in the current color: first the line through scaleLine
     * with no width scaling, end ovals and the low-zoom selection line, then the annotation hook.
     * Invisible links are skipped entirely.
     */
    public void erase( java.awt.Graphics g, GraphTransform trans ) throws GPlacementException
    {
        boolean bDrawAnnotations = true;

        if( !visible )
            return;

        scaleLine( g, trans, p1, p2, NO_SCALE, true, true );

        if( bDrawAnnotations )
        {
            // The annotations get the p1-to-p2 angle and node1's center, so they follow the
            // direction the segment was drawn.
            double theta = determineLinkTheta();
            Point2D originPt = determineAnnotationOriginPt();
            
            drawAnnotations( g, trans, getNode1(), getNode2(), null, null, getPoint1(), getPoint2(), theta,
                    originPt );
        }
    }
    
    /**
     * Hook for drawing extra marks along the line; it does nothing here, so erase draws only the
     * line unless a subclass overrides it.
     */
    public void drawAnnotations( java.awt.Graphics g, GraphTransform trans, GNode node1, GNode node2,
            Object ifInfo1, Object ifInfo2, Point2D linePt1, Point2D linePt2, double theta, Point2D originPt ) throws com.calvavex.wsd.tns.client.map.graph.GPlacementException
    {
    }
    
    /**
     * Draws a second line one pixel beside the thin line: shifted in x when the line is not
     * horizontal, and in y when it is, so the shift always crosses the line.
     */
    protected void performLowzoomSelAdjust( java.awt.Graphics g, int pt1x, int pt1y, int pt2x, int pt2y )
    {
        boolean adjustX;
        
        adjustX = pt1y != pt2y;
        for( int i = 1; i < 2; i++)
        {
            if( adjustX )
                g.drawLine( pt1x+i, pt1y, pt2x+i, pt2y );
            else
                g.drawLine( pt1x, pt1y+i, pt2x, pt2y+i );
        }
    }

    /**
     * Plain one-pixel line between the transformed endpoints, with no width, clipping or
     * coordinate-limit checks.
     */
    public void draw( java.awt.Graphics g, com.calvavex.wsd.tns.client.map.graph.GraphTransform trans )
    {
        if( !visible )
            return;

        g.drawLine( (int) trans.transformX( p1.x ), (int) trans.transformY( p1.y ),
                    (int) trans.transformX( p2.x ), (int) trans.transformY( p2.y ) );
    }

    public boolean isOn( Point2D pt )
    {
        return isClose( pt, 0 );
    }

    /**
     * Hit test: true when pt lies within getLineWidth() plus tolerance of the segment. The width
     * serves as the full distance allowed, not half of it.
     */
    public boolean isClose( Point2D pt, float tolerance )
    {
        if( !visible )
            return false;

        double x1, y1, x2, y2;
        double lw = getLineWidth() + tolerance;

        x1 = p1.x;
        y1 = p1.y;
        x2 = p2.x;
        y2 = p2.y;

        // Swaps the endpoints so that x1 <= x2, which both the box test and the x-range check
        // below rely on.
        if( x1 > x2 )
        {
            x1 = x2;
            y1 = y2;
            x2 = p1.x;
            y2 = p1.y;
        }

        // A segment spanning less than lw in x is treated as vertical and tested as a box, which
        // also avoids a huge or infinite slope. Example: (5,0)-(6,10) with lw=2 accepts x in (3,7)
        // and y in (-2,12).
        if( x1 + lw > x2 )
        {
            if( pt.x > x1 - lw && pt.x < x1 + lw )
            {
                double ymax, ymin;

                if( y1 > y2 )
                {
                    ymax = y1 + lw;
                    ymin = y2 - lw;
                }
                else
                {
                    ymax = y2 + lw;
                    ymin = y1 - lw;
                }

                if( pt.y > ymin && pt.y < ymax )
                    return true;
            }

            return false;
        }

        // Translate endpoints so that pt lies at the origin
        x1 -= (double) pt.x;
        x2 -= (double) pt.x;
        y1 -= (double) pt.y;
        y2 -= (double) pt.y;

        // With pt at the origin, the line is y = slope*x + b, and the foot of the perpendicular
        // from the origin is (-slope*b, b)/(1+slope^2). Example: (0,0)-(10,10) tested against pt
        // (0,2) becomes (0,-2)-(10,8), giving slope 1, b -2, and a foot at (1,-1).
        double slope = ( y2 - y1 ) / ( x2 - x1 );
        double b = y1 - slope * x1;
        double y = b / ( 1 + slope * slope );
        double x = -y * slope;

        // The foot must lie between the endpoints; points beyond either end are rejected even if
        // they are close to the extended line.
        if( x < x1 || x > x2 )
        {
            return false;
        }

        if( y1 < y2 )
        {
            if( y < y1 || y > y2 )
                return false;
        }
        else
        {
            if( y < y2 || y > y1 )
                return false;
        }

        // Distance from pt to the foot; in the example above it is sqrt(2), about 1.41, a hit when
        // lw is 2.
        double dist = Math.sqrt( x * x + y * y );
        if( dist < lw )
            return true;
        else
            return false;
    }

    public boolean isIn( Point2D pt )
    {
        return isOn( pt );
    }

    /**
     * Stores the inherited isClipped result in the clipped field as well as returning it.
     */
    public boolean clip( BoundRect clipRect )
    {
        this.clipped = isClipped( p1, p2, clipRect );
        return this.clipped;
    }

    /**
     * Recomputes on every call, so the bounds always follow the current p1 and p2.
     */
    public BoundRect getBounds()
    {
        return calcBounds();
    }

    /**
     * Fills the inherited boundRect in place and returns that same object, so an earlier caller's
     * reference also sees later updates.
     */
    public BoundRect calcBounds()
    {
        boundRect.min.x = p1.x < p2.x ? p1.x : p2.x;
        boundRect.min.y = p1.y < p2.y ? p1.y : p2.y;
        boundRect.max.x = p1.x > p2.x ? p1.x : p2.x;
        boundRect.max.y = p1.y > p2.y ? p1.y : p2.y;

        return boundRect;
    }

    /**
     * Formats as "x1,y1 x2,y2" with Float text, for example "0.0,0.0 10.0,5.0".
     */
    public String toString()
    {
        return ( java.lang.Float.toString( p1.x ) + "," + java.lang.Float.toString( p1.y ) + " " +
                 java.lang.Float.toString( p2.x ) + "," + java.lang.Float.toString( p2.y ) );
    }

    /**
     * Endpoints are recomputed only when the link had already been placed, so an unplaced link
     * keeps whatever points it has.
     */
    public void postreceive()
    {
        super.postreceive();

        if( placed )
            calcPoints();
    }

    protected double determineLinkTheta()
    {
        double theta;
        double dx, dy;

        dx = p2.x - p1.x;
        dy = p2.y - p1.y;
        theta = Math.atan2( dy, dx );
        return theta;        
    }

    /**
     * Origin for annotations is node1's center with x cut to an int and y kept as is; for example
     * (12.7, 3.4) becomes (12, 3.4).
     */
    protected Point2D determineAnnotationOriginPt()
    {
        Point2D parentPt = new Point2D();
        GNode parentNode;

        parentNode = getNode1();
        parentNode.getCenter( parentPt );
        return new Point2D( (int)parentPt.x, parentPt.y );
    }

    /**
     * Draws the segment in one of two ways, chosen by its width on screen. Under 2 pixels it draws
     * a one-pixel line, first clipping it to the device bounds if any transformed coordinate lies
     * outside plus or minus 32000. At 2 pixels or more it fills a polygon, with optional round end
     * caps.
     */
    protected void scaleLine( java.awt.Graphics g, com.calvavex.wsd.tns.client.map.graph.GraphTransform trans, com.calvavex.wsd.tns.util.java2d.Point2D pt1, com.calvavex.wsd.tns.util.java2d.Point2D pt2, float widthScaleFactor, boolean bDrawOvals, boolean bPerformLowzoomSelAdjust ) throws GPlacementException
    {
        // lw is the line width in screen pixels and drives the branch and oval choices; linew is
        // the same width in graph units and sets the polygon's half-width.
        float lw = trans.scaleX( getLineWidth() );
        float linew = getLineWidth();
        
        boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);

        if( widthScaleFactor != NO_SCALE )
        {
            lw *= widthScaleFactor;
            linew *= widthScaleFactor;
        }
        
        if( lw < 2 )
        {
            float m;
            float c;
            
            int iPt1x = (int) trans.transformX( pt1.x );
            int iPt1y = (int) trans.transformY( pt1.y );
            int iPt2x = (int) trans.transformX( pt2.x );
            int iPt2y = (int) trans.transformY( pt2.y );
            
            boolean drawLine = true;
            
            // Clipping starts only when some integer endpoint lies past the coordinate limits;
            // otherwise the points go straight to drawLine.
            if ( (iPt1x > MAX_COORDINATE_VALUE) || (iPt1y > MAX_COORDINATE_VALUE) ||
                 (iPt2x > MAX_COORDINATE_VALUE) || (iPt2y > MAX_COORDINATE_VALUE) || 
                 (iPt1x < MIN_COORDINATE_VALUE) || (iPt1y < MIN_COORDINATE_VALUE) ||
                 (iPt2x < MIN_COORDINATE_VALUE) || (iPt2y < MIN_COORDINATE_VALUE) )
            {
                // Clips against the device configuration's bounds; this needs g to be a
                // Graphics2D.
                Rectangle r = ((java.awt.Graphics2D)g).getDeviceConfiguration().getBounds();
                if (r != null)
                {
                    // The four edges are built as segments so that Line2D.intersectsLine can show
                    // which edges the long line crosses.
                    Line2D.Double line = new Line2D.Double( iPt1x, iPt1y, iPt2x, iPt2y );
                    Line2D.Double left = new Line2D.Double( r.x, r.y, r.x, r.y+r.height );
                    Line2D.Double top = new Line2D.Double( r.x, r.y, r.x+r.width, r.y );
                    Line2D.Double right = new Line2D.Double( r.x+r.width, r.y, r.x+r.width, r.y+r.height );
                    Line2D.Double bottom = new Line2D.Double( r.x, r.y+r.height, r.x+r.width, r.y+r.height );

                    // Branch for both endpoints off the device. The first edge hit, in the order
                    // left, top, right, bottom, becomes the new start, and a later hit becomes the
                    // new end. Example: (-40000,50) to (40000,50) against 0,0,800,600 hits left
                    // and right and becomes (0,50) to (800,50).
                    if (!(r.contains( iPt1x, iPt1y ) || r.contains( iPt2x, iPt2y )))
                    {
                        if( loggingDebug )
                            s_logger.log(Level.DEBUG,
                                iPt1x + ", " + iPt1y + " " + iPt2x + ", " + iPt2y
                                + " outside bound rect " + r);

                        boolean vertical = false;
                        int xdiff = iPt1x - iPt2x;
                        if( xdiff < 0 )
                            xdiff = -xdiff;

                        if( loggingDebug )
                            s_logger.log(Level.DEBUG, "xdiff  = " + xdiff);

                        // An x difference under 10 pixels counts as near-vertical. The slope is
                        // then not computed, and crossings of the top or bottom edge change only
                        // y.
                        if( xdiff < 10 )
                        {
                            vertical = true;
                        }

                        if( loggingDebug && vertical )
                            s_logger.log(Level.DEBUG, "Vertical");

                        m = 0;
                        c = 0;
                        if( !vertical )
                        {
                            // Slope and intercept of the line through the integer points; for an
                            // edge x the new y is m*x + c, and for an edge y the new x is (y -
                            // c)/m.
                            m = (float)( iPt1y - iPt2y ) / (float) ( iPt1x - iPt2x );
                            c = iPt1y - m * iPt1x;
                        }

                        boolean pt1Set = false;

                        if( line.intersectsLine( left ) )
                        {
                            if( loggingDebug )
                                s_logger.log(Level.DEBUG, "Intersects left");

                            iPt1x = r.x;
                            iPt1y = (int) (m * iPt1x + c);
                            pt1Set = true;
                        }

                        if( line.intersectsLine( top ) )
                        {
                            if( loggingDebug )
                                s_logger.log(Level.DEBUG, "Intersects top");

                            if( !pt1Set )
                            {
                                iPt1y = r.y;
                                if( !vertical )
                                {
                                    iPt1x = (int) ( (iPt1y-c) / m );
                                }
                                pt1Set = true;
                            }
                            else
                            {
                                iPt2y = r.y;
                                if( !vertical )
                                {
                                    iPt2x = (int) ( (iPt2y-c) / m );
                                }
                            }
                        }

                        if( line.intersectsLine( right ) )
                        {
                            if( loggingDebug )
                                s_logger.log(Level.DEBUG, "Intersects right");

                            if( !pt1Set )
                            {
                                iPt1x = r.x + r.width;
                                iPt1y = (int) (m * iPt1x + c);
                                pt1Set = true;
                            }
                            else
                            {
                                iPt2x = r.x + r.width;
                                iPt2y = (int) (m * iPt2x + c);
                            }
                        }

                        if( line.intersectsLine( bottom ) )
                        {
                            if( loggingDebug )
                                s_logger.log(Level.DEBUG, "Intersects bottom");

                            if( !pt1Set )
                            {
                                iPt1y = r.y + r.height;
                                if( !vertical )
                                {
                                    iPt1x = (int) ((iPt1y-c) / m);
                                }
                                pt1Set = true;
                            }
                            else
                            {
                                iPt2y = r.y + r.height;
                                if( !vertical )
                                {
                                    iPt2x = (int) ((iPt2y-c) / m);
                                }
                            }
                        } 

                        // A line that crosses none of the four edges is not drawn at all.
                        if (!pt1Set)
                        {
                            drawLine = false;
                        }

                        if( loggingDebug && pt1Set )
                            s_logger.log(Level.DEBUG,
                                "New x and y " + iPt1x + ", " + iPt1y + " " + iPt2x + ", " + iPt2y + "\n\n");
                    }
                    else if (!r.contains( iPt1x, iPt1y ))
                    {
                        if( loggingDebug )
                        {
                            s_logger.log(Level.DEBUG, iPt1x + ", " + iPt1y + " outside bound rect " + r);
                            s_logger.log(Level.DEBUG, "other point = " + iPt2x + ", " + iPt2y);
                        }

                        // Branch for only the start point off the device: the else-if chain stops
                        // at the first edge hit, in the order left, top, right, bottom, and moves
                        // only the start. Example: (-40000,100) to (100,100) with r.x=0 gives m=0
                        // and c=100, so the start becomes (0,100).
                        boolean vertical = false;
                        int xdiff = iPt1x - iPt2x;
                        if( xdiff < 0 )
                            xdiff = -xdiff;

                        if( loggingDebug )
                            s_logger.log(Level.DEBUG, "xdiff  = " + xdiff);

                        if( xdiff < 10 )
                        {
                            vertical = true;
                        }

                        if( loggingDebug && vertical )
                            s_logger.log(Level.DEBUG, "Vertical");

                        m = 0;
                        c = 0;
                        if( !vertical )
                        {
                            m = (float)( iPt1y - iPt2y ) / (float) ( iPt1x - iPt2x );
                            c = iPt1y - m * iPt1x;
                        }

                        if( loggingDebug )
                            s_logger.log(Level.DEBUG, "m = " + m + " c = " + c);

                        if (line.intersectsLine( left ))
                        {
                            if( loggingDebug )
                                s_logger.log(Level.DEBUG, "Intersects left");

                            iPt1x = r.x;
                            iPt1y = (int) (m * iPt1x + c);
                        }
                        else if (line.intersectsLine( top ))
                        {
                            if( loggingDebug )
                                s_logger.log(Level.DEBUG, "Intersects top");

                            iPt1y = r.y;
                            if( !vertical )
                            {
                                iPt1x = (int) ((iPt1y-c) / m);
                            }
                        }
                        else if (line.intersectsLine( right ))
                        {
                            if( loggingDebug )
                                s_logger.log(Level.DEBUG, "Intersects right");

                            iPt1x = r.x + r.width;
                            iPt1y = (int) (m * iPt1x + c);
                        }
                        else if (line.intersectsLine( bottom ))
                        {
                            if( loggingDebug )
                                s_logger.log(Level.DEBUG, "Intersects bottom");

                            iPt1y = r.y + r.height;
                            if( !vertical )
                            {
                                iPt1x = (int) ((iPt1y-c) / m);
                            }
                        }

                        if( loggingDebug )
                            s_logger.log(Level.DEBUG, "New x and y " + iPt1x + ", " + iPt1y + "\n\n");
                    }
                    else if (!r.contains( iPt2x, iPt2y ))
                    {
                        if( loggingDebug )
                        {
                            s_logger.log(Level.DEBUG, iPt2x + ", " + iPt2y + " outside bound rect " + r);
                            s_logger.log(Level.DEBUG, "other point = " + iPt1x + ", " + iPt1y);
                        }

                        // Mirror of the branch above for an end point off the device; only the end
                        // point moves, to the first edge hit in the same order.
                        boolean vertical = false;
                        int xdiff = iPt1x - iPt2x;
                        if( xdiff < 0 )
                            xdiff = -xdiff;

                        if( loggingDebug )
                            s_logger.log(Level.DEBUG, "xdiff  = " + xdiff);

                        if( xdiff < 10 )
                        {
                            vertical = true;
                        }

                        if( loggingDebug && vertical )
                            s_logger.log(Level.DEBUG, "Vertical");

                        m = 0;
                        c = 0;
                        if( !vertical )
                        {
                            m = (float)( iPt1y - iPt2y ) / (float) ( iPt1x - iPt2x );
                            c = iPt1y - m * iPt1x;
                        }

                        if( loggingDebug )
                            s_logger.log(Level.DEBUG, "m = " + m + " c = " + c);

                        if (line.intersectsLine( left ))
                        {
                            if( loggingDebug )
                                s_logger.log(Level.DEBUG, "Intersects left");

                            iPt2x = r.x;
                            iPt2y = (int) (m * iPt2x + c);
                        }
                        else if (line.intersectsLine( top ))
                        {
                            if( loggingDebug )
                                s_logger.log(Level.DEBUG, "Intersects top");

                            iPt2y = r.y;
                            if( !vertical )
                            {
                                iPt2x = (int) ((iPt2y-c) / m);
                            }
                        }
                        else if (line.intersectsLine( right ))
                        {
                            if( loggingDebug )
                                s_logger.log(Level.DEBUG, "Intersects right");

                            iPt2x = r.x + r.width;
                            iPt2y = (int) (m * iPt2x + c);
                        }
                        else if (line.intersectsLine( bottom ))
                        {
                            if( loggingDebug )
                                s_logger.log(Level.DEBUG, "Intersects bottom");

                            iPt2y = r.y + r.height;
                            if( !vertical )
                            {
                                iPt2x = (int) ((iPt2y-c) / m);
                            }
                        }

                        if( loggingDebug )
                            s_logger.log(Level.DEBUG, "New x and y " + iPt2x + ", " + iPt2y + "\n\n");
                    }
                }
            }

            if (drawLine)
            {
                // After clipping, any coordinate still beyond the limits ends the draw with
                // GPlacementException, which passes out through erase and paint.
                if (iPt1x > MAX_COORDINATE_VALUE || iPt1y > MAX_COORDINATE_VALUE ||
                    iPt2x > MAX_COORDINATE_VALUE || iPt2y > MAX_COORDINATE_VALUE || 
                    iPt1x < MIN_COORDINATE_VALUE || iPt1y < MIN_COORDINATE_VALUE ||
                    iPt2x < MIN_COORDINATE_VALUE || iPt2y < MIN_COORDINATE_VALUE )
                {
                    // This will cause us to bail out.
                    throw new GPlacementException("");
                }

                g.drawLine( iPt1x, iPt1y, iPt2x, iPt2y );
            }

            // The selection side line uses the final, clipped points, and it is drawn even when
            // the main line was skipped.
            if( selected && bPerformLowzoomSelAdjust )
                performLowzoomSelAdjust( g, iPt1x, iPt1y, iPt2x, iPt2y );
        }
        else
        {
            // Wide line: the corners are built in graph units by offsetting both endpoints half
            // the width along the two perpendiculars, then mapped to screen points and filled as a
            // four-sided polygon.
            float[] srcXPts = new float[4];
            float[] srcYPts = new float[4];
            int[]   dstXPts = new int[4];
            int[]   dstYPts = new int[4];
            float   x1 = pt1.x;
            float   y1 = pt1.y;
            float   x2 = pt2.x;
            float   y2 = pt2.y;
            float   tmp;
            
            // Swaps the ends so that dx >= 0, which keeps atan within plus or minus pi/2 and gives
            // the offsets a fixed orientation.
            if( x1 > x2 )
            {
                tmp = x1;
                x1 = x2;
                x2 = tmp;
    
                tmp = y1;
                y1 = y2;
                y2 = tmp;
            }
    
            float ninety = (float)Math.PI/2;
            float dy = y2-y1;
            float dx = x2-x1;
            // For a vertical segment dx is 0 and dy/dx is infinite, so atan still returns plus or
            // minus pi/2 and the offsets come out horizontal.
            float ta = (float)Math.atan(dy/dx);
            float a1 = ta+ninety;
            float a2 = ta-ninety;
            
            float hw = linew/2;
            // Example: (0,0)-(10,0) with linew 4 gives hw 2 and offsets of (0,2) and (0,-2), so
            // the corners are (0,2), (10,2), (10,-2) and (0,-2).
            dx = (float)Math.cos(a1)*hw;
            dy = (float)Math.sin(a1)*hw;
            
            srcXPts[0] = x1+dx;
            srcYPts[0] = y1+dy;
            srcXPts[1] = x2+dx;
            srcYPts[1] = y2+dy;
    
            dx = (float)Math.cos(a2)*hw;
            dy = (float)Math.sin(a2)*hw;
            srcXPts[2] = x2+dx;
            srcYPts[2] = y2+dy;
            srcXPts[3] = x1+dx;
            srcYPts[3] = y1+dy;
            
            // Maps all four corners in one call into the integer arrays used by fillPolygon.
            trans.transform( srcXPts, srcYPts, dstXPts, dstYPts, 4 );
    
            // Round caps are added only when the line is more than 3 pixels wide and the caller
            // asks for them; each oval is lw pixels across and is placed from the end point offset
            // by hw.
            if( lw > 3 && bDrawOvals )
            {
                g.fillOval( (int) trans.transformX( x1-hw ), (int) trans.transformY( y1+hw ),
                        (int) lw, (int) lw );
                g.fillOval( (int) trans.transformX( x2-hw ), (int) trans.transformY( y2+hw ),
                        (int) lw, (int) lw );
            }
            
            g.fillPolygon( dstXPts, dstYPts, 4);
        }
    }
    
    /**
     * Loads the class by name for the logger field, turning ClassNotFoundException into
     * NoClassDefFoundError so that it can be thrown during static initialization.
     */
    static Class loadClass(String className) {
        try{
          return Class.forName(className);
        } catch (ClassNotFoundException e){
           throw new NoClassDefFoundError(e.getMessage());
        }
     }
}
