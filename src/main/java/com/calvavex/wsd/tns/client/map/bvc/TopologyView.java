/*
 * Shows a network map in a Swing panel that holds one GCanvasArea, and passes navigation, zoom,
 * selection, relayout and display requests on to that canvas. Canvas events come back through
 * gcanvasAction, which sends bound and scale changes to small handlers and everything else to the
 * mouse handler. The mouse handler drives popups, double-click navigation and manual link
 * creation. The view keeps the selected object and a saved StatusModel, so selection and status
 * messages can be undone. For path tracing, displayPath records the starting map and the monitored
 * status, endPathDisplay snapshots the status again, and updateMapTopology merges both into the
 * rebuilt map and steps back into the starting submap.
 */
package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.client.map.commands.LaunchDeviceManagementCommand;
import com.calvavex.wsd.tns.client.map.commands.ModifyAtlasCommand;
import com.calvavex.wsd.tns.client.map.commands.UpdateAtlasCommand;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.GBTDevice;
import com.calvavex.wsd.tns.client.map.graph.GCanvasArea;
import com.calvavex.wsd.tns.client.map.graph.GCanvasAreaObserver;
import com.calvavex.wsd.tns.client.map.graph.GCanvasEvent;
import com.calvavex.wsd.tns.client.map.graph.GConnMap;
import com.calvavex.wsd.tns.client.map.graph.GConnP2N;
import com.calvavex.wsd.tns.client.map.graph.GConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GDevice;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNet;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNetRing;
import com.calvavex.wsd.tns.client.map.graph.GNetShared;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.map.graph.GUpMap;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.client.map.gui.StatusModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/** The TopologyView class is responsible for displaying and manipulating a
  * GMap in a graphical map view. Various action methods are supported
  * which forward requests to the canvas to perform either map navigation
  * or manipulation.	The top level container for this class is a JPanel which
  * in turn contains a GCanvasArea for the graphical display of
  * the map.
  */
public class TopologyView extends javax.swing.JPanel implements GCanvasAreaObserver, KeyListener
{
    // FIELDS

    protected BVCFrame	parentFrame;
    /**
     * Status the frame shows for this view; selection details and status messages replace it in
     * turn.
     */
    protected StatusModel	viewStatus				= null;
    /**
     * Status saved before the first selection or message replaced it;
     * displaySelectedObjectInfo(false) restores it and then clears this back to null.
     */
    protected StatusModel	viewStatusDuringSelection 	= null;
    protected GCanvasArea		canvas					= null;
    protected GMap		topGMap					= null;
    protected GNetObject	selectedObject				= null;
    /**
     * Mouse position of the last canvas event; the popup menu is placed and shown here.
     */
    protected Point		loc										 	= null;
    /**
     * Popup currently added to this panel; objectUnselected removes it and drops the reference.
     */
    protected JPopupMenu	popup										= null;
    protected boolean		isInitialized							= false;
    String mapName = null;	
	protected boolean m_inLinkCreateMode = false;

	/**
	 * Once the canvas scale factor reaches this value, checkZoomState disables both the Zoom in
	 * command and zoom-box zooming.
	 */
	protected final float MAX_ZOOM_SCALEFACTOR = 1000;		

	/**
	 * Monitored status snapshot taken by endPathDisplay; updateMapTopology appends it to the
	 * original status, applies the combined list and clears both.
	 */
	protected java.util.Vector m_updateMapStatusInfo = null;
    /**
     * User data of the map on show when path display began; updateMapTopology uses it to step back
     * into that submap once, then clears it.
     */
    protected java.lang.Object m_updateMapInitialMapData = null;
	/**
	 * Last category set through setStatusCategory; displayPath reapplies statuses under it.
	 */
	protected int m_currStatusCategory = 0;
	/**
	 * Monitored status captured when the first path was shown, reused for later paths until
	 * updateMapTopology consumes it.
	 */
	protected java.util.Vector m_origMapStatusInfo = null;
	/**
	 * Stays true until a path is shown in a new view, so only that first display takes a fresh
	 * status snapshot; endPathDisplay sets it back to true.
	 */
	private boolean m_firstPath = true;
	protected boolean m_tracePathNewViewInProgress = false;
    // CONSTRUCTION
    public TopologyView(BVCFrame frame)
    {
        super();

		parentFrame = frame;

		viewStatus = new StatusModel( 2, "Initializing map view..." );

        // Canvas panel initialization
		canvas = new GCanvasArea();
		// Registering as observer routes canvas events to gcanvasAction.
		canvas.setObserver( this );
		canvas.setSize( 640, 300 );
        this.setSize( 640, 300 );

		// A single grid cell with fill BOTH and weights of 1.0 lets the canvas take all of the
		// panel's space when it is resized.
		GridBagLayout gbl = new GridBagLayout();	// Contraints
        this.setLayout( gbl );

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbl.setConstraints( canvas, gbc );

        canvas.setCanvasBackground(new Color( 255, 255, 255 ));		// Canvas panel default background color
        add( canvas );

		// Register for key event notifications so that Escape key
		// can be processed when in link creation mode
		frame.addKeyListener(this);
    }

