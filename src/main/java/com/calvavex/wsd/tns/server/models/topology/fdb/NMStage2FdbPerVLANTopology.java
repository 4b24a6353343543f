/*
 * Turns on VLAN awareness in the parent, so getMACsOnPorts queries each distinct VLAN ID
 * separately.
 */
package com.calvavex.wsd.tns.server.models.topology.fdb;

public class NMStage2FdbPerVLANTopology extends NMStage2FdbTopology
{
  /**
   * Constructs a NMStage2FdbPerVLANTopology 
   */
  public NMStage2FdbPerVLANTopology()
  {
    super(true);
  }
}
