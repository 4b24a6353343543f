package com.calvavex.wsd.tns.server.models.bulkconfig.defaults;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchTrustedIPInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.DefaultConfigureFeatureElement;

/**
 * Dummy implementation of ConfigureSwitchTrustedIPInterface
 * Please create an individual folder for your model under models, and
 * create the implementation under the new package.
 */
public class DefaultSwitchTrustedIP extends DefaultConfigureFeatureElement 
        implements ConfigureSwitchTrustedIPInterface
{
}
