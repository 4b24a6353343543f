package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWMibNode;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValue;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.util.data.DoubleLinkedList;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * This class provides aggregation services to SNMPClients. It maintains a list
 * of SNMPAggregatorClients that collect data associated with a specific node in
 * the system using SNMP protocol. The node is specified using the IP address,
 * user community (get), admin community (set), retries and timeout value. On
 * periodic intervals the get requests are launched and the response is
 * disseminated to the individual clients. Set requests are launched when a
 * client asks for one in its response handling.
 *
 * An SNMP Aggregator is created for every unique IP address + SNMP config. It
 * can be obtained using the static method -
 * create({IP Address}, {SNMP config}).
 *
 * Any unique IP address configuration is maintained by the SNMP Aggregator
 * only until the last client is removed.
 */

public class SNMPAggregator {
	// The logger
	private static Logger s_logger = Logger.getLogger(SNMPAggregator.class
			.getName());

	// NetworkAccess timer tick frequency
	public static final int TIME_TICK = NetworkAccessScheduler.NETWORK_ACCESS_TIME_TICK;

	// List of nodes already been created
	private static Hashtable s_nodes = new Hashtable(10);

	// Default monitoring queue
	private static CMCommandQueue s_queue = null;

	// IP address for the server
	private DRIpAddress m_ipAddr;

	// Management info for this node
	private DRMgmtInfo m_mgmtInfo;

	// The node information - built from the IP address and management info
	private DRNodeInfo m_node;

	// Vector of clients allocated
	private Vector m_clients;

	// Save the client request details. Each entry remembers the request it
	// was added to together with the property and index pairs, so the
	// response can be matched back to the client.
	private DoubleLinkedList m_clientRequestInfo = new DoubleLinkedList();

	// The responses come in the callback. We create one and re-use it
	private NWValueInfo m_valInfo = new NWValueInfo();

	// The attribute information. We create one and re-use it
	private NWAttribInfo m_attribInfo = new NWAttribInfo();

	// List of all the outstanding requests
	private Vector m_outstandingRequests = new Vector();

	// Scheduler interface and implementation
	private SchedulerHandler m_schedulerHandler;

	// SNMP response handler
	private SNMPResponseHandler m_snmpRespHandler = new SNMPResponseHandler();

	// Invoke factory method
	public static SNMPAggregator create(DRIpAddress ipAddr,
			DRMgmtInfo mgmtInfo) {
		// Lookups use a fresh ClientDetails as the key. It matches a stored one when the IP, read
		// and write communities and retry/timeout values are equal, so the same IP with different
		// SNMP settings gets its own aggregator.
		ClientDetails details = new ClientDetails(ipAddr, mgmtInfo);
		SNMPAggregator aggregator = (SNMPAggregator) s_nodes.get(details);
		if (aggregator == null) {
			aggregator = new SNMPAggregator(ipAddr, mgmtInfo);
			s_nodes.put(details, aggregator);
		}
		return aggregator;
	}

	// The constructor creates all the necessary base structure information
	private SNMPAggregator(DRIpAddress ipAddr, DRMgmtInfo mgmtInfo) {
		m_ipAddr = ipAddr;
		m_mgmtInfo = mgmtInfo;
		createNodeInfo();
		if (s_queue == null) {
			s_queue = SDToolkit.getMonitoringQueue();
		}
	}

	// Add a new client. The first client registers with the scheduler.
	public synchronized void addClient(SNMPAggregatorClient client) {
		// A null client vector means no client has been added yet. Only that first add registers a
		// scheduler handler, so the node is polled once per tick however many clients share it.
		if (m_clients == null) {
			m_clients = new Vector();
			m_schedulerHandler = new SchedulerHandler();
			NetworkAccessScheduler.addClient(m_schedulerHandler);
		}
		m_clients.addElement(client);
	}

