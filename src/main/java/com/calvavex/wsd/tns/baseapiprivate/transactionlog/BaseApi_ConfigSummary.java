package com.calvavex.wsd.tns.baseapiprivate.transactionlog;

import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_ConfigSummaryInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogFactory;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogInterface;

import java.util.Vector;

/**
 * Class implementation for storing a list of summary information about Configurations.
 * The list is created by stepping down the rows of each array.  For example,
 * the first Configuration's relative information would be stored in row 0 of each
 * (and every) array.
 */
public class BaseApi_ConfigSummary implements BaseApi_ConfigSummaryInterface {
    /**
     * Taken from the caller as given, not checked against the array lengths. toString reads this
     * many rows from every array, so each must be at least that long.
     */
    private int m_numRecords = 0;
    private String  [] m_deviceName = null;
    private String  [] m_ipAddress = null;
    private String  [] m_deviceType = null;
    private String  [] m_deviceVersion = null;
    /**
     * Unlike the agent update summary, this column holds Strings. A Vector element here makes
     * copyInto throw ArrayStoreException.
     */
    private String  [] m_unitOrSlotInfo = null;
    private int []     m_service = null;
    private int []     m_status = null;
    private String  [] m_statusMessage = null;
    private String  [] m_actionEndTime = null;
    private String  [] m_mapName = null;
    private String  [] m_label = null;
    private String  [] m_duration = null;
    private String  [] m_sourceName = null;
    private String  [] m_sourceIpAddress = null;
    private String  [] m_sourceType = null;
    private String  [] m_sourceVersion = null;
    private String  [] m_sourceLabel = null;
    private String  [] m_filename = null;

    /**
     * Constructor.
     */
    public BaseApi_ConfigSummary() {
    }

    /**
     * Constructor.  Gets a list of summary configuration information.
     * @params vals Vectors of data corresponding to each column of the config table.
     * @params status, service Vectors of type Integer, all the rest are vectors of type String.
     */
    public BaseApi_ConfigSummary(   Vector deviceName,
                                    Vector deviceIpAddress,
                                    Vector deviceType,
                                    Vector deviceVersion,
                                    Vector unitOrSlotInfo,
                                    Vector service,
                                    Vector status,
                                    Vector statusMessage,
                                    Vector actionEndTime,
                                    Vector mapName,
                                    Vector label,
                                    Vector duration,
                                    Vector sourceIpAddress,
                                    Vector sourceName,
                                    Vector sourceType,
                                    Vector sourceLabel,
                                    Vector sourceVersion,
                                    Vector filename,
                                    int numRecords) {
        // Parameters bind by position, and their order differs from the field order. The source IP
        // address comes before the source name, and the source label before the source version.
        // Callers must pass the columns in the constructor's order, or those pairs end up swapped.
        // Each column is copied into a new array sized to its own Vector.
        m_deviceName = new String[deviceName.size()];
        deviceName.copyInto(m_deviceName);

        m_ipAddress = new String[deviceIpAddress.size()];
        deviceIpAddress.copyInto(m_ipAddress);

        m_deviceType = new String[deviceType.size()];
        deviceType.copyInto(m_deviceType);

        m_deviceVersion = new String[deviceVersion.size()];
        deviceVersion.copyInto(m_deviceVersion);

        m_unitOrSlotInfo = new String[unitOrSlotInfo.size()];
        unitOrSlotInfo.copyInto(m_unitOrSlotInfo);

        // Service and status are the only numeric columns. Every element must be an Integer, or
        // the cast throws ClassCastException. A null element throws NullPointerException.
        m_service = new int[service.size()];
        for(int i = 0; i < service.size(); i++) {
            m_service[i] = ((Integer)service.elementAt(i)).intValue();
        }

        m_status = new int[status.size()];
        for(int i = 0; i < status.size(); i++) {
            m_status[i] = ((Integer)status.elementAt(i)).intValue();
        }

        m_statusMessage = new String[statusMessage.size()];
        statusMessage.copyInto(m_statusMessage);

        m_actionEndTime = new String[actionEndTime.size()];
        actionEndTime.copyInto(m_actionEndTime);

        m_mapName = new String[mapName.size()];
        mapName.copyInto(m_mapName);

        m_label = new String[label.size()];
        label.copyInto(m_label);

        m_duration = new String[duration.size()];
        duration.copyInto(m_duration);

        m_sourceIpAddress = new String[sourceIpAddress.size()];
        sourceIpAddress.copyInto(m_sourceIpAddress);

        m_sourceName = new String[sourceName.size()];
        sourceName.copyInto(m_sourceName);

        m_sourceType = new String[sourceType.size()];
        sourceType.copyInto(m_sourceType);

        m_sourceLabel = new String[sourceLabel.size()];
        sourceLabel.copyInto(m_sourceLabel);

        m_sourceVersion = new String[sourceVersion.size()];
        sourceVersion.copyInto(m_sourceVersion);

        m_filename = new String[filename.size()];
        filename.copyInto(m_filename);

        // Stored as passed, not derived from any Vector size.
        m_numRecords = numRecords;
    }

    /**
     * Get the names of the target device(s) for the Configuration(s).
     */
    public String[] getDeviceName() { return m_deviceName; }

    /**
     * Gets the IPAddress(s) of the target device(s) for the Configuration(s).
     */
    public String[] getIpAddress() { return m_ipAddress; }

