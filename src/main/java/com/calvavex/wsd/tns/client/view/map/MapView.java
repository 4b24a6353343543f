package com.calvavex.wsd.tns.client.view.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GBTConnVPN;
import com.calvavex.wsd.tns.client.map.graph.GBTDevice;
import com.calvavex.wsd.tns.client.map.graph.GBTSubnet;
import com.calvavex.wsd.tns.client.map.graph.GCanvas;
import com.calvavex.wsd.tns.client.map.graph.GCanvasDropEvent;
import com.calvavex.wsd.tns.client.map.graph.GCanvasEvent;
import com.calvavex.wsd.tns.client.map.graph.GCanvasMouseHandler;
import com.calvavex.wsd.tns.client.map.graph.GCanvasObserver;
import com.calvavex.wsd.tns.client.map.graph.GConn;
import com.calvavex.wsd.tns.client.map.graph.GConnInterface;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GConnMap;
import com.calvavex.wsd.tns.client.map.graph.GConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GDevice;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.graph.GRadialPlacer;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.map.graph.GUpMap;
import com.calvavex.wsd.tns.client.map.gui.StatusModel;
import com.calvavex.wsd.tns.client.map.psmsg.LinkInfoChangeDetails;
import com.calvavex.wsd.tns.client.map.psmsg.MapItemDetailsChange;
import com.calvavex.wsd.tns.client.map.psmsg.SysOidChangeDetails;
import com.calvavex.wsd.tns.client.status.ItemStatusSource;
import com.calvavex.wsd.tns.client.view.NetworkView;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalLinkFactory;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalMapFactory;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalMapUpgradeInterface;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalNodeFactory;
import com.calvavex.wsd.tns.server.commands.database.DatabaseItemNotifierInterface;
import com.calvavex.wsd.tns.server.commands.database.MapItemDBInfoChangeEvent;
import com.calvavex.wsd.tns.server.commands.monitoring.InitMapItemMonitoringInterface;
import com.calvavex.wsd.tns.server.commands.monitoring.MapItemStatusEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.java2d.Point2D;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.thread.CMSwingWorker;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** This class is the base class for all views which display map items and links.
 **/

public abstract class MapView extends NetworkView  implements ServerEventHandler,  GCanvasObserver, KeyListener, ItemStatusSource, AdjustmentListener, ComponentListener, MapViewListener, GraphicalMapUpgradeInterface{
    
    /**
     * Each view registers itself with the database notifier and the status monitor while it is
     * constructed. prepareForGC is the place that releases both.
     */
    private static Logger s_logger= Logger.getLogger(MapView.class.getName());

    /**
     * Field m_viewDirector: pointer to the graphical or schematic map view director.
     */
    protected MapViewDirector m_viewDirector = null;
    
    /**
     * Field m_monitorDatabaseChangeSrvCmd: pointer to the Server Command Object for registering listeners of database events
     */    
    private DatabaseItemNotifierInterface m_monitorDatabaseChangeSrvCmd = null;

    /**
     * Field m_initMonitoringSrvCmd: pointer to the Server Command Object for registering listeners of map item status events
     */    
    private InitMapItemMonitoringInterface m_initMonitoringSrvCmd;    
    
    /**
     * Field m_viewStatus: current map view status.
     */
    protected StatusModel m_viewStatus = null;
    
    /**
     * Field m_viewStatusDuringSelection: current selection status during an object selection.
     */
    protected StatusModel m_viewStatusDuringSelection = null;
    
    /**
     * Field m_canvas: GCanvas object which draws the map
     */
    protected GCanvas m_canvas = null;

    /**
     * Field m_topGMap: the top most map
     */
    protected GMap m_topGMap = null;
    
    /**
     * Field m_isInitialized: true if MapView has been initialized
     */
    protected boolean m_isInitialized = false;
    
    /**
     * Field m_inLinkCreateMode: true while in manual link creation mode
     */
    protected boolean m_inLinkCreateMode = false;
    
    private ResourceHandler m_resources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/map/bvc/BTGUI");
    
    /**
     * Field m_currStatusCategory: Current category used for node/link status
     */
    protected int m_currStatusCategory = 3;
    
    /** Collection of listeners that supply list of edge nodes that should 
     * be displayed
     */
     private Vector m_filterSupplierList = new Vector();
     
     /** Hidden node list is used to ensure that non default hidden nodes are not
     * accidentally displayed
     */     
     private Vector m_hiddenNodesBeingShown = new Vector();
    
    private JScrollBar m_vsb = new JScrollBar(JScrollBar.VERTICAL);
    private JScrollBar m_hsb = new JScrollBar(JScrollBar.HORIZONTAL);
    
    // Constants used by the scrollbar.
    private float m_scrollMin = 0.0f;
    /**
     * Resolution of both scrollbars. View positions are mapped onto 0..10000.
     */
    private float m_scrollMax = 10000.0f;

    private boolean m_ignoreScrollEvents = false;
    
    // Constant used for each scaling zoom limit.
    protected final float MAX_ZOOM_SCALEFACTOR = 1000.0f;
    
    //Indicates if a manually placed map item has been added
    protected boolean m_positionManuallyAltered = false;
    
    //details of the last drop event
    private Point2D m_dropPoint = null;
    /**
     * Set by a drop and consumed by the first matching node in placeManuallyAddedNode.
     */
    private DRItemID m_dropMapItemID = null;
    private GMap     m_dropMap;
    /**  MapView constructor.
     * @param viewDirector MapViewDirector.
     */
    public MapView(MapViewDirector viewDirector, ServerSession serverSession)
    {
        // buildView runs before registration, so the canvas exists before any server event can
        // redraw it. It is overridable and called from this constructor, so an override runs
        // before subclass field initializers.
        super(viewDirector, serverSession);
        m_viewDirector=viewDirector;
        buildView();
       
        registerForServerNotifications();
    }
    
    private void registerForServerNotifications()
    {
        registerDatabaseChangeSinkHandler();   
        registerMonitoringChangeSinkHandler();
    }    

    private void registerMonitoringChangeSinkHandler()
    {
        // Always replaces the previous command object, with no null check. A failed registration
        // is ignored, and the view then gets no status events.
        m_initMonitoringSrvCmd = (InitMapItemMonitoringInterface) m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.monitoring.MonitorMapItemStatusSrvCommand");
        try
        {
            m_initMonitoringSrvCmd.registerStatusEventHandler(this);
        }
        catch(ServerException e) 
        {
        }
    }
    
    
    /**Register the MapView family for listening to Database Change's
     * These will register only if they are as yet unregistered.
     */
    public void registerDatabaseChangeSinkHandler()
    {
        // The null check makes this idempotent, so postMapUpgrade can re-register every view
        // safely.
        if (m_monitorDatabaseChangeSrvCmd == null)
        {
            m_monitorDatabaseChangeSrvCmd = (DatabaseItemNotifierInterface)m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseItemNotifierSrvCommand");
            try
            {
                m_monitorDatabaseChangeSrvCmd.addEventHandler(this);
            }
            catch(ServerException e) 
            {
            }
        } 
    }
    
    /**Remove the MapView family for listening to Database Change's
     */    
    public void removeRegistrationAsDatabaseChangeSinkHandler()
    {
        try
        {
            if (m_monitorDatabaseChangeSrvCmd != null)
            {
                m_monitorDatabaseChangeSrvCmd.removeEventHandler(this);
                // Cleared only after a successful removal. If removal throws, the field stays set
                // and a later register call will not add the handler again.
                m_monitorDatabaseChangeSrvCmd = null;
            }
        }
        catch(ServerException e) 
        {
        } 
    }
    
    /**Prepare the MapView Objects for a map upgrade
     * Deregister them as listeners
     */    
    public void preMapUpgrade()
    {
        if ( m_viewDirector != null)
        {
            // Goes through the director so every map view, not only this one, stops listening
            // during the upgrade.
            m_viewDirector.deregisterAllMapViewsAsDBListeners();
        }
    }
    
    /**Post-upgrade event
     * Reregister MapView's as listeners
     */   
    public void postMapUpgrade()
    {
        if (m_viewDirector != null)
        {
            m_viewDirector.registerAllMapViewsAsDBListeners();
        }
    }
    
    /**
     * called if any item is selected.
	 * @param source The source of the selection.
	 * @param selectionList List of selected Object.
	 */    	
    public void selectionChanged(Object source, Vector selectionList)
    {
        // Skips selections this view fired itself from gcanvasAction, so its own event does not
        // rebuild its canvas selection.
        if (source != this)
        {
            setSelectedObject(getMapObjectList (selectionList));
        }
    }
    
    /** Method gets a list of underlying map items for selected objects
     * @param selectionList a list of view items containing mapItemIDs
     * @return mapObjectList a vector of map objects matching the mapItemIDs
     */
    public Vector getMapObjectList (List selectionList)
    {
        Vector mapObjectList = null;
        
        // A null list gives a null result, not an empty vector.
        if (selectionList != null)
        {
            mapObjectList = new Vector(selectionList.size());
            Iterator nodeIter = selectionList.iterator();
            while (nodeIter.hasNext())
            {
                Object obj = nodeIter.next();
                // Every element must be a ViewItem. Items that cannot be found are kept only when
                // they are GNetObjects themselves, so the result can be shorter than the input.
                GNetObject convObj = findObjectRecursiveSearch (((ViewItem)obj).getDatabaseItemID(), true);
                
                if (convObj != null)
                {
                    mapObjectList.add(convObj);
                }
                else if (obj instanceof GNetObject) //fall back, just in case its a GNet Object.
                {
                    mapObjectList.add(obj);
                }
            }
            
            return mapObjectList;
        }
        return mapObjectList;        
    }
    
    
    /**
     * Called to enable or disable command for individual view.
     */   
    public void checkCommandState(ClientCommand clientCommand) {}
    
    /** Called by external sources to navigate to an item in this view
     * @param source - object calling for the navigation
     * @param itemID - map item to navigate to
     */
    public void navigateToItem(Object source, Object itemID)
    {
        GNetObject selObj = findObjectRecursiveSearch(itemID, true);
        
        if (selObj != null)
        {
            // Submaps are entered whatever view is active. The second argument is true only when
            // the request came from another map view.
            if (selObj instanceof GSubMap)
            {
                GSubMap newSubmap = (GSubMap)selObj;
                processDoubleClickOnSubmap(newSubmap, (source instanceof MapView));
            }
            else
            {
                //only go to the item if the mapView is active
                if (m_viewDirector.getActiveMapView() == this)
                {
                    // The object is looked up again by its ID through gotoObject's search order.
                    gotoObject(selObj.getDatabaseItemID());
                }
            }
        }
    }
    
    /**Implementation of ServerEventHandler interface
     * @param sev Event object
    */
    public void handleServerEvent(final ServerEvent sev) throws ServerException
    {
        // The event is processed in the worker's construct step, and the canvas is redrawn in its
        // finished step after processing.
        CMSwingWorker worker = new CMSwingWorker()
        {
            public Object construct()
            {
                processHandleServerEvent(sev);
                return null;
            }
            
            public void finished()
            {
                m_canvas.redraw();
            }
        };
        worker.startWorking();
    }

    public void processHandleServerEvent(ServerEvent sev)
    {
        if (sev instanceof MapItemStatusEvent)
        {
            // Status events are applied with category 3, whatever m_currStatusCategory holds.
            updateMapItemStatus((((MapItemStatusEvent)sev).m_mapItemStatus), 3); 
        }
        else if (sev instanceof  MapItemDBInfoChangeEvent)
        {
            // The operation start and end are signalled even when the result reports failure and
            // no change is applied.
            m_viewDirector.signalOpStart(null);
            MapItemDBInfoChangeEvent ev = ((MapItemDBInfoChangeEvent)sev);
            
            if (ev.m_result.opSuccessful())
            {
                updateMapItemDetails(ev.m_changeList);
            }
            m_viewDirector.signalOpEnd();            
        }
    }
    
    protected void buildView() {     
        m_viewComponent = new JPanel();
        // Status code 2 with this message stays until setIsInitialized replaces it.
        m_viewStatus = new StatusModel(2,"Initializing map view...");
        
        m_canvas = new GCanvas();
        m_canvas.setBackground(new Color(255,255,255));
        
        GridBagLayout gridbag = new GridBagLayout();
        m_viewComponent.setLayout(gridbag);
        GridBagConstraints c = new GridBagConstraints();
        // Initial size only. The grid bag layout resizes the canvas to fill cell (0,0).
        m_canvas.setSize(620,280);
        
        c.fill=GridBagConstraints.BOTH;
        c.weightx=1.;
        c.weighty=1.;
        c.gridx=0;
        c.gridy=0;
        c.gridwidth=1;
        c.gridheight=1;
        gridbag.setConstraints(m_canvas,c);
        m_viewComponent.add(m_canvas);
        
        // Value 0, extent 1, range 0..1, so the whole range counts as visible until setScrollbars
        // runs.
        m_vsb.setValues(0,1,0,1);
        
        // The vertical bar in column 1 stretches only vertically. The horizontal bar below the
        // canvas stretches only horizontally, and the corner cell stays empty.
        c.weightx=0.;
        c.weighty=1.;
        c.gridx=1;
        c.gridy=0;
        c.gridwidth=1;
        c.gridheight=1;
        gridbag.setConstraints(m_vsb,c);
        m_viewComponent.add(m_vsb);
        
        m_hsb.setValues(0,1,0,1);
        
        c.weightx=1.;
        c.weighty=0.;
        c.gridx=0;
        c.gridy=1;
        c.gridwidth=1;
        c.gridheight=1;
        gridbag.setConstraints(m_hsb,c);
        m_viewComponent.add(m_hsb);
        m_canvas.setBackground(new Color(255,255,255));
        m_canvas.setForeground(Color.black);
        m_canvas.setObserver(this);
        m_viewComponent.addComponentListener(this);
        m_vsb.addAdjustmentListener(this);
        m_hsb.addAdjustmentListener(this);
        
        // Registers with the frame so Escape can end link creation. prepareForGC removes this
        // listener.
        m_viewDirector.addFrameKeyListener(this);
    }
    
    //===================== Attribute method(s) ============================
    
    /**
     * Method getCanvas.
     * @return GCanvas Method returns the GCanvas.
     */
    public GCanvas getCanvas() { return m_canvas; }
    
    /**
     * Method getTopMap.
     * @return GMap Method returns the topmost GMap.
     */
    public GMap getTopMap() { return m_topGMap; }
    
    /**
     * Method containsSampleMaps.
     * @return boolean true if the top map shown is a sample map.
     */
    public boolean containsSampleMaps() { return m_topGMap != null && m_topGMap.isSample(); }
    
    /**
     * Method getCurrentMap.
     * @return GMap Method returns the current GMap.
     */
    public GMap getCurrentMap() { return m_canvas.getMap(); }
    
    /** Returns true if the top level map is active
     * @return  true if the top level map is active
     */    
    public boolean isTopLevelMapActive()
    {
        boolean topLevelMapActive = false;
        
        if (getCurrentMap() == getTopMap())
        {
            topLevelMapActive = true;
        }
        
        return topLevelMapActive;
    }
    
    /**
     * Method getAllNodes.
     * @return Vector Returns all nodes in a vector.
     */
    public Vector getAllNodes() { return m_topGMap.getAllNodes(); }
     
    
    /**
     * Method getAllLinks.
     * @return Vector : all links in a vector.
     */
    public Vector getAllLinks() { return m_topGMap.getAllLinks(); }
    
    /**
     * Method getSelectedObject.
     * @return GNetObject Method returns the selected GNetObject.
     */
    public GNetObject getSelectedObject() {
        GNetObject selectedObject = null;
        GMap selMap = m_canvas.getSelectedMap();
        if (selMap!=null) {
            if (selMap.size()==1) {
                // One selected item is returned itself. Several are returned as the selection map,
                // so callers may receive a GMap. An empty selection gives null.
                selectedObject = selMap.elementAt(0);
            } else if (selMap.size()>0) {
                selectedObject = selMap;
            }
        }
        return selectedObject;
    }   
    
