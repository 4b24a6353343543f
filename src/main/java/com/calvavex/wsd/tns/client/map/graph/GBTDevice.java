package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.Status;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.MessageFormat;

/**
 * GDevice represents a trasmission device, which adjoins one or more
 * connections.
 */
public class GBTDevice extends GDevice implements ImageObserver {

	// Constants and statics

	/**
	 * Margin around the units.
	 */
	public static final float BASIC_MARGIN = 25.0f;
	/**
	 * Minimum inner width of a multi-unit device.
	 */
	public static final float INNER_WIDTH = 200.0f;
	/**
	 * Extra outer margin.
	 */
	public static final float EXTRA_MARGIN = 12.5f;

	boolean m_bFirstDraw = true;

	float[] m_fpolyXPts;
	float[] m_fpolyYPts;

	int m_npolyPts;

	float[] m_fstatusPolyXPts = null;
	float[] m_fstatusPolyYPts = null;

	BoundRect m_statusbox;

	int[] m_polyXPts;
	int[] m_polyYPts;

	// GIF member variables
	String m_imageFileName = null;
	String m_imageTitle = null;
	int m_imageTitlePosition = 0;

	// this number represents the larget sized "USER DEFINED" label
	// that we can use on the network map for End Stations or
	// Mulitplexers but not MAP ACCESS Multiplexers
	protected static final double LARGELABEL_ENDSTATION_THRESHOLD = 0.07;

	// sizes of the GIF elements created as the image when we create
	// image file from string.
	protected static final int MAP_GIF_WIDTH = 250;
	protected static final int MAP_GIF_HEIGHT = 250;
	protected static final int REAL_GIF_WIDTH = 32;
	protected static final int REAL_GIF_HEIGHT = 32;

	protected static GGIFFileFactory m_gifFactory = GBTUnit.getGifFactory();

	protected static Color m_stockWhiteColor = new Color(255, 255, 255);
	protected static Color m_stockBlackColor = new Color(0, 0, 0);

	/**
	 * Whether the device is drawn as several units or as just one icon.
	 */
	boolean m_bUnitMode = false;

	private boolean m_bShowLabel = true;

	/**
	 * The constituent units (each of which may be one or more interfaces).
	 */
	GBTUnit[] m_units = null;
	float[] m_XOffsets = null;
	float[] m_YOffsets = null;

	protected Image[] m_textGifs = null;
	protected String m_iconText = null;

	// / Constructor/destructor.
	/**
	 * Constructor on a unitialized GDevice, primarily for creation
	 * during a copy.
	 */
	public GBTDevice() {
		// integrity (at least)
		createUnits(1);
	}

	public GBTDevice(GBTDevice rhs) {
		super(rhs);
		commonCopy(rhs);
	}

	/**
	 * Initializes a new GDevice, without type information.
	 */
	public GBTDevice(String name) {
		this.name = name;
		// integrity
		createUnits(1);
	}

	/**
	 * Initializes a new GDevice.
	 */
	public GBTDevice(String name, int genericType, int specificType) {

		this.name = name;

		// integrity
		createUnits(1);

		// createUnits must run first because both setters iterate over m_units. setGenericType
		// also rebuilds the outline from the unit bounds.
		setSpecificType(specificType);
		setGenericType(genericType);

	}

	// The flag is unused; this behaves like the copy constructor.
	public GBTDevice(GBTDevice rhs, boolean placebo) {
		super(rhs);
		commonCopy(rhs);
	}

	/**
	 * Has a virtual since GDevice is a base class.
	 */
	public GNetObject copy() {
		return new GBTDevice(this);
	}

	protected void commonCopy(GBTDevice rhs) {
		m_iconText = rhs.m_iconText;
		m_bUnitMode = rhs.m_bUnitMode;

		// Units are copied first because the setters below loop over m_units. The unit mode is
		// copied before setImageDetails, so units in unit mode keep their own icons.
		copyUnits(rhs);

		setImageDetails(rhs.m_imageFileName, rhs.m_imageTitle,
				rhs.m_imageTitlePosition);
		setSpecificType(rhs.specificType);
		setGenericType(rhs.genericType);
		setRouting(rhs.isRouting);
		localtrans.setToTransform(rhs.localtrans);
		drawtrans.setToTransform(rhs.drawtrans);
		setGhostDevice(rhs.m_isGhostDevice);
	}

