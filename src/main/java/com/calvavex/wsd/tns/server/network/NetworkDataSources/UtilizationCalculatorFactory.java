package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class UtilizationCalculatorFactory {

	private static Logger s_logger = Logger.getLogger(UtilizationCalculatorFactory.class.getName());

	/**
     *
     * @param monitoredInterface the interface being queried
     * for utilization
     * @return a null if the port is null or has an unknown if-type, else it
     * returns the appropriate calculator based on the interface.
     */
    public static UtilizationCalculator getCalculator(DRInterfaceIfc monitoredInterface) {

        UtilizationCalculator calculator = null;

        if (monitoredInterface != null) {
            int portIfType = monitoredInterface.getIfType();
            DRIfTypeFamily portIfFamily = DRIfTypeFamily.getFamilyForIfType(portIfType);
            if (portIfFamily.isWANFamily() || portIfFamily.isVPNFamily()) {
                calculator = SimpleUtilizationCalculator.getInstance();
            } else if (portIfFamily.getName() ==
                    DRIfTypeFamily.getFamilyForIfType(6).getName()) {
                // ifType 6 is ethernet
                calculator = EthernetUtilizationCalculator.getInstance();
            }
        }

        // The null result is only logged, so callers must check for it themselves.
        if (calculator == null && s_logger.isEnabledFor(Level.ERROR)) {
        	s_logger.log(Level.ERROR, "Null or unrecognized port passed to getCalculator()");
        }

        return calculator;
    }

}
