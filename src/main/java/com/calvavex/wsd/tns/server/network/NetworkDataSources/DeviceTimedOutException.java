package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 * A device on the network has timed out while data was being requested.
 */
public class DeviceTimedOutException extends Exception
{
   /**
   *  Constructor.
   */
   public DeviceTimedOutException()
   {
        // No message is carried; the exception type alone tells what happened.
        super();
    }
}
