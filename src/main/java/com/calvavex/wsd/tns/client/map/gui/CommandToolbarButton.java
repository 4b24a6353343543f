/*
 * Builds a toolbar button driven by a Command: the constructor binds the command as the button's
 * action, then sets its icon, action command, optional label and tooltip, and applies shared
 * sizing. Button width, height and label visibility are read once for the class from a resource
 * bundle. If any of those values is missing or not a number, all three fall back to
 * CustomizeToolbar defaults. As an Observer, the button re-reads the command's enabled flag each
 * time it is notified.
 */
package com.calvavex.wsd.tns.client.map.gui;

import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.util.gui.dialogs.CustomizeToolbar;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Extension of JButton which is created from Command objects.
 */
public class CommandToolbarButton extends JButton implements Observer {

    static private int m_buttonWidth;
    static private int m_buttonHeight;
    static private boolean m_textVisible;

    static
    {
	// One flag covers both exceptions so a partial read is discarded: if BUTTON_WIDTH parses but
	// BUTTON_HEIGHT is missing, width is reset to the default too.
	boolean error = false;
	try
	    {
		ResourceHandler resourceHandler =
		    ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.map.gui.CommandToolbarButton");
		m_buttonWidth =
		    Integer.parseInt(resourceHandler.getString("BUTTON_WIDTH"));
		m_buttonHeight =
		    Integer.parseInt(resourceHandler.getString("BUTTON_HEIGHT"));
		m_textVisible =
		    Boolean.valueOf(resourceHandler.getString("TEXT_VISIBLE")).booleanValue();
	    }
	catch(NumberFormatException jse)
	    {
		error = true;
	    }
	catch(MissingResourceException jre)
	    {
		error = true;
	    }
	// Only visibility read from the resource is pushed to CustomizeToolbar; on error its defaults
	// are copied here instead.
	if (!error)
	    {
		CustomizeToolbar.setTextVisible(m_textVisible);
	    }
	else
	    {
		m_buttonHeight =
		    CustomizeToolbar.DEFAULT_BUTTON_HEIGHT;
		m_buttonWidth =
		    CustomizeToolbar.DEFAULT_BUTTON_WIDTH;
		m_textVisible =
		    CustomizeToolbar.DEFAULT_TEXT_VISIBLE;
	    }
    }

    protected Command buttonCommand = null;

    /**
     * Creates a new CommandToolbarButton from a command object.
     * @param cmd     The command to be run when the button is clicked.
     * @param parent  The CommandFrame that created the toolbar.
     */
    public CommandToolbarButton( Command cmd, CommandFrame parent ) {
	buttonCommand = cmd;
	// setAction runs before createToolbarButton, so the icon, text and tooltip set there replace
	// what the action configured.
	setAction( cmd );
	createToolbarButton( cmd.getName(),
			     cmd.getImagePrefix(),
			     cmd.getTooltip(),
			     cmd.getToggle(),
			     3,
			     parent );
    }

    /**
     * Implementation of Observer interface.
     */
    public void update( Observable o, Object arg ) {
	// only update itself	 
	setEnabled( buttonCommand.getEnabled() );
    }

    /**
     * Creates the JButton for the CommandToolbar.
     */
    protected void createToolbarButton( String label,
					String imagePrefix,
					String tooltip,
					boolean isToggle,
					int border,
					CommandFrame parent )
    {
	setIcon((ImageIcon)buttonCommand.getValue( Action.SMALL_ICON ));
					

	if (buttonCommand != null)
	    {
		setActionCommand( label );
		// The label is always the action command, but it appears as button text only when the
		// resource setting allows it.
		if (m_textVisible)
		    setText( label );
	    }
	else 
	    {
		setEnabled( false );
	    }
		
	if (tooltip != null)
	    {
		setToolTipText( tooltip );
	    }

	CustomizeToolbar.customizeButton(this,
					 m_buttonWidth,
					 m_buttonHeight,
					 true);
    }

}
