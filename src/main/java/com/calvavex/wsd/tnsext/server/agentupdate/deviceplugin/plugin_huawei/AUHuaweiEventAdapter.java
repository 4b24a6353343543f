/*
 * Turns the device's all-operational event into an update event that carries a reset command for
 * the same device, and hands every other device event to the base adaptor unchanged. The update
 * process wires this adapter as a listener on the device and as the source of its update events.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_huawei;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUCommandResetDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEventAdaptor;

import java.util.Vector;

public class AUHuaweiEventAdapter extends AUpdateEventAdaptor
{
    ////////////////////////////////// constructor
    public AUHuaweiEventAdapter(AUNetworkDevice dev, String serverIP, Vector agents)
    {
        super(dev, serverIP, agents);
    }

    //////////////////////////// device overrides /////////////////////
    public void processDeviceEvent(Object dev)
    {
        // The argument must be an AUDeviceEvent, or the cast throws ClassCastException.
        AUDeviceEvent devEvent = (AUDeviceEvent)dev;
	switch(devEvent.getId())
	{
        case AUDeviceEvent.AU_DEV_ALL_OPERATIONAL:     // all modules operational: issue the device reset
        {
            // A new reset command is built for each all-operational event. It travels inside the
            // update event, and the loading state executes it when it processes that event.
            AUCommandResetDevice resetCommand = new AUCommandResetDevice(m_device);
            AUpdateEvent ev = new AUpdateEvent(AUpdateEvent.AU_DEV_ALL_OPERATIONAL, resetCommand);
            dispatchUpdateEvent(ev);
        }
        break;

        default:
            super.processDeviceEvent(dev);
	}
	
	return;
    }
    
}
