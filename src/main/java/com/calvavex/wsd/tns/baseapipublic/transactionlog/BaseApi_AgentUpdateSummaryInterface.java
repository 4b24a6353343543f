package com.calvavex.wsd.tns.baseapipublic.transactionlog;

import java.util.Vector;

/**
 * Results come as parallel arrays, one per column: read the same index in each to rebuild a
 * record, up to getNumRecords(). getUnitOrSlotInfo holds one Vector per record.
 */
public interface BaseApi_AgentUpdateSummaryInterface
{
    /**
     * Returns the Map Name
     */
    public String[] getMapName();

    /**
     * Returns the array of status
     */
    public int[] getStatus();

    /**
     * Returns the array of statusmessage
     */
    public String[] getStatusMessage();

    /**
     * Returns the DeviceName
     */
    public String[] getDeviceName();
    
    /** 
     *  Returns the ip address
     */
    public String[] getIpAddress();
    
    /**
     * Returns the unitorslotinfo
     */
    public Vector[] getUnitOrSlotInfo();
    
    /**
     * Returns the Device Type
     */
    public String[] getDeviceType();
    
    /**
     * Returns the older Version Firmware
     */
    public String[] getOldVersion();
    
    /**
     * Returns the requested Version Firmware
     */
    public String[] getRequestedVersion();

    /**
     * Returns the number of records in the set
     */
    public int getNumRecords();

    /**
     * Returns A string representation of the record set    
     */
    public String toString();

}
