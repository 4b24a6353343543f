package com.calvavex.wsd.tns.server.models.topology.fdb;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage2SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWUInt;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyElement;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyEventInterface;

import java.util.Vector;

/**
 * Stage two FDB topology that uses the dot1q forwarding database
 * when VLAN IDs are available.
 */
public class NMStage2Dot1QFdbTopology extends NMStage2FdbTopology {

	private final static String DOT1Q_FDB_PORT = "dot1qTpFdbPort";
	private final static String DOT1Q_VLAN_FDB_ID = "dot1qVlanFdbId";
	
	
	/**
	 * Selects which parsing populatePortMacInfoArray uses. It is set by whichever request builder
	 * ran last, so it must match the request being parsed.
	 */
	private boolean m_usingDot1QFDB = false;
	
    public NMStage2Dot1QFdbTopology() {
        super(true);
    }

	
	/**
	 * Adds the dot1q VLAN FDB id column to the inital request
	 * when VLAN IDs are known.
	 */
	protected void addAttributesToInitalRequest(NWRequest req){
		
		super.addAttributesToInitalRequest(req);
		
		// The dot1q table is used only when VLAN IDs are known; otherwise the parent's columns
		// alone are requested.
		if(m_vlanIDList != null){
			m_usingDot1QFDB = true;
			req.addAttribute(DOT1Q_VLAN_FDB_ID, -1, "0", null, 0);
			req.setRemoveZeroTableIndex();
		}else{
			m_usingDot1QFDB = false;
		}
		
	}
	
    protected NWRequest createStage2TopologyReq(DRSortedList macList, Integer vlanId){
		
		// Without a VLAN the parent's dot1d request is used.
		if(vlanId == null){
			m_usingDot1QFDB = false;
			return super.createStage2TopologyReq(macList, vlanId);
		}else{
			m_usingDot1QFDB = true;			
			NWRequest req = createRequest();
			// all macs added to the request		    
			for (int i=0; i<macList.size(); i++) {
			    byte[] macAddr = ((DRMacAddress) macList.elementAt(i)).getValue();
			    long[] decrementedIndex = decrementIndex(macAddr);
			    //need to go from vlan id to fdb id
			    Integer fdbId = getFdbIdFromVLANId(vlanId);
			    // MACs are left out when the VLAN has no FDB ID. If none is found, the request
			    // carries no attributes.
			    if(fdbId != null){
			    	// The index is the FDB ID followed by the decremented MAC index, so it is one
			    	// part longer.
			    	long[] index = new long[decrementedIndex.length + 1];
			    	index[0] = fdbId.longValue();
			    	System.arraycopy(decrementedIndex,0, index, 1, decrementedIndex.length);  
			    	req.addAttribute(DOT1Q_FDB_PORT, 1, new NWObjectID(index), null, 0);
			    }
			}
			req.setRemoveZeroTableIndex();
			return req;
		}
	}
	
	/**
	 * Looks up the FDB id of a VLAN in the dot1qVlanFdbId column
	 * of the initial request.
	 * @param vlanId the vlan id to look up.
	 * @return fdbId, or null if the VLAN was not found.
	 */
	private Integer getFdbIdFromVLANId(Integer vlanId) {
		  // Searches the dot1qVlanFdbId column of the initial request m_req. The first row whose
		  // VLAN matches wins, and null is returned when none does.
		  Integer fdbId = null;

		  NWObjectID vlanCurrentTableIndex = new NWObjectID(new long[0]);
		  NWValueInfo vlanFdbIdVal = new NWValueInfo();
		  // do the table walk for this vlan

		  while (m_req.nextValue(DOT1Q_VLAN_FDB_ID, 0, vlanCurrentTableIndex, 
		                         vlanFdbIdVal)) {
			vlanCurrentTableIndex = vlanFdbIdVal.getRawIndex();
			NWUInt vlanFdbId = (NWUInt)vlanFdbIdVal.getRawValue();
			// the vlan id is the second component of the table index
			long[] index = vlanCurrentTableIndex.getLongArray();
			// Assumes every row index has at least two parts. A row without a value gives no FDB id.
			if(vlanFdbId != null && vlanId.longValue() == index[1]){
				fdbId = new Integer((int)vlanFdbId.getLong());
				break;
			}
		  }
		  return fdbId;
	}
	
