/*
 * Draws a subnet node on the map as a large oval with a status-coloured inner oval, or one plain
 * oval when zoomed far out. The constructors set the name and a fixed bounding box that every
 * draw, erase and clip step reads. paint draws the links first, then the node, then its label. In
 * paint mode 2 it only XORs an outline, and erase wipes the node's rectangle and its links.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Color;
import java.awt.Graphics;
import java.text.MessageFormat;

public class GBTSubnet extends GSubMap
{

	public GBTSubnet()
	{
		initBoundRect();
	}

	public GBTSubnet(GBTSubnet smap)
	{
		super(smap);
		initBoundRect();
	}

	public GBTSubnet(String name, GMap parentmap, GMap submap)
	{
		super(initSubnetName(name), parentmap, submap);
		initBoundRect();
	}

	private void initBoundRect()
	{
		// The box is grown by 150 on every side after construction, so each drawing routine, erase
		// and clipLine see the enlarged extent.
		boundRect = new BoundRect(0.0F, 0.0F, 250F, 250F);
		boundRect.min.x -= 150F;
		boundRect.min.y -= 150F;
		boundRect.max.x += 150F;
		boundRect.max.y += 150F;
	}

	private static String initSubnetName(String SubnetName)
	{
		String retName = new String(SubnetName);
		// Only text up to and including the first slash is kept, plus "...", so "a/b/c" becomes
		// "a/...". A name with no slash is kept whole, and a null name throws
		// NullPointerException.
		int slashLoc = SubnetName.indexOf("/");
		if (slashLoc != -1)
		{
			retName = SubnetName.substring(0, slashLoc + 1);
			retName = (new StringBuffer(String.valueOf(retName))).append("...").toString();
		}
		return retName;
	}

	@Override
	public void applyTransform(GraphTransform trans)
	{
		super.applyTransform(trans);
	}

	@Override
	public void redraw(Graphics g, GraphTransform trans)
	{
		// Clearing the drawn flag first lets paint set it again. A GPlacementException from
		// painting is dropped, so redraw never throws.
		setDrawn(false);
		try
		{
			paint(g, trans);
		} catch (GPlacementException e) {
		}
	}

	@Override
	public void paint(Graphics g, GraphTransform trans) throws GPlacementException
	{
		if (!visible)
			return;
		drawn = true;
		// Mode 2 only XORs the outline from draw and then restores normal painting. Drawing the
		// same outline again with XOR removes it.
		if (paintMode == 2)
		{
			g.setColor(getBackground());
			g.setXORMode(xorColor);
			draw(g, trans);
			g.setPaintMode();
			return;
		}
		// Links are drawn before the node so the oval covers their ends.
		paintLinks(g, trans);
		drawtrans.setToTransform(trans);
		drawtrans.concatenate(localtrans);
		float scale = trans.scaleX(1.0F);
		// The threshold is 0.06: a scale of 0.05 takes the plain low-zoom oval, and 0.1 takes the
		// oval with an inset.
		if (scale > 0.059999999999999998D)
			standardZoomNodeDraw(g, trans, scale);
		else
			lowZoomNodeDraw(g, trans, scale);
		drawLabel(g, trans, scale, 2);
	}

	protected void standardZoomNodeDraw(Graphics g, GraphTransform trans, float scale)
	{
		Object fillc = selected ? GNetObject.SelectedFillColor : GNetObject.FillColor;
		boolean drawhilites = !selected;
		drawOutRect(g, trans, boundRect, ((Color) (fillc)), drawhilites, GNetObject.LightColor, GNetObject.DarkColor);
		// The inner oval is inset by 25 on each side of the outer one. A dimmed node shows a white
		// inner oval, and a selected node gets no highlight arcs.
		BoundRect irect = new BoundRect(boundRect);
		irect.min.x += 25F;
		irect.min.y += 25F;
		irect.max.x -= 25F;
		irect.max.y -= 25F;
		Color insetColor = dimmed ? Color.white : getStatusColor();
		drawInsetRect(g, trans, irect, insetColor, drawhilites);
	}

	protected void lowZoomNodeDraw(Graphics g, GraphTransform trans, float scale)
	{
		Color fillColor = getStatusColor();
		boolean showHighlights = true;
		Color hiliteCol1 = GNetObject.DarkColor;
		Color hiliteCol2 = Color.black;
		if (dimmed)
		{
			fillColor = GNetObject.DimColor;
			hiliteCol1 = GNetObject.LightColor;
			hiliteCol2 = GNetObject.DarkColor;
		} else
		if (selected)
		{
			fillColor = GNetObject.SelectedFillColor;
			showHighlights = false;
		}
		drawOutRect(g, trans, boundRect, fillColor, showHighlights, hiliteCol1, hiliteCol2);
	}

	void drawInsetRect(Graphics g, GraphTransform trans, BoundRect rect, Color rcolor, boolean drawArcs)
	{
		int x1 = (int)trans.transformX(rect.min.x);
		int y2 = (int)trans.transformY(rect.min.y);
		int x2 = (int)trans.transformX(rect.max.x);
		// max.y gives the top edge and min.y the bottom, so the height is positive when the
		// transform flips the y axis. The upper half-arc gets the first colour and the lower
		// half-arc the second.
		int y1 = (int)trans.transformY(rect.max.y);
		int w = x2 - x1;
		int h = y2 - y1;
		g.setColor(rcolor);
		g.fillOval(x1, y1, w, h);
		if (drawArcs)
		{
			g.setColor(GNetObject.DarkColor);
			g.drawArc(x1, y1, w, h, 0, 180);
			g.setColor(GNetObject.LightColor);
			g.drawArc(x1, y1, w, h, 180, 180);
		}
	}

	void drawOutRect(Graphics g, GraphTransform trans, BoundRect rect, Color rcolor, boolean drawArcs, Color color1, Color color2)
	{
		int x1 = (int)trans.transformX(rect.min.x);
		int y2 = (int)trans.transformY(rect.min.y);
		int x2 = (int)trans.transformX(rect.max.x);
		int y1 = (int)trans.transformY(rect.max.y);
		int w = x2 - x1;
		int h = y2 - y1;
		g.setColor(rcolor);
		g.fillOval(x1, y1, w, h);
		if (drawArcs)
		{
			g.setColor(color1);
			g.drawArc(x1, y1, w, h, 0, 180);
			g.setColor(color2);
			g.drawArc(x1, y1, w, h, 180, 180);
		}
	}

	@Override
	public boolean shouldPropogate()
	{
		return false;
	}

	@Override
	public void erase(Graphics g, GraphTransform trans)
	{
		int x1 = (int)trans.transformX(boundRect.min.x);
		int y2 = (int)trans.transformY(boundRect.min.y);
		int x2 = (int)trans.transformX(boundRect.max.x);
		int y1 = (int)trans.transformY(boundRect.max.y);
		int w = x2 - x1 + 1;
		int h = y2 - y1 + 1;
		// The fill is one pixel wider and taller than the oval and uses whatever colour g already
		// holds. Errors while erasing links are ignored so every link is tried.
		g.fillRect(x1, y1, w, h);
		eraseLabel(g, trans);
		for (int i = 0; i < getNumLinks(); i++)
		{
			GConnLink link = getLink(i);
			try
			{
				link.erase(g, trans);
			}
			catch (GPlacementException e) { }
		}

	}

	@Override
	public void draw(Graphics g, GraphTransform trans)
	{
		int x1 = (int)trans.transformX(boundRect.min.x);
		int y2 = (int)trans.transformY(boundRect.min.y);
		int x2 = (int)trans.transformX(boundRect.max.x);
		int y1 = (int)trans.transformY(boundRect.max.y);
		int w = x2 - x1;
		int h = y2 - y1;
		g.drawOval(x1, y1, w, h);
	}

	@Override
	public GNetObject copy()
	{
		return new GBTSubnet(this);
	}

	@Override
	public String getDescription()
	{
		String description = ViewItem.getLocalString("IDS_SUBNET_DESCRIPTION");
		Object params[] =
		{
			getName()
		};
		return MessageFormat.format(description, params);
	}

	@Override
	public void clipLine(Point2D pt1, Point2D pt2) {
		Point2D ptIn;
		Point2D ptOut;
		// Nothing changes when both endpoints or neither lie inside the node. Otherwise the inside
		// point is moved in place by half the bound width toward the outside point.
		if ( isIn( pt1 ) && isIn( pt2 ) )
			return;
		if ( isIn( pt1 ) || isIn( pt2 ) ) {
			if ( isIn(pt1) ) {
				ptIn = pt1;
				ptOut = pt2;
			} else {
				ptIn = pt2;
				ptOut = pt1;
			}
		} else
			return; /* neither point inside rect. */

		// Example: inside (0,0) and outside (10,0) give theta 0, so the inside point moves right
		// by half the box width.
		double dx = ptOut.x - ptIn.x;
		double dy = ptOut.y - ptIn.y;
		double theta = Math.atan2(dy, dx);
		float r = getBoundRect().width() / 2;

		ptIn.x = ptIn.x + (float)(r * Math.cos(theta));
		ptIn.y = ptIn.y + (float)(r * Math.sin(theta));
	}
}
