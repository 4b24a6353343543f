/*
 * Draws a cloud-style node on the network map. Each node is a device icon inside a shape chosen by
 * its generic type, with an optional status-coloured inset and title labels. Setup runs in a fixed
 * order: setSpecificType loads and caches the icon, then setGenericType sizes the bound rect
 * through calcBoundRect and builds model-space polygons for the outline and the status inset.
 * placeCenter, applyTransform and postreceive later move those polygons and statusbox together
 * with the bound rect. paint turns the model polygons into screen points on each call, draws fill,
 * highlight, inset, icon and labels, and places the cloud title in the name field for a moment so
 * the standard label drawing can be reused.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.Status;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.util.java2d.Point2D;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GBTCloud extends GDevice
    implements ImageObserver {


    /**
     * Shared logger; messages are only built when DEBUG is enabled, so the guarded calls cost
     * little otherwise.
     */
    private static Logger s_logger = Logger.getLogger( GBTCloud.class.getName() );


 /**
  * Model-space padding used at several layers: around the icon, between statusbox and boundRect,
  * and as the inward offset of each status-polygon vertex.
  */
 public static final float BASIC_MARGIN = 25.0f;
 /**
  * Smallest width calcBoundRect allows for the padded icon rectangle before statusbox is taken
  * from it.
  */
 public static final float INNER_WIDTH = 200.0f;
 public static final float EXTRA_MARGIN = 12.5f;


    protected boolean m_drawInset = false;
    protected boolean m_drawHighlight = false;
    /**
     * When false (the default), paint skips the polygon fill and clipLine leaves link endpoints
     * untouched.
     */
    protected boolean m_drawPoly = false;
    protected boolean m_drawTitleOnItem = true;
    protected String m_cloudTitle = null;
    /**
     * Icon cache shared by all instances and keyed by the requested specific type; Hashtable is
     * synchronized, so concurrent lookups do not corrupt it.
     */
    private static transient Hashtable s_nodeGIFList = new Hashtable();

	transient Image m_nodeGIF = null;
	transient Image m_selNodeGIF = null;
	/**
	 * Transient, so after deserialization this holds false rather than true, because field
	 * initializers of a Serializable class do not run on reading.
	 */
	transient boolean m_bFirstDraw = true;

    // drawing information for status icon
    BoundRect statusbox;
    /**
     * Screen-space scratch arrays refilled from the float model arrays on every paint, draw and
     * inset call; only the first npolyPts entries are meaningful.
     */
    int [] polyXPts;
    int [] polyYPts;
    float [] fpolyXPts;
    float []fpolyYPts;
    /**
     * Number of valid vertices: 4, 8 or 10 depending on the generic type; it stays 0 until
     * setGenericType runs with an icon loaded.
     */
    int npolyPts;
	/**
	 * Inset polygon in model space; it stays null for rectangle types unless an earlier call to
	 * setGenericType for another type created it, and it always has npolyPts entries when set.
	 */
	float []fstatusPolyXPts = null;
	float []fstatusPolyYPts = null;

    // localization strings
    protected static String WIRELESS_CLIENT_STRING;
    protected static String NOT_AVAILABLE_STRING;

    // Cloud types
    boolean m_wirelessClientsCloud = false;
    /**
     * -1 means the count is unknown; paint and drawLabelText then show the not-available text
     * instead of a number.
     */
    int m_wirelessClientCount = -1;


    private String m_familyName = null;



    static {
        // Load resources
        try {
            // If a key is missing, the strings assigned before the failure keep their values and
            // the rest stay null.
            ResourceHandler resourceBundle = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/map/graph/Graphics");
            // The trailing space separates the prefix from the count or the not-available text
            // appended in paint.
            WIRELESS_CLIENT_STRING = resourceBundle.getString("IDS_Wireless_ClientsCOL") + " ";
            NOT_AVAILABLE_STRING = resourceBundle.getString("IDS_Not_Available");

        } catch (MissingResourceException mrexc) {

            // This class will still work without the resources
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "Missing resources for GBTCloud");
            }

        }
    }

   public GBTCloud() {
	}

   public GBTCloud(GBTCloud device) {
	 super(device);
	 // The specific type is set first so the icon is loaded before setGenericType computes bounds
	 // and polygons from it.
	 setSpecificType(device.specificType);
	 setGenericType(device.genericType);
	 // Transforms are copied value by value, so the copy can move without affecting the source;
	 // m_wirelessClientCount is not copied and starts at -1.
	 localtrans.setToTransform(device.localtrans);
	 drawtrans.setToTransform(device.drawtrans);
	 m_cloudTitle = device.m_cloudTitle;
     m_wirelessClientsCloud = device.m_wirelessClientsCloud;
	 m_familyName = device.m_familyName;
   }

   public GBTCloud(String name, String familyName) {
	 this.name = name;
     m_familyName = familyName;
	 // Specific type 1 selects which icon initNodeGIF loads.
	 setSpecificType(1);
	 setGenericType(ObjectTypes.UNKNOWN_GENERIC);
   }

   public GBTCloud(String name, boolean wirelessClientsCloud) {
	 this.name = name;
	 setSpecificType(1);
	 setGenericType(ObjectTypes.UNKNOWN_GENERIC);
     m_wirelessClientsCloud = wirelessClientsCloud;
   }

   public GBTCloud(String name, int genericType, int specificType) {
    this.name = name;
	setSpecificType(specificType);
	setGenericType(genericType);
   }

   public String oldGetDescription() {

     // A null title is concatenated as the text "null".
     String objectDescr = m_cloudTitle;
        objectDescr = objectDescr + ", " + ObjectTypes.getSpecificDescription(getSpecificType());
        objectDescr = objectDescr + " " + ObjectTypes.getGenericDescription(getType());

     return  objectDescr;
    }

   public String getDescription() {

     String description;
     String [] params;

     if (m_wirelessClientsCloud == false) {
       // The plain pattern takes three arguments (title, specific description, name); the wireless
       // pattern takes only the last two.
       description = ViewItem.getLocalString("IDS_CLOUD_DESCRIPTION");
       params = new String []{m_cloudTitle,
                                           ObjectTypes.getSpecificDescription(getSpecificType()),
                                           getName()};

     }
     else {
       description = ViewItem.getLocalString("IDS_WIRELESS_CLOUD_DESCRIPTION");
       params = new String [] {ObjectTypes.getSpecificDescription(getSpecificType()),
                               getName()};
     }

     return MessageFormat.format(description, params);
    }

   public void setGenericType(int type) {
	genericType = type;
	// calcBoundRect sets statusbox only when an icon is loaded; the polygon code below reads
	// statusbox, so it runs only under the same condition.
	calcBoundRect();

	if (m_nodeGIF != null) {
		// A generic type missing from this switch keeps the previous npolyPts, so the arrays below
		// are sized for the earlier shape.
		switch(genericType) {

		 case ObjectTypes.UNKNOWN_GENERIC:
		 case ObjectTypes.END_STATION:

            npolyPts=4;

            break;
		 case ObjectTypes.ROUTER:

			  npolyPts=4;

			  break;
		 case ObjectTypes.SWITCHED_ROUTER:

			  npolyPts=10;

			  break;
		 case ObjectTypes.SWITCH:
		 case ObjectTypes.HUB:
		 case ObjectTypes.WIRELESS:

			 npolyPts=8;

			 break;
		 }

		polyXPts = new int[npolyPts];
		polyYPts = new int[npolyPts];
		fpolyXPts = new float[npolyPts];
		fpolyYPts = new float[npolyPts];
		// Copied so the ten-point shape can read the status rectangle without sharing its object.
		BoundRect innerRect = new BoundRect(statusbox);
		switch (genericType) {
		 case ObjectTypes.UNKNOWN_GENERIC:
		 case ObjectTypes.END_STATION:


			// The plain rectangle reuses boundRect's corners in clockwise order starting at min.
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
		 {
			// Diamond spanning the bound rect
			float w = boundRect.width();
			float h = boundRect.height();

			// Example: for a boundRect from 0 to 300 on both axes the diamond is (150,0),
			// (300,150), (150,300), (0,150).
			fpolyXPts[0] = boundRect.min.x+(w/2);
			fpolyYPts[0] = boundRect.min.y;
			fpolyXPts[1] = boundRect.max.x;
 			fpolyYPts[1] = boundRect.min.y+(h/2);
			fpolyXPts[2] = boundRect.min.x+(w/2);
			fpolyYPts[2] = boundRect.max.y;
			fpolyXPts[3] = boundRect.min.x;
			fpolyYPts[3] = boundRect.min.y+(h/2);

			fstatusPolyXPts = new float[npolyPts];
            fstatusPolyYPts = new float[npolyPts];
			// Each status vertex moves BASIC_MARGIN toward the centre along one axis; with the
			// example above the inset diamond is (150,25), (275,150), (150,275), (25,150).
			fstatusPolyXPts[0] = fpolyXPts[0];
			fstatusPolyYPts[0] = fpolyYPts[0]+BASIC_MARGIN;
			fstatusPolyXPts[1] = fpolyXPts[1]-BASIC_MARGIN;
			fstatusPolyYPts[1] = fpolyYPts[1];
			fstatusPolyXPts[2] = fpolyXPts[2];
			fstatusPolyYPts[2] = fpolyYPts[2]-BASIC_MARGIN;
			fstatusPolyXPts[3] = fpolyXPts[3]+BASIC_MARGIN;
			fstatusPolyYPts[3] = fpolyYPts[3];
			}
			break;

		 case ObjectTypes.SWITCHED_ROUTER: {
			// Ten points in order: the top shoulders sit BASIC_MARGIN above the inner rect, the
			// top and bottom points are the boundRect's centre, and the sides follow boundRect's
			// edges over the inner rect's height.
			fpolyXPts[0] = innerRect.min.x;
			fpolyYPts[0] = innerRect.min.y-BASIC_MARGIN;
			fpolyXPts[1] = boundRect.min.x+(boundRect.width()/2);
			fpolyYPts[1] = boundRect.min.y;
			fpolyXPts[2] = innerRect.max.x;
			fpolyYPts[2] = innerRect.min.y-BASIC_MARGIN;
			fpolyXPts[3] = boundRect.max.x;
			fpolyYPts[3] = innerRect.min.y;
			fpolyXPts[4] = boundRect.max.x;
			fpolyYPts[4] = innerRect.max.y;
            fpolyXPts[5] = innerRect.max.x;
			fpolyYPts[5] = innerRect.max.y + BASIC_MARGIN;
            fpolyXPts[6] = boundRect.min.x+(boundRect.width()/2);
			fpolyYPts[6] = boundRect.max.y;
			fpolyXPts[7] = innerRect.min.x;
			fpolyYPts[7] = innerRect.max.y+BASIC_MARGIN;
			fpolyXPts[8] = boundRect.min.x;
			fpolyYPts[8] = innerRect.max.y;
			fpolyXPts[9] = boundRect.min.x;
			fpolyYPts[9] = innerRect.min.y;
			}
		   break;
		 case ObjectTypes.SWITCH:
		 case ObjectTypes.HUB:
		 case ObjectTypes.WIRELESS: {
		    fstatusPolyXPts = new float [npolyPts];
            fstatusPolyYPts = new float [npolyPts];
			float w = boundRect.width();
			float h = boundRect.height();

			// Corners are cut a quarter of the width and height in; with a 300 by 300 boundRect
			// the octagon starts at (75,0), (225,0), (300,75).
			float cornerxinc = w/4;
			float corneryinc = h/4;

			// Set up actual bound poly points
			fpolyXPts[0] = boundRect.min.x + cornerxinc;
			fpolyYPts[0] = boundRect.min.y;
			fpolyXPts[1] = boundRect.max.x - cornerxinc;
			fpolyYPts[1] = boundRect.min.y;

			fpolyXPts[2] = boundRect.max.x;
			fpolyYPts[2] = boundRect.min.y + corneryinc;
			fpolyXPts[3] = boundRect.max.x;
			fpolyYPts[3] = boundRect.max.y - corneryinc;

			fpolyXPts[4] = boundRect.max.x - cornerxinc;
			fpolyYPts[4] = boundRect.max.y;
			fpolyXPts[5] = boundRect.min.x + cornerxinc;
			fpolyYPts[5] = boundRect.max.y;

			fpolyXPts[6] = boundRect.min.x;
			fpolyYPts[6] = boundRect.max.y - corneryinc;
			fpolyXPts[7] = boundRect.min.x;
			fpolyYPts[7] = boundRect.min.y + corneryinc;

			// Now the status box poly points
			fstatusPolyXPts[0] = fpolyXPts[0];
			fstatusPolyYPts[0] = fpolyYPts[0] + BASIC_MARGIN;
   			fstatusPolyXPts[1] = fpolyXPts[1];
			fstatusPolyYPts[1] = fpolyYPts[1] + BASIC_MARGIN;

            fstatusPolyXPts[2] = fpolyXPts[2] - BASIC_MARGIN;
			fstatusPolyYPts[2] = fpolyYPts[2];
			fstatusPolyXPts[3] = fpolyXPts[3] - BASIC_MARGIN;
			fstatusPolyYPts[3] = fpolyYPts[3];

			fstatusPolyXPts[4] = fpolyXPts[4];
			fstatusPolyYPts[4] = fpolyYPts[4] - BASIC_MARGIN;
			fstatusPolyXPts[5] = fpolyXPts[5];
			fstatusPolyYPts[5] = fpolyYPts[5] - BASIC_MARGIN;

			fstatusPolyXPts[6] = fpolyXPts[6] + BASIC_MARGIN;
			fstatusPolyYPts[6] = fpolyYPts[6];
			fstatusPolyXPts[7] = fpolyXPts[7] + BASIC_MARGIN;
			fstatusPolyYPts[7] = fpolyYPts[7];
            }
	    }
	}
  }

   public void setSpecificType(int type) {
	specificType = type;

	// The cache lookup may replace the icon; the bound rect is refreshed only when an icon was
	// found.
	initNodeGIF(type);

     if (m_nodeGIF != null) {
        boundRect = getBoundRect();
     }
   }

  /** Re-centers the device and shifts the cached polygons and status box by the same offset */

  public void placeCenter(float x, float y) {
	// The centre is measured before and after the base class moves boundRect, so the same offset
	// can be applied to every cached shape.
	float cx_before = boundRect.getCenterX();
	float cy_before = boundRect.getCenterY();
	super.placeCenter(x,y);
	float cx_after = boundRect.getCenterX();
	float cy_after = boundRect.getCenterY();

	float dx = cx_after - cx_before;
	float dy = cy_after - cy_before;

	// localtrans gathers the total offset so paint's drawtrans includes it.
	localtrans.translate(dx,dy);

	for (int i=0; i<npolyPts; i++) {
	 fpolyXPts[i] += dx;
	 fpolyYPts[i] += dy;

	 if(fstatusPolyXPts != null) {
		 fstatusPolyXPts[i] += dx;
		 fstatusPolyYPts[i] += dy;
	 }
	}
	// statusbox must already exist, so placeCenter expects setGenericType to have run with an icon
	// loaded.
	statusbox.min.x += dx;
	statusbox.min.y += dy;
	statusbox.max.x += dx;
	statusbox.max.y += dy;
   }

  public void applyTransform(GraphTransform trans) {
    super.applyTransform(trans);
	localtrans.concatenate(trans);
	// Points are transformed in place; source and destination are the same arrays.
	trans.transform(fpolyXPts,fpolyYPts,fpolyXPts,fpolyYPts,npolyPts);

	if (fstatusPolyXPts != null) {
		trans.transform(fstatusPolyXPts,fstatusPolyYPts,fstatusPolyXPts,fstatusPolyYPts,npolyPts);
	}

	trans.transform(statusbox,statusbox);
   }

  /**
   * Paint() function for BTCloud:
   * If drawing in XOR mode, simply draw the outline
   * otherwise
   *   paint links and calculate the drawtrans transform
   *   calculate polygon points
   *   fill polygon, highlight and inset as configured
   *   draw the icon (or a low zoom outline)
   *   draw the labels
   */
  public void paint(Graphics g, GraphTransform trans) {

   drawn = true;
   if (!visible) {
	 return;
   }
   // Paint mode 2 draws only the outline in XOR with xorColor, so drawing it a second time removes
   // it.
   if (paintMode == 2) {
	g.setXORMode(xorColor);
	g.setColor(getBackground());
	draw(g, trans);
	g.setPaintMode();
	return;
   }
   try {
	// Placement failures on links are ignored so the node itself still paints.
	paintLinks(g, trans);
   } catch (GPlacementException gpe) {
   }
   // drawtrans is the view transform followed by the node's own offset.
   drawtrans.setToTransform(trans);
   drawtrans.concatenate(localtrans);

   // Note that polyPts are calculated for
   // the NODE geometry, not the ICON.
   trans.transform(fpolyXPts, fpolyYPts, polyXPts, polyYPts, npolyPts);

   // The X scale of a unit length serves as the zoom factor for choosing between icon rendering
   // and the low-zoom outline.
   float scale = trans.scaleX(1.0f);

   Color fillc = (selected ? SelectedFillColor : FillColor);
   if (m_drawPoly) {
	  g.setColor(fillc);
	  g.fillPolygon(polyXPts, polyYPts, npolyPts);
   }
   // The highlight bevel is drawn only when the node is not selected.
   if (!selected && m_drawHighlight)
	drawHighlight(g, trans);

   if (m_drawInset) {
	   Color insetColor;
	   if (dimmed) {
		   insetColor = DimColor;
	   }
	   else {
		   insetColor = getStatusColor();
	   }
	   drawInset(g,trans,insetColor);
   }

   // Above 6 percent the icon is drawn; otherwise the shape is filled with the status colour.
   if (scale > 0.06) {
	// Normal Rendering - Print will be rendered with translucent pixels
	Color white = new Color(0xffffff);
	standardNodeDraw(g, trans, scale, white);
   }
   else {
	lowZoomNodeDraw(g, trans, scale);
   }
   if (m_drawTitleOnItem) {

	String originalName = getName();

	// Build the wireless client title from the current count
    if (m_wirelessClientsCloud) {
	   // The wireless title is rebuilt from the current count on each paint, so
	   // setWirelessClientCount shows up on the next repaint.
	   if (m_wirelessClientCount == -1) {
	       m_cloudTitle = WIRELESS_CLIENT_STRING + NOT_AVAILABLE_STRING;
	   }
	   else { 
	       m_cloudTitle = WIRELESS_CLIENT_STRING + m_wirelessClientCount;
	   }
   }

   // Set the title in the name field so we can use standard label
   // drawing
   if (m_cloudTitle == null) {
	// A null title falls back to the family name, then to "?"; setFamilyName clears the title so
	// this fallback runs again.
	if ( m_familyName != null ) {
	   m_cloudTitle = m_familyName;
	}
	else {
		m_cloudTitle = "?";
	}
   }
   // The title goes into the name field so drawLabel position 2 prints it; the real name is
   // restored right after.
   setName(m_cloudTitle);

   drawLabel(g, trans, scale, 2);

   setName(originalName);

   // Non-wireless clouds also draw label position 1 using the restored real name.
   if (!m_wirelessClientsCloud) {
      drawLabel(g,trans, scale, 1);
   }
  }
}

    protected void drawLabelText(Graphics g, GraphTransform trans, int labelPosition) {

        // With an unknown count the label is passed as two separate strings, the prefix and the
        // not-available text, instead of the single label text.
        if (m_wirelessClientsCloud == true && m_wirelessClientCount == -1) {
            drawLabelText(g,
                          trans,
                          labelPosition,
                          new String[]{WIRELESS_CLIENT_STRING, NOT_AVAILABLE_STRING});
        }
        else {
            super.drawLabelText(g, trans, labelPosition);
        }
    }

