package com.calvavex.wsd.tns.shelf.gui.menu;

import com.calvavex.wsd.tns.util.gui.dialogs.CustomizeToolbar;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 *
 * Creates menu bars, popup menus and toolbars based on a <CODE>ResourceBundle</CODE>.
 * The bundle lists the item keys of each component; for every item key further
 * keys with the suffixes <CODE>Label</CODE>, <CODE>Action</CODE>, <CODE>Image</CODE>,
 * <CODE>Tooltip</CODE>, <CODE>Shortcut</CODE> and <CODE>IsCheckBox</CODE> describe it.
 * The <CODE>Action</CODE> key names a class implementing <CODE>javax.swing.Action</CODE>;
 * one instance is created per item key and shared by all components using that key.
 *
 * @see javax.swing.Action
 */
public class JMenuBuilder {

    /**
     * ID  of ResourceBundle key which is supposed to
     * refer to <CODE>JMenuBar</CODE> configuration
    */
    private static final String MENUBAR_RESOURCE     = "Menubar";

    /**
     * ID  of ResourceBundle key which is supposed to
     * point to a <CODE>JPopupMenu</CODE> declaration
    */
    private static final String POPUP_RESOURCE       = "Popup";

    /**
     * ID  of ResourceBundle key which is supposed to
     * point to a <CODE>JToolbar</CODE> declaration
    */
    private static final String TOOLBAR_RESOURCE     = "Toolbar";

    /**
     * Separator indicator string -- used
     * whereever applicable to separate components in a
     * GUI composition
    */
    private static final String SEPARATOR            = "-";

    // common suffixes

    /**
     * The ResourceBundle key suffix indicating "Label" attribute
     * used to describe GUI component, such as e.g. <CODE>JButton</CODE> etc
    */
    private static final String LABEL                = "Label";

    /**
     * The ResourceBundle key suffix indicating "Shortcut" attribute
     * used to describe accelerators
    */
    private static final String SHORTCUT             = "Shortcut";

    /**
     * The ResourceBundle key suffix indicating "Tooltip" attribute
     * used as the long description of an action
    */
    private static final String TOOLTIP              = "Tooltip";

    /**
     * The ResourceBundle key suffix indicating "Image" attribute
     * used to reference an image
    */
    private static final String IMAGE                = "Image";

    /**
     * The ResourceBundle key suffix indicating "Action" attribute
     * naming the action class to be instantiated for an item
    */
    private static final String ACTION                  = "Action";

    /**
     * The ResourceBundle key suffix marking an item as check box
     * menu item or toggle button
    */
    private static final String CHECKBOX             = "IsCheckBox";

    /**
     * A character used to denote a mnemonic character in labels
    */
    private static final char MNEMONIC_CHAR          = '&';

    //--------
    //Members
    //--------

    /**
     * Bundle with configuration items
     * This resource is supposed to specify
     * e.g. contents and attributes of
     * <CODE>MenuBar</CODE>, <CODE>PopupMenu</CODE>
    */
    private ResourceBundle m_resourceBundle;

    /**
     * Actions already created, keyed by item key
    */
    private Hashtable m_commands     = new Hashtable();

    /**
     * This fields refers to further processor to
     * apply addtional spec to actions.
    */
    private ActionProcessor m_actionProcessor;

    //--------
    //METHODS
    //--------

    /**
     * Creates a new instance of <CODE>JMenuBuilder</CODE>
     *
     * @param ofResourcesWith resources to be used with the builder
     */
    public JMenuBuilder(ResourceBundle ofResourcesWith) {
        // No processor is used; every processor call below checks for null first.
        this(ofResourcesWith, null);
    }

    /**
     * Creates a new instance of <CODE>JMenuBuilder</CODE>
     *
     * @param ofResourcesWith resources to be used with the builder
     * @param actionProcessing is a processor which
     * cooperates with the builder to apply creating
     * actions with custom features
     */
    public JMenuBuilder(ResourceBundle ofResourcesWith, ActionProcessor actionProcessing) {
        m_resourceBundle = ofResourcesWith;
        m_actionProcessor = actionProcessing;
    }

    /**
     * Returns a <CODE>JMenuBar</CODE> built from the space-separated list of
     * menu keys stored under the "Menubar" key.
     * @return the <CODE>MENUBAR_RESOURCE</CODE> based menu bar
     */
    public JMenuBar createMenuBar() {
        return createMenuBar(null);
    }

