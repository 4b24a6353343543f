package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Base for named map objects. Holds status, parent map, net id, placement and dimming state.
 */
public abstract class GNetObject
    extends GraphObject
{
    /**
     * Placement modes; calcSize sizes a ring only for PlaceRadial.
     */
    public static final int PlaceLine = 1;
    public static final int PlaceRadial = 2;
    public static final int PlaceTree = 3;

    public static final float MIN_CONN_DISTANCE = 50;
    public static final float TREE_LEVEL_DISTANCE = 2000;

    /**
     * Map units; ring sizing reserves this much circumference per attached node.
     */
    public static final float NodeDiameter = 250;

    static Color FillColor = Color.lightGray;
    static Color LightColor = new Color(220, 220, 220);
    static Color DarkColor = new Color(128, 128, 128);
    static Color SelectedFillColor = Color.blue;
    static Color SelectedLightColor = new Color(0,0,255);
    static Color SelectedDarkColor = new Color(0,0,100);
    static Color DimColor = new Color(240, 240, 240);

    public String name;

    protected GMap m_parentMap = null;

    boolean dimmed = false;

    boolean countingHops = false;
    static final int INFINITE_HOPS = Integer.MAX_VALUE;
    /**
     * 0 means no net id; clearNetId resets to it.
     */
    int net_id = 0;

    protected boolean placed = false;

    protected String m_tooltipText = null;

    public GNetObject()
    {
    }

    public GNetObject(String name)
    {
        this.name = name;
    }

    /**
     * Shares the source's parent map and colour references. Links are not copied here.
     */
    public GNetObject(GNetObject obj)
    {
        super(obj);

        name = obj.name;
        assignedStatus = obj.assignedStatus;
        statusColor = obj.statusColor;
        derivedStatus = obj.derivedStatus;
        drawn = obj.drawn;
        m_parentMap = obj.m_parentMap;
        m_tooltipText = obj.m_tooltipText;
    }

    public abstract String getDescription();

    public abstract GNetObject copy();

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setParentMap(GMap parentMap)
    {
        m_parentMap = parentMap;
    }

    public GMap getParentMap()
    {
        return m_parentMap;
    }

    public void clearParentMap()
    {
        m_parentMap = null;
    }

    public void setNetId(int id)
    {
        net_id = id;
    }

    public int getNetId()
    {
        return net_id;
    }

    public void clearNetId()
    {
        net_id = 0;
    }

    public abstract void assignNetId(int id);

    public void setPlaced(boolean p)
    {
        placed = p;
    }

    public boolean getPlaced()
    {
        return placed;
    }

    public void propogateStatus(int oldStatus, int newStatus)
    {
        // Forwards to the parent map only when the status actually changed and shouldPropogate
        // allows it. Objects without a parent map never propagate.
        if ( (m_parentMap != null) && (oldStatus != newStatus) &&
            shouldPropogate())
        {
            m_parentMap.setPropogatedStatus(oldStatus, newStatus);
        }
    }

    public boolean isDimmed()
    {
        return dimmed;
    }

    public void setDimmed(boolean d)
    {
        dimmed = d;
    }

    /**
     * toString method: creates a String representation of this GNetObject
     * @return the String representation
     */
    public String toString()
    {
        // Requires boundRect to be set.
        return new String(name + " " +
                          Float.toString(boundRect.min.x) + " " +
                          Float.toString(boundRect.min.y) + " " +
                          Float.toString(boundRect.max.x) + " " +
                          Float.toString(boundRect.max.y));
    }

    /**
     * Initializes the GNetObject when its contents have been filled appropriately.
     */
    public void postreceive()
    {
        super.postreceive();
    }

    /**
     * Gets the tooltip text to display for this object if mouse is hovering over it.
     * @param mousePt The point which describes the position of the mouse.
     * @return The tool tip text if set, otherwise the object's name.
     */
    public String getToolTipText(Point2D mousePt)
    {
        // An explicit tooltip wins over the name; mousePt is not used here.
        if (m_tooltipText != null)
        {
            return m_tooltipText;
        }

        return name;
    }

    /**
     * Sets the tool tip text which is displayed when mouse hovers over this
     * object.
     * @param tooltipText The text to display in the tool tip.
     */
    public void setToolTipText(String tooltipText)
    {
        m_tooltipText = tooltipText;
    }

    /**
     * Moves this object along x, y axis in the graphical drawing surface
     * and marks this object as being "placed".
     * @param g Graphics object.
     * @param trans Graphical transformation associated with this object.
     * @param dx Offset along the x axis.
     * @param dy Offset along the y axis.
     */
    public void move(Graphics g, GraphTransform trans, float dx, float dy)
    {
        super.move(g, trans, dx, dy);
        // Any move marks the object placed, and the ring placement routines skip placed nodes.
        setPlaced(true);
    }
}
