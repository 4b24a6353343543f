/*
 * Renders a report cell with a classifier's type string; any other row object gives an
 * empty-string cell. The header name comes from a localized string key, and clone builds a new
 * column from this one's attributes.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_Classifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ClassifierTypeColumn extends PrioritisationReportColumn {
    public ClassifierTypeColumn(Hashtable attributes) {
        super(attributes);
    }

    public ClassifierTypeColumn(ClassifierTypeColumn copy) {
        super(copy.getAttributes());
    }

    /**
     * Only ConfigurationSummary_Classifier rows are read. Null or foreign rows yield the
     * empty-string default, so the table keeps one cell per row.
     */
    public Element getCell(Object o, Document document) {
        String classifierType = "";
        if ((o instanceof ConfigurationSummary_Classifier) == true) {
            ConfigurationSummary_Classifier classifier = (ConfigurationSummary_Classifier)o;
            classifierType = classifier.getType();
        }
        return getCellFromString(classifierType, document);
    }

    public Object clone() {
        return new ClassifierTypeColumn(this);
    }

    public String getName() {
        return getString("IDS_AdvReport_Classifier_Type");
    }
}
