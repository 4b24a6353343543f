package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;

import java.util.Vector;

/** Topology discovery component public interface. */
public interface TPTopologyToolInterface extends CFComponent
{
    /** Topology discovery component interface name. */
    public static final String NAME = "com.calvavex.wsd.tns.server.tools.topology.TPTopologyTool";

    /** Data Sink interface name. */
    public static final String DATA_SINK = "TPDataSink";

    /** Progress Sink interface name. */
    public static final String PROGRESS_SINK = "TPProgressSink";

    /** Complete Type : Finished. */
    public static final int COMPLETE_FINISHED = 1;

    /** Complete Type : Cancelled. */
    public static final int COMPLETE_CANCELLED = 2;

    /**
     * Perform topology discovery on a collection of DRMultinetInfo objects.
     * @param multinetList The DRMultinetInfo objects representing the multinets
     * to perform topology discovery on. If this is null, topology discovery
     * is performed on all multinets discovered in the database.
     * @param database An SPP which gives topology discovery with database access.
     * The Topology tool will maintain this reference until the topology operation
     * has finished, after which the reference will be freed. 
     * @return true if topology has started, false otherwise.
     */
    public boolean doTopology(Vector multinetList, DBDatabaseAccessInterface database);

    /** 
     * Cancel the topology discovery. 
     */
    public void cancel();
}
