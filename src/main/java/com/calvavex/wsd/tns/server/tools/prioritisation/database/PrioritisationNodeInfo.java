package com.calvavex.wsd.tns.server.tools.prioritisation.database;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.io.Serializable;

/** 
 * Contains all the prioritisation tool tns server information about a drc_device as it pertains to
 * the map.
 */
public class PrioritisationNodeInfo extends DRNodeInfo implements Serializable {
    /**
     * Changing this value stops previously serialised node info from loading.
     */
    static final long serialVersionUID = -3777797912220111306L;

    /**
     * Constructs a PrioritisationNodeInfo from the information about the drc_device that is part of
     * the map.
     *
     * @param prioritisationNode the information about an drc_device that is in the map
     */
    public PrioritisationNodeInfo(final DRNodeInfo prioritisationNode) {
        // Builds the copy through the DRNodeInfo constructor, passing its boolean flag as false.
        super(prioritisationNode, false);
    }

    /**
     * Create a new PrioritisationNodeInfo.
     *
     */
    public PrioritisationNodeInfo() {
    }

} // End class PrioritisationNodeInfo
