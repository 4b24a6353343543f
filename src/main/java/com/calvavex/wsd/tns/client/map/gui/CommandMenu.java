package com.calvavex.wsd.tns.client.map.gui;

import java.util.Hashtable;

import javax.swing.JMenu;

/**
 * The CommandMenu class is extended from the basic JMenu to add functionality
 * for description text support when menu items are selected.
 *
 *
 */
public class CommandMenu extends JMenu {

    /**
     * Hold any sub-menus defined by this object.
     */
    protected Hashtable menus=null;


    /**
     * Member variable to store a BTMenuSelChangeListener handler object.
     */
    protected BTMenuSelChangeListener m_selChangeListener = null;


    /**
     * Var to hold the selection change test to display for this menu.
     * This is used for top-level menus.
     */
    protected String m_selText = "";


    /**
    * Description text for this menu.
    */
    protected String m_menuDesc = "";

    /**
     * Description and selection text stay empty and no listener is set, so menuSelectionChanged
     * forwards nothing.
     */
    public CommandMenu() {
    }



    /**
    * Create a menu with a specific name and description text.
    */
    public CommandMenu(String menuName, String menuDesc ) {
        this(menuName, menuDesc, null);
    }


    /**
     * Create a menu with a specific name, description text, and mnemonic.
     */
    public CommandMenu(String menuName, String menuDesc, Integer mnemonicKey) {
        super(menuName);
        m_menuDesc = menuDesc;

        // set the mnemonic after creation.
        if(mnemonicKey != null) {
            setMnemonic(mnemonicKey.intValue());
        }
    }


    /**
     * Create a menu with a specific name, description text, mnemonic and selection change text.
     */
    public CommandMenu(String menuName,
                       String menuDesc,
                       Integer mnemonicKey,
                       BTMenuSelChangeListener listener,
                       String selectionText) {
        super(menuName);
        m_menuDesc = menuDesc;

        // set the mnemonic after creation.
        if(mnemonicKey != null) {
            setMnemonic(mnemonicKey.intValue());
        }

        // A null listener means selection changes are not forwarded.
        m_selChangeListener = listener;
        m_selText = selectionText;
    }

    /**
     * Create a menu item with the specified name.
     * Prefer the other constructors for general application use.
     */
    public CommandMenu(String menuName, boolean tearOff) {
        // Uses the JMenu tear-off constructor. The description stays empty and no mnemonic is set.
        super(menuName, tearOff);
    }

    /**
     * Accessor to get the menu name.
     */
    public String getMenuName() {
        return getText();
    }


    /**
    * Accessor for the menu's description text
    */
    public String getMenuDesc() {
        return m_menuDesc;
    }


    /**
     * Accessor for this menu's selection test text, if any.
     */
    public String getSelectionText() {
        return m_selText;
    }

    /**
    * Method is overridden to propogate the selected menu item changes to the frame.
    */
    public void menuSelectionChanged(boolean isIncluded) {
        // Call our registered handler, if any.
        if((isIncluded)
            && (m_selChangeListener != null)) {
            // Only entering the selection path (isIncluded true) is forwarded. The superclass
            // still runs on every change so normal menu behaviour is kept.
            m_selChangeListener.menuItemSelChange(m_selText, isIncluded);
        }

        super.menuSelectionChanged(isIncluded);
    }
}
