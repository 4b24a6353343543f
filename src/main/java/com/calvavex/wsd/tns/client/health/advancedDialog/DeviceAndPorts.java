/*
 * Wraps a health object and builds a tree from it: its visible port children become leaves, and
 * each visible unit child is wrapped in its own DeviceAndPorts. The constructor does all the work,
 * and each count equals its array's length, or zero when the array is null.
 */
package com.calvavex.wsd.tns.client.health.advancedDialog;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;

/** Holds a device together with its ports and its internal devices as a tree. */

public class DeviceAndPorts{

  public ClientHealthObjectIfc device;
  public ClientHealthObjectIfc[] ports;
  private ClientHealthObjectIfc[] internalClientHealthObjs;
  public int internalDeviceCount;
  public DeviceAndPorts[] internalDevices;
  public int portCount;

  /** Initializes a DeviceAndPorts object from a given Device ClientHealthObject. */
  public DeviceAndPorts(ClientHealthObjectIfc device){
    this.device = device;

    if(device == null) ports = null;
    else ports = device.getClientVisibleChildren(ClientHealthObjectIfc.CHILD_PORT, ClientHealthObjectIfc.HEALTH_BAR);
    // A null device or a null lookup result both leave portCount at zero.
    if(ports == null) portCount = 0;
    else portCount = ports.length;

    if (device == null) internalClientHealthObjs = null;
    else internalClientHealthObjs = device.getClientVisibleChildren(ClientHealthObjectIfc.CHILD_UNIT, ClientHealthObjectIfc.HEALTH_BAR);
    if (internalClientHealthObjs != null){
      internalDeviceCount = internalClientHealthObjs.length;
      internalDevices = new DeviceAndPorts[internalDeviceCount];
      // Recursion stops at units that return null or no unit children; a device with two childless
      // units builds three nodes.
      for (int i = 0; i < internalDeviceCount; i++)
        internalDevices[i] = new DeviceAndPorts(internalClientHealthObjs[i]);
    }else{
      internalDeviceCount = 0;
      internalDevices = null;
    }
  }
}
