/*
 * Concrete subclass that adds nothing to the inherited utilization monitor.
 */
package com.calvavex.wsd.tns.server.models.health.endstations.monitors;

public class IfaceEndStationUtilizationHDMonitor extends IfaceEndStationUtilizationMonitor { }
