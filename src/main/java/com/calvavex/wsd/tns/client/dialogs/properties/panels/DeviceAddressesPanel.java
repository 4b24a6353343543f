/*
 * Shows the IP and MAC addresses of one selected device node in two sortable two-column tables,
 * each pairing an address with a unit index. updatePanelWithData drives the work: it asks the
 * server for the device type, then fills the IP table (from custom data if present, else from the
 * node) and the MAC table, which needs the general options and per-MAC unit numbers from two more
 * server requests. Each request blocks the caller on this object's monitor until handleServerEvent
 * stores the reply and calls notify. For user-added nodes an Assign button lets the user pick an
 * IP, which updateCustomInfo later writes into the custom properties.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForDevice;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypeInfoEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.properties.PropertiesEvent;
import com.calvavex.wsd.tns.server.commands.properties.PropertiesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.shelf.data.IPAddressStringComparator;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DeviceAddressesPanel extends PropertiesPanel implements ServerEventHandler, ActionListener {

    private static Logger s_logger = Logger.getLogger(DeviceAddressesPanel.class.getName());

    // The information that we'll be displaying
    protected CustomPropertiesInterface m_cpi;

    // gui components
    JTable m_ipAddressesTable;
    /**
     * Model behind the IP table; after the Assign dialog ends with OK its first entry holds the
     * chosen address that updateCustomInfo saves.
     */
    AddressesTableModel m_ipAddressesData;
    JButton m_ipAssign;
    /**
     * Set only when the Assign dialog ends with OK; updateCustomInfo writes the chosen IP and
     * subnet into the custom properties only while this is true.
     */
    boolean m_ipWasSet = false;
    /**
     * Subnet of the IP in use: taken from custom data in updateIpTable when a custom IP exists, or
     * from the Assign dialog, and saved alongside that IP.
     */
    DRSubnetID m_subnetId;
    /**
     * Node currently shown; kept so the Assign dialog can be opened for it.
     */
    DRNodeInfo m_nodeInfo;
    /**
     * Set from the device type reply; picks the unit column header, slot index when true and unit
     * index otherwise.
     */
    boolean m_isChassis;


    JTable m_macAddressesTable;
    AddressesTableModel m_macAddressesData;

    // options
    OptionsGeneralHandler m_oh;
    /**
     * Unit index of each MAC by position, element i belonging to the i-th MAC of the node; reset
     * to null, as is m_oh, before each request in updateMacTable.
     */
    String[] m_unitIndicesForMacs;

    public DeviceAddressesPanel(PropertiesDialog parent, CustomPropertiesInterface cpi) {

        super(parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.AddressesPanel");
        setTitle(getLocalString("IDS_TITLE_Panel"));

        m_cpi = cpi;
        // Built here so the tables, models and Assign button exist before any update method or
        // table model touches them.
        constructGui();
    }


    protected void constructGui() {
        setLayout(new GridBagLayout());
        // Row 0 holds the IP frame and row 1 the MAC frame; both stretch horizontally but not
        // vertically.
        LayoutUtil.constrain(this, getIpAddressesFrame(), 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0);
        LayoutUtil.constrain(this, getMacAddressesFrame(), 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 5, 0);

        // Row 2 takes all extra vertical space (weighty 1.0), which keeps the two frames pinned to
        // the top.
        JPanel spaceFiller = new JPanel();
        LayoutUtil.constrain(this, spaceFiller, 0, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0,
                             1.0, 0, 0, 0, 0);
    }


    protected JPanel getIpAddressesFrame() {
        JPanel ipAddressesPanel = new JPanel(new GridBagLayout());
        ipAddressesPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                                       .createTitledBorder(getLocalString("IDS_TITLE_IpAddresses")), BorderFactory
                                           .createEmptyBorder(5, 5, 5, 5)));

        // create IP Address table
        m_ipAddressesData = new AddressesTableModel(this, AddressesTableModel.IP);
        // Column 0 (addresses) sorts with IPAddressStringComparator instead of the sorter's
        // default; the MAC table below passes no map.
        HashMap comparatorMap = new HashMap(1);
        comparatorMap.put(new Integer(0), new IPAddressStringComparator());
        TableSorter ipSorter = new TableSorter(m_ipAddressesData, comparatorMap);
        // The table shows the sorter wrapping the model, so the row order on screen can differ
        // from the order of the model's entries.
        m_ipAddressesTable = new JTableWithClickableHeader(ipSorter);

        m_ipAddressesTable.setColumnSelectionAllowed(false);
        m_ipAddressesTable.setRowSelectionAllowed(true);
        m_ipAddressesTable.setCellSelectionEnabled(false);
        m_ipAddressesTable.setPreferredScrollableViewportSize(new Dimension(200, 100));
        m_ipAddressesTable.setShowGrid(false);
        m_ipAddressesTable.getTableHeader().setReorderingAllowed(false);
        // Key presses on the table and on its scroll pane are also delivered to the parent dialog.
        m_ipAddressesTable.addKeyListener(m_parentDialog);
        m_ipAddressesTable.setDefaultRenderer(Object.class, new TextCellRenderer());
        setColumnWidths(m_ipAddressesTable);
        JScrollPane scrollPane = new JScrollPane(m_ipAddressesTable);
        scrollPane.addKeyListener(m_parentDialog);

        LayoutUtil.constrain(ipAddressesPanel, scrollPane, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0);

        // adding button
        m_ipAssign = new JButton(getLocalString("IDS_BTN_Assign"));
        // Hidden until updateIpTable finds a user-added node.
        m_ipAssign.setVisible(false);
        m_ipAssign.addActionListener(this);
        m_ipAssign.addKeyListener(m_parentDialog);
        LayoutUtil.constrain(ipAddressesPanel, m_ipAssign, 0, 1, 1, 1, GridBagConstraints.NONE,
                             GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 5, 0);
        return ipAddressesPanel;
    }


    protected JPanel getMacAddressesFrame() {
        JPanel macAddressesPanel = new JPanel(new GridBagLayout());
        macAddressesPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                                        .createTitledBorder(getLocalString("IDS_TITLE_MacAddresses")),
                                        BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // create MAC Address table
        m_macAddressesData = new AddressesTableModel(this, AddressesTableModel.MAC);
        TableSorter macSorter = new TableSorter(m_macAddressesData);
        m_macAddressesTable = new JTableWithClickableHeader(macSorter);

        m_macAddressesTable.setColumnSelectionAllowed(false);
        m_macAddressesTable.setRowSelectionAllowed(true);
        m_macAddressesTable.setCellSelectionEnabled(false);
        m_macAddressesTable.setPreferredScrollableViewportSize(new Dimension(200, 100));
        m_macAddressesTable.setShowGrid(false);
        m_macAddressesTable.getTableHeader().setReorderingAllowed(false);
        m_macAddressesTable.addKeyListener(m_parentDialog);
        m_macAddressesTable.setDefaultRenderer(Object.class, new TextCellRenderer());
        setColumnWidths(m_macAddressesTable);
        JScrollPane scrollPane = new JScrollPane(m_macAddressesTable);
        scrollPane.addKeyListener(m_parentDialog);

        LayoutUtil.constrain(macAddressesPanel, scrollPane, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 5, 0);

        return macAddressesPanel;
    }


    /**
     * Reads each column's width from a localized string, IDS_TITLE_AddressesWidth for column 0 and
     * IDS_TITLE_UnitIndexWidth for column 1. The string must be a decimal integer or
     * Integer.valueOf throws NumberFormatException. If the width is below the column's current
     * minimum, the minimum is lowered first so Swing does not clamp the preferred and actual width
     * back up; e.g. a minimum of 15 and a value of 10 gives minimum, preferred and actual width
     * 10.
     */
    protected void setColumnWidths(JTable table) {
        TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn col = columnModel.getColumn(i);
            if (col != null) {
                String value = null;
                switch (i) {
                    case AddressesTableModel.ADDRESSES_COLUMN:
                        value = getLocalString("IDS_TITLE_AddressesWidth");
                        break;
                    case AddressesTableModel.UNIT_COLUMN:
                        value = getLocalString("IDS_TITLE_UnitIndexWidth");
                        break;
                    // Columns other than 0 and 1 keep their default width.
                    default:
                        break;
                }
                if (value != null) {
                    int size = Integer.valueOf(value).intValue();
                    if (size < col.getMinWidth()) {
                        col.setMinWidth(size);
                    }
                    col.setPreferredWidth(size);
                    col.setWidth(size);
                }
            }
        }
    }


    /**
     * Builds the IP rows for node. An IP in the node's custom data replaces the node's own list
     * entirely, and only then is m_subnetId refreshed; otherwise the list comes from
     * node.getIpAddresses(), and a null list yields an empty table.
     */
    protected void updateIpTable(DRNodeInfo node) {
        // an IP address from the custom properties takes precedence over the node's own addresses
        Vector ipAddresses = new Vector();
        CustomDataForDevice customInfo = (CustomDataForDevice)m_cpi.getCustomProperties(node.getId());
        if (customInfo != null) {
            DRIpAddress ipAdd = customInfo.getIpAddress();
            if (ipAdd != null) {
                ipAddresses.add(ipAdd);
                m_subnetId = customInfo.getSubnet();
            }
        }
        if (ipAddresses.size() < 1) {
            ipAddresses = node.getIpAddresses();
        }

        Vector entries = new Vector();
        if (ipAddresses != null) {
            for (int i = 0; i < ipAddresses.size(); i++) {

                AddressTableEntry entry = new AddressTableEntry();
                Object address = ipAddresses.elementAt(i);
                // Node addresses arrive as DRIpAddressInfo and carry a unit number; any other
                // object, such as the custom DRIpAddress, is shown as is with no unit index.
                if (address instanceof DRIpAddressInfo) {
                    DRIpAddressInfo ipAdd = (DRIpAddressInfo)address;
                    entry.m_address = ipAdd.getIpAddress();
                    entry.m_unitIndex = ipAdd.getUnitNumber();
                } else {
                    entry.m_address = address;
                }
                entries.add(entry);
            }
        }
        // The Assign button is shown and enabled only for user-added nodes.
        m_ipAssign.setVisible(node.isUserAdded());
        m_ipAssign.setEnabled(node.isUserAdded());

        // Sorted by unit index with rows lacking a unit first; see AddressTableEntry.compare.
        Collections.sort(entries, new AddressTableEntry());
        // setEntries copies the vector, and fireTableDataChanged tells the model's listeners to
        // re-read every row.
        m_ipAddressesData.setEntries(entries);
        m_ipAddressesData.fireTableDataChanged();
    }


    /**
     * Builds the MAC rows. When the node has MACs, two server requests are outstanding at once:
     * the general options, used for vendor-name display, and the unit number of each MAC. With no
     * MACs (or a null vector) the table is simply cleared.
     */
    protected void updateMacTable(DRNodeInfo node) {
        // make the entry
        Vector macs = node.getMacAddresses();
        Vector entries = new Vector();
        if (macs != null && macs.size() > 0) {
            ServerSession server = m_parentDialog.getServer();
            try {
                synchronized (this) {   // both requests fill a member; wait until both replies have arrived
                    // Both fields are reset before the requests so the wait loop cannot mistake an
                    // earlier reply for the new one. The requests are sent while holding this
                    // monitor, so a reply that comes back at once blocks in the synchronized
                    // handleServerEvent until wait() releases the lock, and its notify is not
                    // lost.
                    m_oh = null;
                    OptionsInterface oi = (OptionsInterface)server
                                            .getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
                    oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler", this);

                    m_unitIndicesForMacs = null;
                    PropertiesInterface dsi = (PropertiesInterface)server
                                                .getServerCmdObj("com.calvavex.wsd.tns.server.commands.properties.PropertiesSrvCommand");
                    dsi.getUnitNumberFromMacAddress(macs, this);

                    // Each reply calls notify, so the loop wakes once per reply and waits again
                    // until both fields are set.
                    while (m_oh == null || m_unitIndicesForMacs == null) {
                        wait();
                    }
                }

            } catch (ServerException se) {
                // If a request fails the wait is skipped and the rows are still built below; a
                // missing unit array leaves every unit index null.
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Unable to get options handler / unit index for MAC addresses", se);
                }
            } catch (InterruptedException ie) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Interrupted", ie);
                }
            }

            // Rows use node.getMacInfoAt(i) rather than the raw vector element, paired with the
            // i-th unit index, so the unit array is expected to have at least macs.size()
            // elements.
            for (int i = 0; i < macs.size(); i++) {
                AddressTableEntry entry = new AddressTableEntry();
                entry.m_address = node.getMacInfoAt(i);
                entry.m_unitIndex = m_unitIndicesForMacs != null ? m_unitIndicesForMacs[i] : null;
                entries.add(entry);
            }
        }

        Collections.sort(entries, new AddressTableEntry());
        m_macAddressesData.setEntries(entries);
        m_macAddressesData.fireTableDataChanged();
    }


    public String getHelpID() {
        return getLocalString("IDS_HLP_TOPIC_AddressesDevice");
    }


    /**
     * Only a single node selection fills the tables. The device type is fetched and waited for
     * first, so m_isChassis is already set when the tables are refilled.
     */
    public void updatePanelWithData(DRItemInfo[] items) {
        if (items != null && items.length == 1 && items[0] instanceof DRNodeInfo) {

            m_nodeInfo = (DRNodeInfo)items[0];
            ServerSession server = m_parentDialog.getServer();
            // Reset so a failed device type request leaves the device treated as not a chassis.
            m_isChassis = false;
            try {
                synchronized (this) {   // wait for the device type reply
                    DeviceTypesInterface dti = (DeviceTypesInterface)server
                                                 .getServerCmdObj("com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesSrvCommand");
                    dti.getDeviceType(m_nodeInfo.getSysObjectID(), this);
                    // Waits for handleServerEvent to notify after storing the device type reply;
                    // the request is sent under the same lock, so the reply cannot notify before
                    // this wait starts.
                    wait();
                }
            } catch (ServerException se) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Unable to get options handler / unit index for MAC addresses", se);
                }
            } catch (InterruptedException ie) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Interrupted", ie);
                }
            }
            updateIpTable(m_nodeInfo);
            updateMacTable(m_nodeInfo);
        } else if (items != null && items.length > 1) { // multiple selection, add blank/default label
            // For several items the whole panel content, both tables included, is replaced by a
            // text label.
            removeAll();
            setLayout(new GridBagLayout());
            String defaultText = getLocalString("IDS_LABEL_Multiple");
            // The label text is a MessageFormat pattern whose argument 0 is filled with the full
            // application name.
            String[] params = {SISystemInfo.getSystemInfo().getFullAppName()};
            defaultText = MessageFormat.format(defaultText, params);
            DisplayOnlyTextArea defaultLabel = new DisplayOnlyTextArea(defaultText);

            LayoutUtil.constrain(this, defaultLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                                 GridBagConstraints.NORTHWEST, 1.0, 0.0, 10, 10, 10, 10);

            JPanel spaceFiller = new JPanel();
            LayoutUtil.constrain(this, spaceFiller, 0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                                 1.0, 1.0, 0, 0, 0, 0);
        } else {
            // Reached for null, an empty array, or a single item that is not a DRNodeInfo.
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, new StringBuffer().append("Can't update panel for items: ").append(items)
                                 .toString());
            }
        }
    }


    /**
     * Saves an IP chosen with Assign into the custom properties of the single selected node, and
     * does nothing unless m_ipWasSet. items must not be null. The first row of the IP model is
     * taken as the chosen address, as actionPerformed leaves it, and it must be a DRIpAddress for
     * the cast to succeed.
     */
    public void updateCustomInfo(DRItemInfo[] items) {
        if (items.length == 1 && items[0] instanceof DRNodeInfo) {
            CustomDataForDevice customInfo;
            customInfo = (CustomDataForDevice)m_cpi.getCustomProperties(items[0].getId());

            if (m_ipWasSet) {
                AddressTableEntry entry = (AddressTableEntry)m_ipAddressesData.m_entries.elementAt(0);
                DRIpAddress ipAdd = (DRIpAddress)entry.m_address;
                // No custom data yet for this node: a new record is created for these items and
                // registered before the values are set on it.
                if (customInfo == null) {
                    customInfo = new CustomDataForDevice();
                    customInfo.setItemInfos(items);
                    m_cpi.addCustomProperties(customInfo);
                }

                customInfo.setIpAddress(ipAdd);
                customInfo.setSubnet(m_subnetId);
            }
        }
    }


    /**
     * Runs on whichever thread delivers server replies and is synchronized on the same monitor the
     * update methods wait on. It stores the reply in the matching field and calls notify for every
     * event, even one of a type it does not recognize.
     */
    public synchronized void handleServerEvent(ServerEvent e) {
        if (e instanceof OptionsEvent) {
            OptionsEvent oe = (OptionsEvent)e;
            m_oh = (OptionsGeneralHandler)oe.m_oh;
        } else if (e instanceof PropertiesEvent) {
            PropertiesEvent pe = (PropertiesEvent)e;
            m_unitIndicesForMacs = pe.getUnitIndex();
        } else if (e instanceof DeviceTypeInfoEvent) {
            DeviceTypeInfoEvent dtie = (DeviceTypeInfoEvent)e;
            // m_isChassis becomes true exactly when getIsChassis() returns 0, and false for any
            // other value.
            m_isChassis = dtie.getDeviceTypeInfo().getIsChassis() == 0 ? true : false;
        }
        notify();
    }


    /**
     * Opens the Assign dialog for the current node. The button is disabled until show() returns
     * and is re-enabled afterwards whatever the result.
     */
    public void actionPerformed(ActionEvent e) {
        if (m_ipAssign.equals(e.getSource())) {
            m_ipAssign.setEnabled(false);
            DeviceAddressesAddIpDlg dlg = new DeviceAddressesAddIpDlg(m_parentDialog.getParentFrame(), this, m_nodeInfo);
            dlg.show();
            // On OK the IP table is reduced to the chosen address with no unit index, and
            // m_ipWasSet marks it for updateCustomInfo to save together with the dialog's subnet.
            if (dlg.m_result == JOptionPane.OK_OPTION) {
                m_ipWasSet = true;
                Vector entries = new Vector();
                AddressTableEntry entry = new AddressTableEntry();
                entry.m_address = dlg.m_ip;
                entry.m_unitIndex = null;
                entries.addElement(entry);
                m_ipAddressesData.setEntries(entries);
                m_ipAddressesData.fireTableDataChanged();
                m_subnetId = dlg.m_subnetId;
            }
            ((JButton)e.getSource()).setEnabled(true);
        }

    }

    /**
     * Row data for both tables; an instance also serves as the comparator that sorts rows by unit
     * index. Null entries and null unit indexes count as equal and sort before any entry with a
     * unit index; the rest compare as strings, so units 10, 2 and null order as null, 10, 2.
     */
    private class AddressTableEntry implements Comparator {

        /**
         * A DRIpAddressInfo's address, a custom DRIpAddress, the Assign dialog's IP, or a MAC info
         * object, depending on the table.
         */
        protected Object m_address;
        protected String m_unitIndex;

        public int compare(Object o1, Object o2) {
            AddressTableEntry add1 = (AddressTableEntry)o1;
            AddressTableEntry add2 = (AddressTableEntry)o2;

            if ((add1 == null || add1.m_unitIndex == null) &&
                    (add2 == null || add2.m_unitIndex == null)) {
                return 0;
            }

            if (add1 == null || add1.m_unitIndex == null) {
                return -1;
            }

            if (add2 == null || add2.m_unitIndex == null) {
                return 1;
            }

            return add1.m_unitIndex.compareTo(add2.m_unitIndex);
        }


    }

    /**
     * Two-column model shared by both tables; m_type (IP or MAC) decides the address header and
     * how addresses become text. It reads m_isChassis and m_oh from the owning panel at the moment
     * a header or cell is requested.
     */
    protected static class AddressesTableModel extends AbstractTableModel {

        private static final int NUM_COLUMNS = 2;
        private static final int ADDRESSES_COLUMN = 0;
        private static final int UNIT_COLUMN = 1;

        public static final int IP = 0;
        public static final int MAC = 1;

        Vector m_entries;

        // which type of table is this
        int m_type;

        private final DeviceAddressesPanel panel;

        public AddressesTableModel(DeviceAddressesPanel panel, int tableType) {
            this.panel = panel;
            m_type = tableType;
            m_entries = new Vector();
        }


        @Override
        public int getColumnCount() {
            return NUM_COLUMNS;
        }


        /**
         * Column 1 is titled slot index for a chassis and unit index otherwise; any index beyond 1
         * gets null.
         */
        @Override
        public String getColumnName(int index) {
            String name = null;
            switch (index) {
                case ADDRESSES_COLUMN:
                    if (m_type == IP) {
                        name = panel.getLocalString("IDS_TITLE_IpAddress");
                    } else {
                        name = panel.getLocalString("IDS_TITLE_MacAddress");
                    }
                    break;
                case UNIT_COLUMN:
                    if( panel.m_isChassis ) {
                    	name = panel.getLocalString("IDS_TITLE_SlotIndex");
                    }
                    else {
                    	name = panel.getLocalString("IDS_TITLE_UnitIndex");
                    }
                    break;
            }
            return name;
        }


        @Override
        public int getRowCount() {
            return m_entries.size();
        }


        @Override
        public Object getValueAt(int row, int col) {
            // Cells in an unknown column stay an empty string.
            Object retVal = "";
            AddressTableEntry entry = (AddressTableEntry)m_entries.elementAt(row);
            switch (col) {
                case ADDRESSES_COLUMN: {
                    if (m_type == IP) {
                        retVal = entry.m_address.toString();
                    } else {
                        // MAC addresses include the vendor name only when the options reply
                        // arrived and its m_transMacs flag is set.
                        boolean showVendorString = false;
                        if (panel.m_oh != null && panel.m_oh.m_transMacs) {
                            showVendorString = true;
                        }
                        retVal = DataStringizer.getMacAddress((DRMacAddressInfo)entry.m_address, showVendorString);
                    }
                    break;
                }
                case UNIT_COLUMN: {
                    // A null unit index is passed on to DataStringizer.getUnitIndex as is.
                    retVal = DataStringizer.getUnitIndex(entry.m_unitIndex);
                }
                break;
            }
            return retVal;
        }


        /**
         * Keeps a shallow copy of the vector, so later changes to the caller's vector do not alter
         * the rows, while the entry objects themselves stay shared.
         */
        public void setEntries(Vector entries) {
            m_entries = (Vector)entries.clone();
        }
    }
}
