/*
 * Represents a two-dimensional affine map as a 2x3 row-major matrix, with an implicit third row of
 * [0 0 1], and applies it to single points, Point2D arrays and packed float or double coordinate
 * arrays. The setTo methods overwrite the whole matrix. translate adds to the translation column,
 * while rotate, scale and prepend compose through concatenate, where matmlt makes the new step
 * apply after the current one; append instead puts the other transform first. Composition copies
 * the matrix before multiplying, because matmlt writes its result while still reading its inputs.
 */
package com.calvavex.wsd.tns.util.java2d;

public class AffineTransform implements Transform {
   /**
    * Row 0 gives x' = m00·x + m01·y + m02 and row 1 gives y', so column 2 is the translation; the
    * matrix starts as the identity.
    */
   private double[][] matrix = 
   {{ 1.0, 0.0, 0.0 },
    { 0.0, 1.0, 0.0 }};
   
   /**
     * 항등변형(identity transform)의 인스턴스를 만든다.
     */
   public AffineTransform() {}
   
   /**
    * Arguments arrive column by column (m00, m10, m01, m11, m02, m12), not row by row; for example
    * (1, 0, 0, 1, 5, 7) translates by (5, 7).
    */
   public AffineTransform(float m00, float m10,
                                 float m01, float m11,   
                                 float m02, float m12) {
      matrix[0][0] = m00; matrix[1][0] = m10;
      matrix[0][1] = m01; matrix[1][1] = m11;
      matrix[0][2] = m02; matrix[1][2] = m12;
   }
   
   /**
    * Reads the flat array in the same column order as the six-argument constructor and needs at
    * least four entries.
    */
   public AffineTransform(float[] flatmatrix) {
      matrix[0][0] = flatmatrix[0]; matrix[1][0] = flatmatrix[1];
      matrix[0][1] = flatmatrix[2]; matrix[1][1] = flatmatrix[3];
      
      // Only a length of exactly 6 sets the translation; a four-entry array leaves it at 0, giving
      // a purely linear map.
      if(flatmatrix.length == 6) {
         matrix[0][2] = flatmatrix[4];
         matrix[1][2] = flatmatrix[5];
      }
   }

   
   public AffineTransform(float[][] mtrx) {
      matrix[0][0] = mtrx[0][0]; matrix[1][0] = mtrx[1][0];
      matrix[0][1] = mtrx[0][1]; matrix[1][1] = mtrx[1][1];
      
      // Indexed [row][column]; a row with only two columns keeps a zero translation for that
      // coordinate.
      if(mtrx[0].length > 2) { matrix[0][2] = mtrx[0][2]; }
      if(mtrx[1].length > 2) { matrix[1][2] = mtrx[1][2]; }
   }
   
   public AffineTransform(double m00, double m10,
                          double m01, double m11,   
                          double m02, double m12) {
      matrix[0][0] = m00; matrix[1][0] = m10;
      matrix[0][1] = m01; matrix[1][1] = m11;
      matrix[0][2] = m02; matrix[1][2] = m12;
   }   
   
   public AffineTransform(double[] flatmatrix) {
      matrix[0][0] = flatmatrix[0]; matrix[1][0] = flatmatrix[1];
      matrix[0][1] = flatmatrix[2]; matrix[1][1] = flatmatrix[3];
      
      if(flatmatrix.length == 6) {
         matrix[0][2] = flatmatrix[4];
         matrix[1][2] = flatmatrix[5];
      }
   }
   
   public AffineTransform(double[][] mtrx) {
      matrix[0][0] = mtrx[0][0]; matrix[1][0] = mtrx[1][0];
      matrix[0][1] = mtrx[0][1]; matrix[1][1] = mtrx[1][1];
      
      if(mtrx[0].length > 2) { matrix[0][2] = mtrx[0][2]; }
      if(mtrx[1].length > 2) { matrix[1][2] = mtrx[1][2]; }
   }
   
   /**
    * Writes in the column order the flat constructor reads, so passing this array to that
    * constructor rebuilds an equal transform; the array needs six slots.
    */
   public void getMatrix(double[] flatmatrix) {
      flatmatrix[0] = matrix[0][0];
      flatmatrix[1] = matrix[1][0]; 
      flatmatrix[2] = matrix[0][1]; 
      flatmatrix[3] = matrix[1][1];
      flatmatrix[4] = matrix[0][2];
      flatmatrix[5] = matrix[1][2];
   }
   
