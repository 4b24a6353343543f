package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A shared network drawn as a horizontal pipe PIPE_HEIGHT tall with rounded ends; its nodes are
 * laid out alternately above and below it.
 */
public class GNetShared extends GNet {

   /*--------------------------------------------------------------------------
    * CONSTANTS
    *-------------------------------------------------------------------------*/

   /**
    * default pipe height
    */
   public static final float PIPE_HEIGHT = 50.0f;

   /*--------------------------------------------------------------------------
    * CONSTRUCTORS
    *-------------------------------------------------------------------------*/



   public GNetShared() {
      super();
   }

   public GNetShared(GNetShared net) {
      super(net);
   }



   public GNetShared(String name, int mediaType, long mediaSpeed) {
      super(name, mediaType, mediaSpeed);
   }

   /*--------------------------------------------------------------------------
    * MODIFIERS
    *-------------------------------------------------------------------------*/
   
   
   public String getDescription() 
   {
	  // For a name "A" and speed 100 this yields "A, 100 Mbs " followed by the media type text.
	  String objectDescr = this.getName();	
	  // All objects will have a speed and type, so we will put those into
	  // the description of all types of GNetObjects.
	  objectDescr = objectDescr + ", " + this.getMediaSpeed() + " Mbs " + ObjectTypes.getMediaTypeDescription(this.getMediaType());
	  return objectDescr;
   }


   /**
    * place object at a radial location in a tree layout, relative to the caller
    * node (which is not necessarily the parent node.)
    * 
    * @param caller   the node calling this method on this node
    * @param x	X-value where this node should be placed
    * @param y	Y-value where this node should be placed
    * @param cangle   placement angle of this node
    */
   public void placeRadial(GNode caller, float x, float y, double cangle)
	  throws GPlacementException {
	  int num;
	  GNode node;
	  float xup, xdown, y1, conn_dist, r, ry;

      // Odd-index nodes go above the pipe at angle PI/2 and even-index nodes below at 3*PI/2. The
      // index counts all nodes, including ones already placed, so the sides match
      // getRadialPlaceRadiusNeeded.
      setPlaceAngle(cangle);
	  placeCenter(x, y);
	  placed = true;

	  // Both sides start one PIPE_HEIGHT in from the left edge to leave room for the rounded end.
	  xup = boundRect.min.x + GNetShared.PIPE_HEIGHT;
	  xdown = xup;
	  conn_dist = 150.0f;


	  num = getNumNodes();
	  for (int i=0; i< num; i++) {
		 node = getNode(i);
		 if ( !node.getPlaced()) {
			BoundRect nrect = node.getBoundRect();
			// Each node takes a slot 2*r wide and is centred in it. For a node 50 wide, r =
			// (150+50)/2 = 100, so the first node above is centred at min.x+150 and the next slot
			// starts at min.x+250.
			r = (conn_dist + nrect.width()) / 2;

			if ((i % 2) != 0) {
			   xup += r;
			   // A node with exactly one node of its own sits a fixed conn_dist beyond the pipe
			   // edge. Any other node is pushed out by its own radial radius.
			   if (node.getNumNodes() == 1) {
				  y1 = boundRect.max.y + conn_dist + nrect.height() / 2;
			   }
			   else {
				  ry = node.getRadialPlaceRadiusNeeded();
				  y1 = boundRect.max.y + ry;
			   }
			   node.placeRadial(this, xup, y1, Math.PI/2.0);
			   xup += r;
			}
			else {
			   xdown += r;
			   if (node.getNumNodes() == 1) {
				  y1 = boundRect.min.y - conn_dist - nrect.height() / 2;
			   }
			   else {
				  ry = node.getRadialPlaceRadiusNeeded();
				  y1 = boundRect.min.y  -  ry;
			   }
			   node.placeRadial(this, xdown, y1, Math.PI*3/2);
			   xdown += r;
			}
		 }
	  }
   }

