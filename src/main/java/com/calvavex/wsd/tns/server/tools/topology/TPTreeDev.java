package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Device in the topology tree, linked to the device set containing it and to
 * the child device sets hanging off its ports.
 */
public class TPTreeDev implements DRComparable
{ 
    private DRNodeID m_device;
    private TPPortConnList m_connList;
    private TPPortConnInfo m_rootPort;
    private TPDeviceSet m_containingSet;
    private TPDeviceSet m_rootSet;
    private Vector m_childSets;
    private boolean m_bIsRoot;
    private Hashtable m_portIDtoChildSet;

    //==========================
    // construction
    //==========================

    TPTreeDev(TPPortConnList connList, TPDeviceSet rootSet, boolean bIsRoot)
    {
        m_connList = connList;
        m_device = m_connList.getNodeID();
        // The root port stays null until orientation succeeds, and the containing set stays null
        // until setContainingSet is called.
        m_rootPort = null;
        m_containingSet = null;
        m_childSets = new Vector();
        m_rootSet = rootSet;
        m_bIsRoot = bIsRoot;
        m_portIDtoChildSet = new Hashtable();
    }

    /**
     * Counts the ancestors: a device whose parent lookup returns null right away has depth 0.
     */
    int getDepth()
    {
        int level = 0;
        TPTreeDev parent = this;
        while ((parent = parent.getParentDev()) != null)
            level++;
        return level;
    }

    //==========================
    // get/set 
    //==========================

    void setContainingSet(TPDeviceSet contSet)
    {
        m_containingSet = contSet;
    }

    TPDeviceSet getContainingSet()
    {
        return m_containingSet;
    }

    boolean getIsOrientated()
    {
        return (m_rootPort != null) || m_bIsRoot;
    }

    TPPortConnInfo getRootPort()
    {
        return m_rootPort;
    }

    TPPortConnList getConnList()
    {
        return m_connList;
    }

    //==========================
    // This attempts to orientate the device, i.e. to find its port towards
    // the root.   It first looks for a port that sees one of its ancestors,
    // then for a port that sees one of the ancestors' other children.
    // Failing that, it checks the test end stations (see below).   A device
    // without ancestors looks for a port that sees the root device.
    // Returns whether the device is orientated.
    //==========================

