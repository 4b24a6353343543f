/*
 * Holds constants for sizing: MIB object names for interfaces, tunnels, SPIs, versions and stack
 * units, plus strings naming tunnel types and keying modes, numeric network type codes and
 * sentinel values. No logic is here; the values only take meaning in code that requests these
 * objects or compares against these strings.
 */
package com.calvavex.wsd.tns.server.models.sizing.tank;

    /**
     * This interface contains the constants used for sizing
     */
    public interface NMTankSizingConsts
        {
        //MIB OBJECTS
        String DOT1D_BASE_IF_INDEX = "dot1dBasePortIfIndex";
        String IF_DESCR = "ifDescr";
        String IF_SPEED = "ifSpeed";
        String IF_SPECIFIC = "ifSpecific";
        String IF_ADMIN_STATUS = "ifAdminStatus";
        String IF_OPER_STATUS = "ifOperStatus";
        String IF_STACK_STATUS = "ifStackStatus";

        //TUNNEL MIB OBJECTS
        String TUNNEL_LOCAL_ADDRESS = "tunnelIfLocalAddress";
        String TUNNEL_REMOTE_ADDRESS = "tunnelIfRemoteAddress";
        String VPN_TUNNEL_TYPE = "vpnTunnelType";

        //ISAKMP MIB OBJECTS
        String VPN_OUTGOING_SPI = "vpnOutgoingSPI";
        String VPN_INCOMING_SPI = "vpnIncomingSPI";

	// VERSION NUMBERS
        String SW_VERSION = "stackUnitSWVersion";
        String HW_VERSION = "stackUnitHWVersion";

        //STACK MIBS
        String UNIT_TYPE = "stackUnitType";
	String UNIT_SERIAL_NUMBER = "stackUnitSerialNumber";
	String UNIT_3C_NUMBER = "stackUnitProductNumber";

        //GENERAL CONSTANTS
        int UNIT_INDEX = 1;
        String STATIC_VPN_IDENTIFIER = "static";
        String MANAGEMENT_VPN_IDENTIFIER = "management";
        String GREIPSEC_IDENTIFIER = "gre/ipsec";
        String GRE_IDENTIFIER = "gre";
        String IPSEC_IDENTIFIER = "ipsec";
        String PPTP_IDENTIFIER = "pptp";
        String L2TP_IDENTIFIER = "l2tp";
        /**
         * The value ends with a space, so text appended to it is separated by one.
         */
        String SECURITY_ZONE = "security zone ";
        int NETWORK_TYPE_SUBNET = 1;
        int NETWORK_TYPE_RANGE = 2;
        String IPSEC_MANUAL_KEYING_MODE = "ipsec-manual";
        String IPSEC_IKE_KEYING_MODE = "ipsec-ike";
        String ENABLED = "up";
        String INDEX_TO_OBTAIN_FIRST_SECURITY_ZONE = "14999";
        String TABLE_INDEX = "0";
        String INDEX_SEPERATOR = ".";
        /**
         * NO_IF_SPEED is a long so it compares directly with long speed values; both sentinels are
         * -1.
         */
        long NO_IF_SPEED = -1;
        int NO_VLAN_ID = -1;
        }
