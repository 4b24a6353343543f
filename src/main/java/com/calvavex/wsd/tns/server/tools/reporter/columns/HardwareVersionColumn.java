package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* The HardwareVersionColumn is a node column, showing
* the version of the hardware that is used within a node.
*/
public class HardwareVersionColumn extends NodeColumn {

    public HardwareVersionColumn(Hashtable attributes) {
        super(attributes);
    }

    public HardwareVersionColumn(HardwareVersionColumn col) {
        super(col.getAttributes());
    }

    public String getName() {
        return (getString("IDS_Hardware_Version"));
    }

    /**
    * Add multiple subcolumns with version information for all the units found within
    * the node.
    *@param node The Node to search for version info.
    *@return The VALUE elements, one per unit.
    */
    public Element[] getNodeValue(DRNodeInfo node, Document document) {
        // Always returns at least one element. There is one VALUE per unit, in the order
        // getUnitsOnNode gives, or a single IDS_NA VALUE when the node has no units.
        Element[] vals;

        // Find all units on the node and their version
        Vector unitIds = DRTools.getDb().getUnitsOnNode((DRNodeID) node.getId());

        if ((unitIds != null) && (unitIds.size() != 0)) {
            vals = new Element[unitIds.size()];
            for (int i = 0; i < unitIds.size(); i++) {
                // Assumes every id listed for the node resolves to a unit; the result is used
                // without a null check.
                DRUnitInfo unit = DRTools.getDb().getUnit((DRUnitID)unitIds.get(i));
                String ver = unit.getHwVersion();

                // A unit with a null or empty version shows IDS_Unknown. This is distinct from
                // IDS_NA, which means the node has no units at all.
                if ((ver == null) || (ver.length() == 0)) {
                    ver = getString("IDS_Unknown");
                }

                vals[i] = document.createElement("VALUE");
                DRTools.setText(vals[i], ver);
            }
        } else { // no version
            Element cell = document.createElement("VALUE");
            DRTools.setText(cell, getString("IDS_NA"));
            vals = new Element[] { cell };
        }

        return (vals);
    }

    public Object clone() {
        return (new HardwareVersionColumn(this));
    }

    /**
    * All column parts and features must be set to their default state. As the 
    * previous usage of a table could have changed these states.
    */
    public void reset() {
    }
}
