/*
 * Node-model interface through which an element exposes its utilisation as an integer percentage.
 */
package com.calvavex.wsd.tns.server.models.Common;

import com.calvavex.wsd.tns.server.nodemodel.NMInterface;

public interface UtilisationInterface extends NMInterface
{
  public int getUtilisationPercentage();
}
