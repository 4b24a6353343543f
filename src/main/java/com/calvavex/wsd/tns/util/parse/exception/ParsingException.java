package com.calvavex.wsd.tns.util.parse.exception;

import com.calvavex.wsd.tns.util.exception.PDDException;

/**
 * Exception thrown by the parse utilities to indicate parsing is not possible
 * from the data supplied.
 */
public class ParsingException extends PDDException
{
   /**
    * Constructs a ParsingException with the specified detail <code>String</code>
    * @param msg The detail <code>String</code>
    */
   public ParsingException(String msg)
   {
      // Passes the detail message unchanged to the PDDException constructor.
      super(msg);
   }
}
