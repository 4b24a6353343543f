package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.util.java2d.IncompatibleTransformException;
import com.calvavex.wsd.tns.util.java2d.NoninvertibleTransformException;
import com.calvavex.wsd.tns.util.java2d.Point2D;
import com.calvavex.wsd.tns.util.java2d.Transform;

import java.io.Serializable;

/**
 * A GraphTransform represents a 2D affine transform that performs a linear
 * mapping from 2D coordinates to other 2D coordinates that preserves the
 * "straightness" and "parallelness" of lines.  Affine transformations can be constructed
 * using sequences of translations, scales, flips, rotations, and shears.
 *
 * Such a coordinate transformation can be represented by a 3 row by 3
 * column matrix with an implied last row of [ 0.0 0.0 1.0 ].  This matrix
 * transforms source coordinates (x1,y1) into destination coordinates (x2,y2)
 * according to the following:
 *
 * <pre>
 *  [  x2 ]   [  m00  m01  m02  ] [  x1 ]
 *  [  y2 ] = [  m10  m11  m12  ] [  y1 ]
 *  [  1  ]   [   0    0    1   ] [  1  ]
 * </pre>
 *
 * To see how this works, we can expand the matrix multiplication
 * to see how the coordinates are computed:
 * <pre>
 *  x2  =  m00 * x1  +  m01 * y1  +  m02
 *  y2  =  m10 * x1  +  m11 * y1  +  m12
 *  1   =                0               +    1
 * </pre>
 * @see GraphPoint
 * @see BoundRect
 */
public class GraphTransform implements Transform, Serializable {

    ///////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////

    /**
     * Instantiates an identity GraphTransform
     */
    public GraphTransform() {
        m00 = 1;
        m01 = 0;
        m02 = 0;
        m10 = 0;
        m11 = 1;
        m12 = 0;
    }

    /**
     * Instantiates a copy of the given GraphTransform
     */
    public GraphTransform(GraphTransform trans) {
        m00 = trans.m00;
        m10 = trans.m10;
        m01 = trans.m01;
        m11 = trans.m11;
        m02 = trans.m02;
        m12 = trans.m12;
    }

    /**
     * Construts a GraphTransform with a given matrix
     */
    public GraphTransform(float m00, float m10, float m01, float m11,
		float m02, float m12)
	{
	// The arguments are column by column (m00, m10, m01, m11, m02, m12), not in the row order that
	// toString prints.
	this.m00 = m00;
	this.m10 = m10;
	this.m01 = m01;
	this.m11 = m11;
	this.m02 = m02;
	this.m12 = m12;
    }

    /**
     * Instantiate a GraphTransform from a float array.
     * The first four elements in the array are the first four elements
     * of the matrix (in column major order).  If the length of the
     * array is 6 the last two elements are the translation column
     * of the matrix. 
     */
    public GraphTransform(float[] flatmatrix ) {
	// Elements are read column by column. Any length other than 6 leaves the translation at its
	// default of 0, and extra elements are ignored. Fewer than four elements throws
	// ArrayIndexOutOfBoundsException.
	m00 = flatmatrix[0];
	m10 = flatmatrix[1];
	m01 = flatmatrix[2];
	m11 = flatmatrix[3];

	if (flatmatrix.length == 6) {
	    m02 = flatmatrix[4];
	    m12 = flatmatrix[5];
	}
    }

    /**
     * Instantiate a GraphTransform from an array of arrays.
     * This constructor wants to be passed the whole GraphTransform matrix
     * in one shot. 
     */
    public GraphTransform (float[][] mtrx) {
	// Indexed as [row][column]. A row with only two entries leaves that row's translation at 0.
	m00 = mtrx[0][0];
	m10 = mtrx[1][0];
	m01 = mtrx[0][1];
	m11 = mtrx[1][1];

	if (mtrx[0].length > 2)
	    m02 = mtrx[0][2];
	if (mtrx[1].length > 2)
	    m12 = mtrx[1][2];
    }

    ///////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////////

    // set this GraphTransform to be the identity matrix
    public void setToIdentity() {
	m00 = 1; m01 = 0; m02 = 0;
	m10 = 0; m11 = 1; m12 = 0;
    }

    // Concatenate a translation to this GraphTransform
    public void translate(float tx, float ty) {
	// Through concatenate, the translation is applied to points before the existing mapping. For
	// example, after scale(2, 2), translate(3, 0) gives m02 = 6, so (0,0) maps to (6,0).
	GraphTransform trans = new GraphTransform(1.0F, 0.0F, 0.0F, 1.0F, tx, ty);
	concatenate(trans);
    }

