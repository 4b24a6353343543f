package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.newdevice.NewDeviceDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

import java.awt.Point;

/**
 * NewDeviceCommand to create new devices
 */
public class NewDeviceCommand extends ClientCommand
{
    /**
     * Constructor
     * @param factory Factory which created this command
     * @param receiver Main window which will receive this command
     */
    public NewDeviceCommand(BVCFactory factory, BVCFrame receiver)
    {
        super(factory, receiver, 4);
    }
    
    /**
     * Handle the New Device command
     * 
     * @param handle Point on the map where the mouse was pressed
     */
    public void execute(Point handle)
    {
        // A new dialog is created on every execution, so no dialog state carries over between
        // uses.
        NewDeviceDlg newDeviceDlg = new NewDeviceDlg(m_parentFrame, m_parentFrame);
        newDeviceDlg.show();
    }
}
