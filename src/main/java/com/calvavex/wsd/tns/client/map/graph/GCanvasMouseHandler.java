/*
 * Turns raw mouse events on a GCanvas into selection, rubber-band group selection, zoom-box
 * zooming, dragging of map items and two-step link creation, and reports each outcome to the
 * canvas observer as a GCanvasEvent. The value in m_mouseMode decides what mousePressed,
 * mouseDragged and mouseReleased do, and the press handlers may switch it: a select-mode press on
 * empty space becomes a group select with the left button or a zoom box with the right. Motion
 * events only arrive between a press that registers this handler as a motion listener and the
 * release that always removes it again. The map, selection, move map, transform and graphics all
 * belong to the owning canvas and are reached through the private accessors at the end.
 * Rubber-band boxes, link lines and dragged outlines are drawn in XOR mode, so drawing the same
 * shape a second time erases it.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.util.java2d.NoninvertibleTransformException;
import com.calvavex.wsd.tns.util.java2d.Point2D;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ToolTipManager;

public class GCanvasMouseHandler implements MouseListener, MouseMotionListener
{
    GCanvas m_canvas;

    /**
     * Values held in m_mouseMode and passed to setMouseMode; SelectMode is the resting mode that
     * the group-select path, and the zoom-box path once it zooms or sees a tiny box, return to
     * when the mouse is released.
     */
    public final static int SelectMode = 1;
    public final static int SelectGroupMode = 2;
    public final static int ZoomBoxMode = 4;
    public final static int CreateLinkMode = 5;

    /**
     * Screen pixel where the zoom or group box drag started; mouseDragged rebuilds the box from
     * this anchor and the current pointer on every event.
     */
    Point m_zoomBoxPt = new Point();
    /**
     * Current rubber-band box in screen pixels, kept with min no greater than max on both axes by
     * mouseDragged; it is zeroed for each new box so the first drag event has nothing to erase.
     */
    BoundRect m_zoomBoxRect = new BoundRect();

    int m_mouseMode = SelectMode;
    /**
     * Last pointer position used for move deltas, in map coordinates while items are dragged but
     * in screen pixels while a link line is dragged.
     */
    Point2D m_movePt = new Point2D();
    /**
     * Set when a press hits several links that all join the same nodes; it stops the following
     * release from narrowing the selection to one item, and that release clears it.
     */
    boolean m_multipleLinks = false;
    /**
     * True once a drag has actually moved the selected items; tells the release handler to finish
     * a move instead of treating the gesture as a click.
     */
    boolean m_mouseMoved = false;

    /**
     * Screen point where the link line starts; the rubber-band line is drawn from here to the
     * pointer.
     */
    Point2D m_linkOriginPt = new Point2D();
    /**
     * Collects the link's end nodes: the origin node after the press and the target node after a
     * successful release; null when the press or the release missed a usable node.
     */
    GMap m_addMap = null;

    /**
     * True while any drag is under way, box drags included; cleared on release and also while a
     * select-mode drag is still below the start threshold.
     */
    boolean m_dragging = false;

    /**
     * Screen point of a select-mode press; while it is non-null the next drag event must still
     * pass the threshold and swap the items for XOR outlines before moving them.
     */
    private Point2D m_dragStartPoint = null;
    private static float DEFAULT_DRAG_START_MINIMUM_MOUSE_MOVE = (float) 4.0;
    /**
     * Minimum pointer travel in screen pixels before a press on items turns into a move; with the
     * default 4, a move from (100,100) to (102,103) covers about 3.6 pixels and is ignored.
     */
    private static float s_dragStartMinimumMouseMove = DEFAULT_DRAG_START_MINIMUM_MOUSE_MOVE;

    static
    {
        // Reads the threshold from the MapLayout resources; a value that does not parse as a float
        // leaves the default of 4 in place.
        ResourceHandler rb = ResourceHandler.getResourceHandler( "com.calvavex.wsd.tns.client.map.graph.MapLayout" );
        try
        {
            s_dragStartMinimumMouseMove = Float.parseFloat( rb.getString( "DragStartMinimumMouseMove" ) );
        }
        catch ( NumberFormatException nfex )
        {
        }
    }

    /**
     * The constructor registers nothing; motion listening is added on demand by the press handlers
     * and removed on every release.
     */
    GCanvasMouseHandler( GCanvas canvas )
    {
        m_canvas = canvas;
    }

