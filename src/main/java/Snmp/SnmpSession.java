/*
 * An SNMP session that sends request PDUs over a UDP socket or through a SASClient relay, and runs
 * as its own thread to receive the replies. send() fills in defaults, encodes the PDU and queues
 * get, getnext and set requests in requestList. The receiver loop matches each incoming PDU by
 * reqid and hands it to processPacket, either directly or through an SnmpCallback thread.
 * processPacket authenticates the PDU, offers it to a client callback, or parks it in responseList
 * for syncSend, which polls checkSyncResponse. monitorRequests resends expired requests with a
 * doubled window and records exhausted ones in timeouts; open() binds the transport and close()
 * ends the receiver.
 */
package Snmp;

import java.applet.Applet;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class SnmpSession extends java.lang.Thread {

	/**
	 * When true, received PDUs and timeout notices are handed to a lazily started SnmpCallback
	 * thread; when false, processPacket and the callbacks run on the receiver thread or on the
	 * thread calling monitorRequests.
	 */
	public boolean CALLBACK_THREAD = true;

	public String community = "public";
	/**
	 * Copied into a PDU by send only when that PDU's own retries field is 0, so a per-PDU 0 always
	 * falls back to this value.
	 */
	public int retries = 0;
	/**
	 * Milliseconds; used by send and syncSend whenever a PDU's own timeout is 0.
	 */
	public int timeout = 5000;
	public String peername;
	/**
	 * A value of 0 is replaced with API.SNMP_PORT on the first send, and that replacement sticks
	 * for the session.
	 */
	public int remote_port = 0;
	/**
	 * A value of 0 makes open bind an ephemeral port and record the port number here; any other
	 * value must be bindable or open throws.
	 */
	public int local_port = 0;

	/**
	 * Set by the receiver thread just before each blocking UDP receive; open() spins on it so it
	 * returns only once the receiver is listening.
	 */
	private boolean receiverStrt = false;
	/**
	 * Static and shared by every session: open(Applet) increments it after each failed bind, so
	 * later sessions start probing from a higher port.
	 */
	public static int startLocalPort = 6000;

	public int encodeBufferSize = 1000;

	public SASClient sasclient = null;
	public SnmpClient client = null;

	public String	local_addrs[];

	/**
	 * The resolved address of cachedPeername; send compares the peername reference with != rather
	 * than equals, so an equal but distinct String triggers a new lookup.
	 */
	private String cachedPeername;
	private InetAddress cachedIpAddress;
	// this is the size of java's internal buffer for UDP datagrams
	// increase this if SNMP responses are exceeding this size
	// Not used for SAS connections.

	protected int maxDatagramReceiveBuffer = 8000;


	// for a socket timeout on the receiving of a packet
	int socketTimeout = 0;
	int socketDelay = 0;

	/**
	 * When set, replies to set requests are authenticated against this string instead of
	 * community.
	 */
	public String writeCommunity = null;

	private SnmpAPI API;
	private DatagramSocket sock;

	/**
	 * Set by close before the wake-up datagram; the receiver checks it after each receive and then
	 * closes the socket and returns.
	 */
	boolean closeSocket = false;
	private InetAddress address;

	/**
	 * Outstanding get, getnext and set requests; the receiver removes an entry when its reply
	 * arrives, and monitorRequests removes it when retries run out.
	 */
	Vector requestList = new Vector();
	/**
	 * Replies waiting for syncSend or receive; this can hold null entries for packets that failed
	 * decoding or authentication.
	 */
	Vector responseList = new Vector();
	/**
	 * Integer reqids that gave up or were bumped from responseList; capped at TIMEOUT_QUEUE_SIZE
	 * by dropping the oldest entry first.
	 */
	Vector timeouts = new Vector();

	int RESP_QUEUE_SIZE = 100;
	int TIMEOUT_QUEUE_SIZE = 50;

	SnmpCallback snmpcallback = null;

	/**
	 * Busy-waits in 10 ms steps until API.client is non-null, so it blocks indefinitely if that
	 * field never gets set.
	 */
	public SnmpSession(SnmpAPI api) {
		API = api;
		while (API.client == null) {
			// Sync to completion of SnmpAPI construction.
			try { Thread.sleep(10);} catch (Exception qe) {}
		}
	}

	/**
	 * Returns reqids in queue order, or null when the queue is empty; a null queue entry leaves 0
	 * in its slot.
	 */
	public synchronized int[] checkResponses() {
		int len = responseList.size();
		if (len == 0) return null;
		int response_ids[] = new int[len];
		for(int i = 0; i < response_ids.length; i++) {
			SnmpPDU response = (SnmpPDU) responseList.
			    elementAt(i);
			if (response != null)
			response_ids[i] = response.reqid;
		}
		return response_ids;
	}

	/**
	 * Returns 1 when a reply with this reqid is queued, or -1 when the reqid is found and consumed
	 * from timeouts. Otherwise it waits up to one second on this monitor, which releases the lock
	 * so enQ and deQ can run and wake it, and then returns 0.
	 */
	synchronized int checkSyncResponse(int reqid) throws SnmpException {
		int[] active_responses = checkResponses();
		if (active_responses != null)
		for (int row = 0; row < active_responses.length; row++) {
			if (reqid == active_responses[row]) {
				return 1;
			}
		}
		if (checkTimeout(reqid)) {
			return -1;
		}
		try{wait(1000);}catch(InterruptedException e){}
		return 0;
	}

	/**
	 * Removes only the first matching entry, so a second call for the same reqid returns false.
	 */
	public boolean checkTimeout(int reqid) {
		for (Enumeration e = timeouts.elements();e.hasMoreElements();) {
			Integer id = (Integer) e.nextElement();
			if (reqid == id.intValue()) {
				timeouts.removeElement(id);
				return true;
			}
		}
		return false;
	}

	public void close() {
		API.sessionList.removeElement(this);
		SnmpPDU pdu = null;

		// A relay session has no socket to unblock, so the thread is stopped outright with
		// Thread.stop.
		if (sasclient != null) {
			stop();
			sasclient.close();
		} else {
			closeSocket = true;
			boolean done = false;
			try {
				// A 10-byte datagram to the session's own port unblocks sock.receive; the receiver
				// then sees closeSocket and exits without parsing it.
				byte buff[] = new byte[10];
				DatagramPacket outgoing = new
				   DatagramPacket(buff, buff.length,
				   InetAddress.getLocalHost(), sock.getLocalPort());
				sock.send(outgoing);
				done = true;
			} catch (Exception e) {
				if (API.DEBUG) {
					String msg = "Error sending loop pdu to " +
					   "self to close the socket\n\nWe will " +
					   "attempt sending closure packet to " +
					   "peer\nGot Exception : " + e.getMessage();
					if (client == null) {
						API.client.debugPrint(msg);
					} else {
						client.debugPrint(msg);
					}
				}
			}

			// Fallback: a get PDU to the last resolved peer, whose reply should also unblock the
			// receive.
			if ( !done ) {
				try {
					pdu = new SnmpPDU(API);
					pdu.remoteHost = cachedPeername;
					pdu.command = -96;

					int[] dummyRoot = {1, 3, 6, 1, 2, 1, 1,
					   1, 0};
					SnmpOID soid = new SnmpOID(dummyRoot);
					pdu.addNull(soid);

					send(pdu);
					done = true;
				} catch (Exception e) {
					if (API.DEBUG) {
						String msg = "Error sending " +
						   "dummy pdu to peer to " +
						   "close the socket";
						if (client == null) {
							API.client.debugPrint(msg);
						} else {
							client.debugPrint(msg);
						}
					}
				}
			}

			// Polls up to 20 times at 100 ms, which gives the receiver 2 seconds to exit.
			for (int i = 0; isAlive() && i < 20; i++) {
				// give the thread 2 seconds to catch up with
				// itself.
				try{Thread.sleep(100);}catch(Exception e){}
			}
			// The receiver did not exit, so the socket is closed and the thread is stopped
			// forcibly.
			if (isAlive()) {
				if (API.DEBUG) {
					String msg = "Failed socket closure. " +
					   "We will stop this thread. ";
					if (client == null) {
						API.client.debugPrint(msg);
					} else {
						client.debugPrint(msg);
					}
				}
				sock.close();
				stop();
			} else {
				done = true;
			}

			if (API.DEBUG && done) {
				String msg = "Closed socket and " +
				   "stopping SnmpSession Receiver.";
				if (client == null) {
					API.client.debugPrint(msg);
				} else {
					client.debugPrint(msg);
				}
			}

			receiverStrt = false;
		}
		// The callback thread is closed for both transports.
		if (snmpcallback != null) {
			snmpcallback.close();
			snmpcallback = null;
		}
	}

	/**
	 * A reqid of 0 removes the first element, even a null one; otherwise it removes the first
	 * non-null PDU with that reqid. Removing during the enumeration is harmless here because the
	 * method returns immediately after.
	 */
	synchronized SnmpPDU deQ(Vector pduq, int reqid) {
		if (pduq == null) return null;
		for (Enumeration e = pduq.elements();e.hasMoreElements();) {
			SnmpPDU pdu = (SnmpPDU) e.nextElement();
			if (reqid == 0 || (pdu != null && pdu.reqid == reqid)) {
				pduq.removeElement(pdu);

				// a deque can open up a new place in queue.
				notifyAll();

				return pdu;
			}
		}
		return null;
	}

   synchronized void enQ(Vector pduq, SnmpPDU pdu) {
		pduq.addElement(pdu);

      // an enque can hand something to a dequeing thread
      notifyAll();
   }

	/**
	 * Command byte -96 is the request type used for get; returns the first varbind's value, or
	 * null on timeout.
	 */
	public SnmpVar get (SnmpOID oid) throws SnmpException {
		return snmpRequest((byte) -96, oid, null);
	}

	/**
	 * The OID string is resolved through the API's MIB; a null toValue means it could not be
	 * parsed.
	 */
	public SnmpVar get(String oidstr) throws SnmpException {
		SnmpOID oid = new SnmpOID(oidstr, API);
		if (oid.toValue() == null) {
			throw new SnmpException("Invalid OID String: " +
			   oidstr);
		}
		return snmpRequest((byte) -96, oid, null);
	}

	/**
	 * Same as get, but with command byte -95.
	 */
	public SnmpVar getnext (SnmpOID oid) throws SnmpException {
		return snmpRequest((byte) -95, oid, null);
	}

	public SnmpVar getnext(String oidstr) throws SnmpException {
		SnmpOID oid = new SnmpOID(oidstr, API);
		if (oid.toValue() == null) {
			throw new SnmpException("Invalid OID String: " +
			   oidstr);
		}
		return snmpRequest((byte) -95, oid, null);
	}

	/**
	 * Handles each request past its time_expires. With no retries left, it dequeues the request,
	 * notifies the client with a null PDU and records the reqid in timeouts so syncSend returns
	 * null; otherwise it resends. Callbacks go to the session client if set, or else to API.client
	 * unless that is the SnmpAPI itself.
	 */
	synchronized void monitorRequests() {
		// removeOldRequests
		for (Enumeration requests=requestList.elements(); requests.hasMoreElements(); ) {
			SnmpPDU pdu = (SnmpPDU) requests.nextElement();

			if (System.currentTimeMillis() > pdu.time_expires) {
				// This one expired check to see if it has any retries left
				// if so decrement the retries and compute a new expire time
				// and resend else remove it from the request list.
				if ( pdu.retries <= 0 ) {
					deQ(requestList, pdu.reqid);

					if ( client == null ) {
						if (API.client != null &&
						    !(API.client instanceof SnmpAPI)) {
							if ( CALLBACK_THREAD ) {
								if (snmpcallback == null) {
									snmpcallback = new SnmpCallback();
									snmpcallback.start();
								}
								snmpcallback.enQ(API.client, this, null, pdu.reqid);
							} else {
								try {
									API.client.callback(this, null, pdu.reqid);
								} catch (Exception ex) {};
							}
						}
					} else {	// if a specific client is set
						// check for individual Snmp Session callback
						if (CALLBACK_THREAD) {
							if (snmpcallback == null) {
								snmpcallback = new SnmpCallback();
								snmpcallback.start();
							}
							snmpcallback.enQ(client, this, null, pdu.reqid);
						} else {
							try {
								client.callback(this, null, pdu.reqid);
							} catch (Exception ex) {};
						}
					}

					if (timeouts.size() >= TIMEOUT_QUEUE_SIZE) {
						timeouts.removeElementAt(0);
					}
					timeouts.addElement(new Integer(pdu.reqid));

					if (API.DEBUG) {
						String remotename = pdu.remoteHost;
						if (remotename == null) {
							remotename = pdu.address.toString();
						}
						if (client == null) {
							API.client.debugPrint("Timed out: no more retries to " + remotename + "  : " + pdu.remotePort + "  ReqID: " + pdu.reqid);
						} else {
							client.debugPrint("Timed out: no more retries to " + remotename + "  : " + pdu.remotePort + "  ReqID: " + pdu.reqid);
						}
					}

				} else {
					pdu.retries--;
					// A send failure is only logged; the request stays queued and will expire
					// again.
					try {
						if (sasclient != null) {
							sasclient.send(pdu.remoteHost, pdu.remotePort, pdu.data);
						} else {
							try {
								sock.send(new DatagramPacket(pdu.data,pdu.data.length,pdu.address,pdu.remotePort));
							} catch (Exception qq) {
								throw new IOException("Send Error: " + qq);
							}
						}
					} catch (IOException ioe){
						if (sasclient != null) {
							System.err.println("IO error resending to " + pdu.remoteHost + "  : " + Integer.toString(pdu.remotePort));
						} else {
							System.err.println("IO error resending to " + pdu.address.toString() + "  : " + Integer.toString(pdu.remotePort));
						}
					}

					if (API.DEBUG) {
						String resentTo = (pdu.address != null) ? pdu.address.toString() : pdu.remoteHost;
						if ( client == null ) {
							API.client.debugPrint("Timed out: Resent to " + resentTo + "  : " + pdu.remotePort + "  ReqID: " + pdu.reqid);
						} else {
							client.debugPrint("Timed out: Resent to " + resentTo + "  : " + pdu.remotePort + "  ReqID: " + pdu.reqid);
						}
					}

					// Doubles the wait window on each resend: with a timeout of 5000, the first
					// resend waits 10000 ms and the second 20000 ms.
					long time_diff = pdu.time_expires - pdu.time_sent;
					pdu.time_sent = System.currentTimeMillis();
					pdu.time_expires = pdu.time_sent + (2 * time_diff);
				}
			}
		}

		// Limit the backing up of responses in responseList.
		// Loop while a response list is larger than max size and
		// add reqid to timeout list before dequeing it.
		int qlen = responseList.size() - RESP_QUEUE_SIZE;
		for (int ii = 0; ii < qlen; ii ++) {
			SnmpPDU rsp = deQ(responseList, 0);
			if (timeouts.size() >= TIMEOUT_QUEUE_SIZE) {
				timeouts.removeElementAt(0);
			}
			if (rsp != null) {
				timeouts.addElement(new Integer(rsp.reqid));
			}
			if (API.DEBUG && rsp != null) {
				if (client == null) {
					API.client.debugPrint("Resp Queue full: bumped reqid " + rsp.reqid);
				} else {
					client.debugPrint("Resp Queue full: bumped reqid " + rsp.reqid);
				}
			}
		}
	}

	/**
	 * Binds the socket, starts the receiver thread, then spins in 10 ms steps until the receiver
	 * has reached its first receive.
	 */
	public void open() throws SnmpException{
		try {
			if (local_port == 0) {

				sock = new DatagramSocket();
				local_port = sock.getLocalPort();
			} else {

				sock = new DatagramSocket(local_port);
			}
		} catch (SocketException e) {
			if (API.DEBUG) {
				if (client == null) {
					API.client.debugPrint(e.toString());
				} else {
					client.debugPrint(e.toString());
				}
			}
		throw new SnmpException(e.toString());
		}
		// start the receiver (listener)

		start();

		// sync to initialisation of sock and guarantee
		// to return form open only when the Receiver
		// has been started

		while (!receiverStrt) {
			// if the Receiver is not started
			// then wait a while
			try { Thread.sleep(10);} catch (Exception e){}
		}

	}

	/**
	 * Tries the SASClient relay first; if it connects, the receiver starts without waiting for
	 * receiverStrt. Otherwise it falls back to UDP: with local_port 0, it binds an ephemeral port,
	 * except under the ActiveX Scripting Host, where it probes upward from startLocalPort. A
	 * failure on a fixed local_port throws instead of retrying.
	 */
	public void open(Applet applet) throws SnmpException {
		try {
			sasclient = new SASClient(applet, API.DEBUG);
		} catch (SnmpException e) {
			sasclient = null;
		}

		if (sasclient != null && sasclient.connected) {
			if (API.DEBUG) {
				System.err.println("Connected to remote socket on applet host.");
			}
			sasclient.open(local_port);
			start();
			return;
		}

		sasclient = null;

		while (true) {
			try {
				if (local_port == 0) {
					boolean isActiveXHost = false;
					try {
						if (System.getProperty("browser", "").equals("ActiveX Scripting Host")) {
							isActiveXHost = true;
						}
					} catch (Exception e) {}
					if (!isActiveXHost) {
						sock = new DatagramSocket();
					} else {
						sock = new DatagramSocket(startLocalPort);
					}
					local_port = sock.getLocalPort();
				} else {
					sock = new DatagramSocket(local_port);
				}
				break;
			} catch (SocketException e) {
				if (API.DEBUG) {
					if (client == null) {
						API.client.debugPrint(e.toString());
					} else {
						client.debugPrint(e.toString());
					}
				}
				if (local_port != 0) {
					throw new SnmpException(e.toString());
				}
				startLocalPort++;
			}
		}

		closeSocket = false;
		start();
	}

	/**
	 * Formats octets in rows of 20, each as two lowercase hex digits plus a space; for example, a
	 * value of 10 gives "0a ".
	 */
	String printOctets (byte tmp[], int len) {
		StringBuffer str = new StringBuffer("");

		int octetsPerLine = 20;
		int octetsOnLine = 0;
		int currentOctet = 0;

		// Never print past the end of the data
		if (tmp.length < len) len = tmp.length;
		while (currentOctet < len) {
			octetsOnLine++;
			if (octetsOnLine > octetsPerLine) {
				octetsOnLine = 1;
				str.append("\n");
			}
			String hex =
			   Integer.toString(ASNTypes.byteToInt(tmp[currentOctet++]),16);
			if (hex.length() < 2) hex = "0" + hex;
			str.append(hex + " ");
		}
		return str.toString();
	}

	/**
	 * The reqid is read before decoding, so callbacks still get it when the PDU is discarded. A
	 * decode or authentication failure turns the PDU into null, which is still delivered to the
	 * callback or the queue.
	 */
	void processPacket(DatagramPacket rcv, SnmpPDU pdu) {
		// get the length of the packet
		int dataLen = pdu.data.length;
		// get the requestID to identify which request
		// this response is for
		int reqid = pdu.reqid;
		// Get From address if not from applet
		if (sasclient == null) {
			pdu.remoteHost = SnmpIpAddress.netbToString(pdu.address.getAddress());
		}

		if (API.DEBUG) {
			String octets = printOctets(pdu.data,dataLen);
			if (client == null) {
				API.client.debugPrint("Packet from: " + pdu.remoteHost + "  : " + pdu.remotePort + "\nDATA:\n" + octets + "\n");
			} else {
				client.debugPrint("Packet from: " + pdu.remoteHost + "  : " + pdu.remotePort + "\nDATA:\n" + octets + "\n");
			}
		}
		try {
			// decode the packet into an SnmpPDU object
			pdu.decode();
		} catch (SnmpException ex) {
			// pass on a null PDU if the packet can't be decoded
			if (API.DEBUG) {
				String octets = printOctets(pdu.data,dataLen);
				System.err.println("Error decoding Packet: " + ex);
				System.err.println("Packet from: " + pdu.remoteHost + "  : " + pdu.remotePort + "\nDATA:\n" + octets + "\n");
			}
			pdu = null;
		}

		if (pdu != null) {

			if (API.DEBUG) {
				if (client == null) {
					API.client.debugPrint("Packet ReqID: " + reqid);
				} else {
					client.debugPrint("Packet ReqID: " + reqid);
				}
			}

			boolean useWrite = false;

			// A set reply, or a PDU whose matched request was a set (useWriteValidate), is checked
			// against writeCommunity.
			if (pdu.command == -93 &&
			    writeCommunity != null) {
				useWrite = true;
			}

			if (pdu.useWriteValidate) useWrite = true;

			// Authentication is skipped when neither community string applies, or when no client
			// is available at all.
			if ((community != null) || (useWrite)) {
				if (client == null) {
					if (API.client != null && !API.client.authenticate(pdu,
					    (useWrite) ? writeCommunity :
					    community)) {
						API.client.debugPrint("Authentication failure.");
						pdu = null;
					}
				} else if (!client.authenticate(pdu,
				    (useWrite) ? writeCommunity :
				    community)) {
					client.debugPrint("Authentication failure.");
					pdu = null;
				}
			}
		}

		// A callback returning true consumes the PDU; false or an exception sends it on to
		// responseList.
		if (client == null) {
			if (API.client != null && !(API.client instanceof SnmpAPI)) {
				try {
					if (API.client.callback(this, pdu, reqid)) return;
				} catch (Exception ex) {}
			}
		} else {
			try {
				if (client.callback(this, pdu, reqid)) return;
			} catch (Exception ex) {}
		}

		enQ(responseList, pdu);

	}

	// receive() yields and then takes the response with the given
	// reqid off the response list, or returns null if none is there.
	public SnmpPDU receive(int reqid) {
		Thread.yield();
		return deQ(responseList, reqid);
	}

	// receiver() is the self-contained per-session Receiver that
	// runs until the socket is closed. It takes packets off the port
	// and matches up requests, where it places responses in the
	// responseList for synchronous retrieval or it calls the
	// callback function.

	private void receiver() {
		if (API.DEBUG) {
			if (client == null) {
				API.client.debugPrint("Starting Receiver on this session");
			} else {
				client.debugPrint("Starting Receiver on this session");
			}
		}

		// The buffer is sized once, when the receiver starts, so a later setPacketBufferSize does
		// not affect this loop.
		byte buf[] = new byte[maxDatagramReceiveBuffer];

		SnmpPDU pdu = null;

		while (true) {
			// Without a socket or a relay, the loop just yields and polls.
			if (sock != null || sasclient != null) {
				pdu = null;

				DatagramPacket rcv = new DatagramPacket(buf, buf.length);
				int dataLen = 0;
				try {
					if (sasclient != null) {
						sasclient.receive();
					} else {
						receiverStrt = true;
						sock.receive(rcv);
					}
				} catch (IOException e) {
					// UDP receive errors are retried unless the session is closing; a relay error
					// ends the receiver.
					if (sasclient == null) {
						if (closeSocket) {
							sock.close();
							return;
						}
						continue;
					} else {
						System.err.println("Receive error: Aborting session receiver");
						return;
					}
				} catch (SnmpException e) {
					System.out.println("Receive error: Ignoring the Received message and starting receiver again");
					continue;
				}

				// The wake-up datagram sent by close() ends the loop here.
				if (closeSocket) {
					sock.close();
					return;
				}

				try {
					if (sasclient != null) {
						pdu = new SnmpPDU(API, sasclient.data);
						pdu.time_received = System.currentTimeMillis();

						// Removing the matched request stops monitorRequests from resending it; an
						// unmatched PDU with command -94 is dropped.
						SnmpPDU matching_req = deQ(requestList, pdu.reqid);
						if (matching_req != null) {
							pdu.time_sent = matching_req.time_sent;
							if (matching_req.command == -93 && writeCommunity != null) {
								pdu.useWriteValidate = true;
							}
							matching_req = null;
						} else if (pdu.command == -94) {
							// drop unmatched PDUs of this type
							continue;
						}

						pdu.remoteHost = sasclient.remoteHost;
						pdu.remotePort = sasclient.port;

						dataLen = sasclient.data.length;
					} else {
						dataLen = rcv.getLength();

						// Empty datagrams are ignored.
						if (dataLen == 0) {
							continue;
						}

						// The received bytes are copied because buf is reused for the next
						// receive.
						byte tmp[] = new byte[dataLen];

						System.arraycopy(rcv.getData(),0,tmp,0,dataLen);
						pdu = new SnmpPDU(API, tmp);
						pdu.time_received = System.currentTimeMillis();

						SnmpPDU matching_req = deQ(requestList, pdu.reqid);
						if ((matching_req != null)) {
							pdu.time_sent = matching_req.time_sent;
							if (matching_req.command == -93 && writeCommunity != null) {
								pdu.useWriteValidate = true;
							}

							matching_req = null;
						} else if (pdu.command == -94) {
							// drop unmatched PDUs of this type
							continue;
						}

						pdu.address = rcv.getAddress();
						pdu.remotePort = rcv.getPort();
					}
				} catch (SnmpException e) {
					continue;
				}

				// The callback thread processes the PDU later, so the receiver can return to
				// listening at once.
				if (CALLBACK_THREAD) {
					if (snmpcallback == null) {
						snmpcallback = new SnmpCallback();
						snmpcallback.start();
					}
					snmpcallback.enQ(null, this, pdu);
				} else {
					processPacket(null, pdu);
				}
				pdu = null;
			} else {
				Thread.yield();
			}
		}
	}

	// This is the thread's entry point which
	// just calls the separate Receiver method.

	// we override Thread.run() with our own body.

	public void run() {
		// Registers the session with the API, and close() removes it; then the thread blocks in
		// the receive loop until close.
		API.sessionList.addElement(this);
		receiver();
	}

	/**
	 * Fills in defaults, encodes the PDU and transmits it, returning the reqid. A reqid is
	 * generated unless the caller set one or the command is -94. Only commands -96, -95 and -93
	 * are queued for reply matching and retry; any other command is sent once with no tracking.
	 */
	public int send(SnmpPDU pdu) throws SnmpException {
		if (pdu.command != -94 && pdu.reqid == 0) {
			pdu.reqid = API.genReqID();
		}
		if (pdu.address == null) {
			if ((pdu.remoteHost == null) && (peername == null)) {
				throw new SnmpException("No remote IP address specified.");
			}
			if (sasclient == null) {
				try {
					if (pdu.remoteHost == null) {
						pdu.remoteHost = peername;
						// The lookup is skipped when the same peername reference was resolved last
						// time.
						if (cachedPeername != peername) {
							cachedIpAddress = InetAddress.getByName(peername);
						}
						pdu.address = cachedIpAddress;
						cachedPeername = peername;
					} else {
						pdu.address = InetAddress.getByName(pdu.remoteHost);
					}
				} catch (UnknownHostException e) {
					throw new SnmpException("Session Remote Host Unknown.");
				} catch (SecurityException e) {
					throw new SnmpException("Security Exception connecting to remote host");
				}
			} else {
				if (pdu.remoteHost == null) {
					pdu.remoteHost = peername;
				}
			}
		} else {
			// The relay addresses by host string, so remoteHost is rebuilt from the address bytes.
			if (sasclient != null) {
				pdu.remoteHost = SnmpIpAddress.netbToString(pdu.address.getAddress());
			}
		}

		if (pdu.community == null) {
			pdu.community = community;
		}

		if (pdu.writeCommunity == null && writeCommunity != null) {
			pdu.writeCommunity = writeCommunity;
		}

		if (remote_port == 0) {
			remote_port = API.SNMP_PORT;
		}

		if (pdu.remotePort == 0) {
			pdu.remotePort = remote_port;
		}

		if (pdu.timeout == 0) {
			pdu.timeout = timeout;
		}

		if (pdu.retries == 0) {
			pdu.retries = retries;
		}

		boolean done = false;
		// Already encoded data is reused unless alwaysEncode forces a fresh encoding.
		if (!pdu.alwaysEncode && pdu.data != null) done = true;
		if (!done) {
			done = pdu.encode(encodeBufferSize);
		}

		if (!done) {
			if (API.DEBUG) System.err.println("Unable to encode PDU.");
			throw new SnmpException("Unable to encode PDU.");
		}

		if (API.DEBUG) {
			String octets = printOctets(pdu.data,pdu.data.length);
			if (client == null) {
				API.client.debugPrint("Sent Type:" +
				   pdu.command + " Request ID:" + pdu.reqid +
				   " to " + pdu.address + "  : " + pdu.remotePort +
				   "\nDATA\n" + octets);
			} else {
				client.debugPrint("Sent Type:" + pdu.command +
				   " Request ID:" + pdu.reqid + " to " +
				   pdu.address + "  : " + pdu.remotePort +
				   "\nDATA\n" + octets);
			}
		}

		if ((pdu.command == -96) ||
		   (pdu.command == -95) ||
		   (pdu.command == -93)) {
			pdu.time_sent = System.currentTimeMillis();
			pdu.time_expires = pdu.time_sent + pdu.timeout;

			// copy the PDU if cloning is requested and queue it up
			// to be matched with its response
			SnmpPDU new_req = null;

			// With cloneFlag set, a copy is queued, so the caller's PDU object is not the one
			// tracked in requestList.
			if (!pdu.cloneFlag) {
				new_req = pdu;
			} else {
				new_req = pdu.copy();
			}

			if (new_req == null) {
				throw new SnmpException("Cannot clone PDU");
			}

			// The request is queued before transmission, so a fast reply always finds its entry.
			enQ(requestList, new_req);
			if (API.DEBUG) {
				if (client == null) {
					API.client.debugPrint("Placed PDU in request queue.");
				} else {
					client.debugPrint("Placed PDU in request queue.");
				}
			}
		}

		try{
			if (sasclient != null) {
				sasclient.send(pdu.remoteHost, pdu.remotePort, pdu.data);
			} else {
				try {
					sock.send(new DatagramPacket(pdu.data,pdu.data.length,pdu.address,pdu.remotePort));
				} catch (Exception e) {
					throw new IOException("Send Error: " + e);
				}
			}
		} catch (IOException e) {
			throw new SnmpException("IO error sending PDU.");
		}
		return pdu.reqid;
	}

	public SnmpVar set (SnmpOID oid, SnmpVar var) throws SnmpException {
		return snmpRequest((byte) -93, oid, var);
	}

	/**
	 * The value string is converted through the OID's MIB node syntax, so the OID must resolve to
	 * a leaf node.
	 */
	public SnmpVar set(String oidstr, String val) throws SnmpException {
		SnmpOID oid = new SnmpOID(oidstr, API);
		if (oid.toValue() == null) {
			throw new SnmpException("Invalid OID String: " + oidstr);
		}

		if (oid.node == null) {
			throw new SnmpException("No MIB node for OID. Cannot convert set value string to SnmpVar");
		}

		if (oid.node.syntax == null) {
			throw new SnmpException("Not leaf node. Cannot perform set operation");
		}

		SnmpVar var  = oid.node.syntax.createVariable(val);

		return snmpRequest((byte) -93, oid, var);
	}


	/**
	 * Sizes of 8000 or less are ignored.
	 */
	public void setPacketBufferSize(int size) {
		if (size > 8000) {
			maxDatagramReceiveBuffer = size;
		}
	}

	/**
	 * Values of zero or less leave the current setting unchanged.
	 */
	public void setSocketParms(int timeout, int waitTime) {
		if (timeout > 0) {
			socketTimeout = timeout;
		}
		if (waitTime > 0) {
			socketDelay = waitTime;
		}
	}

	/**
	 * A set sends the given value; get and getnext send a null-valued varbind. A nonzero errstat
	 * becomes an SnmpException, and an empty varbind list returns null.
	 */
	SnmpVar snmpRequest(byte request, SnmpOID oid, SnmpVar var)
			throws SnmpException {

		SnmpPDU pdu = new SnmpPDU(API);

		pdu.command = request;

		if (request == -93) {
			SnmpVarBind vb = new SnmpVarBind();
			vb.oid = oid;
			vb.variable = var;
			pdu.variables.addElement(vb);
		} else {
			pdu.addNull(oid);
		}

		SnmpPDU response = syncSend(pdu);

		if (response == null) { // timed out
			return null;
		}

		if (response.errstat != 0) {
			throw new SnmpException(SnmpException.
			   exceptionString((byte)response.errstat));
		}

		try {
			SnmpVarBind vb = (SnmpVarBind)
			   response.variables.firstElement();

			return vb.variable;
		} catch (NoSuchElementException ex){
			return null;
		}
	}

	// syncSend sends a SnmpPDU and waits for its response.
	// NOTE: you will get a return value of null object if your
	// request times out.

	public SnmpPDU syncSend (SnmpPDU req) throws SnmpException {

		int retries = (req.retries == 0) ? this.retries : req.retries;
		long timeout = (req.timeout == 0) ? this.timeout : req.timeout;

		long now = System.currentTimeMillis();

		// The deadline covers every retry window: with a timeout of 5000 and 2 retries, it is 5000
		// × 4 = 20000, plus 10000 and 20000 from the loop, for 50000 ms in total.
		long expires = now + timeout * (retries + 2);

		for ( int cnt = 1; cnt <= retries; cnt++) {
			timeout = timeout + timeout;
			expires = expires + timeout;
		}

		send(req);

		while (true){
			// Each pass blocks up to one second in checkSyncResponse, and the loop gives up one
			// second after the computed deadline.
			int status = checkSyncResponse(req.reqid);
			if (status == -1) {
				return null;
			}
			if (status > 0) {
				break;
			}
			now = System.currentTimeMillis();
			if (now > expires + 1000) {	// response timer runs out our waiting.
				if (API.DEBUG) {
					System.err.println("Sync send request failed. Check reqid: " + req.reqid);
				}
				return null;
			}
		}
		// Returns null if the reply was bumped from responseList between the check and this
		// removal.
		return deQ(responseList, req.reqid);
	}
}
