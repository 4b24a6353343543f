package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  A column for node.
 *  It displays the user department of the phone.
 *
 */
public class PhoneUserDepartmentColumn extends NodeColumn {

    /**
     * Builds the column from the given attribute table.
     */
    public PhoneUserDepartmentColumn(Hashtable attributes) {
       super(attributes);
    }
    /**
     * Builds a column from the attributes of col; clone() relies on this.
     */
    public PhoneUserDepartmentColumn(PhoneUserDepartmentColumn col) {
       super(col.getAttributes());
    }

    /**
     * Get name of this column
     * @return name of this column
     */
    protected String getName() {
        return getString("IDS_UserDepartment");
    }

    /**
     * Get XML fragment for given column
     * Returned element doesn't has to be added to given document
     * @param node value to get XML for
     * @param document XML doc
     * @return array of XML elements
     */
    public Element[] getNodeValue(DRNodeInfo node, Document document) {
        // Each node yields exactly one VALUE cell, made by the given document but not attached to
        // it.
        Element cell = document.createElement("VALUE");
        DRPhoneInfo pi = node.getPhoneInfo();
        // A node with no phone info shows the localized IDS_NA text rather than an empty cell.
        if (pi == null) {
          DRTools.setText(cell, getString("IDS_NA"));
        }
        else {
          // The user department of the phone is shown as it stands.
          DRTools.setText(cell, pi.getUserDept());
        }
        return new Element[] {cell};
    }

    /**
     * Clone this column
     *
     * @return clone of this column
     */
    public Object clone() {
        return (Object)new PhoneUserDepartmentColumn(this);
    }

    /**
     * Reset this column
     */
    public void reset() {
        // empty implementation
    }
}
