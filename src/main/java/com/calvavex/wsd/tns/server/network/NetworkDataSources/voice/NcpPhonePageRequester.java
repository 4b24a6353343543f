package com.calvavex.wsd.tns.server.network.NetworkDataSources.voice;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkAccessScheduler;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkAccessSchedulerClient;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxInfoEvent;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxInfoEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxInfoRequest;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxInfoRequester;
import com.calvavex.wsd.tns.util.data.FifoList;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  This class manages all of the NCP page requests for the different NCPs.
 */
public class NcpPhonePageRequester implements NetworkAccessSchedulerClient, BRNbxInfoEventInterface {
	
	private static Logger s_logger = Logger.getLogger(NcpPhonePageRequester.class.getName());
	
	/**
	 *  The database
	 */
	private static final DBDatabaseAccessInterface s_db =
			(DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory()
			.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
	
	/**
	 *  Map of NcpInfos to NcpPhonePageRequesters
	 */
	private static Hashtable s_requestors = new Hashtable(10);
	
	/**
	 *  A Dummy requestor used as a place holder in the case of null NCP info objects
	 */
	private static NcpPhonePageRequester s_dummyRequester = null;
	
	/**
	 *  The info of the NCP that this requestor is responsible for
	 */
	private DRNcpInfo m_ncpInfo;
	
	/**
	 *  The clients that will be notified of the results of the various NCP page requests
	 */
	private Vector m_clients;
	
	/**
	 *  The queue to be used for submitting the NCP page requests
	 */
	private static CMCommandQueue s_queue = null;
	
	/**
	 *  Constructs a new NcpPhonePageRequester.  This constructor is private because there is a public static
	 *  factory method that handles the creation and requestor reuse.
	 * 
	 * @param ncpInfo  the ncp info
	 */
	private NcpPhonePageRequester(DRNcpInfo ncpInfo) {
		m_ncpInfo = ncpInfo;
		
		// The command queue is static and shared by every requester, the dummy included; it is
		// fetched once, on the first construction.
		if (s_queue == null) {
			s_queue = SDToolkit.getMonitoringQueue();
		}
	}
	
	/**
	 *  Factory method for single-threaded creation of NcpPhonePageRequesters.  Ensures that there is always
	 *  only one requestor per NCP.
	 * 
	 * @param ncpInfo  the ncp info
	 * @return  the requester created
	 */
	public static NcpPhonePageRequester create(DRNcpInfo ncpInfo) {
		NcpPhonePageRequester requestor = null;
		
		if (ncpInfo != null) {
			// Lookup relies on the equals and hashCode of DRNcpInfo, so any equal info object gets
			// the existing requester instead of a new one.
			requestor = (NcpPhonePageRequester) s_requestors.get(ncpInfo);
			if (requestor == null) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log(Level.DEBUG, "NCP (" + ncpInfo.getIpAddress()
									 + ") doesn't exist - create a new one");
				}
				requestor = new NcpPhonePageRequester(ncpInfo);
				s_requestors.put(ncpInfo, requestor);
			} else {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log(Level.DEBUG, "NCP (" + ncpInfo.getIpAddress()
									 + ") already exists - reuse it");
				}
			}
		} else {
			if (s_logger.isEnabledFor(Level.WARN)) {
				s_logger.log(Level.WARN, "NCP info is null - Use the dummy requestor");
			}
			// All callers passing null share one dummy requester, which is never stored in the
			// map.
			if (s_dummyRequester == null) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log(Level.DEBUG, "Create dummy requestor");
				}
				s_dummyRequester = new NcpPhonePageRequester(null);
			}
			requestor = s_dummyRequester;
		}
		
		return requestor;
	}
	
	/**
	 *  Adds a client to the list of clients that should be notified of the results of the NCP page requests.
	 *  Also registered with the network access scheduler if this is the first item added to the list.
	 * 
	 * @param client  the client
	 */
	public synchronized void addClient(NcpPhonePageRequesterClient client) {
		if (m_clients == null) {
			m_clients = new Vector();
		}
		
		// Registration happens only on the move from zero to one client, so the scheduler holds
		// this requester once however many clients are added.
		if (m_clients.size() == 0) {
			NetworkAccessScheduler.addClient(this);
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG,
								 "First client added to the requestor - register with "
									 + " the network access scheduler");
			}
		}
		
		m_clients.addElement(client);
	}
	
	/**
	 *  Removes a client from the list of clients that should be notified of the results of the NCP page requests.
	 *  Also de-registered from the network access scheduler if this the last item on the list.
	 * 
	 * @param client  the client
	 */
	public synchronized void removeClient(NcpPhonePageRequesterClient client) {
		if (m_clients == null) {
			return;
		}
		
		m_clients.removeElement(client);
		
		// Once the list is empty the requester leaves the scheduler, and no further requests are
		// made until a client is added again.
		if (m_clients.size() == 0) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG,
								 "No more clients - de-register the requestor from "
									 + "the network access scheduler");
			}
			NetworkAccessScheduler.removeClient(this);
		}
	}
	
	/**
	 *  Called by the network access scheduler when network access is available.
	 */
	public void networkAccessScheduled() {
		boolean doRequest = false;
		
		// m_clients stays null until the first addClient call.
		if (m_clients == null) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "There are no clients for the NCP page requester");
			}
			return;
		}
		
		synchronized (m_clients) {
			Enumeration e = m_clients.elements();
			while (e.hasMoreElements()) {
				NcpPhonePageRequesterClient client = (NcpPhonePageRequesterClient) e.nextElement();
				// One request serves all clients, so a single client needing fresh data is enough;
				// the request itself is sent after the lock is released.
				if (client.isNewRequestRequired()) {
					doRequest = true;
					break;
				}
			}
		}
		
		if (doRequest) {
			requestNcpPage();
		}
	}
	
	/**
	 *  Does a bulk request for a single NCP node page using the CM queue assigned to this requestor class
	 */
	private void requestNcpPage() {
		Vector ncps = new Vector();
		DRNodeInfo ncpNode = null;
		
		// For the dummy requester the NCP list stays empty and the node stays null; the request is
		// still submitted.
		if (m_ncpInfo != null) {
			DRNodeID ncpId = s_db.getNodeID(m_ncpInfo.getIpAddress());
			// ncpNode stays null when the database holds no node for the NCP address.
			if (ncpId != null) {
				ncpNode = s_db.getNodeInfo(ncpId);
			}
			ncps.addElement(m_ncpInfo);
		}
		BRNbxInfoRequester bulkReq = new BRNbxInfoRequester(1,
							-1, s_queue, this,
							"", "", -1,
							-1, ncps);
		bulkReq.addRequest(ncpNode);
		bulkReq.finished();
	}
	
	/**
	 *  Converts a netQ formatted mac address String to the type used by NMA.  In particular,
	 *  replaces all of the ':' in the mac address with '-'.
	 * 
	 * @param resultList  the result list
	 * @param phone  the phone
	 */
	private void addPhoneStatusToList(PhoneStatusEntryImpl resultList, DRPhoneInfo phone) {
		String macStr = phone.getMacAddress();
		StringBuffer macBuff = new StringBuffer(macStr);
		// Example: "00:11:22:33:44:55" becomes "00-11-22-33-44-55".
		for (int k = 0; k < macBuff.length(); k++) {
			if (macBuff.charAt(k) == ':') {
				macBuff.setCharAt(k, '-');
			}
		}
		
		DRMacAddress phoneMac = new DRMacAddress();
		// A phone whose converted address is rejected by setValue is left out of the result
		// without any notice.
		if (phoneMac.setValue(macBuff.toString())) {
			resultList.addPhoneAndStatus(phoneMac, phone.getStatus());
		}
	}
	
	/**
	 *  BRNbxInfoEventInterface implementation handler method for when NbxInfo bulk requests are complete
	 * 
	 * @param event  the event received by calling this method
	 */
	public void handleNbxInfo(BRNbxInfoEvent event) {
		PhoneStatusEntryImpl status = new PhoneStatusEntryImpl();
		FifoList list = (FifoList) event.getData();
		
		// The loop has no exit test. It ends only when the list throws NoSuchElementException,
		// including from gotoFirst, and clients are still notified with whatever was gathered.
		try {
			list.gotoFirst();
			while (true) {
				BRNbxInfoRequest req = (BRNbxInfoRequest) list.getElement();
				// Node-found is set if any request in the list reports an Nbx device; no flag is
				// ever set back to false within one event.
				if (req.getIsNbxDevice()) {
					status.setNcpNodeFound(true);
					Vector phoneList = req.getPhoneList();
					// A phone list that is non-null but empty still counts as successfully
					// retrieved.
					if (phoneList != null) {
						status.setListSuccessfullyRetrieved(true);
						for (int i = 0; i < phoneList.size(); i++) {
							addPhoneStatusToList(status, (DRPhoneInfo) phoneList.elementAt(i));
						}
					}
				}
				list.gotoNext();
			}
		} catch (NoSuchElementException e) {
			// all done with processing
		}
		synchronized (m_clients) {
			// Callbacks run over a copy, so a client that adds or removes clients while being
			// notified does not break the iteration.
			Iterator iterator = ((Vector) m_clients.clone()).iterator();
			while (iterator.hasNext()) {
				NcpPhonePageRequesterClient currentClient = (NcpPhonePageRequesterClient) iterator.next();
				currentClient.responseReceived(status);
			}
		}
	}
}
