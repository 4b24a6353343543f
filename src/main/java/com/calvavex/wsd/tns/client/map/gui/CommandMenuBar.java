package com.calvavex.wsd.tns.client.map.gui;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;

import java.util.Hashtable;

import javax.swing.JMenuBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
* The CommandMenuBar class is extended from the basic JMenuBar class to
* add funcitonality for command menu items.
* @see com.calvavex.wsd.tns.client.map.gui.CommandMenuItem
*
*
*/
public class CommandMenuBar extends  JMenuBar
                            implements MenuListener {
    /**
     * Hold the menus defined by this object, keyed by menu name.
     */
   protected Hashtable menus=null;

    /**
     * Member variable to store a BTMenuSelChangeListener handler object.
     */
    protected BTMenuSelChangeListener m_selChangeListener = null;

    /**
    * Construct a menu object to act as main menubar for the display frame.
    */
    public CommandMenuBar() {
        menus=new Hashtable();

        // menu bar font is determined from the App
        App mainApp = App.GetInstance();
        setFont(mainApp.getDefaultFont());
    }


     /**
     * Add a new menu under the specified parent menu. Use null as parent
     * to add as a top-level menu. Parent menu is specified by menu name
     * strings only (note an add menu cannot be performed if the specified
     * parent menu is not found in the Hashtable of menus).
     *
     * @see com.calvavex.wsd.tns.client.map.gui.CommandMenuItem
    */
    public CommandMenu addMenu(String menuName,
                            String parentMenuName,
                            String menuDesc,
                            BTMenuSelChangeListener listener ) {

        return addMenu(menuName, parentMenuName, menuDesc, null, listener);
   }

    /**
     * Add a new menu under the specified parent menu. Use null as parent
     * to add as a top-level menu. Parent menu is specified by menu name
     * strings only (note an add menu cannot be performed if the specified
     * parent menu is not found in the Hashtable of menus).
     *
     * @see com.calvavex.wsd.tns.client.map.gui.CommandMenuItem
    */
    public CommandMenu addMenu(String menuName,
                            String parentMenuName,
                            String menuDesc,
                            Integer mnemonicKey,
                            BTMenuSelChangeListener listener ) {
        // A duplicate menuName replaces the earlier entry in menus. Later lookups return the newer
        // menu, while the older one stays in place wherever it was added.
        CommandMenu newMenu = new CommandMenu(menuName, menuDesc, mnemonicKey);

        // store the menu by its menu name.  Note it is the responsibility of
        // the external code (via addMenu and addMenuItem) to keep menu names
        // unique to allow parent menu lookup for this hashtable.
        // This hashtable is basically a flat listing of all the menus in the application.
        menus.put(menuName, newMenu);

        // The BTMenuSelectChangeListener handler for this items comes from the first
        // menu that adds one.  The other items already added from this same frame will
        // share the same listener.
        if(m_selChangeListener == null) {
            // Only the first non-null listener is kept for the whole bar. Listeners passed to
            // later addMenu calls are ignored.
            m_selChangeListener = listener;
        }

        // all menus listen for selection changes
        newMenu.addMenuListener(this);

        // A null parent adds the menu at top level. An unknown parent name leaves the new menu
        // unattached, though it is still registered in menus and returned.
        if (parentMenuName == null) {
            // add it to the main menu.
            add(newMenu);
        } else {
            // Retrieve parent menu
            CommandMenu parentMenu = getMenuByName(parentMenuName);

            if(parentMenu != null) {
                // Add the new menu to the parent menu
                parentMenu.add(newMenu);
            }
        }

        return newMenu;
   }


   /**
    * Add a new menu item to the specified menu.
    * CommandMenuItems are added to a CommandMenu, which is also added to
    * this menu bar via addMenu(); menuname is used as a reference to locate
    * the menu object and the supplied menu item is added to the specified
    * menu.
    * @param cmd a Command object, which implements the action to be carried out.
    *
    * @see com.calvavex.wsd.tns.client.map.gui.CommandMenuItem
    */
    public void addMenuItem(Command cmd, String menuName, BTMenuSelChangeListener selChangeListener) {
        // An unknown menu name is ignored without notice. The command is also added as a
        // MenuListener, so it receives that menu's select and deselect events.
        CommandMenu toMenu = getMenuByName(menuName);

           // Attach the listener's menu controls to the new menu.
        if (toMenu != null) {
            CommandMenuItem newItem = new CommandMenuItem(cmd, selChangeListener);
            toMenu.add(newItem.getMenuItem());
            toMenu.addMenuListener(cmd);
        }
    }

   /** Add a separator to the specified menu */
   public void addSeparator(String menuName) {
        CommandMenu toMenu = getMenuByName(menuName);

           // Add the separator if the menu exists.
        if (toMenu != null) {
            toMenu.addSeparator();
        }
   }

    /**
     * Retrieve a CommandMenu Object based on the menu name.
     */
    public CommandMenu getMenuByName(String menuName) {
        // Returns null for an unknown name. A null name makes the Hashtable throw
        // NullPointerException.
        CommandMenu targetMenu = (CommandMenu) menus.get(menuName);

        return targetMenu;
    }


    // ******************* BUILT-IN EVENT LISTENER SUPPORT *********************
    // These handlers pass on menu select and deselct events from any selected
    // menu once a call to addMenu or addMenuItem has been made.

    /**
     * BTMenuSelectChangeListener implementation to support description display when menu
     * items are selected.
     */
    public void menuSelected(MenuEvent e) {
        // Sources that are not CommandMenus are ignored.
        Object sourceObj = e.getSource();
        CommandMenu menu;

        if(sourceObj instanceof CommandMenu) {
            menu = (CommandMenu )sourceObj;
            // Call our registered handler, if any.
            if(m_selChangeListener != null) {
                m_selChangeListener.menuSelChange(menu);
            }
        }
    }


    /**
     * BTMenuSelectChangeListener implementation to support description display when menu
     * items are deselected.
     */
    public void menuDeselected(MenuEvent e) {
        // Call our registered handler, if any.
        if(m_selChangeListener != null) {
            // Unlike selection, deselection is forwarded whatever the event source.
            m_selChangeListener.menuDeselected();
        }
    }


    /**
     * MenuListener implementation
     */
    public void menuCanceled(MenuEvent e) {

    }

    // ***************** END LIST OF BUILT-IN EVENT HANDLERS ****************
}
