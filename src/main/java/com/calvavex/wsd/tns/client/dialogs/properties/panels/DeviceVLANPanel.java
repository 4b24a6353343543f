/*
 * Builds a device-properties panel that shows the VLANs of one selected network device in two
 * frames: configured VLANs, with a table of member ports, and inferred VLANs. getPanelTypeRequired
 * picks a panel type in m_type. For a single node it calls getInfoFromDB, which blocks on this
 * object's monitor while a chain of asynchronous database requests runs through handleServerEvent:
 * full node, then linked items, then configured VLAN info, then inferred VLAN info, followed by a
 * second waited-for request for port aggregations. Each handler in the chain either issues the
 * next request or sets m_gotDataFromServer and calls notify to release the waiting thread. The
 * update methods then read m_type and the loaded fields to show an error message or the frames,
 * and the combo listeners refresh the table and buttons for each selection.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetFullNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetInferredVLANInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetItemsLinkedToNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationsOnDeviceEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetVLANInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRInferredVLANMember;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANProtocolConfiguration;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * VLAN panel for a single selected device, showing its configured
 * and inferred VLANs.
 */
public class DeviceVLANPanel
    extends VLANPanel
    implements ServerEventHandler {
    /**
     * Receives the error for an unexpected STP mode, the errors from failed server requests, and
     * the debug output of the help ID.
     */
    private static Logger s_logger = Logger.getLogger(DeviceVLANPanel.class);

    /**
     * Values for m_type, chosen in getPanelTypeRequired. The first three only change the text of
     * the error message in updateErrorPanel. The last three are the types for which
     * canShowDetailedInfo returns true.
     */
    private static final int MULTI_SELECTION_PANEL = 0;
    private static final int FEATURE_DISABLED_PANEL = 1;
    private static final int NO_VLAN_CONFIGURED_PANEL = 2;
    private static final int VLAN_CONFIGURED = 3;
    /**
     * Chosen when the device has exactly one configured VLAN and every member port of it is
     * untagged. The configured frame then hides its routing and layer 3 controls, and the inferred
     * frame uses its "elsewhere" intro text.
     */
    private static final int VLAN_DEFAULT = 4; // default VLAN is displayed as configured VLAN
    private static final int VLAN_INFERRED = 5;

    // This integer specifies which panel is to be displayed
    private int m_type;

    // Configured and inferred VLAN panels
    private JPanel m_configuredVLANPanel;
    /**
     * Shown only for VLAN_DEFAULT and VLAN_INFERRED, and only when the node reports at least one
     * inferred VLAN membership.
     */
    private JPanel m_inferredVLANPanel;

    // Components of Configured VLan Panel
    private DisplayOnlyTextArea m_configuredVLANsIntro;
    /**
     * Holds one ComboVLAN per entry of m_nodeInfo.getConfiguredVLANs(true), in the same order, so
     * getSelectedConfiguredVLAN can use the selected index directly as an index into that vector.
     */
    private JComboBox m_configuredVLANsCombo;
    /**
     * Shown in place of the combo box when the device has exactly one configured VLAN. Its text is
     * that VLAN's name with its ID.
     */
    private JLabel m_configuredVLANsLabel;
    private JLabel m_managementVLANInfoLabel;
    private JLabel m_configuredVLANsTableTitle;
    /**
     * Shows the rows of m_configuredVLANTableModel through a TableSorter, so the order on screen
     * can differ from the order of the model rows.
     */
    private JTable m_configuredVLANsTable;
    /**
     * Rows are PortsOnVLANTableModel.VLANTableInfo objects, replaced as a whole by
     * configuredVLANSelectionChanged each time the selection changes.
     */
    private PortsOnVLANTableModel m_configuredVLANTableModel;
    private JScrollPane m_configuredVLANScrollPane;
    /**
     * Visible only when the selected VLAN's STP mode is 1 or 2. Hidden for every other mode.
     */
    private DisplayOnlyTextArea m_configuredVLANSTPMode;
    private DisplayOnlyTextArea m_configuredVLANRoutingLabel;
    /**
     * Stays null when the routing-button resource flag is false. This is why the selection and
     * update code checks this field for null before touching the routing label and button.
     */
    private JButton m_configuredVLANRoutingButton;
    private DisplayOnlyTextArea m_configuredVLANL3DetailsLabel;
    private JButton m_configuredVLANL3DetailsButton;

    // Components of Inferred VLan Panel
    private DisplayOnlyTextArea m_inferredVLANsIntro;
    /**
     * Holds one ComboInferredVLAN per entry of getInferredVLANMembership, in the same order.
     * getSelectedInferredVLAN relies on this order when it maps the selected index back to the
     * membership vector.
     */
    private JComboBox m_inferredVLANsCombo;
    private JLabel m_inferredVLANsLabel;
    private DisplayOnlyTextArea m_inferredVLANsNearest; // number of devices where this VLAN is configured
    private DisplayOnlyTextArea m_inferredVLANsConfiguredLabel; // This VLAN is configured on
    private DisplayOnlyTextArea m_inferredVLANRoutingLabel;
    /**
     * Like its configured counterpart, this is null when routing controls are disabled. The code
     * here guards it with isVLANRoutingButtonEnabled.
     */
    private JButton m_inferredVLANRoutingButton;

    /**
     * Handshake flag between getInfoFromDB and the event handlers. The waiter clears it before
     * each request, and the last handler of each request sets it before notify, so a reply that
     * arrives before wait() is not lost.
     */
    private boolean m_gotDataFromServer = false;

    /**
     * Set only by processGetFullNodeEvent, and only when the server returns a node. A null reply
     * leaves the value from the previous load in place. Almost every display method reads it.
     */
    private DRNodeInfo m_nodeInfo = null;
    /**
     * Device type from the same full-node event. It may stay null, in which case port descriptions
     * are built with isChassis false.
     */
    private DTDeviceTypeInfo m_typeInfo = null;
    /**
     * Replaced by every linked-items event. getItemConnectedToPort scans it to find the link
     * attached to a port.
     */
    private DRLinkInfo[] m_linksToNode = null; // links to the node
    /**
     * Maps each link id to the map item at the other end of that link.
     * processGetItemsLinkedToNodeEvent fills it, and getItemConnectedToPort reads it to name the
     * connected item.
     */
    private Hashtable m_linkIdToMapItemMap = new Hashtable(); // map of link id to map item
    /**
     * Null until the first VLAN info reply. processGetVLANInfo replaces it with a new table, while
     * processInferredGetVLANInfo creates one only when it is still null and adds to it. Keys are
     * map VLAN IDs.
     */
    private Hashtable m_vlanIdToVLANInfoMap = null;
    /**
     * Only a non-null server reply replaces this array, so after a null reply it keeps the
     * aggregations from the previous load.
     */
    private DRPortAggregationInfo[] m_portAggregations = null;

    /**
     * Resource key rather than help text. getHelpID turns it into a topic through getLocalString,
     * and getPanelTypeRequired changes it together with m_type.
     */
    private String m_helpID = "IDS_HLP_TOPIC1"; // Default Help Topic

    /**
     * Read from a resource string at the start of getVLANPanel, before either frame is built,
     * because the frame builders use it to decide whether to create the routing controls at all.
     */
    private boolean m_isVlanRoutingButtonEnabled = true;

    /**
     * Builds no components here. getErrorPanel and getVLANPanel create them, and their fields stay
     * null until those methods run.
     */
    public DeviceVLANPanel(PropertiesDialog parent) {
        super(parent);
    }

    /**
     * Creates the inherited m_errorMsg that updateErrorPanel writes to, so it must run before any
     * call to updateErrorPanel.
     */
    protected JPanel getErrorPanel() {
        JPanel errorMsgPanel = new JPanel();
        errorMsgPanel.setLayout(new BorderLayout());
        errorMsgPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Message shown when no VLAN details can be displayed
        m_errorMsg = new DisplayOnlyTextArea();
        // Placing the text area in the NORTH slot keeps a short message at the top instead of
        // stretching it over the whole panel.
        errorMsgPanel.add(m_errorMsg, BorderLayout.NORTH);
        return errorMsgPanel;
    }

    /**
     * Get a panel for displaying VLAN info
     */
    private JPanel getConfiguredVLANFrame() {
        // Builds the titled configured-VLAN frame and stores each component in a field so the
        // update and selection methods can later change text, visibility and enabled state. Each
        // explanatory text sits in the same row as its button.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                    getLocalString("IDS_TITLE_ConfiguredVLANs")),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // Add an introductory label
        m_configuredVLANsIntro =
            new DisplayOnlyTextArea(getLocalString("IDS_LABEL_ConfiguredVLANs"));
        // This intro text is fixed when the frame is built. Unlike the inferred frame's intro, no
        // update method changes it later.
        LayoutUtil.constrain(
            panel,
            m_configuredVLANsIntro,
            0,
            0,
            3,
            1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1.0,
            0.0,
            5,
            0,
            2,
            0);

        // Add a combo box with all the configured VLANs for this node
        m_configuredVLANsCombo = new JComboBox();
        // Swing calls this listener for user choices and for programmatic selections such as
        // setSelectedIndex, so updateConfiguredVLANsFrame also runs the selection handler when it
        // fills the combo box.
        m_configuredVLANsCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                configuredVLANSelectionChanged();
            }
        });
        LayoutUtil.constrain(
            panel,
            m_configuredVLANsCombo,
            0,
            1,
            3,
            1,
            GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST,
            0.0,
            0.0,
            2,
            0,
            2,
            0);

        // Add a label to display when there is only one configured
        // VLANs for this node
        m_configuredVLANsLabel = new JLabel();
        // Empty until updateConfiguredVLANsFrame sets its text and makes it visible for a
        // single-VLAN device.
        LayoutUtil.constrain(
            panel,
            m_configuredVLANsLabel,
            0,
            2,
            3,
            1,
            GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST,
            0.0,
            0.0,
            2,
            0,
            2,
            0);

        // Add a label with the text saying that the management VLAN
        // is this VLAN
        m_managementVLANInfoLabel =
            new JLabel(getLocalString("IDS_LABEL_ManagementVLANInfo"));
        // Its visibility depends on whether any configured VLAN of the device is a management
        // VLAN, not only the VLAN currently selected.
        LayoutUtil.constrain(
            panel,
            m_managementVLANInfoLabel,
            0,
            3,
            3,
            1,
            GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST,
            0.0,
            0.0,
            2,
            0,
            2,
            0);

        // Add text that tells what table u see
        m_configuredVLANsTableTitle = new JLabel(getLocalString("IDS_TABLE_ConfiguredVLANs"));
        // This text is only the starting title. configuredVLANSelectionChanged rebuilds it for
        // every selection so that it names the chosen VLAN.
        LayoutUtil.constrain(
            panel,
            m_configuredVLANsTableTitle,
            0,
            4,
            3,
            1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1.0,
            0.0,
            2,
            0,
            2,
            0);

        // Add a table.  Install a TableSorter and a header click listener immediately after the
        // table is created.
        m_configuredVLANTableModel = new PortsOnVLANTableModel();
        // Column 0 is compared with VLANTableInfoComparator. The Integer key is the column index.
        HashMap comparatorMap = new HashMap(1);
        comparatorMap.put(
            new Integer(0),
            new PortsOnVLANTableModel.VLANTableInfoComparator());
        TableSorter dataSorter = new TableSorter(
            m_configuredVLANTableModel,
            comparatorMap);
        // The table is given the sorter, not the model, so rows on screen are the sorter's view of
        // m_configuredVLANTableModel.
        m_configuredVLANsTable = new JTableWithClickableHeader(dataSorter);
        // Registers the parent dialog as a key listener, so keystrokes on the table reach the
        // dialog's own key handling. The scroll pane below does the same.
        m_configuredVLANsTable.addKeyListener(m_parentDialog);
        m_configuredVLANsTable.setColumnSelectionAllowed(false);
        m_configuredVLANsTable.setRowSelectionAllowed(true);
        m_configuredVLANsTable.setCellSelectionEnabled(false);
        // A preferred viewport of 200 by 85 pixels keeps the port table short inside the dialog,
        // and the scroll pane scrolls anything taller.
        m_configuredVLANsTable.setPreferredScrollableViewportSize(new Dimension(200, 85));
        m_configuredVLANsTable.setShowGrid(false);
        m_configuredVLANsTable.getTableHeader().setReorderingAllowed(false);

        // Set the default renderer for all objects to be our TextCellRenderer
        m_configuredVLANsTable.setDefaultRenderer(
            Object.class,
            new TextCellRenderer());

        // Set the column widths, after the renderers have been set.
        setColumnWidths();

        // The table has to be inside a JScrollPane for its column headers to show and for long
        // port lists to scroll.
        m_configuredVLANScrollPane = new JScrollPane(m_configuredVLANsTable);
        m_configuredVLANScrollPane.addKeyListener(m_parentDialog);
        LayoutUtil.constrain(
            panel,
            m_configuredVLANScrollPane,
            0,
            5,
            3,
            1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1.0,
            1.0,
            2,
            0,
            10,
            0);

        //Add an STP mode label to JTextArea
        m_configuredVLANSTPMode = new DisplayOnlyTextArea();
        // Starts empty. configuredVLANSelectionChanged sets its text or hides it according to the
        // STP mode.
        LayoutUtil.constrain(
            panel,
            m_configuredVLANSTPMode,
            0,
            6,
            3,
            1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1.0,
            1.0,
            2,
            0,
            10,
            0);

        // When the resource flag is false, neither the routing label nor the button is created,
        // and both fields stay null.
        if (isVLANRoutingButtonEnabled()) {
            // MessageFormat puts the button caption into the label's {0} placeholder, so the
            // instruction text names the same caption that appears on the button.
            String vlanRouting =
                MessageFormat.format(
                    getLocalString("IDS_LABEL_VLANRouting"),
                    new String[] { getLocalString("IDS_BTN_VLANRouting")});
            m_configuredVLANRoutingLabel = new DisplayOnlyTextArea(vlanRouting);
            LayoutUtil.constrain(
                panel,
                m_configuredVLANRoutingLabel,
                0,
                7,
                2,
                1,
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST,
                1.0,
                0.0,
                2,
                0,
                2,
                0);
            m_configuredVLANRoutingButton = new JButton(getLocalString("IDS_BTN_VLANRouting"));
            m_configuredVLANRoutingButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The dialog opens only when a VLAN is selected and a VLANInfo exists for its
                    // map VLAN ID. A VLAN without a map ID never gets an entry, so clicking does
                    // nothing for it.
                    DRVLANConfiguration vlan = getSelectedConfiguredVLAN();
                    if (vlan != null) {
                        VLANInfo vlanInfo = getSelectedConfiguredVLANInfo();
                        if (vlanInfo != null) {
                            // Everything the routing dialog needs comes from the VLANInfo built
                            // from the server's VLAN info reply: map ID, VLAN number, name and
                            // routers.
                            NodesVLANRoutingDlg dlg = new NodesVLANRoutingDlg(
                                m_parentDialog.getParentFrame(),
                                DeviceVLANPanel.this,
                                vlanInfo.getMapID(),
                                vlanInfo.getVLANID(),
                                vlanInfo.getName(),
                                vlanInfo.getRouters());
                            dlg.show();
                        }
                    }
                }
            });
            LayoutUtil.constrain(
                panel,
                m_configuredVLANRoutingButton,
                2,
                7,
                1,
                1,
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.CENTER,
                0.1,
                0.0,
                2,
                10,
                2,
                0);
        }

        // Unlike the routing controls, the layer 3 label and button are always created.
        // updateConfiguredVLANsFrame only shows them for VLAN_CONFIGURED.
        String l3Details =
            MessageFormat.format(
                getLocalString("IDS_LABEL_Layer3Details"),
                new String[] { getLocalString("IDS_BTN_Layer3Details")});
        m_configuredVLANL3DetailsLabel = new DisplayOnlyTextArea(l3Details);
        LayoutUtil.constrain(
            panel,
            m_configuredVLANL3DetailsLabel,
            0,
            8,
            2,
            1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1.0,
            0.0,
            2,
            0,
            5,
            0);
        m_configuredVLANL3DetailsButton = new JButton(getLocalString("IDS_BTN_Layer3Details"));
        m_configuredVLANL3DetailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The layer 3 dialog needs only the selected configuration and the loaded node,
                // with no lookup in m_vlanIdToVLANInfoMap.
                DRVLANConfiguration vlan = getSelectedConfiguredVLAN();
                if (vlan != null) {
                    NodesVLANL3InfoDlg dlg = new NodesVLANL3InfoDlg(
                        m_parentDialog.getParentFrame(),
                        DeviceVLANPanel.this,
                        m_nodeInfo,
                        vlan);
                    dlg.show();
                }
            }
        });
        LayoutUtil.constrain(
            panel,
            m_configuredVLANL3DetailsButton,
            2,
            8,
            1,
            1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.CENTER,
            0.1,
            0.0,
            2,
            10,
            5,
            0);

        return panel;
    }

    /**
     * Boolean.valueOf returns true only for the text "true" in any letter case, so any other
     * resource value turns off the routing controls in both frames. This must happen before the
     * frame builders run.
     */
    protected JPanel getVLANPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        m_isVlanRoutingButtonEnabled =
            Boolean.valueOf(
                getLocalString("ID_SHOW_VLANRoutingButton")).booleanValue();

        // The configured frame goes above the inferred frame. Each frame's visibility is set
        // separately by its own update method.
        m_configuredVLANPanel = getConfiguredVLANFrame();
        LayoutUtil.constrain(
            panel,
            m_configuredVLANPanel,
            0,
            0,
            1,
            1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1.0,
            0.0,
            5,
            0,
            2,
            0);

        m_inferredVLANPanel = getInferredVLANFrame();
        LayoutUtil.constrain(
            panel,
            m_inferredVLANPanel,
            0,
            1,
            1,
            1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1.0,
            0.0,
            2,
            0,
            5,
            0);

        // An empty filler with BOTH and weights of 1.0 sits after the two frames, so spare height
        // goes to it rather than spreading the frames apart.
        JPanel spaceFiller = new JPanel();
        LayoutUtil.constrain(
            panel,
            spaceFiller,
            0,
            2,
            1,
            1,
            GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST,
            1.0,
            1.0,
            0,
            0,
            0,
            0);

        return panel;
    }

    /**
     * Get a panel for displaying VLAN info
     */
    private JPanel getInferredVLANFrame() {
        // Builds the titled inferred-VLAN frame. Its intro starts empty because
        // updateInferredVLANsFrame picks one of two texts depending on m_type.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                    getLocalString("IDS_TITLE_InferredVLANs")),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // Add an introductory label
        m_inferredVLANsIntro = new DisplayOnlyTextArea();
        LayoutUtil.constrain(
            panel,
            m_inferredVLANsIntro,
            0,
            0,
            3,
            1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1.0,
            0.0,
            5,
            0,
            2,
            0);

        // Add a combo box with all the inferred VLANs for this node
        m_inferredVLANsCombo = new JComboBox();
        // Same programmatic-selection behaviour as the configured combo box: setSelectedIndex in
        // updateInferredVLANsFrame also triggers inferredVLANSelectionChanged.
        m_inferredVLANsCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                inferredVLANSelectionChanged();
            }
        });
        LayoutUtil.constrain(
            panel,
            m_inferredVLANsCombo,
            0,
            1,
            3,
            1,
            GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST,
            0.0,
            0.0,
            2,
            0,
            2,
            0);

        // Add a label to display when there is only one inferred
        // VLAN for this node
        m_inferredVLANsLabel = new JLabel();
        // Shown instead of the combo box when the device is an inferred member of exactly one
        // VLAN.
        LayoutUtil.constrain(
            panel,
            m_inferredVLANsLabel,
            0,
            2,
            3,
            1,
            GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST,
            0.0,
            0.0,
            2,
            0,
            2,
            0);

        // Add a label with text telling on how many devices
        // this VLAN is configured
        m_inferredVLANsNearest = new DisplayOnlyTextArea();
        // Set to a formatted count of the devices on which the selected inferred VLAN is
        // configured, or cleared when there are none.
        LayoutUtil.constrain(
            panel,
            m_inferredVLANsNearest,
            0,
            3,
            3,
            1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1.0,
            0.0,
            2,
            0,
            2,
            0);

        // Add a label telling where this VLAN is configured
        m_inferredVLANsConfiguredLabel = new DisplayOnlyTextArea();
        // Filled with a comma-separated list of those devices, each shown as a name with its first
        // IP address when it has one.
        LayoutUtil.constrain(
            panel,
            m_inferredVLANsConfiguredLabel,
            0,
            4,
            3,
            1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1.0,
            0.0,
            2,
            0,
            2,
            0);

        // Controls are created under the same flag as in the configured frame.
        // inferredVLANSelectionChanged tests the flag itself rather than checking the fields for
        // null.
        if (isVLANRoutingButtonEnabled()) {
            String vlanRouting =
                MessageFormat.format(
                    getLocalString("IDS_LABEL_VLANRouting"),
                    new String[] { getLocalString("IDS_BTN_VLANRouting")});
            m_inferredVLANRoutingLabel = new DisplayOnlyTextArea(vlanRouting);
            LayoutUtil.constrain(
                panel,
                m_inferredVLANRoutingLabel,
                0,
                5,
                2,
                1,
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST,
                1.0,
                0.0,
                2,
                0,
                5,
                0);
            m_inferredVLANRoutingButton = new JButton(getLocalString("IDS_BTN_VLANRouting"));
            m_inferredVLANRoutingButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // getSelectedInferredVLAN already returns the VLANInfo, so the routing data
                    // comes straight from the inferred VLAN info reply.
                    VLANInfo vlan = getSelectedInferredVLAN();
                    if (vlan != null) {
                        NodesVLANRoutingDlg dlg = new NodesVLANRoutingDlg(
                            m_parentDialog.getParentFrame(),
                            DeviceVLANPanel.this,
                            vlan.getMapID(),
                            vlan.getVLANID(),
                            vlan.getName(),
                            vlan.getRouters());
                        dlg.show();
                    }
                }
            });
            LayoutUtil.constrain(
                panel,
                m_inferredVLANRoutingButton,
                2,
                5,
                1,
                1,
                GridBagConstraints.NONE,
                GridBagConstraints.CENTER,
                0.0,
                0.0,
                2,
                10,
                5,
                0);
        }

        return panel;
    }

    /**
    * Returns whether the VLAN feature is enabled
    *
    * @return true if the VLAN feature is enabled
    */
    private boolean isVLANFeatureEnabled() {
        //get the feature inventory
        BaseApi_FeatureInventoryInterface inventory =
            BaseApi_FeatureInventoryFactory.getInventory();

        //get this feature from the inventory
        BaseApi_FeatureInterface vlanFeature =
            inventory.getFeature(1);

        // Asks the global feature inventory for feature 1. A false result makes
        // getPanelTypeRequired choose FEATURE_DISABLED_PANEL without contacting the server.
        return vlanFeature.isEnabled();
    }

    /**
     * Returns the currently selected configured VLAN
     *
     */
    private DRVLANConfiguration getSelectedConfiguredVLAN() {
        DRVLANConfiguration vlan = null;
        // getSelectedIndex returns -1 when nothing is selected or the model is empty, and this
        // method then returns null. Any other index is valid only because the combo model was
        // built from getConfiguredVLANs(true) in the same order.
        int selectedVLANIndex = m_configuredVLANsCombo.getSelectedIndex();
        if (selectedVLANIndex >= 0) {
            vlan =
                (DRVLANConfiguration) m_nodeInfo.getConfiguredVLANs(true).get(
                    selectedVLANIndex);
        }
        return vlan;
    }

    /**
     * Returns VLANInfo of the currently selected configured VLAN
     *
     */
    private VLANInfo getSelectedConfiguredVLANInfo() {
        VLANInfo vlanInfo = null;
        DRVLANConfiguration configuredVLAN = getSelectedConfiguredVLAN();
        // Returns null when the configuration has no map VLAN ID or when no VLANInfo was stored
        // for that ID. Callers treat null as "no routing data".
        if (configuredVLAN != null && configuredVLAN.getMapVLANID() != null) {
            vlanInfo =
                (VLANInfo) m_vlanIdToVLANInfoMap.get(
                    configuredVLAN.getMapVLANID());
        }
        return vlanInfo;
    }

    /**
     * Called when the the selection changes in the configured VLANs combo
     * box
     */
    private void configuredVLANSelectionChanged() {
        // Find the selected VLAN
        DRVLANConfiguration selectedVLAN = getSelectedConfiguredVLAN();
        // With no selection the method returns at once, so the table, its title, the STP text and
        // the buttons keep the state of the previous VLAN.
        if (selectedVLAN == null) {
            return;
        }

        // isChassis is passed to getPortDescription and stays false when no device type
        // information came with the full node.
        boolean isChassis = false;
        if (m_typeInfo != null) {
            isChassis = (m_typeInfo.getIsChassis() == 0) ? true : false;
        }

        // The title is the resource text followed by the VLAN name in quotes and a colon. For a
        // VLAN named DEFAULT_VLAN it becomes the resource text, a space, "DEFAULT_VLAN", then a
        // colon.
        StringBuffer tableTitle =
            new StringBuffer(getLocalString("IDS_TABLE_ConfiguredVLANs"));
        tableTitle.append(' ');
        tableTitle.append('"');
        tableTitle.append(selectedVLAN.getName());
        tableTitle.append('"');
        tableTitle.append(':');

        Vector tableData = new Vector();

        // Obtain the member ports and untagged member ports
        DRPortID[] untaggedMemberPorts =
            selectedVLAN.getUntaggedMemberPorts();
        DRPortID[] memberPorts =
            selectedVLAN.getMemberPorts();

        // A VLAN without member ports gets a "no port" suffix on its title, an empty table, and a
        // disabled table.
        if (memberPorts == null || memberPorts.length == 0) {
            tableTitle.append(' ');
            tableTitle.append(getLocalString("IDS_TABLE_ConfiguredVLANsNoPort"));
            m_configuredVLANsTableTitle.setText(tableTitle.toString());

            // Clear out all data from the VLAN table
            m_configuredVLANTableModel.setData(new Vector());
            m_configuredVLANsTable.setEnabled(false);
        } else {
            // Collect all my member port aggregations
            Vector taggedPortAggregations = new Vector();
            Vector untaggedPortAggregations = new Vector();

            // Enable the table and set its contents up - first the table's title, then the table itself
            m_configuredVLANsTableTitle.setText(tableTitle.toString());
            m_configuredVLANsTable.setEnabled(true);

            // foreach member port DO
            for (int i = 0; i < memberPorts.length; i++) {
                DRPortInfo port = m_nodeInfo.getPortOnNodeWithID(memberPorts[i]);
                // only ports known on the node are shown
                if (port != null) {
                    // Determine if the port is untagged
                    boolean untagged = false;
                    // A linear scan of the untagged list. It has no break, so the result is the
                    // same even if a port ID is listed more than once.
                    for (int u = 0; u < untaggedMemberPorts.length; u++) {
                        if (untaggedMemberPorts[u].equals(memberPorts[i])) {
                            untagged = true;
                        }
                    }

                    DRPortAggregationInfo portAgg =
                        getPortAggregationForPort(memberPorts[i]);

                    // Vector.contains compares with equals, so an aggregation spanning several
                    // member ports adds only one row per tagging state. If a trunk has port 1
                    // tagged and port 2 untagged, it appears in both lists and gets two rows.
                    if (portAgg != null) {
                        if (untagged) {
                            if (!untaggedPortAggregations.contains(portAgg)) {
                                untaggedPortAggregations.addElement(portAgg);
                            }
                        } else {
                            if (!taggedPortAggregations.contains(portAgg)) {
                                taggedPortAggregations.addElement(portAgg);
                            }
                        }
                    } else {
                        // The last argument is the tagged flag, so it is the inverse of untagged.
                        tableData.add(
                            new PortsOnVLANTableModel.VLANTableInfo(
                                port.getUnitNum(),
                                port.getPortNum(),
                                port.getPortDescription(isChassis, false, false),
                                getItemConnectedToPort(memberPorts[i]),
                                !untagged));
                    }
                }

            }

            DRPortAggregationInfo portAgg;

            // Add any port aggregations from my port list into the table
            for (int i = 0; i < taggedPortAggregations.size(); i++) {
                portAgg =
                    (DRPortAggregationInfo) taggedPortAggregations.elementAt(i);
                // Aggregation rows put Integer.MAX_VALUE where a unit number would go and the
                // trunk id where the port number would go. The connected item comes from the first
                // aggregation port that has a link.
                tableData.add(
                    new PortsOnVLANTableModel.VLANTableInfo(
                        Integer.MAX_VALUE,
                        portAgg.getTrunkId(),
                        portAgg.getDescription(),
                        getItemConnectedToPortAggregation(portAgg),
                        true));
            }

            // Add any untagged port aggregations from my port list
            for (int i = 0; i < untaggedPortAggregations.size(); i++) {
                portAgg =
                    (DRPortAggregationInfo) untaggedPortAggregations.elementAt(i);
                // Same row shape as the tagged aggregations above, but with the tagged flag false.
                tableData.add(
                    new PortsOnVLANTableModel.VLANTableInfo(
                        Integer.MAX_VALUE,
                        portAgg.getTrunkId(),
                        portAgg.getDescription(),
                        getItemConnectedToPortAggregation(portAgg),
                        false));
            }

            // sort the table data
            Object[] tableArray = tableData.toArray();
            // Arrays.sort on an Object array uses the natural ordering of VLANTableInfo, so the
            // rows must be Comparable or sort throws ClassCastException. Arrays.asList then wraps
            // the sorted array as a fixed-size list for the model.
            Arrays.sort(tableArray);
            m_configuredVLANTableModel.setData(Arrays.asList(tableArray));
        }

        //This code display stp mode when ignoreStpMode is On/Off
        int stpMode = selectedVLAN.getIgnoreSTPMode();
        // Modes 1 and 2 fill the same label pattern with different status texts: mode 2 uses the
        // enabled text and mode 1 the disabled text. Mode 0 hides the text quietly, and any other
        // value is logged before hiding it.
        switch (stpMode) {
            case 1: //ignore stp mode = on
            case 2: { //ignore stp mode = off
                String label =
                    getLocalString("IDS_LABEL_VLAN_STP_STATUS");
                if (stpMode == 2) {
                    label =
                        MessageFormat.format(
                            label,
                            new String[] {
                                getLocalString("IDS_VLAN_STP_STATUS_ENABLED")});
                } else {
                    label =
                        MessageFormat.format(
                            label,
                            new String[] {
                                getLocalString("IDS_VLAN_STP_STATUS_DISABLED")});
                }
                m_configuredVLANSTPMode.setText(label);
                m_configuredVLANSTPMode.setVisible(true);
                break;
            }
            default: {
                if (stpMode != 0) { // log an error for all modes except 0
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(
                            Level.ERROR,
                            "Unexpected STP mode: " + stpMode);
                    }
                }
                m_configuredVLANSTPMode.setVisible(false);
                break;
            }
        }

        // Routing is enabled only when the selected VLAN has a VLANInfo with at least one router.
        // The null check below is needed because the routing controls may not exist.
        boolean enable = false;

        VLANInfo vlanInfo = getSelectedConfiguredVLANInfo();
        if (vlanInfo != null) {
            DRNodeInfo[] routers = vlanInfo.getRouters();
            if (routers != null && routers.length != 0) {
                enable = true;
            }
        }

        if (m_configuredVLANRoutingButton != null) {
            m_configuredVLANRoutingLabel.setEnabled(enable);
            m_configuredVLANRoutingButton.setEnabled(enable);
        }

        // Layer 3 details are enabled only when the selected VLAN reports at least one protocol
        // configuration.
        enable = false;

        DRVLANConfiguration configuredVLAN = getSelectedConfiguredVLAN();
        if (selectedVLAN != null) {
            DRVLANProtocolConfiguration[] protocols =
                configuredVLAN.getProtocolInfo();
            if (protocols != null && protocols.length != 0) {
                enable = true;
            }
        }

        if (m_configuredVLANL3DetailsButton != null) {
            m_configuredVLANL3DetailsLabel.setEnabled(enable);
            m_configuredVLANL3DetailsButton.setEnabled(enable);
        }
    }

    /**
     * Returns the first aggregation whose port list contains a port with an equal ID. It returns
     * null when aggregations were never loaded or when no aggregation contains the port.
     */
    private DRPortAggregationInfo getPortAggregationForPort(DRPortID port) {
        if (m_portAggregations == null) {
            return null;
        }

        for (int i = 0; i < m_portAggregations.length; i++) {
            DRPortInfo[] ports = m_portAggregations[i].getPorts();
            if (ports != null) {
                for (int j = 0; j < ports.length; j++) {
                    if (ports[j].getId().equals(port)) {
                        return m_portAggregations[i];
                    }
                }
            }
        }

        return null;
    }

    private String getItemConnectedToPortAggregation(DRPortAggregationInfo portAgg) {
        // Stops at the first port that has a connected item, in the aggregation's port order. For
        // ports A with no link and B linked to switch X, the result is "X". With no linked port it
        // returns the empty string.
        String itemConnectedToPort = "";

        // Obtain all ports in the port aggregation and check each one
        // against my links for a connection to a node
        DRPortInfo[] ports = portAgg.getPorts();
        if (ports != null) {
            for (int i = 0;
                i < ports.length && itemConnectedToPort.equals("");
                i++) {
                itemConnectedToPort =
                    getItemConnectedToPort((DRPortID) ports[i].getId());
            }
        }

        return itemConnectedToPort;
    }

    /**
     * Returns the name of the map item linked to the given port, or an
     * empty string if there is none
     */
    private String getItemConnectedToPort(DRPortID port) {
        // Uses the first link in m_linksToNode whose first or second end is on this port. The item
        // at the other end is looked up by link id in m_linkIdToMapItemMap.
        String itemConnectedToPort = "";
        if (m_linksToNode == null) {
            return itemConnectedToPort;
        }

        // Go through the links to see if one is associated with the port
        DRLinkInfo link = null;
        for (int i = 0; i < m_linksToNode.length; i++) {
            DRPortID port1 = m_linksToNode[i].getConnection1().getPortID();
            DRPortID port2 = m_linksToNode[i].getConnection2().getPortID();

            if (port1 != null && port1.equals(port)) {
                link = m_linksToNode[i];
                break;
            } else if (port2 != null && port2.equals(port)) {
                link = m_linksToNode[i];
                break;
            }
        }

        if (link != null) {
            // Node items are shown by their display name and any other map item by its plain name.
            DRMapItemInfo mapItem = (DRMapItemInfo) m_linkIdToMapItemMap.get(link.getId());
            if (mapItem instanceof DRNodeInfo) {
                // Node
                itemConnectedToPort = mapItem.getDisplayName();
            } else {
                // Other map item
                itemConnectedToPort = mapItem.getName();
            }
        }
        return itemConnectedToPort;
    }

    /**
     * This method sets column width for the ports table
     */
    private void setColumnWidths() {
        // Applies each column's default width from PortsOnVLANTableModel. It lowers the minimum
        // width only when the default is smaller, so the preferred width is not held up by the
        // minimum. Swing's usual minimum is 15, so a default of 10 sets the minimum to 10, while a
        // default of 40 leaves it at 15.
        TableColumnModel columnModel = m_configuredVLANsTable.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn col = columnModel.getColumn(i);
            int size = PortsOnVLANTableModel.getDefaultColumnWidth(i);
            if (size < col.getMinWidth()) {
                col.setMinWidth(size);
            }
            col.setPreferredWidth(size);
        }
    }

    private boolean hasDeviceInferredVLAN() {
        // Any non-empty inferred membership counts. getPanelTypeRequired checks this only after
        // both configured-VLAN tests have failed.
        Vector inferredVLANs = m_nodeInfo.getInferredVLANMembership();
        if (inferredVLANs != null && inferredVLANs.size() != 0) {
            return true;
        }
        return false;
    }

    private VLANInfo getSelectedInferredVLAN() {
        VLANInfo vlanInfo = null;
        // The selected index maps into getInferredVLANMembership in the order the combo box was
        // filled. It returns null when nothing is selected or when no VLANInfo exists for that map
        // ID.
        int selectedVLAN = m_inferredVLANsCombo.getSelectedIndex();
        if (selectedVLAN >= 0) {
            DRInferredVLANMember vlan =
                (DRInferredVLANMember) m_nodeInfo.getInferredVLANMembership().get(
                    selectedVLAN);
            vlanInfo = (VLANInfo) m_vlanIdToVLANInfoMap.get(vlan.getMapID());
        }
        return vlanInfo;
    }

    /**
     * Called when the the selection changes in the inferred VLANs combo
     * box
     */
    private void inferredVLANSelectionChanged() {
        // No VLANInfo means there is nothing to describe: both texts are cleared and the routing
        // controls are disabled when they exist.
        VLANInfo vlanInfo = getSelectedInferredVLAN();
        if (vlanInfo == null) {
            m_inferredVLANsNearest.setText("");
            m_inferredVLANsConfiguredLabel.setText("");
            if (isVLANRoutingButtonEnabled()) {
                m_inferredVLANRoutingLabel.setEnabled(false);
                m_inferredVLANRoutingButton.setEnabled(false);
            }
            return;
        }

        DRNodeInfo[] nodesWhereConfigured =
            vlanInfo.getNodesWhereVLANIsConfigured();
        // A VLAN that is configured on no known device shows blank texts, and its routing controls
        // are disabled.
        if (nodesWhereConfigured == null || nodesWhereConfigured.length == 0) {
            m_inferredVLANsNearest.setText("");
            m_inferredVLANsConfiguredLabel.setText("");
            if (isVLANRoutingButtonEnabled()) {
                m_inferredVLANRoutingLabel.setEnabled(false);
                m_inferredVLANRoutingButton.setEnabled(false);
            }
        } else {
            // The count goes into {0} of the pattern. Three devices give the pattern with 3 in
            // place of the placeholder.
            String intro =
                MessageFormat.format(
                    getLocalString("IDS_INFERRED_VLAN_CONFIG"),
                    new Integer(nodesWhereConfigured.length));
            m_inferredVLANsNearest.setText(intro);
            StringBuffer whereConfigured = new StringBuffer();
            // Entries are joined with ", " and there is none after the last one, giving for
            // example "A (ip of A), B" when B has no address.
            for (int i = 0; i < nodesWhereConfigured.length; i++) {
                whereConfigured.append(
                    getDeviceNameAndIP(nodesWhereConfigured[i]));
                if (i + 1 < nodesWhereConfigured.length) {
                    whereConfigured.append(", ");
                }
            }
            m_inferredVLANsConfiguredLabel.setText(whereConfigured.toString());

            // Routing is enabled only when the VLANInfo lists at least one router, the same rule
            // used for configured VLANs.
            if (isVLANRoutingButtonEnabled()) {
                DRNodeInfo[] routers = vlanInfo.getRouters();
                if (routers != null && routers.length != 0) {
                    m_inferredVLANRoutingLabel.setEnabled(true);
                    m_inferredVLANRoutingButton.setEnabled(true);
                } else {
                    m_inferredVLANRoutingLabel.setEnabled(false);
                    m_inferredVLANRoutingButton.setEnabled(false);
                }
            }
        }
    }

    private String getDeviceNameAndIP(DRNodeInfo node) {
        // Only the first IP address of the node is added, in parentheses. A node without addresses
        // is shown by its name alone.
        StringBuffer nameAndIp = new StringBuffer(node.getName());
        Vector ipAdds = node.getIpAddresses();
        if (ipAdds != null && ipAdds.size() > 0) {
            DRIpAddressInfo ip = (DRIpAddressInfo) ipAdds.elementAt(0);
            nameAndIp.append(" (");
            nameAndIp.append(ip.getIpAddress().toString());
            nameAndIp.append(")");
        }
        return nameAndIp.toString();
    }

    /**
     * Returns the help Id of the help topic
     *
     * @return help Id (Not a descriptive string)
     */
    public String getHelpID() {
        // The debug line resolves the same key that is returned, so the log shows the help topic
        // text rather than the key.
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(
                Level.DEBUG,
                "Help ID = " + getLocalString(m_helpID));
        }

        return getLocalString(m_helpID);
    }

    /**
     * Get information from the server
     */
    private synchronized void getInfoFromDB(DRNodeInfo node) {
        // Get the server through the properties dialog (parent)
        ServerSession server = m_parentDialog.getServer();

        // Holds the monitor from the start, so handlers on another thread block until wait()
        // releases it. If the server replies on this thread, the handlers re-enter the monitor and
        // set the flag before the check below, and wait() is skipped.
        try {
            // Now get information from the server.
            DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

            // Cleared so that the first wait() blocks until this chain ends, instead of passing on
            // the flag set by an earlier load.
            m_gotDataFromServer = false;
            // Get the full node
            dsi.getFullNode((DRNodeID) node.getId(), this);

            // Released by the handler that ends the full-node chain, which is one of the full
            // node, linked items, VLAN info or inferred VLAN info handlers, depending on what the
            // node reports.
            if (!m_gotDataFromServer) {
                wait();
            }
            // The flag is cleared again so that the second wait blocks until the port aggregations
            // reply, and is not passed by the flag left over from the first chain.
            m_gotDataFromServer = false;
            // Aggregations are requested only after the first chain has finished, so the full-node
            // and aggregation replies never share the same flag.
            dsi.getPortAggregationsOnDevice((DRNodeID) node.getId(), this);

            if (!m_gotDataFromServer) {
                wait();
            }
        } catch (InterruptedException e) {
            // After an interrupt or a server failure the method only logs and returns, and
            // getPanelTypeRequired goes on with whatever the fields hold at that moment.
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(
                    Level.ERROR,
                    "Unable to get information from server.",
                    e);
            }
        } catch (ServerException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(
                    Level.ERROR,
                    "Unable to get information from server.",
                    e);
            }
        }
    }

    /**
     * Examines the type of VLAN panel that is required (determined
     * by looking at the selected map items and finding out what
     * type of device it is) and computes the help ID.
     *
     * @param items an array of map items; non-node items are filtered out
     */
    protected void getPanelTypeRequired(DRItemInfo[] items) {
        // The feature check comes first. A disabled feature decides the type without counting
        // nodes or calling the server.
        if (!isVLANFeatureEnabled()) {
            // VLAN Feature is disabled
            m_type = FEATURE_DISABLED_PANEL;
            m_helpID = "IDS_HLP_TOPIC1";
        } else {
            // Find the number of nodes in selection
            Vector vNodes = new Vector();
            // A null item array and items that are not DRNodeInfo both count as no nodes.
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    if (items[i] instanceof DRNodeInfo) {
                        vNodes.addElement(items[i]);
                    }
                }
            }

            // For one configured VLAN with four member ports, two of them untagged, the first test
            // gives VLAN_CONFIGURED. With all four untagged, the first test fails and the second
            // gives VLAN_DEFAULT. Inferred membership is considered only when there is no
            // configured VLAN.
            if (vNodes.size() == 1) {
                // Single node selected in selection
                DRNodeInfo node = (DRNodeInfo) vNodes.elementAt(0);
                // Blocks until the server data needed by the tests below has arrived or the
                // request chain has ended.
                getInfoFromDB(node);

                // Check if the node has any configured VLANs
                if (hasDeviceGotVLANsConfigured()) {
                    // Configured VLANs present
                    m_type = VLAN_CONFIGURED;
                    m_helpID = "IDS_HLP_TOPIC1";
                } else if (hasDeviceGotOneConfiguredVLAN()) {
                    // Single configured VLAN
                    m_type = VLAN_DEFAULT;
                    m_helpID = "IDS_HLP_TOPIC3";
                } else if (hasDeviceInferredVLAN()) {
                    // Inferred VLANs present
                    m_type = VLAN_INFERRED;
                    m_helpID = "IDS_HLP_TOPIC2";
                } else {
                    // No configured/Inferred VLANs present
                    m_type = NO_VLAN_CONFIGURED_PANEL;
                    m_helpID = "IDS_HLP_TOPIC4";
                }
            } else if (vNodes.size() > 1) {
                //More than one node
                m_type = MULTI_SELECTION_PANEL;
                m_helpID = "IDS_HLP_TOPIC5";
            } else {
                // With no node selected, only an error is logged, and m_type and m_helpID keep the
                // values from the previous call.
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(
                        Level.ERROR,
                        "No node in selection - Can't update panel for items: "
                            + items);
                }
            }
        }
    }

    /**
     * Handle ServerEvents
     */
    public void handleServerEvent(ServerEvent e) {
        // Sends each database event to the handler for its type. The handlers continue the request
        // chain started by getInfoFromDB, and event types not listed are ignored.
        DatabaseEvent dbEvent = (DatabaseEvent) e;
        switch (dbEvent.getEventType()) {
            case DatabaseEvent.GETFULLNODE:
                processGetFullNodeEvent((DatabaseGetFullNodeEvent) dbEvent);
                break;
            case DatabaseEvent.GETITEMSLINKEDTONODE:
                processGetItemsLinkedToNodeEvent(
                    (DatabaseGetItemsLinkedToNodeEvent) dbEvent);
                break;
            case DatabaseEvent.GETVLANINFO:
                processGetVLANInfo((DatabaseGetVLANInfoEvent) dbEvent);
                break;
            case DatabaseEvent.GETINFERREDVLANINFO:
                processInferredGetVLANInfo(
                    (DatabaseGetInferredVLANInfoEvent) dbEvent);
                break;
            case DatabaseEvent.GET_PORT_AGGREGATIONS_ON_DEVICE:
                processGetPortAggregations((DatabaseGetPortAggregationsOnDeviceEvent) dbEvent);
                break;
            default:
                break;
        }
    }

    /**
     * Process the device details. This is called when the database
     * event for getFullNode is received.
     */
    private void processGetFullNodeEvent(DatabaseGetFullNodeEvent event) {
        // Stores the node and its device type, then asks for the items linked to it. That reply
        // continues the chain, so the waiter is not released here on success.
        DRNodeInfo nodeInfo = event.getInfo();
        synchronized (this) {
            if (nodeInfo != null) {
                m_nodeInfo = nodeInfo;
                m_typeInfo = event.getDeviceTypeInfo();
                ServerSession server = m_parentDialog.getServer();
                DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

                try {
                    // Get the links to the node
                    dsi.getItemsLinkedToNode(
                        (DRNodeID) nodeInfo.getId(),
                        this);
                } catch (Exception e) {
                    // If the next request cannot be sent, the waiter is released so getInfoFromDB
                    // does not block forever.
                    m_gotDataFromServer = true;
                    notify();
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(
                            Level.ERROR,
                            "Unable to get unit information from server.",
                            e);
                    }
                }
            } else {
                // A null node ends the chain at once, and m_nodeInfo keeps its previous value.
                m_gotDataFromServer = true;
                notify();
            }
        }
    }

    private synchronized void processGetPortAggregations(DatabaseGetPortAggregationsOnDeviceEvent event) {
        // Ends the second request: the waiter is released whether or not the reply held
        // aggregations.
        DRPortAggregationInfo[] portAggsInfo = event.getPortAggregations();
        if (portAggsInfo != null) {
            m_portAggregations = portAggsInfo;
        }

        m_gotDataFromServer = true;
        notify();
    }

    /**
     * Process the links to a single node. This is called when the database
     * event for getItemsLinkedToNode is received.
     */
    private void processGetItemsLinkedToNodeEvent(DatabaseGetItemsLinkedToNodeEvent event) {
        synchronized (this) {
            // Stores the links and maps each link id to the item at its far end. The rest of this
            // handler then chooses the next request from what the node reports.
            m_linksToNode = event.getLinksToNode();
            if (m_linksToNode != null) {
                // Now store our link id to map item mappings in a hashtable
                for (int i = 0; i < m_linksToNode.length; i++) {
                    DRMapItemInfo mapItem = event.getItemLinkedToNode(m_linksToNode[i]);
                    m_linkIdToMapItemMap.put(m_linksToNode[i].getId(), mapItem);
                }
            }
            ServerSession server = m_parentDialog.getServer();
            DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

            try {
                // Get the configured VLANs from the node info object
                Vector vConfiguredVLANs =
                    m_nodeInfo.getConfiguredVLANs(true);
                Vector vInferredVLANs =
                    m_nodeInfo.getInferredVLANMembership();
                // With configured VLANs, only those that have a map VLAN ID are sent. Three VLANs,
                // one without a map ID, give an array of two. The VLAN info handler later asks for
                // the inferred info, so both kinds of VLANInfo get loaded.
                if (vConfiguredVLANs != null) {
                    ArrayList vlanIDs = new ArrayList();
                    Iterator iVLANs = vConfiguredVLANs.iterator();
                    while (iVLANs.hasNext()) {
                        DRVLANConfiguration vlan =
                            (DRVLANConfiguration) iVLANs.next();
                        if (vlan.getMapVLANID() != null) {
                            vlanIDs.add(vlan.getMapVLANID());
                        }
                    }
                    DRVLANID ids[] =
                        (DRVLANID[]) vlanIDs.toArray(new DRVLANID[0]);
                    dsi.getVLANInfo(ids, this);
                } else if (vInferredVLANs != null) {
                    DRInferredVLANMember vlans[] =
                        (DRInferredVLANMember[]) vInferredVLANs.toArray(
                            new DRInferredVLANMember[0]);
                    dsi.getInferredVLANInfo(vlans, this);
                } else {
                    m_gotDataFromServer = true;
                    notify();
                }
            } catch (Exception e) {
                // Any failure to send the next request ends the chain, so the waiting thread is
                // released before the error is logged.
                m_gotDataFromServer = true;
                notify();
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(
                        Level.ERROR,
                        "Unable to get vlan information from server.",
                        e);
                }
            }
        }
    }

    /**
     * Process the VLAN info . This is called when the database
     * event for getVLANInfo is received.
     */
    private void processGetVLANInfo(DatabaseGetVLANInfoEvent event) {
        synchronized (this) {
            // Rebuilds the map from scratch for this node's configured VLANs. Configured entries
            // carry no "where configured" list, only the ID, name and routers from the reply.
            m_vlanIdToVLANInfoMap = new Hashtable();
            Iterator iVLANs =
                m_nodeInfo.getConfiguredVLANs(true).iterator();
            while (iVLANs.hasNext()) {
                DRVLANID vlanMapID =
                    ((DRVLANConfiguration) iVLANs.next()).getMapVLANID();
                if (vlanMapID != null) {
                    VLANInfo vlanInfo = new VLANInfo(
                            vlanMapID,
                            event.getVLANID(vlanMapID),
                            event.getVLANName(vlanMapID),
                            null,
                            event.getRoutersForVLAN(vlanMapID));
                    m_vlanIdToVLANInfoMap.put(vlanMapID, vlanInfo);
                }
            }

            ServerSession server = m_parentDialog.getServer();
            DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
            try {
                // Membership is sent only when it is non-null. Otherwise this handler ends the
                // chain itself.
                Vector vVLANs = m_nodeInfo.getInferredVLANMembership();
                if (vVLANs != null) {
                    DRInferredVLANMember vlans[] =
                        (DRInferredVLANMember[]) vVLANs.toArray(
                            new DRInferredVLANMember[0]);
                    dsi.getInferredVLANInfo(vlans, this);
                } else {
                    m_gotDataFromServer = true;
                    notify();
                }
            } catch (Exception e) {
                m_gotDataFromServer = true;
                notify();
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(
                        Level.ERROR,
                        "Unable to get vlan information from server.",
                        e);
                }
            }
        }
    }

    /**
     * Process the Inferred VLAN Names. This is called when the database
     * event for getInferredVLANInfo is received.
     */
    private void processInferredGetVLANInfo(DatabaseGetInferredVLANInfoEvent event) {
        synchronized (this) {
            // Adds to any map left by processGetVLANInfo. A map ID that is both configured and
            // inferred ends up with the inferred entry, because put replaces the earlier value.
            if (m_vlanIdToVLANInfoMap == null) {
                m_vlanIdToVLANInfoMap = new Hashtable();
            }
            // Reached only after the membership was found non-null by the handler that sent this
            // request.
            Iterator iVLANs =
                m_nodeInfo.getInferredVLANMembership().iterator();
            while (iVLANs.hasNext()) {
                DRVLANID vlanMapID =
                    ((DRInferredVLANMember) iVLANs.next()).getMapID();
                VLANInfo vlanInfo = new VLANInfo(
                        vlanMapID,
                        event.getVLANID(vlanMapID),
                        event.getVLANName(vlanMapID),
                        event.getNodesWhereVLANIsConfigured(vlanMapID),
                        event.getRoutersForVLAN(vlanMapID));
                m_vlanIdToVLANInfoMap.put(vlanMapID, vlanInfo);
            }
            // The inferred info is always the last step of the full-node chain, so it always
            // releases the waiter.
            m_gotDataFromServer = true;
            notify();
        }
    }

    /**
     * Update the configured VLANs frame (m_configuredVLANPanel)
     * if it is visible.
     */
    private void updateConfiguredVLANsFrame() {
        // Only VLAN_CONFIGURED and VLAN_DEFAULT show this frame. The combo box is refilled from
        // the node before the single-VLAN and management-VLAN checks run.
        switch (m_type) {
            // If panel needs to show configured, single configured and default VLANs
            case VLAN_CONFIGURED :
            case VLAN_DEFAULT : {
                m_configuredVLANPanel.setVisible(true);
                // For VLAN_DEFAULT the layer 3 and routing controls are hidden, leaving the port
                // table and the STP text.
                boolean isConfigured = (m_type == VLAN_CONFIGURED);

                // Layer 3 details button label
                m_configuredVLANL3DetailsLabel.setVisible(isConfigured);

                // Layer 3 details button
                m_configuredVLANL3DetailsButton.setVisible(isConfigured);

                if (m_configuredVLANRoutingButton != null) {
                    m_configuredVLANRoutingLabel.setVisible(isConfigured);
                    m_configuredVLANRoutingButton.setVisible(isConfigured);
                }

                // Each configuration is wrapped in a ComboVLAN in vector order, which keeps the
                // combo index aligned with getSelectedConfiguredVLAN.
                Vector configuredVLANs =
                    m_nodeInfo.getConfiguredVLANs(true);
                Vector vlans = new Vector(configuredVLANs.size());
                Iterator iVLANs = configuredVLANs.iterator();
                while (iVLANs.hasNext()) {
                    DRVLANConfiguration vlan = (DRVLANConfiguration) iVLANs.next();
                    vlans.add(new ComboVLAN(vlan));
                }
                m_configuredVLANsCombo.setModel(
                    new DefaultComboBoxModel(vlans));
                m_configuredVLANsCombo.setSelectedIndex(0);
                // Also runs through the combo box's action listener when setSelectedIndex is
                // called, so the table and buttons match the first VLAN before the panel is shown.
                configuredVLANSelectionChanged();

                // Get the number of configured VLANs
                if (m_configuredVLANsCombo.getModel().getSize() == 1) {
                    // With a single VLAN the combo box is hidden, and the label shows the selected
                    // item's text, which is the VLAN name with its ID.
                    m_configuredVLANsCombo.setVisible(false);
                    m_configuredVLANsLabel.setVisible(true);
                    m_configuredVLANsLabel.setText(
                        m_configuredVLANsCombo.getModel().getSelectedItem().toString());
                } else {
                    m_configuredVLANsCombo.setVisible(true);
                    m_configuredVLANsLabel.setVisible(false);
                }

                //determine whether or not to display the management VLAN label
                boolean foundManagementVLAN = false;
                // Stops at the first configuration that reports isManagementVlan. The label shows
                // if any VLAN on the device is the management VLAN.
                Iterator iterator = configuredVLANs.iterator();
                while (iterator.hasNext()) {
                    DRVLANConfiguration configuration =
                        (DRVLANConfiguration) iterator.next();
                    foundManagementVLAN = configuration.isManagementVlan();
                    if (foundManagementVLAN) {
                        break;
                    }
                }
                m_managementVLANInfoLabel.setVisible(foundManagementVLAN);
                break; // make sure we don't fall through to default to hide the panel.
            }
            // Hides the frame for every type other than the two handled above, including the error
            // types.
            default : {
                // For all other panel types hide the configured VLAN panel
                m_configuredVLANPanel.setVisible(false);
            }
        }
    }

    /**
     * Update the inferred VLANs frame (m_inferredVLANPanel)
     * if it is visible.
     */
    private void updateInferredVLANsFrame() {
        switch (m_type) {
            // If panel needs to show default VLANs and inferred VLANs,
            case VLAN_DEFAULT :
            case VLAN_INFERRED : {
                // Find out if there are inferred VLANs
                Vector inferredVLANs = m_nodeInfo.getInferredVLANMembership();
                if (inferredVLANs == null || inferredVLANs.size() == 0) {
                    // There are no inferred VLANs
                    m_inferredVLANPanel.setVisible(false);
                } else {
                    // There are inferred VLANs - so display panel
                    m_inferredVLANPanel.setVisible(true);
                    // VLAN_DEFAULT uses the "elsewhere" intro because the same device also shows
                    // its single configured VLAN above.
                    String titleStr =
                        m_type
                            == VLAN_DEFAULT ? "IDS_LABEL_InferredVLANsElsewhere"
                            : "IDS_LABEL_InferredVLANs";
                    m_inferredVLANsIntro.setText(getLocalString(titleStr));

                    // The combo box labels come from m_vlanIdToVLANInfoMap when each
                    // ComboInferredVLAN is built, so this must run after the VLAN info replies are
                    // stored.
                    Vector vlans = new Vector(inferredVLANs.size());
                    Iterator iVLANs = inferredVLANs.iterator();
                    while (iVLANs.hasNext()) {
                        DRInferredVLANMember vlan =
                            (DRInferredVLANMember) iVLANs.next();
                        vlans.add(new ComboInferredVLAN(vlan));
                    }
                    m_inferredVLANsCombo.setModel(
                        new DefaultComboBoxModel(vlans));
                    m_inferredVLANsCombo.setSelectedIndex(0);

                    inferredVLANSelectionChanged();

                    // Get the number of inferred VLANs
                    if (m_inferredVLANsCombo.getModel().getSize() == 1) {
                        // With a single inferred VLAN the combo box is replaced by a label showing
                        // that VLAN's name.
                        m_inferredVLANsCombo.setVisible(false);
                        m_inferredVLANsLabel.setVisible(true);
                        m_inferredVLANsLabel.setText(
                            m_inferredVLANsCombo.getModel().getSelectedItem().toString());
                    } else {
                        m_inferredVLANsCombo.setVisible(true);
                        m_inferredVLANsLabel.setVisible(false);
                    }
                }
                break; // make sure we don't fall through to default to hide the panel.
            }
            default : {
                // For all other panel types hide the inferred VLAN panel
                m_inferredVLANPanel.setVisible(false);
            }
        }
    }

    /**
     * Updates the error panel (m_errorPanel)
     * if it is visible.
     */
    protected void updateErrorPanel() {
        String msg;
        // Placing default next to the NO_VLAN_CONFIGURED_PANEL case means every type without its
        // own message, including the detailed types, gets the "no VLAN configured" text.
        switch (m_type) {
            // More than one node selected
            case MULTI_SELECTION_PANEL :
                {
                    msg = getLocalString("IDS_LABEL_MultipleSelection");
                    break;
                }
            // The VLAN feature is disabled
            case FEATURE_DISABLED_PANEL :
                {
                    // The disabled-feature text comes from system information, which is given the
                    // localized feature name to build the message.
                    msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage(getLocalString("IDS_LABEL_Feature"));
                    break;
                }
            default :
            case NO_VLAN_CONFIGURED_PANEL :
                {
                    msg = getLocalString("IDS_LABEL_NoVLANConfigured");
                    break;
                }
        }

        m_errorMsg.setText(msg); // set the text
    }

    /**
     * Updates the VLAN panel (panel with a combo box and 
     * panels to display VLAN info)
     * if it is visible.
     */
    protected void updateVLANPanel() {
        // Both frames are updated, and each one hides itself for the types it does not serve.
        updateConfiguredVLANsFrame();
        updateInferredVLANsFrame();
    }

    /**
     * Can be called by base class to determine if detailed VLAN info
     * can be shown
     *
     * @return true if detailed info can be shown, false otherwise
     */
    protected boolean canShowDetailedInfo() {
        // True exactly for the three types that have VLAN data to show. The error types return
        // false.
        return (
            (m_type == VLAN_CONFIGURED)
                || (m_type == VLAN_DEFAULT)
                || (m_type == VLAN_INFERRED));
    }

    private boolean hasDeviceGotVLANsConfigured() {
        boolean hasVLANsConfigured = false;

        Vector configuredVLANs = m_nodeInfo.getConfiguredVLANs();
        // More than one configured VLAN always counts as configured.
        if (configuredVLANs != null && configuredVLANs.size() > 1) {
            // More than 1 configured VLAN present on node
            hasVLANsConfigured = true;
        } else if (
            configuredVLANs != null && configuredVLANs.size() == 1) {
            // 1 configured VLAN present - but check if all member ports are untagged,
            // in which case it is not really a "configured VLAN"
            DRVLANConfiguration vlan =
                (DRVLANConfiguration) configuredVLANs.get(0);
            DRPortID[] memberPorts = vlan.getMemberPorts();
            DRPortID[] untaggedPorts = vlan.getUntaggedMemberPorts();

            int numMemberPorts = (memberPorts != null) ? memberPorts.length : 0;
            int numUntaggedPorts =
                (untaggedPorts != null) ? untaggedPorts.length : 0;

            // A single VLAN counts as configured only when its member and untagged counts differ.
            // Five members with five untagged gives false, five members with three untagged gives
            // true, and null arrays count as zero.
            if (numUntaggedPorts != numMemberPorts) {
                hasVLANsConfigured = true;
            }
        }
        return hasVLANsConfigured;
    }

    private boolean hasDeviceGotOneConfiguredVLAN() {
        boolean deviceHasOneConfiguredVLAN = false;

        Vector configuredVLANs = m_nodeInfo.getConfiguredVLANs();
        // Used after hasDeviceGotVLANsConfigured has failed, so a true result here means exactly
        // one VLAN whose ports are all untagged.
        if (configuredVLANs != null && configuredVLANs.size() == 1) {
            // 1 configured VLAN present
            deviceHasOneConfiguredVLAN = true;
        }
        return deviceHasOneConfiguredVLAN;
    }

    private boolean isVLANRoutingButtonEnabled() {
        // Returns true before getVLANPanel has run, and the resource value afterwards.
        return m_isVlanRoutingButtonEnabled;
    }

    /**
     * Combo box item for an inferred VLAN. It keeps the map ID for equality and the name shown by
     * toString.
     */
    protected class ComboInferredVLAN {
        String m_name = "";
        DRVLANID m_id;

        ComboInferredVLAN(DRInferredVLANMember vlan) {
            // The name is read once, when the item is built. If there is no VLANInfo for the map
            // ID, the item shows an empty name.
            VLANInfo vlanInfo =
                (VLANInfo) m_vlanIdToVLANInfoMap.get(vlan.getMapID());
            if (vlanInfo != null) {
                m_name = vlanInfo.getName();
            }
            m_id = vlan.getMapID();
        }

        public String toString() {
            return m_name;
        }

        /**
         * Equality depends only on the map ID. Two null IDs count as equal, and one null ID
         * against a non-null one counts as unequal.
         */
        public boolean equals(Object o) {
            ComboInferredVLAN v = (ComboInferredVLAN) o;
            if (m_id == null && v.m_id != null) {
                return false;
            }
            if (m_id != null && v.m_id == null) {
                return false;
            }
            if (m_id == null && v.m_id == null) {
                return true;
            }

            return m_id.equals(v.m_id);
        }
    }

    /**
     * Combo box item for a configured VLAN. It shows getNameWithID(true) and compares by the
     * wrapped configuration.
     */
    protected class ComboVLAN {
        DRVLANConfiguration m_vlan;

        ComboVLAN(DRVLANConfiguration vlan) {
            m_vlan = vlan;
        }

        public String toString() {
            return m_vlan.getNameWithID(true);
        }

        public boolean equals(Object o) {
            // Delegates to the wrapped configuration's equals. JComboBox uses this when deciding
            // whether a new selection differs from the current one.
            return m_vlan.equals(((ComboVLAN) o).m_vlan);
        }
    }

    /**
     * Holds what the VLAN info replies report for one map VLAN ID. Configured entries are built
     * with a null "where configured" list, and inferred entries fill it from their reply.
     */
    private static class VLANInfo {
        DRVLANID m_mapID;
        int m_vlanID;
        String m_name;
        DRNodeInfo[] m_whereVLANIsConfigured;
        DRNodeInfo[] m_routers;

        /**
         * Stores the arguments unchanged, and there are no setters, so an entry changes only when
         * a handler puts a new VLANInfo into the map.
         */
        VLANInfo(
            DRVLANID mapID,
            int vlanID,
            String vlanName,
            DRNodeInfo[] whereVLANIsConfigured,
            DRNodeInfo[] routers) {
            m_mapID = mapID;
            m_vlanID = vlanID;
            m_name = vlanName;

            m_whereVLANIsConfigured = whereVLANIsConfigured;
            m_routers = routers;
        }

        DRVLANID getMapID() {
            return m_mapID;
        }

        int getVLANID() {
            return m_vlanID;
        }

        String getName() {
            return m_name;
        }

        DRNodeInfo[] getNodesWhereVLANIsConfigured() {
            return m_whereVLANIsConfigured;
        }

        DRNodeInfo[] getRouters() {
            return m_routers;
        }
    }

}
