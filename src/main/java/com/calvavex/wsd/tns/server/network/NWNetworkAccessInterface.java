package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

import java.util.Vector;

/**
 *  Interface to NWNetworkAccess
 */
public interface NWNetworkAccessInterface
           extends CFComponent
{
    /** Component name */
    static final String NAME = "com.calvavex.wsd.tns.server.network.NWNetworkAccess";

    /** String to use as argument to loadMib() to indicate the default MIB */
    static final String DEFAULT_MIB = "default";


    /**
     * Initiates a TCP connection test
     *
     * @param eventTarget the object that will receive the resulting
     *        NWGenQueryEvent object in its callback method.
     *
     * @param queue the queue for receiving the NWGenQueryEvent
     *        return event (may be null)
     *
     * @param addr the IP address to test
     * @param port the TCP port number to test
     * @param timeout the time out in milliseconds
     * @param retries the number of retries if there is no response first time
     * @param userData user data to be passed to the NWGenQueryEvent
     *        return event (may be null)
     *
     * @return <code>true</code> if the request was submitted successfully or
     *         <code>false</code> otherwise
     */
    public boolean testTcpConnection(NWGenQueryEventInterface eventTarget, CMCommandQueue queue, DRIpAddress addr, int port,
                                     int timeout, int retries, Object userData);


    /**
     * Initiates an IP - MAC address conversion
     *
     * @param eventTarget the object that will receive the resulting
     *        NWGenQueryEvent object in its callback method.
     *
     * @param queue the queue for receiving the NWGenQueryEvent
     *        return event (may be null)
     *
     * @param addr the IP address to test
     * @param timeout the time out in milliseconds
     * @param userData user data to be passed to the NWGenQueryEvent
     *        return event (may be null)
     *
     * @return <code>true</code> if the request was submitted successfully or
     *         <code>false</code> otherwise
     */
    public boolean getIpToMac(NWGenQueryEventInterface eventTarget, CMCommandQueue queue, DRIpAddress addr, int timeout,
                              Object userData);


    /**
     * Initiates retrieval of a hostname from its IP address
     * @param eventTarget the object that will receive the resulting
     *        NWGenQueryEvent object in its callback method. <b>This cannot be null.</b>
     *
     * @param queue the queue for receiving the NWGenQueryEvent
     *        return event (may be null)
     *
     * @param hostIP the IP address of the client
     * @param dnsServer the IP address of the dns server that will perform the lookup
     * @param retries the number of retries if there is no response first time
     * @param timeout the time out in milliseconds
     * @param userData user data to be passed to the NWGenQueryEvent
     *        return event (may be null)
     *
     * @return <code>true</code> if the request was submitted successfully or
     *         <code>false</code> otherwise
     */
    public boolean getHostName(NWGenQueryEventInterface eventTarget, CMCommandQueue queue, DRIpAddress hostIP,
                               DRIpAddress dnsServer, int retries, int timeout, Object userData);


    /** Asks the message router to create a new session.
     *  @return a handle to the new session;
     *          null if an error occurs
     */
    public Object createSession();


    /**
     * Initiates an SNMP upd set request.
     *
     * @param sessionID the session identifier to use, or null for use
     *        default
     * @param eventTarget the object that will receive the resulting
     *        NWSnmpEvent object in its callback method. <b>This cannot be
     *        null.</b>
     * @param queue the queue for receiving the NWSnmpEvent
     *        return event (may be null)
     * @param req contains request information (required OIDs etc) and
     *        receives a response object. <b>This cannot be null.</b>
     * @param data application-specific data to be passed to the
     *        NWSnmpEvent return event (may be null)
     */
    public void set(Object sessionID, NWSnmpEventInterface eventTarget, CMCommandQueue queue,
                    NWRequest req, Object data);

    /**
     * Initiates an SNMP upd get request.
     *
     * @param sessionID the session identifier to use, or null for use
     *        default
     * @param eventTarget the object that will receive the resulting
     *        NWSnmpEvent object in its callback method. <b>This cannot be
     *        null.</b>
     * @param queue the queue for receiving the NWSnmpEvent
     *        return event (may be null)
     * @param req contains request information (required OIDs etc) and
     *        receives a response object. <b>This cannot be null.</b>
     * @param data application-specific data to be passed to the
     *        NWSnmpEvent return event (may be null)
     */
    public void get(Object sessionID, NWSnmpEventInterface eventTarget, CMCommandQueue queue,
                    NWRequest req, Object data);


    /**
     * Send an SNMP trap
     *
     * @param sessionID the session identifier to use, or null for use
     *        default
     * @param eventTarget the object that will receive the resulting
     *        NWSnmpEvent object in its callback method. <b>This cannot be
     *        null.</b>
     * @param queue the queue for receiving the NWSnmpEvent
     *        return event (may be null)
     * @param req contains request information (required OIDs etc) and
     *        receives a response object. <b>This cannot be null.</b>
     * @param trap contains data for the outgoing trap
     * @param data application-specific data to be passed to the
     *        NWSnmpEvent return event (may be null)
     */
    public void sendTrap(Object sessionID, NWSnmpEventInterface eventTarget, CMCommandQueue queue,
                         NWRequest req, NWTrapEvent trap, Object data);


    /** Retrieve information about the local host. This is determined once
     * at startup, so may not be up to date.
     */
    public NWLocalInfo getLocalInfo();


    /** Retrieve a list of the available DNS servers */
    public Vector getDefaultDnsServers();


    /**
     * Retrieve the specified MIB tree
     *
     * @param mibName the MIB name or null for use default
     *
     * @return a handle to the MIB tree or null for not found
     */
    public NWMibTree getMibTree(String mibName);


    /** Retrieve the list of available MIB trees*/
    public NWMibList getMibList();


    /**
     * Initiates a ping request
     *
     * @param eventTarget the object that will receive the
     *        resulting NWPingEvent object in it's positive or negative
     *        callback method. This cannot be null.
     * @param queue the queue for receiving the NWPingEvent return
     *        event (may be null)
     * @param ipAddr an address to send the ping to
     * @param retries the number of retries if there is no response first time
     * @param timeout the time out in milliseconds
     *
     * @return <code>true</code> if the request was submitted successfully or
     *          <code>false</code> otherwise
     */
    public boolean pingNode(NWPingEventInterface eventTarget, CMCommandQueue queue, DRIpAddress ipAddr,
                            int retries, int timeout);


    /** Ping a node with user ID assigned to the request */
    public boolean pingNode(NWPingEventInterface eventTarget, CMCommandQueue queue, DRIpAddress ipAddr,
                            int retries, int timeout, int userID);


    /** Ping a node with additional field for checking for broadcast addresses */
    public boolean pingNode(NWPingEventInterface eventTarget, CMCommandQueue queue, DRIpAddress ipAddr,
                            int retries, int timeout, boolean checkForBroadcast, int userID);


    /** Allows the space of broadcast address to be redefined */
    public void resetBroadcastChecking();


    /** Cancels a pending ping, snmp etc request */
    public void cancelRequest(NWRequest request);


    /** Loads a MIB file from the given directory, unless a MIB of that
     *  name is already loaded.
     *
     *  @return <code>true</code> for success or
     *          <code>false</code> for failure
     */
    public boolean loadMib(String dirName, String mibName);


    /** Loads a MIB file
     *
     *  @return <code>true</code> for success or
     *          <code>false</code> for failure
     */
    public boolean loadMib(String mibName);


    /** Register the given object for SNMP traps*/
    public boolean registerForTraps(NWTrapEventInterface eventTarget, CMCommandQueue queue);


    /** Deregister the given object for SNMP traps*/
    public void deregisterForTraps(NWTrapEventInterface eventTarget);
}
