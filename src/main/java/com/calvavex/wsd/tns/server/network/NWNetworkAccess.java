package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** Main object of NetworkAccess framework */
public class NWNetworkAccess implements
                    NWNetworkAccessInterface, CMEventInterface, NWGenQueryEventInterface
{
    /** Logger instance to handle all log message for this class */
    static private Logger s_logger = Logger.getLogger(NWNetworkAccess.class.getName());

    /** The component factory reference for this component */
    public CFRef m_ref = new CFRef();

    /** The command queue */
    private CMCommandQueue m_queue;

    /** A temporary command queue used during initialisation process only */
    private CMCommandQueue m_tempQueue;

    /** A record of information about the local host */
    private NWLocalInfo m_localInfo;

    /** A list of available MIB trees */
    private NWMibList m_mibList = new NWMibList();

    /** The default MIB */
    private NWMibTree m_defaultMib;

    /** User datagram protocol helper */
    private NWUdpHelper m_udpHelper;

    /** List of DNS servers available for querying */
    private Vector m_dnsServers;

    /** Number of DNS servers being tested */
    private int m_pendingDNS;


    /** Ping client object */
    protected NWPingClient m_pingClient;

    /** Default snmp session */
    protected NWSnmpSession m_defaultSession;

    /** Snmp session for traps */
    protected NWSnmpSession m_trapSession;


    /** Default constructor */
    public NWNetworkAccess()
    {
        CRController cr = CRController.getController();

        // Store the bits that we need
        m_queue = cr.getSystemQueue();
        if (m_queue == null)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Failed to get system queue");
            }
            // Without a system queue the object is left with no default session, ping client, UDP
            // helper or temporary queue, and initialise() never runs. shutdown() checks for these
            // nulls.
            return;
        }

        // This is null when the new session is not valid. set(), get() and sendTrap() then fall
        // back to this null value when they are given no session.
        m_defaultSession = (NWSnmpSession)createSession();

        m_pingClient = new NWPingClient(m_queue);

        m_udpHelper = new NWUdpHelper(m_queue, this);

        // Create a temporary queue for use only during initialisation process
        // The temporary queue will get deleted at the end
        m_tempQueue = new CMCommandQueue("BT - NWInitialise");

        // Trigger the rest of the initialisation process
        InitialiseEvent event = new InitialiseEvent(m_tempQueue);
        // m_mibList exists from construction, but holds no MIB trees until this command has run.
        event.execute();
    }



    /*******************************************************************************
     * NWNetworkAccess methods
     *******************************************************************************/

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
                                     int timeout, int retries, Object userData)
    {
        NWGenQueryEvent event = new NWGenQueryEvent(eventTarget, queue, userData);
        return m_udpHelper.attemptTcpConnection(event, addr, port, timeout, retries);
    }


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
                              Object userData)
    {
        NWGenQueryEvent event = new NWGenQueryEvent(eventTarget, queue, userData);
        return m_udpHelper.getMacAddress(event, addr, timeout);
    }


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
                               DRIpAddress dnsServer, int retries, int timeout, Object userData)
    {
        NWGenQueryEvent event = new NWGenQueryEvent(eventTarget, queue, userData);
        return m_udpHelper.getHostName(event, hostIP, dnsServer, retries, timeout);
    }


    /** Receives and handles generic query event */
    public void handleGenQueryEvent(NWGenQueryEvent event)
    {
        // Two kinds of reply arrive here, told apart by the type of their query info. The local
        // host reply carries an NWLocalInfo and starts DNS discovery. Each DNS test reply carries
        // an NWDnsQueryInfo, so the cast below throws and the catch block handles it. Every local
        // host reply rebuilds the server list and restarts the count.
        try
        {
            // Save our local information
            NWLocalInfo localInfo = (NWLocalInfo)event.getQueryInfo();
            // A timed-out reply keeps whatever local info was stored before, which is null on the
            // first call, but DNS discovery still runs.
            if (!event.getIsTimeout())
            {
                m_localInfo = localInfo;
            }

            // Create new DNS server list
            m_dnsServers = new Vector();

            // Find DNS servers
            SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
            if (appInfo != null)
            {
                // Properties are read in this order and duplicates are dropped, so the first
                // property naming an address fixes its place in the list.
                parseServers(appInfo.getProperty("Environment", "DhcpNameServer"));
                parseServers(appInfo.getProperty("Environment", "NameServer"));
                parseServers(appInfo.getProperty("Environment", "NameServers2000"));
            }

            // Try a test query on each server
            m_pendingDNS = 0;
            for (int i=0; i<m_dnsServers.size(); i++)
            {
                DRIpAddress serverIP = (DRIpAddress)m_dnsServers.elementAt(i);

                // Each server is asked to resolve its own address, and the reply comes back to
                // this object on the system queue. Retries default to 1 and the timeout to 3000
                // ms, unless the resource bundle sets dns_test_retries or dns_test_timeout.
                getHostName(this, m_queue, serverIP, serverIP,
                            getDefaultMetric("dns_test_retries", 1),
                            getDefaultMetric("dns_test_timeout", 3000), null);
                // Counted for every query issued, whatever getHostName() returned.
                m_pendingDNS++;
            }
        }
        catch (ClassCastException e)
        {
            // Only a timed-out test removes a server; one that answered stays in the list.
            if (event.getIsTimeout())
            {
                // The DNS server didn't answer, so remove it from the list
                NWDnsQueryInfo dnsInfo = (NWDnsQueryInfo)event.getQueryInfo();
                DRIpAddress ip = dnsInfo.getServerAddress();
                for (int i=0; i<m_dnsServers.size(); i++)
                {
                    // At most one entry can match, since parseServers() never adds an address
                    // twice.
                    if (ip.equals(m_dnsServers.elementAt(i)))
                    {
                        m_dnsServers.removeElementAt(i);
                        break;
                    }
                }
            }

            // Finished testing
            m_pendingDNS--;
            if ((m_pendingDNS == 0) && (s_logger.isEnabledFor(Level.INFO)))
            {
                s_logger.log(Level.INFO, "Num DNS servers = " + m_dnsServers.size());
            }
        }
    }


    /** Adds a list of DNS servers to the server list */
    private void parseServers(String serverList)
    {
        if (serverList != null)
        {
            // Space and comma both separate addresses, and a run of them yields no empty token, so
            // "a, b" gives two tokens.
            StringTokenizer st = new StringTokenizer(serverList, " ,");
            while (st.hasMoreTokens())
            {
                // Get IP address
                String tok = st.nextToken();

                // Add it if it isn't already in the list
                DRIpAddress ip = new DRIpAddress();
                // A token that setValue() rejects is skipped without logging.
                if (ip.setValue(tok) == true)
                {
                    boolean bDuplicate = false;
                    for (int i=0; i<m_dnsServers.size(); i++)
                    {
                        if (ip.equals(m_dnsServers.elementAt(i)))
                        {
                            bDuplicate = true;
                            break;
                        }
                    }
                    if (bDuplicate == false)
                    {
                        m_dnsServers.addElement(ip);
                    }
                }
            }
        }
    }


    /** Perform any initialisation required. */
    private void initialise()
    {
        // Load the default MIB
        loadMib("default");
        // m_defaultMib is set only when loadMib() sees the name equal DEFAULT_MIB, and "default"
        // is that name.
        if ((m_defaultMib == null) && (s_logger.isEnabledFor(Level.ERROR)))
        {
            s_logger.log(Level.ERROR, "Could not load default MIB");
        }

        // Stop the temporary queue
        Thread currThread = Thread.currentThread();
        // The queue is compared with the running thread, so it is stopped only when initialise()
        // runs on the temporary queue's own thread. Run from anywhere else, the temporary queue
        // keeps running.
        if (m_tempQueue == currThread)
        {
            m_tempQueue.stopCommandQueue();
            m_tempQueue = null;
        }
    }


    /** Asks the message router to create a new session.
     *  @return a handle to the new session;
     *          null if an error occurs
     */
    public Object createSession()
    {
        // The second argument is false here and true for the trap session in registerForTraps().
        NWSnmpSession session = new NWSnmpSession(m_queue, false);
        if (!session.isValid())
        {
            // An invalid session is dropped, and null is returned instead.
            session = null;
        }
        return session;
    }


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
                    NWRequest req, Object data)
    {
        // A sessionID that is not an NWSnmpSession throws ClassCastException. Null selects the
        // default session, which is itself null if createSession() failed in the constructor.
        NWSnmpSession session = (NWSnmpSession)sessionID;
        if (session == null)
        {
            // Using default session
            session = m_defaultSession;
        }

        // Create an SNMP event and pack it into a NWDeviceReq
        NWSnmpEvent snmpEvent;
        if (queue == null)
        {
            snmpEvent = new NWSnmpEvent(eventTarget, req, data);
        }
        else
        {
            snmpEvent = new NWSnmpEvent(eventTarget, queue, req, data);
        }

        // This is the only difference from get(), which passes 1 here.
        NWDeviceReq devReq = new NWDeviceReq(NWRequest.SET_REQUEST,
                                             session, snmpEvent);

        // Save reference to device request in case we need to cancel it
        req.setReqInProgress(devReq);

        // Create a command event and send it to the message router
        CMEvent event = new CMEvent(this, m_queue);
        // The request was stored on req before this event is queued, so cancelRequest() can reach
        // it as soon as doRequest() might run. handleCommand() receives the event on the system
        // queue.
        event.setData(devReq);
        event.execute();
    }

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
                    NWRequest req, Object data)
    {
        // Same session and queue rules as set().
        NWSnmpSession session = (NWSnmpSession)sessionID;
        if (session == null)
        {
            // Using default session
            session = m_defaultSession;
        }

        // Create an SNMP event and pack it into a NWDeviceReq
        NWSnmpEvent snmpEvent;
        if (queue == null)
        {
            snmpEvent = new NWSnmpEvent(eventTarget, req, data);
        }
        else
        {
            snmpEvent = new NWSnmpEvent(eventTarget, queue, req, data);
        }

        NWDeviceReq devReq = new NWDeviceReq(NWRequest.GET_REQUEST,
                                             session, snmpEvent);

        // Save reference to device request in case we need to cancel it
        req.setReqInProgress(devReq);

        // Create a command event and send it to the message router
        CMEvent event = new CMEvent(this, m_queue);
        event.setData(devReq);
        event.execute();
    }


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
                         NWRequest req, NWTrapEvent trap, Object data)
    {
        // Same session and queue rules as set().
        NWSnmpSession session = (NWSnmpSession)sessionID;
        if (session == null)
        {
            // Using default session
            session = m_defaultSession;
        }

        // Create an SNMP event and pack it into a NWSendTrapReq
        NWSnmpEvent snmpEvent;
        if (queue == null)
        {
            snmpEvent = new NWSnmpEvent(eventTarget, req, data);
        }
        else
        {
            snmpEvent = new NWSnmpEvent(eventTarget, queue, req, data);
        }

        // req must carry node info, or this call throws NullPointerException.
        DRNodeInfo nodeInfo = req.getNodeInfo();
        // The trap is sent to the node's first IP address only
        DRIpAddress destAddr = nodeInfo.getIpAddressAt(0);

        NWSendTrapReq trapReq = new NWSendTrapReq(session, snmpEvent, destAddr, trap);

        // Save reference to request in case we need to cancel it
        req.setReqInProgress(trapReq);

        // Create a command event and send it to the message router
        CMEvent event = new CMEvent(this, m_queue);
        event.setData(trapReq);
        event.execute();
     }


    /** Handle a command which has been placed on the request queue;
     *  this will be a NWBaseRequest subclass.
     */
    public void handleCommand(CMEvent command)
    {
        // Every event this class queues to itself carries the request built by set(), get() or
        // sendTrap(). Any other data makes this cast throw.
        NWBaseRequest req = (NWBaseRequest)command.getData();
        req.doRequest();
    }


    /** Retrieve information about the local host. This is determined once
     * at startup, so may not be up to date.
     */
    public NWLocalInfo getLocalInfo()
    {
        // Null until a local host reply arrives that has not timed out.
        return m_localInfo;
    }

    /** Retrieve a list of the available DNS servers */
    public Vector getDefaultDnsServers()
    {
        // This is the live Vector, not a copy. It is null before the first local host reply and
        // shrinks as DNS tests time out.
        return m_dnsServers;
    }


    /**
     * Retrieve the specified MIB tree
     *
     * @param mibName the MIB name or null for use default
     *
     * @return a handle to the MIB tree or null for not found
     */
    public synchronized NWMibTree getMibTree(String mibName)
    {
        if (mibName == null)
        {
            // Null if the default MIB failed to load.
            return m_defaultMib;
        }
        return m_mibList.getMibTree(mibName);
    }


    /** Retrieve the list of available MIB trees*/
    public NWMibList getMibList()
    {
        return m_mibList;
    }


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
    public boolean pingNode(NWPingEventInterface eventTarget, CMCommandQueue queue,
                            DRIpAddress ipAddr, int retries, int timeout)
    {
        NWPingEvent event;
        if (queue != null)
        {
            event = new NWPingEvent(eventTarget, queue, ipAddr);
        }
        else
        {
            event = new NWPingEvent(eventTarget, ipAddr);
        }

        // This form never checks for broadcast addresses and sets no user ID.
        return m_pingClient.pingNode(event, ipAddr, retries, timeout, false);
    }


    /** User Id pinging method */
    public boolean pingNode(NWPingEventInterface eventTarget, CMCommandQueue queue,
                            DRIpAddress ipAddr, int retries, int timeout, int userID)
    {
        // Same as the full form, with broadcast checking off.
        return pingNode(eventTarget, queue,
                        ipAddr, retries, timeout, false, userID);
    }


    /** User Id and checking for broadcast addresses method */
    public boolean pingNode(NWPingEventInterface eventTarget, CMCommandQueue queue,
                            DRIpAddress ipAddr, int retries, int timeout,
                            boolean checkForBroadcast, int userID)
    {
        NWPingEvent event;
        if (queue != null)
        {
            event = new NWPingEvent(eventTarget, queue, ipAddr);
            event.setUserID(userID);
        }
        else
        {
            event = new NWPingEvent(eventTarget, ipAddr);
            event.setUserID(userID);
        }

        return m_pingClient.pingNode(event, ipAddr, retries, timeout, checkForBroadcast);
    }


    /** Allows the space of broadcast address to be redefined */
    public void resetBroadcastChecking()
    {
        m_pingClient.resetBroadcastChecking();
    }


    /** Cancels a pending ping, snmp etc request */
    public void cancelRequest(NWRequest request)
    {
        NWBaseRequest req = request.getReqInProgress();
        if (req != null)
        {
            // A request with nothing in progress is ignored.
            req.cancel();
        }
    }


    /** Loads a MIB file from the given directory, unless a MIB of that
     *  name is already loaded.
     *
     *  @return <code>true</code> for success or
     *          <code>false</code> for failure
     */
    public synchronized boolean loadMib(String dirName, String mibName)
    {
        boolean res = false;
        // Make sure that the MIB isn't already loaded
        String name = new String(mibName);
        // Everything from the first dot is dropped, so "a.b.my" is looked up and registered as
        // "a". The file is still opened under its full name.
        int dotPos = name.indexOf('.');
        if (dotPos != -1)
        {
            // Filename had an extension, so strip it off to leave
            // just the MIB name
            name = name.substring(0, dotPos);
        }

        // See if this MIB has already been loaded
        res = (getMibList().getMibTree(name) != null);

        // A MIB that is already loaded counts as success and is neither reloaded nor logged.
        if (res == false)
        {
            // The MIB hasn't already been loaded, so we have to do the work
            String filename = new String(dirName);
            int len = dirName.length();
            // A separator is added only when dirName is non-empty and does not already end with
            // one. "mibs" and "x.my" give "mibs", a separator, then "x.my"; an empty dirName
            // leaves the bare file name.
            if ((len > 0) &&
                !(dirName.substring(len - 1, len)).equals(File.separator))
            {
                filename = filename + File.separator;
            }
            filename = filename + mibName;

            // Now we know exactly where the MIB has to be
            res = getMibList().loadMib(filename, name);
            // Loading any file whose name before the first dot is "default" replaces the default
            // MIB tree.
            if (name.equals(NWNetworkAccessInterface.DEFAULT_MIB) == true)
            {
                m_defaultMib = getMibList().getMibTree(name);
            }
        }

        if ((res == false) && (s_logger.isEnabledFor(Level.ERROR)))
        {
            s_logger.log(Level.ERROR, "Failed to load MIB: " + mibName);
        }

        return res;
    }


    /** Loads a compiled MIB from the class path resources.
     *
     *  @return <code>true</code> for success or
     *          <code>false</code> for failure
     */
    public synchronized boolean loadMib(String mibName)
    {
        boolean res = false;
        // Unlike loadMib(dirName, mibName), this returns false and logs nothing when the MIB is
        // already loaded, and the name is used without stripping an extension.
        if (m_mibList.getMibTree(mibName) == null)
        {
            // The leading slash makes the path absolute on the class path, so "default" resolves
            // to .../mibs/default.pcm.
            String path = new String("/com/calvavex/wsd/tns/server/network/mibs/" + mibName);

            // Now we know exactly where the MIB has to be
            path += ".";
            path += "pcm";
            InputStream stream = getClass().getResourceAsStream(path);
            // A missing resource leaves res false and is logged below.
            if (stream != null)
            {
                res = m_mibList.loadMib(stream, mibName);
                try { stream.close(); } catch (IOException e) {}
                if (mibName.equals(NWNetworkAccessInterface.DEFAULT_MIB) == true)
                {
                    m_defaultMib = getMibList().getMibTree(mibName);
                }
            }

            if ((res == false) && (s_logger.isEnabledFor(Level.ERROR)))
            {
                s_logger.log(Level.ERROR, "Could not load MIB: " + mibName);
            }
        }

        return res;
    }


    /** Register the given object for SNMP traps and informs */
    public boolean registerForTraps(NWTrapEventInterface eventTarget, CMCommandQueue queue)
    {
        boolean bSuccess = true;

        // The trap session is created on the first registration only and then shared by all later
        // registrants.
        if (m_trapSession == null)
        {
            m_trapSession = new NWSnmpSession(m_queue, true);
            bSuccess = m_trapSession.isValid();
            if (!bSuccess)
            {
                m_trapSession = null;
            }
        }

        if (bSuccess == true)
        {
            m_trapSession.registerForTraps(eventTarget, queue);
        }

        return bSuccess;
    }


    /** Deregister the given object for SNMP traps and informs */
    public void deregisterForTraps(NWTrapEventInterface eventTarget)
    {
        if (m_trapSession != null)
        {
            m_trapSession.deregisterForTraps(eventTarget);
            // Don't destroy session
        }
    }


    /** Method defined in CFComponent */
    public CFComponent getComponent()
    {
        // Each call returns a new wrapper around this object, and all of them share m_ref.
        return new NWNetworkAccessWrapper(m_ref, this);
    }


    /** Method defined in CFComponent */
    public void zeroRef()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        cf.dereferenceComponent(NWNetworkAccessInterface.NAME, this);
    }


    /** Method defined in CFComponent */
    public void shutdown()
    {
        // Each part is checked because the constructor can return before creating them, and the
        // trap session exists only after registerForTraps().
        if (m_udpHelper != null)
        {
            m_udpHelper.shutdownServer();
        }

        if (m_pingClient != null)
        {
            m_pingClient.shutdownServer();
        }

        if (m_trapSession != null)
        {
            m_trapSession.shutdownTrapServiceProxy();
        }
    }


    /** Retrieve a numeric default value from the resource bundle */
    static int getDefaultMetric(String keyName, int defVal)
    {
        // Try to read the value from resources
        String strVal = null;
        // A missing key, or a value that is not a plain integer after trimming, leaves defVal. "
        // 5000 " gives 5000; "3s" gives the default.
        try
        {
            ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.network.NetworkAccess");
            strVal = rb.getString(keyName);
        }
        catch (MissingResourceException e){}
        if (strVal != null)
        {
            // Translate value to a number
            try {
                strVal = strVal.trim();
                defVal = Integer.parseInt(strVal);
            }
            catch (NumberFormatException e) {}
        }

        return defVal;
    }


    /** Retrieve a string default value from the resource bundle */
    static String getDefaultString(String keyName, String defVal)
    {
        // Try to read the value from resources
        String strVal = null;
        // The value is returned untrimmed, and only a missing key falls back to defVal.
        try
        {
            ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.network.NetworkAccess");
            strVal = rb.getString(keyName);
        }
        catch (MissingResourceException e){}

        if (strVal != null)
        {
            // Return the string given in the resources
            defVal = strVal;
        }

        return defVal;
    }



    /*******************************************************************************
     * initialise command class
     *******************************************************************************/

    /** Initialise event */
    class InitialiseEvent extends CMCommand
    {
        /**
         * Runs initialise() on the queue it is given, which is the temporary queue from the
         * constructor.
         */
        public InitialiseEvent(CMCommandQueue queue) { super(queue); }
        public void runCommand() { initialise(); }
    }
}
