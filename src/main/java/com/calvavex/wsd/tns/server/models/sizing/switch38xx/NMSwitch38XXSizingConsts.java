/*
 * Holds the constants shared by the Switch 38XX sizing code. Any type that implements this
 * interface gets them without qualification. The constants cover the attribute names to request,
 * the numeric codes for port speed, duplex and interface status, the MAU type OIDs used to
 * recognise port media, and the default index strings.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch38xx;

/** This interface defines the constants used for sizing the Switch 38XX.*/
public interface NMSwitch38XXSizingConsts
{
    // Number of ports attribute - For unit size
    public final String PORT_COUNT                  = "sw38XXPortNumber";
    /**
     * These attributes carry the unit's software revision, hardware version and serial number as
     * text.
     */
    public final String SW_VERSION                  = "probeSoftwareRev";
    public final String HW_VERSION                  = "swHardwareVer";
    public final String UNIT_SERIAL_NUMBER          = "swSerialNumber";
    /**
     * These are the standard interface-table attribute names, read per port, unlike the unit-level
     * attributes above.
     */
    public final String IFPHYS_ADDRESS              = "ifPhysAddress";
    public final String IFTYPE                      = "ifType";
    public final String IF_MAU_TYPE                 = "ifMauType";
    public final String IFADMIN_STATUS              = "ifAdminStatus";
    /**
     * A value of this attribute is one of the integer codes declared just below.
     */
    public final String PORT_SPEED_DUPLEX_STATUS    = "portSpeedDpxStatus";

    // Some static constants for the PORT_SPEED_DUPLEX_STATUS
    public final int DUPLEX_ERROR               = 1;
    /**
     * Apart from the error code 1, each speed has a pair of codes: the even one is half duplex and
     * the next odd one is full duplex. For example, 4 is 100 Mb/s half duplex and 5 is 100 Mb/s
     * full duplex.
     */
    public final int HALF_DUPLEX_10             = 2;
    public final int FULL_DUPLEX_10             = 3;
    public final int HALF_DUPLEX_100            = 4;
    public final int FULL_DUPLEX_100            = 5;
    public final int HALF_DULPEX_1000           = 6;
    public final int FULL_DUPLEX_1000           = 7;

    /**
     * These codes follow the standard interface status numbering, where 1 is up, 2 is down and 5
     * is dormant; codes 3 and 4 have no constant here.
     */
    public final int IFPORT_STATUS_UP           = 1;
    public final int IFPORT_STATUS_DOWN         = 2;
    public final int IFPORT_STATUS_DORMANT      = 5;

    /**
     * Values read for ifOperStatus can be compared with the IFPORT_STATUS codes above.
     */
    public final String IFOPER_STATUS           = "ifOperStatus";

    // Extract the information from the private MIB so as this is a standard GET request;
    public final String PORT_TRUNK_INDEX = "portTrunkIndex";

    // MAU type OIDs
    public final String MAU_TYPE_10BASET        = "1.3.6.1.2.1.26.4.5";
    /**
     * All the MAU OIDs share the dot3MauType prefix, and only their final arc differs. In the
     * names, HD marks half duplex and FD marks full duplex.
     */
    public final String MAU_TYPE_10BASEFP       = "1.3.6.1.2.1.26.4.6"; // dot3MauType10BaseFP
    public final String MAU_TYPE_10BASEFB       = "1.3.6.1.2.1.26.4.7"; // dot3MauType10BaseFB
    public final String MAU_TYPE_10BASEFL       = "1.3.6.1.2.1.26.4.8"; // dot3MauType10BaseFL
    public final String MAU_TYPE_10BASETHD      = "1.3.6.1.2.1.26.4.10"; // dot3MauType10BaseTHD
    public final String MAU_TYPE_10BASETFD      = "1.3.6.1.2.1.26.4.11"; // dot3MauType10BaseTFD
    public final String MAU_TYPE_10BASEFLHD     = "1.3.6.1.2.1.26.4.12"; // dot3MauType10BaseFLHD
    public final String MAU_TYPE_10BASEFLFD     = "1.3.6.1.2.1.26.4.13"; // dot3MauType10BaseFLFD
    public final String MAU_TYPE_100BASET4      = "1.3.6.1.2.1.26.4.14"; // dot3MauType100BaseT4
    public final String MAU_TYPE_100BASETXHD    = "1.3.6.1.2.1.26.4.15"; // dot3MauType100BaseTXHD
    public final String MAU_TYPE_100BASETXFD    = "1.3.6.1.2.1.26.4.16"; // dot3MauType100BaseTXFD
    public final String MAU_TYPE_100BASEFXHD    = "1.3.6.1.2.1.26.4.17"; // dot3MauType100BaseFXHD
    public final String MAU_TYPE_100BASEFXFD    = "1.3.6.1.2.1.26.4.18"; // dot3MauType100BaseFXFD
    public final String MAU_TYPE_100BASET2HD    = "1.3.6.1.2.1.26.4.19"; // dot3MauType100BaseT2HD
    public final String MAU_TYPE_100BASET2FD    = "1.3.6.1.2.1.26.4.20"; // dot3MauType100BaseT2FD
    public final String MAU_TYPE_1000BASEXHD    = "1.3.6.1.2.1.26.4.21"; // dot3MauType1000BaseXHD
    public final String MAU_TYPE_1000BASEXFD    = "1.3.6.1.2.1.26.4.22"; // dot3MauType1000BaseXFD
    public final String MAU_TYPE_1000BASELXHD   = "1.3.6.1.2.1.26.4.23"; // dot3MauType1000BaseLXHD
    public final String MAU_TYPE_1000BASELXFD   = "1.3.6.1.2.1.26.4.24"; // dot3MauType1000BaseLXFD
    public final String MAU_TYPE_1000BASESXHD   = "1.3.6.1.2.1.26.4.25"; // dot3MauType1000BaseSXHD
    public final String MAU_TYPE_1000BASESXFD   = "1.3.6.1.2.1.26.4.26"; // dot3MauType1000BaseSXFD
    public final String MAU_TYPE_1000BASECXHD   = "1.3.6.1.2.1.26.4.27"; // dot3MauType1000BaseCXHD
    public final String MAU_TYPE_1000BASECXFD   = "1.3.6.1.2.1.26.4.28"; // dot3MauType1000BaseCXFD
    public final String MAU_TYPE_1000BASETHD    = "1.3.6.1.2.1.26.4.29"; // dot3MauType1000BaseTHD
    public final String MAU_TYPE_1000BASETFD    = "1.3.6.1.2.1.26.4.30"; // dot3MauType1000BaseTFD

    /**
     * UNIT_INDEX is an int, while the index constants that follow are strings.
     */
    public final int UNIT_INDEX         = 1;
    public final String DEFAULT_VLAN_INDEX     = "1001";
    public final String IF_MAU_INDEX           = "1";
    public final String DEVICE_INDEX           = "0";
    public final String TABLE_INDEX            = "0";
}
