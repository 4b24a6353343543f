package com.calvavex.wsd.tnsext.server.configurator.util;

/*****************************************************************************
 * Subclass of RuntimeException signalling that a configurable table is not
 * valid.
 *****************************************************************************
 */
public class InvalidConfigurableTableException extends RuntimeException
{
  /**
   * Unchecked, so callers need not declare it; reason becomes the exception message.
   */
  public InvalidConfigurableTableException( String reason ) {
    super( reason );
  }
}