   /**
    * Fills a caller-supplied array by [row][column], so each row needs at least three slots.
    */
   public void getMatrix(double[][] mtrx) {
      mtrx[0][0] = matrix[0][0];
      mtrx[0][1] = matrix[0][1]; 
      mtrx[0][2] = matrix[0][2]; 
      mtrx[1][0] = matrix[1][0];
      mtrx[1][1] = matrix[1][1];
      mtrx[1][2] = matrix[1][2];
   }
   
   public void setToIdentity() {
      matrix[0][0] = 1.0; matrix[0][1] = 0.0; matrix[0][2] = 0.0;
      matrix[1][0] = 0.0; matrix[1][1] = 1.0; matrix[1][2] = 0.0;
   }
   
   /**
    * Adds straight to the translation column, so the shift applies after the current map: scale(2,
    * 2) then translate(10, 0) sends (1, 0) to (12, 0).
    */
   public void translate(double tx, double ty) {
      matrix[0][2] += tx;
      matrix[1][2] += ty;
   }
   
   /**
    * Rotates by theta radians after the current map; on its own, theta = π/2 sends (1, 0) to about
    * (0, 1).
    */
   public void rotate(double theta) {
      double cos = java.lang.Math.cos(theta);
      double sin = java.lang.Math.sin(theta);
      AffineTransform trans =
         new AffineTransform(cos, sin,
                             -sin, cos, 0.0, 0.0);
      concatenate(trans);
   }
   
   /**
    * Scaling also multiplies any translation already present: translate(10, 0) then scale(2, 2)
    * sends (0, 0) to (20, 0).
    */
   public void scale(double sx, double sy) {
      AffineTransform trans = new AffineTransform(sx, 0.0,
                                                  0.0, sy,
                                                  0.0, 0.0);
      concatenate(trans);
   }
   
   public void setToTranslation(double tx, double ty) {
      matrix[0][0] = 1.0; matrix[0][1] = 0.0; matrix[0][2] = tx;
      matrix[1][0] = 0.0; matrix[1][1] = 1.0; matrix[1][2] = ty;
   }
      
   /**
    * Overwrites every entry, dropping any earlier translation, with the same rotation entries that
    * rotate composes.
    */
   public void setToRotation(double theta) {
      double cos = java.lang.Math.cos(theta);
      double sin = java.lang.Math.sin(theta);
      matrix[0][0] = cos; matrix[0][1] = -sin; matrix[0][2] = 0.0;
      matrix[1][0] = sin; matrix[1][1] = cos;  matrix[1][2] = 0.0;
   }

   public void setToScale(double sx, double sy) {
      matrix[0][0] = sx;  matrix[0][1] = 0.0; matrix[0][2] = 0.0;
      matrix[1][0] = 0.0; matrix[1][1] = sy;  matrix[1][2] = 0.0;  
   }
   
   /**
    * Any other Transform implementation is refused, with its toString as the message; the result
    * maps points through this transform first, then through tx.
    */
   public void prepend(Transform tx) throws IncompatibleTransformException {
      if(! (tx instanceof AffineTransform)) {
         throw new IncompatibleTransformException(tx.toString());
      } else {
         concatenate((AffineTransform)tx);
      }
   }
   
   /**
    * Multiplies in the opposite order to prepend: tx is applied first and this transform second,
    * so tx's translation passes through this matrix.
    */
   public void append(Transform tx) throws IncompatibleTransformException {
      if(! (tx instanceof AffineTransform)) {
         throw new IncompatibleTransformException(tx.toString());
      } else {
         AffineTransform trans = (AffineTransform)tx;
         double[][] tmpt = new double[2][3];
         matcpy(tmpt, matrix);
         matmlt(trans.matrix, tmpt, matrix);
      }
   }
   
   /**
    * Leaves this = at · this, so a point is mapped by the old matrix and then by at.
    */
   public void concatenate(AffineTransform at) {
      double[][] tmpt = new double[2][3];
      matcpy(tmpt, matrix);
      matmlt(tmpt, at.matrix, matrix);
   }

