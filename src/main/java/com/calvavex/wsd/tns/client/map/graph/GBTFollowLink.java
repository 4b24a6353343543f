package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.Status;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A <code>GUpMap</code> created from the "Follow link" feature of the
 * mapping package.  This <code>GUpMap</code> acts as a pointer to the
 * <code>GNode</code> at the other end of its actual link.
 */
public class GBTFollowLink extends GUpMap implements ImageObserver {
	private static Logger s_logger = Logger.getLogger(GBTFollowLink.class.getName());
	/**
	 * Loaded once in the static block and shared by all instances.
	 */
	protected static Image s_shortcutImg;
	
	/**
	 * This real node is the actual resource being followed.
	 */
	protected transient GNode m_realNode;
	
	/**
	 * This drawn node is the copy of the <code>real node</code> drawn onto
	 * the canvas, with no status color and dimmed.
	 */
	protected transient GNode m_drawnNode;
	
	/**
	 * Check for the first draw of this <code>GBTFollowLink</code>, when the
	 * "follow link" icon is drawn an extra time.
	 */
	protected transient boolean m_bFirstDraw = true;
	
	static {
		Image shortcutImg = null;

		shortcutImg = GNode.getImage("icons/followlink.gif");

		s_shortcutImg = shortcutImg;
	}
	
	public GBTFollowLink() { name = new String(); }
	public GBTFollowLink(GUpMap gup) { super(gup); name = new String(); }
	
	public GNetObject copy() { return new GBTFollowLink(this); }
	
	/**
	 * Returns the real node that we are following.  The real node is generated
	 * once per followed <code>GBTFollowLink</code>.
	 *
	 * @return the real <code>GNode</code>.
	 *         May return null if there are no links
	 */
	public GNode getRealNode() {
		// Resolved lazily and cached. The path runs from the first link, which must be a GConnMap,
		// to the map at its other end, then to the far end of the actual link as seen from that
		// map. It is transient, so it is rebuilt after deserialization. Once set, it is not
		// recomputed here when links change.
		if (m_realNode == null && getNumLinks() > 0) {
			GConnMap MapConnection = (GConnMap) getLink(0);
			GConnLink LinkConnection = MapConnection.getActualLink();
			
			GNode CurrentMap = MapConnection.getOtherNode(this);

            m_realNode = LinkConnection.getOtherNode(CurrentMap);
		}
		
		return m_realNode;
	}
	
	/**
	 * Gets the copied <code>GNode</code> that we draw.  It is copied from the
	 * <code>real node</code> returned by <code>getRealNode()</code>, has no
	 * status color and is dimmed.
	 *
	 * @return the dimmed copy of the real node, or null if there is no real node.
	 */
	protected GNode getDrawnNode() {
		// Copied once. It is placed, and its bounds are copied onto this object, only when
		// getCenter succeeds; otherwise the copy keeps its own position.
		if (m_drawnNode == null && getRealNode() != null) {
			m_drawnNode = (GNode) getRealNode().copy();

			m_drawnNode.setStatusColor(Status.COLOR_NONE);
			m_drawnNode.setDimmed(true);

			Point2D center = new Point2D();

			if (getCenter(center)) {
				m_drawnNode.placeCenter(center.x, center.y);

				// reset the bounding rect
				setBoundRect(m_drawnNode.getBoundRect().copy());

				// Only device copies have a label to hide; this object draws its own label in
				// paint.
				if (m_drawnNode instanceof GBTDevice) {
					((GBTDevice) m_drawnNode).showLabel(false);
				}
			}
		}

		return m_drawnNode;
	}
	
	public void placeCenter(float x, float y) {
		super.placeCenter(x, y);
		// Keeps the copied node centred with this object. Calling getDrawnNode here may be what
		// first creates the copy.
		if (getDrawnNode() != null) {
			getDrawnNode().placeCenter(x, y);
		}
	}

	public void applyTransform(GraphTransform trans) {
		super.applyTransform(trans);
		if (getDrawnNode() != null) {
			getDrawnNode().applyTransform(trans);
		}
	}

	/**
	 * Redraws the copied node, if visible.
	 */
	public void redraw(Graphics g, GraphTransform trans) {
		if (visible && getDrawnNode() != null) {
			getDrawnNode().redraw(g, trans);
		}
	}
	
	/**
	 * Draws the copied node, if visible.
	 */
	public void draw(Graphics g, GraphTransform trans) {
		if (visible && getDrawnNode() != null) {
			getDrawnNode().draw(g, trans);
		}
	}
	
