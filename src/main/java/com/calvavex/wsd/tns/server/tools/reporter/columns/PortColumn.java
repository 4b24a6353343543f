/*
 * Builds one report cell for a port-related column from either a link or a device with its ports.
 * For a link, it looks up the ports on one or both link ends through DRTools, chooses the end from
 * getConnection(), and leaves the rendering to the two abstract getPortValue overloads that
 * subclasses implement. The VALUE elements they return are appended to a new CELL element in
 * order.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class PortColumn extends StdColumn {

  public PortColumn(Hashtable attributes) {
    super(attributes);
  }
  /**
   * Get type of this column
   * @return type of this column
   */
  public int getType() {
      return 102;
  }

  public Element getCell(Object obj, Document document) {
    Element cell = document.createElement("CELL");
    Element[] vals = null;
    if (obj instanceof DRLinkInfo) {
      DRLinkInfo link = (DRLinkInfo)obj;
      // both ends of the link (3) or unspecified (-1)
      if (getConnection() == 3 || getConnection() == -1) {
        DRPortID pid = link.getConnection1().getPortID();
        DRMapItemID mid = link.getConnection1().getMapItemID();
        DRPortInfo[] p1 = DRTools.getPortsOnConnection(mid, pid);
        pid = link.getConnection2().getPortID();
        mid = link.getConnection2().getMapItemID();
        DRPortInfo[] p2 = DRTools.getPortsOnConnection(mid, pid);
        vals = getPortValue(p1, p2, document);
        }
        else {
          DRMapItemID mid = null;
          DRPortInfo[] ports;
          // A connection value of 1 selects the first end; any other value that reaches here, such
          // as 2, selects the second end.
          if (getConnection() == 1) {
            DRPortID pid = link.getConnection1().getPortID();
            mid = link.getConnection1().getMapItemID();
            ports = DRTools.getPortsOnConnection(mid, pid);
          }
          else {
            DRPortID pid = link.getConnection2().getPortID();
            mid = link.getConnection2().getMapItemID();
            ports = DRTools.getPortsOnConnection(mid, pid);
          }
          // The map item of the chosen end is passed so subclasses can treat a missing item
          // differently from an end with no ports.
          vals = getPortValue(ports, document, mid);
        }
    }
    else if (obj instanceof DeviceAndPorts) {
      vals = getPortValue(((DeviceAndPorts)obj).m_ports, document,
                          (DRMapItemID)((DeviceAndPorts)obj).m_device.getId());
    }

    // vals stays null when obj is neither a link nor a DeviceAndPorts, so an empty CELL is
    // returned.
    if (vals != null) {
      for (int i=0; i<vals.length; i++) {
          cell.appendChild(vals[i]);
      }
      return cell;
    }
    return cell;
  }

  /**
   * Both-ends rendering: subclasses receive the port arrays of the first and second connection and
   * decide how to merge them.
   */
  public abstract Element[] getPortValue(DRPortInfo[] p1s, DRPortInfo[] p2s,
                                         Document document);
  public abstract Element[] getPortValue(DRPortInfo[] ports, Document document,
                                         DRMapItemID mid);

}
