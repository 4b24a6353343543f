package com.calvavex.wsd.tns.shelf.gui.layout;

/**
 * Describes constants used in GUI and particular GUI layouts, such as GridBagLayout.
 * Constants are grouped together into few categories:
 *<ul>
 * <li>GridBagConstants grouped under constants with prefix 'GBC_' indicate that they are
 * exclusively related to <CODE>GridBagLayout</CODE> class. These constants should be used when constructing
 * constraints for <CODE>GridBagLayout</CODE> specific classes, such as
 * <CODE>com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil</CODE>
 *
 * <li>BorderLayout constants grouped under constants with prefix 'B_' indicate that they
 * are exclusively used when layout of a particular component is <CODE>BorderLayout</CODE> or a
 * particular constraint is 'side/border specific', such as 'NORTH' and 'SOUTH'
 * </ul>
 * @see com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil
 */
public interface LayoutConstantsIfc {

    /**
     * Fill both horizontally and vertically
    */
     int GBC_BOTH             = java.awt.GridBagConstraints.BOTH;

    /**
     * No filling
    */
     int GBC_NONE             = java.awt.GridBagConstraints.NONE;

    /**
     * Fill horizontally
    */

     int GBC_HORZ             = java.awt.GridBagConstraints.HORIZONTAL;

    /**
    * Fill vertically
    */

     int GBC_VERT             = java.awt.GridBagConstraints.VERTICAL;

    // ANCHOR SPECIFICS

     int GBC_CENTRE        = java.awt.GridBagConstraints.CENTER;
     /**
      * Anchors only take effect when the component is smaller than its display area, that is, when
      * the fill setting leaves spare space on that axis.
      */
     int GBC_NW            = java.awt.GridBagConstraints.NORTHWEST;
     int GBC_NE            = java.awt.GridBagConstraints.NORTHEAST;
     int GBC_SW            = java.awt.GridBagConstraints.SOUTHWEST;
     int GBC_SE            = java.awt.GridBagConstraints.SOUTHEAST;
     int GBC_W             = java.awt.GridBagConstraints.WEST;
     int GBC_E             = java.awt.GridBagConstraints.EAST;
     int GBC_S             = java.awt.GridBagConstraints.SOUTH;
     int GBC_N             = java.awt.GridBagConstraints.NORTH;

    // SPANNING

     int GBC_REM           = java.awt.GridBagConstraints.REMAINDER;
     /**
      * As a grid width or height, REMAINDER makes the component the last one in its row or column,
      * and RELATIVE makes it the next to last. As gridx or gridy, RELATIVE places the component
      * right after the one added before it.
      */
     int GBC_REL           = java.awt.GridBagConstraints.RELATIVE;

    // Border Layout

     String B_NORTH          = java.awt.BorderLayout.NORTH;
     String B_SOUTH          = java.awt.BorderLayout.SOUTH;
     String B_EAST           = java.awt.BorderLayout.EAST;
     String B_WEST           = java.awt.BorderLayout.WEST;
     /**
      * B_CENTRE and B_CENTER hold the same value, so either spelling yields the same constraint.
      */
     String B_CENTRE         = java.awt.BorderLayout.CENTER;
     String B_CENTER         = java.awt.BorderLayout.CENTER;
}
