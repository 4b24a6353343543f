package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.nodemodel.NMInterface;

/**
 * Bulk Configure interface.
 */
public interface ConfigureFeatureInterface extends NMInterface
{
    /**
     * @return whether the feature is supported for this device
     */
    boolean isFeatureSupported();

    /**
     * @return whether the feature is supported with this agent version.
     */
    boolean isAgentVersionSupported();

    /**
     * Stores a list of DRItemIds for use with the Subset and Merge Scope Parameters.
     *
     * @param selectedItems items selected for the operation.
     */
    void setSelectedItems(DRItemID[] selectedItems);

    /**
     * Sets the configuration feature based on the FeatureTemplate.
     */
    void applyFeatureTemplate(FeatureTemplate template,
        ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue);
}
