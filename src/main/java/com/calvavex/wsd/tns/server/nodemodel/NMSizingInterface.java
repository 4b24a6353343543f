package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.util.Collection;
import java.util.Vector;

//
//  CLASS NMSizingInterface
//////////////////////////////////////////////////////////////////

/**
 *  Interface for all objects associated with a Sizing operation.
 */
public interface NMSizingInterface extends NMInterface
{
    //
    //  CONSTANTS
    ////////////////////////////////////////////////////////////////

    /** The component associated with this interface */
    public final String    NAME                                     =   "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface";
    /** A warning message indicating that the device is being sized for the first time */
    public final int       WARNING_SIZING_FIRST_TIME                =   3;
    /** A warning message indicating that the size of the device has NOT changed between the time that it was sized and the actual resize */
    public final int       WARNING_SIZING_UNCHANGED                 =   2;
    /** A warning message indicating that the size of the device has changed between the time that it was sized and the actual resize */
    public final int       WARNING_SIZING_CHANGED                   =   1;
    /** Indicates that there is no error in the sizing operation */
    public final int       NO_ERROR                                 =   0;
    /** An error message indicating that the TNS database could not be updated */
    public final int       ERROR_UPDATING_DATABASE                  =  -1;

    /** Indicates to non-TNS applications: multiple VLAN support is unknown */
    public final int       MULTI_VLANS_UNKNOWN                      =  -1;
    /** Indicates to non-TNS applications: multiple VLANs are not in use */
    public final int       MULTI_VLANS_NOT_IN_USE                   =   0;
    /** Indicates to non-TNS applications: multiple VLANs are in use */
    public final int       MULTI_VLANS_IN_USE                       =   1;


    /** Indicates to non-TNS applications: multiple Segment support is unknown */
    public final int       MULTI_SEGS_UNKNOWN                       =  -1;
    /** Indicates to non-TNS applications: multiple Segments are not in use */
    public final int       MULTI_SEGS_NOT_IN_USE                    =   0;
    /** Indicates to non-TNS applications: multiple Segments are in use */
    public final int       MULTI_SEGS_IN_USE                        =   1;

    /** Indicates to non-TNS applications: cascade support is unknown */
    public final int       CASCADE_UNKNOWN                          =  -1;
    /** Indicates to non-TNS applications: cascading not applicable */
    public final int       CASCADE_NOT_APPLICABLE                   =   0;
    /** Indicates to non-TNS applications: cascading not in use */
    public final int       CASCADE_NOT_IN_USE                       =   1;
    /** Indicates to non-TNS applications: cascading is in use */
    public final int       CASCADE_IN_USE                           =   2;

    /** Indicates to non-TNS applications: address aging timeout is unknown */
    public final int       ADDRESS_AGING_TIMEOUT_UNKNOWN            =  -1;
    /** Indicates to non-TNS applications: address aging timeout is disabled */
    public final int       ADDRESS_AGING_TIMEOUT_DISABLED           =   0;

    /** Indicates to non-TNS applications: agent version unknown */
    public final int       AGENT_VERSION_UNKNOWN                    =  -1;
    /** Indicates to non-TNS applications: agent version is not supported */
    public final int       AGENT_VERSION_UNSUPPORTED                =   0;
    /** Indicates to non-TNS applications: agent version is supported */
    public final int       AGENT_VERSION_SUPPORTED                  =   1;

    /** Indicates that the maximum number of VLANs is unknown for this device */
    public final int       MAXIMUM_VLANS_UNKNOWN                    =  -1;



    //
    //  OPERATIONS
    ////////////////////////////////////////////////////////////////

    /**
     * Resize the NMElement in the NMModel
     *
     * @param callbackObject    the object notified of the result
     * @param instanceInfo      caller data passed back with the result
     * @param queue             the callback queue
     */
    public void resize (NMSizingEventInterface callbackObject, Object instanceInfo, CMCommandQueue queue);

    /**
     *  This method allows a resized element to be merged together with an entry
     *  that was previously sized in the TNS database.  Changes may have occured between
     *  the time the element was sized and resized.  This method checks for those changes.
     *
     *  @param db   the TNS database
     *  @param id   the node ID to be merged.
     *
     *  @return  the result of the merge
     */
    public int mergeNodes (DBDatabaseAccessInterface db, DRNodeID id);

