/*
 * Holds one map of a network graph as an ordered list of nodes and links, and is itself a node, so
 * maps nest inside other maps through submap nodes. Adding and removing members keeps three things
 * in step: a per-status child count, each member's parent map and a monitored-item cache. Status
 * is either recomputed from the children by deriveStatus or pushed up through setPropogatedStatus.
 * Layout runs through placeRadial, which picks either a VPN mesh layout or extendedPlace; both
 * place connected groups under leaders, tie several groups to a temporary dummy hub, then row up
 * unlinked nodes underneath. Searches by id, name, database item or point recurse into nested maps
 * and into submaps whose level is deeper than this map's, and explodeSubMap replaces a submap node
 * with its contents and rewires the links that crossed its edge.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.IHashtable;
import com.calvavex.wsd.tns.client.map.common.Status;
import com.calvavex.wsd.tns.client.map.psmsg.BTMapComponentStatus;
import com.calvavex.wsd.tns.client.map.psmsg.MapComponentStatus;
import com.calvavex.wsd.tns.client.map.psmsg.MapStatusCategory;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectStatus;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.client.view.identifier.ViewDeviceID;
import com.calvavex.wsd.tns.client.view.identifier.ViewLinkID;
import com.calvavex.wsd.tns.client.view.identifier.ViewSubMapID;
import com.calvavex.wsd.tns.client.view.identifier.ViewSubNetID;
import com.calvavex.wsd.tns.server.commands.map.BackgroundImageDBUiInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.util.image.ImageHandler;
import com.calvavex.wsd.tns.util.java2d.Point2D;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GMap extends GNode
{
	private static Logger		s_logger				= Logger.getLogger(GMap.class.getName());
	
	public int id ;
	/**
	 * Default extent only. The no-argument, boolean and single-name constructors overwrite it, and
	 * getBoundRect rewrites it in place from the visible nodes each time it is called.
	 */
	public BoundRect boundRect = new BoundRect(0, 0, 100,100);
	public int type ;
	/**
	 * Stays null until setIsActive is first called; getIsActive unboxes it.
	 */
	public Boolean isActive;
	public Vector categories =null;
	
	/**
	 * The two status aggregation modes read by determineChildStatus. Derived makes each child
	 * derive its own status; assigned reads the status object last pushed onto each child by
	 * updateMapItemStatus.
	 */
	static final int USE_CHILD_DERIVED_STATUS = 1;
	static final int USE_CHILD_ASSIGNED_STATUS = 2;
	
	/**
	 * Requested mode versus the mode last used by deriveStatus. While the two differ, the next
	 * deriveStatus recomputes from the children. The value -1 matches neither mode, so setting the
	 * current mode to -1 forces that recomputation.
	 */
	protected int				m_reqdStatusMethod				= USE_CHILD_ASSIGNED_STATUS;
	protected int				m_currStatusMethod				= -1;
	
	protected int	m_currentCategory   =  -1;
	/**
	 * One counter per status value 0 to 9, counting the propagating children currently at that
	 * value. addNode, addLink and the remove methods adjust it through modifyChildStatusCount, and
	 * setPropogatedStatus moves one child between slots. A status outside 0 to 9 would index past
	 * the array.
	 */
	final protected int[] 		m_childStatusCount 	= new int[10];
	
	final protected int			CHILD_STATUS_COUNT_ADD			= 1;
	final protected int			CHILD_STATUS_COUNT_REMOVE		= 2;
	
	/**
	 * Maps a database item id to the GNetObject carrying it, or to a Vector of them when the id
	 * occurs more than once in the tree. It is built lazily by updateMapItemStatus and emptied
	 * entry by entry, or all at once, through clearCache.
	 */
	protected Hashtable				m_monitoredItemCache			= null;
	
	protected boolean 			isSample = false;
	
	/**
	 * Gap in map units between neighbouring floaters and between floater rows. It is doubled to
	 * leave room under the placed nodes before the first floater row.
	 */
	protected static final int EXTPLACE_SPACING_FACTOR = 50;
	/**
	 * When true and the map has a parent, painting, drawing, erasing, moving, clipping and
	 * postMove skip members whose parent map has a different database id; see sameParent.
	 */
	protected boolean m_bCheckParentageOnDraw = false;
    
    protected boolean m_itemsMoved; 
	protected boolean			m_restrictedViewMap			= false;

    /**
     * VPN mesh geometry defaults, replaced by the static block when the resource bundle supplies
     * values. getNeighbourDistance and VPNMesh.getDiameter read them, and placeRadial reads
     * s_useVpnMeshLayout to decide whether the mesh layout is tried.
     */
    protected static float          VPN_NEIGHBOUR_DISTANCE      = 800.0f;
    protected static float          VPN_NEIGHBOUR_DISTANCE_FACTOR = 0.0f;
    protected static float          VPN_MESH_DIAMETER_MULTIPLIER  = 1.0f;
    protected static boolean       s_useVpnMeshLayout = false;

    /**
     * Each key that yields null keeps its default. The three parses share one try block, so a
     * value that fails to parse stops the reading there: that setting and every later one keep
     * their defaults, and the error is only logged.
     */
    static 
    {
        ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.map.graph.MapLayout");
        try
        {
            String strVal = rb.getString("VpnNeighbourDistance");
            if (strVal != null)
            {
                VPN_NEIGHBOUR_DISTANCE = Float.parseFloat(strVal);
            }
            strVal = rb.getString("VpnNeighbourDistanceFactor");
            if (strVal != null)
            {
                VPN_NEIGHBOUR_DISTANCE_FACTOR = Float.parseFloat(strVal);
            }
            strVal = rb.getString("VpnMeshDiameterMultiplier");
            if (strVal != null)
            {
                VPN_MESH_DIAMETER_MULTIPLIER = Float.parseFloat(strVal);
            }
        }
        catch (NumberFormatException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Failed to get VPN mesh layout control values: " + e);
            }
        }
    }
    /**
     * Links the radial placer must treat as absent, checked through
     * isLinkToBeConsideredForRadialPlacement. Entries are added before a placement run and removed
     * afterwards by restoreLinksIgnoredDuringRadialPlacement.
     */
    protected Vector m_linksToBeIgnoredDuringRadialPlacement = new Vector();

    public static GMetaFileFactory mfFactory = new GMetaFileFactory("client/map/mfiles");
	
	public  int	mapType;
	
	/**
	 * Ordered member lists. elementAt and size index the nodes first and the links after them, and
	 * painting and searching follow this order.
	 */
	Vector nodeVec 				= new Vector();	
	Vector linkVec 				= new Vector();
	
	/**
	 * Lookup tables filled only by addNode2 and addLink2. Devices go in deviceHash by view item
	 * id, ring and shared nets in connHash, point-to-point and point-to-net links in linkHash, and
	 * their interfaces in interfaceHash by interface id. Members added with plain addNode or
	 * addLink are absent, so removeNode(int) and updateMapStatus cannot reach them.
	 */
	IHashtable deviceHash 		= new IHashtable();
	IHashtable connHash 		= new IHashtable();
	public IHashtable interfaceHash 	= new IHashtable();
	IHashtable linkHash 		= new IHashtable();
	
	/**
	 * Stored view rectangle and whether one has been set. extendedPlace and placeVPNMesh fall back
	 * to it for floaters when nothing was placed radially.
	 */
	BoundRect viewrect 			= new BoundRect();
	private boolean		m_viewInit			= false;
	
	private String m_backgroundImageFilename;
	private Image m_backgroundImage;
	private boolean m_scaleBackgroundImageToWindow = true;
	private boolean m_keepAspectRatioOfBackgroundImage = true;
	/**
	 * Null until a setter or getter needs it. getBackgroundImageBoundRect then creates an empty
	 * rectangle, so the getter never returns null.
	 */
	private BoundRect m_backgroundImageBoundRect;
	
	/**
	 * placeCenter adds each shift of the map's centre to localtrans; the copy constructor carries
	 * both transforms over.
	 */
	GraphTransform localtrans	= new GraphTransform();
	GraphTransform drawtrans	= new GraphTransform();
	
	GMetaFile metafile = mfFactory.getMF(1);
		
	/**
	 * When false, adding or removing members never touches their parent map, and getParentMap does
	 * not fall back to this map when no parent is set.
	 */
	protected boolean m_setParentDetails = true;
	
	
	public boolean isViewRectInitialised()
	{
		return m_viewInit;
	}
	
	public void resetViewRect()
	{
		m_viewInit = false;
	}
	/**
	 * Loads the values into the held rectangle and marks it initialised. resetViewRect clears only
	 * the flag and leaves the old values in place.
	 */
	public void setViewRect(BoundRect vr)
	{
		viewrect.set(vr);
		m_viewInit = true;
	}
	
	public BoundRect getViewRect()
	{
		return viewrect.copy();
	}
	
	/**
	 * Only this constructor clears m_itemsMoved explicitly; the others keep the field default,
	 * false.
	 */
	public GMap() 
	{
        m_itemsMoved = false;
		boundRect = new BoundRect(0, 0, 200,200);
	} 
    
	/**
	 * With false, add and remove leave members' parent maps untouched, and getParentMap may return
	 * null for this map.
	 */
	public GMap(boolean setParentDetails)
	{
		m_setParentDetails = setParentDetails;
		boundRect = new BoundRect(0, 0, 200,200);
	}
	/**
	 * Deep copy in three passes. Nodes are copied and indexed by view item id, then links are
	 * copied and indexed the same way, and only once both tables are full does each new link
	 * connect, resolving its copied endpoints by id. For nodes A (id 1), B (id 2) and link L (id
	 * 5), the tables end as {1:A', 2:B'} and {5:L'}, and L'.connect(L, ...) looks them up. The
	 * local connHash hides the field of the same name, so the field table stays empty.
	 */
	public GMap(GMap gmap) 
	{
		super(gmap);
		this.mapType = gmap.mapType;
		viewrect = gmap.viewrect.copy();
		
		// The background settings and the Image reference are taken through the source map's
		// getters. If the source had no bound rect, its getter creates an empty one on the source.
		m_backgroundImageFilename = gmap.getBackgroundImageFilename();
		m_backgroundImage = gmap.getBackgroundImage();
		m_backgroundImageBoundRect = gmap.getBackgroundImageBoundRect();
		m_scaleBackgroundImageToWindow = gmap.isScaleBackgroundImageToWindow();
		m_keepAspectRatioOfBackgroundImage = gmap.isKeepAspectRatioOfBackgroundImage();
		
		localtrans.setToTransform(gmap.localtrans);
		drawtrans.setToTransform(gmap.drawtrans);
		
		IHashtable nodeHash = new IHashtable();
		IHashtable connHash = new IHashtable();
		
		for (int i = 0; i < gmap.getNumNodes(); i++) 
		{
			GNode node = (GNode)gmap.getNode(i).copy() ;
			nodeHash.put(node.getViewItemID().getId(), node);
			addNode(node);
		}
		
		for (int i = 0; i < gmap.getNumLinks(); i++) 
		{
			// Each copied link must keep the source's view item id, because the third pass finds
			// it by that id.
			GConnLink clink = (GConnLink)gmap.getLink(i).copy();

			connHash.put(clink.getViewItemID().getId(), clink);
			addLink(clink);
		}
		
		for (int i = 0; i < gmap.getNumLinks(); i++) 
		{
			GConnLink clink = gmap.getLink(i); 
			GConnLink new_clink = (GConnLink)connHash.get(clink.getViewItemID().getId());
			new_clink.connect(clink, nodeHash, connHash);
		}
	}
	
	/**
	 * Replaces the lookup tables that the field initialisers already created; the member lists
	 * keep their initial empty Vectors.
	 */
	public GMap(String name) 
	{
		this.name = name;
		boundRect = new BoundRect(0, 0, 200,100);
		
		deviceHash = new IHashtable();
		connHash = new IHashtable();
		interfaceHash = new IHashtable();
		linkHash = new IHashtable();
	}
	
	public GMap(String mapName, int mapType) 
	{
		this.name = mapName;
		this.mapType = mapType;
		deviceHash = new IHashtable();
		connHash = new IHashtable();
		interfaceHash = new IHashtable();
		linkHash = new IHashtable();
	}

	public String getBackgroundImageFilename()
	{
		return m_backgroundImageFilename;
	}

	public void setBackgroundImageFilename(String backgroundImageFilename)
	{
		m_backgroundImageFilename = backgroundImageFilename;
	}

	public Image getBackgroundImage()
	{
		return m_backgroundImage;
	}

	public void setBackgroundImage(Image backgroundImage)
	{
		m_backgroundImage = backgroundImage;
	}

	public boolean isScaleBackgroundImageToWindow()
	{
		return m_scaleBackgroundImageToWindow;
	}

	public void setScaleBackgroundImageToWindow(boolean scaleBackgroundImageToWindow)
	{
		m_scaleBackgroundImageToWindow = scaleBackgroundImageToWindow;
	}

	public boolean isKeepAspectRatioOfBackgroundImage()
	{
		return m_keepAspectRatioOfBackgroundImage;
	}

	public void setKeepAspectRatioOfBackgroundImage(boolean keepAspectRatioOfBackgroundImage)
	{
		m_keepAspectRatioOfBackgroundImage = keepAspectRatioOfBackgroundImage;
	}

	/**
	 * Never returns null: an unset rectangle is created empty first, so a map with no background
	 * bounds reports an empty rectangle.
	 */
	public BoundRect getBackgroundImageBoundRect()
	{
		initializeBackgroundImageBoundRect();
		return m_backgroundImageBoundRect.copy();
	}

	/**
	 * A null argument drops the rectangle; the next getter or bounds setter then creates a new
	 * empty one.
	 */
	public void setBackgroundImageBoundRect(BoundRect backgroundImageBoundRect)
	{
		if (backgroundImageBoundRect != null)
		{
			initializeBackgroundImageBoundRect();
			m_backgroundImageBoundRect.set(backgroundImageBoundRect);
		}
		else
		{
			m_backgroundImageBoundRect = null;
		}
	}
	
	public void setBackgroundImageBounds(float minx, float miny, float maxx, float maxy)
	{
		initializeBackgroundImageBoundRect();
		m_backgroundImageBoundRect.set(minx, miny, maxx, maxy);
	}
	
	private void initializeBackgroundImageBoundRect()
	{
		if (m_backgroundImageBoundRect == null)
		{
			m_backgroundImageBoundRect =  new BoundRect();
		}
	}
	
	/**
	 * Returns null when no filename is set, so a map without a background stores nothing.
	 * Otherwise it bundles the current settings with a bound rect from the getter, which is never
	 * null.
	 */
	public BackgroundImageDBUiInfo constructBackgroundImageInfo()
	{
		if (getBackgroundImageFilename() == null)
		{
			return null;
		}
		else
		{
			return new BackgroundImageDBUiInfo(getBackgroundImageFilename(),
											   isScaleBackgroundImageToWindow(),
											   isKeepAspectRatioOfBackgroundImage(),
											   getBackgroundImageBoundRect());
		}
	}
	
	/**
	 * Applies the stored settings, then loads the image by filename. A failed load leaves the
	 * image null but keeps the filename and settings, and it is reported only when a handler is
	 * given. A null info resets everything to defaults: no file, no image, scaling and aspect
	 * ratio on, and no bound rect.
	 */
	public void restoreMapBackgroundImage(BackgroundImageDBUiInfo backgroundImageInfo,
			FailedBackgroundImageLoadHandler bgImageHandler)
	{
		if (backgroundImageInfo != null)
		{
			// Initialize map's attributes to info in the backgroundImageInfo.
			setBackgroundImageFilename(backgroundImageInfo.getBackgroundImageFilename());
			setBackgroundImageBoundRect(backgroundImageInfo.getBackgroundImageBoundRect());
			setScaleBackgroundImageToWindow(backgroundImageInfo.isScaleBackgroundImageToWindow());
			setKeepAspectRatioOfBackgroundImage(backgroundImageInfo.isKeepAspectRatioOfBackgroundImage());
			if (getBackgroundImageFilename() != null)
			{
				Image image = ImageHandler.getInstance().loadImage(getBackgroundImageFilename());
				setBackgroundImage(image);
				if (image == null && bgImageHandler != null)
				{
					bgImageHandler.failedToLoadImage(getBackgroundImageFilename());
				}
			}
			else
			{
				setBackgroundImage(null);
			}
		}
		else
		{
			// Initialize to default.
			setBackgroundImageFilename(null);
			setBackgroundImage(null);
			setScaleBackgroundImageToWindow(true);
			setKeepAspectRatioOfBackgroundImage(true);
			setBackgroundImageBoundRect(null);
		}
	}

	
	/**
	 * Static switch shared by every map; placeRadial reads it to decide whether the VPN mesh
	 * layout may be used.
	 */
	public static void setUseVPNMeshLayout(boolean useVpnMeshLayout)
	{
	    s_useVpnMeshLayout = useVpnMeshLayout;
	}
	
    public static boolean getUseVPNMeshLayout()
    {
        return s_useVpnMeshLayout;
    }
    
	public void setItemsMoved(boolean moved)
    {
        m_itemsMoved = moved;
    }

    public boolean itemsMoved()
    {
        return m_itemsMoved;
    }

    /**
     * Records the mode only. It takes effect the next time deriveStatus runs, because that call
     * sees that the requested and current modes differ.
     */
    public void setStatusMethod(int statusMethod)
	{
		m_reqdStatusMethod = statusMethod;
	}
	
	/**
	 * Reports the mode in effect, not the requested one. It is -1 before the first derivation and
	 * after a category change, until deriveStatus runs again.
	 */
	public int getStatusMethod()
	{
		return m_currStatusMethod;
	}

	public String getName()
	{
		return this.name;
	}
	
	public void setIsActive(boolean isActive)
	{
		this.isActive = new Boolean(isActive);
	}
	
	public boolean getIsActive()
	{
		return this.isActive.booleanValue();
	}
		
	public void setRestrictedViewMap(boolean restrictedViewMap)
	{
		m_restrictedViewMap = restrictedViewMap;
	}
	
	public boolean isRestrictedViewMap()
	{
		return m_restrictedViewMap;
	}
	/**
	 * Scans the flattened node list, which includes nodes inside deeper submaps, for the first
	 * GSubMap whose database item is a DRSubmapID with the given number, and returns that submap's
	 * map. Returns null when none matches; a submap whose database item is of another type is
	 * never matched.
	 */
	public GMap getSubmap(int submapID) 
	{
		Vector allNodes = getAllNodes(true);
		GMap submap = null;
		if (allNodes != null) {
			// Iterate through all nodes in the current map and search for submaps
			// so that we can match the submap name
			for (int i = 0; i < allNodes.size(); i++) {
				Object node = allNodes.elementAt(i);
				if (node instanceof GSubMap) {
					GSubMap sm = (GSubMap) node;
					Object userData = sm.getDatabaseItemID();
					if (userData != null
							&& userData instanceof DRSubmapID
							&& ((DRSubmapID) userData).getID() == submapID) {
						submap = sm.getMap();
						return submap;
					}
				}
			}
			return submap;
		}
		return submap;
	}
    
	/**
	 * Returns the first GSubMap, in getAllNodes(true) order, whose own map directly holds a node
	 * named like any entry of nodeNames; nodes nested deeper inside that submap are not compared.
	 * Example: names ["r1"] with submap S1 holding r2 and submap S2 holding r1 give S2. Returns
	 * null when nothing matches.
	 */
	public GNode getSubmap(Vector nodeNames) {
		Vector allNodes = getAllNodes(true);
		GNode retNode = null;
		if (allNodes != null) {
			// Iterate through all nodes in the current map and search for
			// submaps
			// so that we can match the submap name
			for (int i = 0; i < allNodes.size(); i++) {
				Object node = allNodes.elementAt(i);
				if (node instanceof GSubMap) {
					GSubMap sm = (GSubMap) node;
					Vector nodesOnThisSubmap = sm.getMap().getNodes();
					boolean submapMatched = false;
					if (nodesOnThisSubmap != null) {
						for (int j = 0; j < nodesOnThisSubmap.size(); j++) {
							GNode checkNode = (GNode) nodesOnThisSubmap.elementAt(j);
							String checkNodeName = checkNode.getName();
							for (int k = 0; k < nodeNames.size(); k++) {
								String passedNodeName = (String) nodeNames.elementAt(k);
								if (passedNodeName.equals(checkNodeName)) {
									// Found match
									submapMatched = true;
									break;
								}
							}
							if (submapMatched) {
								break;
							}
						}
					}
					if (submapMatched) {
						retNode = (GNode) allNodes.elementAt(i);
						return retNode;
					}
				}
			}
			return retNode;
		}
		return retNode;
	}
	
	/**
	 * Checks only the direct members of this map that are submaps, asking each whether it contains
	 * the node by identity. The first hit is returned, otherwise null.
	 */
	public GSubMap getSubmapContainingNode(GNode nodeToFind)
	{
		Vector nodeList = getNodes();
		GSubMap locatedSubmap = null;
		if (nodeList != null)
		{
			for (int i = 0; i < nodeList.size(); i++) 
			{
				Object node = nodeList.elementAt(i);
				if (node instanceof GSubMap) 
				{
					GSubMap submap = (GSubMap) node;
					
					if (submap.find(nodeToFind) == true)
					{
						locatedSubmap = submap;
						return locatedSubmap;
					}
				}
			}
			return locatedSubmap;
		}
		return locatedSubmap;
	}

	
	/**
	 * Collects the maps of every submap in the flattened tree whose database item is a DRSubmapID.
	 * Returns null, not an empty Vector, when there are none.
	 */
	public Vector getAllChildSubmaps() {
		Vector allNodes = getAllNodes(true);
		Vector submaps = null;
		if (allNodes != null) {
			for (int i = 0; i < allNodes.size(); i++) 
			{
				Object node = allNodes.elementAt(i);
				if (node instanceof GSubMap) 
				{
					GSubMap sm = (GSubMap) node;
					Object userData = sm.getDatabaseItemID();
					if (userData != null
							&& userData instanceof DRSubmapID) {
						if (submaps == null) {
							submaps = new Vector();
						}
						submaps.add(sm.getMap());
					}
				}
			}
			return submaps;
		}
		return submaps;
	}
	
    /**
     * Matches by exact, case-sensitive name across the flattened tree and returns the first
     * GSubMap found, otherwise null.
     */
    public GSubMap getUndiscoveredSubmap(String submapName)
    {
        Vector allNodes = getAllNodes(true);
        GSubMap submap = null;
        if (allNodes != null)
        {
            // Iterate through all nodes in the current map and search for submaps
            // so that we can match the submap name
            for (int i = 0; i < allNodes.size(); i++)
            {
                Object node = allNodes.elementAt(i);
                if (node instanceof GSubMap)
                {
                    String thisSubmapName = ((GNode)node).getName();
                    if (thisSubmapName.equals(submapName))
                    {
                        submap = (GSubMap)node;
                        return submap;
                    }
                }
            }
            return submap;
        }

        return submap;
    }

    /**
     * Creates the list on first use; duplicates are kept.
     */
    public void addCategory(MapStatusCategory newCategory)
	{
		if (categories == null)
			categories = new Vector();
		categories.addElement(newCategory);
	}
	
	public Vector getCategories()
	{
		return categories;
	}

	
	/**
	 * Fresh Vector of the direct nodes only, in list order; changing it does not change the map.
	 */
	public Vector getNodes() {
		Vector nodeVect = new Vector();
		for (int i = 0; i < getNumNodes(); i++) {
			nodeVect.addElement(getNode(i));
		}
		return nodeVect;
	}
		
	/**
	 * Depth first: each node is added before the contents of the submap it represents, so direct
	 * nodes [D0, S], with S holding D1 and D2, give [D0, S, D1, D2]. With getAllTypes false only
	 * GBTDevice nodes are kept, but submaps are still descended. A submap is entered only when its
	 * map has a greater level than this one, which keeps the walk from climbing back up.
	 */
	public Vector getAllNodes(boolean getAllTypes) {
		Vector nodeVect = new Vector();
		// Get all the nodes for the current map
		for (int i = 0; i < getNumNodes(); i++) {
			Object node = getNode(i);
			if (getAllTypes == false) 
			{
				if (node instanceof GBTDevice) 
				{
					nodeVect.addElement(node);
				}
			} 
			else 
			{
				nodeVect.addElement(node);
			}
			// If the node is a GSubMap then use it's child nodes too
			if (node instanceof GSubMap) 
			{
				GMap submapMap = ((GSubMap) node).getMap();
				if (isHigherLevelThan(submapMap))
				{
					Vector submapVect = submapMap.getAllNodes(getAllTypes);
					Enumeration e = submapVect.elements();
					while (e.hasMoreElements()) {
						nodeVect.addElement(e.nextElement());
					}
				}
			}
		}
		return nodeVect;
	}
	
	/**
	 * This map's own links come first, then the links of each deeper submap's map, in node order.
	 * Links are never filtered by type.
	 */
	public Vector getAllLinks() {
		Vector linkVect = new Vector();
		// Get all the links for the current map
		for (int i = 0; i < getNumLinks(); i++) {
			Object link = getLink(i);
			linkVect.addElement(link);
		}
		// For each of the nodes in the current map, get all the links for the nodes
		for (int i = 0; i < getNumNodes(); i++) 
		{
			Object node = getNode(i);
			// If the node is a GSubMap then return all the child links too
			if (node instanceof GSubMap) 
			{
				GMap submapMap = ((GSubMap) node).getMap();
				if (isHigherLevelThan(submapMap))
				{
					Vector submapVect = submapMap.getAllLinks();
					Enumeration e = submapVect.elements();
					while (e.hasMoreElements()) 
					{
						linkVect.addElement(e.nextElement());
					}
				}
			}
		}
		return linkVect;
	}
	
	/**
	 * The no-argument form returns devices only.
	 */
	public Vector getAllNodes() 
	{
		return getAllNodes(false);
	}
	
	public String getDescription() 
	{
		return (ViewItem.getLocalString("IDS_MULTIPLE_SELECTED"));
	}

	/**
	 * A map still at COLOR_NONE with no nodes anywhere in its tree keeps COLOR_NONE.
	 */
	public Color getStatusColor() 
	{
		
		if (statusColor != null && statusColor.equals(Status.COLOR_NONE)) {
			Vector nodes = getAllNodes(true);
			if (nodes != null && nodes.size() > 0) {
				// A map with children but no status colour yet uses the
				// colour of status 6
				return Status.statusToColor(6);
			}
		}
		return statusColor;
	}
	
	/**
	 * The category is pushed to direct nodes, direct links and the interfaces registered in
	 * interfaceHash only when it changes; deriveStatus is called every time. On a change the
	 * current mode is reset so derivation really recomputes. With an unchanged category,
	 * deriveStatus recomputes only if setStatusMethod asked for a different mode.
	 */
	public void setStatusCategory(int category)
	{
		
		if (m_currentCategory != category)
		{
			m_currentCategory = category;
			super.setStatusCategory(category);
			
			int num = nodeVec.size();
			for (int i = 0; i < num; i++) 
			{
				GNode node = getNode(i);
				node.setStatusCategory(category);
			}
			
			num = linkVec.size();
			for (int i = 0; i < num; i++) 
			{
				GConnLink clink = getLink(i);
				clink.setStatusCategory(category);
			}
			// Set the status category on each GConnInterface
			Enumeration e = interfaceHash.elements();
			while (e.hasMoreElements())
			{
				GConnInterface nextInterface = (GConnInterface)e.nextElement();
				nextInterface.setStatusCategory(category);
					
			}
			
			// Reset the status aggregation method to ensure deriveStatus()
			// gets called when the category is set.
			m_currStatusMethod = -1;
		}
		deriveStatus();
		
	}
	
    /**
     * Moves one child between status slots and recomputes the highest occupied slot, scanning from
     * 9 down and stopping at 1, so an empty 1-to-9 range gives 0. Example: children at 3, 3 and 5
     * give counts[3]=2 and counts[5]=1; a change from 5 to 3 leaves counts[3]=3 and a new status
     * of 3. Only when that differs from the current value is it stored and propogateStatus called
     * with the old and new values.
     */
    public void setPropogatedStatus(int oldChildStatus, int newChildStatus)	
    {
    	m_childStatusCount[oldChildStatus]--;
    	m_childStatusCount[newChildStatus]++;
    	
    	int newStatus;
    	for (newStatus = 9; newStatus > 0; newStatus--)
    	{
    		if (m_childStatusCount[newStatus] > 0)
    		{
    			break;
    		}
    	}
    	
		int oldStatus = this.getCurrentStatusValue();
		if (oldStatus != newStatus)
		{
			setDerivedStatus(newStatus); 
			propogateStatus(oldStatus, newStatus);  
		}	
    }
	
	public int deriveStatus()
	{
		 return deriveStatus(false);
	}
	
	/**
	 * Recomputes only when the requested mode differs from the one last used, or when forced;
	 * otherwise the stored status is returned unchanged. The result is the highest status among
	 * propagating nodes and links, each read by determineChildStatus. Nodes at 2 and 4 plus a link
	 * at 7 give 7; with no propagating children the map gets 0.
	 */
	public int deriveStatus(boolean forceDerivation) 
	{
		int stat = 0;
		
		if ((m_currStatusMethod != m_reqdStatusMethod) || forceDerivation)
		{  
			// Recorded before the loops because determineChildStatus reads the mode through
			// getStatusMethod.
			m_currStatusMethod = m_reqdStatusMethod;
			int num = getNumNodes();
			GNode node = null;
			int nstat = 0;
			for (int i = 0; i < num; i++)
			{
				node = getNode(i);
				if (node.shouldPropogate())
				{
					nstat = determineChildStatus(node);
					if (nstat > stat)
						stat = nstat;
				}
			}
			
			num = getNumLinks();
			GConnLink clink = null;	
			for (int i = 0; i < num; i++)
			{
				clink = getLink(i);
				
				if (clink.shouldPropogate())
				{
					
					nstat = determineChildStatus(clink);
					if (nstat > stat)
						stat = nstat;
				}
			}			
			
			setDerivedStatus(stat);
		}
		else
		{
			stat = getCurrentStatusValue();
		}
		return stat;
	}
    
    /**
     * In assigned mode a submap child is still asked to derive its status, while any other child
     * reports the value of its assigned status object, or 0 when none has been assigned. In
     * derived mode every child derives its own status recursively.
     */
    protected int determineChildStatus(GNetObject childObj)
    {
        int retStat = 0;
        int method = getStatusMethod();
        if ((method == USE_CHILD_ASSIGNED_STATUS) && (childObj instanceof GSubMap))
        {
            method = USE_CHILD_DERIVED_STATUS;
        }
        if (method == USE_CHILD_DERIVED_STATUS)
        {
            retStat = childObj.deriveStatus();
        }
        else if (method == USE_CHILD_ASSIGNED_STATUS)             
        {
            ObjectStatus currStatusObj = childObj.getAssignedStatus();
            if (currStatusObj != null)
            {
                retStat = currStatusObj.getCurrentStatusValue();
            }
        }   
        return retStat;
    }
	
    /**
     * Routes each status to the interface whose id matches componentId in interfaceHash, so only
     * interfaces registered through addLink2 are updated; unknown ids are logged at debug level
     * and skipped. It then switches to derived mode and applies the category, which triggers
     * deriveStatus. If the map was already in derived mode and the category is unchanged, that
     * call returns the stored status without reading the children.
     */
    public void updateMapStatus (Vector statusVector, int currentCategory)
    {
        Enumeration e = statusVector.elements();
        GConnInterface connInt;
        
        boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
        
      
        while (e.hasMoreElements())
        {
        	MapComponentStatus nextComponent = (MapComponentStatus)e.nextElement();
            ObjectStatus objStatus = nextComponent.componentStatus;
            connInt = (GConnInterface)interfaceHash.get(nextComponent.componentId);
            if (connInt != null)
            {
                connInt.setStatus(objStatus);
            }
            else
            {
                if (loggingDebug)
                {
                    s_logger.log(Level.DEBUG, "GMap.updateMapStatus(), GConnInterface object not found");
                }
            }
        }
        
        setStatusMethod(USE_CHILD_DERIVED_STATUS);
        setStatusCategory(currentCategory);
        
    }
    
    /**
     * Switches to assigned mode and applies the category before the loop, so any derivation those
     * calls trigger reads the statuses assigned earlier, not the ones in this vector. Each item id
     * is resolved once through a recursive find and cached. Ids that resolve to nothing are not
     * cached and are searched again on every update.
     */
    public void updateMapItemStatus (Vector statusVector, int currentCategory)
    {
        boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
        setStatusMethod(USE_CHILD_ASSIGNED_STATUS);
        setStatusCategory(currentCategory);
        
        // If no previous status has been set, then create new HashTable for the
        // cache initially.
        
        if (m_monitoredItemCache == null)
        {
            m_monitoredItemCache = new Hashtable();
        }
        Enumeration e = statusVector.elements();
               
        while (e.hasMoreElements())
        {
        	BTMapComponentStatus nextComponent = (BTMapComponentStatus)e.nextElement();
            ObjectStatus objStatus = nextComponent.getItemStatus();
            Object itemID = nextComponent.getItemID();
            Object targetObj = null;
            
            // Check if the ItemID is present in the cache of previously located
            // itemID's. If not, find all of the items with the equivalent itemID and
            // add to the cache
            
            targetObj = m_monitoredItemCache.get(itemID);
            if (targetObj == null)
            {
                Vector findList = new Vector();
                find(itemID, findList);
                // A single match is cached as the object itself and several as the Vector, which
                // is why the apply step below tests for Vector.
                if (findList.size() > 0)
                {
                    if (findList.size() == 1)
                    {
                        targetObj = findList.elementAt(0);
                    }
                    else
                    {
                        targetObj = findList;
                    }
                }
                if (targetObj != null)
                {
                    m_monitoredItemCache.put(itemID, targetObj);
                }
            }
            if (targetObj != null)
            {
                // The same status object, with the category stamped on it, is assigned to every
                // object sharing the id.
                objStatus.setStatusCategory(currentCategory);
                if (targetObj instanceof Vector)
                {
                    Vector itemList = (Vector)targetObj;
                    GNetObject currNode = null;
                    for (int i = 0; i < itemList.size(); i++ )
                    {
                        currNode = (GNetObject)itemList.elementAt(i);
                        currNode.setAssignedStatus(objStatus);
                    }
                }
                else
                {
                    GNetObject targetNode = (GNetObject)targetObj;
                    targetNode.setAssignedStatus(objStatus);
                }
            }
            else
            {
                if (loggingDebug)
                {
                    s_logger.log(Level.DEBUG, "GMap.updateMapItemStatus(), GNetObject not found for itemID specified" + itemID);
                }
            }
        }
        
    }
    
	/**
	 * Dims every member of this map, then undims each one that findDup matches (same view item id
	 * and same class) against a member of the given map. Only the given map's direct members serve
	 * as keys, but matches are searched through this whole tree.
	 */
	public synchronized void expose(GMap map)
	{
		setDimmed(true);
		int num = map.size();
		for (int i = 0; i < num; i++) 
		{
			GNetObject obj = map.elementAt(i);
			GNetObject expObj = findDup(obj);						
			if (expObj != null)
			{
				expObj.setDimmed(false);
			}
		}
	}
	
	/**
	 * Looks the id up in deviceHash and then connHash only, so nodes added with plain addNode are
	 * not found and false is returned. A found node leaves its table and the node list, its status
	 * slot is decremented, its database id is dropped from the cache, and it is told to drop its
	 * own links.
	 */
	public synchronized boolean removeNode(int id) 
	{
		GNode node = (GNode) deviceHash.get(id);
		if (node == null) 
		{
			node = (GNode) connHash.get(id);
			if (node == null)
				return false;
			connHash.remove(id);
		} 
		else 
		{
			deviceHash.remove(id);
		}
		modifyChildStatusCount(node, CHILD_STATUS_COUNT_REMOVE);
		removeFromCache(node);
		nodeVec.removeElement(node);
		node.removeAllLinks();
		
		return true;
	}
	
    /**
     * Drops every link from the list, linkHash and the status counts, and clears each link's
     * parent map; interfaceHash entries stay. Always returns true.
     */
    public boolean removeAllLinks()
    {
        linkHash.clear();
        GConnLink currLink = null;
        for (int i = 0; i < linkVec.size(); i++)
        {
               currLink = getLink(i); 
               updateParentDetails(currLink, null);
               removeFromCache(currLink);
            modifyChildStatusCount(currLink, CHILD_STATUS_COUNT_REMOVE);
           }
           linkVec.removeAllElements();
           return true;
    }
    /**
     * Anything that is not a GNode is cast to GConnLink.
     */
    public boolean removeElement(GNetObject element)
    {
        boolean retResult = false;
        if (element instanceof GNode)
        {
            retResult = removeNode((GNode)element);    
        }
        else
        {
            retResult = removeLink((GConnLink)element);
        }
        return retResult;
    }
    
    /**
     * Recurses into the maps of deeper submaps so a whole subtree dims together; nested GMap nodes
     * get the call through their own override.
     */
    public synchronized void setDimmed(boolean isDimmed)
    {
		super.setDimmed(isDimmed);
		GConnLink currLink = null;
		for (int i = 0; i <  getNumLinks(); i++)
		{
			currLink =  getLink(i);
			currLink.setDimmed(isDimmed);
		}
		
		GNode currNode = null;
		for (int j = 0; j < getNumNodes(); j++)
		{
			currNode = getNode(j);
			currNode.setDimmed(isDimmed);
			
			if (currNode instanceof GSubMap) 
	        {
	            GMap submapMap = ((GSubMap) currNode).getMap();
				if (isHigherLevelThan(submapMap))
				{
					submapMap.setDimmed(isDimmed);
				}
	        }
		}
    }
	
	/**
	 * Direct members only; a nested map forwards the colour through its own override.
	 */
	public synchronized void setBackground(Color c) 
	{
		super.setBackground(c);
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			node.setBackground(c);
		}
		
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink clink = getLink(i);
			clink.setBackground(c);
		}
	}
	/**
	 * Asks node1 to fill a fresh map with the path to node2, then adds node1 last; returns null
	 * when no path is found. Because the new map tracks parentage, adding node1 to it sets node1's
	 * parent map to that new map.
	 */
	public synchronized GMap createPathMap(GNode node1, GNode node2) 
	{
		GMap map = new GMap();
		if (node1.makePathTo(map, node2)) 
		{
			map.addElement(node1);	
			return map;
		}
		
		return null;
	}
	/**
	 * Wraps smap in a new GSubMap, gives it a view item id from the shared counter and adds it as
	 * a member; the lookup tables are not touched.
	 */
	public synchronized GSubMap createSubMap(String submapName, GMap smap) 
	{
		GSubMap submap = new GSubMap(submapName, this, smap);
		ViewItemID viewItemID = new ViewSubMapID();
		viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
		submap.setViewItemID(viewItemID);

		addNode(submap);
		return submap;
	}
	/**
	 * Same as createSubMap, but builds a GBTSubnet with a subnet view id.
	 */
	public synchronized GSubMap createSubnet(String submapName, GMap smap) 
	{
		GBTSubnet submap = new GBTSubnet(submapName, this, smap);
		ViewItemID viewItemID = new ViewSubNetID();
		viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
		submap.setViewItemID(viewItemID);

		addNode(submap);
		
		return submap;
	}
    
    /**
     * Removes the submap node and lifts its map's contents into this map, rewiring each link that
     * crossed the submap's edge. Links to sibling submaps become new connmaps to the node inside,
     * and links that reach further are deferred until the nodes are in place. Upmaps and clouds of
     * the inner map are rewired, and nodes already present by database id are skipped. The added
     * nodes are then placed in connected groups. Always returns true.
     */
    public synchronized boolean explodeSubMap(GSubMap submap)
    {
    	GConnLink realLink = null;
    	// Saved first because removeNode clears the submap's parent map when parent tracking is
    	// on.
    	GMap submapParentMap = submap.getParentMap(); // this too can be removed with the map, so save her!
        this.removeNode(submap);

        // Keep a Vector of any links to other submaps at the current level for later re-processing

        Vector multiLevelConnmaps = new Vector();
        Vector movedSubmaps = new Vector();
        Vector intersubmapConnmaps = new Vector(); 
        
        for (int i=0; i<submap.getNumLinks(); i++)
        {
            GConnMap connmap = (GConnMap) submap.getLink(i);
            GNode node = connmap.getOtherNode(submap);

            // The neighbour is a submap. The real link's endpoint found inside the exploded map
            // becomes the new inner end, and a connmap from the neighbour to it is prepared. If a
            // path of more than one step separates them, the link is deferred to the multi-level
            // pass instead and the prepared connmap goes unused.
            if (node instanceof GSubMap)
            {
              // At this level, the submap is JUST a representation of the underlying
              // device.  It doesn't do any more than represent that device and doesn't
              // contain any actual nodes to replace.

                  GNode submapLinkNode1 = null;
                  GNode submapLinkNode2 = null;
            	  GConnLink submapRealLink = null;
            	  GConnMap submapConnmap = null;
            	  GConnMap nodeToSubmapLink = null;
            	  
                  submapLinkNode1 = node;
                 submapRealLink = connmap.getActualLink();	// get the DB model of connectivity
                  submapConnmap = connmap;
                  GNode realNode1 = submapRealLink.getNode1();
                  GNode realNode2 = submapRealLink.getNode2();
                  // NB : If we get no hits, then this means that the linking node
                  // is somehow higher up the hierarchy i.e in an ancestor map,
                  // or down in a sibling node
                  if (submap.getMap().find(realNode1.getDatabaseItemID()) != null)
                  {
                	  submapLinkNode2 = realNode1;
                  }
                  else if (submap.getMap().find(realNode2.getDatabaseItemID()) != null)
                  {
                	  submapLinkNode2 = realNode2;

                  }
                  nodeToSubmapLink = new GConnMap(submapLinkNode1, submapLinkNode2, submapRealLink);
                  
                  Vector path = submapLinkNode2.findPath(node);
                  if ((path != null) && (path.size() > 1))
                  {
                    multiLevelConnmaps.addElement(connmap);
                  }
                  else
                  {
                	  intersubmapConnmaps.addElement(new IntersubmapConnmapInfo(submapConnmap, submapLinkNode1, submapLinkNode2, nodeToSubmapLink)); 
                  }
                }
            else 
            {
            // Attach the nodes from the gateway submaps directly to the target nodes
            // These links will be replaced by more detailed links if they exist at the
            // next level down.

                if (connmap.isLinkToNodeOneLevelDown(node))
                {
                    realLink = connmap.getActualLink();
                    node.replaceLink(connmap, realLink);
                    this.replaceLink(connmap, realLink);
                    realLink.calcPoints();
                }
                else
                {
                  multiLevelConnmaps.addElement(connmap);
                }
            }
        } 
        
        // Replace any upmaps with the real deal as defined in the map taken from the
        // next level down
        Hashtable mobileUpMapHash = new Hashtable();
        GMap map = submap.getMap();
        
        for (int i=0; i<map.getNumNodes(); i++){
            GNode node = map.getNode(i);
            if ((node instanceof GUpMap) && (findCurrentMapOnly(node.getDatabaseItemID()) == null)){
                for (int j=0; j<node.getNumLinks(); j++) {
                    GConnMap connmap = (GConnMap) node.getLink(j); 
                    if (isMobileUpMap((GUpMap)node, connmap, submapParentMap)){
                        // The Integer value is only a marker; the node pass tests whether the key
                        // is present.
                        if (mobileUpMapHash.get(node) ==  null){
                            mobileUpMapHash.put(node,new Integer(1));
                        }
                    }
                    else{
                        GNode othernode = connmap.getOtherNode(node);
                        GConnLink lnk = connmap.getActualLink();
                        boolean processLink = true;
                        if (intersubmapConnmaps.size() > 0){
                            IntersubmapConnmapInfo currConnmapInfo = null;
                            GConnLink currSubmapRealLink = null; 
                            for (int intersubmapIndex = 0; intersubmapIndex < intersubmapConnmaps.size(); intersubmapIndex++){
                                currConnmapInfo = (IntersubmapConnmapInfo)intersubmapConnmaps.elementAt(intersubmapIndex);
                                currSubmapRealLink = currConnmapInfo.m_submapConnmap.getActualLink();

                                if (lnk.getDatabaseItemID().equals(currSubmapRealLink.getDatabaseItemID()))
                                {
                                    // replace link with intersubmap connmap link
                                    processLink = false;
                                    othernode.replaceLink(connmap, currConnmapInfo.m_nodeToSubmapLink);
                                    break;
                                }    
                            }    
                        }
                        if (processLink == true){
                            othernode.replaceLink(connmap, lnk);
                            lnk.calcPoints();
                        }
                    }
                }
            }
        }
        
        // Connect clouds of the exploded map to the submaps holding their linked devices
        for (int i=0; i<map.getNumNodes(); i++) {
            GNode node = map.getNode(i);
            if ((node instanceof GBTCloud) && (findCurrentMapOnly(node.getDatabaseItemID()) == null)){
                for (int j=0; j<node.getNumLinks(); j++){
                    GConnLink link = node.getLink(j);
                    GNode otherNode = link.getOtherNode(node);
                    GNetObject matchingNode = find(otherNode.getDatabaseItemID());
                    if ((otherNode instanceof GBTDevice) && 
                            (findCurrentMapOnly(otherNode.getDatabaseItemID()) == null) && 
                            (matchingNode != null)){
                        GSubMap linkSubmap = getSubmapContainingNode((GNode) matchingNode);
                        GConnMap connMap = new GConnMap(node, linkSubmap, link);
                        linkSubmap.addLink(connMap);
                        node.replaceLink(link, connMap);
                        connMap.calcPoints();
                    }   
                }
            }
        }
        Vector addedNodes = new Vector();
        
        // Moves the inner nodes up, skipping non-mobile upmaps, mobile upmaps merged into an
        // existing upmap by useExistingGup, and any node whose database id is already a direct
        // member. Each moved node takes this map's level. Its links are added unless a link with
        // the same database id already exists here, in which case the node is pointed at that
        // existing link.
        for (int i=0; i<map.getNumNodes(); i++){
            GNode node = map.getNode(i);
            // replace with existing Gup as applicable. Since it is a case when a mobile gup is 
            // present in the map being exploded, Gup's of 2 maps with the same name are not
            // same, So we are getting the new gup's added for the mobile gups. so it was required 
            // to replace their links using useExistingGup() function
            if ((node instanceof GUpMap && ((mobileUpMapHash.get(node) == null) || useExistingGup((GUpMap)node))) || 
                    (findCurrentMapOnly(node.getDatabaseItemID()) != null)) {
                continue;
            }
            node.setLevel(level);
            addNode(node);
            addedNodes.add(node);
            if (node instanceof GSubMap){
                movedSubmaps.addElement(node);
            }
            for (int j=0; j<node.getNumLinks(); j++){
                GConnLink link = node.getLink(j);
                GConnLink existingLink = (GConnLink) findCurrentMapOnly(link.getDatabaseItemID());
                if (existingLink == null){
                    addLink(link);
                }
                else{
                    node.replaceLink(link, existingLink);
                    existingLink.calcPoints();
                }
            }
        }
        
        // Replace all submaps replaced by intersubmap connmaps with the intersubmap connmap information 
        for (int k=0; k < intersubmapConnmaps.size();k++){
        	
        	IntersubmapConnmapInfo currInfo = (IntersubmapConnmapInfo)intersubmapConnmaps.elementAt(k);
        	
        	replaceLink(currInfo.m_submapConnmap, currInfo.m_nodeToSubmapLink);
        	
        	currInfo.m_submapLinkNode1.replaceLink(currInfo.m_submapConnmap, currInfo.m_nodeToSubmapLink);
        	currInfo.m_submapLinkNode2.replaceLink(currInfo.m_submapConnmap, currInfo.m_nodeToSubmapLink);
        	currInfo.m_nodeToSubmapLink.calcPoints();
        	
        }
                
        // For all children now on the current map screen which have links to other submaps,
        // replace the existing links with the full multi-level links
        
        GConnMap currMLConnmap = null;
        // For each deferred link, the node on this side of the old connmap is found. Its
        // destination is the far end of the real link or, for a submap-to-submap connmap, the real
        // endpoint inside the other submap. The path from the destination back to this side picks
        // the map just before the last step (or the destination's own parent when the path has one
        // element), and the submap showing that map becomes the new far end.
        for (int i=0; i < multiLevelConnmaps.size();i++){
            currMLConnmap = (GConnMap)multiLevelConnmaps.elementAt(i);
            // 1) Replace the link from the currMap Node side
            
            realLink = currMLConnmap.getActualLink();
            GNode currmapNode = currMLConnmap.getOtherNode(submap);
            GNode dstNode = realLink.getOtherNode(currmapNode);
            GConnMap currmapNodeConnmap = null;
            
            if (dstNode == null)
            {
                // the submap has been added as a direct node entry on a link more than 1 level 
                // down and not a simple entry on the parent node
                dstNode = getISMConnmapDstNode(currMLConnmap, (GSubMap)currmapNode);
            }
            
            Vector path = dstNode.findPath(currmapNode);
            GMap lastMap = null;
            if (path.size() == 1)
            {
                lastMap = dstNode.getParentMap();
            }
            else
            {
                lastMap = (GMap)path.elementAt(path.size()-2);  
            }
            GSubMap targetSubmap = (GSubMap)find(lastMap.getDatabaseItemID()); 
            // The new connmap replaces the deferred one on this map and on the near node. On the
            // target submap it replaces any link with the same database id; otherwise it is added.
            currmapNodeConnmap = new GConnMap(currmapNode, targetSubmap, realLink);
            // replace existing link on the currmap node side
            addLink(currmapNodeConnmap);
            currmapNode.replaceLink(currMLConnmap, currmapNodeConnmap);
            removeLink(currMLConnmap);
            // 2) Replace any existing link in the target submap representation
            
            GConnLink link = null;
            
            for (int j=0; j < targetSubmap.getNumLinks();j++){
                GConnLink possibleLink = targetSubmap.getLink(j);
                if (possibleLink.getDatabaseItemID().equals(currmapNodeConnmap.getDatabaseItemID())) 
                {
                    link = possibleLink;
                    break;
                }
            }
            if (link != null){
                targetSubmap.replaceLink(link, currmapNodeConnmap);
            }
            else{
                targetSubmap.addLink(currmapNodeConnmap);
            }
            currmapNodeConnmap.calcPoints();
        }
        
        // Reset the "parentMap" for the submaps we've moved to the current level down
        // from previous parent map to current parent map 
         GSubMap currMovedSubmap = null;
         GMap currMovedSubmapmap = null;
         // The maps behind the moved submaps now get this map as parent; addNode only set the
         // parent of the submap nodes themselves.
         for (int i=0;i< movedSubmaps.size(); i++){
        	 currMovedSubmap = (GSubMap)movedSubmaps.elementAt(i);
        	 currMovedSubmapmap = currMovedSubmap.getMap();
        	 currMovedSubmapmap.setParentMap(this);
        }
        placeNodesAddedDuringExplodeSubmap(addedNodes); 
        return true;
       
    }
    
    /**
     * Splits the added nodes into connected groups and places each one. A group grows from its
     * first remaining node through a stack of links: a link to another added node pulls that node
     * in, and a link to any other node is recorded as external. With A linked to B, and C linked
     * only to an existing node X, the groups are {A, B} with no external links and {C} with the
     * link C–X, so C is placed next to X.
     */
    private void placeNodesAddedDuringExplodeSubmap(Vector addedNodes)
    {
        GNode node = null;
        Vector externalLinksToGroup = new Vector();
        Stack linksToProcessForGroup = new Stack();
        GConnLink nextLink = null;
        GNode nodeInGroup = null;
        GNode possibleExternalNode = null;
        Vector nodesInGroup = new Vector();
                  
        while (addedNodes.size() > 0)
        {
            nodesInGroup.clear();
            externalLinksToGroup.clear();
            node = (GNode)addedNodes.get(0);
            addedNodes.remove(0);
            addNodeToGroupForProcessing(node, nodesInGroup, linksToProcessForGroup, externalLinksToGroup);
            while (linksToProcessForGroup.empty() == false)
            {
                // The popped link's end inside the group is found first so that the other end can
                // be classified.
                nextLink = (GConnLink)linksToProcessForGroup.pop();
                nodeInGroup = nextLink.getNode1();
                if (nodesInGroup.contains(nodeInGroup) == false)
                {
                    nodeInGroup = nextLink.getNode2();
                }
                possibleExternalNode = nextLink.getOtherNode(nodeInGroup);
                if (nodesInGroup.contains(possibleExternalNode) == false)
                {
                    if (addedNodes.contains(possibleExternalNode) == true)
                    {
                        addedNodes.remove(possibleExternalNode);
                        addNodeToGroupForProcessing(possibleExternalNode, nodesInGroup, linksToProcessForGroup, externalLinksToGroup);
                    }
                    else
                    {
                        externalLinksToGroup.add(nextLink);
                    }
                }                    
            }
            placeClusterOfUnplacedNodes(nodesInGroup, externalLinksToGroup);
        }
    }
    
    /**
     * Adds the node and pushes its links to nodes not yet grouped. External links whose two ends
     * are now both in the group are dropped, since they turned out to be internal.
     */
    private void addNodeToGroupForProcessing(GNode node, Vector nodesInGroup, Stack linksToProcessForGroup, Vector externalLinksToGroup)
    {
        nodesInGroup.add(node);
        for (int i = 0; i < node.getNumLinks(); i++)
        {
            GConnLink link = node.getLink(i);
            if (nodesInGroup.contains(link.getOtherNode(node)) == false)
            {
                linksToProcessForGroup.push(node.getLink(i));
            }
        }
        for (Iterator iterator = externalLinksToGroup.iterator(); iterator.hasNext();)
        {
            GConnLink link = (GConnLink) iterator.next();
            if (nodesInGroup.contains(link.getNode1()) && 
                nodesInGroup.contains(link.getNode2()))
            {
                iterator.remove();
            }
        }

    }
    
    /**
     * An upmap link is mobile when its real link joins endpoints whose parents are on different
     * maps and the far endpoint is neither a direct child of the saved parent map nor found
     * anywhere under it.
     */
    private boolean isMobileUpMap(GUpMap upmap, GConnMap connmap, GMap submapParentMap)
    {
        boolean isMobile = false;
        GNode othernode = connmap.getOtherNode(upmap);
        GConnLink lnk = connmap.getActualLink();
        // testNode is the real link's end opposite the upmap's neighbour, the node the upmap
        // stands for.
        GNode testNode = lnk.getOtherNode(othernode);
        
        if (isStdInterSubmapLink(connmap))
        {
            isMobile = false;
        }
        else if ((submapParentMap.equals(testNode.getParentMap()) == true) ||  
                (submapParentMap.find(testNode.getDatabaseItemID()) != null))
        {
            isMobile = false;
        }
        else
        {
            isMobile = true;
        }
        
        return isMobile;
    }
    
    private boolean isStdInterSubmapLink(GConnMap connmap)
    {
        GConnLink lnk = connmap.getActualLink();
        return(GNode.parentsOnSameMap(lnk.getNode1(), lnk.getNode2()));
    }
    
    /**
     * Uses the upmap's first link to find the node it stands for, then looks for an upmap in this
     * map already linked to that node. If there is one, the mobile upmap's links are moved onto it
     * and true tells explodeSubMap not to add the mobile upmap; otherwise nothing changes. The
     * mobile upmap must have at least one link.
     */
    private boolean useExistingGup(GUpMap mobileGup)
    {
        boolean retVal =false;
        GConnMap firstConnmap = (GConnMap)mobileGup.getLink(0);
        GConnLink firstRealLink = firstConnmap.getActualLink();
        GNode dstNode = firstRealLink.getOtherNode(firstConnmap.getOtherNode(mobileGup));
        GMap mobileParentMap = mobileGup.getParentMap();
        GUpMap currmapGup = findGup(dstNode);   
        if (currmapGup != null)
        {  
            // removing mobileGup links from the mobile parent map. If present 
            // (As these GBTCloud links are already added for existing current mapGup)
            Vector mobileConnmapList = new Vector(); 
            // Links to clouds that this map already holds are dropped from the mobile upmap and
            // its map. h steps back because each removal shifts the next link into the current
            // index.
            for (int h = 0; h < mobileGup.getNumLinks() ; h++)
            {
                GConnLink link = mobileGup.getLink(h);
                if ((findCurrentMapOnly(link.getDatabaseItemID()) != null) && 
                        (link.getOtherNode(mobileGup) instanceof GBTCloud))
                {
                    mobileParentMap.removeLink(link);
                    mobileGup.removeLink(link);
                    h--;
                }
                else 
                {
                    mobileConnmapList.addElement(mobileGup.getLink(h));
                }
            }
            GConnMap currMobileConnmap = null;
            GNode mobileOtherNode = null;
            // Each remaining connmap is rebuilt between its other node and the existing upmap. The
            // new one replaces the old on that node and is registered on this map and on the
            // existing upmap.
            for (int i=0; i < mobileConnmapList.size(); i++){
                currMobileConnmap = (GConnMap)mobileConnmapList.elementAt(i);
                mobileOtherNode = currMobileConnmap.getOtherNode(mobileGup);
                mobileParentMap.removeLink(currMobileConnmap);
                mobileGup.removeLink(currMobileConnmap);
                removeLink(currMobileConnmap);                
                GConnMap newMobileConnmap = new GConnMap(mobileOtherNode, currmapGup, currMobileConnmap.getActualLink());
                mobileOtherNode.replaceLink(currMobileConnmap, newMobileConnmap);
                currmapGup.addLink(newMobileConnmap);
                addLink(newMobileConnmap);
                newMobileConnmap.calcPoints();
            }
            retVal = true;
        }
        return retVal;
    }
    
	/**
	 * Moves the map as a node and records the shift of its bound-rect centre in localtrans.
	 * Example: a centre moving from (100, 100) to (150, 80) translates localtrans by (50, -20).
	 */
	public synchronized void placeCenter(float x, float y) 
	{		
		float cx_before = boundRect.getCenterX();
		float cy_before = boundRect.getCenterY();

		super.placeCenter(x, y);
		
		float cx_after = boundRect.getCenterX();
		float cy_after = boundRect.getCenterY();
		
		float dx = cx_after - cx_before;
		float dy = cy_after - cy_before;

		localtrans.translate(dx, dy);
	}

	/**
	 * Clears all net ids, then hands out numbers from 1 upward to each linked device whose id is
	 * still 0 when reached. A device already numbered by an earlier assignNetId call is skipped,
	 * so the return value is the count of numbers handed out; placeTree and placePath iterate from
	 * 1 to that count.
	 */
	public int assignNetIds() 
	{
		clearNetId();
		int numNets = 0;
		for (int i = 0; i < getNumNodes(); i++) 
		{
			GNode node = getNode(i);

			if ((node instanceof GDevice) &&
				(node.getNumLinks() > 0) &&
				(node.getNetId() == 0)) 
			{
				numNets++;
				node.assignNetId(numNets);
			}
		}
		return(numNets);
	}

	public void clearNetId() 
	{
		for (int i = 0; i < getNumNodes(); i++) 
		{
			GNode node = getNode(i);
			node.clearNetId();
		}
		for (int i = 0; i < getNumLinks(); i++) 
		{
			GConnLink clink = getLink(i);
			clink.clearNetId();
		}
	}

	public void setType(int type) 
	{
		mapType = type;
	}

	public int getType() 
	{
		return mapType;
	}
	
	public int getNumNodes()
	{
		return nodeVec.size();
	}
	
	public GNode getNode(int i) 
	{
		return (GNode) nodeVec.elementAt(i);
	}
	/**
	 * Sets or clears the member's parent map only when this map tracks parentage.
	 */
	private void updateParentDetails(GNetObject obj, GMap mapDetails)
	{
		if (m_setParentDetails == true)
			obj.setParentMap(mapDetails);
	}
	/**
	 * The node inherits the map's background, joins the list, is counted in its status slot and
	 * gets this map as parent. The lookup tables are not touched, and adding the same node twice
	 * lists and counts it twice.
	 */
	public void addNode(GNode node) 
	{
		node.setBackground(this.getBackground());
		nodeVec.addElement(node);
		modifyChildStatusCount(node, CHILD_STATUS_COUNT_ADD);
		updateParentDetails(node, this);
	}
	
	/**
	 * Does what addNode does, then registers the node by view item id: devices in deviceHash,
	 * rings and shared nets in connHash. Other node kinds are only listed.
	 */
	public void addNode2(GNode node) 
	{
		addNode(node);
		if (node instanceof GDevice) 
		{
			GDevice device = (GDevice) node;
			deviceHash.put(device.getViewItemID().getId(), device);
		} 
		else if (node instanceof GNetRing) {
			connHash.put(node.getViewItemID().getId(), node);
		} 
		else if (node instanceof GNetShared) 
		{
			connHash.put(node.getViewItemID().getId(), node);
		}
	}
	
	/**
	 * Clears the parent, cache entry and status slot of each node, then empties the list;
	 * deviceHash and connHash keep their entries.
	 */
	public void removeAllNodes() 
	{
		GNode currNode = null;
		for(int i = 0; i < nodeVec.size(); i++)
		{
			currNode = getNode(i);
			updateParentDetails(currNode, null);
			removeFromCache(currNode);
			modifyChildStatusCount(currNode, CHILD_STATUS_COUNT_REMOVE);
		}
		
		nodeVec.removeAllElements();
	}
	/**
	 * The parent, cache entry and status slot are updated before the list removal, whatever its
	 * result; removeLink, by contrast, adjusts the slot only when the link was present. The lookup
	 * tables are not touched.
	 */
	public boolean removeNode(GNode node) 
	{
		updateParentDetails(node, null);
		removeFromCache(node);
		modifyChildStatusCount(node, CHILD_STATUS_COUNT_REMOVE);
		return nodeVec.removeElement(node);
	}
	public int getNumLinks()
	{
		return linkVec.size();
	}
	
	public GConnLink getLink(int i) 
	{
		return (GConnLink) linkVec.elementAt(i);
	}
	/**
	 * Connmaps drop their database id from the monitored-item cache up the parent chain, so the
	 * next item status update looks the id up again instead of reusing an older target.
	 */
	public void addLink(GConnLink clink) 
	{
		clink.setBackground(this.getBackground());
		linkVec.addElement(clink);
		
		if (clink instanceof GConnMap)
		{
			removeFromCache(clink);
		}

		modifyChildStatusCount(clink, CHILD_STATUS_COUNT_ADD);
		updateParentDetails(clink, this);
	}
	
	/**
	 * Does what addLink does, then registers the link so updateMapStatus can route interface
	 * statuses: point-to-point links register both interfaces, point-to-net links their single
	 * one.
	 */
	public void addLink2(GConnLink clink) 
	{
		addLink(clink);
		
		if (clink instanceof GConnP2P) 
		{
			GConnP2P p2p = (GConnP2P) clink;
			GConnInterface if1 = p2p.getIf1();
			GConnInterface if2 = p2p.getIf2();

			linkHash.put(p2p.getViewItemID().getId(), p2p);
			interfaceHash.put(if1.getId(), if1);
			interfaceHash.put(if2.getId(), if2);
		} 
		else if (clink instanceof GConnP2N) 
		{
			GConnP2N p2n = (GConnP2N) clink;
			GConnInterface if1 = p2n.getIf();

			linkHash.put(p2n.getViewItemID().getId(), p2n);
			interfaceHash.put(if1.getId(), if1);
		}
	}
	
	/**
	 * The parent and cache entry are cleared in every case; the status slot is decremented only
	 * when the link was in the list.
	 */
	public boolean removeLink(GConnLink link)
	{
		updateParentDetails(link, null);
		removeFromCache(link);
		if (linkVec.removeElement(link) == true)
		{
			modifyChildStatusCount(link, CHILD_STATUS_COUNT_REMOVE);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * The new link is added only after the old one was actually removed. If the old link is not in
	 * this map, nothing is added and false is returned.
	 */
	public boolean replaceLink(GConnLink currentLink, GConnLink newLink)
	{
		if (removeLink(currentLink) == true)
		{
			addLink(newLink);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean containsLink(GConnLink link) 
	{
		return linkVec.contains(link);
	}
	
	public boolean containsNode(GNode node) 
	{
		return nodeVec.contains(node);
	}

	/**
	 * Nodes and links form one index range: with 3 nodes and 2 links, elementAt(4) returns
	 * getLink(1).
	 */
	public int size() 
	{
		return getNumNodes() + getNumLinks();
	}
	
	public GNetObject elementAt(int i) 
	{
		int nnodes = getNumNodes();
		if (i < nnodes) 
		{
			return getNode(i);
		} 
		else 
		{
			return getLink(i - nnodes);
		}
	}
	
	public void addElement(GNetObject obj) 
	{
		if (obj instanceof GNode) 
		{
			addNode((GNode) obj);
		} 
		else 
		{
			addLink((GConnLink) obj);
		}
	}
	
	public void addElement2(GNetObject obj) 
	{
		if (obj instanceof GNode) 
		{
			addNode2((GNode) obj);
		} 
		else 
		{
			addLink2((GConnLink) obj);
		}
	}
	
	public void removeAllElements() 
	{
		removeAllLinks();
		removeAllNodes();
	}

	/**
	 * Direct members only; nested maps forward the mode through their own override.
	 */
	public synchronized void setPaintMode(int mode) 
	{
		paintMode = mode;
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			node.setPaintMode(mode);
		}
		
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			link.setPaintMode(mode);
		}
	}
	
	/**
	 * Stored on the map, then pushed to every direct node and link.
	 */
	public synchronized void setXORColor(Color xorColor) 
	{
		this.xorColor = xorColor;
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			node.setXORColor(xorColor);
		}
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			link.setXORColor(xorColor);
		}
	}
	
	/**
	 * Applies the flag to the map and to every direct node and link.
	 */
	public synchronized void setSelected(boolean s) 
	{
		selected = s;
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			node.setSelected(s);
		}
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			link.setSelected(s);
		}
	}
	
	/**
	 * Transforms the map's two corners in place, then each direct member; nested maps handle their
	 * own contents through the same call.
	 */
	public synchronized void 	applyTransform(GraphTransform trans)
	{
		if (boundRect != null) 
		{
			trans.transform(boundRect.min, boundRect.min);
			trans.transform(boundRect.max, boundRect.max);
		}
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			node.applyTransform(trans);
		}
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			link.applyTransform(trans);
		}	
	}

	/**
	 * Resets placement state on every direct node and clears the placed flag of every link, so the
	 * next layout pass treats all of them as new.
	 */
	public synchronized void prePlace() 
	{
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			node.initPlaceVars();
		}
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			link.setPlaced(false);
		}
	}
	
	/**
	 * Subset version used for a cluster. It resets each given node and the placed flag of every
	 * link attached to it, including links to nodes outside the subset.
	 */
	private void prePlace(Vector nodes) 
	{
	    for (int i = 0; i < nodes.size(); i++)
	    {
	        GNode node = (GNode)nodes.elementAt(i);
	        node.initPlaceVars();
	        for (int j = 0; j < node.getNumLinks(); j++)
	        {
	            GConnLink link = node.getLink(j);
	            link.setPlaced(false);
	        }
	    } 
	}
	
	/**
	 * Picks the unplaced, visible, linked device or submap with the most links. On a tie the
	 * earlier node wins, so A, B and C with 3, 5 and 5 links give B. Wireless client clouds are
	 * never leaders, and a list holding just one upmap falls back to that upmap. Callers loop
	 * until this returns null, which relies on each leader's placement marking its group placed.
	 */
	private GNode getCandidateGroupLeader(Vector nodes)
	{
	    GNode groupLeader = null;
        GNode currNode = null;
        
	    for (int i = 0; i < nodes.size(); i++)
	    {
	        currNode = (GNode)nodes.get(i);
	        if ((currNode instanceof GDevice || currNode instanceof GSubMap) &&
	                currNode.isVisible() && currNode.getNumLinks() > 0
	                && !currNode.getPlaced())
	        {
	            boolean ignore = false;
                if (currNode instanceof GBTCloud)
                {
                    // If we are looking at a VLAN map, we may have 802.11 client node
                    // clouds and we should not use them as possible vlan verteces. 
                    GBTCloud wirelessClientCloud = (GBTCloud)currNode;
                    if (wirelessClientCloud.isWirelessClientsCloud())
                    {
                        ignore = true;
                    }
                }
                if (ignore == false)
                {
    		        if (groupLeader != null)
    		        {
    		            if (currNode.getNumLinks() > groupLeader.getNumLinks())
    		            {
    		                groupLeader = currNode;
    		            }
    		        }
    		        else
    		        {
    		            groupLeader = currNode;
    		        }
                }
            }
	    }
        if (groupLeader == null && nodes.size() == 1 && nodes.get(0) instanceof GUpMap)
        {
            groupLeader = (GNode)nodes.get(0);
        }
	    return groupLeader;
	}
    
    
    /**
     * Collects unplaced, visible, linked devices that either report themselves as VPN terminators
     * or carry a visible tunnel link. The set is emptied when no tunnel link was seen at all, so
     * flagged terminators alone never trigger the mesh layout in placeRadial.
     */
    private Collection getVPNTerminators()
    {
        List nodes = getNodes();
        Set vpnTerminators = new HashSet();
        boolean vpnTunnelsExist = false;
        for (int i = 0; i < nodes.size(); i++)
        {
            GNode currNode = (GNode)nodes.get(i);
            if (currNode instanceof GDevice && currNode.isVisible() &&
                currNode.getNumLinks() > 0 && !currNode.getPlaced())
            {
                GDevice device = (GDevice)currNode;
                if (device.isVPNTerminator())
                {
                    vpnTerminators.add(device);
                }
                for (int j = 0; j < device.getNumLinks(); j++)
                {
                    GConnLink link = device.getLink(j);
                    if (link.isVisible())
                    {
                        DRItemID id = link.getDatabaseItemID();
                        // type 9 marks a tunnel link
                        if (id != null && id.getType() == 9)
                        {
                            vpnTerminators.add(device);
                            vpnTunnelsExist = true;
                        }
                    }
                }
            }
        }
        if (vpnTunnelsExist == false)
        {
            vpnTerminators.clear();
        }
        return vpnTerminators;
    }
	
	/**
	 * Passes postMove on to direct members, skipping those with another parent when parentage
	 * checking is on.
	 */
	public synchronized void postMove()
	{
		GMap mapParent = getParentMap();
		boolean checkParentage = (mapParent != null) && (checkParentageOnDraw() == true);
		boolean move;
		
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			move = true;
			
			if ((checkParentage == true) && (sameParent(this, node) == false))
			{
				move = false;
			}
			
			if (move == true)
			{
				node.postMove();
			}
			
		}
		
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			move = true;
			
			if ((checkParentage == true) && (sameParent(this, link) == false))
			{
				move = false;
			}
			
			if (move == true)
			{
				link.postMove();
			}
		}
	}
	public void paint(Graphics g, GraphTransform trans) throws GPlacementException 
	{
		paint(g, trans, null);
	}
	
	/**
	 * Clears the drawn flag of each member considered, then paints. Each unclipped link whose
	 * first node is not a direct member, or is clipped, has that node painted here, since the node
	 * pass below would not paint it. Then every unclipped direct node is painted. When parentage
	 * checking is on, members with another parent are skipped throughout.
	 */
	public synchronized void paint(Graphics g, 
								   GraphTransform trans,
								   BoundRect clipRect) throws GPlacementException 
	{	
		GMap mapParent = getParentMap();
		boolean checkParentage = (mapParent != null) && (checkParentageOnDraw() == true);
		drawn = true;
		
		int num = linkVec.size();
		
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);			
			if ((checkParentage == false) || (sameParent(this, link) == true))
			{
				link.setDrawn(false);
			}
		}
		
		num = nodeVec.size();
		
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			if ((checkParentage == false) || (sameParent(this, node) == true))
			{
				node.setDrawn(false);
			}
		}

		// go through and paint lines first
		
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink	link = getLink(i);

			if (((checkParentage == false) || (sameParent(this, link) == true)) &&
	           	isClipped(link, clipRect) == false &&
			    (nodeVec.contains(link.getNode1()) == false || (isClipped(link.getNode1(), clipRect) == true))) 
			{
				link.getNode1().setDrawn(false);
				link.getNode1().paint(g, trans);
			}
		}

		num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			if (((checkParentage == false) || (sameParent(this, node) == true)) &&
				isClipped(node, clipRect) == false) 
			{
				node.paint(g, trans);
			}
		}
	}

	/**
	 * With a clip rectangle, the member is asked whether that rectangle would clip it; without
	 * one, its stored clipped state is used.
	 */
	private boolean isClipped(GraphObject object, BoundRect clipRect)
	{
		return (clipRect != null? object.wouldClip(clipRect) : object.isClipped());
	}
	
	/**
	 * Placement exceptions from a member are swallowed so the remaining members are still erased.
	 */
	public synchronized void erase(Graphics g, GraphTransform trans) 
	{
		GMap mapParent = getParentMap();
		boolean checkParentage = (mapParent != null) && (checkParentageOnDraw() == true);
		boolean erase;
		
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			
			erase = true;
			
			if ((checkParentage == true) && (sameParent(this, node) == false))
			{
				erase = false;
			}
			
			if (erase == true)
			{
				try 
				{
					node.erase(g, trans);
				} 
				catch (GPlacementException e) 
				{
			
				}
			}	
		}

		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = (GConnLink) linkVec.elementAt(i);
			
			erase = true;
			
			if ((checkParentage == true) && (sameParent(this, link) == false))
			{
				erase = false;
			}
			
			if (erase == true)
			{
				try 
				{
					link.erase(g, trans);
				} 
				catch (GPlacementException e) 
				{
				
				}
			}
		}
	}
	
	/**
	 * Only nodes are moved, each followed by postMove; links are not moved here.
	 */
	public synchronized void move(Graphics g, GraphTransform trans, float dx, float dy)
	{
		GMap mapParent = getParentMap();
		boolean checkParentage = (mapParent != null) && (checkParentageOnDraw() == true);
		boolean move;
		
		// go through and move nodes first
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			
			move = true;
			
			if ((checkParentage == true) && (sameParent(this, node) == false))
			{
				move = false;
			}
			
			if (move == true)
			{
				node.move(g, trans, dx, dy);
				node.postMove();
			}
		}
	}
	
	/**
	 * Nodes are drawn before links, each filtered by parentage when checking is on.
	 */
	public synchronized void draw(Graphics g, GraphTransform trans) 
	{
		GMap mapParent = getParentMap();
		boolean checkParentage = (mapParent != null) && (checkParentageOnDraw() == true);
		boolean draw;
		
		// Draw all the nodes.
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			
			draw = true;
			
			if ((checkParentage == true) && (sameParent(this, node) == false))
			{
				draw = false;
			}
			
			if (draw == true)
			{
				node.draw(g, trans);
			}	
		}
		
		// Draw all the links.
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			
			draw = true;
			
			if ((checkParentage == true) && (sameParent(this, link) == false))
			{
				draw = false;
			}
			
			if (draw == true)
			{
				link.draw(g, trans);
			}
		}
	}

	/**
	 * Clips each considered member and returns true only if every one of them ended up clipped.
	 * Skipped members do not count, so when all are skipped the result is true.
	 */
	public synchronized boolean clip(BoundRect clipRect) {
		GMap mapParent = getParentMap();
		boolean checkParentage = (mapParent != null) && (checkParentageOnDraw() == true);
		boolean clip;
		
		clipped = true;
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) {
			GNode node = getNode(i);
			clip = true;
			if ((checkParentage == true) && (sameParent(this, node) == false))
			{
				clip = false;
			}
			if ((clip == true) && (node.clip(clipRect) == false))
			{
				clipped = false;
			}
		}
		num = linkVec.size();
		for (int i = 0; i < num; i++) {
			GConnLink link = getLink(i);
			clip = true;
			if ((checkParentage == true) && (sameParent(this, link) == false))
			{
				clip = false;
			}
			if ((clip == true) && (link.clip(clipRect) == false))
			{
				clipped = false;
			}
		}
		return clipped;
	}
	
	/**
	 * Rebuilds the stored rectangle in place from the visible nodes and returns that field itself,
	 * so later calls change what callers hold. An empty map gets 0 to 1000 on both axes. A map
	 * whose nodes are all hidden keeps the start values: min at positive and max at negative
	 * infinity.
	 */
	public synchronized BoundRect getBoundRect() 
	{
		boundRect.min.x = Float.POSITIVE_INFINITY;
		boundRect.min.y = Float.POSITIVE_INFINITY;
		boundRect.max.x = Float.NEGATIVE_INFINITY;
		boundRect.max.y = Float.NEGATIVE_INFINITY;
		
		for (int i=0;i< getNumNodes(); i++)
		{
			GNode node = getNode(i);
			if (node.isVisible())
			{
				BoundRect brect = node.getBoundRect();
				
				if (brect.min.x < boundRect.min.x)
					boundRect.min.x = brect.min.x;

				if (brect.min.y < boundRect.min.y)
					boundRect.min.y = brect.min.y;

				if (brect.max.x > boundRect.max.x)
					boundRect.max.x = brect.max.x;
				
				if (brect.max.y > boundRect.max.y)
					boundRect.max.y = brect.max.y;
			}	
		}
		if (getNumNodes() == 0)
		{
			boundRect.min.x = 0f;
			boundRect.min.y = 0f;
			boundRect.max.x = 1000f;
			boundRect.max.y = 1000f;
		}
		return boundRect;
	}
	
	public synchronized GNetObject find(Point2D pt, float extraSpace) 
	{
		return find(pt, extraSpace, true);
	}
	
	/**
	 * Returns the first hit, direct nodes before links, in list order. A nested GMap node is
	 * searched recursively instead of being tested itself, while GSubMap nodes are tested only as
	 * nodes. Hidden or clipped members never match.
	 */
	public synchronized GNetObject find(Point2D pt, 
										float extraSpace,
										boolean searchSubmaps)
	{
		
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);

			if (searchSubmaps && 
				(node instanceof GMap)) 
			{
				GNetObject obj = ((GMap) node).find(pt, extraSpace);
				if (obj != null) 
				{
					return obj;
				}
			} 
			else if (node.isVisible() && node.isClipped() == false &&
					node.isClose(pt, extraSpace) == true)
			{
				
				return node;
			}
		}
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			if (link.isVisible() && link.isClipped() == false &&
					link.isClose(pt, extraSpace) == true)
			{
				return link;
			}
		}
		
		return null;
	}
	
	/**
	   * 
	   * This method looks for a node/link/map at the x,y co-ordinates passed in.
	   * 
	   * This overloaded method is used for any node/link/map near the x,y co-ordinates and not
	   * only for the top-most item in the Z-Order.
	   * 
	   * @param pt The x,y co-ordinates to find the node/link/map.
	   * 
	   * @param extraSpace Searches for any node/link/map around x,y co-ordinates with a given radius.
	   * 
	   * @param searchSubmaps Generally searches inside Submaps and returns the node/link which 
	   * matches the search parameters, if set to true.
	   * 
	   * @param resultsList The list of items near the x,y co-ordinates.
	   * 
	   * @return true if the item is found else false.
	   */
	  public synchronized boolean find(Point2D pt, 
	    float extraSpace, 
	    boolean searchSubmaps, 
	    Vector resultsList)
	  {	
	   // Collects every hit rather than the first, links before nodes, recursing into nested GMap
	   // nodes when asked. Returns true when anything was added at this level or below.
	   boolean retVal = false;
	   
	   int num = 0;
	   
	   // The locate order should be first all the links and then all the nodes
	   num = linkVec.size();
	   for (int i = 0; i < num; i++) 
	   {
	    GConnLink link = getLink(i);
	    if (link.isVisible() && link.isClipped() == false &&
	     link.isClose(pt, extraSpace) == true)
	    {
	     resultsList.addElement(link);
	     retVal = true;
	    }
	   }
	   num = nodeVec.size();
	   for (int i = 0; i < num; i++) 
	   {
	    GNode node = getNode(i);
	    if (searchSubmaps && node instanceof GMap) 
	    {
	     retVal = ((GMap) node).find(pt, extraSpace, searchSubmaps, resultsList) || retVal;
	    }
	    else if (node.isVisible() && node.isClipped() == false &&
	     node.isClose(pt, extraSpace) == true)
	    {
	     resultsList.addElement(node);
	     retVal = true;
	    }
	   }
	         
	         
	   return retVal;
	  }
	  
	  /**
	   * Collects visible, unclipped nodes whose bound rect intersects the target's, recursing into
	   * nested GMap nodes when asked. Nodes with the target's database id are excluded, which
	   * covers the target itself, as is an upmap with the same name as an upmap target.
	   */
	  public synchronized boolean findIntersectingNodes(GNode targetNode, 
	    boolean searchSubmaps, 
	    Vector resultsList)
	  {	
	   boolean retVal = false;
	   boolean addNode;
	   int num = nodeVec.size();
	   GNode node;
	   
	   BoundRect targetRect = targetNode.getBoundRect();
	   
	   for (int i = 0; i < num; i++) 
	   {
	    node = getNode(i);
	    
	    if (searchSubmaps && node instanceof GMap)
	    {
	     retVal = ((GMap) node).findIntersectingNodes(targetNode, searchSubmaps, resultsList) || retVal;
	    }
	    else if (node.isVisible() && node.isClipped() == false &&
	       node.getBoundRect().intersects(targetRect))
	    {
	     addNode = true;
	     // if the ids of the 2 items being compares matches, then don't add to the result list
	     // ensure that the source item id is not equal to that of the found item's id
	 
	     if ((node.getDatabaseItemID() != null) &&
	          (targetNode.getDatabaseItemID() != null) &&
	          (node.getDatabaseItemID().equals(targetNode.getDatabaseItemID())))
	     {
	      addNode = false;
	     }
       if (node instanceof GUpMap && (targetNode instanceof GUpMap))
       {
        if (node.getName().equals(targetNode.getName()))
        {
         addNode = false;
        }
       }
       
       if (addNode)
	     {
	      resultsList.addElement(node);
	      retVal = true;   
	     }
	    }
	   }
	         
	         
	   return retVal;
	  }


	/**
	 * Depth-first id search: each direct node is checked, then nested GMap nodes in full and
	 * GSubMap nodes only when their map is deeper. Links are not searched.
	 */
	public synchronized GNode findNode(int id) 
	{
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			if (node.getViewItemID().getId() == id)
				return node;
			if (node instanceof GMap) 
			{
				node = ((GMap) node).findNode(id);
				if (node != null) 
				{
					return node;
				}
			} 
			else if (node instanceof GSubMap) 
			{
				GMap submapMap = ((GSubMap) node).getMap();
				if (isHigherLevelThan(submapMap))
				{
					node = ((GSubMap) node).findNode(id);
					if (node != null) 
					{
						return node;
					}
				}
			}
		}

		return null;
	}
	
	public synchronized GNetObject find(int id) 
	{
		return find(id, true);
	}
	
	/**
	 * Like findNode, but also checks this map's links after all the nodes, and descends only when
	 * bSearchSubMaps is true. A match in a nested map therefore wins over a link of this map.
	 */
	public synchronized GNetObject find(int id, boolean bSearchSubMaps) 
	{
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			if (node.getViewItemID().getId() == id)
				return node;
			if (bSearchSubMaps)
			{

				if (node instanceof GMap) 
				{
					GNetObject obj = ((GMap) node).find(id);
					if (obj != null) 
					{
						return obj;
					}
				} 
				else if (node instanceof GSubMap) 
				{
					GMap submapMap = ((GSubMap) node).getMap();
					if (isHigherLevelThan(submapMap))
					{
						GNetObject obj = ((GSubMap) node).find(id);
						if (obj != null) 
						{
							return obj;
						}
					}
				}
			}
		}
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			if (link.getViewItemID().getId() == id)
				return link;
		}
		return null;
	}

	/**
	 * Same order as find(int), matching by name with equals; members without a name never match.
	 */
	public synchronized GNetObject find(String targetName) 
	{
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			Object nodeName = node.getName();
			
			if (nodeName != null && 
				nodeName.equals(targetName)) 
			{
				return node;
			}
			
			if (node instanceof GMap) 
			{
				GNetObject obj = ((GMap) node).find(targetName);
				if (obj != null) 
				{
					return obj;
				}
			} 
			else if (node instanceof GSubMap) 
			{
				GMap submapMap = ((GSubMap) node).getMap();
				if (isHigherLevelThan(submapMap))
				{
					GNetObject obj = ((GSubMap) node).find(targetName);
					if (obj != null) 
					{
						return obj;
					}
				}
			}
		}
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			Object linkName = link.getName();
			
			if (linkName != null &&
				linkName.equals(targetName))
			{			 
				return link;
			}
		}
		return null;
	}
	
	/**
	 * Compares database ids with equals over direct nodes, then direct links, and never descends.
	 */
	public synchronized GNetObject findCurrentMapOnly(Object targetData)
	{
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			Object nodeData = node.getDatabaseItemID(); 
			if (nodeData != null &&
				nodeData.equals(targetData)) 
			{
				return node;
			}
		}
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			Object linkData = link.getDatabaseItemID();
			if (linkData != null &&
				linkData.equals(targetData)) 
			{
				return link;
			}
		}
		return null;
	}	
	
	/**
	 * Nested GMap nodes are searched at once, but GSubMap nodes are held back until every direct
	 * node has been checked. A direct node with the id therefore wins over one inside a submap
	 * listed earlier, and this map's links are checked last, after all submaps.
	 */
	public synchronized GNetObject find(Object targetData)
	{
		Vector submapsToSearch = new Vector(); 
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			Object nodeData = node.getDatabaseItemID(); 
			if (nodeData != null &&
				nodeData.equals(targetData)) 
			{
				return node;
			}
			
			if (node instanceof GMap) 
			{
				GNetObject obj = ((GMap) node).find(targetData);
				if (obj != null) 
				{
					return obj;
				}
			} 
			else if (node instanceof GSubMap) 
			{
				submapsToSearch.add(node);
			}
			
		}
		for (int i = 0; i < submapsToSearch.size(); i++)
		{
			GSubMap submap = (GSubMap) submapsToSearch.elementAt(i);
			GMap submapMap = submap.getMap(); 
			if (isHigherLevelThan(submapMap))	
			{
				GNetObject obj = submap.find(targetData);
				if (obj != null) 
				{
					return obj;
				}
			}
		}
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			Object linkData = link.getDatabaseItemID();
			if (linkData != null &&
				linkData.equals(targetData)) 
			{
				return link;
			}
		}
		return null;
	}	
	
    /**
     * The findShortcutsTo method traverses the whole current map together with
     * all child submaps, and adds to resultList every GBTFollowLink node
     * referring to the passed in target node. If no follow links exist to the
     * target node, resultList is left unchanged.
     * 
     * @param targetData - the DRItemID of the node to which to find shortcuts
     * @param resultList - the list to which the GBTFollowLink nodes are added
     */
    public void findShortcutsTo(Object targetData, List resultList)
    {
        // Duplicates are kept out with contains, so the list stays unique even when the same
        // follow link is reached again on a later call with the same list.
        int num = nodeVec.size();
        GNode currNode = null;
        GBTFollowLink followLink = null;
        GNode realNode = null;
        GMap submapMap = null;
        GSubMap subMap = null;
        
        for (int i = 0; i < num; i++) 
        {
            currNode = getNode(i);
            if (currNode instanceof GBTFollowLink )
            {
                followLink = (GBTFollowLink)currNode;
                realNode = followLink.getRealNode();
                if (realNode != null && realNode.getDatabaseItemID().equals(targetData))
                {
                    if (resultList.contains(followLink) == false)
                    {
                        resultList.add(followLink);
                    }
                }
            }
            else
            {
               // Nodes that are not follow links only matter as containers: nested GMap nodes are
               // always descended, GSubMap nodes only when their map is deeper.
               if (currNode instanceof GMap)
               {
                   ((GMap)currNode).findShortcutsTo(targetData, resultList);
               }
               else if (currNode instanceof GSubMap)
               {
                   // The submap isn't from the current level so we only need
                   // to search if the submap map from the next level down.
                   subMap = (GSubMap)currNode;
                   submapMap = subMap.getMap(); 
                   if (isHigherLevelThan(submapMap))
                   {
                       submapMap.findShortcutsTo(targetData, resultList);
                   }
               }
            }
        }         
   
    }
	
	/**
	 * Collects every node with the id through the whole tree. This map's links are added only if
	 * no direct node of this map matched; matches in nested maps do not count, so a node below and
	 * a link here can both be returned.
	 */
	public synchronized void find(Object targetData, Vector resultsList) 
	{
		// flag to signify if a node has been put in the resultslist so that
		// we don't put the links in as well and then re-develop based on the
		// links.
		boolean bIsNode = false;
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			Object nodeData = node.getDatabaseItemID(); 
			if (nodeData != null &&
				nodeData.equals(targetData)) 
			{
				resultsList.addElement(node);
				bIsNode = true;	
			}
			if (node instanceof GMap) 
			{
				((GMap) node).find(targetData, resultsList);
			} 
			else if (node instanceof GSubMap) 
			{
				GMap submapMap = ((GSubMap) node).getMap();
				if (isHigherLevelThan(submapMap))
				{
					((GSubMap) node).find(targetData, resultsList);
				}
			}
		}
		 
		//  If there was a node in the list, then don't put the links in as that could potentially
		//  add duplicates with the two separate methods of finding the link.
		
		if (bIsNode == false)
		{
			num = linkVec.size();
			for (int i = 0; i < num; i++) 
			{
				GConnLink link = getLink(i);
				Object linkData = link.getDatabaseItemID();
				if (linkData != null &&
					linkData.equals(targetData)) 
				{
					resultsList.addElement(link);	
				}	
			}	
		}
	}	
	
	/**
	 * Matches on view item id and exact runtime class, so a subclass instance with the same id
	 * does not match.
	 */
	public synchronized GNetObject findDup(GNetObject fobj) 
	{
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			if (node.getViewItemID().getId() == fobj.getViewItemID().getId() &&
				node.getClass() == fobj.getClass()) 
			{
				return node;
			}
			if (node instanceof GMap) 
			{
				GNetObject obj = ((GMap) node).findDup(fobj);
				if (obj != null) 
				{
					return obj;
				}
			} 
			else if (node instanceof GSubMap) 
			{
				GMap submapMap = ((GSubMap) node).getMap();
				if (isHigherLevelThan(submapMap))
				{
					GNetObject obj = ((GSubMap) node).findDup(fobj);
					if (obj != null) 
					{
						return obj;
					}
				}
			}
		}
		
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			if (link.getViewItemID().getId() == fobj.getViewItemID().getId() &&
				link.getClass() == fobj.getClass()) 
			{
				return link;
			}
		}
		return null;
	}
	
	/**
	 * Identity search through direct nodes, nested GMap nodes and deeper submaps; links are not
	 * considered.
	 */
	public synchronized boolean find(GNode fnode) 
	{
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			if (node == fnode)
				return true;
			if (node instanceof GMap) 
			{
				if (((GMap) node).find(fnode)) 
				{
					return true;
				}
			}
			else if (node instanceof GSubMap) 
			{
				GMap submapMap = ((GSubMap) node).getMap();
				if (isHigherLevelThan(submapMap))
				{				
					if (((GSubMap) node).find(fnode)) 
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Identity search over direct links only.
	 */
	public synchronized boolean find(GConnLink flink) 
	{
		int num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			if (link == flink)
				return true;
		}
		return false;
	}
	
	/**
	 * Wildcard name search over every member, recursing into nested maps. A literal character must
	 * match the name at the same point, '?' takes one name character, and '*' skips ahead to the
	 * next occurrence of the pattern's next character without backtracking; a pattern ending in
	 * '*' accepts the rest of the name. Only matches whose current status is at least findStatus
	 * are returned, and a null or empty pattern returns an empty Vector.
	 */
	public synchronized Vector find(String name, int findStatus, boolean ignoreCase) {
		Vector vec = new Vector();
		
		if (name == null || name.length() == 0)
			return vec;

		int num = size();
		for (int i = 0; i < num; i++) {
			GNetObject obj = elementAt(i);
			
			if (obj instanceof GMap) 
			{
				Vector subvec = ((GMap) obj).find(name, findStatus,
														ignoreCase);
				for (int j = 0; j < subvec.size(); j++) 
				{
					vec.addElement(subvec.elementAt(j));
				}
			} 
			else if (obj instanceof GSubMap)
			{
				GSubMap submap = (GSubMap)obj;
				GMap submapMap = submap.getMap();
				if (isHigherLevelThan(submapMap))
				{
					Vector subvec = submap.find(name, findStatus, ignoreCase);

					for (int j = 0; j < subvec.size(); j++) 
					{
						vec.addElement(subvec.elementAt(j));
					}
				}
			} 
			else 
			{
				StringCharacterIterator sit = new StringCharacterIterator(name);
				String oname = obj.getName();
				// A missing or empty name is compared as a single space, so only patterns such as
				// '*', '?' or ' ' can match it.
				if (oname == null || oname.length() == 0)
					oname = new String(" ");
				StringCharacterIterator nit = 
					new StringCharacterIterator(oname);

				char sch = sit.first();
				char nch = nit.first();

				if (ignoreCase == true) 
				{
					sch = Character.toLowerCase(sch);
					nch = Character.toLowerCase(nch);
				}

				boolean match = true;

				while (match) 
				{
					// Example: 'a*c' against 'abxc' matches 'a', then '*' advances the name past
					// 'b' and 'x' to 'c', and the literal step matches 'c' and reaches both ends.
					// Because the skip stops at the first occurrence, '*b' fails on 'abab': after
					// the first 'b' the pattern ends while 'ab' remains.
					if (sch == '*') 
					{
						sch = sit.next();
						if (sch == StringCharacterIterator.DONE) 
						{
							break;
						}

						if (ignoreCase == true) 
						{
							sch = Character.toLowerCase(sch);
							nch = Character.toLowerCase(nch);
						}

						while (nch != sch) 
						{
							nch = nit.next();
							if (nch == StringCharacterIterator.DONE) 
							{
								match = false;
								break;
							}

							if (ignoreCase == true) 
							{
								sch = Character.toLowerCase(sch);
								nch = Character.toLowerCase(nch);
							}
						}
					} 
					else if (sch == '?') 
					{
						// The '?' step advances both iterators. Reaching the name's end first ends
						// the loop as a match, so 'a?' also accepts 'a', while a name with
						// characters left after the pattern ends fails, as 'a?' does on 'abc'.
						sch = sit.next();
						nch = nit.next();

						if (ignoreCase == true) 
						{
							sch = Character.toLowerCase(sch);
							nch = Character.toLowerCase(nch);
						}

						if (nch == StringCharacterIterator.DONE) 
						{
							break;
						}
						if (sch == StringCharacterIterator.DONE) 
						{
							match = false;
						}
					} 
					else 
					{
						// In the literal step the match holds only while characters agree, and the
						// loop ends at either end; reaching both ends together is a full match, so
						// 'ab' matches 'ab' but neither 'abc' nor 'a'.
						match = sch == nch;
						if (nch == StringCharacterIterator.DONE
								|| sch == StringCharacterIterator.DONE) 
						{
							break;
						}

						sch = sit.next();
						nch = nit.next();

						if (ignoreCase == true) 
						{
							sch = Character.toLowerCase(sch);
							nch = Character.toLowerCase(nch);
						}
					}
				}

				if (match == true && obj.getCurrentStatusValue() >= findStatus) 
				{
					vec.addElement(obj);
				}
			}
		}

		return vec;
	}
    
    /**
     * For each key of the table, the first object found by find(Object) is added; keys with no
     * match add nothing, and key order follows the Hashtable's enumeration.
     */
    public synchronized void  find(Hashtable userDataHash, Vector resultsList)
	{
    	Enumeration e = userDataHash.keys();
    	GNetObject obj = null;
    	while (e.hasMoreElements())
    	{
    		Object userData = e.nextElement();
    		obj = find (userData);
    		if (obj != null)
    		{
    			resultsList.add(obj);
    		}
    	}
	}
	
	/**
	 * Adds every node and link in the tree whose database id is a key of the table, with each
	 * level's nodes before its links; only the keys are used.
	 */
	public synchronized void  findAll(Hashtable userDataHash, Vector resultsList)
	{
		Object nodeData = null;
		Object linkData = null;
		GNode node = null;
		GConnLink link = null;		
		
		
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			node = getNode(i);
			nodeData = node.getDatabaseItemID(); 
			if (nodeData != null)
			{
				if (userDataHash.containsKey(nodeData))
				{
					resultsList.addElement(node);
				}
			}
			if (node instanceof GMap) 
			{
				((GMap) node).findAll(userDataHash, resultsList);
			} 
			else if (node instanceof GSubMap) 
			{
				GMap submapMap = ((GSubMap) node).getMap();
				if (isHigherLevelThan(submapMap))
				{
					((GSubMap) node).findAll(userDataHash, resultsList);
				}
			}
		}
		
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			link = getLink(i);
			linkData = link.getDatabaseItemID();
			if (linkData != null)
			{
				if (userDataHash.containsKey(linkData))
				{
					resultsList.addElement(link);	
				}
			}
		}
	}
	
	/**
	 * Prints the stored bound rect without recomputing it first.
	 */
	public String toString() 
	{
		return new String("Map: " + name + " " + 
							nodeVec.size() + " nodes and " +
							linkVec.size() + " links " +
							Float.toString(boundRect.min.x) + " " +	
							Float.toString(boundRect.min.y) + " " +										
							Float.toString(boundRect.max.x) + " " +	
							Float.toString(boundRect.max.y));
	}
	
	public GNetObject copy() 
	{
		return (new GMap(this));
	}

	/**
	 * Re-applies each device's type settings after receipt. Devices already placed get back the
	 * bound rect saved beforehand, since the setters may change it; unplaced devices keep whatever
	 * the setters produce. Link geometry is recalculated last.
	 */
	public synchronized void postreceive() 
	{
		super.postreceive();
		BoundRect saveb;
		
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);
			if (node instanceof GDevice) 
			{
				GDevice device = (GDevice) node;
				// save it before you clobber it
				
				saveb = new BoundRect(device.boundRect);
				device.setSpecificType(device.getSpecificType());
				device.setGenericType(device.getGenericType());
				
				if (device.getPlaced()) 
				{
					device.boundRect = saveb;
				}
			}
			node.postreceive();
		}
		calcLinkGeom();
	}
	
	/**
	 * Only direct nodes are marked unplaced before the layout runs.
	 */
	public void relayoutMap()
	{
		for (int i=0; i < getNumNodes(); i++)
		{
			getNode(i).setPlaced(false);
		}
		this.placeRadial();
	}
	
	/**
	 * The VPN mesh layout is used only when the shared switch is on, the map is not restricted and
	 * there are at least two terminators. Otherwise extendedPlace runs, breaking loops only for
	 * unrestricted maps.
	 */
	public synchronized void placeRadial() 
	{
	    if (getUseVPNMeshLayout() && !isRestrictedViewMap() && getVPNTerminators().size() >= 2)
	    {
	        placeVPNMesh();
	    }
	    else
	    {
		    extendedPlace( !isRestrictedViewMap());
	    }
		calcLinkGeom();	// to connect and calculate endpoints of lines and metalines
		setPlaced(true);// mark this map as placed
	}
	
    /**
     * This method handles links that would be redundant after a VPN mesh layout.
     * For VPN terminators that have multiple tunnels, the VPN gateway node will 
     * have multiple redundant links to the VPN terminator. For such connections
     * alone, these links (and their interfaces) are removed and restored after
     * the VPN mesh layout.
     * 
     * @return the (possibly empty) array of links that were removed.
     */
    private GConnLink[] removeRedundantLinks()
    {
        // A tunnel link is detached from both endpoints only when each endpoint has another link,
        // so no node is left unlinked. The link stays in this map's list; only the endpoints drop
        // it.
        List redundantLinks = new ArrayList();
        GConnLink link;
        for (int i = 0; i < getNumLinks(); i++)
        {
            link = getLink(i);
            if (link instanceof GConnP2P)
            {
                GConnP2P p2p = (GConnP2P)link;
                DRItemID id = p2p.getDatabaseItemID();
                if (id != null && id.getType() == 9
                    && p2p.getNode1().getNumLinks() > 1 
                    && p2p.getNode2().getNumLinks() > 1)
                {
                    redundantLinks.add(p2p);
                    p2p.getNode1().removeLink(p2p);
                    p2p.getNode2().removeLink(p2p);
                }
            }
        }
        return (GConnLink[])redundantLinks.toArray(new GConnLink[0]);
    }
    
    /**
     * Reattaches each detached link by giving its interfaces back to the two devices; a null array
     * does nothing.
     */
    private void restoreRedundantLinks(GConnLink[] links)
    {
        if (links == null)
        {
            return;
        }
        GConnP2P link;
        for (int i = 0; i < links.length; i++)
        {
            if (links[i] instanceof GConnP2P)
            {
                link = (GConnP2P)links[i];
                link.getDevice1().addInterface(link.getIf1());
                link.getDevice2().addInterface(link.getIf2());
            }
        }
    }

	/**
	 * Gathers every unplaced node without links in the whole tree and rows them up below the
	 * placed nodes. It then clears their placed flag again, so a later layout still treats them as
	 * unplaced while they keep their new positions.
	 */
	public void placeUnplacedUnconnectedNodes() 
	{
		Vector nodeList = getAllNodes(true);
		Iterator nodeIter = nodeList.iterator();
		Vector nodesToPlace = new Vector();
		GNode node = null;
        Iterator placeNodeIter = null;
        
		while (nodeIter.hasNext()) 
		{
			node = (GNode) nodeIter.next();
			if (node.getPlaced() == false && node.getNumLinks() == 0) 
			{
				nodesToPlace.add(node);
			}
		}
		placeFloaters(nodesToPlace);
		placeNodeIter = nodesToPlace.iterator();
		while(placeNodeIter.hasNext())
		{
		     node = (GNode)placeNodeIter.next();
		     node.setPlaced(false);
		}
	}
	
	/**
	 * Floaters that are not end stations are placed first, then end stations, on one shared
	 * cursor, so the end stations continue the rows rather than starting new ones. The rows begin
	 * twice the spacing below the bottom of the placed nodes.
	 */
	public synchronized void placeFloaters(Vector floaters)
	{
		Dimension maxFloaterDims = getMaxFloaterDims(floaters);
		BoundRect currBounds = getPlacedNodesBounds();
		currBounds.max.y = currBounds.max.y + EXTPLACE_SPACING_FACTOR * 2; 
        // above is so that, when placement occurs GUN can be seen
        // for 2 line label on 1st line of placement
		Vector endStationNodes = new Vector();
		Vector otherNodes = new Vector();
		GNode currFloater = null;
		
		for (int i = 0; i < floaters.size(); i++)
		{
			currFloater = (GNode)floaters.elementAt(i);
			boolean isEndStation = false;
			if (currFloater instanceof GDevice)
			{
				GDevice device = (GDevice)currFloater;
				// generic type 5 marks an end station
				if (device.getGenericType() == ObjectTypes.END_STATION)
				{
					isEndStation = true;		
				}	
			}
			if (isEndStation)
			{
				endStationNodes.addElement(currFloater);
			}
			else
			{
				otherNodes.addElement(currFloater);
			}
		}	
		Point2D currPosPt = new Point2D(0, 0);  // used to store curr position on placement line
		placeFloaters(currBounds, currPosPt, maxFloaterDims, otherNodes);
		placeFloaters(currBounds, currPosPt, maxFloaterDims, endStationNodes);
	}
	
	public synchronized void placeClusterOfUnplacedNodes(Vector nodes)
	{
		placeClusterOfUnplacedNodes(nodes, null);
	}
	
	public static BoundRect getBoundRectOfNodes(Vector nodes)
	{
		return getBoundRectOfNodes(nodes, new Vector(0));
	}
	
	/**
	 * This method returns the accumulated bound rect of the passed in nodes 
	 * list and which are not listed in the nodesToExclude list.
	 * @param nodes - The collection of nodes for which to find the bound rect
	 * @param nodesToExclude - The collection of nodes to ignore from nodes 
	 *    collection
	 */
	public static BoundRect getBoundRectOfNodes(Vector nodes, Vector nodesToExclude)
	{
		// The first included node seeds the rectangle and later ones widen it; exclusion compares
		// with equals. With no included nodes, the rectangle is returned as freshly constructed.
		BoundRect boundRect = new BoundRect();
		boolean gotFirstNodeRect = false;
		
		for (int i = 0; i < nodes.size(); i++)
		{
			// Add node into rect if it is not in vector of nodes to exclude
			
			GNode currentNode = (GNode)nodes.get(i);
			boolean ignoreNode = false;
			
			for (int j = 0; j < nodesToExclude.size(); j++)
			{
				GNode testNode = (GNode)nodesToExclude.get(j);
				
				if (testNode.equals(currentNode))
				{
					ignoreNode = true;
					break;
				}
			}
			if (ignoreNode == false)
			{
				BoundRect bRect = currentNode.getBoundRect();
				if (gotFirstNodeRect == false)
				{
					gotFirstNodeRect = true;
					boundRect.min.x = bRect.min.x;
					boundRect.min.y = bRect.min.y;
					boundRect.max.x = bRect.max.x;
					boundRect.max.y = bRect.max.y;
				}
				else
				{
					if (bRect.min.x < boundRect.min.x)
						boundRect.min.x = bRect.min.x;
	
					if (bRect.min.y < boundRect.min.y)
						boundRect.min.y = bRect.min.y;
	
					if (bRect.max.x > boundRect.max.x)
						boundRect.max.x = bRect.max.x;
					
					if (bRect.max.y > boundRect.max.y)
						boundRect.max.y = bRect.max.y;			
				}
			}
		}
		return boundRect;
	}

	/**
	 * Order matters. The external links are hidden from the placer first, place state is reset for
	 * the cluster, and then the leader's group is seeded at the origin and placed radially around
	 * the leader. A cluster with external links is then placed again around its outside neighbour;
	 * one without is shifted below the map. The hidden links are restored at the end. If no leader
	 * is found, nothing is placed.
	 */
	public synchronized void placeClusterOfUnplacedNodes(Vector clusterNodes,
	                                                     Vector linksToConnectedNodes)
	{
	    GNode groupLeader = null;
	    Vector radialGroups = new Vector();
		// prePlace to initialise the "place" variables on all nodes
	    addLinksToIgnoreDuringRadialPlacement(linksToConnectedNodes);
		prePlace(clusterNodes);
		groupLeader = getCandidateGroupLeader(clusterNodes);
		
		if (groupLeader != null)
		{
		    basicRadialPlaceAroundNode(groupLeader);
		    radialGroups.addElement(groupLeader);
		}
		
		if (radialGroups.size() != 0)
		{
		    radialPlaceAroundNode((GNode)radialGroups.elementAt(0));
		    if (linksToConnectedNodes != null && linksToConnectedNodes.size() > 0)
		    {
		        placeUnplacedConnectedCluster(clusterNodes, linksToConnectedNodes);
		    }
		    else
		    {		            
		        placeUnplacedUnconnectedCluster(clusterNodes);
		    }
		}
		else
		{
		    boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
		    
		    if (loggingDebug)
		    {
		        s_logger.log(Level.DEBUG,"GMap.drawUnconnectedCluster() - no leaders found in " + clusterNodes.size() + " nodes." );
		    }
		}
        restoreLinksIgnoredDuringRadialPlacement(linksToConnectedNodes);
	}
    
    private void placeUnplacedConnectedCluster(Vector clusterNodes, Vector linksToConnectedNodes)
    {
        // The end of the first external link that lies outside the cluster becomes the anchor. The
        // cluster is marked unplaced again so that GRadialPlacer positions all of it around that
        // node.
        GConnLink firstConnectedLink = (GConnLink)linksToConnectedNodes.get(0);
        GNode firstConnectedNode = clusterNodes.contains(firstConnectedLink.getNode1()) ? 
                                   firstConnectedLink.getNode2() : firstConnectedLink.getNode1();
        setNodesUnplaced(clusterNodes);
        GRadialPlacer.placeNodeGroup(firstConnectedNode, clusterNodes, this);
        recalculatePositionsOfLinks(linksToConnectedNodes);

    }
    
    /**
     * Shifts the cluster below the rest of the map. Example: rest of map x 0 to 400, y 0 to 300;
     * cluster x 100 to 200, y 50 to 90. downShift is 300 - 50 + 10 = 260, the half-widths are 200
     * and 50, so rightShift is 150, and each node moves by (150, 260), leaving the cluster's top
     * 10 units under the map.
     */
    private void placeUnplacedUnconnectedCluster(Vector clusterNodes)
    {
        BoundRect wholeMapBoundRect = getBoundRectOfNodes(getNodes(), clusterNodes);
        BoundRect clusterBoundRect = getBoundRectOfNodes(clusterNodes);
        float downShift = wholeMapBoundRect.max.y - clusterBoundRect.min.y + 10;
        float clusterHorizontalCentre = (clusterBoundRect.max.x - clusterBoundRect.min.x) / 2;        
        float wholeMapHorizontalCentre = (wholeMapBoundRect.max.x - wholeMapBoundRect.min.x) / 2;
        float rightShift = wholeMapHorizontalCentre - clusterHorizontalCentre;
        
        for (int i = 0; i < clusterNodes.size(); i++)
        {
            GNode nodeToMove = (GNode)clusterNodes.elementAt(i);
            Point2D currentCentre = new Point2D();
            nodeToMove.getCenter(currentCentre);
            nodeToMove.placeCenter(currentCentre.x + rightShift, 
                                   currentCentre.y + downShift);
            nodeToMove.setPlaced(true);
        }
        calcLinkGeom();
    }
    
    private void setNodesUnplaced(Collection nodes)
    {
        Iterator iNodes = nodes.iterator();
        while (iNodes.hasNext())
        {
            GNode node = (GNode)iNodes.next();
            node.setPlaced(false);
        }
    }
    
    private void recalculatePositionsOfLinks(Collection links)
    {
        Iterator iLinks = links.iterator();
        while (iLinks.hasNext())
        {
            GConnLink link = (GConnLink)iLinks.next();
            link.calcPoints();
        }
    }
  
    /**
     * Duplicates are refused, so one remove in restoreLinksIgnoredDuringRadialPlacement is enough
     * to clear a link.
     */
    private void addLinkToIgnoreDuringRadialPlacement(GConnLink linkToIgnore)
    {
        if (m_linksToBeIgnoredDuringRadialPlacement.contains(linkToIgnore) == false)
        {
            m_linksToBeIgnoredDuringRadialPlacement.add(linkToIgnore);
        }
    }
    
    private void addLinksToIgnoreDuringRadialPlacement(Collection linksToIgnore)
    {
        if (linksToIgnore != null)
        {
            Iterator iLinks = linksToIgnore.iterator();
            while (iLinks.hasNext())
            {
                GConnLink link = (GConnLink)iLinks.next();
                addLinkToIgnoreDuringRadialPlacement(link);
            }
        }
    }

    /**
     * Removes exactly the given links; links added by other callers stay ignored.
     */
    private void restoreLinksIgnoredDuringRadialPlacement(Collection linksToIgnore)
    {
        if (linksToIgnore != null)
        {
            Iterator iLinks = linksToIgnore.iterator();
            while (iLinks.hasNext())
            {
                m_linksToBeIgnoredDuringRadialPlacement.remove(iLinks.next());
            }
        }
    }
	/**
	 * Lays out the whole map. Connected groups are found first by repeatedly picking a leader and
	 * placing its group; unlinked unplaced nodes are set aside as floaters; place state is reset;
	 * and the groups are then laid out for real, one group around its leader or several around a
	 * temporary hub. Floaters are rowed beneath, other nodes before end stations, and any node
	 * still unplaced is forced to placed.
	 */
	public synchronized void extendedPlace(boolean breakLoops)
	{
		GNode groupLeader = null;
		
		// An empty map is left untouched, including its own placed flag.
		if (getNumNodes() == 0)
		{
			return;
		}
		
		// prePlace to initialise the "place" variables on all nodes
		
		prePlace();
		Vector radialGroups = new Vector();
		boolean allGroupsFound = false;
		while (!allGroupsFound)
		{
		    groupLeader = getCandidateGroupLeader(getNodes());
		    if (groupLeader == null)
		    {
		        allGroupsFound = true;
		    }
		    else
		    {
		        basicRadialPlaceAroundNode(groupLeader);
		        radialGroups.addElement(groupLeader);
		    }
		}
		Vector floaterNodes = new Vector();
		GNode currNode = null;
		for (int j = 0; j < getNumNodes(); j++)
		{
			currNode = getNode(j);
			if ((currNode.getPlaced() == false) && (currNode.getNumLinks() == 0))
			{
				floaterNodes.addElement(currNode);	
			}
		}
		// Reset again so that the real layout below starts fresh; the discovery pass above only
		// served to find the leaders and floaters.
		prePlace();
		// With several groups, a dummy hub device is added and linked to each leader, devices by a
		// point-to-point link and nets by a point-to-net link, so that a single radial layout
		// spreads the groups around it. The dummy links and the hub are removed afterwards.
		if (radialGroups.size() > 1)
		{	
			// In this case, they will require created dummy links, and then
			// reselect the dummy link and remove it.
			
			Vector dummyLinks = new Vector();
			GNode centerNode = null;
			
			// The dummy device is so that we can radially place all the nodes 
			// connected to other networks off it so that these separate networks
			// are spread around the centre of the map.
			
			GDevice dummyDevice = createDummyPlaceNode();
			addElement2(dummyDevice);
			centerNode = dummyDevice;

			GNode radialGroupLeader = null;
			GConnLink dummyLink = null;
			for (int f = 0; f < radialGroups.size(); f++)
			{
				radialGroupLeader = (GNode)radialGroups.elementAt(f);
				dummyLink = null;
				if (radialGroupLeader instanceof GDevice)
				{
					dummyLink = createDummyLinkBetweenDevices(this, dummyDevice, 
					(GDevice) radialGroupLeader, 10);
				}
				else if (radialGroupLeader instanceof GNet)
				{
					dummyLink = createDummyLinkBetweenDeviceAndMap(this, dummyDevice, 
					(GNet) radialGroupLeader);
				}
				dummyLinks.addElement(dummyLink);
			}	
		    radialPlaceAroundNode(centerNode, breakLoops);
			setPlaced(true);// mark this map as placed now (required for re-calculating link positions)
		
			GConnLink delLink = null;
			for (int e = 0; e < dummyLinks.size(); e++)
			{
				delLink = (GConnLink)dummyLinks.elementAt(e);
				GNode node1 = delLink.getNode1();
				GNode node2 = delLink.getNode2();
				node1.removeLink(delLink);
				node2.removeLink(delLink);
				removeLink(delLink);
			}
			
			removeNode(centerNode);
		}
		else if (radialGroups.size() == 1)
		{
			radialPlaceAroundNode((GNode)radialGroups.elementAt(0), breakLoops);
		}
		// put floaters along the bottom
		
		//set up a few variables
		
		Dimension maxFloaterDims = getMaxFloaterDims(floaterNodes);
        BoundRect currBounds = null;
        
		// True when at least one node is not a floater, meaning something was laid out radially.
		boolean bNodesRadiallyPlaced = (floaterNodes.size() != getNumNodes());
        
		if (bNodesRadiallyPlaced == true)
		{
			// If some nodes were radially placed, use client side determined rect to place
            // floaters under radially placed nodes
            
			currBounds = getPlacedNodesBounds();
			currBounds.max.y = currBounds.max.y + EXTPLACE_SPACING_FACTOR * 2; 
			// above is so that, when placement occurs GUN can be seen
			// for 2 line label on 1st line of placement
		}
        else
        {
            // If all nodes to be placed are floaters, calculate rect using view rect to be safe.
            
            currBounds = getViewRect();
            
            if ((currBounds.width() == 0) && (currBounds.height() == 0))
            {
                // As we are effectively starting from scratch (as no view rects have been stored and
                // retrieved for this map, none of nodes will have locations, we should construct a
                // bound rect suitable for placing all of the floaters into. Loading all of the r/f
                // views from the F5 default screen would be simulataneously loading lots of views, 
                // so the preferred apporach is to construct a suitably sized rect to place all of
                // the floaters into.
                
                currBounds = getAllFloaterMapBoundRect(floaterNodes, maxFloaterDims.width);
            }
        }
		
		Vector endStationNodes = new Vector();
		Vector otherNodes = new Vector();
		GNode currFloater = null;
		
		for (int k = 0; k < floaterNodes.size(); k++)
		{
			currFloater = (GNode)floaterNodes.elementAt(k);
			boolean isEndStation = false;
			if (currFloater instanceof GDevice)
			{
				GDevice device = (GDevice)currFloater;
				if (device.getGenericType() == ObjectTypes.END_STATION)
				{
					isEndStation = true;		
				}	
			}
			if (isEndStation)
			{
				endStationNodes.addElement(currFloater);
			}
			else
			{
				otherNodes.addElement(currFloater);
			}
		}	
		Point2D currPosPt = new Point2D(0, 0);  // used to store curr position on placement line
		placeFloaters(currBounds, currPosPt, maxFloaterDims, otherNodes);
		placeFloaters(currBounds, currPosPt, maxFloaterDims, endStationNodes);
		
		// Any node still unplaced here is logged at warn level and then marked placed, so every
		// direct node leaves this method placed.
		boolean boolPlaced = true;
		for (int i = 0; i < getNumNodes(); i++)
		{
			currNode = getNode(i);
			boolPlaced = currNode.getPlaced();
			if (boolPlaced == false)
			{
				boolean loggingWarn = s_logger.isEnabledFor(Level.WARN);
				if (loggingWarn)
				{
					s_logger.log(Level.WARN,currNode.getName() + " is not marked as placed following the \"extendedPlace\" method; set \"placed\" to 'true'");
				}
				currNode.setPlaced(true);
			}
		}
	}
    
    /**
     * Mesh version of extendedPlace. Terminators are first placed with their groups, the remaining
     * groups are found as in extendedPlace, floaters are set aside and place state is reset. The
     * terminators are then laid out on a ring around a mesh node at the origin, the other groups
     * radially around a hub sized to the nodes placed so far, and the floaters rowed beneath.
     */
    public synchronized void placeVPNMesh()
    {
        GNode groupLeader = null;
        GNode vpnTerm = null;
        
        prePlace();
        // First place the VPN terminators.
        Collection vpnTerminators = getVPNTerminators();
        Iterator it = vpnTerminators.iterator();
        while (it.hasNext())
        {
            vpnTerm = (GNode)it.next();
            basicRadialPlaceAroundNode(vpnTerm);
        }
        List radialGroups = new ArrayList();
        boolean allGroupsFound = false;
        while (!allGroupsFound)
        {
            groupLeader = getCandidateGroupLeader(getNodes());
            if (groupLeader == null)
            {
                allGroupsFound = true;
            }
            else
            {
                basicRadialPlaceAroundNode(groupLeader);
                radialGroups.add(groupLeader);
            }
        }
        
        // Collect the unconnected, unplaced (floating) nodes
        Vector floaterNodes = new Vector();
        GNode currNode = null;
        for (int i = 0; i < getNumNodes(); i++)
        {
            currNode = getNode(i);
            if ((currNode.getPlaced() == false) && (currNode.getNumLinks() == 0))
            {
                floaterNodes.addElement(currNode);   
            }
        }
        prePlace();
        
        // Now place the VPN mesh at 0,0.
        VPNMesh mesh = new VPNMesh((GDevice[])vpnTerminators.toArray(new GDevice[vpnTerminators.size()]));
        // The VPNMesh node adds itself to this map for the layout and removes itself afterwards.
        mesh.placeVPNMesh(0, 0);
        
        // Now place the radial groups
        if (radialGroups.size() > 0)
        {
            // Place the nodes to be radially placed anywhere to make sure 
            // that they don't overlap with the nodes placed so far.
            GDevice centerNode = createDummyPlaceNode(getPlacedNodesBounds());
            addElement2(centerNode);
            
            // Create dummy links from the the dummy center node to the radially
            // laid out group-leader nodes.
            List dummyNodeLinks = new ArrayList();
            GConnLink dummyLink = null;
            GNode radialGroupLeader;
            for (Iterator it1 = radialGroups.iterator(); it1.hasNext(); )
            {
                radialGroupLeader = (GNode)it1.next();
                dummyLink = null;
                if (radialGroupLeader instanceof GDevice)
                {
                    dummyLink = createDummyLinkBetweenDevices(this, centerNode, 
                                                              (GDevice)radialGroupLeader, 10);
                }
                else if (radialGroupLeader instanceof GNet)
                {
                    dummyLink = createDummyLinkBetweenDeviceAndMap(this, centerNode, 
                                                                   (GNet)radialGroupLeader);
                }
                dummyNodeLinks.add(dummyLink);
            }
            
            // Now radially lay out each group-leader node
            radialPlaceAroundNode(centerNode, true);
            
            GConnLink delLink = null;
            for (Iterator it2 = dummyNodeLinks.iterator(); it2.hasNext();)
            {
                delLink = (GConnLink)it2.next();
                GNode node1 = delLink.getNode1();
                GNode node2 = delLink.getNode2();
                node1.removeLink(delLink);
                node2.removeLink(delLink);
                removeLink(delLink);
            }            
            removeNode(centerNode);
        }
        setPlaced(true);
        
        // Place the floaters.
        Dimension maxFloaterDims = getMaxFloaterDims(floaterNodes);
        
        BoundRect currBounds = null;
        
        boolean bNodesRadiallyPlaced = (floaterNodes.size() != getNumNodes());
        
        if (bNodesRadiallyPlaced == true)
        {
            // If some nodes were radially placed, use client side determined rect to place
            // floaters under radially placed nodes
            
            currBounds = getPlacedNodesBounds();
            currBounds.max.y = currBounds.max.y + EXTPLACE_SPACING_FACTOR * 2; 
            // above is so that, when placement occurs GUN can be seen
            // for 2 line label on 1st line of placement
        }
        else
        {
            // If all nodes to be placed are floaters, calculate rect using view rect to be safe.
            
            currBounds = getViewRect();
            
            if ((currBounds.width() == 0) && (currBounds.height() == 0))
            {
                // As we are effectively starting from scratch (as no view rects have been stored and
                // retrieved for this map, none of nodes will have locations, we should construct a
                // bound rect suitable for placing all of the floaters into. Loading all of the r/f
                // views from the F5 default screen would be simulataneously loading lots of views, 
                // so the preferred apporach is to construct a suitably sized rect to place all of
                // the floaters into.
                
                currBounds = getAllFloaterMapBoundRect(floaterNodes, maxFloaterDims.width);
            }
        }
        
        Vector endStationNodes = new Vector();
        Vector otherNodes = new Vector();
        GNode currFloater = null;
        
        for (int k = 0; k < floaterNodes.size(); k++)
        {
            currFloater = (GNode)floaterNodes.elementAt(k);
            boolean isEndStation = false;
            if (currFloater instanceof GDevice)
            {
                GDevice device = (GDevice)currFloater;
                if (device.getGenericType() == ObjectTypes.END_STATION)
                {
                    isEndStation = true;        
                }    
            }
            if (isEndStation)
            {
                endStationNodes.addElement(currFloater);
            }
            else
            {
                otherNodes.addElement(currFloater);
            }
        }    
        Point2D currPosPt = new Point2D(0, 0);  // used to store curr position on placement line
        placeFloaters(currBounds, currPosPt, maxFloaterDims, otherNodes);
        placeFloaters(currBounds, currPosPt, maxFloaterDims, endStationNodes);
    }
    
    /**
     * True unless the link is on the ignore list.
     */
    public boolean isLinkToBeConsideredForRadialPlacement(GConnLink link)
    {
        return ! m_linksToBeIgnoredDuringRadialPlacement.contains(link);
    }
    
    /**
     * Depth-first walk from the leader. A link that reaches an already visited node closes a loop,
     * so it is put on the ignore list and both of its ends recount their place nodes. The returned
     * list lets the caller restore exactly these links.
     */
    private Vector markLinksCausingLoopsSoTheyAreIgnoredDuringRadialPlacement(GNode radialGroupLeader)
    {
        Vector nodesProcessed = new Vector();
        Vector linksCausingLoops = new Vector();
        markLinksCausingLoopsSoTheyAreIgnoredDuringRadialPlacement(radialGroupLeader, 
                                                                   null, 
                                                                   nodesProcessed, 
                                                                   linksCausingLoops);
        return linksCausingLoops;
    }
    
    private void markLinksCausingLoopsSoTheyAreIgnoredDuringRadialPlacement(GNode currentNode,
                                                                            GConnLink linkFromPreviousNode,
                                                                            Vector nodesProcessed,
                                                                            Vector linksCausingLoops)
    {
        if (!currentNode.isVisible())
        {
            return;
        }
        // A revisited node reached through a link closes a loop: that link is ignored once, and
        // the walk does not continue from the node. A hidden node ends the walk along that branch.
        if (nodesProcessed.contains(currentNode) && linkFromPreviousNode != null)
        {
            if (!linksCausingLoops.contains(linkFromPreviousNode))
            {
                linksCausingLoops.add(linkFromPreviousNode);
                addLinkToIgnoreDuringRadialPlacement(linkFromPreviousNode);
                linkFromPreviousNode.getNode1().recalculateNumberOfPlaceNodes();
                linkFromPreviousNode.getNode2().recalculateNumberOfPlaceNodes(); 
                if (s_logger.isEnabledFor(Level.DEBUG))
                {
                    s_logger.log(Level.DEBUG, "Map layout detected loop involving " + currentNode.getName() + 
                              " - breaking link to " + linkFromPreviousNode.getOtherNode(currentNode).getName());
                }
            }
            return;
        }
        nodesProcessed.add(currentNode);
        int numSurroundingNodes = currentNode.getNumNodes();
        GNode childNode;
        GConnLink linkToChildNode;
        // Relies on getNode(i) and getLink(i) pairing each neighbour with the link to it, index
        // for index.
        for (int i = 0; i < numSurroundingNodes; i++)
        {
            childNode = currentNode.getNode(i);
            linkToChildNode = currentNode.getLink(i);
            
            if (!linkToChildNode.equals(linkFromPreviousNode))
            {
                markLinksCausingLoopsSoTheyAreIgnoredDuringRadialPlacement(childNode, 
                                                                           linkToChildNode,
                                                                           nodesProcessed, 
                                                                           linksCausingLoops);
            }
        }
    }
    
    /**
     * Walks from node1, skipping ignored links, and ignores each link by which node2 is reached,
     * so the two terminators are not joined through the walked routes during placement. The cut
     * links are returned for restoring.
     */
    private Collection breakPathBetweenNodesDuringRadialPlacement(GNode node1, GNode node2)
    {
        Set nodesProcessed = new HashSet();
        Set linksBetweenNodes = new HashSet();
        breakPathBetweenNodesDuringRadialPlacement(node1, 
                                                   node2, 
                                                   null, 
                                                   nodesProcessed, 
                                                   linksBetweenNodes);
        return linksBetweenNodes;
    }
    
    private void breakPathBetweenNodesDuringRadialPlacement(GNode currentNode,
                                                            GNode destNode,
                                                            GConnLink linkFromPreviousNode,
                                                            Set nodesProcessed,
                                                            Set linksBetweenNodes)
    {
        // Visited nodes are not entered again, but destNode is never marked visited, so each route
        // into it found by the walk has its final link cut.
        if (!currentNode.isVisible() || nodesProcessed.contains(currentNode))
        {
            return;
        }
        else if (currentNode == destNode && !linksBetweenNodes.contains(linkFromPreviousNode))
        {
            linksBetweenNodes.add(linkFromPreviousNode);
            addLinkToIgnoreDuringRadialPlacement(linkFromPreviousNode);
            linkFromPreviousNode.getNode1().recalculateNumberOfPlaceNodes();
            linkFromPreviousNode.getNode2().recalculateNumberOfPlaceNodes(); 
            return;
        }
        nodesProcessed.add(currentNode);
        int numSurroundingNodes = currentNode.getNumNodes();
        GNode childNode;
        GConnLink linkToChildNode;
        for (int i = 0; i < numSurroundingNodes; i++)
        {
            childNode = currentNode.getNode(i);
            linkToChildNode = currentNode.getLink(i);
            
            if (!linkToChildNode.equals(linkFromPreviousNode) &&
                isLinkToBeConsideredForRadialPlacement(linkToChildNode))
            {
                breakPathBetweenNodesDuringRadialPlacement(childNode, 
                                                           destNode,
                                                           linkToChildNode,
                                                           nodesProcessed, 
                                                           linksBetweenNodes);
            }
        } 
    }
    
    /**
     * Largest width and height over all floaters, truncated to whole units; the two may come from
     * different nodes, and an empty list gives 0 by 0.
     */
    private Dimension getMaxFloaterDims(Vector floaterList)
    {
        int maxWidth = 0;
        int maxHeight = 0;
        BoundRect currRect = null;
        
        for (int i = 0; i < floaterList.size(); i++)
        {
            currRect = ((GNode)floaterList.elementAt(i)).getBoundRect();
            int currWidth = (int)currRect.width();
            int currHeight = (int)currRect.height();
            if (currWidth > maxWidth)
            {
                maxWidth = currWidth;
            }
            if (currHeight > maxHeight)
            {
                maxHeight = currHeight;
            }
        }
        return new Dimension(maxWidth, maxHeight);    
    }
    
    /**
     * Builds a square big enough to row up the floaters: about the square root of their count per
     * row, at least 2 per row when there are several, and at least 1000 units wide. Example: 10
     * floaters at most 80 wide give 3 per row of 130 units, 390, raised to 1000; 100 floaters at
     * most 120 wide give 10 per row of 170, a 1700 square.
     */
    private BoundRect getAllFloaterMapBoundRect(Vector floaterList, int maxFloatWidth)
    {
        BoundRect retRect = null;
        int floaterPlacePad = EXTPLACE_SPACING_FACTOR;  //Reuse pad used during normal floater placement
        int minWidth = 1000;
        int minRowSize = 2;
                
        int numFloaters = floaterList.size();
        
        // Calculate rough square shape that we know will work for any number of
        // floaters
        int rowSize = (int)Math.round(Math.sqrt(numFloaters));
        int avNodeSize = maxFloatWidth + floaterPlacePad;
            
        if ((floaterList.size() > 1) && (rowSize < minRowSize))
        {
            rowSize = minRowSize;
        }
        int rectWidth = rowSize * avNodeSize;
            
        if (rectWidth < minWidth)
        {
            rectWidth = minWidth;
        }
        retRect = new BoundRect(0, 0, rectWidth, rectWidth);
        
        return retRect;
    }
    
    /**
     * Fills rows left to right from the bounds' left edge at max.y, moving down a row when the
     * next node would reach the right edge. The cursor advances by the widest floater plus spacing
     * whatever the node's own width, and each row is the tallest floater plus a quarter of it plus
     * spacing. Example: tallest 40, widest 60, bounds 0 to 300 wide: steps of 110 place nodes at x
     * 0, 110 and 220, and the fourth wraps to x 0, 100 units lower.
     */
    private void placeFloaters(BoundRect currBounds, 
    		                   Point2D currPosPt,
                               Dimension maxFloaterDims,
                               Vector floaterNodes)
    {
        int roughLabelHeight = (int)(maxFloaterDims.height * 0.25);
        int heightInc = maxFloaterDims.height + roughLabelHeight + EXTPLACE_SPACING_FACTOR;
        Point2D currTopLeftPt = new Point2D();
        Point2D currTopRightPt = new Point2D();
        currTopLeftPt.x = currBounds.min.x;
        currTopLeftPt.y = currBounds.max.y;
        currTopRightPt.x = currBounds.max.x;
        currTopRightPt.y = currBounds.max.y;
        GNode currNode = null;
        
        // Do this just the first time the routine is called
        if ((currPosPt.x == 0) && (currPosPt.y == 0))
        {
        	currPosPt.x = currTopLeftPt.x;
        	currPosPt.y = currTopLeftPt.y;
        }
        for (int i = 0; i < floaterNodes.size(); i++)
        {
            currNode = (GNode)floaterNodes.elementAt(i);
            
            Point2D nodeCentrePt = new Point2D();
            BoundRect nodeRect = currNode.getBoundRect();
            
            // We use the device rect which is from 0, 0 so to
            // help with center placement purposes
            
            if (currPosPt.x + nodeRect.width() >= currTopRightPt.x)
            {
                currPosPt.y = currPosPt.y + heightInc;
                currPosPt.x = currTopLeftPt.x;
            }
            nodeCentrePt.x = currPosPt.x + nodeRect.width() / 2;
            nodeCentrePt.y = currPosPt.y + nodeRect.height() / 2;
            currNode.placeCenter(nodeCentrePt.x, nodeCentrePt.y);
            currPosPt.x = currPosPt.x + maxFloaterDims.width + EXTPLACE_SPACING_FACTOR;
            currNode.setPlaced(true);
        }
    }
    
    public void radialPlaceAroundNode(GNode centernode) 
    {
        radialPlaceAroundNode(centernode, true);
    }
	
	/**
	 * Optionally marks loop-closing links as ignored, then places the node's group radially around
	 * its current centre, or around the origin when it has none. Link geometry is computed before
	 * the ignored links are restored. Placement exceptions are logged at debug level and
	 * swallowed.
	 */
	public void radialPlaceAroundNode(GNode centernode, boolean breakLoops) 
	{
	    Vector linksCausingLoops = null;
	    if (breakLoops)
	    {
	        linksCausingLoops = markLinksCausingLoopsSoTheyAreIgnoredDuringRadialPlacement(centernode);
	    }
		if (centernode != null) 
		{
			try 
			{
				Point2D centre = new Point2D();
				
				// Place in the centre position it was in before placed
				if (centernode.getCenter(centre)) 
				{
					centernode.placeRadial(null, centre.x, centre.y, 0.0);
				} 
				else 
				{
					centernode.placeRadial(null, 0, 0, 0.0);
				}
			} 
			catch (GPlacementException e) 
			{
				boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
		        
		        if (loggingDebug)
		        {
		            s_logger.log(Level.DEBUG,e.toString(), e);
		        }
			}
		}
		calcLinkGeom();
		if (breakLoops)
		{
		    restoreLinksIgnoredDuringRadialPlacement(linksCausingLoops);
		}
	}
	
    /**
     * Quick placement at the origin with no loop breaking. It is used to find groups and to seed
     * positions before the full radial pass.
     */
    public void basicRadialPlaceAroundNode(GNode centernode) 
    {
        if (centernode != null) 
        {
            try 
            {
                centernode.basicPlaceRadial(null, 0.0f, 0.0f, 0.0);
            } 
            catch (GPlacementException e) 
            {
                boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
                
                if (loggingDebug)
                {
                    s_logger.log(Level.DEBUG,e.toString(), e);
                }
            }
        }
        calcLinkGeom();
    }

	// Called to create a dummy device that is used as the centre for laying out
    // network/floater groups in a radial fashion. The size should be of the
    // whole map
	
	private GDevice createDummyPlaceNode()
	{
		// Dummy hub used by extendedPlace, typed as an end station.
		GDevice retDevice = createDummyDevice(1);
		retDevice.setSpecificType(3);
		retDevice.setGenericType(ObjectTypes.END_STATION);
		return retDevice;	
	}
	
	private GDevice createDummyPlaceNode(BoundRect rect)
	{
		// Hub whose bound rect is set to the given rectangle, as placeVPNMesh uses it.
		GDevice retDevice = createDummyDevice(1);
		retDevice.setSpecificType(3);
		retDevice.setGenericType(ObjectTypes.END_STATION);
		retDevice.setBoundRect(rect);
		return retDevice;	
	}	

	/**
	 * Starts from a freshly constructed BoundRect and only widens it with placed nodes, so the
	 * result always includes that starting rectangle.
	 */
	public BoundRect getPlacedNodesBounds()
	{
		BoundRect placeBounds = new BoundRect();
		for (int i=0;i< getNumNodes(); i++)
		{
			GNode node = getNode(i);
			if (node.getPlaced())
			{
				BoundRect brect = node.getBoundRect();
				
				if (brect.min.x < placeBounds.min.x)
					placeBounds.min.x = brect.min.x;

				if (brect.min.y < placeBounds.min.y)
					placeBounds.min.y = brect.min.y;

				if (brect.max.x > placeBounds.max.x)
					placeBounds.max.x = brect.max.x;
				
				if (brect.max.y > placeBounds.max.y)
					placeBounds.max.y = brect.max.y;
			}	
		}
		return placeBounds;
	}
    
    /**
     * A side still at 0 is treated as unset and taken from the next selected node, so a selected
     * node lying exactly on 0 does not fix that side. Returns null when no placed node is
     * selected.
     */
    public BoundRect getSelectedNodesBounds()
    {
        int selectedNodeCount = 0;
        BoundRect placeBounds = new BoundRect();
        for (int i=0;i< getNumNodes(); i++)
        {
            GNode node = getNode(i);
            if (node.getPlaced() && node.getSelected())
            {
                selectedNodeCount++;
                BoundRect brect = node.getBoundRect();
                
                if ((brect.min.x < placeBounds.min.x) ||  (placeBounds.min.x == 0f))
                    placeBounds.min.x = brect.min.x;

                if ((brect.min.y < placeBounds.min.y) || (placeBounds.min.y == 0f))
                    placeBounds.min.y = brect.min.y;

                if ((brect.max.x > placeBounds.max.x) || (placeBounds.max.x == 0f))
                    placeBounds.max.x = brect.max.x;
                
                if ((brect.max.y > placeBounds.max.y) || (placeBounds.max.y == 0f))
                    placeBounds.max.y = brect.max.y;
            }    
        }
        if (selectedNodeCount > 0)
        {
            return placeBounds;    
        }
        else
        {
            return null;
        }
        
    }
    
    /**
     * Same accumulation for nodes whose database id is in the list; returns null when none match
     * or the list is null.
     */
    public BoundRect getNodesBoundsForTheseIDs(Vector nodeIDs)
    {
        int vlanNodeCount = 0;
        BoundRect placeBounds = new BoundRect();
        if (nodeIDs != null)
        {
            for (int i = 0; i < getNumNodes(); i++)
            {
                GNode node = getNode(i);
                if (nodeIDs.contains(node.getDatabaseItemID()))
                {
                    vlanNodeCount++;
                    addNodeToBoundRect(node, placeBounds);
                }
            }
        }
        if (vlanNodeCount > 0)
        {
            return placeBounds;
        }
        else
        {
            return null;
        }
    }
    
    private void addNodeToBoundRect(GNetObject node, BoundRect placeBounds)
    {
        BoundRect brect = node.getBoundRect();
        
        if ((brect.min.x < placeBounds.min.x) ||  (placeBounds.min.x == 0f))
            placeBounds.min.x = brect.min.x;
    
        if ((brect.min.y < placeBounds.min.y) || (placeBounds.min.y == 0f))
            placeBounds.min.y = brect.min.y;
    
        if ((brect.max.x > placeBounds.max.x) || (placeBounds.max.x == 0f))
            placeBounds.max.x = brect.max.x;
        
        if ((brect.max.y > placeBounds.max.y) || (placeBounds.max.y == 0f))
            placeBounds.max.y = brect.max.y;
    }
	
	/**
	 * Places each net found by assignNetIds as a tree rooted at its first device. Height is width
	 * times 0.5 divided by depth, at least 500: width 6000 and depth 2 give 1500, width 2000 and
	 * depth 2 give the minimum of 500. The first tree sits at x 0, and each later tree is placed
	 * at the running total of half-widths, so widths 1000 and 600 put the second tree at 500 + 300
	 * = 800.
	 */
	public synchronized void placeTree() {
		int numNets = assignNetIds();
		float widthUsed = 0.0f;

		// place each net as a tree
		GNode rootnode;
		for (int netn = 1; netn <= numNets; netn++) {
			rootnode = null;
			for (int i = 0; i < getNumNodes(); i++) {
				GNode node = getNode(i);
				if ((node instanceof GDevice)
						&& (node.getNetId() == netn)) {
					rootnode = node;
					break;
				}
			}

			// Stops at the first net number that has no device.
			if (rootnode == null)
				break;

			try {
				Point2D pt = new Point2D();
				float width = rootnode.getTreePlaceSpaceNeeded(pt);
				float depth = pt.y;
				float height = width * 0.5f / depth;
				if (height < 500.0f)
					height = 500.0f;

				if (widthUsed > 0.0f) 
				{
					widthUsed += width / 2.0f;
					rootnode.placeTree(widthUsed, 0.0f, width, height);
				} 
				else 
				{
					widthUsed += width / 2.0f;
					rootnode.placeTree(0.0f, 0.0f, width, height);
				}
			} catch (GPlacementException e) {
				boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
		        
		        if (loggingDebug)
		        {
		            s_logger.log(Level.DEBUG,e.toString(), e);
		        }
			}
		}
		calcLinkGeom(); // to connect and calculate endpoints of lines and metalines
		setPlaced(true); // mark this map as placed
	}

	/**
	 * Places each net along a line from its first device; the third argument grows by 1000 per net
	 * number, and the other arguments stay fixed.
	 */
	public synchronized void placePath() {
		int numNets = assignNetIds();

		GDevice device;
		for (int netn = 1; netn <= numNets; netn++) {
			device = null;
			for (int i = 0; i < getNumNodes(); i++) {
				GNode node = getNode(i);
				if ((node instanceof GDevice)
						&& (node.getNetId() == netn)) {
					device = (GDevice) node;
					break;
				}
			}

			if (device == null)
				break;

			try {
			    
			    // hardcoded value to place path 
				device.placeLine(null, 0.0f, 1000 * netn, 1000);
			} catch (GPlacementException e) {
				boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
		        
		        if (loggingDebug)
		        {
		            s_logger.log(Level.DEBUG,e.toString(), e);
		        }
			}
		}
		calcLinkGeom(); // to connect and calculate endpoints of lines and metalines
		setPlaced(true); // mark this map as placed
	}

	/**
	 * Recomputes link endpoints. A nested GMap node is handled only when its parent map is its own
	 * parent, GSubMap nodes only when their map is deeper, and then every direct link.
	 */
	public synchronized void calcLinkGeom() 
	{
		
		int num = nodeVec.size();
		for (int i = 0; i < num; i++) 
		{
			GNode node = getNode(i);

			if (node instanceof GMap) 
			{
				GMap map = (GMap) node;
				GMap parentMap = map.getParentMap();
				
				if (parentMap.equals(parentMap.getParentMap())) 
				{
					map.calcLinkGeom();
				}
			}
			else if (node instanceof GSubMap) 
			{
				GSubMap submap = (GSubMap) node;
				GMap submapMap = submap.getMap();
				if (isHigherLevelThan(submapMap))
				{
					submap.calcLinkGeom();
				}	
			}
		}
		num = linkVec.size();
		for (int i = 0; i < num; i++) 
		{
			GConnLink link = getLink(i);
			link.calcPoints();
		}
	}
	
	/**
	 * With parentage tracking on, a map with no parent reports itself, so parent chains end at a
	 * map that is its own parent; clearCache and calcLinkGeom rely on that.
	 */
	public GMap getParentMap()
	{
		GMap parent = super.getParentMap();
		
		if ((m_setParentDetails == true) && (parent == null))
		{
			parent = this;
		}
		return parent;
	}
	
	public void setIsSample(boolean isSampleMap)
	{
		isSample = isSampleMap;
	}
	
	public boolean isSample()
	{
		return isSample;
	}
	
	/**
	 * True for a strictly smaller level number. The recursive walks descend into a submap only
	 * when this holds, which keeps them from returning to a map at the same or a higher level.
	 */
	public boolean isHigherLevelThan(GMap map)
	{
		return (getLevel() < map.getLevel());
	}
	
	
	/**
	 * Only a connmap between two submaps yields a result: the real link's end found inside the
	 * other submap's map, otherwise null.
	 */
	private GNode getISMConnmapDstNode(GConnMap connmap, GSubMap startNode)
	{
	    GNode dstNode = null;
	    GNode node1 = connmap.getNode1();
	    GNode node2 = connmap.getNode2();
	    
	    // If we are looking at a link between a device and a submap,
	    // then the destination node for further processing is
	    // therefore the device. Otherwise if both network objects 
	    // are sibling objects, then the we will get here.
	   
	    if ((node1 instanceof GSubMap) && (node2 instanceof GSubMap))
	    {
	        // Both objects must be submaps for it to be an
	        // intersubmap connmap.
	        
	        GSubMap otherSubMap = (GSubMap)connmap.getOtherNode(startNode);
	        GConnLink realLink = connmap.getActualLink();
	        GNode realNode1 = realLink.getNode1();
	        GNode realNode2 = realLink.getNode2();
	        // NB : If we get no hits, then this means that the linking node
	        // is somehow higher up the hierarchy i.e in an ancestor map,
	        // or down in a sibling node
	       if (otherSubMap.getMap().find(realNode1.getDatabaseItemID()) != null)
	        {
	            dstNode = realNode1;
	        }
	        else if (otherSubMap.getMap().find(realNode2.getDatabaseItemID()) != null)
	        {
	            dstNode = realNode2;

	        }
	     }
	    return dstNode;
	}
	
	/**
	 * One entry per cached id, built from the object's current assigned status. For an id shared
	 * by several objects the first one stands for all, since updateMapItemStatus gave them one
	 * status object. Returns null when the cache has never been built or has been dropped.
	 */
	public Vector getCurrentMonitoredItemStatus()
	{
		Vector retVector = null;
		
		if (m_monitoredItemCache != null)
		{
			retVector = new Vector();
			Enumeration e = m_monitoredItemCache.elements();
			Object currObj = null;
			GNetObject monitoredObj = null;
			while (e.hasMoreElements())
			{
				currObj = e.nextElement();
				monitoredObj = null;
				if (currObj instanceof GNetObject)
				{
					monitoredObj = (GNetObject)currObj;
					retVector.addElement(new BTMapComponentStatus(monitoredObj.getDatabaseItemID(), monitoredObj.getAssignedStatus()));
				}
				if (currObj instanceof Vector)
				{
					Vector objList = (Vector)currObj;
					monitoredObj = (GNetObject)objList.elementAt(0);
					retVector.addElement(new BTMapComponentStatus(monitoredObj.getDatabaseItemID(), monitoredObj.getAssignedStatus()));
				}
			}
			return retVector;
		}
		else	
		{
			return retVector;
		}
	}
	public void setCheckParentageOnDraw(boolean checkParentage)
	{
		m_bCheckParentageOnDraw = checkParentage;
	}
	
	public boolean checkParentageOnDraw()
	{
		return m_bCheckParentageOnDraw;
	}
	
	
	/**
	 * Compares the database ids of the two parent maps; returns false when either parent is null.
	 */
	protected boolean sameParent(GMap map, GNetObject graphObj)
	{
		boolean retVal = false;
		GMap mapParent = map.getParentMap();
		GMap objParent = graphObj.getParentMap();
		
		if ((mapParent != null) && (objParent != null))
		{
			retVal = mapParent.getDatabaseItemID().equals(objParent.getDatabaseItemID());	
		}
		return retVal;
	}
	
	/**
	 * Uses the child's status at the time of the call, so a child must be removed at the status it
	 * was counted at, unless setPropogatedStatus has moved it between slots.
	 */
	private void modifyChildStatusCount(GNetObject child, int mode)
	{
		if (child.shouldPropogate()) // nobody cares about the owner
		{
			int i = child.getCurrentStatusValue();
			// increment / decrement the number of child status of this value
			if (mode == CHILD_STATUS_COUNT_ADD)
			{
				m_childStatusCount[i]++;
			}
			else
			{
				m_childStatusCount[i]--;
			}	
		}	
	}
	
	/**
	 * A null key drops the whole cache, any other key just one entry. The call then climbs to the
	 * parent, stopping at a map that is its own parent.
	 */
	public void clearCache(Object key)
	{	
		if (key == null)
			m_monitoredItemCache = null;
		else if (m_monitoredItemCache != null)
			m_monitoredItemCache.remove(key);
		
		if ((m_parentMap != null) && (m_parentMap.equals(this) == false))
		{
			m_parentMap.clearCache(key);
		}
	}
	
	/**
	 * Members without a database id were never cached, so nothing is cleared for them.
	 */
	private void removeFromCache(GNetObject object)
	{
		if (object.getDatabaseItemID() != null)
		{	
			clearCache(object.getDatabaseItemID());
		}
	}
    
	// Assume that there is one Gup in the current map for a mobile node in an exploded map
    // as there is only one connWAN link between the mobile node and a device in a second map
    
    public GUpMap findGup(GNode targetNode)
    {
        // Every link of every direct upmap is checked; the first upmap whose real link ends at a
        // node with the target's database id is returned.
        GConnMap currConnmap = null;
        
        for (int i = 0; i < getNumNodes(); i++)
        {
            GNode currNode = getNode(i); 
            if (currNode instanceof GUpMap)
            {
                GUpMap candidateGup = (GUpMap)currNode;
                for (int j = 0; j < candidateGup.getNumLinks(); j++)
                {
                    currConnmap = (GConnMap)candidateGup.getLink(j);
                    GConnLink realLink = currConnmap.getActualLink();
                    GNode dstNode = realLink.getOtherNode(currConnmap.getOtherNode(candidateGup));
                    if (dstNode.getDatabaseItemID().equals(targetNode.getDatabaseItemID()))
                    {
                        return candidateGup;
                    }    
                }
            }
        }     
        return null;
    }
    
    public GBTSubnet findSubnet(GMap targetMap)
    {    
    	// Returns the first direct subnet whose map has the target map's database id, otherwise
    	// null.
    	GBTSubnet retSubnet = null;
    	GNode currNode = null;
    	GBTSubnet candidateSubnet = null;
    	GMap currMap = null;
    	for (int i = 0; i < getNumNodes(); i++)
        {
            currNode = getNode(i); 
            if (currNode instanceof GBTSubnet)
            {
                candidateSubnet = (GBTSubnet)currNode;
                currMap = candidateSubnet.getMap();
                if (currMap.getDatabaseItemID().equals(targetMap.getDatabaseItemID()))
                {
                    return candidateSubnet;
                }    
            }
        }     
    	
    	return retSubnet;
    }
    
	// Creates a placeholder device, named after a fixed dotted address built
	// from the given size, with a fresh view item id.
	private static GDevice createDummyDevice(int size)
	{
		// The view item id comes from the shared counter, so each call yields a distinct id even
		// though equal sizes yield the same name.
		int ip = (size) | 0x9e650101;
		GDevice device = GDeviceFactory.createDevice(
		        new StringBuffer()
		        .append((ip >>> 24)  & 0xFF).append(".")
		        .append((ip >>> 16)  & 0xFF).append(".")
		        .append((ip >>> 8)   & 0xFF).append(".")
		        .append((ip >>> 0)   & 0xFF)
		        .toString());
		
		
		ViewItemID viewItemID = new ViewDeviceID();
		viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
		device.setViewItemID(viewItemID);
		return device;
	}
	
	private static GConnP2N createDummyLinkBetweenDeviceAndMap(GMap map, GDevice deviceToPlace, GNet mapToPlace)
	{
		// The interface and the link take fresh ids from the shared counter; addElement2 registers
		// the link and its interface in the map's lookup tables.
		GConnP2N p2n = new GConnP2N(null, mapToPlace);
		GConnInterface if1 = new GConnInterface(deviceToPlace, p2n, ViewItemID.getIncrementedViewItemIndex(), "");
		deviceToPlace.addInterface(if1);
		ViewItemID vID = new ViewLinkID();
		vID.setId(ViewItemID.getIncrementedViewItemIndex());
		p2n.setViewItemID(vID);
		p2n.setIf(if1);
		map.addElement2(p2n);
	    p2n.setAssignedStatus(3, 6);
		return p2n;
	}
	
	private static GConnP2P createDummyLinkBetweenDevices(GMap map, GDevice d1, GDevice d2, int lineSpeed)
	{
		// The link name uses the counter's current value, read before the interface and link ids
		// advance it.
		GConnP2P p2p = GConnP2PFactory.createP2PConn("P2P" + ViewItemID.getViewItemIndex(), 1, lineSpeed);
		GConnInterface if1 = new GConnInterface(d1, p2p, ViewItemID.getIncrementedViewItemIndex(), "");
		d1.addInterface(if1);
		GConnInterface if2 = new GConnInterface(d2, p2p, ViewItemID.getIncrementedViewItemIndex(), "");
		d2.addInterface(if2);
		ViewItemID vID = new ViewLinkID();
		vID.setId(ViewItemID.getIncrementedViewItemIndex());
		p2p.setViewItemID(vID);
		p2p.setInterfaces(if1, if2);
		map.addElement2(p2p);
        p2p.setAssignedStatus(3, 6);
		return p2p;
	}

    /**
     * Dummy device to represent a VPN mesh, or a group of VPN terminators.
     * It is only used for radial layout when breaking paths between VPN
     * terminators for surrounding nodes to form a natural VPN mesh.
     */
    protected class VPNMesh extends GDevice 
    {
        /**
         * Terminators to arrange on a ring; fixed at construction and used for both sizing and
         * placement.
         */
        private GDevice[]    m_vpnTerminators;
        
        protected VPNMesh(GDevice[] terminators)
        {
            m_vpnTerminators = terminators;
            calcBoundRect();
        }
                
        protected void calcBoundRect()
        {
            float diameter = getDiameter();
            boundRect.set(0, 0, diameter, diameter);
        }
        
        public float getDiameter()
        {
            // The chord between ring neighbours is the neighbour distance plus the largest
            // terminator diameter, and the ring radius is chord / (2 sin(angle/2)). Example: 4
            // terminators, distance 800, diameters 100: chord 900, angle pi/2, radius 900 / 1.414
            // = 636.4, diameter 1272.8 times the multiplier. Two terminators give a radius of 450.
            double interRadialAngle = 2 * Math.PI / m_vpnTerminators.length;
            float chordLength = 0.0f;
            for (int i = 0; i < m_vpnTerminators.length; i++)
            {
                GDevice vpnTerminator = m_vpnTerminators[i];
                chordLength = Math.max(chordLength, getNeighbourDistance() + vpnTerminator.getDiameter());
            }
            float radius = (float)(chordLength / (2 * Math.sin(interRadialAngle / 2)));
            return 2 * radius * VPN_MESH_DIAMETER_MULTIPLIER;
        }
        
        /**
         * Order: add the mesh node, detach redundant tunnel links, ignore loop links and the links
         * joining each terminator pair, switch the terminators to arc layout, link them to the
         * mesh node, place radially around it, then drop those links and set the terminators on
         * the ring. Afterwards arc layout is switched off, the mesh node is removed, and the
         * ignored and tunnel links are restored before geometry is recomputed.
         */
        protected void placeVPNMesh(float x, float y)
        {
            GMap.this.addElement2(this);
            
            // Now connect suitable VPN terminators to the VPN mesh by converting
            // existing tunnel lines into dummy interfaces and links between the
            // terminators and the dummy VPN mesh node.
            
            // First find and temporarily remove the redundant links that could get in the way
            // of a pure VPN mesh layout
            GConnLink[] redundantLinks = GMap.this.removeRedundantLinks();

            Set ignoredLinks = new HashSet();
            for (int i = 0; i < m_vpnTerminators.length; i++)
            {
                GDevice vpnTerm  = m_vpnTerminators[i];
                ignoredLinks.addAll(GMap.this.markLinksCausingLoopsSoTheyAreIgnoredDuringRadialPlacement(vpnTerm));
                for (int j = 0; j < m_vpnTerminators.length; j++)
                {
                    GDevice vpnTerm2 = m_vpnTerminators[j];
                    if (vpnTerm != vpnTerm2)
                    {
                        ignoredLinks.addAll(GMap.this.breakPathBetweenNodesDuringRadialPlacement(vpnTerm, vpnTerm2));
                    }
                }
            }
            for (int i = 0; i < m_vpnTerminators.length; i++)
            {
                GDevice vpnTerm  = m_vpnTerminators[i];
                vpnTerm.setUseArcLayout(true);
            }
            try
            {
                addDummyLinks();
                placeRadial(null, x, y, 0.0);
                removeDummyLinks();
                placeVPNTerminators();              
            } 
            catch (GPlacementException e) 
            {
                if (s_logger.isEnabledFor(Level.DEBUG))
                {
                    s_logger.log(Level.DEBUG, e.toString(), e);
                }
            }
            for (int i = 0; i < m_vpnTerminators.length; i++)
            {
                GDevice vpnTerm  = m_vpnTerminators[i];
                vpnTerm.setUseArcLayout(false);
            }
            GMap.this.removeNode(this);
            GMap.this.restoreLinksIgnoredDuringRadialPlacement(ignoredLinks);
            GMap.this.restoreRedundantLinks(redundantLinks);
            GMap.this.calcLinkGeom();            
        }
            
        /**
         * Each terminator gets a point-to-point link to the mesh node, registered in the enclosing
         * map so the radial placer sees it.
         */
        private void addDummyLinks()
        {
            for (int i = 0; i < m_vpnTerminators.length; i++)
            {
                GDevice vpnTerminator = m_vpnTerminators[i];
                ViewItemID viewItemID = new ViewLinkID();
                viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
                GConnP2P p2p = GConnP2PFactory.createP2PConn("P2P" + viewItemID.getId(),
                                                             1, 10L);
                p2p.setViewItemID(viewItemID);
                GConnInterface if1 = new GConnInterface(this, p2p, ViewItemID.getIncrementedViewItemIndex(), "");
                GConnInterface if2 = new GConnInterface(vpnTerminator, p2p, ViewItemID.getIncrementedViewItemIndex(), "");
                addInterface(if1);
                vpnTerminator.addInterface(if2);
                p2p.setInterfaces(if1, if2);
                GMap.this.addElement2(p2p);
            }
        }
        
        /**
         * Detaches each dummy link from its terminator and from the map, then clears the mesh
         * node's own links.
         */
        private void removeDummyLinks()
        {
            GConnLink delLink = null;
            GNode vpnTerminator = null;
            for (int i = 0; i < getNumLinks(); i++)
            {
                delLink = getLink(i);
                vpnTerminator = delLink.getOtherNode(this);
                vpnTerminator.removeLink(delLink);
                GMap.this.removeLink(delLink);
            }
            removeAllLinks();
        }
        
        private void placeVPNTerminators()
        {
            Point2D center = new Point2D();
            getCenter(center);
            // Spreads the terminators evenly around the mesh node's centre, starting on the
            // positive x axis, at the radius getDiameter computes before applying the multiplier.
            double interRadialAngle = 2 * Math.PI / m_vpnTerminators.length;
            double currAngle = 0;
            float chordLength = 0.0f;
            for (int i = 0; i < m_vpnTerminators.length; i++)
            {
                GDevice vpnTerminator = m_vpnTerminators[i];
                chordLength = Math.max(chordLength, getNeighbourDistance() + vpnTerminator.getDiameter());
            }
            float radius = (float)(chordLength / (2 * Math.sin(interRadialAngle / 2)));
            for (int i = 0; i < m_vpnTerminators.length; i++)
            {
                GDevice vpnTerminator = m_vpnTerminators[i];
                float dx = radius * (float)Math.cos(currAngle);
                float dy = radius * (float)Math.sin(currAngle);
                vpnTerminator.placeCenter(center.x + dx, center.y + dy);
                currAngle += interRadialAngle;
            }
        }
        
        private float getNeighbourDistance()
        {
            // Example: a base of 800 with factor 0 gives 800 for any count; factor 0.25 with 6
            // terminators gives an increment of 200 and 800 + 600 - 200 = 1200.
            int numTerminators = m_vpnTerminators.length;
            float minimumDistance = VPN_NEIGHBOUR_DISTANCE;
            float increment = VPN_NEIGHBOUR_DISTANCE_FACTOR * minimumDistance;
            return minimumDistance + (increment * numTerminators / 2) - increment;
        }
 
        /**
         * The mesh node is never copied, drawn or retyped: copy returns null and these overrides
         * do nothing.
         */
        public GNetObject copy()
        {
            return null;
        }
        
        public void clipLine(Point2D pt1, Point2D pt2) 
        {
        }
        
        public void draw(Graphics g, GraphTransform trans) 
        {
        }
        
        public void paint(Graphics g, GraphTransform trans) throws GPlacementException 
        {
        }
        
        public void erase(Graphics g, GraphTransform trans) throws GPlacementException 
        {
        }
        public void setSpecificType(int type)
        {
        }
        public void setGenericType(int type)
        {
        }
    }
    
    /**
     * Pairs an old connmap from the exploded submap to a sibling submap with its two new ends and
     * the connmap that replaces it.
     */
    private class IntersubmapConnmapInfo
    {
    
        public GConnMap m_submapConnmap = null;
        public GNode m_submapLinkNode1 = null;
        public GNode m_submapLinkNode2 = null;
    	public GConnMap m_nodeToSubmapLink = null;
    	
    	public IntersubmapConnmapInfo(GConnMap submapConnmap, GNode submapLinkNode1, GNode submapLinkNode2,
    			GConnMap nodeToSubmapLink)
    	{
    	    m_submapConnmap = submapConnmap;
    		m_submapLinkNode1 = submapLinkNode1;
    		m_submapLinkNode2 = submapLinkNode2;
    		m_nodeToSubmapLink = nodeToSubmapLink;
    	}
    }
}
