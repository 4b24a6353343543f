/*
 * Adds fast start through prConPortStpFastStart on top of the RFC 1493 path-cost handling. Single
 * ports are indexed by ifIndex and aggregates by trunk ID. After the set, updateFastStart reads
 * the written value back into each port's fast-start mode.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portspanningtree;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortSpanningTreeFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class a3Com353PortSpanningTree extends Rfc1493PortSpanningTree implements a3Com353PortSpanningTreeConsts {
   static Class a3Com353PortSpanningTreeClass;
   static {
      // Loading this class replaces the static logger declared in Rfc1493PortSpanningTree with one
      // named for this class.
      Rfc1493PortSpanningTree.s_logger = Logger.getLogger((a3Com353PortSpanningTreeClass == null ? (a3Com353PortSpanningTreeClass = classForName("com.calvavex.wsd.tns.server.models.bulkconfig.portspanningtree.a3Com353PortSpanningTree")) : a3Com353PortSpanningTreeClass).getName());
   }
   /**
    * Once fast start is enabled, this returns true even for an empty port list, so the set is
    * still sent.
    */
   protected boolean applyFastStart(NWRequest req, List ports, SwitchPortSpanningTreeFTemplate stTemplate) {
      boolean success = false;
      // If fast start is disabled, do nothing
      if(stTemplate.getFastStart().isEnabled()) {
         String strValue = null;
         int intValue = stTemplate.getFastStart().getValue();
         // 2 = partially supported, 1 = on
         if (intValue == 2)
         {
            strValue = FAST_START_ON;
            // add error
            FeatureConfigurationError error = new FeatureConfigurationError(
                  FeatureConfigurationErrorType.FAST_START_PARTIALLY_SUPPORTED, null);
            new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error).execute();  				
         } else
         {
            strValue = (intValue == 1) ? FAST_START_ON : FAST_START_OFF;
         }
         Iterator i = ports.iterator();
         while(i.hasNext()) {
            DRPortInfo port = (DRPortInfo)i.next();
            // Single ports use their ifIndex here, not the bridge port number.
            String ifIndex = Integer.toString(port.getIfIndex());
            req.addAttribute(FAST_START, 0, ifIndex, strValue, 0);
            success = true;
         }
         success = true;
      }
      return success;
   }
   
   /**
    * Uses the same value mapping as applyFastStart but raises no partial-support error. Each index
    * is the trunk ID's text, so Integer 3 gives "3". Returns true only when at least one aggregate
    * exists.
    */
   protected boolean applyFastStartToAggLinks(NWRequest req, List aggs, SwitchPortSpanningTreeFTemplate stTemplate) {
      boolean success = false;
      // If fast start is disabled, do nothing
      if(stTemplate.getFastStart().isEnabled()) {
         String strValue;

         // 2 = partially supported, 1 = on
         int intValue = stTemplate.getFastStart().getValue();
         if (intValue == 2)
            strValue = FAST_START_ON;
         else
            strValue = (intValue == 1) ? FAST_START_ON : FAST_START_OFF;

         Iterator i = aggs.iterator();
         while(i.hasNext()) {
            String index = i.next().toString();
            req.addAttribute(FAST_START, 0, index, strValue, 0);
            success = true;
         }
      }
      return success;
   }
   /**
    * Looks up the value written for this port's ifIndex. "2" maps to mode 1 and anything else to
    * mode 2. Returns false when no value was written or the mode is unchanged.
    */
   protected boolean updateFastStart(NWRequest req, DRPortInfo port) {
      boolean changed = false;
      NWValueInfo value = new NWValueInfo();
      String portIndex = Integer.toString(port.getIfIndex());
      if(req.getValue(FAST_START, 0, portIndex, value)) {
         int state = value.getValue().equals(FAST_START_ON) ? 1 : 2;
         if(port.getFastStartMode() != state) {
            port.setFastStartMode(state); 
            changed = true;
         }
      }
      return changed;
   }
   /**
    * Static, so the class's static initializer can use it. It wraps ClassNotFoundException the
    * same way the parent class does.
    */
   static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