    // Concatenate a rotation to this GraphTransform
    public void rotate(double theta) {
	float cos = (float) Math.cos(theta);
	float sin = (float) Math.sin(theta);
	// With these arguments m10 = sin and m01 = -sin. For theta = pi/2, (1,0) maps to about (0,1).
	GraphTransform trans = new GraphTransform(cos, sin, -sin, cos, 0.0F, 0.0F);
	concatenate(trans);
    }

    // Concatenate a scale to this GraphTransform
    public void scale(float sx, float sy) {
	GraphTransform trans = new GraphTransform(sx, 0.0F, 0.0F, sy, 0.0F, 0.0F);
	concatenate(trans);
    }
    
    // Set this GraphTransform to a translation matrix
    public void setToTranslation(float tx, float ty) {
	m00 = 1.0F ; m01 = 0.0F ; m02 = tx;
	m10 = 0.0F ; m11 = 1.0F ; m12 = ty;
    }

    // Set this GraphTransform to a rotation matrix
    public void setToRotation(double theta) {
	float cos = (float) Math.cos(theta);
	float sin = (float) Math.sin(theta);
	m00 = cos; m01 = -sin; m02 = 0;
	m10 = sin; m11 = cos;  m12 = 0;
    }

    // Set this GraphTransform to a scale matrix
    public void setToScale(float sx, float sy) {
	m00 = sx ; m01 = 0.0F ; m02 = 0.0F;
	m10 = 0.0F ; m11 = sy ; m12 = 0.0F;
    }

    // Set this GraphTransform to a matrix identical to the input GraphTransform
    public void setToTransform(GraphTransform trans) {
	m00 = trans.m00; m01 = trans.m01; m02 = trans.m02;
	m10 = trans.m10; m11 = trans.m11; m12 = trans.m12;
    }

    // Concatenate this GraphTransform's matrix with the matrix of the input
    // GraphTransform and assign the new matrix to this GraphTransform.
    public void prepend(Transform tx) throws IncompatibleTransformException {
	// A null tx fails the instanceof test and then throws NullPointerException from tx.toString().
	// Otherwise tx is applied to points before this transform.
	if (tx instanceof GraphTransform)
	    concatenate((GraphTransform) tx);
	else
	    throw
		new IncompatibleTransformException(tx.toString());
    }
    
    // Multiply the input GraphTransform's matrix by this GraphTransform's
    // matrix and assign the new matrix to this GraphTransform.
    public void append(Transform tx) throws IncompatibleTransformException {
	if (tx instanceof GraphTransform) {
	    GraphTransform trans = (GraphTransform) tx;
	    // Computes trans * this, so this transform acts on points first and trans second. All six
	    // results are computed before any field is assigned, so tx may be this object.
	    float tm00 = trans.m00 * m00 + trans.m01 * m10;
	    float tm01 = trans.m00 * m01 + trans.m01 * m11;
	    float tm02 = trans.m00 * m02 + trans.m01 * m12 + trans.m02;
	    float tm10 = trans.m10 * m00 + trans.m11 * m10;
	    float tm11 = trans.m10 * m01 + trans.m11 * m11;
	    float tm12 = trans.m10 * m02 + trans.m11 * m12 + trans.m12;
	    m00 = tm00; m01 = tm01; m02 = tm02;
	    m10 = tm10; m11 = tm11; m12 = tm12;
	} else {
	    throw
		new IncompatibleTransformException(tx.toString());
	}
    }

    // Concatenate this GraphTransform's matrix with the matrix of the input
    // GraphTransform and assign the new matrix to this GraphTransform.
    public void concatenate(GraphTransform trans) {
	// Computes this * trans, so trans acts on points first. The temporaries hold the new values
	// until all six are computed, so trans may be this object.
	float tm00 = m00 * trans.m00 + m01 * trans.m10;
	float tm01 = m00 * trans.m01 + m01 * trans.m11;
	float tm02 = m00 * trans.m02 + m01 * trans.m12 + m02;
	float tm10 = m10 * trans.m00 + m11 * trans.m10;
	float tm11 = m10 * trans.m01 + m11 * trans.m11;
	float tm12 = m10 * trans.m02 + m11 * trans.m12 + m12;

	m00 = tm00; m01 = tm01; m02 = tm02;
	m10 = tm10; m11 = tm11; m12 = tm12;
    }

