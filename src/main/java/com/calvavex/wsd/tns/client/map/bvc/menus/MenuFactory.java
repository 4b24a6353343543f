package com.calvavex.wsd.tns.client.map.bvc.menus;

import com.calvavex.wsd.tns.baseapiprivate.menus.BaseApi_ClientCommandAdapter;
import com.calvavex.wsd.tns.client.factory.AbstractClientFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.common.DynamicCommand;
import com.calvavex.wsd.tns.client.map.gui.BTMenuSelChangeListener;
import com.calvavex.wsd.tns.client.map.gui.CommandFrame;
import com.calvavex.wsd.tns.client.map.gui.CommandMenu;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuBar;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.client.map.gui.ToolbarBox;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.client.view.identifier.ViewMapID;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * MenuFactory creates menus based on the compiled menu definitions.
 *
 * MenuFactory also creates toolbars.
 */

public class MenuFactory {

	/**
     * An instance of Logger to log debugging information
	 */
	private static Logger s_logger = Logger.getLogger(MenuFactory.class.getName());

	BVCFactory				m_bvcFactory;
    BVCFrame                m_parentFrame;
    
    MenuMergeTree           m_menuTree;
    MenuMergeTree           m_pullRightTree;
    MenuMergeTree           m_toolbarTree;

    /**
	 * Top level menus
	 */
    Hashtable               m_menus;

    /**
     * Toolbars
     */
    Hashtable               m_toolbars;

    /**
	 * Pullright Hierarchies referenced from the Pullright menu lines
	 */
    Hashtable               m_pullRightMenus;

    /**
	 * List of objects/classes that people wish to select from the pull right menu
	 */
    Hashtable               m_pullRightObjects;

    /**
     * To keep the CmdOrdering List for further interactions
     */
    protected Vector m_prOrderList = null;

    /**
     * To keep the CmdOrdering List Index for further interactions
     */
    protected Hashtable m_prOrderIndexHash = new Hashtable();

    /**
	 * Commands referenced from the menu definitions
	 */
    Hashtable               m_commands;

	/**
	 * Maps each created menu to its node in the menu tree
	 */
    Hashtable               m_commandMenuToNodeHash;

    /**
     * Main menu
     */
    CommandMenuBar          m_mainMenuBar;

    /**
     * Tool bar
     */
    ToolbarBox              m_toolbox;

//  -------------------------------------------------------------
//                      Constructor Methods
//  -------------------------------------------------------------

    /**
     * Constructor for creating MenuFactory.
     *
     * @param factory the current BVCFactory
	 * @param parentFrame the current CommandFrame
     *
     */
	public MenuFactory(BVCFactory factory, CommandFrame parentFrame) {

        m_bvcFactory = factory;

		// When the frame is not a BVCFrame, m_parentFrame stays null. Every later use of the frame
		// then receives null.
		if (parentFrame instanceof BVCFrame) {
            m_parentFrame = (BVCFrame)parentFrame;
        }

    }

    public void initMenuFactory() {

        // Use the menu compiler to collect menu info
		MenuCompiler menuCompiler = AbstractClientFactory.getInstance().getMenuCompiler(m_bvcFactory, m_parentFrame);
		// Base definitions are compiled before external ones, and both are compiled before any
		// tree or table is read. The getters below return the compiler's results.
		menuCompiler.compileBaseDefinitions();
        menuCompiler.compileExternalDefinitions();
        m_menuTree = menuCompiler.getMenubarTree();
        m_toolbarTree = menuCompiler.getToolbarTree();
        m_pullRightTree = menuCompiler.getPullRightTree();
		m_menus = menuCompiler.getMenus();
        m_commands = menuCompiler.getCommands();
        m_toolbars = menuCompiler.getToolbars();
        m_pullRightMenus = menuCompiler.getPullRightMenus();
        m_pullRightObjects = menuCompiler.getPullRightObjects();
        
        // Menubar
        m_mainMenuBar = new CommandMenuBar();

        // Toolbar
        m_toolbox = new ToolbarBox(m_parentFrame);

		/**
		 * To keep track of the node corresponding to dynamically loaded
		 * reference menu
		 */
        m_commandMenuToNodeHash = new Hashtable();
        
        // Create the menu pull right and other menu objects into the GUI
        createPullright(null);
        createToolbars(null);
        
    }

//  -------------------------------------------------------------
//                      Main Menu/Toolbar/Commands Hashtable
//  -------------------------------------------------------------

    /**
     * Returns the main menu
     */
    public CommandMenuBar getMainMenu() {
        return m_mainMenuBar;
    }

    /**
     * Returns the toolbar menu
     */
    public ToolbarBox getToolbarMenu() {
        return m_toolbox;
    }

    /**
     * Returns the Commands hashtable
     */
    public Hashtable getCommands() {
		return m_commands;
    }

    /**
     * Returns the Toolbars hashtable
	 */
    public Hashtable getToolbars() {
		return m_toolbars;
    }

    /**
     * to show a particular dynamic menu through the context menu
	 *
	 * @param menu a menu to show
     */

    public void showDynamicMenu(CommandMenu menu) {
        // Only menus created through addMenu have a node. For any other menu nothing happens.
        MenuNodeInterface node = (MenuNodeInterface)m_commandMenuToNodeHash.get(menu);
        if (node != null) {
            updateMenubar(node);
        }
    }

    /**
     * to remove a particular dynamic menu from context menu
	 *
	 * @param menu a menu that should be removed
     */
    public void clearDynamicMenu(CommandMenu menu) {
        // The menu is emptied only if it was registered through addMenu.
        MenuNodeInterface node = (MenuNodeInterface)m_commandMenuToNodeHash.get(menu);
        if (node != null) {
            menu.removeAll();
        }
    }

    /**
     * to update the top-level menubar
	 *
	 * @param parentNode a parent node
     */