    // PUBLIC METHODS
	public void setParent(BVCFrame frame)	{ parentFrame = frame; }

	public StatusModel	getStatus()	{ return viewStatus; }
	public void setStatus( StatusModel status )	{ viewStatus = status; }
    public void setIsInitialized( boolean initialized )
	{
		// Whatever flag is passed, the status is replaced by a new model, which discards the
		// initializing message set in the constructor.
		isInitialized = initialized;
		viewStatus = new StatusModel( 1, "" );
	}

   /** This method gets the isInitialized state.
     * @return The boolean state
     */
    public boolean getIsInitialized()	{ return isInitialized; }


 	/** This method sets the top level map for the current view.
      * @param top The top level map.
      */
    public void setMap(  GMap top )
    {
        // A null map is ignored, so the previous map, zoom and initialized flag stay as they were.
        if( top == null )
		{
			return;
		}

		topGMap = top;

        // The canvas gets the map first, so that home() can reset zoom and scroll against that
        // map's bounds before the view is marked initialized.
        canvas.setMap( topGMap );

        // reset map (zoom and scroll) back to original bounds
	    canvas.home();


        setIsInitialized( true );						// IsInitialized flag
    }

	/**
	 * Hands the map to the canvas only; the stored top map, status and commands are left
	 * unchanged.
	 */
	public void modifyCurrentMap( GMap top )
	{
		canvas.modifyCurrentMap(top);
	}

	/**
	 * Replaces the map after a topology update, applies the status category, then restores status
	 * and navigation saved during path display. It finishes by refreshing the Up command and
	 * notifying the frame.
	 */
	public void updateMapTopology( GMap top, int statusCategory )
	{
		setMap(top);
		setStatusCategory(statusCategory);

		// Restore the previously derived monitoring info, together with any
		// pending update info, to the new map
		if ((m_updateMapStatusInfo != null) ||
		    (m_origMapStatusInfo != null))
		{
			// Pending update entries go after the original ones. For example, 3 original entries
			// and 2 update entries are applied as one list of 5 in that order. Both fields are
			// then cleared, so the next update does not apply them again.
			if (m_origMapStatusInfo == null)
				m_origMapStatusInfo = new java.util.Vector();
			
			if (m_updateMapStatusInfo != null)
				for (int m = 0; m < m_updateMapStatusInfo.size(); m++)
					m_origMapStatusInfo.addElement(m_updateMapStatusInfo.elementAt(m));
			canvas.getTopMap().updateMapItemStatus(m_origMapStatusInfo, statusCategory);
			m_updateMapStatusInfo = null;
			m_origMapStatusInfo = null;
		}

        // If initial map data is pending, locally descend into the submap
        // holding that initial map data
        if (m_updateMapInitialMapData != null)
        {
		    // Looks up the saved user data in the new map; the canvas descends only when the match
		    // is a GSubMap, and any other result is just dropped.
		    GNetObject initiallySelectedOrDescendObj =
                    top.find(m_updateMapInitialMapData);

		    if (initiallySelectedOrDescendObj != null)
		    {
                Object selObjToExclude = null;
                if (initiallySelectedOrDescendObj instanceof GSubMap)
                {
                    GSubMap descendToSubmap = (GSubMap)initiallySelectedOrDescendObj;
                    canvas.navDown(descendToSubmap);
                }
            }
            // Cleared whether or not a match was found, so the descent happens at most once per
            // path display.
            m_updateMapInitialMapData = null;
        }

		// Navigation may have changed the level, so the Up command is re-enabled or disabled here
		// from canvas.atTopLevel().
		checkUpState();
		parentFrame.viewChanged("");
	}

	public void updateMapItemStatus( java.util.Vector monitoredObjectStatusInfo, int statusCategory )
	{
		// Uses the canvas's top map, not topGMap; without one the status update and redraw are
		// both skipped.
		GMap currMap = canvas.getTopMap();
		if (currMap != null)
		{
			currMap.updateMapItemStatus(monitoredObjectStatusInfo, statusCategory);
			canvas.redraw();
		}
	}

	public void updateMapItemDetails( java.util.Vector nodeDetailInfo )
	{
		canvas.updateMapItemDetails(nodeDetailInfo);
		canvas.redraw();
	}

	/**
	 * Reads from topGMap, so setMap must have been given a non-null map first.
	 */
	public Vector getAllNodes()
	{
		return topGMap.getAllNodes();
	}

	public void updateTreeNode( java.util.Vector nodeInfo )
    {
        canvas.updateTreeNode( nodeInfo );
    }


