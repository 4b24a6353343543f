/*
 * Defines a read view over the details of a single network item, such as a managed or unmanaged
 * device, a link, a trunk or a VPN. The item's kind is reported by getItemType as one of the
 * integer codes declared here. The element-indexed getters select one of the two ends of the item,
 * and the remaining getters return the devices, ports, VPN records and nested details for the
 * item's ends. The probe methods take caller-supplied node and port objects and return a boolean.
 */
package com.calvavex.wsd.tns.server.idserver;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Vector;

public interface IDItemDetailsInterface {

    /**
     * Values that getItemType may return.
     */
    final int UNKNOWN = 0;
    final int MANAGED_DEVICE = 1;
    final int UNMANAGED_DEVICE = 2;

    final int LINK = 3;
    final int TRUNK = 4;
    final int VPN = 5;

    // index for containers
    final int DEVICE1 = 0;
    /**
     * Used as the int element argument of getIPAddress, getMgmtInfo, getUnitInfo and the link-port
     * getters.
     */
    final int DEVICE2 = 1;

    public Vector getUnitNumbers();

    public DRIpAddress getIPAddress(int p_element);

    public DRIpAddress getIPAddress(DRPortInfo portInfo);

    public DRMgmtInfo getMgmtInfo(int p_element);

    public DRUnitInfo getUnitInfo(int p_element);

    public DRMgmtInfo getMgmtInfoforLinkPort(int p_element);

    public DRIpAddress getIPAddressforLinkPort(int p_element);

    public DRItemID getId();

    public String getItemName();

    public int getItemType();

    public boolean isCore();

    public DRNodeInfo getManagedNodeInfo();

    /**
     * Returns the concrete IDItemDetails class rather than this interface, as getVPNDetails also
     * does.
     */
    public IDItemDetails[] getLinkDetails();

    public DRNodeInfo getUnmanagedNodeInfo();

    // probe selection
    public boolean getNextProbeDetails(boolean p_reset,
                                       DRNodeInfo p_node,
                                       DRPortInfo p_port,
                                       IDBoolean p_bOverride);

    /**
     * Takes the same reset flag, node and port as getNextProbeDetails, but has no IDBoolean
     * argument.
     */
    public boolean getNextPossibleProbeDetails(boolean p_reset,
                                               DRNodeInfo p_node,
                                               DRPortInfo p_port);


    public DRNodeInfo getDevice1OnLink();
    public DRNodeInfo getDevice2OnLink();
    public DRPortInfo getLinkPortOnDevice1();
    public DRPortInfo getLinkPortOnDevice2();

    public DRNodeInfo getDevice1OnTrunk();
    public DRNodeInfo getDevice2OnTrunk();

    public DRPortInfo[] getPortsOnDevice1();
    public DRPortInfo[] getPortsOnDevice2();

    public DRVPNInfo getVPNInfo();
    public DRNodeInfo getDeviceOnVPNEnd1();
    public DRNodeInfo getDeviceOnVPNEnd2();
    public DRConfiguredVPNInfo getConfiguredVpnInfo1();
    public DRConfiguredVPNInfo getConfiguredVpnInfo2();

    public IDItemDetails[] getVPNDetails();

}// IDItemDetailsInterface
