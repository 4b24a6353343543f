package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi011;

import com.calvavex.wsd.tnsext.server.agentupdate.AUSupervisorPluginInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcessState;

import java.util.Vector;

/**
 * Upgrade process for the PI-011, which is treated as having a single module. Only the
 * transferring-files state is replaced with a device-specific one. Every other state keeps the
 * base behaviour.
 */
public class AUWebcache_1k_3k_UpdateProcess extends AUpdateProcess
{
    /**
     * This constructor creates a new instance of an upgrade process related to
     * the PI-011.  This device is treated as having a single module.
     *
     * @param agents a vector of all the software which will be upgraded
     * @param pollerInterval the time delay, in milliseconds, between
     * successive device polls
     * @param progressInterval time in milliseconds that can elapse during
     * agent loading before agent loading is considered failed
     * @param framework a reference to the MSP framework
     * @param device the AUNetworkDevice model used to describe specialized
     * behavior associated with a specific type of device
     */
    public AUWebcache_1k_3k_UpdateProcess(Vector agents,
                                          int pollerInterval,
                                          int progressInterval,
                                          AUDevicePlugin framework,
                                          AUNetworkDevice device,
                                          String serverIp,
                                          AUSupervisorPluginInterface supervisorIfc)
    {
        super(agents, pollerInterval, progressInterval, framework, device, serverIp,  supervisorIfc);

        AUpdateProcessState transferFiles = 
            new AUWebcache_1k_3k_StateTransferingFiles();
        // The webcache state must be swapped in before printStatesToLog, or the log lists the base
        // state instead.
        m_theUpgradeState.replaceState(transferFiles);

        m_theUpgradeState.printStatesToLog();
    }

    /**
     * This does not call the superclass. Only ids 5 and 34 are acted on, and every other id is
     * dropped here.
     */
    public void handleProgressEvent(AUpdateEvent e)
    {
        // Even though this device won't use modules, we need to use 1 or more.
        // By setting the moduleInfo to "1" (for PI-011), the super-class methods
        // will be able to process the event data sent from the device plugin.
        e.setModuleInfo("1");
        
        switch (e.getId())
        {
            case AUpdateEvent.AU_VERSION_SUCCEEDED:
                {
                    m_logUpdateProcess.debug("Module update completed, module = " + 
                                             e.getModuleInfo());
                    
                    break;
                }
            
            case AUpdateEvent.AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED:
                {
                    m_logUpdateProcess.debug("Module update started, module = " + 
                                             e.getModuleInfo());

                    // This is always "1", because the module info is forced to "1" above.
                    m_currentUnitBeingUpgraded = e.getModuleInfo();
                    
                    break;
                }
            
            default:
            {
                break;
            }
        }
    }
}