    /**
     * Method setSelectedObject.
     * Default behavior for setting the selected object.
     *
     * @param selObj GNetObject Object to be selected.
     */
    public void setSelectedObject(GNetObject selObj)
    {
        setSelectedObject(selObj, true, true, true);
    }
    
    /**
     * Method setSelectedObject.
     * Method sets the selected object, and optionally does single or multiple selection,
     * and optionally redraws the graphics.
     *
     * @param selObj GNetObject Object to be selected.
     * @param bResetSel boolean True for a single selection and False for multiple selection.
     * @param bForceRedraw boolean True to force a redraw of graphics.
     * @param bSendEvent boolean Notification to the map view listeners about the selection.
     */
    public void setSelectedObject(GNetObject selObj, boolean bResetSel, boolean bForceRedraw, boolean bSendEvent)
    {
        // check if the selected object is in the current map and visible
        // avoid forcing redraw if not
        if ((selObj instanceof GMap)==false)
        {
            // Objects off the current map or hidden are still selected, but they never force a
            // redraw.
            if ( !m_canvas.onCurrentMap(selObj) || !selObj.isVisible())
                bForceRedraw=false;
            m_canvas.select(selObj, bResetSel,bForceRedraw, bSendEvent);
        }
    } 
   
/**
 * Selects all the objects in the list; an empty list clears the selection.
 */
   private void setSelectedObject(Vector selObjList) {
        // The first element replaces the selection and the rest are added to it. Events are not
        // sent, so a selection that came from listeners is not echoed back to them.
        int firstIndex = 0;
        
        if (selObjList.size() == 0)
        {
            m_canvas.resetSelection(false);
            displaySelectedObjectInfo(false);
        }   
        else
        {
            
            GMap selMap = new GMap(false);
            for (int i=0; i<selObjList.size();i++) 
            {
                GNetObject thisNetObject = (GNetObject)selObjList.elementAt(i);                
                selMap.addElement(thisNetObject);
                boolean resetSel = (i == firstIndex);
                setSelectedObject((GNetObject) selObjList.get(i), resetSel, true, false);
            }            
            displaySelectedObjectInfo(true);
        }       
    }
        
    // =================== View operation method(s) ===================
    /**
     * Method gotoObject.  Calls gotoObject(userData, true)
     * @param userData Description of the Parameter.
     * @return boolean Method returns true if successful.
     * @see gotoObject
     */
    public boolean gotoObject(Object userData) {
        boolean zoomInToSubmap = true;
        return gotoObject(userData, zoomInToSubmap);
    }
    
    /**
     * Method gotoObject.
     * @param userData Description of the Parameter.
     * @param zoomInToSubmap if GSubMap then actually descend it
     *  rather than focus on it
     * @return boolean Method returns true if successful.
     */
    public boolean gotoObject(Object userData, boolean zoomInToSubmap) {
        boolean success = false;
        // Searches the top map, then the current map, then discovered objects. The result is true
        // whenever something is found.
        GNetObject selObj = findTopMapOnly(userData);
        if (selObj==null) {
            selObj = findCurrentMapOnly(userData);
        }
        if (selObj==null) {
            selObj = findDiscoveredObject(userData);
        }
        if (selObj!=null) {
            success = true;
            gotoObject(selObj, zoomInToSubmap);
        }
        return success;
    }
    
    /**
     * Method gotoObject.
     * Navigates the canvas to the object, and sets the selected object.
     * @param selObj GNetObject Object to be selected.
     * @param zoomInToSubmap
     */
    public void gotoObject(GNetObject selObj, boolean zoomInToSubmap) {
        // For an object off the current map, the canvas navigates first. Selection and focus
        // follow, because selecting redraws only objects on the current map.
        if (m_canvas.onCurrentMap(selObj) ) {
            if (selObj instanceof GSubMap) {
                m_canvas.gotoObject(selObj, zoomInToSubmap);
                // Descending into a submap leaves nothing selected. Focusing on it instead selects
                // the submap.
                if (!zoomInToSubmap) {
                    setSelectedObject(selObj);
                    focusObject(selObj);
                }
                m_viewDirector.refreshTitle();
            } else {
                setSelectedObject(selObj);
                focusObject(selObj);
            }
            
        } else {
            m_canvas.gotoObject(selObj, zoomInToSubmap);
            setSelectedObject(selObj);
            focusObject(selObj);
            // After the selection, which getTitle reads.
            m_viewDirector.refreshTitle();
        }
    }
    
    
    /*
     * Sets the initialized flag and resets the view status.
     */
    public void setIsInitialized(boolean isInitialized) {
        // Replaces the status with an empty message, which drops the initializing text set in
        // buildView.
        m_isInitialized=isInitialized;
        m_viewStatus = new StatusModel(1,"");
    }
    
    /*
     * @see NetworkView#getIsInitialized()
     */
    public boolean getIsInitialized() {
        return m_isInitialized;
    }
    
    /*
     * @see NetworkView#getStatus()
     */
    public StatusModel getStatus() {
        return m_viewStatus;
    }
    
    /*
     * @see NetworkView#getTitle()
     */
    public String getTitle() {
        String viewTitle = null;
        if (getCanvas()!=null) {
            GMap topMap = getCanvas().getTopMap();
            GMap currentMap = getCanvas().getMap();
            GNetObject selectedObj = getSelectedObject();
            // Null when the canvas or either map is missing. Inside a submap, a selected submap's
            // name takes precedence over the current map's name.
            if (topMap !=null && currentMap!=null) {
                if (topMap == currentMap) {
                    viewTitle = topMap.getName();
                } else {
                    if (selectedObj!=null && selectedObj instanceof GSubMap) {
                        viewTitle = selectedObj.getName();
                    } else {
                        viewTitle = currentMap.getName();
                    }
                }
            }
        }
        return viewTitle;
    }
    
    /**
     * Method setMap.
     * @param newGMap GMap
     * @see setMap
     */
    public void setMap(GMap newGMap) {
        setMap(newGMap, true);
    }
    
    /**
     * Method setMap.  Sets the new current map.
     * @param newGMap GMap
     * @param displayTopLevel boolean True to display the topmost level.
     * @see setMap
     */
    public void setMap(GMap newGMap, boolean displayTopLevel) {
        // A null map is ignored and the previous map stays. The new map always becomes the top
        // map.
        if (newGMap!=null) {
            this.m_topGMap = newGMap;
            m_canvas.setMap(this.m_topGMap, displayTopLevel);
            if (displayTopLevel) {
                home();
            }            
            setIsInitialized(true);
        }
    }
    
    
    /**
     * Set the map status category
     * @param category int status category
     */
    public void setStatusCategory(int category) {
        setStatusCategory(category, true);
    }
    
    /**
     * Set the map status category
     * @param category int status category
     * @param redraw boolean True to force a redraw
     */
    public void setStatusCategory(int category, boolean redraw) {
        
        // Without a top map, the category is neither applied nor recorded.
        if (this.m_topGMap!=null) {
            this.m_topGMap.setStatusCategory(category);
            if(redraw)
            {
                m_canvas.redraw();  //redraw the graph.
            }
            m_currStatusCategory = category;
        }
    }
    
    /**
     * Method updateMapItemStatus.
     * @param statusVector Vector of status updates
     * @param currentCategory int status category
     */
    public void updateMapItemStatus(Vector statusVector, int currentCategory) {
        GMap topMap = m_canvas.getTopMap();           
        if (topMap !=null)
        {
            topMap.updateMapItemStatus(statusVector, currentCategory);
        }
    }
    
    /**
     * Method print.
     * @param graphics Graphics
     */
    public void print(Graphics graphics) {
        m_canvas.print(graphics);
    }
    
    /**
     * Method print.
     * @param g Graphics
     * @param printBackground boolean whether to print the background
     * @param entireMap boolean whether to print the entire map or view
     */
    public void print(Graphics g, boolean printBackground, boolean entireMap) {
        m_canvas.print(g, printBackground, entireMap);
    }
    
    /**
     * Method zoomIn.
     * @see zoomIn
     */
    public void zoomIn() {
        GNetObject obj=getSelectedObject();
        if (obj == null) {
            m_canvas.zoomIn();
        } else {
            // With a selection, the canvas zooms in on the selected node instead.
            m_canvas.selectedNodeZoomIn();
        }
        setScrollbars();
    }
    
    /**
     * Method zoomOut.
     * @see zoomOut
     */
    public void zoomOut() {
        m_canvas.zoomOut();
        setScrollbars();
    }
    
    /**
     * Method home.
     * @see home
     */
    public void home() {
        m_canvas.home();
        setScrollbars();
    }
    
    /**
     * Method redraw.
     * @see redraw
     */
    public void redraw() {
        GMap cmap = m_canvas.getMap();
        if (cmap!=null) {
            m_canvas.redraw();
        }
    }
    
    /**
     * Method up.
     * @see navUp
     */
    public void up() {
        // navUp returns false at the top level, and then nothing else is updated.
        if (m_canvas.navUp()) {
            setScrollbars();
            checkUpState();
            displaySelectedObjectInfo(false);
            m_viewDirector.refreshTitle();
        }
    }
    
    /**
     * Method down.
     * @param selectPreviousMapObject boolean
     * @see navDown
     */
    public void down(boolean selectPreviousMapObject) {
        GNetObject selectedObject = getSelectedObject();
        // Only acts when a submap is selected and the canvas descends into it. UP is then enabled
        // and DOWN disabled.
        if (selectedObject instanceof GSubMap  && m_canvas.navDown( (GSubMap)selectedObject, selectPreviousMapObject)) {
            setScrollbars();
            
            Command command = m_viewDirector.getClientCommand("UPCOMMAND");
            command.setEnabled(true);
            
            command = m_viewDirector.getClientCommand("DOWNCOMMAND");
            command.setEnabled(false);
            displaySelectedObjectInfo(false);
            m_viewDirector.refreshTitle();
        }
    }
    
   /** Returns the target of follow link operation, null if no valid tgt
    * @param upmap the upward map node
    * @return the target of follow link operation, null if no valid tgt
    */
    private GNetObject getFollowLinkTarget (GUpMap upmap)
    {
        GNetObject tgtNode=null;
        // Only the up-map node's first link is followed, and it must be a GConnMap. The target is
        // the far end of the real link, seen from the node on the current map.
        if (upmap.getNumLinks()>0) {
            GConnMap connmap = (GConnMap)upmap.getLink(0);
            GConnLink realLink = connmap.getActualLink();
            GNode otherNodeOnCurrMap = connmap.getOtherNode(upmap);
            tgtNode = (GNetObject)realLink.getOtherNode(otherNodeOnCurrMap);
        }            
        
        return tgtNode;        
    }
    
    /**Follows a link from a highlevel map
     * @param upmap The upward map to follow    
     */
    public void followLink(GUpMap upmap)
    {    
        GNetObject tgtObj = getFollowLinkTarget(upmap);
        if (tgtObj != null)
        {
            m_canvas.gotoObject(tgtObj);
            setSelectedObject(tgtObj);
            focusObject(tgtObj);
            m_viewDirector.refreshTitle();
        }        
    }
    
    /**
     * Method followLink.
     * Navigates to the target map
     */
    public void followLink() {
        GNetObject selectedObject = getSelectedObject();
        if (selectedObject instanceof GUpMap) {
            GUpMap upmap = (GUpMap)selectedObject;
            followLink(upmap);
        }
        
    }
    
    /**Find an object within a map view using the unique ID
     * @param userData identifier for the object
     * @param recurseAllMaps attempt to find the object in lower level maps
     * @return The found object, null if no object found
     */    
    public GNetObject findObjectRecursiveSearch(Object userData, boolean recurseAllMaps)
    {
        // The current map is searched first, so an item shown in several maps resolves to the
        // instance in view. The top map and all maps follow only when recursion is requested.
        GNetObject selObj = findCurrentMapOnly(userData);
        
        if ( (selObj == null) && recurseAllMaps)
        {
            selObj = findTopMapOnly(userData);
            if (selObj == null)
            {
                selObj = findObject(userData, true);
            }
            
        }
        return selObj;
    }
    
    /**
    * Method findSpecificMapOnly.
    * Finds the object on the specified map only.
    * @param targetData Object key object identifying the object we are looking for.
    * @param submapID the map to search
    * @return GNetObject object found matching the object userData.
    * @see find
    */
    public GNetObject findSpecificMapOnly(Object targetData, DRSubmapID submapID)
    {   
        return m_canvas.findSpecificMapOnly(targetData, submapID);
    }    
    
    /**
     * Method findCurrentMapOnly.
     * Finds the object on the current map only.
     * @param targetData Object Key object identifying the object we are looking for.
     * @return GNetObject Object found matching the object userData.
     * @see find
     */
    public GNetObject findCurrentMapOnly(Object targetData) {
        return m_canvas.findCurrentMapOnly(targetData);
    }
    
    
    /**Finds the object on the top map only
     * @param targetData Object key object identifying the object we are looking for.
     * @return found object on top map
     */
    public GNetObject findTopMapOnly (Object targetData)
    {
        return m_canvas.findTopMapOnly(targetData);    
    }
    
    /**
     * Method findObject.
     * @param targetData Object Key object identifying the object we are looking for.
     * @param searchAllMaps boolean True if we are to search all map levels.
     * @return GNetObject Object found matching the object userData.
     * @see find
     */
    public GNetObject findObject(Object targetData, boolean searchAllMaps) 
    {
        return m_canvas.find(targetData, searchAllMaps);
    }
    
    /**Finds and collects all objects (or their subclasses)
	 * that match the target data.
	 * @param targetData used for comparison.
	 * @return List of the matching objects.
	 */
    public List findAllInstancesOfObject(Object targetData)
    {    
        // Always returns a list, empty when no instance exists. One ID can have instances in
        // several maps.
        Vector allInstances = new Vector();
        m_canvas.find(targetData, allInstances);
        return allInstances;
    }       

    /**
     * Method findDiscoveredObject.
     * @param targetData Object Key object identifying the object we are looking for.
     * @return GNetObject Object found matching the object userData.
     * @see find
     */
    public GNetObject findDiscoveredObject(Object targetData) {
        return m_canvas.findDiscoveredObject(targetData);
    }
    
    /**
     * Method focusObject.
     * @param obj GNetObject Object to focus on.
     */
    public void focusObject(GNetObject obj) {
        // Hidden objects are neither focused nor scrolled to.
        if (obj.isVisible()) {
            m_canvas.focus(obj);
            setScrollbars();
        }
    }
    
