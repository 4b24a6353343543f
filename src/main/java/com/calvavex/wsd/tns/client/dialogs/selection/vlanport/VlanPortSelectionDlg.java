package com.calvavex.wsd.tns.client.dialogs.selection.vlanport;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSupportGuide;
import com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionAttribute;
import com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionDlg;
import com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionPortNode;
import com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionType;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodeItem;
import com.calvavex.wsd.tns.server.framework.datarep.selection.PortItem;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.VlanNodePortSelection;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Port selection where each selected port carries a tag state. Validation fills in missing tag
 * states and reports aggregations whose ports disagree.
 */
public class VlanPortSelectionDlg extends PortSelectionDlg {
    /** The tag guide for untagged ports. */
    protected DefaultVlanTagGuide m_tagGuide;

    /** A port which is taggable. */
    protected static final int TAGGABLE_MASK           = 0x08;
    /** A port which is untaggable. */
    protected static final int UNTAGGABLE_MASK         = 0x10;

    /** 
     * If this is true then we had to default ports for taggedness in our 
     * validation.  A warning should be shown with the validation warnings.
     */
    private boolean m_bIsDefaultTagWarningRequired;
    /** The port conflicts due to aggregation.  
        [NodeItem, List<DRPortAggregationInfo's>]. */
    private HashMap m_hAggregationTagConflicts;

    private ResourceHandler m_rb;

    /** 
     * Creates a new instance of VlanPortSelectionDlg with
     * no selected ports. 
     */
    public VlanPortSelectionDlg(BVCFrame frame, Component parent, 
                                DeviceSupportGuide support,
                                DefaultVlanTagGuide tagGuide) {
        this(frame, parent, new Selection(), support, tagGuide);
    }

    /** 
     * Creates a new instance of VlanPortSelectionDlg with the 
     * the specified ports pre-selected. 
     */
    public VlanPortSelectionDlg(BVCFrame frame, Component parent,
                                Selection selection, 
                                DeviceSupportGuide support,
                                DefaultVlanTagGuide tagGuide) {
        this(frame, parent, null, selection, support, tagGuide);
    }
    
    protected VlanPortSelectionDlg(BVCFrame frame, Component parent,
                                   String bundle,
                                   Selection selection, 
                                   DeviceSupportGuide support,
                                   DefaultVlanTagGuide tagGuide) {
        super(frame, parent,
              "com.calvavex.wsd.tns.client.dialogs.selection.vlanport.VlanPortSelectionDialog",
              selection, 
              support,
              true);
        // Used without a null check during validation whenever a port or aggregation has no tag
        // state yet.
        m_tagGuide = tagGuide;
        // Keyed by NodeItem, each value a List of DRPortAggregationInfo. Cleared at the start of
        // every validateSelection.
        m_hAggregationTagConflicts = new HashMap();
        m_rb = (bundle != null) 
            ? ResourceHandler.getResourceHandler(bundle) 
            : new FakeResourceHandler();
    }

    /** Creates and populates the tree. */
    protected JTree initTree() {
        JTree tree = super.initTree();
        
        tree.setCellRenderer(new VlanPortSelectionTreeCellRenderer());

        return tree;
    }

