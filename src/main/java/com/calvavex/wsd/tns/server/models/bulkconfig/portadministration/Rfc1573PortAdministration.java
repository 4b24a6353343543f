/*
 * Replaces the base link-state-trap step with one that writes ifLinkUpDownTrapEnable for each
 * selected port into the shared set request. Ports with an active resilience mode are left out and
 * reported together in a single error event.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portadministration;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class Rfc1573PortAdministration extends Rfc1213PortAdministration implements 
  Rfc1573PortAdministrationConsts
{
  protected static Logger s_logger = Logger.getLogger(Rfc1573PortAdministration.class.getName());
  

  protected boolean configureLinkStateTrap(NWRequest req,
                                           IntegerAttribute linkStateTrapAttrib)
  {
    boolean success=false;
    DRPortInfo port;
    List resilientPorts = new ArrayList();
    String value=DISABLED;

    // Template value 0 gives ENABLED ("1"); anything else keeps DISABLED ("2").
    if (linkStateTrapAttrib.getValue() ==0)
      value = ENABLED;
    Iterator it = m_portList.iterator();
    while (it.hasNext()) {
      port = (DRPortInfo) it.next();
      String index = Integer.toString(port.getIfIndex());
      // Ports with resilience active are reported instead of configured
      if(port.getResilienceMode()!=0 &&
         port.getResilienceMode()!=-1)
      {
        // Any mode other than 0 or -1, e.g. 1, counts as active resilience.
        resilientPorts.add(port);
      }
      else
      {
        req.addAttribute(LINK_STATE_TRAP, 0, index, value, 0);
        // Becomes true once any port gets a varbind. For example, one port in mode 0 and one in
        // mode 1 gives one varbind, one reported port, and a return of true.
        success=true;
      }
    }

    if(!resilientPorts.isEmpty()){
      // All reported ports travel as one DRPortInfo array inside the error's parameters.
      Object[] params = new Object[]{resilientPorts.toArray(new DRPortInfo[resilientPorts.size()])};
      FeatureConfigurationError error = 
        new FeatureConfigurationError(FeatureConfigurationErrorType.PORT_ADMIN_RESILIENCE_ENABLED, 
                                      params);
      new ConfigureFeatureErrorEvent(m_target,m_cbData, m_queue, error).execute();
    }
    return success;
  }
}
