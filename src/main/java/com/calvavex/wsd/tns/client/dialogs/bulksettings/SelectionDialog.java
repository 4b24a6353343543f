/*
 * Shows a dialog that builds a list of devices or links, depending on the selection type given to
 * the constructor, and lets the user add and remove entries. Add opens a find dialog and sends
 * every ID not already listed to the database server command in one request. The server's reply
 * event is handed to the Swing event thread, which turns each returned item into a table entry.
 * The entries are appended to a master list, and a copy of that list is pushed into the table
 * model. Remove deletes the same model indices from both lists. After the dialog closes, callers
 * read getUserButtonChoice and getSelectionList.
 */
package com.calvavex.wsd.tns.client.dialogs.bulksettings;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.findnode.FindNodeDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetItemsPlusDeviceTypeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkExpandedInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.shelf.data.IPAddressStringComparator;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Listens to three sources: ButtonPanel presses (buttonFired), server replies (handleServerEvent)
 * and table selection changes (valueChanged).
 */
public class SelectionDialog extends BTDialog implements ButtonPanelListener,
        ServerEventHandler, ListSelectionListener {
    /**
     * One of these values is the selectionType argument. It picks the extra table columns, the
     * find-dialog search mode and the help topic, and it is passed as argument 0 to the resource
     * message patterns.
     */
    public static final int DEVICE_SELECTION = 0;
    public static final int LINK_SELECTION = 1;

    private BVCFrame m_frame;
    private ButtonPanel m_buttonPanel;
    private SelectionTableModel m_selectionTableModel;
    private JButton m_addButton;
    private JButton m_removeButton;
    /**
     * Master list of SelectionTableEntry objects in table-model order. The model holds a shallow
     * clone of it, so an index refers to the same entry in both only while every removal is
     * applied to both.
     */
    private Vector m_selectionTableList;
    private DatabaseInterface m_dbInterface;
    private JTableWithClickableHeader m_selectionTable;
    private TableSorter m_selectionTableSorter;
    private int m_selectionType = DEVICE_SELECTION;
    /**
     * OK closes the dialog only when the table has at least this many rows; otherwise a warning is
     * shown.
     */
    private int m_minimumSelectionSize = 1;
    // 0 = OK, 1 = Cancel
    private int m_userButtonChoice = 1;
    /**
     * Holds the selection type as argument 0 for MessageFormat, so the lead-in, title and
     * minimum-size warning resources can word themselves per type.
     */
    private Object[] m_contextMessageParams;

    /**
     * Needs frame.getServer() to supply the database command object, because item details are
     * fetched through it.
     */
    public SelectionDialog(BVCFrame frame, JDialog parent, int selectionType) {
        super(parent,
                "com.calvavex.wsd.tns.client.dialogs.bulksettings.SelectionDialogResource",
                true);

        m_frame = frame;
        m_selectionType = selectionType;
        m_selectionTableList = new Vector();

        // Instantiate interface to server
        m_dbInterface = (DatabaseInterface) m_frame.getServer().getServerCmdObj(
                "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        // buildComponents must run first, because valueChanged reads m_selectionTable and
        // m_removeButton. The null event is never read; the call only sets the initial Remove
        // state, disabled since the table starts empty.
        buildComponents();
        valueChanged(null);
    }

    /**
     * Lays out four grid rows: the lead-in label across three columns, the table, a filler plus
     * the Add and Remove buttons, and the OK/Cancel/Help panel across three columns.
     */
    private void buildComponents() {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        Container contentPane = getContentPane();
        contentPane.setLayout(layout);

        // Build lead-in
        cons.anchor = GridBagConstraints.EAST;
        cons.fill = GridBagConstraints.BOTH;
        cons.insets = new Insets(5, 5, 5, 5);
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.gridwidth = 3;
        m_contextMessageParams = new Object[] { new Integer(m_selectionType) };
        JLabel leadText = new JLabel(MessageFormat.format(
                getLocalString("leadinText"), m_contextMessageParams));

        layout.setConstraints(leadText, cons);
        contentPane.add(leadText);

        // Build title
        setTitle(MessageFormat.format(getLocalString("Title"),
                m_contextMessageParams));

        // Build table
        cons.gridy++;
        // Only the table row gets vertical weight, so it alone grows when the dialog is resized.
        cons.weighty = 1;

        Component table = buildTable();

        layout.setConstraints(table, cons);
        contentPane.add(table);

        // Build buttons
        cons.weighty = 0;
        cons.weightx = 1;
        cons.gridy++;
        cons.gridx = 0;
        cons.gridwidth = 1;

        // The filler takes weightx 1 while the two buttons get weightx 0, so the spare width goes
        // to the filler and pushes Add and Remove to the right.
        Box filler = Box.createHorizontalBox();

        layout.setConstraints(filler, cons);
        contentPane.add(filler);

        cons.gridx++;
        cons.weightx = 0;

        // Add runs addItems, which may start an asynchronous server request.
        m_addButton = new JButton(new AbstractAction(getLocalString("addButton")) {
            public void actionPerformed(ActionEvent e) {
                addItems();
            }
        });

        layout.setConstraints(m_addButton, cons);
        contentPane.add(m_addButton);

        cons.gridx++;
        m_removeButton = new JButton(new AbstractAction(getLocalString("removeButton")) {
            public void actionPerformed(ActionEvent e) {
                removeItems();
            }
        });

        layout.setConstraints(m_removeButton, cons);
        contentPane.add(m_removeButton);

        // Build button panel
        cons.gridx = 0;
        cons.gridy++;
        cons.weightx = 1;
        cons.gridwidth = 3;
        // Changing the shared Insets in place does not alter earlier components, because
        // GridBagLayout.setConstraints stores a clone of the constraints, insets included.
        cons.insets.bottom = 0;
        cons.insets.top = 0;
        cons.insets.left = 0;
        cons.insets.right = 0;

        Component buttonPanel = buildButtonPanel();

        layout.setConstraints(buttonPanel, cons);
        contentPane.add(buttonPanel);

        // Sizes the dialog to its components before positioning it relative to the parent, so the
        // position uses the final size.
        pack();
        DialogPosition.setPosition(this, getParent(), 10);
    }

    private JPanel buildButtonPanel() {
        m_buttonPanel = new ButtonPanel(this);

        return m_buttonPanel;
    }

    /**
     * Builds the table inside a scroll pane. The columns are name and type, followed by IP and MAC
     * for devices or speed and duplex for links.
     */
    private JScrollPane buildTable() {
        // Build the list of columns displayed depending upon what the table is
        // for.
        ArrayList columnNames = new ArrayList(4);

        columnNames.add(getLocalString("TableColumnName"));
        columnNames.add(getLocalString("TableColumnType"));

        switch (m_selectionType) {
        case DEVICE_SELECTION:
            columnNames.add(getLocalString("TableColumnIPAddr"));
            columnNames.add(getLocalString("TableColumnMACAddr"));
            break;

        case LINK_SELECTION:
            columnNames.add(getLocalString("TableColumnSpeed"));
            columnNames.add(getLocalString("TableColumnDuplex"));
            break;

        // Any other selection type gets only the two common columns.
        default:
            break;
        }

        // Create table model and initialize the data in it.
        m_selectionTableModel = new SelectionTableModel(columnNames);

        if (m_selectionType == DEVICE_SELECTION) {
            // Create column to comparator mapping
            HashMap comparatorMap = new HashMap(1);
            // Key 2 is the IP-address column, so sorting it uses IPAddressStringComparator instead
            // of plain string order.
            comparatorMap.put(new Integer(2), new IPAddressStringComparator());
            m_selectionTableSorter = new TableSorter(m_selectionTableModel,
                    comparatorMap);
        } else {
            m_selectionTableSorter = new TableSorter(m_selectionTableModel);
        }

        // The sorter sits between the model and the table, so view row numbers can differ from
        // model row numbers after sorting.
        m_selectionTable = new JTableWithClickableHeader(m_selectionTableSorter);

        // Header drag-reordering is switched off, so the columns keep their built order.
        m_selectionTable.getTableHeader().setReorderingAllowed(false);
        // Every selection change calls valueChanged, which enables or disables Remove.
        m_selectionTable.getSelectionModel().addListSelectionListener(this);
        m_selectionTable.setDefaultRenderer(Object.class,
                new TextCellRenderer());

        TableColumnModel colModel = m_selectionTable.getColumnModel();

        colModel.getColumn(0).setPreferredWidth(120);

        // Now configure the scrollpane with the newly created table as its
        // contents.
        JScrollPane tableScrollPane = new JScrollPane(m_selectionTable);

        // Makes the empty viewport area below the rows match the table background.
        tableScrollPane.getViewport().setBackground(m_selectionTable.getBackground());

        tableScrollPane.setPreferredSize(new Dimension(500, 300));

        return tableScrollPane;
    }

    /**
     * The indices come from ButtonPanel: 0 is OK, 1 is Cancel and 2 is Help. Any other index is
     * ignored.
     */
    public void buttonFired(int buttonIndex) {
        switch (buttonIndex) {
        case 0: // OK
            okClicked();
            break;

        case 1: // Cancel
            cancelClicked();
            break;

        case 2: // Help
            // Picks the help topic for the current selection type within one shared help section.
            String topicName = getLocalString((m_selectionType == DEVICE_SELECTION)
                    ? "IDS_HLP_Topic_Device"
                    : "IDS_HLP_Topic_Link");

            HelpUtil.callHelp(getLocalString("IDS_HLP_Section"), topicName);
            break;

        default:
            break;
        }
    }

    /**
     * Deletes the selected rows. For example, with view rows selected that map to model rows 1 and
     * 3, row 3 is removed before row 1, so row 1's index is still valid when its turn comes.
     */
    final void removeItems() {
        // Get the indices of the items to remove and convert them to the model
        // indices.
        int[] selectedRows = m_selectionTableSorter.translateRows(
                m_selectionTable.getSelectedRows());
        // Boxes the indices as Integers so Collections.sort with reverseOrder can order them from
        // highest to lowest.
        ArrayList selectedRowList = new ArrayList(selectedRows.length);

        for (int rowIndex = 0; rowIndex < selectedRows.length; rowIndex++) {
            selectedRowList.add(new Integer(selectedRows[rowIndex]));
        }

        // convert them to a list and sort in order from highest to lowest
        Collections.sort(selectedRowList, Collections.reverseOrder());

        // Work backwards, deleting the highest numbered items first. This is
        // because the table will adjust the indices of the rows as they are
        // deleted. By going from highest to lowest, then the indices will not
        // get
        // screwed up.
        Vector modelData = m_selectionTableModel.getModelData();
        Iterator rowIter = selectedRowList.iterator();

        while (rowIter.hasNext()) {
            Integer rowIndex = (Integer) rowIter.next();

            // The same index is removed from the model copy and from the master list, which keeps
            // the two aligned for later removals and for getSelectionList.
            modelData.removeElementAt(rowIndex.intValue());
            m_selectionTableList.removeElementAt(rowIndex.intValue());
            m_selectionTableModel.fireTableRowsDeleted(rowIndex.intValue(),
                    rowIndex.intValue());
        }

        // Drops any selection left over after the deletions.
        m_selectionTable.clearSelection();
    }

    /**
     * Lets the user pick more items. Nothing is fetched when the find dialog returns a null or
     * empty selection.
     */
    final void addItems() {
        // Show find node dialog to allow user to select new items.
        int searchFor = (m_selectionType == DEVICE_SELECTION)
                ? 5
                : 2;
        int searchOptions = 0;
        // The search mode passed to FindNodeDlg depends on the selection type, with one value for
        // devices and another for links. The search options are 0.
        FindNodeDlg findDialog = new FindNodeDlg(m_frame, this, true, null,
                searchFor, searchOptions);

        findDialog.show();

        // The selection is read once show() returns.
        Vector selectedItems = findDialog.getSelection();

        if (selectedItems != null && selectedItems.size() > 0) {
            retrieveItemDetails(selectedItems);
        }
    }

    /**
     * Starts the list afresh from the given IDs. The table itself changes only when the server's
     * reply is processed.
     */
    public void populateItems(Vector initialItems) {
        // Clear out any existing entries in the list held in memory
        m_selectionTableList.clear();

        if (initialItems != null && initialItems.size() > 0) {
            retrieveItemDetails(initialItems);
        }
    }

    /**
     * Collects the IDs that are neither already in the table nor earlier in the same request, and
     * asks the server for them in one call. For example, input [A, B, A] with A already listed
     * gives a request of [B].
     */
    private void retrieveItemDetails(Vector selectedItems) {
        // Iterate through the list and determine which items in the list need
        // to have information retrieved. Check to see that all itmes in the
        // vector
        // do not already have detailed data which would mean they have already
        // been retrieved.
        Vector retrievalList = new Vector();
        Iterator itemIter = selectedItems.iterator();

        while (itemIter.hasNext()) {
            // assume item will not be found in current list
            boolean matchFound = false;
            DRItemID itemID = (DRItemID) itemIter.next();
            Iterator modelIter = m_selectionTableList.iterator();

            while (modelIter.hasNext()) {
                SelectionTableEntry tableEntry = (SelectionTableEntry) modelIter.next();

                if (itemID.equals(tableEntry.m_itemInfo.getId())) {
                    // don't add it to retrieve list as old data matches
                    // requrired id.
                    matchFound = true;
                    break;
                }
            }

            // The contains check stops an ID that appears twice in the input from being requested
            // twice.
            if (!matchFound && !retrievalList.contains(itemID)) {
                retrievalList.add(itemID);
            }
        }

        // Now interrogate server if any items need to be retrieved.
        if (retrievalList.size() > 0) {
            // The busy state stays on until processItemsRetrieved clears it, or until the request
            // fails just below.
            setBusy(true);

            try {
                // The request is asynchronous, with this dialog as the handler. Results arrive
                // later through handleServerEvent.
                m_dbInterface.getItemsPlusDeviceType(retrievalList, this);
            } catch (ServerException e) {
                // On failure the error is only logged and the busy state is cleared, so the table
                // is left unchanged.
                if (getLogger().isEnabledFor(Level.ERROR)) {
                    getLogger().log(Level.ERROR,
                            "CustomDeviceSelectionStep.addTableNodeInformation - unable to get map details from server.",
                            e);
                }

                setBusy(false);
            }
        }
    }

    /**
     * Looks up the logger by the runtime class on every call.
     */
    private Logger getLogger() {
        return Logger.getLogger(getClass());
    }

    public int getUserButtonChoice() {
        return m_userButtonChoice;
    }

    private void cancelClicked() {
        m_userButtonChoice = 1;
        dispose();
    }

    /**
     * The choice is set to OK before the check. If the table has fewer rows than the minimum, the
     * warning is shown and the dialog stays open.
     */
    private void okClicked() {
        m_userButtonChoice = 0;

        // Check to see if we have the minimum acceptable amount of devices
        // chosen and display a message if not.
        if (m_selectionTable.getRowCount() < m_minimumSelectionSize) {
            OptionPane.showMessageDialog(this,
                    MessageFormat.format(m_resourceHandler.getString("SelectionMinimumWarning"),
                            m_contextMessageParams));
        } else {
            dispose();
        }
    }

    /**
     * Returns a new Vector of item IDs in master-list order. Rows removed through Remove are not
     * included.
     */
    public Vector getSelectionList() {
        Vector selectedItems = new Vector();
        Iterator selectionIter = m_selectionTableList.iterator();

        while (selectionIter.hasNext()) {
            SelectionTableEntry entry = (SelectionTableEntry) selectionIter.next();

            selectedItems.add(entry.m_itemInfo.getId());
        }

        return selectedItems;
    }

    /**
     * Server events may arrive off the Swing thread, so table updates are queued with invokeLater.
     * Event types other than DatabaseGetItemsPlusDeviceTypeEvent are ignored.
     */
    public void handleServerEvent(final ServerEvent ev) throws ServerException {
        if (ev instanceof DatabaseGetItemsPlusDeviceTypeEvent) {
            // Process the event contents and populate the table on the event
            // dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    processItemsRetrieved(ev);
                }
            });
        }
    }

    /**
     * Runs on the event thread. It appends one entry per node or link info in reply order, skips
     * other item types, then gives the model a fresh copy of the whole master list and clears the
     * busy state.
     */
    private void processItemsRetrieved(ServerEvent ev) {
        DatabaseGetItemsPlusDeviceTypeEvent getItemsEvent = (DatabaseGetItemsPlusDeviceTypeEvent) ev;
        Vector itemInfoList = getItemsEvent.getInfoList();
        Vector typeInfoList = getItemsEvent.getTypeInfoList();
        Vector linkList = new Vector();

        // Populate the table with the information retrieved.
        for (int itemIndex = 0; itemIndex < itemInfoList.size(); itemIndex++) {
            DRItemInfo itemInfo = (DRItemInfo) itemInfoList.get(itemIndex);
            SelectionTableEntry entry = null;

            // The device type is found by matching the item ID in the separate type list. If no ID
            // matches, m_typeDescription stays null.
            if (itemInfo instanceof DRNodeInfo) {
                entry = new SelectionTableDeviceEntry();

                // Search type info list for corresponding item id.
                Iterator typeIter = typeInfoList.iterator();

                while (typeIter.hasNext()) {
                    DatabaseGetItemsPlusDeviceTypeEvent.ItemDT typeDetails = (DatabaseGetItemsPlusDeviceTypeEvent.ItemDT) typeIter.next();

                    if (typeDetails.m_itemID.equals(itemInfo.getId())) {
                        // Store type information with this item entry.
                        ((SelectionTableDeviceEntry) entry).m_typeDescription = typeDetails.m_typeInfo.getName(true);
                        break;
                    }
                }
            } else if (itemInfo instanceof DRLinkInfo) {
                // Link entries are cast to DRLinkExpandedInfo later by the model, so their item
                // info must be of that kind.
                entry = new SelectionTableLinkEntry();

                linkList.add(entry);
            }

            // Entries are appended only to the master list here. The model sees them when
            // updateModelData copies the list below.
            if (entry != null) {
                entry.m_itemInfo = itemInfo;
                m_selectionTableList.add(entry);
            }
        }

        m_selectionTableModel.updateModelData(m_selectionTableList);
        setBusy(false);
    }

    /**
     * Remove is enabled exactly when at least one row is selected.
     */
    public void valueChanged(ListSelectionEvent selectionEvent) {
        if (m_selectionTable.getSelectedRowCount() == 0) {
            m_removeButton.setEnabled(false);
        } else {
            m_removeButton.setEnabled(true);
        }
    }

    /**
     * Base row record. Its subclass decides how the type, address and speed columns are read.
     */
    private abstract class SelectionTableEntry {
        // Hold generic item information for a table entry.
        DRItemInfo m_itemInfo = null;
    }

    /**
     * Device row. It also holds the type name taken from the server reply.
     */
    private class SelectionTableDeviceEntry extends SelectionTableEntry {
        // Store a description of the device type for display in the table.
        String m_typeDescription = null;
    }

    private class SelectionTableLinkEntry extends SelectionTableEntry {
        // Used to distinguish link entries from node entries.
        // No specific functionality required, just store item info as in
        // parent class.
    }

    /**
     * Read-only model over a copy of the master list. The column count comes from the name list
     * built in buildTable.
     */
    private class SelectionTableModel extends AbstractTableModel {
        /**
         * Stays null until the first updateModelData, and getRowCount reports 0 until then.
         */
        private Vector m_tableContents;
        private List m_columnNames;

        public SelectionTableModel(List columnNames) {
            m_tableContents = null;
            m_columnNames = columnNames;
        }

        public String getColumnName(int column) {
            return (String) m_columnNames.get(column);
        }

        public int getRowCount() {
            if (m_tableContents != null) {
                return m_tableContents.size();
            }

            return 0;
        }

        public int getColumnCount() {
            return m_columnNames.size();
        }

        /**
         * Builds each cell from the row's entry. Name comes from the node or expanded link display
         * name. The other columns differ for devices and links, and any column beyond 3 shows an
         * empty string.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object cellValue = null;
            SelectionTableEntry entry = (SelectionTableEntry) m_tableContents.get(rowIndex);

            // Interrogate table entry depending on the type of the device and
            // the type requested by the column index caller.
            switch (columnIndex) {
            case 0: // always name regardless of device type
                // An item that is neither a DRNodeInfo nor a DRLinkExpandedInfo leaves the name
                // cell null.
                if (entry.m_itemInfo instanceof DRNodeInfo) {
                    cellValue = ((DRNodeInfo) entry.m_itemInfo).getDisplayName();
                } else if (entry.m_itemInfo instanceof DRLinkExpandedInfo) {
                    cellValue = ((DRLinkExpandedInfo) entry.m_itemInfo).getDisplayName();
                }
                break;

            case 1: // type for node entries, media type for link entries
                if (entry instanceof SelectionTableDeviceEntry) {
                    cellValue = ((SelectionTableDeviceEntry) entry).m_typeDescription;
                } else if (entry instanceof SelectionTableLinkEntry) {
                    DRPortInfo[][] ports = getPortArray((SelectionTableLinkEntry) entry);

                    cellValue = DataStringizer.getMediaTypeForLinkAggregation(ports[0]
                            ,
                            ports[1]);
                }
                break;

            case 2: // IP Address for nodes and speed for links.
                // Only the first IP address is shown. When it is null, the localized NotApplicable
                // text is shown instead.
                if (entry instanceof SelectionTableDeviceEntry) {
                    cellValue = (((DRNodeInfo) entry.m_itemInfo).getIpAddressAt(0) != null)
                            ? ((DRNodeInfo) entry.m_itemInfo).getIpAddressAt(0).toString()
                            : m_resourceHandler.getString("NotApplicable");
                } else if (entry instanceof SelectionTableLinkEntry) {
                    // For example, if side 1's port has trunk ID 4 and side 2's port has trunk ID
                    // -1, the cell shows side 2's egress speed. If both sides have trunk IDs other
                    // than -1, or neither has a port, the aggregated speed of both port arrays is
                    // shown.
                    SelectionTableLinkEntry linkEntry = (SelectionTableLinkEntry) entry;
                    DRPortInfo[][] ports = getPortArray(linkEntry);

                    // If a port on either side isn't part of a trunk
                    // (trunk id -1), show that port's speed, else show the
                    // speed for the whole link.
                    if (((DRLinkExpandedInfo) linkEntry.m_itemInfo).getConnection1ExpandedInfo().getPortInfo() != null
                            && ((DRLinkExpandedInfo) linkEntry.m_itemInfo).getConnection1ExpandedInfo().getPortInfo().getTrunkID() == -1) {
                        cellValue = DataStringizer.getEgressSpeedForPort(((DRLinkExpandedInfo) linkEntry.m_itemInfo).getConnection1ExpandedInfo().getPortInfo(),
                                false);
                    } else if (((DRLinkExpandedInfo) linkEntry.m_itemInfo).getConnection2ExpandedInfo().getPortInfo() != null
                            && ((DRLinkExpandedInfo) linkEntry.m_itemInfo).getConnection2ExpandedInfo().getPortInfo().getTrunkID() == -1) {
                        cellValue = DataStringizer.getEgressSpeedForPort(((DRLinkExpandedInfo) linkEntry.m_itemInfo).getConnection2ExpandedInfo().getPortInfo(),
                                false);
                    } else {
                        cellValue = DataStringizer.getSpeedForLinkAggregation(ports[0]
                                ,
                                ports[1]);
                    }
                }

                break;

            case 3: // MAC address for nodes and duplex mode for links
                if (entry instanceof SelectionTableDeviceEntry) {
                    // Only the first MAC address of the node is shown, passed through as returned.
                    cellValue = ((DRNodeInfo) entry.m_itemInfo).getMacAddressAt(0);
                } else if (entry instanceof SelectionTableLinkEntry) {
                    DRPortInfo[][] ports = getPortArray((SelectionTableLinkEntry) entry);

                    cellValue = DataStringizer.getDuplexModeForLinkAggregation(ports[0]
                            ,
                            ports[1]);
                }
                break;

            default:
                cellValue = "";
                break;
            }

            return cellValue;
        }

        /**
         * Returns one port array per side of the link. A side with aggregation info gets its full
         * port array; otherwise it gets a one-element array holding that connection's single port,
         * which may be null. For example, side 1 aggregated over three ports gives ports[0].length
         * 3, while a plain side 2 gives ports[1] = {port}.
         */
        private DRPortInfo[][] getPortArray(SelectionTableLinkEntry entry) {
            // Create 2 element array of drport info arrays - one for each side
            // of the link.
            DRPortInfo[][] ports = new DRPortInfo[2][1];

            if (((DRLinkExpandedInfo) entry.m_itemInfo).getConnection1PortAggregationInfo() != null) {
                ports[0] = ((DRLinkExpandedInfo) entry.m_itemInfo).getConnection1PortAggregationInfo().getPorts();
            } else {
                ports[0][0] = ((DRLinkExpandedInfo) entry.m_itemInfo).getConnection1ExpandedInfo().getPortInfo();
            }

            if (((DRLinkExpandedInfo) entry.m_itemInfo).getConnection2PortAggregationInfo() != null) {
                ports[1] = ((DRLinkExpandedInfo) entry.m_itemInfo).getConnection2PortAggregationInfo().getPorts();
            } else {
                ports[1][0] = ((DRLinkExpandedInfo) entry.m_itemInfo).getConnection2ExpandedInfo().getPortInfo();
            }

            return ports;
        }

        /**
         * Keeps a shallow clone, so later additions to the master list stay hidden until the next
         * call, while the entry objects themselves are shared. Every row is redrawn afterwards.
         */
        public void updateModelData(Vector updatedContents) {
            m_tableContents = (Vector) updatedContents.clone();

            fireTableDataChanged();
        }

        /**
         * Returns the internal vector itself rather than a copy, so removeItems' deletions change
         * the model's rows directly.
         */
        public Vector getModelData() {
            return m_tableContents;
        }
    }
}
