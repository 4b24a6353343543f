package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceInfo;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRNumDoneInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.bulkrequester.BRSnmpCommunity;
import com.calvavex.wsd.tns.util.bulkrequester.capabilities.BRCapabilityEvent;
import com.calvavex.wsd.tns.util.bulkrequester.capabilities.BRCapabilityEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.capabilities.BRCapabilityRequest;
import com.calvavex.wsd.tns.util.bulkrequester.capabilities.BRCapabilityRequester;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;

import java.util.Vector;

/**
 * Stage that queues one capability request per node still lacking capability bits, and reports the
 * results to the client. It is both the capability and the progress listener for its own
 * requester.
 */
class DYCapabilityStage extends DYDiscoveryStage
		implements BRCapabilityEventInterface, BRNumDoneInterface {
	
	private BRCapabilityRequester m_capabilityRequester;

	/**
	 * Creates the capability requester used by this stage.
	 */
	protected void initialiseExecution() {
		ULUserLog.debugLog(4, "Starting capabilities");

		// Create a capability requestor to get capabilities
		// for the discovery of this subnet
		m_capabilityRequester = 
			new BRCapabilityRequester(
					getDefaultMetric("max_caps_requests", 10),
					-1,
					m_queue,
					this
					);
		// Sharing the requester through the base field lets the base class cancel() stop it.
		m_bulkRequester = m_capabilityRequester;
	}
	
	/**
	 * This routine returns true if a request should be made for
	 * the node for the purpose of this stage.
	 */
	protected boolean requestShouldBeMadeForNode(DRNodeInfo node)
	{
		// A request is only made if none of the lowest three capability
		// bits are set on the node.

		return ((node.getCapabilities() & 7) == 0);
	}

	/**
	 * This routine creates a list of trial community strings by merging
	 * multiple sources and tags each trial string with its source. Then it
	 * makes the request. A special community stored for the existing node
	 * comes first. Then either the refresh discovery data is used, or the
	 * user specified strings, which are replaced by the subnet strings if
	 * the subnet does not use the defaults. "public" is always added last.
	 */
	protected void addRequestToRequesterForNode(DRNodeInfo node) {
		
		// Entries are tried in the order they are added here: the stored community, then the
		// merged list, then the public fallback.
		Vector communityList = new Vector();
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		DBDatabaseAccessInterface dba =
			(DBDatabaseAccessInterface)cf.getComponent(
				"com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		
		// Put Special community from the tree (if IP address has changed since
		// last discovery then community string in the tree would be incorrect)
		DRNodeID existingNodeId = dba.getNodeID(node);
		DRNodeInfo existingNode = null;
		// Nodes the database does not know get no stored community.
		if (existingNodeId != null) {
			existingNode = (DRNodeInfo)dba.getMapItem(existingNodeId);
			
			if (null != existingNode) {
				DRMgmtInfo existingMgmtInfo = existingNode.getMgmtInfo();
			
				if ((existingMgmtInfo != null) &&
					(existingMgmtInfo.getSnmpDefault() == 2)) {
				
					// Only a stored entry whose getSnmpDefault() is 2 contributes. Its strings are
					// tagged 0, like the other supplied strings.
					communityList.add(
						new BRSnmpCommunity(
								existingMgmtInfo.getSnmpRead(),
								0,
								existingMgmtInfo.getSnmpWrite(),
								0));
				}
			}
		}
		
		// Get information on this discovered device in previous discovery
		// if there was one.
		DRRefreshDeviceInfo refreshDev = null;
		if (m_refreshList != null) {
			// Refresh entries are keyed by the node's first IP address, so the node must have at
			// least one address.
			refreshDev = m_refreshList.getDevice(
				node.getIpAddressAt(0));
		}

		// Do refresh discovery if there is information to refresh with.
		// Otherwise do a normal brand new discovery.
		String[] discoRead;
		String[] discoWrite;
		// A refresh entry replaces the client and subnet strings entirely. If its strings are null
		// or empty, the arrays are zero-length and only the fallback entries remain.
		if (refreshDev != null) {
			String refreshtReadComm = null;
			String refreshWriteComm = null;
			if (refreshDev != null) {
				refreshtReadComm = 
					refreshDev.getReadCommunity();
				refreshWriteComm =
					refreshDev.getWriteCommunity();
			}
			
			if (refreshtReadComm == null || 
				refreshtReadComm.length() == 0) {
				
				discoRead = new String[0];
			} else {				
				discoRead = new String[1];
				discoRead[0] = refreshtReadComm;
			}

			if (refreshWriteComm == null ||
				refreshWriteComm.length() == 0) {
				
				discoWrite = new String[0];
			} else {				
				discoWrite = new String[1];
				discoWrite[0] = refreshWriteComm;
			}
		} else {
			discoRead = m_client.getReadCommunity();
			discoWrite = m_client.getWriteCommunity();
			DRSubnetInfo thisSubnetInfo = m_subnetData.getSubnetInfo();
			
			// Subnet strings replace both client lists together, even if the subnet supplies only
			// one kind.
			if (!thisSubnetInfo.isSnmpDefault()) {
				discoRead = thisSubnetInfo.getSnmpRead();
				discoWrite = thisSubnetInfo.getSnmpWrite();
			}
		}
		
		// Now merge the read and write strings together and label
		// trial strings with the source of the strings.
		int numReads = (discoRead != null) ? discoRead.length : 0;
		int numWrites = (discoWrite != null) ? discoWrite.length : 0;
		// Null arrays count as zero. If both are empty, no pairs are added.
		int numPairs = (numReads > numWrites) ? numReads : numWrites;

		// Pairs are matched by index. Reads {"a","b"} with writes {"w"} give ("a",0,"w",0) and
		// ("b",0,"",1). A missing read becomes "public" and a missing write "", both tagged 1.
		for (int pair = 0; pair < numPairs; pair++)
		{
			int readSource = 1;
			String read = "public";
			
			int writeSource = 1;
			String write = "";
			
			if (pair < numReads)
			{
				read = discoRead[pair];
				readSource = 0;
			}

			if (pair < numWrites)
			{
				write = discoWrite[pair];
				writeSource = 0;
			}
			
			communityList.add(
				new BRSnmpCommunity(
					read, readSource, write, writeSource));
		}
		
		// Add public as a fallback trial string.
		communityList.add(new BRSnmpCommunity(
			"public", 1, "",
			1));

		// Now build the community array for the request
		int numCommunities = communityList.size();
		BRSnmpCommunity[] brCommunities = new BRSnmpCommunity[numCommunities];
		
		for (int commIndex = 0; commIndex < numCommunities; ++commIndex) {
			brCommunities[commIndex] =
				(BRSnmpCommunity)communityList.elementAt(commIndex);
		}

		// Add the request to the bulk requester
		m_capabilityRequester.addRequest(
			node, 39, brCommunities);
	}
	
	protected void completeExecution()
	{
		// Runs only after execute() has queued every request.
		m_capabilityRequester.finished(this);
	}
	
	/**
	 * This is the capability requester callback.
	 */
	public void handleCapability(BRCapabilityEvent event)
	{
		// Results that arrive after cancel() are ignored.
		if (m_bCancelled)
			return;
		
		m_client.stageCompleted(this);
	}
	
	/**
	 * This is BRBulkRequester callback.
	 */
		public void handleDone(
			BRBulkRequester br, int numDone, BRRequest lastReq)
		{
			if (!m_bCancelled)
			{
				// Progress is measured against the total fixed before any request was made.
				m_client.stageProgressStatus(
					this, numDone, m_maxReqCount);
				
				BRCapabilityRequest req = (BRCapabilityRequest)lastReq;
				
				// If the lowest capability bit is not set the node is
				// counted by the client.
				DRNodeInfo nodeInfo = req.getNodeInfo();
				// Only the lowest bit is tested. Without it, the node is counted as having no
				// agent. With it, the community that worked is stored under the node's first IP
				// address.
				if ((nodeInfo.getCapabilities() &
					1) == 0) {
					m_client.countNode(nodeInfo, false);
				} else {					
					// Add the community that was successful to the list inside
					// the subnetData.
					BRSnmpCommunity community = req.getSnmpCommunity();
					m_subnetData.addSnmpCommunity(nodeInfo.getIpAddressAt(0), community);
				}
				
				
			}
		}
	}
