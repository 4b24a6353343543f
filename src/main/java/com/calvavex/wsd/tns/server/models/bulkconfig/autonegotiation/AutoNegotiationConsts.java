/*
 * Holds the shared SNMP names and bit masks for auto-negotiation configuration: MIB object names,
 * value strings for those objects, and int masks for MAU type lists and capabilities.
 * Switch1100AutoNegotiation and Switch4200AutoNegotiation compare requested MIB names against
 * these strings to drop objects their model lacks. Switch1100AutoNegotiation also adds CAPS_ masks
 * into an advertised-capabilities value and tests CAPS_ and TYPE_ masks against a port's stored
 * capability bits. Two bit layouts coexist: the *_BITS_* masks count down from the most
 * significant bit, while the TYPE_ and CAPS_ masks are 1 << n counting up from bit 0.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.autonegotiation;

/**
 * <font size=3>
 * SNMP/MIB Constants for Auto-Negotiation configuration.
 * </font>
 */

public interface AutoNegotiationConsts
{
  /** MAU bit-string MIB names and bit masks. */
  public static final String TYPE_LIST_BITS              = "ifMauTypeListBits";
  /**
   * Together with CAPABILITY_BITS, TYPE_LIST_BITS and PAUSE_ADMIN_MODE, this is one of the names
   * Switch1100AutoNegotiation.supportsMIBItem reports as unsupported.
   */
  public static final String CAP_ADVERTISED_BITS         = "ifMauAutoNegCapAdvertisedBits";
  public static final String CAPABILITY_BITS             = "ifMauAutoNegCapabilityBits";

  /**
   * One bit per MAU type, starting at the most significant bit; as an int this first mask equals
   * Integer.MIN_VALUE, so widening it to long sign-extends it.
   */
  public static final int TYPE_BITS_OTHER                = 0x80000000;
  public static final int TYPE_BITS_AUI                  = 0x40000000;
  public static final int TYPE_BITS_10BASE5              = 0x20000000;
  public static final int TYPE_BITS_FOIRL                = 0x10000000;
  public static final int TYPE_BITS_10BASE2              = 0x08000000;
  public static final int TYPE_BITS_10BASET              = 0x04000000;
  public static final int TYPE_BITS_10BASEFP             = 0x02000000;
  public static final int TYPE_BITS_10BASEFB             = 0x01000000;
  public static final int TYPE_BITS_10BASEFL             = 0x00800000;
  public static final int TYPE_BITS_10BROAD36            = 0x00400000;
  public static final int TYPE_BITS_10BASETHD            = 0x00200000;
  public static final int TYPE_BITS_10BASETFD            = 0x00100000;
  public static final int TYPE_BITS_10BASEFLHD           = 0x00080000;
  public static final int TYPE_BITS_10BASEFLFD           = 0x00040000;
  /**
   * Each TYPE_BITS_ mask is 1 << (31 - n), where the TYPE_ constant of the same name is 1 << n:
   * 100BASET4 has n = 14, which gives 1 << 17 = 0x00020000.
   */
  public static final int TYPE_BITS_100BASET4            = 0x00020000;
  public static final int TYPE_BITS_100BASETXHD          = 0x00010000;
  public static final int TYPE_BITS_100BASETXFD          = 0x00008000;
  public static final int TYPE_BITS_100BASEFXHD          = 0x00004000;
  public static final int TYPE_BITS_100BASEFXFD          = 0x00002000;
  public static final int TYPE_BITS_100BASET2HD          = 0x00001000;
  public static final int TYPE_BITS_100BASET2FD          = 0x00000800;
  public static final int TYPE_BITS_1000BASEXHD          = 0x00000400;
  public static final int TYPE_BITS_1000BASEXFD          = 0x00000200;
  public static final int TYPE_BITS_1000BASELXHD         = 0x00000100;
  public static final int TYPE_BITS_1000BASELXFD         = 0x00000080;
  public static final int TYPE_BITS_1000BASESXHD         = 0x00000040;
  public static final int TYPE_BITS_1000BASESXFD         = 0x00000020;
  public static final int TYPE_BITS_1000BASECXHD         = 0x00000010;
  public static final int TYPE_BITS_1000BASECXFD         = 0x00000008;
  public static final int TYPE_BITS_1000BASETHD          = 0x00000004;
  /**
   * No mask here is named for the lowest bit, 0x00000001.
   */
  public static final int TYPE_BITS_1000BASETFD          = 0x00000002;

