package com.calvavex.wsd.tns.server.models.topology.hostextension;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage2SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMGetMacsOnPortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyElement;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface;
import com.calvavex.wsd.tns.util.regexp.REStringEx;

import java.util.Vector;

/**
 * Stage 2 topology that maps MAC addresses to ports through hostTopMacLocation.
 * The host control indexes used in the lookup are those whose
 * hostControlDataSource ends with one of the rptrPortExtRepeaterNum values
 * of the units in the port list.
 */
public class NMStage2HostExtensionTopology extends STStage2SnmpTopologyElement implements NMStage2TopologyInterface
{
	private static final int SNMP_GET_THROTTLE_1 = 10;
	private static final int SNMP_GET_THROTTLE_2 = 10;
	static final String HOST_CONTROL_DATA_SRC = "hostControlDataSource";
	static final String RPTR_IF_INDEX = "rptrPortExtRepeaterNum";
	static final String MAC_TO_PORT = "hostTopMacLocation";
	static final String TABLE_INDEX = "0";
	static final String SEGMENT_1 = "1001";
	static final String SEGMENT_100M ="1101";
	static String RE_UnitPort = "[^.]*\\.[^.]*$";
	Vector m_hostControlIndexes;
	/**
	 * Constructor
	 */
	public NMStage2HostExtensionTopology()
	{
		setStage2SnmpGetThrottle(SNMP_GET_THROTTLE_1);
	}

	/**
	 *  Get the MAC Address List from devices on specified ports in the list.
	 *   If the host control indexes are not known yet, the unit numbers of the
	 *   ports are collected and a request for hostControlDataSource and
	 *   rptrPortExtRepeaterNum is sent; the callback handler then continues
	 *   with the MAC lookup. Otherwise the superclass performs the lookup.
	 *
	 *  Requests to the device are throttled to 10 queries at a time.
	 * @param vlanIDList   Vlan Ids to search for.
	 * @param portList     The list of ports to send the requests to.
	 * @param macList      Initial MAC Address list used in the search.
	 * @param targetObj    The object to make the final callback to.
	 * @param targetData   Any data the user wants back in the callback handler.
	 * @param useCache     True if the cached information should be used.
	 * @param queue        The CMCommandQueue used to call back to.
	 */
	public void getMACsOnPorts(Vector vlanIDList, DRPortInfo[] portList,
			DRSortedList macList, NMStage2TopologyEventInterface targetObj,
			Object targetData, boolean useCache, CMCommandQueue queue)
	{
		// Save whether the cache is to be used.
		m_useCache = useCache;
		// Create a data structure to hold the MACs on every port in the list.
		DRPortMacInfo[] portMacInfo = createPortMacInfoArray(portList);

		// if using cache and bridging table stored in cache is valid.
		if (m_useCache && (m_cache != null) && m_hostControlIndexes == null)
		{
			// All information needed is already in the cache. Call the callback
			// to process the cached information.
			updateUsingCache(macList, portMacInfo, vlanIDList);
			if (m_cache.isEntireBridgeTableCached())
			{
				NMGetMacsOnPortsEvent cbEvent = new NMGetMacsOnPortsEvent(queue, targetObj, targetData,
										portMacInfo, 0);
				cbEvent.execute();
				return;
			}
		}
		// The cache path above only runs when no host control indexes are known. If it did not
		// return, the device is queried with portMacInfo already partly filled.
		if (m_hostControlIndexes == null || m_hostControlIndexes.size() == 0)
		{
			// An empty vector is reset to null so that the callback treats the next response as
			// the host control lookup.
			m_hostControlIndexes = null;
			enableDeviceAccess();
			// Collect the unit numbers of the ports.
			Vector unitIndexes = new Vector();
			for (int i = 0; i < portList.length; i++)
			{
				String unitIndex = String.valueOf(portList[i].getUnitNum());
				// Each unit is queried only once, however many of its ports are in the list.
				if (unitIndexes.indexOf(unitIndex) == -1)
					unitIndexes.addElement(unitIndex);
			}
			NWRequest req = createRequest();
			req.addAttribute(HOST_CONTROL_DATA_SRC, -1, TABLE_INDEX, null, 0);
			for (int i = 0; i < unitIndexes.size(); i++)
			{
				String index = unitIndexes.elementAt(i) + ".";
				req.addAttribute(RPTR_IF_INDEX, 0, index+SEGMENT_1, null, 0);
				req.addAttribute(RPTR_IF_INDEX, 0, index+SEGMENT_100M, null, 0);
			}
				STStage2SnmpTopologyElement.GetMacsOnPortsCBHandler cbHandler = new STStage2SnmpTopologyElement.GetMacsOnPortsCBHandler();
			// The expected response count is the number of throttled rounds, rounded up. For
			// example, 25 MACs gives (25 + 9) / 10 = 3, and an empty list gives 0.
			NMStage2TopologyElement.GetMacsOnPortsCBHandler.CBData cbData = cbHandler.createCBData(getTrunkPortMembers(portList), (DRSortedList) macList.clone(), portMacInfo,targetObj, targetData, queue, (macList.size() + SNMP_GET_THROTTLE_1 - 1)/SNMP_GET_THROTTLE_1, null);
			getDataAsync(req, cbHandler, cbData);
		}
		else
		{
			super.getMACsOnPorts(vlanIDList, portList, macList, targetObj, targetData, useCache, queue);
		}
	}

