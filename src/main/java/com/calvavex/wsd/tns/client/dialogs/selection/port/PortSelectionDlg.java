package com.calvavex.wsd.tns.client.dialogs.selection.port;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;
import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNodeFactory;
import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSelectionDlg;
import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSupportGuide;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationsOnDeviceEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetUnitForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseIsCoreNodeEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodeItem;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.PortItem;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  PURPOSE:
 *  This class is used to select ports on selected nodes.
 *
 *  REUSE NOTES:
 *  Modify this class when adding functionality to select ports on nodes or
 *  to override the default implementation.
 */
public class PortSelectionDlg extends DeviceSelectionDlg {

    /**
     * Default logger for this class
     */
    private static Logger s_logger = Logger.getLogger(PortSelectionDlg.class.getName());


    /**
     * Independent bit flags combined by getSelectionMask, so 0x6 means both Select and Deselect
     * apply.
     */
    protected static final int SELECTABLE_MASK = 0x2; // 0b0010;
    protected static final int DESELECTABLE_MASK = 0x4; // 0b0100;

    /**
     * When true, selecting, deselecting or tagging a port also acts on the other ports of its
     * aggregation, and validation completes partly selected aggregations.
     */
    protected boolean m_bUseAggregateSelection;
    private HashMap m_hAggregationForcedSelections;


    private ResourceHandler m_rb;


    /**
     *  This constructor initializes the instance with the specified
     *  parameters.  The created {@link Selection} instance is initially empty.
     *
     *  @param  frame   The main application frame.
     *  @param  parent  The parent component for this dialog.
     *  @param  drSupportGuide A device support guide used to screen out
     *                  devices that aren't supported by the delivery
     *                  mechanism.
     */
    public PortSelectionDlg(BVCFrame frame, Component parent, DeviceSupportGuide drSupportGuide)
    {
        this(frame, parent, new Selection(), drSupportGuide, false);
    }

    /**
     *  This constructor initializes the instance with the specified
     *  parameters.  The created {@link Selection} instance is initially empty.
     *
     *  @param  frame   The main application frame.
     *  @param  parent  The parent component for this dialog.
     *  @param  drSupportGuide A device support guide used to screen out
     *                  devices that aren't supported by the delivery
     *                  mechanism.
     */
    public PortSelectionDlg(BVCFrame frame, Component parent, DeviceSupportGuide drSupportGuide, boolean bUseAggregateSelection)
    {
        this(frame, parent, new Selection(), drSupportGuide, bUseAggregateSelection);
    }

    /**
     *  This constructor initializes the instance with the specified
     *  parameters.
     *
     *  @param  frame   The main application frame.
     *  @param  parent  The parent component for this dialog.
     *  @param  selection   An empty selection object that this dialog
     *                      will update.
     *  @param  drSupportGuide A device support guide used to screen out
     *                  devices that aren't supported by the delivery
     *                  mechanism.
     */
    public PortSelectionDlg(BVCFrame frame, Component parent,
        Selection selection, DeviceSupportGuide drSupportGuide)
    {
        this(frame, parent, null, selection, drSupportGuide, false);
    }

    /**
     *  This constructor initializes the instance with the specified
     *  parameters.
     *
     *  @param  frame   The main application frame.
     *  @param  parent  The parent component for this dialog.
     *  @param  selection   An empty selection object that this dialog
     *                      will update.
     *  @param  drSupportGuide A device support guide used to screen out
     *                  devices that aren't supported by the delivery
     *                  mechanism.
     */
    public PortSelectionDlg(BVCFrame frame, Component parent,
        Selection selection, DeviceSupportGuide drSupportGuide, boolean bUseAggregateSelection)
    {
        this(frame, parent, null, selection, drSupportGuide, bUseAggregateSelection);
    }

    /**
     *  This constructor initializes the instance with the specified
     *  parameters.
     *
     *  @param  frame   The main application frame.
     *  @param  parent  The parent component for this dialog.
     *  @param  bundle  Custom resource bundle, or <CODE>null</CODE>.
     *  @param  selection   An empty selection object that this dialog
     *                      will update.
     *  @param  drSupportGuide A device support guide used to screen out
     *                  devices that aren't supported by the delivery
     *                  mechanism.
     */
    protected PortSelectionDlg(BVCFrame frame, Component parent, String bundle,
        Selection selection, DeviceSupportGuide drSupportGuide, boolean bUseAggregateSelection)
    {
        // The superclass always gets this fixed bundle name; the optional bundle only adds
        // overrides on top of it through m_rb.
        super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionDialog", selection, drSupportGuide);

        m_bUseAggregateSelection = bUseAggregateSelection;
        // Filled only during validation, and only when aggregate selection is on.
        m_hAggregationForcedSelections = new HashMap();

        // Without a custom bundle a FakeResourceHandler stands in, and lookups fall back to the
        // superclass whenever it throws MissingResourceException.
        m_rb = (bundle != null) ? ResourceHandler.getResourceHandler(bundle) : new FakeResourceHandler();
    }

