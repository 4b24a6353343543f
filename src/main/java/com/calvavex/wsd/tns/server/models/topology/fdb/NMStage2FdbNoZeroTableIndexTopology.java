/*
 * Wraps both parent request builders, with and without a VLAN ID, and calls
 * setRemoveZeroTableIndex on each built request before returning it.
 */
package com.calvavex.wsd.tns.server.models.topology.fdb;

import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.network.NWRequest;

public class NMStage2FdbNoZeroTableIndexTopology extends NMStage2FdbTopology
{
  /**
   * Create a request to get the layer 2 topology
   */
  protected NWRequest createStage2TopologyReq(DRSortedList macList, java.lang.Integer vlanID)
  {
    NWRequest req =  super.createStage2TopologyReq( macList, vlanID );
    
    // Set after the parent has added all its attributes, on the same object that is returned.
    req.setRemoveZeroTableIndex();
    
    return req;
  }
  
  protected NWRequest createStage2TopologyReq(DRSortedList macList)
  {
    NWRequest req = super.createStage2TopologyReq( macList );
    
    req.setRemoveZeroTableIndex();
    
    return req;
  }
}
