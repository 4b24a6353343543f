package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pending VLAN membership edits for one device, in four groups: untagged adds, untagged removals,
 * tagged adds and tagged removals. The list groups hold at most one VLANPorts per VLAN, matched
 * with VLANDescriptor.equals.
 */
public class EditVLANsData implements java.io.Serializable
{
    /**
     * One VLAN and the ports to change for it, in the order added. Duplicate ports are not
     * filtered out.
     */
    public static class VLANPorts implements java.io.Serializable
    {
        private VLANDescriptor m_vlan;
        private ArrayList m_portsInVLAN = new ArrayList();

        VLANPorts(VLANDescriptor vlan)
        {
            m_vlan = vlan;
        }

        void addPort(DRPortID port)
        {
            m_portsInVLAN.add(port);
        }

        public VLANDescriptor getVLAN()
        {
            return m_vlan;
        }

        /**
         * Returns the live list, not a copy; the clear methods below remove ports through it.
         */
        public List getPorts()
        {
            return m_portsInVLAN;
        }
    }

    private DRNodeID m_device;

    private VLANPorts m_untaggedPortsToAdd;
    private ArrayList m_untaggedPortsToRemove = new ArrayList();

    private ArrayList m_taggedPortsToAdd = new ArrayList();
    private ArrayList m_taggedPortsToRemove = new ArrayList();

    public EditVLANsData(DRNodeID device)
    {
        m_device = device;
    }

    public DRNodeID getDevice()
    {
        return m_device;
    }

    /**
     * Untagged additions target a single VLAN: the entry is built from the VLAN on the first call
     * after a clear, and later calls add their port to that same entry.
     */
    public void addPortUntaggedToVLAN(VLANDescriptor vlan, DRPortID port)
    {
        if (m_untaggedPortsToAdd == null)
            m_untaggedPortsToAdd = new VLANPorts(vlan);

        m_untaggedPortsToAdd.addPort(port);
    }

    public void removeUntaggedPortFromVLAN(VLANDescriptor vlan, DRPortID port)
    {
        VLANPorts vlanToRemoveFrom = null;
        // Linear search so that a VLAN already listed gets the port appended instead of a second
        // entry; new VLANs go at the end, so the order is the order of first mention.
        for (int i = 0; i < m_untaggedPortsToRemove.size(); ++i)
        {
            VLANPorts vlanPorts = (VLANPorts) m_untaggedPortsToRemove.get(i);
            if (vlanPorts.getVLAN().equals(vlan))
            {
                vlanToRemoveFrom = vlanPorts;
                break;
            }
        }
        if (vlanToRemoveFrom == null)
        {
            vlanToRemoveFrom = new VLANPorts(vlan);
            m_untaggedPortsToRemove.add(vlanToRemoveFrom);
        }
        vlanToRemoveFrom.addPort(port);
    }

    /**
     * Note: we assume that a port can be 'add tagged' and 'remove
     * tagged' but never both (meaning you can't both add and remove it)
     */
    public void addPortTaggedToVLAN(VLANDescriptor vlan, DRPortID port)
    {
        VLANPorts vlanToAddTo = null;
        for (int i = 0; i < m_taggedPortsToAdd.size(); ++i)
        {
            VLANPorts vlanPorts = (VLANPorts) m_taggedPortsToAdd.get(i);
            if (vlanPorts.getVLAN().equals(vlan))
            {
                vlanToAddTo = vlanPorts;
                break;
            }
        }
        if (vlanToAddTo == null)
        {
            vlanToAddTo = new VLANPorts(vlan);
            m_taggedPortsToAdd.add(vlanToAddTo);
        }
        vlanToAddTo.addPort(port);
    }

    public void removeTaggedPortFromVLAN(VLANDescriptor vlan, DRPortID port)
    {
        VLANPorts vlanToRemoveFrom = null;
        for (int i = 0; i < m_taggedPortsToRemove.size(); ++i)
        {
            VLANPorts vlanPorts = (VLANPorts) m_taggedPortsToRemove.get(i);
            if (vlanPorts.getVLAN().equals(vlan))
            {
                vlanToRemoveFrom = vlanPorts;
                break;
            }
        }
        if (vlanToRemoveFrom == null)
        {
            vlanToRemoveFrom = new VLANPorts(vlan);
            m_taggedPortsToRemove.add(vlanToRemoveFrom);
        }
        vlanToRemoveFrom.addPort(port);
    }

    // Note: there is at most one VLAN's untagged ports to add
    // (null once its ports have all been cleared).
    public VLANPorts getUntaggedPortsToAdd()
    {
        return m_untaggedPortsToAdd;
    }

    // Note: a device could have multiple VLANs' untagged ports to remove.
    public List getUntaggedPortsToRemove()
    {
        return m_untaggedPortsToRemove;
    }

