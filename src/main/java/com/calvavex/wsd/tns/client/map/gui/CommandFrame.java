package com.calvavex.wsd.tns.client.map.gui;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.menus.MenuFactory;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.common.DynamicCommand;
import com.calvavex.wsd.tns.help.HelpUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicToolBarUI;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * CommandFrame is the base class for GUI windows.  It provides the foundation
 * for management of windows via the App class, as well as functionality related
 * to command sets and association of enclosed components with command menus and toolbars.
 *
 */
public abstract class CommandFrame extends JFrame implements WindowListener, BTMenuSelChangeListener {
    /**
     * Shared by all frames; in this class it only reports duplicate command names at debug level.
     */
    private static Logger s_logger = Logger.getLogger(CommandFrame.class.getName());

    /** Reference to the application object
     */
    protected App mainApp;

    /** Name of the application (used for window title text)
     */
    protected String appName=null;

    /** Name for the main frame.
     */
    protected String frameTitle = null;

    /** The menu factory for this frame; stores command menu/toolbar items.
        This item is created from a BVCFactory via createMenuFactory().
     */
    protected MenuFactory m_menuFactory;

    /** The toolbox that contains the toolbars for this frame
    */
    protected ToolbarBox m_toolbox;

    /** Flag for whether the toolbox is displayed
     */
    protected boolean isToolboxShowing;

    /** Hashtable that gives access to the commands defined for this frame via name.
    */
    protected Hashtable m_commands;

    /** Hashtable that gives access to the popup menus defined for this frame via name.
    */
    protected Hashtable popupMenus;

    /** Reference to the internal menu bar control
     */
    protected CommandMenuBar mainMenuBar = null;

    /** Flag for whether the menu bar is displayed
    */
    protected boolean isMenuBarShowing;

    /** Reference to the status bar for this frame */
    protected BTStatusBar statusBar;

    /** Flag for whether the status bar is displayed
     */
    protected boolean isStatusBarShowing;

    /** Current status for the frame.  Instances for this member should be controlled via App. */
    protected StatusModel frameStatus;

    /** Flag for whether this frame is currently active.
    */
    protected boolean isActive;

    /** Flag for whether this frame is currently iconified.
     * TODO: status or state might be more appropriate than a boolean
    */
    protected boolean m_isIconified;

    /** Hashtable which maps client commands to their enabled state.
     *  This hashtable is used in deactivateCommands for saving the enabled state of
     *  commands while they are being deactivated and then using that saved state
     *  to reenable those commands again.
     */
    protected Hashtable m_commandHash = new Hashtable();

    /***  Layout variables.   **/

    protected GridBagConstraints m_constraints;
    protected GridBagLayout m_layout;
    protected Box m_filler;

    /***  Layout variables.   **/