   /**
    * Runs Gauss-Jordan on the 2x2 part and applies each row step to inv, which starts as identity.
    * The translation column is then subtracted and scaled, giving [A⁻¹ | −A⁻¹t]. Example:
    * [[2,0,6],[0,4,8]] inverts to [[0.5,0,−3],[0,0.25,−2]]. The rows are swapped first when
    * tmpt[0][0] is zero, and a zero diagonal entry after elimination means no inverse.
    */
   public Transform createInverse() throws NoninvertibleTransformException {
      AffineTransform inv = new AffineTransform();

      double[][] tmpt = new double[2][3];
      matcpy(tmpt, matrix);
      double mul = 0.0;
      // A zero first pivot is swapped with the second row, in inv too, so the row steps stay
      // matched; if both first-column entries are zero, the pivot stays zero and the check below
      // throws.
      if(tmpt[0][0] == 0.0) {
         double[] row = tmpt[0]; tmpt[0] = tmpt[1]; tmpt[1] = row;
         row = inv.matrix[0]; inv.matrix[0] = inv.matrix[1]; inv.matrix[1] = row;
      }
      
      // After the swap, tmpt[0][0] can only be zero when tmpt[1][0] is zero too, so this division
      // never divides by zero.
      if(tmpt[1][0] != 0.0) {
         mul = tmpt[1][0] / tmpt[0][0];
         tmpt[1][0] -= mul * tmpt[0][0];
         tmpt[1][1] -= mul * tmpt[0][1];
         tmpt[1][2] -= mul * tmpt[0][2];
         
         inv.matrix[1][0] -= mul * inv.matrix[0][0];
         inv.matrix[1][1] -= mul * inv.matrix[0][1];
         inv.matrix[1][2] -= mul * inv.matrix[0][2];
      }
      
      // tmpt[1][1] now equals the determinant divided by the first pivot, so only an exact zero
      // here marks a singular matrix; for example, [[1,2],[2,4]] gives 4 − 2·2 = 0.
      if(tmpt[0][0] == 0.0 || tmpt[1][1] == 0.0) {
         throw new NoninvertibleTransformException(toString());
      }
      if(tmpt[0][1] != 0.0) {
         mul = tmpt[0][1] / tmpt[1][1];
         tmpt[0][0] -= mul * tmpt[1][0];
         tmpt[0][1] -= mul * tmpt[1][1];
         tmpt[0][2] -= mul * tmpt[1][2];
         
         inv.matrix[0][0] -= mul * inv.matrix[1][0];
         inv.matrix[0][1] -= mul * inv.matrix[1][1];
         inv.matrix[0][2] -= mul * inv.matrix[1][2];
      }
      
      // inv's translation column is still zero at this point, so subtracting the row-reduced
      // translation and then scaling below yields −A⁻¹t.
      if(tmpt[0][2] != 0.0) {
         mul = tmpt[0][2];
         tmpt[0][2] = 0.0;
         inv.matrix[0][2] -= mul;
      }
      
      if(tmpt[1][2] != 0.0) {
         mul = tmpt[1][2];
         tmpt[1][2] = 0.0;
         inv.matrix[1][2] -= mul;
      }
      
      // Both pivots are nonzero here, so dividing each row by its pivot turns the reduced 2x2 part
      // into the identity and inv into the inverse.
      mul = 1.0 / tmpt[0][0];
      inv.matrix[0][0] *= mul;
      inv.matrix[0][1] *= mul;
      inv.matrix[0][2] *= mul;
      
      mul = 1.0 / tmpt[1][1];
      inv.matrix[1][0] *= mul;
      inv.matrix[1][1] *= mul;
      inv.matrix[1][2] *= mul;
      
      return inv;
   }

   /**
    * A null ptDst gets a new Point2D; x and y are read first, so ptSrc may be the same object as
    * ptDst. Results are narrowed to float.
    */
   public Point2D transform(Point2D ptSrc, Point2D ptDst) {
      if(ptDst == null) { ptDst = new Point2D(); }
      
      float x = ptSrc.x;
      float y = ptSrc.y;
      ptDst.x = (float)(matrix[0][0] * x + matrix[0][1] * y + matrix[0][2]);
      ptDst.y = (float)(matrix[1][0] * x + matrix[1][1] * y + matrix[1][2]); 

      return ptDst;
   }
   
   /**
    * Each ptDst entry from dstOff onward must already exist; the loop writes into those objects
    * and creates none.
    */
   public void transform(Point2D[] ptSrc,
                                int srcOff,  
                                Point2D[] ptDst,
                                int dstOff,     
                                int numPts) {
      
      Point2D src;
      Point2D dst;
      for(int i = 0; i < numPts; i++) {
         src = ptSrc[i + srcOff];
         dst = ptDst[i + dstOff];

         dst.x = (float)(   matrix[0][0] * src.x
                          + matrix[0][1] * src.y
                          +  matrix[0][2]);

         dst.y = (float)(   matrix[1][0] * src.x
                          + matrix[1][1] * src.y
                          + matrix[1][2]); 
      }
   }

