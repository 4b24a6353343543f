package com.calvavex.wsd.tns.server.network.NetworkDataSources.voice;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;

/**
 * Phone status entry.
 *
 * Gives access to the status of the phones reported by an NCP.
 */
public interface PhoneStatusEntry
{
    public boolean wasListSuccessfullyRetreived();
    public boolean wasNcpNodeFound();
    /**
     * Status text for one phone. The two flags above say whether the NCP list could be read at
     * all.
     */
    public String getStatusString(DRMacAddress phoneMac);

} // PhoneStatusEntry
