package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.common.DynamicCommand;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;

import java.awt.Component;

/**
* Base class for defining pull right commands which implement Command which
* can optionally be shown or hidden.
* 
* This is a dynamic command for the main menu.
*/
public abstract class DynamicHideableCommand extends DynamicCommand
{

    /************************************************************************
     * Construction
     ************************************************************************/

    /**
     * Create a new hideable command.
     */
    public DynamicHideableCommand(BVCFactory factory, BVCFrame parentFrame)
    {

        // Nothing to set up beyond the base class; subclasses decide visibility and supply the
        // command.
        super(factory, parentFrame);

    }

    /************************************************************************
     * Protected methods.
     ************************************************************************/

    /**
     * return for show / hide
     */
    protected abstract boolean showCommand();
    
    /**
     * return the command to add.
     * @return Command
     */
    protected abstract Command getCommand();
    
    /************************************************************************
     * From class DynamicCommand
     ************************************************************************/

    /**
     * Get the array of menuItems for the context menu
     *
     * @return Component array of menu items, or null if the command is hidden
     */
    public Component[] getDynamicMenu()
    {

        // showCommand is asked on every menu build, so visibility can change between builds.
        if (showCommand())
        {
            Component[] menuArray = new Component[1];
            CommandMenuItem newItem;
            // getCommand is only called when the command is shown.
            Command command = getCommand();
            newItem = new CommandMenuItem(command, m_parentFrame);
            menuArray[0] = newItem.getMenuItem();
            return menuArray;    
        }
        else
        {
            // Callers must handle null, since a hidden command yields no array at all rather than
            // an empty one.
            return null;
        }
    }

}
