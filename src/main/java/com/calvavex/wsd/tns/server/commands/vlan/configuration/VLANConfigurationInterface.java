/*
 * Declares the VLAN configuration server command, whose implementing class is named by IMPL_NAME.
 * Every method returns void. All but the cancel method take a VLANConfigurationEventHandler, which
 * per its own documentation receives the command's asynchronous transmissions. Most methods
 * declare ServerException; the two "can..." queries on a single device declare none.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateIPInterfaceData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateVLANData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.EditVLANsData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigureDevice;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

/**
 * The VLAN configuration interface.
 *
 */
public interface VLANConfigurationInterface extends ServerCmdInterface
{
	// Name of the implementation class.
	final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.vlan.configuration.VLANConfigurationSrvCommand";
		
	/**
	 * Takes arbitrary selected items (DRItemID) rather than devices; the create variant of this
	 * lookup.
	 */
	public void getDevicesOnWhichToCreateVLAN(DRItemID[] items, 
		VLANConfigurationEventHandler handler)
		throws ServerException;
		
	/**
	 * Same item-based input as the create lookup, for the edit operation.
	 */
	public void getDevicesOnWhichToEditVLANs(DRItemID[] items, 
		VLANConfigurationEventHandler handler)
		throws ServerException;

	//Create VLAN	
	public void createVLAN(CreateVLANData createData, CreateIPInterfaceData[] ipInterfaceData, 
		DevicePortInformation[] deviceInfo, 
		VLANConfigurationEventHandler handler)
		throws ServerException;

	//Edit VLANs		
	public void editVLANs(EditVLANsData[] editData, DevicePortInformation[] deviceInfo, 
		VLANConfigurationEventHandler handler)
		throws ServerException;
			
	/**
	 * Declares no ServerException, unlike most methods here.
	 */
	public void canDevicePortsHaveNoUntaggedVLANMembership(DRNodeID device,
		VLANConfigurationEventHandler handler);
		
	/**
	 * Also declares no ServerException and queries a single device.
	 */
	public void canVLANBeCreatedWithNoPortMembership(DRNodeID device, VLANConfigurationEventHandler handler);
		
	public void isDeviceToBeConfiguredManually(DRNodeID device, 
		VLANConfigurationEventHandler handle)
		throws ServerException;
					
	/**
	 * Takes only the devices being configured, whereas the edit variant below also needs VLAN
	 * descriptors.
	 */
	public void getPortsRequiredToFillInGapsInVLANToBeCreated(VLANConfigureDevice[] devices,
		VLANConfigurationEventHandler handler)
		throws ServerException;

	
	/**
	 * Besides the devices, takes the VLANs already present and the single VLAN being changed.
	 */
	public void getPortsRequiredToFillInGapsInVLANsToBeEdited(VLANConfigureDevice[] devices,
		VLANDescriptor[] existingVLANs, VLANDescriptor vlanToChange, 
		VLANConfigurationEventHandler handler)
		throws ServerException;

	//Cancel current op
	public void cancelCurrentVLANConfigurationOperation()
		throws ServerException;
				
	//Class level settings
	public void getMaximumNumberOfVLANsThatCanBeCreatedOnDevice(DRNodeID[] devices,
		VLANConfigurationEventHandler handler)
		throws ServerException;		
		
	/**
	 * Asks per port rather than per device.
	 */
	public void shouldPortBeTaggedOnNewVLAN(DRPortID id,
		VLANConfigurationEventHandler handler) 
		throws ServerException;
		
	public void getIPRoutingInterfaceCapability(DRNodeID nodeID, 
		VLANConfigurationEventHandler handler) 
		throws ServerException;
		
	public void canIPRoutingInterfacesBeAutomaticallyCreatedOnDevice(DRNodeID nodeID,
		VLANConfigurationEventHandler handler)
		throws ServerException;
}
