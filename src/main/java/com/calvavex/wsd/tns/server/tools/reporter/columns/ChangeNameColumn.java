/*
 * Builds a map-change cell naming the device in a node change, or one end of a link change, as it
 * stood before or after according to the column's state. Both paths go through getValues, which
 * appends a name VALUE and, for nodes with IP addresses, a second VALUE listing them. A column
 * with no state, or a value of another type, gives an empty CELL.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGItemAndPorts;
import com.calvavex.wsd.tns.server.tools.merge.MGLinkPropertyChange;
import com.calvavex.wsd.tns.server.tools.merge.MGNodeChange;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ChangeNameColumn extends StdColumn {
  /**
   * Constructor for use by ColumnTypes instance
   * @param attrs The attributes as given in ColumnTypes.xml
   */
  public ChangeNameColumn(Hashtable attrs) {
    super(attrs);
  }
  
  /**
   * Copy constructor
   * @param col A ChangeNameColumn instance
   */
  public ChangeNameColumn(ChangeNameColumn col) {
    super(col.getAttributes());
  }
  
  /**
   * Gets the value of this column
   */
  public Element getCell(Object value, Document doc) {
    Element vals = doc.createElement("CELL");
    if (getState() != -1) {
      if (value instanceof MGNodeChange) {
        MGNodeChange mapChange = (MGNodeChange)value;
        DRNodeInfo node = (getState() == BEFORE 
                  ? mapChange.getOldNode() : mapChange.getNewNode());
        // A node change carries no ports, so the node is wrapped with a null port list to share
        // getValues with the link path.
        DeviceAndPorts device = new DeviceAndPorts(node, null);
        getValues(device, doc, vals);
      } else if (value instanceof MGLinkPropertyChange) {
        MGLinkPropertyChange mapChange = (MGLinkPropertyChange)value;
        // Only BEFORE and AFTER are handled here. END1 selects end 0 and any other connection
        // selects end 1.
        switch (getState()) {
          case BEFORE:
            if (getConnection() == END1) {
              getValues(mapChange.getOldEnd(0), doc, vals);
            } else {
              getValues(mapChange.getOldEnd(1), doc, vals);
            }
            break;
          case AFTER:
            if (getConnection() == END1) {
              getValues(mapChange.getNewEnd(0), doc, vals);
            } else {
              getValues(mapChange.getNewEnd(1), doc, vals);
            }
        }
      }
    }
    return vals;
  }

  public Object clone() {
    return new ChangeNameColumn(this);
  }

  public void reset() {}
  
  /**
   * Sets the list of the columns values based on the filled in DeviceAndPorts
   * object
   */
  private void getValues(DeviceAndPorts dp, Document doc, Element vals) {

    DRNodeInfo node = (dp.m_device instanceof DRNodeInfo
            ? (DRNodeInfo)dp.m_device : null);
    
    // The name falls back in order: the display name, then the first MAC address for a node, then
    // the localized N/A text.
    StringBuffer name = new StringBuffer(dp.m_device.getDisplayName());
    if (name.length() == 0 && node != null) name.append(node.getMacAddressAt(0).toString());
    if (name.length() == 0) name.append(getString("IDS_NA"));
    
    if (dp instanceof MGItemAndPorts) {
      MGItemAndPorts ip = (MGItemAndPorts)dp;
      // The port suffix is added only for a node whose entry lists ports and which has more than
      // one port, giving the name followed by the port description in parentheses.
      if (node != null && ip.m_ports.length > 0
          && ip.getNumberOfPorts() > 1) { // port numbers are relevant for this device
        name.append(" (");
        name.append(DRTools.getPortDescr(ip.m_ports));
        name.append(")");
      }
    }
    Element val = doc.createElement("VALUE");
    DRTools.setText(val,name.toString());
    vals.appendChild(val);
    
    if (node != null) {

      // Get the list of IP addresses for this device
      Vector ipAddrs = node.getIpAddresses();
      StringBuffer pStr;

      // Addresses are joined in list order as (a, b, c). A node with no addresses gets no second
      // VALUE.
      if (ipAddrs.size() > 0) {
        pStr = new StringBuffer();
        pStr.append("(");
        pStr.append(((DRIpAddressInfo)ipAddrs.get(0)).getIpAddress());
        for (int i = 1; i < ipAddrs.size(); i++) {
          pStr.append(", ")
                .append(((DRIpAddressInfo)ipAddrs.get(i)).getIpAddress());
        }
        pStr.append(")");
        val = doc.createElement("VALUE");
        DRTools.setText(val,pStr.toString());
        vals.appendChild(val);
      }
    }
  }
}
