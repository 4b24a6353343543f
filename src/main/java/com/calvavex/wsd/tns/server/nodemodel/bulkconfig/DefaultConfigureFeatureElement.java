package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.nodemodel.NMDefaultElement;

/** A ConfigureFeatureInterface implementation to be used for nodes which do not support a particular
 * feature. The isFeatureSupported() and isAgentVersionSupported() methods both return false, indicating that
 * no nodes support this feature, and setSelectedItems() does nothing. */
public abstract class DefaultConfigureFeatureElement extends NMDefaultElement implements ConfigureFeatureInterface {
	public boolean isFeatureSupported() {
		return false;
	}
	
	public boolean isAgentVersionSupported() {
		return false;
	}
	
	/**
	 * The selection is ignored because nothing is ever applied to it.
	 */
	public void setSelectedItems(DRItemID[] selectedItems) {
	}
	
	public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue) {
		// if the template has enabled attributes, report an error indicating that the feature is not supported;
		// in either case signal that configuration has finished
		if (template.hasEnabledAttributes()) {
			// An error is raised only when the template asks to enable something. A template with
			// no enabled attributes passes silently.
			FeatureConfigurationError err = new FeatureConfigurationError(FeatureConfigurationErrorType.FEATURE_NOT_SUPPORTED, null);
        	ConfigureFeatureErrorEvent errorEvent = new ConfigureFeatureErrorEvent(target, cbData, queue, err);
        	errorEvent.execute();
		}
        // This runs after any error as well, so the caller is always told that configuration
        // finished.
        ConfigureFeatureFinishedEvent ev = new ConfigureFeatureFinishedEvent(target, cbData, queue);
        ev.execute();
		
	}
	
}
