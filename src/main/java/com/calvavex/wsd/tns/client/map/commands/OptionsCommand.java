/*
 * Shows the application options dialog from the client command queue: execute only queues this
 * command, and threadCallback builds and shows an OptionsDlg owned by the parent frame.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;

import java.awt.Point;

/**
 * This command shows the options dialog for the application.
 */
public class OptionsCommand extends ClientCommand implements ClientCommandCallbackIf {

	public OptionsCommand(BVCFactory factory, BVCFrame frame) {
		super(factory, frame, APPLICATION_COMMAND);
	}

	public void execute(Point mousePos) {
		this.callbackInThread(super.getClientCmdQ(), this);
	}

	public void threadCallback() {
		// The parent frame is passed as both constructor arguments.
		new OptionsDlg(m_parentFrame,m_parentFrame).show();

	}
}