	protected void copyUnits(GBTDevice rhs) {

		// Each unit is copied individually, and the offset arrays are sized from rhs.m_units, so
		// rhs offsets must be at least that long.
		m_units = new GBTUnit[rhs.m_units.length];
		m_XOffsets = new float[m_units.length];
		m_YOffsets = new float[m_units.length];

		for (int i = 0; i < rhs.m_units.length; i++) {
			m_units[i] = new GBTUnit(rhs.m_units[i]);
			m_XOffsets[i] = rhs.m_XOffsets[i];
			m_YOffsets[i] = rhs.m_YOffsets[i];
		}
	}

	/**
	 * Called instead of setImageDetails in unit mode
	 */
	public void setUnitImageDetails(String[] iconFileName, String[] iconText,
			int[] iconTextPosition) {

		// Set before createUnits so the new units are built without labels; the device then draws
		// one label itself.
		m_bUnitMode = true;

		createUnits(iconFileName.length);
		// iconText and iconTextPosition need at least as many entries as iconFileName.
		for (int i = 0; i < iconFileName.length; i++) {
			m_units[i].setImageDetails(iconFileName[i], iconText[i],
					iconTextPosition[i]);
		}
	}

	/**
	 * Replaces all units and zeroes their offsets. m_bUnitMode must already be set, because it
	 * decides whether each unit draws its own label.
	 */
	protected void createUnits(int num) {
		m_units = new GBTUnit[num];
		m_XOffsets = new float[num];
		m_YOffsets = new float[num];
		for (int i = 0; i < num; i++) {
			m_units[i] = new GBTUnit(name);
			m_units[i].setDrawLabel(!m_bUnitMode);
			// handle Ghost topology.
			m_units[i].setGhostDevice(isGhostDevice());
		}
	}

	public void setName(String name) {
		// Units are renamed first so they match the device name.
		for (int i = 0; i < m_units.length; i++) {
			m_units[i].setName(name);
		}
		super.setName(name);
	}

	/**
	 * Obtains this device's description. Consists of the name, and the object
	 * type being described.
	 */
	public String getDescription() {
		String description = ViewItem.getLocalString("IDS_DEVICE_DESCRIPTION"); //$NON-NLS-1$
		Object args[] = { ObjectTypes.getGenericDescription(getType()),
				getName() };
		return MessageFormat.format(description, args);
	}

	public String oldGetDescription() {
		String objectDescr = getName();
		objectDescr = new StringBuffer().append(objectDescr).append(", ")
				.append(ObjectTypes.getSpecificDescription(getSpecificType()))
				.toString();
		objectDescr = new StringBuffer().append(objectDescr).append(" ")
				.append(ObjectTypes.getGenericDescription(getType()))
				.toString();
		return objectDescr;
	}

	// / GIF accessor and modification member functions
	public String getImageTitle() {
		return m_imageTitle;
	}

	public String getImageFileName() {
		return m_imageFileName;
	}

	/**
	 * Whether icon is unit or singleton.
	 */
	public boolean getXRNMode() {
		return m_bUnitMode;
	}

	/**
	 * Gets the constituent units.
	 */
	public GBTUnit[] getUnits() {
		return m_units;
	}

	/**
	 * Sets the generic type and rebuilds the device outline.
	 */
	public void setGenericType(int type) {
		genericType = type;
		for (int i = 0; i < m_units.length; i++) {
			m_units[i].setGenericType(type);
		}

		// create polygon contour
		calcBoundRect();
		m_npolyPts = 4;
		m_polyXPts = new int[m_npolyPts];
		m_polyYPts = new int[m_npolyPts];
		m_fpolyXPts = new float[m_npolyPts];
		m_fpolyYPts = new float[m_npolyPts];
		BoundRect orig = new BoundRect(m_statusbox);
		m_fpolyXPts[0] = boundRect.min.x; // Top left
		m_fpolyYPts[0] = boundRect.min.y;
		m_fpolyXPts[1] = boundRect.max.x; // Top right
		m_fpolyYPts[1] = boundRect.min.y;
		m_fpolyXPts[2] = boundRect.max.x; // bottom right
		m_fpolyYPts[2] = boundRect.max.y;
		m_fpolyXPts[3] = boundRect.min.x; // bottom left
		m_fpolyYPts[3] = boundRect.max.y;

	}

