package com.calvavex.wsd.tns.client.map.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class associates a bunch of toggle commands together such that at
 * most a single command is on at any given time.
 * 
 */
public class ToggleCommandGroup implements PropertyChangeListener {
    protected Vector commands = new Vector();

    /**
     * Constructs a new command group.
     */
    public ToggleCommandGroup() {
    }

    /**
     * Adds the given command to this group. The given command must be a
     * toggle command. When it is added to the group it is turned off.
     * @param cmd the command to add to the group.
     */
    public void addCommand(Command cmd) {
        // The command is forced off when added, so a new member cannot leave two commands on at
        // once.
        cmd.setToggle(true);
        cmd.setIsToggleOn(false);

        cmd.addPropertyChangeListener(this);
        commands.addElement(cmd);
    }

    /**
     * Handles a property change on one of the grouped commands.
     * @param ev the property change event.
     */
    public void propertyChange(PropertyChangeEvent ev) {
        String propertyName = ev.getPropertyName();
        Command cmd = (Command)ev.getSource();

        // Only a "Toggle" change that turned a command on clears the others. Turning one off
        // touches nothing, so having no command on is allowed.
        if (propertyName.equals("Toggle") && cmd.getToggle() &&
            cmd.getIsToggleOn()) {
            // update all other commands such that they are off
            Enumeration e = commands.elements();
            while (e.hasMoreElements()) {
                Command nextCommand = (Command)e.nextElement();
                // The sender is skipped by identity so it stays on.
                if (nextCommand != cmd) {
                    nextCommand.setIsToggleOn(false);
                }
            }    
        }
    }
}
