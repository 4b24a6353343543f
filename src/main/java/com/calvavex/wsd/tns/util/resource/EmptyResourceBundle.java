package com.calvavex.wsd.tns.util.resource;

import java.util.ListResourceBundle;

/**
 * This is an empty ResourceBundle.  This is for use by any of the 
 * resource helper classes that access resources in one of a number
 * of languages, where we have a default throw-away instance of one
 * of these resource helpers and we don't want it to have any contents.
 */

public class EmptyResourceBundle extends ListResourceBundle 
{
   /**
    * The contents of this resource bundle's array are always the 
    * same object, shared by all instances of this class.
    */
   private static final Object[][] s_contents = new Object[0][2];
   
   /**
    * Provide the array of objects that this ListResourceBundle will
    * vend when asked for.  For an EmptyResourceBundle that's always
    * going to be empty.
    */
   public Object[][] getContents() 
   { 
      // Returns the shared zero-length array, so no key is ever found here. ListResourceBundle
      // then falls back to a parent bundle or reports the resource as missing.
      return s_contents; 
   }
   
} // end class EmptyResourceBundle
