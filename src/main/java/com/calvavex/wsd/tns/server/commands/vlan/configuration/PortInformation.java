/*
 * Describes one port of a device for VLAN configuration: its node, unit, port, a text description,
 * the item it connects to and the link. It is serializable so it can travel in the events and
 * change sets of this package.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

public class PortInformation implements java.io.Serializable
{
   /**
    * Fields are package-private, so other classes in this package, the subclass included, can read
    * them directly.
    */
   DRNodeInfo m_nodeInfo;
   DRUnitInfo m_unitInfo;
   DRPortInfo m_port;
   String m_portDescription;
   /**
    * Stored as given, with no check; null is not rejected here.
    */
   DRMapItemInfo m_itemThatPortIsConnectedTo;
   DRLinkInfo m_linkInfo;

   /**
    * The port parameter is named for VLAN creation but is used for any port. All six values are
    * stored as passed and only read afterwards.
    */
   public PortInformation
   (
      DRNodeInfo nodeInfo,
      DRUnitInfo unitInfo, 
      DRPortInfo portOnWhichToCreateVLAN,
      String portDescription,
      DRMapItemInfo itemThatPortIsConnectedTo,
      DRLinkInfo linkInfo
   )
   {
      m_nodeInfo = nodeInfo;
      m_unitInfo = unitInfo;
      m_port = portOnWhichToCreateVLAN;
      m_portDescription = portDescription;
      m_itemThatPortIsConnectedTo = itemThatPortIsConnectedTo;
      m_linkInfo = linkInfo;
   }

   public DRNodeInfo getNodeInfo()
   {
      return m_nodeInfo;
   }

   public DRUnitInfo getUnitInfo()
   {
      return m_unitInfo;
   }

   public DRPortInfo getPort()
   {
      return m_port;
   }

   public String getPortDescription()
   {
      return m_portDescription;
   }

   public DRMapItemInfo getItemThatPortIsConnectedTo()
   {
      return m_itemThatPortIsConnectedTo;
   }
   
   public DRLinkInfo getLinkInfo()
   {
      return m_linkInfo;
   }
}
