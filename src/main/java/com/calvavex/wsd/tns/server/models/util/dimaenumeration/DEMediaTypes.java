/*
 * Translates a switch port's reported media, either a MIB name string or a numeric code, into a
 * small category code: 0 twisted pair, 1 fiber, 2 coax, 3 AUI, with ATM interface strings mapped
 * to 100, 101 and 102 instead. Callers go through one of the two getDRPortMedia overloads. The
 * String or int type of the value picks the overload, and the option argument picks which private
 * translator runs. Every path starts from -1 and returns it when no case matches, so -1 always
 * means the input was not recognised. No state is kept: all data are static constants and each
 * method reads only its arguments.
 */
package com.calvavex.wsd.tns.server.models.util.dimaenumeration;

public class DEMediaTypes {

	/** Transport Layer */
	public static final int ETHERNET = 1;
	/**
	 * Only ETHERNET is tested explicitly, so in the String overload any type other than 1, not
	 * just ATM, takes the ATM translation.
	 */
	public static final int ATM = 2;

	/**
	 * Option selectors passed as the second argument. The String overload handles 1 and 2, the int
	 * overload handles 2 and 3, and any other option/overload pairing returns -1.
	 */
	public static final int MRM_PORT_INTERFACE_TYPE = 1;
	public static final int MAU_MEDIA_TYPE = 2;
	public static final int PORT_CONNECTOR_TYPE = 3;

	/** Switch MRM (Opmanager) MIB String (get values from according to switches. e.g AT-sw6 is 'dot3MauType10BaseT') */

	public static final String UNKNOWN = "unknown";

	/**
	 * Both AUI spellings map to 3 in the Ethernet interface translation. The ATM translation has
	 * no AUI branch, so these strings give -1 there.
	 */
	public static final String MALE_AUI = "maleAUI";
	public static final String FEMALE_AUI = "femaleAUI";

	public static final String THIN_COAX = "thinCoax";

	public static final String TWISTED_PAIR = "twistedPair";
	/**
	 * Treated the same as TWISTED_PAIR by both interface translators, giving 0 on Ethernet and 100
	 * on ATM.
	 */
	public static final String UNSHIELDED_TP = "unshieldedTP";

	public static final String FIBER = "fiber";

	/** Port Connector Type Values */

	public static final int OTHER = 1;
	/**
	 * Connector codes read by ethernetConnectorType. OTHER and DB9 have no category and yield -1,
	 * while every other code from 2 to 13 maps to 0, 1, 2 or 3.
	 */
	public static final int RJ45 = 2;
	public static final int RJ45S = 3; // RJ45 shielded
	public static final int DB9 = 4;
	public static final int BNC = 5;
	public static final int FAUI = 6; // half-size Female AUI Connector
	public static final int MAUI = 7; // half-size Male AUI Connector
	public static final int FIBERSC = 8; // Fiber-SC
	public static final int FIBERMIC = 9; // Fiber-MIC
	public static final int FIBERST = 10; // Fiber-ST
	public static final int TELCO = 11;
	public static final int MTRJ = 12; // Fiber-MTRJ
	public static final int HSSDC = 13; // High Speed Serial Link (HSSDC)

	/** MAU(Media Attachment Unit) Medium Type Constants */

	public static final int MAU_MED_TYPE_UNKNOWN = 0;
	/**
	 * Numeric MAU codes read by the int ethernetMauMediaTypeType. Every value from 0 to 30 has an
	 * explicit case, 0 explicitly yields -1, and anything outside 0 to 30 also falls through to
	 * -1.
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
	public static final int MAU_MED_TYPE_100BASET2HD = 19;
	public static final int MAU_MED_TYPE_100BASET2FD = 20;
	public static final int MAU_MED_TYPE_1000BASEXHD = 21;
	public static final int MAU_MED_TYPE_1000BASEXFD = 22;
	public static final int MAU_MED_TYPE_1000BASELXHD = 23;
	public static final int MAU_MED_TYPE_1000BASELXFD = 24;
	public static final int MAU_MED_TYPE_1000BASESXHD = 25;
	public static final int MAU_MED_TYPE_1000BASESXFD = 26;
	public static final int MAU_MED_TYPE_1000BASECXHD = 27;
	public static final int MAU_MED_TYPE_1000BASECXFD = 28;
	public static final int MAU_MED_TYPE_1000BASETHD = 29;
	public static final int MAU_MED_TYPE_1000BASETFD = 30;

	/** dot3Mau.ifMauType MIBs (Opmanager) */

