package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.GrayFilter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class implements the graphical representation of a BT object.
 */


public class GBTUnit extends GDevice implements ImageObserver {

  private static Logger s_logger = 
  Logger.getLogger(GBTUnit.class.getName());
  
  //	Margin around the shape.
  public static final float BASIC_MARGIN = 25f;

  // Minimum width of graphic shape.
  public static final float INNER_WIDTH = 200f;

  // Additional margin around shape for various device/status decorations.
  public static final float EXTRA_MARGIN = 12.5f;
  
  // These are non-serialized members that are reloaded when the object
  // is deserialized
  transient Image m_nodeGIF = null;
  transient Image m_grayNodeGIF = null; // dimmed nodes are drawn with this image
  transient Image m_selNodeGIF = null;  // selected nodes are drawn with this blue masked image
  transient boolean m_bFirstDraw = true;	
  
  BoundRect statusbox; // Rectangle based on polygon shapes.
  int[] polyXPts, polyYPts; // Used to hold actual point coordinates.
  float[] fpolyXPts, fpolyYPts; // Point coords of shape.
  int npolyPts; // #End-points of shape.
  float[] fstatusPolyXPts = null; // Point coords of status shape.
  float[] fstatusPolyYPts = null; // Point coords of status shape.
  String m_imageFileName = null; 
  String m_imageTitle  = null;
  int m_imageTitlePosition = 0;
  
  // Below this scale the label of generic type 5 is not drawn
  protected static final double LARGELABEL_ENDSTATION_THRESHOLD = 0.07;
  /**
   * Map units covered by an icon; REAL_GIF_* are the pixel sizes of the files.
   */
  protected static final int MAP_GIF_WIDTH  = 250;
  protected static final int MAP_GIF_HEIGHT = 250;
  // Real size of the GIF images
  protected static final int REAL_GIF_WIDTH  = 32;
  protected static final int REAL_GIF_HEIGHT = 32;
  
  /**
   * One factory is shared by all units.
   */
  protected static GGIFFileFactory   s_gifFactory = new GGIFFileFactory(); 
  protected static Color            m_stockWhiteColor = new Color(255, 255, 255);
  protected static Color            m_stockBlackColor = new Color(0, 0, 0);


  protected boolean m_bDrawLabel = true;
  
  public GBTUnit(GBTUnit unit) {
    super(unit);
    m_imageFileName = unit.m_imageFileName;
    // The icon reference is taken first so that setGenericType can build the polygons when an
    // image file is set.
    m_nodeGIF =  unit.m_nodeGIF;
    // setSpecificType runs before setGenericType so that, when no image file is set, initNodeGIF
    // has loaded an icon and setGenericType can build the polygons.
    setSpecificType(unit.specificType);
    setGenericType(unit.genericType);
    setRouting(unit.isRouting);
    localtrans.setToTransform(unit.localtrans);
    drawtrans.setToTransform(unit.drawtrans);
    m_bDrawLabel = unit.m_bDrawLabel;
    // The images are shared by reference between the copies, not duplicated.
    m_grayNodeGIF =  unit.m_grayNodeGIF;
    m_selNodeGIF =  unit.m_selNodeGIF;
    // Called after setSpecificType so the image details can override the images set by initNodeGIF
    setImageDetails(unit.m_imageFileName,  unit.m_imageTitle, unit.m_imageTitlePosition);
  }

  public GBTUnit(String name) {
    this.name = name;
  }
  
  public GNetObject copy() {
    return new GBTUnit(this);
  }

  public void setDrawLabel(boolean bDrawLabel) {
    m_bDrawLabel = bDrawLabel;
  }

