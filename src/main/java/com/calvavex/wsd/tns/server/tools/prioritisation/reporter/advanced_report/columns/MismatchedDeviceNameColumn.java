/*
 * Renders the display name of a mismatched device, taken from the stored node info. Rows are the
 * two-element arrays built by AdvancedReportGenerator.buildMismatchList.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MismatchedDeviceNameColumn extends PrioritisationReportColumn {
    public MismatchedDeviceNameColumn(Hashtable attributes) {
        super(attributes);
    }

    public MismatchedDeviceNameColumn(MismatchedDeviceNameColumn copy) {
        super(copy.getAttributes());
    }

    /**
     * Null and non-array rows give an empty-string cell. Array rows must hold a DRNodeInfo at
     * index 0. Reading the DB entry here, while the IP and type columns read index 1, keeps the
     * familiar stored name beside the live details that differ.
     */
    public Element getCell(Object o, Document document) {
        String deviceName = "";
        if (o instanceof Object[]) {
            Object[] infoArray = (Object[])o;
            DRNodeInfo nodeInfo = (DRNodeInfo)infoArray[0]; // use node info
                                                            // from db entry in
                                                            // mismatched i/f
                                                            // info element 0
            deviceName = nodeInfo.getDisplayName();
        }
        return getCellFromString(deviceName, document);
    }

    public Object clone() {
        return new MismatchedDeviceNameColumn(this);
    }

    public String getName() {
        return getString("IDS_AdvReport_Mismatch_Name");
    }
}
