package com.calvavex.wsd.tns.client.health.chart;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.client.health.core.HealthFrame;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Defines a FrameCache, which manages HealthFrames by providing public functionality
 * to update all frames in the cache, rebuild all frames, show any frame and close specific
 * or all frames.
 *
 */
public abstract class FrameCache extends WindowAdapter
{
    ///////////////////////////////////////////////////////////////////////////
    // PROTECTED MEMBER VARIABLES
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     *  The list of all frames.
     */
    protected Vector m_frameList = new Vector(10);

    ///////////////////////////////////////////////////////////////////////////
    // PROTECTED METHODS
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     *  Shows  a Frame
     *
     *  @param frame JFrame The frame to show
     */
    protected void showFrame(JFrame frame)
    {
        frame.setVisible(true);
        // A minimised frame stays iconified after setVisible, so it is restored to normal before
        // being raised and given focus.
        if(frame.getState() == Frame.ICONIFIED)
        {
            frame.setState(Frame.NORMAL);
        }
        frame.toFront();
        frame.requestFocus();
    }

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Closes all displayed frames
     */
    public void closeFrames() {
        // Frames are only disposed inside the loop. The list is emptied once afterwards, so it is
        // never changed while this iterator walks it.
        Iterator frameIter = m_frameList.iterator();
        while(frameIter.hasNext()) {
            JFrame currentFrame = (JFrame)frameIter.next();
            currentFrame.dispose();
        }
        m_frameList.removeAllElements();
    }

    /**
     *  Removes a Frame when its closed from the frame list
     *
     *  @param e WindowEvent The WindowEvent of the closed window
     */
    public void windowClosed(WindowEvent e) {
        // Only frames that have this cache added as a window listener report here. Removing a
        // window that is not in the list leaves the list unchanged.
        Window frame = e.getWindow();
        m_frameList.remove(frame);
    }

    /**
     *  Closes the Frame belonging to the specified monitor
     *
     *  @param item ClientHealthObject The monitor whose associated frame is to be closed
     */
    public void closeFrame(ClientHealthObject item) {
        Iterator frameIter = m_frameList.iterator();
        HealthFrame currentFrame;
        while(frameIter.hasNext()) {
            currentFrame = (HealthFrame)frameIter.next();
            // Every entry is cast to HealthFrame, so this method needs a list that holds only
            // HealthFrames. All frames for the item are closed, not just the first. Each is
            // removed through the iterator so the loop can go on.
            if(currentFrame.getClientHealthObject().equals(item)) {
                currentFrame.dispose();
                frameIter.remove();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC ABSTRACT METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Update all frames using the data in the modified ClientHealthObjects
     */
    public abstract void updateFrames();

    /**
     *  Rebuild all frames from the ClientHealthObjects
     */
    public abstract void rebuildFrames();
}
