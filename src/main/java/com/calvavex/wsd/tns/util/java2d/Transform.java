package com.calvavex.wsd.tns.util.java2d;

public interface Transform extends Cloneable
{
    // Transforms a source Point and stores it into a destination Point.
    Point2D transform(Point2D ptSrc, Point2D ptDst);
        
    // Inverse-transforms the specified ptSrc and stores the result in ptDst.
    Point2D inverseTransform(Point2D ptSrc, Point2D ptDst) throws NoninvertibleTransformException;
    
    // Returns a Transform that represents the inverse transformation. 
    Transform createInverse() throws NoninvertibleTransformException;
    
    // Prepends another transformation to the current one's matrix.
    void prepend(Transform tx) throws IncompatibleTransformException;    
    
    // Appends another transformation to the current one's matrix.
    void append(Transform tx) throws IncompatibleTransformException;

    /**
     * Redeclared public so any Transform can be copied through this interface without a cast to
     * its concrete class.
     */
    Object clone();
}
