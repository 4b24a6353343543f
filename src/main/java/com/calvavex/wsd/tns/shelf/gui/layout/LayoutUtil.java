package com.calvavex.wsd.tns.shelf.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Provides a set of utility methods for layout manipulation.
 * In particular this class provides a series of static methods
 * which facilitate creation of <CODE>GridBagConstraints</CODE> in
 * a shorter and more convenient form
 */
public class LayoutUtil {
    /**
     * Protected, so the static helpers are reached through the class name, while subclasses can
     * still be declared.
     */
    protected LayoutUtil () {}


 /**
  * Apply specified parameters to <CODE>GridBagConstraints</CODE>
  * associated with <CODE>GridBagLayout</CODE> manager installed on a
  * <CODE>Container</CODE>
  *
  * @param ofComponentsIn container which contains <CODE>Component</CODE>s
  * @param comp component which constraints are to be used
  * @param atXgrid designates intial x-grid position for the component
  * @param atYgrid designates intial y-grid position for the component
  * @param spreadingVertically number of cells the component spans in a row (grid width)
  * @param spreadingHorizontally number of cells the component spans in a column (grid height)
  * @param howToFill specifies strategy for filling space
  *        which is not ocupied by the component
  * @param internally anchor of the component within its display area
  * @param xweight is a weight facility to specify an extension
  *        coefficient along X-axis
  * @param yweight is a weight facility to specify an extension
  *        coefficient along Y-axis
  * @param topMargin margin from top side
  * @param leftMargin margin from left side
  * @param lowerMargin margin from lower side
  * @param rightMargin margin from right side
  */
    public static void constrain(Container ofComponentsIn, Component comp,
        int atXgrid, int atYgrid, int spreadingVertically,
        int spreadingHorizontally, int howToFill, int internally, double xweight,
        double yweight, int topMargin, int leftMargin, int lowerMargin,
        int rightMargin) {

        GridBagConstraints g  =  new GridBagConstraints();

        g.gridx = atXgrid;

        g.gridy = atYgrid;

        // The naming is crossed: spreadingVertically becomes gridwidth (columns spanned) and
        // spreadingHorizontally becomes gridheight (rows spanned).
        g.gridwidth = spreadingVertically;

        g.gridheight = spreadingHorizontally;

        g.fill = howToFill;

        g.anchor = internally;

        g.weightx = xweight;

        g.weighty = yweight;

        // Insets are set only when the margins sum to more than zero; otherwise the default zero
        // insets stay. For example, margins of 5, 0, -5 and 0 sum to zero, so no margin is applied
        // at all.
        if ((topMargin + lowerMargin + leftMargin + rightMargin) > 0 ) {
            g.insets = new java.awt.Insets(topMargin , leftMargin,
            lowerMargin, rightMargin);
        }

        constrain(ofComponentsIn, comp, g);
    }

 /**
  * Add component consulting parameters specified given
  * <CODE>GridBagConstraints</CODE>
  *
  * @param ofComponentsIn container which contains <CODE>Component</CODE>s
  * @param comp component which constraints are to be used
  * @param presently is a <CODE>GridBagConstraints</CODE> instance used to
  *        specify given parameters
  */
    public static void constrain(Container ofComponentsIn, Component comp,
        GridBagConstraints presently) {
        // The container must already have a GridBagLayout installed; any other layout fails this
        // cast with a ClassCastException.
        GridBagLayout GridBagEssence = (GridBagLayout)ofComponentsIn.getLayout();
        // GridBagLayout stores a copy of the constraints, so the caller may reuse and change the
        // same instance for the next component.
        GridBagEssence.setConstraints(comp, presently);
        ofComponentsIn.add(comp);
    }

 /**
  * Add component consulting partial parameters specified given
  * <CODE>GridBagConstraints</CODE>
  *
  * @param ofComponentsIn container which contains <CODE>Component</CODE>s
  * @param comp component which constraints are to be used
  * @param presently is partial a <CODE>GridBagConstraints</CODE> instance
  *        used to specify parameters
  * @param atXgrid designates intial x-grid position for the component
  * @param atYgrid designates intial y-grid position for the component
  * @param spreadingVertically number of cells the component spans in a row (grid width)
  * @param spreadingHorizontally number of cells the component spans in a column (grid height)
  */
    public static void constrain(Container ofComponentsIn, Component comp, GridBagConstraints presently,
         int atXgrid, int atYgrid, int spreadingVertically, int spreadingHorizontally ) {

        // This overload writes into the caller's constraints object. Only position and span
        // change, so fill, anchor, weights and insets carry over from whatever the caller set
        // before.
        presently.gridx = atXgrid;

        presently.gridy = atYgrid;

        presently.gridwidth = spreadingVertically;

        presently.gridheight = spreadingHorizontally;

        GridBagLayout GridBagEssence = (GridBagLayout)ofComponentsIn.getLayout();
        GridBagEssence.setConstraints(comp, presently);
        ofComponentsIn.add(comp);
    }


}
