/*
 * Records a user's pending edits to one port's VLAN membership: at most one untagged VLAN to add,
 * at most one existing untagged VLAN to remove, and lists of tagged VLANs to add or remove. Both
 * lists start null and are created lazily on the first add, so readers must expect null.
 * containsChanges treats a null list and an empty list alike. EditVLANsWizardUtilities reads
 * getExistingUntaggedVLANToRemove to group the ports losing untagged membership by VLAN.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to be used to describe changes made to a Port's VLAN membership.
 * These changes are the edits (additions, removals) made by a user and do not
 * represent what VLANs the port actually is a member of.
 */
public class PortVLANMembershipChange
{
    private DRPortID m_portID;
    /**
     * Each untagged field holds a single descriptor, so a later call to its setter overwrites the
     * earlier value rather than accumulating.
     */
    private VLANDescriptor m_newUntaggedVLANToAdd,
                           m_existingUntaggedVLANToRemove;
    /**
     * Both lists stay null until their first add or set call.
     */
    private List m_newTaggedVLANsToAdd,
                 m_existingTaggedVLANsToRemove;

    PortVLANMembershipChange(DRPortID portID)
    {
        m_portID = portID;
    }

    void addNewUntaggedVLAN(VLANDescriptor newUntaggedVLAN)
    {
        m_newUntaggedVLANToAdd = newUntaggedVLAN;
    }

    void removeExistingUntaggedVLAN(VLANDescriptor existingUntaggedVLAN)
    {
        m_existingUntaggedVLANToRemove = existingUntaggedVLAN;
    }

    /**
     * Drops both untagged edits together, leaving neither an addition nor a removal.
     */
    void clearUntaggedVLANChanges()
    {
        m_newUntaggedVLANToAdd = null;
        m_existingUntaggedVLANToRemove = null;
    }

    void addNewTaggedVLAN(VLANDescriptor newTaggedVLAN)
    {
        if(m_newTaggedVLANsToAdd == null)
            m_newTaggedVLANsToAdd = new ArrayList();

        //replace a VLAN with the same tag id if one is present already
        boolean found = false;
        // Matching is by getDot1QVLANID equality, not by descriptor equality. Adding two
        // descriptors with VLAN id 10 keeps one entry: the later descriptor, at the earlier one's
        // position.
        for(int i=0; i<m_newTaggedVLANsToAdd.size(); i++)
        {
            VLANDescriptor taggedVLAN = (VLANDescriptor) m_newTaggedVLANsToAdd.get(i);

            if(taggedVLAN.getDot1QVLANID().equals(newTaggedVLAN.getDot1QVLANID()))
            {
                m_newTaggedVLANsToAdd.set(i, newTaggedVLAN);
                found = true;
                break;
            }
        }

        if(found == false)
            m_newTaggedVLANsToAdd.add(newTaggedVLAN);
    }

    /**
     * Stores the given list reference, which may be null; later adds go into that same list, and a
     * null list is recreated as empty by addNewTaggedVLAN.
     */
    void setNewTaggedVLANsToAdd(List newTaggedVLANsToAdd)
    {
        m_newTaggedVLANsToAdd = newTaggedVLANsToAdd;
    }

    void removeExistingTaggedVLAN(VLANDescriptor existingTaggedVLAN)
    {
        if(m_existingTaggedVLANsToRemove == null)
            m_existingTaggedVLANsToRemove = new ArrayList();

        // Removals are deduplicated by equals on the whole descriptor, unlike additions, which are
        // matched by tag id.
        if(m_existingTaggedVLANsToRemove.contains(existingTaggedVLAN) == false)
            m_existingTaggedVLANsToRemove.add(existingTaggedVLAN);
    }

    void setExistingTaggedVLANsToRemove(List existingTaggedVLANsToRemove)
    {
        m_existingTaggedVLANsToRemove = existingTaggedVLANsToRemove;
    }

    DRPortID getPortID()
    {
        return m_portID;
    }

    VLANDescriptor getNewUntaggedVLANToAdd()
    {
        return m_newUntaggedVLANToAdd;
    }

    VLANDescriptor getExistingUntaggedVLANToRemove()
    {
        return m_existingUntaggedVLANToRemove;
    }

    List getNewTaggedVLANsToAdd()
    {
        return m_newTaggedVLANsToAdd;
    }

    List getExistingTaggedVLANsToRemove()
    {
        return m_existingTaggedVLANsToRemove;
    }

    /**
     * Returns true once any of the four edits is present. A port whose only edits are empty tagged
     * lists reports no changes.
     */
    boolean containsChanges()
    {
        boolean containsChanges = false;

        if(m_existingUntaggedVLANToRemove != null)
            containsChanges = true;
        else if(m_newUntaggedVLANToAdd != null)
            containsChanges = true;
        else if(m_newTaggedVLANsToAdd != null &&
                m_newTaggedVLANsToAdd.size() != 0)
        {
            containsChanges = true;
        }
        else if(m_existingTaggedVLANsToRemove != null &&
                 m_existingTaggedVLANsToRemove.size() != 0)
        {
            containsChanges = true;
        }

        return containsChanges;
    }
}
