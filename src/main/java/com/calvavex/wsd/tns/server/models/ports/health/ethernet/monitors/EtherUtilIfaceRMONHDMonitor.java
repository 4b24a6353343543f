package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

/**
 * This class implements the Ethernet utilization data source client for
 * half duplex ports, using the RMON Ethernet statistics of its superclass.
 *
 * <p>See
 * {@link com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsEntry EtherStatsEntry}
 * for information on the data source itself.</p>
 *
 **/
public class EtherUtilIfaceRMONHDMonitor extends AbstractEtherUtilIfaceRMONMonitor
{
}
