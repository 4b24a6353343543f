/*
 * Defines a closed set of feature-configuration error kinds as typesafe-enum style constants. Each
 * constant pairs a tag string with one of four integer severities, from SEVERITY_INFO (0) to
 * SEVERITY_FATAL (3). The constructor is private, so only the public static finals declared here
 * exist. Because equals is not overridden, two values match only when they are the same constant.
 * getResourceTag turns the tag into a lookup key, getSeverity returns the level for callers to
 * rank or filter, and neither field changes after construction.
 */
package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

public class FeatureConfigurationErrorType
{
    // error severities
    public static final int SEVERITY_INFO    = 0;
    public static final int SEVERITY_WARNING = 1;
    public static final int SEVERITY_FAILURE = 2;
    public static final int SEVERITY_FATAL   = 3;

    // class constants
    //================================================================================================================//
    public static final FeatureConfigurationErrorType SIZING   = new FeatureConfigurationErrorType("Sizing", SEVERITY_FAILURE);
    
    // errors that may result from failed attempt to configure a feature within the CM tables
    public static final FeatureConfigurationErrorType FEATURE_NOT_ATTEMPTED      = new FeatureConfigurationErrorType("FeatureNotAttempted", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType FEATURE_NOT_SUPPORTED      = new FeatureConfigurationErrorType("FeatureNotSupported", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType TIMEOUT                    = new FeatureConfigurationErrorType("Timeout", SEVERITY_FATAL);
    public static final FeatureConfigurationErrorType CANNOT_WRITE               = new FeatureConfigurationErrorType("WriteError", SEVERITY_FATAL);
    public static final FeatureConfigurationErrorType DEVICE_ERROR               = new FeatureConfigurationErrorType("DeviceError", SEVERITY_FATAL);

    // errors that occur when configuring bsnUserAccounts feature
    public static final FeatureConfigurationErrorType CANNOT_READ_USER_TABLE    = new FeatureConfigurationErrorType("UserAccountsErrorReadingUserTable", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType CONFLICTING_ACCOUNTS      = new FeatureConfigurationErrorType("UserAccountsConflictingAccounts", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType TOO_MANY_USERS            = new FeatureConfigurationErrorType("UserAccountsTooManyUsers", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType TOO_MANY_USERS_4005       = new FeatureConfigurationErrorType("UserAccountsTooManyUsers4005", SEVERITY_FAILURE);
    /**
     * USER_ACCOUNTS_LAYER3 is the only warning among the user-account errors; its neighbours in
     * this group are all failures.
     */
    public static final FeatureConfigurationErrorType USER_ACCOUNTS_LAYER3      = new FeatureConfigurationErrorType("UserAccountsLayer3", SEVERITY_WARNING);
    public static final FeatureConfigurationErrorType USER_ACCOUNTS_4300        = new FeatureConfigurationErrorType("UserAccounts4300", SEVERITY_FAILURE);
    // successful bsnUserAccounts feature config write has changed the model's read and write communities
    public static final FeatureConfigurationErrorType READ_COMMUNITY_CHANGED    = new FeatureConfigurationErrorType("UserAccountsReadCommunityChanged", SEVERITY_INFO);
    public static final FeatureConfigurationErrorType WRITE_COMMUNITY_CHANGED   = new FeatureConfigurationErrorType("UserAccountsWriteCommunityChanged", SEVERITY_INFO);
    // errors that occur when configuring the remote authentication feature
    public static final FeatureConfigurationErrorType REMOTE_AUTH_RADIUS_NOT_CONFIGURED = new FeatureConfigurationErrorType("UserAccountsRemoteAuthRadiusNotConfigured", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType REMOTE_AUTH_NOT_SUPPORTED         = new FeatureConfigurationErrorType("UserAccountsRemoteAuthNotSupported", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType REMOTE_AUTH_NOT_LICENSED           = new FeatureConfigurationErrorType("UserAccountsRemoteAuthNotLicensed", SEVERITY_FAILURE);
    // errors that occur when configuring the bsnSSHKeys feature
    public static final FeatureConfigurationErrorType SSH_PKA_WITH_NO_ADMIN_PUBLIC_KEY             = new FeatureConfigurationErrorType("UserAccountsSshCannotSetPkaWithoutAdminPublicKey", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType SSH_REMOVED_ADMIN_PUBLIC_KEY_WITH_PKA         = new FeatureConfigurationErrorType("UserAccountsSshCannotRemoveAdminPublicKeyWithPka", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType SSH_FAILED_TO_ADD_ALL_PUBLIC_KEYS_FOR_USER    = new FeatureConfigurationErrorType("UserAccountsSshCannotAddAllPublicKeysForUser", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType SSH_FAILED_TO_ADD_ANY_PUBLIC_KEYS_FOR_USER    = new FeatureConfigurationErrorType("UserAccountsSshCannotAddAnyPublicKeysForUser", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType SSH_KEYS_NOT_SUPPORTED                                        = new FeatureConfigurationErrorType("UserAccountsSshKeysNotSupported", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType SSH_KEYS_NOT_LICENSED                                         = new FeatureConfigurationErrorType("UserAccountsSshKeysNotLicensed", SEVERITY_FAILURE);
    // errors that occur when configuring the bsnSSH feature
    public static final FeatureConfigurationErrorType SSH_AUTH_NOT_SUPPORTED = new FeatureConfigurationErrorType("UserAccountsSshAuthNotSupported", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType SSH_AUTH_NOT_LICENSED  = new FeatureConfigurationErrorType("UserAccountsSshAuthNotLicensed", SEVERITY_FAILURE);

    // errors that occur when configuring spanning tree params
    public static final FeatureConfigurationErrorType RSTP_NOT_SUPPORTED      = new FeatureConfigurationErrorType("SpanningTreeRstpNotSupported", SEVERITY_WARNING);
    public static final FeatureConfigurationErrorType DEFAULTPCA_NOT_SUPPORTED  = new FeatureConfigurationErrorType("SpanningTreeDefPCAlgNotSupported", SEVERITY_FAILURE);

    // errors that occur when configuring basic information
    public static final FeatureConfigurationErrorType NO_DNS_NAME  = new FeatureConfigurationErrorType("BasicInformationNoDnsName", SEVERITY_FAILURE);

    // errors that occur when configuring Port information
    public static final FeatureConfigurationErrorType NO_DYNAMIC_COST  = new FeatureConfigurationErrorType("PortSpanningTreeNoDynamicCost", SEVERITY_FAILURE);
    /**
     * The tag here does not mirror the constant name. Lookups depend only on the tag string, so
     * any edit to the tag must be matched in the resource keys.
     */
    public static final FeatureConfigurationErrorType NO_DYNMIC_PATH_COST_VIA_SNMP = new FeatureConfigurationErrorType("SNMPDynamicPathCostNotSupported", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType FAST_START_NOT_SUPPORTED   = new FeatureConfigurationErrorType("FastStartNotSupported", SEVERITY_FAILURE);
    /**
     * Partial fast-start support is downgraded to a warning, whereas no support at all is a
     * failure.
     */
    public static final FeatureConfigurationErrorType FAST_START_PARTIALLY_SUPPORTED   = new FeatureConfigurationErrorType("FastStartPartiallySupported", SEVERITY_WARNING);
    public static final FeatureConfigurationErrorType PARTIAL_AGGREGATION_SELECTED = new FeatureConfigurationErrorType("PartialAggregationSelected", SEVERITY_FAILURE);
    /**
     * The LACP security, RAP and resilience conditions are warnings, and only LACP_NOT_APPLICABLE
     * is a failure. The matching SECURITY_RAP_ENABLED and SECURITY_RESILIENCE_ENABLED are failures
     * instead.
     */
    public static final FeatureConfigurationErrorType LACP_SECURITY_ENABLED = new FeatureConfigurationErrorType("LacpSecurityEnabled", SEVERITY_WARNING);
    public static final FeatureConfigurationErrorType LACP_RAP_ENABLED = new FeatureConfigurationErrorType("LacpRAPEnabled", SEVERITY_WARNING);
    public static final FeatureConfigurationErrorType LACP_RESILIENCE_ENABLED = new FeatureConfigurationErrorType("LacpResilienceEnabled", SEVERITY_WARNING);
    public static final FeatureConfigurationErrorType LACP_NOT_APPLICABLE   = new FeatureConfigurationErrorType("LacpNotApplicable", SEVERITY_FAILURE);
    /**
     * HD flow control failing is a failure, but having it applied on all ports
     * (HD_FLOW_CTRL_ON_ALL) is only a warning.
     */
    public static final FeatureConfigurationErrorType HD_FLOW_CTRL_FAILED = new FeatureConfigurationErrorType("AutoNegHDFlowFailed", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType HD_FLOW_CTRL_ON_ALL = new FeatureConfigurationErrorType("AutoNegHDFlowCtrlOnAllPorts", SEVERITY_WARNING);
    public static final FeatureConfigurationErrorType CAPS_NOT_SUPPORTED  = new FeatureConfigurationErrorType("AutoNegCapsNotSuported", SEVERITY_WARNING);
    public static final FeatureConfigurationErrorType NO_CAPS_SUPPORTED   = new FeatureConfigurationErrorType("AutoNegNoCapsSuported", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType DIDNT_SET_FLOW_CTRL   = new FeatureConfigurationErrorType("AutoNegCouldNotSetFlowCtrl", SEVERITY_WARNING);
    public static final FeatureConfigurationErrorType AUTO_NEG_NOT_SUPPORTED   = new FeatureConfigurationErrorType("AutoNegNotSupported", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType AD_CAPS_NOT_SUPPORTED   = new FeatureConfigurationErrorType("AutoNegAdCapsNotSupported", SEVERITY_WARNING);
    public static final FeatureConfigurationErrorType AUTONEG_NOT_CONFIGURABLE_SNMP = new FeatureConfigurationErrorType("AutoNegNotConfigurable", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType PORT_MODE_NOT_SUPPORTED = new FeatureConfigurationErrorType("PortModeNotSupported", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType FD_FLOW_CTRL_NOT_SUPPORTED = new FeatureConfigurationErrorType("AutoNegFDFlowCtrlNotSupported", SEVERITY_FAILURE);

    // errors that occur when configuring trap information
    public static final FeatureConfigurationErrorType TRAPS_NOT_APPLIED = new FeatureConfigurationErrorType("TrapDestTrapsNotApplied", SEVERITY_WARNING);
    public static final FeatureConfigurationErrorType OWNER_TOO_LONG      = new FeatureConfigurationErrorType("TrapDestOwnerTooLong", SEVERITY_WARNING);

    // errors that occur when configuring or reading security information
    public static final FeatureConfigurationErrorType SECURITY_NETWORK_LOGIN_NOT_SUPPORTED = new FeatureConfigurationErrorType("SecurityNetworkLoginNotSupported", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType SECURITY_NETWORK_LOGIN_NOT_LICENSED  = new FeatureConfigurationErrorType("SecurityNetworkLoginNotLicensed", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType SECURITY_NETWORK_LOGIN_NOT_AVAILABLE  = new FeatureConfigurationErrorType("SecurityNetworkLoginNotAvailable", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType SECURITY_AGGREGATED_PORT = new FeatureConfigurationErrorType("SecurityAggregatedPort", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType SECURITY_RAP_ENABLED = new FeatureConfigurationErrorType("SecurityRAPEnabled", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType SECURITY_RESILIENCE_ENABLED = new FeatureConfigurationErrorType("SecurityResilienceEnabled", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType SECURITY_CONTROL_DISABLED = new FeatureConfigurationErrorType("SecurityControlDisabled", SEVERITY_WARNING);
    public static final FeatureConfigurationErrorType SECURITY_DUD_DISABLE_TEMPORARILY_NOT_SUPPORTED = new FeatureConfigurationErrorType("SecurityDUDDisableTemporarilyNotSupported", SEVERITY_WARNING);
    public static final FeatureConfigurationErrorType SECURITY_VLAN_MODE_NOT_SUPPORTED = new FeatureConfigurationErrorType("SecurityVlanModeNotSupported", SEVERITY_FAILURE);
    
    // errors that occur when configuring any port with radius switch login non-default config
    public static final FeatureConfigurationErrorType RADIUS_SWITCH_LOGIN_NOT_LICENSED = new FeatureConfigurationErrorType("RadiusSwitchLoginNotLicensed", SEVERITY_FAILURE);
    
    // errors that occur when configuring the Port Admin feature
    public static final FeatureConfigurationErrorType PORT_ADMIN_RESILIENCE_ENABLED = new FeatureConfigurationErrorType("PortAdminResilienceEnabled", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType PORT_ADMIN_NO_LINK_STATE_TRAP = new FeatureConfigurationErrorType("PortAdminNoLinkStateTrap", SEVERITY_FAILURE);
    
    // errors that occur when configuring IGMP
    public static final FeatureConfigurationErrorType IGMP_QUERYING_NOT_SUPPORTED = new FeatureConfigurationErrorType("IgmpQueryingNotSupported", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType IGMP_ROUTER_AUTO_DISC_NOT_SUPPORTED = new FeatureConfigurationErrorType("IgmpRouterAutoDiscNotSupported", SEVERITY_FAILURE);

    // errors that occur when configuring Access Profiles
    public static final FeatureConfigurationErrorType ACCESS_PROFILES_SSH_NOT_SUPPORTED = new FeatureConfigurationErrorType("AccessProfilesSSHNotSupported", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType ACCESS_PROFILES_SSH_NOT_LICENSED = new FeatureConfigurationErrorType("AccessProfilesSSHNotLicensed", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType ACCESS_PROFILES_4005_WEB_NOT_SUPPORTED = new FeatureConfigurationErrorType("AccessProfiles4005WebNotSupported", SEVERITY_FAILURE);
    public static final FeatureConfigurationErrorType ACCESS_PROFILES_USER_COMMUNITY_STRINGS_FAILUE = new FeatureConfigurationErrorType("AccessProfilesUserCommunityStringsFailure", SEVERITY_FAILURE);
    // successful bsnSnmp feature config write has changed the model's read community
    public static final FeatureConfigurationErrorType ACCESS_PROFILES_READ_COMMUNITY_STRING  = new FeatureConfigurationErrorType("AccessProfileReadCommunityString", SEVERITY_WARNING);

    // errors that occur during snmp configuration
    public static final FeatureConfigurationErrorType SNMP_BSTORM_NOT_SUPOPORTED = new FeatureConfigurationErrorType("SnmpBCastStormNotSupported", SEVERITY_FAILURE);

    //================================================================================================================//

    private String m_enumValue;
    /**
     * Each shown constant passes one of the four SEVERITY_ values. The constructor does not check
     * the range, so any new constant must do the same.
     */
    private int    m_severity;
    
    /**
     * private constructor
     * @param enumValue
     */
    private FeatureConfigurationErrorType(String enumValue, int severity)
    {
        m_enumValue = enumValue;
        m_severity = severity;
    }
    
    /**
     * Each call builds a new string from the fixed prefix, an underscore and the tag; for example,
     * TIMEOUT yields FeatureConfigurationError_Timeout. A null tag would append the text null.
     */
    public String getResourceTag()
    {
        return new StringBuffer()
                      .append("FeatureConfigurationError")
                      .append("_")
                      .append(this.m_enumValue)
                      .toString();        
    }

    /**
     * Returns the level fixed at construction, one of 0 to 3 for every constant shown.
     */
    public int getSeverity() 
    {
        return m_severity;
    }
}