    // ================ GCanvasObserver method(s) ===============
    /**
     * Method gcanvasAction.
     * @param gc GCanvas
     * @param ev GCanvasEvent
     */
    public void gcanvasAction(GCanvas gc, GCanvasEvent ev) {
        
        int i;
        
        if (ev.isMouseEvent()) {
            int objectState = ev.getObjectState();
            switch(objectState) 
            {
                // States 9 and 7 go to their own handlers and return, so they never reach mouse
                // processing.
                case GCanvasEvent.MAPBOUNDS_CHANGED:
                    processMapBoundsChangeCanvasEvent(gc, ev);
                    return;
                case GCanvasEvent.MAPSCALEFACTOR_CHANGED:
                    processScaleFactorCanvasEvent(gc, ev);
                    return;
                case GCanvasEvent.DROP_OCCURRED:
                    // A drop is also handled as a mouse event, after the drop itself is processed.
                    processDropEvent((GCanvasDropEvent)ev);
                    // the drop is still processed as a mouse event below
                    break;
                default:
                    break;
            }
            processMouseCanvasEvent(gc, ev);
            
        } else if (ev.isMapItemEvent()) {                    
            // Events flagged as covering all modified items are ignored here.
            if (!ev.isAllModifiedEvents()) {
                // Items are read by index from the event.
                for (i = 0; i < ev.getNumMapItems(); ++i) {
                    int objState = ev.getObjectState(i);
                    GNetObject mapObj = ev.getNetObject(i);
                    // Only state 8 produces a selection notification. A multi-selection map is
                    // flattened into its nodes followed by its links, and each state-8 item fires
                    // its own event.
                    if (objState == GCanvasEvent.MAPSEL_CHANGED) {
                        Vector itemList = new Vector();
                        if (mapObj instanceof GMap) {
                            
                            GMap selectionMap = (GMap) mapObj;
                            
                            for (int mapNodeIndex = 0; mapNodeIndex < selectionMap.getNumNodes(); mapNodeIndex++) {
                                GNode currNode = selectionMap.getNode(mapNodeIndex);
                                itemList.add(currNode);
                            }
                            
                            for (int mapLinkIndex = 0; mapLinkIndex < selectionMap.getNumLinks(); mapLinkIndex++) {
                                GConnLink currLink = selectionMap.getLink(mapLinkIndex);
                                itemList.add(currLink);
                            }
                        } else {
                            itemList.add(mapObj);
                        }
                        
                        m_viewNotifier.fireSelectionChanged(this, itemList);
                    }
                }
            }
        }
    }
    
    /**Process mouse events from the GCanvas
     * Handles dragging, context menus, double clicks and manual link creation,
     * and sets the selection info in the status bar.
     * @param gc GCanvas
     * @param ev GCanvasEvent event to process.
     */
    public void processMouseCanvasEvent(GCanvas gc, GCanvasEvent ev) {
        int mouseButton = ev.getMouseButton();
        int mouseAction    = ev.getMouseAction();
        int objectState   = ev.getObjectState();
        int clickCount    = ev.getClickCount();
        
        // Branch order matters: the first matching test wins. A release in state 6 only marks the
        // map for saving and updates manual positioning.
        if ( (mouseAction == GCanvasEvent.MOUSE_BUTTON_RELEASE) && (objectState == GCanvasEvent.MAPITEM_MOVED) ) {
            
            setSaveRequired(true);
            
            updateManualPositioningSetting();
        } else if ((mouseAction == GCanvasEvent.MOUSE_BUTTON_RELEASE) && (mouseButton == GCanvasEvent.RIGHT_MOUSE_BUTTON)) { // context menu
            Vector allNodes;
            if (objectState == GCanvasEvent.SELECTION_UPDATE) {
                displaySelectedObjectInfo(true);
                // The selection is listed without expanding submaps, and the director gets a null
                // list when the click was not on a selected object.
                allNodes = createCmdSelObjList( getSelectedObject(), false, null);
                if (allNodes != null && allNodes.size() > 0)
                {
                    displaySelectedObjectInfo(true);
                }
            } else {
                displaySelectedObjectInfo(false);
                allNodes = null;
            }
            m_viewDirector.fireMenuForItem(allNodes, ev.getMouseEvent());
        } else   if (clickCount > 1 && ev.getNetObject() != null && mouseButton == GCanvasEvent.LEFT_MOUSE_BUTTON) { //double click
            if (mouseAction == GCanvasEvent.MOUSE_BUTTON_RELEASE) {
                if (ev.getNetObject() instanceof GSubMap) {
                   processDoubleClickOnSubmap((GSubMap)ev.getNetObject(), true);
                }  else if (ev.getNetObject() instanceof GUpMap) {
                    followLink((GUpMap) ev.getNetObject());
                    displaySelectedObjectInfo(false);
                }  else if (ev.getNetObject() instanceof GBTDevice) {
                    m_viewDirector.launchDeviceManagementCommand();
                }
            }
        } else if ( (mouseAction != GCanvasEvent.MOUSE_BUTTON_PRESS) || (objectState != GCanvasEvent.SELECTION_UPDATE) ) { //single click
            if ( (mouseAction == GCanvasEvent.MOUSE_BUTTON_RELEASE) && (objectState == GCanvasEvent.SELECTION_UPDATE) ) {
                displaySelectedObjectInfo(true); // for selection;
            }  else if ((mouseAction == GCanvasEvent.MOUSE_BUTTON_RELEASE) && (objectState == GCanvasEvent.LINKPAIR_SELECTED)) {
                // In state 2 the event carries a map holding the two chosen nodes at index 0 and
                // 1. Picking the same node twice is refused with a beep.
                GMap addMap = (GMap) ev.getNetObject();
                GNode node1 = addMap.getNode(0);
                GNode node2 = addMap.getNode(1);
                if (! node1.equals(node2)) {
                    m_viewDirector.addLink(addMap);
                    displayStatusMsg("Link created: Select another node");
                }  else {
                    displayStatusMsg("You must select two different nodes: Select a new first node");
                    App.GetInstance().beep();
                }
            } else if  ((mouseAction == GCanvasEvent.MOUSE_BUTTON_PRESS) && (objectState == GCanvasEvent.IN_LINK_CREATION)) {
                GMap addMap = (GMap) ev.getNetObject();
                String msgStr = "";
                boolean beep=false;
                if (addMap != null) {
                    msgStr = "Select second Node";
                } else {
                    msgStr = "Select a valid node";
                    beep = true;
                }
                displayStatusMsg(msgStr);
                if (beep) {
                    App appObj = App.GetInstance();
                    appObj.beep();
                }
            } else if  ((mouseAction == GCanvasEvent.MOUSE_BUTTON_RELEASE) && (objectState == GCanvasEvent.IN_LINK_CREATION)) {
                String msgStr = "A valid node was not selected: Select a new first node";
                displayStatusMsg(msgStr);
                App appObj = App.GetInstance();
                appObj.beep();
            }
        }
    }
    
    
    /** Handles a double-click on a submap
     * @param submap to double click on
     * @param selectPreviousMapObject used for down operation
     */
    public void processDoubleClickOnSubmap (GSubMap submap, boolean selectPreviousMapObject)
    {
        // Only discovered submaps are entered. For the others the user is asked, and a dialog
        // result of 0 starts the discovery wizard command with a null argument.
        if (submap.getDiscovered()) {
            down(selectPreviousMapObject);
        } else {
            String msg = m_resources.getString("IDS_MSG_UNDISCOVEREDSUBNET");
            int result = OptionPane.showConfirmDialog(this.m_viewDirector.getContainingFrame(),msg,OptionPane.YES_NO_OPTION, OptionPane.WARNING_MESSAGE);
            // Any other result leaves the submap closed and undiscovered.
            if (result == OptionPane.YES_OPTION) {
                Command discoCmd= m_viewDirector.getClientCommand("DISCOWIZARDCOMMAND");
                discoCmd.execute(null);
            }
        }
    }
    
    /**
     * Method processScaleFactorCanvasEvent.
     * @param gc GCanvas
     * @param ev  GCanvasEvent event to process.
     */
    public void processScaleFactorCanvasEvent(GCanvas gc, GCanvasEvent ev) {
        checkZoomState();
    }
    
    /**
     * Method processMapBoundsChangeCanvasEvent.
     * @param gc GCanvas
     * @param ev GCanvasEvent event to process.
     */
    public void processMapBoundsChangeCanvasEvent(GCanvas gc, GCanvasEvent ev) {
        updateMapBounds();
    }
    
    /**
     * Method makeSubmap
     * @param name String - name of map that will be placed in the canvas.
     * @param userData Object
     * @return GSubMap - newly created submap as a GSubmap object.
     */
    public GSubMap makeSubmap(String name, DRItemID userData)
    {
        GSubMap newSubmap = m_canvas.createSubmap(name, userData);
        
        if(newSubmap != null)
        {
            displaySelectedObjectInfo(false);
            // The new submap's map status is derived before the redraw.
            newSubmap.getMap().deriveStatus (true);
        }
        m_canvas.redraw();
        
        return newSubmap;
    }
    
    /** Builds a flattened version of the object list -- with
     * any composite objects (eg. submaps) expanded
     * with the constituent nodes; similar logic for
     * include links
     * @param selObj object to expand, object can be any entity in node
     * @param includeRouterLinks boolean True for router node links.
     * @param includeOtherLinks boolean True to include other links if the link is not a router link.
     * @return Vector containing the expanded objects.
     */
    private Vector createSubMapCmdObjList(GSubMap selObj, boolean includeRouterLinks, boolean includeOtherLinks) 
    {
        Vector selList = new Vector();
        GMap map = selObj.getMap();
        if (map != null) 
        {
            GNode node;
            for (int i=0; i<map.getNumNodes();i++) 
            {
                node=map.getNode(i);
                if (map.getNode(i) instanceof GBTSubnet)
                {
                    GMap submapMap = ((GSubMap)node).getMap();
                    // Only subnets whose map is below this map are descended into, which keeps the
                    // recursion from climbing back up the hierarchy.
                    if (map.isHigherLevelThan(submapMap) )
                    {
                        Vector list=createSubMapCmdObjList((GSubMap)node,(includeRouterLinks), (includeOtherLinks));
                        Iterator iter=list.iterator();
                        while ( iter.hasNext() ) 
                        {
                            selList.add(iter.next());
                        }                
                    }
                }
                else 
                {
                    // Other nodes are expanded through createCmdSelObjList with submap expansion
                    // on, so nested submaps are expanded there too.
                    Vector list=createCmdSelObjList(node, true, includeRouterLinks, includeOtherLinks, null);
                    Iterator iter=list.iterator();
                    while ( iter.hasNext() ) 
                    {
                        selList.add(iter.next());
                    }
                }
            }
            if (includeRouterLinks || includeOtherLinks) 
            {
                GConnLink link;
                for (int i=0; i<map.getNumLinks();i++) 
                {
                    link=map.getLink(i);
                    // Links without a database ID are skipped. Propagating links need the router
                    // flag, and any other link is kept only when neither end is a routing device.
                    if (link.getDatabaseItemID() != null) 
                    {
                        if ( includeRouterLinks && link.shouldPropogate()) 
                        {
                            selList.addElement(link);
                        }
                        else if ( includeOtherLinks)
                        {
                            if ( !isRouter(link.getNode1())&& !isRouter(link.getNode2())) 
                            {
                                selList.addElement(link);
                            }
                        }
                    }                
                }
            }
        }
        return selList;
    }
    
     /**Determines if a node is a routing Device 
      * @param node GNode to inspect
      * @return true if node is a routing node, false otherwise
      */    
     private boolean isRouter(GNode node) 
     {
         // Anything that is not a GDevice never counts as a router.
         if (node instanceof GDevice) 
         {
           return ((GDevice)node).isRouting();
         }
         return false;
     }    
     
     
     /** Create command list with policy on expanding submaps
      * @param selObj the object to translate
      * @param expandSubMaps - flag to expand all low level maps from a high level map
      * @param topLevelItems - optional parameter. If provided, will be filled with 
      *                        a list of top-level items. Can be null.
      * @return Vector populated with the matched objects.
      */
     public Vector createCmdSelObjList(Object selObj, boolean expandSubMaps,
				       List topLevelItems)
     {
         return createCmdSelObjList(selObj, expandSubMaps, false, false, topLevelItems);
     }
      

     /** Create command list with policy on expanding submaps
      * @param selObj the object to translate
      * @param expandSubMaps - flag to expand all low level maps from a high level map
      * @param includeLinksToRouter boolean for conditional processing.
      * @param includeOtherLinks boolean for conditional processing.
      * @param topLevelItems - optional parameter. If provided, will be filled with 
      *                        a list of top-level items. Can be null.
      * @return Vector populated with the matched objects.
      */
     public Vector createCmdSelObjList(Object selObj, boolean expandSubMaps,
				       boolean includeLinksToRouter, boolean includeOtherLinks,
                                       List topLevelItems)
     {
        GConnLink link;
        GNode node;


	Vector fullList = new Vector();
        Vector selList = new Vector();

        if(selObj != null) 
        {
            if (selObj instanceof GMap) 
            {
                GMap selMap = (GMap)selObj;
                for (int i=0; i<selMap.getNumNodes();i++) 
                {
                    node = selMap.getNode(i);
                    // A discovered submap node contributes both its expanded contents to the full
                    // list and itself to the top-level list.
                    if ((node instanceof GSubMap) && expandSubMaps) // expand submap entries
                    {
                        if(((GSubMap)node).getDiscovered()) 
                        {
                            Vector subList=createSubMapCmdObjList((GSubMap)(node), (includeLinksToRouter), (includeOtherLinks));
                            Iterator iter=subList.iterator();
                            while ( iter.hasNext() ) 
                            {
                                fullList.add(iter.next());
                            }                
                        }
                    }

                    // Wireless client clouds are never listed. Links touching them are dropped
                    // below as well.
                    if( !isWirelessClientCloud(node))
                    {
                        selList.add(node);
                    }
                }

                for (int j=0; j<selMap.getNumLinks();j++) 
                {
                    link = selMap.getLink(j);
                    if ( (link instanceof GConnMap) ) 
                    {
                        // Connectors are replaced by the real link or links they stand for.
                        convertGConnMap (selList, (GConnMap)link);
                    } 
                    else 
                    {
                        if ((link.getDatabaseItemID() != null) && !isInvalidLink(link))
                        {
                            selList.add(link);
                        }

                    }
                }
            }
            else if ( selObj instanceof GConnMap )
            {
                //Convert the GConnMap into the "actual" link
                convertGConnMap (selList, (GConnMap)selObj);
            }
            else if ( (selObj instanceof GSubMap) && expandSubMaps) 
            {
                //Translate the submap into it's constituent objects
                if(((GSubMap)selObj).getDiscovered()) 
                {

                    Vector subList=createSubMapCmdObjList((GSubMap)selObj, (includeLinksToRouter), (includeOtherLinks));
                    Iterator iter=subList.iterator();
                    while ( iter.hasNext() ) 
                    {
                        fullList.add (iter.next());
                    }
                }

                // A submap is listed itself even when it is undiscovered and its contents are not
                // expanded.
                selList.addElement(selObj);
            }
            else if (selObj instanceof GNetObject && isValidSelection(selObj)) 
            {
                //plain generic map object in the list
                selList.add(selObj);
            }                     
        }

	// When the caller passes a list, the top-level items are moved into it and the returned list
	// holds only the expanded contents.
	if (topLevelItems != null) 
        {
	    // move the top-level items into the caller's list
	    for (Iterator iter = selList.iterator(); iter.hasNext();) 
            {
                topLevelItems.add(iter.next());
                iter.remove();
	    }
	}

        // In the result, expanded contents come before the top-level items.
        Iterator iter=selList.iterator();
        while ( iter.hasNext() ) 
        {
            fullList.add(iter.next());
        }

        return fullList;
    }
    
