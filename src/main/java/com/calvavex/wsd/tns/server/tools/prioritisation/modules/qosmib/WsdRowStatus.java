package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

/**
 * Package scope interface specifing the possible values for any
 * WSD specific MIB entry that is used to hold data that conforms to the
 * RFC 2579 RowStatus data type.
 */
interface WsdRowStatus
{

  /**
   * RowStatus indication of active row.
   */
  public static final int ACTIVE=1;

  /**
   * RowStatus indication of inactive row.
   */
  public static final int NOT_IN_SERVICE=2;

  /**
   * RowStatus indication of row not ready for use.
   */
  public static final int NOT_READY=3;

  /**
   * RowStatus action of "make this row a valid row".
   */
  public static final int CREATE_AND_GO=4;

  /**
   * RowStatus action of "make this row a row in a default state".
   */
  public static final int CREATE_AND_WAIT=5;

  /**
   * RowStatus action of "make this row an invalid row".
   */
  public static final int DESTROY=6;

  /**
   * The minimum value acceptable value for this type.
   */
  public static final int MIN_ROW_STATUS=ACTIVE;

  /**
   * The maximum value acceptable value for this type.
   */
  public static final int MAX_ROW_STATUS=DESTROY;

  /**
   * An invalid row status, used to signal an uninitialised or invalid value.
   */
  public static final int INVALID_ROW_STATUS=-1;
}
