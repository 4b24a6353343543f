/*
 * Turns the units found on a node into report VALUE elements, labelling each value with its unit
 * index, while subclasses supply only the raw strings through getUnitValue. getNodeValue looks up
 * the node's unit IDs in the DRTools database, resolves each one to a DRUnitInfo, asks the
 * subclass for values and then wraps and formats them. getCellValue works the other way,
 * flattening a rendered cell back into one line of text and optionally tagging each value with the
 * column name.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class UnitColumn extends NodeColumn {

    public UnitColumn(Hashtable attributes) {
        super(attributes);
    }

    public int getType() {
        return 101;
    }

    public Element[] getNodeValue(DRNodeInfo node, Document doc) {
        // A null list is treated as no units, so the array is empty and the loop below never reads
        // from the list.
        List units = DRTools.getDb().getUnitsOnNode((DRNodeID) node.getId());
        DRUnitInfo[] uarr;
        if (units == null) {
            uarr = new DRUnitInfo[0];
        } else {
            uarr = new DRUnitInfo[units.size()];
        }

        for (int i = 0; i < uarr.length; i++) {
            uarr[i] = DRTools.getDb().getUnit((DRUnitID) units.get(i));
        }

        String[] vals = getUnitValue(node, uarr, doc);
        Element[] ret = new Element[vals.length];

        // A single value is emitted as is, with no unit or chassis label, whatever the unit count;
        // for example, a node with no units whose subclass returns one value yields just that
        // value.
        if (vals.length == 1) {
            ret[0] = getValueElement(vals[0], doc);
            return ret;
        }

        // an extra leading value belongs to the chassis rather than to a unit
        int offset;
        // With 2 units and 3 values, values[0] goes through the chassis pattern and values[1] and
        // values[2] are paired with units[0] and units[1] through offset 1.
        if (vals.length > uarr.length) {
            // MessageFormat receives the whole values array as its arguments, so the chassis
            // pattern can refer to any of the values by position.
            ret[0] = getValueElement(MessageFormat.format(getString("IDS_ChassisCOL_Subst"), vals), doc);
            offset = 1;
        } else {
            offset = 0;
        }

        String fmt = getString("IDS_UnitCOL_Subst");
        for (int i = offset; i < vals.length; i++) {
            String newText = MessageFormat.format(fmt, uarr[i - offset].getIndex(), vals[i]);
            ret[i] = getValueElement(newText, doc);
        }
        return ret;
    }

    public abstract String[] getUnitValue(DRNodeInfo node, DRUnitInfo[] ports, Document doc);

    /**
     * Joins the text of every VALUE element under the cell, in document order, with the separator
     * placed between them. With title context, a value such as "Unit 2: 5" in a column named "Used
     * Ports" becomes "Unit 2 Used Ports: 5", and a value without a colon gets a prefix instead, so
     * "7" becomes "Used Ports: 7".
     */
    protected String getCellValue(Element cell, String separator, boolean addTitleContext) {
        StringBuffer s = new StringBuffer();
        NodeList nodes = cell.getElementsByTagName("VALUE");
        for (int i = 0; i < nodes.getLength(); i++) {
            if (s.length() > 0) {
                s.append(separator);
            }
            String text = DRTools.getText(nodes.item(i));
            boolean addText = true;
            if (addTitleContext) {
                // insert the column name before the first colon of the value
                int index = text.indexOf(':');
                if (index >= 0) {
                    char[] c = text.toCharArray();
                    s.append(c, 0, index);
                    s.append(' ');
                    s.append(getName());
                    s.append(c, index, c.length - index);
                    addText = false;
                } else {
                    s.append(getName());
                    s.append(':').append(' ');
                }
            }
            if (addText) {
                s.append(text);
            }
        }
        return s.toString();
    }

    private Element getValueElement(String text, Document doc) {
        Element ret = doc.createElement("VALUE");
        DRTools.setText(ret, text);
        return ret;
    }
}
