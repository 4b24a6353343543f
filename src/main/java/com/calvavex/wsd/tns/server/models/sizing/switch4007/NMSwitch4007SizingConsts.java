/*
 * Collects attribute names, expected status strings, numeric module and port-type codes with their
 * matching names, and slot counts as shared constants. Interface fields are implicitly public,
 * static and final, so the explicit final static modifiers add nothing, and every int here is a
 * compile-time constant that can serve as a switch case label. The port-type codes and the
 * STR_LP_PORT names form parallel sets that pair by suffix, and any mapping between the two has to
 * keep them in step.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch4007;

// CB9000 Specific
public interface NMSwitch4007SizingConsts {
    /**
     * Neither Xyz name is an SNMP object name, and XyzModuleInfo does not start with
     * CONSTRUCTED_ATTRIBUTE_PREFIX, so it is not built by appending to that prefix.
     */
    final static String CONSTRUCTED_ATTRIBUTE_PREFIX = "XyzAgent";
    final static String CONSTRUCTED_CB9000_MODULE_ATTRIBUTE = "XyzModuleInfo";
    final static String NUMBER_OF_SLOTS = "cb9000ConcNumSlots";
    final static String COMMUNITY_STRINGS = "entLogicalCommunity";
    final static String MODULE_TYPE = "cb9000InvModModel";
    final static String LOGICAL_INDEX = "cb9000ModEntLogicalIndex";
    final static String PORT_IFSPEED = "ifSpeed";
    final static String PORT_IFTYPE = "ifType";
    final static String PORT_ADMIN_STATUS = "ifAdminStatus";
    final static String PORT_LINK_STATE = "a3ComSysEthernetPortLinkStatus";
    final static String PHYS_ADDRESS = "ifPhysAddress";
    final static String PORT_TYPE = "a3ComSysEthernetPortType";
    final static String TRUNK_TCMP_MAC_STATE = "a3ComTrunkTcmpMacState";
    final static String TRUNK_IF_STATUS = "a3ComTrunkIfStatus";
    final static String PORT_RES_STATE = "DTPortResState";
    final static String VLAN_STATUS = "a3ComVlanIfStatus";
    final static String VLAN_ENCAPS_STATUS = "a3ComVlanEncapsIfStatus";
    final static String IF_STACK_STATUS = "ifStackStatus";
    final static String AGING_TIMEOUT = "dot1dTpAgingTime";
    final static String SW_VERSION = "a3ComSysSystemSoftwareRevision";
    final static String HW_VERSION = "a3ComSysSystemHardwareRevision";
    final static String PORT_DUPLEX_MODE = "a3ComSysEthernetPortActualPortMode";
    final static String UNIT_SERIAL_NUMBER = "cb9000InvModSerialNo";
    final static String CHASSIS_SERIAL_NUMBER = "cb9000InvChassisSerialNo";
    final static String CHASSIS_PART_NUMBER = "cb9000InvChassisType";
    final static String PORT_RES_STANDBYPORT = "resStandbyPort";
    final static String PORT_RES_MAINSTATE = "resMainState";
    final static String PORT_RES_STANDBYSTATE = "resStandbyState";
    final static String IPADDR_IFINDEX = "ipAdEntIfIndex";
    final static String IPADDR_NETMASK = "ipAdEntNetMask";
    final static String ADMIN_ENABLED = "up";
    final static String LINK_ABSENT = "inActive";
    /**
     * Four of these strings equal their STR_LP_PORT counterparts exactly, but SC_1000BASE_LX_10KM
     * ends in "Km" while STR_LP_PORT_sc1000BaseLx10km ends in "km", so a case-sensitive comparison
     * treats those two as different values.
     */
    final static String SC_1000BASE_LX_SM = "sc1000BaseLxSm";
    final static String SC_1000BASE_LX_MM = "sc1000BaseLxMm";
    final static String SC_1000BASE_LX_SM_MM = "sc1000BaseLxSmMm";
    final static String SC_1000BASE_LX_10KM = "sc1000BaseLx10Km";
    final static String SC_1000BASE_SX = "sc1000BaseSx";
    final static String VLAN_ACTIVE = "active";
    final static String MODULE_ID = "Switch3900";
    /**
     * RES_STATE_ACTIVE begins with the text of RES_STATE_OK, so a startsWith("ok") test matches
     * both, and only equals separates them.
     */
    final static String RES_STATE_FAILED = "failed";
    final static String RES_STATE_OK = "ok";
    final static String RES_STATE_ACTIVE = "ok-and-active";
    final static String DEVICE_INDEX = "0";
    final static String MODULE_INDEX = "1";
    final static String TABLE_INDEX = "0";
    int SWITCH4007_FABRIC_SLOT = 7;
    
    /**
     * MAX_CB9000_MODULES is 18, the same as LP_NUMSLOTS_ECLIPSE_16, which makes it the largest of
     * the three slot counts declared below.
     */
    int MAX_CB9000_MODULES = 18;
    /**
     * LP_MOD_UNKNOWN is 0, and every other module code is a distinct nonzero value, so 0 never
     * collides with a real code and no two case labels repeat.
     */
    int LP_MOD_UNKNOWN = 0;
    int LP_MOD_ECLIPSE_BA10 = 90000310;
    int LP_MOD_ECLIPSE_BA8 = 90000311;
    int LP_MOD_ECLIPSE_BA12 = 90000312;
    int LP_MOD_ECLIPSE_BAF = 90000313;
    int LP_MOD_ECLIPSE_CA10 = 90000210;
    int LP_MOD_ECLIPSE_CA20 = 90000220;
    int LP_MOD_ECLIPSE_CA20MM = 90000221;
    int LP_MOD_ECLIPSE_CA36 = 90000236;
    int LP_MOD_ECLIPSE_CA36TELCO = 90000237;
    int LP_MOD_ECLIPSE_GA9 = 90000509;
    int LP_MOD_ECLIPSE_GA9SC = 90000519;
    int LP_MOD_ECLIPSE_DA36 = 90000238;
    int LP_MOD_ECLIPSE_DA36TELCO = 90000239;
    int LP_MOD_ECLIPSE_FGA24 = 90000124;
    int LP_MOD_ECLIPSE_FGA24T = 90000125;
    int LP_MOD_ECLIPSE_FGA6PLUS3 = 90000163;
    int LP_MOD_ECLIPSE_FGA24R = 90000129;
    int LP_MOD_ECLIPSE_FGA24TR = 90000130;
    int LP_MOD_ECLIPSE_FGA6PLUS3R = 90000131;
    int LP_MOD_ECLIPSE_GENIO_2 = 90000402;
    int LP_MOD_ECLIPSE_GENIO_4 = 90000404;
    int LP_MOD_ECLIPSE_GEN4GBIC = 90000405;
    int LP_MOD_ECLIPSE_EME = 90000001;
    int LP_MOD_ECLIPSE_EMC = 90000002;

    /**
     * Port-type codes run from 1 through 24 with no gaps and no 0, so a lookup array indexed
     * directly by code needs 25 slots with slot 0 unused.
     */
    int LP_PORT_rj2110BaseT = 1;
    int LP_PORT_rj4510BaseT = 2;
    int LP_PORT_st10BaseFL = 3;
    int LP_PORT_aui = 4;
    int LP_PORT_bnc10Base2 = 5;
    int LP_PORT_other = 6;
    int LP_PORT_rj45100BaseT = 7;
    int LP_PORT_sc100BaseFx = 8;
    int LP_PORT_untermBnc10Base2 = 9;
    int LP_PORT_sc1000BaseLxSm = 10;
    int LP_PORT_sc1000BaseLxMm = 11;
    int LP_PORT_sc1000BaseLxSmMm = 12;
    int LP_PORT_sc1000BaseLx10km = 13;
    int LP_PORT_sc1000BaseSx = 14;
    int LP_PORT_hssdc1000BaseCx = 15;
    int LP_PORT_db91000BaseCx = 16;
    int LP_PORT_gbicNotPresent = 17;
    int LP_PORT_gbic1000BaseCxDb9 = 18;
    int LP_PORT_gbic1000BaseCxHssdc = 19;
    int LP_PORT_gbic1000BaseLx10Km = 20;
    int LP_PORT_gbic1000BaseLx = 21;
    int LP_PORT_gbic1000BaseSx = 22;
    int LP_PORT_rj451000BaseT = 23;
    int LP_PORT_port1000BaseNotPresent = 24;

    /**
     * Each name here is the suffix of the LP_PORT constant with the same suffix, so code 13 pairs
     * with "sc1000BaseLx10km" and code 20 with "gbic1000BaseLx10Km", and the two differ in the
     * case of the k.
     */
    String STR_LP_PORT_rj2110BaseT = "rj2110BaseT";
    String STR_LP_PORT_rj4510BaseT = "rj4510BaseT";
    String STR_LP_PORT_st10BaseFL = "st10BaseFL";
    String STR_LP_PORT_aui = "aui";
    String STR_LP_PORT_bnc10Base2 = "bnc10Base2"; // Thinnet
    String STR_LP_PORT_other = "other";
    String STR_LP_PORT_rj45100BaseT = "rj45100BaseT";
    String STR_LP_PORT_sc100BaseFx = "sc100BaseFx";
    String STR_LP_PORT_untermBnc10Base2 = "untermBnc10Base2"; // Untermnated Thinnet
    String STR_LP_PORT_sc1000BaseLxSm = "sc1000BaseLxSm"; // SingleMode
    String STR_LP_PORT_sc1000BaseLxMm = "sc1000BaseLxMm"; // MultiMode
    String STR_LP_PORT_sc1000BaseLxSmMm = "sc1000BaseLxSmMm";
    String STR_LP_PORT_sc1000BaseLx10km= "sc1000BaseLx10km";
    String STR_LP_PORT_sc1000BaseSx = "sc1000BaseSx";
    String STR_LP_PORT_hssdc1000BaseCx = "hssdc1000BaseCx";
    String STR_LP_PORT_db91000BaseCx = "db91000BaseCx";
    String STR_LP_PORT_gbicNotPresent = "gbicNotPresent";
    String STR_LP_PORT_gbic1000BaseCxDb9  = "gbic1000BaseCxDb9";
    String STR_LP_PORT_gbic1000BaseCxHssdc  = "gbic1000BaseCxHssdc";
    String STR_LP_PORT_gbic1000BaseLx10Km  = "gbic1000BaseLx10Km";
    String STR_LP_PORT_gbic1000BaseLx  = "gbic1000BaseLx";
    String STR_LP_PORT_gbic1000BaseSx = "gbic1000BaseSx";
    String STR_LP_PORT_rj451000BaseT = "rj451000BaseT";
    String STR_LP_PORT_port1000BaseNotPresent  = "port1000BaseNotPresent";

    /**
     * These duplex strings hold the same six values as the MODE constants in
     * NMSwitch4005SizingConsts.
     */
    String duplexMode10half = "mode10half";
    String duplexMode10full = "mode10full";
    String duplexMode100half = "mode100half";
    String duplexMode100full = "mode100full";
    String duplexMode1000half = "mode1000half";
    String duplexMode1000full = "mode1000full";

    /**
     * The slot counts are 9, 10 and 18. SWITCH4007_FABRIC_SLOT is 7, LP_FIRST_E16_FABRIC_SLOT is 8
     * and LP_FIRST_E16_SINGLE_TRACE_SLOT is 13, so every named slot falls within the largest
     * count.
     */
    int LP_DEFAULT_AGENT = 0;
    int LP_FIRST_E16_FABRIC_SLOT = 8;
    int LP_FIRST_E16_SINGLE_TRACE_SLOT = 13;
    int LP_NUMSLOTS_ECLIPSE_7 = 9;
    int LP_NUMSLOTS_ECLIPSE_8 = 10;
    int LP_NUMSLOTS_ECLIPSE_16 = 18;

    /**
     * The tag and end tag bracket a value inside a larger string, as in " Community(x)"; the tag
     * starts with a space and ends with an opening parenthesis, so a text search must match both
     * characters exactly.
     */
    final static String COMMUNITY_STRING_TAG = " Community(";
    final static String COMMUNITY_STRING_ENDTAG = ")";
    /**
     * An OUI is the first three octets of a MAC address; this one is written as lowercase hex
     * octets joined by dashes, so an address must be in that same form before it is compared
     * against it.
     */
    final static String NON_UNIQUE_OUI = "0a-00-8f";
    final static String TRUNK_SEP_SECTION = "TrunkSeperator";
}
