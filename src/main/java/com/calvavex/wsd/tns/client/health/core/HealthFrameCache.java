/*
 * Tracks open health frames in the inherited m_frameList and tells the HealthFrameHandler when one
 * goes away so it can drop that frame's health object. windowClosed handles frames closed by the
 * window system; closeFrame disposes every frame whose object matches the given item. Subclasses
 * decide how frames refresh.
 */
package com.calvavex.wsd.tns.client.health.core;

import com.calvavex.wsd.tns.client.health.chart.FrameCache;

import java.awt.event.WindowEvent;
import java.util.Iterator;

public abstract class HealthFrameCache extends FrameCache 
{
  protected HealthFrameHandler m_frameHandler;
  
  public HealthFrameCache(HealthFrameHandler frameHandler) {
    m_frameHandler = frameHandler;
  }  

  public void windowClosed(WindowEvent e) {
    // Only HealthFrame windows may be registered as this listener, or the cast fails.
    HealthFrame frame = (HealthFrame)e.getWindow();
    m_frameList.remove(frame);
    m_frameHandler.removeHealthObject(frame.getClientHealthObject());
  }
  
  public void closeFrame(ClientHealthObject item) {
    Iterator frameIter = m_frameList.iterator();
    HealthFrame currentFrame;
    while (frameIter.hasNext()) {
      currentFrame = (HealthFrame)frameIter.next();
      // With a ClientHealthObject argument this compares external IDs, so every frame for that ID
      // is closed.
      if (currentFrame.getClientHealthObject().equals(item)) {
        m_frameHandler.removeHealthObject(item);
        currentFrame.dispose();
        // Removing through the iterator keeps the loop valid while frames are taken out.
        frameIter.remove();
      }
    }
  }
  
  public abstract void updateFrames(ClientHealthObject item);
}
