package com.calvavex.wsd.tns.client.map.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 A GUpMap is a button, which when pushed causes the current map
 (the what has been zoomed into from above) to be replaced by the
 map that this entry was zoomed out of.  Just like a Gnode, a GUpMap
 can have a GMetaFile associated with it to represent a small picture to go on
 its button.  One GUpMap can be connected to another by a
 GConnLink.  All such links are associated with
 the one GUpMap (at one end of the link).

 @see GConnLink
 @see GNet

 */
public class GUpMap extends GNet  {

    /**
     * The constructor widens the metafile's bounds by twice this margin on every side, and paint
     * insets the inner oval by one margin. For metafile bounds 0..100 the button spans -150..250
     * and the inner oval -75..175.
     */
    static final float BASIC_MARGIN = 75;
    public static GMetaFileFactory mfFactory = new GMetaFileFactory("client/map/mfiles");

    // The local transform applies only to the GUpMap as an object,
    // and not to any of its descendants.
    GraphTransform localtrans = new GraphTransform();

    // The draw transform applies to the GUpMap and all of its components.
    // It is computed from the local transform and the transform
    // of the parent.
    GraphTransform drawtrans = new GraphTransform();
    GMetaFile metafile = mfFactory.getMF(2);

    public GUpMap() {
        super();
        boundRect = new BoundRect(metafile.getBoundRect());
        // Each side grows by 2 * BASIC_MARGIN = 150 units, which leaves room for the raised outer
        // ring around the picture.
        boundRect.min.x -= (2 * BASIC_MARGIN);
        boundRect.min.y -= (2 * BASIC_MARGIN);
        boundRect.max.x += (2 * BASIC_MARGIN);
        boundRect.max.y += (2 * BASIC_MARGIN);
    }
	
    /**
     * localtrans takes gup's transform; drawtrans and metafile come from the field initializers here, not from gup.
     */
    public GUpMap(GUpMap gup) {
        super(gup);
        localtrans.setToTransform(gup.localtrans);
    }

    public String getDescription() {
	String objectDescr = "Go back to parent map arrow";
	return(objectDescr);
	}
	

    /**
     * Every link of this button is given the same status category as the button.
     */
    public void setStatusCategory(int category) {
	super.setStatusCategory(category);
	for (int i = 0; i < getNumLinks(); i++) {
	    GConnLink link = getLink(i);
	    link.setStatusCategory(category);
	}
	}
	

    public void placeCenter(float x, float y) {
        // The center must be read before super.placeCenter moves it. The shift is added to
        // localtrans so the metafile picture, drawn through drawtrans, follows the button.
        float cx_before = boundRect.getCenterX();
        float cy_before = boundRect.getCenterY();
        super.placeCenter(x, y);
        float cx_after = boundRect.getCenterX();
        float cy_after = boundRect.getCenterY();
        float dx = cx_after - cx_before;
        float dy = cy_after - cy_before;
        localtrans.translate(dx, dy);
    }

    public void applyTransform(GraphTransform trans) {
        // localtrans gathers every transform applied to the button, so the metafile picture stays
        // aligned with boundRect.
        super.applyTransform(trans);
        localtrans.concatenate(trans);
    }

    public void redraw(Graphics g, GraphTransform trans) {
        // A GPlacementException from paint is ignored here.
        setDrawn(false);
        try {
            paint(g, trans);
        } catch (GPlacementException e) {
        }
    }

    public void paint(Graphics g, GraphTransform trans) throws GPlacementException {
        drawn = true;

        // XOR mode draws only the outline, and skips links, rings, picture and label. Drawing the
        // same outline twice restores the pixels.
        if (paintMode == XORMode) {
            g.setColor(getBackground());
            g.setXORMode(xorColor);
            draw(g, trans);
            g.setPaintMode();
            return;
        }

        // Links already drawn in this pass are skipped, so a link reached from two objects is
        // painted once.
        for (int i = 0; i < getNumLinks(); i++) {
            GConnLink clink = getLink(i);
            if (!clink.getDrawn()) {
                clink.paint(g, trans);
            }
        }
        // The draw transform is a combination of the incoming transform, and the transform
        // that is native to this object.  They must be combined before drawing.  The local
        // transform was updated whenever the incoming transform was applied.
        drawtrans.setToTransform(trans);
        drawtrans.concatenate(localtrans);

        Color fillc = selected ? SelectedFillColor : FillColor;

        // Draw the raised outer part in the fill color
        drawOutRect(g, trans, boundRect, fillc);
        BoundRect irect = new BoundRect(boundRect);
        irect.min.x += BASIC_MARGIN;
        irect.min.y += BASIC_MARGIN;
        irect.max.x -= BASIC_MARGIN;
        irect.max.y -= BASIC_MARGIN;

        // Make the inner part look sunken
        drawInsetRect(g, trans, irect, FillColor);
        // Then draw whatever the metafile says we should draw.
        metafile.draw(g, drawtrans);

        // The label is drawn only when trans.scaleX(1) exceeds 0.05. The enlarged font is restored
        // afterwards.
        float scale = trans.scaleX(1);
        if (scale > 0.05) {
            Font saveFont = g.getFont();

            // Use a slightly larger font for the label
            g.setFont(new Font(saveFont.getName(), saveFont.getStyle(), saveFont.getSize() + 3));

            // Draw the string on the button
            int x1 = (int) trans.transformX(boundRect.min.x + boundRect.width() / 2);
            int y1 = (int) trans.transformY(boundRect.min.y + boundRect.height() / 2);
            FontMetrics fm = g.getFontMetrics();
            int tw = fm.stringWidth("Back");
            int th = fm.getAscent();
            g.setColor(Color.black);
            // Subtracting half the width centers the text horizontally. Adding half the ascent
            // lowers the baseline so the text sits about on the center.
            g.drawString("Back", x1 - tw / 2, y1 + th / 2);
            g.setFont(saveFont);
        }
    }