    /**
     * Creates a <CODE>JMenuBar</CODE> built from the space-separated list of
     * menu keys stored under the given key, or under "Menubar" if it is null.
     * @param withSpecifics is the resource key listing the menus
     * @return <CODE>JMenuBar</CODE> populated consistently with
     * given spec
     */
    public JMenuBar createMenuBar(String withSpecifics) {
        JMenuBar result = new JMenuBar();

        String actualDescriptor = (withSpecifics == null) ?
            MENUBAR_RESOURCE : withSpecifics;

        // Tokens are split on whitespace. Each token is a menu key whose own value lists that
        // menu's items; an empty value yields an empty menu bar.
        String subcontent = com.calvavex.wsd.tns.util.resource.ResourceFormatter.get(m_resourceBundle, actualDescriptor);
        String[] topLevels = tokenize(subcontent);

        for (int i = 0; i < topLevels.length; ++i) {
            // A key with no item list gives null, and that menu is skipped.
            JMenu createdMenu = createMenu(topLevels[i]);
            if (createdMenu != null) {
                result.add(createdMenu);
            }
        };  // include menus

        return result;
    }

    /**
     * Creates a <CODE>JPopupMenu</CODE> from the space-separated list of
     * item keys stored under the "Popup" key; "-" adds a separator.
     *
     * @return <CODE>JPopupMenu</CODE> value which is populated with
     * items associated with popup configuration items referenced
     * by POPUP resource instance.
     */
    public JPopupMenu createPopupMenu() {
        return createPopupMenu(null);
    }

    /**
     * Creates a <CODE>JPopupMenu</CODE> from the space-separated list of
     * item keys stored under the given key, or under "Popup" if it is null.
     *
     * @param withSpecifics is the resource key listing the items
     * @return <CODE>JPopupMenu</CODE> value which is populated with
     * items created for configuration items identified by
     * passed-in specification.
     */
    public JPopupMenu createPopupMenu(String withSpecifics) {
        String defaultValue = withSpecifics;

        if (withSpecifics == null) {
            defaultValue = POPUP_RESOURCE;
        }

        String subcontent = com.calvavex.wsd.tns.util.resource.ResourceFormatter.get(m_resourceBundle, defaultValue);
        String[] subitems = tokenize(subcontent);
        JPopupMenu content = new JPopupMenu();
        for (int i = 0; i < subitems.length; ++i) {
            if (subitems[i].equals(SEPARATOR)) {
                content.addSeparator();
            } else {
                JMenuItem created = getMenuItem(subitems[i]);
                // Only one Action exists per item key, so an item that appears both here and in
                // the toolbar shares enabled state and properties with it.
                getActionAndSetForButton(subitems[i], created);
                content.add(created);
                // This runs after the action is assigned, because setAction copies SMALL_ICON onto
                // the item. Clearing it here keeps popup items text-only, while the action keeps
                // its icon for toolbar buttons.
                created.setIcon(null);
            }
        };

        return content;
    }

    /**
     * Creates a <CODE>JToolbar</CODE> from the space-separated list of
     * item keys stored under the "Toolbar" key; "-" adds a separator.
     *
     * @return <CODE>JToolBar</CODE> populated with defined contents
     */
    public JToolBar createToolbar() {
        return createToolbar(null);
    }

    /**
     * Creates a <CODE>JToolbar</CODE> from the space-separated list of
     * item keys stored under the given key, or under "Toolbar" if it is null.
     * @param withSpecifics is a resource key
     * @return <CODE>JToolBar</CODE> populated representing associated
     * configuration items
     */
    public JToolBar createToolbar (String withSpecifics) {

        JToolBar toolbar = new JToolBar();
        // The toolbar is fixed in place and gets an etched border.
        toolbar.setFloatable(false);
        toolbar.setBorder(BorderFactory.createEtchedBorder());

        String actualKey = (withSpecifics == null) ?
            TOOLBAR_RESOURCE : withSpecifics;

        String subcontent = com.calvavex.wsd.tns.util.resource.ResourceFormatter.get(m_resourceBundle, actualKey);
        String[] subitems = tokenize(subcontent);
        for (int i = 0; i < subitems.length; ++i) {
            if (subitems[i].equals(SEPARATOR)) {
                toolbar.addSeparator();
            } else {
                AbstractButton b = getButton(subitems[i]);
                Action action = getActionAndSetForButton(subitems[i], b);
                if (action == null) {
                    continue;
                }
                // A "ShortName" value on the action, if set by the action class or the processor,
                // replaces the button text that setAction copied from NAME.
                String name = (String)action.getValue("ShortName");
                if (name != null) {
                    b.setText(name);
                }
                CustomizeToolbar.customizeButton(b, 0, 0, true);
                // The tooltip is the Tooltip resource when present, otherwise the label.
                String contents = (String)action.getValue(Action.LONG_DESCRIPTION);
                if (contents == null) {
                    contents = (String) action.getValue(Action.NAME);
                }
                b.setToolTipText(contents);

                toolbar.add(b);
            }
        }

        // add glue after the buttons
        toolbar.add(Box.createHorizontalGlue());

        return toolbar;
    }