	/**
	 * Selects obj with reveal and relayout both true; an invisible object only produces a status
	 * message and a beep.
	 */
	public void oldsetSelectedObject( GNetObject obj)
    {
        if( obj.isVisible() )
        {
            boolean isOnCurrentMap = canvas.onCurrentMap( obj );

            boolean reveal = true;
            boolean relayout = true;
            selectedObject = obj;
			canvas.select( obj, reveal, isOnCurrentMap, relayout );

        }
        else
        {
			displayStatusMsg("This node is not currently visible.");
		    App.GetInstance().beep();
        }
    }

	public void setSelectedObject( GNetObject obj)  {setSelectedObject( obj, true, true, true );}

	/**
	 * Maps are never selected here. When the object is not on the map on show, relayout is turned
	 * off. This method does not call objectSelected, so command state and status are not updated
	 * by it.
	 */
	public void setSelectedObject( GNetObject newObj, boolean reveal, boolean relayout, boolean focus )
    {
		if( newObj instanceof GMap )
		{
			return;
		}

        if( newObj.isVisible() )
        {
            selectedObject = newObj;
            boolean isOnCurrentMap = canvas.onCurrentMap( newObj );
            if( !isOnCurrentMap )
            {
				relayout = false;
            }
            canvas.select( newObj, reveal, relayout, focus );

        }
        else
        {
			displayStatusMsg("This node is not currently visible.");
		    App.GetInstance().beep();
        }
    }

	/**
	 * Calls the four-argument form with reveal only for the first element and focus only for the
	 * last. For three objects: first (reveal, no focus), middle (neither), last (focus, no
	 * reveal). A single element gets both. An empty vector resets the canvas selection.
	 */
	public void setSelectedObject( java.util.Vector selectVect )
	{
		int numToSelect = selectVect.size();
		int firstSelectIdx = 0;
		int lastSelectIdx = numToSelect-1;

		if (numToSelect != 0)
		{
			for (int selIdx = 0; selIdx < numToSelect; selIdx++)
			{
				setSelectedObject((GNetObject)selectVect.elementAt(selIdx), selIdx == firstSelectIdx, true, (selIdx == lastSelectIdx));
			}
		} else
		{
			canvas.resetSelection();	
		}
	}

	public void up()
	{
        // Nothing is updated unless the canvas actually moved up a level.
        if (canvas.navUp())
        {
		    checkUpState();
		    objectUnselected();
		    parentFrame.viewChanged("");
        }
	}

	public void zoomIn()
	{
		canvas.zoomIn();
	}
    public void zoomOut()
    {
        canvas.zoomOut();
    }


	/**
	* This method allows a canvas mapItem observer to be removed.
	 */
	public void removeCanvasMapItemObserver( GCanvasAreaObserver obs)
	{
		// Null observers are ignored for both removal and addition.
		if (obs != null) 
            canvas.removeMapItemObserver(obs);
	}

	/**
	 * This method allows a canvas mapItem observer to be set
	 */
	public void addCanvasMapItemObserver( GCanvasAreaObserver obs )
	{
		if (obs != null) 
            canvas.setMapItemObserver(obs);
	}

	/**
	 * Wraps cmd in a CommandMenuItem and appends its menu item, after a separator when asked; a
	 * null menu does nothing.
	 */
	protected void addPopupMenuItem( Command cmd, JPopupMenu menu, boolean addSeparator )
	{
		if (menu != null)
		{
			if (addSeparator)
				menu.addSeparator();
			CommandMenuItem item = new CommandMenuItem(cmd);
			menu.add(item.getMenuItem());
		}
	}

	public void showEndStations( boolean show, boolean redraw)
	{
		// Redraws only when asked, but marks the frame's GUI as changed in every case.
		canvas.displayNodes( getTopMap(), 5, show);

        if (redraw)
            canvas.redraw();

		parentFrame.setGuiChanged( true );
	}

	public void showLinkResilienceSymbols( boolean enable, boolean redraw )
	{
		updateLinkAttrs( 2, enable, redraw );
	}

	public void showLinkDuplexSymbols( boolean enable, boolean redraw )
	{
		updateLinkAttrs( 1, enable, redraw );
	}

	public void showLinkTrunkSymbols( boolean enable, boolean redraw )
	{
		updateLinkAttrs( 4, enable, redraw );
	}

	/**
	 * Each show method above passes its own mask (1, 2 or 4) to the canvas with the enable and
	 * redraw flags, then marks the GUI as changed.
	 */
	private void updateLinkAttrs( int mask, boolean enable, boolean redraw )
	{
		canvas.setLinkAttrs( mask, enable, redraw );
		parentFrame.setGuiChanged( true );
	}

	public void home()
	{
		canvas.home();
	}

	public void setStatusCategory( int category )
	{
		// With no top map nothing changes, including the remembered category that displayPath
		// later uses.
		if (topGMap != null)
		{
			topGMap.setStatusCategory(category);
			canvas.redraw();
			m_currStatusCategory = category;
		}
	}