	public static final String STR_MAU_MED_TYPE_AUI = "dot3MauTypeAUI";
	/**
	 * String forms matched by the String ethernetMauMediaTypeType. They receive the same category
	 * as the int constant with the matching name suffix.
	 */
	public static final String STR_MAU_MED_TYPE_10BASE5 = "dot3MauType10Base5";
	public static final String STR_MAU_MED_TYPE_FOIRL = "dot3MauTypeFoirl";
	public static final String STR_MAU_MED_TYPE_10BASE2 = "dot3MauType10Base2";
	public static final String STR_MAU_MED_TYPE_10BASET = "dot3MauType10BaseT";
	public static final String STR_MAU_MED_TYPE_10BASEFP = "dot3MauType10BaseFP";
	public static final String STR_MAU_MED_TYPE_10BASEFB = "dot3MauType10BaseFB";
	public static final String STR_MAU_MED_TYPE_10BASEFL = "dot3MauType10BaseFL";
	public static final String STR_MAU_MED_TYPE_10BASE36 = "dot3MauType10Broad36";
	public static final String STR_MAU_MED_TYPE_10BASETHD = "dot3MauType10BaseTHD";
	public static final String STR_MAU_MED_TYPE_10BASETFD = "dot3MauType10BaseTFD";
	public static final String STR_MAU_MED_TYPE_10BASEFLHD = "dot3MauType10BaseFLHD";
	public static final String STR_MAU_MED_TYPE_10BASEFLFD = "dot3MauType10BaseFLFD";
	public static final String STR_MAU_MED_TYPE_100BASET4 = "dot3MauType100BaseT4";
	public static final String STR_MAU_MED_TYPE_100BASETXHD = "dot3MauType100BaseTXHD";
	public static final String STR_MAU_MED_TYPE_100BASETXFD = "dot3MauType100BaseTXFD";
	public static final String STR_MAU_MED_TYPE_100BASEFXHD = "dot3MauType100BaseFXHD";
	public static final String STR_MAU_MED_TYPE_100BASEFXFD = "dot3MauType100BaseFXFD";
	public static final String STR_MAU_MED_TYPE_100BASET2HD = "dot3MauType100BaseT2HD";
	public static final String STR_MAU_MED_TYPE_100BASET2FD = "dot3MauType100BaseT2FD";
	public static final String STR_MAU_MED_TYPE_1000BASEXHD = "dot3MauType1000BaseXHD";
	public static final String STR_MAU_MED_TYPE_1000BASEXFD = "dot3MauType1000BaseXFD";
	public static final String STR_MAU_MED_TYPE_1000BASELXHD = "dot3MauType1000BaseLXHD";
	public static final String STR_MAU_MED_TYPE_1000BASELXFD = "dot3MauType1000BaseLXFD";
	public static final String STR_MAU_MED_TYPE_1000BASESXHD = "dot3MauType1000BaseSXHD";
	public static final String STR_MAU_MED_TYPE_1000BASESXFD = "dot3MauType1000BaseSXFD";
	public static final String STR_MAU_MED_TYPE_1000BASECXHD = "dot3MauType1000BaseCXHD";
	public static final String STR_MAU_MED_TYPE_1000BASECXFD = "dot3MauType1000BaseCXFD";
	public static final String STR_MAU_MED_TYPE_1000BASETHD = "dot3MauType1000BaseTHD";
	public static final String STR_MAU_MED_TYPE_1000BASETFD = "dot3MauType1000BaseTFD";

	/** Switch (OpManager) additional MIBs */

	public static final String STR_S9000_MAU_MED_TYPE_1000BASESX = "ss9000MauType1000BaseSX";
	/**
	 * Extra MAU names recognised only by the String MAU translator. The int translator has no
	 * numeric equivalents for them.
	 */
	public static final String STR_S9000_MAU_MED_TYPE_1000BASESXFD = "ss9000MauType1000BaseSXFD";
	public static final String STR_S9000_MAU_MED_TYPE_1000BASELX = "ss9000MauType1000BaseLX";
	public static final String STR_S9000_MAU_MED_TYPE_1000BASELXFD = "ss9000MauType1000BaseLXFD";
	public static final String STR_S9000_MAU_MED_TYPE_1000BASECX = "ss9000MauType1000BaseCX";
	public static final String STR_S9000_MAU_MED_TYPE_1000BASECXFD = "ss9000MauType1000BaseCXFD";

