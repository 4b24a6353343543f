package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWNetworkAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWPingEventInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class defines the device interface between the Management Server and
 * network devices that can be remotely managed using a Command Line Interface
 * (CLI). This class requires a TNS Driver that provides access to the network
 * devices.
 */
public abstract class AUNetworkCliDevice extends AUNetworkDevice
{
    /**
     * Logging category
     */
    private static Logger s_logger = Logger.getLogger(AUNetworkCliDevice.class.getName());
    
    // Ping retry count
    private static final int PING_RETRY = 7;

    // Ping timeout in milliseconds
    private static final int PING_TIMEOUT = 5000;

    // Defined ping
    protected static BaseApi_NWNetworkAccessInterface m_nwf;

    // Retry count
    protected int m_currentUpdateTry;

    // Number of allowed retries as defined by the user
    protected int m_numAllowedRetries;

    // Version string of the driver or switch prior to execution
    protected String m_oldSWVersion;

    /**
     * This constructor creates the device and its list of modules.
     * 
     * @param deviceInfo
     *            Network device descriptor object
     * @param newSWVersion
     *            Version of the firmware to be downloaded to the device
     */
    public AUNetworkCliDevice(AUDevice deviceInfo, String newSWVersion)
    {
        m_deviceInfo = deviceInfo;
        m_newSWVersion = newSWVersion;

        // The field is static, so each device built here replaces the network access object that
        // every CLI device then shares for pinging.
        m_nwf = BaseApi_NWFactory.createNetworkAccess();
        // A retry setting of -1 falls back to one retry. For example, -1 gives 1 and 3 gives 3. A
        // setting of 0 makes the first isRetryAllowed call report event 21.
        m_numAllowedRetries = (deviceInfo.getHttpTelnetRetries() != -1 ? deviceInfo.getHttpTelnetRetries() : 1);
        m_currentUpdateTry = 0;

        // Build list of modules to be upgraded.
        List moduleList = deviceInfo.getModuleList();
        // The unit count is the size of the descriptor's module list. An empty list leaves no
        // element 0, and the checks and timeout report below would then throw
        // ArrayIndexOutOfBoundsException.
        setNumberOfUnits(moduleList.size());

        m_deviceList = new Vector<>();
        for (Iterator it = moduleList.iterator(); it.hasNext();)
        { // For each module
            AUModule module = (AUModule)it.next();
            // Only the upgrade time and unit number are carried over. The version, uptime and
            // state of each wrapped module start empty.
            AUNetworkModule nModule = new AUNetworkModule(module);
            m_deviceList.addElement(nModule);
        }
    }
    
    /**
     * This method requests a ping to an IP address as defined in an Ota device
     * object. It sends a ping to a device using the TNS BaseAPI driver. The
     * ping response is returned in the handlePingEvent method below by the
     * BaseAPI driver dynamically.
     */
    public void pingDevice()
    {
        // Nested class defines a callback interface used by the BaseAPI driver
        // to report ping results dynamically.
        BaseApi_NWPingEventInterface pingHandler = new BaseApi_NWPingEventInterface()
        {
            /**
             * This method is called when a ping response is received by the
             * BaseAPI driver.
             * 
             * @param inIPAddr
             *            IP address of the device that was pinged
             * @param inMSecs
             *            Milliseconds it took for the ping response to be
             *            returned
             * @param inUserData
             *            User data that was defined when the ping was sent
             *            (Optional)
             */
            public void handlePingEvent(String inIPAddr, int inMSecs, Object inUserData)
            {
                // Translating response into event
                AUDeviceEvent event = new AUDeviceEvent();
                // A negative time signals that no reply came back and gives event 1. Any time of
                // zero or more gives event 2.
                if (inMSecs < 0)
                {
                    event.setId(AUDeviceEvent.AU_DEV_NOT_REACHABLE);
                    event.setMessage("Ping device unreachable " + inIPAddr + "\n");
                }
                else
                {
                    event.setId(AUDeviceEvent.AU_DEV_REACHABLE);
                    event.setMessage("Ping device reachable " + inIPAddr + " time: " + inMSecs + " ms\n");
                }
                // The call is qualified with the outer class because the handler inherits
                // Object.notify(). An unqualified notify(event) would resolve against the handler
                // and not compile.
                AUNetworkCliDevice.this.notify(event);
            }
        };
        
        // Send a ping to a network device
        m_nwf.pingNode(pingHandler, m_deviceInfo.getDeviceIP(), PING_RETRY, PING_TIMEOUT, null);
    }

