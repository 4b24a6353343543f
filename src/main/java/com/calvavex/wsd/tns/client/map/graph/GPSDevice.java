/*
 * Draws a network device on the map as an outline polygon chosen by its generic type, with a
 * sunken status box coloured by status, a metafile icon chosen by its specific type, and a name
 * label. Set the specific type before the generic type, because calcBoundRect and the polygon
 * layout only run once a metafile exists. Polygon points and statusbox are kept in map coordinates
 * and moved together with boundRect by placeCenter, applyTransform and postreceive, while
 * localtrans collects those moves so the metafile can be drawn through drawtrans. paint, erase and
 * clipLine then read that shared geometry.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class GPSDevice extends GDevice {
	
	/**
	 * Padding added around the metafile bounds, once to form the status box and once more to form
	 * the outer bounds.
	 */
	public final static float BASIC_MARGIN = 25f;
	/**
	 * Minimum status box width; a narrower metafile is widened symmetrically about its center.
	 */
	public final static float INNER_WIDTH = 200f;
	public final static float EXTRA_MARGIN = 12.5f;

	/**
	 * Selects the metafile icon through mfFactory.
	 */
	public int specificType;
	/**
	 * Selects the outline polygon shape and the extra padding in calcBoundRect.
	 */
	public int genericType;
	/**
	 * Shared by all instances, so each device of one specific type reads from the same factory.
	 */
	public static GMetaFileFactory mfFactory = new GMetaFileFactory("client/map/mfiles");
	GMetaFile metafile;
	BoundRect statusbox;
	/**
	 * Screen coordinates, overwritten from fpolyXPts/fpolyYPts on each paint or draw.
	 */
	int polyXPts[];
	int polyYPts[];
	float fpolyXPts[];
	float fpolyYPts[];
	int npolyPts;
	
	public GPSDevice() {
		super();
		metafile = null;
		specificType = 0;
		genericType = 0;
	}

	public GPSDevice(GPSDevice device) {
		super(device);
		metafile = null;
		specificType = 0;
		genericType = 0;
		// Specific type goes first so a metafile exists when setGenericType builds the polygon in
		// untransformed metafile coordinates; copying localtrans and applying it then moves that
		// polygon to the source's placement.
		setSpecificType(device.specificType);
		setGenericType(device.genericType);
		localtrans.setToTransform(device.localtrans);
		drawtrans.setToTransform(device.drawtrans);
		if(metafile != null) {
			localtrans.transform(fpolyXPts, fpolyYPts, fpolyXPts, fpolyYPts, npolyPts);
			localtrans.transform(statusbox, statusbox);
			boundRect = new BoundRect(device.boundRect);
		}
	}
	
	public GPSDevice(String name) {
		this.name = name;
		metafile = null;
		specificType = 0;
		genericType = 0;
	}
	
	public GPSDevice(String name, int genericType, int specificType) {
		this.name = name;
		metafile = null;
		this.specificType = 0;
		this.genericType = 0;
		// Order matters: setGenericType does nothing beyond storing the value unless
		// setSpecificType has already found a metafile.
		setSpecificType(specificType);
		setGenericType(genericType);
	}
	
	public String getDescription() {
		String objectDescr = getName();
		objectDescr += ", " + ObjectTypes.getSpecificDescription(getSpecificType());
		objectDescr += " "  + ObjectTypes.getGenericDescription(getType());
		return objectDescr;
	}

	public void setGenericType(int type) {
		genericType = type;
		calcBoundRect();
		if(metafile != null) {
			// A generic type outside these cases leaves npolyPts at its prior value.
			switch(genericType) {
			case ObjectTypes.UNKNOWN_GENERIC:
			case ObjectTypes.END_STATION:
				npolyPts = 4;
				break;
			case ObjectTypes.ROUTER:
				npolyPts = 8;
				break;
			case ObjectTypes.SWITCHED_ROUTER:
				npolyPts = 10;
				break;
			case ObjectTypes.SWITCH:
			case ObjectTypes.HUB:
			case ObjectTypes.WIRELESS:
				npolyPts = 6;
				break;
			}
			polyXPts = new int[npolyPts];
			polyYPts = new int[npolyPts];
			fpolyXPts = new float[npolyPts];
			fpolyYPts = new float[npolyPts];
			// innerRect is the status box, so corners and notches are placed relative to it while
			// outer points touch boundRect.
			BoundRect innerRect = new BoundRect(statusbox);
			switch(genericType) {
			case ObjectTypes.UNKNOWN_GENERIC:
			case ObjectTypes.END_STATION:
				fpolyXPts[0] = boundRect.min.x;
				fpolyYPts[0] = boundRect.min.y;
				fpolyXPts[1] = boundRect.max.x;
				fpolyYPts[1] = boundRect.min.y;
				fpolyXPts[2] = boundRect.max.x;
				fpolyYPts[2] = boundRect.max.y;
				fpolyXPts[3] = boundRect.min.x;
				fpolyYPts[3] = boundRect.max.y;
				break;
			case ObjectTypes.ROUTER:
				// Octagon: each corner of boundRect is cut, and the cut starts EXTRA_MARGIN inside
				// the status box edges.
				fpolyXPts[0] = innerRect.min.x + EXTRA_MARGIN;
				fpolyYPts[0] = boundRect.min.y;
				fpolyXPts[1] = innerRect.max.x - EXTRA_MARGIN;
				fpolyYPts[1] = boundRect.min.y;
				fpolyXPts[2] = boundRect.max.x;
				fpolyYPts[2] = innerRect.min.y + EXTRA_MARGIN;
				fpolyXPts[3] = boundRect.max.x;
				fpolyYPts[3] = innerRect.max.y - EXTRA_MARGIN;
				fpolyXPts[4] = innerRect.max.x - EXTRA_MARGIN;
				fpolyYPts[4] = boundRect.max.y;
				fpolyXPts[5] = innerRect.min.x + EXTRA_MARGIN;
				fpolyYPts[5] = boundRect.max.y;
				fpolyXPts[6] = boundRect.min.x;
				fpolyYPts[6] = innerRect.max.y - EXTRA_MARGIN;
				fpolyXPts[7] = boundRect.min.x;
				fpolyYPts[7] = innerRect.min.y + EXTRA_MARGIN;
				break;
			case ObjectTypes.SWITCHED_ROUTER:
				// Ten-point shape with peaks at the top and bottom centers of boundRect, and
				// shoulders BASIC_MARGIN outside the status box.
				fpolyXPts[0] = innerRect.min.x;
				fpolyYPts[0] = innerRect.min.y - BASIC_MARGIN;
				fpolyXPts[1] = boundRect.min.x + boundRect.width()/2f;
				fpolyYPts[1] = boundRect.min.y;
				fpolyXPts[2] = innerRect.max.x;
				fpolyYPts[2] = innerRect.min.y - BASIC_MARGIN;
				fpolyXPts[3] = boundRect.max.x;
				fpolyYPts[3] = innerRect.min.y;
				fpolyXPts[4] = boundRect.max.x;
				fpolyYPts[4] = innerRect.max.y;
				fpolyXPts[5] = innerRect.max.x;
				fpolyYPts[5] = innerRect.max.y + BASIC_MARGIN;
				fpolyXPts[6] = boundRect.min.x + boundRect.width()/2f;
				fpolyYPts[6] = boundRect.max.y;
				fpolyXPts[7] = innerRect.min.x;
				fpolyYPts[7] = innerRect.max.y + BASIC_MARGIN;
				fpolyXPts[8] = boundRect.min.x;
				fpolyYPts[8] = innerRect.max.y;
				fpolyXPts[9] = boundRect.min.x;
				fpolyYPts[9] = innerRect.min.y;
				break;
			case ObjectTypes.SWITCH:
			case ObjectTypes.WIRELESS:
				// Hexagon with points at the top and bottom centers and vertical sides level with
				// the status box.
				fpolyXPts[0] = boundRect.min.x;
				fpolyYPts[0] = innerRect.min.y;
				fpolyXPts[1] = boundRect.min.x + boundRect.width()/2f;
				fpolyYPts[1] = boundRect.min.y;
				fpolyXPts[2] = boundRect.max.x;
				fpolyYPts[2] = innerRect.min.y;
				fpolyXPts[3] = boundRect.max.x;
				fpolyYPts[3] = innerRect.max.y;
				fpolyXPts[4] = boundRect.min.x + boundRect.width()/2f;
				fpolyYPts[4] = boundRect.max.y;
				fpolyXPts[5] = boundRect.min.x;
				fpolyYPts[5] = innerRect.max.y;
				break;
			case ObjectTypes.HUB:
				// Hexagon with points at the left and right mid-heights and flat top and bottom
				// edges as wide as the status box.
				fpolyXPts[0] = innerRect.min.x;
				fpolyYPts[0] = boundRect.min.y;
				fpolyXPts[1] = innerRect.max.x;
				fpolyYPts[1] = boundRect.min.y;
				fpolyXPts[2] = boundRect.max.x;
				fpolyYPts[2] = boundRect.min.y + boundRect.height()/2f;
				fpolyXPts[3] = innerRect.max.x;
				fpolyYPts[3] = boundRect.max.y;
				fpolyXPts[4] = innerRect.min.x;
				fpolyYPts[4] = boundRect.max.y;
				fpolyXPts[5] = boundRect.min.x;
				fpolyYPts[5] = boundRect.min.y + boundRect.height()/2f;
				break;
			}
		}
	}
	
	public void setSpecificType(int type) {
		specificType = type;
		metafile = mfFactory.getMF(type);
		// Falls back to the type 0 metafile when the type has none; if both lookups are null,
		// metafile stays null and no geometry is built.
		if(metafile == null)
			metafile = mfFactory.getMF(0);
		if(metafile != null)
			boundRect = getBoundRect();
	}
	
	public void placeCenter(float x, float y) {
		// The inherited placement moves boundRect; the center shift it causes is measured and
		// applied to the polygon, status box and localtrans so they stay aligned.
		float cx_before = boundRect.getCenterX();
		float cy_before = boundRect.getCenterY();
		super.placeCenter(x, y);
		float cx_after = boundRect.getCenterX();
		float cy_after = boundRect.getCenterY();
		float dx = cx_after - cx_before;
		float dy = cy_after - cy_before;
		localtrans.translate(dx, dy);
		for(int i=0; i<npolyPts; i++) {
			fpolyXPts[i] += dx;
			fpolyYPts[i] += dy;
		}
		statusbox.min.x += dx;
		statusbox.min.y += dy;
		statusbox.max.x += dx;
		statusbox.max.y += dy;
	}

	public void applyTransform(GraphTransform trans) {
		super.applyTransform(trans);
		// prev must copy localtrans before it is overwritten, so that localtrans becomes trans
		// followed after the earlier local transform.
		GraphTransform prev = new GraphTransform(1f, 0f, 0f, 1f, 0f, 0f);
		prev.setToTransform(localtrans);
		localtrans.setToTransform(trans);
		localtrans.concatenate(prev);
		trans.transform(fpolyXPts, fpolyYPts, fpolyXPts, fpolyYPts, npolyPts);
		trans.transform(statusbox, statusbox);
	}
	
	public void paint(Graphics g, GraphTransform trans) throws GPlacementException {
		drawn = true;
		if(!visible)
			return;
		// Mode 2 draws only the outline in XOR mode, so drawing it twice over the same place
		// restores the picture.
		if(paintMode == 2) {
			g.setXORMode(xorColor);
			g.setColor(getBackground());
			draw(g, trans);
			g.setPaintMode();
			return;
		}
		
		int num = getNumLinks();
		int i = 0;
		// Links are painted before the device so the icon covers their ends.
		for(i =0; i< num; i++) {
			GConnLink clink = getLink(i);
			if(clink.getDrawn() == false)
				clink.paint(g, trans);
		}
		
		drawtrans.setToTransform(trans);
		// drawtrans maps metafile coordinates to the screen, combining the view transform with the
		// device's own accumulated moves.
		drawtrans.concatenate(localtrans);
		trans.transform(fpolyXPts, fpolyYPts, polyXPts, polyYPts, npolyPts);
		float scale = trans.scaleX(1.0f);
		// Below scale 0.03 or when dimmed, only a flat filled polygon is drawn, in selection, dim
		// or status color in that priority.
		if(scale < 0.03 || dimmed == true) {
			Color c;
			if(selected == true)
				c = GNetObject.SelectedFillColor;
			else if (dimmed == true)
				c = GNetObject.DimColor;
			else
				c = getStatusColor();
			g.setColor(c);
			g.fillPolygon(polyXPts, polyYPts, npolyPts);
			return;
		}
		
		// If selected, highlight the icon area
		if(selected == true) {
			// The highlight reaches 2*BASIC_MARGIN past boundRect; min.y pairs with y2 and max.y
			// with y1, so the height is y2 - y1 + 1. erase clears the same area.
			int x1 = (int) trans.transformX(boundRect.min.x - 2.0f*BASIC_MARGIN);
			int y2 = (int) trans.transformY(boundRect.min.y - 2.0f*BASIC_MARGIN);
			int x2 = (int) trans.transformX(boundRect.max.x + 2.0f*BASIC_MARGIN);
			int y1 = (int) trans.transformY(boundRect.max.y + 2.0f*BASIC_MARGIN);
			int w = x2 - x1 + 1;
			int h = y2 - y1 + 1;
			g.setColor(GNetObject.SelectedFillColor);
			g.fillRect(x1, y1, w, h); // draw in high priority color
		}
		
		Color fillc = GNetObject.FillColor; 
		Color lightc = GNetObject.LightColor;
		Color darkc = GNetObject.DarkColor;
		g.setColor(fillc);
		g.fillPolygon(polyXPts, polyYPts, npolyPts);
		g.setColor(darkc);
		// The first half of the edges is drawn dark and the rest light for a raised look; with 4
		// points, edges 0 and 1 are dark, while edge 2 and the closing edge are light.
		for(i=0; i<npolyPts-1; i++) {
			if(i == npolyPts/2)
				g.setColor(lightc);
			g.drawLine(polyXPts[i], polyYPts[i], polyXPts[i+1], polyYPts[i+1]);
		}
		// After the loop i equals npolyPts - 1, so this closes the polygon back to point 0.
		g.drawLine(polyXPts[i], polyYPts[i], polyXPts[0], polyYPts[0]);
		
		drawInsetRect(g,trans, statusbox, getStatusColor());
		
		// The icon appears only above scale 0.06, and the label only above 0.1.
		if(scale > 0.06 && metafile !=null)
			metafile.draw(g, drawtrans);
		
		if(scale > 0.1) {
			int x1 = (int) trans.transformX(boundRect.min.x + boundRect.width() /2f);
			// The label is centered above boundRect, 10 map units above min.y, with its baseline
			// lowered by the font ascent so the text's top sits at that point.
			int y1 = (int) trans.transformY(boundRect.min.y - 10f); 
			FontMetrics fm = g.getFontMetrics();
			int tw = fm.stringWidth(name);
			int th = fm.getAscent();
			x1 -= tw/2;
			y1 += th;
			g.setColor(Color.black);
			g.drawString(name, x1, y1);
		}
	}
		
	/**
	 * Fills rect and draws dark left and top edges with light right and bottom edges, so it looks
	 * sunken against the raised outline.
	 */
	void drawInsetRect(Graphics g, GraphTransform trans, BoundRect rect, Color rcolor) {
		int x1 = (int) trans.transformX(rect.min.x);
		int y2 = (int) trans.transformY(rect.min.y);
		int x2 = (int) trans.transformX(rect.max.x);
		int y1 = (int) trans.transformY(rect.max.y);
		int w = x2 - x1;
		int h = y2 - y1;
		g.setColor(rcolor);
		g.fillRect(x1, y1, w, h);
		g.setColor(GNetObject.DarkColor);
		g.drawLine(x1, y2, x1, y1);
		g.drawLine(x1, y1, x2, y1);
		g.setColor(GNetObject.LightColor);
		g.drawLine(x2, y1, x2, y2);
		g.drawLine(x2, y2, x1, y2);
	}

	/**
	 * Fills with whatever color the caller has set, covering the same area paint used, including
	 * the selection margin when selected.
	 */
	public void erase(Graphics g, GraphTransform trans) {
		if(visible == false)
			return;
		int x1, y2, x2, y1, w, h;
		if(selected == true) {
			x1 = (int) trans.transformX(boundRect.min.x - 2.0f*BASIC_MARGIN);
			y2 = (int) trans.transformY(boundRect.min.y - 2.0f*BASIC_MARGIN);
			x2 = (int) trans.transformX(boundRect.max.x + 2.0f*BASIC_MARGIN);
			y1 = (int) trans.transformY(boundRect.max.y + 2.0f*BASIC_MARGIN);
			w = x2 - x1 + 1;
			h = y2 - y1 + 1;
		} else {
			x1 = (int) trans.transformX(boundRect.min.x);
			y2 = (int) trans.transformY(boundRect.min.y);
			x2 = (int) trans.transformX(boundRect.max.x);
			y1 = (int) trans.transformY(boundRect.max.y);
			w = x2 - x1 + 1;
			h = y2 - y1 + 1;
		}
		g.fillRect(x1, y1, w, h);
		float scale = trans.scaleX(1.0f);
		if(scale > 0.1) {
			x1 = (int) trans.transformX(boundRect.min.x + boundRect.width() /2f);
			y1 = (int) trans.transformY(boundRect.min.y - 10f); 
			FontMetrics fm = g.getFontMetrics();
			int tw = fm.stringWidth(name);
			// Font height, not ascent, so the cleared strip also covers descenders below the
			// label's baseline.
			int th = fm.getHeight();
			x1 -= tw/2;
			g.fillRect(x1, y1, tw, th);
		}
		int num = getNumLinks();
		for(int i=0; i<num; i++) {
			GConnLink clink = getLink(i);
			// A link that fails to erase is skipped, so the remaining links are still erased.
			try {
				clink.erase(g, trans);
			}catch(GPlacementException e) {}
		}
	}
	
	/**
	 * Outline only, used by the XOR path in paint.
	 */
	public void draw(Graphics g, GraphTransform trans) {
		if(visible == false)
			return;
		trans.transform(fpolyXPts, fpolyYPts, polyXPts, polyYPts, npolyPts);
		g.drawPolygon(polyXPts, polyYPts, npolyPts);
	}
	
	public GNetObject copy() {
		return new GPSDevice(this);
	}
	
	public void postreceive() {
		super.postreceive();
		// calcBoundRect resets boundRect and statusbox to metafile coordinates; the difference
		// from the saved placed rect shifts the points back. For example, old min (300,200)
		// against fresh min (-75,-50) gives dx 375 and dy 250.
		if(placed) {
			BoundRect oldb = new BoundRect(boundRect);
			calcBoundRect();
			float dx = oldb.min.x - boundRect.min.x;
			float dy = oldb.min.y - boundRect.min.y;
			localtrans = new GraphTransform(1f, 0f, 0f, 1f, dx, dy);
			localtrans.transform(fpolyXPts, fpolyYPts, fpolyXPts, fpolyYPts, npolyPts);
			localtrans.transform(statusbox, statusbox);
			// Restores the placed bounds, which calcBoundRect replaced.
			boundRect = oldb;
		}
	}
		
	/**
	 * When exactly one endpoint is inside, the inside endpoint is moved in place to the first
	 * polygon edge the segment crosses, so a link line stops at the icon border.
	 */
	public void clipLine(Point2D pt1, Point2D pt2) {
		if(isIn(pt1) && isIn(pt2)) {
			return;
		}
		if(isIn(pt1) == false && isIn(pt2) == false){
			return;
		}
		Point2D ptIn, ptOut;
		if(isIn(pt1)) {
			ptIn = pt1;
			ptOut = pt2;
		} else {
			ptIn = pt2;
			ptOut = pt1;
		}
		
		// Slope and intercept of the link line; a vertical link makes this division produce
		// infinity or NaN, but the vertical branch below never uses m or b.
		float m = (ptOut.y - ptIn.y) / (ptOut.x - ptIn.x);
		float b = ptOut.y - m * ptOut.x;
		BoundRect lrect = new BoundRect();
		int i = 0;
		while(i<npolyPts) {
			float x1 = fpolyXPts[i];
			float y1 = fpolyYPts[i];
			i++;
			float x2, y2;
			if(i == npolyPts) {
				x2 = fpolyXPts[0];
				y2 = fpolyYPts[0];
			} else {
				x2 = fpolyXPts[i];
				y2 = fpolyYPts[i];
			}
			float x, y, mp, bp;
			if(ptOut.x == ptIn.x) { //vertical line 
				if(x2 == x1) 
					continue; // don't care
				if(y2 == y1)
					mp = 0.0f; // horizontal line
				else
					mp = (y2 - y1) / (x2 - x1);
				bp =  y2 - mp * x2;
				x = ptIn.x;
				y = mp * x + bp;
			} else if(x2 == x1) { // our line not vertical, but test line is vertical
				x = x1; 
				y =  m * x + b;
			} else {
				if(y2 == y1) // horizontal line
					mp = 0.0f;
				else
					mp = (y2 - y1) / (x2 - x1);
				bp =  y2 - mp * x2;
				// Parallel edges have no single crossing and are skipped.
				if(mp == m)
					continue;
				
				// Crossing of y = m x + b and y = mp x + bp; for example, m 0.5 and b 0 against a
				// horizontal edge at y = 2 gives x = 4.
				x = (b - bp) / (mp - m);
				y = m * x + b;
			}
			// The crossing must lie within the box of the link segment and within the box of this
			// edge.
			lrect.set(ptIn.x, ptIn.y, ptOut.x, ptOut.y);
			if(lrect.contains(x,y) == false)
				continue;
			lrect.set(x1, y1, x2, y2);
			if(lrect.contains(x,y)) {
				ptIn.x = x;
				ptIn.y = y;
				break;
			}
		}
	}
		
	protected void calcBoundRect() {
		if(metafile != null) {
			BoundRect mfb = metafile.getBoundRect();
			// Worked example: metafile bounds (0,0)-(100,80) grow to (-25,-25)-(125,105), widen to
			// x -50..150, and become the status box; the outer bounds are then
			// (-75,-50)-(175,130).
			boundRect.min.x = mfb.min.x - BASIC_MARGIN;
			boundRect.min.y = mfb.min.y - BASIC_MARGIN;
			boundRect.max.x = mfb.max.x + BASIC_MARGIN;
			boundRect.max.y = mfb.max.y + BASIC_MARGIN;
			// minimum horizontal size
			if(boundRect.width() < INNER_WIDTH) {
				float dx = INNER_WIDTH/2f;
				float centerx = boundRect.min.x + boundRect.width()/2f;
				boundRect.min.x = centerx - dx;
				boundRect.max.x = centerx + dx;
			}
			statusbox= new BoundRect(boundRect);
			
			boundRect.min.x -= BASIC_MARGIN;
			boundRect.min.y -= BASIC_MARGIN;
			boundRect.max.x += BASIC_MARGIN;
			boundRect.max.y += BASIC_MARGIN;
			switch(genericType) {
			// A router gets another 12.5 on every side for its cut corners.
			case ObjectTypes.ROUTER:
				boundRect.min.x -= EXTRA_MARGIN;
				boundRect.min.y -= EXTRA_MARGIN;
				boundRect.max.x += EXTRA_MARGIN;
				boundRect.max.y += EXTRA_MARGIN;
				break;
			case ObjectTypes.SWITCHED_ROUTER:
			case ObjectTypes.SWITCH:
			case ObjectTypes.WIRELESS:
				// These shapes reach BASIC_MARGIN further up and down for their top and bottom
				// points.
				boundRect.min.y -= BASIC_MARGIN;
				boundRect.max.y += BASIC_MARGIN;
				break;
			case ObjectTypes.HUB:
				// The hub hexagon's points stick out BASIC_MARGIN further left and right.
				boundRect.min.x -= BASIC_MARGIN;
				boundRect.max.x += BASIC_MARGIN;
				break;
			}
		}
	}

	/**
	 * Takes the highest status among all interfaces, or 0 when there are none, then returns
	 * getCurrentStatusValue rather than that maximum.
	 */
	public int deriveStatus() {
		int stat = 0;
		GConnInterface iface;
		for(int i=0; i<ifVec.size(); i++) {
			iface = (GConnInterface)ifVec.elementAt(i);
			int ifstat = iface.getCurrentStatusValue();
			if(ifstat > stat)
				stat = ifstat;
		}
		setDerivedStatus(stat);
		return getCurrentStatusValue();
	}
	
	public String toString(){
		return new String("GPSDevice: " + name + " with " + getNumNodes() + " connections");
	}
	
}