  public void setGenericType(int type) {
    genericType = type;
    
    //  Need to force the bound rectangle to be reassigned, as the
    // shape has changed.
    calcBoundRect();
    
    if (m_nodeGIF != null) {

      switch (genericType) {
        case ObjectTypes.UNKNOWN_GENERIC:
        case ObjectTypes.END_STATION:
          // Rectangle
          npolyPts = 4;
          break;
        case ObjectTypes.ROUTER:
          // Diamond
          npolyPts = 4;
          break;
        case ObjectTypes.SWITCHED_ROUTER:
          // Stag shape
          npolyPts = 10;
          break;
        case ObjectTypes.SWITCH:
        case ObjectTypes.HUB:
        case ObjectTypes.GENERIC_SNMP:
        case ObjectTypes.WIRELESS:
          // Pointy Octagon
          npolyPts = 8;
          break;
          
        case ObjectTypes.NETWORK_SUPERVISOR:
          // Inverted Triangle
          npolyPts = 3;
          break;         
          
        // For an unlisted type npolyPts keeps its previous value, and the arrays below are
        // reallocated at that size and left all zero.
        default:
      }

      // Arrays are allocated only when an icon is loaded; without one they keep their previous
      // contents, which is null for a new unit.
      polyXPts = new int[npolyPts];
      polyYPts = new int[npolyPts];
      fpolyXPts = new float[npolyPts];
      fpolyYPts = new float[npolyPts];
      BoundRect innerRect = new BoundRect(statusbox);
      float w, h;

      switch (genericType) {
        case ObjectTypes.ROUTER:
          w = boundRect.width();
          h = boundRect.height();
          fpolyXPts[0] = boundRect.min.x + w / 2;
          fpolyYPts[0] = boundRect.min.y;
          fpolyXPts[1] = boundRect.max.x;
          fpolyYPts[1] = boundRect.min.y + h / 2;
          fpolyXPts[2] = boundRect.min.x + w / 2;
          fpolyYPts[2] = boundRect.max.y;
          fpolyXPts[3] = boundRect.min.x;
          fpolyYPts[3] = boundRect.min.y + h / 2;

          // Each diamond vertex is moved BASIC_MARGIN (25) toward the centre along its own axis.
          fstatusPolyXPts = new float[npolyPts];
          fstatusPolyYPts = new float[npolyPts];
          fstatusPolyXPts[0] = fpolyXPts[0];
          fstatusPolyYPts[0] = fpolyYPts[0] + BASIC_MARGIN;
          fstatusPolyXPts[1] = fpolyXPts[1] - BASIC_MARGIN;
          fstatusPolyYPts[1] = fpolyYPts[1];
          fstatusPolyXPts[2] = fpolyXPts[2];
          fstatusPolyYPts[2] = fpolyYPts[2] - BASIC_MARGIN;
          fstatusPolyXPts[3] = fpolyXPts[3] + BASIC_MARGIN;
          fstatusPolyYPts[3] = fpolyYPts[3];
          break;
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

        case ObjectTypes.SWITCHED_ROUTER:
          fpolyXPts[0] = innerRect.min.x;
          fpolyYPts[0] = innerRect.min.y - BASIC_MARGIN;
          fpolyXPts[1] = boundRect.min.x + boundRect.width() / 2;
          fpolyYPts[1] = boundRect.min.y;
          fpolyXPts[2] = innerRect.max.x;
          fpolyYPts[2] = innerRect.min.y - BASIC_MARGIN;
          fpolyXPts[3] = boundRect.max.x;
          fpolyYPts[3] = innerRect.min.y;
          fpolyXPts[4] = boundRect.max.x;
          fpolyYPts[4] = innerRect.max.y;
          fpolyXPts[5] = innerRect.max.x;
          fpolyYPts[5] = innerRect.max.y + BASIC_MARGIN;
          fpolyXPts[6] = boundRect.min.x + boundRect.width() / 2;
          fpolyYPts[6] = boundRect.max.y;
          fpolyXPts[7] = innerRect.min.x;
          fpolyYPts[7] = innerRect.max.y + BASIC_MARGIN;
          fpolyXPts[8] = boundRect.min.x;
          fpolyYPts[8] = innerRect.max.y;
          fpolyXPts[9] = boundRect.min.x;
          fpolyYPts[9] = innerRect.min.y;
          break;

        case ObjectTypes.SWITCH:
        case ObjectTypes.HUB:
        case ObjectTypes.GENERIC_SNMP:
        case ObjectTypes.WIRELESS:
          fstatusPolyXPts = new float[npolyPts];
          fstatusPolyYPts = new float[npolyPts];

          // Create the pointy octagon shape.
          createOctagon(boundRect, fpolyXPts, fpolyYPts);

          //  Create an 8 sided shape for the status bar color.
          BoundRect statusBounds = new BoundRect(boundRect);

          // Insetting 25 on every side keeps the status octagon parallel to the outer one, with a
          // 25-unit band between them.
          statusBounds.min.x += BASIC_MARGIN;
          statusBounds.max.x -= BASIC_MARGIN;
          statusBounds.max.y -= BASIC_MARGIN;
          statusBounds.min.y += BASIC_MARGIN;

          createOctagon(statusBounds, fstatusPolyXPts, fstatusPolyYPts);
          break;

        case ObjectTypes.NETWORK_SUPERVISOR:
          w = boundRect.width();
          h = boundRect.height();
          fpolyXPts[0] = boundRect.min.x + w / 2;
          fpolyYPts[0] = boundRect.max.y;
          fpolyXPts[1] = boundRect.max.x;
          fpolyYPts[1] = boundRect.min.y;
          fpolyXPts[2] = boundRect.min.x;
          fpolyYPts[2] = boundRect.min.y;
          fstatusPolyXPts = new float[npolyPts];
          fstatusPolyYPts = new float[npolyPts];
          fstatusPolyXPts[0] = fpolyXPts[0];
          // The apex moves 50 toward the base; the base corners move 50 inward and 25 toward the
          // apex.
          fstatusPolyYPts[0] = fpolyYPts[0] - BASIC_MARGIN * 2;
          fstatusPolyXPts[1] = fpolyXPts[1] - BASIC_MARGIN * 2;
          fstatusPolyYPts[1] = fpolyYPts[1] + BASIC_MARGIN;
          fstatusPolyXPts[2] = fpolyXPts[2] + BASIC_MARGIN * 2;
          fstatusPolyYPts[2] = fpolyYPts[2] + BASIC_MARGIN;
          break;

        default:
      }
    }

  }

  public void setSpecificType(int type) {
    specificType = type;
    // If an image file has been given, the icon comes from it
    // rather than from the specific type
    if( m_imageFileName == null)
    {
      initNodeGIF(type);
      if (m_nodeGIF != null) {
        boundRect = getBoundRect();  
      }
    }
  }

  public void setImageDetails(String iconFileName, String iconText, int iconTextPosition)
  {
    m_imageFileName = iconFileName;
    m_imageTitle = iconText;
    // Only positions 0, 1 and 2 are accepted; any other value leaves the previous position in
    // place.
    if( iconTextPosition == 0)
      m_imageTitlePosition = 0;
    else
    if( iconTextPosition == 1)
      m_imageTitlePosition = 1;      
    else
    if( iconTextPosition == 2)
      m_imageTitlePosition = 2;      

    
    initNodeGIF(m_imageFileName, m_imageTitle, m_imageTitlePosition);
    if (m_nodeGIF != null) {
      boundRect = getBoundRect();  
    }
    
  }

  public void placeCenter(float x, float y) {
    float cx_before = boundRect.getCenterX();
    float cy_before = boundRect.getCenterY();

    super.placeCenter(x, y);

    float cx_after = boundRect.getCenterX();
    float cy_after = boundRect.getCenterY();

    float dx = cx_after - cx_before;
    float dy = cy_after - cy_before;

    // super.placeCenter moves only boundRect, so the same delta is applied to the local transform,
    // both polygons and statusbox.
    localtrans.translate(dx, dy);
    for (int i = 0; i < npolyPts; i++) {
      fpolyXPts[i] += dx;
      fpolyYPts[i] += dy;
      // The status arrays, when present, are assumed to hold npolyPts points like the outer
      // polygon.
      if (fstatusPolyXPts != null) {
        fstatusPolyXPts[i] += dx;
        fstatusPolyYPts[i] += dy;
      }
    }
    statusbox.min.x += dx;
    statusbox.min.y += dy;
    statusbox.max.x += dx;
    statusbox.max.y += dy;
  }

