package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Graphics;
import java.util.Vector;

/**
 * Base class for all Graph devices (i.e. end nodes).
 * To create a device instance, use the GDeviceFactory.
 * <br><br>
 * Devices generally have interfaces (i.e. GConnInterface instances) which are accessed via
 * an indexer (e.g. getInterface(int))
 * @see GConnInterface
 */
public abstract class GDevice extends GNode
{
    /**
     * One instance is shared by every device that uses arc layout.
     */
    private static final RadialAngleFinder ARC_ANGLE_FINDER = new ArcRadialAngleFinder();
    
	public static final float BASIC_MARGIN = 25;
	public static final float INNER_WIDTH = 200;
	/**
	 * Half of BASIC_MARGIN, i.e. 12.5.
	 */
	public static final float EXTRA_MARGIN = BASIC_MARGIN/2;
	public int specificType = 0; //see subclass for specific type values
	public int genericType = 0; //see subclass for generic type values
	public boolean isRouting = false;
	public boolean isVpnTerminator = false;
	public boolean usingArcLayout = false;
    
	GraphTransform localtrans = new GraphTransform();
	GraphTransform drawtrans = new GraphTransform();
    
	protected Vector ifVec = new Vector();
	protected boolean m_isGhostDevice = false;
    
	public GDevice()
	{
		super();
	}
    
	public GDevice( GDevice device )
	{
        super( device );
	}
    
	public GDevice(String name)
	{
		super();
		this.name = name;
	}
    
	public GDevice(String name, int genericType, int specificType)
	{
		super();
		this.name = name;
	}
    
    
    /**
     * Builds "name, specific generic" from the two type descriptions; getType returns the generic
     * type.
     */
    public String getDescription(  )
    {
        String objectDescr = getName();
        objectDescr += ", ";
        objectDescr = objectDescr + ObjectTypes.getSpecificDescription( getSpecificType());
        objectDescr += " ";
        objectDescr = objectDescr + ObjectTypes.getGenericDescription( getType() );
        return objectDescr;
    }
    
	/**
	 * Sets the device's type; same as setting its generic type.
	 */
	public void setType(int type)
	{
		setGenericType(type);
	}
    
	/**
	 * @return the device's generic type
	 */
	public int getType()
	{
		return(genericType);
	}
    
	/*************************************************************************
	 * Interface methods
	 ************************************************************************/
	/**
	 * Adds an interface to the GDevice
	 * @param ifc GConnInterface to add to the device
	 */
	public void addInterface(GConnInterface ifc)
	{
		ifVec.addElement(ifc);
		return;
	}
    
	/**
	 * remove all allocated interfaces from device
	 * This is intended to get device ready for reallocation of interfaces
	 */
	public void removeAllInterfaces()
	{
		ifVec.removeAllElements();
	}
    
	/**
	 * get total number of interfaces for this device
	 * @return the number of interfaces configured for this device
	 */
	public int getNumInterfaces()
	{
		return(ifVec.size());
	}
    
	/**
	 * Returns defined interfaces for this device node.
	 * @return Vector containing the GConnInterface instances that belong to this device.
	 */
	public Vector getInterfaces() {
		return(ifVec);
	}
    
	/**
	 * get indexed GConnInterface from this device
	 * @return GConnInterface obj
	 * @param i interface index
	 */
	public GConnInterface getInterface(int i)
	{
		return((GConnInterface)ifVec.elementAt(i));
	}
    
	/**
	 * Returns the GConnInterface instance for this device that is adjacent to the passed
	 * GNode.
	 * @param otherNode
	 * @return adjacent interface for the passed node
	 */
	public GConnInterface getInterface(GNode otherNode) {
		for (int i=0; i<ifVec.size(); i++) {
			GConnInterface iface = (GConnInterface) ifVec.elementAt(i);
			GConnLink clink = iface.getConnLink();
			GNode maybe = clink.getOtherNode(this);
			if(maybe == otherNode) {
				return(iface);
			}
		}
		return(null);
	}
    
	/**
	 * remove indexed GConnInterface from this device
	 * @return Boolean result of the remove call
	 * @param i interface index
	 */
	public boolean removeInterface(int i)
	{
		// removeElement removes the first element equal to the one at i.
		return(ifVec.removeElement(ifVec.elementAt(i)));
	}
    
