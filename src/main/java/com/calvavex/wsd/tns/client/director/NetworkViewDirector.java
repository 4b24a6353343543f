package com.calvavex.wsd.tns.client.director;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.FrameTitleSupplier;
import com.calvavex.wsd.tns.client.map.bvc.menus.MenuFactory;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.gui.StatusModel;
import com.calvavex.wsd.tns.client.view.NetworkView;
import com.calvavex.wsd.tns.client.view.NetworkViewListener;
import com.calvavex.wsd.tns.client.view.NetworkViewNotifier;
import com.calvavex.wsd.tns.client.view.SelectionInfo;

import java.awt.Point;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * <p>Title: NetworkViewDirector</p>
 *
 * <p>Description: An abstract class to implement the basics of directing
 * network/database/link view(s).</p>
 */
public abstract class NetworkViewDirector implements NetworkViewNotifier, FrameTitleSupplier                                                      
{

    /**
     * The client frame from which this view director is launched.
     */
    protected BVCFrame m_clientFrame = null;

    /**
     * The vector of managed network views which are to be notified about network
     * state changes and are to be persisted during network editing
     * activities.
     */
    protected Vector m_viewList = new Vector();

    /**
     * A <code>JComponent</code> which contains the currently active component;
     * used when switching views or building a GUI to contain one of the
     * views.
     */
    protected JComponent m_activeViewPanel = null;

    /**
     * A <code>SelectionInfo</code> which holds the current level map item selection.
     */
    private SelectionInfo m_selection;

    /**
     * A <code>SelectionInfo</code> which holds the current level map item expanded selection.
     */
    private SelectionInfo m_expandedSelection;

    /**
     * A <code>SelectionInfo</code> which holds the current level map item expanded selection
     * with links to routers.
     */
    private SelectionInfo m_expandedSelectionWithLinksToRouters;

    /**
     * A <code>SelectionInfo</code> which holds the current level map item expanded selection
     * with all links.
     */
    private SelectionInfo m_expandedSelectionWithAllLinks;

    /**
     * <p>Simple constructor which sets up network view director initial parameters
     * and sets up the passed frame as the frame title supplier.</p>
     *
     * @param clientFrame BVCFrame
     */
    public NetworkViewDirector(BVCFrame clientFrame)
    {
        // The frame is dereferenced right below, so a null clientFrame fails here with a
        // NullPointerException.
        m_clientFrame = clientFrame;

        // set up the selection info structures
        m_selection = new SelectionInfo();
        m_expandedSelection = new SelectionInfo();
        m_expandedSelectionWithLinksToRouters = new SelectionInfo();
        m_expandedSelectionWithAllLinks = new SelectionInfo();

        // This registration is undone only by prepareForGC, so a director that is dropped without
        // that call stays reachable from the frame as a title supplier.
        m_clientFrame.addFrameTitleSupplier(this);
    }

    /**
     * <p>Method called when the view has selected a list of items.  Stores the
     * new selection, updates the command state and notifies the managed
     * views.  Note that these selection update(s) are for
     * <b>level map</b> item events only; additional methods must be created to
     * handle database only views.</p>
     *
     * @param source the source on which the event occurred
     * @param selectionList the list of selected <code>MapItem<code>s
     */
    public void fireSelectionChanged(Object source, Vector selectionList)
    {
        // first set up the selection
        setSelectionList(selectionList);

        // now notify the managed views.
        Iterator listenerIter = m_viewList.iterator();

        // The selection is stored first, so a listener that calls getSelectionList or getSelection
        // during selectionChanged already sees the new list and its expanded forms.
        while (listenerIter.hasNext())
        {
            NetworkViewListener listener = (NetworkViewListener)listenerIter.next();

            listener.selectionChanged(source, selectionList);
        }
    }

    /**
     * Method called when an event occurs in a database table of the
     * network view.
     *
     * @param source the source on which the event occurred
     * @param selectionList the list of selected <code>Objects<code>s
     */
    public abstract void fireDatabaseSelectionChanged(Object source, Vector selectionList);

    /**
     * <p>Callback used to indicate that the component to which the focus
     * changes permit command execution. This method does nothing in the
     * <code>NetworkViewDirector</code>.</p>
     *
     * @param source the source on which the event occurred
     */
    public void fireViewFocusChanged(Object source)
    {
    } 

