package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* The LinkDescrColumn is a link column, showing
* a description of a link.
*/
public class LinkDescrColumn extends LinkColumn {

    public LinkDescrColumn(Hashtable attributes) {
        super(attributes);
    }

    public LinkDescrColumn(LinkDescrColumn col) {
        super(col.getAttributes());
    }

    public String getName() {
        return (getString("IDS_Link"));
    }

    /**
    * Add subcolumns describing the link.
    *@param dap1 The start device of the link.
    *@param dap2 The end device of the link.
    *@return The VALUE element with the link description.
    */
    public Element[] getLinkValue(DeviceAndPorts dap1, DeviceAndPorts dap2, Document document) {
        // Get device descriptions
        StringBuffer sb = new StringBuffer(32);

        // A missing end is shown as IDS_no_link, so the arrow text is always complete.
        if (dap1 == null) {
            sb.append(getString("IDS_no_link"));
        } else {
            sb.append(DRTools.getConnectionDescr(dap1));
        }

        sb.append(" -> ");

        if (dap2 == null) {
            sb.append(getString("IDS_no_link"));
        } else {
            sb.append(DRTools.getConnectionDescr(dap2));
        }

        // Only the start device's flag is checked, and -1 means there is nothing to report.
        if (dap1 != null && dap1.m_validated != -1) {
            // Check if the validated setting is the opposite of the desired
            if ((dap1.m_validated == 0) == (getState() == 1)) {
                sb.append(" (").append(getString("IDS_not_validated")).append(")");
            }
        }

        // Always exactly one VALUE per link.
        Element[] val = new Element[1];

        val[0] = document.createElement("VALUE");
        DRTools.setText(val[0], sb.toString());

        return (val);
    }

    public Object clone() {
        return (new LinkDescrColumn(this));
    }

    /**
    * All column parts and features must be set to their default state. As the 
    * previous usage of a table could have changed these states.
    */
    public void reset() {
    }
}