    public CommandMenuBar createTopLevelMenuBar(MenuNodeInterface parentNode) {

        // Traverse the menu tree looking for the root level menus
        Iterator children = null;
        MenuNodeInterface currNode = null;
        ReferenceNode refNode = null;
        String parentName = null;
        MenuCompiler.MC_Menu mnu;
        Command cmd;

        // Depending on whether parentNode is null
        // iterate over the children appropriately
        if (parentNode == null) {
			// The first call, with null, adds each top-level menu and then recurses into it. In
			// the recursive call parentNode is non-null, so nested menu nodes only log when they
			// are undefined and are never added. Node types other than 5 and 8 are ignored without
			// a log.
			children = m_menuTree.getTopLevelNodes();
        } else {
            // parentNode has to be a ReferenceNode whose reference is defined in m_menus, because
            // the label is read without a null check.
            refNode = (ReferenceNode)parentNode;
            mnu = (MenuCompiler.MC_Menu)m_menus.get(refNode.getReference());
            parentName = mnu.label;
            children = m_menuTree.getChildren(parentNode);
        }

        while (children.hasNext()) {
            currNode = (MenuNodeInterface)children.next();

            switch (currNode.getType()) {
                case DefinitionTypes.MENUREF:
                    refNode = (ReferenceNode)currNode;
                    mnu = (MenuCompiler.MC_Menu)m_menus.get(refNode.getReference());
                    if ((mnu != null) && (parentNode == null))  {
                        addMenu(mnu.label, null, mnu.description, mnu.mnemonicKey, currNode);
                        createTopLevelMenuBar(currNode); // Note that recursive call here
                    } else {
                        if ((mnu == null) && (s_logger.isEnabledFor(Level.ERROR))) {
                            s_logger.log(Level.ERROR, "createMenuBar: Couldn't find definition for " + refNode.getReference() + " menu");
                        }
                    }
                    break;

                case DefinitionTypes.CMDREF:
                    refNode = (ReferenceNode)currNode;
                    cmd = (Command)m_commands.get(refNode.getReference());
                    if (cmd != null) {
                        addMenuItem(cmd, parentName, false);
                    } else {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "createMenuBar: Couldn't find definition for " + refNode.getReference() + " commmand");
                        }
                    }
                    break;
            }
        } // while currNode
        return m_mainMenuBar;
    }
    
    /**
     * to update the whole menubar
	 *
	 * @param parentNode a parent node
     */
    private void updateMenubar(MenuNodeInterface parentNode) {

        // Traverse the menu tree looking for the root level menus
        Iterator children = null;
        MenuNodeInterface currNode = null;
        ReferenceNode refNode = null;
        String parentName = null;
        MenuCompiler.MC_Menu mnu;
        Command cmd;
        DynamicCommand dynCmd;
        Component[] menu;

        // Depending on whether parentNode is null
        // iterate over the children appropriately
        if (parentNode == null) {
			children = m_menuTree.getTopLevelNodes();
        } else {
            // This has the same requirement as in createTopLevelMenuBar: the parent reference has
            // to resolve in m_menus.
            refNode = (ReferenceNode)parentNode;
            mnu = (MenuCompiler.MC_Menu)m_menus.get(refNode.getReference());
            parentName = mnu.label;
            children = m_menuTree.getChildren(parentNode);
        }

        while (children.hasNext()) {
            currNode = (MenuNodeInterface)children.next();

            switch (currNode.getType()) {
                // Unlike createTopLevelMenuBar, nested menus are added under their parent here,
                // and dynamic and separator nodes are also handled.
                case DefinitionTypes.MENUREF:
                    refNode = (ReferenceNode)currNode;
                    mnu = (MenuCompiler.MC_Menu)m_menus.get(refNode.getReference());
                    if (mnu != null)  {
                        addMenu(mnu.label, parentName, mnu.description, mnu.mnemonicKey, currNode);
                        updateMenubar(currNode); // Note that recursive call here
                    } else {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "createMenuBar: Couldn't find definition for " + refNode.getReference() + " menu");
                        }
                    }
                    break;

                case DefinitionTypes.CMDREF:
                    refNode = (ReferenceNode)currNode;
                    cmd = (Command)m_commands.get(refNode.getReference());
                    if (cmd != null) {
                        addMenuItem(cmd, parentName, false);
                    } else {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "createMenuBar: Couldn't find definition for " + refNode.getReference() + " commmand");
                        }
                    }
                    break;
                    
                case DefinitionTypes.DYNCMDREF:
                	refNode = (ReferenceNode)currNode;
                    // The cast expects every type 9 reference to resolve to a DynamicCommand with
                    // a non-null entry.
                    dynCmd = (DynamicCommand)m_commands.get(refNode.getReference());
                    menu = dynCmd.getDynamicMenu();
                	addDynamicMenuItem(menu, parentName);
                    break;
                	
                case DefinitionTypes.SEPARATOR:
					addMenuSeparator(parentName);
					break;

				default:
					if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR, "createMenuBar: Invalid type in menubar tree " + currNode);
					}
					break;
            }
        } // while
    }

    /**
     * Creates the toolbars from information captured in the menu tree
     * information.
	 *
	 * @param parentNode a parent node
     */
    public void createToolbars(MenuNodeInterface parentNode) {
        Iterator children = null;
        MenuNodeInterface currNode = null;
        ReferenceNode refNode = null;
        String parentName = null;
        MenuCompiler.MC_Toolbar tbr;
        Command cmd;

        if (parentNode == null) {
            // Get the top level toolbars, loop through them looking for
            // more information.

			children = m_toolbarTree.getTopLevelNodes();

            while (children.hasNext()) {
                refNode = (ReferenceNode)children.next();
                tbr = (MenuCompiler.MC_Toolbar)m_toolbars.get(refNode.getReference());
                if (tbr != null) {
					// A toolbar that comes with its own JToolBar is used as it is, and its
					// children in the tree are not read.
					if (tbr.toolbar != null) {
						m_toolbox.addToolbar(tbr.label, (JToolBar) tbr.toolbar);
					} else {
						// if no JToolBar was provided, create a default one.
						addToolbar(tbr.label, false);
						createToolbars(refNode);
					}
                } else {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "createToolbars: Couldn't find definition for " + refNode.getReference() + " toolbar");
                    }
                }
            }
            return;
        }

        // Iterate over children nodes of the toolbar
        // adding each of the top level.
        refNode = (ReferenceNode)parentNode;
        tbr = (MenuCompiler.MC_Toolbar)m_toolbars.get(refNode.getReference());
        parentName = tbr.label;
        children = m_toolbarTree.getChildren(parentNode);
        while (children.hasNext()) {
            currNode = (MenuNodeInterface)children.next();

            switch (currNode.getType()) {
                case DefinitionTypes.CMDREF:
                    refNode = (ReferenceNode)currNode;
                    // Only Command objects become buttons. Any other kind of entry under a toolbar
                    // is skipped without a log.
                    Object o = m_commands.get(refNode.getReference());
                    // We are interested exclusively in resolving references
                    // to Command objects here.
                    if (o instanceof Command) {
                        cmd = (Command)m_commands.get(refNode.getReference());
                        if (cmd != null) {
                            addToolbarButton(cmd, parentName, false);
                        } else {
                            if (s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(Level.ERROR, "createToolbars: Couldn't find definition for " + refNode.getReference() + " command");
                            }
                        }
                    }
                    break;

                case DefinitionTypes.SEPARATOR:
					addToolbarSeparator(parentName);
                    break;

				default:
					if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR, "createToolbars: Invalid type in toolbar tree " + currNode);
					}
					break;
            }
        }
    }

    /**
     * Creates the pullright menu tree from the nodes in the PullRightTree
	 *
	 * @param parentNode a parent node
	 */
    private void createPullright(MenuNodeInterface parentNode) {

        // Traverse the menu tree for appropriate commands
        Iterator children = null;
        ReferenceNode refNode = null;
        MenuNodeInterface currNode = null;
        MenuCompiler.MC_PrMenu prmnu;
        Object cmd;

        if (parentNode == null) {
			children = m_pullRightTree.getTopLevelNodes();
        } else {
			children = m_pullRightTree.getChildren(parentNode);
        }

        while (children.hasNext()) {
            currNode = (MenuNodeInterface)children.next();

            // Based on the type of node, process the entry
            boolean bIsSubmenu = false;
            // Each node adds entries to m_prOrderList in tree order. That order later decides the
            // popup layout and how entries are nested.
            switch (currNode.getType()) {
				case DefinitionTypes.PRMENUREF:
                    refNode = (ReferenceNode)currNode;
                    prmnu = (MenuCompiler.MC_PrMenu)m_pullRightMenus.get(refNode.getReference());
                    if (prmnu != null) {
						// The start entry is written before the children are processed. The
						// matching end entry is written after them, so each submenu's entries lie
						// between its own pair.
						startOrderingSubMenu(prmnu.label, prmnu.description, prmnu.mnemonicKey);
                        bIsSubmenu = true;
                        createPullright(currNode);
                    } else {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "createPullright: Couldn't find definition for " + refNode.getReference() + " pullright menu");
                        }
                    }
                    break;

                case DefinitionTypes.SEPARATOR:
                    addOrderingSeparator();
                    break;

				case DefinitionTypes.CMDREF:
                    // Gather the command
                    refNode = (ReferenceNode)currNode;
                    cmd = m_commands.get(refNode.getReference());
					if (cmd instanceof Command) {
						addCommandItem((Command)cmd);
                    } else {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "createPullright: Couldn't find definition for " + refNode.getReference() + " command");
                        }
                    }
                    break;

				case DefinitionTypes.DYNCMDREF:
					// Gather the dynamic command
					refNode = (ReferenceNode)currNode;
					Object dynCmd = m_commands.get(refNode.getReference());
					if (dynCmd instanceof DynamicCommand) {
						addDynamicCommandItem((DynamicCommand)dynCmd);
					} else {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "createPullright: Couldn't find definition for " + refNode.getReference() + " command");
                        }
					}
					break;

				// The group entry is added before its children, so any separator goes in front of
				// the group's commands.
				case DefinitionTypes.PRORDERINGGROUP:
					// Start a new group and process its children
					addOrderingGroup();
					createPullright(currNode);
					break;

				default:
					if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR, "createMenuBar: Invalid type in menubar tree " + currNode);
					}
					break;
            }

            // This runs after the switch, once the recursive call has added all of the submenu's
            // children.
            if (bIsSubmenu) {
                refNode = (ReferenceNode)currNode;
                prmnu = (MenuCompiler.MC_PrMenu)m_pullRightMenus.get(refNode.getReference());
				endOrderingSubMenu(prmnu.label, prmnu.description, prmnu.mnemonicKey);
			}
        }
    }

    // Menu Customization Methods.
	// Add menu to main menu bar.
	//
    private Object addMenu(String menuName, String parentMenuName, String menuDesc, Integer mnemonicKey, MenuNodeInterface node) {
        Object retObj = null;
        // When the name or the menubar is null, nothing is added and nothing is recorded. Only
        // menus created here can later be found by showDynamicMenu and clearDynamicMenu.
        if ((menuName != null) && (m_mainMenuBar != null)) {
            retObj = m_mainMenuBar.addMenu(menuName, parentMenuName, menuDesc, mnemonicKey, m_parentFrame);
            m_commandMenuToNodeHash.put(retObj, node);
        }
        return retObj;
    }

	// Add commands to respective menu.
	//
	private void addMenuItem(Command cmd, String menuName, boolean menuSeparator) {
        // A null menuName drops the command, so commands placed directly at the top level of the
        // menu tree never appear. When a separator is requested, it goes before the item.
        if ((menuName != null) && (m_mainMenuBar != null)) {        
        	if (menuSeparator) {
            	m_mainMenuBar.addSeparator(menuName);
            }
        	m_mainMenuBar.addMenuItem(cmd, menuName, m_parentFrame);
        }
    }
    
    // Add Dynamic commands to respective menu.
   	//
   	private void addDynamicMenuItem(Component[] menu, String menuName) {
        if ((menu != null) && (menuName != null) && (m_mainMenuBar != null)) {
        	// A menu named menuName has to exist already on the menubar, because the result is
        	// used without a null check.
        	CommandMenu commandMenu = m_mainMenuBar.getMenuByName(menuName);
        	for (int i = 0; i < menu.length; i++) {
        		commandMenu.add(menu[i]);
        	}
        }
    }

	// Add separator for menu, if necessary.
	//
	private void addMenuSeparator(String menuName) {
        if ((menuName != null) && (m_mainMenuBar != null)) {        
        	m_mainMenuBar.addSeparator(menuName);
        }
    }

	// Add toolbar to toolbars.
	//
	private void addToolbar(String toolbarName, boolean newRow) {
		m_toolbox.addToolbar(toolbarName, newRow);
	}

    // Add commands to respective toolbar.
	//
    private void addToolbarButton(Command cmd, String toolbarName, boolean toolbarSeparator) {
        m_toolbox.addToolbarButton(cmd, toolbarName, toolbarSeparator);
    }

	// Add separator for toolbar, if necessary.
	//
	private void addToolbarSeparator(String toolbarName) {
		m_toolbox.addToolbarSeparator(toolbarName);
	}
	
    /**
     * Returns a dynamic popup menu based on the specified items list.
     * If more than one object is in the list, this method acts on
     * that group.
	 *
	 * @param selectedObjectList a list of objects to be added to a popup menu
	 *
	 * @return a JPopupMenu
     */
    public JPopupMenu getPopupMenu(Vector selectedObjectList) {

		// Based on the selected objects list, build a list of commands
		// that should be presented to the user in a particular order

		// Algorithm:
		 // ------------
		 // 1)  Create a hashtable of svo Class Names to their association with the submenu label
		 // 2)  Note: The class names are always the immediate parent, not grandparent classes,
		 //           else ambiguity complexity over whether something was originally selected
		 //           via the grandparent class will require other meta data not worth fussing over.
		 //
		 // 3)  Object selection rules:
		 //        a) Second pass through the object collection
		 //        b) Current object is translated to name
		 //        c) Keep counter for each unique class found
		 //
		 // 4)  Pull right rules
		 //        a) If the different object types = 1   then
		 //              Setup order table for the items that apply to the selection class and prepare to post process
		 //              If # of svo = 1 then post process from order table accordingly to result of StartPullright() result
		 //              Else if # of svos > 1
		 //                 1) Get number of command in pull right menu
		 //                 2) Get pull right exclusive count
		 //                 3) if number of commands in pull right menu AND pull right exclusive count are equal invoke
		 //                         StartPullright() for all objects in collection, post process the common commands in turn by calling
		 //                         AddComm() on each as applicable from the StartPullRight feedback
		 //                 4) If number of commands in pull right and exclusive count an not equal
		 //                    Then we know that there will be a common part and some exclusive parts.  So:
		 //                         CommonCommands = svo.GetListOfCommonCommands
		 //                               For each exclusiv type:
		 //                                  ExclusiveCommands = GetlistOfExclusiveCommands for type
		 //                                  PostProcess CommonCommands plus ExclusiveCommands
        //        b) Else # of different object types is greater than 1
        //              Note that in this case, unless one or more groups are selected, then this will always create
        //              a pull right from every command involved.  However, it will only posses those commands that know
        //              how to operate on the object via each commands StartPullright method
        //             Setup order table for all commands that apply to all the classes referenced
        //             1) Generate ordered command list as above
        //             2) That list will be divided into about two groups, those participated in by INCLUSIVE group objects
        //                and those that are not (exclusive stuff).  Call it CommonCommands and ExclusiveCommands
        //             3) PostProcess CommonCommands then ExclusiveCommands generated

        // 5) Commands will implement an interface to provide this functionality  So far:
        //        StartPullright: Indicate which submenu entry groupings this command participates in
		//                        AddComm     : Add this command to the specified submenu

        JPopupMenu              retMenu = null;
		Object                  currSelObj;
        String                  prCmdsClassName;


        // If selectedObjects is null then build a popup menu for
        // the view, otherwise build one for the selected object(s) as
        // a single group
        if (selectedObjectList == null)
			return getSingleSelPopupMenu(null);

        // Only the keys are used; the table serves as a set of distinct class names. Its Integer
        // value is never incremented.
        Hashtable prClassTable = new Hashtable();

        for (int i = 0; i < selectedObjectList.size(); i++) {
			currSelObj = null;
			// If Baseview element is null means view is selected
            if (selectedObjectList.elementAt(i) != null)
				currSelObj = ((ViewItem)selectedObjectList.elementAt(i)).getViewItemID();
			// Add the element to the list of commands
			// but if the element is a viewMapID then just return null
            // since this means that the entire view has been selected
            prCmdsClassName = getOptionsCmdClassName(currSelObj);

            // If any selected item is the map view itself, no popup is built for the whole
            // selection, even when other items came before it.
            if (currSelObj instanceof ViewMapID)
                return null;
            if ((prCmdsClassName != null) && (prClassTable.get(prCmdsClassName) == null))
				prClassTable.put(prCmdsClassName, new Integer(1));
			}

        int numDiffTypes = prClassTable.size();
        // Zero types also goes down this path. An empty selection list, or selections with no
        // registered class, gives empty lists, and createPopup returns null.
        if (numDiffTypes != 1) {

            // Build the table of all options for each discovered type
            Hashtable usageCount = new Hashtable();
            Enumeration e = prClassTable.keys();
            while (e.hasMoreElements()) {
                String currClassName = (String)e.nextElement();
                Vector classCmdList = (Vector)m_pullRightObjects.get(currClassName);
                // usageCount counts how many distinct types list each entry. For example, if type
                // A lists x and y and type B lists y and z, then x=1, y=2 and z=1.
                for (int j = 0; j < classCmdList.size(); j++) {
                    Object o = classCmdList.elementAt(j);
					Object o2 = usageCount.get(o);
                    Integer usageValue = null;

                    if (o2 instanceof Integer) {
                        usageValue = new Integer(((Integer)o2).intValue() + 1);
                        usageCount.put(o, usageValue);
					} else {
                        usageValue = new Integer(1);
                        usageCount.put(o, usageValue);
                    }
                }
            }

            // Create two lists, one the common commands and the other the exclusive
            // commands.  Deal first with common set, prepare and render it.  Then
            // do the same for the exclusive list
            Vector commonCmdList = new Vector();
            Vector remainderCmdList = new Vector();
            Enumeration countEnum = usageCount.keys();
            while (countEnum.hasMoreElements()) {
				Object currCmd = countEnum.nextElement();
                Integer currCount = (Integer)usageCount.get(currCmd);

                if (currCount == null)
					continue; // for
                // A count equal to numDiffTypes means every selected type offers the entry. In the
                // example above, common is [y] and the remainder is [x, z].
                if (currCount.intValue() == numDiffTypes)
					commonCmdList.addElement(currCmd);
                else if (currCount.intValue() > 0)
					remainderCmdList.addElement(currCmd);
            }

            // Now  prepare the order lists
            Vector combinedCmdList = new Vector();
            for (int commonIndex = 0; commonIndex < commonCmdList.size(); commonIndex++)
				combinedCmdList.addElement(commonCmdList.elementAt(commonIndex));
            // In the example above, the boundary is 0. With no common entries it is -1, so no
            // index counts as part of the common subset.
            int commonSubsetBoundaryIndex = commonCmdList.size() - 1; // In zero based indexing

            for (int remainderIndex = 0; remainderIndex < remainderCmdList.size(); remainderIndex++) {
				combinedCmdList.addElement(remainderCmdList.elementAt(remainderIndex));
            }

            // The order in this list comes from Hashtable enumeration and only decides which
            // subset flag each entry receives. Popup order always follows m_prOrderList.
            retMenu = createPopup(null, selectedObjectList, combinedCmdList, commonSubsetBoundaryIndex);
            return retMenu;
        } else {
			// Only one type for which commands exists, lets build the command
			// list and do the processing so that the common subset
			// was the full list.
            retMenu = getSingleTypePopupMenu(selectedObjectList);
            return retMenu;
        }
    }

    /**
     * Returns a dynamic popup menu for a single selected object.
	 *
	 * @param selectedObject an object to be added to a popup menu
     *
	 * @return a JPopupMenu
     */
    public JPopupMenu getPopupMenu(Object selectedObject) {
        return getSingleSelPopupMenu(selectedObject);
    }

    /**
     * Returns dynamic (filtered) popup menu of an object.
	 *
	 * @param selectedObject an object to be added to a popup menu
     *
	 * @return a JPopupMenu
     */
    private JPopupMenu getSingleSelPopupMenu(Object selectedObject) {
        Vector selObjList = new Vector();
        selObjList.addElement(selectedObject);
        return getSingleTypePopupMenu(selObjList);
    }


    /**
     * Returns dynamic (filtered) popup menu of an object.
	 *
	 * @param selObjList a list of objects to be added to a popup menu
     *
	 * @return a JPopupMenu
     */
    private JPopupMenu getSingleTypePopupMenu(Vector selObjList) {
        JPopupMenu retMenu = null;

        Vector cmdList = null;
        Object selection = null;
        if (selObjList.elementAt(0) != null)
			selection = ((ViewItem)selObjList.elementAt(0)).getViewItemID();

        Object o = getOptionsCmdClassName(selection);
        if (o instanceof String) {
            cmdList = (Vector)m_pullRightObjects.get(o);

            // Get rid of separators if they are the only thing left in a command list
            if (cmdList.size() == 1) {
                // A list whose only entry is a Command of type 13 yields no popup rather than a
                // popup with nothing but a separator.
                Object o2 = cmdList.elementAt(0);
                if (o2 instanceof Command) {
                    Command cmd = (Command)o2;
                    if (cmd.getType() == Command.PLACEBO_COMMAND)
                        cmdList = null;
                }
            }
        }
        // Passing the full size as the boundary puts every index in the common subset, because i
        // <= size holds for all of them.
        if (cmdList != null)
			retMenu = createPopup(null, selObjList, cmdList, cmdList.size());

        return retMenu;
    }


    /**
     * Creates the popup menu.
	 *
	 * @param popup the popup menu
	 * @param selObjList the list of selected object to be added to the popup menu
	 * @param cmdList the list of commands
	 * @param commonSubsetBoundaryIndex the index of the last command belonging to the common subset
     *
	 * @return a JPopupMenu
     */

    private JPopupMenu createPopup(JPopupMenu popup, Vector selObjList, Vector cmdList, int commonSubsetBoundaryIndex) {

        JPopupMenu retMenu = null;
		boolean hasCommands = false;

        if (cmdList != null) {
            // The flags are reset only when a new popup is built. Rendering leaves consumed
            // entries switched off, so every fresh build has to start from a clean table.
            if (popup == null)
				initOrderingUsageDetails();

            for (int i = 0; i < cmdList.size(); i++) {
                Object o = m_commands.get(cmdList.elementAt(i));
                // The boundary is inclusive; index 0 with boundary 0 is still in the common
                // subset.
                boolean inCommonSubset = (i <= commonSubsetBoundaryIndex);
                int cmdParticipation = Command.PULL_RIGHT_PARTICIPATE_NO;
                Command currCmd;
                DynamicCommand dynCmd;
                if (o instanceof Command) {
                    currCmd = (Command)o;
					cmdParticipation = currCmd.participateInPullRight(selObjList, inCommonSubset);
                }
                // When an object matches both checks, the DynamicCommand result replaces the
                // Command result. Objects that match neither keep participation 1 and are left
                // out.
                if (o instanceof DynamicCommand) {
                    dynCmd = (DynamicCommand)o;
					cmdParticipation = dynCmd.participateInPullRight(selObjList, inCommonSubset);
                }

                // Only participation values 2 and 3 switch an entry on. Without at least one of
                // them, hasCommands stays false and the method returns null.
                switch (cmdParticipation) {
					case Command.PULL_RIGHT_PARTICIPATE_ENABLED:
					case Command.PULL_RIGHT_PARTICIPATE_DISABLED:
                        setOrderingUsageInfo(o, true);
                        hasCommands = true;
                        break;

					default:
                        // Don't include, take no action
                        break;
                }
            }
        }

        if (hasCommands) {
            updateSubmenuUsageInfo();
            updateSeparatorUsageInfo();
            if (popup != null)
                retMenu = popup;
            else
				retMenu = new JPopupMenu();
			// A listener is added on every call, including calls that pass in an existing popup.
			retMenu.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					m_parentFrame.menuDeselected();
				}
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
				public void popupMenuCanceled(PopupMenuEvent e) {}
			});

            // This loop depends on createSubmenu having cleared m_inUse on every entry it placed.
            // Without that, commands inside a submenu would also appear again at the top level of
            // the popup.
            for (int j = 0; j < m_prOrderList.size(); j++) {
                CmdOrderingDetails currEntry = (CmdOrderingDetails)m_prOrderList.elementAt(j);
                if (currEntry.m_inUse) {
                    if (currEntry.isCommand()) {
                        CommandMenuItem newItem = new CommandMenuItem(currEntry.m_cmd, m_parentFrame);
                        retMenu.add(newItem.getMenuItem());
                    } else if (currEntry.isDynamicCommand()) {
                        Component[] dynMenu = currEntry.m_dynCmd.getDynamicMenu();
                        if (dynMenu != null) {
                        	for (int i = 0; i < dynMenu.length; i++) {
                        		retMenu.add(dynMenu[i]);
                        	}
                        }
                    } else if (currEntry.isStartSubmenu()) {
                        CommandMenu submenu = createSubmenu(j);
                        // A submenu whose items are all disabled is shown as one disabled plain
                        // item with the same text and mnemonic. It cannot be opened, but it still
                        // reports its selection text.
                        if (submenuContainsOnlyDisabledComponents(submenu)) {
							// MenuItemWithSelectionNotification will be used to format the disabled submenu and send selection change to the rendering
							MenuItemWithSelectionNotification mi = new MenuItemWithSelectionNotification(this, submenu.getText(), submenu.getSelectionText(), m_parentFrame);
                            mi.setEnabled(false);
                            mi.setMnemonic(submenu.getMnemonic());
                            retMenu.add(mi);
                        } else {
                            retMenu.add(submenu);
                        }
                    } else { // must be separator
                        retMenu.addSeparator();
                    }
                }
            }
        }
        return retMenu;
    }

    /**
     * Indicates if the specified submenu contains only disabled components.
     * Note: this can occur when a command is invoked but none of the selected items
     * implement the command.
	 *
	 * @param submenu a Menu that needs to be checked
     *
	 * @return true if every component of the submenu is disabled
     */
    private boolean submenuContainsOnlyDisabledComponents(CommandMenu submenu) {
        boolean onlyDisabledComponents = true;
        // A submenu with no components also counts as containing only disabled components.
        for (int i = 0; i < submenu.getMenuComponents().length; i++) {
			if (submenu.getMenuComponent(i).isEnabled()) {
                onlyDisabledComponents = false;
                break;
            }
        }
        return onlyDisabledComponents;
    }

    /**
     * Creates a submenu and any submenus contained therein.
	 *
	 * @param startPosition the index of the submenu start entry in the ordering list
     *
	 * @return a CommandMenu
     */
    private CommandMenu createSubmenu(int startPosition) {
        CommandMenu submenu = null;

        CmdOrderingDetails currEntry = (CmdOrderingDetails)m_prOrderList.elementAt(startPosition);
        if (currEntry.isStartSubmenu()) {
            // The following entry is checked only when one exists, so a start at the end of the
            // list still gets the listener.
            int nextEntryPos = startPosition + 1; // i.e., entry after start
            submenu = new CommandMenu(currEntry.m_label, "", currEntry.m_mnemonic, //$NON-NLS-1$
                    m_parentFrame, currEntry.m_description);

            boolean    addMenuListener = true;
            
            if ((nextEntryPos) < m_prOrderList.size()) {
                CmdOrderingDetails followingEntry = (CmdOrderingDetails)m_prOrderList.elementAt(nextEntryPos);
                // if the first entry in this submenu is dynamicCommand, then remove listener
                // for making menu items persist.
                if ((followingEntry != null) && (followingEntry.isDynamicCommand()))
                    addMenuListener = false;
            }
            
            if (addMenuListener) {
                // register a menu listener to notify the frame when the menu has been selected.
                //
                submenu.addMenuListener(new MenuListener() {
                    // MenuListener event methods
                    //
                    public void menuSelected(MenuEvent e) {
                        Object sourceObj = e.getSource();
                        if (sourceObj instanceof CommandMenu) {
                            CommandMenu menu = (CommandMenu)sourceObj;
                            m_parentFrame.menuSelChange(menu);
                        }
                    }
                    public void menuDeselected(MenuEvent e) {
                        m_parentFrame.menuDeselected();
                    }
                    public void menuCanceled(MenuEvent e) {}
                });
            }

            // Each in-use entry is switched off as soon as it is added here. Because of this, the
            // outer loop in createPopup skips everything already placed inside a submenu, and a
            // nested submenu called through createSubmenu(i) consumes its own entries before this
            // loop reaches them.
            for (int i = (startPosition + 1); i < m_prOrderList.size(); i++) {
                currEntry = (CmdOrderingDetails)m_prOrderList.elementAt(i);
                if (currEntry.m_inUse) {
                    // use up the entry.
                    currEntry.m_inUse = false;

                    if (currEntry.isCommand()) {
                        CommandMenuItem newItem = new CommandMenuItem(currEntry.m_cmd, m_parentFrame);
                        submenu.add(newItem.getMenuItem());
                    } else if (currEntry.isDynamicCommand()) {
                        Component[] dynMenu = currEntry.m_dynCmd.getDynamicMenu();
                        if (dynMenu != null)
						for (int j = 0; j < dynMenu.length; j++) {
                        		submenu.add(dynMenu[j]);
                        	}                    	                    	
                    } else if (currEntry.isStartSubmenu()) {
                        CommandMenu nestedSubmenu = createSubmenu(i);
                        submenu.add(nestedSubmenu);
                    } else if (currEntry.isEndSubmenu()) {
                        // The matching end entry has already been switched off above, so it is
                        // consumed together with the submenu. The next entry the caller sees is
                        // the one after the end.
                        return(submenu);
                    } else { // must be separator
                        submenu.addSeparator();
                    }
                }
            }
        }
        return(submenu);
    }

    /**
     * Returns the command class name for a particular object.
	 *
	 * @param obj object to be checked
     *
	 * @return the command class name
     */
    public String getOptionsCmdClassName(Object obj) {
        Class currClassInfo = null;
        boolean keepSearching = true;
        String retClassName = null;
        Vector cmdList = null;

        // A null object, which means the view itself is selected, maps to the fixed key "NoType"
        // without any lookup.
        if (obj == null) {
			retClassName = "NoType";
            keepSearching = false;
        } else {
            currClassInfo = obj.getClass();
        }

        // Only the superclass chain is searched, not interfaces. For example, an object of class C
        // extending B, where only B is registered, returns B's name. The result is null when no
        // class in the chain is registered.
        while (keepSearching) {
            String currClassName = currClassInfo.getName();
            cmdList = (Vector)m_pullRightObjects.get(currClassName);

            if (cmdList != null) {
                // Storage entry found use this version
                retClassName = currClassName;
                keepSearching = false;
            } else {
                // Lookup parent if there is one
                currClassInfo = currClassInfo.getSuperclass();
                keepSearching = (currClassInfo != null);
            }
        }
        return retClassName;
    }

    /**
     * Sets to true, any table entries that represent any submenus that have entries
     * that are turned on as a result of a prior call to setOrderingUsageInfo().
     */
    private void updateSubmenuUsageInfo() {
        // The stack holds the submenu start entries that are currently open. For example, [Start
        // A, Start B, cmd x (in use), End B, End A] turns on both starts. Each end entry then
        // copies the flag of its start, so both ends come out in use as well.
        Stack submenuStack = new Stack();
        CmdOrderingDetails orderingInfo;

        for (int i = 0; i < m_prOrderList.size(); i++) {
            orderingInfo = ((CmdOrderingDetails)m_prOrderList.elementAt(i));

            if (orderingInfo.isCommand() || orderingInfo.isDynamicCommand()) {
				if (orderingInfo.m_inUse) {
                    // Flip each of the entries in the table to true
					for (int j = 0; j < submenuStack.size(); j++) {
                        ((CmdOrderingDetails)submenuStack.elementAt(j)).m_inUse = true;
                    }
                }
            } else if (orderingInfo.isStartSubmenu()) {
                submenuStack.push(orderingInfo);
            } else if (orderingInfo.isEndSubmenu()) {
                // This needs start and end entries to be balanced. createPullright always writes
                // them in pairs, but an end with no open start would throw EmptyStackException.
                CmdOrderingDetails startSubmenu = (CmdOrderingDetails)submenuStack.pop();
                orderingInfo.m_inUse = startSubmenu.m_inUse; // to 'EndSubmenu'
            }
        }
    }

    /**
     * Looks through all the items in m_prOrderList and ensures the appropriate items
     * in m_prOrderList contain no redundant/unnecessary separators.
     */
    private void updateSeparatorUsageInfo() {
        CmdOrderingDetails orderingInfo;
        CmdOrderingDetails currGroupInfo = null;
        CmdOrderingDetails prevOrderingItem;
        CmdOrderingDetails nextItem;
        boolean cmdFound = false;
        int index;

        // Ignore the cases where:
        // An in use separator follows another in use separator
        // An in use separator is sandwiched between two adjacent categories
        // An in use separator is the last remaining item followed by none to the end of the list

        for (int i = 0; i < m_prOrderList.size(); i++) {
			orderingInfo = (CmdOrderingDetails)m_prOrderList.elementAt(i);
            // A standard separator is switched on only when the entry just before it is in use.
            // The forward scan passes over submenu start and end entries. It turns the separator
            // on at the first command or dynamic command, whether or not that command is in use,
            // and stops without turning it on at the next separator.
            if (orderingInfo.isStdSeparator()) {
                if (i > 0) {
                    boolean keepChecking = true;
					prevOrderingItem = (CmdOrderingDetails)m_prOrderList.elementAt(i - 1);
                    if (prevOrderingItem.m_inUse == true) {
						index = i + 1;
                        while (keepChecking) {
                            // The scan stops at the end of the list, so the last entry of the list
                            // is also examined as a follower.
                            if (index >= m_prOrderList.size()) {
                                 // last item
                                keepChecking = false;
                            } else {
                                nextItem = (CmdOrderingDetails)m_prOrderList.elementAt(index);
                                if (nextItem.isCommand() || nextItem.isDynamicCommand()) {
									orderingInfo.m_inUse = true;
                                    keepChecking = false;
                                } else if (nextItem.isStdSeparator() || nextItem.isGrpSeparator()) {
                                    keepChecking = false;
                                } else {
                                    index++;
                                }
                            }
                        }
                    }
                }
            } else if (orderingInfo.isGrpSeparator()) {
                // A group separator becomes a candidate only after some in-use command has been
                // seen earlier in the list. The first group with commands therefore never gets a
                // leading separator. A later group separator is switched on by the first in-use
                // command after it.
                if (cmdFound) {
					currGroupInfo = orderingInfo;
                } else {
                    currGroupInfo = null;
                }


            } else if (orderingInfo.isCommand() || orderingInfo.isDynamicCommand()) { // note: groups were covered before
				if (orderingInfo.m_inUse == true) {
					if ((currGroupInfo != null) && !currGroupInfo.m_inUse) {
                        currGroupInfo.m_inUse = true;
                    }
                    cmdFound = true;
                }
            }
        }
    }


