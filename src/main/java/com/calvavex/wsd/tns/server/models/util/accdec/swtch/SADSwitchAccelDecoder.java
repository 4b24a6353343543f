/*
 * Decodes a switch's packed accelerator data and answers queries about the unit, its ports, VLANs,
 * port trunks and module from the decoded tables. decodeField handles one field id at a time: port
 * info (30), module (31 or 40), cascade state (32), VLANs (35), trunks (37) and per-port VLAN ids
 * (42). Each id fills its own table and records whether the read succeeded in m_decodeStatus. The
 * cascade, port and module getters check those flags and return -1 when a field was not decoded,
 * while the VLAN and trunk getters bound-check the tables instead. Most VLAN and trunk queries
 * come in pairs: a short overload that takes a list position and an int overload that takes an
 * ifIndex.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import com.calvavex.wsd.tns.server.models.util.accdec.ADAccelDecoder;
import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADInteger;

import java.util.Vector;

public class SADSwitchAccelDecoder extends ADAccelDecoder
      implements SADConsts, SADEnums
{
   //
   // Port bit masks
   public static final int LINK_STATE_MASK =           1 << 0; // 0x0001
   /**
    * Each mask is handed to getPortStatus by the port getter of matching name, together with flag
    * id 30 and the port table.
    */
   public static final int ADMIN_STATE_MASK =          1 << 1; // 0x0002
   public static final int DUPLEX_MODE_MASK =          1 << 2; // 0x0004
   public static final int RESILIENCE_STATE_MASK =     1 << 3; // 0x0008
   public static final int IS_MODULAR_MASK =           1 << 4; // 0x0010
   public static final int VLT_MODE_MASK =             1 << 5; // 0x0020
   public static final int _802_DOT_1Q_MASK =          1 << 6; // 0x0040

   // Bits summed into the port rep state
   public static final int REP_STATE_LINK_PRESENT = 1;
   /**
    * portRepState adds these values, so each mix of admin, link and resilience gives a distinct
    * total from 0 to 7.
    */
   public static final int REP_STATE_ADMIN_ENABLED = 2;
   public static final int REP_STATE_RESILIENCE_ENABLED = 4;
   
   // Value Constants
   private static final long UINT32_MASK = -1L;
   private static final int FALSE = 0;
   private static final int TRUE = 1;
   
   /**
    * Indexed by port number minus one, and rebuilt with m_numPorts entries each time field 30 is
    * decoded.
    */
   private SADPortInfo[] m_portInfoTable;
   /**
    * 32-bit value filled by field 32 and read back by unitCascadeState.
    */
   private ADInteger m_unitCascadeState;
   /**
    * Holds 0, 1 or 2 after a trunk decode, because decodeField forces any count above 2 to 0;
    * every trunk getter is bounded by it.
    */
   private int m_numPortTrunks;
   private SADPortTrunkInfo[] m_portTrunkInfoTable;
   private int m_numVlans;
   /**
    * SADVlanInfo entries in the order decodeField received them; the short overloads index into
    * this list by position.
    */
   private Vector m_vlanInfoTable;
   private SADModuleInfo m_moduleInfo;
   /**
    * Indexed by port number minus one; stays null until field 42 is decoded.
    */
   private int[] m_portVLANIds;   
   
   public SADSwitchAccelDecoder()
   {
      super();
   }
   
   public SADSwitchAccelDecoder(String accelOctetStr)
   {
      super(accelOctetStr);
   }
   
   /**
    * Allocates the cascade integer, the module info and an empty VLAN list, so the VLAN getters
    * see size 0 and the module getters have an object even before any field is decoded.
    */
   protected void init()
   {
      super.init();
      
      m_unitCascadeState = new ADInteger(32);
      m_moduleInfo = new SADModuleInfo();
      m_vlanInfoTable = new Vector();
   }
   
   /**
    * Clears the flags for the fields this class decodes, so each getter that checks a flag returns
    * -1 until decodeField sets it.
    */
   protected void initDecodeStatus()
   {
      super.initDecodeStatus();
      m_decodeStatus.setStatus(32, false); // unitCascadeState
      m_decodeStatus.setStatus(30, false); // portInfoCompound
      m_decodeStatus.setStatus(35, false); // vlanInfoCompound
      m_decodeStatus.setStatus(37, false); // portTrunkInfoCompound
      m_decodeStatus.setStatus(42, false); // portVLANIds
   }
   
   /**
    * Reads one field from the buffer, stores the read's success under its id (ids 31 and 40 are
    * both recorded under 40) and rebuilds the matching table; any other id goes to the base class.
    */
   protected void decodeField(ADBuffer accelDecoderBuffer,
   int decodeFieldId)
   {
      boolean status;
      switch (decodeFieldId)
      {
         case 30:    // sadPortInfoCompound
            SADPortInfoCompound portInfoCompound = new SADPortInfoCompound();
            status = portInfoCompound.read(accelDecoderBuffer, false);
            m_decodeStatus.setStatus(30, status);
            // The table is sized from the compound even if the read reported failure; the port
            // getters rely on flag 30 to ignore such data.
            m_numPorts = portInfoCompound.getNumPorts();
            m_portInfoTable = new SADPortInfo[m_numPorts];
            // The compound numbers ports from 1, so port p goes to slot p-1; for 24 ports, slots 0
            // to 23 are filled.
            for (int port=1; port<=m_numPorts; port++)
            {
               m_portInfoTable[port-1] = new SADPortInfo();
               portInfoCompound.getPortInfo(port,
                     m_portInfoTable[port-1]);
            }
            break;

         // Both ids are recorded under flag 40, which is the flag getModuleIfIndex checks.
         case 31:
         case 40:
            SADModuleInfoCompound moduleInfoCompound = new
               SADModuleInfoCompound();
            status = moduleInfoCompound.read(accelDecoderBuffer, false);
            m_decodeStatus.setStatus(40, status);
            // Fills the existing m_moduleInfo in place rather than replacing it.
            moduleInfoCompound.getModuleInfo(m_moduleInfo);
            break;
            
         case 32:    // unitCascadeState
            status = m_unitCascadeState.read(accelDecoderBuffer, false);
            m_decodeStatus.setStatus(decodeFieldId, status);
            break;
         case 35:    // sadVlanInfoCompound
            SADVlanInfoCompound vlanInfoCompound = new
               SADVlanInfoCompound();
            status = vlanInfoCompound.read(accelDecoderBuffer, false);
            m_decodeStatus.setStatus(35, status);
            // A fresh list on each decode, so entries from an earlier decode are not kept.
            m_vlanInfoTable = new Vector();
            SADVlanInfo vlanInfo = new SADVlanInfo();
            // The iterator starts at 0, and each nonzero value returned is passed back to fetch
            // the next VLAN; a return of 0 ends the loop.
            int iterator = vlanInfoCompound.getNextVlanInfo(vlanInfo, 0);
            while (iterator != 0)
            {
               m_vlanInfoTable.addElement(vlanInfo);
               // A new object is needed for every entry because the Vector stores references, and
               // reusing one would make every element the last VLAN read; the object made for the
               // final call is dropped.
               vlanInfo = new SADVlanInfo();
               iterator = vlanInfoCompound.getNextVlanInfo(vlanInfo, 
                  iterator);
            }
            m_numVlans = m_vlanInfoTable.size();
            break;
         case 37: // sadPortTrunkInfoCompound
            SADPortTrunkInfoCompound portTrunkInfoCompound = 
               new SADPortTrunkInfoCompound();
            status = portTrunkInfoCompound.read(accelDecoderBuffer, false);
            m_decodeStatus.setStatus(37, status);
            m_numPortTrunks = portTrunkInfoCompound.getNumPorts();
            // At most two trunks are kept. For three or more, the count becomes 0 and any table
            // from an earlier decode is left in place, but no getter can reach it.
            if(m_numPortTrunks <=2)
            {
               m_portTrunkInfoTable = new SADPortTrunkInfo[m_numPortTrunks];
               for(int trunk=1; trunk<=m_numPortTrunks; trunk++)
               {
                  m_portTrunkInfoTable[trunk-1] = new SADPortTrunkInfo();
                  portTrunkInfoCompound.getPortInfo(trunk, m_portTrunkInfoTable[trunk-1]);
               }
            }
            else
            {
               m_numPortTrunks = 0;
            }
            break;
         case 42:
            SADPvidInfoCompound pvidCompound = new
               SADPvidInfoCompound();
            status = pvidCompound.read(accelDecoderBuffer, false);
            m_decodeStatus.setStatus(42, status);
            // The PVID array is stored exactly as the compound returns it.
            m_portVLANIds = pvidCompound.getPvidInfo();
            break;
         default:
            super.decodeField(accelDecoderBuffer, decodeFieldId);
            break;
      }
   }
   
   // Unit specific
   public int unitCascadeState()
   {
      // Returns -1 when field 32 was not decoded; otherwise the value is narrowed to int.
      int cascadeState = -1;
      if (m_decodeStatus.getStatus(32)) // unitCascadeState
      {
         cascadeState = (int)m_unitCascadeState.getIntVal();
      }
      return cascadeState;
   }
   
   // Port specific
   public int portAdminState(int portIndex)
   {
      // Every port flag getter shares this call with flag id 30 and its own mask; they differ only
      // in the mask and in the two trailing values.
      return super.getPortStatus(portIndex,
            m_portInfoTable, 30, ADMIN_STATE_MASK,
            1, 0);
   }
   
   public int portLinkState(int portIndex)
   {
      return super.getPortStatus(portIndex,
            m_portInfoTable, 30, LINK_STATE_MASK,
            1, 0);
   }
   
   public int portResilienceState(int portIndex)
   {
      // Passes 0, 1 where the other port getters pass 1, 0; portRepState counts resilience as
      // enabled when this returns 0.
      return super.getPortStatus(portIndex,
            m_portInfoTable, 30, RESILIENCE_STATE_MASK,
            0, 1);
   }
   
   public int portDuplexMode(int portIndex)
   {
      return super.getPortStatus(portIndex,
            m_portInfoTable, 30, DUPLEX_MODE_MASK,
            1, 0);
   }
   
   public int portIsModular(int portIndex)
   {
      return super.getPortStatus(portIndex,
            m_portInfoTable, 30, IS_MODULAR_MASK,
            1, 0);
   }
   
   public int portVLTMode(int portIndex)
   {
      return super.getPortStatus(portIndex,
            m_portInfoTable, 30, VLT_MODE_MASK,
            1, 0);
   }
   
   public int port802dot1Q(int portIndex)
   {
      // TRUE and FALSE are 1 and 0, so this passes the same values as the admin and link getters.
      return super.getPortStatus(portIndex,
            m_portInfoTable, 30, _802_DOT_1Q_MASK,
            TRUE, FALSE);
   }
   
   public int portConnectorType(int portIndex)
   {
      // A -1 from the base call passes through unchanged; only 1 to 11 are kept, so 0 or 12
      // becomes 1 while 5 stays 5.
      int connectorType = super.portConnectorType(
            portIndex, m_portInfoTable, 30);
      // Out-of-range types are reported as type 1
      if ((connectorType != -1) &&
         ((connectorType < 1) || (connectorType >= 12)))
      {
         connectorType = 1;
      }
      return connectorType;
   }
   
   public int portSpeed(int portIndex)
   {
      // Returns -1 unless port info was decoded and isPortValid accepts the index; the table slot
      // is portIndex-1.
      int portSpeed = -1;
      if(m_decodeStatus.getStatus(30)) // portInfoCompound
      {
         if (isPortValid(portIndex))
         {
            portSpeed = m_portInfoTable[portIndex-1].getSpeed();
         }
      }
      return portSpeed;
   }

   public int portIfIndex(int portIndex)
   {
      int portIfIndex = -1;
      if(m_decodeStatus.getStatus(30)) // portInfoCompound
      {
         if (isPortValid(portIndex))
         {
            portIfIndex = m_portInfoTable[portIndex-1].getIfIndex();
         }
      }
      return portIfIndex;
   } 

   public int portRepState(int portIndex)
   {
      // Sums the three flag getters. Admin 1, link 1 and resilience 0 give 2+1+4 = 7, and admin 1
      // with link 0 and resilience 1 gives 2. Returns -1 if port info is missing or the port is
      // invalid.
      int portRepState = -1;
      if(m_decodeStatus.getStatus(30)) // portInfoCompound
      {
         if (isPortValid(portIndex))
         {
            portRepState = 0;
            if(portAdminState(portIndex) == 1)
            {
               portRepState += REP_STATE_ADMIN_ENABLED;
            }
            if(portLinkState(portIndex) == 1)
            {
               portRepState += REP_STATE_LINK_PRESENT;
            }
            if(portResilienceState(portIndex) == 0)
            {
               portRepState += REP_STATE_RESILIENCE_ENABLED;
            }
         }
      }
      return portRepState;
   } 

   /*
   * IfIndex for the VLAN ID that the port belongs to
   */
   public int portVLANIfIndex(int portIndex)
   {
      int vlanIfIndex = -1;
      if(m_decodeStatus.getStatus(30)) // portInfoCompound
      {
         // Needs the port-info flag and a PVID entry for a port from 1 to the array length; in
         // every other case the result is -1.
         if (m_portVLANIds != null && portIndex > 0 && portIndex <= m_portVLANIds.length)
         {
            vlanIfIndex = m_portVLANIds[portIndex-1];
         }
      }
      return vlanIfIndex;
   } 

   //
   // VLAN specific
   //
   
   //
   // Number of VLANs defined in the switch
   //
   public int getNumVlans()
   {
      // Is 0 until a VLAN field has been decoded, since the int field starts at zero.
      return m_numVlans;
   }
   
   //
   // VLAN IfIndex
   //
   public int getVlanIfIndex(int vlanIndex)
   {
      int portIfIndex = -1;
      // The position is a 0-based list index. No decode flag is checked: before any VLAN decode,
      // the list is the empty one from init, so the result is -1.
      if (vlanIndex >= 0 && vlanIndex < m_vlanInfoTable.size())
      {
         portIfIndex = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).getIfIndex();
      }
      return portIfIndex;
   }
   
   /**
    * Linear search that returns the position of the first VLAN with this ifIndex, or -1; all the
    * ifIndex overloads use it, so a duplicate ifIndex resolves to the earliest entry.
    */
   private int findVlanByIfIndex(int ifIndex)
   {
      int vlanIndex = -1;
      for (int i=0; i<m_vlanInfoTable.size(); i++)
      {
         if (((SADVlanInfo)m_vlanInfoTable.elementAt(i)).getIfIndex() ==
            ifIndex)
         {
            vlanIndex = i;
            break;
         }
      }
      return vlanIndex;
   }

   /**
    * Returns null, not -1, when no VLAN has this ifIndex.
    */
   public String getVlanName(int ifIndex)
   {
      String vlanName = null;
      int vlanIndex = findVlanByIfIndex(ifIndex);
      if (vlanIndex != -1)
      {
         vlanName = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).getName();
      }
      return vlanName;
   }

   /**
    * Only the short parameter type separates this position-based overload from the ifIndex one; a
    * call with a plain int argument picks the ifIndex version.
    */
   public String getVlanName(short vlanIndex)
   {
      String vlanName = null;
      if (vlanIndex >= 0 && vlanIndex < m_vlanInfoTable.size())
      {
         vlanName = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).getName();
      }
      return vlanName;
   }

   // Number of ports defined for this VLAN
   public int getNumPortsInVlan(int ifIndex)
   {
      int numPorts = -1;
      int vlanIndex = findVlanByIfIndex(ifIndex);
      if (vlanIndex != -1)
      {
         numPorts = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).getNumPorts();
      }
      return numPorts;
   }

   // Number of ports defined for this VLAN
   public int getNumPortsInVlan(short vlanIndex)
   {
      int numPorts = -1;
      if (vlanIndex >= 0 && vlanIndex < m_vlanInfoTable.size())
      {
         numPorts = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).getNumPorts();
      }
      return numPorts;
   }

   // Switch port number for this VLAN index
   public int getVlanPortNumber(int ifIndex, int portIndex)
   {
      int swPortIndex = -1;
      int vlanIndex = findVlanByIfIndex(ifIndex);
      if (vlanIndex != -1)
      {
         // portIndex is passed unchecked to the VLAN entry, which decides what range it accepts.
         swPortIndex = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).getPortNumber(portIndex);
      }
      return swPortIndex;
   }

   // Switch port number for this VLAN index
   public int getVlanPortNumber(short vlanIndex, int portIndex)
   {
      int swPortIndex = -1;
      if (vlanIndex >= 0 && vlanIndex < m_vlanInfoTable.size())
      {
         swPortIndex = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).getPortNumber(portIndex);
      }
      return swPortIndex;
   }
   
   // VLAN global ID
   public int getVlanGlobalId(int ifIndex)
   {
      int globalId = -1;
      int vlanIndex = findVlanByIfIndex(ifIndex);
      if (vlanIndex != -1)
      {
         globalId = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).getGlobalId();
      }
      return globalId;
   }

   // VLAN global ID
   public int getVlanGlobalId(short vlanIndex)
   {
      int globalId = -1;
      if (vlanIndex >= 0 && vlanIndex < m_vlanInfoTable.size())
      {
         globalId = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).getGlobalId();
      }
      return globalId;
   }

   // VLAN hardware ID
   public short getVlanHardwareId(int ifIndex)
   {
      // Returns -1 as a short when the ifIndex is not found.
      short hardwareId = -1;
      int vlanIndex = findVlanByIfIndex(ifIndex);
      if (vlanIndex != -1)
      {
         hardwareId = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).getHardwareId();
      }
      return hardwareId;
   }

   // VLAN hardware ID
   public short getVlanHardwareId(short vlanIndex)
   {
      short hardwareId = -1;
      if (vlanIndex >= 0 && vlanIndex < m_vlanInfoTable.size())
      {
         hardwareId = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).getHardwareId();
      }
      return hardwareId;
   }
   
   // VLAN 802.1Q tag
   public int getVlan802dot1QTag(int ifIndex)
   {
      int tag = -1;
      int vlanIndex = findVlanByIfIndex(ifIndex);
      if (vlanIndex != -1)
      {
         tag = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).get802dot1Q();
      }
      return tag;
   }

   // VLAN 802.1Q tag
   public int getVlan802dot1QTag(short vlanIndex)
   {
      int tag = -1;
      if (vlanIndex >= 0 && vlanIndex < m_vlanInfoTable.size())
      {
         tag = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).get802dot1Q();
      }
      return tag;
   }
   
   // Does this VLAN have this switch port member?
   public long getVlanPortMembership(int ifIndex, int portNum)
   {
      // Returns -1 when the VLAN is not found. Otherwise, for portNum 1 to 32 the value is cut
      // down to bit portNum-1: port 3 tests mask 4 and gives 4 for a member, 0 otherwise. Any
      // other portNum returns the whole membership value.
      long portMembership = -1;
      int vlanIndex = findVlanByIfIndex(ifIndex);
      if (vlanIndex != -1)
      {
         portMembership = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).getPortMembership();
         portMembership &= UINT32_MASK;
         if (portNum > 0 && portNum <= 32)
         {
            portMembership &= (1 << (portNum-1));
         }
      }
      return portMembership;
   }
    
   // Does this VLAN have this switch port member?
   public long getVlanPortMembership(short vlanIndex, int portNum)
   {
      // Same masking as the ifIndex overload, but the VLAN is chosen by list position.
      long portMembership = -1;
      if (vlanIndex >= 0 && vlanIndex < m_vlanInfoTable.size())
      {
         portMembership = ((SADVlanInfo)m_vlanInfoTable.elementAt(
            vlanIndex)).getPortMembership();
         portMembership &= UINT32_MASK;
         if (portNum > 0 && portNum <= 32)
         {
            portMembership &= (1 << (portNum-1));
         }
      }
      return portMembership;
   }

   //
   // Port Trunk Specific
   //
   public int getNumPortTrunks()
   {
      return m_numPortTrunks;
   }
   
   public int getPortTrunkIfIndex(int ptrunkIndex)
   {
      int portTrunkIfIndex = -1;
      // Bounded both by the stored count and by 2, the most trunks decodeField keeps.
      if(ptrunkIndex >= 0 && 
         ptrunkIndex < m_numPortTrunks &&
         ptrunkIndex < 2)
      {
          portTrunkIfIndex = m_portTrunkInfoTable[ptrunkIndex].getIfIndex();
      }
      return portTrunkIfIndex;
   }  
   
   /**
    * Linear search over at most two trunks; returns the first match's position, or -1.
    */
   private int findPortTrunkByIfIndex(int ifIndex)
   {
      int portTrunkIndex = -1;
      for (int i=0; i<m_numPortTrunks && i<2; i++)
      {
         if (m_portTrunkInfoTable[i].getIfIndex() ==
            ifIndex)
         {
            portTrunkIndex = i;
            break;
         }
      }
      return portTrunkIndex;
   }

   // Number of ports defined for this Port Trunk
   public int getNumPortsInPortTrunk(int ifIndex)
   {
      int numPorts = -1;
      int portTrunkIndex = findPortTrunkByIfIndex(ifIndex);
      if (portTrunkIndex != -1)
      {
         numPorts = m_portTrunkInfoTable[portTrunkIndex].getNumPorts();
      }
      return numPorts;
   }
   
   // Number of ports defined for this Port Trunk
   public int getNumPortsInPortTrunk(short portTrunkIndex)
   {
      int numPorts = -1;
      if (portTrunkIndex >= 0 && 
         portTrunkIndex < m_numPortTrunks &&
         portTrunkIndex < 2)
      {
         numPorts = m_portTrunkInfoTable[portTrunkIndex].getNumPorts();
      }
      return numPorts;
   }

   // Switch port number for this Port Trunk index
   public int getPortTrunkPortNumber(int ifIndex, int portIndex)
   {
      int swPortIndex = -1;
      int portTrunkIndex = findPortTrunkByIfIndex(ifIndex);
      if (portTrunkIndex != -1)
      {
         // portIndex is passed unchecked to the trunk entry.
         swPortIndex = m_portTrunkInfoTable[portTrunkIndex].getPortNumber(portIndex);
      }
      return swPortIndex;
   }

   // Switch port number for this Port Trunk index
   public int getPortTrunkPortNumber(short portTrunkIndex, int portIndex)
   {
      int swPortIndex = -1;
      if (portTrunkIndex >= 0 && 
         portTrunkIndex < m_numPortTrunks &&
         portTrunkIndex < 2)
      {
         swPortIndex = m_portTrunkInfoTable[portTrunkIndex].getPortNumber(portIndex);
      }
      return swPortIndex;
   }

   // Does this Port Trunk have this switch port member?
   public long getPortTrunkPortMembership(int ifIndex, int portNum)
   {
      long portMembership = -1;
      int portTrunkIndex = findPortTrunkByIfIndex(ifIndex);
      if (portTrunkIndex != -1)
      {
         // Same masking as the VLAN membership getters: nonzero means the port is a member, and -1
         // means the trunk was not found.
         portMembership = m_portTrunkInfoTable[portTrunkIndex].getPortMembership();
         portMembership &= UINT32_MASK;
         if (portNum > 0 && portNum <= 32)
         {
            portMembership &= (1 << (portNum-1));
         }
      }
      return portMembership;
   }

   // Does this Port Trunk have this switch port member?
   public long getPortTrunkPortMembership(short portTrunkIndex, int portNum)
   {
      long portMembership = -1;
      if (portTrunkIndex >= 0 && 
         portTrunkIndex < m_numPortTrunks &&
         portTrunkIndex < 2)
      {
         portMembership = m_portTrunkInfoTable[portTrunkIndex].getPortMembership();
         portMembership &= UINT32_MASK;
         if (portNum > 0 && portNum <= 32)
         {
            portMembership &= (1 << (portNum-1));
         }
      }
      return portMembership;
   }
   
   /**
    * Tests each stored trunk for portNum and returns the ifIndex of the last one containing it, or
    * 0 when none does, unlike the -1 used elsewhere. For a portNum outside 1 to 32, any trunk with
    * nonzero membership matches.
    */
   public int getIndividualPortTrunkMembership(int portNum)
   {
      int portTrunkIfIndex = 0;
      short portTrunkIndex = 0;
      for(portTrunkIndex=0; portTrunkIndex< m_numPortTrunks && portTrunkIndex < 2; portTrunkIndex++)
      {
         if(getPortTrunkPortMembership(portTrunkIndex,portNum) != 0)
         {
            portTrunkIfIndex = m_portTrunkInfoTable[portTrunkIndex].getIfIndex();
         }
      }
      return portTrunkIfIndex;
   }
   
   //
   // Module IfIndex
   //
   public int getModuleIfIndex()
   {
      // Returns -1 unless flag 40 was set by a module decode.
      int moduleIfIndex = -1;
      if(m_decodeStatus.getStatus(40)) // moduleInfoCompound
      {
         moduleIfIndex = m_moduleInfo.getIfIndex();
      }
      return moduleIfIndex;
   }
   
   public boolean isLayer3ModulePresent()
   {
      // No decode flag is checked, so this reads m_moduleInfo as it stands; it is true only when
      // the module type equals 3.
      int moduleType =  m_moduleInfo.getModuleType();
      return (moduleType == 3);
   }
}
