package com.calvavex.wsd.tns.server.tools.prioritisation.database;

import java.io.Serializable;

/**
 * This class represents a prioritisation enabled device that is present within the DRC map.
 */
public class QoSDeviceInfo implements Serializable {

    /**
     * Changing this value stops previously serialised device info from loading.
     */
    static final long serialVersionUID = 2675488063631460230L;
    
    /** Status: a new device. */
    public static final int NEW = 1;

    /** Status: a modified device. */
    public static final int CHANGED = 2;

    /** Status: an unchanged device. */
    public static final int UNCHANGED = 3;

    /** Type: SS34400 device. */
    public static final int SS34400 = 1;

    /** Type: SSIIR400 device. */
    public static final int SSIIR400 = 2;

    /** Type: PB400 device. */
    public static final int PB400 = 3;

    /**
     * Used when the type is unknown.
     */
    public static final int UNKNOWN = 0;


    /** The Node Info associated with this device. */
    private PrioritisationNodeInfo m_nodeInfo;

    /** The type of the device. */
    private int m_type;

    /** The status of the device. */
    private int m_status;


    /**
     * Create a QoSDeviceInfo.
     *
     * @param   nodeInfo    The node_info of the device
     * @param   type        The type of the device
     * @param   status      The status of the device
     */
    public QoSDeviceInfo(final PrioritisationNodeInfo nodeInfo, final int type, final int status) {
        // Type and status are stored as given, with no range check. Their constants overlap in
        // value (NEW and SS34400 are both 1), so a bare number cannot tell you which kind it is.
        m_nodeInfo = nodeInfo;
        m_type = type;
        m_status = status;
    }


    /**
     * Returns a PrioritisationNodeInfo containing the data for the drc_device as it pertains to the
     * DRC map.
     */
    public PrioritisationNodeInfo getNodeInfo() {
        return m_nodeInfo;
    }


    /**
     * Returns the type of the device.
     */
    public int getType() {
        return m_type;
    }

    /**
     * Returns the status of the device.
     */
    public int getStatus() {
        return m_status;
    }

} // End class QoSDeviceInfo
