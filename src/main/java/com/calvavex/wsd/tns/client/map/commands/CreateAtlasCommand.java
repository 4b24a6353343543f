package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;

/**
* Project     : TNS
* Description : Closes the current atlas, creates a new one and launches discovery.
*
*/

public class CreateAtlasCommand
		extends AtlasCommand
		implements ClientCommandCallbackIf   // To launch discovery
{

boolean m_closed;
protected Point m_atLocation = null;

public CreateAtlasCommand(BVCFactory factory, BVCFrame parentFrame)
	{
     super(factory, parentFrame, 2);
	}

public void execute(Point atPosition)
//  This is called from framework when user clicks on create atlas command source.
	{

	 m_atLocation = atPosition;
	 m_parentFrame.signalOpStart("");
	 // Saving, closing, creating and discovery all run on the client command queue thread, not the
	 // caller's.
	 callbackInThread(getClientCmdQ(), this);
	}

private void performCreate(Point atPosition) 
	{
		// A one-shot flag. It skips one creation and is cleared.
		if ( m_bSkipOpenNew )
			{
			 m_bSkipOpenNew = false;
			 return;
			}

	if ( atPosition == null )
	    {
		 atPosition = theFrame.getLocation();
		 atPosition.x += 100;
		 atPosition.y += 100;
		}

	// See if atlas was created.
	 m_closed = createAtlas(atPosition); 
	}

//  Client command callback interface.
public void threadCallback()
	{
		// When saveAtlas returns non-null, the current atlas is closed first. If the user cancels
		// the close, nothing further happens.
		if ( theFrame.saveAtlas() != null )
			{
			 if ( closeAtlas(m_atLocation) )
				{
				 // Polls every 10 ms until the close finishes. There is no timeout, and
				 // interruptions are ignored.
				 while ( !m_bCloseComplete )
					{
					 try
						{
						 Thread.sleep(10);
						}
					 catch ( Exception tre )
						{
						}
					}
				 performCreate(m_atLocation);
				}
			 else
				// User cancelled.
				m_closed = false;
			}
		else
			performCreate(m_atLocation);

		// If we were not able to launch the new map, then there is 
		// no reason to go ahead.

      	if (!m_closed)
        		return;
    	// Get the options from the server.

		ServerSession server = m_parentFrame.getServer();

		// The discovery log state is reset before the options are requested.
		m_setDiscoLog = true;
		m_discoLog = null;
		try{
			OptionsInterface oi = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
			oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler",this);
		}catch (Exception e){
			ServerSession.processException(this,2, "CreateAtlasCommands (Remote Exception):can't get options ",e);
		}
		// Create a new Discovery Wizard "Command"
		DiscoWizardCommand dwc = new 
			DiscoWizardCommand(theReceiver,theFrame);
		// The discovery wizard starts even if the options request failed.
		dwc.execute(m_atLocation);
		return;
	}

} //  End of class