	/** Callback for the getMacsOnPorts operation. The relevant Mac information from the
	 *  the device is handed over to this callback handler, which then will send a few more
	 *  requests to the device if necessary for MAC address information.
	 * @param req    The request contain the responses from the device.
	 * @param portList     The ports being searched.
	 * @param macList      Initial MAC Address list used in the search.
	 * @param portMacInfoArray The final list of DRPortMacInfo, containing MAC lists for each port.
	 * @param targetObj    The destination of the CMCommandEvent, tells the class to call back to.
	 * @param targetData   Any data the user wants back in the callback.
	 * @param queue        The CMCommandQueue used to call back to.
	 * @param bSuccess            true if all data come back correctly.
	 * @param outstandingResponses The number of outstanding responses.
	 * @param vlanIDs     Vlan Ids to search for. Null if default vlan is used.
	 * @param originalMacList Initial MAC Address list used in the search.
	 */
	public void getMACsOnPortsCB(NWRequest req, DRPortInfo[] portList, DRSortedList macList, DRPortMacInfo[] portMacInfoArray, NMStage2TopologyEventInterface targetObj, Object targetData, CMCommandQueue queue, boolean bSuccess, int outstandingResponses, Vector vlanIDs, DRSortedList originalMacList)
	{
		// The callback for first request. The first request is to get the
		// host control indexes.
		if (bSuccess && m_hostControlIndexes == null)
		{
			// Collect the host control indexes whose data source ends with
			// one of the returned rptrPortExtRepeaterNum values.
			m_hostControlIndexes = new Vector();
			String rptrPortExtIndex = "";
			NWValueInfo valInfo = new NWValueInfo();
			while (req.nextGoodValue(RPTR_IF_INDEX, 0, rptrPortExtIndex, valInfo))
			{
				// The index is saved before the inner walk overwrites valInfo.
				rptrPortExtIndex = valInfo.getIndex();
				String rptrIfIndex = valInfo.getValue();
				String hostCtrlIndex = "";
				while (req .nextGoodValue(HOST_CONTROL_DATA_SRC, 0, hostCtrlIndex, valInfo))
				{
					hostCtrlIndex = valInfo.getIndex();
					String value = valInfo.getValue();
					// Only the last dot component of the data source is compared. For example, a
					// value ending in ".5" matches the repeater number "5".
					if (rptrIfIndex.equals(value.substring(value.lastIndexOf(".")+1)))
						m_hostControlIndexes.addElement(hostCtrlIndex);
				}
			}
			// The next request goes out with one more outstanding response.
			if (m_hostControlIndexes.size() > 0)
			{
				// The indexes are known. Init a new request
				// for the real MACs table.
				getMACsOnPorts(portList, macList, portMacInfoArray, targetObj,
						   targetData, queue, outstandingResponses + 1);
				return;
			}
			// No matching host control index: finish as a failure.
			else
			{
				// With no matching index, the operation finishes as a failure with nothing
				// outstanding.
				super.getMACsOnPortsCB(req, portList, macList, portMacInfoArray,
							targetObj, targetData, queue, false, 0, vlanIDs, originalMacList);
				return;
			}
		}

		// Throttle the responses to the request set by SNMP_GET_THROTTLE.
		//  Allow a total of SNMP_GET_THROTTLE* valid values to come in at
		//  a time.  Once SNMP_GET_THROTTLE values are released, send out
		//  another request for them.
		boolean bReqComplete = false;
		int reqCount = 0; // The amount of entries released for the next request.
		String index = "";
		NWValueInfo valInfo = new NWValueInfo();
		// Determine if the initial request is from the device already.
		if (m_hostControlIndexes != null)
		{
			while (req.nextValue(MAC_TO_PORT, 0, index, valInfo))
			{
				// Check whether the index ends with the first host control index.
				//  If it does not, the entries for the other indexes were already added.
				index = valInfo.getIndex();
				// An entry for another host control index means the request was already extended,
				// so no throttling step remains.
				if (!index.substring(index.lastIndexOf(".") + 1).equals(m_hostControlIndexes.elementAt(0)))
				{
					bReqComplete = true;
					break;
				}
			}
			if (!bReqComplete)
			{
				// Entries fetched in the last round (result 0) are parked as -2.
				// The held entries (-2) following them are released (result 0),
				// up to SNMP_GET_THROTTLE_2 per round.
				boolean bFoundPrevReqs = false; // goes true once a non-held entry is seen
				bSuccess = true;
				index = "";
				valInfo = new NWValueInfo();
				while (req.nextValue(MAC_TO_PORT, 0, index, valInfo))
				{
					String prevIndex = index;
					index = valInfo.getIndex();
					int result = valInfo.getResult();
					// Results used as state: 0 means requested this round, -2 means parked or
					// held, and 14 means dropped. This relies on the walk order: entries parked
					// earlier come first, then those just fetched, then those still held. Leading
					// -2 entries are skipped because they are parked, not held.
					if (result == -2)
					{
						if (!bFoundPrevReqs)
							continue;
						// Release the entry for the next request.
						req.setResult(MAC_TO_PORT, 0, 0, index);
						reqCount++;
						if (reqCount >= SNMP_GET_THROTTLE_2)
							break;
					}
					// The object was already returned.
					else if (result == 0)
					{
						req.setResult(MAC_TO_PORT, 0, -2, index);
					}
					// Entries with result 14 are dropped.
					else if (result == 14)
					{
						req.removeValue(MAC_TO_PORT, 0, index);
						// Resume the walk from the entry before the removed one, because the
						// removed index can no longer be walked from.
						index = prevIndex;
					}
					else
					{
						// An error has occurred in one of the handlers.
						bSuccess = false;
					}
					bFoundPrevReqs = true;
				}

				// All entries for the first host control index are done: add the
				// same MAC addresses for the remaining host control indexes.
				if (bSuccess && reqCount == 0 && m_hostControlIndexes.size() > 1)
				{
					// Copy the current entries so the request can be extended.
					NWRequest reqCopy = createRequest();
					index = "";
					while (req.nextValue(MAC_TO_PORT, 0, index, valInfo))
					{
						index = valInfo.getIndex();
						reqCopy.addAttribute(MAC_TO_PORT, 0, index, null, valInfo.getResult());
					}
					index = "";
					while (reqCopy.nextValue(MAC_TO_PORT, 0, index, valInfo))
					{
						index = valInfo.getIndex();
						// Keeps the trailing dot. For example, "6.0.26.43.60.77.94.3" becomes
						// "6.0.26.43.60.77.94.", and each other host control index is appended to
						// it.
						String macIndex = index.substring(0, index.lastIndexOf(".") + 1);
						for (int i = 1; i < m_hostControlIndexes.size(); i++)
						{
							String fullIndex = macIndex + m_hostControlIndexes.elementAt(i);
							req.addAttribute(MAC_TO_PORT, 0, fullIndex, null, 0);
						}
						// Counts the original entries, not the added ones. All added entries are
						// requested in one round. Their callback finds indexes that do not end in
						// the first host control index, so the throttling is skipped.
						reqCount++;
					}
				}
			}
		}

		if (bSuccess && (reqCount > 0))
		{
			// Some values have not been complete. Send out another request
			// with the old request as the requestInfo.
			STStage2SnmpTopologyElement.GetMacsOnPortsCBHandler cbHandler = new STStage2SnmpTopologyElement.GetMacsOnPortsCBHandler();
			NMStage2TopologyElement.GetMacsOnPortsCBHandler.CBData cbData = cbHandler.createCBData(portList, macList, portMacInfoArray, targetObj, targetData, queue, outstandingResponses + 1, null);
			getDataAsync(req, cbHandler, cbData);
			return;
		}
		else
		{
			// The table is complete. Reset the parked entries to 0.
			index = "";
			// Parked entries are set back to 0, the result they had when they were fetched, before
			// the superclass reads them.
			while (req.nextValue(MAC_TO_PORT, 0, index, valInfo))
			{
				index = valInfo.getIndex();
				if (valInfo.getResult() == -2)
					req.setResult(MAC_TO_PORT, 0, 0, index);
			}
			super.getMACsOnPortsCB(req, portList, macList, portMacInfoArray, targetObj, targetData, queue,
						bSuccess, outstandingResponses, vlanIDs, originalMacList);
		}
	}

