/*
 * Common parent of every calculator interface, bringing in the SDConstantsIfc constants.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.SDConstantsIfc;

public interface HealthCalculatorIfc extends SDConstantsIfc
{
}
