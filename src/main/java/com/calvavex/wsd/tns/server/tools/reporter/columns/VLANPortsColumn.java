/*
 * Builds the cell values for a VLAN report column that lists a VLAN's untagged and tagged member
 * ports. The column's "filter" attribute decides which port groups appear. getVLANValue gathers
 * VALUE elements in a fixed order: an optional untagged header, the untagged ports, an optional
 * tagged header, then the tagged ports. Headers appear only when no filter is set. Each port group
 * becomes one VALUE per string from DRTools.getPortsSummary, or a single localized "none" value
 * when that call returns null.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGVLANMergeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * VLAN column for VLAN ports.
 */

public class VLANPortsColumn extends VLANChangeColumn {

    /** No filter specified. */
    private static final int NONE = 0;

    /** Filter for tagged VLANs. */
    private static final int TAGGED = 1;

    /** Filter for untagged VLANs. */
    private static final int UNTAGGED = 2;

    /**
     * Constructor.
     *
     * @param   attributes
     *              The attributes taken from the XML file specifying the column.
     */
    public VLANPortsColumn(Hashtable attributes) {
        super(attributes);
    }

    private VLANPortsColumn(VLANPortsColumn obj) {
        super(obj.getAttributes());
    }
    
    public String getName() {
        // With no filter, or with the "untagged" filter, the title is the untagged-ports one; only
        // the "tagged" filter selects the tagged-ports title.
        return getString( (getFilter() == TAGGED ? "IDS_Tagged_Ports" : "IDS_Untagged_Ports") );
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.VLANColumn#getVLANValue(com.calvavex.wsd.tns.server.tools.merge.MGVLANMergeInfo, org.w3c.dom.Document)
     */
    public Element[] getVLANValue(MGVLANMergeInfo vlan, Document document) {
        ArrayList vals = new ArrayList();

        // The filter is read once and drives all four steps below; for example, filter "tagged"
        // yields only the tagged port summaries, with no headers and no untagged values.
        int filter = getFilter();

        if(filter == NONE) {
            addHeader( vals, document, "IDS_Untagged_portsCOL" );
        }

        // "Not TAGGED" covers both NONE and UNTAGGED, so untagged ports are skipped only when the
        // tagged filter is set.
        if(filter != TAGGED) {
            addPorts(vals, document, vlan.m_untagged);
        }

        if(filter == NONE) {
            addHeader( vals, document, "IDS_Tagged_portsCOL" );
        }

        if(filter != UNTAGGED) {
            addPorts(vals, document, vlan.m_tagged);
        }

        return (Element[]) vals.toArray(new Element[vals.size()]);
    }

    private void addHeader(ArrayList vals, Document document, String titleKey) {
        Element val = document.createElement("VALUE");
        DRTools.setText(val, getString(titleKey));
        vals.add(val);
    }

    private int getFilter() {
        // The comparison is exact and case-sensitive, so any value other than "tagged" or
        // "untagged" falls through to NONE and shows both groups with headers.
        String attr = getAttribute("filter");
        if (attr.equals("tagged")) {
            return TAGGED;
		} else if (attr.equals("untagged")) {
			return UNTAGGED;
		} else {
			return NONE;
		}
    }
    
    private void addPorts(ArrayList vals, Document document, DRPortInfo[] ports) {
        String[] summs = DRTools.getPortsSummary(ports);

        // A null summary still produces one localized "none" value, so each port group that is
        // shown contributes at least one VALUE.
        if(summs != null) {
            for(int i=0; i<summs.length; i++) {
                Element val = document.createElement("VALUE");
                DRTools.setText(val, summs[i]);
                vals.add(val);
            }
        } else {
            Element val = document.createElement("VALUE");
            DRTools.setText(val, getString("IDS_None"));
            vals.add(val);
        }
    }

    public Object clone() {
        // The copy is rebuilt from the same attributes alone, because the class keeps no other
        // state.
        return new VLANPortsColumn(this);
    }

    public void reset() {
    }
}
