/*
 * Fetches timebomb information from the server and then opens the activation wizard with it.
 * execute queues threadCallback on the client command queue. threadCallback asks the server's
 * timebomb command object for its info, passing this object as the event handler, and waits on
 * this object's monitor. handleServerEvent stores the TimeBombEvent and notifies, which ends the
 * wait. The wizard is then created on the Swing event thread with whatever event is stored.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.activation.ActivationWizard;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//****************************************************************************
//
//Purpose:          Activate Now
//
//****************************************************************************
public class ActivateNowCommand extends ClientCommand implements ClientCommandCallbackIf, ServerEventHandler {
	private static Logger s_logger = Logger.getLogger(ActivateNowCommand.class.getName());

	/**
	 * Written by handleServerEvent under this object's monitor. It stays null until a reply
	 * arrives, and after a failed request it keeps any earlier event.
	 */
	protected TimeBombEvent m_tbe = null;

	/**--------------------------------------------------------------------------
	 * Description: Constructor
	 */
	public ActivateNowCommand(BVCFactory factory, BVCFrame receiver) {
		super(factory, receiver, 1);
	}

	public void execute(Point atLocation) {
		callbackInThread(getClientCmdQ(), this);
	}

	public void threadCallback() {
		ServerSession server = m_parentFrame.getServer();
		TimeBombInterface tbi = null;

		// The monitor is held from the request until wait() releases it, so a reply arriving on
		// another thread blocks in handleServerEvent until the wait begins and its notify is not
		// lost.
		synchronized (this){
			try {
				tbi = (TimeBombInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
				tbi.getTimeBombInfo(this);
				// Has no timeout; it returns only on notify or interrupt.
				wait();
			}
			catch (ServerException se) {
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Remote Exception: Unable to get timebomb event.", se);
			}
			catch(InterruptedException ie) {
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Interrupted: Unable to get timebomb event.", ie);
			}
		}

		// Runs only after the wait has ended, so the wizard receives the event that was stored.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new ActivationWizard(m_parentFrame, m_tbe);
			}
		});
	}

	/**
	 * Runs on the caller's thread, which therefore blocks for the whole server round trip.
	 */
	public void blockingExecute(Point atLocation) {
		threadCallback();
	}

	public void handleServerEvent(ServerEvent e) {
		// Other event types are ignored and do not wake the waiting thread.
		if (e instanceof TimeBombEvent) {
			synchronized(this) {
				m_tbe = (TimeBombEvent) e;
				notify();
			}
		}
	}
}