    // Create an GraphTransform equal to the inverse of this GraphTransform
    public Transform createInverse()
	throws NoninvertibleTransformException
    {
	if ((double) m00 * m11 - (double) m01 * m10 == 0.0)
	    throw new NoninvertibleTransformException(toString());

	GraphTransform inv = new GraphTransform();

	GraphTransform tmp = new GraphTransform(this);

	if (tmp.m00 == 0.0) {
	    // Swap the two rows so the first pivot is nonzero.
	    tmp.m00 = m10; tmp.m01 = m11; tmp.m02 = m12;
	    tmp.m10 = m00; tmp.m11 = m01; tmp.m12 = m02;
	    inv.m00 = 0.0F; inv.m01 = 1.0F;
	    inv.m10 = 1.0F; inv.m11 = 0.0F;
	}

	/*
	 * Reduce tmp to the identity matrix, applying the same row
	 * operations to inv, which starts as the identity.
	 */
	if (tmp.m10 != 0.0) {
	    float mul = tmp.m10 / tmp.m00;
	    tmp.m10 -= mul * tmp.m00;
	    tmp.m11 -= mul * tmp.m01;
	    tmp.m12 -= mul * tmp.m02;
	    inv.m10 -= mul * inv.m00;
	    inv.m11 -= mul * inv.m01;
	    inv.m12 -= mul * inv.m02;
	}
	if (tmp.m01 != 0.0) {
	    // Uses row 1 as updated by the step above.
	    float mul = tmp.m01 / tmp.m11;
	    tmp.m00 -= mul * tmp.m10;
	    tmp.m01 -= mul * tmp.m11;
	    tmp.m02 -= mul * tmp.m12;
	    inv.m00 -= mul * inv.m10;
	    inv.m01 -= mul * inv.m11;
	    inv.m02 -= mul * inv.m12;
	}
	if (tmp.m02 != 0.0) {
	    // The implied third row is [0 0 1], so clearing the translation subtracts it once from
	    // inv.
	    float mul = tmp.m02;
	    tmp.m02 = 0.0F;
	    inv.m02 -= mul;
	}
	if (tmp.m12 != 0.0) {
	    float mul = tmp.m12;
	    tmp.m12 = 0.0F;
	    inv.m12 -= mul;
	}
	float mul;
	/* At this point, tmp only has nonzero elements on its diagonal
	 */

	mul = 1.0F / tmp.m00;

	inv.m00 *= mul;
	inv.m01 *= mul;
	inv.m02  *= mul;
	/* third row remains unchanged */

	/* second row */

	mul = 1.0F / tmp.m11;

	inv.m10 *= mul;
	inv.m11 *= mul;
	inv.m12 *= mul;

	return inv;

    }

    // Transform a point with this GraphTransform
    public Point2D transform(Point2D ptSrc, Point2D ptDst) {
        // A null destination gets a new Point2D. x and y are read before writing, so ptSrc may be
        // ptDst.
        if (ptDst == null) {
	    ptDst = new Point2D();
	}

	float x = ptSrc.x;
	float y = ptSrc.y;

	ptDst.x = m00 * x + m01 * y + m02;
	ptDst.y = m10 * x + m11 * y + m12;

	return ptDst;
    }

    // Transform an array of points with this GraphTransform
    public void transform(Point2D[] ptSrc, int srcOff,
			  Point2D[] ptDst, int dstOff,
			  int numPts)
    {
        Point2D src, dst;
	float x, y;

	for (int i = 0; i < numPts; i++) {
	    // The destination elements must already exist, because they are filled in place, not
	    // allocated.
	    src = ptSrc[i+srcOff];
	    dst = ptDst[i+dstOff];
	    x = src.x;
	    y = src.y;

	    dst.x = m00 * x + m01 * y + m02;
	    dst.y = m10 * x + m11 * y + m12;
	}
    }

    // Transform an array of points with this GraphTransform
    public void transform(float[] srcPts, int srcOff,
			  float[] dstPts, int dstOff,
			  int numPts)
    {
	float x, y, xout, yout;
	int inoff, outoff;

	inoff = srcOff;
	outoff = dstOff;

	for (int i = 0; i < numPts; i++) {
	    // Points are interleaved x,y pairs, so numPts points use 2*numPts floats from each offset.
	    // Both values are read before writing, so the same array with the same offset works in
	    // place.
	    x = srcPts[inoff++];
	    y = srcPts[inoff++];

	    xout = m00 * x + m01 * y + m02;
	    yout = m10 * x + m11 * y + m12;

	    dstPts[outoff++] = xout;
	    dstPts[outoff++] = yout; 
	}

    }

    // Transform an array of points with this GraphTransform
    public void transform(float[] srcXPts, float[] srcYPts,
			  int[] dstXPts, int[] dstYPts, int numPts)
    {
	float x, y;
	for (int i = 0; i < numPts; i++) {
	    x = srcXPts[i];
	    y = srcYPts[i];
	    // The int cast truncates toward zero, so 2.7 gives 2 and -0.5 gives 0.
	    dstXPts[i] = (int) (m00 * x + m01 * y + m02);
	    dstYPts[i] = (int) (m10 * x + m11 * y + m12);
	}
    }   

