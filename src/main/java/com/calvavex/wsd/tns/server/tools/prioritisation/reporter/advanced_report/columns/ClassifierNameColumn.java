/*
 * Renders one report cell per classifier row holding the classifier's name. Any other row object
 * gets a cell built from the empty string. Copies are built from the source column's attributes,
 * and the header text is looked up by a localized string key.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_Classifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ClassifierNameColumn extends PrioritisationReportColumn {
    public ClassifierNameColumn(Hashtable attributes) {
        super(attributes);
    }

    public ClassifierNameColumn(ClassifierNameColumn copy) {
        super(copy.getAttributes());
    }

    /**
     * Null and non-classifier rows fail the instanceof test, because instanceof is false for null.
     * They still produce a cell, with empty text, rather than throwing.
     */
    public Element getCell(Object o, Document document) {
        String classifierName = "";
        if ((o instanceof ConfigurationSummary_Classifier) == true) {
            ConfigurationSummary_Classifier classifier = (ConfigurationSummary_Classifier)o;
            classifierName = classifier.getName();
        }
        return getCellFromString(classifierName, document);
    }

    public Object clone() {
        return new ClassifierNameColumn(this);
    }

    public String getName() {
        return getString("IDS_AdvReport_Classifier_Name");
    }
}
