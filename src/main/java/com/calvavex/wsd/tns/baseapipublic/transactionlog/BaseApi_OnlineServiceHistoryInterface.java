package com.calvavex.wsd.tns.baseapipublic.transactionlog;

/**
 * Parallel arrays like the other summaries; read index i of each, for i below getNumRecords().
 * Sizes, disk space and times arrive as strings, so parse them before doing arithmetic.
 */
public interface BaseApi_OnlineServiceHistoryInterface
{

    public int[] getStatus();

    /**
     * Returns the shortMessage
     */
    public String[] getShortMessage();

    /**
     * Returns the longMessage
     */
    public String[] getLongMessage();

    /**
     * Returns the action start time
     */
    public String[] getActionStartTime();

    /**
     * Returns the action end time
     */
    public String[] getActionEndTime();

    /**
     * Returns downloaded file name
     */
    public String[] getFileNameDownloaded();

    /**
     * Returns the size of the downloaded file
     */
    public String[] getSizeOfFileDownloaded();

    /**
     * Returns the feature description
     */
    public String[] getFeatureDescription();

    /**
     * Returns the available disk space
     */
    public String[] getAvailDiskSpace();

    /**
     * Returns the Requested File Version
     */
    public String[] getRequestedFileVersion();

    /**
     * Returns the Device Type
     */
    public String[] getDeviceType();

    /**
     * Returns the number of records in the set
     */
    public int getNumRecords();

    /**
     * Returns A string representation of the record set
     *
     */
    public String toString();

}
