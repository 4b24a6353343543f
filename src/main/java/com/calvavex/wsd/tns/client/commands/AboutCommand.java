/*
 * Opens the About dialog for a frame. execute hands the work to the shared client command queue,
 * which calls threadCallback, and threadCallback posts the dialog's creation to the Swing event
 * thread. blockingExecute skips the queue and calls threadCallback directly. setType changes the
 * type value given to the dialog.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.about.AboutDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;

import java.awt.Point;

import javax.swing.SwingUtilities;

/** A class to bring up the About Dialog Box
 *
 *
 */
public class AboutCommand extends ClientCommand implements ClientCommandCallbackIf {
    /**
     * Type value passed to AboutDlg; it starts at 1 and setType replaces it.
     */
    protected int m_type;

    /**
     *
     Constructor
     */
    public AboutCommand(BVCFactory factory, BVCFrame receiver) {
        super(factory, receiver, APPLICATION_COMMAND);
        m_type = 1;
    }

    /**
     * Shows the About dialog from the client command queue thread.
     */
    public void execute(Point atLocation) {
        callbackInThread(ClientCommand.getClientCmdQ(), this);
    }

    public void threadCallback() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // m_type is read when this Runnable runs, so a setType call made before then still
                // takes effect.
                AboutDlg about = new AboutDlg(m_parentFrame, m_parentFrame, m_type);
                // The dialog itself decides whether it should appear; when it declines, it is
                // built but never shown.
                if (about.shouldShow()) {
                    about.show();
                }
            }
        });
    }

    public void blockingExecute(Point atLocation) {
        threadCallback();
    }

    public void setType(int type) {
        m_type = type;
    }
}
