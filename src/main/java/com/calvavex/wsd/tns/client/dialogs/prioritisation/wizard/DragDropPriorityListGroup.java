package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Container;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A group of {@link DragDropPriorityList}s whose drag and drop actions and priority movement are related.
 * A prioritised list (priority 1), a normal list (priority 0) and a blocked list (priority -1) must be added to an instance
 * of this class for it to function properly.
 */
public class DragDropPriorityListGroup implements ActionListener {
	/**
	 * The Vector of {@link DragDropPriorityList}s that instances of this class contains.
	 */
	private Vector m_lists;
	
	/**
	 * The last Vector of {@link DragAndDropLabel}s that have been dragged.<br>
	 * This value is reset each time a new drag event occurs.
	 */
	private DragAndDropLabelVector m_lastDraggedLabels = null;
	
	/**
	 * The last {@link DragDropPriorityList} that an item was dragged from.
	 */
	private DragDropPriorityList m_lastListDraggedFrom;
	
	/**
	 * The priority level of the {@link DragDropPriorityList} whose drop target was last traversed by a drag.
	 */
	private int m_currentDropZone;
	
	/**
	 * The {@link CustomEventHandler} for this {@link DragDropPriorityListGroup}, which is given to each {@link DragDropPriorityList} 
	 * for the DragDropPriorityListEvents.
	 */
	private CustomEventHandler m_customEventHandler;
	
	/**
	 * The container to be used as the parent for any Gui related objects that need it.
	 */
	Container m_container = null;
	
	/**
	 * The {@link DragDropPriorityListChangeVetoerIfc} that decides whether items may be moved between the lists of this group.
	 */
	private DragDropPriorityListChangeVetoerIfc m_vetoer = null;
	
	/**
	 * Value to represent that no list is currently selected.
	 */
	public static final int NO_LIST_SELECTED = -2;
	
	/**
	 * The current selected {@link DragDropPriorityList}.<br>
	 * Values for this are the same set as each individual list returns from getPriorityLevel() with the addition of {@link DragDropPriorityListGroup#NO_LIST_SELECTED} 
	 * to indicate that no list is currently selected.
	 */
	int m_currentlySelectedList = NO_LIST_SELECTED;
	
	/**
	 * The {@link JPopupMenu} to pop up over the prioritised list when it is clicked.
	 */
	private JPopupMenu m_prioritisedPopupMenu;
	
	/**
	 * The {@link JPopupMenu} to pop up over the normal list when it is clicked.
	 */
	private JPopupMenu m_normalPopupMenu;
	
	/**
	 * The {@link JPopupMenu} to pop up over the blocked list when it is clicked.
	 */
	private JPopupMenu m_blockedPopupMenu;
	
	/**
	 * The {@link JMenuItem}s carrying the prioritised option text, one on each of the prioritised, normal and blocked
	 * {@link JPopupMenu}s, in that order. The item on the prioritised popup menu is disabled.
	 */
	private Vector m_prioritisedMenuItems;
	
	/**
	 * The {@link JMenuItem}s carrying the normal option text, one on each of the prioritised, normal and blocked
	 * {@link JPopupMenu}s, in that order. The item on the normal popup menu is disabled.
	 */
	private Vector m_normalMenuItems;
	
	/**
	 * The {@link JMenuItem}s carrying the blocked option text, one on each of the prioritised, normal and blocked
	 * {@link JPopupMenu}s, in that order. The item on the blocked popup menu is disabled.
	 */
	private Vector m_blockedMenuItems;
	
	/**
	 * True if the {@link Action} for each of the popup menu items has been added, else false.
	 */
	private boolean m_popupActionAdded = false;
	
	/**
	 * The menu item on the {@link JPopupMenu} which the user should click to move 
	 * the {@link Object}s in the right click selection to the prioritised list.
	 */
	private JMenuItem m_prioritisedMenuItem;
	
	/**
	 * The menu item on the {@link JPopupMenu} which the user should click to move 
	 * the {@link Object}s in the right click selection to the normal list.
	 */
	private JMenuItem m_normalMenuItem;
	
	/**
	 * The menu item on the {@link JPopupMenu} which the user should click to move 
	 * the {@link Object}s in the right click selection to the blocked list.
	 */
	private JMenuItem m_blockedMenuItem;
	
	/**
	 * The text to use for the prioritised menu item that appears on the popup menu for each list.
	 */
	private String m_prioritisedPopupMenuOptionText = "";
	
	/**
	 * The text to use for the normal menu item that appears on the popup menu for each list.
	 */
	private String m_normalPopupMenuOptionText = "";
	
	/**
	 * The text to use for the blocked menu item that appears on the popup menu for each list.
	 */
	private String m_blockedPopupMenuOptionText = "";
	
	/**
	 * The {@link DragDropListPanel} that owns instances of this {@link DragDropPriorityListGroup}.
	 */
	DragDropListPanel m_listsPanel;
	