    /**
     * Returns a <CODE>JToggleButton</CODE> if the resource
     * <CODE>actionID + CHECKBOX</CODE> is "true", otherwise a <CODE>JButton</CODE>
     * @param actionID is an action ID
     */
    private AbstractButton getButton(String actionID) {
        // Boolean.valueOf yields true only for "true", ignoring case. A missing value or any other
        // text gives a plain JButton.
        String requested = com.calvavex.wsd.tns.util.resource.ResourceFormatter.getStringOrNull(m_resourceBundle, actionID + CHECKBOX, true);
        if (Boolean.valueOf(requested).booleanValue()) {
            return new JToggleButton();
        }
        return new JButton();
    }

    /**
     * Creates a <CODE>JMenu</CODE> for the specified key, whose
     * resource value lists the item keys of the menu.
     * @param withSpecifics is a resource item key to be used
     * to create the menu
     * @return newly created menu, or null if the key has no item list
     */
    private JMenu createMenu(String withSpecifics) {
        // The label and mnemonic are read before the item list is checked, so the menu object is
        // built even when it is then discarded.
        String contents = getMenuItemLabel(withSpecifics);

        Integer mnemonic = getMenuItemMnemonic(withSpecifics);

        JMenu menuResult = new JMenu(contents);
        if (mnemonic != null) {
            menuResult.setMnemonic(mnemonic.intValue());
        }

        String specifics = com.calvavex.wsd.tns.util.resource.ResourceFormatter.get(m_resourceBundle, withSpecifics);
        // no item list defined for this key
        if (specifics.equals(withSpecifics)) {
            return null;
        }

        String[] subitems = tokenize(specifics);

        for (int i = 0; i < subitems.length; ++i) {
            if (subitems[i].equals(SEPARATOR)) {
                menuResult.addSeparator();
            } else {
                JMenuItem created = getMenuItem(subitems[i]);
                Action a = getActionAndSetForButton(subitems[i], created);
                if (a == null) {
                    continue;
                }

                // When the item had no Shortcut resource, this value is null and the item has no
                // accelerator.
                created.setAccelerator((KeyStroke)a.getValue(a.ACCELERATOR_KEY));
                menuResult.add (created);
                // As in the popup menu, the icon copied from the action is cleared so that menu
                // items show text only.
                created.setIcon(null);

            }
        } // for i

        return menuResult;
    }

    /**
     * Returns a <CODE>JCheckBoxMenuItem</CODE> if the resource
     * <CODE>actionID + CHECKBOX</CODE> is "true", otherwise a <CODE>JMenuItem</CODE>
     * @param actionID is an item identifier
     * @return <CODE>JMenuItem</CODE>
     */
    private JMenuItem getMenuItem(String actionID) {
        String requested = com.calvavex.wsd.tns.util.resource.ResourceFormatter.getStringOrNull(m_resourceBundle, actionID + CHECKBOX, true);
        if (Boolean.valueOf(requested).booleanValue()) {
            return new JCheckBoxMenuItem();
        }
        return new JMenuItem();
    }

    /**
     * Returns the action for the given <CODE>actionID</CODE>, creating and
     * configuring it on first use, and assigns it to the button
     * @param actionID is key to an action key
     * @param withButton is a task-related button
     * @return the action, or null if the action class could not be instantiated
     */
    private Action getActionAndSetForButton(String actionID, AbstractButton withButton) {
        // Actions are cached by item key. Label, mnemonic, icon, tooltip and shortcut are read
        // from the bundle only on the first request for a key, and later requests reuse that
        // action as is.
        Action a = (Action)m_commands.get(actionID);
        // actions are shared per key
        if (a != null) {
            assignActionToButtonAndProcess(actionID, a, withButton);
            return a;
        }

        String implementation = com.calvavex.wsd.tns.util.resource.ResourceFormatter.get(m_resourceBundle, actionID + ACTION);
        try {
            // The Action resource must name a class with a public no-argument constructor that
            // implements Action; any failure to load, instantiate or cast it returns null.
            a = (Action)Class.forName(implementation).newInstance();
        } catch (Exception cause) {
            return null;
        }

        withButton.setAction(a);
        // The action is cached before its properties are filled in, and it is the same object that
        // later gets configured.
        m_commands.put(actionID, a);

        String label = getMenuItemLabel(actionID);
        if (label != null) {
            a.putValue(a.NAME, label);
        }

        Integer mnemonic = getMenuItemMnemonic(actionID);
        if (mnemonic != null) {
            a.putValue(a.MNEMONIC_KEY, mnemonic);
        }

        ImageIcon img = ResourceFormatter.getImage(m_resourceBundle, actionID + IMAGE);
        if (img != null) {
            a.putValue(a.SMALL_ICON, img);
        }

          String tooltip = com.calvavex.wsd.tns.util.resource.ResourceFormatter.getStringOrNull(m_resourceBundle, actionID + TOOLTIP, true);
        if (tooltip != null) {
            a.putValue(a.LONG_DESCRIPTION, tooltip);
        }

        String shortcut = com.calvavex.wsd.tns.util.resource.ResourceFormatter.getStringOrNull(m_resourceBundle, actionID + SHORTCUT, true);
        if (shortcut != null) {
            // KeyStroke.getKeyStroke parses strings such as "control S", and gives null for text
            // it cannot parse.
            a.putValue(a.ACCELERATOR_KEY, KeyStroke.getKeyStroke(shortcut));
        }

        if (m_actionProcessor != null) {
            // processAction runs once per key, when the action is created. processButtonForAction
            // runs for every button that gets the action.
            m_actionProcessor.processAction(actionID, a);
        }

        assignActionToButtonAndProcess(actionID, a, withButton);

        return a;
    }

