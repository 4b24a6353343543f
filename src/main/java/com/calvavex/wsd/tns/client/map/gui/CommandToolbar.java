package com.calvavex.wsd.tns.client.map.gui;

import com.calvavex.wsd.tns.client.map.common.Command;

import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JToolBar;

/**
 * The CommandToolbar class creates a JToolBar that uses a left-aligned FlowLayout to
 * organize its buttons, one button per Command.
 *
 * @see com.calvavex.wsd.tns.client.map.bvc.BVCFactory
 *
 *
 */
public class CommandToolbar extends JToolBar {

        /** The frame that owns this object.
        */
    protected CommandFrame parentFrame;

    /** Keep track of FlowLayout used by this object.
    */
    protected FlowLayout layout;

    /**
     * Construct a non-floatable toolbar with a left-aligned FlowLayout.
     */
    public CommandToolbar(CommandFrame parentFrame) {
        this.parentFrame = parentFrame;

        setFloatable(false);

        // A left-aligned FlowLayout with zero gaps replaces JToolBar's default layout and packs
        // buttons edge to edge.
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setBorderPainted(false);
        setOpaque(false);
    }

     /**
     * This method takes a Command and derives the info needed
     * to build a button from it.
     */
    public void addButton(Command cmd) {
        CommandToolbarButton newBtn = new CommandToolbarButton(cmd, parentFrame);
        add(newBtn);
        // A glue component follows every button, so the toolbar holds two components per button,
        // for example 6 for 3 buttons.
        add(Box.createHorizontalGlue());
    }
}
