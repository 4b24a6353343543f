package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

/**
 * This class defines the device agent interface between the Management Server and a
 * HTTP network device.
 */
public class AUNetworkHttpDevice extends AUNetworkDevice
{
    /**
     * Pinging is not implemented for TelNet/HTTP devices.
     */
    public void pingDevice()
    {
        
    }

    /**
     * Retrieving initial status is not implemented for TelNet/HTTP devices.
     */
    public void checkInitStatus()
    {
    }

    /**
     * The read check is not implemented for TelNet/HTTP devices.
     */
    public void checkReadable()
    {
    }

    /**
     * The write check is not implemented for TelNet/HTTP devices.
     * 
     * @param ipAddress
     *            IP address of the TNS File Transfer Driver
     * @param filename
     *            File that will be configured in the TelNet/HTTP device for downloading.
     */
    public void checkWritable(String ipAddress, String filename)
    {
    }

    /**
     * The operational check is not implemented for TelNet/HTTP devices.
     */
    public void checkOperational()
    {
    }

    /**
     * File download is not implemented for TelNet/HTTP devices.
     * 
     * @param dir
     *            Directory where the downloadable file resides
     * @param filename
     *            File that will be downloaded to the managed device
     */
    public void downloadFile(String dir, String filename)
    {
    }

    /**
     * The status check is not implemented for TelNet/HTTP devices.
     */
    public void checkStatus()
    {
    }

    /**
     * Timeout events are ignored for TelNet/HTTP devices.
     */
    public void notifyTimeout(int id)
    {
    }

    /**
     * The retry check is not implemented for TelNet/HTTP devices.
     */
    public void isRetryAllowed()
    {

    }

    /**
     * This method always reports no retry in progress.
     */
    public int isRetryInProgress()
    {
        // Always 0, because these devices never count retry attempts.
        return 0;
    }

    /**
     * This method reports that no auto-retry attempts can be performed.
     */
    public int getMaxRetryCount()
    {
        // A maximum of 0 means no auto-retry attempts are offered for these devices.
        return 0;
    }

    /**
     * Reloading is not implemented for TelNet/HTTP devices.
     */
    public void reset()
    {
        
    }
}
