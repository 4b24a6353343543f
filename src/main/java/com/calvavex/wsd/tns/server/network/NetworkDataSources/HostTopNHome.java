package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * Creates or finds host top-N reports, with results delivered through the callback.
 */
public interface HostTopNHome extends HomeIfc {

    /**
     * Reuses or creates the port's host table before adding the top-N row. port must be non-null,
     * and variable, duration and size are written to the agent.
     */
    public void create(DRIpAddress           addr,
		       DRMgmtInfo            mgmtInfo,
		       DRPortInfo            port,
		       Integer               variable,
		       Integer               duration,
		       Integer               size,
		       RMONDataSourceHomeCallback client);

    /** Find a host's data source
     *
     * @param addr       IP Address of host
     * @param mgmtInfo   Authentication information (SNMP list, for example)
     * @param port       the port
     * @param variable   Rate base variable
     * @param duration   Duration of snapshot
     * @param size       Size of table
     * @param client     Home call back
     */

    public void find(DRIpAddress           addr,
		     DRMgmtInfo            mgmtInfo,
		     DRPortInfo            port,
		     Integer               variable,
		     Integer               duration,
		     Integer               size,
		     RMONDataSourceHomeCallback client);

}
