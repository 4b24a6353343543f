package com.calvavex.wsd.tns.client.map.gui;

import com.calvavex.wsd.tns.client.map.common.Command;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * CommandMenuItem is a class which decorates the basic JMenuItem class
 * to add functionality for description text support when menu items are
 * selected.
 *
 *
 */
public class CommandMenuItem {

    /**
     * Member variable to hold the JMenuItem underlying this entry.
     */
    protected JMenuItem theItem=null;


    /**
     * Pointer to the command associated with this menu item.
     */
    protected Command menuCommand=null;

    /**
     * Context data for this menu item.  This data may be omitted during creation.
     */
    protected Object contextData = null;

    /**
     * Construct a menu item with a specific Command policy that controls its behavior
     * on invocation
     */
    public CommandMenuItem(Command cmd, BTMenuSelChangeListener listener) {
        initCommandMenuItem(cmd, listener);
    }


    /**
     * Construct a menu item with a specific Command policy that controls its behavior
     * on invocation.  This constuctor should be used when no menu select listener is
     * required.
     */
    public CommandMenuItem(Command cmd) {
        initCommandMenuItem(cmd, null);
    }

    /**
     * Constructor for menu items associated with context popup menus.  These menu entries
     * are special menu items that have custom name text and a context object (which is the
     * entry that caused the context pop up to appear).
     */
    public CommandMenuItem(Command cmd, String name, Object obj) {
        initCommandMenuItem(cmd, null);
        theItem.setText(name);
        contextData = obj;
    }

    /**
     * Constructor for menu items associated with context popup menus.  These menu entries
     * are special menu items that have custom name text and a context object (which is the
     * entry that caused the context pop up to appear).
     */
    public CommandMenuItem(Command cmd, String name, Object obj, BTMenuSelChangeListener listener) {
        initCommandMenuItem(cmd, listener);
        theItem.setText(name);
        contextData = obj;
    }


    /**
     * Common constuctor initialization code.
     */
    private void initCommandMenuItem(Command cmd, BTMenuSelChangeListener listener) {
        // Store a reference to the command for later syncronization
        menuCommand = cmd;

        // Toggle commands get a check box item whose initial state comes from the command. Later
        // changes arrive through the "Toggle" property.
        if (menuCommand.getToggle()) {
            theItem = createMenuItem(menuCommand, true, listener);

            // If its a toggle control, synchronize its natural state with
            // the corresponding command's state.
            ((JCheckBoxMenuItem)theItem).setState(menuCommand.getIsToggleOn());
        } else {
            theItem = createMenuItem(menuCommand, false, listener);
        }

        int shortcutKey = cmd.getShortcut();

        // Make use of the accelerator key code if supplied
        if(shortcutKey != 0) {
            // The shortcut is always combined with Ctrl and fires on key release (onKeyRelease
            // true). A value of 0 means no accelerator.
            theItem.setAccelerator(KeyStroke.getKeyStroke(
                shortcutKey,
                ActionEvent.CTRL_MASK,
                true));
        }

        // This runs after createMenuItem and uses getEnabled rather than isEnabled. This last call
        // sets the initial enabled state.
        theItem.setEnabled(cmd.getEnabled());
    }


    /**
     * Accessor method for menu code to utilize.
     */
    public JMenuItem getMenuItem() {
        return theItem;
    }


    /**
    * Factory method for the creation of menu items corresponding to the
    * CommandMenuItem objects.
    *
    * @param isToggle true if we're to produce a toggle button for this
    * menu item, false if a standard menu item is to be produced.
    */
    private JMenuItem createMenuItem(Command cmd, boolean isToggle, BTMenuSelChangeListener listener) {
        JMenuItem mi= null;

        if(isToggle) {
            // The casts require the NAME value to be a String and the SMALL_ICON value to be an
            // Icon, or null.
            mi = new BTCheckBoxMenuItem(this, (String)cmd.getValue(Command.NAME), (Icon)cmd.getValue(Command.SMALL_ICON), listener);
        } else {
            mi = new BTMenuItem(this, (String)cmd.getValue(Command.NAME), (Icon)cmd.getValue(Command.SMALL_ICON), listener);
        }

        // setAction will mess with the placement of the icon and text on the button,
        // so set it back as needed.
        mi.setAction(cmd);

        // Make sure the menu item is set to display icon at left with text on the right.
        mi.setHorizontalTextPosition(AbstractButton.RIGHT);
        mi.setVerticalTextPosition(AbstractButton.CENTER);

        mi.setEnabled(cmd.isEnabled());

        // Create action listener so item text can be kept up-to-date.
        PropertyChangeListener actionPropertyChangeListener = createActionChangeListener(mi);
        // One listener is added for each item built. It holds the item weakly and removes itself
        // from the command once the item is gone.
        cmd.addPropertyChangeListener(actionPropertyChangeListener);

        // Manually clear out text and icons so default rollover code will be used.
        mi.setToolTipText(null);
        // This drops the icon set by the constructor and by setAction. An icon returns only when
        // the command fires a SMALL_ICON change.
        mi.setIcon(null);

        return mi;
    }


     /**
     *  Creates a PropertyChangeListener which keep the menu item
     *  synchronized with the set of properties on the action.
      */

    protected PropertyChangeListener createActionChangeListener(JMenuItem b) {
        return new MenuActionChangedListener(b);
    }

     //
     //     ********  Event Listener for handling menu item changes   *****
     //

    /**
     *  Listener for handling changes in the action that relate to
     *  the menu item.
     */

