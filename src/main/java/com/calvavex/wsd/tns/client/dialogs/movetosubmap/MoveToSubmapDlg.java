package com.calvavex.wsd.tns.client.dialogs.movetosubmap;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetBaseSubmapIDEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMultinetEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubmapInfosEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog for choosing the submap to which mapItems should be moved.
 */
public class MoveToSubmapDlg extends BTDialog implements ServerEventHandler
{
    //Set to true to show a complete tree of all submaps. Set to false
    //to only show the tree of submaps that the user could posisbly choose - which
    //is the root submap and all of its child submaps (recursively).
    private static final boolean SHOW_ENTIRE_TREE = false;

    //init to false to show undiscovered subnets rep submaps.
    private static final boolean FILTER_OUT_UNDISCOVERED_SUBNETS = true;

    private boolean m_cancelled = false;
    private JTree m_tree;
    private DefaultTreeModel m_model;
    private Vector m_submaps;
    private DRSubmapID m_baseSubmapID;
    private DRMultinetInfo m_multinetInfo; //The multinet of a submap, asked for by a remote client.

    private Collection m_itemIDs;
    private ArrayList m_deviceIDs; //Stores all of the device ids from the given item id collection.
    private ArrayList m_groupIDs; //Stores all of the submap ids for submaps in the given item id collection.
    private DRSubmapID m_rootSubmapID; //Specifies the root of the enabled hierarchy.
    private DRSubmapID m_defaultSubmapID; //If not null, will be displayed as default (visible-wise).
    private Icon m_submapIcon;
    private ButtonPanel m_buttonPanel;

    /**
     * This is set during createTreeBranch and used once the model has been reloaded.
     */
    private DefaultMutableTreeNode m_nodeToMakeVisible;

    private MoveToSubmapDlg(BVCFrame frame, Component parent, Collection itemIDs, DRSubmapID rootSubmap, DRSubmapID submapToExpandByDefault)
    {
        super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.movetosubmap.MoveToSubmapDlg");

        // The fields must be set before buildDialogContents, since the description uses the device
        // and group counts and the tree uses the root, default and base submap ids.
        initializeFields(itemIDs, rootSubmap, submapToExpandByDefault);

        setTitle(getLocalString("IDS_TITLE"));

        buildDialogContents();
        packDialog();

        //Let the dialog be resizable in case the tree is large enough to warrant it.
        setResizable(true);
    }

    /**
     * Takes the given collection of item ids and separates devices and submaps into their respective sets.
     * Note that this will filter out any nulls and item id types that are neither DRDeviceID nor DRMapSubmapID.
     *
     * @param itemIDs - Collection of item ids that will be moved into the submap that is chosen.
     */
    private void initializeFields(Collection itemIDs, DRSubmapID rootSubmap, DRSubmapID submapToExpandByDefault)
    {
        m_itemIDs = itemIDs;

        m_deviceIDs = new ArrayList();
        m_groupIDs = new ArrayList();

        int type;

        if (m_itemIDs != null)
        {
            for (Iterator iterator = m_itemIDs.iterator(); iterator.hasNext();)
            {
                // Every non-null element must be a DRItemID, or this cast throws
                // ClassCastException.
                DRItemID itemID = (DRItemID)iterator.next();

                if (itemID != null)
                {
                    type = itemID.getType();
                    // Type 1 items are counted as devices and type 3 items as groups. Nulls and
                    // all other types are ignored.
                    if (type == 1)
                    {
                        m_deviceIDs.add(itemID);
                    }
                    else if (type == 3)
                    {
                        m_groupIDs.add(itemID);
                    }
                }
            }
        }

        m_rootSubmapID = rootSubmap;
        m_defaultSubmapID = submapToExpandByDefault;
        m_submapIcon = getImageIcon("IDS_IMG_GrayBall");
        // The base id has to be known before populateTree, because determineRootSubmapIDToShow and
        // the node labels compare against it.
        initializeBaseSubmapID();
    }

    /**
     * Sends a request to the server to find the base submap id.
     */
    private void initializeBaseSubmapID()
    {
        ServerSession server = ((BVCFrame)m_frame).getServer();

        DatabaseInterface db = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        try
        {
            // The request is sent while this monitor is held, and handleServerEvent is
            // synchronized on the same object. So the reply cannot set m_baseSubmapID or call
            // notifyAll until wait() releases the monitor. Without this block, a reply arriving
            // before the wait would wake nobody.
            synchronized (this)
            {
                // This is cleared first so that a failed reply leaves null here. Then no node is
                // treated as the base submap in toString or in the renderer.
                m_baseSubmapID = null;

                db.getBaseSubmapID(this);

                // This blocks the constructor until handleServerEvent calls notifyAll. That
                // happens on success and failure alike.
                waitUntilNotified();
            }
        }
        catch (ServerException se)
        {
        }
    }

