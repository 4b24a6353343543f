package com.calvavex.wsd.tns.baseapiprivate.menus;

import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandInterface;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.awt.Point;
import java.util.Vector;

import javax.swing.event.MenuEvent;

/**
 * This wraps a BaseApi client command as a ClientCommand for the frame's menus. The wrapped
 * command is asked about enablement, toggle state and pull-right participation.
 */
public class BaseApi_ClientCommandAdapter extends ClientCommand implements ClientCommandCallbackIf
{
	// -----------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------

	/** the queue that the base API client commands run against - commands run serially */
	private static CMCommandQueue s_bapiQueue = new CMCommandQueue("BT - Base API Client Command Queue");
	
	/** the client command */
	private BaseApi_ClientCommandInterface m_clientCommand;
	
	/** the helper to pass to the client command */
	private BaseApi_ClientCommandHelper m_ccHelper;
	
	// -----------------------------------------------------------------------
	// Initialization
	// -----------------------------------------------------------------------

	public BaseApi_ClientCommandAdapter(BVCFactory factory, BVCFrame parentFrame, BaseApi_ClientCommandInterface clientCommand)
	{
		// inherit everything
		super(factory, parentFrame, APPLICATION_COMMAND);

		m_clientCommand = clientCommand;
		// The helper is built once per adapter from m_parentFrame, so it can only be created after
		// the super constructor has run.
		m_ccHelper = new BaseApi_ClientCommandHelper(m_parentFrame);
	}
	
	// -----------------------------------------------------------------------
	// Public methods
	// -----------------------------------------------------------------------

	/**
	 * Tells the view director whether or not this is a toggle
	 */
	public boolean getToggle()
	{
		// tell the view director the truth!
		return m_clientCommand.isToggle();
	}
	
	/**
	 * Updates the toggle state when the menu is selected, so that the
	 * toggle state is current before the enable checks run.
	 */
	public void menuSelected(MenuEvent e)
	{
		updateToggle();
	}
	
	// -----------------------------------------------------------------------
	// Overriding methods
	// ClientCommand overrides
	// -----------------------------------------------------------------------

	/**
	 * Executes the command properly.
	 *
	 * @param atLocation The screen location where the menu was launched
	 */
	public void execute(Point atLocation)
	{
		// The work is handed to the single static queue shared by all adapters, and threadCallback
		// then runs there.
		callbackInThread(s_bapiQueue, this);
	}//end public void execute(Point)
	
	// -----------------------------------------------------------------------
	// Overriding methods
	// ClientCommandCallbackIf overrides
	// -----------------------------------------------------------------------

	/**
	 * Part 2 (callback) of the execution of the command
	 */
	public void threadCallback()
	{
		// execute the client command, and pass it an instance of our helper
		m_clientCommand.execute(m_ccHelper);
	}//end public void threadCallback()
	
	
	// -----------------------------------------------------------------------
	// Overriding methods
	// ClientCommand overrides
	// -----------------------------------------------------------------------

	/**
	 * Computes whether this command ought to be enabled.
	 * the enabled member data is set to true if enabled.
	 */
	public boolean checkState()
	{
		Vector currSelList  = getCurrentSelection().getSelection();
		boolean bIsCCEnabled = false;
		boolean bAsk = false;
		// The old state is captured first so that super.setEnabled is only called when the state
		// actually changes.
		boolean bOldState = getEnabled();
		
		// A null selection counts as empty, which disables commands of selection types 1, 2 and 3.
		if (currSelList == null)
			currSelList = new Vector();
		
		int numItemsSelected = currSelList.size();
		
		// selection types: 1 = single, 2 = multiple, 3 = single or multiple
		switch ( getSelType() )
		{
			case SINGLESEL_ONLY:
			{
				if( numItemsSelected == 1 )
					bAsk = true;
				break;
			}
			case MULTISEL_ONLY:
			{
				if( numItemsSelected > 1 )
					bAsk = true;
				break;
			}
			case MINSINGLESEL:
			{
				if( numItemsSelected >= 1 )
					bAsk = true;
				break;
			}		
			// Any other selection type asks the command whatever the selection count is.
			default:
			{
				bAsk = true;
			}	
		}
		// When bAsk is false the command is never asked and stays disabled.
		if( bAsk )
		{
			// ask if the cc will allow the command to be used; a remote client offers none, as its
			// work runs in this process, away from the server's map
			bIsCCEnabled = m_clientCommand.isEnabled(m_ccHelper) && !App.GetInstance().remoteClientOpEnabled();
		}
		
		if (bIsCCEnabled != bOldState)
		{
			// call the superclass's setEnabled() instead of ours
			super.setEnabled(bIsCCEnabled);
		}

		return bIsCCEnabled;
	}//end public boolean checkState()

	/**
	 * When the command is active, ask the command by evaluating the current
	 * selection for whether the command ought to be enabled.
	 * Otherwise call the inherited method to disable it.
	 */
	public void setEnabled(boolean enabled)
	{
		// Check every time whether or not the command ought to be enabled.
		if( (m_clientCommand != null) && (isActive() == true) )
		{
			// pass the buck to our more "safe" method which will call our super class's
			// method
			checkState();
		}
		else
		{
			// The requested value is ignored. Enablement is decided only by checkState, and an
			// inactive adapter is always disabled.
			super.setEnabled(false);
		}
	}
	
	/**
	 * Ask the client command whether it wants to participate in the pullRight
	 */
	public int participateInPullRight(Vector currSelList, boolean bInCommonSubset)
	{
		int retVal;
		
		// The return codes are 1 for no participation, 2 for active participation and 3 for
		// inactive participation.
		boolean bCCParticipate = m_clientCommand.participateInPullRight(m_ccHelper, bInCommonSubset);

		// if they don't want to participate, then we do not want to participate
		if (bCCParticipate == false)
		{
			// no participation
			retVal = PULL_RIGHT_PARTICIPATE_NO;
		}// if the wish to participate, the set the toggle and check for enable state
		else
		{
			// force update the toggle so the pullRight menu will recieve the correct toggle state
			updateToggle();
			
			// we made it to here because we passed the initial test, but now check for the enable state
			boolean bCCEnabled = m_clientCommand.isEnabled(m_ccHelper) && !App.GetInstance().remoteClientOpEnabled();
			
			if (bCCEnabled)
			{
				// participation
				retVal = PULL_RIGHT_PARTICIPATE_ENABLED;
			}
			else
			{
				// inactive participation
				retVal = PULL_RIGHT_PARTICIPATE_DISABLED;
			}
			
		}
		
		
		return retVal;
	}
	
	/**
	 * A helper method to grab the toggle and reset the toggle's state.
	 */
	private void updateToggle()
	{
		// Non-toggle commands leave the inherited toggle state untouched.
		if (m_clientCommand.isToggle())
		{
			setIsToggleOn(m_clientCommand.isToggleOn());
		}
	}
}
