package com.calvavex.wsd.tns.server.health.calculators;

/**
 * A distinct type so the factory can return a configurable link calculator.
 */
public interface LinkHealthCalculatorIfc extends MonitorListHealthCalculatorIfc
{
}