	public void redraw()
	{
        if (canvas.getMap() != null)
			canvas.redraw();
	}

	/** This method updates the parent's command state for the
      * selected object and displays the selected object's info.
      */
	protected void objectSelected()
	{
        // Builds the command target list from the selection, so commands are enabled for every
        // node or link it expands to.
        parentFrame.updateCommandState(createCmdSelObjList(selectedObject));
        displaySelectedObjectInfo(true);
	}

	/** This method restores the status display, clears the selection,
      * updates the parent's command state and discards any popup menu.
      */
	protected void objectUnselected()
	{
		// Status is restored before selectedObject is cleared, because displaySelectedObjectInfo
		// does nothing once the selection is null.
		displaySelectedObjectInfo( false );

	    selectedObject = null;
        // With no selection, createCmdSelObjList returns an empty list, so the frame sees that
        // nothing is selected.
        parentFrame.updateCommandState(createCmdSelObjList(selectedObject));
        if( popup != null )
        {
			// The popup was added to this panel when it was shown, so it is removed here as well
			// as dropped.
			remove( popup );
			popup = null;
        }
	}

	public boolean remove( GNetObject obj )
	{
		// The canvas redraws whether or not removal succeeded; the selection is cleared only on
		// success.
		boolean result = canvas.remove( obj );
		if (result)
		{
			objectUnselected();
		}
		canvas.redraw();
		return result;
	}

    public boolean explodeSubmap()
    {
        // Same pattern as remove: unselect on success, redraw in every case.
        boolean result = canvas.explodeSubmap();
        if (result)
        {
			objectUnselected();
        }
    
	    canvas.redraw();
        return result;
    }
	public void down()
	{
		// Acts only on a selected GSubMap whose navDown succeeds; afterwards Up is enabled and
		// Down disabled, since a submap is no longer selected.
		if( selectedObject instanceof GSubMap )
		{
            if (canvas.navDown( (GSubMap)selectedObject ))
            {
			    parentFrame.getCommand( "Up" ).setEnabled( true );
			    parentFrame.getCommand( "Down" ).setEnabled( false );
			    parentFrame.viewChanged( "" );
            }
        }
    }

	private void checkUpState()
	{
		// Up is enabled exactly when the canvas is below its top level.
		parentFrame.getCommand( "Up" ).setEnabled( !canvas.atTopLevel() );
	}

    protected void checkZoomState()
    {
        // For example, a scale of 999.5 still allows zooming in; at 1000 or more both the command
        // and zoom-box zooming are turned off.
        float f = canvas.getScaleFactor();
    	boolean isZoomInAllowed = (f < MAX_ZOOM_SCALEFACTOR) ? true : false;
		parentFrame.getCommand( "Zoom in" ).setEnabled( isZoomInAllowed );

		canvas.enableZoomBoxZoom( isZoomInAllowed );
    }

	public void gcanvasAction( GCanvasArea sourceCanvas, GCanvasEvent evt )
	{
		// Bounds and scale-factor changes get their own handlers; every other state, including
		// selection and link-creation states, is treated as a mouse event.
		switch( evt.getObjectState() )
		{
            case GCanvasEvent.MAPBOUNDS_CHANGED:
                processMapBoundsChangeCanvasEvent( sourceCanvas, evt );
                break;
		    case GCanvasEvent.MAPSCALEFACTOR_CHANGED:
			    processScaleFactorCanvasEvent( sourceCanvas, evt );
			    break;
			default:
			    processMouseCanvasEvent( sourceCanvas, evt );
				break;
		}
	}

