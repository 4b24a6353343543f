/*
 * Renders a report cell holding the string returned by the classifier's getIndex, through the
 * inherited getCellFromString. Rows of any other type give an empty-string cell. clone goes
 * through the copy constructor, so the new column is built from the source column's attributes.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_Classifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ClassifierNumberColumn extends PrioritisationReportColumn {
    public ClassifierNumberColumn(Hashtable attributes) {
        super(attributes);
    }

    public ClassifierNumberColumn(ClassifierNumberColumn copy) {
        super(copy.getAttributes());
    }

    /**
     * A null row fails instanceof and falls through to the empty string, so this never casts or
     * dereferences a non-classifier.
     */
    public Element getCell(Object o, Document document) {
        String classifierName = "";
        if ((o instanceof ConfigurationSummary_Classifier) == true) {
            ConfigurationSummary_Classifier classifier = (ConfigurationSummary_Classifier)o;
            classifierName = classifier.getIndex();
        }
        return getCellFromString(classifierName, document);
    }

    public Object clone() {
        return new ClassifierNumberColumn(this);
    }

    public String getName() {
        return getString("IDS_AdvReport_Classifier_Number");
    }
}
