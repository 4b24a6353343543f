/*
 * Callback through which a health server hands back, as a Vector, the item IDs found monitorable.
 */
package com.calvavex.wsd.tns.middleware.health;

import java.util.Vector;

public interface ItemsMonitorableIfc {
  public void itemsThatCanBeMonitored(Vector itemIDs);
}
