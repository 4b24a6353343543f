package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.dialogs.addnode.AddNodeDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlgHandler;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * Allows the user to add a node item to the database.
 *
 */
public class AddNodeCommand extends ClientCommand implements CMRunnable, WaitDlgHandler
{
    /**
     * Built once on a worker thread and then reused. clearDialog sets it back to null, so the next
     * execute builds a new one.
     */
    AddNodeDlg m_dlg;

    //-------------------------  Ctor/finalizer --------------------------------------------

    /**
     * Ctor.
     * @param factory the application-wide command factory.
     * @param receiver the BVCFrame that receives this command.
     */
    public AddNodeCommand(BVCFactory factory, BVCFrame receiver) {
        super(factory, receiver, OPEN_DOCUMENT_COMMAND);
    }

    //------------------------- Overridden accessors/mutators -----------------------------

    /**
     * Process this command. This implementation displays a dialog box that
     * allows the user to add a node item to the database.
     * @param atLocation if the command was bound to the event of a button being released,
     * then this argument contains the x, y location of the mouse cursor.
     */
    public void execute(Point atLocation)
    {
        // The dialog is created in its own thread while a wait dialog is shown.
        if (m_dlg == null) {
            // First use: the dialog is built on a separate thread while the wait dialog is
            // showing.
            CMThread t = new CMThread("BT - AddNodeCommand - Wait dlg thread.", this);
            t.start();
        } else {
            // Later uses only reset and reshow the existing dialog on the Swing event thread.
            SwingUtilities.invokeLater(new Runnable()
                                       {
                                           public void run() { m_dlg.resetDialog(); m_dlg.show(); }
                                       });
        }
    }

    public void CMRun()
    {
        ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/map/AddNodeCmd");
        WaitDlg wd = new WaitDlg(m_parentFrame, m_parentFrame, rb.getString("IDS_LABEL_PleaseWait"));
        wd.startDialog();
        // m_dlg is assigned before the wait dialog is stopped.
        m_dlg = new AddNodeDlg(m_parentFrame, m_parentFrame, m_factory);
        wd.stopDialog(this);
    }

    public void handleWaitFinished()
    {
        // The dialog is reset and shown on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
                                       public void run() {
                                           m_dlg.resetDialog();
                                           m_dlg.show();
                                       }
                                   });
    }

    public void clearDialog()
    {
        // Forces the next execute to build a fresh dialog.
        m_dlg = null;
    }
}
