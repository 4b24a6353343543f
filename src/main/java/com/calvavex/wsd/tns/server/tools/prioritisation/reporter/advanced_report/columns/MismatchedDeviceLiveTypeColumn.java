/*
 * Renders the device-type description of a mismatched device's live node info. Rows are the
 * two-element arrays from AdvancedReportGenerator.buildMismatchList. Using index 1 rather than
 * index 0 means the cell shows the type the device reports now, not the type stored in the DB.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MismatchedDeviceLiveTypeColumn extends PrioritisationReportColumn {
    public MismatchedDeviceLiveTypeColumn(Hashtable attributes) {
        super(attributes);
    }

    public MismatchedDeviceLiveTypeColumn(MismatchedDeviceLiveTypeColumn copy) {
        super(copy.getAttributes());
    }

    /**
     * Non-array rows skip the device-type lookup and give an empty-string cell. Array rows must
     * carry a DRNodeInfo at index 1, since the cast is not checked.
     */
    public Element getCell(Object o, Document document) {
        // type shown as generic description
        String deviceType = "";
        if (o instanceof Object[]) {
            Object[] infoArray = (Object[])o;
            DRNodeInfo nodeInfo = (DRNodeInfo)infoArray[1]; // type from live
                                                            // node is mistmached
                                                            // i/f info element
                                                            // 1
            DTDeviceTypesInterface deviceTypeInterface = (DTDeviceTypesInterface)CFComponentFactory
                    .getComponentFactory().getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",
                            false);
            // The live node's sysObjectID selects a DTDeviceTypeInfo from the device-types
            // component, which is fetched from the component factory by class name on each call.
            // Its description becomes the cell text. Example: a row whose live sysObjectID differs
            // from the stored one shows the live device's type here. Meanwhile, the name column
            // shows the stored display name.
            DTDeviceTypeInfo typeInfo = deviceTypeInterface.getDeviceType(nodeInfo.getSysObjectID());
            deviceType = typeInfo.getDescription();
        }
        return getCellFromString(deviceType, document);
    }

    public Object clone() {
        return new MismatchedDeviceLiveTypeColumn(this);
    }

    public String getName() {
        return getString("IDS_AdvReport_Mismatch_Live_Type");
    }
}
