/*
 * Looks up which VPN configured on a node a parsed trap refers to, by matching the trap's
 * interface index against each end of the VPNs the database reports for that node. getVPN returns
 * the whole VPN pair, getVPNOnNode returns only the matching end, and isKnownAndLiveVPN builds on
 * getVPN to add a dead check. The first two fetch the database component from the component
 * factory on every call, and a null node ID yields null or false without running the query.
 */
package com.calvavex.wsd.tns.server.vpn;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Collection;
import java.util.Iterator;

public class VPNTools
{
   /**
    * The first VPN in the collection with a matching end wins, and its first end is checked before
    * its second, so if both ends carry the trap's interface index the first end is returned.
    */
   public static DRConfiguredVPNInfo getVPNOnNode(DRNodeID nodeID, VPNTrapData trapData)
   {
      CFComponentFactory compFactory = CFComponentFactory.getComponentFactory();
      DBDatabaseAccessInterface dbAccess = (DBDatabaseAccessInterface) compFactory.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      if (nodeID != null)
      {
         Collection configuredVPNs = dbAccess.getVPNsConfiguredOnNode(nodeID);
         Iterator configuredVPNsIter = configuredVPNs.iterator();
         while (configuredVPNsIter.hasNext())
         {
            DRVPNInfo vpn = (DRVPNInfo) configuredVPNsIter.next();
            if (trapData.matches(vpn.getVPNInfo1()))
            {
               return vpn.getVPNInfo1();
            }
            else if (trapData.matches(vpn.getVPNInfo2()))
            {
               return vpn.getVPNInfo2();
            }
         }
      }
      return null;
   }
   
   /**
    * Finds the same VPN that getVPNOnNode would, but returns the pair rather than the one matching
    * end, so callers can read pair-wide flags such as the dead marker.
    */
   public static DRVPNInfo getVPN(DRNodeID nodeID, VPNTrapData trapData)
   {
      CFComponentFactory compFactory = CFComponentFactory.getComponentFactory();
      DBDatabaseAccessInterface dbAccess = (DBDatabaseAccessInterface) compFactory.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      if (nodeID != null)
      {
         Collection configuredVPNs = dbAccess.getVPNsConfiguredOnNode(nodeID);
         Iterator configuredVPNsIter = configuredVPNs.iterator();
         while (configuredVPNsIter.hasNext())
         {
            DRVPNInfo vpn = (DRVPNInfo) configuredVPNsIter.next();
            if (trapData.matches(vpn.getVPNInfo1()) || trapData.matches(vpn.getVPNInfo2()))
            {
               return vpn;
            }
         }
      }
      return null;
   }

   public static boolean isKnownAndLiveVPN(DRNodeID nodeID, VPNTrapData trapData)
   {
      boolean creationIndicated = false;
      if (nodeID != null)
      {
         DRVPNInfo vpn = getVPN(nodeID, trapData);
         // A VPN marked dead counts as not live, as does finding no matching VPN at all.
         creationIndicated = vpn != null && !vpn.isDeadVPN();
      }
      return creationIndicated;
   }
}
