package com.calvavex.wsd.tns.util.events.client;

/**
 * This interface provides a single call back, it is used by an EventSelector class.
 *
 */
public interface EventSelectorListener {
  
  /**
   * This simply informs the GUI control that the event selection has changed.
   */
  public void eventSelectionChanged(EventSelector selector);

}
