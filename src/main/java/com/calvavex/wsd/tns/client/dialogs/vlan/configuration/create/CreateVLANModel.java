/*
 * Keeps the client-side state of a create-VLAN dialog and fetches what it needs from server
 * command objects. Most queries follow one pattern: send a request that names this model as the
 * reply target, wait on the model's own monitor, then read the reply through
 * getResultsOfCallToServer. Two device-to-ports maps are central: one holds the ports the user
 * picked, the other holds those plus any gap-filling ports the server proposes. The list of
 * devices needing manual configuration is rebuilt from the server after the selection is set and
 * after gap ports are merged. A selection must be set and a VLAN descriptor chosen before
 * createVLAN packs everything and starts the server-side creation with a progress handler.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANConfigurationModel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.DevicePorts;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetEverythingForPortsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseIsIpUsedEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface;
import com.calvavex.wsd.tns.server.commands.vlan.GetAllVLANsWithUniqueIDAndNameEvent;
import com.calvavex.wsd.tns.server.commands.vlan.GetCurrentUntaggedVLANOfPortEvent;
import com.calvavex.wsd.tns.server.commands.vlan.GetLossOfContactDevicesEvent;
import com.calvavex.wsd.tns.server.commands.vlan.IsPortConnectedToVLANAwareDeviceEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.CanIPRoutingInterfacesBeAutomaticallyCreatedEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.DevicePortInformation;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.DeviceToBeManuallyConfiguredEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.FillInGapsForCreateEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.GetDevicesOnWhichToCreateVLANEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.GetIPRoutingInterfaceCapabilities;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.GetMaxDeviceVLANsEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.PortOnWhichToCreateVLAN;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.ShouldPortBeTaggedOnNewVLAN;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.VLANCanBeCreatedWithNoPortsEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.VLANConfigurationEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRIPRoutingInterfacesCapability;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.VlanNodePortSelection;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateIPInterfaceData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateVLANData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.IPInterface;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigureDevice;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANCreatePort;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Every blocking server query below synchronizes on this instance and waits on it. Its calls
 * therefore queue behind one another, and a reply can only wake the waiting caller through a
 * notify on this same object.
 */
class CreateVLANModel extends AbstractVLANConfigurationModel
{
	/**
	 * Logging is guarded by isEnabledFor(Level.ERROR), so the message strings are built only when
	 * error logging is on.
	 */
	private static Logger s_logger = Logger.getLogger( CreateVLANModel.class.getName() );

	/**
	 * Descriptors of the VLANs already on the network. They are loaded once by the constructor,
	 * sorted in place by getFirstAvailableVLANID, and searched by getVLANsCurrentlyUsingID.
	 */
	private ArrayList m_allCurrentVLANs = new ArrayList();

	/**
	 * The VLAN chosen in the dialog. It is set through setVLANDescriptor and must be non-null
	 * before createVLAN runs, because getVLANDataForServer reads its ID and name.
	 */
	private VLANDescriptor m_vlanToCreate;

	CreateVLANModel( ServerSession serverSession )
	{
		super( serverSession );

		// Field initializers have already run once super returns, so m_allCurrentVLANs exists by
		// this point. The VLAN list is therefore ready before any dialog asks for a free ID. The
		// method's return value is ignored here.
		getAllCurrentVLANsFromServer();
	}

	/**
	 * Replaces the whole selection with the devices and ports the server derives from the picked
	 * map items. It then asks the server, one device at a time, whether each device needs manual
	 * configuration. Any failure is logged, and the maps keep whatever state they reached.
	 */
	void setUserSelectedItems( DRItemID[] userSelectedItems )
	{
		try
		{
			synchronized( this )
			{
				// The request is issued while this monitor is held. A reply that synchronizes on
				// this model to notify it therefore cannot get in before wait() releases the lock.
				getConfigServer().getDevicesOnWhichToCreateVLAN( userSelectedItems, this );
				this.wait();
				GetDevicesOnWhichToCreateVLANEvent resultData = ( GetDevicesOnWhichToCreateVLANEvent ) getResultsOfCallToServer();
				// The maps must be filled before the manual-configuration query, because that
				// query walks m_allPortsOnWhichVLANIsToBeCreated.
				setPortsOnWhichToCreateVLAN( resultData );
				getDevicesToBeManuallyConfiguredFromServer();
			}
		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to get ports on which to create VLAN", e );
		}
	}

	/**
	 * Asks the server for the untagged VLAN each given port currently carries. A null input
	 * returns null without a server call. A failed call, including a wrong reply type that causes
	 * a ClassCastException, is logged and also returns null.
	 */
	VLANDescriptor[] getCurrentUntaggedVLANOfPorts( DRPortID[] portsToBeChanged )
	{
		if( portsToBeChanged == null )	
			return null;
		VLANDescriptor[] currentUntaggedVLANOfPorts = null;
		try
		{
			synchronized( this )
			{
				getUtilitiesServer().getCurrentUntaggedVLANOfPort( portsToBeChanged, this );
				this.wait();
				GetCurrentUntaggedVLANOfPortEvent resultData = ( GetCurrentUntaggedVLANOfPortEvent ) getResultsOfCallToServer();				
				currentUntaggedVLANOfPorts = resultData.getUntaggedVLANOfPort();
			}
		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )		
				s_logger.log( Level.ERROR, "Unable to get current untagged VLAN of ports", e );
		}

