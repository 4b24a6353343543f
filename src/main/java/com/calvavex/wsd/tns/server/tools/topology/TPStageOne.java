/*
 * Drives the end-station part of multinet topology discovery through a chain of asynchronous
 * callbacks. doStage pings every multinet address of the end stations and hands the results to
 * handlePing. If the TopologyMetrics resource allows it, handlePing then has models that offer
 * remote polling send broadcast pings or ARPs to their subnets, in batches of at most
 * MAX_PARRALLEL_BROADCAST_PINGS, with replies arriving in handlePollDevicesEvent. After that, each
 * device model is asked for port groups and then port connection details
 * (handleGetPortGroupsEvent, then handleGetPortConnectionDetailsEvent), single MACs seen on ports
 * are matched to end stations, and m_mt.stageComplete() is called once m_numOutstanding falls to
 * zero. m_enumDevs, m_numOutstanding, m_numSent and m_times are shared across these phases, and
 * every callback returns at once if the topology run is cancelled.
 */
package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryType;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryTypeFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.network.NWPingEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortConnectionDetailsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortGroupsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMPollDevicesEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMRemotePollEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingEvent;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingRequest;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingRequester;
import com.calvavex.wsd.tns.util.data.FifoList;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;
import com.calvavex.wsd.tns.util.userlog.ULUserLogInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.Vector;