    /**
     * <p>When a view is invoked, it uses the current selection held by the
     * <code>MapFrame</code> as its target object list.  Based on the type of
     * object in this list, a different menu should be bound to the view
     * panel.</p>
     *
     * <p></p>updateStatus() [below] is used as the callback by which menu
     * generation routines report their status.</p>
     *
     * @param launchLocationEvent the event which contains the screen location
     * of the component at which to display the menu [taken from the event
     * itself], as well as the source on which the event occurred
     */
    public void launchContextMenu(MouseEvent launchLocationEvent)
    {
        MenuFactory menuFactory = m_clientFrame.getMenuFactory();
        // The menu is chosen from the stored plain selection, not the expanded one, and not from
        // the source of the mouse event.
        JPopupMenu popup = menuFactory.getPopupMenu(m_selection.getSelection());

        // No popup is shown when the factory returns null for the current selection.
        if (popup != null)
        {
            Point prLoc = launchLocationEvent.getPoint();

            // The same component is passed as both arguments, and show uses prLoc afterwards, so
            // any change this call makes to the point decides where the menu appears.
            BVCFrame.checkPullRightLoc(popup, prLoc, launchLocationEvent.getComponent(), launchLocationEvent.getComponent());

            popup.show(launchLocationEvent.getComponent(), prLoc.x, prLoc.y);
        }
    }

    /**
     * <p>Method which causes all NetworkView objects to repopulate (such as may
     * happen when creating a network, or when objects are updated as part of
     * the post-create synchronization activity).</p>
     *
     * <p>Note that only the NetworkView(s), and NOT the father
     * NetworkViewDirector, need to rebuild their state based on the
     * change.</p>
     */
    public void populateViews()
    {
        // now notify the views.
        Iterator viewIter = m_viewList.iterator();

        while (viewIter.hasNext())
        {
            // Every entry in m_viewList must be a NetworkView, or this cast throws
            // ClassCastException; fireSelectionChanged casts the same entries to
            // NetworkViewListener.
            NetworkView view = (NetworkView)viewIter.next();

            view.populateView();
        }
    }

    /**
     * <p>Method which invokes saveView() for each item in the managed view
     * list.</p>
     */
    public void saveViews()
    {
        // now notify the views.
        Iterator viewIter = m_viewList.iterator();

        while (viewIter.hasNext())
        {
            NetworkView view = (NetworkView)viewIter.next();

            view.saveView();

            // The flag is cleared right after each view is saved, so isSaveRequired returns false
            // after a complete run. If saveView throws, that view and the ones after it keep their
            // flags.
            view.setSaveRequired(false);
        }
    }

    /**
     * <p>Returns the list of items selected by a user in the current selection
     * expanded selection with no links to routers.</p>
     *
     * @return A <code>Vector</code> which contains the current selection
     * expanded list with no links to routers.
     */
    public Vector getExpandedSelectionList()
    {
        // An empty selection yields a new, empty Vector rather than whatever the stored
        // SelectionInfo holds. That Vector is not shared, so adding to it does not change the
        // selection.
        return m_expandedSelection.areItemsSelected() ? m_expandedSelection.getSelection() : new Vector();
    }

    /**
     * <p>Returns the list of items selected by a user.</p>
     *
     * @return A <code>Vector</code> which contains the current selection
     * list.
     */
    public Vector getSelectionList()
    {
        // Same rule as getExpandedSelectionList: with nothing selected, callers get a fresh empty
        // Vector.
        return m_selection.areItemsSelected() ? m_selection.getSelection() : new Vector();
    }

    /**
     * <p>Returns the list of items selected by a user.</p>
     *
     * @param expandedList true if routers should be expanded, false otherwise
     *
     * @return A <code>Vector</code> which contains the current selection
     * list.
     */
    public Vector getSelectionList(boolean expandedList)
    {
        // Unlike the no-argument form, neither branch checks areItemsSelected; the result is
        // whatever getSelection returns for an empty selection.
        if (expandedList)
        {
            return m_expandedSelection.getSelection();
        }
        else
        {
            return m_selection.getSelection();
        }
    }

