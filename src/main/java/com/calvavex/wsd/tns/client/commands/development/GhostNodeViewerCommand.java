package com.calvavex.wsd.tns.client.commands.development;

import com.calvavex.wsd.tns.client.dialogs.ghostnodeviewer.GhostNodeViewerDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.command.CMThread;

import java.awt.Point;

import javax.swing.SwingUtilities;

public class GhostNodeViewerCommand extends ClientCommand implements CMRunnable {

	private GhostNodeViewerDlg m_dlg;

	/**
	 * Constructor
	 */
	public GhostNodeViewerCommand(BVCFactory creator, BVCFrame parentFrame) {
		super(creator, parentFrame, OPEN_DOCUMENT_COMMAND);
	}

	/**
	 * Execute this command by starting a background thread that builds the
	 * dialog.
	 * 
	 * @param atLocation
	 *            Point where the command was requested.
	 */
	public void execute(Point atLocation) {

		// Each execute starts a new thread, so the dialog is not built on the calling thread.
		CMThread t = new CMThread("BT - GhostNodeViewerCommand", this);
		t.start();
	}

	/**
	 * Builds the dialog in the background thread and shows it on the event
	 * dispatch thread.
	 */
	public void CMRun() {
		// Built on the background thread, then shown only on the event dispatch thread.
		final GhostNodeViewerDlg dlg = new GhostNodeViewerDlg(m_parentFrame, m_parentFrame);
		m_dlg = dlg;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Clearing the field stops the command from holding the dialog after it is shown.
				// The final local keeps it for the show call.
				m_dlg = null;

				dlg.show();
			}
		});

	}
}
