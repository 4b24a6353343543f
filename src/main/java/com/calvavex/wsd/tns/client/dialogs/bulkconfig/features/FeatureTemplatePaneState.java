package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

/**
 * This interface defines the possible feature template pane states.
 */
public interface FeatureTemplatePaneState {
	
	/** Default state. */
	public static final int DEFAULT = 0;
	
	/** Changed state. */
	public static final int CHANGED = 1;
	
	/** Warning state. */
	public static final int WARNING = 2;
}

/* EOF */
