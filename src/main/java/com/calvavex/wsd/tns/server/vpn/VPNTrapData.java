/*
 * Parses the variables of one VPN trap into an interface index, a state and two SPI strings, then
 * splits the interface description text into static and management flags, a protocol and a tunnel
 * name. The constructor does all parsing, so each getter just returns what was found. isValidTrap
 * tells whether the name and state were present, and the protocol tests depend on it being true.
 * matches links the trap to a configured VPN end by interface index, which VPNTools uses for its
 * lookups.
 */
package com.calvavex.wsd.tns.server.vpn;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

public class VPNTrapData
{
   public static final String NOTIF_NAME = "1.3.6.1.4.1.43.0.666";

   private static final NWObjectID IFDESCR_OID = new NWObjectID("1.3.6.1.2.1.2.2.1.2");
   private static final NWObjectID STATE_OID = new NWObjectID("1.3.6.1.4.1.43.10.666.1.2.1");
   private static final NWObjectID INCOMING_SPI_OID = new NWObjectID("1.3.6.1.4.1.43.10.666.1.1.1.5");
   private static final NWObjectID OUTGOING_SPI_OID = new NWObjectID("1.3.6.1.4.1.43.10.666.1.1.1.6");

   private static final String GRE = "GRE";
   private static final String GRE_IPSEC = "GRE/IPSec";
   private static final String IPSEC = "IPSec";
   private static final String L2TP = "L2TP";
   private static final String PPTP = "PPTP";

   public static final int STATE_UP          = 1;
   public static final int STATE_DOWN        = 2;
   public static final int STATE_RENEGOTIATED = 3;
   public static final int STATE_DISABLED = 4;
   public static final int STATE_DELETED = 5;

   /**
    * Taken from the final sub-identifier of the description variable's OID and left at 0 when no
    * such variable is present, so matches then compares configured ends against 0.
    */
   private int m_ifIndex;
   private String m_ifDescr;
   private boolean m_isStatic;
   private boolean m_isManagement;
   private String m_protocol;
   private String m_name;
   /**
    * -1 marks that no integer state variable was found, which isValidTrap checks.
    */
   private int m_state = -1;
   private String m_incomingSPI;
   private String m_outgoingSPI;

   public VPNTrapData(TMTrapDataInterface trap)
   {
      int index = trap.getNumVars();
      // Walks the variables from last to first, so when two variables share a prefix, the one at
      // the lowest index is assigned last and wins.
      while (--index >= 0)
      {
         NWObjectID oid = trap.getVarOID(index);
         NWMibVar value = trap.getVarValue(index);
         if ((oid != null) && (value != null))
         {
            if (oid.startsWith(IFDESCR_OID))
            {
               if (value instanceof NWOctetString)
               {
                  long[] oidParts = oid.getLongArray();
                  if (oidParts != null && oidParts.length > 0)
                  {
                     m_ifDescr = ((NWOctetString)value).toDisplayString();
                     // The final sub-identifier becomes the interface index, so a variable whose
                     // OID ends in .7 gives 7; the long is narrowed to int.
                     m_ifIndex = (int)oidParts[oidParts.length - 1];
                  }
               }
            }
            else if (oid.startsWith(STATE_OID))
            {
               if (value instanceof NWInteger)
               {
                  m_state = ((NWInteger)value).getInt();
               }
            }
            else if (oid.startsWith(INCOMING_SPI_OID))
            {
               if (value instanceof NWOctetString)
               {
                  m_incomingSPI = ((NWOctetString)value).toDisplayString();
               }
            }
            else if (oid.startsWith(OUTGOING_SPI_OID))
            {
               if (value instanceof NWOctetString)
               {
                  m_outgoingSPI = ((NWOctetString)value).toDisplayString();
               }
            }
         }
      }
      // Runs after the loop because it needs m_ifDescr, which may come from any position in the
      // variable list.
      parseIfDescr();
   }

   public boolean isValidTrap()
   {
      return (m_name != null && m_state != -1);
   }

   public boolean isSupportedVPN()
   {
      return (m_isStatic || m_isManagement);
   }

   /**
    * m_protocol is non-null only when parseIfDescr also set m_name, so call this and
    * markDownVPNAsDead only after isValidTrap returns true.
    */
   public boolean tunnelDownIsProblem()
   {
      return (m_protocol.equals(IPSEC) || m_protocol.equals(GRE_IPSEC) || m_protocol.equals(GRE));
   }

   public boolean markDownVPNAsDead()
   {
      return (m_protocol.equals(L2TP) || m_protocol.equals(PPTP));
   }

   /**
    * A null end never matches.
    */
   public boolean matches(DRConfiguredVPNInfo vpn)
   {
      return (vpn != null && m_ifIndex == vpn.getIfIndex());
   }

   public int getIfIndex()
   {
      return m_ifIndex;
   }

   public String getName()
   {
      return m_name;
   }

   public int getState()
   {
      return m_state;
   }

   public String getProtocol()
   {
      return m_protocol;
   }

   public String getIncomingSPI()
   {
      return m_incomingSPI;
   }

   public String getOutgoingSPI()
   {
      return m_outgoingSPI;
   }

   private void parseIfDescr()
   {
      if (m_ifDescr != null)
      {
         // A limit of 3 keeps the rest of the text, spaces included, in the third part; a
         // description with fewer than three words leaves every parsed field unset.
         String parts[] = m_ifDescr.split(" ", 3);
         if (parts.length == 3)
         {
            m_isStatic = parts[0].equals("Static");
            m_isManagement = parts[1].equals("Management");
            // Example: "Static Management IPSec Tunnel 'vpn1'" gives "Static" and "Management",
            // then splits the rest into "IPSec" and "'vpn1'", so the protocol is IPSec and the
            // name is vpn1 after dropping the first and last character.
            parts = parts[2].split(" Tunnel ");
            // A name piece shorter than two characters leaves nothing to strip, so protocol and
            // name stay null and the trap reads as invalid.
            if (parts.length >= 2 && parts[1].length() >= 2)
            {
               m_protocol = parts[0];
               m_name = parts[1].substring(1, parts[1].length() - 1);
            }
         }
      }
   }
}
