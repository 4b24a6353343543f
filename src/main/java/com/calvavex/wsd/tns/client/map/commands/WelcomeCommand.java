/*
 * Requests the general options handler from the server and blocks until handleServerEvent delivers
 * it. It shows the welcome dialog only while the handler's m_showWelcome flag is set. After the
 * dialog closes, a checked "not show again" box clears that flag, saves the options and shows an
 * info message from the Welcome resource bundle. Depending on the dialog result and the selected
 * radio button, it then runs the frame's NEWCOMMAND or a new OpenAtlasCommand.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.commands.map.OpenAtlasCommand;
import com.calvavex.wsd.tns.client.dialogs.message.MessageDlg;
import com.calvavex.wsd.tns.client.dialogs.welcome.WelcomeDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;
import java.util.ResourceBundle;

/**
 *  The "Welcome" command: 
 *  Gets the information out of the options handler.
 *  After that it creates the welcome dialog for the user to choose from.
 *
 */

public class WelcomeCommand extends ClientCommand implements ServerEventHandler {


    /**
     * Constructor
     */
    public WelcomeCommand(BVCFactory factory, BVCFrame cmdReceiver)
    {
        // Registers as an APPLICATION_COMMAND through ClientCommand.
        super(factory, cmdReceiver, APPLICATION_COMMAND);
    }

    /**
     * Obligatory execute method.
     */
    public void execute(Point p)
    {
        ServerSession parent = m_parentFrame.getServer();
        
         try {
            OptionsInterface oi = (OptionsInterface) parent.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
            oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler", (ServerEventHandler)this);
        }
         catch (Exception ex) {
         	ServerSession.processException(this, 2, "WelcomeCommand.execute (Remote Exception): Unable to get app info.",ex);
         	// Returns when the request fails, because no options reply would arrive to end the
         	// wait below.
         	return;
        }

        // Polls every 10 ms until the OptionsEvent sets m_oh; interruptions are ignored.
        while (m_oh == null){
        try{
            Thread.sleep(10);
        }
        catch (Exception ex) {
            // keep waiting
        }
       }
        
         
    	// The dialog is built before the flag check, even when it will not be shown.
    	WelcomeDlg wd = new WelcomeDlg(m_parentFrame, m_parentFrame);

  
        // When the welcome screen is turned off, the method returns before reading any dialog
        // state.
        if (m_oh.m_showWelcome)
        	wd.show();
        else
            return;
         
        if (wd.m_notShowAgain.isSelected()) 
        {
        	// Clears the flag on the handler object itself, then sends that same object back
        	// through setOptions.
        	m_oh.m_showWelcome = false;
        	
            try {
            	OptionsInterface oi = (OptionsInterface) parent.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
            	oi.setOptions(m_oh, (ServerEventHandler)this);
            }
            catch (Exception ex) {
            	ServerSession.processException(this, 2, "WelcomeCommand.execute (Remote Exception): Unable to set app info.",ex);
            }
            
            // The confirmation text comes from the Welcome bundle under
            // IDS_LABEL_WELCOMEDLG_InfoText.
            ResourceBundle rb = ResourceBundle.getBundle("com.calvavex.wsd.tns.client.dialogs.welcome.Welcome");
        	
        	MessageDlg.ShowConfirmDialog(m_parentFrame, MessageDlg.SEVERITY_INFO, rb.getString("IDS_LABEL_WELCOMEDLG_InfoText"));
        }
        
        // Follow-up actions happen only when m_result is 1; the two radio buttons are checked
        // separately.
        if (wd.m_result == 1)
        {
        	if (wd.m_radioNew.isSelected())
        	{
        		// Looks up the new-map command by name and skips it if the frame has none.
        		Command cac = m_parentFrame.getCommand("NEWCOMMAND");
        		if (cac != null)
                cac.execute(p);
        	}
        	
        	if (wd.m_radioOpen.isSelected())
        	{
        		OpenAtlasCommand oac = new OpenAtlasCommand(m_factory, m_parentFrame);
        		oac.execute(p);
        	}
        }
        
   	
    }
    
   
 
    /**
     * Volatile because handleServerEvent writes it from another thread while execute polls it.
     */
    volatile OptionsGeneralHandler m_oh;

    /*
     * handle server events - only used for options
     */
    public void handleServerEvent(ServerEvent event)
    {
       // Casts every incoming event to OptionsEvent without checking, so this handler expects only
       // options replies.
       m_oh = (OptionsGeneralHandler)((OptionsEvent)event).m_oh;
    }



}
