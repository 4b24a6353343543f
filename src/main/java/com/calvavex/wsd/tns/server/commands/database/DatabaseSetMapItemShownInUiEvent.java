package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;

/**
 * Event to signal that a map item show/hide in UI has changed. 
 */
public class DatabaseSetMapItemShownInUiEvent extends DatabaseEvent
{

  /**
   * Construct the event for a map item show/hide in UI change
   * @param - mapItem - DRMapItemID - map item with the change
   * @param - state - boolean - the new show/hide in UI state
   * @param - result - ServerCmdResult - the command result
   */
  public DatabaseSetMapItemShownInUiEvent(DRMapItemID mapItem, boolean state, ServerCmdResult result)
  {
    // The literal 70 is this event's number, passed to DatabaseEvent in the same position where
    // the control events in this package pass 100 to 104.
    super(DatabaseEvent.SET_SHOW_MAP_ITEM_IN_UI, result);
    // The map item is stored as given; null is not rejected here.
    m_mapItemID = mapItem;
    m_shownInUi = state;
  }  //  DatabaseSetMapItemShownInUiEvent()

  /**
   * Returns the map item with the change
   */
  public DRMapItemID getMapItemID()
  {
    return m_mapItemID;
  }  //  getMapItemID()

  /**
   * Returns the show/hide in UI state for the map item 
   */
  public boolean isShownInUi()
  {
    return m_shownInUi;
  }  //  isShownInUi()

  //  Map item with the state change
  private DRMapItemID m_mapItemID;

  //  If the map item is to be shown in UI
  private boolean m_shownInUi;

}  //  DatabaseSetMapItemShownInUiEvent