    /**
     * The branches are tested in order and only the first match runs. For example, a right-button
     * release that reports a moved item only marks the GUI as changed and shows no popup.
     */
    public void processMouseCanvasEvent( GCanvasArea sourceCanvas, GCanvasEvent evt )
    {
		int mouseButton = evt.getMouseButton();
		int mouseAction = evt.getMouseAction();
		int objectState = evt.getObjectState();
		int clickCount = evt.getClickCount();
		loc = new Point( evt.getX(), evt.getY() );

		if( mouseAction == GCanvasEvent.MOUSE_BUTTON_RELEASE && objectState == GCanvasEvent.MAPITEM_MOVED )
		{
			parentFrame.setGuiChanged( true );
		}
		else if( mouseAction == GCanvasEvent.MOUSE_BUTTON_RELEASE && mouseButton == GCanvasEvent.RIGHT_MOUSE_BUTTON )	// popup menu request
        {
			PullRightFactory factory = parentFrame.getPullRightFactory();
            // A right click on an object selects it before the popup is built. A GMap, which
            // stands for several selected items, passes its full node-and-link list; otherwise the
            // first list entry is used, which is the node itself or the actual link of a single
            // link.
            if( objectState == GCanvasEvent.SELECTION_UPDATE )	// on a node
            {
                selectedObject = evt.getNetObject();
				objectSelected();
				java.util.Vector selectedObjSet = createCmdSelObjList(selectedObject);
				if( selectedObject instanceof GMap )
				{
					popup = factory.getPopupMenu( selectedObjSet );
				}
				else
				{
					popup = factory.getPopupMenu( selectedObjSet.elementAt(0) );
				}
				displaySelectedObjectInfo(true);
            }
			else
            {
                // A right click off any object asks the factory for a popup with a null target and
                // restores the saved status.
                popup = factory.getPopupMenu( null );
				displaySelectedObjectInfo(false);
            }

			if( popup != null )
			{
				add( popup );
				// The pull-right position check runs before show, so the menu location can be
				// adjusted first.
				BVCFrame.checkPullRightLoc( popup, loc, canvas, canvas );
				popup.show( canvas, loc.x, loc.y );
			}
        }
		else if( clickCount > 1 && evt.getNetObject() != null && mouseButton == GCanvasEvent.LEFT_MOUSE_BUTTON )	// double-click on a node
		{
			// Double-clicks act only on release: a submap is entered, an up-map link is followed
			// and the selection cleared, and a GBTDevice starts device management.
			if(mouseAction == GCanvasEvent.MOUSE_BUTTON_RELEASE)
			{
				selectedObject = evt.getNetObject();
				if( evt.getNetObject() instanceof GSubMap )
				{
					down();
				}
				else if( evt.getNetObject() instanceof GUpMap )
				{
					followLink( (GUpMap) evt.getNetObject() );
					objectUnselected();
				}
				else if( evt.getNetObject() instanceof GBTDevice )
				{
					new LaunchDeviceManagementCommand( parentFrame.getFactory(), parentFrame ).execute( null );                           
				}
			}			
		}                            
		else if( mouseAction == GCanvasEvent.MOUSE_BUTTON_RELEASE && objectState == GCanvasEvent.SELECTION_UPDATE )
        {
            selectedObject = evt.getNetObject();
			objectSelected();
        }
		else if( mouseAction == GCanvasEvent.MOUSE_BUTTON_RELEASE && objectState == GCanvasEvent.LINKPAIR_SELECTED )
        {
            selectedObject = evt.getNetObject();
			objectUnselected();
        }
        else if( mouseAction == GCanvasEvent.MOUSE_BUTTON_RELEASE && objectState == GCanvasEvent.IN_LINK_CREATION )
		{
			// In this state the event object is a GMap whose nodes 0 and 1 are the chosen
			// endpoints; choosing the same node twice is rejected.
			GMap linkInfo = (GMap)evt.getNetObject();

			if (linkInfo.getNode(0).equals(linkInfo.getNode(1)))
			{
				displayStatusMsg("You must select two different nodes: Select a new first node");
				App.GetInstance().beep();
			}
			else
			{
				// The link is added through ModifyAtlasCommand, and link-creation mode stays on so
				// another link can be drawn at once.
				final ModifyAtlasCommand modifyAtlasCmd =
                        new ModifyAtlasCommand(parentFrame.getFactory(), parentFrame);
				modifyAtlasCmd.setLinkAdditionDetails(linkInfo);
				modifyAtlasCmd.execute(null);
				displayStatusMsg("Link created: Select another node");
			}
		}
		else if( mouseAction == GCanvasEvent.MOUSE_BUTTON_PRESS && objectState == 4 )
		{
            // On a press in state 4, a non-null event object means the first node was picked; null
            // means the press missed every node, which also beeps.
            GMap linkInfo = (GMap)evt.getNetObject();
            String msg;
            boolean invalidNode = false;

			if (linkInfo != null)
				msg = "Select second Node";
			else
			{
				msg = "Select a valid node";
				invalidNode = true;
			}

            displayStatusMsg(msg);
			if( invalidNode )
			{
			    App.GetInstance().beep();
			}
		}
		else if( mouseAction == GCanvasEvent.MOUSE_BUTTON_RELEASE && objectState == 4 )
        {
            // A release in state 4 means the drag did not end on a valid node, so the user is told
            // to start again.
            displayStatusMsg("A valid node was not selected: Select a new first node");
			App.GetInstance().beep();
		}
    }

    public void processScaleFactorCanvasEvent( GCanvasArea sourceCanvas, GCanvasEvent evt )
    {
	    // The event's extra info carries the new scale as a Float; it is shown first, and then the
	    // zoom limits are checked again.
	    displayScaleFactor( ((Float)evt.getExtraInfo()).floatValue() );
		checkZoomState();
	}

    public void processMapBoundsChangeCanvasEvent( GCanvasArea sourceCanvas, GCanvasEvent evt )
    {
        canvas.updateMapBounds();
    }

    protected void displayScaleFactor( float f )
    {
	    parentFrame.scaleFactorChanged(f);
    }

