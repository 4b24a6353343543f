package com.calvavex.wsd.tns.server.models.bulkconfig.defaults;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchIGMPInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.DefaultConfigureFeatureElement;

/**
 * Dummy implementation of ConfigureSwitchIGMPInterface
 * Please create an individual folder for your model under models, and
 * create the implementation under the new package.
 */
public class DefaultSwitchIGMP extends DefaultConfigureFeatureElement 
        implements ConfigureSwitchIGMPInterface
{
}
