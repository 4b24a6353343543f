package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

/**
 * Interface for those who want to know about topology changes.
 */
public interface MonitoredObjectTopologyListener {

	/**
	 * Notification that the neighbours of some items have changed.
	 * <p>
	 * @param changedNeighbours All items whose neighbours have changed.
	 * @param recreatedObjects All objects whose monitoring was disabled
	 * and enabled again since the last notification.
	 * </p>
	 */
	void topologyChanged(DRItemID[] changedNeighbours, DRItemID[] recreatedObjects);
	
	/**
	 * The topology has been opened.
	 */
	void topologyOpened();
	
	/**
	 * The topology has been closed.
	 */
	void topologyClosed();
}
