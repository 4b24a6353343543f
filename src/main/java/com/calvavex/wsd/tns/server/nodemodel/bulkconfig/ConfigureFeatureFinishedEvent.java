/*
 * Signals that a feature-template operation has finished; apart from the caller's callback data it
 * carries nothing, and runCommand calls the finished overload of the target's
 * handleFeatureConfigurationEvent.
 */
package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * A ConfigureFeatureFinishedEvent is sent via queue when a FeatureTemplate operation
 * finishes successfully.
 */
public class ConfigureFeatureFinishedEvent extends CMCommand
{
	private ConfigureFeatureEventInterface m_targetObj;

	public ConfigureFeatureFinishedEvent(ConfigureFeatureEventInterface targetObj,
        Object targetData, CMCommandQueue queue)
	{
        super(queue);
        setData(targetData);

        m_targetObj = targetObj;
    }

	public void runCommand()
	{
		m_targetObj.handleFeatureConfigurationEvent(this);
	}

}