		return currentUntaggedVLANOfPorts;
	}

	/**
	 * Asks the server which devices could become unreachable if the given ports change their
	 * untagged VLAN. Unlike the method above, it does not guard against a null argument; the array
	 * goes to the server as passed. The result is null when the call fails.
	 */
	DRMapItemInfo[] getDevicesThatContactMayBeLostWithByChangingUntaggedVLANOnPort( DRPortID[] portsToBeChanged )
	{
		DRMapItemInfo[] devicesThatContactMayBeLostWith = null;
		try
		{
			synchronized( this )
			{
				getUtilitiesServer().getDevicesThatContactMayBeLostWithByChangingUntaggedVLAN( portsToBeChanged, this );
				this.wait();
				GetLossOfContactDevicesEvent resultData = ( GetLossOfContactDevicesEvent ) getResultsOfCallToServer();
				devicesThatContactMayBeLostWith = resultData.getDevicesThatContactMayBeLostWith();
			}					
		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to get devices that contact may be lost with", e );
		}

		return devicesThatContactMayBeLostWith;
	}

	/**
	 * Returns the subset of the given ports whose neighbour the server reports as not VLAN-aware.
	 * Ports with no port ID or no connected item are left out of both the request and the result,
	 * so they are never reported.
	 */
	PortDetails[] getPortsConnectedToVLANUnawareDevices( PortDetails[] portsToBeChanged )
	{
		if( portsToBeChanged == null )
			return null;
		
		ArrayList portsConnectedToVLANUnawareDevices = new ArrayList();
		ArrayList portIDs = new ArrayList();

		for( int i = 0; i < portsToBeChanged.length; i++) 
		{
			// The same two-part filter is applied again when reading the reply, so that only ports
			// actually asked about are looked up in the reply.
			if( ( portsToBeChanged[i].getPortID() != null ) && ( portsToBeChanged[i].getItemThatPortIsConnectedTo() != null ) )
				portIDs.add( portsToBeChanged[i].getPortID() );
		}
		
		try
		{
			synchronized( this )
			{	
				getUtilitiesServer().isPortConnectedToAVLANAwareDevice( ( DRPortID[] ) portIDs.toArray( new DRPortID[0] ), this );
				this.wait();
				IsPortConnectedToVLANAwareDeviceEvent serverData			
					= ( IsPortConnectedToVLANAwareDeviceEvent ) getResultsOfCallToServer();
				
				for( int i = 0; i < portsToBeChanged.length; i++) 			
					if( ( portsToBeChanged[i].getPortID() != null ) && ( portsToBeChanged[i].getItemThatPortIsConnectedTo() != null ) )
						if( serverData.isPortConnectedToVLANAwareDevice( portsToBeChanged[i].getPortID() ) == false )
							portsConnectedToVLANUnawareDevices.add( portsToBeChanged[i] );			
			}
		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to get ports connected to VLAN aware devices", e );
		}

		// If the call fails part way, whatever was collected before the exception is returned.
		// When nothing was collected, the result is an empty array rather than null.
		return ( PortDetails[] ) portsConnectedToVLANUnawareDevices.toArray( new PortDetails[ 0 ] );
	}
	
	/**
	 * Each call makes a fresh server round trip. Through setPortsRequiredToFillInGaps, it also
	 * removes any gap ports merged earlier from the full port map before storing the new proposal.
	 * If the call fails, the previous gap map is kept and its size decides the answer.
	 */
	public boolean areThereAnyGapsToBeFilledIn()
	{
		getPortsRequiredToFillInGapsFromServer();

		return ( m_portsRequiredToFillInGaps.size() != 0 );
	}

    public boolean areThereAnyPortsConnectedToClouds()
    {
        return ( getPortsConnectedToClouds().length != 0 );
    }

    /**
     * Groups cloud-connected ports by device, checking both the tagged and the untagged lists. A
     * device gets one DevicePorts entry, created lazily on its first cloud port, so devices with
     * no such port are left out.
     */
    public DevicePorts[] getPortsConnectedToClouds()
    {
        ArrayList portsConnectedToClouds = new ArrayList( 1 );
        Iterator iDevices = m_allPortsOnWhichVLANIsToBeCreated.values().iterator();
        while( iDevices.hasNext() )
        {
            DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts ) iDevices.next();
            DevicePorts deviceConnectedToCloud = null;

            Iterator iPorts = devicePorts.getPortsToBeTagged().iterator();
            while( iPorts.hasNext() )
            {
                PortDetails portDetails = ( PortDetails ) iPorts.next();
                // An instanceof test is false for null, so only ports whose connected item is a
                // DRCloudInfo pass.
                if( ( portDetails.getItemThatPortIsConnectedTo() != null ) &&
                    ( portDetails.getItemThatPortIsConnectedTo() instanceof DRCloudInfo ) )
                {
                    if( deviceConnectedToCloud == null )
                        deviceConnectedToCloud = new DevicePorts ( devicePorts.getDevice() );

                    deviceConnectedToCloud.addPort( portDetails );
                }
            }

            iPorts = devicePorts.getPortsToBeUntagged().iterator();
            while( iPorts.hasNext() )
            {
                PortDetails portDetails = ( PortDetails ) iPorts.next();
                if( ( portDetails.getItemThatPortIsConnectedTo() != null ) &&
                    ( portDetails.getItemThatPortIsConnectedTo() instanceof DRCloudInfo ) )
                {
                    if( deviceConnectedToCloud == null )
                        deviceConnectedToCloud = new DevicePorts ( devicePorts.getDevice() );

                    deviceConnectedToCloud.addPort( portDetails );
                }
            }

            if( deviceConnectedToCloud != null )
                portsConnectedToClouds.add( deviceConnectedToCloud );
        }

        return ( DevicePorts[] ) portsConnectedToClouds.toArray( new DevicePorts[0] );
    }

    public boolean areThereAnyDevicesThatNeedToBeManuallyConfigured()
	{
		DRNodeInfo[] devicesToBeManuallyConfigured = getDevicesThatNeedToBeManuallyConfigured();
		
		return ( ( devicesToBeManuallyConfigured != null ) && ( devicesToBeManuallyConfigured.length > 0 ) );
	}
	
	/**
	 * Merges two sources, without duplicates by node ID. Devices the server flagged as unsupported
	 * come first, in their list order. Next come devices whose port lists hold a port with no port
	 * ID, added only if not already present.
	 */
	public DRNodeInfo[] getDevicesThatNeedToBeManuallyConfigured()
	{
		ArrayList devicesThatNeedToBeManuallyConfigured	= new ArrayList( m_unsupportedDevices ); 				

		Iterator iDevicesWithNullPorts = getDevicesWithNullPorts().iterator();

		while( iDevicesWithNullPorts.hasNext() ) {
			DRNodeInfo deviceWithNullPort = ( DRNodeInfo ) iDevicesWithNullPorts.next();
			boolean found	= false;
			Iterator iDevicesToBeManuallyConfigured	= devicesThatNeedToBeManuallyConfigured.iterator();

			while( iDevicesToBeManuallyConfigured.hasNext() ) {
				DRNodeInfo deviceToBeManuallyConfigured	= ( DRNodeInfo ) iDevicesToBeManuallyConfigured.next();

				if( deviceToBeManuallyConfigured.getId().equals( deviceWithNullPort.getId() ) ) {
					found	= true;	break;
				}
			}

			if( found == false )
				devicesThatNeedToBeManuallyConfigured.add( deviceWithNullPort );
		}

		return ( DRNodeInfo[] ) devicesThatNeedToBeManuallyConfigured.toArray( new DRNodeInfo[0] );	
	}

	/**
	 * Each device is added at most once: the tagged list is checked only when the untagged list
	 * has no port without an ID.
	 */
	private Collection getDevicesWithNullPorts()
	{
		ArrayList devicesWithNullPorts = new ArrayList();
		Iterator iDevices = m_allPortsOnWhichVLANIsToBeCreated.values().iterator();
		while( iDevices.hasNext() )
		{
			DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts ) iDevices.next();
			if( portListContainsNullPorts( devicePorts.getPortsToBeUntagged() ) )
				devicesWithNullPorts.add( devicePorts.getDevice() );
			else if( portListContainsNullPorts( devicePorts.getPortsToBeTagged() ) )
					devicesWithNullPorts.add( devicePorts.getDevice() );
		}

		return devicesWithNullPorts;
	}

	/**
	 * Returns true as soon as one port has a null port ID. An empty list gives false.
	 */
	private boolean portListContainsNullPorts( List portList )
	{
		boolean portListContainsNullPorts = false;

		Iterator iPorts = portList.iterator();
		while( iPorts.hasNext() )
		{
			PortDetails portDetails = ( PortDetails ) iPorts.next();
			if( portDetails.getPortID() == null )
			{
				portListContainsNullPorts = true;
				break;
			}
		}

		return portListContainsNullPorts;
	}

	/**
	 * Builds the array from the user-selected map only, so devices added just to fill gaps are not
	 * included. The order follows HashMap iteration and is not stable across changes to the map.
	 */
	public DRNodeInfo[] getUserSelectedDevicesToBeConfigured()
	{
		Collection devices = m_userSelectedPortsOnWhichVLANIsToBeCreated.values();
		DRNodeInfo[] deviceNodeInfos = new DRNodeInfo[ devices.size() ];
		Iterator iDevices = devices.iterator();
		int i = 0;
		while( iDevices.hasNext() )
		{
			DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts ) iDevices.next();
			deviceNodeInfos[ i++ ] = devicePorts.getDevice();
		}

		return deviceNodeInfos;
	}

	public DRNodeInfo[] getDevicesToBeConfigured()
	{
		return ( DRNodeInfo[] ) getVectorOfDevicesToBeConfigured().toArray( new DRNodeInfo[ 0 ] );
	}

	/**
	 * Covers every device in the full map, including gap-filling devices once they have been
	 * merged. A Vector is returned because the device-types server takes a Vector.
	 */
	private Vector getVectorOfDevicesToBeConfigured()
	{
		Collection devices = m_allPortsOnWhichVLANIsToBeCreated.values();
		Vector deviceNodeInfos	= new Vector( devices.size() );
		Iterator iDevices = devices.iterator();

		while( iDevices.hasNext() ) {
			DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts ) iDevices.next();
			deviceNodeInfos.add( devicePorts.getDevice() );
		}

		return deviceNodeInfos;
	}

	/**
	 * The device must be a key of the user-selected map. Otherwise the lookup yields null and the
	 * next call throws NullPointerException. The tagged variant below has the same rule.
	 */
	PortDetails[] getUserSelectedUntaggedPorts( DRNodeID device )
	{				
		DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts ) m_userSelectedPortsOnWhichVLANIsToBeCreated.get( device );	
		
		return ( PortDetails[] ) devicePorts.getPortsToBeUntagged().toArray( new PortDetails[ 0 ] );
	}

	PortDetails[] getUserSelectedTaggedPorts( DRNodeID device )
	{
		DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts ) m_userSelectedPortsOnWhichVLANIsToBeCreated.get( device );
		return ( PortDetails[] ) devicePorts.getPortsToBeTagged().toArray( new PortDetails[ 0 ] );
	}

	/**
	 * For a device the server flagged as unsupported, every untagged port must be configured by
	 * hand. For any other device, only ports without a port ID are, because those cannot be
	 * addressed automatically.
	 */
	PortDetails[] getUntaggedPortsToBeManuallyConfigured( DRNodeID deviceID )
	{
		DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts ) m_allPortsOnWhichVLANIsToBeCreated.get( deviceID );
		
		if (isUnsupportedDevice(deviceID) == true)
		  return ( PortDetails[] ) devicePorts.getPortsToBeUntagged().toArray( new PortDetails[ 0 ] );
		  
		ArrayList nullPorts = new ArrayList( 1 );
		Iterator iPorts = devicePorts.getPortsToBeUntagged().iterator();
		while( iPorts.hasNext() )
		{
			PortDetails portDetails = ( PortDetails ) iPorts.next();
			if( portDetails.getPortID() == null )
				nullPorts.add( portDetails );
		}

		return ( PortDetails[] ) nullPorts.toArray( new PortDetails[ 0 ] );
	}

	/**
	 * Mirrors the untagged version for the tagged list. The device must be in the full map, or the
	 * lookup yields null and the call throws NullPointerException.
	 */
	PortDetails[] getTaggedPortsToBeManuallyConfigured( DRNodeID deviceID )
	{
		DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts ) m_allPortsOnWhichVLANIsToBeCreated.get( deviceID );
		
		if (isUnsupportedDevice(deviceID) == true)
		  return ( PortDetails[] ) devicePorts.getPortsToBeTagged().toArray( new PortDetails[ 0 ] );
		
		ArrayList nullPorts = new ArrayList( 1 );
		Iterator iPorts = devicePorts.getPortsToBeTagged().iterator();
		while( iPorts.hasNext() )
		{
			PortDetails portDetails = ( PortDetails ) iPorts.next();
			if( portDetails.getPortID() == null )
				nullPorts.add( portDetails );
		}

		return ( PortDetails[] ) nullPorts.toArray( new PortDetails[ 0 ] );
	}

	/**
	 * The complement of getTaggedPortsToBeManuallyConfigured, matched with PortDetails.equals
	 * through List.contains. For an unsupported device the manual list holds the very same
	 * objects, so this normally leaves nothing. Otherwise it returns the ports that have IDs.
	 */
	PortDetails[] getTaggedPortsToBeAutomaticallyConfigured( DRNodeID deviceID )
	{
		DeviceVLANCreatePorts allDevicePortsToBeConfigured = ( DeviceVLANCreatePorts ) m_allPortsOnWhichVLANIsToBeCreated.get( deviceID );
		ArrayList taggedPortsToBeAutomaticallyConfigured = new ArrayList();
		List taggedPortsToBeManuallyConfigured = Arrays.asList( getTaggedPortsToBeManuallyConfigured( deviceID ) );
		List allPortsToBeTagged = allDevicePortsToBeConfigured.getPortsToBeTagged();
		if( allPortsToBeTagged != null )
		{
			// find tagged ports that are not part of the list of tagged ports that need to be manually configured
			Iterator iPortsToBeTagged = allPortsToBeTagged.iterator();
			while( iPortsToBeTagged.hasNext() )
			{
				PortDetails taggedPort = ( PortDetails ) iPortsToBeTagged.next();
				if( taggedPortsToBeManuallyConfigured.contains( taggedPort ) == false )
					taggedPortsToBeAutomaticallyConfigured.add( taggedPort );
			}
		}

		return ( PortDetails[] ) taggedPortsToBeAutomaticallyConfigured.toArray( new PortDetails[ 0 ] );
	}

	/**
	 * The untagged counterpart of the method above. It keeps the ports from the device's untagged
	 * list that are not in the manual list.
	 */
	PortDetails[] getUntaggedPortsToBeAutomaticallyConfigured( DRNodeID deviceID )
	{
		DeviceVLANCreatePorts allDevicePortsToBeConfigured = ( DeviceVLANCreatePorts ) m_allPortsOnWhichVLANIsToBeCreated.get( deviceID );
		ArrayList untaggedPortsToBeAutomaticallyConfigured = new ArrayList();
		List untaggedPortsToBeManuallyConfigured = Arrays.asList( getUntaggedPortsToBeManuallyConfigured( deviceID ) );
		List allPortsToBeUntagged = allDevicePortsToBeConfigured.getPortsToBeUntagged();
		if( allPortsToBeUntagged != null )
		{
			// find untagged ports that are not part of the list of untagged ports that need to be manually configured
			Iterator iPortsToBeUntagged = allPortsToBeUntagged.iterator();
			while( iPortsToBeUntagged.hasNext() )
			{
				PortDetails untaggedPort = ( PortDetails ) iPortsToBeUntagged.next();
				if( untaggedPortsToBeManuallyConfigured.contains( untaggedPort ) == false )
					untaggedPortsToBeAutomaticallyConfigured.add( untaggedPort );
			}
		}

		return ( PortDetails[] ) untaggedPortsToBeAutomaticallyConfigured.toArray( new PortDetails[ 0 ] );
	}

	/**
	 * Rebuilds m_unsupportedDevices from scratch with one blocking server query per device in the
	 * full map. A device is listed when the server says it needs manual configuration, or when the
	 * query fails.
	 */
	private void getDevicesToBeManuallyConfiguredFromServer()
	{
		m_unsupportedDevices.clear();
		Iterator iDevices = m_allPortsOnWhichVLANIsToBeCreated.values().iterator();
		while( iDevices.hasNext() )
		{
			DeviceVLANCreatePorts device = ( DeviceVLANCreatePorts ) iDevices.next();
			if( isDeviceToBeConfiguredManually( device ) )
				m_unsupportedDevices.add( device.getDevice() );
		}
	}

	private boolean isDeviceToBeConfiguredManually( DeviceVLANCreatePorts device )
	{
		// Defaults to true, so a failed or interrupted query treats the device as manual rather
		// than sending it for automatic configuration.
		boolean isDeviceToBeConfiguredManually = true;
		try
		{
			synchronized( this )
			{
				getConfigServer().isDeviceToBeConfiguredManually( device.getDeviceID(), this );
				this.wait();

				DeviceToBeManuallyConfiguredEvent resultData = ( DeviceToBeManuallyConfiguredEvent )
					getResultsOfCallToServer();

				isDeviceToBeConfiguredManually = resultData.isDeviceToBeManuallyConfigured();
			}
		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to determine if device " + device.getDevice().getName() + " needs to be manually configured ", e );
		}

		return isDeviceToBeConfiguredManually;
	}

	/**
	 * Gap-filling proposal from the server, keyed by node ID. It is kept apart from the full map
	 * until configurePortsRequiredToFillInGaps merges it in, so that the merge can later be undone
	 * port by port.
	 */
	private HashMap m_portsRequiredToFillInGaps = new HashMap();

	/**
	 * Sends only the user-selected devices and their addressed ports. The server proposes extra
	 * ports on top of the user's own choice, not on top of an earlier proposal.
	 */
	private void getPortsRequiredToFillInGapsFromServer()
	{
		VLANConfigureDevice[] switchesAndPorts = getUserSelectedSwitchesAndPortsToBeConfigured();
		try
		{
			synchronized( this )
			{
				getConfigServer().getPortsRequiredToFillInGapsInVLANToBeCreated( switchesAndPorts, this );
				this.wait();
				FillInGapsForCreateEvent resultData = ( FillInGapsForCreateEvent ) getResultsOfCallToServer();
				setPortsRequiredToFillInGaps( resultData );
			}
		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to get ports required to fill in gaps ", e );
		}
	}

	private void setPortsRequiredToFillInGaps( FillInGapsForCreateEvent serverEvent )
	{
		// Removal has to come before the clear: it uses the old proposal to find which ports to
		// take out of the full map. If the order were swapped, ports merged earlier would stay in
		// the full map.
		removeAllGapFillingPortsFromPortsToBeConfigured();
		m_portsRequiredToFillInGaps.clear();

		DRNodeInfo[] devices = serverEvent.getDevicesOnWhichToCreateVLAN();
		for( int i = 0; i < devices.length; i++ )
		{
			PortOnWhichToCreateVLAN[] ports = serverEvent.getPortsOnWhichToCreateVLAN( devices[ i ] );
			addPortsToDevice( m_portsRequiredToFillInGaps, devices[ i ], ports );
		}
	}

	/**
	 * Gets or creates the device entry keyed by device.getId(), then sorts each port into the
	 * tagged or untagged list by portShouldBeTagged. A fresh PortDetails is built per call, so two
	 * maps fed the same ports hold distinct PortDetails objects. An empty port array still creates
	 * the device entry.
	 */
	private void addPortsToDevice( HashMap deviceToPortsMap, DRNodeInfo device, PortOnWhichToCreateVLAN[] ports )
	{
		DeviceVLANCreatePorts deviceDetails = ( DeviceVLANCreatePorts )
			deviceToPortsMap.get( device.getId() );
		if( deviceDetails == null )
		{
			deviceDetails = new DeviceVLANCreatePorts( device );
			deviceToPortsMap.put( device.getId(), deviceDetails );
		}

		for( int i = 0; i < ports.length; i++ )
		{
			PortDetails portDetails = new PortDetails( ports[ i ].getNodeInfo(),
													   ports[ i ].getUnitInfo(),
													   ports[ i ].getPort(),
													   ports[ i ].getPortDescription(),
													   ports[ i ].getItemThatPortIsConnectedTo(),
                                                       ports[ i ].getLinkInfo() );
			if( ports[ i ].portShouldBeTagged() == true )
				deviceDetails.addTaggedPort( portDetails );
			else
				deviceDetails.addUntaggedPort( portDetails );
		}
	}

	/**
	 * Lists devices of the current gap proposal, including ones that are also user-selected. The
	 * order follows HashMap iteration.
	 */
	public DRNodeInfo[] getDevicesThatNeedToBeConfiguredToFillInGaps()
	{
		Collection devices = m_portsRequiredToFillInGaps.values();
		DRNodeInfo[] deviceNodeInfos = new DRNodeInfo[ devices.size() ];
		Iterator iDevices = devices.iterator();
		int i = 0;
		while( iDevices.hasNext() )
		{
			DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts ) iDevices.next();
			deviceNodeInfos[ i++ ] = devicePorts.getDevice();
		}

		return deviceNodeInfos;
	}

	 /**
	  * Unlike the user-selected getters, this returns null, not an exception, when the device is
	  * not part of the gap proposal.
	  */
	 PortDetails[] getUntaggedPortsRequiredToFillInGaps( DRNodeID device )
	 {
		 PortDetails[] ports = null;
		 DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts ) m_portsRequiredToFillInGaps.get( device );
		 if( devicePorts != null )
				 ports = ( PortDetails[] ) devicePorts.getPortsToBeUntagged().toArray( new PortDetails[ 0 ] );

		 return ports;
	 }

	 PortDetails[] getTaggedPortsRequiredToFillInGaps( DRNodeID device )
	 {
		 PortDetails[] ports = null;
		 DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts ) m_portsRequiredToFillInGaps.get( device );
		 if( devicePorts != null )
				 ports = ( PortDetails[] ) devicePorts.getPortsToBeTagged().toArray( new PortDetails[ 0 ] );

		 return ports;
	 }

	 /**
	  * Takes the proposed ports out of the full map but leaves m_portsRequiredToFillInGaps as it
	  * is. The next areThereAnyGapsToBeFilledIn call will still work from that proposal when it
	  * cleans up.
	  */
	 public void ignorePortsRequiredToFillInGaps()
	 {
		removeAllGapFillingPortsFromPortsToBeConfigured();
	 }

	 /**
	  * Copies every proposed port into the full map, creating device entries that are missing. The
	  * manual-configuration list is then refreshed, because the new devices have not been asked
	  * about yet. The user-selected map is not touched.
	  */
	 public void configurePortsRequiredToFillInGaps()
	 {
		 Iterator iGapFillingDevices = m_portsRequiredToFillInGaps.values().iterator();
		 while( iGapFillingDevices.hasNext() )
		 {
			 DeviceVLANCreatePorts gapFillingDevice = ( DeviceVLANCreatePorts ) iGapFillingDevices.next();
			 DeviceVLANCreatePorts deviceToBeConfigured = ( DeviceVLANCreatePorts )
				 m_allPortsOnWhichVLANIsToBeCreated.get( gapFillingDevice.getDeviceID() );
			 if( deviceToBeConfigured == null )
			 {
				 deviceToBeConfigured = new DeviceVLANCreatePorts( gapFillingDevice.getDevice() );
				 m_allPortsOnWhichVLANIsToBeCreated.put( deviceToBeConfigured.getDeviceID(), deviceToBeConfigured );
			 }
			 Iterator iPorts = gapFillingDevice.getPortsToBeTagged().iterator();
			 while( iPorts.hasNext() )
			 {
				 PortDetails port = ( PortDetails ) iPorts.next();
				 deviceToBeConfigured.addTaggedPort( port );
			 }

			 iPorts = gapFillingDevice.getPortsToBeUntagged().iterator();
			 while( iPorts.hasNext() )
			 {
				 PortDetails port = ( PortDetails ) iPorts.next();
				 deviceToBeConfigured.addUntaggedPort( port );
			 }
		 }
		 getDevicesToBeManuallyConfiguredFromServer();
	 }

	 /**
	  * Keys of the gap map come from device.getId() and are cast to DRNodeID here. The scratch
	  * list is cleared for each device so that one device's ports are not matched against another
	  * device.
	  */
	 private void removeAllGapFillingPortsFromPortsToBeConfigured()
	 {
		 ArrayList portsToRemove = new ArrayList();
		 Iterator iGapFillingDevices = m_portsRequiredToFillInGaps.keySet().iterator();

		 while( iGapFillingDevices.hasNext() ) {
			 DRNodeID deviceID = ( DRNodeID ) iGapFillingDevices.next();
			 DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts ) m_portsRequiredToFillInGaps.get( deviceID );
			 portsToRemove.clear();
			 portsToRemove.addAll( devicePorts.getPortsToBeTagged() );
			 portsToRemove.addAll( devicePorts.getPortsToBeUntagged() );
			 removePortsFromPortsToBeConfigured( deviceID, portsToRemove );
 		}
	 }

	 /**
	  * Removes matching ports through the iterator, so the device's own lists shrink in place;
	  * this requires the lists to be live and removable. Matching uses PortDetails.equals, because
	  * the gap map holds copies rather than the same objects.
	  */
	 private void removePortsFromPortsToBeConfigured( DRNodeID device, List portsToIgnore )
	 {
		 if( portsToIgnore == null )
			 return;

		 DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts ) m_allPortsOnWhichVLANIsToBeCreated.get( device );
		 if( devicePorts == null )
			 return;

		 Iterator iPorts = devicePorts.getPortsToBeTagged().iterator();
		 while( iPorts.hasNext() )
		 {
			 PortDetails portDetails = ( PortDetails ) iPorts.next();
			 for( int i = 0; i < portsToIgnore.size(); i++ )
			 {
				 if( portDetails.equals( portsToIgnore.get( i ) ) )
				 {
					 iPorts.remove();
					 break;
				 }
			 }
		 }

		 iPorts = devicePorts.getPortsToBeUntagged().iterator();
		 while( iPorts.hasNext() )
		 {
			 PortDetails portDetails = ( PortDetails ) iPorts.next();
			 for( int i = 0; i < portsToIgnore.size(); i++ )
			 {
				 if( portDetails.equals( portsToIgnore.get( i ) ) )
				 {
					 iPorts.remove();
					 break;
				 }
			 }
		 }

		 /*
		  *	if no more ports are to configured on a device and the device is not
		  *	user selected then remove device from list
		 */
		 if( ( devicePorts.getPortsToBeTagged().size() == 0 ) &&
			 ( devicePorts.getPortsToBeUntagged().size() == 0 ) &&
			 ( isUserSelectedDevice( device ) == false ) )
		 {
				// Only devices that the gap proposal brought in disappear completely. A
				// user-selected device keeps its entry even with no ports left, so it can still
				// appear in the configuration lists.
				m_allPortsOnWhichVLANIsToBeCreated.remove( device );

				removeDeviceFromUnsupportedDevicesList( device );
		 }
	 }

	 /**
	  * Compares against the user-selected map through a freshly built array, a linear scan by node
	  * ID.
	  */
	 private boolean isUserSelectedDevice( DRNodeID device )
	 {
		 boolean isUserSelectedDevice = false;
		 DRNodeInfo[] userSelectedDevices = getUserSelectedDevicesToBeConfigured();
		 for( int i = 0; i < userSelectedDevices.length; i++ )
		 {
			 if( userSelectedDevices[ i ].getId().equals( device ) )
			 {
				 isUserSelectedDevice = true;
				 break;
			 }
		 }

		 return isUserSelectedDevice;
	 }

	 /**
	  * Removes at most the first entry with a matching ID and stops there, so index shifting after
	  * remove() does not matter.
	  */
	 private void removeDeviceFromUnsupportedDevicesList( DRNodeID device )
	 {
		 for( int i = 0; i < m_unsupportedDevices.size(); i++ )
		 {
			 DRNodeInfo deviceInfo = ( DRNodeInfo ) m_unsupportedDevices.get( i );
			 if( deviceInfo.getId().equals( device ) )
			 {
				m_unsupportedDevices.remove( i );
				break;
			}
		 }
	 }

	/**
	 * The devices and ports the user chose, keyed by node ID. It changes only when a whole new
	 * selection is set, so it stays the baseline that gap proposals are computed from.
	 */
	private HashMap m_userSelectedPortsOnWhichVLANIsToBeCreated = new HashMap();

	/**
	 * Converts the user selection into the server's request form. Untagged ports are sent with
	 * false and tagged ports with true. Ports without a port ID are dropped, so a device whose
	 * ports all lack IDs is still sent, with no ports.
	 */
	private VLANConfigureDevice[] getUserSelectedSwitchesAndPortsToBeConfigured()
	{
		Collection userSelectedSwitches = m_userSelectedPortsOnWhichVLANIsToBeCreated.values();
		VLANConfigureDevice[] switchesToBeConfigured = new VLANConfigureDevice[ userSelectedSwitches.size() ];

		Iterator iSwitches = userSelectedSwitches.iterator();
		int i = 0;
		while( iSwitches.hasNext() )
		{
			DeviceVLANCreatePorts device = ( DeviceVLANCreatePorts ) iSwitches.next();
			VLANConfigureDevice switchToBeConfigured = new VLANConfigureDevice( device.getDeviceID() );
			switchesToBeConfigured[ i++ ] = switchToBeConfigured;
			Iterator iUntaggedPorts = device.getPortsToBeUntagged().iterator();
			while( iUntaggedPorts.hasNext() )
			{
				PortDetails portDetails = ( PortDetails ) iUntaggedPorts.next();
				DRPortID portID = portDetails.getPortID();

				if( portID != null )
				{
					switchToBeConfigured.addPort( new VLANCreatePort( device.getDeviceID(), portDetails.getPortID(), false, portDetails.getLinkInfo() ) );
				}
			}

			Iterator iTaggedPorts = device.getPortsToBeTagged().iterator();
			while( iTaggedPorts.hasNext() )
			{
				PortDetails portDetails = ( PortDetails ) iTaggedPorts.next();
				DRPortID portID = portDetails.getPortID();

				if( portID != null )
				{
					switchToBeConfigured.addPort( new VLANCreatePort( device.getDeviceID(), portDetails.getPortID(), true, portDetails.getLinkInfo() ) );
				}
			}
		}

		return switchesToBeConfigured;
	}

	/**
	 * The full set of devices and ports to configure: the user selection plus any merged gap
	 * ports. Most dialog queries and the final creation data are read from this map.
	 */
	private HashMap m_allPortsOnWhichVLANIsToBeCreated = new HashMap();

	/**
	 * Clears both maps and the unsupported list, then fills both maps from the same server reply.
	 * Each device thus starts with identical port lists in both, as separate objects.
	 */
	private void setPortsOnWhichToCreateVLAN( GetDevicesOnWhichToCreateVLANEvent serverEvent )
	{
		m_allPortsOnWhichVLANIsToBeCreated.clear();
		m_userSelectedPortsOnWhichVLANIsToBeCreated.clear();
		m_unsupportedDevices.clear();

		DRNodeInfo[] devices = serverEvent.getDevicesOnWhichToCreateVLAN();
		for( int i = 0; i < devices.length; i++ )
		{
			PortOnWhichToCreateVLAN[] ports = serverEvent.getPortsOnWhichToCreateVLAN( devices[ i ] );
			addPortsToDevice( m_allPortsOnWhichVLANIsToBeCreated, 
							  devices[ i ], 
							  ports );
			addPortsToDevice( m_userSelectedPortsOnWhichVLANIsToBeCreated, 
							  devices[ i ], 
							  ports );
		}
	}

	/**
	 * Sorts the known VLANs by ID and returns the first gap after the lowest existing ID. For IDs
	 * [1, 2, 5] the loop stops at 5, because 5 > 2 + 1, and returns 3. Duplicates do no harm: [2,
	 * 2, 4] also returns 3.
	 */
	DRDot1QVLANID getFirstAvailableVLANID()
	{
		Comparator idComparator = new Comparator()
		{
			public int compare( Object o1, Object o2 )
			{
				int vlanID1 = ( ( VLANDescriptor ) o1 ).getDot1QVLANID().intValue();
				int vlanID2 = ( ( VLANDescriptor ) o2 ).getDot1QVLANID().intValue();

				return ( vlanID1 - vlanID2 );
			}
		};

		Collections.sort( m_allCurrentVLANs, idComparator );

		int firstAvailableVLANID = -1;
		int previousVLANID = -1;
		for( int i = 0; i < m_allCurrentVLANs.size(); i++ )
		{
			int vlanID = ( ( VLANDescriptor ) m_allCurrentVLANs.get( i ) ).getDot1QVLANID().intValue();
			// The first element is skipped so that a low starting ID does not count as a gap. For
			// [5, 6], IDs below 5 are not offered; the loop ends with no gap.
			if( ( i != 0 ) && ( vlanID > ( previousVLANID + 1 ) ) )
			{
				firstAvailableVLANID = previousVLANID + 1;
				break;
			}

			previousVLANID = vlanID;
		}
		DRDot1QVLANID returnVal = null;
		// With no gap, the ID after the highest is offered unless the highest is 4094, in which
		// case null is returned. For [5, 6] this gives 7. With an empty list, previousVLANID is
		// still -1, so the result is an ID of 0.
		if( firstAvailableVLANID == -1 )
		{
			if( previousVLANID != 4094 )
			{
				firstAvailableVLANID = previousVLANID + 1;
				returnVal = new DRDot1QVLANID( firstAvailableVLANID );
			}
		}
		else
		{
			returnVal = new DRDot1QVLANID( firstAvailableVLANID ); 
		}
		return returnVal;
	}

	/**
	 * Appends the server's VLAN list to m_allCurrentVLANs without clearing it first. A failure is
	 * logged and leaves the list empty, so ID checks and free-ID searches then see no existing
	 * VLANs.
	 */
	private DRDot1QVLANID getAllCurrentVLANsFromServer()
	{
		DRDot1QVLANID firstAvailableVLANID = null;
		try
		{
			synchronized( this )
			{
				getUtilitiesServer().getAllVLANsWithUniqueIDAndName( this );
				this.wait();
				GetAllVLANsWithUniqueIDAndNameEvent resultData = ( GetAllVLANsWithUniqueIDAndNameEvent ) getResultsOfCallToServer();
				m_allCurrentVLANs.addAll( resultData.getAllVLANs() );
			}
		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to get all VLANs", e );
		}

		return firstAvailableVLANID;
	}

	VLANDescriptor getUserSpecifiedVLANDescriptor()
	{
		return m_vlanToCreate;
	}

	/**
	 * Returns every known VLAN whose 802.1Q ID equals the given one, using DRDot1QVLANID.equals.
	 * The result is empty when the ID is free.
	 */
	VLANDescriptor[] getVLANsCurrentlyUsingID( DRDot1QVLANID vlanID )
	{
		ArrayList vlansCurrentlyUsingID = new ArrayList();
		for( int i = 0; i < m_allCurrentVLANs.size(); i++ )
		{
			VLANDescriptor vlan = ( VLANDescriptor ) m_allCurrentVLANs.get( i );
			if( vlan.getDot1QVLANID().equals( vlanID ) )
				vlansCurrentlyUsingID.add( vlan );
		}

		return ( VLANDescriptor[] ) vlansCurrentlyUsingID.toArray( new VLANDescriptor[ 0 ] );
	}

	void setVLANDescriptor( VLANDescriptor vlan )
	{
		m_vlanToCreate = vlan;
	}

	VLANDescriptor getVLANDescriptor()
	{
		return m_vlanToCreate;
	}

	/**
	 * The array holds the map's own DeviceVLANCreatePorts objects. Changes a caller makes to them
	 * therefore change the model's state.
	 */
	DeviceVLANCreatePorts[] getPortsToBeConfiguredAsMembersOfVLAN()
	{
		DeviceVLANCreatePorts[] portsToBeConfigured = null;
		if(	m_allPortsOnWhichVLANIsToBeCreated != null )
		{
			portsToBeConfigured = ( DeviceVLANCreatePorts[] )
				m_allPortsOnWhichVLANIsToBeCreated.values().toArray( new DeviceVLANCreatePorts[ 0 ] );
		}

		return portsToBeConfigured;
	}

	 /*
	  *	IP Routing interface creation
	 */
	 private ArrayList m_unsupportedDevices = new ArrayList();
	 /**
	  * Per-device IP interfaces for the server to create with the VLAN. The dialog replaces the
	  * list wholesale through setIPRoutingInterfacesToBeCreated.
	  */
	 private ArrayList m_ipRoutingInterfacesToBeCreated = new ArrayList( 1 );

	 DeviceIPRoutingInterfaces[] getIPRoutingInterfacesToBeCreated()
	 {
		 return ( DeviceIPRoutingInterfaces[] ) m_ipRoutingInterfacesToBeCreated.toArray( new DeviceIPRoutingInterfaces[ 0 ] );
	 }

	/**
	 * A null argument simply leaves the list empty.
	 */
	void setIPRoutingInterfacesToBeCreated( DeviceIPRoutingInterfaces[] ipRoutingInterfaces )
	{
		m_ipRoutingInterfacesToBeCreated.clear();
		if( ipRoutingInterfaces != null )
			for( int i = 0; i < ipRoutingInterfaces.length; i++ )
				m_ipRoutingInterfacesToBeCreated.add( ipRoutingInterfaces[ i ] );
	}

	 /*
	  * Lets calling dialogs determine devices to be routing based on vlan configuration details
	 */
	 DRNodeInfo[] getDevicesCapableOfIPRoutingBetweenVLANs()
	 {
		 // Device type info is looked up per device, and devices with no type info are skipped.
		 // Devices whose type info returns 0 from getIs3ComDevice qualify only by family. Every
		 // other device with type info is added unconditionally.
		 DRNodeInfo[] devicesToConfigure = getDevicesToBeConfigured();
		 ArrayList devicesCapableOfIPRoutingBetweenVLANs = new ArrayList( devicesToConfigure.length );
		 for( int i = 0; i < devicesToConfigure.length; i++ )
		 {
			 DTDeviceTypeInfo deviceType = getDeviceTypeInfo( devicesToConfigure[ i ] );
			 if( deviceType == null )
				 continue;
			 if( deviceType.getIs3ComDevice() == 0 )
			 {
				 // only device families 2 and 13 qualify
				 if( ( deviceType.getFamily() == DTDeviceTypeInfo.L3_SWITCH ) ||
					 ( deviceType.getFamily() == DTDeviceTypeInfo.XRN ) )
				 {
					 devicesCapableOfIPRoutingBetweenVLANs.add( devicesToConfigure[ i ] );
				 }
			 }
			 else
			 {
				 if( isDeviceSwitchingAndRouting( devicesToConfigure[ i ] ) == true )
				 {
					 
				 }
				 devicesCapableOfIPRoutingBetweenVLANs.add( devicesToConfigure[ i ] );
			 }
		}

		return ( DRNodeInfo[] ) devicesCapableOfIPRoutingBetweenVLANs.toArray( new DRNodeInfo[ 0 ] );
	}

	boolean isDeviceCurrentlyRouting( DRNodeInfo device )
	{
		// Tests bit 0x08 of the device's capabilities mask. This is the same bit that
		// isDeviceSwitchingAndRouting also requires.
		return ( ( device.getCapabilities() & 8 ) != 0 );
	}

	/**
	 * Returns the server's answer, or null when the query fails or is interrupted.
	 */
	DRIPRoutingInterfacesCapability getIPRoutingInterfaceCapability( DRNodeInfo node )
	{
		try
		{
			synchronized( this )
			{
				getConfigServer().getIPRoutingInterfaceCapability( ( DRNodeID ) node.getId(), this );
				this.wait();
				GetIPRoutingInterfaceCapabilities resultData = ( GetIPRoutingInterfaceCapabilities )
					getResultsOfCallToServer();

				return resultData.getIPRoutingInterfacesCapability();
			}
		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to determine whether device support primary & secondary IP interfaces", e );
		}

		return null;
	}

	/**
	 * Defaults to false, so a failed query reports that interfaces cannot be created
	 * automatically.
	 */
	boolean canIPRoutingInterfacesBeAutomaticallyCreatedOnDevice( DRNodeInfo node )
	{
		boolean canIPRoutingInterfacesBeAutomaticallyCreatedOnDevice = false;
		try
		{
			synchronized( this )
			{
				getConfigServer().canIPRoutingInterfacesBeAutomaticallyCreatedOnDevice(	( DRNodeID ) node.getId(),this );
				this.wait();
				CanIPRoutingInterfacesBeAutomaticallyCreatedEvent resultData =
					( CanIPRoutingInterfacesBeAutomaticallyCreatedEvent ) getResultsOfCallToServer();

				return resultData.ipRoutingInterfacesCanBeAutomaticallyCreated();
			}
		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to determine whether IP interfaces can be created on device " + node.getDisplayName(), e );
		}

		return canIPRoutingInterfacesBeAutomaticallyCreatedOnDevice;
	}

	/**
	 * A linear scan of m_unsupportedDevices by node ID. The answer is only as current as the last
	 * manual-configuration refresh.
	 */
	boolean isUnsupportedDevice( DRNodeID deviceID )
	{
		boolean isUnsupportedDevice = false;
		for( int i = 0; i < m_unsupportedDevices.size(); i++ )
		{
			DRNodeInfo unsupportedDevice = ( DRNodeInfo ) m_unsupportedDevices.get( i );
			if( unsupportedDevice.getId().equals( deviceID ) )
			{
				isUnsupportedDevice = true;
				break;
			}
		}

		return isUnsupportedDevice;
	}

	private boolean isDeviceSwitchingAndRouting( DRNodeInfo node )
	{
		boolean isL3Switch = false;
		// both capability bits 0x08 and 0x10 must be set
		if( ( ( ( node.getCapabilities() & 8 ) ) != 0 ) &&
			( ( ( node.getCapabilities() & 0x10 ) ) != 0 ) )
		{
			isL3Switch = true;
		}

		return isL3Switch;
	}

	/**
	 * Cache of device type info keyed by node ID. It fills in batches and is never cleared, so
	 * entries outlive changes to the device maps.
	 */
	private HashMap m_drNodeIDIDToDTDeviceTypeInfoMap = new HashMap();
	/**
	 * On a cache miss, type info is fetched for every device currently in the full map, not just
	 * this one. Results are paired with devices by index, which requires the reply Vector to line
	 * up with the request. A device outside the full map stays uncached, so each lookup for it
	 * repeats the batch call.
	 */
	private DTDeviceTypeInfo getDeviceTypeInfo( DRNodeInfo device )
	{
		DTDeviceTypeInfo deviceTypeInfo = ( DTDeviceTypeInfo ) m_drNodeIDIDToDTDeviceTypeInfoMap.get( device.getId() );
		if( deviceTypeInfo == null )
		{
			Vector nodesToConfigure = getVectorOfDevicesToBeConfigured();
			Vector deviceTypeInfos = getDeviceTypeInfos( nodesToConfigure );

			if( deviceTypeInfos != null )
			{
				for( int i = 0; i < deviceTypeInfos.size(); i++ )
				{
					DTDeviceTypeInfo dti = ( DTDeviceTypeInfo ) deviceTypeInfos.get( i );
					DRItemID nodeID = ( ( DRNodeInfo ) nodesToConfigure.get( i ) ).getId();
					m_drNodeIDIDToDTDeviceTypeInfoMap.put( nodeID, dti );
				}

				deviceTypeInfo = ( DTDeviceTypeInfo ) m_drNodeIDIDToDTDeviceTypeInfoMap.get( device.getId() );
			}
		}

		return deviceTypeInfo;
	}

	/**
	 * Returns null on any failure. The caller then leaves the cache unchanged and reports no type
	 * info.
	 */
	private Vector getDeviceTypeInfos( Vector devices )
	{
		try
		{
			synchronized( this )
			{
				getDeviceTypesServer().getTypes( devices, this );
				this.wait();
				DeviceTypesEvent resultData = ( DeviceTypesEvent ) getResultsOfCallToServer();

				return ( resultData.getDevicetypes() );
			}

		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to get devices types", e );
		}

		return null;
	}

	/**
	 * Returns false when the query fails, so an address is treated as unused if the database
	 * cannot be asked.
	 */
	boolean isDuplicateIPAddress( DRIpAddress ipAddress )
	{
		try
		{
			synchronized( this )
			{
				getDatabaseServer().isIpUsed( ipAddress, this );
				this.wait();
				DatabaseIsIpUsedEvent resultData = ( DatabaseIsIpUsedEvent ) getResultsOfCallToServer();

				return resultData.isIpUsed();
			}
		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to get ip address usage", e );
		}

		return false;
	}

	/**
	 * Asks the server, in one batched call, for the VLAN limit of every device in the full map. A
	 * device is reported when its configured VLAN count already meets or exceeds that limit. For
	 * example, a limit of 64 with 64 configured VLANs is reported, and 63 is not.
	 */
	public DRNodeInfo[] getDevicesThatHaveReachedTheirMaximumNumberOfVLANsLimit()
	{
		ArrayList devicesThatHaveReachedTheirMaximumNumberOfVLANsLimit = new ArrayList();

		Iterator iDeviceIDs = m_allPortsOnWhichVLANIsToBeCreated.keySet().iterator();
		// The key set's size is read again here. The map is not changed between the two reads, so
		// the iterator fills the array exactly.
		DRNodeID[] deviceIDs = new DRNodeID[ m_allPortsOnWhichVLANIsToBeCreated.keySet().size() ];
		int i = 0;
		while( iDeviceIDs.hasNext() )
			deviceIDs[ i++ ] = ( DRNodeID ) iDeviceIDs.next();

		try
		{
			synchronized( this )
			{
				getConfigServer().getMaximumNumberOfVLANsThatCanBeCreatedOnDevice( deviceIDs, this );
				this.wait();
				GetMaxDeviceVLANsEvent resultData = ( GetMaxDeviceVLANsEvent ) getResultsOfCallToServer();

				for( i = 0; i < deviceIDs.length; i++ )
				{
					int maxVLANs = resultData.getMaxVLANsForDevice( deviceIDs[ i ] );
					// -1 means no limit is known for the device
					if( maxVLANs != -1 )
					{
						if( hasDeviceReachedMaximumNumberOfVLANsLimit( deviceIDs[i], maxVLANs) )
						{
							DeviceVLANCreatePorts devicePorts =
								(DeviceVLANCreatePorts)m_allPortsOnWhichVLANIsToBeCreated.get(deviceIDs[i]);
							devicesThatHaveReachedTheirMaximumNumberOfVLANsLimit.add(devicePorts.getDevice());
						}
					}
				}
			}
		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to get max VLANs", e );
		}

		return ( DRNodeInfo[] ) devicesThatHaveReachedTheirMaximumNumberOfVLANsLimit.toArray( new DRNodeInfo[ 0 ] );
	}

	/**
	 * Rebuilds a port selection from the user-selected map. Each device is added as a node even
	 * when it has no ports. For a port in an aggregation (trunk ID not -1), the other member ports
	 * returned by getOtherPortsInAggregation get the same tagged or untagged role.
	 */
	public NodePortSelection getUserSelectedDevicesAndPorts()
	{
		VlanNodePortSelection selection = new VlanNodePortSelection();
		Iterator iUserSelection = m_userSelectedPortsOnWhichVLANIsToBeCreated.values().iterator();

		while( iUserSelection.hasNext() )
		{
			DeviceVLANCreatePorts deviceAndPorts = ( DeviceVLANCreatePorts ) iUserSelection.next();
			DRNodeID deviceID = deviceAndPorts.getDeviceID();
			selection.addNode( deviceID );

			List taggedPorts = deviceAndPorts.getPortsToBeTagged();
			for( int t=0; t<taggedPorts.size(); t++ )
			{
				PortDetails portDetails = ( PortDetails )taggedPorts.get( t );
				
				addTaggedPortToSelection( deviceID, portDetails, selection );
				
				if( portDetails.getPortInfo() != null && portDetails.getPortInfo().getTrunkID() != -1 ){
					
					PortDetails [] otherPortsInAgg = getOtherPortsInAggregation(portDetails);
					if( otherPortsInAgg != null ){
						for(int p=0; p<otherPortsInAgg.length; p++ ){
							addTaggedPortToSelection( deviceID, otherPortsInAgg[p], selection );
						}
					}
				}
			}
			
			List untaggedPorts = deviceAndPorts.getPortsToBeUntagged();
			for( int u=0; u<untaggedPorts.size(); u++ )
			{
				PortDetails portDetails = ( PortDetails )untaggedPorts.get( u );
				addUntaggedPortToSelection( deviceID, portDetails, selection );
				if( portDetails.getPortInfo() != null && portDetails.getPortInfo().getTrunkID() != -1 ){
					
					PortDetails [] otherPortsInAgg = getOtherPortsInAggregation(portDetails);
					if( otherPortsInAgg != null ){
						for(int p=0; p<otherPortsInAgg.length; p++ ){
							addUntaggedPortToSelection( deviceID, otherPortsInAgg[p], selection );
						}
					}
				}				
			}			
		}

		return selection;
	}
	
	/**
	 * Ports with no unit info or no port ID cannot be addressed in a selection, so they are left
	 * out silently. The untagged helper below follows the same rule.
	 */
	private void addTaggedPortToSelection( DRNodeID deviceID, 
										   PortDetails taggedPort, 
										   VlanNodePortSelection selection )
	{
		if( ( taggedPort.getUnitInfo() != null ) && ( taggedPort.getPortID() != null ) )
		{
			selection.addTaggedPort( deviceID, 
									 ( DRUnitID ) taggedPort.getUnitInfo().getId(), 
									 taggedPort.getPortID() );
		}
	}
	
	private void addUntaggedPortToSelection( DRNodeID deviceID, 
											 PortDetails untaggedPort, 
											 VlanNodePortSelection selection )
	{
		if( ( untaggedPort.getUnitInfo() != null ) && ( untaggedPort.getPortID() != null ) )
		{
			selection.addUntaggedPort( deviceID, 
									   ( DRUnitID ) untaggedPort.getUnitInfo().getId(), 
									   untaggedPort.getPortID() );
		}
	}
	
	
	/**
	 * Rebuilds the model from a saved selection. It collects every port ID across all nodes and
	 * units, then makes two blocking database calls in turn within one lock: port details, then
	 * node map items. If either call fails, the maps keep their previous content.
	 */
	public void setUserSelectedDevicesAndPorts( NodePortSelection selection )
	{
		VlanNodePortSelection vlanNodePortSelection = new VlanNodePortSelection( selection.getSelection() );
		List ports = new ArrayList();
		
		DRNodeID [] nodeIDs = selection.getNodes();
		for( int n=0; n<nodeIDs.length; n++ ){
			
			DRUnitID [] unitIDs = selection.getUnits( nodeIDs[ n ] );
			for( int u=0; u<unitIDs.length; u++ ){
				DRPortID [] portIDs = selection.getPorts( unitIDs[ u ] );
				ports.addAll(Arrays.asList( portIDs ));
			}
		}
		try
		{
			synchronized( this )
			{
				getDatabaseServer().getEverythingForPorts( ports, this );
				// The second request is sent only after the first reply has been read. Both
				// replies come back through the same result slot, so overlapping requests would
				// overwrite each other.
				this.wait();
				DatabaseGetEverythingForPortsEvent portInfo	= ( DatabaseGetEverythingForPortsEvent ) getResultsOfCallToServer();
				
				getDatabaseServer().getMapItems( new Vector( Arrays.asList( nodeIDs ) ), this );
				this.wait();
				DatabaseGetMapItemsEvent nodeInfo = ( DatabaseGetMapItemsEvent ) getResultsOfCallToServer();				
				
				setPortsOnWhichToCreateVLAN( vlanNodePortSelection, nodeInfo, portInfo );
				getDevicesToBeManuallyConfiguredFromServer();
			}

		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to get all port info", e );
		}
	}
	
	/**
	 * Registers every selected node first, so that nodes with no ports still appear in both maps.
	 * The tagged port IDs from all nodes are gathered into one list. Each port the database
	 * returned is then added as tagged when its ID is in that list, and as untagged otherwise.
	 */
	private void setPortsOnWhichToCreateVLAN( VlanNodePortSelection selection,
											  DatabaseGetMapItemsEvent nodeInfos,
											  DatabaseGetEverythingForPortsEvent portInfos )
	{
		m_allPortsOnWhichVLANIsToBeCreated.clear();
		m_userSelectedPortsOnWhichVLANIsToBeCreated.clear();
		m_unsupportedDevices.clear();
		
		List taggedPorts = new ArrayList();

		DRNodeID [] nodeIDs = selection.getNodes();
		for( int n=0; n<nodeIDs.length; n++ ){			
			
			// Each selected node must appear in the map-items reply. A missing node gives null
			// here, and the next call throws NullPointerException on device.getId().
			DRNodeInfo nodeInfo = getNodeInfoFromEvent( nodeIDs[ n ], nodeInfos );			
			
			addDeviceToDevicePortsMapping( m_allPortsOnWhichVLANIsToBeCreated, nodeInfo );
			addDeviceToDevicePortsMapping( m_userSelectedPortsOnWhichVLANIsToBeCreated, nodeInfo );			

			// get the tagged ports for this device
			DRUnitID [] unitIDs = selection.getUnits( nodeIDs[ n ] );
			for( int u=0; u<unitIDs.length; u++ ){
				DRPortID [] portIDs = selection.getTaggedPorts( unitIDs[ u ] );
				taggedPorts.addAll( Arrays.asList( portIDs ) );
			}
		}

		// now add all ports to the devices
		DRPortID [] portIDs = getPortIDs( portInfos );		
		for( int i=0; i<portIDs.length; i++ ){
			
			DRNodeInfo nodeInfo = portInfos.getNodeInfo( portIDs[ i ] );
			DTDeviceTypeInfo dti = portInfos.getTypeInfo( portIDs[ i ] );

            boolean isChassis = dti.getIsChassis()==0;
			// An aggregated port takes the aggregation's description. A plain port builds its own
			// description from the chassis flag computed above.
			String portDescription = portInfos.getPortAggInfo( portIDs[i] )==null ? 
			portInfos.getPortInfo( portIDs[ i ] ).getPortDescription( isChassis,
                                                                      false,
                                                                      false ) : 
				portInfos.getPortAggInfo( portIDs[ i ] ).getDescription();

			PortOnWhichToCreateVLAN port = new PortOnWhichToCreateVLAN( nodeInfo,
																		portInfos.getUnitInfo( portIDs[ i ] ),
																		portInfos.getPortInfo( portIDs[ i ] ),
																		portDescription,
																		taggedPorts.contains( portIDs[ i ]),
																		portInfos.getMapItemPortIsConnectedTo( portIDs[ i ] ),
                                                                        portInfos.getLinkInfo( portIDs[i] ) );

			// Ports are added one at a time, and addPortsToDevice merges them into the device
			// entry created above. The node info used comes from the port reply rather than from
			// the map-items reply.
			PortOnWhichToCreateVLAN[] ports = { port };
			
			addPortsToDevice( m_allPortsOnWhichVLANIsToBeCreated, nodeInfo, ports );
			addPortsToDevice( m_userSelectedPortsOnWhichVLANIsToBeCreated, nodeInfo, ports );
		}				
	}
	
	/**
	 * A linear search of the reply by node ID. It returns null when the node is absent.
	 */
	private DRNodeInfo getNodeInfoFromEvent( DRNodeID nodeID, DatabaseGetMapItemsEvent event ){
		
		DRNodeInfo nodeInfoToReturn = null;
		
		Iterator iNodeInfos	= event.getInfos().iterator();
		
		while( iNodeInfos.hasNext() ) {
			DRNodeInfo nodeInfo = ( DRNodeInfo ) iNodeInfos.next();

			if( nodeInfo.getId().equals( nodeID ) ){
				nodeInfoToReturn = nodeInfo; break;
			}
		}
		
		return nodeInfoToReturn;		
	}	
	
	private void addDeviceToDevicePortsMapping( HashMap deviceToPortsMap, DRNodeInfo device ){
		// check if there is already a mapping for this device
		DeviceVLANCreatePorts deviceDetails = ( DeviceVLANCreatePorts )
			deviceToPortsMap.get( device.getId() );
		if( deviceDetails == null )	{
			deviceDetails = new DeviceVLANCreatePorts( device );
			deviceToPortsMap.put( device.getId(), deviceDetails );	
		}	
	}
	
	/**
	 * A device with no configured-VLAN list (null) is never reported as full.
	 */
	private boolean hasDeviceReachedMaximumNumberOfVLANsLimit( DRNodeID deviceID, int maxVLANs ){
		
		boolean hasDeviceReachedMaximumNumberOfVLANsLimit = false;
		DeviceVLANCreatePorts devicePorts = ( DeviceVLANCreatePorts )
			m_allPortsOnWhichVLANIsToBeCreated.get( deviceID );
		Vector configureVLANs = devicePorts.getDevice().getConfiguredVLANs();
		if( ( configureVLANs != null ) &&
			( configureVLANs.size() >= maxVLANs ) )
		{
			hasDeviceReachedMaximumNumberOfVLANsLimit = true;
		}
		
		return hasDeviceReachedMaximumNumberOfVLANsLimit;
	}
	
	/*
	 *	Kick off the VLAN creation on the server side
	*/
	void createVLAN( VLANConfigurationEventHandler progressHandler )
	{
		// All three payloads are built before the call, so the manual-configuration list they
		// share is read once per piece in the same state. Unlike the queries above, the call does
		// not wait; progress is reported to the handler.
		CreateVLANData createVLANData = getVLANDataForServer();
		CreateIPInterfaceData[] createIPData = getIPInterfaceDataForServer();
		DevicePortInformation[] devicesToBeManuallyConfigured	= getDevicePortsToBeManuallyConfigured();
		try
		{
			// Only ServerException is caught here. Any runtime exception thrown while building the
			// payloads, for example with no VLAN descriptor set, reaches the caller.
			getConfigServer().createVLAN( createVLANData, createIPData, devicesToBeManuallyConfigured, progressHandler );
		}
		catch( ServerException e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to kick-off creation of VLAN", e );
		}
	}
	
	 /*
	  * utility method to get data into form needed by the server
	 */
	 private CreateVLANData getVLANDataForServer()
	 {
		 CreateVLANData data = new CreateVLANData();
		 data.setVLANID( m_vlanToCreate.getDot1QVLANID() );
		 data.setVLANName( m_vlanToCreate.getVLANName() );

		 ArrayList idsOfPortsToBeUntagged = new ArrayList();
		 ArrayList idsOfPortsToBeTagged = new ArrayList();
		 Iterator iDevices = m_allPortsOnWhichVLANIsToBeCreated.values().iterator();
		 // Devices needing manual configuration are left out of the automatic payload. They go to
		 // the server separately through getDevicePortsToBeManuallyConfigured.
		 DRNodeInfo[] devicesThatNeedToBeManuallyConfigured	= getDevicesThatNeedToBeManuallyConfigured();


		 while( iDevices.hasNext() )
		 {
			 DeviceVLANCreatePorts device = ( DeviceVLANCreatePorts ) iDevices.next();

			 // don't send manually configured devices to server
			 boolean deviceNeedsToBeManuallyConfigured	= false;
			 for( int i = 0; i < devicesThatNeedToBeManuallyConfigured.length; i++ ) {
				 if( devicesThatNeedToBeManuallyConfigured[ i ].getId().equals( device.getDeviceID() ) ) {
					 deviceNeedsToBeManuallyConfigured	= true; break;
				 }
			 }

			 if( deviceNeedsToBeManuallyConfigured == false ) {
				 List portsToBeUntagged = device.getPortsToBeUntagged();
				 int numUntagged = portsToBeUntagged.size();
				 // The two scratch lists are reused across devices. toArray copies them into new
				 // arrays before they are cleared for the next device, so earlier devices keep
				 // their own ports.
				 idsOfPortsToBeUntagged.clear();
				 for( int u = 0; u < numUntagged; u++ ) {
					 PortDetails port = ( PortDetails ) portsToBeUntagged.get( u );
					 DRPortID portID = port.getPortID();
					 if( portID != null )
						 idsOfPortsToBeUntagged.add( portID );
				 }

				 List portsToBeTagged	= device.getPortsToBeTagged();
				 int numTagged = portsToBeTagged.size();
				 idsOfPortsToBeTagged.clear();
				 for( int t = 0; t < numTagged; t++ ) {
					 PortDetails port = ( PortDetails ) portsToBeTagged.get( t );
					 DRPortID portID = port.getPortID();
					 if( portID != null )
						 idsOfPortsToBeTagged.add( portID );
				 }
				 data.addDeviceToBeConfigured( device.getDeviceID(),
											  ( DRPortID[] ) idsOfPortsToBeUntagged.toArray( new DRPortID[ 0 ] ),
											  ( DRPortID[] ) idsOfPortsToBeTagged.toArray( new DRPortID[ 0 ] ) );
			 }
		 }

		 return data;
	 }

	 /**
	  * Each device must have at least one IP interface. The first interface goes into the
	  * constructor and the rest are appended, so three interfaces give one constructor call and
	  * two addIPInterface calls. An empty interface array throws ArrayIndexOutOfBoundsException.
	  */
	 private CreateIPInterfaceData[] getIPInterfaceDataForServer()
	 {
		 CreateIPInterfaceData[] data = new CreateIPInterfaceData[ m_ipRoutingInterfacesToBeCreated.size() ];
		 for( int router = 0; router < m_ipRoutingInterfacesToBeCreated.size(); router++ )
		 {
			 DeviceIPRoutingInterfaces deviceIPIfaces =
				 ( DeviceIPRoutingInterfaces ) m_ipRoutingInterfacesToBeCreated.get( router );
			 IPInterface[] ipIfaces = deviceIPIfaces.getIpInterfaces();
			 data[ router ] = new CreateIPInterfaceData( ( DRNodeID ) deviceIPIfaces.getDeviceInfo().getId(),
														 ipIfaces[ 0 ].getIpAddress(),
														 ipIfaces[ 0 ].getSubnetMask() );
			 for( int i = 1; i < ipIfaces.length; i++ )
				data[ router ].addIPInterface( ipIfaces[ i ].getIpAddress(),
											   ipIfaces[ i ].getSubnetMask() );
		}

		return data;
	 }

	/**
	 * Returns null, not an empty array, when no device needs manual configuration. Otherwise it
	 * holds one entry per manual device, listing its tagged ports first and then its untagged
	 * ports. Unlike the automatic path, these entries carry the port name instead of the
	 * description.
	 */
	private DevicePortInformation[] getDevicePortsToBeManuallyConfigured()
	{
		DevicePortInformation[] devicePortsToBeManuallyConfigured	= null;
		DRNodeInfo[] devices = getDevicesThatNeedToBeManuallyConfigured();

		if( ( devices != null ) && ( devices.length > 0 ) ) {
			devicePortsToBeManuallyConfigured	= new DevicePortInformation[ devices.length ];
			for( int d = 0; d < devices.length; d++ ) {
				DRNodeID deviceID	= ( DRNodeID ) devices[ d ].getId();
				DevicePortInformation devicePorts	= new DevicePortInformation( deviceID );
				devicePortsToBeManuallyConfigured[ d ]	= devicePorts;

				PortDetails[] taggedPorts	= getTaggedPortsToBeManuallyConfigured( deviceID );
				for( int t = 0; t < taggedPorts.length; t++ ) {
					PortOnWhichToCreateVLAN port	= new PortOnWhichToCreateVLAN(
														taggedPorts[ t ].getNodeInfo(),
														taggedPorts[ t ].getUnitInfo(),
														taggedPorts[ t ].getPortInfo(),
														taggedPorts[ t ].getPortName(),
														true,
														taggedPorts[ t ].getItemThatPortIsConnectedTo(),
                                                        taggedPorts[ t ].getLinkInfo() );
					devicePorts.addPort( port );
				}

				PortDetails[] untaggedPorts = getUntaggedPortsToBeManuallyConfigured( deviceID );
				for( int u = 0; u < untaggedPorts.length; u++ )
				{
					PortOnWhichToCreateVLAN port	= new PortOnWhichToCreateVLAN(
														untaggedPorts[ u ].getNodeInfo(),
														untaggedPorts[ u ].getUnitInfo(),
														untaggedPorts[ u ].getPortInfo(),
														untaggedPorts[ u ].getPortName(),
														false,
														untaggedPorts[ u ].getItemThatPortIsConnectedTo(),
                                                        untaggedPorts[ u ].getLinkInfo() );
					devicePorts.addPort( port );
				}
			}
		}
		
		return devicePortsToBeManuallyConfigured;
	}

	 private DeviceTypesInterface m_deviceTypesServer = null;

	 /**
	  * The device-types command object is looked up by class name on first use and then reused.
	  */
	 private DeviceTypesInterface getDeviceTypesServer()
	 {
		 if( m_deviceTypesServer == null )
			 m_deviceTypesServer = ( DeviceTypesInterface ) getServerSession().getServerCmdObj( "com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesSrvCommand" );

		 return m_deviceTypesServer;
	}

	/**
	 * Returns true when the query fails, so an undetermined port defaults to tagged membership.
	 */
	boolean shouldPortBeTaggedOnNewVLAN( DRPortID port )
	{
		try
		{
			synchronized( this )
			{
				getConfigServer().shouldPortBeTaggedOnNewVLAN( port, this );
				this.wait();
				ShouldPortBeTaggedOnNewVLAN resultData =
					( ShouldPortBeTaggedOnNewVLAN ) getResultsOfCallToServer();

				return resultData.shouldBeTagged();
			}
		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to determine whether port should be tagged", e );
		}

		return true;
	}


	/**
	 * Defaults to true, so a failed query reports that the VLAN may be created on the device
	 * without any port members.
	 */
	public boolean canVLANBeCreatedWithNoPortMembership( DRNodeInfo device )
	{
		boolean canVLANBeCreatedWithNoPortMembership = true;
		try
		{
			synchronized( this )
			{
				getConfigServer().canVLANBeCreatedWithNoPortMembership( ( DRNodeID ) device.getId(), this );
				this.wait();

				VLANCanBeCreatedWithNoPortsEvent resultData = ( VLANCanBeCreatedWithNoPortsEvent )
					getResultsOfCallToServer();
					canVLANBeCreatedWithNoPortMembership	= resultData.canVLANBeCreatedWithNoPortMembership();
			}
		}
		catch( Exception e )
		{
			if( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, "Unable to determine if VLANs can be created on device " + device.getName() + " with no port membership ", e );
		}

		return canVLANBeCreatedWithNoPortMembership;
	}
}
