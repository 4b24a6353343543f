/*
 * Holds a network segment that nodes attach to through GConnLink objects kept in connVec. The node
 * behind a link is reached with getOtherNode, so link and node indexes match and both counts read
 * the same list. Setting the media speed also sets the drawn line width from its logarithm.
 * deriveStatus takes the highest status over all links and stores it as the derived status.
 */
package com.calvavex.wsd.tns.client.map.graph;

import java.util.Vector;

public abstract class GNet
    extends GNode
{
    int mediaType;
    long mediaSpeed;
    boolean trunk = false;
    Vector connVec = new Vector();

    public GNet()
    {
    }

    public GNet(GNet net)
    {
        super(net);
        mediaType = net.mediaType;
        trunk = net.trunk;
        // Goes through setMediaSpeed so the copy also gets the line width; connVec is not copied,
        // so the copy starts with no links.
        setMediaSpeed(net.mediaSpeed);
    }

    public GNet(String name, int mediaType, long mediaSpeed)
    {
        this.name = name;
        this.mediaType = mediaType;
        setMediaSpeed(mediaSpeed);
    }

    public GNet(int mediaType, long mediaSpeed)
    {
        this.mediaType = mediaType;
        setMediaSpeed(mediaSpeed);
    }

    public int getNumNodes()
    {
        return connVec.size();
    }

    public GNode getNode(int i)
    {
        return getLink(i).getOtherNode(this);
    }

    public int getNumLinks()
    {
        return connVec.size();
    }

    public GConnLink getLink(int i)
    {
        return (GConnLink) connVec.elementAt(i);
    }

    public void addLink(GConnLink link)
    {
        connVec.addElement(link);
    }

    public boolean removeLink(GConnLink link)
    {
        return connVec.removeElement(link);
    }

    public Vector getLinksClone()
    {
        return (Vector) connVec.clone();
    }

    public boolean removeAllLinks()
    {
        // Remove all connectors from the attached nodes
        for (int i = 0; i < getNumLinks(); i++)
        {
            GConnLink clink = getLink(i);
            GNode node = clink.getOtherNode(this);

            // Each link is detached from the node at its other end before this net's own list is
            // cleared after the loop.
            node.removeLink(clink);
        }
        connVec.removeAllElements();
        return true;
    }

    public boolean replaceLink(GConnLink currentLink, GConnLink newLink)
    {
        // only replace if currentLink is attached to this net
        if (this.removeLink(currentLink))
        {
            // The new link is appended at the end, not at the old link's position, so later link
            // and node indexes shift down by one.
            this.addLink(newLink);
            return true;
        }

        return false;
    }

    public void setMediaType(int mediaType)
    {
        this.mediaType = mediaType;
    }

    public int getMediaType()
    {
        return mediaType;
    }

    public void setMediaSpeed(long mediaSpeed)
    {
        this.mediaSpeed = mediaSpeed;
        // Only positive speeds change the width, because the logarithm of zero or a negative
        // number is not finite. For example, speed 100 gives log 4.605 × 5 ≈ 23.0, and speed 1
        // gives width 0.
        if (mediaSpeed > 0)
        {
            setLineWidth( (float) Math.log(mediaSpeed) * 5.0f);
        }
    }

    public long getMediaSpeed()
    {
        return mediaSpeed;
    }

    public boolean isTrunk()
    {
        return trunk;
    }

    public void setTrunk(boolean trunk)
    {
        this.trunk = trunk;
    }

    public int deriveStatus()
    {
        int stat = 0;
        int num = getNumLinks();
        for (int i = 0; i < num; i++)
        {
            GConnLink clink = getLink(i);
            if (clink instanceof GConnP2N)
            {
                GConnP2N p2n = (GConnP2N) clink;
                // Point-to-net links contribute their interface's current status instead of a
                // derived one. The largest value wins, and with no links 0 is stored.
                int pstat = p2n.getIf().getCurrentStatusValue();
                if (pstat > stat)
                {
                    stat = pstat;
                }
            }
            else
            {
                int lstat = clink.deriveStatus();
                if (lstat > stat)
                {
                    stat = lstat;
                }
            }
        }
        // Normal derivation from below - now go to derivedStatus
        setDerivedStatus(stat);
        // Returns the value read back after setDerivedStatus rather than stat itself.
        return getCurrentStatusValue();
    }
}
