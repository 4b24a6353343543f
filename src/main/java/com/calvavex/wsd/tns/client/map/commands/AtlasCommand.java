package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.SrvEventTargetCommand;
import com.calvavex.wsd.tns.client.map.bvc.AtlasDBChooserDialog;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.gui.MessageBox;
import com.calvavex.wsd.tns.client.map.psmsg.Atlas;
import com.calvavex.wsd.tns.server.commands.database.DatabaseHasChangedEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.map.AtlasHandlerEvent;
import com.calvavex.wsd.tns.server.commands.map.AtlasHandlerInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.palm.PalmMapInterface;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.controller.ClientAppInterface;
import com.calvavex.wsd.tns.util.debugger.DGDebugger;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/*
* Base class for commands that create, open, save and close atlases through the server
* and keep the client application informed.
*/
abstract public class AtlasCommand extends SrvEventTargetCommand {
    
	/* Instance Variables */
	static final String NEW_ATLASNAME = "Untitled";
	static final String LOG_EXTENSION = "log";
    protected BVCFactory theReceiver = null; //The receiver of the command.
    protected BVCFrame theFrame = null; //TheFrame that the command affects.

    /**
     * Shared by save and close: set by saveAtlas and invokeCloseSrvCmd, and read when the matching
     * server event arrives.
     */
    protected String m_currAtlasName = null; //Field which temporarily stores the new name of the current atlas.
    protected boolean m_binvokeCloseAfterSave = false; //Flag - close the atlas after saving.
    /**
     * False while a close waits for the server or for a save that must finish first; true once it
     * has finished or has been abandoned.
     */
    protected boolean m_bCloseComplete = false;
	protected ClientAppInterface m_clientAppIf = null; //Interface to the client application.    
	protected ResourceBundle m_resources = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/bvc/BTGUI");
	protected ResourceBundle m_cmdResources = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/AtlasCmd");

	protected String m_currAtlasPath= null; //Map path.

