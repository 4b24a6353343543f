package com.calvavex.pdd.bt.client.java2d;

import java.io.Serializable;

/**
 * This class implements a 2D point.
 *
 *
 */
public class Point2D implements Serializable
{
    public float x;
    public float y;
    
    /**
     * Float coordinates; changing their type breaks reading of points already stored.
     */
    static final long serialVersionUID = -2720907545332595631L;
}