	/**
	 * Set specific nodetype for the device
	 */
	public void setSpecificType(int type) {
		specificType = type;
		for (int i = 0; i < m_units.length; i++) {
			m_units[i].setSpecificType(type);
		}
	}

	/**
	 * Sets the icon file, text and text position.
	 */
	public void setImageDetails(String iconFileName, String iconText,
			int iconTextPosition) {

		// In unit mode the units keep their own icon details, but the device still records these
		// values.
		if (!m_bUnitMode) { // Must be for one unit
			for (int i = 0; i < m_units.length; i++) {
				m_units[i].setImageDetails(iconFileName, iconText,
						iconTextPosition);
			}
		}

		// even if unit mode, store it.
		m_iconText = iconText;
		m_textGifs = null;

		m_imageFileName = iconFileName;
		m_imageTitle = iconText;

		// GIF label placement vertical position
		if (iconTextPosition == 0) {
			m_imageTitlePosition = 0;
		} else if (iconTextPosition == 1) {
			m_imageTitlePosition = 1;
		} else if (iconTextPosition == 2) {
			m_imageTitlePosition = 2;
		}

	}

	/**
	 * Overrides the basic device functionality to adjust for local changes to
	 * the device placement.
	 */
	public void placeCenter(float x, float y) {
		for (int i = 0; i < m_units.length; i++) {
			m_units[i].placeCenter(x + m_XOffsets[i], y + m_YOffsets[i]);
		}
		// The delta the superclass applies to the centre is reused to move the local transform,
		// outline and status box, so they are not recomputed.
		float cx_before = boundRect.getCenterX();
		float cy_before = boundRect.getCenterY();
		super.placeCenter(x, y);
		float cx_after = boundRect.getCenterX();
		float cy_after = boundRect.getCenterY();
		float dx = cx_after - cx_before;
		float dy = cy_after - cy_before;
		localtrans.translate(dx, dy);
		for (int i = 0; i < m_npolyPts; i++) {
			m_fpolyXPts[i] += dx;
			m_fpolyYPts[i] += dy;
			// When status polygons are set, they must hold m_npolyPts points, like the main
			// outline.
			if (m_fstatusPolyXPts != null) {
				m_fstatusPolyXPts[i] += dx;
				m_fstatusPolyYPts[i] += dy;
			}
		}
		m_statusbox.min.x += dx;
		m_statusbox.min.y += dy;
		m_statusbox.max.x += dx;
		m_statusbox.max.y += dy;
	}

	public void applyTransform(GraphTransform trans) {
		for (int i = 0; i < m_units.length; i++) {
			m_units[i].applyTransform(trans);
		}
		super.applyTransform(trans);
		localtrans.concatenate(trans);
		trans.transform(m_fpolyXPts, m_fpolyYPts, m_fpolyXPts, m_fpolyYPts,
				m_npolyPts);
		if (m_fstatusPolyXPts != null) {
			trans.transform(m_fstatusPolyXPts, m_fstatusPolyYPts,
					m_fstatusPolyXPts, m_fstatusPolyYPts, m_npolyPts);
		}
		trans.transform(m_statusbox, m_statusbox);

	}