  /**
   * Sixteen-bit capability masks, again counted from the top bit; their positions differ from the
   * CAPS_ constants below, e.g. 10BASETHD is 0x4000 here but CAPS_10BASETHD is 1 << 10 = 0x0400.
   */
  public static final int CAPS_BITS_OTHER                = 0x8000;
  public static final int CAPS_BITS_10BASETHD            = 0x4000;
  public static final int CAPS_BITS_10BASETFD            = 0x2000;
  public static final int CAPS_BITS_100BASET4            = 0x1000;
  public static final int CAPS_BITS_100BASETXHD          = 0x0800;
  public static final int CAPS_BITS_100BASETXFD          = 0x0400;
  public static final int CAPS_BITS_100BASET2HD          = 0x0200;
  public static final int CAPS_BITS_100BASET2FD          = 0x0100;
  /**
   * The four pause masks, 0x0080 down to 0x0010, are exactly the bits that CAPS_BITS_FLOWCTRLMASK
   * clears.
   */
  public static final int CAPS_BITS_PAUSE                = 0x0080;
  public static final int CAPS_BITS_ASYNC_PAUSE          = 0x0040;
  public static final int CAPS_BITS_SYNC_PAUSE           = 0x0020;
  public static final int CAPS_BITS_BOTH_PAUSE           = 0x0010;
  public static final int CAPS_BITS_1000BASEXHD          = 0x0008;
  public static final int CAPS_BITS_1000BASEXFD          = 0x0004;
  public static final int CAPS_BITS_1000BASETHD          = 0x0002;
  public static final int CAPS_BITS_1000BASETFD          = 0x0001;

  /**
   * ANDing with this mask drops the pause bits and keeps the speed and duplex bits: 0x4090
   * (10BASETHD, PAUSE, BOTH_PAUSE) & 0xFF0F = 0x4000.
   */
  public static final int CAPS_BITS_FLOWCTRLMASK         = 0xFF0F;

  /** Pause Admin Constants. */
  public static final String PAUSE_ADMIN_MODE            = "dot3PauseAdminMode";
  /**
   * PAUSE_ADMIN_DISABLED holds the same text as ADMIN_DISABLED and FLOW_CTRL_DISABLED, so the
   * string alone does not show which object a value belongs to.
   */
  public static final String PAUSE_ADMIN_ENABLED         = "enabledXmitAndRcv";
  public static final String PAUSE_ADMIN_DISABLED        = "disabled";

  /** Auto-Negotiation Admin Constants. */
  public static final String ADMIN_STATUS                = "ifMauAutoNegAdminStatus";
  public static final String ADMIN_ENABLED               = "enabled";
  public static final String ADMIN_DISABLED              = "disabled";

  /** Auto-Negotiation MAU type constants. */
  public static final String DEFAULT_TYPE                = "ifMauDefaultType";
  /**
   * These object names pass Switch1100AutoNegotiation.supportsMIBItem, unlike the *_BITS names
   * above.
   */
  public static final String TYPE_LIST                   = "ifMauTypeList";
  public static final String CAP_ADVERTISED              = "ifMauAutoNegCapAdvertised";
  public static final String CAPABILITY                  = "ifMauAutoNegCapability";

  /**
   * These are MIB node names, not OIDs. Switch1100AutoNegotiation.buildDefaultMauTypeValue
   * resolves MAU_1000BASET_FD and MAU_1000BASESX_FD through the MIB tree and compares the
   * resulting OID strings.
   */
  public static final String MAU_10BASET_HD              = "dot3MauType10BaseTHD";
  public static final String MAU_10BASET_FD              = "dot3MauType10BaseTFD";
  public static final String MAU_10BASEFL_HD             = "dot3MauType10BaseFLHD";
  public static final String MAU_10BASEFL_FD             = "dot3MauType10BaseFLFD";
  public static final String MAU_100BASETX_HD            = "dot3MauType100BaseTXHD";
  public static final String MAU_100BASETX_FD            = "dot3MauType100BaseTXFD";
  public static final String MAU_100BASEFX_HD            = "dot3MauType100BaseFXHD";
  public static final String MAU_100BASEFX_FD            = "dot3MauType100BaseFXFD";
  public static final String MAU_1000BASET_FD            = "dot3MauType1000BaseTFD";
  public static final String MAU_1000BASESX_FD           = "dot3MauType1000BaseSXFD";