    /**
     *  This method converts port objects into a user consumable getPortDescription
     *
     *  @param  portObjs    the port objects that are to be interpreted
     *
     *  @return the converted list in String form
     */
    public String getPortDescription(DRPortInfo[] portObjs);

    /**
     *  Gets the number of units
     *
     *  @return the number of units in the device
     */
    public int getNumUnits();

    /**
     *  Get the unit for a given unit index.
     *
     *  @param  unitIdx unit index
     *
     *  @return the unit info
     */
    public DRUnitInfo getUnitInfo(int unitIdx);

    /**
     *  Get the unit for a given unit key.
     *
     *  @param  unitKey unit key
     *
     *  @return the unit info
     */
    public DRUnitInfo getUnitInfo(String unitKey);

    /**
     *  Gets all unit info objects.
     *
     *  @return array of all DRUnitInfo objects
     */
    public DRUnitInfo[] getUnitsInfo();

    /**
     *  Gets the number of ports
     *
     *  @return the total number of ports in the device
     */
    public int getNumPorts();

    /**
     *  Gets the number of ports per unit
     *
     *  @param  unitInfo    the unit
     *
     *  @return the total number of ports in a given unit
     */
    public int getNumPorts(DRUnitInfo unitInfo);

    /**
     *  Gets information about the ports on a unit
     *
     *  @param  unitInfo    the unit
     *
     *  @return the ports found on the unit
     */
    public DRPortInfo[] getPortsInfo(DRUnitInfo unitInfo);

    /**
     *  Get the port for a given port key.
     *
     *  @param portKey the given key for the port
     *
     *  @return the port info
     */
    public DRPortInfo getPortInfo(String portKey);

    /**
     *  Gets information about all of the ports
     *
     *  @return the ports found on the device
     */
    public DRPortInfo[] getAllPortsInfo();

    /**
     *  Indicates whether any of the ports on the device are configured
     *  to be in Multi-Segment mode.
     *
     *  @return one of the MULTI_SEGS_* values
     */
    public int isMultiSegmentInUse();

    /**
     *  Indicates whether any of the ports on the device are
     *  cascaded.
     *
     *  @return one of the CASCADE_* values
     */
    public int is10MbsCascadeInUse();

    /**
     *  Indicates whether any of the ports on the device are configured
     *  to be in Fast Ethernet Cascade mode.
     *
     *  @return one of the CASCADE_* values
     */
    public int is100MbsCascadeInUse();

    /**
     *  Gets the address aging timeout period for this device.
     *
     *  @return the aging timeout or 0 if disabled.
     */
    public int getAddressAgingTimeout();

    /**
     *  Get agent version.
     *
     *  @return one of the enumerated values:
     *            AGENT_VERSION_UNKNOWN
     *            AGENT_VERSION_UNSUPPORTED
     *            AGENT_VERSION_SUPPORTED
     */
    public int isAgentVersionSupported();

    /**
     *  Get agent version details.
     *
     *  @param  agentVersion    Required agent version
     *  @param  defaultBackupDir    Default backup directory to fill (changed output)
     *  @param  defaultInbandIp     Default inband IP address to fill (changed output)
     */
    public void getAgentVersionDetails(int agentVersion, Vector defaultBackupDir, Vector defaultInbandIp);

    /**
     *  Get unit numbers corresponding to given MAC addresses
     *  
     *  @param  macAddresses    List of MAC addresses
     *
     *  @return list of unit numbers corresponding to the MAC addresses
     */
    public String[] getUnitNumberFromMACAddress(Vector macAddresses);

    /**
     *  Checks if the VLAN configuration on the device is different
     *  from what is currently in the database.
     *
     *  @param  nodeId  Node ID to check
     *  @param  db      Database
     *
     *  @return true if the VLAN configuration is different
     */
    public boolean isVLANConfigurationDifferent(DRNodeID nodeId, DBDatabaseAccessInterface db);

    /**
     *  Lists the maximum number of VLANs supported by the device.
     *
     *  @return the maximum number of VLANs on a device
     */
    public int getMaximumNumberOfVLANs();

    /**
     *  Get number of configured VPNs.
     *
     *  @return number of VPNs configured on the device
     */
    public int getNumberOfConfiguredVPNs();

    /**
     *  Get list of configured VPNs.
     *
     *  @return Collection of VPNs configured on the device
     */
    public Collection getConfiguredVPNs();

    /**
     *  Updates the Unit's Community Strings to be same as the parent node
    **/
    public void updateUnitCommunityStrings();

}
