package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

/**
 Represents a general graphics object.  These graphic objects know how to
 draw themselves.  They are arranged in a two dimensional space, and they
 can be stretched resized, moved, etc.  GraphObject is an abstract class.
 Typically, classes based on it provide their own constructors and add new fields and
 methods.

 @see GSNode
 */

public  abstract class GraphObject  extends ViewItem implements Serializable   {

    /**
     * Values for paintMode
     */
    public static final int PaintMode = 1;
    public static final int XORMode = 2;

    /**
     * Values for the isClipped function which describe the
     * sector in which a point or an object lies.  A point
     * may be clipped both vertically and horizontally.
     */
    public static final int ClipUp = 1;
    /**
     * These are bit flags. A point above and to the right of the window gets ClipUp | ClipRight =
     * 5.
     */
    public static final int ClipDown = 2;
    public static final int ClipRight = 4;
    public static final int ClipLeft = 8;

    /**
     * Threshold for deciding that a node is "big".
     * Used only for computing diameter.
     */
    protected static final int BIG_NODE_THRESHOLD = 1000;

    /**
     * True if the object has been completely clipped.
     * This will always be false except during drawing,
     * if clipping is in use.
     */
    protected boolean clipped = false;
    /**
     * paint mode: PaintMode (the default) for normal mode, XORMode
     * for draw and erase using exclusive-or.
     */
    protected int paintMode = PaintMode;
    protected Color xorColor = Color.blue;

    /**
     * Normal color for this object, the outline color.
     */
    protected Color color = Color.black;

    /**
     * True if this object has been drawn on the display.
     * This is for organizing the labels, to be sure that the
     * label inside each object appears only once.
     */
    protected boolean drawn = false;

    /**
     * True if this object has been selected by the user (by clicking
     * on it with the mouse.
     */
    protected boolean selected = false;

    /**
     * The width of the lines used to draw this object.  Should be 1.0
     * for most objects.  The shape of the object is independent of
     * the line width.
     */
    private float lineWidth = 1;
    /**
     * Level in the recursive structure.
     * This is used to determine whether a net is "big".
     */
    protected int level = 0;
    /**
     * Bounding rectangle, for laying out and drawing.
     */
    public BoundRect boundRect = new BoundRect();
    /**
     * The background color when drawing in XOR mode.
     */
    protected Color backgroundColor = Color.white;
    /**
     * True if the object is to be drawn on the screen; false
     * if it is to be omitted..
     */
    protected boolean visible = true;

    /**
     * Initialize a GraphObject with the standard default values.
     */
    public GraphObject() {
        clipped = false;
    }

    // ----  Copy constructor and copy method ---
    // These should be provided in each class in order to facilitate
    // copying objects.

    public GraphObject(GraphObject obj) {
        // selected, drawn, level and visible are not copied and start at their defaults.
        super(obj);
        clipped = obj.clipped;
        paintMode = obj.paintMode;
        xorColor = obj.xorColor;
        color = obj.color;
        lineWidth = obj.lineWidth;
        // The rectangle is cloned, so moving the copy leaves the original in place.
        boundRect = (obj.boundRect == null) ? null : (BoundRect) obj.boundRect.clone();
        backgroundColor = obj.getBackground();
    }

    // -----  Attribute accessor methods -----------
    public void setXORColor(Color XORColor) {
        this.xorColor = XORColor;
    }

