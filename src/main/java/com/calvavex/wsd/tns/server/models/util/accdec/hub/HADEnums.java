/*
 * Named integer codes for hub status, security and polling fields, kept in a constant interface so
 * that an implementing class such as HADHubAccelDecoder uses them unqualified. Each block is its
 * own coding, so equal numbers in different blocks mean different things. Some blocks reserve 0
 * for unknown while others start at 1, and only the sysServices and EST_FORWARD blocks hold bit
 * masks meant to be combined.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub;

/**
 * Enumeration values used by the hub accelerator decoders.
 */
public interface HADEnums
{

	// Values for user access levels
	public static final int USER_UNKNOWN = 0;
	/**
	 * Levels are consecutive codes 0 to 5, not flags: MANAGER (3) equals MONITOR|SECUREMONITOR
	 * (1|2), so levels cannot be ORed together and must be compared whole.
	 */
	public static final int USER_MONITOR = 1;
	public static final int USER_SECUREMONITOR = 2;
	public static final int USER_MANAGER = 3;
	public static final int USER_SPECIALIST = 4;
	public static final int USER_SECURITY = 5;

	// Values for NTK level
	public static final int NTKII_NOT_AVAILABLE = 1;
	/**
	 * Codes run 1 to 8 with no 0, and the three PERM_ codes 6 to 8 follow the same NTK, BROAD,
	 * MULTI order as codes 3 to 5.
	 */
	public static final int NTKII_DISABLED = 2;
	public static final int NTKII_NTK_ONLY = 3;
	public static final int NTKII_BROAD = 4;
	public static final int NTKII_MULTI = 5;
	public static final int NTKII_PERM_NTK = 6;
	public static final int NTKII_PERM_BROAD = 7;
	public static final int NTKII_PERM_MULTI = 8;

	// Values for secure intrusion action
	public static final int INTRUSION_NOT_AVAILABLE = 1;
	/**
	 * Starts at 1, so 0 is not a valid intrusion action.
	 */
	public static final int INTRUSION_NO_ACTION = 2;
	public static final int INTRUSION_DISABLE = 3;

	// Values for port modes
	public static final int PORT_MODE_NO_RETR = 1;
	public static final int PORT_MODE_CONTINUAL = 2;
	public static final int PORT_MODE_AUTO_LEARN = 3;
	public static final int PORT_MODE_SECURE = 4;

	// Values for secure address row status
	public static final int SECADDR_ACTIVE = 1;
	/**
	 * Numbered 1 to 6 in the order of the SNMP RowStatus textual convention; POLL_ROW_STATUS_*
	 * repeats the same numbers, and TRAP_STATE_* adds 0 for unknown in front of them.
	 */
	public static final int SECADDR_NIS = 2;
	public static final int SECADDR_NOT_READY = 3;
	public static final int SECADDR_CREATE_AND_GO = 4;
	public static final int SECADDR_CREATE_AND_WAIT = 5;
	public static final int SECADDR_DESTROY = 6;

	// Values for sysServices
	public static final int SYS_SERVICES_PHYSICAL = 0x01;
	/**
	 * Each service is a single bit from 0x01 to 0x40, so a sysServices value is the OR of the
	 * layers it offers: DATALINK plus NETWORK gives 0x06, and a layer is present when value & bit
	 * equals the bit.
	 */
	public static final int SYS_SERVICES_DATALINK = 0x02;
	public static final int SYS_SERVICES_NETWORK = 0x04;
	public static final int SYS_SERVICES_TRANSPORT = 0x08;
	public static final int SYS_SERVICES_SESSION = 0x10;
	public static final int SYS_SERVICES_PRESENTATION = 0x20;
	public static final int SYS_SERVICES_APPLICATION = 0x40;

