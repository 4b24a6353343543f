/*
 * Implements the import contract by delegating to native methods. A failed connection open or
 * close becomes a ManagementPlatformException with the matching code. getNextDevice turns each
 * native string array into a DeviceImportInfo until the native side reports no more devices.
 */
package com.calvavex.wsd.tns.util.managementplatform;

import com.calvavex.wsd.tns.server.commands.deviceimporter.DeviceImportInfo;

public class NMPlatformOVDeviceImporter implements ManagementPlatformImportAbstractor
{
    private boolean getNon3Com = false;

    public void setImportNon3ComDevices( boolean value )
    {
        getNon3Com = value;
        // The value is kept here and also passed on, so isReturningNon3Com answers from the Java
        // copy without a native call.
        setGetNon3Com( value );
    }

    public boolean isReturningNon3Com()
    {
        return getNon3Com;
    }

    public boolean openConnection() throws ManagementPlatformException
    {
        if ( !openOVConnection() )
            throw new ManagementPlatformException( "Connect to HPOV failed", ManagementPlatformException.NM_PLATFORM_CONNECTION_FAILED );
        return true;
    }

    public boolean closeConnection() throws ManagementPlatformException
    {
        if ( !closeOVConnection() )
            throw new ManagementPlatformException( "Failed to close HPOV Connection", ManagementPlatformException.NM_PLATFORM_CLOSE_FAILED );
        return true;
    }

    public boolean isSupported()
    {
        return checkVersion();
    }

    public DeviceImportInfo getNextDevice() throws ManagementPlatformException
    {
        DeviceImportInfo retData = null;
        String[] devStrData = getDevice();
        // Exactly six strings are mapped, in order, to the constructor arguments; an array of any
        // other length also yields null, the same result as reaching the end of the devices.
        if ( devStrData != null && devStrData.length == 6 )
        {
            retData = new DeviceImportInfo( devStrData[0], devStrData[1], devStrData[2], devStrData[3], devStrData[4], devStrData[5] );
        }
        else if ( devStrData == null )
        {
            if ( getErrorNo() == ManagementPlatformException.NMP_NATIVE_CODE_ERROR )
                throw new ManagementPlatformException( "Native code error", ManagementPlatformException.NMP_NATIVE_CODE_ERROR );
            else
                return null;
        }

        return retData;
    }

    private native boolean setGetNon3Com( boolean value );

    private native String[] getDevice();

    private native boolean openOVConnection();

    private native boolean closeOVConnection();

    private native boolean checkVersion();

    private native int getErrorNo();

}
