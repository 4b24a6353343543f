package com.calvavex.wsd.tns.server.models.bulkconfig.trustedip;

/**
 * Interface containing constants for use in the A3Com497TrustedIP device 
 * configuration plugin.
 * <p>
 * The only interesting thing to note about this plugin is the fact that the 
 * indexing scheme is interesting.  8-(
 */
public interface a3Com497TrustedIPConsts {
  
  /* Symbolic constants corresponding to attributes used in the plugin. */
  
  /**
   * The trusted host mode of the agent. 
   */
  public static final String HOST_MODE = "trustedIpHostMode";
  
  /**
   * The host mode is enabled.
   */
  public static final String ENABLED = "enabled";
  
  /**
   * The host mode is disabled.
   */
  public static final String DISABLED = "disabled";
  
  /**
   * The host ip address portion of the host table indexing scheme.
   */
  public static final String HOST_IP_ADDRESS = "trustedIpHostIpAddress";
  
  /**
   * The host subnet mask portion of the host table indexing scheme.
   */
    public static final String HOST_SUBNET_MASK = "trustedIpHostSubnetMask";

  /**
   * Remote telnet column of the host table.
   */
  public static final String REMOTE_TELNET = "trustedIpRemoteTelnet";
  
  /**
   * Web http column of the host table.
   */
  public static final String WEB_HTTP = "trustedIpWebHttp";
  
  /**
   * SNMPv1 column of the host table. 
   */
  public static final String SNMPV1 = "trustedIpSnmpV1";
  
  /**
   * SSH of the host table.
   */
  public static final String SSH = "trustedIpSsh";
  
  /**
   * The value used to permit the associated column.
   */
  public static final String PERMIT = "permit";
  
  /**
   * The value used to deny the associated column.
   */
  public static final String DENY = "deny";
  
  /**
   * Permanently permited value of the associated column.
   */
  public static final String PERMANENTLY_PERMITTED = "permanentlyPermitted";
  
  /**
   * Permanently denied value of the associated column.
   */
  public static final String PERMANENTLY_DENIED = "permanentlyDenied";
  
  /**
   * Row status of the host table row.
   */
  public static final String ROW_STATUS = "trustedIpHostRowStatus";
  
  /**
   * Create a new entry and set it active straight away.
   */
  public static final String CREATE_AND_GO = "createAndGo";
  
  /**
   * Remove an existing entry.
   */
  public static final String DESTROY = "destroy";
  
  
}
