/*
 * Builds an HTML topology report with one table row per link in m_links, showing each end's IP
 * addresses, device type, unit numbers and port numbers. GeneratorLink.getPreGen must run first to
 * fill m_links. getData then loads each link, resolves each end that is a node, and gathers the
 * connected port plus any other ports on that node sharing its trunk ID. This data goes into a
 * TopologyData, whose constructor turns the ports into aligned unit and port strings. Rows are
 * written in m_links order, with a separator cell between the two ends.
 */
package com.calvavex.wsd.tns.server.tools.reporter.generators;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ResourceBundle;
import java.util.Vector;

public class Topology extends GeneratorLink {
  public Topology() {
    // All headings, fallback words such as "unknown" and the not-applicable label come from this
    // bundle, including those used inside TopologyData.
    m_rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.reporter.generators.TopologyReport");
  }

  public String getDlgTitle() {
    return m_rb.getString("dlgTitle");
  }

  public String getDlgDesc() {
    return m_rb.getString("dlgDesc");
  }

  protected String getData() {
    String htmlDoc = "";
    CFComponentFactory factory = CFComponentFactory.getComponentFactory();

    DTDeviceTypesInterface deviceTypes;
    DBDatabaseAccessInterface db;

    deviceTypes = (DTDeviceTypesInterface) factory.getComponent(
            "com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);

    db = (DBDatabaseAccessInterface) factory.getComponent(
            "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

    Vector dataList = new Vector();
    TopologyData tData;

    // A null list (getPreGen not run) or an empty one (no links, or none touching the selection)
    // yields only the "nodata" text.
    if ((m_links == null) || (m_links.size() == 0)) {
      return m_rb.getString("nodata");
    }
    int count = m_links.size();

    for (int i = 0; i < count; i++) {
      DRLinkInfo link = db.getLink((DRLinkID) m_links.elementAt(i));

      DRNodeInfo node1 = null;
      DRNodeInfo node2 = null;
      String type1 = null;
      String type2 = null;
      Vector ports1 = new Vector();
      Vector ports2 = new Vector();
      int trunkID;

      // Each link has exactly two connections; each end is handled the same way, once for
      // connection 1 and once for connection 2.
      DRMapItemID itemID1 = link.getConnection1().getMapItemID();
      DRMapItemID itemID2 = link.getConnection2().getMapItemID();

      // Type 1 is a node
      if (itemID1.getType() == 1) {
        // The cast relies on the type check above; only type 1 map items are read as nodes.
        node1 = (DRNodeInfo) db.getMapItem(itemID1);
        type1 = deviceTypes.getDeviceType(node1.getSysObjectID()).getName();

        // A link end with no port leaves ports1 empty, which TopologyData turns into the
        // not-applicable label for unit and port.
        DRPortID portID = link.getConnection1().getPortID();
        if (portID != null) {
          DRPortInfo port1 = db.getPort(portID);
          ports1.addElement(port1);

          // A non-negative trunk ID marks a trunked port. Every other port on the same node with
          // that trunk ID is listed too, so a port in trunk 2 pulls in the node's other trunk-2
          // ports.
          if (port1.getTrunkID() >= 0) {
            trunkID = port1.getTrunkID();
            // The unit IDs are stored on the node and read back, so the loop uses whatever the
            // node keeps after setUnits.
            Vector unitIDs = db.getUnitsOnNode((DRNodeID) node1.getId());
            node1.setUnits(unitIDs);
            unitIDs = node1.getUnits();
            if (unitIDs != null) {
              for (int j = 0; j < unitIDs.size(); j++) {
                // Each unit ID is resolved to its unit and back to its ID before the unit's ports
                // are fetched.
                Vector portIDs = db.getPortsOnUnit((DRUnitID) db.getUnit((DRUnitID) unitIDs.elementAt(j)).getId());
                if (portIDs != null) {
                  for (int k = 0; k < portIDs.size(); k++) {
                    DRPortInfo tempPort = db.getPort((DRPortID) portIDs.elementAt(k));
                    // Excludes the connected port itself, which is already first in ports1, so it
                    // is not listed twice.
                    if ((tempPort.getTrunkID() == trunkID) && (!port1.getId().equals(tempPort.getId()))) {
                      ports1.addElement(tempPort);
                    }
                  }
                }
              }
            }
          }
        }
      } else {
        // A non-node end gets an empty DRNodeInfo so that getIpAddresses can still be called
        // below; its type shows as "unknown" and its ports stay empty.
        node1 = new DRNodeInfo();
        type1 = m_rb.getString("unknown");
      }

      // Same resolution as connection 1, applied to the second end.
      if (itemID2.getType() == 1) {
        node2 = (DRNodeInfo) db.getMapItem(itemID2);
        type2 = deviceTypes.getDeviceType(node2.getSysObjectID()).getName();

        if (link.getConnection2().getPortID() != null) {
          DRPortInfo port2 = db.getPort(link.getConnection2().getPortID());
          ports2.addElement(port2);

          if (port2.getTrunkID() >= 0) {
            trunkID = port2.getTrunkID();
            Vector unitIDs = db.getUnitsOnNode((DRNodeID) node2.getId());
            node2.setUnits(unitIDs);
            unitIDs = node2.getUnits();
            if (unitIDs != null) {
              for (int j = 0; j < unitIDs.size(); j++) {
                Vector portIDs = db.getPortsOnUnit((DRUnitID) db.getUnit((DRUnitID) unitIDs.elementAt(j)).getId());
                if (portIDs != null) {
                  for (int k = 0; k < portIDs.size(); k++) {
                    DRPortInfo tempPort = db.getPort((DRPortID) portIDs.elementAt(k));
                    if ((tempPort.getTrunkID() == trunkID) && (!port2.getId().equals(tempPort.getId()))) {
                      ports2.addElement(tempPort);
                    }
                  }
                }
              }
            }
          }
        }
      } else {
        node2 = new DRNodeInfo();
        type2 = m_rb.getString("unknown");
      }

      // IP vectors are passed as they are, while the port vectors are formatted into strings
      // inside the constructor.
      tData = new TopologyData(node1.getIpAddresses(), node2.getIpAddresses(), type1, type2, ports1, ports2);
      dataList.addElement(tData);
    }

    htmlDoc += "<HR>";

    htmlDoc += "<BR>";
    htmlDoc += "<TABLE border=1 cellspacing=0 cellPadding=5 " +
                "frame=box rules=all width=\"100%\">";
    // Nine columns: four describe the first end, a narrow middle column separates the ends, and
    // four describe the second end.
    htmlDoc += "<COL width=\"100\"><COL><COL align=\"center\">" +
                "<COL align=\"center\"><COL width=\"30\">" +
                "<COL width=\"100\"><COL><COL align=\"center\">" +
                "<COL align=\"center\"><TBODY valign=\"top\">";

    htmlDoc += "<TR><TH><FONT size=2>" + m_rb.getString("ipaddress") +
              "<TH><FONT size=2>" + m_rb.getString("type") +
              "<TH><FONT size=2>" + m_rb.getString("unit") +
              "<TH><FONT size=2>" + m_rb.getString("port") +
              "<TH><FONT size=2>" + m_rb.getString("IDS_LABEL_LinkedTo") +
              "<TH><FONT size=2>" + m_rb.getString("ipaddress") +
              "<TH><FONT size=2>" + m_rb.getString("type") +
              "<TH><FONT size=2>" + m_rb.getString("unit") +
              "<TH><FONT size=2>" + m_rb.getString("port");

    for (int i = 0; i < dataList.size(); i++) {
      tData = (TopologyData) dataList.elementAt(i);

      String type01 = getNNString(tData.m_type1);
      String unit01 = getNNString(tData.m_unit1);
      String port01 = getNNString(tData.m_port1);
      String ip11 = "";
      String type11 = getNNString(tData.m_type2);
      String unit11 = getNNString(tData.m_unit2);
      String port11 = getNNString(tData.m_port2);
      String ip21 = "";

      Vector ips = tData.m_ips1;
      // Addresses of one end share a cell, separated by <BR> with none after the last; a null
      // vector leaves the cell empty.
      if (ips != null) {
        for (int j = 0; j < ips.size(); j++) {
          ip11 += getNNString(((DRIpAddressInfo) ips.elementAt(j)).getIpAddress());
          if (j != ips.size() - 1) {
            ip11 += "<BR>";
          }
        }
      }

      ips = tData.m_ips2;
      if (ips != null) {
        for (int j = 0; j < ips.size(); j++) {
          ip21 += getNNString(((DRIpAddressInfo) ips.elementAt(j)).getIpAddress());
          if (j != ips.size() - 1) {
            ip21 += "<BR>";
          }
        }
      }

      // The fifth cell holds only a horizontal rule, drawn between the two ends of the link.
      htmlDoc += "<TR><TD><FONT size=2>" + ip11 +
                  "<TD><FONT size=2>" + type01 +
                  "<TD><FONT size=2>" + unit01 +
                  "<TD><FONT size=2>" + port01 +
                  "<TD><FONT size=2>" + "<HR>" +
                  "<TD><FONT size=2>" + ip21 +
                  "<TD><FONT size=2>" + type11 +
                  "<TD><FONT size=2>" + unit11 +
                  "<TD><FONT size=2>" + port11;
    }

    htmlDoc += "</TBODY></TABLE>";

    htmlDoc += "<BR>";

    return htmlDoc;
  }

  protected String getTitle() {
    String topTitle = ResourceBundle.getBundle(
            "com/calvavex/wsd/tns/client/dialogs/Dialog").getString("IDS_LABEL_APPNAME");

    return topTitle + "<P>" + m_rb.getString("title");
  }

  /**
   * One row of the topology table. Unit and port columns are preformatted strings, so each end's
   * ports appear as parallel <BR>-separated lines.
   */
  protected class TopologyData implements DRComparable {
    public Vector m_ips1;
    public Vector m_ips2;
    public String m_type1, m_type2, m_unit1, m_port1, m_unit2, m_port2;

    public TopologyData(Vector ips1, Vector ips2, String type1, String type2,
                        Vector ports1, Vector ports2) {
      m_ips1 = ips1;
      m_ips2 = ips2;
      m_type1 = type1;
      m_type2 = type2;

      // Builds the unit and port strings in step, adding <BR> to both before every entry after the
      // first so their lines stay aligned. A number of zero or less prints "unknown". For example,
      // port 3 on unit 1 plus port 0 on unit 1 give port "3<BR>unknown" and unit "1<BR>1".
      if ((ports1 != null) && (ports1.size() != 0)) {
        m_port1 = "";
        m_unit1 = "";
        for (int i = 0; i < ports1.size(); i++) {
          if (i != 0) {
            m_port1 += "<BR>";
            m_unit1 += "<BR>";
          }

          int unitNum, portNum;
          DRPortInfo port1 = (DRPortInfo) ports1.elementAt(i);
          portNum = port1.getPortNum();
          unitNum = port1.getUnitNum();
          if (portNum <= 0) {
            m_port1 += m_rb.getString("unknown");
          } else {
            m_port1 += String.valueOf(portNum);
          }
          if (unitNum <= 0) {
            m_unit1 += m_rb.getString("unknown");
          } else {
            m_unit1 += String.valueOf(unitNum);
          }
        }
      } else {
        // A null or empty port list shows the not-applicable label in both columns.
        m_unit1 = m_rb.getString("IDS_LABEL_NA");
        m_port1 = m_rb.getString("IDS_LABEL_NA");
      }

      // Same formatting as the first end, applied to the second end's ports.
      if ((ports2 != null) && (ports2.size() != 0)) {
        m_port2 = "";
        m_unit2 = "";
        for (int i = 0; i < ports2.size(); i++) {
          if (i != 0) {
            m_port2 += "<BR>";
            m_unit2 += "<BR>";
          }

          int unitNum, portNum;
          DRPortInfo port2 = (DRPortInfo) ports2.elementAt(i);
          portNum = port2.getPortNum();
          unitNum = port2.getUnitNum();
          if (portNum <= 0) {
            m_port2 += m_rb.getString("unknown");
          } else {
            m_port2 += String.valueOf(portNum);
          }
          if (unitNum <= 0) {
            m_unit2 += m_rb.getString("unknown");
          } else {
            m_unit2 += String.valueOf(unitNum);
          }
        }
      } else {
        m_unit2 = m_rb.getString("IDS_LABEL_NA");
        m_port2 = m_rb.getString("IDS_LABEL_NA");
      }
    }

    /**
     * Orders rows by the first IP address of the link's first end only. A row whose address cannot
     * be read sorts after one that has an address, and two rows both missing an address compare
     * equal.
     */
    public int compareTo(Object o) {
      TopologyData otherData = (TopologyData) o;
      int retVal = 0;

      DRDotDecString rawIP1 = null;
      DRIpAddress rawIP2 = null;
      // Exceptions from a null or empty vector or a wrong element type are swallowed, leaving the
      // address null for the branches below.
      try {
        rawIP1 = ((DRIpAddressInfo) m_ips1.elementAt(0)).getIpAddress();
      } catch (Exception e) {
      }
      try {
        rawIP2 = ((DRIpAddressInfo) otherData.m_ips1.elementAt(0)).getIpAddress();
      } catch (Exception e) {
      }
      if (rawIP1 == null) {
        if (rawIP2 == null) {
          retVal = 0;
        } else {
          retVal = 1;
        }
      } else {
        if (rawIP2 == null) {
          retVal = -1;
        } else {
          retVal = rawIP1.compareTo(rawIP2);
        }
      }

      return retVal;
    }
  }
}