	/**
	 * Create the request object to send to the GetHandler to process.
	 * @param macList      Initial MAC Address list used in the search.
	 */
	protected NWRequest createStage2TopologyReq(DRSortedList macList)
	{
		NWRequest req = createRequest();
		if (m_hostControlIndexes != null)
		{
			// Request the MAC address just searched for.
			for (int i = 0; i < macList.size(); i++)
			{
				// The index has the format 6.<mac address bytes>.<host control index>.
				byte[] b = ((DRMacAddress) macList.elementAt(i)).getValue();
				// The index is 6, the six MAC bytes, then the host control index. For example, MAC
				// 00:1A:2B:3C:4D:5E with index "3" gives 6.0.26.43.60.77.94.3. A MAC longer than
				// six bytes overflows the array.
				long l[] = new long[8];
				l[0] = 6;
				for (int j = 0; j < b.length; j++)
					l[j+1] = b[j] & 0xFF;
				// Use the first host control index.
				l[7] = Long.parseLong((String)m_hostControlIndexes.elementAt(0));
				NWObjectID index = new NWObjectID(l);
				// The first SNMP_GET_THROTTLE_1 entries are requested, the rest are held.
				int result = (i < SNMP_GET_THROTTLE_1) ? 0 : -2;
				req.addAttribute(MAC_TO_PORT, 0, index, null, result);
			}
			return(req);
		}
		else
			return(req);
	}

