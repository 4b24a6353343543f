package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.client.fetch.command.Fetch;
import com.calvavex.wsd.tns.client.fetch.command.FetchListener;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;

import java.awt.Point;

/**
 * Runs a live update with the scheduler suspended. Every path must resume it, either here when
 * locked out or in fetchComplete.
 */
public class LiveUpdateCommand extends ClientCommand
implements ClientCommandCallbackIf,
           FetchListener {
  /**
   * Constructor
   * @param a_factory the client commands factory from which this command is
   *                  produced.
   * @param a_receiver the client GUI receiver
   */
  public LiveUpdateCommand(BVCFactory a_factory,
                             BVCFrame   a_receiver) {
    super(a_factory, a_receiver, APPLICATION_COMMAND);
  }

  /**
   * Execute the command.
   * @param a_atPoint where the command should take place.
   */
  public void execute( Point a_atPoint ) {
    callbackInThread( getClientCmdQ(), this );
  }


  public void threadCallback() {
    //Suspends the scheduler during a LiveUpdate
    ClientCommand suspendCmd = new SuspendSchedulerCommand(
                    m_factory,m_parentFrame);
    // The scheduler is suspended before the lockout check, so the locked-out branch must resume it
    // itself.
    suspendCmd.execute( null );

    boolean isLockedOut = checkForCommandLockout(BaseApi_CommandLockoutInterface.COMMAND_LIVE_UPDATE);
    if (!isLockedOut) {
    //Launches the LiveUpdate process
    Fetch liveUpdateProcess = new Fetch(m_parentFrame);
    liveUpdateProcess.launchLiveUpdate(this);
    }
    else {
      //Resumes the scheduler since the update was not launched
      ClientCommand resumeCmd = new ResumeSchedulerCommand(
                   m_factory,m_parentFrame);
      // No fetch was started, so resuming here keeps the scheduler from being left suspended.
      resumeCmd.execute( null );
    }
  }

  /**
   * The resume is queued on the client command queue as a command rather than run on the notifying
   * thread.
   */
  public void fetchComplete() {
    //Resumes the scheduler after a LiveUpdate
    CMCommand cmd =new CMCommand(getClientCmdQ()){
       public void runCommand() {
          ClientCommand resumeCmd = new ResumeSchedulerCommand(
                  LiveUpdateCommand.this.m_factory,
                  LiveUpdateCommand.this.m_parentFrame);
          resumeCmd.execute( null );
       }
    };
    cmd.execute();
  }
}
