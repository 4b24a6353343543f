/*
 * Classifies a duplex setting, given as text, as 1 for full, 0 for half or 2 for not applicable.
 * getDuplexMode picks one of three interpreters by a selector constant: a regular-expression match
 * on a port string, an exact match against MAU media type names, or an exact match against
 * lsConfig values. The interpreters share no state except the two public pattern fields, and each
 * falls back to 2 for anything it does not recognize.
 */
package com.calvavex.wsd.tns.server.models.util.dimaenumeration;

import com.calvavex.wsd.tns.util.regexp.REStringEx;

public class DEDuplexMode {

  // Regular expressions of Duplex Modes.
  // used for interpreting PortString
  public static String RE_FULL_DUPLEX = "";
  /**
   * Both pattern fields are public and non-final, so other code may reassign them.
   * getDuplexModeFromPortDuplexValue reads them on every call and tests them against a lower-cased
   * string.
   */
  public static String RE_HALF_DUPLEX = "";

  // Type of duplex check to be performed.
  public static final int DUPLEX_MODE_FROM_PORT_STRING = 1;
  /**
   * Selector values for getDuplexMode's objectType; any other number skips the switch and yields
   * 2.
   */
  public static final int DUPLEX_MODE_FROM_MAU_TYPE    = 2;
  public static final int DUPLEX_MODE_FROM_LSCONFIG    = 3;

  // Possible MAU media types.
  public static final String MAU_MED_TYPE_AUI         = "dot3MauTypeAUI";
  /**
   * Only the FD and HD names plus 10Base5 and 10Base2 are mapped. AUI, FOIRL, 10BaseT, 10BaseFP,
   * 10BaseFB, 10BaseFL, Broad36 and 100BaseT4 match neither list and come back as 2.
   */
  public static final String MAU_MED_TYPE_10BASE5     = "dot3MauType10Base5";
  public static final String MAU_MED_TYPE_FOIRL       = "dot3MauTypeFoirl";
  public static final String MAU_MED_TYPE_10BASE2     = "dot3MauType10Base2";
  public static final String MAU_MED_TYPE_10BASET     = "dot3MauType10BaseT";
  public static final String MAU_MED_TYPE_10BASEFP    = "dot3MauType10BaseFP";
  public static final String MAU_MED_TYPE_10BASEFB    = "dot3MauType10BaseFB";
  public static final String MAU_MED_TYPE_10BASEFL    = "dot3MauType10BaseFL";
  public static final String MAU_MED_TYPE_10BASE36    = "dot3MauType10Broad36";
  public static final String MAU_MED_TYPE_10BASETHD   = "dot3MauType10BaseTHD";
  public static final String MAU_MED_TYPE_10BASETFD   = "dot3MauType10BaseTFD";
  public static final String MAU_MED_TYPE_10BASEFLHD  = "dot3MauType10BaseFLHD";
  public static final String MAU_MED_TYPE_10BASEFLFD  = "dot3MauType10BaseFLFD";
  public static final String MAU_MED_TYPE_100BASET4   = "dot3MauType100BaseT4";
  public static final String MAU_MED_TYPE_100BASETXHD = "dot3MauType100BaseTXHD";
  public static final String MAU_MED_TYPE_100BASETXFD = "dot3MauType100BaseTXFD";
  public static final String MAU_MED_TYPE_100BASEFXHD = "dot3MauType100BaseFXHD";
  public static final String MAU_MED_TYPE_100BASEFXFD = "dot3MauType100BaseFXFD";
  public static final String MAU_MED_TYPE_100BASET2HD = "dot3MauType100BaseT2HD";
  public static final String MAU_MED_TYPE_100BASET2FD = "dot3MauType100BaseT2FD";
  public static final String MAU_MED_TYPE_1000BASEXHD = "dot3MauType1000BaseXHD";
  public static final String MAU_MED_TYPE_1000BASEXFD = "dot3MauType1000BaseXFD";
  public static final String MAU_MED_TYPE_1000BASELXHD = "dot3MauType1000BaseLXHD";
  public static final String MAU_MED_TYPE_1000BASELXFD = "dot3MauType1000BaseLXFD";
  public static final String MAU_MED_TYPE_1000BASESXHD = "dot3MauType1000BaseSXHD";
  public static final String MAU_MED_TYPE_1000BASESXFD = "dot3MauType1000BaseSXFD";
  public static final String MAU_MED_TYPE_1000BASECXHD = "dot3MauType1000BaseCXHD";
  public static final String MAU_MED_TYPE_1000BASECXFD = "dot3MauType1000BaseCXFD";
  public static final String MAU_MED_TYPE_1000BASETHD = "dot3MauType1000BaseTHD";
  public static final String MAU_MED_TYPE_1000BASETFD = "dot3MauType1000BaseTFD";

  // Possible MAU media types of the 9000 series.
  public static final String S9000_MAU_MED_TYPE_1000BASESX     = "ss9000MauType1000BaseSX";
  /**
   * No method in this class compares against these names, so a 9000-series MAU type passed with
   * DUPLEX_MODE_FROM_MAU_TYPE yields 2.
   */
  public static final String S9000_MAU_MED_TYPE_1000BASESXFD   = "ss9000MauType1000BaseSXFD";
  public static final String S9000_MAU_MED_TYPE_1000BASELX     = "ss9000MauType1000BaseLX";
  public static final String S9000_MAU_MED_TYPE_1000BASELXFD   = "ss9000MauType1000BaseLXFD";
  public static final String S9000_MAU_MED_TYPE_1000BASECX     = "ss9000MauType1000BaseCX";
  public static final String S9000_MAU_MED_TYPE_1000BASECXFD   = "ss9000MauType1000BaseCXFD";