    protected JTree initTree()
    {
        JTree tree = super.initTree();

        // Replace the default selection model with the port selection model
        tree.setSelectionModel(new PortSelectionModel());

        tree.setCellRenderer(new PortSelectionTreeCellRenderer());

        return tree;
    }

    protected SelectionTreeNodeFactory getNodeFactory()
    {
        return new PortSelectionNodeFactory(m_server, m_selection, m_supportGuide);
    }

    /**
     * Stacks the inherited device buttons above the port buttons in one column; a RELATIVE gridy
     * places each below the previous one. Only the port panel has vertical weight, so it takes any
     * spare height and the device buttons stay at the top.
     */
    protected Component getSelectionButtonComponent()
    {
        Component deviceSelectionComponent = super.getSelectionButtonComponent();

        GridBagConstraints deviceSelectionConstraints = new GridBagConstraints();
        deviceSelectionConstraints.gridx = 0;
        deviceSelectionConstraints.gridy = GridBagConstraints.RELATIVE;
        deviceSelectionConstraints.fill = GridBagConstraints.HORIZONTAL;
        deviceSelectionConstraints.anchor = GridBagConstraints.NORTHEAST;
        deviceSelectionConstraints.weightx = 1.0d;
        deviceSelectionConstraints.weighty = 0.0d;


        Component portSelectionComponent = this.getPortSelectionButtonComponent();

        GridBagConstraints portSelectionConstraints = new GridBagConstraints();
        portSelectionConstraints.gridx = 0;
        portSelectionConstraints.gridy = GridBagConstraints.RELATIVE;
        portSelectionConstraints.fill = GridBagConstraints.HORIZONTAL;
        portSelectionConstraints.anchor = GridBagConstraints.EAST;
        portSelectionConstraints.weightx = 1.0d;
        portSelectionConstraints.weighty = 1.0d;


        JPanel selectionButtonPanel = new JPanel(new GridBagLayout());
        selectionButtonPanel.add(deviceSelectionComponent, deviceSelectionConstraints);
        selectionButtonPanel.add(portSelectionComponent, portSelectionConstraints);

        return selectionButtonPanel;
    }

    protected Component getPortSelectionButtonComponent()
    {
        JButton[] button = this.getPortSelectionButtons();

        // One row per button with 5-pixel gaps, so a button added in getPortSelectionButtons needs
        // no change here.
        JPanel portSelectionButtonPanel = new JPanel(new GridLayout(button.length, 1, 5, 5));
        portSelectionButtonPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        for (int i = 0; i < button.length; i++)
        {
            portSelectionButtonPanel.add(button[i]);
        }

        return portSelectionButtonPanel;
    }