	// Remove a client. When the last one goes, outstanding requests are
	// cancelled and this aggregator is forgotten.
	public synchronized void removeClient(SNMPAggregatorClient client) {
		if (m_clients == null)
			return;

		m_clients.removeElement(client);
		// Once the last client is gone, its requests are cancelled. Nulling the outstanding list
		// and the response handler turns later callbacks and timer ticks into no-ops instead of
		// launching new requests.
		if (m_clients.size() == 0) {
			NetworkAccessScheduler.removeClient(m_schedulerHandler);
			Enumeration e = m_outstandingRequests.elements();
			while (e.hasMoreElements()) {
				NWRequest req = (NWRequest) e.nextElement();
				NetworkAccess.getInst().cancelRequest(req);
			}
			m_outstandingRequests = null;
			m_snmpRespHandler = null;
			// This works because an equal ClientDetails finds the entry; equals and hashCode
			// depend only on the IP and the SNMP settings.
			s_nodes.remove(new ClientDetails(m_ipAddr, m_mgmtInfo));
		}
	}

    // All the attributes are analyzed to see if there was a time_out received.
    // Right now we iterate through the list of all attributes.
    private boolean requestTimedOut(NWRequest req) {
        String attrib = "";
        int scope = 0;
        boolean timeout = false;

        // Starts with the empty name and scope 0 and moves one attribute at a time. m_attribInfo
        // is reused and refilled by each call. The loop stops at the first timed-out attribute.
        while (req.nextAttribute(attrib, scope, m_attribInfo)) {
            attrib = m_attribInfo.getName();
            scope = m_attribInfo.getScope();
            // 12 is the timeout result code
            if (m_attribInfo.getResult() == NWValue.NWR_ERR_TIMEOUT) {
                timeout = true;
                break;
            }
        }
        return timeout;
    }

	// Hand the response of a request to every client that took part in it
	// and launch the follow-up get/set requests the clients ask for.
	private void handleSNMPResponse(NWSnmpEvent event) {
		NWRequest nwreq = event.getRequest();

		// To account for the fact that we nullify the field while cleaning, which removeClient
		// may do on another thread during this call, the list is read once
		Vector outstandingRequests = m_outstandingRequests;
		if (outstandingRequests == null)
			return;

		// Dropped from the outstanding list first, so a later removeClient does not try to cancel
		// a request that has already answered.
		outstandingRequests.removeElement(nwreq);

		long upTime = NWUtils.extractSysUpTime(nwreq);

		DeviceResetDetector.update(m_ipAddr, nwreq.getNodeInfo().getMgmtInfo()
				.getSnmpRead(), upTime);
		// Build the response to be sent. Also, build all the get-requests for
		// the next set. The set will be sent to NetworkAccess.
		m_clientRequestInfo.gotoFirst();
		boolean doGet = false;
		NWRequest nextGetRequest = new NWRequest(null, m_node);

		boolean doSet = false;
		NWRequest nextSetRequest = new NWRequest(null, m_node);

		// A client may remove itself inside responseReceived, so the loop stops once none are
		// left.
		while (m_clientRequestInfo.isLegalElement() && (m_clients.size() != 0)) {
			ClientInfo info = (ClientInfo) m_clientRequestInfo.getElement();
			if (info.m_req != nwreq) {
				m_clientRequestInfo.gotoNext();
				continue;
			}

			m_clientRequestInfo.removeElement();

			// Send the response to the client.
			ClientInfo newInfo = new ClientInfo();
			newInfo.m_client = info.m_client;

			if (!requestTimedOut(nwreq)) {
				boolean isGetNext = false;
				// The type is read before reset. The PDU object is reused for the response, and
				// reset clears its varbinds, error and uptime.
				if (info.m_pdu.getType() == SNMPPDU.GETNEXT_REQ_MSG) {
					isGetNext = true;
				}
				info.m_pdu.reset();
				info.m_pdu.setSysUpTime(upTime);

				for (int j = 0; j < info.m_attrIndexPairs.length; j++) {
					AttrIndexPair pair = info.m_attrIndexPairs[j];

					// Get-next answers come from the attribute following the index; plain get
					// answers come from the exact index.
					if (isGetNext) {
						if (nwreq.nextValue(pair.m_attr, 0, pair.m_index,
								m_valInfo)) {
							info.m_pdu.addVarBind(m_valInfo);
						}
					} else {
						if (nwreq.getValue(pair.m_attr, 0, pair.m_index,
								m_valInfo)) {
							info.m_pdu.addVarBind(m_valInfo);
						}
					}
				}
				info.m_client.responseReceived(info.m_pdu, newInfo.m_pdu);
			} else {
				// On timeout the request's varbinds are kept and only the error status is set.
				info.m_pdu.setErrorStatus(SNMPPDU.TIMEOUT_ERROR);
				info.m_client.responseReceived(info.m_pdu, newInfo.m_pdu);
			}

			if (m_clients.size() == 0)
				return;

			// Prepare for the next get/set request.
			if (!newInfo.m_pdu.isEmpty()) {
				// Set and get follow-ups are batched into separate requests because each one is
				// launched with its own call.
				if (newInfo.m_pdu.getType() == SNMPPDU.SET_REQ_MSG) {
					doSet = true;
					processClientRequest(newInfo, nextSetRequest);
				} else {
					doGet = true;
					processClientRequest(newInfo, nextGetRequest);
				}
			}
		}

		if (doGet && m_snmpRespHandler != null) {
			NetworkAccess.getInst().get(null, m_snmpRespHandler, s_queue,
					nextGetRequest, null);
			outstandingRequests.addElement(nextGetRequest);
		}
		if (doSet && m_snmpRespHandler != null) {
			NetworkAccess.getInst().set(null, m_snmpRespHandler, s_queue,
					nextSetRequest, null);
			outstandingRequests.addElement(nextSetRequest);
		}

	}