	public void paint(Graphics g, GraphTransform trans)
			throws GPlacementException {

		drawn = true;
		// Unit state is pushed before the visibility check, so hidden units stay in step with the
		// device.
		for (int i = 0; i < m_units.length; i++) {
			m_units[i].setSelected(selected);
			m_units[i].setDimmed(dimmed);
			m_units[i].setBackground(getBackground());
			m_units[i].setStatusColor(getStatusColor());
		}

		if (!visible) {
			return;
		}
		// Paint mode 2 draws only the XOR outline, without links, fill or label.
		if (paintMode == 2) {
			g.setXORMode(xorColor);
			g.setColor(getBackground());
			draw(g, trans);
			g.setPaintMode();
		} else {

			paintLinks(g, trans);
			// drawtrans becomes the view transform followed by the local transform.
			drawtrans.setToTransform(trans);
			drawtrans.concatenate(localtrans);
			trans.transform(m_fpolyXPts, m_fpolyYPts, m_polyXPts, m_polyYPts,
					m_npolyPts);
			final float scale = trans.scaleX(1.0f);

			// fill the device area...
			if (m_bUnitMode) {
				if (scale > 0.06) {
					standardNodeDraw(g, trans, scale);
				} else {
					lowZoomNodeDraw(g, trans, scale);
				}

				connectUnits(g, trans);
			}

			for (int i = 0; i < m_units.length; i++) {
				m_units[i].paint(g, trans);
			}

			if (m_bUnitMode && m_bShowLabel) {
				drawLabel(g, trans, scale, 3);
			}
		}
	}

	protected void standardNodeDraw(Graphics g, GraphTransform trans,
			final float scale) {
		final Color fillc = selected ? SelectedFillColor : FillColor;
		final Color lightc = LightColor;
		final Color darkc = DarkColor;

		g.setColor(fillc);

		g.fillPolygon(m_polyXPts, m_polyYPts, m_npolyPts);

		if (!selected) { // Add shading if desired.
			drawHighlight(g, trans);
		}
		// fill the node status area
		final Color insetColor = isIconToBeDrawnDimmed() ? DimColor
				: Status.COLOR_UNMONITORED_NODE;

		drawInset(g, trans, insetColor);

		// Draw map icons if enough zoom level.
		if (scale > 0.06
				&& !(g instanceof PrintGraphics)) {
			drawGIF(g, trans);
		}

	}// end standardNodeDraw

	/**
	 * Simplified drawing of the device at low zoom levels.
	 */
	protected void lowZoomNodeDraw(Graphics g, GraphTransform trans,
			final float scale) {
		Color c = selected ? SelectedFillColor : isIconToBeDrawnDimmed() ? DimColor
				: getStatusColor();
		g.setColor(c);
		g.fillPolygon(m_polyXPts, m_polyYPts, m_npolyPts);

		// draw a border around the icon
		if (!selected) {
			Color topColor = DarkColor;
			Color bottomColor = Color.black;
			if (isIconToBeDrawnDimmed()) {
				topColor = LightColor;
				bottomColor = DarkColor;
			}

			int i = 0;

			// draw a 3-D border around the icon
			if (scale < 0.06) {
				// Add shading if desired.
				g.setColor(bottomColor);
				// draw black on the bottom and right sides (closed polygon)
				for (i = 0; i < m_npolyPts - 1; i++) {
					// draw the top side and left side in darkColor
					if (i == m_npolyPts / 2) {
						g.setColor(topColor);
					}
					g.drawLine(m_polyXPts[i], m_polyYPts[i], m_polyXPts[i + 1],
							m_polyYPts[i + 1]);
				}
				g.drawLine(m_polyXPts[i], m_polyYPts[i], m_polyXPts[0],
						m_polyYPts[0]);
			}
		}
	}

	protected void drawLabel(Graphics g, GraphTransform trans,
			final float scale, int position) {

		boolean drawLabel = true;

		// For generic type 5 the label is hidden below a scale of 0.07, and m_labelRect is
		// cleared.
		if (getGenericType() == ObjectTypes.END_STATION) {
			if (scale < LARGELABEL_ENDSTATION_THRESHOLD) {
				drawLabel = false;
				m_labelRect = null;
			}
		}
		if (drawLabel) {
			super.drawLabel(g, trans, scale, position);
		}
	}