/// Draw node only when zoom level is above 6%
/// Supply white color for renderers that handle translucency
/// Rendering will be odd for renderes that don't handle translucency
protected void standardNodeDraw(Graphics g, GraphTransform trans, float scale, Color backGround) {

   // Draw NODEGIF only if zoom level is above 6%
   if (scale > 0.06 && m_nodeGIF != null) {
		// Print graphics get an explicit background colour for the image; screen graphics draw it
		// plainly.
		if(g instanceof PrintGraphics) {
			printGIF(g, trans, backGround);
		}
		else {
			drawGIF(g, trans);
		}
	}
}

protected void lowZoomNodeDraw(Graphics g, GraphTransform trans, float scale) {
	Color topColor=null;
	Color bottomColor=null;
	Color c=null;
	topColor = DarkColor;
	bottomColor = Color.black;

	// Fill polygon in status color
	// Border drawn in bottom color, then top color
	int i;

	// Set background
	c = (selected ? SelectedFillColor : ( dimmed ? DimColor : getStatusColor()));
	g.setColor(c);
    g.fillPolygon(polyXPts,polyYPts,npolyPts);

	// Draw outline
    if (!selected) {
	    if (dimmed) {
		    topColor = LightColor;
		    bottomColor = DarkColor;
	    }
		    // Draw outline of cloud
			if (scale < 0.06) {
				g.setColor(bottomColor);
				for (i=0; i<npolyPts-1; i++) {
		  		// Edges from index npolyPts/2 onward switch to the top colour. Example with 8
		  		// points: edges 0-1 through 3-4 use the bottom colour, and 4-5 through 6-7 plus
		  		// the closing edge 7-0 use the top colour.
		  		if (i == npolyPts/2) {
					g.setColor(topColor);
			  	}
                g.drawLine(polyXPts[i], polyYPts[i],
                	polyXPts[i+1], polyYPts[i+1]);
            }
            // After the loop i equals npolyPts-1, so this draws the closing edge back to point 0.
            g.drawLine(polyXPts[i], polyYPts[i],
                    polyXPts[0], polyYPts[0]);
			}
        return;
 		}
}

  void drawHighlight(Graphics g, GraphTransform trans) {
    Color whitec = new Color(0xffffff);
    Color blackc = new Color(0);
    Color darkc = DarkColor;

	// Only the rectangle and diamond types get a bevel; other types draw nothing. The code reads
	// polyXPts indices 0 to 3 as filled by paint.
	switch(genericType) {
	 case ObjectTypes.UNKNOWN_GENERIC:
	 case ObjectTypes.END_STATION:
	 {
		 g.setColor(whitec);
		 // White on the left and bottom edges, black and dark on the top and right, each offset by
		 // a pixel to give a raised look.
		 g.drawLine(polyXPts[3] + 1, polyYPts[3] + 1, polyXPts[0] + 1, polyYPts[0] - 2); // left
		 g.drawLine(polyXPts[3] + 1, polyYPts[3] + 1, polyXPts[2] - 2, polyYPts[2] + 1); // bottom

		 g.setColor(blackc);
		 g.drawLine(polyXPts[2], polyYPts[2], polyXPts[1], polyYPts[1]);
		 g.drawLine(polyXPts[1], polyYPts[1], polyXPts[0], polyYPts[0]); // top

		 g.setColor(DarkColor);
		 g.drawLine(polyXPts[2] - 1, polyYPts[2] + 1, polyXPts[1] - 1, polyYPts[1] - 1);
		 g.drawLine(polyXPts[1] - 1, polyYPts[1] - 1, polyXPts[0] + 1, polyYPts[0] - 1);
	 }
	 break;
	 case ObjectTypes.ROUTER:
	 {
		g.setColor(whitec);
		// Diamond edges 2-3 and 3-0 are the lower-left and upper-left sides; 2-1 and 1-0 are the
		// right sides.
		g.drawLine(polyXPts[2], polyYPts[2] + 1, polyXPts[3] + 1, polyYPts[3]);

		g.drawLine(polyXPts[3] + 1, polyYPts[3], polyXPts[0], polyYPts[0] - 1);

		g.setColor(blackc);
		g.drawLine(polyXPts[2], polyYPts[2], polyXPts[1], polyYPts[1]);
		g.drawLine(polyXPts[1], polyYPts[1], polyXPts[0], polyYPts[0]);

		g.setColor(darkc);
		g.drawLine(polyXPts[2], polyYPts[2] + 1, polyXPts[1] - 1, polyYPts[1]);
		g.drawLine(polyXPts[1] - 1, polyYPts[1], polyXPts[0], polyYPts[0] - 1);

		break;

	 }
	}
   }
  void drawInset(Graphics g, GraphTransform trans, Color statusColor) {

	// Rectangle types use statusbox directly; every other type uses the status polygon.
	switch(genericType) {
     case ObjectTypes.UNKNOWN_GENERIC:
     case ObjectTypes.END_STATION:

         drawInsetRect(g, trans, statusbox, statusColor);
         break;
	 default:
		 drawInsetPoly(g, trans, statusbox, statusColor);
		 break;
	}
 }

  void drawInsetRect(Graphics g, GraphTransform trans,
					 BoundRect rect, Color rcolor) {
       // y2 comes from min.y and y1 from max.y, so w and h come out positive only when the
       // transform flips Y, as this code assumes.
       int x1 = (int)trans.transformX(rect.min.x);
	   int y2 = (int)trans.transformY(rect.min.y);

	   int x2 = (int)trans.transformX(rect.max.x);
	   int y1 = (int)trans.transformY(rect.max.y);

       int w = x2 - x1;
       int h = y2 - y1;

       if (s_logger.isEnabledFor(Level.DEBUG)) {
             s_logger.log(Level.DEBUG, "DrawInsetRect: x: " + rect.min.x + " y: " + rect.min.y + " w: " + w + " h: " + h);
       }
	   g.setColor(rcolor);
	   g.fillRect(x1, y1, w, h);
	if (!selected) {
		Color whitec = new Color(0xffffff);
		g.setColor(LightColor);
		// The right and bottom edges get light and white lines and the left and top get dark ones,
		// a sunken look opposite to drawHighlight.
		g.drawLine(x2-1, y1, x2-1, y2);
		g.drawLine(x2, y2-1, x1, y2-1);
		g.setColor(whitec);
		g.drawLine(x2, y1, x2, y2);
		g.drawLine(x2, y2, x1, y2);
		g.setColor(DarkColor);
		g.drawLine(x1, y2, x1, y1);
		g.drawLine(x1, y1, x2, y1);
		}
    }

	void drawInsetPoly(Graphics g, GraphTransform trans,
		BoundRect rect,
		Color rcolor) {

	   // The inset points are written into the shared polyXPts/polyYPts arrays, so those arrays
	   // hold the inset shape after this call.
	   trans.transform(fstatusPolyXPts, fstatusPolyYPts, polyXPts, polyYPts, npolyPts);
	   g.setColor(rcolor);
	   g.fillPolygon(polyXPts, polyYPts, npolyPts);

	if (!selected) {
		Color whitec = new Color(0xffffff);
		Color blackc = new Color(0);
		Color darkc = DarkColor;
			// Only the diamond inset gets bevel lines; other polygon shapes are filled without an
			// outline.
			switch(genericType) {
			 case ObjectTypes.ROUTER:
				{
					g.setColor(blackc);
					g.drawLine(polyXPts[2], polyYPts[2], polyXPts[3], polyYPts[3]);
					g.drawLine(polyXPts[3], polyYPts[3], polyXPts[0], polyYPts[0]);

					g.setColor(darkc);
					g.drawLine(polyXPts[2], polyYPts[2] + 1, polyXPts[3] + 1, polyYPts[3]);
					g.drawLine(polyXPts[3] + 1, polyYPts[3], polyXPts[0], polyYPts[0] - 1);

					g.setColor(whitec);
					g.drawLine(polyXPts[2], polyYPts[2], polyXPts[1], polyYPts[1]);
					g.drawLine(polyXPts[1], polyYPts[1], polyXPts[0], polyYPts[0]);

					g.setColor(LightColor);
					g.drawLine(polyXPts[2], polyYPts[2] + 1, polyXPts[1] - 1, polyYPts[1]);
					g.drawLine(polyXPts[1] - 1, polyYPts[1], polyXPts[0], polyYPts[0] - 1);
				}
					break;
			 default:
					break;
			}
		}
    }

   public void erase(Graphics g, GraphTransform trans) {
	   int x1, y2;
	   int x2, y1;
	   int w, h;

	   // A selected node is erased with 50 model units of extra space on each side around
	   // boundRect.
	   if (selected) {
		   x1 = (int)trans.transformX(boundRect.min.x - 50.0f);
		   y2 = (int)trans.transformY(boundRect.min.y - 50.0f);
		   x2 = (int)trans.transformX(boundRect.max.x + 50.0f);
		   y1 = (int)trans.transformY(boundRect.max.y + 50.0f);
		   // The +1 includes the far edge pixel, since drawn lines cover both end coordinates.
		   w = x2-x1+1;
		   h = y2-y1+1;
	   }
	   else {
		    x1 = (int)trans.transformX(boundRect.min.x);
			y2 = (int)trans.transformY(boundRect.min.y);
			x2 = (int)trans.transformX(boundRect.max.x);
			y1 = (int)trans.transformY(boundRect.max.y);

			w = x2-x1+1;
		    h = y2-y1+1;

		  }
	   // Fills with whatever colour the caller has set on g.
	   g.fillRect(x1, y1, w, h);

       // erase label
       eraseLabel(g, trans);

	   int num = getNumLinks();
	   for (int i=0; i<num; i++) {
		GConnLink clink = getLink(i);
		try {
		// Each attached link is erased too; placement failures are ignored so the rest are still
		// erased.
		clink.erase(g,trans);
		} catch (GPlacementException egpe) {
		}
       }
    }

	  public void draw(Graphics g, GraphTransform trans) {
		// Outline only, using the screen scratch arrays; paint's XOR path uses this.
		trans.transform(fpolyXPts, fpolyYPts, polyXPts, polyYPts, npolyPts);
        g.drawPolygon(polyXPts, polyYPts, npolyPts);
     }

	  public GNetObject copy() {
	   return new GBTCloud(this);
	}

   public void postreceive() {
	super.postreceive();
	if (placed) {
	   // The saved rect is restored at the end; the recalculated one only supplies the offset.
	   BoundRect oldb = new BoundRect(boundRect);
	   calcBoundRect();
	   float dx = oldb.min.x - boundRect.min.x;
	   float dy = oldb.min.y - boundRect.min.y;
	   // localtrans is replaced by a plain translation equal to the offset between the saved and
	   // recomputed min corners, dropping its earlier contents.
	   localtrans = new GraphTransform(1,0,0,1,dx,dy);
	   localtrans.transform(fpolyXPts,fpolyYPts,fpolyXPts,fpolyYPts,npolyPts);

	   if (fstatusPolyXPts != null) {
		   localtrans.transform(fstatusPolyXPts,fstatusPolyYPts,fstatusPolyXPts,fstatusPolyYPts,npolyPts);
	   }
	   // statusbox was recomputed near the origin by calcBoundRect and is shifted back by the same
	   // offset.
	   localtrans.transform(statusbox,statusbox);
	   boundRect = oldb;
	}
   }

  public void clipLine(Point2D pt1, Point2D pt2) {
	if (m_drawPoly)
		clipLineForPoly(pt1, pt2);
 }

  public void clipLineForPoly(Point2D pt1, Point2D pt2) {
	float m, b, mp, bp;
	float x, y, x1, y1, x2, y2;
	int i;
	BoundRect lrect;
	Point2D ptIn, ptOut;

	// Clipping applies only to a segment that crosses the boundary; the inside test comes from
	// isIn.
	if (isIn(pt1) && isIn(pt2)) {
		return; // Both points inside, no clip needed
	    }
	if (!isIn(pt1) && !isIn(pt2)) {
		return; // Both points outside, no clip needed
		}

	if (isIn(pt1)) {
		ptIn = pt1;
		ptOut = pt2;
	} else {
		ptIn = pt2;
		ptOut = pt1;
		}
    // Float division by zero gives infinity, not an exception, for a vertical segment; that case
    // takes the first branch below, which does not use m.
    m = (ptOut.y - ptIn.y) / (ptOut.x - ptIn.x);
	b = ptOut.y - m * ptOut.x;

	lrect = new BoundRect();
	i = 0;
	// Edges are walked in vertex order, with the last edge wrapping back to vertex 0; the first
	// valid crossing ends the search.
	while (i < npolyPts) {
		x1 = fpolyXPts[i];
		y1 = fpolyYPts[i];
		i++;
		if (i == npolyPts) {
		 	x2 = fpolyXPts[0];
			y2 = fpolyYPts[0];
		} else {
		    x2 = fpolyXPts[i];
		    y2 = fpolyYPts[i];
		}
	// Edge    is x1,y1 - x2,y2
	// Segment is ptIn - ptOut
	// Equations for segment are y = mx +b
	// Equations for edge    are y = mpx+b'
	if (ptOut.x == ptIn.x) { // line is vertical
		// Vertical segment and vertical edge are parallel, so this edge is skipped.
		if (x2 == x1) { // polygon edge is vertical
			// No intersection
			continue;
		} else { // polygon edge has slope
			if (y2 == y1) {
				mp = 0;
			}
			else {
				mp = (y2-y1) / (x2-x1);
				}
			bp = y2 - mp * x2;
			x = ptIn.x; // vertical line
			y = mp * x + bp;
			}
	} else if (x2 == x1) { // polygon line is vertical, no slope
		x = x1;
		y = m * x + b;
	} else { // polygon edge has slope
		 if (y2 == y1) {
			mp = 0;
		 }
		 else {
			mp = (y2 - y1) / (x2 - x1);
		 }
		 bp = y2 - mp * x2;
		 // Equal slopes mean parallel lines, so there is no single crossing.
		 if (mp == m) {
			continue;
		}
		 x = (b - bp) / (mp - m);
		 y = m * x + b;
	} // end else polygon edge has slope
        // x,y gives instersection point

		// is intersection within Line (ptIn - ptOut)
		lrect.set(ptIn.x, ptIn.y, ptOut.x, ptOut.y);
		if (!lrect.contains(x, y))
			continue;

		// Is intersection within polygon line
		lrect.set(x1, y1, x2, y2);
		if (!lrect.contains(x, y))
			continue;

		// The inside endpoint object is changed in place; continuing the example, it becomes
		// (50,0).
		ptIn.x = x;
		ptIn.y = y;
		break; // Break out of loop
	    }
        }

	   protected void calcBoundRect() {
			if (m_nodeGIF != null) {
	            // Example: a 32 by 32 icon gives a GIF rect from 0 to 250; padding makes it -25 to
	            // 275, which is wider than INNER_WIDTH, so statusbox becomes that rect and
	            // boundRect grows to -50 to 300.
	            BoundRect mfb = getGIFBoundRect();
	            boundRect.min.x = mfb.min.x-BASIC_MARGIN;
	            boundRect.min.y = mfb.min.y-BASIC_MARGIN;
	            boundRect.max.x = mfb.max.x+BASIC_MARGIN;
	            boundRect.max.y = mfb.max.y+BASIC_MARGIN;


				// Make sure bound rect is never less than INNER_WIDTH
				// If necessary, add equal padding to both sides of the image
				if (boundRect.width() < INNER_WIDTH) {
					// Widening keeps the centre: the rect becomes INNER_WIDTH wide, half on each
					// side of the old centre.
					float dx = INNER_WIDTH/2;
					float centerx = boundRect.min.x + (boundRect.width() / 2);

					boundRect.min.x = centerx-dx;
					boundRect.max.x = centerx+dx;
				}

				statusbox = new BoundRect(boundRect);

				boundRect.min.x -= BASIC_MARGIN;
				boundRect.min.y -= BASIC_MARGIN;
				boundRect.max.x += BASIC_MARGIN;
				boundRect.max.y += BASIC_MARGIN;

				switch(genericType) {
					/*
					 * Arrow requires additional space to be reserved
					 */
					case ObjectTypes.ROUTER: {
						// Continuing the example, a router's boundRect grows further, to -125 to
						// 375.
						boundRect.min.y -= 75.0f;
						boundRect.max.y += 75.0f;
						boundRect.min.x -= 75.0f;
						boundRect.max.x += 75.0f;
						break;
					}
					/*
					 * Bottle and Blob require additional space on the
					 * sides to be reserved.  Tabs are BASIC_MARGIN wide
					 */
					case ObjectTypes.SWITCHED_ROUTER:
					case ObjectTypes.SWITCH:
					case ObjectTypes.WIRELESS: {
						boundRect.min.y -= BASIC_MARGIN;
						boundRect.max.y += BASIC_MARGIN;
						boundRect.min.x -= BASIC_MARGIN;
						boundRect.max.x += BASIC_MARGIN;
						break;
					}

					// Hub gets extra space only on the left and right.
					case ObjectTypes.HUB: {
						boundRect.min.x -= BASIC_MARGIN;
						boundRect.max.x += BASIC_MARGIN;
						break;
					}

					/*
					 * This is the default case
					 */
					default: {
					}
				}

			}
	   }

	   public int deriveStatus() {
		int stat = 0;
		// The derived status is the highest interface status value, starting from 0, so a node
		// with no interfaces derives 0.
		for (int i=0; i<ifVec.size(); i++) {
			GConnInterface iface = (GConnInterface)ifVec.elementAt(i);
			int ifstat = iface.getCurrentStatusValue();

			// Derived status is set to highest status color over all interfaces.
			if (ifstat > stat) {
			  stat = ifstat;
			}
		}
		setDerivedStatus(stat);
		// Returns the current status value, not necessarily the derived value just set.
		return getCurrentStatusValue();
	}

	public Color statusToColor(int status) {
		Color retColor = null;

		// Status 6 uses the unmonitored-node colour; every other value goes through
		// Status.statusToColor.
		if (status == 6) {
			retColor = Status.COLOR_UNMONITORED_NODE;
		} else {
			retColor = Status.statusToColor(status);
		}

		return retColor;
	}

   public String toString() {
    return (new String("GDevice: "+name+" with "+
		       getNumNodes()+" connections"));
   }

