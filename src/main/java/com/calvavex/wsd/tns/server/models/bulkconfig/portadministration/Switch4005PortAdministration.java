/*
 * Performs the same port administration as the RFC 1573 variant, but caps every request it creates
 * at a maximum PDU size of 128.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portadministration;

import com.calvavex.wsd.tns.server.network.NWRequest;

public class Switch4005PortAdministration extends Rfc1573PortAdministration
{
  private static final int MAX_PDU_SIZE =128;

  public NWRequest createRequest()
  {
    NWRequest req = super.createRequest();
    req.setMaxPduSize(MAX_PDU_SIZE);
    return req;
  }
}
