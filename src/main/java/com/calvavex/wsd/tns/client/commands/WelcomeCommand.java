/*
 * Fetches the general and recent-maps options from the server and waits for both replies before
 * showing the welcome dialog. It then saves a "do not show again" choice and runs the new, open or
 * open-last-map command the user picked. handleServerEvent stores each reply and wakes execute
 * only once both handlers are present.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.commands.map.OpenAtlasCommand;
import com.calvavex.wsd.tns.client.dialogs.welcome.WelcomeDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsRecentMapsHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class WelcomeCommand extends ClientCommand implements ServerEventHandler
{
	private static Logger 	s_logger = Logger.getLogger(WelcomeCommand.class.getName());
	/**
	 * Filled by handleServerEvent from the options replies; m_oh is also changed and sent back
	 * when the user turns the welcome screen off.
	 */
	OptionsGeneralHandler 	m_oh;
	OptionsRecentMapsHandler m_ohm;

	//////////////////////////////////////////////////////////////////////////
	// CONSTRUCTION
	//////////////////////////////////////////////////////////////////////////
	public WelcomeCommand (BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, APPLICATION_COMMAND);
	}

	//////////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION
	//////////////////////////////////////////////////////////////////////////
	public void execute (Point atLocation)
	{
		ServerSession server = m_parentFrame.getServer();
		try
		{
			// Both requests go out while this object's monitor is held, so a reply on another
			// thread cannot notify before wait() starts. One wait is enough because
			// handleServerEvent notifies only after both handlers have arrived.
			synchronized (this)
			{
				OptionsInterface oi;
				oi = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler", this);
				oi = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsRecentMapsHandler", this);
				wait();
			}
		}
		catch (Exception e)
		{
			// Any failure here, including an interrupted wait, returns without showing the dialog.
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "WelcomeCommand.execute (Remote Exception): Unable to get app info.", e);
			}
			return;
		}

		WelcomeDlg wd = new WelcomeDlg(m_parentFrame, m_parentFrame);

		// get most recently opened map information
		String lastMapName = null;
		String lastMapPath = null;
		// The pair holds the map name, then its path. With no recent map, both stay null and the
		// dialog gets no last-map name.
		String[] mapNamePair = m_ohm.getMostRecentMapNamePair();
		if (mapNamePair != null)
		{
			lastMapName = mapNamePair[0];
			lastMapPath  = mapNamePair[1];
			wd.setLastMapName(lastMapName);
		}
		wd.show();

		if (wd.m_notShowAgain.isSelected())
		{
			// The info message is shown even when saving failed, since that failure is only
			// logged.
			m_oh.m_showWelcome = false;
			try
			{
				OptionsInterface oi;
				oi = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				oi.setOptions(m_oh, this);
			}
			catch (Exception e)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "WelcomeCommand.execute (Remote Exception): Unable to set app info.", e);
				}
			}

			ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.welcome.Welcome");
			OptionPane.showMessageDialog(m_parentFrame, rb.getString("IDS_LABEL_WELCOMEDLG_InfoText"));
		}

		if (wd.m_result == WelcomeDlg.OK)
		{
			// determine which radio option was selected and call the appropriate command
			if (wd.m_radioNew.isSelected())
			{
				// Each radio button is tested on its own. The new command is looked up by name on
				// the frame and skipped if absent, while both open choices build a fresh
				// OpenAtlasCommand, the last-map one with the saved name and path.
				Command c = m_parentFrame.getCommand("NEWCOMMAND");
				if( c != null )
					c.execute(atLocation);
			}
			if (wd.m_radioOpen.isSelected())
			{
				OpenAtlasCommand c = new OpenAtlasCommand(m_factory, m_parentFrame);
				c.execute(atLocation);
			}
			if (wd.m_radioLast.isSelected())
			{
				OpenAtlasCommand c = new OpenAtlasCommand(m_factory, m_parentFrame, lastMapName, lastMapPath);
				c.execute(atLocation);
			}


		}
	}

	public void handleServerEvent(ServerEvent e)
	{
		// Each reply fills the field matching its handler type, and notifyAll runs only once both
		// fields are non-null.
		OptionsEvent oe = (OptionsEvent)e;
		synchronized (this)
		{
			if (oe.m_oh instanceof OptionsGeneralHandler)
				m_oh = (OptionsGeneralHandler)(oe.m_oh);
			else if (oe.m_oh instanceof OptionsRecentMapsHandler)
				m_ohm = (OptionsRecentMapsHandler)(oe.m_oh);

			if ((m_oh != null) && (m_ohm != null))
				notifyAll();
		}
	}
}
