package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Static helpers for merging a source DB into a target DB. Most build Hashtables from source ids
 * to matching target ids. An id with no match is left out rather than mapped to null.
 */
public class MGUtils {

  /**
   * Creates a lookup matching source DB multinet ids to target DB multinet ids
   * for a list of multinet ids. If no list of multinet ids is specified, lookup
   * will be done for all multinets in the source DB. If a multinet id does not
   * exist in the target DB it will not be in the lookup.
   * 
   * @param tgtDb
   *          the target DB
   * @param srcDb
   *          the source DB
   * @param srcMultinetIds
   *          the list of source DB multinet ids to match
   * @return a Hashtable keyed by source DB multinet ids with target DB multinet
   *         ids as values.
   */
  public static Hashtable createMultinetIdLookUp(DBDatabaseAccessInterface tgtDb, DBDatabaseAccessInterface srcDb, Vector srcMultinetIds) {
    // Initialize result.
    Hashtable lut = new Hashtable();

    // If no source multinet ids specified, get all of them from source DB.
    if (srcMultinetIds == null || srcMultinetIds.size() == 0) {
      // A null or empty list means every multinet of the source DB.
      srcMultinetIds = srcDb.getMultinets();
    }

    // Iterate over source multinet ids looking for target multinet id match.
    for (int i = 0; i < srcMultinetIds.size(); i++) {
      DRMultinetID srcMultinetId = (DRMultinetID)srcMultinetIds.get(i);
      DRMultinetInfo srcMultinetInfo = srcDb.getMultinet(srcMultinetId);
      // Subnets are attached to the info before it is passed to getMultinetID.
      srcMultinetInfo.setSubnets(srcDb.getSubnetsOnMultinet(srcMultinetId));
      DRMultinetID tgtMultinetId = tgtDb.getMultinetID(srcMultinetInfo);
      if (tgtMultinetId != null) {
        lut.put(srcMultinetId, tgtMultinetId);
      }
    }

    return lut;
  }
  
  /**
   * Looks only at submaps directly on submapId, not at nested ones. Keyed by multinet id; if two
   * submaps share a multinet, the later one in the list wins.
   */
  public static Hashtable createMultinetIdToSubmapIdLookUp(DBDatabaseAccessInterface db, DRSubmapID submapId) {
    // Initialize result.
    Hashtable lut = new Hashtable();
    
    // Iterate over map items on given top level submap
    Vector mapItemIds = db.getMapItemsOnSubmap(submapId);
    if (mapItemIds != null) {
      for (int i = 0; i < mapItemIds.size(); i++) {
        DRMapItemID mapItemId = (DRMapItemID) mapItemIds.get(i);
        // Type 3 is a submap
        if (mapItemId.getType() == 3){
          DRSubmapInfo submapInfo = (DRSubmapInfo) db.getMapItem(mapItemId);
          DRMultinetID multinetId = submapInfo.getMultinet();
          if (multinetId != null) {
            lut.put(multinetId, mapItemId);
          }
        }
      }
    }
    
    return lut;
  }

  /**
   * Creates a lookup matching source DB subnet ids to target DB subnet ids for
   * the union of subnets on a list of multinets. The multinets are specified
   * and keyed by source DB multinet ids with target DB multinet ids as values.
   * If a subnet does not exist in the target DB it will not be in the lookup.
   * 
   * @param tgtDb
   *          the target DB
   * @param srcDb
   *          the source DB
   * @param srcToTgtMultinetIds
   *          the lookup of multinets specified and keyed by source DB multinet
   *          ids with target DB multinet ids as values
   * @return a Hashtable keyed by source DB subnet ids with target DB subnet ids
   *         as values.
   */
  public static Hashtable createSubnetIdLookUp(DBDatabaseAccessInterface tgtDb, DBDatabaseAccessInterface srcDb, Hashtable srcToTgtMultinetIds) {
    // Initialize result.
    Hashtable lut = new Hashtable();

    // Iterate over source multinets
    Enumeration eSrcMultinetIds = srcToTgtMultinetIds.keys();
    // Only the keys are used. The target multinet ids are never passed to getSubnetID. A subnet
    // reached from two multinets is put twice under the same key.
    while (eSrcMultinetIds.hasMoreElements()) {
      DRMultinetID srcMultinetId = (DRMultinetID)eSrcMultinetIds.nextElement();

      // Iterate over source multinet subnets looking for target DB match.
      Vector srcSubnets = srcDb.getSubnetsOnMultinet(srcMultinetId);
      for (int i = 0; i < srcSubnets.size(); i++) {
        DRSubnetInfo srcSubnetInfo = (DRSubnetInfo)srcSubnets.get(i);
        DRSubnetID tgtSubnetId = tgtDb.getSubnetID(srcSubnetInfo);

        // Put match into lookup if found.
        if (tgtSubnetId != null) {
          lut.put(srcSubnetInfo.getId(), tgtSubnetId);
        }
      }
    }

    return lut;
  }

