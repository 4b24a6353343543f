package com.calvavex.wsd.tns.server.models.sizing.layer4;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;

/**
 * NMLayer4RedirectionInterface - Public interface methods for all
 * NMLayer4Redirection* subclasses.  Method signatures are consistent for
 * all NMLayer4Redirection* subclasses.
 *
 * @see com.calvavex.wsd.tns.server.models.sizing.layer4
 */
public interface NMLayer4RedirectionInterface
{

    /**
     * Fully qualified name of this interface, in the same string form that
     * NMLayer4RedirectionSizing uses to look up NMSizingInterface. It is not derived from the
     * class, so moving or renaming the interface leaves this value stale.
     */
    String NAME  = "com.calvavex.wsd.tns.server.models.sizing.layer4.NMLayer4RedirectionInterface";

    /**
     * Adds all required attributes to the initial poll request for
     * determining whether the Layer4 Redirection function is enabled or not.
     *
     * @param req Initial poll request
     */
    public void createMainPollReq(NWRequest req);

    /**
     * Extract for the Layer4 Redirection information from
     * the main poll response and fill in a DRLayer4Info object in
     * nodeInfo
     *
     * @param response The main poll response
     * @param db The Database interface
     * @param nodeInfo The nodes information block
     * @param parentContainer The sizing model of the device
     */
    public void extractInfoFromMainPollResponse(NWRequest response, DBDatabaseAccessInterface db,
			DRNodeInfo nodeInfo, NMModel parentContainer);

}
