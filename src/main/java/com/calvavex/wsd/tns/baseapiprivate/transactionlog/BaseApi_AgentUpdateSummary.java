package com.calvavex.wsd.tns.baseapiprivate.transactionlog;

import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_AgentUpdateSummaryInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogFactory;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogInterface;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class implementation for storing a list of summary information about AgentUpdates.
 * The list is created by stepping down the rows of each array.  For example,
 * the first AgentUpdate record relative information would be stored in row
 * 0 of each(and every) array.
 */
public class BaseApi_AgentUpdateSummary implements BaseApi_AgentUpdateSummaryInterface {
    /**
     * Used only by getUnitOrSlotInfo, for a debug trace.
     */
    private static Logger s_logger = Logger.getLogger(BaseApi_AgentUpdateSummary.class);
    /**
     * Taken from the caller as given and never checked against the array lengths. toString and the
     * list helpers read this many rows, so every array must hold at least this many entries.
     */
    private int m_numRecords = 0;
    private String  [] m_deviceType = null;
    private int     [] m_status = null;
    private String  [] m_statusMessage = null;
    private String  [] m_deviceName = null;
    private String  [] m_ipAddress = null;
    /**
     * Each row holds a Vector rather than a String, so the caller's Vector of column values must
     * itself contain Vectors.
     */
    private Vector  [] m_unitOrSlotInfo = null;
    private String  [] m_oldVersion = null;
    private String  [] m_requestedVersion = null;
    private String  [] m_mapName = null;

    /**
     * Constructor.
     */
    public BaseApi_AgentUpdateSummary() {
    }

    /**
     * Constructor.  Gets a list of summary Agent Update information.
     * @params vals Vectors of data corresponding to each column of the Agent Update table.
     * @params status Vector of type Integer, all the rest are vectors of type String.
     */
    public BaseApi_AgentUpdateSummary(  Vector mapName,
                                        Vector status,
                                        Vector statusMessage,
                                        Vector deviceType,
                                        Vector deviceName,
                                        Vector ipAddress,
                                        Vector unitOrSlotInfo,
                                        Vector endTimestamp,   // not used
                                        Vector oldVersion,
                                        Vector requestedVersion,
                                        int numRecords) {
        // Each column is copied into a new array sized to its Vector, so later changes to the
        // caller's Vectors do not show here. A null Vector throws NullPointerException, and an
        // element of the wrong type throws ArrayStoreException.
        m_mapName = new String[mapName.size()];
        mapName.copyInto(m_mapName);

        // Every element must be an Integer. A null element throws NullPointerException and any
        // other type throws ClassCastException.
        m_status = new int[status.size()];
        for(int i = 0; i < status.size(); i++) {
            m_status[i] = ((Integer)status.elementAt(i)).intValue();
        }

        m_statusMessage = new String[statusMessage.size()];
        statusMessage.copyInto(m_statusMessage);

        m_deviceType = new String[deviceType.size()];
        deviceType.copyInto(m_deviceType);

        m_deviceName = new String[deviceName.size()];
        deviceName.copyInto(m_deviceName);

        m_ipAddress = new String[ipAddress.size()];
        ipAddress.copyInto(m_ipAddress);

        m_unitOrSlotInfo = new Vector[unitOrSlotInfo.size()];
        unitOrSlotInfo.copyInto(m_unitOrSlotInfo);

        m_oldVersion = new String[oldVersion.size()];
        oldVersion.copyInto(m_oldVersion);

        m_requestedVersion = new String[requestedVersion.size()];
        requestedVersion.copyInto(m_requestedVersion);

        // Stored as passed, not derived from any Vector size.
        m_numRecords = numRecords;
    }

    /*
     * Get the name(s) of the AgentUpdate Maps(s) involved.
     */
    public String[] getMapName() { return m_mapName; }

    /**
     * Get the status code(s) of the Agent Update(s).
     */
    public int[] getStatus() { return m_status; }

    /**
     * Get the status message(s) of the Agent Update(s).
     */
    public String[] getStatusMessage() { return m_statusMessage; }

    /**
     * Get the type(s) of the target device(s) being updated.
     */
    public String[] getDeviceType() { return m_deviceType; }

    /**
     * Gets the name(s) of the target device(s) being updated.
     */
    public String[] getDeviceName() { return m_deviceName; }

    /**
     * Gets the IPAddress(s) of the target device(s) being updated.
     */
    public String[] getIpAddress() { return m_ipAddress; }

    /**
     * Gets the unit(s) or slot(s) where the target device(s) is being updated.
     */
    public Vector[] getUnitOrSlotInfo() {
        // Skips the log call entirely when DEBUG is off.
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "BaseApi_AgentUpdateSummary.getUnitOrSlotInfo: returning Vector[]");
        }
        return m_unitOrSlotInfo;
    }

    /**
     * Gets the version(s) of the current or previous loaded archive prior to its being (re)updated.
     */
    public String[] getOldVersion() { return m_oldVersion; }

    /**
     * Get the requested version(s) of the Agent image(s) that are being updated.
     */
    public String[] getRequestedVersion() { return m_requestedVersion; }

    /**
     * Get the number of agent update records retrieved.
     */
    public int getNumRecords() { return m_numRecords; }

    /**
     * Gets the object data formatted as a user-readable String, printing the values of all included fields
     */
    public String toString() {
        StringBuffer out = new StringBuffer();
        // Obtained from the factory on each call and used only to turn status codes into names.
        BaseApi_TransactionLogInterface log = BaseApi_TransactionLogFactory.createTransactionLogIfc();
        out.append("Agent Upgrade Summary\n");
        // After the no-argument constructor the record count is 0, so only the header is returned
        // even though the arrays are null.
        for(int i = 0; i < getNumRecords(); i++) {
            out.append((i+1) + ":\n");
            out.append("Status: " + log.getStatusName(getStatus()[i]) + "\n");
            out.append("Status Message: " + getStatusMessage()[i] + "\n");
            out.append("Device: " +
                        getDeviceName()[i] + " (name), " +
                        getIpAddress()[i] + " (ip), " +
                        getDeviceType()[i] + " (type), " +
                        getOldVersion()[i] + " (previous version), " +
                        getUnitOrSlotInfo()[i] + " (unit or slot)\n");
            out.append("Requested Version: " + getRequestedVersion()[i] + "\n");
            out.append("Map: " + getMapName()[i] + "\n");
            out.append("\n");
        }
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
        // Same layout as getListString, for int columns. For example, 1, 2, 3 give "[1, 2, 3]".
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