    /**
     * This method reports a read test success event for the first module.
     */
    public void checkReadable()
    {
        // Return a read test success event
        AUDeviceEvent event = new AUDeviceEvent();
        event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_SUCCESS);
        event.setMessage("Read test succeeded\n");
        // Success is reported without contacting the device, and it is attributed to the first
        // module only.
        AUNetworkModule nmodule = (AUNetworkModule)m_deviceList.elementAt(0);
        event.setModuleInfo(nmodule.getUnitNumber());
        notify(event);
    }

    /**
     * This method reports a write test success event for the first module.
     * 
     * @param ipAddress
     *            IP address of the TNS File Transfer Driver
     * @param filename
     *            File that will be configured in the network device for
     *            downloading
     */
    public void checkWritable(String ipAddress, String filename)
    {
        // Return a write test success event
        AUDeviceEvent event = new AUDeviceEvent();
        // Success is reported without contacting the device, and it is attributed to the first
        // module only.
        event.setId(AUDeviceEvent.AU_DEV_SNMP_WRITE_SUCCESS);
        event.setMessage("Write test succeeded\n");
        AUNetworkModule nmodule = (AUNetworkModule)m_deviceList.elementAt(0);
        event.setModuleInfo(nmodule.getUnitNumber());
        notify(event);
    }

    /**
     * This method reports that the network device is operational.
     */
    public void checkOperational()
    {
        // Generate operational event
        AUDeviceEvent event = new AUDeviceEvent();
        event.setId(AUDeviceEvent.AU_DEV_OPERATIONAL);
        event.setMessage("Device operational\n");
        // The operational event is attributed to the first module, as with the read and write
        // checks.
        AUNetworkModule nmodule = (AUNetworkModule)m_deviceList.elementAt(0);
        event.setModuleInfo(nmodule.getUnitNumber());
        notify(event);
     }

    /**
     * Dummy implementation to satisfy AUNetworkDevice.
     */
    public void checkStatus()
    {
    }

    /**
     * This subclass method creates and sends a firmware download request to a
     * network device. This includes sending a MIB OID or a set command to
     * initiate a download. This method is abstract and must be created in a
     * subclass.
     * 
     * @param dir
     *            Directory where the firmware resides on a File Transfer Driver
     * @param filename
     *            File that will be downloaded to the managed network device
     */
    public abstract void downloadFile(String dir, String filename);

    /**
     * This method is used by the Management Server to report a timeout event
     * for a network device.
     * 
     * @param id
     *            Identifier that defines the failure event
     */
    public void notifyTimeout(int id)
    {
        // Notify Management Server of the timeout
        AUDeviceEvent event = new AUDeviceEvent();
        event.setId(id);
        // Timeout events carry no message, so listeners must accept a null message.
        event.setMessage(null);
        AUNetworkModule nmodule = (AUNetworkModule)m_deviceList.elementAt(0);
        
        // Set module ID of the device that timed out.
        event.setModuleInfo(nmodule.getUnitNumber());
        notify(event);
    }

    /**
     * This method is used by the Management Server to return the number of retry
     * attempts for a network device.
     * 
     * @return Number of retry attempts as defined by the Management User
     */
    public int getMaxRetryCount()
    {
        return m_numAllowedRetries;
    }

    /**
     * This method is used by the Management Server to return the current number
     * retry tries for a network device.
     * 
     * @return Next retry number
     */
    public int isRetryInProgress()
    {
        // This returns the retry counter, not a flag. It is 0 before the first isRetryAllowed call
        // and grows by one on each call.
        return m_currentUpdateTry;
    }

    /**
     * This method is used by the Management Server to check that the number of
     * retry attempts has not been exceeded.
     */
    public void isRetryAllowed()
    {
        // Report if more than the maximum retries are exceeded
        AUDeviceEvent event = new AUDeviceEvent();

        // An unexpected version change uses up all remaining retries.
        if (haveUnexpectedVersionChangesOccurred())
        {
            // Raising the counter to the maximum makes the comparison below fail, so event 21 is
            // reported at once.
            m_currentUpdateTry = m_numAllowedRetries;
        }

        if (s_logger.isEnabledFor(Level.DEBUG))
        {
            s_logger.log(Level.DEBUG, "Retries = " + m_currentUpdateTry + " of " + m_numAllowedRetries);
        }

        // Compare next retry number with defined maximum retries
        if (m_currentUpdateTry < m_numAllowedRetries)
        {
            // With one allowed retry, the first call sees 0 < 1 and reports 20. The second call
            // sees 1 < 1 fail and reports 21.
            event.setId(AUDeviceEvent.AU_DEV_AUTO_RETRY_ALLOWED);
        }
        else
        {
            event.setId(AUDeviceEvent.AU_DEV_AUTO_RETRY_NOT_ALLOWED);
        }
        // Listeners are notified before the counter is incremented. A listener reading
        // isRetryInProgress during the callback sees the value that was compared.
        notify(event);
        
        // Increment next retry number for device
        m_currentUpdateTry++;
    }
    
    /**
     * This method returns the number of successfully upgraded modules.
     * @return int Number of upgraded modules.
     */
    public int getNumberOfModulesUpdated()
    {
        int numberOfModulesUpdated = 0;

        for (Iterator moduleIter = m_deviceList.iterator(); moduleIter
                .hasNext();)
        // For each module
        {
            AUNetworkModule module = (AUNetworkModule) moduleIter.next();

            String moduleVersion = module.getSwVersion().getTimeT();
            // Versions are compared case-insensitively against the target version.
            if (moduleVersion != null
                    && moduleVersion.equalsIgnoreCase(m_newSWVersion))
            {
                numberOfModulesUpdated++;
            }           
        }
        return numberOfModulesUpdated;
    }

    /**
     * This returns the unit numbers of modules whose reported version matches the target version.
     * The result is an empty list rather than null when none match. Modules with no version yet
     * are skipped.
     */
    public List getModuleSuccessList()
    {
        ArrayList moduleSuccessList = new ArrayList();

        for (Iterator moduleIter = m_deviceList.iterator(); moduleIter
                .hasNext();)
        // For each module
        {
            AUNetworkModule module = (AUNetworkModule) moduleIter.next();

            String moduleVersion = module.getSwVersion().getTimeT();
            if (moduleVersion != null
                    && moduleVersion.equalsIgnoreCase(m_newSWVersion))
            {
                moduleSuccessList.add(module.getUnitNumber());
            }           
        }
        
        return moduleSuccessList;
    }
    
    /**
     * @return true when a module's version has changed to something unexpected.
     */
    private boolean haveUnexpectedVersionChangesOccurred()
    {
        boolean unexpectedVersionChange = false;
        
        for (Iterator moduleIter = m_deviceList.iterator(); moduleIter
                .hasNext();)
        {            
            AUNetworkModule module = (AUNetworkModule) moduleIter.next();
            
            String originalModuleVersion = module.getOriginalSoftwareVersion();
            String moduleVersion = module.getSwVersion().getTimeT();
            // A version counts as unexpected only when it has been reported and matches neither
            // the target nor the module's original version. A module whose original version is
            // null therefore counts on any version other than the target.
            if (moduleVersion != null
                    && !moduleVersion.equalsIgnoreCase(m_newSWVersion)
                    && !moduleVersion.equalsIgnoreCase(originalModuleVersion)) 
            {
                unexpectedVersionChange = true;
                // One unexpected module is enough, so the scan stops at the first match.
                break;
            }            
        }
        
        return unexpectedVersionChange;
    }
    
    /**
     * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice#reset()
     */
    public void reset()
    {
    }
}