	/**
	 * True to enable drag and drop functionality, else false.
	 */
	private boolean m_useDragAndDrop;

	/**
	 * True to enable popup menu functionality, else false.
	 */
	private boolean m_usePopupMenus;
	
	/**
	 * True to enable the 3 list buttons used to automatically move items between the lists, else false.
	 */
	private boolean m_useListButtons;
	
	/**
	 * Button that will, when pressed, move all the selected {@link Object}s in the currently selected list to the prioritised list.
	 */
	private JButton m_prioritisedButton;
	
	/**
	 * Button that will, when pressed, move all the selected {@link Object}s in the currently selected list to the normal list.
	 */
	private JButton m_normalButton;
	
	/**
	 * Button that will, when pressed, move all the selected {@link Object}s in the currently selected list to the blocked list.
	 */
	private JButton m_blockedButton;
	
	/**
	 * The {@link ResourceHandler} with the bundle of properties to be used by this {@link DragDropPriorityListGroup}.
	 */
	private ResourceHandler m_bundle;
	
	/**
	 * Constructor to set the initial values of a number of class level variables.
	 * @param container The {@link Container} to be used as the parent for any Gui related objects that need it.
	 * @param vetoer the {@link DragDropPriorityListChangeVetoerIfc} that decides whether items may be moved between the lists of this group
	 */
	DragDropPriorityListGroup(Container container, DragDropPriorityListChangeVetoerIfc vetoer)
	{
		m_lists = new Vector();
		m_customEventHandler = new CustomEventHandler();
		
		m_container = container;
		m_vetoer = vetoer;
		
		// Create the ResourceHandler which will load the prioritisation wizard resource bundle.
		m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.PrioritisationWizardProperties");
	}
	
	
	/**
	 * Sets the {@link Container} to be used as the parent for any Gui related objects that need it.
	 * @param container the {@link Container} to be used as the parent for any Gui related objects that need it.
	 */
	public void setContainer(Container container)
	{
		m_container = container;
	}
	
