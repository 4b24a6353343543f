package com.calvavex.wsd.tns.client.dialogs.wait;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Shown by CMRun on the CMThread that startDialog starts, and closed by run on a separate thread
 * that stopDialog starts. run waits until paint has run at least once, so a stop issued before the
 * first paint cannot hide a window that has not yet appeared.
 */
public class WaitDlg
extends BTDialog
implements CMRunnable, Runnable
{
    // string message
    String m_message;
    // text label
    JLabel m_text;

    WaitDlgHandler m_callback;

    /**
     * True once paint has run since the last startDialog. It is read and written only while
     * holding this object's monitor.
     */
    boolean m_reallyIsVisible;

    /**
     * The plain message constructor. The message will be displayed on the
     * wait dialog.
     */
    public WaitDlg(JFrame frame, Component parent, String message)
    {
        super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.wait.Wait");
        commonInit(message, false);
    }// end costructor WaitDlg

    /**
     * The message + optional wait icon constructor. When showIcon is set, the
     * message is displayed on the right of a little icon that indicates
     * the waiting process is on.
     */
    public WaitDlg(JFrame frame, Component parent, String message, boolean showIcon)
    {
        super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.wait.Wait");
        commonInit(message, showIcon);
    }// end constructor WaitDlg

    private void commonInit(String message, boolean showIcon)
    {
        // A null or empty message falls back to the localized default text.
        if (message != null && ! message.equals(""))
        {
            m_message = message;
        }
        else
        {
            m_message = getLocalString("IDS_LABEL_DefMessage");
        }

        // set dialog title
        setTitle(getLocalString("IDS_TITLE_Wait"));

        // set up the layout
        getContentPane().setLayout(new BorderLayout());

        // we dont' want the user to close this dialog
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        JPanel center;
        if ( showIcon )
        {
            center = getCenterPanelWithIcon();
        }
        else
        {
            center = getCenterPanel();
        }

        getContentPane().add(center);

        // pack the dialog
        packDialog();

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // m_text is created by either center panel builder, so this must come after them.
        m_text.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    private JPanel getCenterPanelWithIcon()
    {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(BorderFactory.createEmptyBorder( 5, 5, 5, 5));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;

        Icon anim = getImageIcon("IDS_IMG_Anim_Wait");
        JLabel iconLabel = new JLabel();
        iconLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        iconLabel.setIcon(anim);
        p.add(iconLabel, constraints);
        constraints.gridx++;
        constraints.insets = new Insets(0, 10, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        m_text = new JLabel(m_message);
        p.add(m_text, constraints);
        return p;
    }

    protected JPanel getCenterPanel()
    {
        JPanel p = new JPanel(new GridLayout(1,1));
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        m_text = new JLabel(m_message);
        p.add(m_text);
        return p;
    }// end moethod getCenterPanel

    // it shows the dialog
    public void CMRun()
    {
        setVisible(true);
    }// end method CMRun

    // waits until the dialog has been painted, then hides it and notifies the callback
    public void run()
    {
        synchronized(this)
        {
            // If paint already ran, run hides at once. Otherwise it blocks until paint calls
            // notifyAll. An interrupt also ends the wait, and the dialog is then hidden anyway.
            if (m_reallyIsVisible == false)
            {
                try
                {
                    wait();
                }
                catch(InterruptedException iex)
                {
                }
            }
        }
        setVisible(false);
        dispose();
        // Runs on the stop thread, not the thread that showed the dialog. m_callback must have
        // been set by stopDialog.
        m_callback.handleWaitFinished();
    }// end method run

    public void paint(Graphics g)
    {
        super.paint(g);
        synchronized(this)
        {
            // The flag is set and waiters are woken under the same monitor run checks, so a notify
            // cannot fall between run's check and its wait.
            m_reallyIsVisible = true;
            notifyAll();
        }
    }// end method paint

    public void startDialog()
    {
        synchronized(this)
        {
            // Reset so that a stop after this start waits for a fresh paint.
            m_reallyIsVisible = false;
        }
        CMThread t = new CMThread("BT - Please Wait dlg thread", this);
        t.start();
    }

    public void stopDialog(WaitDlgHandler w)
    {
        m_callback = w;
        // A plain Thread in BaseThreadGroup runs run, which may block until the dialog is painted.
        Thread t = new Thread(BaseThreadGroup.getInstance(), this, "Pl-Wait STOP thread (Not CMThread)");
        t.start();
    }// end method stopDialog
}// end WaitDlg class definition
