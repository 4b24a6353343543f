/*
 * Reports the unit number of ports as localized VALUE elements, either for one set of ports or as
 * a comparison between two sets. Both getPortValue variants first turn the ports into strings
 * through getStrings and then wrap each string in a format pattern. The column keeps no state
 * between rows, so reset does nothing and clone just rebuilds the column from the attributes.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.text.MessageFormat;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UnitNumberColumn extends PortColumn {

    public UnitNumberColumn(Hashtable attributes) {
        super(attributes);
    }

    public UnitNumberColumn(UnitNumberColumn col) {
        super(col.getAttributes());
    }

    public int getType() {
        return 100;
    }

    public String getName() {
        return getString("IDS_Unit");
    }

    public Element[] getPortValue(DRPortInfo[] ports, Document doc, DRMapItemID mid) {
        String[] ret = getStrings(ports);
        Element[] vals = new Element[ret.length];

        for (int i = 0; i < ret.length; i++) {
            vals[i] = doc.createElement("VALUE");
            DRTools.setText(vals[i], MessageFormat.format(getString("IDS_Unit_Subst"), ret[i]));
        }

        return vals;
    }

    /**
     * Produces one value per entry of the first set. When the second set has a different string at
     * the same index, both are shown as "a/b" with the plural pattern, so units 3 and 5 give
     * "3/5". Equal strings, or a second set too short to reach that index, fall back to the
     * single-unit pattern.
     */
    public Element[] getPortValue(DRPortInfo[] ports1, DRPortInfo[] ports2, Document doc) {
        String[] ret1 = getStrings(ports1);
        String[] ret2 = getStrings(ports2);

        Element[] vals = new Element[ret1.length];
        for (int i = 0; i < ret1.length; i++) {
            String s;
            if (i < ret2.length && !ret1[i].equals(ret2[i])) {
                s = MessageFormat.format(getString("IDS_Units_Subst"), ret1[i] + "/" + ret2[i]);
            } else {
                s = MessageFormat.format(getString("IDS_Unit_Subst"), ret1[i]);
            }

            vals[i] = doc.createElement("VALUE");
            DRTools.setText(vals[i], s);
        }

        return vals;
    }

    /**
     * An empty array still yields one string, the not-available text, so callers get at least one
     * value. A negative unit number is shown as the unknown text instead of the number.
     */
    private String[] getStrings(DRPortInfo[] ports) {
        String[] ret;
        if (ports.length == 0) {
            ret = new String[]{getString("IDS_NA")};
        } else {
            ret = new String[ports.length];
            for (int i = 0; i < ports.length; i++) {
                int unitNum = ports[i].getUnitNum();
                ret[i] = unitNum >= 0 ? new Integer(unitNum).toString() : getString("IDS_Unknown");
            }
        }
        return ret;
    }

    public Object clone() {
        return new UnitNumberColumn(this);
    }

    public void reset() {

    }
}
