package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.util.events.middleware.Event;

/**
 * This class provides the non visual component of the EventBrowser
 * It is an interface that will be implemented by any event selection component that 
 * might be used by a GUI controller for an event browser.
 *
 */
public interface  EventSelector  {
  
  /**
   * Returns the currently selected events.
   */
  public Event [] getSelectedEvents();
  
  
  /**
   * A call back to clear all selections. 
   */
  public void clearEventSelection();
  
  /**
   * A call back to select all the events
   *
   */
  public void selectAll();
  
  /**
   * This is used to add Event listeners to the event source.
   */
  public void addEventSelectorListener(EventSelectorListener listener);
  
  /**
   * This is used to remove Event listeners from the event source.
   */
  public void removeEventSelectorListener(EventSelectorListener listener);

  /**
   * Returns the index of the first currently selected row.
   * @return the index of the first selected row; -1 if no rows are selected
   */
  public int getFirstSelectedIndex();

  /**
   * Returns the last currently selected row.
   * @return the index of the last selected row; -1 if no rows are selected
   */
  public int getLastSelectedIndex();
  
  /**
   * Selects a specified index in the event table.
   * @param index the index to be selected
   */
  public void selectIndex(int index);

}