  /**
   * Creates a lookup matching source DB node ids to target DB node ids for the
   * union of nodes on a list of subnets. The subnets are specified and keyed by
   * source DB subnet ids with target DB subnet ids as values. If a node does
   * not exist in the target DB it will not be in the lookup.
   * 
   * @param tgtDb
   *          the target DB
   * @param srcDb
   *          the source DB
   * @param srcToTgtSubnetIds
   *          the lookup of subnets specified and keyed by source DB subnet ids
   *          with target DB subnet ids as values
   * @return a Hashtable keyed by source DB node ids with target DB node ids as
   *         values.
   */
  public static Hashtable createNodeIdLookUp(DBDatabaseAccessInterface tgtDb, DBDatabaseAccessInterface srcDb, Hashtable srcToTgtSubnetIds) {
    // Initialize result.
    Hashtable srcToTgtLut = new Hashtable();
    // Node matching runs in two passes. Matches found with IP addresses cleared are taken at once.
    // Matches found with MAC addresses cleared are only candidates: they are kept in ipSrcToTgtLut
    // and applied afterwards. tgtToSrcLut records which target nodes are already taken, so a
    // candidate never claims one.
    Hashtable tgtToSrcLut = new Hashtable(); //used to ensure one to one
    Hashtable ipSrcToTgtLut = new Hashtable(); //keep track of IP matches

    // Iterate over source subnets
    Enumeration eSrcSubnetIds = srcToTgtSubnetIds.keys();
    while (eSrcSubnetIds.hasMoreElements()) {
      DRSubnetID srcSubnetId = (DRSubnetID)eSrcSubnetIds.nextElement();

      // Iterate over source subnet nodes looking for target DB match.
      Vector srcNodes = srcDb.getNodesOnSubnet(srcSubnetId);
      for (int i = 0; srcNodes != null && i < srcNodes.size(); i++) {
        DRNodeInfo srcNodeInfo = (DRNodeInfo)srcNodes.get(i);
        // All changes below are made on nodeInfo. The IP addresses for the second attempt are read
        // back from srcNodeInfo.
        DRNodeInfo nodeInfo = new DRNodeInfo(srcNodeInfo);

        // Try matching with all IP's set to null
        nodeInfo.setIpAddresses(null);
        DRNodeID tgtNodeId = tgtDb.getNodeID(nodeInfo);

        if (tgtNodeId != null) {
          srcToTgtLut.put(srcNodeInfo.getId(), tgtNodeId);
          tgtToSrcLut.put(tgtNodeId, srcNodeInfo.getId());
        }
        else {
          // Try matching with all MAC's set to null (this ensures an IP match if
          // we are forced to match with something)
          nodeInfo.setIpAddresses(srcNodeInfo.getIpAddresses());
          // Second attempt: IP addresses are restored and MAC addresses cleared, so any match
          // found here agrees on IP.
          nodeInfo.setMacAddresses(null);
          tgtNodeId = tgtDb.getNodeID(nodeInfo);
          if (tgtNodeId != null) {
            ipSrcToTgtLut.put(srcNodeInfo.getId(), tgtNodeId);
          }
        }
      }
    }
    
    // A candidate is used only if neither its source nor its target node is already in the lookup.
    // When several candidates share a target, the first one reached in Hashtable key order wins
    // and the rest are dropped.
    Enumeration eIpSrcToTgtLut = ipSrcToTgtLut.keys();
    while (eIpSrcToTgtLut.hasMoreElements()){
      DRNodeID srcNodeId = (DRNodeID)eIpSrcToTgtLut.nextElement();
      DRNodeID tgtNodeId = (DRNodeID)ipSrcToTgtLut.get(srcNodeId);
      // If neither source nor target nodes in lookup already, use this IP match.
      if (!srcToTgtLut.containsKey(srcNodeId) && !tgtToSrcLut.containsKey(tgtNodeId))
      {
        srcToTgtLut.put(srcNodeId, tgtNodeId);
        tgtToSrcLut.put(tgtNodeId, srcNodeId);        
      }
    }
    
    // Include the ghost nodes of the source DB in the lookup as well.
    Iterator iterator = srcDb.getAllGhostNodeIDs().iterator();
    // Ghost nodes skip the one-to-one checks above. A ghost entry replaces any earlier entry for
    // the same source id.
    while ( iterator.hasNext() ) {
       DRNodeID srcNodeId = (DRNodeID) iterator.next();
       DRNodeID tgtNodeId = tgtDb.getNodeID(srcDb.getNodeInfo(srcNodeId));
       //
       // Ghost nodes without a match in the target DB are skipped.
       if(null != tgtNodeId)
       {
          srcToTgtLut.put(srcNodeId, tgtNodeId);
       }
    }    

    return srcToTgtLut;
  }

