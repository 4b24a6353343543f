package com.calvavex.wsd.tns.server.models.bulkconfig.defaults;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchBasicInformationInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.DefaultConfigureFeatureElement;

/**
 * Dummy implementation of ConfigureSwitchBasicInformationInterface
 * Please create an individual folder for your model under models, and
 * create the implementation under the new package.
 */
public class DefaultSwitchBasicInformation extends DefaultConfigureFeatureElement 
        implements ConfigureSwitchBasicInformationInterface
{
}
