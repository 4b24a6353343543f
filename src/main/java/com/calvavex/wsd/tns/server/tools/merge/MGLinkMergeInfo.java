package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;

/**
* Class MGLinkMergeInfo This class collects the link end details for a link and
* performs the merge functionality on them.
*
*/
public class MGLinkMergeInfo
{
    /**
     * Both entries stay null when no link is given; isValid reports this.
     */
    public MGItemAndPorts[] m_end;
    public DRLinkInfo m_linkInfo;

    /**
        * Constructor for the link object
        *
        * @param linkId
        * @param db
        */
    public MGLinkMergeInfo(DRLinkID linkId, DBDatabaseAccessInterface db)
    {
        // A null link id gives a null link without touching the database. That leaves both ends
        // null and m_linkInfo unset.
        this((linkId==null)?null:db.getLink(linkId), db);
    }
    /**
        * Constructor for the link object/
        *
        * @param link
        * @param db
        */
    public MGLinkMergeInfo(DRLinkInfo link, DBDatabaseAccessInterface db)
    {
        m_end = new MGItemAndPorts[2];
        if(link != null)
        {
            // End 0 comes from connection 1 and end 1 from connection 2, until the swap below.
            m_end[0] = new MGItemAndPorts(link.getConnection1(), db);
            m_end[1] = new MGItemAndPorts(link.getConnection2(), db);

            // Swap the ends if the map item at end 0 is not in the database
            if (m_end[0].m_device == null || db.getMapItem((DRMapItemID) m_end[0].m_device.getId()) == null)
            {
                swapEnds();
            }

            // m_linkInfo keeps its connection order even when the ends have been swapped.
            m_linkInfo = link;
        }
    }
    /**
        * Constructor for the MGLinkMergeInfo object. Creates a new
        * MGLinkMergeInfo object taking references to the structures from the
        * passed object.
        *
        * @param link
        */
    public MGLinkMergeInfo(MGLinkMergeInfo link)
    {
        // Makes a new array but shares the end objects. Swapping ends on the copy leaves the
        // original's order alone, while changes made through an end are shared.
        m_end = new MGItemAndPorts[2];
        m_end[0] = link.m_end[0];
        m_end[1] = link.m_end[1];
        m_linkInfo = link.m_linkInfo;
    }
    /**
        * Method toString
        *
        * @return Returns the String representation of this object
        */
    public String toString()
    {
        return(m_end[0]+" -> "+m_end[1]);
    }
    /**
        * Method setLabelType - sets the label type of both ends
        *
        * @param labelType - the label type
        */
    public void setLabelType(int labelType)
    {
        m_end[0].setLabelType(labelType);
        m_end[1].setLabelType(labelType);
    }

    /**
        * Method reorderPorts
        *
        * @param oldLink
        * @param newLink
        *
        * @return Returns true if the 2 links can be merged (i.e. their ends match up)
        */
    public static boolean reorderPorts(MGLinkMergeInfo oldLink, MGLinkMergeInfo newLink)
    {
        // The four pairings are tried in this order, and one or both links are swapped so that the
        // matching ends sit at index 0. Only that one pair is compared; the other ends are not
        // checked. When nothing matches, false is returned and both links are left unchanged.
        boolean ret = false;
        if(oldLink.m_end[0].isEqual(newLink.m_end[0]))
        {
            ret = true;
        }
        else
        if(oldLink.m_end[0].isEqual(newLink.m_end[1]))
        {
            newLink.swapEnds();
            ret = true;
        }
        else
        if(oldLink.m_end[1].isEqual(newLink.m_end[0]))
        {
            oldLink.swapEnds();
            ret = true;
        }
        else
        if(oldLink.m_end[1].isEqual(newLink.m_end[1]))
        {
            oldLink.swapEnds();
            newLink.swapEnds();
            ret = true;
        }
        return(ret);
    }
    /**
        * Method equals - where two links are considered equal, they both must have
        * the same end points (order is not important). If the end points are mapped
        * to the same ports, these are checked
        *
        * @param o - Object to be compared to this one
        *
        * @return Returns true if o and this are equivalent
        */
    public boolean equals(Object o)
    {
        boolean ret = false;
        try
        {
            // A null or foreign argument, or a null end, raises an exception that is ignored, and
            // the result is false.
            MGLinkMergeInfo m = (MGLinkMergeInfo)o;
            if(m_end[0].isEqual(m.m_end[0]))
            {
                ret = m_end[1].isEqual(m.m_end[1]);
            }
            else
            if(m_end[0].isEqual(m.m_end[1]))
            {
                ret = m_end[1].isEqual(m.m_end[0]);
            }
        }
        catch(Exception ignore){}
        return(ret);
    }
    /**
        * Method isValid
        *
        * @return Returns true if this is valid (has both ends defined)
        */
    public boolean isValid()
    {
        return((m_end[0] != null) && (m_end[1] != null));
    }
    /**
        * Method swapEnds swaps the end points
        */
    protected void swapEnds()
    {
        MGItemAndPorts tmp = m_end[0];
        m_end[0] = m_end[1];
        m_end[1] = tmp;
    }
}
// EOF
