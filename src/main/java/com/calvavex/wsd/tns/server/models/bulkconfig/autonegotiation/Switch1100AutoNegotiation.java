package com.calvavex.wsd.tns.server.models.bulkconfig.autonegotiation;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWMibNode;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

/**
 * <P><FONT SIZE=4 COLOR="#CC0000">
 *
 *  For 1100 switch, Auto-Negotiation configuration.
 *
 * </FONT></P>
 */

public class Switch1100AutoNegotiation extends SwitchPortAutoNegotiation
{
    /**
     * Returns false for MIB values which are not supported in the current model.
     */
    protected boolean supportsMIBItem(String mibName)
    {
      boolean supported = true;
      // Excludes the three bit-string objects and the pause admin mode. Every other MIB name is
      // reported supported.
      if( AutoNegotiationConsts.CAP_ADVERTISED_BITS.equals(mibName) ||
          AutoNegotiationConsts.CAPABILITY_BITS.equals(mibName) ||
          AutoNegotiationConsts.TYPE_LIST_BITS.equals(mibName) ||
          AutoNegotiationConsts.PAUSE_ADMIN_MODE.equals(mibName) )
      {
        supported = false;
      }
      return supported;
    }

    /**
     * Builds a MIB string representing the advertised capabilities for
     * configuration.
     *
     * @param caps a series of codes that map to the cap field in the
     * autonegotiation configuration.
     * @param portInfo target port
     */
    protected String buildAdvertisedCapsValue(int[] caps, DRPortInfo portInfo)
    {
      String advertisedCapsBits = null;
      // Per-port capability word, looked up by port id, in the bit layout of the CAPS_ constants.
      Long portCaps = (Long)m_portCapabilities.get(portInfo.getId());

      long capsBits = (portCaps != null) ? portCaps.longValue() : 0;
      // Zero capabilities, or none read for the port, means the port cannot auto-negotiate. The
      // method then logs AUTO_NEG_NOT_SUPPORTED and returns null.
      if (capsBits != 0)
      {
        int bitsToSet = 0;
        boolean supported = true;
        for (int i=0; i<caps.length; i++)
        {
          // Get bitmask corresponding to capability (if any)
          int nextCap = caps[i];
          // Codes 0-3 add a copper speed/duplex bit. Codes 4 and 5 add nothing but mark the
          // request unsupported. Any other code is ignored.
          switch (nextCap)
          {
            case 0:
              bitsToSet += AutoNegotiationConsts.CAPS_10BASETHD;
              break;

            case 1:
              bitsToSet += AutoNegotiationConsts.CAPS_10BASETFD;
              break;

            case 2:
              bitsToSet += AutoNegotiationConsts.CAPS_100BASETXHD;
              break;

            case 3:
              bitsToSet += AutoNegotiationConsts.CAPS_100BASETXFD;
              break;

            case 4:
              supported = false; // HD not supported
              break;

            case 5:
              supported = false;
              break;

          }
        }

        // Keeps only the requested bits the port has. For example, caps {0,3} gives 1024 + 65536 =
        // 66560. With port caps 1024, commonBits is 1024, so CAPS_NOT_SUPPORTED is logged and
        // "1024" returned.
        long commonBits = bitsToSet & capsBits;
        if(commonBits != bitsToSet || !supported)
        {
          // One of capabilities not supported..
          FeatureConfigurationErrorType etyp = commonBits != 0
            ? FeatureConfigurationErrorType.CAPS_NOT_SUPPORTED
            : FeatureConfigurationErrorType.NO_CAPS_SUPPORTED;
          logBadPort(etyp, portInfo);
        }
        // The intersection is returned even after logging an error, and even when it is 0 ("0").
        advertisedCapsBits = Long.toString(commonBits);
      }
      else
      {
        logBadPort(FeatureConfigurationErrorType.AUTO_NEG_NOT_SUPPORTED,
                   portInfo);
      }
      return advertisedCapsBits;
    }

    /**
     * Returns true if the given port supports the specified port mode.
     *
     * @param portInfo target port
     * @param mode mode to be applied
     * @return true if supported, otherwise false.
     */
    protected boolean supportsPortMode(DRPortInfo portInfo, int mode)
    {
      boolean supported = true;
      // Determine type of mau for given port (-1 = not set, 1 = fiber).
      int mautype = portInfo.getMediaType();
      // Media type -1 (not set) skips the check, so every mode is reported supported.
      if(mautype != -1)
      {
        // No capabilities read for the port: it counts as not supporting the mode.
        Long portCaps = (Long)m_portCapabilities.get(portInfo.getId());
        long checkBit = 0;
        switch(mode)
        {
          // Modes 1-4 test the copper CAPS_ bit, or the fiber 10BaseFL/100BaseFX TYPE_ bit when
          // the media type is 1.
          case 1:
            checkBit = AutoNegotiationConsts.CAPS_10BASETHD;
            if(mautype == 1)
            {
              checkBit = AutoNegotiationConsts.TYPE_10BASEFLHD;
            }
            break;
          case 2:
            checkBit = AutoNegotiationConsts.CAPS_10BASETFD;
            if(mautype == 1)
            {
              checkBit = AutoNegotiationConsts.TYPE_10BASEFLFD;
            }
            break;
          case 3:
            checkBit = AutoNegotiationConsts.CAPS_100BASETXHD;
            if(mautype == 1)
            {
              checkBit = AutoNegotiationConsts.TYPE_100BASEFXHD;
            }
            break;
          case 4:
            checkBit = AutoNegotiationConsts.CAPS_100BASETXFD;
            if(mautype == 1)
            {
              checkBit = AutoNegotiationConsts.TYPE_100BASEFXFD;
            }
            break;
          case 5:
            // Mode 5 is accepted only at 1 Gb/s egress, where any nonzero capability word passes.
            // At other speeds, and for unknown modes, checkBit stays 0 and the result is false.
            if(portInfo.getEgressSpeed() == 1000000000L && portCaps != null)
            {
              checkBit = portCaps.longValue();
            }
            break;
        }

        supported = portCaps != null && (portCaps.longValue() & checkBit) != 0;
      }
      return supported;
    }

    /**
     * Builds the default MAU type for the given port. Returns null when the
     * default type is 1000BaseT or 1000BaseSX full-duplex, so that it is not set.
     * @param autoNegMode auto-negotiation mode
     * @param portInfo describes unique target port
     * @return MIB value (OID) for the default MAU type, or null.
     */
    protected String buildDefaultMauTypeValue(int autoNegMode, DRPortInfo portInfo)
    {
      // Both gigabit OIDs are resolved from the MIB tree on every call and compared as dotted
      // strings with the parent's result.
      String defaultTypeVal = super.buildDefaultMauTypeValue(autoNegMode, portInfo);
      NWNetworkAccessInterface nw = (NWNetworkAccessInterface)CFComponentFactory.
                                                              getComponentFactory().
                                                              getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess",
                                                                            false);
      NWMibNode valueNode = nw.getMibTree(m_mibName).
                                                   getNode(AutoNegotiationConsts.MAU_1000BASET_FD);
      String oid1000BaseT = valueNode.getOID().toString();
      valueNode = nw.getMibTree(m_mibName).
                                                   getNode(AutoNegotiationConsts.MAU_1000BASESX_FD);
      String oid1000BaseSX = valueNode.getOID().toString();
      if(oid1000BaseT.equals(defaultTypeVal) || oid1000BaseSX.equals(defaultTypeVal))
      {
        // GE port - the built-in MAU type is not set
        defaultTypeVal = null;
      }
      return defaultTypeVal;
    }

}
