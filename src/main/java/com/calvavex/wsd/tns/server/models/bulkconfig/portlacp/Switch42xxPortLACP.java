/*
 * LACP configuration for a model without roving analysis. formRAP adds nothing to the read request
 * and no port is ever roving-blocked, so LACP_RAP_ENABLED is never raised.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portlacp;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;

public class Switch42xxPortLACP extends a3Com353PortLACP 
{
  
  protected boolean rovingAnalysisEnabled(NWRequest req,
                                          DRPortInfo port)
  {
    // Roving analysis never blocks LACP configuration on this model.
    return false;
  }
    
  protected void formRAP(NWRequest req)
  {
    return;
  }
}
