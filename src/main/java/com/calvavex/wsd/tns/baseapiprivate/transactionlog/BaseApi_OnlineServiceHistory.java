package com.calvavex.wsd.tns.baseapiprivate.transactionlog;

import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_OnlineServiceHistoryInterface;

import java.util.Vector;

/**
 * Class implementation for storing a list of information about OnlineServices.
 * The list is created by stepping down the rows of each array.  For example,
 * the first OnlineService's relative information would be stored in row 0 of each
 * (and every) array.
 */
public class BaseApi_OnlineServiceHistory implements BaseApi_OnlineServiceHistoryInterface {
    /**
     * Filled from a Vector whose elements must all be Integers.
     */
    private int     [] m_status = null;
    private String  [] m_shortMessage = null;
    private String  [] m_longMessage = null;
    private String  [] m_startTime = null;
    private String  [] m_endTime = null;
    private String  [] m_featureDescription = null;
    private String  [] m_fileNameDownloaded = null;
    private String  [] m_requestedFileVersion = null;
    private String  [] m_sizeOfFileDownloaded = null;
    private String  [] m_availDiskSpace = null;
    private String  [] m_deviceType = null;
    /**
     * Taken from the caller as given. toString reads this many entries from every array, so each
     * must be at least that long.
     */
    private int m_numRecords = 0;

    /**
     * Constructor.
     */
    public BaseApi_OnlineServiceHistory() {
    }

    /**
     * Constructor.  Gets a list of online service information.
     * @params vals Vectors of data corresponding to each column of the online service table.
     * @params status Vector of type Integer, all the rest are vectors of type String.
     */
    public BaseApi_OnlineServiceHistory(
            Vector status,
            Vector shortMessage,
            Vector longMessage,
            Vector startTime,
            Vector endTime,
            Vector featureDescription,
            Vector fileNameDownloaded,
            Vector requestedFileVersion,
            Vector sizeOfFileDownloaded,
            Vector availDiskSpace,
            Vector deviceType,
            int numRecords) {
        // Columns are filled in a different order from the parameters. This has no effect, because
        // each column gets its own array sized to its own Vector. Vectors of unequal size give
        // arrays of unequal length.
        m_status = new int[status.size()];
        for(int i = 0; i < status.size(); i++) {
            m_status[i] = ((Integer)status.elementAt(i)).intValue();
        }

        m_startTime = new String[startTime.size()];
        startTime.copyInto(m_startTime);

        m_endTime = new String[endTime.size()];
        endTime.copyInto(m_endTime);

        m_shortMessage = new String[shortMessage.size()];
        shortMessage.copyInto(m_shortMessage);

        m_longMessage = new String[longMessage.size()];
        longMessage.copyInto(m_longMessage);

        m_fileNameDownloaded = new String[fileNameDownloaded.size()];
        fileNameDownloaded.copyInto(m_fileNameDownloaded);

        m_sizeOfFileDownloaded = new String[sizeOfFileDownloaded.size()];
        sizeOfFileDownloaded.copyInto(m_sizeOfFileDownloaded);

        m_featureDescription = new String[featureDescription.size()];
        featureDescription.copyInto(m_featureDescription);

        m_availDiskSpace = new String[availDiskSpace.size()];
        availDiskSpace.copyInto(m_availDiskSpace);

        m_requestedFileVersion = new String[requestedFileVersion.size()];
        requestedFileVersion.copyInto(m_requestedFileVersion);

        m_deviceType = new String[deviceType.size()];
        deviceType.copyInto(m_deviceType);

        m_numRecords = numRecords;
    }


    /**
     * Get the status(s) of the Online Service(s).
     */
    public int[] getStatus() { return m_status; }

    /**
     * Get the short status message(s) of the Online Service(s).
     */
    public String[] getShortMessage() { return m_shortMessage; }

    /**
     * Get the long status message(s) of the Online Service(s).
     */
    public String[] getLongMessage() { return m_longMessage; }

    /**
     * Get the start time of action(s) of the Online Service(s).
     */
    public String[] getActionStartTime() { return m_startTime; }

    /**
     * Get the end time of action(s) of the Online Service(s).
     */
    public String[] getActionEndTime() { return m_endTime; }

    /**
     * Get the file name(s) downloaded by the device(s).
     */
    public String[] getFileNameDownloaded() { return m_fileNameDownloaded; }

    /**
     * Get the size(s) of the file(s) downloaded by the device(s).
     */
    public String[] getSizeOfFileDownloaded() { return m_sizeOfFileDownloaded; }

    /**
     * Get the description(s) of the feature(s).
     */
    public String[] getFeatureDescription() { return m_featureDescription; }

    /**
     * Get the size(s) of the available disk space for the device(s).
     */
    public String[] getAvailDiskSpace() { return m_availDiskSpace; }

    /**
     * Get the file version(s) requested by the device(s).
     */
    public String[] getRequestedFileVersion() { return m_requestedFileVersion; }

    /**
     * Get the type(s) of the device(s).
     */
    public String[] getDeviceType() { return m_deviceType; }

    /**
     * Get the number of online service records retrieved.
     */
    public int getNumRecords() { return m_numRecords; }

    /**
     * Gets the object data formatted as a user-readable String, printing the values of all included fields
     */
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("Online Service History\n");
        // Printed column by column rather than record by record. Each line lists one field across
        // all records, so entry i on each line belongs to record i.
        out.append("Statuses: " + getIntListString(m_status) + "\n");
        out.append("Status messages: " + getListString(m_shortMessage) + "\n");
        out.append("Detailed status messages: " + getListString(m_longMessage) + "\n");
        out.append("Start times: " + getListString(m_startTime) + "\n");
        out.append("End times: " + getListString(m_endTime) + "\n");
        out.append("Feature descriptions: " + getListString(m_featureDescription) + "\n");
        out.append("File Names Downloaded: " + getListString(m_fileNameDownloaded) + "\n");
        out.append("Requested File Versions: " + getListString(m_requestedFileVersion) + "\n");
        out.append("Sizes of File Downloaded: " + getListString(m_sizeOfFileDownloaded) + "\n");
        out.append("Available Disk Space: " + getListString(m_availDiskSpace) + "\n");
        out.append("Device Type: " + getListString(m_deviceType) + "\n");
        return out.toString();
    }

    /**
     * Returns a formatted string of the specified array.
     */
    private StringBuffer getListString(String[] listArray) {
        // Joins the first getNumRecords() entries with ", ". For example, three records a, b, c
        // give "[a, b, c]". A null array or zero records give "[]".
        StringBuffer out = new StringBuffer();
        out.append("[");
        if (listArray != null) {
            for(int i = 0; i < getNumRecords(); i++) {
                if (i == getNumRecords()-1) {
                    out.append(listArray[i]);
                } else {
                    out.append(listArray[i] + ", ");
                }
            }
        }
        out.append("]");
        return out;
    }

    /**
     * Returns a formatted string of the specified array.
     */
    private StringBuffer getIntListString(int[] listArray) {
        // Same layout as getListString, for the int status column. For example, 0, 1 give "[0,
        // 1]".
        StringBuffer out = new StringBuffer();
        out.append("[");
        if (listArray != null) {
            for(int i = 0; i < getNumRecords(); i++) {
                if (i == getNumRecords()-1) {
                    out.append(listArray[i]);
                } else {
                    out.append(listArray[i] + ", ");
                }
            }
        }
        out.append("]");
        return out;
    }
}
