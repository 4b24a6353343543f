package com.calvavex.wsd.tns.server.models.trapdestination.placebo;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationClient;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationElement;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationEventInterface;

/**
 *  Placebo implementation of the config trap destination sequence.
 */
public class NMPlaceboTrapDestination extends NMTrapDestinationElement
{

  public NMPlaceboTrapDestination()
  {
  }


  /**
   *  Creates the NMPlaceboTrapDestination sequence.
   *  <p>
   *  The sequence follows these steps:<ol>
   *  <li>Method is called with the targetObj and targetInfo parameters.
   *  Create the client.</li>
   *  <li>Send 0 (success) event to the client.</li>
   *  </ol>
   *  @param targetObj  The object to send the event to.
   *  @param targetData The context data to store in class NMTrapDestinationClient.
   *  @param queue The command queue making this request.
   */
  public void setTrapDestination(NMTrapDestinationEventInterface targetObj,
      Object targetData,
      CMCommandQueue queue)
  {
    // The client only carries targetObj, targetData and queue to the event. No request is made, so
    // event 0 is sent before this method returns.
    NMTrapDestinationClient client =
        new NMTrapDestinationClient(targetObj, targetData, queue);
    client.sendEvent(0);
  }


  /**
   * Like setTrapDestination, this sends nothing to the device and always reports 0 to the client.
   */
  public void clearTrapDestination(NMTrapDestinationEventInterface targetObj,
      Object targetData,
      CMCommandQueue queue)
  {
    NMTrapDestinationClient client =
        new NMTrapDestinationClient(targetObj, targetData, queue);
    client.sendEvent(0);
  }
}
