package com.calvavex.wsd.tns.server.models.vlan.a3comvlan;

import com.calvavex.wsd.tns.server.nodemodel.vlan.NMCreateVLANData;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an implementation of a VLAN configuration
 * for Cb3500.
 */
public class Cb3500VLANConfiguration extends a3ComVLANConfiguration {
    
    
    /**
     * Checks if a port can have mixed tagged and untagged membership
     * on different VLANs.
     *
     * @return true if mixed tagged/untagged membership is allowed,
     *         otherwise false
     */
    public boolean canPortsHaveMixedTaggedAndUntaggedVLANMembership() {
        //Mixed tagged / untagged membership is allowed.
        return true;
    }
    
    /**
     * Returns the tasks to be performed when creating or editing a VLAN.
     *
     * @param operation the type of operation to be performed
     *
     * @return the tasks that needs to be performed in order to create
     *         or edit the VLAN, as a list of Integer objects
     */
    protected List getTaskList(int operation) {
        // Unknown operations return an empty list, never null.
        List tasks = new ArrayList();
        //operation 1 creates a VLAN, operation 2 edits VLANs
        switch (operation) {
          case 1:
            tasks.add(new Integer(12));
            tasks.add(new Integer(1));
            tasks.add(new Integer(2));
            tasks.add(new Integer(3));
            tasks.add(new Integer(8));
            // Tagged-port tasks are queued only when the create data has at least one tagged port.
            // This queues task 1 a second time after task 8, and the list keeps both entries.
            if (anyTaggedPorts(m_createVLANData)) {
                tasks.add(new Integer(1));
                tasks.add(new Integer(4));
                tasks.add(new Integer(5));
                tasks.add(new Integer(10));
                tasks.add(new Integer(7));
                tasks.add(new Integer(11));
            }
            break;
          case 2:
            tasks.add(new Integer(101));
            tasks.add(new Integer(55));
            tasks.add(new Integer(54));
            tasks.add(new Integer(52));
            tasks.add(new Integer(56));
            break;
          default:
            break;
        }
        return tasks;
    }
    
    /**
     * Description of the backplane, null if no backplane exists.
     *
     * @return the description
     */
    protected String getBackplaneDescr() {
        // This model has no backplane or trunk, so both descriptions are null.
        return null;
    }
    
    /**
     * Description of the trunk, null if no trunk exists.
     *
     * @return the description
     */
    protected String getTrunkDescr() {
        return null;
    }
    
    /**
     * Whether the VLAN member needs to be set in the Q-BRIDGE-MIB
     * or is automatically updated by the agent.
     *
     * @return true if and only if the agent updates the member(s)
     *         automatically
     */
    protected boolean membersAreUpdatedAutomatically() {
        return false;
    }
    
    /**
     * Specifies whether index or IP number shall be used when making
     * a port reference to trunks and channels.
     *
     * @return true if and only if trunks and channels shall be
     *         referenced by index
     */
    protected boolean useTrunkIndexes() {
        // Trunks and channels are referenced by index, not by IP number, on this model.
        return true;
    }
    
    /**
     * Whether a3ComVlanIfType shall be set when an IP interface is to be
     * created for the VLAN.
     *
     * @return always true
     */
    protected boolean setA3ComVlanIfTypeIfAnIPInterfaceIsToBeCreated() {
        return true;
    }
    
    
    /**
     * The data must be non-null, so this only works while a create is in progress. A null tagged
     * list counts as no tagged ports.
     */
    private boolean anyTaggedPorts(NMCreateVLANData data) {
        boolean result = false;
        List taggedPorts = data.getTaggedPorts();
        if (taggedPorts != null) {
            result = taggedPorts.size() > 0;
        }
        return result;
    }
    
}