	// Values for media status for RFC 1515 port container addition
	public static final int MAU_MED_STATUS_OTHER = 0x01;
	/**
	 * These are consecutive codes 0x01 to 0x06 written in hex, not bit flags: AVAILABLE (0x03)
	 * does not mean OTHER|UNKNOWN.
	 */
	public static final int MAU_MED_STATUS_UNKNOWN = 0x02;
	public static final int MAU_MED_STATUS_AVAILABLE = 0x03;
	public static final int MAU_MED_STATUS_NOT_AVAILABLE = 0x04;
	public static final int MAU_MED_STATUS_REMOTE_FAULT = 0x05;
	public static final int MAU_MED_STATUS_INVALID_SIGNAL = 0x06;

	// Values for connector address for RFC 1515 port container addition
	public static final int CONNECTOR_TYPE_UNKNOWN = 0x01;
	/**
	 * CONNECTOR_TYPE_END (0x0A) sits one above the last named type, so the named connector codes
	 * run 0x01 to 0x09.
	 */
	public static final int CONNECTOR_TYPE_RJ45 = 0x02;
	public static final int CONNECTOR_TYPE_TELCO = 0x03;
	public static final int CONNECTOR_TYPE_ST = 0x04;
	public static final int CONNECTOR_TYPE_SMA = 0x05;
	public static final int CONNECTOR_TYPE_FEMALE_DTYPE = 0x06;
	public static final int CONNECTOR_TYPE_BNC = 0x07;
	public static final int CONNECTOR_TYPE_SC = 0x08;
	public static final int CONNECTOR_TYPE_MALE_DTYPE = 0x09;
	public static final int CONNECTOR_TYPE_END = 0x0A;

	// Values for connector address for hd port container addition
	public static final int IFJACK_CONNECTOR_TYPE_UNKNOWN = 0x01;
	/**
	 * This numbering is separate from CONNECTOR_TYPE_*: RJ45 is 0x02 in both, but BNC is 0x05 here
	 * and 0x07 there, and IFJACK_CONNECTOR_TYPE_END is 0x0C.
	 */
	public static final int IFJACK_CONNECTOR_TYPE_RJ45 = 0x02;
	public static final int IFJACK_CONNECTOR_TYPE_RJ45_SHIELDED = 0x03;
	public static final int IFJACK_CONNECTOR_TYPE_DB9 = 0x04;
	public static final int IFJACK_CONNECTOR_TYPE_BNC = 0x05;
	public static final int IFJACK_CONNECTOR_TYPE_FEMALE_AUI = 0x06;
	public static final int IFJACK_CONNECTOR_TYPE_MALE_AUI = 0x07;
	public static final int IFJACK_CONNECTOR_TYPE_FIBER_SC = 0x08;
	public static final int IFJACK_CONNECTOR_TYPE_FIBER_MIC = 0x09;
	public static final int IFJACK_CONNECTOR_TYPE_FIBER_ST = 0x0A;
	public static final int IFJACK_CONNECTOR_TYPE_TELCO = 0x0B;
	public static final int IFJACK_CONNECTOR_TYPE_END = 0x0C;

	// Values for medium type for hd port container addition
	// IEEE 802.3 dot3MauMediaType type
	public static final int MAU_MED_TYPE_UNKNOWN = 0;		// no 802.3
	/**
	 * Consecutive codes run 0 to 19, with END one above the last at 20; switchMediaType in the hub
	 * decoder accepts only a few of them.
	 */
	public static final int MAU_MED_TYPE_AUI = 1;
	public static final int MAU_MED_TYPE_10BASE5 = 2;
	public static final int MAU_MED_TYPE_FOIRL = 3;
	public static final int MAU_MED_TYPE_10BASE2 = 4;
	public static final int MAU_MED_TYPE_10BASET = 5;
	public static final int MAU_MED_TYPE_10BASEFP = 6;
	public static final int MAU_MED_TYPE_10BASEFB = 7;
	public static final int MAU_MED_TYPE_10BASEFL = 8;
	public static final int MAU_MED_TYPE_10BASE36 = 9;
	public static final int MAU_MED_TYPE_10BASETHD = 10;
	public static final int MAU_MED_TYPE_10BASETFD = 11;
	public static final int MAU_MED_TYPE_10BASEFLHD = 12;
	public static final int MAU_MED_TYPE_10BASEFLFD = 13;
	public static final int MAU_MED_TYPE_100BASET4 = 14;
	public static final int MAU_MED_TYPE_100BASETXHD = 15;
	public static final int MAU_MED_TYPE_100BASETXFD = 16;
	public static final int MAU_MED_TYPE_100BASEFXHD = 17;
	public static final int MAU_MED_TYPE_100BASEFXFD = 18;
	public static final int MAU_MED_TYPE_100BASET2 = 19;
	public static final int MAU_MED_TYPE_END = 20;

