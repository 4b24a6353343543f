/*
 * Column descriptors for the association table's address and maximum length, and the row-count
 * getter of the association entry.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;

public interface SrapeeDot11ExtEntry 
{
    public final static MIBColumnDesc AssocAddress = new MIBColumnDesc("assocAddress");

    public final static MIBColumnDesc AssocMaxLength = new MIBColumnDesc("assocTableMaxLength");

    public int getNumberOfRows();
}