    /**
     * Gets the type(s) of the target device(s) for the Configuration(s).
     */
    public String[] getDeviceType() { return m_deviceType; }

    /**
     * Gets the firmware version(s) of the target device(s) for the Configuration(s).
     */
    public String[] getDeviceVersion() { return m_deviceVersion; }

    /**
     * Gets the unit or slot information for the target device(s) of the Configuration(s)
     */
    public String[] getUnitOrSlotInfo() { return m_unitOrSlotInfo; }

    /**
     * Get the type(s) of service for the Configuration(s).
     */
    public int[] getService() { return m_service; }

    /**
     * Get the status(s) of the Configuration(s).
     */
    public int[] getStatus() { return m_status; }

    /**
     * Get the status message(s) of the Configuration(s).
     */
    public String[] getStatusMessage() { return m_statusMessage; }

    /**
     * Get the action end time(s) of the Configuration(s).
     */
    public String[] getActionEndTime() { return m_actionEndTime; }

    /*
     * Get the name(s) of the Configuration Maps(s) involved.
     */
    public String[] getMapName() { return m_mapName; }

    /**
     * Get the label(s) of the device as it was saved during the Configuration(s).
     * This may be different from the actual device's label in the database
     * if the database's change after the time the file was saved
     */
    public String[] getLabel() { return m_label; }

    /**
     * Get the duration(s) of the Configuration(s).
     */
    public String[] getDuration() { return m_duration; }

    /**
     * Get the name(s) of the source device(s) for the Configuration(s).
     */
    public String[] getSourceName() { return m_sourceName; }

    /**
     * Get the IPAddress(s) of the source devices(s) for the Configuration(s).
     */
    public String[] getSourceIpAddress() { return m_sourceIpAddress; }

    /**
     * Gets the type(s) of the source device(s) for the Configuration(s).
     */
    public String[] getSourceType() { return m_sourceType; }

    /**
     * Gets the firmware version(s) of the source device(s) for the Configuration(s).
     */
    public String[] getSourceVersion() { return m_sourceVersion; }

    /**
     * Get the label(s) of the source device as it was saved during the Configuration(s).
     * This may be different from the actual device's label in the database
     * if the database's change after the time the file was saved
     */
    public String[] getSourceLabel() { return m_sourceLabel; }

    /**
     * Get the filename(s) of the config file.
     */
    public String[] getFilename() { return m_filename; }

    /**
     * Get the number of configuration records retrieved.
     */
    public int getNumRecords() { return m_numRecords; }

    /**
     * Gets the object data formatted as a user-readable String, printing the values of all included fields
     */
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("Configuration Summary\n");
        // Turns the service and status codes into names for the output.
        BaseApi_TransactionLogInterface log = BaseApi_TransactionLogFactory.createTransactionLogIfc();
        // After the no-argument constructor the count is 0, so only the header is printed.
        for(int i = 0; i < getNumRecords(); i++) {
            out.append((i+1) + ":\n");
            out.append("Service: " + log.getServiceName(getService()[i]) + "\n");
            out.append("Status: " + log.getStatusName(getStatus()[i]) + "\n");
            out.append("Status Message: " + getStatusMessage()[i] + "\n");
            out.append("Device: " +
                        getDeviceName()[i] + " (name), " +
                        getIpAddress()[i] + " (ip), " +
                        getDeviceType()[i] + " (type), " +
                        getDeviceVersion()[i] + " (version), " +
                        getUnitOrSlotInfo()[i] + " (unit or slot), " +
                        getLabel()[i] + " (label)\n");
            // Source fields are printed even when a row has no source device. A null String prints
            // as "null" through concatenation.
            out.append("Source Device (if applicable): " +
                        getSourceName()[i] + " (name), " +
                        getSourceIpAddress()[i] + " (ip), " +
                        getSourceType()[i] + " (type), " +
                        getSourceVersion()[i] + " (version), " +
                        getSourceLabel()[i] + " (label)\n");
            out.append("Filename: " + getFilename()[i] + "\n");
            out.append("Map: " + getMapName()[i] + "\n");
            out.append("Duration: " + getDuration()[i] + "\n");
            out.append("Time: " + getActionEndTime()[i] + "\n");
            out.append("\n");
        }
        return out.toString();
    }

    /**
     * Returns a formatted string of the specified array.
     */
    private StringBuffer getListString(String[] listArray) {
        // The loop writes all but the last entry, each followed by ", ", then the final entry is
        // added after the loop. For example, three records a, b, c: the loop writes "a, b, " and
        // leaves i at 2, then c is appended, giving "[a, b, c]". Zero records or a null array give
        // "[]".
        StringBuffer out = new StringBuffer();
        out.append("[");
        if (listArray != null) {
            int i = 0;
            for(i = 0; i < getNumRecords()-1; i++) {
                out.append(listArray[i] + ", ");
            }
            if (i > 0) out.append(listArray[i]);
        }
        out.append("]");
        return out;
    }

    /**
     * Returns a formatted string of the specified array.
     */
    private StringBuffer getIntListString(int[] listArray) {
        // Same scheme as getListString, for int columns. For example, 4, 5, 6 give "[4, 5, 6]".
        StringBuffer out = new StringBuffer();
        out.append("[");
        if (listArray != null) {
            int i = 0;
            for(i = 0; i < getNumRecords()-1; i++) {
                out.append(listArray[i] + ", ");
            }
            if (i > 0) out.append(listArray[i]);
        }
        out.append("]");
        return out;
    }

}
