/*
 * Sends ping requests through the network interface from SDToolkit and turns each reply event into
 * a ServiceMonResult for the caller's callback. sendPing draws a new id from a counter shared by
 * every instance, stores the callback under that id in m_hCallbacks and passes the id to pingNode.
 * The network layer later calls handlePingEvent with the same id, which removes the callback and
 * reports OK with the response time, or TIMEOUT. The callback table and command queue belong to
 * each instance.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWPingEvent;
import com.calvavex.wsd.tns.server.network.NWPingEventInterface;

import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PingClient implements ServiceMonConstantsIfc, NWPingEventInterface {


    private static Logger s_logger = Logger.getLogger(PingClient.class.getName());

/**
 * Passed to pingNode as the retry argument for every ping.
 */
private static final int N_RETRIES = 0;

    /**
     * Static and incremented before use, so the first ping gets id 1.
     */
    private static int s_idPos = 0;

    /**
     * Maps an Integer ping id to the TesterCallback waiting for it. sendPing adds entries and
     * handlePingEvent removes them.
     */
    private Hashtable m_hCallbacks;

    private CMCommandQueue m_queue;


    private NWNetworkAccessInterface m_nw;

    public PingClient() {
	if (s_logger.isEnabledFor(Level.DEBUG)) { s_logger.log(Level.DEBUG, "Creating new PingClient!");}
	m_hCallbacks = new Hashtable(10);
	m_queue = new CMCommandQueue("PingClient");
	m_nw = SDToolkit.getNetworkInterface();
    }

    /**
     * A null callback still sends the ping but stores nothing, so handlePingEvent drops its reply.
     */
    public synchronized void sendPing(String host, TesterCallback pcc, int timeout) {
	int id = ++s_idPos;
	if (pcc != null) {
	    // Every ping takes its own id. A callback, when given, is stored under that id.
	    m_hCallbacks.put(new Integer(id), pcc);
	}
	DRIpAddress ipAddress = getIpAddress(host);
	if (s_logger.isEnabledFor(Level.DEBUG)) { 
	    s_logger.log(Level.DEBUG, new StringBuffer().append("Firing ping request ").
		append(s_idPos).
		append(" to ").
		append(ipAddress).
		append(" at ").
		append(System.currentTimeMillis()).toString());
	
	}

	// The id comes back through NWPingEvent.getUserID, which links the reply to the stored
	// callback. This object is the event listener.
	m_nw.pingNode(this, m_queue, ipAddress, N_RETRIES, timeout, id);
    }

    public void handlePingEvent(NWPingEvent e) {
	e.getAddress();
	int id = e.getUserID();
	long timeTaken = e.getResponseTime();
	// A response time of -1 marks a timeout. Any other value counts as success, e.g. 120 gives OK
	// with timeRequired 120, while -1 gives TIMEOUT with timeRequired left at 0.
	boolean bTimeout = (timeTaken == -1);

	if (s_logger.isEnabledFor(Level.DEBUG)) {
	    s_logger.log(Level.DEBUG, new StringBuffer().
		append("Firing ping request ").
		append(s_idPos).
		append(" to ").
		append(" returned in time = ").
		append(timeTaken).
		append(" at ").
		append(System.currentTimeMillis()).toString());
	}
	// remove rather than get, so each id's callback fires at most once and finished entries leave
	// the table. An unknown or already handled id gives null and is ignored.
	TesterCallback t = (TesterCallback) m_hCallbacks.remove(new Integer(id));
	if (t != null) {
	    ServiceMonResult result = null;
	    if (bTimeout) {
		result = new ServiceMonResult(TIMEOUT);
	    } else {
		result = new ServiceMonResult(OK);
		result.setTimeRequired(timeTaken);
	    }
	    t.serviceMonTestFinished(result);
	}
    } // end of handlePingEvent()

    /**
     * Wraps the host string unchanged through setValue; no lookup happens here.
     */
    private DRIpAddress getIpAddress(String hostName) {
	DRIpAddress ipAddress = new DRIpAddress();
	ipAddress.setValue(hostName);
	return ipAddress;
     }

}
