/*
 * Renders the first IP address of a ConfigurationSummary row. This matches the entries of the
 * access error list that AdvancedReportGenerator builds, which hold summaries whose failure reason
 * is not -1.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeviceErrorIPAddrColumn extends PrioritisationReportColumn {
    public DeviceErrorIPAddrColumn(Hashtable attributes) {
        super(attributes);
    }

    public DeviceErrorIPAddrColumn(DeviceErrorIPAddrColumn copy) {
        super(copy.getAttributes());
    }

    /**
     * Only address index 0 is shown, through its toString, so the node must have at least one
     * address. Non-summary rows give an empty-string cell.
     */
    public Element getCell(Object o, Document document) {
        // currently displays the first ip address.
        // does not display multiple ip address
        String deviceIP = "";
        if (o instanceof ConfigurationSummary) {
            ConfigurationSummary summary = (ConfigurationSummary)o;
            deviceIP = summary.getNodeInfo().getIpAddressAt(0).toString();

        }
        return getCellFromString(deviceIP, document);
    }

    public Object clone() {
        return new DeviceErrorIPAddrColumn(this);
    }

    public String getName() {
        return getString("IDS_AdvReport_Device_Error_IPAddr");
    }
}
