package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

import java.awt.Point;

/**
 * OptionsCommand: opens the options dialog.
 */
public class OptionsCommand extends ClientCommand
{
    /**
	 * Constructor 
     *
	 * @param factory a <code>BVCFactory</code> value
	 * @param receiver a <code>BVCFrame</code> value
	 */
	public OptionsCommand(BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, APPLICATION_COMMAND);
	}

    /**
	 * Execute the command.
     *
	 * @param atLocation a <code>Point</code> value
	 */
	public void execute( Point atLocation )
	{
	    OptionsDlg od = new OptionsDlg(m_parentFrame, m_parentFrame);
		// The dialog gets the shared client command queue, just as LockCommand sets it up before
		// opening the same dialog.
		od.setClientCommandQueue(getClientCmdQ());
	    od.show();
	}
}
