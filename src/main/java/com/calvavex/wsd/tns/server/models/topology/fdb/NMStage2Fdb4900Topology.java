package com.calvavex.wsd.tns.server.models.topology.fdb;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;

/**
 * 4900 Topology class
 */
public class NMStage2Fdb4900Topology extends NMStage2FdbTopology
{
  /**
   * Map the ifindex into the array of port mac infos.  You have to map
   * the trunk ports onto the trunk port members.
   * 
   * @param portMacList DRPortMacArray that was returned in getMacsOnPorts
   * @param ifIndex ifindex we are searching for
   * @return array index number or -1 if it is not found.
   */
  protected int ifIndexToArrayIndex(DRPortMacInfo[] portMacList, int ifIndex)
  {
    // Stays -1 unless an entry matches; callers test for -1.
    int arrayIndex = -1;
    
    int portIfIndex=0;  
    
    for (int i=0; i < portMacList.length; i++)
    {
      DRPortMacInfo portMacInfo = portMacList[i];
      if (portMacInfo == null)
        continue;
      
      DRPortInfo portInfo = portMacInfo.getPortInfo();
      if (portInfo == null)
        continue;
      
      // A trunk member is matched by its trunk ID, not its own ifIndex, so every member of a trunk
      // resolves to the trunk's slot.
      int trunkID = portInfo.getTrunkID();
      if (trunkID != -1) 
      {
        portIfIndex = trunkID;
      }
      else 
      {
        portIfIndex = portInfo.getIfIndex();
      }
      if (portIfIndex==ifIndex) 
      {
        // The first match wins; later entries with the same key are never returned.
        arrayIndex = i;
        break;
      }
    }
    
    return arrayIndex; 
  }
}