	/**
	 * Get DRD Port media(Mrm Port Interface Type, Mau Media Type, Port Connector Type) according to network type(Ethernet/ATM)<br>
	 * ******************************************************************************************************
	 * *** 1) MRM_PORT_INTERFACE_TYPE - 1 ********************************************************************
	 *************************** a) Ethernet ****************************************************************** ENUM (0:twistedPair |
	 * 1:fiber | 2:thinCoax | 3:AUI) <br>
	 ** ************************* b) ATM *************************************************************************
	 *** ENUM (100:twistedPair| 101:fiber| 102:thinCoax)<br>
	 ********************************************************************************************************* <br>
	 * 2) MAU_MEDIA_TYPE - 2 ********************************************************************************** ENUM (0:TP |
	 * 1:FIBER | 2:COAX | 3:AUI)<br>
	 ******************************************************************************************************** 3)
	 * PORT_CONNECTOR_TYPE - 3 ********************************************************************************* ENUM(0:TP |
	 * 1:FIBER | 2:COAX | 3:AUI)<br>
	 * *********************************************************************************************************
	 * 
	 * @param type
	 *            Network type (Ethernet/ATM)
	 * @param option
	 *            1.MRM_PORT_INTERFACE_TYPE, 2.MAU_MEDIA_TYPE, 3.PORT_CONNECTOR_TYPE
	 * @param value
	 *            Object value
	 * @return -1 (unknown) or media type (refer above explanation)
	 */
	public int getDRPortMedia(final int type, final int option, final String value) {

		// Left at -1 when the option matches no case, for example PORT_CONNECTOR_TYPE with a
		// String value.
		int mediaType = -1;

		switch (option) {
		case MRM_PORT_INTERFACE_TYPE:

			// Only the interface-type option depends on the transport type. The MAU branch below
			// ignores type entirely.
			if (type == ETHERNET) {
				mediaType = ethernetMrmPortInterfaceType(value);
			} else {
				mediaType = atmMrmPortInterfaceType(value);
			}

			break;

		case MAU_MEDIA_TYPE:
			// Resolves to the String overload of ethernetMauMediaTypeType because value is a
			// String here, so s9000 names are accepted.
			mediaType = ethernetMauMediaTypeType(value);
			break;
		}

		return mediaType;

	}

	/**
	 * Get DRD Port media(Mrm Port Interface Type, Mau Media Type, Port Connector Type) according to network type(Ethernet/ATM)<br>
	 * ******************************************************************************************************
	 * *** 1) MRM_PORT_INTERFACE_TYPE - 1 ********************************************************************
	 *************************** a) Ethernet ****************************************************************** ENUM (0:twistedPair |
	 * 1:fiber | 2:thinCoax | 3:AUI) <br>
	 ** ************************* b) ATM *************************************************************************
	 *** ENUM (100:twistedPair| 101:fiber| 102:thinCoax)<br>
	 ********************************************************************************************************* <br>
	 * 2) MAU_MEDIA_TYPE - 2 ********************************************************************************** ENUM (0:TP |
	 * 1:FIBER | 2:COAX | 3:AUI)<br>
	 ******************************************************************************************************** 3)
	 * PORT_CONNECTOR_TYPE - 3 ********************************************************************************* ENUM(0:TP |
	 * 1:FIBER | 2:COAX | 3:AUI)<br>
	 * *********************************************************************************************************
	 * 
	 * @param type
	 *            Network type (Ethernet/ATM)
	 * @param option
	 *            2.MAU_MEDIA_TYPE, 3.PORT_CONNECTOR_TYPE
	 * @param value
	 *            Object value
	 * @return -1 (unknown) or media type (refer above explanation)
	 */
	public int getDRPortMedia(final int type, final int option, final int value) {

		// With this overload MRM_PORT_INTERFACE_TYPE has no case, so option 1 returns -1 whatever
		// the value.
		int mediaType = -1;

		switch (option) {

		case MAU_MEDIA_TYPE:
			// Resolves to the int overload. As in the String version, type is not consulted, so
			// ATM ports get the same 0 to 3 codes as Ethernet.
			mediaType = ethernetMauMediaTypeType(value);
			break;

		case PORT_CONNECTOR_TYPE:
			
			mediaType = ethernetConnectorType(value);

			break;

		}

		return mediaType;

	}

