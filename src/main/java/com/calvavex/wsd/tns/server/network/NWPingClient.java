package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*************************************************************************
 * NWPingClient is the Java client that interacts with the external
 * PingServer process through a pre-defined UDP interface.
 * 
 * The PingServer process is started by the PingClient; and the interface
 * between the two components is the local network communications layer. 
 * Thus, the client (NWPingClient.java) opens a socket on a 
 * dynamically assigned port number and starts the server process on the
 * local machine, passing it that port. The server then contacts the client
 * on that port, which forms the basis for bidirectional communication 
 * between the client and the server. <p>
 * 
 * The server process provides the ability to ping IP addresses on
 * request. Each request carries its own ping event, which is executed
 * when a response arrives or the request times out.
 *************************************************************************/

public class NWPingClient 
extends CMThread 
implements CMEventInterface 
{
	private static Logger s_logger =
		Logger.getLogger(NWPingClient.class.getName());
	
	private DatagramSocket m_socket;
	private CMCommandQueue m_queue;
	private SHSchedulerInterface m_scheduler;
	private int m_srcPort; // Port where this process is listening
	private int m_destPort; // PingServer's listening port
	private InetAddress m_localAddr; // localhost address, used for filtering
	protected Integer m_reqID; // current, incrementing request ID
	protected Hashtable m_pendingReqs; // pending ping requests
	private Hashtable m_respReqs; // pending response requests
	private boolean m_bPendingShutdown;	// Is the ping server shutting down?

	/**
	 * Message type for a ping request header. The main loop answers the hello with type 6, and
	 * shutdown sends type 5.
	 */
	private static final int PING_REQ = 4;

	/**
	 * NWPingClient initializes the variables and starts the client.
	 *  
	 * @param queue  command queue.
	 *  for asynchronous communication
	 * 
	 */
	public NWPingClient(CMCommandQueue queue) {
		super("BT_NWPingClient Thread");
		m_queue = queue;
		m_pendingReqs = new Hashtable();
		m_respReqs = new Hashtable();
		// Request IDs start at 1 because ID 0 marks the server's hello packet.
		m_reqID = new Integer(1);
		m_bPendingShutdown = false;
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_scheduler = (SHSchedulerInterface)
							cf.getComponent(
									"com.calvavex.wsd.tns.util.scheduler.SHScheduler",
									false);
		// The thread starts at once. m_socket stays null until CMRun opens it, so pingNode returns
		// false until then.
		start();
		
	}

	/** 
	 * Runs the message loop on the client. This is the
	 * synchronous main loop which then directs to necessary entry
	 * points based on the incoming request (buffer). 
	 */
	public void CMRun() {
		try {
			m_socket = new DatagramSocket();
			m_srcPort = m_socket.getLocalPort();
			// Only packets from this address are handled, and all requests are sent to it.
			m_localAddr = InetAddress.getByName("127.0.0.1");
			String show=NWNetworkAccess.getDefaultString("pingserver_visible", "false");
			// The server's first argument is "S" when pingserver_visible is "true", otherwise "H".
			show=show.equals("true")? "S":"H";

			// Server process gets target port BT_PingClient port as 
			// cmd line option
			String execCmd = new String("PingServer ".concat(show).concat(" ")
					.concat(String.valueOf(m_srcPort)));
			try {
			    // A failed start is only logged. The loop still runs and waits for packets that
			    // may never come.
			    Runtime.getRuntime().exec(execCmd);
			} catch(Exception e) {
			    if (s_logger.isEnabledFor(Level.ERROR)) {
			    	s_logger.log(Level.ERROR,	"Failed to start Ping server");
			    }
			}
			// The Connection is established, now here is the main loop...
			while (true){
				// Datagrams longer than 30 bytes are truncated to this buffer.
				byte[] buffer = new byte[30];
				DatagramPacket packRec = new DatagramPacket(buffer, 30);
				m_socket.receive(packRec);
				InetAddress recAddr = packRec.getAddress();
				byte[] data = packRec.getData();
				int port = packRec.getPort();
				int len = packRec.getLength();

				// Drops packets from other hosts and packets too short to hold the 4-byte request
				// ID.
				if (!recAddr.equals(m_localAddr) || len < 4)
					continue;
				// Request ID is little-endian in bytes 0..3; e.g. bytes 01 02 00 00 give 513.
				int reqID = (((int) data[0]) & 0xFF);
				reqID |= ((int) data[1] << 8 & 0xFF00);
				reqID |= ((int) data[2] << 16 & 0xFF0000);
				reqID |= ((int) data[3] << 24 & 0xFF000000);

			
				boolean pendingShutdown;
				synchronized(this) { 
					pendingShutdown = m_bPendingShutdown;
				}
				// A bare 4-byte packet while shutdown is pending is the server's acknowledgement.
				// It clears the flag, wakes shutdownServer and ends this thread.
				if (len == 4 && pendingShutdown) {
					synchronized (this) {
						m_bPendingShutdown = false;
						notifyAll();
						return;
					}
				} else if (reqID == 0 && len == 8) {
					m_destPort = port;
					byte[] data1 = new byte[8];
					NWGenQueryInfo.addHeader(data1, 6, 0);
					DatagramPacket packet = new DatagramPacket(
									data1,
									data1.length,
									m_localAddr,
									m_destPort);
					m_socket.send(packet);
				}else if (len == 12) {
					pingResponseReceived(reqID, data);
				}
			}
		
		} catch (IOException e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Exception in main loop", e);
			}
		} finally {
			if (m_socket != null) {
				m_socket.close();
			}
		}
	
	}

	/**
	 * Sends a ping request for the node identified through the ip address.
	 *  The given ping event is executed when a response arrives or when
	 *  all retries have timed out.
	 * 
	 * @param event - event associated with this ping address
	 * @param addr  - node address to be pinged
	 * @param retries - number of retries for ping
	 * @param timeout - how long to wait for response
	 * @param checkForBroadcast - if true, will look for and report on responses from the broadcast
	 *  address
	 */
	public boolean pingNode(NWPingEvent event,
			DRIpAddress addr,
			int retries,
			int timeout,
			boolean checkForBroadcast)
	{
		boolean bSent = false;
		
		if (m_socket != null) {
			NWPingInfo pingInfo = new NWPingInfo(event, addr, retries, timeout, checkForBroadcast);
			bSent = sendData(pingInfo);
		}
		
		return bSent;
	}

	/** reset history of broadcast address responses **/
	public void resetBroadcastChecking() {
		m_respReqs.clear();
	}
	
	/** Handle all commands that come off this thread's queue **/
	public void handleCommand(CMEvent event) {
		// Data is the request ID set in sendData. If a response already removed the entry, the
		// timeout does nothing.
		Integer reqid = (Integer)event.getData();
		NWPingInfo pingInfo = null;
		
		synchronized(m_pendingReqs) {
			pingInfo = (NWPingInfo)m_pendingReqs.remove(reqid);
		}
		
		if (pingInfo != null) {
			// canRetry counts this attempt. The resend gets a new request ID and a new timer.
			if(pingInfo.canRetry()) {
				sendData(pingInfo);
			}
			else {
				// Send a response with a -1 time, indicating no response received
				NWPingEvent pingEvent = pingInfo.getPingEvent();
				if(pingEvent != null) {
					pingEvent.setResponseTime(-1);
					pingEvent.execute();
				}
			}
		}
	}

	/**
	 * Handles a ping response received from the PingServer process over UDP.
	 * 
	 * If the request is still pending, its timer is cancelled and its ping
	 * event is executed with the response time from the packet. A further
	 * response to a request that was already answered marks the event as a
	 * broadcast address, if broadcast checking was requested.
	 * 
	 * @param reqID pending request ID
	 * @param data response packet
	 */
	protected void pingResponseReceived(int reqID, byte[] data) {
		NWPingInfo pingInfo = null;
		synchronized(m_pendingReqs) {
			Integer hash = new Integer(reqID);
			pingInfo = (NWPingInfo)m_pendingReqs.remove(hash);
			// Response received from a ping issued when "isBroadcastcheck"
			//  was enabled. Change the response status for this case.
			if(pingInfo != null) {
				if (pingInfo.checkForBroadcast())
					m_respReqs.put(hash, pingInfo);
			} else {
				// A further response for an ID already answered is how a broadcast address is
				// detected. m_respReqs keeps answered broadcast-check requests until
				// resetBroadcastChecking.
				pingInfo = (NWPingInfo)m_respReqs.get(hash);
				if (pingInfo != null && pingInfo.checkForBroadcast()) {
					if (pingInfo.getPingEvent() != null) {
						pingInfo.getPingEvent().setIsBroadcastAddress(true);
					}
				}
				// Cleared so the event is not executed a second time.
				pingInfo = null;
			}
		}		
		if (pingInfo != null) {
			int time = 0;
			// Response time is little-endian in bytes 8..11: byte 11 is shifted in first and ends
			// up highest, so bytes 0A 00 00 00 give 10.
			for (int n = 11; n > 7; n--) {
				time <<= 8;
				time |= ((int) data[n] & 0xFF);
			}

			
			// Cancels the timeout so handleCommand will not retry or report -1 for this request.
			m_scheduler.unscheduleCallback(pingInfo.getTimerObj());
			NWPingEvent pingEvent = pingInfo.getPingEvent();
			if(pingEvent != null) {
				pingEvent.setResponseTime(time);
				pingEvent.execute();
			}
		} 
	}
	
	protected boolean sendData(NWPingInfo pingInfo) {
		boolean bSent = false;
		CMEvent timer;
		synchronized(m_pendingReqs) {
			int reqID = m_reqID;
      
			// 8-byte header followed by the address text, NUL-terminated, starting at offset 8.
			byte[] data = new byte[24];
			NWGenQueryInfo.addHeader(data, PING_REQ, reqID);

			String strAddr = pingInfo.getAddress().toString();
			int i;
			for (i = 0; i < strAddr.length(); i++) {
				data[8 + i] = (byte) strAddr.charAt(i);
			}
			data[8 + i] = 0;
		
			try {
				if (m_socket != null && m_destPort != 0) { 
					DatagramPacket packet =
						new DatagramPacket(data, data.length, m_localAddr, m_destPort);
					m_socket.send(packet);
					bSent = true;
				}
			} catch (IOException e) {
				if (s_logger.isEnabledFor(Level.WARN)) {
					s_logger.log(Level.WARN,
				"Failed to send UDP packet." );
				}
			}

			// The request is stored and timed even if it was not sent, so an unsent ping is
			// retried or reported as -1 after the timeout.
			m_pendingReqs.put(m_reqID, pingInfo);
			timer = new CMEvent(this, m_queue);
			timer.setData(m_reqID);
			// The ID wraps past 0 to 1 so 0 stays reserved for the hello.
			if (++reqID == 0)
				reqID = 1;
			m_reqID = new Integer(reqID);
		}
		
		m_scheduler.scheduleCallback(timer, pingInfo.getTimeout(), false);
		pingInfo.setTimerObj(timer);
		return bSent;
	}

	/**
	 * Does nothing if CMRun never opened the socket.
	 */
	void shutdownServer() {
		if (m_socket == null)
			return;
		try {
			synchronized(this) {
				// Set before sending so the main loop treats the next 4-byte packet as the
				// acknowledgement.
				m_bPendingShutdown = true;
			}
			byte[] data = new byte[8];
			NWGenQueryInfo.addHeader(data, 5, 0);
			DatagramPacket packet = new DatagramPacket(data, data.length,
					m_localAddr, m_destPort);
			synchronized (this) {
				// Send and wait hold the same monitor as the loop's notifyAll, and wait releases
				// it. Returns on acknowledgement or after 500 ms.
				m_socket.send(packet);
				try {
					// Wait up to 500 ms for the server's shutdown acknowledgement
					wait(500);
				}
				catch(InterruptedException iex) {
				}
			}
		} catch (IOException e) {}
	}
	
	static Class pingClientClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error.
	 */
	static Class classForName( String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