	protected void displaySelectedObjectInfo( boolean selected )
	{
		// With no selection nothing happens, not even the frame notification.
		if( selectedObject == null )
		{
			return;
		}

		if( selected )
		{
			// Only the first saved status is kept, so repeated selections or messages don't
			// overwrite the status that will be restored.
			if( viewStatusDuringSelection == null )
			{
				viewStatusDuringSelection = viewStatus;
			}

			String x = "Selected " + selectedObject.getDescription();

            //The status is set to be the same as the selected object's current status
			viewStatus = new StatusModel( selectedObject.getCurrentStatusValue(), x );
		}
		else
		{
			// Restores the saved status once and clears it, so the next selection saves the
			// current status afresh.
			if( viewStatusDuringSelection != null )
			{
				viewStatus = viewStatusDuringSelection;
				viewStatusDuringSelection = null;
			}
		}

		parentFrame.viewStatusChanged();
	}

	protected void displayStatusMsg( String msg )
	{
		// Saves the current status just as a selection does; it comes back only through
		// displaySelectedObjectInfo(false), which needs a selected object.
		if( viewStatusDuringSelection == null )
		{
			viewStatusDuringSelection = viewStatus;
		}

		viewStatus = new StatusModel( 1, msg );
		parentFrame.viewStatusChanged();
	}

	public GNetObject findObject( Object id, boolean refresh ) {
		return canvas.find( id, refresh );
	}

	public GNetObject findObject( String name, boolean refresh ) {
		return canvas.find( name, refresh );
	}

	public GMap getTopMap()	{ return topGMap; }
	/**
	 * This is the map the canvas is showing, which can be a submap, while getTopMap returns the
	 * map given to setMap.
	 */
	public GMap getCurrentMap() {
		return canvas.getMap();
	}
	public GNetObject getSelectedObject() { return selectedObject; }

	public void relayoutAroundItem( Object id )
	{
		// Looks up without a refresh; an unknown id leaves the layout as it is.
		GNetObject obj = findObject( id, false );

		if( obj != null )
		{
			canvas.relayoutAroundNode( obj );
		}

	}

    public void beginRelayoutCurrMap()
    {
        canvas.beginRelayoutCurrMap();
    }

    public void relayoutCurrMap()
    {
        canvas.relayoutCurrMap();
    }

    public void endRelayoutCurrMap()
    {
        canvas.endRelayoutCurrMap();
    }

    public void zoomBox( boolean enabled )
    {
        // Zoom-box mode is mouse mode 3, and turning it off returns to mode 1.
        if( enabled )
        {
            canvas.setMouseMode( 3 );
        }
        else
        {
            canvas.setMouseMode( 1 );
        }
    }

	public void followLink( GUpMap link )
	{
		// After navigating, the Up command and the frame are brought in line with the new level.
		canvas.navLink( link );
		checkUpState();
		parentFrame.viewChanged( "" );

	}

	public void followLink()
	{
		// Does nothing unless the current selection is a GUpMap.
		if( selectedObject instanceof GUpMap )
		{
			followLink( (GUpMap) selectedObject );
		}
	}

	public void updateMapStatus( java.util.Vector stats, int category )
	{
		// Uses topGMap, unlike updateMapItemStatus, which works on the canvas's top map.
		if ( topGMap != null )
		{
			topGMap.updateMapStatus(stats, category);
			canvas.redraw();
		}
	}

    public float getScaleFactor()
    {
        return canvas.getScaleFactor();
    }

    /**
     * Expands a selection into the objects that commands act on. A GMap with 2 nodes and 1 link
     * gives [node0, node1, link0]. An aggregate link gives its actual link followed by each
     * aggregated link's actual link, so 2 aggregated links give 3 entries. Any other object
     * becomes a one-element list, and null gives an empty list.
     */
    public java.util.Vector createCmdSelObjList(java.lang.Object o)
    {
        java.util.Vector selObjList = new java.util.Vector();

        if (o != null)
	    {
            if (o instanceof GMap)      // nodes of a map is/are selected
            {
                GMap map = (GMap) o;
                for (int nodeIdx = 0; nodeIdx < map.getNumNodes(); nodeIdx++)
                {
                    selObjList.addElement(map.getNode(nodeIdx));
                }

                for (int linkIdx = 0; linkIdx < map.getNumLinks(); linkIdx++)
                {
                    selObjList.addElement(map.getLink(linkIdx));
                }
                
                return selObjList;
            }
		    else if (o instanceof GConnMap)	// link(s) is/are selected
		    {
			    GConnMap selLink = (GConnMap)o;

			    if (selLink.isAggregateConnMap())
			    {
                    // For aggregated links collect the list of actual links
				    selObjList.addElement(selLink.getActualLink());
				    java.util.Vector aggLinkMaps = selLink.getAggregatedConnMaps();
                    Object aggLink = null;
				    for (int m = 0; m < aggLinkMaps.size(); m++)
				    {
					    aggLink = ((GConnMap)aggLinkMaps.elementAt(m)).getActualLink();
					    selObjList.addElement(aggLink);
				    }

                    return selObjList;
			    }
			    else // single link selected
			    {
				    selObjList.addElement(selLink.getActualLink());
			    }
		    }
		    else    // single node is selected
            {
                selObjList.addElement(o);
            }
        }

        return selObjList;
    }