    // Note: a device could have multiple VLANs' tagged ports to add.
    public List getTaggedPortsToAdd()
    {
        return m_taggedPortsToAdd;
    }

    // Note: a device could have multiple VLANs' tagged ports to remove.
    public List getTaggedPortsToRemove()
    {
        return m_taggedPortsToRemove;
    }

    /**
     * Clears out any untagged ports to be added / removed.
     */
    public void clearUntaggedVLANChanges()
    {
        m_untaggedPortsToAdd = null;
        m_untaggedPortsToRemove.clear();
    }

    /**
     * Removes the given ports from the untagged ports to add / remove,
     * dropping any entries that end up empty.
     */
    public void clearUntaggedVLANChangesForPorts(DRPortID[] ports)
    {
        if (m_untaggedPortsToAdd != null)
        {
            List untaggedPortsToBeAdded = m_untaggedPortsToAdd.getPorts();
            // List.remove drops only the first equal element, so a port added twice is still
            // listed once after a single clear.
            for (int i = 0; i < ports.length; ++i)
            {
                untaggedPortsToBeAdded.remove(ports[i]);
            }
            // Drop the VLANPorts if there are no more ports
            if (untaggedPortsToBeAdded.isEmpty())
            {
                m_untaggedPortsToAdd = null;
            }
        }

        // Now do the same for the untagged removals...
        Iterator iUntaggedVLANs = m_untaggedPortsToRemove.iterator();
        // Iterator.remove lets empty entries be dropped mid-loop without a
        // ConcurrentModificationException.
        while (iUntaggedVLANs.hasNext())
        {
            VLANPorts vlan = (VLANPorts)iUntaggedVLANs.next();
            List untaggedPortsToBeRemoved = vlan.getPorts();

            for (int i = 0; i < ports.length; ++i)
            {
                untaggedPortsToBeRemoved.remove(ports[i]);
            }
            // Drop the VLANPorts if there are no more ports
            if (untaggedPortsToBeRemoved.isEmpty())
            {
                iUntaggedVLANs.remove();
            }
        }
    }

    /**
     * If the VLAN had a 'tagged port to be added' in it, then
     * remove it from the list.
     */
    public void clearPortsToBeAddedTaggedToVLAN(VLANDescriptor vlan)
    {
        for (int i = 0; i < m_taggedPortsToAdd.size(); ++i)
        {
            VLANPorts vlanPorts = (VLANPorts) m_taggedPortsToAdd.get(i);
            if (vlanPorts.getVLAN().equals(vlan))
            {
                // Break right after removing: each VLAN has at most one entry, and indices shift
                // after remove(i).
                m_taggedPortsToAdd.remove(i);
                break;
            }
        }
    }

    /**
     * Delete the tagged port additions for the given ports,
     * for the given tagged VLAN.
     *
     * This assumes that a port can either be added tagged to
     * a VLAN or removed tagged from a VLAN but never both.
     */
    public void clearTaggedVLANAdditionForPorts(VLANDescriptor vlan, DRPortID[] ports)
    {
        Iterator iTaggedVLANs = m_taggedPortsToAdd.iterator();
        while (iTaggedVLANs.hasNext())
        {
            VLANPorts vlanPorts = (VLANPorts)iTaggedVLANs.next();
            if (vlanPorts.getVLAN().equals(vlan))
            {
                for (int p = 0; p < ports.length; ++p)
                {
                    vlanPorts.getPorts().remove(ports[p]);
                }
                // Remove this VLAN...
                if (vlanPorts.getPorts().isEmpty())
                {
                    iTaggedVLANs.remove();
                }
                // With one entry per VLAN there is nothing more to search; tagged removals are
                // never touched here.
                return; // <== RETURN ======================>
            }
        }
        // If we reach here, then that VLAN wasn't in our edit for adding ports
    }

    /**
     * Do any edits have to be made at all?
     * @return true => yes, the edits need to be made
     */
    public boolean areThereEditsToBeMade()
    {
        // A non-null untagged entry counts as an edit on its own; it is created with a port, and
        // the clear methods null it once its ports run out.
        boolean untaggedPortsToAdd = (m_untaggedPortsToAdd != null);
        boolean untaggedPortsToRemove = (m_untaggedPortsToRemove != null && m_untaggedPortsToRemove.size() > 0);
        boolean taggedPortsToAdd = (m_taggedPortsToAdd != null && m_taggedPortsToAdd.size() > 0);
        boolean taggedPortsToRemove = (m_taggedPortsToRemove != null && m_taggedPortsToRemove.size() > 0);

        return (untaggedPortsToAdd || untaggedPortsToRemove
                || taggedPortsToAdd || taggedPortsToRemove);
    }
}
