/*
 * Callback the end-station requester's client implements to receive each completed block, as
 * BRESTest does.
 */
package com.calvavex.wsd.tns.util.bulkrequester.endstation;

public interface BREndStationEventInterface
{
  public void handleEndStation( BREndStationEvent e );
}
