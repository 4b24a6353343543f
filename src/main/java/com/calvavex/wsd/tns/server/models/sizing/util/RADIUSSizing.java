/*
 * Registers the RADIUS authentication and accounting server-address attributes on a request, then
 * walks each returned table and records every non-zero address as a server tied to the node's
 * first MAC address. Extraction can only find values that were added to the request beforehand.
 */
package com.calvavex.wsd.tns.server.models.sizing.util;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

/**
    This class sizes RADIUS server information.
*/
public class RADIUSSizing implements RADIUSSizingConsts {
    public static void addRADIUSAttributesToRequest(NWRequest req) {
        req.addAttribute(AUTH_SERVER_ADDRESS,-1,"0",null,0);
        req.addAttribute(ACC_SERVER_ADDRESS,-1,"0",null,0);
    }
    
    public static DRRADIUSInfo extractRADIUSInformation(NWRequest req) {
        DRRADIUSInfo radius = new DRRADIUSInfo();
        
        DRMacAddress mac = req.getNodeInfo().getMacAddressAt(0);
        // service 0 is accounting, service 1 is authentication
        checkForServers(radius, mac, 0, ACC_SERVER_ADDRESS, req);
        checkForServers(radius, mac, 1, AUTH_SERVER_ADDRESS, req);

        return radius;
    }
    
    /*
    	Checks to see if any RADIUS servers are present in varbind.
    */
    private static void checkForServers(DRRADIUSInfo radius, DRMacAddress mac,
    int service, String varbind, NWRequest req) {
        NWValueInfo valInfo = new NWValueInfo();
        int mode = 0;
        String index = "";
        // Each call resumes after the index of the previous row; starting from the empty index
        // begins at the top of the table.
        while (req.nextGoodValue(varbind, 0, index, valInfo)) {
            index = valInfo.getIndex();
            if (!valInfo.getValue().equals("0.0.0.0")) {
                radius.addServer(mac, valInfo.getValue(), service, mode);
                // The first real server of each service gets mode 0 and every later one gets mode
                // 1.
                mode = 1;
            }
        }
    }
}
