package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;

import java.util.Hashtable;
import java.util.Vector;

/**
 ***********************************************************************************************
 * TPPortConnList holds all of the port connectivity information for a node.
 * This connection information is used to resolve local connectivity.
 ***********************************************************************************************
 */
public class TPPortConnList
{
    private DRNodeID m_nodeID;					// the node associated with this list
    /**
     * Keyed by each port's getId(). Lookups depend on the key's equals and hashCode.
     */
    private Hashtable m_idToPortConnInfo;		// a hashtable of TPPortConnInfos mapped by the portIDs.

    // m_interDevPorts holds the TPPortConnInfo of each port of this node.
    private Vector m_interDevPorts;

    private DRSortedList m_resolvedESPorts;	// ports that have been resolved

    // m_seenDevs is a list of devs or Nets seen by this node.  It is used
    // as a cache to search for devs that this node can see.
    private Hashtable m_seenDevs;

    // m_seenESs is a list of ESs seen by this node.  This is used
    // in exactly the same manner as m_seenDevs, except that it only
    // contains ES entries.
    private Hashtable m_seenESs;

    private Vector m_portGroups;			// a vector of port groups
    private TPMultinetTopology m_mt;		// the top-level of all of the topology information
    /**
     * Opaque to this class: stored and returned, never read here.
     */
    private Object m_cache;				// just a place to put stuff for reuse

    //-------------------------------------------------------------------------
    //                                 Construction 
    //-------------------------------------------------------------------------

    /**
     *============================================================================
     * Create the port connection list for the specified node.  Initialize this
     * node's m_idToPortConnInfo to map to the ports passed in.
     * No new port infos can be created beyond this point.
     *============================================================================
     */
    public TPPortConnList(DRNodeID nodeID, DRPortInfo portList[], TPMultinetTopology mt)
    {
        m_mt = mt;
        m_nodeID = nodeID;
        m_idToPortConnInfo = new Hashtable();
        m_interDevPorts = new Vector();
        m_resolvedESPorts = new DRSortedList();
        m_seenDevs = new Hashtable();
        m_seenESs = new Hashtable();

        // initialize the list based on the ports passed in for this node
        for (int i = 0; i < portList.length; i++)
        {
            // Every port gets this node's ID. If nodeID is null, every info is built without seen
            // lists.
            TPPortConnInfo connInfo = new TPPortConnInfo(nodeID, portList[i]);
            m_interDevPorts.addElement(connInfo);
            // Two ports with an equal ID both stay in the vector, but the map keeps only the later
            // info.
            m_idToPortConnInfo.put(portList[i].getId(), connInfo);
        }
    }


    //-------------------------------------------------------------------------
    //                               Accessor Methods
    //-------------------------------------------------------------------------

    /**
     * Returns the nodeID for this list.
     */
    public DRNodeID getNodeID()
    {
        return (m_nodeID);
    }


    /**
     * Removes the port from this list.
     */
    public void removePort(DRPortID portID)
        {
        // The map entry is found by key equality. The vector loop below removes at most one entry,
        // the first one that matches.
        m_idToPortConnInfo.remove(portID);
        for (int i = 0; i < m_interDevPorts.size(); i++)
        {
            TPPortConnInfo connInfo = (TPPortConnInfo) m_interDevPorts.elementAt(i);
            if (portID.equals(connInfo.getPortID()))
            {
                m_interDevPorts.removeElementAt(i);
                break;
            }
        }
    }


    /**
     * ConnectES changes the port's portconnInfo so that the ESID is listed.
     * It also marks the info as valid.
     */
    TPPortConnInfo setConnectedES(DRPortID portID, DRNodeID esID)
    {
        // portID must still be in the map. Otherwise getConnInfo returns null and the next line
        // throws NullPointerException.
        TPPortConnInfo connInfo = getConnInfo(portID);
        connInfo.setConnectedES(esID);
        connInfo.setIsValid(true);
        return (connInfo);
    }


    /**
     * Set this port as a resolved port.
     */
    void setResolvedESPort(DRPortID portID)
    {
        m_resolvedESPorts.addElement(portID);
    }


    //-------------------------------------------------------------------------
    //                         Port Connect Information Accessors 
    //-------------------------------------------------------------------------

    /**
     * Returns the portConnInfo for a given portID
     */
    public TPPortConnInfo getConnInfo(DRPortID portID)
    {
        return ((TPPortConnInfo) m_idToPortConnInfo.get(portID));
    }


    /**
     * Returns a list of all of the ports that have connectivity information.
     */
    public DRPortID[] getPortsForWhichThereIsConnectionInfo()
    {
        // Array order follows Hashtable iteration, not port order. The array is empty when there
        // are no ports.
        return ((DRPortID[]) m_idToPortConnInfo.keySet().toArray(new DRPortID[] {}));
    }


