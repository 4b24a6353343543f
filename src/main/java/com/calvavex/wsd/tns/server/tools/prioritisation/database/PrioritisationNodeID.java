package com.calvavex.wsd.tns.server.tools.prioritisation.database;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.io.Serializable;

/**
 * Represents the ID and unit number of a node.
 */
public class PrioritisationNodeID extends DRNodeID implements Serializable {

    /**
     * Changing this value stops previously serialised node ids from loading.
     */
    static final long serialVersionUID = -7767001339512861114L;

    /** The unit number of the device. */
    protected int m_unitNum = 0;
    
    /**
     * Create a new node id for the specified ID.
     *
     * @param   id      The node_info ID of the node
     */
    public PrioritisationNodeID(int id) {
        super(id);
    }

    /**
     * Create a new node id for the specified node id.
     */
    public PrioritisationNodeID(DRNodeID id) {
        // Only the numeric ID is carried over, so the unit number starts at 0 whatever the source
        // object holds.
        super(id.getID());
    }

    /**
     * Sets the unit number of the device.
     */
    public void setUnitNum(int unitNum) {
        // No range check is made; any int is stored.
        m_unitNum = unitNum;    
    }

    /**
     * Returns the unit number of the device.
     */
    public int getUnitNum() {
        return m_unitNum;    
    }
    
}
