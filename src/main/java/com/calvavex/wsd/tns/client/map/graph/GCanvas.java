package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.client.view.identifier.ViewSubMapID;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.util.java2d.NoninvertibleTransformException;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Purpose: A Swing panel for displaying graphs.
 * <br>&nbsp;
 * <br>Description:
 * <br>
 * <ul>
 * <li>handles zooming</li>
 * <li>removes graph objects</li>
 * <li>performs selections</li>
 * <li>can enter/exit submaps</li>
 * <li>implements observer pattern whereby observers are notified of
 * events that occur within the canvas</li>
 * <li>keeps a graph transform and a view rectangle that encodes transformation
 * from abstract world to screen</li>
 * </ul>
 * <br>&nbsp;
 * <br>Detailed Description:
 * <br>
 * <ul>
 * <li>An observer can be attached which is called when certain events occur
 * in the canvas.</li>
 * <li>A GNavStack maintains a navigation history of GMaps.</li>
 * </ul>
 */

public class GCanvas
	extends JPanel
	implements
	ComponentListener,
	DropTargetListener
{
	private static Logger s_logger = Logger.getLogger(GCanvas.class.getName());

	/**
	 * World-coordinate area currently shown. The zoom and focus methods change it in place, so
	 * holders of the reference returned by getViewRect() see every change.
	 */
	private BoundRect m_viewRect = new BoundRect();
	/**
	 * Scroll bounds in world coordinates. adjustMaxRect() only grows them; home() and
	 * setScrollBoundsToMap() replace them outright.
	 */
	private BoundRect m_maxRect = new BoundRect();
	/**
	 * Pixel area of the panel, with its origin at (0,0). A zero height means the size is not yet
	 * known.
	 */
	private BoundRect m_winRect = new BoundRect();
    private BoundRect m_selectedNodeRect = new BoundRect(); // Used by selectedNodeZoomIn to determine whether selection has changed
		// Stores the previous selected nodes' bounding rectangle. Reset to an
		// empty rectangle by resetSelectedNodeRect()
 	private Hashtable m_mapItemIDToViewRectTable = new Hashtable (); // Stores the view details for a given map item ID

	/**
	 * World-to-screen transform, rebuilt by calcTrans() from m_viewRect and m_winRect.
	 */
	public GraphTransform m_trans = new GraphTransform();
	protected GMap m_map = null;  //The current map to which the canvas is pointing
								// Either the top-level map (m_topMap) or the submap
								// within which the user is currently browsing
	private GMap m_topMap = null; // The top-level GMap used by the canvas
	/**
	 * The selection and move maps are kept in step: every select, deselect and removal here
	 * changes both.
	 */
	protected GMap m_selectedMap = null; // The currently selected objects
	protected GMap m_moveMap = null;    // Used for moving objects
	private GCanvasObserver m_canvasObserver = null;
	private Font m_font = null;
	/**
	 * Stays false until the first handleResize(), so paint() runs it once before the first draw.
	 */
	private boolean m_hasResized = false;
	private boolean firstPaint = true; // Has this thing been painted yet?
	private GNavStack m_navstack = new GNavStack(); // Stores navigation history

	private Vector m_prevPathGraphObjs = null; // Used to store a list of objects
		// that are currently being displayed in the graph as a result of calling
		// filterView()
		// If  non-null, it stores objects to be dimmed again on the next
		// filterView() call

    private BoundRect m_uncorrectedViewRect = new BoundRect(); // Uncorrected view

	/**
	 * Double buffer for paint(). It is created lazily and recreated when its size no longer
	 * matches the panel.
	 */
	private Image m_offScrImage = null;
	private Graphics m_offScrGraphics = null;
	private boolean m_enableZoomBoxZoom = true;
	/**
	 * Set by removeSubmap() when the submap removed is the map being shown. remove() then loads
	 * the parent map and clears the flag.
	 */
	protected boolean m_currentMapDeleted = false;

	private GCanvasMouseHandler m_mouseHandler = null;
	private boolean m_showBackgroundImages = true;

    // ==================================================
	// Constructor.
	// ==================================================
	public GCanvas() {
 		m_selectedMap = new GMap(false);
 		m_selectedMap.setBackground(getBackground());
  		m_moveMap = new GMap(false);
		m_moveMap.setBackground(getBackground());
    	m_moveMap.setCheckParentageOnDraw(true);
		addComponentListener(this);
		m_mouseHandler = new GCanvasMouseHandler(this);
		addMouseListener(m_mouseHandler);
		// Registers this panel as its own drop target. drop() passes accepted drops to the
		// observer.
		new DropTarget(this, this);
		// A non-null tooltip text registers the panel with the tooltip manager
		setToolTipText("");
  	} // constructor


    // ==================================================
	// Return the tooltip text to be displayed.
	// ==================================================
     public String getToolTipText(MouseEvent event)
	  {
	  	 String retName = getToolTipText();
		Point2D ptsrc = new Point2D(event.getX(), event.getY());
		Point2D ptdst = new Point2D();
	  	try
   		{
   			// Converts the screen pixel to world coordinates. If the transform cannot be inverted,
   			// ptdst is left as constructed.
   			m_trans.inverseTransform(ptsrc, ptdst);
	  	}
	  	catch (NoninvertibleTransformException exc)
	  	{
	  	}

	  	ToolTipManager tooltipManager = ToolTipManager.sharedInstance();
	  	// A 3-pixel hit tolerance is converted to world units, so the pick area stays the same
	  	// size on screen at any zoom.
	  	GNetObject obj = (m_map != null) ? findTopmostNode(ptdst, m_trans.invScaleX(3.0f), false) : null;
		if (obj != null)
		{
			// The shared manager, which serves every component, is switched on only over an
			// object. Empty canvas therefore shows no tooltip.
			if (!tooltipManager.isEnabled()) tooltipManager.setEnabled(true);
			retName = obj.getToolTipText(ptdst);
		}
		else
		{
			if (tooltipManager.isEnabled()) tooltipManager.setEnabled(false);
		}

		if( retName == null )
		{
			// A null return tells Swing to show no tooltip.
			return null;
		}
		else
		{
			// Wrapping in HTML makes Swing render the text in a 12pt font. The object's text is
			// inserted as-is and is interpreted as HTML.
			return "<HTML><DIV STYLE='font: 12pt sans-serif'>" + retName + "</DIV></HTML>";
		}
	 } // getToolTipText

    // ==================================================
	// Copy constructor.
	// ==================================================
 	public GCanvas(GCanvas canvas) {
		 // Rectangles and transform are copied, but the maps and font are shared with the source
		 // canvas.
		 m_viewRect = canvas.m_viewRect.copy();
		 m_maxRect = canvas.m_maxRect.copy();
		 m_winRect = canvas.m_winRect.copy();
		 m_trans = canvas.m_trans.copy();
		 m_map = canvas.m_map;
		 m_topMap = canvas.m_topMap;
		 m_font = canvas.m_font;
		 setBackground(canvas.getBackground());
		 setSize(canvas.getSize());
  	} // copy constructor

    // ==================================================
	// Handle repaint event.
	// ==================================================
	public void redraw() {
		// Instead of repainting the entire drawing area, just paint the part in which your graph is drawn
	 	repaint(0, 0, 0, (int)m_winRect.width(), (int)m_winRect.height());
  	} // redraw

    // ==================================================
	// Draw the whole map.
	// ==================================================
	public void paint(Graphics g) {
		Dimension currSize = getSize();
		// createImage returns null while the panel is not displayable, so the buffer may still be
		// missing after this.
		if (m_offScrImage == null) {
			m_offScrImage = createImage(getSize().width, getSize().height);
			m_offScrGraphics = m_offScrImage.getGraphics();
		}
		// Runs once before the first draw, so that m_winRect and the transform exist.
		if(m_hasResized == false)
			handleResize();
		// componentResized() does nothing, so size changes are picked up here. They rebuild the
		// window rect, the transform and the buffer.
		if(m_offScrImage != null && !(m_offScrImage.getWidth(this) == currSize.width && m_offScrImage.getHeight(this) == currSize.height )) 
		{
			handleResize();
		}

 		if (m_map != null) {
			// The first paint with a map only fits the map to the window. The repaint that home()
			// schedules does the drawing.
			if (firstPaint) {
				firstPaint = false;
				home();
				return;
			}

			// Set the font
			if (m_font != null) m_offScrGraphics.setFont(m_font);

			// Erase the whole window before painting
			clearGraphicsArea(m_offScrGraphics, currSize);

			if (m_showBackgroundImages)
			{
				// Add the background image
				paintBackgroundImage(m_offScrGraphics, m_trans, m_viewRect, false);
			}

			if (m_map != null){
				// Paint the entire map
				try {
					m_map.paint(m_offScrGraphics, m_trans);
				}
				catch (GPlacementException e) {
					// If the map cannot be placed at this scale, this frame is abandoned and the
					// view zooms out. zoomOut() schedules a new repaint with the wider view.
					zoomOut();
					return;
				}
			}
	
			// Copy the offscreen image onto the drawing area
			g.drawImage(m_offScrImage, 0, 0, this);

			// Redraw the selection rectangle if the user is dragging one
			m_mouseHandler.redrawSelectionRectIfDragging(g);
		}
 	} // paint

    // ==================================================
	// Draw the whole map for the printGraph function
	// ==================================================
	public void print(Graphics g, boolean printBackground, boolean entireMap) {
		if (g == null) return;
  		if (m_map != null) {
			// Get the current window size
			Dimension currSize = getSize();

			// Store the view to be printed (as modified below)
			//This viewRect is used to determine which part of the graph will be printed
			BoundRect viewRect = new BoundRect();
			if (entireMap) 
			{
				// The whole map is printed with the same 10% border as home(). The background
				// image extends the area only when it is printed.
				viewRect.set(getMap().getBoundRect());
				resizeBoundRectToIncludeBorderAndBackgroundImage(viewRect, printBackground);
			}
			else
			{
				viewRect.set(m_viewRect);
			}

			// Set the font
			if (m_font != null) g.setFont(m_font);

			// Erase the window before painting
			clearGraphicsArea(g, currSize);

			//The width and height of the clip rectangle will determine what the user
			//can view on the screen. The origin of the clip rectangle determines where
			//the printer's image origin will be on the user's standard view
			g.setPaintMode();
			// The clip bounds give the printable area on the page.
			Rectangle clipBounds = g.getClipBounds();
			Dimension d = clipBounds.getSize();

			//This printRect determines the area on the paper in which the graph will be printed
			BoundRect printRect = new BoundRect((float)clipBounds.getX(), (float)clipBounds.getY(), 
					(float)clipBounds.getX() + d.width, (float)clipBounds.getY() + d.height);
			// Only the view rectangle is widened to the page's aspect, so the map keeps its
			// proportions and stays centred.
			correctPrinterAspectRatio(printRect, viewRect, currSize);
			// A separate transform is used for the page, so m_trans and the screen view are left
			// unchanged.
			GraphTransform printerTrans = calcTrans(viewRect, printRect);

			if (printBackground)
			{
				// Add the background image
				paintBackgroundImage(g, printerTrans, viewRect, true);
			}

			// Paint the entire map
			try {
				m_map.paint(g, printerTrans, viewRect);
			}
			catch (GPlacementException e) {
     			// A placement failure ends printing without the zoom-out retry that paint() makes.
     			return;
			}
 		}
 	} // print

    // ==================================================
	// Clear the graphics area
	// ==================================================
	private void clearGraphicsArea(Graphics g, Dimension currSize) {
 		// Fills with white rather than the panel background, and restores the caller's colour
 		// afterwards.
 		Color prevCol = g.getColor();
		g.setColor(Color.white);
		g.fillRect(0, 0, currSize.width, currSize.height);
		g.setColor(prevCol);
	} // clearGraphicsArea

    // ===============================================================
	// Paint the background image
	//
	// Parameters:
	// 	g - the graphics context
	//	trans - the transform to be applied to the image's bounding rectangle
	//	viewRect - if set, determines the portion of the image that can be displayed,
	//		prior to the transformation
	//	increaseImageResolutionToMatchViewRect - if true, will increase the resolution
	// 		of the image if needed
	// ===============================================================
	private void paintBackgroundImage(Graphics g, GraphTransform trans, BoundRect viewRect,
		boolean increaseImageResolutionToMatchViewRect)
	{
		// Background images are shown only while feature 11 is enabled. The same gate is repeated
		// in isBackgroundImageToBeDisplayed().
		BaseApi_FeatureInterface feature = BaseApi_FeatureInventoryFactory.getInventory().getFeature(11);
		if (!feature.isEnabled()) return;

		Image backgroundImage = getMap().getBackgroundImage();
		if (backgroundImage != null)
		{
			// Get the image dimensions
			int width = backgroundImage.getWidth(this);
			int height = backgroundImage.getHeight(this);

			// Get the area of the image that is to be painted
			BoundRect imageBoundRect = getMap().getBackgroundImageBoundRect();

			// Source pixel bounds are inclusive, so an image 640 wide spans 0 to 639.
			BoundRect imageSourceBoundRect = new BoundRect(0, 0, width - 1, height - 1);

			// A null view rectangle paints the whole image. An image lying wholly outside the view
			// paints nothing.
			if ((viewRect == null) || viewRect.contains(imageBoundRect))
			{
				transformAvoidingInversion(trans, imageBoundRect);
				paintBackgroundImage(g, backgroundImage, imageBoundRect,
					imageSourceBoundRect, increaseImageResolutionToMatchViewRect);
			}
			else if (viewRect.intersects(imageBoundRect))
			{
				// If the image is not wholly within the visible portion, paint just
				// the part that is visible
				// The destination rectangle must be before transformation, as we want it to fill the
				// transformed view rectangle
				BoundRect intersection = viewRect.intersection(imageBoundRect);
				// Maps the image's world rectangle onto its pixel rectangle, so the visible world
				// part can be turned into the matching source pixels.
				GraphTransform clipTrans = calcTrans(imageBoundRect, imageSourceBoundRect);

				// The source rectangle must be transformed, as we want it to represent the
				// visible portion of the image
				BoundRect sourceIntersection = new BoundRect(intersection);
				transformAvoidingInversion(clipTrans, sourceIntersection);

				// Only the visible world part is drawn, converted to screen coordinates.
				transformAvoidingInversion(trans, intersection);
				paintBackgroundImage(g, backgroundImage, intersection, sourceIntersection,
					increaseImageResolutionToMatchViewRect);
			}
		}
	} // paintBackgroundImage

    // ===============================================================
	// Paint the background image
	//
	// Parameters:
	// 	g - the graphics context
	//	backgroundImage - the image to be painted
	//	destBoundRect - destination rect
	//	sourceBoundRect - source rect
	//	increaseImageResolutionToMatchDestinationRect - if true, will increase the resolution
	// 		of the image if needed
	// ===============================================================
	private void paintBackgroundImage(Graphics g, Image backgroundImage,
		BoundRect destinationBoundRect, BoundRect sourceBoundRect,
		boolean increaseImageResolutionToMatchDestinationRect)
	{
		Image imageToPaint = backgroundImage;
		BoundRect sourceBoundRectToUse = sourceBoundRect;

		// Enlarging is asked for only by print(), and only when the source area has fewer pixels
		// than the destination in either direction.
		if (increaseImageResolutionToMatchDestinationRect &&
			isSourceRectLowerResolutionThanDestRect(sourceBoundRect, destinationBoundRect))
		{
			imageToPaint = copyAndEnlargePortionOfImageToMatchDestinationResolution(
				backgroundImage, sourceBoundRect, destinationBoundRect);
			// The enlarged copy is drawn whole, so its own inclusive pixel bounds become the
			// source rectangle.
			sourceBoundRectToUse = new BoundRect(0, 0,
				imageToPaint.getWidth(this) - 1, imageToPaint.getHeight(this) - 1);
		}

		// Paint the background image
		g.drawImage(imageToPaint, (int)destinationBoundRect.min.x,
			(int)destinationBoundRect.min.y, (int)destinationBoundRect.max.x, (int)destinationBoundRect.max.y,
			(int)sourceBoundRectToUse.min.x, (int)sourceBoundRectToUse.min.y,
			(int)sourceBoundRectToUse.max.x, (int)sourceBoundRectToUse.max.y, this);
	} // paintBackgroundImage

    // ===============================================================
	// Return true if the source rectangle is smaller than the destination
	// rectangle in either width or height.
	// ===============================================================
	private boolean isSourceRectLowerResolutionThanDestRect(
		BoundRect sourceBoundRect, BoundRect destinationBoundRect)
	{
		// Example: a 100x80 source against a 90x120 destination gives true, because 80 is less
		// than 120.
		return (((sourceBoundRect.max.x - sourceBoundRect.min.x) <
				(destinationBoundRect.max.x - destinationBoundRect.min.x)) ||
			((sourceBoundRect.max.y - sourceBoundRect.min.y) <
				(destinationBoundRect.max.y - destinationBoundRect.min.y)));
	} // isSourceRectLowerResolutionThanDestRect

    // ===============================================================
	// Copy a small area of an image, transforming the small image so that it
	// is the same size as the destination rectangle. The copy is done via
	// a simple transformation - pixels in the source are not interpolated.
	// ===============================================================
	private Image copyAndEnlargePortionOfImageToMatchDestinationResolution(
		Image backgroundImage, BoundRect sourceBoundRect, BoundRect destinationBoundRect)
	{
		// Work out the integer scale needed to reach the destination size
		float sourceWidth  = sourceBoundRect.max.x - sourceBoundRect.min.x + 1;
		float sourceHeight = sourceBoundRect.max.y - sourceBoundRect.min.y + 1;
		// The +1 counts pixels from inclusive bounds. Example: a 50-pixel-wide source and a
		// destination from 0 to 199 give ceil(200 / 50) = 4.
		int xScale = (int)Math.ceil((destinationBoundRect.max.x - destinationBoundRect.min.x + 1) / sourceWidth);
		int yScale = (int)Math.ceil((destinationBoundRect.max.y - destinationBoundRect.min.y + 1) / sourceHeight);

		// To keep the image aspect ratio, we choose the scale in which
		// the image is enlarged the most
		int scaleFactor = (xScale < yScale) ? yScale : xScale;

		// The larger of the two integer scales is used for both axes, so the copy is at least as
		// large as the destination in each direction. With x at 4 and y at 3, a 50x40 source
		// becomes 200x160.
		BufferedImage newImage = new BufferedImage(
			(int)(scaleFactor * sourceWidth),
			(int)(scaleFactor * sourceHeight),
			BufferedImage.TYPE_INT_ARGB
		);
	
		// Copy part of existing Image onto BufferedImage
		Graphics2D g = newImage.createGraphics();
		// Drawing the source corners onto the whole new image performs the scaling.
		g.drawImage(backgroundImage, 0, 0, newImage.getWidth(), newImage.getHeight(),
			(int)sourceBoundRect.min.x, (int)sourceBoundRect.min.y,
			(int)sourceBoundRect.max.x, (int)sourceBoundRect.max.y, this);
		return newImage;
	} // copyAndEnlargePortionOfImageToMatchDestinationResolution

    // ===============================================================
	// Transform the boundrect, and also swap the y dimension, as
	// BoundRects are assumed to be rendered with an upwards y orientation
	//
	// Parameters:
	// 	trans - the transform to be applied to the image's bounding rectangle
	//	boundRect - the rectangle to be transformed
	// ===============================================================
	private void transformAvoidingInversion(GraphTransform trans, BoundRect boundRect)
	{
		// When trans flips y, as the ones from calcTrans() do, the transformed min.y comes out
		// larger than max.y. Example: world y 0 to 100 with sy -4 and ty 400 becomes min.y 400 and
		// max.y 0. The swap restores 0 to 400 so that min stays below max.
		trans.transform(boundRect, boundRect);
		final float tmp = boundRect.min.y;
		boundRect.min.y = boundRect.max.y;
		boundRect.max.y = tmp;
	} // transformAvoidingInversion

    // ==================================================
	// Draw a specified object on the map.
   	// If background images are displayed, the whole canvas is repainted instead.
	// ==================================================
    public void paintObject(GNetObject obj) throws GPlacementException
	{
		Graphics g = getGraphics();
		// Drawing one object straight onto the screen bypasses the off-screen buffer. With a
		// background image the whole canvas is repainted instead.
		if (isBackgroundImageToBeDisplayed())
		{
			paint(g);
		}
		else
		{
			if (m_font != null) g.setFont(m_font);
			obj.paint(g, m_trans);
		}
  	} // paintObject

    // ==================================================
	// Return true if we display background images
	// ==================================================
	private boolean isBackgroundImageToBeDisplayed()
	{
		// All three must hold: the feature is enabled, display is switched on, and the current map
		// has an image. The current map must be set.
		BaseApi_FeatureInterface feature = BaseApi_FeatureInventoryFactory.getInventory().getFeature(11);
		return feature.isEnabled() && m_showBackgroundImages &&
			getMap().getBackgroundImage() != null;
	} // isBackgroundImageToBeDisplayed

    // ==================================================
	// Erase a specified object on the map.
	// ==================================================
    public void eraseObject(GNetObject obj) throws GPlacementException
	{
		//If we are displaying background images, then we may have damaged
		//other objects when the object is erased, so for single objects the
		//entire canvas is repainted with the object hidden.
		Graphics g = getGraphics();
		if (isBackgroundImageToBeDisplayed())
		{
			if (obj instanceof GMap)
			{
				// Maps are erased directly even when a background image is shown.
				eraseMapWithBackgroundImageSet(g, (GMap)obj);
			}
			else
			{
				// The object is hidden only for one full repaint, then its previous visibility is
				// restored. Restoring it before paint() would draw it again.
				boolean objVisible = obj.isVisible();
				obj.setVisible(false);
				paint(g);
				obj.setVisible(objVisible);
			}
		}
		else
		{
			g.setColor(getBackground());
			obj.erase(g, getTransform());
		}
	} // eraseObject

    // ===============================================================
	// Erase map when we're drawing background images
	// ===============================================================
	private void eraseMapWithBackgroundImageSet(Graphics g, GMap map)
	{
		g.setColor(getBackground());
		map.erase(g, getTransform());
	} // eraseMapWithBackgroundImageSet

    // ==================================================
	// Set the background color of the canvas and the map.
	// ==================================================
	public void setBackground(Color color) {
		// JPanel's constructor installs its look and feel, which can call this before this class's
		// fields are initialised, hence each map is checked for null. The colour is passed to all
		// three maps so erasing uses the panel colour.
		super.setBackground(color);
		if (m_map != null) m_map.setBackground(color);
		if (m_selectedMap != null) m_selectedMap.setBackground(color);
		if (m_moveMap != null) m_moveMap.setBackground(color);
 	} // setBackground

	// ==================================================
	// Get graphics transformation.
	// ==================================================
	GraphTransform getTransform() { return m_trans; }

	// ==================================================
	// Get the current map.
	// This is the map that is being shown on the canvas, i.e. one of
	// the following:
	// - the top-level map,
	// - a submap within which the user is currently browsing
	//
	// At the point the GMap is returned, it might be out of date
	// (e.g. due to the GCanvas's member functions being called)
	// The caller needs to get it afresh to be sure of getting the
	// correct version
	// ==================================================
	public GMap getMap() { return m_map; }

	// ==================================================
	// Get the move map.
	// ==================================================
	GMap getMoveMap() { return m_moveMap; }

	// ==================================================
	// Get the currently selected objects.
	// At the point the GMap is returned, it might be out of date
	// (e.g. due to the GCanvas's member functions being called)
	// The caller needs to get it afresh to be sure of getting the
	// correct version
	// ==================================================
	public GMap getSelectedMap() { return m_selectedMap; }

	// ==================================================
	// Get the top-level map.
	// ==================================================
	public GMap getTopMap() { return m_topMap; }

	// ==================================================
	// Set the current map.
	// ==================================================
	public void setMap(GMap map) {
   		setMap(map, true);
 	} // setMap

	// ==================================================
	// Set the map, optionally without redrawing it.
	// Useful when we're performing operations on a map, want to see the results,
	// but (for performance reasons) don't necessarily want to see the canvas
	// redrawn each time an operation is performed
	// ==================================================
	public void setMap(GMap map, boolean repaint) {
		// m_topMap becomes whatever map is given here, and the navigation history restarts from
		// it.
		m_topMap = map;
		// Only maps not yet placed are laid out: type 1 radial, types 2 and 4 tree, type 3 path.
		// Other types keep the positions their nodes already have.
		if (map.getPlaced() == false) {
			switch(map.getType()) {
				case 1:
					map.placeRadial();
					break;
				case 2:
				case 4:
					map.placeTree();
					break;
				case 3:
					map.placePath();
					break;
				default:
					break;
			}
		}
		loadMap(map, repaint);
 		// History is cleared after loading, so it holds only this map.
 		m_navstack.reset();
   		m_navstack.push(map);
  	} // setMap

	// ==================================================
	// Set the mouse mode
	// ==================================================
	public void setMouseMode(int mode)
	{
		m_mouseHandler.setMouseMode(mode);
	} // setMouseMode

	// ==================================================
	// Get the mouse mode.
	// ==================================================
	public int getMouseMode()
	{
		return m_mouseHandler.getMouseMode();
	} // getMouseMode

	// ==================================================
	// Set whether to display background images, and whether
	// to redraw the canvas
	// ==================================================
	public void setShowBackgroundImages(boolean showBackgroundImages, boolean redraw)
	{
		m_showBackgroundImages = showBackgroundImages;
		if (redraw) redraw();
	} // setShowBackgroundImages

	// ==================================================
	// Load a map's details into the GCanvas
	// ==================================================
	private void loadMap(GMap map) {
		loadMap(map, true);
	} // loadMap

	// ==================================================
	// Load a map's details into the GCanvas, and have the option
	//NOT to repaint the map
	// ==================================================
	private void loadMap(GMap map, boolean repaint) {
		// m_map is switched before the selection is reset, so the reset judges each selected
		// object against the new map. Objects whose parent is another map are only marked
		// unselected.
		m_map = map;
		resetSelection(false);
		resetMoveDetails();
		// Observers are told that the selection is now empty.
		signalSelChange(m_selectedMap);
		map.setSelected(false);
		map.setBackground(getBackground());

		// A map without its own view rectangle gets the one remembered under its database ID, if
		// any. Failing that, it is fitted to the window.
		if (! map.isViewRectInitialised()) restoreViewRectDetails();
		// Now, if the view rectangle isn't set, we go home anyway
		if (! map.isViewRectInitialised()) home(repaint);
		else {
			// Otherwise its stored view is reused, corrected to the current window aspect. The
			// scroll bounds are then replaced by the map bounds plus a border.
			m_viewRect = map.getViewRect();
			correctAspectRatio(m_viewRect);
			adjustMaxRect();
			calcTrans();
			redraw();
		}
		// Now set the scroll bounds to the new map
		setScrollBoundsToMap();
	} // loadMap

	// ==================================================
	// Reset any move details when changing maps
	// ==================================================
	private void resetMoveDetails() {
 		// Reset the mouse handler
   		Graphics g = getGraphics();
		m_moveMap.setParentMap(m_map);
		if (m_mouseHandler.mouseMoved()) {
   			g.setPaintMode();
   			g.setFont(m_font);
   			m_moveMap.setPaintMode(1);
		}
		m_mouseHandler.setMouseMoved(false);
		if (g != null) g.dispose();
	} // resetMoveDetails

    // ==================================================
	// Find a GNetObject in the scope of only the given map, using the unique
	// data, using the optional DB id of the submap in which to search
	// ==================================================
	public GNetObject findSpecificMapOnly(Object targetData, DRSubmapID submapID) {
		GNetObject findResult = null;

    	if (submapID != null)
    	{
    		GMap mapToSearch = getTopMap();
			if (mapToSearch == null)
			{
				if (s_logger.isEnabledFor(Level.WARN))
				{
					s_logger.log(Level.WARN,
						"Top-level map not set - cannot search for item");
				}
				return null;
			}

    		// When its own ID matches, the top map is searched directly. Otherwise the ID must
    		// name a GSubMap under it, else the result is null.
    		if (!submapID.equals(mapToSearch.getDatabaseItemID()))
    		{
            	GNetObject gno = getTopMap().find(submapID);
    	    	if(gno instanceof GSubMap)
    	    	{
    	    		mapToSearch = ((GSubMap)gno).getMap();
    	    	}
    	    	else
    	    	{
    	    		mapToSearch = null;
    	    	}
    		}

        	if (mapToSearch != null)
        	{
	    		findResult = mapToSearch.findCurrentMapOnly(targetData);
        	}
           }
		return(findResult);
	} // findSpecificMapOnly

    // ==================================================
	// Find a GNetObject, in the scope of only the current map, using the unique
	// data passed in
	// ==================================================
	public GNetObject findCurrentMapOnly(Object targetData) {
		// The current map must be set.
		return m_map.findCurrentMapOnly(targetData);
	} // findCurrentMapOnly

	// ==================================================
	// Find a GNetObject, in the scope of only the top map, using the unique
	// data passed in
	// ==================================================
	public GNetObject findTopMapOnly(Object targetData)
	{
		// The top map must be set.
		return m_topMap.findCurrentMapOnly(targetData);
	} // findTopMapOnly

	// ==================================================
	// Find all GNetObjects matching the unique data passed in.
	// Return the data in a vector.
	// The search starts from the top-level map.
 	// ==================================================
  	public void find(Object targetData, Vector resultList) {
 		//use the top most map as null map will break things
     	if(m_topMap != null) m_topMap.find(targetData, resultList);
  	} // find

	// ==================================================
	// Find a GNetObject matching the unique data passed in.
	// Return the data.
	// If searchAllMaps is true, search from the top-level map,
	// else only from the current map.
	// ==================================================
	public GNetObject find(Object targetData, boolean searchAllMaps)
	{
		GNetObject matchingNetObject = null;
		GMap targetMap = searchAllMaps? m_topMap : m_map;
		if (targetMap != null)
		{
			matchingNetObject = targetMap.find(targetData);
		}
		return matchingNetObject;
	} // find

	// ==================================================
	// Find a GNetObject matching the unique data passed in,
	// ignoring nodes that are on undiscovered submaps.
	// Return the data.
 	// ==================================================
  	public GNetObject findDiscoveredObject (Object targetData) {
   		GNetObject result = null;

		Vector resultList = new Vector();
		find(targetData, resultList);
		if (resultList != null)  {
			GNetObject currentObject = null;
			// Returns the first match, in the top map's search order, that is not a node on an
			// undiscovered submap.
			for (int i=0; ((i < resultList.size()) && (result == null)); i++) {
				currentObject = (GNetObject) resultList.elementAt(i);
			    if(!(currentObject instanceof GNode) || !((GNode) currentObject).isOnUndiscoveredSubmap())
					     result = currentObject;
			}
		}
  	  return result;
	} // findDiscoveredObject

  	// ==================================================
	// Focus on the specified object (so as to see it occuppying
   	// 20% or so of the current viewing area). The object must be
  	// present in the map. The current map is not changed.
   	// ==================================================
	public void focus(GNetObject obj) {
		select(obj, true, true, true);
    	BoundRect brect = obj.getBoundRect();
		focusOnBoundingRectangle(brect);
	} // focus

   	// ==================================================
	// Focus on the specified bounding rectangle (so as to see it occuppying
   	// 20% or so of the current viewing area)
   	// ==================================================
	public void focus(BoundRect brect) {
		focusOnBoundingRectangle(brect);
	} // focus

   	// ==================================================
	// Focus on the specified bounding rectangle, as specified above
   	// ==================================================
	private void focusOnBoundingRectangle(BoundRect brect) {
		// The view is five times the window's pixel size, taken as world units. An 800x600 window
		// gives a 4000x3000 view centred on the object.
		float vw = m_winRect.width() / 0.2f;
		float vh = m_winRect.height() / 0.2f;
		float cx = brect.getCenterX();
		float cy = brect.getCenterY();
		m_viewRect.min.x = cx - vw/2.0f;
		m_viewRect.max.x = m_viewRect.min.x + vw;
		m_viewRect.min.y = cy - vh/2.0f;
		m_viewRect.max.y = m_viewRect.min.y + vh;

		// If the view rect is smaller than the object's brect, show the
		// whole object instead
		if (m_viewRect.width() < brect.width() ||
			m_viewRect.height() < brect.height()) {
			m_viewRect.min.x = brect.min.x;
			m_viewRect.max.x = brect.max.x;
			m_viewRect.min.y = brect.min.y;
			m_viewRect.max.y = brect.max.y;
			// Store the object's rectangle as the uncorrected view, which
			// zoomOut() starts from
			setUncorrectedViewRect(m_viewRect);
			// zoomOut() starts from the object's rectangle stored just above, adds 25%, corrects
			// the aspect and redraws.
			zoomOut();
		}
		else  {
			correctAspectRatio(m_viewRect);
			adjustMaxRect();
			calcTrans();
			redraw();
		}
		// The new view is remembered for this map whichever branch ran.
		storeViewRectDetails();
	} // focusOnBoundingRectangle

    // ==================================================
   	// Zoom in, first centering the view rectangle on the bounds of all
   	// currently selected nodes if the selection has changed since the
   	// previous call. Do the centering only if one or more are selected.
   	// ==================================================
	public void selectedNodeZoomIn() {
    	if (m_map != null) {

            // Determine the selected nodes' bounding rect
           	BoundRect bRect = m_map.getSelectedNodesBounds();
	        if(bRect != null)  { // Do this only if one or more are selected
 			  if ((bRect.min.x != m_selectedNodeRect.min.x) ||
   				(bRect.min.y != m_selectedNodeRect.min.y) ||
 			    (bRect.max.x != m_selectedNodeRect.max.x) ||
	   			(bRect.max.y != m_selectedNodeRect.max.y)) {
    			 // Selection has changed, so store the current selection's rect,
    			 // and auto-scroll to it. Else, just do a normal zoomIn.
 		      m_selectedNodeRect = bRect;

				// Make the view rectangle's width and height equal to the
				// uncorrected view rectangle
   	   			float vw = m_uncorrectedViewRect.width();
				// The size comes from the uncorrected view, so repeated aspect corrections do not
				// make the recentred view grow.
				float vh = m_uncorrectedViewRect.height();

				// Now make the center of the view rectangle match that of the
				// selected item's

    			float cx = bRect.getCenterX();
				float cy = bRect.getCenterY();
	    	  	m_viewRect.min.x = cx - vw/2;
	   	   	  	m_viewRect.max.x = m_viewRect.min.x + vw;
  		   	  	m_viewRect.min.y = cy - vh/2;
		      	m_viewRect.max.y = m_viewRect.min.y + vh;
			  }
			}

			// This also stores the recentred rect as the uncorrected view, which zoomIn() reads
			// next.
			correctAspectRatio(m_viewRect);
			calcTrans();
	        // zoomIn() redraws and stores the view itself.
	        zoomIn();
			redraw();
			storeViewRectDetails();
       }
	} // selectedNodeZoomIn

    // ==================================================
	// Zoom in. Don't change the map's location, simply shrink the view by 20%,
	// keeping the center of the current view in the same place
	// ==================================================
	public void zoomIn() {
		if (m_map != null) {
			// Starts from the uncorrected rectangle, so the padding added by aspect correction
			// does not build up over repeated zooms.
			getUncorrectedViewRect(m_viewRect);

			float currWidth = m_viewRect.width();
			// Example: a width of 1000 becomes 800, taking 100 from each side. The 0.8 here and
			// the 1.25 in zoomOut() multiply to 1, so one step in and one step out restore the
			// size.
			float newWidth = (float)(.8 * currWidth);
			float zw = (currWidth - newWidth) / 2f;
 			float currHeight = m_viewRect.height();
			float newHeight = (float)(.8 * currHeight);
			float zh = (currHeight - newHeight) / 2f;
			m_viewRect.min.x += zw;
    		m_viewRect.max.x -= zw;
    		m_viewRect.min.y += zh;
    		m_viewRect.max.y -= zh;
			// This function both corrects the aspect ratio of m_viewRect,
			// and stores the uncorrected version.
			correctAspectRatio(m_viewRect);
			calcTrans();
			redraw();
			storeViewRectDetails();
		}
	} // zoomIn

	// ==================================================
	// Zoom out.
	// ==================================================
	public void zoomOut() {
		if (m_map != null) {
			getUncorrectedViewRect(m_viewRect);

			float currWidth = m_viewRect.width();
			// Example: a width of 1000 becomes 1250, adding 125 on each side.
			float newWidth  = (float)(1.25 * currWidth);
			float zw = (newWidth - currWidth) / 2f;
 			float currHeight = m_viewRect.height();
			float newHeight = (float)(1.25 * currHeight);
			float zh = (newHeight - currHeight) / 2f;
			m_viewRect.min.x = m_viewRect.min.x - zw;
    		m_viewRect.max.x = m_viewRect.max.x + zw;
    		m_viewRect.min.y = m_viewRect.min.y - zh;
    		m_viewRect.max.y = m_viewRect.max.y + zh;
			// This function both corrects the aspect ratio of m_viewRect,
			// and stores the uncorrected version.
			correctAspectRatio(m_viewRect);
			// The wider view may pass the scroll bounds, so they are grown to include it.
			adjustMaxRect();
			calcTrans();
			redraw();
			storeViewRectDetails();
		}
	} // zoomOut

	// ==================================================
	// Display the current map so that it occuppies the whole canvas,
	// with a border around it
	// ==================================================
	public void home() {
		home(true);
	} // home

	// ==================================================
	// Make the current map occuppy the whole canvas window,
	// with a border around it,
	// and also optionally repaint the canvas
	// ==================================================
	public void home(boolean repaintCanvas) {
		if (m_map != null) {
			adjustViewForBorders();
			correctAspectRatio(m_viewRect);
			resetSelectedNodeRect();
			// Scroll bounds are reset to exactly the fitted view.
			m_maxRect = (BoundRect)m_viewRect.clone();
			calcTrans();
			// With repaintCanvas false the transform is still updated; only the repaint is
			// skipped.
			if (repaintCanvas) redraw();
		}
	} // home

	// ==================================================
	// Adjust view for borders
	// ==================================================
	private void adjustViewForBorders() {
		// Get the size of the map
		m_viewRect = (BoundRect)(m_map.getBoundRect()).clone();

		//Now we need to allow the screen to display all entities in their entirety
		//so let's increase the display region by 10% on each side
		resizeBoundRectToIncludeBorderAndBackgroundImage(m_viewRect, m_showBackgroundImages);
		// The view is stored with its border but before aspect correction.
		storeViewRectDetails();
	} // adjustViewForBorders

	// ==================================================
	// Resize the rectangle to include borders and any background image
	// ==================================================
	private void resizeBoundRectToIncludeBorderAndBackgroundImage(
		BoundRect viewRect, boolean includeBackgroundImage)
	{
		// Add a 10% border on each side
		final float dx = viewRect.width() * 0.1f;
		// Example: a map 200 wide gains 20 on each side, 240 in all.
		final float dy = viewRect.height() * 0.1f;
		viewRect.min.x = viewRect.min.x - dx;
		viewRect.max.x = viewRect.max.x + dx;
		viewRect.min.y = viewRect.min.y - dy;
		viewRect.max.y = viewRect.max.y + dy;

		// If we are also to display any background images, we need to extend
		// the view rect so that the background image will fit into it
		if (includeBackgroundImage)
		{
			if (getMap().getBackgroundImage() != null)
			{
				BoundRect bgBoundRect = getMap().getBackgroundImageBoundRect();
				// The union can only enlarge the rectangle; an image lying inside the bordered map
				// changes nothing.
				viewRect.set(viewRect.union(bgBoundRect));
			}
		}
	} // resizeBoundRectToIncludeBorderAndBackgroundImage

	// ==================================================
	// Correct the view aspect ratio.
	// ==================================================
	public void correctAspectRatio(BoundRect rect)
	{
		// The rect is saved as the uncorrected view before it is widened. Zooms and resizes then
		// restart from what was asked for, not from the padded result.
		setUncorrectedViewRect(rect);
        // A zero height means the window size was never captured, so it is taken from the panel
        // now.
        if (m_winRect.height() == 0f)
        {
	        Dimension d = getSize();
   	 		m_winRect.min.x = 0f;
   	 		m_winRect.min.y = 0f;
  			m_winRect.max.x = d.width;
  			m_winRect.max.y = d.height;
  		}
        if (m_winRect.height() == 0f)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "Aspect Ratio Failure: no window");
			}
	    	// With no usable window the rect is left as given, though it is still stored as the
	    	// uncorrected view.
	    	return;
	    }

     	// The rect is only ever enlarged, and along one axis only, so everything requested stays
     	// visible. Example: a window 800 by 400 (aspect 2) and a rect 100 by 100 give w = 200, so
     	// 50 is added on each side in x.
     	if (m_winRect.aspect() > rect.aspect())
     	{
			float w = m_winRect.aspect() * rect.height();
			float dw = (w - rect.width())/2f;
			rect.min.x -= dw;
   			rect.max.x += dw;
		}
 		else if (m_winRect.aspect() < rect.aspect())
 		{
			// Example: window aspect 2 and a rect 400 by 100 (aspect 4) give h = 200, so 50 is
			// added above and below.
			float h = rect.width() / m_winRect.aspect();
			float dh = (h - rect.height())/2f;
			rect.min.y -= dh;
   			rect.max.y += dh;
		}
	} // correctAspectRatio

	// ==================================================
	// Correct the printer view aspect ratio.
	//
	//The view and print rectangles need to have the same aspect, so that
	//we can fit the image on the print page
	//Therefore the view rectangles must be inscribed in the print rectangle, 
	//or outer bounded by the print rectangle
	// ==================================================
	public void correctPrinterAspectRatio(BoundRect printRect, BoundRect viewRect, Dimension currSize)
	{
        // printRect is filled from the panel size only when its height is zero.
        if (printRect.height() == 0f)
        {
	 		printRect.min.x = 0f;
	 		printRect.min.y = 0f;
			printRect.max.x = currSize.width;
			printRect.max.y = currSize.height;
  		}
        if (printRect.height() == 0f)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "Aspect Ratio Failure: no window");
			}
	    	return;
	    }

     	// The same widening rule as correctAspectRatio(), applied to the view rect. Unlike that
     	// method, it leaves the uncorrected view alone.
     	if (printRect.aspect() > viewRect.aspect())
     	{
			float w = printRect.aspect() * viewRect.height();
			float dw = (w - viewRect.width())/2f;
			viewRect.min.x -= dw;
   			viewRect.max.x += dw;
		}
 		else if (printRect.aspect() < viewRect.aspect())
 		{
			float h = viewRect.width() / printRect.aspect();
			float dh = (h - viewRect.height())/2f;
			viewRect.min.y -= dh;
   			viewRect.max.y += dh;
		}
	} // correctPrinterAspectRatio

	// ==================================================
	// Grow the maximum rect for graph display so that it includes the view rect.
	// ==================================================
	public void adjustMaxRect() {
		// Each edge only moves outward; the max rect never shrinks here.
		if (m_viewRect.max.y  > m_maxRect.max.y)
        	m_maxRect.max.y = m_viewRect.max.y;
        if (m_viewRect.max.x  > m_maxRect.max.x)
        	m_maxRect.max.x = m_viewRect.max.x;
       	if (m_viewRect.min.y  < m_maxRect.min.y)
        	m_maxRect.min.y = m_viewRect.min.y;
	    if (m_viewRect.min.x  < m_maxRect.min.x)
        	m_maxRect.min.x = m_viewRect.min.x;
 	} // adjustMaxRect

	// ==================================================
	// Computes the current graphics transformation.
	// ==================================================
	public void calcTrans() {
		// The map's clip is set to the view rectangle.
		m_trans = calcTrans(m_viewRect, m_winRect);

		// Set the clip region for the graph
		if (m_map != null) m_map.clip(m_viewRect);

		// Update the font size
		float iw = 250;
    		// The font width is 250 world units converted to pixels. At 0.4 pixels per unit w is
    		// 100, which gives a 25-point font in createFont(). Below 4 pixels createFont()
    		// returns null.
    		int w = (int) m_trans.scaleX(iw);
   		Graphics g = getGraphics();
 		m_font = createFont(g, "Helvetica", w, "255.255.255.255");
		if (g != null) g.dispose();
		// Every transform change notifies the observer of the new scale. An observer must be set
		// before the first call, because it is used without a null check.
		updateScaleFactor();
	} // calcTrans

	// ==================================================
	// Calculate a transformation.
	// ==================================================
	public GraphTransform calcTrans(BoundRect sourceRect, BoundRect destRect)
	{
	    float sx = destRect.width() / sourceRect.width();
    	float sy = -destRect.height() / sourceRect.height();
    	float tx = -sourceRect.min.x * sx + destRect.min.x;
	    // source.min.y lands on dest.max.y, which flips y: world y grows upwards and screen y
	    // grows downwards. Example: source x 0 to 100 and y 0 to 50, mapped onto dest 0 to 800 and
	    // 0 to 400, gives sx 8, sy -8, tx 0 and ty 400, so world (100, 50) goes to pixel (800, 0).
	    float ty = -sourceRect.min.y * sy + destRect.max.y;
    	return new GraphTransform(sx, 0, 0, sy, tx, ty);
	} // calcTrans

	// ==================================================
	// Get the window rectangle.
	// ==================================================
	public BoundRect getWindowRect() {
		return m_winRect;
	} // getWindowRect

	// ==================================================
	// Get the view rectangle.
	// ==================================================
	public BoundRect getViewRect() {
		return m_viewRect;
	} // getViewRect

	// ==================================================
	// Get the maximum rectangle.
	// ==================================================
	public BoundRect getMaxRect() {
		return m_maxRect;
	} // getMaxRect

	// ==================================================
	// Set the canvas observer.
	// ==================================================
	public void setObserver(GCanvasObserver observer) {
		m_canvasObserver = observer;
	} // setObserver

	GCanvasObserver getObserver() { return m_canvasObserver; }

	// ==================================================
	// Create a plain font with the specified name, its point size being a
	// quarter of the given width. Returns null if that size is not positive.
	// ==================================================
	Font createFont(Graphics g, String fontName, int width, String sampleText) {
		// width / 4 is integer division done before the float conversion, so 99 gives 24.
		float h = width / 4;
		int point = (int) h;
		// Any width under 4 gives null, as 3 / 4 is 0.
		if (point <= 0) return null;
 		return new Font(fontName, Font.PLAIN, point);
	} // createFont

	// ==================================================
	// Get the current font.
	// ==================================================
	Font getCurrentFont() { return m_font; }


	// Navigation ////////////////////////////////////////

	// ==================================================
	// Navigate to map.
	// ==================================================
	public boolean navToMap(GMap map) {
		storeViewRectDetails(); // Store the previous map view details
		loadMap(map, true);
		return true;
	} // navToMap

	// ==================================================
	// Navigate to top map.
	// ==================================================
	public boolean navTopMap() {
 		storeViewRectDetails(); // Store the previous map view details
   		// The current map must be set. The view is stored even when there is no top map to go to.
   		GMap topMap = m_map.getTopLevelMap();
   	   	if (topMap != null) {
			loadMap(topMap, true);
			return true;
		}
		else return false;
	} // navTopMap

	// ==================================================
	// Navigate up.
	// ==================================================
	public boolean navUp() {
 		storeViewRectDetails(); // Store the previous map view details
   		GMap nmap = m_map.getParentMap();
   	   	if (nmap != null) {
			loadMap(nmap, true);
			return true;
		}
		else return false;
	} // navUp

	// ==================================================
	// Navigate down.
	// The map returned by the navigation stack is navigated to.
	// ==================================================
	public boolean navDown() {
		GMap previousMap = m_map;
		storeViewRectDetails(); // Store the previous map view details
  		GMap nmap = m_navstack.down();
   		if (nmap != null) {
			loadMap(nmap, true);
			// After loading, the subnet standing for the map just left is selected and focused, so
			// the user sees where they came from.
			selectPreviousMapObject(previousMap);
			return true;
		}
		else return false;
	} // navDown

	// ==================================================
	// Navigate to a specified submap.
	// Pre: The submap is on the current map.
	// If <selectPreviousMapObject> is true, select the GNetObject that
	// represents the previous map after we navigate.
	// ==================================================
	public boolean navDown(GSubMap submap, boolean selectPreviousMapObject)
	{
		GMap previousMap = m_map;
 		storeViewRectDetails(); // Store the previous map view details
   		GMap nmap = submap.getMap();
		loadMap(nmap);
		if (selectPreviousMapObject) selectPreviousMapObject(previousMap);
		return true;
	} // navDown

	// ==================================================
	// Navigate to a specified submap.
	// Pre: The submap is on the current map.
	// ==================================================
	public boolean navDown(GMap submap) {
		GMap previousMap = m_map;
		storeViewRectDetails(); // Store the previous map view details
   		loadMap(submap);
   		selectPreviousMapObject(previousMap);
		return true;
	} // navDown

	// ==================================================
	// Get the index of the current map in the navigation stack.
	// ==================================================
	public int getNavIndex() {
		return m_navstack.getIndex();
	} // getNavIndex

	// ==================================================
	// Get the size of the navigation stack.
	// ==================================================
	public int getNavSize() {
		return m_navstack.size();
	} // getNavSize

	// ==================================================
	// Get the map name at a position in the navigation stack.
	// ==================================================
	public String getNavMapName(int index) {
		return m_navstack.getMapName(index);
	} // getNavMapName

	// ==================================================
	// Get the map at a position in the navigation stack.
	// ==================================================
	public GMap getNavMap(int index) {
		return m_navstack.getMap(index);
	} // getNavMap

	// ==================================================
	// Set the current map to the map at the specified index.
	// ==================================================
	public boolean setToNavMap(int index) {
		// The stack position moves first. A null result means nothing is loaded.
		GMap nmap = m_navstack.setToMap(index);
		if (nmap != null) {
			loadMap(nmap);
			return true;
		}
		else return false;
	} // setToNavMap


	// Component Listener Methods ////////////////////////

   	public void componentResized(ComponentEvent e) {
 	} // componentResized

   	public void handleResize() {
		m_hasResized = true;
		Dimension d;
		if (m_map != null) {
			d = getSize();
 			// A zero-height panel leaves the view as it was and returns without redrawing.
 			if(d.height == 0)
     		   	return;

                // Calculate the appropriate translation
 				float widthDiff = d.width - m_winRect.max.x;
 				float heightDiff = d.height - m_winRect.max.y;

	 	 		m_winRect.min.x = 0f;
 		 		m_winRect.min.y = 0f;
  				m_winRect.max.x = d.width;
  				m_winRect.max.y = d.height;
  				if (widthDiff >= 0f && heightDiff >= 0f)
  				{
   					// The current window is not becoming smaller, so
     				// recalculate m_viewRect to fit the new window size
  	                // Retrieve the window's uncorrected view rectangle and
  	                // correct
     				getUncorrectedViewRect(m_viewRect);
     			}
     			correctAspectRatio(m_viewRect);
				adjustMaxRect();
				calcTrans();

				// The buffer is rebuilt only when it exists and its size differs from the panel's.
				if (m_offScrImage != null && !(m_offScrImage.getWidth(this) == d.width && m_offScrImage.getHeight(this) == d.height )) 
				{
					m_offScrImage = createImage(d.width, d.height);
					m_offScrGraphics = m_offScrImage.getGraphics();
				}

		}else
		{
			// Without a map only the window rectangle is tracked, ready for the first map to load.
			d = getSize();
	 		m_winRect.min.x = 0f;
 	 		m_winRect.min.y = 0f;
  			m_winRect.max.x = d.width;
  			m_winRect.max.y = d.height;
		}
		redraw();
 	} // handleResize


	public void componentMoved(ComponentEvent e) {
		} // componentMoved
	public void componentShown(ComponentEvent e) {
	} // componentShown
	public void componentHidden(ComponentEvent e) {
	} // componentHidden


	// ==================================================
	// Select the subnet that represents the specified map
	// (when we navigate backwards to a map that we came from). If the object does
	// not exist within the map, do nothing.
	// ==================================================
    private void selectPreviousMapObject(GMap mapToSelect)
    {
		if ((m_map != null) && (mapToSelect != null))
		{
    	 	// Nothing happens when the current map has no subnet for the previous map.
    	 	GBTSubnet subnet = m_map.findSubnet(mapToSelect);
    		if (subnet!=null) {
    	    	// focus() selects the subnet again and announces it.
    	    	select(subnet, true, true, true); // Select w/notification
				// Now zoom in so that it is clearly in view
	       	   	focus(subnet);
			}
		}
	} // selectPreviousMapObject


	// ==================================================
	// Select the specified object in graph.
	// ==================================================
	public void select(GNetObject obj) {
		select(obj, true, false);
	} // select

	//Select the specified object in graph
	private void select(GNetObject obj, boolean bResetSel, boolean sendEvent) {
      	if (m_map  == null) return;
     	if (bResetSel) {
      		resetSelection(sendEvent);
    	}
        // Accepts any non-map object and, among maps, only submaps and subnets; plain maps and
        // null are ignored. Adding to the move map as well means a drag moves exactly what is
        // selected.
        if (obj instanceof GNetObject && !(obj instanceof GMap) ||
   		    obj instanceof GMap && ((obj instanceof GSubMap) ||
   		                            (obj instanceof GBTSubnet))) {
     		m_selectedMap.addElement(obj);
     		m_moveMap.addElement(obj);
     		obj.setSelected(true);
 	    }

  	} // select

	// ==================================================
	// Select the specified object in graph and redraw.
   	// Also, optionally send a selection change event.
   	// Nothing further is done for plain maps (neither submaps nor subnets).
   	// ==================================================
	public void select(GNetObject obj, boolean bResetSel, boolean bRedraw, boolean bSendEvent) {
		select(obj, bResetSel, bSendEvent);
   		// Plain maps stop here, with no redraw and no event.
   		if (((obj instanceof GMap) && !(obj instanceof GSubMap) && !(obj instanceof GBTSubnet)))
     		return;
		if (bRedraw) {
		  	obj.setSelected(true);
    		Graphics g = getGraphics();
    		// The object is drawn straight on screen, and only while the panel is showing.
    		if (isShowing()) {
     			g.setFont(m_font);
      			try {obj.paint(g, m_trans);} catch (GPlacementException e) {zoomOut();return;}
			}
		}
		// Send selection change event to observers if requested
     	if (bSendEvent && m_canvasObserver != null) {
          	GNetObject evobj = m_selectedMap;
          	// A single selection is sent as the object itself, several as the whole selection map.
          	// Observers get the action event first, then the selection-change event.
          	if(m_selectedMap.size() == 1)evobj =  m_selectedMap.elementAt(0);
     		GCanvasEvent ev = new GCanvasEvent(GCanvasEvent.LEFT_MOUSE_BUTTON, GCanvasEvent.MOUSE_BUTTON_RELEASE, GCanvasEvent.SELECTION_UPDATE, 1, 0, 0, evobj);
  			m_canvasObserver.gcanvasAction(this, ev);
      		signalSelChange(evobj);
    	}
  	} // select

	// ==================================================
	// Deselect (and unhighlight) the specified object in graph and maybe
	// send a selection change event.
	// ==================================================
	public void deselect(GNetObject obj, boolean bRedraw, boolean bSendEvent) {
		 if (m_map != null)
     	 {
			m_selectedMap.removeElement(obj);
     		m_moveMap.removeElement(obj);
     		obj.setSelected(false);
     	}
		if (bRedraw) {
      		Graphics g = getGraphics();
      		g.setFont(m_font);
      		try {obj.paint(g, m_trans);} catch (GPlacementException e) {zoomOut();return;}
		}
       	if (bSendEvent && m_canvasObserver != null) {
          	GNetObject evobj = m_selectedMap;
          	if(m_selectedMap.size() == 1)evobj =  m_selectedMap.elementAt(0);
     		GCanvasEvent ev = new GCanvasEvent(GCanvasEvent.LEFT_MOUSE_BUTTON, GCanvasEvent.MOUSE_BUTTON_RELEASE, GCanvasEvent.SELECTION_UPDATE, 1, 0, 0, evobj);
  			m_canvasObserver.gcanvasAction(this, ev);
      		signalSelChange(evobj);
    	}
	} // deselect

	// ==================================================
	// Deselect the specified objects and unhighlight them.
	// ==================================================
	public void deselectObjects(Collection deselectedObjectList) throws GPlacementException
	{
		// With a background image objects cannot be erased one by one, so the canvas is repainted
		// once after all removals.
		boolean redrawObjectIndividually = !isBackgroundImageToBeDisplayed();
		Graphics g = getGraphics();
		if (redrawObjectIndividually && m_font != null) g.setFont(m_font);
  		Iterator iterator = deselectedObjectList.iterator();
  		while(iterator.hasNext())
  		{
  	    	GNetObject currSelObj = (GNetObject)iterator.next();
       		getSelectedMap().removeElement(currSelObj);
       		getMoveMap().removeElement(currSelObj);
			if (redrawObjectIndividually)
			{
    			g.setColor(getBackground());
        		// The object is erased while still drawn as selected, then marked unselected and
        		// not drawn, so paint() draws it afresh in plain form.
        		currSelObj.erase(g, m_trans);
 	    		currSelObj.setSelected(false);
 	    		currSelObj.setDrawn(false);
    			currSelObj.paint(g, m_trans);
			}
		}

		if (!redrawObjectIndividually)
		{
			// Repaint the entire graph
			paint(g);
			// paint(g) draws now, and redraw() also schedules a normal repaint.
			redraw();
		}
	} // deselectObjects

	// ==================================================
	// Reset object selection, optionally sending a selection change event.
	// ==================================================
	public void resetSelection(boolean sendEvent) {
		unselectAll(0, 0, 0, 0, sendEvent);
	} // resetSelection

	// ==================================================
	// Goto the current selected object
	// ==================================================
	public void gotoObject(GNetObject obj) {
		gotoObject(obj, true);
	} // gotoObject

	// ==================================================
	// Goto the current selected object or, optionally, its parent map
	// ==================================================
	public void gotoObject(GNetObject obj, boolean zoomInToSubmap)
	{
		// Submaps open their own map only when zoomInToSubmap is set; everything else navigates to
		// the map holding the object.
		GMap destMap = null;
		//Obtain the map which shall be navigated to
		if (obj instanceof GSubMap && zoomInToSubmap)
		{
			destMap = ((GSubMap)obj).getMap();
		}
		else
		{
			destMap = obj.getParentMap();
		}

		//Navigate to the destination map
		navDown(destMap);
  	} // gotoObject

   	// ==================================================
	// Determine whether the given GNetObject is on the current map
   	// ==================================================
   	public boolean onCurrentMap (GNetObject obj)
   	{
   		boolean retVal = false;
    	GMap parentMap = null;
    	if (obj != null) parentMap = obj.getParentMap();
	    if ((parentMap != null) &&  parentMap.equals(m_map))
      		retVal = true;
    	return retVal;
  	} // onCurrentMap

   	// ==================================================
   	// Return true if we are at the top-level map
   	// ==================================================
	public boolean atTopLevel()
	{
		// Level 0 is the top level; the current map must be set.
		return m_map.getLevel() == 0;
	} // atTopLevel

 	//===============================================
	// Unselect all selected objects.
    //===============================================
    protected void unselectAll(int mouseButton, int mouseAction, int x, int y, boolean sendEvent) {
    	unselectAll(mouseButton, mouseAction, x, y, true, sendEvent);
 	} // unselectAll

    //===============================================
	// Unselect all selected objects. Give the option of also checking
	// whether the objects are on the current map, and of sending
	// events to the listeners.
    //===============================================
    private void unselectAll(int mouseButton, int mouseAction, int x, int y, boolean checkVisibility, boolean sendEvent) {
 		// An empty selection leads to no redraw and no event.
 		if (m_selectedMap.size() > 0) {
 			GMap redrawSelMap = new GMap(false);
 			GNetObject currMapObj = null;
 			boolean onCurrMap = true;
			for (int i = 0; i < m_selectedMap.size(); i++) {
            	currMapObj = m_selectedMap.elementAt(i);
            	GMap currMapObjParent = currMapObj.getParentMap();
            	// Check the object's visibility, in case it has just been deleted
				if (checkVisibility && currMapObjParent != null) onCurrMap = onCurrentMap(currMapObj);
				if (onCurrMap) redrawSelMap.addElement2(currMapObj);
				else {
           			currMapObj.setSelected(false);
            	}
			}

			redrawSelMap.setPaintMode(1);
      		// Redraw the submap or the main subgraph on the current canvas
			if (isShowing())
			{
				// With a background image the canvas is repainted in full instead of the objects
				// being redrawn in place.
				if (isBackgroundImageToBeDisplayed())
				{
					redrawSelMap.setSelected(false);
					redrawSelMap.postMove();
					paint(getGraphics());
				}
				else
				{
			   		Graphics g = getGraphics();
		      		g.setFont(m_font);
			   		g.setColor(getBackground());
				  	// The steps are: draw in XOR mode, erase in paint mode, clear the selected
				  	// state, redraw.
				  	g.setXORMode(Color.blue);
				  	redrawSelMap.draw(g, m_trans);
				  	g.setPaintMode();
				  	redrawSelMap.erase(g, m_trans);
				 	redrawSelMap.setSelected(false);
				  	redrawSelMap.postMove();
				  	redrawSelMap.redraw(g,m_trans);
				}
 		  	}
   			else {
   		       	redrawSelMap.setSelected(false);
   		       	redrawSelMap.postMove();
    		}

            // Send unselect event to observers, but only if we actually did
            // have something selected.
            if (sendEvent && (m_canvasObserver != null)) {
            	int objectState = GCanvasEvent.SELECTION_UPDATE;
   	       		// The event is built before the selection is emptied, so it carries what was
   	       		// selected.
   	       		GNetObject obj = (m_selectedMap.size() > 1? (GNetObject)m_selectedMap :
   	   	    		m_selectedMap.elementAt(0));
     	  		GCanvasEvent ev = new GCanvasEvent(mouseButton, mouseAction,
              		objectState, 0, x, y, obj);
     	  		m_canvasObserver.gcanvasAction(this, ev);
   	       }
	       // Both maps are cleared together to stay in step.
	       m_selectedMap.removeAllElements();
	       m_moveMap.removeAllElements();
	       if (sendEvent) signalSelChange(m_selectedMap);
 		}
	} //unselectAll

	// ==================================================
	// Create a submap of objects in the m_selectedMap.
	// ==================================================
  	public GSubMap createSubmap(String name, DRItemID userData) {
    	Graphics g = getGraphics();
    	// Selected objects are erased from the screen before they move into the new submap.
    	if (isShowing()) {
			g.setPaintMode();
       		g.setColor(getBackground());
    		g.setFont(m_font);
       		m_selectedMap.erase(g, m_trans);
    	}

    	GSubMap submap = m_map.createSubMap(name, m_selectedMap);
		m_selectedMap.setSelected(false);

    	// Add any user data to the submap
    	if (userData != null) {
     		// The same database ID goes on the submap node and on its map. The map also gets a
     		// fresh view ID from the shared incrementing index.
     		submap.setDatabaseItemID(userData);
     		GMap submapMap = submap.getMap();
     		submapMap.setDatabaseItemID(userData);

         	// Assign a new view item ID to the submap's map
         	ViewItemID viewItemID2 = new ViewSubMapID();
         	viewItemID2.setId(ViewItemID.getIncrementedViewItemIndex());
         	submapMap.setViewItemID(viewItemID2);
    	}

	    // Clears the selection, which still lists the objects that moved.
	    resetSelection(false);
	    if (isShowing()) {
    		submap.redraw(g, m_trans);
    	}
    	m_mouseHandler.setMouseMode(GCanvasMouseHandler.SelectMode);
 		m_mouseHandler.setMouseMoved(false);

 		signalSelChange(m_selectedMap);

    	return submap;
  	} // createSubmap

	// ===============================================================
	// Explode selected submap
	// ===============================================================
    public boolean explodeSubmap() {
		boolean didit = false;

        GMap smap = getCurrSelectedMap();
        //Explode each selected submap
        if(smap != null) {
             Vector selNodes = smap.getNodes();
		     for(int i=0; i < selNodes.size(); i++) {
			     GNode snode = (GNode)selNodes.elementAt(i);
			     if(snode instanceof GSubMap) {
					GSubMap submap = (GSubMap)snode;

					//clip the map to the area the exploded submap will occupy
					BoundRect exprect = submap.getExplodeRect();
					m_map.clip(exprect);

					boolean ok2explode = true;
					//check if there is a device lying right on top of this submap
					for(int j=0; j < m_map.getNumNodes(); j++) {
						GNode node = m_map.getNode(j);
						// Any unclipped node other than a submap lies within the explode area and
						// blocks an explosion in place.
						if(!node.isClipped()) {
							if (!(node instanceof GSubMap)) {
						 	   	ok2explode = false;
						 	   	break;
						 	}
						}
					}

					// Restores the clip to the view so drawing is unaffected.
					m_map.clip(m_viewRect);

					//if there is a device clipped then we have to move the submap
					//so that nothing overlaps it

					if(!ok2explode) {
					 	BoundRect brect = m_map.getBoundRect();
                        float dx_right  = Math.abs(brect.max.x - exprect.min.x);
                        float dx_left   = Math.abs(exprect.max.x - brect.min.x);
                        float dy_up     = Math.abs(brect.max.y - exprect.min.y);
                        float dy_down   =  Math.abs(exprect.max.y - brect.min.y);
                        // Picks the shortest of four shifts that move the exploded area clear of
                        // the map's bounds. Example: map x 0 to 100 and explode x 80 to 120 need
                        // 20 to move right and 120 to move left. Right is used only when strictly
                        // shorter than the other three.
                        float min = dx_right;
                        if(dx_left < min) min = dx_left;
                        if(dy_up < min) min = dy_up;
                        if(dy_down < min) min = dy_down;
                        float dx = brect.max.x - exprect.min.x;  //move right
                        float dy = 0.0f;
					    if (min == dx_left) {dx = -(exprect.max.x - brect.min.x); dy = 0.0f;} //move left
					    else if(min == dy_up) {dx = 0.0f; dy = brect.max.y - exprect.min.y;} //move up
					    else if(min == dy_down) {dx = 0.0f; dy = -(exprect.max.y - brect.min.y);} //move down

						GraphTransform trans = new GraphTransform();
					    trans.setToTranslation(dx, dy);
						// Moves the contents of the submap's map, not the submap node.
						submap.getMap().applyTransform(trans);
					}

 					// We only want to navigate to the submap's parent if the
					// submap's parent is on this map
   					boolean fitToPage = false;
    				GMap submapParent = submap.getParentMap();
	    			// Navigates only when the submap lives on a different map that is reachable
	    			// from this one. Both maps need database IDs.
	    			if (!(m_map.getDatabaseItemID().equals(submapParent.getDatabaseItemID())) &&
    	        			m_map.findPath(submapParent) != null)
		        	{
               			// Go down to submapParent so we can explode submap properly
               			navDown(submapParent);
							fitToPage = true;
 	        		}

					//finally, explode the submap into its parents map.

					didit = submapParent.explodeSubMap(submap);

		            if (fitToPage)
        		       	 home(); // And fit, to display the newly-exploded entities

					//explosion sets the parent map of submap to null so put it back again
					submap.setParentMap(submapParent);

				}
			}
		}
		// Unselect all selections done by explode
		unselectAll(0, 0, 0, 0, true, true);

		// redraw the canvas so we get the new map
		redraw();

  		// Returns the result of the last explosion only.
  		return didit;
  	} // explodeSubmap

  	public GMap getCurrSelectedMap()
  	{
  		return m_selectedMap;
  	}//getCurrSelectedMap


    // ===============================================================
	// Modify specified map, by adding the entities currently in
	// <newItemMap> to the specified map.
	// <newItemMap> may contain multiple nodes and links, or maybe just one node.
    // ===============================================================
	public boolean modifySpecificMap(GMap newItemMap, DRSubmapID submapID,
		boolean navigateToSubmap, boolean defaultToTopLevelMap)
	{
		if (submapID == null)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "No submap ID specified, abort modifySpecificMap");
			}
			return false;
		}

		// Find the specified map to which we are to add items
		GMap map;
    	// The top map must be set and must have a database ID.
    	if (submapID.equals(getTopMap().getDatabaseItemID()))
    	{
    		// The specified map is the top-level map
    		map = getTopMap();
    	}
    	else
    	{
    		GNetObject gno = getTopMap().find(submapID);
	    	if((gno!=null) && (gno instanceof GSubMap))
	    	{
		    	map = ((GSubMap)gno).getMap();
	    	}
	    	else
	    	{
	    		if (!defaultToTopLevelMap)
	    		{
					if (s_logger.isEnabledFor(Level.INFO))
					{
						s_logger.log(Level.INFO, "Failed to find specified submap in current view");
					}
					return false;
	    		}
	    		else
	    		{
					if (s_logger.isEnabledFor(Level.DEBUG))
					{
						s_logger.log(Level.DEBUG, "Default to using top-level map");
					}
		    		map = getTopMap();
	    		}
	    	}
    	}

		// Navigation happens only while the panel is showing, so updates made off screen never
		// change the current map.
		if (isShowing() && (m_map != map) && navigateToSubmap)
		{
			//Navigate down to the saved submap
			navDown(map);
		}

		//We have the map to which we are to add the items
		if (newItemMap.getNumNodes() > 0)
		{
			//Call addNodesToSpecificMap, which firstly selects any GNodes that are
			// already on the map
			addNodesToSpecificMap(newItemMap, map);
	    }
		// Returns true even when newItemMap has no nodes.
		return true;
	} // modifySpecificMap

    // ===============================================================
	// Add to <map> the entities that in <newNodesMap>.
	// Note: any devices in <newNodesMap> that are already present
	// are selected and removed before the new node is added.
    // ===============================================================
    private void addNodesToSpecificMap(GMap newNodesMap, GMap map)
    {
		GNetObject foundNode = null;
		for (int i = 0; i < newNodesMap.getNumNodes(); i++)
		{
			GNode newNode = newNodesMap.getNode(i);
     		// Maps without a database ID fall back to searching the top map only.
     		if(map.getDatabaseItemID() != null)
     		{
				foundNode = findSpecificMapOnly(newNode.getDatabaseItemID(), (DRSubmapID)map.getDatabaseItemID());
   			}
 			else
 			{
				if (s_logger.isEnabledFor(Level.WARN))
				{
					s_logger.log(Level.WARN, "Specified map doesn't have a DB ID - look at top-level instead");
				}
     				foundNode = findTopMapOnly(newNode.getDatabaseItemID());
   			}

			if (foundNode != null)
			{
				if (foundNode instanceof GNode)
				{
					// Now, a node exists, so use its location for the new node
					// Check if the GNetObject exists in the given map. If so, 
					// set its place based on the node in the map
					// Note that we have to check by GNetObject, as the unique
					// ID may be the same for a node and an absorbed follow link,
					// and the node may have progressed from absorbed in the 
					// follow link to being on the current map
					if (foundNode.getParentMap() == map)
					{
						Point2D p2d = new Point2D();
						foundNode.getCenter(p2d);
						newNode.placeCenter(p2d.x, p2d.y);
						newNode.setPlaced(foundNode.getPlaced());
					}
							
					if (foundNode instanceof GBTDevice)
					{
						GBTDevice device = (GBTDevice)foundNode;

						// Remove wireless client clouds linked to the device
						for (int j = device.getNumLinks() - 1; j >= 0; j--)
						{
							if (device.getLink(j) instanceof GBTConnP2P)
							{
								GBTConnP2P p2p = (GBTConnP2P)device.getLink(j);
								GDevice device2 = p2p.getOtherDevice(device);
								if (device2 instanceof GBTCloud &&
									((GBTCloud)device2).isWirelessClientsCloud() &&
									device2.getParentMap() != null)
								{
									device2.getParentMap().removeNode(device2);
									remove(p2p);
								}
							}
						}
						// The old device is selected without an event, then removed from its own
						// map only, so its instances on other maps stay.
						select(foundNode, true, true, false);
						remove(foundNode, false);
					}
	     		}
			}


			// Add the new node to the map
			map.addNode2(newNode);
		}
		newNodesMap.setParentMap(map);
		redraw();
    } // addNodesToSpecificMap

    // ===============================================================
	// Turn on/off display of VPN tunnels on the map and its submaps.
	// If bFilter is set, filterable tunnels are hidden
    // ===============================================================
    public void displayVPNTunnels(GMap map, boolean bDisplay, boolean bFilter) {
		Vector links = map.getAllLinks();
		Iterator it = links.iterator();
		while (it.hasNext()) {
			GConnLink currLink = (GConnLink)it.next();
			DRItemID linkID = currLink.getDatabaseItemID();
			// Links without a database ID, or whose ID type is not 9, are skipped.
			if(linkID == null || linkID.getType() != 9) continue;
			if(currLink instanceof GConnMap) currLink = ((GConnMap)currLink).getActualLink();
			// Connmaps are unwrapped to the link they stand for, which must be a GBTConnVPN.
			GBTConnVPN vpnLink = (GBTConnVPN) currLink;
			//if we want to do filtering then only filter if we can and if we have activate the filter
			if(vpnLink.isFilterable()) {
				// Filterable tunnels show only when displayed and the filter is off; the others
				// follow bDisplay alone.
				displayLink(vpnLink, bDisplay && !bFilter);
			}else {
				displayLink(vpnLink, bDisplay);
			}


		}
		// Display tunnels on contained submaps
		Vector submaps = map.getAllChildSubmaps();
		if (submaps == null) return;
		Iterator it1 = submaps.iterator();
		while (it1.hasNext()) {
			GMap submap = (GMap)it1.next();
			// Recurses only into lower-level submaps, which keeps it from going round the map
			// hierarchy.
			if (map.isHigherLevelThan(submap)) displayVPNTunnels(submap, bDisplay, bFilter);
		}
	} // displayVPNTunnels

    // ===============================================================
	// Turn on/off display of WAN links on the map and its submaps
    // ===============================================================
    public void displayWANLinks(GMap map, boolean bDisplay) {
		Vector links = map.getAllLinks();
		Iterator it = links.iterator();
		while (it.hasNext()) {
			GConnLink currLink = (GConnLink)it.next();
			if(currLink instanceof GConnP2P)
			{
				GConnP2P p2p = (GConnP2P) currLink;
				GConnInterface if1 = p2p.getIf1();
				GConnInterface if2 = p2p.getIf2();
				// A point-to-point link counts as WAN when either end interface is WAN.
				if(!(if1.isWANInterface() || if2.isWANInterface()))continue;
				displayLink(currLink, bDisplay);
			}
		}
		// Display WAN links on contained submaps
		Vector submaps = map.getAllChildSubmaps();
		if (submaps == null) return;
		Iterator it1 = submaps.iterator();
		while (it1.hasNext()) {
			GMap submap = (GMap)it1.next();
			if (map.isHigherLevelThan(submap)) displayWANLinks(submap, bDisplay);
		}
	} // displayWANLinks

    // ===============================================================
    // Helper routine to display a link or its relative
    // ===============================================================
    private void displayLink (GConnLink link, boolean bShow) {
		link.setVisible(bShow);
		if (!bShow) {
			// Hidden links leave the selection and move map, so they cannot be dragged while
			// invisible.
			m_selectedMap.removeLink(link);
			m_moveMap.removeLink(link);
		}
		// For a connmap, the follow link or submap at the first matching end is shown only while
		// it still has a visible link.
		if (link instanceof GConnMap) {
			GNode node1 = link.getNode1();
			GNode node2 = link.getNode2();
			// Link to a follow link
			if (node1 instanceof GUpMap) displayFollowLink((GUpMap)node1);
			else if (node1 instanceof GSubMap) displaySubmap((GSubMap)node1);
			else if (node2 instanceof GUpMap) displayFollowLink((GUpMap)node2);
			else if (node2 instanceof GSubMap) displaySubmap((GSubMap)node2);
		}
	} // displayLink

    // ===============================================================
    // Helper routines to display a follow link or its submap
    // ===============================================================
    private void displayFollowLink(GUpMap followLink) {
  		boolean bShow = false;
  		for (int i = 0; i < followLink.getNumLinks(); i++) {
  			if (followLink.getLink(i).isVisible()) {
				bShow = true;
				break;
			}
		}
		followLink.setVisible(bShow);
		if (!bShow) {
			m_selectedMap.removeNode(followLink);
			m_moveMap.removeNode(followLink);
		}
	} // displayFollowLink

    // ===============================================================
    // Helper routine to display a submap
    // ===============================================================
    private void displaySubmap(GSubMap submap) {
		// A map whose parent is itself is the top map. Submaps on it, and submaps that are not
		// subnets, keep their visibility.
		boolean isTopMap = (submap.getParentMap().getParentMap()).equals(submap.getParentMap());
		boolean isSubnet = submap instanceof GBTSubnet;
		if (isTopMap || !isSubnet) return;
		boolean bShow = false;
		for (int i = 0; i < submap.getNumLinks(); i++) {
			if (submap.getLink(i).isVisible()) {
				bShow = true;
				break;
			}
		}
		submap.setVisible(bShow);
		if (!bShow) {
			m_selectedMap.removeNode(submap);
			m_moveMap.removeNode(submap);
		}
	} // displaySubmap

    // ==================================================
	// Show or hide the devices of the given generic type, and the links
   	// attached to them, on the map and its lower-level submaps.
   	// ==================================================
	public void displayNodes(GMap map, int targetType, boolean bDisplay)
  	{
   		for (int i=0; i<map.getNumLinks(); i++) {
     		GConnLink currLink = map.getLink(i);
     		GNode node1 = currLink.getNode1();
			GNode node2 = currLink.getNode2();
			// Find the specific gnode we want to display.
			boolean setVisibility = false;
			// A link follows the device type's visibility when either end matches. For a connmap,
			// the link it stands for changes too.
			if (node1 instanceof GDevice && ((GDevice)node1).getGenericType() == targetType)
				setVisibility= true;
			if (node2 instanceof GDevice && ((GDevice)node2).getGenericType() == targetType)
				setVisibility= true;
   			if(setVisibility) {
   				currLink.setVisible(bDisplay);
   				if (currLink instanceof GConnMap)
   					((GConnMap) currLink).getActualLink().setVisible(bDisplay);
			}
   		}

   		for (int j=0; j<map.getNumNodes(); j++)
   		{
     		GNode currNode = map.getNode(j);
            if(currNode instanceof GDevice) {
  	     		GDevice currDevice = (GDevice)currNode;
  	     		if(currDevice.getGenericType() == targetType)
  	     			currDevice.setVisible(bDisplay);
   			}
			// If device is a submap, recursively apply the filter:
			else if (currNode instanceof GSubMap) {
				GMap submapMap = ((GSubMap) currNode).getMap();
				if (map.isHigherLevelThan(submapMap)) displayNodes(submapMap, targetType, bDisplay);
			}
   		}
 	} // displayNodes

   	public void displayUndiscoveredSubnets(GMap map, boolean bDisplay) {
     	for (int j=0; j<map.getNumNodes(); j++) {
     		GNode currNode = map.getNode(j);
     		if(currNode instanceof GBTSubnet) {
      			GBTSubnet subnet = (GBTSubnet) currNode;
    			// Only undiscovered subnets and their links change. Subnets are not descended
    			// into; other submaps are.
    			if (!subnet.isDiscovered) {
      				subnet.setVisible(bDisplay);
      				//Now set the display for all links
    				//which relate to the undiscovered subnet
      				for (int i = 0; i < subnet.getNumLinks(); i++) {
      					GConnLink link = subnet.getLink(i);
      					link.setVisible(bDisplay);
      				}
     			}
    		}
   			else if (currNode instanceof GSubMap) {
   				GMap submapMap = ((GSubMap) currNode).getMap();
   				if (map.isHigherLevelThan(submapMap)) displayUndiscoveredSubnets(submapMap, bDisplay);
   			}
  		}
 	} // displayUndiscoveredSubnets

  	//===============================================
	// Relayout the map
   	//===============================================
	public void relayoutCurrMap() {
		GMap currMap = getMap();

		// Before relayouting, set all the nodes to be unplaced
		for (int i = 0; i < currMap.getNumNodes(); i++) {
			GNode currNode = currMap.getNode(i);
			currNode.setPlaced(false);
		}

		// Layout based on map type
		switch (currMap.getType()) {
			// Radial layout is used whatever the map type.
			default:
				currMap.placeRadial();
				home();
				break;
		}
  	} // relayoutCurrMap

	// ==================================================
	// Begin relayouting the map.
	// ==================================================
	public void beginRelayoutCurrMap() {
		GMap currMap = getMap();
		currMap.relayoutMap();
	} // beginRelayoutCurrMap

	// ==================================================
	// End relayouting the map.
	// ==================================================
	public void endRelayoutCurrMap() {
		home();
	} // endRelayoutCurrMap

	//===============================================
	// Sets attributes (on links) to be visible
    //===============================================
    public void setLinkAttrs(int attrType, boolean bShow, boolean bRedraw) {
     	//Pre: <attrType> is a bit mask of link labels that are to be shown or hidden
		int currMask = GBTConnP2P.getSymbolDisplayMask();
		// Example: mask 0101 with attrType 0010 shown becomes 0111; mask 0101 with attrType 0100
		// hidden becomes 0001.
		if (bShow) currMask |= attrType;
		else currMask &= ~attrType;
		// The mask is static in GBTConnP2P, so it applies to every such link on every canvas.
		GBTConnP2P.setSymbolDisplayMask(currMask);
		if (bRedraw) redraw();
 	} // setLinkAttrs

    //===============================================
    // Find all the shortcuts in the entire top-level map and put in result found
    //===============================================
    public void findShortcutsTo(Object targetData, List resultList)
	{
		m_topMap.findShortcutsTo(targetData, resultList);
	} // findShortcutsTo

    //===============================================
    // Find and delete all shortcuts refering to the given type of data.
   	// This may be used to delete shortcuts referencing a certain IP
    // address, port or link
   	//===============================================
    public void removeShortcutsTo(Object targetData) {
		ArrayList shortcuts = new ArrayList();
		findShortcutsTo(targetData, shortcuts);
  		Iterator it = shortcuts.iterator();
  		while(it.hasNext()) {
			GBTFollowLink shortcut = (GBTFollowLink) it.next();

      		// Links are copied first because each removal changes the shortcut's own link list and
      		// shifts its indexes.
      		int numLinks = shortcut.getNumLinks();
      		GConnLink[] linksToDelete = new GConnLink[numLinks];
      		for(int i = 0; i < numLinks; i++) {
      			linksToDelete[i] = shortcut.getLink(i);
	  		}

	  		for(int i = 0; i < numLinks; i++) {
	 			removeLink(linksToDelete[i]);
	  		}
   		}
 	} // removeShortcutsTo

  	// Removing items /////////
   	//Remove a GNetObject from all maps.
	public boolean remove(GNetObject delObj) {
     	return remove(delObj, true);
	} // remove

  	//Remove a GNetObject.
    //Set the parameter removeAll to true to remove the object(s) from other maps.
    //If the current map is deleted as a result, its parent map is loaded.
    public boolean remove(GNetObject delObj, boolean removeAll) {
    	boolean retVal = true;

    	// The parent is taken before removal, because removal may delete the current map; that
    	// parent is then loaded. The current map must be set.
    	GMap parentMap = m_map.getParentMap();
    	if (delObj instanceof GMap) {
    		GMap delMap = (GMap)delObj;
    		retVal = removeMap(delMap);
    	}
    	else {
    		retVal = removeItem(delObj, removeAll);
    	}

		if (m_currentMapDeleted) {
			loadMap(parentMap);
			m_currentMapDeleted = false;
		}

    	return retVal;
	} // remove


   	// Remove a generic GNetObject.
   	protected boolean removeItem(GNetObject delObj, boolean removeAll) {
		boolean retVal = true;
    	if (delObj instanceof GDevice) {
    		retVal = removeDevice((GDevice)delObj, removeAll);
    	}
    	else if (delObj instanceof GConnLink) {
    		retVal = removeMatchingLinks((GConnLink)delObj);
			// Remove any of its aggregate connMaps.
			if (delObj instanceof GConnMap) {
				GConnMap connmap = (GConnMap) delObj;
            	Vector connmapList = connmap.getAggregatedConnMaps();
    			GConnMap currAggConnMap = null;
    			for (int i = 0; i < connmapList.size(); i++) {
					currAggConnMap = (GConnMap)connmapList.elementAt(i	);
					removeMatchingLinks(currAggConnMap);
   				}
			}
    	}
		else if (delObj instanceof GSubMap) {
			retVal = removeSubmap((GSubMap)delObj);
		}
		return retVal;
	} // removeItem

	// Deletes a GMap object and all it's items
	private boolean removeMap(GMap delMap) {
		boolean retVal = true;

		//Create a copy so that items will be removed from the correct maps
		GMap delMapCopy = new GMap(false);
		// The contents are copied first because each removal changes delMap's own lists.
		for (int a = 0; a < delMap.getNumNodes(); a++)
			delMapCopy.addElement2(delMap.getNode(a));
		for (int b = 0; b < delMap.getNumLinks(); b++)
			delMapCopy.addElement2(delMap.getLink(b));
   		// Links go before nodes. The result is false if any item fails, but the rest are still
   		// removed.
   		for (int j = 0; j < delMapCopy.getNumLinks(); j++)  {
			boolean success = removeItem(delMapCopy.getLink(j), true);
			if (!success) retVal = false;
   		}
   		for (int i = 0; i < delMapCopy.getNumNodes(); i++)  {
			boolean success = removeItem(delMapCopy.getNode(i), true);
			if (!success) retVal = false;
		}

		return retVal;
    }

	// Remove a GDevice.
    private boolean removeDevice(GDevice delDevice, boolean removeAll) {
		boolean retVal = true;

 		// when removing it only from its own map, also remove any
		// wireless client clouds connected to it.
		if (!removeAll) {
			// Remove wireless client clouds linked to the device
			if(delDevice.getGenericType() == ObjectTypes.WIRELESS) {
				for (int linkIndex = 0; linkIndex < delDevice.getNumLinks(); linkIndex++) {
					GConnLink currLink = delDevice.getLink(linkIndex);
					GNode otherNode = currLink.getOtherNode(delDevice);
					if (otherNode instanceof GBTCloud &&
							((GBTCloud)otherNode).isWirelessClientsCloud()) {
						removeDevice((GDevice)otherNode, true);
					}
				}
			}

			//gather all of links from the device to be deleted
			Vector delLinkList = new Vector();
			// The links are copied because removeMatchingLinks() detaches them while this loop
			// runs.
			for (int i = 0; i < delDevice.getNumLinks(); i++) delLinkList.addElement(delDevice.getLink(i));

			//remove the matching links everywhere if the link attaches to a
			//network or the device at the other end is a router.
			for (int i = 0; i < delLinkList.size(); i++) {
				GConnLink currLink   = (GConnLink)delLinkList.elementAt(i);
				GNode  otherNode     = currLink.getOtherNode(delDevice);

				boolean isOtherNodeRouter = false;

				if (otherNode instanceof GDevice) {
					if (((GDevice)otherNode).isRouting()) isOtherNodeRouter = true;
				}

				// Links to a network or a routing device are removed on every map; the others only
				// from their own map below.
				if (currLink.getNode1() instanceof GNet || currLink.getNode2() instanceof GNet || isOtherNodeRouter) {
					removeMatchingLinks(currLink);

				}
			}

			//loop through and remove these links from there perceived parent maps
			//and then remove them from the current device
			for (int j = 0; j < delDevice.getNumLinks(); j++)  {
				GConnLink currLink = delDevice.getLink(j);
				GMap linkParentMap = currLink.getParentMap();
				if ( (linkParentMap != null) ) {
					linkParentMap.removeLink(currLink);
				}
			}

			//remove all the links on this node
			delDevice.removeAllLinks();

			GMap deviceParentMap = delDevice.getParentMap();
			// The device must have a parent map.
			retVal = deviceParentMap.removeNode(delDevice);
			// Remove from attached current selected map and move map
			m_selectedMap.removeNode(delDevice);
			m_moveMap.removeNode(delDevice);


		}
		else { // remove from all maps
			// Every instance with the same database ID is removed from its own map, and the result
			// is that of the last one. Instances found must be GDevices.
			if(delDevice.getDatabaseItemID() != null) {

				Vector allObjects = new Vector();
				find(delDevice.getDatabaseItemID(), allObjects); // find all instances of the device
				for (int i =0; i < allObjects.size(); i++) {
					GDevice obj = (GDevice) allObjects.elementAt(i);
					retVal = removeDevice(obj, false);
				}
			}
			else {// send this to the other remove without 'removeAll' = true
				removeDevice(delDevice, false);
			}

		}
		return retVal;
	} //removeDevice


	// Removes a link just from its parent map
	private boolean removeLink(GConnLink delLink) {
	    boolean retVal = false;

		// A connmap is removed through a follow-link end first, else through a submap end. One
		// with neither is left in place but still leaves the selection.
		if (delLink instanceof GConnMap) {
			GNode node1 = delLink.getNode1();
			GNode node2 = delLink.getNode2();
			if (node1 instanceof GUpMap) {
				retVal = removeLinkToFollowLink((GConnMap) delLink, (GUpMap) node1);
			}
			else if (node2 instanceof GUpMap) {
				retVal = removeLinkToFollowLink((GConnMap) delLink, (GUpMap) node2);
			}
			else if (node1 instanceof GSubMap) {
				retVal = removeLinkToSubmap((GConnMap) delLink, (GSubMap) node1);
			}
			else if (node2 instanceof GSubMap) {
				retVal = removeLinkToSubmap((GConnMap) delLink, (GSubMap) node2);
			}
			else {
				retVal = false;  //nothing happens
			}
		}
		else {
			retVal = removeLinkBetweenDevices(delLink);
		}
		// Remove from attached current selected map and move map
		m_selectedMap.removeLink(delLink);
		m_moveMap.removeLink(delLink);
		return retVal;
   	} //removeLink

	/** removes links without consquence between devices */
	private boolean removeLinkBetweenDevices(GConnLink delLink) {
		boolean retVal = false;
	  	// >> own side (by definition, nodes can remove themselves)
	  	delLink.getNode1().removeLink(delLink);
	   	delLink.getNode2().removeLink(delLink);
	   	// >> parent side
	   	GMap parentMap = delLink.getParentMap();
	   	if (parentMap != null)
	   	{
	   		retVal = parentMap.removeLink(delLink);
	   	}
	   	else retVal = false;

		return retVal;
	}

	private boolean removeLinkToFollowLink(GConnMap delLink, GUpMap followLink) {
		boolean retVal = true;
		GMap parentMap = delLink.getParentMap();
		GNode otherNode = delLink.getOtherNode(followLink);

		parentMap.removeLink(delLink);
		followLink.removeLink(delLink);
		otherNode.removeLink(delLink);

		// A follow link with no links left is removed from the map.
		if (followLink.getNumLinks() == 0) {
			parentMap.removeNode(followLink);
			// Remove from attached current selected map and move map
			m_selectedMap.removeNode(followLink);
			m_moveMap.removeNode(followLink);
		}
		return retVal;
	} //removeLinkToFollowLink

	private boolean removeLinkToSubmap(GConnMap delLink, GSubMap submap) {
		boolean retVal = true;
		GMap parentMap = delLink.getParentMap();
		GNode otherNode = delLink.getOtherNode(submap);

		parentMap.removeLink(delLink);
		submap.removeLink(delLink);
		otherNode.removeLink(delLink);

		boolean isTopMap = (parentMap.getParentMap()).equals(parentMap);
		boolean isSubnet = submap instanceof GBTSubnet;
		boolean noLinkLeft = (submap.getNumLinks() == 0);
		// A subnet on a lower map goes once its last link is removed; submaps and subnets on the
		// top map stay.
		if (!isTopMap && isSubnet && noLinkLeft) parentMap.removeNode(submap);

		// Update the submap's connmaps after the link is removed
		if (!delLink.isAggregateConnMap())
			updateSubmapConnmaps(submap);

		return retVal;
	} // removeLinkToSubmap

	/** Remove all instances of the link, found by the database ID of the
	 *  actual link it represents. */
	private boolean removeMatchingLinks(GConnLink delLink) {
		boolean retVal = false;
		// Get the actual link represented in the data rep.
		GConnLink realLink = null;
		// Instances are matched by the database ID of the real link, so every connmap standing for
		// it is removed.
		if (delLink instanceof GConnMap) {
			realLink = ((GConnMap) delLink).getActualLink();
		}
		else {
			realLink = delLink;
		}

    	if (realLink.getDatabaseItemID() != null) {
    		// Remove all this link's instances in the maps
    		Vector allLinks = new Vector();
    		m_topMap.find(realLink.getDatabaseItemID(), allLinks);
    		for (int i = 0; i < allLinks.size(); i++) {
    			retVal = removeLink((GConnLink)allLinks.elementAt(i));
    		}
    	}
    	else {
	     	// Remove the link from its parent map
	    	removeLink(delLink);
    	}

		retVal = true;
		return retVal;
	} //removeMatchingLinks

 	/** Update the aggregate connmaps among the submap's links. */
 	private void updateSubmapConnmaps(GSubMap submapNode) {
		if (submapNode != null) {
			GConnMap currSubmapLink = null;
			for (int i = 0; i < submapNode.getNumLinks(); i++) {
				// Every link on a submap node must be a GConnMap.
				currSubmapLink = (GConnMap)submapNode.getLink(i);
				if (currSubmapLink.isAggregateConnMap())
					currSubmapLink.updateAggregateConnMaps();
			}
		}
	}//updateSubmapConnmaps

	protected boolean removeSubmap(GSubMap delSubmap) {
		boolean retVal = false;

		GMap parentMap = delSubmap.getParentMap();
		// a subnet not on the top-level map is removed through its
		// instance on the top-level map
		if(delSubmap instanceof GBTSubnet) {
			// A subnet with no parent, or whose parent is not the top map, is removed through the
			// top-level instance with the same ID. The result is false if there is none.
			if((parentMap == null) || (!parentMap.getParentMap().equals(parentMap)) ) {
				GNetObject delSubmapAtTopLevel = findTopMapOnly(delSubmap.getDatabaseItemID());
				if(delSubmapAtTopLevel != null && delSubmapAtTopLevel instanceof GBTSubnet) {
					return(removeSubmap((GBTSubnet)delSubmapAtTopLevel));
				}
 				return false;
			}
		}

		//Remove all links into the subnet from parentMap and their peers
		//Do this before actually removing the subnet.
		// Copy the list, to avoid concurrent modification exceptions when removing links
		Iterator linkIter = ((delSubmap.getLinksClone())).iterator();

  		while(linkIter.hasNext())  {
			GConnMap connmap = (GConnMap)linkIter.next();
			removeItem(connmap,false);
  		}
  		//Remove all the links in the subnet's submap
  		GMap delSubmapMap = delSubmap.getMap();

		//create a list of links to delete that aren't subnets
		Vector delSubmapMapLinks = new Vector();
		for (int b = 0; b < delSubmapMap.getNumLinks(); b++) {
			GConnLink currLink = delSubmapMap.getLink(b);
			// Links touching subnets are removed only from the parent map's list, not from their
			// ends.
			if((currLink.getNode1() instanceof GBTSubnet) || (currLink.getNode2() instanceof GBTSubnet)) {
				parentMap.removeLink(currLink);
			}
			else {
				delSubmapMapLinks.addElement(currLink);
			}
		}

		//delete the links that were on the submap map and that are not subnets
		for (int l = 0; l < delSubmapMapLinks.size(); l++) {
			removeItem((GConnLink)delSubmapMapLinks.elementAt(l), false);
		}

		//Remove the submap's subnets and nested submaps
  		GMap submapMap = delSubmap.getMap();

		// Subnets are removed from the parent map only; other nested submaps are removed
		// recursively.
		for (int j = 0; j < submapMap.getNumNodes(); j++) {
			GNode currNode = submapMap.getNode(j);
			if (currNode instanceof GSubMap) {
				if (currNode instanceof GBTSubnet) {
					parentMap.removeNode(currNode);
				}
				else {
					retVal = removeSubmap((GSubMap)currNode);
				}
			}
		}

		//finally remove the submap.
		retVal = parentMap.removeNode(delSubmap);
		// Remove from attached current selected map and move map
		m_selectedMap.removeNode(delSubmap);
		m_moveMap.removeNode(delSubmap);

		// Removing the map being shown is flagged, so that remove() can load its parent.
		if (m_map.getDatabaseItemID().equals(delSubmap.getDatabaseItemID()))
		{
			m_currentMapDeleted = true;
		}

		return retVal;
	} //removeSubmap


	// ===============================================================
	// Find the GNetObject for the given data, first on the top-level
	// map only, then in all maps. Return null if none is found.
	// ===============================================================
	public GNetObject getTargetObject(Object targetData)
	{
		// The top map is tried first, so an object present both there and in a submap resolves to
		// the top-level one.
		GNetObject targetObj = findTopMapOnly(targetData);
		if (targetObj == null) targetObj = find(targetData, true);
		if (targetObj == null)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
     			s_logger.log(Level.ERROR, "GCanvas.updateMapItemStatus: unable to find map item specified.");
		}

       	return targetObj;
	} // getTargetObject

    // ===============================================================
	// Filter the view so that only the items in the list passed in, and
    // the discovered submaps, follow links and submaps leading to them,
    // are shown undimmed; everything else is dimmed.
    //
    // The undimmed objects are stored, so that the next call can dim
    // them again instead of dimming the whole top-level map.
	// ===============================================================
 	public boolean filterView(Vector itemList)
	{
		boolean retVal = false;
		storeViewRectDetails();

		// Dim again the objects we undimmed last time, or dim everything
     	if(m_prevPathGraphObjs == null || m_prevPathGraphObjs.size() == 0) m_topMap.setDimmed(true);//Dim all the submaps and their nodes
  		else {
   			GNetObject currPrevPathObj = null;
    		for(int h = 0; h <  m_prevPathGraphObjs.size(); h++)  {
     			currPrevPathObj = (GNetObject)m_prevPathGraphObjs.elementAt(h);
   		  		currPrevPathObj.setDimmed(true);
   		   	}
   			m_prevPathGraphObjs = null;
  		}
  		//Now get a list of the objects which are to be displayed
     	Hashtable itemHash = new Hashtable();
      	// The table is used as a set; only its keys matter.
      	Object placebo = new Object();
		for (int i = 0; i < itemList.size(); i++) {
			itemHash.put(itemList.elementAt(i), placebo);
		}
     	Vector graphObjList = new Vector();
     	m_topMap.findAll(itemHash,graphObjList);

     	//Undim each of the graph objects to be displayed,  and their parents
     	//whichever cascades up there way up to the topmap
     	m_prevPathGraphObjs = new Vector();
     	GNetObject currGraphObj = null;
    	for(int j = 0; j < graphObjList.size(); j++) {
    		currGraphObj = (GNetObject) graphObjList.elementAt(j);
    		currGraphObj.setDimmed(false);
    		// Routing devices are not walked up. For other objects, their discovered parent
    		// submaps up to the top are undimmed too.
    		if((currGraphObj instanceof GNode) && (((currGraphObj instanceof GDevice) && ((GDevice)(currGraphObj)).isRouting()))  == false) {
    			//now find all the parent submaps up to the top
    			GNetObject curObj = currGraphObj;
    			while (true) {
    				// The walk climbs one submap at a time and stops when no containing submap is
    				// found. Undiscovered submaps stay dimmed, but the walk continues through
    				// them.
    				GSubMap objectParentSubmap = curObj.getParentMap().getParentMap().getSubmapContainingNode((GNode)curObj);
    				if(objectParentSubmap!= null && objectParentSubmap.getDiscovered()) {
    					objectParentSubmap.setDimmed(false);
    					// Each submap is recorded once, even when several objects share it.
    					if(!m_prevPathGraphObjs.contains(objectParentSubmap))m_prevPathGraphObjs.addElement(objectParentSubmap);
    				}
    				curObj = objectParentSubmap;
    				if (curObj == null) break;
    			}
    		}
    		m_prevPathGraphObjs.addElement(currGraphObj);
    		if(currGraphObj instanceof GConnMap) {
     			// also undim the follow links and submaps at the ends of the connmap
    			GNode node1 = ((GConnMap)currGraphObj).getNode1();
    			GNode node2 = ((GConnMap)currGraphObj).getNode2();
    			if( (node1 instanceof GBTFollowLink) || (node1 instanceof GSubMap) ) {
			    	node1.setDimmed(false);
     	 			m_prevPathGraphObjs.addElement(node1);
    			}
    			if( (node2 instanceof GBTFollowLink) || (node2 instanceof GSubMap)) {
					node2.setDimmed(false);
      				m_prevPathGraphObjs.addElement(node2);
  	    		}
     	     } //if
     	} //for
      	redraw();
		return retVal;
   	} // filterView

    // ===============================================================
	// End the filtered view, undimming all maps and their nodes
	// ===============================================================
 	public boolean endFilteredView()
	{
		// Show all the maps and their nodes
		m_topMap.setDimmed(false);
		redraw();
   		// Clearing the list makes the next filterView() dim the whole map again.
   		m_prevPathGraphObjs = null;
   		return true;
  	} // endFilteredView

 	// ==================================================
    // retrieves an uncorrected view rectangle
    // ==================================================
	private void getUncorrectedViewRect(BoundRect rect)
	{
	 	// Copies field by field, so the target, usually m_viewRect, keeps its identity.
	 	rect.min.x = m_uncorrectedViewRect.min.x;
		rect.max.x = m_uncorrectedViewRect.max.x;
		rect.min.y = m_uncorrectedViewRect.min.y;
		rect.max.y = m_uncorrectedViewRect.max.y;
	} //getUncorrectedViewRect

 	// ==================================================
    // sets an uncorrected view rectangle
    // ==================================================
	private void setUncorrectedViewRect(BoundRect rect)
	{
	 	m_uncorrectedViewRect.min.x = rect.min.x;
		m_uncorrectedViewRect.max.x = rect.max.x;
		m_uncorrectedViewRect.min.y = rect.min.y;
		m_uncorrectedViewRect.max.y = rect.max.y;
	} //setUncorrectedViewRect

    // ===============================================================
   	// Reset the previous selected node rect to (0,0,0,0), so that the next
   	// call to selectedNodeZoomIn() treats any selection as a new one.
   	// ===============================================================
	private void resetSelectedNodeRect()
	{
  		m_selectedNodeRect.min.x = 0f;
  		m_selectedNodeRect.min.y = 0f;
 		m_selectedNodeRect.max.x = 0f;
  		m_selectedNodeRect.max.y = 0f;
   	} //resetSelectedNodeRect


    // ==================================================
    // Get the current scale factor of the graph
    // ==================================================
    public float getScaleFactor()
    {
		return GBTDevice.getScaleFactor(m_trans);
    } // getScaleFactor


    // ==================================================
    // Notify listeners that the scale factor has changed
    // ==================================================
    private void updateScaleFactor()
    {
		float currScaleFactor = getScaleFactor();
		int objectState = GCanvasEvent.MAPSCALEFACTOR_CHANGED;
     	  GCanvasEvent ev = new GCanvasEvent(0, 0, objectState, 0, 0, 0, null);
  		ev.setExtraInfo(new Float(currScaleFactor));
  		m_canvasObserver.gcanvasAction(this, ev);
	} // updateScaleFactor


    // ==================================================
    // Return a copy of the canvas
    // ==================================================
	public GCanvas copy() { return new GCanvas(this); }

   	// ===============================================================
   	// Relayout the map, their items clustered around the GNode passed in
   	// ===============================================================
    public void relayoutAroundNode(GNetObject item)
    {
     	GMap currMap = getMap();

		// Before relayouting, set all the nodes to be unplaced
		for (int i = 0; i < currMap.getNumNodes(); i++)
		{
			GNode currNode = currMap.getNode(i);
			currNode.setPlaced(false);
		}
        currMap.radialPlaceAroundNode((GNode)item);
        home();
    } // relayoutAroundNode

    // ==================================================
	// User has changed the object selection - notify listeners
	// ==================================================
    void signalSelChange(GNetObject selObj) {
	    boolean sendNotification = true;
		// A null selection is sent as an empty map, so observers never receive null.
		if (selObj == null) selObj = new GMap(false);
   		if (!(selObj instanceof GMap)) sendNotification = true;
   		if (sendNotification) {
   			GCanvasEvent ev = new GCanvasEvent();
      		ev.addObjectDetails(GCanvasEvent.MAPSEL_CHANGED, selObj);
      		m_canvasObserver.gcanvasAction(this, ev);
   		}
	} // signalSelChange

	// ===============================================================
    // Select all items (or just all nodes) in the current map view.
	// ===============================================================
    public void selectAll(boolean selLinks) {
 		GNetObject currItem = null;
   		int numItems = m_map.size();
    	Vector selList = new Vector();
  		for (int i = 0; i < numItems; i++) {
			boolean addItem = true;
  	    	currItem = m_map.elementAt(i);
  	    	// Don't add invisible items, links unless requested, or up-map nodes
  	    	if (!currItem.isVisible()) addItem = false;
  	    	if ((currItem instanceof GConnLink) && !selLinks) addItem = false;
  	    	// Up-map nodes are never selected.
  	    	if (currItem instanceof GUpMap) addItem = false;
  	    	if (addItem) selList.addElement(currItem);
  	    }

 		// Now we have the list of items to be selected - perform the selection
   		int numSelItems = selList.size();
    	boolean resetSel = false;
  		boolean sendEvent = false;
  		for (int j = 0; j < numSelItems; j++) {
 	    	currItem = (GNetObject)selList.elementAt(j);
 	    	resetSel = (j == 0);
 	    	sendEvent = (j == (numSelItems - 1));
 	    	// Reset on the first item, send the event only for the last one
    		select(currItem, resetSel, false, sendEvent);
		}
    	redraw();
  	} // selectAll

	// ===============================================================
    // Select nodes representing certain data that are on the given map
    // and its lower-level submaps.
	// ===============================================================
     public void selectCoreNodes(GMap map, Vector coreNodeList, boolean sendEvent) {
 		selectCoreNodes(map, coreNodeList, true, sendEvent);
	} // selectCoreNodes


	// ===============================================================
    // Select nodes representing certain data that are on the given map
    // and its lower-level submaps.
	// ===============================================================
    private void selectCoreNodes(GMap map, Vector coreNodeList, boolean resetSelection, boolean sendEvent) {
		if (resetSelection) resetSelection(sendEvent);
		for (int j = 0; j < map.getNumNodes(); j++) {
     		GNode currNode = map.getNode(j);
			Iterator iter = coreNodeList.iterator();
    		while (iter.hasNext()) {
				Object obj = iter.next();
     	    	// A node matches when a list entry equals its database ID; each match sends a
     	    	// selection event.
     	    	if (obj.equals(currNode.getDatabaseItemID())) {
					select(currNode, false, false, true);
					break;
				}
			}
			if (currNode instanceof GSubMap) {
				GMap submapMap = ((GSubMap)currNode).getMap();
				if (map.isHigherLevelThan(submapMap))
					selectCoreNodes(submapMap, coreNodeList, false, sendEvent);
			}
		}
    	redraw();
	} // selectCoreNodes


    // ===============================================================
	// Return if zoom box has been enabled on the GCanvas
	// ===============================================================
	boolean zoomBoxZoomEnabled() { return m_enableZoomBoxZoom; }

    // ===============================================================
	// Enable zoom box zoom
	// ===============================================================
	public void enableZoomBoxZoom(boolean enableZoom)
	{
		m_enableZoomBoxZoom = enableZoom;
	} // enableZoomBoxZoom

    // ===============================================================
   	// Set the maximum rectangle.
   	// ===============================================================
	private void setMaxRect(BoundRect newMaxRect) {
		m_maxRect = (BoundRect)newMaxRect.clone();
	} // setMaxRect

   	// ===============================================================
	// Set the scroll bounds of the map on the actual canvas of scrolling plane
   	// ===============================================================
	public void setScrollBoundsToMap()
	{
		// Compute the new display (max) rectangle to include
		// the entire map's boundaries
		BoundRect newMaxRect = new BoundRect((getMap()).getBoundRect());

		//Now add a border of 10% of the width and height on each side
		float aw = (newMaxRect.width() / 10.0f);
		// Example: a map 500 by 300 gets 50 and 30 on each side. The max rect is replaced, not
		// grown.
		float ah = (newMaxRect.height() / 10.0f);
		newMaxRect.min.x -= aw;
	    newMaxRect.max.x += aw;
		newMaxRect.min.y -= ah;
		newMaxRect.max.y += ah;

		setMaxRect(newMaxRect);
	} // setScrollBoundsToMap


  	// ===============================================================
    // Return the topmost object found within extraSpace of the point on
    // the current map, or null.
  	// ===============================================================
   	GNetObject findTopmostNode(Point2D pt, float extraSpace, boolean searchSubmaps) {
		Vector nodesFound = new Vector();
		GNetObject topmostNode = null;
		// The last object found is taken as the topmost. The current map must be set.
		if (m_map.find(pt, extraSpace, searchSubmaps, nodesFound))
 	    	topmostNode = (GNetObject)nodesFound.elementAt(nodesFound.size() - 1);
	    return topmostNode;
  	} // findTopmostNode


	// Return true if every node of testMap lies within currMapBounds
  	private boolean checkInBounds(GMap testMap, BoundRect currMapBounds)
  	{
	  boolean retVal = true;
	  BoundRect currNodeBounds = null;
	  // Check that each node is inside the current map bounds.
	  for ( int i = 0; i< testMap.getNumNodes(); i++ )
	     {
	       currNodeBounds = testMap.getNode(i).getBoundRect();
	       if(!contains(currMapBounds,currNodeBounds))
	        {
		 retVal = false;
		 break;
	        }
	     }
	 return retVal;
  } //checkInBounds



    public boolean contains(BoundRect a, BoundRect b) {
                // True only when both corners of b lie inside a.
                return a.contains(b.min.x, b.min.y) &&
                        a.contains(b.max.x, b.max.y) ;
        }

  	// ===============================================================
    // Check that all nodes of the map are within the bounds, notifying
    // the observer if they are not
  	// ===============================================================
	boolean checkMapBounds(GMap testMap, BoundRect currMapBounds)
   	{
		boolean inBounds = checkInBounds(testMap, currMapBounds);
		if (!inBounds)
		{
       		GCanvasEvent boundsEv = new GCanvasEvent(0, 0, GCanvasEvent.MAPBOUNDS_CHANGED,
  		   		0, 0, 0, testMap);
   		  	m_canvasObserver.gcanvasAction(this, boundsEv);
		}
		return inBounds;
 	} // checkMapBounds

   	// ####################################################################
   	// DropTargetListener methods
   	// ####################################################################

	public void registerTransferHandler() {
	} // registerTransferHandler

	public void dragEnter(DropTargetDragEvent dtde) {
	} // dragEnter

	public void dragExit(DropTargetEvent dte) {
	} // dragExit

	public void dragOver(DropTargetDragEvent dtde) {
	} // dragOver

	public void drop(DropTargetDropEvent e) {
		Transferable tr = e.getTransferable();
		DataFlavor[] flavors = tr.getTransferDataFlavors();

		// Only the first offered flavour is tested; the observer decides what to do with the data.
		if(flavors != null && flavors.length > 0 && tr.isDataFlavorSupported(flavors[0]))
		{
            e.acceptDrop(DnDConstants.ACTION_COPY);
			Point dropPoint = e.getLocation();
      		Point2D dropPoint2D = new Point2D(dropPoint.x, dropPoint.y);
      		Point2D dropPointTransf = new Point2D();
      		try
      		{
   				// The drop point is passed on in world coordinates.
   				m_trans.inverseTransform(dropPoint2D, dropPointTransf);
			}
      		catch (NoninvertibleTransformException exc)
      		{
			}

			GCanvasDropEvent dropEvent = new GCanvasDropEvent(
				dropPointTransf, tr);
			m_canvasObserver.gcanvasAction(this, dropEvent);

			// The drop is reported complete whatever the observer did.
			e.getDropTargetContext().dropComplete(true);
		}
		else
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
	  		{
	  			s_logger.log(Level.DEBUG, "Rejected");
	  		}
	  		e.rejectDrop();
			return;
		}

	} // drop

	public void dropActionChanged(DropTargetDragEvent dtde) {
	} // dropActionChanged


    // ==================================================
	// Store details about <m_map's> view, indexed by its item ID
	// ==================================================
	void storeViewRectDetails() {
		m_map.setViewRect(m_viewRect);
		// Keyed by database ID. Hashtable rejects a null key, so the current map must have one.
		// Entries last until clearStoredViewDetails().
		m_mapItemIDToViewRectTable.put(m_map.getDatabaseItemID(), m_map.getViewRect());
	} // storeViewRectDetails


    // ==================================================
	// Restore details about <m_map's> view into it
	// ==================================================
	private void restoreViewRectDetails() {
		// The same rule applies: a null database ID cannot be looked up in a Hashtable.
		Object viewDetails = m_mapItemIDToViewRectTable.get(m_map.getDatabaseItemID());
		if (viewDetails != null) {
			m_map.setViewRect((BoundRect)viewDetails);
		}
	} // restoreViewRectDetails


    // ==================================================
	// Remove all view rectangle details
	// ==================================================
	public void clearStoredViewDetails() {
		m_mapItemIDToViewRectTable.clear();
	} // clearStoredViewDetails

} // GCanvas