// ------------------------------------------------------------------
//                  Cmd Ordering External Interface Methods
// ------------------------------------------------------------------

    // These methods provide the ability to position Separators and
    // groups, that are a collection of PRSeps

    /**
     * Starts a new sublist of Records for the given Sep object
	 *
	 * @return true whether the group has been added or not
     */
    private boolean addOrderingGroup() {

		// Define a new Group and add it to the Order List, starting
        // a new grouping in the Table

		if (m_prOrderList == null)
			m_prOrderList = new Vector();

        // Protocol for groups includes the notion of insertion of
        // separator records if the group is not the first sub group.
        if (m_prOrderList.size() > 0) {
            // No group separator is written before the first group, so the list never starts with
            // one.
            m_prOrderList.addElement(new CmdOrderingDetails(CmdOrderingDetails.ORDERING_GRP_SEPENTRY_TYPE, false));
        }
        return true;
    }

    /**
     * Adds a command to the command ordering list
	 *
	 * @param cmdObj the command to be added
	 *
	 * @return true whether the group has been added or not
     */

    private boolean addCommandItem(Command cmdObj) {

        // Indexing protocol: Classes will be identified by class name
		String className;

        // Adapter commands get a key made from their hashCode string. This lets several adapter
        // instances of one class each have their own index. Other commands are indexed by class
        // name.
        if (cmdObj instanceof BaseApi_ClientCommandAdapter) {
			className = new String("" + cmdObj.hashCode());//$NON-NLS-1$
        } else {
			className = cmdObj.getClass().getName();
        }
		// m_prOrderList is created only in addOrderingGroup. This call, and the submenu and
		// separator additions, therefore expect a group node to have been processed first.
		m_prOrderList.addElement(new CmdOrderingDetails(false, cmdObj));
        // Cache the index
        m_prOrderIndexHash.put(className, new Integer(m_prOrderList.size() - 1));
		return true;
    }

    /**
     * Given any object, adds/inserts to command ordering list
	 *
	 * @param cmdObj the dynamic command to be added
	 *
	 * @return true whether the group has been added or not
	 */
	private boolean addDynamicCommandItem(DynamicCommand cmdObj) {
        // Indexing protocol: Classes will be identified by class name
		String className = cmdObj.getClass().getName();
		m_prOrderList.addElement(new CmdOrderingDetails(cmdObj));
		// Cache the index
		m_prOrderIndexHash.put(className, new Integer(m_prOrderList.size() - 1));
		return true;
	}

    /**
     * Adds a table entry for the beginning of a submenu.
	 *
	 * @param label submenu label
	 * @param description submenu description
	 * @param mnemonic the zero-based index of a mnemonic
	 *
	 * @return true whether the group has been added or not
     */
    private boolean startOrderingSubMenu(String label, String description, Integer mnemonic) {
        m_prOrderList.addElement(new CmdOrderingDetails(CmdOrderingDetails.ORDERING_START_SUBMENU_TYPE, false, label, description, mnemonic));
        return true;
    }

    /**
     * Adds a table entry for the end of a submenu..
	 *
	 * @param label submenu label
	 * @param description submenu description
	 * @param mnemonic the zero-based index of a mnemonic
	 *
	 * @return true whether the group has been added or not
     */
    private boolean endOrderingSubMenu(String label, String description, Integer mnemonic) {

        m_prOrderList.addElement(new CmdOrderingDetails(CmdOrderingDetails.ORDERING_END_SUBMENU_TYPE, false, label, description, mnemonic));
        return true;
    }


    /**
     * Adds a separator entry to the command ordering list
	 *
	 * @return true whether the group has been added or not
     */
    private boolean addOrderingSeparator() {

		m_prOrderList.addElement(new CmdOrderingDetails(CmdOrderingDetails.ORDERING_STD_SEPENTRY_TYPE, false));
        return true;
    }


    /**
     * Sets the usage information for an Optional command
	 *
	 * @param cmd command object
	 * @param inUse whether the group in use or not
	 *
	 * @return true if the value correctly set, false otherwise
     */
    private boolean setOrderingUsageInfo(Object cmd, boolean inUse) {

        boolean retVal = false;
        String name;

        // The key has to be built exactly as in addCommandItem. Adapter commands are keyed by
        // their hashCode string, and all other commands by class name. If the keys differ, the
        // lookup misses and the command stays hidden.
        if (cmd instanceof BaseApi_ClientCommandAdapter) {
			name = new String("" + cmd.hashCode()); //$NON-NLS-1$
        } else {
			name = cmd.getClass().getName();
        }

        // Use the hashtable intelligently to do indirect jumps to
        // lookup and update appropriate state.  Any command operating at
        // level currently supported should already have registered
        // an entry with the table.
        Integer i = (Integer)m_prOrderIndexHash.get(name);
        // A key registered twice points to the most recently added index, so only that entry can
        // be switched on. A failed lookup or an index out of range returns false without changing
        // anything.
        if (i != null) {
			try {
				CmdOrderingDetails orderingInfo = (CmdOrderingDetails)m_prOrderList.elementAt(i);
                orderingInfo.m_inUse = inUse;
                retVal = true;
			} catch (Exception e) {
				// Do nothing
            }
        }
        return retVal;
    }

    /**
     * Indicates that none of ThePullright entries are turned on and ready for
     * post processing
     */
    private void initOrderingUsageDetails() {
        for (int i = 0; i < m_prOrderList.size(); i++) {
            CmdOrderingDetails orderingInfo = (CmdOrderingDetails)m_prOrderList.elementAt(i);
            orderingInfo.m_inUse = false;
        }
    }


