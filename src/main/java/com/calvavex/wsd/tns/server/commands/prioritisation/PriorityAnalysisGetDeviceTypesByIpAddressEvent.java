package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * Answers getDeviceTypesByIpAddress with a set of type flags combined into one int.
 */
public class PriorityAnalysisGetDeviceTypesByIpAddressEvent extends PrioritisationEvent
{
    /////////////////////////////////////////
    // PUBLIC INSTANCE CONSTANTS
    /////////////////////////////////////////
    /** Device type flags */
    public static final int NOT_ON_MAP = 0x01;
    /**
     * Each constant is a distinct single bit. Combine flags with OR and test them with AND. For
     * example, ENDSTATION | PHONE gives 0x42.
     */
    public static final int ENDSTATION = 0x02;
    public static final int RECOGNIZED_NETWORK_DEVICE = 0x04;
    public static final int UNRECOGNIZED_ROUTING_OR_SWITCHING_DEVICE = 0x08;
    public static final int UNRECOGNIZED_NON_ROUTING_OR_SWITCHING_DEVICE = 0x10;
    public static final int RMON_PROBE = 0x20;
    public static final int PHONE = 0x40;
    public static final int WIRELESS = 0x80;
    
    /////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // CONSTRUCTION
    /////////////////////////////////////////
    /**
     * Initializes a new event.
     * 
     * @param cmdResult indicates the result of the invocation.
     * @param deviceTypes an ORed set of the NOT_ON_MAP/ENDSTATION/RECOGNIZED_NETWORK_DEVICE etc flags.
     */
    public PriorityAnalysisGetDeviceTypesByIpAddressEvent(PrioritisationCmdResult cmdResult,int deviceTypes) {
        super(cmdResult);
        m_deviceTypes = deviceTypes;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public int getDeviceTypes() {
        // Test a flag with (getDeviceTypes() & RMON_PROBE) != 0. A value of 0 means no flag is
        // set.
        return m_deviceTypes;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected int m_deviceTypes;    
}