	// Launch a request to each of the clients. If non-empty request send
	// NOTE: The registered clients should ensure their sends are synchronized.
	// In this case the get request would be launched from the timer thread
	private void processTimerEvent() {
		boolean doRequest = false;
		// One request gathers the varbinds of every client for this tick.
		NWRequest request = new NWRequest(null, m_node);

		if (m_clients == null)
			return;

		// Vector's own methods lock the vector, so adds and removes wait until this enumeration
		// ends.
		synchronized (m_clients) {
			Enumeration e = m_clients.elements();
			while (e.hasMoreElements()) {
				SNMPAggregatorClient client = (SNMPAggregatorClient) e
						.nextElement();
				ClientInfo info = new ClientInfo();
				info.m_client = client;

				client.getNewRequest(info.m_pdu);
				if (!info.m_pdu.isEmpty()) {
					doRequest = true;
					processClientRequest(info, request);
				}
			}
		}

		if (doRequest && m_snmpRespHandler != null) {
			NetworkAccess.getInst().get(null, m_snmpRespHandler, s_queue,
					request, null);
			// May already be null if the last client was removed meanwhile.
			if (m_outstandingRequests != null) {
				m_outstandingRequests.addElement(request);
			}
		}

	}

	// Process the client request. As part of processing, it becomes a part of
	// the request.
	private void processClientRequest(ClientInfo info, NWRequest nwReq) {
		SNMPPDU pdu = info.m_pdu;

		if (pdu.isEmpty())
			return;

		// For get and get-next requests a sysUpTime attribute is added as
		// well, so the response carries the device's uptime.
		String upTimeIdx = null;
		int scope = 0;

		// Get-next asks for the attribute after sysUpTime with scope 1 and no index. Get asks for
		// index "0" exactly. Set requests carry no sysUpTime.
		if (pdu.getType() == SNMPPDU.GETNEXT_REQ_MSG) {
			scope = 1;
		} else {
			scope = 0;
			upTimeIdx = "0";
		}

		if (pdu.getType() != SNMPPDU.SET_REQ_MSG) {
			if (!nwReq.addAttribute("sysUpTime", scope, upTimeIdx, null, 0))
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "Failed to add attribute");
		}

		// The response is matched to this entry by request identity.
		info.m_req = nwReq;
		info.m_attrIndexPairs = new AttrIndexPair[pdu.getVarBinds().size()];