    /**
     * Sets up all of the controls for this dialog.
     */
    private void buildDialogContents()
    {
        GridBagConstraints constraints = new GridBagConstraints();
        Insets originalInsets = constraints.insets;
        int margin = getLocalInt("IDS_MEASUREMENT_Margin", 5);

        // The bottom inset is 0 so that stacked rows do not double their spacing. The button row
        // at the end goes back to the default GridBagConstraints insets.
        constraints.insets = new Insets(margin, margin, 0, margin);
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.BOTH;

        Container pane = getContentPane();

        pane.setLayout(new GridBagLayout());
        pane.add(constructDescriptionComponent(), constraints);

        // Only the tree row takes extra space when the dialog is resized.
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        pane.add(constructTreeComponent(), constraints);

        constraints.weightx = 0.0;
        constraints.weighty = 0.0;

        pane.add(new JSeparator(), constraints);

        constraints.insets = originalInsets;

        pane.add(constructButtonsComponent(), constraints);
    }

    /**
     * Constructs the area for the description of the dialog.
     */
    private Component constructDescriptionComponent()
    {
        int numDevices = m_deviceIDs.size();
        int numGroups = m_groupIDs.size();
        Object[] params = new Object[3];
        params[0] = new Integer(numDevices);
        // This is 1 only when both counts are nonzero. For example, 2 devices and 0 groups gives
        // {2, 0, 0}, and 2 devices and 1 group gives {2, 1, 1}.
        params[1] = new Integer(((numDevices > 0 && numGroups > 0) ? 1 : 0));
        params[2] = new Integer(numGroups);

        DisplayOnlyTextArea label = new DisplayOnlyTextArea(getLocalString("IDS_LABEL_SelectSubmap", params));
        label.setColumns(getLocalInt("IDS_MEASUREMENT_LabelColumns", 30));

        return label;
    }

    /**
     * Constructs the area for the tree of submaps.
     */
    private Component constructTreeComponent()
    {
        m_model = new DefaultTreeModel(new DefaultMutableTreeNode());
        m_tree = new JTree(m_model);

        //Give the tree a single selection model.
        m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The hidden root is the empty placeholder node, so the shown root submap appears at the
        // top level.
        m_tree.setRootVisible(false);

        //Use a custom cell renderer for the tree.
        m_tree.setCellRenderer(new SubmapTreeCellRenderer(this));

        //So that my custom cell renderer can properly change the row heights according to its contents.
        m_tree.setRowHeight(0);
        m_tree.setVisibleRowCount(getLocalInt("IDS_MEASUREMENT_VisibleTreeRows", 10));

        m_tree.addTreeSelectionListener(new TreeSelectionListener()
            {
                public void valueChanged(TreeSelectionEvent e)
                {
                    // The tree is built and populated before constructButtonsComponent runs, so
                    // selection events can arrive while the panel is still null.
                    if (m_buttonPanel != null)
                    {
                        //Enable the button if 1 or more items have been selected and if the
                        //selected node is enabled.
                        boolean okEnabled = (m_tree.getSelectionCount() > 0);
                        if (okEnabled)
                        {
                            SubmapTreeNode node = getSelectedSubmapTreeNode();
                            if (node != null)
                            {
                                //Only let the OK button be enabled if the selected node is not in disabled branches of the tree.
                                okEnabled = node.isEnabled();
                            }
                        }

                        // Button 0 is OK. Cancel stays enabled at all times.
                        m_buttonPanel.getButtonAt(0).setEnabled(okEnabled);
                    }
                }
            });

        populateTree();

        return new JScrollPane(m_tree);
    }

    private int getLocalInt(String key, int defaultValue)
    {
        int value;

        try
        {
            // A missing or non-numeric localized value falls back to the given default.
            value = Integer.parseInt(getLocalString(key));
        }
        catch (NumberFormatException nfex)
        {
            value = defaultValue;
        }

        return value;
    }

