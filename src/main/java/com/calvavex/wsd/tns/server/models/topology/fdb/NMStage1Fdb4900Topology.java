package com.calvavex.wsd.tns.server.models.topology.fdb;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * This class collects port to MAC address information from the FDB
 * table. The port value can be a trunk number or an ifIndex number,
 * so ports are matched by trunk ID where one is set.
 * <br/>
 * The port information is obtained as ifIndex.
 */
public class NMStage1Fdb4900Topology extends NMStage1FdbPerVLANTopology { 

    /**
     * This method returns an index into <code>portList</code> by comparing
     * its value within this list to the value for <code>ifIndex</code>.
     * @return the index to the portlist, or -1 if not found.
     */
    protected int ifIndexToArrayIndex(DRPortInfo[] portList, int ifIndex) {

        int index = -1;
        int portIfIndex = 0;

        if (portList != null) {
            for (int i=0; i<portList.length; i++) {
                // Trunk members compare against their trunk ID instead of their ifIndex, because
                // the FDB port here may be a trunk number. The scan stops at the first match.
                int trunkID = portList[i].getTrunkID();
                if (trunkID != -1) {
                    portIfIndex = trunkID;
                } else {
                    portIfIndex = portList[i].getIfIndex();
                }
                if (portIfIndex == ifIndex) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
}