    boolean attemptOrientation(Vector testESs)
    {
        // A root port, once set, is never replaced, so an already orientated device returns
        // straight away and a root device never searches.
        boolean bOrientated = getIsOrientated();
        if (bOrientated)
            return bOrientated;

        // Null means there is no parent; the else branch then tries the root device of the whole
        // tree instead.
        Vector[] ancestors = getAncestorPorts();
        if (ancestors != null)
        {
            Vector devs = ancestors[0];
            Vector ports = ancestors[1];
            int i;
            // Ancestors are tried nearest first, so when several are seen, the port towards the
            // nearest one becomes the root port.
            for (i = 0; i < devs.size(); i++)
            {
                TPTreeDev device = (TPTreeDev) devs.elementAt(i);
                TPPortConnInfo connInfo = m_connList.getPortSeenDev(device.getNodeID());
                if (connInfo != null)
                {
                    m_rootPort = connInfo;
                    bOrientated = true;                 
                    break;
                }
            }

            if (!bOrientated)
            {
                // find all their children
                Vector allChildren = new Vector();
                // The !bOrientated test is needed because the break below only leaves the inner
                // loop.
                for (i = 0; (i < devs.size()) && !bOrientated; i++)
                {
                    TPTreeDev device = (TPTreeDev) devs.elementAt(i);
                    Vector children = new Vector();
                    // Each ancestor's port towards this device is excluded, so only devices on its
                    // other branches are gathered, not this device's own branch.
                    device.getAllChildren(children, (TPPortConnInfo)ports.elementAt(i));
                    int j;
                    for (j = 0; j < children.size(); j++)
                    {
                        TPTreeDev child = (TPTreeDev) children.elementAt(j);
                        // allChildren is only complete if no match is found, which is the only
                        // case in which the end station checks below read it.
                        allChildren.addElement(child);
                        TPPortConnInfo connInfo = m_connList.getPortSeenDev(child.getNodeID());
                        if (connInfo != null)
                        {
                            m_rootPort = connInfo;
                            bOrientated = true;
                            break;
                        }
                    }
                }

                if (!bOrientated && (testESs != null))
                {
                    //
                    // A port of this device that sees a test end station becomes
                    // the port towards root if
                    //
                    // - an ancestor sees the same end station on a port other
                    // than its port towards this device, or
                    //
                    // - an orientated child of an ancestor sees the same end
                    // station on a port other than its own port towards root.
                    //

                    for (i = 0; (i < testESs.size()) && !bOrientated; i++)
                    {
                        DRNodeID es = (DRNodeID) testESs.elementAt(i);
                        TPPortConnInfo connInfo = m_connList.getPortSeenNode(es);

                        if (connInfo != null)
                        {

                            // check our ancestoral environments
                            int ancNum;
                            for (ancNum = 0; ancNum < devs.size(); ancNum++)
                            {
                                TPTreeDev device = (TPTreeDev) devs.elementAt(ancNum);
                                TPPortConnInfo ancConnInfo = device.getConnList().getPortSeenNode(es);
                                // Ports are compared by identity. A match means the ancestor sees
                                // the end station away from this device's branch, so this device's
                                // port to it points upwards.
                                if ((ancConnInfo != null) && (ancConnInfo != (TPPortConnInfo) ports.elementAt(ancNum)))
                                {
                                    m_rootPort = connInfo;
                                    bOrientated = true;                 
                                    break;
                                }
                            }

                            if (!bOrientated)
                            {
                                // check children
                                int chNum;
                                for (chNum = 0; chNum < allChildren.size(); chNum++)
                                {
                                    TPTreeDev device = (TPTreeDev) allChildren.elementAt(chNum);

                                    // An unorientated child has a null root port, so any port
                                    // seeing the end station would pass the test below; such
                                    // children are skipped.
                                    if (!device.getIsOrientated())
                                        continue;

                                    TPPortConnInfo chConnInfo = device.getConnList().getPortSeenNode(es);
                                    if ((chConnInfo != null) && (chConnInfo != device.getRootPort()))
                                    {
                                        m_rootPort = connInfo;
                                        bOrientated = true;                 
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // A device with no parent can orientate only by seeing the root device directly.
            TPPortConnInfo connInfo = m_connList.getPortSeenDev(m_rootSet.getRootDev().getNodeID());
            if (connInfo != null)
            {
                m_rootPort = connInfo;
                bOrientated = true;
            }
        }

        return bOrientated;
    }


    void debugOrientation(TPMultinetTopology mt, Vector testESs)
    {
        // Log only; it repeats the tests of attemptOrientation but lists every match instead of
        // stopping at the first, and never sets m_rootPort.
        String output = new String("Orientating " + mt.getDebugName(getNodeID()));
        ULUserLog.debugLog(1, output);
        output = new String("Ancestors: ");

        Vector[] ancestors = getAncestorPorts();
        if (ancestors != null)
        {
            Vector devs = ancestors[0];
            Vector ports = ancestors[1];
            int i;
            for (i = 0; i < devs.size(); i++)
            {
                if (i > 0) output += ", ";
                TPTreeDev device = (TPTreeDev) devs.elementAt(i);
                output += mt.getDebugName(device.getNodeID()) + " ";
                output += mt.getPortName(((TPPortConnInfo)ports.elementAt(i)).getPortID());
                TPPortConnInfo connInfo = m_connList.getPortSeenDev(device.getNodeID());
                // "*" marks an ancestor that this device sees directly, which attemptOrientation
                // would take as its root port.
                if (connInfo != null)
                    output += "*";
            }
            ULUserLog.debugLog(3, output);

            // find all their children
            Vector allChildren = new Vector();
            for (i = 0; i < devs.size(); i++)
            {
                TPTreeDev device = (TPTreeDev) devs.elementAt(i);
                output = new String(mt.getDebugName(device.getNodeID()) + " children: ");
                Vector children = new Vector();
                device.getAllChildren(children, (TPPortConnInfo)ports.elementAt(i));
                int j;
                for (j = 0; j < children.size(); j++)
                {
                    if (j > 0) output += ", ";
                    TPTreeDev child = (TPTreeDev) children.elementAt(j);
                    output += mt.getDebugName(child.getNodeID());
                    allChildren.addElement(child);
                    TPPortConnInfo connInfo = m_connList.getPortSeenDev(child.getNodeID());
                    // "*" marks a child of an ancestor that this device sees directly.
                    if (connInfo != null)
                        output += "*";
                }
                ULUserLog.debugLog(3, output);
            }

            // check a test port
            if (testESs != null)
            {
                for (i = 0; i < testESs.size(); i++)
                {
                    DRNodeID es = (DRNodeID) testESs.elementAt(i);
                    TPPortConnInfo connInfo = m_connList.getPortSeenNode(es);
                    if (connInfo != null)
                    {
                        output = new String("Seen ES (" + mt.getDebugName(es) + "):");

                        // check our ancestoral environments
                        int ancNum;
                        for (ancNum = 0; ancNum < devs.size(); ancNum++)
                        {
                            TPTreeDev device = (TPTreeDev) devs.elementAt(ancNum);
                            TPPortConnInfo ancConnInfo = device.getConnList().getPortSeenNode(es);
                            if ((ancConnInfo != null) && (ancConnInfo != (TPPortConnInfo) ports.elementAt(ancNum)))
                            {
                                output += mt.getDebugName(device.getNodeID());
                                output += " " + mt.getPortName(ancConnInfo.getPortID());
                                output += ", ";
                            }
                        }

                        // check children
                        int chNum;
                        for (chNum = 0; chNum < allChildren.size(); chNum++)
                        {
                            TPTreeDev device = (TPTreeDev) allChildren.elementAt(chNum);
                            if (!device.getIsOrientated())
                                continue;
                            TPPortConnInfo chConnInfo = device.getConnList().getPortSeenNode(es);
                            if ((chConnInfo != null) && (chConnInfo != device.getRootPort()))
                            {
                                output += mt.getDebugName(device.getNodeID());
                                output += " " + mt.getPortName(chConnInfo.getPortID());
                                output += ", ";
                            }
                        }
                        ULUserLog.debugLog(3, output);
                    }
                }
            }
        }
    }


    //==========================
    // getAncestorPorts
    // this returns two parallel vectors, or null if there is no parent.   The
    // first is a vector of the devices above this one, nearest first.   The
    // second holds, for each of those devices, its port towards this device.
    //==========================

    Vector[] getAncestorPorts()
    {
        Vector devs = null;
        Vector ports = null;

        Vector[] results = null;

        TPTreeDev ancestor = getParentDev();
        if (ancestor != null)
        {
            devs = new Vector();
            ports = new Vector();
            // The owner port of each set is the port of the set's owner device that leads down
            // towards this device. For C in a set on B's port p2, with B in a set on A's port p1,
            // the result is devs [B, A] and ports [p2, p1].
            TPDeviceSet currSet = getContainingSet();
            while (ancestor != null)
            {
                // Both elements must be added together so that index i of each vector describes
                // the same ancestor.
                devs.addElement(ancestor);
                ports.addElement(currSet.getOwnerPort());

                // go up a level
                currSet = ancestor.getContainingSet();
                ancestor = ancestor.getParentDev();
            }
        }
        if (devs != null)
        {
            results = new Vector[2];
            results[0] = devs;
            results[1] = ports;
        }
        return results;
    }

    //==========================
    // Allows recursion from here down to find all children.   Accepts a port
    // parameter to allow this to be ignored in case it's going up the 
    // topological tree - we don't want to recurse back down this port again.
    //==========================

    void getAllChildren(Vector children, TPPortConnInfo excludePort)
    {
        // Results are appended depth first, each child before its own descendants. The vector is
        // not cleared, so callers pass an empty one.
        TPDeviceSet set = getNextChildSet(null);
        while (set != null)
        {
            if (set.getOwnerPort() != excludePort)
            {
                TPTreeDev child = set.getNextDevice(null);
                while (child != null)
                {
                    children.addElement(child);
                    // The excluded port applies only at the top level; below it every child set is
                    // followed.
                    child.getAllChildren(children, null);
                    child = set.getNextDevice(child);
                }
            }
            set = getNextChildSet(set);
        }
    }
        
    //==========================
    // Returns the device upstream towards root, i.e. the owner of the
    // containing device set.
    //==========================
    
    TPTreeDev getParentDev()
    {
        // This needs setContainingSet to have been called first. getDepth and getAncestorPorts
        // stop when this returns null.
        return getContainingSet().getOwnerDev();
    }


    //==========================
    // const
    //==========================

    DRNodeID getNodeID()
    {
        return m_device;
    }


    //==========================
    // checkForChildDevs
    // checks each device of the list with checkForChildDevice; returns
    // whether at least one of them was added as a child.
    //==========================
    
    boolean checkForChildDevs(DRSortedList devList)
    {
        boolean bAtLeastOneChild = false;
        // The root device counts as orientated with a null root port, so for it every port that
        // sees a device qualifies.
        if (m_bIsRoot || getIsOrientated())
        {
            int i;
            // There is no early exit, so every device in the list is offered even after a child
            // has been found.
            for (i = 0; i < devList.size(); i++)
            {
                TPTreeDev childDev = (TPTreeDev) devList.elementAt(i);
                if (checkForChildDevice(childDev))
                    bAtLeastOneChild = true;
            }
        }
        return bAtLeastOneChild;
    }


    //==========================
    // checkForChildDevice
    // if this device is orientated and sees the given device on a port other
    // than its port towards root, the device is added to the child set of
    // that port.   Returns whether it was added as a child.
    //==========================
    
    boolean checkForChildDevice(TPTreeDev childDev)
    {
        boolean bChild = false;
        if (m_bIsRoot || getIsOrientated())
        {
            TPPortConnInfo connInfo = m_connList.getPortSeenDev(childDev.getNodeID());
            // A device seen through the root port lies upstream and must not become a child.
            if ((connInfo != null) && (connInfo != m_rootPort))
            {
                TPDeviceSet childSet = getChildSet(connInfo);
                childSet.addDevice(childDev);
                bChild = true;
            }
        }
        return bChild;
    }

    //==========================
    // addChildES
    // This method just figgers out which device set contains the ES and passes
    // the call off to that device set to deal with it.
    //==========================

    void addChildES(DRNodeID esID, DRPortID portID, TPDeviceSet currSet)
    {
        // An end station on the root port belongs to the set containing this device; on any other
        // port it belongs to that port's child set.
        TPPortConnInfo connInfo = m_connList.getConnInfo(portID);
        if (connInfo == m_rootPort)
            getContainingSet().addEndstation(esID, currSet);
        else
        {
            TPDeviceSet childSet = getChildSet(connInfo);
            childSet.addEndstation(esID, currSet);
        }
    }
        
        
    //==========================
    // getChildSet
    // returns the child set of the port, creating it if needed.
    //==========================

    TPDeviceSet getChildSet(TPPortConnInfo connInfo)
    {
        // Child sets are keyed by port ID, so each port has at most one child set and repeated
        // calls return the same one.
        TPDeviceSet childSet = (TPDeviceSet) m_portIDtoChildSet.get(connInfo.getPortID());
        if (childSet == null)
        {
            // The child number is the set's index in m_childSets, which getNextChildSet relies on.
            // The first set gets 0 and the second gets 1, and passing set 1 gives index 2.
            childSet = new TPDeviceSet(connInfo, this, m_rootSet, m_childSets.size());
            m_childSets.addElement(childSet);
            m_portIDtoChildSet.put(connInfo.getPortID(), childSet);
        }
        return childSet;
    }
        
    //==========================
    // getNextChildSet
    // this is the method used to iterate over all the child sets, in the
    // order they were created.   Pass null to get the first one; returns
    // null after the last one.
    //==========================

    TPDeviceSet getNextChildSet(TPDeviceSet currSet)
    {
        TPDeviceSet nextSet = null;
        int index = 0;

        if (currSet != null)
            index = currSet.getChildNum() + 1;
        // Past the last set this returns null, which ends the iteration loops.
        if (index < m_childSets.size())
            nextSet = (TPDeviceSet)m_childSets.elementAt(index);

        return nextSet;
    }


    //==========================
    // DRComparable impl
    //==========================

    public int compareTo(Object obj)
    {
        TPTreeDev other = (TPTreeDev) obj;
        // Devices are ordered by node ID alone; obj must be a TPTreeDev or the cast throws
        // ClassCastException.
        return m_device.compareTo(other.m_device);
    }
}
