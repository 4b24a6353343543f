package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PhoneNumberColumn extends NodeColumn {
  public PhoneNumberColumn(Hashtable attributes) {
      super(attributes);
  }
  /**
   * Builds a column from the attributes of col; clone() relies on this.
   */
  public PhoneNumberColumn(PhoneNumberColumn col) {
      super(col.getAttributes());
  }

  /**
   * Get name of this column
   * @return name of this column
   */
  public String getName() {
      return getString("IDS_Phone_Number");
  }

  /**
   * Get XML fragment for given column
   * Returned element doesn't has to be added to given document
   * @param node value to get XML for
   * @param document XML doc
   * @return array of XML elements
   */
  public Element[] getNodeValue(DRNodeInfo node, Document document) {
    // Each node yields exactly one VALUE cell, made by the given document but not attached to it.
    Element cell = document.createElement("VALUE");
    DRPhoneInfo pi = node.getPhoneInfo();
    // Without phone info the cell shows the localized IDS_NA text.
    if (pi == null) {
      DRTools.setText(cell, getString("IDS_NA"));
    }
    else {
      // The extension number is shown as it stands.
      DRTools.setText(cell, pi.getExtNum());
    }
    return new Element[] {cell};
  }

  /**
   * Clone this column
   *
   * @return clone of this column
   */
  public Object clone() {
      return (Object)new PhoneNumberColumn(this);
  }

  /**
   * Reset this column
   */
  public void reset() {
      // empty implementation
  }
}