	/*************************************************************************
	 * Node methods
	 ************************************************************************/
    
	/**
	 * Overrides method defined in GNode because a device's nodes are reached
	 * through its interfaces; there is one node per interface.
	 * @see com.calvavex.wsd.tns.client.map.graph.GNode
	 */
	public int getNumNodes()
	{
		return(ifVec.size());
	}
    
	/**
	 * Overrides method defined in GNode because Device's getNode(i) works differently
	 * than links in that it walks the device's interfaces to get the
	 * adjacent link and from the link the adjacent node.
	 * @see com.calvavex.wsd.tns.client.map.graph.GNode
	 */
	public GNode getNode(int i) {
		return(getLink(i).getOtherNode(this));
	}
    
	/**
	 * Overrides method defined in GNode because the Device's links are contingent on its Interface elements.
	 */
	public int getNumLinks()
	{
		return(ifVec.size());
	}
    
	/**
	 * Overrides method defined in GNode because Device's getLink(i) works differently
	 * than links in that it takes the link from the device's indexed interface.
	 * @see com.calvavex.wsd.tns.client.map.graph.GNode
	 */
	public GConnLink getLink(int i) {
		return(getInterface(i).getConnLink());
	}
    
	
	/**
	 * remove the given GConnLink from this device
	 * @return Boolean result of the remove call
	 * @param rlink link to remove
	 */
	public boolean removeLink(GConnLink rlink)
	{
		// Matches by identity and stops at the first hit, so only one interface is removed per
		// call.
		for (int i=0; i<getNumLinks(); i++)
		{
			GConnLink link = getLink(i);
			if (link == rlink)
			{
				return(removeInterface(i));
			}
		}
		return(false);
	}
    
	/**
	 * remove all GConnLinks from this device and visa versa
     * Remove the relationship this node has with its link (including
     * relationship from link to the remote node).
	 * @return Boolean result of the remove call
	 */
	public boolean removeAllLinks()
	{
		// Each remote node drops the shared link before this device clears its interfaces.
		// getLink(i) walks those interfaces, so clearing them first would leave nothing to detach.
		for (int i=0; i<getNumLinks(); i++)
		{
			GConnLink clink = getLink(i);
			GNode node = clink.getOtherNode( this );
			node.removeLink(clink);
		}
		ifVec.removeAllElements();
		return(true);
	}
    
	/** Replaces a current link for this device with a new one.
	 * @param currentLink
	 * @param newLink newLink to replace currentLink with
	 * @return true if successful 
	 */
	public boolean replaceLink(GConnLink currentLink, GConnLink newLink)
	{
		// The link is swapped inside the existing interface, so the interface keeps its index.
		for (int i=0; i<getNumLinks(); i++)
		{
			GConnInterface iface = getInterface(i);
			GConnLink link = iface.getConnLink();
			if (link == currentLink)
			{
				iface.setConnLink( newLink );
				return(true);
			}
		}
		return(false);
	}
    
	/*************************************************************************
	 * Primary Device-level methods
	 ************************************************************************/
	public abstract void setGenericType(int genericType);
    
	/**
	 * get GDevice node's generic type
	 * @return    value indicating the GDevice node's generic type
	 */
	public int getGenericType()
	{
		return(genericType);
	}
    
	public abstract void setSpecificType(int specificType);
    
	public int getSpecificType()
	{
		return(specificType);
	}
    
	/**
	 * Set GDevice as (end)routing-active node
	 */
	public void setRouting(boolean bRouting)
	{
		isRouting = bRouting;
	}
    
	/**
	 * return is (end) GDevice indicated as a routing node
	 * @return Boolean indicating if this node is configured to be a routing node
	 */
	public boolean isRouting()
	{
		return(isRouting);
	}
    
	/**
	 * Set GDevice as (end)VPNTerminator-active node
	 */
	public void setVPNTerminator(boolean vpnTerminator)
	{
		this.isVpnTerminator = vpnTerminator;
	}
    
	/**
	 * return is (end) GDevice indicated as a VPN Terminator node
	 * @return Boolean indicating if this node is configured to be a VPN terminator node
	 */
	public boolean isVPNTerminator()
	{
		return(isVpnTerminator);
	}
    
