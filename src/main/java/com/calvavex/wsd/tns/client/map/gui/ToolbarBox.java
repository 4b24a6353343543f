package com.calvavex.wsd.tns.client.map.gui;

import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.shelf.gui.layout.FlowHeightLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Holds named toolbars in a left-aligned flow and also handles mouse events that drag a toolbar
 * sideways within its row.
 */
public class ToolbarBox extends JPanel
    implements MouseListener, MouseMotionListener {

    static private Logger s_logger = Logger.getLogger(ToolbarBox.class.getName());

    protected CommandFrame parentFrame;
    protected BorderLayout layout;
    /**
     * Maps a name to its toolbar. Only toolbars added by name are in here, and mouseDragged checks
     * overlap only against these.
     */
    protected Hashtable toolbars;

    // allows checking for click versus drag state
    protected boolean moved;
    /**
     * Set by mouseDragged and cleared by mouseReleased.
     */
    protected boolean dragging;
    /**
     * Creates an empty ToolbarBox.
     * @param parentFrame   The CommandFrame which the toolbars are added to.
     */
    public ToolbarBox( CommandFrame parentFrame ) {
        this.parentFrame = parentFrame;
        toolbars = new Hashtable();
        moved = false;
        dragging = false;
        setLayout(new FlowHeightLayout(FlowLayout.LEFT));
	setOpaque(true);
    }

    public JToolBar getToolbar( String toolbarName )
    {
	return((JToolBar)toolbars.get(toolbarName));
    }

    /**
     * The name is ignored, so named adds go into the flow layout like a plain add.
     */
    public Component add(String name, Component comp)
    {
	return(super.add(comp));
    }

    public void addToolbar(String toolbarName, JToolBar toolbar)
    {
        // On a duplicate name, the first toolbar stays and the new one is neither shown nor
        // stored. Only a debug message records this.
        if (!toolbars.containsKey(toolbarName)) {
	    add(toolbar);
            toolbars.put(toolbarName, toolbar);
        }
        else if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG,"addToolbar() failed, duplicate toolbar name.");
    }

    /**
     * Creates a new toolbar and adds it to the ToolbarBox.
     * @param toolbarName   Name which can be used for referencing the 
     *                      current toolbar.
     * @param newRow        When true, toolbar is placed by itself on a row.
     *                      When false, other toolbars may be added on the
     *                      same row.
     */
    public void addToolbar( String toolbarName, boolean newRow )
    {
        if (!toolbars.containsKey(toolbarName)) {
	    // The lookups below cast to CommandToolbar. A plain JToolBar stored through the other
	    // addToolbar makes them throw ClassCastException.
	    CommandToolbar newToolbar = new CommandToolbar(parentFrame);
	    newToolbar.setName(toolbarName);
	    add(newToolbar);
            toolbars.put(toolbarName, newToolbar);
        }
        else if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG,"addToolbar() failed, duplicate toolbar name.");
    }

    /**
     * Adds a command to the specified toolbar.
     * @param cmd               The command library button/command being added.
     * @param toolbarName       Name of toolbar to add button to.
     * @param toolbarSeparator  When true, separator added before button.
     */
    public void addToolbarButton( Command cmd,
                                  String toolbarName,
                                  boolean toolbarSeparator ) {
        CommandToolbar targetToolbar = (CommandToolbar) toolbars.get(toolbarName);
        if (targetToolbar != null) {
            // The separator goes before the button.
            if (toolbarSeparator)
                targetToolbar.addSeparator();
            targetToolbar.addButton(cmd);
        }
        else if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG,
                         (new StringBuffer())
                         .append("addToolbarButton()")
                         .append(" failed, toolbar with name ")
                         .append(toolbarName)
                         .append(" not found.").toString());
    }

    /**
     * Adds a vertical separation between two commands on a toolbar.
     * @param toolbarName       Name of the toolbar to add button to.
     */
    public void addToolbarSeparator( String toolbarName ) {
        CommandToolbar targetToolbar = (CommandToolbar) toolbars.get(toolbarName);
        if (targetToolbar != null) {
            targetToolbar.addSeparator();
        }
        else if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG,
                         (new StringBuffer())
                         .append("addToolbarSeparator()")
                         .append(" failed, toolbar with name ")
                         .append(toolbarName)
                         .append(" not found.").toString());
    }

    /**
     * Makes a toolbar visible or invisible.
     * @param toolbarName   Name of toolbar to modify.
     * @param isVisible     When true, toolbar is visible.
     */ 
    public void makeToolbarVisible( String toolbarName, boolean isVisible ) {
        CommandToolbar targetToolbar = (CommandToolbar) toolbars.get(toolbarName);
        if (targetToolbar != null) {
            // Visibility is set by adding or removing the toolbar from the panel, while the map
            // keeps it. Adding it again puts it at the end of the flow order, even if it was
            // already shown.
            if (isVisible)
                add(targetToolbar);
            else
                remove(targetToolbar);
        }
        else if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG,
                         (new StringBuffer())
                         .append("makeToolbarVisible()")
                         .append(" failed, toolbar with name ")
                         .append(toolbarName)
                         .append(" not found.").toString());
    }

    public void mouseClicked(MouseEvent e)
    {
	// Double clicks are only logged.
	if((e.getClickCount() > 1) &&
	   (s_logger.isEnabledFor(Level.DEBUG)))
	    {
		s_logger.log(Level.DEBUG,"Double-click on toolbar");
	    }
    }

    public void mousePressed(MouseEvent e)
    {
        
    }
    
    public void mouseReleased(MouseEvent e)
    {
	// A release always ends the drag state.
	moved = false;
	dragging = false;
    }

    public void mouseEntered(MouseEvent e)
    {
	// The move cursor shows that the toolbars inside can be dragged.
	setCursor(new Cursor(Cursor.MOVE_CURSOR));
    }

    public void mouseExited(MouseEvent e)
    {
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public void mouseDragged(MouseEvent e)
    {
	boolean allowed = true;
	// The event source's parent must be a CommandToolbar, or this cast throws ClassCastException.
	CommandToolbar toolbar = (CommandToolbar)(e.getComponent().getParent());
	Dimension toolbarDim = toolbar.getSize();
	Point toolbarLoc = toolbar.getLocation();
	// shift the event point by the toolbar's location
	e.translatePoint(toolbarLoc.x, toolbarLoc.y);
	Point eventLocation = new Point(e.getX(), e.getY());
	if(!dragging)
	    dragging = true;
	// A point above the toolbar's top or below its bottom rejects the move, so a toolbar never
	// leaves its row.
	if(eventLocation.y < toolbarLoc.y)
	    {
		allowed = false;
		if (s_logger.isEnabledFor(Level.DEBUG))
		    s_logger.log(Level.DEBUG,"dragging toolbar above current row");
	    }
	else if(eventLocation.y <= toolbarLoc.y + toolbarDim.height)
	    {
		Enumeration enumeration = toolbars.elements();
		// Only x follows the pointer, and y stays on the row.
		toolbarLoc.x = eventLocation.x;
		while(enumeration.hasMoreElements())
		    {
			CommandToolbar nextToolbar = (CommandToolbar)enumeration.nextElement();
			if(nextToolbar != toolbar)
			    {
				Rectangle nextToolbarRect = nextToolbar.getBounds();
				// Any other toolbar whose bounds intersect this toolbar's new bounds blocks the move.
				if(nextToolbarRect.intersects(new Rectangle(toolbarLoc, toolbarDim)))
				    allowed = false;
			    }
		    }
	    }
	else{
	    if (s_logger.isEnabledFor(Level.DEBUG))
		s_logger.log(Level.DEBUG,"dragging toolbar below current row");
	    allowed = false;
	}
	if(allowed)
	    {
		// The location is set directly, outside the layout manager.
		toolbar.setLocation(toolbarLoc);
		toolbar.repaint();
	    }
    }

    public void mouseMoved(MouseEvent e)
    {
    }

}
