/*
 * Wraps one node model as the details of a managed device. The constructor stores it and
 * getManagedDeviceNodeModel returns it. Every getter for unmanaged, link or trunk data returns
 * null, so callers that ask for those must handle null.
 */
package com.calvavex.wsd.tns.server.device.itemdetails;

import com.calvavex.wsd.tns.server.device.core.ItemDetails;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectTypes;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;

public class ManagedDeviceDetails implements ItemDetails, MonitoredObjectTypes
{
    /**
     * Held exactly as passed to the constructor; if that was null, getManagedDeviceNodeModel also
     * returns null.
     */
    private NMModel m_managedNodeModel;

    public ManagedDeviceDetails(NMModel nodeModel)
    {
        m_managedNodeModel = nodeModel;
    }

    public int getItemType()
    {
        // Returns the same type code for every instance, whatever node model it holds.
        return 3;
    }

    public NMModel getManagedDeviceNodeModel()
    {
        return m_managedNodeModel;
    }

    public NMModel getUnmanagedDeviceNodeModel()
    {
        return null;
    }

    public NMModel getLinkDevice1NodeModel()
    {
        return null;
    }

    public NMModel getLinkDevice2NodeModel()
    {
        return null;
    }

    public NMModel getTrunkDevice1NodeModel()
    {
        return null;
    }

    public NMModel getTrunkDevice2NodeModel()
    {
        return null;
    }

    public DRPortInfo getLinkDevice1PortInfo()
    {
        return null;
    }

    public DRPortInfo getLinkDevice2PortInfo()
    {
        return null;
    }

    public DRPortInfo[] getTrunkDevice1Ports()
    {
        return null;
    }

    public DRPortInfo[] getTrunkDevice2Ports()
    {
        return null;
    }
}