    public Color getXORColor() {
        return xorColor;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setBackground(Color color) {
        this.backgroundColor = color;
    }

    public Color getBackground() {
        return backgroundColor;
    }


    public void setPaintMode(int mode) {
        paintMode = mode;
    }

    public int getPaintMode() {
        return paintMode;
    }


    public void setLineWidth(float w) {
        lineWidth = w;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Test whether this object is in the "clipped" state.
     */
    public boolean isClipped() {
        return clipped;
    }


    /**
     * Notifies an object that it has been clipped (or
     * unclipped).  Objects should not make this call
     * on behalf of themselves.  They should only make it
     * to propagate clipping down from the top level parent.
     */
    public void setClipped(boolean c) {
        clipped = c;
    }

    /**
     * True if this object has been drawn since the last postreceive.
     * This is used so that the label in a GSNode is drawn only once.
     */
    public boolean getDrawn() {
        return drawn;
    }

    public void setDrawn(boolean d) {
        drawn = d;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean s) {
        selected = s;
    }

    /**
     * Set the level in the recursive structure.
     * The unique root has level zero.  Objects within the root
     * object have level 1, objects from 1 to 2, and so on.
     */
    public void setLevel(int l) {
        level = l;
    }

    public int getLevel() {
        return level;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    // ********* Methods for changing position and orientation ********

    /**
     * Translate (move) in the X,Y plane by an amount given
     * by dx and dy.  The x and y dimensions have their conventional
     * directions, that is, the x-axis increases to the right
     * and the y-axis increases upward.
     */
    public void translate(float dx, float dy) {
        // Going through applyTransform lets subclasses that override it see translate, rotate and
        // scale as well.
        GraphTransform trans = new GraphTransform();
        trans.translate(dx, dy);
        applyTransform(trans);
    }

    /**
     * Rotate by angle theta, given in radians.  The rotation takes
     * place around the current point (0,0).  If the object is not
     * at the origin, then it will go into orbit around the origin.
     * The angle is positive for clockwise rotation.
     */
    public void rotate(double theta) {
        GraphTransform trans = new GraphTransform();
        trans.rotate(theta);
        applyTransform(trans);
    }

    /**
     * Change the scaling in x and y.  The old width and height
     * are multiplied by sx and sy, respectively.  The object
     * may shrink or grow.  If the scale of x or y is made negative,
     * then that axis is flipped.  This is a general operation.
     * If the scale values are equal and positive, then the image
     * is scaled bigger or smaller but is not distorted.
     *
     * @param sx New scale in x.  If 1, then no change.
     * @param sy New scale in y.  If 1, then no change.
     */
    public void scale(float sx, float sy) {
        GraphTransform trans = new GraphTransform();
        trans.scale(sx, sy);
        applyTransform(trans);
    }


    // ######  Methods for drawing and erasing
    // ######  They also tell the parent object that
    // ######  something about its child has changed.

    /**
     * Move object by dx, dy, while deleting any images that have
     * already been drawn, and redraw all after motion is complete.
     * Deleting the old image requires that paintMode is set to XORMode.
     */
    public void move(Graphics g, GraphTransform trans, float dx, float dy) {
        // In XOR mode, drawing at the old position wipes the old image; in PaintMode the old image
        // stays. The new image is drawn in whatever mode g is then in, and g is left in paint
        // mode.
        if (this.paintMode == XORMode) {
            g.setXORMode(xorColor);
            g.setColor(getBackground());
            draw(g, trans);
        }
        translate(dx, dy);
        draw(g, trans);
        g.setPaintMode();
    }


    /**
     * Test whether the designated point is on this object.  That
     * is, test whether the location coincides with the drawn area
     * of the object.
     *
     * @param pt Point of the test, in world coordinates.
     * @return true if point is on the object, false otherwise.
     */
    public boolean isOn(Point2D pt) {
        // This is a hit test on the outline only. A point counts when it lies within half the line
        // width of an edge: with line width 1 and min.x = 10, x from 9.5 to 10.5 is on the left
        // edge. Invisible objects and a null boundRect never hit.
        if (!visible) return false;
        if (boundRect == null) {
            return false;
        }
        // Create a boundary around which counts as "on" the rectange
        float hw = getLineWidth() / 2;
        if ((pt.x >= boundRect.min.x - hw && pt.x <= boundRect.min.x + hw) ||
                (pt.x >= boundRect.max.x - hw && pt.x <= boundRect.max.x + hw)) {
            if (pt.y >= boundRect.min.y - hw && pt.y <= boundRect.max.y + hw) {
                return true;
            }
            return false;
        }
        if ((pt.y >= boundRect.min.y - hw && pt.y <= boundRect.min.y + hw) ||
                (pt.y >= boundRect.max.y - hw && pt.y <= boundRect.max.y + hw)) {
            if (pt.x >= boundRect.min.x - hw && pt.x <= boundRect.max.x + hw) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Test whether the designated point is in this object.  That
     * is, test whether the location coincides with the filled
     * area of the object.
     *
     * @param pt Point of the test, in world coordinates.
     * @return true if point is in the object, false otherwise.
     */
    public boolean isIn(Point2D pt) {
        // The same tolerance as isOn applies, but the whole interior counts.
        if (!visible) return false;
        if (boundRect == null) {
            return false;
        }
        // Create a boundary around which counts as "on" the rectange
        float hw = getLineWidth() / 2;
        if (pt.x >= boundRect.min.x - hw && pt.x <= boundRect.max.x + hw &&
                pt.y >= boundRect.min.y - hw && pt.y <= boundRect.max.y + hw) {
            return true;
        }
        return false;
    }

    /**
     * Test whether the designated point is near this object, within
     * extraSpace.  That means, if the object is an ellipse,
     * then it actually measures the distance to the containing rectangle.
     * (Otherwise we would have to know how to intersect a line with
     * an arbitrary convex shape.)
     *
     * @param pt         Point of the test, in world coordinates.
     * @param extraSpace Additional space around the object that will be included
     *                   when testing for proximity.
     * @return true if point is close to the object, or false otherwise.
     */
    public boolean isClose(Point2D pt, float extraSpace) {
        // Unlike isOn and isIn, this ignores visible. With extraSpace 5 and bounds 0..10, x from
        // -5 to 15 is accepted.
        if (boundRect == null) return false;
        float hw = extraSpace;
        if (pt.x >= boundRect.min.x - hw && pt.x <= boundRect.max.x + hw &&
                pt.y >= boundRect.min.y - hw && pt.y <= boundRect.max.y + hw) {
            return true;
        }
        return false;
    }

    /**
     * Return a reference to the bounding rectangle.  All coordinates
     * are in world coordinates.
     */
    public BoundRect getBoundRect() {
        // The live rectangle is returned, so changing it moves the object.
        return boundRect;
    }

    /**
     * Set the bounding rectangle.  This is the rectangle within which
     * the object is drawn.
     */
    public void setBoundRect(BoundRect brect) {
        // brect is stored as given. A null rectangle makes hit tests return false, getDiameter
        // return 0 and clip report clipped.
        this.boundRect = brect;
    }

    /**
     * Get the diameter of the object.
     * The diameter is the distance from the upper left corner of the
     * bounding rectangle to the lower right corner.
     */
    public float getDiameter() {
        // At or below the threshold this is the true diagonal: 3 by 4 gives 5. If either side
        // exceeds 1000, twice the longer side is returned instead: 2000 by 500 gives 4000, where
        // the diagonal is about 2062.
        if (boundRect == null) return 0;
        float w = boundRect.width();
        float h = boundRect.height();
        if (w > BIG_NODE_THRESHOLD || h > BIG_NODE_THRESHOLD) {
            // Cheat big numbers
            return (w > h) ? 2 * w : 2 * h;
        } else {
            return (float) Math.sqrt(w * w + h * h);
        }
    }

    /**
     * Place the object so as to center it at the designated location.
     * The center of the bounding rectange is placed at the indicated
     * location, by adjusting the max and min coordinates.
     */
    public void placeCenter(float x, float y) {
        // Width and height are kept. A 100-wide rectangle centered at x = 50 spans 0..100.
        if (boundRect == null) return;
        float w = boundRect.width();
        float h = boundRect.height();
        boundRect.min.x = x - w / 2;
        boundRect.max.x = boundRect.min.x + w;
        boundRect.min.y = y - h / 2;
        boundRect.max.y = boundRect.min.y + h;
    }

    /**
     * Compute the location in space of the center.
     * The computed center is returned in Point2D pt.
     */
    public boolean getCenter(Point2D pt) {
        // pt is left untouched when there is no rectangle.
        if (boundRect == null) {
            return false;
        }
        pt.x = boundRect.min.x + boundRect.width() / 2;
        pt.y = boundRect.min.y + boundRect.height() / 2;
        return true;
    }


    // ------------ Alterations of position make for re-drawing ---
    /**
     * This is the internal implementation, which may be re-defined
     * by subclasses.  Apply transformation to this object and it's
     * components.  The object's position and orientation and internal
     * geometry will be transformed.  The implementation should proceed
     * recursively, calling applyTransform on all subcomponent objects
     * and then adjusting itself.
     */
    public void applyTransform(GraphTransform trans) {
        // Only the two corners are mapped, in place. After a rotation or a negative scale, min
        // need not stay below max.
        if (boundRect != null) {
            trans.transform(boundRect.min, boundRect.min);
            trans.transform(boundRect.max, boundRect.max);
        }
    }

    /**
     * Make adjustments and post-process as needed as a result of
     * having recently undergone a large hit.  For example,
     * nodes connect to links, but connections are only recomputed
     * when the node moves.  This gives each kind of GNetObject the
     * opportunity to recompute.  If the receiver of this message
     * changes, but is not changed itself, then it should post-process
     * itself.
     */
    public void postMove() {
    }

    /**
     * This is the internal implementation of paint, which must
     * be defined in each GraphObject subclass.  It actually
     * paints the object on the screen.
     */
    public abstract void paint(Graphics g, GraphTransform trans) throws GPlacementException;

    /**
     * This is the internal implementation of draw, which must
     * be defined in each GraphObject subclass.  It actually
     * draws the object on the screen, using the current paintMode.
     * No other object are drawn. Labels can be drawn by separate
     * labels wrappers.
     */
    public abstract void draw(Graphics g, GraphTransform trans);

    /**
     * "redraw" clears the drawn flag and paints the object again.  It is often
     * used to update the display after an object has changed internally.
     */
    public void redraw(Graphics g, GraphTransform trans) {
        // A GPlacementException from paint is ignored.
        this.setDrawn(false);
        try {
            paint(g, trans);
        } catch (GPlacementException e) {
        }
    }

    /**
     * "erase" should be behaviorally identical to drawing the object
     * using the XORMode of paint, but may be faster.
     */
    public void erase(Graphics g, GraphTransform trans) throws GPlacementException {
        // Repainting erases only when paintMode is XORMode. Invisible objects are skipped.
        if (!visible) return;
        paint(g, trans);
    }

    /**
     * Clip this object.  If the object is wholly outside of the clip
     * rectangle, then mark it as clipped.
     * The clip rectangle is clipRect.
     * Note that the clip rectangle is normally a little bigger than the
     * visible window, since parts of an object just outside the visible
     * window will have to be drawn to make new parts of the object
     * become visible when the window is panned.
     */
    public boolean clip(BoundRect clipRect) {
        // A missing rectangle counts as clipped.
        if (boundRect == null) return true;
        clipped = wouldClip(clipRect);
        return clipped;
    }

    /**
     * Returns true if a call to clip would clip this object,
     * or false otherwise.
     */
    public boolean wouldClip(BoundRect clipRect) {
        // This needs a non-null boundRect; clip checks for that first. The comparisons are strict,
        // so an object touching the clip edge is not clipped.
        if (boundRect.min.x > clipRect.max.x || boundRect.min.y > clipRect.max.y ||
                boundRect.max.x < clipRect.min.x || boundRect.max.y < clipRect.min.y) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Given a pair of transformed drawing coordinates and
     * a clip window which is in terms of transformed drawing coordinates,
     * determine whether the line falls completely outside
     * of the clip window.
     */
    public static boolean isClipped(Point2D p1, Point2D p2, BoundRect clipRect) {

        float x1 = p1.x;
        float y1 = p1.y;
        float x2 = p2.x;
        float y2 = p2.y;
        int p1Sector, p2Sector, orsect;
        float m, b;

        // Determine quadrants for both ends of line
        p1Sector = calcClipSector(x1, y1, clipRect);
        p2Sector = calcClipSector(x2, y2, clipRect);
        // A shared bit means both ends lie beyond one edge. For window 0..10, (-5, 2) and (-1, 8)
        // are both ClipLeft.
        if ((p1Sector & p2Sector) > 0) {
            // Both endpoints lie beyond the same edge of the
            // clip window.  We know we cannot cross
            // the visible part of the display.
            return true;
        }

        orsect = p1Sector | p2Sector;
        // Exactly Up | Down means both x values lie within the window's x range, with one end
        // above and one below.
        if (orsect == (ClipUp | ClipDown) || orsect == (ClipLeft | ClipRight)) {
            // The segment runs straight across the clip window
            // from one side to the opposite side, so it cannot
            // be clipped.
            return false;
        }

        // Now we know that the two points are separated in both x and y.
        // Find equation of line in mx+b form.  That is, y = mx + b.
        if (x1 > x2) {
            m = (y1 - y2) / (x1 - x2);
        } else {
            m = (y2 - y1) / (x2 - x1);
        }
        b = y1 - m * x1;

        // Calculate where the line crosses the boundary of
        // the clip rectangle.  Here is where the math
        // is applied to computing the line intersection.
        if ((p1Sector & ClipLeft) != 0) {
            // Line crosses left clip line
            x1 = clipRect.min.x;
            y1 = m * x1 + b;
        } else if ((p1Sector & ClipRight) != 0) {
            // Line crosses right clip line
            x1 = clipRect.max.x;
            y1 = m * x1 + b;
        }
        // Up and down are applied after left and right, and x is recomputed from y. An end in a
        // corner sector therefore finishes on the top or bottom edge line.
        if ((p1Sector & ClipUp) != 0) {
            // Line crosses top clip line.  The line may have crossed
            // the left or right clip line first.  Recalculate x.
            y1 = clipRect.max.y;
            x1 = (y1 - b) / m;
        } else if ((p1Sector & ClipDown) != 0) {
            // Line crosses bottom clip line
            y1 = clipRect.min.y;
            x1 = (y1 - b) / m;
        }
        if ((p2Sector & ClipLeft) != 0) {
            x2 = clipRect.min.x;
            y2 = m * x2 + b;
        } else if ((p2Sector & ClipRight) != 0) {
            x2 = clipRect.max.x;
            y2 = m * x2 + b;
        }
        if ((p2Sector & ClipUp) != 0) {
            y2 = clipRect.max.y;
            x2 = (y2 - b) / m;
        } else if ((p2Sector & ClipDown) != 0) {
            y2 = clipRect.min.y;
            x2 = (y2 - b) / m;
        }

        // Now recalculate sector based on new point coordinates
        p1Sector = calcClipSector(x1, y1, clipRect);
        p2Sector = calcClipSector(x2, y2, clipRect);
        if ((p1Sector & p2Sector) > 0) {
            // Both endpoints still lie beyond the same edge of the
            // clip window.  We know we cannot cross
            // the visible part of the display.
            return true;
        }

        // There is an overlap.
        return false;
    }


    /**
     * Clip a line, given by the first and second point, so that it lies entirely
     * inside the bounding rectangle.
     * This proceeds only if the designated line crosses the rectangle
     * boundary.
     */
    public void clipLine(Point2D pt1, Point2D pt2) {
        // This works against this object's boundRect through isIn, so the half-line-width margin
        // applies, and an invisible object leaves both points unchanged. Only ptIn changes: it
        // moves to where the segment meets the rectangle, and ptOut is restored at the end.
        // Afterwards the segment runs from the edge out to ptOut.
        Point2D ptIn, ptOut;

        // Simple cases. If (0) both points are inside the rectangle, do nothing;
        // (1) if both are outside, do nothing as well.
        if (isIn(pt1) && isIn(pt2)) {
            return;
        }
        if (!isIn(pt1) && !isIn(pt2)) {
            return;
        }

        // Remember which is outside and which is inside
        if (isIn(pt1)) {
            ptIn = pt1;
            ptOut = pt2;
        } else {
            ptIn = pt2;
            ptOut = pt1;
        }

        // Save original location of outside point, because we are going to
        // move the outside point to intersect the re-ctangle!
        float origx = ptOut.x;
        float origy = ptOut.y;

        // We already know that at least one point is inside the rectangle.
        // Determine quadrants for both ends of line
        int outSector = calcClipSector(ptOut, boundRect);

        float m, b;

        // Special case, vertical line
        if (ptOut.x == ptIn.x) {
            if (ptOut.y > boundRect.max.y) {
                ptIn.y = boundRect.max.y;
            } else {
                ptIn.y = boundRect.min.y;
            }
            return;
        }

        // Now check for horizontal line
        if (ptOut.y == ptIn.y) {
            if (ptOut.x > boundRect.max.x) {
                ptIn.x = boundRect.max.x;
            } else {
                ptIn.x = boundRect.min.x;
            }
            return;
        }


        // If we are here, then we know that the two points separated in both x and y.
        // Find equation of line in mx+b form.  That is, y = mx + b.
        m = (ptOut.y - ptIn.y) / (ptOut.x - ptIn.x);
        b = ptOut.y - m * ptOut.x;

        // Calculate where the line crosses the right or left boundary of
        // the clip rectangle.
        if ((outSector & ClipLeft) != 0) {
            // Left and right are handled first. The sector is then recomputed because the point on
            // that edge may still lie above or below the rectangle.
            ptOut.x = boundRect.min.x;
            ptOut.y = m * ptOut.x + b;
            // Re-compute the sector
            outSector = calcClipSector(ptOut.x, ptOut.y, boundRect);
        } else if ((outSector & ClipRight) != 0) {
            ptOut.x = boundRect.max.x;
            ptOut.y = m * ptOut.x + b;
            // Re-compute the sector
            outSector = calcClipSector(ptOut.x, ptOut.y, boundRect);
        }

        // line crosses up or down?  Should happen only after
        // we compute intersection with the left or right.
        if ((outSector & ClipUp) != 0) {
            ptOut.y = boundRect.max.y;
            ptOut.x = (ptOut.y - b) / m;
        } else if ((outSector & ClipDown) != 0) {
            ptOut.y = boundRect.min.y;
            ptOut.x = (ptOut.y - b) / m;
        }

        // Move the inside point to the computed intersection
        ptIn.x = ptOut.x;
        ptIn.y = ptOut.y;

        // Restore original value of outside point, because we are moving it only temporarily.
        ptOut.x = origx;
        ptOut.y = origy;
    }


    /**
     * Given a pair of transformed drawing coordinates and
     * a clip window which is in terms of transformed drawing coordinates,
     * determine whether the point lies within a particular sector or sectors.
     */
    public static int calcClipSector(Point2D pt, BoundRect clipRect) {
        return calcClipSector(pt.x, pt.y, clipRect);
    }

    /**
     * Points on an edge get 0 because the comparisons are strict. For window 0..10, (12, -3) gives
     * ClipRight | ClipDown = 6.
     */
    public static int calcClipSector(float x, float y, BoundRect clipRect) {

        int outSector = 0;
        if (y > clipRect.max.y) {
            outSector |= ClipUp;
        }
        if (x > clipRect.max.x) {
            outSector |= ClipRight;
        }
        if (y < clipRect.min.y) {
            outSector |= ClipDown;
        }
        if (x < clipRect.min.x) {
            outSector |= ClipLeft;
        }
        return outSector;
    }

    /**
     * Default method, which is called after this object has been
     * received from the network.  Set paint mode to
     * PaintMode, and set clipped to false.
     */
    public void postreceive() {
        // Drawing state is reset after the object arrives from the network. Other fields keep
        // their received values.
        clipped = false;
        paintMode = PaintMode;
    }
}
