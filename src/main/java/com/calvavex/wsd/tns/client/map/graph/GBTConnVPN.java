/*
 * VPN link drawn as a dash-dot line between its two nodes, with description and tool tip text
 * built from localized resources. Among overlapping links only one is drawn:
 * isElectedOverlappingVPN picks the lowest VPN database id, and any non-VPN overlap (no id, or a
 * type other than 9) cancels the election. The combined tool tip joins each VPN's own tip with a
 * localized break, but falls back to the inherited tip once a non-VPN link appears. draw drops
 * GPlacementException, while erase lets it propagate.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Graphics;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Class that represents a VPN link between two <code>GNode</code>'s.  VPN
 * connectors are displayed differently than other <code>GConnLinks</code>
 */
public class GBTConnVPN extends GBTConnP2P {
    /**
     * Dash, dot and gap lengths are shared by draw and erase, so erase retraces exactly the same
     * pattern.
     */
    private static int VPN_LINK_DASH_LENGTH = 160;
    private static int VPN_LINK_DOT_LENGTH = 20;
    private static int VPN_LINK_GAP_LENGTH = 80;
    
    /**
     * False after the public constructor; the copy constructor carries it over.
     */
    private boolean m_bIsFilterable;

    public GBTConnVPN(String name, int mediaType, long mediaSpeed) {
        super(name, mediaType, mediaSpeed);
        m_bIsFilterable = false;
    }

    protected GBTConnVPN(GBTConnVPN vpn) {
        super(vpn);
        m_bIsFilterable = vpn.isFilterable();
    }

    public GNetObject copy() {
        return new GBTConnVPN(this);
    }
    
    public void setIsFilterable(boolean isFilterable) {
        m_bIsFilterable = isFilterable;
    }

    public boolean isFilterable() {
        return m_bIsFilterable;
    }

    /**
     * Fills {0} and {1} of the localized pattern with the two node descriptions.
     */
    public String getDescription() {
        String description = ViewItem.getLocalString("IDS_VPN_DESCRIPTION");
        String[] params = {getNode1().getDescription(), getNode2().getDescription()};
        return MessageFormat.format(description, params);
    }
    
    public String getToolTipText(Point2D mousePt, boolean overlapping) {
        String tip = null;

        if (overlapping) {
            StringBuffer tipBuffer = new StringBuffer();
            List overlappingLinks = getOverlappingLinks();
            // Adds this link to the end of the list, so its tip comes last.
            overlappingLinks.add(this);

            for (int i = 0; i < overlappingLinks.size(); i++) {
                GConnLink link = (GConnLink) overlappingLinks.get(i);
                DRItemID linkID = link.getDatabaseItemID();

                // type 9 marks a VPN link
                if (linkID == null || linkID.getType() != 9) {
                    // Discards any VPN tips gathered so far, so the result is only the inherited
                    // tip.
                    tipBuffer.setLength(0);
                    tipBuffer.append(super.getToolTipText(mousePt, overlapping));
                    break;
                } else {
                    GBTConnVPN vpnLink = (GBTConnVPN) link;
                    // Passing false makes each link return its single tip instead of rebuilding
                    // the combined one.
                    tipBuffer.append(vpnLink.getToolTipText(mousePt, false));

                    // The break goes only between entries, e.g. three VPNs give A, break, B,
                    // break, C.
                    if (i < overlappingLinks.size() - 1) {
                        tipBuffer.append(ViewItem.getLocalString("IDS_BREAK"));
                    }
                }
            }

            tip = tipBuffer.toString();
        } else {
            tip = super.getToolTipText(mousePt, overlapping);
        }

        return tip;
    }
    
    public void draw(Graphics g, GraphTransform trans) {
        // An overlapping link is drawn only if it wins the election, so a stack of identical lines
        // is painted once.
        if (isVisible() && (!isOverlapping() || isElectedOverlappingVPN())) {
            Point2D originPt = determineAnnotationOriginPt();
            double theta = determineLinkTheta();

            GNode node1 = getNode1();
            GNode node2 = getNode2();

            // Placement failures are swallowed, so a link that cannot be placed is simply not
            // drawn.
            try {
                drawDashDotLine(g, trans,
                        node1, node2,
                        VPN_LINK_DASH_LENGTH, VPN_LINK_DOT_LENGTH, VPN_LINK_GAP_LENGTH,
                        p1, p2, originPt, theta);
            } catch (GPlacementException e) {
            }
        }
    }

    public boolean isElectedOverlappingVPN() {
        DRItemID electedID = getDatabaseItemID();
        List overlappingLinks = getOverlappingLinks();

        // Starts from this link's id and keeps the smaller id of each VPN neighbor.
        for (Iterator it = overlappingLinks.iterator(); it.hasNext();) {
            GConnLink link = (GConnLink) it.next();
            DRItemID linkID = link.getDatabaseItemID();

            // type 9 marks a VPN link
            if (linkID == null || linkID.getType() != 9) {
                // A null elected id means no link in the group wins unless its own id is also
                // null.
                electedID = null;
                break;
            } else {
                electedID = (linkID.compareTo(electedID) < 0) ? linkID : electedID;
            }
        }

        // Reference comparison: true only when the winning id object is this link's own.
        return getDatabaseItemID() == electedID;
    }

    /**
     * Applies the same visibility and election test as draw, so it covers what draw painted.
     */
    public void erase(Graphics g, GraphTransform trans) throws GPlacementException {
        if (isVisible() && (!isOverlapping() || isElectedOverlappingVPN())) {
            Point2D originPt = determineAnnotationOriginPt();
            double theta = determineLinkTheta();

            GNode node1 = getNode1();
            GNode node2 = getNode2();

            drawDashDotLine(g, trans,
                    node1, node2,
                    VPN_LINK_DASH_LENGTH, VPN_LINK_DOT_LENGTH, VPN_LINK_GAP_LENGTH,
                    p1, p2, originPt, theta);
        }
    } 
}
