/*
 * Device problem that carries an array of ports. getPorts returns the stored array itself, so
 * changes to its elements show through both references.
 */
package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class UnconnectedTrunkProblem extends DeviceProblem
{
  // Ports involved
  private DRPortInfo[] m_ports;

  UnconnectedTrunkProblem(int type, DRMapItemInfo device, DRPortInfo[] ports)
  {
    super(type, device);
    m_ports = ports;
  }

  public DRPortInfo[] getPorts()
  {
    return m_ports;
  }

}