  /**
   * Creates a lookup matching source DB port ids to target DB port ids for the
   * union of ports on a list of nodes. The nodes are specified and keyed by
   * source DB node ids with target DB node ids as values. If a port does not
   * exist in the target DB it will not be in the lookup.
   * 
   * @param tgtDb
   *          the target DB
   * @param srcDb
   *          the source DB
   * @param srcToTgtNodeIds
   *          the lookup of nodes specified and keyed by source DB node ids with
   *          target DB node ids as values
   * @return a Hashtable keyed by source DB port ids with target DB port ids as
   *         values.
   */  
  public static Hashtable createPortIdLookUp(DBDatabaseAccessInterface tgtDb, DBDatabaseAccessInterface srcDb, Hashtable srcToTgtNodeIds) {
    // Initialize result.
    Hashtable lut = new Hashtable();

    // Iterate over source nodes
    Enumeration eSrcNodeIds = srcToTgtNodeIds.keys();
    // Ports are matched by unit number, then by port number within the matched unit. Only the
    // first target unit with the same unit number is used. Each source port takes the first target
    // port with the same number. Target units and ports are read from the DB again for every
    // source unit and port.
    while (eSrcNodeIds.hasMoreElements()) {
      DRNodeID srcNodeId = (DRNodeID)eSrcNodeIds.nextElement();
      Vector srcUnitIds = srcDb.getUnitsOnNode(srcNodeId);

      DRNodeID tgtNodeId = (DRNodeID)srcToTgtNodeIds.get(srcNodeId);
      Vector tgtUnitIds = tgtDb.getUnitsOnNode(tgtNodeId);

      // Iterate over source node units looking for target DB match.
      for (int i = 0; srcUnitIds != null && i < srcUnitIds.size(); i++) {

        // Look for a matching unit number
        DRUnitID srcUnitId = (DRUnitID)srcUnitIds.elementAt(i);
        DRUnitInfo srcUnitInfo = srcDb.getUnit(srcUnitId);
        int srcUnitNum = srcUnitInfo.getUnitNum();

        for (int j = 0; tgtUnitIds != null && j < tgtUnitIds.size(); j++) {
          DRUnitID tgtUnitId = (DRUnitID)tgtUnitIds.elementAt(j);
          DRUnitInfo tgtUnitInfo = tgtDb.getUnit(tgtUnitId);

          if (srcUnitNum != tgtUnitInfo.getUnitNum()) {
            continue;
          }

          Vector srcPortIds = srcDb.getPortsOnUnit(srcUnitId);
          Vector tgtPortIds = tgtDb.getPortsOnUnit(tgtUnitId);

          // Now check ports (if any)
          for (int k = 0; srcPortIds != null && k < srcPortIds.size(); k++) {
            DRPortID srcPortId = (DRPortID)srcPortIds.elementAt(k);
            DRPortInfo srcPortInfo = srcDb.getPort(srcPortId);
            int srcPortNum = srcPortInfo.getPortNum();

            for (int l = 0; tgtPortIds != null && l < tgtPortIds.size(); l++) {
              DRPortID tgtPortId = (DRPortID)tgtPortIds.elementAt(l);
              DRPortInfo tgtPortInfo = tgtDb.getPort(tgtPortId);

              if (srcPortNum == tgtPortInfo.getPortNum()) {
                lut.put(srcPortId, tgtPortId);
                break;
              }
            }
          }
          // Only the first target unit with a matching unit number is used
          break;
        }
      }
    }

    return lut;
  }
  
  
 /**
   * Creates a lookup matching source DB cloud ids to target DB cloud ids.
   
   * @param srcDb the source database
   * @param tgtDb the target database
   * @return a Hashtable keyed by source DB cloud ids with target DB cloud ids as values.
   */  
  public static Hashtable createCloudIdLookUp(DBDatabaseAccessInterface srcDb,
                                              DBDatabaseAccessInterface tgtDb,
  				              Hashtable srcCloudLuts, 
				              Hashtable tgtCloudLuts, 
				              Hashtable srcToTgtMultinetIds,
					      Hashtable srcToTgtNodeIds) 
  {
    // Matching runs in a fixed order: default WAN clouds first, then clouds whose node lists match
    // exactly, then greedy best overlap. Each step removes what it matched, so a later step cannot
    // reuse a cloud. Both cloud tables map a cloud id to a List of node ids. The parameter order
    // here is srcDb, tgtDb, unlike the other lookups.
    Hashtable lut = new Hashtable();
    
    // Clone so that the original tables are not affected
    srcCloudLuts = (Hashtable) srcCloudLuts.clone();
    tgtCloudLuts = (Hashtable) tgtCloudLuts.clone();
        
    findWANCloudMatches(srcDb, tgtDb, srcCloudLuts, tgtCloudLuts, lut);
    findPerfectCloudMatches(srcCloudLuts, tgtCloudLuts, lut);
    findBestCloudMatches(srcCloudLuts, tgtCloudLuts, srcToTgtNodeIds, lut);
    
    return lut;
  }

  private static void findWANCloudMatches(DBDatabaseAccessInterface srcDb, DBDatabaseAccessInterface tgtDb, 
                                          Hashtable srcCloudLuts, Hashtable tgtCloudLuts, Hashtable lut) 
  {
     // Map the source default WAN cloud to the target default WAN cloud
     DRCloudID sourceDefaultWANCloudID = srcDb.getWANCloud(false);
     if (sourceDefaultWANCloudID != null)
     {
	   DRCloudID targetDefaultWANCloudID = tgtDb.getWANCloud();
	   // Hashtable rejects null values, so the target DB must return a default WAN cloud whenever
	   // the source has one.
	   lut.put(sourceDefaultWANCloudID, targetDefaultWANCloudID);
	   //also remove from mappings so not used twice
	   srcCloudLuts.remove(sourceDefaultWANCloudID);
	   tgtCloudLuts.remove(targetDefaultWANCloudID);
     }
  }