    /**
     * Creates the port selection buttons and wires their actions
     * to the appropriate action handlers.
     */
    protected JButton[] getPortSelectionButtons() {
        JButton selectTaggedButton = 
            new JButton(getLocalString("IDS_BTN_SelectTagged"));
        JButton selectUntaggedButton = 
            new JButton(getLocalString("IDS_BTN_SelectUntagged"));
        final JButton deselectButton = 
            new JButton(getLocalString("IDS_BTN_DeselectPort"));
        final JButton selectByTypeButton = 
            new JButton(getLocalString("IDS_BTN_SelectPortsByType"));

        // Initialize buttons to disabled and defer to the selection listener.
        selectTaggedButton.setEnabled(false);
        selectUntaggedButton.setEnabled(false);
        deselectButton.setEnabled(false);
        selectByTypeButton.setEnabled(false);

        final Runnable buttonStateChange = new Runnable() {
            public void run() {
                TreePath[] paths = m_tree.getSelectionPaths();
                // Bits as set by getSelectionMask(PortSelectionPortNode): 2 is an unselected port,
                // 4 a selected port, TAGGABLE_MASK a selected untagged port, UNTAGGABLE_MASK a
                // selected tagged port.
                final int mask = getSelectionMask(paths);

                /*
                 * Shift focus to tree if we don't have what we need to 
                 * perform the previously focused action.
                 */
                if (deselectButton.isFocusOwner() &&
                    (mask & 4) <= 0) {
                    // Focus moves to the tree before the button is disabled below, so it is not
                    // left on a disabled control.
                    m_tree.requestFocusInWindow();
                }
                if ((selectTaggedButton.isFocusOwner() ||
                     selectUntaggedButton.isFocusOwner() ||
                     selectByTypeButton.isFocusOwner())
                    && (mask & 2) <= 0) {
                    m_tree.requestFocusInWindow();
                }

                // These changes must be done in the EDT.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Example: only selected untagged ports give mask 0x0C. That enables
                        // Select Tagged and Deselect and disables Select Untagged and Select By
                        // Type. Selecting an already selected port again changes its tag state.
                        selectTaggedButton.setEnabled(
                            (mask & 2) > 0
                            || (mask & TAGGABLE_MASK) > 0);
                        selectUntaggedButton.setEnabled(
                            (mask & 2) > 0
                            || (mask & UNTAGGABLE_MASK) > 0);
                        deselectButton.setEnabled((mask & 4) > 0);
                        selectByTypeButton.setEnabled(
                            (mask & 2) > 0);
                    }
                });
            }
        };

        /*
         * Tree selection causes the select and deselect buttons to become
         * enabled or disabled appropriately.  
         */
        m_tree.getSelectionModel().addTreeSelectionListener(
            new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    // Runs on every tree selection change. The action handlers also run it once
                    // their work finishes.
                    buttonStateChange.run();
                }
            }
        );

        /*
         * Select ports associated with the selected tree nodes.
         */
        selectTaggedButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onSelectTaggedPort(buttonStateChange);
                }
            }
        );

        selectUntaggedButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onSelectUntaggedPort(buttonStateChange);
                }
            }
        );

        /*
         * Deselect ports associated with the selected tree nodes.
         */
        deselectButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onDeselectPort(buttonStateChange);
                }
            }
        );

        /*
         * Select ports associated with the selected tree node of the specified
         * type.
         */
        selectByTypeButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onSelectPortsByType(buttonStateChange);
                }
            }
        );

        JButton[] buttons = new JButton[] {
            selectTaggedButton,
            selectUntaggedButton,
            deselectButton,
            selectByTypeButton
        };

        return buttons;
    }

    /** Populated the selection mask with additional selection properties. */
    protected int getSelectionMask(PortSelectionPortNode portNode) {
        // A selected port gets 4 plus exactly one of TAGGABLE_MASK or UNTAGGABLE_MASK. An
        // unselected port gets only 2.
        int mask = 0;

        if (portNode.isSelected()) {
            mask |= 4;
            // Assumes the node's selection item is a PortItem, otherwise ClassCastException.
            if (!VlanNodePortSelection.isTagged(
                    (PortItem)portNode.getSelectionItem())) {
                mask |= TAGGABLE_MASK;
            } else {
                mask |= UNTAGGABLE_MASK;
            }
        } else {
            mask |= 2;
        }

        return mask;
    }

    /** Selects the tagged port(s). */
    protected void onSelectTaggedPort(final Runnable buttonStateChange) {
        // Tree paths are read inside construct. finished refreshes button state, repaints and
        // clears the busy flag set before startWorking.
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                TreePath[] paths = m_tree.getSelectionPaths();
                PortSelectionAttribute[] attributes = new PortSelectionAttribute[] {
                    new VlanTagAttribute(true)
                };
                selectPorts(paths, PortSelectionType.ALL_PORTS, attributes);
                return null; // Not used.
            }

            public void finished() {
                buttonStateChange.run();
                
                m_tree.repaint();
                
                setBusy(false);
            }
        };
        
        // Set before the worker starts so the busy state covers the whole selection.
        setBusy(true);
        worker.startWorking();        
    }

    /** Selects the untagged port(s). */
    protected void onSelectUntaggedPort(final Runnable buttonStateChange) {
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                TreePath[] paths = m_tree.getSelectionPaths();
                PortSelectionAttribute[] attributes = new PortSelectionAttribute[] {
                    new VlanTagAttribute(false)
                };
                selectPorts(paths, PortSelectionType.ALL_PORTS, attributes);
                return null; // Not used.
            }

            public void finished() {
                buttonStateChange.run();
                
                m_tree.repaint();
                
                setBusy(false);
            }
        };
        
        setBusy(true);
        worker.startWorking();        
    }

    /** Selects ports by type. */
    protected void onSelectPortsByType(final Runnable buttonStateChange) {
        // Type and tag choice are read from the dialog before the worker starts, and the worker
        // only uses these final copies.
        final SelectVlanPortsByTypeDlg dlg = 
            new SelectVlanPortsByTypeDlg(this);
        dlg.initDialog();
        dlg.show();
        // On cancel nothing is selected and the busy flag is never set.
        if (!dlg.isCancelled()) {
            final PortSelectionType type = dlg.getType_2();
            final boolean tagged = dlg.isTagged();

            SwingWorker worker = new SwingWorker() {
                public Object construct() {
                    TreePath[] paths = m_tree.getSelectionPaths();
                    PortSelectionAttribute[] attributes = new PortSelectionAttribute[] {
                        new VlanTagAttribute(tagged)
                    };
                    selectPorts(paths, type, attributes);
                    return null; // Not used.
                }
                
                public void finished() {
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
     * Validation of the selections.  Card and Subcard aggregation need to be
     * validated because default VLAN port tags create conflicts for 
     * aggregations.
     * 
     * Validate the ports in the selection.  For any trunk ports which were
     * previously not selected to be tagged or untagged, they default based on 
     * the default tag guide.
     */
    protected void validateSelection() {
        // Rebuild conflicts
        m_hAggregationTagConflicts.clear();
        // Both are reset before the superclass validation so results from an earlier run do not
        // reach showValidationWarnings.
        m_bIsDefaultTagWarningRequired = false;
        
        super.validateSelection();

        // Runs last, so it only sets defaults for ports still unmarked after the superclass
        // validation.
        validatePorts(m_selection);
    }

    /**
     * Extends the validation of cards/subcard to include default
     * trunk port tags.  If the cards contain trunk ports which were
     * previously not selected, then they default based on the default tag 
     * guide.
     */
    protected void validateAggregation(Selection selection, 
                                       DRNodeID nodeId,
                                       DRPortAggregationInfo aggregation) {
        super.validateAggregation(selection, nodeId, aggregation);

        VlanNodePortSelection vlanPortSelection = 
            new VlanNodePortSelection(selection);
        
        // Collect port IDs for aggregation.
        DRPortInfo[] ports = aggregation.getPorts();
        // Assumes every port id of an aggregation is a DRPortID.
        DRPortID[] ids = new DRPortID[ports.length];
        
        for (int i = 0; i < ports.length; i++) {
            DRPortInfo port = ports[i];
            ids[i] = (DRPortID)port.getId();
        }
        
        // States of tagged.
        VlanTagAttribute tagState = null;
        DRPortID[] tagged = vlanPortSelection.getTaggedPorts(ids);
        DRPortID[] untagged = vlanPortSelection.getUntaggedPorts(ids);
        
        // Example: an aggregation of three ports with one tagged, one untagged and one unmarked is
        // recorded as a conflict, and all three become tagged.
        if (tagged.length > 0) {
            if (untagged.length > 0) {
                NodeItem nodeItem = vlanPortSelection.findItem(nodeId);
                List conflicts = 
                    (List)m_hAggregationTagConflicts.get(nodeItem);
                if (conflicts == null) {
                    conflicts = new ArrayList();
                    m_hAggregationTagConflicts.put(nodeItem, 
                                                   conflicts);
                }
                // A node may collect several conflicting aggregations, in the order they are
                // validated.
                conflicts.add(aggregation);
            }
            
            // If one port is tagged, then the trunk is tagged.
            tagState = new VlanTagAttribute(true);
        } else if (untagged.length > 0) {
            tagState = new VlanTagAttribute(false);
        } else {
            // Only when no port of the aggregation is marked. The user is then warned that
            // defaults were applied.
            tagState = m_tagGuide.getDefaultVlanTagState(nodeId,
                                                         aggregation);
            m_bIsDefaultTagWarningRequired = true;
        }
        
        // Fill in port taggedness.
        for (int i = 0; i < ids.length; i++) {
            DRPortID id = ids[i];
            PortItem item = vlanPortSelection.findItem(id);
            
            // Overwrites each port's own mark, so all ports of an aggregation end up with one tag
            // state.
            applyPortAttributes(item,
                                new PortSelectionAttribute[] { tagState });
        }
    }

    /**
     * Validate the ports in the selection.  For any trunk ports which were
     * previously not selected to be tagged or untagged, they default based on 
     * the default tag guide.
     */
    protected void validatePorts(Selection selection) {
        VlanNodePortSelection portSelection = 
            new VlanNodePortSelection(selection);
        
        // Ports without a tag state. An item whose id is null is skipped and left unmarked.
        PortItem[] unmarkedPorts = portSelection.getUnmarkedPorts();
        
        for (int i = 0; i < unmarkedPorts.length; i++) {
            PortItem unmarkedPort = unmarkedPorts[i];
            DRPortID portId = (DRPortID)unmarkedPort.getItemID();
            
            // Only ports with an ID are processed for validation.
            if (portId != null) {
                // Determine the tag state for the port.
                DRUnitID unitId = portSelection.getParent(portId);
                // Port id to unit id to node id, because the tag guide is asked per node and port.
                DRNodeID nodeId = portSelection.getParent(unitId);

                VlanTagAttribute tagState = 
                    m_tagGuide.getDefaultVlanTagState(nodeId, portId);
                applyPortAttributes(unmarkedPort, 
                                    new PortSelectionAttribute[] { tagState });
                // Set once any port is defaulted. This triggers the second warning in
                // showValidationWarnings.
                m_bIsDefaultTagWarningRequired = true;
            }
        }
    }
    
    /**
     * Show the results of card/subcard validation and warn
     * the user if any ports were defaulted due to taggedness.
      */
    protected void showValidationWarnings() {
        super.showValidationWarnings();

        // Conflicts and defaulted ports are shown in separate dialogs, so both can appear one
        // after the other.
        if (!m_hAggregationTagConflicts.isEmpty()) {
            String message = 
                getLocalString("IDS_MSG_AggregationsWereTagged");

            DisplayOnlyTextArea detail = 
                new TabIndentedDisplayOnlyTextArea(
                    getAggregationTagConflictsSummary());
            JScrollPane scrollPane = new JScrollPane(detail);
            // Fixed 350 by 100 size, so a long conflict list scrolls.
            scrollPane.setPreferredSize(new Dimension(350, 100));
        
            Object[] components = new Object[] {
                message,
                scrollPane
            };

            WrappingOptionPane.showMessageDialog(this,
                                         components,
                                         JOptionPane.WARNING_MESSAGE);
        }

        if (m_bIsDefaultTagWarningRequired) {
            WrappingOptionPane.showMessageDialog(this,
                                         getLocalString("IDS_MSG_PortsWereTagged"),
                                         JOptionPane.WARNING_MESSAGE);
        }
    }

    /** Gets a descriptive summary of the aggregation tag conflicts. */
    private String getAggregationTagConflictsSummary() {
        final StringBuffer buffer = new StringBuffer();
        
        // Categorized by node.
        Set keys = m_hAggregationTagConflicts.keySet();
        
        // One line per node, such as "node: agg1, agg2". HashMap gives no fixed order, so line
        // order can change between runs.
        for (Iterator itKeys = keys.iterator(); itKeys.hasNext();) {
            NodeItem nodeItem = (NodeItem)itKeys.next();
            
            buffer.append(nodeItem.getDescription());
            buffer.append(": ");
            
            List conflicts = 
                (List)m_hAggregationTagConflicts.get(nodeItem);
            
            // List the aggregation conflicts.
            for (int i = 0; i < conflicts.size(); i++) {
                if (i > 0) {
                    buffer.append(", ");
                }
                DRPortAggregationInfo aggregation = 
                    (DRPortAggregationInfo)conflicts.get(i);
                buffer.append(aggregation.getDescription());
            }
            
            buffer.append("\n");
        }
        
        return buffer.toString();
    }
    
    // DialogPanel Overrides -----------------------------------------------

    public String getLocalString(String key) {
        String value = null;
        try {
            // Strings missing from m_rb come from the superclass. With a null bundle m_rb is a
            // FakeResourceHandler.
            value = m_rb.getString(key);
        } catch (MissingResourceException e) {
            value = super.getLocalString(key);
        }
        return value;
    }
    
    public ImageIcon getImageIcon(String key) {
        ImageIcon image = null;
        try {
            image = m_rb.getImage(key);
        } catch (MissingResourceException e) {
            image = super.getImageIcon(key);
        }
        return image;
    }
}
