/*
 * Keeps the open detailed-chart frames in the inherited m_frameList, with at most one frame per
 * monitor server object when frames are added through showDetailedChartFrame. Lookups compare
 * either the frame's parent monitored item or its monitor's server object. Updates pull
 * per-monitor data from the frame handler's cache. Rebuilding swaps a frame's monitor for a
 * matching child of a link item.
 */
package com.calvavex.wsd.tns.client.health.chart.detailed;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.client.health.core.HealthFrameCache;
import com.calvavex.wsd.tns.client.health.core.HealthFrameHandler;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.ClientMonitoredLinkIfc;
import com.calvavex.wsd.tns.middleware.health.HealthItemDetails;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DetailedChartFrameCache extends HealthFrameCache {
	public DetailedChartFrameCache(HealthFrameHandler frameHandler) {
		super(frameHandler);
	}

	public DetailedChartFrame showDetailedChartFrame(Component frameParent,
			ClientHealthObject parentMonitoredItem, ClientHealthObject monitor,
			List dataList) {
		// An existing frame is only brought forward; dataList is used only when a new frame is
		// created.
		DetailedChartFrame frame = findDetailedChartFrameFromMonitor(monitor);
		if (frame == null) {
			frame = new DetailedChartFrame(frameParent, parentMonitoredItem,
					monitor);
			m_frameList.add(frame);
			// Registers the cache as a listener on the new frame's window events.
			frame.addWindowListener(this);
			frame.populate(monitor, dataList);
		}
		showFrame(frame);
		return frame;
	}

	public List findDetailedChartFrames(
			ClientHealthObject parentMonitoredItem) {
		// Returns a new list that is empty, not null, when nothing matches.
		ArrayList matchingFrameList = new ArrayList();
		Iterator frameIter = m_frameList.iterator();
		while (frameIter.hasNext()) {
			DetailedChartFrame currentFrame = (DetailedChartFrame) frameIter
					.next();
			if (currentFrame.getParentMonitoredItem().equals(
					parentMonitoredItem))
				matchingFrameList.add(currentFrame);
		}
		return matchingFrameList;
	}

	public DetailedChartFrame findDetailedChartFrameFromMonitor(
			ClientHealthObject monitor) {
		DetailedChartFrame matchingFrame = null;
		Iterator frameIter = m_frameList.iterator();
		while (frameIter.hasNext()) {
			DetailedChartFrame currentFrame = (DetailedChartFrame) frameIter
					.next();
			// Matches on the server object, so two ClientHealthObject wrappers of the same server
			// object find the same frame; returns the first match, or null.
			if (currentFrame.getMonitor().getServerObject().equals(
					monitor.getServerObject())) {
				matchingFrame = currentFrame;
				break;
			}
		}
		return matchingFrame;
	}

	public void updateFrames(ClientHealthObject parentItem) {
		Iterator frameIter = findDetailedChartFrames(parentItem).iterator();
		while (frameIter.hasNext()) {
			DetailedChartFrame currentFrame = (DetailedChartFrame) frameIter
					.next();
			// Unlike the no-argument updateFrames, the cached data is passed on even when it is
			// null.
			List cachedData = m_frameHandler.getCachedData(currentFrame
					.getMonitor().getServerObject());
			currentFrame.updateData(cachedData);
		}
	}

	public void updateFrames() {
		Iterator frameIter = m_frameList.iterator();
		while (frameIter.hasNext()) {
			DetailedChartFrame currentFrame = (DetailedChartFrame) frameIter
					.next();
			List cachedData = m_frameHandler.getCachedData(currentFrame
					.getMonitor().getServerObject());
			if (cachedData != null)
				currentFrame.updateData(cachedData);
		}
	}

	public void rebuildFrames(ClientHealthObject parentMonitoredItem) {
		List matchingFrames = findDetailedChartFrames(parentMonitoredItem);
		// Only link items are rebuilt; any other parent leaves every frame unchanged.
		if (!(parentMonitoredItem.getServerObject() instanceof ClientMonitoredLinkIfc)
				|| matchingFrames == null)
			return;

		ClientHealthObjectIfc[] childMonitors = parentMonitoredItem.getServerObject().getClientVisibleChildren(
				ClientHealthObjectIfc.CHILD_MONITOR, ClientHealthObjectIfc.HEALTH_BAR);

		Iterator frameIter = matchingFrames.iterator();
		while (frameIter.hasNext()) {
			DetailedChartFrame frame = (DetailedChartFrame) frameIter.next();

			for (int i = 0; i < childMonitors.length; i++) {
				// Matching is by name. If two children share a frame's name, the later child's
				// monitor is set last and remains.
				if (frame.getMonitor().getServerObject().getName().equals(
						childMonitors[i].getName())) {
					// Builds a new wrapper whose details hold only the child's name, for example
					// "diskIO".
					ClientHealthObject monitor = new ClientHealthObject(
							childMonitors[i]);
					monitor.setDetails(new HealthItemDetails(monitor
							.getServerObject().getName()));
					frame.setMonitor(monitor);
				}
			}
		}
	}

	public void rebuildFrames() {
		// Only refreshes data from the cache; it does not replace any monitors.
		updateFrames();
	}
}