	/**
	 * Shows a traced path and records what updateMapTopology will need to restore later. Always
	 * returns true.
	 */
	public boolean displayPath( java.util.Vector path, boolean inCurrentView )
	{
		m_tracePathNewViewInProgress = !inCurrentView;

		// The starting map is recorded once per trace, so a later path does not replace it.
		if (m_updateMapInitialMapData == null)
			m_updateMapInitialMapData = canvas.getMap().getUserData();

		java.util.Vector statusInfo = null;
		// The first path snapshots the current monitored status; later paths reuse the earlier
		// snapshot, or apply none if it has been cleared.
		if (m_firstPath)
		{
			statusInfo = canvas.getTopMap().getCurrentMonitoredItemStatus();
			m_origMapStatusInfo = null;
		}
		else if (m_origMapStatusInfo != null)
		{
			statusInfo = m_origMapStatusInfo;
		}

		objectUnselected();

		// Reapply the monitored item status to the map showing the path
		if (canvas.displayPath(path, inCurrentView) && statusInfo != null)
		{
			canvas.getMap().updateMapItemStatus(statusInfo, m_currStatusCategory);
			if (m_firstPath)
				m_origMapStatusInfo = statusInfo;
		}

		// Paths shown in the current view keep m_firstPath true, so each of them takes a fresh
		// snapshot until a new view is used.
		if (m_firstPath && !inCurrentView)
			m_firstPath = false;

		checkUpState();
		parentFrame.viewChanged( "" );
		return true;
	}

	/**
	 * Snapshots the current status before the canvas leaves path display, so updateMapTopology can
	 * merge it into the map rebuilt by UpdateAtlasCommand. When skipped, or when the canvas
	 * reports that path display did not end, the saved starting map is dropped, so no navigation
	 * takes place.
	 */
	public boolean endPathDisplay( boolean skipUpdate )
	{
		boolean result = true;

		m_tracePathNewViewInProgress = false;
		m_updateMapStatusInfo = canvas.getTopMap().getCurrentMonitoredItemStatus();
		boolean pathDisplayEnded = canvas.endPathDisplay();

		if (!skipUpdate && pathDisplayEnded)
		{
			new UpdateAtlasCommand( parentFrame.getFactory(), parentFrame ).execute( null );
		}
		else
		{
			m_updateMapInitialMapData = null;
		}

		// Resets the trace, so the next displayPath starts with a fresh snapshot. The result is
		// always true.
		m_firstPath = true;
		return result;
	}

	public void selectAll(boolean select)
	{
		canvas.selectAll(select);
	}

	public void print()
	{
		canvas.print();
	}

	public TopologyView copy()
	{
		TopologyView copy;

		// The copy shares the parent frame, and its constructor registers another key listener on
		// that frame.
		copy = new TopologyView( parentFrame );
		copy.setIsInitialized( isInitialized );

		if( topGMap != null )
		{
			// setMap sets the copy's initialized flag to true whenever there is a map, whatever
			// flag was set just above.
			copy.setMap( (GMap) topGMap.copy() );
		}

		return copy;
	}

	public boolean isTracePathNewViewInProgress() {return m_tracePathNewViewInProgress;}

