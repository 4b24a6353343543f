/*
 * Represents a ring network drawn as an ellipse filling boundRect, with a second inner ellipse
 * when mediaType is 3. placeRadial sizes the ring and recursively spreads unplaced attached nodes
 * around it. getRadialPlaceRadiusNeeded measures the space this takes without leaving the ring
 * marked placed. placeLine turns the ring into a flat band. The placed flag stops recursion from
 * revisiting objects. Hit testing and clipping measure against the ellipse along the ray from its
 * center, using edgeDistance and edgePoint.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Color;
import java.awt.Graphics;

public class GNetRing
    extends GNet
{
    public GNetRing()
    {
    }

    public GNetRing(GNetRing ring)
    {
        super(ring);
    }

    public GNetRing(String name, int mediaType, long mediaSpeed)
    {
        super(name, mediaType, mediaSpeed);
    }

    public String getDescription()
    {
        String objectDescr = getName();

        // The speed is printed with a fixed "Mbs" unit, whatever its size.
        objectDescr += ", " + getMediaSpeed() + " Mbs " +
            ObjectTypes.getMediaTypeDescription(getMediaType());

        return objectDescr;
    }

    /**
     * Changes nothing unless exactly one point is inside; that point is then moved onto the
     * ellipse where the ray toward the outside point crosses it.
     */
    public void clipLine(Point2D pt1, Point2D pt2)
    {
        if (isIn(pt1) && isIn(pt2))
        {
            return;
        }
        if (!isIn(pt1) && !isIn(pt2))
        {
            return;
        }
        // find the point inside
        Point2D ptIn, ptOut;
        if (isIn(pt1))
        {
            ptIn = pt1;
            ptOut = pt2;
        }
        else
        {
            ptIn = pt2;
            ptOut = pt1;
        }
        // move the inside point to the ring edge
        Point2D edge = edgePoint(ptOut);
        // The caller's Point2D is modified in place; nothing is returned.
        ptIn.x = edge.x;
        ptIn.y = edge.y;
    }

    /**
     * Recursively position all attached nodes into a star/radial topography.
     * @param caller GNetObject who invoked this function.
     * @param x X-coordinate of center of this object.
     * @param y Y-coordinate of center of this object.
     * @param cangle Direction from caller.
     */
    public void placeRadial(GNode caller, float x, float y, double cangle) throws GPlacementException
    {
        setPlaceAngle(cangle);
        placeCenter(x, y);
        placed = true;

        // Calculate average delta angle
        int num = getNumNodes();
        // Returning here also keeps da below from dividing by zero.
        if (num == 0) { return; }
        double da = (Math.PI * 2) / num;
        double sa = 0;
        if (caller != null)
        {
            int cindex = indexOf(caller);
            cangle += Math.PI;
            for (; cangle > Math.PI * 2; cangle -= Math.PI * 2)
            {
            }
            for (sa = cangle - da * cindex; sa < 0; sa += Math.PI * 2)
            {
            }
        }

        float radius = getDiameter() / 2;

        double a = sa;
        for (int i = 0; i < num; i++)
        {
            GNode node = getNode(i);
            if (!node.getPlaced())
            {
                float r = node.getRadialPlaceRadiusNeeded();
                float minr = r + radius;
                // Dividing by sin(da/2) spaces neighbouring nodes so they don't overlap. With 6
                // nodes, da = π/3 and sin(π/6) = 0.5, so r doubles. With 2 nodes or fewer, da ≥ π
                // and no scaling happens.
                if (da < Math.PI)
                {
                    r /= (float) Math.sin(da / 2);
                }
                // The distance is never below the node radius plus the ring radius, so the node
                // clears the ring itself.
                if (minr > r)
                {
                    r = minr;
                }
                float dx = r * (float) Math.cos(a);
                float dy = r * (float) Math.sin(a);
                // The node is given this ring as caller and the outward angle a for its own
                // recursive placement.
                node.placeRadial(this, x + dx, y + dy, a);
            }
            // a advances even past nodes that are already placed, so their slots stay empty
            // instead of shifting the others.
            a += da;
        }
    }

    /**
     * Returns the radius needed for placing all attached nodes into a
     * star/radial topography.
     */
    public float getRadialPlaceRadiusNeeded() throws GPlacementException
    {
        boolean wasPlaced = placed;
        // Marks this ring placed during the measurement so nodes that recurse back skip it; the
        // old flag is restored before returning.
        placed = true;

        // calcSize resizes boundRect as a lasting side effect, which getTreePlaceSpaceNeeded
        // relies on.
        calcSize(GNetObject.PlaceRadial);

        float radius = getDiameter() / 2;
        float maxRadius = radius;
        int num = getNumNodes();
        // With no nodes da is infinite but the loop never runs, so the ring's own radius is
        // returned.
        double da = Math.PI * 2 / num;
        for (int i = 0; i < num; i++)
        {
            GNode node = getNode(i);
            if (!node.getPlaced())
            {
                float r = node.getRadialPlaceRadiusNeeded();
                if (da < Math.PI)
                {
                    r /= (float) Math.sin(da / 2);
                }
                // Unlike placeRadial, the ring radius is added after scaling rather than used as a
                // floor.
                r += radius;
                if (r > maxRadius)
                {
                    maxRadius = r;
                }
            }
        }

        placed = wasPlaced;
        return maxRadius;
    }

    /**
     * Calculates the horizontal space needed (i.e. width) to accommodate the
     * rings and radial descendents for ring.<br>
     * NOTE: Calls getRadialPlaceRadiusNeeded()
     */
    public float getTreePlaceSpaceNeeded(Point2D pt) throws GPlacementException
    {
        // The returned radius is discarded; the call is made so calcSize sets boundRect, whose
        // width is then returned.
        getRadialPlaceRadiusNeeded();
        return boundRect.width();
    }

    public void placeLine(GNetObject caller, float x, float y, float dx) throws GPlacementException
    {
        // Flat ring spanning the given width minus a margin
        float diameter = dx;
        // A 350 margin is taken off the width and the height is a fifth of it; dx 2000 gives a
        // 1650 by 330 band.
        diameter -= 350;
        if (boundRect == null)
        {
            boundRect = new BoundRect(0, 0, diameter, diameter / 5);
        }
        else
        {
            boundRect.max.x = boundRect.min.x + diameter;
            boundRect.max.y = boundRect.min.y + diameter / 5;
        }

        placeCenter(x - dx / 2, y);
        placed = true;

        int num = getNumNodes();
        if (num == 0)
        {
            return;
        }

        for (int i = 0; i < num; i++)
        {
            GNode node = getNode(i);
            if (!node.getPlaced())
            {
                // Every unplaced node is passed the same x, y and dx; this method applies no
                // offset between them.
                node.placeLine(this, x, y, dx);
            }
        }

    }

    public void paint(Graphics g, GraphTransform trans)
        throws GPlacementException
    {
        drawn = true;

        // Mode 2 draws only the outline in XOR mode, so drawing twice restores the pixels; normal
        // paint mode is reset before returning.
        if (paintMode == 2)
        {
            g.setColor(getBackground());
            g.setXORMode(xorColor);

            draw(g, trans);

            g.setPaintMode();
            return;
        }

        if (selected)
        {
            g.setColor(SelectedFillColor);
        }
        else
        {
            if (dimmed)
            {
                g.setColor(DimColor);
            }
            else
            {
                g.setColor(getStatusColor());
            }
        }

        // Draw line - wide if necessary
        Color lstatColor = getStatusColor();
        if (dimmed)
        {
            lstatColor = DimColor;
        }

        int lw = (int) trans.scaleX(getLineWidth());
        // Below 3 pixels the ring is stroked by draw; wider lines are built from concentric filled
        // ovals.
        if (lw < 3) // narrow line
        {
            draw(g, trans);
        }
        else
        {
            // Wide line method - slower
            int x1 = (int) trans.transformX(boundRect.min.x);
            int y2 = (int) trans.transformY(boundRect.min.y);
            int x2 = (int) trans.transformX(boundRect.max.x);
            // max.y supplies the top edge, so h is positive when transformY reverses the y axis.
            int y1 = (int) trans.transformY(boundRect.max.y);

            int w = x2 - x1;
            int h = y2 - y1;

            // draw outer filled oval
            g.fillOval(x1, y1, w, h);

            // Each inset shrinks width and height by twice the line width. With a 200 by 100 oval
            // and lw 10, the background oval is 180 by 80. For media type 3, a 160 by 60 status
            // oval and a 140 by 40 background hole follow.
            int dlw = lw * 2;
            x1 += lw;
            y1 += lw;
            w -= dlw;
            h -= dlw;
            g.setColor(getBackground());
            g.fillOval(x1, y1, w, h);

            if (mediaType == 3) // second ring
            {
                x1 += lw;
                y1 += lw;
                w -= dlw;
                h -= dlw;
                g.setColor(lstatColor);
                g.fillOval(x1, y1, w, h);

                x1 += lw;
                y1 += lw;
                w -= dlw;
                h -= dlw;
                g.setColor(getBackground());
                g.fillOval(x1, y1, w, h);
            }
        }

        // Links are painted after the ring so they sit on top; links already drawn are skipped.
        int num = getNumLinks();
        for (int i = 0; i < num; i++)
        {
            GConnLink clink = getLink(i);
            if (!clink.getDrawn())
            {
                clink.paint(g, trans);
            }
        }
    }

    public void draw(Graphics g, GraphTransform trans)
    {
        int x1 = (int) trans.transformX(boundRect.min.x);
        int y2 = (int) trans.transformY(boundRect.min.y);
        int x2 = (int) trans.transformX(boundRect.max.x);
        int y1 = (int) trans.transformY(boundRect.max.y);

        int w = x2 - x1;
        int h = y2 - y1;

        g.drawOval(x1, y1, w, h);

        // draw second ring for media type 3
        if (mediaType == 3)
        {
            // The inner ring is inset by twice the line width on each side and is skipped once it
            // would be 1 pixel or less across.
            int lw = (int) trans.scaleX(getLineWidth());
            int dlw = lw * 2;
            x1 += dlw;
            y1 += dlw;
            w -= (2 * dlw);
            h -= (2 * dlw);
            if ( (h > 1) && (w > 1))
            {
                g.drawOval(x1, y1, w, h);
            }
        }
    }

    public void erase(Graphics g, GraphTransform trans)
    {
        int x1 = (int) trans.transformX(boundRect.min.x);
        int y2 = (int) trans.transformY(boundRect.min.y);
        int x2 = (int) trans.transformX(boundRect.max.x);
        int y1 = (int) trans.transformY(boundRect.max.y);

        int w = x2 - x1 + 1;
        int h = y2 - y1 + 1;

        // Fills with whatever colour the Graphics already holds, one pixel past the outline on
        // every side.
        g.fillOval(x1 - 1, y1 - 1, w + 2, h + 2);

        int num = getNumLinks();
        for (int i = 0; i < num; i++)
        {
            GConnLink clink = getLink(i);
            try
            {
                // A placement failure while erasing one link is ignored so the remaining links are
                // still erased.
                clink.erase(g, trans);
            }
            catch (GPlacementException e)
            {
            }
        }
    }

    public boolean isOn(Point2D pt)
    {
        // Taking the absolute value makes a band of line width on both sides of the edge count.
        float dist = edgeDistance(pt);
        if (dist < 0)
        {
            dist = -dist; // look at just size of line dist
        }
        return dist < getLineWidth();
    }

    public boolean isIn(Point2D pt)
    {
        float dist = edgeDistance(pt);
        // Any negative distance counts, so the whole interior plus a band outside the edge is
        // "in".
        return dist < getLineWidth();
    }

    /**
     * Returns a positive distance outside the ellipse and a negative one inside, measured along
     * the ray from the center.
     */
    public float edgeDistance(Point2D pt)
    {
        double cx = (boundRect.min.x + boundRect.width() / 2);
        double cy = (boundRect.min.y + boundRect.height() / 2);
        double px = pt.x - cx;
        double py = pt.y - cy;
        // Rays along an axis are handled separately to avoid dividing by zero in m. A point
        // exactly at the center takes the else branch and returns minus half the height.
        if (px == 0)
        {
            if (py > 0)
            {
                return pt.y - boundRect.max.y;
            }
            else
            {
                return boundRect.min.y - pt.y;
            }
        }
        if (py == 0)
        {
            if (px > 0)
            {
                return pt.x - boundRect.max.x;
            }
            else
            {
                return boundRect.min.x - pt.x;
            }
        }

        double a = boundRect.max.x - cx;
        double b = boundRect.max.y - cy;
        double m = py / px;
        // xsq and ysq are the squared coordinates where the line y = m x crosses the ellipse with
        // semi-axes a and b. With a = b = 100 and m = 1 both are 5000, so dist is 100. A point
        // offset (50,50) has pdist 70.7 and returns -29.3.
        double xsq = a * a * (b * b) / (b * b + (a * a) * (m * m));
        double ysq = a * a * (b * b) / (b * b / (m * m) + (a * a));
        double x = Math.sqrt(xsq);
        double y = Math.sqrt(ysq);
        double dist = Math.sqrt(x * x + y * y);
        double pdist = Math.sqrt(px * px + py * py);
        return (float) (pdist - dist);
    }

    /** Returns point on edge of ring where a connection towards pt should attach.
     */
    public Point2D edgePoint(Point2D pt)
    {
        Point2D edge = new Point2D();
        double cx = (boundRect.min.x + boundRect.width() / 2);
        double cy = (boundRect.min.y + boundRect.height() / 2);
        double px = pt.x - cx;
        double py = pt.y - cy;
        if (px == 0)
        {
            edge.x = pt.x;
            // On a vertical ray max.y is chosen only when the point lies beyond it.
            if (pt.y > boundRect.max.y)
            {
                edge.y = boundRect.max.y;
            }
            else
            {
                edge.y = boundRect.min.y;
            }
            return edge;
        }

        if (py == 0)
        {
            edge.y = pt.y;
            if (pt.x > boundRect.max.x)
            {
                edge.x = boundRect.max.x;
            }
            else
            {
                edge.x = boundRect.min.x;
            }
            return edge;
        }

        double a = boundRect.max.x - cx;
        double b = boundRect.max.y - cy;
        double m = py / px;
        // intersection of the line y = m x through the center with the
        // ellipse x^2/a^2 + y^2/b^2 = 1
        double xsq = 1 / (1 / (a * a) + (m * m) / (b * b));
        double ysq = 1 / (1 / (m * m * a * a) + 1 / (b * b));
        double x = Math.sqrt(xsq);
        double y = Math.sqrt(ysq);
        // Square roots are never negative, so the signs of px and py restore the quadrant.
        if (px < 0)
        {
            x = -x;
        }
        if (py < 0)
        {
            y = -y;
        }

        edge.x = (float) (x + cx);
        edge.y = (float) (y + cy);
        return edge;
    }

    /**
     * Calculates needed size for ring based on needed size for attached nodes.
     * Assigns this rings bounding rectangle.
     * @param placeType Specifies how to position nodes attached to ring
     *   (i.e. star or linear/line).
     */
    public void calcSize(int placeType)
    {
        // Only PlaceRadial resizes; other place types leave boundRect alone. For example, 10 nodes
        // give a 2500 circumference and a diameter of about 795.8. Below 7 nodes the diameter
        // falls under 500 and is raised to twice NodeDiameter.
        if (placeType == PlaceRadial)
        {
            // circumference = number of nodes * node diameter
            float diameter = NodeDiameter * getNumNodes();
            float r = diameter / (float) (2 * Math.PI);
            diameter = r * 2;
            if (diameter < NodeDiameter * 2)
            {
                diameter = NodeDiameter * 2;
            }

            // An existing rectangle keeps its min corner; only the max corner moves.
            if (boundRect == null)
            {
                boundRect = new BoundRect(0, 0, diameter, diameter);
            }
            else
            {
                boundRect.max.x = boundRect.min.x + diameter;
                boundRect.max.y = boundRect.min.y + diameter;
            }
        }
    }

    public GNetObject copy()
    {
        return new GNetRing(this);
    }

    public String toString()
    {
        return new String("GNetRing: " + name + " with " + getNumNodes() + " nodes");
    }
}
