/*
 * Extends the port description with a flag saying whether the port should join the new VLAN as
 * tagged or untagged.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

public class PortOnWhichToCreateVLAN extends PortInformation
{
   boolean m_portShouldBeTagged;

   public PortOnWhichToCreateVLAN
   (
      DRNodeInfo nodeInfo,
      DRUnitInfo unitInfo,
      DRPortInfo portOnWhichToCreateVLAN,
      String portDescription,
      boolean portShouldBeTagged,
      DRMapItemInfo itemThatPortIsConnectedTo,
      DRLinkInfo linkInfo
   )
   {
      // The shared port details are stored by PortInformation; only the tagging flag is kept here.
      super(nodeInfo, unitInfo, portOnWhichToCreateVLAN, portDescription, itemThatPortIsConnectedTo, linkInfo);

      m_portShouldBeTagged = portShouldBeTagged;
   }

   public boolean portShouldBeTagged()
   {
      return m_portShouldBeTagged;
   }
}
