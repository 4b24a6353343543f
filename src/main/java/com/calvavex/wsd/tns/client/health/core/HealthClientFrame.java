/*
 * Builds a top-level Swing window that hosts a HealthTearOff panel, with a menu bar and toolbar
 * around it, and forwards nearly every public call to that panel. The constructor runs in a fixed
 * order: resource bundle, frame, tear-off, actions, then menus and toolbar, because each step
 * reads what the earlier ones created. The tear-off fills most menus and the toolbar itself, while
 * this class adds Close and the Help entries. Closing from the menu or the title bar both go
 * through closeWindow, which hides the frame so that openWindow can show it again.
 */
package com.calvavex.wsd.tns.client.health.core;

import com.calvavex.wsd.tns.client.dialogs.about.AboutDlg;
import com.calvavex.wsd.tns.client.health.advancedDialog.AdvancedFrame;
import com.calvavex.wsd.tns.client.health.tearoff.HealthTearOff;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.dialogs.CustomizeToolbar;
import com.calvavex.wsd.tns.util.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public class HealthClientFrame {
    JFrame m_frame;
    private HealthTearOff m_ht;
    /**
     * Static, so every instance shares one field, and each call to createMenuBar replaces what it
     * holds.
     */
    private static JMenuBar menuBar;
    private JToolBar m_toolbar;

    private Action closeAction;
    private Action helpContentsAction;
    private Action helpAboutAction;
    private Action helpOnThisAction;

    private ResourceBundle m_rb;


    public void addHealthBar(ClientHealthObject chbj) {
        m_ht.addHealthObject(chbj);
    }

    public void updateHealthBar(ClientHealthObject chbj) {
        m_ht.updateHealthObject(chbj);
    }

    /**
     * The tear-off is told its parent closed before the frame is hidden, and afterwards
     * isWindowOpen returns false.
     */
    public void closeWindow() {
        m_ht.parentHasClosed();
        m_frame.setVisible(false);
    }

    /**
     * Labels come from m_rb, so this must run after openResourceBundle, and before createMenuBar,
     * which builds menu items and a toolbar button from these actions.
     */
    private void createActions() {
        closeAction = new AbstractAction(ResUtil.get(m_rb, "closeText")) {
            public void actionPerformed(ActionEvent e) { closeWindow(); }
        };

        helpContentsAction = new AbstractAction(ResUtil.get(m_rb, "helpContentsText")) {
            public void actionPerformed(ActionEvent e) {
                HelpUtil.callHelpFinder();
            }
        };

        helpAboutAction = new AbstractAction(ResUtil.get(m_rb, "helpAboutText")) {
            public void actionPerformed(ActionEvent e) {
                (new AboutDlg(null, m_frame)).show();
            }
        };

        helpOnThisAction = new AbstractAction(ResUtil.get(m_rb, "helpOnThisText"), ResUtil.getImage(m_rb, "helpOnThisIcon")) {
            public void actionPerformed(ActionEvent e) {
                // Opens the help topic "tearoff" under the package path of this class.
                HelpUtil.callHelp("com/calvavex/wsd/tns/client/health/core", "tearoff");
            }
        };

    }

    public ClientHealthObject lookupObject(Object v) {
        return m_ht.lookupObject(v);
    }

    /**
     * Needs m_ht and the actions to exist already; each m_ht.add...MenuItems call fills its menu
     * and also appends to the same toolbar, so toolbar buttons follow menu order, with the help
     * button last.
     */
    private void createMenuBar() {

        menuBar = new JMenuBar();

        m_toolbar = new JToolBar();
        m_toolbar.setFloatable(false);

        JMenu file = menuBar.add(new JMenu(ResUtil.get(m_rb, "fileMenu")));

        m_ht.addFileMenuItems(file, m_toolbar);
        file.addSeparator();
        // Clearing the icon keeps menu items text-only; helpOnThisAction has an icon, which
        // therefore shows only on its toolbar button.
        file.add(closeAction).setIcon(null);

        JMenu edit = menuBar.add(new JMenu(ResUtil.get(m_rb, "editMenu")));

        m_ht.addEditMenuItems(edit, m_toolbar);

        JMenu viewMenu = menuBar.add(new JMenu(ResUtil.get(m_rb, "viewMenu")));

        m_ht.addViewMenuItems(viewMenu, m_toolbar);

        JMenu monitoring = menuBar.add(new JMenu(ResUtil.get(m_rb, "monitoringMenu")));

        m_ht.addMonitoringMenuItems(monitoring, m_toolbar);

        JMenu events = menuBar.add(new JMenu(ResUtil.get(m_rb, "eventsandAlertsMenu")));

        m_ht.addEventsMenuItems(events, m_toolbar);


        JMenu help = menuBar.add(new JMenu(ResUtil.get(m_rb, "helpMenu")));

        help.add(helpContentsAction).setIcon(null);
        help.add(helpOnThisAction).setIcon(null);
        help.addSeparator();
        help.add(helpAboutAction).setIcon(null);

        // The toolbar button reuses helpOnThisAction but replaces its label and sets its own
        // tooltip from the bundle.
        JButton jb = m_toolbar.add(helpOnThisAction);
        jb.setToolTipText(ResUtil.get(m_rb, "helpTooltipText"));
        jb.setText(ResUtil.get(m_rb, "helpToolbarText"));
        CustomizeToolbar.customizeJButton(jb);

        m_frame.setJMenuBar(menuBar);

    }

    public void raiseAdvancedDialog(AdvancedFrame af) {
        m_ht.raiseAdvancedDialog(af);
    }

    public void failAdvancedDialog(ClientHealthObject cho) {
        m_ht.failAdvancedDialog(cho);
    }

    public void recalculateHealth() {
        m_ht.recalculateHealth();
    }

    /**
     * Package-private, so frames are created only from this package; the frame stays hidden after
     * construction until openWindow is called.
     */
    HealthClientFrame(Component parent, String frameTitle, ServerCallsIfc sci) {

        openResourceBundle();

        m_frame = new JFrame(frameTitle);
        m_frame.setIconImage(ResUtil.getImage(m_rb, "appIcon").getImage());

        m_ht = new HealthTearOff(m_frame, sci);

        m_frame.getContentPane().setLayout(new BorderLayout());
        
        createActions();
        createMenuBar();

        // The toolbar sits above the tear-off, which takes the central area and the extra space
        // when the frame is resized.
        m_frame.getContentPane().add(m_toolbar, BorderLayout.NORTH);
        m_frame.getContentPane().add(m_ht, BorderLayout.CENTER);

        
        // Routes the title-bar close button through closeWindow, so it behaves exactly like the
        // Close menu item.
        m_frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { closeWindow();}
        });

        DialogPosition.set(m_frame, parent, 10, true);

        // Packing after all components are added sizes the frame to their preferred sizes.
        m_frame.pack();

    }

    public int getUpdateRate() {
        return(m_ht.getUpdateRate());
    }

    public void itemStructureChanged(Object badMonitor) {
        m_ht.itemStructureChanged(badMonitor);
    }

    public void closeAdvancedFrames() {
        m_ht.closeAdvancedFrames();
    }

    public Frame getFrame() { return(m_frame); }

    public AdvancedFrame lookupAdvancedDialog(Object v) {
        return(m_ht.findAdvancedDialog(v));
    }

    public Enumeration getAdvancedFrameList() {
        return(m_ht.getAdvancedFrameList());
    }

    /**
     * Note the argument order is swapped when forwarding: the tear-off takes the parent first.
     */
    public void createAdvancedDialog(ClientHealthObject cho, JFrame parent) {
        m_ht.createAdvancedDialog(parent, cho);
    }

    public boolean isWindowOpen() {
        return(m_frame.isVisible());
    }

    public void itemMonitorsChanged(ClientHealthObjectIfc chobj) {
        m_ht.itemMonitorsChanged(chobj);
    }

    /**
     * Must run before anything else in the constructor, since the icon, actions and menus all read
     * m_rb.
     */
    private void openResourceBundle() {
        m_rb = ResUtil.getBundle("com/calvavex/wsd/tns/client/health/core/healthClient", new TaskResult());
    }

    public void removeHealthBar(ClientHealthObject chbj) {
        m_ht.removeHealthObject(chbj);
    }

    public void openWindow() {
        m_frame.setVisible(true);
    }

    public void updateAllItems() {
        m_ht.updateAllItems();
    }

    public void selectObject(ClientHealthObject cho) {
        m_ht.selectObject(cho);
    }
}
