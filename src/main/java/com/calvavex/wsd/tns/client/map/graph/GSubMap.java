/*
 * Represents a collapsed sub-network as one node on a parent map, while owning a child GMap that
 * holds the real nodes. makeMap builds that child map by moving the selected nodes out of the
 * parent. It rewrites each link that crosses the boundary into two parts: a GConnMap from the
 * outside node to this node on the parent side, and a GConnMap from the inner node to a GUpMap
 * inside the child. Status, level and search calls are passed to the child map. Status getters
 * first pull the child's value and write it back through the setters. Painting draws links, a
 * bevelled box, the metafile art through drawtrans (caller transform then localtrans), and finally
 * the label.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.Status;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectStatus;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.client.view.identifier.ViewUpMapID;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Color;
import java.awt.Graphics;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class GSubMap extends GNet {
	/**
	 * Inset in world units between the outer and inner rectangles in standardNodeDraw; a box
	 * spanning 0..400 gets an inner box spanning 75..325.
	 */
	static final float BASIC_MARGIN = 75.0F;

	GMap map = null;
	/**
	 * Starts true; while false, updateName keeps NOT_DISCOVERED appended to name, and
	 * drawLabelText splits it back off.
	 */
	boolean isDiscovered = true;
	Point2D premovePt = new Point2D();
	/**
	 * Accumulates every translation applied to this node, from makeMap and applyTransform, so the
	 * metafile art drawn in its own coordinates follows the node's box.
	 */
	GraphTransform localtrans = new GraphTransform();
	/**
	 * Scratch transform rebuilt on every paint from the caller's transform and localtrans.
	 */
	GraphTransform drawtrans = new GraphTransform();
	/**
	 * Its bounding rectangle sets the node's size in makeMap; mfFactory is static, so it is
	 * already set when this instance field is initialised.
	 */
	GMetaFile metafile = mfFactory.getMF(1);

	public static final String NOT_DISCOVERED = ViewItem.getLocalString("IDS_UNDISCOVERED_SUBNET");

	public static GMetaFileFactory mfFactory = new GMetaFileFactory("client/map/mfiles");

    public GSubMap() {
	}

	/**
	 * The copy shares the child map object with the original, so status and find calls on either
	 * reach the same nodes.
	 */
	public GSubMap(GSubMap smap) {
		super(smap);
		map = smap.map;
		// The transforms are copied, not shared, so translating the copy leaves the original's
		// metafile art in place.
		localtrans.setToTransform(smap.localtrans);
		drawtrans.setToTransform(smap.drawtrans);
	}

	/**
	 * makeMap puts this node at the parent's level plus one; setLevel then puts it back at the
	 * parent's level, while the child map stays one level deeper.
	 */
	public GSubMap(String name, GMap parentmap, GMap submap) {
		this.name = name;
		makeMap(parentmap, submap);
		setLevel(parentmap.getLevel());
		map.setName(name);
	}

	/**
	 * getName may include the NOT_DISCOVERED suffix, so it shows up in the description too.
	 */
	public String getDescription() {
		String description = ViewItem.getLocalString("IDS_SUBMAP_DESCRIPTION");
		String[] params = {getName()};
		return MessageFormat.format(description, params);
	}

	/**
	 * When discovered, the child map's colour is also cached through setStatusColor; otherwise the
	 * colour for status code 6 is returned and nothing is cached.
	 */
	public Color getStatusColor() {
		if (getDiscovered()) {
			Color c = map.getStatusColor();
			setStatusColor(c);
			return c;
		} else {
			return Status.statusToColor(6);
		}
	}

	/**
	 * The child map is updated first, so both objects hold the same derived status.
	 */
	public void setDerivedStatus(int derivedStatus) {
		map.setDerivedStatus(derivedStatus);
		super.setDerivedStatus(derivedStatus);
	}

	public void setName(String name) {
		super.setName(name);
		updateName();
	}

	public boolean getDiscovered() {
		return isDiscovered;
	}

	public void setDiscovered(boolean discovered) {
		// Acts only when the flag actually changes, so the suffix is appended or stripped once per
		// transition.
		if (isDiscovered ^ discovered) {
			isDiscovered = discovered;
			updateName();
		}
	}

	/**
	 * Name "Net A" with suffix S becomes "Net A S"; stripping cuts at indexOf(S)-1, which also
	 * drops the joining space.
	 */
	private void updateName() {
		if (!isDiscovered) {
			if (!name.endsWith(NOT_DISCOVERED)) {
				name = name + " " + NOT_DISCOVERED;
			}
		} else {
			if (name.endsWith(NOT_DISCOVERED)) {
				name = name.substring(0, name.indexOf(NOT_DISCOVERED)-1);
			}
		}
	}

	public void setAssignedStatus(ObjectStatus status) {
		map.setAssignedStatus(status);
		super.setAssignedStatus(status);
	}

	public void setStatusCategory(int category) {
		map.setStatusCategory(category);
		super.setStatusCategory(category);
	}

	/**
	 * Each read copies the child map's assigned status into both the child map and the superclass
	 * before returning it.
	 */
	public ObjectStatus getAssignedStatus() {
		setAssignedStatus(map.getAssignedStatus());
		return super.getAssignedStatus();
	}

	public int getCurrentStatusValue() {
		setDerivedStatus(map.getCurrentStatusValue());
		return super.getCurrentStatusValue();
	}


	/**
	 * The child derives its own status first; getCurrentStatusValue then reads the child's current
	 * value again and returns the synced result.
	 */
	public int deriveStatus() {
		setDerivedStatus(map.deriveStatus());
		return getCurrentStatusValue();
	}

	/**
	 * oldLevel is captured before anything changes. A nested submap is renumbered to newLevel+1
	 * only when its map sits deeper than oldLevel. For example, a submap at level 2 moved to level
	 * 1, holding a child map at level 3, renumbers that child to 2. Plain nodes take newLevel.
	 */
	public void updateLevel(int newLevel) {
		int oldLevel = getLevel();
		map.setLevel(newLevel);
		setLevel(newLevel);
		Iterator nodeIter = map.getNodes().iterator();
		while (nodeIter.hasNext()) {
			GNode node = (GNode)nodeIter.next();
			if (node instanceof GSubMap) {
				GSubMap childMap = (GSubMap) node;
				if (oldLevel < childMap.getMap().getLevel())
					childMap.updateLevel(newLevel+1);
			} else {
				node.setLevel(newLevel);
			}
		}
	}

	public boolean makeMap(GMap parentmap, GMap submap) {
		// Parent-side GConnMaps that end at this node; when there is more than one, they are all
		// marked as aggregates at the end.
		Vector parentNodeConnMaps = new Vector();
		// A new child map is created on every call, replacing any earlier one.
		map = new GMap();
		map.setLevel(parentmap.getLevel()+1);
		setLevel(parentmap.getLevel()+1);
		// Up maps created during this call, so several links to the same outside node share one
		// GUpMap through findGup.
		Vector upmapList = new Vector();
		map.setParentMap(parentmap);
		for (int i = 0; i < submap.getNumNodes(); i++) {
			GNode node = submap.getNode(i);
			// Up maps in the selection are left on the parent and not moved.
			if (node instanceof GUpMap)
				continue;
			if (!map.find(node)) {
				node.setLevel(level);
				parentmap.removeNode(node);
				map.addNode(node);
				// A moved submap's own map is reparented to the new child map, and its levels
				// shift one deeper.
				if (node instanceof GSubMap) {
					GMap submapMap = ((GSubMap)node).getMap();
					submapMap.setParentMap(map);
					((GSubMap)node).updateLevel(level+1);
				}
			}
            // First process the links...
			Vector delPendingLinks = new Vector();
			for (int j = 0; j < node.getNumLinks(); j++) {
				GConnLink link = node.getLink(j);
				boolean bNewGup = false;
				boolean specialCaseConnmap = false;
				GNode otherNode = link.getOtherNode(node);
				
				// A GConnMap gets special handling when it leads to a non-submap, or when it
				// starts from a moved submap.
				if (link instanceof GConnMap) {
					if (!(otherNode instanceof GSubMap))
						specialCaseConnmap = true;
					if (node instanceof GSubMap)
						specialCaseConnmap = true;
				}
							
				if (specialCaseConnmap) {
					GConnMap oldConnMap = (GConnMap)link;
					if (otherNode instanceof GUpMap) {
						GUpMap parentmapGup = (GUpMap)otherNode;
						// We're adding sub map to the sub map...so
						// the other map is now the parent.
						// In this case, we bring the gup with us.
						GUpMap submapGup = (GUpMap)map.find(parentmapGup.getName());
						if (submapGup == null) {
							submapGup = GUpMapFactory.createUpMap();
							ViewItemID viewItemID = new ViewUpMapID();
							viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
				    		submapGup.setViewItemID(viewItemID);
							map.addNode(submapGup);
							submapGup.setLevel(level);
							submapGup.setName(parentmapGup.getName());
							Point2D center = new Point2D();
							parentmapGup.getCenter(center);
							submapGup.placeCenter(center.x, center.y);
							submapGup.setPlaced(true);
						}
						// Rewired only if the parent still holds the link. The parent's up map is
						// dropped once it has no links left.
						if (parentmap.containsLink(link)) {
							parentmap.removeLink(link);
							GConnMap newConnMap = new GConnMap(node, submapGup, oldConnMap.getActualLink());
							map.addLink(newConnMap);
							node.replaceLink(oldConnMap, newConnMap);
							submapGup.addLink(newConnMap);
							newConnMap.calcPoints();
							parentmapGup.removeLink(oldConnMap);
							if (parentmapGup.getNumLinks() == 0) {
								parentmap.removeNode(parentmapGup);
							}
						}

					} else {
						// The other node is not an upmap
						GNode othernode = link.getOtherNode(node);
						// Each link is seen from both ends. On the first visit the other node is
						// not yet in map, so the link moves; on the second visit it already is, so
						// the link is not added twice.
						if (submap.find(othernode)) {
							if (!map.find(othernode)) {
								parentmap.removeLink(link);
								map.addLink(link);
							}
						} else {	
							// The other end stays outside. The parent gets a GConnMap to this
							// submap carrying the underlying link, and the old link is queued for
							// removal from node; no up map is made in this branch.
							GConnLink origLink = ((GConnMap)link).getActualLink();
							GConnMap connmap = new GConnMap(otherNode, this, origLink);
							parentmap.replaceLink(link, connmap);
							addLink(connmap);
							otherNode.replaceLink(link, connmap);
							parentNodeConnMaps.addElement(connmap);
							delPendingLinks.addElement(link);
						}
					}
				} else {
					GNode othernode = link.getOtherNode(node);
					if (submap.find(othernode)) {
						if (!map.find(othernode)) {
							parentmap.removeLink(link);
							map.addLink(link);
						}
					} else if (parentmap.find(othernode)) {
						GConnLink origLink = link;
						// Nested GConnMaps are unwrapped, so a new GConnMap always carries the
						// underlying link.
						if (link instanceof GConnMap) {
							origLink = ((GConnMap)link).getActualLink();
						}
						GConnMap connmap = new GConnMap(othernode, this, origLink);
						parentmap.replaceLink(link, connmap);
						addLink(connmap);
						othernode.replaceLink(link, connmap);
						parentNodeConnMaps.addElement(connmap);
						if (othernode instanceof GBTCloud) {
							// GBT clouds get no up map; the link is only dropped from the node
							delPendingLinks.add(link);
						} else {
							// The up map is reused when an existing one already routes to
							// othernode.
							GUpMap existingGup = findGup(upmapList, othernode);                        
							GUpMap gup = null;
							if (existingGup != null) {
								gup = existingGup;
							} else {
								gup = GUpMapFactory.createUpMap();
								ViewItemID viewItemID = new ViewUpMapID();
								viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
				    			gup.setViewItemID(viewItemID);
								bNewGup = true;
							}
							// The up map is moved to the outside node's centre even when it is
							// reused.
							Point2D center = new Point2D();
							othernode.getCenter(center);
							gup.placeCenter(center.x, center.y);
							gup.setPlaced(true);
							// connmap is reassigned to the inner link; the parent-side one is
							// already stored in parentNodeConnMaps. node swaps the old link for
							// this one, so that link is not queued for deletion.
							connmap = new GConnMap(node, gup, origLink);
							node.replaceLink(link, connmap);
							gup.addLink(connmap);
							map.addLink(connmap);
							connmap.calcPoints();
							if (bNewGup) {
								map.addNode(gup);
								upmapList.addElement(gup);
							}
						}
					}
				}
			}
			// finally delete any pending links.
			for (int pendingIndex = 0; pendingIndex < delPendingLinks.size(); pendingIndex++) {
			    node.removeLink((GConnLink)delPendingLinks.elementAt(pendingIndex));
			}
		}

		// The node is centred on the bounds of the submap it was built from.
		BoundRect brect = submap.getBoundRect();

		float cx = brect.getCenterX();
		float cy = brect.getCenterY();

		// The metafile rectangle is grown by 150 on every side; a 0..100 square becomes -150..250,
		// which is 400 wide.
		boundRect = new BoundRect(metafile.getBoundRect());
		boundRect.min.x -= 150;
		boundRect.min.y -= 150;
		boundRect.max.x += 150;
		boundRect.max.y += 150;

		// The shift is measured from boundRect's centre before and after the move. If the centre
		// goes from (50,50) to (500,300), localtrans gains (450,250), so the metafile art moves
		// with the box.
		float cx_before = boundRect.getCenterX();
		float cy_before = boundRect.getCenterY();

		super.placeCenter(cx, cy);
		setPlaced(true);

		float cx_after = boundRect.getCenterX();
		float cy_after = boundRect.getCenterY();

		float dx = cx_after - cx_before;
		float dy = cy_after - cy_before;

		localtrans.translate(dx, dy);

		// Links ending here are recomputed because their endpoint moved.
		for (int i = 0; i < getNumLinks(); i++) {
			GConnLink link = getLink(i);
			link.calcPoints();
		}
		deriveStatus();
		GConnMap currConnMap = null;
		if (parentNodeConnMaps.size() > 1) {
			for (int i = 0; i < parentNodeConnMaps.size(); i++)
				{
					currConnMap = (GConnMap)parentNodeConnMaps.elementAt(i);
					currConnMap.setIsAggregateConnMap(this, parentNodeConnMaps);
				}
		}
		
		// The child is laid out again only after all nodes, links and up maps are in place.
		map.relayoutMap();

		return true;
	}

	/**
	 * mapNode lies inside this submap and othermapNode inside otherSubmap. Each side gets an up
	 * map that points toward the node in the other submap.
	 */
	public boolean connectSubmaps(GSubMap otherSubmap, GNode mapNode, GNode othermapNode, GConnLink intermapLink) {
		GMap parentmap = getParentMap();

		// otherSubmap and this share the same parent map, so the intermap
		// link is replaced there by a link between the two submaps.
		GConnMap parentLink1 = new GConnMap(otherSubmap, this, intermapLink);
		parentmap.replaceLink(intermapLink, parentLink1);
		addLink(parentLink1);
		otherSubmap.addLink(parentLink1);

		// Inside each submap the node gets linked to an up map
		createGUpMap(mapNode, othermapNode, intermapLink);
		otherSubmap.createGUpMap(othermapNode, mapNode, intermapLink);

		return true;
	}

	private boolean createGUpMap(GNode mapNode, GNode othermapNode, GConnLink intermapLink) {
		// Starts with the child map's existing up maps, so repeated links to the same node reuse
		// one up map.
		Vector upmapList = new Vector();
		for (int i = 0; i < map.getNumNodes(); i++) {
			GNode upNode = map.getNode(i);
			if (upNode instanceof GUpMap)
				upmapList.addElement(upNode);
		}
		boolean bNewGup = false;
		GUpMap existingGup = findGup(upmapList, othermapNode);
		GUpMap gup = null;
		if (existingGup != null) {
			gup = existingGup;
		} else {
			gup = GUpMapFactory.createUpMap();
			ViewItemID viewItemID = new ViewUpMapID();
			viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
    		gup.setViewItemID(viewItemID);
			bNewGup = true;
		}
		Point2D center = new Point2D();
		othermapNode.getCenter(center);
		// The up map is placed at the center of the other node for now.
		gup.placeCenter(center.x, center.y);
		gup.setPlaced(true);
		// mapNode's copy of the intermap link is swapped for this GConnMap.
		GConnMap connmap = new GConnMap(mapNode, gup, intermapLink);
		mapNode.replaceLink(intermapLink, connmap);
		gup.addLink(connmap);
		map.addLink(connmap);
		if (bNewGup) {
			map.addNode(gup);
			upmapList.addElement(gup);
		}
		return true;
	}

	/**
	 * Follows each up map's first link to its inner node, then that GConnMap's underlying link to
	 * the far end, and compares by identity. Returns null when there is no match or the list is
	 * empty.
	 */
	private GUpMap findGup(Vector upmapList, GNode targetNode) {
		GUpMap retMap = null;

		for (int i = 0; i < upmapList.size(); i++) {
			GUpMap currMap = (GUpMap)upmapList.elementAt(i);
			// only the first link of each upmap is checked
			if (currMap.getNumLinks() > 0) {
				GConnMap connmap = (GConnMap)currMap.getLink(0);
				GConnLink realLink = connmap.getActualLink();
				GNode otherNodeOnCurrMap = connmap.getOtherNode(currMap);
				GNode dstNode = realLink.getOtherNode(otherNodeOnCurrMap);
				if (dstNode == targetNode) {
					retMap = currMap;
					break;
				}
			}
		}
		return retMap;
	}


	/**
	 * Moving a box centred at (100,100) to (400,250) applies a translation of (300,150). Going
	 * through applyTransform also updates localtrans.
	 */
	public void placeCenter(float x, float y) {
		float cx = boundRect.getCenterX();
		float cy = boundRect.getCenterY();
		float dx = x - cx;
		float dy = y - cy;
		GraphTransform trans = new GraphTransform();
		trans.setToTranslation(dx, dy);
		applyTransform(trans);
	}

	public void applyTransform(GraphTransform trans) {
		super.applyTransform(trans);
		localtrans.concatenate(trans);
	}

	/**
	 * The drawn flag is cleared first so paint runs in full; a GPlacementException is ignored.
	 */
	public void redraw(Graphics g, GraphTransform trans) {
		setDrawn(false);
		try {
			paint(g, trans);
		} catch (GPlacementException e) {
		}
	}

	public void paint(Graphics g, GraphTransform trans) throws GPlacementException {
		drawn = true;

		// Mode 2 draws only an XOR outline in the background colour, then restores paint mode and
		// returns.
		if (paintMode == 2) {
			g.setColor(getBackground());
			g.setXORMode(xorColor);
			draw(g, trans);
			g.setPaintMode();
			return;
		}

		for (int i = 0; i < getNumLinks(); i++) {
			GConnLink clink = getLink(i);
			// A link shared with another node is painted only once per pass.
			if (!clink.getDrawn())
				clink.paint(g, trans);
		}

		// drawtrans applies localtrans first and the caller's transform second, mapping metafile
		// coordinates to the screen.
		drawtrans.setToTransform(trans);
		drawtrans.concatenate(localtrans);

		// The zoom factor is taken as the mapped size of one unit on the x axis; 0.06 is the
		// switch point between the two drawing modes.
		float scale = trans.scaleX(1.0f);
		if (scale > 0.06)
			// high zoom; use normal node drawing
			standardNodeDraw(g, trans, scale);
		else
			// low zoom; draw small node faster
			lowZoomNodeDraw(g, trans, scale);

		// The metafile is drawn over the box, and the label is drawn last.
		metafile.draw(g, drawtrans);

		drawLabel(g, trans, scale, 2);
	}

	/** high zoomscale standard node draw */
	protected void standardNodeDraw(Graphics g, GraphTransform trans, float scale) {
		// The outer box is raised and filled with the selection colour; the inner box is inset and
		// shows status unless dimmed.
		Color fillc = selected ? SelectedFillColor : FillColor;
		drawOutRect(g, trans, boundRect, fillc);
		BoundRect irect = new BoundRect(boundRect);
		irect.min.x += BASIC_MARGIN;
		irect.min.y += BASIC_MARGIN;
		irect.max.x -= BASIC_MARGIN;
		irect.max.y -= BASIC_MARGIN;
		Color insetColor = dimmed ? DimColor : getStatusColor();
		drawInsetRect(g, trans, irect, insetColor);
	}

	/** low zoom level node drawing */
	protected void lowZoomNodeDraw(Graphics g, GraphTransform trans, float scale) {
		// low zoom; draw small node faster
		Color c = selected ? SelectedFillColor : dimmed ? DimColor : getStatusColor();
		Color lightc0 = dimmed ? LightColor : DarkColor,
			darkc0 = dimmed ? DarkColor : Color.black;
		int minnodesize = 0;
		if (scale < 0.060)
			drawInsetRect(g, trans, getBoundRect(), c, lightc0, darkc0);

	}

	/**
	 * Dark on the top and left edges and light on the bottom and right give a sunken look;
	 * drawOutRect reverses this to look raised.
	 */
	void drawInsetRect(Graphics g, GraphTransform trans,BoundRect rect, Color rcolor) {
		drawInsetRect(g, trans, rect, rcolor, DarkColor, LightColor);
	}

	void drawInsetRect(Graphics g, GraphTransform trans,
					  BoundRect rect, Color rcolor,
					  Color color1, Color color2) {
		// rect.min.y maps to the bottom screen edge y2 and rect.max.y to the top edge y1, so h
		// comes out positive when the transform flips y.
		int x1 = (int)trans.transformX(rect.min.x);
		int y2 = (int)trans.transformY(rect.min.y);
		int x2 = (int)trans.transformX(rect.max.x);
		int y1 = (int)trans.transformY(rect.max.y);
		int w = x2 - x1;
		int h = y2 - y1;
		g.setColor(rcolor);
		g.fillRect(x1, y1, w, h);
		g.setColor(color1);
		g.drawLine(x1, y2, x1, y1);
		g.drawLine(x1, y1, x2, y1);
		g.setColor(color2);
		g.drawLine(x2, y1, x2, y2);
		g.drawLine(x2, y2, x1, y2);
	}

	void drawOutRect(Graphics g, GraphTransform trans,
					 BoundRect rect, Color rcolor) {
		int x1 = (int)trans.transformX(rect.min.x);
		int y2 = (int)trans.transformY(rect.min.y);
		int x2 = (int)trans.transformX(rect.max.x);
		int y1 = (int)trans.transformY(rect.max.y);
		int w = x2 - x1;
		int h = y2 - y1;
		g.setColor(rcolor);
		g.fillRect(x1, y1, w, h);
		g.setColor(LightColor);
		g.drawLine(x1, y2, x1, y1);
		g.drawLine(x1, y1, x2, y1);
		g.setColor(DarkColor);
		g.drawLine(x2, y1, x2, y2);
		g.drawLine(x2, y2, x1, y2);
	}

	public void erase(Graphics g, GraphTransform trans) {
		int x1 = (int)trans.transformX(boundRect.min.x);
		int y2 = (int)trans.transformY(boundRect.min.y);
		int x2 = (int)trans.transformX(boundRect.max.x);
		int y1 = (int)trans.transformY(boundRect.max.y);
		// fillRect covers x1..x2-1 while the border lines are drawn at x2 and y2, so the +1 erases
		// them too. The fill uses whatever colour g currently has.
		int w = x2 - x1 + 1;
		int h = y2 - y1 + 1;
		g.fillRect(x1, y1, w, h);
		eraseLabel(g, trans);

		for (int i = 0; i < getNumLinks(); i++) {
			GConnLink link = getLink(i);
			try {
				// Link erase failures are ignored, so the remaining links still get erased.
				link.erase(g, trans);
			} catch (GPlacementException e) {}
		}
	}

	/**
	 * Outline only; this is what the XOR branch of paint draws.
	 */
	public void draw(Graphics g, GraphTransform trans) {
		int x1 = (int)trans.transformX(boundRect.min.x);
		int y2 = (int)trans.transformY(boundRect.min.y);
		int x2 = (int)trans.transformX(boundRect.max.x);
		int y1 = (int)trans.transformY(boundRect.max.y);
		int w = x2 - x1;
		int h = y2 - y1;
		g.drawRect(x1, y1, w, h);
	}

	/** Overridden so we can modify name. used for displaying
		before discovery occurs.
	*/
	protected void drawLabelText(Graphics g, GraphTransform trans, int position) {
		if (isDiscovered) {
			super.drawLabelText(g, trans, position);
		} else {
			int index = name.indexOf(NOT_DISCOVERED);
			if (index == -1) {
				super.drawLabelText(g, trans, position);
			} else {
				// The base name and the suffix are passed as two label lines; index-1 drops the
				// joining space.
				drawLabelText(g, trans, position, new String[] {name.substring(0, index-1), NOT_DISCOVERED});
			}
		}
	}
	// ********************************************************
	// ***** GNet methods *************************************
	// ********************************************************

	public BoundRect getExplodeRect() {
		// reset before the union means a child map with only up maps, or no nodes, returns the
		// reset rectangle.
		BoundRect brect = new BoundRect();
		brect.reset();

		for (int i = 0; i < map.getNumNodes(); i++) {
			GNode node = map.getNode(i);
			if (!(node instanceof GUpMap))
				brect.setMinMax(node.getBoundRect());
		}
		return brect;
	}

	// ********************************************************
	// ***** GNetObject methods *******************************
	// ********************************************************

	public BoundRect getBoundRect() {
		return boundRect;
	}

	// ********************************************************
	// ***** GFindable methods ********************************
	// ********************************************************
	public void clearNetId() {
		map.clearNetId();
	}

	/**
	 * These searches look inside the child map, not at this node itself.
	 */
	public GNetObject find(Point2D pt, float extraSpace) {
		return map.find(pt, extraSpace);
	}

	public GNetObject find(int id) {
		return map.find(id);
	}

	public GNetObject find(String targetName) {
		return map.find(targetName);
	}

	public GNetObject find(Object targetData) {
		return map.find(targetData);
	}

	public void find(Object targetData, Vector resultsList) {
		map.find(targetData, resultsList);
	}

	public GNode findNode(int id) {
		return map.findNode(id);
	}

    public boolean find(GNode fnode) {
		return map.find(fnode);
	}

	public GNetObject findDup(GNetObject obj) {
		return map.findDup(obj);
	}

	public Vector find(String name, int status, boolean ignoreCase) {
		return map.find(name, status, ignoreCase);
	}

	public void find(Hashtable userDataHash, Vector resultsList) {
		map.find(userDataHash, resultsList);
	}

	public void findAll(Hashtable userDataHash, Vector resultsList) {
		map.findAll(userDataHash, resultsList);
	}

	// *******************************************************
	// *******************************************************
	public String toString() {
		// Prints the name, the link count and the bounds as min x, min y, max x, max y.
		return new String("GSubMap: " + name + " " + connVec.size() +
						  " links " +
						  Float.toString(boundRect.min.x) + " " +
						  Float.toString(boundRect.min.y) + " " +
						  Float.toString(boundRect.max.x) + " " +
						  Float.toString(boundRect.max.y));
	}

	public GNetObject copy() {
		// The copy shares the child map through the copy constructor.
		return new GSubMap(this);
	}

	public void postreceive() {
		super.postreceive();
		// The superclass runs first, then the child map.
		map.postreceive();
	}

	public void calcLinkGeom() {
		// Only the child map's link geometry is computed here; this node's own parent-side links
		// are not touched.
		map.calcLinkGeom();
	}

	public GMap getMap() {
		return map;
	}
}
