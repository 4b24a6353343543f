package com.calvavex.wsd.tns.server.models.topology.fdb;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;

/**
 * Dot1Q FDB topology that matches trunked ports by their trunk ID.
 */
public class NMStage2Fdb38XXTopology extends NMStage2Dot1QFdbTopology {

    /**
	 * Translates the interface index into an array index.
	 * @param portMacList The array to search.
	 * @param ifIndex The interface index to be found.
	 * @return The array index, returns -1 if the interface index was not found.
	 */
	protected int ifIndexToArrayIndex(DRPortMacInfo[] portMacList, int ifIndex) {
		int arrayIndex = -1;
		int portIfIndex = 0;
		for (int i = 0; i < portMacList.length; i++) {
			DRPortMacInfo portMacInfo = portMacList[i];
			if (portMacInfo != null) {
				DRPortInfo portInfo = portMacInfo.getPortInfo();
				if (portInfo != null) {
					// All ports of a trunk compare by the trunk ID. For example, an ifIndex equal
					// to a trunk ID of 5 matches the trunk's member ports, not a port whose own
					// ifIndex is 5.
					int trunkID = portInfo.getTrunkID();
					// if port is part of a trunk use the trunk ID
					if (trunkID != -1)
						portIfIndex = trunkID;
					else
						portIfIndex = portInfo.getIfIndex();
					// The first match in array order wins. Null entries and entries without port
					// info are skipped.
					if (portIfIndex == ifIndex) {
						arrayIndex = i;
						break;
					}
                }
			}
		}
		return arrayIndex;
	}

}
