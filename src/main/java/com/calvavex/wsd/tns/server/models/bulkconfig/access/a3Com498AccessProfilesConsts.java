/*
 * Constants shared by the access-profile classes. The *_ENABLE names identify the attribute
 * written for each access column, and "enable" and "disable" are their values. The level names are
 * compared with entries in the community-access map. The index strings are passed with each
 * attribute; template levels 5, 2 and 3 use "5", "3" and "1".
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.access;

public interface a3Com498AccessProfilesConsts
{
  public final static String SECURITY_SNMP_ENABLE       = "securityCommunityEnable";
  public final static String SECURITY_CONSOLE_ENABLE    = "securityTermEnable";
  public final static String SECURITY_TELNET_ENABLE     = "securityTelnetEnable";
  public final static String SECURITY_SSH_ENABLE        = "securitySshEnable";
  public final static String SECURITY_WEB_ENABLE        = "securityWebEnable";

  public final static String SECURITY_ENABLE            = "enable";
  public final static String SECURITY_DISABLE           = "disable";

  public final static String SECURITY_LEVEL_MONITOR     = "monitor";
  public final static String SECURITY_LEVEL_MANAGER     = "manager";
  public final static String SECURITY_LEVEL_SECURITY    = "security";

  public final static String SECURITY_INDEX_SECURITY        = "5";
  public final static String SECURITY_INDEX_MONITOR         = "1";
  public final static String SECURITY_INDEX_MANAGER         = "3";
  public final static String SECURITY_INDEX_SECURE_MONITOR  = "2";
  public final static String SECURITY_INDEX_SPECIALIST      = "4";
}