/**
 * Loads the gif for the given type, caching it per type and falling back
 * to the type 0 gif.  The m_selNodeGIF is a gif mask filtered in
 * blue.
 */

protected void initNodeGIF(int type) {
	Integer typeObj = new Integer(type);
    // The cache is keyed by the requested type, so a type-0 fallback is stored under the requested
    // type too and later lookups skip the retry.
    m_nodeGIF = (Image)s_nodeGIFList.get(typeObj);

	if (m_nodeGIF == null) {
		m_nodeGIF = getGIF(type);

		if (m_nodeGIF == null) {
			m_nodeGIF = getGIF(0);
		}
	}

	if(m_nodeGIF != null) {
		s_nodeGIFList.put(typeObj, m_nodeGIF);
	}

	// The blue-masked copy is rebuilt on every call, even when the icon came from the cache.
	m_selNodeGIF = ColorMaskFilter.createMaskedImage(m_nodeGIF, Color.blue);
}

 	/** 
	 * Get the GIF associated with a given type. 
	 */
  
	protected Image getGIF(int type) {

		Image retImage = null;
		// The image path is "icons/" plus the file name from ObjectTypes; if there is no name, no
		// load is tried and null is returned.
		String imageName = ObjectTypes.getGIFFileName(type);

		if (imageName != null) {
			String imgStr = "icons/" + imageName;
			retImage = GNode.getImage(imgStr);
		}
		
		if ( retImage == null && s_logger.isEnabledFor(Level.DEBUG) ) {
			s_logger.log(Level.DEBUG, "Unable to load gif for : " + imageName);
		}
		
		return retImage;
	}

   	/**
	 * Uses gif to create a boundRect.. The bounding rect is
	 * calculated in a manner which treats the geometry, rather
	 * than the gif, as the truth.  Therefore the icon may be
	 * scaled to within the bounding rectangle.
	 * @return The GIFBoundRect value
	 */

	protected BoundRect getGIFBoundRect() {
		// AWT returns -1 here while the size is still unknown.
		int w = m_nodeGIF.getWidth(this);
		int h = m_nodeGIF.getHeight(this);

		// The rect starts at the origin and adds 218 to each dimension; placement later moves it
		// through the transforms.
		return new BoundRect( 0, 0, w + 218, h + 218);
	}

    /**
	 * Draws gif image that represents the device.
	 */
	protected void drawGIF(Graphics g, GraphTransform trans) {
	   // The icon fills statusbox shrunk by BASIC_MARGIN; in the calcBoundRect example that is 0
	   // to 250, exactly the GIF rect.
	   int x1 = (int)trans.transformX(statusbox.min.x + BASIC_MARGIN);
	   int y2 = (int)trans.transformY(statusbox.min.y + BASIC_MARGIN);
	   int x2 = (int)trans.transformX(statusbox.max.x - BASIC_MARGIN);
	   int y1 = (int)trans.transformY(statusbox.max.y - BASIC_MARGIN);
	   int w = x2 - x1;
	   int h = y2 - y1;
		Image outputImg = selected ? m_selNodeGIF : m_nodeGIF;
		// On the first draw only, the selection image is also drawn at the same spot before the
		// chosen image is drawn over it.
		if (m_bFirstDraw) {
			g.drawImage(m_selNodeGIF, x1, y1, w, h, this);
			m_bFirstDraw = false;
		}
		g.drawImage(outputImg, x1, y1, w, h, this);
    }

	protected void printGIF(Graphics g, GraphTransform trans, Color backGround) {
	   int x1 = (int)trans.transformX(statusbox.min.x + BASIC_MARGIN);
	   int y2 = (int)trans.transformY(statusbox.min.y + BASIC_MARGIN);
	   int x2 = (int)trans.transformX(statusbox.max.x - BASIC_MARGIN);
	   int y1 = (int)trans.transformY(statusbox.max.y - BASIC_MARGIN);
	   int w = x2 - x1;
	   int h = y2 - y1;
		Image outputImg = selected ? m_selNodeGIF : m_nodeGIF;
		if (m_bFirstDraw) {
			g.drawImage(m_selNodeGIF, x1, y1, w, h, this);
			m_bFirstDraw = false;
		}
		g.drawImage(outputImg, x1, y1, w, h, backGround, this);
    }		

	public boolean imageUpdate(Image img, int infoFlags, int x, int y, int width, int height) {
        // Returning true tells AWT to keep sending image updates to this observer.
        return true;
	}

    /**
     * readObject
     * Called by the JVM to allow this class to customize the deserialization of class members
     *
     * @param in java.io.ObjectInputStream
     * @exception java.io.IOException
     * @exception java.lang.ClassNotFoundException
     */
    private synchronized void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // The images are transient, so they are reloaded from the restored specific type.
        initNodeGIF(specificType);
    }

    protected String determineMainIfDescription() {

        String retString = "?";

        // Step 1
        //
        // Iterate through the links attached to this cloud and watch for a Various condition
        //
        int dominantIfType = -1;
        boolean variousFound = false;
        for(int i=0; i<getNumLinks(); i++) {
            GConnLink currLink = getLink(i);
            // The first link's media type becomes the reference; any later link with another type
            // ends the scan.
            int currIfType = currLink.getMediaType();

            if (dominantIfType == -1) {
                dominantIfType = currIfType;
            }
            else {
                if (currIfType != dominantIfType) {
                    variousFound = true;
                    break;
                }
            }
        }

        // Step 2
        //
        // Build the description string
        //
        if (variousFound == true) {
            retString = "Various";
        }
        else {
            // No connections means unknown
            if (dominantIfType == -1) {
                // With no links the type becomes 6, the same value that maps to "?" below.
                dominantIfType = 6;
            }

            if (dominantIfType == 6) {
                retString = "?";
            }
            else {

                // get a name for the media type
                retString = ObjectTypes.getMediaTypeDescription(dominantIfType);
            }
        }

        return retString;
    }

    public void setWirelessClientCount(int wirelessClientCount) {
        m_wirelessClientCount = wirelessClientCount;
    }

    public boolean isWirelessClientsCloud() {
        return m_wirelessClientsCloud;
    }

	public void setFamilyName(String familyName) {
		m_familyName = familyName;
		// Clearing the title makes paint rebuild it from the new family name on the next draw.
		m_cloudTitle = null;
	}

	public String getFamilyName() {
		return m_familyName;
	}
}
