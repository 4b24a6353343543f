/*
 * Gives short names to GridBagConstraints fill, anchor and placement values and to the region
 * strings BorderLayout accepts, so implementing classes can use them unqualified.
 */
package com.calvavex.wsd.tns.util.gui.layout;

import java.awt.GridBagConstraints;

/**
 * LayoutConstantsIfc.java
 * <p>
 * Interface containing GridBagConstraints constants
 *
 */
public interface LayoutConstantsIfc
{
    // Grid bag fill constants
    public static final int GBC_BOTH = GridBagConstraints.BOTH;
    /**
     * NONE leaves a component at its preferred size inside its cell.
     */
    public static final int GBC_NONE = GridBagConstraints.NONE;
    public static final int GBC_HORZ = GridBagConstraints.HORIZONTAL;
    public static final int GBC_VERT = GridBagConstraints.VERTICAL;

    // Grid bag anchor constants
    public static final int GBC_CENTRE = GridBagConstraints.CENTER;
    /**
     * Anchors only matter when the cell is larger than the component; NW pins it to the top-left
     * corner.
     */
    public static final int GBC_NW = GridBagConstraints.NORTHWEST;
    public static final int GBC_NE = GridBagConstraints.NORTHEAST;
    public static final int GBC_SW = GridBagConstraints.SOUTHWEST;
    public static final int GBC_SE = GridBagConstraints.SOUTHEAST;
    public static final int GBC_W = GridBagConstraints.WEST;
    public static final int GBC_E = GridBagConstraints.EAST;
    public static final int GBC_S = GridBagConstraints.SOUTH;
    public static final int GBC_N = GridBagConstraints.NORTH;

    // Grid bag remaining / relative field constants
    public static final int GBC_REM = GridBagConstraints.REMAINDER;
    /**
     * RELATIVE as gridx or gridy places a component right after the previous one; as gridwidth it
     * makes it next-to-last in its row.
     */
    public static final int GBC_REL = GridBagConstraints.RELATIVE;

    // Border layout names
    public static final String B_NORTH = "North";
    public static final String B_SOUTH = "South";
    public static final String B_EAST = "East";
    public static final String B_WEST = "West";
    public static final String B_CENTRE = "Center";
    /**
     * Same string as B_CENTRE, so either spelling selects the centre region.
     */
    public static final String B_CENTER = "Center";
}