	/**
	 * <code>GBTFollowLink</code> paint.  <CODE>paintMode</CODE> == 2 is for
	 * selection and draws in XOR mode.  Otherwise the undrawn links and the
	 * copied node are painted, then the "follow link" icon in the upper left
	 * hand corner of the <code>GBTFollowLink</code>.  Lastly, we set the name
	 * and draw the label for this <code>GBTFollowLink</code>.
	 */
	public void paint(Graphics g, GraphTransform trans) throws GPlacementException {
		if (visible) {
			drawn = true;
			if (paintMode == 2) {
				g.setColor(this.getBackground());
				g.setXORMode(xorColor);
				this.draw(g, trans);
				g.setPaintMode();
			} else {
				// Links are painted before the node copy, and the shortcut icon after it, so later
				// items cover earlier ones. Links already drawn in this pass are skipped.
				for (int i = 0; i < getNumLinks(); i++) {
					GConnLink clink = getLink(i);
					if (!clink.getDrawn()) {
						clink.paint(g, trans);
					}
				}

				// draw our explicit clone of the intersected node
				if (getDrawnNode() != null) {
					getDrawnNode().setSelected(selected);
					getDrawnNode().paint(g, trans);
				}

				drawtrans.setToTransform(trans);
				drawtrans.concatenate(localtrans);
				// scaleX(1.0f) gives the screen length of one model unit. Below 0.06 the shortcut
				// icon is not painted.
				float scale = trans.scaleX(1.0f);

				// draw the follow link shortcut.
				if (scale > 0.06) {
					paintShortcut(g, trans, scale);
				}
				// draw the name
				name = getName();
				drawLabel(g, trans, scale, 1);
			}
		}
	}

	/**
	 * Draws the "follow link" icon when a <code>GBTFollowLink</code>
	 * <code>paint</code>s.
	 */
	protected void paintShortcut(Graphics g, GraphTransform trans, float scale) {
		// The icon side is one fifth of the bound height in screen pixels. A height of 100 at
		// scale 0.5 gives 10 pixels. The y offset makes the icon's last row land on the row of
		// boundRect.min.y.
		int dim = Math.round(((boundRect.max.y - boundRect.min.y) / 5.0f) * scale);
		int x = (int) trans.transformX(boundRect.min.x);
		int y = (int) trans.transformY(boundRect.min.y) - (dim - 1);

		if (m_bFirstDraw) {
			g.drawImage(s_shortcutImg, x, y, dim, dim, this);
			m_bFirstDraw = false;
		}
		g.drawImage(s_shortcutImg, x, y, dim, dim, this);
	}

	/**
	 * Erase this object and its label from the screen.
	 */
	public void erase(Graphics g, GraphTransform trans) {
		if (visible) {
			super.erase(g, trans);
			eraseLabel(g, trans);
		}
	}

	/**
	 * Tells the copied <code>GNode</code> to clip the line where that
	 * <code>GNode</code> intersects it.
	 * <code>pt1</code> or <code>pt2</code> may be modified directly.
	 * @param pt1 line start-point
	 * @param pt2 line end-point
	 */
	public void clipLine(Point2D pt1, Point2D pt2) {
		// Link lines end at the outline of the copied node. With no real node, nothing is clipped.
		if (getDrawnNode() != null) {
			getDrawnNode().clipLine(pt1, pt2);
		}
	}
	
	/**
	 * Always returns true, so that further updates of the "follow link" icon
	 * keep being delivered.
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		return true;
	}
	
	/**
	 * Gets the name for the <code>GBTFollowLink</code>.  The format is
	 * contained in the resource file.
	 *
	 * @return the name of this <code>GBTFollowLink</code>, or new String if the
	 *         <code>real node</code> is null.
	 */
	public String getName() {
		String name = null;

		// With no real node, the name is an empty string. A real node without a parent map is
		// named with IDS_UNKNOWN for the map, and an error is logged.
		if (getRealNode() != null) {
			name = ViewItem.getLocalString ("IDS_FOLLOW_LINK_CAPTION");
			String mapString = ViewItem.getLocalString ("IDS_UNKNOWN");

			if (getRealNode().getParentMap() != null) {
				mapString = getRealNode().getParentMap().getName();
			} else {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "Parent map is null for real node");
				}
			}

			String[] params = {getRealNode().getName(), mapString};
			name = MessageFormat.format(name, params);
		}

		return name != null ? name : new String();
	}

	public String getDescription() {
		String description = null;

		// Same rules as getName, but using the real node's description in the message.
		if (getRealNode() != null) {
			description = ViewItem.getLocalString ("IDS_FOLLOW_LINK_DESCRIPTION");
			String mapString = ViewItem.getLocalString ("IDS_UNKNOWN");

			if (getRealNode().getParentMap() != null) {
				mapString = getRealNode().getParentMap().getName();
			} else {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "Parent map is null for real node " + getRealNode().getName());
				}
			}

			String[] params = {getRealNode().getDescription(), mapString};
			description = MessageFormat.format(description, params);
		}

		return description != null ? description : new String();
	}
	
	public String toString() {
		return new String("GBTFollowLink: " + name + " " + connVec.size() + " links "
			+ Float.toString(boundRect.min.x) + " " + Float.toString(boundRect.min.y) + " "
			+ Float.toString(boundRect.max.x) + " " + Float.toString(boundRect.max.y));
	}
}
