package com.calvavex.wsd.tns.server.models.bulkconfig.defaults;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortSpanningTreeInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.DefaultConfigureFeatureElement;

/**
 * Dummy implementation of ConfigureSwitchPortSpanningTreeInterface
 * Please create an individual folder for your model under models, and
 * create the implementation under the new package.
 */
public class DefaultSwitchPortSpanningTree extends DefaultConfigureFeatureElement 
        implements ConfigureSwitchPortSpanningTreeInterface
{
}
