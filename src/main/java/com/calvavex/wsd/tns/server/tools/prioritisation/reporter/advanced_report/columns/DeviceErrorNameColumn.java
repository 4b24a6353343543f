/*
 * Renders the display name of a ConfigurationSummary row's stored node info as a single-string
 * cell. This is the form of the entries in AdvancedReportGenerator's access error list.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeviceErrorNameColumn extends PrioritisationReportColumn {
    public DeviceErrorNameColumn(Hashtable attributes) {
        super(attributes);
    }

    public DeviceErrorNameColumn(DeviceErrorNameColumn copy) {
        super(copy.getAttributes());
    }

    /**
     * Rows that are not ConfigurationSummary objects, null included, fall back to the empty
     * string, so a cell is always returned.
     */
    public Element getCell(Object o, Document document) {
        String deviceName = "";
        if (o instanceof ConfigurationSummary) {
            ConfigurationSummary summary = (ConfigurationSummary)o;
            deviceName = summary.getNodeInfo().getDisplayName();

        }
        return getCellFromString(deviceName, document);
    }

    public Object clone() {
        return new DeviceErrorNameColumn(this);
    }

    public String getName() {
        return getString("IDS_AdvReport_Device_Error_Name");
    }
}