    protected void sendOutRequestToDumpBridgeTable(DRPortInfo[] portList,
                                                   DRSortedList macList,
                                                   DRPortMacInfo[] portMacInfoArray,
                                                   NMStage2TopologyEventInterface targetObj,
                                                   Object targetData,
                                                   CMCommandQueue queue,
                                                   Vector vlanIDs,
                                                   DRSortedList originalMacList) {
		
		// Without VLAN IDs the parent's bridge table dump is used.
		if(vlanIDs == null){
			m_usingDot1QFDB = false;
			super.sendOutRequestToDumpBridgeTable(portList, macList, 
					portMacInfoArray, targetObj, targetData, queue, 
											vlanIDs, originalMacList);
            return;
		}else{	
			m_usingDot1QFDB = true;			
            // The whole dot1qTpFdbPort column comes back in one request, so only one response is
            // expected.
            int outstandingResponses = 1;
            NWRequest tableReq = createRequest();

            tableReq.addAttribute(DOT1Q_FDB_PORT, -1, "0", null, 0);
            tableReq.setRemoveZeroTableIndex();
            STStage2SnmpTopologyElement.GetMacsOnPortsCBHandler
                                        cbHandler =
                    new STStage2SnmpTopologyElement.
                                GetMacsOnPortsCBHandler();
            NMStage2TopologyElement.GetMacsOnPortsCBHandler.CBData cbData = cbHandler.createCBData(portList,
                                           (DRSortedList) originalMacList.clone(),
                                           portMacInfoArray, targetObj, targetData,
                                           queue, outstandingResponses,
                                           vlanIDs, originalMacList);
            getDataAsync(tableReq, cbHandler, cbData);
            return;
		}
				
	}	
	
    protected void populatePortMacInfoArray(DRPortMacInfo[] portMacInfoArray,
                                            DRMacAddress macAddress,
                                            NWRequest req, DRPortInfo[] portList) {

    	// Parsing follows the mode of the request that was last built.
    	if(!m_usingDot1QFDB){
			super.populatePortMacInfoArray(portMacInfoArray, macAddress, 
												req, portList);
    	}else{  		
		  int ifIndex = 0;
		  int arrayIndex = -1;
		  String fdbPortNumber = "";
		
		
		  // Each FDB ID in the initial request's dot1qVlanFdbId column is searched for this MAC.
		  NWObjectID vlanCurrentTableIndex = new NWObjectID(new long[0]);
		  NWValueInfo vlanFdbIdVal = new NWValueInfo();
		  // do the table walk for this vlan
		
		  while (m_req.nextValue(DOT1Q_VLAN_FDB_ID, 0, vlanCurrentTableIndex, 
		                         vlanFdbIdVal)) {

			vlanCurrentTableIndex = vlanFdbIdVal.getRawIndex();
			if(vlanFdbIdVal.getRawValue() != null){
				NWUInt vlanFdbId = (NWUInt)vlanFdbIdVal.getRawValue();
			
				// look up the port for this mac in the vlan's forwarding database
				NWObjectID fdbIndex = new NWObjectID(new long[] {vlanFdbId.getLong()});
				// dot1qTpFdbPort rows are keyed by FDB ID followed by the MAC bytes.
				fdbIndex.append(new NWObjectID(macAddress.getValue()));
				
				NWValueInfo valInfo = new NWValueInfo();
				req.getValue(DOT1Q_FDB_PORT, 0, fdbIndex, valInfo);
				fdbPortNumber = valInfo.getValue();
				
				// Only an FDB that holds this MAC gives a port number. It is mapped to an ifIndex
				// through the initial request.
				if(fdbPortNumber != null){
					NWValueInfo ifValInfo = new NWValueInfo();
					if (m_req.getValue("dot1dBasePortIfIndex", 0, fdbPortNumber, ifValInfo)) {
					    ifIndex = Integer.valueOf(ifValInfo.getValue()).
					                                intValue();
					    arrayIndex =
					            ifIndexToArrayIndex(portMacInfoArray, ifIndex, 
					                                portList);
					    // The MAC is added once for every FDB that holds it.
					    if (arrayIndex != -1)
		                    portMacInfoArray[arrayIndex].add(macAddress);
		            }
			    }
		
			}
		  }
		
		}
	}
	
}
