package com.calvavex.wsd.tns.server.models.sizing.contentswitch;

import static org.junit.Assert.assertEquals;

import com.calvavex.wsd.tns.server.network.NWRequest;

import org.junit.Test;

/**
 * The content switch's sizing reads each port's speed from the ifSpeed of its main poll, keyed by
 * the port number, which is the port's ifIndex.
 */
public class NMContentSwitchSizingTest {

    @Test
    public void portSpeedAboveTheIntRangeIsSized() {
        NMContentSwitchSizing sizing = new NMContentSwitchSizing();
        NWRequest req = sizing.createRequest();
        // a fast port reports the saturated unsigned ifSpeed
        req.addAttribute("ifSpeed", 0, "3", "4294967295", 0);
        req.addAttribute("ifType", 0, "3", "6", 0);

        assertEquals(4294967295L, sizing.getPortEgressSpeed(1, 3, "3", req));
    }
}
