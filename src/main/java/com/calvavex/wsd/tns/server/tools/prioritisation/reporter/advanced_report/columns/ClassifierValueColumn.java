/*
 * Renders a classifier's value list as one CELL element with a VALUE child per list entry, in list
 * order. The sibling classifier columns emit a single string instead. Copies are built from the
 * source column's attributes.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report.columns;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary_Classifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.reporter.PrioritisationReportColumn;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ClassifierValueColumn extends PrioritisationReportColumn {
    public ClassifierValueColumn(Hashtable attributes) {
        super(attributes);
    }

    public ClassifierValueColumn(ClassifierValueColumn copy) {
        super(copy.getAttributes());
    }

    /**
     * The CELL is built directly so that it can hold several VALUE children. A non-classifier row,
     * or a classifier with an empty value list, gives an empty CELL. Each entry is cast to String,
     * so the list must hold only strings. Example: values "a" and "b" give a CELL with two VALUE
     * children, "a" first.
     */
    public Element getCell(Object o, Document document) {
        Element cell = document.createElement("CELL");
        if ((o instanceof ConfigurationSummary_Classifier) == true) {
            ConfigurationSummary_Classifier classifier = (ConfigurationSummary_Classifier)o;
            List classifierValueList = classifier.getValue();
            Iterator valueIter = classifierValueList.iterator();
            while (valueIter.hasNext()) {
                String classifierValue = (String)valueIter.next();
                Element value = document.createElement("VALUE");
                DRTools.setText(value, classifierValue);
                cell.appendChild(value);
            }
        }
        return cell;
    }

    public Object clone() {
        return new ClassifierValueColumn(this);
    }

    public String getName() {
        return getString("IDS_AdvReport_Classifier_Value");
    }
}
