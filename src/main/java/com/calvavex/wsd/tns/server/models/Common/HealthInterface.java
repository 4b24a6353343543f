/*
 * Node-model interface through which an element exposes an integer health measure.
 */
package com.calvavex.wsd.tns.server.models.Common;

import com.calvavex.wsd.tns.server.nodemodel.NMInterface;

public interface HealthInterface extends NMInterface
{
  public int getHealthMeasure();
}
