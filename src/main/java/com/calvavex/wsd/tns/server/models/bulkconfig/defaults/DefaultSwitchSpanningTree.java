package com.calvavex.wsd.tns.server.models.bulkconfig.defaults;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchSpanningTreeInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.DefaultConfigureFeatureElement;

/**
 * Dummy implementation of ConfigureSwitchSpanningTreeInterface
 * Please create an individual folder for your model under models, and
 * create the implementation under the new package.
 */
public class DefaultSwitchSpanningTree extends DefaultConfigureFeatureElement 
        implements ConfigureSwitchSpanningTreeInterface
{
}
