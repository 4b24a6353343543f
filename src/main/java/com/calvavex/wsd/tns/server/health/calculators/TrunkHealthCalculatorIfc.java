/*
 * Adds no members to MonitorListHealthCalculatorIfc and only gives TrunkHealthCalculator a type of
 * its own.
 */
package com.calvavex.wsd.tns.server.health.calculators;

public interface TrunkHealthCalculatorIfc extends MonitorListHealthCalculatorIfc
{
}
