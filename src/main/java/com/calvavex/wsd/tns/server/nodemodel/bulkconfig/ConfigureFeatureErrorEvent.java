/*
 * Carries a FeatureConfigurationError to a ConfigureFeatureEventInterface target along with the
 * caller's callback data; runCommand hands the event to the target.
 */
package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * A ConfigureFeatureErrorEvent is sent via queue when a FeatureTemplate operation
 * fails.
 */
public class ConfigureFeatureErrorEvent extends CMCommand
{
    private ConfigureFeatureEventInterface m_targetObj;
    private FeatureConfigurationError m_error;

    public ConfigureFeatureErrorEvent(ConfigureFeatureEventInterface targetObj,
        Object targetData, CMCommandQueue queue, FeatureConfigurationError error)
    {
        super(queue);
        setData(targetData);

        m_targetObj = targetObj;
        m_error = error;
    }

    public FeatureConfigurationError getError()
    {
        return m_error;
    }

    public void runCommand()
    {
        // Because this has the static type ConfigureFeatureErrorEvent, the error overload is
        // chosen, so one target interface receives both error and finished events.
        m_targetObj.handleFeatureConfigurationEvent(this);
    }

}