	/**
	 * Find every entry on the MAC on the port list.
	 *
	 *  Adds the MAC address to each port on which the device reported it.
	 */
	protected void populatePortMacInfoArray(DRPortMacInfo[] portMacInfoArray,
		DRMacAddress macAddress, NWRequest req, DRPortInfo[] portList)
	{
		NWObjectID index = new NWObjectID(new long[]{});
		NWValueInfo valInfo = new NWValueInfo();
		while (req.nextGoodValue(MAC_TO_PORT, 0, index, valInfo))
		{
			// Extract the MAC Address from the Index:
			// the first element (6) and the last element (host control index)
			// are skipped.
			long[] lIndex = valInfo.getRawIndex().getLongArray();
			// The index must have at least two elements: the leading 6 and the trailing host
			// control index are dropped.
			long[] lCurrMacAddress = new long[lIndex.length-2];
			System.arraycopy(lIndex, 1, lCurrMacAddress, 0, lIndex.length-2);
			// The walk continues after this entry.
			index.setValue(lIndex);
			DRMacAddress currMacAddress = new DRMacAddress();
			currMacAddress.setValue(lCurrMacAddress);

			if (!currMacAddress.equals(macAddress))
				continue;

			REStringEx fullIndex = new REStringEx(valInfo.getValue());
			// Takes the last two dot-separated components of the value, or null if there is no
			// dot.
			String portIndex = fullIndex.substring(RE_UnitPort);

			// invalid portIndex
			if (portIndex == null ||
			    portIndex.substring(portIndex.lastIndexOf(".") + 1).equals("0")) //Bridge
				continue;

			int arrayIndex = portIndexToArrayIndex(portMacInfoArray, portIndex, portList);
			if (arrayIndex != -1)
				portMacInfoArray[arrayIndex].add(macAddress);
		}
	}
}
