package com.calvavex.wsd.tns.util.bulkrequester.capabilities;

/**
 * Interface for BRCapabilityEvent callbacks.
 */
public interface BRCapabilityEventInterface
{
  /**
   * Receives the event when its command is run from the queue.
   */
  public void handleCapability(BRCapabilityEvent event);
}