  private static void findPerfectCloudMatches(Hashtable srcCloudLuts, Hashtable tgtCloudLuts, Hashtable lut) 
  {
    // Now try to match exactly
    Enumeration eSrcCloudIds = srcCloudLuts.keys();
    // Compares the raw node ids of the two clouds without translating them through
    // srcToTgtNodeIds. It only matches when both DBs hold equal node ids. The first matching
    // target in key order is taken.
    while (eSrcCloudIds.hasMoreElements()) {
      boolean found = false;
	
      DRCloudID srcCloudId = (DRCloudID)eSrcCloudIds.nextElement();
      List srcNodeIdList = (List)srcCloudLuts.get(srcCloudId);
      DRCloudID tgtCloudId = null;
	
      // Iterate over target clouds looking for target DB match based on unique nodes ids.
      Enumeration eTgtCloudIds = tgtCloudLuts.keys();
      while (eTgtCloudIds.hasMoreElements()) {
        tgtCloudId = (DRCloudID)eTgtCloudIds.nextElement();
        List tgtNodeIdList = (List)tgtCloudLuts.get(tgtCloudId);
		
        // Does every element in the source list
        // match element in target list
        if (listsMatch(srcNodeIdList, tgtNodeIdList)) {
          // Put match into lut if found.
          lut.put(srcCloudId, tgtCloudId);
          found = true;
          break;
        }
      }

      if (found) {
        // Remove entries from table so not used again (perfect match)
	srcCloudLuts.remove(srcCloudId);
	tgtCloudLuts.remove(tgtCloudId);
      }
    }
  }

  /**
   * Greedy matching. Each round scores every remaining source/target pair by how many source
   * nodes, translated through srcToTgtNodeIds, appear in the target cloud. It takes the single
   * highest pair; ties keep the pair found first. Example: source A has nodes mapping to {1,2,3},
   * target X holds 1 and 2, and target Y holds 3. A→X scores 2 and wins, leaving Y for the other
   * source clouds. Each round removes a pair or clears the table, so the loop ends. Source clouds
   * with no overlap stay unmapped.
   */
  private static void findBestCloudMatches(Hashtable srcCloudLuts, Hashtable tgtCloudLuts, Hashtable srcToTgtNodeIds, Hashtable lut) 
    {
	// Now we have no perfect matchs left, lets try the best match
    while ( srcCloudLuts.size() > 0 )
    {
       int    bestNumMatches       = 0;
       DRCloudID bestMatchSrcCloudId = null;
       DRCloudID bestMatchTgtCloudId = null;

       // Loop over ALL source clouds looking for best target DB match based on unique nodes ids.
       Enumeration eSrcCloudIds = srcCloudLuts.keys();
       while ( eSrcCloudIds.hasMoreElements() )
       {
          DRCloudID srcCloudId     = (DRCloudID)eSrcCloudIds.nextElement();
          List  srcNodeIdList = (List) srcCloudLuts.get(srcCloudId);
          Enumeration eTgtCloudIds = tgtCloudLuts.keys();
          // loop over ALL target clouds
          while ( eTgtCloudIds.hasMoreElements() )
          {
             DRCloudID tgtCloudId     = (DRCloudID)eTgtCloudIds.nextElement();
             List  tgtNodeIdList = (List) tgtCloudLuts.get(tgtCloudId);

             int numMatches = 0;
             for (int i = 0; i < srcNodeIdList.size(); i++) 
             {
                // A source node with no target match yields null here. It does not count unless
                // the target list contains null.
                DRNodeID tgtNodeId = (DRNodeID)srcToTgtNodeIds.get(srcNodeIdList.get(i));
                if ( tgtNodeIdList.contains(tgtNodeId) )
                {
                   numMatches++;
                }
             }
             // Have we found a new best match
             if ( numMatches > 0 && numMatches > bestNumMatches )
             {
                bestNumMatches = numMatches;
                bestMatchSrcCloudId = srcCloudId;
                bestMatchTgtCloudId = tgtCloudId;
             }
          }
       }

       // Put match into lut if found.
       if (bestMatchSrcCloudId != null && bestMatchTgtCloudId != null)
       {
          lut.put(bestMatchSrcCloudId, bestMatchTgtCloudId);
          // Remove entries from table so not used again
          srcCloudLuts.remove(bestMatchSrcCloudId);
          tgtCloudLuts.remove(bestMatchTgtCloudId);
       }
       else
       {
          // Force exit of while loop
          srcCloudLuts.clear();
       }
    }
 }

  /**
   * Creates a lookup matching cloud ids to multinet ids. Each cloud id is
   * keyed in the Hashtable.
   * 
   * @param db
   *          the database to lookup
   * @return a Hashtable keyed by cloud ids with multinet ids as values
   */  
  public static Hashtable createCloudIdToMultinetIdLookUp(DBDatabaseAccessInterface db) {
    // Initialize result.
    Hashtable lut = new Hashtable();

    // Iterate over multinets
    Vector multinetIds = db.getMultinets();
    // A cloud on several multinets ends up mapped to the last multinet visited.
    for (int i = 0; multinetIds != null && i < multinetIds.size(); i++) {
      DRMultinetID multinetId = (DRMultinetID)multinetIds.get(i);
      
      // Iterate over clouds on multinet.
      Vector clouds = db.getCloudsOnMultinet(multinetId);
      for (int j = 0; clouds != null && j < clouds.size(); j++) {
        DRCloudInfo cloud = (DRCloudInfo)clouds.get(j);
        lut.put(cloud.getId(), multinetId);
      }
    }
    return lut;
  }
  
