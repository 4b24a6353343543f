/*
 * Renders a device's failure status as a CELL with two VALUE children: a localized failure text,
 * then a localized remedy text. AdvancedReportGenerator treats a failure reason of -1 as no
 * failure, so the summaries in its access error list carry some other reason.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeviceErrorReasonColumn extends PrioritisationReportColumn {
    public DeviceErrorReasonColumn(Hashtable attributes) {
        super(attributes);
    }

    public DeviceErrorReasonColumn(DeviceErrorReasonColumn copy) {
        super(copy.getAttributes());
    }

    /**
     * Only failure reason 0 produces content. Any other reason, and any row that is not a
     * ConfigurationSummary, yields an empty CELL. The failure VALUE is appended before the remedy
     * VALUE, so consumers can read them by position.
     */
    public Element getCell(Object o, Document document) {
        Element cell = document.createElement("CELL");
        if (o instanceof ConfigurationSummary) {
            ConfigurationSummary summary = (ConfigurationSummary)o;
            int failureReason = summary.getFailureReason();
            // only handling a general access error at present
            if (failureReason == 0) {
                Element failureValue = document.createElement("VALUE");
                DRTools.setText(failureValue, getString("IDS_AdvReport_Failure_GeneralAccess"));
                cell.appendChild(failureValue);
                Element remedyValue = document.createElement("VALUE");
                DRTools.setText(remedyValue, getString("IDS_AdvReport_Remedy_GeneralAccess"));
                cell.appendChild(remedyValue);
            }
        }
        return cell;
    }

    public Object clone() {
        return new DeviceErrorReasonColumn(this);
    }

    public String getName() {
        return getString("IDS_AdvReport_Device_Error_Status");
    }
}
