package com.calvavex.wsd.tns.server.commands.vlan;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;

/**
 * Every method is void, so results reach the caller only through cb.
 */
public interface VLANUtilitiesInterface extends ServerCmdInterface {
    /**
     * Kept as a plain string, so renaming or moving that class does not update it.
     */
    public static final String IMPL_NAME = 
        "com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesSrvCommand";
    
    /**
     * Retrieves all the VLANNames and Dot1QVLANIDs in the system.
     */
	public void getAllVLANNamesAndIDs(boolean addRebootRequiredTextItem, VLANUtilitiesEventHandler cb)
			throws ServerException;
    
    /**
     * Retrieves the unique VLAN IDs in the system.
     */
    public void getAllUniqueVLANIDs(VLANUtilitiesEventHandler cb)
            throws ServerException;
    
    /**
     * Retrieves a set of VLANDescriptors where each VLANDescriptor describes
     * a unique VLAN ID and name.
     */
    public void getAllVLANsWithUniqueIDAndName(VLANUtilitiesEventHandler cb) 
            throws ServerException;
    
    /** Retrieves the current untagged VLAN of the ports. */
    public void getCurrentUntaggedVLANOfPort(DRPortID[] portIDs, 
            VLANUtilitiesEventHandler cb) throws ServerException;
    
    /** Retrieves devices that contact may be lost with if the untagged VLAN IDs
     * of the specified ports is changed. */
    public void getDevicesThatContactMayBeLostWithByChangingUntaggedVLAN(
            DRPortID[] portIDs, VLANUtilitiesEventHandler cb) throws ServerException;

     /**
     * Retrieves a list of all VLANs in the system with their members.
     */
    public void getAllVLANInfo(boolean setDefaultToFalse, VLANUtilitiesEventHandler cb) throws ServerException;
    
    /**
     * Reports whether the ports are connected to VLAN aware devices
     */
    
    public void isPortConnectedToAVLANAwareDevice(DRPortID[] ports, VLANUtilitiesEventHandler cb) 
        throws ServerException;
    
    /* reports whether the given devices support VLANs */
    public void doesDeviceSupportVLANs(DRNodeID[] deviceIDs, 
            VLANUtilitiesEventHandler cb) throws ServerException;
    
}
