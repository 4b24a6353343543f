/*
 * Draws a point-to-point link between two graph nodes and marks each end with small symbols for
 * interface state: duplex bars, a resilience dot, trunking chevrons, spanning-tree-blocked chevron
 * pairs and a PoE zigzag. erase paints the line, dashed when the link is user-added, and then
 * calls drawAnnotations; draw paints only the line. drawAnnotations passes a two-element offset
 * array through the symbol helpers in a fixed order, so each helper starts where the previous one
 * stopped, measured inward from each end. Each symbol is built in untransformed units around the
 * annotation origin. transformAnnotation then rotates it by the link angle and moves it to a
 * boundary point from determineBoundaryPoints. A static enable array, shared by every instance,
 * gates the duplex, resilience and trunking helpers only.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.Status;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpeed;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Color;
import java.awt.Graphics;
import java.text.MessageFormat;
import java.util.Vector;

/** Graph P2P connection that draws duplex, resilience, trunking, STP-blocked and PoE annotations */
public class GBTConnP2P extends GConnP2P {
    /**
     * transformAnnotation tests only for START; every other location value, MIDDLE included, takes
     * the end boundary point. NUM_SYMBOL_TYPES sizes m_symbolEnabled and bounds the loops in the
     * two mask methods.
     */
    static final int START = 0, MIDDLE =1, END=2, NUM_SYMBOL_TYPES = 3;

    /**
     * Bit flags for setSymbolDisplayMask. Each flag is 2 to the power of its matching index below,
     * so a mask of 5 enables duplex and trunking and disables resilience.
     */
    public static final int
        DUPLEX_SYMBOLS = 1,
        RESILIENCE_SYMBOLS = 2,
        TRUNKING_SYMBOLS = 4;

    /**
     * Positions in m_symbolEnabled; each one matches the bit position of the public flag with the
     * same prefix.
     */
    private static final int DUPLEX_SYMBOLS_INDEX = 0,
                             RESILIENCE_SYMBOLS_INDEX = 1,
                             TRUNKING_SYMBOLS_INDEX = 2;

    // The static symbol states allow each symbol type to be shown or hidden.
    // By default, we are displaying all symbols.
    private static boolean [] m_symbolEnabled = new boolean[NUM_SYMBOL_TYPES];
    /**
     * Cleared by the first constructor that runs, so only that instance sets every symbol type to
     * enabled. A mask set with setSymbolDisplayMask before any instance exists is overwritten by
     * that first constructor; a mask set afterwards persists.
     */
    private static boolean m_bInitSymbolStates = true;

    // Defines
    // The value below is for a horizontal bar.
    static final int MAX_SYMBOL_HEIGHT = 100;

    // Edge-to-edge spacing between symbols (untransformed).
    static final int SYMBOL_SPACING = 20;

    // Duplex constants
    static final int DUPLEX_BAR_HEIGHT = 100;
    /**
     * Gap between the two duplex bars, and also the trailing gap added after the last bar at each
     * end.
     */
    static final int INTER_BAR_SPACING = 20;

    // Resmode constants
    static final int RESMODE_SYMBOL_WIDTH = 50;

    // trunking constants
    static final int TRUNKING_HEIGHT = 100;

    // stp blocked constants
    static final int STP_BLOCKED_HEIGHT = 100;

    //poe constants
    static final int LARGE_POE_ANNOT_LENGTH = 50;
    static final int SMALL_POE_ANNOT_LENGTH = 25;
    /**
     * Width getLineWidth returns in place of the inherited width while the link is overlapping.
     */
    static final float OVERLAPPING_LINE_WIDTH = 25.f;// default width of overlapping links
    /**
     * Passed to drawDashDotLine by draw and erase; the dash length is given for both the dash and
     * the dot argument, so every drawn segment is 30 units long.
     */
    private static final int USER_ADDED_LINK_DASH_LENGTH = 30;
    private static final int USER_ADDED_LINK_GAP_LENGTH = 30;

    /**
     * Selects the dashed drawing path in draw and erase; the copy constructor carries it over
     * through setUserAdded.
     */
    protected boolean m_bUserAdded = false;
    /**
     * Width factor handed to scaleLine for every symbol stroke. Constructors that take a media
     * speed set it from getSymbLineScaleFactor; the no-argument constructor keeps 1.
     */
    protected float m_symbLineScaleFactor = 1;

    public GBTConnP2P() {
        // Runs on the first construction only, because the flag is static and cleared right after.
        if ( m_bInitSymbolStates ) {
            initSymbolStates();
            m_bInitSymbolStates = false;
        }
    }

    public GBTConnP2P(int mediaType, long mediaSpeed) {
        super(mediaType,mediaSpeed);
        if ( m_bInitSymbolStates ) {
            initSymbolStates();
            m_bInitSymbolStates = false;
        }
        // Faster media gets thinner symbol strokes; for example, a speed of 1000000000 yields 0.5.
        m_symbLineScaleFactor = getSymbLineScaleFactor(mediaSpeed);
    }

    public GBTConnP2P(String name, int mediaType, long mediaSpeed)  {
        super(name, mediaType,mediaSpeed);
         if ( m_bInitSymbolStates ) {
            initSymbolStates();
            m_bInitSymbolStates = false;
        }
        m_symbLineScaleFactor = getSymbLineScaleFactor(mediaSpeed);
    }

    /**
     * The int speed widens to long for the superclass and for getSymbLineScaleFactor; both end
     * interfaces are assigned directly after super returns.
     */
    public GBTConnP2P(int mediaType, int mediaSpeed, GConnInterface if1, GConnInterface if2) {
        super(mediaType, mediaSpeed);
        if ( m_bInitSymbolStates ) {
            initSymbolStates();
            m_bInitSymbolStates = false;
        }
        this.if1 = if1;
        this.if2 = if2;
        m_symbLineScaleFactor = getSymbLineScaleFactor(mediaSpeed);
    }

