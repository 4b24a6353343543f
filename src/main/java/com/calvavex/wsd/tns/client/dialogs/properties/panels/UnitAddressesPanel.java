package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeForUnitEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.properties.PropertiesEvent;
import com.calvavex.wsd.tns.server.commands.properties.PropertiesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.shelf.data.IPAddressStringComparator;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Properties panel displaying the IP and MAC addresses of a unit, taken
 * from the unit's parent node.
 */
public class UnitAddressesPanel extends PropertiesPanel
        implements ServerEventHandler {
    
    /** Table used for storing the property values on view for IP addresses */
    JTable m_ipAddressesTable;
    /** Data model used for IP addresses */
    AddressesTableModel m_ipAddressesData;
    /** Table used for storing the property values for MAC addresses */
    JTable m_macAddressesTable;
    /** Data model used for MAC addresses */
    AddressesTableModel m_macAddressesData;

    /** Logger */
    private static Logger s_logger = 
            Logger.getLogger("com.calvavex.wsd.tns.client.dialogs.properties.panels.DeviceAddressesPanel");

    /** Options handler for the options to display MAC vendors */
    OptionsGeneralHandler m_oh;
    
    /** 
     * Array of unit indices obtained from MAC addresses from 
     * unit info event.
     */
    String[] m_unitIndicesForMacs;
    
    /** Contains the parent node for this node */
    DRNodeInfo m_parentNode;
    
    /** Set once the reply to the parent node request has arrived, even without a node */
    boolean m_gotParentNode;
    
    /**
     * Sole Contructor, just calls the super constructor of 
     * PropetiesPanel, sets the title and sets up the GUI.
     * 
     * @param parentDialog  The parent PropertiesDialog holding this panel. 
     */
    public UnitAddressesPanel(PropertiesDialog parentDialog) {
        super(parentDialog, "com.calvavex.wsd.tns.client.dialogs.properties.panels.AddressesPanel");
        setTitle(getLocalString("IDS_TITLE_Panel"));
        constructGui();
    }

    /** Sets up the GUI for the panel. */
    protected void constructGui() {
        setLayout(new GridBagLayout());
        
        LayoutUtil.constrain(this, getIpAddressesFrame(), 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
		5, 0, 2, 0);
        
        LayoutUtil.constrain(this, getMacAddressesFrame(), 0, 1, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
		2, 0, 5, 0);
                     
        JPanel spaceFiller = new JPanel();
        LayoutUtil.constrain(this, spaceFiller, 0, 2, 1, 1, 
                GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
    }
    
    /** Creates the IP addresses frame. */
    protected JPanel getIpAddressesFrame() {
        JPanel ipAddressesPanel = new JPanel(new GridBagLayout());
        ipAddressesPanel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_IpAddresses")),
                BorderFactory.createEmptyBorder(5,5,5,5)));

        // The model keeps this panel so it can read localised column titles and the current MAC
        // vendor option in m_oh.
        m_ipAddressesData = new AddressesTableModel(this, AddressesTableModel.IP);
        
        // Set up the table header listener        
        HashMap comparatorMap = new HashMap(1);
        // Column 0 is sorted with IPAddressStringComparator. The MAC sorter below gets no
        // comparator map and uses the sorter's own ordering.
        comparatorMap.put(new Integer(0), new IPAddressStringComparator());
        TableSorter ipSorter = new TableSorter(m_ipAddressesData, comparatorMap);
        m_ipAddressesTable = new JTableWithClickableHeader(ipSorter);
        // Key presses while the table or its scroll pane has focus are also passed to the parent
        // dialog.
        m_ipAddressesTable.addKeyListener(m_parentDialog);
        // Set up the table's layout and properties.        
        m_ipAddressesTable.setColumnSelectionAllowed(false);
        m_ipAddressesTable.setRowSelectionAllowed(true);
        // Together with the two lines above, clicks select whole rows, never single cells or
        // columns.
        m_ipAddressesTable.setCellSelectionEnabled(false);
        m_ipAddressesTable.setPreferredScrollableViewportSize(
                new Dimension(200, 100));
        m_ipAddressesTable.setShowGrid(false);
        m_ipAddressesTable.getTableHeader().setReorderingAllowed(false);
        
        m_ipAddressesTable.setDefaultRenderer(
                Object.class,
                new TextCellRenderer());
        // This must run after the table exists, because it reads the column model that the table
        // created from the sorter.
        setColumnWidths(m_ipAddressesTable);
        JScrollPane scrollPane = 
                new JScrollPane(m_ipAddressesTable);
        scrollPane.addKeyListener(m_parentDialog);
        LayoutUtil.constrain(ipAddressesPanel, scrollPane,
                0, 0, 1, 1, 
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 
		1.0, 0.0, 5, 0, 5, 0);
        
        return ipAddressesPanel;
    }
        
    /** Creates the MAC addresses frame. */
    protected JPanel getMacAddressesFrame() {
        JPanel macAddressesPanel = new JPanel(new GridBagLayout());
        macAddressesPanel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_MacAddresses")),
                BorderFactory.createEmptyBorder(5,5,5,5)));

        
        m_macAddressesData = new AddressesTableModel(this, 
                AddressesTableModel.MAC);
        // Set up the table header listener         
        TableSorter macSorter = new TableSorter(m_macAddressesData);
        m_macAddressesTable = new JTableWithClickableHeader(macSorter);
        m_macAddressesTable.addKeyListener(m_parentDialog);
        // Set up the table's layout and properties.
        
        m_macAddressesTable.setColumnSelectionAllowed(false);
        m_macAddressesTable.setRowSelectionAllowed(true);
        m_macAddressesTable.setCellSelectionEnabled(false);
        m_macAddressesTable.setPreferredScrollableViewportSize(
                new Dimension(200, 100));
        m_macAddressesTable.setShowGrid(false);
        m_macAddressesTable.getTableHeader().setReorderingAllowed(false);
        
        m_macAddressesTable.setDefaultRenderer(
                Object.class,
                new TextCellRenderer());
        setColumnWidths(m_macAddressesTable);
        JScrollPane scrollPane = 
                new JScrollPane(m_macAddressesTable);
        scrollPane.addKeyListener(m_parentDialog);
        LayoutUtil.constrain(macAddressesPanel, scrollPane,
                0, 0, 1, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 
                1.0, 0.0, 5, 0, 5, 0);
        
        return macAddressesPanel;
    }
    
    /** 
     * Sets up the column widths for a JTable according to widths stored
     * in the string resources file. 
     * 
     * @param table Table  whose column widths are to be set.
     */
    protected void setColumnWidths(JTable table) {
        TableColumnModel columnModel = table.getColumnModel();
        
        //go through each column in the table
        for(int i=0; i<columnModel.getColumnCount(); i++) {
            TableColumn col = columnModel.getColumn(i);
            if(col != null) {
                //get appropriate string
                String value = null;
                
                switch(i) {
                    //This is the only column, so we don't need the switch
                    //statement but it's there for consistency and ease of
                    //use.
                    case 0 :
                        value = getLocalString("IDS_TITLE_AddressesWidth");
                        break;
                    default :
                        break;
                }
                //If we have a value, set column width to it.
                if(value != null) {
                    // The resource value must parse as a decimal integer, or NumberFormatException
                    // is thrown. For example, "120" gives a width of 120.
                    int size = Integer.valueOf(value).intValue();
                    //the min width cannot be greater than the column's
                    //preferred width, so we set it down first
                    if(size < col.getMinWidth())
                        col.setMinWidth(size);
                    col.setPreferredWidth(size);
                    col.setWidth(size);
                }
            }
        }
    }
    
    /** 
     * Updates the IP addresses table with the IP addresses whose unit
     * number matches the index of the given unit.
     * 
     * @param info The info object for the tree node.
     * @param allDeviceIps Vector of all IPs of the parent node. 
     */
    protected void updateIpTable(DRUnitInfo info, Vector allDeviceIps) {
        Vector unitIps = new Vector();
        //Iterate through the Vector and add each IP address that's relevant
        if(allDeviceIps != null) {
            for(int i=0; i<allDeviceIps.size(); i++) {
                DRIpAddressInfo ipAdd = (DRIpAddressInfo) allDeviceIps.elementAt(i);
                // Only IPs whose unit number equals this unit's index are kept. A null or empty
                // list yields an empty table.
                if(ipAdd.getUnitNumber().equals(info.getIndex()))
                    unitIps.addElement(ipAdd);
            }
        }
        // Sorted before handing over; the model keeps a copy of this list.
        Collections.sort(unitIps, new AddressComparator());
        
        m_ipAddressesData.setEntries(unitIps);
        // Tells the sorter and table that every row may have changed.
        m_ipAddressesData.fireTableDataChanged();
    }

    /** 
     * Updates the MAC addresses table with the applicable MAC addresses for
     * the unit. The unit index of each MAC address is requested from the
     * server and compared with the index of the given DRUnitInfo object.
     * The options handler and the unit indices are both awaited before
     * the comparison.
     * 
     * @param info The unit info object for the Node.
     * @param allDeviceMacs Vector of all MACs
     */
    protected void updateMacTable(DRUnitInfo info, Vector allDeviceMacs) {
        Vector unitMacs = new Vector();
        // A null or empty MAC list skips both server requests and just clears the table.
        if(allDeviceMacs != null && allDeviceMacs.size()>0) {
            ServerSession server = m_parentDialog.getServer();
            
            try {
                // Both requests are issued while holding this monitor. handleServerEvent is
                // synchronized, so a reply that arrives early blocks until wait() releases the
                // monitor, and no notification is lost.
                synchronized(this) {
                    //get the options handler
                    m_oh = null;
                    OptionsInterface oi = (OptionsInterface) server.
                            getServerCmdObj(
                        "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
                    oi.getOptions(OptionsGeneralHandler.class.getName(),
                            this);
                    
                    //get the unit index for the MAC
                    m_unitIndicesForMacs = null;
                    PropertiesInterface dsi = (PropertiesInterface) server.
                            getServerCmdObj(
                        "com.calvavex.wsd.tns.server.commands.properties.PropertiesSrvCommand");
                    dsi.getUnitNumberFromMacAddress(allDeviceMacs, this);
                    
                    // Every incoming event calls notify(), so the condition is rechecked until
                    // both replies have arrived, in either order.
                    while(m_oh == null || m_unitIndicesForMacs == null)
                        wait();
                }
            } catch(ServerException se) {
                if(s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR,
                            "Unable to get options handler / unit index for MAC addresses", 
                            se);
                //shouldn't attempt anything with missing handler
            } catch (InterruptedException ie) {
                if(s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR,
                            "Interrupted", 
                            ie);
                //shouldn't attempt anything with missing handler
            }

            //look for relevant MACs
            if(m_unitIndicesForMacs != null) {
                for(int i=0; i<m_unitIndicesForMacs.length; i++) {
                    if(info.getIndex().equals(m_unitIndicesForMacs[i])) 
                        unitMacs.addElement(allDeviceMacs.elementAt(i));
                }
            }
        }
        // The comparator reads m_oh for the vendor option, so the order follows the same text the
        // table shows.
        Collections.sort(unitMacs, new AddressComparator());

        m_macAddressesData.setEntries(unitMacs);
        m_macAddressesData.fireTableDataChanged();
    }

    
    /** 
     * Reimplements in getHelpID() to provide help ID for the help file. 
     * 
     * @see com.calvavex.wsd.tns.client.dialogs.properties.panels.PropertiesPanel#getHelpID()
     */
    public String getHelpID() { return getLocalString("IDS_HLP_TOPIC_AddressesUnit"); }
    
    /**
     * Implements updatePanelWithData(DRItemInfo) to provide all the tables'
     * entries.
     * 
     * @param data DRItemInfo[] object passed to the dialog; the single entry
     * is expected to be a DRUnitInfo.
     * 
     * @see com.calvavex.wsd.tns.client.dialogs.properties.panels.PropertiesPanel
     *      #updatePanelWithData
     */
    public void updatePanelWithData(DRItemInfo[] data) {
        // Only a single DRUnitInfo selection is handled. Anything else only logs an error and
        // leaves both tables unchanged.
        if(data != null && data.length == 1 && data[0] instanceof DRUnitInfo) {
            ServerSession server = m_parentDialog.getServer();
            
            try {
                synchronized(this) {
                    //get the parent node of the unit
                    m_parentNode = null;
                    m_gotParentNode = false;
                    DatabaseInterface di = (DatabaseInterface) server.
                            getServerCmdObj(
                        "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                    // The reply comes back through handleServerEvent. The loop blocks until it has
                    // arrived.
                    di.getNodeForUnit((DRUnitID) data[0].getId(), this);
                    while(!m_gotParentNode)
                        wait();
                }
            } catch(ServerException se) {
                if(s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR,
                            "Unable to get the parent node", 
                             se);
                //shouldn't attempt anything
            } catch (InterruptedException ie) {
                if(s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR,
                            "Interrupted", 
                            ie);
                //shouldn't attempt anything
            }

            // If the request failed or was interrupted and no parent node is known, both tables
            // are left as they were.
            if(m_parentNode != null) {
                //update IP table
                updateIpTable((DRUnitInfo) data[0], m_parentNode.getIpAddresses());
                //update MAC table
                updateMacTable((DRUnitInfo) data[0], m_parentNode.getMacAddresses());
            }
        }
        else if(s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR,
                    "Can't update panel for items: " + data);
        }
    }
    
    /**
     * This method currently does nothing
     * 
     * @param data Specifies all the selected objects in the tree for which 
     *             the dialog was launched.
     */
    public void updateCustomInfo(DRItemInfo[] data) {}
      
    /**
     * Used to implement a sub-type specific ServerEventHandler for incoming 
     * server events.
     * 
     * @param e ServerEvent a ServerEvent sent from the Server
     */
    public synchronized void handleServerEvent(ServerEvent e) {
        // Each reply is stored by event type. The waiting thread's loop decides whether it has
        // everything it needs.
        if(e instanceof OptionsEvent) {
            OptionsEvent oe = (OptionsEvent) e;
            m_oh = (OptionsGeneralHandler) oe.m_oh;
        }
        else if(e instanceof PropertiesEvent) {
            PropertiesEvent pe = (PropertiesEvent) e;
            //get unit index / indices from event
            m_unitIndicesForMacs = pe.getUnitIndex();
        }
        else if(e instanceof DatabaseEvent) {
            DatabaseGetNodeForUnitEvent gnfue = (DatabaseGetNodeForUnitEvent) e;
            m_parentNode = gnfue.getInfo(); 
            m_gotParentNode = true;
        }
        // This is reached for every event, including unrecognised ones. Waiters always recheck
        // their loop condition after waking.
        notify();
    }

//inner classes

    /**
     * Compares two IP addresses using IPAddressStringComparator or two
     * MAC addresses using String comparison.
     * In either case, the object type is expected to be the same
     * otherwise the comparator may behave in an unexpected way.
     */
    protected class AddressComparator implements Comparator {
        /**
         * Compares two DRIpAddressInfo or DRMacAddressInfo objects by their
         * string representations.
         * 
         * @see java.lang.String#compareTo
         */
        public int compare(Object o1, Object o2) {
            //test for nulls to prevent NullPointerExceptions
            if(o1 == null && o2 == null) 
                return 0;
            else if(o1 == null)
                //o1 is null, o2 isn't
                return -1;
            else if(o2 == null)
                //o1 isn't null, o2 is
                return 1;
            else{  
                String s1 = null;
                String s2 = null;
                // The type is decided from o1 alone. Null entries sort before all others.
                if(o1 instanceof DRIpAddressInfo) {
                    s1 = DataStringizer.getIpAddress((DRIpAddressInfo)o1);
                    s2 = DataStringizer.getIpAddress((DRIpAddressInfo)o2);
                    return new IPAddressStringComparator().compare(s1, s2);
                }
                else {
                    // This uses the same vendor option as getValueAt, so rows are ordered by
                    // exactly the string that is displayed.
                    boolean showVendorString = (m_oh != null &&
                            m_oh.m_transMacs);
                    s1 = DataStringizer.getMacAddress((DRMacAddressInfo)o1,
                            showVendorString);
                    s2 = DataStringizer.getMacAddress((DRMacAddressInfo)o2,  
                            showVendorString);
                    return s1.compareTo(s2);
                }
            }
        }
    }
    
    /**
     * TableModel for the IP addresses' and MAC addresses' table.
     * Just keeps track of all addresses (either IP or MAC, depending on the
     * type), and displays them in the table.
     */
    protected static class AddressesTableModel extends AbstractTableModel {
        
        /** Default number of columns */
        private static final int NUM_COLUMNS = 1;

        /** Column placement constants */
        private static final int ADDRESSES_COLUMN        = 0;
        
        /** Constants used internally to specify the relevant type of entry */
        public static final int IP  = 0;
        public static final int MAC = 1;

        /** List of entries */
        Vector m_entries;
        
        /**
         * IP selects the IP header and rendering. Any other value is treated as MAC.
         */
        int m_type;

        /** Outer class object */
        private final UnitAddressesPanel unitAddressesPanel;

        /** 
         * Constructor, intialises the entry list. 
         * @param panel Properties display panel
         * @param type IP or MAC address
         */
        public AddressesTableModel(UnitAddressesPanel panel, int type) {
            this.unitAddressesPanel = panel;
            m_type = type;
            m_entries = new Vector();
        }

        /**
         * Gets number of columns
         * 
         * @see AbstractTableModel#getColumnCount()
         */
        public int getColumnCount() { return NUM_COLUMNS; }

        /**
         * Gets the column header.
         * 
         * @see AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int index) {
            String name = null;
            switch(index) {
                case ADDRESSES_COLUMN:
                    if(m_type == IP) 
                        name = unitAddressesPanel.getLocalString("IDS_TITLE_IpAddress");
                    else
                        name = unitAddressesPanel.getLocalString("IDS_TITLE_MacAddress");
                    break;
                default:
                    break;
            };
            return name;
        }
        
        /** 
         * Gets number of rows.
         * 
         * @see AbstractTableModel#getRowCount()
         */
        public int getRowCount() { return m_entries.size(); }
    
        /**
         * Returns the data in specified cell
         * 
         * @see AbstractTableModel#getValueAt(int, int)
         * @see com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo
         * @see com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo
         */
        public Object getValueAt(int row, int col) {
            // Any column other than ADDRESSES_COLUMN shows an empty cell.
            Object retVal = "";//empty string in case of error / unhandled column
            
            switch(col) {
                case ADDRESSES_COLUMN :
                    //an entry can be either a DRIpAddressInfo or
                    //a DRMacAddressInfo
                    if(m_type == IP) 
                        retVal = DataStringizer.getIpAddress(
                                (DRIpAddressInfo) m_entries.elementAt(row));
                    else {
                        boolean showVendorString = false;
                        // Vendor names are shown only once the options handler has arrived and
                        // enables them. Before that, plain MAC strings are shown.
                        if(unitAddressesPanel.m_oh != null && 
                                unitAddressesPanel.m_oh.m_transMacs)
                            showVendorString = true;
                        retVal = DataStringizer.getMacAddress(
                                (DRMacAddressInfo) m_entries.elementAt(row),
                                showVendorString);
                    }
                    break;
                default : break;
            };
            return retVal;
        }
        
        /**
         * Keeps a wholesale copy of the imported entry list and saves it
         * internally.
         * 
         * @param entries The new entry list.
         */
        public void setEntries(Vector entries) {
            // The clone is shallow. Later changes to the caller's Vector do not alter the rows,
            // but the address objects themselves are shared.
            m_entries = (Vector) entries.clone();
        }
    }

}
