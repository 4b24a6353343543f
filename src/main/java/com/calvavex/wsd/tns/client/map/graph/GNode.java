package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.Status;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.java2d.Point2D;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class GNode extends GNetObject {

	private static Logger s_logger = Logger.getLogger(GNode.class.getName());

	float radiusNeeded = 0;
	private double placeAngle = -1;
	protected int nodesOnLastPlace = 0;
	protected static final double LARGELABEL_RANGE_START = 0.03;
	protected static final double LARGELABEL_RANGE_END = 0.17;
	protected static Font m_largeLabelFont = null;
	protected Rectangle m_labelRect = null;
	protected static final int LABELPOS_NODEBOTTOM = 1;
	protected static final int LABELPOS_NODECENTRE = 2;
	protected static final int LABELPOS_NODEBOTTOMHALF = 3;
	protected static final double LOWZOOM_THRESHOLD = 0.06;

	protected static final String MAX_ITERATION_LIMIT_PROPERTY = "MaxIterationLimitWhenFindingNewRadiusForOutOfPlaceNodes";
	/**
	 * -1 means no limit on the radius search loops.
	 */
	protected static int MAX_ITERATION_LIMIT = -1;

	protected static final String NEW_RADIUS_INCREMENT_PROPERTY = "IncrementToUseWhenFindingNewRadiusForOutOfPlaceNodes";
	protected static int NEW_RADIUS_INCREMENT = 200;

	protected static final String RADIUS_PADDING_PROPERTY = "PaddingToAddOnToRadius";
	protected static int RADIUS_PADDING = 200;

	protected static final float MAX_NODE_RADIUS = 100000;

	static {
		// Each property is read on its own. A missing or unparsable value keeps the default shown
		// above.
		ResourceHandler resources = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.map.graph.MapLayout");

		try {
			String iterationLimitStrVal = resources.getString(MAX_ITERATION_LIMIT_PROPERTY);

			if (iterationLimitStrVal != null) {
				iterationLimitStrVal = iterationLimitStrVal.trim();
				MAX_ITERATION_LIMIT = Integer.parseInt(iterationLimitStrVal);
			}
		} catch (Exception e) {
		}
		try {
			String radiusIncrementStrVal = resources.getString(NEW_RADIUS_INCREMENT_PROPERTY);

			if (radiusIncrementStrVal != null) {
				radiusIncrementStrVal = radiusIncrementStrVal.trim();
				NEW_RADIUS_INCREMENT = Integer.parseInt(radiusIncrementStrVal);
			}
		} catch (Exception e) {
		}
		try {
			String radiusPaddingStrVal = resources.getString(RADIUS_PADDING_PROPERTY);

			if (radiusPaddingStrVal != null) {
				radiusPaddingStrVal = radiusPaddingStrVal.trim();
				RADIUS_PADDING = Integer.parseInt(radiusPaddingStrVal);
			}
		} catch (Exception e) {
		}
	}

	protected static final String DEFAULT_IMAGE_PATH = "/images/";

	protected static final RadialAngleFinder DEFAULT_ANGLE_FINDER = new DefaultRadialAngleFinder();

	private PlaceNodeData m_placeNodeData = new PlaceNodeData();
	/**
	 * Distance from the parent's centre. It stays -1 until the calc pass sets it.
	 */
	private float m_placeRadiusVal = -1; // used during calcVals pass first

	private boolean m_calcVisited = false; // spanning tree pass

	private boolean m_adjustVisited = false; // Tree adjust pass (adjusts radius
												// val if necessary.)

	private BoundRect m_placeRect; // used during calcVals pass -- calculated
									// rect of node
	private int m_parentIndex = -1; // this is used to determine that loops are
									// visited correctly
	// an item can be added arbitrarily to a map -- this is useful
	// to deal with the case of leaf nodes connected to more than
	// one node

	private boolean m_rAdjustPending = false; // used in adjust pass of r values
												// this prevents the
	// recalculation of a radius of the last
	// sibling when there are more than one
	// that need adjustment.
	private boolean m_recalcPlaceRval = false; // used after the adjust phase
												// for each leaf node -- if it
												// is set to
	// true, the radius value is recalculated
	// -- taking into account postions of
	// leaf nodes to right and left
	// (if applicable..)

	public GNode() {
	}

	public GNode(GNode node) {
		super(node);
	}

	/**
	 * Links share the node's drawn state.
	 */
	public void setDrawn(boolean d) {
		super.setDrawn(d);
		int num = getNumLinks();

		for (int i = 0; i < num; i++) {
			GConnLink clink = getLink(i);
			clink.setDrawn(d);
		}
	}

	public void postMove() {
		super.postMove();
		int num = getNumLinks();

		for (int i = 0; i < num; i++) {
			GConnLink clink = getLink(i);
			// Link end points are recomputed after a move. The flags are reset so the links are
			// redrawn and clipped again.
			clink.calcPoints();
			clink.setDrawn(false);
			clink.setClipped(false);
		}
	}

	/**
	 * Returns a new map holding this node plus neighbours that have exactly one neighbour
	 * themselves. If there are none it returns this node.
	 */
	public GNode groupSingles() {
		int num = getNumNodes();

		if (num == 0) {
			return this;
		} else {
			GMap map = new GMap();
			map.setBackground(getBackground());
			map.addElement(this);

			for (int i = 0; i < num; i++) {
				GNode node = getNode(i);

				if (node.getNumNodes() == 1) {
					map.addElement(node);
				}
			}

			if (map.getNumNodes() < 2) {
				return this;
			} else {
				return map;
			}
		}
	}

	public abstract int getNumNodes();

	public abstract GNode getNode(int index);

	public abstract int getNumLinks();

	public abstract GConnLink getLink(int index);

	public abstract boolean removeLink(GConnLink link);

	public abstract boolean removeAllLinks();

	public abstract boolean replaceLink(GConnLink oldLink, GConnLink newLink);

	public void assignNetId(int id) {
		setNetId(id);

		for (int i = 0; i < getNumLinks(); i++) {
			GConnLink clink = getLink(i);

			// Only links without a net id (0) take this one, so ids already assigned are kept.
			if (clink.getNetId() == 0) {
				clink.assignNetId(id);
			}
		}
	}

	public int countHops(GNode findNode) {
		// A match needs the same view item id and the same class.
		if (findNode.getViewItemID().getId() == getViewItemID().getId() && getClass().equals(findNode.getClass())) {
			return 0;
		} else {
			int nhops = Integer.MAX_VALUE;
			// countingHops marks nodes on the current search path so cycles are not followed. It
			// is cleared on return so other paths may pass through this node.
			countingHops = true;
			int num = getNumLinks();

			for (int i = 0; i < num; i++) {
				GNode cnode = getLink(i).getOtherNode(this);

				if (!cnode.countingHops) {
					int hops = cnode.countHops(findNode);

					if (hops < nhops) {
						nhops = hops;
					}
				}
			}

			countingHops = false;

			// Integer.MAX_VALUE means unreachable. It is returned as is, so adding 1 never
			// overflows.
			if (nhops < Integer.MAX_VALUE) {
				return nhops + 1;
			} else {
				return Integer.MAX_VALUE;
			}
		}
	}

	/**
	 * Each step goes to the neighbour with the fewest hops, with ties going to the earlier link.
	 * The link and node are added to the map as the path is walked. Returns false when no
	 * neighbour reaches the target.
	 */
	public boolean makePathTo(GMap map, GNode findNode) {
		int nhops = Integer.MAX_VALUE;
		GConnLink bestLink = null;
		GNode bestNode = null;
		int num = getNumLinks();

		for (int i = 0; i < num; i++) {
			GConnLink clink = getLink(i);
			GNode cnode = clink.getOtherNode(this);

			if (cnode == findNode) {
				map.addElement(clink);
				map.addElement(cnode);
				return true;
			} else {
				int hops = cnode.countHops(findNode);

				if (hops < nhops) {
					nhops = hops;
					bestLink = clink;
					bestNode = cnode;
				}
			}
		}

		if (bestLink != null && bestNode != null) {
			map.addElement(bestLink);
			map.addElement(bestNode);
			return bestNode.makePathTo(map, findNode);
		} else {
			return false;
		}
	}

	public void basicPlaceRadial(GNode caller, float x, float y, double cangle) throws GPlacementException {
		if (!visible) {
			placed = true;
			return;
		}

		setPlaceAngle(cangle);
		placeCenter(x, y);
		placed = true;

		int num = getNumPlaceNodes();

		if (num == 0) {
			return;
		}

		double da = 2.0 * Math.PI / num;
		double sa = 0;

		if (caller != null) {
			int cindex = indexOf(caller);
			cangle += Math.PI;

			while (cangle > 2.0 * Math.PI) {
				cangle -= 2.0 * Math.PI;
			}

			// Same start angle as DefaultRadialAngleFinder, with the caller's slot facing back
			// toward the caller. A caller index of -1 gives cangle + pi + da.
			for (sa = cangle - da * cindex; sa < 0; sa += 2.0 * Math.PI) {
				;
			}
		}

		float radius = getDiameter() / 2.0f;
		double angle = sa;

		for (int i = 0; i < num; i++) {
			GConnLink link = getPlaceLink(i);
			GNode node = link.getOtherNode(this);

			if (!node.getPlaced()) {
				float r = node.getRadialPlaceRadiusNeeded();

				if (da < Math.PI) {
					// Dividing by sin(da/2) keeps children on neighbouring spokes from
					// overlapping. Each child needs r around itself, so its centre must sit r /
					// sin(da/2) out. Example: 6 children give da = pi/3 and sin(pi/6) = 0.5, so r
					// doubles. With one or two children da is at least pi and no scaling is done.
					r /= (float) Math.sin(da / 2.0);
				}

				r += radius;
				float dx = r * (float) Math.cos(angle);
				float dy = r * (float) Math.sin(angle);
				node.basicPlaceRadial(this, x + dx, y + dy, angle);
			}

			angle += da;
		}
	}

	public float getRadialPlaceRadiusNeeded() throws GPlacementException {
		if (!visible) {
			return 0;
		}

		int num = getNumPlaceNodes();

		// The cached radius is reused only while it is positive and the place-node count is
		// unchanged. initPlaceVars resets it to 0 to force a recompute.
		if ((radiusNeeded > 0) && (num == nodesOnLastPlace)) {
			return radiusNeeded;
		}

		boolean wasPlaced = placed;
		// Marking this node placed for the duration of the recursion stops cycles from coming back
		// into it. The old flag is restored afterwards, so this estimate does not count as
		// placement.
		placed = true;

		float radius = getDiameter() / 2.0f;
		float maxRadius = radius;
		double da = getAngleFinder().getInterRadialAngle(this);

		for (int i = 0; i < num; i++) {
			GNode node = getPlaceNode(i);

			if (!node.getPlaced()) {
				float r = node.getRadialPlaceRadiusNeeded();

				if (da < Math.PI) {
					r /= (float) Math.sin(da / 2.0);
				}

				r += radius;

				if (r > maxRadius) {
					maxRadius = r;
				}
			}
		}

		placed = wasPlaced;
		// 50 units of padding are added, and the result is capped at MAX_NODE_RADIUS so deep or
		// wide subtrees cannot grow without bound.
		radiusNeeded = maxRadius + 50.0f;
		nodesOnLastPlace = num;

		if (radiusNeeded > MAX_NODE_RADIUS) {
			radiusNeeded = MAX_NODE_RADIUS;
		}

		return radiusNeeded;
	}

	protected RadialAngleFinder getAngleFinder() {
		return DEFAULT_ANGLE_FINDER;
	}

	private void setPlaceRadiusVal(float fplaceRadiusVal) {
		m_placeRadiusVal = fplaceRadiusVal;
	}

	private float getPlaceRadiusVal() {
		return m_placeRadiusVal;
	}

	private void setCalcVisited(boolean bVisited) {
		m_calcVisited = bVisited;
	}

	private boolean getCalcVisited() {
		return m_calcVisited;
	}

	private void setAdjustVisited(boolean bVisited) {
		m_adjustVisited = bVisited;
	}

	private boolean getAdjustVisited() {
		return m_adjustVisited;
	}

	private BoundRect getPlaceRect() {
		return m_placeRect;
	}

	private void setPlaceRect(BoundRect plcRect) {
		m_placeRect = plcRect;
	}

	private void setParentIndex(int pindex) {
		m_parentIndex = pindex;
	}

	private int getParentIndex() {
		return m_parentIndex;
	}

	private void setrAdjustPending(boolean pending) {
		m_rAdjustPending = pending;
	}

	private boolean getrAdjustPending() {
		return m_rAdjustPending;
	}

	private void setRecalcPlaceRval(boolean recalc) {
		m_recalcPlaceRval = recalc;
	}

	private boolean getRecalcPlaceRval() {
		return m_recalcPlaceRval;
	}

	public void initPlaceVars() {
		placed = false;
		m_placeRadiusVal = -1;
		m_calcVisited = false;
		m_adjustVisited = false;
		m_placeRect = null;
		m_parentIndex = -1;
		m_rAdjustPending = false;
		m_recalcPlaceRval = false;
		radiusNeeded = 0;
	}

	/**
	 * The passes must run in this order. Adjustment reads the radius values and place rects the
	 * first pass stores, and placement reads the adjusted radius values. Each pass has its own
	 * visited flag (calcVisited, adjustVisited, placed), and only initPlaceVars clears them
	 * between layouts.
	 */
	public void placeRadial(GNode caller, float x, float y, double cangle) throws GPlacementException {
		calcRadialPlaceVals(caller, x, y, cangle); // first pass -- calculates
													// spanning tree and r
													// values
		adjustRadialPlaceVals(caller, x, y, cangle); // second pass -- calcs
														// radial placement
														// adjustment (if
														// necessary) --
		// also another spanning tree pass
		placeNodeRadially(caller, x, y, cangle); // third pass -- actually
													// places the node after
													// second pass.
	}

	public void calcRadialPlaceVals(GNode caller, float x, float y, double cangle) throws GPlacementException {
		if (!visible) {
			setCalcVisited(true);
			return;
		}

		setCalcVisited(true);

		float radius = getDiameter() / 2.0f;
		BoundRect initialPlaceRect = new BoundRect();
		// the initial place rect is the square around the node's diameter
		initialPlaceRect.min.x = x - radius;
		initialPlaceRect.min.y = y - radius;
		initialPlaceRect.max.x = x + radius;
		initialPlaceRect.max.y = y + radius;
		setPlaceRect(initialPlaceRect);

		int num = getNumPlaceNodes();

		if (num == 0) {
			return;
		}

		int cindex = -1;
		double sa = 0;
		double ra = getAngleFinder().getInterRadialAngle(this);

		if (caller != null) {
			cindex = indexOf(caller);
			sa = getAngleFinder().getStartAngle(this, caller, cangle);
		}

		double angle = sa;

		for (int i = 0; i < num; i++) {
			GConnLink link = getPlaceLink(i);
			GNode node = link.getOtherNode(this);

			if (!node.getCalcVisited()) {
				float r = node.getRadialPlaceRadiusNeeded();

				if (ra < Math.PI) {
					r /= (float) Math.sin(ra / 2.0);
				}

				r += radius;
				// The radius is stored on the child, measured from this node's centre. The adjust
				// and place passes reuse it instead of recomputing it.
				node.setPlaceRadiusVal(r);
				float dx = r * (float) Math.cos(angle);
				float dy = r * (float) Math.sin(angle);
				node.calcRadialPlaceVals(this, x + dx, y + dy, angle);
			}

			angle += ra;

			while (angle > 2.0 * Math.PI) {
				angle -= 2.0 * Math.PI;
			}
		}

		// The parent index is stored after the children are visited. It stays -1 at the root and
		// when the caller is not one of the place nodes. getCummulativeBoundRect skips this index.
		setParentIndex(cindex);
	}

	public BoundRect union(BoundRect first, BoundRect second) {
		return new BoundRect((first.min.x < second.min.x ? first.min.x : second.min.x),
				(first.min.y < second.min.y ? first.min.y : second.min.y), (first.max.x > second.max.x ? first.max.x
						: second.max.x), (first.max.y > second.max.y ? first.max.y : second.max.y));
	}

	public boolean contains(BoundRect container, BoundRect contained) {
		boolean contains = container.contains(contained.min.x, contained.min.y)
				&& container.contains(contained.max.x, contained.max.y);

		return contains;
	}

	public void adjustRadialPlaceVals(GNode caller, float x, float y, double cangle) throws GPlacementException {
		Vector processedNodes = new Vector();
		adjustRadialPlaceVals(caller, x, y, cangle, processedNodes);
	}

	public void adjustRadialPlaceVals(GNode caller, float x, float y, double cangle, Vector processedNodes) throws GPlacementException {
		if (!visible) {
			setAdjustVisited(true);
			return;
		}

		setAdjustVisited(true);

		int num = getNumPlaceNodes();

		if (num == 0) {
			return;
		}

		int cindex = -1;
		double sa = 0;
		double ra = getAngleFinder().getInterRadialAngle(this);

		if (caller != null) {
			cindex = indexOf(caller);
			sa = getAngleFinder().getStartAngle(this, caller, cangle);
		}

		double angle = sa;

		for (int i = 0; i < num; i++) {
			GConnLink link = getPlaceLink(i);
			GNode node = link.getOtherNode(this);

			if (!node.getAdjustVisited()) {
				float r = node.getPlaceRadiusVal();
				float dx = r * (float) Math.cos(angle);
				float dy = r * (float) Math.sin(angle);
				node.adjustRadialPlaceVals(this, x + dx, y + dy, angle, processedNodes);
			}

			angle += ra;

			while (angle > 2.0 * Math.PI) {
				angle -= 2.0 * Math.PI;
			}
		}

		Integer id = new Integer(getViewItemID().getId());

		if (!processedNodes.contains(id)) {
			// The id is recorded only after all children are adjusted, so adjustment is
			// post-order. determineOutOfPlaceR compares only siblings whose subtrees are already
			// final.
			processedNodes.add(id);
		}

		determineOutOfPlaceR(ra, sa, cindex, processedNodes);
	}

	public void placeNodeRadially(GNode caller, float x, float y, double cangle) throws GPlacementException {
		if (!visible) {
			placed = true;
			return;
		}

		setPlaceAngle(cangle);
		placeCenter(x, y);
		placed = true;

		int num = getNumPlaceNodes();

		if (num == 0) {
			return;
		}

		double sa = 0;
		double ra = getAngleFinder().getInterRadialAngle(this);

		if (caller != null) {
			sa = getAngleFinder().getStartAngle(this, caller, cangle);
		}

		double angle = sa;

		for (int i = 0; i < num; i++) {
			GConnLink link = getPlaceLink(i);
			GNode node = link.getOtherNode(this);

			if (!node.getPlaced()) {
				float r = node.getPlaceRadiusVal();
				float dx = r * (float) Math.cos(angle);
				float dy = r * (float) Math.sin(angle);
				node.placeNodeRadially(this, x + dx, y + dy, angle);
			}

			angle += ra;

			while (angle > 2.0 * Math.PI) {
				angle -= 2.0 * Math.PI;
			}
		}
	}

	public void determineOutOfPlaceR(double da, double sa, int cindex, Vector processedNodes) {
		boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
		// for a given node in a ring, if its r value is more than 1.5
		// (arbitrary) times the smallest r value in the ring, that node
		// is considered out of place and a better radius is searched for
		float minr = -1;
		int numNodes = getNumPlaceNodes();
		float[] rList = new float[numNodes];

		for (int i = 0; i < numNodes; i++) {
			GNode node = getPlaceNode(i);
			Integer nodeId = new Integer(node.getViewItemID().getId());
			boolean processedNodeAlready = processedNodes.contains(nodeId);

			// The caller, invisible nodes and siblings not yet adjusted are marked -1. They take
			// part in neither the minimum nor the out-of-place test.
			if (i == cindex || !node.isVisible() || !processedNodeAlready) {
				rList[i] = -1; // invalid value
				continue;
			}

			float r = node.getPlaceRadiusVal();
			rList[i] = r;

			if (minr == -1 || r < minr) {
				minr = r;
			}
		}

		// A ring member is out of place when its r exceeds 1.5 times the smallest valid r.
		// Example: minr 400 gives targetR 600, so a sibling at 700 is moved. With no valid member
		// minr stays -1, and every entry is -1 and skipped.
		float targetR = (float) (1.5 * minr);
		Vector outOfPlaceNodeList = new Vector();
		Vector outOfPlaceNodeIndexList = new Vector();

		for (int j = 0; j < numNodes; j++) {
			float currR = rList[j];

			if (currR != -1 && currR > targetR) {
				GNode opNode = getPlaceNode(j);

				if (loggingDebug) {
					s_logger.log(Level.DEBUG, new StringBuffer().append("Out of place r ( ").append(currR).append(
							") " + "for node ").append(opNode.getName()).toString());
				}

				outOfPlaceNodeList.addElement(opNode);
				outOfPlaceNodeIndexList.addElement(new Integer(j));
				// All out-of-place nodes are flagged before any is searched. While a later sibling
				// is still pending, an earlier one is marked for recalculation in the second loop.
				opNode.setrAdjustPending(true);
			}
		}

		for (int k = 0; k < outOfPlaceNodeList.size(); k++) {
			GNode currNode = (GNode) outOfPlaceNodeList.elementAt(k);
			int currNodeIndex = ((Integer) outOfPlaceNodeIndexList.elementAt(k)).intValue();
			float newr = findBetterPositionForOutOfPlaceNode(this, currNode, currNodeIndex, rList, minr, da, sa,
					cindex);
			currNode.setrAdjustPending(false);

			if (loggingDebug) {
				s_logger.log(Level.DEBUG,
						new StringBuffer().append("find new r called for node: ").append(currNode.getName())
								.toString());
			}

			if (newr != currNode.getPlaceRadiusVal()) {
				// The updated entry lets the second loop and later searches see the sibling's new
				// distance.
				rList[currNodeIndex] = newr; // update r list for the
												// recalculation below

				if (loggingDebug) {
					s_logger.log(Level.DEBUG, new StringBuffer().append("New (different) r value is: ").append(newr)
							.toString());
					s_logger.log(Level.DEBUG, new StringBuffer().append("\n ").append(getName()).append("(").append(
							getPlaceRect()).append(") calling handleRadiusValChange on ").append(currNode.getName())
							.toString());
				}

				// handleRadiusValChange must run before the new radius is stored. It reads the old
				// radius to work out how far to shift the subtree.
				currNode.handleRadiusValChange(newr, currNodeIndex, da, sa);
				currNode.setPlaceRadiusVal(newr);
			} else {
				if (loggingDebug) {
					s_logger.log(Level.DEBUG, "r value is the same");
				}
			}
		}

		// comb through nodes again and recalculate the radius values for leafs
		// where
		// the m_recalcPlaceRval flag is set. this is necessary if there
		// are more than 1 leaf nodes that required adjustment --
		// because the previous recalculation would need to be taken into
		// account.
		for (int k = 0; k < outOfPlaceNodeList.size(); k++) {
			// Only nodes flagged during the first loop are searched again, now against the final
			// radii of the other moved siblings.
			GNode currNode = (GNode) outOfPlaceNodeList.elementAt(k);
			int currNodeIndex = ((Integer) outOfPlaceNodeIndexList.elementAt(k)).intValue();

			if (!currNode.getRecalcPlaceRval()) {
				continue;
			}

			float newr = findBetterPositionForOutOfPlaceNode(this, currNode, currNodeIndex, rList, minr, da, sa,
					cindex);

			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG,
						new StringBuffer().append("recalc r val called for node: ").append(currNode.getName())
								.toString());
			}

			if (newr != currNode.getPlaceRadiusVal()) {
				if (loggingDebug) {
					s_logger.log(Level.DEBUG, new StringBuffer().append("New (different) r value is: ").append(newr)
							.toString());
				}

				if (loggingDebug) {
					s_logger.log(Level.DEBUG, new StringBuffer().append("\n").append(getName()).append("(").append(
							getPlaceRect()).append(") calling handleRadiusValChange on ").append(currNode.getName())
							.toString());
				}

				currNode.handleRadiusValChange(newr, currNodeIndex, da, sa);
				currNode.setPlaceRadiusVal(newr);
			} else {
				if (loggingDebug) {
					s_logger.log(Level.DEBUG, "r value is the same");
				}
			}
		}

		// Next: check the root node r value for the case where the node has
		// only one child (ignoring the parent, if any). The child's
		// cummulative bound rect tells how much space is needed on that side.
		if ((getParentIndex() == -1 && numNodes == 1) || (getParentIndex() != -1 && numNodes == 2)) // root
																									// node
																									// case
		{ // with two place nodes, the one that is not the caller is the child

			GNode childNode = null;

			if (numNodes == 2) {
				// With two place nodes, the one that is not the caller is the child. The child is
				// used only if it has already been adjusted.
				childNode = (cindex == 0 ? getPlaceNode(1) : getPlaceNode(0));
				Integer nodeId = new Integer(childNode.getViewItemID().getId());

				if (!processedNodes.contains(nodeId)) {
					childNode = null;
				}
			} else {
				childNode = getPlaceNode(0);
			}

			// A child with a single neighbour has no subtree beyond this node, so its radius is
			// left as is.
			if (childNode != null && childNode.getNumNodes() > 1) {
				adjustRootNodeRVal(childNode, da, sa);
			}
		}
	}

	private void adjustRootNodeRVal(GNode childNode, double da, double sa) {
		int childParentIndex = childNode.getParentIndex(); // need to get this
															// and pass it to
															// get c rect --
		// otherwise cycles are always detected
		// when getCummulativeBoundRect is called.
		BoundRect childCBR = childNode.getCummulativeBoundRect(null, null, childParentIndex);
		Point2D childCenter = new Point2D();
		float newr = 0;

		childCenter.x = childNode.getPlaceRect().min.x + childNode.getPlaceRect().width() / 2.0f;
		childCenter.y = childNode.getPlaceRect().min.y + childNode.getPlaceRect().height() / 2.0f;
		// The new radius is the child's centre-to-left-edge span of its cumulative rect, plus
		// padding, plus half this node's width. Example: centre x 1000, rect min x 400, padding
		// 200, width 80 gives 600 + 200 + 40 = 840.
		newr = childCenter.x - childCBR.min.x + RADIUS_PADDING; // arbitrary
																// padding
		newr += getBoundRect().width() / 2.0f;

		if (s_logger.isEnabledFor(Level.DEBUG)) {
			s_logger.log(Level.DEBUG, new StringBuffer().append("\nadjustRootNodeRVal ").append(getName()).append("(")
					.append(getPlaceRect()).append(") calling handleRadiusValChange on ").append(childNode.getName())
					.toString());
		}

		// With index 0 the shift angle is just sa.
		childNode.handleRadiusValChange(newr, 0, da, sa); // node index 0 is
															// used for the
															// child
		childNode.setPlaceRadiusVal(newr);
	}

	private float findBetterPositionForOutOfPlaceNode(GNode parentNode, GNode outOfPlaceNode, int outOfPlaceNodeIndex,
			float[] rList, float minr, double da, double sa, int indexOfParentsParent) {
		BoundRect parentPlaceRect = parentNode.getPlaceRect();
		Point2D parentNodePt = new Point2D(parentPlaceRect.getCenterX(), parentPlaceRect.getCenterY());
		int numSiblings = parentNode.getNumPlaceNodes();
		BoundRect[] cumulativeBoundRectsOfSiblings = new BoundRect[numSiblings]; // cummulative
																					// bound
																					// rect
		// used to check to see if there are intersections with siblings
		// note that there is an issue regarding the use of the cummulative
		// bound rect
		// for siblings. consider adjacent nodes A and B
		// both A and B could have a cummulative bound rect that overlaps --
		// becaues siblings
		// could extend into the area.
		// however -- this seems like a reasonable area to check for intersection
		// because when assigning these guys in a grid -- we don't want to intersect
		// grids where A and B would reside -- even if their subtrees extend into
		// intersecting areas.

		boolean useSiblingThatIsTheParentsParent = true;

		if (indexOfParentsParent != -1) {
			BoundRect boundRectOfParentsParent = getCumulativeBoundRectOfSibling(cumulativeBoundRectsOfSiblings,
					indexOfParentsParent, parentNode, indexOfParentsParent);
			useSiblingThatIsTheParentsParent = useSiblingThatIsTheParentsParent(parentNode, boundRectOfParentsParent);
		}

		int leftSiblingIndex = getSiblingIndex(parentNode, outOfPlaceNodeIndex, -1);
		int rightSiblingIndex = getSiblingIndex(parentNode, outOfPlaceNodeIndex, +1);
		boolean leftSiblingIsParentsParent = leftSiblingIndex == indexOfParentsParent;
		boolean rightSiblingIsParentsParent = rightSiblingIndex == indexOfParentsParent;
		BoundRect currNodeCRect = getCumulativeBoundRectOfSibling(cumulativeBoundRectsOfSiblings, outOfPlaceNodeIndex,
				parentNode, indexOfParentsParent);

		// need r to set flag out of place node radius adjust so parent doesn't
		// mess up last one if there is more than one
		// also sets the flag to check for leaf nodes for r recalculation
		// if the r values of any of the sibling nodes change
		for (int i = 0; i < parentNode.getNumPlaceNodes(); i++) {
			if (i != outOfPlaceNodeIndex) {
				GNode sibling = parentNode.getPlaceNode(i);

				if (sibling.isVisible() && sibling.getrAdjustPending()) {
					outOfPlaceNode.setRecalcPlaceRval(true);
					break; // NOTE: we don't set that that this flag is set on a
							// sibling to indicate that this needs to be recalc
							// if it is a leaf
				}
			}
		}

		float nodeR = rList[outOfPlaceNodeIndex];
		double nodeTheta = sa + outOfPlaceNodeIndex * da;
		float cosNodeTheta = (float) Math.cos(nodeTheta);
		float sinNodeTheta = (float) Math.sin(nodeTheta);
		float retR = -1;
		boolean checkLinkRs = false; // means we are trying to do our darn
										// loop again checking for new Rs for
										// link as well
		float originalNodeX = parentNodePt.x + nodeR * cosNodeTheta;
		float originalNodeY = parentNodePt.y + nodeR * sinNodeTheta;
		int loopIterationCount = 0;

		// Candidate radii run upward from minr in NEW_RADIUS_INCREMENT steps, stopping before the
		// current radius. The first candidate that hits nothing wins. Example: minr 400, nodeR
		// 1000, step 200 tries 400, 600 and 800. A limit of -1 means unlimited, so the loop then
		// ends only by success or by reaching nodeR with a positive step.
		for (float newr = minr; //
		newr < nodeR; //
		newr += (float) NEW_RADIUS_INCREMENT) {
			loopIterationCount++;

			if (MAX_ITERATION_LIMIT != -1 && loopIterationCount > MAX_ITERATION_LIMIT) {
				break;
			}

			// The offset from the current position moves a copy of the whole cumulative rect, so
			// the subtree is tested as one block.
			float dx = parentNodePt.x + newr * cosNodeTheta - originalNodeX;
			float dy = parentNodePt.y + newr * sinNodeTheta - originalNodeY;
			BoundRect workingNodeCRect = new BoundRect(currNodeCRect);
			workingNodeCRect.min.x += dx;
			workingNodeCRect.max.x += dx;
			workingNodeCRect.min.y += dy;
			workingNodeCRect.max.y += dy;
			// now -- check to see if its cummulative rect intersects with siblings
			// chck left -- then right then all others..
			boolean intersectsSibling = intersectsWithSibling(workingNodeCRect, cumulativeBoundRectsOfSiblings,
					leftSiblingIndex, indexOfParentsParent, useSiblingThatIsTheParentsParent, parentNode);

			if (!intersectsSibling) {
				intersectsSibling = intersectsWithSibling(workingNodeCRect, cumulativeBoundRectsOfSiblings,
						rightSiblingIndex, indexOfParentsParent, useSiblingThatIsTheParentsParent, parentNode);

				if (!intersectsSibling) {
					// note that there is a test case where there are only 3
					// items --
					// this loop also handles the last place -- which is
					// otherwise UNCHECKED.
					for (int siblingIndex = 0; siblingIndex < numSiblings; siblingIndex++) {
						if (siblingIndex == outOfPlaceNodeIndex || siblingIndex == leftSiblingIndex
								|| siblingIndex == rightSiblingIndex) {
							continue; // these cases are all already handled
						}

						intersectsSibling = intersectsWithSibling(workingNodeCRect, cumulativeBoundRectsOfSiblings,
								siblingIndex, indexOfParentsParent, useSiblingThatIsTheParentsParent, parentNode);

						if (intersectsSibling) {
							break; // if the test intersects -- break to exit the
									// for loop
						}
					}
				}
			}

			// now find out if it intersects with a sibling's link
			// that is to say -- does a path from the parent to the sibling
			// pass through the working node's cummulative place rect
			// If a sibling is the parent's parent -- always check it for
			// intersection
			boolean checkLeftSibLink = checkSiblingLink(leftSiblingIsParentsParent, rList[leftSiblingIndex], newr);
			boolean checkRightSibLink = checkSiblingLink(rightSiblingIsParentsParent, rList[rightSiblingIndex], newr);
			boolean intersectsLeftSibLink = false;
			boolean intersectsRightSibLink = false;

			if (checkLeftSibLink) {
				double leftSibTheta = sa + leftSiblingIndex * da;
				float cosLeftSibTheta = (float) Math.cos(leftSibTheta);
				float sinLeftSibTheta = (float) Math.sin(leftSibTheta);

				// This tests whether the sibling's spoke, at the candidate distance, falls inside
				// the moved rect.
				intersectsLeftSibLink = workingNodeCRect.contains(parentNodePt.x + newr * cosLeftSibTheta, parentNodePt.y
						+ newr * sinLeftSibTheta);

				// checkLinkRs is set only after a candidate failed the parent check. Later
				// candidates then sample the sibling's spoke every 1 unit from minr to newr.
				// Example: minr 400 and newr 600 give 200 samples, capped by MAX_ITERATION_LIMIT.
				if (checkLinkRs) {
					int iterationCount = 0;

					// this is used to check all values along a line -- since
					// surely a if a line passes through
					// then it will intersect for one of these values..
					for (float rlinkr = minr; //
					rlinkr < newr; //
					rlinkr += 1.0f) {
						iterationCount++;

						if (MAX_ITERATION_LIMIT != -1 && iterationCount > MAX_ITERATION_LIMIT) {
							break;
						}

						if (workingNodeCRect.contains(parentNodePt.x + rlinkr * cosLeftSibTheta, parentNodePt.y + rlinkr
								* sinLeftSibTheta)) {
							intersectsSibling = true;
							break;
						}
					}
				}
			}

			if (checkRightSibLink) {
				double rightSibTheta = sa + rightSiblingIndex * da;
				float cosRightSibTheta = (float) Math.cos(rightSibTheta);
				float sinRightSibTheta = (float) Math.sin(rightSibTheta);

				intersectsRightSibLink = workingNodeCRect.contains(parentNodePt.x + newr * cosRightSibTheta,
						parentNodePt.y + newr * sinRightSibTheta);

				if (checkLinkRs) {
					int iterationCount = 0;

					for (float llinkr = minr; //
					llinkr < newr; //
					llinkr += 1.0f) {
						iterationCount++;

						if (MAX_ITERATION_LIMIT != -1 && iterationCount > MAX_ITERATION_LIMIT) {
							break;
						}

						if (workingNodeCRect.contains(parentNodePt.x + llinkr * cosRightSibTheta, parentNodePt.y
								+ llinkr * sinRightSibTheta)) {
							intersectsSibling = true;
							break; // if there is an intersection at this point
									// then it must be intersecting elsewhere
						}
					}
				}
			}

			if (!intersectsSibling && !intersectsLeftSibLink && !intersectsRightSibLink) {
				// finally -- make sure that the link point of the parent node
				// does not intersect
				if (parentCheckOk(checkRightSibLink, checkLeftSibLink, workingNodeCRect, parentNodePt)) {
					retR = newr;
					break;
				}

				// if it intersects with parent -- then recheck egde r for
				// intersection
				checkLinkRs = true;
			}
		}

		// -1 means no candidate passed, so the node keeps its current radius.
		if (retR == -1) { // failed to find a better position so just return the
							// old one.
			retR = nodeR;
		}

		return retR;
	}

	// decides whether the link to a sibling has to be checked for
	// intersection: always for the parent's parent, otherwise only when the
	// new radius does not exceed the sibling's radius
	private boolean checkSiblingLink(boolean siblingIsParentsParent, float radiusOfSibling, float radiusOfOutOfPlaceNode) {
		boolean checkSiblingLink = false;

		if (siblingIsParentsParent) {
			checkSiblingLink = true;
		} else if (radiusOfOutOfPlaceNode <= radiusOfSibling) {
			checkSiblingLink = true;
		}

		return checkSiblingLink;
	}

	private BoundRect getCumulativeBoundRectOfSibling(BoundRect[] boundRectsOfSiblings, int indexOfSibling,
			GNode parentNode, int indexOfParentsParent) {
		// The array caches rects for one search. A null entry means either not computed yet or an
		// invisible sibling, and an invisible sibling stays null.
		BoundRect siblingBoundRect = boundRectsOfSiblings[indexOfSibling];

		if (siblingBoundRect != null) {
			return siblingBoundRect;
		} else {
			GNode sibling = parentNode.getPlaceNode(indexOfSibling); // the sibling
																		// at this
																		// index

			if (sibling.isVisible()) {
				int indexOfParentNodeWithRespectToSibling = -1;

				// when the sibling is the parent node's parent, the branch
				// leading back to the parent node is left out of its
				// cummulative rect
				if (indexOfSibling == indexOfParentsParent) {
					// For the parent's parent, the branch leading back to the parent node is left
					// out of its rect.
					indexOfParentNodeWithRespectToSibling = sibling.indexOf(parentNode);
				}

				if (sibling.getPlaceRect() == null) // no place rect so create one
				{
					// build a place rect around the centre of the sibling's
					// bound rect so that the nodes beyond it are not left out
					// of the cummulative bound rect
					BoundRect createdLeftSibNodePlaceRect = new BoundRect();
					float leftSibXPos = sibling.getBoundRect().getCenterX();
					float leftSibYPos = sibling.getBoundRect().getCenterY();
					createdLeftSibNodePlaceRect.min.x = leftSibXPos - getDiameter() / 2.0f;
					createdLeftSibNodePlaceRect.min.y = leftSibYPos - getDiameter() / 2.0f;
					createdLeftSibNodePlaceRect.max.x = leftSibXPos + getDiameter() / 2.0f;
					createdLeftSibNodePlaceRect.max.y = leftSibYPos + getDiameter() / 2.0f;
					// The created rect stays on the sibling until initPlaceVars clears it.
					sibling.setPlaceRect(createdLeftSibNodePlaceRect);
				}

				siblingBoundRect = sibling.getCummulativeBoundRect(null, null, indexOfParentNodeWithRespectToSibling); // account
																														// for
																														// cycles

				boundRectsOfSiblings[indexOfSibling] = siblingBoundRect;
			}
		}

		return siblingBoundRect;
	}

	// the sibling that is the parent's parent is only used in intersection
	// checks when its cummulative rect neither contains nor intersects the
	// parent's cummulative rect
	private boolean useSiblingThatIsTheParentsParent(GNode parentNode, BoundRect boundRectOfSiblingThatIsParentsParent) {
		// A missing rect for the parent's parent means it is never used.
		boolean useSiblingThatIsTheParentsParent = boundRectOfSiblingThatIsParentsParent != null;

		if (useSiblingThatIsTheParentsParent) {
			BoundRect parentNodeCRect = parentNode.getCummulativeBoundRect(null, null, -1);

			if (contains(boundRectOfSiblingThatIsParentsParent, parentNodeCRect)) {
				useSiblingThatIsTheParentsParent = false;
			} else if (boundRectOfSiblingThatIsParentsParent.intersects(parentNodeCRect)) {
				useSiblingThatIsTheParentsParent = false;
			}
		}

		return useSiblingThatIsTheParentsParent;
	}

	private boolean intersectsWithSibling(BoundRect rectToCheck, BoundRect[] siblingRects,
			int indexOfSiblingToCheckWith, int indexOfParentsParent, boolean useSiblingThatIsTheParentsParent, GNode parentNode) {
		boolean intersectsSibling = false;

		// the sibling that is the parent's parent is only checked when
		// useSiblingThatIsTheParentsParent is set
		if (indexOfSiblingToCheckWith != indexOfParentsParent || useSiblingThatIsTheParentsParent) {
			BoundRect siblingRect = getCumulativeBoundRectOfSibling(siblingRects, indexOfSiblingToCheckWith,
					parentNode, indexOfParentsParent);

			if (siblingRect != null) {
				intersectsSibling = siblingRect.intersects(rectToCheck);
			}
		}

		return intersectsSibling;
	}

	private boolean parentCheckOk(boolean checkLeftSib, boolean checkRightSib, BoundRect nodeCRect, Point2D parentPt) {
		boolean retVal = true;

		if (checkLeftSib || checkRightSib) {
			if (nodeCRect.contains(parentPt.x, parentPt.y)) {
				retVal = false;
			}
		}

		return retVal;
	}

	/**
	 * The search wraps around the ring and skips invisible nodes. Example: 5 place nodes, index 0,
	 * step -1 gives 4. If the node itself is the only visible one, its own index comes back.
	 */
	private int getSiblingIndex(GNode parentNode, int nodeIndex, int increment) {
		boolean nodeFound = false;
		int workingIndex = nodeIndex + increment;
		GNode workingNode = null;
		int numChildren = parentNode.getNumPlaceNodes();

		while (!nodeFound) {
			if (workingIndex == -1) {
				workingIndex = numChildren - 1;
			}

			if (workingIndex == numChildren) {
				workingIndex = 0;
			}

			workingNode = parentNode.getPlaceNode(workingIndex);

			if (workingNode.isVisible()) {
				nodeFound = true;
			} else {
				workingIndex += increment;
			}
		}

		return workingIndex;
	}

	// this routine is used after radial calculation to calculate the final Bound rect AND/OR
	// after adjustment is performed to determine radius calculations
	private BoundRect getCummulativeBoundRect(BoundRect workingRect, Hashtable visitedNodeHash, int indexToIgnore) {
		// A call with a null working rect returns a new rect for the whole subtree. Recursive
		// calls grow the shared working rect in place and return null. Any node without a place
		// rect gives null.
		BoundRect retRect = null;
		boolean calcFinalRect = workingRect == null;

		if (visitedNodeHash == null) {
			visitedNodeHash = new Hashtable(); // 2 nodes can point to the same other -- but we dont want to go back
		}

		// Nodes are keyed by database item ID, falling back to the view item id when there is
		// none.
		Object thisNodeData = getDatabaseItemID(); // need to do this because nodes can be created with copy constructor
		// with copy constructor, 2 objects are created with the ID using the ce test bed.
		if (thisNodeData == null) {
			thisNodeData = new Integer(getViewItemID().getId());
		}

		// A node already visited adds nothing. This stops cycles and shared children from being
		// counted twice.
		if (visitedNodeHash.get(thisNodeData) != null) {
			return workingRect;
		}

		visitedNodeHash.put(thisNodeData, this);

		if (workingRect == null) {
			if (getPlaceRect() == null) {
				// a node without a place rect gives a null (truncated) bound rect
				return null;
			}

			workingRect = new BoundRect(getPlaceRect());
		} else {
			if (getPlaceRect() == null) {
				return null;
			}

			workingRect.set(union(getPlaceRect(), workingRect));
		}

		// have to do this because child nodes can be listed as links twice (C and D cisco link off of R2 for instance)
		// duplicate check is necessary, but not for the same reason as parent check above.
		Hashtable childHash = new Hashtable();

		for (int i = 0; i < getNumPlaceNodes(); i++) {
			if (i == getParentIndex()) {
				continue; // prevent loops
			}

			if (indexToIgnore != -1 && i == indexToIgnore) {
				continue; // for adjusting sibling nodes that link to same parent
			}

			GNode currNode = getPlaceNode(i);
			boolean processNode = true;
			Object nodeData = currNode.getDatabaseItemID();

			// Children with no database item ID are never deduplicated.
			if (nodeData != null && childHash.get(nodeData) != null) {
				processNode = false;
			}

			if (processNode) {
				if (currNode.isVisible()) {
					currNode.getCummulativeBoundRect(workingRect, visitedNodeHash, -1);
				}

				if (nodeData != null) {
					childHash.put(nodeData, currNode);
				}
			}
		}

		if (calcFinalRect) {
			retRect = new BoundRect(workingRect);
		}

		return retRect;
	}

	private void handleRadiusValChange(float newr, int nodeIndex, double da, double sa) {
		// find offset
		float oldr = getPlaceRadiusVal();
		double nodeTheta = sa + nodeIndex * da; // nodes -- need to account for
												// da rotation
		float cosNodeTheta = (float) Math.cos(nodeTheta);
		float sinNodeTheta = (float) Math.sin(nodeTheta);
		float dx = newr * cosNodeTheta - oldr * cosNodeTheta;
		float dy = newr * sinNodeTheta - oldr * sinNodeTheta;

		if (s_logger.isEnabledFor(Level.DEBUG)) {
			s_logger.log(Level.DEBUG, "\n\n");
			s_logger.log(Level.DEBUG, new StringBuffer().append("\ttranslatePlaceRect oldr = ").append(oldr).append(
					" newr = ").append(newr).append(" nodeTheta = ").append(nodeTheta).toString());
			s_logger.log(Level.DEBUG,
					new StringBuffer().append("\ttranslatePlaceRect dx = ").append(dx).append("\tdy = ").append(dy)
							.toString());
			s_logger.log(Level.DEBUG,
					new StringBuffer()
							.append("\t")
							.append(getName())
							.append(" before translatePlaceRect called, place rect = ")
							.append(getPlaceRect()).toString());
		}

		translatePlaceRect(null, dx, dy);

		if (s_logger.isEnabledFor(Level.DEBUG)) {
			s_logger.log(Level.DEBUG,
					new StringBuffer()
							.append("\t")
							.append(getName())
							.append(" after translatePlaceRect called, place rect = ")
							.append(getPlaceRect()).toString());
		}
	}

	/**
	 * The subtree moves by the same offset. The first call does not record itself in the hash, and
	 * nodes with no database item ID are never recorded, so only the parent-index skip stops them
	 * being revisited.
	 */
	public void translatePlaceRect(Hashtable visitedNodeHash, float dx, float dy) {
		// can be multiple nodes -- going from r-2 to b-r for instance
		if (visitedNodeHash == null) {
			visitedNodeHash = new Hashtable();
		} else {
			Object thisNodeData = getDatabaseItemID(); // need to do this because nodes can be created with copy
														// constructor with
			// copy constructor, 2 objects are created with the ID using the CE
			// test bed.
			if (thisNodeData != null && visitedNodeHash.get(thisNodeData) != null) {
				return;
			}

			if (thisNodeData != null) {
				visitedNodeHash.put(thisNodeData, this);
			}
		}

		// without a place rect a copy of the bound rect is translated
		BoundRect currPlaceRect = getPlaceRect();

		if (currPlaceRect == null) {
			currPlaceRect = new BoundRect(getBoundRect());
		}

		currPlaceRect.min.x += dx;
		currPlaceRect.max.x += dx;
		currPlaceRect.min.y += dy;
		currPlaceRect.max.y += dy;

		Hashtable childHash = new Hashtable(); // have to do this because child
												// nodes can be listed as links
												// twice (C and D cisco link
												// off of R2 for instance)
		// duplicate check is necessary, but not for the same reason as parent
		// check above.
		for (int i = 0; i < getNumPlaceNodes(); i++) {
			if (i == getParentIndex()) {
				continue;
			}

			GNode currNode = getPlaceNode(i);
			boolean processNode = true;
			Object nodeData = currNode.getDatabaseItemID();

			if (nodeData != null && childHash.get(nodeData) != null) {
				processNode = false;
			}

			if (processNode) {
				if (currNode.isVisible()) {
					currNode.translatePlaceRect(visitedNodeHash, dx, dy);
				}

				if (nodeData != null) {
					childHash.put(nodeData, currNode);
				}
			}
		}
	}

	protected int getNumPlaceNodes() {
		int num = getNumLinks();

		// The cached place list is reused only when the link count matches the previous list and
		// each neighbour is the same, visible object. The previous list holds only considered,
		// visible neighbours, so any filtered or hidden link forces a recalculation.
		if (num == m_placeNodeData.m_previousSetOfSurroundingNodes.size()) {
			// ok -- loop thru and check each item to see if it is the same in
			// the prev list
			boolean doRecalculationOfPlaceNodes = false;

			for (int i = 0; i < num; i++) {
				GNode node = getLink(i).getOtherNode(this);

				GNode previousNode = (GNode) m_placeNodeData.m_previousSetOfSurroundingNodes.get(i);

				if (node != null) {
					// check the previous node
					if (previousNode == null || !previousNode.equals(node) || !node.isVisible()) {
						doRecalculationOfPlaceNodes = true;
						break;
					}
				} else {
					// now -- if the node is null, then see if
					// previusNode is not null = if so -- then recalc
					if (previousNode != null) {
						doRecalculationOfPlaceNodes = true;
						break;
					}
				}
			}

			if (!doRecalculationOfPlaceNodes) {
				return m_placeNodeData.m_placeLinks.size(); // they are all the
															// same
			}
		}

		return recalculateNumberOfPlaceNodes();
	}

	/**
	 * Links are filtered by the parent map and by visibility. The same node reached by several
	 * links appears once, on its first link. The previous-node list keeps duplicates so its size
	 * can match the link count.
	 */
	protected int recalculateNumberOfPlaceNodes() {
		int num = getNumLinks();
		Vector previousNodes = new Vector(num);
		Vector placeLinks = new Vector();
		Vector nodes = new Vector(num);

		for (int i = 0; i < num; i++) {
			GConnLink currLink = getLink(i);

			if (getParentMap().isLinkToBeConsideredForRadialPlacement(currLink)) {
				GNode currNode = currLink.getOtherNode(this);

				if (currNode.isVisible()) {
					previousNodes.add(currNode);

					// need to do this because the same node can be, for
					// instance, be connected to 2 links.
					if (!nodes.contains(currNode)) {
						nodes.add(currNode);
						placeLinks.add(currLink);
					}
				}
			}
		}

		m_placeNodeData.m_previousSetOfSurroundingNodes = previousNodes;
		m_placeNodeData.m_placeLinks = placeLinks;

		return placeLinks.size();
	}

	protected GConnLink getPlaceLink(int i) {
		return (GConnLink) m_placeNodeData.m_placeLinks.get(i);
	}

	/**
	 * Indices are into the deduplicated place list, not into getLink.
	 */
	protected GNode getPlaceNode(int i) {
		return ((GConnLink) m_placeNodeData.m_placeLinks.get(i)).getOtherNode(this);
	}

	public void placeTree(float x, float y, float width, float height) throws GPlacementException {
		placed = true;

		float h = boundRect.height();
		placeCenter(x, y + h / 2.0f);
		int num = getNumLinks();
		float leftx = x - width / 2.0f;

		for (int i = 0; i < num; i++) {
			GConnLink link = getLink(i);
			GNode node = link.getOtherNode(this);

			if (!node.getPlaced()) {
				// The width a subtree needs is split left to right across the children. A child
				// taller than the row raises the height used for it and for the children after it.
				float w = node.getTreePlaceSpaceNeeded(null);
				BoundRect nb = node.getBoundRect();
				float nh = nb.height();

				if (nh > height) {
					height = nh + 50.0f;
				}

				node.placeTree(leftx + w / 2.0f, boundRect.min.y - height, w, height);
				leftx += w;
			}
		}
	}

	public float getTreePlaceSpaceNeeded(Point2D pt) throws GPlacementException {
		boolean wasPlaced = placed;
		placed = true;

		// Each node needs at least its own width plus 50, even with no children.
		float minw = boundRect.width() + 50.0f;
		float width = 0.0f;
		int depth = 0;
		int num = getNumNodes();

		for (int i = 0; i < num; i++) {
			GNode node = getNode(i);

			if (!node.getPlaced()) {
				width += node.getTreePlaceSpaceNeeded(pt);

				if (pt != null) {
					// pt is an output. Each child call leaves its depth in pt.y, and this node
					// reports one more than the deepest child. Example: a leaf sets pt.y to 1.
					int d = (int) pt.y;

					if (d > depth) {
						depth = d;
					}
				}
			}
		}

		if (width < minw) {
			width = minw;
		}

		placed = wasPlaced;

		if (pt != null) {
			pt.y = depth + 1;
			pt.x = width;
		}

		return width;
	}

	public void placeLine(GNetObject caller, float x, float y, float dx) throws GPlacementException {
		placeCenter(x, y);
		placed = true;

		int num = getNumLinks();

		if (num == 0) {
			return;
		}

		for (int i = 0; i < num; i++) {
			GConnLink link = getLink(i);
			GNode node = link.getOtherNode(this);

			if (!node.getPlaced()) {
				node.placeLine(this, x + dx, y, dx);
			}
		}
	}

	/**
	 * Returns -1 when the node is not a place node, for example invisible or filtered out.
	 */
	public int indexOf(GNode node) {
		// does not really matter if it is placed here because -- if
		// it is -- then there absence in the next set won't matter and
		// the index is still valid.
		int num = getNumPlaceNodes();

		for (int i = 0; i < num; i++) {
			GNode nd = getPlaceNode(i);

			if (nd == node) {
				return i;
			}
		}

		return -1;
	}

	public double getPlaceAngle() {
		return placeAngle;
	}

	public void setPlaceAngle(double angle) {
		placeAngle = angle;
	}

	protected void drawLabel(Graphics g, GraphTransform trans, float scale, int position) {
		if (m_largeLabelFont == null) {
			double targetScale = LARGELABEL_RANGE_END;
			float iw = 250;
			int targetWidth = (int) (iw * targetScale);
			// The large font is made once and shared by all nodes. 250 x 0.17 = 42.5, truncated to
			// 42; getFont takes 42 / 4 = 10, so it is a 10 point font.
			m_largeLabelFont = getFont(g, "Helvetica", targetWidth, "255.255.255.255");
		}

		// Above the range the current font is used, inside it the large font, and below 0.03 no
		// label is drawn.
		if (scale > LARGELABEL_RANGE_END) {
			// draw regular size font
			drawLabelText(g, trans, position);
		} else if (scale >= LARGELABEL_RANGE_START && scale <= LARGELABEL_RANGE_END) {
			// draw large label font using transparent back
			Font oldFont = g.getFont();
			g.setFont(m_largeLabelFont);
			drawLabelText(g, trans, position);
			g.setFont(oldFont);
		}
	}

	public BoundRect getVisioSize() {
		return getBoundRect();
	}

	protected Font getFont(Graphics g, String fontName, int width, String sample) {
		// The integer division happens before the conversion to float, so 42 gives 10, not 10.5.
		float h = width / 4;
		int point = (int) h;

		if (point <= 0) {
			return null;
		}

		Font font = new Font(fontName, Font.PLAIN, point);

		return font;
	}

	protected static Image getImage(String imageName) {
		Image newImage = null;

		// Names without a slash go into DEFAULT_IMAGE_PATH, and a leading slash is always ensured.
		// Example: "a.gif" becomes "/images/a.gif" and "icons/a.gif" becomes "/icons/a.gif".
		if (imageName.indexOf("/") == -1) {
			// prefix the default image path....
			imageName = new StringBuffer().append(DEFAULT_IMAGE_PATH).append(imageName).toString();
		}

		if (imageName.charAt(0) != '/') {
			imageName = new StringBuffer().append("/").append(imageName).toString();
		}

		URL imageUrl = FileFind.getURL(imageName);

		if (imageUrl != null) {
			try {
				newImage = new ImageIcon(imageUrl).getImage();
			} catch (Exception e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, new StringBuffer().append("Error ").append(e).append(
							" trying to create image").toString());
				}
			}
		} else {
			newImage = Toolkit.getDefaultToolkit().getImage("d:\\temp");
		}

		return newImage;
	}

	protected void drawLabelText(Graphics g, GraphTransform trans, int position) {
		drawLabelText(g, trans, position, new String[] { name });
	}

	protected void drawLabelText(Graphics g, GraphTransform trans, int position, String[] text) {
		FontMetrics fm = g.getFontMetrics();
		int ls = fm.getLeading() / 2;
		int lh = fm.getAscent() + fm.getDescent() + ls;
		Color textColor = dimmed ? DimColor : Color.black;
		boolean overwrite = false;
		int sx = (int) trans.transformX(boundRect.min.x + boundRect.width() / 2.0f);
		int minx = sx;
		int width = 0;
		int sy;

		if (position == LABELPOS_NODECENTRE) {
			sy = (int) trans.transformY(boundRect.min.y + boundRect.height() / 2.0f);
			sy += fm.getAscent() / 2;
			// The baseline moves up by half the block of extra lines. Example: 3 lines give (1 -
			// 3) / 2 = -1, so the first line sits one line height above centre.
			sy = (int) (sy + lh * ((1 - text.length) / 2.0));
			g.setColor(textColor);
		} else if (position == LABELPOS_NODEBOTTOMHALF) {
			sy = (int) trans.transformY(boundRect.min.y + boundRect.height() / 6.0f);
			sy += fm.getAscent() / 2;
			sy = (int) (sy + lh * ((1 - text.length) / 2.0));
			g.setColor(textColor);
		} else {
			// Below the node, each line's background is filled first so it covers what lies under
			// it. The text colour is set inside the loop in this case.
			sy = (int) trans.transformY(boundRect.min.y - 10) + fm.getAscent();
			overwrite = true;
		}

		int y = sy;

		for (int line = 0; line < text.length; line++) {
			int tw = fm.stringWidth(text[line]);
			int x = sx - tw / 2;

			// The stored rect takes the x and width of the widest line, which is the one starting
			// furthest left.
			if (x < minx) {
				minx = x;
				width = tw;
			}

			if (overwrite) {
				g.setColor(getBackground());
				g.fillRect(x, y - fm.getAscent() - ls / 2, tw, lh);
				g.setColor(textColor);
			}

			g.drawString(text[line], x, y);
			y += lh;
		}

		int height = lh * text.length;
		m_labelRect = new Rectangle(minx, sy - fm.getAscent() - ls / 2, width, height);
	}

	protected void eraseLabel(Graphics g, GraphTransform trans) {
		if (m_labelRect != null) {
			// Fills with the current colour over the rect from the last label draw.
			g.fillRect(m_labelRect.x, m_labelRect.y, m_labelRect.width, m_labelRect.height);
		}
	}

	public void paintLinks(Graphics g, GraphTransform trans) throws GPlacementException {
		int num = getNumLinks();

		for (int j = 0; j < num; j++) {
			GConnLink clink = getLink(j);

			// Dimmed links are painted first, then the others by status 6, 7, 8 and 9, so later
			// ones are drawn over earlier ones. Links with any other status are not painted here.
			if (!clink.getDrawn() && clink.isDimmed()) {
				clink.paint(g, trans);
			}
		}

		for (int j = 0; j < num; j++) {
			GConnLink clink = getLink(j);

			if (!clink.getDrawn() && !clink.isDimmed() && clink.getCurrentStatusValue() == Status.UNMONITORED) {
				clink.paint(g, trans);
			}
		}

		for (int j = 0; j < num; j++) {
			GConnLink clink = getLink(j);

			if (!clink.getDrawn() && !clink.isDimmed() && clink.getCurrentStatusValue() == Status.HEALTH_GOOD) {
				clink.paint(g, trans);
			}
		}

		for (int j = 0; j < num; j++) {
			GConnLink clink = getLink(j);

			if (!clink.getDrawn() && !clink.isDimmed() && clink.getCurrentStatusValue() == Status.HEALTH_WARNING) {
				clink.paint(g, trans);
			}
		}

		for (int j = 0; j < num; j++) {
			GConnLink clink = getLink(j);

			if (!clink.getDrawn() && !clink.isDimmed() && clink.getCurrentStatusValue() == Status.HEALTH_CRITICAL) {
				clink.paint(g, trans);
			}
		}
	}

	/**
	 * Get the submap containing the node. Will be Null if
	 * the node is on the top level map
	 */
	public GMap getSubnetMap() {
		// A top-level map is its own parent.
		if (getParentMap().equals(getParentMap().getParentMap())) {
			return null;
		}

		GMap retMap = null;
		// The path runs from the parent map up to the top map. The map nearest the top that is not
		// top-level is returned.
		Vector pathToRoot = findPathToRoot();
		boolean found = false;
		int index = pathToRoot.size();
		GMap currMap = null;

		while (!found && index > 0) {
			index--;
			currMap = (GMap) pathToRoot.elementAt(index);

			if (!currMap.equals(currMap.getParentMap())) {
				retMap = currMap;
				found = true;
			}
		}

		return retMap;
	}

	/**
	 * Ends only on reaching a map that is its own parent. The top map is included.
	 */
	public Vector findPathToRoot() {
		Vector workingVector = new Vector();
		GMap currMap = getParentMap();
		GMap prevMap = null;
		workingVector.addElement(currMap);

		while (true) {
			prevMap = currMap;
			currMap = currMap.getParentMap();

			if (currMap.equals(prevMap)) {
				return workingVector;
			}

			workingVector.addElement(currMap);
		} // end while
	}

	/**
	 * @return the root (top) map that contains the node
	 * 
	 * This one will find the actual root -- it will not return
	 * null for nodes that are on the root map and not the dummy
	 * root map
	 */
	public GMap getTopLevelMap() {
		return getTopLevelMap(getParentMap());
	}

	/**
	 * @return the root (top) map that contains a map
	 */
	private static GMap getTopLevelMap(GMap map) {
		GMap currMap = map;

		// Also ends on null, unlike findPathToRoot.
		while (currMap != null && !currMap.equals(currMap.getParentMap())) {
			currMap = currMap.getParentMap();
		}

		return currMap;
	}

	/**
	 * Check to see whether this node is on a submap of the specified map that
	 * has not yet been discovered.
	 * 
	 * @param topMap
	 *            The map to check
	 * @return <code>true</code> if the node is on a submap of the map and that submap has not yet been discovered.
	 */
	public boolean isOnUndiscoveredSubmap(GMap topMap) {
		// a node directly on this map is not on an undiscovered submap
		if (getParentMap().equals(topMap)) {
			return false;
		}

		Vector pathToRoot = findPathToRoot();
		Vector nodesOnTopMap = topMap.getNodes();

		for (int i = 0; i < nodesOnTopMap.size(); i++) {
			if (nodesOnTopMap.elementAt(i) instanceof GSubMap) {
				GSubMap submap = (GSubMap) nodesOnTopMap.elementAt(i);

				// The first submap on the top map whose map lies on the path decides the result.
				if (pathToRoot.contains(submap.getMap())) {
					return !submap.getDiscovered();
				}
			}
		}

		// no submap of topMap lies on the node's path to root
		return true;
	}

	/**
	 * Verify that a node resides on an as-yet undiscovered submap
	 * 
	 * @return <code>true</code> if the node is on a submap
	 * 			that has not yet been discovered
	 */
	public boolean isOnUndiscoveredSubmap() {
		GMap topMap = getTopLevelMap();

		return isOnUndiscoveredSubmap(topMap);
	}

	/**
	 * Check to see whether or not 2 nodes are on the same map.
	 */
	public boolean onSameMap(GNode node2) {
		// if we have the same parent -- then we are on the same map
		GMap node1ParentMap = getParentMap();
		GMap node2ParentMap = node2.getParentMap();

		if (node1ParentMap.equals(node2ParentMap)) {
			return true;
		}

		// now -- check to see if both parent maps are top level maps
		if (node1ParentMap.getParentMap().equals(node1ParentMap)
				&& (node2ParentMap.getParentMap().equals(node2ParentMap))) {
			return true;
		}

		return false;
	}

	public boolean onSameSubnet(GNode node2) {
		// true if both nodes are on the same map, otherwise
		// true if both have the same subnet map
		boolean retVal = false;

		if (onSameMap(node2)) {
			retVal = true;
		} else {
			// now -- check to see if they share parents
			GMap subnet1 = getSubnetMap();
			GMap subnet2 = node2.getSubnetMap();

			if (subnet1 != null && subnet2 != null) {
				retVal = subnet1.getDatabaseItemID().equals(subnet2.getDatabaseItemID());
			}
		}

		return retVal;
	}

	public static boolean parentsOnSameMap(GNode node1, GNode node2) {
		boolean retVal = false;
		GMap node1ParentMap = node1.getParentMap();
		GMap node2ParentMap = node2.getParentMap();
		GMap node1ParentParentMap = node1ParentMap.getParentMap();
		GMap node2ParentParentMap = node2ParentMap.getParentMap();
		boolean node1AtTopLevel = false;
		boolean node2AtTopLevel = false;

		if (node1ParentParentMap.equals(node1ParentMap)) {
			node1AtTopLevel = true;
		}

		if (node2ParentParentMap.equals(node2ParentMap)) {
			node2AtTopLevel = true;
		}

		if (node1AtTopLevel || node2AtTopLevel) {
			// If either node is at top level, both must be. Otherwise the grandparent maps are
			// compared.
			retVal = (node1AtTopLevel ? true : false) && (node2AtTopLevel ? true : false);
		} else if (node1ParentParentMap.equals(node2ParentParentMap)) {
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Return a path between a node and a node
	 * 
	 * @param node2
	 *            the 'other' node
	 * @return Vector the list of the GMap's that form the path between this node and node2 null if no path
	 */
	public Vector findPath(GNode node2) {
		GMap currMap = getParentMap();
		Object targetMapID = node2.getParentMap().getDatabaseItemID();
		Vector workingVector = new Vector();
		workingVector.addElement(currMap);

		while (true) {
			GMap prevMap = currMap;
			// The node's own parent map is never compared. The search starts above it, and the
			// target map is not added to the result. Returns null on reaching the top.
			currMap = currMap.getParentMap();

			if (currMap.equals(prevMap)) {
				return null;
			}

			if (currMap.getDatabaseItemID().equals(targetMapID)) {
				return workingVector;
			}

			workingVector.addElement(currMap);
		}
	}

	/**
	 * Return whether a path exists between a node and a node
	 * 
	 * @param node2
	 *            is the other node that's the "end" node
	 * @return <code>true</code> if a path exists between the two nodes.
	 */
	public boolean doesPathExistToNode(GNode node2) {
		GMap currMap = getParentMap();
		Object targetMapID = node2.getParentMap().getDatabaseItemID();

		while (true) {
			GMap prevMap = currMap;
			// As in findPath, the node's own parent map is not compared with the target.
			currMap = currMap.getParentMap();

			if (currMap.equals(prevMap)) {
				// at the top of the path rather than a hit on the target mapID
				return false;
			}

			if (currMap.getDatabaseItemID().equals(targetMapID)) {
				return true;
			}
		} // end while
	}

	/**
	 * The cached place links and the neighbour list they were built from, used by
	 * getNumPlaceNodes.
	 */
	private static class PlaceNodeData {
		public Vector m_previousSetOfSurroundingNodes = new Vector(0);
		public Vector m_placeLinks = new Vector(0);
	}

	/**
	 * Gives the start angle for a node's ring and the angle between its spokes. Subclasses can
	 * supply their own through getAngleFinder.
	 */
	public static interface RadialAngleFinder {
		double getStartAngle(GNode thisNode, GNode caller, double cangle);

		double getInterRadialAngle(GNode thisNode);
	}

	protected static class DefaultRadialAngleFinder implements RadialAngleFinder {
		public double getStartAngle(GNode thisNode, GNode caller, double cangle) {
			// indexOf gives -1 when the caller is not among the place nodes. In that case the
			// start angle becomes cangle + pi + ra.
			int cindex = thisNode.indexOf(caller);
			double sa = 0.0;
			cangle += Math.PI;

			while (cangle > 2.0 * Math.PI) {
				cangle -= 2.0 * Math.PI;
			}

			// The caller's angle plus pi points back toward the caller. Stepping back ra times the
			// caller's index puts the caller's own slot on that direction. Adding 2 pi until the
			// result is non-negative keeps the start angle in range. Example: 4 place nodes, ra =
			// pi/2, cangle = 0, caller at index 1: reversed angle pi, sa = pi - pi/2 = pi/2, so
			// slot 1 lands at pi, facing the caller.
			for (sa = cangle - getInterRadialAngle(thisNode) * cindex; sa < 0; sa += 2.0 * Math.PI) {
				;
			}

			return sa;
		}

		public double getInterRadialAngle(GNode thisNode) {
			// This is infinite when there are no place nodes. Callers either return before using
			// it or run no loop, and a value at or above pi skips the sine scaling.
			return (2.0 * Math.PI / thisNode.getNumPlaceNodes());
		}
	}
}
