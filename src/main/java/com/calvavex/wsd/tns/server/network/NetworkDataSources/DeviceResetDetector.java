package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

import java.util.Hashtable;

/**
 * Keeps the last known SNMP system up time of each device from which data is
 * being gathered, together with the local clock time it was seen at.  A device
 * is taken to have reset when the change in its system up time differs from
 * the change in local clock time by more than a tolerance.  Whenever there is
 * not enough information to test, no reset is reported.
 */
public class DeviceResetDetector
{
    // Map of device to latest time stamp of SNMP time stamps.
    private static Hashtable s_deviceTimeStamps = new Hashtable(10);

    // Tolerance allowed
    private static long TIME_TOLERANCE = 500; // Given in clicks, 100 clicks = 1 second

    /**
     * Returns true if the device has a reset since the last test.
     */
    public static boolean hasDeviceReset(DRIpAddress address, String readCommunity)
    {
        DeviceResetDetails details = new DeviceResetDetails(address, readCommunity);
        // The flag is the one stored by the last update(). Reading it does not clear it, so it
        // stays the same until the next update.
        DeviceTimeStamp timeStamp = (DeviceTimeStamp) s_deviceTimeStamps.get(details);

        if (timeStamp == null)
            // If there is not time stamp we have no information to test, so return false.
            return false;
        else
            return (timeStamp.hasDeviceReset());
    }

    /**
     * This function updates the last known system up time, time of update,
     * and the result of whether the device had reset since previous update.
     */
    public static void update(DRIpAddress address, String readCommunity, 
                              long currentSysUpTime)
    {
        // A zero sysUpTime is never stored, and the earlier timestamp is kept.
        if (currentSysUpTime == 0)
            // Something is probably wrong with system up time, so just do
            // not update.
            return;

        DeviceResetDetails details = new DeviceResetDetails(address, readCommunity);
        DeviceTimeStamp timeStamp = (DeviceTimeStamp) s_deviceTimeStamps.get(details);
        long currentLocalTime = System.currentTimeMillis();

        // The first sighting of a device only records times and never reports a reset.
        if (timeStamp == null)
        {
            timeStamp = new DeviceTimeStamp(currentSysUpTime, currentLocalTime);
            s_deviceTimeStamps.put(details, timeStamp);
        }
        else
        {
            long localTimeDelta = currentLocalTime - timeStamp.getLocalTime();
            // Milliseconds divided by 10 give hundredths of a second, the unit of sysUpTime.
            localTimeDelta /=10; // Get rid of precision data that we do not use

            long predictedDelta;
            // Handles the 32-bit rollover. Example: stored 4,294,967,000 and current 200 give
            // 4,294,967,295 - 4,294,967,000 + 200 = 495.
            if (currentSysUpTime < timeStamp.getSysUpTime()) 
                // System up Time has rolled 
                predictedDelta = 4294967295L - timeStamp.getSysUpTime() + currentSysUpTime;
            else
                predictedDelta = currentSysUpTime - timeStamp.getSysUpTime();
    
            long deltaDelta;
            if (localTimeDelta > predictedDelta)
                deltaDelta = localTimeDelta - predictedDelta;
            else
                deltaDelta = predictedDelta - localTimeDelta;
            
            // 500 ticks is 5 seconds. Example: 60,000 ms of local time is 6,000, but sysUpTime
            // only moved 1,000, so the 5,000 gap means a reset.
            boolean deviceHasReset = (deltaDelta > TIME_TOLERANCE);
            timeStamp.update(currentSysUpTime, currentLocalTime, deviceHasReset);
        }
    }

    /**
     *  Internal class to hold device details in such a way that they can be
     *  used as a key to a Hashtable.  equals and hashCode are properly
     *  overriden.
     */
    private static class DeviceResetDetails
    {
        private DRIpAddress m_ipAddress;
        private String m_readCommunityString;

        /**
         *  Constructor.
         *  
         *  @param address Address of device.
         *  @param comm    Read community string for device.
         */
        public DeviceResetDetails( DRIpAddress address, String comm )
        {
            m_ipAddress = address;
            m_readCommunityString = comm;
        }

        /**
         *  Sets the IP Address for this key.
         *
         *  @param address  Address to set.
         */
        public void setIpAddress( DRIpAddress address )
        {
            m_ipAddress = address;
        }
    
        /**
         *  Gets the IP Address for this key.
         *
         *  @return The address of the device.
         */
        public DRIpAddress getAddress()
        {
            return m_ipAddress;
        }
    
        /**
         *  Sets the read community for this key.
         *
         *  @param comm  Read community to set.
         */
        public void setReadCommunity( String comm )
        {
            m_readCommunityString = comm;
        }
    
        /**
         *  Gets the read community for this key.
         *
         *  @return The read community string for this device.
         */
        public String getReadCommunity()
        {
            return m_readCommunityString;
        }
    
        /**
         *  Calculation of the hashcode for hashtable keys.
         *
         *  @return The hashcode (based upon the hashcodes of the read community
         *          and the address).
         */
        public int hashCode()
        {
            // A null community counts as 0, matching equals, where two null communities are equal.
            // The address must be non-null.
            return (m_readCommunityString == null ? 0 : m_readCommunityString.hashCode())
                      + m_ipAddress.hashCode();
        }
        
        /**
         *  Two keys are equal when their addresses and read communities match.
         */
        public boolean equals(Object obj)
        {
            if (!(obj instanceof DeviceResetDetails))
                return false;
            
            DeviceResetDetails details = (DeviceResetDetails)obj;
            
            if (details.getAddress().equals(m_ipAddress) &&
                ((details.getReadCommunity() != null &&
                    m_readCommunityString == null) ||
                 (details.getReadCommunity() == null &&
                    m_readCommunityString != null)) )
                return false;
            else
            {
                if (details.getAddress().equals(m_ipAddress) &&
                   ((details.getReadCommunity() == null &&
                         m_readCommunityString == null) ||
                    (details.getReadCommunity().equals(m_readCommunityString))))
                    return true;
                else
                    return false;
            }
        }
    }

    /**
     * Internal structure for representing a device timestamp.
     */
    private static class DeviceTimeStamp
    {
        private long m_sysUpTime;
        private long m_localTime;
        private boolean m_deviceHasReset;

        /**
         * Constructor.  Basically just calls update.
         * @param upTime The up time of the device
         * @param localTime The local time we use to keep steadfast of the 
         *                  device up time.
         */
        DeviceTimeStamp(long upTime, long localTime)
        {
            // A new timestamp always starts with no reset.
            update(upTime, localTime, false);
        }

        /**
         * Updates the time parameters with appropriate values and stores device
         * reset flag.
         */
        void update(long upTime, long localTime, boolean reset)
        {
            m_sysUpTime = upTime;
            m_localTime = localTime;
            m_deviceHasReset = reset;
        }

        /**
         *  Getters for parameters.
         */
        long getSysUpTime()
        {
            return m_sysUpTime;
        }
        long getLocalTime()
        {
            return m_localTime;
        }

        boolean hasDeviceReset()
        {
            return m_deviceHasReset;
        }
    }
}
