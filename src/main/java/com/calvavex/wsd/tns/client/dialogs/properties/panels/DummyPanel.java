/*
 * Shows a placeholder panel with a fixed "TBD" label above a display-only text describing the
 * current selection. updatePanelWithData builds that text from the runtime type of a single
 * selected item, and uses fixed text for an empty or multiple selection. updateCustomInfo writes
 * nothing back.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLogicalLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;

import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/*
** DummyPanel
** Placeholder panel that shows a short description of the selection.
*/
public class DummyPanel extends PropertiesPanel
{
  /**
   * Holds the "<NAME>" text until updatePanelWithData first runs.
   */
  DisplayOnlyTextArea m_name = new DisplayOnlyTextArea("<NAME>");

  public DummyPanel(PropertiesDialog par)
  {
    super(par, DummyPanel.class.getName());
    setTitle("Dummy");
    setLayout(new GridBagLayout());
    LayoutUtil.constrain(this, new JLabel("TBD"), 0,0,1,1,2,18,1.0,0.0,10,10,10,10);
    LayoutUtil.constrain(this, m_name, 0,1,1,1,2,18,1.0,0.0,10,10,10,10);
    JPanel spaceFiller = new JPanel();
    // The filler takes the third row below the label and the text area.
    LayoutUtil.constrain(this, spaceFiller, 0,2,1,1, 1, 18, 1.0, 1.0, 0,0,0,0);
  }

  public void updatePanelWithData(DRItemInfo [] items)
  {
    String name = "Dunno";
    if (items != null && items.length == 1)
    {
       DRItemInfo item = items[0];
       // Types are tested in this order and the first match wins, so an item that is an instance
       // of two listed types gets the earlier branch.
       if (item instanceof DRNodeInfo)
       {
          name = ((DRNodeInfo)item).getName();
       }
       else if (item instanceof DRUnitInfo)
       {
          // A unit with index 3 gives "Unit 3: " followed by its type text from getType(true).
          name ="Unit " + ((DRUnitInfo) item).getIndex() + ": "
               + ((DRUnitInfo)item).getType(true);
       }
       else if (item instanceof DRPortInfo)
       {
        name = "Port " + ((DRPortInfo) item).getIndex();
       }
       else if (item instanceof DRCloudInfo)
       {
        name = "Cloud " + ((DRCloudInfo)item).getFamily().toString() + " "
               + ((DRCloudInfo)item).getCustomName();
       }
       else if (item instanceof DRSubmapInfo)
       {
          name = "Submap " + ((DRSubmapInfo)item).getName();
       }
       else if (item instanceof DRLinkInfo)
       {
          name = "Link";
       }
       else if (item instanceof DRPortAggregationInfo)
       {
        // Trunk id 5 with ports 1 and 2 gives "Port Aggregation 5", then "Ports on aggregation:",
        // then "- port 1" and "- port 2", each on its own line. A null port array leaves only the
        // first two lines.
        DRPortAggregationInfo portAgg =  (DRPortAggregationInfo) item;
        StringBuffer buf = new StringBuffer("Port Aggregation");
        buf.append(" ").append(portAgg.getTrunkId());

        buf.append("\n").append("Ports on aggregation:");

        DRPortInfo [] ports = portAgg.getPorts();
        if (ports != null)
        {
          for (int i=0; i < ports.length; ++i)
          {
            buf.append("\n- ").append("port ").append(ports[i].getIndex());
          }
        }
        name = buf.toString();
       }
       else if (item instanceof DRLogicalLinkInfo)
       {
          DRLogicalLinkInfo logicalLink = (DRLogicalLinkInfo)item;
          StringBuffer buf = new StringBuffer("Logical link");
          buf.append(" on router ").append(logicalLink.getRouter().getName());

          buf.append("\n").append("IP addresses on interface:");

          DRIpAddressInfo [] ipAdds = logicalLink.getIpAddresses();
          // Each address is listed as address/mask on its own line; a null or empty list leaves
          // only the header lines in the text.
          if (ipAdds != null && ipAdds.length > 0)
          {
            for (int i=0; i < ipAdds.length; ++i)
            {
              buf.append("\n- ").append(ipAdds[i].getIpAddress());
              buf.append("/").append(ipAdds[i].getDeviceNetMask());
            }
          }
          else
          {
            System.out.println("None.");
          }
          name = buf.toString();
       }
       else if (item instanceof DRVPNInfo)
       {
          DRVPNInfo vpn = (DRVPNInfo) item;
          // Only the first VPN info object's name and protocol description are shown.
          name = ("VPN selected:\n" + vpn.getVPNInfo1().getName()
              + "(" + vpn.getVPNInfo1().getProtocolDescription() + ")");
       }
       else
          name = "Unexpected type";
    }
    else if (items != null && items.length > 1)
    {
       // More than one item gives only this fixed text, with no per-item detail.
       name = "multi-selection";
    }
    else
    {
      // Reached for a null or empty array.
      name = "nothing in selection";
    }

    m_name.setText(name);
  }

  /**
   * The panel has no editable values, so nothing is stored.
   */
  public void updateCustomInfo(DRItemInfo [] items)
  {
  }

  public String getHelpID()
  {
   return getLocalString("IDS_HLP_TOPIC_Dummy");
  }
}
