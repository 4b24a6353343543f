package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationHTTPException;

import java.util.Vector;

/**
 * This class represents one port on a device.
 */
public class EOSDevicePortControl {

    /**
     * Every call below passes this port string unchanged to the device control, so setPort
     * retargets all later calls made through this instance.
     */
    private String m_port;
    private EOSDeviceControl m_deviceControl;

    /**
     * Allocate an EOSDevicePortControl to control a port on a device.
     *
     * @param theDeviceControl
     * @param port
     */
    EOSDevicePortControl(EOSDeviceControl theDeviceControl, String port) {
        // This class keeps no policy or queue state of its own; each operation is answered by this
        // device control for m_port.
        m_deviceControl = theDeviceControl;
        m_port = port;
    }

    /**
     * Get the port for which this instance of the class is operating.
     *
     * @return Port number.
     */
    public String getPort() { return m_port; }

    /**
     * Set the port number for this class.
     *
     * @param port
     */
    public void setPort(String port) {
        m_port = port;
    }

    /**
     * Add all missing policies between oldList and newList on this port.
     * Delegates to EOSDeviceControl.
     *
     * @param oldList Policy list from device.  NOTE that oldList may be larger than newList.
     * @param newList Policy list we are trying to implement.
     *
     * @throws CLIInputCorruptException     If we cannot get the current policies from the device.
     * @throws PrioritisationHTTPException  If there is a problem communicating with the device.
     * @throws EOSDeviceInvalidIPException  If the input IP address is invalid.
     */
    public void addMissingPolicies(Vector oldList, Vector newList) throws CLIInputCorruptException, PrioritisationHTTPException, EOSDeviceInvalidIPException {
        // The device control receives this port first, then both lists in the same order; oldList
        // may hold more entries than newList.
        m_deviceControl.addMissingPolicies(m_port, oldList, newList);
    }

    /**
     * Remove unneccesary policies between oldList and newList on this port.
     * Delegates to EOSDeviceControl.
     *
     * @param oldList Policy list from node.  NOTE that oldList may be larger than newList.
     * @param newList Policy list we are trying to implement.
     *
     * @throws CLIInputCorruptException      If we cannot get the current policies from the device.
     * @throws PrioritisationHTTPException   If there was a communication error with the device.
     */
    public void removeUnneededPolicies(Vector oldList, Vector newList) throws CLIInputCorruptException, PrioritisationHTTPException {
        // Same argument order as addMissingPolicies, but the device control declares no
        // EOSDeviceInvalidIPException for removal.
        m_deviceControl.removeUnneededPolicies(m_port, oldList, newList);
    }

    /**
     * Get the existing policies defined on this node.
     *
     * @return A list of policies on the device.
     *
     * @throws CLIInputCorruptException      If we cannot get the current policies from the device.
     * @throws PrioritisationHTTPException   If there was a communication error with the device.
     */
    public Vector getPolicies() throws CLIInputCorruptException, PrioritisationHTTPException {
        return m_deviceControl.getPolicies(m_port);
    }

    /**
     * Gets the port queuing type for the node.
     *
     * @return Port queuing type.
     * @throws CLIInputCorruptException     If we cannot understand the input.
     * @throws PrioritisationHTTPException
     */
    public EOSQueueType getQueueType() throws CLIInputCorruptException, PrioritisationHTTPException {
        EOSQueueType returnQueueType = new EOSQueueType();
        // The returned object is the one the device control gives back for this port, not the
        // default-constructed instance above.
        returnQueueType = m_deviceControl.getQueueType(m_port);
        return returnQueueType;
    }

    /**
     * Sets the port queuing type for the node.
     *
     * @param type The queuing type to set.
     * @throws QueueTypeNotSupportedException If we cannot set this queuing type.
     * @throws CLIInputCorruptException       If we cannot understand the input.
     * @throws PrioritisationHTTPException    If there is a problem with communicating with the device.
     */
    public void setQueueType(EOSQueueType type) throws QueueTypeNotSupportedException, CLIInputCorruptException, PrioritisationHTTPException {
        m_deviceControl.setQueueType(m_port, type);
    }

    /**
     * Gets the qos features for the node.
     *
     * @return QoS features.
     * @throws CLIInputCorruptException
     * @throws PrioritisationHTTPException
     */
    public EOSQoSFeatures getQoSFeatures() throws CLIInputCorruptException, PrioritisationHTTPException {
        EOSQoSFeatures returnFeatures = new EOSQoSFeatures();
        // The returned object is the one the device control gives back for this port, not the
        // empty feature set above.
        returnFeatures = m_deviceControl.getQoSFeatures(m_port);
        return returnFeatures;
    }

    /**
     * Sets the qos features for the node.
     *
     * @param features
     * @throws CLIInputCorruptException
     * @throws PrioritisationHTTPException
     */
    public void setQoSFeatures(EOSQoSFeatures features) throws CLIInputCorruptException, PrioritisationHTTPException {
        m_deviceControl.setQoSFeatures(m_port, features);
    }

    /**
     * Takes no value, unlike the other setters; the device control decides what the default
     * interleave is for this port.
     */
    public void setDefaultQueueInterleave() throws PrioritisationHTTPException, CLIInputCorruptException {
        m_deviceControl.setDefaultQueueInterleave(m_port);
    }
}