  // Possible lsConfig duplex values.
  public static final String LSCONFIG_NOT_APPLICABLE = "notApplicable";
  /**
   * Only the four explicit duplex values are mapped; notApplicable, useDefault and autoNegotiated
   * all yield 2.
   */
  public static final String LSCONFIG_HALF_DUPLEX    = "halfDuplex";
  public static final String LSCONFIG_FULL_DUPLEX    = "fullDuplex";
  public static final String LSCONFIG_USE_DEFAULT    = "useDefault";
  public static final String LSCONFIG_HALF_DUPLEX_10M = "halfDuplex10Mbps";
  public static final String LSCONFIG_FULL_DUPLEX_10M = "fullDuplex10Mbps";
  public static final String LSCONFIG_AUTO_NEGOTIATED = "autoNegotiated";

  public DEDuplexMode() {
  }


  /**
   * Returns the duplex mode of the given value, interpreted according
   * to the given object type (1 = full, 0 = half, 2 = not applicable).
   */
  public int getDuplexMode(int objectType, String value) {
    //Default is not applicable.
    int duplexMode = 2;
    // The value is not checked here. A null value makes each of the three interpreters throw
    // NullPointerException when it calls a method on it, while an unknown selector returns 2
    // without touching the value.
    switch (objectType) {
      case DUPLEX_MODE_FROM_PORT_STRING:
        duplexMode = getDuplexModeFromPortDuplexValue(value);
        break;
      case DUPLEX_MODE_FROM_MAU_TYPE:
        duplexMode = getDuplexModeFromMauMediaType(value);
        break;
      case DUPLEX_MODE_FROM_LSCONFIG:
        duplexMode = getDuplexModeFromLsConfig(value);
        break;
      default:
        break;
    }
    return duplexMode;
  }

  // ==================================================================
  //  PRIVATE METHODS
  // ==================================================================

  /**
   * Maps a MAU media type to a duplex mode.
   * Full duplex MAU media types end with FD, half duplex ones with HD.
   */
  private int getDuplexModeFromMauMediaType(String mediaType) {
    //Full duplex media types.
    if (mediaType.equals(MAU_MED_TYPE_10BASETFD) ||
        mediaType.equals(MAU_MED_TYPE_10BASEFLFD) ||
        mediaType.equals(MAU_MED_TYPE_100BASETXFD) ||
        mediaType.equals(MAU_MED_TYPE_100BASEFXFD) ||
        mediaType.equals(MAU_MED_TYPE_100BASET2FD) ||
        mediaType.equals(MAU_MED_TYPE_1000BASEXFD) ||
        mediaType.equals(MAU_MED_TYPE_1000BASELXFD) ||
        mediaType.equals(MAU_MED_TYPE_1000BASESXFD) ||
        mediaType.equals(MAU_MED_TYPE_1000BASECXFD) ||
        mediaType.equals(MAU_MED_TYPE_1000BASETFD)) {
      // Comparison is exact and case-sensitive, e.g. "dot3MauType100BaseTXFD" gives 1 but
      // "dot3mautype100basetxfd" falls through to 2.
      return 1;
    }

    // Besides the HD names, this list holds 10Base5 and 10Base2, so those two also map to half
    // duplex.
    if (mediaType.equals(MAU_MED_TYPE_10BASE5) ||
        mediaType.equals(MAU_MED_TYPE_10BASE2) ||
        mediaType.equals(MAU_MED_TYPE_10BASETHD) ||
        mediaType.equals(MAU_MED_TYPE_10BASEFLHD) ||
        mediaType.equals(MAU_MED_TYPE_100BASETXHD) ||
        mediaType.equals(MAU_MED_TYPE_100BASEFXHD) ||
        mediaType.equals(MAU_MED_TYPE_100BASET2HD) ||
        mediaType.equals(MAU_MED_TYPE_1000BASEXHD) ||
        mediaType.equals(MAU_MED_TYPE_1000BASELXHD) ||
        mediaType.equals(MAU_MED_TYPE_1000BASESXHD) ||
        mediaType.equals(MAU_MED_TYPE_1000BASECXHD) ||
        mediaType.equals(MAU_MED_TYPE_1000BASETHD)) {
      return 0;
    }

    /**
     * Return Not Applicable.
     */
    return 2;
  }


  /**
   * Maps a port duplex string to a duplex mode.
   */
  private int getDuplexModeFromPortDuplexValue(String portValue) {
    // Lower-casing first means "Full" and "FULL" both reach the patterns as "full", so the
    // patterns only ever see lower-case text.
    portValue = portValue.toLowerCase();
    REStringEx valueSubst = new REStringEx(portValue);

    // Both patterns are always evaluated, and a non-negative result counts as a match. Full is
    // tested first, so a string matching both patterns is classed as full duplex.
    int isFull = valueSubst.index(RE_FULL_DUPLEX);
    int isHalf = valueSubst.index(RE_HALF_DUPLEX);
    if (isFull >= 0) {
      return 1;
    }
    if (isHalf >= 0) {
      return 0;
    }
    return 2;
  }

  /**
   * Maps an lsConfig value to a duplex mode.
   */
  private int getDuplexModeFromLsConfig(String mediaType) {
    // Uses exact, case-sensitive equals like the MAU check, e.g. "fullDuplex10Mbps" gives 1 and
    // "FullDuplex" gives 2. The speed is ignored, so the 10 Mbps variants map like their plain
    // counterparts.
    if (mediaType.equals(LSCONFIG_FULL_DUPLEX) ||
        mediaType.equals(LSCONFIG_FULL_DUPLEX_10M)) {
      return 1;
    }

    if (mediaType.equals(LSCONFIG_HALF_DUPLEX) ||
        mediaType.equals(LSCONFIG_HALF_DUPLEX_10M)) {
      return 0;
    }
    return 2;
  }
}
