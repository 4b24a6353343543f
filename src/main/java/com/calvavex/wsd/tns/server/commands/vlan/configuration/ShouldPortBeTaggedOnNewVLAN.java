/*
 * Reports, as a server event whose result is always SUCCESS, whether one port should be tagged on
 * a new VLAN.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;

public class ShouldPortBeTaggedOnNewVLAN extends ServerEvent
{
   private DRPortID m_port;
   private boolean m_shouldBeTagged;

   /**
    * Package-private; the port ID and the answer are fixed once set here.
    */
   ShouldPortBeTaggedOnNewVLAN(DRPortID port, boolean shouldBeTagged)
   {
      super(new ServerCmdResult(ServerCmdResult.SUCCESS));

      m_port = port;
      m_shouldBeTagged = shouldBeTagged;
   }

   public DRPortID getPort()
   {
      return m_port;
   }

   public boolean shouldBeTagged()
   {
      return m_shouldBeTagged;
   }
}