// ------------------------------------------------------------------
//                  Internal Classes
// ------------------------------------------------------------------

    /**
     * Internal class to hold ordering and rendering details.
     */
    private class CmdOrderingDetails {
        // Command ordering elements
        static final short ORDERING_COMMAND_TYPE            = 1;
        static final short ORDERING_DYNAMIC_COMMAND_TYPE    = 2;
		static final short ORDERING_STD_SEPENTRY_TYPE       = 3;
		static final short ORDERING_GRP_SEPENTRY_TYPE       = 4;
		static final short ORDERING_START_SUBMENU_TYPE      = 5;
		static final short ORDERING_END_SUBMENU_TYPE        = 6;
        static final short ORDERING_UNKNOWN_TYPE            = -1;

        public short m_type         = ORDERING_UNKNOWN_TYPE;
        public boolean m_inUse      = false;
        public Command m_cmd        = null;
        public DynamicCommand m_dynCmd = null;
		public String m_label       = null;
        public String m_description = null;
        public Integer m_mnemonic   = null;


        public CmdOrderingDetails(boolean inUse, Command cmd) {
            m_type = ORDERING_COMMAND_TYPE;
			m_inUse = inUse;
            m_cmd = cmd;
        }

        /**
         * Dynamic command entries start out not in use, like the other entry types.
         */
        public CmdOrderingDetails(DynamicCommand dynCmd) {
			m_type = ORDERING_DYNAMIC_COMMAND_TYPE;
			m_dynCmd = dynCmd;
        }
        
		public CmdOrderingDetails(short type, boolean inUse) {
            m_type = type;
            m_inUse = inUse;
            m_cmd = null;
        }

        public CmdOrderingDetails(short type, boolean inUse, String label, String description, Integer mnemonic) {
            m_type = type;
			m_inUse = inUse;
            m_label = label;
            m_description = description;
            m_mnemonic = mnemonic;
        }

        public boolean isStartSubmenu() {
            return(m_type == ORDERING_START_SUBMENU_TYPE);
        }

        public boolean isEndSubmenu() {
            return(m_type == ORDERING_END_SUBMENU_TYPE);
        }

		public boolean isStdSeparator() {
			return(m_type == ORDERING_STD_SEPENTRY_TYPE);
        }

        public boolean isGrpSeparator() {
            return(m_type == ORDERING_GRP_SEPENTRY_TYPE);
        }

        public boolean isCommand() {
            return(m_type == ORDERING_COMMAND_TYPE);
        }
        
        public boolean isDynamicCommand() {
            return(m_type == ORDERING_DYNAMIC_COMMAND_TYPE);
        }
    }
    
	/**
	 * Private class that registers a selection change.
	 */
	private static class MenuItemWithSelectionNotification extends JMenuItem {
		private BTMenuSelChangeListener m_selectionChangeListener;
		private String m_selectionText;
		private final MenuFactory menuFactory;
		
		/**
		 * Public constructor.
		 * 
		 * @param menuFactory the owning menu factory.
		 * @param text the text for menu item.
		 * @param description a description for the menu item.
		 * @param listener the listener to notify.
		 */
		public MenuItemWithSelectionNotification(MenuFactory menuFactory, String text, String description, BTMenuSelChangeListener listener) {
			super(text);
			this.menuFactory = menuFactory;
			m_selectionChangeListener = listener;
			m_selectionText = description;
		}

		/**
		 * Calls the super class and fires the component selection change.
		 * 
		 * @param isIncluded a boolean that indicates if the component is included in the menu.
		 */
		public void menuSelectionChanged(boolean isIncluded) {
			// The listener hears only about the item becoming selected, not about it being
			// deselected. The JMenuItem behaviour still runs afterwards.
			if (isIncluded) {
				m_selectionChangeListener.menuItemSelChange(m_selectionText, isIncluded);
			}
			super.menuSelectionChanged(isIncluded);
		}

	}

    static void main(String[] args) {
        MenuFactory mf = new MenuFactory(null, null);
        mf.updateMenubar(null);

        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, mf.m_menuTree);
            s_logger.log(Level.DEBUG, mf.m_toolbarTree);
            s_logger.log(Level.DEBUG, mf.m_pullRightTree);
        }
    }
    
}
