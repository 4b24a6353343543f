/*
 * Includes an object only if it is a node record with one or more ports, as returned by
 * DRTools.getPortsOnNode for the node's id. Any other object is excluded, and tableId and args are
 * ignored.
 */
package com.calvavex.wsd.tns.server.tools.reporter.filters;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.ReportFilterIfc;

/**
 * This filter requires nodes that have at least one port.
 */
public class PortNumberFilter implements ReportFilterIfc
{

  
  public boolean includeObject(Object obj, String tableId, String[] args)
  {
    boolean ret = false;
    if(obj instanceof DRNodeInfo)
    {
      // The node's id is cast to DRNodeID. A node with an empty port list fails the filter.
      ret = DRTools.getPortsOnNode((DRNodeID)((DRNodeInfo)obj).getId()).size() > 0;
    }
    return ret;
  }

}
