/*
 * Declares the queries and choices a VLAN configuration needs. These cover the selected devices,
 * the devices configured automatically or by hand, the devices that need configuring to fill gaps,
 * the ports connected to clouds, and the devices that have hit their VLAN limit or already hold a
 * given VLAN ID or name.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;

public interface VLANConfigurationModel {

    
    boolean areThereAnyGapsToBeFilledIn();

    
    boolean areThereAnyPortsConnectedToClouds();

    
    DevicePorts[] getPortsConnectedToClouds();

    
    boolean areThereAnyDevicesThatNeedToBeManuallyConfigured();

    
    DRNodeInfo[] getDevicesThatNeedToBeManuallyConfigured();

    
    ClientCommand[] getDeviceManagement(DRNodeID device, BVCFrame bvcFrame);

    
    DRNodeInfo[] getUserSelectedDevicesToBeConfigured();

    
    DRNodeInfo[] getDevicesToBeConfigured();

    
    DRNodeInfo[] getUserSelectedDevicesToBeAutomaticallyConfigured();

    
    DRNodeInfo[] getDevicesThatNeedToBeConfiguredToFillInGaps();
    
    
    /**
     * These two calls are the alternatives for the ports needed to fill in gaps: leave them out or
     * configure them.
     */
    void ignorePortsRequiredToFillInGaps();
    
    
    void configurePortsRequiredToFillInGaps();
    
    
    DRNodeInfo[] getDevicesThatHaveReachedTheirMaximumNumberOfVLANsLimit();    
    
    
    /**
     * Getter and setter for the user's selection of devices and ports, held as a
     * NodePortSelection.
     */
    NodePortSelection getUserSelectedDevicesAndPorts();

    
    void setUserSelectedDevicesAndPorts(NodePortSelection nodePortSelection);
    
    
    boolean[] canVLANsBeConfiguredOnDevices(DRNodeID[] nodeIDs);
    
    
    DRNodeInfo[] getDevicesThatHaveThisVLANIDConfigured(DRDot1QVLANID vlanID);
    
    
    DRNodeInfo[] getDevicesThatHaveThisVLANNameConfigured(DRVLANName vlanName);
}
