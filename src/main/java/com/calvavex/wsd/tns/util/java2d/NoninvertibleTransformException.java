/*
 * Checked error raised by createInverse on a zero pivot, carrying the matrix text.
 */
package com.calvavex.wsd.tns.util.java2d;

public class NoninvertibleTransformException extends Exception {
   
      public NoninvertibleTransformException(String s) {
      super(s);
   }
}