    /**
     * Provides initial content to the tree view.
     */
    private void populateTree()
    {
        ServerSession server = ((BVCFrame)m_frame).getServer();

        DatabaseInterface db = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        try
        {
            synchronized (this)
            {
                // Null here after the wait means the request failed. Extraction then returns null
                // and the tree stays empty.
                m_submaps = null;

                db.getAllSubmapInfos(this);

                waitUntilNotified();

                DRSubmapID rootSubmapIDToShow = determineRootSubmapIDToShow();
                DRSubmapInfo rootSubmapToShow = extractSubmapFromDatabaseSubmaps(rootSubmapIDToShow);

                if (rootSubmapToShow != null)
                {
                    // False is passed so that only m_rootSubmapID and its descendants come out
                    // enabled. When the entire tree is shown, the submaps above the root appear as
                    // disabled nodes.
                    createTreeBranch((DefaultMutableTreeNode)m_model.getRoot(), rootSubmapToShow, false);
                }

                //Now that we are done messing around with m_submaps, set it to null and reload
                //the model to force the tree to update its display.
                m_submaps = null;
                // Nodes were added straight to DefaultMutableTreeNode objects without firing model
                // events, so the tree only sees them after reload().
                m_model.reload();

                // This holds the last node chosen during the depth-first build. The default submap
                // lies under the root and is visited after it, so it wins when found in the
                // enabled branch; otherwise the root node stays.
                if (m_nodeToMakeVisible != null)
                {
                    TreePath path = new TreePath(m_nodeToMakeVisible.getPath());
                    m_tree.scrollPathToVisible(path);

                    //Expand the node (if it is non-leaf) so that we can see what the node contains.
                    if (!m_nodeToMakeVisible.isLeaf())
                    {
                        m_tree.expandPath(path);
                    }
                }
            }
        }
        catch (ServerException se)
        {
        }
    }

    /**
     * Recursively creates a tree branch.
     *
     * @param parent - The parent node that will hold the newly created tree branch.
     * @param submapInfo - The submap to be added to the parent node.
     * @param branchIsEnabled - Whether the branch is enabled or not.
     */
    private void createTreeBranch(DefaultMutableTreeNode parent, DRSubmapInfo submapInfo, boolean branchIsEnabled)
    {
        DRItemID submapID = submapInfo.getId();
        boolean isRootOfEnableBranch = submapID.equals(m_rootSubmapID);
        boolean enableBranch = (branchIsEnabled || isRootOfEnableBranch);
        // A node's enabled state is fixed here and inherited by every node created below it.
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new SubmapTreeNode(submapInfo, enableBranch));
        parent.add(node);

        // The default submap counts only inside the enabled branch. A match in a disabled branch
        // never takes the scroll target.
        if (isRootOfEnableBranch || (enableBranch && submapID.equals(m_defaultSubmapID)))
        {
            //Remember which node we want to scroll to after all of the nodes have been added to the tree.
            m_nodeToMakeVisible = node;
        }