  public static Hashtable createSubmapIdToMultinetIdLookUp(DBDatabaseAccessInterface db) {
    // Starts from the base submap with no inherited multinet, so top-level submaps supply their
    // own.
    return createSubmapIdToMultinetIdLookUp(db, db.getBaseSubmapID(), null);
  }
  
  /**
   * Walks the submap tree from mapId. Below a submap that has a multinet, every nested submap
   * inherits that multinet instead of its own. A submap with no multinet and nothing inherited is
   * skipped, together with everything under it.
   */
  private static Hashtable createSubmapIdToMultinetIdLookUp(DBDatabaseAccessInterface db, DRSubmapID mapId, DRMultinetID multinetId) {
    // Initialize result.
    Hashtable lut = new Hashtable();
    
    // Iterate over map items on given submap
    Vector mapItemIds = db.getMapItemsOnSubmap(mapId);
    if (mapItemIds != null) {
      for (int i = 0; i < mapItemIds.size(); i++) {
        DRMapItemID mapItemId = (DRMapItemID) mapItemIds.elementAt(i);
        // Type 3 is a submap
        if (mapItemId.getType() == 3){
          DRSubmapInfo submapInfo = (DRSubmapInfo) db.getMapItem(mapItemId);
          DRMultinetID submapMultinetId;
          if (multinetId == null) {
        	  submapMultinetId = submapInfo.getMultinet();
          }
          else {
        	  submapMultinetId = multinetId;
          }
          if (submapMultinetId != null) {
            lut.put(mapItemId, submapMultinetId);
            Hashtable subLut = createSubmapIdToMultinetIdLookUp(db, (DRSubmapID) mapItemId, submapMultinetId);
            Enumeration eSubLut = subLut.keys();
            while (eSubLut.hasMoreElements()) {
              DRSubmapID submapId = (DRSubmapID)eSubLut.nextElement();
              lut.put(submapId, subLut.get(submapId));
            }
          }
        }
      }
    }
    
    return lut;
  }
  
  /**
   * This method returns true if a list of subnets contains only one subnet
   * with a discovery range of one IP address.
   * 
   * @param subnets a list of subnets
   * @return true, only if the list contains only one subnet with a discovery range of one IP, else false.
   */
  public static boolean isSingleNodeDiscovery(List subnets) {
    // True only for exactly one subnet whose discovery range holds exactly one range of length 1.
    // A null list, a null range or an empty range enumeration gives false.
    boolean ret = false; // default
    
    // There should be exactly 1 subnet in the list.
    // And that subnet should have a discovery range with exactly 1 range
    if (subnets != null && subnets.size() == 1) {
      DRSubnetInfo s = (DRSubnetInfo) subnets.get(0); 
      if (s.getDiscoRange()!= null){
        Enumeration e = s.getDiscoRange().ranges();
        // Has at least 1 element in range and this range has a length of 1
        ret = (e.hasMoreElements() && ((DRIpRange)e.nextElement()).getLength() == 1);
        // Check that there is only 1 range, so range must be last
        ret = ret && !e.hasMoreElements();
      }
    }
    
    return ret;
  }
  
  /**
   * This method returns true if the elements in 2 List objects match exactly,
   * making no assumption on ordering.
   * 
   * @param list1 a list to compare
   * @param list2 a list to compare
   * @return true, only if all elements match between the 2 Lists.
   */
  private static boolean listsMatch(List list1, List list2) {
    // Checks equal size, then that every list1 element is in list2. Duplicates are not counted, so
    // [a,a,b] and [a,b,b] match.
    boolean ret = false; // default
    
    // Must be same length
    if (list1.size() == list2.size()) {
      ret = true;
      
      // Check that item in list1 is found in list2
      for (int i = 0; i < list1.size(); i++) {
        if (!list2.contains(list1.get(i))) {
          // Failed test
          ret = false;
          break;
        }
      }
    }

    return ret;
  }
  

   /**
    * Create an index mapping target multinet ids to obsolete target cloud ids.
    * 
    * A target cloud is obsolete on a target multinet when every source
    * multinet mapped to that target multinet is fully discovered and not
    * represented by the source clouds of the target cloud, and the discovered
    * subnets of those source multinets cover all discovered subnets of the
    * target multinet.
    * 
    * @param sourceDB
    *          The source database to merge.
    * @param targetDB
    *          The target database involved in the merge.
    * @param clouds
    *          Mapping between source and target cloud ids.
    * @param multinets
    *          Mapping from source multinets ids to target multinet ids.
    * 
    * @return index mapping target multinet ids to lists of obsolete target cloud ids.
    */
   public static Hashtable createMultinetIdToObsoleteCloudIdsLookUp(
                                                             DBDatabaseAccessInterface sourceDB,
                                                             DBDatabaseAccessInterface targetDB,
                                                             Hashtable clouds,
                                                             Hashtable multinets)
   {
      // Keyed by target multinet id. Each value is a Vector of obsolete target cloud ids, created
      // on first use. The table stays empty when the target DB has no clouds.
      Hashtable multinetIdToObsoleteCloudIdsLookUp = new Hashtable();
      // all clouds in the target database
      Vector cloudsInTgtDb = targetDB.getAllClouds();

      if ((cloudsInTgtDb != null) && (0 < cloudsInTgtDb.size()))
      {
         // Create maps involving the reverse mappings
         Hashtable tgtToSrcCloudIds = buildReverseMappingTable(clouds);
         Hashtable tgtToSrcMultinetIds = buildReverseMappingTable(multinets);
   
         // Walk through list of "clouds"
         Iterator iterator = cloudsInTgtDb.iterator();
         while (iterator.hasNext())
         {
            DRCloudInfo tgtCloud = (DRCloudInfo)iterator.next();
            // Membership here is derived from the links of the cloud in the target DB.
            Vector tgtCloudsMultinetPresence = getRealMultinetMembershipOfCloud((DRCloudID)tgtCloud.getId(), targetDB);
            addCloudToMultinetsItsObsoleteOn
            (
               tgtCloud, 
               tgtCloudsMultinetPresence, 
               multinetIdToObsoleteCloudIdsLookUp, 
               sourceDB, 
               targetDB, 
               tgtToSrcCloudIds, 
               tgtToSrcMultinetIds
            );
         }
      }
      
      return multinetIdToObsoleteCloudIdsLookUp;
   }