	/**
	 * Sets button that will be used to move an item to the prioritised list.
	 * @param prioritisedButton {@link JButton} that will be used to move an item to the prioritised list.
	 */
	public void setPrioritisedButton(JButton prioritisedButton)
	{
		m_prioritisedButton = prioritisedButton;
		// actionPerformed tells the three buttons apart by identity, so this field must hold the
		// same instance that was registered here. setCurrentlySelectedList enables and disables
		// all three buttons, so all three setters must be called before any list is selected.
		m_prioritisedButton.addActionListener(this);
	}
	
	
	/**
	 * Sets button that will be used to move an item to the normal list.
	 * @param normalButton {@link JButton} that will be used to move an item to the normal list.
	 */
	public void setNormalButton(JButton normalButton)
	{
		m_normalButton = normalButton;
		m_normalButton.addActionListener(this);
	}
	
	
	/**
	 * Sets button that will be used to move an item to the blocked list.
	 * @param blockedButton {@link JButton} that will be used to move an item to the blocked list.
	 */
	public void setBlockedButton(JButton blockedButton)
	{
		m_blockedButton = blockedButton;
		m_blockedButton.addActionListener(this);
	}
	
	
	/**
	 * Populates all of the {@link DragDropPriorityList}s in the group with the {@link Object}s from the specified list.<br>
	 * Each of the {@link DragDropPriorityList}s must have already been added to the group.
	 * @param lists The Vector of Vectors of {@link Object}s to return to the lists.
	 */
	public void repopulateLists(Vector lists)
	{
		// Each element of the argument must be a DragAndDropLabelVector. Its own priority level,
		// not its position, decides which list receives its labels, so the output of
		// getAllListItems restores the lists unchanged.
		int i;
		
		// Get the handles to the 3 lists.
		DragDropPriorityList prioritisedList = getList(1);
		DragDropPriorityList normalList = getList(0);
		DragDropPriorityList blockedList = getList(-1);
		
		// Create the vectors that will be used to add each of the items to their relevant list.
		Vector prioritisedListItems = new Vector();
		Vector normalListItems = new Vector();
		Vector blockedListItems = new Vector();
		
		// Iterate through each of the supplied lists, sort it and collect its labels by priority level.
		for (i = 0; i < lists.size(); i++)
		{
			DragAndDropLabelVector thisList = (DragAndDropLabelVector) lists.elementAt(i);
			// Sorting is applied to each supplied vector on its own. Two vectors with the same
			// level therefore give two sorted runs, one after the other, rather than one merged
			// order. For example, [b, d] then [a, c] gives b, d, a, c.
			thisList.sort();
	
			for (int j = 0; j < thisList.size(); j++)
			{
				// Add the label to the relevant list Vector.
				switch (thisList.getPriorityLevel())
				{
					// A level other than -1, 0 or 1 matches no case, so its labels are left out of
					// every list.
					case PriorityLevelIfc.DROP:
					{
						blockedListItems.add(thisList.elementAt(j));
						break;
					}
					case PriorityLevelIfc.NOT_PRIORITISED:
					{
						normalListItems.add(thisList.elementAt(j));
						break;
					}
					case PriorityLevelIfc.PRIORITISED:
					{
						prioritisedListItems.add(thisList.elementAt(j));
						break;
					}
				}
			}
		}
		
		// Clear the vector of last items added and remove all of the elements from the relevant list.
		prioritisedList.clearLastAddedItems();
		
		// The last-added record is reset before the model is emptied, so that a later drag
		// reversal does not act on labels recorded before this repopulation.
		DefaultListModel prioritisedDefaultListModel = (DefaultListModel) prioritisedList.getModel();
		// The model is emptied first so that the list holds only the supplied items instead of the
		// old ones followed by the new.
		prioritisedDefaultListModel.removeAllElements();
		
		// Add the items in the prioritised list vector to the relevant list box.
		for (i = 0; i < prioritisedListItems.size(); i++)
			prioritisedDefaultListModel.addElement((JLabel) prioritisedListItems.elementAt(i));
		
		// Clear the vector of last items added and remove all of the elements from the relevant list.
		normalList.clearLastAddedItems();

		DefaultListModel normalDefaultListModel = (DefaultListModel) normalList.getModel();
		normalDefaultListModel.removeAllElements();
		
		// Add the items in the normal list vector to the relevant list box.
		for (i = 0; i < normalListItems.size(); i++)
			normalDefaultListModel.addElement((JLabel) normalListItems.elementAt(i));
		
		// Clear the vector of last items added and remove all of the elements from the relevant list.
		blockedList.clearLastAddedItems();
		
		DefaultListModel blockedDefaultListModel = (DefaultListModel) blockedList.getModel();
		blockedDefaultListModel.removeAllElements();
		
		// Add the items in the blocked list vector to the relevant list box.
		for (i = 0; i < blockedListItems.size(); i++)
			blockedDefaultListModel.addElement((JLabel) blockedListItems.elementAt(i));
	}
	
	
	/**
	 * Retrieves all of the {@link Object}s currently contained in the lists that this class contains.
	 * @return The Vector of {@link DragAndDropLabelVector}s of all Objects that are currently in the lists.
	 */
	public Vector getAllListItems()
	{
		// The result always has three elements, in the order prioritised, normal, blocked, each
		// tagged with its level. An empty list gives an empty vector, not a missing entry. All
		// three lists must have been added to the group, because getList returns null for a
		// missing level.
		Vector retrievedItems = new Vector();	
	
		Vector prioritisedItems = new Vector();
		Vector normalItems = new Vector();
		Vector blockedItems = new Vector();
		
		// Get the handles to the 3 lists.
		DragDropPriorityList prioritisedList = getList(1);
		DragDropPriorityList normalList = getList(0);
		DragDropPriorityList blockedList = getList(-1);

		int i;
		
		for (i = 0; i < prioritisedList.getModel().getSize(); i++)
			prioritisedItems.addElement((JLabel) prioritisedList.getModel().getElementAt(i));

		for (i = 0; i < normalList.getModel().getSize(); i++)
			normalItems.addElement((JLabel) normalList.getModel().getElementAt(i));
		
		for (i = 0; i < blockedList.getModel().getSize(); i++)
			blockedItems.addElement((JLabel) blockedList.getModel().getElementAt(i));
		
		// The level tag is what lets repopulateLists route each vector back to its list.
		DragAndDropLabelVector prioritisedLabelVector = new DragAndDropLabelVector(prioritisedItems, PriorityLevelIfc.PRIORITISED);
		DragAndDropLabelVector normalLabelVector = new DragAndDropLabelVector(normalItems, PriorityLevelIfc.NOT_PRIORITISED);
		DragAndDropLabelVector blockedLabelVector = new DragAndDropLabelVector(blockedItems, PriorityLevelIfc.DROP);
		
		// Add them to the retrievedItems Vector.
		retrievedItems.addElement(prioritisedLabelVector);
		retrievedItems.addElement(normalLabelVector);
		retrievedItems.addElement(blockedLabelVector);
	
		// return the Vector.
		return retrievedItems;
	}
	
	/**
	 * Sets the text of the prioritised menu item that appears on each of the popup menus that can be used to move items between the lists.
	 * @param text the text of the prioritised menu item that appears on each of the popup menus that can be used to move items between the lists.
	 */
	public void setPrioritisedPopupMenuOptionText(String text)
	{
		// This text is read only when the popup menus are built, which happens when the third list
		// is added. Set it before that point, because later changes do not reach existing menu
		// items.
		m_prioritisedPopupMenuOptionText = text;
	}
	
