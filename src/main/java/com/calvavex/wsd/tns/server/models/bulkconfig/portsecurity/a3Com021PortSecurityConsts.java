/*
 * Holds the SNMP attribute names and the enumerated string values that the port security model
 * sends and compares, shared with implementing classes through the interface.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portsecurity;

public interface a3Com021PortSecurityConsts
{
    /**
     * Index used for scalar attributes and as the starting point of the mode walk request.
     */
    static final String ZERO_INDEX = "0";
    
    static final String ROVING_ANALYSIS_COPY = "prConStackRAPCopyPort";
    static final String ROVING_ANALYSIS_ENABLE = "prConStackRAPEnable";
    static final String ROVING_ANALYSIS_ENABLED = "on";
    
    static final String MODE = "securePortMode";
    /**
     * The only mode that handleSecurePortsRequest treats as not secure; template value 0 maps to
     * it.
     */
    static final String MODE_NO_RESTRICTIONS = "noRestrictions";
    static final String MODE_CONTINUOUS_LEARNING = "continuousLearning";
    static final String MODE_AUTO_LEARN = "autoLearn";
    static final String MODE_SECURE = "secure";
    
    static final String INTRUSION_ACTION = "secureIntrusionAction";
    static final String INTRUSION_NO_ACTION = "noAction";
    static final String INTRUSION_DISABLE_PORT = "disablePort";
    static final String INTRUSION_DISABLE_TEMP = "disablePortTemporarily";
    
    static final String NUMBER_OF_ADDRESSES = "secureNumberAddresses";
    static final String MAXIMUM_ADDRESSES = "secureMaximumAddresses";
}
