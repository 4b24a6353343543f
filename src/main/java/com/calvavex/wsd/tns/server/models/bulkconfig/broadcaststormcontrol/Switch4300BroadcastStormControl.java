/*
 * Broadcast storm control for a switch that is not configured over SNMP. Every template, whatever
 * its content, gets a not-supported error event followed by completed, and nothing is sent to the
 * device.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.broadcaststormcontrol;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchBroadcastStormControlInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

public class Switch4300BroadcastStormControl extends ConfigureFeatureElement implements ConfigureSwitchBroadcastStormControlInterface
{
    public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target, Object cbData,
                                                                  CMCommandQueue queue)
    {
        FeatureConfigurationError error = new FeatureConfigurationError(FeatureConfigurationErrorType.SNMP_BSTORM_NOT_SUPOPORTED, null);
        // The error reaches the target before completed runs, the same order the other elements
        // use on their error paths.
        new ConfigureFeatureErrorEvent(target, cbData, queue, error).execute();
        completed(target, cbData, queue);
    }
}