    private static class MenuActionChangedListener implements PropertyChangeListener {
        WeakReference<JMenuItem> menuItemRef;

        MenuActionChangedListener(JMenuItem mi) {
            menuItemRef = new WeakReference<JMenuItem>(mi);
        }

        /**
         * Expects a String for NAME, a Boolean for "enabled", an Icon for SMALL_ICON and a Boolean
         * for "Toggle". A null Boolean for "enabled" or "Toggle" throws NullPointerException on
         * unboxing.
         */
        public void propertyChange(PropertyChangeEvent e) {
            JMenuItem menuItem = menuItemRef.get();
            if (menuItem == null) {
                if (e.getSource() instanceof Action) {
                    ((Action) e.getSource()).removePropertyChangeListener(this);
                }
                return;
            }
            String propertyName = e.getPropertyName();

            // Name of the action changed
            if (e.getPropertyName().equals(Command.NAME)) {
                String text = (String) e.getNewValue();
                menuItem.setText(text);
            } // Enabled state of the action changed
            else if (propertyName.equals("enabled")) {
                Boolean enabledState = (Boolean)e.getNewValue();
                menuItem.setEnabled(enabledState.booleanValue());
            }
            // Small Icon changed
            else if (e.getPropertyName().equals(Command.SMALL_ICON)) {
                Icon icon = (Icon)e.getNewValue();
                menuItem.setIcon(icon);
                // The new icon may differ in size, so layout is invalidated before the repaint.
                menuItem.invalidate();
                menuItem.repaint();
            } // Toggle state of the action changed
            else if (e.getPropertyName().equals("Toggle")) {
                Boolean toggleValObj = (Boolean) e.getNewValue();
                boolean toggleVal = toggleValObj.booleanValue();
                menuItem.setSelected(toggleVal);
            }
        }
    }



    /**
     * This class extends a regular JMenuItem with added funcitonality for display
     * of description text when a menu item is selected.
     *
     * @see com.calvavex.wsd.tns.client.map.gui.CommandMenu
     */
    public static class BTMenuItem extends JMenuItem {

        /**
         * Reference to the command object for this structure.
         */
        private Command m_menuCmd;


        /**
         * Member variable to store a BTMenuSelChangeListener handler object.
         */
        private BTMenuSelChangeListener m_selChangeListener;

        /**
         * Context data is read through the owner because the popup constructors assign it only
         * after this item has been built.
         */
        private final CommandMenuItem owner;

        /**
         * Create a menu item with the specified name and handler for selection
         * change notifications.
         */
        public BTMenuItem(CommandMenuItem owner, String name, Icon icon, BTMenuSelChangeListener listener) {
            super(name, icon);
            this.owner = owner;
            m_selChangeListener = null;
            m_selChangeListener = listener;
        }

        /**
         * addActionListener override is used to track an externally created Command object,
         * which is reported on selection changes.
         */
        public void addActionListener(ActionListener a )   {
            // Swing's setAction registers the action through addActionListener, and that is how
            // m_menuCmd gets set. Other listeners leave it unchanged.
            if(a instanceof Command) {
                m_menuCmd = (Command) a;
            }

            super.addActionListener(a);
        }


        /**
         * Method is overridden to propogate the selected menu item changes to the frame.
         */
        public void menuSelectionChanged(boolean isIncluded) {
            // Call our registered handler, if any.
            if((isIncluded) && (m_selChangeListener != null)) {
                // m_menuCmd is null if no Command was ever added as an action listener, and the
                // listener then receives null.
                m_selChangeListener.menuItemSelChange(m_menuCmd, isIncluded);
            }

            super.menuSelectionChanged(isIncluded);
        }

        /**
         * Accessor to allow public access to the context data this menu item was created for.
         */
        public Object getContextData() {
            return owner.contextData;
        }
    }



    /**
     * This class extends a regular JCheckBoxMenuItem with added funcitonality for display
     * of description text when a menu item is selected.
     *
     * @see com.calvavex.wsd.tns.client.map.gui.CommandMenu
     */
    public static class BTCheckBoxMenuItem extends JCheckBoxMenuItem {

        /**
         * Reference to the command object for this structure.
         */
        private Command m_menuCmd;

        /**
         * Member variable to store a BTMenuSelChangeListener handler object.
         */
        private BTMenuSelChangeListener m_selChangeListener;

        /**
         * This class holds the owner but, unlike BTMenuItem, has no getContextData accessor.
         */
        private final CommandMenuItem owner;


        public BTCheckBoxMenuItem(CommandMenuItem owner, String name, Icon icon, BTMenuSelChangeListener listener) {
            super(name, icon);
            this.owner = owner;
            m_selChangeListener = null;
            m_selChangeListener = listener;
        }


        /**
         * addActionListener override is used to track an externally created Command object,
         * which is reported on selection changes.
         */
        public void addActionListener(ActionListener a )   {
            // As in BTMenuItem, the Command arrives here through setAction.
            if(a instanceof Command) {
                m_menuCmd = (Command) a;
            }

            super.addActionListener(a);
        }


         /**
         * Method is overridden to propogate the selected menu item changes to the frame.
         */
        public void menuSelectionChanged(boolean isIncluded) {
            // Call our registered handler, if any.
            if((isIncluded) && (m_selChangeListener != null)) {
                m_selChangeListener.menuItemSelChange(m_menuCmd, isIncluded);
            }

            super.menuSelectionChanged(isIncluded);
        }
    }
}
