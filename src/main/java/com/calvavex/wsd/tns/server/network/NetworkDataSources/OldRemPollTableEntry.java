/*
 * Read-only view of one remote poll row: the polled address and its latest response time.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

public interface OldRemPollTableEntry
{
   public DRIpAddress getAddress();
   public long getResponseTime();
}
