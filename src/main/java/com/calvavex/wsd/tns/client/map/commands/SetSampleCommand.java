/*
 * Asks the development server command to turn the current map into a sample map and waits for any
 * reply from the server. It then saves the atlas through a SaveAtlasCommand and shows an
 * information message. execute queues threadCallback on the command queue. handleServerEvent sets
 * the flag that threadCallback polls.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.commands.map.SaveAtlasCommand;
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

public class SetSampleCommand extends ClientCommand implements ServerEventHandler, ClientCommandCallbackIf
{

  /**
   * Declared volatile so the polling loop sees the write made in handleServerEvent.
   */
  volatile boolean m_bIsDone;
  public void threadCallback()
  {
    // Reset before the request so that a flag left over from an earlier run cannot end the wait
    // early.
    m_bIsDone = false;
    ServerSession theSession;
    theSession = m_parentFrame.getServer();
    try 
    {
      DevelopmentInterface server;
      server = (DevelopmentInterface)theSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.development.DevelopmentSrvCommand");
      server.setSampleMap(this);
    } catch (Exception e) {
      ServerSession.processException(this, 2, "CreateAllDevicesSubmapCommand.execute (Remote Exception): Unable to get app info.", e);
      // Returning here skips both the save and the message.
      return;
    }
    // wait until the server has answered
    while (!m_bIsDone) {
      try {
	Thread.sleep(100);
      } catch (Exception e) {
      }
    }
    SaveAtlasCommand atlasCommand = new SaveAtlasCommand(m_parentFrame.getFactory(), m_parentFrame);
    // A null location leaves placement of the save dialog to that command.
    atlasCommand.execute(null);

    MessageDlg.ShowConfirmDialog(m_parentFrame, MessageDlg.SEVERITY_INFO, "Current map has been changed to a sample map and saved.");
  }

  public void execute(Point atLocation)
  {
    callbackInThread(getClientCmdQ(), this);
  }

  public SetSampleCommand(BVCFactory parentFactory, BVCFrame parentFrame)
  {
    super(parentFactory, parentFrame, APPLICATION_COMMAND);
  }
  
  public void handleServerEvent(ServerEvent e) {
    // Any event ends the wait; its type and result are not checked.
    m_bIsDone = true;
  } 
}