    protected void convertGConnMap (Vector selList, GConnMap selConnMap)
    {
        // An aggregate adds its own real link plus the real link of each aggregated connector. The
        // same link can therefore appear more than once.
        if (selConnMap.isAggregateConnMap())
        {
            
            selList.addElement(selConnMap.getActualLink());
            GConnMap currAggConnMap = null;
            Vector connmapList = selConnMap.getAggregatedConnMaps();
            for (int i = 0; i < connmapList.size(); i++)
            {
                currAggConnMap = (GConnMap)connmapList.elementAt(i);
                selList.addElement(currAggConnMap.getActualLink());
            }            
        }
        else
        {                                      
            selList.addElement(selConnMap.getActualLink());
        }                
    }
    
    
      /**Shows or restores the selected object's status in the status bar
       */
    protected void displaySelectedObjectInfo(boolean display) 
    {
        GNetObject selectedObject = getSelectedObject();

        // With no selection the status bar is blanked through displayStatusMsg, and nothing is
        // restored even when display is false.
        if(selectedObject == null)
        {
            displayStatusMsg("");
            return;
        }

        if(display) 
        {
            // The status shown before the selection is saved only once, so repeated calls do not
            // overwrite it with a selection message.
            if (m_viewStatusDuringSelection == null)
            {
                m_viewStatusDuringSelection = m_viewStatus;
            }

            String objectDescr = getStatusBarStringForSelectedObject(selectedObject);
            //status coloring for this object
            m_viewStatus = new StatusModel(selectedObject.getCurrentStatusValue(),objectDescr);
        } 
        else if(m_viewStatusDuringSelection != null)
        {
            // restore previous viewMessage only if it was stored...
            m_viewStatus = m_viewStatusDuringSelection;
            // Restoring clears the saved status, so the next selection saves afresh.
            m_viewStatusDuringSelection = null;
        }

        m_viewDirector.updateStatus (m_viewStatus);
    }
    
    /**Reset the Status Bar for this panel
     * @param msg to display
     */
    protected void displayStatusMsg(String msg)
    {
        // Messages save the prior status in the same slot as selections, so
        // displaySelectedObjectInfo(false) restores whatever was shown before the first message.
        if (m_viewStatusDuringSelection == null)
        {
            m_viewStatusDuringSelection = m_viewStatus;
        }
        
        // display the status
        m_viewStatus = new StatusModel(1, msg);
        m_viewDirector.updateStatus(m_viewStatus);
    }
    
   /** Derives the status message for the current object for the status bar
    *  @param selectedObject the object to process
    *  @return the status bar string for the object
    **/
    protected String getStatusBarStringForSelectedObject(GNetObject selectedObject)
    {           
        String statusString="";
        if(selectedObject.isVisible()) 
        {
            statusString = m_resources.getString("IDS_MSG_SELECTED");
            // The resource pattern receives the object's description as its {0} argument.
            statusString = MessageFormat.format(statusString, new String[]{selectedObject.getDescription()});
        } 
        else 
        {
            statusString = m_resources.getString("IDS_MSG_SELECTED_NOT_VISIBLE");
            statusString = MessageFormat.format(statusString, new String[]{selectedObject.getDescription()});
        }
        
        return statusString;
    }    

    //===================== Helper method(s) ============================
    /**
     * Method checkUpState.
     */
    private void checkUpState() {
        Command command = this.m_viewDirector.getClientCommand("UPCOMMAND");
        // UP is enabled exactly when the canvas is below the top level.
        boolean cmdState = (!m_canvas.atTopLevel());
        command.setEnabled(cmdState);
    }
    
    /** Puts the canvas in a mode where users can manually add links
     * @param inCreateLinkMode True to use user created link.
     */
    public void setManualLinkCreationMode(boolean inCreateLinkMode)
    {
       int mouseMode=0;
        
        if (inCreateLinkMode)
        {
            // Mouse mode 5 is used while creating links, and 1 restores the normal mode.
            mouseMode = GCanvasMouseHandler.CreateLinkMode;
            displayStatusMsg("Select first node");
        }
        else //toggling off
        {
            mouseMode = GCanvasMouseHandler.SelectMode;
            displayStatusMsg("");
        }
        m_canvas.setMouseMode(mouseMode);
        m_inLinkCreateMode = inCreateLinkMode;        
    }
    
    /**KeyListener event listener -- not used
     * @param e key pressed event
     */
    public void keyPressed(KeyEvent e) 
    {        
    }
    
    /**KeyListener event listener for the escape key
     * @param e key released event
     */    
    public void keyReleased(KeyEvent e) 
    {
        // Escape always turns link creation off and blanks the status message, even when the mode
        // was not on.
        if( e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            setManualLinkCreationMode(false);
        }
    }
    
    
    /**Listener for key event -- not implemented
     * @param e Key event
     */    
    public void keyTyped(KeyEvent e) 
    {
    }
    
    // ============================== Methods specific to the map panel =======================================    
    
    /**  Method showEndStations.
     * Shows the end stations in all the maps
     * @param showEndStations true to show endstations.
     * @param   bRedraw boolean True to update.
     */
    public void showEndStations(boolean showEndStations, boolean bRedraw)
    {
        m_canvas.displayNodes(getTopMap(),5, showEndStations);
        updateMapBounds();
        
        if (bRedraw) m_canvas.redraw();           
        
        //refresh
        setSaveRequired(true);
    }
    
    /**  Method showVPNTunnels.
     *  @param   showVPNTunnels   boolean True for VPN tunnels.
     *  @param   bFilter          boolean True for using key filters.
     *  @param   bRedraw boolean True to update.
     */
    public void showVPNTunnels(boolean showVPNTunnels, boolean bFilter, boolean bRedraw)
    {
        m_canvas.displayVPNTunnels(getTopMap(), showVPNTunnels, bFilter);   
        if (bRedraw) m_canvas.redraw(); 
        //refresh
        setSaveRequired(true);        
    }
    
    /**  Method showWANLinks.
     *  @param   showWanLinks       boolean True for WAN links.
     *  @param   bRedraw            boolean True to update.
     *
     */
    public void showWANLinks(boolean showWanLinks, boolean bRedraw)
    {
        m_canvas.displayWANLinks(getTopMap(), showWanLinks);        
        if (bRedraw) m_canvas.redraw();        
        
        //refresh
        setSaveRequired(true);                
    }
    
    /**Hide and show undiscovered subnets
     * @param showUndiscoveredSubnets boolean True to display undiscovered subnets.
     * @param   bRedraw boolean True to update.
     *
     */
    public void showUndiscoveredSubnets(boolean showUndiscoveredSubnets, boolean bRedraw)
    {
        m_canvas.displayUndiscoveredSubnets(getTopMap(), showUndiscoveredSubnets);
        updateMapBounds();
        if (bRedraw) m_canvas.redraw();
        setSaveRequired(true);
    }   
    
    /**Prepare for relayout of current map
     */
    public void beginRelayoutCurrMap()
    {
        m_canvas.beginRelayoutCurrMap();
    }    
    
    /**Relayout current map complete
     */
    public void endRelayoutCurrMap()
    {
        m_canvas.endRelayoutCurrMap();
        setScrollbars();        
    }    
    
    /**  Method showLinkDuplexSymbols.
     *  @param    showSymbols   boolean True to display symbols.
     *  @param      bRedraw boolean True to update.
     */
    public void showLinkDuplexSymbols(boolean showSymbols, boolean bRedraw)
    {
        updateLinkAttrs(1, showSymbols, bRedraw);
    }
    
    /**  Method showLinkTrunkSymbols.
     *  @param    showSymbols   boolean True to display symbols.
     *@param      bRedraw boolean True to update.
     */    
    public void showLinkTrunkSymbols(boolean showSymbols, boolean bRedraw)
    {
        updateLinkAttrs(4, showSymbols, bRedraw);        
    }
    
    /** Method showLinkResilienceSymbols.
     *  @param    showSymbols   boolean True to display symbols.
     *  @param      bRedraw boolean True to update.
     */
    public void showLinkResilienceSymbols(boolean showSymbols, boolean bRedraw)
    {
        updateLinkAttrs(2, showSymbols, bRedraw); 
    }
    /**
     * @param attrType int
     * @param bShow boolean
     * @param   bRedraw boolean True to update.
     */
    private void updateLinkAttrs(int attrType, boolean bShow, boolean bRedraw) 
    {
        m_canvas.setLinkAttrs(attrType, bShow, bRedraw);
        setSaveRequired(true);
    }
    
    /** Method showBackgroundImages.
     * Shows the background images in all the maps.
     * @param   showBackgroundImage   boolean True to display background images.
     * @param   redraw boolean True to display a Redraw.
     */
    public void showBackgroundImages(boolean showBackgroundImage, boolean redraw)
    {        
        m_canvas.setShowBackgroundImages(showBackgroundImage, redraw);
        setSaveRequired(true);
    }    
    
    /** Returns true if there is a filtered view in progress
     * @return true if there is a filtered view in progress
     */
    public boolean isFilteredViewInProgress()
    {
        boolean isFiltered = false;
        
        // Counts registered suppliers, enabled or not.
        if (m_filterSupplierList.size() > 0)
        {
            isFiltered = true;
        }
        
        return isFiltered;        
    }
    
    /**Add a key supplier to the collection
     * @param supplier - list supply for map filtering
     */
    public void addFilteredViewSupplier(FilteredViewSupplier supplier)
    {
        m_filterSupplierList.add(supplier);
    }
    
    /**Remove a key supplier from the collection
     * @param supplier - list supplier for map filtering
     */
    public void removeFilteredViewSupplier(FilteredViewSupplier supplier)
    {
        m_filterSupplierList.remove(supplier);
    }
    
    
    /** Returns the items supplied by all the enabled suppliers
     * as a set, which eliminates duplicates
     * @return the items common to all enabled suppliers, null if no
     * supplier is filtering
     */
    private Set buildFilteredItemList()
    {
        // The union pass only supplies a starting set, and the intersection pass then leaves the
        // items present in every enabled supplier's list. For example, enabled lists {1,2,3} and
        // {2,3,4} give the union {1,2,3,4} and finally {2,3}.
        boolean filteringActive = false;
        HashSet itemSet = new HashSet();
        
        // Phase one, generate the union for list from all listeners
        Iterator supplierIter = m_filterSupplierList.iterator();
        while (supplierIter.hasNext())
        {
            FilteredViewSupplier supplier = (FilteredViewSupplier)supplierIter.next();
            
            if (supplier.isFilteringEnabled())
            {
                filteringActive = true;
                Vector itemList = supplier.getItemList();
                itemSet.addAll(itemList);
            }
        }
        
        if (filteringActive) //at least one supplier active
        {
            //Phase 2 - deselect entries according to filtering listeners
            supplierIter = m_filterSupplierList.iterator();
            while (supplierIter.hasNext())
            {
                FilteredViewSupplier supplier = (FilteredViewSupplier)supplierIter.next();
                
                if (supplier.isFilteringEnabled() )
                {
                    Vector itemList = supplier.getItemList();
                    itemSet.retainAll(itemList);
                }
            }                    
        }
        else
        {
            // Null, not an empty set, means no supplier is filtering. An empty set means the
            // enabled suppliers share no item.
            itemSet = null;
        }
        
        return itemSet;        
    }
    
    /** Filter the view to display only selected nodes. This method is called
     * to restore the filtered view
     */
    public void filterView()
    {
        //Build the filtered list
        Set filteredSet = buildFilteredItemList();
        
        
        //the canvas takes a Vector
        m_canvas.filterView(new Vector(filteredSet));
    }
    
    /** Ends the filtered view; re-applies the filter if any supplier
     *  is still filtering
     */
    public void endFilteredView()
    {
        boolean mapFilterOngoing = false;
        
        // check all listeners for one still filtering
        Iterator supplierIter = m_filterSupplierList.iterator();
        while (supplierIter.hasNext())
        {
            FilteredViewSupplier supplier = (FilteredViewSupplier)supplierIter.next();
            
            if (supplier.isFilteringEnabled())
            {
                mapFilterOngoing = true;
                break;
            }
        }        
        
        // The canvas filter is always cleared first, then rebuilt from the suppliers still
        // enabled. Turning off one supplier therefore leaves the intersection of the others.
        m_canvas.endFilteredView();
        
        if (mapFilterOngoing)
        {
            filterView();
        }        
    }
    
    /** Relayout the map toplogy around a selected node
     * @param itemData Map item to relayout around
     */
    public void relayoutAroundItem(Object itemData)
    {
        GNetObject selNode = findObject(itemData, false);
        if (selNode != null)
        {
            // The search covers the current map only.
            m_canvas.relayoutAroundNode( selNode);
        }        
    }
    
    /**
     * Method selectAll.
     * @param selLinks boolean True to select links
     * @see selectAll
     */
    public void selectAll(boolean selLinks) {
        m_canvas.selectAll(selLinks);
    }
    
    /**Select all nodes that are designated as "core" nodes
     * @param coreNodeList A list of core nodes
     */
    public void selectCoreNodes(Vector coreNodeList)
    {
        m_canvas.selectCoreNodes(m_canvas.getTopMap(), coreNodeList, true);
        m_canvas.redraw();        
    }
    
