package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

/**
 * An interface to a remote polling mechanism on a device
 */
public interface NMRemotePollInterface extends NMInterface{

    /**
     * Component name string, equal to this interface's fully qualified name.
     */
    public static final String NAME = 
        "com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface";

    /**
     * Default wait between results reads, passed unchanged to the scheduler.
     */
    public static final int MAX_WAIT_PERIOD = 1000;
    /**
     * Default number of results reads that may be retried while some results are still 0.
     */
    public static final int MAX_RETRIES = 9;

    /**
     * Used to initiate remote polling
     * @param addressList List of remote addresses to poll
     * @param targetObj Object to be informed when the polling is complete
     * @param targetData User data to be passed back to callback object
     * @param queue Command queue of callback object
     */
    public void pollDevices(DRIpAddress[] addressList, 
                            NMRemotePollEventInterface targetObj, 
                            Object targetData, 
                            CMCommandQueue queue);

    /**
     * Sets the number of times to retry for poll results
     * @param getResultRetries Number of retries
     */
    public void setNumberOfRetries(int getResultRetries);

    /**
     * Sets the time to wait between retries for poll results
     * @param wait Wait period
     */
    public void setWaitPeriod(int wait);

    /**
     * Gets the number of retries for poll results
     * @return int Number of retries
     */
    public int getNumberOfRetries();

    /**
     * Gets the wait period between retries for poll results
     * @return int Wait period
     */
    public int getWaitPeriod();
}
