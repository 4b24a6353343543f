/*
 * Holds a mutable axis-aligned rectangle as a corner (x, y) plus width and height, all public
 * floats. It supports copying, an inclusive point test, printing as "x y width height" and exact
 * field-by-field equality.
 */
package com.calvavex.wsd.tns.util.java2d;

public class Rectangle2D {
    public float x;
    public float y;
    public float width;
    public float height;

    public String toString() {
        return new String(new StringBuffer().append(Float.toString(this.x)).append(" ").append(Float.toString(this.y)).append(" ").append(Float.toString(this.width)).append(" ").append(
                Float.toString(this.height)).toString());
    }

    /**
     * Package-private, so code outside this package builds rectangles through the public copy or
     * four-value constructors.
     */
    Rectangle2D() {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
        return;
    }

    /**
     * Places a rectangle of the given size with its corner at the origin.
     */
    Rectangle2D(float width, float height) {
        this.x = 0;
        this.y = 0;
        this.width = width;
        this.height = height;
        return;
    }

    public Rectangle2D(Rectangle2D other) {
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
        return;
    }

    public Rectangle2D(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return;
    }

    public boolean contains(float px, float py) {
        // All four edges count as inside: for (0,0,10,5), the point (10,5) is contained but
        // (10.1,5) is not. With a negative width or height no point passes.
        return px >= this.x && px <= (this.x + this.width) && py >= this.y && py <= (this.y + this.height);
    }

    public boolean equals(Object object) {
        if ((object instanceof Rectangle2D)) {
            Rectangle2D other = ((Rectangle2D) object);
            // Exact float comparison of all four fields, so a NaN field makes a rectangle unequal
            // even to a copy of itself.
            if ((this.x == other.x) && (this.y == other.y) && (this.width == other.width) && (this.height == other.height)) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }
}
