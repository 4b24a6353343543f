/*
 * Reports the VLANs found, and a level saying how much VLAN information exists, with the command
 * result under GETALLVLANINFO.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;

public class DatabaseGetAllVLANInfoEvent extends DatabaseEvent {
   /**
    * These are the values for the level that getVLANInformationAvailable returns. They run 0 to 2:
    * none, the default VLAN alone, then configured VLANs. The constructor does not check that the
    * level is one of them.
    */
   public static final int NO_VLAN_INFORMATION = 0;
   public static final int ONLY_DEFAULT_VLAN = 1;
   public static final int VLANS_CONFIGURED = 2 ;
   private int m_vlanInformation;
   private DRVLAN[] m_vlans;

   public DatabaseGetAllVLANInfoEvent(ServerCmdResult result, int vlanInformation,
                                      DRVLAN[] vlans) {
      super(DatabaseEvent.GETALLVLANINFO, result);
      m_vlanInformation = vlanInformation;
      m_vlans = vlans;
   }

   public int getVLANInformationAvailable() {
      return m_vlanInformation;
   }

   public DRVLAN[] getVLANs(){
      return m_vlans;
   }
}
