/*
 * Holds the settings of one device type: display data such as icon, text and description, SNMP and
 * HTTP access values, capability codes and RMON support levels, keyed by an object ID and an
 * optional regular expression. Every field declared here except the object ID and the regular
 * expression starts at a sentinel, so an unset value can be told apart from a real one. Two merge
 * methods run the same field-by-field walk in adjustFields with different copy rules:
 * copyFromSource lets any value set in the source overwrite, while initialiseFromSource only fills
 * fields this instance still lacks. Overloaded equals methods match by object ID, pattern text or
 * type and name, and getName builds display names from the description by cutting out brand
 * strings and a vendor prefix.
 */
package com.calvavex.wsd.tns.server.framework.devicetypes;

import com.calvavex.wsd.tns.server.network.NWObjectID;

import java.io.Serializable;

/**
 * Instances are plain mutable records with no synchronization, so concurrent merges into one
 * target need locking by the caller.
 */
public class DTDeviceTypeInfo
    implements Serializable
{
  /**
   * Category codes numbered 0 to 14 in a row; nothing in this class reads them, so their use rests
   * with callers.
   */
  public static final int UNKNOWN       = 0;
  public static final int ROUTER        = 1;
  public static final int L3_SWITCH     = 2;
  public static final int SWITCH        = 3;
  public static final int HUB           = 4;
  public static final int END_STATION   = 5;
  public static final int GENERIC       = 6;
  public static final int GENERIC_IP    = 7;
  public static final int GENERIC_SNMP  = 8;
  public static final int RMON_PROBE    = 9;
  public static final int PHONE         = 10;
  public static final int WIRELESS      = 11;
  public static final int CALL_PROCESSOR  = 12;
  public static final int XRN             = 13;
  public static final int LINE_CARD       = 14;

  /**
   * Fixed identifier strings of the form "0.n"; the numbering jumps from "0.29" to "0.41", and the
   * line-card names lack the _OID suffix, so search these by value rather than by naming pattern.
   */
  public static final String GENERIC_OID                   = "0.1";
  public static final String GENERIC_IP_OID                = "0.2";
  public static final String GENERIC_SNMP_OID              = "0.3";
  public static final String PHONE_OID                     = "0.4";
  public static final String NFS_OID                       = "0.5";
  public static final String PRINTER_OID                   = "0.6";
  public static final String WINDOWS_OID                   = "0.7";
  public static final String NT_WORKSTATION_OID            = "0.8";
  public static final String NT_SERVER_OID                 = "0.9";
  public static final String PDC_OID                       = "0.10";
  public static final String BDC_OID                       = "0.11";
  public static final String AIX_OID                       = "0.12";
  public static final String SUN_OID                       = "0.13";
  public static final String HPUX_OID                      = "0.14";
  public static final String UNIX_OID                      = "0.15";
  public static final String WIN2000_OID                   = "0.16";
  public static final String NBX_LINE_CARD               = "0.17";
  public static final String LINUX_OID                     = "0.18";
  public static final String CONSOLE_OID                      = "0.19";
  public static final String ATA_PORT_OID                  = "0.20";
  public static final String CONNEX_OID                    = "0.21";
  public static final String PCXSET_OID                    = "0.22";
  public static final String BIZSET10_100_OID              = "0.23";
  public static final String ATA_FAX_OID                   = "0.24";
  public static final String TLIM_LINE_CARD              = "0.25";
  public static final String PRI_LINE_CARD               = "0.26";
  public static final String BRI_LINE_CARD               = "0.27";
  public static final String T1_LINE_CARD                = "0.28";
  public static final String WINXP_OID                     = "0.29";
  public static final String WIN2003_OID                   = "0.41";

  /**
   * Three-valued answer so that DONT_KNOW stays distinct from NOT_SUPPORTED; the int fields of
   * this class start at INT_FIELD_SENTINEL, which is none of these three.
   */
  public static final int SUPPORTED = 0;
  public static final int NOT_SUPPORTED = 1;
  public static final int DONT_KNOW = 2;

  /**
   * Codes 0 to 4 in ascending order; RMON_PER_PORT_AND_VLAN is its own code 4, not the sum of the
   * per-port 2 and per-VLAN 3 codes.
   */
  public static final int RMON_NO_SUPPORT        = 0;
  public static final int RMON_OTHER             = 1;
  public static final int RMON_PER_PORT          = 2;
  public static final int RMON_PER_VLAN          = 3;
  public static final int RMON_PER_PORT_AND_VLAN = 4;

  /**
   * Each entry ends in a space, so cutting it out in getName also removes the separator after it;
   * the array is final but its entries can still be replaced by any caller, which would change
   * getName for all instances.
   */
  public static final String[] STR_BRANDS = {
     "SuperStack II ", "SuperStack 3 ", "OfficeConnect "
  };

  /**
   * Five characters including the trailing space; getName deletes exactly that many characters
   * from the front of the built name.
   */
  private static final String PREFIX_3COM = "3Com ";
  /**
   * Unset marker for string fields, tested with equals, so a real value spelled the same way also
   * counts as unset.
   */
  private static final String STR_FIELD_SENTINEL = "<NULL>";
  /**
   * Unset marker for int fields; isFieldSet and both comparators treat this value as unset, so it
   * cannot be carried as real data.
   */
  private static final int    INT_FIELD_SENTINEL = -989898;

  /**
   * Copy rule for adjustFields: each method gets the source and target values of one field and
   * returns true when the source value should be written to the target.
   */
  private interface DTAssignComparator
  {
    public boolean setIntField( int src, int tgt );
    public boolean setStringField( String src, String tgt );
  }

  /**
   * Copies whenever the source field is set, whatever the target holds, so set source values
   * overwrite; the string test throws NullPointerException if the source field is null.
   */
  private static final DTAssignComparator s_srcSetFn = new DTAssignComparator() {
      public boolean setIntField( int src, int tgt ) { return (src != INT_FIELD_SENTINEL); }
      public boolean setStringField( String src, String tgt ) { return (! src.equals(STR_FIELD_SENTINEL)); }
  };
  /**
   * Decides mainly from the target: the copy happens whenever the target field is still unset. An
   * int sentinel source is skipped; a string sentinel source just writes the sentinel back over
   * itself. tgt must be non-null for string fields.
   */
  private static final DTAssignComparator s_tgtNotSetFn = new DTAssignComparator() {
      // Example: target at INT_FIELD_SENTINEL and source 3 copies 3; target 0 and source 3 keeps
      // 0, because 0 already counts as set.
      public boolean setIntField( int src, int tgt ) { return (tgt == INT_FIELD_SENTINEL && src != INT_FIELD_SENTINEL); }
      public boolean setStringField( String src, String tgt ) { return tgt.equals(STR_FIELD_SENTINEL); }
  };

  /**
   * Compared by equals(NWObjectID) and never copied by adjustFields, so a merge keeps the target's
   * identity.
   */
  protected NWObjectID    m_objectID;
  /**
   * Unlike the other strings, unset here means "" rather than the sentinel, which is why
   * isRegExpSet and both merge methods test its length.
   */
  protected String        m_regExp;
  /**
   * Written by setName and compared by equals(type, name); adjustFields does not copy it, so
   * merges leave it unchanged.
   */
  protected String        m_name;
  protected String        m_iconName;
  protected String        m_templateIconName;
  protected String        m_iconText;
  protected int           m_iconTextPosition;
  protected String        m_type;
  protected String        m_description;
  protected int           m_imageSize;
  protected int           m_family;
  protected String        m_snmpReadCommunity;
  protected String        m_snmpWriteCommunity;
  protected int           m_snmpRetries;
  protected int           m_snmpTimeout;
  protected int           m_maxPDUSize;
  protected String        m_httpUsername;
  protected String        m_httpPassword;
  protected int           m_httpRetries;
  protected int           m_httpTimeout;
  protected int           m_maxPortSpeed;
  protected int           m_fullDuplexSupport;
  protected int           m_trunkingSupport;
  protected int           m_autoNegSupport;
  protected int           m_autoSenseSupport;
  protected int           m_autoLinkAggrSupport;
  protected int           m_stpSupport;
  protected int           m_rstpSupport;
  protected int           m_autoIPSupport;
  protected String        m_trapDestCommunity;
  protected int m_httpPort;
  protected int           m_checkSnmpWrite;
  protected String        m_layer4RedirVersion;
  protected int m_isServer;
  protected int m_is3ComDevice;
  protected String        m_familyOID;
  protected int           m_stackUnitType;
  /**
   * The setters for this field and the three after it fold any non-zero input to 1, so once set
   * they hold only 0 or 1.
   */
  protected int           m_createNodeModel;
  protected int           m_canBeManuallyAdded;
  protected int           m_allowAutoRegistration;
  protected int           m_wirelessClientMibSupport;
  protected int           m_isChassis;

  // For RMON Support Groups
  protected int           m_RMONStatisticsSupportLevel;
  protected int           m_RMONHistorySupportLevel;
  protected int           m_RMONHostSupportLevel;
  protected int           m_RMONMatrixSupportLevel;
  protected String        m_HCRMONSupportVersion;

  /**
   * Single-bit masks that can be combined and tested with bitwise operators, e.g. DEVICE_VIEW |
   * SWITCH_MANAGER is 1 | 4 = 5, and 5 & ROUTER_MANAGER is 0.
   */
  public static final int DEVICE_VIEW              = (1 << 0);
  public static final int NJ200_CONFIG_TOOL        = (1 << 1);
  public static final int SWITCH_MANAGER           = (1 << 2);
  public static final int ROUTER_MANAGER           = (1 << 3);
  protected int           m_deviceAdminTool;
  protected int           m_isARPProxy;
  protected String        m_minAgentForDisableSTPPerPort;

  /**
   * Creates its own empty object ID, then marks every other field unset; initialiseFields must run
   * in each constructor or merges would see null strings and zero ints as real values.
   */
  public DTDeviceTypeInfo()
  {
    m_objectID = new NWObjectID();
    initialiseFields();
  }

  /**
   * Keeps the caller's reference, so a later setOID changes the caller's object as well.
   */
  public DTDeviceTypeInfo( NWObjectID objectID )
  {
    m_objectID = objectID;
    initialiseFields();
  }

  /**
   * Builds one long line by repeated concatenation; unset fields print as the sentinel text or
   * number, and the SNMP communities and HTTP password appear exactly as stored.
   */
  public String toString()
  {
    String s = "";

    s += "ObjectID = \"" + m_objectID + "\" : ";
    s += "RegExp = \"" + m_regExp + "\" : ";
    s += "Name = \"" + m_name + "\" : ";
    s += "IconName = \"" + m_iconName + "\" : ";
    s += "TemplateIconName = \"" + m_templateIconName + "\" : ";
    s += "IconText = \"" + m_iconText + "\" : ";
    s += "IconTextPosition = \"" + m_iconTextPosition + "\" : ";
    s += "Type = \"" + m_type + "\" : ";
    s += "Image Size = " + m_imageSize + " : ";
    s += "Description = \"" + m_description + "\" : ";
    s += "Family = \"" + m_family + "\" : ";
    s += "SNMPRead = \"" + m_snmpReadCommunity + "\" : ";
    s += "SNMPWrite = \"" + m_snmpWriteCommunity + "\" : ";
    s += "SNMPRetries = \"" + m_snmpRetries + "\" : ";
    s += "SNMPTimeout = \"" + m_snmpTimeout + "\" : ";
    s += "MaxPDUSize = \"" + m_maxPDUSize + "\" : ";
    s += "HTTPUsername = \"" + m_httpUsername + "\" : ";
    s += "HTTPPassword = \"" + m_httpPassword + "\" : ";
    s += "HTTPRetries = \"" + m_httpRetries + "\" : ";
    s += "HTTPTimeout = \"" + m_httpTimeout + "\".";

    s += "MaxPortSpeed = \"" + m_maxPortSpeed + "\".";
    s += "TrunkingSupport = \"" + m_trunkingSupport + "\".";
    s += "AutoNegSupport = \"" + m_autoNegSupport + "\".";
    s += "AutoSenseSupport = \"" + m_autoSenseSupport + "\".";
    s += "AutoLinkAggrSupport = \"" + m_autoLinkAggrSupport + "\".";
    s += "STPSupport = \"" + m_stpSupport + "\".";
    s += "RSTPSupport = \"" + m_rstpSupport + "\".";
    s += "AutoIPSupport = \"" + m_autoIPSupport + "\".";
    s += "TrapDestCommunity = \"" + m_trapDestCommunity + "\".";
    s += "HTTPPort = \"" + m_httpPort + "\".";
    s += "CheckSNMPWrite = \"" + m_checkSnmpWrite + "\".";

    s += "L4Redir = \"" + m_layer4RedirVersion + "\".";

    s += "isServer = \"" + m_isServer + "\".";

    s += "createNodeModel = \"" + m_createNodeModel + "\".";
    s += "familyOID = \"" + m_familyOID + "\".";
    s += "is3ComDevice = \"" + m_is3ComDevice + "\".";
    s += "allowAutoRegistration = \"" + m_allowAutoRegistration + "\".";
    s += "stackUnitType = \"" + m_stackUnitType + "\".";
    s += "DeviceAdministrationTool = \"" + m_deviceAdminTool + "\".";
    s += "MinAgentForDisableSTPPerPort = \"" + m_minAgentForDisableSTPPerPort + "\".";
    s += "isChassis = \"" + m_isChassis + "\".";

    s += "RMONStatisticsSupport = \"" + m_RMONStatisticsSupportLevel + "\".";
    s += "RMONHistorySupport = \"" + m_RMONHistorySupportLevel + "\".";
    s += "RMONHostSupport = \"" + m_RMONHostSupportLevel + "\".";
    s += "RMONMatrixSupport = \"" + m_RMONMatrixSupportLevel + "\".";
    s += "HCRMONSupportVersion = \"" + m_HCRMONSupportVersion + "\".";
    s += "IsARPProxy = \"" + m_isARPProxy + "\".";
    return s;
  }

  public void setObjectID( NWObjectID oid ) { m_objectID = oid; }
  public void setDescription( String s ) { m_description = s; }
  public void setImageSize( int i ) { m_imageSize = i; }
  public void setRegExp( String s ) { m_regExp = s; }
  public void setName( String s ) { m_name = s; }
  public void setIconName( String s ) { m_iconName = s; }
  public void setTemplateIconName( String s ) { m_templateIconName = s; }
  public void setIconText( String s ) { m_iconText = s; }
  public void setIconTextPosition( int i ) { m_iconTextPosition = i; }
  public void setType( String s ) { m_type = s; }
  /**
   * Changes the current object ID in place through setValue instead of replacing it, so every
   * holder of that NWObjectID sees the new value.
   */
  public void setOID( String s ) { m_objectID.setValue( s ); }
  public void setFamily( int family ) { m_family = family; }
  public void setSnmpReadCommunity( String snmpReadCommunity ) { m_snmpReadCommunity = snmpReadCommunity; }
  public void setSnmpWriteCommunity( String snmpWriteCommunity ) { m_snmpWriteCommunity = snmpWriteCommunity; }
  public void setSnmpRetries( int snmpRetries ) { m_snmpRetries = snmpRetries; }
  public void setSnmpTimeout( int snmpTimeout ) { m_snmpTimeout = snmpTimeout; }
  public void setMaxPDUSize( int maxPDUSize ) { m_maxPDUSize = maxPDUSize ; }
  public void setHttpUsername( String httpUsername ) { m_httpUsername = httpUsername; }
  public void setHttpPassword( String httpPassword ) { m_httpPassword = httpPassword; }
  public void setHttpRetries( int httpRetries ) { m_httpRetries = httpRetries; }
  public void setHttpTimeout( int httpTimeout ) { m_httpTimeout = httpTimeout; }
  public void setMaxPortSpeed( int maxPortSpeed ) { m_maxPortSpeed = maxPortSpeed; }
  public void setFullDuplexSupport( int fullDuplexSupport ) { m_fullDuplexSupport = fullDuplexSupport; }
  public void setTrunkingSupport( int trunkingSupport ) { m_trunkingSupport = trunkingSupport; }
  public void setAutoNegSupport( int autoNegSupport ) { m_autoNegSupport = autoNegSupport; }
  public void setAutoSenseSupport( int autoSenseSupport ) { m_autoSenseSupport = autoSenseSupport; }
  public void setAutoLinkAggrSupport( int autoLinkAggrSupport ) { m_autoLinkAggrSupport = autoLinkAggrSupport; }
  public void setSTPSupport( int stpSupport ) { m_stpSupport = stpSupport; }
  public void setRSTPSupport( int rstpSupport ) { m_rstpSupport = rstpSupport; }
  public void setAutoIPSupport( int autoIPSupport ) { m_autoIPSupport = autoIPSupport; }
  public void setTrapDestCommunity( String trapDestCommunity ) { m_trapDestCommunity = trapDestCommunity; }
  public void setHTTPPort( int httpPort ) { m_httpPort = httpPort; }
  public void setCheckSnmpWrite( int checkSnmpWrite ) { m_checkSnmpWrite = checkSnmpWrite; }
  public void setL4RedirVersion( String l4RedirVersion ) { m_layer4RedirVersion = l4RedirVersion; }
  public void setIsServer( int isServer ) { m_isServer = isServer; }
  public void setFamilyOID( String familyOID ) { m_familyOID = familyOID; }
  public void setIs3ComDevice( int is3ComDevice ) { m_is3ComDevice = is3ComDevice; }
  /**
   * Example: 5 is stored as 1 and 0 as 0; INT_FIELD_SENTINEL is non-zero and also becomes 1, so
   * passing the sentinel here cannot mark the field unset again.
   */
  public void setCreateNodeModel( int createNodeModel )
      {
        m_createNodeModel = (createNodeModel == 0) ? 0 : 1;
      }
  public void setCanBeManuallyAdded( int canBeManuallyAdded )
      {
        m_canBeManuallyAdded = (canBeManuallyAdded == 0) ? 0 : 1;
      }
  public void setAllowAutoRegistration( int allowAutoRegistration )
      {
        m_allowAutoRegistration = (allowAutoRegistration == 0) ? 0 : 1;
      }
  public void setWirelessClientMibSupport( int wirelessClientMibSupport )
      {
        m_wirelessClientMibSupport = (wirelessClientMibSupport == 0) ? 0 : 1;
      }
  public void setStackUnitType( int stackUnitType ) { m_stackUnitType = stackUnitType; }
  public void setDeviceAdminTool( int deviceAdminTool ) { m_deviceAdminTool = deviceAdminTool; }
  public void setMinAgentForDisableSTPPerPort( String minimumAgentVersion ) { m_minAgentForDisableSTPPerPort = minimumAgentVersion; }
  public void setIsChassis( int isChassis )  { m_isChassis = isChassis; }
  public void setRMONStatisticsSupportLevel(int level) {m_RMONStatisticsSupportLevel = level; }
  public void setRMONHistorySupportLevel(int level) {m_RMONHistorySupportLevel = level; }
  public void setRMONHostSupportLevel(int level) {m_RMONHostSupportLevel = level; }
  public void setRMONMatrixSupportLevel(int level) {m_RMONMatrixSupportLevel = level; }
  public void setHCRMONSupportVersion(String version) { m_HCRMONSupportVersion = version; }
  public void setIsARPProxy( int isArpProxy ) { m_isARPProxy = isArpProxy; }

  /**
   * Returns the live object, not a copy, so changes made through it alter this instance and its
   * equals(NWObjectID) result.
   */
  public NWObjectID getObjectID() { return m_objectID; }
  public String getDescription() { return m_description; }
  public int getImageSize() { return m_imageSize; }
  public String getRegExp() { return m_regExp; }
  public String getName() { return m_description; }
  public String getIconName() { return m_iconName; }
  public String getTemplateIconName() { return m_templateIconName; }
  public String getIconText() { return m_iconText; }
  public int getIconTextPosition() { return m_iconTextPosition; }
  public String getType() { return m_type; }
  public int getFamily() { return m_family; }
  public String getSnmpReadCommunity() { return m_snmpReadCommunity; }
  public String getSnmpWriteCommunity() { return m_snmpWriteCommunity; }
  public int getSnmpRetries() { return m_snmpRetries; }
  public int getSnmpTimeout() { return m_snmpTimeout; }
  public int getMaxPDUSize() { return m_maxPDUSize; }
  public String getHttpUsername() { return m_httpUsername; }
  public String getHttpPassword() { return m_httpPassword; }
  public int getHttpRetries() { return m_httpRetries; }
  public int getHttpTimeout() { return m_httpTimeout; }
  public int getMaxPortSpeed() { return m_maxPortSpeed; }
  public String getTrapDestCommunity() { return m_trapDestCommunity; }
  public int getHttpPort() { return m_httpPort; }
  public int getFullDuplexSupport() { return m_fullDuplexSupport; }
  public int getTrunkingSupport() { return m_trunkingSupport; }
  public int getAutoNegSupport() { return m_autoNegSupport; }
  public int getAutoSenseSupport() { return m_autoSenseSupport; }
  public int getAutoLinkAggrSupport() { return m_autoLinkAggrSupport; }
  public int getSTPSupport() { return m_stpSupport; }
  public int getRSTPSupport() { return m_rstpSupport; }
  public int getAutoIPSupport() { return m_autoIPSupport; }
  public int getCheckSnmpWrite() { return m_checkSnmpWrite; }
  public String getL4RedirVersion() { return m_layer4RedirVersion; }
  public int getIsServer() { return m_isServer; }
  public String getFamilyOID() { return m_familyOID; }
  public int getIs3ComDevice() { return m_is3ComDevice; }
  public int getCreateNodeModel() { return m_createNodeModel; }
  public int getCanBeManuallyAdded() { return m_canBeManuallyAdded; }
  public int getAllowAutoRegistration() { return m_allowAutoRegistration; }
  public int getWirelessClientMibSupport() { return m_wirelessClientMibSupport; }
  public int getStackUnitType() { return m_stackUnitType; }
  public int getDeviceAdminTool() { return m_deviceAdminTool; }
  public String getMinAgentForDisableSTPPerPort() { return m_minAgentForDisableSTPPerPort; }
  public int getIsChassis() { return m_isChassis; }
  public int getRMONStatisticsSupportLevel() { return m_RMONStatisticsSupportLevel; }
  public int getRMONHistorySupportLevel() { return m_RMONHistorySupportLevel; }
  public int getRMONHostSupportLevel() { return m_RMONHostSupportLevel; }
  public int getRMONMatrixSupportLevel() { return m_RMONMatrixSupportLevel; }
  public String getHCRMONSupportVersion() { return m_HCRMONSupportVersion; }
  /**
   * Returns the stored int, which can still be INT_FIELD_SENTINEL if never set, not a boolean.
   */
  public int isARPProxy() { return m_isARPProxy; }

  /**
   * Overloads rather than overrides Object.equals, so hash-based collections and calls typed as
   * Object never reach it; the match is compareTo returning 0.
   */
  public boolean equals( NWObjectID oid )
  {
    if (m_objectID.compareTo( oid ) == 0)
      return true;
    return false;
  }

  /**
   * Exact, case-sensitive comparison of the pattern text; no regular-expression matching is done
   * here.
   */
  public boolean equals( String regExp )
  {
    if (m_regExp.equals( regExp ))
      return true;
    return false;
  }

  /**
   * Type is compared before name; a null argument throws NullPointerException, and unset fields
   * still hold the string sentinel.
   */
  public boolean equals( String type, String name )
  {
    if (type.equals(m_type) && name.equals(m_name))
      return true;
    return false;
  }

  /**
   * Starts from m_description; with neither flag it returns the description unchanged, e.g. both
   * flags on "A " + STR_BRANDS[0] + "B" give "A B", and a description made of the vendor prefix
   * plus "X" gives "X" when only the prefix flag is true.
   */
  public String getName( boolean removeSubBrand, boolean remove3ComPrefix )
  {
    StringBuffer newtype = new StringBuffer();
    int index = 0;

    if (removeSubBrand)
    {
      // The gate tests only that m_type is non-empty; an unset type holds the sentinel text and so
      // passes this test.
      if (m_type.length() > 0)
      {
        for (int i = 0; i < STR_BRANDS.length; i++)
        {
          // For each brand found, the text before and after it is appended, e.g. "A " +
          // STR_BRANDS[1] + "B" splits at index 2 and yields "A " + "B".
          index = m_description.indexOf( STR_BRANDS[i] );
          if (index != -1)
          {
            newtype.append( m_description.substring(0,index) );
            newtype.append( m_description.substring(index+STR_BRANDS[i].length()) );
          }
        }
      }
      // No brand matched, so the full description is used rather than returning an empty name.
      if (newtype.length() == 0)
        newtype = new StringBuffer(m_description);
    }
    if (remove3ComPrefix)
    {
      // Without brand removal the buffer is still empty here, so the description is copied in
      // before the prefix is cut.
      if (!removeSubBrand)
        newtype.append( m_description );
      // The test is on the description, but the deletion hits the start of the built name; with
      // prefix + STR_BRANDS[0] + "X", brand removal gives prefix + "X" and deleting five
      // characters leaves "X".
      if (m_description.startsWith(PREFIX_3COM))
        newtype.delete( 0, PREFIX_3COM.length() );
    }

    // Neither transformation was asked for, so the buffer is still empty and receives the plain
    // description.
    if (!removeSubBrand && !remove3ComPrefix)
      newtype.append( m_description );

    return newtype.toString();
  }

  /**
   * Keeps the vendor prefix; only brand strings are cut out.
   */
  public String getName( boolean removeSubBrand )
  {
    return getName( removeSubBrand, false );
  }

  /**
   * Throws NullPointerException on null; "" counts as set, so use isRegExpSet for the pattern
   * field.
   */
  public boolean isFieldSet( String s )
  {
    return (! s.equals(STR_FIELD_SENTINEL));
  }

  /**
   * Only the sentinel counts as unset; 0 and negative values are real values.
   */
  public boolean isFieldSet( int i )
  {
    return (i != INT_FIELD_SENTINEL);
  }


  /**
   * An empty pattern is this field's unset state, so the string sentinel itself would count as set
   * here.
   */
  public boolean isRegExpSet()
  {
    return (m_regExp.length() > 0);
  }


  /**
   * Source values that are set overwrite this instance, field by field; the object ID and name are
   * not touched.
   */
  public void copyFromSource( DTDeviceTypeInfo src )
  {
    adjustFields( s_srcSetFn, src, this );
    // adjustFields skips a pattern equal to the string sentinel, while this step copies any
    // non-empty source pattern.
    if (src.getRegExp().length() > 0)
    {
      setRegExp( src.getRegExp() );
    }
  }

  /**
   * Fills only the fields this instance has not set, e.g. this snmpRetries 2 with source 5 stays
   * 2, while an unset snmpRetries becomes 5.
   */
  public void initialiseFromSource( DTDeviceTypeInfo src )
  {
    adjustFields( s_tgtNotSetFn, src, this );
    // Needed because an unset pattern is "" rather than the sentinel, so s_tgtNotSetFn never
    // copies it inside adjustFields; an empty source pattern just leaves "" in place.
    if (getRegExp().length() == 0)
    {
      setRegExp( src.getRegExp() );
    }
  }

  /**
   * Walks a fixed list of fields through getters and setters, so normalizing setters such as
   * setCreateNodeModel apply to copied values too; a field added to the class is not merged until
   * it is added to this list.
   */
  private void adjustFields( DTAssignComparator cmpFn, DTDeviceTypeInfo src, DTDeviceTypeInfo tgt )
  {
    // initialise fields from source.
    if (cmpFn.setStringField( src.getIconName(), tgt.getIconName() ))
      tgt.setIconName( src.getIconName() );

    if (cmpFn.setStringField( src.getTemplateIconName(), tgt.getTemplateIconName() ))
      tgt.setTemplateIconName( src.getTemplateIconName() );

    if (cmpFn.setStringField( src.getIconText(), tgt.getIconText() ))
      tgt.setIconText( src.getIconText() );

    if (cmpFn.setStringField( src.getType(), tgt.getType() ))
      tgt.setType( src.getType() );

    if (cmpFn.setStringField( src.getDescription(), tgt.getDescription() ))
      tgt.setDescription( src.getDescription() );

    // The length test stops an empty source pattern from replacing the target's under s_srcSetFn;
    // under s_tgtNotSetFn this branch never fires, because the target's unset pattern is "".
    if (src.getRegExp().length() > 0 && cmpFn.setStringField( src.getRegExp(), tgt.getRegExp() ))
      tgt.setRegExp( src.getRegExp() );

    if (cmpFn.setStringField( src.getSnmpReadCommunity(), tgt.getSnmpReadCommunity() ))
      tgt.setSnmpReadCommunity( src.getSnmpReadCommunity() );

    if (cmpFn.setStringField( src.getSnmpWriteCommunity(), tgt.getSnmpWriteCommunity() ))
      tgt.setSnmpWriteCommunity( src.getSnmpWriteCommunity() );

    if (cmpFn.setStringField( src.getHttpUsername(), tgt.getHttpUsername() ))
      tgt.setHttpUsername( src.getHttpUsername() );

    if (cmpFn.setStringField( src.getHttpPassword(), tgt.getHttpPassword() ))
      tgt.setHttpPassword( src.getHttpPassword() );

    if (cmpFn.setStringField( src.getTrapDestCommunity(), tgt.getTrapDestCommunity() ))
      tgt.setTrapDestCommunity( src.getTrapDestCommunity() );

    if (cmpFn.setStringField( src.getL4RedirVersion(), tgt.getL4RedirVersion() ))
      tgt.setL4RedirVersion( src.getL4RedirVersion() );

    if (cmpFn.setStringField( src.getFamilyOID(), tgt.getFamilyOID() ))
      tgt.setFamilyOID( src.getFamilyOID() );

    if (cmpFn.setIntField( src.getIconTextPosition(), tgt.getIconTextPosition() ))
      tgt.setIconTextPosition( src.getIconTextPosition() );

    if (cmpFn.setIntField( src.getImageSize(), tgt.getImageSize() ))
      tgt.setImageSize( src.getImageSize() );

    if (cmpFn.setIntField( src.getFamily(), tgt.getFamily() ))
      tgt.setFamily( src.getFamily() );

    if (cmpFn.setIntField( src.getSnmpRetries(), tgt.getSnmpRetries() ))
      tgt.setSnmpRetries( src.getSnmpRetries() );

    if (cmpFn.setIntField( src.getSnmpTimeout(), tgt.getSnmpTimeout() ))
      tgt.setSnmpTimeout( src.getSnmpTimeout() );

    if (cmpFn.setIntField( src.getMaxPDUSize(), tgt.getMaxPDUSize() ))
      tgt.setMaxPDUSize( src.getMaxPDUSize() );

    if (cmpFn.setIntField( src.getHttpRetries(), tgt.getHttpRetries() ))
      tgt.setHttpRetries( src.getHttpRetries() );

    if (cmpFn.setIntField( src.getHttpTimeout(), tgt.getHttpTimeout() ))
      tgt.setHttpTimeout( src.getHttpTimeout() );

    if (cmpFn.setIntField( src.getMaxPortSpeed(), tgt.getMaxPortSpeed() ))
      tgt.setMaxPortSpeed( src.getMaxPortSpeed() );

    if (cmpFn.setIntField( src.getFullDuplexSupport(), tgt.getFullDuplexSupport() ))
      tgt.setFullDuplexSupport( src.getFullDuplexSupport() );

    if (cmpFn.setIntField( src.getTrunkingSupport(), tgt.getTrunkingSupport() ))
      tgt.setTrunkingSupport( src.getTrunkingSupport() );

    if (cmpFn.setIntField( src.getAutoNegSupport(), tgt.getAutoNegSupport() ))
      tgt.setAutoNegSupport( src.getAutoNegSupport() );

    if (cmpFn.setIntField( src.getAutoSenseSupport(), tgt.getAutoSenseSupport() ))
      tgt.setAutoSenseSupport( src.getAutoSenseSupport() );

    if (cmpFn.setIntField( src.getAutoLinkAggrSupport(), tgt.getAutoLinkAggrSupport() ))
      tgt.setAutoLinkAggrSupport( src.getAutoLinkAggrSupport() );

    if (cmpFn.setIntField( src.getSTPSupport(), tgt.getSTPSupport() ))
      tgt.setSTPSupport( src.getSTPSupport() );

    if (cmpFn.setIntField( src.getRSTPSupport(), tgt.getRSTPSupport() ))
      tgt.setRSTPSupport( src.getRSTPSupport() );

    if (cmpFn.setIntField( src.getAutoIPSupport(), tgt.getAutoIPSupport() ))
      tgt.setAutoIPSupport( src.getAutoIPSupport() );

    if (cmpFn.setIntField( src.getHttpPort(), tgt.getHttpPort() ))
      tgt.setHTTPPort( src.getHttpPort() );

    if (cmpFn.setIntField( src.getCheckSnmpWrite(), tgt.getCheckSnmpWrite() ))
      tgt.setCheckSnmpWrite( src.getCheckSnmpWrite() );

    if (cmpFn.setIntField( src.getIsServer(), tgt.getIsServer() ))
      tgt.setIsServer( src.getIsServer() );

    // Values reach the target through setCreateNodeModel, so a source value of 1 stays 1 and any
    // other non-zero value is not possible once the source was set by its setter.
    if (cmpFn.setIntField( src.getCreateNodeModel(), tgt.getCreateNodeModel() ))
      tgt.setCreateNodeModel( src.getCreateNodeModel() );

    if (cmpFn.setIntField( src.getIs3ComDevice(), tgt.getIs3ComDevice() ))
      tgt.setIs3ComDevice( src.getIs3ComDevice() );

    if (cmpFn.setIntField( src.getCanBeManuallyAdded(), tgt.getCanBeManuallyAdded() ))
      tgt.setCanBeManuallyAdded( src.getCanBeManuallyAdded() );

    if (cmpFn.setIntField( src.getAllowAutoRegistration(), tgt.getAllowAutoRegistration() ))
      tgt.setAllowAutoRegistration( src.getAllowAutoRegistration() );

    if (cmpFn.setIntField( src.getWirelessClientMibSupport(), tgt.getWirelessClientMibSupport() ))
      tgt.setWirelessClientMibSupport( src.getWirelessClientMibSupport() );

    if (cmpFn.setIntField( src.getStackUnitType(), tgt.getStackUnitType() ))
      tgt.setStackUnitType( src.getStackUnitType() );

    if (cmpFn.setIntField( src.getDeviceAdminTool(), tgt.getDeviceAdminTool() ))
      tgt.setDeviceAdminTool( src.getDeviceAdminTool() );

    // A string field placed among the ints; s_srcSetFn still throws NullPointerException if the
    // source holds null.
    if (cmpFn.setStringField( src.getMinAgentForDisableSTPPerPort(), tgt.getMinAgentForDisableSTPPerPort() ))
      tgt.setMinAgentForDisableSTPPerPort( src.getMinAgentForDisableSTPPerPort() );

    if (cmpFn.setIntField( src.getIsChassis(), tgt.getIsChassis() ))
      tgt.setIsChassis( src.getIsChassis() );

    if (cmpFn.setIntField( src.getRMONStatisticsSupportLevel(), tgt.getRMONStatisticsSupportLevel() ))
      tgt.setRMONStatisticsSupportLevel( src.getRMONStatisticsSupportLevel() );

    if (cmpFn.setIntField( src.getRMONHistorySupportLevel(), tgt.getRMONHistorySupportLevel() ))
      tgt.setRMONHistorySupportLevel( src.getRMONHistorySupportLevel() );

    if (cmpFn.setIntField( src.getRMONHostSupportLevel(), tgt.getRMONHostSupportLevel() ))
      tgt.setRMONHostSupportLevel( src.getRMONHostSupportLevel() );

    if (cmpFn.setIntField( src.getRMONMatrixSupportLevel(), tgt.getRMONMatrixSupportLevel() ))
      tgt.setRMONMatrixSupportLevel( src.getRMONMatrixSupportLevel() );

    if (cmpFn.setStringField( src.getHCRMONSupportVersion(), tgt.getHCRMONSupportVersion() ))
      tgt.setHCRMONSupportVersion( src.getHCRMONSupportVersion() );

    // The getter here is isARPProxy, not the get-prefixed form used for the other fields.
    if (cmpFn.setIntField( src.isARPProxy(), tgt.isARPProxy() ))
      tgt.setIsARPProxy( src.isARPProxy() );
  }

  /**
   * Called only from the constructors; a new field must get its sentinel here, or it starts as
   * null, making the string comparators throw NullPointerException, or as 0, which counts as set.
   */
  private void initialiseFields()
  {
    // Set all fields to an invalid value, because those which are not
    // specifically set on a subsequent call cannot be used...
    m_regExp = "";
    m_description = STR_FIELD_SENTINEL;
    m_name = STR_FIELD_SENTINEL;
    m_type = STR_FIELD_SENTINEL;
    m_iconName = STR_FIELD_SENTINEL;
    m_templateIconName = STR_FIELD_SENTINEL;
    m_iconText = STR_FIELD_SENTINEL;
    m_snmpReadCommunity = STR_FIELD_SENTINEL;
    m_snmpWriteCommunity = STR_FIELD_SENTINEL;
    m_trapDestCommunity = STR_FIELD_SENTINEL;
    m_familyOID = STR_FIELD_SENTINEL;
    m_httpUsername = STR_FIELD_SENTINEL;
    m_httpPassword = STR_FIELD_SENTINEL;
    m_layer4RedirVersion = STR_FIELD_SENTINEL;
    m_minAgentForDisableSTPPerPort = STR_FIELD_SENTINEL;
    m_HCRMONSupportVersion = STR_FIELD_SENTINEL;

    // Int fields start at INT_FIELD_SENTINEL so that s_tgtNotSetFn can tell they still need a
    // value from a source.
    m_iconTextPosition = INT_FIELD_SENTINEL;
    m_imageSize = INT_FIELD_SENTINEL;
    m_family = INT_FIELD_SENTINEL;
    m_snmpRetries = INT_FIELD_SENTINEL;
    m_snmpTimeout = INT_FIELD_SENTINEL;
    m_maxPDUSize = INT_FIELD_SENTINEL;
    m_httpRetries = INT_FIELD_SENTINEL;
    m_httpTimeout = INT_FIELD_SENTINEL;
    m_maxPortSpeed = INT_FIELD_SENTINEL;
    m_fullDuplexSupport = INT_FIELD_SENTINEL;
    m_trunkingSupport = INT_FIELD_SENTINEL;
    m_autoNegSupport = INT_FIELD_SENTINEL;
    m_autoSenseSupport = INT_FIELD_SENTINEL;
    m_autoLinkAggrSupport = INT_FIELD_SENTINEL;
    m_stpSupport = INT_FIELD_SENTINEL;
    m_rstpSupport = INT_FIELD_SENTINEL;
    m_autoIPSupport = INT_FIELD_SENTINEL;
    m_httpPort = INT_FIELD_SENTINEL;
    m_checkSnmpWrite = INT_FIELD_SENTINEL;

    // Although setCreateNodeModel and the related setters fold values to 0 or 1, the sentinel is
    // stored directly here, so these fields start unset.
    m_isServer = INT_FIELD_SENTINEL;
    m_createNodeModel = INT_FIELD_SENTINEL;
    m_is3ComDevice = INT_FIELD_SENTINEL;
    m_canBeManuallyAdded = INT_FIELD_SENTINEL;
    m_allowAutoRegistration = INT_FIELD_SENTINEL;
    m_wirelessClientMibSupport = INT_FIELD_SENTINEL;

    m_stackUnitType = INT_FIELD_SENTINEL;
    m_deviceAdminTool = INT_FIELD_SENTINEL;
    m_isChassis = INT_FIELD_SENTINEL;

    m_RMONStatisticsSupportLevel = INT_FIELD_SENTINEL;
    m_RMONHistorySupportLevel = INT_FIELD_SENTINEL;
    m_RMONHostSupportLevel = INT_FIELD_SENTINEL;
    m_RMONMatrixSupportLevel = INT_FIELD_SENTINEL;

    // Last field reset; it must stay in step with the isARPProxy check at the end of adjustFields.
    m_isARPProxy = INT_FIELD_SENTINEL;
  }
}
