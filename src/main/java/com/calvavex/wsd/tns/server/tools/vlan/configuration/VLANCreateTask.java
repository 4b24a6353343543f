package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRCompoundComponentInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMCreateIPInterfaceData;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationEvent;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationInterface;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMCreateVLANData;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationInterface;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeEvent;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Creates one VLAN across the devices listed in the VLAN data. On each device it can also create
 * IP routing interfaces, then re-reads that device's addresses over SNMP and merges them into the
 * database record before the base class updates the database.
 */
public class VLANCreateTask
    extends AbstractVLANConfigurationTask
{
    private CreateVLANData      m_vlanToBeCreated;
    private CreateIPInterfaceData[]   m_ipInterfacesToBeCreated;
    /**
     * Maps a device ID to an Integer compound component index. An entry is added only when IP
     * interface creation on that device succeeded.
     */
    private HashMap             m_compoundComponentsOnWhichIPInterfacesWereCreated = new HashMap();
    private DRNodeID            m_currentDeviceID;



    /**
     * A null ipInterfacesToBeCreated means no IP interfaces are created on any device.
     */
    VLANCreateTask( CreateVLANData vlanToBeCreated, CreateIPInterfaceData[] ipInterfacesToBeCreated )
    {
        m_vlanToBeCreated = vlanToBeCreated;
        m_ipInterfacesToBeCreated = ipInterfacesToBeCreated;
        m_compoundComponentsOnWhichIPInterfacesWereCreated.clear();
    }


    /**
     * Devices flagged for manual configuration are left out. Order follows the VLAN data, and the
     * result is an empty array when nothing remains.
     */
    protected DRNodeID[] getDevicesToBeConfigured()
    {
        ArrayList        devicesToBeConfigured = new ArrayList();

        // list of devices (and their ports) to be configured for this VLAN
        Collection  listOfDeviceDetails = m_vlanToBeCreated.getDevicesToBeConfigured();

        // for each device
        Iterator iDevices = listOfDeviceDetails.iterator();
        while( iDevices.hasNext() )
        {
            // get the port information for this device
            CreateVLANData.DevicePortDetails    deviceDetails = (CreateVLANData.DevicePortDetails)iDevices.next();

            DRNodeID deviceID = deviceDetails.getNodeID();

            if( !VLANCreateTool.getInstance().isDeviceToBeConfiguredManually( deviceID ) )
                devicesToBeConfigured.add( deviceID );
        }

        return (DRNodeID[])devicesToBeConfigured.toArray( new DRNodeID[0] );
    }


    protected void configureDevice( DRNodeID device, NMVLANConfigurationInterface configurationElement )
    {
        // Set before anything else, because createIPRoutingInterfacesOnCurrentDevice() later reads
        // m_currentDeviceID directly to look up port details.
        m_currentDeviceID = device;

        // get the list of ports on this device to be added to the VLAN
        CreateVLANData.DevicePortDetails    deviceDetails = m_vlanToBeCreated.getDevicePortDetails( device );

        // build the create data
        NMCreateVLANData   createData = new NMCreateVLANData(
                                                    m_vlanToBeCreated.getVLANID(),
                                                    m_vlanToBeCreated.getVLANName(),
                                                    getPortInfos(deviceDetails.getUntaggedPorts()),
                                                    getPortInfos(deviceDetails.getTaggedPorts()) );

        // tell the node model to configure itself
        configurationElement.createVLAN( createData, createNewIPRoutingInterfacesOnCurrentDevice(), this, getConfigQueue() );
    }


    public void handleConfigurationEvent( NMConfigurationEvent event )
    {
        // Checked first so a cancelled run does not start IP interface creation or pass the event
        // to the base class.
        if( operationCancelled() )
        {
            gotoState( 0 );
            return;
        }


        // The base class sees each device's result exactly once. On success with IP interfaces
        // pending, that call is deferred to handleCreateIPInterfaceEvent. In every other case it
        // happens here, including a failed VLAN create, which never attempts IP interfaces.
        if( event.wasConfigurationSuccessful() )
        {
            // if IP interfaces are to be created on this device
            if( createNewIPRoutingInterfacesOnCurrentDevice() )
                createIPRoutingInterfacesOnCurrentDevice();
            else
                super.handleConfigurationEvent( event );
        }
        else
        {
            super.handleConfigurationEvent( event );
        }
    }


    /**
     * True when at least one entry in m_ipInterfacesToBeCreated has the current device's node ID.
     * Returns false when the array is null.
     */
    private boolean createNewIPRoutingInterfacesOnCurrentDevice()
    {
        // start off assuming there are no IP interfaces to be created on this device
        boolean haveIPRoutingInterfacesToBeCreatedOnCurrentDevice = false;

        // if IP routing interfaces were specified
        if( m_ipInterfacesToBeCreated != null )
        {
            // locate the record of IP interfaces to create on the current device
            for( int i = 0; i < m_ipInterfacesToBeCreated.length; i++ )
            {
                // if we note IP interfaces to be created on this device (i.e. the node ID matches)
                if( m_ipInterfacesToBeCreated[i].getNodeID().equals(getCurrentDeviceID()) )
                {
                    // signal this, and drop out of the loop
                    haveIPRoutingInterfacesToBeCreatedOnCurrentDevice = true;
                    break;
                }
            }
        }

        return haveIPRoutingInterfacesToBeCreatedOnCurrentDevice;
    }


    /**
     * Uses the same search as createNewIPRoutingInterfacesOnCurrentDevice(), so it returns
     * non-null whenever that returned true. Only the first matching entry is used, and later
     * entries for the same node are ignored.
     */
    private CreateIPInterfaceData getNewIPRoutingInterfacesForCurrentDevice()
    {
        // assume we couldn't find any sets of IP interfaces to be created on the current device
        CreateIPInterfaceData   newIPRoutingInterfacesForCurrentDevice = null;

        // if we're supposed to create IP interfaces
        if( m_ipInterfacesToBeCreated != null )
        {
            // locate the set of IP interfaces to be created for this device
            for( int i = 0; i < m_ipInterfacesToBeCreated.length; i++ )
            {
                // if there are interfaces to be created on this node
                if( m_ipInterfacesToBeCreated[i].getNodeID().equals(getCurrentDeviceID()) )
                {
                    // remember them, and drop out of the loop
                    newIPRoutingInterfacesForCurrentDevice = m_ipInterfacesToBeCreated[i];
                    break;
                }
            }
        }

        return newIPRoutingInterfacesForCurrentDevice;
    }


    private void createIPRoutingInterfacesOnCurrentDevice()
    {
        // get the node model IP interface configuration interface
        NMIPInterfaceConfigurationInterface   configurationElement =
                                                            (NMIPInterfaceConfigurationInterface)getCurrentDeviceNodeModel().getInterface(
                                                                "com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationInterface",
                                                                null,
                                                                false );

        // if we have a valid IP interface configuration element
        if( configurationElement != null )
        {
            // get the details for creating an IP interface on the current device
            CreateIPInterfaceData   createData = getNewIPRoutingInterfacesForCurrentDevice();

            // build the node model create data
            IPInterface[]                   ipInterfaces = createData.getIpInterfaces();
            // Element 0 is the primary address and is also passed to the constructor, so the array
            // needs at least one entry.
            NMCreateIPInterfaceData         nmCreateData = new NMCreateIPInterfaceData(
                                                                        ipInterfaces[0].getIpAddress(),
                                                                        ipInterfaces[0].getSubnetMask(),
                                                                        m_vlanToBeCreated.getVLANID() );
            CreateVLANData.DevicePortDetails    deviceDetails = m_vlanToBeCreated.getDevicePortDetails( m_currentDeviceID );
            nmCreateData.setPortsToBeConfigured( deviceDetails.getUntaggedPorts(), deviceDetails.getTaggedPorts() );

            // for each of the secondary IP addresses
            for( int i = 1; i < ipInterfaces.length; i++ )
                nmCreateData.addIPInterface( ipInterfaces[i].getIpAddress(), ipInterfaces[i].getSubnetMask() );


            // create the callback
            NMConfigurationEventInterface   callback = new NMConfigurationEventInterface()
            {
                public void handleConfigurationEvent( NMConfigurationEvent event )
                {
                    // The cast holds because this callback is only handed to createIPInterface.
                    VLANCreateTask.this.handleCreateIPInterfaceEvent( (NMIPInterfaceConfigurationEvent)event );
                }
            };

            // tell the node model to create the IP interface
            configurationElement.createIPInterface( nmCreateData, callback, getConfigQueue() );
        }
        else
        {
            // report this
            s_logger.log( Level.ERROR,
                          new StringBuffer().append(
                            "Failed to get IP interface configuration node model interface for device ")
                            .append(getCurrentDeviceName()).toString() );

            // update our progress
            m_progressSink.stageComplete( VLANConfigurationStage.CONFIGURING_DEVICE,
                                          getCurrentDeviceID(),
                                          VLANConfigurationStatus.GENERAL_ERROR );

            // update our status array
            setCurrentDeviceStatus( VLANConfigurationStatus.GENERAL_ERROR );
            // A missing IP interface node model stops the whole run. This device is marked as a
            // general error, and every remaining device is marked aborted rather than tried.
            setDeviceStatusOfRemainingDevicesToAborted();

            gotoState( 5 );
        }
    }


    /**
     * A failure still reaches the base class, but records no compound component. Later lookups
     * then return -1.
     */
    private void handleCreateIPInterfaceEvent( NMIPInterfaceConfigurationEvent event )
    {
        // if we were able to create the IP interface on the device
        if( event.wasConfigurationSuccessful() )
            m_compoundComponentsOnWhichIPInterfacesWereCreated.put(    getCurrentDeviceID(),
                                                                        new Integer(event.getCompoundComponentOnWhichIPInterfaceWasCreated()) );

        // This completes the base class handling deferred in handleConfigurationEvent.
        super.handleConfigurationEvent( event );
    }


    protected void updateDeviceInDatabase()
    {
        // if we've just created IP interfaces on this device, and we were able to update
        // the device
        if(     createNewIPRoutingInterfacesOnCurrentDevice() &&
                m_devicesSuccessfullyConfigured.contains(getCurrentDeviceID()) )
        {
            // resize the IP interfaces on the current device
            resizeDeviceIPInterfaces();
        }
        else
        {
            super.updateDeviceInDatabase();
        }
    }


    private void resizeDeviceIPInterfaces()
    {
        m_progressSink.stageStarting( VLANConfigurationStage.UPDATING_DEVICE_IN_DATABASE, getCurrentDeviceID() );

        // get the compound component on which the IP interfaces were created
        int             compoundComponentIndex = getCompoundComponentOfCurrentDeviceOnWhichIPInterfacesWereCreated();

        // resizing IP interfaces fetches the device's new set of addresses over SNMP, so we need
        // an IP address and read community for the request:
        //   - by default, the primary IP address of the device and its read community
        //   - if the compound component on which the IP interfaces were created has management
        //     information, its read community and an IP address on that compound component
        //   - otherwise, the read community of the unit on that compound component, if it has one
        //
        // The new addresses are then merged into our database info, and super.updateDeviceInDatabase()
        // is called to carry on.


        // get the IP address and read community to use
        DRIpAddress     ipAddress = getCurrentDeviceInfo().getIpAddressAt(0);
        String          snmpRead = getCurrentDeviceInfo().getMgmtInfo().getSnmpRead();
        // -1 means no compound component was recorded, so the device's primary address and read
        // community stay in use.
        if( compoundComponentIndex != -1 )
        {
            // try and get the management IP address and read community from the compound component
            DRMgmtInfo  mgmtInfo = getMgmtInfoForCompoundComponent( compoundComponentIndex );
            if( mgmtInfo != null )
            {
                // we had management details on this CC, so use these MGMT_INFO details
                snmpRead = mgmtInfo.getSnmpRead();
                // The address comes from the device's IP address list. It is taken only when
                // management info exists on that compound component.
                DRIpAddress ccIpAddress = getIPAddressForCompoundComponent( compoundComponentIndex );
                if( ccIpAddress != null )
                    ipAddress = ccIpAddress;
            }
            else
            {
                // try and get the read community for the unit on this CC
                DRUnitInfo  unitInfo = getUnitInfoForCompoundComponenent( compoundComponentIndex );
                // A unit's community replaces the device's only when one exists. The address stays
                // the device's primary address in this branch.
                if( (unitInfo != null) && (unitInfo.getReadCommunity() != null) )
                    snmpRead = unitInfo.getReadCommunity();
            }
        }


        // create the callback to handle the reason for this request
        BRSnmpTypeEventInterface    callback = new BRSnmpTypeEventInterface()
        {
            public void handleSnmpType( BRSnmpTypeEvent event )
            {
                // The index is captured here so the reply handler tags new addresses with the
                // compound component they were read for.
                VLANCreateTask.this.handleResizeIPInterfacesEvent( event, compoundComponentIndex );
            }
        };

        // build a request to get the changes to the device
        BRSnmpTypeRequester     br = new BRSnmpTypeRequester( 1,
                                                              -1,
                                                              getConfigQueue(),
                                                              callback );

        br.rejectNodesThatDontHaveOwnIPAddrInIPAddrTable(  false );
        // Only this one request is added, so the handler reads just the first element of the
        // success list.
        br.addRequest( ipAddress, snmpRead );
        br.finished();
    }


    /**
     * Returns -1 when the device has no entry, meaning IP interface creation was not recorded as
     * successful.
     */
    private int getCompoundComponentOfCurrentDeviceOnWhichIPInterfacesWereCreated()
    {
        // unless we find otherwise, we assume that no we didn't create IP interfaces on this device
        int         retVal = -1;

        // if we have a record for this device
        Integer     compoundComponentIndex = (Integer)m_compoundComponentsOnWhichIPInterfacesWereCreated.get( getCurrentDeviceID() );
        if( compoundComponentIndex != null )
        {
            // note which compound component the IP interfaces were created on
            retVal = compoundComponentIndex.intValue();
        }

        return retVal;
    }


    /**
     * Returns the first address whose compound component index matches, or null if there is none.
     */
    private DRIpAddress getIPAddressForCompoundComponent( int compoundComponentIndex )
    {
        // unless we can find otherwise, we assume there isn't an IP address defined for this CC
        DRIpAddress ipAddressOnCompoundComponent = null;

        // search for an IP address on this device on this CC
        Iterator    iAddresses = getCurrentDeviceInfo().getIpAddresses().iterator();
        while( iAddresses.hasNext() )
        {
            // if the current IP address info record has an address on this CC
            DRIpAddressInfo addressInfo = (DRIpAddressInfo)iAddresses.next();
            if( addressInfo.getCompoundComponentIndex() == compoundComponentIndex )
            {
                // note the IP address, and drop out
                ipAddressOnCompoundComponent = addressInfo.getIpAddress();
                break;
            }
        }

        return ipAddressOnCompoundComponent;
    }


    /**
     * Returns the first unit on this node whose compound component matches. Returns null if there
     * is none or if the database has no unit list for the node.
     */
    private DRUnitInfo getUnitInfoForCompoundComponenent( int compoundComponentIndex )
    {
        // unless we find otherwise, we assume no unit on this compound component
        DRUnitInfo  unitInfoForCompoundComponenent = null;

        // search for a unit on this compound component on this device
        Vector      vUnits = getDB().getUnitsOnNode( getCurrentDeviceID() );
        if( vUnits != null )
        {
            Iterator    iUnits = vUnits.iterator();
            while( iUnits.hasNext() )
            {
                // does this unit live on the compound component we're looking for
                DRUnitID    unitID = (DRUnitID)iUnits.next();
                DRUnitInfo  unitInfo = getDB().getUnit( unitID );
                if( unitInfo.getCompoundComponentIndex() == compoundComponentIndex )
                {
                    unitInfoForCompoundComponenent = unitInfo;
                    break;
                }
            }
        }

        return unitInfoForCompoundComponenent;
    }


    private DRMgmtInfo getMgmtInfoForCompoundComponent( int compoundComponentIndex )
    {
        // unless we can find otherwise, we assume that we can't find management information for
        // the specified compound component
        DRMgmtInfo  mgmtInfoForCompoundComponent = null;

        // get the list of compound components on this device
        Vector      compoundComponents = getCurrentDeviceInfo().getCompounds();

        // is the index valid
        if( (compoundComponentIndex >= 0) && (compoundComponentIndex < compoundComponents.size()) )
        {
            // return the mgmt information for the specified compound component
            DRCompoundComponentInfo compoundComponent = (DRCompoundComponentInfo)compoundComponents.get( compoundComponentIndex );
            mgmtInfoForCompoundComponent = compoundComponent.getMgmtInfo();
        }

        return mgmtInfoForCompoundComponent;
    }


    private void handleResizeIPInterfacesEvent( BRSnmpTypeEvent event, int compoundComponentIndex )
    {
        // The SNMP reply arrives through a callback, so cancellation is checked again before the
        // database is touched.
        if( operationCancelled() )
        {
            gotoState( 0 );
            return;
        }

        // get the returned node info
        Vector      list = event.getSuccessList();
        // A null or empty reply is an error for this device only. The run moves on without the
        // base class database update for it.
        if(    (list == null) || list.isEmpty() )
        {
            // report this failure
            s_logger.log( Level.ERROR,
                          new StringBuffer().append("Failed to resize IP interfaces on device ").append(getCurrentDeviceName()).toString() );

            // update our progress
            m_progressSink.stageComplete( VLANConfigurationStage.UPDATING_DEVICE_IN_DATABASE,
                                          getCurrentDeviceID(),
                                          VLANConfigurationStatus.GENERAL_ERROR );

            // update our status array
            setCurrentDeviceStatus( VLANConfigurationStatus.GENERAL_ERROR );

            gotoNextDeviceOrState( 4 );
            return;
        }


        // get the DB node info; the new info, and add into it any new IP addresses in the new information
        DRNodeInfo dbNodeInfo = getCurrentDeviceInfo();
        DRNodeInfo nodeInfo = (DRNodeInfo)list.firstElement();

        // Only addresses missing from the database record are added. Existing records keep their
        // own compound component index.
        updateDeviceIpAddresses( dbNodeInfo, nodeInfo, compoundComponentIndex );
        updateDeviceMacAddresses( dbNodeInfo, nodeInfo, compoundComponentIndex );

        // put the updated device back into the database
        getDB().setMapItem( dbNodeInfo );

        // carry on with the configuration
        super.updateDeviceInDatabase();
    }


    /**
     * Addresses are matched by equality of the IP address alone. A reply address already in the
     * record is left as the record has it.
     */
    private void updateDeviceIpAddresses(
        DRNodeInfo deviceToUpdate,
        DRNodeInfo deviceToUpdateFrom,
        int compoundComponentIndex )
    {
        // search the new info for all of the current set of IP addresses
        Iterator    iCurrentIPAddrs = deviceToUpdateFrom.getIpAddresses().iterator();
        while( iCurrentIPAddrs.hasNext() )
        {
            // if we have this IP interface in our DB
            DRIpAddressInfo ipAddrInfo = (DRIpAddressInfo)iCurrentIPAddrs.next();
            boolean         known = false;
            Iterator        iDbIpAddrs = deviceToUpdate.getIpAddresses().iterator();
            while( iDbIpAddrs.hasNext() )
            {
                // if it's us
                DRIpAddressInfo dbIpAddrInfo = (DRIpAddressInfo)iDbIpAddrs.next();
                if( dbIpAddrInfo.getIpAddress().equals(ipAddrInfo.getIpAddress()) )
                {
                    // don't add it to the database info
                    known = true;
                    break;
                }
            }

            // if it's a new address
            if( !known )
            {
                // add it onto our database info
                ipAddrInfo.setCompoundComponentIndex( compoundComponentIndex );
                deviceToUpdate.addIpInfo( ipAddrInfo );
            }
        }
    }


    /**
     * Same merge rule as updateDeviceIpAddresses, keyed on the MAC address.
     */
    private void updateDeviceMacAddresses(
        DRNodeInfo deviceToUpdate,
        DRNodeInfo deviceToUpdateFrom,
        int compoundComponentIndex )
    {
        // search the new info for all of the current set of MAC addresses
        Iterator    iCurrentMACAddrs = deviceToUpdateFrom.getMacAddresses().iterator();
        while( iCurrentMACAddrs.hasNext() )
        {
            // if we have this MAC interface in our DB
            DRMacAddressInfo    macAddrInfo = (DRMacAddressInfo)iCurrentMACAddrs.next();
            boolean             known       = false;
            Iterator            iDbMacAddrs = deviceToUpdate.getMacAddresses().iterator();
            while( iDbMacAddrs.hasNext() )
            {
                // if it's us
                DRMacAddressInfo dbMacAddrInfo = (DRMacAddressInfo)iDbMacAddrs.next();
                if( dbMacAddrInfo.getMacAddress().equals(macAddrInfo.getMacAddress()) )
                {
                    // don't add it to the database info
                    known = true;
                    break;
                }
            }

            // if it's a new address
            if( !known )
            {
                // add it onto our database info
                macAddrInfo.setCompoundComponentIndex( compoundComponentIndex );
                deviceToUpdate.addMacInfo( macAddrInfo );
            }
        }
    }


    /**
     * A null array gives an empty list. Otherwise there is one entry per port ID in the same
     * order, holding whatever the database returns for that port.
     */
    private List getPortInfos( DRPortID[] portIDs )
    {
        ArrayList   portInfos = new ArrayList();

        if( portIDs != null )
        {
            for( int i = 0; i < portIDs.length; i++ )
                portInfos.add( getDB().getPort(portIDs[i]) );
            return portInfos;
        }
        else
            return portInfos;
    }
};