  public void applyTransform(GraphTransform trans) {
    super.applyTransform(trans);
    localtrans.concatenate(trans);
    // Points are transformed in place, so applying a transform twice moves them twice.
    trans.transform(fpolyXPts, fpolyYPts, fpolyXPts, fpolyYPts, npolyPts);
    if (fstatusPolyXPts != null) {
      trans.transform(fstatusPolyXPts, fstatusPolyYPts, fstatusPolyXPts, fstatusPolyYPts, npolyPts);
    }
    trans.transform(statusbox, statusbox);
  }

  public void paint(Graphics g, GraphTransform trans) throws GPlacementException {

    drawn = true;
    if (!visible) return;
    // Mode 2 draws the rubber-band outline in XOR, so drawing it again at the same place erases
    // it.
    if (paintMode == 2) {
      g.setXORMode(xorColor);
      g.setColor(getBackground());
      draw(g, trans);
      g.setPaintMode();
      return;
    }

    drawtrans.setToTransform(trans);
    drawtrans.concatenate(localtrans);

    // Need to transform bt points to controller's view in order to be drawn.
    trans.transform(fpolyXPts, fpolyYPts, polyXPts, polyYPts, npolyPts);

       
    float scale = trans.scaleX(1.0f);
    // standardNodeDraw is reached only above 0.06, so its own scale test always passes on this
    // path.
    if (scale > 0.06) {
      standardNodeDraw(g, trans, scale);
    }
    else { // for lower zoom
      lowZoomNodeDraw(g, trans,scale);
    }

    if (m_bDrawLabel) {
      drawLabel(g, trans, scale, 1);
    }
  }

  /**
   * Draws the node with its status inset and icon at normal zoom levels.
   */
  protected void standardNodeDraw(Graphics g, GraphTransform trans, float scale) {
    Color fillc =
      selected
        ? GNetObject.SelectedFillColor
        : GNetObject.FillColor;
    Color lightc = GNetObject.LightColor;
    Color darkc = GNetObject.DarkColor;

    g.setColor(fillc);
    g.fillPolygon(polyXPts, polyYPts, npolyPts);
    if (!selected) {
      drawHighlight(g, trans);
    }

    //Draw status inset
    Color insetColor = isIconToBeDrawnDimmed() ? GNetObject.DimColor : getStatusColor();
    // drawInsetPoly overwrites polyXPts/polyYPts with the status polygon, so the fill and
    // highlight above must come before the inset.
    drawInset(g, trans, insetColor);

    // Only draw gif at certain zoom scale
    if (scale > 0.06 && m_nodeGIF != null) {    	    	    	
      if (g instanceof PrintGraphics) { // If printing
        printGIF(g, trans, insetColor);
      }
      else {
        drawGIF(g, trans);
      }
    }
  }
  /**
    * draw a status indicator at lower zooms
    */
  protected void lowZoomNodeDraw(Graphics g, GraphTransform trans, float scale) {
    Color c = selected ? GNetObject.SelectedFillColor : 
               isIconToBeDrawnDimmed() ? GNetObject.DimColor 
                                                  : getStatusColor() ;
    g.setColor(c);
    g.fillPolygon(polyXPts, polyYPts, npolyPts);
    if (!selected ) {
      Color topColor    = GNetObject.DarkColor;
      Color bottomColor = Color.black;
      if  (isIconToBeDrawnDimmed()) {
        topColor = GNetObject.LightColor;
        bottomColor = GNetObject.DarkColor;
      }
      // At exactly 0.06 only the fill is drawn, without an outline.
      if (scale < 0.06) { // only draw icon outline
        g.setColor(bottomColor);            
        int i = 0;
        for (i = 0; i < npolyPts -1; ++i) {
          // The first half of the edges uses bottomColor and the rest topColor; for a rectangle,
          // edges 0-1 and 1-2 get bottomColor, 2-3 and 3-0 get topColor.
          if (i == npolyPts/2 ) 
            g.setColor(topColor);   
          g.drawLine(polyXPts[i], polyYPts[i],
                      polyXPts[i+1], polyYPts[i+1]);
        }    
          
        // The loop leaves i at npolyPts - 1, so this closes the outline back to vertex 0.
        g.drawLine(polyXPts[i], polyYPts[i],
                      polyXPts[0], polyYPts[0]);
      }   
    }      
  }

  protected void drawLabel(Graphics g, GraphTransform trans, float scale, int position) {
    boolean drawLabel = true;
    
  	// Type 5 labels vanish below scale 0.07; m_labelRect is cleared so it no longer holds the
  	// rectangle of an earlier label.
  	if ((getGenericType() == ObjectTypes.END_STATION) && (scale < LARGELABEL_ENDSTATION_THRESHOLD)) {    	
      drawLabel = false;
      m_labelRect = null;
    }
    if (drawLabel) {
      super.drawLabel(g, trans, scale, position); 
    }
  }

