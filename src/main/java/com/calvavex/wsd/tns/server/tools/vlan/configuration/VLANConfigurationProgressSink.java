package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;

import java.util.List;
import java.util.Map;

/**
 * This interface allows the components that initiated a VLAN configuration
 * (or an eVM band config or trunking config), to find out about the progress
 * of the configuration.
 *
 * Note: for band config or trunking config, the only VLAN configuration
 * progress messages that will be sent are vlanCreatedDuringEditOperation()
 * - it will be as if only 1 port on 1 device was being configured, even
 * though methods like configurationStarting will pass you multiple devices.
 *
 * This whole interface is a temporary way to query for the progress of
 * the VLAN configurations (or even VLAN edits).  If you're really going to
 * use this data, you're going to want to use the same mechanism that the
 * VLAN components use to retrieve this info, which is the command's
 * getContext() method (returning you a VLANConfigurationContext) and then
 * either using any one of the module-level functions in that class, or
 * getting the underlying objects and using them.
 */
public interface VLANConfigurationProgressSink
{
    /**
     * Called when a configuration process is starting up
     */
    void configurationStarting(DRNodeID[] devicesToBeConfigured);

    /**
     * Called when a configuration has been completed
     */
    void configurationComplete(DRNodeID[] devicesConfigured, Map deviceToStatusMap);

    /**
     * A cancellation came in via VLANConfigurationComponent.abortConfigurationTask()
     */
    void configurationCancelled(Map deviceToStatusMap);

    /**
     * Called when a particular configuration stage starts
     */
    void stageStarting(VLANConfigurationStage stage, DRNodeID deviceID);

    /**
     * Called when the transmission of the configuration to the given device is complete
     */
    void stageComplete(VLANConfigurationStage stage, DRNodeID deviceID,
                       VLANConfigurationStatus status);

    /**
     * Called when a VLAN is created as part of an edit operation.
     *
     * This will only occur successfully for edit operations, not for
     * the 'auto-config' aspect of eVM port changes.
     */
    void vlanCreatedDuringEditOperation(DRNodeID deviceID, DRDot1QVLANID vlanID,
                                        DRVLANName vlanName, List taggedPorts,
                                        List untaggedPorts);

    /**
     * A create (that resulted from an edit) has failed...
     *
     * WARNING: This list may be null!!!
     */
    void failedToCreateVLANDuringEditOperation(DRNodeID deviceID, DRDot1QVLANID vlanID,
                                        DRVLANName vlanName, List taggedPorts,
                                        List untaggedPorts);
}