    /**
     * y1 is taken from max.y and y2 from min.y, so h is positive only when the transform puts
     * max.y higher on screen than min.y. A dark upper arc and a light lower arc make this oval
     * look sunken.
     */
    void drawInsetRect(Graphics g, GraphTransform trans, BoundRect rect, Color rcolor) {
        int x1 = (int) trans.transformX(rect.min.x);
        int y2 = (int) trans.transformY(rect.min.y);
        int x2 = (int) trans.transformX(rect.max.x);
        int y1 = (int) trans.transformY(rect.max.y);
        int w = x2 - x1;
        int h = y2 - y1;

        g.setColor(rcolor);
        g.fillOval(x1, y1, w, h);
        g.setColor(DarkColor);
        g.drawArc(x1, y1, w, h, 0, 180);

        g.setColor(LightColor);
        g.drawArc(x1, y1, w, h, 180, 180);

    }

    /**
     * The light upper arc and dark lower arc are the reverse of drawInsetRect, so this oval looks
     * raised.
     */
    void drawOutRect(Graphics g, GraphTransform trans, BoundRect rect, Color rcolor) {
        int x1 = (int) trans.transformX(rect.min.x);
        int y2 = (int) trans.transformY(rect.min.y);
        int x2 = (int) trans.transformX(rect.max.x);
        int y1 = (int) trans.transformY(rect.max.y);
        int w = x2 - x1;
        int h = y2 - y1;

        g.setColor(rcolor);
        g.fillOval(x1, y1, w, h);

        g.setColor(LightColor);
        g.drawArc(x1, y1, w, h, 0, 180);

        g.setColor(DarkColor);
        g.drawArc(x1, y1, w, h, 180, 180);

    }

    public void erase(Graphics g, GraphTransform trans) {
        // This fills with the Graphics' current color, so the caller sets it first. The extra
        // pixel in w and h covers the right and bottom edge that drawOval paints at x+w and y+h.
        int x1 = (int) trans.transformX(boundRect.min.x);
        int y2 = (int) trans.transformY(boundRect.min.y);
        int x2 = (int) trans.transformX(boundRect.max.x);
        int y1 = (int) trans.transformY(boundRect.max.y);
        int w = x2 - x1 + 1;
        int h = y2 - y1 + 1;
        g.fillRect(x1, y1, w, h);
        for (int i = 0; i < getNumLinks(); i++) {
            GConnLink link = getLink(i);
            // Each link is erased on its own, so a GPlacementException from one does not stop the
            // rest.
            try {
                link.erase(g, trans);
            } catch (GPlacementException e) {
            }
        }
    }

    public void draw(Graphics g, GraphTransform trans) {
        // Outline only. paint uses this in XOR mode.
        int x1 = (int) trans.transformX(boundRect.min.x);
        int y2 = (int) trans.transformY(boundRect.min.y);
        int x2 = (int) trans.transformX(boundRect.max.x);
        int y1 = (int) trans.transformY(boundRect.max.y);
        int w = x2 - x1;
        int h = y2 - y1;
        g.drawOval(x1, y1, w, h);
    }

    //  --------------- Methods provided for subclasses ----------------
    public BoundRect getBoundRect() {
        return boundRect;
    }

    //  --------------- Methods provided for debugging  ----------------
    public String toString() {
        return new String("GUpMap: " + name + " " + connVec.size() + " links " +
                Float.toString(boundRect.min.x) + " " +
                Float.toString(boundRect.min.y) + " " +
                Float.toString(boundRect.max.x) + " " +
                Float.toString(boundRect.max.y));
    }

    // ----- Methods that are used by clients ----
    public GNetObject copy() {
        return new GUpMap(this);
    }

}
