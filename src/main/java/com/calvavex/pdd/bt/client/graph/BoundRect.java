package com.calvavex.pdd.bt.client.graph;

import com.calvavex.pdd.bt.client.java2d.Point2D;

import java.io.Serializable;

/**
 * This class implements a rectangle bounded by two 2D points.
 *
 *
 */
public class BoundRect implements Cloneable,
                                  Serializable
{
    /**
     * Point2D must stay Serializable, or writing a BoundRect fails at runtime.
     */
    public Point2D min;
    public Point2D max;
    
    static final long serialVersionUID = -5155942671897635213L;
}
