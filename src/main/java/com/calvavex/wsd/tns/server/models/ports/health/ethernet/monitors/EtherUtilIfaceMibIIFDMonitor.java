/*
 * Declares no members; all behavior is inherited from AbstractEtherUtilIfaceMibIIMonitor.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

public class EtherUtilIfaceMibIIFDMonitor extends AbstractEtherUtilIfaceMibIIMonitor
{
}
