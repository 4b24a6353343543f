/*
 * Describes a monitored item through one numeric type code and getters for the node models and
 * port info of a managed device, an unmanaged device, a link's two ends and a trunk's two ends.
 */
package com.calvavex.wsd.tns.server.device.core;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;

public interface ItemDetails
{
    int getItemType();

    NMModel getManagedDeviceNodeModel();

    NMModel getUnmanagedDeviceNodeModel();

    NMModel getLinkDevice1NodeModel();

    NMModel getLinkDevice2NodeModel();

    DRPortInfo getLinkDevice1PortInfo();

    DRPortInfo getLinkDevice2PortInfo();

    NMModel getTrunkDevice1NodeModel();

    NMModel getTrunkDevice2NodeModel();

    DRPortInfo[] getTrunkDevice1Ports();

    DRPortInfo[] getTrunkDevice2Ports();
}
