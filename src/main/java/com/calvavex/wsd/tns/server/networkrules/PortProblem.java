/*
 * Records a device problem tied to one port: the type code and device go to DeviceProblem, and the
 * port is kept here and returned as given by getPort.
 */
package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class PortProblem extends DeviceProblem
{
  // Port involved
  private DRPortInfo m_port;

  PortProblem(int type, DRMapItemInfo device, DRPortInfo port)
  {
    super(type, device);
    m_port = port;
  }

  public DRPortInfo getPort()
  {
    return m_port;
  }

  public String toString()
  {
    return "PortProblem " + getTypeString() +
        " device " + getDevice().getName() +
        ", port " + "?";
  }
}
