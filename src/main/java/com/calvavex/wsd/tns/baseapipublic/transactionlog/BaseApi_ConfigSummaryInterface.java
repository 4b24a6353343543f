package com.calvavex.wsd.tns.baseapipublic.transactionlog;

/**
 * Parallel arrays, one per column; index i in each array is the same record. Action end times come
 * back as strings even though addConfigurationRecord takes a Date.
 */
public interface BaseApi_ConfigSummaryInterface
{
    /**
     * Returns the DeviceName
     */
    public String[] getDeviceName();

    /**
     * Returns the Ip Address
     */
    public String[] getIpAddress();

    /**
     * Returns the Device Type
     */
    public String[] getDeviceType();

    /**
     * Returns the DeviceVersion
     */
    public String[] getDeviceVersion();

    /**
     * Returns the unit Or slot Info
     */
    public String[] getUnitOrSlotInfo();

    /**
     * Returns the Service
     */
    public int[] getService();

    /**
     * Returns the Status
     */
    public int[] getStatus();

    /**
     * Returns the StatusMessage
     */
    public String[] getStatusMessage();

    /**
     * Returns the Action End Time
     */
    public String[] getActionEndTime();

    /**
     * Returns the Map Name
     */
    public String[] getMapName();

    /**
     * Returns the Label
     */
    public String[] getLabel();

    /**
     * Returns the Duration
     */
    public String[] getDuration();

    /**
     * Returns the Source Name
     */
    public String[] getSourceName();

    /**
     * Returns the Source IP Address
     */
    public String[] getSourceIpAddress();

    /**
     * Returns the SourceType
     */
    public String[] getSourceType();

    /**
     * Returns the SourceVersion
     */
    public String[] getSourceVersion();

    /**
     * Returns the Source Label
     */
    public String[] getSourceLabel();

    /**
     * Returns the filename
     */
    public String[] getFilename();

    /**
     * Returns the number of records in the set
     */
    public int getNumRecords();

    /**
     * Returns A string representation of the record set
     */
    public String toString();

}
