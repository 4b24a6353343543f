/*
 * Fills a CELL with VLAN names for network rule problems, following the same cases as the ID
 * column plus the naming-inconsistency case. Every name goes through DRTools.getVLANNameCell,
 * which builds the element appended to the cell. The type checks run in order and only the first
 * matching type is used; objects of other types give an empty cell.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.networkrules.LinkVLANsProblem;
import com.calvavex.wsd.tns.server.networkrules.VLANConfiguredOnPort;
import com.calvavex.wsd.tns.server.networkrules.VLANInconsistentIDsProblem;
import com.calvavex.wsd.tns.server.networkrules.VLANInconsistentNamingProblem;
import com.calvavex.wsd.tns.server.networkrules.VLANsNotPresentProblem;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VLANNameColumn extends StdColumn {

    public VLANNameColumn(Hashtable attributes) {
        super(attributes);
    }

    private VLANNameColumn(VLANNameColumn obj) {
        super(obj.getAttributes());
    }

    public Element getCell(Object obj, Document doc) {
        Element cell = doc.createElement("CELL");
        if (obj instanceof VLANInconsistentNamingProblem) {
            String vlanName = ((VLANInconsistentNamingProblem) obj).getInconsistentlyNamedVLAN();
            // A null name adds nothing, so the cell may stay empty.
            if (vlanName != null) {
                cell.appendChild(DRTools.getVLANNameCell(doc, vlanName));
            }
        } else if (obj instanceof VLANInconsistentIDsProblem) {
            VLANInconsistentIDsProblem problem = (VLANInconsistentIDsProblem) obj;
            String vlanName;
            // Device 1 shows the first name and any other value shows the second.
            if (getDevice() == 1)
                vlanName = problem.getVLANName1();
            else
                vlanName = problem.getVLANName2();
            if (vlanName != null) {
                cell.appendChild(DRTools.getVLANNameCell(doc, vlanName));
            }
        } else if (obj instanceof VLANsNotPresentProblem) {
            VLANsNotPresentProblem problem = (VLANsNotPresentProblem) obj;
            DRVLANConfiguration[] vlans = problem.getVlansNotPresent();
            // Each missing VLAN adds one name element; a null array is treated as empty and adds
            // none.
            int length = vlans != null ? vlans.length : 0;
            for (int i = 0; i < length; i++) {
                cell.appendChild(DRTools.getVLANNameCell(doc, vlans[i].getName()));
            }
        } else if (obj instanceof LinkVLANsProblem) {
            LinkVLANsProblem problem = (LinkVLANsProblem) obj;
            VLANConfiguredOnPort[] vlans;
            // A connection value of 1 picks the VLANs on end 1, and any other value picks end 2.
            if (getConnection() == 1)
                vlans = problem.getVlansOnEnd1();
            else
                vlans = problem.getVlansOnEnd2();
            int length = vlans != null ? vlans.length : 0;
            for (int i = 0; i < length; i++) {
                cell.appendChild(DRTools.getVLANNameCell(doc, vlans[i].getVLANName()));
            }
        }
        return cell;
    }

    public String getName() {
        return getString("IDS_VLAN_Name");
    }

    public Object clone() {
        return new VLANNameColumn(this);
    }

    public void reset() {
    }
}
