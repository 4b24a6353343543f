/*
 * Builds a VPN report cell holding the display name of the node at one end of a tunnel, or a
 * localized unknown label when the end cannot be resolved. The copy constructor, which clone
 * calls, passes the source column's attributes to the parent constructor. getNameKey supplies the
 * string key used for the column heading.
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
 * A display column for displaying a vpn node's name in a vpn report or geVPN report.
 * @see ReportColumnIfc
 */
public class VPNTerminatorNameColumn extends VPNEndColumn
{
  
  public VPNTerminatorNameColumn(Hashtable attributes)
  {
    super(attributes);
  }

  
  public VPNTerminatorNameColumn(VPNTerminatorNameColumn col)
  {
    super(col.getAttributes());
  }

  
  /**
   * The vpn argument is not read.
   */
  public Element[] getVPNEndValue(DRVPNInfo vpn, DRConfiguredVPNInfo conf, DRNodeID nodeId, Document doc)
  {
    Element e = doc.createElement("VALUE");
    // The name is shown only when both the configured VPN record and the node ID are non-null,
    // even though conf itself is never read, so a node ID without a configuration still gives the
    // unknown label.
    DRTools.setText(e, (conf!=null && nodeId!=null) ? DRTools.getDisplayName(nodeId) : getString("IDS_Unknown"));
    return new Element[] {e};
  }

  
  public Object clone()
  {
    return new VPNTerminatorNameColumn(this);
  }

  
  protected String getNameKey()
  {
    return "IDS_VPN_Terminator_Name";
  }

}
