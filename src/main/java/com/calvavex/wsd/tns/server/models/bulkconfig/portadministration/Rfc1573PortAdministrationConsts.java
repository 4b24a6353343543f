/*
 * Agent attribute name for the per-port link up/down trap setting.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portadministration;

public interface Rfc1573PortAdministrationConsts
{
  final static String LINK_STATE_TRAP = "ifLinkUpDownTrapEnable";
}