    /**
     * Used by copy(); besides the superclass state, only the user-added flag is set here.
     */
    protected GBTConnP2P(GBTConnP2P p2p) {
        super(p2p);
        if ( m_bInitSymbolStates ) {
            initSymbolStates();
            m_bInitSymbolStates = false;
        }
        setUserAdded(p2p.isUserAdded());
    }

    public float getLineWidth(){
        return !isOverlapping() ? super.getLineWidth():OVERLAPPING_LINE_WIDTH;
    }

    private void initSymbolStates() {
        for (int i = 0; i < NUM_SYMBOL_TYPES; i++) {
            // set all to displayed
            m_symbolEnabled[i] = true;
        }
    }

    /**
     * Step function with inclusive upper bounds: speeds up to 10,000,000 give 1.0, up to
     * 100,000,000 give 0.85, and anything faster gives 0.5. A speed of exactly 100,000,000
     * therefore gives 0.85.
     */
    private float getSymbLineScaleFactor( long mediaSpeed ) {
        float retFactor = 1;

        if ( mediaSpeed <= 10000000 )
            retFactor = (float) 1.00;
        else if ( mediaSpeed <= 100000000 )
            retFactor = (float) 0.85;
        else
            retFactor = (float) 0.50;
        return retFactor;
    }

    public String oldGetDescription() {
        String objectDescr = getName();
        // The formatted speed and the media type description are joined with no separator between
        // them.
        objectDescr = objectDescr + ", "  + DRPortSpeed.formatPortSpeed(getMediaSpeed()) +
                      ObjectTypes.getMediaTypeDescription(getMediaType());
        return objectDescr;
    }
    public String getDescription() {
        String description = com.calvavex.wsd.tns.client.view.ViewItem.getLocalString("IDS_LINK_DESCRIPTION");
        // The two node descriptions fill argument positions 0 and 1 of the localized pattern, in
        // node1 then node2 order.
        String[] params = { getNode1().getDescription(), getNode2().getDescription()};
        return java.text.MessageFormat.format(description, params);
    }
    /**
     * The link takes the numerically larger of its two interface status values. Both if1 and if2
     * must be set before this is called.
     */
    public int deriveStatus() {
        int st1 = if1.getCurrentStatusValue();
        int st2 = if2.getCurrentStatusValue();
        setDerivedStatus(Math.max(st1,st2));
        return getCurrentStatusValue();
    }

    public GNetObject copy() {
        return new GBTConnP2P(this);
    }

    public String toString() {
        return new String("GBTConnP2P: " + name + " ID " + getViewItemID().getId() + " if1 " + if1 + " if2 " + if2);
    }

    /**
     * Bit i is tested with 2^i; bits above the third are ignored. For example, a mask of 6 turns
     * duplex off and resilience and trunking on. The array is static, so the change applies to
     * every instance on its next drawAnnotations call.
     */
    public static void setSymbolDisplayMask(int displayMask) {
        int currVal;
        for (int i = 0; i < NUM_SYMBOL_TYPES; i++) {
            currVal = (int) Math.pow(2,i);
            if ((displayMask & currVal) == currVal)
                m_symbolEnabled[i] = true;
            else
                m_symbolEnabled[i] = false;
        }
    }

    public static int getSymbolDisplayMask() {
        int retMask = 0;
        int currVal;
        // Rebuilds the mask from the enable flags, so the result is always between 0 and 7 and
        // round-trips with setSymbolDisplayMask.
        for (int i = 0; i < NUM_SYMBOL_TYPES; i++) {
            currVal = (int) Math.pow(2,i);
            if (m_symbolEnabled[i])
                retMask |= currVal;   // Enable the current bit
        }
        return retMask;
    }
    /**
     * Repaints the whole link, line first and then the annotations, using the same origin and
     * angle that draw computes. Returns early with nothing painted when the link is invisible.
     */
    public void erase(Graphics g, GraphTransform trans) throws GPlacementException {
      if ( !visible )
        return;
      Point2D originPt = determineAnnotationOriginPt();
      double theta = determineLinkTheta();
      GNode node1 = getNode1();
      GNode node2 = getNode2();
      if(m_bUserAdded)
          drawDashDotLine(g,trans, node1, node2,
                USER_ADDED_LINK_DASH_LENGTH, USER_ADDED_LINK_DASH_LENGTH, USER_ADDED_LINK_GAP_LENGTH,
                p1, p2, originPt, theta);
      else
          scaleLine(g, trans, p1, p2, -1, true, true);
      // Runs after the line, so the symbols are painted over it.
      drawAnnotations( g,trans,node1, node2, getIf1(), getIf2(), p1, p2, theta, originPt);
    }

