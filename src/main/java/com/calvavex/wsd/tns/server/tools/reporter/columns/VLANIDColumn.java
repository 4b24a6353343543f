/*
 * Fills a CELL with VLAN IDs taken from one of three network rule problem kinds, choosing which
 * end or device to show through getDevice or getConnection. An ID mismatch gives one ID, a
 * missing-VLAN problem gives one value per missing VLAN, and a link VLAN problem gives one value
 * per VLAN configured on the chosen end. Any other object yields an empty cell, and since the
 * column holds no state, reset does nothing.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.networkrules.LinkVLANsProblem;
import com.calvavex.wsd.tns.server.networkrules.VLANConfiguredOnPort;
import com.calvavex.wsd.tns.server.networkrules.VLANInconsistentIDsProblem;
import com.calvavex.wsd.tns.server.networkrules.VLANsNotPresentProblem;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VLANIDColumn extends StdColumn {

    public VLANIDColumn(Hashtable attributes) {
        super(attributes);
    }

    private VLANIDColumn(VLANIDColumn obj) {
        super(obj.getAttributes());
    }

    public Element getCell(Object obj, Document doc) {
        Element cell = doc.createElement("CELL");
        if (obj instanceof VLANInconsistentIDsProblem) {
            VLANInconsistentIDsProblem problem = (VLANInconsistentIDsProblem) obj;
            String vlanID = null;
            if (getDevice() == 1) // getDevice() returns 1 for first end.
            {
                // Any value other than 1 selects the second ID, not only 2.
                vlanID = Integer.toString(problem.getVLANID1());
            } else {
                vlanID = Integer.toString(problem.getVLANID2());
            }

            if (vlanID != null) {
                Element c = doc.createElement("VALUE");
                DRTools.setText(c, vlanID);
                cell.appendChild(c);
            }
        } else if (obj instanceof VLANsNotPresentProblem) {
            VLANsNotPresentProblem problem = (VLANsNotPresentProblem) obj;
            DRVLANConfiguration[] vlans = problem.getVlansNotPresent();
            // A null array is treated as empty, which leaves the cell with no values.
            int length = vlans != null ? vlans.length : 0;
            for (int i = 0; i < length; i++) {
                Element val = doc.createElement("VALUE");
                String vlanId = Integer.toString(vlans[i].getId());
                DRTools.setText(val, vlanId);
                cell.appendChild(val);
            }
        } else if (obj instanceof LinkVLANsProblem) {
            LinkVLANsProblem problem = (LinkVLANsProblem) obj;
            // Here the end is chosen by getConnection rather than getDevice; 1 picks end 1 and
            // every other value picks end 2.
            if (getConnection() == 1) {
                VLANConfiguredOnPort[] vlans = problem.getVlansOnEnd1();
                int length = vlans != null ? vlans.length : 0;
                for (int i = 0; i < length; i++) {
                    Element val = doc.createElement("VALUE");
                    DRTools.setText(val, Integer.toString(vlans[i].getVLANID()));

                    cell.appendChild(val);
                }
            } else {
                VLANConfiguredOnPort[] vlans = problem.getVlansOnEnd2();
                int length = vlans != null ? vlans.length : 0;
                for (int i = 0; i < length; i++) {
                    Element val = doc.createElement("VALUE");
                    DRTools.setText(val, Integer.toString(vlans[i].getVLANID()));
                    cell.appendChild(val);
                }
            }
        }
        return cell;
    }

    public String getName() {
        return getString("IDS_VLAN_ID");
    }

    public Object clone() {
        return new VLANIDColumn(this);
    }

    public void reset() {
    }
}
