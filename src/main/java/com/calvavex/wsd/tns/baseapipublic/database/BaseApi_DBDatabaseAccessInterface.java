package com.calvavex.wsd.tns.baseapipublic.database;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;

import java.util.ArrayList;

/**
 * Some limited access to device details in the database
 * is provided via the BaseApi_DBDatabaseAccessInterface. This can be obtained by calling:
 * 
 * <pre>
 * BaseApi_DBFactory.getDatabaseAccess();
 * </pre>
 * 
 * If null is returned, the service doesn't exist.
 * 
 * 
 */
public interface BaseApi_DBDatabaseAccessInterface
{
    /**
     * Returns an array of all live core devices currently slotted into the TNS
     * system.
     * 
     * @return Array of BaseApi_DRItemIDInterface's
     */
    public BaseApi_DRItemIDInterface[] getCoreDevices();

    /**
     * Returns an array of all the live non-stack based devices
     * currently slotted into the TNS system. If the core flag is
     * true then both normal and core devices will be return, if false
     * only non-core devices will be.
     * 
     * @param returnCoreDevices
     * @return Array of BaseApi_DRItemIDInterface's (entries might be null)
     */
    public BaseApi_DRItemIDInterface[] getDevices(boolean returnCoreDevices);

    /** 
     * Returns the set of all devices in the database by device types
     * 
     * @param returnCoreDevices
     * @param includeUnnamedDevices
     * @return Array of Arrays of devices in database by devicetype
     */
    ArrayList[] getDevicesByDescr(boolean returnCoreDevices, boolean includeUnnamedDevices);

    /**
     * Returns the set of device types in the database. These
     * will only be returned for current devices (see getDevices()).
     *
     * @return Array of BaseApi_DBDeviceType's
     */
    public BaseApi_DBDeviceType[] getDeviceTypes();
    
    /**
     * Returns a interface version of the BVCDatabase
     * 
     * @param itemID
     * @return BaseApi_DBDeviceInterface with device info
     */
    public BaseApi_DBDeviceInterface getDeviceInfo(BaseApi_DRItemIDInterface itemID);
  
    /**
     * Returns an interface version of the BVCDatabase
     * Use function for async calls for device information
     *
     * @param itemID
     * @param handler receives the device information
     * @param context passed back to the handler
     * @return true if the request was accepted
     */

    public boolean getDeviceInfo(BaseApi_DRItemIDInterface itemID, 
		    						BaseApi_DBInfoEventInterface handler,
		    						Object context);
    
    /**
     * This functionm provides access to the BeyondView device database.
     * Access to the database is generally done via the main datarep model.
     *
     * @param itemID the DRItemID index into the database
     * @param swVersion the new SWVersion associated with this device
     * @param fileName the file used to update the database
     * @return true if successful ( obviously ), false otherwise
     */
    public boolean setSwVersion( BaseApi_DRItemIDInterface itemID,
                                 String swVersion, String fileName );
        
    /**
     * Set the community stings for a device
     * 
     * @param itemID
     * @param readCommunity
     * @param writeCommunity
     * @return true if device found else false
     */ 
    public boolean setCommunityStrings(BaseApi_DRItemIDInterface itemID, String readCommunity, String writeCommunity);
	
    /**
     * Set an association between readCommunity and contextName as a stack member.
     * 
     * @param itemID
     * @param readCommunity
     * @param writeCommunity
     * @param contextName
     * @return true if device found else false
     */
    public boolean setCommunityStrings( BaseApi_DRItemIDInterface itemID, 
                                               String readCommunity, String writeCommunity, String contextName );

    /**
     * Will add the supplied listener so that it may monitor changes to the
     * supplied itemIDs' state. These methods are additive - if a listener
     * is registered on two different device IDs it will get information
     * from both. To remove it, the same itemID
     * must be supplied to the removeDBChangeListener method. If there's no
     * change listener registered for a particular itemID it's methods will
     * simply not be called.
     * <p>
     * If using this principle, make sure to unregister the
     * listener when no longer interested in that itemID otherwise it
     * will hang around forever!
     * 
     * @param listener
     * @param itemID
     */
    public void addDBChangeListener(BaseApi_DBChangeNotificationInterface listener,
                                    BaseApi_DRItemIDInterface itemID);
    
    /**
     * Removes the specified listener as an observer on the DB changes
     * as these relate to the passed in itemID
     * 
     * @param listener
     * @param itemID
     * @return true if successfully removed
     */
    public boolean removeDBChangeListener(BaseApi_DBChangeNotificationInterface listener,
                                          BaseApi_DRItemIDInterface itemID);
    
}
