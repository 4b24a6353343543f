/*
 * Holds a mutable 2D point with public float coordinates, and can be copied from another point,
 * measured against another point, printed as "x y" and compared for exact equality.
 */
package com.calvavex.wsd.tns.util.java2d;

import java.io.Serializable;

public class Point2D implements Serializable {
    public float x;
    public float y;

    public String toString() {
        return new String(new StringBuffer().append(Float.toString(this.x)).append(" ").append(Float.toString(this.y)).toString());
    }

    public Point2D() {
        this.x = 0;
        this.y = 0;
        return;
    }

    public Point2D(float x, float y) {
        this.x = x;
        this.y = y;
        return;
    }

    public Point2D(Point2D other) {
        this.x = other.x;
        this.y = other.y;
        return;
    }

    /**
     * Copies the coordinates from the class of the same name in the
     * com.calvavex.pdd.bt.client.java2d package.
     */
    public Point2D(com.calvavex.pdd.bt.client.java2d.Point2D other) {
        this.x = other.x;
        this.y = other.y;
        return;
    }

    /**
     * @return the straight-line distance from this point to the other one
     */
    public double distance(Point2D other) {
        // Each difference is cast to double before squaring, so the squares and their sum are
        // computed in double; for (0,0) and (3,4) this gives sqrt(9+16) = 5.
        return Math.sqrt((double) (this.x - other.x) * (this.x - other.x) + (double) (this.y - other.y) * (this.y - other.y));
    }

    public boolean equals(Object object) {
        if ((object instanceof Point2D)) {
            Point2D other = ((Point2D) object);
            // Float == comparison means a NaN coordinate never matches, while 0.0 and -0.0 do.
            if ((this.x == other.x) && (this.y == other.y)) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }
}