  //	Draw 3D Relief shading around border of polygon.
  void drawHighlight(Graphics g, GraphTransform trans) {
    Color whitec = m_stockWhiteColor;
    Color blackc = m_stockBlackColor;
    Color darkc = GNetObject.DarkColor;
      
    switch (genericType) {
      case ObjectTypes.UNKNOWN_GENERIC:
      case ObjectTypes.END_STATION:
        g.setColor(whitec);
        g.drawLine(polyXPts[3] + 1, polyYPts[3] + 1, polyXPts[0] + 1, polyYPts[0] - 2);
        g.drawLine(polyXPts[3] + 1, polyYPts[3] + 1, polyXPts[2] - 2, polyYPts[2] + 1);
        g.setColor(blackc);
        g.drawLine(polyXPts[2], polyYPts[2], polyXPts[1], polyYPts[1]);
        g.drawLine(polyXPts[1], polyYPts[1], polyXPts[0], polyYPts[0]);
        g.setColor(GNetObject.DarkColor);
        g.drawLine(polyXPts[2] - 1, polyYPts[2] + 1, polyXPts[1] - 1, polyYPts[1] - 1);
        g.drawLine(polyXPts[1] - 1, polyYPts[1] - 1, polyXPts[0] + 1, polyYPts[0] - 1);
        break;
      case ObjectTypes.ROUTER:
        g.setColor(whitec);
        g.drawLine(polyXPts[2], polyYPts[2] + 1, polyXPts[3] + 1, polyYPts[3]);
        g.drawLine(polyXPts[3] + 1, polyYPts[3], polyXPts[0], polyYPts[0] - 1);
        g.setColor(blackc);
        g.drawLine(polyXPts[2], polyYPts[2], polyXPts[1], polyYPts[1]);
        g.drawLine(polyXPts[1], polyYPts[1], polyXPts[0], polyYPts[0]);
        g.setColor(darkc);
        g.drawLine(polyXPts[2], polyYPts[2] + 1, polyXPts[1] - 1, polyYPts[1]);
        g.drawLine(polyXPts[1] - 1, polyYPts[1], polyXPts[0], polyYPts[0] - 1);
        break;
      
      case ObjectTypes.NETWORK_SUPERVISOR:
        g.setColor(whitec);
        g.drawLine(polyXPts[2]+1, polyYPts[2]+1, polyXPts[1]-2, polyYPts[1]+1);
        g.setColor(darkc);
        g.drawLine(polyXPts[2]+1, polyYPts[2]-1, polyXPts[1]-1, polyYPts[1]-1);
        g.drawLine(polyXPts[1]-1, polyYPts[1], polyXPts[0], polyYPts[0]+1);
        g.setColor(blackc);
        g.drawLine(polyXPts[1], polyYPts[1], polyXPts[0], polyYPts[0]);
        g.drawLine(polyXPts[2], polyYPts[2], polyXPts[1], polyYPts[1]);
        break; 
      default:
        break;
    }

  }

  // Draw a status indicator inside the shape. Rectangles get a rectangular
  // inset, other shapes a polygon.
  void drawInset(Graphics g, GraphTransform trans, Color statusColor) {
    switch (genericType) {
      case ObjectTypes.UNKNOWN_GENERIC:
      case ObjectTypes.END_STATION:
        drawInsetRect(g, trans, statusbox, statusColor);
        break;

      default:
        drawInsetPoly(g, trans, statusbox, statusColor);
    }
  }

