package com.calvavex.wsd.tns.client.health.summaryFrame;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.client.health.core.HealthFrameCache;
import com.calvavex.wsd.tns.client.health.core.HealthFrameHandler;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;

import java.awt.Frame;
import java.util.Iterator;

/**
 * This class manages a flat list of MonitorSummaryFrame windows which should be open to the user
 */
public class MonitorSummaryFrameCache extends HealthFrameCache
{
    public MonitorSummaryFrameCache(HealthFrameHandler frameHandler)
    {
        super(frameHandler);
    }

    public MonitorSummaryFrame showMonitorSummaryFrame(Frame frameParent, ClientHealthObject item, HealthObjectID monitor)
    {
        // At most one frame per health object: an existing one is reused and shown rather than
        // duplicated.
        MonitorSummaryFrame frame = findSummaryFrame(item);
        if (frame == null)
        {
            frame = new MonitorSummaryFrame(frameParent, 10, item, m_frameHandler);
            m_frameList.add(frame);
            // Registered so the base cache receives this frame's window events.
            frame.addWindowListener(this);
        }
        showFrame(frame);
        // Selection happens after showing, for both new and reused frames. A null monitor leaves
        // the selection unchanged.
        if (monitor != null)
        {
            frame.selectMonitor(monitor);
        }
        return frame;
    }

    public MonitorSummaryFrame findSummaryFrame(ClientHealthObject item)
    {
        MonitorSummaryFrame matchingFrame = null;
        Iterator frameIter = m_frameList.iterator();
        while (frameIter.hasNext())
        {
            MonitorSummaryFrame currentFrame = (MonitorSummaryFrame)frameIter.next();
            // Matching uses equals on the health object, and the first match wins.
            if (currentFrame.getClientHealthObject().equals(item))
            {
                matchingFrame = currentFrame;
                break;
            }
        }
        return matchingFrame;
    }

    /**
     * Updates the health bar panel of the frame showing the given
     * health object, if there is one.
     */
    public void updateFrames(ClientHealthObject healthObject)
    {
        MonitorSummaryFrame frame = findSummaryFrame(healthObject);
        if (frame != null)
        {
            frame.updateHealthBarPanel();
        }
    }

    /**
     * Updates the health bar panels of all of the MonitorSummaryFrame frames.
     */
    public void updateFrames()
    {
        Iterator frameIter = m_frameList.iterator();
        while (frameIter.hasNext())
        {
            MonitorSummaryFrame currentFrame = (MonitorSummaryFrame)frameIter.next();
            currentFrame.updateHealthBarPanel();
        }
    }

    /**
     * Rebuilds the trees of all of the MonitorSummaryFrame frames.
     */
    public void rebuildFrames()
    {
        Iterator frameIter = m_frameList.iterator();
        while (frameIter.hasNext())
        {
            MonitorSummaryFrame currentFrame = (MonitorSummaryFrame)frameIter.next();
            currentFrame.updateTree();
        }
    }
}