	// Values for repeater partition state
	public static final int RPTR_NOT_PARTITIONED = 1;
	/**
	 * Partitioned is 2 here, whereas PTN_PARTITIONED and the decoder's PORT_PARTITIONED are 1, so
	 * a value must be checked against the block it came from.
	 */
	public static final int RPTR_PARTITIONED = 2;

	// Values for medType for rptrPortCtnr addition
	public static final int MED_TYPE_UNKNOWN = 1;
	/**
	 * This block is separate from MAU_MED_TYPE_*: 5 is TWISTED_PAIR here but 10BASET there, and
	 * this block has no 0.
	 */
	public static final int MED_TYPE_MALE_AUI = 2;
	public static final int MED_TYPE_FEMALE_AUI = 3;
	public static final int MED_TYPE_THIN_COAX = 4;
	public static final int MED_TYPE_TWISTED_PAIR = 5;
	public static final int MED_TYPE_UTP = 6;
	public static final int MED_TYPE_FIBER = 7;

	// Values for hdPortAdminStatus
	public static final int ADMIN_UNKNOWN = 0;
	/**
	 * ADMIN_ENABLED matches the decoder's ADMIN_STATE_ENABLED (1), but ADMIN_DISABLED is 2 while
	 * ADMIN_STATE_DISABLED is 0, which equals ADMIN_UNKNOWN here.
	 */
	public static final int ADMIN_ENABLED = 1;
	public static final int ADMIN_DISABLED = 2;

	// Values for hdPortPartitionStatus
	public static final int PTN_UNKNOWN = 0;
	/**
	 * PTN_PARTITIONED (1) equals the decoder's PORT_PARTITIONED, but PTN_UNPARTITIONED is 2 where
	 * PORT_NOT_PARTITIONED is 0.
	 */
	public static final int PTN_PARTITIONED = 1;
	public static final int PTN_UNPARTITIONED = 2;

	// Values for hdPortLinkStatus
	public static final int LINK_PRESENT = 1;
	/**
	 * LINK_PRESENT (1) equals the decoder's LINK_STATE_PRESENT, but LINK_ABSENT is 2 where
	 * LINK_STATE_ABSENT is 0; this block has no unknown value.
	 */
	public static final int LINK_ABSENT = 2;

	// Values for rpeatDot3MauAvailStatus
	public static final int MED_AVAIL_UNKNOWN = 0;
	/**
	 * Codes 1 and 3 to 6 line up with MAU_MED_STATUS_* (PRESENT and AVAILABLE are both 3), but 2
	 * is INIT here and UNKNOWN there, and only this block has a 0.
	 */
	public static final int MED_AVAIL_OTHER = 1;
	public static final int MED_AVAIL_INIT = 2;
	public static final int MED_AVAIL_PRESENT = 3;
	public static final int MED_AVAIL_NOT_PRESENT = 4;
	public static final int MED_AVAIL_REM_FAULT = 5;
	public static final int MED_AVAIL_INV_SIGNAL = 6;

	// Values for battery Status
	public static final int BATTERY_UNKNOWN = 0;
	public static final int BATTERY_NORMAL = 1;
	public static final int BATTERY_LOW = 2;

