/*
 * Runs a UDP exchange over loopback with an external EndStationServer process and turns its
 * replies into ESEndStationEvents. The receive thread launches the server with this socket's port
 * and learns the server's port from its 8-byte start-up message. After that, pollNode and sendData
 * send 32-byte requests, each stored in m_pendingReqs under a request ID with a 60-second
 * scheduler timer. Replies are matched by ID to fill and execute the event or resend it,
 * keep-alives restart the timer, and a timer that fires reports a timeout through handleCommand.
 * shutdownServer ends the exchange with a command and a short wait.
 */
package com.calvavex.wsd.tns.util.endstationclient;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ESEndStationClient extends CMThread
                                implements CMEventInterface {
    private static Logger s_logger =
        Logger.getLogger(ESEndStationClient.class.getName());

    /**
     * Maps Integer request IDs to ESEndStationInfo. Every access is synchronized on the table
     * itself, so a reply and a timeout cannot both claim the same request.
     */
    private Hashtable m_pendingReqs;
    /**
     * Next ID to issue; it starts at 1 and never takes 0.
     */
    private Integer m_reqID;
    private DatagramSocket m_socket;
    private SHSchedulerInterface m_scheduler;
    private CMCommandQueue m_queue;
    private int m_srcPort;
    /**
     * The server's UDP port, 0 until the start-up message arrives; sendData sends nothing while it
     * is 0.
     */
    private int m_destPort;
    /**
     * Guarded by this; shutdownServer sets it so the receive loop treats a 4-byte datagram as the
     * server's closing reply.
     */
    private boolean m_bPendingShutdown;
    private InetAddress m_localAddr;
    
    private static final int ESINFO_REQ = 4;
    private static final int ES_KEEP_ALIVE = 7;
    /**
     * Milliseconds before a pending request is reported as timed out; each keep-alive restarts
     * this period.
     */
    private static final int SERVER_TIMEOUT = 60000;
    public static final int SHUTDOWN_COMMAND = 5;
    public static final int ACKNOWLEDGE_COMMAND = 6;

    public ESEndStationClient(CMCommandQueue queue) {
        super("BT_NWEndStationClient Thread");

        try {
            m_socket = new DatagramSocket();
        } catch (IOException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, e.toString(), e);
            }
        }

        m_queue = queue;
        m_pendingReqs = new Hashtable();
        m_reqID = new Integer(1);

        CFComponentFactory cf = CFComponentFactory.getComponentFactory();

        m_scheduler = (SHSchedulerInterface)cf.getComponent(
                        "com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);
        
        // Started last so every field is assigned before the thread runs.
        this.start();
    }

    public void CMRun() {

        // If the socket could not be created the thread ends at once, and pollNode likewise
        // refuses to send.
        if (m_socket == null) {
            return;
        }

        // The server is given this port on its command line so it knows where to reply.
        m_srcPort = m_socket.getLocalPort();

        try {
            m_localAddr = InetAddress.getByName("127.0.0.1");
            String show = getDefaultString("esserver_visible", "false");
            // Passes "S" when esserver_visible is "true", otherwise "H".
            show = show.equals("true") ? "S" : "H";
            String execCmd = new String("EndStationServer " + show + " " + m_srcPort);
            try {
        		Runtime.getRuntime().exec(execCmd);
            } catch (Exception e) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Failed to start End Station server", e);
                }
            }

            while (true) {
                // A fresh 50-byte buffer each pass means every byte past the datagram's length is
                // zero.
                int bufferSize = 50;

            	// Read in data from socket
            	byte[] buffer = new byte[bufferSize];
            	DatagramPacket packRec = new DatagramPacket(buffer, bufferSize);
            	m_socket.receive(packRec);
                InetAddress recAddr = packRec.getAddress();
                byte[] data = packRec.getData();
                int port = packRec.getPort();
                int len = packRec.getLength();

                // Datagrams shorter than 4 bytes are dropped as well, since the ID below needs
                // bytes 0-3.
                if (!recAddr.equals(m_localAddr) || len < 4) {
                    // Discard messages from other than localhost
                    continue;
                }

                // The first data value received is the sender's request ID
                int reqID = ((int)data[0]) & 0xff;
                // Assembled least significant byte first, masking after each shift so sign
                // extension of a negative byte cannot set higher bits; bytes 05 01 00 00 give
                // 0x0105 = 261.
                reqID |= ((int)data[1] << 8) & 0xff00;
                reqID |= ((int)data[2] << 16) & 0xff0000;
                reqID |= ((int)data[3] << 24) & 0xff000000;

                boolean pendingShutdown;
                synchronized (this) {
                    pendingShutdown = m_bPendingShutdown;
                }

                // A 4-byte datagram ends the loop only while a shutdown is pending. notifyAll
                // wakes shutdownServer's wait, and the finally block then closes the socket.
                if (len == 4 && pendingShutdown) {
                    synchronized (this) {
                        m_bPendingShutdown = false;
                        this.notifyAll();
                    }
                    break;
                }

                // Size selects the message kind: 8 bytes with ID 0 is the start-up message, 12
                // bytes a typed message, and any other size an info reply.
                if (reqID == 0 && len == 8) {
                    // This is the start up message from the server.
                    m_destPort = port;

                    // Send acknowledgement
                    byte[] ackData = new byte[8];
                    // The acknowledgement carries ACKNOWLEDGE_COMMAND in bytes 0-3 and ID 0 in
                    // bytes 4-7.
                    addHeader(ackData, ACKNOWLEDGE_COMMAND, 0);
                    DatagramPacket packet = new DatagramPacket(ackData, ackData.length
                                                            , m_localAddr, m_destPort);
                    m_socket.send(packet);
                    continue;
                } else if (len == 12) {
                    // This should be the request type, infered from size (12)
                    int nPacketType = ((int)data[8]) & 0xff;
                    nPacketType |= ((int)data[9] << 8) & 0xff00;
                    nPacketType |= ((int)data[10] << 16) & 0xff0000;
                    nPacketType |= ((int)data[11] << 24) & 0xff000000;

                    // Only a keep-alive for a still-pending ID restarts its timer; other 12-byte
                    // messages and unknown IDs are ignored.
                    if (nPacketType == ES_KEEP_ALIVE) {
                        // Handle request for a 'keep alive' message
                        synchronized (m_pendingReqs) {
                            Integer hash = new Integer(reqID);
                            ESEndStationInfo esInfo = (ESEndStationInfo)m_pendingReqs.get(hash);
                            if (esInfo == null) {
                                continue;
                            }
                            CMEvent timer = esInfo.getTimerObj();
                            m_scheduler.unscheduleCallback(timer);
                            m_scheduler.scheduleCallback(timer, SERVER_TIMEOUT, false);
                        }
                    }
                    continue;
                }

                // Extract data for ESEndStation.
                // Bytes 0-3 hold the request ID; from byte 8 on, the fields
                // are separated by '\': end station type, OS major version,
                // OS minor version, machine name and MAC address.

                StringBuffer strBuff = new StringBuffer();
                // Reads the whole 50-byte buffer rather than just len, so trailing zero bytes
                // become NUL characters after the last separator.
                int arrayLength = data.length;
                for (int i = 8; i < arrayLength; i++) {
                    strBuff.append((char)data[i]);
                }

                // Extract the ID string
                String dataStr = new String(strBuff.toString());

                char token = '\\';
                // Six separators are expected, as in "\2\5\1\name\mac\". A datagram missing any
                // of them is dropped.
                int esTypeIndex = dataStr.indexOf(token);
                int osMajorVerIndex = dataStr.indexOf(token, esTypeIndex + 1);
                int osMinorVerIndex = dataStr.indexOf(token, osMajorVerIndex + 1);
                int machineNameIndex = dataStr.indexOf(token, osMinorVerIndex + 1);
                int macAddressIndex = dataStr.indexOf(token, machineNameIndex + 1);
                int endTokenIndex = dataStr.indexOf(token, macAddressIndex + 1);
                // One missing separator is enough to drop the datagram, even when a later search,
                // restarted from 0 after a -1, found something.
                if (esTypeIndex < 0 || osMajorVerIndex < 0 || osMinorVerIndex < 0
                        || machineNameIndex < 0 || macAddressIndex < 0 || endTokenIndex < 0) {
                    continue;
                }

                // Each field lies between consecutive separators; for "\2\5\1\name\mac\" this
                // yields "2", "5" and "1".
                String esTypeStr = dataStr.substring(esTypeIndex + 1, osMajorVerIndex);
                String osMajorVerStr = dataStr.substring(osMajorVerIndex + 1, osMinorVerIndex);
                String osMinorVerStr = dataStr.substring(osMinorVerIndex + 1, machineNameIndex);
                String machineNameStr;

                // Adjacent separators mean an empty name, which is kept as "".
                if (machineNameIndex + 1 < macAddressIndex) {
                	machineNameStr = dataStr.substring(machineNameIndex + 1, macAddressIndex);
                } else {
            		machineNameStr = "";
                }

                String macAddressStr;
                
                if (macAddressIndex + 1 < endTokenIndex) {
                	macAddressStr = dataStr.substring(macAddressIndex + 1, endTokenIndex);
                } else {
            		macAddressStr = "";
                }

                int esType;
                int osMajorVer;
                int osMinorVer;
                try {
                    // If any of the three fields is not a number, all three fall back to type 1
                    // and version 0.0. Type 1 is not 0, so such a reply is delivered rather than
                    // retried.
                    esType = (new Integer(esTypeStr)).intValue();
                    osMajorVer = (new Integer(osMajorVerStr)).intValue();
                    osMinorVer = (new Integer(osMinorVerStr)).intValue();
                } catch (NumberFormatException e) {
                    // The string contains non-numeric values, eg "xa2d2"
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Caught NumberFormatException: "
                            + "String does not contain a parsable Integer", e);
                    }

                    // Set to default
                    esType = 1;
                    osMajorVer = 0;
                    osMinorVer = 0;
                }
                
                // Stays null when there is no MAC text, and then the event's MAC is left unset.
                DRMacAddress macAddress = null;
                
                if (macAddressStr != "")
                {
                	macAddress = new DRMacAddress();
                	macAddress.setValue(macAddressStr);
                }
                
                ESEndStationInfo esInfo;
                // The request is removed under the table lock, and handleCommand does the same, so
                // only one of the two can deliver it.
                synchronized (m_pendingReqs) {
                    Integer hash = new Integer(reqID);
                    esInfo = (ESEndStationInfo)m_pendingReqs.get(hash);
                    if (esInfo != null) {
                        m_pendingReqs.remove(hash);
                    }
                }
                if (esInfo != null) {
                    // The reply settles this request, so its timer is cancelled whether the
                    // request is delivered or resent.
                    m_scheduler.unscheduleCallback(esInfo.getTimerObj());
                    // Type 0 with retries left resends through sendData, which issues a new ID and
                    // timer. Otherwise the parsed fields are copied into the event, which is then
                    // executed.
                    if (!esInfo.canRetry() || esType != 0) {
                        ESEndStationEvent esEvent = esInfo.getEndStationEvent();
                        if (esEvent != null) {
                            esEvent.setEndStationType(esType);
                            esEvent.setOSMajorVer(osMajorVer);
                            esEvent.setOSMinorVer(osMinorVer);
                            
                            if (macAddress != null)
                            {
                            	esEvent.setMacAddress(macAddress);
                            }
                            
                            esEvent.setMachineName(machineNameStr);
                            esEvent.execute();
                        }
                    } else {
                        sendData(esInfo);
                    }
                }
            } // while
        } catch (IOException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, e.toString(), e);
            }
        } finally {
            // Runs after the shutdown break or an IOException, so the socket is closed either way.
            m_socket.close();
        }
    }

    public boolean pollNode(ESEndStationEvent event, DRIpAddress addr
                            , int retries, int timeout, boolean bNetBiosOnly) {
        boolean bSent = false;
        if (m_socket != null) {
            ESEndStationInfo esInfo = new ESEndStationInfo(event, addr, retries
                                                        , timeout, bNetBiosOnly);
            bSent = sendData(esInfo);
        }
        return bSent;
    }

    private boolean sendData(ESEndStationInfo esInfo) {
        boolean bSent = false;
        CMEvent timer;

        synchronized (m_pendingReqs) {
            // The current ID numbers this request; the table key and the timer data use m_reqID,
            // which holds the same value.
            int reqID = m_reqID;
            // The UDP packet that will be sent
            byte[] data = new byte[32];

            // Layout, all integers least significant byte first: bytes 0-3 hold ESINFO_REQ, 4-7
            // the ID, 8-11 the timeout, 12-15 the request type (1 NetBIOS only, 0 full), and the
            // address text follows from byte 16, NUL-terminated.
            addHeader(data, ESINFO_REQ, reqID);

            // The caller's timeout goes to the server as given; the client's own timer always uses
            // SERVER_TIMEOUT.
            int timeout = esInfo.getTimeout();
            data[8] = (byte)(timeout & 0xff);
            data[9] = (byte)(timeout >> 8 & 0xff);
            data[10] = (byte)(timeout >> 16 & 0xff);
            data[11] = (byte)(timeout >> 24 & 0xff);

            int requestType = 0;
            if (esInfo.getNetBiosOnly() == true) {
                requestType = 1;
            } else {
                requestType = 0;
            }
            data[12] = (byte)(requestType & 0xff);
            data[13] = (byte)(requestType >> 8 & 0xff);
            data[14] = (byte)(requestType >> 16 & 0xff);
            data[15] = (byte)(requestType >> 24 & 0xff);

            String strAddr = esInfo.getAddress().toString();
            int i;
            for (i = 0; i < strAddr.length(); i++) {
                data[i + 16] = (byte)strAddr.charAt(i);
            } // for
            data[i + 16] = 0;

            try {
                // Before the start-up message sets m_destPort nothing is sent and false is
                // returned. The request is still registered below, so it ends as a timeout.
                if (m_socket != null && m_destPort != 0) {
                    DatagramPacket packet = new DatagramPacket(data, data.length
                                                            , m_localAddr, m_destPort);
                    m_socket.send(packet);
                    bSent = true;
                }
            } catch (IOException sendEx) {
                if (s_logger.isEnabledFor(Level.WARN)) {
                    s_logger.log(Level.WARN, "Failed to send UDP packet.", sendEx);
                }
            }

            timer = new CMEvent(this, m_queue);
            timer.setData(m_reqID);
            m_pendingReqs.put(m_reqID, esInfo);
            // Skips 0, which CMRun treats as the start-up message's ID; after overflow into
            // negatives, -1 steps to 0 and is replaced by 1.
            if (++reqID == 0) {
                reqID = 1;
            }
            m_reqID = new Integer(reqID);

            esInfo.setTimerObj(timer);
        }
        // Scheduled outside the table lock; the timer fires SERVER_TIMEOUT ms later unless a reply
        // or keep-alive unschedules it.
        m_scheduler.scheduleCallback(timer, SERVER_TIMEOUT, false);
        return bSent;
    }

    /**
     * Receives the timer events that sendData creates with this object as target; their data is
     * the request ID.
     */
    public void handleCommand(CMEvent event) {
        Integer reqID = (Integer)event.getData();
        ESEndStationInfo esInfo;
        // Whoever removes the entry first wins, so if a reply already claimed it nothing is
        // reported.
        synchronized (m_pendingReqs) {
            esInfo = (ESEndStationInfo)m_pendingReqs.get(reqID);
            if (esInfo != null) {
                m_pendingReqs.remove(reqID);
            }
        }
        if (esInfo != null) {
            ESEndStationEvent esEvent = esInfo.getEndStationEvent();
            esEvent.setServerTimedOut(true);
            esEvent.execute();
        }
    }

    public void shutdownServer() {
        if (m_socket == null) {
            return;
        }

        try {
            synchronized (this) {
                // Set before sending so the receive loop recognises the server's 4-byte reply.
                m_bPendingShutdown = true;
            }

            byte[] data = new byte[8];

            addHeader(data, SHUTDOWN_COMMAND, 0);

            DatagramPacket packet = new DatagramPacket(data, data.length
                                                    , m_localAddr, m_destPort);

            // The packet is sent while holding the monitor, so the receive thread cannot reach
            // notifyAll until wait releases it and the wake-up cannot be missed. After 500 ms the
            // method returns regardless.
            synchronized (this) {
                m_socket.send(packet);
                try {
                    // Wait for server to close down.
                    this.wait(500);
                } catch (InterruptedException iex) {
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Looks up keyName in the EndStationClient resource bundle and returns defVal when the lookup
     * throws MissingResourceException or yields null.
     */
    static String getDefaultString(String keyName, String defVal) {
        String strVal = null;
        try {
            ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.EndStationClient");

            strVal = rb.getString(keyName);
        } catch (MissingResourceException e) {
        }
        if (strVal != null) {
            defVal = strVal;
        }

        return defVal;
    }

    /**
     * Writes reqType to bytes 0-3 and reqID to bytes 4-7, least significant byte first; type 4
     * with ID 258 gives 04 00 00 00 02 01 00 00.
     */
    static void addHeader(byte[] data, int reqType, int reqID) {

        data[0] = (byte)(reqType & 0xff);
        data[1] = (byte)(reqType >> 8 & 0xff);
        data[2] = (byte)(reqType >> 16 & 0xff);
        data[3] = (byte)(reqType >> 24 & 0xff);
        data[4] = (byte)(reqID & 0xff);
        data[5] = (byte)(reqID >> 8 & 0xff);
        data[6] = (byte)(reqID >> 16 & 0xff);
        data[7] = (byte)(reqID >> 24 & 0xff);
    }
}