	void drawHighlight(Graphics g, GraphTransform trans) {
		final Color whitec = m_stockWhiteColor;
		final Color blackc = m_stockBlackColor;
		final Color darkc = DarkColor;
		// draw white on the top and left sides (closed polygon)
		g.setColor(whitec);
		g.drawLine(m_polyXPts[3] + 1, m_polyYPts[3] + 1, m_polyXPts[0] + 1,
				m_polyYPts[0] - 2);
		g.drawLine(m_polyXPts[3] + 1, m_polyYPts[3] + 1, m_polyXPts[2] - 2,
				m_polyYPts[2] + 1);

		// draw black on the bottom and right sides (closed polygon)
		g.setColor(blackc);
		g.drawLine(m_polyXPts[2], m_polyYPts[2], m_polyXPts[1], m_polyYPts[1]);
		g.drawLine(m_polyXPts[1], m_polyYPts[1], m_polyXPts[0], m_polyYPts[0]);

		g.setColor(DarkColor);
		g.drawLine(m_polyXPts[2] - 1, m_polyYPts[2] + 1, m_polyXPts[1] - 1,
				m_polyYPts[1] - 1);
		g.drawLine(m_polyXPts[1] - 1, m_polyYPts[1] - 1, m_polyXPts[0] + 1,
				m_polyYPts[0] - 1);

	}

	void drawInset(Graphics g, GraphTransform trans, Color statusColor) {

		drawInsetRect(g, trans, m_statusbox, statusColor);
	}

	void drawInsetRect(Graphics g, GraphTransform trans, BoundRect rect,
			Color rcolor) {
		int x1, y1, x2, y2;
		x1 = (int) trans.transformX(rect.min.x);
		y2 = (int) trans.transformY(rect.min.y);
		x2 = (int) trans.transformX(rect.max.x);
		// The transform flips y, so min.y lands lower on screen. That is why y2 takes min.y, and h
		// = y2 - y1 stays positive.
		y1 = (int) trans.transformY(rect.max.y);
		final int w = x2 - x1;
		final int h = y2 - y1;

		g.setColor(rcolor);
		g.fillRect(x1, y1, w, h);
		if (!selected) {
			// Add shading if desired.
			Color whitec = m_stockWhiteColor;
			g.setColor(GNetObject.LightColor);
			g.drawLine(x2 - 1, y1, x2 - 1, y2);
			g.drawLine(x2, y2 - 1, x1, y2 - 1);
			g.setColor(whitec);
			g.drawLine(x2, y1, x2, y2);
			g.drawLine(x2, y2, x1, y2);

			g.setColor(GNetObject.DarkColor);
			g.drawLine(x1, y2, x1, y1);
			g.drawLine(x1, y1, x2, y1);
		}
	}

	public boolean shouldPropogate() {
		// Only non-routing devices propagate.
		return !isRouting;
	}