    /**
     * getResolvedESPorts lists the ports that have already been figured
     * (supposedly).
     */
    public DRSortedList getResolvedESPorts()
    {
        // The internal list itself is returned, so caller changes alter this node's state.
        return (m_resolvedESPorts);
    }


    /**
     * Return the port connection infos of this node's ports.
     */
    public Vector getInterDevPorts()
    {
        // The live vector is returned. removePort changes what callers already hold.
        return (m_interDevPorts);
    }


    /**
     * This adds a list of seen elements to a port.
     */
    void addSeenNodes(DRPortID portID, DRSortedList seenNodes)
    {
        getConnInfo(portID);
        for (int i = 0; i < seenNodes.size(); i++)
        {
            DRNodeID nodeID = (DRNodeID) seenNodes.elementAt(i);
            addSeenNode(portID, nodeID);
        }
    }


    /**
     * This adds a single seen element to the port portID
     */
    void addSeenNode(DRPortID portID, DRNodeID seenNode)
    {
        TPPortConnInfo connInfo = getConnInfo(portID);
        // A seen node counts as a device only when the topology already has a TPPortConnList for
        // it. Anything else is filed as an ES, so that map must be filled before seen nodes are
        // added.
        if (m_mt.getPortConnListMap().get(seenNode) != null)
        {
            connInfo.addSeenDev(seenNode);
            // Node-level cache. If a node is seen on several ports, the last port added wins here,
            // while every port's own list keeps the node.
            m_seenDevs.put(seenNode, connInfo);
        }
        else
        {
            connInfo.addSeenES(seenNode);
            m_seenESs.put(seenNode, connInfo);
        }
    }


    /**
     * Returns the local node's port that lists seenNode on it.
     */
    public TPPortConnInfo getPortSeenNode(DRNodeID seenNode)
    {
        // Devices take precedence over ESs, matching the order in TPPortConnInfo.getCanSeeNode.
        TPPortConnInfo connInfo = getPortSeenDev(seenNode);
        if (connInfo == null)
        {
            connInfo = (TPPortConnInfo) m_seenESs.get(seenNode);
        }
        return (connInfo);
    }


    /**
     * Returns the local node's port that lists seenDev on it.
     * @param seenDev -- device to search for.
     * @return Returns the PortConnInfo associated with the device if it is present.
     */
    public TPPortConnInfo getPortSeenDev(DRNodeID seenDev)
    {
        return ((TPPortConnInfo) m_seenDevs.get(seenDev));
    }


    /**
     * Returns the number of ports on this device that see at least
     * one device.
     */
    int getNumPortsSeenDevs()
    {
        int numPorts = 0;
        for (int i = 0; i < m_interDevPorts.size(); i++)
        {
            TPPortConnInfo portConnInfo = (TPPortConnInfo) m_interDevPorts.elementAt(i);
            // Every port must have its seen lists, which means the node ID was non-null at
            // construction.
            if (portConnInfo.getSeenDevs().size() > 0)
            {
                numPorts++;
            }
        }
        return (numPorts);
    }


    /**
     * Returns the number of elements on the port.
     */
    int getNumSeenNodes(DRPortID portID)
    {
        TPPortConnInfo portConnInfo = getConnInfo(portID);
        // Devices and ESs together. For example, 2 devices plus 3 ESs gives 5.
        int numSeen = portConnInfo.getSeenDevs().size();
        numSeen += portConnInfo.getSeenESs().size();
        return (numSeen);
    }


    /**
     * Returns the list of seendevs on this device.  This is used to do faster
     * searches than can be done on the portInfos by themselves.
     */
    public Hashtable getSeenDevs()
    {
        return (m_seenDevs);
    }


    /**
     * Returns the list of seen ES on this device.  This is used to do faster
     * searches than can be done on the portInfos by themselves.
     */
    public Hashtable getSeenESs()
    {
        return (m_seenESs);
    }


    //-------------------------------------------------------------------------
    //                           Port Group Accessors
    //-------------------------------------------------------------------------

    /**
     * getPortGroups returns a vector of PortGroups.
     */
    public Vector getPortGroups()
    {
        // Null until setPortGroups is called.
        return (m_portGroups);
    }


    /**
     * setPortGroups sets the vector of PortGroups.
     * This overwrites the old information.
     */
    public void setPortGroups(Vector portGroups)
    {
        // The caller's vector is stored as given, so later changes to it show through here.
        m_portGroups = portGroups;
    }


    /**
     * getCache() will return a cached object, if any.
     */
    public Object getCache()
    {
        return (m_cache);
    }


    /**
     * setCache() takes in an object and associates it with this node.
     */
    public void setCache(Object o)
    {
        m_cache = o;
    }

}
