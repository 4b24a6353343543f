package com.calvavex.wsd.tns.server.idserver;

/**
 * Receives item details from the server.
 *
 */

public interface IDItemDetailsServerEventInterface
{

  /**
   * Handles the get item details event sent by the server.
   *
   * @param p_event holds the item details.
   */
  public void
  handleGetItemDetailsEvent (IDGetItemDetailsEvent p_event);


} // IDItemDetailsServerEventInterface
