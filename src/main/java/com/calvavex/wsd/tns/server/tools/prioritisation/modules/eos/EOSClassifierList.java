/*
 * Stores an ordered list of classifiers under a name inherited from EOSNamedObject, skipping exact
 * duplicates on add. List equality compares entries position by position with matches, so it
 * ignores priorities but depends on order.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import java.util.Vector;

/**
 * EOSClassifierList - A class for storing a list of EOSClassifiers
 */
public class EOSClassifierList extends EOSNamedObject {

    /**
     * Appended to the global prefix from EOSNamedObject by getPrefix.
     */
    private static final String PREFIX = "CL";

    private Vector m_descriptions;

    public static String getPrefix() {
        return EOSNamedObject.getGlobalPrefix() + PREFIX;
    }

    public EOSClassifierList() {
        m_descriptions = new Vector();
    }

    public void addClassifier(EOSClassifier newClassifier) {
        // contains relies on EOSClassifier.equals, which includes priority, so an entry differing
        // from an existing one only in priority is still added.
        if (!m_descriptions.contains(newClassifier)) {
            m_descriptions.add(newClassifier);
        }
    }

    public int size() {
        return m_descriptions.size();
    }

    public EOSClassifier elementAt(int index) {
        return (EOSClassifier) m_descriptions.elementAt(index);
    }

    /**
     * Equality
     */
    public boolean equals(Object obj) {
        boolean returnValue = true;
        if (obj != null && obj instanceof EOSClassifierList) {
            final EOSClassifierList list = (EOSClassifierList) obj;
            // Lists of different lengths are unequal; for equal lengths the first entry pair that
            // fails matches stops the loop.
            if (m_descriptions.size() == list.size()) {
                for (int i = 0; i < m_descriptions.size(); i++) {
                    if (!((EOSClassifier) m_descriptions.elementAt(i))
                            .matches(list.elementAt(i))) {
                        returnValue = false;
                        break;
                    }
                }
            } else {
                returnValue = false;
            }
        } else {
            returnValue = false;
        }
        return returnValue;
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Prints the name on one line, then each classifier indented on its own line using
        // EOSClassifier.toString.
        buffer.append(getName()+":\n");
        for (int i = 0; i < m_descriptions.size(); i++) {
            buffer.append("     "+(EOSClassifier)m_descriptions.elementAt(i)+"\n");
        }
        return buffer.toString();
    }
}
