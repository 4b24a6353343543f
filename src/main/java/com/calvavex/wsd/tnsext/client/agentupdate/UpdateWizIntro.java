/*
 * Shows the introduction wizard page: a bold note label, a read-only note text and a button that
 * imports agent software. Pressing the button puts up a wait cursor on the glass pane, runs the
 * import on a low-priority background thread, then reloads each device's latest agents and
 * restores the cursor on the event thread. Back and finish are both reported invalid, and
 * checkFields returns false when the environment holds no supported devices.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * This class shows a wizard page and allows
 * the user to press a button to import agent
 * software.
 */
public class UpdateWizIntro extends WizardStep {
    private AUWizardEnvironment m_env;

    /**
     * Constructor
     */
    public UpdateWizIntro(AUWizardEnvironment env) {
        super(0);
        m_env = env;
        setLeadin(m_env.getString("IDS_IntroductionLEADIN"));
        setImage(m_env.getImage("IDS_WizImage"));
        setTitle(m_env.getString("IDS_Introduction"));
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(4, 4, 4, 4);
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        JLabel bl = new JLabel(m_env.getString("IDS_NoteCOL"));
        Font f = bl.getFont();
        f = f.deriveFont(Font.BOLD);
        bl.setFont(f);
        p.add(bl, gc);
        // Moves to column 1 beside the label; fill BOTH with weightx 1.0 lets the note text take
        // all the remaining width.
        gc.gridx++;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0;
        p.add(new DisplayOnlyTextArea(m_env.getString("IDS_IntroNoteTEXT")), gc);
        JButton importButton = new JButton(m_env.getString("IDS_ImportAgent"));
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doImport(e);
            }
        });
        // The button lands in row 1 under the note text, because gridx stays at 1; fill NONE keeps
        // it at its natural size.
        gc.gridy++;
        gc.fill = GridBagConstraints.NONE;
        p.add(importButton, gc);

        setActionPanel(p);
    }

    /**
     * Handle a request to import agent software.
     * This displays the client dialog.
     */
    private void doImport(final ActionEvent e) {
        // show waiting cursor while the import runs
        final JRootPane root = SwingUtilities.getRootPane((Component) e.getSource());
        final Component glassPane = root.getGlassPane();
        // Kept so the cursor can be put back once the import finishes.
        final Cursor originalCursor = glassPane.getCursor();
        // An empty listener still makes the visible glass pane take mouse presses, so the page
        // ignores clicks while the import runs.
        final MouseListener mouseListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {}
        };
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glassPane.addMouseListener(mouseListener);
        glassPane.setVisible(true);

        // show import dialog in thread to allow wait cursor to show
        Runnable r = new Runnable() {
            public void run() {
                AUImportClientCommand importCmd = new AUImportClientCommand();
                // Runs on the background thread; the parent is cast to JFrame, so it must be a
                // JFrame.
                importCmd.importAgent((JFrame) m_env.getParent(), m_env.getClient());
                // loop through each device, and repopulate the versions
                List devices = m_env.getDevices();
                // Refreshes the agent lists for every device so later pages see agents that were
                // just imported.
                for (Iterator it = devices.iterator(); it.hasNext();) {
                    AUUpdateDeviceInfo dev = (AUUpdateDeviceInfo) it.next();
                    // A DBException for one device is reported against the root pane and the loop
                    // goes on, so one failure does not stop the others from refreshing.
                    try {
                        dev.setAgents(m_env.getClient().getLatestAgents(dev.getDevice()));
                    }
                    catch (DBException e) {
                        m_env.handleDBException(root, e);
                    }
                }
                // The cursor and glass pane are restored through invokeLater because Swing
                // components are changed on the event dispatch thread, not on this worker thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        glassPane.setVisible(false);
                        glassPane.setCursor(originalCursor);
                        glassPane.removeMouseListener(mouseListener);
                        root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                });
            }
        };
        // The thread is started and not joined, so doImport returns at once and the event thread
        // is free to paint the wait cursor.
        Thread t = new Thread(BaseThreadGroup.getInstance(), r);
        //set the thread priority to low, so it doesn't lock the UI
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * Back is not valid here.
     * @return	false
     */
    public boolean backValid() {
        return false;
    }

    /**
     * finish is not valid here, since this dialog
     * is not the last one.
     * @return	false
     */
    public boolean finishValid() {
        return false;
    }

    /**
     * @see WizardStep#showHelp
     */
    public void showHelp() {
        m_env.showHelp("IDS_HLP_INTROPAGE");
    }

    /**
     * Do any field validation.
     */
    public boolean checkFields() {
        boolean ret = true;
        // Returns false after an info message when the device map has only unsupported devices, so
        // this page does not pass validation.
        if (!m_env.doesMapContainSupportedDevices()) {
            OptionPane.showMessageDialog(m_env.getParent(), m_env.getString("IDS_OnlyUnsupportedINFO"));
            ret = false;
        }
        return ret;
    }
}
