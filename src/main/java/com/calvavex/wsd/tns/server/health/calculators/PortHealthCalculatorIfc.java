/*
 * Port calculator type that HealthCalculatorFactory returns; it adds nothing to the monitor-list
 * contract.
 */
package com.calvavex.wsd.tns.server.health.calculators;

public interface PortHealthCalculatorIfc extends MonitorListHealthCalculatorIfc
{
}