    public void drawAnnotations( Graphics g, GraphTransform trans, GNode node1, GNode node2,
                                 Object ifInfo1, Object ifInfo2,
                                 Point2D linePt1, Point2D linePt2,
                                 double theta, Point2D originPt ) throws GPlacementException {
        // Overlapping links get no symbols at all; the enable flags are read only when the link is
        // not overlapping.
        if(!isOverlapping())
            {
            boolean bDrawDuplexSymbols = m_symbolEnabled[DUPLEX_SYMBOLS_INDEX];
            boolean bDrawResModeSymbols = m_symbolEnabled[RESILIENCE_SYMBOLS_INDEX];
            boolean bDrawTrunkingSymbols = m_symbolEnabled[TRUNKING_SYMBOLS_INDEX];
           if ( !visible )
            return;

           // Both arguments must be GConnInterface instances, or the cast throws
           // ClassCastException.
           GConnInterface if1 = (GConnInterface) ifInfo1;
           GConnInterface if2 = (GConnInterface) ifInfo2;
           // A null origin falls back to node1's centre. The x coordinate is truncated to a whole
           // number there; y is not.
           if ( originPt == null ) {
                // Default to the centre of object 1.
                Point2D parentPt = new Point2D();
                GNode parentNode = getNode1();
                parentNode.getCenter(parentPt);
                originPt = new Point2D((int) parentPt.x,parentPt.y);
           }
           int startDrawOffset = 0, endDrawOffset = 0;

           // Index 0 is the distance already used inward from the start boundary and index 1 the
           // same for the end, in untransformed units. Each helper reads both, adds what it drew,
           // and writes them back, so the call order below decides symbol placement.
           int [] drawOffsets = new int[2];

           // Note that each helper draw routine updates the drawing offsets.
           drawOffsets[0] = startDrawOffset;
           drawOffsets[1] = endDrawOffset;

           if ( bDrawDuplexSymbols )
                drawDuplexModeSymbols(g, trans, node1, node2, if1, if2, linePt1, linePt2, originPt, theta, drawOffsets);
           if ( bDrawResModeSymbols )
               drawResModeSymbols(g, trans, node1, node2, if1, if2, linePt1, linePt2, originPt, theta, drawOffsets);

           if ( bDrawTrunkingSymbols )
                drawTrunkingSymbols(g, trans, node1, node2, if1, if2, linePt1, linePt2, originPt, theta, drawOffsets);
           // The STP and PoE helpers run regardless of the display mask; each decides from
           // interface state alone.
           drawSTPBlockedSymbols(g, trans, node1, node2, if1, if2, linePt1, linePt2, originPt, theta, drawOffsets);

           drawPoEEnabledSymbols(g, trans, node1, node2, if1, if2, linePt1, linePt2, originPt, theta, drawOffsets);
        }
    }

