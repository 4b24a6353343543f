package com.calvavex.wsd.tns.util.managementplatform;

import com.calvavex.wsd.tns.server.commands.deviceimporter.DeviceImportInfo;

/**
 * Expected use: check isSupported, call openConnection, call getNextDevice until it returns null,
 * then call closeConnection. Both connection methods can report failure by throwing
 * ManagementPlatformException.
 */
public interface ManagementPlatformImportAbstractor
{
    public static final int SUCCESS = 1;

    public static final int NMP_CONNECTION_LOST = 2;

    public static final int NMP_IMPORT_COMPLETE = 3;

    public static final int IS_NON_3COM_DEVICE = 4;

    /** This command will configure the import to include non 3Com devices.
     * To specify the setting, to exclude non 3Com devices, please provide
     * the "false" value.
     */
    public void setImportNon3ComDevices( boolean value );

    /**
     * This function can be used to query the settings
     */
    public boolean isReturningNon3Com();

    /**
     * This will establish connection with the underlying network management
     * platform.
     * @return The boolean indicating the status of connection.
     */
    public boolean openConnection() throws ManagementPlatformException;

    /**
     * This will close the connection with the underlying network management
     * platform.
     * @return The boolean indicating the status of connection.
     */
    public boolean closeConnection() throws ManagementPlatformException;

    /**
     * Return status of "true" indicates that this particular network management 
     * platform is supported.
     */
    public boolean isSupported();

    /**
     * This return the Device containing various information required for importing
     * data from an underlying network management platform.
     *
     * This method will return the devices one at a time until no more devices 
     * are there. In case of no more devices the return value of this method
     * will be "null"
     *
     * @return DeviceImportInfo instance containing all the data corresponding to 
     *                          one device
     */
    public DeviceImportInfo getNextDevice() throws ManagementPlatformException;

}
