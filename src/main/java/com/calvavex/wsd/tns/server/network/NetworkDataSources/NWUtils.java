package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWTimeticks;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

/**
 * Static network-related utility methods that are not appropriate
 * for or not available through the common network access package.
 *
 */
public class NWUtils {
    /**
     * Index designed to return the single scalar value.
     */
    private final static NWObjectID s_index = new NWObjectID("0");

    /**
     * Read the system uptime from the response to a network read operation.
     *
     * @param  response  the response to a read request
     *
     * @return  the sysUpTime ticks, or 0 if the value is not present
     */
  
    public static long extractSysUpTime(NWRequest response) {
        long upTime = 0;
        NWValueInfo valInfo = new NWValueInfo();

        // The scalar instance of sysUpTime uses index "0". valInfo is a per-call object
        // that getValue fills in.
        if (response.getValue("sysUpTime",0,s_index,valInfo)) {
            NWTimeticks ticks = (NWTimeticks)valInfo.getRawValue();
            // A null raw value leaves the result at 0, the same as a missing entry.
            if (ticks != null) {
                upTime = ticks.getLong();
            }
        }
        
        return upTime;
    }
}