	/**
	 * Sets the text of the normal menu item that appears on each of the popup menus that can be used to move items between the lists.
	 * @param text the text of the normal menu item that appears on each of the popup menus that can be used to move items between the lists.
	 */
	public void setNormalPopupMenuOptionText(String text)
	{
		m_normalPopupMenuOptionText = text;
	}
	
	/**
	 * Sets the text of the blocked menu item that appears on each of the popup menus that can be used to move items between the lists.
	 * @param text the text of the blocked menu item that appears on each of the popup menus that can be used to move items between the lists.
	 */
	public void setBlockedPopupMenuOptionText(String text)
	{
		m_blockedPopupMenuOptionText = text;
	}
	
	
	/**
	 * Sets the {@link DragDropListPanel} that owns this {@link DragDropPriorityListGroup}.
	 * @param panel The {@link DragDropListPanel} that owns this {@link DragDropPriorityListGroup}.
	 */
	public void setDragDropListPanel(DragDropListPanel panel)
	{
		// The popup menu actions repaint this panel, so it must be set before any popup item is
		// used.
		m_listsPanel = panel;
	}
	

	/**
	 * Sets whether or not to enable drag and drop functionality
	 * @param dragAndDrop true to enable drag and drop functionality, else false.
	 */
	public void setUseDragAndDrop(boolean dragAndDrop)
	{
		m_useDragAndDrop = dragAndDrop;
		
		// Only lists already in the group are updated. A list added afterwards is not changed by
		// this call.
		for (int i = 0; i < m_lists.size(); i++)
			((DragDropPriorityList) m_lists.elementAt(i)).setUseDragAndDrop(dragAndDrop);
	}
	
	/**
	 * Sets whether or not to enable popup menu functionality
	 * @param popupMenus true to enable popup menu functionality, else false.
	 */
	public void setUsePopupMenus(boolean popupMenus)
	{
		// This flag is read once, when the third list is added, to decide whether the popup menus
		// are built at all.
		m_usePopupMenus = popupMenus;
	}
	
	/**
	 * Sets whether or not to enable the list buttons that can be used to automatically move items between the lists.
	 * @param useListButtons true to enable the list buttons functionality, else false.
	 */
	public void setUseListButtons(boolean useListButtons)
	{
		m_useListButtons = useListButtons;
	}
	
	/**
	 * Gets the {@link DragDropPriorityList} that has the specified constant as its priority
	 * @param priority the constant of the {@link DragDropPriorityList} to get
	 * @return the {@link DragDropPriorityList} that has the specified constant as its priority
	 */
	final DragDropPriorityList getList(int priority)
	{
		// The first list added with a matching level is returned. The result is null if no list
		// has that level, including for NO_LIST_SELECTED.
		DragDropPriorityList returnList = null;
		
		for (int i = 0; i < m_lists.size(); i++)
		{
			if (((DragDropPriorityList) m_lists.elementAt(i)).getPriorityLevel() == priority)
			{
				returnList = (DragDropPriorityList) m_lists.elementAt(i);
				break;
			}
		}
		return returnList;
	}
	

	/**
	 * Returns the priority of the {@link DragDropPriorityList} that the user has selected to move the right mouse button selection 
	 * elements to.
	 * @param menuItem the {@link JMenuItem} that the user selected.
	 * @return 1 for the prioritised list, 0 for the normal list, otherwise -1.
	 */
	final int getPopupSelection(JMenuItem menuItem)
	{
		// The default of -1 means that any item not found among the prioritised or normal items,
		// including every blocked item, is treated as the blocked choice.
		int retValue = PriorityLevelIfc.DROP;
		
		for (int i = 0; i < m_lists.size(); i++)
		{
			// Items are matched by identity against the one item placed on each of the three popup
			// menus, so all three vectors must have been filled.
			if (menuItem == (JMenuItem) m_prioritisedMenuItems.elementAt(0) || menuItem == (JMenuItem) m_prioritisedMenuItems.elementAt(1) || menuItem == (JMenuItem) m_prioritisedMenuItems.elementAt(2))
			{
				retValue = PriorityLevelIfc.PRIORITISED;
				break;
			}
			else if (menuItem == (JMenuItem) m_normalMenuItems.elementAt(0) || menuItem == (JMenuItem) m_normalMenuItems.elementAt(1) || menuItem == (JMenuItem) m_normalMenuItems.elementAt(2))
			{
				retValue = PriorityLevelIfc.NOT_PRIORITISED;
				break;
			}
		}
		
		return retValue;
	}
	

