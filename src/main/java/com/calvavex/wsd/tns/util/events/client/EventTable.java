package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.client.events.EventClientToolkit;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableHeaderClickListener;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * An Event display panel. It offers the ability to resize columns, sort
 * columns, click on an event to see the solution and right-click to obtain
 * a menu of possible actions on selected events.
 */

class EventTable extends JTableWithClickableHeader implements 
						EventSelector, EventListListener {

	// The listeners for the event selector interface
	private Vector m_listeners = new Vector();
	// The first time the table is updated we fit the columns
	private boolean m_firstUpdate = true;
	// Displayable info
	EventDisplayInfo m_displayInfo;
	private TableColumn m_ackColumn;
	// Marks grouped and single events in the description column
	private TableCellRenderer m_groupedRenderer;
	private static ResourceBundle s_bundle = EventBrowser.getResBundle();
	//GUI user preferences
	private ApplicationGuiStickySettings m_appGuiSet = ApplicationGuiStickySettings.getMapSettings();
	//constants
	private static final String EVENT_TABLE_SORT_FIELD = "sortField";
	private static final String EVENT_TABLE_SORT_ASC = "sortAscending";
	
	/**
	 * Initializer 
	 * @param model - the event table model
	 * @param displayInfo - Displayable information about an event
	 */
	public EventTable(EventTableModel model, 
				EventDisplayInfo displayInfo) {
		super(model);
		model.addEventListListener(this);
		m_displayInfo = displayInfo;


		// Renderers are picked by column class. Each Class is looked up once and cached in a
		// static field. Object is the fallback for any column class without its own renderer.
		setDefaultRenderer(dateClass == null ? dateClass = classForName("java.util.Date") : dateClass, new TableDateRenderer());
		setDefaultRenderer(objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass, new TextCellRenderer());
		setDefaultRenderer(booleanClass == null ? booleanClass = classForName("java.lang.Boolean") : booleanClass	, new DeletedCellRenderer());
		setDefaultRenderer(severityClass == null ? severityClass = classForName("com.calvavex.wsd.tns.util.events.middleware.Severity") : severityClass
					, new SeverityCellRenderer());
		m_groupedRenderer = new GroupedEventCellRenderer(model);


		setShowHorizontalLines(false);
		setShowVerticalLines(false);

		// Set width of table
		setPreferredScrollableViewportSize(new Dimension(475, 200));

		addMouseListeners();
		addTableHeaderListener();

		// Widths come from the display info and are applied before auto-resize is turned off, so
		// they are kept as set and not spread across the viewport.
		setColumnWidths();
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);		
		
		// Passing null unregisters the table from the Swing tooltip manager, so no cell tooltips
		// are shown.
		setToolTipText(null);
	}
		
	/**
	 * Copy constructor
	 * @param tableToCopy - the source event table
	 */
	EventTable(EventTable tableToCopy) {
		// The copy shares the same model and display info. It registers itself as a further
		// EventListListener on that model.
		this((EventTableModel) tableToCopy.getModel(), 
					tableToCopy.m_displayInfo);
	}

	/**
	 * Get the column with the specified identifier (name)
	 * @param identifier - the name of the column to be found
	 * @return the column found
	 */
	private TableColumn findColumn(String identifier) {
		
		// Matches on the model's column name, then maps the model index to the view column.
		// Returns null if the name is unknown or the column has been removed from the column
		// model.
		for (int i=0; i<getModel().getColumnCount(); i++) {
			String modelColumnName = getModel().getColumnName(i);
			if (modelColumnName.equals(identifier)) {
				for (int j = 0; j < getColumnModel().getColumnCount(); j++) {
					if (getColumnModel().getColumn(j).getModelIndex() == i) {
						return getColumnModel().getColumn(j);
					}
				}
				return null;
			}
		}

		return null;
	}

	/**
	 * Set the width of all columns
	 */
	public void setColumnWidths() {
		m_displayInfo.setTableColumnWidths(this);
	}

	/**
	* Restore all previously stored settings from the discStorage 
	*/
	protected void restoreSettings() {
		// Sort fields and their ascending flags are stored as parallel arrays, and index i in both
		// describes one field. Entries past the SortBy maximum are dropped: 5 stored with a
		// maximum of 3 keeps the first 3.
		String [] sortFields = m_appGuiSet.getStringArray((eventTableClass == null ? eventTableClass = classForName("com.calvavex.wsd.tns.util.events.client.EventTable") : eventTableClass), EVENT_TABLE_SORT_FIELD, " ");
		boolean [] sortAsc = m_appGuiSet.getBooleanArray((eventTableClass == null ? eventTableClass = classForName("com.calvavex.wsd.tns.util.events.client.EventTable") : eventTableClass), EVENT_TABLE_SORT_ASC, true);
        SortBy sb = new SortBy();
        int len = (sortFields.length < sb.getMaxSortFields())?sortFields.length:sb.getMaxSortFields();
        for (int i = 0; i < len; i++) {
            sb.addSortField(sortFields[i],sortAsc[i]);      
        }
		getEventTableModel().setSortByPolicy(sb);
	}
	/**
	* Save all previously stored settings to the discStorage 
	*/
	protected void saveSettings() {
		m_displayInfo.saveTableColumnWidths(this, m_appGuiSet);
		SortBy sb = getEventTableModel().getSortBy();
		int numSortFields = sb.getNumFields();
		String [] sortFields = new String[numSortFields];
		boolean [] sortAsc = new boolean[numSortFields];
		for (int i = 0; i < numSortFields; i++) {
		    // Written in the same order and with the same " " separator that restoreSettings reads
		    // back.
		    sortFields[i] = new String(sb.getField(i));
		    sortAsc[i] = sb.getAscending(i);
		}
		m_appGuiSet.setStringArray((eventTableClass == null ? eventTableClass = classForName("com.calvavex.wsd.tns.util.events.client.EventTable") : eventTableClass), EVENT_TABLE_SORT_FIELD, sortFields, " ");
		m_appGuiSet.setBooleanArray((eventTableClass == null ? eventTableClass = classForName("com.calvavex.wsd.tns.util.events.client.EventTable") : eventTableClass), EVENT_TABLE_SORT_ASC, sortAsc);
		m_appGuiSet.saveProperties();
	}
	

	/**
	 * For the first update, resize columns to fit table size
	 */
	public void tableChanged(TableModelEvent ev) {
		super.tableChanged(ev);

		// A first row of HEADER_ROW signals a structure change, which rebuilds the columns. The
		// setup below must then run again.
		if (m_firstUpdate ||
			ev.getFirstRow() == TableModelEvent.HEADER_ROW) {

			// Update for the first time and set up the columns...
			m_firstUpdate = false;

			// The deleted-flag column is found by its localized header. It gets a blank header so
			// it shows only its cell renderer.
			TableColumn ackColumn = findColumn(ResourceFormatter.get(s_bundle, "EventDeleted"));
			if (ackColumn != null)
				ackColumn.setHeaderValue(" ");
			sizeColumnsToFit(-1);
		}

		// Get rid of the selection when the table is completely updated
		if (ev.getType() == TableModelEvent.UPDATE &&
			getModel().getRowCount() == 0) {
			// An update that leaves no rows would otherwise keep stale selected indexes.
			getSelectionModel().clearSelection();
		}
	}

	/**
	 * The description column shows whether each event is a group while the list is grouped.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (getColumnName(column).equals(getEventTableModel().getFieldName(Event.DESCRIPTION))) {
			return m_groupedRenderer;
		}
		return super.getCellRenderer(row, column);
	}

	/**
	 * Forget the removed "acknowledged" column before the columns are
	 * recreated from the model
	 */
	public void createDefaultColumnsFromModel() {
		// Rebuilding the columns makes a held ack column stale. Clearing it lets eventListChanged
		// find the new one.
		m_ackColumn = null;
		super.createDefaultColumnsFromModel();
	}

	/**
	 * Attach a mouse listener so we can explain an event on double clicks
	 * and pop up menus on right mouse clicks
	 */
	private void addMouseListeners() {
		addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
				// Check for double-clicking
				if (e.getClickCount() == 2) {
					int[] selected = getSelectedRows();

					// A double-click acts only on a clicked row that is already part of the
					// selection. rowAtPoint gives -1 below the last row.
					if (selected != null && selected.length > 0) {
						// User double-clicked over a row
						int row = rowAtPoint(e.getPoint());

						if (row != -1) {
							boolean foundEvent = false;
							
							Event event = getEventTableModel().getEventAt(row);
							
							// Get the index of the event from the selected indexes
							int indexEvent = 0;
							// Locates the clicked event among the selected events. The cast below
							// throws ClassCastException unless the display info is a
							// DefaultEventDisplayInfo.
							for (int i = 0; i < selected.length && !foundEvent; i++) {
								if (event.equals(getSelectedEvents()[i])) {
									foundEvent = true;
									indexEvent = i;
								}
							}								
	
							if (foundEvent)  {
								EventClientToolkit.explain(((DefaultEventDisplayInfo)m_displayInfo).getParentFrame(), getSelectedEvents()[indexEvent].getSource());
							}
						}
					}
				}
			}

            public void mouseReleased(MouseEvent e) {
				// The popup is shown only when the release is the platform's popup trigger.
				if (!e.isPopupTrigger()) {
					return;
				}

				// See if we need to change the current selection...
				int row = rowAtPoint(e.getPoint());
				//Only does not reset the selection if already selected 
				//otherwise selected row is new row
				if (row != -1 && !getSelectionModel().isSelectedIndex(row)) {
					// Reset current selection to this row
					getSelectionModel().clearSelection();
					// Right-clicking an unselected row makes it the only selection. Right-clicking
					// a selected row keeps the whole selection for the menu.
					getSelectionModel().setSelectionInterval(row, row);
				}

				Event[] selectedEvents = getSelectedEvents();
				// Null or empty when there are no selected rows or the model is empty. No menu is
				// shown then.
				if (selectedEvents == null || selectedEvents.length == 0) {
					return;
				}

				JPopupMenu popup = m_displayInfo.getPopupMenu();

				// OK, pop up a menu with all the stuff on it
				popup.show(EventTable.this, e.getX(), e.getY());
            }
        });
	}

	/**
	 * Listen for clicking on the table header. We have to keep track of
	 * whether or not the shift key is being pressed in order to allow
	 * for multiple sorting fields.
	 */
	private void addTableHeaderListener() {
		addTableHeaderClickListener(new TableHeaderClickListener() {
			public void tableHeaderClicked(MouseEvent e, int modelIndex, int colIndex) {
				// Ignore clicks while we're updating
				if (getEventTableModel().isUpdating()) {
					// Header clicks during an update would change the sort order while the list is
					// being built.
					return;
				}

				if (e.getClickCount() == 1 && modelIndex != -1) {
					// Shift-click appends a further sort field. A plain click makes this column
					// the only sort field.
					int shiftPressed = e.getModifiers() & MouseEvent.SHIFT_MASK;
					if (shiftPressed != 0) {
						getEventTableModel().addSortField(modelIndex);
					}
					else {
						getEventTableModel().setSortField(modelIndex);
					}

					// Resort table
					getEventTableModel().update();
				}
			}
		});
	}
	
	/**
	 * Get our table model as the EventTableModel to save ourselves a lot
	 * of casting
	 * @return the event table model
	 */
	public EventTableModel getEventTableModel() {
		return (EventTableModel) getModel();
	}

	/**
	* Determine which events the user has selected
	* @return array of selected events
	*/
	public Event [] getSelectedEvents() {
		int [] rows = getSelectedRows();

		if (rows == null) {
			return null;
		}

		int numEvents = getModel().getRowCount();
		if (numEvents == 0) {
			return null;
		}

		Vector temp = new Vector();
		for (int i=0; i<rows.length; i++) {
			// Skip selected rows that are beyond the current number of events
			if (rows[i] < numEvents) {
				temp.addElement(getEventTableModel().getEventAt(rows[i]));
			}
		}

		Event [] events = new Event[temp.size()];
		temp.copyInto(events);
		return events;
	}

	// ================  Implementation of EventSelector 	====================
	/**
	* Whenever needed, clear an event selection
	*/
	public void clearEventSelection() {
		clearSelection();
	}

	/**
	 * Get the first selected index
	 * @return The first selected index.
	 */
	public int getFirstSelectedIndex() {
		return getSelectionModel().getMinSelectionIndex();
	}

	/**
	 * Get the last selected index
	 * @return The last selected index.
	 */
	public int getLastSelectedIndex() {
		// With nothing selected this returns the row count, one past the last row, not -1 as
		// getFirstSelectedIndex does.
		int ret = getSelectionModel().getMaxSelectionIndex();
		if (ret == -1) {
			ret = getRowCount();
		}

		return ret;
	}

	/**
	 * Select the specified index and scroll into view.
	 * @param index desired selection
	 */
	public void selectIndex(int index) {
		getSelectionModel().clearSelection();
		// An index of -1 only clears the selection.
		if (index != -1) {
			getSelectionModel().setSelectionInterval(index, index);

			// Scroll into view
			scrollRectToVisible(getCellRect(index, 0, true));
		}
	}

	// Keep the current selection when the right mouse button is used over
	// an already selected row, and ignore right button drags
	// ===========================================================================

	protected void processMouseEvent(MouseEvent e) {
		// A right-button event over a selected row that is not a popup trigger is consumed, and
		// the mouse listeners never see it. This keeps the selection. Popup triggers always pass
		// through to mouseReleased.
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
			if (!e.isPopupTrigger()) {
				int row = rowAtPoint(e.getPoint());
				int[] selected = getSelectedRows();
				if (selected != null) {
					for (int i=0; i<selected.length; i++) {
						if (selected[i] == row) {
							e.consume();
							return;
						}
					}
				}
			}
		}

		super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		// Right-button drags are swallowed so they cannot extend the selection.
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
			e.consume();
			return;
		}
		super.processMouseMotionEvent(e);
	}

	/**
	 * Override valueChanged so we can notify the event selector listeners
	 */
	public void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);

		if (m_listeners != null) {
			Enumeration en = m_listeners.elements();
			while (en.hasMoreElements()) {
				EventSelectorListener l = (EventSelectorListener)
											en.nextElement();
				l.eventSelectionChanged(this);
			}
		}
	}

	/**
	 * Hook up a listener for our events
	 */
	public void addEventSelectorListener(EventSelectorListener l) {
		m_listeners.addElement(l);
	}

	/**
	 * Remove the listener for our events
	 */
	public void removeEventSelectorListener(EventSelectorListener l) {
		m_listeners.removeElement(l);
	}
	/**
	 * Handle notifications from the event list
	 */
	public void eventListChanged(EventListEvent event) {
		// Type codes not listed here are ignored.
		switch (event.getType()) {
			case EventListEvent.ERROR:
				OptionPane.showMessageDialog(getParent(),
							event.getError(),
							OptionPane.ERROR_MESSAGE);
				break;

			case EventListEvent.UPDATE_START:
				boolean wantAckColumnInList = 
							(getEventTableModel().getFilter().getShowDeleted() ||
							 !getEventTableModel().getFilter().getShowVisible());
				// The ack column is wanted when deleted events are shown or visible ones are
				// hidden. A non-null m_ackColumn means the column is currently removed and held
				// here.
				if (m_ackColumn != null && wantAckColumnInList) {
					// Re-add the removed ack column and move to
					// the front of the table - otherwise it will be last
					// as saved in the column model
					getColumnModel().addColumn(m_ackColumn);
					// addColumn appends at the end, so the column is moved back to the front.
					getColumnModel().moveColumn(
									getColumnModel().getColumnCount() - 1, 0);
					m_ackColumn = null;
				}

				// If we don't want the ack column in the list, remove it
				if (m_ackColumn == null && !wantAckColumnInList) {
					// Need to remove the ack column from the list
					m_ackColumn = findColumn(ResourceFormatter.get(s_bundle, "EventDeleted"));
					getColumnModel().removeColumn(m_ackColumn);
				}
				break;

			case EventListEvent.OPERATION_INTERRUPTED:

				// Interruption to building event list
				if (OptionPane.showConfirmDialog(
						getParent(),
						ResourceFormatter.get(s_bundle, "OperationInterrupted"),
						0) == 0) {

					// Restart building the event list
					getEventTableModel().update();
				}
				
				break;

			case EventListEvent.MAX_SIZE_REACHED:
				OptionPane.showMessageDialog(
						getParent(),
						ResourceFormatter.get(s_bundle, "MaxDisplayableEventsReached"));
				break;

			case EventListEvent.EVENT_DOES_NOT_EXIST:

				// The event no longer exists
				if (OptionPane.showConfirmDialog(
						getParent(),
						ResourceFormatter.get(s_bundle, "EventDoesNotExist"),
						0) == 0) {

					// Restart building the event list
					getEventTableModel().update();
				}
				
				break;

			case EventListEvent.EVENTS_ADDED:

				// Events were removed from the display, drop them from the selection
				getSelectionModel().removeSelectionInterval(event.getStartRow(), event.getEndRow());
				break;
		}
	}
    // Class lookup helper for the cached class references below
    static Class classForName(String className) {
      try {
        return Class.forName(className);
      } catch(ClassNotFoundException cnfe) {
        // A missing class becomes an Error, not a checked exception.
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    static Class dateClass, objectClass, booleanClass, severityClass, eventTableClass;
}