    /** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    * <h3><center> AtlasCommand </center> </h3> 
    *</FONT>
    */
    public AtlasCommand(BVCFactory currentReceiver, BVCFrame currentFrame, int currEventType) {
        super(currentReceiver, currentFrame, currEventType);
		// May be null; every use below checks for null first and then skips the client app step.
		m_clientAppIf = App.GetInstance().getClientAppIf();        
        theReceiver = currentReceiver; //Set command's receiver.
        theFrame = currentFrame; //Set command's frame.
    }


	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    *<h3><center> checkMapChangeStatus </center></h3>
    *@return true if the open map has unsaved changes and contains no sample maps.
    *<p>
    * Disables the command and returns false if no view is active.
    </FONT>
    */
	public boolean checkMapChangeStatus()
	{
		boolean changed = false;
		// Read before the server round trip so that the GUI changed state seen by the caller is
		// the one used below.
		boolean bState = theFrame.hasGuiChanged(); // save the state

		if(m_parentFrame.getActiveView() == null)
		{
			setEnabled(false);
			return false;
		}

		ServerSession server = m_parentFrame.getServer(); //Get the server for this client/user.
		DatabaseInterface di = null; //Get remote object to associated serverCmdObj
		// Reset before the request so that a true left over from an earlier query cannot end the
		// wait below early; only the DatabaseHasChangedEvent branch of processServerEvent sets it
		// again.
		m_gotHasChanged = false;
		try 
		{
				di = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
				di.hasChanged(this); //Result arrives as a DatabaseHasChangedEvent.
		}
		catch (Exception except) 
		{
			ServerSession.processException(this, 2, "SaveAtlasCommand.checkState (Remote Exception): Unable to get hasChanged from server.", except);
			m_gotHasChanged = true;
		}	
		checkClientChangeStatus();
		// Blocks this thread until the server's answer has been handled by processServerEvent,
		// polling every 100 ms.
		while( !m_gotHasChanged )
		{ // till change state not updated from server
			try{Thread.sleep(100);}catch(Exception e){}
		}
		// The server event overwrites m_hasChanged, so the client app is asked again when the
		// server reports no change.
		if( !m_hasChanged )
			checkClientChangeStatus();

		// An atlas holding sample maps never counts as changed, whatever the server or GUI
		// reports.
		if((m_hasChanged || bState) && !theFrame.getActiveView().containsSampleMaps())
			changed = true;

		return changed;
	}


	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    *<h3><center> checkClientChangeStatus </center></h3>
    *<p>
    * Asks the client application whether the map has changed (1) or has new events (2);
    * either one marks the map as changed.
    </FONT>
    */
	private void checkClientChangeStatus()
	{
		// With no client app interface, m_hasChanged is still ORed with the m_newEvents value left
		// by an earlier call.
		if(m_clientAppIf != null)
		{
			int status = m_clientAppIf.checkClientChangeStatus();
			m_hasChanged = (status == 1);
			m_newEvents = (status == 2);
		}
		// New events count as a change even when the client app does not report the map itself as
		// changed.
		m_hasChanged |= m_newEvents;
	}


	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    *<h3><center> openAtlas </center></h3>
    * @param atName atlas's name
    * @param atPath atlas's path.
    *@return true if the request was sent to the server.
    *	<p>
    *	Requests the server to open the atlas. The result arrives as an AtlasHandlerEvent.
    </FONT>
    */
	public boolean openAtlas(String atName, String atPath)
	{
		boolean bOk=true;
		signalAtlasOpStart("IDS_LABEL_OPENATLASOP_STATUSMSG", atName); //Update status bar.

		// Kept for processOpenAtlasError, which inserts it into the error message when the server
		// reports failure.
		m_currAtlasPath = new String(atPath); //Store the atlas filepath temporarily.

		ServerSession server = theFrame.getServer(); //Get the server for this client/user.
		AtlasHandlerInterface ah = null; //Get remote object to associated serverCmd
		try 
		{
				ah = (AtlasHandlerInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.map.AtlasHandlerSrvCommand");
				ah.openAtlas( atName, atPath, this ); //Open atlas on server.
		}
		catch (Exception except) 
		{
			ServerSession.processException(this, 2, "AtlasCommand.openAtlas (Remote Exception): Unable to open atlas.", except);
			bOk = false;				
		}	
		return bOk;
	}
	
	
	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    *
    *<h3> <center>processServerEvent </center></h3>
    * @param theEvent event passed by the server.
    *<p>
    * Handles AtlasHandlerEvent (open, save, close and create results), DatabaseHasChangedEvent,
    * TimeBombEvent and OptionsEvent.
    *<p>
    * A failed save is reported to the user in a MessageBox.
    *</FONT>
    */
	public void processServerEvent(ServerEvent theEvent)
	{
		if(theEvent instanceof AtlasHandlerEvent) //Received message from server.
		{
			AtlasHandlerEvent event = (AtlasHandlerEvent)theEvent;
			int opType = event.m_opType; //Return code.
			Atlas theAtlas = event.m_atlas; //Atlas
			ServerCmdResult theResult = event.m_result; //Result of operation.

			switch(opType) //Based on opcode.
			{
				case AtlasHandlerInterface.ATLAS_OPEN: //Atlas opened.
					if(theResult.opSuccessful() == true) 
					{
						
						if(checkOpen(theAtlas)) //Check client app can open map. 
						{        
							theReceiver.openAtlas(theAtlas, theFrame); 
			           }

						// The operation end is signalled whether or not the client app accepted
						// the map.
						theFrame.signalOpEnd();
					}
					else //Atlas could not be opened on server.
					{
						theFrame.signalOpEnd();

						processOpenAtlasError();
					}
				break;
				
				case AtlasHandlerInterface.ATLAS_SAVE: //Atlas saved.
					// The operation end is signalled before any message box, so the status bar is
					// cleared even while the error is shown.
					theFrame.signalOpEnd();

					if(theResult.opSuccessful() == true)
					{
						//Set new title on BTGFrame.
						theFrame.updateTitle(m_currAtlasName);
						theFrame.setGuiChanged(false);
						
						theFrame.viewChanged("");
						if(m_binvokeCloseAfterSave == true)
						{
							m_binvokeCloseAfterSave = false;
							// The flag is cleared before closing so that a later save does not
							// close the atlas again.
							performClose(m_currAtlasName); 
						}
					}
					else 
					{
						if(m_binvokeCloseAfterSave == true)
						{
							m_binvokeCloseAfterSave = false;
							m_bCloseComplete = true;
						}
						App.GetInstance().beep();
						(new MessageBox(theFrame, theFrame.getLocationOnScreen(), "Save Map", "An error occurred whilst saving the map file: The map was not saved.", 2, 10)).display();
					}

				break;					

				case AtlasHandlerInterface.ATLAS_CLOSE: //Close returned.
					// m_currAtlasName holds the name stored by invokeCloseSrvCmd. The close is
					// applied to the receiver without checking the result.
					theReceiver.closeAtlas(m_currAtlasName, theFrame);
					m_bCloseComplete = true;
						
					// Set by checkTimeBombStatus when an expired evaluation forced this close; the
					// commands are deactivated again once the close has finished.
					if(m_bTimeBombDeativate == true)
					{
						m_parentFrame.timeBombDeactivateCommands();
						m_bTimeBombDeativate = false;
					}//if
										
			break;			

				case AtlasHandlerInterface.ATLAS_CREATE: //Atlas successfully created on server.
					if(theResult.opSuccessful() == true) 
					{
						theReceiver.openAtlas(theAtlas, theFrame);
					}
					theFrame.signalOpEnd();

				break;

			}
	}

	else
		if (theEvent instanceof DatabaseHasChangedEvent) //Is the server's status modified flag set?
	    {
	    	DatabaseHasChangedEvent dbChangedEvent = (DatabaseHasChangedEvent)theEvent;
			m_hasChanged = dbChangedEvent.hasChanged();
			m_gotHasChanged = true;
		}
		else
			if( theEvent instanceof TimeBombEvent ) 
			{// TimeBomb event
				TimeBombEvent e = (TimeBombEvent)theEvent;
				boolean bIsEval = e.isEvalVersion();
				// The evaluation is expired when the day count has passed the allowed days or is
				// below 1. With 30 evaluation days, a count of 31 or 0 is expired, and 15 is not.
				// A non-evaluation version never expires.
				boolean bLeadTime = ( e.getCurrentDays() <= e.getEvalDays() );
				boolean bErr = ( !bLeadTime || 
								 (e.getCurrentDays() < 1) );
				if( bIsEval && bErr )
				{
					m_bHasEvalExpired = true;
				}//if
				else
				{
					m_bHasEvalExpired = false;
				}//else
				m_bGotTimeBombInfo = true;
				
			}//if
			else if( theEvent instanceof OptionsEvent )
			{
				
				OptionsEvent event = (OptionsEvent)theEvent;			
				OptionsEnvHandler m_oh =  (OptionsEnvHandler)event.m_oh;

				// Two modes: when m_setDiscoLog is set, the current m_discoLog is written into the
				// received handler and sent back to the server; otherwise the stored value is only
				// read and the waiting updateDiscoLog is released.
				if( this.m_setDiscoLog )
				{
					m_oh.m_discoLog = m_discoLog;
					
					ServerSession server = theFrame.getServer(); //Get the server for this client/user.
					OptionsInterface oh = null; //Get remote object to associated serverCmdObj
					try 
					{
							oh = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
							oh.setOptions( m_oh, this );
					}
					catch (Exception except) 
					{
						ServerSession.processException(this, 2, "AtlasCommand.optionsHandler (Remote Exception): Can't set options.", except);
					}	
				}
				else
				{
					// log disco name
					m_discoLog = m_oh.m_discoLog;
					m_gotDiscoLog = true;
				}//else

			}//else if

	}//processServerEvent()


	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    *<h3><center> signalAtlasOpStart</center></h3>
    *	@param  resourceName resource name of the status message.
    *	@param  label value inserted into the message, may be null.
    *	  <p>
    *	 Method requests resourceName string from RB.
    *        If label is NOT null, then formats the resourceName String as a message format pattern with label.
    *	<p>
    *	       Signals start of operation on frame .
     </FONT>
   */
	private void signalAtlasOpStart(String resourceName, String label)
	{
		Object[] args = new Object[1];
		if(label != null) args[0] = label;

		String pattern = Command.getResourceString(this, m_cmdResources, resourceName, true);

		String status;
		// A null label leaves the pattern unformatted, so MessageFormat never processes its braces
		// or quotes.
		if (args[0] != null) { // Format pattern to message.			
			status = MessageFormat.format(pattern, args);
		}
		else status = pattern;

		theFrame.signalOpStart(status); //Signal start of work.
	}


	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
     * <h3><center>processOpenAtlasError </center></h3>
	 * <p>
     * Called when an attempt to open an atlas from the server fails.
	 * <p>
     * Informs the user that opening the map failed. 
	 *
     </FONT>
   */
	protected void processOpenAtlasError()
	{
		String errorMessagePattern = Command.getResourceString(this,m_cmdResources, "IDS_LABEL_ALTASOPEN_ERRMSG", true);
		String errorTitle = Command.getResourceString(this, m_resources, "IDS_LABEL_OPENATLASOP", true);
		Object[] args = { "" };
		// The path stored by the last openAtlas call becomes argument {0} of the error pattern.
		args[0] = m_currAtlasPath;

		String errorMessage = MessageFormat.format(errorMessagePattern, args);

		App.GetInstance().beep();

		//Show error message.
		new MessageBox(theFrame, theFrame.getLocationOnScreen(), errorTitle, errorMessage, 2, 10).display(); 

	}


	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    *<h3> <center> promptSaveCurrentAtlas </center></h3>
    * @param pt coords of Dialog to display over.
    *@return false if the client app refuses to close the map or the user clicks CANCEL, true otherwise.
    *<p>
    *  If the open Atlas has changed, display a MessageBox to prompt user to
    * save it. 
    *<p>
    * If user says YES, then invoke saveAtlas(pt) to handle that.
    * Otherwise clear the changed indicator of theFrame.
    </FONT>
    */
	protected boolean promptSaveCurrentAtlas(Point pt)
	{
		boolean bClosed = true; //Flag - whether or not atlas closed.
		boolean bState = theFrame.hasGuiChanged(); // save the state

		m_bCloseComplete = false;
	    if(m_clientAppIf != null)
	    { 
			int err_code = m_clientAppIf.canCloseMap();
			// A nonzero code means the client app refuses to close the map; its error is shown and
			// the server is not queried.
			if(err_code != 0)
			{
				theFrame.handleClientAppIfErr( Command.getResourceString(this, m_resources, "IDS_LABEL_CLOSEATLASOP", true), m_clientAppIf.getErrorMsg(err_code), pt);	
				bClosed = false;
			}
			else
				bClosed = true;
		}//if	

		if( bClosed ) 
		{
			ServerSession server = theFrame.getServer(); //Get the server for this client/user.
			DatabaseInterface di = null; //Get remote object to associated serverCmdObj
			m_gotHasChanged = false;
			try 
			{
					di = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					di.hasChanged(this);
					// end requestor will be signaled by the event;		
			}
			catch (Exception except) 
			{
				ServerSession.processException(this, 2, "AtlasCommand.closeAtlas (Remote Exception): Unable to get hasChanged from server.", except);
			}	
			while( !m_gotHasChanged )
			{ // till change state not updated from server
				try{Thread.sleep(100);}catch(Exception e){}
			}
			if( !m_hasChanged )
				checkClientChangeStatus();

            String atlasName = theFrame.getOpenAtlasName();
			if((m_hasChanged || bState) && !theFrame.getActiveView().containsSampleMaps())	
			{ // Modifications in Atlas - check with user;
				int code = 1;

				// m_bSkipCloseConfirm suppresses the prompt once; code keeps its default 1, which
				// is handled as No.
				if( !m_bSkipCloseConfirm)
				{
                    String name = atlasName;
                    // Only the name up to the first space is shown in the question: "Net A"
                    // becomes "Net".
                    int loc = atlasName.indexOf(" ");
                    if( loc != -1)
                        name = atlasName.substring(0, loc);
 					ResourceBundle rb = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/AtlasCmd"); 
					Object[] args = {name};
					String pattern = rb.getString("IDS_LABEL_Close");
					String qstn = MessageFormat.format(pattern, args);
					MessageBox mb = new MessageBox(theFrame, pt,
												   rb.getString("IDS_TITLE_Close"), //Title Bar
												   qstn,   //Message
												   2,
												   1);
					// display dialog
					code = mb.display();
				}//if
				else
				{
					m_bSkipCloseConfirm = false;
				}//else
				// MessageBox codes used here: 0 is Yes, 2 is Cancel, anything else is No.
				if( code != 2 ) //Not cancelled.
				{
					if( code == 0 ) //Yes.
					{ 
						// Unlike closeAtlas(Point), m_binvokeCloseAfterSave is not set here, so a
						// save from this prompt never closes the atlas.
						if( !saveAtlas(pt) )
						{
							bClosed = true;
                        }//if
					}//if
					else
					{ // remove the changed indicator '*'
						theFrame.setGuiChanged(false);
						bClosed = true;
					}//else
				}//if
				else
				{
					bClosed = false;
				}	
			}//if
		}//if

		return bClosed;
	}


	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    *<h3><center> closeAtlas </center></h3>
    *  <p>
    * Closes the open atlas without prompting, then closes the find dialog
    * and the path tracing toolbar.
    </FONT>
    */
	protected void closeAtlas()
	{
		performClose(theFrame.getOpenAtlasName());
		// Set after performClose, which clears it in invokeCloseSrvCmd, so closeComplete reports
		// true here straight away without waiting for the server's close event.
		m_bCloseComplete = true;

		//Close pathTracing Toolbar and FindDialog if open.
        (new FindNodeCommand(theReceiver, theFrame)).closeFindDialog();
        (new TracePathCommand(theReceiver, theFrame)).closeToolbar(true);
	}


	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    * <h3><center>closeAtlas </center></h3>
    * @param pt point to display the dialog over.
    *@return true if closed successfully.
    *@return false - unsuccessful.
    *  <p>
    * If the atlas has changed, asks the user whether to save it first.
    * If the answer is YES, the atlas is saved and closed once the save completes.
    * If the user answers NO, the open Atlas is closed without saving.
    * If the user cancels, false is returned.
    </FONT>
    */
	protected boolean closeAtlas(Point pt)
	{
		boolean bClosed = true; //Flag - whether or not atlas closed.
		boolean bState = theFrame.hasGuiChanged(); // save the state

		m_bCloseComplete = false;
	    if(m_clientAppIf != null)
	    { 
			int err_code = m_clientAppIf.canCloseMap();
			if(err_code != 0)
			{
				theFrame.handleClientAppIfErr( Command.getResourceString(this, m_resources, "IDS_LABEL_CLOSEATLASOP", true), m_clientAppIf.getErrorMsg(err_code), pt);	
				return false;
			}
		}//if	

		if( bClosed ) 
		{
			ServerSession server = theFrame.getServer(); //Get the server for this client/user.
			DatabaseInterface di = null; //Get remote object to associated serverCmdObj
			m_gotHasChanged = false;
			try 
			{
					di = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					di.hasChanged(this);
					// end requestor will be signaled by the event;		
			}
			catch (Exception except) 
			{
				ServerSession.processException(this, 2, "AtlasCommand.closeAtlas (Remote Exception): Unable to get hasChanged from server.", except);
				m_gotHasChanged = true;
			}	
			while( !m_gotHasChanged )
			{ // till change state not updated from server
				try{Thread.sleep(100);}catch(Exception e){}
			}
			
            String atlasName = theFrame.getOpenAtlasName();

			if( !m_hasChanged )
				checkClientChangeStatus();

			// With no changes, or with sample maps in the view, the atlas closes without asking.
			if(!(m_hasChanged || bState) || theFrame.getActiveView().containsSampleMaps())	
			{ // no modifications of atlas done. no prompting on close required
				performClose(atlasName);
			}//if
			else
			{ // Modifications in Atlas - check with user;
				int code = 1;
				if( !m_bSkipCloseConfirm)
				{
					ResourceBundle rb = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/AtlasCmd");
					//Get the root name of the file -- up to the first space.
                    String name = atlasName;
                    int loc = atlasName.indexOf(" ");
                    if( loc != -1)
                        name = atlasName.substring(0, loc);

					Object[] args ={name};
					String pattern = rb.getString("IDS_LABEL_Close");
					String qstn = MessageFormat.format(pattern, args);
					MessageBox mb = new MessageBox(theFrame, pt, 
												   rb.getString("IDS_TITLE_Close"), //Title Bar
												   qstn,   //Message
												   2,
												   1);
					// display dialog and wait until the user has answered.
					code = mb.display();
				}//if
				else
				{
					m_bSkipCloseConfirm = false;
				}//else
				if( code != 2 ) //Not cancelled.
				{
					if( code == 0 ) //Yes.
					{ // user is interested in SAVING the modifed atlas
						// Set before saving so that the save-result event (case 2) performs the
						// close; m_bCloseComplete stays false until the server's close event (case
						// 3) arrives.
						m_binvokeCloseAfterSave = true;
						
						// saveAtlas returns false when the atlas is missing, the client app
						// refuses, no handler exists, or the Save As dialog is cancelled; the
						// close is then abandoned.
						if( !saveAtlas(pt)  ) 
						{
							m_bCloseComplete = true;
							bClosed = false;
                        }//if
					}//if
					else
					{ // close without saving
 						performClose(atlasName);
						theFrame.setGuiChanged(false);
					}//else
				}//if
				else
				{
					//Do nothing, abort close operation.
					m_bCloseComplete = true;
					bClosed = false;
				}	
			}//if
		}//if

		// Also runs when the close was deferred until the save completes.
		if(bClosed)
		{
			// close the find and trace toolbar		
        	(new FindNodeCommand(theReceiver, theFrame)).closeFindDialog();
        	(new TracePathCommand(theReceiver, theFrame)).closeToolbar(true);
		}//if

		return bClosed;
	}

	
	private void performClose(String atlasName)
	{
		//First tell the client app to close the map.
		if(m_clientAppIf != null)
		{  
			// The client app is told before the server, so it releases the map before the server
			// close request is sent.
			m_clientAppIf.closeMap();
        }//if

		//Now tell the server to close the map.
		invokeCloseSrvCmd(atlasName);
	}


	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    *<h3> <center>closeComplete </center></h3>
    *@return m_bCloseComplete flag.
    </FONT>
    */
     public boolean closeComplete()
     {
         return m_bCloseComplete;
     }


	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    *<h3> <center>invokeCloseSrvCmd </center></h3>
    * @param  thisName atlas name
    *<p>
    *Call server's closeAtlas method to begin the process of closing
    * the currently open atlas.
    *<p>
    * The server answers with an AtlasHandlerEvent.
    </FONT>
    */
	private void invokeCloseSrvCmd(String thisName) 
	{
		// Stays false until the server's close event (case 3 in processServerEvent) sets it.
		m_bCloseComplete = false;

		signalAtlasOpStart("IDS_LABEL_CLOSEATLASOP_STATUSMSG", thisName);
		AtlasHandlerInterface ah = (AtlasHandlerInterface)(theFrame.getServer()).getServerCmdObj("com.calvavex.wsd.tns.server.commands.map.AtlasHandlerSrvCommand");
		if(ah != null) //If server created successfully.
		{
			// Read by processServerEvent when the close event arrives. It is only stored when a
			// handler exists, although the status message was already shown.
			m_currAtlasName = thisName; //Store atlas name temporarily.

			try 
			{
				ah.closeAtlas(thisName, this); //Call method on server.
			}
			catch (Exception except) 
			{
				ServerSession.processException(this, 2, "AtlasCommand.closeAtlas (Remote Exception): Unable to close atlas (unable to call method).", except);
			}	
		} 

	}


	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    *<h3><center> checkOpen </center></h3>
    * @param atlas Atlas that would be open.
    *@return true if ok.
    *@return false otherwise.
    *<p>
    * Checks with the ClientAppInterface to see whether the client application can handle the loading of the
    * given atlas. If it cannot, display the error message that the client sends to the GUI.
    </FONT>
    */
    private boolean checkOpen(Atlas atlas)
    {
        boolean bOk=true; //Flag - true if ok to open.


        if(m_clientAppIf != null)
        {
            String atlasName = atlas.getName(); //The map name.
            //Call openMap on the client app to check if it can handle the new map.
            int err_code = m_clientAppIf.openMap(splitAtlasFilePath(atlas.getFilePath()), atlasName, false);

            if(err_code != 0)
            {
                //This error code signifies that the ClientAppInterface cannot handle the new map.
                //Therefore return false and display the error message.
                theFrame.handleClientAppIfErr(Command.getResourceString(this, m_resources, "IDS_LABEL_OPENATLASOP",true), 
                                                              m_clientAppIf.getErrorMsg(err_code), null);
                bOk=false;
            }
        }

        return bOk;
    }


	private String splitAtlasFilePath(String atName)
	{
		String str = null;
		if(atName != null)
		{
			//Return the directory part of the path, without the file name.
			int indx = atName.lastIndexOf(File.separatorChar);
			// Keeps only the directory part using the platform separator: "/data/maps/net.atl"
			// gives "/data/maps". Returns null for a null path or one without a separator.
			if(indx != -1) str = atName.substring(0, indx);
		}

		return str;
	}


	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    * 
	* <h3><center> saveAtlasAs </center></h3>
    *	<p>
    *@param pt point of dialog.
    *@return true if saved.
    *<p>
    * Displays the atlas chooser dialog in the map files directory so the user can
    * name the file, then sets the new name and file path on the atlas and saves it.
    </FONT>
    */
	protected boolean saveAtlasAs(Point pt)
	{
		boolean saved = false;
		String fileName = null; //File name (without directories) set by user.
		String filePath = null; //The file path.

		//Map files directory from the general options.
		String strMap = theReceiver.getGeneralOptionsInfo().m_mapFilesDir;
		File fd = new File(strMap);

		Atlas m_atlas = theFrame.saveAtlas(); //Get the atlas from the frame.

		AtlasDBChooserDialog wcDlg = new AtlasDBChooserDialog(theFrame, false, fd, m_atlas.getName());

		fileName = wcDlg.getAtlasName();
		filePath = wcDlg.getAtlasPath();

		// A null path means the dialog was cancelled; the atlas is left unchanged and false is
		// returned.
		if(filePath != null)
		{
			new File(filePath);

			// The flag must be cleared before saveAtlas is called, because saveAtlas passes any
			// newly created atlas back to saveAtlasAs; clearing it first ends that loop.
			if(m_atlas.isNewlyCreated())
				m_atlas.setNewlyCreated(false); //No longer treated as newly created atlas.

			m_atlas.setName(fileName); //Set the new map file name.
			m_atlas.setFilePath(filePath); //Set the new map file path.

			saved = saveAtlas(pt); //Now save the atlas.
		}

		return saved; //Return true if map saved.
	}

	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    *<h3><center> saveAtlas </center></h3>
    * @param pt point to display over.
	* <p>
    * If the atlas is newly created, saveAtlasAs is used instead. Otherwise the client app
	* is asked whether it can save the map, the save is sent to the server, the disco log
	* is updated and the time bomb status is checked.
	<p>
	* Returns false if the atlas is null, the client app refuses or no server command is available.
	</FONT>
	*/	
	protected boolean saveAtlas(Point pt)
	{
		Atlas atlas = theFrame.saveAtlas(); //Get the atlas from the frame.
        
		if(atlas != null)
		{
			String atlas_name = atlas.getName(); //Name of atlas. 

			if(atlas.isNewlyCreated())
				return saveAtlasAs(pt); //Save Atlas as which handles creation of new Atlas file name.
			else
			{ 
			    if(m_clientAppIf != null)
				{
	                //First send a message to the client app to check whether it can save the map.
		            String writtenName = atlas.getName();
	                int err_code = m_clientAppIf.saveMap(splitAtlasFilePath(atlas.getFilePath()), writtenName); 
					if(err_code != 0)
					{
						theFrame.handleClientAppIfErr( Command.getResourceString(this, m_resources, "IDS_LABEL_SAVEATLASOP", true), m_clientAppIf.getErrorMsg(err_code), pt);
						//Do not save the map because it cannot be saved.
						return false;
		            }
			    }

			    // Stored before the request so the save-result event can set the frame title.
			    m_currAtlasName = atlas_name;

			    ServerSession server = theFrame.getServer(); //The server.
			    AtlasHandlerInterface ah = (AtlasHandlerInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.map.AtlasHandlerSrvCommand");
			    PalmMapInterface palm = (PalmMapInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.palm.PalmMapSrvCommand");
			    if(ah != null) //If server created successfully.
			    {
				    signalAtlasOpStart("IDS_LABEL_SAVEATLASOP_STATUSMSG", atlas.getName());

				    try 
				    {
					    ah.saveAtlas(atlas, this); //Send save request to server.
					    palm.updateFile(" ", this);
				    }
				    catch (Exception except) 
				    {
					    ServerSession.processException(this, 2, "AtlasCommand.saveAtlas (Remote Exception): Unable to save atlas (unable to call method).", except);
				    }
			    }
			    else return false;

				// Runs right after the save request is sent, without waiting for the save-result
				// event.
				updateDiscoLog( atlas );

				// check for Time Bomb settings
				return checkTimeBombStatus( pt );

			}
		}

		return false; //Return false if atlas is null.
	}
	

	/**
	 * Written by the DatabaseHasChangedEvent handler and by checkClientChangeStatus.
	 */
	protected volatile boolean m_hasChanged;
	protected volatile boolean m_gotHasChanged;
	private boolean m_newEvents;
	/**
	 * The flags below marked "got" are set by processServerEvent and end the polling loops that
	 * wait for them.
	 */
	protected volatile boolean m_gotDiscoLog;
	protected boolean m_setDiscoLog;
	protected String m_discoLog;
	protected volatile boolean m_bGotTimeBombInfo;
	protected boolean m_bHasEvalExpired;
	/**
	 * Set once the evaluation is still expired after the register dialog.
	 */
	protected boolean m_bSkipOpenNew = false;
	protected boolean m_bSkipEvalDlg = false;
	protected boolean m_bSkipCloseConfirm = false;
	/**
	 * Set when an expired evaluation forces a close; cleared by the close event handler.
	 */
	protected boolean m_bTimeBombDeativate;
	protected boolean m_bIsActive = true;

	protected boolean checkTimeBombStatus(Point pt)
	{
		// check time bomb status
		boolean returnVal = true;
		// Cleared before the request; only the TimeBombEvent branch of processServerEvent sets it
		// again, which ends the wait below.
		m_bGotTimeBombInfo = false;
		ServerSession server = m_parentFrame.getServer(); //Get the server for this client/user.
		TimeBombInterface tb = null; //Get remote object to associated serverCmdObj
		try 
		{
			tb = (TimeBombInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");	
			tb.getTimeBombInfo( this );
		}
		catch (Exception except) 
		{
			ServerSession.processException(this, 2, "launchTlenetCommand.init (Remote Exception): Unable to get option handler.", except);
		}	
		while( !m_bGotTimeBombInfo )
		{
			try{Thread.sleep(10);}catch(Exception e){}
		}//while

		if( m_bHasEvalExpired )
		{
			if( !m_bSkipEvalDlg)
			{
				HelpRegisterNowCommand hrc = new HelpRegisterNowCommand(m_parentFrame.getFactory(), m_parentFrame);
				hrc.setType(2);
				// Blocks until the register dialog closes; the status is then fetched again in
				// case a registration changed it.
				hrc.blockingExecute(pt);
				m_bGotTimeBombInfo = false;
				try 
				{
					tb = (TimeBombInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");	
					tb.getTimeBombInfo( this );
				}
				catch (Exception except) 
				{
					ServerSession.processException(this, 2, "launchTlenetCommand.init (Remote Exception): Unable to get option handler.", except);
				}	
				while( !m_bGotTimeBombInfo )
				{
					try{Thread.sleep(10);}catch(Exception e){}
				}//while
				if( m_bHasEvalExpired )
				{
					m_bTimeBombDeativate = true;	

					m_parentFrame.timeBombDeactivateCommands();

                    //If an atlas is open, close it without asking for confirmation.
					if(theFrame.getOpenAtlasName() != null)
					{
                        // Makes closeAtlas skip the save prompt once; the prompt answer then
                        // defaults to No, so the atlas closes without saving.
                        m_bSkipCloseConfirm = true;
                        closeAtlas(pt);
                    }
					m_bSkipOpenNew = true;
				}//if
			}//if
			else
			{
				// m_bSkipEvalDlg suppresses the dialog for one check only and is reset here.
				m_bSkipEvalDlg = false;
			}//else
		}
		return returnVal;
	}//checkTimeBombStatus




	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    *<h3>updateDiscoLog </h3>
    * @param atlas the saved atlas
    *@return void
	<p>
	If the disco log configured in the options differs from the log next to the atlas file,
	copy its contents to the log next to the atlas file.
	<p>
    </FONT>
    */	
	protected void updateDiscoLog( Atlas atlas )
	{
		String dbPath = atlas.getFilePath();
		int dot = dbPath.lastIndexOf( '.' );
		// Replaces the extension after the last dot with "log": "/maps/net.atl" gives
		// "/maps/net.log". A path with no dot gives just "log".
		String newPath = dbPath.substring( 0, dot+1 );
		newPath += LOG_EXTENSION;
		m_gotDiscoLog = false;
		// Cleared so that the OptionsEvent branch only reads the configured log into m_discoLog
		// and does not write options back.
		m_setDiscoLog = false;
		ServerSession server = theFrame.getServer(); //Get the server for this client/user.
		OptionsInterface oh = null; //Get remote object to associated serverCmdObj
		try 
		{
				oh = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				oh.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
		}
		catch (Exception except) 
		{
			ServerSession.processException(this, 2, "AtlasCommand.updateDiscoLog", except);
			return;
		}	
		// Waits, polling every 10 ms, until the OptionsEvent branch of processServerEvent sets
		// m_gotDiscoLog.
		while( !m_gotDiscoLog )
		{
			try{Thread.sleep(10);}catch(Exception e){}
		}//while
		// Nothing is copied when no disco log is configured or when it already is the log next to
		// the atlas.
		if( m_discoLog != null && !m_discoLog.equals("") )
		{
			if( !newPath.equals( m_discoLog ) )
			{
				File oldFile = new File( m_discoLog );
				//Delete any existing log at the new path.
				File newFile = new File(newPath);
				// Any existing log at the target is removed first; if reading the source then
				// fails, the method returns and no log is left at the target.
				if( newFile.exists() )
				{
					try
					{
						newFile.delete();
					}//try
					catch( SecurityException e )
					{
					}//catch
				}//if
				BufferedReader in = null;
				String line;
				String oldContents = "";
				try
				{
					in = new BufferedReader(new FileReader(m_discoLog));
					boolean gotLine = false;
					while(!gotLine)
					{
						 line = in.readLine();
						 if( line == null )
							 gotLine = true;
						 else
							 oldContents += line + "\r\n";
					}//while
				}//try
				catch(IOException e)
				{
					if(DGDebugger.isDiagOn) 
                        //Write message to stderr.
                        DGDebugger.log(this, 2, "Failed to read log file during save." + e);
					return;
				}//catch
				finally
				{
					if( in != null )
						try{in.close();}catch(IOException ce){}
				}//finally
				try
				{
					PrintWriter outputWriter = new PrintWriter(new FileOutputStream( newPath ) );
					outputWriter.print( oldContents );
					outputWriter.flush();
					outputWriter.close();
				}//try
				catch(IOException e)
				{
					if(DGDebugger.isDiagOn) 
						//Write message to stderr.
							DGDebugger.log(this, 2, "Failed to write log file during save." + e);
					// A partly written target file is removed so no incomplete log is left next to
					// the atlas.
					try
					{
						newFile.delete();
					}//try
					catch( SecurityException se )
					{
					}//catch

				}//catch
			}//if diff file names
			
		}//if
	}



	
	/** <FONT ="Arial, Helvetica, sans-serif" color="#990000">
    *<h3> createAtlas </h3>
    * @param pt point to display error messages over.
    *@return true if the create request was sent to the server.
    *<p>
    * Informs the client app that a new map is being created, then asks the server
    * to create an atlas named "Untitled".
    </FONT>
    */
	protected boolean createAtlas(Point pt)
	{
			//Inform the client app that a new map is being created.
	    if(m_clientAppIf != null)
 	    {
		    int err_code = m_clientAppIf.newMap();
		    if(err_code != 0)
		    {
				theFrame.handleClientAppIfErr( Command.getResourceString(this, m_resources, "IDS_LABEL_CREATEATLASOP", true), m_clientAppIf.getErrorMsg(err_code), pt);
			    return false; //Do not create the map because the client app refused.
		    }
	    }

	    boolean msgSent = false; //Flag -- returns <true> when message sent to server.
	    ServerSession server = theFrame.getServer(); //The server.
	    AtlasHandlerInterface ah = (AtlasHandlerInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.map.AtlasHandlerSrvCommand");
	    if (ah != null) 
	    {
		    // No label is passed, so the creation status message is shown as it stands.
		    signalAtlasOpStart("IDS_LABEL_CREATEATLASOP_STATUSMSG", null);
            try 
            {
                // Every new atlas is requested under NEW_ATLASNAME; the result arrives as an
                // AtlasHandlerEvent with operation type 5.
                ah.createAtlas(NEW_ATLASNAME, this);
		    }
		    catch (Exception except) 
		    {
			    ServerSession.processException(this, 2, "AtlasCommand.createAtlas (Remote Exception): Unable to create atlas (unable to call method).", except);
			    theFrame.signalOpEnd();
			    return false;
		    }
		    msgSent = true;
	    }
		return msgSent; //Return true if the create request was sent to the server.
	}

    /**
     * @param bIsActive The active state to set; an inactive command is disabled.
     */
    public void setActive(boolean bIsActive)
    {
        m_bIsActive = bIsActive;
        // Deactivating disables the command, but activating does not enable it again.
        if(!m_bIsActive)
            setEnabled(false);
    }
    /**
     * @return Returns whether the command is active.
     */
    public boolean isActive()
    {
        return m_bIsActive;
    }
}//AtlasCommand
