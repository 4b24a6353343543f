/*
 * Wizard step in which the user builds a table of devices. The table is seeded from the wizard's
 * selection, extended through a node-finder dialog and trimmed by removing selected rows. Adding
 * is a two-stage asynchronous exchange. New IDs go to the database command for node and type
 * details, and those replies become entries and trigger a supported-status request. Only that
 * second reply refreshes the table model and clears the busy state. m_selectionTableList is the
 * master list and the model holds a copy taken at each refresh. checkFields hands only supported
 * device IDs back to the wizard.
 */
package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.client.dialogs.findnode.FindNodeDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetItemsPlusDeviceTypeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface;
import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisCheckSupportedStatusEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.DeviceSupportIfc;
import com.calvavex.wsd.tns.shelf.data.IPAddressStringComparator;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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
 * The step handles both kinds of server reply itself and also listens to the table's selection
 * model.
 */
public class CustomDeviceSelectionStep extends PrioritisationWizardStep
                                       implements ServerEventHandler, PrioritisationEventHandler, ListSelectionListener
{
    private static Logger s_logger = Logger.getLogger(CustomDeviceSelectionStep.class.getName());

    private PrioritisationWizard m_wizard = null;

    private DeviceSelectionTableModel m_devSelectionTableModel = null;
    private JTableWithClickableHeader m_devSelectionTable = null;
    private TableSorter m_devSelectionTableSorter = null;
    /**
     * Master list of SelectionTableEntry objects in arrival order. Entries are appended when
     * database details arrive and removed by row index in removeDevice, which relies on the
     * model's copy having the same order.
     */
    private Vector m_selectionTableList = new Vector();

    /**
     * Kept as a field so valueChanged can enable it only while rows are selected.
     */
    private AbstractAction m_removeAction = null;

    /**
     * Null until startActions first runs; it and the three interfaces below are looked up together
     * at that point.
     */
    private ServerSession m_serverSession = null;
    private DeviceTypesInterface m_deviceTypeInterface = null;
    private PriorityAnalysisInterface m_qosInterface = null;
    private DatabaseInterface m_dbInterface = null;

    /**
     * Scratch list of supported device IDs, cleared and refilled on each checkFields call.
     */
    private Vector m_deviceSelectionList = new Vector();

    public CustomDeviceSelectionStep(PrioritisationWizard wizard,
                                     ResourceBundle       bundle,
                                     String               title,
                                     String               description,
                                     ImageIcon            icon)
    {
        super(bundle,
              title,
              description,
              icon,
              1);

        m_wizard = wizard;

        createActionPanel();
    }

    // ******************************************************************************************************

    private void createActionPanel()
    {
        // Disabling the action around addDevice greys the button during the call. It is re-enabled
        // afterwards unless addDevice throws.
        JButton addButton = new JButton(new AbstractAction(m_bundle.getString("IDS_BTN_PRIOWIZARD_CustomDev_Add"))
        {
            public void actionPerformed(ActionEvent e)
            {
                setEnabled(false);
                addDevice();
                setEnabled(true);
            }
        });

        m_removeAction = new AbstractAction(m_bundle.getString("IDS_BTN_PRIOWIZARD_CustomDev_Remove"))
        {
            public void actionPerformed(ActionEvent e)
            {
                setEnabled(false);
                removeDevice();
                setEnabled(true);
                // Null is accepted because valueChanged ignores its argument. Since removeDevice
                // clears the selection, this call normally disables the action again right after
                // the setEnabled(true) above.
                valueChanged(null);
            }
        };

        // Starts disabled because no row is selected yet.
        m_removeAction.setEnabled(false);
        JButton removeButton = new JButton(m_removeAction);

        Component devSelectionTable = buildDeviceSelectionTable();

        JPanel stepPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();

        stepPanel.setLayout(layout);
        cons.insets = new Insets(5, 5, 5, 5);
        cons.anchor = GridBagConstraints.EAST;

        // The same constraints object is reused for every component. Insets, anchor and fill BOTH
        // carry over, and only the fields changed below differ per component.
        cons.fill = GridBagConstraints.BOTH;
        cons.gridx = 0;
        cons.gridy = 0;
        // The table spans all three columns and takes all extra vertical space through weighty 1.
        cons.gridwidth = 3;
        cons.weighty = 1;
        stepPanel.add(devSelectionTable, cons);

        cons.gridx = 0;
        cons.gridy = 1;
        cons.weighty = 0;
        // The empty box takes all extra horizontal width, which pushes the two buttons to the
        // right. Its weighty of 0 also carries over to the buttons.
        cons.weightx = 1;
        cons.gridwidth=1;
        Box fillBox = Box.createHorizontalBox();
        stepPanel.add(fillBox, cons);

        cons.gridx = 1;
        cons.gridy = 1;
        cons.weightx = 0;
        stepPanel.add(addButton, cons);

        cons.gridx = 2;
        cons.gridy = 1;
        stepPanel.add(removeButton, cons);

        setActionPanel(stepPanel);
    }

    // ******************************************************************************************************

    private Component buildDeviceSelectionTable()
    {
        // Set up the table
        ArrayList columnNames = new ArrayList(4);
        columnNames.add(m_bundle.getString("IDS_COL_PRIOWIZARD_CustomDev_Name"));
        columnNames.add(m_bundle.getString("IDS_COL_PRIOWIZARD_CustomDev_DeviceType"));
        columnNames.add(m_bundle.getString("IDS_COL_PRIOWIZARD_CustomDev_IPAddr"));
        columnNames.add(m_bundle.getString("IDS_COL_PRIOWIZARD_CustomDev_Supported"));

        m_devSelectionTableModel = new DeviceSelectionTableModel(this, columnNames);
        HashMap comparatorMap = new HashMap(1);
        // Index 2 is the IP address column (ADDRESS in the model), so sorting that column uses
        // IPAddressStringComparator instead of the sorter's default ordering.
        comparatorMap.put(new Integer(2), new IPAddressStringComparator());

        // The table views the model through the sorter. View row numbers must therefore be
        // translated before indexing the model, as removeDevice does.
        m_devSelectionTableSorter = new TableSorter(m_devSelectionTableModel, comparatorMap);
        m_devSelectionTable = new JTableWithClickableHeader(m_devSelectionTableSorter);
        // Columns cannot be dragged, so their on-screen order stays name, type, address,
        // supported.
        m_devSelectionTable.getTableHeader().setReorderingAllowed(false);
        m_devSelectionTable.getSelectionModel().addListSelectionListener(this);
        TextCellRenderer cellRenderer = new TextCellRenderer();
        TableColumnModel colModel = m_devSelectionTable.getColumnModel();

        for (int i = 0; i < columnNames.size(); ++i)
        {
            colModel.getColumn(i).setCellRenderer(cellRenderer);
        }

        JScrollPane tableScrollPane = new JScrollPane(m_devSelectionTable);
        tableScrollPane.getViewport().setBackground(m_devSelectionTable.getBackground());

        return tableScrollPane;
    }

    // ******************************************************************************************************

    public void startActions()
    {
        // The lookups happen only on the first call, and later calls reuse the session and
        // interfaces. The wizard frame must be a BVCFrame or the cast fails.
        if (m_serverSession == null)
        {
            m_serverSession = ((BVCFrame)m_wizard.getFrame()).getServer();
            m_deviceTypeInterface = (DeviceTypesInterface)m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesSrvCommand");
            m_qosInterface = (PriorityAnalysisInterface)m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand");
            m_dbInterface = (DatabaseInterface)m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
        }

        // Each call re-submits the wizard's selected devices. IDs already in the table are skipped
        // by addTableNodeInformation, so repeated calls fetch only new ones.
        addTableNodeInformation(m_wizard.getDeviceSelection().getSelectedDevices());
    }

    // ******************************************************************************************************

    public void valueChanged(ListSelectionEvent selectionEvent)
    {
        // The argument is ignored, so this can also be called with null to resync the remove
        // action with the current selection.
        if (m_devSelectionTable.getSelectedRowCount() == 0)
        {
            m_removeAction.setEnabled(false);
        }
        else
        {
            m_removeAction.setEnabled(true);
        }
    }

    // ******************************************************************************************************

    public boolean checkFields()
    {
        // Starts false, so a null or empty model falls straight through to the warning message.
        boolean checkPassed = false;
        Vector modelData = m_devSelectionTableModel.getModelData();
        m_deviceSelectionList.clear();

        if ((modelData != null) && (modelData.size() > 0))
        {
            for (Iterator modelIter = modelData.iterator(); modelIter.hasNext(); )
            {
                SelectionTableEntry entry = (SelectionTableEntry)modelIter.next();

                // Only entries whose status equals SUPPORTED count; AGENT_UPDATE,
                // LICENSE_REQUIRED, other values and a missing status are all left out. For
                // example, rows with SUPPORTED, LICENSE_REQUIRED and no status give a one-ID list,
                // and the check passes.
                if (DeviceSupportIfc.SUPPORTED.equals(entry.m_isSupported))
                {
                    m_deviceSelectionList.add(entry.m_nodeInfo.getId());
                }
            }

            if (m_deviceSelectionList.size() == 0)
            {
                checkPassed = false;
            }
            else
            {
                // The wizard's selection is replaced with the supported IDs and then pushed to the
                // server, in that order, before the step reports success.
                m_wizard.getDeviceSelection().setSelectedDevices(m_deviceSelectionList);
                m_wizard.updateServerDeviceSelection();

                checkPassed = true;
            }
        }

        if (!checkPassed)
        {
            OptionPane.showMessageDialog(m_wizard.getFrame(),
                                         m_bundle.getString("IDS_MSG_PRIOWIZARD_CustomDevNoSupportedDevs"));
        }

        return checkPassed;
    }

    // ******************************************************************************************************

    final void addDevice()
    {
        // Shows the node finder for the wizard frame and returns its chosen items; a null or empty
        // result adds nothing.
        Vector selectedItems = FindNodeDlg.getSelectedObjects((BVCFrame)m_wizard.getFrame(),
                                                              getActionPanel(),
                                                              false,
                                                              null,
                                                              null,
                                                              null);

        if ((selectedItems != null) && (selectedItems.size() > 0))
        {
            addTableNodeInformation(selectedItems);
        }
    }

    // ******************************************************************************************************

    final void removeDevice()
    {
        m_devSelectionTable.getSelectionModel();
        // The selected rows are view indices in the sorted table. translateRows maps them to model
        // indices, which are also the indices into m_selectionTableList.
        int selectedRows[] = m_devSelectionTableSorter.translateRows(m_devSelectionTable.getSelectedRows());
        ArrayList selectedRowList = new ArrayList(selectedRows.length);

        for (int rowIndex = 0; rowIndex < selectedRows.length; ++rowIndex)
        {
            selectedRowList.add(new Integer(selectedRows[rowIndex]));
        }

        // Remove from the highest index down so earlier removals don't shift later ones
        Collections.sort(selectedRowList, Collections.reverseOrder());

        // For example, with model rows 1 and 3 selected, row 3 is removed first and then row 1.
        // Removing 1 first would shift the old row 3 to index 2 and delete the wrong entry.
        Vector modelData = m_devSelectionTableModel.getModelData();

        for (Iterator rowIter = selectedRowList.iterator(); rowIter.hasNext(); )
        {
            Integer rowIndex = (Integer)rowIter.next();

            // Both lists are cut at the same index, which lines up because the model's list is a
            // copy of the master list taken at the last refresh.
            modelData.removeElementAt(rowIndex.intValue());
            m_selectionTableList.removeElementAt(rowIndex.intValue());

            // One deletion event per row, fired right after each removal, keeps the reported index
            // valid for the table's current contents.
            m_devSelectionTableModel.fireTableRowsDeleted(rowIndex.intValue(), rowIndex.intValue());
        }

        // Clearing the selection leaves no selected indices pointing at rows that have shifted.
        m_devSelectionTable.clearSelection();
    }

    // ******************************************************************************************************

    private void addTableNodeInformation(Vector mapItemIDList)
    {
        Vector retrievalList = new Vector();

        // Each incoming ID is compared against the whole master list, so the cost grows with both
        // sizes; only IDs not yet present are requested.
        for (Iterator itemIter = mapItemIDList.iterator(); itemIter.hasNext(); )
        {
            boolean matchFound = false;
            DRMapItemID itemID = (DRMapItemID)itemIter.next();

            for (Iterator modelIter = m_selectionTableList.iterator(); modelIter.hasNext(); )
            {
                SelectionTableEntry tableEntry = (SelectionTableEntry)modelIter.next();
                if (itemID.equals(tableEntry.m_nodeInfo.getId()))
                {
                    matchFound = true;
                    break;
                }
            }

            if (!matchFound)
            {
                retrievalList.add(itemID);
            }
        }

        // If every ID is already present, no request is sent and the busy state is not touched.
        // Otherwise the busy state and the disabled table are cleared in processSupportedStatus,
        // once the second reply arrives, or at once when the request fails.
        if (retrievalList.size() > 0)
        {
            // The table is disabled and the wizard marked busy while the replies are pending, so
            // rows cannot be removed while new entries are arriving.
            getWizardGUI().setBusy(true);
            m_devSelectionTable.setEnabled(false);

            try
            {
                // This step is passed as the handler, so the reply arrives through
                // handleServerEvent.
                m_dbInterface.getItemsPlusDeviceType(retrievalList, this);
            } 
            catch (ServerException e)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "CustomDeviceSelectionStep.addTableNodeInformation - unable to get map details from server.", e);
                }
                m_devSelectionTable.setEnabled(true);
                getWizardGUI().setBusy(false);
            }
        }
    }

    // ******************************************************************************************************

    public boolean finishValid()
    {
        return false;
    }

    public String getHelpTopicName()
    {
        return m_bundle.getString("IDS_HLP_CustomDeviceSelectionStep");
    }

    // ******************************************************************************************************
    // Server event handling

    public void handleServerEvent(final ServerEvent ev)
    {
        // Each reply is handed to the Swing event thread through invokeLater, so table and
        // busy-state changes happen there. Other event types are ignored.
        if (ev instanceof DatabaseGetItemsPlusDeviceTypeEvent)
        {
            SwingUtilities.invokeLater(new Runnable() { public void run() { processInfoRetrieval(ev); }});
        }
        else if (ev instanceof PriorityAnalysisCheckSupportedStatusEvent)
        {
            SwingUtilities.invokeLater(new Runnable() { public void run() { processSupportedStatus(ev); }});
        }
    }

    // ******************************************************************************************************

    private void processInfoRetrieval(ServerEvent ev)
    {
        DatabaseGetItemsPlusDeviceTypeEvent getItemsEvent = (DatabaseGetItemsPlusDeviceTypeEvent)ev;
        Vector nodeInfoList = getItemsEvent.getInfoList();
        Vector typeInfoList = getItemsEvent.getTypeInfoList();

        // One entry is built per returned node, in reply order, not per requested ID.
        for (int itemIndex = 0; itemIndex < nodeInfoList.size(); ++itemIndex)
        {
            SelectionTableEntry entry = new SelectionTableEntry();
            DRNodeInfo nodeInfo = (DRNodeInfo)nodeInfoList.get(itemIndex);
            entry.m_nodeInfo = nodeInfo;

            // The type description is found by scanning the whole type list. If several items
            // match, the last one wins; if none match, it stays null.
            for (Iterator typeIter = typeInfoList.iterator(); typeIter.hasNext(); )
            {
                DatabaseGetItemsPlusDeviceTypeEvent.ItemDT typeDetails = (DatabaseGetItemsPlusDeviceTypeEvent.ItemDT)typeIter.next();

                if (typeDetails.m_itemID.equals(nodeInfo.getId()))
                {
                    entry.m_typeDescription = typeDetails.m_typeInfo.getName(true);
                }
            }

            // New entries join the master list now but stay out of the table model until the
            // supported-status reply refreshes it.
            m_selectionTableList.add(entry);
        }

        // Second request of the add sequence; its reply reaches processSupportedStatus through
        // handleServerEvent.
        m_qosInterface.checkSupportedStatus(this, nodeInfoList);
    }

    // ******************************************************************************************************

    private void processSupportedStatus(ServerEvent ev)
    {
        PriorityAnalysisCheckSupportedStatusEvent event = (PriorityAnalysisCheckSupportedStatusEvent)ev;
        HashMap supportedMap = event.getSupportedStatusMap();

        // Every entry is checked, not just the new ones. An ID missing from the map keeps its
        // previous status, which for a new entry is null and shows as not supported.
        for (Iterator selIter = m_selectionTableList.iterator(); selIter.hasNext(); )
        {
            SelectionTableEntry entry = (SelectionTableEntry)selIter.next();
            Integer supportedStatus = (Integer)supportedMap.get(entry.m_nodeInfo.getId());

            if (supportedStatus != null)
            {
                entry.m_isSupported = supportedStatus;
            }
        }

        // The model takes a fresh copy of the master list. The table is then re-enabled and the
        // busy state cleared, ending the sequence begun in addTableNodeInformation.
        m_devSelectionTableModel.updateModelData(m_selectionTableList);
        m_devSelectionTableModel.fireTableDataChanged();
        m_devSelectionTable.setEnabled(true);
        getWizardGUI().setBusy(false);
    }

    // ******************************************************************************************************

    private class SelectionTableEntry
    {
        protected DRNodeInfo m_nodeInfo = null;
        protected String m_typeDescription = null;
        protected Integer m_isSupported = null;
    }

    // ******************************************************************************************************

    private static class DeviceSelectionTableModel extends AbstractTableModel
    {
        /**
         * The column indices follow the order in which buildDeviceSelectionTable adds the column
         * names.
         */
        private static final int NAME = 0;
        private static final int TYPE = 1;
        private static final int ADDRESS = 2;
        private static final int SUPPORTED = 3;

        private List m_columnNames;
        private Vector m_deviceSelectionList;
        private String m_supportedYes;
        private String m_supportedNo;
        private String m_supportedAgentUpdate;
        private String m_supportedLicenseRequired;
        private final CustomDeviceSelectionStep step;

        public DeviceSelectionTableModel(CustomDeviceSelectionStep step, List columnNames)
        {
            this.step = step;
            m_columnNames = null;
            m_deviceSelectionList = new Vector();
            // The four status labels are read once here and reused for every cell in the supported
            // column.
            m_supportedYes = step.m_bundle.getString("IDS_LABEL_PRIOWIZARD_CustomDev_SupportedYes");
            m_supportedNo = step.m_bundle.getString("IDS_LABEL_PRIOWIZARD_CustomDev_SupportedNo");
            m_supportedAgentUpdate = step.m_bundle.getString("IDS_LABEL_PRIOWIZARD_CustomDev_SupportedAgentUpdate");
            m_supportedLicenseRequired = step.m_bundle.getString("IDS_LABEL_PRIOWIZARD_CustomDev_SupportedLicenseRequired");
            m_columnNames = columnNames;
        }

        public int getRowCount()
        {
            if (m_deviceSelectionList != null)
            {
                return m_deviceSelectionList.size();
            }
            else
            {
                return 0;
            }
        }

        public String getColumnName(int index)
        {
            return (String)m_columnNames.get(index);
        }

        public int getColumnCount()
        {
            return m_columnNames.size();
        }

        public Object getValueAt(int row, int column)
        {
            Object cellValue = null;
            SelectionTableEntry entry = (SelectionTableEntry)m_deviceSelectionList.get(row);

            switch (column)
            {
                case NAME:
                    cellValue = entry.m_nodeInfo.getDisplayName();
                    break;
                case TYPE:
                    cellValue = entry.m_typeDescription;
                    break;
                case ADDRESS:
                    // Only the node's first IP address is shown; if it is null, the cell is an
                    // empty string.
                    if (entry.m_nodeInfo.getIpAddressAt(0) != null)
                    {
                        cellValue = entry.m_nodeInfo.getIpAddressAt(0).toString();
                    }
                    else
                    {
                        cellValue = "";
                    }

                    break;
                case SUPPORTED:
                    // if no status has been provided, treat it as not supported
                    if (DeviceSupportIfc.SUPPORTED.equals(entry.m_isSupported))
                    {
                        cellValue = m_supportedYes;
                    }
                    else if (DeviceSupportIfc.AGENT_UPDATE.equals(entry.m_isSupported))
                    {
                        cellValue = m_supportedAgentUpdate;
                    }
                    else if (DeviceSupportIfc.LICENSE_REQUIRED.equals(entry.m_isSupported))
                    {
                        cellValue = m_supportedLicenseRequired;
                    }
                    else
                    {
                        cellValue = m_supportedNo;
                    }
                    break;
                // Any column index past SUPPORTED yields an empty string.
                default:
                    cellValue = "";
                    break;
            }

            return cellValue;
        }

        public void updateModelData(Vector tableData)
        {
            // Vector.clone is a shallow copy. The list itself is separate, so later appends to the
            // master list stay hidden until the next refresh, but the entries are shared.
            m_deviceSelectionList = (Vector)tableData.clone();
        }

        public Vector getModelData()
        {
            // Returns the live list, so removeDevice deletes rows from it directly and checkFields
            // reads it without copying.
            return m_deviceSelectionList;
        }
    }

}