	/**
	 * Compares fully qualified class names exactly and searches GSubMap contents depth-first,
	 * stopping at the first match; a null map means the canvas's top map. For example, a class
	 * that only appears inside a nested submap is still found.
	 */
	public boolean findNodeOfClass( GMap currMap, String nodeClassName)
	{
		boolean result = false;
		GNode node = null;

		if (currMap == null)
			currMap = canvas.getTopMap();

		for (int n = 0; n < currMap.getNumNodes(); n++)
		{
			node = currMap.getNode(n);
			if ((node.getClass().getName()).equals(nodeClassName))
			{
				result = true;
				break;
			}
			else if (node instanceof GSubMap) //descend internal maps for node class search
			{
				if (findNodeOfClass(((GSubMap)node).getMap(), nodeClassName))
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}

    protected boolean isUtilizationSupported( GNetObject obj )
    {
        boolean result = true;
        return result;
    }

	protected boolean isQosSupported( GNetObject obj )
	{
        boolean result = false;

		// A device qualifies itself, a point-to-point or point-to-network link qualifies if either
		// endpoint does, and a ring or shared net qualifies if any node at an index below its link
		// count does.
		if( obj instanceof GDevice )
		{
			result = isaCB3500( obj );
		}
		else if( obj instanceof GConnP2P )
		{
            GConnP2P gobj = (GConnP2P)obj;
			GNode node1 = gobj.getNode1();
			GNode node2 = gobj.getNode2();

			if (isaCB3500(node1) || isaCB3500(node2))
                result = true;
		}
	    else if( obj instanceof GConnP2N )
	    {
            GConnP2N gobj = (GConnP2N)obj;
            GNode node1 = gobj.getNode1();
            GNode node2 = gobj.getNode2();

			if (isaCB3500(node1) || isaCB3500(node2))
                result = true;
	    }
        else if ((obj instanceof GNetRing) || (obj instanceof GNetShared))
        {
            GNet gobj = (GNet)obj;
            int numLinks = gobj.getNumLinks();
            GNode n = null;

            for (int l = 0; l < numLinks; l++)
            {
                n = gobj.getNode(l);
                if (isaCB3500(n))
                {
                    result = true;
                    break;
                }
            }
        }

		return result;
	}

	/**
	 * True only for a GDevice whose specific type equals 12.
	 */
	protected boolean isaCB3500( GNetObject obj )
    {
        boolean result = false;
        if( obj instanceof GDevice )
        {
            GDevice dev = (GDevice)obj;
            if (dev.getSpecificType() == 12)
            {
                result = true;
            }
        }
        return result;
    }

	public void keyPressed(java.awt.event.KeyEvent ke)	{}

	public void keyTyped(java.awt.event.KeyEvent ke) {}

	public void keyReleased(java.awt.event.KeyEvent ke)
	{
		// Escape ends manual link creation; other keys are ignored, and press and typed events do
		// nothing.
		if (ke.getKeyCode() == ke.VK_ESCAPE)	// Escape key
		{
			setManualLinkCreationMode(false); // Terminates link create mode
		}
	}

	/**
	 * Enabling selects mouse mode 5 and prompts for the first node; disabling returns to mode 1
	 * with an empty message. Both paths save the status through displayStatusMsg.
	 */
	public void setManualLinkCreationMode( boolean enable )
	{
		int activateLinkCreateMode = 1;
        String mesg = "";

		if( enable )
		{
				activateLinkCreateMode = 5;
				mesg = "Select first node";
		}
		else
		{
				mesg = "";
		}

		displayStatusMsg(mesg);
		canvas.setMouseMode( activateLinkCreateMode );

		m_inLinkCreateMode = enable;
	}

	public boolean inLinkCreationMode()
	{
		return m_inLinkCreateMode;
	}

	public boolean containsSampleMaps()
	{
		// Reads the canvas's top map, so a map must have been set first.
		return canvas.getTopMap().isSample();
	}

	public void prepareForGC()
	{
		// Also removes the key listener that the constructor added to the frame.
		canvas.prepareForGC();
		parentFrame.removeKeyListener(this);
	}

	public GCanvasArea getCanvas()
	{
		return canvas;
	}

    public void deselectObject(GNetObject gno, boolean refresh, boolean relayout)
    {
		if (gno instanceof GMap)
		{
			return;
		}
        else if( gno.isVisible() )
        {
		    selectedObject = gno;

		    // Refresh is only applicable if object being selected is on the currently displayed map
		    refresh = (!canvas.onCurrentMap( gno )) ? false : refresh;
		    // Refresh is forced off for objects on other maps; maps are ignored and invisible
		    // objects produce a message and a beep.
		    canvas.deselect( gno, refresh, relayout );
        }
        else
        {
			displayStatusMsg("This node is not currently visible.");
		    App.GetInstance().beep();
        }
    }

    public void gotoObject( GNetObject obj )
    {
        // On the current map, a submap is navigated to and the frame told, while any other object
        // is selected and focused. Off the current map, the canvas navigates first and then a
        // non-submap is selected and focused.
        boolean isOnCurrentMap = (canvas.onCurrentMap( obj) );

        if (isOnCurrentMap)
        {
            if (obj instanceof GSubMap)
            {
                canvas.gotoObject((GNetObject) obj);

                checkUpState();
		        parentFrame.viewChanged( "" );
            }
            else
            {
			    setSelectedObject( obj );
			    focusObject( obj );
            }
        }
        else // obj not on the current map
        {
			canvas.gotoObject((GNetObject)obj);

            checkUpState();
		    parentFrame.viewChanged( "" );
            if (!(obj instanceof GSubMap))
        	{
            	setSelectedObject( obj );
            	focusObject( obj);
            }
        }
    }

    public void focusObject(GNetObject obj)
    {
        // Focus is skipped for invisible objects.
        if (obj.isVisible())
        {
            canvas.focus(obj);
        }
    }

	/**
	 * Returns an empty title when mapName is null. For example, mapName "Campus" on map "Campus"
	 * gives "Campus", and on map "Floor2" gives "Campus(Floor2)".
	 */
	public String getTitle() {		
		String title = "";
		if(mapName!=null){
			String currentMapName = canvas.getMap().getName(); 
			if(mapName.compareTo(currentMapName)==0)
				title = mapName;
			else 
				title = mapName + "(" + currentMapName + ")";			
		}	
		return title;		
	}

}