	// Values for operational status
	public static final int OPER_STATUS_UNKNOWN = 0;
	/**
	 * 0 is unknown and 2 is OK, while 3 to 6 each name a different failure.
	 */
	public static final int OPER_STATUS_OTHER = 1;
	public static final int OPER_STATUS_OK = 2;
	public static final int OPER_STATUS_RPTRFAIL = 3;
	public static final int OPER_STATUS_GRPFAIL = 4;
	public static final int OPER_STATUS_PORTFAIL = 5;
	public static final int OPER_STATUS_GENFAIL = 6;

	// Values for hdMrmAutoLinkEnable
	public static final int LINK_EVENT_UNKNOWN = 0;
	/**
	 * LINK_EVENT_* and PTN_EVENT_* share one shape: 0 unknown, 1 enabled, 2 disabled.
	 */
	public static final int LINK_EVENT_ENABLED = 1;
	public static final int LINK_EVENT_DISABLED = 2;

	// Values for hdMrmAutoPartEnable
	public static final int PTN_EVENT_UNKNOWN = 0;
	public static final int PTN_EVENT_ENABLED = 1;
	public static final int PTN_EVENT_DISABLED = 2;

	// Values for Security Enums
	public static final int EST_FORWARD_MAC = 0x01;
	/**
	 * MAC (0x01) and IP (0x02) are separate bits, so MAC|IP gives 0x03. ALL (0x7f) sets all seven
	 * low bits and so includes both, while NONE (0x80) is the eighth bit, outside ALL.
	 */
	public static final int EST_FORWARD_IP = 0x02;
	public static final int EST_FORWARD_ALL = 0x7f;
	public static final int EST_FORWARD_NONE = 0x80;
	public static final int SEC_STATE_OTHER = 1;
	public static final int SEC_STATE_UNAUTH_STN_SEEN = 2;
	public static final int SEC_STATE_UNAUTH_STN_DISBLED = 3;
	public static final int SEC_STATE_STN_LEARNT = 4;
	/**
	 * NTK_*, NTKBROAD_* and NTKMULT_* all use 1 other, 2 disabled, 3 enabled, which differs from
	 * the NTKII_* block above, where 3 is NTK_ONLY.
	 */
	public static final int NTK_OTHER = 1;
	public static final int NTK_DISABLED = 2;
	public static final int NTK_ENABLED = 3;
	public static final int NTKBROAD_OTHER = 1;
	public static final int NTKBROAD_DISABLED = 2;
	public static final int NTKBROAD_ENABLED = 3;
	public static final int NTKMULT_OTHER = 1;
	public static final int NTKMULT_DISABLED = 2;
	public static final int NTKMULT_ENABLED = 3;
	public static final int SEC_LEARN_OFF = 1;
	public static final int SEC_LEARN_SINGLE = 2;
	public static final int SEC_LEARN_CONT = 3;
	public static final int SEC_REPORT_OFF = 1;
	public static final int SEC_REPORT_ONLY = 2;
	public static final int SEC_REPORT_AND_DISC = 3;
	public static final int SEC_ROW_UNDER_MOD = 1;
	public static final int SEC_ROW_STABLE = 2;
	public static final int DUD_ACTION_NONE = 1;
	public static final int DUD_ACTION_NOTIFY = 2;
	public static final int DUD_ACTION_DISCONNECT = 3;
	/**
	 * The RES_ codes each start at 1; RES_STATE_* has three values where RES_PAIR_STATE_* has two.
	 */
	public static final int RES_PAIR_STATE_INVALID = 1;
	public static final int RES_PAIR_STATE_OPERATIONAL = 2;
	public static final int RES_STATE_FAILED = 1;
	public static final int RES_STATE_OK = 2;
	public static final int RES_STATE_OK_AND_ACTIVE = 3;
	public static final int RES_PAIR_MOD_STAT_UNDER_MOD = 1;
	public static final int RES_PAIR_MOD_STAT_STABLE = 2;
	public static final int RES_PAIR_ACTION_CREATE = 1;
	public static final int RES_PAIR_ACTION_DELETE = 2;
	public static final int RES_PAIR_ACTION_TOGGLE_PORT = 3;
	public static final int RES_PAIR_ENABLE_ENABLE = 1;
	public static final int RES_PAIR_ENABLE_DISABLE = 2;
	/**
	 * Each POLL_RATE_ code is one above the REM_POLL_RATE_ code for the same interval: every
	 * minute is 3 here and 2 there, and once only is 1 here while single poll is 0.
	 */
	public static final int POLL_RATE_ONCE_ONLY = 1;
	public static final int POLL_RATE_EVERY_30_SECONDS = 2;
	public static final int POLL_RATE_EVERY_MINUTE = 3;
	public static final int POLL_RATE_EVERY_5_MINUTES = 4;
	public static final int POLL_RATE_EVERY_30_MINUTES = 5;
	public static final int POLL_RATE_EVERY_HOUR = 6;
	/**
	 * IP (2) and IPX (3) have the same codes here and in REM_POLL_PROTOCOL_*, which adds codes 4
	 * to 6.
	 */
	public static final int POLL_PROTOCOL_UNKNOWN = 1;
	public static final int POLL_PROTOCOL_IP = 2;
	public static final int POLL_PROTOCOL_IPX = 3;
	public static final int POLL_ROW_STATUS_ACTIVE = 1;
	public static final int POLL_ROW_STATUS_NOT_IN_SERVICE = 2;
	public static final int POLL_ROW_STATUS_NOT_READY = 3;
	public static final int POLL_ROW_STATUS_CREATE_AND_GO = 4;
	public static final int POLL_ROW_STATUS_CREATE_AND_WAIT = 5;
	public static final int POLL_ROW_STATUS_DESTROY = 6;
	public static final int REM_POLL_RATE_SINGLE_POLL = 0;
	public static final int REM_POLL_RATE_EVERY_30_SECONDS = 1;
	public static final int REM_POLL_RATE_EVERY_MINUTE = 2;
	public static final int REM_POLL_RATE_EVERY_5_MINUTES = 3;
	public static final int REM_POLL_RATE_EVERY_30_MINUTES = 4;
	public static final int REM_POLL_RATE_EVERY_HOUR = 5;
	public static final int REM_POLL_PROTOCOL_UNKNOWN = 1;
	public static final int REM_POLL_PROTOCOL_IP = 2;
	public static final int REM_POLL_PROTOCOL_IPX = 3;
	public static final int REM_POLL_PROTOCOL_NET_BIOS = 4;
	public static final int REM_POLL_PROTOCOL_APPLE_TALK = 5;
	public static final int REM_POLL_PROTOCOL_AMP = 6;
	/**
	 * These do not follow RowStatus numbering: 2 is CREATE_REQUEST here but NOT_IN_SERVICE in
	 * POLL_ROW_STATUS_*, and 4 is INVALID rather than CREATE_AND_GO.
	 */
	public static final int REM_POLL_STATUS_VALID = 1;
	public static final int REM_POLL_STATUS_CREATE_REQUEST = 2;
	public static final int REM_POLL_STATUS_UNDER_CREATION = 3;
	public static final int REM_POLL_STATUS_INVALID = 4;
	public static final int MRM_MON_REP_ACTION_CLEAR_COUNTERS = 1;
	public static final int START_RESET_ACTION_NO_CHANGE = 1;
	public static final int START_RESET_ACTION_MAN_DEFAULT_RESET = 2;
	public static final int START_RESTART_ACTION_NO_CHANGE = 1;
	public static final int START_RESTART_ACTION_RESTART = 2;
	/**
	 * 0 is unknown, and 1 to 6 follow the same numbering as POLL_ROW_STATUS_*.
	 */
	public static final int TRAP_STATE_UNKNOWN = 0;
	public static final int TRAP_STATE_ACTIVE = 1;
	public static final int TRAP_STATE_NOT_IN_SERVICE = 2;
	public static final int TRAP_STATE_NOT_READY = 3;
	public static final int TRAP_STATE_CREATE_AND_GO = 4;
	public static final int TRAP_STATE_CREATE_AND_WAIT = 5;
	public static final int TRAP_STATE_DESTROY = 6;

}
