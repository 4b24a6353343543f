package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.message.MessageDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.development.DevelopmentInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;

/**
* Project     : TNS
* Description : Asks the server to create the AllDevices map.
*
*/

public class CreateAllDevicesMapCommand
	extends ClientCommand
	implements ServerEventHandler, ClientCommandCallbackIf
{

public CreateAllDevicesMapCommand(BVCFactory factory, BVCFrame parentFrame)
	{
		super(factory, parentFrame, APPLICATION_COMMAND);
	}

public void execute(Point atPosition)
	{
	ServerSession server = m_parentFrame.getServer();
	
	try {
		DevelopmentInterface di = (DevelopmentInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.development.DevelopmentSrvCommand");
		// The request is asynchronous. Completion arrives later in handleServerEvent, which
		// confirms and then updates the atlas.
		di.createAllDevicesMap(this);
		}
	catch (Exception e){
		// A failure is reported at level 2, and no confirmation or atlas update follows.
		ServerSession.processException(this, 2, "CreateAllDevicesSubmapCommand.execute (Remote Exception): Unable to get app info.", e);
		}
	}

	// ServerEventHandler implementation.
	public void handleServerEvent(ServerEvent event)
		{
		// Only one event to handle: the map has been created. It arrives on the server's queue,
		// which the atlas update waits on, so the update runs on the client command queue.
		callbackInThread(ClientCommand.getClientCmdQ(), this);
		}

	public void threadCallback()
		{
		MessageDlg.ShowConfirmDialog(m_parentFrame, MessageDlg.SEVERITY_INFO, "Finished creating AllDevices map.");
		(new UpdateAtlasCommand(m_factory, m_parentFrame)).execute(null);
		}
}
