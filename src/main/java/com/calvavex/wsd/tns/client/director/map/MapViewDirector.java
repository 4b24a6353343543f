package com.calvavex.wsd.tns.client.director.map;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.commands.LaunchDeviceManagementCommand;
import com.calvavex.wsd.tns.client.commands.map.BackgroundImageCommand;
import com.calvavex.wsd.tns.client.commands.map.DeleteCommand;
import com.calvavex.wsd.tns.client.commands.map.DownCommand;
import com.calvavex.wsd.tns.client.commands.map.ExpandSubmapCommand;
import com.calvavex.wsd.tns.client.commands.map.GroupingCommand;
import com.calvavex.wsd.tns.client.commands.map.LabelCommand;
import com.calvavex.wsd.tns.client.commands.map.ShowBackgroundCommand;
import com.calvavex.wsd.tns.client.commands.map.UpCommand;
import com.calvavex.wsd.tns.client.dialogs.failedbgloadsreporter.FailedBackgroundImageLoadReporterDlg;
import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;
import com.calvavex.wsd.tns.client.map.bvc.menus.MenuFactory;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.FailedBackgroundImageLoadHandler;
import com.calvavex.wsd.tns.client.map.graph.GCanvas;
import com.calvavex.wsd.tns.client.map.graph.GDevice;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.map.graph.GraphicalMergeDialog;
import com.calvavex.wsd.tns.client.map.psmsg.MapItemDetailsChange;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;
import com.calvavex.wsd.tns.client.view.NetworkView;
import com.calvavex.wsd.tns.client.view.NetworkViewListener;
import com.calvavex.wsd.tns.client.view.layer2map.Layer2MapView;
import com.calvavex.wsd.tns.client.view.layer3map.Layer3MapView;
import com.calvavex.wsd.tns.client.view.map.FilteredViewSupplier;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.view.map.MapViewListener;
import com.calvavex.wsd.tns.client.view.map.MapViewNotifier;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalLayer2MapFactory;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalLinkFactory;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalMapFactory;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalNodeFactory;
import com.calvavex.wsd.tns.client.view.maptree.MapTreeView;
import com.calvavex.wsd.tns.client.view.restrictedmap.RestrictedMapView;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubmapInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseItemNotifierInterface;
import com.calvavex.wsd.tns.server.commands.database.MapItemDBInfoChangeEvent;
import com.calvavex.wsd.tns.server.commands.monitoring.InitMapItemMonitoringInterface;
import com.calvavex.wsd.tns.server.commands.options.InitOptionsChangeMonitoringInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsChangeEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsMapPrefsHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsVPNTunnelsHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.util.java2d.Point2D;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The Map View Director manages all of the Map views and commands.  Additionally
 * it communicates with the main application frame, the menu system and the server.
 */