	/**
	 * Invoked when an action occurs.
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event)
	{		
		// setCurrentlySelectedList disables all three buttons for NO_LIST_SELECTED, so a press
		// arrives after a list has been selected and moveSelection gets a real source level.
		boolean noMovePerformed = false;
		
		// Move all of the currently selected items in the source list to the destination list corresponding to the button pressed.
		if (event.getSource() == m_prioritisedButton)
		{
			if (m_currentlySelectedList != PriorityLevelIfc.PRIORITISED)
				moveSelection(m_currentlySelectedList, PriorityLevelIfc.PRIORITISED);
			else
				noMovePerformed = true;
		}
		else if (event.getSource() == m_normalButton)
		{
			if (m_currentlySelectedList != PriorityLevelIfc.NOT_PRIORITISED)
				moveSelection(m_currentlySelectedList, PriorityLevelIfc.NOT_PRIORITISED);
			else
				noMovePerformed = true;
		}
		else if (event.getSource() == m_blockedButton)
		{
			if (m_currentlySelectedList != PriorityLevelIfc.DROP)
				moveSelection(m_currentlySelectedList, PriorityLevelIfc.DROP);
			else
				noMovePerformed = true;
		}
		
		// If no move was performed then clear the selection from the current list.
		if (noMovePerformed && m_currentlySelectedList != NO_LIST_SELECTED)
		{
			// The guard keeps getList from being called with NO_LIST_SELECTED, for which it
			// returns null.
			DefaultListSelectionModel dlsm = (DefaultListSelectionModel) getList(m_currentlySelectedList).getSelectionModel();
			dlsm.clearSelection();
		}
		
		// Resetting after every press disables all three buttons until a list is selected again.
		setCurrentlySelectedList(NO_LIST_SELECTED);
	}
	
	
	/**
	 * Moves the selected items from the source list to the destination list
	 * @param sourceList the int constant for the source list
	 * @param destinationList the int constant for the destination list
	 */
	final void moveSelection(int sourceList, int destinationList)
	{
		// Get the source list and then get all of its selected items 
		DragDropPriorityList sourceList2 = getList(sourceList);
		// The vetoer decides for the whole selection at once, using the label texts. For example,
		// with three items selected, a veto moves none of them and only clears the selection.
		Object[] selectedItems = sourceList2.getSelectedValues();
		Vector selectedItemsText = new Vector();
		
		for (int i = 0; i < selectedItems.length; i++)
			selectedItemsText.addElement(((JLabel) selectedItems[i]).getText());

		if (m_vetoer.isPriorityListChangeAllowed(sourceList, destinationList, selectedItemsText))
		{
			DragDropPriorityList destList = getList(destinationList);
			for (int i = 0; i < selectedItems.length; i++)
			{
				JLabel currentLabel = (JLabel) selectedItems[i];

				// Insert the current label into the destination list in case-insensitive alphabetical order.
				boolean inserted = false;
				DefaultListModel model = (DefaultListModel) destList.getModel();
			
				// Each label goes before the first item whose text compares greater, ignoring
				// case. An already sorted destination therefore stays sorted. For example,
				// inserting charlie into [Alpha, Delta] gives [Alpha, charlie, Delta].
				for (int j = 0; j < model.size(); j++)
				{
					JLabel currentListItem = (JLabel) model.getElementAt(j);
					// A strict greater-than places a label after any existing items with equal
					// text.
					if (currentListItem.getText().compareToIgnoreCase(currentLabel.getText()) > 0)
					{
						model.insertElementAt(currentLabel, j);
						inserted = true;
						break;
					}
				}
				
				if (!inserted)
					model.addElement(currentLabel);
			}
			// Removal from the source happens after every label has been placed. The labels were
			// captured into selectedItems beforehand, so the insertion loop does not depend on the
			// source selection.
			sourceList2.removeElements();
		}
		else
			((DefaultListSelectionModel) sourceList2.getSelectionModel()).clearSelection();	
	}
	
