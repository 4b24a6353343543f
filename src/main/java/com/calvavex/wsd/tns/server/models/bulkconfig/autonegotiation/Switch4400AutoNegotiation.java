package com.calvavex.wsd.tns.server.models.bulkconfig.autonegotiation;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

/**
 * SwitchPortAutoNegotiation variant that changes which items may be used.
 */
public class Switch4400AutoNegotiation extends SwitchPortAutoNegotiation {

    /**
     * Reports that half-duplex flow control applies to all ports when the
     * port IFM item is used; the default full-duplex flow control status
     * item is not supported.
     */
    protected boolean supportsMIBItem(String item) {
        boolean result = true;

        // Using the port IFM item raises an HD_FLOW_CTRL_ON_ALL event at once, yet the item is
        // still reported as supported.
        if ("prConPortIFM".equals(item)) {
            FeatureConfigurationError err =
                new FeatureConfigurationError(FeatureConfigurationErrorType.HD_FLOW_CTRL_ON_ALL,
                                              null);
            ConfigureFeatureErrorEvent event =
                new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue,
                                               err);
            event.execute();
        }

        // This is the only item reported unsupported; all others return true.
        if ("prConPortFlowCntlDefaultStatus".equals(item)) {
            result = false;
        }

        return result;
    }
}
