/*
 * Connection column whose cell text comes from DRTools.getConnectionDescr for the chosen end, and
 * whose title numbers that end.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.text.MessageFormat;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConnectionDescrColumn extends ConnectionColumn {

  public ConnectionDescrColumn(Hashtable attributes) {
    super(attributes);

  }
  public ConnectionDescrColumn(ConnectionDescrColumn col) {
    super(col.getAttributes());

  }
  public String getName() {
    // The title shows the connection attribute plus one: "0" becomes "1", an empty value shows
    // nothing, and a non-numeric value throws NumberFormatException.
    String c = getAttribute(ColumnTools.CONNECTION_ATTR);
    String val;
    if (c.length() == 0)
      val = "";
    else
      val = String.valueOf(Integer.parseInt(c) + 1);
    return MessageFormat.format(getString("IDS_Connection_End"),
                                new Object[] {val});
  }
  public Element[] getConnectionValue(DeviceAndPorts dap, Document document) {
    Element val = document.createElement("VALUE");
    DRTools.setText(val, DRTools.getConnectionDescr(dap));
    return new Element[] {
        val};
  }
  public Object clone() {
    return new ConnectionDescrColumn(this);
  }
  public void reset() {
  }

}
