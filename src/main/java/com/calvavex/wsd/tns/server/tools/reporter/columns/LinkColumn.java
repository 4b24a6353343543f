/*
 * Turns a report row object into the two ends of a link, as DeviceAndPorts, and passes them to the
 * subclass's getLinkValue. It accepts a link, a state-indexed table of end pairs, a plain pair, or
 * a link problem. The returned VALUE elements fill one CELL.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.networkrules.LinkProblem;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* LinkColumn is a superclass for columns that get information from a link.
*/
public abstract class LinkColumn extends StdColumn {

    public LinkColumn(Hashtable attributes) {
        super(attributes);
    }

    /**
    * Type code of link columns.
    */
    public int getType() {
        // Item columns such as IPAddressColumn report 100; link columns report 102.
        return 102;
    }

    /**
    * Add a CELL with subcells for the link found in the row object.
    *@param obj The row object.
    */
    public Element getCell(Object obj, Document document) {
        Element cell = document.createElement("CELL");

        Element[] vals = null;

        if (obj instanceof DRLinkInfo) {
            // Get connections
            DRLinkInfo link = (DRLinkInfo)obj;
            // Each connection of the link is converted to a device-and-ports end before rendering.
            DeviceAndPorts dp1 = DRTools.connectionToDAP(link.getConnection1());
            DeviceAndPorts dp2 = DRTools.connectionToDAP(link.getConnection2());

            vals = getLinkValue(dp1, dp2, document);
        } else if ((getState() != -1) && (obj instanceof DeviceAndPorts[][])) {
            // Get ordered connections
            int s = getState();
            // The column's state picks the row of pairs, so state 1 renders dap[1][0] and
            // dap[1][1]; the state must be a valid row index.
            DeviceAndPorts[][] dap = (DeviceAndPorts[][])obj;
            vals = getLinkValue(dap[s][0], dap[s][1], document);
        } else if (obj instanceof DeviceAndPorts[]) {
            DeviceAndPorts[] dap = (DeviceAndPorts[])obj;
            // The array must hold at least two ends, and only the first two are used.
            vals = getLinkValue(dap[0], dap[1], document);
        } else if (obj instanceof LinkProblem) {
            LinkProblem lp = (LinkProblem)obj;
            // The problem's devices and port lists are wrapped into the same two-end form the
            // other branches produce.
            DeviceAndPorts dap1 = new DeviceAndPorts(lp.getDevice1(), lp.getPorts1());
            DeviceAndPorts dap2 = new DeviceAndPorts(lp.getDevice2(), lp.getPorts2());
            vals = getLinkValue(dap1, dap2, document);
        }

        if (vals != null) {
            for (int i = 0; i < vals.length; i++) {
                cell.appendChild(vals[i]);
            }

            return (cell);
        }

        return (cell);
    }

    /**
     * LinkDescrColumn's implementation prints a no-link text for a null end.
     */
    public abstract Element[] getLinkValue(DeviceAndPorts dap1, DeviceAndPorts dap2, Document document);
}