   /**
    * return the amount of space required for the objects that will be rooted on
    * this node, if we were to use a radial layout algorithm
    */
   public float getRadialPlaceRadiusNeeded()
          throws GPlacementException
   {
      int num;
      GNode node;
      float height;
      float conn_dist, r;
      float upWidth, upRadius, downWidth, downRadius, width;
      boolean wasPlaced;

      upRadius = 0.0f;
      upWidth = GNetShared.PIPE_HEIGHT;
      downRadius = 0.0f;
      downWidth = GNetShared.PIPE_HEIGHT;

      // placed is restored before returning, so this call leaves placement state as it found it.
      // boundRect is overwritten, though.
      wasPlaced = placed;
      /*
       * this if a little weird, but the nodes that are in this network will
       * apparently already have their placement done.  This shouldn't be the
       * case until all nodes have been placed.
       */
      placed = true;

      /*
       * calculate the minimum height and width occupied by the nodes on both
       * sides of the network
       */
      conn_dist = 150.0f;

      num = getNumNodes();
      // Example: two unplaced nodes, each 50 wide, give r = 100 on each side. Both widths become
      // 50+200+50 = 300 and the height is 50+100+100+150 = 400. The diagonal is 500, so 250 is
      // returned.
      for (int i=0 ; i < num ; i++)
      {
    	 node = getNode(i);
         if (!node.getPlaced())
         {
            BoundRect nrect = node.getBoundRect();
            r = (conn_dist + nrect.width()) / 2;
            if ((i % 2) != 0)
            {
                if (r > upRadius)
                   upRadius = r;
                upWidth += (2 * r);
            }
            else
            {
                if (r > downRadius)
                   downRadius = r;
                downWidth += (2 * r);
            }
         }
      }

      upWidth += GNetShared.PIPE_HEIGHT;
      downWidth +=  GNetShared.PIPE_HEIGHT;
      width = upWidth > downWidth ? upWidth : downWidth;
      height = GNetShared.PIPE_HEIGHT + upRadius + downRadius + conn_dist;

      /*
       * derive this node's bounding rectangle
       */

      float d = (float) Math.sqrt((width*width) + (height*height));
      // The bound rectangle covers the pipe alone, at the origin. Its width includes both end
      // allowances, but the attached nodes are left out of its height.
      boundRect.min.x = 0;
      boundRect.min.y = 0;
      boundRect.max.x = width;
      boundRect.max.y = GNetShared.PIPE_HEIGHT;

      placed = wasPlaced;

      return d/2;
   }

   /**
    * return the amount of space required for the objects that will be placed on
    * this node, if we were to use a tree layout algorithm
    */
   public float getTreePlaceSpaceNeeded(Point2D pt /*return*/)
          throws GPlacementException
   {
      // Called for its side effect of resizing boundRect. The width returned is the one computed
      // there.
      getRadialPlaceRadiusNeeded();

      return boundRect.width();
   }

   /**
    * place object at a line-link location in a tree layout 
    * 
    * @param caller the node calling this method on this node
    * @param x the X-value where this node should be placed
    * @param y the Y-value where this node should be placed
    * @param dx the total amount of horizontal space this node and its sub-nodes are
    *            to share
    */
    public void placeLine( GNetObject caller, float x, float y, float dx)
	   throws GPlacementException
    {
	   float length;

	   length = dx;
	   // 350 units of the shared span are kept clear, so dx = 1000 gives a pipe 650 long. A dx
	   // under 350 gives a negative width.
	   length -= 350.0f;

	   if ( boundRect == null) {
		  boundRect = new BoundRect(0,0,length, PIPE_HEIGHT);
	   }
	   else {
		  boundRect.max.x = boundRect.min.x + length;
		  boundRect.max.y = boundRect.min.y + PIPE_HEIGHT;
	   }

	   placeCenter( x - dx/2, y);
	   placed = true;

	   int num = getNumNodes();
	   if (num == 0) {
		  return;
	   }

	  GNode node;
	  // Every unplaced child gets the same x, y and dx as this net.
	  for ( int i=0; i<num; i++) {
		 node = getNode(i);
		 if ( !node.getPlaced()) {
			node.placeLine( this, x, y, dx);
		 }
	  }
    }

    public void clipLine( Point2D pt1, Point2D pt2)
    {
       Point2D ptIn, ptOut;
       int     outSector;

       /*
        * if both test points are in, then there is nothing to clip
        */
       if (isIn(pt1) && isIn(pt2))
          return;

       /*
        * if both test points are out, then it is not possible to clip
        */
       if ( !isIn(pt1) && !isIn(pt2))
          return;


       /*
        * one of the two test points is in and the other is out, 
        * so it is possible to clip the line for one of the points
        */
       if ( isIn(pt1)) {
          ptIn = pt1; ptOut = pt2;
       }
       else {
          ptIn = pt2; ptOut = pt1;
       }

       /*
        * determine which way to clip the point
        */
       outSector = GraphObject.calcClipSector( ptOut, boundRect);

       /*
        * clip the ptIn towards either the left, right, bottom, or top
        * of boundRect
        */
       if ((outSector & 8) != 0) {
          // The end-sector bits 8 and 4 are tested before 1 and 2, so a corner sector clips to the
          // middle of a pipe end rather than to its top or bottom edge.
          ptIn.x = boundRect.min.x;
          ptIn.y = boundRect.min.y + (boundRect.height()/2);
       }
       else if ((outSector & 4) != 0) {
          ptIn.x = boundRect.max.x;
          ptIn.y = boundRect.min.y + (boundRect.height()/2);
       }
       else if ((outSector & 1) != 0) {
          // Top and bottom clipping keep the outside point's x, so the line meets the pipe edge
          // vertically.
          ptIn.x = ptOut.x;
          ptIn.y = boundRect.max.y;
       }
       else if ((outSector & 2) != 0) {
          ptIn.x = ptOut.x;
          ptIn.y = boundRect.min.y;
       }
    }

   /*--------------------------------------------------------------------------
    * PUBLIC STATE METHODS
    *-------------------------------------------------------------------------*/