	public void erase(Graphics g, GraphTransform trans)
			throws GPlacementException {
		int x1, y1, x2, y2;
		int w, h;

		if (!visible) {
			return;
		}

		// A selected device also clears a 50-unit band on every side. The +1 on width and height
		// covers the inclusive far pixel. The fill uses whatever colour the caller set on g.
		if (selected) {
			x1 = (int) trans.transformX(boundRect.min.x - 50);
			y2 = (int) trans.transformY(boundRect.min.y - 50);
			x2 = (int) trans.transformX(boundRect.max.x + 50);
			y1 = (int) trans.transformY(boundRect.max.y + 50);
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

		if (m_bUnitMode) {
			eraseLabel(g, trans);
		} else {
			// In this mode we are still drawing the label, so erase
			// the one from the unit.
			m_units[0].eraseLabel(g, trans);
		}
		int num = getNumLinks();
		for (int i = 0; i < num; i++) {
			GConnLink clink = getLink(i);
			clink.erase(g, trans);
		}
	}

	/**
	 * Draws the outlines of the units and, in unit mode, of the device box.
	 */
	public void draw(Graphics g, GraphTransform trans) {
		// draw all units, then the box connecting them (if any)
		if (!visible) {
			return;
		}
		for (int i = 0; i < m_units.length; i++) {
			m_units[i].draw(g, trans);
		}

		if (m_bUnitMode) {
			trans.transform(m_fpolyXPts, m_fpolyYPts, m_polyXPts, m_polyYPts,
					m_npolyPts);
			g.drawPolygon(m_polyXPts, m_polyYPts, m_npolyPts);
		}
	}

	public void postreceive() {
		super.postreceive();
		if (placed) {
			// After reading, the bounds are recomputed. The outline and status box are shifted
			// back by the change in the minimum corner, and the old boundRect is restored, so the
			// device keeps its stored position.
			BoundRect oldb = new BoundRect(boundRect);
			calcBoundRect();
			final float dx = oldb.min.x - boundRect.min.x;
			final float dy = oldb.min.y - boundRect.min.y;
			// This replaces any earlier local transform with a plain translation.
			localtrans = new GraphTransform(1, 0, 0, 1, dx, dy);
			localtrans.transform(m_fpolyXPts, m_fpolyYPts, m_fpolyXPts,
					m_fpolyYPts, m_npolyPts);
			if (m_fstatusPolyXPts != null) {
				localtrans.transform(m_fstatusPolyXPts, m_fstatusPolyYPts,
						m_fstatusPolyXPts, m_fstatusPolyYPts, m_npolyPts);
			}
			localtrans.transform(m_statusbox, m_statusbox);
			boundRect = oldb;
		}
	}

	/**
	 * Only acts when exactly one end lies inside the outline. The inside point is moved onto the
	 * first outline edge the line crosses, so the caller's Point2D is changed.
	 */
	public void clipLine(Point2D pt1, Point2D pt2) {
		if (m_bUnitMode) {
			if (isIn(pt1) && isIn(pt2)) {
				return;
			}

			if (!isIn(pt1) && !isIn(pt2)) {
				return;
			}

			Point2D ptIn, ptOut;

			if (isIn(pt1)) {
				ptIn = pt1;
				ptOut = pt2;
			} else {
				ptIn = pt2;
				ptOut = pt1;
			}

			final float m = (ptOut.y - ptIn.y) / (ptOut.x - ptIn.x);
			final float b = ptOut.y - m * ptOut.x;

			float mp, bp, x1, y1, x2, y2, x, y;

			BoundRect lrect = new BoundRect();

			// Edge i runs from corner i to corner i+1, and the last edge wraps back to corner 0.
			int i = 0;
			while (i < m_npolyPts) {
				x1 = m_fpolyXPts[i];
				y1 = m_fpolyYPts[i];
				i++;
				if (i == m_npolyPts) {
					x2 = m_fpolyXPts[0];
					y2 = m_fpolyYPts[0];
				} else {
					x2 = m_fpolyXPts[i];
					y2 = m_fpolyYPts[i];
				}
				// A vertical line has no slope, so x is fixed and the edge's own line is solved at
				// that x. Vertical edges are skipped because they are parallel to it.
				if (ptOut.x == ptIn.x) {
					if (x2 == x1)
						continue;
					if (y2 == y1)
						mp = (float) 0.0;
					else
						mp = (y2 - y1) / (x2 - x1);
					bp = y2 - mp * x2;
					x = ptIn.x;
					y = mp * x + bp;
				} else if (x2 == x1) {
					x = x1;
					y = m * x + b;
				} else {
					if (y2 == y1)
						mp = (float) 0.0;
					else
						mp = (y2 - y1) / (x2 - x1);
					bp = y2 - mp * x2;
					// A non-vertical edge parallel to the line cannot cross it.
					if (mp == m)
						continue;

					x = (b - bp) / (mp - m);
					y = m * x + b;
				}

				// make sure that the point can lie on that portion
				// of the line segment - we may be checking against the
				// extended line, so we have to check. First we have to
				// check against the given line.

				lrect.set(ptIn.x, ptIn.y, ptOut.x, ptOut.y);
				if (!lrect.contains(x, y))
					continue;
				// The crossing must lie within both the line's box and the edge's box, not merely
				// on their extensions.
				lrect.set(x1, y1, x2, y2);
				if (lrect.contains(x, y)) {
					ptIn.x = x;
					ptIn.y = y;
					return;
				}

			}
		} else {
			m_units[0].clipLine(pt1, pt2);
		} // end if m_bUnitMode is true
	}

	protected void calcBoundRect() {
		for (int i = 0; i < m_units.length; i++) {
			m_units[i].calcBoundRect();
		}
		if (m_units.length == 1) {
			boundRect = new BoundRect(m_units[0].getBoundRect());
			m_statusbox = new BoundRect(boundRect);
			m_XOffsets[0] = 0;
			m_YOffsets[0] = 0;
		} else if (m_units.length == 2) {
			// Two units sit side by side in a box 1.5 times their summed width and twice the first
			// unit's height. For example, two 40x30 units give a 120x60 box. Adding BASIC_MARGIN
			// makes it 170 wide, which is widened to INNER_WIDTH (x -40..160). That becomes the
			// status box. A second margin gives a 250-wide bound, so the units are centred at
			// -62.5 and +62.5 from the middle.
			BoundRect mfb = new BoundRect();
			final float width = (m_units[0].getBoundRect().width() + m_units[1]
					.getBoundRect().width()) * 3 / 2;
			final float height = m_units[0].getBoundRect().height() * 2;
			mfb.min.x = 0;
			mfb.min.y = 0;
			mfb.max.x = width;
			mfb.max.y = height;

			// boundRect is edited in place here, so it must already exist. Only the one-unit
			// branch replaces it.
			boundRect.min.x = mfb.min.x - BASIC_MARGIN;
			boundRect.min.y = mfb.min.y - BASIC_MARGIN;
			boundRect.max.x = mfb.max.x + BASIC_MARGIN;
			boundRect.max.y = mfb.max.y + BASIC_MARGIN;
			if (boundRect.width() < INNER_WIDTH) {
				final float dx = INNER_WIDTH / 2;
				final float centerx = boundRect.min.x + (boundRect.width() / 2);
				boundRect.min.x = centerx - dx;
				boundRect.max.x = centerx + dx;
			}

			// The status box is taken before the second margin is added, so it stays inset by
			// BASIC_MARGIN inside the outline.
			m_statusbox = new BoundRect(boundRect);

			boundRect.min.x -= BASIC_MARGIN;
			boundRect.min.y -= BASIC_MARGIN;
			boundRect.max.x += BASIC_MARGIN;
			boundRect.max.y += BASIC_MARGIN;
			// Determine X,Y offsets
			m_XOffsets[0] = -boundRect.width() / 4;
			m_YOffsets[0] = 0;
			m_XOffsets[1] = boundRect.width() / 4;
			m_YOffsets[1] = 0;
			for (int i = 0; i < m_units.length; i++) {
				m_units[i].placeCenter(boundRect.getCenterX() + m_XOffsets[i],
						boundRect.getCenterY() + m_YOffsets[i]);
			}
		} else {
			// Not implemented.
		}
	}

	public int deriveStatus() {
		int stat = 0;
		// The derived status is the highest value among the interfaces, or 0 when there are none.
		// The returned value is the current status, which may differ from it.
		for (int i = 0; i < ifVec.size(); i++) {
			GConnInterface iface = (GConnInterface) ifVec.elementAt(i);
			int ifstat = iface.getCurrentStatusValue();
			if (ifstat > stat) {
				stat = ifstat;
			}

		}
		setDerivedStatus(stat);
		return getCurrentStatusValue();
	}

	/**
	 * Get bounding rectangle for Visio drawings.
	 */
	public BoundRect getVisioSize() {
		// In unit mode the first unit's bounds stand for the whole device.
		if (m_bUnitMode && m_units.length > 0)
			return m_units[0].getBoundRect();
		else
			return super.getVisioSize();
	}

	public String toString() {
		return new String("GDevice: " + name + " with " + getNumNodes()
				+ " connections");
	}

	protected void initNodeGIF(int type) {
		// In unit mode this does nothing; the units keep the icons set by setUnitImageDetails.
		if (!m_bUnitMode) {
			for (int i = 0; i < m_units.length; i++) {
				m_units[i].initNodeGIF(type);
			}
			return;
		}
	}

	protected void initNodeGIF(String fileName, String title, int titlePosition) {
		if (!m_bUnitMode) {
			for (int i = 0; i < m_units.length; i++) {
				m_units[i].initNodeGIF(fileName, title, titlePosition);
			}
			return;
		}
	}

	private synchronized void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {
		s.defaultReadObject();

		// re-initialize the map icon after being read from the persistent file
		initNodeGIF(specificType);
	}

	protected void connectUnits(Graphics g, GraphTransform trans) {
		int[] polyXPts;
		int[] polyYPts;
		int npolyPts;
		float[] fpolyXPts;
		float[] fpolyYPts;

		npolyPts = 4;
		polyXPts = new int[npolyPts];
		polyYPts = new int[npolyPts];
		fpolyXPts = new float[npolyPts];
		fpolyYPts = new float[npolyPts];

		float square = 10.0f;

		// Needs at least two units. Draws a bar 20 world units tall (plus or minus 10) between the
		// two unit centres.
		final float x1 = m_units[0].getBoundRect().getCenterX();
		final float y1 = m_units[0].getBoundRect().getCenterY();
		final float x2 = m_units[1].getBoundRect().getCenterX();
		final float y2 = m_units[1].getBoundRect().getCenterY();

		fpolyXPts[0] = x1;
		fpolyYPts[0] = y1 + square;

		fpolyXPts[1] = x1;
		fpolyYPts[1] = y1 - square;

		fpolyXPts[2] = x2;
		fpolyYPts[2] = y2 - square;

		fpolyXPts[3] = x2;
		fpolyYPts[3] = y2 + square;

		trans.transform(fpolyXPts, fpolyYPts, polyXPts, polyYPts, npolyPts);

		g.setColor(Color.black);
		g.fillPolygon(polyXPts, polyYPts, npolyPts);

	}

	protected void drawGIF(Graphics g, GraphTransform trans) {
		// Image size scales as five times the view scale. For example, at 0.1 a 32-pixel image is
		// drawn 16 pixels wide, centred over the status box.
		final float scaleFactor = trans.scaleX(1.0f) * 5;

		int minx = (int) trans.transformX(m_statusbox.min.x) + 1;
		int maxx = (int) trans.transformX(m_statusbox.max.x) + 1;
		int y = (int) trans.transformY(m_statusbox.max.y) + 1;

		// The text images are built on the first draw and reused afterwards. Index 0 is the normal
		// image and index 1 the dimmed one.
		if (null == m_textGifs) {
			m_textGifs = m_gifFactory.textToImage(m_iconText, REAL_GIF_WIDTH);
		}

		final int width = (int) (m_textGifs[0].getWidth(this) * scaleFactor);
		final int height = (int) (m_textGifs[0].getHeight(this) * scaleFactor);

		final int x = minx + (maxx - minx) / 2 - width / 2;

		Image outputImg = null;

		if (!isIconToBeDrawnDimmed()) {
			outputImg = m_textGifs[0];
		} else {
			outputImg = m_textGifs[1];
		}

		if (m_bFirstDraw) {
			g.drawImage(m_textGifs[1], x, y, width, height, this);
			m_bFirstDraw = false;
		}

		g.drawImage(outputImg, x, y, width, height, this);
	}

	public boolean imageUpdate(Image img, int InfoFlags, int x, int y,
			int Width, int Height) {
		return true;
	}

	public static float getScaleFactor(GraphTransform trans) {
		return GBTUnit.getScaleFactor(trans);
	}

	static public GGIFFileFactory getGifFactory() {
		return GBTUnit.getGifFactory();
	}

	public void showLabel(boolean show) {
		m_bShowLabel = show;
	}

	public boolean showsLabel() {
		return m_bShowLabel;
	}

	public void setGhostDevice(boolean ghostDevice) {
		for (int i = 0; i < m_units.length; i++) {
			m_units[i].setGhostDevice(ghostDevice);
		}
		super.setGhostDevice(ghostDevice);
	}

}