public class TPStageOne implements BRPingEventInterface, 
                                   NMRemotePollEventInterface,
								   NMStage1TopologyEventInterface
{
	/**
	 * Cap on concurrent remote polls in sub-stage 1. Both send loops stop when m_numOutstanding
	 * reaches it, and handlePollDevicesEvent sends the next batch only after every poll in the
	 * current batch has answered.
	 */
	private static int MAX_PARRALLEL_BROADCAST_PINGS = 10;
	/**
	 * Keys looked up in the TopologyMetrics resource in handlePing. When the keys are absent, both
	 * flags keep their false initial value and sub-stage 1 is skipped.
	 */
	public static String ALLOW_BCAST_PINGS_KEY = "allow_broadcast_pings";
	public static String ALLOW_BCAST_ARPS_KEY = "allow_broadcast_arps";
	/**
	 * Metric names passed to m_mt.getDefaultMetric, with defaults of 1000, 9 and 5 at their points
	 * of use.
	 */
	public static String WAIT_PERIOD = "broadcast_arp_remote_poll_wait_period";
	public static String NUMBER_OF_RETRIES = "broadcast_arp_remote_poll_retries";
	public static String MAX_ARP_RETRIES = "max_arp_retries";
	boolean m_allowBroadcastPings = false;
	boolean m_allowBroadcastARPs = false;
	/**
	 * Set in doStage from the max_arp_retries metric (default 5). It caps how many replacement
	 * addresses handlePollDevicesEvent tries for one node.
	 */
	Integer m_maxArpRetries = null;

	private CFComponentFactory m_cf;
	private TPMultinetTopology m_mt;
	private BRPingRequester m_pingRequester;
	/**
	 * Shared cursor over m_mt.getNMMap(). It is restarted for sub-stage 1 in handlePing and again
	 * for sub-stage 2, so each batch continues from where the previous one stopped.
	 */
	private Enumeration m_enumDevs;
	/**
	 * Compared with each port's reported MAC. Ports matching m_noMac are logged as "No MACs",
	 * ports matching m_multiMacs as "Multi MAC", and both kinds are skipped.
	 */
	private DRMacAddress m_noMac;
	private DRMacAddress m_multiMacs;
	private TPProgressSinkMux m_progressSink;
	private int m_stageNum;
	private int m_maxStage;
	/**
	 * Requests sent but not yet answered in the current sub-stage. When it reaches zero, the next
	 * batch is sent or the next step starts.
	 */
	private int m_numOutstanding;
	private int m_numSent;
	/**
	 * Number of models that offer NMRemotePollInterface. It is added to both progress denominators
	 * so that sub-stage 1 and sub-stage 2 share one 0–100 scale.
	 */
	private int m_numRemotePolls;
	/**
	 * Send time per node ID, read back when the reply arrives so the elapsed milliseconds can be
	 * logged.
	 */
	private Hashtable m_times;
	/**
	 * Created lazily by sendBroadcastARPs. Holds, per subnet, the first address found that has no
	 * node in the database, so later devices on that subnet reuse it.
	 */
	private Hashtable m_subnetIDToUnusedIpAddress;
	/**
	 * Replacement ARP attempts made so far, per node ID.
	 */
	Hashtable m_retryCount;
	
	public TPStageOne(TPMultinetTopology mt,
					  TPProgressSinkMux progressSink,
					  int stage,
					  int maxStage)
	{
		m_mt = mt;
		m_progressSink = progressSink;
		m_stageNum = stage;
		m_maxStage = maxStage;
		
		m_noMac = new DRMacAddress();
		m_noMac.setValue("000000000000");
		
		m_multiMacs = new DRMacAddress();
		m_multiMacs.setValue("ffffffffffff");
		
		m_cf = CFComponentFactory.getComponentFactory();
		
		m_times = new Hashtable();
		
		m_retryCount = new Hashtable();
	}
	
	public void doStage()
	{
		// Ping results are delivered to handlePing because this object is passed as the event
		// sink; max_pings defaults to 256.
		m_pingRequester = new BRPingRequester(
		                         m_mt.getDefaultMetric("max_pings", 256),
								 -1,
						         m_mt.getQueue(),
								 this);
		
		m_maxArpRetries = 
		    new Integer(m_mt.getDefaultMetric(MAX_ARP_RETRIES, 5));
								 
		boolean bSentSomething = false;
		Enumeration enumeration = m_mt.getESList().keys();
		DRNodeID nodeID;
		DRNodeInfo nodeInfo;
		int i;
		
		// Each ping request gets these values, with defaults of 2 retries and a 2000 timeout.
		int pingRetries = m_mt.getDefaultMetric("ping_retries", 2);
		int pingTimeout = m_mt.getDefaultMetric("ping_timeout", 2000);		
		
		while(enumeration.hasMoreElements())
		{
			nodeID = (DRNodeID)enumeration.nextElement();
			
			nodeInfo = (DRNodeInfo)m_mt.getDB().getMapItem(nodeID);
			
			// Only addresses on the multinet are queued, so a node with several such addresses is
			// pinged once for each of them.
			for(i = 0; i < nodeInfo.getNumIpAddrs(); i++)
	    	{
				if(m_mt.isOnMultinet(nodeInfo.getIpAddressAt(i)))
				{
					m_pingRequester.addRequest(nodeInfo.getIpAddressAt(i),
								   pingRetries,
								   pingTimeout);
					bSentSomething = true;
				}
			}
		}
		
		if(!bSentSomething)
		{
			//nothing was pinged: carry on as if an empty ping response came in
			handlePing(null);
		}
		else
		{
			// Called once, after every request has been queued.
			m_pingRequester.finished();
		}
	}
	
	public void handlePing(BRPingEvent event)
	{
	    if(m_mt.getIsCancelled())
			return;
			
		// A null event comes from doStage when nothing was pinged; only the timeout logging is
		// skipped.
		if(event != null)
		{
			int timeouts = 0;
			int count = 0;
             
			FifoList list = (FifoList)event.getData();
			try
			{
				list.gotoFirst();
				BRPingRequest req;
				NWPingEvent pingEvent;
				
				// Walks the result list until the FifoList throws NoSuchElementException, which is
				// the only way out of this loop. A negative response time counts as a timeout.
				while(true)
				{
					count++;
					req = (BRPingRequest)list.getElement();
					pingEvent = req.getPingEvent();
					if(pingEvent.getResponseTime() < 0)
						timeouts++;
					list.gotoNext();
				}
			}
			catch(NoSuchElementException e2)
			{
				if(timeouts > 0)
				    ULUserLog.debugLog(2,
					       "Ping timeouts: " + timeouts + " of " + count);
			}
		}
			
		//start sending remote polls
		
		try
		{
			// A MissingResourceException leaves both flags at their previous values, which is
			// false on the first run.
			ResourceHandler rb = ResourceHandler.getResourceHandler(
			                    "com.calvavex.wsd.tns.server.tools.topology.TopologyMetrics");
							
			m_allowBroadcastPings = 
			    rb.getString(ALLOW_BCAST_PINGS_KEY).equalsIgnoreCase("true");
			
			m_allowBroadcastARPs = 
			    rb.getString(ALLOW_BCAST_ARPS_KEY).equalsIgnoreCase("true");
		}
		catch (MissingResourceException e)
		{
		}
		
		// Reset here so that the zero test at the end shows whether any poll was sent.
		m_numOutstanding = 0;
		m_numSent = 0;
		
		if (m_allowBroadcastPings || m_allowBroadcastARPs)
		{
			
			// Iterate through our list of modelled devices
			// and count how many support remote polling
			m_enumDevs = m_mt.getNMMap().elements();
			m_numRemotePolls = 0;
			NMModel model;
			// Counting pass only. It exhausts the enumeration, so m_enumDevs is restarted
			// afterwards for the send loop.
			while (m_enumDevs.hasMoreElements())
			{
				model = (NMModel)m_enumDevs.nextElement();
				NMRemotePollInterface remotePollIf =
					(NMRemotePollInterface)model.getInterface(
										 "com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface",
										 null,
										 false);
				if (null != remotePollIf)
					m_numRemotePolls++;
			}
			m_enumDevs = m_mt.getNMMap().elements();
			
			ULUserLog.debugLog(1, "\r\nEND STATION SUB-STAGE 1... Remote poll lists:");
			
			// Now send the broadcast pings
			if (m_allowBroadcastPings)
			{
				sendBroadcastPings();
			}
			else if (m_allowBroadcastARPs)
			{
				sendBroadcastARPs();
			}
		}
		else
		{
			ULUserLog.debugLog(1, "\r\n"
				              +"SKIPPING END STATION SUB-STAGE 1... "
							  +"(TopologyMetrics.properties File, "
								  +"\"allow_broadcast_pings = false\")");
		}
		// When no model qualified, a null event sets startStageOne in handlePollDevicesEvent and
		// moves straight to sub-stage 2.
		if (0 == m_numOutstanding)
		{
			// nothing was sent out, so move straight on
			handlePollDevicesEvent(null);
		}
	}
	
	/**
	 * Each model polls the broadcast address of its own subnet, with a fixed 1000 wait and 9
	 * retries. A model is consumed and skipped if it has no write community, no subnet info, a
	 * first address outside its subnet, or no remote-poll interface.
	 */
	private void sendBroadcastPings()
	{
		while (   m_enumDevs.hasMoreElements()
               && (m_numOutstanding != MAX_PARRALLEL_BROADCAST_PINGS))
		{
			NMModel model = (NMModel)m_enumDevs.nextElement();
			
			String writeCommunity =
			    model.getNodeInfo().getMgmtInfo().getSnmpSpecifiedWrite();
				
			// if we don't know the write community
			// then remote polling is impossible
			if (   null == writeCommunity
				|| writeCommunity.equals(""))
					continue;
				
			DRIpAddress[] pollIpAddresses = new DRIpAddress[1];
			
			DRIpAddress broadcastIpAddress = null;
			// Only the node's first IP address decides whether it lies on the subnet.
			DRIpAddress ipAddress = model.getNodeInfo().getIpAddressAt(0);
			DRSubnetID subnetID = m_mt.getSubnet(
			    (DRNodeID)model.getNodeInfo().getId());
				
			DRSubnetInfo subnetInfo = m_mt.getDB().getSubnet(subnetID);
			if (    (subnetInfo != null)
			     && (subnetInfo.isOnSubnet(ipAddress)) )
			{
				// get the broadcast address for the subnet
				broadcastIpAddress = new DRIpAddress();
				broadcastIpAddress.setValue(
				    subnetInfo.getBroadcastIpAddress().getLongArray());
				
				pollIpAddresses[0] = broadcastIpAddress;
			}
				
			if (null != pollIpAddresses[0])
			{
				NMRemotePollInterface remotePollIf =
					(NMRemotePollInterface)model.getInterface(
					                     "com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface",
										 null,
										 false);
				if (null != remotePollIf)
				{
					remotePollIf.setWaitPeriod(1000);
					remotePollIf.setNumberOfRetries(9);
					remotePollIf.pollDevices(
					                pollIpAddresses,
						            this,
						            model.getNodeInfo().getId(),
						            m_mt.getQueue());
					// The node ID is passed to pollDevices as event data, so the reply can find
					// its start time in m_times under the same key.
					m_numOutstanding++;
					m_numSent++;
					Long time = new Long(System.currentTimeMillis());
					m_times.put(model.getNodeInfo().getId(), time);
				}
			}
		}
	}
	
	/**
	 * Like sendBroadcastPings, but each model polls an address on its subnet that the database
	 * shows as unused. The reply logging treats this as sending a broadcast ARP. The wait and
	 * retry values here come from metrics.
	 */
	private void sendBroadcastARPs()
	{
		if (null == m_subnetIDToUnusedIpAddress)
			m_subnetIDToUnusedIpAddress = new Hashtable();
		
		while (   m_enumDevs.hasMoreElements()
               && (m_numOutstanding != MAX_PARRALLEL_BROADCAST_PINGS))
		{
			NMModel model = (NMModel)m_enumDevs.nextElement();
			
			String writeCommunity =
			    model.getNodeInfo().getMgmtInfo().getSnmpSpecifiedWrite();
				
			// if we don't know the write community
			// then remote polling is impossible
			if (   null == writeCommunity
				|| writeCommunity.equals(""))
					continue;
			
			DRIpAddress[] pollIpAddresses = new DRIpAddress[1];
			DRSubnetID subnetID = m_mt.getSubnet(
			    (DRNodeID)model.getNodeInfo().getId());
			DRIpAddress broadcastArpAddress =
			    (DRIpAddress)m_subnetIDToUnusedIpAddress.get(subnetID);
				
			//if we have already given up trying to find an unused address
			//for this subnet, skip it
			Hashtable remotePollSubnets = m_mt.getRemotePollSubnets();
			// Subnets already in the remote-poll list are skipped. They are put there when no
			// unused address is found or when ARP retries run out.
			if (   (null != remotePollSubnets)
			    && (null != remotePollSubnets.get(subnetID)))
			{
				continue;
			}
			
			// Searched only on a cache miss. getNextUnusedIpAddress both fills the cache and adds
			// the subnet to the remote-poll list on failure.
			if (null == broadcastArpAddress)
			{
				//if we don't already know of an unused address ...find one
				broadcastArpAddress = getNextUnusedIpAddress(subnetID, null);	
			}
			if (null != broadcastArpAddress)
				pollIpAddresses[0] = broadcastArpAddress;
			else
				m_mt.addRemotePollSubnet(subnetID);
				
			if (null != pollIpAddresses[0])
			{
				NMRemotePollInterface remotePollIf =
					(NMRemotePollInterface)model.getInterface(
					                     "com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface",
										 null,
										 false);
				if (null != remotePollIf)
				{
					//   Set the wait period and number of retries
					// for the broadcast ARP
					int waitPeriod = 
					    m_mt.getDefaultMetric(WAIT_PERIOD, 1000);
					int numberOfRetires =
					    m_mt.getDefaultMetric(NUMBER_OF_RETRIES, 9);
					remotePollIf.setWaitPeriod(waitPeriod);
					remotePollIf.setNumberOfRetries(numberOfRetires);
					remotePollIf.pollDevices(
					                pollIpAddresses,
						            this,
						            model.getNodeInfo().getId(),
						            m_mt.getQueue());
					m_numOutstanding++;
					m_numSent++;
					Long time = new Long(System.currentTimeMillis());
					m_times.put(model.getNodeInfo().getId(), time);
				}
			}
		}
	}
	
	/**
	 * Handles each remote-poll reply, and also a null trigger that goes straight to sub-stage 2.
	 * In ARP mode a reply of 0 means the unused address stayed silent. A nonzero reply means the
	 * address is in use, so the next unused address after it is polled, up to m_maxArpRetries
	 * times per node, after which the subnet is given up.
	 */
	public void handlePollDevicesEvent(NMPollDevicesEvent event)
	{
	    if(m_mt.getIsCancelled())
			return;
		
		boolean startStageOne = false;
		
		if (null != event)
		{
			int result = 0;
			if (event.getResult() != NMPollDevicesEvent.NO_ERROR)
			{
				result = 0;
			}
			try
			{
				// An empty result list is caught, leaving result at 0, which is handled like an
				// unanswered poll.
				result = event.getResultList()[0];
			}
			catch(ArrayIndexOutOfBoundsException e)
			{
			}
			DRNodeID nodeID = (DRNodeID)event.getData();
			
			ULUserLog.debugLog(1,
			                   m_mt.getDebugName(nodeID) + ": ("
							   +m_mt.getNodeInfo(nodeID).getDisplayName()+")");
			Long startTime = (Long)m_times.get(nodeID);
			long timeTaken = System.currentTimeMillis() - startTime.longValue();
			ULUserLog.debugLog(11, "Time taken: " + timeTaken);
			
			// Decremented before any retry is sent, so the retry's increment keeps the node
			// counted as outstanding.
			m_numOutstanding--;
			
			if (result == 0)
			{
				if (m_allowBroadcastARPs)
				{
					ULUserLog.debugLog(11,
						"Pinged unused IP address " 
						+ event.getAddressList()[0] 
						+ " - Broadcast ARP sent");
				}
				else
				{
					//expected failure, carry on
					ULUserLog.debugLog(11,
						"Ping " + event.getAddressList()[0] + " Failed");
				}
			}
			else
			{
				if (m_allowBroadcastARPs)
				{
					//the address answered, so it is in use: retry with another one
					ULUserLog.debugLog(11,
					    "Ping " + event.getAddressList()[0] 
						    + " Successful"
							+ " - Retry using another unused IP Address");
					//how often this node has retried so far
					Integer retryCount = (Integer)m_retryCount.get(nodeID);
					if (null == retryCount) retryCount = new Integer(0);
					DRIpAddress polledIp = event.getAddressList()[0];
					//determine which subnet contains the ip address we pinged
				    Vector subnetIDs = m_mt.getDB().getSubnets();
					DRSubnetID subnetID = null;
					DRSubnetInfo subnetInfo = null;
					// Linear search over every subnet in the database for the one that holds the
					// address that answered.
					for (int i=0; i < subnetIDs.size(); i++)
					{
						subnetID = (DRSubnetID) subnetIDs.elementAt(i);
						subnetInfo = m_mt.getDB().getSubnet(subnetID);
						if (subnetInfo.isOnSubnet(polledIp))
							break;
					}
					// With the default of 5, a node whose chosen addresses keep answering gets up
					// to 5 replacement polls. The sixth in-use answer puts the subnet on the
					// give-up list.
					if (retryCount.intValue() < m_maxArpRetries.intValue())
					{
						m_retryCount.put(nodeID, new Integer(retryCount.intValue() + 1));
						//find the next unused ip address on that subnet
						DRIpAddress newIpAddress = null;
						if (null != subnetID)
						{
							// The search starts from the address that answered, so a later address
							// is tried.
							newIpAddress = getNextUnusedIpAddress(subnetID,polledIp);
						}
						//have another go at the ARP
						NMModel model = (NMModel)m_mt.getNMMap().get(nodeID);
						DRIpAddress[] pollIpAddresses = new DRIpAddress[1];
						pollIpAddresses[0] = newIpAddress;
						// If no further unused address exists, nothing is sent and the node simply
						// stops counting as outstanding.
						if (null != pollIpAddresses[0])
						{
							NMRemotePollInterface remotePollIf =
								(NMRemotePollInterface)model.getInterface(
								                     "com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface",
													 null,
													 false);
							if (null != remotePollIf)
							{
								//   Set the wait period and number of retries
								// for the broadcast ARP
								int waitPeriod = 
									m_mt.getDefaultMetric(WAIT_PERIOD, 1000);
								int numberOfRetires =
									m_mt.getDefaultMetric(NUMBER_OF_RETRIES, 9);
								remotePollIf.setWaitPeriod(waitPeriod);
								remotePollIf.setNumberOfRetries(numberOfRetires);
								remotePollIf.pollDevices(
												pollIpAddresses,
												this,
												model.getNodeInfo().getId(),
												m_mt.getQueue());
								m_numOutstanding++;
								m_numSent++;
								Long time = new Long(System.currentTimeMillis());
								m_times.put(model.getNodeInfo().getId(), time);
							}
						}							
					}
					else
					{
						//we have retried long enough
						//mark the subnet as one to give up on
						if (null != subnetID)
							m_mt.addRemotePollSubnet(subnetID);
					}
				}
				else
				{
					//unexpected success, carry on
					ULUserLog.debugLog(11,
						"Ping " + event.getAddressList()[0] + " Successful");					
				}
			}
		}
		else
		{
			startStageOne = true;
		}
			// A new batch goes out only once every poll of the current batch has answered. A null
			// trigger skips this block because startStageOne is already true.
			if (  (0 >= m_numOutstanding)
				&&!startStageOne) 
			{
				if (m_allowBroadcastPings)
				{
					sendBroadcastPings();
				}
				else if (m_allowBroadcastARPs)
				{
					sendBroadcastARPs();
				}
					
				// Example: with 4 remote-poll models among 10 models, 4 sent and 0 outstanding
				// gives 100*4/14 = 28.
				int percent = 100 * (m_numSent - m_numOutstanding)
							/ (  m_numRemotePolls
	                             + m_mt.getNMMap().size());
				m_progressSink.percentComplete(
				        m_mt.getMultinetInfo(),
						percent,
						m_stageNum,
						m_maxStage);
						
				// Still zero after a refill attempt means nothing was left to poll, so sub-stage 1
				// is finished.
				if (0 >= m_numOutstanding)
					startStageOne = true;
			}
			
		if(startStageOne)
		{
			ULUserLog.debugLog(
			                   1, 
							   "END STATION SUB-STAGE 1 COMPLETE\r\n\r\n"
							   + "END STATION SUB-STAGE 2... Bridge table requests:");
							   
			//now start end station stage two across the multinet
			m_enumDevs = m_mt.getNMMap().elements();
			m_numOutstanding = 0;
			m_numSent = 0;
			NMModel model;
			while(    m_enumDevs.hasMoreElements() 
				   && (m_numOutstanding != TPMultinetTopology.MAX_PARALLEL))
			{
				model = (NMModel)m_enumDevs.nextElement();
				
				NMStage1TopologyInterface topIf =
					(NMStage1TopologyInterface)model.getInterface(
						"com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface",
						                     null,
											 false);
											 
				// Read back in handleGetPortConnectionDetailsEvent for timing. The model itself is
				// the event data here, so the sub-stage 2 callbacks receive a model rather than a
				// node ID.
				m_times.put(model.getNodeInfo().getId(), new Long(System.currentTimeMillis()));
				Vector subnetAddressList = m_mt.getSubnetAddresses();
				topIf.getPortGroups(
					subnetAddressList, // At this stage list of subnets we have
					                   // end stations to collect mac's from
					this,
			        model,
			        m_mt.getQueue());
				m_numOutstanding++;
				m_numSent++;
			}
			
			// With no models, the stage completes at once.
			if(m_numOutstanding == 0)
				m_mt.stageComplete();
		}
	}
	
	/**
	 * Last callback for each device in sub-stage 2. On success, each port that shows a single MAC
	 * and appears in the node's port list maps that MAC to a node, or creates an unmanaged node
	 * for an unknown MAC on a discover-all-devices subnet. It records the node as seen on the port
	 * and, unless it is a router, offers it to setPossEsConnection. On failure, the device is
	 * marked NOT_CONNECTED and its port list is dropped.
	 */
	public void handleGetPortConnectionDetailsEvent(
	                         NMGetPortConnectionDetailsEvent event)
	{
	    if(m_mt.getIsCancelled())
			return;
		m_numOutstanding--;
        
		DRPortInfo[] portList = event.getPortList();
		DRMacAddress[] macList = event.getMacList();
		
		NMModel model = (NMModel) event.getData();
		DRNodeID nodeID = (DRNodeID) model.getNodeInfo().getId();
		if(event.getResult() == NMGetPortConnectionDetailsEvent.NO_ERROR)
		{
			TPPortConnList portConnList = 
				(TPPortConnList)m_mt.getPortConnListMap().get(nodeID);
			ULUserLog.debugLog(
			                   1,
							   m_mt.getDebugName(nodeID) + " ("+m_mt.getNodeName(nodeID)+"):");
			Object o = m_times.get(nodeID);
			if (o instanceof Long) 
			{
				long time = ( System.currentTimeMillis() - ((Long) o).longValue());
				ULUserLog.debugLog(11, 
				                   "TPStageOne: NMStage1TopologyElement complete. " +
				                   "Time: " + time + " milliseconds");
			}
		
			// portList and macList are parallel arrays indexed together.
			for(int i = 0; i < portList.length; i++)
			{	
				if(	   macList[i].equals(m_multiMacs)
					|| macList[i].equals(m_noMac))
				{
					String out;
					
					if(macList[i].equals(m_multiMacs))
						out = new String(": Multi MAC");
					else 
						out = new String(": No MACs");
						
					ULUserLog.debugLog(2,
					                   m_mt.getPortName((DRPortID)portList[i].getId()) + out);
				}
				else
				{
					// Ports with no connection info in this node's list are only logged as
					// unknown.
					if(portConnList.getConnInfo(((DRPortID)portList[i].getId())) != null)
					{
						
						DRNodeID esID = 
							(DRNodeID)m_mt.getMacMap().get(macList[i]);
							
						if(esID == null)
						{
				
							DRSubnetID subnetID = m_mt.getSubnet(nodeID);
							
							if(includeMACOnlyDevices(subnetID))
							{
								esID = m_mt.createUnmanagedNode(macList[i], subnetID);
							}
							
							ULUserLog.debugLog(3,
								                   "Unknown MAC " + macList[i]);
						}
						
						ULUserLog.debugLog(3,
							                   m_mt.getPortName((DRPortID)portList[i].getId())
											   + ": Single MAC");
						
						if(esID != null)
						{
							portConnList.addSeenNode((DRPortID)portList[i].getId(),
							                          esID);
							
							// Routers are recorded as seen on a port but never become end-station
							// connections.
							if(m_mt.getRouterList().getElement(esID) == null)
							{
								setPossEsConnection(m_mt,
								           portConnList,
								           (DRPortID)portList[i].getId(),
									       esID);
							 }
						}
					}
					else
					{
						ULUserLog.debugLog(3,"Unknown port: " + 
						m_mt.getPortName((DRPortID)portList[i].getId()));
					}
				}
			}
			
		}
		else
		{
			m_mt.getESList().put(nodeID, TPMultinetTopology.NOT_CONNECTED);
			m_mt.getPortConnListMap().remove(nodeID);
			
			m_mt.userLog(ULUserLogInterface.ID_MODEL_ERROR, ((NMModel)event.getData()).getNodeInfo());
		}
		
		if(m_enumDevs.hasMoreElements())
		{
			//get the next port conn list
			queryNextDeviceForPortGroups();
		}
								                     
		
		// Continues the scale from sub-stage 1. Example: 4 remote-poll models, 10 models, 3 sent
		// and 1 outstanding gives 100*(3-1+4)/14 = 42.
		int percent =   100 * (m_numSent - m_numOutstanding + m_numRemotePolls)
		              / (m_numRemotePolls + m_mt.getNMMap().size());
		m_progressSink.percentComplete(
		        m_mt.getMultinetInfo(),
				percent,
				m_stageNum,
				m_maxStage);
		
		// Zero here means the last device has answered, so end-station connections are resolved
		// before the stage is reported complete.
		if(m_numOutstanding == 0)
		{
			checkEsConnections(m_mt);
			m_mt.stageComplete();
		}
	}
	
	/**
	 * Asks the next device of the enumeration for its port groups. The request stays counted as
	 * outstanding until its last callback.
	 */
	private void queryNextDeviceForPortGroups()
	{
		// Callers test m_enumDevs.hasMoreElements() first, because Enumeration.nextElement throws
		// NoSuchElementException once it is exhausted.
		NMModel model = (NMModel)m_enumDevs.nextElement();
		NMStage1TopologyInterface topIf =
			(NMStage1TopologyInterface)model.getInterface(
				"com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface",
				null,
				false);
		topIf.getPortGroups(
			m_mt.getSubnetAddresses(),
			this,
			model,
			m_mt.getQueue());
		m_numOutstanding++;
		m_numSent++;
	}
	
	/**
	 * First callback for each device in sub-stage 2. On success, it stores the port groups and a
	 * new cache, then asks for connection details without decrementing m_numOutstanding, so the
	 * device stays outstanding until handleGetPortConnectionDetailsEvent. On failure, it does that
	 * method's bookkeeping itself.
	 */
	public void handleGetPortGroupsEvent(NMGetPortGroupsEvent event)
	{
		if(m_mt.getIsCancelled())
			return;
			
		Vector vlanIDs = event.getPortGroups();
		
		boolean containsData = false;
		// Port groups count as data only if some entry is a non-empty Vector. For example, [[],
		// []] becomes null while [[], [a]] is kept.
		if (null != vlanIDs)
		{
			for (int i=0; i< vlanIDs.size(); i++)
			{
				Object o = vlanIDs.elementAt(i);
				if (o instanceof Vector)
				{
					Vector v = (Vector) o;
					if (v.size() > 0)
					{
						containsData = true;
						break;
					}
				}
			}
			if (false == containsData)
				vlanIDs = null;
		}
		
		NMModel model = (NMModel)event.getData();
		DRNodeID nodeID = (DRNodeID)model.getNodeInfo().getId();
		if(event.getResult() == NMGetPortGroupsEvent.NO_ERROR)
		{
			TPPortConnList portConnList = 
				(TPPortConnList)m_mt.getPortConnListMap().get(nodeID);
			portConnList.setPortGroups(vlanIDs); 
		    NMModel model2 = (NMModel)event.getData();
			NMStage1TopologyInterface topIf =
				(NMStage1TopologyInterface)model2.getInterface(
					"com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface",
						                 null,
										 false);
			portConnList.setCache(topIf.createCache());
		topIf.getPortConnectionDetails(vlanIDs, this, model2, true, m_mt.getQueue());
		}
		else
		{
			m_numOutstanding--;
			m_mt.getESList().put(nodeID, TPMultinetTopology.NOT_CONNECTED);
			m_mt.getPortConnListMap().remove(nodeID);
			m_mt.userLog(ULUserLogInterface.ID_MODEL_ERROR, ((NMModel)event.getData()).getNodeInfo());
			if(m_enumDevs.hasMoreElements())
			{
				//get the next port groups
				queryNextDeviceForPortGroups();
			}
			if(m_numOutstanding == 0)
			{
				checkEsConnections(m_mt);
				m_mt.stageComplete();
			}
		}
	}
	
	/*** Static methods to use 
	     for getting data from network discovery ***/ 
	static void setPossEsConnection(
					  TPMultinetTopology mt,
		              TPPortConnList portConnList,
					  DRPortID portID,
					  DRNodeID esID)
	{
		// The ES list maps each unresolved end station to NOT_CONNECTED or to its one candidate
		// port. Managed models and stations missing from the list are ignored. The first sighting
		// stores a connection, and a later sighting marks it invalid as a conflict. Once marked,
		// further sightings stay in the conflict branch because the entry is no longer
		// NOT_CONNECTED.
		if(	         esID != null
			 &&	mt.getNMMap().get(esID) == null)
		{
			TPPortConnInfo existingConn =
				(TPPortConnInfo)mt.getESList().get(esID);
			
			if(null == existingConn)
			{
				ULUserLog.debugLog(3,
					"setPossEsConnection(): ES not in unresolved list: " 
							   + mt.getNodeName(esID));
				return;
			}
	
			if(        existingConn != TPMultinetTopology.NOT_CONNECTED)
			{
			
				existingConn.setIsValid(false);
				String output = new String("ES conflict ( ");
				output += mt.getNodeName(esID);
				output += "): ";
				output += mt.getNodeName(portConnList.getNodeID());
				output += " ";
				output += mt.getPortName(portID);
				output += " : ";
				output += mt.getNodeName(existingConn.getNodeID());
				output += " ";
				output += mt.getPortName(existingConn.getPortID());
			
				ULUserLog.debugLog(3,
				output);
			}
			else
			{
				// The stored connection makes any later sighting of this end station on another
				// port a conflict.
				existingConn = portConnList.setConnectedES(portID, esID);
				
				mt.getESList().put(esID, existingConn);
			}
		}
	}
	
	/**
	 * Entries whose connection is valid get their port marked resolved on the owning switch's list
	 * and are then removed from the ES list. Unresolved and conflicting entries stay. The IDs are
	 * collected first and removed afterwards, so the Hashtable is not changed while it is being
	 * enumerated.
	 */
	static void checkEsConnections(TPMultinetTopology mt)
	{
		Vector nodeIDList = new Vector();
		
		Enumeration els = mt.getESList().elements();
		Enumeration keys = mt.getESList().keys();
		TPPortConnInfo connInfo;
		DRNodeID nodeID;
		TPPortConnList portConnList;
		
		// The values and keys of the same Hashtable are walked in step, pairing each connection
		// with its end-station ID.
		while(els.hasMoreElements())
		{
			connInfo = (TPPortConnInfo)els.nextElement();
			nodeID = (DRNodeID)keys.nextElement();
			
			if(connInfo.getIsValid())
			{
			    nodeIDList.addElement(nodeID);
				portConnList = (TPPortConnList)mt.getPortConnListMap().get(connInfo.getNodeID());
				portConnList.setResolvedESPort(connInfo.getPortID());
			}
		}
		
		ULUserLog.debugLog(3, "Num resolved endstations = "
						   + nodeIDList.size() 
						   + " of " + mt.getESList().size());
		
		for(int i = 0; i < nodeIDList.size(); i++)
		{
			mt.getESList().remove(nodeIDList.elementAt(i));
		}
	}

    /**
     * Determine if MAC only devices should be included in the topology.  MAC
     * only devices should be included for subnets discovered in "discover all
     * devices" mode.
     */
	private boolean includeMACOnlyDevices(DRSubnetID subnetID)
	{
		boolean ret = false;

		DRSubnetInfo subnetInfo = m_mt.getDB().getSubnet( subnetID );

		// A subnet that is not in the database gives false.
		if( subnetInfo != null )
		{
			 InheritedDiscoveryValues discoType =
			     DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(
					subnetInfo, true );

			 if( discoType.getDiscoveryType().equals(
                DiscoveryType.DISCOVER_ALL_DEVICES))
			 {
				 ret = true;
			 }
		}
		return ret;
	}
	
	private DRIpAddress getNextUnusedIpAddress(
		DRSubnetID subnetID,
		DRIpAddress searchStartAddress)
	{
		// Returns null at once for a subnet already on the remote-poll list. Otherwise it scans
		// the subnet's discovery addresses, starting from searchStartAddress, else the discovery
		// range start, else the subnet address. The first address for which the database finds no
		// node is cached and returned. If none is found, the subnet is added to the remote-poll
		// list and null is returned.
		Hashtable remotePollSubnets = m_mt.getRemotePollSubnets();
		DRIpAddress broadcastArpAddress = null;
		if (   (null == remotePollSubnets)
			|| (null == remotePollSubnets.get(subnetID)))
		{
			if (null == broadcastArpAddress)
			{
				//if we don't already know of an unused address ...find one
				DRSubnetInfo subnetInfo = m_mt.getDB().getSubnet(subnetID);
				boolean keepSearching;
				DRIpAddress startAddress = null;
				DRNodeInfo nodeInfo = new DRNodeInfo();
					
				if (null == searchStartAddress)
				{
						if (null != subnetInfo.getDiscoRange())
						{
							startAddress = subnetInfo.getDiscoRange().startAddress();
						}
				}
				else
				{	
					startAddress = searchStartAddress;
				}
				if (null == startAddress)
				{
					startAddress = subnetInfo.getIpAddress();
				}
				// Every round tests startAddress after nextDiscoAddress has been called on it. The
				// loop ends when that call returns false or an unused address is found.
				keepSearching = subnetInfo.nextDiscoAddress(startAddress);
					
				while (keepSearching)
				{
					//create a nodeinfo, query the DB for it with this ip
					DRIpAddressInfo ipInfo = new DRIpAddressInfo();
						
					ipInfo.setIpAddress(startAddress);
					nodeInfo.setIpAddress(ipInfo);						
						
					// The lookup goes by IP address alone, with an empty MAC list. A null node ID
					// means no known node uses this address.
					nodeInfo.setMacAddresses(new Vector());

					if (null == m_mt.getDB().getNodeID(nodeInfo))
					{
					    // Cached so that the next device on this subnet reuses the address in
					    // sendBroadcastARPs without searching again.
					    m_subnetIDToUnusedIpAddress.put(subnetID, startAddress);
						broadcastArpAddress = startAddress;
						break;
					}
					keepSearching = subnetInfo.nextDiscoAddress(startAddress);
				}
			}
					
			if (null == broadcastArpAddress)
			{
				m_mt.addRemotePollSubnet(subnetID);
			}
		}
		return broadcastArpAddress;
	}
}
