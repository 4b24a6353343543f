/*
 * Reports the device type of a node, one VALUE per unit when the node has units in the DRTools
 * database. Without units it falls back to a single value holding the node's device type.
 * Otherwise each unit is resolved and described by DRTools.getUnitType, which also receives the
 * node and the total unit count.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UnitTypeColumn extends NodeColumn {

    public UnitTypeColumn(Hashtable attributes) {
        super(attributes);
    }

    public UnitTypeColumn(UnitTypeColumn col) {
        super(col.getAttributes());
    }

    public String getName() {
        return getString("IDS_DeviceType");
    }

    public Element[] getNodeValue(DRNodeInfo node, Document doc) {
        Element[] val;

        Vector v = DRTools.getDb().getUnitsOnNode((DRNodeID) node.getId());
        // A null list and an empty list both give exactly one value, so the cell is never left
        // empty.
        if (v == null || v.size() == 0) {
            val = new Element[]{doc.createElement("VALUE")};
            DRTools.setText(val[0], DRTools.getDeviceType(node));
            return val;
        }

        val = new Element[v.size()];

        for (int i = 0; i < v.size(); i++) {
            val[i] = doc.createElement("VALUE");
            String s = DRTools.getUnitType(DRTools.getDb().getUnit((DRUnitID) v.get(i)), node, v.size());
            DRTools.setText(val[i], s);
        }

        return val;
    }

    public Object clone() {
        return new UnitTypeColumn(this);
    }

    public void reset() {

    }
}