    /**
     * <p>This is the background part of the process which the concrete client
     * network list uses to return the list of link and router items
     * selected.  The result results in an object list which is passed back to
     * the network editor.  The part of the process of populating the list
     * suitably is done in the "expansion" method the network object
     * definition which provides the necessary routines to ensure that the
     * icons selected include the router components when generating event
     * list(s) for the network object.</p>
     *
     * @return A handle to a Vector which contains the expanded selection
     * list.
     */
    protected abstract Vector createExpandedSelection();
    
    /**
     * <p>This is the background part of the process which the concrete client
     * network list uses to return the list of link and router items
     * selected.  The result results in an object list which is passed back to
     * the network editor.  The part of the process of populating the list
     * suitably is done in the "expansion" method the network object
     * definition which provides the necessary routines to ensure that the
     * icons selected include the router components when generating event
     * list(s) for the network object.</p>
     *
     * @param includeLinksToRouters true if links to routers should be included
     * in the expanded list, false otherwise
     * @return A handle to a Vector which contains the expanded selection
     * list.
     */
    protected abstract Vector createExpandedSelection(boolean includeLinksToRouters);
    
    /**
     * <p>This is the background part of the process which the concrete client
     * network list uses to return the list of link and router items
     * selected.  The result results in an object list which is passed back to
     * the network editor.  The part of the process of populating the list
     * suitably is done in the "expansion" method the network object
     * definition which provides the necessary routines to ensure that the
     * icons selected include the router components when generating event
     * list(s) for the network object.</p>
     *
     * @param includeLinksToRouters true if links to routers should be included
     * in the expanded list, false otherwise
     * @param includeOtherLinks true if other links linked to this object should be included,
     * false if they should not be included
     * @return A handle to a Vector which contains the expanded selection
     * list.
     */
    protected abstract Vector createExpandedSelection(boolean includeLinksToRouters, boolean includeOtherLinks);

    /**
     * <p>Called to notify the managing BVCFrame of the current object selection
     * by the user in the NetworkView.</p>
     *
     * @param selectionList A <code>Vector</code> which contains the list of
     * selected objects.
     */
    protected void setSelectionList(Vector selectionList)
    {
        // All four SelectionInfo objects are rebuilt on every selection change, so each
        // createExpandedSelection variant runs once per change, even if no caller reads that
        // variant.
        m_selection.setSelectionList(selectionList);
        m_expandedSelection.setSelectionList(createExpandedSelection());
        m_expandedSelectionWithLinksToRouters.setSelectionList(createExpandedSelection(true));
        m_expandedSelectionWithAllLinks.setSelectionList(createExpandedSelection(true, true));

        // This runs after all four selections are set, so command checks made from it see a
        // consistent selection.
        updateCommandState();
    }

    /**
     * <p>Method which returns the <code>JComponent</code> representing the
     * active view panel.</p>
     *
     * @return the JPanel component which contains:  the graphical
     * representation of the currently active view; by default, this is
     * the level map
      */
    public JComponent getActiveViewComponent()
    {
        return m_activeViewPanel;
    }

    /**
     * Callback used by network view(s) to indicate status.
     *
     * @param statusUpdate the status to be presented in the status bar
     */
    public void updateStatus(StatusModel statusUpdate)
    {
        m_clientFrame.updateStatus(statusUpdate);
    }

    /**
     * Callback used by network view(s) to indicate that the title should change
     * because of a label change or because of a change to the title.
     */
    public void refreshTitle()
    {
        m_clientFrame.refreshTitle();
    }

    /**
     * Third-tiered key processing to accomodate, e.g., <UP> <UP> moving vertically
     * through the levels of the logical equipment tree. ("tab, up, up" makes
     * no sense conceptually!)
     */
    public void addFrameKeyListener(KeyListener keyListener)
    {
        m_clientFrame.addKeyListener(keyListener);
    }

    /**
     * The frame needs to have this ability in order to get rid of listeners
     * once it no longer needs them.
     */
    public void removeFrameKeyListener(KeyListener keyListener)
    {
        m_clientFrame.removeKeyListener(keyListener);
    }