        createTreeNodeChildren(submapInfo, node, enableBranch);
    }

    /**
     * Looks for the given submap id inside the list of submaps retrieved from the database.
     * If found, it will also remove the DRSubmapInfo from the list.
     *
     * @param submapID - The id for the submap to be extracted from the list of submaps.
     * @return - The associated submap extracted from m_submaps. Null is returned if the submap could
     *           not be found in m_submaps.
     */
    private DRSubmapInfo extractSubmapFromDatabaseSubmaps(DRSubmapID submapID)
    {
        //The list is missing if the server request failed.
        if (m_submaps == null)
        {
            return null;
        }

        for (Iterator iterator = m_submaps.iterator(); iterator.hasNext();)
        {
            DRSubmapInfo submapInfo = (DRSubmapInfo)iterator.next();

            if (submapInfo.getId().equals(submapID))
            {
                // Each submap is removed from m_submaps once it is placed. A submap listed under
                // two parents is therefore added only under the first one reached, and a cycle of
                // submaps ends because a second lookup returns null.
                iterator.remove();
                return submapInfo;
            }
        }

        return null;
    }

    /**
     * Recursively adds the children of the given submap to the given node.
     *
     * @param submapInfo - A submap that has children that will be recursively processed.
     * @param submapNode - The parent node for the submap submapInfo.
     * @param enableBranch - Whether the branch is enabled or not.
     */
    private void createTreeNodeChildren(DRSubmapInfo submapInfo, DefaultMutableTreeNode submapNode, boolean enableBranch)
    {
        Vector mapItems = submapInfo.getMapItems();
        Vector submapsToAdd = new Vector();

        if (mapItems != null && mapItems.size() > 0)
        {
            for (Iterator iterator = mapItems.iterator(); iterator.hasNext();)
            {
                //Repeatedly scan the list of mapItems looking for a submap among them.
                DRMapItemID mapItemID = (DRMapItemID)iterator.next();

                // Only type 3 map items are looked up as child submaps; all other map items are
                // skipped.
                if (mapItemID.getType() == 3)
                {
                    DRSubmapInfo childSubmap = extractSubmapFromDatabaseSubmaps((DRSubmapID)mapItemID);

                    // A group that is being moved is left out together with its whole subtree,
                    // because its children are never extracted. Undiscovered-subnet submaps are
                    // dropped the same way while FILTER_OUT_UNDISCOVERED_SUBNETS is true.
                    if (childSubmap != null &&
                        !m_groupIDs.contains(childSubmap.getId()) && //Don't include the group being moved in the submap selection list.
                        (FILTER_OUT_UNDISCOVERED_SUBNETS ? !isUndiscovered(childSubmap) : true))
                    {
                        //Put each submap into a local vector before adding it to the passed in parent
                        //node because we want to sort the children vector before creating the actual subtrees.
                        submapsToAdd.add(childSubmap);
                    }
                }
            }

            if (submapsToAdd.size() > 0)
            {
                //Sort the children by ip address or name.
                Collections.sort(submapsToAdd, new DRSubmapInfoComparator());

                for (Iterator iterator = submapsToAdd.iterator(); iterator.hasNext();)
                {
                    createTreeBranch(submapNode, (DRSubmapInfo)iterator.next(), enableBranch);
                }
            }
        }
    }

    /**
     * Determines the submap to start the tree display with.
     *
     * @return The proper root of the tree.
     */
    private DRSubmapID determineRootSubmapIDToShow()
    {
        DRSubmapID id;

        if (SHOW_ENTIRE_TREE)
        {
            //Show all submaps.
            id = m_baseSubmapID;
        }
        else
        {
            //Only show the submaps that we can choose - ie. the root submap and its child submaps.
            id = m_rootSubmapID;
        }

        return id;
    }

    /**
     * Function to be called when a reply from the server arrives.
     */
    public synchronized void handleServerEvent(ServerEvent event)
    {
        // notifyAll runs even when the operation fails, so the waiting thread wakes up with the
        // field still null.
        if (event instanceof DatabaseGetSubmapInfosEvent)
        {
            if (event.m_result.opSuccessful())
            {
                DatabaseGetSubmapInfosEvent dbEvent = (DatabaseGetSubmapInfosEvent)event;
                m_submaps = dbEvent.getSubmapInfos();
            }

            notifyAll();
        }
        else if (event instanceof DatabaseGetBaseSubmapIDEvent)
        {
            if (event.m_result.opSuccessful())
            {
                m_baseSubmapID = ((DatabaseGetBaseSubmapIDEvent)event).getBaseSubmapID();
            }

            notifyAll();
        }
        else if (event instanceof DatabaseGetMultinetEvent)
        {
            m_multinetInfo = ((DatabaseGetMultinetEvent)event).getInfo();
            notifyAll();
        }
    }

    /**
     * Returns whether the submap represents an undiscovered subnet. A remote client has no database
     * of its own, so it asks the server for the submap's multinet; one that is not found counts as
     * undiscovered, as it does in the database.
     */
    private boolean isUndiscovered(DRSubmapInfo submap)
    {
        if (!App.GetInstance().remoteClientOpEnabled() || submap.getMultinet() == null)
        {
            return submap.isRepresentingUndiscoveredSubnet();
        }

        ServerSession server = ((BVCFrame)m_frame).getServer();

        DatabaseInterface db = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        try
        {
            synchronized (this)
            {
                m_multinetInfo = null;

                db.getMultinet(submap.getMultinet(), this);

                waitUntilNotified();
            }
        }
        catch (ServerException se)
        {
        }

        return (m_multinetInfo == null || !m_multinetInfo.isDiscovered());
    }

    /**
     * Waits until we get notified.
     */
    private synchronized void waitUntilNotified()
    {
        boolean interrupted = false;

        do
        {
            try
            {
                // The flag is reset on each pass, so an interrupt only restarts the wait. Only a
                // normal return from wait() ends the loop.
                interrupted = false;
                wait();
            }
            catch (InterruptedException ie)
            {
                interrupted = true;
            }
        } while (interrupted); //Loop until we get notified
    }

    /**
     * Constructs the buttons area.
     */
    private Component constructButtonsComponent()
    {
        String[] buttons = new String[2];
        buttons[0] = getDialogString("IDS_BTN_OK");
        buttons[1] = getDialogString("IDS_BTN_Cancel");

        m_buttonPanel = new ButtonPanel(buttons, new ButtonPanelListener()
            {
                public void buttonFired(int button)
                {
                    switch (button)
                    {
                        case 0:
                            closeDialog(true);
                            break;

                        case 1:
                            closeDialog(false);
                            break;

                        case 2:
                            showHelp();
                            break;
                    }
                }
            });

        //Only enable the OK button if 1 or more items have been selected.
        m_buttonPanel.getButtonAt(0).setEnabled(m_tree.getSelectionCount() > 0);

        return m_buttonPanel;
    }

    /**
     * Closes this dialog.
     *
     * @param closedUsingOK - True if the dialog was closed using the OK button; false if using Cancel.
     */
    private void closeDialog(boolean closedUsingOK)
    {
        m_cancelled = !closedUsingOK;

        hide();
        dispose();
    }

    /**
     * Returns whether user cancelled the dialog or not.
     *
     * @return True if the dialog was cancelled; false if not.
     */
    private boolean isCancelled()
    {
        return m_cancelled;
    }

    /**
     * Gets the selected submap's id.
     *
     * @return Null if no submap is selected.
     */
    private DRSubmapID getSelectedSubmapID()
    {
        SubmapTreeNode node = getSelectedSubmapTreeNode();

        // Every node holds a submap info, so its id is cast to DRSubmapID.
        return (node != null) ? (DRSubmapID)node.getSubmap().getId() : null;
    }

    /**
     * Gets the selected submap tree node.
     *
     * @return The selected node, or null if nothing is selected.
     */
    private SubmapTreeNode getSelectedSubmapTreeNode()
    {
        SubmapTreeNode submapNode = null;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)m_tree.getLastSelectedPathComponent();

        if (node != null)
        {
            // Only the placeholder root has a null user object; every other node holds a
            // SubmapTreeNode.
            submapNode = (SubmapTreeNode)node.getUserObject();
        }

        return submapNode;
    }

    /**
     * Displays the dialog and obtains the user's choice for the submap, if any.
     * This function will block until the dialog is closed.
     *
     * @param frame      - The main frame of the application.
     * @param parent     - The parent component that will be used as a basis for where to position this dialog.
     * @param itemIDs    - Collection of item ids that will be moved into the submap that is chosen.
     * @param rootSubmap - The root of the enabled hierarchy
     * @return - The id of the submap that was chosen, or else null if cancelled.
     */
    public static DRSubmapID getSubmapToAddNodesTo(final BVCFrame frame, final Component parent, final Collection itemIDs,
                                                   final DRSubmapID rootSubmap, final DRSubmapID submapToExpandByDefault)
    {
        DRSubmapID happyPath;
        // The constructor itself blocks on two server round trips before the dialog is shown.
        MoveToSubmapDlg dlg = new MoveToSubmapDlg(frame, parent, itemIDs, rootSubmap, submapToExpandByDefault);
        dlg.show();

        if (dlg.isCancelled())
        {
            happyPath = null;
        }
        else
        {
            // The selection is read after closeDialog has disposed the dialog; the tree still
            // holds the node chosen before OK.
            happyPath = dlg.getSelectedSubmapID();
        }

        return happyPath;
    }

    /**
     * Represents a node in the submap tree.
     */
    private class SubmapTreeNode
    {
        private DRSubmapInfo m_submap;
        private boolean m_enabled;

        /**
         * Constructor.
         */
        public SubmapTreeNode(DRSubmapInfo submap, boolean enabled)
        {
            m_submap = submap;
            m_enabled = enabled;
        }

        /**
         * Returns the submap info object associated with this node.
         */
        public DRSubmapInfo getSubmap()
        {
            return m_submap;
        }

        /**
         * Returns the string representation of this node - ie. this object.
         */
        public String toString()
        {
            //Test for the case where we are trying to display the base submap.
            if (m_submap.getId().equals(m_baseSubmapID))
            {
                //The base submap doesn't have a name, so let's get ours from the main frame.
                BVCFrame frame = (BVCFrame)m_frame;
                NetworkViewDirector director = frame.getActiveViewDirector();

                if (director instanceof MapViewDirector)
                {
                    return ((MapViewDirector)director).getActiveMapView().getTopMap().getName();
                }
            }

            if (isUndiscovered(m_submap))
            {
                return getLocalString("IDS_LABEL_UndiscoveredSubnet", new Object[]{m_submap.getDisplayName()});
            }

            return m_submap.getDisplayName();
        }

        /**
         * Returns whether the node is in the enabled branches of the tree, or is within a disabled branch.
         * It is the responsibility of the tree to make sure that the enabled state of the branches is set
         * up properly before this function is called.
         *
         * @return Whether the node is in the enabled branches of the tree or not.
         */
        public boolean isEnabled()
        {
            return m_enabled;
        }
    }

    /**
     * Special tree cell renderer for the submap-chooser tree node.
     */
    private static class SubmapTreeCellRenderer extends DefaultTreeCellRenderer
    {
        /**
         * The renderer is static, so it keeps the dialog to reach m_baseSubmapID and m_submapIcon.
         */
        private final MoveToSubmapDlg dialog;

        private SubmapTreeCellRenderer(MoveToSubmapDlg dialog)
        {
            this.dialog = dialog;
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus)
        {
            // Values are normally DefaultMutableTreeNode objects. The hidden placeholder root
            // carries no user object, so node is null there and the text and icon are cleared.
            SubmapTreeNode node = (SubmapTreeNode)((value instanceof SubmapTreeNode) ? value
                                                                                     : ((DefaultMutableTreeNode)value).getUserObject());

            //By default, enable the node the same as its respective tree. Later on, this may be changed
            //to false if the node is found to be in an off-limit branch of the tree.
            boolean enabled = tree.isEnabled();

            if (node != null)
            {
                // A node in a disabled branch renders as disabled even when the tree itself is
                // enabled.
                enabled &= node.isEnabled();
                setText(node.toString());

                //We are setting an icon (non-null as opposed to null) for a node, so that the text will
                //get the proper offset between it and node. All submaps appear in the tree with a grey ball icon
                //except the anchor submap. Since we can't put a dummy (invisible) icon on the anchor,
                //we have to explicitely test for the anchor case here and "cheat" by setting the icon to null
                //so that the text appears in the right spot.
                Icon icon = (node.getSubmap().getId().equals(dialog.m_baseSubmapID)) ? null
                                                                                     : dialog.m_submapIcon;

                //Change the appearance of the node depending on if it is enabled/disabled.
                setDisabledIcon(enabled ? null : icon);
                setIcon(enabled ? icon : null);
            }
            else
            {
                setText(null);
                setIcon(null);
            }

            setForeground(sel ? getTextSelectionColor() : getTextNonSelectionColor());
            setComponentOrientation(tree.getComponentOrientation());
            setEnabled(enabled);

            // The superclass renderer method is never called, so the inherited selected field has
            // to be set here for the selection background to paint.
            selected = sel;

            return this;
        }
    }

    /**
     * Class that can be used to sort the DRSubmapInfo instances from the list of submap-infos got from the database.
     */
    private class DRSubmapInfoComparator implements java.util.Comparator
    {
        /**
         * Method used to compare two items within a collection.
         */
        public int compare(Object o1, Object o2)
        {
            int result;

            // Equal objects compare as 0 before any type checks.
            if (o1.equals(o2))
            {
                result = 0;
            }
            else
            {
                if (o1 instanceof DRSubmapInfo)
                {
                    if (o2 instanceof DRSubmapInfo)
                    {
                        DRSubmapInfo submap1 = (DRSubmapInfo)o1;
                        DRSubmapInfo submap2 = (DRSubmapInfo)o2;

                        //Attempt to sort the submaps in order of ip address.

                        DRIpAddress ipAddress1 = new DRIpAddress();
                        // IP order is used only when both display names parse. If either fails,
                        // plain string order applies, so a mix of addresses and names is ordered
                        // by text.
                        if (ipAddress1.setValue(submap1.getDisplayName()))
                        {
                            DRIpAddress ipAddress2 = new DRIpAddress();
                            if (ipAddress2.setValue(submap2.getDisplayName()))
                            {
                                result = ipAddress1.compareTo(ipAddress2);
                                return result;
                            }
                        }

                        //Couldn't both names be transformed to ip's, so let's just compare the names themselves.
                        result = submap1.getDisplayName().compareTo(submap2.getDisplayName());
                    }
                    else
                    {
                        //Sort submap-infos before other objects
                        result = -1;
                    }
                }
                else if (o2 instanceof DRSubmapInfo)
                {
                    //Sort submap-infos before other objects
                    result = 1;
                }
                else
                {
                    //Neither is a submap-info, so fall back to the hash codes.
                    result = o1.hashCode() - o2.hashCode();
                }
            }

            return result;
        }
    }
}