		int pair = 0;

		// Insert at the start while keeping the current position of the list
		Object current = null;
		if (m_clientRequestInfo.isLegalElement())
			current = m_clientRequestInfo.getElement();

		m_clientRequestInfo.insertAtStart(info);
		if (current != null)
			m_clientRequestInfo.find(current);

		for (int vb = 0; vb < pdu.getVarBinds().size(); vb++) {
			SNMPVarBind varBind = (SNMPVarBind) pdu.getVarBinds().elementAt(vb);

			NWObjectID oid = varBind.getOID();
			NWMibNode node = NetworkAccess.getInst().getMibTree(null)
					.findNearestNode(oid.getLongArray());

			long[] fixedPart = node.getOID().getLongArray();
			int indexLen = oid.getLongArray().length - fixedPart.length;
			long[] index = new long[indexLen];
			for (int i = 0; i < indexLen; i++) {
				index[i] = oid.getLongArray()[fixedPart.length + i];
			}
			SNMPOID idx = new SNMPOID(index);

			// The pairs follow varbind order, so the response is rebuilt in the order the client
			// asked.
			info.m_attrIndexPairs[pair++] = new AttrIndexPair(node.toString(),
					idx);
			if (!nwReq.addAttribute(node.toString(), scope, idx, varBind
					.getValue(), 0, 0))
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "Failed to add attribute");
		}
	}

	// Build the DRNodeInfo from the ipAddresses and the mgmtInfo
	// Intentionally leaves out a lot of stuff
	private void createNodeInfo() {
		// The node info holds a single IP address plus the management info.
		m_node = new DRNodeInfo();

		Vector ipList = new Vector();
		DRIpAddressInfo ipInfo = new DRIpAddressInfo();
		ipInfo.setIpAddress(m_ipAddr);
		ipList.addElement(ipInfo);

		m_node.setIpAddresses(ipList);
		m_node.setMgmtInfo(m_mgmtInfo);
	}

	// Handler for receiving SNMP events
	class SNMPResponseHandler implements NWSnmpEventInterface {
		public void handleSnmpEvent(NWSnmpEvent event) {
			handleSNMPResponse(event);
		}
	}

	// Handler for networkAccess scheduler
	class SchedulerHandler implements NetworkAccessSchedulerClient {
		public void networkAccessScheduled() {
			processTimerEvent();
		}
	}

	// Class used for holding property and index values
	private static class AttrIndexPair {
		String m_attr;
		SNMPOID m_index;

		AttrIndexPair(String attr, SNMPOID index) {
			m_attr = attr;
			m_index = index;
		}
	}

	// The structure embodying the state of the client request
	private static class ClientInfo {
		SNMPAggregatorClient m_client;
		SNMPPDU m_pdu = new SNMPPDU();
		AttrIndexPair[] m_attrIndexPairs;
		NWRequest m_req;
	}

	// Reference to nodes created consists of this class
	private static class ClientDetails {
		private DRIpAddress m_ipAddr;
		private DRMgmtInfo m_mgmtInfo;

		public ClientDetails(DRIpAddress addr, DRMgmtInfo mgmtInfo) {
			m_ipAddr = addr;
			m_mgmtInfo = mgmtInfo;
		}

		public boolean equals(Object obj) {
			// Only ClientDetails are used as keys in s_nodes, so the cast holds there.
			ClientDetails details = (ClientDetails) obj;
			return m_ipAddr.equals(details.m_ipAddr)
					&& m_mgmtInfo.getSnmpRead().equals(
							details.m_mgmtInfo.getSnmpRead())
					&& m_mgmtInfo.getSnmpWrite().equals(
							details.m_mgmtInfo.getSnmpWrite())
					&& m_mgmtInfo.getRetryTimeoutValues().equals(
							details.m_mgmtInfo.getRetryTimeoutValues());
		}

		public int hashCode() {
			// Hashing on the IP alone agrees with equals, since equal details always share the IP.
			return m_ipAddr.hashCode();
		}
	}
}
