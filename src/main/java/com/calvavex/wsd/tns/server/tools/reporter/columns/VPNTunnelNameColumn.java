/*
 * Builds a VPN report cell holding a tunnel's configured name. It keeps two cases apart: a tunnel
 * with no configuration record, and a configured tunnel that has no name.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A display column for displaying a vpn tunnel's configured name in a vpn report or geVPN report.
 * @see ReportColumnIfc
 */
public class VPNTunnelNameColumn extends VPNEndColumn
{
  
  public VPNTunnelNameColumn(Hashtable attributes)
  {
    super(attributes);
  }

  
  public VPNTunnelNameColumn(VPNTunnelNameColumn col)
  {
    super(col.getAttributes());
  }

  
  /**
   * Only conf is read; vpn and nodeId do not affect the result.
   */
  public Element[] getVPNEndValue(DRVPNInfo vpn, DRConfiguredVPNInfo conf, DRNodeID nodeId, Document doc)
  {
    Element e = doc.createElement("VALUE");
    // There are three outcomes: a null conf gives the unknown label, a null name gives the none
    // label, and any other name is shown as is, including an empty one.
    DRTools.setText(e, (conf!=null) ? ((conf.getName()==null) ? getString("IDS_None") : conf.getName()) : getString("IDS_Unknown"));
    return new Element[] {e};
  }

  
  public Object clone()
  {
    return new VPNTunnelNameColumn(this);
  }

  
  protected String getNameKey()
  {
    return "IDS_Name";
  }

}
