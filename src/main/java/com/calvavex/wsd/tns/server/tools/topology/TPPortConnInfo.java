package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;

/**
 ***********************************************************************************************
 * TPPortConnInfo implement the per-port connection information.  It stores what
 * other devices each port can "see".   it also stores information relating to
 * what end system (if any) is connected to this port.
 ***********************************************************************************************
 */
public class TPPortConnInfo {
    /**
     * Stays null when the port was built without a node ID. The add methods and getSeenDevs need
     * the list to exist.
     */
    private DRSortedList m_seenDevs;	// devs this port can see
    private DRSortedList m_seenESs;		// ESs this port can see
    private DRPortID m_portID;			// the local ID of this port
    private DRNodeID m_nodeID;
    /**
     * Starts false. TPPortConnList.setConnectedES is the code here that sets it true.
     */
    private boolean m_bValid = false;	// true if calculations are valid
    /**
     * Null until setConnectedES is called. Passing null there clears it again.
     */
    private DRNodeID m_connectedES;		// the ES connected to this port

    //-------------------------------------------------------------------------
    //                            Construction 
    //-------------------------------------------------------------------------

    /**
     *============================================================================
     * Construct the port connection information.
     * @param nodeID				the ID of the node
     * @param portInfo				the portInfo
     *============================================================================
     */
    public TPPortConnInfo(DRNodeID nodeID, DRPortInfo portInfo)
    {
        // without a node ID the lists and IDs stay unset
        if(nodeID != null)
        {
            m_seenDevs = new DRSortedList();
            m_seenESs = new DRSortedList();
            // portInfo is only read when nodeID is non-null, and then it must be non-null. Its id
            // must be a DRPortID or the cast throws.
            m_portID = (DRPortID) portInfo.getId();
            m_nodeID = nodeID;
        }
    }

    //-------------------------------------------------------------------------
    //                            Accessor Methods
    //-------------------------------------------------------------------------

    public DRNodeID getNodeID()
    {
        return(m_nodeID);
    }

    public DRPortID getPortID()
    {
        return(m_portID);
    }

    /**
     *============================================================================
     * Set isValid.
     *============================================================================
     */
    void setIsValid(boolean bValid)
    {
        m_bValid = bValid;
    }

    boolean getIsValid()
    {
        return(m_bValid);
    }

    //-------------------------------------------------------------------------
    //                            Manipulation Methods
    //-------------------------------------------------------------------------

    /**
     *============================================================================
     * Add a list of devs to the seen list.
     *============================================================================
     */
    void addSeenDevs(DRSortedList seenDevs)
    {
        // Every element must be a DRNodeID. Each one goes through addSeenDev, so a single add and
        // a bulk add behave the same.
        for (int i = 0; i < seenDevs.size(); i++)
        {
            addSeenDev((DRNodeID) seenDevs.elementAt(i));
        }
    }


    /**
     *============================================================================
     * Add a dev to the seen list.
     *============================================================================
     */
    void addSeenDev(DRNodeID seenDev)
    {
        m_seenDevs.addElement(seenDev);
    }


    /**
     *============================================================================
     * Add a list of ESs to the "seenES" list.
     *============================================================================
     */
    void addSeenESs(DRSortedList seenESs)
    {
        // Same rule as addSeenDevs: every element must be a DRNodeID, and each is added through
        // addSeenES.
        for (int i = 0; i < seenESs.size(); i++)
        {
            addSeenES((DRNodeID) seenESs.elementAt(i));
        }
    }


    /**
     *============================================================================
     * Add a ES to the "seenESs" list.
     *============================================================================
     */
    void addSeenES(DRNodeID seenES)
    {
        m_seenESs.addElement(seenES);
    }


    //-------------------------------------------------------------------------
    //                                 Queries
    //-------------------------------------------------------------------------

    /**
     *============================================================================
     * Return the list of seen devs.
     *============================================================================
     */
    DRSortedList getSeenDevs()
    {
        return(m_seenDevs);
    }


    /**
     *============================================================================
     * Return the list of seen ESs.
     *============================================================================
     */
    DRSortedList getSeenESs()
    {
        return(m_seenESs);
    }


    /**
     *============================================================================
     * Can this port see the devID?
     *============================================================================
     */
    boolean getCanSeeDevice(DRNodeID nodeID)
    {
        boolean bCanSee = false;
        // A port built without a node ID has no lists. It then reports that it sees nothing
        // instead of throwing.
        if (m_seenDevs != null)
        {
            // A node counts as seen exactly when the list returns an entry for it.
            bCanSee = m_seenDevs.getElement(nodeID) != null;
        }
        return (bCanSee);
    }


    /**
     *============================================================================
     * Can this port see the ES?
     *============================================================================
     */
    boolean getCanSeeES(DRNodeID nodeID)
    {
        boolean bCanSee = false;
        if (m_seenESs != null)
        {
            bCanSee = m_seenESs.getElement(nodeID) != null;
        }
        return (bCanSee);
    }


    /**
     *============================================================================
     * Can this port see the node? (node can be any type).
     *============================================================================
     */
    boolean getCanSeeNode(DRNodeID nodeID)
    {
        // The device list is checked first. The ES list is only searched when the node is not a
        // seen device.
        boolean bCanSee = getCanSeeDevice(nodeID);
        if (!bCanSee)
        {
            bCanSee = getCanSeeES(nodeID);
        }
        return(bCanSee);
    }


    //-------------------------------------------------------------------------
    //                              ES Accessors
    //-------------------------------------------------------------------------

    /**
     *============================================================================
     * Set the connected ES.
     *============================================================================
     */
    void setConnectedES(DRNodeID esID)
    {
        // Does not change m_bValid. TPPortConnList.setConnectedES sets both together.
        m_connectedES = esID;
    }


    /**
     *============================================================================
     * Get the connected ES.
     *============================================================================
     */
    DRNodeID getConnectedES()
    {
        return(m_connectedES);
    }

}