    /**
     * Example with node1 at half duplex and node2 at full duplex, from offsets {0, 0}. The start
     * gets one bar at 0 and then a trailing 20. The end gets bars at 0 and 20 and then a trailing
     * 20. The array leaves as {20, 40}.
     */
    private void drawDuplexModeSymbols(Graphics g, GraphTransform trans, GNode node1,GNode node2,
                                       GConnInterface if1, GConnInterface if2,
                                       Point2D linePt1,Point2D  linePt2, Point2D originPt, double theta,
                                       int[] drawOffsets) throws GPlacementException {
        boolean bDrawFirstBarAtStart = true;
        boolean bDrawFirstBarAtEnd = true;
        boolean bDrawSecondBarAtStart = true;
        boolean bDrawSecondBarAtEnd = true;
        boolean bIncStartOffset = false;
        boolean bIncEndOffset = false;

        int startDrawOffset = drawOffsets[0];
        int endDrawOffset = drawOffsets[1];

        int node1DuplexMode = if1.getDuplexMode();
        int node2DuplexMode = if2.getDuplexMode();

        // Mode 2 draws no bars, mode 0 a single bar, any other mode two bars.
        if ( node1DuplexMode == GConnInterface.DUPLEX_MODE_UNKNOWN ) {
            bDrawFirstBarAtStart = bDrawSecondBarAtStart = false;
        }
        if ( node2DuplexMode == GConnInterface.DUPLEX_MODE_UNKNOWN )
            bDrawFirstBarAtEnd = bDrawSecondBarAtEnd = false;
        if ( node1DuplexMode == GConnInterface.DUPLEX_MODE_HALF )
            bDrawSecondBarAtStart = false;
        if ( node2DuplexMode == GConnInterface.DUPLEX_MODE_HALF )
            bDrawSecondBarAtEnd = false;

        // The bar is a vertical segment of length MAX_SYMBOL_HEIGHT through the origin;
        // transformAnnotation rotates it with the link angle.
        Point2D duplexCentre = new Point2D (originPt.x, originPt.y);
        Point2D duplexPt1 = new Point2D (originPt.x, originPt.y + (float) MAX_SYMBOL_HEIGHT/2);
        Point2D duplexPt2 = new Point2D (originPt.x, originPt.y - (float) MAX_SYMBOL_HEIGHT/2);

                          // centre, 2 bar-end-pts
        int numDuplexPts = 3;
        // Slot 0 holds the centre, used only as the anchor that lands on the boundary point. Slots
        // 1 and 2 are the bar ends that scaleLine draws.
        Point2D [] barSrcPts = new Point2D[numDuplexPts];
        Point2D [] barDstPts1 = new Point2D[numDuplexPts];
        Point2D [] barDstPts2 = new Point2D[numDuplexPts];
        barSrcPts[0] = duplexCentre;
        barSrcPts[1] = duplexPt1;
        barSrcPts[2] = duplexPt2;

        // barDstPts1 serves both start bars and barDstPts2 both end bars; each transformAnnotation
        // call overwrites the same slots before the matching scaleLine.
        if ( bDrawFirstBarAtStart) {
             bIncStartOffset = true;
             transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                                barSrcPts, duplexCentre, barDstPts1,
                                START, startDrawOffset, theta);
             scaleLine(g, trans, barDstPts1[1], barDstPts1[2], m_symbLineScaleFactor, false);
        }
        if (bDrawFirstBarAtEnd) {
            bIncEndOffset = true;
            transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                                barSrcPts, duplexCentre, barDstPts2,
                                END, endDrawOffset, theta);
            scaleLine(g, trans, barDstPts2[1], barDstPts2[2], m_symbLineScaleFactor, false);
        }
        if ( bDrawSecondBarAtStart) {
            bIncStartOffset = true;
            // The second bar sits INTER_BAR_SPACING further inward than the first, at the same
            // end.
            startDrawOffset += INTER_BAR_SPACING;   // increment it again
            transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                                barSrcPts, duplexCentre, barDstPts1,
                                START, startDrawOffset, theta);
            scaleLine(g, trans, barDstPts1[1], barDstPts1[2], m_symbLineScaleFactor, false);
        }
        if ( bDrawSecondBarAtEnd) {
            bIncEndOffset = true;
            endDrawOffset += INTER_BAR_SPACING;
            transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                                barSrcPts, duplexCentre, barDstPts2,
                                END, endDrawOffset, theta);
            scaleLine(g, trans, barDstPts2[1], barDstPts2[2], m_symbLineScaleFactor, false);
        }
        // The trailing gap is added only at an end that drew at least one bar, so an unknown-mode
        // end leaves its offset unchanged.
        if ( bIncStartOffset )
            startDrawOffset += INTER_BAR_SPACING;
        if ( bIncEndOffset )
            endDrawOffset += INTER_BAR_SPACING;
        // Store the new offset from the boundary
        drawOffsets[0] = startDrawOffset;
        drawOffsets[1] = endDrawOffset;
    }

    /**
     * At most one dot is drawn, and the start end wins. The end end is checked only when node1's
     * mode is not-enabled or unknown. The offset moves by the radius before drawing, so the
     * circle's centre lands there. For example, a start offset of 20 puts the centre at 45, and
     * the next symbol starts at 65.
     */
    private void drawResModeSymbols(Graphics g, GraphTransform trans, GNode node1,GNode node2,
                                       GConnInterface if1, GConnInterface if2,
                                       Point2D linePt1, Point2D linePt2, Point2D originPt, double theta,
                                       int[] drawOffsets) {
        boolean bDrawAtStart = false, bDrawAtEnd=false;

        int startDrawOffset = drawOffsets[0];
        int endDrawOffset = drawOffsets[1];
        int node1ResMode = if1.getResilienceMode();
        int node2ResMode = if2.getResilienceMode();

        if (node1ResMode != GConnInterface.RES_NOT_ENABLED
                && node1ResMode != GConnInterface.RES_UNKNOWN)
            bDrawAtStart = true;
        else if (node2ResMode != GConnInterface.RES_NOT_ENABLED
                 && node2ResMode != GConnInterface.RES_UNKNOWN)
            bDrawAtEnd = true;

        int circleWidth = RESMODE_SYMBOL_WIDTH;
        Point2D circleOrigin = new Point2D(originPt.x, originPt.y);

        int numCirclePts = 1;
        Point2D [] circleSrcPts = new Point2D[numCirclePts];
        Point2D [] circleDstPts1 = new Point2D[numCirclePts];
        Point2D [] circleDstPts2 = new Point2D[numCirclePts];
        circleSrcPts[0] = circleOrigin;

        // The diameter in screen pixels, taken from the transform's x scale only. It is used for
        // both oval dimensions, so the dot stays round.
        int transWidth = (int) trans.scaleX(circleWidth);

        if (bDrawAtStart) {
             startDrawOffset += circleWidth/2;

             transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                                 circleSrcPts,
                                 circleOrigin,
                                 circleDstPts1,
                                 START, startDrawOffset, theta);
             // transformAnnotation returns untransformed coordinates, so they are converted to
             // device coordinates here. fillOval expects the top-left corner, hence the
             // half-diameter subtraction below.
             int circle1X = (int) trans.transformX(circleDstPts1[0].x);
             int circle1Y = (int) trans.transformY(circleDstPts1[0].y);

             // subtract radius
             circle1Y -= transWidth/2;
             circle1X -= transWidth/2;


             g.fillOval(circle1X, circle1Y, transWidth,transWidth);

             // Circle radius never changes, so always do radius/2 + spacing.
             startDrawOffset += SYMBOL_SPACING;
            }
        if (bDrawAtEnd) {
             endDrawOffset += circleWidth/2;

             transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                                 circleSrcPts,
                                 circleOrigin,
                                 circleDstPts2,
                                 END, endDrawOffset, theta);
             int circle2X = (int) trans.transformX(circleDstPts2[0].x);
             int circle2Y = (int) trans.transformY(circleDstPts2[0].y);

             // Draw the circles with the appropriate coordinates and scaling.
             // subtract radius
             circle2Y -= transWidth/2;
             circle2X -= transWidth/2;

             g.fillOval(circle2X, circle2Y, transWidth,transWidth);

             endDrawOffset += SYMBOL_SPACING;
        }
        drawOffsets[0] = startDrawOffset;
        drawOffsets[1] = endDrawOffset;
    }

    /**
     * When the link is a trunk, a chevron is drawn at each end: two strokes from the bar ends to
     * an apex a quarter height away along x. Each end advances by SYMBOL_SPACING before and after,
     * 40 in total.
     */
    private void drawTrunkingSymbols(Graphics g, GraphTransform trans, GNode node1, GNode node2, GConnInterface if1, GConnInterface if2, Point2D linePt1, Point2D linePt2, Point2D originPt, double theta, int[] drawOffsets) throws GPlacementException {
        boolean bDrawAtStart = true, bDrawAtEnd = true;

        int startDrawOffset = drawOffsets[0];
        int endDrawOffset = drawOffsets[1];

        // Non-trunk links draw nothing here and pass the offsets through unchanged.
        if( !isTrunk()){
            bDrawAtStart = bDrawAtEnd = false;
        }

        Point2D trunk1Centre = new Point2D (originPt.x,originPt.y);
        Point2D trunk1Pt1 = new Point2D (originPt.x, originPt.y + (float) MAX_SYMBOL_HEIGHT/2);
        Point2D trunk1Pt2 = new Point2D (originPt.x, originPt.y - (float) MAX_SYMBOL_HEIGHT/2);
        // Apex of the start chevron, placed on the positive-x side; slot 0 still serves only as
        // the anchor.
        Point2D trunk1Pt3 = new Point2D (originPt.x + (float) MAX_SYMBOL_HEIGHT/4, originPt.y);

        // Source and destination points for transformAnnotation.
        int numTrunkPts = 4;
        Point2D [] trunk1SrcPts = new Point2D[numTrunkPts];
        Point2D [] trunk1DstPts = new Point2D[numTrunkPts];
        trunk1SrcPts[0] = trunk1Centre;
        trunk1SrcPts[1] = trunk1Pt1;
        trunk1SrcPts[2] = trunk1Pt2;
        trunk1SrcPts[3] = trunk1Pt3;

        if (bDrawAtStart) {
            startDrawOffset += SYMBOL_SPACING;
            transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                                trunk1SrcPts,
                                trunk1Centre,
                                trunk1DstPts,
                                START, startDrawOffset, theta);
            // Draw from the arms of the cross to the triangle perpendicular.
            scaleLine(g, trans, trunk1DstPts[1], trunk1DstPts[3], m_symbLineScaleFactor, false);
            scaleLine(g, trans, trunk1DstPts[2], trunk1DstPts[3], m_symbLineScaleFactor, false);
            startDrawOffset += SYMBOL_SPACING;
        }
        if (bDrawAtEnd) {
            endDrawOffset += SYMBOL_SPACING;
            // Change the position of the triangle such that it's outside.
            trunk1Pt3 = new Point2D (originPt.x - (float) MAX_SYMBOL_HEIGHT/4, originPt.y);
            trunk1SrcPts[3] = trunk1Pt3;
            transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                                trunk1SrcPts,
                                trunk1Centre,
                                trunk1DstPts,
                                END, endDrawOffset, theta);
            scaleLine(g, trans, trunk1DstPts[1], trunk1DstPts[3], m_symbLineScaleFactor, false);
            scaleLine(g, trans, trunk1DstPts[2], trunk1DstPts[3], m_symbLineScaleFactor, false);
            endDrawOffset += SYMBOL_SPACING;
        }
        drawOffsets[0] = startDrawOffset;
        drawOffsets[1] = endDrawOffset;
    }

   /**
    * If either end's link reports spanning-tree blocking, both ends get a pair of chevrons that
    * meet at a shared apex, shaped like "><". At the start the arms are at x 0 and +50 with the
    * apex at +25; at the end they are mirrored to 0 and -50 with the apex at -25. Each end
    * advances by 40 in total. Both connection links must be non-null.
    */
   private void drawSTPBlockedSymbols(Graphics g, GraphTransform trans, GNode node1, GNode node2, GConnInterface if1, GConnInterface if2, Point2D linePt1, Point2D linePt2, Point2D originPt, double theta, int[] drawOffsets) throws GPlacementException {
       boolean bDrawBlockedAnnotation = false;
       GConnLink link1;
       GConnLink link2;
       int startDrawOffset = drawOffsets[0];
       int endDrawOffset = drawOffsets[1];

       link1 = if1.getConnLink();
       link2 = if2.getConnLink();
       if (link1.isSpanningTreeBlocking() || link2.isSpanningTreeBlocking()) {
           bDrawBlockedAnnotation = true;
       }
       Point2D stpAnnotCentre = new Point2D (originPt.x,originPt.y);
       Point2D stpAnnotPt1 = new Point2D (originPt.x, originPt.y + (float) MAX_SYMBOL_HEIGHT/2);
       Point2D stpAnnotPt2 = new Point2D (originPt.x, originPt.y - (float) MAX_SYMBOL_HEIGHT/2);
       Point2D stpAnnotPt3 = new Point2D (originPt.x + (float) MAX_SYMBOL_HEIGHT/4, originPt.y);

       // Source and destination points for transformAnnotation.
       int numStpAnnotPts = 4;
       Point2D [] stpAnnotSrcPts = new Point2D[numStpAnnotPts];
       Point2D [] stpAnnotDstPts = new Point2D[numStpAnnotPts];
       stpAnnotSrcPts[0] = stpAnnotCentre;
       stpAnnotSrcPts[1] = stpAnnotPt1;
       stpAnnotSrcPts[2] = stpAnnotPt2;
       stpAnnotSrcPts[3] = stpAnnotPt3;

       if (bDrawBlockedAnnotation) {
           startDrawOffset += SYMBOL_SPACING;
           transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                               stpAnnotSrcPts,
                               stpAnnotCentre,
                               stpAnnotDstPts,
                               START, startDrawOffset, theta);
           scaleLine(g, trans, stpAnnotDstPts[1], stpAnnotDstPts[3], m_symbLineScaleFactor, false);
           scaleLine(g, trans, stpAnnotDstPts[2], stpAnnotDstPts[3], m_symbLineScaleFactor, false);
           // Second chevron, shifted along the line.
           stpAnnotPt1 = new Point2D (originPt.x + (float) MAX_SYMBOL_HEIGHT/2, originPt.y + MAX_SYMBOL_HEIGHT/2);
           // The apex in slot 3 is kept, so these arms, moved to x +50, point back to the same
           // apex as the first chevron. Both chevrons share one offset.
           stpAnnotPt2 = new Point2D (originPt.x + (float) MAX_SYMBOL_HEIGHT/2, originPt.y - MAX_SYMBOL_HEIGHT/2);
           stpAnnotSrcPts[1] = stpAnnotPt1;
           stpAnnotSrcPts[2] = stpAnnotPt2;
           transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                               stpAnnotSrcPts,
                               stpAnnotCentre,
                               stpAnnotDstPts,
                               START, startDrawOffset, theta);
           scaleLine(g, trans, stpAnnotDstPts[1], stpAnnotDstPts[3], m_symbLineScaleFactor, false);
           scaleLine(g, trans, stpAnnotDstPts[2], stpAnnotDstPts[3], m_symbLineScaleFactor, false);

           // The start offset is advanced past the pair here. The end offset moves inward once
           // before its own pair and once more after it.
           startDrawOffset += SYMBOL_SPACING;
           endDrawOffset += SYMBOL_SPACING;

           stpAnnotPt1 = new Point2D (originPt.x, originPt.y + MAX_SYMBOL_HEIGHT/2);
           stpAnnotPt2 = new Point2D (originPt.x, originPt.y - MAX_SYMBOL_HEIGHT/2);
           // The end side mirrors the first chevron: apex at -25 along x, arms at x 0.
           stpAnnotPt3 = new Point2D (originPt.x - MAX_SYMBOL_HEIGHT/4, originPt.y);
           stpAnnotSrcPts[1] = stpAnnotPt1;
           stpAnnotSrcPts[2] = stpAnnotPt2;
           stpAnnotSrcPts[3] = stpAnnotPt3;
           transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                               stpAnnotSrcPts,
                               stpAnnotCentre,
                               stpAnnotDstPts,
                               END, endDrawOffset, theta);
           scaleLine(g, trans, stpAnnotDstPts[1], stpAnnotDstPts[3], m_symbLineScaleFactor, false);
           scaleLine(g, trans, stpAnnotDstPts[2], stpAnnotDstPts[3], m_symbLineScaleFactor, false);

           // Second end chevron, with arms at x -50 and the same apex at -25.
           stpAnnotPt1 = new Point2D (originPt.x - MAX_SYMBOL_HEIGHT/2, originPt.y + MAX_SYMBOL_HEIGHT/2);
           stpAnnotPt2 = new Point2D (originPt.x - MAX_SYMBOL_HEIGHT/2, originPt.y - MAX_SYMBOL_HEIGHT/2);
           stpAnnotSrcPts[1] = stpAnnotPt1;
           stpAnnotSrcPts[2] = stpAnnotPt2;
           transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                               stpAnnotSrcPts,
                               stpAnnotCentre,
                               stpAnnotDstPts,
                               END, endDrawOffset, theta);
           scaleLine(g, trans, stpAnnotDstPts[1], stpAnnotDstPts[3], m_symbLineScaleFactor, false);
           scaleLine(g, trans, stpAnnotDstPts[2], stpAnnotDstPts[3], m_symbLineScaleFactor, false);
           endDrawOffset += SYMBOL_SPACING;
       }
       // Store the new offset from the boundary
       drawOffsets[0] = startDrawOffset;
       drawOffsets[1] = endDrawOffset;
    }

    // The poe annotations are drawn from each boundary inwards.
    private void drawPoEEnabledSymbols(Graphics g, GraphTransform trans, GNode node1, GNode node2, GConnInterface if1, GConnInterface if2, Point2D linePt1, Point2D linePt2, Point2D originPt, double theta, int[] drawOffsets) throws GPlacementException {
       boolean bDrawPoEAnnotation = false;
       int startDrawOffset = drawOffsets[0];
       int endDrawOffset = drawOffsets[1];

       if (if1.isPoeEnabled() || if2.isPoeEnabled()) {
           bDrawPoEAnnotation = true;
       }
       if (bDrawPoEAnnotation) {
           // the annotation is drawn from the start point inwards
           startDrawOffset += SYMBOL_SPACING;

           Point2D poeCentre = new Point2D (originPt.x,originPt.y);
           Point2D poePt1 = new Point2D (originPt.x, originPt.y + LARGE_POE_ANNOT_LENGTH);
           Point2D poePt2 = new Point2D (originPt.x, originPt.y - SMALL_POE_ANNOT_LENGTH);
           Point2D poePt3 = new Point2D (originPt.x + 20, originPt.y + SMALL_POE_ANNOT_LENGTH);
           Point2D poePt4 = new Point2D (originPt.x + 20, originPt.y - LARGE_POE_ANNOT_LENGTH);
           // Source and destination points for transformAnnotation.
           int numPoePts = 5;
           Point2D [] poeSrcPts = new Point2D[numPoePts];
           Point2D [] poeDstPts = new Point2D[numPoePts];
           poeSrcPts[0] = poeCentre;
           poeSrcPts[1] = poePt1;
           poeSrcPts[2] = poePt2;
           poeSrcPts[3] = poePt3;
           poeSrcPts[4] = poePt4;

           transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                               poeSrcPts,
                               poeCentre,
                               poeDstPts,
                               START, startDrawOffset, theta);
           scaleLine(g, trans, poeDstPts[1], poeDstPts[2], m_symbLineScaleFactor, false);
           scaleLine(g, trans, poeDstPts[2], poeDstPts[3], m_symbLineScaleFactor, false);
           scaleLine(g, trans, poeDstPts[3], poeDstPts[4], m_symbLineScaleFactor, false);

           startDrawOffset += SYMBOL_SPACING;

           // draw the end, inset by (2* SYMBOL_SPACING)
           endDrawOffset += 2* SYMBOL_SPACING;

           transformAnnotation(g, trans, node1, node2, linePt1, linePt2, originPt,
                               poeSrcPts,
                               poeCentre,
                               poeDstPts,
                               END, endDrawOffset, theta);
           scaleLine(g, trans, poeDstPts[1], poeDstPts[2], m_symbLineScaleFactor, false);
           scaleLine(g, trans, poeDstPts[2], poeDstPts[3], m_symbLineScaleFactor, false);
           scaleLine(g, trans, poeDstPts[3], poeDstPts[4], m_symbLineScaleFactor, false);

           endDrawOffset += SYMBOL_SPACING;
        }
        drawOffsets[0] = startDrawOffset;
        drawOffsets[1] = endDrawOffset;
    }
    /**
     * Straight-line length from p1 to p2 in untransformed units; drawDashDotLine uses it as the
     * stopping distance.
     */
    float calcDist(GraphTransform trans) {
        // length of the line between p1 and p2
        float x1 = p1.x, y1 = p1.y;
        float x2 = p2.x, y2 = p2.y;

        float dist;

        if ( x1 > x2 ) {
            float tmp;
            tmp = x1; x1 = x2; x2 = tmp;
            tmp = y1; y1 = y2; y2 = tmp;
        }
        float dy = y2 - y1;
        float dx = x2 - x1;
        dist = (float) Math.sqrt(dx * dx + dy * dy);
        return dist;
    }

    /**
     * Euclidean distance between two points; for example, (0,0) to (3,4) gives 5.
     */
    public static float calcDist(Point2D pt1, Point2D pt2) {
        float x1 = pt1.x, y1 = pt1.y;
        float x2 = pt2.x, y2 = pt2.y;

        float dist;

        if ( x1 > x2 ) {
            float tmp;
            tmp = x1; x1 = x2; x2 = tmp;
            tmp = y1; y1 = y2; y2 = tmp;
        }
        float dy = y2 - y1;
        float dx = x2 - x1;
        dist = (float) Math.sqrt(dx * dx + dy * dy);
        return dist;
    }

    /**
     * Both points are measured from node1's centre along theta. Example: centres (0,0) and
     * (200,0), theta 0, line ends (40,0) and (160,0), distFromBound 20. The spacing is 50, so
     * bound1r is 40+50=90 and bound2r is 200-40-50=110, giving points (90,0) and (110,0). This
     * assumes the line ends lie on the centre-to-centre line.
     */
    private void determineBoundaryPoints(GraphTransform trans, GNode node1, GNode node2,
                                        Point2D linePt1, Point2D linePt2,
                                        Point2D bound1Pt, Point2D bound2Pt,
                                        double theta, int distFromBound) {
        // The boundary points lie 30 units plus distFromBound inside each end
        // of the line, measured along the centre-to-centre direction.

        Point2D centre1pt = new Point2D();
        Point2D centre2pt = new Point2D();

        float spacingFactor = 30.f;
        spacingFactor += distFromBound;

        node1.getCenter(centre1pt);
        node2.getCenter(centre2pt);

        // These are the distances b/w the object centres as well as the points.
        float ptDist = calcDist(centre1pt,centre2pt);
        float p1dist = calcDist(linePt1,centre1pt);
        float p2dist = calcDist(linePt2,centre2pt);
        float bound1r = p1dist + spacingFactor;
        float overallDist = ptDist;
        // Distance from node1's centre to the end-side point: the full centre span minus the
        // clipped gap at node2 and the spacing.
        float bound2r = overallDist-p2dist - spacingFactor;

        float bound1dx = bound1r * (float) Math.cos(theta);
        float bound1dy = bound1r * (float) Math.sin(theta);
        // These contain the distances to the point required.
        float bound2dx = bound2r * (float) Math.cos(theta);
        float bound2dy = bound2r * (float) Math.sin(theta);

        bound1Pt.x = centre1pt.x + bound1dx;
        bound1Pt.y = centre1pt.y + bound1dy;
        bound2Pt.x = centre1pt.x + bound2dx;
        bound2Pt.y = centre1pt.y + bound2dy;
    }

    /**
     * Pure translation by dest minus source centre. For example, source (10,10) and destination
     * (90,0) give a translation of (80,-10).
     */
    private GraphTransform getxlateTransform(Point2D srcCentrePt,Point2D destPt ) {

        float x1 = destPt.x, y1 = destPt.y;
        float x2 = srcCentrePt.x, y2 = srcCentrePt.y;

        float dy = y1 - y2;
        float dx = x1 - x2;

        GraphTransform xlateTransform = new GraphTransform();

        xlateTransform.translate(dx,dy);
        return xlateTransform;
    }

    /**
     * Convenience overload that passes false as the extra flag of the seven-argument scaleLine.
     */
    protected void scaleLine(Graphics g, GraphTransform trans,
                        Point2D pt1, Point2D pt2, float widthScaleFactor, boolean bDrawOvals) throws GPlacementException {
         scaleLine(g, trans,
                    pt1, pt2, widthScaleFactor, bDrawOvals, false);
     }
   /**
    Rotates the source points by theta about the origin and moves them to the
    boundary point at the given distance, storing the results in dstPts.
    */
    public void transformAnnotation( Graphics g, GraphTransform trans,
                                     GNode node1, GNode node2,
                                     Point2D linePt1, Point2D linePt2, Point2D originPt,
                                     Point2D [] srcPts, Point2D centrePt, Point2D [] dstPts,
                                     int Location, //specifies if start bar , middle , end bar respectively
                                     int distFromBound, double theta ) {
        // The four transforms are chained as translate to the origin, rotate by theta, translate
        // back, then move centrePt to the boundary point. In every caller here centrePt has the
        // same coordinates as originPt, so the rotation leaves it fixed and it lands exactly on
        // the boundary point.
        int numPts = srcPts.length;
        float [] srcXPts = new float[numPts];
        float [] srcYPts = new float[numPts];
        float [] dstXPts = new float[numPts];
        float [] dstYPts = new float[numPts];

        for (int i = 0; i < numPts; i++) {
            srcXPts[i] = srcPts[i].x;
            srcYPts[i] = srcPts[i].y;
        }

        GraphTransform annotrans = new GraphTransform();
        annotrans.translate(-originPt.x, -originPt.y);

        GraphTransform rotationtrans = new GraphTransform();
        rotationtrans.rotate(theta);

        GraphTransform otoptxlatetrans = new GraphTransform();
        otoptxlatetrans.translate(originPt.x, originPt.y);

        // The above three transforms are used in all cases while the one below
        // depends on which boundary the annotation is drawn from.

        Point2D bound1Pt = new Point2D();
        Point2D bound2Pt = new Point2D();
        Point2D currBoundPt = new Point2D();

        determineBoundaryPoints(trans, node1, node2,
                                linePt1, linePt2,
                                bound1Pt, bound2Pt,
                                theta, distFromBound);

        // Any location other than START, END or MIDDLE alike, uses the end-side boundary point.
        if (Location == START) {
            currBoundPt = bound1Pt;
        } else {
            currBoundPt = bound2Pt;
        }

        GraphTransform boundPtxlatetrans = getxlateTransform(centrePt, currBoundPt);
        // There might be potential exceptions that we haven't checked, but we can't allow the
        // exceptions to disrupt display.
        try {
            annotrans.append(rotationtrans);
            annotrans.append(otoptxlatetrans);
            annotrans.append(boundPtxlatetrans);
        } catch (Exception e) {}

        annotrans.transform(srcXPts,srcYPts,dstXPts,dstYPts,numPts);

        // Existing destination points are overwritten in place, so callers can reuse one array
        // across calls. Null slots get new points. dstPts must be at least as long as srcPts.
        for (int i = 0; i < numPts; i++) {
            if (dstPts[i] == null) {
                dstPts[i] = new Point2D();
            }
            dstPts[i].x = dstXPts[i];
            dstPts[i].y = dstYPts[i];
        }
    }

    public void setUserAdded(boolean userAdded){
        m_bUserAdded = userAdded;
    }

    public boolean isUserAdded(){
        return m_bUserAdded;
    }

    /**
     * returns true if this link's database item is of type 2
     */
    public boolean isPhysicalLink(){
         // A link with no database item ID counts as not physical.
         boolean isPhysicalLink = false;
         DRItemID linkID = getDatabaseItemID();
         if(linkID != null && linkID.getType() == 2) {
             isPhysicalLink = true;
         }
         return isPhysicalLink;
    }

    public java.awt.Color statusToColor( int status ){
        java.awt.Color retColor = null;
        // Status 6 gets the dedicated unmonitored-link colour; every other status uses the shared
        // status mapping.
        if( status == 6 ){
            retColor = Status.COLOR_UNMONITORED_LINK;
        }
        else{
            retColor = Status.statusToColor( status );
        }
        return retColor;
    }

    /**
     * Uses the link's own overlapping state to pick the tip style.
     */
    public String getToolTipText( Point2D mousePt ){
        return getToolTipText( mousePt, isOverlapping() );
    }

    // returns tooltip info for the link connection closest to the mouse point.
    public String getToolTipText( Point2D mousePt, boolean overlapping ){
        GNode node1 = getNode1();
        GNode node2 = getNode2();
        Point2D ptNode1 = new Point2D();
        Point2D ptNode2 = new Point2D();

        node1.getCenter(ptNode1);
        node2.getCenter(ptNode2);

        // Clipline in case of non-rectangular node boundaries.
        node1.clipLine(ptNode1,ptNode2);
        node2.clipLine(ptNode2,ptNode1);

        float node1Dist = GBTConnP2P.calcDist(mousePt, ptNode1);
        float node2Dist = GBTConnP2P.calcDist(mousePt, ptNode2);

        GNode tipNode = null;
        GConnInterface tipIf = null;
        if( node1Dist < node2Dist){
            tipNode = node1;
            tipIf = getIf1();
        }
        else{
            tipNode = node2;
            tipIf = getIf2();
        }
        String tip = null;
        if( !overlapping ){
            if( tipNode instanceof GDevice ){
                tip = tipIf.getToolTipText();
            }
            else{
                tip = tipNode.getName();
            }
            if( tip != null ){
                if( tip.length() > 0 ){
                    if( isPhysicalLink() ){
                        tip = MessageFormat.format(
                                    ViewItem.getLocalString( "IDS_LINK_TIP" ),
                                        tip );
                    }
                }
                else{
                    tip = null;
                }
            }
        }
        else{
            tip = ViewItem.getLocalString( "IDS_OVERLAPPING_LINK_TIP" );
        }
        return tip;
    }

    /**
     * Walks along the line from the start boundary and collects points. After the first point, the
     * steps repeat as dash, gap, dot, gap. With 30 for each, points fall at 0, 30, 60, 90, 120 and
     * so on, and segments 0-30, 60-90 and so on are drawn. Any point at or beyond the line length
     * is replaced by p2.
     */
    protected void drawDashDotLine(Graphics g, GraphTransform trans,
                        GNode node1,GNode node2,int dashSize,int dotSize, int gapSize,
                        Point2D linePt1,Point2D linePt2, Point2D originPt, double theta)
                                            throws GPlacementException {

        float distance = calcDist(trans);
        Vector transPtList = new Vector();
        Point2D [] lineSrcPts;
        Point2D [] lineDstPts;
        int length = 0;
        int count = 0;

        // Each pass records one point, so the loop stops on the first point whose distance reaches
        // the line length; that point is p2.
        while(length < distance){
            if(count>0){
                if((count+1)% 4 == 0){
                        length += dotSize;
                }else if((count+1) % 2 == 0){
                        length += dashSize;
                }else if(count%2 == 0){
                        length += gapSize;
                }
            }
            lineSrcPts = new Point2D[]{originPt};
            lineDstPts = new Point2D[1];
            transformAnnotation(g, trans,node1, node2, linePt1, linePt2, originPt,
                                lineSrcPts, originPt,
                                lineDstPts, START, length, theta);
            if(length < distance){
                transPtList.add(lineDstPts[0]);
            }else{
                transPtList.add(p2);
            }
            count++;
        }

        // Only odd indices close a segment with the point before them, so points alternate between
        // segment start and end. An unpaired final point is not drawn.
        for(int i=1;i<transPtList.size();i++){
            if(i%2!=0){
                Point2D endPt = (Point2D)transPtList.get(i);
                Point2D startPt = (Point2D)transPtList.get(i-1);
                scaleLine(g, trans,startPt, endPt, -1, true, true );
            }
        }
    }

    /**
     * Paints only the line, with no annotations. Placement exceptions are discarded, so a failed
     * placement just leaves the line undrawn.
     */
    public void draw(Graphics g, GraphTransform trans) {
        if ( !visible )
            return;
        // Determine the origin and the orientation (theta) of the line
        // connecting the GNetObjects at its ends.
        Point2D originPt = determineAnnotationOriginPt();
        double theta = determineLinkTheta();

        GNode node1 = getNode1();
        GNode node2 = getNode2();
        try{
            if(m_bUserAdded)
                drawDashDotLine(g,trans, node1, node2,
                      USER_ADDED_LINK_DASH_LENGTH, USER_ADDED_LINK_DASH_LENGTH, USER_ADDED_LINK_GAP_LENGTH,
                      p1, p2, originPt, theta);
            else
                scaleLine(g, trans, p1, p2, -1, true);
        }catch(GPlacementException e){}

    }
}
