package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;

import java.awt.Point;
import java.util.Vector;

/**
 * Implements base class for label commands on mapview screen.
 *
 */
public abstract class LabelCommand
    extends ClientCommand
    implements ClientCommandCallbackIf
{
    // This member holds all instances of this class to allow
    // only a single instance to be selected.
    protected static Vector m_labelCommands = null;
    /**
     * Value matched by setSelectedCommandById and stored as the user's label preference.
     */
    protected int m_labelType;
    
    
    public LabelCommand(
        BVCFactory parentFactory,
        BVCFrame parentFrame,
        final int labelType)
    {
        super(parentFactory, parentFrame, OPEN_DOCUMENT_COMMAND);

        if (m_labelCommands == null)
        {
            m_labelCommands = new Vector();
            setAsSelectedCommand();
        }
        
        // The list is static, so all label commands share one selection. An instance stays in it
        // until freeCommand removes it.
        m_labelCommands.addElement(this);
        setToggle(true);
        setIsToggleOn(false);
        m_labelType = labelType;
    }
    

    /**
     * Toggles this command on, stores its label type when the preferences are MapPreferences, then
     * toggles every other listed command off. If this instance is not listed, it returns false and
     * changes nothing.
     */
    public boolean setAsSelectedCommand()
    {
        boolean bRetVal = false;

        if (m_labelCommands != null)
        {
            for (int i = 0; i < m_labelCommands.size(); i++)
            {
                final LabelCommand lc =
                    (LabelCommand)m_labelCommands.elementAt(i);
                if (lc == this)
                {
                    bRetVal = true;
                    setIsToggleOn(true);
                    // Store the user's preference
                    final Object obj = m_parentFrame.getUserPreferences();
                    if (obj instanceof MapPreferences)
                    {
                        final MapPreferences mapPrefs =
                            (MapPreferences)obj;
                        mapPrefs.setLabelType(m_labelType);
                        m_parentFrame.setDatabasePreferences(mapPrefs);
                    }
                }
            }
        }

        if (bRetVal)
        {
            // Now get all other label commands and set them to untoggled
            for (int i = 0; i < m_labelCommands.size(); i++)
            {
                final LabelCommand lc =
                    (LabelCommand)m_labelCommands.elementAt(i);
                if (lc != this)
                {
                    lc.setIsToggleOn(false);
                }
            }
            return bRetVal;
        }
        else
        {
            return bRetVal;
        }
    }

    
    /**
     * Selects each listed command with the given label type. Returns the result for the last
     * match, or false when none matches or the list was never created.
     */
    public static boolean setSelectedCommandById(int id)
    {
        boolean bRetVal = false;
        
        if (m_labelCommands != null)
        {
            for (int i = 0; i < m_labelCommands.size(); i++)
            {
                LabelCommand lc = (LabelCommand)m_labelCommands.elementAt(i);
                if (lc.getLabelType() == id)
                    bRetVal = lc.setAsSelectedCommand();
            }
        }
        else
        {
            return bRetVal;
        }
        return bRetVal;
    }

    
    /**
     * Returns the type of the last toggled-on command in list order, or 0 if none is on or no
     * label command exists.
     */
    public static int getSelectedCommandId()
    {
        int iRetVal = 0;
        
        if (m_labelCommands != null)
        {
            for (int i = 0; i < m_labelCommands.size(); i++)
            {
                LabelCommand lc = (LabelCommand)m_labelCommands.elementAt(i);
                if (lc.getIsToggleOn())
                    iRetVal = lc.getLabelType();
            }
        }
        else
        {
            return iRetVal;
        }
        return iRetVal;
    }

    
    public boolean freeCommand()
    {
        boolean bRetVal = false;
        
        if (m_labelCommands != null)
        {
            // Walks backwards so a removal does not shift elements that are still to be visited.
            for (int i = m_labelCommands.size() - 1; i >= 0; i--)
            {
                LabelCommand lc = (LabelCommand)m_labelCommands.elementAt(i);
                if (lc == this)
                    m_labelCommands.removeElementAt(i);
            }
        }
        else
        {
            return bRetVal;
        }
        return bRetVal;
    }


    /**
     * Place the execution of this command on a queue and allow the command
     * to execute in a new thread.  The GUI thread will be free to continue
     * processing.
     *
     * @param atLocation  the location the command was invoked at
     */
    public void execute(Point atLocation)
    {
        callbackInThread(ClientCommand.getClientCmdQ(), this);
    }


    /**
     * Implementation of the callback routine to execute this command in a
     * new thread.  This method is called by the global command queue
     * thread when this command is removed from the queue.
     */
    public void threadCallback()
    {
        // Only an untoggled command goes through selection, which also saves the preference. An
        // already selected one is just toggled off and on.
        if (!getIsToggleOn())
            setAsSelectedCommand();
        else
        {
            // Refresh the display (hack)
            setIsToggleOn(false);
            setIsToggleOn(true);
        }
    }

    
    public int getLabelType()
    {
        return m_labelType;
    }
}