    // Transform an array of points with this GraphTransform
    public void transform(float[] srcXPts, float[] srcYPts,
			  float[] dstXPts, float[] dstYPts, int numPts)
    {
	float x, y;
	for (int i = 0; i < numPts; i++) {
	    x = srcXPts[i];
	    y = srcYPts[i];

	    dstXPts[i] = m00 * x + m01 * y + m02;
	    dstYPts[i] = m10 * x + m11 * y + m12;
	}
    }

    // Transform a bRect
    public void transform(BoundRect from, BoundRect to)
    {
	// Only the two stored corners are mapped, each on its own. Nothing reorders them, so under a
	// flip to.min can end up beyond to.max.
	transform(from.min, to.min);
	transform(from.max, to.max);
    }

    // transform the point with the inverse of the GraphTransform
    public Point2D inverseTransform(Point2D ptSrc, Point2D ptDst)
	throws
	    NoninvertibleTransformException
    {
	// A new inverse is computed on every call.
	GraphTransform at = (GraphTransform) createInverse();
	return at.transform(ptSrc, ptDst);
    }
  
    public void inverseTransform(float[] srcPts, int srcOff,
				 float[] dstPts, int dstOff,
				 int numPts)
	throws
	    NoninvertibleTransformException
    {
	GraphTransform at = (GraphTransform) createInverse();
	at.transform(srcPts, srcOff, dstPts, dstOff, numPts);
    }

    /**
     * Uses only the diagonal and translation and ignores m01 and m10. With scale 2 and translate
     * 10, transformX(3) is 16.
     */
    public float transformX(float x)
    { return m00 * x + m02; }
    public float transformY(float y)
    { return m11 * y + m12; }

    /**
     * A zero m00 gives Infinity or NaN, not an exception. invTransformX(16) with scale 2 and
     * translate 10 gives 3.
     */
    public float invTransformX(float x)
    { return (x - m02) / m00; }
    public float invTransformY(float y)
    { return (y - m12) / m11; }

    /**
     * Applies no translation, so it suits lengths rather than positions.
     */
    public float scaleX(float x)
    { return m00 * x; }
    public float scaleY(float y)
    { return m11 * y; }

    public float invScaleX(float x)
    { return x / m00; }
    public float invScaleY(float y)
    { return y / m11; }

    public String toString() { 
	return new String (  
			   Float.toString(m00) + " " 
			   + Float.toString(m01) + " " 
			   + Float.toString(m02) + "\n" 
			   + Float.toString(m10) + " " 
			   + Float.toString(m11) + " " 
			   + Float.toString(m12) + "\n");
    }

    public Object clone()
    { 
	return new GraphTransform(this);
    }

    public GraphTransform copy()
    { 
	return new GraphTransform(this);
    }

    ///////////////////////////////////////////////////////////////////////
    // STATIC METHODS
    ///////////////////////////////////////////////////////////////////////

    // copy the matrix of second input GraphTransform into a first input GraphTransform
    public static void copy(GraphTransform to, GraphTransform from)
    {
	// Destination first, source second.
	to.m00 = from.m00; to.m11 = from.m11; to.m02 = from.m02;
	to.m10 = from.m10; to.m01 = from.m01; to.m12 = from.m12;
    }

    /*
     * Multiply GraphTransform objects together
     */
    public static void multiply(GraphTransform m1, GraphTransform m2, GraphTransform res)
    {

	// res becomes m2 * m1, so m1 acts on points first. res must not be m1 or m2, because its
	// fields are overwritten while later lines still read them.
	res.m00 =  m1.m00 * m2.m00 + 
	    m1.m10 * m2.m01;

	res.m10 =  m1.m00 * m2.m10 + 
	    m1.m10 * m2.m11;

	res.m01 =  m1.m01 * m2.m00 + 
	    m1.m11 * m2.m01;

	res.m11 =  m1.m01 * m2.m10 + 
	    m1.m11 * m2.m11;

	res.m02 =  m1.m02 * m2.m00 + 
	    m1.m12 * m2.m01     + 
	    m2.m02;

	res.m12 =  m1.m02 * m2.m10 + 
	    m1.m12 * m2.m11     + 
	    m2.m12;

    }

    /**
     * Named m<row><column>. They are package-private, so classes in this package read and write
     * them directly.
     */
    float m00, m01, m02;
    float m10, m11, m12;
}
