/*
 * Renders the first IP address for a device whose stored and live node info differ. Rows are
 * expected as the two-element arrays built by AdvancedReportGenerator.buildMismatchList, with the
 * stored DRNodeInfo at index 0 and the live DRNodeInfo at index 1.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MismatchedDeviceIPAddrColumn extends PrioritisationReportColumn {
    public MismatchedDeviceIPAddrColumn(Hashtable attributes) {
        super(attributes);
    }

    public MismatchedDeviceIPAddrColumn(MismatchedDeviceIPAddrColumn copy) {
        super(copy.getAttributes());
    }

    public Element getCell(Object o, Document document) {
        // currenty displays the first ip address.
        // does not display multiple ip address
        String ipAddress = "";
        if (o instanceof Object[]) {
            Object[] infoArray = (Object[])o;
            // Any Object[] passes the instanceof test, so each array row must have at least two
            // elements with a DRNodeInfo at index 1. Other row types give an empty-string cell.
            DRNodeInfo nodeInfo = (DRNodeInfo)infoArray[1]; // ip address from
                                                            // live node is
                                                            // mistmached i/f
                                                            // info element 1
            ipAddress = nodeInfo.getIpAddressAt(0).toString();
        }
        return getCellFromString(ipAddress, document);
    }

    public Object clone() {
        return new MismatchedDeviceIPAddrColumn(this);
    }

    public String getName() {
        return getString("IDS_AdvReport_Mismatch_IPAddress");
    }
}
