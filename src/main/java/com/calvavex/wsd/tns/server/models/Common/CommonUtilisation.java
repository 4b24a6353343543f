/*
 * Node-model element whose reported utilisation percentage is always the constant 10.
 */
package com.calvavex.wsd.tns.server.models.Common;

import com.calvavex.wsd.tns.server.nodemodel.NMElement;

public class CommonUtilisation extends NMElement implements UtilisationInterface
{
  public int getUtilisationPercentage()
  {
    return 10;
  }
}