  void drawInsetRect(Graphics g, GraphTransform trans, BoundRect rect, Color rcolor) {
    // Map max.y gives the smaller screen y, so y1 comes from max.y and h = y2 - y1 is positive
    // under that transform.
    int x1 = (int) trans.transformX(rect.min.x);
    int y2 = (int) trans.transformY(rect.min.y);

    int x2 = (int) trans.transformX(rect.max.x);
    int y1 = (int) trans.transformY(rect.max.y);

    int w = x2 - x1;
    int h = y2 - y1;

    if (s_logger.isEnabledFor(Level.DEBUG)) {
      s_logger.log(Level.DEBUG, new StringBuffer().append("DrawInsetRect: x: ").append(rect.min.x).append(" y: ").append(rect.min.y).append(" w: ").append(w).append(" h: ").append(h).toString());
    }     

    g.setColor(rcolor);
    g.fillRect(x1, y1, w, h);
    if (!selected) {
      Color whitec = m_stockWhiteColor;

      // Relief shading, bottom right.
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

  void drawInsetPoly(Graphics g, GraphTransform trans, BoundRect rect, Color rcolor) {
    // Transform status polygon
    trans.transform(fstatusPolyXPts, fstatusPolyYPts, polyXPts, polyYPts, npolyPts);
    
    g.setColor(rcolor);
    g.fillPolygon(polyXPts, polyYPts, npolyPts);

    if (!selected) {
      Color whitec = m_stockWhiteColor;
      Color blackc = m_stockBlackColor;
      Color darkc = GNetObject.DarkColor;
      int[] innerShadingPolyXPts;
      int[] innerShadingPolyYPts;
      int[] outerShadingPolyXPts;
      int[] outerShadingPolyYPts;

      switch (genericType) {
        case ObjectTypes.SWITCH:
        case ObjectTypes.HUB:
        case ObjectTypes.GENERIC_SNMP:
        case ObjectTypes.WIRELESS:
          // Draw both shadings with a width of 4 on both the inner and outer octagons.
          
          // Draw the black band around the circumference of the status polygon
          shadeOctagon(g, 4, 4, polyXPts, polyYPts, Color.black);

          // Create the first inner shading to go on the black band.
          innerShadingPolyXPts = new int [8];
          innerShadingPolyYPts = new int [8];
          createInnerShadingOctagon(polyXPts, polyYPts, innerShadingPolyXPts, innerShadingPolyYPts);

          // Draw first inner shading
          shadeOctagon (g, 0, 4, innerShadingPolyXPts, innerShadingPolyYPts, Color.white);
          shadeOctagon (g, 4, 4, innerShadingPolyXPts, innerShadingPolyYPts, darkc);

          // Transform the outer polygon
          trans.transform (fpolyXPts, fpolyYPts, polyXPts, polyYPts, npolyPts);

          // Shade the outside of the status polygon.
          shadeOctagon(g, 0, 4, polyXPts, polyYPts, Color.black);

          outerShadingPolyXPts = new int [8];
          outerShadingPolyYPts = new int [8];

          // Create the outside shading octagon.
          createOuterShadingOctagon(polyXPts, polyYPts, outerShadingPolyXPts, outerShadingPolyYPts);

          // Draw the 2nd and 3rd shading.
          shadeOctagon (g, 0, 4, outerShadingPolyXPts, outerShadingPolyYPts, darkc);
          shadeOctagon (g, 4, 4, outerShadingPolyXPts, outerShadingPolyYPts, Color.white);

         
        break;
      case ObjectTypes.ROUTER:
        // Inset fill colours for diamond (from centre outwards)
        g.setColor(blackc);
        g.drawLine(polyXPts[2], polyYPts[2], polyXPts[3], polyYPts[3]);
        g.drawLine(polyXPts[3], polyYPts[3], polyXPts[0], polyYPts[0]);
        g.setColor(darkc);
        g.drawLine(polyXPts[2], polyYPts[2] + 1, polyXPts[3] + 1, polyYPts[3]);
        g.drawLine(polyXPts[3] + 1, polyYPts[3], polyXPts[0], polyYPts[0] - 1);
        g.setColor(whitec);
        g.drawLine(polyXPts[2], polyYPts[2], polyXPts[1], polyYPts[1]);
        g.drawLine(polyXPts[1], polyYPts[1], polyXPts[0], polyYPts[0]);
        g.setColor(GNetObject.LightColor);
        g.drawLine(polyXPts[2], polyYPts[2] + 1, polyXPts[1] - 1, polyYPts[1]);
        g.drawLine(polyXPts[1] - 1, polyYPts[1], polyXPts[0], polyYPts[0] - 1);
        break;

      case ObjectTypes.NETWORK_SUPERVISOR:
        // Inverted triangle
        g.setColor(blackc);
        g.drawLine(polyXPts[2], polyYPts[2], polyXPts[0], polyYPts[0]);
        g.setColor(darkc);
        g.drawLine(polyXPts[2] + 1, polyYPts[2], polyXPts[0], polyYPts[0] + 1);
        g.setColor(whitec);
        g.drawLine(polyXPts[1], polyYPts[1] - 1, polyXPts[0], polyYPts[0]);
        g.drawLine(polyXPts[2], polyYPts[2], polyXPts[1], polyYPts[1]);
        g.setColor(GNetObject.LightColor);
        g.drawLine(polyXPts[2] + 1, polyYPts[2] - 1, polyXPts[1] - 1, polyYPts[1] - 1);
        g.drawLine(polyXPts[1] - 1, polyYPts[1] - 2, polyXPts[0], polyYPts[0] + 1);
        break;

      default:
        break;
      }
    }
  }

  public boolean shouldPropogate() {
    // Routing units do not propagate.
    return ! isRouting;
  }

  // Erase unit from controller's view.
  public void erase(Graphics g, GraphTransform trans) throws GPlacementException {
    if (!visible) return;
    int x1, y2, x2, y1, w, h;

    // Add extra margin, if selected.
    if (selected) {
      // A selected unit is erased with 50 extra map units on every side.
      x1 = (int) trans.transformX(boundRect.min.x - (2 * BASIC_MARGIN));
      y2 = (int) trans.transformY(boundRect.min.y - (2 * BASIC_MARGIN));
      x2 = (int) trans.transformX(boundRect.max.x + (2 * BASIC_MARGIN));
      y1 = (int) trans.transformY(boundRect.max.y + (2 * BASIC_MARGIN));
      // The +1 covers the last row and column, which fillRect's width and height exclude.
      w = x2 - x1 + 1;
      h = y2 - y1 + 1;
    }
    else {
      x1 = (int) trans.transformX(boundRect.min.x);
      y2 = (int) trans.transformY(boundRect.min.y);
      x2 = (int) trans.transformX(boundRect.max.x);
      y1 = (int) trans.transformY(boundRect.max.y);
      w = x2 - x1 + 1;
      h = y2 - y1 + 1;
    }

    // Uses whatever colour the caller set on g.
    g.fillRect(x1, y1, w, h);
    eraseLabel(g, trans);
  }

  // Draw rubber band view.
  public void draw(Graphics g, GraphTransform trans) {
    if (!visible) return;

    trans.transform(fpolyXPts, fpolyYPts, polyXPts, polyYPts, npolyPts);
    g.drawPolygon(polyXPts, polyYPts, npolyPts);
  }

  public void postreceive() {
    super.postreceive();
    // Recalculate the bounds and move the poly and status
    // polygons as well as the statusbox by the change in location,
    // keeping the old bound rect.
    if (placed) {
      // calcBoundRect resets the rectangle to the GIF origin; dx, dy is the way back to the
      // received position, applied to the polygons and statusbox before boundRect is restored.
      BoundRect oldb = new BoundRect(boundRect);
      calcBoundRect();
      float dx = oldb.min.x - boundRect.min.x;
      float dy = oldb.min.y - boundRect.min.y;

      // This replaces localtrans with a plain translation, dropping any transform concatenated
      // before.
      localtrans = new GraphTransform(1, 0, 0, 1, dx, dy);
      localtrans.transform(fpolyXPts, fpolyYPts, fpolyXPts, fpolyYPts, npolyPts);
      if (fstatusPolyXPts != null) {
        localtrans.transform(
          fstatusPolyXPts,
          fstatusPolyYPts,
          fstatusPolyXPts,
          fstatusPolyYPts,
          npolyPts);
      }
      localtrans.transform(statusbox, statusbox);
      boundRect = oldb;
    }
  }

  // Clip line from pt1 to pt2 by shape.
  // The endpoint inside the shape is moved to where the line crosses an edge.
  // For each edge of the shape, work out the slope and y-intercept,
  // get the point where the line and the edge intersect,
  // and check that it lies both on the line and on the edge.
  public void clipLine(Point2D pt1, Point2D pt2) {
    // Only a line with exactly one end inside the outer polygon is clipped; ptIn is moved in
    // place, so the caller's point object changes.
    if (isIn(pt1) && isIn(pt2)) return;
    if ((!isIn(pt1)) && (!isIn(pt2))) return;

    Point2D ptIn, ptOut;
    if (isIn(pt1)) {
      ptIn = pt1;
      ptOut = pt2;
    }
    else {
      ptIn = pt2;
      ptOut = pt1;
    }

    // Float division by zero gives infinity rather than an exception, so m is only meaningful when
    // the line is not vertical; the vertical case below uses neither m nor b.
    float m = (ptOut.y - ptIn.y) / (ptOut.x - ptIn.x);
    float b = ptOut.y - m * ptOut.x;
    BoundRect lrect = new BoundRect();
    // i is advanced inside the body, so every continue below still moves on to the next edge, and
    // the last edge wraps back to vertex 0.
    for (int i = 0; i < npolyPts; ) {

      // Get the endpoint coordinate positions for edge clipper.
      float x1 = fpolyXPts[i];
      float y1 = fpolyYPts[i];

      float x2, y2;
      if (++i == npolyPts) {
        x2 = fpolyXPts[0];
        y2 = fpolyYPts[0];
      }
      else {
        x2 = fpolyXPts[i];
        y2 = fpolyYPts[i];
      }

      float mp, bp;
      float x, y;

      if (ptOut.x == ptIn.x) {
        if (x2 == x1) {
          continue; // Parallel vertical edge.
        }

        // Find mp, bp for this edge.
        if (y2 == y1) {
          mp = 0;
        }
        else {
          mp = (y2 - y1) / (x2 - x1);
        }
        bp = y2 - mp * x2;
        x = ptIn.x;
        y = mp * x + bp;
      }
      else {
        if (x2 == x1) {
          x = x1;
          y = m * x + b;
        }
        else {
          // Find mp, bp for this edge.
          if (y2 == y1) {
            mp = 0;
          }
          else {
            mp = (y2 - y1) / (x2 - x1);
          }
          bp = y2 - mp * x2;

          // Find intersection point.
          if (mp == m) {
            continue; // Parallel edge.

          }
          else {
            x = (b - bp) / (mp - m);
            y = m * x + b;
          }
        }
      }

      // If intersect point is not within line bounds, ignore.
      lrect.set(ptIn.x, ptIn.y, ptOut.x, ptOut.y);
      if (!lrect.contains(x, y)) continue;

      // Check the intersect point lies on this edge.
      lrect.set(x1, y1, x2, y2);

      // The crossing must lie within both the line's and the edge's bounding rectangle; the first
      // edge that passes wins.
      if (lrect.contains(x, y)) {
        // Got Intersect point. Assume only 1.
        ptIn.x = x;
        ptIn.y = y;
        break;
      }
    }
  }

  /**
   * The rectangle is rebuilt around the GIF origin each time, discarding any placement;
   * postreceive relies on this to measure the offset.
   */
  protected void calcBoundRect() {
    if (m_nodeGIF != null) {
      BoundRect mfb = getGIFBoundRect();
      // Worked numbers: the GIF rect 0..250 becomes -25..275 (width 300), so the INNER_WIDTH
      // widening only applies if the GIF size drops below 150.
      boundRect.min.x = mfb.min.x - BASIC_MARGIN;
      boundRect.min.y = mfb.min.y - BASIC_MARGIN;
      boundRect.max.x = mfb.max.x + BASIC_MARGIN;
      boundRect.max.y = mfb.max.y + BASIC_MARGIN;
  
      // Widen bound rect to at least INNER_WIDTH so all nodes have equal widths
      if (boundRect.width() < INNER_WIDTH) {
  
        float dx = INNER_WIDTH/2f;
        float centerx = boundRect.min.x + boundRect.width() / 2f;
  
        boundRect.min.x = centerx - dx;
        boundRect.max.x = centerx + dx;
      }
  
      // statusbox is -25..275; boundRect then grows to -50..300.
      statusbox = new BoundRect(boundRect);
      boundRect.min.x -= BASIC_MARGIN;
      boundRect.min.y -= BASIC_MARGIN;
      boundRect.max.x += BASIC_MARGIN;
      boundRect.max.y += BASIC_MARGIN;
  
      switch (genericType) {
        // Diamond: a further 75 on every side gives -125..375.
        case ObjectTypes.ROUTER:
          boundRect.min.y -= BASIC_MARGIN*3;
          boundRect.max.y += BASIC_MARGIN*3;
          
          boundRect.min.x -= BASIC_MARGIN*3;
          boundRect.max.x += BASIC_MARGIN*3;
          break;
        
        // Type 4 grows only in x, giving -75..325 wide and -50..300 tall.
        case ObjectTypes.HUB:
          boundRect.min.x -= BASIC_MARGIN;
          boundRect.max.x += BASIC_MARGIN;
         
          break;
  
        // Triangle: y becomes -150..400 and x becomes -200..450.
        case ObjectTypes.NETWORK_SUPERVISOR:
           // Inverted Triangle bounding box
          boundRect.min.y -= BASIC_MARGIN*4;
          boundRect.max.y += BASIC_MARGIN*4;
  
          boundRect.min.x -= BASIC_MARGIN*6;
          boundRect.max.x += BASIC_MARGIN*6;
          break;
          
        case ObjectTypes.SWITCHED_ROUTER:
        case ObjectTypes.SWITCH:
        case ObjectTypes.WIRELESS:
          boundRect.min.y -= BASIC_MARGIN;
          boundRect.max.y += BASIC_MARGIN;
  
          boundRect.min.x -= BASIC_MARGIN;
          boundRect.max.x += BASIC_MARGIN;
          break;
              
        default:
          break;
      }
    }
  }
  
 

  protected void drawGIF(Graphics g, GraphTransform trans) {
    float scaleFactor = trans.  scaleX(1.0f);

    int x = (int) trans.  transformX(boundRect.min.x);
    int y = (int) trans.  transformY(boundRect.max.y);
    
    int width  = (int) ((float)m_nodeGIF.getWidth(this)*scaleFactor);
    int height = (int) ((float)m_nodeGIF.getHeight(this)*scaleFactor);
    
    int width2  = (int) (boundRect.max.x - boundRect.min.x);
    int height2  = (int) (boundRect.max.y - boundRect.min.y);
    int x1;
    int y2;
    int x2;
    int y1;
    // Insetting statusbox by 25 gives the icon exactly the GIF bounds: -25..275 becomes 0..250.
    x1 = (int) trans.transformX(statusbox.min.x + BASIC_MARGIN);
    y2 = (int) trans.transformY(statusbox.min.y + BASIC_MARGIN);
    x2 = (int) trans.transformX(statusbox.max.x - BASIC_MARGIN);
    y1 = (int) trans.transformY(statusbox.max.y - BASIC_MARGIN);
    if( npolyPts == 3)   // if triangle symbol, lift the icon up
    {
      // For the triangle the icon rectangle is moved INNER_WIDTH/2 (100) map units toward smaller
      // y.
      y2 = (int) trans.transformY(statusbox.min.y + BASIC_MARGIN - INNER_WIDTH/2);
      y1 = (int) trans.transformY(statusbox.max.y - BASIC_MARGIN - INNER_WIDTH/2);
    }
    int w = x2 - x1;
    int h = y2 - y1;    
       
    Image outputImg = m_nodeGIF;    

    // Need to decide which one to draw        
    if (isIconToBeDrawnDimmed()) {
      outputImg = m_grayNodeGIF;           
    }

    else if (selected) {
        outputImg = m_selNodeGIF;      
    }   

   // On the first draw the gray and selected variants are drawn once at the same spot; the final
   // drawImage then draws the chosen image at that rectangle.
   if(m_bFirstDraw)
   {  g.drawImage(m_grayNodeGIF, x1, y1, w, h, this);
      g.drawImage(m_selNodeGIF,x1, y1, w, h, this);
      m_bFirstDraw = false;
   }
       
    g.drawImage(outputImg, x1, y1, w, h, this);
    
  }
  
  protected void printGIF(Graphics g, GraphTransform trans, Color backGround) {
    float scaleFactor = trans.  scaleX(1.0f);

    int x = (int) trans.  transformX(boundRect.min.x);
    int y = (int) trans.  transformY(boundRect.max.y);
    
    int width  = (int) ((float)m_nodeGIF.getWidth(this)*scaleFactor);
    int height = (int) ((float)m_nodeGIF.getHeight(this)*scaleFactor);
       
    int width2  = (int) (boundRect.max.x - boundRect.min.x);
    int height2  = (int) (boundRect.max.y - boundRect.min.y);

    int x1;
    int y2;
    int x2;
    int y1;
    x1 = (int) trans.transformX(statusbox.min.x + BASIC_MARGIN);
    y2 = (int) trans.transformY(statusbox.min.y + BASIC_MARGIN);
    x2 = (int) trans.transformX(statusbox.max.x - BASIC_MARGIN);
    y1 = (int) trans.transformY(statusbox.max.y - BASIC_MARGIN);
    if( npolyPts == 3)   // if triangle symbol, lift the icon up
    {
      y2 = (int) trans.transformY(statusbox.min.y + BASIC_MARGIN - INNER_WIDTH/2);
      y1 = (int) trans.transformY(statusbox.max.y - BASIC_MARGIN - INNER_WIDTH/2);
    }
    int w = x2 - x1;
    int h = y2 - y1;    

    Image outputImg = m_nodeGIF;
 

    if (isIconToBeDrawnDimmed()) {
      outputImg = m_grayNodeGIF;           
    }

    else if (selected) {
        outputImg = m_selNodeGIF;      
    }   

    if(m_bFirstDraw)
    {  g.drawImage(m_grayNodeGIF, x1, y1, w, h, backGround, this);
       g.drawImage(m_selNodeGIF, x1, y1, w, h, backGround,this);
       m_bFirstDraw = false;
    }
       
    g.drawImage(outputImg, x1, y1, w, h,  backGround, this);

  }
  
  /**
   * Returning true asks AWT to keep sending updates; no repaint is triggered here, so an image
   * still loading shows on a later paint.
   */
  public boolean imageUpdate(Image img, int InfoFlags, int x, int y, int Width, int Height) {
    return true;
  }

  // Reload the gif when the object is deserialized.
  private synchronized void readObject(ObjectInputStream s)
    throws IOException, ClassNotFoundException {
    // Transient images are rebuilt from specificType only, even when m_imageFileName is set.
    // m_bFirstDraw is not reinitialised by deserialization, so it starts false.
    s.defaultReadObject();
    initNodeGIF(specificType);
  }

	// Derive status as the highest status of the interfaces.
  public int deriveStatus() {
    // Status is the highest interface value, 0 when there are no interfaces; the return is the
    // current status value, not stat.
    int stat = 0;
    for (int i = 0; i < ifVec.size(); i++) {
      GConnInterface iface = (GConnInterface) ifVec.elementAt(i);
      int ifstat = iface.getCurrentStatusValue();
      if (ifstat> stat) stat = ifstat;
    }
    setDerivedStatus(stat);
    return getCurrentStatusValue();
  }
  
  /************************** IMAGES & GIFS ********************/
  // Sets the images from the GIF mapped to the node specific type.
  
  protected void initNodeGIF(int type) {    
    // Falls back to the type 0 icon when the type has no loadable GIF.
    m_nodeGIF = getGIF(type);
    if( m_nodeGIF == null)
      m_nodeGIF = getGIF(0); // if couldnt find something use type 0
    
    m_grayNodeGIF = GrayFilter.createDisabledImage(m_nodeGIF);   
    m_selNodeGIF = ColorMaskFilter.createMaskedImage( m_nodeGIF, Color.blue);
  }
  

	// Sets the images for the given image file from the GIF factory.
  protected void initNodeGIF(String fileName, String title, int titlePosition) {   
    m_nodeGIF = s_gifFactory.getStandardImage(fileName, title, titlePosition);    
    if( m_nodeGIF == null)
      m_nodeGIF = getGIF(0); // if couldnt find something use type 0
   
    
    // The gray and selected variants come from the factory by file name, even when the standard
    // image fell back to type 0.
    m_grayNodeGIF = s_gifFactory.getGrayedImage(fileName, title, titlePosition);
    m_selNodeGIF = s_gifFactory.getSelectedImage(fileName, title, titlePosition);
       
  }
  
  // Get the image mapped to the given specific type.
  
  public static Image getGIF(int type) {    
    Image retImage = null;
    
    // Images are always looked up under "icons/"; the result is null when the type has no file
    // name or the load fails.
    String imageName = ObjectTypes.getGIFFileName(type);
    if (imageName != null) {
      // Force images to live in the icons/folder...
      String imgStr = "icons/" + imageName;
      retImage = GNode.getImage(imgStr);
    }

    if (retImage == null) {
      if (s_logger.isEnabledFor(Level.DEBUG)) {
        s_logger.log(Level.DEBUG, new StringBuffer().append("Unable to load gif for : ").append(imageName).toString());
      }
    }
        
    return retImage;
  }

  
  public static Image loadGIF(String fileName, String title, int titlePosition) {
    Image retImage = null;
    

    if (fileName != null) {
      // Force images to live in the icons/folder...
      String imgStr = "icons/" + fileName;
      retImage = GNode.getImage(imgStr);
    }

    return retImage;
    
  }

  public static BoundRect getGIFBoundRect() {
    return new BoundRect(0,0,MAP_GIF_WIDTH, MAP_GIF_HEIGHT);
  }
  
  public static float getScaleFactor(GraphTransform trans) {
    float scaleWidth  = trans.scaleX(MAP_GIF_WIDTH);

    float realWidth = REAL_GIF_WIDTH;

    // Example: at scale 0.1, 250 map units become 25, and 25 / 32 * 100 = 78.125.
    float retScaleFactor  = (scaleWidth  / realWidth) * (float) 100.0;

    return retScaleFactor;
  }

  //Create a pointy shaped octagon inside the given rect
  public static boolean createOctagon (BoundRect octRect, float[] octXPts, float[] octYPts)
  {
   boolean retVal = true;

   if (octXPts.length != 8 && octYPts.length != 8)
   {
     return (false);
   }


   float w = octRect.width();
   float h = octRect.height();
   // Example: a 300-wide rect gives cornerxinc 60, so the top edge runs from min.x+60 to max.x-60.
   float cornerxinc = w/5;
   float corneryinc = h/5;

   // The corners are cut off by a fifth of the width and height.
   octXPts[0] = octRect.min.x + cornerxinc;
   octYPts[0] = octRect.min.y;

   octXPts[1] = octRect.max.x - cornerxinc;
   octYPts[1] = octRect.min.y;

   octXPts[2] = octRect.max.x;
   octYPts[2] = octRect.min.y + corneryinc;

   octXPts[3] = octRect.max.x;
   octYPts[3] = octRect.max.y - corneryinc;

   octXPts[4] = octRect.max.x - cornerxinc;
   octYPts[4] = octRect.max.y;

   octXPts[5] = octRect.min.x + cornerxinc;
   octYPts[5] = octRect.max.y;

   octXPts[6] = octRect.min.x;
   octYPts[6] = octRect.max.y - corneryinc;

   octXPts[7] = octRect.min.x;
   octYPts[7] = octRect.min.y + corneryinc;


   return retVal;
  }// End : createOctagon()

  // Shade an 8 sided octagon
  // Draws numPts edges starting at startIndex.
  public static void shadeOctagon (Graphics g, int startIndex, int numPts, int[] octXPts, int[]octYPts, Color shadeCol)
  {
    int i;
    int max;
    int min;
    int numDrawn = 0;

    // Set the colour (can be black or white for simple 3D effect).
    g.setColor(shadeCol);

    i = startIndex;

    for (numDrawn = 0; numDrawn < numPts; numDrawn++) {
      min = i;
      // Indices wrap from 7 to 0; startIndex 4 with numPts 4 draws edges 4-5, 5-6, 6-7 and 7-0.
      // startIndex must lie in 0..7.
      max = i + 1 < 8 ?  i + 1 : 0;

      g.drawLine(octXPts [min], octYPts[min], octXPts[max], octYPts[max]);
      i++;
    }

  }

  public static void createOuterShadingOctagon(int[] refXPts, int[] refYPts,
  int[] shadingXPts, int[] shadingYPts)
  {
    // Will create the top, bottom, left and right lines which are offset by
    // one pixel upwards, downwards, left and right of the reference octagon.

     shadingXPts[0] = refXPts[0];     shadingYPts[0] = refYPts[0] - 1;
     shadingXPts[1] = refXPts[1];     shadingYPts[1] = refYPts[1] - 1;

     shadingXPts[2] = refXPts[2] - 1; shadingYPts[2] = refYPts[2];
     shadingXPts[3] = refXPts[3] - 1; shadingYPts[3] = refYPts[3];

     shadingXPts[4] = refXPts[4];     shadingYPts[4] = refYPts[4] + 1;
     shadingXPts[5] = refXPts[5];     shadingYPts[5] = refYPts[5] + 1;

     shadingXPts[6] = refXPts[6] + 1; shadingYPts[6] = refYPts[6];
     shadingXPts[7] = refXPts[7] + 1; shadingYPts[7] = refYPts[7];
  }

  private void createInnerShadingOctagon(int[] refXPts, int[] refYPts,
  int[] shadingXPts, int[] shadingYPts)
  {
    // Offsets each edge pair one pixel the opposite way from createOuterShadingOctagon.
    shadingXPts[0] = refXPts[0];     shadingYPts[0] = refYPts[0] + 1;
    shadingXPts[1] = refXPts[1];     shadingYPts[1] = refYPts[1] + 1;

    shadingXPts[2] = refXPts[2] + 1; shadingYPts[2] = refYPts[2];
    shadingXPts[3] = refXPts[3] + 1; shadingYPts[3] = refYPts[3];

    shadingXPts[4] = refXPts[4];     shadingYPts[4] = refYPts[4] - 1;
    shadingXPts[5] = refXPts[5];     shadingYPts[5] = refYPts[5] - 1;

    shadingXPts[6] = refXPts[6] - 1; shadingYPts[6] = refYPts[6];
    shadingXPts[7] = refXPts[7] - 1; shadingYPts[7] = refYPts[7];
  }

  public static GGIFFileFactory getGifFactory()
  {
    return s_gifFactory;
  }  

  public String getImageTitle()
  {
    return m_imageTitle;
  }
  public String getImageFileName()
  {
    return m_imageFileName;
  }  

}
