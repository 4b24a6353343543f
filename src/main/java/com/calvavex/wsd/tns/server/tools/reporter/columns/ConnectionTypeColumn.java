/*
 * Connection column showing the device type, or the type of the unit that the end's first port
 * sits on.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConnectionTypeColumn extends ConnectionColumn {

  public ConnectionTypeColumn(Hashtable attributes) {
    super(attributes);

  }

  public ConnectionTypeColumn(ConnectionTypeColumn col) {
    super(col.getAttributes());

  }

  public String getName() {
    return getString("IDS_Type");
  }

  public Element[] getConnectionValue(DeviceAndPorts dap, Document document) {
    Element val = document.createElement("VALUE");
    String s = getString("IDS_Unknown");

    try {
    // Only the exact value "yes" turns stacktype on; then the node's device type is shown even
    // when ports are present.
    boolean bStackType = getAttribute(ColumnTools.STACKTYPE_ATTR).equals(ColumnTools.YES_VAL);
    boolean bValidPorts = dap.m_ports != null && dap.m_ports.length > 0;
    if(bStackType || !bValidPorts)
      s = DRTools.getDeviceType((DRNodeInfo)dap.m_device);
    else {
      // Finds the node unit whose unit number matches the first port's, and passes the unit count
      // to getUnitType; if none matches, the IDS_Unknown text is kept.
      Vector units = DRTools.getDb().getUnitsOnNode((DRNodeID) dap.m_device.getId());
      int num = dap.m_ports[0].getUnitNum();
      for(int i = 0; i < units.size(); i++) {
        DRUnitInfo ui = DRTools.getDb().getUnit(
            (DRUnitID) units.get(i));
        if (ui.getUnitNum() == num) {
          s = DRTools.getUnitType(ui, (DRNodeInfo)dap.m_device, units.size());
          break;
        }
      }
    }
    } catch(Exception e) { }

    DRTools.setText(val, s);
    return new Element[] {val};
  }
  public Object clone() {
    return new ConnectionTypeColumn(this);
  }
  public void reset() {
  }

}
