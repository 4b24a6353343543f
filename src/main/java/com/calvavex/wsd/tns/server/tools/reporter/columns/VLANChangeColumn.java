/*
 * Builds a CELL for a VLAN merge entry by handing either a single MGVLANMergeInfo, or one picked
 * from a pair, to the subclass's getVLANValue and appending every returned element. Any other
 * object, or a null result from the subclass, leaves the cell empty.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.tools.merge.MGVLANMergeInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class VLANChangeColumn extends StdColumn {

    public VLANChangeColumn(Hashtable attributes) {
        super(attributes);
    }

    public Element getCell(Object obj, Document doc) {
        Element cell = doc.createElement("CELL");
        Element[] vals;
        if (obj instanceof MGVLANMergeInfo[]) {
            // state 0 takes the first entry of the pair, any other state the second
            int ind = getState() == 0 ? 0 : 1;

            vals = getVLANValue(((MGVLANMergeInfo[]) obj)[ind], doc);
        } else if (obj instanceof MGVLANMergeInfo) {
            vals = getVLANValue((MGVLANMergeInfo) obj, doc);
        } else {
            vals = null;
        }

        if (vals != null) {
            for (int i = 0; i < vals.length; i++) {
                cell.appendChild(vals[i]);
            }
        }
        return cell;
    }

    public abstract Element[] getVLANValue(MGVLANMergeInfo vlan, Document doc);
}
