/*
 * Describes one change to map items as a change type code plus either a single item with its
 * details or parallel lists of items and details. The constructor chosen decides which pair of
 * fields is filled and leaves the other pair null, so readers must check which form they received.
 */
package com.calvavex.wsd.tns.client.map.psmsg;

import java.io.Serializable;
import java.util.Vector;

public class MapItemDetailsChange implements Serializable
{
  /**
   * Change type codes; the values 6 and 8 are not defined here.
   */
  public static final int NODENAME_CHANGE           = 1;
  public static final int NODESYSOID_CHANGE         = 2;
  public static final int LINKINFO_CHANGE           = 3;
  public static final int DISPLAYNAME_CHANGE        = 4;
  public static final int WIRELESS_CLIENT_COUNT_CHANGE  = 5;

  public static final int LINK_ADDED                = 7;

  public static final int MAP_CHANGED               = 9;
  public static final int ITEM_REMOVED              = 10;
  public static final int MAP_ITEM_ADDED_TO_SUBMAP                   = 11;
  public static final int MAP_ITEM_REMOVED_FROM_SUBMAP               = 12;
  public static final int SINGLE_NODE_RESIZED                        = 13;
  public static final int CLOUD_FAMILY_CHANGED      = 14;
  public static final int VPN_ADDED                 = 15;
  public static final int VPN_CHANGED               = 16;

  public static final int MAP_ITEM_VISIBILITY_CHANGED = 17;

  /**
   * m_item and m_changeDetails are filled only by the single-item constructor.
   */
  public Object m_item;
  public int    m_changeType;
  public Object m_changeDetails;
  /**
   * Filled only by the list constructor; the vectors are stored by reference, so later changes
   * made by the caller show through.
   */
  public Vector m_itemList;
  public Vector m_changeDetailsList;

  public MapItemDetailsChange(Object item, int changeType,
                              Object changeDetails) {
    m_item = item;
    m_changeType = changeType;
    m_changeDetails = changeDetails;
  } // end of MapItemDetailsChange() constructor

  public MapItemDetailsChange(java.util.Vector itemList, int changeType,
                              Vector changeDetailsList) {
    m_itemList = itemList;
    m_changeType = changeType;
    m_changeDetailsList = changeDetailsList;
  } // end of MapItemDetailsChange() constructor

} // end of class MapItemDetailsChange