	/** 1) MRM_PORT_INTERFACE_TYPE */
	private int ethernetMrmPortInterfaceType(final String value) {

		int mediaType = -1;

		// Matching uses String.equals, so it is case-sensitive: "fiber" gives 1 but "Fiber" gives
		// -1. A null value throws NullPointerException at the first call. The branches test
		// distinct strings, so their order does not change the result.
		if (value.equals(MALE_AUI) || value.equals(FEMALE_AUI)) {
			// Example: "femaleAUI" matches here and returns 3, the same code the MAU and connector
			// translators use for AUI.
			mediaType = 3;
		} else if (value.equals(THIN_COAX)) {
			mediaType = 2;
		} else if (value.equals(FIBER)) {
			mediaType = 1;
		} else if (value.equals(TWISTED_PAIR) || value.equals(UNSHIELDED_TP)) {
			mediaType = 0;
		}

		return mediaType;
	}

	/**
	 * ATM codes are offset by 100 from the Ethernet codes for the same medium. For example "fiber"
	 * gives 101, "twistedPair" gives 100, and "maleAUI" gives -1 because no ATM AUI code exists.
	 */
	private int atmMrmPortInterfaceType(final String value) {

		int mediaType = -1;

		if (value.equals(THIN_COAX)) {
			mediaType = 102;
		} else if (value.equals(FIBER)) {
			mediaType = 101;
		} else if (value.equals(TWISTED_PAIR) || value.equals(UNSHIELDED_TP)) {
			mediaType = 100;
		}

		return mediaType;

	}

	/** 2) MAU_MEDIA_TYPE */
	private int ethernetMauMediaTypeType(final int value) {

		int mediaType = -1;

		// Groups the IEEE MAU codes by physical medium. Example: 16 (100BASETXFD) falls in the
		// first group and returns 0, while 22 (1000BASEXFD) returns 1.
		switch (value) {

		// Listed only to make the unknown case explicit. The break leaves -1, the same result as
		// an unlisted value.
		case MAU_MED_TYPE_UNKNOWN:
			break;

		case MAU_MED_TYPE_10BASET:
        case MAU_MED_TYPE_10BASETHD:
        case MAU_MED_TYPE_10BASETFD:
        case MAU_MED_TYPE_100BASET4:
        case MAU_MED_TYPE_100BASETXHD:
        case MAU_MED_TYPE_100BASETXFD:
        case MAU_MED_TYPE_100BASET2HD:
        case MAU_MED_TYPE_100BASET2FD:
        case MAU_MED_TYPE_1000BASETHD:
        case MAU_MED_TYPE_1000BASETFD:
			// Codes 5, 10, 11, 14, 15, 16, 19, 20, 29 and 30 land here.
			mediaType = 0;
			break;

        case MAU_MED_TYPE_AUI:
			mediaType = 3;
			break;

        case MAU_MED_TYPE_10BASE5:
		case MAU_MED_TYPE_10BASE2:
			// Codes 2 and 4 land here.
			mediaType = 2;
			break;

		case MAU_MED_TYPE_FOIRL:
		case MAU_MED_TYPE_10BASEFP:
		case MAU_MED_TYPE_10BASEFB:
		case MAU_MED_TYPE_10BASEFL:
		case MAU_MED_TYPE_10BASE36:
		case MAU_MED_TYPE_10BASEFLHD:
		case MAU_MED_TYPE_10BASEFLFD:
		case MAU_MED_TYPE_100BASEFXHD:
		case MAU_MED_TYPE_100BASEFXFD:
        case MAU_MED_TYPE_1000BASEXHD:
        case MAU_MED_TYPE_1000BASEXFD:
        case MAU_MED_TYPE_1000BASELXHD:
        case MAU_MED_TYPE_1000BASELXFD:
        case MAU_MED_TYPE_1000BASESXHD:
        case MAU_MED_TYPE_1000BASESXFD:
        case MAU_MED_TYPE_1000BASECXHD:
        case MAU_MED_TYPE_1000BASECXFD:
			// Codes 3, 6 to 9, 12, 13, 17, 18 and 21 to 28 land here.
			mediaType = 1;
			break;
		}

		return mediaType;
	}

