/*
 * Axis-aligned rectangle held as two mutable float corners, min and max, from which width, height,
 * aspect and center are computed. The array constructor, set() and the Rectangle constructors
 * order each axis so min does not exceed max, while the copy constructor and set(BoundRect) copy
 * coordinates as they are. reset() followed by repeated setMinMax calls grows an empty box until
 * it encloses the points or rectangles given. intersection and union build new instances and leave
 * both operands unchanged, and clone and copy go through the copy constructor, so results never
 * share corner points with the source.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.util.java2d.Point2D;
import com.calvavex.wsd.tns.util.java2d.Rectangle2D;

import java.awt.Rectangle;

/**
 * Rectangle class that uses <code>Point2D</code>s instead of <code>Point</code>
 */
public class BoundRect implements java.lang.Cloneable, java.io.Serializable {
    /**
     * Declared explicitly so the serialization id does not depend on the default the runtime would
     * compute from the class shape.
     */
    static final long serialVersionUID = 6093313583438965354L;

    /**
     * Public and mutable; the methods here assume min.x <= max.x and min.y <= max.y, except after
     * reset(), which inverts them to infinities.
     */
    public Point2D min;
    public Point2D max;

    public float width() {
        return max.x - min.x;
    }

    public float height() {
        return max.y - min.y;
    }

    /**
     * Float division never throws: a zero height gives an infinite or NaN result. For example,
     * width 4 and height 2 give 2.
     */
    public float aspect() {
        return width() / height();
    }

    public BoundRect() {
        min = new Point2D();
        max = new Point2D();
    }

    public BoundRect(float xmin, float ymin, float xmax, float ymax) {
        min = new Point2D();
        max = new Point2D();
        set(xmin, ymin, xmax, ymax);
    }

    public BoundRect(BoundRect r) {
        min = new Point2D();
        max = new Point2D();
        min.x = r.min.x; // copy min and max. do not reference them since r might change later.
        max.x = r.max.x;
        min.y = r.min.y;
        max.y = r.max.y;
    }

    /**
     * A negative width or height is flipped, e.g. x=10, width=-4 gives min.x=6, max.x=10.
     */
    public BoundRect(Rectangle r) {
        float tmp;
        min = new Point2D();
        max = new Point2D();
        min.x = (float) r.x;
        max.x = (float) (r.x + r.width);
        if (min.x > max.x) {
            tmp = min.x;
            min.x = max.x;
            max.x = tmp;
        }
        min.y = (float) r.y;
        max.y = (float) (r.y + r.height);
        if (min.y > max.y) {
            tmp = min.y;
            min.y = max.y;
            max.y = tmp;
        }
    }

    public BoundRect(Rectangle2D r) {
        float tmp;
        min = new Point2D();
        max = new Point2D();
        min.x = r.x;
        max.x = r.x + r.width;
        if (min.x > max.x) {
            tmp = min.x;
            min.x = max.x;
            max.x = tmp;
        }
        min.y = r.y;
        max.y = r.y + r.height;
        if (min.y > max.y) {
            tmp = min.y;
            min.y = max.y;
            max.y = tmp;
        }
    }

    /**
     * Only min and max are written, since serialVersionUID is static.
     */
    private void writeObject(java.io.ObjectOutputStream out)
            throws java.io.IOException {
        out.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream in)
            throws java.io.IOException, java.lang.ClassNotFoundException {
        in.defaultReadObject();
    }

    public void set(BoundRect r) {
        min.x = r.min.x; // copy min and max. do not reference them since r might change later.
        max.x = r.max.x;
        min.y = r.min.y;
        max.y = r.max.y;
    }

    /**
     * Each axis is ordered independently, e.g. set(5, 0, 1, 2) gives min (1, 0) and max (5, 2).
     */
    public void set(float xmin, float ymin, float xmax, float ymax) {
        if (xmin < xmax) {
            min.x = xmin;
            max.x = xmax;
        } else {
            max.x = xmin;
            min.x = xmax;
        }
        if (ymin < ymax) {
            min.y = ymin;
            max.y = ymax;
        } else {
            max.y = ymin;
            min.y = ymax;
        }
    }

    /**
     * Swaps only the axes that are inverted, for use after the public fields have been assigned
     * directly.
     */
    public void normalize() {
        float tmp;
        if (max.x < min.x) {
            tmp = min.x;
            min.x = max.x;
            max.x = tmp;
        }
        if (max.y < min.y) {
            tmp = min.y;
            min.y = max.y;
            max.y = tmp;
        }
    }

    /**
     * Infinities make the first setMinMax(x, y) set both corners to (x, y), because any finite
     * value is below +inf and above -inf; until then width() is negative infinity.
     */
    public void reset() {
        min.x = Float.POSITIVE_INFINITY;
        min.y = Float.POSITIVE_INFINITY;
        max.x = Float.NEGATIVE_INFINITY;
        max.y = Float.NEGATIVE_INFINITY;
    }

