/*
 * Renders a device-type description for a ConfigurationSummary row. It resolves the stored node's
 * sysObjectID through the device-types component, the same lookup AdvancedReportGenerator uses for
 * its devicetype argument. Copies are built from the source column's attributes, and the header
 * comes from a localized key.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeviceErrorTypeColumn extends PrioritisationReportColumn {
    public DeviceErrorTypeColumn(Hashtable attributes) {
        super(attributes);
    }

    public DeviceErrorTypeColumn(DeviceErrorTypeColumn copy) {
        super(copy.getAttributes());
    }

    /**
     * Rows that are not ConfigurationSummary objects skip the lookup entirely and give an
     * empty-string cell.
     */
    public Element getCell(Object o, Document document) {
        // type shown as generic description
        String deviceType = "";
        if (o instanceof ConfigurationSummary) {
            ConfigurationSummary summary = (ConfigurationSummary)o;
            // The device-types component is fetched from the component factory by its class name
            // on every call. The result is cast to DTDeviceTypesInterface, so that component must
            // implement it.
            DTDeviceTypesInterface deviceTypeInterface = (DTDeviceTypesInterface)CFComponentFactory
                    .getComponentFactory().getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",
                            false);
            // The sysObjectID of the stored node info selects a DTDeviceTypeInfo, whose
            // description becomes the cell text. The lookup must return a non-null info for this
            // line to succeed.
            DTDeviceTypeInfo typeInfo = deviceTypeInterface.getDeviceType(summary.getNodeInfo().getSysObjectID());
            deviceType = typeInfo.getDescription();
        }
        return getCellFromString(deviceType, document);
    }

    public Object clone() {
        return new DeviceErrorTypeColumn(this);
    }

    public String getName() {
        return getString("IDS_AdvReport_Device_Error_Type");
    }
}
