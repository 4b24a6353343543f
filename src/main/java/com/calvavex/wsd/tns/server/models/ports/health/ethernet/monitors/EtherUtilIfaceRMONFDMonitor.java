/*
 * Declares no members; all behavior is inherited from AbstractEtherUtilIfaceRMONMonitor.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

public class EtherUtilIfaceRMONFDMonitor extends AbstractEtherUtilIfaceRMONMonitor
{
}
