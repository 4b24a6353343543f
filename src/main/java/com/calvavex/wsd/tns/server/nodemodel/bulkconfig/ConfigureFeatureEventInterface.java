package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

/**
 * NMElement clients implement this interface in order to access events from
 * the element's applyFeatureTemplate() call.
 */
public interface ConfigureFeatureEventInterface
{
    /**
     * Called on failure; getError() says which FeatureConfigurationError occurred.
     */
    void handleFeatureConfigurationEvent(ConfigureFeatureErrorEvent event);
    /**
     * Called when the template was applied without error.
     */
    void handleFeatureConfigurationEvent(ConfigureFeatureFinishedEvent event);
}