    /**
     * Returns Select, Deselect and Select by type, all disabled until the first selection change
     * updates them.
     */
    protected JButton[] getPortSelectionButtons()
    {
        final JButton selectButton = new JButton(this.getLocalString("IDS_BTN_SelectPort"));
        final JButton deselectButton = new JButton(this.getLocalString("IDS_BTN_DeselectPort"));
        final JButton selectByTypeButton = new JButton(this.getLocalString("IDS_BTN_SelectPortsByType"));

        // Default to disabled state
        selectButton.setEnabled(false);
        deselectButton.setEnabled(false);
        selectByTypeButton.setEnabled(false);

        // Create a selection state changed handler that updates the state of the port selection buttons
        // based on what is currently selected
        final Runnable buttonStateChange = new Runnable()
        {
            public void run()
            {
                TreePath[] paths = m_tree.getSelectionPaths();

                final int mask = getSelectionMask(paths);

                // Focus is moved to the tree now, because the buttons are disabled later through
                // invokeLater. This keeps focus from being left on a disabled button.
                if (deselectButton.isFocusOwner())
                {
                    // move the focus away from a button that is about to be disabled
                    if ((mask & DESELECTABLE_MASK) <= 0)
                    {
                        m_tree.requestFocusInWindow();
                    }
                }

                if (selectButton.isFocusOwner() || selectByTypeButton.isFocusOwner())
                {
                    // move the focus away from a button that is about to be disabled
                    if ((mask & SELECTABLE_MASK) <= 0)
                    {
                        m_tree.requestFocusInWindow();
                    }
                }

                // Update the button states on the UI thread
                SwingUtilities.invokeLater (new Runnable()
                {
                    public void run()
                    {
                        selectButton.setEnabled((mask & SELECTABLE_MASK) > 0);
                        deselectButton.setEnabled((mask & DESELECTABLE_MASK) > 0);
                        selectByTypeButton.setEnabled((mask & SELECTABLE_MASK) > 0);
                    }
                });
            }
        };
        // The listener goes on whatever selection model the tree has at this point. This must run
        // after initTree installs the PortSelectionModel, since replacing the model later would
        // leave the buttons no longer updated.
        m_tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                buttonStateChange.run();
            }
        });

        // Create the button action handlers
        selectButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onSelectPort(buttonStateChange);
            }
        });

        deselectButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onDeselectPort(buttonStateChange);
            }
        });

        selectByTypeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onSelectPortsByType(buttonStateChange);
            }
        });

        return new JButton[] {selectButton, deselectButton, selectByTypeButton};
    }

    /**
     * Builds the mask that decides which port buttons apply to the tree selection. SELECTABLE_MASK
     * enables Select and Select by type, and DESELECTABLE_MASK enables Deselect. Null or empty
     * paths give 0. Nodes without item data, and device, unit or aggregate-link nodes on
     * unsupported devices, add nothing.
     */
    protected int getSelectionMask(TreePath[] paths)
    {
        int mask = 0;
        if ((paths != null) && (paths.length > 0))
        {
            for (int i = 0; i < paths.length; i++)
            {
                TreePath path = paths[i];
                Object node = path.getLastPathComponent();

                // Only tree nodes carrying item data contribute to the mask
                if (node instanceof SelectionTreeNode)
                {
                    SelectionTreeNode selNode = (SelectionTreeNode)node;

                    if (selNode.getItemInfo() != null)
                    {
                        // A supported device, unit or aggregate-link node may hold a mix of
                        // selected and unselected ports, so it enables both buttons and the scan
                        // stops.
                        if (selNode.getType() == 1)
                        {
                            // device
                            if (((PortSelectionDeviceNode)selNode).isSupported())
                            {
                                mask |= SELECTABLE_MASK;
                                mask |= DESELECTABLE_MASK;
                                return mask;
                            }
                        }
                        else if (selNode.getType() == 4)
                        {
                            if (((PortSelectionDeviceNode)selNode.getParent()).isSupported())
                            {
                                // unit
                                mask |= SELECTABLE_MASK;
                                mask |= DESELECTABLE_MASK;
                                return mask;
                            }
                        }
                        else if (selNode instanceof PortSelectionAggregateLinkNode)
                        {
                            if (((PortSelectionDeviceNode)selNode.getParent()).isSupported())
                            {
                                // aggregate link node
                                mask |= SELECTABLE_MASK;
                                mask |= DESELECTABLE_MASK;
                                return mask;
                            }
                        }
                        else if (selNode.getType() == 0)
                        {
                            // Only port nodes add a single bit. A second port (mask already
                            // non-zero) sets both bits whatever its own state. For example, a
                            // first port that is unselected gives 0x2, and the next port makes it
                            // 0x2 | 0x4 = 0x6.
                            if (mask != 0)
                            {
                                // More than one port is selected
                                // Set both flags on and bail out
                                mask |= SELECTABLE_MASK;
                                mask |= DESELECTABLE_MASK;
                                return mask;
                            }
                            else
                            {
                                PortSelectionPortNode portNode = (PortSelectionPortNode)node;
                                mask |= getSelectionMask(portNode);
                            }
                        }
                    }
                }
            }
        }

        return mask;
    }

    /**
     * A single port offers only the opposite of its current state: a selected port gives Deselect
     * only, an unselected one Select only.
     */
    protected int getSelectionMask(PortSelectionPortNode node)
    {
        return node.isSelected() ? DESELECTABLE_MASK : SELECTABLE_MASK;
    }

    /**
     * Marks the dialog busy, runs selectPorts with ALL_PORTS in construct(), then in finished()
     * refreshes buttons and tree and clears busy. The tree selection is read when construct runs,
     * not when the button was pressed.
     */
    protected void onSelectPort(final Runnable buttonStateChange)
    {
        final SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                TreePath[] paths = m_tree.getSelectionPaths();

                // This will put all nodes, nodes with categories, and
                // nodes with devices into selected state
                selectPorts(paths, PortSelectionType.ALL_PORTS, null);

                return null;
            }

            public void finished()
            {
                buttonStateChange.run();
                m_tree.repaint();

                setBusy(false);
            }
        };

        setBusy(true);
        worker.startWorking();
    }

    /**
     * Same flow as onSelectPort, but with a null type, which deselects.
     */
    protected void onDeselectPort(final Runnable buttonStateChange)
    {
        final SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                TreePath[] paths = m_tree.getSelectionPaths();

                // This will remove all nodes, nodes with categories, and
                // nodes with devices from selected state
                selectPorts(paths, null, null);

                return null;
            }

            public void finished()
            {
                buttonStateChange.run();
                m_tree.repaint();

                setBusy(false);
            }
        };

        setBusy(true);
        worker.startWorking();
    }

    protected void onSelectPortsByType(final Runnable buttonStateChange)
    {
        final SelectPortsByTypeDlg dlg = new SelectPortsByTypeDlg(this);
        dlg.initDialog();
        // The result is read right after show(), so this relies on show() returning only once the
        // dialog is closed. The chosen type is captured before the worker starts.
        dlg.show();

        // If the user didn't cancel the dialog
        if (!dlg.isCancelled())
        {
            final PortSelectionType type = dlg.getType_2();

            final SwingWorker worker = new SwingWorker()
            {
                public Object construct()
                {
                    TreePath[] paths = m_tree.getSelectionPaths();

                    // This will put the matching ports of all nodes, nodes with
                    // categories, and nodes with devices into selected state
                    selectPorts(paths, type, null);

                    return null;
                }

                public void finished()
                {
                    buttonStateChange.run();
                    m_tree.repaint();

                    setBusy(false);
                }
            };

            setBusy(true);
            worker.startWorking();
        }
    }

    /**
     * Expects a non-null array. Nodes without item data, such as the root or category nodes, are
     * skipped. A null type deselects, and portAttributes may be null.
     */
    public void selectPorts(TreePath[] paths, PortSelectionType type, final PortSelectionAttribute[] portAttributes)
    {
        for (int i = 0; i < paths.length; i++)
        {
            TreePath path = paths[i];
            Object node = path.getLastPathComponent();

            // Cycle through the device and all of its children
            if (node instanceof SelectionTreeNode)
            {
                SelectionTreeNode selNode = (SelectionTreeNode)node;

                // Only look at items that have data associated with them
                // (won't match root or device categories nodes).
                if (selNode.getItemInfo() != null)
                {
                    selectPorts(selNode, type, portAttributes);
                }
            }
        }
    }

    /**
     * Ports are handled directly. Device, unit and aggregate-link nodes recurse into their
     * children, but only when the owning device is supported; other node types are ignored.
     */
    protected void selectPorts(SelectionTreeNode node, PortSelectionType type, PortSelectionAttribute[] portAttributes)
    {
        if (node.getType() == 0)
        {
            PortSelectionPortNode portNode = (PortSelectionPortNode)node;
            this.selectPort(portNode, type, portAttributes);
        }
        else if ((node.getType() == 1) || (node.getType() == 4) || (node instanceof PortSelectionAggregateLinkNode))
        {
            // find the device node that owns the current node
            SelectionTreeNode device = node;
            // Walks up to the nearest type 1 ancestor, counting the node itself. A unit or
            // aggregate-link node is expected to sit below one.
            while (device.getType() != 1)
                device = (SelectionTreeNode)device.getParent();

            if (((PortSelectionDeviceNode)device).isSupported())
            {
                // Children are loaded only for this walk. A node that was not explored beforehand
                // is cleared again afterwards, so the tree keeps its earlier loaded state. The
                // flag must be read before explore().
                boolean explored = node.isExplored();

                if (!explored)
                {
                    node.explore();
                }

                Enumeration e = node.children();
                while (e.hasMoreElements())
                {
                    SelectionTreeNode item = (SelectionTreeNode)e.nextElement();
                    selectPorts(item, type, portAttributes);
                }

                if (!explored) node.clear();
            }
        }
    }

    /*
     *  This method adds or removes the specified port from the selection
     *  depending on the port status and the specified <CODE>type</CODE>
     *  parameter.
     *
     *  @param  port    The port to modify.
     *  @param  type    The port type selection criteria.  If <CODE>null</CODE>,
     *                  the port will be deselected if currently selected;
     *                  otherwise, nothing happens.  If this parameter is not
     *                  <CODE>null</CODE>, the port will be added if the port
     *                  matches the specified type; otherwise, nothing will
     *                  happen.
     *  @param  portAttributes  The list of attributes to add if they don't
     *                  exist yet.
     */
    protected void selectPort(
        PortSelectionPortNode port, PortSelectionType type, PortSelectionAttribute[] portAttributes)
    {
        boolean bSelectPort = false;

        if (type == null)
        {
            if (port.isSelected())
            {
                this.removePortFromSelection(port);
            }
        }
        else if (type == PortSelectionType.ALL_PORTS)
        {
            bSelectPort = true;
        }
        else
        {
            DRPortInfo portInfo = (DRPortInfo) port.getItemInfo();

            if (type == PortSelectionType.CONNECTED_PORTS)
            {
                bSelectPort = this.isConnectedPort(portInfo);
            }
            else if (type == PortSelectionType.UNCONNECTED_PORTS)
            {
                bSelectPort = !this.isConnectedPort(portInfo);
            }
            else if (type == PortSelectionType.ENDSTATION_PORTS)
            {
                // Endstation and core tests look at the item on the far end of the port's link,
                // not at the port itself.
                bSelectPort = this.isEndstation(port.getConectedItem());
            }
            else if (type == PortSelectionType.CORE_PORTS)
            {
                bSelectPort = this.isCoreDevice(port.getConectedItem());
            }
            else if (type == PortSelectionType.ENABLED_PORTS)
            {
                bSelectPort = this.isEnabledPort(portInfo);
            }
            else if (type == PortSelectionType.DISABLED_PORTS)
            {
                bSelectPort = !this.isEnabledPort(portInfo);
            }
        }

        // A port that does not match is left as it is, so filtering by type only adds to the
        // selection and never removes. Attributes are applied even when the port was already
        // selected.
        if (bSelectPort)
        {
            if (!port.isSelected())
            {
                this.addPortToSelection(port);
            }
            if (portAttributes != null)
            {
                this.applyPortAttributes(port, portAttributes);
            }
        }
    }

    /**
     * The chosen port is added first, so the contains check below skips it. With aggregate
     * selection on, every other port of its aggregation is added under the same device, each
     * costing a blocking server lookup for its unit.
     */
    protected void addPortToSelection(PortSelectionPortNode port)
    {
        DRPortID portId = (DRPortID)port.getItemInfo().getId();

        // create a node selection
        NodePortSelection portSelection = new NodePortSelection(m_selection);

        // store the device,unit,port ids in a selection object
        // associated with those objects
        portSelection.addPort(this.getDeviceForPort(port), this.getUnitForPort(port), portId);

        // if aggregate selection is supported, ensure that any
        // ports in the aggregation have also been selected
        if (m_bUseAggregateSelection)
        {
            DRPortAggregationInfo aggInfo = port.getAggregationInfo();
            if (aggInfo != null)
            {
                // cycle through the ports of the aggregation
                DRPortInfo[] aggPorts = aggInfo.getPorts();
                for (int i = 0; i < aggPorts.length; i++)
                {
                    // get the port info object for the current port
                    DRPortInfo aggPort = aggPorts[i];
                    DRPortID aggPortId = (DRPortID)aggPort.getId();

                    // if the port id isn't contained within the selection
                    if (!portSelection.contains(aggPortId))
                    {
                        // retrieve the associated ID's for the current port id
                        DRNodeID nodeId = this.getDeviceForPort(port);
                        DRUnitID unitId = (new DatabaseRequester()).getUnitForPort(aggPortId);

                        // add the port id for the current port to the selection as well
                        portSelection.addPort(nodeId, unitId, aggPortId);
                    }
                }
            }
        }

        // flag the selection as changed
        m_isSelectionChanged = true;
        // set the port tab details as invalidated
        this.invalidatePortSummary(port);
    }

    /*
     *  This method returns the unit id assocated with the specified port.
     *
     *  @param  portNode    The port.
     *  @return Returns the unit id associated with port.
     */
    public DRUnitID getUnitForPort(PortSelectionPortNode portNode)
    {
        // A unit parent (type 4) supplies the id directly. Any other parent needs a blocking
        // server request.
        DRUnitID unitId = null;

        // Get parent object
        SelectionTreeNode parentNode = (SelectionTreeNode)portNode.getParent();

        // If the parent is a unit node, take the unit id from it
        if (parentNode.getType() == 4)
        {
            unitId = (DRUnitID)parentNode.getItemInfo().getId();
        }
        else
        {
            DRPortID portId = (DRPortID)portNode.getItemInfo().getId();
            unitId = (new DatabaseRequester()).getUnitForPort(portId);
        }
        return unitId;
    }

    /*
     *  This method returns the node id assocated with the specified port.
     *
     *  @param  portNode    The port.
     *  @return Returns the node id associated with port.
     */
    public DRNodeID getDeviceForPort(PortSelectionPortNode portNode)
    {
        // Returns null when the port has no type 1 ancestor.
        SelectionTreeNode parentNode = (SelectionTreeNode)portNode.getParent();

        // cycle up the parent hierarchy searching for the owning node
        while ((parentNode != null) && (parentNode.getType() != 1))
        {
            parentNode = (SelectionTreeNode)parentNode.getParent();
        }

        DRNodeID nodeId = null;

        // get the id for the object as long as its node is an enclosing object
        if (parentNode != null)
        {
            nodeId = (DRNodeID)parentNode.getItemInfo().getId();
        }

        return nodeId;
    }

    /**
     * Marks the owning device's details stale so its port summary is rebuilt. Does nothing if the
     * port has no type 1 ancestor.
     */
    protected void invalidatePortSummary(PortSelectionPortNode portNode)
    {
        // Find owning device node
        SelectionTreeNode parent = (SelectionTreeNode)portNode.getParent();
        while ((parent != null) && (parent.getType() != 1))
        {
            parent = (SelectionTreeNode)parent.getParent();
        }

        if (parent != null)
        {
            PortSelectionDeviceNode deviceNode = (PortSelectionDeviceNode)parent;
            deviceNode.invalidateDetails();
        }
    }

    /**
     * The port must already be in the selection, since its selection item is cast to PortItem.
     * Other ports of its aggregation receive the attributes only if they are already selected. The
     * port itself is skipped by id because it was handled above.
     */
    protected void applyPortAttributes(PortSelectionPortNode portNode, PortSelectionAttribute[] portAttributes)
    {
        PortItem portItem = (PortItem)portNode.getSelectionItem();

        this.applyPortAttributes(portItem, portAttributes);

        // if aggregate selection is supported,
        // ensure that the aggregate ports have also
        // the attributes added
        if (m_bUseAggregateSelection)
        {
            DRPortAggregationInfo aggInfo = portNode.getAggregationInfo();
            if (aggInfo != null)
            {
                NodePortSelection portSelection = new NodePortSelection(m_selection);
                DRPortID portId = (DRPortID)portNode.getItemInfo().getId();

                // cycle through the ports of the aggregation
                DRPortInfo[] aggPorts = aggInfo.getPorts();
                for (int i = 0; i < aggPorts.length; i++)
                {
                    // get the port info object for the current port
                    DRPortInfo aggPort = aggPorts[i];
                    DRPortID aggPortId = (DRPortID)aggPort.getId();

                    // if another port of the aggregation is contained within the selection
                    if (!aggPortId.equals(portId) && portSelection.contains(aggPortId))
                    {
                        PortItem aggPortItem = portSelection.findItem(aggPortId);
                        this.applyPortAttributes(aggPortItem, portAttributes);
                    }
                }
            }
        }

        // flag the selection as changed
        m_isSelectionChanged = true;
    }

    /**
     * portAttributes must not be null; each key/value pair is added to the item in array order.
     */
    protected void applyPortAttributes(PortItem portItem, PortSelectionAttribute[] portAttributes)
    {
        for (int i = 0; i < portAttributes.length; i++)
        {
            PortSelectionAttribute attribute = portAttributes[i];
            portItem.addData(attribute.getKey(), attribute.getValue());
        }
    }

    /*
     *  This method removes the specified port from the selection.
     *
     *  @param  portNode    The port to remove from the selection.
     */
    protected void removePortFromSelection(PortSelectionPortNode portNode)
    {
        // With aggregate selection on, every other port of the aggregation is removed along with
        // this one, whether or not the user chose it.
        NodePortSelection portSelection = new NodePortSelection(m_selection);

        DRPortInfo portInfo = (DRPortInfo)portNode.getItemInfo();
        portSelection.remove((DRPortID)portInfo.getId());

        // if aggregate selection is supported,
        // ensure that the aggregate ports are also
        // removed from the selection
        if (m_bUseAggregateSelection)
        {
            DRPortAggregationInfo aggInfo = portNode.getAggregationInfo();
            if (aggInfo != null)
            {
                // cycle through the ports of the aggregation
                DRPortInfo[] aggPorts = aggInfo.getPorts();
                for (int i = 0; i < aggPorts.length; i++)
                {
                    // get the port info object for the current port
                    DRPortInfo aggPort = aggPorts[i];
                    DRPortID aggPortId = (DRPortID)aggPort.getId();

                    // if the port id is contained within the selection
                    if (portSelection.contains(aggPortId))
                    {
                        portSelection.remove(aggPortId);
                    }
                }
            }
        }

        // flag the selection as changed
        m_isSelectionChanged = true;

        this.invalidatePortSummary(portNode);
    }

    /**
     * Only node items are tested; anything else, including null, is not an endstation. The
     * family-derived type must equal 5.
     */
    protected boolean isEndstation(DRMapItemInfo itemInfo)
    {
        boolean retVal = false;
        if (itemInfo instanceof DRNodeInfo)
        {
            DRNodeInfo node = (DRNodeInfo)itemInfo;
            int guiGenericType = ObjectTypes.getTypeFromDeviceFamily(node.getFamily(), node.getCapabilities());
            if (guiGenericType == 5)
            {
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Null, and ids whose type is not 1, give false without a server call. Otherwise the answer
     * comes from a blocking request.
     */
    protected boolean isCoreDevice(DRMapItemInfo deviceInfo)
    {
        boolean retVal = false;
        if (deviceInfo != null)
        {
            DRItemID id = deviceInfo.getId();
            if (id.getType() == 1)
            {
                DatabaseRequester dbRequester = new DatabaseRequester();
                retVal = dbRequester.isCoreDevice((DRNodeID)id);
            }
        }
        return retVal;
    }

    /**
     * Only an admin state of 1 counts as enabled; any other value is picked up by DISABLED_PORTS.
     */
    protected boolean isEnabledPort(DRPortInfo portInfo)
    {
        return portInfo.getAdminState() == 1;
    }

    /**
     * Only a link state of 1 counts as connected; any other value is picked up by
     * UNCONNECTED_PORTS.
     */
    protected boolean isConnectedPort(DRPortInfo portInfo)
    {
        return portInfo.getLinkState() == 1;
    }

    protected void validateSelection()
    {
        super.validateSelection();

        // The forced-selection map is rebuilt on every validation, so showValidationWarnings
        // reports only what this pass added.
        if (this.m_bUseAggregateSelection)
        {
            this.m_hAggregationForcedSelections.clear();
            this.validateAggregations(m_selection);
        }
    }

    /**
     * For each device in the selection, every aggregation the selection contains is completed;
     * devices with a null id are skipped. One requester serves all the server calls in turn.
     */
    protected void validateAggregations(Selection selection)
    {
        NodePortSelection portSelection = new NodePortSelection(selection);

        // cycle through all nodes in the selection
        NodeItem[] nodes = portSelection.getNodeItems();
        DatabaseRequester db = new DatabaseRequester();
        for (int i = 0; i < nodes.length; i++)
        {
            NodeItem node = nodes[i];
            DRNodeID id = (DRNodeID)node.getItemID();
            if (id != null)
            {
                // get the aggregations for the current device
                DRPortAggregationInfo[] aggregations = db.getPortAggregationsOnDevice(id);

                // iterate over each aggregation
                for (int j = 0; (aggregations != null) && (j < aggregations.length); j++)
                {
                    DRPortAggregationInfo aggregation = aggregations[j];
                    // If the selection contains the aggregation, make sure
                    // all of its ports are in the selection
                    if (portSelection.contains(aggregation))
                    {
                        // Add ports of the aggregation that are not contained within the current selection
                        this.validateAggregation(selection, id, aggregation);
                    }
                }
            }
        }
    }

    /**
     * Adds any missing ports of the aggregation under nodeId. Only if at least one was added is
     * the aggregation recorded under that device's NodeItem for the warning.
     */
    protected void validateAggregation(Selection selection, DRNodeID nodeId, DRPortAggregationInfo aggregation)
    {
        NodePortSelection portSelection = new NodePortSelection(selection);

        DatabaseRequester db = new DatabaseRequester();
        DRPortInfo[] ports = aggregation.getPorts();
        boolean bPortsAdded = false;

        for (int i = 0; i < ports.length; i++)
        {
            DRPortInfo port = ports[i];
            DRPortID portId = (DRPortID)port.getId();

            if (!portSelection.contains(portId))
            {
                DRUnitID unitId = db.getUnitForPort(portId);
                portSelection.addPort(nodeId, unitId, portId);
                bPortsAdded = true;
            }
        }

        // if at least 1 port was forced into selection, mark the aggregation as such
        if (bPortsAdded)
        {
            NodeItem nodeItem = portSelection.findItem(nodeId);
            List forcedSelections = (List)m_hAggregationForcedSelections.get(nodeItem);
            if (forcedSelections == null)
            {
                forcedSelections = new ArrayList();
                m_hAggregationForcedSelections.put(nodeItem, forcedSelections);
            }

            forcedSelections.add(aggregation);
        }
    }

    /**
     * Shown after the inherited warnings, and only when validation forced ports into the
     * selection.
     */
    protected void showValidationWarnings()
    {
        super.showValidationWarnings();

        if (!this.m_hAggregationForcedSelections.isEmpty())
        {
            String message = this.getLocalString("IDS_MSG_AggregatedPortsWereAdded");

            DisplayOnlyTextArea detail = new TabIndentedDisplayOnlyTextArea(getAggregationForcedSelectionSummary());
            JScrollPane scrollPane = new JScrollPane(detail);
            // The fixed size keeps a long list scrollable inside the warning dialog.
            scrollPane.setPreferredSize(new Dimension(350, 100));

            Object[] components = new Object[] {
                message, scrollPane
            };

            WrappingOptionPane.showMessageDialog(
               this, components, JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * One line per device, for example "dev1: agg1, agg2" followed by a newline; the separator
     * goes before every aggregation but the first. Devices come in HashMap iteration order, so
     * their order is not fixed.
     */
    private String getAggregationForcedSelectionSummary()
    {
        StringBuffer buffer = new StringBuffer();

        Set keys = m_hAggregationForcedSelections.keySet();
        for (Iterator itKeys = keys.iterator();  itKeys.hasNext();  )
        {
            NodeItem nodeItem = (NodeItem)itKeys.next();
            buffer.append(nodeItem.getDescription());
            buffer.append(": ");

            List forcedSelections = (List)m_hAggregationForcedSelections.get(nodeItem);
            for (int i = 0; i < forcedSelections.size(); i++)
            {
                if (i > 0)
                    buffer.append(", ");

                DRPortAggregationInfo aggregation = (DRPortAggregationInfo)forcedSelections.get(i);
                buffer.append(aggregation.getDescription());
            }

            buffer.append("\n");
        }

        return buffer.toString();
    }


    /**
     * Looks the key up in this dialog's own bundle first and falls back to the inherited strings
     * on MissingResourceException.
     */
    public String getLocalString(String stringID)
    {
        String value = null;

        try
        {
            value = m_rb.getString(stringID);
        }
        catch (MissingResourceException e)
        {
            value = super.getLocalString(stringID);
        }
        return value;
    }

    /**
     * Same lookup order as getLocalString, for images.
     */
    public ImageIcon getImageIcon(String stringID)
    {
        ImageIcon image = null;

        try
        {
            image = m_rb.getImage(stringID);
        }
        catch (MissingResourceException e)
        {
            image = super.getImageIcon(stringID);
        }

        return image;
    }

    /**
     *  This class encapsulates the requests that this dialog can send to the
     *  server.
     */
    public class DatabaseRequester implements ServerEventHandler
    {
        /**
         * Each field holds the latest reply of one request kind. Its request method returns it
         * once woken.
         */
        private boolean m_isCoreNode;
        private DRUnitID m_unitId;
        private DRPortAggregationInfo[] m_portAggs;
        private DRPortAggregationInfo m_portAgg;

        /**
         *  Checks to see if the device is a core device.
         *
         *  @param  deviceId    The id of the device to check.
         *  @return Returns <CODE>true</CODE> if the device is a core device;
         *          otherwise, it returns <CODE>false</CODE>.
         */
        public boolean isCoreDevice(DRNodeID deviceId)
        {
            try
            {
                // The request is sent and waited on under the same monitor that handleServerEvent
                // takes. A reply arriving on another thread therefore cannot set the field and
                // notify until wait() has released the lock, so the wake-up is not lost. The other
                // three requests follow the same pattern.
                synchronized (this)
                {
                    DatabaseInterface di = (DatabaseInterface)m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                    di.isCoreNode(deviceId, this);
    
                    try
                    {
                        this.wait();
                    }
                    catch (InterruptedException ex)
                    {
                    }
                }
            }
            catch (ServerException ex)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "Failed to get unit port information from server", ex);
                }
            }

            // After a ServerException there is no wait, and the value left by any earlier reply is
            // returned. For a new requester that is false.
            return m_isCoreNode;
        }

        /**
         *  Reteives the unit associated with the specified
         *  port.
         *
         *  @param  portId      The id of the port.
         *  @return Returns the unit id associated with the port.
         */
        public DRUnitID getUnitForPort(DRPortID portId)
        {
            try
            {
                synchronized (this)
                {
                    DatabaseInterface di = (DatabaseInterface)m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                    di.getUnitForPort(portId, this);
    
                    try
                    {
                        this.wait();
                    }
                    catch (InterruptedException ex)
                    {
                    }
                }
            }
            catch (ServerException ex)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "Failed to get unit port information from server", ex);
                }
            }

            // After a ServerException this is whatever an earlier reply left, or null for a new
            // requester.
            return m_unitId;
        }

        /**
         *  This method gets the port aggregations for the specified
         *  node.
         *  @param  deviceId    Id of the node.
         *  @return Returns the list of {@link DRPortAggregationInfo}
         *          elements for the device.
         */
        protected DRPortAggregationInfo[] getPortAggregationsOnDevice(DRNodeID deviceId)
        {
            try
            {
                synchronized (this)
                {
                    DatabaseInterface di = (DatabaseInterface)m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                    di.getPortAggregationsOnDevice(deviceId, this);
    
                    try
                    {
                        this.wait();
                    }
                    catch (InterruptedException ex)
                    {
                    }
                }
            }
            catch (ServerException ex)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "Failed to get port aggregation information from server", ex);
                }
                return null;
            }

            // This returns the field as last set by a reply, or null if none arrived on this
            // requester.
            return m_portAggs;
        }

        /**
         *  This method gets the port aggregation associated with the 
         *  specified port.
         *  @param  portId    Id of the port.
         *  @return Returns the {@link DRPortAggregationInfo}
         *          element associated with the port.
         */
        public DRPortAggregationInfo getPortAggregation(DRPortID portId)
        {
            try
            {
                synchronized (this)
                {
                    DatabaseInterface di = (DatabaseInterface)m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                    di.getPortAggregationForPort(portId, this);
    
                    try
                    {
                        this.wait();
                    }
                    catch (InterruptedException ex)
                    {
                    }
                }
            }
            catch (ServerException ex)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "Failed to get port aggregation information from server", ex);
                }
            }

            return m_portAgg;
        }

        /**
         * Stores the reply in the field for its event type and wakes the thread waiting in the
         * matching request. Events of any other type are ignored and wake no one.
         */
        public void handleServerEvent(ServerEvent ev) throws ServerException
        {
            synchronized (this)
            {
                if (ev instanceof DatabaseIsCoreNodeEvent)
                {
                    DatabaseIsCoreNodeEvent event = (DatabaseIsCoreNodeEvent)ev;
                    m_isCoreNode = event.isCoreNode();

                    this.notify();
                }
                else if (ev instanceof DatabaseGetUnitForPortEvent)
                {
                    DatabaseGetUnitForPortEvent event = (DatabaseGetUnitForPortEvent)ev;
                    m_unitId = (DRUnitID)event.getUnitInfo().getId();

                    this.notify();
                }
                else if (ev instanceof DatabaseGetPortAggregationsOnDeviceEvent)
                {
                    DatabaseGetPortAggregationsOnDeviceEvent event = (DatabaseGetPortAggregationsOnDeviceEvent)ev;
                    m_portAggs = event.getPortAggregations();

                    this.notify();
                }
                else if (ev instanceof DatabaseGetPortAggregationForPortEvent)
                {
                    DatabaseGetPortAggregationForPortEvent event = (DatabaseGetPortAggregationForPortEvent)ev;
                    m_portAgg = event.getPortAggregation();
                    this.notify();
                }
            }
        }
    }
}