	/**
	 * Adds a new {@link Action} with the specified title to the specified {@link JPopupMenu}.
	 * @param popup The {@link JPopupMenu} to add the {@link Action} to.
	 * @param title The text to be set as the text of the {@link Action}. This will also be the {@link Action#NAME} of the {@link Action}.
	 * @return The {@link JMenuItem} that was added to the specified {@link JPopupMenu}.
	 */
	protected JMenuItem addActionToPopup(JPopupMenu popup, String title)
	{
		// Every popup action shares this body. The destination comes from which registered menu
		// item fired, and the source is the list selected at the time of the click.
		Action thisAction = new AbstractAction(title, null)
		{
			public void actionPerformed(ActionEvent e)
			{
				String itemText = "";
				Vector selectedItemsText = new Vector();
				
				// Get the handles to the 3 lists.
				DragDropPriorityList prioritisedList = getList(1);
				DragDropPriorityList normalList = getList(0);
				DragDropPriorityList blockedList = getList(-1);
				
				// A list must be selected here. performPopup shows a menu only over the currently
				// selected list.
				DefaultListSelectionModel dlsm = (DefaultListSelectionModel) getList(m_currentlySelectedList).getSelectionModel();
				
				int popupSelection = getPopupSelection((JMenuItem) e.getSource()); 
				
				m_listsPanel.repaint();
				
				// Move the selection to the list chosen on the popup menu, unless it is already there.
				if (popupSelection == PriorityLevelIfc.PRIORITISED)
				{
					if (m_currentlySelectedList != PriorityLevelIfc.PRIORITISED)
						moveSelection(m_currentlySelectedList, PriorityLevelIfc.PRIORITISED);
				}
				else if (popupSelection == PriorityLevelIfc.NOT_PRIORITISED)
				{
					if (m_currentlySelectedList != PriorityLevelIfc.NOT_PRIORITISED)
						moveSelection(m_currentlySelectedList, PriorityLevelIfc.NOT_PRIORITISED);
				}
				else
				{
					if (m_currentlySelectedList != PriorityLevelIfc.DROP)
						moveSelection(m_currentlySelectedList, PriorityLevelIfc.DROP);
				}
				
				// If the chosen list is the currently selected list then clear the selection from it.
				if (popupSelection == m_currentlySelectedList)
					dlsm.clearSelection();
				
				// The reset also disables the three buttons and clears the selection handled
				// above.
				setCurrentlySelectedList(NO_LIST_SELECTED);
			}
		};
		
		// popup.add(Action) returns the JMenuItem it creates. Items appear on the menu in the
		// order they are added.
		return popup.add(thisAction);
	}

	/**
	 * Adds the specified {@link DragDropPriorityList} to this group.
	 * @param list the specified {@link DragDropPriorityList}
	 */
	public void addListToGroup(DragDropPriorityList list)
	{
		// Add the specified DragDropPriorityList to the m_lists Vector, add the event handler to it, and then set this class as the group to which this list belongs.
		m_lists.addElement(list);
		list.addDragDropPriorityListEventListener(m_customEventHandler);
		list.setGroup(this);
		
		// Create and add the popup menus once all three lists have been added to the group.
		if (getList(1) != null && getList(0) != null && getList(-1) != null && !m_popupActionAdded)
		{
			// Create a JPopupMenu for each of the 3 DragDropPriorityLists contained in this group.
			m_popupActionAdded = true;
			
			// This block runs once, when the last of the three levels arrives. Option texts and
			// the popup flag set later have no effect. With popups disabled, these vectors stay
			// empty.
			m_prioritisedMenuItems = new Vector();
			m_normalMenuItems = new Vector();
			m_blockedMenuItems = new Vector();
			
			if (m_usePopupMenus)
			{
				m_prioritisedPopupMenu = new JPopupMenu();
				m_normalPopupMenu = new JPopupMenu();
				m_blockedPopupMenu = new JPopupMenu();
				
				// The add order fixes index 0 as the prioritised popup, 1 as normal and 2 as
				// blocked. Each list's own option is disabled by those indices, so a list cannot
				// offer a move to itself.
				m_prioritisedMenuItems.addElement(addActionToPopup(m_prioritisedPopupMenu, m_prioritisedPopupMenuOptionText));
				m_prioritisedMenuItems.addElement(addActionToPopup(m_normalPopupMenu, m_prioritisedPopupMenuOptionText));
				m_prioritisedMenuItems.addElement(addActionToPopup(m_blockedPopupMenu, m_prioritisedPopupMenuOptionText));
				((JMenuItem) m_prioritisedMenuItems.elementAt(0)).setEnabled(false);
				
				m_normalMenuItems.addElement(addActionToPopup(m_prioritisedPopupMenu, m_normalPopupMenuOptionText));
				m_normalMenuItems.addElement(addActionToPopup(m_normalPopupMenu, m_normalPopupMenuOptionText));
				m_normalMenuItems.addElement(addActionToPopup(m_blockedPopupMenu, m_normalPopupMenuOptionText));
				((JMenuItem) m_normalMenuItems.elementAt(1)).setEnabled(false);
				
				m_blockedMenuItems.addElement(addActionToPopup(m_prioritisedPopupMenu, m_blockedPopupMenuOptionText));
				m_blockedMenuItems.addElement(addActionToPopup(m_normalPopupMenu, m_blockedPopupMenuOptionText));
				m_blockedMenuItems.addElement(addActionToPopup(m_blockedPopupMenu, m_blockedPopupMenuOptionText));
				((JMenuItem) m_blockedMenuItems.elementAt(2)).setEnabled(false);
			}
		}
	}
	
