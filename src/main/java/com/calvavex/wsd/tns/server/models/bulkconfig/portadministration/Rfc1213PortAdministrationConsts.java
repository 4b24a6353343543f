/*
 * Holds the agent attribute name and the two string values written for a port's administrative
 * state.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portadministration;

public interface Rfc1213PortAdministrationConsts
{
  final static String ADMIN_STATUS = "ifAdminStatus";
  final static String ENABLED = "1";
  final static String DISABLED = "2";
}
