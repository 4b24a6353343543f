package com.calvavex.wsd.tns.server.models.topology.fdb;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * This class collects port to MAC address information in a format that is 
 * different from all other RFC2674 compliant FDB tables and therefore with 
 * the exception to this data formating different this is in no way different 
 * than its parent class. 
 * <p>
 * In the 38xx Gigastacks this value could be a trunk number, or it
 * could be an IfIndex number.
 */
public class NMStage1Fdb38XXTopology extends NMStage1Dot1QFdbTopology {

    /**
     * This method returns an index into <code>portList</code> by comparing
     * its value within this list to the value for <code>ifIndex</code>.
     * @return the index to the portlist, or -1 if not found.
     */
    protected int ifIndexToArrayIndex(DRPortInfo[] portList, int ifIndex) {

        int index = -1;
        int portIfIndex = 0;

        if (portList != null) {
            // A port with a trunk ID (anything but -1) is matched only by that trunk number, never
            // by its own ifIndex. The first match wins, and a null list yields -1.
            for (int i=0; i<portList.length; i++) {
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