    /**
     * Assigns the action to the button and lets the action processor
     * handle the button
     */
    private void assignActionToButtonAndProcess(String actionID, Action a, AbstractButton b) {
        // The processor runs after setAction, so icons or text it sets on the button override
        // those copied from the action.
        b.setAction(a);
        if (m_actionProcessor != null) {
            m_actionProcessor.processButtonForAction(actionID, a, b);
        }
        if (a.getValue(Action.SMALL_ICON) != null) {
            // lets the button derive its disabled icon
            b.getDisabledIcon();
        }
    }

 /**
   * Returns the label stored under <CODE>ofMenuItemKey + LABEL</CODE>
   * with the first mnemonic marker removed
   * @return label for item identified by key
   * @param ofMenuItemKey is the key of menu item
   */
    private String getMenuItemLabel(String ofMenuItemKey) {
        String menuItemLabel = com.calvavex.wsd.tns.util.resource.ResourceFormatter.get(m_resourceBundle, ofMenuItemKey + LABEL);
        // Only the first '&' is removed. For example, "E&xit" becomes "Exit", and "A&&B" becomes
        // "A&B".
        int mnemonicCharPos = menuItemLabel.indexOf(MNEMONIC_CHAR);
        if (mnemonicCharPos != -1) {
            StringBuffer processedMenuItemLabel = new StringBuffer(menuItemLabel);
            processedMenuItemLabel.deleteCharAt(mnemonicCharPos);
            menuItemLabel = processedMenuItemLabel.toString();
        }
        return menuItemLabel;
    }

 /**
   * Returns the mnemonic of the label stored under <CODE>ofMenuItemKey + LABEL</CODE>,
   * i.e. the upper-cased character following the mnemonic marker, or null
   * if the label has no marker
   * @param ofMenuItemKey is the key of menu item
   */
    private Integer getMenuItemMnemonic(String ofMenuItemKey) {
        String menuItemLabel = com.calvavex.wsd.tns.util.resource.ResourceFormatter.get(m_resourceBundle, ofMenuItemKey + LABEL);
        Integer mnemonicInt = null;
        int mnemonicCharPos = menuItemLabel.toString().indexOf(MNEMONIC_CHAR);

        if (mnemonicCharPos != -1) {
            // The mnemonic is the character right after the first '&', upper-cased. For example,
            // "E&xit" gives 'X', which is 88.
            char mnemonicChar = menuItemLabel.charAt(mnemonicCharPos + 1);
            mnemonicChar = Character.toUpperCase(mnemonicChar);
            mnemonicInt = new Integer (mnemonicChar);
        }
        return mnemonicInt;
    }

    /**
     * Helping method to use tokenizer=>array to take a string
     * with space-separated items and divide
     * it into components into an array of string
     * @param extracting string with arbitrary characters
     * @return array of components, chop by whitespace and tabs
     */
    private String[] tokenize(String extracting) {
        Vector v = new Vector();
        // The default StringTokenizer delimiters are space, tab, newline, carriage return and form
        // feed, so items may be spread over several lines of the resource value.
        StringTokenizer t = new StringTokenizer(extracting);
        while (t.hasMoreTokens()) {
            v.addElement(t.nextToken());
        }
        String[] cmd = new String[v.size()];
        for (int i = 0; i < cmd.length; i++) {
            cmd[i] = (String)v.elementAt(i);
        }

        return cmd;
    }

}
