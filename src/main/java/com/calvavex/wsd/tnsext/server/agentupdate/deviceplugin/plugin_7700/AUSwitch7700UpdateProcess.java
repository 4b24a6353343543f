package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_7700;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUSupervisorPluginInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcessState;

import java.util.Vector;

/**
 * Update process that swaps in the 7700 transferring-files, loading and fail states. Every other
 * state keeps the base behaviour.
 */
public class AUSwitch7700UpdateProcess extends AUpdateProcess
{
    /**
     * This constructor creates a new instance of an upgrade process related to
     * the 7700 switch.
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
    public AUSwitch7700UpdateProcess(Vector                    agents,
                                     int                       pollerInterval,
                                     int                       progressInterval,
                                     AUDevicePlugin framework,
                                     AUNetworkDevice           device,
                                     String                    serverIp,
                                     AUSupervisorPluginInterface supervisorIfc)
    {
        super(agents, 
              pollerInterval,
              progressInterval,
              framework,
              device,
              serverIp,
              supervisorIfc);

        AUpdateProcessState transferFiles = 
            new AUSwitch7700StateTransferringFiles();
        // Each replaceState call installs one 7700 subclass. A state that is not replaced here
        // runs the base behaviour.
        m_theUpgradeState.replaceState(transferFiles);

        AUpdateProcessState loading = new AUSwitch7700StateLoading();
        m_theUpgradeState.replaceState(loading);

        // Fail state with 7700-specific result codes.
        AUpdateProcessState fail = new AUSwitch7700StateFail();
        m_theUpgradeState.replaceState(fail);

        // Logged after all three replacements, so the log shows the final set of states.
        m_theUpgradeState.printStatesToLog();
    }

    /**
     * The timeout argument is ignored. A missing or non-integer bundle value throws
     * NumberFormatException.
     */
    public void setMasterTimeout(int timeout)
    {
        // The timeout always comes from the 7700 resource bundle.
        BaseApi_ResourceHandlerInterface rb = 
            BaseApi_ResourceHandlerFactory.getResourceHandler("com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_7700.AUSwitch7700");

        // This is the same bundle key that downloadFile passes to the CLI driver, so the process
        // timeout and the transfer timeout match.
        super.setMasterTimeout(Integer.parseInt(rb.getString("MASTER_TIMEOUT_SECS")));
    }
}
