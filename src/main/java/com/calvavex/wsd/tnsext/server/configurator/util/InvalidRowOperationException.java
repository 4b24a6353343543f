package com.calvavex.wsd.tnsext.server.configurator.util;

/*****************************************************************************
 * Subclass of RuntimeException signalling that an operation on a row could
 * not be performed.
 *****************************************************************************
 */
public class InvalidRowOperationException extends RuntimeException
{
  /**
   * The message is fixed and carries no detail about the row or operation.
   */
  public InvalidRowOperationException() {
    super( "Could not perform operation" );
  }
}