public class MapViewDirector extends    NetworkViewDirector
			     implements MapViewNotifier, 
                     ServerEventHandler,
                     ImageObserver,
                     FailedBackgroundImageLoadHandler
{
    private static Logger s_logger = Logger.getLogger(MapViewDirector.class.getName());
    
    /**
     * Monitor shared by getCurrentSubmapInfo and handleServerEvent, used to hand the reply in
     * m_submap from the event handler to the waiting caller.
     */
    private Object m_databaseLock = new Object();
    
    /**
     * Identifies the layer 3 graphical map view.
     */
    public final static String VIEW_LAYER3 = "ViewLayer3";
    
    /**
     * Identifies the layer 2 graphical map view.
     */
    public final static String VIEW_LAYER2 = "ViewLayer2";
 
    /**
     * Identifies the restricted graphical map view.
     */
    public final static String VIEW_RESTRICTED = "ViewRestricted";
 

 
    /**
     * JSplitPane on which the active panel is placed.
     */
    private JSplitPane m_mapSplitPane = null;

    /**
     * Datbase Map Summary.
     */

    private DRSubmapInfo m_submap = null;
 
    /**
     * The currently active Map View object (Layer 3, Layer 2 or Restricted).
     */
    private MapView m_activeMapView;
     
    /**
     * The Layer 3 Map View.
     */
    private Layer3MapView m_layer3View;
    
    /**
     * The Layer 2 Map View.
     */
    private Layer2MapView m_layer2View;

    /**
     * The Map Tree View.
     */
    private MapTreeView m_treeView;

    /**
     * Identifies the Map View which was active before the Restricted View was displayed.
     */
    private String m_preRestrictedMapViewType;

    /**
     * The Restricted Map View.
     */
    private RestrictedMapView m_restrictedMapView;
 
    /**
     * The ServerCommand which notifies of database item changes.
     */
    private DatabaseItemNotifierInterface m_monitorDatabaseChangeSrvCmd;

    /**
     * The ServerCommand which notifies of options changes.
     */
    private InitOptionsChangeMonitoringInterface m_monitorOptionsChangeSrvCmd;


    /**
     * Fetches option sets from the server synchronously. It is created in a field initializer, so
     * it exists before the constructor body calls buildViews.
     */
    private OptionsRetreiver m_options = new OptionsRetreiver();
    
    
    private static String s_layoutStatusMessage;

    /**
     * The title order of the map view window, read from the frame title order definition.
     */
    private static Integer s_frameTitleOrder = new Integer(ResourceHandler.getResourceHandler(
            "com.calvavex.wsd.tns.client.map.bvc.FrameTitleOrderDefinition").getInteger("Base"));
    
    /**
     * Used to store the set of background images that failed to load during the population views process
     */
    private Set m_failedBackgroundImageLoads = new HashSet();
    
    static
    {
        ResourceHandler bundle = ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/client/director/map/MapViewDirectorResource");
        s_layoutStatusMessage = bundle.getString("IDS_LABEL_LAYOUT_CURRMAP_STATUSMSG");
    } 
    

    /**
     * This constructor saves the BVC frame and builds up the view list.
     * @param clientFrame The Network View Client Frame.
     */
    public MapViewDirector(BVCFrame clientFrame)
    {
	super(clientFrame);
	GraphicalMapFactory.createServerRequesters(clientFrame.getServer());
	GraphicalLayer2MapFactory.createServerRequesters(clientFrame.getServer());
	GraphicalNodeFactory.createServerRequesters(clientFrame.getServer());
	GraphicalLinkFactory.createServerRequesters(clientFrame.getServer());
	
	registerForServerNotifications();
	 
    buildViews();
    // buildActiveViewPanel reads m_treeView and m_activeMapView, so it must follow buildViews.
    buildActiveViewPanel();
    }
	 
  
    /**
     * Places the tree view and the currently active map view in the split pane
     * which becomes the active view panel.
     */
    private void buildActiveViewPanel()
    {
	m_mapSplitPane = new JSplitPane();
	
	m_mapSplitPane.setContinuousLayout(false);
        m_mapSplitPane.setBackground(Color.lightGray);
	m_mapSplitPane.add(m_treeView.getViewComponent(),          JSplitPane.LEFT);
	m_mapSplitPane.add(m_activeMapView.getViewComponent(),     JSplitPane.RIGHT);
	
	m_activeViewPanel = m_mapSplitPane;
    }
	
    /*
     * Returns whether maps use the VPN mesh layout: it requires both the feature and the server
     * option. The flag is static on GMap and so applies to every map.
     */
    private static boolean useVPNMeshLayout(OptionsVPNTunnelsHandler vpnOptions)
    {
        return BaseApi_FeatureInventoryFactory.getInventory().getFeature(7).isEnabled()
            && vpnOptions != null && vpnOptions.m_optimizeForVPNs;
    }

    /*
     * Construct Various view objects and add to internal list of views.
     */
    private void buildViews()
    {
        GMap.setUseVPNMeshLayout(useVPNMeshLayout(m_options.getVPNTunnelOptions()));
	// Build and add to list
	m_layer3View = new Layer3MapView(this, m_clientFrame.getServer());
	// The order of m_viewList is the order in which views are notified of selection changes.
	m_viewList.add(m_layer3View);

	m_layer2View = new Layer2MapView(this, m_clientFrame.getServer());
	m_viewList.add(m_layer2View); 
	
	// The tree view is built against the layer 3 view.
	m_treeView = new MapTreeView(m_clientFrame.getServer(),
				     this,
				     m_layer3View);
	m_viewList.add(m_treeView);

	m_restrictedMapView = new RestrictedMapView(this, m_clientFrame.getServer());
	m_viewList.add(m_restrictedMapView);

	// The Layer 3 view is the initial active view.
	m_activeMapView = m_layer3View;
    }
	 
    /**
     * Called to change the currently active view to viewType.
     * @param viewType The new view to make active.
     */ 
    public void switchActiveViewPanel(String viewType)
    {
        switchActiveViewPanel(viewType, false);
    }
    
    public void switchActiveViewPanel(String viewType, boolean ignoreRestrictedViewCheck)
    {
        // While the restricted view is shown, a switch request only records the target.
        // closeRestrictedView later passes true to bypass this check and switches to the last
        // recorded type.
        if ( (m_activeMapView instanceof RestrictedMapView) && (ignoreRestrictedViewCheck == false) )
        {   // The Restricted View is currently active so don't allow switching of the active view panel.
            m_preRestrictedMapViewType = viewType;
        }
        else
        {
                // Store the current divider location so that it can be restored after the switch.
            m_mapSplitPane.setLastDividerLocation(m_mapSplitPane.getDividerLocation());
        
            // The divider position is captured before the component swap and reapplied as the last
            // step, after the title and command state have been refreshed.
            m_mapSplitPane.remove(m_activeMapView.getViewComponent());

            // An unrecognised viewType leaves m_activeMapView unchanged, so the same component is
            // removed and added back. Only the layer 2 and layer 3 views are marked as needing a
            // save on a switch.
            if (viewType.equals(MapViewDirector.VIEW_LAYER2)) {
                m_activeMapView = m_layer2View;
                m_activeMapView.setSaveRequired(true);
            } else if (viewType.equals(MapViewDirector.VIEW_LAYER3)) {
                m_activeMapView = m_layer3View;
                m_activeMapView.setSaveRequired(true);
            } else if (viewType.equals(MapViewDirector.VIEW_RESTRICTED)) {
                m_activeMapView = m_restrictedMapView;
            }
        
            m_mapSplitPane.add(m_activeMapView.getViewComponent(), JSplitPane.RIGHT);
            
            m_activeMapView.redraw();
            // Command enablement depends on the active view type (see checkCommandState), so it is
            // recalculated after the swap.
            updateCommandState();
            refreshTitle();
            
            m_mapSplitPane.setDividerLocation(m_mapSplitPane.getLastDividerLocation());
        }
    }
    
     /**
     * Called by an arbitrary view to let all the other views in the
     * views list to synchronize their selection sets.
     * @param source The view that caused the selection.
     * @param selectionList A list of objects to be selected.
     */
  
    public void fireSelectionChanged(Object source, Vector selectionList)
    {
	// The selection is mapped to graphical objects through the layer 3 view whichever view is
	// active. Every view in the list, the source included, receives the mapped list.
	Vector gList = m_layer3View.getMapObjectList(selectionList);
	
	// Store the newly selected items in the selection list
	setSelectionList(gList);
	
	Iterator listenerIter = m_viewList.iterator();

	while (listenerIter.hasNext())
	{
	    NetworkViewListener listener = (NetworkViewListener)listenerIter.next();
	    listener.selectionChanged(source, gList);
	}
	
    }
    
    
    /**
     * Expand the current selection list to all items and their children.
     * @return A Vector of GNetObjects to be selected.
     */
  
    protected Vector createExpandedSelection()
    {
        return createExpandedSelection(false);
    }
    
    protected Vector createExpandedSelection(boolean includeLinksToRouters)
    {
        return createExpandedSelection(includeLinksToRouters, false);
    }
    
    /**
     * Expands every selected GNetObject through the layer 3 view, so children and, depending on
     * the flags, links are included. Other entries are dropped. The HashSet removes objects
     * reached from more than one selected item, and the returned order is undefined.
     */
    protected Vector createExpandedSelection(boolean includeLinksToRouters, boolean includeOtherLinks)
    {
	Vector viewItems = getSelectionList();
	HashSet    hs    = new HashSet();

	// For each object and all of it's children we want to create a vector of all the objects

        for (int i = 0; i < viewItems.size(); i++)
        {
            Object o = viewItems.get(i);

            if (o instanceof GNetObject)
            {
                Vector v = m_layer3View.createCmdSelObjList(o, true, includeLinksToRouters, includeOtherLinks, null);
                hs.addAll(v);
            }
        }

	return new Vector(hs);
    }

    /**
     * Called by a currently active view to let all the other views in the
     * views list to synchronize their selection sets.  This call was originated
     * from the database rather than from a user mouse or keyboard event.
     * @param source The object that fired the selection.
     * @param itemIDs Database ItemIDs of objects to make selected.
     */
    public void fireDatabaseSelectionChanged(Object source,
                                             Vector itemIDs)
    {
	// Convert from a list of database ItemID's to a list of graphical objects,
	// creating a new vector for the selection list.
	
	Vector sel = new Vector(itemIDs.size());
	
	// IDs with no graphical object are dropped silently; an empty list clears the selection.
	for (int i = 0; i < itemIDs.size(); i++)
	{
	    GNetObject o = m_layer3View.findObjectRecursiveSearch(itemIDs.get(i), true);
	    if (o != null)
	    {
		sel.add(o);
	    }
	}

	fireSelectionChanged(source, sel);
    }
    
    
    /**
     * Selects all objects in the current graph.
     */
     public void selectAll()
     {
        m_activeMapView.selectAll(false);
     }

  
    /**
     * Specifies whether or not a command should be enabled.  This is done
     * by checking the command state of command with respect to the active
     * view.
     * @param command The command whose state we are checking.
     * @return true if the command should be enabled, false otherwise.
     */
  
    public boolean checkCommandState(Command command)
    {
	// Commands not listed below are always enabled.
	boolean enableCommand = true;
	
	if (command instanceof UpCommand)
	{
	    // Disable up command when top level map is active
	    if (m_activeMapView.isTopLevelMapActive() == true)
	    {
		enableCommand = false;
	    }
	}
	else if (command instanceof DownCommand)
	{
	    // Disable down command when layer 2 view is active
	    enableCommand = !isLayer2ViewInProgress();
	}
	else if (command instanceof ExpandSubmapCommand)
    {
        // Disable expand submap command whenever the layer 2 view is active
        enableCommand = !isLayer2ViewInProgress();
    }
    else if (command instanceof GroupingCommand)
    {
        // Disable group command whenever the layer 2 view is active
        enableCommand = !isLayer2ViewInProgress();
    }
	else if (command instanceof DeleteCommand)
    {
        // Disable delete command whenever the filtered view or 
        // the restricted view is in progress.
        enableCommand = !isFilteredViewInProgress() && !isRestrictedViewInProgress();
    }
    else if ((command instanceof BackgroundImageCommand) ||
            (command instanceof ShowBackgroundCommand))
    {
        enableCommand = !isRestrictedViewInProgress();
    }
	
	return enableCommand;
    }
	
    /**
     * Gets the frame title associated with the active view.
     * @return The title of the frame without the application name.
     */
    public String getFrameTitle()
    {
	String title = null;
	
	if (m_activeMapView != null)
	{
	    title = m_activeMapView.getTitle();
	}
	return title;
    }

    /**
     * Gets the frame title order position of the active view.
     * @return Integer which determines where the window appears
     * in the list of opened windows
     */
    public Integer getPreferredFrameTitleOrder()
    {
        return s_frameTitleOrder;
    }
    
    /**
     * Clears the stored view details of the layer 3 view.
     */
    public void clearTransientViewDetails()
    {
	m_layer3View.clearStoredViewDetails();
    }

    /**
     * Used to determine if the top level map is currently being shown.
     * @return true if the Top level map is currently displayed, false otherwise
     */
    public boolean isTopLevelMapCurrentlyActive()
    {
        return m_layer3View.isTopLevelMapActive();
    }

    /**
     * Used to determine if the layer 3 view is the active view.
     * @return true if the layer 3 view is active, false otherwise
     */
    public boolean isLayer3ViewInProgress()
    {
    	return m_activeMapView instanceof Layer3MapView;
    }
    
    /**
     * This method is responsible for navigating the graphical map view to the object specified.
     * @param source The object that fired the navigate request.
     * @param itemID The database ID of the object to navigate to.
     */
    public void fireNavigateToItem(Object source, Object itemID)
    {	Iterator listenerIter = m_viewList.iterator();

	while(listenerIter.hasNext()) 
	{
	    NetworkViewListener listener = (NetworkViewListener)listenerIter.next();
	    // Only map views take part in navigation. Command state is refreshed afterwards because
	    // the Up command depends on whether the top map is showing.
	    if (listener instanceof MapViewListener) 
	    {
		((MapViewListener)listener).navigateToItem(source, itemID);
	    }
        }
        
        // Update the command state of the client frame.
        m_clientFrame.updateCommandState();
    }

    
    /**
     * Pop up the menu for the selected items.
     * @param selectionList The objects we are launching the menu for.
     * @param launchLocationEvent The mouse event giving the position of the menu.
     */
    public void fireMenuForItem(List selectionList, MouseEvent launchLocationEvent)
    {
        MenuFactory menuFactory = m_clientFrame.getMenuFactory();
        JPopupMenu popup = menuFactory.getPopupMenu(m_layer3View.getMapObjectList(selectionList));
        if (popup != null)
        {
            Point prLoc = launchLocationEvent.getPoint();
            BVCFrame.checkPullRightLoc(popup,
                                       prLoc,
                                       launchLocationEvent.getComponent(),
                                       launchLocationEvent.getComponent());
            popup.show(launchLocationEvent.getComponent(), prLoc.x, prLoc.y);
        }
    }

    
    /**
     * Gets the dimensions of the Map components.
     * @return A Vector holding the size of the tree view, or null if the atlas is not open.
     */
    public Vector getViewDimensions()
    {
        Vector dimensions = null;
        // Null when the atlas is closed. Otherwise a one-element Vector holding the tree view
        // size, the format setViewDimensions expects.
        if (m_clientFrame.isAtlasOpen() == true)
        {
            dimensions = new Vector(1); 
            dimensions.add(m_treeView.getViewComponent().getSize());
        }
        return dimensions;
    }

    /**
     * Sets the preferred size of the tree view.
     * @param dimensions A Vector whose first element is the tree view size.
     */
    public void setViewDimensions(Vector dimensions)
    {
        // Expects element 0 to be a Dimension, as produced by getViewDimensions.
        m_treeView.getViewComponent().setPreferredSize((Dimension)dimensions.elementAt(0));
    }

    /**
     * Sets user preferences for all Map components..
     */
    private void handlePreferences()
    {
	// Update the command state based on the preferences.
	
	MapPreferences mapPrefs = null;
	Object preferences = m_clientFrame.getDatabasePreferences();

	if (preferences instanceof MapPreferences)
	{
	    mapPrefs = (MapPreferences)preferences;
	}
	else
	{
	    // No stored MapPreferences, either missing or of another type. Defaults are built from the
	    // server map preference options and stored on the frame, so savePreferences later updates
	    // the same object.
	    mapPrefs = new MapPreferences();
	    initPreferences(mapPrefs);
	    m_clientFrame.setDatabasePreferences(mapPrefs);
	}
	
	// Get all of the commands associate with preferences..
        PreferenceCommand showESCmd = (PreferenceCommand)m_clientFrame.getCommand("SHOWENDSTATIONCOMMAND");
        PreferenceCommand trunkCmd  = (PreferenceCommand)m_clientFrame.getCommand("TRUNKCOMMAND");
        PreferenceCommand duplexCmd = (PreferenceCommand)m_clientFrame.getCommand("DUPLEXCOMMAND");
        PreferenceCommand resCmd = (PreferenceCommand)m_clientFrame.getCommand("RESILIENCECOMMAND");
        PreferenceCommand showUndiscoveredSubnetsCmd = (PreferenceCommand)m_clientFrame.getCommand("SHOWUNDISCOVEREDSUBNETS");
        PreferenceCommand showWANLinksCmd  = (PreferenceCommand)m_clientFrame.getCommand("SHOWWANLINKSCOMMAND");
        PreferenceCommand showVPNTunnelsCmd  = (PreferenceCommand)m_clientFrame.getCommand("SHOWVPNTUNNELSCOMMAND");
        PreferenceCommand showBackgroundCmd  = (PreferenceCommand)m_clientFrame.getCommand("SHOWBACKGROUNDCOMMAND");
        
        // Check pre-requesite features for the preference commands
        BaseApi_FeatureInventoryInterface fi = BaseApi_FeatureInventoryFactory.getInventory();
        
	// Each toggle is primed with the inverse of the stored preference and then executed.
	// savePreferences later writes getIsToggleOn() back as the preference, so the two stay
	// consistent only while execute leaves the toggle equal to the stored value.
	showESCmd.setIsToggleOn(!mapPrefs.showEndStations());
	showESCmd.setRedraw(false);
	showESCmd.execute(null);
	
	trunkCmd.setIsToggleOn(!mapPrefs.showTrunkingSymbols());
	trunkCmd.setRedraw(false);
	trunkCmd.execute(null);
	
	duplexCmd.setIsToggleOn(!mapPrefs.showDuplexSymbols());
	duplexCmd.setRedraw(false);
	duplexCmd.execute(null);
	
        resCmd.setIsToggleOn(!mapPrefs.showResilienceSymbols());
        resCmd.setRedraw(false);
        resCmd.execute(null);
		
	showUndiscoveredSubnetsCmd.setIsToggleOn(!mapPrefs.showUndiscoveredSubnets());
	showUndiscoveredSubnetsCmd.setRedraw(false);
	showUndiscoveredSubnetsCmd.execute(null);
	
        boolean wanEnabled = fi.getFeature(5).isEnabled();
	// With the WAN feature disabled the toggle is primed true whatever the stored preference says,
	// so a disabled feature is treated like a stored preference of false.
	showWANLinksCmd.setIsToggleOn(!wanEnabled || !mapPrefs.showWANLinks());
	showWANLinksCmd.setRedraw(false);
	showWANLinksCmd.execute(null);

	boolean vpnsEnabled = fi.getFeature(7).isEnabled();
	// Same rule as for WAN links: a disabled feature primes the toggle true, like a stored
	// preference of false.
	showVPNTunnelsCmd.setIsToggleOn(!vpnsEnabled || !mapPrefs.showVPNTunnels());
	showVPNTunnelsCmd.setRedraw(false);
	showVPNTunnelsCmd.execute(null);
	
	boolean bgEnabled = fi.getFeature(11).isEnabled();
	// Truth table: feature enabled and background shown gives false, and enabled and hidden gives
	// true, which is the same inversion as the commands above. With the feature disabled, the
	// toggle is primed with the stored value itself: true stays true and false stays false.
	showBackgroundCmd.setIsToggleOn(bgEnabled ^ mapPrefs.isShowBackgroundImages());
	showBackgroundCmd.setRedraw(false);
	showBackgroundCmd.execute(null);
	
	// selects the Label command that is currently selected
	GMap map = m_layer3View.getTopMap();
	
	
	// The label selection is applied only when the layer 3 top map holds at least one node; an
	// empty or missing map leaves LabelCommand unchanged.
	if (map != null && map.getNumNodes() > 0)
	{
	    LabelCommand.setSelectedCommandById(mapPrefs.getLabelType());
	}
    }
		
    /**
     * Copies the server-side default map preferences into mapPrefs; the label type is not copied.
     * If the options cannot be fetched, mapPrefs keeps the values its constructor set.
     */
    private void initPreferences(MapPreferences mapPrefs)
    {
        OptionsMapPrefsHandler defaultMapPrefsInfo = m_options.getMapPrefsOptions();
        
        if (defaultMapPrefsInfo != null)
        {
            mapPrefs.setShowEndStations(defaultMapPrefsInfo.m_showEndStations);
            mapPrefs.setShowTrunkingSymbols(defaultMapPrefsInfo.m_showTrunkingSymbols);
            mapPrefs.setShowDuplexSymbols(defaultMapPrefsInfo.m_showDuplexSymbols);
            mapPrefs.setShowResilienceSymbols(defaultMapPrefsInfo.m_showResilienceSymbols);
            mapPrefs.setShowUndiscoveredSubnets(defaultMapPrefsInfo.m_showUndiscoveredSubnets);
            mapPrefs.setGroupBySubnet(defaultMapPrefsInfo.m_groupBySubnet);
            mapPrefs.setShowWANLinks(defaultMapPrefsInfo.m_showWANLinks);
            mapPrefs.setShowVPNTunnels(defaultMapPrefsInfo.m_showVPNTunnels);
            mapPrefs.setShowBackgroundImages(defaultMapPrefsInfo.m_showBackgroundImages);
        }
    }
	
    private void savePreferences()
    {
	// Update the database prefs based on the current settings.
    
	Command showESCmd = m_clientFrame.getCommand("SHOWENDSTATIONCOMMAND");
	Command trunkCmd  = m_clientFrame.getCommand("TRUNKCOMMAND");
	Command duplexCmd = m_clientFrame.getCommand("DUPLEXCOMMAND");
    Command resCmd = m_clientFrame.getCommand("RESILIENCECOMMAND");
	Command showUndiscoveredSubnetsCmd = m_clientFrame.getCommand("SHOWUNDISCOVEREDSUBNETS");
	Command groupBySubnetCmd = m_clientFrame.getCommand("GROUPBYSUBNETCOMMAND");
	Command showWANLinksCmd = m_clientFrame.getCommand("SHOWWANLINKSCOMMAND");
	Command showVPNTunnelsCmd = m_clientFrame.getCommand("SHOWVPNTUNNELSCOMMAND");
	Command showBackgroundCmd = m_clientFrame.getCommand("SHOWBACKGROUNDCOMMAND");
	
	MapPreferences mapPrefs = null;
	Object preferences = m_clientFrame.getDatabasePreferences();
	
	if (preferences instanceof MapPreferences)
	{
	    mapPrefs = (MapPreferences)preferences;
	}
	else
	{
	    mapPrefs = new MapPreferences();
	    initPreferences(mapPrefs);
	    m_clientFrame.setDatabasePreferences(mapPrefs);
	}
	
	// In a remote client the preferences are the copy that the server sent, so a change is handed
	// on to the server, as LabelCommand does; an unchanged map is not marked as changed.
	boolean changed = mapPrefs.showEndStations() != showESCmd.getIsToggleOn()
	    || mapPrefs.showTrunkingSymbols() != trunkCmd.getIsToggleOn()
	    || mapPrefs.showDuplexSymbols() != duplexCmd.getIsToggleOn()
	    || mapPrefs.showResilienceSymbols() != resCmd.getIsToggleOn()
	    || mapPrefs.showUndiscoveredSubnets() != showUndiscoveredSubnetsCmd.getIsToggleOn()
	    || mapPrefs.groupBySubnet() != groupBySubnetCmd.getIsToggleOn()
	    || mapPrefs.showWANLinks() != showWANLinksCmd.getIsToggleOn()
	    || mapPrefs.showVPNTunnels() != showVPNTunnelsCmd.getIsToggleOn()
	    || mapPrefs.isShowBackgroundImages() != showBackgroundCmd.getIsToggleOn()
	    || mapPrefs.getLabelType() != LabelCommand.getSelectedCommandId();
	
	// Stores the toggle states directly, the inverse of how handlePreferences primes them before
	// execute.
	mapPrefs.setShowEndStations(showESCmd.getIsToggleOn());
	mapPrefs.setShowTrunkingSymbols(trunkCmd.getIsToggleOn());
	mapPrefs.setShowDuplexSymbols(duplexCmd.getIsToggleOn());
    mapPrefs.setShowResilienceSymbols(resCmd.getIsToggleOn());
	mapPrefs.setShowUndiscoveredSubnets(showUndiscoveredSubnetsCmd.getIsToggleOn());
	mapPrefs.setGroupBySubnet(groupBySubnetCmd.getIsToggleOn());
	mapPrefs.setShowWANLinks(showWANLinksCmd.getIsToggleOn());
	mapPrefs.setShowVPNTunnels(showVPNTunnelsCmd.getIsToggleOn());
	mapPrefs.setShowBackgroundImages(showBackgroundCmd.getIsToggleOn());
	mapPrefs.setLabelType(LabelCommand.getSelectedCommandId());
	
	if (changed)
	{
	    m_clientFrame.setDatabasePreferences(mapPrefs);
	}
    }
    
    
    
    public void populateViews()
    {
        // Cleared first so the report covers only this population. Image loads during
        // super.populateViews call failedToLoadImage, and preferences are applied before the
        // report dialog is shown.
        reinitFailedBackgroundImageLoadsSet();
        super.populateViews();
        handlePreferences();
        reportAnyFailedBackgroundImageLoads();
    }
    
    
    /**
     * Reinitialises the set of background images that failed to load during population of views.
     */
    private void reinitFailedBackgroundImageLoadsSet()
    {
        m_failedBackgroundImageLoads.clear();
    }
    
    
    /**
     * Reports the names of any background images that failed to load during the
     * population of views process.
     */
    private void reportAnyFailedBackgroundImageLoads()
    {
        // No dialog is shown when every image loaded.
        if (m_failedBackgroundImageLoads.size() > 0)
        {
            // Present a reporter dialog
            FailedBackgroundImageLoadReporterDlg dlg = new FailedBackgroundImageLoadReporterDlg(
                m_clientFrame, m_failedBackgroundImageLoads);
            dlg.show();
        }
    }
    
    
    public void failedToLoadImage(String imageFilename)
    {
        // A set, so a file that fails several times in one population is reported once.
        m_failedBackgroundImageLoads.add(imageFilename);
    }
    
	
	/**
     * Saves the views and the user preferences for all Map components.
     */
    public void saveViews()
    {
        super.saveViews();
	
        savePreferences();
    }
		
  
     /* Apply the default (application level) preferences that only need
      * be applied once.
      */
    public void applyInitialPreferences()
    {
	MapPreferences mapPrefs = null;

    try
    {
	    Object preferences = m_clientFrame.getDatabasePreferences();
    	// A preferences object of another type is swallowed and treated like no preferences:
    	// grouping by subnet stays on and the layer 3 view stays active.
    	mapPrefs = (MapPreferences)preferences;
    }
    catch (ClassCastException e)
    {
    }
	
        PreferenceCommand groupBySubnetCmd = (PreferenceCommand)m_clientFrame.getCommand("GROUPBYSUBNETCOMMAND");

        if (mapPrefs != null && !mapPrefs.groupBySubnet())
        {
        groupBySubnetCmd.setIsToggleOn(false);
        // With subnet grouping off, the layer 2 view becomes active, and switchActiveViewPanel
        // marks that view as needing a save.
        switchActiveViewPanel(VIEW_LAYER2);
        }
        else
        {
        groupBySubnetCmd.setIsToggleOn(true);
        }
        
        // Cleared afterwards for every view, so applying the stored preferences at startup does
        // not by itself mark any view as needing a save.
        Iterator viewIter = m_viewList.iterator();
        
        while(viewIter.hasNext())
        {
            NetworkView view = (NetworkView) viewIter.next();
            view.setSaveRequired(false);
        }
    }

	 /**
     * Returns the client command object associated with the specified command name.
     * @param commandName The name of the client command whose object we wish to retrieve
     * @return The Command object associated with the specified name.
     */
    public Command getClientCommand(String commandName)
    {
		return m_clientFrame.getCommand(commandName);		
    }		
    
    
    /**
     * This method is responsible for launching the device management
     */
    public void launchDeviceManagementCommand()
    {
    	LaunchDeviceManagementCommand launchDeviceMgmtCmd =
    		new LaunchDeviceManagementCommand(m_clientFrame.getFactory(), m_clientFrame);
    	
    	launchDeviceMgmtCmd.execute(null);
    }
    
    
    /**
     * Calls the BVCFrame operation start method for this MapViewDirector object
     */
    public void signalOpStart(String statusMessage)
    {
	m_clientFrame.signalOpStart(statusMessage);
    }


    /**
     * Calls the BVCFrame operation end method for this MapViewDirector object
     */
    public void signalOpEnd()
    {
	m_clientFrame.signalOpEnd();
    }

    /**
     * Returns the frame containing this MapViewDirector's views.
     */
    public JFrame getContainingFrame()
    {
        return m_clientFrame;
    }
    
    /**
     * Called when a new background image is to be set for this MapViewDirector's containing frame
     */
    public void setBackgroundImage(Image backgroundImage, String filename)
    {
        setBackgroundImage(backgroundImage, filename, true, true);
    }
	
    /**
     * Called when a new background image is to be set for this MapViewDirector's containing frame
     */
    public void setBackgroundImage(Image backgroundImage, String filename, boolean scaleToWindow, boolean keepAspectRatio)
    {
        MapView view = getActiveMapView();
        GMap map = view.getCanvas().getMap();
        String currentFilename = map.getBackgroundImageFilename();
        
        // Null-safe comparison: a change from or to no file, or to a different name, marks the
        // view for saving. The image itself is replaced every time.
        if (filename == null ? currentFilename != null : !filename.equals(currentFilename))
        {
            map.setBackgroundImageFilename(filename);
            view.setSaveRequired(true);
        }
            
        map.setBackgroundImage(backgroundImage);
        
        // Bounds are recomputed for the new image with the given flags.
        scaleBackgroundImage(scaleToWindow, keepAspectRatio);    
        updateCommandState();
    }
    
    
    /**
     * Scales the background image for the current MapView of this MapViewDirector's associated frame.
     * @param scaleToWindow Flag that indicates whether or not the background image should be scaled
     * to the visible window of the MapView (false means that it should be stretched to the scrollable area of the MapView).
     * @param keepAspectRatio Flag that indicates whether or not the background image should keep its original
     * aspect ratio when being displayed.
     */
    public void scaleBackgroundImage(boolean scaleToWindow, boolean keepAspectRatio)
    {
        MapView view = getActiveMapView();
        GCanvas canvas = view.getCanvas();
        GMap map = canvas.getMap();
        Image backgroundImage = map.getBackgroundImage();
        boolean saveRequired = false;
        
        // The flags are stored, and a save is flagged, only when they change. With no background
        // image, only the flags are updated.
        if ( (map.isScaleBackgroundImageToWindow() != scaleToWindow) ||
             (map.isKeepAspectRatioOfBackgroundImage() != keepAspectRatio) )
        {
            map.setScaleBackgroundImageToWindow(scaleToWindow);
            map.setKeepAspectRatioOfBackgroundImage(keepAspectRatio);
            saveRequired = true;
        }
                
        if (backgroundImage != null)
        {
            // Determine the bounding rectangle in which the image is to be placed
            BoundRect boundingRectangle = (scaleToWindow ? canvas.getViewRect() : map.getBoundRect());
            // scaleToWindow picks the visible canvas rectangle; otherwise the whole map bound
            // rectangle is used.
            BoundRect newBGImageBounds = new BoundRect(boundingRectangle);
                         
            if (keepAspectRatio)
            {
                Point2D min = boundingRectangle.min;
                Point2D max = boundingRectangle.max;
                // Bound rectangles are treated as inclusive, hence the +1: a rectangle from 0 to
                // 799 is 800 units wide.
                float width = max.x - min.x + 1;
                float height = max.y - min.y + 1;
                float imageWidth = backgroundImage.getWidth(this);
                float imageHeight = backgroundImage.getHeight(this);
            
                // Determine the respective scaling factors for the 2 dimensions
                float xScale = width/imageWidth;
                // Example: an 800 x 600 area and a 400 x 400 image give xScale 2.0 and yScale 1.5.
                // The smaller yScale wins and the width is indented by (800 - 400 * 1.5) / 2 =
                // 100, so the image bounds become x 100 to 699, y 0 to 599. Equal scales leave the
                // full rectangle.
                float yScale = height/imageHeight;
            
                // Determine which dimension needs down (or up) scaling
                if (xScale < yScale)
                {
                    // scale height
                    float indent = getScaledImageIndent(height, imageHeight, xScale);
                    newBGImageBounds.set(min.x, min.y + indent, max.x, max.y - indent);
                }
                else if (yScale < xScale)
                {
                    // scale width
                    float indent = getScaledImageIndent(width, imageWidth, yScale);
                    newBGImageBounds.set(min.x + indent, min.y, max.x - indent, max.y);
                }
            }
            // A save is flagged only when the computed bounds differ from the stored ones, so
            // rescaling to the same size does not mark the view for saving.
            if (!newBGImageBounds.equals(map.getBackgroundImageBoundRect()))
            {
                map.setBackgroundImageBoundRect(newBGImageBounds);
                saveRequired = true;
            }
        }
        
        if (saveRequired)
        {
            view.setSaveRequired(true);
        }
    }
    
    
    /**
     * Half of the unused length, which centres the scaled image. With the example above: (800 -
     * 400 * 1.5) / 2 = 100 for the width, and (600 - 400 * 1.5) / 2 = 0 for the height.
     */
    private float getScaledImageIndent(float dimension, float imageDimension, float scale)
    {
        // Determine the indent required to position the rescaled image
        // so that the offending dimension is centered
        return (dimension - imageDimension*scale) / 2;
    }
    
    
    /**
     * Called to determine if an background image is set for this MapViewDirector's containing frame
     */
    public boolean isBackgroundImageSet()
    {
        return (getActiveMapView().getCanvas().getMap().getBackgroundImage() != null);
    }
	
     /**
     * Method used to retrieve the summary of the map currently shown in the active view
     */
    public DRSubmapInfo getCurrentSubmapInfo()
    {
    	DRSubmapInfo submapInfo = null;
    	GMap currentMap = m_activeMapView.getCurrentMap();
    	
    	if (currentMap != null)
    	{
    		DRSubmapID submapID = (DRSubmapID)currentMap.getDatabaseItemID();
    		
    		if (submapID != null)
    		{
    			DatabaseInterface dbInterface = (DatabaseInterface)m_clientFrame.getServer()
    				.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
    		
    			// The request is sent while the lock is held. The DatabaseGetSubmapInfoEvent
    			// branch of handleServerEvent needs the same lock, so it cannot store m_submap and
    			// call notify until wait() below has released it. The wait has no timeout, so this
    			// call blocks until that reply arrives.
    			synchronized (m_databaseLock) 
    			{
    				try 
    				{
    					dbInterface.getSubmapInfo(submapID, this);
    					
    					// Now wait for the submap info
    					m_databaseLock.wait();
    					submapInfo = m_submap;
    					// Cleared after reading so a later call never returns the result of an
    					// earlier request. On ServerException or interruption the method returns
    					// null.
    					m_submap = null;
    				}
    				catch (ServerException e)
    				{
    				}
    				catch (InterruptedException ie)
    				{
    				}
    			}
    		}
    	}
    	
    	return submapInfo;
    }
	
	
	 /**
     * Handle map item change, submap info and options change events
     */
    public void handleServerEvent(ServerEvent ev)
    {
	if (ev instanceof MapItemDBInfoChangeEvent)
	{
            Vector changeVector = ((MapItemDBInfoChangeEvent)ev).m_changeList;

            for (int i = 0; i < changeVector.size(); i++)
            {
                MapItemDetailsChange currChange = (MapItemDetailsChange)changeVector.elementAt(i);
                
                // Change type 9 triggers a graphical merge
                if (currChange.m_changeType == MapItemDetailsChange.MAP_CHANGED)
                {
                    // For this change type m_changeDetails is expected to hold a Boolean: true
                    // requests a merge, false a full repopulation.
                    boolean graphicalMergeRequired = ((Boolean)currChange.m_changeDetails).booleanValue();
                    performGraphicalMerges(graphicalMergeRequired);
		}
	    }
	}
	else if (ev instanceof DatabaseGetSubmapInfoEvent)
	{
		// Must use the same lock as getCurrentSubmapInfo; the waiting thread reads m_submap only
		// after this notify.
		synchronized(m_databaseLock) 
		{
			
			DatabaseGetSubmapInfoEvent dbe = (DatabaseGetSubmapInfoEvent)ev;			
			m_submap = dbe.getSubmapInfo();
			m_databaseLock.notify();
		}
	}
	else if (ev instanceof OptionsChangeEvent)
	{
	    List changeList = ((OptionsChangeEvent)ev).m_optionsInfoChangeList;
	    for (int i = 0; i < changeList.size(); i++)
	    {
		OptionsHandler currHandlerObj = (OptionsHandler)changeList.get(i);
		if (currHandlerObj instanceof OptionsVPNTunnelsHandler)
		{
		    // Only the VPN tunnel option is acted on; other handlers in the change list are
		    // ignored.
		    GMap.setUseVPNMeshLayout(useVPNMeshLayout((OptionsVPNTunnelsHandler)currHandlerObj));
		}
	    }
	}	
    }
    
     
	/**
     * Returns the top level GMap
     * @return The top level GMap, or null if it doesn't exist
     */
    public GMap getLayer3TopLevelMap()
    {
    	return m_layer3View.getTopMap();
    }
	
	/**
     * Registers this MapViewDirector as a server event handler to listen for 
     * specific server Events
     */
    private void registerForServerNotifications()
    {
	m_monitorDatabaseChangeSrvCmd = (DatabaseItemNotifierInterface)
	    m_clientFrame.getServer().
		getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseItemNotifierSrvCommand");
	
	try
	{
	    // Registration failures are swallowed; the director then receives no notifications from
	    // that command.
	    m_monitorDatabaseChangeSrvCmd.addEventHandler(this);
	}
	catch (ServerException e)
	{
	}
	
    m_monitorOptionsChangeSrvCmd = (InitOptionsChangeMonitoringInterface)
	    m_clientFrame.getServer().
		getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.MonitorOptionsChangeSrvCommand");
	
	try
	{
	    m_monitorOptionsChangeSrvCmd.registerChangeEventHandler(this);
	}
	catch (ServerException e)
	{
	}
    }
	

	 /**
     * Prepares to be GC'd.
     */
    public void prepareForGC()
    {    
        super.prepareForGC();
        
        // de-register as an event handler
	try
	{
	    m_monitorDatabaseChangeSrvCmd.removeEventHandler(this);
	}
	catch (ServerException e)
	{
	}

    }
	
	
    /**
     * Carries out the graphical merges for the layer 3 and layer 2 view windows in a new thread,
     * if the (boolean) parameter is true, otherwise repopulates the views in a new thread
     * @param mergeRequired The value of the flag that indicates whether or not graphical merges should be 
     * performed
     **/
    private void performGraphicalMerges(final boolean mergeRequired)
    {
	// The merge runs on a new thread, so handleServerEvent returns without waiting for the merge
	// and the saves.
	Thread mergeThread = new Thread(new Runnable() 
					{
					    public void run()
					    {
						doGraphicalMerges(mergeRequired);
					    }
					});
	mergeThread.start();
    }
    
	
    /**
     * Performs  the graphical merges for both the layer 3 and layer 2 views.
     **/
    private void doGraphicalMerges(boolean mergeRequired)
    {
	m_clientFrame.signalOpStart(s_layoutStatusMessage);
	
	// The views are saved both before and after the merge. The layout status message is shown for
	// the whole operation, between signalOpStart and signalOpEnd.
	saveViews();
	
    if (mergeRequired)
    {
    OptionsGeneralHandler generalOptionsInfo = m_options.getGeneralOptions();
	
	if (generalOptionsInfo != null && generalOptionsInfo.m_showMapLayoutPreserved)
    {
		ServerSession server = m_clientFrame.getServer();
		OptionsInterface oi = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
		
		displayGraphicalMergeDialog(generalOptionsInfo, oi);
		
	}
	// Merge branch: both map views are merged in place, then the tree is repopulated and
	// preferences are reapplied to the result.
	m_layer3View.performGraphicalMerge();
	m_layer2View.performGraphicalMerge();
	m_treeView.populateView();
	handlePreferences();
    }
    else
    {
        // Without a merge the views are fully repopulated, which also reapplies preferences and
        // reports failed background image loads.
        populateViews();
    }
    saveViews();
    // Monitoring status is requested again once the views hold their new contents.
    updateMapItemStatus();
    m_clientFrame.signalOpEnd();
    }
	
    
    /**
     * Forces an update of the monitoring status of all Map Items
     */
    private void updateMapItemStatus()
    {
	InitMapItemMonitoringInterface initMonitoringSrvCmd = (InitMapItemMonitoringInterface)
	    m_clientFrame.getServer().
		getServerCmdObj("com.calvavex.wsd.tns.server.commands.monitoring.MonitorMapItemStatusSrvCommand");
	try
	{
		initMonitoringSrvCmd.requestMonitoringStatusUpdate(null, null);
	}
	catch (ServerException se)
	{
	    if (s_logger.isEnabledFor(Level.WARN))
		s_logger.log(Level.ERROR, "Unable to update map item monitoring status (Remote Exception): ", se);
	}
    }
	
	
    /**
     * Display Graphical Merge Dialog box on client after a map or topology
	 * update has occurred.
     */
    private void displayGraphicalMergeDialog(final OptionsGeneralHandler options,
					     final OptionsInterface optionsServerCmd)
    {
        // doGraphicalMerges runs on the merge thread, so the dialog is built and shown on the
        // Swing event thread. The merge continues without waiting for it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                GraphicalMergeDialog mwd = new GraphicalMergeDialog(m_clientFrame, m_clientFrame, options, optionsServerCmd);
                mwd.packDialog(true);
                mwd.show();
            }
        });
    }

    
     /**
     * Returns the active view
     * @return The active view
     */
    
    public MapView getActiveMapView()
    {
	return m_activeMapView;
    }

    /**
     * Determines whether or not the layer 2 view is being carried out.
     * @return true if the layer 2 view is in progress, false otherwise.
     */
    private boolean isLayer2ViewInProgress()
    {
	return (m_activeMapView instanceof Layer2MapView) ? true : false;
    }
    
    /**
     * Determines whether or not the restricted view is being carried out.
     * @return true if the restricted view is in progress, false otherwise.
     */
    private boolean isRestrictedViewInProgress()
    {
    	return (m_activeMapView instanceof RestrictedMapView) ? true : false;
    }
    
    
    /**
     * Determines whether or not a filtered view is being carried out.
     * @return true if a filtered view is in progress, false otherwise.
     */
    private boolean isFilteredViewInProgress()
    {
        return m_activeMapView.isFilteredViewInProgress();
    }
	
	
    /**
	 * Determines on which Map if any all the nodes 
	 * in the input list exist.  Checks all submaps below the top map.
	 *
	 * @param nodeIDs The database IDs of the nodes.
	 * @return The lowest level map containing all the nodes, or null if there is none.
	 */
    private GMap nodesAllOnAnotherMap(Vector nodeIDs)
    {
    	// Determine the current map
    	GMap topMap = getActiveMapView().getTopMap();
        // Only submaps below the top map are searched; the top map itself is never returned.
        Vector allSubmaps = topMap.getAllChildSubmaps();
        Vector mapsContaingAllNodes = null; 
		
		if (allSubmaps != null && allSubmaps.size() > 0)
		{
			for (int subMapCount = 0; subMapCount < allSubmaps.size(); subMapCount++)
			{
				if (areNodesOnMap(nodeIDs, (GMap)allSubmaps.elementAt(subMapCount)))
				{
					if (mapsContaingAllNodes == null)
					{
						mapsContaingAllNodes = new Vector();
					}
		
					mapsContaingAllNodes.addElement(allSubmaps.elementAt(subMapCount));
				}
			}
		}
		
	    // Several candidates means nested submaps all contain the nodes, and the lowest one is
	    // chosen.
	    if (mapsContaingAllNodes == null || mapsContaingAllNodes.size() == 0) return null;
	    if (mapsContaingAllNodes.size() == 1) return (GMap)mapsContaingAllNodes.firstElement();
		
	    return getLowestLevelMap(mapsContaingAllNodes);
    }
	

    /**
     * Keeps the candidate that no other candidate lies below. Requires at least one element.
     */
    private GMap getLowestLevelMap(Vector mapsContaingAllNodes)
    {
    	GMap lowestMap = (GMap)mapsContaingAllNodes.firstElement();
    	
    	for (int mapCount = 1; mapCount < mapsContaingAllNodes.size(); mapCount++)
    	{
    		GMap map = (GMap)mapsContaingAllNodes.elementAt(mapCount);
    		
    		if (lowestMap.isHigherLevelThan(map)) lowestMap = map;
    	}
    	
    	return lowestMap;
    }
    
    
    /**
     * Every DRNodeID entry in nodeIDs must be found, either as a device on the map or inside one
     * of its submaps. Entries of other types are skipped and never make the result false. An empty
     * map, or a null or empty ID list, gives false.
     */
    private boolean areNodesOnMap(Vector nodeIDs, GMap map)
    {
    	boolean allNodesOnMap = true;
    	
    	Vector mapNodes = map.getAllNodes(false);
    	
    	if (mapNodes == null || mapNodes.size() <= 0 || 
				nodeIDs == null || nodeIDs.size() <= 0) 
		{
    	    return false;
		}		
    
    	DRItemID mapNodeID;
        
	    for (int nodeCount = 0; nodeCount < nodeIDs.size(); nodeCount++)
	    {
	        if (nodeIDs.elementAt(nodeCount) instanceof DRNodeID)
	        {
    		    boolean thisNodeFound = false;
    		
 			    for (int mapNodeCount = 0; mapNodeCount < mapNodes.size(); mapNodeCount++)
				{
			   	    // Nodes that are neither GDevice nor GSubMap never match.
			   	    if (mapNodes.elementAt(mapNodeCount) instanceof GDevice)
					{
						mapNodeID = ((GNode)mapNodes.elementAt(mapNodeCount)).getDatabaseItemID();
		
						if (mapNodeID != null && mapNodeID.equals(nodeIDs.elementAt(nodeCount)))
						{
							thisNodeFound = true;
							break;
						}
					}
					else if (mapNodes.elementAt(mapNodeCount) instanceof GSubMap)
					{
						// Search this submap for the node
						GSubMap sm = (GSubMap)mapNodes.elementAt(mapNodeCount);
						if (sm.find(((DRNodeID)nodeIDs.elementAt(nodeCount)).getID()) != null)
						{
							thisNodeFound = true;
							break;
						}
					}
				}
		
				if (thisNodeFound == false)
				{
					allNodesOnMap = false;
					break;
				}   
	        }
        }
		
    	return allNodesOnMap;
    }
    // ********************************************************
    //	Inner classes
    // ********************************************************
	
    /**
     * This class implements an object which can retrieve Options of various types
     */
    protected class OptionsRetreiver implements ServerEventHandler
    {
    	
    	/**
    	 * The OptionsHandler Object which is returned as the result of a getOptions
    	 * call to the server
    	 */
    	private OptionsHandler m_options;
    
    
    	/**
    	 * Returns the General Application options.
    	 * @return The most recent values of the general application options.
    	 */
    	protected OptionsGeneralHandler getGeneralOptions()
    	{
    		return (OptionsGeneralHandler)getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler");
    	}
    	
    	/**
    	 * Returns the Map Preferences options.
    	 * @return The most recent values of the map preferences
    	 */
    	protected OptionsMapPrefsHandler getMapPrefsOptions()
    	{
    		return (OptionsMapPrefsHandler)getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsMapPrefsHandler");
    	}
        
        /**
         * Returns the VPN Tunnel options.
         * @return The most recent values of the VPN Tunnel options
         */
        protected OptionsVPNTunnelsHandler getVPNTunnelOptions()
        {
            return (OptionsVPNTunnelsHandler)getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsVPNTunnelsHandler");
        }
    	
    	/**
    	 * Returns the requested Options object.
    	 * @return The most recent values of the specified options, or null if the options were not received
    	 */
    	private OptionsHandler getOptions(String handler)
    	{
    		ServerSession server = m_clientFrame.getServer();
    		OptionsInterface oi = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
    	
    		if (oi != null)
    		{
    			// Same handshake as getCurrentSubmapInfo, with this object as the lock. The
    			// request is issued while holding the monitor, and handleServerEvent can only set
    			// m_options and notify once wait() has released it.
    			synchronized (this)
    			{
    				try
    				{
    					// Reset first so that a ServerException or an interrupt returns null
    					// instead of the options from an earlier request.
    					m_options = null;
    					oi.getOptions(handler, this);
    					wait();
    				}
    				catch (ServerException e)
    				{
    					if (s_logger.isEnabledFor(Level.ERROR))
    						s_logger.log(Level.ERROR, "Unable to obtain application options (Remote Exception): ", e);
    				}
    				catch (InterruptedException e)
    				{
    				}
    			}
    		}
    		
    		// Null when the options command object is missing, when the request throws, or when
    		// the wait is interrupted.
    		return m_options;
    	}
    	
    	public void handleServerEvent(ServerEvent e)
    		throws ServerException
    	{
    		synchronized(this)
    		{
			    // Only an OptionsEvent wakes a waiting getOptions call; other events are ignored
			    // under the lock.
			    if (e instanceof OptionsEvent)
			    {
			        OptionsEvent oe = (OptionsEvent)e;
			        m_options = oe.m_oh;
				    notify();
			    }
    		}
    	}
    }
 
    
    /**
	 * Returns the items on the given map which are not dimmed.
	 *
	 * @param currentMap The map whose nodes are examined.
	 * @param devicesOnly Whether only devices are to be returned.
	 * @return The highlighted items, or null if there are none.
	 */
	private Vector getHighlightedItems(GMap currentMap, boolean devicesOnly)
	{
	    // Returns null rather than an empty Vector when nothing qualifies, including for a null
	    // map. Only the direct nodes from getNodes are examined.
	    if (currentMap != null)
	    {
			Vector nodes = currentMap.getNodes();
			Vector highlightedNodes = new Vector();
			
			if (nodes != null && nodes.size() > 0)
			{
			    for (int nodeCount = 0; nodeCount < nodes.size(); nodeCount++)
			    {
			        if (((GNetObject)nodes.elementAt(nodeCount)).isDimmed() == false)
			        {
			            if (devicesOnly == false)
			            {
			                highlightedNodes.addElement(nodes.elementAt(nodeCount));
			            }
			            else if (nodes.elementAt(nodeCount) instanceof GDevice)
				    	{
				    	    highlightedNodes.addElement(nodes.elementAt(nodeCount));
				    	}
			        }
			    }
			}
			
			if (highlightedNodes.size() > 0) return highlightedNodes;
	    }
		
	    return null;
	}


	/**
	 * Call the filter view methods of the map views
	 */
	public void filterMapViews()
	{
		updateCommandState();

		m_layer3View.filterView();
		m_layer2View.filterView();
        m_restrictedMapView.filterView();
	}

	/**
	 * Centre the map around the nodes passed in the Vector.
	 *
	 * @param itemList Vector of ItemIDs
	 */
	
	public void filterMapVLANView(Vector itemList)
	{
		GCanvas currentCanvas = null;
		
		MapView currentMap = getActiveMapView();
		
		if (currentMap != null)
		{
			currentCanvas = currentMap.getCanvas();
			
			if (currentCanvas != null)
			{
				// Filtering runs first so the dimmed state read by getHighlightedItems reflects
				// the new filter.
				filterMapViews();
				
				// On the layer 2 view or the top map the view never navigates; it only focuses on
				// the highlighted items.
				if (isLayer2ViewInProgress() || isTopLevelMapCurrentlyActive())
				{
				    Vector filteredItems = getHighlightedItems(currentMap.getCurrentMap(), false);	
					
					if ( filteredItems != null && filteredItems.size() > 0)
			        { 
			            focusOnBoundingRectangle(currentMap, currentCanvas, filteredItems, true); 
			        }
				}
				else processSubmap(currentMap, itemList, currentCanvas);
			}
		}
	}
	
	/**
	 * Decision order: highlighted devices on this map, or more than one highlighted submap, keep
	 * the focus here. Otherwise, if all items lie on one submap, that map is opened. Otherwise
	 * exactly one highlighted submap keeps the focus here, and with none the view returns to the
	 * top map.
	 */
	private void processSubmap(MapView currentMap, Vector itemList, GCanvas currentCanvas)
	{
	    GMap otherMap = null;
	    
		int numHighlightedSubmaps = getNumHighlightedSubmapsOnThisMap(currentMap.getCurrentMap());
		
		boolean focusOnAllHighlightedItemsOnThisMap = false;
		boolean navToOtherMap = false;
	    
	    Vector filteredItems = getHighlightedItems(currentMap.getCurrentMap(), true);
	    
	    if ( filteredItems != null && filteredItems.size() > 0 )
		{
		    focusOnAllHighlightedItemsOnThisMap = true;
		}
		else if(numHighlightedSubmaps > 1)
		{
			// We are on a lower level map, with more than one highlighted submap on this
			// map remain on this map and focus on all highlighted items
			focusOnAllHighlightedItemsOnThisMap = true;
		}
		else if ((  otherMap = nodesAllOnAnotherMap(itemList)) != null)
		{
			navToOtherMap = true;
		}
		else if(numHighlightedSubmaps == 1)
		{
			// We are on a lower level map, with exactly one highlighted submap on this
			// map remain on this map and focus on all highlighted items
			focusOnAllHighlightedItemsOnThisMap = true;
		}
		
		if(focusOnAllHighlightedItemsOnThisMap)
		{
			// The decision used devices only, but the focus covers all highlighted items, submaps
			// included.
			filteredItems = getHighlightedItems(currentMap.getCurrentMap(), false);	
			focusOnBoundingRectangle(currentMap, currentCanvas, filteredItems, true);
		}
		else
		{
			navigateToOtherMap(navToOtherMap,currentCanvas,otherMap,itemList);
		}
	}

	private void navigateToOtherMap(boolean navToOtherMap,
			GCanvas currentCanvas, GMap otherMap, Vector itemList)
	{
      	 MapView currentMap;
      	if(navToOtherMap)
		{
			// itemList holds database IDs here, so the bounds come from IDs (false) rather than
			// from graphical objects. The active view and its canvas are read again after
			// navigation.
			currentCanvas.navToMap(otherMap);
			currentMap = getActiveMapView();
			currentCanvas = currentMap.getCanvas();
			focusOnBoundingRectangle(currentMap, currentCanvas, itemList, false);	
		}
		else
		{
			 // Not on another map and nothing highlighted here: go to the top map and focus on
			 // what is highlighted there.
			 currentCanvas.navTopMap();
			 currentMap = getActiveMapView();
			 currentCanvas = currentMap.getCanvas();
			 Vector filteredItems = null;
			 filteredItems = getHighlightedItems(currentMap.getCurrentMap(), false);	
			 focusOnBoundingRectangle(currentMap, currentCanvas, filteredItems, true);	
		}
	}

	/**
	 * Counts the highlighted submaps on the given map.
	 * @param currentMap The map to examine.
	 * @return The number of highlighted submaps.
	 */
	private int getNumHighlightedSubmapsOnThisMap(GMap currentMap)
	{  
		int numHighlightedSubmaps = 0;
		
		// Gives 0 for a null map or a map with nothing highlighted.
		Vector items = getHighlightedItems(currentMap, false);

		if (currentMap != null && items != null && items.size() > 0)
	    {
			
			for (int nodeCount = 0; nodeCount < items.size(); nodeCount++)
			{
				if (items.elementAt(nodeCount) instanceof GSubMap) numHighlightedSubmaps++;
			}
			
			return numHighlightedSubmaps;
	    }
	    
		return numHighlightedSubmaps;
	}
	
	private void focusOnBoundingRectangle(MapView currentMap,
										  GCanvas currentCanvas,
										  Vector itemList,
										  boolean getBoundsOfGNetEObjects)
	{		
		GMap map = currentMap.getCurrentMap();
		BoundRect brect = null;
		
		if(map != null && currentCanvas != null) 
		{
			// The view is reset to home before focusing; when no bounds can be computed, it is
			// left at home.
			currentMap.home();
			
			// The flag says what itemList holds: true for graphical objects, false for database
			// IDs.
			if(getBoundsOfGNetEObjects)
			{
				if(itemList != null)
				{
					brect = GMap.getBoundRectOfNodes(itemList);
				}
			}
			else
			{
				brect = map.getNodesBoundsForTheseIDs(itemList);
			}
			
			if(brect != null)
			{
				currentCanvas.focus(brect);
				currentMap.setScrollbars();
			}
		}
	}

	/**
	 * Clear the filtered view on the map views
	 */
	public void clearFilterOnMapViews()
	{
		m_layer3View.endFilteredView();
		m_layer2View.endFilteredView();
        m_restrictedMapView.endFilteredView();
		
		updateCommandState();
	}
	
	/**
     * Adds a new filtered view supplier which can enable a filtered view to be carried out.
     * @param filteredViewSupplier The filtered view supplier to be added to the list of filtered view suppliers.
     */
	public void addFilteredViewSupplier(FilteredViewSupplier filteredViewSupplier)
	{
        m_layer3View.addFilteredViewSupplier(filteredViewSupplier);
        m_layer2View.addFilteredViewSupplier(filteredViewSupplier);
        m_restrictedMapView.addFilteredViewSupplier(filteredViewSupplier);
	}
		
	
	
	/**
     * Removes the specified filtered view supplier from the list of filtered view suppliers.
     * @param filteredViewSupplier The filtered view supplier to be removed from the list of filtered view suppliers.
     */
   public void removeFilteredViewSupplier(FilteredViewSupplier filteredViewSupplier)
   {
         m_layer3View.removeFilteredViewSupplier(filteredViewSupplier);
         m_layer2View.removeFilteredViewSupplier(filteredViewSupplier);
         m_restrictedMapView.removeFilteredViewSupplier(filteredViewSupplier);
   }
   
   /**
    * Causes the restricted map view to be displayed (and updated with the given restricting items) in place of 
    * the currently active map view.
    * @param itemList The list of items around which the restricted view is restricted.
    */
   public void displayRestrictedView(Vector itemList)
   {
       // The return target is recorded only on the first call. While the restricted view is
       // already active, further calls refresh its contents and keep the original target.
       if (! (m_activeMapView instanceof RestrictedMapView) )
       {
           // Store the current view type so that it can be restored when the restricted view is closed.
           if (m_activeMapView instanceof Layer3MapView)
           {
               m_preRestrictedMapViewType = VIEW_LAYER3;
           }
           else if (m_activeMapView instanceof Layer2MapView)
           {
               m_preRestrictedMapViewType = VIEW_LAYER2;
           }
       }
       m_restrictedMapView.updateRestrictedViewContents(itemList);
       switchActiveViewPanel(VIEW_RESTRICTED);
   }
   
   /**
    * Closes the RestrictedMapView, causing it to be removed from the display, and the most recently active
    * MapView to be re-displayed.
    */
   public void closeRestrictedView()
   {
       // true bypasses the restricted-view guard in switchActiveViewPanel, which would otherwise
       // just record the target again.
       switchActiveViewPanel(m_preRestrictedMapViewType, true);
   }
	
   
   public void displayHiddenNodes(Vector itemList)
   {
       m_layer3View.displayHiddenNodes(itemList);
       m_layer2View.displayHiddenNodes(itemList);
   }

   
   public void restoreHiddenNodes()
   {
       m_layer3View.restoreHiddenNodes();
       m_layer2View.restoreHiddenNodes();
   }
   
   
   
   /**
    * Adds a link
    */
   public void addLink(GMap nodeMap)
   {
	   GraphicalLinkFactory.createGraphicalLink(nodeMap);
   }
   
   /**
    * Enables or disables the display of VPN tunnels in the MapViews
    * @param showVPNTunnels Indicates whether or not VPN Tunnels are to be displayed
    * @param bFilter Indicates need to apply a filter status of showing hidden nodes.
    * @param bRedraw Indicates whether to redraw the views after changing their state.
    */
   public void showVPNTunnels(boolean showVPNTunnels, boolean bFilter, boolean bRedraw)
   {
       m_layer3View.showVPNTunnels(showVPNTunnels, bFilter, bRedraw);
       m_layer2View.showVPNTunnels(showVPNTunnels, bFilter, bRedraw);
       m_restrictedMapView.showVPNTunnels(showVPNTunnels, bFilter, bRedraw);
   }
   
   /**
    * Enables or disables the display of WAN links in the MapViews
    * @param showWanLinks Indicates whether or not WAN links are to be displayed
    * @param bRedraw Should we redraw the submap after changing its state. 
    */
   public void showWANLinks(boolean showWanLinks, boolean bRedraw)
   {
       m_layer3View.showWANLinks(showWanLinks, bRedraw);
       m_layer2View.showWANLinks(showWanLinks, bRedraw);
       m_restrictedMapView.showWANLinks(showWanLinks, bRedraw);
   }
   
   /**
    * Causes duplex symbols to be displayed or hidden.
    * @param showSymbols Indicates whether or not duplex symbols are to be displayed.
    * @param bRedraw Should we redraw the submap after changing its state.
    */
   public void showLinkDuplexSymbols(boolean showSymbols, boolean bRedraw)
   {
       m_layer3View.showLinkDuplexSymbols(showSymbols, bRedraw);
       m_layer2View.showLinkDuplexSymbols(showSymbols, bRedraw);
       m_restrictedMapView.showLinkDuplexSymbols(showSymbols, bRedraw);
   }
   
   /**
    * Causes trunk symbols to be displayed or hidden.
    * @param showSymbols Indicates whether or not trunk symbols are to be displayed.
    * @param bRedraw Should we redraw the submap after changing its state.
    */
   public void showLinkTrunkSymbols(boolean showSymbols, boolean bRedraw)
   {
       m_layer3View.showLinkTrunkSymbols(showSymbols, bRedraw);
       m_layer2View.showLinkTrunkSymbols(showSymbols, bRedraw);
       m_restrictedMapView.showLinkTrunkSymbols(showSymbols, bRedraw);
   }
   
   
   /**
    * Causes Resilience symbols to be displayed or hidden.
    * @param showSymbols Indicates whether or not resilience symbols are to be displayed.
    * @param bRedraw Should we redraw the submap after changing its state.
    */
   public void showLinkResilienceSymbols(boolean showSymbols, boolean bRedraw)
   {
       m_layer3View.showLinkResilienceSymbols(showSymbols, bRedraw);
       m_layer2View.showLinkResilienceSymbols(showSymbols, bRedraw);
       m_restrictedMapView.showLinkResilienceSymbols(showSymbols, bRedraw);
   }
   
   public void showBackgroundImage(boolean showBackgroundImage, boolean redraw)
   {
       m_layer3View.showBackgroundImages(showBackgroundImage, redraw);
       m_layer2View.showBackgroundImages(showBackgroundImage, redraw);
       m_restrictedMapView.showBackgroundImages(showBackgroundImage, redraw);
   }
   
   /**
    * Deregisters all MapViews from listening for Database change events
    */
   public void deregisterAllMapViewsAsDBListeners()
   {
       Iterator viewIter = m_viewList.iterator();
       
       while (viewIter.hasNext())
       {
           Object view = viewIter.next();
           
           if (view instanceof MapView)
           {
               ((MapView)view).removeRegistrationAsDatabaseChangeSinkHandler();
           }
       }
   }
   
   /**
    * Registers all MapViews as listeners for Database change events
    */
   public void registerAllMapViewsAsDBListeners()
   {
       Iterator viewIter = m_viewList.iterator();
       
       while (viewIter.hasNext())
       {
           Object view = viewIter.next();
           
           if (view instanceof MapView)
           {
               ((MapView)view).registerDatabaseChangeSinkHandler();
           }
       }
   }

    
    /**
     * ImageObserver implementation method
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
    {
        // Returning false tells the image producer that this observer wants no further updates. It
        // is passed only to getWidth and getHeight in scaleBackgroundImage.
        return false;
    }
}
