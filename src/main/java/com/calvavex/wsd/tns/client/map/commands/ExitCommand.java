package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.psmsg.Atlas;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsWindowHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.controller.CRContextInfo;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.controller.ClientAppInterface;

import java.awt.Dimension;
import java.awt.Point;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Exits on the client command thread. It checks the map can close, confirms with the user, and
 * saves window options on the server. It then closes the atlas, shuts down the server-side
 * controller and quits.
 */
public class ExitCommand extends ClientCommand implements ClientCommandCallbackIf, ServerEventHandler
{
	protected BVCFactory			cmdReceiver;
	protected BVCFrame			sourceFrame;
	protected ClientAppInterface	m_clientAppIf = null;
	protected ResourceBundle		m_resources;
	protected Point				m_atLocation = null;
	/**
	 * Set by handleServerEvent once the server confirms the options, or when sending them fails;
	 * threadCallback waits on it.
	 */
	volatile boolean				m_optionsSet;
	
	//** ClientCommandCallbackIf

	public void threadCallback()
	{
		// bCanCancel false means the map refused to close, which skips the whole exit. closeApp
		// false means the atlas close was cancelled.
		boolean				bCanCancel = true, closeApp = true;
		// A null atlas skips both the close-map check and the CloseAtlas dialog.
		Atlas atlas = sourceFrame.saveAtlas ();
		
		if ((atlas != null) && (m_clientAppIf != null))
		{			
			int rc = m_clientAppIf.canCloseMap ();
			// Any non-zero code aborts the exit after the error is reported.
			if (rc != 0)
			{
				// Failed to close the map
				sourceFrame.handleClientAppIfErr (Command.getResourceString (this, m_resources, "IDS_LABEL_EXITAPPOP", true), m_clientAppIf.getErrorMsg(rc), m_atLocation);
				bCanCancel = false;
			}
		}

		if (bCanCancel)
		{
			ResourceBundle resources = ResourceBundle.getBundle ("com/calvavex/wsd/tns/client/map/commands/ExitCmd");
			ResourceBundle rgen = ResourceBundle.getBundle ("com/calvavex/wsd/tns/client/dialogs/Dialog");
			String appName = rgen.getString ("IDS_LABEL_APPNAME");
			String msg = MessageFormat.format (resources.getString ("IDS_LABEL_Confirm"), new String [] {appName});

			// Confirm with the user that the exit program should execute
			BVCFrame exitParent = null;

			// With a null parent, JOptionPane uses a default frame, so the dialog still shows
			// while the main frame is iconified.
			if (!sourceFrame.getIsIconified ())	{
				exitParent = sourceFrame;
			}

			// Only an explicit No aborts. Closing the dialog returns CLOSED_OPTION and the exit
			// continues.
			if (JOptionPane.showConfirmDialog (exitParent, msg, appName, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
				return;
			}

			//	send this client's options back to the server for persistence.

			OptionsWindowHandler op = new OptionsWindowHandler();
				// position and size
			if (!sourceFrame.getIsIconified())	{
				Dimension	dim = sourceFrame.getSize();
				Point		pt = sourceFrame.getLocation();
				op.m_sizex = dim.width;
				op.m_sizey = dim.height;
				op.m_posx = pt.x;
				op.m_posy = pt.y;
			}

				//	the window is never stored as maximized
			op.m_ismax = false;

				//	store the state of the show toolbar toggle command
			ResourceBundle rb = ResourceBundle.getBundle ("com/calvavex/wsd/tns/client/map/bvc/BTGUI");
			Command cmd = sourceFrame.getCommand (rb.getString ("IDS_MNU_ShowToolbarCommand"));
			if (cmd != null)
			{
				op.m_showToolbar = (cmd.getIsToggleOn ())?true:false;
			}
			
				//	also need to grab the treeview width as the user might have modified
				//	the splitter in order to expose content.
			Vector vector = sourceFrame.getLatestViewDims();
			if (vector != null)
			{
				// Only the first element is read, and it must be a Dimension.
				Dimension topologyVieWidth = (Dimension)vector.elementAt(0);
				op.m_treeWidth = topologyVieWidth.width;
			}

			// Set options on server
			ServerSession server = (ServerSession) sourceFrame.getServer ();
			Object srvCmd =null;
			try
			{
				// The server command is looked up by class name. Any failure, including a failed
				// cast, is reported through processException at level 2.
				srvCmd = server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				((OptionsInterface)srvCmd).setOptionsConfirmed (op, this);
			}
			catch (Exception ex)
			{
				ServerSession.processException (this, 2, "ExitCommand.init (Remote Exception): Unable to set properties on server.", ex);
				m_optionsSet = true;
			}

			// wait for callback to verify that options have been set			
			while (m_optionsSet == false) {
				try	{ Thread.sleep(10); }
				catch (Exception e)	{ }
			}

			if (atlas != null) {
		
				// Display the CloseAtlas dialog if necessary.
				CloseAtlasCommand closeAtlasCommand = new CloseAtlasCommand (cmdReceiver, sourceFrame);
				closeAtlasCommand.executeExit (m_atLocation);

				// Completion is polled every 10 ms; a cancelled close keeps the application open.
				while (closeAtlasCommand.closeComplete() == false) {
					try { Thread.sleep (10); }
					catch (Exception e) { }
				}
				closeApp = (closeAtlasCommand.closeCancelled ()) ? false : true;
			}

			if (closeApp) {
				// Frames are closed before the controller shuts down and the application quits.
				cmdReceiver.closeAllFrames ();

				//	ensure server side controller shutdown
				CRController controller = CRController.getController();
				CRContextInfo contextInfo = new CRContextInfo("fake", 1);
				controller.shutdown (contextInfo);
		
					//	now quit this too
				App.GetInstance().quit();
			}
		}
	}

	//**-----------------------------------------------------------------------
	//**	public void execute (Point atLocation)
	public void execute (Point atLocation)
	{
		// Stores the location for threadCallback, which runs later on the client command queue.
		m_atLocation = atLocation;
		callbackInThread (getClientCmdQ(), this);
	}
	
	//**-----------------------------------------------------------------------
	//**	public ExitCommand (BVCFactory cmdReceiver, BVCFrame sourceFrame)
	public ExitCommand (BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		super (cmdReceiver, sourceFrame, 1);		//	EXIT_CMD_ID = 1;
		m_resources = ResourceBundle.getBundle ("com/calvavex/wsd/tns/client/map/bvc/BTGUI");
		this.cmdReceiver = cmdReceiver;
		this.sourceFrame = sourceFrame;
		// May be null; threadCallback then skips the close-map check.
		m_clientAppIf = App.GetInstance().getClientAppIf();
	}
	
	//**-----------------------------------------------------------------------
	//**	Callback from server after the options have been set
	//**-----------------------------------------------------------------------
	//**	public void handleServerEvent (ServerEvent event)
	public void handleServerEvent (ServerEvent event)
	{
		// Any event counts as confirmation; its content is not inspected.
		m_optionsSet = true;
	}
	
	//**-----------------------------------------------------------------------
}
