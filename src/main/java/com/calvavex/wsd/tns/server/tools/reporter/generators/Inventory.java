/*
 * Builds an HTML inventory report with one row per node in m_nodes, showing its IP addresses, MAC
 * addresses, device type name and node name. getData wraps each DRNodeInfo in an InventoryData and
 * adds it to a DRSortedList. It then writes an overview line with the device count, followed by a
 * four-column table read back from that list. getPreGen does nothing here, so m_nodes must already
 * hold DRNodeInfo objects when getData runs; getTitle prefixes the application name from a
 * separate dialog bundle.
 */
package com.calvavex.wsd.tns.server.tools.reporter.generators;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ResourceBundle;
import java.util.Vector;

public class Inventory extends Generator {
  public Inventory() {
    // Every label, heading and fallback message in this report comes from this bundle, so each key
    // used below must exist in it.
    m_rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.reporter.generators.InventoryReport");
  }

  public String getDlgTitle() {
    return m_rb.getString("dlgTitle");
  }

  public String getDlgDesc() {
    return m_rb.getString("dlgDesc");
  }

  protected String getData() {
    // A null or empty node list produces only the "nodata" text, with no rules or table.
    if ((m_nodes != null) && (m_nodes.size() != 0)) {
      String htmlDoc = "";

      DTDeviceTypesInterface deviceTypes = (DTDeviceTypesInterface)(
              CFComponentFactory.getComponentFactory().getComponent(
                      "com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false));

      DRSortedList dataList = new DRSortedList();
      InventoryData iData;

      int count = m_nodes.size();

      String type, name;
      for (int i = 0; i < count; i++) {
        DRNodeInfo node = (DRNodeInfo) m_nodes.elementAt(i);

        // The type name comes from the device types component, keyed by the node's sysObjectID;
        // this assumes a device type is returned for every node.
        type = deviceTypes.getDeviceType(node.getSysObjectID()).getName();
        name = node.getName();

        iData = new InventoryData(node.getIpAddresses(), node.getMacAddresses(), type, name);

        // Rows are later read back from dataList, not from m_nodes, so any ordering the list
        // applies through InventoryData.compareTo decides the row order.
        dataList.addElement(iData);
      }

      htmlDoc += "<HR>";

      htmlDoc += "<H2>" + m_rb.getString("overview") + "</H2>";

      // The count is the number of nodes, not the number of addresses; three nodes give "devices =
      // 3" even if one has several IPs.
      htmlDoc += "<P>" + m_rb.getString("devices") + " = " + String.valueOf(count) + "</P>";

      htmlDoc += "<HR>";

      htmlDoc += "<BR>";

      htmlDoc += "<TABLE border=1 cellspacing=0 cellPadding=5 frame=box rules=all width=\"100%\">";
      htmlDoc += "<COL width=\"100\"><COL width=\"130\">";
      htmlDoc += "<TBODY valign=\"top\">";
      htmlDoc += "<TR><TH><FONT size=2>" + m_rb.getString("ipaddress") +
                  "<TH><FONT size=2>" + m_rb.getString("macaddress") +
                  "<TH><FONT size=2>" + m_rb.getString("type") +
                  "<TH><FONT size=2>" + m_rb.getString("name");

      for (int i = 0; i < dataList.size(); i++) {
        iData = (InventoryData) dataList.elementAt(i);

        String type1 = getNNString(iData.m_type);
        String name1 = getNNString(iData.m_name);
        String ip1 = "";
        String mac1 = "";

        Vector ips = iData.m_ips;
        // Several addresses share one cell, separated by <BR> with none after the last, so two
        // addresses give "a<BR>b". A null vector leaves the cell empty.
        if (ips != null) {
          for (int j = 0; j < ips.size(); j++) {
            ip1 += getNNString(((DRIpAddressInfo) ips.elementAt(j)).getIpAddress());
            if (j != ips.size() - 1) {
              ip1 += "<BR>";
            }
          }
        }

        Vector macs = iData.m_macs;
        // The MAC cell is joined the same way as the IP cell.
        if (macs != null) {
          for (int j = 0; j < macs.size(); j++) {
            mac1 += getNNString(((DRMacAddressInfo) macs.elementAt(j)).getMacAddress());
            if (j != macs.size() - 1) {
              mac1 += "<BR>";
            }
          }
        }

        htmlDoc += "<TR><TD><FONT size=2>" + ip1 +
                    "<TD><FONT size=2>" + mac1 +
                    "<TD><FONT size=2>" + type1 +
                    "<TD><FONT size=2>" + name1;
      }

      htmlDoc += "</TBODY></TABLE>";

      htmlDoc += "<BR>";

      return htmlDoc;
    } else {
      return m_rb.getString("nodata");
    }
  }

  protected String getTitle() {
    String topTitle = ResourceBundle.getBundle(
            "com/calvavex/wsd/tns/client/dialogs/Dialog").getString("IDS_LABEL_APPNAME");

    return topTitle + "<P>" + m_rb.getString("title");
  }

  protected void getPreGen() {
  }

  /**
   * Row record that keeps a node's address vectors as given, so they are formatted only when the
   * table is written.
   */
  protected class InventoryData implements DRComparable {
    public Vector m_ips;
    public Vector m_macs;
    public String m_type, m_name;

    public InventoryData(Vector ips, Vector macs, String type, String name) {
      m_ips = ips;
      m_macs = macs;
      m_type = type;
      m_name = name;
    }

    /**
     * Orders entries by the first IP address of each. An entry whose first address cannot be read
     * sorts after one that has an address. When both are missing, the result is -1.
     */
    public int compareTo(Object o) {
      InventoryData otherData = (InventoryData) o;
      int retVal = -1;

      DRDotDecString rawIP1 = null;
      DRIpAddress rawIP2 = null;
      // Any exception (a null or empty vector, or a wrong element type) is swallowed and leaves
      // the address null, which sends it to the missing-address branches below.
      try {
        rawIP1 = ((DRIpAddressInfo) m_ips.elementAt(0)).getIpAddress();
      } catch (Exception e) {
      }
      try {
        rawIP2 = ((DRIpAddressInfo) otherData.m_ips.elementAt(0)).getIpAddress();
      } catch (Exception e) {
      }
      if (rawIP1 == null) {
        if (rawIP2 == null) {
          retVal = -1;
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
