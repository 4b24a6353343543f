/*
 * Keeps a3Com353 fast-start handling. Path cost follows the RFC 1493 steps, except that a dynamic
 * cost request reports NO_DYNMIC_PATH_COST_VIA_SNMP.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portspanningtree;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortSpanningTreeFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.Iterator;
import java.util.List;

public class Switch4005PortSpanningTree extends a3Com353PortSpanningTree {

   /**
    * Returns true only when a custom cost was added for at least one port. An empty port list with
    * dynamic cost disabled gives false and no error.
    */
   protected boolean applyPortPathCost(NWRequest req,
         List ports,
         SwitchPortSpanningTreeFTemplate stTemplate) {
      
      boolean success = false;
      if(stTemplate.getDynamicPathCost().isEnabled())
      {
         if(stTemplate.getDynamicPathCost().getValue()==false)
         {
            Iterator i = ports.iterator();
            while(i.hasNext()) {
               DRPortInfo port = (DRPortInfo)i.next();
               // The index is the bridge port number, or "-1" when the lookup gave no number for
               // this port.
               String index = Integer.toString(getBridgePortNumber((DRPortID)port.getId()));
               String pathCostValue = Integer.toString(stTemplate.getCustomPathCostValue().getValue());
               req.addAttribute(Rfc1493PortSpanningTree.PORT_PATH_COST, 0, index, pathCostValue, 0);
               success = true;
            }
            return success;
         }
         else {         
            Object o[] = {ports.toArray(new DRPortInfo[ports.size()])};
            FeatureConfigurationError error = new FeatureConfigurationError(
                  FeatureConfigurationErrorType.NO_DYNMIC_PATH_COST_VIA_SNMP, o);
            ConfigureFeatureErrorEvent errorEvent = new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue,error);
            errorEvent.execute();
         }
      }
      return success;
   }
}
