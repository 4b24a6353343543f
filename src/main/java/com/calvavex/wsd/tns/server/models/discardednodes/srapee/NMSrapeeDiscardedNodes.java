package com.calvavex.wsd.tns.server.models.discardednodes.srapee;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMDiscardedNodesEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMDiscardedNodesEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMDiscardedNodesInterface;

import java.util.Vector;

/**
 * Object to return a list of nodes that are blocked from the wireless network
 * via DRNodeID objects. This implementation is for the Nortel Srape-e bridge
 */
public class NMSrapeeDiscardedNodes extends NMBaseElement implements NWSnmpEventInterface,
		NMDiscardedNodesInterface {
	/**
	 * These fields are filled by getDiscardedNodes and read later by handleSnmpEvent when the
	 * reply arrives, so they must be set before the request is sent.
	 */
	private DBDatabaseAccessInterface m_dba;
	private Object m_clientObj;
	private CMCommandQueue m_clientQueue;
	private static String ASSOC_ADDRESS_MIB = "assocAddress";

	/**
	 * get the Vector of discarded nodes
	 * 
	 * @param dba
	 *            Database access object
	 * @param clientObj
	 *            Object that implement the discarded nodes event.
	 * @param clientData
	 *            data that is passes directly back to the client object.
	 * @param clientQueue
	 *            client's Event queue
	 */
	public void getDiscardedNodes(DBDatabaseAccessInterface dba, NMDiscardedNodesEventInterface clientObj,
			Object clientData, CMCommandQueue clientQueue) {
		m_dba = dba;
		m_clientObj = clientObj;
		m_clientQueue = clientQueue;

		NWRequest req = createRequest();
		NWValueInfo valInfo = new NWValueInfo();
		// Only the assocAddress attribute is requested, and handleSnmpEvent reads back under that
		// same name.
		req.addAttribute(ASSOC_ADDRESS_MIB, -1, "0", null, 0);
		// Returns before any data arrives. The result reaches the client through handleSnmpEvent,
		// and clientData comes back there as event.getData().
		getDataAsync(req, this, clientData);

	}

	/**
	 * Implementation of NWSnmpEventInterface interface. Takes the returned
	 * data, creates the appopriate DRNodeID objects, and populates the
	 * discardedNodes vector.
	 * 
	 * @param event
	 *            Contains request and data
	 */
	public void handleSnmpEvent(NWSnmpEvent event) {
		NWRequest req = event.getRequest();
		String index = "";
		NWValueInfo valInfo = new NWValueInfo();
		Vector discardedNodes = new Vector();

		// Each pass hands in the previous row's index so the walk resumes after it. The loop ends
		// when no further good value is returned.
		while (req.nextGoodValue(ASSOC_ADDRESS_MIB, 0, index, valInfo)) {
			index = valInfo.getIndex();
			// get the nodeID from the database.
			DRMacAddress macAddress = new DRMacAddress();
			// The raw value is taken as an octet string holding the MAC address; any other type
			// throws ClassCastException.
			macAddress.setValue(((NWOctetString) valInfo.getRawValue()).getValue());
			DRNodeID nodeID = m_dba.getNodeID(macAddress);
			// MAC addresses the database does not know are dropped, so the list can be shorter
			// than the table or empty.
			if (nodeID != null) {
				discardedNodes.add(nodeID);
			}
		}

		// send the event.
		NMDiscardedNodesEvent dne = new NMDiscardedNodesEvent(m_clientQueue,
				(NMDiscardedNodesEventInterface) m_clientObj, event.getData());
		// The event is sent even when no rows matched, so the client always gets a list, possibly
		// empty.
		dne.setDiscardedNodes(discardedNodes);
		dne.execute();

	}// end handleSnmpEvent
}
// end class NMSrapeeDiscardedNodes
