package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * Interface holding various link states.
 */
public interface DRLinkStates {
  /**
   * Link state is unknown
   */
  public static final int UNKNOWN = -1;

  /**
   * Link is not detected
   */
  public static final int ABSENT = 0;

  /**
   * Link exists
   */
  public static final int PRESENT = 1;

  /**
   * Link is not detected and port self test has failed.
   */
  public static final int UNKNOWN_PORT_SELF_TEST_FAILED = 2;
}
