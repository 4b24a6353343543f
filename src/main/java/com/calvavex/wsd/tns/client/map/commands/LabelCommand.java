/*
 * Keeps all label commands in one static list and treats them as radio-style toggles: selecting
 * one turns every other off, writes its label type into the MapPreferences from
 * MapUtils.getDBPreferenceInfo when that object is a MapPreferences, and runs
 * UpdateNodeLabelsCommand to refresh node labels. Each constructor adds the new instance to the
 * list and marks it as a toggle that starts off, and freeCommand removes it. execute queues
 * threadCallback, which selects the command only when it is not already on, so repeated clicks do
 * not repeat the update.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;
import com.calvavex.wsd.tns.server.commands.map.MapUtils;

import java.awt.Point;
import java.util.Vector;

/*
    class LabelCommand

    Manages the display of information near devices in the application.
    The prefrences are stored on the server.
*/

public abstract class LabelCommand extends ClientCommand
				       		       implements ClientCommandCallbackIf
{
    /**
     * Shared by every subclass instance; the first constructor creates it, and the static lookups
     * search it.
     */
    protected static Vector m_labelCommands;
    protected int           m_labelType;

/**
 * Selects each command whose label type equals id and returns true if at least one matched, or
 * false when none matched or the list does not exist.
 */
public static boolean setSelectedCommandById(int id)
{
    boolean		bRet = false;

    if (m_labelCommands != null)
    {
	    for (int i = 0; i < m_labelCommands.size(); i++)
	    {
	        LabelCommand cmd  = (LabelCommand)m_labelCommands.elementAt(i);
	        if (cmd.getLabelType() == id)
	        {
		        bRet = cmd.setAsSelectedCommand();
	        }
	    }
    }

    return bRet;
}

/**
 * Returns the label type of the last command in list order whose toggle is on, or 0 when none is
 * on or no command exists.
 */
public static int getSelectedCommandId()
{
    int			labelType = 0;

    if (m_labelCommands != null)
    {
	    for (int i = 0; i < m_labelCommands.size(); i++)
	    {
	        LabelCommand cmd = (LabelCommand)m_labelCommands.elementAt(i);
	        if (cmd.getIsToggleOn())
	        {
		        labelType = cmd.getLabelType();
	        }
	    }
    }

    return labelType;
}
		
	public void threadCallback()
	{
	    if (!getIsToggleOn())
	    {
		    setAsSelectedCommand();
	    }
	}
	
	public void execute(Point atLocation)
	{	
	    callbackInThread(getClientCmdQ(), this);
	}

		
    public LabelCommand(BVCFactory cmdFact, BVCFrame parentFrame, int labelType)
    {
	    super(cmdFact, parentFrame, OPEN_DOCUMENT_COMMAND);

	    if (m_labelCommands == null)
	    {
	        m_labelCommands = new Vector();
	        setAsSelectedCommand();
	    }

	    m_labelCommands.addElement( (Object)this);

	    setToggle(true);
	    setIsToggleOn(false);
	    
	    m_labelType = labelType;
    }

    public boolean setAsSelectedCommand()
    {
	    boolean		bRet = false;

	    if (m_labelCommands != null)
	    {
	        for (int i = 0; i < m_labelCommands.size(); i++)
	        {
		        LabelCommand label = (LabelCommand)m_labelCommands.elementAt(i);
		        // Compares by identity, so only this instance is switched on even when another
		        // instance has the same label type.
		        if (label != this)
		        {
		            label.setIsToggleOn(false);
		        }
		        else
		        {
		            bRet = true;
		            setIsToggleOn(true);
		            
	    			Object  mapPref = MapUtils.getDBPreferenceInfo();    			
	    			if (mapPref instanceof MapPreferences)
					{
	    				((MapPreferences)mapPref).setLabelType(m_labelType);
					}
		        }
	        }
	    }
	    
	    if (bRet)
	    {
	    	// Runs only when this instance was found in the list, so a freed command changes
	    	// neither the preference nor the labels.
	    	new UpdateNodeLabelsCommand(m_factory, m_parentFrame).execute(null);
	    }
	    
	    return bRet;
    }

    public int getLabelType()
    {
	    return m_labelType;
    }

    public boolean freeCommand()
    {
	    boolean		bRet = false;
	    if (m_labelCommands != null)
	    {
	        // Walks backwards so that removing an element does not shift indices still to be
	        // visited; duplicate entries of this instance are all removed.
	        for (int i = m_labelCommands.size()-1; i >= 0; i--)
	        {
		        LabelCommand label = (LabelCommand)m_labelCommands.elementAt(i);
		        if (label == this)
		        {
		            m_labelCommands.removeElementAt(i);
		        }

	        }
	    }

	    return bRet;
    }
}