    /**Enables or disables zoom in
     * based on the current scale factor
     */
    protected void checkZoomState()
    {
        // Deferred with invokeLater so the command and the zoom box are updated on the event
        // thread. At a scale of 1000 or more, both ways of zooming in are disabled.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                float currScaleFactor = m_canvas.getScaleFactor();
                boolean zoomInEnable=true;
          
                if(currScaleFactor >= MAX_ZOOM_SCALEFACTOR)
                {
                     zoomInEnable = false;
                 }
                Command zoomInCmd = m_viewDirector.getClientCommand("ZOOMINCOMMAND");
                zoomInCmd.setEnabled(zoomInEnable);
                m_canvas.enableZoomBoxZoom(zoomInEnable);
             }
         });
    }    
    
    /**Update a view with a new map and force a reset of the relevant attributes
     * The map becomes the new top map as well.
     * @param newMap the new graphical map view
     */    
    protected void updateView(GMap newMap)
    {        
        // setMap is told not to go home here, because home() runs below after the category reset.
        setMap(newMap, false);
        setStatusCategory(3, false);
        home();
        m_viewDirector.refreshTitle();
    }
    
    /**
     * Perform View-specific garbage collecting
     */
    public void prepareForGC()
    {
        // Undoes what the constructor set up. After this the view no longer receives key, database
        // or status events.
        GBTDevice.getGifFactory().flush();
        m_viewDirector.removeFrameKeyListener(this);
                
        removeRegistrationAsDatabaseChangeSinkHandler();        
 
        try
        {
            // A failure to deregister is ignored, as registration failures are.
            m_initMonitoringSrvCmd.deregisterStatusEventHandler(this);
        }
        catch(ServerException e) 
        {
        }
    }
    
    /**
     * Method selectAll.
     * @see selectAll
     */
    public void selectAll()
    {
        selectAll(true);
    }
    
    
    /** Clear all the stored view details.
     */
    public void clearStoredViewDetails()
    {
        m_canvas.clearStoredViewDetails();
    }
    
    /**Test the selected object against valid/invalid selection state
     * @param selObj the object to test
     * @return true if selection is valid; false otherwise
     */    
    private boolean isValidSelection(Object selObj)
    {
        boolean ret = true;
        
        if (selObj instanceof GBTCloud)
        {
            if (((GBTCloud)selObj).isWirelessClientsCloud())
            {
                ret = false;
            }
        }
        else if (selObj instanceof GConnP2P)
        {
            if (isInvalidLink((GConnP2P)selObj))
            {
                ret = false;
            }
        }                        
        
        return ret;        
    }
    
    /**Returns true if the link connects to a wireless client cloud
     * @param link target link object
     * @return true if link is invalid, false otherwise
     */
    private boolean isInvalidLink(GConnLink link)
    {
        return (isWirelessClientCloud(link.getNode1()) || isWirelessClientCloud(link.getNode2()));
    }
    
    /**Return true if the object is a Wireless client cloud
     * @param selObj  object to test
     * @return true if the object is a Wireless client cloud
     * false otherwise
     */
    
    private boolean isWirelessClientCloud(Object selObj)    
    {
        try
        {
            // A null or non-cloud argument makes the cast throw. That is caught here and reported
            // as false.
            return(((GBTCloud)selObj).isWirelessClientsCloud());
        }
        catch (Exception e)
        {
        }
        return false;
    }
    
    /**Get the status for the items found in this map view
     * @param itemIdHash identifying data of the items
     * @return map of item ID to status for the items found
     */      
    public HashMap getItemStatus(Hashtable itemIdHash)
    {
        Vector foundItems = new Vector();
        HashMap statusMap;
        
        //collect all the occurances of this device in *THIS* view
        
        getTopMap().findAll(itemIdHash, foundItems);
        
        // Keys are the database IDs of the objects found. When an ID has several instances, the
        // status of the last one found is kept.
        statusMap = new HashMap(itemIdHash.size());        
        
        for (int i=0; i < foundItems.size(); i++)
        {
            GNetObject mapObject = (GNetObject)foundItems.get(i);            
            //Nb : maintain the original ID but return the true
            // status of the item for this view;
            statusMap.put(mapObject.getDatabaseItemID(),
						  new Integer(mapObject.getCurrentStatusValue()));            
        }
        
        return statusMap;
    }
    
    
    // ================ AdjustmentListener method(s) ===============
    /*
     * Adjusts horizontal and vertical view.
     * @param event the scrollbar adjustment.
     */
     public void adjustmentValueChanged(AdjustmentEvent event) {
        // Set only while setScrollbars writes the bars, so the events it triggers do not
        // reposition the view.
        if (m_ignoreScrollEvents) { return; }
        BoundRect viewRect = m_canvas.getViewRect();
        BoundRect maxRect = m_canvas.getMaxRect();
        float val = event.getValue();
        Object source = event.getSource();
        if (source==m_vsb) {
            
            float h = viewRect.height();
            
            // This is the inverse of setScrollbars. For example, a value of 2500 in a map with
            // max.y 100 and height 100 puts the view top at 75. The view height is then kept by
            // placing min.y at max.y - h.
            viewRect.max.y = maxRect.max.y - (val/m_scrollMax)*maxRect.height();
            viewRect.min.y = viewRect.max.y - h;
            // The canvas may reshape the rectangle to its aspect ratio. The max rect and the
            // transform are then recomputed from the corrected rectangle before drawing.
            m_canvas.correctAspectRatio(viewRect);
            
            m_canvas.adjustMaxRect();
            m_canvas.calcTrans();
            m_canvas.redraw();
        } else if (source==m_hsb) {
            float w = viewRect.width();
            
            // The view width is kept, so a value of 2500 in a map spanning x 0..200 puts min.x at
            // 50 and max.x at 50 + w.
            viewRect.min.x = maxRect.min.x + (val/m_scrollMax)*maxRect.width();
            viewRect.max.x = viewRect.min.x + w;
            m_canvas.correctAspectRatio(viewRect);
            
            m_canvas.adjustMaxRect();
            m_canvas.calcTrans();
            m_canvas.redraw();
        }
    }
    
    // ================ ComponentListener method(s) ===============
    /*
     * Resets the scrollbars.
     */    
    public void componentResized(ComponentEvent e) {
        setScrollbars();
    }
    
    /*
     * Not implemented.
     */
    public void componentMoved(ComponentEvent e) {}
    
    /*
     * Not implemented.
     */
    public void componentShown(ComponentEvent e) {}
    
    /*
     * Not implemented.
     */
    public void componentHidden(ComponentEvent e) {}
    
    /*
     * Method setScrollbars.
     */
    public void setScrollbars() {
        // setValues on the bars fires adjustment events. This flag makes adjustmentValueChanged
        // ignore them, so a value truncated to int here is not fed back to move the view. Every
        // path out of this method must clear the flag again.
        m_ignoreScrollEvents=true;
        BoundRect viewRect = m_canvas.getViewRect();
        BoundRect maxRect = m_canvas.getMaxRect();
        
        // Maps the view's share of the map height onto the fixed 0..10000 scrollbar range. For
        // example, a view 25 high in a map 100 high gives a thumb of 2500, a block step of 1250
        // and a unit step of 250.
        float page = viewRect.height() / maxRect.height() * m_scrollMax;
        
        // The vertical bar counts down from the map's top edge, max.y, so a value of 0 means the
        // view's top is at the map's top. For example, map max.y 100, view max.y 75 and map height
        // 100 give a value of 2500.
        float val =  ( (maxRect.max.y - viewRect.max.y) / maxRect.height()) * m_scrollMax ;
        float min = m_scrollMin;
        float max = m_scrollMax;
        
        m_vsb.setValues((int)val, (int)page, (int)min, (int)max);
        m_vsb.setBlockIncrement((int)page/2);
        m_vsb.setUnitIncrement((int)page/10);
        
        page = viewRect.width() / maxRect.width() * m_scrollMax;
        // The horizontal bar counts from the map's left edge. For example, a map spanning x 0..200
        // with the view's min.x at 50 gives a value of 2500.
        val = ( (viewRect.min.x - maxRect.min.x) / maxRect.width() ) * m_scrollMax;
        
        min = m_scrollMin;
        max = m_scrollMax;
        
        m_hsb.setValues((int)val, (int)page, (int)min, (int)max);
        
        m_hsb.setBlockIncrement((int)page/2);
        m_hsb.setUnitIncrement((int)page/10);
        
        m_ignoreScrollEvents=false;
    }
    
    /**
     * Method geometryChange updates the scrollbars when the geometry changes.
     * @param gc GCanvas
     */
    public void geometryChange(GCanvas gc) {
        setScrollbars();
    }
    
    /**
     * Method updateMapBounds.
     */
    public void updateMapBounds() {
        // The scroll bounds are reset to the map before the bars are recomputed from them.
        m_canvas.setScrollBoundsToMap();
        setScrollbars();
    }
    
    // ======================== MapItemDetailsChangeListener method(s)=====================
    
    /**
     * Updates the details for all map items and links
	 * @param changeVector list of MapItemDetailsChange
     */
    private void updateMapItemDetails(Vector changeVector)
    {
        if (s_logger.isEnabledFor(Level.INFO))
        {
            // An empty list is only logged, and at INFO level only. The loop below then does
            // nothing.
            if (changeVector.size() == 0)
            {                        
                s_logger.log(Level.INFO, "Empty list of changes received, invalid event from the database");
                
            }
        }
        
        for (int i = 0; i < changeVector.size(); i++)
        {
            MapItemDetailsChange currChange = (MapItemDetailsChange)(changeVector.get(i));            
            
            // Dispatches on the change type. Types 1 and 4 are both handled as a rename, and
            // unlisted types are ignored.
            switch (currChange.m_changeType)
            {
                case MapItemDetailsChange.NODENAME_CHANGE:
                case MapItemDetailsChange.DISPLAYNAME_CHANGE:
                    handleNodeNameChange(currChange.m_item, (String)currChange.m_changeDetails);
                    break;
                case MapItemDetailsChange.NODESYSOID_CHANGE:
                    // Resolved through the canvas directly, and the result must be a GBTDevice.
                    GBTDevice deviceObj = (GBTDevice)m_canvas.getTargetObject(currChange.m_item);
                    
                    if (deviceObj != null)
                    {
                        SysOidChangeDetails oidChangeInfo = (SysOidChangeDetails)currChange.m_changeDetails;                                                                                                
                        handleSysOidChange(deviceObj, oidChangeInfo);
                    }
                    break;
                case MapItemDetailsChange.LINKINFO_CHANGE:
                    GBTConnP2P linkObj;
                    GNetObject targetObj = getTargetObject(currChange.m_item);
                    if (targetObj != null)
                    {
                        // A connector found for the link ID is resolved to the real link it stands
                        // for before the link info is applied.
                        if (targetObj instanceof GConnMap)
                        {
                            linkObj = (GBTConnP2P)((GConnMap)targetObj).getActualLink();
                        }
                        else
                        {
                            linkObj = (GBTConnP2P)targetObj;
                        }
                        
                        if (linkObj != null)
                        {
                            handleLinkInfoChange (linkObj, (LinkInfoChangeDetails)currChange.m_changeDetails);
                        }
                    }    
                    break;
                case MapItemDetailsChange.WIRELESS_CLIENT_COUNT_CHANGE:
                    GBTDevice device = (GBTDevice)getTargetObject(currChange.m_item);
                    if (device != null)
                    {
                        // The count is absolute, not a delta, and it is set only on attached
                        // wireless client clouds.
                        int wirelessClientCount = ((Integer)(currChange.m_changeDetails)).intValue();
                        handleWirelessClientCountChange (device,wirelessClientCount);
                    }
                    break;
                case MapItemDetailsChange.ITEM_REMOVED:
                    // Removal carries a list of item IDs rather than a single item.
                    handleItemRemovalNotification(currChange);
                    break;
                case MapItemDetailsChange.MAP_ITEM_ADDED_TO_SUBMAP:
                    handleItemAddedToSubmap(currChange);
                    break;
                case MapItemDetailsChange.MAP_ITEM_REMOVED_FROM_SUBMAP:
                    handleItemRemovedFromSubmap(currChange);
                    break;
                case MapItemDetailsChange.SINGLE_NODE_RESIZED:
                    // The change details list the submaps the node should appear in.
                    handleSingleNodeResized((DRNodeInfo)(currChange.m_item), (Vector)currChange.m_changeDetails);
                    break;
                case MapItemDetailsChange.CLOUD_FAMILY_CHANGED:
                    handleCloudFamilyChange(currChange);
                    break;
                case MapItemDetailsChange.VPN_ADDED:
                    handleVPNAdded((DRVPNInfo)(currChange.m_item));
                    break;
                case MapItemDetailsChange.VPN_CHANGED:
                    handleVPNChanged((DRVPNInfo)(currChange.m_item));
                    break;
                case MapItemDetailsChange.LINK_ADDED:
                    handleLinkAdded ((DRLinkInfo)currChange.m_item);
                    break;
                case MapItemDetailsChange.MAP_ITEM_VISIBILITY_CHANGED:
                    handleMapItemVisibilityChange(currChange);
                    break;
            }            
        }               
    }
    
    /**Called to handle a map item changing visibility.
     *
     *@param changeDetails MapItemDetailsChange visibility change
     */
    protected void handleMapItemVisibilityChange(MapItemDetailsChange changeDetails)
    {
        DRMapItemInfo mapItem = (DRMapItemInfo) changeDetails.m_item;
        
        // The item's current flag decides between showing and hiding. For a shown item, the change
        // details carry the target submap IDs.
        if (mapItem.isShownInUi())
        {
            handleMapItemShown(mapItem, (Vector)changeDetails.m_changeDetails);
        }
        else
        {
            handleMapItemHidden(mapItem);
        }
    }
    
    /**Called to handle a map item being made visible
     * @param mapItem A submap, node or cloud map item
     * @param submapIds The IDs to place the map item in
     */
    protected void handleMapItemShown(DRMapItemInfo mapItem, Vector submapIds)
    {
        if (mapItem.getId().getType() == 3)
        {
            handleSubmapShown((DRSubmapInfo) mapItem);
        }
        else
        {
            // Nodes and clouds are added to each submap given in the change details.
            handleNonSubmapMapItemShown(submapIds, mapItem);
        }
    }
    
    /** Handles a submap being shown.  SubMaps need to have both
     * graphical node and graphical links attached and placed.
     * @param submap newly displayed submap
     */
    private void handleSubmapShown(DRSubmapInfo submap)
    {
        // Shown submaps always go into the top map. The submapIds list is not used on this path.
        GraphicalNodeFactory.createGraphicalSubmap( submap, getTopMap() );
        
        DRSubmapID submapID = (DRSubmapID) submap.getId();
        // The graphical submap is looked up only after the factory has created it in the top map.
        GSubMap addedSubmap = (GSubMap) findTopMapOnly(submapID);
        createLinksAndRequestMonitorUpdateForSubmap(addedSubmap);
        
        placeGraphicalNodeThatsJustBeenMadeVisible(addedSubmap, submap, (DRSubmapID)getTopMap().getDatabaseItemID());        
    }
    
    /** Creates all links pointing to the Submap, and starts the monitoring
     * @param addedSubmap the newly created submap
     */
    private void createLinksAndRequestMonitorUpdateForSubmap(GSubMap addedSubmap)
    {
        //build and request monitoring for newly created links
        DRSubmapID addedSubmapID = (DRSubmapID) addedSubmap.getDatabaseItemID();
        
        // Links are built for the submap itself, then for each node directly inside its map.
        // Deeper levels are not walked here.
        createLinksAndRequestMonitoringUpdateForMapItem(addedSubmapID);
        
        GMap submapMap = addedSubmap.getMap();
        for (int i=0; i<submapMap.getNumNodes(); i++) 
        {
            GNode linkNode = submapMap.getNode(i);
            DRMapItemID linkNodeID = (DRMapItemID)linkNode.getDatabaseItemID();
            
            createLinksAndRequestMonitoringUpdateForMapItem(linkNodeID);
        }
    }    
    
    /**Handles a non-submap item (ie node, cloud) being shown in the
     * specified submaps. The item is added to each submap, its links are created
     * and it is then placed in each submap.
     * @param submapIds the submaps that the item should be placed in
     * @param mapItem the new map item that should be placed
     */private void handleNonSubmapMapItemShown(Vector submapIds, DRMapItemInfo mapItem)
    {
        boolean recreateLinks = false;
        
        Hashtable submapToGraphicalNode = new Hashtable(submapIds.size());
        
        Iterator iterator = submapIds.iterator();
        while (iterator.hasNext())
        {
            DRSubmapID submapID = (DRSubmapID) iterator.next();
            // A fresh merge map is built for each submap because its single node is added into
            // that submap.
            GMap updateMap = createMergeMapForNewMapItem(mapItem);
            
            if ((updateMap != null) && m_canvas.modifySpecificMap(updateMap, submapID, false, false))
            {
                recreateLinks = true;
                // The node for each submap is kept so it can be placed after the links exist.
                submapToGraphicalNode.put(submapID, updateMap.getNode(0));
            }
        }
        
        // Links are created once, after the item has been added to every submap that accepted it.
        if (recreateLinks)
        {
            createLinksAndRequestMonitoringUpdateForMapItem((DRMapItemID)(mapItem.getId()));
        }
        
        Enumeration enumeration = submapToGraphicalNode.keys();
        while (enumeration.hasMoreElements())
        {
            DRSubmapID submap = (DRSubmapID)enumeration.nextElement();
            placeGraphicalNodeThatsJustBeenMadeVisible((GNode)submapToGraphicalNode.get(submap), mapItem, submap);
        }
    }
    
    /** Creates links for the MapItemID, plus request their monitoring
     * @param mapItemID the target new map item
     */
    private void createLinksAndRequestMonitoringUpdateForMapItem(DRMapItemID mapItemID)
    {
        //build and request monitoring for newly created links
        GraphicalLinkFactory.createGraphicalLinks(getTopMap(), mapItemID);
        
        requestMonitoringStatusUpdateForMapItemAndRelatedLinks(mapItemID);
    }
    
    /**Requests that the status of the item, and its links be updated
     * @param mapItemID ID of the map item to request status update for
     */
    private void requestMonitoringStatusUpdateForMapItemAndRelatedLinks(DRMapItemID mapItemID)
    {
        //build and request monitoring
        Vector ids = getListOfIDsOfMapItemsContributingStatusAndRelatedLinks(mapItemID);
        
        try
        {
            // A failed request is ignored, and the item keeps its previous status.
            m_initMonitoringSrvCmd.requestMonitoringStatusUpdate(ids, this);
        }
        catch (ServerException e)
        {
        }
    }
    
    /**Gets a vector that has the itemID of the map item
     * plus the IDs of all links attached to its graphical instances
     * @param mapItemID
     * @return Vector
     */
    private Vector getListOfIDsOfMapItemsContributingStatusAndRelatedLinks(DRMapItemID mapItemID)
    {
        Vector ids = new Vector();
        
        addIDsOfMapItemsContributingStatusAndRelatedLinks(mapItemID, ids);
        
        return ids;
    }        
    
    /**Adds the passed in ID and the IDs of the links from
     * all its graphical instances
     * @param mapItemID DRItemID
     * @param ids Vector
     */
    private void addIDsOfMapItemsContributingStatusAndRelatedLinks(DRItemID mapItemID, Vector ids)
    {
        //add ID of node
        ids.add(mapItemID);

        // The item's own ID comes first, followed by the link IDs of every instance with
        // duplicates skipped. Each instance must be a GNode.
        List graphicalItems = findAllInstancesOfObject(mapItemID);

        Iterator iterator = graphicalItems.iterator();
        
        while (iterator.hasNext())
        {          
            GNode graphicalItem = (GNode)iterator.next();
            
            for (int i = 0; i < graphicalItem.getNumLinks(); i++)
            {
                DRItemID linkID = graphicalItem.getLink(i).getDatabaseItemID();
                
                if ((linkID != null)  && (!ids.contains(linkID)))
                {                
                    ids.add(linkID);
                }
            }
        }
    }

    
    /**Typically called when an existing item is made visible
     * or called when a new item is added to an already visible submap
     * Places the node; and recalculates inter-links
     * Does not request a status update
     * @param node GNode newly displayed or added node
     * @param mapItem DRMapItemInfo newly displayed or added item
     * @param specificSubmap ID of the specific submap so as to ensure correct placament
     */
    private void placeGraphicalNodeThatsJustBeenMadeVisible(GNode node,  DRMapItemInfo mapItem, DRSubmapID specificSubmap)
    {
        
        // Determine where this item has been previously displayed
        // and recenter the map item in the same place
        BoundRect bounds = getBoundRectForMapItemInSubmap(mapItem, specificSubmap);
        
        if (bounds != null)
        {
            //There's a previously set location, so center the node over it
            Point2D centrePoint = new Point2D();
            // This centres the node on the previously stored bounds. For example, min (10,20) with
            // width 40 and height 10 gives a centre of (30,25).
            centrePoint.x = bounds.min.x + (bounds.width() / 2.0f);
            centrePoint.y = bounds.min.y + (bounds.height() / 2.0f);
            
            node.placeCenter(centrePoint.x, centrePoint.y);
            node.setPlaced(true);
        }
        else
        {
            // no previous location, place it with its linked nodes
            placeGraphicalNodeNewlyAddedToSubmapAndCalculateLinks((DRMapItemID)node.getDatabaseItemID(), specificSubmap);
        }
        
        //And recalculate inter-links
        for (int i = 0; i< node.getNumLinks(); i++)
        {
            GConnLink graphicalLink = node.getLink(i);
                        
            DRItemID linkID = graphicalLink.getDatabaseItemID();

            if (linkID != null)
            {              
                // Each link may have instances in several maps. An unplaced up-map end of any
                // instance is placed radially around its other end before this node's link points
                // are recalculated.
                List allLinkInstances = findAllInstancesOfObject(linkID);
                for (int j=0;j<allLinkInstances.size();j++) {
                    GConnLink currLink = (GConnLink)allLinkInstances.get(j);
                    GNode node1 = currLink.getNode1();
                    GNode node2 = currLink.getNode2();
                    
                    if ( (node1 instanceof GUpMap) && (!node1.getPlaced()) ){
                        GRadialPlacer.placeNode(node2, node1, node1.getParentMap());
                    } else if ( (node2 instanceof GUpMap) && (!node2.getPlaced()) ) {                        
                        GRadialPlacer.placeNode(node1, node2, node2.getParentMap());
                    }
                }
            }
            graphicalLink.calcPoints();
        }
    }

    
    /**
     * Derived classes should override this method to supply a previous position
     */
    protected BoundRect getBoundRectForMapItemInSubmap(DRMapItemInfo mapItem, DRSubmapID specificSubmap)
    {
        // With this base behaviour, every item made visible goes through the newly-added placement
        // path.
        return null;
    }
    
    /**Handles a map item being removed from visibility
     * @param mapItem the map item to remove
     */
    private void handleMapItemHidden(DRMapItemInfo mapItem)
    {
        GNetObject mapObject = m_canvas.find(mapItem.getId(), true);
        
        if (mapObject != null)
        {
            // Runs before the removal, while the graphical object still carries its position for
            // the subclass hook.
            saveMapItemPositionalInformationBeforeItsMadeInvisible(mapItem);
            
            if (mapObject instanceof GDevice)
            {
                // For devices, shortcuts to the device are removed before the device itself.
                m_canvas.removeShortcutsTo(mapObject.getDatabaseItemID());                
            }
                        
            m_canvas.remove(mapObject);
        }                
    }
    
    /**Called before an item is made invisible,
     * should be used to calculate position metric only
     * if needbe.
     * Not implemented here, but available to derived classes
     * @param mapItem item about to become invisible
     */
    protected void saveMapItemPositionalInformationBeforeItsMadeInvisible(DRMapItemInfo mapItem)
    {        
    }
    
    /**Called to handle a cloud's interface type family
     * changing
     * @param changeDetails the change details
     */
    private void handleCloudFamilyChange(MapItemDetailsChange changeDetails)
    {
        String family = ((DRIfTypeFamily)changeDetails.m_changeDetails).getName();
        
        List clouds = findAllInstancesOfObject(changeDetails.m_item);
        
        Iterator iterator = clouds.iterator();
        
        while (iterator.hasNext())
        {
            GBTCloud cloud = (GBTCloud)iterator.next();
            cloud.setFamilyName(family);
        }
    }
    
    /**Called when a map item is removed from a submap
     *
     * @param changeDetails MapItemDetailsChange submap item removal
     */
    protected void handleItemRemovedFromSubmap(MapItemDetailsChange changeDetails)
    {
        DRMapItemID mapItemID = (DRMapItemID)((DRMapItemInfo)changeDetails.m_item).getId();
        DRSubmapID submapID = (DRSubmapID)changeDetails.m_changeDetails;
        
        GNetObject matchingObject = findSpecificMapOnly(mapItemID, submapID);
        
        if (matchingObject != null)
        {
            //need these later for recalculating node link points
            List attachedRouters = findRoutersAttachedToNode(mapItemID);
            
            m_canvas.remove(matchingObject, false);
            
            List remainingInstances = findAllInstancesOfObject(mapItemID);
            
            // If other instances remain in other submaps, their links are rebuilt and redrawn.
            // Removing one instance can change how the remaining ones link.
            if (remainingInstances.size() > 0)
            {
                //recalculate all of the map item's links
                GraphicalLinkFactory.createGraphicalLinks(getTopMap(), mapItemID);
                
                //recalculate all remaining map items
                Iterator iterator = remainingInstances.iterator();                
                while (iterator.hasNext())
                {
                    calculateAllGraphicalLinkPointsForGraphicalNode ((GNode)iterator.next());
                }
            }
            
            //recalculate all links from attached routers
            Iterator iterator = attachedRouters.iterator();
            
            while (iterator.hasNext())
            {
                DRMapItemID routerID = (DRMapItemID) iterator.next();
                GraphicalLinkFactory.createGraphicalLinks(getTopMap(), routerID);
                calculateAllGraphicalLinkPointsForGraphicalNode ((GNode)findTopMapOnly(routerID));
            }            
        }
    }
    
    /**Finds all routers that have links to any instances
     * of the target map item item
     * @param mapItemID ID of the map item to test
     * @return a list of Router IDs,
     * The List is populated with DRMapItemID's
     */
    private List findRoutersAttachedToNode(DRMapItemID mapItemID)
    {
        Vector attachedRouters = new Vector();
        
        List allInstancesOfNode = findAllInstancesOfObject(mapItemID);
        
        Iterator iterator =  allInstancesOfNode.iterator();
        
        while (iterator.hasNext())
        {
            GNode node = (GNode)iterator.next();
            
            for (int i = 0; i < node.getNumLinks(); i++)
            {
                GConnLink link = node.getLink(i);
                // Router IDs are collected once each, across all instances of the node.
                GNode otherEnd = link.getOtherNode(node);
                
                if ((otherEnd instanceof GDevice) && ((GDevice)otherEnd).isRouting())
                {
                    if (!attachedRouters.contains(otherEnd.getDatabaseItemID()))
                    {
                        attachedRouters.add(otherEnd.getDatabaseItemID());
                    }
                }
            }
        }
        
        return attachedRouters;
    }
    
    /**
     * Called when a map item is added to a submap
     * Handles adding a map item that has already been added to the Map Items table
     *
     *@param changeDetails MapItemDetailsChange submap item addition
     */
    private void handleItemAddedToSubmap(MapItemDetailsChange changeDetails)
    {
        /*
         * A non-cloud item that is already in the map is ignored
         */
        if (changeDetails.m_item instanceof DRCloudInfo)
        {
            handleCloudAddedToSubmap( (DRCloudInfo)changeDetails.m_item, (DRSubmapID)changeDetails.m_changeDetails);                                                        
        }
        else if (changeDetails.m_item instanceof DRMapItemInfo)
        {
            DRMapItemInfo mapItemInfo = (DRMapItemInfo) changeDetails.m_item;
            GNetObject matchingObject = findObject(mapItemInfo.getId(), true);
            // Non-cloud items already anywhere in the map are not added again.
            if (matchingObject == null)
            {
                handleMapItemAddedToSubmap(mapItemInfo, (DRSubmapID) changeDetails.m_changeDetails);
            }
        }
    }

    /**This is a special method for adding cloud items to a submap
     *
     *@param cloudInfo DRCloudInfo the cloud to add
     *@param submapID DRSubmapID ID of the submap to add the cloud to
     */
    protected void handleCloudAddedToSubmap (DRCloudInfo cloudInfo, DRSubmapID submapID)
    {
        // Clouds are checked per submap, because a cloud may appear in several submaps. Other
        // items are skipped if they exist anywhere in the map.
        GNetObject matchingObject = findSpecificMapOnly(cloudInfo.getId(), submapID);
        
        if (matchingObject == null)
        {
            // When a cloud is added to the top map, top-level connector links leading to the cloud
            // inside submaps are removed before the cloud is added.
            if ( submapID.equals(getTopMap().getDatabaseItemID()))
            {
                removeLinksFromDevicesInTopLevelMapToCloudInSubmaps((DRCloudID)(cloudInfo.getId()));
            }
            
            handleMapItemAddedToSubmap(cloudInfo, submapID, false /*do not navigate to submap*/);
        }        
    }
    
    /**
     * Called when a cloud is being added to the top level map.
     * Finds all links in the top map that link to the cloud
     * and removes them from the canvas.
     * 
     *@param cloudID the ID of the cloud
     */private void removeLinksFromDevicesInTopLevelMapToCloudInSubmaps(DRCloudID cloudID)
     {
         Vector gNetObjectsToRemove = new Vector();
         Vector linkIDsToRemove = new Vector();
         
         // Walks the top map's links backwards and only collects them. The removal happens in a
         // second loop so the link list is not changed while it is being read.
         for (int i = getTopMap().getNumLinks() - 1; i >= 0; i--)
         {
             GConnLink link = getTopMap().getLink(i);
             
             if (link instanceof GConnMap)
             {
                 // Only connector links (GConnMap) are checked, and the test is made on the real
                 // link they stand for. Links with the same ID are collected once.
                 if (linkConnectsToCloud(((GConnMap)link).getActualLink(), cloudID))
                 {
                     if (!linkIDsToRemove.contains(link.getDatabaseItemID()))
                     {
                         linkIDsToRemove.add(link.getDatabaseItemID());
                         gNetObjectsToRemove.add(link);
                     }
                 }
             }
         }
         
         Iterator iterator = gNetObjectsToRemove.iterator();
         
         while (iterator.hasNext())
         {
             m_canvas.remove ( (GNetObject)iterator.next());
         }                  
     }
    
    /**Returns true if the cloud ID is an endpoint of this link
     * @param link the target link
     * @param cloudID item in the link to test for
     * @return true if the cloud ID is an endpoint of this link, false otherwise
     */
    private boolean linkConnectsToCloud(GConnLink link, DRCloudID cloudID)
    {
        // True when the cloud is at either end of the link.
        return (cloudID.equals(link.getNode1().getDatabaseItemID()) || cloudID.equals(link.getNode2().getDatabaseItemID()));                
    }
    
    /**
     * A single node was either created or added to a submap
     * @param nodeInfo DRNodeInfo to handle
     * @param submapsNodeIsPresentIn Vector of DRSubmapID the node is present in;
     * if null or empty the node is removed
     */private void handleSingleNodeResized(DRNodeInfo nodeInfo, Vector submapsNodeIsPresentIn)
     {
         DRNodeID nodeID = (DRNodeID) nodeInfo.getId();
         
         // An empty or null submap list means the node is in no submap, and every instance is
         // removed in the else branch.
         if ( (submapsNodeIsPresentIn != null) && (submapsNodeIsPresentIn.size() != 0) )
         {
             //remove the instances in submaps the node is no longer present in
             List existingNodes = findAllInstancesOfObject(nodeID);
             
             if (existingNodes.size() > 0)
             {
                 Iterator iterator = existingNodes.iterator();
                 
                 while (iterator.hasNext())
                 {
                     GNetObject existingNode = (GNetObject)iterator.next();
                     if (existingNode instanceof GBTDevice)
                     {
                         // Device instances in submaps no longer listed are removed. Instances in
                         // still-listed submaps are kept.
                         if (!submapsNodeIsPresentIn.contains(existingNode.getParentMap().getDatabaseItemID()))
                         {
                             m_canvas.remove (existingNode, false);
                         }                         
                     }                                            
                 }
             }
             
             Iterator iterator = submapsNodeIsPresentIn.iterator();
             
             while (iterator.hasNext())
             {
                 DRSubmapID submapID = (DRSubmapID)iterator.next();
                 
                 // Links are deferred here and built once below, after the node exists in every
                 // listed submap, so no link is missed.
                 handleMapItemAddedToSubmap (nodeInfo, submapID, false /*do not navigate to submap*/, false /*defer link creation*/);
             }
             
             //remove all shortcuts to this node, in all appearances of this node
             m_canvas.removeShortcutsTo(nodeID);
             
             //recalculate all graphical links from the node
             GraphicalLinkFactory.createGraphicalLinks(getTopMap(), nodeID);
             
             DRSubmapID topLevelSubmapID = (DRSubmapID)getTopMap().getDatabaseItemID();
             boolean nodeAppearsInTopLevelMap = submapsNodeIsPresentIn.contains(topLevelSubmapID);
             
             iterator = submapsNodeIsPresentIn.iterator();
             
             while (iterator.hasNext())
             {
                 DRSubmapID submapID = (DRSubmapID) iterator.next();
                 
                 /*
                  * If the node appears in the top-level map, create a logical link
                  * from it to each other submap containing this node.
                  */
                 if (nodeAppearsInTopLevelMap && (!submapID.equals(topLevelSubmapID)))
                 {
                     GNetObject submap = getTopMap().find(submapID);
                     
                     if ((submap != null) && (submap instanceof GSubMap))
                     {
                         GraphicalLinkFactory.createLogicalLinkBetweenMapItemAndSubmap(nodeID, (GSubMap)submap);
                     }
                 }
                 
                 // Placement comes last because it depends on the links built above.
                 placeGraphicalNodeNewlyAddedToSubmapAndCalculateLinks(nodeID, submapID);  
             }                 
         }
         else
         {
             //the node is in no submap, remove it
             
             GNetObject node = findObject(nodeID, true);
             if (node != null)
             {
                 m_canvas.removeShortcutsTo(nodeID);  //remove all realizations of this node                 
                 
                 m_canvas.remove(node, true);
             }
         }
     }
    
    /**
	 * Adds the new map item to the canvas in the given submap,
     * without navigating to the submap
     *
	 *@param mapItemInfo to add
     * @param submap the submap to add to
     */	
    private void handleMapItemAddedToSubmap(DRMapItemInfo mapItemInfo, DRSubmapID submap)
    {
        //default to not navigating to the submap
        handleMapItemAddedToSubmap (mapItemInfo, submap, false);
    }	
    
    /**
     * Variant of handleMapItemAddedToSubmap that creates all links
     * @param mapItemInfo to add
     * @param submap the submap to add to
     * @param navigateToSubmap True for navigating to a submap view.
     */	
    protected void handleMapItemAddedToSubmap(DRMapItemInfo mapItemInfo, DRSubmapID submap, boolean navigateToSubmap)
    {
        //default to creating all links
        handleMapItemAddedToSubmap (mapItemInfo, submap, navigateToSubmap,  true);
    }	
    
    /**
     * Adds the new map item to the canvas in the given submap
     * @param mapItemInfo to add
     * @param submap the submap to add to
     * @param navigateToSubmap should we navigate to the submap?
     * @param createLinks should we create the item's links
     */	
    protected void handleMapItemAddedToSubmap(DRMapItemInfo mapItemInfo, DRSubmapID submap, boolean navigateToSubmap, boolean createLinks)
    {
        // Nothing happens before a top map has been set.
        if (m_topGMap != null)
        {
            GMap updateMap = createMergeMapForNewMapItem(mapItemInfo);
            
            if ((updateMap != null) && m_canvas.modifySpecificMap(updateMap, submap, navigateToSubmap, addItemsToTopMapByDefault()))
            {
                // The merge map holds exactly one node, at index 0, and after the merge its parent
                // is the target submap.
                GNode node = updateMap.getNode(0);	
                GMap parentMap = node.getParentMap();
                
                DRMapItemID mapItemID = (DRMapItemID)mapItemInfo.getId();
                
                boolean isSubmap = mapItemInfo.getId().getType() == 3;
                
                if (isSubmap)
                {
                    GSubMap addedSubMap = (GSubMap) node;
                    // A new submap's inner map is hung under the parent map one level deeper, and
                    // marked unplaced so it is positioned below.
                    addedSubMap.getMap().setParentMap(parentMap);
                    addedSubMap.updateLevel(parentMap.getLevel()+1);                    
                    addedSubMap.setPlaced(false);                    
                }
                else
                {
                    //if not a submap, then add the first link
                    if (updateMap.getNumLinks() > 0)
                    {
                        // Only the first link of the merge map is moved into the parent map.
                        parentMap.addLink2(updateMap.getLink(0));
                    }
                }                                
                
                if (createLinks)
                {
                    GraphicalLinkFactory.createGraphicalLinks(getTopMap(), mapItemID);
                    
                    if (isSubmap)
                    {
                        //There may have been items added below this in the submap
                        GraphicalLinkFactory.recursivelyCreateGraphicalLinksForSubmapContents(getTopMap(), (DRSubmapInfo)mapItemInfo);                    
                    }
                }
                
                //request status updates for all items added
                Vector allNodes = updateMap.getAllNodes(true);
                
                Iterator iterator = allNodes.iterator();
                
                while (iterator.hasNext())
                {
                    ViewItem addedItem = (ViewItem)iterator.next();
                    
                    if (addedItem != null)
                    {
                        DRItemID itemID = addedItem.getDatabaseItemID();
                        
                        if (itemID instanceof DRMapItemID)
                        {
                            requestMonitoringStatusUpdateForMapItemAndRelatedLinks((DRMapItemID)itemID);
                        }
                    }
                }
                
                DRSubmapID parentSubmapId = (DRSubmapID)parentMap.getDatabaseItemID();
                
                // Without a submap ID on the parent map the item is not placed, and only an error
                // is logged.
                if (parentSubmapId != null)
                {
                    placeGraphicalNodeNewlyAddedToSubmapAndCalculateLinks(mapItemID, parentSubmapId);
                }
                else
                {
                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR, "Submap ID is null for added item " + mapItemInfo.getDisplayName());
                    }                    
                }
            }
        }
    }
    
     /**If true, then the view uses the default behavior to add newly
     * created objects automatically to the topmap
     * @return true if the view uses the default behavior to add newly
     * created objects automatically to the topmap
     * false otherwise
     */
    protected boolean addItemsToTopMapByDefault()
    {
        return true;
    }
    
    /**Creates a GMap containing the new node, of type based on
     * map item type
     * @param mapItemInfo the newly added map item from the database
     * @return GMap containing a single graphical node based on the
     * database object
     */
    protected GMap createMergeMapForNewMapItem(DRMapItemInfo mapItemInfo)
    {
        // Only types 1, 3 and 5 produce a merge map. Any other type returns null, and the callers
        // then skip the item.
        switch (mapItemInfo.getId().getType())
        {
            case 1:
                    return  GraphicalNodeFactory.createGraphicalNode( (DRNodeInfo)mapItemInfo, new GMap(false) );
            case 3:
                    return GraphicalNodeFactory.createGraphicalSubmap( (DRSubmapInfo)mapItemInfo, new GMap(false) );
            case 5:
            return GraphicalNodeFactory.createGraphicalNode( (DRCloudInfo)mapItemInfo, new GMap(false) );
        default:
            return null; //FAIL
        }
    }
    
    /**Calculates all graphical linkpoints for graphical items and radially place 
     * graphical items for new submap, if required
    */
    private void placeGraphicalNodeNewlyAddedToSubmapAndCalculateLinks(DRMapItemID nodeId, DRSubmapID submapID)
    {
        //find the graphical element
        GNode graphicalNode = (GNode)findSpecificMapOnly(nodeId, submapID);
        placeGraphicalNodeNewlyAddedToSubmapAndCalculateLinks(graphicalNode);
        
        // After a submap is placed, its contents are also repositioned.
        if (nodeId.getType() == 3)
        {
            //Follow with a submap topology recalculation
            GraphicalMapFactory.positionGraphicalItems( ((GSubMap)graphicalNode).getMap(), null  );
        }
    }
    
    /**
     * Calculates all graphical linkpoints for graphical items and radially place  
     * graphical items for new submap, if required; if the node has no links, place it manually.
     * @param graphicalNode GNode newly added node or display
     */    
    private void placeGraphicalNodeNewlyAddedToSubmapAndCalculateLinks(GNode graphicalNode)
    {
        if (graphicalNode != null)
        {
            // A node with no links has nothing to cluster around. It either takes the last drop
            // point or is left to the map's placement of unconnected nodes.
            if (graphicalNode.getNumLinks() == 0)
            {
                placeManuallyAddedNode(graphicalNode);
            }
            else
            {                
                Vector  externalLinks = new Vector();
                Vector nodesToPlace = new Vector();
                
                // A node that is already placed stays put. Each of its unplaced up-map neighbours
                // is placed alone, with only the link to this node as its constraint.
                if (graphicalNode.getPlaced())
                {
                    for (int i = 0; i < graphicalNode.getNumLinks(); i++)
                    {
                        GConnLink link = graphicalNode.getLink(i);
                        GNode otherGraphicalNode = link.getOtherNode(graphicalNode);
                                        
                        if ((otherGraphicalNode instanceof GUpMap) && (!otherGraphicalNode.getPlaced()))
                        {                                                
                            //place each unplaced up-map node on its own

                            nodesToPlace.clear();
                            // The two lists are reused for every neighbour, so they are cleared
                            // before each single-node cluster is built.
                            externalLinks.clear();

                            nodesToPlace.add(otherGraphicalNode);
                            externalLinks.add(link);

                            graphicalNode.getParentMap().placeClusterOfUnplacedNodes(nodesToPlace, externalLinks);
                        }                
                    }
                }
                //not placed -- place the node together with its unplaced up-map nodes
                else
                {
                    // An unplaced node is placed together with its unplaced up-map neighbours as
                    // one cluster. Every other link acts as an external link that anchors the
                    // cluster.
                    nodesToPlace.add(graphicalNode);

                    for (int i = 0; i < graphicalNode.getNumLinks(); i++) 
                    {

                        GConnLink link = graphicalNode.getLink(i);

                        GNode otherGraphicalNode = link.getOtherNode(graphicalNode);

                        if ((otherGraphicalNode instanceof GUpMap) && (!otherGraphicalNode.getPlaced())) 
                        {
                            nodesToPlace.add(otherGraphicalNode);                    
                        } 
                        else 
                        {
                            externalLinks.add (link);
                        }                        
                    }

                    graphicalNode.getParentMap().placeClusterOfUnplacedNodes(nodesToPlace, externalLinks);
                }                
                
                calculateAllGraphicalLinkPointsForGraphicalNode(graphicalNode);               
            }
        }        
    }
    
    /**Helper method for contiguous code
     * Calculates all points for all the links for an input graphical node 
     * @param graphicalNode 
     */
    private void calculateAllGraphicalLinkPointsForGraphicalNode(GNode graphicalNode)
    {
        for (int i = 0; i < graphicalNode.getNumLinks(); i++)
        {
            GConnLink link = graphicalNode.getLink(i);
            
            if (link instanceof GConnMap)
            {
                GConnMap connMap = (GConnMap)link;
                
                // An aggregate connector is not recalculated itself. Each connector it aggregates
                // is recalculated instead.
                if (connMap.isAggregateConnMap())
                {
                    Vector aggregateConnMaps = connMap.getAggregatedConnMaps();
                    
                    if ( (aggregateConnMaps != null) && (aggregateConnMaps.size() > 0))
                    {
                        Iterator iterator = aggregateConnMaps.iterator();
                        
                        while (iterator.hasNext())
                        {
                            calculateGraphicalLinkPointsForConnMap ( (GConnMap)iterator.next());
                        }
                    }
                }
                else
                {
                    calculateGraphicalLinkPointsForConnMap (connMap);
                }
            }
            else
            {
                link.calcPoints();                                                
            }
        }        
    }
    
    /**Helper method for above -- handles GBTConnP2P links specially
     * @param connMap link to inspect
     */
    private void calculateGraphicalLinkPointsForConnMap(GConnMap connMap)
    {
        GConnLink actualLink = connMap.getActualLink();
        
        // For a P2P real link, the connector links of both interfaces are recalculated rather than
        // the connector itself.
        if (actualLink instanceof GBTConnP2P)
        {
            GBTConnP2P actualP2PLink = (GBTConnP2P)actualLink;
            
            actualP2PLink.getIf1().getConnLink().calcPoints();
            actualP2PLink.getIf2().getConnLink().calcPoints();                        
        }
        else
        {
            connMap.calcPoints();                                
        }        
    }
    
    /**Places a node that has just been added manually.
     * If the node is the last item dropped from the palette,
     * then it gets placed at that item's location
     * Otherwise, put it in an unplaced location
     * @param node the node item to place
     */    
    private void placeManuallyAddedNode(GNode node)
    {
        boolean placed = false;
        
        // The stored drop point is used only for the node with the dropped item's ID in the map
        // that was current at the drop. The drop details are cleared after the first match, so
        // they are used once.
        if ( (m_dropMapItemID != null) && 
                (node.getParentMap().equals(m_dropMap)) && 
                (m_dropMapItemID.equals(node.getDatabaseItemID())))
        {
            node.placeCenter(m_dropPoint.x,  m_dropPoint.y);
            node.setPlaced(true);

            m_dropPoint = null;
            m_dropMapItemID = null; 
            m_dropMap = null;
          
            placed = true;        
        }
        
        if (!placed)
        {
            // This places every unplaced, unconnected node in the parent map, not only this one.
            node.getParentMap().placeUnplacedUnconnectedNodes();
        }        
    }

    /**Called when a link's information changes
     *
     * @param graphicalLink graphical link to change
     * @param linkChangeInfo LinkInfoChangeDetails
     */    
    private void handleLinkInfoChange(GBTConnP2P graphicalLink, LinkInfoChangeDetails linkChangeInfo)
    {
        // When either device is missing, the change is ignored.
        GDevice device1 = graphicalLink.getDevice1();
        GDevice device2 = graphicalLink.getDevice2();
        
        if ((device1 != null) && (device2 != null))
        {
            DRMapItemID mapItem1ID = (DRMapItemID)linkChangeInfo.getMapItem1Info().getId();
            DRMapItemID mapItem2ID = (DRMapItemID)linkChangeInfo.getMapItem2Info().getId();
            
            // The ends are matched in both orientations. A reversed link swaps the port infos, so
            // each interface still gets its own port. If either end has changed, the link is
            // rebuilt.
            if (device1.getDatabaseItemID().equals(mapItem1ID) && device2.getDatabaseItemID().equals(mapItem2ID))
            {
                handleSimpleLinkInfoChange( graphicalLink, linkChangeInfo, linkChangeInfo.getPort1Info(), linkChangeInfo.getPort2Info());
            }
            else if (device1.getDatabaseItemID().equals(mapItem2ID) && device2.getDatabaseItemID().equals(mapItem1ID))
            {
                handleSimpleLinkInfoChange( graphicalLink, linkChangeInfo, linkChangeInfo.getPort2Info(), linkChangeInfo.getPort1Info());
            }        
            else
            {
                handleComplexLinkInfoChange(graphicalLink, linkChangeInfo);
            }
        }
    }
    
    /**Function for complex changes -- devices changing.
     * Removes the link and recreates it between the new devices.
     * @param graphicalLink graphical link to change
     * @param linkChangeInfo new link info
     */
    private void handleComplexLinkInfoChange(GBTConnP2P graphicalLink, LinkInfoChangeDetails linkChangeInfo)
    {        
        // The old link is removed before the rebuild between the new end items. Every instance
        // with the link's ID is then recalculated.
        m_canvas.remove(graphicalLink);
        
        GraphicalLinkFactory.createGraphicalLinks(getTopMap(),(DRMapItemID)linkChangeInfo.getMapItem1Info().getId(), (DRMapItemID)linkChangeInfo.getMapItem2Info().getId());
                
        //get the new graphical link and recalc it
        List graphicalLinks = findAllInstancesOfObject(linkChangeInfo.getLinkInfo().getId());
        
        Iterator iterator =  graphicalLinks.iterator();
        
        while (iterator.hasNext())
        {         
            ((GConnLink)iterator.next()).calcPoints();
        }
    }
    
    
    /**Function for simple changes -- the devices at the ends are unchanged
     *
     * @param linkChangeInfo new link information
     */    
    private void handleSimpleLinkInfoChange(GBTConnP2P graphicalLink, LinkInfoChangeDetails linkChangeInfo, DRPortInfo port1Info, DRPortInfo port2Info)
    {       
        DRLinkInfo linkInfo = linkChangeInfo.getLinkInfo();
        
        setGraphicalLinkInterfaceDetails(graphicalLink.getIf1(), port1Info, linkInfo);
        setGraphicalLinkInterfaceDetails(graphicalLink.getIf2(), port2Info, linkInfo);
        
        graphicalLink.setTrunk(linkChangeInfo.isTrunkLink());
        graphicalLink.setSpanningTreeEnabled(linkInfo.isSpanningTreeEnabled());
        graphicalLink.setSpanningTreeBlocking(linkInfo.isSpanningTreeBlocking());
        
        Vector allLinks = new Vector();
        
        m_canvas.find(graphicalLink.getDatabaseItemID(), allLinks);
        
        // Every instance with the same ID gets the trunk and spanning-tree flags. Only P2P
        // instances also get interface details.
        for (int i=0;i<allLinks.size();i++) {
            GConn foundGraphicalLink = (GConn)allLinks.elementAt(i);
            foundGraphicalLink.setTrunk(linkChangeInfo.isTrunkLink());
            foundGraphicalLink.setSpanningTreeEnabled(linkInfo.isSpanningTreeEnabled());
            foundGraphicalLink.setSpanningTreeBlocking(linkInfo.isSpanningTreeBlocking());
            if (foundGraphicalLink instanceof GBTConnP2P) {
                GBTConnP2P realLink = (GBTConnP2P)foundGraphicalLink;
                setGraphicalLinkInterfaceDetails(realLink.getIf1(), port1Info, linkInfo);
                setGraphicalLinkInterfaceDetails(realLink.getIf2(), port2Info, linkInfo);
            }
        }
    }

    /**Sets the interface details for a single interface
     * Consolidates port and link info to reduce code
     * @param ifc Graphical interface to set
     * @param portInfo Optional Port information -- null for no port info
     * @param linkInfo Link information to use
     */
    private void setGraphicalLinkInterfaceDetails(GConnInterface ifc, DRPortInfo portInfo, DRLinkInfo linkInfo)
    {
        ifc.setDuplexMode(GraphicalLinkFactory.getPortDuplexMode(portInfo));
        ifc.setResilienceMode(GraphicalLinkFactory.getPortResilienceMode(portInfo));
        ifc.setPoeEnabled(GraphicalLinkFactory.isPoeEnabled(portInfo));
        ifc.setWANInterface(GraphicalLinkFactory.isWANInterface(portInfo));
        
        // Without port info, the tooltip is built from the link and the device ID, and the Visio
        // label is left unchanged.
        if (portInfo == null)
        {
            ifc.setToolTipText(GraphicalLinkFactory.getLinkToolTipText(linkInfo, ifc.getDevice().getDatabaseItemID()));
        }
        else
        {
            ifc.setToolTipText(GraphicalLinkFactory.getLinkToolTipText(linkInfo, portInfo));
            ifc.setVisioLabel(GraphicalLinkFactory.getLinkVisioLabel(linkInfo, portInfo));
        }
    }

    /**Called when the details of a VPN link change
     * @param vpn DRVPNInfo new VPN
     */
    private void handleVPNChanged(DRVPNInfo vpn)
    {
        // The lookup may return the connector, which is resolved to its real VPN link.
        GNetObject target = getTargetObject(vpn.getId());
        
        if (target != null)
        {
            GBTConnVPN graphicalLink;
            
            if (target instanceof GConnMap)
            {
                graphicalLink = (GBTConnVPN)((GConnMap)target).getActualLink();
            }
            else
            {
                graphicalLink = (GBTConnVPN)target;
            }
            
            if (graphicalLink != null)
            {
                GDevice device1 = graphicalLink.getDevice1();
                GDevice device2 = graphicalLink.getDevice2();
                
                if ((device1 != null) && (device2 != null))
                {                    
                    // Same ends in the same order only refreshes the tooltips. Anything else
                    // removes and rebuilds the VPN link like a changed regular link.
                    if (vpn.getNode1ID().equals(device1.getDatabaseItemID()) && vpn.getNode2ID().equals(device2.getDatabaseItemID()))
                    {                  
                        GConnInterface ifc1 = graphicalLink.getIf1();
                        GConnInterface ifc2 = graphicalLink.getIf2();

                        ifc1.setToolTipText(GraphicalLinkFactory.getVPNToolTipText(ifc1, vpn.getVPNInfo1()));
                        ifc2.setToolTipText(GraphicalLinkFactory.getVPNToolTipText(ifc2, vpn.getVPNInfo2()));
                    }
                    else
                    {
                        //complex change -- behaves like regular links
                        //recreate the links; later retreive them and recalculate them
                        m_canvas.remove(graphicalLink);
                        
                        GraphicalLinkFactory.createGraphicalLinks(getTopMap(),vpn.getNode1ID(), vpn.getNode2ID());
                        
                        //get the new graphical link and recalc it
                        List graphicalLinks = findAllInstancesOfObject(vpn.getId());
                        
                        Iterator iterator =  graphicalLinks.iterator();
                        
                        while (iterator.hasNext())
                        {         
                            ((GConnLink)iterator.next()).calcPoints();
                        }
                    }                    
                }
            }
        }        
    }
        
    /**Handles a single items client count change
     * @param deviceObj GBTDevice target device needing a client count change
     * @param wirelessClientCount the absolute count to change to
     */
    private void handleWirelessClientCountChange(GBTDevice deviceObj, int wirelessClientCount)
    {
        // Only attached nodes that are wireless client clouds are updated.
        for (int i=0; i<deviceObj.getNumLinks(); i++)
        {
            GNode node = deviceObj.getNode(i);
            if (node instanceof GBTCloud)
            {
                GBTCloud cloud = (GBTCloud)node;
                
                if (cloud.isWirelessClientsCloud())
                {
                    cloud.setWirelessClientCount(wirelessClientCount);
                }
            }
        }
    }
    
    /**Handles a single item's SysOid being changed
     * @param device GBTDevice target device
     * @param oidChangeInfo SysOidChangeDetails
     * Replaces the type and image details for the node, keeping its position
     */
    private void handleSysOidChange(GBTDevice device, SysOidChangeDetails oidChangeInfo)
    {
        Point2D oldCenterPt = new Point2D();
        // The centre is saved before the type and image change and restored afterwards, so a
        // change in image size does not shift the node.
        device.getCenter(oldCenterPt);
        device.setGenericType(oidChangeInfo.m_guiGenericType);
        device.setImageDetails(oidChangeInfo.m_imageFileName, oidChangeInfo.m_imageTitle, oidChangeInfo.m_imageTitlePosition);
        device.placeCenter(oldCenterPt.x, oldCenterPt.y);        
    }
    
    /** Handles notification that items have been removed
     * @param changeDetails MapItemDetailsChange
     */
    private void handleItemRemovalNotification(MapItemDetailsChange changeDetails)
    {
        Vector mapItemList = changeDetails.m_itemList;
    
        HashSet delParentSet = new HashSet();
        
        for (Iterator itemIter = mapItemList.iterator() ; itemIter.hasNext() ; )
        {
            DRItemID itemID = (DRItemID)itemIter.next();
            
            GNetObject mapObject = m_canvas.find(itemID, true);
            if (mapObject != null)
            {
                GMap delParent;
                
                // Only parents of removed objects whose status is neither 6 nor 0 get their status
                // re-derived. The set keeps each parent once.
                if (((delParent = mapObject.getParentMap()) != null) &&
                        ((mapObject.getCurrentStatusValue() != 6) && (mapObject.getCurrentStatusValue() != 0)))
                {
                    delParentSet.add(delParent);
                } 
            
                m_canvas.remove(mapObject);
            }
        }
        
        for (Iterator delParentIter = delParentSet.iterator() ; delParentIter.hasNext() ; )
        {
            GMap delParent = (GMap)delParentIter.next();

            // The old status is read before deriveStatus, so propagation gets both the old and the
            // new value.
            int oldStatus = delParent.getCurrentStatusValue();
            int newStatus = delParent.deriveStatus(true);
            delParent.propogateStatus(oldStatus, newStatus);
        }
    }
    
    /** Handles notification that a link has been added
     * @param link DRLinkInfo
     */
    private void handleLinkAdded(DRLinkInfo link)
    {
        DRItemID linkID = link.getId();
        
        DRMapItemID mapItemID1 = link.getConnection1().getMapItemID();
        DRMapItemID mapItemID2 = link.getConnection2().getMapItemID();
                
        // Both end items are searched in all maps, and the link is only created when both are
        // found. The found objects are cast to GDevice.
        GDevice dev1 = (GDevice)findObject(mapItemID1, true);
        GDevice dev2 = (GDevice)findObject(mapItemID2, true);
        
        //only create the link if both map items are on the map
        if ((dev1 != null) && (dev2 != null))
        {
            GraphicalLinkFactory.createGraphicalLinks(getTopMap(), mapItemID1, mapItemID2);
            
            List graphicalLinks = findAllInstancesOfObject(linkID);
            
            placeGraphicalNodesForNewlyAddedGraphicalLinkAndEnsureLinkGetsDisplayed (graphicalLinks);                        
        }        
    }

    /** Handles notification that a VPN has been added
     * @param vpn DRVPNInfo vpn
     */
    private void handleVPNAdded(DRVPNInfo vpn)
    {
        // The VPN link is only created when both ends are on some map.
        GDevice dev1 = (GDevice)findObject(vpn.getNode1ID(), true);
        GDevice dev2 = (GDevice)findObject(vpn.getNode2ID(), true);
        
        //only create the link if both map items are on the map
        if ((dev1 != null) && (dev2 != null))
        {
            GraphicalLinkFactory.createGraphicalLinks(getTopMap(), vpn.getNode1ID(), vpn.getNode2ID());
            
            List graphicalLinks = findAllInstancesOfObject(vpn.getId());
            
            placeGraphicalNodesForNewlyAddedGraphicalLinkAndEnsureLinkGetsDisplayed (graphicalLinks);                        
        }
    }    
    
    /**
     * Places an unplaced end node that has only this link, otherwise recalculates the link
     * @param graphicalLinks
     */
    private void placeGraphicalNodesForNewlyAddedGraphicalLinkAndEnsureLinkGetsDisplayed(List graphicalLinks)
    {
        Iterator iterator = graphicalLinks.iterator();
        
        while (iterator.hasNext())
        {                        
            GConnLink graphicalLink = (GConnLink)iterator.next();
            
            GNode node1 = graphicalLink.getNode1();
            GNode node2 = graphicalLink.getNode2();
            
            // An unplaced end whose only link is this one is placed radially around the other end,
            // with node1 checked first. Otherwise only the link points are recalculated.
            if ( (node1.getNumLinks() == 1) && (!node1.getPlaced()))
            {
                GRadialPlacer.placeNode(node2,  node1,  node1.getParentMap());
            }
            else if ( (node2.getNumLinks() == 1) && (!node2.getPlaced()))
            {
                GRadialPlacer.placeNode(node1,  node2, node2.getParentMap());                
            }
            else
            {
                graphicalLink.calcPoints();                
            }
        }                
    }
    
    /**Processes a drop event for creating new nodes
     * @param dropEvent Drop event to process
     */
    private void processDropEvent(GCanvasDropEvent dropEvent)
    {        
        DataFlavor[] flavors =  dropEvent.getTransferable().getTransferDataFlavors();
        
        DRMapItemInfo mapItemInfo = null;
        
        try
        {
            // Only the first flavor offered by the transferable is read. It must deliver a
            // DRMapItemInfo, or the cast fails.
            mapItemInfo = (DRMapItemInfo)(dropEvent.getTransferable().getTransferData(flavors[0]));
        }
        catch (UnsupportedFlavorException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, e);
            }
            return;
        }
        catch (IOException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, e);
            }
            return;
        }
        
        // The map and ID are recorded here because the graphical node arrives later through a
        // database change event. placeManuallyAddedNode then centres it on this drop point.
        m_dropMap = m_canvas.getMap();
        DRSubmapID submapId = (DRSubmapID)m_dropMap.getDatabaseItemID();
        
        DRItemID newMapItemID = null;
        
        if (mapItemInfo instanceof DRNodeInfo)
        {
            DRNodeInfo nodeInfo = (DRNodeInfo)mapItemInfo;
            String oid = nodeInfo.getSysObjectID();
            String name = nodeInfo.getCustomName();
            String readComm = "public";
            String writeComm = "private";
            
            newMapItemID = GraphicalNodeFactory.createGraphicalNode(name, oid, readComm, writeComm, submapId);
        }
        else if (mapItemInfo instanceof DRCloudInfo)
        {
            newMapItemID = GraphicalNodeFactory.createGraphicalCloud((DRCloudInfo)mapItemInfo, submapId);
        }
      
        // For an item that is neither a node nor a cloud this is null, so no later node is placed
        // at the drop point.
        m_dropMapItemID = newMapItemID;
        m_dropPoint = dropEvent.getDropPoint();                
    }
    
    /**Gets the object, searching the top map first and then all maps
     * @param targetData the identifying data for the object
     * @return the target object, null if not found
     */
    private GNetObject getTargetObject(Object targetData)
    {
        // The top map is searched first, then all maps. Not finding the item is only logged at
        // INFO level.
        GNetObject targetObj = findTopMapOnly(targetData);
        
        if (targetObj == null)
        {
            targetObj = m_canvas.find (targetData, true);
        }
        if (targetObj == null)
        {
            if (s_logger.isEnabledFor(Level.INFO))
                s_logger.log(Level.INFO, "GCanvas.updateMapItemStatus: unable to find map item specified.");
        }        
        
        return targetObj;
    }
    
    
    
    /** Handles changing of a single nodes name
     * @param targetData DRItemID of the item to change
     * @param name New name for the item
     */
    private void handleNodeNameChange(Object targetData, String name)
    {
        Vector nodes = new Vector();
        // Renames every instance of the item in all maps.
        m_canvas.find(targetData, nodes);
        
        Enumeration e = nodes.elements();
        GNetObject obj = null;
        
        while (e.hasMoreElements()) 
        {
            obj = (GNetObject)e.nextElement();
            
            obj.setName(name);
        }
    }

    //**Perform a realtime merge event on the GUI view
    public abstract void performGraphicalMerge();    
    
    /**Adds submap using user input.
     * @param newSubmapName name of the new Sub Map
     * @param parentSubmapID the id of the map where the submap would be added
     * @param submapItemList Vector of items that will be added to the new submap
     */
    public void addSubmap(String newSubmapName, DRSubmapID parentSubmapID, Vector submapItemList)
    {
        DRSubmapID newSubmapID = null;
        GSubMap newSubmap = null;
        
        //Create the submap and its gCanvas representation
        
        newSubmapID  = GraphicalMapFactory.createSubmap(newSubmapName);
        // The submap is created in the database first, then drawn, and only then are the items
        // moved into it.
        newSubmap  = makeSubmap(newSubmapName, newSubmapID);
        
        GraphicalMapFactory.completeSubmapCreation(newSubmapID, parentSubmapID,  submapItemList);
        if (newSubmap == null)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to create a new submap");
            }            
        }
    }

    /**
     * @param submapToExpand The submap to expand into its parent map.
     */
    public void expandSubmap(GSubMap submapToExpand)
    {
        // The canvas explode and the database regrouping removal both run. The redraw happens only
        // when the database removal succeeded.
        boolean successExplode = m_canvas.explodeSubmap();
        boolean success = GraphicalMapFactory.removeSubmapGrouping( (DRSubmapID)submapToExpand.getDatabaseItemID(), (DRSubmapID)submapToExpand.getParentMap().getDatabaseItemID());
        
        if (success)
        {                                	
            if(successExplode)
            {
                displaySelectedObjectInfo(false);
            }
            m_canvas.redraw();				
        }            
        else
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG,"Failed to expand the submap" + submapToExpand );
            }            
        }
    }
    
    /**Displays the hidden nodes in the vector
     * @param itemList item(s) to display
     * The items are cached until restoreHiddenNodes() is called
     ***/    
    public void displayHiddenNodes(Vector itemList)
    {
        // Only items that were hidden are recorded, so restoring hides just those. A second call
        // drops the record of the first batch without hiding it again.
        m_hiddenNodesBeingShown.clear();	
        
        for (Iterator itemListIter=itemList.iterator();itemListIter.hasNext();) 
        {
            Object id = itemListIter.next();
            GNetObject gno=findObject(id, true);
            if (gno!=null && !gno.isVisible()) 
            {
                m_hiddenNodesBeingShown.addElement(gno);
                gno.setVisible(true);
            }
        }
        
        if (m_hiddenNodesBeingShown.size()>0) 
        {
            redraw();
        }        
    }
    
    /**Turns the items shown by displayHiddenNodes back to invisible
     **/    
    public void restoreHiddenNodes()
    {
        // Hides the recorded items without clearing the record or redrawing.
        Iterator nodeIter =m_hiddenNodesBeingShown.iterator();
        while (nodeIter.hasNext()) 	
        {
            ((GNetObject)nodeIter.next()).setVisible(false);		
        }        
    }    
    
    /**Implemented by derived classes
     * Update the view manual position setting
     */
    protected abstract void updateManualPositioningSetting();
}