    /**
     * Method which indicates whether a configurable change has been made to
     * any of the manages network views in the view list.
     * 
     * @return A <code>boolean</code> indicating whether a save is needed to
     * persist a view update.
     */
    public boolean isSaveRequired()
    {
        // An empty view list gives false.
        boolean saveRequired = false;

        Iterator viewIter = m_viewList.iterator();

        while (viewIter.hasNext())
        {
            NetworkView view = (NetworkView)viewIter.next();

            if (view.isSaveRequired())
            {
                saveRequired = true;
                // The loop stops at the first view that needs saving; later views are not queried.
                break;
            }
        }

        return saveRequired;
    }

    /**
     * <p>This method should be overridden by subclasses to report the state
     * of the given command.</p>
     *
     * @param actionCommand the <code>Command</code> whose state is checked
     */
    public abstract boolean checkCommandState(Command actionCommand);

    /**
     * Method which deals with Commands whose state depends on the selection
     * (copy, cut), meaning that their state must be validated after a change.</p>
     */
    public void updateCommandState()
    {
        m_clientFrame.updateCommandState();
    }

    /**
     * <p>This method takes care of things that are required for a good
     * "close" of the client session, chiefly the removal of background
     * thread usage and circular references to parent components.</p>
     */
    public void prepareForGC()
    {
        Iterator viewIter = m_viewList.iterator();

        while (viewIter.hasNext())
        {
            NetworkView view = (NetworkView)viewIter.next();

            view.prepareForGC();
        }
        
        // This is the counterpart of the registration in the constructor.
        m_clientFrame.removeFrameTitleSupplier(this);
    }
    
    /**
     * <p>Returns either the selection or the expanded selection for this user.</p>
     * 
     * @param expanded if true, returns the expanded selection, otherwise
     * returns the normal selection
     * @return the selection or expanded selection for this user
     */
    public SelectionInfo getSelection(boolean expanded)
    {
        return expanded ? m_expandedSelection : m_selection;
    }
    
    /**
     * <p>Returns either the expanded selection or the expanded selection with
     * links to routers for this user.</p>
     * 
     * @param linksToRouters if true, returns the expanded selection with links
     * to routers, otherwise returns the normal expanded selection
     * @return the selection or expanded selection for this user
     */
    public SelectionInfo getExpandedSelection(boolean linksToRouters)
    {
        return linksToRouters ? m_expandedSelectionWithLinksToRouters : m_expandedSelection;
    }
    
    /**
     * <p>Returns either the expanded selection or the expanded selection with
     * links to routers for this user.</p>
     * 
     * @param linksToRouters if true, returns the expanded selection with links
     * to routers, otherwise returns the normal expanded selection
     * @param allLinks if true, returns all links from the selected network
     * objects, otherwise returns only links between selected objects
     * @return the selection or expanded selection for this user
     */
    public SelectionInfo getExpandedSelection(boolean linksToRouters, boolean allLinks)
    {
        if (allLinks)
        {
            // Only the combination of links to routers plus all links is cached. All links without
            // links to routers has no field, so every call builds a new SelectionInfo by running
            // the subclass expansion again.
            return linksToRouters ? m_expandedSelectionWithAllLinks : new SelectionInfo(createExpandedSelection(linksToRouters, allLinks));
        }
        else
        {
            // When allLinks is false, the result is the same as the one-argument overload.
            return getExpandedSelection(linksToRouters);
        }
    }
    
    /**
     * <p>Selects all in the current view.</p>
     */
    public abstract void selectAll();

    /**
     * @return Currently selected dimensions of the view
     */
    public abstract Vector getViewDimensions();

    /**
     * Initial and placeholder for the dimensions of the view
     *
     * @param dimensions the vector of dimensions to be used in 
     *                   setup of the view
     */
    public abstract void setViewDimensions(Vector dimensions);

    /**
     * <p>Performs any initialization that is needed based on the user's
     * preferences.</p>
     */
    public abstract void applyInitialPreferences();

    /** The <code>BVCFrame</code> of the client session, made accessible here
     * for use when passing Commands to it to be changed to MenuItem status.</p>
     */
    public BVCFrame getParentFrame()
    {
        return m_clientFrame;
    }

    /**
     * Convenience method that retrieves a named command from the parent frame.
     */
    public Command getCommand(String commandID)
    {
        return m_clientFrame.getCommand(commandID);
    }
}