    /**
     * Creates the frame layout with a filler area and the status bar.
     */
    public CommandFrame(String appTitle, ImageIcon appImage) {
        appName = appTitle;
        isActive=false;
        m_isIconified=false;
        setTitle(appTitle);

        // build layout
        m_layout = new GridBagLayout();
        // The content pane is a single GridBag column: row 0 holds the toolbox (added by
        // createMenuFactory), row 1 the filler and row 2 the status bar.
        getContentPane().setLayout(m_layout);

        // filler component is used as spacer between toolbox at top and 
        // status bar on bottom.
        m_constraints = new GridBagConstraints();
        m_constraints.anchor = GridBagConstraints.WEST;
        m_constraints.fill = GridBagConstraints.BOTH;
        m_constraints.weightx = 1.0;
        // Row 1 with weighty 1.0 gives the filler all spare height, which keeps the toolbox at the
        // top and the status bar at the bottom.
        m_constraints.gridy=1;
        m_constraints.weighty = 1.0;

        m_filler = Box.createVerticalBox();
        // GridBagLayout stores its own copy of the constraints, so m_constraints can be changed
        // and reused for the next component.
        m_layout.setConstraints(m_filler, m_constraints);
        getContentPane().add(m_filler);

        // Create the status bar to use with this window
        statusBar = new BTStatusBar();
        // Row 2 with weighty 0 keeps the status bar at its preferred height. Fill BOTH and weightx
        // 1.0 carry over, so it spans the full width.
        m_constraints.gridy = 2;
        m_constraints.weighty = 0;
        m_layout.setConstraints(statusBar, m_constraints);
        getContentPane().add(statusBar);

        getContentPane().setBackground(Color.lightGray);

        // Grab a reference to the current App instance
        mainApp = App.GetInstance();

        // text font is determined by App
        getContentPane().setFont(mainApp.getDefaultFont());

        // If the appImage was specified, make it the application icon.
        if(appImage!=null) {
            setIconImage(appImage.getImage());
        }

        // Create collection objects for managing commands.
        m_commands = new Hashtable();
        popupMenus = new Hashtable();

        // The menu factory is created later via createMenuFactory().
        m_menuFactory = null;

        // Pass window listener calls to this object over to our class
        addWindowListener(this);

        // Intercept the main help key to call the appropriate help screen.  The subclasses
        // will define the help strings, so this is mostly just a delgation operation.
        addKeyListener(new KeyAdapter() {
            // This listener sits on the frame, so it only sees key events delivered to the frame
            // itself, not those of a focused child component.
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_F1) {
                    e.consume();
                    showHelp();
                }
            }
        });
    }


    /** Returns the help section name for this frame, or null if none is available.
        Subclasses override this to supply context specific help.
     */
    public String getHelpSectionName() {
        // A null or empty value from either help getter makes showHelp open the general help
        // finder instead.
        return null;
    }

    /** Returns the help topic name for this frame, or null if none is available.
     Subclasses override this to supply context specific help.
    */
    public String getHelpTopicName() {
        return null;
    }

    /** Displays the help for this screen, if available.
     This method is declared public so subclasses can set up their own key listener as
     well as other screen elements can access the help as well.
    */
    public void showHelp() {
        String helpSection,
               helpTopic;

        helpSection = getHelpSectionName();
        helpTopic = getHelpTopicName();

        // Both section and topic must be non-null and non-empty. If only one is supplied, context
        // help is skipped.
        if(helpSection != null &&
           helpSection.length() > 0 &&
           helpTopic != null &&
           helpTopic.length() > 0) {

            // If we have valid help topic and section name
            // for this frame, assume we can launch it directly
            HelpUtil.callHelp(helpSection, helpTopic);
        }
        else {
            // No context specific help available, simply show
            // the full help viewer
            HelpUtil.callHelpFinder();
        }
    }

    /**
     * Generic action to be called after the window is opened.
     */
    public void openFrame() {
        // default is to make a call to counterpart app method
        App mainApp = App.GetInstance();
        // Reached from windowOpened, which fires once, the first time the window is shown.
        mainApp.frameOpened(this);
    }


    /**
     * Generic action to be called when the window is closing.
     */
    public void closeFrame() {
        // default is to make a call to counterpart app method
        App mainApp = App.GetInstance();
        // Reached from windowClosing, the close request. windowClosed does nothing here.
        mainApp.frameClosed(this);
    }

    // Add a program command to the frame.  This method is used for programmatically
    // generated Commands.  Subclasses full setup their commands via their createMenuFactory()
    // method.
     public void addCommand(Command cmd) {
        // Commands are keyed by name. A second command with a name already present is ignored, so
        // the first one stays. A null name makes the Hashtable throw NullPointerException.
        String commandName = cmd.getName();

        if(!m_commands.containsKey(commandName)) {
            m_commands.put(commandName, cmd);
        } else {
            if (CommandFrame.s_logger.isEnabledFor(Level.DEBUG)) {
                CommandFrame.s_logger.log(Level.DEBUG, "addCommand() failed, duplicate command name.");
            }
        }
    }


    /**
     * Remove an existing Command item previously added to the frame
     */
    public void removeCommand(Command cmd) {
        // remove the entry for this command from our hash
        m_commands.remove(cmd.getName());
    }


    /**
     * Get a DynamicCommand by name from the Hashtable of a CommandFrame
     */

    public DynamicCommand getDynamicCommand(String commandName) {
        // Returns null both for an unknown name and for a name bound to a Command that is not a
        // DynamicCommand.
        Object o = m_commands.get(commandName);

        if(o instanceof DynamicCommand) {
            return (DynamicCommand) o;
        }
        return null;
    }
    /**
     * Get a Command by name from the Hashtable of a CommandFrame
     */
    public Command getCommand(String commandName) {
        // Returns null for an unknown name. A null name makes the Hashtable throw
        // NullPointerException.
        Object o = m_commands.get(commandName);

        if(o instanceof Command) {
            return (Command) o;
        }
        return null;
    }

      /**
     *  Enable commands of the specified type on the frame
     */
    public void enableCommands(final int commandType, final boolean enable) {

        // The work runs later on the event dispatch thread. The change is not visible when this
        // method returns, and it applies to whatever m_commands holds at that time.
        Runnable r = new Runnable(){
            public void run() {
                Enumeration e = m_commands.elements();
                Object o;
                Command nextCommand;
                while (e.hasMoreElements()) {
                    o = e.nextElement();
                    if (o instanceof Command) {
                        nextCommand = (Command) o;
                        // Only commands whose type equals commandType exactly change. All others
                        // keep their state.
                        if (commandType == nextCommand.getType()) {
                            (nextCommand).setEnabled(enable);
                        }
                    }
                }
            }
        };

        SwingUtilities.invokeLater(r);
    }

    /**
     *  Deactivates or reactivates commands, saving and restoring the enabled
     *  state of client commands.
     */
    public void deactivateCommands(final boolean b) {
        // b true deactivates and b false reactivates. Both are deferred to the event dispatch
        // thread.
        Runnable deactivationRunner = new Runnable() {
            public void run() {
                //Deactivates the generic ClientCommands and sets their enabled properties per
                //a hashtable which stores the original mapping of commands to enabled properties
                boolean active = !b;
                ClientCommand cc;

                Enumeration e = m_commands.elements();
                Object o;
                Command nextCommand;

                while(e.hasMoreElements()) {
                    o = e.nextElement();
                    if(o instanceof Command) {
                        nextCommand = (Command) o;
                        // Commands that are not ClientCommands keep no saved state. They are
                        // simply set to the new active value.
                        if(nextCommand instanceof ClientCommand) {
                            cc = (ClientCommand) nextCommand;
                        } else {
                            //Redirects commands outside of ClientCommands
                            (nextCommand).setEnabled(active);
                            continue;
                        }
                        cc.setActive(active);
                        // The enabled state is stored, keyed by the command object, before the
                        // command is disabled, so reactivation can restore it.
                        if(!active) {
                            //Store the enabled property for when reactivated
                            Boolean bTemp = new Boolean(cc.getEnabled());
                            m_commandHash.put(cc, bTemp);
                            //Deactivate ClientCommands
                            (cc).setEnabled(false);
                        } else {
                            //Restore the saved enabled state of the commands
                            Enumeration enumeration = m_commandHash.keys();
                            // Entries are not removed after they are restored. Each reactivated
                            // ClientCommand replays every saved entry, and a later reactivation
                            // replays the same values again unless a deactivation overwrote them.
                            while(enumeration.hasMoreElements()) {
                                Boolean enable = null;
                                ClientCommand cc_t;
                                cc_t  = (ClientCommand)enumeration.nextElement();
                                enable = (Boolean)m_commandHash.get(cc_t);
                                if(enable != null) {
                                    (cc_t).setEnabled(enable.booleanValue());
                                }
                            }
                            //Ensures commands of types 2 and 1 are enabled
                            enableCommands(2, true);
                            // Each enableCommands call queues its own runnable. Both run after
                            // this pass ends, so they take precedence over the restored state for
                            // commands of those types.
                            enableCommands(1, true);
                        }
                    }
                }
            }
        };
        //Handle deactivation on the event dispatch thread
        SwingUtilities.invokeLater(deactivationRunner);
    }

    /**
     * Show or hide the status bar on this frame.
     */
    public void showStatusBar(boolean show) {
        isStatusBarShowing = show;
        statusBar.setVisible(show);
    }


    /**
     * The toolbox is created by createMenuFactory().  The call here
     * positions the box as appropriate on the client window.
     */
    private void addToolbarBox() {
        // Row 0 with weighty 0 keeps the toolbox at its preferred height. Fill and weightx carry
        // over from the constructor because m_constraints is reused.
        m_constraints.gridy = 0;
        m_constraints.weighty = 0;

        m_layout.setConstraints(m_toolbox, m_constraints);
        getContentPane().add(m_toolbox);
    }


    /**
    * Show or hide a named toolbar on this frame
    */
    public void showToolbar(String toolbarName, boolean show) {
        // find the proper toolbar component in the toolbox and hide/show as requested.
        Component toolbar = m_toolbox.getToolbar(toolbarName);
    	// The result of getToolbar is used without a check. The name must match a toolbar, and
    	// createMenuFactory must have run so that m_toolbox exists.
    	toolbar.setVisible(show);
    }


    /**
    * Show or hide a named toolbar on this frame
    */
    public void showToolbar(String toolbarName, boolean show, boolean floating) {
        // find the proper toolbar component in the toolbox and hide/show as requested.
        Component toolbar = m_toolbox.getToolbar(toolbarName);

        // Floating only happens when showing. The casts require the named toolbar to be a JToolBar
        // whose UI is a BasicToolBarUI, or a ClassCastException follows.
        if (show && floating) {
            //Look and feel change so as to make toolbar floatable
            ((BasicToolBarUI)((JToolBar)toolbar).getUI()).setFloating(true, new Point(0, 0));
            toolbar.setVisible(show);
            // The floating window was packed while the toolbar was hidden, so it is packed again
            // now that the toolbar shows.
            SwingUtilities.getWindowAncestor(toolbar).pack();
        } else {
            toolbar.setVisible(show);
        }
    }


    /**
     * Show or hide the menu bar on this frame.
     */
    public void showMenuBar(boolean show) {
        isMenuBarShowing = show;

        // Showing needs createMenuFactory to have run first. Each show call asks the factory
        // for a top-level menu bar and installs it.
        if (show) {
            setJMenuBar(
                    m_menuFactory.createTopLevelMenuBar(null) );
        } else {
            setJMenuBar(null);
        }

        // Revalidates so the content adjusts to the space the menu bar gains or gives up.
        invalidate();
        validate();
    }


    /**
     * Update the status in this window.
     */
    protected void setStatus(StatusModel newStatus) {
        // Make sure the status bar displays the new status
        statusBar.displayStatus(newStatus);
    }


    /**
     * Return the active status of this frame.
     */
    public boolean getIsActive() {
        return isActive;
    }

    /**
     * Return the iconified state of this frame.
     * TODO: might be better as a tri-state
     */
    public boolean getIsIconified() {
        return m_isIconified;
    }

    // *********  Status progress bar delegation methods
    public boolean addStatusProgress(StatusProgressProvider provider) {
        // These methods forward to the status bar and return its result unchanged.
        return statusBar.addProgress(provider);
    }


    public boolean showStatusProgress(StatusProgressProvider provider) {
        return statusBar.showProgress(provider);
    }


    public boolean updateStatusProgress(StatusProgressProvider provider,
                                        StatusProgressModel statusProgress) {
        return statusBar.updateProgress(provider, statusProgress);
    }

    public boolean hideStatusProgress(StatusProgressProvider provider) {
        return statusBar.hideProgress(provider);
    }


    public boolean removeStatusProgress(StatusProgressProvider provider) {
        return statusBar.removeProgress(provider);
    }

    // *********  End status progress bar delegation methods



    //********* Menu mechanism delegate methods

        /**
         *Called by subclasses to add a BVCFactory specific to this frame.
         *
         */
    public void createMenuFactory(BVCFactory factory) {
        // Order matters here. The factory is initialised before its commands and toolbox are read,
        // and the toolbox must exist before addToolbarBox places it.
        m_menuFactory = new MenuFactory(factory, this);
        m_menuFactory.initMenuFactory();
        // Replaces the table made in the constructor. Commands added with addCommand before this
        // call are no longer found through getCommand.
        m_commands = m_menuFactory.getCommands();

        m_toolbox = m_menuFactory.getToolbarMenu();

        // Add the created toolbox to this frame in the appropriate location.
        addToolbarBox();
    }


    /**
     * Accessor for the menu facotry maintained by this command frame.
     */
    public MenuFactory getMenuFactory() {
        return m_menuFactory;
    }

    //********* Menu mechanism delegate methods ends here

    /**
     * WindowListener implementation for this window.
     */
    public void windowOpened(WindowEvent e) {
        openFrame();
    }


    /**
     * WindowListener implementation to support cleanup when we exit.
     */
    public void windowClosing(WindowEvent e) {
        // Whether the window then hides or is disposed depends on the frame's default close
        // operation, not on this handler.
        closeFrame();
    }

    public void windowClosed(WindowEvent e) {

    }

    public void windowIconified(WindowEvent e) {
        // The iconified and active flags are set only by these window events.
        m_isIconified=true;
    }

    public void windowDeiconified(WindowEvent e) {
        m_isIconified=false;
    }

    public void windowActivated(WindowEvent e) {
        isActive=true;
    }

    public void windowDeactivated(WindowEvent e) {
        isActive=false;
    }


    /**
     * BTMenuSelectChangeListener implementation to support description display when menu
     * items are selected.
     */
    public void menuItemSelChange(Command cmd, boolean isIncluded) {
        String statusBarText = cmd.getTooltip();
        statusBar.displayText(statusBarText);
    }


    /**
     * BTMenuSelectChangeListener implementation to support description display when menu
     * items are selected.
     */
    public void menuItemSelChange(String statusBarText, boolean isIncluded) {
        statusBar.displayText(statusBarText);
    }

    /**
     * BTMenuSelectChangeListener implementation to support description display when menu
     * items are selected and to handle dynamic menus.
     */
    public void menuSelChange(CommandMenu menu) {
        // Any previous dynamic content of the menu is cleared before it is shown again. This needs
        // createMenuFactory to have run.
        String statusBarText = menu.getMenuDesc();
        statusBar.displayText(statusBarText);

        // if this menu has a current dynamic menu, clear it out.
        m_menuFactory.clearDynamicMenu(menu);
        m_menuFactory.showDynamicMenu(menu);
    }


    /**
     * BTMenuSelectChangeListener implementation to support description display when menu
     * items are no longer selected.
     */
     public void menuDeselected() {
         // Any menu deselection clears the status text, including text set through
         // displayStatusText.
         statusBar.displayText("");
     }


    /**
     * This method may be called by subclasses to update the text on the
     * status bar.
     */
    public void displayStatusText(String statusText) {
        statusBar.displayText(statusText);
    }

    /**
     * This method may be called by subclasses to clear the text on the
     * status bar.
     */
    public void clearStatusText() {
        statusBar.displayText("");
    }
}
