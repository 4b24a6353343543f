package com.calvavex.wsd.tns.client.director.na;

import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.menus.MenuFactory;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.view.NetworkView;
import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.client.view.devicelist.DeviceListView;
import com.calvavex.wsd.tns.client.view.identifier.ViewDeviceID;
import com.calvavex.wsd.tns.client.view.model.ViewModel;
import com.calvavex.wsd.tns.client.view.tree.TreeView;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * View director of the NA variant: the devices of the open map are shown as groups (subnets,
 * device types, VLANs, ...) in a tree view on the left and as a device list on the right, both
 * fed by one ViewModel. It is the only builder of the device list view.
 */
public class NA_ViewDirector extends NetworkViewDirector
{
    private static Logger s_logger = Logger.getLogger(NA_ViewDirector.class.getName());

    /**
     * The title order of the view, the same slot as the map views' one.
     */
    private static Integer s_frameTitleOrder = new Integer(ResourceHandler.getResourceHandler(
            "com.calvavex.wsd.tns.client.map.bvc.FrameTitleOrderDefinition").getInteger("Base"));

    /** model of groups and devices shared by both views */
    private ViewModel m_viewModel;

    /** the group tree */
    private TreeView m_treeView;

    /** the device list */
    private DeviceListView m_deviceListView;

    /** split pane holding the tree and the list; the active view panel */
    private JSplitPane m_splitPane;

    /**
     * Builds the model and the two views and places them in the active view panel.
     * @param clientFrame the frame the views are shown in
     */
    public NA_ViewDirector(BVCFrame clientFrame)
    {
        super(clientFrame);
        ServerSession server = clientFrame.getServer();

        m_viewModel = new ViewModel(this, server);
        m_treeView = new TreeView(m_viewModel, server, this);
        m_viewList.add(m_treeView);
        m_deviceListView = new DeviceListView(m_viewModel, server, this);
        m_viewList.add(m_deviceListView);

        // The tree is built first when the model is populated; it then navigates the list to the
        // top group.
        m_viewModel.addListener(m_treeView);
        m_viewModel.addListener(m_deviceListView);

        m_splitPane = new JSplitPane();
        m_splitPane.setContinuousLayout(false);
        m_splitPane.setBackground(Color.lightGray);
        m_splitPane.add(m_treeView.getViewComponent(), JSplitPane.LEFT);
        m_splitPane.add(m_deviceListView.getViewComponent(), JSplitPane.RIGHT);
        m_activeViewPanel = m_splitPane;
    }

    /**
     * @return the device list view of this director
     */
    public DeviceListView getDeviceListView()
    {
        return m_deviceListView;
    }

    /**
     * Registers again as title supplier (a reused director was released by prepareForGC). The
     * model reads the groups and devices of the map itself when the database tells it that a map
     * was opened, created or changed.
     */
    public void populateViews()
    {
        m_clientFrame.addFrameTitleSupplier(this);
        super.populateViews();
    }

    /**
     * Selects the views' items that stand for the given database items: the device list's own
     * ViewItems, as a click on their rows selects them.
     * @param source the object that fired the selection
     * @param itemIDs database ItemIDs of the items to select
     */
    public void fireDatabaseSelectionChanged(Object source, Vector itemIDs)
    {
        Vector sel = new Vector(itemIDs.size());
        for (int i = 0; i < itemIDs.size(); i++)
        {
            ViewItemID viewItemID = m_viewModel.getViewItemID((DRItemID)itemIDs.get(i));
            if (viewItemID != null)
            {
                sel.add(m_deviceListView.createViewItemForGroup(viewItemID, viewItemID instanceof ViewDeviceID ? 1 : 0));
            }
        }
        fireSelectionChanged(source, sel);
    }

    /** A list view has no expansion: the expanded selection is the selection. */
    protected Vector createExpandedSelection()
    {
        return getSelectionList();
    }

    protected Vector createExpandedSelection(boolean includeLinksToRouters)
    {
        return getSelectionList();
    }

    protected Vector createExpandedSelection(boolean includeLinksToRouters, boolean includeOtherLinks)
    {
        return getSelectionList();
    }

    /** No command depends on this view's state. */
    public boolean checkCommandState(Command command)
    {
        return true;
    }

    /** Selects every device of the group shown in the list. */
    public void selectAll()
    {
        m_deviceListView.selectAll();
    }

    /**
     * @return a Vector holding the size of the tree view, or null if the atlas is not open
     */
    public Vector getViewDimensions()
    {
        Vector dimensions = null;
        if (m_clientFrame.isAtlasOpen())
        {
            dimensions = new Vector(1);
            dimensions.add(m_treeView.getViewComponent().getSize());
        }
        return dimensions;
    }

    /**
     * @param dimensions a Vector whose first element is the tree view size
     */
    public void setViewDimensions(Vector dimensions)
    {
        if (dimensions != null && dimensions.size() > 0)
        {
            m_treeView.getViewComponent().setPreferredSize((Dimension)dimensions.elementAt(0));
        }
    }

    /** The device list has no map preferences to apply. */
    public void applyInitialPreferences()
    {
    }

    /**
     * Shows the group or device in every view but the one that asked.
     * @param source the view that fired the request
     * @param itemID the ViewItemID, or the database ItemID, to show
     */
    public void fireNavigateToItem(Object source, Object itemID)
    {
        if (itemID instanceof DRItemID)
        {
            itemID = m_viewModel.getViewItemID((DRItemID)itemID);
        }
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "Navigate to " + itemID);
        if (source != m_treeView)
        {
            m_treeView.navigateToItem(itemID);
        }
        if (source != m_deviceListView)
        {
            m_deviceListView.navigateToItem(itemID);
        }
        m_clientFrame.updateCommandState();
    }

    /**
     * Tells both views which one has the focus, so only that one draws its focus.
     * @param source the view that got the focus
     */
    public void fireViewFocusChanged(Object source)
    {
        if (source instanceof NetworkView)
        {
            m_treeView.setCurrentlyFocusedView((NetworkView)source);
            m_deviceListView.setCurrentlyFocusedView((NetworkView)source);
        }
        m_clientFrame.updateCommandState();
    }

    /**
     * Pops up the menu for the selected items.
     * @param selectionList the items the menu is for
     * @param launchLocationEvent the mouse event giving the position of the menu
     */
    public void fireMenuForItem(List selectionList, MouseEvent launchLocationEvent)
    {
        MenuFactory menuFactory = m_clientFrame.getMenuFactory();
        JPopupMenu popup = menuFactory.getPopupMenu(new Vector(selectionList));
        if (popup != null)
        {
            Point prLoc = launchLocationEvent.getPoint();
            BVCFrame.checkPullRightLoc(popup, prLoc, launchLocationEvent.getComponent(),
                    launchLocationEvent.getComponent());
            popup.show(launchLocationEvent.getComponent(), prLoc.x, prLoc.y);
        }
    }

    /** The map name alone titles the frame. */
    public String getFrameTitle()
    {
        return null;
    }

    public Integer getPreferredFrameTitleOrder()
    {
        return s_frameTitleOrder;
    }
}
