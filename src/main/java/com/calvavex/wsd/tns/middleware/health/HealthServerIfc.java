/*
 * Declares the client-facing contract of a health server. It covers registering clients, turning
 * monitoring on and off for items given as a DRItemID or a Vector of them, and reading health
 * values. It also covers refresh rates and monitor thresholds, and opening, saving and closing
 * maps. Several calls return void and report through a listener argument (ItemsMonitorableIfc,
 * MonitoringCommandListenerIfc, ClientHealthObjectListenerIfc) instead of a return value. Link
 * handling is selected by the LINK_MONITOR_* and LINK_STOP_* int codes.
 */
package com.calvavex.wsd.tns.middleware.health;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.util.events.middleware.EventService;

import java.util.Hashtable;
import java.util.Vector;

public interface HealthServerIfc {

  /**
   * Values for the linkMonitorOption argument of enableMonitoring; as plain ints, nothing stops a
   * caller passing another number.
   */
  public static final int LINK_MONITOR_ALL  = 0;
  public static final int LINK_MONITOR_CORE = 1;
  public static final int LINK_MONITOR_NONE = 2;
  public static final int LINK_MONITOR_ASK  = 3;

  /**
   * Values for the linkStopOption argument of disableMonitoring; they share numbers with
   * LINK_MONITOR_* (0, 1, 2), so only the parameter position tells the two sets apart.
   */
  public static final int LINK_STOP_YES = 0;
  public static final int LINK_STOP_NO  = 1;
  public static final int LINK_STOP_ASK = 2;

  public String getItemName(DRItemID itemID);

  public void registerClient(HealthClientIfc healthClient);

  public void deregisterClient(HealthClientIfc healthClient);

  public boolean checkForLinks(Vector itemIDs);

  /**
   * Returns nothing; the answer can only reach the caller through the listener, whose single
   * method takes a Vector of item IDs.
   */
  public void getItemsThatCanBeMonitored(DRItemID[] itemIDs, ItemsMonitorableIfc listener);

  public void canAnyItemsBeMonitored(DRItemID[] itemIDs, ItemsMonitorableIfc listener);

  public boolean enableMonitoring(DRItemID itemID, int linkMonitorOption);

  public boolean enableMonitoring(Vector itemIDs, MonitoringCommandListenerIfc listener);

  public boolean enableMonitoring(Vector itemIDs, int linkMonitorOption,
                                  MonitoringCommandListenerIfc listener);
  public boolean enableMonitoring(DRItemID itemID);

  public void disableMonitoring(DRItemID itemID);

  public void disableMonitoring(DRItemID itemID, int linkStopOption);

  public void disableMonitoring(Vector itemIDs, int linkStopOption,
                                MonitoringCommandListenerIfc listener);

  public void disableMonitoring(Vector itemIDs, int linkStopOption);

  /**
   * The tolerance may be HealthTolerance.CACHE, HealthTolerance.LIVE or any new instance; CACHE
   * and LIVE hold the same value, so only reference identity tells them apart.
   */
  public HealthValue[] getHealths(ClientHealthObjectIfc[] healthObjectIDs, 
                                  HealthTolerance healthTolerance);

  public void setRefreshRate(ClientHealthObjectIfc healthObjectID, int gatherEveryNSeconds);

  public void setToDefaultRefreshRate(ClientHealthObjectIfc healthObjectID);

  public boolean isMonitoring(DRItemID itemID);
  
  /**
   * This lookup and the next one map between item IDs and client health objects in both
   * directions.
   */
  public DRItemID getItemIdFromClientHealthObject(ClientHealthObjectIfc chObj);

  public ClientHealthObjectIfc getClientHealthObjectFromItemId(DRItemID itemID);

  /**
   * Unlike getClientHealthObjectFromItemId, the object is handed to replyTo and only a boolean is
   * returned.
   */
  public boolean getClientHealthObject(DRItemID itemID, 
                                       ClientHealthObjectListenerIfc replyTo);

  public EventService getEventServer();

  public void openMap(String name, String description, boolean newMap);

  public void newMap();

  /**
   * completedOpenMap takes a progress listener, while completedNewMap takes no arguments.
   */
  public void completedOpenMap(MonitoringCommandListenerIfc listener);

  public void completedNewMap();

  public int checkChangeStatus();

  public void closeMap();

  public boolean saveMap(String name, String description);

  public void clientShutdown();

  public void monitoringModeChanged(DRNodeID[] nodeIDs);

  public void monitoringModeChanged(DRNodeID[] nodeIDs, boolean doGathering);

  public void retryTimeoutValuesChanged(DRNodeID[] nodeIDs);

  public void updateMonitorThreshold(ClientHealthObjectIfc monitorID, double value);

  public void updateMonitorThreshold(Vector monitorIDs, ClientHealthObjectIfc originator, double value);

  /**
   * Returns a raw Hashtable whose key and value types the signature does not fix.
   */
  public Hashtable isMonitorPresent(Vector monitorIDs,PersistentID monitorId);

  public void enableMonitor(ClientHealthObjectIfc monitorID, boolean enableGather);

  public void disableMonitor(ClientHealthObjectIfc monitorID);
  
  public boolean isMonitorDisabledGlobally(ClientHealthObjectIfc monitorID);

  public void markMonitorAsEnabledGlobally(ClientHealthObjectIfc monitorID);
}
