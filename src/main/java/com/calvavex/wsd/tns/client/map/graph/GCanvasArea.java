/*
 * Wraps a GCanvas with a vertical and a horizontal scrollbar in a grid layout, and passes map,
 * navigation, selection, search and print requests to that canvas. After calls that change the
 * view (zoom, home, focus, setMap, successful navigation, end of relayout), setScrollbars rebuilds
 * both bars from the canvas view and max rectangles on a fixed 0 to 10000 scale. Scrollbar drags
 * go the other way: adjustmentValueChanged turns the bar value back into a new view rectangle and
 * redraws. Canvas events are passed upward, with mouse events going to one observer and map-item
 * events to every registered map-item observer.
 */
package com.calvavex.wsd.tns.client.map.graph;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class GCanvasArea extends JPanel implements ComponentListener, AdjustmentListener, GCanvasObserver {
    GCanvas canvas = new GCanvas();
	JScrollBar vsb = new JScrollBar(JScrollBar.VERTICAL);
	JScrollBar hsb = new JScrollBar(JScrollBar.HORIZONTAL);
	/**
	 * Both bars use this fixed integer range rather than map units, so positions are fractions of
	 * the max rectangle scaled to 10000.
	 */
	float scrollMin = 0.0f, scrollMax = 10000.0f;
	/**
	 * True only while setScrollbars writes bar values, so the adjustment events those writes raise
	 * do not move the view back.
	 */
	boolean m_ignoreScrollEvents = false;

	/**
	 * Receives mouse events only, and may stay null, in which case they are dropped.
	 */
	GCanvasAreaObserver canvasObserver = null;
	/**
	 * Receives map-item events in insertion order; addElement does no duplicate check, so one
	 * observer added twice is called twice.
	 */
	Vector mapItemObservers = new Vector(); 
	public GCanvasArea() {

		GridBagLayout gb = new GridBagLayout();
		setLayout(gb);

		GridBagConstraints cd = new GridBagConstraints();

		// Starting size only; the weights of 1.0 with fill BOTH let the canvas take all spare
		// space, while the bars take none across their thin side.
		canvas.setSize(620,280);
		cd.fill = GridBagConstraints.BOTH;
		cd.weightx = 1.0;
		cd.weighty = 1.0;
		cd.gridx = 0;
		cd.gridy = 0;
		cd.gridwidth = 1;
		cd.gridheight = 1;
		gb.setConstraints(canvas, cd);
		add(canvas);

		// Placeholder values until setScrollbars runs with real canvas geometry.
		vsb.setValues(0,1,0,1);
		cd.weightx = 0.0;
		cd.weighty = 1.0;
		cd.gridx = 1;
		cd.gridy = 0;
		cd.gridwidth = 1;
		cd.gridheight = 1;
		gb.setConstraints(vsb, cd);
		add(vsb);

		hsb.setValues(0,1,0,1);
		cd.weightx = 1.0;
		cd.weighty = 0.0;
		cd.gridx = 0;
		cd.gridy = 1;
		cd.gridwidth = 1;
		cd.gridheight = 1;
		gb.setConstraints(hsb, cd);
		add(hsb);


		canvas.setBackground(new Color(255,255,255));
		canvas.setForeground(Color.black);
		// The canvas reports events and geometry changes back to this panel through
		// GCanvasObserver.
		canvas.setObserver(this);
		addComponentListener(this);
		vsb.addAdjustmentListener(this);
		hsb.addAdjustmentListener(this);
	}

	public GCanvasArea(GCanvasAreaObserver obs) {
		
		this();
		canvasObserver = obs;
	}

	public boolean atTopLevel() {

		return canvas.atTopLevel();
	}

	/**
	 * Drops every map-item observer reference and flushes the shared GIF factory held by
	 * GBTDevice.
	 */
	public void prepareForGC() {
		
		mapItemObservers.removeAllElements();
		
		GBTDevice.getGifFactory().flush();	
	}
	
	public void setMouseMode(int m) {

		canvas.setMouseMode(m);
	}
	
	public int getMouseMode() {
		return canvas.getMouseMode();
	}

	public void setScrollbars() {
		BoundRect view;
		BoundRect max;
		int vSBExtent, vSBCurValue;
		int hSBExtent, hSBCurValue;
		
		// Raised before any setValues call so adjustmentValueChanged ignores the events they fire;
		// it is cleared at the end.
		m_ignoreScrollEvents = true;
		
		view = canvas.getViewRect();
		max = canvas.getMaxRect();

		// Extent is the visible fraction of the max height times scrollMax, for example a view 250
		// high in a max 1000 high gives 2500.
		vSBExtent = (int) (view.height()/max.height() * scrollMax);
		// Measured down from the top of the max rect because bar values grow downward while y
		// grows upward; a view top at 800 in a max of 0 to 1000 gives (1000-800)/1000*10000 =
		// 2000.
		vSBCurValue = (int) ((max.max.y - view.max.y)/max.height() * scrollMax);
		vsb.setValues(  vSBCurValue, 
											vSBExtent,
										 (int) scrollMin,  
										 (int) scrollMax);
		// Integer division: a block is half a view and a unit is a tenth. The unit increment is
		// kept at 1 or more.
		vsb.setBlockIncrement(vSBExtent/2);
		vsb.setUnitIncrement(Math.max(1, vSBExtent/10));
		
		hSBExtent = (int) (view.width()/max.width() * scrollMax);
		// Measured from the left edge of the max rect, so x and the bar value grow in the same
		// direction.
		hSBCurValue = (int) ((view.min.x - max.min.x)/max.width() * scrollMax);
		hsb.setValues(  hSBCurValue, 
											hSBExtent, 
										  (int) scrollMin, 
										  (int) scrollMax);
		// Same integer rules as the vertical bar: half the extent per block, and at least 1 per
		// unit.
		hsb.setBlockIncrement(hSBExtent/2);
		hsb.setUnitIncrement(Math.max(1, hSBExtent/10));
		
		m_ignoreScrollEvents = false;
	}
	
	

	public void relayoutAroundNode(GNetObject obj) {
		
		canvas.relayoutAroundNode(obj);
	}

	public void relayoutCurrMap() {

		canvas.relayoutCurrMap();
	}

	public void beginRelayoutCurrMap() {

		canvas.beginRelayoutCurrMap();
	}

	/**
	 * Bars are rebuilt only when the relayout ends, not when it begins.
	 */
	public void endRelayoutCurrMap() {

		canvas.endRelayoutCurrMap();
		setScrollbars();
	}

	public boolean displayPath(Vector path, boolean val) {

		return canvas.displayPath(path, val);
	}

	public boolean endPathDisplay() {

		return canvas.endPathDisplay();
	}

	public void enableZoomBoxZoom(boolean val) {
		
		canvas.enableZoomBoxZoom(val);	
	}

	public void gotoObject(GNetObject obj) {
		
		canvas.gotoObject(obj);	
	}

	public void zoomIn() {

		canvas.zoomIn();
		setScrollbars();
	}
	
	public void zoomOut() {
		
		canvas.zoomOut();
		setScrollbars();
	}
	
	public void home() {

		canvas.home();
		setScrollbars();
	}
	
	public void updateMapBounds() {

		canvas.setScrollBoundsToMap();
		setScrollbars();
	}
	
	public BoundRect getWindowRect() {

		return canvas.getWindowRect();
	}

	public BoundRect getViewRect() {

		return canvas.getViewRect();
	}

	public BoundRect getMaxRect() {

		return canvas.getMaxRect();
	}

	public float getScaleFactor() {

		return canvas.getScaleFactor();
	}
	
	public void resetSelection() {

		canvas.resetSelection();
	}

	public void setCanvasBackground(Color c) {

		canvas.setBackground(c);
	}
	
	public void updateMapItemDetails(Vector v) {

		canvas.updateMapItemDetails(v);
	}
	
	public void updateTreeNode(Vector v) {

		canvas.updateTreeNode(v);
	}

	public void focus(GNetObject obj) {
		
		canvas.focus(obj);
		setScrollbars();
	}
	
	public void print() {

		final Toolkit toolkit  = getToolkit();
		final Frame frame = new Frame();
		// Prints from a copy of the canvas placed in a new, unshown frame, because getPrintJob
		// needs a parent frame.
		GCanvas printCanvas = new GCanvas(canvas);
		frame.add(printCanvas);
		PrintJob job = toolkit.getPrintJob(frame,"Map",new Properties());
		// getPrintJob returns null when the user cancels the print dialog.
		if (job == null) {
			// print dialog was cancelled
			frame.dispose();
			return;
		}
		job.getPageDimension();
		Graphics g = job.getGraphics();
		printCanvas.print(g);
		g.dispose();
		job.finalize();
		frame.dispose();
	}

	public boolean onCurrentMap(GNetObject obj) {

		return canvas.onCurrentMap(obj);
	}

	public int getNavIndex() {

		return canvas.getNavIndex();
	}

	public int getNavSize() {

		return canvas.getNavSize();
	}

	public String getNavMapName(int i) {

		return canvas.getNavMapName(i);
	}

	public GMap getNavMap(int i) {

		return canvas.getNavMap(i);
	}

	public GMap getCurrSelectedMap() {
		
		return canvas.getCurrSelectedMap();	
	}
	
	public GMap getAddMap() {
		
		return canvas.getAddMap();	
	}

	public void modifyCurrentMap(GMap map) {

		canvas.modifyCurrentMap(map);
	}

	public GSubMap createSubmap(String externalId, Object obj) {

		return canvas.createSubmap(externalId, obj);
	}

	public void setLinkAttrs(int thicknessMode, boolean colorActive, boolean showActivity) {
	
		canvas.setLinkAttrs(thicknessMode, colorActive, showActivity);	
	}
	
	public GNetObject find(Object val, boolean allMaps) {

		return canvas.find(val, allMaps);
	}

	public GNetObject find(String name, boolean allMaps) {

		return canvas.find(name, allMaps);
	}

	public GNetObject find(int id, boolean allMaps) {

		return (canvas.find(id, allMaps));
	}

	public Vector find(String pattern, int searchType, boolean showMessages) {

		return (canvas.find(pattern, searchType, showMessages));
	}

	/**
	 * The bars are refreshed only when navigation reports success, because a failed move leaves
	 * the view as it was.
	 */
	public boolean navDown(GSubMap submap) {

		boolean res;
		
		res = canvas.navDown(submap);
		if (res == true) {
			setScrollbars();	
		}
		
		return res;
	}
	
	public boolean navDown() {

		boolean res;

		res = canvas.navDown();
		if (res == true) {
			setScrollbars();
		}

		return res;
	}

	public boolean navUp() {

		boolean res;
		
		res = canvas.navUp();
		if (res == true) {
			setScrollbars();
		}
		
		return res;
	}

	public void navLink(GUpMap map) {

		canvas.navLink(map);
		setScrollbars();
	}

	public GMap getTopMap() {

		return canvas.getTopMap();
	}
	
	public GMap getMap() {

		return canvas.getMap();
	}

	public void setMap(GMap map) {

		canvas.setMap(map);
		setScrollbars();
	}

	public boolean explodeSubmap() {

		return canvas.explodeSubmap();
	}

	public void redraw() {

		canvas.redraw();
	}
	
	
	// mouse events will be sent up to observer 
	// via the mouse callbacks
	// The map items will be sent up via the 
	// mapItemObservers
	public void gcanvasAction(GCanvas source, GCanvasEvent e) {
	
		// Mouse events go only to canvasObserver; map-item events go only to the map-item list; an
		// event of any other kind is dropped.
		if (e.isMouseEvent()) {
			if (canvasObserver != null) {
				canvasObserver.gcanvasAction(this,e);
			}
		}
		else if (e.isMapItemEvent() && (mapItemObservers.size() > 0)){
			for (int i = 0; i < mapItemObservers.size(); i++)
				((GCanvasAreaObserver) mapItemObservers.elementAt(i)).gcanvasAction(this,e);
		}
	}
	
	/**
	 * Called back by the canvas whenever its geometry changes, so the bars follow canvas-side
	 * zooms and pans.
	 */
	public void geometryChange(GCanvas source) {

		setScrollbars();
	}

	public void select(GNetObject obj, boolean multiple, boolean centerSelection, boolean markMap) {

		canvas.select(obj, multiple, centerSelection, markMap);		
	}

	public void deselect(GNetObject obj, boolean keepOthers, boolean centerDeselect) {

		canvas.deselect(obj, keepOthers, centerDeselect);		
	}

	public void displayNodes(GMap map, int nodelabels, boolean adjustZoom) {

		canvas.displayNodes(map, nodelabels, adjustZoom);
		
		// Only for a nodelabels value of 5 are the scroll bounds refitted to the map and the bars
		// rebuilt.
		if (nodelabels == 5) {
			updateMapBounds(); 
		}
		
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {

		// Skips the events raised by setScrollbars itself.
		if (m_ignoreScrollEvents) return;
		
		BoundRect view = canvas.getViewRect();
		BoundRect max = canvas.getMaxRect();
		float val;
		float viewsize;
		Object src;

		val = e.getValue();
		src = e.getSource();	

		if (src == vsb) {
			viewsize = view.height();
			// Reverses the vertical formula in setScrollbars: a value of 2000 in a max of 0 to
			// 1000 puts the top at 1000-0.2*1000 = 800, and the bottom at 800 minus the old
			// height, so the height is kept.
			view.max.y = max.max.y - (val/scrollMax) * max.height();
			view.min.y = view.max.y - viewsize;
			// The view rect is corrected and the max rect widened before calcTrans and redraw run
			// on them.
			canvas.correctAspectRatio(view);
			canvas.adjustMaxRect(); // the new rect may be bigger than the previous one, so we need to adjust this, but we don't want to center the map
			canvas.calcTrans();
			canvas.redraw();
		}
		else if (src == hsb) {
			viewsize = view.width();
			// Reverses the horizontal formula, counting from the left edge and keeping the old
			// width.
			view.min.x = max.min.x + (val/scrollMax) * max.width();
			view.max.x = view.min.x + viewsize;
		
			canvas.correctAspectRatio(view);
			canvas.adjustMaxRect(); // the new rect may be bigger than the previous one, so we need to adjust this, but we don't want to center the map
			canvas.calcTrans();
			canvas.redraw();
		}
	}

	public void componentResized(ComponentEvent e) {

		// Rebuilds the bars whenever the panel is resized.
		setScrollbars();
	}

	public void componentHidden(ComponentEvent e) {  }
		
	public void componentShown(ComponentEvent e) {  }

	public void componentMoved(ComponentEvent e) {  }

	public void setObserver(GCanvasAreaObserver obs) {

		canvasObserver = obs;
	}

	public void setMapItemObserver(GCanvasAreaObserver obs) {

		// Adds to the list rather than replacing it, unlike setObserver, which replaces the single
		// mouse observer.
		mapItemObservers.addElement(obs);
	}
	
	public void removeMapItemObserver(GCanvasAreaObserver obs) {

		// removeElement removes only the first matching entry, so an observer added twice stays
		// registered once.
		mapItemObservers.removeElement(obs);
	}

	public boolean remove(GNetObject obj) {

		return canvas.remove(obj);
	}

	public void selectAll(boolean val) {

		canvas.selectAll(val);
	}
}
