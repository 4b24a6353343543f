/*
 * Holds the bounding rectangles used to draw a node: a top-level rect, an optional layer-2 rect,
 * per-submap rects keyed by DRMapItemID in a Hashtable, and optional layer-3 and layer-2 wireless
 * cloud rects with a flag saying whether a cloud is attached. Constructors store the given objects
 * directly, and clone passes the same references to a new instance, so a copy shares its hashtable
 * and rects with the original. Serialization writes and reads the fields with the default
 * mechanism.
 */
package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloneable;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * The generic class for holding node UI information for the entire tree
 * and for servers.  Finding a bounding rectangle for a SubMap is done by
 * putting SubmapID--boundRect pairs in the hashtable.
 */
public class NodeDBUiInfo
implements DRCloneable, Serializable
{
	static final long serialVersionUID = 6987077043067316118L; 
	
    // Top level (Layer 3)
    public BoundRect m_boundRect;

    // Second level (Layer 2) boundrect
    public BoundRect m_layer2BoundRect;
    
    public boolean m_hasWirelessCloud;

    /**
     * Keyed by the submap ID given to setBoundRect; it may stay null until the first put, so
     * readers must check it first.
     */
    public Hashtable m_boundRectHash;
    
    // Layer 3 Wireless Cloud boundrect
    public BoundRect m_layer3WirelessCloudBoundRect;
    
    // Layer 2 Wireless Cloud boundrect
    public BoundRect m_layer2WirelessCloudBoundRect;

    /**
     * Leaves the layer-2 and wireless cloud rects null and m_hasWirelessCloud false.
     */
    public NodeDBUiInfo(Hashtable boundRectHash, BoundRect boundRect) {
        m_boundRect = boundRect;
        m_boundRectHash = boundRectHash;
    }

    public NodeDBUiInfo(Hashtable boundRectHash, BoundRect boundRect, BoundRect layer2br) {
        m_boundRect = boundRect;
        m_boundRectHash = boundRectHash;
        m_layer2BoundRect = layer2br;
    }
    
    
    /**
     * Sets m_hasWirelessCloud to true even when both cloud rects passed in are null.
     */
    public NodeDBUiInfo(Hashtable boundRectHash, BoundRect boundRect, BoundRect layer2br,
    								BoundRect layer3WirelessCloudBoundRect, BoundRect layer2WirelessCloudBoundRect) 
    {
        m_boundRect = boundRect;
        m_boundRectHash = boundRectHash;
        m_layer2BoundRect = layer2br;
        m_hasWirelessCloud = true;
        m_layer3WirelessCloudBoundRect = layer3WirelessCloudBoundRect;
        m_layer2WirelessCloudBoundRect = layer2WirelessCloudBoundRect;
    }

    /**
     * Starts with no hashtable; setBoundRect creates one on first use.
     */
    public NodeDBUiInfo() {
        this(null, null);
    }
    
    public Object clone() {
    	// The five-argument constructor always sets the cloud flag to true, so the flag is copied
    	// afterward to keep it false when the original has no cloud.
    	NodeDBUiInfo copy = new NodeDBUiInfo(m_boundRectHash, m_boundRect, m_layer2BoundRect, m_layer3WirelessCloudBoundRect, m_layer2WirelessCloudBoundRect);
    	copy.m_hasWirelessCloud = m_hasWirelessCloud;
    	return copy;
    }

    public void setLayer2BoundRect(BoundRect br) {
        m_layer2BoundRect = br;
    }
    
    public BoundRect getLayer2BoundRect()
	{
    	return m_layer2BoundRect;
	}
    
    /**
     * Hashtable rejects null keys and values with a NullPointerException, so submapId and rect
     * must both be non-null.
     */
    public void setBoundRect(DRMapItemID submapId, BoundRect rect) {
    	if (m_boundRectHash == null)
    		m_boundRectHash = new Hashtable();

    	
    	m_boundRectHash.put(submapId, rect);
    }

    /**
     * Returns null both when no table exists yet and when the ID has no entry.
     */
    public BoundRect getBoundRect(DRMapItemID submapId) {
    	if (m_boundRectHash!=null)
    		return (BoundRect)m_boundRectHash.get((Object) submapId);
    	else
    		return null;
    }
    public void setWirelessCloudLayer3BoundRect(BoundRect br) {
        m_layer3WirelessCloudBoundRect = br;
    }
    
    public BoundRect getWirelessCloudLayer3BoundRect()
	{
    	return m_layer3WirelessCloudBoundRect;
	}
    
    public void setWirelessCloudLayer2BoundRect(BoundRect br) {
        m_layer2WirelessCloudBoundRect = br;
    }
    
    public BoundRect getWirelessCloudLayer2BoundRect()
	{
    	return m_layer2WirelessCloudBoundRect;
	}

	/**
	 * Reports only the flag; it does not check whether the cloud rects are set.
	 */
	public boolean hasAttachedWirelessCloud() {
		return m_hasWirelessCloud;
	}

	public void setAttachedWirelessCloud(boolean attachedWirelessCloud) {
		m_hasWirelessCloud = attachedWirelessCloud;
	}

	/**
	 * Every key and value in m_boundRectHash is written too, so all of them must be Serializable
	 * or writing fails with NotSerializableException.
	 */
	private void writeObject(ObjectOutputStream out)throws IOException {
    	// IMPORTANT: Cannot do any extra processing without calling defaultWriteObject().
    	out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException,
    													 ClassNotFoundException {
    	// IMPORTANT: Cannot do any extra processing without calling defaultReadObject().
    	in.defaultReadObject();
    }

}