	/**
	 * Sets which of the three {@link DragDropPriorityList}s is currently selected 
	 * @param priority the {@link DragDropPriorityList} to set as the currently selected list, the values to use are the same constants as the priority levels of the lists
	 */
	public void setCurrentlySelectedList(int priority)
	{
		// The previous list's selection is cleared on a switch, so at most one list shows a
		// selection.
		if (m_currentlySelectedList != priority)
		{
			if (m_currentlySelectedList != NO_LIST_SELECTED)
			{
				DefaultListSelectionModel dlsm = (DefaultListSelectionModel) getList(m_currentlySelectedList).getSelectionModel();
				dlsm.clearSelection();
			}
		}

		// The button for the selected level is disabled and the other two are enabled. A value
		// outside the four known ones leaves the buttons unchanged but is still stored.
		if (priority == PriorityLevelIfc.PRIORITISED)
		{
			m_prioritisedButton.setEnabled(false);
			m_normalButton.setEnabled(true);
			m_blockedButton.setEnabled(true);
		}
		else if (priority == PriorityLevelIfc.NOT_PRIORITISED)
		{
			m_normalButton.setEnabled(false);
			m_prioritisedButton.setEnabled(true);
			m_blockedButton.setEnabled(true);
		}
		else if (priority == PriorityLevelIfc.DROP)
		{
			m_blockedButton.setEnabled(false);
			m_prioritisedButton.setEnabled(true);
			m_normalButton.setEnabled(true);
		}
		else if (priority == NO_LIST_SELECTED)
		{
			m_prioritisedButton.setEnabled(false);
			m_normalButton.setEnabled(false);
			m_blockedButton.setEnabled(false);
		}
		// The value is stored last because the clearing above reads the previous value.
		m_currentlySelectedList = priority;
	}
	
	/**
	 * Pops up the appropriate {@link JPopupMenu} for the {@link DragDropPriorityList} that just received a right click
	 * @param priority the priority level of the clicked DragDropPriorityList
	 * @param e the event that triggered this popup
	 */
	public void performPopup(int priority, MouseEvent e)
	{
		if (m_usePopupMenus)
		{
			if (priority == m_currentlySelectedList)
			{
				// isPopupTrigger is true on press on some platforms and on release on others, so
				// this method should be called for both events.
				if (e.isPopupTrigger())
				{
					switch (priority)
					{
						case PriorityLevelIfc.DROP:
							m_blockedPopupMenu.show(e.getComponent(), e.getX(), e.getY());
							break;
						case PriorityLevelIfc.NOT_PRIORITISED:
							m_normalPopupMenu.show(e.getComponent(), e.getX(), e.getY());
							break;
						case PriorityLevelIfc.PRIORITISED:
							m_prioritisedPopupMenu.show(e.getComponent(), e.getX(), e.getY());
							break;
					}
				}
			}
		}
	}
	
	/**
	 * Gets the current drop zone.<br>
	 * This is the priority level of the list whose drop target was last traversed by a drag.
	 * @return the m_currentDropZone : int
	 */
	public int getCurrentDropZone()
	{
		// This is 0 until the first traversal event, so a drop before any traversal counts as the
		// normal list.
		return m_currentDropZone;
	}


	/**
	 * Gets the last Vector of {@link DragAndDropLabel}s that have been dragged.<br>
	 * This value is reset each time a new drag event occurs.
	 * @return the last {@link DragAndDropLabelVector} that was dragged. 
	 */
	public DragAndDropLabelVector getLastDraggedLabels()
	{
		// This is null until the first drag starts.
		return m_lastDraggedLabels;
	}

	/**
	 * The {@link DragDropPriorityListEventListener} for a {@link DragDropPriorityListGroup} that is notified when DragDropPriorityListEvents are fired by the DragDropPriorityLists.
	 */
	private class CustomEventHandler implements DragDropPriorityListEventListener
	{
		/**
		 * Invoked when DragDropPriorityListEvents are fired by the DragDropPriorityLists.<br>
		 * On START_DRAG (a drag starting) this method stores the dragged labels and the list they were dragged from.<br>
		 * On ENTERED_DROP_ZONE (a drop target traversed) this method stores the priority level of the list owning that drop target.<br>
		 * On DRAG_AND_DROP_OCCURRED (a drop) this method schedules the veto check if the labels were dropped onto a different list.
		 * @param e The DragDropPriorityListEvent that has been fired by a DragDropPriorityList.
		 */
		public void DragDropPriorityListEventTrapped(DragDropPriorityListEvent e)
		{
			String message = "";
			DragDropPriorityList currentList = null;
			int i;
			
			switch(e.getEventType())
			{
				case DragDropPriorityListEvent.START_DRAG:
				{
					// START_DRAG carries a DragAndDropLabelVector, and ENTERED_DROP_ZONE carries a
					// DropTarget.
					m_lastDraggedLabels = (DragAndDropLabelVector) e.getData();
					
					// Store which list the drag event is starting from.
					for (i = 0; i < m_lists.size(); i++)
					{
						currentList = (DragDropPriorityList) m_lists.elementAt(i);
						// If no list has the event's level, the previous source list is kept.
						if (currentList.getPriorityLevel() == e.getPriorityLevel())
						{
							m_lastListDraggedFrom = currentList;
							break;
						}
					}
					
					break;
				}
				
				case DragDropPriorityListEvent.ENTERED_DROP_ZONE:
				{
					DropTarget dropTarget = (DropTarget) e.getData();
				
					for (i = 0; i < m_lists.size(); i++)
					{
						// The drop target is matched by identity and must belong to one of the
						// group's lists, otherwise currentList stays null.
						if (((DragDropPriorityList) m_lists.elementAt(i)).getDropTarget() == dropTarget)
						{
							currentList = (DragDropPriorityList) m_lists.elementAt(i);
							break;
						}
					}
					
					m_currentDropZone = currentList.getPriorityLevel();
					break;
				}
				
				case DragDropPriorityListEvent.DRAG_AND_DROP_OCCURRED:
				{
					DragAndDropLabelVector droppedLabels = (DragAndDropLabelVector) e.getData();
					
					// If the list where the labels were dropped is the same list that they were dragged from then do nothing.
					if (droppedLabels.getPriorityLevel() != m_currentDropZone)
					{
						// Run the method in an invoke later block to allow the cursor in each of the lists to be reset to default before the method is run.
						SwingUtilities.invokeLater(new DragAndDropOccurred(droppedLabels, m_currentDropZone));
					}
					break;
				}
			}
		}
		