   private static void addCloudToMultinetsItsObsoleteOn(DRCloudInfo tgtCloud,
            Vector tgtCloudsMultinetPresence,
            Hashtable multinetIdToObsoleteCloudIdsLookUp,
            DBDatabaseAccessInterface sourceDB, DBDatabaseAccessInterface targetDB,
            Hashtable tgtToSrcCloudIds,
            Hashtable tgtToSrcMultinetIds)
   {
      // Look up the real source cloud or clouds behind this cloud.
      Vector srcCloudsMultinetPresence =
         getRealMultinetMembershipOfSrcCloudsOfTgtCloud(tgtCloud, tgtToSrcCloudIds, sourceDB);
      
      // Check each multinet the cloud is on to see if the associated source cloud
      // is also on the same multinet.
      Iterator iterator = tgtCloudsMultinetPresence.iterator();
      while (iterator.hasNext())
      {
         DRMultinetID tgtMultinetID = (DRMultinetID)iterator.next();//Key - in new DB
         // This comes from buildReverseMappingTable. It is a single DRMultinetID for a 1:1 mapping
         // or a Vector for N:1. Null means no source multinet maps here, and the cloud is not
         // tested on this multinet.
         Object srcMultinetIDs = tgtToSrcMultinetIds.get(tgtMultinetID);
         if (null != srcMultinetIDs)
         {
      	     addCloudToMultinetIfItsObsoleteOnIt
      	     (
             tgtCloud, 
             tgtMultinetID, 
             srcMultinetIDs, 
             sourceDB, 
             targetDB, 
             srcCloudsMultinetPresence, 
             multinetIdToObsoleteCloudIdsLookUp
             );
         }
      }
   }

   private static void addCloudToMultinetIfItsObsoleteOnIt(DRCloudInfo tgtCloud,
            DRMultinetID tgtMultinetID, Object srcMultinetIDs,
            DBDatabaseAccessInterface sourceDB, DBDatabaseAccessInterface targetDB,
            Vector srcCloudsMultinetPresence,
            Hashtable multinetIdToObsoleteCloudIdsLookUp)
   {
      /*
       * Because of the fact that both 1:1 and N:1 multinet mappings are possible,
       * the target multinet ID has to map to the union of source subnets.
       */
      Vector srcSubnets = new Vector();
      // For an N:1 mapping every source multinet must pass, and srcSubnets collects the union of
      // their discovered subnets. One failure returns at once, and the partly filled srcSubnets is
      // discarded.
      if (srcMultinetIDs instanceof Vector)
      {
         // Check if all source parts of the merged multinet are obsoleted by the
         // target cloud.
         Iterator iterator = ((Vector)srcMultinetIDs).iterator();
         while (iterator.hasNext())
         {
            DRMultinetID srcMultinetID = (DRMultinetID)iterator.next();
            /*
             *  If we find a source part of the multinet which the target cloud
             *  does not represent, we are done checking.
             */
            if (!addFullyDiscoveredSubnetsOnMultinetForTestingCloudObselesence(
                     sourceDB,
                     srcMultinetID,
                     srcCloudsMultinetPresence,
                     srcSubnets))
            {
               //
               // If a merged multinet is only partially discovered, a cloud
               //  is always kept.  Do not mark cloud for removal.
               return;
            }
         }
      }
      else
      {
         if (!addFullyDiscoveredSubnetsOnMultinetForTestingCloudObselesence(
                  sourceDB,
                  (DRMultinetID)srcMultinetIDs,
                  srcCloudsMultinetPresence,
                  srcSubnets))
         {
            //
            // If multinet is only partially discovered, a cloud is always kept.
            //  Do not mark cloud for removal.
            return;
         }
      }
      //
      // All source multinets to be merged into the current target multinet
      //  are fully discovered.  Now determine if each target multinet is fully
      //  discovered or only partially discovered.
      if (true == discoveredSourceSubnetsCoverAllOfDiscoveredSubnetsOnTargetMultinet(
                        tgtMultinetID,
                        targetDB,
                        srcSubnets))
      {
         //
         // If both conditions are met, then set the cloud obsolete
         //  * Cloud is on multinet and on discovered portions of source multinet
         //  * All portions of multinet are fully discovered in both source and target.
         Vector obsoleteCloudsOnTgtMultinet = (Vector)multinetIdToObsoleteCloudIdsLookUp.get(tgtMultinetID);
         if (null == obsoleteCloudsOnTgtMultinet)
         {
            obsoleteCloudsOnTgtMultinet = new Vector();
            multinetIdToObsoleteCloudIdsLookUp.put(tgtMultinetID, obsoleteCloudsOnTgtMultinet);
         }
         obsoleteCloudsOnTgtMultinet.add(tgtCloud.getId());
      }
   }

