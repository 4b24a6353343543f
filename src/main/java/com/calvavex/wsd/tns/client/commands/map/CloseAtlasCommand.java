package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;

import java.awt.Point;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Allows the user to close an open atlas.
 *
 */
public class CloseAtlasCommand extends AtlasCommand implements ClientCommandCallbackIf {
    private static Logger s_logger = Logger.getLogger(CloseAtlasCommand.class.getName());
    /**
     * Written by threadCallback and read by executeBlockingExit right after threadCallback
     * returns.
     */
    protected boolean m_closeFailed = false;
    //-------------------------  Ctor/finalizer --------------------------------------------

    /**
     * Ctor.
     * @param factory the application-wide command factory.
     * @param parentFrame the BVCFrame that receives this command.
     */
    public CloseAtlasCommand(BVCFactory factory, BVCFrame parentFrame) {
        super(factory, parentFrame, OPEN_DOCUMENT_COMMAND);
    }

    //------------------------- Overridden accessors/mutators -----------------------------

    private Point m_atLocation; // location handed over to threadCallback

    /**
     * Process this command. Checks to see if an atlas is currently being
     * built when called, and if so, ignores the close request. Otherwise,
     * closes the atlas, and the view.
     * @param atLocation if the command was bound to the event of a button being released,
     * then this argument contains the x, y location of the mouse cursor.
     */
    public void execute(Point atLocation) {
        // The close is done in a callback thread on the client command queue.
        m_atLocation = atLocation;
        // Returns at once; m_closeFailed is only valid once the callback has run.
        callbackInThread(ClientCommand.getClientCmdQ(), this);
    }

    public void threadCallback() {
        // A running atlas command makes the close count as failed.
        if (AtlasCommand.isAtlasCommandRunning()) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "An AtlasCommand is already running - ignore CloseAtlasCommand");
            }
            m_closeFailed = true;
            return;
        }
        m_closeFailed = false;
        // No mouse location (for example, from the keyboard): place the close 100 pixels right and
        // down of the frame.
        if (m_atLocation == null) { // offset from the frame location
            m_atLocation = m_parentFrame.getLocation();
            m_atLocation.x += 100;
            m_atLocation.y += 100;
        }
        if(!closeAtlas(m_atLocation)) {
            m_closeFailed = true;
        }
    }

    public void executeExit(Point atLocation) {
        m_bSkipEvalDlg = true;
        execute(atLocation);
    }

    public void executeBlockingExit(Point atLocation) {
        // The lock is held from the close until wait, which releases it while waiting.
        synchronized (m_closeAtlasLock) {
            m_bSkipEvalDlg = true;
            m_atLocation = atLocation;
            threadCallback();
            // If the close failed, no wake-up is expected, so waiting would block forever.
            if (!closeFailed()) {
                try {
                    // An interrupt just ends the wait.
                    m_closeAtlasLock.wait();
                } catch (InterruptedException iex) {
                }
            }
        }
    }

    public boolean closeFailed() {
        return m_closeFailed;
    }
}