    /**
     * Grows the box to include the point, e.g. after reset, (3, 4) then (1, 7) gives min (1, 4)
     * and max (3, 7).
     */
    public void setMinMax(float x, float y) {
        if (x < min.x)
            min.x = x;
        if (x > max.x)
            max.x = x;
        if (y < min.y)
            min.y = y;
        if (y > max.y)
            max.y = y;
    }

    /**
     * In-place union: only corners of mrect lying outside the current box move an edge.
     */
    public void setMinMax(BoundRect mrect) {
        if (mrect.min.x < min.x)
            min.x = mrect.min.x;
        if (mrect.max.x > max.x)
            max.x = mrect.max.x;
        if (mrect.min.y < min.y)
            min.y = mrect.min.y;
        if (mrect.max.y > max.y)
            max.y = mrect.max.y;
    }

    public float getCenterX() {
        return min.x + (width() / 2);
    }

    public float getCenterY() {
        return min.y + (height() / 2);
    }

    /**
     * The tolerance is 1% of the width and is applied on all four sides, including y. For a width
     * of 200 the tolerance is 2, so x = max.x + 2 still counts as inside.
     */
    public boolean contains(float x, float y) {
        float fudge = width() * 0.01f;

        return (x >= (min.x - fudge) && x <= (max.x + fudge)
                && y >= (min.y - fudge) && y <= (max.y + fudge));
    }

    /**
     * Edges are inclusive and no tolerance is applied, unlike contains(x, y).
     */
    public boolean contains(BoundRect r) {
        return (r.min.x >= min.x && r.max.x <= max.x && r.min.y >= min.y && r.max.y <= max.y);
    }

    /**
     * Touching edges count as intersecting, because only a strict gap rejects: [0,5] and [5,9]
     * give 5 < 5, which is false.
     */
    public boolean intersects(BoundRect r) {
        float max_xmin = min.x > r.min.x ? min.x : r.min.x;
        float min_xmax = max.x < r.max.x ? max.x : r.max.x;
        if (min_xmax < max_xmin)
            return false;

        float max_ymin = min.y > r.min.y ? min.y : r.min.y;
        float min_ymax = max.y < r.max.y ? max.y : r.max.y;
        if (min_ymax < max_ymin)
            return false;

        return true;
    }

    /**
     * Returns null when the rectangles are disjoint; rectangles that only touch give a zero-width
     * or zero-height result.
     */
    public BoundRect intersection(BoundRect r) {
        float max_xmin = min.x > r.min.x ? min.x : r.min.x;
        float min_xmax = max.x < r.max.x ? max.x : r.max.x;
        if (min_xmax < max_xmin)
            return null;

        float max_ymin = min.y > r.min.y ? min.y : r.min.y;
        float min_ymax = max.y < r.max.y ? max.y : r.max.y;
        if (min_ymax < max_ymin)
            return null;

        return new BoundRect(max_xmin, max_ymin, min_xmax, min_ymax);
    }

    /**
     * Gives the same box as copy() followed by setMinMax(r), without changing this instance.
     */
    public BoundRect union(BoundRect r) {
        return new BoundRect(min.x < r.min.x ? min.x : r.min.x,
                min.y < r.min.y ? min.y : r.min.y, max.x > r.max.x ? max.x
                : r.max.x, max.y > r.max.y ? max.y : r.max.y);
    }

    /**
     * Does not call Object.clone; the copy constructor gives the new instance its own corner
     * points.
     */
    public synchronized Object clone() {
        return new BoundRect(this);
    }

    public BoundRect copy() {
        return new BoundRect(this);
    }

    /**
     * Format is "min.x min.y max.x max.y", separated by single spaces.
     */
    public String toString() {
        return new String(Float.toString(min.x) + " " + Float.toString(min.y)
                + " " + Float.toString(max.x) + " " + Float.toString(max.y));
    }

    /**
     * Delegates to the AWT rectangle's segment test, built from the min corner plus width and
     * height.
     */
    public boolean intersectsLine(double x1, double y1, double x2, double y2) {
        java.awt.geom.Rectangle2D.Double rect = new java.awt.geom.Rectangle2D.Double(
                min.x, min.y, width(), height());
        return rect.intersectsLine(x1, y1, x2, y2);
    }

    /**
     * Equality depends entirely on Point2D.equals for both corners.
     */
    public boolean equals(Object o) {
        if (o instanceof BoundRect) {
            BoundRect compare = (BoundRect) o;

            if (min.equals(compare.min) && max.equals(compare.max))
                return true;
        }
        return false;
    }
}
