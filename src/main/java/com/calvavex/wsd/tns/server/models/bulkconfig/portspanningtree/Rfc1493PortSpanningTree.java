/*
 * Device model for the bridge MIB. Path cost is set per bridge port number through
 * dot1dStpPortPathCost, while any enabled fast-start setting only produces a not-supported error.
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

import org.apache.log4j.Logger;

public class Rfc1493PortSpanningTree extends PortSpanningTree implements
        Rfc1493PortSpanningTreeConsts {
    /**
     * The logger name comes from the class, which is looked up once and cached in
     * rfc1493PortSpanningTreeClass. The a3Com353 subclass later reassigns this static field.
     */
    protected static Logger s_logger = Logger.getLogger((Rfc1493PortSpanningTree.rfc1493PortSpanningTreeClass == null ? (Rfc1493PortSpanningTree.rfc1493PortSpanningTreeClass = classForName("com.calvavex.wsd.tns.server.models.bulkconfig.portspanningtree.Rfc1493PortSpanningTree"))
            : Rfc1493PortSpanningTree.rfc1493PortSpanningTreeClass).getName());
    static Class rfc1493PortSpanningTreeClass;

    /**
     * Reports the error with no ports attached. It always returns false, so fast start alone never
     * causes a set.
     */
    @Override
    protected boolean applyFastStart(NWRequest req, List ports,
            SwitchPortSpanningTreeFTemplate stTemplate) {
        // If fast start is disabled, do nothing
        if (stTemplate.getFastStart().isEnabled()) {
            FeatureConfigurationError error = new FeatureConfigurationError(
                    FeatureConfigurationErrorType.FAST_START_NOT_SUPPORTED, null);
            new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue,
                    error).execute();
        }
        return false;
    }

    /**
     * If dynamic cost is disabled, the custom cost is added for each port and the method returns
     * true when at least one port exists. If dynamic cost is enabled, a NO_DYNAMIC_COST error
     * listing every port is raised and false is returned. If the setting itself is not enabled,
     * nothing happens.
     */
    @Override
    protected boolean applyPortPathCost(NWRequest req, List ports,
            SwitchPortSpanningTreeFTemplate stTemplate) {
        boolean success = false;
        // if dynamic is selected, generate an error
        if (stTemplate.getDynamicPathCost().isEnabled()) {
            if (!stTemplate.getDynamicPathCost().getValue()) {
                Iterator i = ports.iterator();
                while (i.hasNext()) {
					DRPortInfo port = (DRPortInfo) i.next();
					// Example: bridge number 5 and custom cost 100 add index "5" with value "100".
					// An unknown port gives index "-1".
					String index = Integer.toString(getBridgePortNumber((DRPortID) port.getId()));
					String pathCostValue = Integer.toString(stTemplate.getCustomPathCostValue().getValue());
					req.addAttribute(PORT_PATH_COST, 0, index, pathCostValue, 0);
					success = true;
                }
                return success;
            } else { // generate an error
                Object o[] = { ports.toArray(new DRPortInfo[ports.size()]) };
                FeatureConfigurationError error = new FeatureConfigurationError(
                        FeatureConfigurationErrorType.NO_DYNAMIC_COST, o);
                ConfigureFeatureErrorEvent errorEvent = new ConfigureFeatureErrorEvent(
                        m_target, m_cbData, m_queue, error);
                errorEvent.execute();
            }
        }
        return success;
    }

    @Override
    protected boolean updatePathCost(NWRequest req, DRPortInfo port) {
        // Not implemented for this application
        return false;
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the lookup can run
     * inside static field initializers.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
