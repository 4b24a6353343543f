/*
 * Menu command that opens the device registration wizard over the parent frame with an empty item
 * vector and a zero argument. If a ServerException stops the wizard from launching, the exception
 * is logged at error level and nothing is shown to the user. Both server-event callbacks are
 * empty.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegistrationWizardDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

import java.awt.Point;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DeviceRegistrationCommand extends ClientCommand implements ServerEventHandler 
{
    private static Logger s_logger = Logger.getLogger(DeviceRegistrationCommand.class.getName());

	public DeviceRegistrationCommand(BVCFactory factory, BVCFrame p_parentFrame)
	{
		super(factory, p_parentFrame, 4);

	}
	public void execute(Point atLocation)
	{
		try
		{
		new DeviceRegistrationWizardDlg(m_parentFrame, new Vector(), 0);				
		}
		catch (ServerException e) {
            // The isEnabledFor guard skips the log call entirely when error logging is switched
            // off.
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Device Registration Command : Unable to launch Device Registration Wizard.", e);
            }
        }
	}

	public void handleServerEvent(ServerEvent e)
	{
	}

	public void handleWaitFinished()
	{
	}

	
}