   /**
    * Returns false, so the target cloud is kept, in two cases: the source multinet was discovered
    * from a single node, or a source cloud behind the target cloud is itself on this source
    * multinet. Otherwise it adds the discovered subnets of the multinet to srcSubnets and returns
    * true.
    */
   private static boolean addFullyDiscoveredSubnetsOnMultinetForTestingCloudObselesence(
            DBDatabaseAccessInterface sourceDB, DRMultinetID srcMultinetID,
            Vector srcCloudsMultinetPresence, Vector srcSubnets)
   {
      boolean srcMultinetIsFullyDiscovered = true;
      
      Vector subnetsOnMultinet = sourceDB.getSubnetsOnMultinet(srcMultinetID);
      
      //
      // Make sure the source multinet in question is not only partially discovered.
      if (    !isSingleNodeDiscovery(subnetsOnMultinet)
           && !srcCloudsMultinetPresence.contains(srcMultinetID))
      {
         // Only consider subnets that came back fully discovered.
         Iterator iterator2 = subnetsOnMultinet.iterator();
         while (iterator2.hasNext())
         {
            DRSubnetInfo subnet = (DRSubnetInfo) iterator2.next();
            if (true == subnet.isDiscovered())
            {
               srcSubnets.add(subnet);
            }
         }
      }
      else
      {
         srcMultinetIsFullyDiscovered = false;
      }
      
      return srcMultinetIsFullyDiscovered;
   }

   /**
    * Returns true when every discovered subnet on the target multinet is in srcSubnets.
    * Undiscovered target subnets are ignored, and an empty target multinet gives true. The test
    * relies on DRSubnetInfo.equals between source and target objects.
    */
   private static boolean discoveredSourceSubnetsCoverAllOfDiscoveredSubnetsOnTargetMultinet(
            DRMultinetID tgtMultinetID, DBDatabaseAccessInterface targetDB,
            Vector srcSubnets)
   {
      /*
       * Make sure all discovered subnets on the target multinet are represented
       * in the source subnets being merged into the current target multinet.
       */
      boolean allDiscoveredSourceSubnetsMatchWithTargetSubnets = true;
      
      Vector tgtSubnets = targetDB.getSubnetsOnMultinet(tgtMultinetID);
      Iterator iterator = tgtSubnets.iterator();
      while (iterator.hasNext())
      {
         DRSubnetInfo tgtSubnet = (DRSubnetInfo)iterator.next();
         
         if (    (true  == tgtSubnet.isDiscovered())
              && (false == srcSubnets.contains(tgtSubnet)))
         {
            allDiscoveredSourceSubnetsMatchWithTargetSubnets = false;
            break;
         }
      }

      return allDiscoveredSourceSubnetsMatchWithTargetSubnets;
   }

   /**
    * Union, without duplicates, of the multinets that the source clouds behind tgtCloud are really
    * on. Never returns null; an unmapped target cloud gives an empty Vector.
    */
   private static Vector getRealMultinetMembershipOfSrcCloudsOfTgtCloud(DRCloudInfo tgtCloud, Hashtable tgtToSrcCloudIds, DBDatabaseAccessInterface srcDb)
   {
      Vector multinetMembership = null;

      // Same shape as the reversed multinet table: either a single DRCloudID or a Vector of them.
      Object srcClouds = tgtToSrcCloudIds.get(tgtCloud.getId());
      if (null != srcClouds)
      {
         if (srcClouds instanceof Vector)
         {
            multinetMembership = new Vector();
            Iterator cloudIterator = ((Vector)srcClouds).iterator();
            while (cloudIterator.hasNext())
            {
               Vector multinetMembershipOfCloud =
                  getRealMultinetMembershipOfCloud((DRCloudID)cloudIterator.next(), srcDb);
               
               Iterator multinetIterator = multinetMembershipOfCloud.iterator();
               while (multinetIterator.hasNext())
               {
                  DRMultinetID multinetID = (DRMultinetID)multinetIterator.next();
                  if (false == multinetMembership.contains(multinetID))
                  {
                     multinetMembership.add(multinetID);
                  }
               }
            }
         }
         else if (srcClouds instanceof DRCloudID)
         {
            multinetMembership =
               getRealMultinetMembershipOfCloud((DRCloudID)srcClouds, srcDb);
         }
      }

      if (null == multinetMembership)
      {
         multinetMembership = new Vector();
      }
      return multinetMembership;
   }

   private static Vector getRealMultinetMembershipOfCloud(DRCloudID cloudID, DBDatabaseAccessInterface db)
   {
      Vector nodes = new Vector();
      HashMap multinetsToNodes = getMultinetToNodeMapForNodesConnectedToMapItem(cloudID, db, nodes);
      return getRealMultinetMembershipOfCloud(db, multinetsToNodes, nodes);
   }

