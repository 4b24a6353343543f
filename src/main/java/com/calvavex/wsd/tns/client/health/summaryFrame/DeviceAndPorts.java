package com.calvavex.wsd.tns.client.health.summaryFrame;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;

/**
 * This class is used in the JTree in this UI as the object to be
 * the parent object at the top of the tree.  It has a device, its
 * ports and its internal devices as children. This object
 * will be returned to the model as the root of tree.
 */
public class DeviceAndPorts
{
    public ClientHealthObjectIfc device;
    public ClientHealthObjectIfc[] ports;
    public int portCount;
    private ClientHealthObjectIfc[] internalClientHealthObjs;
    public int internalDeviceCount = 0;
    public DeviceAndPorts[] internalDevices;
    
    /**
     * Builds the whole subtree at once: each internal device becomes its own DeviceAndPorts,
     * recursively. A null obj gives an empty node with no ports and no internal devices.
     */
    public DeviceAndPorts (ClientHealthObjectIfc obj)
    {
        device = obj;
        if(obj == null)
        {
            ports = null;
        }
        else
        {
            // Ports of this device
            ports = obj.getClientVisibleChildren(ClientHealthObjectIfc.CHILD_PORT, ClientHealthObjectIfc.HEALTH_BAR);
        }
        // A null children array counts as zero ports, so callers can bound loops by portCount
        // without testing ports for null.
        if (ports == null)
        {
            portCount = 0;
        }
        else
        {
            portCount = ports.length;
        }

        if(obj == null)
        {
            internalClientHealthObjs = null;
        }
        else
        {
            // Devices contained in this device
            internalClientHealthObjs =
                obj.getClientVisibleChildren(ClientHealthObjectIfc.CHILD_UNIT, ClientHealthObjectIfc.HEALTH_BAR);
        }

        // internalDevices stays null when there are none; use internalDeviceCount for bounds.
        if (internalClientHealthObjs != null)
        {
            internalDeviceCount = internalClientHealthObjs.length;
            internalDevices = new DeviceAndPorts[internalDeviceCount];
            for (int x=0; x<internalDeviceCount; x++)
            {
                internalDevices[x] =
                    new DeviceAndPorts(internalClientHealthObjs[x]);
            }
        }
        else
        {
            internalDeviceCount = 0;
            internalDevices = null;
        }
    }
}
