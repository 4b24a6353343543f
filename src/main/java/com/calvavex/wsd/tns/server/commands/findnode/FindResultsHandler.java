/*
 * Callback interface that a FindStrategy calls while it searches. It gets one call per match
 * found, then a final searchComplete. FindNodeSrvCommand implements it by wrapping each call in a
 * success event for its client. FindStrategy.runFind always ends with searchComplete, even when
 * the find could not start.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

/**
 * Interface that must be implemented to be passed to FindStrategy
 */
interface FindResultsHandler {
  
  /**
   * The implementation packs node, device type and unit into a FindNodeEvent.
   */
  public void foundNodeMatch(DRNodeInfo node, DTDeviceTypeInfo deviceType, DRUnitInfo unit,
      String matchingText);
  
  /**
   * The implementation passes these to FindNodeEvent in reverse order: subnet, multinet, submap.
   */
  public void foundSubmapMatch(DRSubmapInfo submap, DRMultinetInfo multinet, DRSubnetInfo subnet,
      String matchingText);
  
  public void foundCloudMatch(DRCloudInfo cloud, String matchingText);

  /**
   * FindNodeSrvCommand forwards all ten values unchanged into a single FindLinkEvent.
   */
  public void foundLinkMatch(DRLinkInfo link, DRMapItemInfo mapItemOnConnection1, DRMapItemInfo mapItemOnConnection2,
      DRPortInfo portOnConnection1, DRPortInfo portOnConnection2, DRPortAggregationInfo portAggregationOnConnection1,
      DRPortAggregationInfo portAggregationOnConnection2, DRMapItemID matchingMapItemID, String matchingText,
      String otherEndMatchingText);
  
  public void foundVPNMatch(DRVPNInfo vpn, DRNodeInfo node1, DRNodeInfo node2, DRNodeID matchingNodeID,
      String matchingText, String otherEndMatchingText);
  
  /**
   * runFind calls this even when no match was found or the find never started.
   */
  public void searchComplete();
}
