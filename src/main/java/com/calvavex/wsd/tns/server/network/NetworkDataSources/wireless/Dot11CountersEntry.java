/*
 * Column descriptors for the two dot11 counters, named by their MIB objects, and the rate getters
 * that a counter row provides.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;

public interface Dot11CountersEntry 
{
    public final static MIBColumnDesc FCSErrors = new MIBColumnDesc("dot11FCSErrorCount");
    public final static MIBColumnDesc Undecryptables = new MIBColumnDesc("dot11WEPUndecryptableCount");

    public double getFCSErrorRate();
    public double getUndecryptableFrameRate();
}