	/**
	 * Places the center of the GDevice node at the given coordinates.
	 */
	public void placeCenter(float x, float y)
	{
		super.placeCenter(x, y);
	}
    
	/**
	 * Applies the transform to this object's Place and bound rect.
	 */
	public void applyTransform(GraphTransform trans)
	{
		super.applyTransform(trans);
	}
    
	/**
	   * Paint the device onto the canvas and associated image in 
	   * an "off-Graphics" object
	   */
	public abstract void paint(Graphics g, GraphTransform trans)
        throws GPlacementException;
    
	/**
	   * Erase the device from the canvas and associated image in 
	   * an "off-Graphics" object
	   */
	public abstract void erase(Graphics g, GraphTransform trans)
        throws GPlacementException;
    
	/**
	 * Draw the device onto the canvas.
	 */
	public abstract void draw(Graphics g, GraphTransform trans);
    
	/**
	 * Performs any necessary post-recieve operations.
	 * From GNode.
	 */
	public void postreceive()
	{
		super.postreceive();
		return;
	}
    
	/**
	 * Given the line, adjust for intersection of device border.
	 */
	public abstract void clipLine(Point2D start, Point2D end);
    
	/**
	 * Calculates the bounding rect.
	 * From GNode.
	 */
	protected abstract void calcBoundRect();
    
	/*****************************************************************************
	 * misc functons */
	public String toString()
	{
		return(new String("GDevice: " + name +
                          " with " + getNumNodes() + " connections"));
	}
    
	/** 
	 * Makes two links adjacent to each other at this device by changing their interfaces
	 */
	public void makeLinksAdjacent(GConnP2P link1, GConnP2P link2)
	{
		// Passing the same link twice leaves the device unchanged.
		if (link1.equals(link2))
		{
			return;
		}
		// Both links are removed, then their interfaces are appended as link1 then link2. This
		// leaves them as the last two consecutive interfaces. The end of each link that is this
		// device decides whether if1 or if2 is added.
		removeLink(link1);
		removeLink(link2);
		if (link1.getDevice1() == this)
			addInterface(link1.getIf1());
		else
			addInterface(link1.getIf2());
        
		if (link2.getDevice1() == this)
			addInterface(link2.getIf1());
		else
			addInterface(link2.getIf2());
		return;
	}

    public void setUseArcLayout(boolean useArcLayout) {
        usingArcLayout = useArcLayout;
    }
    
    public boolean isUsingArcLayout() {
        return( usingArcLayout );
    }
    
    protected RadialAngleFinder getAngleFinder() {
        return( isUsingArcLayout() ? ARC_ANGLE_FINDER : DEFAULT_ANGLE_FINDER );
    }
    
    protected static class ArcRadialAngleFinder extends DefaultRadialAngleFinder {
        public double getInterRadialAngle( GNode node ) {
            // Spreads the place nodes over half a circle, e.g. 4 nodes gives π/4 between
            // neighbours.
            return( Math.PI / node.getNumPlaceNodes() );
        }
    	/**
    	 * Start angle is the caller's opposite direction plus π/2 plus one step. Example: cangle 0
    	 * with 4 nodes gives π + π/2 + π/4 = 7π/4. The loops only subtract, so values at or below
    	 * 2π, including negative ones, pass through unchanged.
    	 */
    	public double getStartAngle( GNode node, GNode caller, double cangle ) {
            double sa = 0;
            cangle += Math.PI;
            // normalize
            while( cangle > Math.PI * 2 ) {
                cangle -= Math.PI * 2;
            }
            sa = cangle + Math.PI / 2 + getInterRadialAngle( node );
            // normalize
            while( sa > Math.PI * 2 ) {
                sa -= Math.PI * 2;
            }
            
            return( sa );
        }
    }

    public boolean isGhostDevice(  ) {
        return( m_isGhostDevice );
    }

    public void setGhostDevice( boolean ghostDevice ) {
        m_isGhostDevice = ghostDevice;
    }
    
    /**
     * A ghost device is drawn dimmed even when the device itself is not dimmed.
     */
    public boolean isIconToBeDrawnDimmed( ) {
        return( isDimmed() || isGhostDevice() );
    }

}
