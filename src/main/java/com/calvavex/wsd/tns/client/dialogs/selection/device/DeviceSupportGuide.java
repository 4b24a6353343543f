/*
 * Supplies support descriptions for device node IDs; callers read result i for nodeIDs[i].
 */
package com.calvavex.wsd.tns.client.dialogs.selection.device;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

public interface DeviceSupportGuide
{
	DeviceSupportDescription[] getDeviceSupport(DRNodeID[] nodeIDs);
}