	/**
	 * Same categories as the int version, matched on MIB names instead of numbers. Any string
	 * outside these lists, including the "unknown" constant, returns -1. A null value throws
	 * NullPointerException at the first equals call.
	 */
	private int ethernetMauMediaTypeType(final String value) {

		int mediaType = -1;

		if (value.equals(STR_MAU_MED_TYPE_AUI)) {

			mediaType = 3;

		} else if (value.equals(STR_MAU_MED_TYPE_10BASE5) || value.equals(STR_MAU_MED_TYPE_10BASE2)) {

			mediaType = 2;

		} else if (value.equals(STR_MAU_MED_TYPE_FOIRL) || value.equals(STR_MAU_MED_TYPE_10BASEFP)
				|| value.equals(STR_MAU_MED_TYPE_10BASEFB) || value.equals(STR_MAU_MED_TYPE_10BASEFL)
				|| value.equals(STR_MAU_MED_TYPE_10BASE36) || value.equals(STR_MAU_MED_TYPE_10BASEFLHD)
				|| value.equals(STR_MAU_MED_TYPE_10BASEFLFD) || value.equals(STR_MAU_MED_TYPE_100BASEFXHD)
				|| value.equals(STR_MAU_MED_TYPE_100BASEFXFD) || value.equals(STR_MAU_MED_TYPE_1000BASEXHD)
				|| value.equals(STR_MAU_MED_TYPE_1000BASEXFD) || value.equals(STR_MAU_MED_TYPE_1000BASELXHD)
				|| value.equals(STR_MAU_MED_TYPE_1000BASELXFD) || value.equals(STR_MAU_MED_TYPE_1000BASESXHD)
				|| value.equals(STR_MAU_MED_TYPE_1000BASESXFD) || value.equals(STR_MAU_MED_TYPE_1000BASECXHD)
				|| value.equals(STR_MAU_MED_TYPE_1000BASECXFD)) {

			mediaType = 1;

		} else if (value.equals(STR_MAU_MED_TYPE_10BASET) || value.equals(STR_MAU_MED_TYPE_10BASETHD)
				|| value.equals(STR_MAU_MED_TYPE_10BASETFD) || value.equals(STR_MAU_MED_TYPE_100BASET4)
				|| value.equals(STR_MAU_MED_TYPE_100BASETXHD) || value.equals(STR_MAU_MED_TYPE_100BASETXFD)
				|| value.equals(STR_MAU_MED_TYPE_100BASET2HD) || value.equals(STR_MAU_MED_TYPE_100BASET2FD)
				|| value.equals(STR_MAU_MED_TYPE_1000BASETHD) || value.equals(STR_MAU_MED_TYPE_1000BASETFD)) {

			mediaType = 0;

		/** s9000 MAU types are all fiber */

		} else if (value.equals(STR_S9000_MAU_MED_TYPE_1000BASESX) || value.equals(STR_S9000_MAU_MED_TYPE_1000BASESXFD)
				|| value.equals(STR_S9000_MAU_MED_TYPE_1000BASELX) || value.equals(STR_S9000_MAU_MED_TYPE_1000BASELXFD)
				|| value.equals(STR_S9000_MAU_MED_TYPE_1000BASECX) || value.equals(STR_S9000_MAU_MED_TYPE_1000BASECXFD)) {

			// Applies only when none of the standard names matched. Because every name is
			// distinct, this branch is never shadowed by the earlier ones.
			mediaType = 1;

		}

		return mediaType;

	}

	/** 3) PORT_CONNECTOR_TYPE */
	private int ethernetConnectorType(final int value) {

		int mediaType = -1;

		// Example: 5 (BNC) returns 2, 11 (TELCO) returns 0, 9 (FIBERMIC) returns 1, and 4 (DB9) or
		// any value outside 1 to 13 returns -1.
		switch (value) {

		// OTHER carries no medium information, so the break leaves the -1 result.
		case OTHER:

			break;

		case RJ45:
		case RJ45S:
		// TELCO is grouped with the RJ45 connectors and reported as twisted pair, 0.
		case TELCO:
		
			mediaType = 0;
		
			break;

		// DB9 is listed but assigned nothing, so it reports -1 just like an unrecognised code.
		case DB9:
		
			break;

		case BNC:
			mediaType = 2;
			break;

		case FAUI:
		case MAUI:
			mediaType = 3;
			break;

		case FIBERSC:
		case FIBERMIC:
		case FIBERST:
		case MTRJ:
		// HSSDC is counted with the fiber connectors here and returns 1.
		case HSSDC:
			mediaType = 1;
			break;

		}

		return mediaType;
	}
}