		/**
		 * Asks the vetoer whether a completed drag and drop is allowed and reverses it if not.
		 */
		private class DragAndDropOccurred implements Runnable
		{
			/**
			 * The Vector of {@link DragAndDropLabel}s that are affected by the current drag and drop action.
			 */
			private DragAndDropLabelVector m_draggedLabels;
			
			/**
			 * The priority level of the list that the labels were dropped onto.
			 */
			private int m_priority;

			/**
			 * Constructor.<br>
			 * @param draggedLabels the Vector of {@link DragAndDropLabel}s that are affected by the current drag and drop action.
			 * @param priority the priority level of the list that the labels were dropped onto.
			 */
			public DragAndDropOccurred(DragAndDropLabelVector draggedLabels, int priority)
			{
				// The drop level is captured now, so traversal events arriving before run do not
				// change the level passed to the vetoer.
				m_draggedLabels = draggedLabels;
				m_priority = priority;
			}
			
			/**
			 * Reverses the drag that just occurred.
			 */
			private void reverseLastBlock()
			{
				// Add all of the Vector of labels back into the list they were dragged from.
				DefaultListModel listModel = (DefaultListModel) m_lastListDraggedFrom.getModel();
				int i, j;
			
				for (i = 0; i < m_draggedLabels.size(); i++)
				{
					// Insert the current label in case-insensitive alphabetical order.
					boolean inserted = false;
					
					for (j = 0; j < listModel.size(); j++)
					{
						JLabel currentLabel = (JLabel) listModel.getElementAt(j);
						// The same case-insensitive rule as in moveSelection applies, with equal
						// texts placed after existing ones.
						if (currentLabel.getText().compareToIgnoreCase(m_draggedLabels.elementAt(i).getText()) > 0)
						{
							listModel.insertElementAt(m_draggedLabels.elementAt(i), j);
							inserted = true;
							break;
						}
					}
						
					if (!inserted)
						listModel.addElement(m_draggedLabels.elementAt(i));
				}
				
				// Find the list the labels were dropped onto and remove the items that were last added to it.
				for (i = 0; i < m_lists.size(); i++)
				{
					DragDropPriorityList currentList = (DragDropPriorityList) m_lists.elementAt(i);
					if (currentList.getPriorityLevel() == m_priority)
					{
						// Remove all of the last added elements from the specified DragDropPriorityList.
						DefaultListModel currentListModel = (DefaultListModel) currentList.getModel();
						DragAndDropLabelVector lastAddedItems = currentList.getLastAddedItems();
					
						for (j = 0; j < lastAddedItems.size(); j++)
							currentListModel.removeElement(lastAddedItems.elementAt(j));
							
						// The search stops at the first list found with the drop level.
						return;
					}
				}
			}
			
			/**
			 * Asks the vetoer whether the move is allowed and reverses it if it is not.
			 */
			public void run()
			{
				Vector draggedItems = new Vector();
				
				for (int i = 0; i < m_draggedLabels.size(); i++)
					draggedItems.addElement(m_draggedLabels.elementAt(i).getText());

				// The source level is read from m_lastListDraggedFrom when this runs, not when the
				// drop happened.
				if (!m_vetoer.isPriorityListChangeAllowed(m_lastListDraggedFrom.getPriorityLevel(), m_priority, draggedItems))
				{
					reverseLastBlock();
					((DefaultListSelectionModel) getList(m_currentlySelectedList).getSelectionModel()).clearSelection();
				}
				// The field is set directly rather than through setCurrentlySelectedList, so the
				// button enabled states are left as they were.
				m_currentlySelectedList = NO_LIST_SELECTED;
			}
		}
	}
}
