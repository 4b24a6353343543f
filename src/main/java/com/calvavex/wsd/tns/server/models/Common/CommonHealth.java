/*
 * Node-model element whose health measure is always the constant 100.
 */
package com.calvavex.wsd.tns.server.models.Common;

import com.calvavex.wsd.tns.server.nodemodel.NMElement;

public class CommonHealth extends NMElement implements HealthInterface
{
  public int getHealthMeasure()
  {
    return 100;
  }
}
