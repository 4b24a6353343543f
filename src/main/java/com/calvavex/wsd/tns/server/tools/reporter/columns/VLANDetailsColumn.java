/*
 * Describes a VLAN from a merge entry as a list of VALUE elements: its formatted name, then, if it
 * has layer 3 protocol settings, a heading followed by one description per protocol. Copies are
 * built only from the attributes, since the column keeps no state.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANProtocolConfiguration;
import com.calvavex.wsd.tns.server.tools.merge.MGVLANMergeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.text.MessageFormat;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VLANDetailsColumn extends VLANChangeColumn {

    public VLANDetailsColumn(Hashtable attributes) {
        super(attributes);
    }

    private VLANDetailsColumn(VLANDetailsColumn obj) {
        super(obj.getAttributes());
    }

    public Element[] getVLANValue(MGVLANMergeInfo mergeVlan, Document doc) {

        DRVLANConfiguration vlan = mergeVlan.m_vlan;
        DRVLANProtocolConfiguration[] prots = vlan.getProtocolInfo();

        // With 3 protocols the array holds 5 values: the name, the heading and three descriptions.
        // With none, or a null protocol array, it holds only the name.
        int valNum = 1;  // one value for the VLAN name
        if (prots != null && prots.length > 0) {
            valNum += prots.length + 1;
        }


        Element[] vals = new Element[valNum];

        vals[0] = doc.createElement("VALUE");
        DRTools.setText(vals[0], MessageFormat.format(getString("IDS_VLANName"), DRTools.getVLANName(vlan.getName())));

        if (prots != null && prots.length > 0) {
            vals[1] = doc.createElement("VALUE");
            DRTools.setText(vals[1], getString("IDS_Layer_3_Details"));

            for (int i = 0; i < prots.length; i++) {
                vals[i + 2] = doc.createElement("VALUE");
                DRTools.setText(vals[i + 2], DRTools.getVLANProtocolDescription(prots[i]));
            }
            return vals;
        } else {
            return vals;
        }
    }

    public String getName() {
        return getString("IDS_Details");
    }

    public Object clone() {
        return new VLANDetailsColumn(this);
    }

    public void reset() {
    }
}