   /**
    * Points are packed as x, y pairs and the offsets are array indices, so numPts points use
    * 2·numPts entries: srcOff 2 with numPts 2 reads indices 2 to 5.
    */
   public void transform(float[] srcPts,
                                int srcOff,
                                float[] dstPts,         
                                int dstOff,          
                                int numPts) {

      for (int i = 0; i < numPts; i++) {
         dstPts[dstOff] = (float)(  matrix[0][0] * srcPts[srcOff]
                                  + matrix[0][1] * srcPts[srcOff + 1]
                                  + matrix[0][2]);
         dstPts[dstOff +1] = (float)(  matrix[1][0] * srcPts[srcOff]
                                     + matrix[1][1] * srcPts[srcOff + 1]
                                     + matrix[1][2]);
         
         dstOff+=2;
         srcOff+=2;  
      }
   }
   
   /**
    * Uses the same packed layout as the float version but stays in double, with no narrowing.
    */
   public void transform(double[] srcPts,
                                int srcOff,
                                double[] dstPts,         
                                int dstOff,          
                                int numPts) {

      for (int i = 0; i < numPts; i++) {
         dstPts[dstOff] = matrix[0][0] * srcPts[srcOff]
                          + matrix[0][1] * srcPts[srcOff + 1]
                          + matrix[0][2];
         dstPts[dstOff +1] = matrix[1][0] * srcPts[srcOff]
                             + matrix[1][1] * srcPts[srcOff + 1]
                             + matrix[1][2];
         
         dstOff+=2;
         srcOff+=2;  
      }
   }

   /**
    * The inverse is rebuilt on every call, so a singular matrix throws here before ptDst is
    * touched.
    */
   public Point2D inverseTransform(Point2D ptSrc,
                                   Point2D ptDst) throws NoninvertibleTransformException {

      AffineTransform at = (AffineTransform)createInverse();

      return at.transform(ptSrc, ptDst); 
   }
   
   public void inverseTransform(float[] srcPts,
                               int srcOff,
                               float[] dstPts,
                               int dstOff,
                               int numPts) throws NoninvertibleTransformException { 

      AffineTransform at = (AffineTransform)createInverse();
      at.transform(srcPts, srcOff, dstPts, dstOff, numPts);
   }
   
   public void inverseTransform(double[] srcPts,
                               int srcOff,
                               double[] dstPts,
                               int dstOff,
                               int numPts) throws NoninvertibleTransformException { 

      AffineTransform at = (AffineTransform)createInverse();
      at.transform(srcPts, srcOff, dstPts, dstOff, numPts);
   }
   
   /**
     * 변형행렬(transform matrix)의 스트링 형태를 가져온다.
     */
   public String toString() {

      // Prints a leading newline, then the two rows of three entries, each row ending in a
      // newline.
      return new String(new StringBuffer().append("\n")
                                          .append(Double.toString(matrix[0][0]))
                                          .append(" ")
                                          .append(Double.toString(matrix[0][1]))
                                          .append(" ")
                                          .append(Double.toString(matrix[0][2]))
                                          .append("\n")
                                          .append(Double.toString(matrix[1][0]))
                                          .append(" ")
                                          .append(Double.toString(matrix[1][1]))
                                          .append(" ")
                                          .append(Double.toString(matrix[1][2]))
                                          .append("\n")
                                          .toString());
   }

   /**
    * The double[][] constructor copies the six values into the new object's own matrix, so the
    * clone and this transform change independently.
    */
   public Object clone() {
      return new AffineTransform(matrix);
   }
   
   /**
    * Copies the six entries by value; both arrays need at least two rows of three.
    */
   public static void matcpy(double[][] to, double[][] from) {
      
      to[0][0] = from[0][0];
      to[1][1] = from[1][1];
      to[0][2] = from[0][2];
      to[1][0] = from[1][0];
      to[0][1] = from[0][1];
      to[1][2] = from[1][2];
   }
   
   /**
    * Stores m2 · m1 into res, so m1 is applied first; for example, m1 translating by (10, 0) and
    * m2 scaling by 2 give res[0][2] = 20. res must not be m1 or m2, because later entries still
    * read values that earlier ones overwrite.
    */
   public static void matmlt(double[][] m1, double[][] m2, double[][] res) {
      res[0][0] = (m1[0][0] * m2[0][0]) + (m1[1][0] * m2[0][1]);
      res[1][0] = (m1[0][0] * m2[1][0]) + (m1[1][0] * m2[1][1]);
      res[0][1] = (m1[0][1] * m2[0][0]) + (m1[1][1] * m2[0][1]);
      res[1][1] = (m1[0][1] * m2[1][0]) + (m1[1][1] * m2[1][1]);
      res[0][2] = (m1[0][2] * m2[0][0]) + (m1[1][2] * m2[0][1]) + m2[0][2];
      res[1][2] = (m1[0][2] * m2[1][0]) + (m1[1][2] * m2[1][1]) + m2[1][2];
   }
}
