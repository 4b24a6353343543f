/*
 * Connection column showing the chosen end's device display name.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConnectionNameColumn extends ConnectionColumn {

  public ConnectionNameColumn(Hashtable attributes) {
    super(attributes);

  }
  public ConnectionNameColumn(ConnectionNameColumn col) {
    super(col.getAttributes());

  }
  public String getName() {
    return getString("IDS_Device_Name");
  }
  public Element[] getConnectionValue(DeviceAndPorts dap, Document document) {
    Element val = document.createElement("VALUE");
    String s;
    // A null DeviceAndPorts, device or display name all show the IDS_Unknown text instead.
    if (dap == null || dap.m_device == null ||
        dap.m_device.getDisplayName() == null)
      s = getString("IDS_Unknown");
    else
      s = dap.m_device.getDisplayName();
    DRTools.setText(val, s);
    return new Element[] {
        val};
  }
  public Object clone() {
    return new ConnectionNameColumn(this);
  }
  public void reset() { }

}
