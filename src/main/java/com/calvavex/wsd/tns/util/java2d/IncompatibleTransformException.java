/*
 * Checked error raised when append or prepend receives a non-AffineTransform argument.
 */
package com.calvavex.wsd.tns.util.java2d;

public class IncompatibleTransformException extends Exception {

   public IncompatibleTransformException(String s) {
      super(s);   
   }
}