   /**
    * A multinet counts when more than one linked node lies in it; those nodes are then removed
    * from nodes in place. Every node left adds all multinets of its subnets. Example: nodes A and
    * B in M1 and node C in M2 give M1 by count, then M2 through C.
    */
   private static Vector getRealMultinetMembershipOfCloud(DBDatabaseAccessInterface db,
            HashMap multinetsToNodes,
            Vector nodes)
   {
      Vector multinetMembership = new Vector();
      Iterator entryIterator = multinetsToNodes.entrySet().iterator();
      while (entryIterator.hasNext())
      {
         Map.Entry entry = (Map.Entry)entryIterator.next();
         Vector nodesInMultinet = (Vector)entry.getValue();
         
         /*
          * If there are more than one node connected to a cloud in the multinet
          * then it is reasonably representative of the multinet, because a multinet
          * is assumed to be at least one hop topologically.  More than one node
          * connected to a cloud will require more than one hop.
          */
         if (nodesInMultinet.size() > 1)
         {
            multinetMembership.add(entry.getKey());
            
            /*
             * This cloud is representing all of these nodes, so the remaining
             * nodes do not need to be evaluated for membership.
             */
            nodes.removeAll(nodesInMultinet);
         }
      }
      Iterator nodeIterator = nodes.iterator();
      while (nodeIterator.hasNext())
      {
         Vector subnetsOfNode = db.getSubnetMembership((DRNodeID)nodeIterator.next());
         Iterator subnetIterator = subnetsOfNode.iterator();
         while (subnetIterator.hasNext())
         {
            DRMultinetID multinetID = db.getMultinetMembership((DRSubnetID)subnetIterator.next());
            if (false == multinetMembership.contains(multinetID))
            {
               multinetMembership.add(multinetID);
            }
         }
      }
      
      return multinetMembership;
   }

   /**
    * Fills nodes with each node at the other end of a link to mapItemID that belongs to at least
    * one subnet. A node is added once per link, so a node with two links appears twice. Returns a
    * map from multinet id to the distinct such nodes in that multinet. Other map item types are
    * ignored.
    */
   private static HashMap getMultinetToNodeMapForNodesConnectedToMapItem(DRMapItemID mapItemID, DBDatabaseAccessInterface db, Vector nodes)
   {
      Vector links = db.getLinksToMapItem(mapItemID);
      HashMap multinetToNodeMap = new HashMap();
      Iterator linkIterator = links.iterator();
      while (linkIterator.hasNext())
      {
         DRLinkInfo link = (DRLinkInfo)linkIterator.next();
         DRMapItemID otherEnd = getOtherEndOfLink(link, mapItemID);
         // Type 1 is a node
         if (otherEnd.getType() == 1)
         {
            Vector subnetIDsOfNode = db.getSubnetMembership((DRNodeID)otherEnd);
            if (subnetIDsOfNode.size() > 0)
            {
               nodes.add(otherEnd);
               Iterator nodeIterator = subnetIDsOfNode.iterator();
               while (nodeIterator.hasNext())
               {
                  DRMultinetID multinetID = db.getMultinetMembership((DRSubnetID)nodeIterator.next());
                  Vector multinetMembershipList = (Vector)multinetToNodeMap.get(multinetID);
                  if (null == multinetMembershipList)
                  {
                     multinetMembershipList = new Vector();
                     multinetToNodeMap.put(multinetID, multinetMembershipList);
                  }
                  if (!multinetMembershipList.contains(otherEnd))
                  {
                     multinetMembershipList.add(otherEnd);
                  }
               }
            }
         }
      }
      return multinetToNodeMap;
   }

   /**
    * Returns connection 1 unless it is mapItemID itself. A link with both ends on mapItemID yields
    * mapItemID.
    */
   private static DRMapItemID getOtherEndOfLink(DRLinkInfo link, DRMapItemID mapItemID)
   {
      DRMapItemID otherEnd = link.getConnection1().getMapItemID();
      if (otherEnd.equals(mapItemID))
      {
         otherEnd = link.getConnection2().getMapItemID();
      }
      return otherEnd;
   }

   /**
    * Inverts a lookup. A value reached from one key maps back to that key. A value reached from
    * several keys maps to a Vector of those keys, in key-set iteration order. Example: {a→x, b→x,
    * c→y} gives {x→[a,b], y→c}. Readers must test for Vector before casting.
    */
   private static Hashtable buildReverseMappingTable(Hashtable tableToReverse)
   {
      Hashtable reversedTable = new Hashtable(tableToReverse.size());
      
      Iterator iterator = tableToReverse.keySet().iterator();
      while (iterator.hasNext())
      {
         Object originalKey = iterator.next();
         Object originalValue = tableToReverse.get(originalKey);
         
         //check on existence of the original value before entering it into the reversed table.
         Object existingEntry = reversedTable.get(originalValue);
         
         //if there is no original value present, put the original value into the reversed table as the key.
         if (null == existingEntry)
         {
            //put the original key into the table as the value.
            reversedTable.put(originalValue, originalKey);
         }
         else
         {
            //if an original value is already present, store the original keys in a Vector
            if (existingEntry instanceof Vector)
            {
               ((Vector)existingEntry).add(originalKey);
            }
            else
            {
               Vector newEntry = new Vector();
               newEntry.add(existingEntry);
               newEntry.add(originalKey);
               reversedTable.put(originalValue, newEntry);
            }
         }
      }
      return reversedTable;
   }
}
