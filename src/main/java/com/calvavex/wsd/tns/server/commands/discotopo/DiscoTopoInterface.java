/*
 * Declares the server command that drives discovery and topology runs. setDiscoveryClient takes
 * the ServerEventHandler for the command. start, merge, update, discoverSingleNode and stop each
 * return a ServerCmdResult or throw ServerException.
 */
package com.calvavex.wsd.tns.server.commands.discotopo;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceList;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;

import java.util.Vector;

public interface DiscoTopoInterface
    extends ServerCmdInterface
{

    /**
     * Fully qualified class name of the implementation, in the same string form that
     * DiscoNewNodeObserver passes to the component factory's getComponent.
     */
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoSrvCommand";

    public void setDiscoveryClient(ServerEventHandler serverevent);

    /**
     * The vector parameters are untyped, so only the implementation fixes their element types.
     */
    public ServerCmdResult start(boolean start_discovery, boolean start_topology, boolean multiple_subnets, int incremental,
            DRRefreshDeviceList rlist, Vector additional_subnets, Vector multinets_to_start, boolean append, Vector credentialspath,
            boolean wellKnown, String community[], String names[], boolean contcl, String main_tns,
            String logpath, InheritedDiscoveryValues inheritedDiscoveryValues,
            InheritedMonitoringValueForSubnets inheritedMonitoringValues)
        throws ServerException;

    public ServerCmdResult merge()
        throws ServerException;

    public ServerCmdResult update()
        throws ServerException;

    public ServerCmdResult discoverSingleNode(DRIpAddress ipaddr, String community[], String names[], Vector credentialspath)
        throws ServerException;

    public ServerCmdResult stop()
        throws ServerException;
}
