package com.calvavex.wsd.tns.server.models.sizing.util;

/**
 * Constants used when sizing the Auto Negotiation Attributes
 */
public interface AutoNegotiationSizingConsts {
	// mib attribute names
	public static final String IF_MAU_AUTONEG_SUPPORTED = "ifMauAutoNegSupported";
	/**
	 * These names are the keys under which the MAU attributes are requested and read back.
	 */
	public static final String IF_MAU_AUTONEG_ADMIN_STATUS = "ifMauAutoNegAdminStatus";
	public static final String IF_MAU_TYPE_LIST_BITS = "ifMauTypeListBits";
	public static final String IF_MAU_TYPE_LIST = "ifMauTypeList";
	public static final String IF_MAU_AUTO_NEG_CAPABILITY_BITS = "ifMauAutoNegCapabilityBits";
	public static final String IF_MAU_AUTO_NEG_CAPABILITY = "ifMauAutoNegCapability";

	// string values
	public static final String AUTO_NEG_ENABLED_STRING = "Enabled";
	public static final String AUTO_NEG_DISABLED_STRING = "Disabled";

	// device auto negotiation capabilities bit values
	public static final int D_AUTO_NEG_CAP_OTHER = 1;
	/**
	 * Each D_ capability value equals the D_MAU_TYPE bit for the same medium. For example,
	 * 10BASE-T HD is 1024 in both, and OTHER is 1 in both.
	 */
	public static final int D_AUTO_NEG_CAP_10_BASE_T_HD = 1024;
	public static final int D_AUTO_NEG_CAP_10_BASE_T_FD =2048;
	public static final int D_AUTO_NEG_CAP_100_BASE_T4 = 16384;
	public static final int D_AUTO_NEG_CAP_100_BASE_TX_HD = 32768;
	public static final int D_AUTO_NEG_CAP_100_BASE_TX_FD = 65536;
	public static final int D_AUTO_NEG_CAP_100_BASE_T2_HD = 524288;
	public static final int D_AUTO_NEG_CAP_100_BASE_T2_FD = 1048576;

	// device MAU type bit values
	public static final int D_MAU_TYPE_OTHER = 1;
	/**
	 * These values match the MAU_TYPE set bit for bit, but stop at 100BASE-T2 FD (1048576), with
	 * no gigabit entries.
	 */
	public static final int D_MAU_TYPE_AUI = 2;
	public static final int D_MAU_TYPE_10_BASE_5 = 4;
	public static final int D_MAU_TYPE_FOIRL = 8;
	public static final int D_MAU_TYPE_10_BASE_2 = 16;
	public static final int D_MAU_TYPE_10_BASE_T_UNKNOWN_DUPLEX = 32;
	public static final int D_MAU_TYPE_10_BASE_FP = 64;
	public static final int D_MAU_TYPE_10_BASE_FB = 128;
	public static final int D_MAU_TYPE_10_BASE_FL_UNKNOWN_DUPLEX = 256;
	public static final int D_MAU_TYPE_BROAD_36 = 512;
	public static final int D_MAU_TYPE_10_BASE_T_HD = 1024;
	public static final int D_MAU_TYPE_10_BASE_T_FD =2048;
	public static final int D_MAU_TYPE_10_BASE_FL_HD = 4096;
	public static final int D_MAU_TYPE_10_BASE_FL_FD = 8192;
	/** four-pair Category 3 UTP */
	public static final int D_MAU_TYPE_100_BASE_T4 = 16384;
	/** two-pair Category 5 UTP, zero cross-talk */
	public static final int D_MAU_TYPE_100_BASE_TX_HD = 32768;
	/** two-pair Category 5 UTP, zero cross-talk */
	public static final int D_MAU_TYPE_100_BASE_TX_FD = 65536;
	/** X-fiber over PMD */
	public static final int D_MAU_TYPE_100_BASE_FX_HD = 131072;
	/** X-fiber over PMD */
	public static final int D_MAU_TYPE_100_BASE_FX_FD = 262144;
	/** two-pair Category 3 UTP */
	public static final int D_MAU_TYPE_100_BASE_T2_HD = 524288;
	/** two-pair Category 3 UTP */
	public static final int D_MAU_TYPE_100_BASE_T2_FD = 1048576;