//-----------------------------------------------------------------------------
// MouseListener Interface Methods
//-----------------------------------------------------------------------------

    /**
     * Called when the mouse is double-clicked over an item. Note that two separate Events will occur,
     * one for the first single click (mouseClicked), then one for the double click.
     */
    public void mouseClicked( MouseEvent e )
    {
        // Only double or higher click counts are handled here; the single click before them goes
        // through mousePressed first, which has already updated the selection.
        int cnt = e.getClickCount();

        if ( cnt > 1 )
        {
            int modifiers = e.getModifiers();
            // A modifier set of zero is read as a left press, the same default the two button
            // helpers use.
            if ( modifiers == 0 ) modifiers = InputEvent.BUTTON1_MASK;

            boolean leftButton = false;
            if ( (modifiers & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK ) leftButton = true;
            // The middle button counts as the left button too; every other press is reported as
            // the right button.
            if ( (modifiers & InputEvent.BUTTON2_MASK) == InputEvent.BUTTON2_MASK ) leftButton = true;

            // Without a map or an observer there is nobody to report to, so the click is dropped.
            if ( getMap() == null || getCanvasObserver() == null ) return;

            Point2D ptsrc = new Point2D( e.getX(), e.getY() );
            Point2D ptdst = new Point2D();
            try
            {
                // If the transform cannot be inverted, ptdst stays as constructed and the search
                // runs at that point.
                getTransform().inverseTransform( ptsrc, ptdst );
            }
            catch ( NoninvertibleTransformException exc )
            {
            }
            // The tolerance is 3 screen pixels converted to map units, so hitting an item stays
            // equally easy at any zoom; the result is one object, a GMap wrapping several, or
            // null.
            GNetObject nodes = findAllNodes( ptdst, getTransform().invScaleX( 3.0f ), false ); // false: search the selected map only
            int mouseButton = (leftButton) ? GCanvasEvent.LEFT_MOUSE_BUTTON : GCanvasEvent.RIGHT_MOUSE_BUTTON;
            int mouseAction = GCanvasEvent.MOUSE_BUTTON_PRESS;
            int objectState = GCanvasEvent.SELECTION_UPDATE;
            // The real click count is passed on, so the observer can tell a double from a triple
            // click; nodes is null when nothing lies under the pointer.
            GCanvasEvent ev = new GCanvasEvent( mouseButton, mouseAction, objectState, e.getClickCount(), e.getX(), e.getY(), nodes, e );
            getCanvasObserver().gcanvasAction( getCanvas(), ev );
        }
    }

    /**
     * Initiate a drag select (unzoom) box
     *
     * @param x The x coord of the mouse click position
     * @param y The y coord of the mouse click position
     */
    private void initiateZoomBox( int x, int y )
    {
        m_zoomBoxPt.x = x;
        m_zoomBoxPt.y = y;
        // A zero-size box fails the size guard in mouseDragged, so the first drag event draws
        // without erasing anything.
        m_zoomBoxRect.min.x = 0.0f;
        m_zoomBoxRect.min.y = 0.0f;
        m_zoomBoxRect.max.x = 0.0f;
        m_zoomBoxRect.max.y = 0.0f;

        // Motion events are wanted only until the release, which removes this listener again.
        getCanvas().addMouseMotionListener( this );
    }

    /**
     * Called when the mouse is pressed over an item.
     */
    public void mousePressed( MouseEvent e )
    {
        if ( getMap() == null ) return;

        // Both box modes start the same way; they differ only on drag, where the zoom box keeps
        // the window's aspect, and on release, where one zooms and the other selects.
        if ( m_mouseMode == ZoomBoxMode || m_mouseMode == SelectGroupMode )
        {
            initiateZoomBox( e.getX(), e.getY() );
        }
        else if ( m_mouseMode == SelectMode )
        {
            processMousePressedInSelectMode( e );
        }
        else if ( m_mouseMode == CreateLinkMode )
        {
            processMousePressedInCreateLinkMode( e );
        }

    }

    /**
     * Treats BUTTON1 or BUTTON2 in the event modifiers as the left button; zero modifiers count as
     * BUTTON1. This and rightMouseButtonPressed test the same modifiers independently, so one
     * event may satisfy both.
     */
    private boolean leftMouseButtonPressed( MouseEvent e )
    {
        int modifiers = e.getModifiers();
        if ( modifiers == 0 ) modifiers = InputEvent.BUTTON1_MASK;

        boolean leftButton = false;
        if ( ( modifiers & InputEvent.BUTTON1_MASK ) == InputEvent.BUTTON1_MASK )
        {
            leftButton = true;
        }
        if ( ( modifiers & InputEvent.BUTTON2_MASK ) == InputEvent.BUTTON2_MASK )
        {
            leftButton = true;
        }

        return leftButton;
    }

    /**
     * True only when BUTTON3 is among the modifiers; since zero modifiers become BUTTON1, an event
     * without modifiers is never a right press.
     */
    private boolean rightMouseButtonPressed( MouseEvent e )
    {
        int modifiers = e.getModifiers();
        if ( modifiers == 0 ) modifiers = InputEvent.BUTTON1_MASK;

        boolean rightButton = false;
        if ( ( modifiers & InputEvent.BUTTON3_MASK ) == InputEvent.BUTTON3_MASK )
        {
            rightButton = true;
        }

        return rightButton;
    }


    /**
     * Handles a select-mode press: a hit updates the selection and prepares a possible move, and a
     * miss starts a group-select box with the left button or a zoom box with the right. Newly
     * selected objects go into both the canvas's selected map and its move map, which mouseDragged
     * and the release handler then work on. An observer receives one SELECTION_UPDATE event for
     * each object handled in the loop.
     */
    private void processMousePressedInSelectMode( MouseEvent e )
    {
        boolean leftButton = leftMouseButtonPressed( e );
        boolean rightButton = rightMouseButtonPressed( e );

        Point2D ptsrc = new Point2D( e.getX(), e.getY() );
        Point2D ptdst = new Point2D();
        try
        {
            getTransform().inverseTransform( ptsrc, ptdst );
        }
        catch ( NoninvertibleTransformException exc )
        {
        }

        // m_movePt becomes the map-space anchor from which mouseDragged computes each move delta.
        m_movePt = ptdst;

        GNetObject obj = findAllNodes( ptdst, getTransform().invScaleX( 3.0f ), false );

        if ( obj != null )
        {
            // Right-button presses never register for motion, so they can select but never drag.
            if ( ! rightButton )
            {
                getCanvas().addMouseMotionListener( this );
            }

            // getSelectedObjects narrows a multi-object hit to what a click should pick, usually
            // one object; its result is never empty, so the loop below always runs.
            Vector selected = getSelectedObjects(obj);
            Enumeration enumeration = selected.elements();

            boolean firstPass = true;

            // The drag threshold is measured in screen pixels from this press point; only a Ctrl
            // press on a selected object that is not a left-button deselect clears it below.
            m_dragStartPoint = ptsrc;
            while ( enumeration.hasMoreElements() )
            {
                obj = ( GNetObject ) enumeration.nextElement();

                // Only objects not yet selected are added; pressing a selected object without Ctrl
                // changes nothing, so the whole selection can be dragged together and only the
                // release narrows it.
                if ( !obj.getSelected() )
                {
                    // If the control button is not pressed,
                    // unselect all objects. Note that
                    // unselectAll() can cause the canvas
                    // to be forcefully zoomed out, which
                    // is why the paintObject() method
                    // below is enclosed within a
                    // GPlacementException handler.
                    if ( !e.isControlDown() && firstPass )
                    {
                        getCanvas().unselectAll( leftButton ? GCanvasEvent.LEFT_MOUSE_BUTTON : GCanvasEvent.RIGHT_MOUSE_BUTTON, GCanvasEvent.MOUSE_BUTTON_PRESS, e.getX(), e.getY(), true );
                    }

                    // Shared and ring nodes are first replaced by groupSingles(); when that yields
                    // a GMap, its child nodes enter the move map one by one so a drag shifts each
                    // child.
                    if ( obj instanceof GNode )
                    {
                        GNode node = ( GNode ) obj;
                        if ( node instanceof GNetShared || node instanceof GNetRing )
                        {
                            node = node.groupSingles();
                        }

                        if ( node instanceof GMap )
                        {
                            for ( int i = 0; i < node.getNumNodes(); i++ )
                            {
                                getMoveMap().addElement( node.getNode( i ) );
                            }
                        }
                        else
                        {
                            getMoveMap().addElement( obj );
                        }
                    }
                    else
                    {
                        getMoveMap().addElement( obj );
                    }

                    // Set up the drawing method to use from now on.
                    Graphics g = getGraphics();
                    g.setFont( getFont() );

                    // The selected flag is set before paintObject so the repaint already sees the
                    // new state.
                    obj.setSelected( true );

                    try
                    {
                        getCanvas().paintObject( obj );
                    }
                    catch ( GPlacementException ex )
                    {
                        // A placement failure zooms the canvas out and abandons the rest of the
                        // press, including remaining objects and the observer event.
                        getCanvas().zoomOut();
                        return;
                    }

                    // A fresh selection counts as a click until mouseDragged actually moves it.
                    getSelectedMap().addElement( obj );
                    m_mouseMoved = false;
                }
                else if ( e.isControlDown() )
                {
                    // Ctrl+Click on a selected object unselects it
                    if ( ! rightButton && getSelectedMap() != null )
                    {

                        // The object leaves both maps, is erased, flagged unselected and not
                        // drawn, and is then painted again in its unselected state.
                        getSelectedMap().removeElement( obj );
                        getMoveMap().removeElement( obj );

                        try
                        {
                            getCanvas().eraseObject( obj );
                        }
                        catch ( GPlacementException exc )
                        {
                            getCanvas().zoomOut();
                            return;
                        }
                        obj.setSelected( false );
                        obj.setDrawn( false );
                        try
                        {
                            getCanvas().paintObject( obj );
                        }
                        catch ( GPlacementException ex )
                        {
                            getCanvas().zoomOut();
                            return;
                        }
                    }
                    else
                    {
                        // Without a drag start point mouseDragged skips the threshold check and
                        // the outline setup.
                        m_dragStartPoint = null;
                    }
                }

                if ( getCanvasObserver() != null )
                {
                    int mouseButton = ( leftButton ) ? GCanvasEvent.LEFT_MOUSE_BUTTON : GCanvasEvent.RIGHT_MOUSE_BUTTON;
                    int mouseAction = GCanvasEvent.MOUSE_BUTTON_PRESS;
                    int objectState = GCanvasEvent.SELECTION_UPDATE;
                    GNetObject evobj = getSelectedMap();
                    // The event carries the single selected object when exactly one is selected,
                    // otherwise the whole selected map.
                    if ( getSelectedMap().size() == 1 ) evobj = getSelectedMap().elementAt( 0 );
                    GCanvasEvent ev = new GCanvasEvent( mouseButton, mouseAction, objectState, 1, e.getX(), e.getY(), evobj, e );
                    getCanvasObserver().gcanvasAction( getCanvas(), ev );
                }
                // After the first object, later objects are added to the selection instead of
                // replacing it.
                firstPass = false;
            }
        }
        else
        {
            // A press with neither the left nor the right button leaves the mode and the selection
            // unchanged.
            if ( leftButton )
            {
                m_mouseMode = SelectGroupMode;
                initiateZoomBox( e.getX(), e.getY() );
            }
            else
            {
                if ( rightButton )
                {
                    m_mouseMode = ZoomBoxMode;
                    initiateZoomBox( e.getX(), e.getY() );
                }
            }
        }
    }


    /**
     * Decide which objects a click selects. For a map of several found objects, this is its
     * topmost node, or, if it holds only links, all links joining the same nodes (otherwise
     * just the last link). Any other object selects itself.
     *
     * @param selection Currently selected object
     */
    private Vector getSelectedObjects(GNetObject selection)
    {
        // Every path below adds at least one object before returning, which the caller's loop
        // relies on.
        Vector selected = new Vector();

        if ( ! (selection instanceof GMap) ) selected.add(selection);
        else
        {
            // we want to select the top one, if there is one, if not then do all
            // links.

            GMap mapSelection = ( GMap ) selection;
            // When the hit includes nodes, the last one is taken as topmost, the same convention
            // findTopmostIntersectingNode uses for the map's node list.
            Vector sel = mapSelection.getNodes();
            if ( sel.size() == 0 )
            {
                // collection only contains links now.
                boolean firstPass = true;
                DRMapItemID previousNode1 = null;
                DRMapItemID previousNode2 = null;

                if ( mapSelection.getNumLinks() > 0 )
                {
                    // Assumes all links join the same nodes until a mismatch below proves
                    // otherwise.
                    m_multipleLinks = true;

                    // For ONE-TO-ONE and MULTIPLE cable-to-cable links, we will simulate
                    // the selection of all the links by adding them to the selection vector.
                    for ( int i=0; i<mapSelection.getNumLinks(); i++ )
                    {
                        DRMapItemID node1 = null;
                        DRMapItemID node2 = null;

                        GConnLink link = mapSelection.getLink( i );

                        if ( link instanceof GBTConnP2P )
                        {
                            // For a point-to-point link the two ids come from the devices behind
                            // its two interfaces.
                            GBTConnP2P p2p = ( GBTConnP2P ) link;
                            node1 = ( DRMapItemID ) p2p.getIf1().getDevice().getDatabaseItemID();
                            node2 = ( DRMapItemID ) p2p.getIf2().getDevice().getDatabaseItemID();
                        }
                        if ( link instanceof GConnMap )
                        {
                            GConnMap gcm = ( GConnMap ) link;
                            GNode gnode1 = gcm.getNode1();
                            GNode gnode2 = gcm.getNode2();
                            if ( gnode1 != null ) node1 = ( DRMapItemID ) gnode1.getDatabaseItemID();
                            if ( gnode2 != null ) node2 = ( DRMapItemID ) gnode2.getDatabaseItemID();
                            // For a GConnMap both ids are made equal, node2's when it exists and
                            // node1's otherwise, so such a link compares by that single node.
                            if ( node2 == null ) node2 = node1;
                            else node1 = node2;
                        }
                        if ( firstPass )
                        {
                            // The first link seeds the comparison and therefore always matches
                            // itself.
                            previousNode1 = node1;
                            previousNode2 = node2;
                            firstPass = false;
                        }
                        // Each link must join the same pair as the link before it, in either
                        // order: links A-B then B-A pass, but A-B then A-C fails. A null id, as
                        // with a link of neither known type, also fails.
                        if ( node1 == null
                             || ! ( node1.equals( previousNode1 ) || node1.equals( previousNode2 ) )
                             || node2 == null
                             || ! ( node2.equals( previousNode2 ) || node2.equals( previousNode1 ) ) )
                        {
                            // The links don't all join the same nodes: select only the last one.
                            selected.removeAllElements();
                            if ( mapSelection.getNumLinks() > 0 )
                            {
                                selected.add(mapSelection.getLink(mapSelection.getNumLinks() - 1));
                            }
                            m_multipleLinks = false;
                            return selected;
                        }
                        previousNode1 = node1;
                        previousNode2 = node2;

                        // Only links that passed the check are added, so on success the result
                        // holds every link in the hit.
                        selected.add(link);
                    }
                }
                else
                {
                    // A wrapper map with neither nodes nor links is returned as the selection
                    // itself.
                    selected.add(selection);
                }
            }
            else
            {
                selected.add(sel.lastElement());
            }
        }

        return selected;
    }


    /**
     * Starts a link on a left press: the topmost node under the pointer becomes the first member
     * of a new m_addMap and the handler registers for motion so the line can follow the pointer. A
     * press on nothing or on a GUpMap clears m_addMap instead. Either way an observer receives an
     * IN_LINK_CREATION event carrying m_addMap, which may be null; other buttons are ignored.
     */
    private void processMousePressedInCreateLinkMode( MouseEvent e )
    {
        boolean leftButton = leftMouseButtonPressed( e );
        if ( leftButton )
        {
            Point2D ptsrc = new Point2D( e.getX(), e.getY() );
            Point2D ptdst = new Point2D();
            try
            {
                getTransform().inverseTransform( ptsrc, ptdst );
            }
            catch ( NoninvertibleTransformException exc )
            {
            }

            // Both points stay in screen pixels because the rubber-band line is drawn straight
            // onto the canvas graphics.
            m_movePt = ptsrc;
            m_linkOriginPt = ptsrc;
            GNetObject obj = getCanvas().findTopmostNode( ptdst, getTransform().invScaleX( 3.0f ), false );
            if ( obj != null && !( obj instanceof GUpMap ) )
            {
                m_addMap = new GMap( false );
                m_addMap.addElement2( obj );
                // Separate objects with equal values, so the release can tell a drag happened by
                // comparing them.
                m_linkOriginPt = new Point2D( ptsrc );
                getCanvas().addMouseMotionListener( this );
                m_movePt = new Point2D( m_linkOriginPt );
            }
            else
            {
                m_addMap = null;
            }
            if ( getCanvasObserver() != null )
            {
                int mouseButton = ( leftButton ) ? GCanvasEvent.LEFT_MOUSE_BUTTON : GCanvasEvent.RIGHT_MOUSE_BUTTON;
                int mouseAction = GCanvasEvent.MOUSE_BUTTON_PRESS;
                int objectState = GCanvasEvent.IN_LINK_CREATION;
                GNetObject evobj = m_addMap;
                GCanvasEvent ev = new GCanvasEvent( mouseButton, mouseAction, objectState, 1, e.getX(), e.getY(), evobj, e );
                getCanvasObserver().gcanvasAction( getCanvas(), ev );
            }
        }
    }


    /**
     * Called when a mouse button is released over an item.
     *
     * NOTE that MOUSE_DRAG is implemented elsewhere, the code here just
     * handles the ending of a mouse drag/drop event.
     */
    public void mouseReleased( MouseEvent e )
    {
        // Remove itself as a mouse listener
        getCanvas().removeMouseMotionListener( this );

        // The motion listener is removed and the drag flag cleared for every mode before
        // dispatching, which ends any drag.
        m_dragging = false;

        if ( getMap() == null ) return;

        if ( m_mouseMode == ZoomBoxMode )
        {
            processMouseReleasedInZoomBoxMode( e );
        }
        else if ( m_mouseMode == SelectGroupMode )
        {
            processMouseReleasedInSelectGroupMode( e );
        }
        else if ( m_mouseMode == CreateLinkMode )
        {
            processMouseReleasedInCreateLinkMode( e );
        }
        else if ( getCanvasObserver() != null && getSelectedMap() != null )
        {
            processMouseReleasedAfterAClickOrDragOfMapItems( e );
        }
    }

    /**
     * Finishes a zoom box: erases the rubber band, then either treats a tiny box as a click or
     * converts the box to map coordinates and makes it the new view.
     */
    private void processMouseReleasedInZoomBoxMode( MouseEvent e )
    {
        boolean rightButton = rightMouseButtonPressed( e );

        // Drawing the same rectangle again in XOR mode erases it from the screen.
        Graphics g = getGraphics();
        g.setColor( getBackground() );
        g.setXORMode( Color.blue );
        drawSelectionRect( g );
        g.setPaintMode();
        // Only a box under 20 pixels on both sides counts as a click: 15 by 18 returns to select
        // mode, while 15 by 40 still zooms. Only a right-button release reports it, as a
        // MOUSE_BUTTON_RELEASE with no object.
        if ( m_zoomBoxRect.width() < 20.0f && m_zoomBoxRect.height() < 20.0f )
        {
            m_mouseMode = SelectMode;
            if ( getCanvasObserver() != null )
            {
                if ( rightButton )
                {
                    GCanvasEvent ev = new GCanvasEvent( GCanvasEvent.RIGHT_MOUSE_BUTTON, GCanvasEvent.MOUSE_BUTTON_RELEASE, 0, 1, e.getX(), e.getY(), null, e );
                    getCanvasObserver().gcanvasAction( getCanvas(), ev );
                }
            }
            return;
        }

        if ( zoomBoxZoomEnabled() )
        {
            float pts[] = new float[4];
            pts[0] = m_zoomBoxRect.min.x;
            pts[1] = m_zoomBoxRect.min.y;
            pts[2] = m_zoomBoxRect.max.x;
            pts[3] = m_zoomBoxRect.max.y;

            try
            {
                // Converts both corners, two x,y pairs, in place from screen pixels to map
                // coordinates.
                getTransform().inverseTransform( pts, 0, pts, 0, 2 );
            }
            catch ( NoninvertibleTransformException exc )
            {
            }

            // The y values are crossed: the box's larger screen y becomes the view's min.y,
            // matching a map y axis that runs opposite to screen y.
            getViewRect().min.x = pts[0];
            getViewRect().min.y = pts[3];
            getViewRect().max.x = pts[2];
            getViewRect().max.y = pts[1];

            // The order matters: fix the aspect, adjust the max rectangle, recompute the
            // transform, redraw with it, then store the new view details.
            correctAspectRatio( getViewRect() );

            adjustMaxRect();
            calcTrans();
            redraw();
            storeViewRectDetails();

            if ( getCanvasObserver() != null )
            {
                getCanvasObserver().geometryChange( getCanvas() );
            }
            // Each successful zoom ends the box mode, so every zoom needs a new box.
            if ( m_mouseMode == ZoomBoxMode )
                m_mouseMode = SelectMode;
        }
        else
        {
            // With zooming disabled the box is only erased and the mode stays ZoomBoxMode; the
            // beep is the only sign.
            App.GetInstance().beep();
        }
    }

    /**
     * Finishes a rubber-band selection: every visible node of the current map inside the box is
     * selected and added to the move map, then the selection is painted and reported. Without Ctrl
     * the old selection is cleared first; with Ctrl the box adds to it.
     */
    private void processMouseReleasedInSelectGroupMode( MouseEvent e )
    {
        boolean leftButton = leftMouseButtonPressed( e );

        Graphics g = getGraphics();
        g.setColor( getBackground() );
        g.setXORMode( Color.blue );
        drawSelectionRect( g );
        g.setPaintMode();
        if ( ! e.isControlDown() )
        {
            getCanvas().unselectAll( leftButton ? GCanvasEvent.LEFT_MOUSE_BUTTON : GCanvasEvent.RIGHT_MOUSE_BUTTON, GCanvasEvent.MOUSE_BUTTON_RELEASE, e.getX(), e.getY(), true );
        }

        float pts[] = new float[4];
        pts[0] = m_zoomBoxRect.min.x;
        pts[1] = m_zoomBoxRect.min.y;
        pts[2] = m_zoomBoxRect.max.x;
        pts[3] = m_zoomBoxRect.max.y;

        try
        {
            getTransform().inverseTransform( pts, 0, pts, 0, 2 );
        }
        catch ( NoninvertibleTransformException exc )
        {
        }

        // As in the zoom case, the y values are crossed when the map-space rectangle is built.
        BoundRect grouprect = new BoundRect( pts[0], pts[3], pts[2], pts[1] );

        if ( ! e.isControlDown() )
        {
            resetSelection();
        }

        // Clipping against the box marks nodes outside it as clipped, which is how the loop tells
        // inside from outside; the clip is then reset to the view rectangle for later drawing.
        getMap().clip( grouprect );

        for ( int i=0; i<getMap().getNumNodes(); i++ )
        {
            GNode node = getMap().getNode( i );
            boolean bAlreadyInList = false;
            if ( ! node.isClipped() && node.isVisible() )
            {
                node.setSelected( true );
                // Nodes already selected, as with Ctrl, are found by equals and not added twice.
                for ( int n1=0; n1<getSelectedMap().getNumNodes(); n1++ )
                {
                    GNetObject currentObject = getSelectedMap().getNode( n1 );
                    if ( node.equals( currentObject ) )
                    {
                        bAlreadyInList = true;
                        break;
                    }
                }
                if ( ! bAlreadyInList )
                {
                    getSelectedMap().addElement( node );
                    getMoveMap().addElement( node );
                }
            }
        }
        getMap().clip( getViewRect() );

        // An empty result returns to select mode without painting or sending any event.
        if ( getSelectedMap().size() == 0 )
        {
            m_mouseMode = SelectMode;
            return;
        }

        // Set up the drawing method to use from now on.
        g.setPaintMode();
        g.setFont( getFont() );

        // Setting XOR would get rid of the selections since they are not PAINTed
        // until the mouse is released
        getMoveMap().setPaintMode( 1 );
        getMoveMap().redraw( g, getTransform() );
        m_mouseMode = SelectMode;
        m_mouseMoved = false;

        if ( getCanvasObserver() != null )
        {
            int mouseButton = ( leftButton ) ? GCanvasEvent.LEFT_MOUSE_BUTTON : GCanvasEvent.RIGHT_MOUSE_BUTTON;
            int mouseAction = GCanvasEvent.MOUSE_BUTTON_RELEASE;
            int objectState = GCanvasEvent.SELECTION_UPDATE;
            GNetObject evobj = getSelectedMap();
            if ( getSelectedMap().size() == 1 ) evobj = getSelectedMap().elementAt( 0 );
            GCanvasEvent ev = new GCanvasEvent( mouseButton, mouseAction, objectState, e.getClickCount(), e.getX(), e.getY(), evobj, e );
            getCanvasObserver().gcanvasAction( getCanvas(), ev );
            // The selection-changed signal is only fired when an observer is set.
            signalSelChange( evobj );   // Generate selection changed signal
        }
    }

    /**
     * Completes a link on a left release after a drag: the line is erased and a usable node under
     * the pointer becomes the second member of m_addMap, sent as LINKPAIR_SELECTED; otherwise
     * m_addMap is cleared and IN_LINK_CREATION is sent. Releases without a drag or with another
     * button do nothing, and the mode stays CreateLinkMode.
     */
    private void processMouseReleasedInCreateLinkMode( MouseEvent e )
    {
        boolean leftButton = leftMouseButtonPressed( e );

        // The two points stay equal until mouseDragged runs, which also covers presses that missed
        // a node, since those never register for motion.
        boolean linkDragged = ! m_linkOriginPt.equals( m_movePt );

        if ( leftButton && linkDragged )
        {
            // Get the transform of the current mouse pointer
            Point2D ptsrc = new Point2D( e.getX(), e.getY() );
            Point2D ptdst = new Point2D();
            try
            {
                getTransform().inverseTransform( ptsrc, ptdst );
            }
            catch ( NoninvertibleTransformException exc )
            {
            }

            // Remove line from circuit being dragged, by redrawing it in XOR mode
            Graphics g = getGraphics();
            g.setColor( getBackground() );
            g.setXORMode( Color.blue );
            // XOR over the last rubber-band line erases it before the result is reported.
            g.drawLine( ( int ) m_linkOriginPt.x, ( int ) m_linkOriginPt.y, e.getX(), e.getY() );
            g.setPaintMode();

            // Finally, add the child to the segment
            GNetObject obj = getCanvas().findTopmostNode( ptdst, getTransform().invScaleX( 3.0f ), false );

            int objectState = 0;
            if ( obj != null && !( obj instanceof GUpMap ) )
            {
                m_addMap.addElement2( obj );
                objectState = GCanvasEvent.LINKPAIR_SELECTED;
            }
            else
            {
                m_addMap = null;
                objectState = GCanvasEvent.IN_LINK_CREATION;
            }
            int mouseButton = ( leftButton ) ? GCanvasEvent.LEFT_MOUSE_BUTTON : GCanvasEvent.RIGHT_MOUSE_BUTTON;
            int mouseAction = GCanvasEvent.MOUSE_BUTTON_RELEASE;
            GNetObject evobj = m_addMap;
            GCanvasEvent ev = new GCanvasEvent( mouseButton, mouseAction, objectState, e.getClickCount(), e.getX(), e.getY(), evobj, e );
            if ( getCanvasObserver() != null )
            {
                getCanvasObserver().gcanvasAction( getCanvas(), ev );
            }
            return;
        }
    }


    /**
     * Process a mouse click or drag.
     *
     * This method is only called when getMap() != null.
     *
     * @param e   The MouseEvent generated by an action on this MouseListener
     */
    private void processMouseReleasedAfterAClickOrDragOfMapItems( MouseEvent e )
    {
        boolean leftButton = leftMouseButtonPressed( e );
        boolean rightButton = rightMouseButtonPressed( e );

        int mouseButton = ( leftButton ) ? GCanvasEvent.LEFT_MOUSE_BUTTON : GCanvasEvent.RIGHT_MOUSE_BUTTON;
        int mouseAction = GCanvasEvent.MOUSE_BUTTON_RELEASE;

        // After a drag, the XOR outlines are erased, postMove commits the new positions, the items
        // are repainted normally and raised above anything they overlap; a MAPITEM_MOVED event
        // then precedes the SELECTION_UPDATE sent at the end.
        if ( m_mouseMoved )
        {
            // Erase the XOR outline of the moved items, then repaint them at their new place.
            Graphics g = getGraphics();
            getMoveMap().setPaintMode( 2 );
            getMoveMap().setXORColor( Color.blue );
            g.setColor( getBackground() );
            g.setXORMode( Color.blue );
            getMoveMap().draw( g, getTransform() );
            g.setPaintMode();

            // Set up the drawing method to use from now on.
            g.setFont( getFont() );

            getMoveMap().postMove();
            getMoveMap().setPaintMode( 1 );
            getMoveMap().redraw( g, getTransform() );

            m_mouseMoved = false;

            // Check to see if the z-order needs updating.
            checkZOrder( getMoveMap() );

            GNetObject evobj = getSelectedMap();
            if ( getSelectedMap().size() == 1 )
                evobj = getSelectedMap().elementAt( 0 );

            // Generate a Move event to signify the end of a move
            GCanvasEvent moveEv = new GCanvasEvent( mouseButton, mouseAction, GCanvasEvent.MAPITEM_MOVED, e.getClickCount(), e.getX(), e.getY(), evobj, e );
            getCanvasObserver().gcanvasAction( getCanvas(), moveEv );

            // The moved items are checked against the map's maximum rectangle before the full
            // redraw.
            checkMapBounds( getMoveMap(), getMaxRect() );
            redraw();
        }
        else
        {
            // if it was the control button or multiple links
            // then we DONT want the selected item unselected.
            if ( !e.isControlDown() && !rightButton && !m_multipleLinks )
            {

                // Unselect all but the selected

                Point2D ptsrc = new Point2D( e.getX(), e.getY() );
                Point2D ptdst = new Point2D();
                try
                {
                    getTransform().inverseTransform( ptsrc, ptdst );
                }
                catch ( NoninvertibleTransformException exc )
                {
                }

                m_movePt = ptdst;

                // A plain left click on one item of a multiple selection narrows it to the topmost
                // node under the pointer; doing this on release rather than press leaves the group
                // intact for a drag.
                GNetObject obj = getCanvas().findTopmostNode( ptdst, getTransform().invScaleX( 3.0f ), false );
                if ( getSelectedMap() != null && obj != null )
                {
                    GNetObject currSelObj = null;
                    // Every selected object except the clicked one is collected and passed to
                    // deselectObjects in one call.
                    Vector deselList = new Vector();
                    for ( int i=0; i < getSelectedMap().size(); i++ )
                    {
                        currSelObj = getSelectedMap().elementAt( i );
                        if ( ! currSelObj.equals( obj ) )
                        {
                            deselList.addElement( currSelObj );
                        }
                    }

                    try
                    {
                        getCanvas().deselectObjects( deselList );
                    }
                    catch ( GPlacementException ex )
                    {
                        getCanvas().zoomOut();
                        return;
                    }

                    checkZOrder( getMoveMap() );

                    // As in the Ctrl deselect path, the object is marked not drawn before
                    // paintObject paints it again.
                    obj.setDrawn( false );
                    try
                    {
                        getCanvas().paintObject( obj );
                    }
                    catch ( GPlacementException exce )
                    {
                        getCanvas().zoomOut();
                        return;
                    }
                }
            }
            // The multiple-links flag lasts for one press and release only.
            m_multipleLinks = false;
        }

        // Every release handled here ends with a SELECTION_UPDATE event carrying the single
        // selected object or the whole map, while the selection signal always receives the whole
        // selected map.
        GNetObject obj = ( getSelectedMap().size() == 1 ) ? getSelectedMap().elementAt( 0 ) : getSelectedMap();

        signalSelChange( getSelectedMap() );

        GCanvasEvent ev = new GCanvasEvent( mouseButton, mouseAction, GCanvasEvent.SELECTION_UPDATE, e.getClickCount(), e.getX(), e.getY(), obj, e );
        getCanvasObserver().gcanvasAction( getCanvas(), ev );
    }


    public void mouseMoved( MouseEvent e )
    {
    }

    public void mouseEntered( MouseEvent e )
    {
    }

    /**
     * Called when the mouse exits the window
     */
    public void mouseExited( MouseEvent e )
    {
        // Leaving the canvas turns the shared Swing tooltip manager back on.
        ToolTipManager tooltipManager = ToolTipManager.sharedInstance();
        tooltipManager.setEnabled( true );
    }

//-----------------------------------------------------------------------------
// MouseMotionListener Interface Method
//-----------------------------------------------------------------------------

    /**
     * Called when the mouse is dragged
     */
    public void mouseDragged( MouseEvent e )
    {
        // Set on every drag event, then reset below while a select drag has not yet passed the
        // threshold.
        m_dragging = true;

        // The old zoom box is erased in XOR, rebuilt from the anchor and the pointer with min no
        // greater than max, stretched to the window's aspect, and drawn again.
        if ( m_mouseMode == ZoomBoxMode )
        {
            Graphics g = getGraphics();
            g.setColor( getBackground() );
            g.setXORMode( Color.blue );

            if ( m_zoomBoxRect.height() > 0.0f && m_zoomBoxRect.width() > 0.0f )
            {
                drawSelectionRect( g );
            }

            int x = e.getX();
            int y = e.getY();

            // modify zoom box.
            if ( x < m_zoomBoxPt.x )
            {
                m_zoomBoxRect.min.x = x;
                m_zoomBoxRect.max.x = m_zoomBoxPt.x;
            }
            else
            {
                m_zoomBoxRect.min.x = m_zoomBoxPt.x;
                m_zoomBoxRect.max.x = x;
            }

            if ( y < m_zoomBoxPt.y )
            {
                m_zoomBoxRect.min.y = y;
                m_zoomBoxRect.max.y = m_zoomBoxPt.y;
            }
            else
            {
                m_zoomBoxRect.min.y = m_zoomBoxPt.y;
                m_zoomBoxRect.max.y = y;
            }

            // The side away from the anchor grows to match the window's aspect: window aspect 1.5
            // and a box 40 high give a width of 60, extended leftward when the pointer is left of
            // the anchor.
            if ( getWindowRect().aspect() > m_zoomBoxRect.aspect() )
            {
                float w = getWindowRect().aspect() * m_zoomBoxRect.height();
                if ( x < m_zoomBoxPt.x )
                    m_zoomBoxRect.min.x = m_zoomBoxRect.max.x - w;
                else
                    m_zoomBoxRect.max.x = m_zoomBoxRect.min.x + w;
            }
            else if ( getWindowRect().aspect() < m_zoomBoxRect.aspect() )
            {
                // Otherwise the height follows the width: a box 90 wide with window aspect 1.5
                // becomes 60 high, extended upward when the pointer is above the anchor.
                float h = m_zoomBoxRect.width() / getWindowRect().aspect();
                if ( y < m_zoomBoxPt.y )
                    m_zoomBoxRect.min.y = m_zoomBoxRect.max.y - h;
                else
                    m_zoomBoxRect.max.y = m_zoomBoxRect.min.y + h;
            }
            drawSelectionRect( g );
            g.setPaintMode();
        }
        else if ( m_mouseMode == SelectGroupMode )
        {
            // Same rubber band as the zoom box but without aspect locking, so the group box
            // follows the pointer exactly.
            Graphics g = getGraphics();
            g.setColor( getBackground() );
            g.setXORMode( Color.blue );
            if ( m_zoomBoxRect.height() > 0.0f && m_zoomBoxRect.width() > 0.0f )
            {
                drawSelectionRect( g );
            }

            int x = e.getX();
            int y = e.getY();

            // modify zoom box.
            if ( x < m_zoomBoxPt.x )
            {
                m_zoomBoxRect.min.x = x;
                m_zoomBoxRect.max.x = m_zoomBoxPt.x;
            }
            else
            {
                m_zoomBoxRect.min.x = m_zoomBoxPt.x;
                m_zoomBoxRect.max.x = x;
            }
            if ( y < m_zoomBoxPt.y )
            {
                m_zoomBoxRect.min.y = y;
                m_zoomBoxRect.max.y = m_zoomBoxPt.y;
            }
            else
            {
                m_zoomBoxRect.min.y = m_zoomBoxPt.y;
                m_zoomBoxRect.max.y = y;
            }
            drawSelectionRect( g );
            g.setPaintMode();
        }
        else if ( m_mouseMode == SelectMode && getSelectedMap() != null )
        {
            Point2D ptsrc = new Point2D( e.getX(), e.getY() );
            Point2D ptdst = new Point2D();
            try
            {
                getTransform().inverseTransform( ptsrc, ptdst );
            }
            catch ( NoninvertibleTransformException exc )
            {
            }

            Graphics g = getGraphics();
            if ( m_dragStartPoint != null )
            {
                // Below the threshold nothing is moved and m_dragStartPoint stays set, so the
                // check repeats on the next event.
                if ( m_dragStartPoint.distance( ptsrc ) < s_dragStartMinimumMouseMove )
                {
                    // ignore this motion until the mouse has moved far enough to start a drag
                    m_dragging = false;
                    return;
                }

                // First real drag step: the items are erased from the canvas and drawn as blue XOR
                // outlines, which move() then shifts; clearing m_dragStartPoint makes this happen
                // once per drag.
                g.setPaintMode();
                g.setFont( getFont() );

                try
                {
                    getCanvas().eraseObject( getMoveMap() );
                }
                catch ( GPlacementException gpex )
                {
                    getCanvas().zoomOut();
                    return;
                }

                getMoveMap().setPaintMode( 2 );
                getMoveMap().setXORColor( Color.blue );
                g.setColor( getBackground() );
                g.setXORMode( Color.blue );
                getMoveMap().draw( g, getTransform() );

                m_dragStartPoint = null;
            }

            // get size from origin.
            float tx = ptdst.x - m_movePt.x;
            float ty = ptdst.y - m_movePt.y;

            getMoveMap().move( g, getTransform(), tx, ty );
            m_movePt = ptdst;
            g.setPaintMode();
            m_mouseMoved = true;
        }
        else if ( m_mouseMode == CreateLinkMode )
        {
            // The previous line is erased in XOR, the new one drawn to the pointer, and the
            // pointer stored as the next line's end.
            Graphics g = getGraphics();

            g.setColor( getBackground() );
            g.setXORMode( Color.blue );
            g.drawLine( ( int ) m_linkOriginPt.x, ( int ) m_linkOriginPt.y, ( int ) m_movePt.x, ( int ) m_movePt.y );
            g.drawLine( ( int ) m_linkOriginPt.x, ( int ) m_linkOriginPt.y, e.getX(), e.getY() );
            g.setPaintMode();

            m_movePt = new Point2D( e.getX(), e.getY() );
        }
    }

//-----------------------------------------------------------------------------
// Other Methods
//-----------------------------------------------------------------------------

    /**
     * Reorder the Z-Order of the current map so that moved items which
     * intersect other nodes get placed on top of them.
     */
    private void checkZOrder( GMap movedItems )
    {
        GNode   currMovedItem = null;

        if ( movedItems != null && movedItems.getNumNodes() > 0 )
        {
            // A GMap at the front of the moved items is replaced by its child nodes so each child
            // is checked by itself; only index 0 is examined for this.
            if ( movedItems.getNode( 0 ) instanceof GMap )
            {
                GMap map = ( GMap ) movedItems.getNode( 0 );
                movedItems.removeElement( map );
                for ( int j=0; j < map.getNumNodes(); j++ )
                {
                    movedItems.addElement2( map.getNode( j ) );
                }
            }

            for ( int i=0; i < movedItems.getNumNodes(); i++ )
            {
                currMovedItem = movedItems.getNode( i );

                /**
                 * Only try and reorder the Z-Order if the node being reordered is
                 * actually on the map and currently intersects something.  If
                 * an object being moved is on the viewRect boundary, then it
                 * actually may not be intersecting anything but display as hidden.
                 */
                if ( onCurrentMap( currMovedItem ) )
                {
                    if ( findTopmostIntersectingNode( currMovedItem, false ) != null )
                    {
                        // Removing and re-adding puts the node at the end of the map's node list,
                        // the position treated as topmost.
                        getMap().removeElement( currMovedItem );
                        getMap().addElement2( currMovedItem );
                    }
                }
            }
        }
    }

    /**
     * Find the nodes which are about to intersect
     * with this node
     *
     * @param targetNode The target node
     * @param searchSubmaps  TRUE to search submaps
     * @return GNetObject The topmost node which intersects the target node
     */
    private GNetObject findTopmostIntersectingNode( GNode targetNode, boolean searchSubmaps )
    {
        Vector nodesFound = new Vector();
        GNetObject topmostNode = null;

        // Returns null when no node intersects the target.
        if ( getMap().findIntersectingNodes( targetNode, searchSubmaps, nodesFound ) )
        {
            // The last object in the vector is the top most node.
            topmostNode = (GNetObject) nodesFound.elementAt( nodesFound.size() - 1 );
        }

        return topmostNode;
    }

    /**
     * Find the object(s) which are about to get selected
     *
     * @param pt The point on the map
     * @param extraSpace Extra space for searching
     * @param searchSubmaps  TRUE to search submaps
     * @return GNetObject One or many object(s)
     */
    private GNetObject findAllNodes( Point2D pt, float extraSpace, boolean searchSubmaps )
    {
        Vector nodesFound = new Vector();

        if ( getMap().find( pt, extraSpace, searchSubmaps, nodesFound ) )
        {
            // Several hits are wrapped in a new GMap, nodes as nodes and links as links, in the
            // order found, so getSelectedObjects can take the last node as topmost.
            if ( nodesFound.size() > 1 )
            {
                // encapsulate all objects into a map
                GMap selection = new GMap( false );
                Enumeration e = nodesFound.elements();

                while ( e.hasMoreElements() )
                {
                    GNetObject object = ( GNetObject ) e.nextElement();

                    if ( object instanceof GNode )
                    {
                        selection.addNode( (GNode) object );
                    }
                    if ( object instanceof GConnLink )
                    {
                        selection.addLink( (GConnLink) object );
                    }
                }
                return selection;
            }
            else if ( nodesFound.size() == 1 )
            {
                return ( GNetObject ) nodesFound.elementAt( 0 );
           }
        }

        // No hit, or find reporting false, gives null.
        return null;
    }


    /**
     * Draw a selection rect.
     *
     * @param g Graphics context for painting rect.
     */
    private void drawSelectionRect( Graphics g )
    {
        // Boxes of 1 pixel or less on a side are never drawn, so erase and draw calls skip them
        // alike and the XOR state stays consistent.
        if ( m_zoomBoxRect.height() > 1.0f && m_zoomBoxRect.width() > 1.0f )
        {
           g.drawRect(( int ) m_zoomBoxRect.min.x, ( int ) m_zoomBoxRect.min.y,( int ) m_zoomBoxRect.width(),( int ) m_zoomBoxRect.height() );
        }
    }


    /**
     * Updates the mode for the mouse to action by
     *
     * @param mode The new mode to change to
     */
    public void setMouseMode( int mode )
    {
        // Only link creation gets a crosshair cursor; every other mode restores the default
        // cursor.
        m_mouseMode = mode;
        switch ( mode )
        {
            case CreateLinkMode:
                getCanvas().setCursor( new Cursor( Cursor.CROSSHAIR_CURSOR ) );
                break;
            default:
                getCanvas().setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
                break;
        }
    }

    /* Redraws the selection rectangle while a zoom or group selection box is being dragged. */
    void redrawSelectionRectIfDragging( Graphics g )
    {
        // Because drawSelectionRect uses XOR, each call toggles the box's visibility on g.
        if ( m_dragging && ( m_mouseMode == ZoomBoxMode || m_mouseMode == SelectGroupMode ) )
        {
            g.setColor( getBackground() );
            g.setXORMode( Color.blue );
            drawSelectionRect( g );
            g.setPaintMode();
        }
    }


//-----------------------------------------------------------------------------
// Access Methods - just call the calling methods in the owner GCanvas
//-----------------------------------------------------------------------------

    int getMouseMode() { return m_mouseMode; }
    boolean mouseMoved() { return m_mouseMoved; }
    void setMouseMoved( boolean moved ) { m_mouseMoved = moved; }
    boolean mouseDragging() { return m_dragging; }

    /**
     * The accessors below read canvas state afresh on each call, so a map, transform or selection
     * replaced on the canvas is seen at once.
     */
    private GCanvas getCanvas() { return m_canvas; }
    private GMap getMap() { return getCanvas().getMap(); }
    private GCanvasObserver getCanvasObserver() { return getCanvas().getObserver(); }
    private GraphTransform getTransform() { return getCanvas().getTransform(); }
    private GMap getMoveMap() { return getCanvas().getMoveMap(); }
    private Font getFont() { return getCanvas().getCurrentFont(); }
    private GMap getSelectedMap() { return getCanvas().getSelectedMap(); }
    private Graphics getGraphics() { return getCanvas().getGraphics(); }
    private Color getBackground() { return getCanvas().getBackground(); }
    private boolean zoomBoxZoomEnabled() { return getCanvas().zoomBoxZoomEnabled(); }
    private BoundRect getViewRect() { return getCanvas().getViewRect(); }

    private void correctAspectRatio( BoundRect rect ) { getCanvas().correctAspectRatio( rect ); }
    private void adjustMaxRect() { getCanvas().adjustMaxRect(); }
    private void calcTrans() { getCanvas().calcTrans(); }
    private void redraw() { getCanvas().redraw(); }
    private void storeViewRectDetails() { getCanvas().storeViewRectDetails(); }
    private void signalSelChange( GNetObject selObj) { getCanvas().signalSelChange( selObj ); }

    private boolean checkMapBounds( GMap testMap, BoundRect currMapBounds ) { return getCanvas().checkMapBounds( testMap, currMapBounds ); }
    private BoundRect getMaxRect() { return getCanvas().getMaxRect(); }
    private BoundRect getWindowRect() { return getCanvas().getWindowRect(); }
    private boolean onCurrentMap( GNetObject obj ) { return getCanvas().onCurrentMap( obj ); }

    private void resetSelection() { getCanvas().resetSelection(false); }
}
