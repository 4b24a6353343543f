/*
 * Serializable record of one registration failure: an item ID, a unit index and an error-type
 * code, all fixed by the constructor and afterwards only read through the getters or rendered by
 * toString.
 */
package com.calvavex.wsd.tns.server.deviceregistration;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

public class DeviceRegistrationError implements java.io.Serializable {

    /**
     * Error-type codes stored in m_errorType; the constructor accepts any int, so a value outside
     * 0 to 3 is kept and printed as Unknown Error.
     */
    public static final int NOT_SUPPORTED = 0;
    public static final int ALREADY_REGISTERED = 1;
    public static final int NOT_A_DEVICE = 2;
    public static final int NOT_SAVED_TO_LIST = 3;

    private DRItemID m_node;
    private int m_unitIndex;
    private int m_errorType;

    public DeviceRegistrationError(DRItemID node, int unitIndex,int errorType){
        m_node = node;
        m_unitIndex = unitIndex;
        m_errorType = errorType;
    }

    public int getErrorType(){
        return m_errorType;
    }

    public int getUnitIndex(){
        return m_unitIndex;
    }

    public DRItemID getNodeID(){
        return m_node;
    }

    public String toString(){
        StringBuffer sb = new StringBuffer();
        // m_node must be non-null here, or toIDString throws a NullPointerException; the result is
        // one tab-separated line ending in a newline.
        sb.append("NodeID:     "+m_node.toIDString()+"\t");
        sb.append("Unit:       "+m_unitIndex+"\t");
        sb.append("Error Type: ");
        switch(m_errorType){
            case NOT_A_DEVICE:
                sb.append("Not A Device\n");
                break;
            case NOT_SUPPORTED:
                sb.append("Not Supported\n");
                break;
            case ALREADY_REGISTERED:
                sb.append("Already Registered\n");
                break;
            case NOT_SAVED_TO_LIST:
                sb.append("The data was not saved to the registered device list\n");
                break;
            default:
                sb.append("Unknown Error\n");
        }
        return sb.toString();
    }

}
