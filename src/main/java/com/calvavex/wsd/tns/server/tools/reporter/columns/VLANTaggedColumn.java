/*
 * Fills a report cell with one tagged, untagged or unknown value for each VLAN configured on one
 * end of a link; getConnection() chooses the end. getCell accepts two row types: LinkVLANsProblem,
 * through its per-end VLAN getters, and LinkWithVLANInfo, through m_vlans indexed 0 or 1. Any
 * other object yields an empty CELL. The five-argument addValues blanks one special case on end 2
 * and otherwise defers to the three-argument overload, which does the actual rendering.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.networkrules.LinkVLANsProblem;
import com.calvavex.wsd.tns.server.networkrules.VLANConfiguredOnPort;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.LinkWithVLANInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Column which displays information about whether or not a VLAN is
 * tagged for a given end of a link.
 */

public class VLANTaggedColumn extends StdColumn {
    /**
     * Constructor.
     *
     * @param   attributes
     *              The attributes taken from the XML file specifying the column.
     */
    public VLANTaggedColumn(Hashtable attributes) {
        super(attributes);
    }

    private VLANTaggedColumn(VLANTaggedColumn obj) {
        super(obj.getAttributes());
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.StdColumn#getCell(java.lang.Object, org.w3c.dom.Document)
     */
    public Element getCell(Object obj, Document document) {
        Element cell = document.createElement("CELL");

        if(obj instanceof LinkVLANsProblem) {
            LinkVLANsProblem problem = (LinkVLANsProblem) obj;
            // A connection value of 1 selects end 1; any other value selects end 2.
            addValues(document, cell, getConnection() == 1 ? problem.getVlansOnEnd1() : problem.getVlansOnEnd2());
        } else if(obj instanceof LinkWithVLANInfo) {
            LinkWithVLANInfo info = (LinkWithVLANInfo) obj;
            // Only this branch passes the connection number and second-connection info, so the
            // blank-value case below applies only to LinkWithVLANInfo rows.
            addValues(document, cell,
                    getConnection() == 1 ? info.m_vlans[0] : info.m_vlans[1],
                    getConnection(),
                    info.getConnection2());
        }

        return cell;
    }

    public String getName() {
        return getString("IDS_VLAN_TAGGED");
    }

    public Object clone() {
        return new VLANTaggedColumn(this);
    }

    public void reset() {
    }

    private void addValues(
            Document document,
            Element cell,
            VLANConfiguredOnPort[] vlans,
            int connection,
            DRConnectionInfo connectionInfo) {
        // All three conditions must hold: end 2, no VLAN array, and no map item ID on the second
        // connection. Because of short-circuiting, getMapItemID is called only when the first two
        // conditions are true. For example, end 1 with a null array goes to the other overload and
        // shows N/A instead of a blank.
        if (connection == 2 && vlans == null && connectionInfo.getMapItemID() == null) {
            Element val = document.createElement("VALUE");
            DRTools.setText(val, "");
            cell.appendChild(val);
        } else {
            addValues(document, cell, vlans);
        }
    }

    private void addValues(Document document, Element cell, VLANConfiguredOnPort[] vlans) {
        if (vlans != null) {
            for (int i = 0; i < vlans.length; i++) {
                Element val = document.createElement("VALUE");

                String taggedResource;
                // isTagged returns an int: 0 maps to untagged, 1 to tagged, and every other value
                // to unknown.
                switch (vlans[i].isTagged()) {
                    case 0 :
                        taggedResource = "IDS_VLAN_PORT_UNTAGGED";
                        break;
                    case 1 :
                        taggedResource = "IDS_VLAN_PORT_IS_TAGGED";
                        break;
                    default :
                        taggedResource = "IDS_Unknown";
                        break;
                }

                DRTools.setText(val, getString(taggedResource));
                cell.appendChild(val);
            }
        } else {
            // A null array gives a single N/A value, while an empty array leaves the cell with no
            // values at all.
            Element val = document.createElement("VALUE");
            DRTools.setText(val, getString("IDS_NA"));
            cell.appendChild(val);
        }
    }
}