  /**
   * Single-bit masks counting up from bit 0, where the n in 1 << n sets each type's place.
   */
  public static final int TYPE_OTHER                     = 0x1;
  public static final int TYPE_AUI                       = 0x1 << 1;
  public static final int TYPE_10BASE5                   = 0x1 << 2;
  public static final int TYPE_FOIRL                     = 0x1 << 3;
  public static final int TYPE_10BASE2                   = 0x1 << 4;
  /**
   * 0x020 equals 1 << 5, so it keeps the sequence.
   */
  public static final int TYPE_10BASET                   = 0x020;
  /**
   * Declared out of order: 1 << 14 falls between 10BASEFLFD (1 << 13) and 100BASETXHD (1 << 15).
   */
  public static final int TYPE_100BASET4                 = 0x1 << 14;
  public static final int TYPE_10BASEFP                  = 0x1 << 6;
  public static final int TYPE_10BASEFB                  = 0x1 << 7;
  public static final int TYPE_10BASEFL                  = 0x1 << 8;
  public static final int TYPE_10BROAD36                 = 0x1 << 9;
  public static final int TYPE_10BASETHD                 = 0x1 << 10;
  public static final int TYPE_10BASETFD                 = 0x1 << 11;
  public static final int TYPE_10BASEFLHD                = 0x1 << 12;
  public static final int TYPE_10BASEFLFD                = 0x1 << 13;
  public static final int TYPE_100BASETXHD               = 0x1 << 15;
  public static final int TYPE_100BASETXFD               = 0x1 << 16;

  public static final int TYPE_100BASEFXHD               = 0x1 << 17;
  public static final int TYPE_100BASEFXFD               = 0x1 << 18;
  public static final int TYPE_100BASET2HD               = 0x1 << 19;
  public static final int TYPE_100BASET2FD               = 0x1 << 20;



  /**
   * These reuse the TYPE_ bit of the same name, e.g. CAPS_100BASETXFD == TYPE_100BASETXFD == 1 <<
   * 16, so a mask from either set selects the same bit. Switch1100AutoNegotiation adds them for
   * requested codes: codes 0 and 3 give 1024 + 65536 = 66560, which it then ANDs with the port's
   * capabilities.
   */
  public static final int CAPS_OTHER                     = 0x1;
  public static final int CAPS_10BASETHD                 = 0x1 << 10;
  public static final int CAPS_10BASETFD                 = 0x1 << 11;
  public static final int CAPS_100BASET4                 = 0x1 << 14;
  public static final int CAPS_100BASETXHD               = 0x1 << 15;
  public static final int CAPS_100BASETXFD               = 0x1 << 16;
  public static final int CAPS_100BASET2HD               = 0x1 << 19;
  public static final int CAPS_100BASET2FD               = 0x1 << 20;

  /** Flow control constants. */
  public static final String HALF_DUPLEX_FLOW_CTRL       = "prConPortIFM";
  /**
   * Switch4200AutoNegotiation.supportsMIBItem reports this name as unsupported, while it accepts
   * HALF_DUPLEX_FLOW_CTRL.
   */
  public static final String FULL_DUPLEX_FLOW_CTRL       = "prConPortFlowCntlDefaultStatus";
  public static final String OFF                         = "off";
  public static final String MAX_JAMS_13                 = "maxJams13";
  /**
   * FLOW_CTRL_ENABLED holds the same text as ADMIN_ENABLED.
   */
  public static final String FLOW_CTRL_ENABLED           = "enabled";
  public static final String FLOW_CTRL_DISABLED          = "disabled";


}