   public void paint(Graphics g, GraphTransform trans)
      throws GPlacementException
   {
       int x1, x2, y1, y2, h, w;
       Color fillc, darkc, lightc;

       // Set before any early return, so the XOR path also counts as drawn.
       drawn = true;

       /*
        * paint with the XOR color to select
        */
       if ( paintMode == 2) {
          // XOR drawing of the outline only; calling it twice restores the pixels. Links are not
          // painted in this mode.
          g.setXORMode(xorColor);

          g.setColor( getBackground());

          draw(g,trans);

          g.setPaintMode();
          return;
       }

       /*
        * paint the normal shared pipe color
        */
       fillc = selected ? GNetObject.SelectedFillColor:getStatusColor();
       lightc = selected ? GNetObject.SelectedLightColor:GNetObject.LightColor;
       darkc = selected ? GNetObject.SelectedDarkColor:GNetObject.DarkColor;

       /*
        * check for dimmed state override
        */
       if (dimmed) 
       {    
           // Dimming overrides the selected colors as well.
           fillc  = GNetObject.DimColor;
           lightc = GNetObject.DimColor;
           darkc  = GNetObject.DimColor;
       }

       // Screen y1 comes from max.y and y2 from min.y. The code assumes the transform flips y, so
       // y1 is the top edge and h = y2-y1+1 is positive.
       x1 = (int) trans.transformX(boundRect.min.x);
       y2 = (int) trans.transformY(boundRect.min.y);
       x2 = (int) trans.transformX(boundRect.max.x);
       y1 = (int) trans.transformY(boundRect.max.y);

       w = (x2 - x1 + 1);
       h = (y2 - y1 + 1);

       g.setColor(lightc);
       g.drawOval(x1-(h/2), y1, h-1, h-1);

       g.setColor(fillc);
       g.fillOval(x1-(h/2), y1, h, h);

       g.setColor(lightc);
       g.drawLine(x1, y1, x2, y1);

       g.setColor(darkc);
       g.drawLine(x1, y2, x2, y2);

       g.setColor(fillc);
       // The body is filled one pixel inside so the light top line and dark bottom line drawn
       // above stay visible.
       g.fillRect(x1+1, y1+1, w-2, h-2);

       g.setColor(darkc);
       // The right end is filled dark after the body, so it overlays the pipe's right edge.
       g.fillOval(x2-(h/2), y1, h, h);
       
       g.setColor(Color.black);

        int num;
        GConnLink   clink;

        num = getNumLinks();
        // Links are painted only if not yet drawn, so a link shared by two objects is painted once
        // per pass.
        for (int i=0; i<num; i++)
        {
            clink = getLink(i);
            if (!clink.getDrawn())
                clink.paint(g,trans);
        }
   }

   public void erase(Graphics g, GraphTransform trans)
   {
       int x1, x2, y1, y2, h, w;

       // Uses the caller's current color, which should be the background.
       x1 = (int) trans.transformX(boundRect.min.x);
       y2 = (int) trans.transformY(boundRect.min.y);
       x2 = (int) trans.transformX(boundRect.max.x);
       y1 = (int) trans.transformY(boundRect.max.y);

       h = (y2 - y1 + 1);
       w = (x2 - x1 + 1);

       /*
        * adjust for stroke thickness
        */
       x1--;
       // Grown by one pixel on each side so the outline strokes drawn by paint are covered too.
       y1--;

       w += 2;
       h += 2;

       /*
        * fill the area covered by the pipe with the current color
        */
       g.fillRect( x1, y1, w, h);
       g.fillOval( x1-h/2, y1, h, h);
       g.fillOval( x2-h/2, y1, h, h);

        int    num;
        GConnLink   clink;

        num = getNumLinks();
        for (int i=0; i<num; i++)
        {
            clink = getLink(i);
            // A failure erasing one link is ignored so the remaining links are still erased.
            try
            {
                clink.erase(g,trans);
            }
            catch (GPlacementException e) { }
        }
   }

   public void draw(Graphics g, GraphTransform trans)
   {
       int x1, x2, y1, y2, h;

       // Outline only, in whatever color and mode the caller has set; paint uses it for XOR
       // selection.
       x1 = (int) trans.transformX(boundRect.min.x);
       y2 = (int) trans.transformY(boundRect.min.y);
       x2 = (int) trans.transformX(boundRect.max.x);
       y1 = (int) trans.transformY(boundRect.max.y);

       g.drawLine(x1, y1, x2, y1);
       g.drawLine(x1, y2, x2, y2);

       h = (y2 - y1 + 1);
       g.drawOval(x1-h/2, y1, h-1, h-1);
       g.drawOval(x2-h/2, y1, h-1, h-1);
   }


   /*--------------------------------------------------------------------------
    * OBJECT METHODS
    *-------------------------------------------------------------------------*/

    public GNetObject copy()
    {
        return new GNetShared(this);
    }

    public String toString()
    {
        return new String("GNetShared: "+name+" with "+getNumNodes()+" nodes");
    }

}
