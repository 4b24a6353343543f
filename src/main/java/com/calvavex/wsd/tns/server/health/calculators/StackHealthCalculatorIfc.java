/*
 * Adds no members to ComponentHealthCalculatorIfc and only gives StackHealthCalculator a type of
 * its own.
 */
package com.calvavex.wsd.tns.server.health.calculators;

public interface StackHealthCalculatorIfc extends ComponentHealthCalculatorIfc
{
}
