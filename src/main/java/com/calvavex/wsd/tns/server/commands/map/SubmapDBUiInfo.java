package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The class containing all the information to display a submap
 */

public class SubmapDBUiInfo extends NodeDBUiInfo
{
	/**
	 * Kept fixed so that streams which still carry the legacy list can be read.
	 */
	static final long serialVersionUID = -3987685745488687490L;  
    
	// Legacy list of up map bound rects, only filled when read from
	// an older serialized object.
	private Vector m_upMapBoundRectList;
	
	// The BackgroundImage info, null if never set
	private BackgroundImageDBUiInfo m_backgroundImageInfo;
	
	// If this map has no previous links on the up maps
	private Boolean m_noPreviousLinks;

	// Up map bound rects (item ID --> BoundRect), replaces m_upMapBoundRectList
	private HashMap m_upMapBoundRectMap;
	
    /**
     * The base fields stay null through NodeDBUiInfo's no-arg constructor.
     */
    public SubmapDBUiInfo() {
    	// Null list, to be read in by object reader
    	m_upMapBoundRectList = null;
    	
    	// Save off a default to start
    	m_backgroundImageInfo = null;
    	
    	// Default to false
    	m_noPreviousLinks = Boolean.FALSE;
    	
    	m_upMapBoundRectMap = new HashMap();
    }

    public SubmapDBUiInfo(
		Hashtable boundRectHash,
		BoundRect boundRect,
		HashMap upMapBoundRectMap,
		BackgroundImageDBUiInfo backgroundImage) {
        super(boundRectHash, boundRect);
        
        // Default to false
        m_noPreviousLinks = Boolean.FALSE;
        
        // Must not be null, since the up-map methods use it without a check.
        m_upMapBoundRectMap = upMapBoundRectMap;
        
        m_backgroundImageInfo = backgroundImage;
    }
    
    public Object clone() {
    	SubmapDBUiInfo copy = new SubmapDBUiInfo(m_boundRectHash, m_boundRect, m_upMapBoundRectMap, m_backgroundImageInfo );
    	copy.m_layer2BoundRect = m_layer2BoundRect;
    	copy.m_hasWirelessCloud = m_hasWirelessCloud;
    	copy.m_layer3WirelessCloudBoundRect = m_layer3WirelessCloudBoundRect;
    	copy.m_layer2WirelessCloudBoundRect = m_layer2WirelessCloudBoundRect;
    	copy.m_noPreviousLinks = m_noPreviousLinks;
    	// getOldUpMapRect consumes the legacy list, so the copy gets its own.
    	copy.m_upMapBoundRectList = (m_upMapBoundRectList == null) ? null : new Vector(m_upMapBoundRectList);
    	return copy;
    }

	/**
	 * @return Returns the m_backgroundImageInfo.
	 */
	public BackgroundImageDBUiInfo getBackgroundImageInfo() {
		return m_backgroundImageInfo;
	}
	/**
	 * @param backgroundImageInfo The m_backgroundImageInfo to set.
	 */
	public void setBackgroundImageInfo(BackgroundImageDBUiInfo backgroundImageInfo) {
		m_backgroundImageInfo = backgroundImageInfo;
	}

	/**
	 * Clear the up map rects.
	 */
	public void clearUpMapRectList() {
		m_upMapBoundRectMap.clear();
	}
	
	/**
	 * Add a boundrect for an up map item
	 * @param itemID DRItemID
	 * @param upMapRect BoundRect
	 */
	public void addUpMapRect(DRItemID itemID, BoundRect upMapRect) {
		m_upMapBoundRectMap.put(itemID, upMapRect);
	}
	
	/**
	 * Get a boundrect for an up map item
	 * @param itemID DRItemID
	 * @return the BoundRect for the item or null
	 */
	public BoundRect getUpMapRect(DRItemID itemID) {
		return (BoundRect)m_upMapBoundRectMap.get(itemID);
	}

	/**
	 * Get the oldest "up map rect" data we have, this will be used for the
	 * possible previous upmap linking the next new submap item.  This should
	 * be called sequentially (no randomness around) since the oldest might
	 * really be the first one in the list, index 0
	 * 
	 * @return the BoundRect for our old upmap connection point or null
	 */
	public BoundRect getOldUpMapRect() {
		BoundRect returnRect = null;
		if (m_upMapBoundRectList != null) {
			// Each call consumes entries from the front. It skips "no links" markers until a real
			// rect is removed and returned.
			while (m_upMapBoundRectList.size() > 0) {
				returnRect = (BoundRect)m_upMapBoundRectList.remove(0);
						
				if (!isNoLinksRect(returnRect)) {
					break;
				}
				returnRect = null;
			}
			// Dropping the emptied list makes later calls return null at once.
			if (m_upMapBoundRectList.size() == 0) {
				m_upMapBoundRectList = null;
			}
		}
		return returnRect;
	}
	
	public boolean noPreviousLinks() {
		// Never null after either constructor or readObject, so the unboxing cannot fail.
		return m_noPreviousLinks.booleanValue();
	}
	
	public void setNoPreviousLinks(boolean noPreviousLinks) {
		m_noPreviousLinks = Boolean.valueOf(noPreviousLinks);
	}

	private void writeObject(ObjectOutputStream out)throws IOException {
    	// IMPORTANT: Cannot do any extra processing without calling defaultWriteObject().
    	out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, 
														 ClassNotFoundException {
    	// IMPORTANT: Cannot do any extra processing without calling defaultReadObject().
    	in.defaultReadObject();

    	// Check for previous up map bounding data, look for the null rect
    	if (m_upMapBoundRectList != null) {
    		// Only older streams carry the legacy list. A "no links" marker anywhere in it sets
    		// the flag, replacing any value that was read.
    		m_noPreviousLinks = Boolean.FALSE;
    		for (Iterator iter = m_upMapBoundRectList.iterator(); iter.hasNext();) {
    			BoundRect boundRect = (BoundRect)iter.next();
    			
    			if (isNoLinksRect(boundRect)) {
    				m_noPreviousLinks = Boolean.TRUE;
    				break;
    			}
    		}
    	}
    	// Streams written before this field existed leave it null.
    	if (m_noPreviousLinks == null) {
    		m_noPreviousLinks = Boolean.FALSE;
    	}
    	
    	
    	// Likewise for the map, so the up-map methods never see null after reading.
    	if (m_upMapBoundRectMap == null)
    	{
    		m_upMapBoundRectMap = new HashMap();
    	}
    }
    
    /**
     * Checks whether the rect is the special "no links" marker, with an
     * infinite min point and a negative infinite max point.
     */
    private static boolean isNoLinksRect(BoundRect rect)
    {
    	// The marker is an inverted rect, with min above max on both axes. rect must be non-null.
    	return ((rect.min.x == Float.POSITIVE_INFINITY) && (rect.min.y == Float.POSITIVE_INFINITY) &&
    			(rect.max.x == Float.NEGATIVE_INFINITY) && (rect.max.y == Float.NEGATIVE_INFINITY));
    }

}
