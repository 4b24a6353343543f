package com.calvavex.wsd.tns.client.dialogs.properties;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.data.PreValidationEvent;
import com.calvavex.wsd.tns.client.dialogs.properties.panels.PropertiesPanel;
import com.calvavex.wsd.tns.client.dialogs.properties.panels.PropertiesTabbedPane;
import com.calvavex.wsd.tns.client.dialogs.properties.panels.PropertiesTabbedPaneFactory;
import com.calvavex.wsd.tns.client.dialogs.properties.tree.SelectionTreeModel;
import com.calvavex.wsd.tns.client.dialogs.properties.tree.SelectionTreeNode;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlgHandler;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.graph.GBTFollowLink;
import com.calvavex.wsd.tns.client.map.graph.GConnMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.client.view.devicelist.LocalDeviceInformation;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetFullNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetItemInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLinkEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLogicalLinkEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.gui.listener.ModifierRemovalKeyListener;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** The properties dialog box for the items of a map selection (nodes,
    links, logical links, VPNs and other map items). A single node with
    units gets a unit tree, a multiple selection gets an explanation panel.
*/
public class PropertiesDialog
    extends BTDialog
    implements ServerEventHandler, WaitDlgHandler, KeyListener, TreeSelectionListener, CustomPropertiesInterface {
    /** Log4j server logger */
    private static Logger s_logger = Logger.getLogger(PropertiesDialog.class.getName());

    /** The preferred left panel width */
    private static int s_prefLeftPaneWidth;
    /** The minimum left panel width */
    static int s_minLeftPaneWidth;
    /** The preferred tabbed pane width */
    private static int s_prefTabbedPaneWidth;
    /** The minimum tabbed pane width */
    static int s_minTabbedPaneWidth;
    /** The preferred dialog height */
    private static int s_prefHeight;
    /** The minimum dialog height */
    static int s_minDialogHeight;

    static {
        ResourceHandler resources =
            ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog");
        // Sizes are read once when the class loads and shared by all instances.
        s_prefLeftPaneWidth = resources.getInteger("prefLeftPaneWidth");
        s_minLeftPaneWidth = resources.getInteger("minLeftPaneWidth");
        s_prefTabbedPaneWidth = resources.getInteger("prefTabbedPaneWidth");
        s_minTabbedPaneWidth = resources.getInteger("minTabbedPaneWidth");
        s_prefHeight = resources.getInteger("prefHeight");
        s_minDialogHeight = resources.getInteger("minDialogHeight");
    }

    /** Creates the dialog
     *
     * @param frame The frame that owns this property dialog
     * @param parent The parent component of the dialog
     * @param sel A container which describes the selection for which the property dialog
     *  should be created
     */
    public PropertiesDialog(BVCFrame frame, Component parent, SelectionInfo sel) {
        super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog");

        // Get the item info objects.
        getItems(sel);

        // Create the tabbed pane dialogs
        m_factory = new PropertiesTabbedPaneFactory(this);
        // getItems has already filled m_items, so the panes are built from the fetched infos in
        // reply order.
        m_tabbedPanes = m_factory.createTabbedPanes((DRItemInfo[]) m_items.toArray(new DRItemInfo[0]));

        // The dialog title must be changed after the items have been added
        setTitle(getDialogTitle(sel));

        // Constrain the button panel
        JPanel buttonPanel = getButtonPanel();

        // Create the center component
        m_center = getCenterComponent();

        // Add a component listener to make sure the user doesn't resize the
        // dialog to be smaller than allowed
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                boolean resize = false;
                int width = getWidth();
                int height = getHeight();

                // The minWidth calculation depends on the insets around the
                // center component in this dialog. Be sure and update it if
                // any new insets are added.
                int minWidth = (m_center instanceof JSplitPane)
                    ? (s_minTabbedPaneWidth + s_minLeftPaneWidth + 50) // Corresponds to m_center insets!!
                    : (s_minTabbedPaneWidth + 50);
                int minHeight = s_minDialogHeight;
                // The 50 pixels cover the insets around m_center. Example: with minimum widths of
                // 300 for the tabbed pane and 200 for the left pane, a split dialog is held at 550
                // wide and a single-pane dialog at 350.
                if (width < minWidth) {
                    resize = true;
                    width = minWidth;
                }
                if (height < minHeight) {
                    resize = true;
                    height = minHeight;
                }
                // setSize fires another resize event, which then passes both checks.
                if (resize == true) {
                    setSize(width, height);
                }
            }
        });

        getContentPane().setLayout(new GridBagLayout());
        LayoutUtil.constrain(
            getContentPane(),
            m_center,
            0,
            0,
            1,
            1,
            1,
            GridBagConstraints.NORTHWEST,
            1.0,
            1.0,
            0,
            0,
            0,
            0);
        LayoutUtil.constrain(
            getContentPane(),
            buttonPanel,
            0,
            1,
            1,
            1,
            0,
            GridBagConstraints.SOUTHEAST,
            0.0,
            0.0,
            0,
            0,
            0,
            0);

        packDialog(true, true);

        // Initialize m_currentItems
        m_currentItems = new DRItemInfo[m_items.size()];
        // m_currentItems must be set before updateDialog, which reads its first element. With a
        // tree, that element is the single node's info, so the node starts selected.
        for (int i = 0; i < m_items.size(); i++) {
            m_currentItems[i] = (DRItemInfo) m_items.elementAt(i);
        }

        // Set focus inside dialog - if tree then update selection
        updateDialog();
    }

    /** A helper method to calculate the appropriate dialog title
     *
     * @param sel A container which describes the selection for which the property dialog
     *  should be created
     * @return The dialog title requested
     */
    private String getDialogTitle(SelectionInfo sel) {
        String title = getLocalString("IDS_TITLE_Dialog");
        String[] params = new String[1];

        Vector selectedItems = sel.getSelection();
        // The number of fetched items decides the multiple title. A single title is read from the
        // first view item, taking the real node's description for a follow link.
        if (m_items.size() > 1)
            params[0] = getLocalString("IDS_STRING_Multiple");
        else {
            ViewItem item = (ViewItem) selectedItems.elementAt(0);
            if (item instanceof GBTFollowLink) {
                params[0] = ((GBTFollowLink) item).getRealNode().getDescription();
            }
            // a row of the device list (3NA) names its device
            else if (item instanceof LocalDeviceInformation) {
                params[0] = ((LocalDeviceInformation) item).getDeviceName();
            }
            else {
                params[0] = ((GNetObject) item).getDescription();
            }
        }

        // If we could not determine the description of the node, set the
        // description to "Unknown"
        if (params[0] == null) {
            // A null description falls back to the localized unknown string.
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Couldn't get description for selection");
            }
            params[0] = getLocalString("IDS_STRING_Unknown");
        }

        return MessageFormat.format(title, params);
    }

    /*
     * Updates the dialog GUI with the current data selected on the tree or tabbedpane
     */
    private void updateDialog() {
        if (m_tree != null) {
            // Since there is a tree in play, a selection on the tree node
            // will automatically trigger an update of the dialog
            SelectionTreeModel treeModel = (SelectionTreeModel) m_tree.getModel();
            // Selecting the path fires valueChanged, which loads the tabbed pane, so
            // updateTabbedPane is not called in this branch.
            SelectionTreeNode treeNode = treeModel.getTreeNode(m_currentItems[0].getId());
            TreePath treePath = treeModel.getPathToTreeNode(treeNode);
            m_tree.setSelectionPath(treePath);
        }
        else {
            updateTabbedPane();
        }
    }

    /*
     * Updates the tabbedpane center GUI component with the proper data based on the selection
     */
    private void updateTabbedPane() {
        m_currentTabbedPane = getTabbedPaneFor(m_currentItems);

        if (m_currentTabbedPane != null) {
            // Get the pane and wrap it within the shell panel for beautification
            JPanel tabbedPanePanel = getTabbedPanePanel(m_currentTabbedPane);

            // Restore the previous tabbed pane index - if applicable
            Integer previousIndex = (Integer) m_itemInfoToTabIndex.get(m_currentItems[0]);
            // The tab index is keyed by the DRItemInfo object, so lookup relies on its equals and
            // hashCode. Items not visited before open on the first tab.
            if (previousIndex != null) {
                m_currentTabbedPane.setSelectedIndex(previousIndex.intValue());
            }
            else {
                m_currentTabbedPane.setSelectedIndex(0);
            }

            // Configure the center component for the selected pane
            if (m_center instanceof JSplitPane) {
                // The split's right component is the BorderLayout panel from getTabbedPanePanel.
                // Its content is swapped rather than the component itself, and add without a
                // constraint places the new panel in the center.
                JPanel right = (JPanel) ((JSplitPane) m_center).getRightComponent();
                right.removeAll();
                right.add(tabbedPanePanel);
                m_center.revalidate();
            }
            else {
                // Without a split, m_center is itself the wrapper panel from getTabbedPanePanel.
                m_center.removeAll();
                m_center.add(tabbedPanePanel);
            }
        }
        else if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, "Failed to find the corresponding tabbed pane");
        }
    }

    /** Inform the user that there is no appropriate properties
     *  dialog to handle the selection
     *
     * @param c The component that should be the parent of
     *  any dialogs brought up by this function.
     */
    public void showInvalidSelection(Component c) {
        OptionPane.showMessageDialog(c, getLocalString("IDS_SelectionWarning"));
    }

    /** Access to the item infos fetched for the selection (DRItemInfo).
     *
     */
    public Vector getItems() {
        return m_items;
    }

    /** Wraps a tabbed pane with a proper border
     */
    private JPanel getTabbedPanePanel(JTabbedPane tabbedPane) {
        // Default border for all tabbed panes
        int innerBorder = 10;

        // Set the tabbed pane preferred & min sizes
        // NOTE: Our border insets always update the min size of the tabbed pane - so we must report a
        // smaller min & pref size to this component to compensate.
        tabbedPane.setPreferredSize(new Dimension(s_prefTabbedPaneWidth - 2 * innerBorder, s_prefHeight -
            2 * innerBorder));
        // The pane is made 2 * 10 smaller than the panel in each dimension to leave room for the
        // empty border. A preferred width of 500 gives a pane 480 wide inside a panel 500 wide.
        tabbedPane.setMinimumSize(new Dimension(s_minTabbedPaneWidth - 2 * innerBorder, s_minDialogHeight -
            2 * innerBorder));

        JPanel tabbedPanePanel = new JPanel();
        tabbedPanePanel.setLayout(new BorderLayout());

        // Adds scroll bars to the tabbed pane if necessary
        JScrollPane scrollPane = new JScrollPane(tabbedPane);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(innerBorder, innerBorder, innerBorder, innerBorder));
        tabbedPanePanel.add(scrollPane, BorderLayout.CENTER);

        // Restore the original tabbed pane sizes for the tabbed pane panel - so our panel will paint bigger.
        tabbedPanePanel.setPreferredSize(new Dimension(s_prefTabbedPaneWidth, s_prefHeight));
        // The panel carries the full sizes so the border is added around the pane rather than
        // shrinking the dialog's layout.
        tabbedPanePanel.setMinimumSize(new Dimension(s_minTabbedPaneWidth, s_minDialogHeight));

        return tabbedPanePanel;
    }

    /** Get an informational multi selection panel
     *
     */
    private JPanel getExplanationMultiSelectionPanel() {
        JPanel explanationPanel = new JPanel(new BorderLayout());
        String[] params = new String[2];

        // The message gets the application name and the OK label as its two parameters.
        params[0] = SISystemInfo.getSystemInfo().getFullAppName();
        params[1] = getDialogString("IDS_BTN_OK");
        String s = MessageFormat.format(getLocalString("IDS_LABEL_MultiSelection"), params);

        // Placed the text into a display only text area for selection,
        // copy, and paste. Additionally, this message will handle wrapping
        // at line breaks, rather than at spaces of an HTML label
        DisplayOnlyTextArea textArea = new DisplayOnlyTextArea(s);

        // Insert the text area into the panel
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setViewportBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        explanationPanel.add(scrollPane, BorderLayout.CENTER);
        explanationPanel.setPreferredSize(new Dimension(s_prefLeftPaneWidth, s_prefHeight));
        explanationPanel.setMinimumSize(new Dimension(s_minLeftPaneWidth, s_minDialogHeight));

        return explanationPanel;
    }

    /** Creates the left tree panel that holds all the units/ports info
     *
     */
    private JPanel getTreePanel() {
        JPanel treePanel = new JPanel(new BorderLayout());

        // Default border for the tree panel
        treePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Create the nodeId
        DRNodeID nodeId = null;
        if (m_items.size() == 1) {
            Object item = m_items.elementAt(0);
            if (item instanceof DRNodeInfo)
                nodeId = (DRNodeID) ((DRNodeInfo) m_items.elementAt(0)).getId();
        }

        // Without a single node info the panel is returned empty and m_tree stays null.
        if (nodeId == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not get the node ID to create the device tree");
            }
            return treePanel;
        }

        TreeModel model = new SelectionTreeModel(nodeId, getServer());

        m_tree = new JTree(model);
        m_tree.setEditable(false);
        m_tree.addTreeSelectionListener(this);

        // Set the renderer to set the icon that appears next to each node
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // Null icons leave the tree nodes as plain text.
        renderer.setClosedIcon(null);
        renderer.setLeafIcon(null);
        renderer.setOpenIcon(null);
        m_tree.setCellRenderer(renderer);

        // Pass navigation key events up to the tree with the shift modifier removed
        ArrayList removeModifierFromKeys = new ArrayList();
        removeModifierFromKeys.add(new Integer(KeyEvent.VK_UP));
        removeModifierFromKeys.add(new Integer(KeyEvent.VK_DOWN));
        removeModifierFromKeys.add(new Integer(KeyEvent.VK_HOME));
        removeModifierFromKeys.add(new Integer(KeyEvent.VK_END));
        removeModifierFromKeys.add(new Integer(KeyEvent.VK_LEFT));
        removeModifierFromKeys.add(new Integer(KeyEvent.VK_RIGHT));

        // Shift is stripped from the navigation keys, so in this single-selection tree Shift plus
        // an arrow just moves the selection.
        m_tree.addKeyListener(new ModifierRemovalKeyListener(removeModifierFromKeys, KeyEvent.SHIFT_MASK));

        // Allow only a single-selection mode
        m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        m_tree.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JScrollPane scrollPane = new JScrollPane(m_tree);
        treePanel.add(scrollPane, BorderLayout.CENTER);

        treePanel.setPreferredSize(new Dimension(s_prefLeftPaneWidth, s_prefHeight));
        treePanel.setMinimumSize(new Dimension(s_minLeftPaneWidth, s_minDialogHeight));

        return treePanel;
    }

    /** Enables the applicable panel based on what type of items
        have been selected
    */
    private JComponent getCenterComponent() {
        // This placeholder wraps an empty tabbed pane; updateTabbedPane later replaces its content
        // with the pane for the current items.
        JPanel tabbedPanePanel = getTabbedPanePanel(new JTabbedPane());

        boolean isTreeRequired = false;
        if (m_items.size() == 1) {
            // Does the one selected node contain any units?
            Object item = m_items.elementAt(0);
            if (item instanceof DRNodeInfo) {
                Vector units = ((DRNodeInfo) item).getUnits();
                // A tree is shown only for a single node info with at least one unit; a null unit
                // vector counts as none.
                isTreeRequired = (units != null && units.size() > 0);
            }
        }

        if (isTreeRequired) {
            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            JPanel treePanel = getTreePanel();
            splitPane.setLeftComponent(treePanel);
            splitPane.setRightComponent(tabbedPanePanel);
            return splitPane;
        }
        else if (m_items.size() > 1) {
            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            splitPane.setLeftComponent(getExplanationMultiSelectionPanel());
            splitPane.setRightComponent(tabbedPanePanel);
            return splitPane;
        }
        else {
            return tabbedPanePanel;
        }
    }

    /*
     * Implements the TreeSelectionListener interface
     */
    public void valueChanged(TreeSelectionEvent e) {
        // Events that only remove a path are ignored; with single selection each new choice also
        // adds one.
        if (e.isAddedPath()) {
            if (m_currentTabbedPane != null) {
                // The outgoing item's edits are written into its custom data and its tab index is
                // remembered before the pane is reloaded for the new selection. Nothing is saved
                // on the first selection, when no pane is current yet.
                m_currentTabbedPane.updateCustomInfo(m_currentItems);

                // Remember this for quick access the next time the user selects this tab again
                m_itemInfoToTabIndex.put(m_currentItems[0], new Integer(m_currentTabbedPane.getSelectedIndex()));
            }

            SelectionTreeNode treeSelection = (SelectionTreeNode) e.getPath().getLastPathComponent();

            // A tree selection narrows the current items to that node's info alone.
            m_currentItems = new DRItemInfo[]{treeSelection.getItemInfo()};
            updateTabbedPane();
        }
    }

    /*
     * Access the tabbed pane for the selected items
     */
    private PropertiesTabbedPane getTabbedPaneFor(DRItemInfo[] itemInfos) {
        // The factory may return null when no pane fits the items. The pane is refilled on every
        // call so it shows itemInfos rather than the data it last held.
        PropertiesTabbedPane tabbedPane = m_factory.getTabbedPaneFor(m_tabbedPanes, itemInfos);

        // Always force an update for the tabbed pane
        if (tabbedPane != null) tabbedPane.updateWithData(itemInfos);

        return tabbedPane;
    }

    /** Creates the button panel
     *
     */
    private JPanel getButtonPanel() {
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 10, 10));

        m_ok = new JButton(getDialogString("IDS_BTN_OK"));
        m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
        m_help = new JButton(getDialogString("IDS_BTN_Help"));

        m_ok.addActionListener(new ButtonActionListener());
        m_cancel.addActionListener(new ButtonActionListener());
        m_help.addActionListener(new ButtonActionListener());

        m_ok.addKeyListener(this);
        m_cancel.addKeyListener(this);
        m_help.addKeyListener(this);

        buttonPanel.add(m_ok);
        buttonPanel.add(m_cancel);
        buttonPanel.add(m_help);

        southPanel.add(buttonPanel, BorderLayout.EAST);

        return southPanel;
    }

    /*
     * Provides the appropriate help topic based on the viewed panel within the tabbed pane
     *
     */
    public String getHelpTopicName() {
        // First check the tabpane panel
        String result = null;
        if (m_currentTabbedPane != null) {
            // Every tab is cast to PropertiesPanel. An empty or null help id falls back to the
            // dialog's own topic.
            PropertiesPanel currPanel = (PropertiesPanel) m_currentTabbedPane.getSelectedComponent();
            String panelTopic = currPanel.getHelpID();
            if (panelTopic != null && panelTopic.length() > 0) result = panelTopic;
        }

        // If no panel help id, then default to parent
        if (result == null) result = super.getHelpTopicName();

        // Enable extra meta logging
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "Help topic: " + result);
        }

        return result;
    }

    /** Sort out what we've been given in the selection (which may be
        nodes, links, logical links, or any combination thereof) and
        fetch the data via the database server.
    */
    private synchronized void getItems(SelectionInfo selection) {
        m_items = new Vector();
        Vector selItems = new Vector();
        Vector items2 = new Vector();
        Vector logicalLinks = new Vector();
        if (selection != null) {
            // Both vectors are cloned so adding follow-link node ids does not change the
            // SelectionInfo's own vectors.
            selItems = (Vector) selection.getDatabaseSelection().clone();
            items2 = (Vector) selection.getSelection().clone();
            if (items2 != null) {
                for (int i = 0; i < items2.size(); i++) {
                    ViewItem item = (ViewItem) items2.elementAt(i);
                    // Connections with no database id are treated as logical links and fetched
                    // separately after the database selection.
                    if (item instanceof GConnMap && item.getDatabaseItemID() == null) {
                        logicalLinks.add(item);
                    }
                    // A follow link stands for its real node. That node's id is added only if
                    // absent, so a node already in the database selection is not fetched twice.
                    if (item instanceof GBTFollowLink) {
                        GNode node = ((GBTFollowLink) item).getRealNode();
                        if (node != null) {
                            if (!selItems.contains(node.getDatabaseItemID())) selItems.add(node.getDatabaseItemID());
                        }
                    }
                }
            }
        }

        // m_frame is cast to BVCFrame here, in getServer and in getParentFrame.
        ServerSession server = ((BVCFrame) m_frame).getServer();
        DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj(
            "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        // Each request is answered through handleServerEvent(), which notifies this thread
        for (int i = 0; i < selItems.size(); i++) {
            DRItemID id = (DRItemID) selItems.elementAt(i);
            if (id != null) {
                // The type code picks the request: 2 is fetched as a link, 1 as a full node, 9
                // through getItemInfo and any other code as a map item. The cast in each branch
                // assumes the id's class matches its code.
                if (id.getType() == 2) {
                    DRLinkID lid = (DRLinkID) id;
                    try {
                        dsi.getLink(lid, this);
                    }
                    catch (Exception e) {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "Remote Exception: Unable to get link info from server.", e);
                        }
                        continue;
                    }
                }
                else if (id.getType() == 1) {
                    DRNodeID nid = (DRNodeID) id;
                    try {
                        dsi.getFullNode(nid, this);
                    }
                    catch (Exception e) {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "Remote Exception: Unable to get full node info from server.", e);
                        }
                        continue;
                    }
                }
                else if (id.getType() == 9) {
                    try {
                        dsi.getItemInfo(id, this);
                    }
                    catch (Exception e) {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "Remote Exception: Unable to get full node info from server.", e);
                        }
                        continue;
                    }
                }
                else {
                    DRMapItemID mid = (DRMapItemID) id;
                    try {
                        dsi.getMapItem(mid, this);
                    }
                    catch (Exception e) {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "Remote Exception: Unable to get map item info from server.", e);
                        }
                        continue;
                    }
                }

                // The monitor is held from the request until wait(), which releases it. A reply
                // arriving on another thread can only enter handleServerEvent, which is
                // synchronized on this dialog, once this thread is waiting, so its notify is not
                // lost. One reply is awaited per request sent, so m_items fills in reply order.
                try {
                    wait();
                }
                catch (InterruptedException ie) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Interrupted", ie);
                    }
                }
            }
        }

        for (int i = 0; i < logicalLinks.size(); i++) {
            GConnMap link = (GConnMap) logicalLinks.elementAt(i);
            DRNodeID routerId = null;
            DRSubmapID subnetId = null;
            // must be a router and map
            DRItemID node1Id = link.getNode1().getDatabaseItemID();
            DRItemID node2Id = link.getNode2().getDatabaseItemID();
            // A logical link is fetched only when one end is a type 1 node, used as the router,
            // and the other is a type 3 submap. node1 is tested first, so two type 1 ends give no
            // request.
            if (node1Id != null && node2Id != null) {
                if (node1Id.getType() == 1) {
                    routerId = (DRNodeID) node1Id;
                    if (node2Id.getType() == 3) subnetId = (DRSubmapID) node2Id;
                }
                else if (node2Id.getType() == 1) {
                    routerId = (DRNodeID) node2Id;
                    if (node1Id.getType() == 3) subnetId = (DRSubmapID) node1Id;
                }
            }

            if (routerId != null && subnetId != null) {
                try {
                    dsi.getLogicalLink(routerId, subnetId, this);
                    // The wait follows the request; if getLogicalLink throws, this link is skipped
                    // without waiting.
                    wait();
                }
                catch (ServerException se) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Unable to get logical link info from server.", se);
                    }
                }
                catch (InterruptedException ie) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Interrupted", ie);
                    }
                }
            }
        }

        // All done - m_items should now be filled in.
    }

    /**  Return any custom properties that may be associated with the
        given DRItemID
    */
    public CustomDataInterface getCustomProperties(DRItemID id) {
        CustomDataInterface data = null;
        CustomDataInterface currData = null;
        Enumeration e = m_customInfos.elements();
        // Returns the first entry whose appliesTo accepts the id, or null when none does.
        while (e.hasMoreElements() && data == null) {
            currData = (CustomDataInterface) e.nextElement();
            if (currData.appliesTo(id)) data = currData;
        }

        return data;
    }

    /** Mutator used to add custom properties.  If the custom properties
        hold data for a node that already has data we replace the old data
        with the new data.
    */
    public void addCustomProperties(CustomDataInterface data) {
        // Entries are keyed by the id of the data's first item info. A later entry for the same id
        // replaces the earlier one in place, keeping its position in the validation order.
        DRItemID id = (data.getItemInfos()[0]).getId();
        int index = -1;
        CustomDataInterface currData = null;
        for (int i = 0; i < m_customInfos.size() && index == -1; i++) {
            currData = (CustomDataInterface) m_customInfos.elementAt(i);
            if (currData.appliesTo(id) == true) index = i;
        }

        if (index != -1)
            m_customInfos.setElementAt(data, index);
        else
            m_customInfos.addElement(data);
    }

    /** Access to server queries from tab panels
     *
     */
    public ServerSession getServer() {
        return ((BVCFrame) m_frame).getServer();
    }

    /*
     * Call back from interface
     * Prevalidation of data is complete. If passed, move on to calling validation
     */
    public synchronized void customPropertyPreValidated(PreValidationEvent e) {
        if (e.getResult() == false) {
            // A failed pre-validation stops the chain. The wait dialog closes with false, so the
            // properties dialog stays open and OK and Cancel are re-enabled.
            closeWaitDialog(false);
            if (m_tree != null && e.getItems() != null && e.getItems().length > 0) {
                if (m_tree != null) {
                    // Since there is a tree in play, a selection on the tree node
                    // will automatically trigger an update of the dialog
                    SelectionTreeModel treeModel = (SelectionTreeModel) m_tree.getModel();
                    // setSelectionPath reloads the tabbed pane synchronously through valueChanged,
                    // so m_currentTabbedPane below is the failing item's pane.
                    SelectionTreeNode treeNode = treeModel.getTreeNode(e.getItems()[0].getId());
                    TreePath treePath = treeModel.getPathToTreeNode(treeNode);
                    m_tree.setSelectionPath(treePath);
                }
                else {
                    updateTabbedPane();
                }
            }

            // Without a tab title only the failing item is shown. With one, that tab is selected
            // and, if given, the offending component gets focus.
            if (e.getTabTitle() != null && !e.getTabTitle().equals("")) {
                // Set focus inside dialog - select the proper tab
                m_currentTabbedPane.setSelectedTab(e.getTabTitle());

                // Set focus to offending panel feature - if applicable
                if (e.getOffender() != null) e.getOffender().requestFocus();
            }
            return;
        }

        m_index++;
        preValidateNext();
    }

    /*
     * Call back from interface
     * If validation of data is passed, move on to actual update of data for objects selected
     */
    public synchronized void customPropertyValidated() {
        m_index++;
        validateNext();
    }

    /*
     * Access current BVCFrame
     */
    public BVCFrame getParentFrame() {
        return (BVCFrame) m_frame;
    }

    /*
     * Called upon OK button press or Enter key hit
     * Starts the process that launches all prevalidation and validation routines
     */
    private synchronized void startValidationProcess() {
        openWaitDialog();

        // Pre-validation
        m_index = 0;
        // The chain runs one custom data object at a time. Each preValidate calls back
        // customPropertyPreValidated, which advances m_index and asks for the next; there is no
        // loop here.
        preValidateNext();
    }

    /*
     * This method opens a waiting dialog while some action is happening in a server-bound
     * thread. When the action is complete dialog may be stopped by calling closeWaitDialog().
     */
    private void openWaitDialog() {
        // OK and Cancel stay disabled until the wait dialog finishes, so no second validation run
        // or cancel can start mid-chain. Help stays enabled.
        m_ok.setEnabled(false);
        m_cancel.setEnabled(false);

        m_waitDlg = new WaitDlg(m_frame, this, getLocalString("IDS_LABEL_PleaseWait"), true);
        m_waitDlg.startDialog();
    }

    /*
     * Pre-validates the next custom data object; once all are done, validation starts
     */
    private synchronized void preValidateNext() {
        if (m_index < m_customInfos.size()) {
            CustomDataInterface data = (CustomDataInterface) m_customInfos.elementAt(m_index);
            data.preValidate(this);
        }
        else {
            // All pre-validations passed: the index is reset and the same list is validated in the
            // same order.
            m_index = 0;
            validateNext();
        }
    }

    /*
     * Validates the next custom data object; once all are done, the dialog is closed
     */
    private synchronized void validateNext() {
        if (m_index < m_customInfos.size()) {
            CustomDataInterface data = (CustomDataInterface) m_customInfos.elementAt(m_index);
            data.validate(this);
        }
        else {
            // The last validation is done; closing with true makes handleWaitFinished dispose the
            // properties dialog.
            closeWaitDialog(true);
        }
    }

    /*
     * Closes wait dialog
     */
    private void closeWaitDialog(boolean closePropertiesDialog) {
        // Stored before stopping so handleWaitFinished, called back by the wait dialog, knows
        // whether to close or to re-enable the buttons.
        m_closeDialog = closePropertiesDialog;
        m_waitDlg.stopDialog(this);
    }

    /** This hides and disposes the dialog
     */
    public void doneCancel() {
        setVisible(false);
        dispose();
    }

    /*
     * callback for the waitdialog
     */
    public void handleWaitFinished() {
        if (m_closeDialog) {
            setVisible(false);
            dispose();
        }
        else {
            m_ok.setEnabled(true);
            m_cancel.setEnabled(true);
        }
    }

    /*
     * OK button was pressed or Enter key was hit
     */
    public void onOK() {
        // Force current tabbed pane to update its custom infos
        m_currentTabbedPane.updateCustomInfo(m_currentItems);

        // The flush above writes edits on the visible pane into the custom data before the chain
        // validates it.
        startValidationProcess();
    }

    /*
     * Cancel button was pressed or Escape key was hit
     */
    public void onCancel() {
        // Disable the buttons
        m_ok.setEnabled(false);
        // Cancel disposes without running any validation of the custom data.
        m_cancel.setEnabled(false);

        doneCancel();
    }

    /** Manage key press events "manually" (be sure and tell the
        key event not to do anything else with the event.
    */
    public void keyPressed(KeyEvent e) {
        // Only the three buttons register this listener, so Enter and Escape act while a button
        // has focus. Consuming the event keeps it from being handled a second time.
        char c = e.getKeyChar();

        if (c == '\n') {
            e.consume(); // Prevent multiple notifications of <CR>
            onOK();
        }

        if (c == (char) KeyEvent.VK_ESCAPE) {
            e.consume(); // Prevent multiple notifications of <ESC>
            onCancel();
        }
    }

    /** Keep the compiler happy (this does nothing)
        */
    public void keyReleased(KeyEvent e) {
    }

    /** Keep the compiler happy (this does nothing)
        */
    public void keyTyped(KeyEvent e) {
    }

    /** Called asynchronously by the Server when database events
        occur.
    */
    public synchronized void handleServerEvent(ServerEvent e) {
        DatabaseEvent de = (DatabaseEvent) e;
        // Each handled event adds its info to m_items and wakes the thread waiting in getItems.
        // Codes 6, 2, 3, 64 and 57 are the replies to getFullNode, getMapItem, getLink,
        // getLogicalLink and getItemInfo, going by the event class each is cast to.
        if (de.m_type == 6) {
            DatabaseGetFullNodeEvent event = (DatabaseGetFullNodeEvent) e;
            m_items.addElement(event.getInfo());
            notify();
        }
        else if (de.m_type == 2) {
            DatabaseGetMapItemEvent event = (DatabaseGetMapItemEvent) e;
            m_items.addElement(event.getInfo());
            notify();
        }
        else if (de.m_type == 3) {
            DatabaseGetLinkEvent event = (DatabaseGetLinkEvent) e;
            m_items.addElement(event.getInfo());
            notify();
        }
        else if (de.m_type == 64) {
            DatabaseGetLogicalLinkEvent event = (DatabaseGetLogicalLinkEvent) e;
            if (event.m_result == ServerCmdResult.getSuccessResult()) {
                m_items.addElement(event.getLogicalLink());
            }
            // Notify even when the lookup failed so getItems moves on to the next request; the
            // item is then simply absent from m_items.
            notify();
        }
        else if (de.m_type == 57) {
            DatabaseGetItemInfoEvent event = (DatabaseGetItemInfoEvent) e;
            if (event.m_result == ServerCmdResult.getSuccessResult()
                && event.getItemInfo().getId().getType() == 9) {
                if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log(Level.DEBUG, "Got VPN info from DB");
                }
                DRVPNInfo vpn = (DRVPNInfo) event.getItemInfo();
                m_items.addElement(vpn);
            }
            // Only a successful reply whose item is of type 9 is added as VPN info, but the
            // waiting thread is woken either way.
            notify();
        }
        else {
            // Any other event type neither adds an item nor notifies.
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Unexpected DB server event " + de);
            }
        }
    }

    /** Handles the button based events.
    */
    private class ButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // A button's action command is its label, so it is matched against the same localized
            // strings the buttons were created with.
            String cmd = e.getActionCommand();

            /*  OK was pressed */
            if (cmd.equals(getDialogString("IDS_BTN_OK"))) {
                onOK();
            }

            /*  Cancel was pressed */
            if (cmd.equals(getDialogString("IDS_BTN_Cancel"))) {
                onCancel();
            }

            /* Help was pressed */
            if (cmd.equals(getDialogString("IDS_BTN_Help"))) {
                ((JButton) e.getSource()).setEnabled(false);
                // The Help button is disabled while showHelp runs and re-enabled after it returns.
                showHelp();
                ((JButton) e.getSource()).setEnabled(true);
            }
        }
    }

    /** The item infos fetched from the server for the items selected
        by the user.
    */
    private Vector m_items;

    /*  Index of the custom data object currently being (pre-)validated */
    private int m_index;

    /** This points at the assorted information and validation objects
        that contain the custom data that needs to be uploaded to the
        server
    */
    private Vector m_customInfos = new Vector();

    /*  OK button in the button panel */
    private JButton m_ok;

    /*  Cancel button in the button panel */
    private JButton m_cancel;

    /*  Help button */
    private JButton m_help;

    /** The factory that gets us our tabbed panes
     *
     */
    private PropertiesTabbedPaneFactory m_factory;

    /** All tabbed panes available
     *
     */
    private Vector m_tabbedPanes;

    /** The tree of units, shown when a single node with units is selected
     *
     */
    private JTree m_tree;

    /** Dynamic selection type reference
     *
     */
    private DRItemInfo[] m_currentItems;

    /** Currently viewed tabbedpane
     *
     */
    private PropertiesTabbedPane m_currentTabbedPane;

    /** A map sustaining all item infos and a reference to the last used tab index in a tabbed pane for that item
     *
     */
    private HashMap m_itemInfoToTabIndex = new HashMap();

    /** The associated main center component
     *
     */
    JComponent m_center;

    /*  Working dialog */
    private WaitDlg m_waitDlg;
    /**
     * Set in closeWaitDialog and read in handleWaitFinished: true disposes the dialog, false
     * re-enables OK and Cancel.
     */
    private boolean m_closeDialog;
}
