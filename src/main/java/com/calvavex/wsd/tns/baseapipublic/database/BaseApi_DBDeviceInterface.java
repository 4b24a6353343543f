package com.calvavex.wsd.tns.baseapipublic.database;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureType;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;

import java.util.List;

/**
 * It provides access to the information stored in the Beyond View device
 * database.
 * 
 * 
 */
public interface BaseApi_DBDeviceInterface
{
    /**
     * Returns the default IP Address for this device. This may be null. Note that if
     * the device is multihomed only one of them will be returned.
     * 
     * @return default IP Address
     */
    public String             getIpAddress();

    /**
     * Returns a list of the all the IP Addresses for this device
     * This may be empty.
     * 
     * @return List of IPAddresses
     */
    public List               getIpAddresses();

    /**
     * Returns a MAC Address for this device.
     * 
     * @return MAC Address
     */
    public String             getMacAddress();

    /**
     * This returns the user defined device name. This may be null
     * 
     * @return Custom Name
     */
    public String             getCustomName();
    
    /**
     * Will return the display name for this device.
     * 
     * @return display name
     */
    public String             getDisplayName();

    /**
     * This is the type of device. The type of device is obtained both
     * from the part number as well as the sys description information.
     * 
     * Unlike the getType(boolean) method, this will definitely return
     * device type information and will return the short form
     * 
     * @return BV_DEVICE_xxxx
     */
    public String             getType();

    /**
     * Returns a String naming this device's family. If the longForm
     * flag is true then a long form description of the device type
     * will be returned. Note that unlike getType(boolean)
     * this method will always return some device type information.
     *
     * @param longForm
     * @return family type
     */
    public String             getFamilyType(boolean longForm);

    /**
     * This is the type of device. The type of device is obtained entirely
     * based on the part number only. If no corresponding type exists 
     * then null will be returned.
     * <p>
     * Can be switched between long/short forms using the longForm flag
     * 
     * @param longForm
     * @return BV_DEVICE_xxxx
     */
    public String             getType(boolean longForm);

    /**
     * This is the part number for the device, eg. 3C12345 or null if not known.
     * 
     * @return 3C part number
     */
    public String             get3CNumber();

    /**
     * If the part number for the device is known eg. 1111234567 then
     * this method returns it.
     * 
     * @return part number or null if not known
     */
    public String             getPartNumber();

    /**
     * This returns the device's SysName
     * 
     * @return sys name
     */
    public String             getSysName();

    /**
     * This returns the sys description field.
     * 
     * @return the sys description
     */
    public String             getSysDescr();

    /**
     * This is the object ID obtained from an snmp GET on the device.
     * 
     * @return the sys object ID
     */
    public String             getSysObjectID();

    /**
     * This returns a DRItemIDInterface instance for this device.
     * 
     * @return DRItemIDInterface
     */
    public BaseApi_DRItemIDInterface   	 getItemID();

    /**
     * Returns information about the units in the
     * stack.
     *
     * @return unit info object
     */
    public BaseApi_DBUnitInterface[] getUnitInformation();

    /**
     * Returns the read community string for this device which may be null.
     * 
     * @return read community string or null
     */
    public String             getReadCommunity();

    /**
     * Returns the write community string for this device which may be null.
     * 
     * @return write community string or null
     */
    public String             getWriteCommunity();

    /**
     * Returns the snmp timeout value for this device.
     * 
     * @return snmp timeout
     */
    public int                getTimeout();

    /**
     * Returns the number of snmp retries for this device.
     * 
     * @return snmp retries
     */
    public int                getRetries();

    /**
     * Returns the telent timeout to use for this device.
     *
     * @return Telnet timeout
     */
    public int                getHttpTelnetTimeout();
    
    /**
     * A fully qualified description of the devices physical
     * location. 
     * 
     * @return BaseApi_DRPhysicalIDInterface object
     */
    public BaseApi_DRPhysicalIDInterface getPhysicalID();

    /**
     * Returns the number of telent retries to use for this device
     * 
     * @return Telnet retries
     */
    public int                getHttpTelnetRetries();
    
    /**
     * The 0 or more licensed features belonging to this
     * device.
     * 
     * @return licensed features
     */
    public BaseApi_DBLicensedFeatureInterface[] getLicensedFeatures();
    
    /**
     * The 0 or more active licensed features belonging to this
     * device.
     * 
     * @return active licensed features
     */
    public BaseApi_DBLicensedFeatureInterface[] getActiveLicensedFeatures();
    
    /**
     * Given a particular LicenseFeatureType, will return the
     * corresponding feature if one exists, otherwise null.
     * 
     * @param type a feature type
     * @return a license feature
     */
    public BaseApi_DBLicensedFeatureInterface getLicensedFeature(BaseApi_DRLicensedFeatureType type);
}
