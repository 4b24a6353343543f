/*
 * Checked exception that carries a numeric error code, read back with getErrNo, alongside its
 * message; NMPlatformOVDeviceImporter throws it with some of these constants.
 */
package com.calvavex.wsd.tns.util.managementplatform;

public class ManagementPlatformException extends Exception
{
    int error_type;

    public final static int NM_PLATFORM_CONNECTION_FAILED = 0x01;

    public final static int NM_PLATFORM_CLOSE_FAILED = 0x02;

    public final static int INCOMPLETE_DEVICE_DATA = 0x03;

    public final static int NMP_NATIVE_CODE_ERROR = 0x05;

    /**
     * Leaves the code at zero, which matches none of the constants.
     */
    public ManagementPlatformException()
    {
        super();
    }

    public ManagementPlatformException( String exception_name, int error_type )
    {
        super( exception_name );
        this.error_type = error_type;
    }

    public int getErrNo()
    {
        return error_type;
    }
}
