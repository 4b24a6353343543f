package com.calvavex.wsd.tns.baseapipublic.database;

/**
 * Unit information interface - exposed through
 * BaseApi_DBDeviceInterface.getUnitInformation();
 */
public interface BaseApi_DBUnitInterface
{
    /**
     * Returns the default IP Address for this unit. This might be null.
     * 
     * @return IP Address
     */
    public String             getIpAddress();

    /**
     * Returns a MAC Address for this unit. This might be null.
     * 
     * @return MAC Address
     */
    public String             getMacAddress();

    /**
     * Returns the unit index as displayed in the stack fascia.
     * This might be null.
     * 
     * @return Index
     */
    public String             getIndex();

    /**
     * This is the type of unit. The type of unit is obtained entirely
     * based on the part number only.
     * <p>
     * Can be switched between long/short forms using the longForm flag
     * 
     * @param longForm
     * @return BV_DEVICE_xxxx
     */
    public String             getType(boolean longForm);

    /**
     * This is the type of device. The type of device is obtained both
     * from the part number as well as the sys description information.
     * 
     * @return BV_DEVICE_xxxx
     */
    public String             getType();

    /**
     * Returns whether the type of this unit has a context.
     * 
     * @return true if the type has a context
     */
    public boolean typeHasContext();
    
    /**
     * This returns the software version of this unit.
     * 
     * @return the software version or null
     */
    public String             getSwVersion();

    /**
     * This returns a string describing the HW Version.
     * 
     * @return the hardware version
     */
    public String     getHwVersion();
    
    /**
     * Returns the read community string for this unit which may be null.
     * 
     * @return read community string or null
     */
    public String             getReadCommunity();

    /**
     * Returns the write community string for this unit which may be null.
     * 
     * @return write community string or null
     */
    public String             getWriteCommunity();

    /**
     * Returns the part number for the unit, eg. 3C111111 or 1111234567.
     * This might be null.
     * 
     * @return 3C part number or null
     */
    public String             get3CNumber();

    /**
     * Returns the manufacturer-defined serial number for this unit.
     * Can be null.
     * 
     * @return manufacturer-defined serial # or null
     */
    public String             getStackUnitSerialNumber();

    /**
     * The array of 0..n ports for this unit.
     * <p>
     * To identify whether a particular port is part of a
     * trunk check the BaseApi_DBPortInterface.getTrunkID().
     * 
     * @return port informaiton
     */
    public BaseApi_DBPortInterface[] getPortInformation();
}