	// MAU Auto Negotiation capabilities bit values
	public static final int AUTO_NEG_CAP_OTHER = 1;
	/**
	 * This is a separate, compact layout: 10BASE-T HD is 2 here but 1024 in the MAU type sets. A
	 * value from one set must be mapped before it is tested against a constant from the other.
	 */
	public static final int AUTO_NEG_CAP_10_BASE_T_HD = 2;
	public static final int AUTO_NEG_CAP_10_BASE_T_FD =4;
	public static final int AUTO_NEG_CAP_100_BASE_T4 = 8;
	public static final int AUTO_NEG_CAP_100_BASE_TX_HD = 16;
	public static final int AUTO_NEG_CAP_100_BASE_TX_FD = 32;
	public static final int AUTO_NEG_CAP_100_BASE_T2_HD = 64;
	public static final int AUTO_NEG_CAP_100_BASE_T2_FD = 128;
	/**
	 * The four pause bits, 256 to 2048, have no counterpart among the MAU type constants.
	 */
	public static final int AUTO_NEG_CAP_BFDX_PAUSE = 256;
	public static final int AUTO_NEG_CAP_BFDX_A_PAUSE = 512;
	public static final int AUTO_NEG_CAP_BFDX_S_PAUSE = 1024;
	public static final int AUTO_NEG_CAP_BFDX_B_PAUSE = 2048;
	public static final int AUTO_NEG_CAP_1000_BASE_X_HD = 4096;
	public static final int AUTO_NEG_CAP_1000_BASE_X_FD = 8192;
	public static final int AUTO_NEG_CAP_1000_BASE_T_HD = 16384;
	public static final int AUTO_NEG_CAP_1000_BASE_T_FD = 32768;

	// MAU type bit values
	public static final int MAU_TYPE_OTHER = 1;
	/**
	 * Each value is a single power of two, running from 1 (2^0) up to 1073741824 (2^30) for
	 * 1000BASE-T FD. 2^30 is the highest bit of a positive int, so one more type would need a long
	 * or a negative int.
	 */
	public static final int MAU_TYPE_AUI = 2;
	public static final int MAU_TYPE_10_BASE_5 = 4;
	public static final int MAU_TYPE_FOIRL = 8;
	public static final int MAU_TYPE_10_BASE_2 = 16;
	public static final int MAU_TYPE_10_BASE_T_UNKNOWN_DUPLEX = 32;
	public static final int MAU_TYPE_10_BASE_FP = 64;
	public static final int MAU_TYPE_10_BASE_FB = 128;
	public static final int MAU_TYPE_10_BASE_FL_UNKNOWN_DUPLEX = 256;
	public static final int MAU_TYPE_BROAD_36 = 512;
	public static final int MAU_TYPE_10_BASE_T_HD = 1024;
	public static final int MAU_TYPE_10_BASE_T_FD =2048;
	public static final int MAU_TYPE_10_BASE_FL_HD = 4096;
	public static final int MAU_TYPE_10_BASE_FL_FD = 8192;
	/** four-pair Category 3 UTP */
	public static final int MAU_TYPE_100_BASE_T4 = 16384;
	/** two-pair Category 5 UTP, zero cross-talk */
	public static final int MAU_TYPE_100_BASE_TX_HD = 32768;
	/** two-pair Category 5 UTP, zero cross-talk */
	public static final int MAU_TYPE_100_BASE_TX_FD = 65536;
	/** X-fiber over PMD */
	public static final int MAU_TYPE_100_BASE_FX_HD = 131072;
	/** X-fiber over PMD */
	public static final int MAU_TYPE_100_BASE_FX_FD = 262144;
	/** two-pair Category 3 UTP */
	public static final int MAU_TYPE_100_BASE_T2_HD = 524288;
	/** two-pair Category 3 UTP */
	public static final int MAU_TYPE_100_BASE_T2_FD = 1048576;
	/** X=fiber over PMD (lower cost)*/
	public static final int MAU_TYPE_1000_BASE_X_HD = 2097152;
	/** X=fiber over PMD (lower cost)*/
	public static final int MAU_TYPE_1000_BASE_X_FD = 4194304;
	/** Long wavelength lasor */
	public static final int MAU_TYPE_1000_BASE_LX_HD = 8388608;
	/** Long wavelength lasor */
	public static final int MAU_TYPE_1000_BASE_LX_FD = 16777216;
	/** Short wavelength lasor */
	public static final int MAU_TYPE_1000_BASE_SX_HD = 33554432;
	/** Short wavelength lasor */
	public static final int MAU_TYPE_1000_BASE_SX_FD = 67108864;
	/** Copper jumper cable */
	public static final int MAU_TYPE_1000_BASE_CX_HD = 134217728;
	/** Copper jumper cable */
	public static final int MAU_TYPE_1000_BASE_CX_FD = 268435456;
	/** Four-pair Category 5 UTP */
	public static final int MAU_TYPE_1000_BASE_T_HD = 536870912;
	/** Four-pair Category 5 UTP */
	public static final int MAU_TYPE_1000_BASE_T_FD = 1073741824;
}
