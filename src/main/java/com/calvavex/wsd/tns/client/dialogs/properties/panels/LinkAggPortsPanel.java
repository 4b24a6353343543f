/*
 * Shows, in a properties dialog, the two end points of a single link: for each end the device
 * name, its first IP address and a sortable table of ports, filled from the port aggregation the
 * end's port belongs to or else from that lone port. updatePanelWithData drives the flow:
 * getInfoFromDB fetches both ends from the database command object one request at a time, blocking
 * on this panel's monitor until handleServerEvent hands each reply back through m_event, and the
 * update*PortFrame methods then copy those fields into the labels and table models. For user-added
 * links, a Set button per end opens a chooser that replaces that end's port or aggregation, and
 * updateCustomInfo later records changed ports in the link's custom data. Selecting more than one
 * item swaps the whole layout for a single message.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForLink;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Panel that is both the reply handler for its own database requests and the listener for its two
 * Set buttons, so all server replies and button clicks come back to this one object.
 */
public class LinkAggPortsPanel extends PropertiesPanel 
                               implements ServerEventHandler, ActionListener {

    private static Logger s_logger = Logger.getLogger(LinkAggPortsPanel.class.getName());      

    /**
     * Source of the per-item custom data that updateCustomInfo reads and, when nothing exists yet
     * for the link, adds to.
     */
    protected CustomPropertiesInterface m_cpi;
     
    private JLabel m_fromName;
    private JLabel m_fromIp;
    private JTable m_fromPortsTable;
    private PortAggTableModel m_fromPortsData;
    
    private JLabel m_toName;
    private JLabel m_toIp;
    private JTable m_toPortsTable;
    private PortAggTableModel m_toPortsData;
    
    /**
     * Last reply delivered by handleServerEvent; it is written and read only while holding this
     * panel's monitor, and getInfoFromDB casts it to the type of the request it has just sent.
     */
    private ServerEvent m_event;

    /**
     * End-one state; after getInfoFromDB or a Set choice at most one of m_fromPort and
     * m_fromPortAgg is non-null, because the single port is fetched only when no aggregation is
     * found.
     */
    private DRMapItemInfo m_fromMapItem;
    private boolean m_isFromMapItemChassis;
    private DRPortInfo m_fromPort;
    private DRPortAggregationInfo m_fromPortAgg;
    /**
     * Hidden until updatePanelWithData sees a user-added link, and enabled only while the end is a
     * node.
     */
    private JButton m_fromSet;

    /**
     * End-two state, kept under the same rule as the end-one fields: at most one of m_toPort and
     * m_toPortAgg is set.
     */
    private DRMapItemInfo m_toMapItem;
    private boolean m_isToMapItemChassis;
    private DRPortInfo m_toPort;
    private DRPortAggregationInfo m_toPortAgg;
    private JButton m_toSet;
    
    public LinkAggPortsPanel(PropertiesDialog parent,
                             CustomPropertiesInterface cpi) {

        // Sets the title, stores the custom-data source and builds the widgets before any data
        // exists; the tables stay empty until updatePanelWithData is called.
        super(parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.PortsPanel");
        
        setTitle(getLocalString("IDS_TITLE_Panel"));

        m_cpi = cpi;
        constructGui();

    }

    /**
     * Stacks the end-one frame in row 0 and the end-two frame in row 1, both stretching only
     * horizontally.
     */
    protected void constructGui() {
        setLayout(new GridBagLayout());
        LayoutUtil.constrain(this, getFromPortFrame(), 0, 0, 1, 1,
                             GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST, 1.0, 0.0,
                             5, 0, 2, 0);
        
        LayoutUtil.constrain(this, getToPortFrame(), 0, 1, 1, 1,
                             GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST, 1.0, 0.0,
                             2, 0, 5, 0);
       
        // Row 2 takes all the spare vertical weight, so the two frames stay packed at the top
        // instead of spreading out when the dialog grows.
        JPanel fillerPanel = new JPanel();
        LayoutUtil.constrain(this, fillerPanel, 0, 2, 1, 1,
                             GridBagConstraints.BOTH,
                             GridBagConstraints.NORTHWEST, 1.0, 1.0,
                             0, 0, 0, 0);

    }

    /**
     * Builds the end-one frame and stores its labels, table model, table and Set button in fields
     * so the update and action methods can reach them later.
     */
    protected JPanel getFromPortFrame() {
        
        // From Port panel
        JPanel fromPortPanel = new JPanel(new GridBagLayout());
        
        fromPortPanel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                    getLocalString("IDS_TITLE_FromPort")),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // Device name
        JLabel name = new PropertiesLabel(
            this, getLocalString("IDS_LABEL_DeviceName"));
        LayoutUtil.constrain(fromPortPanel, name, 0, 0, 1, 1,
                             GridBagConstraints.NONE,
                             GridBagConstraints.NORTHWEST, 0.0, 0.0,
                             5, 0, 2, 5);
        m_fromName = new JLabel();
        LayoutUtil.constrain(fromPortPanel, m_fromName, 1, 0, 1, 1,
                             GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST, 1.0, 0.0,
                             5, 5, 2, 0);
           
        // Device Ip
        JLabel ip = new PropertiesLabel(
            this, getLocalString("IDS_LABEL_DeviceIp"));
        LayoutUtil.constrain(fromPortPanel, ip, 0, 1, 1, 1,
                             GridBagConstraints.NONE,
                             GridBagConstraints.NORTHWEST, 0.0, 0.0,
                             2, 0, 2, 5);
        m_fromIp = new JLabel();
        LayoutUtil.constrain(fromPortPanel, m_fromIp, 1, 1, 1, 1,
                             GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST, 1.0, 0.0,
                             2, 5, 5, 0);
        
        // From Ports Table
        m_fromPortsData = new PortAggTableModel();
        // The table shows the model through a sorter, so clicking a header reorders rows without
        // touching the model's own port order.
        TableSorter sorter = new TableSorter(m_fromPortsData);
        m_fromPortsTable = new JTableWithClickableHeader(sorter);
        // Key presses in the table and its scroll pane go to the parent dialog, which is
        // registered as a key listener on both.
        m_fromPortsTable.addKeyListener(m_parentDialog);
        m_fromPortsTable.setColumnSelectionAllowed(false);
        m_fromPortsTable.setRowSelectionAllowed(true);
        m_fromPortsTable.setCellSelectionEnabled(false);
        m_fromPortsTable.setPreferredScrollableViewportSize(new Dimension(200, 100));
        m_fromPortsTable.setShowGrid(false);
        m_fromPortsTable.getTableHeader().setReorderingAllowed(false);
        m_fromPortsTable.setDefaultRenderer(Object.class, new TextCellRenderer());

        // Set column sizes
        setColumnWidths(m_fromPortsTable);
        
        // Add the table to a scrolling pane
        JScrollPane sp = new JScrollPane(m_fromPortsTable);
        sp.addKeyListener(m_parentDialog);

        LayoutUtil.constrain(fromPortPanel, sp, 0, 2, 2, 1,
                             GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST, 1.0, 0.0,
                             5, 0, 5, 0);

        // Starts hidden; only updatePanelWithData shows it, and only for links marked as user
        // added.
        m_fromSet = new JButton(getLocalString("IDS_BTN_Set"));
        m_fromSet.setVisible(false);
        m_fromSet.addActionListener(this);
        LayoutUtil.constrain(fromPortPanel, m_fromSet, 0, 3, 1, 1,
                             GridBagConstraints.NONE,
                             GridBagConstraints.NORTHWEST, 0.0, 0.0,
                             2, 0, 5, 0);

        return fromPortPanel;
    }
    
    /**
     * Builds the end-two frame the same way as the end-one frame, filling the m_to* fields.
     */
    protected JPanel getToPortFrame() {
        
        // To Port panel
        JPanel toPortPanel = new JPanel(new GridBagLayout());
        
        toPortPanel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                    getLocalString("IDS_TITLE_ToPort")),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // Device name
        JLabel name = new PropertiesLabel(
            this, getLocalString("IDS_LABEL_DeviceName"));
        LayoutUtil.constrain(toPortPanel, name, 0, 0, 1, 1,
                             GridBagConstraints.NONE,
                             GridBagConstraints.NORTHWEST, 0.0, 0.0,
                             5, 0, 2, 5);
        m_toName = new JLabel();
        LayoutUtil.constrain(toPortPanel, m_toName, 1, 0, 1, 1,
                             GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST, 1.0, 0.0,
                             5, 5, 2, 0);

        // Device Ip
        JLabel ip = new PropertiesLabel(
            this, getLocalString("IDS_LABEL_DeviceIp"));
        LayoutUtil.constrain(toPortPanel, ip, 0, 1, 1, 1,
                             GridBagConstraints.NONE,
                             GridBagConstraints.NORTHWEST, 0.0, 0.0,
                             2, 0, 2, 5);
        m_toIp = new JLabel();
        LayoutUtil.constrain(toPortPanel, m_toIp, 1, 1, 1, 1,
                             GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST, 1.0, 0.0,
                             2, 5, 2, 0);
        
        // To Ports Table
        m_toPortsData = new PortAggTableModel();
        TableSorter sorter = new TableSorter(m_toPortsData);
        m_toPortsTable = new JTableWithClickableHeader(sorter);
        m_toPortsTable.addKeyListener(m_parentDialog);
        m_toPortsTable.setColumnSelectionAllowed(false);
        m_toPortsTable.setRowSelectionAllowed(true);
        m_toPortsTable.setCellSelectionEnabled(false);
        m_toPortsTable.setPreferredScrollableViewportSize(new Dimension(200, 100));
        m_toPortsTable.setShowGrid(false);
        m_toPortsTable.getTableHeader().setReorderingAllowed(false);
        m_toPortsTable.setDefaultRenderer(Object.class, new TextCellRenderer());

        // Set column sizes
        setColumnWidths(m_toPortsTable);
        
        // Add the table to a scrolling pane
        JScrollPane sp = new JScrollPane(m_toPortsTable);
        sp.addKeyListener(m_parentDialog);

        LayoutUtil.constrain(toPortPanel, sp, 0, 2, 2, 1,
                             GridBagConstraints.HORIZONTAL,
                             GridBagConstraints.NORTHWEST, 1.0, 0.0,
                             5, 0, 5, 0);

        m_toSet = new JButton(getLocalString("IDS_BTN_Set"));
        m_toSet.setVisible(false);
        m_toSet.addActionListener(this);
        LayoutUtil.constrain(toPortPanel, m_toSet, 0, 3, 1, 1,
                             GridBagConstraints.NONE,
                             GridBagConstraints.NORTHWEST, 0.0, 0.0,
                             2, 0, 5, 0);
                             
        return toPortPanel;
    }

    /**
     * Applies the model's default width to each column; it is called at build time and again on
     * every frame update.
     */
    protected void setColumnWidths(JTable table) {
        
        TableColumnModel model = table.getColumnModel();
        for (int i = 0; i < model.getColumnCount(); i++) {
            TableColumn col = model.getColumn(i);
            if (col != null) {
                int size = PortAggTableModel.getDefaultColumnWidth(i);
                // The minimum is lowered only when the default is smaller, so the preferred width
                // can take effect; for example a default of 10 against Swing's default minimum of
                // 15 sets both the minimum and the preferred width to 10.
                if (size < col.getMinWidth()) {
                    col.setMinWidth(size);
                }
                col.setPreferredWidth(size);
            } 
        }
    }
    
    /**
     * Copies the end-one fields into the frame; it runs after getInfoFromDB and again after a Set
     * choice, so it reads only the fields, never the server.
     */
    protected void updateFromPortFrame() {
        // Set name
        m_fromName.setText(
            DataStringizer.getDisplayName(new DRMapItemInfo[] {m_fromMapItem}));

        // Set Ip
        DRIpAddressInfo ipAdd = null;
        // Only node items carry addresses; for any other item, a null item or an empty address
        // list, null goes to getIpAddress.
        if (m_fromMapItem != null && m_fromMapItem instanceof DRNodeInfo) {
            Vector ipAdds = ((DRNodeInfo)m_fromMapItem).getIpAddresses();
            if (ipAdds != null && ipAdds.size() > 0) {
                ipAdd = (DRIpAddressInfo)ipAdds.elementAt(0);
            }
        }
        m_fromIp.setText(DataStringizer.getIpAddress(ipAdd));

        // Set the port table data
        m_fromPortsData.setIsChassis(m_isFromMapItemChassis);
        // Widths are reapplied right after the chassis flag is handed to the model, before the
        // rows are replaced.
        setColumnWidths(m_fromPortsTable);
        m_fromPortsData.setPortAggregation(m_fromPortAgg);
        // Aggregation takes priority: its ports fill the table, otherwise the single port becomes
        // a one-row table, and with neither the model gets null.
        if (m_fromPortAgg != null) {
            m_fromPortsData.setPorts(m_fromPortAgg.getPorts());
        } else if (m_fromPort != null) {
            m_fromPortsData.setPorts(new DRPortInfo[] {m_fromPort});
        } else {
            m_fromPortsData.setPorts(null);
        }
        // Notifies the model's listeners, including the sorter wrapping it, so the table redraws
        // with the new rows.
        m_fromPortsData.fireTableDataChanged();

        // Enable the set button only if a device was selected
        if (m_fromMapItem != null && m_fromMapItem instanceof DRNodeInfo) {
            // The Set dialog is opened with the item's id cast to a node id, so the button stays
            // usable only when the end is a node.
            m_fromSet.setEnabled(true);
        } else {
            m_fromSet.setEnabled(false);
        }
    }
    
    /**
     * Copies the end-two fields into its frame, mirroring updateFromPortFrame step for step.
     */
    protected void updateToPortFrame() {
        // Set name
        m_toName.setText(
            DataStringizer.getDisplayName(new DRMapItemInfo[] {m_toMapItem}));

        // Set Ip
        DRIpAddressInfo ipAdd = null;
        if (m_toMapItem != null && m_toMapItem instanceof DRNodeInfo) {
            Vector ipAdds = ((DRNodeInfo)m_toMapItem).getIpAddresses();
            if (ipAdds != null && ipAdds.size() > 0) {
                ipAdd = (DRIpAddressInfo)ipAdds.elementAt(0);
            }
        }
        m_toIp.setText(DataStringizer.getIpAddress(ipAdd));
        
        // Set the port table data
        m_toPortsData.setIsChassis(m_isToMapItemChassis);
        setColumnWidths(m_toPortsTable);
        // As for end one, an aggregation fills the table, else the lone port, else nothing.
        m_toPortsData.setPortAggregation(m_toPortAgg);
        if (m_toPortAgg != null) {
            m_toPortsData.setPorts(m_toPortAgg.getPorts());
        } else if (m_toPort != null) {
            m_toPortsData.setPorts(new DRPortInfo[] {m_toPort});
        } else {
            m_toPortsData.setPorts(null);
        }
        m_toPortsData.fireTableDataChanged();

        // Enable the set button only if a device was selected
        if (m_toMapItem != null && m_toMapItem instanceof DRNodeInfo) {
            m_toSet.setEnabled(true);
        } else {
            m_toSet.setEnabled(false);
        }
    }

    public String getHelpID() {
        return getLocalString("IDS_HLP_TOPIC_PortsAggLink");         
    }

    /**
     * Resets all eight end fields, then issues up to three requests per end in a fixed order (map
     * item, then aggregation for the port, then the single port if no aggregation came back),
     * waiting for each reply before sending the next.
     */
    private void getInfoFromDB(DRLinkInfo link) {

        // Set the data members to default
        m_fromMapItem = null;
        m_isFromMapItemChassis = false;
        m_fromPort = null;
        m_fromPortAgg = null;

        m_toMapItem = null;
        m_isToMapItemChassis = false;
        m_toPort = null;
        m_toPortAgg = null;

        // Get the from end points info from the server
        ServerSession server = m_parentDialog.getServer();
        DatabaseInterface dsi = (DatabaseInterface)
            server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        // The monitor is held while each request is sent, so a reply arriving on another thread
        // blocks in the synchronized handleServerEvent until wait releases the monitor, and its
        // notify then reaches this waiting thread.
        synchronized (this) {
            try {
                DRConnectionInfo fromConn = link.getConnection1();
                if (fromConn != null) {
                    DRMapItemID fromItem = fromConn.getMapItemID();
                    dsi.getMapItem(fromItem, this);
                    // Blocks until handleServerEvent stores the reply and calls notify; m_event is
                    // then read as the reply to the request just sent.
                    this.wait();

                    DTDeviceTypeInfo deviceType =
                        ((DatabaseGetMapItemEvent)m_event).getDeviceTypeInfo();
                    // The chassis flag becomes true only when device type info came back and its
                    // getIsChassis value equals 0; without device type info it stays false.
                    m_isFromMapItemChassis = (deviceType != null) &&
                        (deviceType.getIsChassis() == 0);
                   
                    m_fromMapItem =
                        ((DatabaseGetMapItemEvent)m_event).getInfo();

                    DRPortID fromPort = fromConn.getPortID();
                    if (fromPort != null) {
                        // The aggregation is asked for first; the plain port is fetched only when
                        // the reply holds no aggregation, which keeps at most one of the two
                        // fields set.
                        dsi.getPortAggregationForPort(fromPort, this);
                        this.wait();
                        m_fromPortAgg = ((DatabaseGetPortAggregationForPortEvent)
                            m_event).getPortAggregation();
                        if (m_fromPortAgg == null) {
                            dsi.getPort(fromPort, this);
                            this.wait();
                            m_fromPort = ((DatabaseGetPortEvent)
                                m_event).getInfo();
                        }
                    }
                }
                
                // To items
                DRConnectionInfo toConn = link.getConnection2();
                // End two goes through the same three-step sequence as end one and is skipped when
                // the link has no second connection.
                if (toConn != null) {
                    DRMapItemID toItem = toConn.getMapItemID();
                    dsi.getMapItem(toItem, this);
                    this.wait();

                    DTDeviceTypeInfo deviceType =
                        ((DatabaseGetMapItemEvent)m_event).getDeviceTypeInfo();
                    m_isToMapItemChassis = (deviceType != null) &&
                        (deviceType.getIsChassis() == 0);
                    m_toMapItem =
                        ((DatabaseGetMapItemEvent)m_event).getInfo();

                    DRPortID toPort = toConn.getPortID();
                    if (toPort != null) {
                        dsi.getPortAggregationForPort(toPort, this);
                        this.wait();
                        m_toPortAgg = ((DatabaseGetPortAggregationForPortEvent)
                            m_event).getPortAggregation();
                        if (m_toPortAgg == null) {
                            dsi.getPort(toPort, this);
                            this.wait();
                            m_toPort = ((DatabaseGetPortEvent)
                                m_event).getInfo();
                        }
                    }
                }
            }

            catch (InterruptedException ie) {
                // Log exception
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    // On interrupt the remaining requests are skipped, so later fields keep the
                    // null and false defaults set at the top and the frames show those.
                    s_logger.log(Level.ERROR, "Interrupted", ie);
                }
            }
            catch (ServerException se) {
                // If can't figure out the device type, then we assume the
                // MapItem is a node not a chassis
                // Log the exception
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    // A server failure also ends the sequence early; whatever was fetched before
                    // it stays set, and the rest keeps its defaults.
                    s_logger.log(Level.ERROR,
                        "Can't get the device type for this link's parent node",
                        se);
                }
            }
        }
    }
    
    /**
     * A single link triggers a full reload and redraw of both ends; two or more items replace the
     * layout with a message; an empty array is only logged.
     */
    public void updatePanelWithData(DRItemInfo[] items) {

        if ((items.length == 1) && (items[0] instanceof DRLinkInfo)) {

            DRLinkInfo link = (DRLinkInfo)(items[0]);
            getInfoFromDB(link);

            // Both frames are refreshed only after getInfoFromDB returns, so each reads a complete
            // set of fields for its end.
            updateFromPortFrame();
            updateToPortFrame();

            // Show or hide buttons based on whether it is user link or not.
            m_fromSet.setVisible(link.isUserAdded());
            m_toSet.setVisible(link.isUserAdded());
        } else if (items.length > 1) {
             // Have a single line stating that multiple objects selected
            removeAll();
            // removeAll has discarded the two port frames, so a new grid is set and filled with
            // only the message and a filler.
            setLayout(new GridBagLayout());
            String defaultText = getLocalString("IDS_LABEL_Multiple");
            // The application's full name is passed as argument {0} of the localized
            // multiple-selection text.
            String[] params = {SISystemInfo.getSystemInfo().getFullAppName()};
            defaultText = MessageFormat.format(defaultText, params);
            
            DisplayOnlyTextArea defaultLabel = new DisplayOnlyTextArea(
                defaultText);
            LayoutUtil.constrain(this, defaultLabel, 0, 0, 1, 1,
                                 GridBagConstraints.HORIZONTAL,
                                 GridBagConstraints.NORTHWEST, 1.0, 0.0,
                                 10, 10, 10, 10);
            // The filler takes all spare space, so the message stays at the top left.
            JPanel fillerPanel = new JPanel();
            LayoutUtil.constrain(this, fillerPanel, 0, 1, 1, 1,
                                 GridBagConstraints.BOTH,
                                 GridBagConstraints.NORTHWEST,
                                 1.0, 1.0, 0, 0, 0, 0);
        }
        else {
            // should not reach here. log it
            if (s_logger.isEnabledFor(Level.ERROR)) {
                // Reached for an empty array or for one item that is not a link.
                s_logger.log(Level.ERROR, "Can't update panel for items: " + items);
            }
        }
    }

    /**
     * For a single link, works out one representative port per end and asks CustomInfoTester
     * whether each end differs from what the custom data and link hold, writing only the ends that
     * need it.
     */
    public void updateCustomInfo(DRItemInfo[] items) {

        if ( (items.length == 1) && (items[0] instanceof DRLinkInfo) ) {
            // Check the custom data to see if it need update
            CustomDataForLink customInfo = (CustomDataForLink)m_cpi.
                getCustomProperties(items[0].getId());

            // The from port + to port
            DRPortInfo port1 = null;
            // A single port is used as is; for an aggregation its first port stands for the whole
            // group, and with neither the end passes null.
            if (m_fromPort != null) { 
                port1 = m_fromPort;
            } else if (m_fromPortAgg != null) {
                DRPortInfo[] ports = m_fromPortAgg.getPorts();
                port1 = ports[0];
            }
            // The tester receives the custom data as fetched, which may be null when the link has
            // none yet.
            boolean updatePort1 = CustomInfoTester.isPort1UpdateRequired(
                customInfo, port1, (DRLinkInfo)items[0]);

            DRPortInfo port2 = null;
            if (m_toPort != null) { 
                port2 = m_toPort;
            } else if (m_toPortAgg != null) {
                DRPortInfo[] ports = m_toPortAgg.getPorts();
                port2 = ports[0];
            }
            boolean updatePort2 = CustomInfoTester.isPort2UpdateRequired(
                customInfo, port2, (DRLinkInfo)items[0]);
            
           // Custom data is created and registered only when at least one end changed, so an
           // untouched link gets no entry.
           if (updatePort1 || updatePort2) {
               // Update the custom data with all modifications
               if (customInfo == null) {
                   // Create a new one with the correct ID
                   customInfo = new CustomDataForLink();
                   // The new entry takes the selected items before it is added, so it carries the
                   // link's ids when it is stored.
                   customInfo.setItemInfos(items);
                   m_cpi.addCustomProperties(customInfo);
               }

               // Each end's port id is written only when the tester flagged that end, leaving the
               // other end's stored value alone.
               if (updatePort1) {
                   customInfo.setConn1Port((DRPortID)(port1.getId()));
               }
               if (updatePort2) {
                   customInfo.setConn2Port((DRPortID)(port2.getId()));
               }
           }
        }
    }

    // ServerEventHandler implementation
    public synchronized void handleServerEvent(ServerEvent e) {

        // Only the three reply types used by getInfoFromDB are stored and answered with a notify;
        // any other event is logged and not stored.
        if (e instanceof DatabaseGetMapItemEvent||
            e instanceof DatabaseGetPortEvent||
            e instanceof DatabaseGetPortAggregationForPortEvent) {
            m_event = e;
            // Wakes the thread waiting in getInfoFromDB; a single notify fits because that thread
            // sends one request at a time.
            this.notify();
        }
        else {
            // Should not reach here
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Unexpected event type " + e);
            }
        }
    }

    // ActionListener implementation
    public void actionPerformed(ActionEvent e) {
        // Each button is told apart by comparing the event source with the stored button fields.
        if (e.getSource().equals(m_fromSet)) {
            // The button is disabled while the chooser is open and enabled again afterwards,
            // whether or not a choice was made.
            m_fromSet.setEnabled(false);
            LinksPortsAddDlg dlg = new LinksPortsAddDlg(
                m_parentDialog.getParentFrame(),
                this, (DRNodeID)m_fromMapItem.getId());
            dlg.show();
            // The chooser's result is read as soon as show returns; anything other than OK leaves
            // the end-one fields and frame unchanged.
            if (dlg.m_result == LinksPortsAddDlg.OK) {
                // Choosing a port clears the aggregation and choosing an aggregation clears the
                // port, since updateFromPortFrame prefers the aggregation and updateCustomInfo
                // prefers the port, and both must see the same choice.
                if (dlg.isPortSelected()) {
                    m_fromPort = dlg.getSelectedPortInfo();
                    m_fromPortAgg = null;
                }
                else {
                    m_fromPort = null;
                    m_fromPortAgg = dlg.getSelectedPortAggregation();
                }
                
                // Update the from port panel
                updateFromPortFrame();
            }
            // Re-enabled unconditionally; this button is visible and enabled only for a node end,
            // which the cast above relies on.
            m_fromSet.setEnabled(true);
        }
        else if (e.getSource().equals(m_toSet)) {
            // End two follows the same steps as end one, using the to-side fields and frame.
            m_toSet.setEnabled(false);
            LinksPortsAddDlg dlg = new LinksPortsAddDlg(
                m_parentDialog.getParentFrame(),
                this, (DRNodeID)m_toMapItem.getId());
            dlg.show();
            // Only an OK result changes the end-two port or aggregation and redraws its frame.
            if (dlg.m_result == LinksPortsAddDlg.OK) {
                if (dlg.isPortSelected()) {
                    m_toPort = dlg.getSelectedPortInfo();
                    m_toPortAgg = null;
                } else {
                    m_toPort = null;
                    m_toPortAgg = dlg.getSelectedPortAggregation();
                }
                
                // Update the to port panel
                updateToPortFrame();
            }
            // Re-enabled whatever the chooser returned, matching the end-one branch.
            m_toSet.setEnabled(true);
        }
    }

}
